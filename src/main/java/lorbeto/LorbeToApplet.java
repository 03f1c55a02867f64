package lorbeto;

import java.applet.Applet;

/** 
 * The applet version of LorbeTo
 */
public class LorbeToApplet extends Applet {

	/**
	 * Method run by Applet.
	 */
	public void init() {
		// The constructor opens its own frame, separate from the applet area.
		new LorbeTo();
	}
}

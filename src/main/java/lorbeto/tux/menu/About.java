package lorbeto.tux.menu;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import lorbeto.LorbeTo;
import lorbeto.tux.graphics.LorbeToLabel;

/**
 * The about screen: the program's name, its version and what it is.
 */
public class About {

	public About(final LorbeTo mainFrame) {
		final JPanel box = new JPanel(new GridLayout(0, 1, 0, 10));
		box.add(new LorbeToLabel("LorbeTo"));
		box.add(new LorbeToLabel("Version " + LorbeTo.VERSION));
		box.add(new JLabel(LorbeTo.getMessage("About.text"), JLabel.CENTER));
		// Going through showWithBack adds a Back button under these labels that returns to the
		// menu.
		MultiPlayer.showWithBack(mainFrame, box);
	}
}

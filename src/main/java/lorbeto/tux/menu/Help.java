package lorbeto.tux.menu;

import java.awt.Dimension;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

import lorbeto.LorbeTo;

/**
 * The help window: the rules in short and the menu's keys. Closing it closes only this window.
 */
public class Help extends JFrame {

	public Help(Dimension dimension) {
		super(LorbeTo.getMessage("Help.title"));
		JEditorPane text = new JEditorPane("text/html", LorbeTo.getMessage("Help.text"));
		text.setEditable(false);
		// The caret goes to the start so the help opens scrolled to the top.
		text.setCaretPosition(0);
		getContentPane().add(new JScrollPane(text));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Three fifths of the width and three quarters of the height, for example 480 x 450 for
		// 800 x 600.
		setSize(dimension.width * 3 / 5, dimension.height * 3 / 4);
		setVisible(true);
	}
}

/*
 * Builds the options box, where each control changes the frame at once through its own listener
 * rather than on a confirm step. Language and window size are each a pair of exclusive radio
 * buttons made by choices. Game speed is a slider. showWithBack adds the Back button and shows the
 * box.
 */
package lorbeto.tux.menu;

import java.awt.GridLayout;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;

import lorbeto.LorbeTo;
import lorbeto.tux.graphics.LorbeToLabel;

/**
 * The options screen: language, game speed and window size, each set as soon as it is chosen.
 */
public class Options {

	public Options(final LorbeTo mainFrame) {
		final JPanel box = new JPanel(new GridLayout(0, 1, 0, 6));
		box.add(new LorbeToLabel(LorbeTo.getMessage("Options.title")));

		box.add(new JLabel(LorbeTo.getMessage("Options.language")));
		// Any language other than French marks the English button as chosen.
		boolean french = mainFrame.getLanguage().equals(Locale.FRANCE);
		JRadioButton englishButton = new JRadioButton(LorbeTo.getMessage("Options.english"), !french);
		JRadioButton frenchButton = new JRadioButton(LorbeTo.getMessage("Options.french"), french);
		englishButton.addActionListener(e -> mainFrame.setLanguage(Locale.UK));
		frenchButton.addActionListener(e -> mainFrame.setLanguage(Locale.FRANCE));
		box.add(choices(englishButton, frenchButton));

		box.add(new JLabel(LorbeTo.getMessage("Options.speed")));
		// Runs from 0 to LorbeTo.MAX_SPEED and starts at the frame's current speed; the change
		// listener fires on each step of a drag, so the speed follows the slider while it moves.
		final JSlider speedSlider = new JSlider(0, LorbeTo.MAX_SPEED, mainFrame.getSpeed());
		speedSlider.setOpaque(false);
		speedSlider.addChangeListener(e -> mainFrame.setSpeed(speedSlider.getValue()));
		box.add(speedSlider);

		box.add(new JLabel(LorbeTo.getMessage("Options.size")));
		// Only an exact 800 by 600 counts as small; any other size marks the screen button.
		boolean small = mainFrame.getDimension().width == 800 && mainFrame.getDimension().height == 600;
		JRadioButton smallButton = new JRadioButton("800 x 600", small);
		JRadioButton screenButton = new JRadioButton(LorbeTo.getMessage("Options.screen"), !small);
		smallButton.addActionListener(e -> {
			// The dimension is stored first, then applied to the window with setSize, which reads
			// it back.
			mainFrame.setDimension(800, 600);
			mainFrame.setSize(mainFrame.getDimension());
		});
		screenButton.addActionListener(e -> {
			// The no-argument setDimension picks the size, and setSize then applies it in the same
			// way as for 800 by 600.
			mainFrame.setDimension();
			mainFrame.setSize(mainFrame.getDimension());
		});
		box.add(choices(smallButton, screenButton));

		MultiPlayer.showWithBack(mainFrame, box);
	}

	/**
	 * The ButtonGroup keeps only one of the two selected; the panel and both buttons are made
	 * transparent so the box's background shows through.
	 */
	private static JPanel choices(JRadioButton first, JRadioButton second) {
		ButtonGroup group = new ButtonGroup();
		group.add(first);
		group.add(second);
		JPanel panel = new JPanel(new GridLayout(1, 2));
		panel.setOpaque(false);
		first.setOpaque(false);
		second.setOpaque(false);
		panel.add(first);
		panel.add(second);
		return panel;
	}
}

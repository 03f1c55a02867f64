package lorbeto.tux.menu;

import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

import lorbeto.LorbeTo;
import lorbeto.tux.graphics.LorbeToLabel;

/**
 * The network game screen: host a game, join a game, the games list, back.
 */
public class MultiPlayer {

	public MultiPlayer(final LorbeTo mainFrame) {
		final JPanel imagePanel = mainFrame.getImagePanel();
		final JPanel box = new JPanel(new GridLayout(0, 1, 0, 10));
		box.add(new LorbeToLabel(LorbeTo.getMessage("Multi.title")));
		String[] keys = {"Multi.host", "Multi.join", "Multi.gamesList", "Multi.back"};
		for (int i = 0; i < keys.length; i++) {
			final int choice = i;
			JButton button = new JButton(LorbeTo.getMessage(keys[i]));
			button.addActionListener(e -> {
				// The box's parent is the wrapper added by show; it goes before the next screen is
				// added.
				imagePanel.remove(box.getParent());
				switch (choice) {
					case 0: new GameHostSetup(mainFrame); break;
					case 1: new GameClientSetup(mainFrame); break;
					case 2: new ViewGames(mainFrame); break;
					// Back, the last index, returns to the menu.
					default: mainFrame.displayMenu();
				}
				imagePanel.revalidate();
				imagePanel.repaint();
			});
			box.add(button);
		}
		show(mainFrame, box);
	}

	/** Shows a screen's box ended by a Back button that returns to the menu. */
	static void showWithBack(final LorbeTo mainFrame, final JPanel box) {
		JButton backButton = new JButton(LorbeTo.getMessage("Multi.back"));
		backButton.addActionListener(e -> {
			// Removes the centering wrapper, not the box alone.
			mainFrame.getImagePanel().remove(box.getParent());
			mainFrame.displayMenu();
		});
		box.add(backButton);
		show(mainFrame, box);
	}

	/** Shows a screen's box in the middle of the frame's image panel; Back removes its parent. */
	static void show(LorbeTo mainFrame, JPanel box) {
		box.setBackground(LorbeTo.newBlue);
		box.setBorder(BorderFactory.createEmptyBorder(20, 30, 20, 30));
		JPanel screen = new JPanel(new GridBagLayout());
		// The wrapper is transparent so the background image shows around the box; GridBagLayout
		// keeps the box at its preferred size, centered.
		screen.setOpaque(false);
		screen.add(box);
		mainFrame.getImagePanel().add(screen);
		mainFrame.getImagePanel().revalidate();
		mainFrame.getImagePanel().repaint();
	}
}

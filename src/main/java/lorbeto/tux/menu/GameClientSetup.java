/*
 * Builds the joining player's screen as a two-column grid and shows it on the frame's image panel
 * through MultiPlayer.show. Join builds a Client from the address and name fields, and keeps and
 * starts it only when its number is not -1. Once a Client is kept, the name button and the ready
 * box are enabled, and their listeners call that Client. The Client writes back to the screen
 * through setName, setPlayerInfos and setGameName. Back closes any Client and clears the screen
 * before the menu returns.
 */
package lorbeto.tux.menu;

import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import lorbeto.LorbeTo;
import lorbeto.net.Client;
import lorbeto.tux.graphics.LorbeToLabel;

/**
 * Joining a network game: the host's address and the player's name; once joined, the game name,
 * the four seats, the ready box and a name change. The Client starts the game when the host does.
 */
public class GameClientSetup {

	private LorbeTo mainFrame;
	private JPanel imagePanel, setupPanel;
	private Client client;
	private JTextField addressField, nameField;
	private JLabel gameNameLabel;
	/**
	 * Indexed by seat number, 0 to 3, and filled by setPlayerInfos; a seat outside that range
	 * throws.
	 */
	private JLabel[] seatsLabels = new JLabel[4];
	private JButton joinButton, changeNameButton;
	private JCheckBox readyBox;

	public GameClientSetup(LorbeTo mainFrame) {
		this.mainFrame = mainFrame;
		imagePanel = mainFrame.getImagePanel();
		JPanel box = new JPanel(new GridLayout(0, 2, 10, 6));
		box.add(new LorbeToLabel(LorbeTo.getMessage("Multi.join")));
		gameNameLabel = new JLabel();
		box.add(gameNameLabel);

		addressField = new JTextField(15);
		nameField = new JTextField(15);
		box.add(new JLabel(LorbeTo.getMessage("Multi.address")));
		box.add(addressField);
		box.add(new JLabel(LorbeTo.getMessage("Multi.playerName")));
		box.add(nameField);
		joinButton = new JButton(LorbeTo.getMessage("Multi.join"));
		joinButton.addActionListener(e -> join());
		changeNameButton = new JButton(LorbeTo.getMessage("Multi.changeName"));
		// Stays disabled until join has stored a Client, because its listener calls client
		// directly.
		changeNameButton.setEnabled(false);
		changeNameButton.addActionListener(e -> client.setPlayerName(nameField.getText()));
		box.add(joinButton);
		box.add(changeNameButton);

		for (int i = 0; i < 4; i++) {
			// A single space rather than empty text, so each seat label has a text height before
			// anyone takes the seat.
			seatsLabels[i] = new JLabel(" ");
			box.add(new JLabel(Integer.toString(i)));
			box.add(seatsLabels[i]);
		}
		readyBox = new JCheckBox(LorbeTo.getMessage("Multi.ready"));
		// Not opaque, so the box's background colour shows behind the check box.
		readyBox.setOpaque(false);
		readyBox.setEnabled(false);
		readyBox.addActionListener(e -> client.setPlayerReady(readyBox.isSelected()));
		JButton backButton = new JButton(LorbeTo.getMessage("Multi.back"));
		backButton.addActionListener(e -> {
			// client is still null when the player leaves without having joined.
			if (client != null) client.close();
			clearPanel();
			this.mainFrame.displayMenu();
		});
		box.add(readyBox);
		box.add(backButton);
		MultiPlayer.show(mainFrame, box);
		// MultiPlayer.show wraps the box in a screen panel; keeping that parent lets clearPanel
		// remove the whole screen, not just the box.
		setupPanel = (JPanel) box.getParent();
	}

	/** Joins the host; the Client has shown the error when its number is -1. */
	private void join() {
		Client joined = new Client(addressField.getText(), nameField.getText(), this);
		// On -1 nothing is stored or enabled, so the join button stays usable for another try.
		if (joined.getNum() != -1) {
			client = joined;
			client.start();
			joinButton.setEnabled(false);
			changeNameButton.setEnabled(true);
			readyBox.setEnabled(true);
			gameNameLabel.setText(client.getInitialGameName());
		}
	}

	public LorbeTo getMainFrame() {
		return mainFrame;
	}

	public void setName(String name) {
		nameField.setText(name);
	}

	public void setPlayerInfos(int num, String name, String avatar, String type, boolean ready) {
		// For example seat 3, "Nina", "Computer" and ready gives "Nina - Computer - " followed by
		// the ready message; when not ready, the text ends after the type.
		seatsLabels[num].setText(name + " - " + type + (ready ? " - " + LorbeTo.getMessage("Multi.ready") : ""));
	}

	public void setGameName(String name) {
		gameNameLabel.setText(name);
	}

	public void clearPanel() {
		// Relies on setupPanel, which is only set once the constructor has shown the screen.
		imagePanel.remove(setupPanel);
		imagePanel.revalidate();
		imagePanel.repaint();
	}
}

package lorbeto.tux.menu;

import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import lorbeto.LorbeTo;
import lorbeto.net.Server;
import lorbeto.tarot.HostGame;
import lorbeto.tux.graphics.LorbeToLabel;

/**
 * The host's setup of a network game: the game name, seat 0 the host, seats 1 to 3 each open to a
 * remote player ("Human") or played by the computer. The server listens as long as the screen is
 * open; Start begins the game.
 */
public class GameHostSetup {

	private static final String[] DEFAULT_NAMES = {"Host", "Bruno", "Lola", "Nina"};
	private static final String[] AVATARS = {"luxus", "funny", "tuxa", "sleepy"};
	private static final String[] TYPES = {"Human", "Computer"};

	private LorbeTo mainFrame;
	private JPanel imagePanel, setupPanel;
	private Server server;
	private JTextField gameNameField;
	private JLabel[] namesLabels = new JLabel[4];
	private JLabel[] readyLabels = new JLabel[4];

	public GameHostSetup(LorbeTo mainFrame) {
		this.mainFrame = mainFrame;
		imagePanel = mainFrame.getImagePanel();
		JPanel box = new JPanel(new GridLayout(0, 3, 10, 6));
		box.add(new LorbeToLabel(LorbeTo.getMessage("Multi.host")));
		box.add(new JLabel());
		box.add(new JLabel());

		gameNameField = new JTextField(LorbeTo.getMessage("Multi.games") + " 1");
		// The server starts with the field's first text; later edits reach it only on Enter or at
		// Start.
		server = new Server(this, gameNameField.getText());
		gameNameField.addActionListener(e -> server.setGameName(gameNameField.getText()));
		box.add(new JLabel(LorbeTo.getMessage("Multi.gameName")));
		box.add(gameNameField);
		box.add(new JLabel());

		// Every seat is known to the server before anyone joins
		for (int i = 0; i < 4; i++) {
			// A per-seat copy of i for the listener below.
			final int seat = i;
			// Seat 1 starts open to a remote player; seats 2 and 3 start as computers.
			String type = i == 2 || i == 3 ? "Computer" : "Human";
			// The host and the computers are ready from the start; a Human seat waits for its
			// player.
			server.setPlayerInfos(i, DEFAULT_NAMES[i], AVATARS[i], type, !type.equals("Human") || i == 0);
			namesLabels[i] = new JLabel(DEFAULT_NAMES[i]);
			readyLabels[i] = new JLabel();
			setReady(i, server.getPlayerReady(i));
			box.add(namesLabels[i]);
			// Seat 0 is the host itself, so its type is shown but cannot be changed.
			if (i == 0) {
				box.add(new JLabel(type));
			} else {
				final JComboBox<String> typeBox = new JComboBox<String>(TYPES);
				typeBox.setSelectedItem(type);
				typeBox.addActionListener(e -> {
					String chosen = (String) typeBox.getSelectedItem();
					// The seat keeps the name the server holds, for example a joined player's.
					// Switching to Computer makes it ready, to Human not ready.
					server.setPlayerInfos(seat, server.getPlayerName(seat), AVATARS[seat], chosen, chosen.equals("Computer"));
					setReady(seat, server.getPlayerReady(seat));
				});
				box.add(typeBox);
			}
			box.add(readyLabels[i]);
		}

		JButton startButton = new JButton(LorbeTo.getMessage("Multi.start"));
		startButton.addActionListener(e -> start());
		JButton backButton = new JButton(LorbeTo.getMessage("Multi.back"));
		backButton.addActionListener(e -> {
			server.close();
			imagePanel.remove(setupPanel);
			this.mainFrame.displayMenu();
		});
		box.add(startButton);
		box.add(new JLabel());
		box.add(backButton);
		MultiPlayer.show(mainFrame, box);
		// The centering wrapper added by show is what Back and start remove.
		setupPanel = (JPanel) box.getParent();
	}

	/** The remote players are told to start, then the game runs on its own thread. */
	private void start() {
		// Picks up a game name that was typed but never confirmed with Enter.
		server.setGameName(gameNameField.getText());
		imagePanel.remove(setupPanel);
		server.startPlayersGame();
		// HostGame runs on its own thread, off the event thread.
		new Thread(new HostGame(mainFrame, server), "host").start();
	}

	public void setPlayerName(int num, String name) {
		namesLabels[num].setText(name);
	}

	public void setReady(int num, boolean ready) {
		readyLabels[num].setText(ready ? LorbeTo.getMessage("Multi.ready") : "...");
	}
}

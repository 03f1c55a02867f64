/*
 * Tests network games with the host and the joining players as frames in one JVM, talking over
 * port 2000 on 127.0.0.1. The helpers open frames at top speed, set up a host with chosen seat
 * types, and join through the menus, while Gui players answer the boards. Other tests speak the
 * line protocol over a plain socket to check how the server allots seats, keeps names apart and
 * reads bids. After each test every Server thread is closed and every frame disposed, so the port
 * is free for the next test.
 */
package lorbeto.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import lorbeto.Gui;
import lorbeto.LorbeTo;
import lorbeto.tux.graphics.LorbeToButton;

class NetworkTest {

	@AfterEach
	void close() {
		// Server is a Thread subclass; closing each live one frees the listening port.
		for (Thread thread : Thread.getAllStackTraces().keySet()) if (thread instanceof Server) ((Server) thread).close();
		for (Frame open : Frame.getFrames()) open.dispose();
	}

	private static LorbeTo open() {
		LorbeTo frame = Gui.onEdt(() -> new LorbeTo(Locale.UK));
		// Top speed keeps the played deals short.
		frame.setSpeed(LorbeTo.MAX_SPEED);
		return frame;
	}

	private static boolean menuShown(LorbeTo frame) {
		// Six showing menu buttons mean the frame is back at its menu.
		return Gui.find(frame.getContentPane(), LorbeToButton.class, b -> b.isShowing()).size() == 6;
	}

	private static void press(LorbeTo frame, String button) {
		Gui.waitFor(button, () -> Gui.button(frame.getContentPane(), button) != null);
		Gui.click(Gui.button(frame.getContentPane(), button));
	}

	private static boolean showsLabel(LorbeTo frame, String text) {
		// Matches on a prefix, so "Nina - Computer" finds a seat label that goes on with " - " and
		// the ready message.
		return !Gui.find(frame.getContentPane(), JLabel.class, l -> l.isShowing() && l.getText() != null && l.getText().startsWith(text)).isEmpty();
	}

	/** Opens the host setup, with each of the seats 1 to 3 Human or Computer. */
	private static LorbeTo host(String... types) {
		LorbeTo frame = open();
		// The n key opens the network game screen.
		Gui.type(frame, 'n');
		press(frame, "Host a game");
		Gui.waitFor("the host setup", () -> showsLabel(frame, "Game name"));
		for (int seat = 1; seat <= 3; seat++) {
			@SuppressWarnings("unchecked")
			JComboBox<String> type = Gui.find(frame.getContentPane(), JComboBox.class, b -> true).get(seat - 1);
			String chosen = types[seat - 1];
			Gui.onEdt(() -> {
				type.setSelectedItem(chosen);
				return null;
			});
		}
		return frame;
	}

	/** Joins the host on this machine under a name. */
	private static LorbeTo join(String name) {
		return join(open(), name);
	}

	private static LorbeTo join(LorbeTo frame, String name) {
		Gui.type(frame, 'n');
		press(frame, "Join a game");
		Gui.onEdt(() -> {
			// The first text field is the address and the second the player name.
			Gui.find(frame.getContentPane(), JTextField.class, f -> true).get(0).setText("127.0.0.1");
			Gui.find(frame.getContentPane(), JTextField.class, f -> true).get(1).setText(name);
			return null;
		});
		// the Client answers on the event thread, with a dialog when it fails
		Gui.waitFor("the join button", () -> Gui.button(frame.getContentPane(), "Join a game") != null);
		// Clicked through invokeLater, so this thread does not wait on a click whose handler may
		// be showing the error dialog.
		SwingUtilities.invokeLater(() -> Gui.button(frame.getContentPane(), "Join a game").doClick(0));
		return frame;
	}

	@Test
	void multiplayerScreenAndGamesList() {
		LorbeTo frame = open();
		Gui.type(frame, 'n');
		// All three choices must be on screen before the games list is opened.
		for (String button : new String[] {"Host a game", "Join a game", "Games list"}) {
			Gui.waitFor(button, () -> Gui.button(frame.getContentPane(), button) != null);
		}
		press(frame, "Games list");
		Gui.waitFor("the games table", () -> !Gui.find(frame.getContentPane(), JTable.class, t -> t.isShowing()).isEmpty());
		press(frame, "Back");
		Gui.waitFor("the menu", () -> menuShown(frame));
		Gui.type(frame, 'n');
		press(frame, "Games list");
		// the list's Host button opens the host setup; Back closes its server, so hosting again works
		for (int i = 0; i < 2; i++) {
			press(frame, "Host a game");
			Gui.waitFor("the host setup", () -> showsLabel(frame, "Game name"));
			press(frame, "Back");
			Gui.waitFor("the menu", () -> menuShown(frame));
			Gui.type(frame, 'n');
		}
	}

	@Test
	void aHostedGameOfComputersPlaysThrough() {
		LorbeTo host = host("Computer", "Computer", "Computer");
		// Bids '1' when allowed and ends the game after one deal.
		Gui player = new Gui(host, '1', 1);
		player.start();
		press(host, "Start");
		// Ending after one deal returns the host to its menu.
		Gui.waitFor("the deal and the menu", () -> player.dealsSeen == 1 && menuShown(host));
		player.stop = true;
		// The score line is expected to contain " = ".
		assertTrue(player.scoreSeen.contains(" = "));
	}

	@Test
	void aRemotePlayerJoinsAndPlaysOnItsBoard() {
		LorbeTo host = host("Human", "Computer", "Computer");
		LorbeTo bob = join("Bob");
		Gui.waitFor("Bob on the host's screen", () -> showsLabel(host, "Bob"));
		Gui.waitFor("the seats on Bob's screen", () -> showsLabel(bob, "Nina - Computer") && showsLabel(bob, "Game 1"));
		Gui.click(Gui.find(bob.getContentPane(), JCheckBox.class, b -> true).get(0));
		// Four "Ready" labels: the host's seat, the two Computer seats that are ready from the
		// start, and the joined player once the box is ticked.
		Gui.waitFor("Bob ready on the host's screen", () -> Gui.find(host.getContentPane(), JLabel.class, l -> "Ready".equals(l.getText())).size() == 4);
		Gui.onEdt(() -> {
			Gui.find(bob.getContentPane(), JTextField.class, f -> true).get(1).setText("Robert");
			return null;
		});
		press(bob, "Change name");
		Gui.waitFor("the new name on the host's screen", () -> showsLabel(host, "Robert"));

		Gui hostPlayer = new Gui(host, '0', 1);
		// The remote player asks for a next deal on every scores dialog, so the host's end of the
		// game decides when it stops.
		Gui bobPlayer = new Gui(bob, '2', 99);
		hostPlayer.start();
		bobPlayer.start();
		press(host, "Start");
		Gui.waitFor("Bob's board", () -> showsLabel(bob, "Robert") && Gui.button(bob.getContentPane(), "Pass (0)") != null);
		Gui.waitFor("the deal and the host's menu", () -> hostPlayer.dealsSeen == 1 && menuShown(host));
		Gui.waitFor("the deal on Bob's board", () -> bobPlayer.dealsSeen == 1);
		hostPlayer.stop = bobPlayer.stop = true;
		assertTrue(bobPlayer.bidsMade >= 1);
		// Both boards must show the same score line for the deal.
		assertEquals(hostPlayer.scoreSeen, bobPlayer.scoreSeen);

		// the ended game closed its server: Bob is back at his menu and joins the next game hosted
		Gui.waitFor("Bob's menu", () -> menuShown(bob));
		Gui.type(host, 'n');
		press(host, "Host a game");
		// Seat 1's default name "Bruno" on screen shows a fresh setup rather than the old one.
		Gui.waitFor("the new host setup", () -> showsLabel(host, "Game name") && showsLabel(host, "Bruno"));
		join(bob, "Bob");
		Gui.waitFor("Bob on the new host setup", () -> showsLabel(host, "Bob"));
	}

	@Test
	void twoRemotePlayersTakeTheirOwnSeats() {
		// Seats 1 and 2 open to remote players, seat 3 played by the computer.
		LorbeTo host = host("Human", "Human", "Computer");
		LorbeTo bob = join("Bob");
		Gui.waitFor("Bob", () -> showsLabel(host, "Bob"));
		LorbeTo carol = join("Carol");
		Gui.waitFor("Carol", () -> showsLabel(host, "Carol") && showsLabel(host, "Bob"));
		// A seat taken by one player also shows up on the other player's screen.
		Gui.waitFor("Carol on Bob's seats list", () -> showsLabel(bob, "Carol - Human"));
		Gui hostPlayer = new Gui(host, '0', 1), bobPlayer = new Gui(bob, '0', 99), carolPlayer = new Gui(carol, '0', 99);
		hostPlayer.start();
		bobPlayer.start();
		carolPlayer.start();
		press(host, "Start");
		Gui.waitFor("the deal and the host's menu", () -> hostPlayer.dealsSeen == 1 && menuShown(host));
		Gui.waitFor("the deal on both boards", () -> bobPlayer.dealsSeen == 1 && carolPlayer.dealsSeen == 1);
		hostPlayer.stop = bobPlayer.stop = carolPlayer.stop = true;
		assertEquals(hostPlayer.scoreSeen, carolPlayer.scoreSeen);
	}

	@Test
	void joiningWithNoHostShowsTheNetworkError() {
		LorbeTo frame = join("Bob");
		// no host on this machine, then a host name that does not exist
		for (String next : new String[] {"no-such-host.invalid", null}) {
			JDialog[] error = new JDialog[1];
			Gui.waitFor("the error dialog", () -> {
				for (Window window : frame.getOwnedWindows()) {
					if (window instanceof JDialog && window.isShowing() && "Network error".equals(((JDialog) window).getTitle())) error[0] = (JDialog) window;
				}
				return error[0] != null;
			});
			Gui.click(Gui.button(error[0].getContentPane(), "OK"));
			Gui.waitFor("the dialog closed", () -> !error[0].isShowing());
			// After a failed join the join button stays enabled.
			assertTrue(Gui.button(frame.getContentPane(), "Join a game").isEnabled());
			if (next == null) break;
			Gui.onEdt(() -> {
				Gui.find(frame.getContentPane(), JTextField.class, f -> true).get(0).setText(next);
				return null;
			});
			SwingUtilities.invokeLater(() -> Gui.button(frame.getContentPane(), "Join a game").doClick(0));
		}
		press(frame, "Back");
		Gui.waitFor("the menu", () -> menuShown(frame));
	}

	/** Joins over a plain socket as the Client does; returns the seat and the name kept. */
	private static String[] rawJoin(String name) throws Exception {
		// The host's server listens on port 2000; the 10 s read timeout keeps a silent server from
		// hanging the test.
		Socket socket = new Socket("127.0.0.1", 2000);
		socket.setSoTimeout(10000);
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
		// The first line is the seat, with -1 meaning refused; the second line is read and
		// skipped, the name is sent, and the third line is the name the server kept.
		String seat = in.readLine();
		if (seat.equals("-1")) return new String[] {seat, null};
		in.readLine();
		out.println(name);
		return new String[] {seat, in.readLine()};
	}

	@Test
	void theServerHandsFreeSeatsAndKeepsNamesApart() throws Exception {
		LorbeTo host = host("Human", "Human", "Human");
		Server server = null;
		for (Thread thread : Thread.getAllStackTraces().keySet()) if (thread instanceof Server) server = (Server) thread;
		assertNotNull(server);
		String[] first = rawJoin("Lola");
		// "Lola" is already the default name of seat 2, so the player in seat 1 is kept as
		// "Lola1"; likewise "Host" in seat 2 becomes "Host2".
		assertEquals("1", first[0]);
		assertEquals("Lola1", first[1]);
		String[] second = rawJoin("Host");
		assertEquals("2", second[0]);
		assertEquals("Host2", second[1]);
		assertEquals("3", rawJoin("Ann")[0]);
		// every seat is taken: each further client is turned away, and the server still listens
		assertEquals("-1", rawJoin("Zoe")[0]);
		assertEquals("-1", rawJoin("Zoe")[0]);
		Server joined = server;
		// The server records the names after answering, so the test waits for them.
		Gui.waitFor("both names", () -> joined.isHuman("Lola1") && joined.isHuman("Host2"));
		assertFalse(server.isHuman("Lola"));
		assertFalse(server.isHuman("Host"));
		assertEquals("Lola1", server.getPlayerName(1));
		assertEquals("Host2", server.getPlayerName(2));
		assertTrue(showsLabel(host, "Lola1"));
	}

	@Test
	void aBidThatIsNoNumberCountsAsAPass() throws Exception {
		LorbeTo host = host("Human", "Computer", "Computer");
		// This socket takes seat 1, the only Human seat.
		try (Socket socket = new Socket("127.0.0.1", 2000)) {
			socket.setSoTimeout(20000);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
			assertEquals("1", in.readLine());
			in.readLine();
			out.println("Bob");
			Gui.waitFor("Bob on the host's screen", () -> showsLabel(host, "Bob"));
			Gui hostPlayer = new Gui(host, '0', 99);
			hostPlayer.start();
			press(host, "Start");
			while (!in.readLine().equals("START")) ;
			// Answers the START line that the loop above skipped to.
			out.println("STARTED");
			while (!in.readLine().equals("BID")) ;
			// A bid that is not a number; the server is expected to relay it to all as a bid of 0,
			// a pass.
			out.println("guard");
			String line;
			while (!(line = in.readLine()).startsWith("SET BID Bob")) ;
			assertEquals("SET BID Bob 0", line);
			hostPlayer.stop = true;
		}
	}
}

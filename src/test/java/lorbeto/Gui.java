/*
 * Lets tests drive the program's windows from a test thread. The static helpers run work on the
 * event thread and wait for its result, poll a condition until a timeout, search component trees,
 * and fake clicks, typed keys and mouse presses by calling the listeners directly. An instance
 * plays the human's part: a daemon thread runs step on the event thread every 15 ms. Each step
 * closes a score or chien dialog once it has been open 200 ms, clicks an enabled OK, bids or
 * passes, or else presses the first enabled card in the hand. The volatile counters let the test
 * thread watch progress and stop the loop.
 */
package lorbeto;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

/**
 * Finds and uses the program's windows as a user would, and plays the human's part on a board.
 */
public final class Gui implements Runnable {

	/**
	 * In milliseconds, so waitFor gives up after two minutes.
	 */
	public static final long TIMEOUT = 120000;

	/**
	 * invokeAndWait blocks until the supplier has run on the event thread, and the AtomicReference
	 * carries its result back. This must not be called from the event thread itself, where
	 * invokeAndWait refuses to run.
	 */
	public static <T> T onEdt(Supplier<T> supplier) {
		AtomicReference<T> result = new AtomicReference<T>();
		try {
			SwingUtilities.invokeAndWait(() -> result.set(supplier.get()));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return result.get();
	}

	/**
	 * The condition is checked on the event thread every 20 ms and fails the test once TIMEOUT has
	 * passed; a condition that is already true returns at once.
	 */
	public static void waitFor(String what, Supplier<Boolean> condition) {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (!onEdt(condition)) {
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			sleep(20);
		}
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Searches depth first and adds a match before its own descendants; the root itself is never
	 * tested.
	 */
	public static <T extends Component> List<T> find(Container root, Class<T> type, Predicate<T> test) {
		List<T> found = new ArrayList<T>();
		for (Component child : root.getComponents()) {
			if (type.isInstance(child) && test.test(type.cast(child))) found.add(type.cast(child));
			if (child instanceof Container) found.addAll(find((Container) child, type, test));
		}
		return found;
	}

	/** The showing button with this text, or null. */
	public static JButton button(Container root, String text) {
		// Only showing buttons count, and the first in tree order wins.
		List<JButton> buttons = find(root, JButton.class, b -> b.isShowing() && text.equals(b.getText()));
		return buttons.isEmpty() ? null : buttons.get(0);
	}

	public static JDialog dialog(Window owner, String title) {
		for (Window window : owner.getOwnedWindows()) {
			// Only showing JDialogs owned by this window whose title matches exactly.
			if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) return (JDialog) window;
		}
		return null;
	}

	public static void click(AbstractButton button) {
		onEdt(() -> {
			// doClick(0) fires the action without holding the button down.
			button.doClick(0);
			return null;
		});
	}

	public static void type(Component component, char key) {
		// Typed-key events need VK_UNDEFINED as their key code; the listeners are called directly,
		// so which component has the focus makes no difference.
		KeyEvent event = new KeyEvent(component, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, key);
		onEdt(() -> {
			for (KeyListener listener : component.getKeyListeners()) listener.keyTyped(event);
			return null;
		});
	}

	public static void press(JLabel card) {
		// A single press at (5, 5) inside the card.
		MouseEvent event = new MouseEvent(card, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false);
		onEdt(() -> {
			for (MouseListener listener : card.getMouseListeners()) listener.mousePressed(event);
			return null;
		});
	}

	/** The enabled cards of the hand at the bottom of a board. */
	public static List<JLabel> handCards(LorbeTo frame) {
		// The hand's pane is taken to be the first layered pane with a preferred width over 500;
		// with none, the result is empty.
		List<JLayeredPane> panes = find(frame.getContentPane(), JLayeredPane.class, p -> p.getPreferredSize().width > 500);
		if (panes.isEmpty()) return new ArrayList<JLabel>();
		return find(panes.get(0), JLabel.class, JLabel::isEnabled);
	}

	// The human's part on a board
	private final LorbeTo frame;
	/**
	 * The key typed to bid, used only when the button whose text ends in "(" plus this key is
	 * enabled.
	 */
	private final char bid;
	private final int deals;
	/**
	 * Written by step on the event thread and read by test threads, so they are volatile.
	 */
	public volatile int dealsSeen, bidsMade, cardsPressed;
	public volatile String scoreSeen;
	public volatile boolean stop;
	/** When a window of the game was first seen: it is answered a moment later, as a person would. */
	private long windowSeen;

	/** Plays with the bid key given when it is allowed, and ends the game after the deals given. */
	public Gui(LorbeTo frame, char bid, int deals) {
		this.frame = frame;
		this.bid = bid;
		this.deals = deals;
	}

	public Thread start() {
		Thread thread = new Thread(this, "player");
		// Daemon, so a player that is never stopped does not keep the test JVM alive.
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	public void run() {
		while (!stop) {
			// All of step runs on the event thread, since it reads and clicks Swing components.
			onEdt(() -> {
				step();
				return null;
			});
			sleep(15);
		}
	}

	private void step() {
		JDialog scores = dialog(frame, LorbeTo.getMessage("Game.scores"));
		JDialog chien = dialog(frame, LorbeTo.getMessage("Game.chien"));
		if (scores != null || chien != null) {
			// Starts timing when a dialog is first seen and returns until 200 ms have passed; it
			// is then reset to 0 so the next dialog is timed afresh.
			if (windowSeen == 0) windowSeen = System.currentTimeMillis();
			if (System.currentTimeMillis() - windowSeen < 200) return;
			windowSeen = 0;
		}
		if (scores != null) {
			// The score line is the first label containing "25 +"; when none is found, scoreSeen
			// becomes empty.
			List<JLabel> labels = find(scores.getContentPane(), JLabel.class, l -> l.getText() != null && l.getText().contains("25 +"));
			scoreSeen = labels.isEmpty() ? "" : labels.get(0).getText();
			dealsSeen++;
			// With deals 1, the first scores dialog raises dealsSeen to 1, which is not below 1,
			// so the end-game button is clicked; with 99 it clicks next deal.
			button(scores.getContentPane(), LorbeTo.getMessage(dealsSeen < deals ? "Game.nextDeal" : "Game.endGame")).doClick(0);
			return;
		}
		if (chien != null) {
			button(chien.getContentPane(), LorbeTo.getMessage("Game.close")).doClick(0);
			return;
		}
		JButton ok = button(frame.getContentPane(), LorbeTo.getMessage("Game.ok"));
		if (ok != null && ok.isEnabled()) {
			ok.doClick(0);
			return;
		}
		// This exact pass button being enabled means it is this player's turn to bid.
		JButton pass = button(frame.getContentPane(), LorbeTo.getMessage("Game.pass") + " (0)");
		if (pass != null && pass.isEnabled()) {
			bidsMade++;
			// For bid '2' this finds the button ending in "(2)"; if it is enabled, the key is
			// typed to the pass button's listeners, otherwise the player passes.
			JButton chosen = find(frame.getContentPane(), JButton.class, b -> b.getText().endsWith("(" + bid + ")")).get(0);
			if (chosen.isEnabled()) {
				KeyEvent event = new KeyEvent(pass, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, bid);
				for (KeyListener listener : pass.getKeyListeners()) listener.keyTyped(event);
			} else pass.doClick(0);
			return;
		}
		List<JLabel> cards = handCards(frame);
		if (!cards.isEmpty()) {
			JLabel card = cards.get(0);
			MouseEvent event = new MouseEvent(card, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false);
			for (MouseListener listener : card.getMouseListeners()) listener.mousePressed(event);
			cardsPressed++;
		}
	}
}

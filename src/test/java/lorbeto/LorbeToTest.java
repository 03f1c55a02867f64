/*
 * Tests the main frame end to end: the starting language and menu, the menu keys, each way to
 * exit, and the applet. Each exit is checked in a separate JVM so that the program can end its own
 * process, and the test then reads the exit code. After each test every frame is disposed.
 */
package lorbeto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import lorbeto.tux.graphics.LorbeToButton;
import lorbeto.tux.menu.Help;

class LorbeToTest {

	private LorbeTo frame;

	@AfterEach
	void close() {
		// Disposes every frame, Help windows included, so the next test starts with none left
		// open.
		for (Frame open : Frame.getFrames()) open.dispose();
	}

	private static List<LorbeToButton> menuButtons(LorbeTo frame) {
		// The menu screen shows six of these buttons; other screens show none.
		return Gui.find(frame.getContentPane(), LorbeToButton.class, b -> b.isShowing());
	}

	@Test
	void startShowsTheMenuInTheDefaultLanguage() {
		Locale before = Locale.getDefault();
		try {
			// With French as the default, the frame is expected to start in French with the French
			// button images.
			Locale.setDefault(Locale.FRANCE);
			frame = Gui.onEdt(() -> new LorbeTo());
			assertEquals(Locale.FRANCE, frame.getLanguage());
			assertTrue(((ImageIcon) menuButtons(frame).get(0).getIcon()).getDescription().contains("/buttons/french/"));
		} finally {
			// A US default is expected to give the UK language and an 800 by 600 window.
			Locale.setDefault(Locale.US);
		}
		try {
			LorbeTo english = Gui.onEdt(() -> new LorbeTo());
			assertEquals(Locale.UK, english.getLanguage());
			assertEquals(800, english.getWidth());
			assertEquals(600, english.getHeight());
			assertEquals(6, menuButtons(english).size());
			// The sixth button, at index 5, carries the exit image.
			assertTrue(((ImageIcon) menuButtons(english).get(5).getIcon()).getDescription().endsWith("/buttons/english/exit.gif"));
			assertEquals(1, Gui.find(english.getContentPane(), JLabel.class, l -> "Version 0.5.1".equals(l.getText())).size());
			// title and the two faces
			assertEquals(3, Gui.find(english.getContentPane(), JLabel.class, l -> l.getIcon() != null).size());
		} finally {
			// Restores the caller's default so later tests are unaffected.
			Locale.setDefault(before);
		}
	}

	@Test
	void menuKeysReachLaunchChoice() {
		frame = Gui.onEdt(() -> new LorbeTo(Locale.UK));
		// Menu buttons must not take the focus, or the frame's letter keys would not reach the
		// menu.
		for (LorbeToButton button : menuButtons(frame)) assertFalse(button.isFocusable());
		Gui.type(frame, 'a');
		Gui.waitFor("about", () -> Gui.button(frame.getContentPane(), "Back") != null && menuButtons(frame).isEmpty());
		Gui.click(Gui.button(frame.getContentPane(), "Back"));
		Gui.waitFor("menu", () -> menuButtons(frame).size() == 6);
		// Help opens its own window, so the menu stays with its six buttons, as the assertion
		// below checks.
		Gui.type(frame, 'H');
		Gui.waitFor("help", () -> {
			for (Frame open : Frame.getFrames()) if (open instanceof Help && open.isShowing()) return true;
			return false;
		});
		assertEquals(6, menuButtons(frame).size());
		Gui.type(frame, 'o');
		Gui.waitFor("options", () -> Gui.button(frame.getContentPane(), "Back") != null);
		Gui.click(Gui.button(frame.getContentPane(), "Back"));
		// Enter starts a game, which shows the "Pass (0)" bid button.
		Gui.type(frame, '\n');
		Gui.waitFor("a game", () -> Gui.button(frame.getContentPane(), "Pass (0)") != null);
	}

	/** Each way out ends a program started on its own. */
	@Test
	void exitEndsTheProgram() throws Exception {
		for (String way : new String[] {"button", "key", "close"}) {
			// Starts a child JVM with the same java and classpath to run ExitProbe, logging its
			// output to target/exit-<way>.log.
			Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
					System.getProperty("java.class.path"), ExitProbe.class.getName(), way).redirectErrorStream(true)
					.redirectOutput(new File("target/exit-" + way + ".log")).start();
			// The child must end within 60 s with code 0; ExitProbe ends with 3 after 20 s, so a 0
			// shows that the program ended itself.
			assertTrue(process.waitFor(60, TimeUnit.SECONDS), way);
			assertEquals(0, process.exitValue(), way);
		}
	}

	@Test
	void appletOpensTheMenuWindow() {
		Gui.onEdt(() -> {
			// init is called directly on the event thread.
			new LorbeToApplet().init();
			return null;
		});
		Gui.waitFor("the menu window", () -> {
			for (Frame open : Frame.getFrames()) {
				if (open instanceof LorbeTo && open.isShowing() && menuButtons((LorbeTo) open).size() == 6) return true;
			}
			return false;
		});
	}

	/** Starts the program and leaves it one way: the exit button, the key q or the close box. */
	public static class ExitProbe {
		public static void main(String[] args) throws Exception {
			// Built off the event thread, then given 500 ms to show before the exit is tried.
			LorbeTo frame = new LorbeTo(Locale.UK);
			Thread.sleep(500);
			// Gui.type already runs on the event thread; the button click and the close event are
			// run there through invokeAndWait.
			if (args[0].equals("key")) Gui.type(frame, 'q');
			else SwingUtilities.invokeAndWait(() -> {
				if (args[0].equals("button")) menuButtons(frame).get(5).doClick();
				else frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
			});
			// Reached only if the program is still running after 20 s, giving code 3 and failing
			// the test.
			Thread.sleep(20000);
			System.exit(3);
		}
	}
}

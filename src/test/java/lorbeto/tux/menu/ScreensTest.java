/*
 * Checks the menu screens through key presses and clicks: the options screen changing language,
 * speed and size, the help window and the about screen. Each test opens a fresh UK frame and
 * disposes all frames afterwards, and it finds widgets by their English text. The options test
 * also times a game pause at the chosen speed.
 */
package lorbeto.tux.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.util.Locale;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import lorbeto.Gui;
import lorbeto.LorbeTo;
import lorbeto.tarot.SinglePlayerGame;
import lorbeto.tux.graphics.LorbeToButton;

class ScreensTest {

	private LorbeTo frame;

	@BeforeEach
	void open() {
		frame = Gui.onEdt(() -> new LorbeTo(Locale.UK));
	}

	@AfterEach
	void close() {
		// English is restored before the frames are disposed, because the lookups in these tests
		// match English texts.
		frame.setLanguage(Locale.UK);
		for (Frame open : Frame.getFrames()) open.dispose();
	}

	private boolean menuShown() {
		// The menu counts as shown when exactly six LorbeToButtons are visible.
		return Gui.find(frame.getContentPane(), LorbeToButton.class, b -> b.isShowing()).size() == 6;
	}

	private JRadioButton radio(String text) {
		return Gui.find(frame.getContentPane(), JRadioButton.class, b -> b.getText().equals(text)).get(0);
	}

	@Test
	void optionsSetLanguageSpeedAndSize() throws Exception {
		Gui.type(frame, 'o');
		Gui.waitFor("options", () -> Gui.button(frame.getContentPane(), "Back") != null);
		Gui.click(radio("French"));
		assertEquals(Locale.FRANCE, frame.getLanguage());
		JSlider speed = Gui.find(frame.getContentPane(), JSlider.class, s -> true).get(0);
		assertEquals(LorbeTo.MAX_SPEED, speed.getMaximum());
		Gui.onEdt(() -> {
			// setValue runs on the event thread, so the frame's speed has been updated before the
			// next line reads it.
			speed.setValue(LorbeTo.MAX_SPEED - 10);
			return null;
		});
		assertEquals(LorbeTo.MAX_SPEED - 10, frame.getSpeed());
		Gui.click(radio("Full screen"));
		assertEquals(Toolkit.getDefaultToolkit().getScreenSize(), frame.getDimension());
		assertEquals(frame.getDimension(), frame.getSize());
		Gui.click(radio("800 x 600"));
		assertEquals(800, frame.getWidth());
		// the open screen stays in English, the next ones are in French
		Gui.click(Gui.button(frame.getContentPane(), "Back"));
		Gui.waitFor("the menu", this::menuShown);
		Gui.type(frame, 'a');
		// "Retour" on the next screen shows that French took effect once the options screen was
		// left.
		Gui.waitFor("about in French", () -> Gui.button(frame.getContentPane(), "Retour") != null);

		SinglePlayerGame game = Gui.onEdt(() -> new SinglePlayerGame(frame, LorbeTo.NORMAL));
		long start = System.nanoTime();
		game.pause();
		long millis = (System.nanoTime() - start) / 1000000;
		// At MAX_SPEED - 10 a pause must last at least 190 ms but less than a second.
		assertTrue(millis >= 190 && millis < 1000, "paused " + millis);
	}

	@Test
	void helpOpensItsOwnWindow() {
		Gui.type(frame, 'h');
		// An array of one holds the window, because the wait lambda cannot assign a local
		// variable.
		Help[] help = new Help[1];
		Gui.waitFor("help", () -> {
			for (Frame open : Frame.getFrames()) if (open instanceof Help && open.isShowing()) help[0] = (Help) open;
			return help[0] != null;
		});
		assertEquals(480, help[0].getWidth());
		assertEquals(450, help[0].getHeight());
		String text = Gui.find(help[0].getContentPane(), JEditorPane.class, p -> true).get(0).getText();
		assertTrue(text.contains("Keys"), text);
		assertTrue(text.contains("36"), text);
		Gui.onEdt(() -> {
			// Sending WINDOW_CLOSING on the event thread closes only the help window: it is no
			// longer displayable while the main frame still shows its menu.
			help[0].dispatchEvent(new WindowEvent(help[0], WindowEvent.WINDOW_CLOSING));
			return null;
		});
		assertFalse(help[0].isDisplayable());
		assertTrue(frame.isShowing());
		assertTrue(menuShown());
	}

	@Test
	void aboutShowsNameAndVersion() {
		Gui.type(frame, 'a');
		Gui.waitFor("about", () -> !menuShown());
		// Each text must appear on exactly one label of the about screen.
		assertEquals(1, Gui.find(frame.getContentPane(), JLabel.class, l -> "Version 0.5.1".equals(l.getText())).size());
		assertEquals(1, Gui.find(frame.getContentPane(), JLabel.class, l -> "LorbeTo".equals(l.getText())).size());
		Gui.click(Gui.button(frame.getContentPane(), "Back"));
		Gui.waitFor("the menu", this::menuShown);
	}
}

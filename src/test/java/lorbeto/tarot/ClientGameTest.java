/*
 * Checks the remote client's board, seen from seat 2 with a fixed 18-card hand: names placed
 * around the table, bidding, playing into a trick and the ecart answer. Results are read back from
 * labels, from enabled cards or from the strings the client returns. playCard and manageChien
 * block until the human clicks, so they run on daemon threads while the test waits on the game's
 * flags and then clicks for them.
 */
package lorbeto.tarot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import lorbeto.Gui;
import lorbeto.LorbeTo;
import lorbeto.tarot.cards.Card;

class ClientGameTest {

	@AfterEach
	void close() {
		// Disposes every frame after each test so that boards built by one test do not stay open
		// into the next.
		for (Frame open : Frame.getFrames()) open.dispose();
	}

	/** A remote board at seat 2, with the hearts 1 to 5, the trumps 1 to 12 and the excuse. */
	private static ClientGame board() {
		LorbeTo frame = Gui.onEdt(() -> new LorbeTo(Locale.UK));
		ClientGame game = new ClientGame(frame);
		game.initGraphicalElements();
		game.initPlayers(new String[] {"Ann", "Ben", "Cid", "Dan"}, new int[] {0, 1, 2, 3}, new int[] {0, 1, 2, 3}, new String[4], 2);
		game.displayPlayers();
		game.initGame();
		int[] colors = new int[18], values = new int[18];
		for (int i = 0; i < 18; i++) {
			// Index 0 to 4 gives the hearts 1 to 5, index 5 to 16 the trumps 1 to 12 (i - 4, so 16
			// gives 12), and index 17 colour 5 with value 0, the excuse.
			colors[i] = i < 5 ? Card.HEART : i < 17 ? Card.TRUMP : 5;
			values[i] = i < 5 ? i + 1 : i < 17 ? i - 4 : 0;
		}
		game.setHand(colors, values);
		game.displayPlayerHand();
		return game;
	}

	@Test
	void theLocalSeatSitsAtTheBottomAndBidsFollowTheHost() {
		ClientGame game = board();
		// Labels count from the local seat: seat 2 (Cid) lands at 0, seat 3 (Dan) at 1 and seat 0
		// (Ann) at 2.
		assertEquals("Cid", game.namesLabels[0].getText());
		assertEquals("Ann", game.namesLabels[2].getText());
		assertEquals("Dan", game.namesLabels[1].getText());
		assertEquals(18, Gui.handCards(game.mainFrame).size());
		game.setBid("Ann", LorbeTo.SMALL);
		game.setBid("Ben", LorbeTo.PASS);
		game.setBid("Cid", LorbeTo.GUARD);
		game.setBid("Dan", LorbeTo.PASS);
		assertEquals("Cid", game.getTaker().getName());
		game.postBid();
		assertTrue(game.getTaker().isAttacker());
		assertEquals("Guard", game.bidsLabels[0].getText());
	}

	@Test
	void playedCardsFillTheTrickThatTheLegalCardsAreReadFrom() {
		ClientGame game = board();
		game.displayCard(0, Card.TRUMP, 15, "Ann");
		game.displayCard(0, Card.TRUMP, 3, "Ben");
		AtomicReference<String> played = new AtomicReference<String>();
		Thread turn = new Thread(() -> played.set(game.playCard(0, 2)));
		// Daemon, because playCard blocks until a click and must not keep the JVM running if an
		// assertion fails first.
		turn.setDaemon(true);
		turn.start();
		Gui.waitFor("the turn", () -> game.cardWanted);
		// a trump asked and none above the 15: every trump may be played, no heart
		assertEquals(12 + 1, Gui.handCards(game.mainFrame).size());
		// Hand index 11 holds a trump of value 11 - 4 = 7, so the answer is its colour and value
		// joined by "|".
		Card trump7 = game.players[2].getHand().getCard(11);
		assertEquals(7, trump7.getValue());
		game.cardClicked(trump7);
		Gui.waitFor("the card played", () -> "4|7".equals(played.get()));
	}

	@Test
	void theEcartAnswerListsTheEighteenCardsKept() {
		ClientGame game = board();
		game.setChien(new int[] {0, 0, 0, 1, 1, 1}, new int[] {1, 2, 3, 1, 2, 3});
		AtomicReference<String[]> kept = new AtomicReference<String[]>();
		Thread ecart = new Thread(() -> kept.set(game.manageChien()));
		ecart.setDaemon(true);
		ecart.start();
		Gui.waitFor("the ecart", () -> game.ecartTime);
		for (int i = 0; i < 6; i++) game.cardClicked(game.chien.getCard(i));
		Gui.click(game.okEcartButton);
		Gui.waitFor("the answer", () -> kept.get() != null);
		assertEquals(18, kept.get().length);
		// Colour 3 is neither of the chien's colours and value 1 is not the trump 1 ("4|…"), so
		// this is the hand's heart 1; with all six chien cards set aside, the original 18 cards
		// remain.
		assertEquals("3|1", kept.get()[0]);
		assertEquals("5|0", kept.get()[17]);
	}
}

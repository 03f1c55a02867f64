/*
 * Drives the solo game two ways: by typing menu keys while a Gui robot thread answers the game,
 * and by setting a game's fields directly and calling its steps. Each test gets a fresh frame at
 * maximum speed, and every frame is disposed afterwards. The helpers build 18-card hands from the
 * game's own deck, indexed by colour and value. A blocking human call runs on a daemon thread
 * until the game raises cardWanted or ecartTime, after which cardClicked or a button click
 * releases it. Score, excuse and bid checks set up the taker first, because each step reads
 * game.taker.
 */
package lorbeto.tarot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import lorbeto.Gui;
import lorbeto.LorbeTo;
import lorbeto.net.Server;
import lorbeto.tarot.ai.Informations;
import lorbeto.tarot.cards.Card;
import lorbeto.tarot.cards.Chien;
import lorbeto.tarot.cards.Hand;
import lorbeto.tarot.cards.Trick;
import lorbeto.tux.graphics.LorbeToButton;

class SinglePlayerGameTest {

	private LorbeTo frame;

	@BeforeEach
	void open() {
		frame = Gui.onEdt(() -> new LorbeTo(Locale.UK));
		// Maximum speed keeps the full deals in the robot-driven tests short.
		frame.setSpeed(LorbeTo.MAX_SPEED);
	}

	@AfterEach
	void close() {
		for (Frame open : Frame.getFrames()) open.dispose();
	}

	private boolean menuShown() {
		// The menu counts as shown when exactly six LorbeToButtons are visible; the other screens
		// show a different number.
		return Gui.find(frame.getContentPane(), LorbeToButton.class, b -> b.isShowing()).size() == 6;
	}

	@Test
	void singlePlayerPlaysADealThenEndsTheGame() {
		Gui player = new Gui(frame, '2', 1);
		player.start();
		Gui.type(frame, 's');
		// The deal has ended once the robot has seen one score window, and the game has returned
		// once the menu shows again.
		Gui.waitFor("the score window", () -> player.dealsSeen == 1);
		Gui.waitFor("the menu", this::menuShown);
		// Setting stop ends the robot's loop so that it does not act on later screens.
		player.stop = true;
		assertTrue(player.bidsMade >= 1);
		assertTrue(player.scoreSeen.contains(" = "), player.scoreSeen);
	}

	@Test
	void automaticModePlaysWithoutTheHuman() {
		Gui player = new Gui(frame, '2', 2);
		player.start();
		Gui.type(frame, 'm');
		Gui.waitFor("two deals and the menu", () -> player.dealsSeen == 2 && menuShown());
		player.stop = true;
		// With 'm' the human never bids, so across two deals the robot was never asked for a bid.
		assertEquals(0, player.bidsMade);
	}

	@Test
	void keyBLetsASecondGameStart() {
		Gui.type(frame, 's');
		Gui.waitFor("a game", () -> !menuShown());
		// The solo game runs on a thread named "solo", so the number of live threads with that
		// name shows whether a key started a new game.
		long before = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("solo")).count();
		Gui.type(frame, 's');
		// A second 's' during a game must start nothing; the pause gives any new thread time to
		// appear before the count is compared.
		Gui.sleep(300);
		assertEquals(before, Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("solo")).count());
		Gui.type(frame, 'b');
		Gui.type(frame, 's');
		// After 'b', 's' is accepted again and the count rises by one.
		Gui.waitFor("a second game", () -> Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("solo")).count() == before + 1);
	}

	private SinglePlayerGame game() {
		return Gui.onEdt(() -> new SinglePlayerGame(frame, LorbeTo.NORMAL));
	}

	/**
	 * The taker loses a guard by 1 point, with a simple poignee that goes to the defence and the
	 * petit last that the taker keeps: -((25 + 1 - 10) * 2 + 10) = -42.
	 */
	private static void loseAGuardByOnePoint(Game game) throws Exception {
		game.taker.setAttacker(true);
		game.taker.getScore().setContract(LorbeTo.GUARD);
		game.taker.getScore().setPoints(40);
		game.taker.getScore().setBoutsCount(2);
		game.taker.getScore().setPetitLast(true);
		game.taker.getScore().getDeclarations().setPoignee(1);
	}

	@Test
	void theScoreWindowCountsTheDeal() throws Exception {
		SinglePlayerGame game = game();
		Gui player = new Gui(frame, '0', 9);
		player.start();
		// Seat 1 is a computer, so the human at seat 0 defends against this guard.
		game.taker = game.players[1];
		game.taker.setAttacker(true);
		game.taker.getScore().setContract(LorbeTo.GUARD);
		game.taker.getScore().setPoints(50);
		game.taker.getScore().setBoutsCount(2);
		game.taker.getScore().setPetitLast(true);
		// With 2 bouts the target is 41, so 50 points win by 9: (25 + 9 + 10) * 2 = 88, the 10
		// being the petit last.
		assertEquals(88, game.displayScoreFrame());
		assertTrue(game.contractsButtons[1].isSelected());
		// The defending human lost, so the result shows the sad face.
		assertTrue(game.resultLabel.getText().endsWith(":-("));
		// resetTricks clears the deal: the taker label leaves the score panel and the contract
		// goes back to 0.
		game.resetTricks();
		assertFalse(List.of(game.scorePanel.getComponents()).contains(game.takerLabel));
		assertEquals(0, game.players[1].getScore().getContract());

		loseAGuardByOnePoint(game);
		assertEquals(-42, game.displayScoreFrame());
		// Now the taker loses, so the defending human's face smiles.
		assertTrue(game.resultLabel.getText().endsWith(":-)"));
		player.stop = true;
	}

	@Test
	void theHostsScoreWindowSmilesForTheHostsSide() throws Exception {
		Gui.type(frame, 'n');
		Gui.waitFor("the network screen", () -> Gui.button(frame.getContentPane(), "Host a game") != null);
		Gui.click(Gui.button(frame.getContentPane(), "Host a game"));
		// Hosting starts a Server thread, which is picked out from the live threads by its type.
		Server server = (Server) Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof Server).findFirst().get();
		try {
			HostGame game = Gui.onEdt(() -> new HostGame(frame, server));
			Gui player = new Gui(frame, '0', 9);
			player.start();
			// the remote player at seat 1 took, and leads the next trick
			game.players[1] = new NetworkPlayer("Bob", 1, 1, new JLabel(), server, 1);
			game.taker = game.players[1];
			game.taker.setAttacker(true);
			game.taker.getScore().setContract(LorbeTo.GUARD);
			game.taker.getScore().setPoints(60);
			game.taker.getScore().setBoutsCount(2);
			game.reorganizePlayers(game.taker);
			// the defence wins the taker's excuse at the last trick, no chelem: it stays with the defence
			game.cards.getCard(56).setOwner(game.taker);
			Method manageExcuse = HostGame.class.getDeclaredMethod("manageExcuse", int.class, Player.class);
			manageExcuse.setAccessible(true);
			manageExcuse.invoke(game, 17, game.players[2]);
			// The excuse stays with its owner's side here, so the taker's 60 points are unchanged.
			assertEquals(60f, game.taker.getScore().getPoints());
			// won: the host lost
			game.displayScoreFrame();
			assertTrue(game.resultLabel.getText().endsWith(":-("), game.resultLabel.getText());
			game.resetTricks();
			loseAGuardByOnePoint(game);
			assertEquals(-42, game.displayScoreFrame());
			player.stop = true;
		} finally {
			// Closing in finally shuts the server down even when an assertion fails.
			server.close();
		}
	}

	@Test
	void theExcuseGoesBackToItsOwnersSide() throws Exception {
		SinglePlayerGame game = game();
		// manageExcuse is private, so it is reached through reflection; its arguments are the
		// trick index and the trick's winner.
		Method manageExcuse = SinglePlayerGame.class.getDeclaredMethod("manageExcuse", int.class, Player.class);
		manageExcuse.setAccessible(true);
		game.taker = game.players[0];
		Card excuse = game.cards.getCard(56);

		// the taker wins the defence's excuse: 4.5 points and the bout go back to the defence
		excuse.setOwner(game.players[2]);
		game.taker.getScore().setPoints(20);
		game.taker.getScore().setBoutsCount(1);
		manageExcuse.invoke(game, 3, game.taker);
		assertEquals(15.5f, game.taker.getScore().getPoints());
		assertEquals(0, game.taker.getScore().getBoutsCount());
		assertEquals(4.5f, game.defencePoints);

		// the defence wins the taker's excuse: the taker keeps it
		excuse.setOwner(game.taker);
		// From 15.5 points and no bout the 4.5 points and the bout return to the taker: 20 and 1,
		// while the defence drops back from 4.5 to 0.
		manageExcuse.invoke(game, 5, game.players[1]);
		assertEquals(20f, game.taker.getScore().getPoints());
		assertEquals(1, game.taker.getScore().getBoutsCount());
		assertEquals(0f, game.defencePoints);

		// the taker's excuse played at the last trick, no chelem: it goes to the winner's side
		manageExcuse.invoke(game, 17, game.players[1]);
		assertEquals(20f, game.taker.getScore().getPoints());
		manageExcuse.invoke(game, 17, game.taker);
		assertEquals(15.5f, game.taker.getScore().getPoints());
	}

	private static Card card(Game game, int color, int value) {
		// The excuse (colour 5) is deck index 56, trumps follow it at 56 + value (trump 7 at 63),
		// and suits 0 to 3 fill 0 to 55 at colour * 14 + value - 1 (colour 1, value 14 at 27).
		return game.cards.getCard(color == Card.TRUMP ? 56 + value : color == 5 ? 56 : color * 14 + value - 1);
	}

	/** A hand of the given cards, then clubs up to 18 cards, as held. */
	private static Hand hand(Game game, Player player, Card... cards) throws Exception {
		Hand hand = new Hand();
		int next = 0;
		for (int i = 0; i < 18; i++) {
			// Slots after the given cards take clubs counted up from 1, so a hand of four given
			// cards gets the clubs 1 to 14.
			Card card = i < cards.length ? cards[i] : card(game, Card.CLUB, ++next);
			card.setState(1);
			card.setOwner(player);
			hand.setCard(i, card);
		}
		player.setHand(hand);
		return hand;
	}

	/** Starts the human's turn on a thread; returns the enabled cards once it waits for a click. */
	private static List<Card> offered(Game game, HumanPlayer human, int order, AtomicReference<Card> played) {
		// Daemon, because playCard blocks until a legal card is clicked; the chosen card is then
		// stored in played.
		Thread turn = new Thread(() -> played.set(human.playCard(0, order, game)));
		turn.setDaemon(true);
		turn.start();
		Gui.waitFor("the human's turn", () -> game.cardWanted);
		// Only cards whose image is enabled count as offered.
		return List.of(human.getHand().getArray()).stream().filter(c -> c.getImage().isEnabled()).toList();
	}

	private static void play(Game game, Card card, AtomicReference<Card> played) {
		game.cardClicked(card);
		Gui.waitFor("the card played", () -> played.get() == card);
		// Clearing played lets later checks see null until the next card is actually played.
		played.set(null);
	}

	@Test
	void theHumanIsOfferedOnlyTheLegalCards() throws Exception {
		SinglePlayerGame game = game();
		HumanPlayer human = (HumanPlayer) game.players[0];
		Card heart5 = card(game, Card.HEART, 5), excuse = card(game, 5, 0);
		Card trump5 = card(game, Card.TRUMP, 5), trump12 = card(game, Card.TRUMP, 12);
		hand(game, human, heart5, excuse, trump5, trump12);
		AtomicReference<Card> played = new AtomicReference<Card>();

		// follow the suit asked
		game.tricks[0].setCard(0, card(game, Card.HEART, 9));
		// Clubs are filtered out so that the check covers only the named cards, leaving the heart
		// 5 and the excuse.
		assertEquals(List.of(heart5, excuse), offered(game, human, 1, played).stream().filter(c -> c.getColor() != Card.CLUB).toList());
		// A disabled card's click is ignored: nothing is played and the turn keeps waiting.
		game.cardClicked(trump5);
		assertEquals(null, played.get());
		play(game, heart5, played);
		// State 1 marks a card as held; once played the heart 5 moves to 2, and after the turn the
		// trump 5 is enabled again.
		assertEquals(2, heart5.getState());
		assertTrue(trump5.getImage().isEnabled());

		// without the suit, trump
		hand(game, human, card(game, Card.DIAMOND, 3), excuse, trump5, trump12);
		game.tricks[0].setCard(0, card(game, Card.SPADE, 9));
		assertEquals(List.of(excuse, trump5, trump12), offered(game, human, 1, played).stream().filter(c -> c.getColor() != Card.CLUB).toList());
		play(game, trump5, played);

		// a trump asked: overtrump when able
		hand(game, human, card(game, Card.DIAMOND, 3), excuse, trump5, trump12);
		game.tricks[0].setCard(0, card(game, Card.TRUMP, 10));
		// No filter here: the trump 12 is the only trump above 10, so it and the excuse are all
		// the cards offered, with no club.
		assertEquals(List.of(excuse, trump12), offered(game, human, 1, played));
		play(game, trump12, played);

		// the first card of a trick is free
		hand(game, human, card(game, Card.DIAMOND, 3), excuse, trump5, trump12);
		game.tricks[0].reset();
		// The human leads (order 0), so all 18 cards are offered.
		assertEquals(18, offered(game, human, 0, played).size());
		play(game, trump5, played);
	}

	@Test
	void bidsOfferOnlyHigherContractsAndAllPassesDealsAgain() throws Exception {
		SinglePlayerGame game = game();
		HumanPlayer human = (HumanPlayer) game.players[0];
		game.taker = game.players[1];
		game.taker.getScore().setContract(LorbeTo.GUARD);
		AtomicReference<Integer> bid = new AtomicReference<Integer>();
		Thread bidding = new Thread(() -> bid.set(human.chooseContract()));
		bidding.setDaemon(true);
		bidding.start();
		// The buttons are ready once Guard against is enabled; with a guard already bid, Small
		// stays disabled.
		Gui.waitFor("the bid buttons", () -> game.bidsButtons[LorbeTo.GUARD_AGAINST].isEnabled());
		assertFalse(game.bidsButtons[LorbeTo.SMALL].isEnabled());
		assertTrue(game.bidsButtons[LorbeTo.GUARD_WITHOUT].isEnabled());
		Gui.type(game.bidsButtons[0], '1');
		Gui.sleep(100);
		// Key '1' gives no bid while '3' gives Guard without, so a key for a contract that is not
		// offered is ignored.
		assertEquals(null, bid.get());
		Gui.type(game.bidsButtons[0], '3');
		Gui.waitFor("the bid", () -> Integer.valueOf(LorbeTo.GUARD_WITHOUT).equals(bid.get()));

		game.resetTricks();
		game.taker = game.players[0];
		game.firstTurn = true;
		// After resetTricks seat 0 holds contract 0, so nobody took: take stays false and
		// firstTurn is cleared.
		game.postBid();
		assertFalse(game.take);
		assertFalse(game.firstTurn);
		game.taker = game.players[2];
		game.taker.getScore().setContract(LorbeTo.SMALL);
		game.postBid();
		// A small from seat 2 is a take, and postBid makes that seat the attacker.
		assertTrue(game.take);
		assertTrue(game.players[2].isAttacker());
	}

	@Test
	void theEcartRefusesKingsBoutsAndTrumpsThenKeepsEighteenCards() throws Exception {
		SinglePlayerGame game = game();
		HumanPlayer human = (HumanPlayer) game.players[0];
		game.taker = human;
		Card king = card(game, Card.HEART, 14), petit = card(game, Card.TRUMP, 1), trump = card(game, Card.TRUMP, 7);
		hand(game, human, king, petit, trump);
		Chien chien = new Chien();
		for (int i = 0; i < 6; i++) chien.setCard(i, card(game, Card.SPADE, i + 1));
		Thread ecart = new Thread(() -> human.manageChien(chien));
		ecart.setDaemon(true);
		ecart.start();
		// The ecart starts once ecartTime is set and the six chien cards have joined the hand: 18
		// + 6 = 24.
		Gui.waitFor("the ecart", () -> game.ecartTime && human.getHand().getLength() == 24);
		assertFalse(king.getImage().isEnabled());
		assertFalse(petit.getImage().isEnabled());
		assertFalse(trump.getImage().isEnabled());
		game.cardClicked(king);
		// The disabled king is refused, so no card is counted as set aside.
		assertEquals(0, game.ecartCardsCount);
		for (int i = 0; i < 6; i++) {
			assertFalse(game.okEcartButton.isEnabled());
			Card spade = chien.getCard(i);
			// Clicking on the event thread and waiting for it means each click's button update is
			// done before okEcartButton is checked again.
			Gui.onEdt(() -> {
				game.cardClicked(spade);
				return null;
			});
		}
		assertTrue(game.okEcartButton.isEnabled());
		Gui.click(game.okEcartButton);
		Gui.waitFor("the ecart done", () -> !ecart.isAlive());
		assertEquals(18, human.getHand().getLength());
		// The first card of the ecart is the first chien card that was clicked.
		assertSame(chien.getCard(0), game.getEcart().getCard(0));
		// State 3 marks a card set aside, and no such card may stay in the hand.
		for (Card card : human.getHand().getArray()) assertNotSame(3, card.getState());
		human.getScore().addChienPoints();
		// The six low spades count half a point each, so the ecart is worth 3.
		assertEquals(3f, human.getScore().getPoints());
	}

	@Test
	void theComputersPickHeldCardsOfTheRightKind() throws Exception {
		SinglePlayerGame game = game();
		Player player = game.players[2];
		// the ecart's lowest card: one already put aside sets no floor, and a king is kept
		Card diamond1 = card(game, Card.DIAMOND, 1);
		Hand hand = hand(game, player, diamond1, card(game, Card.DIAMOND, 14), card(game, Card.HEART, 2));
		diamond1.setState(3);
		// The diamond 1 already has state 3 and sets no floor, and the diamond king is kept, so
		// the lowest card left is the club 1.
		assertSame(card(game, Card.CLUB, 1), hand.getCard(hand.lowestCard()));
		// the best card of a suit is its highest
		hand = hand(game, player, card(game, Card.HEART, 5), card(game, Card.HEART, 9));
		assertSame(card(game, Card.HEART, 9), hand.getBestCard(Card.HEART));
		// the lowest trump above a value, even when the hand starts with a trump
		hand = hand(game, player, card(game, Card.TRUMP, 12), card(game, Card.TRUMP, 8));
		// Of the trumps 12 and 8, the 8 is the lowest above 7, even though the 12 comes first.
		assertSame(card(game, Card.TRUMP, 8), hand.getUpperTrump(7));
	}

	@Test
	void aDefenderFollowsSuitWithThePetitAsItsOnlyTrump() throws Exception {
		SinglePlayerGame game = game();
		game.taker = game.players[1];
		game.taker.setAttacker(true);
		Player defender = game.players[2];
		hand(game, defender, card(game, Card.HEART, 5), card(game, Card.HEART, 9), card(game, Card.TRUMP, 1));
		Card king = card(game, Card.HEART, 14);
		king.setOwner(game.taker);
		game.tricks[0].addCard(king);
		// The defender sits second (order 1) behind the taker's heart king and holds two hearts,
		// so it must play a heart rather than the petit.
		assertEquals(Card.HEART, defender.playCard(0, 1, game).getColor());
	}

	@Test
	void theExcuseTellsNoOneIsOutOfTheSuit() {
		SinglePlayerGame game = game();
		Trick trick = new Trick();
		int[][] played = {{Card.HEART, 14}, {5, 0}, {Card.HEART, 3}, {Card.HEART, 4}};
		for (int i = 0; i < 4; i++) {
			Card card = card(game, played[i][0], played[i][1]);
			// Seats 1, 2, 3 and 0 play in turn, so seat 2 plays the excuse.
			card.setOwner(game.players[(i + 1) % 4]);
			trick.addCard(card);
		}
		Informations informations = new Informations();
		informations.update(trick);
		// Playing the excuse on a heart trick does not mark seat 2 as out of hearts.
		assertTrue(informations.getVision(2).getHasHeart());
	}
}

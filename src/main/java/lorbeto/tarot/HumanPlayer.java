package lorbeto.tarot;

import java.beans.PropertyVetoException;

import javax.swing.JLabel;

import lorbeto.LorbeTo;
import lorbeto.tarot.cards.Card;
import lorbeto.tarot.cards.Chien;

/**
 * The human player, who plays through the board of the game.
 */
public class HumanPlayer extends Player {

	public HumanPlayer(String name, int orientation, int turnToPlay, JLabel avatar, Game game) {
		super(name, true, orientation, turnToPlay, avatar);
		gameFrame = game;
	}

	/** Waits for a bid button or its key; only pass and the contracts above the taker's are offered. */
	public int chooseContract() {
		// This is reset before enabling, so a choice left from an earlier bid cannot end the wait
		// at once.
		gameFrame.bidSelected = -1;
		for (int i = 0; i < 5; i++) {
			// Pass is always allowed. A contract is allowed only if it is strictly above the
			// taker's.
			gameFrame.bidsButtons[i].setEnabled(i == 0 || i > gameFrame.getTaker().getScore().getContract());
		}
		// Typed digits are read only by the first button's key listener.
		gameFrame.bidsButtons[0].requestFocusInWindow();
		Game.waitUntil(() -> gameFrame.bidSelected >= 0);
		// The buttons are disabled again so clicks between bids are ignored.
		for (int i = 0; i < 5; i++) gameFrame.bidsButtons[i].setEnabled(false);
		return gameFrame.bidSelected;
	}

	public void chooseDeclarations() {
		int poignee = getHand().hasPoignee();

		if (poignee > 0) getScore().getDeclarations().setPoignee(poignee);
	}

	public void manageChien(Chien chien) {
		getChien(chien);
		getScore().setEcart(makeEcart());
	}

	/** Shows the 24 cards, waits for the six cards put aside and OK, and keeps the 18 others. */
	public Chien makeEcart() {
		gameFrame.displayHand(getHand());
		// This must follow displayHand, which enables every card it shows.
		getHand().disableUnecartableCards();
		gameFrame.displayEcart();
		// This blocks until the OK button sets endEcart.
		Game.waitUntil(() -> gameFrame.getEndEcart());
		getHand().enableCards();
		getHand().updateAfterEcart();
		gameFrame.displayHand(getHand());
		return gameFrame.getEcart();
	}

	/** A human has no strategy to choose. */
	public void chooseStrategy() {
	}

	/** Enables the legal cards only and waits for a click on one of them. */
	public Card playCard(int turn, int order, Game game) {
		// Only the legal cards for this order in the trick stay clickable.
		getHand().disableUnplayableCards(order, game.getTrick(turn), turn);
		game.played = false;
		game.cardWanted = true;
		Game.waitUntil(() -> game.played);
		getHand().enableCards();
		Card card = game.cardSelected;
		try {
			card.setState(LorbeTo.PLAYED);
		} catch (PropertyVetoException e) {
			e.printStackTrace();
		}
		return card;
	}
}

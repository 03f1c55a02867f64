/*
 * Mirrors on a remote player's board a deal whose moves are decided elsewhere, rebuilding the
 * shared Game state from plain names and color/value pairs. Other players are found by name and
 * cards by color and value in the one 78-card deck, so the same Card objects, with their images
 * and click listeners, are reused throughout. The local player's choices come from HumanPlayer's
 * blocking waits and go back as "color|value" strings. initGraphicalElements and initPlayers must
 * run before initGame, because resetTricks touches the panes and every player's score.
 */
package lorbeto.tarot;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.beans.PropertyVetoException;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import lorbeto.LorbeTo;
import lorbeto.tarot.ai.ComputerPlayer;
import lorbeto.tarot.ai.Informations;
import lorbeto.tarot.cards.Card;
import lorbeto.tarot.cards.Cards;
import lorbeto.tarot.cards.Chien;
import lorbeto.tarot.cards.Hand;
import lorbeto.tarot.cards.Trick;

/**
 * The board of a remote player, driven line by line by the host through the Client. The local
 * player sits at the bottom and chooses as the HumanPlayer does; the others are shown by name.
 */
public class ClientGame extends Game {

	/**
	 * Picked by seat index, not by orientation, so each seat keeps its avatar whatever the
	 * rotation.
	 */
	private static final String[] AVATARS = {"luxus", "funny", "tuxa", "sleepy"};
	// Cells and weights of the names and avatars, by orientation: south, east, north, west
	private static final int[][] NAMES_CELLS = {{4, 6, 0, 3}, {6, 4, 0, 0}, {4, 2, 0, 3}, {2, 4, 0, 3}};
	/**
	 * Each row holds gridx, gridy, weightx and weighty in that order, as addToGrid passes them to
	 * buildConstraints.
	 */
	private static final int[][] AVATARS_CELLS = {{4, 5, 0, 17}, {6, 3, 8, 0}, {4, 1, 8, 17}, {2, 3, 8, 17}};

	/** The player of this program. */
	private HumanPlayer localPlayer;

	public ClientGame(LorbeTo lorbeTo) {
		mainFrame = lorbeTo;
		// 78 cards less the six of the chien leave 72, four to a trick, hence 18 tricks.
		tricks = new Trick[18];
		for (int i = 0; i < 18; i++) tricks[i] = new Trick();
		chien = new Chien();
		cards = new Cards();
		informations = new Informations();
		mainFrame.setTitle("LorbeTo - " + LorbeTo.getMessage("Game.multiSubTitle"));
	}

	/** Seats the players, indexed by seat, the player's own seat num at the bottom. */
	public void initPlayers(String[] names, int[] orientations, int[] turns, String[] avatars, int num) {
		players = new Player[4];
		for (int i = 0; i < 4; i++) {
			// Rotates seats so the local player is always orientation 0; with orientations[num] =
			// 2, a seat at 1 gets (1 - 2 + 4) % 4 = 3.
			int orientation = (orientations[i] - orientations[num] + 4) % 4;
			JLabel avatar = new JLabel(new ImageIcon(getClass().getResource("/lorbeto/tux/images/avatars/" + AVATARS[i] + ".gif")));
			// localPlayer is set only when some i equals num, so num must be 0 to 3 or localPlayer
			// and taker stay null.
			if (i == num) players[i] = localPlayer = new HumanPlayer(names[i], orientation, turns[i], avatar, this);
			else players[i] = new ComputerPlayer(names[i], orientation, turns[i], avatar);
		}
		// The local player stands in as taker so setBid has a contract to compare the first bid
		// against.
		taker = localPlayer;
	}

	/** A new deal. */
	public void initGame() {
		resetTricks();
		// resetTricks has just reset every score, so this taker's contract is back to pass.
		taker = localPlayer;
		gameStarted = false;
		firstTurn = true;
		take = false;
		bidsTime = true;
	}

	public void displayNames() {
		namesLabels = new JLabel[4];
		for (int i = 0; i < 4; i++) {
			int orientation = players[i].getOrientation();
			// Stored by orientation, not seat, the index postBid and undisplayTaker use.
			namesLabels[orientation] = new JLabel(players[i].getName(), SwingConstants.CENTER);
			namesLabels[orientation].setFont(new Font(LorbeTo.getLorbeToFont(), Font.BOLD, 16));
			namesLabels[orientation].setForeground(Color.blue);
			// namesScoresLabels is only created by initGraphicalElements, which must run first.
			namesScoresLabels[orientation].setText("  " + players[i].getName());
			addToGrid(namesLabels[orientation], NAMES_CELLS[orientation]);
		}
	}

	public void displayAvatars() {
		avatarsLabels = new JLabel[4];
		for (int i = 0; i < 4; i++) {
			int orientation = players[i].getOrientation();
			avatarsLabels[orientation] = players[i].getAvatar();
			addToGrid(avatarsLabels[orientation], AVATARS_CELLS[orientation]);
		}
	}

	private void addToGrid(JLabel label, int[] cell) {
		constraints.anchor = GridBagConstraints.CENTER;
		LorbeTo.buildConstraints(constraints, cell[0], cell[1], 1, 1, cell[2], cell[3]);
		gridBag.setConstraints(label, constraints);
		gridPanel.add(label);
	}

	private Player player(String name) {
		// The first match wins, so with duplicate names the lower seat is returned; an unknown
		// name gives null, which callers dereference.
		for (int i = 0; i < 4; i++) if (players[i].getName().equals(name)) return players[i];
		return null;
	}

	private Card card(int color, int value) {
		// A linear search over the 78 cards; no match returns null, and callers dereference the
		// result unchecked.
		for (int i = 0; i < 78; i++) {
			if (cards.getCard(i).getColor() == color && cards.getCard(i).getValue() == value) return cards.getCard(i);
		}
		return null;
	}

	/** A card as the host reads it: color|value. */
	private static String cardString(Card card) {
		// A card of color 2 and value 14 gives "2|14".
		return card.getColor() + "|" + card.getValue();
	}

	public void setHand(int[] colors, int[] values) {
		Hand hand = new Hand();
		try {
			for (int i = 0; i < colors.length; i++) {
				// colors and values are read in pairs, so values must be at least as long as
				// colors.
				Card card = card(colors[i], values[i]);
				// A veto stops the loop at this card; the hand still goes to the player with the
				// cards set before it.
				card.setState(LorbeTo.IN_HAND);
				card.setOwner(localPlayer);
				hand.setCard(i, card);
			}
		} catch (PropertyVetoException e) {
			e.printStackTrace();
		}
		localPlayer.setHand(hand);
	}

	public void displayPlayerHand() {
		displayHand(localPlayer.getHand());
	}

	public void displayArrow(String name) {
		displayArrow(player(name).getOrientation());
	}

	public int chooseBid() {
		return localPlayer.chooseContract();
	}

	/** A bid as the host kept it: a bid above the taker's makes a new taker. */
	public void setBid(String name, int bid) {
		Player player = player(name);
		// Only a strictly higher bid changes the taker: over a small (1), a guard (2) makes a new
		// taker, while an equal bid or a pass keeps the old one.
		if (bid > taker.getScore().getContract()) taker = player;
		player.getScore().setContract(bid);
		displayBid(player.getOrientation(), bid);
	}

	public void setChien(int[] colors, int[] values) {
		chien = new Chien();
		// The deck's own cards are reused; their state and owner are left as they are.
		for (int i = 0; i < colors.length; i++) chien.setCard(i, card(colors[i], values[i]));
	}

	public void displayChienFrame() {
		// Expects exactly six cards in the chien, as setChien must have filled indexes 0 to 5.
		for (int i = 0; i < 6; i++) {
			JLabel image = chien.getCard(i).getImage();
			image.setBounds(4 + chienCardWidth * i, 10, 79, 123);
			chienPane.add(image, i);
		}
		chienPanel.add(chienPane);
		chienContainer.add(chienPanel);
		// chienFrame is modal, so this call blocks until undisplayChienFrame hides it.
		chienFrame.setSize((int) (0.38 * mainFrame.getDimension().width), (int) (0.38 * mainFrame.getDimension().height));
		chienFrame.setVisible(true);
	}

	public void undisplayChienFrame() {
		// Removing the panes lets the next displayChienFrame add them again.
		chienContainer.remove(chienPanel);
		chienPanel.remove(chienPane);
		chienFrame.setVisible(false);
	}

	/** The local player takes the chien and makes the ecart; returns the 18 cards kept. */
	public String[] manageChien() {
		// Blocks until the ecart's OK button is pressed; indexes 0 to 17 are then read as the hand
		// kept.
		localPlayer.manageChien(chien);
		String[] hand = new String[18];
		for (int i = 0; i < 18; i++) hand[i] = cardString(localPlayer.getHand().getCard(i));
		return hand;
	}

	/** The card the local player clicks, only the legal ones being enabled. */
	public String playCard(int trick, int order) {
		// HumanPlayer reads the legal cards from tricks[trick], so each earlier card of this trick
		// must already have gone through displayCard.
		return cardString(localPlayer.playCard(trick, order, this));
	}

	/** Shows a played card and files it in its trick, which the legal cards are read from. */
	public void displayCard(int trick, int color, int value, String name) {
		Card card = card(color, value);
		Player player = player(name);
		card.setOwner(player);
		// Filing the card here is what lets the local player's legal cards be worked out later.
		tricks[trick].addCard(card);
		displayCard(card.getImage().getIcon(), player.getOrientation());
	}

	public void undisplayCardPlayed(int color, int value) {
		undisplayCardPlayed(card(color, value));
	}

	/** The winner of the trick plays first. */
	public void reorganizePlayers(int turnToPlay) {
		try {
			// With turnToPlay 2, the player at turn 2 becomes 0 and the one at 1 becomes 3, so the
			// winner leads.
			for (int i = 0; i < 4; i++) players[i].setTurnToPlay((players[i].getTurnToPlay() - turnToPlay + 4) % 4);
		} catch (PropertyVetoException e) {
			e.printStackTrace();
		}
	}

	public void updateTakerDefenceScores(int trickNumber, float takerPoints, float defence) {
		// A trick number of 0 leaves the shown number as it was.
		if (trickNumber != 0) trickNumberLabel.setText(Integer.toString(trickNumber));
		takerPointsLabel.setText(Float.toString(takerPoints));
		defencePointsLabel.setText(Float.toString(defence));
	}

	public void displayScores(String[] names, int[] points) {
		for (int i = 0; i < names.length; i++) {
			Player player = player(names[i]);
			player.setPoints(points[i]);
			// The score labels are indexed by orientation, hence the lookup through the player.
			pointsScoresLabels[player.getOrientation()].setText(points[i] + " ");
		}
	}

	private JLabel addScoreLabel(String text, int x, int y, int width, int weightx, int weighty) {
		JLabel label = new JLabel(text);
		// Reuses the board's shared constraints, so the anchor left by earlier calls still
		// applies.
		LorbeTo.buildConstraints(constraints, x, y, width, 1, weightx, weighty);
		scoreBag.setConstraints(label, constraints);
		scorePanel.add(label);
		return label;
	}

	/** The score window of the deal, with the figures the host computed. */
	public void displayScoreFrame(int takerContract, String takerName, int takerBoutsCount, int takerPointsNeeded,
			float takerPoints, boolean won, int gain, int petitLast, int poignee, int chelem, String scoreMsg, int points) {
		String pointsMsg = " " + LorbeTo.getMessage("Game.points");
		// Contracts 1 to 4 map to buttons 0 to 3; a pass (0) has no button here.
		contractsButtons[takerContract - 1].setSelected(true);
		takerLabel = addScoreLabel(takerName, 1, 0, 1, 0, 0);
		boutsCountLabel = addScoreLabel(Integer.toString(takerBoutsCount), 1, 1, 1, 0, 0);
		contractLabel = addScoreLabel(takerPointsNeeded + pointsMsg, 1, 2, 1, 0, 0);
		pointsRealizedLabel = addScoreLabel(takerPoints + pointsMsg, 1, 3, 1, 0, 0);
		gainLabel = addScoreLabel((won ? gain : -gain) + pointsMsg, 1, 4, 1, 0, 0);
		petitLastLabel = addScoreLabel(petitLast + pointsMsg, 1, 5, 1, 0, 0);
		poigneeLabel = addScoreLabel(poignee + pointsMsg, 1, 6, 1, 0, 0);
		chelemLabel = addScoreLabel(chelem + pointsMsg, 1, 7, 1, 0, 0);
		scoreLabel = addScoreLabel(scoreMsg + pointsMsg, 1, 8, 3, 0, 14);
		// The smiley is happy when the local player's side won: the taker winning, or a defender
		// seeing the taker lose.
		String smiley = won == localPlayer.isAttacker() ? "  :-)" : "  :-(";
		resultLabel = addScoreLabel(LorbeTo.getMessage(won ? "Game.gameWon" : "Game.gameLost") + smiley, 1, 9, 2, 0, 12);
		resultLabel.setForeground(won ? Color.red : Color.blue);
		takerScoreLabel = addScoreLabel(takerName + " : ", 0, 11, 1, 30, 0);
		takerScoreLabel.setForeground(Color.red);
		takerScoreLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		// With points 40 and won true this reads "( 3 * 40 ) = + 120", and each defender gets " -
		// 40"; with points -40 and won false, "( 3 * -40 ) = -120" and " + 40".
		takerScorePointsLabel = addScoreLabel("( 3 * " + points + " ) = " + (won ? "+ " : "") + (3 * points) + pointsMsg, 1, 11, 1, 30, 0);
		int defender = 0;
		for (int i = 0; i < 4; i++) {
			// The taker is recognised by name and skipped, so the other three fill defender rows
			// 10 to 12.
			if (players[i].getName().equals(takerName)) continue;
			defendersLabels[defender] = addScoreLabel(players[i].getName() + " : ", 2, 10 + defender, 1, defender == 0 ? 15 : 0, 4);
			defendersLabels[defender].setForeground(Color.blue);
			defendersLabels[defender].setHorizontalAlignment(SwingConstants.RIGHT);
			defendersPointsLabels[defender] = addScoreLabel(won ? " - " + points + pointsMsg : " + " + (-points) + pointsMsg, 3, 10 + defender, 1, defender == 0 ? 25 : 0, 0);
			defender++;
		}
		scoreFrame.pack();
		scoreFrame.setSize((int) (0.68 * mainFrame.getDimension().width), (int) (0.85 * mainFrame.getDimension().height));
		// scoreFrame is modal, so this blocks until a choice button hides it and sets end and
		// exit.
		scoreFrame.setVisible(true);
		// exit is read only after the choice has been made, so choosing quit closes the program
		// here.
		if (exit) mainFrame.quit();
	}
}

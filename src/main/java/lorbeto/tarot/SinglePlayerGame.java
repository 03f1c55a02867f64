/*
 * Runs a four-seat tarot game on one machine, with one human at seat 0 and three computer players,
 * or four computer players in AUTO mode. The constructor builds the shared tricks, chien, cards
 * and informations objects, seats the players and draws them. run then loops over deals: it deals
 * and bids until someone takes, handles the chien, plays 18 tricks with each trick's winner
 * rotated to lead, and scores through displayScoreFrame before updating the running totals. Seat
 * order lives in the players array, which reorganizePlayers rebuilds after each trick so that the
 * next leader sits at index 0, while orientation keeps each player's screen position.
 */
package lorbeto.tarot;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyVetoException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import lorbeto.LorbeTo;
import lorbeto.tarot.ai.ComputerPlayer;
import lorbeto.tarot.ai.Informations;
import lorbeto.tarot.cards.Card;
import lorbeto.tarot.cards.Cards;
import lorbeto.tarot.cards.Chien;
import lorbeto.tarot.cards.Trick;

public class SinglePlayerGame extends Game implements Runnable {

	/**
	 * Holds the winner of the latest trick during play and, after the deal loop ends, the player
	 * with the most points.
	 */
	Player winner;
	private String[] defaultNames;
	private Icon[] defaultAvatars;
	/**
	 * Compared only against LorbeTo.AUTO; any other value seats one human.
	 */
	private int mode;

	// constructeur
	public SinglePlayerGame(LorbeTo lorbeTo, int mode) {
		super();
		this.mode = mode;

		players = new Player[4];
		
		// One Trick per trick of a deal, indexed 0 to 17 by run and cleared by resetTricks after
		// each deal.
		tricks = new Trick[18]; 
		for (int i = 0; i < 18; i++) {
			tricks[i] = new Trick();
		}
				
		chien = new Chien();
		
		cards = new Cards();
			
		informations = new Informations();
		
		// Names and avatars are indexed by seat, so seat 0 gets the first entry whether or not it
		// is human.
		defaultNames = new String[4];
		defaultNames[0] = "You"; //name of first player hard coded !
		defaultNames[1] = "Bruno";
		defaultNames[2] = "Lola";
		defaultNames[3] = "Nina";
		//TODO get localized default names
		
		defaultAvatars = new Icon[4];
		defaultAvatars[0] = new ImageIcon(getClass().getResource("/lorbeto/tux/images/avatars/luxus.gif"));
		defaultAvatars[1] = new ImageIcon(getClass().getResource("/lorbeto/tux/images/avatars/funny.gif"));
		defaultAvatars[2] = new ImageIcon(getClass().getResource("/lorbeto/tux/images/avatars/tuxa.gif"));
		defaultAvatars[3] = new ImageIcon(getClass().getResource("/lorbeto/tux/images/avatars/sleepy.gif"));
		
		mainFrame = lorbeTo;
		
		initGraphicalElements();
				
        String subTitle = LorbeTo.getMessage("Game.singleSubTitle");
        mainFrame.setTitle("LorbeTo - " + subTitle);

        // AUTO mode: computer players only
        int humanPlayersCount = 0;
        // Any other mode seats exactly one human, at index 0.
        if (mode != LorbeTo.AUTO) humanPlayersCount = 1;
        
        // Humans take the low seats and computers the rest: with one human, seat 0 is a
        // HumanPlayer and seats 1 to 3 are ComputerPlayers; in AUTO mode all four are
        // ComputerPlayers.
        initializeHumanPlayers(humanPlayersCount);
        initializeComputerPlayers(4 - humanPlayersCount);
        
        displayPlayers();
	} //end constructor

	// runnable method - main game loop
	public void run() {
		// end is tested only at the top of each deal, so a deal in progress always finishes before
		// the loop stops.
		end = false;
		exit = false;
		while (!end) {
			gameStarted = false;
			firstTurn = true;
			take = false;
			bidsTime = true;
			
			// A fresh informations object for each deal, fed one trick at a time by update below.
			informations = new Informations();	
			
			// Seeds taker with seat 0 so chooseBid has a contract to compare the first bid
			// against.
			taker = players[0];
			
			while (!take) {
				// Each pass of this loop is a full redeal followed by one bid from each of the
				// four seats in array order.
				cards.deal(players, chien);
				// The hand is shown only when a human is seated. In AUTO mode the first deal shows
				// none.
				if (!firstTurn || mode != LorbeTo.AUTO) {
					for (int i = 0; i < 4; i++) { 
						if (players[i].isHuman()) {
							// On a redeal the previous hand is removed before the new one is
							// shown.
							if (!firstTurn) undisplayHand(); 
							displayHand(players[i].getHand()); 
						}
					}
				}
				else displayHand(null);
				for (int j = 0; j < 4; j++) { 
					displayArrow(players[j].getOrientation());
					chooseBid(j);
				}	
				// The deal and the bidding repeat while take is still false after postBid.
				pause();
				postBid();
			}
			
			if (taker.getScore().showChien()) {
				displayChienFrame();
				taker.manageChien(chien);
			}
			
			// With a guard without, the chien is set as the taker's ecart.
			if (taker.getScore().getContract() == LorbeTo.GUARD_WITHOUT) taker.getScore().setEcart(chien);
			
			taker.chooseStrategy();
			
			// gameStarted becomes true only after bidding and the chien are settled, and it is
			// reset at the start of each deal.
			gameStarted = true;
					
			redisplayArrow();

			int i = 0, j = 0;
			
			for (i = 0; i < 18; i++) {
				played = false;
				
				// The first trick builds the score display; later ones update it with i + 1, so
				// the second trick shows as 2.
				if (i == 0) displayTakerDefenceScores();
				else updateTakerDefenceScores(i + 1);

				displayCardsBacks();
				displayArrow(players[0].getOrientation());

				pause();

				// Players play in array order, and reorganizePlayers has put the previous trick's
				// winner at index 0, so the leader plays first.
				for (j = 0; j < 4; j++) {
					// Declarations are chosen only while the first trick is being played.
					if (i == 0) players[j].chooseDeclarations();
					Card card = players[j].playCard(i, j, this);
					// The card's slot in the trick is its play order j, not the player's seat.
					tricks[i].setCard(j, card);
					if (players[j].isHuman()) undisplayCardPlayed(card); 
					displayCard(tricks[i].getCard(j).getImage().getIcon(), players[j].getOrientation());
					// The arrow moves on to the next player except after the fourth card.
					if (j < 3) displayArrow(players[j+1].getOrientation());
					pause();
				}

				winner = tricks[i].getMaster();

				// Rotating the array makes the trick's winner lead trick i + 1.
				reorganizePlayers(winner);
				
				informations.update(tricks[i]);
				
				// A trick's points go whole to one side: to the taker's score when the taker wins
				// it, to defencePoints otherwise; bouts are counted only for the taker.
				if (winner.equals(taker)) {
					taker.getScore().addPoints(tricks[i].pointsCount());
					try { if (tricks[i].getBoutsCount() > 0) 
						taker.getScore().setBoutsCount(taker.getScore().getBoutsCount() + tricks[i].getBoutsCount()); 
					} catch (PropertyVetoException e) { e.printStackTrace(); }
					// Index 17 is the last of the 18 tricks.
					if (i == 17 && tricks[i].hasPetit()) taker.getScore().setPetitLast(true);
				}
				else defencePoints += tricks[i].pointsCount();
				
				// The excuse adjustment runs after this trick's points are added, so it corrects a
				// total that already includes them.
				if (tricks[i].hasExcuse()) manageExcuse(i, winner);
			}//end of one game ie 18 tricks

			displayCardsBacks();
			undisplayArrow();
			
			// Under a guard against the chien's points go to the defence. Under every other contract
			// they go to the taker.
			if (taker.getScore().getContract() != LorbeTo.GUARD_AGAINST) { taker.getScore().addChienPoints(); }
			else { defencePoints += chien.pointsCount(); }

			// Passing 0 leaves the trick label as it is and refreshes both point totals after the
			// chien is counted.
			updateTakerDefenceScores(0);

			// Returns the deal's signed score from the taker's side; it is negative when the taker
			// lost.
			int points = displayScoreFrame();
			
			// mise à jour des points des joueurs
			taker.setPoints(taker.getPoints() + (3 * points));
			for (i = 0; i < 4; i++) {
				if (!players[i].equals(taker)) { players[i].setPoints(players[i].getPoints() - points); }
			}
			
			undisplayTakerDefenceScores();
			
			displayScores();
			
			undisplayTaker();
			
			resetTricks();
			
		}//end of one deal
		
		winner = getGameWinner();
		System.out.println("And the winner is... " + winner.getName());
		
		pause();
		
		if (exit) mainFrame.quit();
		
		undisplayGameFrame();
		mainFrame.displayMenu();
		
	}

	/**
	 * Scans all four players for the highest running total. The strict comparison keeps the
	 * earlier array position on a tie, so if every total is 0 the player at index 0 wins.
	 */
	public Player getGameWinner() {
		Player winner = players[0];
		int max = players[0].getPoints();
		for (int i = 1; i < 4; i++) {
			if (players[i].getPoints() > max) {
				max = players[i].getPoints();
				winner = players[i];
			}
		}
		return winner;
	}

	/**
	 * Fills seats 0 to humanPlayersCount - 1; of the two player types, only HumanPlayer is given
	 * this game.
	 */
	private void initializeHumanPlayers(int humanPlayersCount) {
		
		for (int i = 0; i < humanPlayersCount; i++) {
			players[i] = new HumanPlayer(defaultNames[i], i, i, new JLabel(defaultAvatars[i]), this); 
		}
		
	}

	/**
	 * Fills the last computerPlayersCount seats up to seat 3, so each seat is filled once when the
	 * two counts add up to 4.
	 */
	private void initializeComputerPlayers(int computerPlayersCount) {
		
		for (int i = 4 - computerPlayersCount; i < 4; i++) {
			players[i] = new ComputerPlayer(defaultNames[i], i, i, new JLabel(defaultAvatars[i]));
		}
		
	}

	/**
	 * Asks the player at index for a contract and returns it as recorded, which is PASS when it
	 * did not beat the taker's contract. A higher bid makes that player the new taker.
	 */
	private int chooseBid(int index) {
		
		int bid = players[index].chooseContract();

		// A bid that is equal to or lower than the current contract is stored and shown as a pass.
		if (bid > taker.getScore().getContract()) {
			taker = players[index];
			taker.getScore().setContract(bid);
		}
		else {
			bid = LorbeTo.PASS;
			players[index].getScore().setContract(bid);
		}
	
		KeyListener[] listeners = bidsButtons[0].getKeyListeners();
        for (int j = 0; j < listeners.length; j++) {
            bidsButtons[0].removeKeyListener(listeners[j]);
            bidsButtons[0].addKeyListener(new KeyAdapter() {
                public void keyTyped(KeyEvent e) {
                	setBidSelected(e.getKeyChar());
                }
            });
        }

        // The displayed bid is the stored one, so a losing bid shows as a pass.
        displayBid(players[index].getOrientation(), bid);
		
		return bid;
	}

	/**
	 * Shifts every turn number so that first gets turn 0, then rebuilds players indexed by the new
	 * turn. Example: first has turn 2, so difference is -2; a player at turn 1 gets -1, which
	 * becomes 3 after adding 4, and a player at turn 3 gets 1. Java's % keeps the sign of the left
	 * operand, so the correction is needed. Nothing changes when first already has turn 0.
	 */
	void reorganizePlayers(Player first) {
		if (first.getTurnToPlay() != 0) {
			int difference = 0 - first.getTurnToPlay();
			int newTurn;
			Player[] newArray = new Player[4];
			try {
				for (int i = 0; i <= 3; i++) {
					newTurn = (players[i].getTurnToPlay() + difference) % 4;
					if (newTurn < 0) newTurn += 4;
					players[i].setTurnToPlay(newTurn);
					newArray[newTurn] = players[i];
				}
			} catch (PropertyVetoException e) { e.printStackTrace(); }
			players = newArray;
		}
	}
	
	/**
	 * Moves 4.5 points and one bout between the taker and the defence after a trick that holds the
	 * excuse, depending on who won the trick, whether card 56 is the taker's and whether it is the
	 * last trick.
	 */
	private void manageExcuse(int trickNumber, Player winner) {
		try {
			if (winner.equals(taker)) {
				// When the taker wins, the transfer to the defence happens before the last trick
				// if card 56 is not the taker's, and at trick 17 if card 56 is the taker's and no
				// chelem was declared.
				if ((trickNumber != 17 && !cards.getCard(56).getOwner().equals(taker)) || (trickNumber == 17 && !taker.getScore().getDeclarations().getChelem() && cards.getCard(56).getOwner().equals(taker))) {
					taker.getScore().setPoints(taker.getScore().getPoints() - 4.5f);
					defencePoints += 4.5;
					taker.getScore().setBoutsCount(taker.getScore().getBoutsCount() - 1);
					//TODO display info in right frame
				}
			}
			else { 
				// When the defence wins a trick with the excuse in it and card 56 belongs to the
				// taker, the taker gets 4.5 points and one bout back, except at the last trick
				// without a chelem.
				if (cards.getCard(56).getOwner().equals(taker) && (trickNumber != 17 || taker.getScore().getDeclarations().getChelem())) {
					taker.getScore().setPoints(taker.getScore().getPoints() + 4.5f);
					defencePoints -= 4.5;
					taker.getScore().setBoutsCount(taker.getScore().getBoutsCount() + 1);
					//TODO display info in right frame
				}
			}
		} catch (PropertyVetoException e) { e.printStackTrace(); }
	}
	
	private void managePetit(Player winner) {
		try {
			if (!cards.getCard(57).getOwner().equals(taker) && !winner.equals(taker)) {
				taker.getScore().setPoints(taker.getScore().getPoints() - 4);
				taker.getScore().setBoutsCount(taker.getScore().getBoutsCount() - 1);
			}
			else { taker.getScore().setPetitLast(true); }
		} catch (PropertyVetoException e) { e.printStackTrace(); }
	}

	// method to display scores
	public void displayScores() {
		// Labels are indexed by orientation, not array position, because players is reordered
		// after every trick.
		for (int i = 0; i <= 3; i++) {
			pointsScoresLabels[players[i].getOrientation()].setText(Integer.toString(players[i].getPoints()));
		}
		playersScores.revalidate();
		playersScores.repaint();
	}

	// method to display the players' names
	public void displayNames() {
		
		// Each name label has the same first grid coordinate as the avatar of the same index in
		// displayAvatars and the next value on the second coordinate, so the name sits beside its
		// avatar.
		namesLabels = new JLabel[4];
		
		int weighty = 3;

		for (int i = 0; i <= 3; i++) {
			String name = players[i].getName();
			namesLabels[i] = new JLabel(name);
			namesLabels[i].setHorizontalAlignment(JLabel.CENTER);
			namesScoresLabels[i].setText("  " + name);
			// Running totals start at 0 here; displayScores overwrites them after each deal.
			pointsScoresLabels[i].setText("0 ");
		}
	
		constraints.anchor = GridBagConstraints.CENTER;
		LorbeTo.buildConstraints(constraints, 4, 2, 1, 1, 0, weighty);
		gridBag.setConstraints(namesLabels[2], constraints);
		
		LorbeTo.buildConstraints(constraints, 2, 4, 1, 1, 0, weighty);
		gridBag.setConstraints(namesLabels[3], constraints);
		
		LorbeTo.buildConstraints(constraints, 6, 4, 1, 1, 0, 0);
		gridBag.setConstraints(namesLabels[1], constraints);
		
		LorbeTo.buildConstraints(constraints, 4, 6, 1, 1, 0, weighty);
		gridBag.setConstraints(namesLabels[0], constraints);
		
		for (int i = 0; i <= 3; i++) {
			gridPanel.add(namesLabels[i]);
			namesLabels[i].setFont(new Font(LorbeTo.getLorbeToFont(), Font.BOLD, 16));
			namesLabels[i].setForeground(Color.blue);
			namesScoresLabels[i].setFont(new Font(LorbeTo.getLorbeToFont(), Font.BOLD, 12));
			namesScoresLabels[i].setForeground(Color.blue);
			pointsScoresLabels[i].setFont(new Font(LorbeTo.getLorbeToFont(), Font.PLAIN, 11));
		}

	}

	// method to display the players' avatars
	public void displayAvatars() {

		avatarsLabels = new JLabel[4];
		
		int weightx = 8;
		int weighty = 17;

		for (int i = 0; i <= 3; i++) {
			// The avatar labels are taken from the players themselves, so this runs after both
			// initialize methods.
			avatarsLabels[i] = players[i].getAvatar();
		}

		constraints.anchor = GridBagConstraints.CENTER;
		LorbeTo.buildConstraints(constraints, 4, 1, 1, 1, weightx, weighty);
		gridBag.setConstraints(avatarsLabels[2], constraints);
		
		LorbeTo.buildConstraints(constraints, 2, 3, 1, 1, weightx, weighty);
		gridBag.setConstraints(avatarsLabels[3], constraints);
		
		LorbeTo.buildConstraints(constraints, 6, 3, 1, 1, weightx, 0);
		gridBag.setConstraints(avatarsLabels[1], constraints);
		
		LorbeTo.buildConstraints(constraints, 4, 5, 1, 1, 0, weighty);
		gridBag.setConstraints(avatarsLabels[0], constraints);
		
		for (int i = 0; i <= 3; i++) {
			gridPanel.add(avatarsLabels[i]);
		}
	}
	
	/**
	 * A trickNumber of 0 keeps the trick label unchanged and refreshes only the taker's score and
	 * defencePoints.
	 */
	private void updateTakerDefenceScores(int trickNumber) {
		if (trickNumber != 0) trickNumberLabel.setText(Integer.toString(trickNumber));
		takerPointsLabel.setText(Float.toString(taker.getScore().getPoints()));
		defencePointsLabel.setText(Float.toString(defencePoints));
	}

	// display chien window
	public void displayChienFrame() {
		// With no human in AUTO mode, the chien is not shown.
		if (mode == LorbeTo.AUTO) return;
		JLabel[] chienCards = new JLabel[6];
		for(int i = 0; i < 6; i++) { 
			chienCards[i] = chien.getCard(i).getImage(); 

			// Card i starts at x = 4 + chienCardWidth * i, so with a width of 80 card 2 would
			// start at 164; for i == 0 this branch gives the same 4 as the formula.
			if (i == 0) chienCards[i].setBounds(4, 10, 79, 123);
			else
				chienCards[i].setBounds(4 + chienCardWidth * i, 10, 79, 123);
			chienPane.add(chienCards[i], i);
		}
		LorbeTo.buildConstraints(constraints, 0, 0, 1, 1, 100, 85);
		chienBag.setConstraints(chienPane, constraints);

		chienPanel.add(chienPane);
		chienContainer.add(chienPanel);

		chienFrame.pack();

		// dimension de la fenêtre :
		int chienFrameWidth = new Float(0.38 * mainFrame.getDimension().getWidth()).intValue();
		// The 38% size is set after pack, so it replaces the packed size.
		int chienFrameHeight = new Float(0.38 * mainFrame.getDimension().getHeight()).intValue();
		chienFrame.setSize(chienFrameWidth, chienFrameHeight);
		
		chienFrame.setModal(true);
		// As a modal dialog, setVisible(true) blocks this thread until the dialog is hidden, so
		// run calls manageChien only after that.
		chienFrame.setVisible(true);
		chienFrame.revalidate();
		chienFrame.repaint();
	}

	// undisplay chien window
	public void undisplayChienFrame() {
		// Same AUTO mode rule as displayChienFrame, so that nothing is removed that was never added.
		if (mode == LorbeTo.AUTO) return;
		// Removes the components in the reverse order of displayChienFrame's adds.
		chienContainer.remove(chienPanel);
		chienPanel.remove(chienPane);
		System.gc();
		chienFrame.setModal(false);
		chienFrame.setVisible(false);
		chienFrame.revalidate();
		chienFrame.repaint();
	}

	// display end of game score window
	public int displayScoreFrame() {
		// Computes the deal's score, fills the score panel with each term and the result, shows it
		// modally and returns points, which are negative when the taker lost.
		String pointsMsg = " " + LorbeTo.getMessage("Game.points");
		// The int cast drops fractional points before the comparison: 40.5 against 41 gives 40 -
		// 41 = -1, a loss.
		int gain = (int)taker.getScore().getPoints() - taker.getScore().pointsNeeded();
		boolean won = gain >= 0;
		if(!won) gain = -gain;
		int petitLast = 0;
		if (taker.getScore().getPetitLast()) petitLast = 10;
		int poignee = 10 * taker.getScore().getDeclarations().getPoignee();
		int chelem = 0;
		if (taker.getScore().getDeclarations().getChelem()) chelem = 200;
		// The contract also indexes contractsButtons as contract - 1 below, so contract values
		// start at 1.
		int coef = LorbeTo.getCoefficient(taker.getScore().getContract());
		if (!won) petitLast = -petitLast;
		// Worked example with a coefficient of 2: 50 points against 41 needed gives gain 9, petit
		// last gives 10, no poignee or chelem, so (25 + 9 + 10) * 2 = 88. When the deal is lost,
		// the whole total is negated, so poignee and chelem count for the defence; petitLast is
		// negated first, so that it still counts for the taker who made it.
		int points = ((25 + gain + petitLast) * coef) + poignee + chelem;
		// Lost example with coefficient 1 and nothing else: 35 against 41 gives gain 6, so points
		// become -(25 + 6) = -31.
		if (!won) points = -points;
		
		contractsButtons[taker.getScore().getContract() - 1].setSelected(true);

		LorbeTo.buildConstraints(constraints, 1, 0, 1, 1, 0, 0);
		takerLabel = new JLabel(taker.getName());
		scoreBag.setConstraints(takerLabel, constraints);
		scorePanel.add(takerLabel);
		
		LorbeTo.buildConstraints(constraints, 1, 1, 1, 1, 0, 0);
		boutsCountLabel = new JLabel(Integer.toString(taker.getScore().getBoutsCount()));
		scoreBag.setConstraints(boutsCountLabel, constraints);
		scorePanel.add(boutsCountLabel);

		LorbeTo.buildConstraints(constraints, 1, 2, 1, 1, 0, 0);
		contractLabel = new JLabel(taker.getScore().pointsNeeded() + pointsMsg);
		scoreBag.setConstraints(contractLabel, constraints);
		scorePanel.add(contractLabel);
		
		LorbeTo.buildConstraints(constraints, 1, 3, 1, 1, 0, 0);
		pointsRealizedLabel = new JLabel(taker.getScore().getPoints() + pointsMsg);
		scoreBag.setConstraints(pointsRealizedLabel, constraints);
		scorePanel.add(pointsRealizedLabel);
		
		LorbeTo.buildConstraints(constraints, 1, 4, 1, 1, 0, 0);
		if (won) gainLabel = new JLabel(gain + pointsMsg);
		else { gainLabel = new JLabel(-gain + pointsMsg); }
		scoreBag.setConstraints(gainLabel, constraints);
		scorePanel.add(gainLabel);
		
		LorbeTo.buildConstraints(constraints, 1, 5, 1, 1, 0, 0);
		petitLastLabel = new JLabel(petitLast + pointsMsg);
		scoreBag.setConstraints(petitLastLabel, constraints);
		scorePanel.add(petitLastLabel);
		
		LorbeTo.buildConstraints(constraints, 1, 6, 1, 1, 0, 0);
		poigneeLabel = new JLabel(poignee + pointsMsg);
		scoreBag.setConstraints(poigneeLabel, constraints);
		scorePanel.add(poigneeLabel);
		
		LorbeTo.buildConstraints(constraints, 1, 7, 1, 1, 0, 0);
		chelemLabel = new JLabel(chelem + pointsMsg);
		scoreBag.setConstraints(chelemLabel, constraints);
		scorePanel.add(chelemLabel);
		
		LorbeTo.buildConstraints(constraints, 1, 8, 3, 1, 0, 14);
		String scoreMsg = "";
		if (!won) scoreMsg += " - ";
		scoreMsg += " ( ( 25 + " + gain + " + " + petitLast + " ) * " + coef +	" ) + ";
		scoreMsg += poignee + "  + " + chelem + " = " + points;
		scoreLabel = new JLabel(scoreMsg + pointsMsg);
		scoreBag.setConstraints(scoreLabel, constraints);
		scorePanel.add(scoreLabel);
		
		LorbeTo.buildConstraints(constraints, 1, 9, 2, 1, 0, 12);
		String msg;
		Color msgColor;
		if (won) { msg = LorbeTo.getMessage("Game.gameWon"); msgColor = Color.red; }
		else { msg = LorbeTo.getMessage("Game.gameLost"); msgColor = Color.blue; }
		// In AUTO mode every player is a computer, so the message gets no smiley. Otherwise it is
		// chosen from the first human found in the current seat order.
		if (mode != LorbeTo.AUTO) {
			for (int i = 0; i < 4; i++) {
				if (players[i].isHuman()) {
					if ((won && players[i].isAttacker()) || (!won && !players[i].isAttacker())) {
						resultLabel = new JLabel(msg + "  :-)");
					}
					else resultLabel = new JLabel(msg + "  :-(");
					// The search stops at the first human, so the smiley depends on that one
					// player's side alone.
					break;
				}
			}
		}
		else resultLabel = new JLabel(msg);
		resultLabel.setForeground(msgColor); 
		resultLabel.setHorizontalAlignment(JLabel.CENTER);
		scoreBag.setConstraints(resultLabel, constraints);
		scorePanel.add(resultLabel);
		
		int weighty = 4;

		LorbeTo.buildConstraints(constraints, 0, 11, 1, 1, 30, 0);
		takerScoreLabel = new JLabel(taker.getName() + " : ");
		takerScoreLabel.setForeground(Color.red);
		takerScoreLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		scoreBag.setConstraints(takerScoreLabel, constraints);
		scorePanel.add(takerScoreLabel);

		LorbeTo.buildConstraints(constraints, 1, 11, 1, 1, 30, 0);
		// Shows the taker's change as 3 * points, which is what run adds to the taker's total.
		String takerPoints = "( 3 * " + points + " ) = ";
		if (won) takerPoints += "+ ";
		takerScorePointsLabel = new JLabel(takerPoints + (3 * points) + pointsMsg);
		scoreBag.setConstraints(takerScorePointsLabel, constraints);
		scorePanel.add(takerScorePointsLabel);
		
		// Each non-attacker gets the next row from 10 on, and only the first such row carries
		// column weight; its sign is opposite to the taker's, showing - points on a won deal and +
		// -points on a lost one.
		int defender = 0;

		for (int i = 0; i < 4; i++) {
			if (!players[i].isAttacker()) {
				if (defender == 0) LorbeTo.buildConstraints(constraints, 2, 10 + defender, 1, 1, 15, weighty);
				else LorbeTo.buildConstraints(constraints, 2, 10 + defender, 1, 1, 0, weighty);
				defendersLabels[defender] = new JLabel(players[i].getName() + " : ");
				defendersLabels[defender].setForeground(Color.blue);
				defendersLabels[defender].setHorizontalAlignment(SwingConstants.RIGHT);
				scoreBag.setConstraints(defendersLabels[defender], constraints);
				scorePanel.add(defendersLabels[defender]);

				if (defender == 0) LorbeTo.buildConstraints(constraints, 3, 10 + defender, 1, 1, 25, 0);
				else LorbeTo.buildConstraints(constraints, 3, 10 + defender, 1, 1, 0, 0);
				if (won) defendersPointsLabels[defender] = new JLabel(" - " + points + pointsMsg);
				else defendersPointsLabels[defender] = new JLabel(" + " + -points + pointsMsg);
				scoreBag.setConstraints(defendersPointsLabels[defender], constraints);
				scorePanel.add(defendersPointsLabels[defender]);
				defender++;
			}
		}
		// adaptation de la taille de la fenêtre scorePanel à son contenu et afficher
		scoreFrame.pack();
		// dimension de la fenêtre :
		int scoreFrameWidth = new Float(0.68 * mainFrame.getDimension().width).intValue();
		// Sized after pack to 68% of the main frame's width and 85% of its height.
		int scoreFrameHeight = new Float(0.85 * mainFrame.getDimension().height).intValue();
		
		scoreFrame.setSize(scoreFrameWidth, scoreFrameHeight);
		scoreFrame.setModal(true);
		// Modal, so the caller waits here until the dialog is hidden, and points are returned only
		// after that.
		scoreFrame.setVisible(true);
		scoreFrame.toBack();
		
		return points;
	}
	
}

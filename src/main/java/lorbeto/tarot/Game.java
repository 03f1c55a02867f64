package lorbeto.tarot;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.util.function.BooleanSupplier;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

import lorbeto.LorbeTo;
import lorbeto.tarot.ai.Informations;
import lorbeto.tarot.cards.Card;
import lorbeto.tarot.cards.Cards;
import lorbeto.tarot.cards.Chien;
import lorbeto.tarot.cards.Hand;
import lorbeto.tarot.cards.Trick;

/**
 * A game of tarot and its board, shared by the single player, host and client games: the players
 * around the trick, the human's hand, the bids, the chien, ecart and score windows.
 */
public abstract class Game {

	/**
	 * The index is the bid: 0 pass up to 4 guard against, as bounded by LorbeTo.PASS and
	 * GUARD_AGAINST in setBidSelected.
	 */
	final static String[] CONTRACTS = {"Game.pass", "Game.small", "Game.guard", "Game.guardWithout", "Game.guardAgainst"};

	// State of the game
	protected Player[] players;
	protected Trick[] tricks;
	protected Chien chien;
	protected Cards cards;
	protected Informations informations;
	protected LorbeTo mainFrame;
	protected Player taker;
	protected float defencePoints;
	/**
	 * These flags are volatile because the Swing event thread sets them while another thread polls
	 * them in waitUntil.
	 */
	protected volatile boolean end, exit, gameStarted, firstTurn, take, bidsTime, played;

	// What the human chooses on the board
	protected volatile int bidSelected = -1;
	protected volatile boolean cardWanted, ecartTime, endEcart;
	protected volatile Card cardSelected;

	// The board
	protected JPanel imagePanel, gridPanel, playersScores, infoPanel, trickPanel, ecartPanel;
	protected GridBagLayout gridBag;
	protected GridBagConstraints constraints;
	protected JLabel[] namesLabels, avatarsLabels, namesScoresLabels, pointsScoresLabels;
	/** One label a orientation, beside the player: its bid, and the arrow when it is its turn. */
	protected JLabel[] bidsLabels;
	/** The card each orientation puts on the trick. */
	protected JLabel[] trickLabels;
	protected JLabel trickNumberLabel, takerPointsLabel, defencePointsLabel;
	protected JButton[] bidsButtons;
	protected JRadioButton[] contractsButtons;
	protected ButtonGroup contractsGroup;
	protected JLayeredPane handPane;
	protected Icon arrowIcon, backIcon;
	/**
	 * The last orientation given, so redisplayArrow can put the arrow back.
	 */
	private int arrowOrientation;

	// The chien window
	protected JDialog chienFrame;
	protected Container chienContainer;
	protected JPanel chienPanel;
	protected JLayeredPane chienPane;
	protected GridBagLayout chienBag;
	/**
	 * This is set in initGraphicalElements and spaces the cards of both the chien and the ecart.
	 */
	protected int chienCardWidth;

	// The score window
	protected JDialog scoreFrame;
	protected JPanel scorePanel;
	protected GridBagLayout scoreBag;
	protected JLabel takerLabel, boutsCountLabel, contractLabel, pointsRealizedLabel, gainLabel, petitLastLabel,
			poigneeLabel, chelemLabel, scoreLabel, resultLabel, takerScoreLabel, takerScorePointsLabel;
	protected JLabel[] defendersLabels, defendersPointsLabels;

	// The ecart
	protected Chien ecart;
	protected JLabel[] ecartCards;
	protected JLayeredPane ecartPane;
	/**
	 * This counts 0 to 6 cards put aside this deal and is reset by resetTricks.
	 */
	protected int ecartCardsCount;
	protected JButton okEcartButton;

	public abstract void displayNames();

	public abstract void displayAvatars();

	public abstract void undisplayChienFrame();

	/**
	 * Builds the board, the chien and the score windows. The cards must exist, their images are
	 * the buttons of the hand.
	 */
	public void initGraphicalElements() {
		imagePanel = mainFrame.getImagePanel();
		Dimension dimension = mainFrame.getDimension();
		gridBag = new GridBagLayout();
		constraints = new GridBagConstraints();
		gridPanel = new JPanel(gridBag);
		gridPanel.setOpaque(false);
		arrowIcon = new ImageIcon(getClass().getResource("/lorbeto/tux/images/arrow.gif"));
		backIcon = new ImageIcon(getClass().getResource("/lorbeto/tux/images/cards/back.gif"));

		// Scores of the players and of the deal, on the left
		JPanel leftPanel = new JPanel();
		leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
		leftPanel.setBackground(LorbeTo.newBlue);
		// There is one row per orientation: the name, then the points.
		playersScores = new JPanel(new GridLayout(4, 2));
		playersScores.setOpaque(false);
		namesScoresLabels = new JLabel[4];
		pointsScoresLabels = new JLabel[4];
		for (int i = 0; i < 4; i++) {
			namesScoresLabels[i] = new JLabel();
			pointsScoresLabels[i] = new JLabel("0 ", SwingConstants.RIGHT);
			playersScores.add(namesScoresLabels[i]);
			playersScores.add(pointsScoresLabels[i]);
		}
		leftPanel.add(playersScores);
		infoPanel = new JPanel(new GridLayout(3, 2));
		infoPanel.setOpaque(false);
		trickNumberLabel = new JLabel();
		takerPointsLabel = new JLabel();
		defencePointsLabel = new JLabel();
		String[] infoCaptions = {"Game.trick", "Game.taker", "Game.defence"};
		JLabel[] infoLabels = {trickNumberLabel, takerPointsLabel, defencePointsLabel};
		for (int i = 0; i < 3; i++) {
			infoPanel.add(new JLabel("  " + LorbeTo.getMessage(infoCaptions[i]) + " : "));
			infoPanel.add(infoLabels[i]);
		}
		// This stays hidden until displayTakerDefenceScores.
		infoPanel.setVisible(false);
		leftPanel.add(infoPanel);
		constraints.anchor = GridBagConstraints.NORTH;
		LorbeTo.buildConstraints(constraints, 0, 0, 1, 9, 0, 0);
		gridBag.setConstraints(leftPanel, constraints);
		gridPanel.add(leftPanel);

		// The bids buttons, on the right; the first one carries the keys
		JPanel bidsPanel = new JPanel(new GridLayout(5, 1, 0, 4));
		bidsPanel.setOpaque(false);
		bidsButtons = new JButton[5];
		// Button i chooses bid i. Buttons stay disabled until chooseContract enables the allowed
		// ones.
		for (int i = 0; i < 5; i++) {
			final int bid = i;
			bidsButtons[i] = new JButton(contractName(i) + " (" + i + ")");
			bidsButtons[i].setEnabled(false);
			bidsButtons[i].addActionListener(e -> bidSelected = bid);
			bidsPanel.add(bidsButtons[i]);
		}
		// Only this button listens for keys. chooseContract gives it the focus so typed digits
		// reach it.
		bidsButtons[0].addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				setBidSelected(e.getKeyChar());
			}
		});
		LorbeTo.buildConstraints(constraints, 8, 0, 1, 9, 0, 0);
		gridBag.setConstraints(bidsPanel, constraints);
		gridPanel.add(bidsPanel);

		// Bids and arrows beside the players: south, east, north, west
		constraints.anchor = GridBagConstraints.CENTER;
		// Rows are indexed by orientation, as namesLabels are.
		int[][] bidsCells = {{4, 7}, {6, 5}, {4, 0}, {2, 5}};
		bidsLabels = new JLabel[4];
		for (int i = 0; i < 4; i++) {
			bidsLabels[i] = new JLabel(" ");
			bidsLabels[i].setForeground(LorbeTo.newYellow);
			LorbeTo.buildConstraints(constraints, bidsCells[i][0], bidsCells[i][1], 1, 1, 0, 0);
			gridBag.setConstraints(bidsLabels[i], constraints);
			gridPanel.add(bidsLabels[i]);
		}

		// The trick in the middle, the ecart in its place while the taker makes it
		trickPanel = new JPanel(null);
		trickPanel.setOpaque(false);
		trickPanel.setPreferredSize(new Dimension(260, 248));
		// Places are indexed by orientation in the 260 x 248 panel. South at y 125 plus a 123-high
		// card reaches 248, and east at x 180 plus a 79-wide card reaches 259.
		int[][] trickPlaces = {{90, 125}, {180, 62}, {90, 0}, {0, 62}};
		trickLabels = new JLabel[4];
		for (int i = 0; i < 4; i++) {
			trickLabels[i] = new JLabel();
			trickLabels[i].setHorizontalTextPosition(SwingConstants.CENTER);
			trickLabels[i].setVerticalTextPosition(SwingConstants.CENTER);
			trickLabels[i].setBounds(trickPlaces[i][0], trickPlaces[i][1], 79, 123);
			trickPanel.add(trickLabels[i]);
		}
		// The same constraints are reused for ecartPanel below, so both share this cell and only
		// one is visible at a time.
		LorbeTo.buildConstraints(constraints, 4, 3, 1, 2, 0, 0);
		gridBag.setConstraints(trickPanel, constraints);
		gridPanel.add(trickPanel);

		// Five steps plus one card width fill 38 % of the width less 100. For example, width 1000
		// gives (380 - 100) / 5 = 56, and the pane is 8 + 280 + 79 = 367 wide.
		chienCardWidth = (int) ((0.38 * dimension.width - 100) / 5);
		Dimension cardsPaneSize = new Dimension(8 + 5 * chienCardWidth + 79, 140);
		ecart = new Chien();
		ecartCards = new JLabel[6];
		ecartPane = new JLayeredPane();
		ecartPane.setPreferredSize(cardsPaneSize);
		okEcartButton = new JButton(LorbeTo.getMessage("Game.ok"));
		okEcartButton.addActionListener(e -> {
			ecartTime = false;
			ecartPanel.setVisible(false);
			trickPanel.setVisible(true);
			endEcart = true;
		});
		ecartPanel = new JPanel(new BorderLayout());
		ecartPanel.setOpaque(false);
		ecartPanel.add(ecartPane, BorderLayout.CENTER);
		ecartPanel.add(okEcartButton, BorderLayout.SOUTH);
		ecartPanel.setVisible(false);
		gridBag.setConstraints(ecartPanel, constraints);
		gridPanel.add(ecartPanel);

		// The hand of the human, at the bottom
		handPane = new JLayeredPane();
		handPane.setPreferredSize(new Dimension(dimension.width - 40, 127));
		LorbeTo.buildConstraints(constraints, 0, 8, 9, 1, 0, 0);
		gridBag.setConstraints(handPane, constraints);
		gridPanel.add(handPane);
		// Each card image keeps its own listener, so the hand pane can take the same labels again
		// every deal.
		for (int i = 0; i < 78; i++) {
			final Card card = cards.getCard(i);
			card.getImage().setBorder(BorderFactory.createLineBorder(Color.gray));
			card.getImage().setToolTipText(card.toString());
			card.getImage().addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					cardClicked(card);
				}
			});
		}

		// The chien window, closed by its button
		chienFrame = new JDialog(mainFrame, LorbeTo.getMessage("Game.chien"), true);
		// Closing through the window goes through undisplayChienFrame, so the panels are removed
		// as with the Close button.
		chienFrame.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		chienFrame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				undisplayChienFrame();
			}
		});
		chienContainer = chienFrame.getContentPane();
		chienBag = new GridBagLayout();
		chienPanel = new JPanel(chienBag);
		chienPane = new JLayeredPane();
		chienPane.setPreferredSize(cardsPaneSize);
		JButton closeChienButton = new JButton(LorbeTo.getMessage("Game.close"));
		closeChienButton.addActionListener(e -> undisplayChienFrame());
		chienContainer.add(closeChienButton, BorderLayout.SOUTH);

		// The score window: captions in column 0, the contract in column 3, the choices below
		scoreFrame = new JDialog(mainFrame, LorbeTo.getMessage("Game.scores"), true);
		scoreBag = new GridBagLayout();
		scorePanel = new JPanel(scoreBag);
		String[] captions = {"Game.taker", "Game.bouts", "Game.pointsNeeded", "Game.pointsMade", "Game.gain",
				"Game.petitLast", "Game.poignee", "Game.chelem", "Game.score"};
		for (int i = 0; i < captions.length; i++) {
			JLabel caption = new JLabel(LorbeTo.getMessage(captions[i]) + " : ");
			LorbeTo.buildConstraints(constraints, 0, i, 1, 1, 0, 0);
			scoreBag.setConstraints(caption, constraints);
			scorePanel.add(caption);
		}
		// Button i stands for contract i + 1, since pass has no button.
		contractsButtons = new JRadioButton[4];
		contractsGroup = new ButtonGroup();
		for (int i = 0; i < 4; i++) {
			contractsButtons[i] = new JRadioButton(contractName(i + 1));
			contractsButtons[i].setEnabled(false);
			contractsGroup.add(contractsButtons[i]);
			LorbeTo.buildConstraints(constraints, 3, i, 1, 1, 0, 0);
			scoreBag.setConstraints(contractsButtons[i], constraints);
			scorePanel.add(contractsButtons[i]);
		}
		defendersLabels = new JLabel[3];
		defendersPointsLabels = new JLabel[3];
		JPanel choicesPanel = new JPanel();
		String[] choices = {"Game.nextDeal", "Game.endGame", "Game.quit"};
		for (int i = 0; i < 3; i++) {
			final int choice = i;
			JButton choiceButton = new JButton(LorbeTo.getMessage(choices[i]));
			choiceButton.addActionListener(e -> {
				// Choice 0, next deal, sets neither flag. Choice 1, end game, sets end. Choice 2,
				// quit, sets both.
				end = choice > 0;
				exit = choice > 1;
				scoreFrame.setVisible(false);
			});
			choicesPanel.add(choiceButton);
		}
		// Row 14 sits below the captions in rows 0 to 8 and the defenders in rows 10 to 12.
		LorbeTo.buildConstraints(constraints, 0, 14, 4, 1, 0, 0);
		scoreBag.setConstraints(choicesPanel, constraints);
		scorePanel.add(choicesPanel);
		scoreFrame.getContentPane().add(scorePanel);
	}

	/** Removes the board from the main window. */
	public void undisplayGameFrame() {
		imagePanel.remove(gridPanel);
		imagePanel.revalidate();
		imagePanel.repaint();
	}

	/** Shows the board with the players' names and avatars. */
	public void displayPlayers() {
		displayNames();
		displayAvatars();
		imagePanel.add(gridPanel);
		imagePanel.revalidate();
		imagePanel.repaint();
	}

	static String contractName(int contract) {
		return LorbeTo.getMessage(CONTRACTS[contract]);
	}

	/** A click on a card of the hand: a card put aside during the ecart, else the card played. */
	void cardClicked(Card card) {
		// Disabled cards (illegal, or not ecartable) and cards already played or put aside are
		// ignored.
		if (!card.getImage().isEnabled() || card.getState() != LorbeTo.IN_HAND) return;
		// The sixth ecarted card disables the rest of the hand, and the count check also stops a
		// seventh.
		if (ecartTime && ecartCardsCount < 6) displayEcartedCard(card);
		else if (cardWanted) {
			// This is cleared first so a second click before playCard resumes is ignored.
			cardWanted = false;
			cardSelected = card;
			played = true;
		}
	}

	/** The key shortcut of the bid buttons: 0 passes, 1 to 4 choose the contract. */
	public void setBidSelected(char key) {
		// A non-digit key falls out of range ('a' - '0' is 49) and is rejected before bidsButtons
		// is indexed. A disabled bid is ignored too.
		int bid = key - '0';
		if (bid >= LorbeTo.PASS && bid <= LorbeTo.GUARD_AGAINST && bidsButtons[bid].isEnabled()) bidSelected = bid;
	}

	/** Shows the cards of the hand still held; null shows no hand. */
	public void displayHand(Hand hand) {
		handPane.removeAll();
		if (hand != null) {
			int count = hand.getInHandCount();
			int width = handPane.getPreferredSize().width;
			// Cards are spread over the width and overlap when needed, with a step of at most 82.
			// For example, width 960 and 18 cards give a step of (960 - 79) / 17 = 51, and x
			// starts at (960 - 946) / 2 = 7.
			int step = count > 1 ? Math.min(82, (width - 79) / (count - 1)) : 0;
			int x = (width - (step * (count - 1) + 79)) / 2;
			for (int i = 0; i < hand.getLength(); i++) {
				Card card = hand.getCard(i);
				if (card.getState() != LorbeTo.IN_HAND) continue;
				// Every card shown is enabled again, so callers disable cards only after
				// displaying the hand.
				card.getImage().setEnabled(true);
				card.getImage().setToolTipText(card.toString());
				card.getImage().setBounds(x, 2, 79, 123);
				// Index 0 is the front of the layer, so each card to the right lies over the one
				// before.
				handPane.add(card.getImage(), 0);
				x += step;
			}
		}
		handPane.revalidate();
		handPane.repaint();
	}

	public void undisplayHand() {
		displayHand(null);
	}

	public void undisplayCardPlayed(Card card) {
		handPane.remove(card.getImage());
		handPane.repaint();
	}

	/** Shows the ecart pane in place of the trick, its OK button waiting for the sixth card. */
	void displayEcart() {
		// OK stays disabled until the sixth card, and endEcart false keeps makeEcart waiting.
		okEcartButton.setEnabled(false);
		endEcart = false;
		ecartTime = true;
		trickPanel.setVisible(false);
		ecartPanel.setVisible(true);
		gridPanel.revalidate();
	}

/**
 * Displays the card in ecart.
 *
 * @param card the card that was choosen.
 */

  public void displayEcartedCard(Card card)
  {
    try
    {
      // This is set first, so the card is no longer IN_HAND and further clicks on it are ignored.
      card.setState(LorbeTo.ECARTED);

      // The check uses the count from before the increment. The button is enabled when the sixth
      // card is being placed, and the rest of the hand is disabled at that point.
      if(ecartCardsCount == 5)
      {
        okEcartButton.setEnabled(true);
        okEcartButton.setToolTipText("");
        taker.getHand().disableCards();
      }

      undisplayCardPlayed(card);

      for(int i = 0; i < ecartCards.length; i++)
      {
        // The card goes into the first empty slot, and break stops it being placed twice.
        if(ecart.getCard(i) == null)
        {
          ecart.setCard(i, card);
          ecartCards[i] = card.getImage();

          if(i == 0)
            ecartCards[i].setBounds(4, 10, 79, 123);
          else{
            // Ecart cards are laid out from left to right, each offset by chienCardWidth. A new
            // card goes into the first empty ecart slot.
            ecartCards[i].setBounds((4 + (chienCardWidth * i)), 10, 79, 123);
          }


          ecartPane.add(ecartCards[i], i);

          break;
        }
      }

      ecartCardsCount++;
    }
    catch(PropertyVetoException e)
    {
      e.printStackTrace();
    }
  }   // end displayEcartedCard


	public void displayArrow(int orientation) {
		arrowOrientation = orientation;
		// Only the given orientation shows the arrow, and the others are cleared.
		for (int i = 0; i < 4; i++) bidsLabels[i].setIcon(i == orientation ? arrowIcon : null);
	}

	public void redisplayArrow() {
		displayArrow(arrowOrientation);
	}

	public void undisplayArrow() {
		for (int i = 0; i < 4; i++) bidsLabels[i].setIcon(null);
	}

	public void displayBid(int orientation, int bid) {
		bidsLabels[orientation].setText(contractName(bid));
	}

	/** Waits between two moves, the longer the slower the speed chosen. */
	public void pause() {
		try {
			// At MAX_SPEED there is no pause. Each step of speed below it adds 20 ms.
			Thread.sleep((LorbeTo.MAX_SPEED - mainFrame.getSpeed()) * 20L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/** Waits until the human has chosen. */
	static void waitUntil(BooleanSupplier chosen) {
		// This polls every 20 ms. It must not run on the Swing event thread, which handles the
		// clicks that set the flag. An interrupt returns whether or not a choice was made.
		while (!chosen.getAsBoolean()) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * After the four bids: a contract above pass makes the taker the attacker and shows it,
	 * otherwise the cards are dealt again.
	 */
	public void postBid() {
		// If all four passed, the taker still holds PASS and no one attacks.
		if (taker.getScore().getContract() > LorbeTo.PASS) {
			take = true;
			bidsTime = false;
			taker.setAttacker(true);
			for (int i = 0; i < 4; i++) if (i != taker.getOrientation()) bidsLabels[i].setText(" ");
			namesLabels[taker.getOrientation()].setForeground(Color.red);
		} else {
			firstTurn = false;
			for (int i = 0; i < 4; i++) bidsLabels[i].setText(" ");
		}
	}

	public void undisplayTaker() {
		for (int i = 0; i < 4; i++) {
			bidsLabels[i].setText(" ");
			namesLabels[i].setForeground(Color.blue);
		}
	}

	public void displayTakerDefenceScores() {
		trickNumberLabel.setText("1");
		takerPointsLabel.setText(Float.toString(taker.getScore().getPoints()));
		defencePointsLabel.setText(Float.toString(defencePoints));
		infoPanel.setVisible(true);
	}

	public void undisplayTakerDefenceScores() {
		infoPanel.setVisible(false);
	}

	/** Before a trick: a card back before each of the other players, none before the human. */
	public void displayCardsBacks() {
		for (int i = 0; i < 4; i++) {
			// Orientation 0 is the human at the bottom, who plays their own card.
			trickLabels[i].setIcon(i == 0 ? null : backIcon);
			trickLabels[i].setText(null);
		}
	}

	/** Shows a played card, named since its picture may be blank, before its player. */
	public void displayCard(Icon icon, int orientation) {
		trickLabels[orientation].setIcon(icon);
		// The icon is matched by identity, so it must be the card's own image icon.
		for (int i = 0; i < 78; i++) {
			if (cards.getCard(i).getImage().getIcon() == icon) {
				trickLabels[orientation].setText("<html><center>" + cards.getCard(i) + "</center></html>");
			}
		}
	}

	/** Ready for the next deal: tricks, scores, defence points, ecart and the score window. */
	public void resetTricks() {
		// Tricks are reset in place, so the array keeps its 18 objects.
		for (int i = 0; i < tricks.length; i++) tricks[i].reset();
		for (int i = 0; i < 4; i++) players[i].resetScore();
		defencePoints = 0;
		ecart = new Chien();
		ecartCardsCount = 0;
		endEcart = false;
		ecartPane.removeAll();
		chienPane.removeAll();
		contractsGroup.clearSelection();
		JLabel[] rows = {takerLabel, boutsCountLabel, contractLabel, pointsRealizedLabel, gainLabel, petitLastLabel,
				poigneeLabel, chelemLabel, scoreLabel, resultLabel, takerScoreLabel, takerScorePointsLabel,
				defendersLabels[0], defendersLabels[1], defendersLabels[2],
				defendersPointsLabels[0], defendersPointsLabels[1], defendersPointsLabels[2]};
		// The rows are null before the first score window. displayScoreFrame adds them anew every
		// deal, so the old ones must go.
		for (int i = 0; i < rows.length; i++) if (rows[i] != null) scorePanel.remove(rows[i]);
	}

	public Trick getTrick(int number) {
		return tricks[number];
	}

	public Informations getInformations() {
		return informations;
	}

	public Player getTaker() {
		return taker;
	}

	public Player getPlayer(int number) {
		return players[number];
	}

	public boolean getEndEcart() {
		return endEcart;
	}

	public Chien getEcart() {
		return ecart;
	}
}

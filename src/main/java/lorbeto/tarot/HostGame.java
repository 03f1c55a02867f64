package lorbeto.tarot;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.event.KeyListener;
import java.beans.PropertyVetoException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import lorbeto.LorbeTo;
import lorbeto.net.Server;
import lorbeto.tarot.ai.ComputerPlayer;
import lorbeto.tarot.ai.Informations;
import lorbeto.tarot.cards.Card;
import lorbeto.tarot.cards.Cards;
import lorbeto.tarot.cards.Chien;
import lorbeto.tarot.cards.Trick;

/**
 * This class provides a game on which you are the server (you choose the players).
 */

public class HostGame extends Game implements Runnable
{
  Player winner;

  private String defaultNames[];

  private Icon defaultAvatars[];

  private Server server;

// Constructors and initialization

/**
 * Creates a new game ready to compute and to play in network.
 *
 * @param lorbeTo the main frame.
 * @param server        the current server.
 */

  public HostGame(LorbeTo                       lorbeTo,
                  Server                        server)
  {

    this.server = server;

    // The game uses 18 tricks, one for each card in a player's hand.
    tricks       = new Trick[18];
    for(int i = 0; i < 18;i++)
      tricks[i] = new Trick();

    chien        = new Chien();
    cards        = new Cards();
    informations = new Informations();

    // Initialize array of default avatars.
    Icon defaultAvatars[] = new Icon[4];
    defaultAvatars[0] = new ImageIcon(getClass().getResource("/lorbeto/tux/images/avatars/luxus.gif"));
    defaultAvatars[1] = new ImageIcon(getClass().getResource("/lorbeto/tux/images/avatars/funny.gif"));
    defaultAvatars[2] = new ImageIcon(getClass().getResource("/lorbeto/tux/images/avatars/tuxa.gif"));
    defaultAvatars[3] = new ImageIcon(getClass().getResource("/lorbeto/tux/images/avatars/sleepy.gif"));

    // Intialize players
    players = new Player[4];

    // Slot 0 is always the local human, and slots 1 to 3 follow the server's player order. Index,
    // orientation and turn start out equal.
    players[0] = new HumanPlayer(server.getPlayerName(0),
                                 0,
                                 0,
                                 new JLabel(defaultAvatars[0]),
                                 this);

    // Remote humans play over the network, the others are computer players.

    for(int i = 1; i < 4; i++)
      if(server.isHuman(server.getPlayerName(i)))
        players[i] =
          new NetworkPlayer(server.getPlayerName(i),
                            i,
                            i,
                            new JLabel(defaultAvatars[i]),
                            server,
                            i);
      else
        players[i] =
          new ComputerPlayer(server.getPlayerName(i),
                             i,
                             i,
                             new JLabel(defaultAvatars[i]));

    // Associate the name with the reference of the Frame.
    mainFrame    = lorbeTo;

    // Initialize graphical elements (CardsFrame, ...)
    initGraphicalElements();

    // Set up window's title.

    String subTitle = LorbeTo.getMessage("Game.multiSubTitle");
    mainFrame.setTitle("LorbeTo - " + subTitle);

    // Initialize the player's cards frames
    server.initPlayersGraphicalElements();
    // display the game frame
    displayPlayers();

    // set the nicknames of players on the network
    String [] names       = new String[4];
    int       orientations[] = new int[4];
    int       turns[]        = new int[4];
    for(int i = 0; i < 4; i++)
    {
      names[i]         = server.getPlayerName(i);
      orientations[i]  = i;
      turns[i]         = i;
    }
    // Orientations and turns are sent as the identity mapping, matching the order used when the
    // players were constructed.
    server.displayPlayers(names, orientations, turns,new String[4]);

  }


  public void run()
  {
    // end and exit are reset here so that run can start a new sequence of deals.
    end = false;
    exit = false;

    // Begin
    while(!end)
    {

      // Initializations

      gameStarted  = false;
      firstTurn    = true;
      take         = false;
      bidsTime     = true;
      informations = new Informations();

      // players[0] starts as the provisional taker, so the first bid is compared against that
      // player's current contract.
      taker = players[0];

      // reset Players and graphical elements
      server.initGame();


      // While nobody doesn't want to play
      while(!take)
      {
        // Distribute the cards

        cards.deal(players, chien);

        // display players cards
        for(int i = 0; i < 4; i++)
        {
          // Network humans get their hand as parallel color and value arrays, because only those
          // two values are sent for each card.
          if(server.isHuman(players[i].getName()))
          {
            System.out.println(players[i].getName() + " is network :)");

            if(!firstTurn)
            {
              System.out.println("undisplay");
              server.undisplayPlayerHand(players[i].getName());
            }

            Card[] cards         = players[i].getHand().getArray();
            int[]  colors = new int[cards.length];
            int[]  values = new int[cards.length];

            for(int k = 0; k < cards.length; k++)
            {
              colors[k] = cards[k].getColor();
              values[k] = cards[k].getValue();
            }

            server.displayPlayerHand(players[i].getName(), colors, values);

          }

          else
          // Display the local player's hand
          {
            // undisplay cards in the case it's not the first round of bids
            if(players[i].isHuman())
            {
              if(!firstTurn)
                undisplayHand();

              displayHand(players[i].getHand());
            }

          }
        }

        // for the bids
        for(int i = 0; i < 4; i++)
        {
          // display the arrow :
          server.displayArrow(players[i].getName());
          this.displayArrow(players[i].getOrientation());
          // make a bid
          chooseBid(i);
        }

        server.postBid();
        pause();

        postBid();

      }     // end of bids

      // display the chien

      if(taker.getScore().showChien())
      {
        Card[] cards  = chien.getArray();
        int[]   cardsColor = new int[cards.length];
        int[]   cardsValue = new int[cards.length];

        for(int i = 0; i < cards.length; i++)
        {
          cardsColor[i] = cards[i].getColor();
          cardsValue[i] = cards[i].getValue();
        }

        // display the chien
        server.displayChien(cardsColor,cardsValue);
        displayChienFrame();

        taker.manageChien(chien);
      }

      // ecart the cards
      if(taker.getScore().getContract() == LorbeTo.GUARD_WITHOUT)
        taker.getScore().setEcart(chien);

      // choose your strategy
      taker.chooseStrategy();

      // we are running the game right now
      gameStarted = true;

      // actualize the Arrow

      server.redisplayArrow();
      this.redisplayArrow();

      // This is the main loop
      for(int i = 0; i < 18; i++)
      {
        System.out.println("Trick " + (i + 1) + ":");

        played      = false;

        // Display informations
        if(i == 0)
        {
          server.displayTakerDefenceScores();
          this.displayTakerDefenceScores();
        }
        else
          updateTakerDefenceScores(i+1);

        // Display cards back (except on the good side)
        server.displayCardsBacks();
        displayCardsBacks();

        server.displayArrow(players[0].getName());
        this.displayArrow(players[0].getOrientation());
        pause();

        // The four players play in array order, which reorganizePlayers has set to start with the
        // last trick winner.
        for(int j = 0; j < 4; j++)
        {
          // Every player chooses its declarations on the first trick only.
          if(i == 0)
            players[j].chooseDeclarations();
          Card card = players[j].playCard(i, j, this);

          System.out.println("\t" + players[j].getName() + " played " + card.toString());
          // Cards are stored by play position j, not by player index, so getMaster must map the
          // position back to a player.
          tricks[i].setCard(j, card);

          // undisplay the cards we have played
          if(server.isHuman(players[j].getName()))
          {
            server.undisplayCardPlayed(players[j].getName(),
                                       card.getColor(),
                                       card.getValue());
          }
          else
            if(players[j].isHuman())
              undisplayCardPlayed(card);

          // display the adequate card (upside down)
          server.displayCard(i,
                             tricks[i].getCard(j).getColor(),
                             tricks[i].getCard(j).getValue(),
                             players[j].getName());
          displayCard(tricks[i].getCard(j).getImage().getIcon(),
                      players[j].getOrientation());

          // actualization of the arrow
          if(j < 3)
          {
            server.displayArrow(players[j + 1].getName());
            this.displayArrow(players[j + 1].getOrientation());
          }
          pause();
        }

        // the winner of the trick plays first next time
        winner = tricks[i].getMaster();

        // The remote view is given the winner's turn index before the local reorganization resets
        // that index to 0.
        server.reorganizePlayers(winner.getTurnToPlay());

        this.reorganizePlayers(winner);

        informations.update(tricks[i]);

        if(winner.equals(taker))
        {
          taker.getScore().addPoints(tricks[i].pointsCount());

          try
          {
            if(tricks[i].getBoutsCount() > 0)
              taker.getScore().setBoutsCount(taker.getScore().getBoutsCount() +
                                             tricks[i].getBoutsCount());
          }
          catch(PropertyVetoException e)
          {
            e.printStackTrace();
          }

          // The petit-last bonus applies only when the petit falls in the 18th trick, which has
          // index 17, and that trick is won by the taker.
          if((i == 17) && (tricks[i].hasPetit()))
            taker.getScore().setPetitLast(true);
        }
        else
          defencePoints += tricks[i].pointsCount();

        if(tricks[i].hasExcuse())
          manageExcuse(i, winner);
      }     // end of for

      server.displayCardsBacks();
      this.displayCardsBacks();

      server.undisplayArrow();
      this.undisplayArrow();

      // A guard against gives the chien to the defence. Every other contract counts it for the taker.
      if(taker.getScore().getContract() != LorbeTo.GUARD_AGAINST)
        taker.getScore().addChienPoints();
      else
        defencePoints += chien.pointsCount();

      updateTakerDefenceScores(0);

      // Update scores
      int points = displayScoreFrame();
      // The taker gets three times the deal's points and each of the other three players loses
      // them once. The four totals therefore still sum to the same value after every deal.
      taker.setPoints(taker.getPoints() + (points * 3));

      for(int i = 0; i < 4; i++)
        if(!players[i].equals(taker))
          players[i].setPoints(players[i].getPoints() - points);

      server.undisplayTakerDefenceScores();
      this.undisplayTakerDefenceScores();

      displayScores();

      // undisplay taker
      server.undisplayTaker();
      this.undisplayTaker();

      // resets all the tricks
      server.resetTricks();
      this.resetTricks();


    } // End of main loop

    winner = getGameWinner();
    // The player who has the best score is the winner of the game
    System.out.println("And the winner is... " + winner.getName());
    pause();

    // The game is over: the server stops listening and closes its connections.
    server.close();

    if(exit)
      mainFrame.quit();

    undisplayGameFrame();
    mainFrame.displayMenu();

  }     // end of run


  /**
   * Get the current winner of the game
   * @return the current winner of the game
   */

  public Player getGameWinner()
  {
    // On a tie the lowest index wins, because only a strictly greater score replaces the current
    // best.
    Player winner = players[0];
    int    max    = players[0].getPoints();
    int    i;

    for(i = 1; i < 4; i++)
      if(players[i].getPoints() > max)
      {
        max    = players[i].getPoints();
        winner = players[i];
      }

    return winner;
  }


/**
 * Initializes the HumanPlayers with the default names and avatars.
 *
 * @param nbPlayers the number of HumanPlayers.
 */

  private void initializeHumanPlayers(int nbPlayers)
  {
    for(int i = 0; i < nbPlayers; i++)
      players[i] =
        new HumanPlayer(defaultNames[i],
                        i,
                        i,
                        new JLabel(defaultAvatars[i]),
                        this);
  }


/**
 * Initializes the ComputerPlayers with the default names and avatars.
 *
 * @param nbPlayers the number of ComputerPlayers.
 */
  private void initializeComputerPlayers(int nbPlayers)
  {
    // Computer players fill the last nbPlayers slots, for example slots 1 to 3 when nbPlayers is
    // 3.
    for(int i = 4 - nbPlayers; i < 4; i++)
      players[i] =
        new ComputerPlayer(defaultNames[i],
                           i,
                           i,
                           new JLabel(defaultAvatars[i]));
  }


/**
 * Proceeds to a bid and active it.
 *
 * @param playerNumber the number of the player.
 */

  private int chooseBid(int playerNumber)
  {

    // Asks the player for  new bid.
    int bid = players[playerNumber].chooseContract();
    // If the bid is lesser or equal to the previous, the status is PASS.

    if(bid > taker.getScore().getContract())
    {
      taker = players[playerNumber];
      taker.getScore().setContract(bid);
    }
    else
    {
      bid = LorbeTo.PASS;
      players[playerNumber].getScore().setContract(bid);
    }

    // Each existing key listener on the first bid button is removed and replaced with a
    // HostGameClosure. The number of listeners added equals the number that were removed.
    KeyListener[] listeners = bidsButtons[0].getKeyListeners();

    for(int j = 0; j < listeners.length; j++)
    {
      bidsButtons[0].removeKeyListener(listeners[j]);
      bidsButtons[0].addKeyListener(new HostGameClosure(this));
    }     // end of for

    displayBid(players[playerNumber].getOrientation(), bid);

    server.setBid(players[playerNumber].getName(), bid);

    return bid;
  }     // end chooseBid


/**
 * Reorganizes the players according to the actual rewinner of the trick, so he can play first.
 *
 * @param winner the winner of the trick.
 */

  void reorganizePlayers(Player winner)
  {
    int i;
    int difference;

    // When the winner already has turn 0 the order is unchanged, so the array is kept as it is.
    if(winner.getTurnToPlay() != 0)
    {
      difference = 0 - winner.getTurnToPlay();

      Player[] newArray = new Player[4];

      try
      {
        for(i = 0; i <= 3; i++)
        {
          // This rotates every turn index so that the trick winner becomes 0 and the others keep
          // their relative order. For example, if the winner had turn 2, turns 0, 1, 2 and 3
          // become 2, 3, 0 and 1. Java's % can return a negative result, hence the adjustment
          // below.
          int newTurn = (players[i].getTurnToPlay() + difference) % 4;

          if(newTurn < 0)
            newTurn += 4;

          players[i].setTurnToPlay(newTurn);
          newArray[newTurn] = players[i];
        }
      }
      catch(PropertyVetoException e)
      {
        e.printStackTrace();
      }

      // The array is reindexed by turn, so players[0] is always the next to lead. The trick loop
      // depends on this when it plays players[j] in order.
      players = newArray;
    }     // end of if
  }     // end reorganizePlayers


/**
 * Moves the 4.5 points and the bout of the excuse back to the side of its owner, except when
 * the taker owns it and it is played at the last trick without a chelem.
 *
 * @param trickNumber the number of the current trick.
 * @param winner      the winner of the trick.
 */

  private void manageExcuse(int trickNumber, Player winner)
  {
    try
    {
      // Card 56 is the one treated as the excuse here. The 4.5 points and its bout go back to the
      // side that owned it, so each branch moves them only when the trick winner's side differs
      // from the owner's side.
      if(winner.equals(taker))
      {
        if((trickNumber != 17) && (!cards.getCard(56)
                                         .getOwner()
                                         .equals(taker)))
        {
          taker.getScore().setPoints(taker.getScore().getPoints() - 4.5f);
          defencePoints += 4.5f;
          taker.getScore().setBoutsCount(taker.getScore().getBoutsCount() -
          1);
        }
        else if((trickNumber == 17) &&
                (!taker.getScore().getDeclarations().getChelem()) &&
                (cards.getCard(56)
                        .getOwner()
                        .equals(taker)))
        {
          taker.getScore().setPoints(taker.getScore().getPoints() - 4.5f);
          defencePoints += 4.5f;
          taker.getScore().setBoutsCount(taker.getScore().getBoutsCount() -
          1);
        }
      }
      else
      {
        if(cards.getCard(56)
                .getOwner()
                .equals(taker) &&
           ((trickNumber != 17) || taker.getScore().getDeclarations().getChelem()))
        {
          taker.getScore().setPoints(taker.getScore().getPoints() + 4.5f);
          defencePoints -= 4.5f;
          taker.getScore().setBoutsCount(taker.getScore().getBoutsCount() +
          1);
        }
      }
    }
    catch(PropertyVetoException e)
    {
      e.printStackTrace();
    }
  }     // end manageExcuse


  private void managePetit(Player winner)
  {
    try
    {
      // Card 57 is the one treated as the petit here. If it belongs to the taker, or the taker won
      // the trick, the taker earns the petit-last bonus. Otherwise the taker loses its 4 points
      // and its bout.
      if(cards.getCard(57)
            .getOwner()
            .equals(taker) ||
         winner.equals(taker))
        taker.getScore().setPetitLast(true);
      else
      {
        taker.getScore().setPoints(taker.getScore().getPoints() - 4.0f);
        taker.getScore().setBoutsCount(taker.getScore().getBoutsCount() -
        1);
      }
    }
    catch(PropertyVetoException e)
    {
      e.printStackTrace();
    }
  }

/**
 * Displays the scores.
 */

  public void displayScores()
  {
    String[] names  = new String[players.length];
    int[]  points = new int[players.length];
    // Display players scores
    for(int i = 0; i <= 3; i++)
    {
      pointsScoresLabels[players[i].getOrientation()].setText(
        Integer.toString(players[i].getPoints()));
      names[i] = players[i].getName();
      points[i] = players[i].getPoints();
    }

    server.displayScores(names,points);
    playersScores.revalidate();
    playersScores.repaint();
  }



/**
 * Displays the names of the players.
 */

  public void displayNames()
  {
    int weighty = 3;
    String   name;

    // Display names of all players.
    namesLabels = new JLabel[4];

	int i;
	for(i = 0; i <= 3; i++)
	{
		  name        = players[i].getName();
		  namesLabels[i] = new JLabel(name);
      namesLabels[i].setHorizontalAlignment(SwingConstants.CENTER);
      // Display names on the frame.
      namesScoresLabels[i].setText("  " + name);
      pointsScoresLabels[i].setText("0 ");
    }

    constraints.anchor = GridBagConstraints.CENTER;

    // North (second player)
    LorbeTo.buildConstraints(constraints, 4, 2, 1, 1, 0, weighty);
    gridBag.setConstraints(namesLabels[2], constraints);

    // West (thrid player)
    LorbeTo.buildConstraints(constraints, 2, 4, 1, 1, 0, weighty);
    gridBag.setConstraints(namesLabels[3], constraints);

    // Est (fisrt player)
    LorbeTo.buildConstraints(constraints, 6, 4, 1, 1, 0, 0);
    gridBag.setConstraints(namesLabels[1], constraints);

    // South (you)
    LorbeTo.buildConstraints(constraints, 4, 6, 1, 1, 0, weighty);
    gridBag.setConstraints(namesLabels[0], constraints);

    for(i = 0; i <= 3; i++)
    {
      gridPanel.add(namesLabels[i]);
      namesLabels[i].setFont(new Font(LorbeTo.getLorbeToFont(), Font.BOLD, 16));
      namesLabels[i].setForeground(Color.blue);

	  	  namesScoresLabels[i].setFont(new Font(LorbeTo.getLorbeToFont(), Font.BOLD, 12));
      namesScoresLabels[i].setForeground(Color.blue);
      pointsScoresLabels[i].setFont(new Font(LorbeTo.getLorbeToFont(), Font.PLAIN, 11));

    }
  }


/**
 * Display the avatars of the players.
 */

  public void displayAvatars()
  {
    int weightx = 8;
    int weighty = 17;

    avatarsLabels = new JLabel[4];

    // Set up the avatars for all players.
    int i;
	  for(i = 0; i <= 3; i++)
      avatarsLabels[i] = players[i].getAvatar();

    constraints.anchor = GridBagConstraints.CENTER;

    // Set the avatar of the second player on the North.
    LorbeTo.buildConstraints(constraints, 4, 1, 1, 1, weightx, weighty);
    gridBag.setConstraints(avatarsLabels[2], constraints);

    // Set the avatar of the third player on the West.
    LorbeTo.buildConstraints(constraints, 2, 3, 1, 1, weightx, weighty);
    gridBag.setConstraints(avatarsLabels[3], constraints);

    // Set the avatar of the first player on the East.
    LorbeTo.buildConstraints(constraints, 6, 3, 1, 1, weightx, 0);
    gridBag.setConstraints(avatarsLabels[1], constraints);

    // Set your avatar.
    LorbeTo.buildConstraints(constraints, 4, 5, 1, 1, 0, weighty);
    gridBag.setConstraints(avatarsLabels[0], constraints);

    // Add the labels and display them.
    for(i = 0; i <= 3; i++)
      gridPanel.add(avatarsLabels[i]);
  }   // end displayAvatars


/**
 * Updates the informations about the attackers and defenders.
 *
 * @param trickNumber the number of the current trick.
 */

  private void updateTakerDefenceScores(int trickNumber)
  {
    if(trickNumber != 0)
      trickNumberLabel.setText(Integer.toString(trickNumber));
    takerPointsLabel.setText(Float.toString(taker.getScore().getPoints()));
    defencePointsLabel.setText(Float.toString(defencePoints));

    server.updateTakerDefenceScores(trickNumber,
                                    taker.getScore().getPoints(),
                                    defencePoints);
  }   // end updateTakerDefenceScores


/**
 * Displays the chienFrame (the getChien informations).
 */

  public void displayChienFrame()
  {
    JLabel[] chienCards = new JLabel[6];

    // This assumes the chien holds exactly six cards.
    for(int i = 0; i < 6; i++)
    {
      chienCards[i] = chien.getCard(i).getImage();
      if(i == 0)
        chienCards[i].setBounds(4, 10, 79, 123);
      else{
        chienCards[i].setBounds((4 + (chienCardWidth * i)), 10, 79, 123);
      }

      chienPane.add(chienCards[i], i);
    }

    // Display the label containing cards.
    LorbeTo.buildConstraints(constraints, 0, 0, 1, 1, 100, 85);
    chienBag.setConstraints(chienPane, constraints);
    chienPanel.add(chienPane);

    // Finally display the frame.
    chienContainer.add(chienPanel);
    chienFrame.pack();
    // The chien window is sized to 38% of the main frame in each dimension, after pack.
    int chienFrameWidth = new Float(0.38 * mainFrame.getDimension().getWidth()).intValue();
    int chienFrameHeight = new Float(0.38 * mainFrame.getDimension().getHeight()).intValue();
    chienFrame.setSize(chienFrameWidth, chienFrameHeight);

    // The dialog is modal, so the game thread waits here until the chien window is closed.
    chienFrame.setModal(true);
    chienFrame.setVisible(true);
    chienFrame.revalidate();
    chienFrame.repaint();
  }   // end displayChienFrame


/**
 * Undisplays the chienFrame.
 */

  public void undisplayChienFrame()
  {
    chienContainer.remove(chienPanel);
    chienPanel.remove(chienPane);

    System.gc();

    chienFrame.setModal(false);
    chienFrame.setVisible(false);
    chienFrame.revalidate();
    chienFrame.repaint();
  }   // end undisplayChienFrame


/**
 * Displays a frame with scores informations.
 *
 * @return INTEGER, the points won (or lost), to determine the scores.
 */

  public int displayScoreFrame()
  {
    String pointsMsg = " " + LorbeTo.getMessage("Game.points");
    // The taker's float points are truncated toward zero before the needed points are subtracted.
    // A gain of exactly 0 counts as a win.
    int gain = ((int)taker.getScore().getPoints()) - taker.getScore().pointsNeeded();
    boolean won = false;

    if(gain >= 0)
      won = true;    // the taker won.
    else
      gain = -gain;    //the taker lost.

    int petitLast = 0;

    if(taker.getScore().getPetitLast())
      petitLast = 10;

    int poignee = 10 * taker.getScore().getDeclarations().getPoignee();
    int chelem = 0;
    if(taker.getScore().getDeclarations().getChelem())
      chelem = 200;

    int coef = LorbeTo.getCoefficient(taker.getScore().getContract());

    // The handful goes to the side that wins the contract, and the negation of points further
    // down gives it to the defence when the contract is lost. The petit last goes to the taker
    // who made it either way, so it is negated here and that negation flips it back.
    if(!won)             // if the taker lost the princip.
      petitLast = -petitLast;    // kept the petit last.

    // Worked example: taker makes 48 points against 41 needed with a coefficient of 2, a petit
    // last bonus and no handful or chelem. Gain is 7 and petitLast is 10, so points are (25 + 7 +
    // 10) * 2 = 84. A loss makes the whole product negative.
    int points = ((25 + gain + petitLast) * coef) + poignee + chelem;

    if(!won)
      points = -points;

    contractsButtons[taker.getScore().getContract() - 1].setSelected(true);

    // the taker
    LorbeTo.buildConstraints(constraints, 1, 0, 1, 1, 0, 0);
    takerLabel = new JLabel(taker.getName());
    scoreBag.setConstraints(takerLabel, constraints);
    scorePanel.add(takerLabel);

    // the bouts.
    LorbeTo.buildConstraints(constraints, 1, 1, 1, 1, 0, 0);
    boutsCountLabel = new JLabel(Integer.toString(taker.getScore().getBoutsCount()));
    scoreBag.setConstraints(boutsCountLabel, constraints);
    scorePanel.add(boutsCountLabel);

    // the needed points.
    LorbeTo.buildConstraints(constraints, 1, 2, 1, 1, 0, 0);
    contractLabel = new JLabel(taker.getScore().pointsNeeded() + pointsMsg);
    scoreBag.setConstraints(contractLabel, constraints);
    scorePanel.add(contractLabel);

    // the made points.
    LorbeTo.buildConstraints(constraints, 1, 3, 1, 1, 0, 0);
    pointsRealizedLabel = new JLabel(taker.getScore().getPoints() + pointsMsg);
    scoreBag.setConstraints(pointsRealizedLabel, constraints);
    scorePanel.add(pointsRealizedLabel);

    // the won (or lost) points.
    LorbeTo.buildConstraints(constraints, 1, 4, 1, 1, 0, 0);
    if(won)
      gainLabel = new JLabel(gain + pointsMsg);
    else               // if lost...
      gainLabel = new JLabel(-gain + pointsMsg);
    scoreBag.setConstraints(gainLabel, constraints);
    scorePanel.add(gainLabel);

    // the PetitLast points.
    LorbeTo.buildConstraints(constraints, 1, 5, 1, 1, 0, 0);
    petitLastLabel = new JLabel(petitLast + pointsMsg);
    scoreBag.setConstraints(petitLastLabel, constraints);
    scorePanel.add(petitLastLabel);

    // the handful points.
    LorbeTo.buildConstraints(constraints, 1, 6, 1, 1, 0, 0);
    poigneeLabel = new JLabel(poignee + pointsMsg);
    scoreBag.setConstraints(poigneeLabel, constraints);
    scorePanel.add(poigneeLabel);

    // the Chelem points.
    LorbeTo.buildConstraints(constraints, 1, 7, 1, 1, 0, 0);
    chelemLabel = new JLabel(chelem + pointsMsg);
    scoreBag.setConstraints(chelemLabel, constraints);
    scorePanel.add(chelemLabel);

    // the total score made by the taker.
    LorbeTo.buildConstraints(constraints, 1, 8, 3, 1, 0, 14);

    String scoreMsg = "";

    if(!won)
      scoreMsg += " - ";
    scoreMsg += " ( ( 25 + " + gain + " + " + petitLast + " ) * " + coef + " ) + ";
    scoreMsg += poignee + "  + " + chelem + " = " + points;
    scoreLabel = new JLabel(scoreMsg + pointsMsg);
    scoreBag.setConstraints(scoreLabel, constraints);
    scorePanel.add(scoreLabel);

    // the Game is won (or lost).
    LorbeTo.buildConstraints(constraints, 1, 9, 2, 1, 0, 12);

    String msg;
    Color  msgColor;

    if(won)
    {
      msg      = LorbeTo.getMessage("Game.gameWon");
      msgColor = Color.red;
    }
    else
    {
      msg      = LorbeTo.getMessage("Game.gameLost");
      msgColor = Color.blue;
    }
    // The result message is chosen from the local human's side; a NetworkPlayer is human too,
    // but plays on another board.
    for(int i = 0; i < 4; i++)
    {
      if(players[i] instanceof HumanPlayer)
      {
        if((won && players[i].isAttacker()) || (!won && !players[i].isAttacker()))
          resultLabel = new JLabel(msg + "  :-)");
        else
          resultLabel = new JLabel(msg + "  :-(");
        break;
      }
    }

    resultLabel.setForeground(msgColor);
    resultLabel.setHorizontalAlignment(SwingConstants.CENTER);
    scoreBag.setConstraints(resultLabel, constraints);
    scorePanel.add(resultLabel);

    // the score of the taker.
    int weighty = 4;
    LorbeTo.buildConstraints(constraints, 0, 11, 1, 1, 30, 0);
    takerScoreLabel = new JLabel(taker.getName() + " : ");
    takerScoreLabel.setForeground(Color.red);
    takerScoreLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    scoreBag.setConstraints(takerScoreLabel, constraints);
    scorePanel.add(takerScoreLabel);

    LorbeTo.buildConstraints(constraints, 1, 11, 1, 1, 30, 0);

    // the total score of the taker.
    String takerPoints = "( 3 * " + points + " ) = ";

    if(won)
      takerPoints += "+ ";

    // the score made by the taker.
    takerScorePointsLabel = new JLabel(takerPoints + (3 * points) + pointsMsg);
    scoreBag.setConstraints(takerScorePointsLabel, constraints);
    scorePanel.add(takerScorePointsLabel);

    // the scores of the defenders.
    int defender    = 0;

    // The defenders fill rows 10 and up in order. Only the first row gets extra weight so the
    // column keeps its alignment.
    for(int i = 0; i < 4; i++)
    {
      if(!players[i].isAttacker())
      {
        if(defender == 0)
          LorbeTo.buildConstraints(constraints, 2, 10 + defender, 1, 1, 15, weighty);
        else
          LorbeTo.buildConstraints(constraints, 2, 10 + defender, 1, 1, 0, weighty);
        defendersLabels[defender] =
          new JLabel(players[i].getName() + " : ");
        defendersLabels[defender].setForeground(Color.blue);
        defendersLabels[defender].setHorizontalAlignment(SwingConstants.RIGHT);
        scoreBag.setConstraints(defendersLabels[defender], constraints);
        scorePanel.add(defendersLabels[defender]);

        if(defender == 0)
          LorbeTo.buildConstraints(constraints, 3, 10 + defender, 1, 1, 25, 0);
        else
          LorbeTo.buildConstraints(constraints, 3, 10 + defender, 1, 1, 0, 0);
        // Each defender line shows the taker's points with the opposite sign, which matches the
        // single deduction made in run.
        if(won)
          defendersPointsLabels[defender] =
            new JLabel(" - " + points + pointsMsg);
        else               // if lost...
          defendersPointsLabels[defender] =
            new JLabel(" + " + -points + pointsMsg);
        scoreBag.setConstraints(defendersPointsLabels[defender], constraints);
        scorePanel.add(defendersPointsLabels[defender]);
        defender++;
      }   // end if
    }     // end for

    server.displayScoreFrame(taker.getScore().getContract(),
                             taker.getName(),
                             taker.getScore().getBoutsCount(),
                             taker.getScore().pointsNeeded(),
                             taker.getScore().getPoints(),
                             won,
                             gain,
                             petitLast,
                             poignee,
                             chelem,
                             scoreMsg,
                             points);

    // Finally display the frame.
    scoreFrame.pack();
    // The score window takes 68% of the main frame's width and 85% of its height.
    int scoreFrameWidth = new Float(0.68 * mainFrame.getDimension().width).intValue();
    int scoreFrameHeight = new Float(0.85 * mainFrame.getDimension().height).intValue();
    scoreFrame.setSize(scoreFrameWidth, scoreFrameHeight);

    scoreFrame.setModal(true);
    scoreFrame.setVisible(true);
    scoreFrame.toBack();

    return points;
  }   // end displayScoreFrame


}     // end HostGame.java

package lorbeto.tarot.ai;

import javax.swing.JLabel;

import lorbeto.LorbeTo;
import lorbeto.tarot.Game;
import lorbeto.tarot.Player;
import lorbeto.tarot.cards.Card;
import lorbeto.tarot.cards.Chien;
import lorbeto.tarot.cards.Hand;

/** Computer player
 * Represents an AI player of the game
 */
public class ComputerPlayer extends Player
{
	/** Strategy to do for attack : you can increase your top card, lead a trump,
	 * hunt the petit, lead your long suits
	 *  0 : lead a trump
	 *  1 : increase top card
	 *  2 : hunt the petit
	 *  3 : lead long suits
	 */
	private int strategy = 3;

	/** Which long suits do you hold ? */
	private boolean longSuits[] = new boolean[4];

	/** Would you take the petit to the end ? */
	private boolean takePetitToTheEnd;

	/** Would you hunt the petit ?*/
	private boolean huntPetit;
	
	/** class constructor */
	public ComputerPlayer(String name, int orientation,int turnToPlay,JLabel avatar){
		this(name,false,orientation,turnToPlay,avatar);
	}
		
	/** class constructor
	 * @param name
	 * @param human : is the player a human or not ?
	 * @param orientation : player's orientation 
	 * @param turnToPlay
	 * @param avatar
	 */
	public ComputerPlayer(String name,boolean human, int orientation,int turnToPlay,JLabel avatar)
	{
		super(name,human,orientation,turnToPlay,avatar);
		for(int i = 0;i < 4;++i)
			longSuits[i] = false;
		takePetitToTheEnd = false;
		huntPetit = false;
	}

	/** Choose a strategy */
	public void chooseStrategy() {
		// The strategy is set first, and longSuits is only ever set to true here. The flags from
		// one call stay set until the constructor resets them.
		strategy = determinateStrategy();
		
		for(int i = 0;i < 4;++i){
			if(getHand().hasLongSuit(i))
				longSuits[i] = true;
		}
		// Only one of the two petit plans is evaluated. The other keeps its previous value, which
		// starts as false.
		if(getHand().hasPetit()) {
			takePetitToTheEnd = leadPetitToTheEnd();
		} else {
			huntPetit = huntPetit();
		}
	}

	/** Do you want to lead your petit to the end ? */
	public boolean leadPetitToTheEnd() {
		Hand handPlayer = getHand();
		if(handPlayer.trumpsCount() < 6)
			return false;

		switch(handPlayer.trumpsCount()) {
			case 6 : if(handPlayer.has21()&& handPlayer.hasCard(20,Card.TRUMP) && handPlayer.hasCard(19,Card.TRUMP))
						return true;
					break;
			case 7 : if(handPlayer.majorTrumpsCount() > 4)
						return true;
					break;
			case 8 : if(handPlayer.majorTrumpsCount() > 4)
						return true;
					break;
			default :
				for(int i = 0;i < 4;i++) {
					if(handPlayer.hasLongSuit(i))
						return true;
				}
				break;
		}
		return false;
	}

	/** Do you want to hunt the petit ?*/
	public boolean huntPetit() {
		Hand handPlayer = getHand();
		// The hunt needs either exactly one bout with at least 7 trumps, or at least 9 trumps.
		if((handPlayer.boutsCount() == 1 && handPlayer.trumpsCount() > 6) || handPlayer.trumpsCount() > 8) {
			return true;
		}
		return false;
	}

	/** How much points you need to make your contract ? Which strategy you play? */
	public int determinateStrategy() {
		Hand handPlayer = getHand();
		if(handPlayer.pointsCount() >= 20) {
			if(handPlayer.trumpsCount() >= 8)
				return 0;
			else	return 2;
		} else if(handPlayer.trumpsCount() >= 8) {
			return 1;
		} else return 3;
	}
	
	/** Do you want to declare something ? */
	public void chooseDeclarations() {
		int poignee = getHand().hasPoignee();

		if(poignee > 0) {
			getScore().getDeclarations().setPoignee(poignee);
		}
		// A chelem is only declared with more than 18 trumps, more than 50 points and all three
		// bouts.
		if(getHand().trumpsCount() > 18 && getHand().pointsCount() > 50 && getHand().boutsCount() == 3) {
			getScore().getDeclarations().setChelem(true);
		}
	}
	
	/** Contract : Small, visit, guard, guard without, guard against to the system of Noel & Chavey
	 * @see Contract 
	 */
	public int chooseContract() {
		return calculateNoelChavey();
	}

	/** Calculate the points of the system of Noel & Chavey
	 * @see Informations
	 */
	public int calculateNoelChavey() {
		Hand handPlayer = getHand();
		int nb;
		int contracts[] = new int[5];
		int trumpsCount = handPlayer.trumpsCount();

		contracts[0] = 0;
		if(handPlayer.has21())
			contracts[0] += 10;
		if(handPlayer.hasExcuse())
			contracts[0] += 8;
		// The petit only scores when it is backed by more than 3 trumps, and more with more trumps.
		if(handPlayer.hasPetit() && trumpsCount > 3)
		{
			switch(trumpsCount) {
				case 4 : contracts[0] += 3;		break;
				case 5 : contracts[0] += 5;		break;
				case 6 : contracts[0] += 7;		break;
				default : contracts[0] += 9;	break;
			}
		}
		// Trump length only counts from 5 trumps up, at 2 points each, so 4 trumps add nothing
		// here.
		if(trumpsCount > 4)
			contracts[0] += trumpsCount*2;
		contracts[0] += handPlayer.majorTrumpsCount()*2;
		contracts[0] += handPlayer.majorTrumpsInSuitCount();
		contracts[0] += handPlayer.weddingsCount()*10; 
		contracts[0] += handPlayer.kingsWithoutQueenCount()*6;
		contracts[0] += handPlayer.queensWithoutKingCount()*3;
		contracts[0] += handPlayer.facesCount(Card.KNIGHT);
		contracts[0] += handPlayer.facesCount(Card.JACK);
		nb = 0;
		for(int i = 0;i < 4;i++) {
			nb = handPlayer.sameColoredCardsCount(i);
			// Only suits of 5 cards or more score; a longer suit than 7 scores as 7.
			switch(nb) {
				case 5 : contracts[0]+=5;		break;
				case 6 : contracts[0]+=7;		break;
				case 7 : contracts[0]+=9;		break;
				default : if(nb > 7) contracts[0]+=9;	break;
			}
		}
		// Cuts and singletons only count once the hand already scores above 70. A hand at 71 with
		// 2 cuts reaches 83 and moves from level 3 to level 4.
		if(contracts[0] > 70)
		{
			contracts[0] += handPlayer.cutsCount()*6;
			contracts[0] += handPlayer.singletonsCount()*3;
		}
		if(contracts[0] < 40)
			return LorbeTo.PASS;
		else if(contracts[0] < 55)
			return LorbeTo.SMALL;
		else if(contracts[0] < 70)
			return LorbeTo.GUARD;
		else if(contracts[0] < 80)
			return LorbeTo.GUARD_WITHOUT;
		else return LorbeTo.GUARD_AGAINST;
	}	

	/** Manage dog */
	public void manageChien(Chien chien) {
		// The chien is taken into the hand before the ecart is built, because makeEcart chooses
		// from the full hand. The sort follows the discard.
		getChien(chien);
		getScore().setEcart(makeEcart());
		getHand().sort(18);
	}	
		
	/** Define your play for a trick 
	 * @param turn : trick number
	 * @param order : position of the player in the trick
	 * @param game
	 * @return the card you play
	 */
	public Card playCard(int turn,int order, Game game)	{
		Card winningCard = null;
		int color = 4;
		// trick color and information on current winning card
		if(order != 0) {
			color = game.getTrick(turn).colorRequested();
			winningCard = game.getTrick(turn).highestCard();
		}
		// attack or defence ?
		Card cardToPlay;
		if(isAttacker()) {
			cardToPlay = playAttack(turn,color,order,game,winningCard);
		}
		else {
			// Only the defence path adjusts the color through the hand here. playAttack changes it
			// later inside playAtLast and playAtBest.
			color = getHand().colorToPlay(color);
			cardToPlay = playDefence(turn,color,order,game,winningCard);
		}
		try
		{
			// If the state change is vetoed, the trace is printed and the card is still returned.
			cardToPlay.setState(LorbeTo.PLAYED);
		}
		catch(java.beans.PropertyVetoException pve)
		{
			pve.printStackTrace();
		}
	
		return cardToPlay;
	}

	/** Play as the attacker
	 * @param turn : trick number
	 * @param color : trick color
	 * @param order : position of the player in the trick
	 * @param game
	 * @param winningCard : the card that's highest for the moment
	 * @return the card to play
	 */
	private Card playAttack(int turn,int color,int order,Game game,Card winningCard) {
		Card cardToPlay = null;
		// Get rid of the excuse at trick 16
		if(turn == 16 && getHand().hasExcuse())
			return getHand().getCard(getHand().getCardIndex(0));
			
		switch(order)		{
			// First player
			case 0 : switch(strategy) 	{
				// Strategy 0 : lead a trump
				// First check for the petit, then honnors, then courts, then trump	
				case 0 :
					if(takePetitToTheEnd && getHand().hasPetit()) {
						cardToPlay = playTakePetitToTheEnd(game);
					} else if(huntPetit && !game.getInformations().getPlayedPetit()) {
						cardToPlay = huntPetit(game);
					}
					if(cardToPlay == null)
						cardToPlay = playHonnor(game);
					if(cardToPlay == null)
						cardToPlay = playCourt(turn,game);
					if(cardToPlay == null)
						cardToPlay = playTrump(game);
					break;
				// Strategy 1 : increase top card 
				// First check for the petit, then honnors, then long suits, then courts, then trump
				case 1 :
					if(takePetitToTheEnd && getHand().hasPetit()) {
						cardToPlay = playTakePetitToTheEnd(game);
					} else if(huntPetit && !game.getInformations().getPlayedPetit()) {
						cardToPlay = huntPetit(game);
					}
					if(cardToPlay == null)
						cardToPlay = playHonnor(game);
					if(cardToPlay == null)
						cardToPlay = playLongSuit(turn,game);
					if(cardToPlay == null)
						cardToPlay = playCourt(turn,game);
					if(cardToPlay == null)
						cardToPlay = playTrump(game);
					break;
				// Strategy 2 : hunt the petit
				// First check for the petit, then honnors, then long suits, then honnors
				case 2 :
					if(takePetitToTheEnd && getHand().hasPetit()) {
						cardToPlay = playTakePetitToTheEnd(game);
					}
					else if(huntPetit && !game.getInformations().getPlayedPetit())
						cardToPlay = huntPetit(game);
					if(cardToPlay == null)
						cardToPlay = playHonnor(game);
					if(cardToPlay == null)
						cardToPlay = playLongSuit(turn,game);
					if(cardToPlay == null)
						cardToPlay = playHonnor(game);
					break;
				// Others : lead long suits
				// First check for the petit, then long suits, then honnors, then trump
				default :
					if(takePetitToTheEnd && getHand().hasPetit()) {
						cardToPlay = playTakePetitToTheEnd(game);
					}
					else if(huntPetit && !game.getInformations().getPlayedPetit())
						cardToPlay = huntPetit(game);
					if(cardToPlay == null)
						cardToPlay = playLongSuit(turn,game);					
					if(cardToPlay == null)
						cardToPlay = playHonnor(game);
					if(cardToPlay == null)
						cardToPlay = playTrump(game);
					break;
			}
			break;
		// Fourth : at last
		case 3 : cardToPlay = playAtLast(color,turn,game,winningCard);
			break;
		// Third or second : upper
		default :
			cardToPlay = playAtBest(color,turn,game,winningCard);
			break;
		}
		// The final fallback keeps playAttack from returning null when no rule applies.
		if(cardToPlay == null)
			cardToPlay = getHand().getRandom();	
		return cardToPlay;
	}


	/** Play as the defence 
	 * @param turn : trick number
	 * @param color : trick color
	 * @param order : position of the player in the trick
	 * @param game
	 * @param winningCard : the card that's highest for the moment
	 * @return the card to play
	 */
	private Card playDefence(int turn, int color,int order, Game game,Card winningCard) {
		Card cardToPlay = null;
		// Get rid of the excuse at trick 16
		if(turn == 16 && getHand().hasExcuse())
			return getHand().getCard(getHand().getCardIndex(0));
		
		switch(order) {
			case 0 :
				if(getHand().hasPetit()) {
					switch(strategy) {
						// Strategy 0, lead a trump
						// First check long suits, then court then trump
						case 0 : cardToPlay = playLongSuit(turn,game);
							if(cardToPlay == null)
								cardToPlay = getHand().getCourt();
							if(cardToPlay == null)
								cardToPlay = playTrump(game);
							break;
						// Strategy 1 : increase top card
						case 1 : cardToPlay = playLongSuit(turn,game);
							if(cardToPlay == null)
								cardToPlay = getHand().getCourt();
							if(cardToPlay == null)
								cardToPlay = playTrump(game);
							break;
						// Strategy 2 : hunt the petit
						case 2 : cardToPlay = playLongSuit(turn,game);
							if(cardToPlay == null)
								cardToPlay = getHand().getCourt();
							break;
						// Others strategy : lead long suit
						default :
							cardToPlay = playLongSuit(turn,game);
							if(cardToPlay == null)
								cardToPlay = getHand().getCourt();
							break;
					}
					// Do not lead the petit ! 
					if(cardToPlay != null) {
						if(cardToPlay.getColor() == Card.TRUMP && cardToPlay.getValue() == 1)
							cardToPlay = null;
					}
				}
				else{
					cardToPlay = playLongSuit(turn,game);
					if(cardToPlay == null)
						cardToPlay = getHand().getCourt();
				}
				break;
			case 3 : {
				Player master = game.getTrick(turn).getMaster();
				// Trump to play
				if(color == Card.TRUMP) {
					if(getHand().canGoUpper(winningCard)) {
						cardToPlay = getHand().getUpperTrump(winningCard.getValue());
					} else if(getHand().hasPetit() && getHand().sameColorCount(Card.TRUMP) == 1 && !getHand().hasExcuse()) {
						cardToPlay = getHand().getPetit();
					} else cardToPlay = getHand().lowestInColor(Card.TRUMP);
					
					if(cardToPlay == null) {
						cardToPlay = getHand().getWorstCard();
					}
				}
				else if(master != null && game.getTaker().equals(master)){
					// Taker is master of the trick
					// Can I increase the master's card ?
					if(getHand().canGoUpper(winningCard)) {
						cardToPlay = getHand().highestInColor(color);
					} else {
						cardToPlay = getHand().getWorstCard(color);
					}
				}
				else{
					// Taker is not master
					cardToPlay = getHand().getBestCard(color);
				}
				break;
			}
			default :
				if(color == Card.TRUMP) {	// Trump to play
					if(getHand().canGoUpper(winningCard)) {
						cardToPlay = getHand().getUpperTrump(winningCard.getValue());
					}
					else cardToPlay = getHand().lowestInColor(Card.TRUMP);
					if(cardToPlay == null) {
						Player master = game.getTrick(turn).getMaster();
						if(game.getTaker().equals(master)) {
							cardToPlay = getHand().getWorstCard();
						}else	cardToPlay = playHonnor(game);
					}
				}
				else 
				if(game.getTaker().equals(game.getPlayer(3))) {
					// DO I KNOW IF THE TAKER CUTS ?
					if(iKnowTakerCuts(color,game))
						cardToPlay = getHand().getWorstCard(color);
					else
						cardToPlay = getHand().getBestCard(color);
				}
				else if(takerBeforeMe(game,order)){	// The taker plays before me
					if(getHand().canGoUpper(winningCard)) 
						cardToPlay = getHand().getBestCard(color);
					else cardToPlay = getHand().getWorstCard(color);
				}
				else{ // The taker plays after me
					cardToPlay = playAtBest(color,turn,game,winningCard);
				}
				break;
		}
		// While any other card is left, the random pick is repeated until it is not the petit.
		// With a single card left, the loop accepts it.
		if(cardToPlay == null) {
			// Avoid the petit while another card is left
			if(order == 0 && color == Card.TRUMP) {
				do {
					cardToPlay = getHand().getRandom();
				}
				while(cardToPlay.getColor() == Card.TRUMP && cardToPlay.getValue() == 1 && getHand().getInHandCount() > 1);
			}
			else{
				cardToPlay = getHand().getRandom(color);
				// This loop only ends once getRandom(color) returns a card other than the petit.
				if(color == Card.TRUMP && getHand().boutsCount() > 1)
					while(cardToPlay.getColor() == Card.TRUMP && cardToPlay.getValue() == 1)
						cardToPlay = getHand().getRandom(color);
			}
		}
		// Play the petit when trumps are to be played, it is the last trump and there is no excuse
		if(order != 0 && color == Card.TRUMP && getHand().hasPetit() && getHand().sameColorCount(Card.TRUMP) == 1 && !getHand().hasExcuse()) {
			cardToPlay = getHand().getPetit();
		}
		return cardToPlay;
	}

	// -------------------------------------------------------------------------------------------

	/** When the taker is the player before the current player
	 * @param game
	 * @param order
	 * @return true if the taker is playing before
	 */
	private boolean takerBeforeMe(Game game,int order) {
		// Only the case where order is 2 can return true here. The result is then decided by the
		// taker's orientation and this player's orientation.
		switch(game.getTaker().getOrientation()) {
			case 0 : if(order == 2) {
					if(getOrientation() == 1) return true;
					if(order == 3 && (getOrientation() == 1 || getOrientation() == 2)) return true; 
				}
				break;
			case 1 : if(order == 2) {
					if(getOrientation() == 2) return true;
					if(order == 3 && (getOrientation() == 2 || getOrientation() == 3)) return true; 
				}
				break;
			case 2 : if(order == 2) {
					if(getOrientation() == 3) return true;
					if(order == 3 && (getOrientation() == 3 || getOrientation() == 0)) return true; 
				}
				break;
			case 3 : if(order == 2) {
					if(getOrientation() == 0) return true;
					if(order == 3 && (getOrientation() == 0 || getOrientation() == 1)) return true; 
				}
				break;
		}
		return false;
	}
	
	/** Does the taker cut in the following color ?
	 * @param color : color considered
	 * @param game
	 * @return true if the taker cuts
	 * @see Vision
	 */
	private boolean iKnowTakerCuts(int color,Game game) {
		Vision vision = game.getInformations().getVision(game.getTaker().getOrientation());
		
		// A taker known to have no trumps never cuts. For a color outside 0 to 3 the answer is
		// true.
		if(!vision.getHasTrump()) return false;
		switch(color) {
			case Card.CLUB : return !vision.getHasClub();
			case Card.DIAMOND : return !vision.getHasDiamond();
			case Card.SPADE : return !vision.getHasSpade();
			case Card.HEART : return !vision.getHasHeart();
			default : return true;
		}
	}
	
	/** Attack planning : lead long suits
	 * Play the top card in a long suit
	 * @param turn : trick number
	 * @param game
	 * @return the card to play
	 */
	private Card playLongSuit(int turn,Game game) {
		Card card = null;

		for(int i = Card.CLUB;i < Card.TRUMP;i++) {
			if(longSuits[i] && getHand().hasColor(i)) {
				card = getHand().highestInColor(i);
				if(card == null)
					continue;
				// Low cards are led anyway, honnors only when no defender cuts
				if(card.getValue() <= Card.JACK || noDefenderCuts(i,game.getInformations()))
					return card;
			}
		}
		return null;
	}
	
	/** Attack planning : play a trump 
	 * Just play the one you like the less
	 * @param game
	 * @return the card to play
	 */
	private Card playTrump(Game game) {
		if(getHand().hasColor(Card.TRUMP)) {
			return getHand().lowestInColor(Card.TRUMP);
		}
		return null;
	}
	
	/** Attack planning : play a king, then a queen, then a knight
	 * @param game
	 * @return the card to play
	 */
	private Card playHonnor(Game game) {
		int index;

		if(getHand().hasKing()) {
			index = getHand().getCardIndex(Card.KING);
			// Kings are checked before queens and queens before knights. Because the chain uses
			// else-if, a held king that fails its test blocks any queen or knight lead. The suit
			// length limits are 9 for a king, 5 for a queen, and exactly 3 for a knight.
			if(index != -1 && getHand().sameColoredCardsCount(getHand().getCard(index).getColor()) < 9) {
				if(noDefenderCuts(getHand().getCard(index).getColor(),game.getInformations())) {
					return getHand().getCard(index);
				}
			}
		}
		else if(getHand().hasQueen()) {
			index = getHand().getCardIndex(Card.QUEEN);
			if(index != -1 && getHand().sameColoredCardsCount(getHand().getCard(index).getColor()) < 5) {
				if(noDefenderCuts(getHand().getCard(index).getColor(),game.getInformations())) {
					return getHand().getCard(index);
				}
			}
		}
		else if(getHand().hasKnight()) {
			index = getHand().getCardIndex(Card.KNIGHT);
			if(index != -1 && getHand().sameColoredCardsCount(getHand().getCard(index).getColor()) == 3) {
				if(noDefenderCuts(getHand().getCard(index).getColor(),game.getInformations())) {
					return getHand().getCard(index);
				}
			}
		}
		return null;
	}	

	/** Planning for the end : Take the petit to the end, just lead trumps till the taker
	 * @param game
	 * @return the card to play
	 */
	private Card playTakePetitToTheEnd(Game game) {
		// The petit is not pushed while a long suit still has cards to lead.
		for(int i = 0;i < 4;i++) {
			if(longSuits[i] && getHand().sameColoredCardsCount(i) != 0)
				return null;
		}

		// With 2 or more major trumps the lowest trump is led. Otherwise null is returned so the
		// caller tries its next option.
		if(getHand().majorTrumpsCount() >= 2)
			return playTrump(game);
		return null;
	}		

	/** Planning for the end : hunt the petit
	 * @param game
	 * @return the card to play
	 */
	private Card huntPetit(Game game) {
		// if I have enough ... cutting force
		if(getHand().majorTrumpsCount() >= 5 && getHand().cutsCount()+getHand().singletonsCount() > 2)
			return getHand().getUpperTrump(15);	// FORCE CUTTING AT ANY PRICE !

		boolean ok = false;
			
		// The trump length required falls as major trumps rise: 15 trumps with 2 majors, 11 with
		// 3, 8 with 4 and 7 with 5. Other major counts only qualify through the 21 rule below.
		switch(getHand().majorTrumpsCount())
		{
			case 2 :
				ok = getHand().trumpsCount() >= 15		; break;
			case 3 :
				ok = getHand().trumpsCount() >= 11		; break;
			case 4 :
				ok = getHand().trumpsCount() >= 8 		; break;
			case 5 :
				ok = getHand().trumpsCount() >= 7 		; break;
			default :
				break;
		}

		if(getHand().trumpsCount() > 17 && getHand().has21())
			ok = true;

		if(ok)
			return getHand().highestInColor(Card.TRUMP);
		else return null;
	}
	
	/** The AI player plays as the last player
	 * @param game
	 * @return the card to play
	 */
	private Card playAtLast(int color,int turn,Game game,Card winningCard) {
		Card card = null;
		color = getHand().colorToPlay(color);

		// The switch uses the color returned by colorToPlay, not the color requested in the trick.
		switch(color) {
			case LorbeTo.ALL : 	return getHand().getRandom();
			case Card.TRUMP : if(game.getTrick(turn).someoneHasCut())
						{
							if(getHand().canGoUpper(winningCard))
								return getHand().getUpperTrump(winningCard.getValue());
							return getHand().lowestInColor(color);
						}
						else {	// TRUMP, I'll cut. I take any !
							if(getHand().canGoUpper(winningCard))
								return getHand().getUpperTrump(winningCard.getValue());
							else {
								// When it cannot overtrump, the last player gives the petit unless
								// it is being kept for the end.
								if(getHand().hasPetit() && !takePetitToTheEnd) {
									card = getHand().getCard(getHand().getCardIndex(1,Card.TRUMP));
								}
								else card = getHand().lowestInColor(color);
							}
							return card;
						}
			default : 	// can increase my current winning card ==> best win
						if(getHand().canGoUpper(winningCard))
						{
							card = getHand().highestInColor(color);
						}
						else card = getHand().lowestInColor(color);
		}
		return card;
	}
	
	/** Attack planning : play a court
	 * Discard from a little practical court
	 * @param game
	 * @return the card to play
	 */
	private Card playCourt(int turn, Game game) {
		Card card = null;

		for(int i = Card.CLUB;i < Card.TRUMP;i++) {
			if(getHand().sameColoredCardsCount(i) == 1) {
				card = getHand().highestInColor(i);
				if(card.getValue() > Card.JACK && !noDefenderCuts(i,game.getInformations()))
					card = getHand().lowestInColor(i);
			} else if(getHand().sameColoredCardsCount(i) == 2) {
				card = getHand().highestInColor(i);
			}
		}
		if(card != null) {
			if(card.getValue() <= Card.JACK || noDefenderCuts(card.getColor(),game.getInformations()))
				return card;
		}	
		return null;
	}	
	
	/** Play to win the trick when possible
	 * @param game
	 * @return the card to play
	 */
	private Card playAtBest(int color,int turn, Game game,Card winningCard) {
		Card card = null;
		// requestedColor keeps the requested color. color is replaced by what the hand can actually
		// play.
		int requestedColor = color;

		color = getHand().colorToPlay(color);
		switch(color) {
			case LorbeTo.ALL : 
				// Play the excuse if you hold it
				if(getHand().hasExcuse())
					card = getHand().getCard(getHand().getCardIndex(0));
				else card = getHand().getRandom();
				break;
			case Card.TRUMP : if(game.getTrick(turn).someoneHasCut() || requestedColor == Card.TRUMP) {
							if(getHand().canGoUpper(winningCard))
								card = getHand().getUpperTrump(winningCard.getValue());
							else	card = getHand().lowestInColor(color);
						} else {
								// When the trump is forced by a missing suit and no one has cut
								// yet, the petit is risked only if no opponent is known to cut the
								// requested suit and fewer than 9 of its cards have been played.
								if(getHand().hasPetit() && noDefenderCuts(requestedColor,game.getInformations()) && game.getInformations().cardsPlayedCount(requestedColor) < 9) {
									card = getHand().getCard(getHand().getCardIndex(1,Card.TRUMP));
								} else	card = getHand().lowestInColor(color);
						}
						break;
			default : // can increase my current winning card ==> best win
						if(getHand().canGoUpper(winningCard)) {
							if(noDefenderCuts(requestedColor,game.getInformations()))	{
								card = playAtBestInColor(color,turn,game);
							} else	card = getHand().lowestInColor(color);
						} else	card = getHand().lowestInColor(color);
		}
		return card;
	}


	/** Choose a card to play in the given color.
	 * (The highest card only if it is master.)
	 * @param color : trick color
	 * @param turn : trick number
	 * @param game
	 * @return the card to play
	 */
	private Card playAtBestInColor(int color,int turn,Game game) {
		Card card;
		boolean knight = false;
		boolean queen = false;
		boolean king = false;
		card = getHand().highestInColor(color);
		
		if(card.getValue() == Card.KING)
			return card;
		else{
			int n = 0;
			
			// Every trick up to and including the current one is scanned. Empty or unstarted
			// tricks are skipped.
			while(n<= turn)	
			{
				if(game.getTrick(n) == null || game.getTrick(n).getCard(0) == null) {
					++n;
					continue;
				}
				int trickColor = game.getTrick(n).colorRequested();
				if(trickColor == color)
				{
					Card current = game.getTrick(n).highestCard();
				
					switch(current.getValue())
					{
						case Card.KING : 	king = true; 	break;
						case Card.QUEEN : 	queen = true; 	break;
						case Card.KNIGHT : 	knight = true; 	break;
						default :								break;
					}
				}
				++n;
			}
			// A card that is not a king is only played high when every higher face in its color
			// has already won a trick. Otherwise the lowest card is played.
			if((card.getValue() == Card.QUEEN && king))
				return card;
			// knight once king and queen are out, jack once king, queen and knight are out
			if((card.getValue() == Card.KNIGHT && king && queen))
				return card;
			if((card.getValue() == Card.JACK && king && queen && knight))	
				return card;
			return getHand().lowestInColor(color);
		}
	}
	
	
	/** Can't find a defender who cuts. Return true if no defender cuts.
	 * @param color : color considered
	 * @param infos
	 * @return true if no defender cuts
	 */


	private boolean noDefenderCuts(int color,Informations infos) {
		// If the trumps already played plus this hand's trumps make 21, no opponent can hold a
		// trump, so none can cut.
		if(infos.getTrumpsCount() + getHand().sameColoredCardsCount(Card.TRUMP) == 21)
			return true;
		
		for(int i = 0;i < 4;i++) {
			// This player's own orientation is skipped, so every other seat, partner or not,
			// counts as a possible cutter.
			if(i == getOrientation())
				continue;
			// a player known to lack the color while holding trumps cuts
			switch(color) {
				case Card.CLUB: if(!infos.getVision(i).getHasClub() && infos.getVision(i).getHasTrump()) return false; break; 
				case Card.DIAMOND: if(!infos.getVision(i).getHasDiamond() && infos.getVision(i).getHasTrump()) return false; break;
				case Card.SPADE: if(!infos.getVision(i).getHasSpade() && infos.getVision(i).getHasTrump()) return false; break;
				case Card.HEART: if(!infos.getVision(i).getHasHeart() && infos.getVision(i).getHasTrump()) return false; break;
				default : continue;
			}
		}
		return true;
	}
	
	/** Calculates the "ecart" (dog cards of the taker)
	 * @return the "ecart" 
	 */
	public Chien makeEcart() {
		Chien ecart = new Chien();
		int nb = 0;
		int color;
		int lowCard;
		
		int nbColor[] = new int[4];
		for(int i = 0;i < 4;i++)
			nbColor[i] = getHand().sameColoredCardsCount(i);

		try
		{
			color = getHand().shortestCut(nbColor);
			if(color != -1)
			{
				// The shortest suit is discarded first, up to 6 cards taken from the 24 in hand.
				for(int i = 0;i < 24 && nb < 6;i++)
				{
					if(getHand().getCard(i).getColor() == color)
					{
						ecart.setCard(nb,getHand().getCard(i));
						getHand().getCard(i).setState(LorbeTo.ECARTED);
						nb++;
					}			
				}
			}
			
			// Strategies 0 and 1 also discard a second short suit, but only when it fits within
			// the 6 cards. Only cards still in state 1 are taken, so no card is used twice.
			if(strategy < 2)
			{
				color = getHand().shortestCut(nbColor);
				if(color != -1 && nb + nbColor[color] <= 6)
				{
					for(int i = 0;i < 24;i++)
					{
						if(getHand().getCard(i).getColor() == color && getHand().getCard(i).getState() == LorbeTo.IN_HAND)
						{
							ecart.setCard(nb,getHand().getCard(i));
							getHand().getCard(i).setState(LorbeTo.ECARTED);
							nb++;
						}			
					}
				}
			}

			// Complete with the lowest cards
			while(nb < 6)
			{
				lowCard = getHand().lowestCard();
				ecart.setCard(nb,getHand().getCard(lowCard));
				ecart.getCard(nb).setState(LorbeTo.ECARTED);
				nb++;
			}
		}
		catch(java.beans.PropertyVetoException pve)
		{
			pve.printStackTrace();
		}

		// Update data structures with the ecart
		getHand().updateAfterEcart();
		
		return ecart;
	}
}

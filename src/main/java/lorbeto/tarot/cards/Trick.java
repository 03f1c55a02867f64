/*
 * Holds the up to four cards of the current trick in play order and works out the winner from
 * them. addCard fills the first empty slot and reset clears all four. highestCard skips a leading
 * excuse, lets any trump beat every suit card and otherwise compares values within the same color.
 * getMaster maps that card back to its owner. The point and bout totals read all four slots
 * without null checks, so they need a complete trick.
 */
package lorbeto.tarot.cards;

import lorbeto.LorbeTo;
import lorbeto.tarot.Player;

public class Trick extends CardsArray {
	
	public Trick() {
		setArray(new Card[4]);
	}
	
	/**
	 * The card is placed in the first null slot; when all four slots are filled it is silently
	 * dropped.
	 */
	public void addCard(Card card) {
		for(int i=0; i<4; i++) {
			if(getCard(i)==null) {
				setCard(i, card);
				break;
			}
		}
	}
	
	public void reset() {
		for(int i=0; i<4; i++) {
			setCard(i, null);
		}
	}

	/**
	 * Needs slot 0 filled. When highestCard finds nothing, as with only the excuse played, the
	 * opener is returned.
	 */
	public Player getMaster() {
		Player opener = getCard(0).getOwner();

		Card card = highestCard();
		
		if(card == null) return opener;
		
		for(int i=0; i<4; i++)
			if(getCard(i).equals(card))
				return getCard(i).getOwner();
	
		return opener;
	}

	/**
	 * Returns 0 when the trick is empty, or when only the excuse has been played.
	 */
	public int colorRequested() {
		if(getCard(0) == null) return 0;
		
		// a trick opened with the excuse takes the color of the second card
		else if(getCard(0).getColor() == LorbeTo.EXCUSE) {
			if(getCard(1) == null) return 0;
			return getCard(1).getColor();
		}
	
		else return getCard(0).getColor();	
	}

	/**
	 * Example: heart 5, then heart 10, then trump 2 gives trump 2, because a trump replaces any
	 * suit card. An excuse after the first slot matches neither branch and is never picked.
	 */
	public Card highestCard() {
		Card card;
		int index = 0;
		int i;
			
		if(getCard(0) != null && getCard(0).getColor()==LorbeTo.EXCUSE) index++;
			
		if(getCard(index) == null) return null;
		else card = getCard(index);
		
		for(i=index+1; i<4; i++) {
			Card card2 = getCard(i);
			
			if(card2 != null) {
				if((card.getColor() == Card.TRUMP)) {
					if(card2.getColor() == Card.TRUMP)
						if(card2.getValue() > card.getValue()) card = card2;
				}
				
				else {
					if(card2.getColor() == card.getColor())
						if(card2.getValue() > card.getValue())
							card = card2;
					if(card2.getColor() == Card.TRUMP)
						card = card2;
				} 
			}
		}
		
		return card;	
	}
	
	public boolean excusePlayed() {
		for(int i=0; i<4; i++)
			if(getCard(i) != null)
				if(getCard(i).getColor() == LorbeTo.EXCUSE) return true;
		return false;
	}
	
	public boolean petitPlayed() {
		for(int i=0; i<4; i++)
			if(getCard(i) != null && getCard(i).getColor() == Card.TRUMP)
				if(getCard(i).getValue() == 1) return true;
		
		return false;
	}
	
	public boolean someoneHasCut() {
		if(colorRequested() == Card.TRUMP) return false;
		
		for(int i=0; i<4; i++)
			if(getCard(i) != null && getCard(i).getColor() == Card.TRUMP)
				return true;
		
		return false;
	}

	/**
	 * Adds the points of all four slots as a float, so every slot must hold a card.
	 */
	public float pointsCount() {
		float count = 0;
		
		for(int i=0; i<4; i++)
			count += getCard(i).getPoints();
		
		return count;
	}

	public int getBoutsCount() {
		int count = 0;
		
		for(int i=0; i<4; i++)
			if(getCard(i).isBout()) count++;
	
		return count;
	}	
	
	public boolean hasExcuse() {
		for(int i=0; i<getLength(); i++) {
			if(getCard(i).getColor() == LorbeTo.EXCUSE)
				return true;
		}
		
		return false;
	}

	public boolean hasPetit() {
		for(int i=0; i<getLength(); i++) {
			if(getCard(i).getValue() == 1 && getCard(i).getColor() == Card.TRUMP)
				return true;
		}
		
		return false;
	}
}

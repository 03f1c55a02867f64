package lorbeto.tarot.cards;

import java.util.Random;

import lorbeto.LorbeTo;

/**
 * A player's hand of 18 slots. The cards are read through their state: 1 means still held, 3 means
 * put aside in the ecart.
 */
public class Hand extends CardsArray {
	
	public Hand() {
		setArray(new Card[18]);
	}
	
	/**
	 * Reads 24 slots, so it relies on the array having been grown to 18 + 6 with the chien before
	 * the ecart. The 6 cards in state 3 are dropped and the rest are packed back into 18 slots in
	 * their original order.
	 */
	public void updateAfterEcart() {
		Card[] newHand = new Card[18];
		Card card;
		
		int j = 0;
		for(int i=0; i<24; i++) {
			card = getCard(i);
			// state 3: the card was put aside in the ecart
			if(card.getState() != 3) {
				newHand[j] = getCard(i);
				j++;
			}
		}
		
		setArray(newHand);
	}

	public boolean hasHonnor() {
		for(int i=0; i<getLength(); i++) {
			Card card = getCard(i);
			if(card.getColor() < 4) {
				if(card.getState() == 1) {
					if(card.getValue() == 11 
					|| card.getValue() == 12
						|| card.getValue() == 13 
						|| card.getValue() == 14) {
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * array holds a card count for each of the four plain colors. Colors whose king is held are
	 * skipped. The result is -1 if every color holds its king. The limit 10 means a count of 10 or
	 * more never qualifies.
	 */
	public int shortestCut(int[] array) {
		int shortestCut = -1;
		int shortest = 10;
	
		for(int color=0; color<4; color++) {
			if(!hasKing(color)) {
				if(array[color] < shortest) {
					shortest = array[color];
					shortestCut = color;
				}
			}
		}
		
		return shortestCut;
	}

	/**
	 * Unlike shortestCut, this falls back to color 0 when no color qualifies, so a caller cannot
	 * tell that case from a real answer of 0.
	 */
	public int secondShortestCut(int[] array, int shortestCut) {
		int secondShortestCut = 0;
		int shortest = 10;
	
		for(int color=0; color<4; color++)
			if((color != shortestCut) && !hasKing(color))
				if(array[color] < shortest) {
					shortest = array[color];
					secondShortestCut = color;
				}
		
		return secondShortestCut;
	}

	/**
	 * The value 6 is used throughout as "no color constraint".
	 */
	public int colorToPlay(int colorRequested) {
		// requested color first, then trumps, otherwise any card
		if(hasColor(colorRequested)) return colorRequested;
		else if(hasColor(4)) return 4;
		
		return 6;
	}
	
	public Card getBestCard(int colorRequested) {
		int i=0;
		Card card;
			
		if(colorRequested != 6) {
			while(getCard(i).getColor()!=colorRequested || getCard(i).getState()!=1)
				if(i==17) return null;
				else i++;
			
			card = getCard(i);
			
			for(int j=i+1; j<getLength(); j++)
				if(getCard(j).getColor() == colorRequested && getCard(j).getState() == 1)
					if(getCard(j).getValue() > card.getValue()) {
						if(i==17) return null;
						else card = getCard(j);
					}
	
			return card;
		}
		
		while(getCard(i).getColor()!=colorRequested || getCard(i).getState()!=1)
			if(i==17) return null;
			else i++;
		
		return null;
	}

	/**
	 * Lowest held card of the given color, or null if none is held. The scan for the first match
	 * stops at slot 17, so it assumes an 18-card hand.
	 */
	public Card getWorstCard(int color) {
		int i = 0;
		
		while((getCard(i).getColor() != color || getCard(i).getState() != 1)) {
			if(i == 17) return null;
			i++;
		}
		
		Card card = getCard(i);
		int j=i+1;
	
		while(j<getLength()) {
			if((getCard(j).getColor() == color) && (getCard(j).getState() == 1))
				if(getCard(j).getValue()<card.getValue()) card = getCard(j);
			j++;
		}
		
		return card;
	}

	/**
	 * Returns as soon as a value of 1 is found, because no card can be lower.
	 */
	public Card getWorstCard() {
		int i = 0;
		
		while(getCard(i).getState() != 1) {
			if(i == 17) return null;
			i++;
		}
		
		Card card = getCard(i);
		if(card.getValue()==1) return card;
		int j = i+1;
	
		while(j<getLength()) {
			if(getCard(j).getState()==1)
				if(getCard(j).getValue()<card.getValue()) card = getCard(j);
			if(card.getValue()==1) return card;
			j++;
		}
	
		return card;
	}

	/**
	 * Lowest held trump of at least value. With no trumps it gives the excuse if held, else null.
	 * i==18 means nothing matched.
	 */
	public Card getUpperTrump(int value) {
		int i=0;
		Card card;
	
		if(!hasColor(4)) {
			if(hasExcuse()) 
				return getCard(getCardIndex(0));
			return null;
		}
		
		while(i<getLength() && (getCard(i).getColor()!=4 || getCard(i).getState()!=1 || getCard(i).getValue()<value)) i++;
	
		if(i==18) return null;
		
		card = getCard(i);
		int j=i+1;
		
		while(j<getLength()) {
			if(getCard(j).getColor() == 4 && getCard(j).getState() == 1)
				if(getCard(j).getValue() >= value)
					if(getCard(j).getValue() < card.getValue())
						card = getCard(j);
			j++;
		}
			
		return card;
	}

	/**
	 * Highest card of the first plain color holding one or two cards, so a short color can be
	 * emptied early.
	 */
	public Card getCourt() {
		for(int color=0; color<4; color++) {
			if(sameColorCount(color) == 1 || sameColorCount(color) == 2)
				return highestInColor(color);
		}
	
		return null;	
	}

	public Card getRandom(int color) {
		if(color != 6) {
			for(int i=0; i<18; i++)
				if(getCard(i).getColor() == color && getCard(i).getState() == 1)
					return getCard(i);
		}
		
		return getRandom();
	}

	/**
	 * Loops until it draws a held card, so it never returns if no slot has state 1.
	 */
	public Card getRandom() {
		Random generator=new Random();
		int index;
		
		while(getCard(index=generator.nextInt(18)).getState()!=1);
	
		return getCard(index);
	}

	public boolean canGoUpper(Card card) {
		if(card != null) {
			for(int i=0; i<getLength(); i++) {
				if(getCard(i) != null)
					if(getCard(i).getColor() == card.getColor())
						if(getCard(i).getValue() > card.getValue())
							if(getCard(i).getState() == 1)
								return true;
			}
			
			return false;
		}
		
		return false;
	}

	/**
	 * Counts king and queen pairs of the same color: each held king adds one for every held queen
	 * of its color.
	 */
	public int weddingsCount() {
		int count = 0;
	
		for(int i=0; i<getLength(); i++)
			for(int color=0; color<4; color++)
				if(getCard(i).getColor() == color && getCard(i).getValue() == 14
					&& getCard(i).getState() == 1) {
						for(int j=0; j<getLength(); j++)
							if(getCard(j).getColor() == color
								&& getCard(j).getValue() == 13
									&& getCard(j).getState() == 1) count++;
				}
	
		return count;
	}
	
	public int kingsWithoutQueenCount() {
		int count = 0;
		boolean queen = false, king = false;
		
	    for(int color=0; color<4; color++) {
	    	for(int i=0; i<getLength(); i++) {
	    		if( (getCard(i).getColor() == color) && (getCard(i).getState() == 1) ) {
	    			if(getCard(i).getValue() == 14) king = true;
	    			else if(getCard(i).getValue() == 13) queen = true;
	    		}
	    	}
	    	if(king && !queen) count++;
	    	king = false;
	    	queen = false;
	    } 
		
		return count;
	}
	
	public int queensWithoutKingCount() {
		int count = 0;
		boolean queen = false, king = false;
	
	    for(int color=0; color<4; color++) {
	        for(int i=0; i<getLength(); i++) {
	        	if( (getCard(i).getColor() == color) && (getCard(i).getState() == 1) ) {
	        		if(getCard(i).getValue() == 14) king = true;
	        		else if(getCard(i).getValue() == 13) queen = true;
	        	}
	        }
	        if(!king && queen) count++;
	        	king = false;
	        	queen = false;
	    }
	    
	    return count;
	}
		
	public int facesCount(int face) {
		int count = 0;
		
		if( face == 14 || face == 13 || face == 12 || face == 11 ) {
			for(int i=0; i<getLength(); i++)
				if(getCard(i).getValue() == face && getCard(i).getColor() != 4
					&& getCard(i).getState() == 1) count++;
			
			return count;
		}
	
		else System.out.println("Error : invalid face !!!");
		
		return count;		
	}

	public int majorTrumpsCount() {
		int count = 0;
	
		for(int i=0; i<getLength(); i++)
			if(getCard(i).getColor() == 4 && getCard(i).getValue()>15
				&& getCard(i).getState() == 1) count++;
		
		return count;
	}

	public int sameColoredCardsCount(int color) {
		int count = 0;
		
		for(int i=0; i<getLength(); i++)
			if(getCard(i).getColor()==color && getCard(i).getState() == 1) count++;
		
		return count;
	}

	public int cutsCount() {
		int count = 0;
		boolean cut = true;
		
	    for(int color=0; color<4; color++) {
	    	for(int i=0; i<getLength(); i++)
	    		if(getCard(i).getColor() == color && getCard(i).getState() == 1) cut = false;
	    	if(cut) count++;
	    	cut = true;
	    }
	    
	    return count;
	}

	public int singletonsCount() {
		int count = 0;
		int colorCount = 0;
	
	    for(int color=0; color<4; color++) {
	        colorCount = 0;
	        for(int i=0; i<getLength(); i++)
	        	if(getCard(i).getColor() == color && getCard(i).getState() == 1) colorCount++;
	        if(colorCount == 1) count++;
	    }
	    
	    return count;
	}

	public Card getPetit() {
		for(int i=0; i<getLength(); i++) {
			Card card = getCard(i);
			if(card.getColor() == 4 && card.getValue() == 1)
				return card;
		}
		
		return null;
	}

	/**
	 * Counts the run of consecutive major trumps (16 to 21) starting at the lowest one held. For
	 * example, 17, 18 and 19 give 3, while 16 and 18 give 0. The code assumes one or no trumps
	 * give 0 and all six give 6. A run starting at 16 stops at 20 without checking 21.
	 */
	public int majorTrumpsInSuitCount() {
		int count = 0;
		boolean m16 = false, m17 = false, m18 = false, m19 = false, m20 = false, m21 = false;
		int majorTrumps = majorTrumpsCount();
		
		if( majorTrumps <= 1 ) return 0;
		else if( majorTrumps == 6) return 6;
		else{
			for(int i=0; i<this.getLength(); i++){
				if( (this.getCard(i).getColor() == 4) && (this.getCard(i).getValue() > 15) && (this.getCard(i).getState() == 1) )
					switch(this.getCard(i).getValue()){
					case 16 : m16 = true;
										break;
						case 17 : m17 = true;
										 break;
						case 18 : m18 = true;
										 break;
						case 19 : m19 = true;
										 break;
						case 20 : m20 = true;
										 break;
						case 21 : m21 = true;
										 break;
						default : break;
					}
			}
			if(m16 && m17){
				count = 2;
				if(m18){
					count ++;
					if(m19){
						count ++;
						if( m20 ) count ++;
					}
				}
			}
			else{
				if(!m16 && m17 && m18){
					count = 2;
					if(m19){
						count ++;
						if( m20 ){
							count ++;
							if(m21) count ++;
						}
					}
				}
				else{
					if(!m16 && !m17 && m18 && m19){
						count = 2;
						if( m20 ){
							count ++;
							if(m21) count ++;
						}
					}
					else{
						if(!m16 && !m17 && !m18 && m19 && m20){
							count = 2;
							if(m21) count ++;
						}
					}
				}
			}
		}
		return count;
	}
	
	public void disableCards() {
		Card card;
		String endEcart = LorbeTo.getMessage("Hand.endEcart");
		
		for(int i=0; i<getLength(); i++) {
			card = getCard(i);
			if(card.getState() == 1) {
				card.getImage().setToolTipText(endEcart);
				card.getImage().setEnabled(false);
			}
		}
	}
	
	public void disableUnecartableCards(){
		Card card;
		String noBouts = LorbeTo.getMessage("Hand.noBouts");
		String noKings = LorbeTo.getMessage("Hand.noKings");
		String noTrumps = LorbeTo.getMessage("Hand.noTrumps");
		// Kings, trumps and the excuse cannot be put aside. Trumps are locked only while at least
		// 6 other cards remain in the 24 to fill the ecart.
		int unecartableCount = facesCount(14) + trumpsCount();
		
		if(hasExcuse())
			unecartableCount++;
				
		for(int i=0; i<getLength(); i++) {
			card = getCard(i);
			
			if(card.isBout()){
				card.getImage().setToolTipText(noBouts);
				card.getImage().setEnabled(false);
			}
			else if(card.getValue() == 14 && card.getColor() != 4){
				card.getImage().setToolTipText(noKings);
				card.getImage().setEnabled(false);
			}
			else if(card.getColor() == 4 && (24-unecartableCount) >= 6){
				card.getImage().setToolTipText(noTrumps);
				card.getImage().setEnabled(false);
			}
		}
	}
	
	/**
	 * Trick 16 together with a held excuse frees every color by requesting 5. With no card in the
	 * trick yet (order 0), requestedColor is 6 and nothing is restricted. A trump lower than the
	 * current winner is blocked only when the hand can overtrump it.
	 */
	public void disableUnplayableCards(int order, Trick trick, int turn) {
		int requestedColor;
	
		if(hasExcuse() && turn == 16) requestedColor = 5;
		else if(order == 0) requestedColor = 6;
		else {
			requestedColor = trick.colorRequested();
			requestedColor = colorToPlay(requestedColor);
		}
		
		Card winningCard = trick.highestCard();
		// An empty trick has no winner, so no card is disabled.
		if(winningCard == null) return;
			
		for(int i=0; i<getLength(); i++) {
			Card card = getCard(i);
			
			// the excuse can always be played
			if(card.getColor() == 5) continue;
			
			else {
				if(requestedColor == 6 || card.getColor() == requestedColor) {
					if(requestedColor == 4 && canGoUpper(winningCard) && (card.getValue() < winningCard.getValue())) {
						card.getImage().setToolTipText(LorbeTo.getMessage("Hand.canGoUpper") + " " + winningCard.toString());
						card.getImage().setEnabled(false);
					}
				}
				
				else {
					card.getImage().setToolTipText(LorbeTo.getMessage("Hand.badColor") + " " + LorbeTo.getColorName(requestedColor));
					card.getImage().setEnabled(false);
				}
			}
		}
	}
	
	public void enableCards() {
		for(int i=0; i<getLength(); i++) {
			Card card = getCard(i);
			if(!card.getImage().isEnabled()) {
				card.getImage().setEnabled(true);
				card.getImage().setToolTipText(card.toString());
			}
		}
	}

	public int getInHandCount() {
		int length = 0;
		
		for(int i=0; i<getLength(); i++)
			if(getCard(i).getState() == 1) length++;
		
		return length;
	}
}

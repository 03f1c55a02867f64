/*
 * Models one player's tarot hand as an array of Card slots and answers the questions play and
 * bidding need: counts of faces, trumps, cuts and runs, and the best, worst or a random card to
 * play. It also greys out card images and sets their tooltips during the ecart and during tricks,
 * and enableCards undoes this. Almost every query filters on getState() == IN_HAND, so cards
 * already played or put aside stay in the array but are ignored. updateAfterEcart must run once
 * the ecart is done to shrink the array back to 18 slots.
 */
package lorbeto.tarot.cards;

import java.util.Random;

import lorbeto.LorbeTo;

public class Hand extends CardsArray {
	
	public Hand() {
		setArray(new Card[18]);
	}
	
	/**
	 * Expects the array to hold 24 cards at this point, since it reads indices 0 to 23. The cards
	 * not ECARTED are copied in their original order into the first free slots of a fresh 18-slot
	 * array, which then replaces the old one.
	 */
	public void updateAfterEcart() {
		Card[] newHand = new Card[18];
		Card card;
		
		int j = 0;
		for(int i=0; i<24; i++) {
			card = getCard(i);
			// state 3: the card was put aside in the ecart
			if(card.getState() != LorbeTo.ECARTED) {
				newHand[j] = getCard(i);
				j++;
			}
		}
		
		setArray(newHand);
	}

	/**
	 * Colors below TRUMP are the four suits, so only a held jack, knight, queen or king of a suit
	 * counts; face trumps do not.
	 */
	public boolean hasHonnor() {
		for(int i=0; i<getLength(); i++) {
			Card card = getCard(i);
			if(card.getColor() < Card.TRUMP) {
				if(card.getState() == LorbeTo.IN_HAND) {
					if(card.getValue() == Card.JACK 
					|| card.getValue() == Card.KNIGHT
						|| card.getValue() == Card.QUEEN 
						|| card.getValue() == Card.KING) {
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Only colors where hasKing is false are candidates, and the one with the smallest count in
	 * array wins. The strict < keeps the lower color on a tie, and counts of 10 or more are never
	 * picked. Example: array {3,1,4,1} with the king of color 0 gives 1. It returns -1 when no
	 * color qualifies.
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
	 * Same search as shortestCut, but it also skips the color already chosen there.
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

	public int colorToPlay(int colorRequested) {
		// requested color first, then trumps, otherwise any card
		if(hasColor(colorRequested)) return colorRequested;
		else if(hasColor(Card.TRUMP)) return Card.TRUMP;
		
		return LorbeTo.ALL;
	}
	
	/**
	 * Finds the first held card of the requested color, returning null if none is found by index
	 * 17. It then keeps the highest value among the rest of that color.
	 */
	public Card getBestCard(int colorRequested) {
		int i=0;
		Card card;
			
		if(colorRequested != LorbeTo.ALL) {
			while(getCard(i).getColor()!=colorRequested || getCard(i).getState()!=LorbeTo.IN_HAND)
				if(i==17) return null;
				else i++;
			
			card = getCard(i);
			
			for(int j=i+1; j<getLength(); j++)
				if(getCard(j).getColor() == colorRequested && getCard(j).getState() == LorbeTo.IN_HAND)
					if(getCard(j).getValue() > card.getValue()) {
						if(i==17) return null;
						else card = getCard(j);
					}
	
			return card;
		}
		
		while(getCard(i).getColor()!=colorRequested || getCard(i).getState()!=LorbeTo.IN_HAND)
			if(i==17) return null;
			else i++;
		
		return null;
	}

	/**
	 * Starts from the first held card of color and keeps any later one with a strictly lower
	 * value, so on a tie the earliest card wins. It returns null when no held card of that color
	 * exists.
	 */
	public Card getWorstCard(int color) {
		int i = 0;
		
		while((getCard(i).getColor() != color || getCard(i).getState() != LorbeTo.IN_HAND)) {
			if(i == 17) return null;
			i++;
		}
		
		Card card = getCard(i);
		int j=i+1;
	
		while(j<getLength()) {
			if((getCard(j).getColor() == color) && (getCard(j).getState() == LorbeTo.IN_HAND))
				if(getCard(j).getValue()<card.getValue()) card = getCard(j);
			j++;
		}
		
		return card;
	}

	/**
	 * Any held card qualifies. The search stops as soon as the current pick has value 1, since
	 * nothing lower is looked for.
	 */
	public Card getWorstCard() {
		int i = 0;
		
		while(getCard(i).getState() != LorbeTo.IN_HAND) {
			if(i == 17) return null;
			i++;
		}
		
		Card card = getCard(i);
		if(card.getValue()==1) return card;
		int j = i+1;
	
		while(j<getLength()) {
			if(getCard(j).getState()==LorbeTo.IN_HAND)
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
	
		if(!hasColor(Card.TRUMP)) {
			if(hasExcuse()) 
				return getCard(getCardIndex(0));
			return null;
		}
		
		while(i<getLength() && (getCard(i).getColor()!=Card.TRUMP || getCard(i).getState()!=LorbeTo.IN_HAND || getCard(i).getValue()<value)) i++;
	
		if(i==18) return null;
		
		// The first qualifying trump is only a starting point; the loop below keeps the smallest
		// value that is still >= value. Example: value 10 with held trumps 12, 7 and 11 gives 11.
		card = getCard(i);
		int j=i+1;
		
		while(j<getLength()) {
			if(getCard(j).getColor() == Card.TRUMP && getCard(j).getState() == LorbeTo.IN_HAND)
				if(getCard(j).getValue() >= value)
					if(getCard(j).getValue() < card.getValue())
						card = getCard(j);
			j++;
		}
			
		return card;
	}

	/**
	 * Takes colors in order 0 to 3 and returns highestInColor for the first one whose
	 * sameColorCount is 1 or 2.
	 */
	public Card getCourt() {
		for(int color=0; color<4; color++) {
			if(sameColorCount(color) == 1 || sameColorCount(color) == 2)
				return highestInColor(color);
		}
	
		return null;	
	}

	/**
	 * Not random for a specific color: it returns the first held card of that color in slots 0 to
	 * 17. It falls back to a random held card for ALL or when that color is not held.
	 */
	public Card getRandom(int color) {
		if(color != LorbeTo.ALL) {
			for(int i=0; i<18; i++)
				if(getCard(i).getColor() == color && getCard(i).getState() == LorbeTo.IN_HAND)
					return getCard(i);
		}
		
		return getRandom();
	}

	/**
	 * Keeps drawing indices 0 to 17 until it hits a card IN_HAND, so the caller must still hold at
	 * least one card there.
	 */
	public Card getRandom() {
		Random generator=new Random();
		int index;
		
		while(getCard(index=generator.nextInt(18)).getState()!=LorbeTo.IN_HAND);
	
		return getCard(index);
	}

	/**
	 * True when a held card of the same color has a higher value than card. Null slots are
	 * skipped, and a null card gives false.
	 */
	public boolean canGoUpper(Card card) {
		if(card != null) {
			for(int i=0; i<getLength(); i++) {
				if(getCard(i) != null)
					if(getCard(i).getColor() == card.getColor())
						if(getCard(i).getValue() > card.getValue())
							if(getCard(i).getState() == LorbeTo.IN_HAND)
								return true;
			}
			
			return false;
		}
		
		return false;
	}

	/**
	 * For each held suit king, adds one for each held queen of that same color. Example: king and
	 * queen of one suit plus a lone king of another gives 1.
	 */
	public int weddingsCount() {
		int count = 0;
	
		for(int i=0; i<getLength(); i++)
			for(int color=0; color<4; color++)
				if(getCard(i).getColor() == color && getCard(i).getValue() == Card.KING
					&& getCard(i).getState() == LorbeTo.IN_HAND) {
						for(int j=0; j<getLength(); j++)
							if(getCard(j).getColor() == color
								&& getCard(j).getValue() == Card.QUEEN
									&& getCard(j).getState() == LorbeTo.IN_HAND) count++;
				}
	
		return count;
	}
	
	/**
	 * The king and queen flags are reset after each color, so every suit is judged on its own.
	 */
	public int kingsWithoutQueenCount() {
		int count = 0;
		boolean queen = false, king = false;
		
	    for(int color=0; color<4; color++) {
	    	for(int i=0; i<getLength(); i++) {
	    		if( (getCard(i).getColor() == color) && (getCard(i).getState() == LorbeTo.IN_HAND) ) {
	    			if(getCard(i).getValue() == Card.KING) king = true;
	    			else if(getCard(i).getValue() == Card.QUEEN) queen = true;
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
	        	if( (getCard(i).getColor() == color) && (getCard(i).getState() == LorbeTo.IN_HAND) ) {
	        		if(getCard(i).getValue() == Card.KING) king = true;
	        		else if(getCard(i).getValue() == Card.QUEEN) queen = true;
	        	}
	        }
	        if(!king && queen) count++;
	        	king = false;
	        	queen = false;
	    }
	    
	    return count;
	}
		
	/**
	 * Counts only suit faces, because trumps are excluded. Any value other than the four faces
	 * prints an error and gives 0.
	 */
	public int facesCount(int face) {
		int count = 0;
		
		if( face == Card.KING || face == Card.QUEEN || face == Card.KNIGHT || face == Card.JACK ) {
			for(int i=0; i<getLength(); i++)
				if(getCard(i).getValue() == face && getCard(i).getColor() != Card.TRUMP
					&& getCard(i).getState() == LorbeTo.IN_HAND) count++;
			
			return count;
		}
	
		else System.out.println("Error : invalid face !!!");
		
		return count;		
	}

	/**
	 * Trumps above 15, that is 16 to 21, are the major trumps counted here.
	 */
	public int majorTrumpsCount() {
		int count = 0;
	
		for(int i=0; i<getLength(); i++)
			if(getCard(i).getColor() == Card.TRUMP && getCard(i).getValue()>15
				&& getCard(i).getState() == LorbeTo.IN_HAND) count++;
		
		return count;
	}

	public int sameColoredCardsCount(int color) {
		int count = 0;
		
		for(int i=0; i<getLength(); i++)
			if(getCard(i).getColor()==color && getCard(i).getState() == LorbeTo.IN_HAND) count++;
		
		return count;
	}

	/**
	 * A suit counts as a cut when not one of its cards is held.
	 */
	public int cutsCount() {
		int count = 0;
		boolean cut = true;
		
	    for(int color=0; color<4; color++) {
	    	for(int i=0; i<getLength(); i++)
	    		if(getCard(i).getColor() == color && getCard(i).getState() == LorbeTo.IN_HAND) cut = false;
	    	if(cut) count++;
	    	cut = true;
	    }
	    
	    return count;
	}

	/**
	 * Counts the suits where exactly one card is held.
	 */
	public int singletonsCount() {
		int count = 0;
		int colorCount = 0;
	
	    for(int color=0; color<4; color++) {
	        colorCount = 0;
	        for(int i=0; i<getLength(); i++)
	        	if(getCard(i).getColor() == color && getCard(i).getState() == LorbeTo.IN_HAND) colorCount++;
	        if(colorCount == 1) count++;
	    }
	    
	    return count;
	}

	/**
	 * No state check is made, so the trump of value 1 is returned wherever it is.
	 */
	public Card getPetit() {
		for(int i=0; i<getLength(); i++) {
			Card card = getCard(i);
			if(card.getColor() == Card.TRUMP && card.getValue() == 1)
				return card;
		}
		
		return null;
	}

	/**
	 * Measures the run of consecutive major trumps that starts at the lowest one held. If the two
	 * lowest held are not adjacent, the result is 0. Examples: 18, 19 and 20 give 3, while 16, 18
	 * and 19 give 0. Holding at most one major trump gives 0, and holding all six gives 6.
	 */
	public int majorTrumpsInSuitCount() {
		int count = 0;
		boolean m16 = false, m17 = false, m18 = false, m19 = false, m20 = false, m21 = false;
		int majorTrumps = majorTrumpsCount();
		
		if( majorTrumps <= 1 ) return 0;
		else if( majorTrumps == 6) return 6;
		else{
			for(int i=0; i<this.getLength(); i++){
				if( (this.getCard(i).getColor() == Card.TRUMP) && (this.getCard(i).getValue() > 15) && (this.getCard(i).getState() == LorbeTo.IN_HAND) )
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
	
	/**
	 * Only cards still IN_HAND are greyed out, each with the end-of-ecart tooltip.
	 */
	public void disableCards() {
		Card card;
		String endEcart = LorbeTo.getMessage("Hand.endEcart");
		
		for(int i=0; i<getLength(); i++) {
			card = getCard(i);
			if(card.getState() == LorbeTo.IN_HAND) {
				card.getImage().setToolTipText(endEcart);
				card.getImage().setEnabled(false);
			}
		}
	}
	
	/**
	 * Bouts and suit kings are always disabled. Trumps are disabled too when 24 minus (suit kings
	 * + trumps + excuse) is at least 6, meaning the other cards can fill the ecart on their own.
	 * Example: 4 kings, 8 trumps and the excuse give 24 - 13 = 11, so trumps are blocked. No state
	 * check is made here.
	 */
	public void disableUnecartableCards(){
		Card card;
		String noBouts = LorbeTo.getMessage("Hand.noBouts");
		String noKings = LorbeTo.getMessage("Hand.noKings");
		String noTrumps = LorbeTo.getMessage("Hand.noTrumps");
		int unecartableCount = facesCount(Card.KING) + trumpsCount();
		
		if(hasExcuse())
			unecartableCount++;
				
		for(int i=0; i<getLength(); i++) {
			card = getCard(i);
			
			if(card.isBout()){
				card.getImage().setToolTipText(noBouts);
				card.getImage().setEnabled(false);
			}
			else if(card.getValue() == Card.KING && card.getColor() != Card.TRUMP){
				card.getImage().setToolTipText(noKings);
				card.getImage().setEnabled(false);
			}
			else if(card.getColor() == Card.TRUMP && (24-unecartableCount) >= 6){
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
	
		if(hasExcuse() && turn == 16) requestedColor = LorbeTo.EXCUSE;
		else if(order == 0) requestedColor = LorbeTo.ALL;
		else {
			requestedColor = trick.colorRequested();
			requestedColor = colorToPlay(requestedColor);
		}
		
		Card winningCard = trick.highestCard();
		// An empty trick has no winning card, so nothing is disabled.
		if(winningCard == null) return;
			
		for(int i=0; i<getLength(); i++) {
			Card card = getCard(i);
			
			// the excuse can always be played
			if(card.getColor() == LorbeTo.EXCUSE) continue;
			
			else {
				if(requestedColor == LorbeTo.ALL || card.getColor() == requestedColor) {
					if(requestedColor == Card.TRUMP && canGoUpper(winningCard) && (card.getValue() < winningCard.getValue())) {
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
	
	/**
	 * Only disabled images are touched; each one is re-enabled and its tooltip is reset to the
	 * card's own text.
	 */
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
			if(getCard(i).getState() == LorbeTo.IN_HAND) length++;
		
		return length;
	}
}

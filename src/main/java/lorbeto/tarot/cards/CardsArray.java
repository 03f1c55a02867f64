package lorbeto.tarot.cards;

import java.beans.PropertyVetoException;

import lorbeto.LorbeTo;

/**
 * An array of cards.
 */
public abstract class CardsArray {

    // Attributes
    private Card[] array;

    public void display() {
        String s = new String();
        for (int i = 0; i < getLength(); i++) {
            if (getCard(i) != null) {
                s+= getCard(i).toString();
                s+= "\t";
            }
        }
        System.out.println(s);
    }

    // Sorts the cards by color and values.
    public void sort(int number) {
        int count = 0, index = 0;
        // The buffer holds 21 cards, which is enough for the largest color, the 21 trumps.
        Card[] colorCards = new Card[21];
        Card[] sorted = new Card[number];
        // Sorts the cards by color
        for (int k = 0; k < 5; k++) {
            // Puts all the cards of that color in an array
            for (int i = 0; i < number; i++) {
                // Color codes 0 to 4 are grouped in that order; the excuse is appended afterwards.
                if (array[i].getColor() == k) {
                    colorCards[count] = array[i];
                    count++;
                }
            }
            // Sorts the array with 2 or more cards from a same color
            if (count > 1) {
                colorCards = sortColorArray(colorCards, count);
            }
            // Copying the sorted cards to the final array
            for (int i = 0; i <= count - 1; i++) { 
                sorted[index] = colorCards[i];
                index++;
            }
            count = 0;
        }
        // The excuse goes after all the other cards
        for (int i = 0; i < number; i++) {
            // The excuse goes into the slot after the last color group, so the sort expects at
            // most one excuse.
            if (array[i].getColor() == LorbeTo.EXCUSE) {
                sorted[index] = array[i];
            }
        }
        array = sorted;
    }

    private Card[] sortColorArray(Card[] array, int length) {
        // Each call to lowestCard marks the card it picks with state 2, so repeated calls give the
        // cards in ascending order. Every picked card is then reset to state 1, including cards
        // that came from the dog with state 4.
        Card[] swap = new Card[21];
        for (int i = 0; i < length; i++) {
            swap[i] = lowestCard(length, array); 
        }
        try {
            for (int i = 0; i < length; i++) {
                swap[i].setState(LorbeTo.IN_HAND);
            }
        } catch (PropertyVetoException pve) {
            pve.printStackTrace();
        }
        return swap;
    }

    private Card lowestCard(int length, Card[] array) {
        Card currentCard = array[0];
        // A sentinel of 99 is larger than any card value, so the first eligible card replaces it.
        int lowest = 99;
        if (currentCard.getState() == LorbeTo.IN_HAND
                || currentCard.getState() == LorbeTo.TO_DOG) {
            lowest = currentCard.getValue();
        }
        for (int i = 0; i < length; i++) {
            if (array[i].getValue() < lowest
                    && (array[i].getState() == LorbeTo.IN_HAND
                    || array[i].getState() == LorbeTo.TO_DOG)) {
                lowest = array[i].getValue();
                currentCard = array[i];
            }
        }
        try {
            currentCard.setState(LorbeTo.PLAYED);
        } catch (PropertyVetoException pve) {
            pve.printStackTrace();
        }
        return currentCard;
    }

    /**
     * Returns the index of a card searched by value. 
     * Return -1 if the card is not found.
     */
    public int getCardIndex(int value) {
        for (int i = 0; i < array.length; i++) {
            // Trumps are skipped, so this searches suit cards and the excuse by value alone.
            if (array[i].getValue() == value 
                    && array[i].getState() == LorbeTo.IN_HAND
                    && array[i].getColor() != Card.TRUMP) {
                return i;
            }
        }
        return -1;
    }

    /** 
     * Returns the index of a card searched by value and color. 
     * Return -1 if the card is not found. 
     */
    public int getCardIndex(int value, int color) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].getValue() == value
                    && array[i].getColor() == color
                    && array[i].getState() == LorbeTo.IN_HAND) {
                return i;
            }
        }
        return -1;
    }

    /** Returns true if the hand have any card from the specified color */
    public boolean hasColor(int color) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].getColor() == color 
                    && array[i].getState() == LorbeTo.IN_HAND) {
                return true;
            }
        }
        return false;
    }

    /** Returns the number of trump in the hand */
    public int trumpsCount() {
        int count = 0;
        for (int i = 0; i < array.length; i++) {
            if (array[i].getColor() == Card.TRUMP 
                    && array[i].getState() == LorbeTo.IN_HAND) {
                count++;
            }
        }
        return count;
    }

    /** Returns true if the hand have any bouts */
    public boolean hasBout() {
        for (int i = 0; i < array.length; i++) {
            if (array[i].isBout() 
                    && array[i].getState() == LorbeTo.IN_HAND) {
                return true;
            }
        }
        return false;
    }

    /** Returns the number of bouts in the hand */
    public int boutsCount() {
        int count = 0;
        for (int i = 0; i < array.length; i++) {
            if (array[i].isBout() 
                    && array[i].getState() == LorbeTo.IN_HAND) {
                count++;
            }
        }
        return count;
    }

    /** Returns true if the hand have the petit (1 of trump) */
    public boolean hasPetit() {
        for (int i = 0; i < array.length; i++) {
            if (array[i].getValue() == 1 
                    && array[i].getColor() == Card.TRUMP
                    && array[i].getState() == LorbeTo.IN_HAND) {
                return true;
            }
        }
        return false;
    }

    /** Returns true if the hand have the excuse */
    public boolean hasExcuse() {
        for (int i = 0; i < array.length; i++) {
            if (array[i].getColor() == LorbeTo.EXCUSE
                    && array[i].getState() == LorbeTo.IN_HAND) {
                return true;
            }
        }
        return false;
    }

    /** Returns true if the hand have the 21 (21 of trump) */
    public boolean has21() {
        for (int i = 0; i < array.length; i++) {
            if (array[i].getValue() == 21
                    && array[i].getState() == LorbeTo.IN_HAND) {
                return true;
            }
        }
        return false;
    }

    /** Returns the magnitude of a poignee */
    public int hasPoignee() {
        int count = trumpsCount();

        // Trump thresholds are 10, 13 and 15. For example, 12 trumps give 1, and 15 or more give
        // 3.
        if (count < 10) {
            return 0;
        } else if (count < 13) {
            return 1;
        } else if (count < 15) {
            return 2;
        }
        return 3;
    }

    /** Returns true if a hand have a color containing at least seven cards */
    public boolean hasLongSuit(int color) {
        // The check is more than six, meaning seven or more cards.
        if (sameColorCount(color) > 6) {
            return true;
        }
        return false;
    }

    /** Returns true if the hand have a card by color and value */
    public boolean hasCard(int value, int color) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].getValue() == value && array[i].getColor() == color 
                    && array[i].getState() == LorbeTo.IN_HAND) {
                return true;
            }
        }
        return false;
    }

    /** Returns true if the hand have any kings (Trumps not included) */
    public boolean hasKing() {
        for (int i = 0; i < array.length; i++) {
            if (array[i].getValue() == Card.KING 
                    && array[i].getColor() != Card.TRUMP
                    && array[i].getState() == LorbeTo.IN_HAND) {
                return true;
            }
        }
        return false;
    }

    /** Returns true if the hand have any king (by color) */
    public boolean hasKing(int color) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].getColor() == color && array[i].getValue() == Card.KING 
                    && array[i].getState() == LorbeTo.IN_HAND) {
                return true;
            }
        }
        return false;
    }

    /** Returns true if the hand have any queens (Trumps not included) */
    public boolean hasQueen() {
        for (int i = 0; i < array.length; i++) {
            if (array[i].getValue() == Card.QUEEN 
                    && array[i].getColor() != Card.TRUMP
                    && array[i].getState() == LorbeTo.IN_HAND) {
                return true;
            }
        }
        return false;
    }

    /** Returns true if the hand have any queen (by color) */
    public boolean hasQueen(int color) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].getColor() == color && array[i].getValue() == Card.QUEEN 
                    && array[i].getState() == LorbeTo.IN_HAND) {
                return true;
            }
        }
        return false;
    }

    /** Returns true if the hand have any knights (Trumps not included) */
    public boolean hasKnight() {
        for (int i = 0; i < array.length; i++) {
            if (array[i].getValue() == Card.KNIGHT 
                    && array[i].getColor() != Card.TRUMP
                    && array[i].getState() == LorbeTo.IN_HAND) {
                return true;
            }
        }
        return false;
    }

    /** Returns true if the hand have any knight (by color) */
    public boolean hasKnight(int color) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].getColor() == color && array[i].getValue() == Card.KNIGHT 
                    && array[i].getState() == LorbeTo.IN_HAND) {
                return true;
            }
        }
        return false;
    }

    /** Returns true if the hand have any jacks (Trumps not included) */
    public boolean hasJack() {
        for (int i = 0; i < array.length; i++) {
            if (array[i].getValue() == Card.JACK 
                    && array[i].getColor() != Card.TRUMP
                    && array[i].getState() == LorbeTo.IN_HAND) {
                return true;
            }
        }
        return false;
    }

    /** Returns true if the hand have any jack (by color) */
    public boolean hasJack(int color) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].getColor() == color && array[i].getValue() == Card.JACK 
                    && array[i].getState() == LorbeTo.IN_HAND) {
                return true;
            }
        }
        return false;
    }

    /** Returns the number of cards a hand have in a color */
    public int sameColorCount(int color) {
        int count = 0;
        for (int i = 0; i < array.length; i++) {
            if (array[i].getColor() == color
                    && array[i].getState() == LorbeTo.IN_HAND) {
                count++;
            }
        }
        return count;
    }

    /** Returns the index of the lowest card that doesn't make losing points */
    public int lowestCard() {
        int i, minValue;
        // The loop skips trumps, the excuse and cards no longer held. It stops at the first held
        // card of a suit, and it runs past the end of the array if the hand has none.
        for (i = 0; array[i].getColor() >= Card.TRUMP || array[i].getState() != LorbeTo.IN_HAND; i++) {
        }
        minValue = array[i].getValue();
        int j = i;
        // j falls back to the first card still in hand, counted from the first held suit card, in
        // case no suit card qualifies as lower.
        while (array[j].getState() != LorbeTo.IN_HAND) {
            j++;
        }
        for (i = i + 1; i < array.length; i++) {
            if (array[i].getValue() < minValue
                    && array[i].getState() == LorbeTo.IN_HAND 
                    && array[i].getColor() < Card.TRUMP 
                    && array[i].getValue() != Card.KING) { 
                j = i;
                minValue = array[i].getValue();
            }
        }
        return j;
    }

    /** Returns the number of points in the hand */
    public float pointsCount() {
        float count = 0;
        for (int i = 0; i < array.length; i++) {
            // Every card adds its points whatever its state, so cards already played are still
            // counted.
            count += array[i].getPoints();
        }
        return count;
    }

    /** Returns the highest card of a color */
    public Card highestInColor(int color) {
        int i, maxValue;
        i = 0;
        // This assumes at least one card is still in hand; otherwise the loop runs off the end of
        // the array.
        while (array[i].getState() != LorbeTo.IN_HAND) {
            i++;
        }
        Card card = array[i];
        if (card.getColor() == color
                && card.getState() == LorbeTo.IN_HAND 
                && !(color == Card.TRUMP && card.getValue() == 1)) {
            maxValue = card.getValue();
        } else {
            // If the first held card has another color, that card is returned when nothing better
            // is found, so callers may get a card that is not of the requested color.
            maxValue = 0;
        }
        for (; i < array.length; i++) {
            if (array[i].getValue() > maxValue 
                    && array[i].getColor() == color 
                    && array[i].getState() == LorbeTo.IN_HAND 
                    && !(color == Card.TRUMP 
                    && array[i].getValue() == 1)) {
                maxValue = array[i].getValue();
                card = array[i];
            }
        }
        return card;
    }

    /** Returns the lowest card of a color */
    public Card lowestInColor(int color) {
        int i, minValue;
        i = 0;
        while (array[i].getState() != LorbeTo.IN_HAND) {
            i++;
        }
        Card card = array[i];
        if (card.getColor() == color
                && card.getState() == LorbeTo.IN_HAND 
                && !(color == Card.TRUMP && card.getValue() == 1)) {
            minValue = card.getValue();
        } else {
            minValue = 99;
        }
        for (int j = i; j < array.length; j++) {
            if (array[j].getValue() < minValue 
                    && array[j].getColor() == color 
                    && array[j].getState() == LorbeTo.IN_HAND 
                    && !(color == Card.TRUMP 
                    && array[j].getValue() == 1)) {
                minValue = array[j].getValue();
                card = array[j];
            }
        }
        return card;
    }

    public Card getCard(int index) throws ArrayIndexOutOfBoundsException {
        // The test uses <=, so an index equal to the length gets past it and fails on the array
        // access instead.
        if (index >= 0 && index <= getLength()) {
            return array[index];
        } else {
            throw new ArrayIndexOutOfBoundsException(index);
        }
    }

    public void setCard(int index, Card card) throws ArrayIndexOutOfBoundsException {
        if (index >= 0 && index <= getLength()) {
            array[index] = card;
        } else {
            throw new ArrayIndexOutOfBoundsException(index);
        }
    }

    public void setArray(Card[] array) {
        this.array = array;
    }

    public Card[] getArray() {
        return array;
    }

    public int getLength() {
        return array.length;
    }
}

package lorbeto.tarot.cards;

import java.beans.PropertyVetoException;
import java.util.Random;

import javax.swing.ImageIcon;

import lorbeto.LorbeTo;
import lorbeto.tarot.Player;

/**
 * A array of 78 cards initialized for the tarot game.
 */
public class Cards extends CardsArray {

    public Cards() { // Constructor
        // Initialisation of the cards valid for all new deck
        try {
            // The cards
            super.setArray(new Card[78]); 
            for (int i = 0; i < 78; i++) {
                super.setCard(i, new Card());
            }

            // Setting the colors to the 4 first series of 14 cards
            // Setting the colors to the cards of the 5th array
            // Pique = 2 Coeur = 3 Trefle = 0 Carreau = 1 
            // Trump = 4 Excuse = 5
            int j = 0;
            // Cards 0 to 55 form four runs of 14, and run i takes color i.
            for (int i = 0; i < 4; i++) {
                for (int k = 0; k < 14; k++) {
                    getCard(j+k).setColor(i);
                }
                j+=14;
            }
            getCard(56).setColor(LorbeTo.EXCUSE); // Excuse
            // Card 56 is the excuse and 57 to 77 are the trumps, colored before the values are set
            // so that trump values over 14 are accepted.
            for (int i = 57; i < 78; i++) { // Trumps
                getCard(i).setColor(Card.TRUMP);
            }

            // Setting the values to the 4 first series of 14 cards
            // Setting the values to the cards of the 5th array
            j = 0;
            // This loop walks strides of 14 and reaches cards beyond 55. The trump loop below
            // overwrites those values, so the trumps end up with values 0 to 21 at positions 56 to
            // 77.
            for (int i = 0; i <= 14; i++) {
                for (int k = 0; k < 5; k++) {
                    getCard(j).setValue(i);
                    j += 14;
                }
                j = i;
            }
            for (int i = 0; i < 22; i++) {
                getCard(56+i).setValue(i);
            }

            // Calculating the points for the first ten cards of each series
            j = 0;
            // With i = 4, this also covers cards 56 to 65; the bout lines below then reset 56 and
            // 57.
            for (int i = 0; i < 5; i++) {
                for (int k = 0; k < 10; k++)
                    getCard(k+j).setPoints(.5f);
                j += 14;
            }
            // Calculating the points for the trumps 10 to 20
            for (int i = 66; i < 77; i++)
                getCard(i).setPoints(.5f);

            // Suit offsets 10 to 13 hold the values 11 to 14, worth 1.5, 2.5, 3.5 and 4.5 points.
            for (int i = 10; i < 56; i+=14)
                getCard(i).setPoints(1.5f);
            for (int i = 11; i < 56; i+=14)
                getCard(i).setPoints(2.5f);
            for (int i = 12; i < 56; i+=14)
                getCard(i).setPoints(3.5f);
            for (int i = 13; i < 56; i+=14)
                getCard(i).setPoints(4.5f);

            // Calculating the points for the bouts
            getCard(56).setPoints(4.5f); // Excuse
            getCard(57).setPoints(4.5f); // One
            getCard(77).setPoints(4.5f); // 21

            // Set the 1/21/excuse as bouts
            getCard(56).setBout(true);
            getCard(57).setBout(true);
            getCard(77).setBout(true);
            
            // Loading the images
            for (int i = 0; i < 78; i++) {
                String ref;    
                // File names are padded to two digits, so card 7 loads "07.gif".
                if (i < 10) {
                    ref = "/lorbeto/tux/images/cards/0";
                    ref += i;
                } else {
                    ref = "/lorbeto/tux/images/cards/";
                    ref += i;
                }
                ref += ".gif";
                getCard(i).setImage(new ImageIcon(getClass().getResource(ref)));
            }

        } catch (PropertyVetoException pve) {
            pve.printStackTrace();
        }

    }

    /**
     * Assigns a random hand to each players, the rest of the cards form the dog.
     * @param players array of players.
     * @param dog     array of the dog cards.
     */
    public void deal(Player[] players, Chien dog) {
        try {
            for (int i = 0; i < 78; i++) {
                getCard(i).setState(LorbeTo.NON_DEALED);
            }
            Random generator = new Random();
            // The retry loop only ends once a free card turns up, which relies on the 78 cards
            // covering the 72 dealt plus the 6 for the dog.
            int index = generator.nextInt(78);
            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 18; j++) {
                    while (getCard(index).getState() != LorbeTo.NON_DEALED) {
                        index = generator.nextInt(78);
                    }
                    players[i].getHand().setCard(j, getCard(index));
                    getCard(index).setOwner(players[i]);
                    getCard(index).setState(LorbeTo.IN_HAND);
                }
            }
            for (int i = 0; i < 6; i++) {
                while (getCard(index).getState() != LorbeTo.NON_DEALED) {
                    index = generator.nextInt(78);
                }
                dog.setCard(i, getCard(index));
                getCard(index).setState(LorbeTo.TO_DOG);
            }
        } catch (PropertyVetoException pve) {
            pve.printStackTrace();
        }
        
        // Sort the cards by color and values for the players and the dog.
        for (int i = 0; i < 4; i++) {
            // Sorting runs only after every hand is dealt, since it reads states 1 and 4 and
            // leaves them at 1.
            players[i].getHand().sort(18);
        }
        dog.sort(6);
    }

    /**
     * Returns true if the card as been played.
     * @param val position of the card in the array.
     */
    public boolean played(int val) {
        if (getCard(val).getState() == LorbeTo.PLAYED)
            return true;
        return false;
    }
}

package lorbeto.tarot.ai;

import lorbeto.LorbeTo;
import lorbeto.tarot.Player;
import lorbeto.tarot.cards.Card;
import lorbeto.tarot.cards.Trick;

/** 
 * Informations about the game and the other players memorized by an AI player.
 */
public class Informations {
    /**
     * Counts of cards seen in completed tricks, one per color code 0 to 4; the excuse (color 5) is
     * never counted.
     */
    private int trumpsCount, clubCount, diamondCount, heartCount, spadeCount;
    private boolean playedPetit, played21, playedExcuse;
    private Vision visions[]; // Other players informations
    
    public Informations() {
        // One vision per seat, indexed by the player's orientation, so orientations must stay
        // within 0 to 3.
        visions = new Vision[4];
        for (int i = 0; i<4; i++) 
            visions[i] = new Vision();

        trumpsCount = clubCount = diamondCount = heartCount = spadeCount = 0;
        playedPetit = played21 = playedExcuse = false;
    }
    
    /** Updates the informations with the cards value of the new trick */
    public void update(Trick trick) {
        for (int i = 0; i<4; i++) {
            // The bout flag alone does not tell which bout it is, so the value picks it: 1 is the
            // petit, 21 the 21, and 0 the excuse.
            if (trick.getCard(i).isBout())
                switch (trick.getCard(i).getValue()) {
                    case 1: playedPetit = true;   break;
                    case 0: playedExcuse = true;  break;
                    case 21: played21 = true;     break;
                }
            // Color 5 matches no case, so the excuse adds to none of the counts.
            switch (trick.getCard(i).getColor()) {
                case Card.CLUB: clubCount++;     break;
                case Card.DIAMOND: diamondCount++;  break;
                case Card.SPADE: spadeCount++;    break;
                case Card.HEART: heartCount++;    break;
                case Card.TRUMP: trumpsCount++;   break;
            }
        }
        updateVisions(trick);
    }
    
    /** 
     * Updates the informations about the other players cards. 
     * An AI players can know if someone has run out of cards in a color when
     * that color was requested on the trick.
     */
    private void updateVisions(Trick trick) {
        int begin = 0, highestTrump = 0, requestedColor = trick.colorRequested();
        Card currentCard;
        Player playerTurn;
        int playerTurnOrientation;
        
        // When the excuse leads, the card at position 0 sets no requirement, so checking starts at
        // position 1.
        if (trick.getCard(0).getColor() == LorbeTo.EXCUSE) // The trick begins with the excuse
            begin = 1;
        
        for (int i = begin; i<4; i++) {
            currentCard = trick.getCard(i);
            playerTurn = currentCard.getOwner();
            playerTurnOrientation = playerTurn.getOrientation();
            // If the requested color isn't the same that the played card, which the excuse may
            // always be
            if (currentCard.getColor() != requestedColor && currentCard.getColor() != LorbeTo.EXCUSE)
                updateCut(playerTurnOrientation, requestedColor); // Cut
            if (currentCard.getColor() == Card.TRUMP) { // If it's a trump
                // Increment the trump count
                visions[playerTurnOrientation].setTrumpsPlayedCount(visions[playerTurnOrientation].getTrumpsPlayedCount() + 1);
                // A trump lower than highestTrump records highestTrump in the vision,
                // otherwise it becomes the new highestTrump
                if (currentCard.getValue() < highestTrump)
                    visions[playerTurnOrientation].setHighestTrump(highestTrump);
                else
                    highestTrump = currentCard.getValue();
            }
        }
    }
    
    /** Sets that the player in orientation have cutted */
    private void updateCut(int orientation, int cutColor) {
        // Colors outside 0 to 4, such as the excuse, leave the vision unchanged.
        switch (cutColor) {
            case Card.CLUB: visions[orientation].setHasClub(false);     break;
            case Card.DIAMOND: visions[orientation].setHasDiamond(false);  break;
            case Card.SPADE: visions[orientation].setHasSpade(false);    break;
            case Card.HEART: visions[orientation].setHasHeart(false);    break;
            case Card.TRUMP: visions[orientation].setHasTrump(false);    break;
        }
    }
    
    /** Returns the number of played cards in a color */
    int cardsPlayedCount(int color) {
        switch (color) {
            case Card.CLUB: return clubCount;
            case Card.DIAMOND: return diamondCount;
            case Card.SPADE: return spadeCount;
            case Card.HEART: return heartCount;
            case Card.TRUMP: return trumpsCount;
        }
        // Unknown colors, including the excuse, count as zero cards played.
        return 0;
    }
    
    public int getTrumpsCount() { return trumpsCount; }
    
    public boolean getPlayedPetit() { return playedPetit; }
    
    public Vision getVision(int i) { return visions[i]; }
}

package lorbeto.tarot.ai;

/* 
 * A vision lets an AI player know the cards an other player have in his hand.
 */
public class Vision {
    /**
     * Every flag starts true and only ever becomes false, once a player shows a void in that
     * color.
     */
    private boolean hasClub, hasDiamond, hasHeart, hasSpade, hasTrump;
    /**
     * A value of 0 means no lower trump has been recorded for this player.
     */
    private int highestTrump; // Highest trump on the trick when the player played a lower one
    private int trumpsPlayedCount; // Number of played trumps
    
    public Vision() {
        hasClub = hasDiamond = hasHeart = hasSpade = hasTrump = true;
        highestTrump = trumpsPlayedCount = 0;
    }
    
    public void setHasClub(boolean answer) { hasClub = answer; }
    
    public boolean getHasClub() { return hasClub; }
    
    public void setHasDiamond(boolean answer) { hasDiamond = answer; }
    
    public boolean getHasDiamond() { return hasDiamond; }
    
    public void setHasHeart(boolean answer) { hasHeart = answer; }
    
    public boolean getHasHeart() { return hasHeart; }
    
    public void setHasSpade(boolean answer) { hasSpade = answer; }
    
    public boolean getHasSpade() { return hasSpade; }
    
    public void setHasTrump(boolean answer) { hasTrump = answer; }
    
    public boolean getHasTrump() { return hasTrump; }
    
    public void setHighestTrump(int trump) { highestTrump = trump; }
    
    public int getHighestTrump() { return highestTrump; }

    public void setTrumpsPlayedCount(int count) { trumpsPlayedCount = count; }
    
    public int getTrumpsPlayedCount() { return trumpsPlayedCount; }
}

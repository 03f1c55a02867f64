package lorbeto.tarot.score;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;

import lorbeto.LorbeTo;
import lorbeto.tarot.cards.Chien;

/**
 * The score of one player during a deal: contract, points and bouts won, the petit last bonus,
 * declarations and the ecart.
 */
public class Score {

    private int contract;
    private float points;
    private int boutsCount;
    private boolean petitLast;
    private Declarations declarations;
    private Chien ecart;

    public Score() {
        resetScore();
    }

    /** Back to the score of a new deal. */
    public void resetScore() {
        // A new deal starts at PASS, so any higher bid makes a new taker.
        contract = LorbeTo.PASS;
        points = 0;
        boutsCount = 0;
        petitLast = false;
        declarations = new Declarations();
        // With no ecart, addChienPoints adds nothing.
        ecart = null;
    }

    /** The chien is shown for a small and a guard, not for a guard without or against. */
    public boolean showChien() {
        return contract == LorbeTo.SMALL || contract == LorbeTo.GUARD;
    }

    public void setEcart(Chien ecart) { this.ecart = ecart; }

    /** Adds the points of the cards set as ecart to the taker's points. */
    public void addChienPoints() {
        if (ecart != null) points += ecart.pointsCount();
    }

    /** Points the taker needs with the bouts won: 56, 51, 41 or 36 for 0 to 3 bouts. */
    public int pointsNeeded() {
        // Default covers 0 bouts. setBoutsCount keeps the count within 0 to 3.
        switch (boutsCount) {
            case 1: return 51;
            case 2: return 41;
            case 3: return 36;
            default: return 56;
        }
    }

    public int getContract() { return contract; }

    public void setContract(int contract) { this.contract = contract; }

    public float getPoints() { return points; }

    public void setPoints(float points) { this.points = points; }

    public void addPoints(float added) { points += added; }

    public int getBoutsCount() { return boutsCount; }

    public void setBoutsCount(int count) throws PropertyVetoException {
        // A count outside 0 to 3 is vetoed and the old count is kept. The event carries the old
        // and the new values.
        if (count < 0 || count > 3) {
            throw new PropertyVetoException("Invalid bouts count!", new PropertyChangeEvent(this,
                    "boutsCount", Integer.valueOf(boutsCount), Integer.valueOf(count)));
        }
        boutsCount = count;
    }

    public boolean getPetitLast() { return petitLast; }

    public void setPetitLast(boolean petitLast) { this.petitLast = petitLast; }

    public Declarations getDeclarations() { return declarations; }
}

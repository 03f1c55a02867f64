/*
 * Holds one card's value, color, points, bout flag, image, state and owner. The value, color and
 * state setters throw PropertyVetoException when given a value outside their allowed set, and the
 * event they carry holds the old and the new value. toString and getColorName build their text
 * from LorbeTo.getMessage keys, and equals and higher compare cards by value and color only.
 */
package lorbeto.tarot.cards;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;

import javax.swing.Icon;
import javax.swing.JLabel;

import lorbeto.LorbeTo;
import lorbeto.tarot.Player;

/**
 * A card of the game.
 */
public class Card {

    // Colors and faces, the same values as LorbeTo's
    public static final int CLUB = LorbeTo.CLUB, DIAMOND = LorbeTo.DIAMOND, SPADE = LorbeTo.SPADE,
            HEART = LorbeTo.HEART, TRUMP = LorbeTo.TRUMP;
    public static final int JACK = LorbeTo.JACK, KNIGHT = LorbeTo.KNIGHT, QUEEN = LorbeTo.QUEEN,
            KING = LorbeTo.KING;

    // Attributes
    private int value, color, state;
    private float points;
    private boolean bout;
    private JLabel image;
    private Player owner;

    /**
     * Compares two cards.
     * @param another another card
     * @return true if the cards have the same value and color
     */
    public boolean equals(Card another) {
        // The parameter is a Card, not an Object, so this overloads rather than overrides
        // Object.equals, and List.contains or hash-based collections still compare cards by
        // identity.
        if (getValue() == another.getValue() && getColor() == another.getColor()) {
            return true;
        }
        return false;
    }

    /** Returns the description of the card */
    public String toString() {
        String s = new String();
        switch (getColor()) {
            case CLUB:
            case DIAMOND:
            case SPADE:
            case HEART:
                switch (getValue()) {
                    // A zero value prints as its number, the same as the default branch.
                    case 0: s = String.valueOf(value); break;
                    case LorbeTo.ACE: s = LorbeTo.getMessage("Card.ace"); break;
                    case KING: s = LorbeTo.getMessage("Card.king");  break;
                    case QUEEN: s = LorbeTo.getMessage("Card.queen"); break;
                    case KNIGHT: s = LorbeTo.getMessage("Card.knight"); break;
                    case JACK: s = LorbeTo.getMessage("Card.jack"); break;
                    default: s = String.valueOf(value); break;
                }
                // A suit card reads as face or number, the "of" message, then the color name, such
                // as the king message, the of message and the heart message for a heart king.
                s += " " + LorbeTo.getMessage("Card.of") + " "; 
                s += getColorName();
                break;
            case TRUMP: 
                // Only the trump 1 gets a name; trump 7 prints as "7".
                if (value == 1) 
                    s = LorbeTo.getMessage("Card.petit");
                else 
                    s = String.valueOf(value); 
                break;
            case LorbeTo.EXCUSE: s = LorbeTo.getMessage("Card.excuse"); break;
        }
        return s;
    }
    
    /** Compares two cards */ 
    public boolean higher(Card another) {
        // Only values are compared, so equal values count as higher and color is ignored; a trump
        // 2 is not higher than a king.
        if (getValue() >= another.getValue()) {
            return true;
        }
        return false;
    }

    /** Returns the local name of a color */
    public String getColorName() {
        switch (getColor()) {
            case CLUB: return LorbeTo.getMessage("Card.club");
            case DIAMOND: return LorbeTo.getMessage("Card.diamond");
            case SPADE: return LorbeTo.getMessage("Card.spade");
            case HEART: return LorbeTo.getMessage("Card.heart");
            case TRUMP: return LorbeTo.getMessage("Card.trump");
            // Any color besides the five listed, which setColor only lets through as the excuse,
            // gets the excuse name.
            default: return LorbeTo.getMessage("Card.excuse");
        }
    }

    public void setValue(int value) throws PropertyVetoException {
        // The check reads the current color, so the color must be set before the value; setting a
        // value over the king before the trump color would be vetoed.
        if (value < 0 || (value > 21 && color == TRUMP) 
                || (value > KING && color != TRUMP)) {
            throw new PropertyVetoException("Invalid value!",
                    new PropertyChangeEvent(this, "value",
                    this.value, value));
        }
        this.value = value;
    }
    
    public int getValue() { return value; }
    
    public void setPoints(float points) { 
        this.points = points; 
    }
    
    public float getPoints() { return points; }
    
    public void setImage(Icon img) {
        // Each call wraps the icon in a new JLabel, so a label fetched before is not updated.
        image = new JLabel(img);
    }
    
    public JLabel getImage() { return image; }

    public void setColor(int color) throws PropertyVetoException {
        // Only the four suits, the trumps and the excuse pass.
        if (color != CLUB && color != DIAMOND && color != HEART && color != SPADE && color != TRUMP && color != LorbeTo.EXCUSE) {
            throw new PropertyVetoException("Invalid color!",
                    new PropertyChangeEvent(this, "color",
                    this.color, color));
        }
        this.color = color;
    }

    public int getColor() { return color; }
    
    public void setBout(boolean bout) { this.bout = bout; }
    
    public boolean isBout() { return bout; }

    public void setState(int state) throws PropertyVetoException {
        // The five dealing and play states are the only ones accepted.
        if (state != LorbeTo.NON_DEALED && state != LorbeTo.IN_HAND && state != LorbeTo.PLAYED && state != LorbeTo.ECARTED
                && state != LorbeTo.TO_DOG) {
            throw new PropertyVetoException("Invalid state!",
                    new PropertyChangeEvent(this, "state",
                    this.state, state));
        }
        this.state = state;
    }
    
    public int getState() { return state; }
    
    public void setOwner(Player owner) { this.owner = owner; }
    
    public Player getOwner() { return owner; }
}

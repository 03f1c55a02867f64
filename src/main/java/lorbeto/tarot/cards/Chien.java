/*
 * Holds the six set-aside cards and prints them under a heading.
 */
package lorbeto.tarot.cards;

/** 
 * The dog.
 */
public class Chien extends CardsArray {

    public Chien() {
        super.setArray(new Card[6]);
    }

    public void display() {
        System.out.println("The Dog:");
        super.display();
    }
}

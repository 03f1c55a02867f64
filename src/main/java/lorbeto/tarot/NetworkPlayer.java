package lorbeto.tarot;

import java.beans.PropertyVetoException;

import javax.swing.JLabel;

import lorbeto.LorbeTo;
import lorbeto.net.Server;
import lorbeto.tarot.ai.ComputerPlayer;
import lorbeto.tarot.cards.Card;
import lorbeto.tarot.cards.Chien;
import lorbeto.tarot.cards.Hand;

/**
 * Joueur distant, relié au serveur. Hérite de la classe ComputerPlayer.
 */
public class NetworkPlayer extends ComputerPlayer{
        
	Game mainFrame = null;
	private Server server;
	
	private int num;

	/**
	 * Initialisation du NetworkPlayer 
	 * @param s est utile pour le lier au serveur
	 */
	public NetworkPlayer(String name, int o, int turnToPlay, JLabel avatar, Server s, int n){
        //super stocke les arguments dans les attributs de la classe mère
		super(name, true, o, turnToPlay,avatar);
        
		server = s;
		num = n;
	}
    
   /**
    * Méthode par laquelle le joueur réseau (qui joue depuis une autre machine) 
    * joue une carte.
    * @return la carte jouée, ou la dernière carte parcourue si aucune ne correspond
    */
	public Card playCard(int turn, int order, Game game){
        
		int i, nbCards, color, value;
		Card card = null;
		
		//cardPlayed est au format suivant : 2|11 (carte 11 de la couleur 2)
		String cardPlayed = server.playCard(getName(), turn, order);
        
		//on explore cardPlayed pour retrouver color et value
		color = Integer.parseInt(cardPlayed.substring(0, cardPlayed.indexOf('|')));
		// Both parts must be integers. A string without '|' makes indexOf return -1, so the
		// substring call throws.
		value = Integer.parseInt(cardPlayed.substring(cardPlayed.indexOf('|')+1));
        
        
		//on extrait la main de notre attribut
		Hand hand = getHand();
        
		//quelle est sa taille ?
		nbCards = hand.getLength();
		
		try{
            //quelle carte de notre main grâce à color & value ?
			for(i=0; i<nbCards; i++){
				// The card is assigned before the match test. When nothing matches, the last card
				// examined is returned, and null is returned for an empty hand.
				card = hand.getCard(i);
                //prochaine itération(carte) si la couleur de la carte n'est pas semblable
				if(hand.getCard(i).getColor() == color){
                    //donc si même couleur, check value
					if(hand.getCard(i).getValue() == value){
						//on a trouvé notre carte, changer son état
						hand.getCard(i).setState(LorbeTo.PLAYED);
						return card;
					}
				}
			}
		}catch(PropertyVetoException pve){
			// A veto from setState is only printed. The card is still returned.
			pve.printStackTrace();
		}
		return card;
	}
    
	public Chien makeEcart(){
		Chien chien;
        
		mainFrame.displayHand(getHand());
        
		// Cards that cannot go to the écart stay disabled while waiting. All cards are re-enabled
		// once the écart is ended.
		getHand().disableUnecartableCards();
		// Spins on this thread until the frame reports the end of the écart, so this call blocks
		// until then.
		while(!mainFrame.getEndEcart()){
		}
		getHand().enableCards();
        
		chien = mainFrame.getEcart();
        
		return chien;
	}
    
    /**
     * Question au serveur pour choisir un contrat
     * @return le choix du contrat
     */
	public int chooseContract(){
		return server.chooseBid(getName());
	}
	
	public void chooseDeclarations(){
		
		getHand().hasPoignee();

            System.out.println("TO DO : Class NetworkPlayer, method chooseDeclarations");
	    }

    /**
     * Récupère auprès du serveur la nouvelle main de 18 cartes et en déduit l'écart.
     * @param chien
     */
	public void manageChien(Chien chien){
		int i, j, nbCards, color, value;
		
		Card[] newHand = new Card[18];
		
		String[] strHand = server.manageChien(getName());
		
		// Must run before getLength, so that nbCards counts the 24 cards with the chien included
		// rather than the original 18.
		getChien(chien);
		
		Hand hand = getHand();
		nbCards = hand.getLength();
		
		for(i=0; i<18; i++){
			color = Integer.parseInt(strHand[i].substring(0, strHand[i].indexOf('|')));
			value = Integer.parseInt(strHand[i].substring(strHand[i].indexOf('|')+1));

			// Keeps the hand's own Card objects, matched on color and value, in the order the
			// server sent them.
			for(j=0; j<nbCards; j++){
				if(hand.getCard(j).getColor() == color){
					if(hand.getCard(j).getValue() == value){
						newHand[i] = hand.getCard(j);
					}
				}
			}
		}
		
		Chien ecart = new Chien();
		Card[] cdEcart = new Card[6];
		int ecCount = 0;
		// Any of the 24 cards not found among the 18 kept ones goes to the écart, which leaves 24
		// - 18 = 6 slots.
		for(i=0; i<nbCards; i++){
			boolean ecarted = false;
			Card c = hand.getCard(i);
			for(j=0; j<18; j++){
				if(newHand[j].getColor() == c.getColor() && newHand[j].getValue() == c.getValue()){
					ecarted = true;
					break;
				}
			}
			if(!ecarted){
				cdEcart[ecCount++] = c;
			}
		}
		ecart.setArray(cdEcart);
		getScore().setEcart(ecart);
		// The hand is replaced only after the écart has been computed from the 24-card array.
		hand.setArray(newHand);
	}
}

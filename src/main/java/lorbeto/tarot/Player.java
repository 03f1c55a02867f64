package lorbeto.tarot;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;

import javax.swing.JLabel;

import lorbeto.LorbeTo;
import lorbeto.tarot.cards.Card;
import lorbeto.tarot.cards.Chien;
import lorbeto.tarot.cards.Hand;
import lorbeto.tarot.score.Score;

/**
 * classe joueur qui est abstraite, elle ne sera pas instanciée directement.
 */
public abstract class Player{

    /**
     * Main du joueur
     */
    private Hand hand;
    /**
     * Nom du joueur
     */
    private String name;
    /**
     * Orientation du joueur
     */
    private int orientation;
    /**
     * Points du joueur
     */
    private int points;
    /**
     * Un joueur est soit attaquant, soit défenseur
     */
    private boolean attacker;
    /**
     * Un score est lié à chaque joueurs, un coup une fois fini, on indique les
     * points dans le score.
     */
    private Score score;
    /**
     * Chaque joueur détient une variable sur son tour dans la partie.
     */
    private int turnToPlay;
    /**
     * Chaque joueur a un avatar.
     */
    private JLabel avatar;
    /**
     * indique si le joueur est humain
     */
    private boolean human;

    public Game gameFrame;

    /**
     * constructeur - initialise les paramètres du joueur et crée sa main.
     *
     * @param n est le nom du joueur
     * @param h indique si le joueur est humain
     * @param o est l'orientation du joueur (0 à 3)
     * @param tp est le tour de jeu du joueur (0 à 3)
     * @param a est l'avatar du joueur
     */
    public Player(String n, boolean h, int o, int tp, JLabel a){

        // A veto from setOrientation or setTurnToPlay skips every later setter, so those fields
        // keep their defaults. A null avatar throws a NullPointerException that is not caught here
        // and leaves the constructor.
        try{
            hand = new Hand();
            setName(n); //nom du joueur
            this.human = h; //joueur humain ou non
            setOrientation(o); //l'orientation est un paramètre d'entrée
            setPoints(0); //il débute sans point
            setAttacker(false); //il n'attaque pas par défaut
            setScore(new Score()); //crée un nouveau score
            setTurnToPlay(tp); //son tour de jeu est un paramètre d'entrée
            setAvatar(a);
        } catch (PropertyVetoException pve){
            pve.printStackTrace();
        }
    }

    /**
     * Remet le joueur à 0.
     */
    public void resetScore(){
        // The points field is not changed. Only the attacker flag and the Score object are reset.
        setAttacker(false); //il n'attaque plus
        getScore().resetScore(); //RàZ Score
    }

    /**
     * Comparaison de deux joueurs par leur nom.
     * @param j est un joueur
     * @return true si les deux noms des joueurs sont identiques, false sinon
     */
    public boolean equals(Player j){

        // This takes a Player, so it overloads Object.equals rather than overriding it. The name
        // comparison applies only when the argument's static type is Player.
        if(getName().compareTo(j.getName()) == 0){
            return true;
        } else{
            return false;
        }
    }

    /**
     * indique si c'est au joueur de faire les entrées en jeu : le joueur ne
     * doit pas être le preneur et son orientation doit précéder d'un cran
     * celle du preneur
     *
     * @param gameFrame
     * @return true si ce joueur fait les entrées
     */
    public boolean makeEntries(Game gameFrame){

        boolean en = false;
        // The player making the entries sits one orientation before the taker, (taker - 1) mod 4.
        // With a taker at 0 that is 3, and with a taker at 2 it is 1.
        if(!gameFrame.getTaker().equals(this)){ //si ce joueur n'est pas le preneur
            if(gameFrame.getTaker().orientation == 0){ //si l'orientation du preneur est 0
                if(this.orientation == 3){ //et que soi-même a une orientation de 3
                    en = true;
                }
            }
            if(gameFrame.getTaker().orientation == 1){
                if(this.orientation == 0){
                    en = true;
                }
            }
            if(gameFrame.getTaker().orientation == 2){
                if(this.orientation == 1){
                    en = true;
                }
            }
            if(gameFrame.getTaker().orientation == 3){
                if(this.orientation == 2){
                    en = true;
                }
            }
        }
        return en; //en == false/true
    }

    /**
     * Choix du contrat par le joueur
     *
     * @return le contrat choisi
     */
    public abstract int chooseContract();

    /**
     * Choix des déclarations du joueur
     */
    public abstract void chooseDeclarations();

    /**
     * Traitement du chien remis au joueur
     *
     * @param chien est le chien
     */
    public abstract void manageChien(Chien chien);

    /**
     * Constitution de l'écart
     *
     * @return l'écart
     */
    public abstract Chien makeEcart();

    /**
     * Choix de la stratégie du joueur
     */
    public abstract void chooseStrategy();

    /**
     * Le joueur joue une carte
     *
     * @param turn est le numéro du pli
     * @param order est la place du joueur dans le pli
     * @param game est la partie en cours
     * @return une carte jouée
     */
    public abstract Card playCard(int turn, int order, Game game);

    /**
     * Ajout des cartes du chien à la main pour former une main de 24 cartes
     *
     * @param chien est le chien
     */
    public void getChien(Chien chien){

        Card[] newHand = new Card[24]; //création d'une nouvelle main de 24 cartes
        int c;
        try{
            // Expects the hand to hold at least 18 cards and the chien 6. Only the first 18 cards
            // of the hand are copied.
            for(c = 0; c < 18; c++){
                newHand[c] = hand.getCard(c); //copie des 18 cartes de la main
            }
            for(c = 18; c < 24; c++){ //ajout des 6 cartes du chien
                newHand[c] = chien.getCard(c - 18);
                // State and owner are set only for the six chien cards. The 18 cards already held
                // keep theirs.
                newHand[c].setState(LorbeTo.IN_HAND);
                newHand[c].setOwner(this); //le joueur devient propriétaire de la carte
            }
            hand.setArray(newHand);
            // Sorts after setArray, so the sort covers all 24 cards.
            hand.sort(24); //tri des 24 cartes
        } catch (PropertyVetoException pve){
            pve.printStackTrace();
        }
    }

    /**
     * Indique si le joueur a rempli son contrat, selon ses points et son
     * nombre de bouts.
     *
     * @return true si le contrat est réussi
     */
    public boolean contractFulfilled(){
        boolean cf = false;
        // The required points fall as bouts rise: 56 with none, 51 with one, 41 with two, 36 with
        // three. 56 or more always succeeds. 45 points succeeds with two bouts and fails with one.
        if(score.getPoints() >= 56){
            cf = true;
        } else if(score.getPoints() >= 51 && score.getBoutsCount() == 1){
            cf = true;
        } else if(score.getPoints() >= 41 && score.getBoutsCount() == 2){
            cf = true;
        } else if(score.getPoints() >= 36 && score.getBoutsCount() == 3){
            cf = true;
        }
        return cf;
    }

    /**
     * Indique si c'est au joueur de jouer (tour de jeu égal à 0)
     *
     * @return autorisation de jouer
     */
    public boolean timeToPlay(){
        // A turnToPlay of 0 means this player plays now. Values 1 to 3 mean later in the round.
        if(turnToPlay == 0){
            return true;
        } else {
            return false;
        }
    }

    /*############### SETTERS/GETTERS ##################
     */
    public void setHand(Hand h){
        this.hand = h;
    }

    public Hand getHand(){
        return hand;
    }

    public boolean isHuman(){
        return human;
    }

    public void setName(String n){
        this.name = n;
    }

    public String getName(){
        return name;
    }

    public void setPoints(int p){
        this.points = p;
    }

    public int getPoints(){
        return points;
    }

    public void setAttacker(boolean a){
        this.attacker = a;
    }

    public boolean isAttacker(){
        return attacker;
    }

    public void setOrientation(int o) throws PropertyVetoException{
        // Only 0 to 3 are accepted. Any other value throws and leaves the old orientation in
        // place.
        if(o == 0 || o == 1 || o == 2 || o == 3){ //seules les orientations 0 à 3 sont acceptées
            this.orientation = o;
        } else{
            throw new PropertyVetoException("Invalid orienation!", new PropertyChangeEvent(this, "orientation", this.orientation, o));
        }
    }

    public int getOrientation(){
        return orientation;
    }

    public void setScore(Score s){
        this.score = s;
    }

    public Score getScore(){
        return score;
    }

    public void setTurnToPlay(int tp) throws PropertyVetoException{
        // A rejected value leaves the previous turn unchanged.
        if(tp >= 0 && tp <= 3){ //seuls les tours 0 à 3 sont acceptés
            this.turnToPlay = tp;
        } else{
            throw new PropertyVetoException("Invalid turn to play!", new PropertyChangeEvent(this, "turnToPlay", this.turnToPlay, tp));
        }
    }

    public int getTurnToPlay(){
        return turnToPlay;
    }

    public void setAvatar(JLabel a) throws NullPointerException{
        // A null avatar is refused with a NullPointerException rather than a
        // PropertyVetoException.
        if(a != null){
            this.avatar = a;
        } else{
            throw new NullPointerException("Player's avatar must be defined!");
        }
    }

    public JLabel getAvatar(){
        return avatar;
    }

}

package lorbeto.tarot.score;

/**
 * What a player declares at the first trick: a poignee (0 for none up to 3 for a triple) and a
 * chelem.
 */
public class Declarations {

    private int poignee;
    private boolean chelem;

    public int getPoignee() { return poignee; }

    /**
     * Any int is kept here. chooseDeclarations stores only a positive poignee.
     */
    public void setPoignee(int poignee) { this.poignee = poignee; }

    public boolean getChelem() { return chelem; }

    public void setChelem(boolean chelem) { this.chelem = chelem; }
}

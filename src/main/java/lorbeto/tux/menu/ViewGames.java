/*
 * Builds the multiplayer screen: a title, a host button, a table of games and a back button, all
 * placed in one panel that is added to the main frame's image panel. The table is filled with two
 * fixed rows. A click on either button takes the panel back out of the image panel and hands
 * control to the host setup screen or to the main menu.
 */
package lorbeto.tux.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import lorbeto.LorbeTo;
import lorbeto.tux.graphics.LorbeToLabel;

/**
 * Unique panel shown on click on multi game
 */
public class ViewGames implements ActionListener {
    
    private LorbeTo mainFrame;
    private JPanel imagePanel;
    
    private JPanel viewPanel;
    private LorbeToLabel multiLabel;
    private JButton hostButton;
    private JScrollPane scrollPane;
    private JTable gamesTable;
    private JButton backButton;
    
    /**
     * Creating of the main panel which contains this interface
     */
    public ViewGames(LorbeTo mainFrame) {
        
        this.mainFrame = mainFrame;
        
        // The image panel belongs to the main frame, so this class only adds its own panel to it
        // and removes it again.
        this.imagePanel = mainFrame.getImagePanel();
        
        viewPanel = new JPanel();
        multiLabel = new LorbeToLabel(LorbeTo.getMessage("Multi.title"));
        viewPanel.add(multiLabel);
        
        hostButton = new JButton(LorbeTo.getMessage("Multi.host"));
        hostButton.addActionListener(this);
        viewPanel.add(hostButton);
        
        // Column headers, in the order each row's values must follow: game name, host name, free
        // places.
        Vector cols = new Vector();
        cols.add(LorbeTo.getMessage("Multi.games"));
        cols.add(LorbeTo.getMessage("Multi.hostName"));
        cols.add(LorbeTo.getMessage("Multi.freePlaces"));
        
        Vector data = new Vector();
        // First Game
        Vector game1 = new Vector();
        game1.add("Partie 1");
        game1.add("Moi");
        game1.add(new Integer(2));
        data.add(game1);
        // Second Game
        Vector game2 = new Vector();
        game2.add("Partie 2");
        game2.add("Tux");
        game2.add(new Integer(3));
        data.add(game2);
        
        // Each inner Vector of data becomes one row, so game1 shows as "Partie 1", "Moi", 2.
        gamesTable = new JTable(data, cols);
        scrollPane = new JScrollPane(gamesTable);
        viewPanel.add(scrollPane);
        
        backButton = new JButton(LorbeTo.getMessage("Multi.back"));
        backButton.addActionListener(this);
        viewPanel.add(backButton);
        
        // Add all to the main frame
        imagePanel.add(viewPanel);
        // Revalidate and repaint make the newly added panel appear on screen.
        imagePanel.revalidate();
        imagePanel.repaint();
    }
    
    /**
     * Method that manage events of buttons.
     */
    public void actionPerformed(ActionEvent e) {
        
        // Only hostButton and backButton register this listener, so the source is always one of
        // them.
        JButton button = (JButton) e.getSource();
        
        // Removed before either branch, so the next screen never shows this panel.
        imagePanel.remove(viewPanel);
        
        if (button == hostButton)
        {
            // Host button pressed
            new GameHostSetup(mainFrame);
        } else if (button == backButton)
        {
            // Back button pressed
            mainFrame.displayMenu();
        }
    }
}

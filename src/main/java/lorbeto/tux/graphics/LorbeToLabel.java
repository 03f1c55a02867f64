/*
 * Builds a centred label in bold 16-point text, using the program's font and its violet colour.
 */
package lorbeto.tux.graphics;

import java.awt.Font;

import javax.swing.JLabel;

import lorbeto.LorbeTo;

/**
 * A label in the program's font.
 */
public class LorbeToLabel extends JLabel {

    public LorbeToLabel(String text) {
        super(text, JLabel.CENTER);
        setFont(new Font(LorbeTo.getLorbeToFont(), Font.BOLD, 16));
        setForeground(LorbeTo.newViolet);
    }
}

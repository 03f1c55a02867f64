package lorbeto.tux.graphics;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * An image button. It never takes the keyboard focus, so the menu's letter keys reach the frame.
 */
public class LorbeToButton extends JButton {

    public LorbeToButton(Icon normal, Icon pressed) {
        super(normal);
        setPressedIcon(pressed);
        // The rollover icon is the pressed one too, so hovering looks like pressing.
        setRolloverIcon(pressed);
        setFocusable(false);
        setBorderPainted(false);
        setContentAreaFilled(false);
    }
}

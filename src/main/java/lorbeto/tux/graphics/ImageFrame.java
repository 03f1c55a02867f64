package lorbeto.tux.graphics;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * A panel that paints an image as its background; the panel added to it fills it.
 */
public class ImageFrame extends JPanel {

    private Image image;

    public ImageFrame(Dimension dimension, String imagePath) {
        super(new BorderLayout());
        image = new ImageIcon(getClass().getResource(imagePath)).getImage();
        setPreferredSize(dimension);
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // The image is stretched to the panel's current size on every paint, so it follows any
        // resize; passing this as observer repaints once the image has loaded.
        g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
    }
}

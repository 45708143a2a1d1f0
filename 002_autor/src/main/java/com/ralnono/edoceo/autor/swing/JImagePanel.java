/*
 * Shows one image centred in a panel, shrinking it to fit while keeping its aspect ratio and never
 * enlarging it. The scaled copy is cached and rebuilt only when the target size changes, and
 * setImage clears it.
 */
package com.ralnono.edoceo.autor.swing;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.JPanel;

public class JImagePanel extends JPanel {
    private Image image;
    private Image scaledImage;
    private String imageFilename;

    public JImagePanel(String filename) {
        super ();
        setImage (filename);
    }

    public void setImage(String filename) {
        scaledImage = null;
        if(filename==null) {
            image = null;
            // A null filename clears the image, and getImageFilename then returns an empty string
            // instead of null.
            imageFilename = "";
        } else {
            image = Toolkit.getDefaultToolkit().getImage(filename);

            imageFilename = filename;
        }
    }

    public String getImageFilename() {
        return imageFilename;
    }

    public void paintComponent (Graphics g) {
        super.paintComponent (g);
        if(image != null) {
            // The larger ratio sets the scale: a 400x200 image in a 200x200 panel gives xratio 2
            // and yratio 1, so it is drawn at 200x100.
            double xratio =
                new Integer (image.getWidth(this)).doubleValue() /
                new Integer (getWidth()).doubleValue();
            double yratio =
                new Integer (image.getHeight(this)).doubleValue() /
                new Integer (getHeight()).doubleValue();
            int x,y;
            if (xratio<=1 && yratio<=1) {
                x = image.getWidth(this);
                y = image.getHeight(this);
            } else if (xratio > yratio) {
                x = new Double (image.getWidth(this) / xratio).intValue();
                y = new Double (image.getHeight(this) / xratio).intValue();
            } else {
                x = new Double (image.getWidth(this) / yratio).intValue();
                y = new Double (image.getHeight(this) / yratio).intValue();
            }

            if(scaledImage == null) {
                scaledImage = image.getScaledInstance (x, y, Image.SCALE_FAST);
            }
            // The cached copy is rebuilt when the target size differs, as after the panel is
            // resized.
            if(scaledImage.getWidth(this) != x || scaledImage.getHeight(this) != y) {
                scaledImage = image.getScaledInstance (x, y, Image.SCALE_FAST);
            }
            boolean isFinished = g.drawImage(scaledImage,(getWidth()-x)/2,(getHeight()-y)/2,this);


            // While the image is still loading, a wait image is drawn at 10,10; the panel, passed
            // as observer, is repainted as more data arrives.
            if (!isFinished) {
                g.drawImage(Toolkit.getDefaultToolkit().getImage("com/ralnono/edoceo/autor/images/wait.gif"),10,10,this);
            }
        }
    }
}

package com.ralnono.edoceo.autor.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Image of an image-map question, shown unscaled at the top left, on which the author clicks the
 * corners of one answer area. endEdit() closes the polygon (the last point repeats the first),
 * as the player's area coordinates expect.
 */
public class JPanelMAP extends JLabel {

    private Vector points = new Vector();
    private boolean editing = true;

    public JPanelMAP(String imagePath) {
        super(new ImageIcon(imagePath));
        setHorizontalAlignment(SwingConstants.LEFT);
        setVerticalAlignment(SwingConstants.TOP);
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (!editing) return;
                points.add(new Point(e.getX(), e.getY()));
                repaint();
            }
        });
    }

    /**
     * Clears the area and starts a new one.
     */
    public void reset() {
        points.removeAllElements();
        editing = true;
        repaint();
    }

    /**
     * Shows a stored area; it counts as finished.
     */
    public void setPoints(Point[] p) {
        points.removeAllElements();
        for (int i = 0; i < p.length; i++) points.add(p[i]);
        editing = false;
        repaint();
    }

    public Point[] getPoints() {
        return (Point[]) points.toArray(new Point[points.size()]);
    }

    /**
     * Closes the polygon; further clicks are ignored until reset().
     */
    public void endEdit() {
        if (points.size() > 0 && !points.firstElement().equals(points.lastElement()))
            points.add(points.firstElement());
        editing = false;
        repaint();
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setColor(Color.red);
        for (int i = 0; i < points.size(); i++) {
            Point p = (Point) points.get(i);
            g.fillRect(p.x - 2, p.y - 2, 5, 5);
            if (i > 0) {
                Point q = (Point) points.get(i - 1);
                g.drawLine(q.x, q.y, p.x, p.y);
            }
        }
    }
}

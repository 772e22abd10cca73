package oracle.sdovis.stylex;

import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * The dots of a dot density feature: the square around the area is split into
 * a grid of cells, and each dot is put at a random place in a cell of its own
 * that lies in the area, so the dots spread evenly.
 */
class Dot {

    private Area area;
    private Rectangle2D mbr;
    private int side;
    private ArrayList cells = new ArrayList();
    private int nextCell = 0;
    private ArrayList dots = new ArrayList();
    private Random random = new Random(1);

    /**
     * @param cellCount the number of cells of the square grid (a square number).
     * @param area the area the dots go in.
     * @param mbr the square that the grid covers.
     */
    public Dot(long cellCount, Area area, Rectangle2D mbr) {
        this.area = area;
        this.mbr = mbr;
        this.side = Math.max(1, (int)Math.round(Math.sqrt(cellCount)));
        for (int i = 0; i < side * side; i++)
            cells.add(Integer.valueOf(i));
        Collections.shuffle(cells, random);
    }

    /**
     * Places dot i: in the next free cell in which a random point falls in the
     * area, or, when no cell is left, at a random point of the area.
     */
    public void arrangeDot(int i) {
        Point2D.Double p = null;
        double w = mbr.getWidth() / side;
        double h = mbr.getHeight() / side;
        while (p == null && nextCell < cells.size()) {
            int c = ((Integer)cells.get(nextCell++)).intValue();
            double x0 = mbr.getX() + (c % side) * w;
            double y0 = mbr.getY() + (c / side) * h;
            for (int t = 0; t < 4 && p == null; t++) {
                double x = x0 + random.nextDouble() * w;
                double y = y0 + random.nextDouble() * h;
                if (area.contains(x, y))
                    p = new Point2D.Double(x, y);
            }
        }
        if (p == null) {
            Rectangle2D b = area.getBounds2D();
            for (int t = 0; t < 100 && p == null; t++) {
                double x = b.getX() + random.nextDouble() * b.getWidth();
                double y = b.getY() + random.nextDouble() * b.getHeight();
                if (area.contains(x, y))
                    p = new Point2D.Double(x, y);
            }
            if (p == null)
                p = new Point2D.Double(b.getCenterX(), b.getCenterY());
        }
        while (dots.size() <= i)
            dots.add(null);
        dots.set(i, p);
    }

    public Point2D.Double getDot(int i) {
        return (Point2D.Double)dots.get(i);
    }
}

package oracle.sdovis.util;

import java.awt.geom.Rectangle2D;
import java.util.Collection;

/**
 * A growing list of rectangles already taken on the map (labels, markers), used to find out
 * whether a new rectangle would overlap one of them. The four-number forms take the upper-left
 * corner, the width and the height.
 */
public class RectArray implements ConflictResolver, Cloneable {
    private Rectangle2D[] rects;
    private int count = 0;

    public RectArray(int capacity) {
        rects = new Rectangle2D[Math.max(capacity, 1)];
    }

    public int size() {
        return count;
    }

    public Rectangle2D elementAt(int i) {
        if (i < 0 || i >= count)
            throw new ArrayIndexOutOfBoundsException(i);
        return rects[i];
    }

    public void reset() {
        freeAll();
    }

    public void freeAll() {
        for (int i = 0; i < count; i++)
            rects[i] = null;
        count = 0;
    }

    public void insert(Rectangle2D rect) {
        if (rect == null)
            return;
        if (count == rects.length) {
            Rectangle2D[] n = new Rectangle2D[rects.length * 2];
            System.arraycopy(rects, 0, n, 0, count);
            rects = n;
        }
        rects[count++] = new Rectangle2D.Double(rect.getX(), rect.getY(),
                                                rect.getWidth(), rect.getHeight());
    }

    public void insert(int x, int y, int w, int h) {
        insert(new Rectangle2D.Double(x, y, w, h));
    }

    public void insert(double x, double y, double w, double h) {
        insert(new Rectangle2D.Double(x, y, w, h));
    }

    public void addAll(RectArray other) {
        if (other == null)
            return;
        for (int i = 0; i < other.count; i++)
            insert(other.rects[i]);
    }

    // Adds the rectangles (Rectangle2D) of a collection.
    public void addAll(Collection others) {
        for (Object r : others)
            insert((Rectangle2D)r);
    }

    public boolean conflicts(Rectangle2D rect) {
        for (int i = 0; i < count; i++)
            if (rects[i].intersects(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()))
                return true;
        return false;
    }

    public boolean conflicts(int x, int y, int w, int h) {
        return conflicts(new Rectangle2D.Double(x, y, w, h));
    }

    public boolean conflicts(double x, double y, double w, double h) {
        return conflicts(new Rectangle2D.Double(x, y, w, h));
    }

    // The summed area (in whole pixels) by which the rectangle overlaps those in the list.
    public int agregateConflictArea(Rectangle2D rect) {
        double area = 0;
        for (int i = 0; i < count; i++) {
            Rectangle2D r = rects[i];
            double w = Math.min(r.getMaxX(), rect.getMaxX()) - Math.max(r.getMinX(), rect.getMinX());
            double h = Math.min(r.getMaxY(), rect.getMaxY()) - Math.max(r.getMinY(), rect.getMinY());
            if (w > 0 && h > 0)
                area += w * h;
        }
        return (int)Math.round(area);
    }

    public Object clone() {
        RectArray c = new RectArray(rects.length);
        c.addAll(this);
        return c;
    }
}

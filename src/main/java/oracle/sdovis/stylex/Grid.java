/*
 * Models one square cell of a grid laid over a polygon Area. The constructor finds the cell's
 * position from its index, records whether the polygon fully contains it, and keeps the part of
 * the polygon inside the cell along with that part's size. compareTo orders cells by that overlap
 * size, largest first, so a sort puts the most-covered cells at the front.
 */
package oracle.sdovis.stylex;

import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

class Grid implements Comparable {
    private Rectangle2D.Double grid;  // grid coordinates
    private long index;
    private Area intersection;
    private double intersectionSize;
    private boolean contained;

    /**
     * cellNum is the total count of a square grid; its square root is the count per side, and the
     * cell side is the square's width divided by that count. With 9 cells, index 5 lies in column
     * 5 % 3 = 2 and row 5 / 3 = 1.
     */
    public Grid(long index, long cellNum, Area area, Rectangle2D.Double mbr)
    {
        this.index = index;
        double cellLength;
        double x,y;
        long cellnum = (long)Math.sqrt(cellNum);

        cellLength = mbr.getWidth()/cellnum;
        x = mbr.getX() + (index%cellnum)*cellLength;
        y = mbr.getY() + (index/cellnum)*cellLength;
        grid = new Rectangle2D.Double(x, y, cellLength, cellLength);
        contained = area.contains(grid);

        // The Area is cloned before intersecting, because intersect changes its receiver in place
        // and would otherwise shrink the caller's polygon.
        intersection = (Area)area.clone();

        setIntersection(intersection);

        intersectionSize = getAreaSize(intersection, null);
    }

    private void setIntersection(Area obstracle){
        obstracle.intersect(new Area(grid));
    }

    public Area getIntersection(){
        return intersection;
    }

    public Rectangle2D.Double getGrid(){
        return grid;
    }

    public boolean isContained(){
        return contained;
    }

    /**
     * Same shoelace sum as in DotDistributor, with the absolute value giving a size that does not
     * depend on winding.
     */
    private double getAreaSize(Area area, AffineTransform transform) {
          double s = 0.0;

          double[] seg = new double[6];
          double[] cur_point = new double[2];

          for (PathIterator pi = area.getPathIterator(transform); !pi.isDone(); pi.next()) {

             int type = pi.currentSegment(seg);

             switch (type) {
                case PathIterator.SEG_CLOSE:
                    break;
                case PathIterator.SEG_MOVETO:
                    cur_point[0] = seg[0];
                    cur_point[1] = seg[1];
                    break;
                case PathIterator.SEG_LINETO:
                    s += (cur_point[0]+seg[0])*(seg[1]-cur_point[1]);
                    cur_point[0] = seg[0];
                    cur_point[1] = seg[1];
                    break;
                default:
                    System.out.println("Error: cannot calculate area of polygon with curve/cubic edge");
                    System.exit(1);

             }

          }
          s /= 2.0;

          return s>0.0?s:-1.0*s;
   }

    public double getSize(){
        return getAreaSize(new Area(grid), null);
    }

    public double getWidth(){
        return grid.getWidth();
    }

    public double getX(){
        return grid.getX();
    }
    public double getY(){
        return grid.getY();
    }

    public double getIntersectionSize(){
        return intersectionSize;
    }

    /**
     * Larger overlap comes first: a cell of overlap 5 compared with one of 3 gives 3 - 5 < 0, so
     * it returns -1 and sorts ahead.
     */
    public int compareTo(Object o){
        double diff = ((Grid)o).getIntersectionSize() - this.intersectionSize;
        return diff>0 ? 1 : diff==0 ? 0 : -1;
    }


}

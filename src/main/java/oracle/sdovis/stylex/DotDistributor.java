/*
 * Lays out a given number of dots inside a shape for the dot-density style. The constructor turns
 * the shape into an Area, measures it, and sizes a square grid of equal cells, each about as large
 * as the area share per dot, anchored at the shape's bounding-box origin. The Area, the cell count
 * and the square are then handed to a Dot object. checkDots asks Dot to place every dot by index,
 * and getDots reads the positions back as a multipoint geometry, so checkDots has to run first.
 */
package oracle.sdovis.stylex;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import oracle.sdovis.JSDOGeometry;

class DotDistributor {

    private Area area;
    private int numofpoints ;
    private Dot dots;
    private double density;

    public DotDistributor()
    {
    }

    public DotDistributor(Shape sh, int count)
    {
        area = new Area(sh);
        numofpoints = count;
        // Density is the area per dot, so the count must be above zero; applyToShape only builds
        // this class for positive counts.
        density = getDensity(getAreaSize(null));
        Rectangle2D mbr = area.getBounds2D();
        // smallest square number of cells that holds all points
        double cellnum = Math.ceil(Math.sqrt(numofpoints));
        // Rounds the count up to a square number of cells: 10 dots gives ceil(3.16) = 4, so 16
        // cells.
        cellnum = Math.pow(cellnum, 2);
        Rectangle2D.Double mbrnew = new Rectangle2D.Double();
        // The return value is a cell count, not a side length; it is passed on to Dot as the
        // number of cells.
        double squarelength = extendMBR(mbr, (long)cellnum, density, mbrnew);
        dots = new Dot((long)squarelength, area, mbrnew);

   }

    public DotDistributor(JSDOGeometry polygon, int count)
    {
        this(polygon.createShape(), count);
    }

    private double getDensity(double areasize) {
        return areasize/numofpoints;
    }

    public double getAreaSize(AffineTransform transform) {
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
                   // Shoelace term summed over edges. The sign depends on winding, so the absolute
                   // value is taken at the end. An Area built from lines yields only line
                   // segments, and any curve is rejected with an exception.
                   s += (cur_point[0]+seg[0])*(seg[1]-cur_point[1]);
                   cur_point[0] = seg[0];
                   cur_point[1] = seg[1];
                   break;
               default:
                   throw new IllegalArgumentException("cannot calculate area of polygon with curve/cubic edge");

            }

         }
         // Halves the summed terms; a 2 by 2 square from (0,0) sums to 8, so the area is 4.
         s /= 2.0;

         return s>0.0?s:-1.0*s;
   }

    /**
     * Starts from sqrt(cellnum) cells per side, each of side sqrt(density), and adds one cell per
     * side until the square covers the longer bounding-box side. With area 100 and 10 dots,
     * density 10 gives a cell side of about 3.16; against a 20-unit box the length grows 12.65,
     * 15.81, 18.97, 22.14, so 7 per side and 49 cells are returned. The square is written into
     * result, anchored at the box's x and y.
     */
    private long extendMBR(Rectangle2D mbr, long cellnum, double density, Rectangle2D.Double result) {
         Rectangle2D.Double mbrnew = new Rectangle2D.Double();
         double diff = mbr.getWidth() > mbr.getHeight() ?  mbr.getWidth() : mbr.getHeight();
         double length;
         long cellscale = (long)Math.sqrt(cellnum);
         long newcellnum;
         length = cellscale*Math.sqrt(density);
         while (length<diff) {
            length += Math.sqrt(density);
            cellscale ++;
         }
         newcellnum = cellscale * cellscale;
         mbrnew.setRect(mbr.getX(), mbr.getY(), length, length);
         result.setRect(mbrnew);
         return newcellnum;
    }

    public void checkDots(){
        for(int i=0; i<numofpoints; i++)
            dots.arrangeDot(i);
    }

    public JSDOGeometry getDots(){

        double[][] coordinates = new double[numofpoints][2];
        Point2D.Double point;
        
        for(int i=0; i<numofpoints; i++){
            point = dots.getDot(i);
            coordinates[i][0]= point.getX();
            coordinates[i][1]= point.getY();

        }

        // Each dot becomes one two-dimensional point of the multipoint, in index order.
        return JSDOGeometry.recast(JSDOGeometry.createMultiPoint(coordinates, 2, 8265));

    }
}

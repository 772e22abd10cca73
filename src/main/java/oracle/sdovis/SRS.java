package oracle.sdovis;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.logging.Logger;

import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.util.Util;
import oracle.spatial.geometry.JGeometry;

/**
 * This class represents a Spatial Reference System.
 */
public class SRS {

    /** Undefined coordinate system type. It usually corresponding to the default SRID (999999).
     */
    public static final int UNDEFINED_CS=0;

    /** Geodetic (geographic) coordinate system type.
     */
    public static final int GEODETIC_CS = 1;

    /** Projected coordinate system type.
     */
    public static final int PROJECTED_CS = 2;

    /** Local coordinate system type.
     */
    public static final int LOCAL_CS = 3;

    private static Logger log =
        LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

    private String mDataSource = null;
    private int    srid        = 0;
    private String unit        = null;
    private double conversionFactor = 1;
    private Spheroid spheroid = null;
    private int      csType   = UNDEFINED_CS;

    /** Constructs a SRS instance.
     */
    public SRS()
    {}

    /**
     * Constructs a SRS instance.
     *
     * @param dataSource        Oracle Spatial data source
     */
    public SRS(String dataSource)
    {
        mDataSource= dataSource;
    }

    /** Sets the attributes of this SRS object, including the srid.
     *
     * @param srid              SRID of the Spatial Reference System.
     * @param unit              name of distance unit.
     * @param conversionFactor  conversion factor of the distance unit in meter.
     * @param csType            coordinate system type. Possible value includes <br>
     *                          UNDEFINED_CS, GEODETIC_CS, PROJECTED_CS, LOCAL_CS.
     * @param spheroid          spheroid representing the ellipsoidal model (semi-major axis and flattening)
     *                          of Earth.
     */
    public void set (int srid, String unit, double conversionFactor,
                     int csType, Spheroid spheroid)
    {
        this.srid = srid;
        this.unit = unit;
        this.conversionFactor = conversionFactor;
        this.csType = csType;
        this.spheroid = spheroid;
    }
    /**
     * Returns true if the coordinate system for this SRS is geodetic (geographic).
     *
     * @return  true if the coordinate system of this SRS is geodetic; otherwise false.
     */
    public boolean isGeodetic()
    {
        return (csType == GEODETIC_CS);
    }

    /**
     * Returns the coordinate system type. Possible value includes <br>
     * UNDEFINED_CS, GEODETIC_CS, PROJECTED_CS, LOCAL_CS.
     *
     * @return  the coordinate system type of this SRS.
     */
    public int getCoordSysType()
    {
        return csType;
    }

    /**
     * Returns the SRID of this SRS.
     *
     * @return  the SRID of this SRS.
     */
    public int getSRID ()
    {
        return srid;
    }

    /**
     * Returns the name of the distance (or angular) unit of this SRS.
     *
     * @return  the distance|angular unit of this SRS.
     */
    public String getUnit()
    {
        return unit;
    }

    /**
     * Returns the conversion factor of the distance unit of this SRS.
     *
     * @return  the conversion factor of the distance (or angular) unit of this SRS.
     */
    public double getConversionFactor ()
    {
        return conversionFactor;
    }

    /** <p>
     *  Returns the optimal query window which has the same aspect ratio
     *  as the image to display. </p> <p>
     *  If the SRS is geodetic, the window is adjusted so that
     *  it never goes beyond the valid bounds as well as the full
     *  extent, that is,
     *  the X span is never larger than 360 degree; the Y span is never
     *  larget than 180 degree; the window never crosses the North pole
     *  or the South pole. Crossing the -180/180 degree is not considered
     *  as a violation of the bounds. </p>
     *
     * @param cx        the center x coordinate in the image field of view.
     * @param cy        the center y coordinate in the image field of view.
     * @param height    the height of the image (i.e. the viewport) window in the
     *                  unit of this SRS.
     * @param mbr       the MBR in the coordinates of spatial data.
     * @param context   the visualization context.
     * @return the query window in the unit of this SRS.
     */
    public Rectangle2D getOptimalQueryWindow (
                        double cx, double cy, double height, Rectangle2D mbr, VisContext context)
    {
        height = Math.abs (height);
        // With UGP enabled, geodetic decimal-degree windows are computed by the azimuthal
        // equidistant projection, which also sets the context projection.
        if(isGeodetic() && "DECIMAL DEGREE".equals(unit) && MapMaker.getUGP())
            return getQW4GP(cx, cy, height, mbr, context);

        // The width follows the MBR aspect ratio; e.g. an MBR of 4 by 2 with height 10 gives a 20
        // by 10 window centred on (cx, cy).
        double aspectRatio = mbr.getWidth() / mbr.getHeight();

        double h = height;
        double w = aspectRatio * height;

        log.finest ("*** isGeodetic="+isGeodetic()+", unit="+unit);
        Rectangle2D qw = new Rectangle2D.Double (cx-w/2, cy-h/2, w, h);
        if (!isGeodetic() || !("DECIMAL DEGREE".equals (unit)))
            return qw;

        boolean adjusted = false;

        double minX = qw.getMinX ();
        double minY = qw.getMinY ();
        double maxX = qw.getMaxX ();
        double maxY = qw.getMaxY ();
        log.finest ("before adjusting: minX = " + minX + ", maxX="+maxX +
                  " minY=" + minY + ", maxY=" + maxY +
                  "  w="+w+ ", h="+h);

        // A window at least 360 degrees wide is clamped to one full turn, [-180,180] when cx is
        // nearer 0 and [0,360] when cx is nearer 180, so the centre stays inside.
        if (w >= 360)
        {
            adjusted = true;
            double d1 = 180 - Math.abs (cx);
            double d2 = Math.abs (cx);
            double xb = ( (d1 < d2) ? 180 : 0);
            if (xb == 0)
            {
                minX = -180;
                maxX = 180;
            }
            else
            {
                minX = 0;
                maxX = 360;
            }
        }
        // Latitude is clamped to [-90,90] so the window never crosses a pole; the aspect ratio is
        // then no longer kept.
        if (minY < -90)
        {
            adjusted = true;
            minY = -90;
        }
        if (maxY > 90)
        {
            adjusted = true;
            maxY = 90;
        }
        log.finest ("After adjusting: minX = " + minX + ", maxX="+maxX +
                  " minY=" + minY + ", maxY=" + maxY +
                  "  w="+w+ ", h="+h);

        if (adjusted)
        {
            log.warning ("Resizing query window to be within valid bounds.");
            qw = new Rectangle2D.Double (minX, minY, maxX-minX, maxY-minY);
        }

        return qw;
    }

    public Rectangle2D getOptimalQueryWindow(double minX, double minY, double maxX, double maxY,
                                                Rectangle2D mbr, VisContext context)
    {
        if(isGeodetic() && "DECIMAL DEGREE".equals(unit) && GlobalVisContext.getUgp())
           return getQW4GP((minX + ((maxX - minX)/2)), (minY + ((maxY - minY)/2)), Math.abs(maxY - minY), mbr, context);
        return new Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY);
    }

    // computes the query window from the center and height with UGP support
    private Rectangle2D getQW4GP (double cx, double cy, double height,
                        Rectangle2D mbr, VisContext context){
        height = Math.abs (height);
        Rectangle2D qw;
        // A one-element array lets the callee return the projection it chose along with the
        // window.
        Proj []projs = new Proj[1];
        qw = ProjAzEd.getQueryWindow(cx, cy, height, mbr, projs);
        context.setProjection(projs[0]);
        return qw;
    }


    /**
     * Returns the spheroid object.
     *
     * @return  spheroid object, or null if not geodetic
     */
    public Spheroid getSpheroid()
    {
        return spheroid;
    }

    /**
     * Get the ratio of real world size of spatial objects and that on the map
     * screen.
     *
     * @param mapScale   the Map scale retrived from ViewGenerator.getMapScale
     * @param location   the approximated location
     *
     * @return -1 if the unit of measurement is not supported
     *         (not in the distUnitList),
     *         or no spheroid is available for a geodetic coordinate system.
     *
     *         <b>(Real_world_size) divide_by (size_on_the_map_screen)</b>
     *
     *         Otherwise.
     */
    public double getRatioScale(double mapScale, Point2D location)
    {
        Double Res = getDistanceConversionFactor( unit );
        boolean isGeodetic = isGeodetic();
        if( Res == null && !isGeodetic )
           return -1;

        double Res1;
        if( isGeodetic )
        {
            if( spheroid == null )
                return -1;
            else
            {
                double[] p0 = new double[2];
                double[] p1 = new double[2];
                // Without a location the scale is measured at the equator on the prime meridian.
                if (location == null) {
                   p0[0] = p1[0] = 0.0;
                   p0[1] = 0.0;
                   p1[1] = Math.PI / 180.0;
                } else {
                   // The distance is taken over one degree of latitude northward at the given
                   // location, with degrees converted to radians.
                   p0[0] = location.getX() * (Math.PI / 180.0);
                   p1[0] = p0[0];
                   p0[1] = location.getY() * (Math.PI / 180.0);
                   p1[1] = (location.getY() + 1) * (Math.PI / 180.0);
                }
                // Res1 is the number of degrees per metre, the reciprocal of the length of that
                // one-degree step.
                Res1 = 1 / ( Util.dist(p0, p1, spheroid.getSemiMajorAxis(),
                                            Math.sqrt(1.0 - spheroid.getEccentricity2()),
                                            spheroid.getFlattening() ) );
            }
        }
        else  // unit labeled measure
           Res1 = 1 / Res;

        double inch = 0.0254;
        Double inchFactor = getDistanceConversionFactor("INCH");
        if (inchFactor != null)
           inch = inchFactor;
        // The DPI terms cancel, so the result is mapScale divided by the product of one inch in
        // metres and Res1.
        double inchPerPixel = inch / getDPI();
        return mapScale / getDPI() / (inchPerPixel * Res1);
    }

    /**
     * Get the Scale ratio between real world size of spatial objects and that
     * on the computer screen for the given mapscale and location. The length ratio
     * is then used to convert any orientation and length-based parameters, such
     * as bearing and words size, to a size for computer screen.
     *
     * @param mapScale the mapScale value that the real world spatial objects
     *                 scaled down to the map.
     * @param location the location to which the ratio is applied. If it is null,
     *                 the (0,0) location is used.
     *
     * @return The ratio by which the real world size of spatial objects scaled
     *         on the computer screen. If the unit of measurement is not supported
     *         (not in the distUnitList), or no spheroid is available for a geodetic
     *         coordinate system, then -1 is returned.
     **/
    public double getScreenInchScale(double mapScale, Point2D location)
    {
       Double Res = getDistanceConversionFactor( unit );
       boolean isGeodetic = isGeodetic();
       if( Res == null && !isGeodetic )
          return -1;

       double Res1;
       if( isGeodetic )
       {
          if( spheroid == null )
             return -1;
          else
          {
             double[] p0 = new double[2];
             double[] p1 = new double[2];
             if (location == null) {
                p0[0] = p1[0] = 0.0;
                p0[1] = 0.0;
                p1[1] = Math.PI / 180.0;
             } else {
                p0[0] = location.getX() * (Math.PI / 180.0);
                p1[0] = p0[0];
                p0[1] = location.getY() * (Math.PI / 180.0);
                p1[1] = (location.getY() + 1) * (Math.PI / 180.0);
             }
             Res1 = 1 / ( Util.dist(p0, p1, spheroid.getSemiMajorAxis(),
                                         Math.sqrt(1.0 - spheroid.getEccentricity2()),
                                         spheroid.getFlattening() ) );
          }
       }
       else  // rectangular coordinates system
          Res1 = 1 / Res;

       double inch = 0.0254;
       Double inchFactor = getDistanceConversionFactor("INCH");
       if (inchFactor != null)
          inch = inchFactor;
       // The DPI terms cancel, leaving mapScale times one inch in metres times Res1, the
       // reciprocal of getRatioScale.
       return mapScale * (inch / getDPI()) * Res1 * getDPI();
    }


    /** Shift the coordinates of a geometry to the query window or
     *  maintain the shape if the coordinates were never shifted.
     *  This function deals the spanning meridian
     *  issue. In addition, it also solves the problem of
     *  two jumps (over +-360 degree on the horizontal axis of the world
     *  map, such as Alaska | Russia.)
     *  For multipoints or oriented points, update of their
     *  elem_info is not needed.
     *
     *  @param geometry   the input geometry
     *  @param window     the query window
     *
     *  @return the geometry with coordinates within the window or the original geometry
     *
     */
    public JSDOGeometry shift (JSDOGeometry geometry, Rectangle2D window)
    {
        if (!this.isGeodetic())
            return geometry;

        // decide whether it is necessary to check details to fix the
        // "jump over the spanning meridian" problem.
        // Under the following two conditions, no need to check geometry details:
        // 1. there is no risk of "jump over the spanning meridian" issue
        // 2. the shifted geometry MBR is within the window MBR
        //    (no need to double-check again)

        boolean smallMBR = isMBRSmall (geometry);
        boolean inWindow = isMBRInWindow (geometry, window);

        // A geometry spanning under 180 degrees whose MBR already lies inside the window needs no
        // change.
        if (smallMBR && inWindow)  // nothing to do
            return geometry;

        if (geometry.isPoint ())
        {
           if (geometry.isOrientedPoint())
              return shiftOrientedPoint (geometry, window);
           else
              return shiftSinglePoint(geometry, window);
        }
        else if (geometry.isMultiPoint ())
        {
           if (geometry.isOrientedMultiPoint())
              return shiftOrientedPoint (geometry, window);
           else
              return shiftMultiPoint (geometry, window);
        }
        else
           return shiftRegularGeometry (geometry, window);
    }

    private JSDOGeometry shiftSinglePoint(JSDOGeometry geometry, Rectangle2D window)
    {
        double[] ptArr;
        double winMinX, winMaxX;

        ptArr = geometry.getPoint();
        if (ptArr == null)
           return null;

        winMinX = window.getMinX();
        winMaxX = window.getMaxX();

        double x = shiftPoint(ptArr[0], winMinX, winMaxX);
        if (ptArr.length > 2 && !Double.isNaN(ptArr[2]))
           return new JSDOGeometry (x, ptArr[1], ptArr[2], srid);
        return new JSDOGeometry (x, ptArr[1], srid);
    }

    private JSDOGeometry shiftMultiPoint(JSDOGeometry geometry, Rectangle2D window)
    {
        int dim;
        int[] elemInfo, newElemInfo;
        int nbrPts;
        double[] ordinates, newOrdinates;
        double winMinX, winMaxX;

        dim = geometry.getDimensions();
        ordinates = geometry.getOrdinatesArray();
        if (ordinates == null)
           return null;

        elemInfo = geometry.getElemInfo();
        // there are two possible cases: packed_format or non_packed_format;
        if (elemInfo.length == 3)  // packed_format, 1 element
           nbrPts = elemInfo[2];
        else                          // non-packed format, multiple elements
           nbrPts = elemInfo.length / 3;
        if (nbrPts < 1)
           return null;

        newElemInfo = new int[elemInfo.length];
        for (int i=0; i<elemInfo.length; i++)
           newElemInfo[i] = elemInfo[i];

        newOrdinates = new double[ordinates.length];
        winMinX = window.getMinX();
        winMaxX = window.getMaxX();
        for (int i=0; i<nbrPts; i++)
        {
           int base = i * dim;
           newOrdinates[base] = shiftPoint(ordinates[base], winMinX, winMaxX);
           for (int xy=1; xy<dim; xy++)
              newOrdinates[base+xy] = ordinates[base+xy];
        }
        return copyJGeometry(geometry, newElemInfo, newOrdinates);
    }

    private JSDOGeometry shiftOrientedPoint(JSDOGeometry geometry, Rectangle2D window)
    {
        int dim;
        int[] elemInfo, newElemInfo;
        int nbrPts;
        double[] ordinates, newOrdinates;
        double winMinX, winMaxX;

        dim = geometry.getDimensions();
        ordinates = geometry.getOrdinatesArray();
        if (ordinates == null)
           return null;

        elemInfo = geometry.getElemInfo();
        // each oriented point takes two elem_info triplets
        nbrPts = elemInfo.length / 6;

        if (nbrPts < 1)
           return null;

        newElemInfo = new int[elemInfo.length];
        for (int i=0; i<elemInfo.length; i++)
           newElemInfo[i] = elemInfo[i];

        newOrdinates = new double[ordinates.length];
        winMinX = window.getMinX();
        winMaxX = window.getMaxX();
        for (int i=0; i<nbrPts; i++)
        {
           // Only the first ordinate of each block is shifted; the orientation vector is relative
           // and stays unchanged.
           int base = i * (dim+2);
           newOrdinates[base] = shiftPoint(ordinates[base], winMinX, winMaxX);    // for points
           for (int xy=1; xy<(dim+2); xy++)
              newOrdinates[base+xy] = ordinates[base+xy];  // for rotation part
        }
        return copyJGeometry(geometry, newElemInfo, newOrdinates);
    }

 /** Shift those coordinates beyond the window boundary
  * e.g. xa=[178:182], or xa=[-178:-182], etc.
  * by either -360 degrees (if over the max X bound),
  * or +360 degrees (if over the min X bound).
  *
  * Use the algorithm based on scanning/tracking the directrion of the geometry.
  *
  *
  *  @param geometry   the input geometry
  *  @param window     the query window
  *  @return the geometry with coordinates within the window or the original geometry
  */

    private JSDOGeometry shiftRegularGeometry (JSDOGeometry geometry, Rectangle2D window)
    {
        double[] ordinates;
        boolean smallMBR;

        ordinates = geometry.getOrdinatesArray();
        if (ordinates == null)
           return null;

        // elements of a geometry with a small MBR are copied without
        // tracking crossings of the spanning meridian
        smallMBR = isMBRSmall (geometry);

        double winMinX, winMaxX;
        int dim, eStart, eType, eInterpretation, direction;
        int nbrOrdinatesInElement;
        int[] elemInfo;
        boolean packFormat;
        ArrayList newOrdinates, newElemInfo, partOrdinates;

        dim = geometry.getDimensions();
        elemInfo = geometry.getElemInfo();

        packFormat = (elemInfo.length > 3);

        newOrdinates = new ArrayList(ordinates.length);
        newElemInfo = new ArrayList(elemInfo.length);
        partOrdinates = new ArrayList();

        winMinX = window.getMinX();
        winMaxX = window.getMaxX();

        // copy the leading header triplet when the second element starts
        // at the same offset as the first one
        int iset = 0;
        // When the second triplet starts at the same offset as the first, the first is a header (a
        // compound element) whose triplet is kept as is and not scanned as an element.
        if (packFormat && elemInfo[3] - elemInfo[0] == 0)
        {
            newElemInfo.add (new Integer (elemInfo[0]));
            newElemInfo.add (new Integer (elemInfo[1]));
            newElemInfo.add (new Integer (elemInfo[2]));
            iset = 3;
        }

        // scan element by element
        for (int i=iset; i<elemInfo.length; i+=3)
        {
           eStart = elemInfo[i] - 1;
           eType = elemInfo[i+1];
           eInterpretation = elemInfo[i+2];
           // An element's ordinate count runs to the next triplet's start, or to the end of the
           // array for the last one; offsets in elem_info are 1-based.
           if (i+3 < elemInfo.length)
              nbrOrdinatesInElement = elemInfo[i+3] - elemInfo[i];
           else
              nbrOrdinatesInElement = ordinates.length - elemInfo[i] + 1;
           partOrdinates.clear();

           // Point elements, and every element of a geometry whose MBR spans under 180 degrees,
           // are copied unchanged because they cannot straddle the meridian.
           if ((eType % 100) == 1 || smallMBR)  // add the entire point element
           {
              for (int j=eStart; j<eStart+nbrOrdinatesInElement; j++)
                 partOrdinates.add (new Double(ordinates[j]));
           }
           else
           {
              // An optimized rectangle (etype 3, interpretation 3) stores only two corners; if the
              // upper X is less than the lower, it wraps, so 360 is added to keep the box
              // continuous.
              if ((eType % 100) == 3 && eInterpretation == 3)
                 prepareRectangle(partOrdinates, dim, ordinates, eStart);  // convert rectangle to polygon
              else
                 prepareOtherShape(partOrdinates, dim, ordinates, eStart, nbrOrdinatesInElement);
           }

           // now compute the shift direction of this element
           direction = computeShiftDirection(partOrdinates, dim, winMinX, winMaxX);

           // Directions 4 and 5 emit the element twice, once unshifted and once shifted by 360, so
           // a shape overlapping the window on both sides of the meridian is drawn on both.
           if (direction == 1 || direction == 4 || direction == 5)
              addElement (newElemInfo, newOrdinates, partOrdinates, dim, eType, eInterpretation, 0.0);
           if (direction == 2 || direction == 4)
              addElement (newElemInfo, newOrdinates, partOrdinates, dim, eType, eInterpretation, -360.0);
           if (direction == 3 || direction == 5)
              addElement (newElemInfo, newOrdinates, partOrdinates, dim, eType, eInterpretation, 360.0);

        } // end of for all other elements

        // A null result means no element touches the window even after shifting by 360 either way.
        if (newElemInfo.size() == 0)
           return null;

        double[] pArr = new double[newOrdinates.size()];
        for (int i=0; i<pArr.length; i++)
           pArr[i] = ((Double)newOrdinates.get(i)).doubleValue();

        int[] iArr = new int[newElemInfo.size()];
        for (int i=0; i<iArr.length; i++)
           iArr[i] = ((Integer)newElemInfo.get(i)).intValue();

        return copyJGeometry(geometry, iArr, pArr);
    }

    //create a copy of input geometry with given elemInfo and ordinates.
    private JSDOGeometry copyJGeometry(JSDOGeometry geometry, int[] elemInfo, double[] ordinates)
    {
       int dim = geometry.getDimensions();
       // The dimension is folded into the thousands digit of the gtype, so a 2D type 3 becomes
       // 2003; an LRS geometry also gets dim*100, so 3D LRS type 2 becomes 3302.
       int gtype = geometry.getType() + dim * 1000;

       int lrs_info = 0;
       if (geometry.isLRSGeometry())
           lrs_info = dim * 100;

       gtype = gtype + lrs_info;
       return new JSDOGeometry(gtype, geometry.getSRID(), elemInfo, ordinates);
    }

    // shifts the points after each crossing of the spanning meridian
    // so that the element keeps a continuous shape
    private void prepareOtherShape(ArrayList partOrdinates, int dim, double[] ordinates,
                                   int start, int len)
    {
        double x0, x1;
        int eDirection = 0;
        boolean jumpCrossed = false;
        boolean[] toShift;

        // toShift has one entry per vertex; the first vertex is the reference and is never
        // shifted.
        toShift = new boolean[len / dim];
        toShift[0] = true;

        partOrdinates.clear(); // clear previous part

        int pos;

        // The loop starts at 1 because each vertex is compared with the previous one.
        for (int i=1; i<toShift.length; i++)
        {
            pos = start + dim * i;
            // A step of more than 180 degrees between consecutive X values is taken as crossing
            // the spanning meridian, not as a real jump; each crossing flips whether the point is
            // on the far side of the meridian from the first point.
            if (Math.abs (ordinates[pos] - ordinates[pos - dim]) > 180)
            { // crossed the spanning meridian
               toShift[i] = !toShift[i-1];
               // Only the first crossing fixes the direction: if X increased there (e.g. -179 to
               // 179), later far-side points are moved by -360, otherwise by +360.
               if (!jumpCrossed)  // the first time encounter the crossing
               {
                  if (ordinates[pos] > ordinates[pos - dim])
                     eDirection = 0;
                  else
                     eDirection = 1;
               }
               jumpCrossed = true;
            }
            else
               toShift[i] = toShift[i-1];
        } // end of for checking all points in the part

        if (!jumpCrossed)
        {
            for (int i=start; i< start+len; i++)
               partOrdinates.add (new Double (ordinates[i]));
            return;
        }

        for (int i=0; i<toShift.length; i++)
        {
            x0 = ordinates[start+i*dim];  // x
            // Points on the same side as the first point keep their X, so the element stays
            // anchored where it starts and only the far-side run is moved.
            if (toShift[i] != toShift[0])
            {
               if (eDirection == 1)
                     x1 = x0 + 360;
                  else
                     x1 = x0 - 360;
            }
            else
               x1 = x0;
            partOrdinates.add (new Double (x1));
            for (int k=1; k<dim; k++)
               partOrdinates.add (
                   new Double (ordinates[start+i*dim+k]));  // y, z...
        } // end of for all points
    }

    // returns true if the MBR spans less than 180 degrees in X
    private static boolean isMBRSmall (JGeometry geometry)
    {
        double[] mbr = geometry.getMBR ();
        if (mbr == null)
           return true; // not large either to the risk of jump

        double x1 = mbr[0];
        // The MBR array holds all minimum values and then all maximum values, so the middle index
        // is max X.
        double x2 = mbr[mbr.length/2];
        if (x2 - x1 < 180)   // not crossing
           return true;
        return false;
    }

    private static boolean isMBRInWindow (JGeometry geometry, Rectangle2D window)
    {
        double minX = window.getMinX();
        double maxX = window.getMaxX();
        // In the full world extent every longitude is visible, so nothing is shifted.
        if (Util.isFullExtent(minX, maxX, window.getMinY(), window.getMaxY()))  // full world extent
            return true;

        double[] mbr = geometry.getMBR ();
        if (mbr == null)
           return true; // not large either to the risk of jump

        double x1 = mbr[0];
        double x2 = mbr[mbr.length/2];

        if (x1 >= minX && x2 <= maxX)
           return true;
        return false;
    }

    private void prepareRectangle(ArrayList partOrdinates, int dim, double[] ordinates,
                                  int start)
    {
        double x1, x2;

        x1 = ordinates[start];
        x2 = ordinates[start+dim];
        if (x2 < x1)
            x2 += 360.0;

        partOrdinates.add (new Double (x1));
        for (int i=1; i<dim; i++)
            partOrdinates.add (new Double (ordinates[start+i]));
        partOrdinates.add (new Double (x2));
        for (int i=1; i<dim; i++)
            partOrdinates.add (new Double (ordinates[start+dim+i]));
    }

    // add one part of an element (or an entire element) to the geometry
    private void addElement(ArrayList newElemInfo, ArrayList newOrdinates,
                            ArrayList partOrdinates, int dim,
                            int eType, int eInterpretation, double shift)
    {
        // The new element's offset is 1-based, one past the ordinates added so far.
        int pos = newOrdinates.size() + 1;
        // add header element
        newElemInfo.add (new Integer(pos));
        newElemInfo.add (new Integer(eType));
        newElemInfo.add (new Integer(eInterpretation));
        // add ordinates
        double xy;
        for (int i=0; i<partOrdinates.size(); i+=dim)
        {
            xy = ((Double)partOrdinates.get(i)).doubleValue();
            newOrdinates.add (new Double(xy + shift));
            for (int j=1; j<dim ; j++)
                newOrdinates.add (partOrdinates.get(i+j));
        }
    }

    // returns 0 if not in the window, 1 for no shift, 2 for -360, 3 for +360
    // 4 for -360 and no shift, 5 for +360 and no shift
    private int computeShiftDirection (ArrayList ordinates, int dim, double winMinX, double winMaxX)
    {
        if (ordinates.size() < 1)
           return 0;
        // A window wider than 360 degrees already covers every longitude, so no shift is needed.
        if (Math.abs(winMaxX - winMinX) > 360.0)
           return 1;
        boolean inside, insideMinus, insidePlus;
        double x0, minX, maxX;

        minX = maxX = x0 = ((Double)ordinates.get(0)).doubleValue();

        for (int i=dim; i<ordinates.size(); i+=dim)
        {
            x0 = ((Double)ordinates.get(i)).doubleValue();
            if (x0 < minX)
                minX = x0;
            if (x0 > maxX)
                maxX = x0;
        }
        inside      = !((minX > winMaxX) || (maxX < winMinX));
        insideMinus = !((minX-360.0 > winMaxX) || (maxX-360.0 < winMinX));
        insidePlus  = !((minX+360.0 > winMaxX) || (maxX+360.0 < winMinX));
        if (!inside && !insideMinus && !insidePlus)
           return 0;

        if (inside && !insideMinus && !insidePlus)
           return 1;
        if (!inside && insideMinus && !insidePlus)
           return 2;
        if (!inside && !insideMinus && insidePlus)
           return 3;
        if (inside && insideMinus && !insidePlus)
           return 4;
        if (inside && !insideMinus && insidePlus)
           return 5;

        // Overlap with both the -360 and +360 copies falls through to no shift.
        return 1; // default
    }


    // shift those x coordinate out of winMinX and winMaxX
    private static double shiftPoint(double xOld, double winMinX, double winMaxX)
    {
       double xNew = xOld;

       // Moves X by whole turns of 360 degrees into the window; e.g. 190 with a window of
       // [-180,180] becomes -170.
       while (xNew < winMinX)
          xNew += 360.0;

       while (xNew > winMaxX)
          xNew -= 360.0;

       // If the window is narrower than the gap, the point overshoots and the original X is kept.
       if (xNew >= winMinX && xNew <= winMaxX)
           return xNew;
       else
           return (xOld); // failed to shift back into the window
    }


    /** Project/transform a geometry.
     *
     *  @param geometry   input geometry
     *  @param proj       projection object
     *  @param newSRID    new SRID
     *
     *  @return the projected geometry
     */

    public static final JSDOGeometry proj (JSDOGeometry geometry, Proj proj, int newSRID)
    {
        double[] ordinates, newOrdinates;
        double[] point;
        int dim;

        ordinates = geometry.getOrdinatesArray();
        Proj.P2 p2 = new Proj.P2();
        if (ordinates != null)
        {
            newOrdinates = new double[ordinates.length];
            dim = geometry.getDimensions();
            // Only X and Y are projected; any Z or measure ordinates are left as 0 in the new
            // array.
            for (int i=0; i<ordinates.length; i+=dim)
            {
               proj.forward(ordinates[i], ordinates[i + 1], p2);
               newOrdinates[i] = p2.x;
               newOrdinates[i+1] = p2.y;
               // NOTE: z coordinates will be ignored
            }

            // The new geometry reuses the input's elem_info array and type.
            int gtype = geometry.getType() + dim * 1000 +
                        (geometry.isLRSGeometry() ? dim * 100 : 0);
            return new JSDOGeometry (gtype,
                                     newSRID,
                                     geometry.getElemInfo(), newOrdinates);
        }
        else
        {
            // keep the point shape after projection
            point = geometry.getPoint();
            if (point == null)
            {
               log.severe("Invalid input geometry in proj().");
               return null;
            }

            proj.forward (point[0], point[1], p2 );
            if (point.length > 2 && !Double.isNaN(point[2]))
               return new JSDOGeometry (p2.x, p2.y, point[2], newSRID);

            return new JSDOGeometry (p2.x, p2.y, newSRID);
        }
    }


    public static Hashtable distUnitList;
    public static Hashtable angularUnitList;

    static {
        distUnitList = new Hashtable(79);
        distUnitList.put("CENTIMETER", new Double(0.01));
        distUnitList.put("CHAIN",      new Double(20.1168));
        distUnitList.put("CHN_BEN",    new Double(20.1167825));
        distUnitList.put("CHN_SRS",    new Double(20.1167651));
        distUnitList.put("CL_FT",      new Double(0.304797265));
        distUnitList.put("CM",         new Double(0.01));
        distUnitList.put("FATHOM",     new Double(1.8288));
        distUnitList.put("FOOT",       new Double(0.3048));
        distUnitList.put("U.S. FOOT",  new Double(1200.0 / 3937.0));
        distUnitList.put("INCH",       new Double(0.0254));
        distUnitList.put("IND_FT",     new Double(0.304799518));
        distUnitList.put("IND_YARD",   new Double(0.914398554));
        distUnitList.put("KILOMETER",  new Double(1000.0));
        distUnitList.put("KM",         new Double(1000.0));
        distUnitList.put("LINK",       new Double(0.201166195));
        distUnitList.put("LINK_BEN",   new Double(0.201167825));
        distUnitList.put("LINK_SRS",   new Double(0.201167651));
        distUnitList.put("M",          new Double(1.0));
        distUnitList.put("METER",      new Double(1.0));
        distUnitList.put("METRE",      new Double(1.0));
        distUnitList.put("MILE",       new Double(1609.344));
        distUnitList.put("MILLIMETER", new Double(0.001));
        distUnitList.put("MM",         new Double(0.001));
        distUnitList.put("MOD_USFT",   new Double(0.304812253));
        distUnitList.put("NAUT_MILE",  new Double(1852.0));
        distUnitList.put("ROD",        new Double(5.0292));
        distUnitList.put("SRS_YARD",   new Double(0.914398415));
        distUnitList.put("SURVEY_FOOT",new Double(0.3048006));
        distUnitList.put("YARD",       new Double(0.9144));

        angularUnitList = new Hashtable(17);
        angularUnitList.put("DECIMAL DEGREE", new Double(Math.PI / 180.0));
        angularUnitList.put("RADIAN", new Double(1.0));
        angularUnitList.put("DECIMAL MINUTE", new Double(Math.PI / (180.0*60)));
        angularUnitList.put("DECIMAL SECOND", new Double(Math.PI / (180.0*60*60)));
        angularUnitList.put("GON", new Double(Math.PI / 200.0));
        angularUnitList.put("GRAD", new Double(Math.PI / 200.0));
    }

    /**
       Fills bounds (minx, miny, maxx, maxy) with the extent of the world in an
       SRID: the spherical mercator square for the web mercator SRIDs, else
       longitude and latitude.
    */
    public static void getSRSBounds(int srid, double[] bounds)
    {
        double m = 20037508.342789244;
        boolean mercator = srid == 3857 || srid == 3785 || srid == 900913 ||
                           srid == 102100 || srid == 102113 || srid == 54004;
        bounds[0] = mercator ? -m : -180;
        bounds[1] = mercator ? -m : -90;
        bounds[2] = mercator ? m : 180;
        bounds[3] = mercator ? m : 90;
    }

    /**
       The SRS as a JSON object: srid, unit, conversion factor and whether it is
       geodetic.
    */
    public String toJson()
    {
        return "{\"srid\": " + srid + ", \"unit\": " +
               (unit == null ? "null" : "\"" + unit.replace("\"", "\\\"") + "\"") +
               ", \"conversionFactor\": " + conversionFactor +
               ", \"geodetic\": " + isGeodetic() + "}";
    }

    /**
       Get the pre-defined DPI.
       @return The dpi value.
    */
    public static int getDPI()
    {
        return SRSConstants.getDPI();
    }

    /**
       Get the pre-defined conversion factor for the given distance unit name.
       The conversion factor presents the length in meter, i.e. number of meter
       that the distance unit presents.
       @param unitName The unit name.
       @return The conversion factor of the unit in meter. If the given name does
               not exist in the list, null is returned.
     */
    public static Double getDistanceConversionFactor(String unitName)
    {
       if(unitName==null) return null;
       // Lookups are upper-cased, so unit names are matched without regard to case.
       String name = unitName.toUpperCase();
       return (Double)distUnitList.get(name);
    }

    /**
     * Get the pre-defined list of distance units.
     *
     * @return The list of distance units.
     */
    public static Hashtable getDistanceUnitList()
    {
       return distUnitList;
    }

    /**
     * Get the pre-defined list of angular units.
     *
     * @return The list of angular units.
     */
    public static Hashtable getAngularUnitList()
    {
       return angularUnitList;
    }

    /**
     *  Creates an SRS from the given SRID and its WKT definition.
     */
    public static SRS getSRS (int srid, String name)
    {
        // Only positive SRIDs are accepted; 999999 without a WKT gives an undefined system with
        // unit factor 1.
        if (srid <= 0)
            return null;

        if (name == null || name.length() == 0)
        {
            if (srid == 999999)
            {
                SRS srs = new SRS();
                srs.set (srid, null, 1.0, SRS.UNDEFINED_CS, null);
                return srs;
           }
           return null;
        }
        SRS srs = new SRS(null);
        int cs = SRS.UNDEFINED_CS;
        String wkt = name.toUpperCase();
        // PROJCS is tested first, because a projected WKT also contains a GEOGCS part.
        if (wkt.indexOf("PROJCS") >= 0)
            cs = SRS.PROJECTED_CS;
        else if (wkt.indexOf("GEOGCS") >= 0)
            cs = SRS.GEODETIC_CS;
        else if (wkt.indexOf("LOCAL_CS") >= 0)
            cs = SRS.LOCAL_CS;

        Spheroid spheroid = Spheroid.getSpheroid(wkt);

        // e.g. UNIT["Meter",1.0]
        int idx = wkt.lastIndexOf("UNIT");
        if (idx < 0)
        {
            log.severe ("cannot find UNIT parameter in wkt.");
            return null;
        }
        double conversionFactor = 0.0;
        String unitName = null;
        try
        {
            // Reaching the end of the string without a bracket, quote, comma or closing bracket
            // throws, which the outer catch turns into a null result.
            while (wkt.charAt(idx) != '[')
                idx++;
            while (wkt.charAt(idx) != '"')
                idx++;
            idx++;
            int idx2 = idx;
            while (wkt.charAt(idx2) != '"')
                idx2++;
            unitName = wkt.substring(idx, idx2);
            if (unitName == null || unitName.length() == 0)
            {
                log.severe ("no unit name.");
                return null;
            }

            idx = idx2;
            while (wkt.charAt(idx) != ',')
                idx++;
            idx++;
            idx2 = idx;
            while (wkt.charAt(idx2) != ']')
                idx2++;
            try
            {
                conversionFactor = Double.valueOf(wkt.substring(idx, idx2)).doubleValue();
            }
            catch (Exception e)
            {
               log.severe("cannot parse unit conversion factor.");
               return null;
            }
        }
        catch (Exception e)
        {
            log.severe ("error parsing UNIT parameter in wkt.");
            return null;
        }

        // add the unit to the cs list, including (unitName, conversionFactor)
        if (cs == SRS.GEODETIC_CS)     // geodetic, no projection
        {
            Hashtable angularUnitList = SRSConstants.getAngularUnitList();
            // add to the list only when this unit not defined
            if (angularUnitList.get(unitName) == null)
                angularUnitList.put(unitName, new Double(conversionFactor));
         }
         else   // rectangular coordinate systems
         {
           Hashtable distanceUnitList = SRSConstants.getDistanceUnitList();
           // add to the list only when this unit not defined
           if (distanceUnitList.get(unitName) == null)
               distanceUnitList.put(unitName, new Double(conversionFactor));
         }

        srs.set (srid, unitName, conversionFactor, cs, spheroid);
        return srs;
    }
}

/*
 * Draws chart markers centred on a data point, returns an image-map area describing each marker,
 * and builds strokes for the line styles. Marker sizes derive from LineDeltaD. LineDeltaD is fixed
 * from the 2.0-wide default LineStroke, because field initialisers run before the constructor body
 * replaces the stroke. Square and x markers use a side equal in area to a circle of diameter
 * LineDeltaD; diamonds and triangles use a larger one. Markers fill with the caller's current
 * colour; only the cross marker changes the Graphics2D stroke, and it resets it to DefaultStroke
 * afterwards.
 */
package oracle.sdovis.charts.internal;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

import oracle.sdovis.charts.types.ImageMapAreaDescSingle;

/** Draws line series markers.*/
public class LineMarker {

    /**
     * Style codes accepted by getLineStroke; any other value gets a solid stroke.
     */
    private static final int LINE_SOLID = 1;

    private static final int LINE_DASHED = 2;

    private static final int LINE_DASHED2 = 3;

    /**
     * Initial 2.0-wide stroke. LineDeltaD is computed from this width even when the constructor
     * later replaces it, and the cross marker draws with whichever stroke is current here.
     */
    BasicStroke LineStroke = new BasicStroke(2.0f, BasicStroke.CAP_BUTT,
					     BasicStroke.JOIN_BEVEL);

    /**
     * Put back on the graphics after the cross marker, and returned by getLineMarkerStroke for
     * every index except 5 and 6.
     */
    BasicStroke DefaultStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
						BasicStroke.JOIN_BEVEL);
    
    /**
     * Returned by getLineMarkerStroke for marker indexes 5 and 6.
     */
    BasicStroke LineMarkerStroke = new BasicStroke(1.5f, BasicStroke.CAP_BUTT,
						   BasicStroke.JOIN_BEVEL);

    /** Constructs LineMarker
     * @param bNew stroke
     */
    public LineMarker (BasicStroke bNew) {
       // Replaces only the stroke; LineDeltaD and the marker sizes were already fixed from the
       // default 2.0 width.
       LineStroke = bNew;
    }

    /** Constructs LineMarker using default stroke
     */
    public LineMarker (){
    }

    /** Gets line delta constant rounded to an integer */
    public int getLineDelta() {
       // With the default stroke LineDeltaD is 5*2/2+1 = 6.0, so this returns 6.
       return (int) Math.round(LineDeltaD);
    }

    /** Gets line stroke for a line style and thickness
     * @return stroke
     */
    public BasicStroke getLineStroke (int nstyle, float thickness){
      switch(nstyle) {
      case LINE_SOLID:
	return new BasicStroke(thickness, BasicStroke.CAP_BUTT,
			       BasicStroke.JOIN_BEVEL);
      case LINE_DASHED:
	// Dashes are one thickness on and half a thickness off; thickness 2 gives 2 on, 1 off.
	float dash1[] = { thickness, thickness/2 };
	return new BasicStroke(thickness, BasicStroke.CAP_BUTT,
			       BasicStroke.JOIN_BEVEL, 1.0f, 
			       dash1, 0.0f);
      case LINE_DASHED2:
	// Longer dashes: twice the thickness on and one thickness off; thickness 2 gives 4 on, 2 off.
	float dash2[] = { thickness*2, thickness };
	return new BasicStroke(thickness, BasicStroke.CAP_BUTT,
			       BasicStroke.JOIN_BEVEL, 1.0f, 
			       dash2, 0.0f);
      default:
	return new BasicStroke(thickness, BasicStroke.CAP_BUTT,
			       BasicStroke.JOIN_BEVEL);
      }
    }

    /* Line delta constant */
    final double LineDeltaD = 5.0f * LineStroke.getLineWidth()/2.0f + 1.0f;
    /**
     * Approximately pi/4, the ratio of a circle's area to the area of its bounding square.
     */
    double QuarterPie = .7854;
    /**
     * Side of a square with the same area as a circle of diameter LineDeltaD; sqrt(36*0.7854) is
     * about 5.32 with the default stroke.
     */
    final double LineDeltaSquareD = Math.sqrt(LineDeltaD*LineDeltaD*QuarterPie);
    /**
     * Scales that area by 1.7 for diamonds and triangles, giving about 6.93 with the default
     * stroke.
     */
    final double LineDeltaDiamondD = Math.sqrt(LineDeltaD*LineDeltaD*QuarterPie*1.7);

    /** Gets current line stroke
     * @return stroke
     */
    public BasicStroke getLineStroke (){
        return LineStroke;
    }

    /** Gets marker stroke. */
    public BasicStroke getLineMarkerStroke(int markerIndex){
        BasicStroke bstroke =  DefaultStroke;
	// Index 5 falls through to case 6, so both get LineMarkerStroke; every other index keeps
	// DefaultStroke.
	switch(markerIndex){
	    case 5:
	        bstroke =  LineMarkerStroke;
	    case 6:
	        bstroke = LineMarkerStroke;
	}
        return bstroke;
    }
	

    /**
     * Draws series markers
     *
     * @param ig2d 2D graphics
     * @param markerIndex marker index
     * @param markerScale marker scale factor
     * @param xval x data value
     * @param yval y data value 
     */
    public ImageMapAreaDescSingle drawMarker(Graphics2D ig2d, int markerIndex, 
		 double markerScale, int xval, int yval) {

	int [] coords;
	// For an unrecognised index this stays without shape or coordinates, and nothing is drawn.
	ImageMapAreaDescSingle impdesc = new ImageMapAreaDescSingle();

        // image map shapes: 0 rectangle, 1 circle, 2 polygon
        switch (markerIndex) {
          case 3: // diamond
	    int [] xpolycoord = new int[5];
	    int [] ypolycoord = new int[5];
	    // Half-diagonal of the diamond, 3 pixels at scale 1 with the default stroke; the vertices
	    // sit 3 above, left, below and right of the point.
	    int ymarkerd = (int) Math.round(LineDeltaDiamondD*markerScale*0.5);

	    xpolycoord[0] = xval;
	    ypolycoord[0] = yval - ymarkerd;
	    xpolycoord[1] = xval - ymarkerd;
	    ypolycoord[1] = yval;
	    xpolycoord[2] = xval;
	    ypolycoord[2] = yval+ymarkerd;
	    xpolycoord[3] = xval+ymarkerd;
	    ypolycoord[3] = yval;
	    // Repeats the first vertex so the image-map polygon is closed.
	    xpolycoord[4] = xpolycoord[0] ;
	    ypolycoord[4] = ypolycoord[0];
	    ig2d.fillPolygon(xpolycoord, ypolycoord, xpolycoord.length);
	    impdesc.setShape(2);
	    coords = new int[2*xpolycoord.length];
	    for(int i=0;i<xpolycoord.length;++i) {
		coords[2*i] = xpolycoord[i];
		coords[2*i+1] = ypolycoord[i];
	    }
	    impdesc.setCoords(coords);
	    break;

          case 4: // triangle
	    int [] xttri = new int[4];
	    int [] yttri = new int[4];
	    // Same half-size as the diamond. At scale 1 the base corners are (x-3,y+3) and (x+3,y+3),
	    // and the apex is (x,y-3).
	    int ytri = (int) Math.round(LineDeltaDiamondD*markerScale*0.5);
	    xttri[0] = xval - ytri; 
	    yttri[0] = yval + ytri;
	    xttri[1] = xval + ytri;
	    yttri[1] = yval + ytri;
	    xttri[2] = xval;
	    yttri[2] = yval - ytri;
	    xttri[3] = xttri[0] ;
	    yttri[3] = yttri[0];
	    // Only three vertices are filled; the repeated fourth is kept for the image-map
	    // coordinates.
	    ig2d.fillPolygon(xttri, yttri, 3);
	    impdesc.setShape(2);
	    coords = new int[2*xttri.length];
	    for(int i=0;i<xttri.length;++i) {
		coords[2*i] = xttri[i];
		coords[2*i+1] = yttri[i];
	    }
	    impdesc.setCoords(coords);
	    break;

          case 1: // dot
	    // At scale 1 the diameter is 6 and the radius 3, so the circle spans x-3 to x+3 and the
	    // image map records the centre and radius 3.
	    double ddeltad = LineDeltaD*markerScale;
	    int deltasqi = (int) Math.round(ddeltad);
	    int ydel  = (int) Math.round(ddeltad * 0.5);
	    ig2d.fill(new Ellipse2D.Double(xval - ydel, yval - ydel, 
			deltasqi,deltasqi));
	    coords = new int[3];
	    coords[0] = xval;
	    coords[1] = yval;
	    coords[2] = ydel;
	    impdesc.setCoords(coords);
	    impdesc.setShape(1);
	    break;

	 case 5: // cross
            // Arm half-length; at scale 1 each arm runs 3 pixels on either side of the point.
            ydel = (int) Math.round(LineDeltaD*markerScale*0.5);
	    int xval2 = xval - ydel;
	    int yval2 = yval - ydel;
	    // Draws with LineStroke, then sets DefaultStroke rather than the stroke the caller had.
	    ig2d.setStroke(LineStroke);
	    ig2d.drawLine(xval, yval-ydel, xval, yval+ydel);
	    ig2d.drawLine(xval-ydel, yval, xval+ydel, yval);
	    ig2d.setStroke(DefaultStroke);
	    coords = new int[3];
	    coords[0] = xval;
	    coords[1] = yval;
	    coords[2] = ydel;
	    impdesc.setCoords(coords);
	    impdesc.setShape(1);
 	    break;

         case 6: // x
	    // At scale 1 ddeltad is about 5.32 and ydel is 3. The strokes run corner to corner of
	    // (x-3,y-3)-(x+3,y+3), while the image-map rectangle is 5 wide from (x-3,y-3).
	    ddeltad = LineDeltaSquareD*markerScale;
	    ydel = (int) Math.round(ddeltad * 0.5);
	    xval2 = xval - ydel;
	    yval2 = yval - ydel;
	    int xval3 = xval+ydel;
	    int yval3 = yval+ydel;
	    ig2d.drawLine(xval2, yval2, xval3, yval3);
	    ig2d.drawLine(xval2, yval3, xval3, yval2);
	    coords = new int[4];
	    coords[0] = xval2;
	    coords[1] = yval2;
	    coords[2] = xval2 + (int) Math.round(ddeltad);
	    coords[3] = yval2 + (int) Math.round(ddeltad);
	    impdesc.setCoords(coords);
	    impdesc.setShape(0);
	    break;

	 case 10: // five-pointed star
	 case 11: // eight-pointed star
	    // Both stars register a circle of radius round(LineDeltaD*scale/2) as their image-map
	    // area; the star itself is drawn separately with 5 or 8 points.
	    ddeltad = LineDeltaD*markerScale;
	    ydel  = (int) Math.round(ddeltad * 0.5);
	    coords = new int[3];
	    coords[0] = xval;
	    coords[1] = yval;
	    coords[2] = ydel;
	    impdesc.setCoords(coords);
	    impdesc.setShape(1);
            if (markerIndex == 10){
	        drawStar(ig2d, xval, yval, 5, markerScale);
            }
            if (markerIndex == 11){
	        drawStar(ig2d, xval, yval, 8, markerScale);
            }
	    break;

	    case 2: // square
	      // At scale 1 the side rounds to 5 and the top-left corner sits at (x-3,y-3); the
	      // image-map rectangle uses the same bounds.
	      ddeltad = LineDeltaSquareD*markerScale;
	      deltasqi = (int) Math.round(ddeltad);
	      ydel  = (int) Math.round(ddeltad * 0.5);
	      xval2 = xval - ydel;
	      yval2 = yval - ydel;
	      ig2d.fillRect(xval2, yval2, deltasqi, deltasqi);
	      coords = new int[4];
	      coords[0] = xval2;
	      coords[1] = yval2;
	      coords[2] = xval2+deltasqi;
	      coords[3] = yval2+deltasqi;
	      impdesc.setCoords(coords);
	      impdesc.setShape(0);
	      break;
        }
	return impdesc;
    }

    /** Draws star at specified coords.*/
    private void drawStar(Graphics2D ig2d, int x0, int y0, 
                          int npoints, double markerScale) {
       // Outer and inner vertices alternate, giving 2*npoints vertices plus one closing copy of
       // the first.
       int nppoints = 2 * npoints;
       int [] xpolycoord = new int[nppoints+1];
       int [] ypolycoord = new int[nppoints+1];
       // Outer radius is 0.78 of LineDeltaD and inner radius 0.3; at scale 1 that is about 4.68
       // and 1.8 pixels.
       double frad = LineDeltaD*markerScale * .78; 
       double fradinner = LineDeltaD*markerScale * .3;
       // Starts at -90 degrees, which is straight up because screen y grows downward, so one point
       // is at the top.
       double fcur = -90.0;
       double seventd = (360.0/npoints);
       // Each inner vertex lies halfway to the next outer one: 36 degrees after it for a
       // five-point star (72-degree step) and 22.5 degrees for an eight-point star.
       double seventerd = seventd * 0.5;
       for(int i=0;i<nppoints;) {
           double dxpt = Math.cos(Math.toRadians(fcur));
           double dypt = Math.sin(Math.toRadians(fcur));
           xpolycoord[i] = x0 + (int) Math.round(dxpt*frad);
           ypolycoord[i] = y0 + (int) Math.round(dypt*frad);
	   ++i;

	   // get inner point - new angle
           double dxptinnd = Math.cos(Math.toRadians(fcur+seventerd));
           double dyptinnd = Math.sin(Math.toRadians(fcur+seventerd));
           xpolycoord[i] = x0 + (int) Math.round(dxptinnd * fradinner);
           ypolycoord[i] = y0 + (int) Math.round(dyptinnd * fradinner);
	   ++i;
           fcur += seventd;
       }
       xpolycoord[nppoints] = xpolycoord[0] ;
       ypolycoord[nppoints] = ypolycoord[0];
       ig2d.fillPolygon(xpolycoord, ypolycoord, xpolycoord.length);
    }
}

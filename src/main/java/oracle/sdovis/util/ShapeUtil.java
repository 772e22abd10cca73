package oracle.sdovis.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.logging.Logger;

import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.Proj;

public class ShapeUtil
{
	private static final Logger log = LogFactory
			.getLogger(LogFactory.LoggerEnum.SDOVIS);

	/**
	 * compute the length from a Shape
	 * @param shape
	 */
	public static double lengthOf(Shape shape)
	{
		// Only straight segments add to the total. Quad and cubic segments are logged and add
		// nothing, so curved shapes are under-measured. Each SEG_CLOSE adds the edge back to the
		// subpath start. Example: a closed 10x10 square gives 40.
		PathIterator pi = shape.getPathIterator(null);
		double dx, dy, lastx, lasty, stx, sty;
		dx = dy = lastx = lasty = stx = sty = Double.NEGATIVE_INFINITY;
		lastx = lasty = stx = sty = Double.POSITIVE_INFINITY;
		double length = 0.0;
		double coords[] = new double[6];
		while (!pi.isDone())
		{
			int segment = 0;
			segment = pi.currentSegment(coords);
			switch (segment)
			{
				case PathIterator.SEG_MOVETO:
					dx = stx = coords[0];
					dy = sty = coords[1];
					// The resetting to +infinity makes the next LINETO measure from the MOVETO
					// point held in dx/dy, not from the end of the previous subpath.
					lastx = lasty = Double.POSITIVE_INFINITY;
					break;

				case PathIterator.SEG_LINETO:
					if (lastx != Double.POSITIVE_INFINITY
							&& lasty != Double.POSITIVE_INFINITY)
					{
						dx = lastx;
						dy = lasty;
					}
					lastx = coords[0];
					lasty = coords[1];

					length += Math.sqrt(((lastx - dx) * (lastx - dx))
							+ ((lasty - dy) * (lasty - dy)));
					break;

				case PathIterator.SEG_QUADTO:
				case PathIterator.SEG_CUBICTO:
					log
							.warning("[ShapeUtil] lengthOf: invalid segment type.");
					break;

				case PathIterator.SEG_CLOSE:
					dx = lastx;
					dy = lasty;
					lastx = stx;
					lasty = sty;
					length += Math.sqrt(((lastx - dx) * (lastx - dx))
							+ ((lasty - dy) * (lasty - dy)));
					break;
			}
			pi.next();
		}// end while(!pi.isDone())

		return length;
	}// end lengthOf()

	/**
	 * Returns the start and end points of a Shape
	 * @param shape
	 * @return double[] containing {startX,startY,endX,endY}
	 */
	public static double[] getEndPoints(Shape shape)
	{
		// Start is the first point of any drawing segment, and end is the last end point. A
		// SEG_CLOSE does not move the end back to the start. The result reuses the 6-element work
		// array, and only indices 0..3 are meaningful. An empty path yields zeros.
		if (shape == null)
			return null;
		PathIterator pi = shape.getPathIterator(null);

		double[] coords = new double[6];
		double sx = 0.0, ex = 0.0;
		double sy = 0.0, ey = 0.0;
		boolean assignS=false;
		while (!pi.isDone())
		{
			int segment = pi.currentSegment(coords);
			switch (segment)
			{
				case PathIterator.SEG_MOVETO:
				case PathIterator.SEG_LINETO:
					if(!assignS)
					{
						sx = coords[0];
						sy = coords[1];
						assignS=true;
					}
					ex = coords[0];
					ey = coords[1];					
					break;

				case PathIterator.SEG_QUADTO:
					if(!assignS)
					{
						sx = coords[0];
						sy = coords[1];
						assignS=true;
					}
					ex = coords[2];
					ey = coords[3];					
					break;

				case PathIterator.SEG_CUBICTO:
					if(!assignS)
					{
						sx = coords[0];
						sy = coords[1];
						assignS=true;
					}
					ex = coords[4];
					ey = coords[5];					
					break;
				default:
					break;
			}
			pi.next();
		}
		coords[0] = sx;
		coords[1] = sy;
		coords[2] = ex;
		coords[3] = ey;
		return coords;
	}
	
	/**
	 * Compute the approximate length from a Shape
	 * using the larger of the x and y extents of each segment and multiply
	 * the total by 1.2 to account for error (i.e. pick a number larger than you think :-)
	 * @param shape
	 */
	public static double estLengthOf(Shape shape)
	{
		// Each straight segment counts as the larger of |dx| and |dy|, which is never more than
		// its true length. The factor of 1.2 then pads the total. Example: a (3,4) segment counts
		// 4, and 4 x 1.2 = 4.8 against a true 5.
		PathIterator pi = shape.getPathIterator(null);
		double dx, dy, lastx, lasty, stx, sty;
		dx = dy = lastx = lasty = stx = sty = Double.NEGATIVE_INFINITY;
		lastx = lasty = stx = sty = Double.POSITIVE_INFINITY;
		double length = 0.0;
		double coords[] = new double[6];
		while (!pi.isDone())
		{
			int segment = 0;
			segment = pi.currentSegment(coords);
			switch (segment)
			{
				case PathIterator.SEG_MOVETO:
					dx = stx = coords[0];
					dy = sty = coords[1];
					lastx = lasty = Double.POSITIVE_INFINITY;
					break;

				case PathIterator.SEG_LINETO:
					if (lastx != Double.POSITIVE_INFINITY
							&& lasty != Double.POSITIVE_INFINITY)
					{
						dx = lastx;
						dy = lasty;
					}
					lastx = coords[0];
					lasty = coords[1];

					length += Math.max(Math.abs(lastx - dx), Math.abs(lasty
							- dy));
					break;

				case PathIterator.SEG_QUADTO:
				case PathIterator.SEG_CUBICTO:
					log.severe("[ShapeUtil] lengthOf: invalid segment type.");
					break;

				case PathIterator.SEG_CLOSE:
					dx = lastx;
					dy = lasty;
					lastx = stx;
					lasty = sty;
					length += Math.max(Math.abs(lastx - dx), Math.abs(lasty
							- dy));
					break;
			}
			pi.next();
		}// end while(!pi.isDone())
		/** 
		 * Make sure this is bigger than the actual length because we 
		 * don't want to cut off the label.
		 */
		return (length * 1.2); 
	}// end estLengthOf

	/**
	 * Compute the point along the shape at a position montonically
	 * increasing from 0.0 at the start to 1.0 at the end.
	 * @param shape the shape
	 * @param lr the montonic value from 0-1.
	 * @param point an allocated float array of [x][y]
	 */
	public static boolean lrPoint(Shape shape, double lr, float[] point)
	{
		// Returns false for lr outside [0,1] and for a shape of zero length. On success
		// point[0..1] receives the location and point must hold at least two floats.
		if((lr<0.0)||(lr>1.0))
			return false;
		double length = ShapeUtil.lengthOf(shape);

		if (length == 0.0)
		{
			return false;
		}

		// Example: a single segment of length 10 with lr = 0.25 gives desiredLength 2.5. After
		// subtracting d = 10 it is -7.5, so rev = 2.5, the ratio is 0.25, and the point is a
		// quarter of the way along.
		double desiredLength = length * lr;

		PathIterator pi = shape.getPathIterator(null);

		double dx, dy, lastx, lasty;
		dx = dy = lastx = lasty = Double.NEGATIVE_INFINITY;
		double stx = Double.POSITIVE_INFINITY;
		double sty = Double.POSITIVE_INFINITY;
		double d = Double.POSITIVE_INFINITY;
		double currentLength = 0.0;
		double coords[] = new double[6];
		while (!pi.isDone())
		{
			int segment = pi.currentSegment(coords);
			switch (segment)
			{
				case PathIterator.SEG_MOVETO:
					dx = lastx = coords[0];
					dy = lasty = coords[1];
					stx = lastx;
					sty = lasty;
					break;

				case PathIterator.SEG_LINETO:
					dx = coords[0];
					dy = coords[1];
					d = Math.sqrt(((dx - lastx) * (dx - lastx))
							+ ((dy - lasty) * (dy - lasty)));

					desiredLength -= d;
					// The test is strict, so a position exactly on a vertex is resolved on the
					// next segment. The end point is handled after the loop.
					if (desiredLength < 0)
					{
						double rev = d - Math.abs(desiredLength);
						double revRatio = rev / d;
						point[0] = (float) (lastx + (revRatio * (dx - lastx)));
						point[1] = (float) (lasty + (revRatio * (dy - lasty)));
						return true;
					}
					lastx = dx;
					lasty = dy;

					break;

				case PathIterator.SEG_QUADTO:
				case PathIterator.SEG_CUBICTO:
					log.severe("[ShapeUtil] lrPoint: invalid segment type.");
					break;

				case PathIterator.SEG_CLOSE:
					dx = stx;
					dy = sty;
					d = Math.sqrt(((dx - lastx) * (dx - lastx))
							+ ((dy - lasty) * (dy - lasty)));

					desiredLength -= d;
					if (desiredLength < 0)
					{
						/* Distance left in this segment to go */
						double rev = d - Math.abs(desiredLength);

						/* Compute ratio of remaining length to go */
						double revRatio = rev / d;

						/* Find point along line segment */
						point[0] = (float) (lastx + (revRatio * (dx - lastx)));
						point[1] = (float) (lasty + (revRatio * (dy - lasty)));
						return true;
					}
					break;
			}// end switch()

			pi.next();
		}// end while(!pi.isDone())

		// With lr = 1 the remainder may not reach exactly zero because of floating-point sums, so
		// the end point is returned whenever the end of the path is reached.
		if (lr == 1.0)
		{
			point[0] = (float) lastx;
			point[1] = (float) lasty;
			return true;
		}

		return false;
	}// end lrPoint()

	/***************************************************************
	 * computes the LR segment for <code>lr</code>
	 * @param shape
	 * @param lr from 0 - 1.0
	 * @param coords an array of 4 doubles
	 * @return the number of the segment containing <code>lr</code>
	 * 	        0 if not found
	 *         
	 */
	public static int lrSegmentPoints(Shape shape, double lr,
			double coords[])
	{
		if((lr<0.0)||(lr>1.0))
		{
			return 0;
		}
		double length = lengthOf(shape);
		double lengthToPoint = length * lr;
		PathIterator pi = shape.getPathIterator(null);
		double dx, dy, lastx, lasty;
		lastx = lasty = Double.NEGATIVE_INFINITY;
		dx = dy = Double.POSITIVE_INFINITY;
		double stx = Double.POSITIVE_INFINITY;
		double sty = Double.POSITIVE_INFINITY;
		double d = 0.0,tdx=Double.NEGATIVE_INFINITY,tdy=Double.NEGATIVE_INFINITY;
		double pdx=Double.NEGATIVE_INFINITY,pdy=Double.NEGATIVE_INFINITY;
		double currentLength = 0.0;
		double lcoords[] = new double[6];
		int segments=0;
		while (!pi.isDone())
		{
			int segment = pi.currentSegment(lcoords);
			switch (segment)
			{
				case PathIterator.SEG_MOVETO:
					lastx = lcoords[0];
					lasty = lcoords[1];
					stx = lastx;
					sty = lasty;
					break;
				case PathIterator.SEG_CLOSE:
				case PathIterator.SEG_LINETO:
					segments++;
					if (segment == PathIterator.SEG_LINETO)
					{
						dx = lcoords[0];
						dy = lcoords[1];
					}
					else if (segment == PathIterator.SEG_CLOSE)
					{
						tdx = lastx;
						tdy = lasty;
				
						dx = stx;
						dy = sty;
					}
					d = Math.sqrt(((dx - lastx) * (dx - lastx))
							+ ((dy - lasty) * (dy - lasty)));

					lengthToPoint -= d;
					if (lengthToPoint < 0)
					{
						coords[0] = lastx;
						coords[1] = lasty;
						coords[2] = dx;
						coords[3] = dy;
						return segments;
					}
					// A closing segment leaves lastx/lasty on its own start point, so for lr = 1
					// the reported segment is still the closing one.
					if (segment == PathIterator.SEG_CLOSE)
					{
						pdx=tdx;
						pdy=tdy;
					}
					else
					{
						pdx=lastx;
						pdy=lasty;
						lastx = dx;
						lasty = dy;
					}
					break;

				case PathIterator.SEG_QUADTO:
				case PathIterator.SEG_CUBICTO:
					log.severe("[ShapeUtil] lrSegment: invalid segment type.");
					break;

			}// end switch()
			pi.next();
		}// end while(!pi.isDone())

		// The end of the path is reached with nothing left over. The last segment is reported, and
		// pdx/pdy hold its start point.
		if (lengthToPoint == 0.0 && lr == 1.0)
		{
			coords[0] = pdx;
			coords[1] = pdy;
			coords[2] = dx;
			coords[3] = dy;
			return segments;
		}
		return 0;
	}
	
	/***********************************************************************
	 * Returns the set of LR segments for the input shape in a new array
	 * holding four values per segment, or null if there are none.
	 * Array is {x1,y1,x2,y2,...} for each segment; a closing segment
	 * ends at the first point of its ring.
	 * @param Shape to process
	 * @return double[] 
	 */
	public static double[] lrSegmentPoints(Shape shape)
	{
		if(shape==null)return null;
		PathIterator pi = shape.getPathIterator(null);
		double lastx = Double.NEGATIVE_INFINITY;
		double lasty = Double.NEGATIVE_INFINITY;
		double stx = Double.POSITIVE_INFINITY;
		double sty = Double.POSITIVE_INFINITY;
		double lcoords[] = new double[6];
		int segments=0;
		double dx,dy;
		dx=dy=0.0;
		ArrayList vec=new ArrayList();
		while (!pi.isDone())
		{
			int segment = pi.currentSegment(lcoords);
			switch (segment)
			{
				case PathIterator.SEG_MOVETO:
					lastx = lcoords[0];
					lasty = lcoords[1];
					stx = lastx;
					sty = lasty;
					break;
				case PathIterator.SEG_CLOSE:
				case PathIterator.SEG_LINETO:
					segments++;
					/** 
					 * for close segements we want to add
					 * a duplicate point xN+1,yN+1
					 * so use the same point as lastx,lasty
					 * just set the dx,dy to be the original
					 * moveTo point stx,sty
					 */
					if (segment == PathIterator.SEG_LINETO)
					{
						dx = lcoords[0];
						dy = lcoords[1];
					}
					else if(segment == PathIterator.SEG_CLOSE)
					{
						dx=stx;
						dy=sty;						
					}
					vec.add(new Double(lastx));
					vec.add(new Double(lasty));
					vec.add(new Double(dx));
					vec.add(new Double(dy));
					if (segment == PathIterator.SEG_LINETO)
					{
						lastx=dx;
						lasty=dy;
					}
					break;

			}// end switch()
			pi.next();
		}// end while(!pi.isDone())
		if(vec.size()==0)
		{
			return null;
		}
		double parr[]=new double[vec.size()];
		for(int i=0;i<vec.size();i++)
		{
			parr[i]= ((Double)vec.get(i)).doubleValue();
		}
		return parr;
		
	}
		

	/**
	 * Counts the number of line segments in a shape
	 */
	public static final int numLineSegments(Shape shape, float[] coords)
	{
		PathIterator path = shape.getPathIterator(null);
		int segments = 0;
		while (!path.isDone())
		{
			int seg = path.currentSegment(coords);
			if (seg == PathIterator.SEG_LINETO || 
				seg == PathIterator.SEG_CLOSE)
				segments++;
			path.next();
		}
		return segments;
	}

	/**
	 * This array is shared by every call and is used only as scratch. The values read into it are
	 * never used.
	 */
	private static final float[] closeCoords = new float[6];

	/**
	 * Counts the number of close segments in a shape
	 */
	public static final int numCloseSegments(Shape shape)
	{
		PathIterator path = shape.getPathIterator(null);
		int close = 0;
		while (!path.isDone())
		{
			int seg = path.currentSegment(closeCoords);
			if (seg == PathIterator.SEG_CLOSE)
				close++;
			path.next();
		}
		return close;
	}

	public static double projection(double checkX, double checkY,
			double segStartX, double segStartY, double segEndX,
			double segEndY, Point2D intersect)
	{
		// r is the position along the segment of the perpendicular foot from the check point: 0 at
		// the start, 1 at the end, outside [0,1] beyond them. A zero-length segment gives NaN and
		// leaves intersect untouched. Example: segment (0,0)-(10,0) with check (4,3) gives r = 0.4
		// and foot (4,0).
		if (segStartX == segEndX && segStartY == segEndY)
			return Double.NaN;
		double r = ((checkX - segStartX) * (segEndX - segStartX) + (checkY - segStartY)
				* (segEndY - segStartY))
				/ ((segEndX - segStartX) * (segEndX - segStartX) + (segEndY - segStartY)
						* (segEndY - segStartY));
		intersect.setLocation(segStartX + (r * (segEndX - segStartX)),
				segStartY + (r * (segEndY - segStartY)));
		return r;
	}

	
	/**
	 * This scratch buffer is shared by all calls of numPoints.
	 */
	static float[] pointCoord = new float[6];

	/**
	 * Process the shape and count the subpaths that consist of a single
	 * move-to point.
	 * @param shape
	 * @return number of points
	 */
	public static final int numPoints(Shape shape)
	{
		// closedSegment is true while the current subpath has only its MOVETO. A subpath counts
		// when the next MOVETO or the end of the path arrives first.
		boolean closedSegment = false;
		int segment, count = 0;
		PathIterator pi = shape.getPathIterator(null);
		while (!pi.isDone())
		{

			segment = pi.currentSegment(pointCoord);
			switch (segment)
			{
				case PathIterator.SEG_MOVETO:
					if (closedSegment)
					{
						count++;
					}
					closedSegment = true;
					break;

				case PathIterator.SEG_LINETO:
				case PathIterator.SEG_QUADTO:
				case PathIterator.SEG_CUBICTO:
				case PathIterator.SEG_CLOSE:
					closedSegment = false;
					break;
			}
			pi.next();
		}
		if (closedSegment)
		{
			count++;
		}
		return count;
	}

	/**
	 * Cohen-Sutherland clipping. Each pass moves one outside endpoint onto the rectangle edge
	 * named by its outcode, so the loop ends once both codes are 0 or they share a side. coords
	 * and clippedCoords each need 4 doubles.
	 */
	public static final boolean clipLineSegment(double[] coords, Rectangle2D r,
			double[] clippedCoords)
	{
		double x0, y0, x1, y1, clippedx, clippedy;
		double coords2[] = clippedCoords;
		x0 = coords[0];
		y0 = coords[1];
		x1 = coords[2];
		y1 = coords[3];

		int outcode0 = r.outcode(x0, y0);
		int outcode1 = r.outcode(x1, y1);

		while (true)
		{
			/* Both points inside, fully visible segment */
			if ((outcode0 | outcode1) == 0)
			{
				coords2[0] = x0;
				coords2[1] = y0;
				coords2[2] = x1;
				coords2[3] = y1;
				return true;
			}

			/* Completely outside window, no visible segment */
			if ((outcode0 & outcode1) != 0)
			{
				return false;
			}

			int outcode = (outcode0 != 0) ? outcode0 : outcode1;

			// The division is safe because the bit being tested means that endpoint is beyond that
			// edge while the trivial tests failed, so the two y values (or x values) differ.
			if ((outcode & Rectangle.OUT_BOTTOM) != 0)
			{
				clippedx = x0 + (x1 - x0) * (r.getMaxY() - y0) / (y1 - y0);
				clippedy = r.getMaxY();
			}
			else if ((outcode & Rectangle.OUT_TOP) != 0)
			{
				clippedx = x0 + (x1 - x0) * (r.getMinY() - y0) / (y1 - y0);
				clippedy = r.getMinY();
			}
			else if ((outcode & Rectangle.OUT_RIGHT) != 0)
			{
				clippedy = y0 + (y1 - y0) * (r.getMaxX() - x0) / (x1 - x0);
				clippedx = r.getMaxX();
			}
			else
			{ /* OUT_LEFT */
				clippedy = y0 + (y1 - y0) * (r.getMinX() - x0) / (x1 - x0);
				clippedx = r.getMinX();
			}

			if (outcode == outcode0)
			{
				x0 = clippedx;
				y0 = clippedy;
				outcode0 = r.outcode(x0, y0);
			}
			else
			{
				x1 = clippedx;
				y1 = clippedy;
				outcode1 = r.outcode(x1, y1);
			}
		}

	}

	/**
	 * This test includes the border, unlike Rectangle2D.contains, so a MOVETO exactly on the edge
	 * still starts the output path.
	 */
	private static final boolean contains(Rectangle2D r, double x, double y)
	{
		return ((x <= r.getMaxX() && y <= r.getMaxY()) && (x >= r.getMinX() && y >= r
				.getMinY()));
	}

	/**
	* Takes a shaped LineString and clips it to a Rectangle.
	* @param r the clipping rectangle
	* @param orig the shape to clip
	*/
	public static Shape clipLineString(Rectangle2D r, Shape orig,
			Rectangle shapeBB)
	{
		if (orig == null)
		{
			return orig;
		}

		// Passing in the bounds spares the traversal. A shape already inside r is returned as the
		// same object, not a copy.
		if(shapeBB==null)shapeBB=orig.getBounds();
		/** if the shape is completely inside the clip area
		 * then just return it
		 */
		if (r.contains(shapeBB))
		{
			return orig;
		}

		PathIterator path = orig.getPathIterator(null);
		if (path.isDone())
		{
			return orig;
		}

		float currx = 0.0f, curry = 0.0f;
		float lastx = 0.0f, lasty = 0.0f;
		float stx = 0.0f, sty = 0.0f;
		float coords[] = new float[6];
		double clippedCoords[] = new double[4];
		double lineCoords[] = new double[4];

		GeneralPath gp = new GeneralPath(path.getWindingRule());

		int pnt = 0;
		while (!path.isDone())
		{
			int segment = path.currentSegment(coords);
			switch (segment)
			{
				case PathIterator.SEG_MOVETO:
					pnt = 0;

					currx = coords[0];
					curry = coords[1];

					lastx = currx;
					lasty = curry;
					stx = currx;
					sty = curry;
					if (contains(r, coords[0], coords[1]))
					{
						gp.moveTo(coords[0], coords[1]);
					}
					break;

				case PathIterator.SEG_LINETO:
					pnt++;
					currx = coords[0];
					curry = coords[1];

					lineCoords[0] = lastx;
					lineCoords[1] = lasty;
					lineCoords[2] = currx;
					lineCoords[3] = curry;

					/**
					 * Clip line segment
					 */
					if (clipLineSegment(lineCoords, r, clippedCoords))
					{
						// When the clipped start differs from the previous end, the line
						// re-entered the rectangle, so a new subpath begins there instead of
						// drawing along the border.
						if (clippedCoords[0] != lastx || clippedCoords[1] != lasty)
						{
							gp.moveTo((float) clippedCoords[0],
									(float) clippedCoords[1]);
						}
						gp.lineTo((float) clippedCoords[2],
								(float) clippedCoords[3]);
					}
					lastx = currx;
					lasty = curry;
					break;

				// Curved input is not clipped. The original shape is returned whole.
				case PathIterator.SEG_QUADTO:
					log.finer("clipLineString: invalid segment type.");
					return orig;
					
				case PathIterator.SEG_CUBICTO:
					log.finer("clipLineString: invalid segment type.");
					return orig;
					
				case PathIterator.SEG_CLOSE:
					// A close right after a MOVETO has no edge to draw and is skipped.
					if (pnt <= 0)
						break;
					pnt = 0;
					
					/**
					 * Set up for the closing segment
					 */
					lineCoords[0] = currx;
					lineCoords[1] = curry;
					lineCoords[2] = stx;
					lineCoords[3] = sty;
					
					/* Clip closing line segment */
					if (clipLineSegment(lineCoords, r, clippedCoords))
					{
						if (clippedCoords[0] != currx || clippedCoords[1] != curry)
						{
							gp.moveTo((float) clippedCoords[0],
									(float) clippedCoords[1]);
						}
						gp.lineTo((float) clippedCoords[2],
								(float) clippedCoords[3]);
					}

					lastx = currx;
					lasty = curry;
					currx = stx;
					curry = sty;

					break;
			}//end switch()

			path.next();
		}//end while (!path.isDone())
		return gp;
	}//end clipLineString()

	public static Shape clipLineString(Rectangle2D r, Shape orig)
	{
		return clipLineString(r, orig, null);
	}

	private static Shape clipPolygon2(Rectangle2D r, Shape orig)
	{   
		// Area intersection. The result keeps only the enclosed regions, so open line strings are
		// lost and the original subpath order is not kept.
		Area a1=new Area(orig);
		Area a2=new Area(r);
		a1.intersect(a2);
		PathIterator pi=a1.getPathIterator(null);
		GeneralPath p=new GeneralPath();
		p.append(pi,false);
		return p;
	}

	public static Shape clipPolygon(Rectangle2D r, Shape orig)
	{
		return clipPolygon2(r,orig);
	}

	/**
	* draw hashmark offsets onto this segment
	* at a fixed distance along the line 
	* @param x1 segment x1
	* @param y1 segment y1
	* @param x2 segment x2
	* @param y2 segment y2
	* @param offset distance to shift first point by for hash 
	*              location along line
	* @param distanceBetweenHashes distance in pixels between hashes
	* @param hashLength length in pixels of the hash line
	* @param g the graphics object to draw with
	* @return the remainder of the segment length
	*/
	public static double drawHashMarkOnSegment(double x1, double y1, double x2,
			double y2, double offset, double distanceBetweenHashes,
			double hashLength, Graphics2D g)
	{
		double dx = x2 - x1;
		double dy = y2 - y1;
		// (-dy, dx) is the segment direction turned a quarter turn; scaling it by hashLength / l
		// gives a vector of length hashLength.
		double hdx = -dy;
		double hdy = dx; // hash x and y
		double l = Math.sqrt(((x2 - x1) * (x2 - x1))
				+ ((y2 - y1) * (y2 - y1)));
		double startPoint = offset;
		double depthRatio = hashLength / l;
		while (startPoint <= l)
		{
			double startRatio = startPoint / l;

			/* Midpoint of current hash location along line*/
			double mdx = x1 + (startRatio * dx);
			double mdy = y1 + (startRatio * dy);

			/* Draw left directional vector of hash mark */
			g.drawLine((int) mdx, (int) mdy,
					(int) (mdx + (hdx * depthRatio)), (int) (mdy + (hdy * depthRatio)));
			/* Draw right directional vector of hash mark */
			g.drawLine((int) mdx, (int) mdy,
					(int) (mdx - (hdx * depthRatio)), (int) (mdy - (hdy * depthRatio)));

			startPoint += distanceBetweenHashes;
		}
		return (startPoint - l);
	}

	/**
	 * The hash spacing carries over from segment to segment within a subpath and restarts at zero
	 * on each MOVETO. Curved segments draw nothing.
	 */
	public static void drawHashmarksOnShape(Graphics2D g, Color c, Shape shape,
			double hashDistance, double hashLen)
	{
		double dx, dy, lastx, lasty, stx, sty;
		dx = dy = lastx = lasty = stx = sty = Double.NEGATIVE_INFINITY;
		lastx = lasty = stx = sty = Double.POSITIVE_INFINITY;
		double d = 0.0;
		double coords[] = new double[6];

		/** 
		 * This is the remainder starting point - we want to start
		 * drawing it at at this point so that the hash marks are uniformly
		 * spaced.
		 */
		double remainderDistance = 0.0;
		g.setColor(c);
		PathIterator pi = shape.getPathIterator(null);
		while (!pi.isDone())
		{
			int segment = 0;
			segment = pi.currentSegment(coords);
			switch (segment)
			{
				case PathIterator.SEG_MOVETO:
					dx = stx = coords[0];
					dy = sty = coords[1];
					lastx = lasty = Double.POSITIVE_INFINITY;
					remainderDistance = 0.0;
					break;

				case PathIterator.SEG_LINETO:
					if (lastx != Double.POSITIVE_INFINITY
							&& lasty != Double.POSITIVE_INFINITY)
					{
						dx = lastx;
						dy = lasty;
					}
					lastx = coords[0];
					lasty = coords[1];
					remainderDistance = drawHashMarkOnSegment(dx, dy, lastx,
							lasty, remainderDistance, hashDistance, hashLen, g);
					break;

				case PathIterator.SEG_QUADTO:
				case PathIterator.SEG_CUBICTO:
					System.err
							.println("ShapeUtil::lengthOf: invalid segment type.");
					break;

				case PathIterator.SEG_CLOSE:
					dx = lastx;
					dy = lasty;
					lastx = stx;
					lasty = sty;
					remainderDistance = drawHashMarkOnSegment(dx, dy, lastx,
							lasty, remainderDistance, hashDistance, hashLen, g);
					break;
			}
			pi.next();
		}// end while(!pi.isDone())
	}

	/**
	 * Prints out a shape to stdout
	 */
	public static final void dumpShape(Shape sh)
	{
		int segment = 0;
		float coords[] = new float[6];
		PathIterator pi = sh.getPathIterator(null);
		System.out.println("Winding=" + pi.getWindingRule());
		while (!pi.isDone())
		{
			segment = pi.currentSegment(coords);
			switch (segment)
			{
				case PathIterator.SEG_MOVETO:
					System.out.print("\nM" + coords[0] + "," + coords[1] + " ");
					break;

				case PathIterator.SEG_LINETO:
					System.out.print("L" + coords[0] + "," + coords[1] + " ");
					break;

				case PathIterator.SEG_QUADTO:
					System.out.print("Q" + coords[0] + "," + coords[1] + ","
							+ coords[2] + "," + coords[3] + " ");
					break;

				case PathIterator.SEG_CUBICTO:
					System.out.print("U" + coords[0] + "," + coords[1] + ","
							+ coords[2] + "," + coords[3] + "," + coords[4]
							+ "," + coords[5] + " ");
					break;

				case PathIterator.SEG_CLOSE:
					System.out.print("C ");
					break;
			}
			pi.next();
		}
	}

	static public void store(Shape shape, ObjectOutputStream out)
			throws IOException
	{
		// The stream format is one tag byte per segment followed by its coordinates as floats,
		// ending with END. load must use the same tags.
		final byte MOVE = 'M';
		final byte LINE = 'L';
		final byte QUADRATIC = 'Q';
		final byte CUBIC = 'U';
		final byte CLOSE = 'C';
		final byte END = 'X';

		float coords[] = new float[6];
		PathIterator path = shape.getPathIterator(null);
		while (!path.isDone())
		{
			int segment = path.currentSegment(coords);

			switch (segment)
			{
				case PathIterator.SEG_MOVETO:
					out.writeByte(MOVE);
					out.writeFloat(coords[0]);
					out.writeFloat(coords[1]);
					break;
				case PathIterator.SEG_LINETO:
					out.writeByte(LINE);
					out.writeFloat(coords[0]);
					out.writeFloat(coords[1]);
					break;
				case PathIterator.SEG_QUADTO:
					out.writeByte(QUADRATIC);
					out.writeFloat(coords[0]);
					out.writeFloat(coords[1]);
					out.writeFloat(coords[2]);
					out.writeFloat(coords[3]);
					break;
				case PathIterator.SEG_CUBICTO:
					out.writeByte(CUBIC);
					out.writeFloat(coords[0]);
					out.writeFloat(coords[1]);
					out.writeFloat(coords[2]);
					out.writeFloat(coords[3]);
					out.writeFloat(coords[4]);
					out.writeFloat(coords[5]);
					break;
				case PathIterator.SEG_CLOSE:
					out.writeByte(CLOSE);
					break;
			}
			path.next();
		}
		out.writeByte(END);
	}

	static public Shape load(ObjectInputStream in) throws IOException,
			ClassNotFoundException
	{
		final byte MOVE = 'M';
		final byte LINE = 'L';
		final byte QUADRATIC = 'Q';
		final byte CUBIC = 'U';
		final byte CLOSE = 'C';
		final byte END = 'X';

		float coords[] = new float[6];

		GeneralPath path2 = new GeneralPath();

		//While still points left
		boolean endOfShape = false;
		while (!endOfShape)
		{
			// A tag not in the list is skipped without reading any coordinates. A stream with no
			// END ends in an EOFException.
			switch (in.readByte())
			{
				case MOVE:
					coords[0] = in.readFloat();
					coords[1] = in.readFloat();
					path2.moveTo(coords[0], coords[1]);
					break;
				case LINE:
					coords[0] = in.readFloat();
					coords[1] = in.readFloat();
					path2.lineTo(coords[0], coords[1]);
					break;
				case QUADRATIC:
					coords[0] = in.readFloat();
					coords[1] = in.readFloat();
					coords[2] = in.readFloat();
					coords[3] = in.readFloat();
					path2.quadTo(coords[0], coords[1], coords[2], coords[3]);
					break;
				case CUBIC:
					coords[0] = in.readFloat();
					coords[1] = in.readFloat();
					coords[2] = in.readFloat();
					coords[3] = in.readFloat();
					coords[4] = in.readFloat();
					coords[5] = in.readFloat();
					path2.curveTo(coords[0], coords[1], coords[2], coords[3],
							coords[4], coords[5]);
					break;
				case CLOSE:
					path2.closePath();
					break;
				case END:
					endOfShape = true;
					break;
			}
		}
		return path2;
	}// end load()

	/**
	 * Creates a <code>Shape</code> object from a <code>float[]</code> point set
	 * in the format [X0, Y0, X1, Y1, ... XN, YN], which is not closed
	 * explicitly. It re-closes this polygon so it can be rendered correctly.
	 */
	public static Shape createShape(float[] floats)
	{
		// The input needs at least two points (4 floats) or null is returned. An odd length throws
		// on the last index. The path is always closed.
		GeneralPath path = new GeneralPath();
		int i, floatLen = floats.length;
		if (floatLen < 4)
			return null;

		// move-to start
		path.moveTo(floats[0], floats[1]);

		// line-to vertices
		for (i = 2; i < floatLen; i += 2)
		{
			path.lineTo(floats[i], floats[i + 1]);
		}

		// close path
		path.closePath();

		return path;
	}

	public static String toSVGPathData(Shape shape)
	{
		// A newline is added once at least 255 characters have been written since the last break,
		// so no line grows far beyond that.
		final int segSize = 255;
		int bufferSize = 0;
		final StringBuffer buffer = new StringBuffer(2048);
		int segment = 0, lastSegment = PathIterator.SEG_CLOSE;

		float coords[] = new float[6];

		PathIterator path = shape.getPathIterator(null);

		//While still points left
		while (!path.isDone())
		{
			//get geometry and type information for the current point
			segment = path.currentSegment(coords);
			int ll = buffer.length();
			switch (segment)
			{
				case PathIterator.SEG_MOVETO:
					buffer.append("M" + coords[0] + "," + coords[1]);
					break;

				case PathIterator.SEG_LINETO:
					// A LINETO that follows another LINETO reuses the implicit SVG line command
					// and writes only its coordinates.
					if (lastSegment == PathIterator.SEG_LINETO)
					{
						buffer.append(" ").append(coords[0]).append(",").append(
								coords[1]);
					}
					else
					{
						buffer.append("L").append(coords[0]).append(",").append(
								coords[1]);
					}
					break;

				case PathIterator.SEG_QUADTO:
					buffer.append("Q" + coords[0] + "," + coords[1] + " "
							+ coords[2] + "," + coords[3]);
					break;

				case PathIterator.SEG_CUBICTO:
					buffer.append("C" + coords[0] + "," + coords[1] + " "
							+ coords[2] + "," + coords[3] + " " + coords[4]
							+ "," + coords[5]);
					break;

				case PathIterator.SEG_CLOSE:
					buffer.append("Z");
					break;
			}// end switch()
			lastSegment = segment;
			bufferSize += (buffer.length() - ll);
			if (bufferSize >= segSize)
			{
				buffer.append("\n");
				bufferSize = 0;
			}
			//move to the next point
			path.next();
		}//end while

		return buffer.toString();
	}
	static AffineTransform _shiftLeft180=null;
	static Area _rightHemisphere180=null;
	static Area _leftHemisphere180=null;
	
	/**
	 * Polygons go through Area clipping and the two halves are rejoined, with the part in [0,180]
	 * moved left by 360. Line strings are cut segment by segment instead.
	 */
	public static Shape splitAt180(Shape shape,boolean isPolygon)
	{
		if (isPolygon)
		{
			Area rArea = new Area(shape);
			Area lArea = new Area(shape);
			// The clip areas and the shift are built on first use and then shared by every later
			// call. Their y range of -91..91 is slightly wider than -90..90, so points on the
			// poles are inside.
			if (_rightHemisphere180 == null)
			{
				_rightHemisphere180 = new Area(new Rectangle2D.Double(180, -91,
						180, 182));
			}

			if (_leftHemisphere180 == null)
			{
				_leftHemisphere180 = new Area(new Rectangle2D.Double(0, -91,
						180, 182));
			}

			// rArea keeps whatever lies outside x in [180,360]. lArea keeps whatever lies outside
			// x in [0,180], and that part is then translated by -360.
			rArea.subtract(_rightHemisphere180);
			lArea.subtract(_leftHemisphere180);

			if (_shiftLeft180 == null)
			{
				_shiftLeft180 = new AffineTransform();
				_shiftLeft180.translate(-360.0D, 0.0);
			}

			GeneralPath polygon = new GeneralPath();
			polygon.append(rArea.getPathIterator(null), false);
			polygon.append(lArea.getPathIterator(_shiftLeft180), false);
			return polygon;
		}
		else
		{
			return splitLinestringAt180(shape);
		}
	}

	static Shape splitLinestringAt180(Shape shape)
	{
		PathIterator path = shape.getPathIterator(null);
		if (path.isDone())
		{
			return shape;
		}

		float prevx = 0.0F, prevy = 0.0F;
		float startx = 0.0F, starty = 0.0F;
		float coords[] = new float[6];
		GeneralPath gp = new GeneralPath(path.getWindingRule());

		while (!path.isDone())
		{
			int segment = path.currentSegment(coords);
			switch (segment)
			{
				case PathIterator.SEG_MOVETO:
					prevx = coords[0];
					prevy = coords[1];
					gp.moveTo(prevx, prevy);
					break;

				case PathIterator.SEG_LINETO:
					float currx = coords[0];
					float curry = coords[1];
					float min = (prevx <= currx) ? prevx : currx;
					float max = (prevx <= currx) ? currx : prevx;

					// A segment whose ends have opposite signs and span more than 180 in x is
					// taken to cross the 180 line rather than 0. Example: 170 to -170 spans 340,
					// so it is split.
					boolean splitLine = (min < 0 && max > 0 && ((max - min) > 180));

					if (splitLine)
					{
						// Negative ends are shifted by +360 so that the crossing is found at x =
						// 180 on a continuous axis. Example: (170,0) to (-170,10) gives lx1 = 170,
						// lx2 = 190 and y = 10 + (180-190)*(-10/-20) = 5.
						double lx1 = prevx < 0 ? prevx + 360 : prevx;
						double lx2 = currx < 0 ? currx + 360 : currx;
						// Only LINETO and MOVETO are handled. A SEG_CLOSE lands in default and is
						// logged, so the output is never closed.
						double x = 180.0D;
						double y = (prevy == curry) ? prevy : curry
								+ (x - lx2) * ((prevy - curry) / (lx1 - lx2));

						// The path ends at the edge the segment leaves from and starts again at
						// the opposite edge at the same y, so no line is drawn across the whole
						// map.
						if (prevx > 0)
						{
							gp.lineTo(180.0f, (float) y);
							gp.moveTo(-180.0f, (float) y);
						}
						else
						{
							gp.lineTo(-180.0f, (float) y);
							gp.moveTo(180.0f, (float) y);
						}
					}
					gp.lineTo(currx, curry);
					prevx = currx;
					prevy = curry;
					break;
				default:
					log.severe("splitLinestringAt180: invalid segment type.");
					break;
			}//end switch()

			path.next();
		}

		return gp;
	}

	private static AffineTransform _shift0=null;
	private static Area _rightHemisphere0=null;
	private static Area _leftHemisphere0=null;
	
	/**
	 * rw = 0 and lw = -180 with width 180 give the clip boxes [0,180] and [-180,0]. The part
	 * outside [0,180] is moved right by 360, and the part outside [-180,0] has any negative x
	 * clamped to 0.
	 */
	public static Shape splitAt0( Shape shape,boolean isPolygon)
	{
		if (isPolygon)
		{
			Area rArea = new Area(shape);
			Area lArea = new Area(shape);

			double minx = 0.0d;
			double width = Math.abs(minx) + 180.0;
			double maxx = (minx + 180.0);
			double rw = minx;
			double lw = maxx - 360.0D;
			if (_rightHemisphere0 == null)
			{
				_rightHemisphere0 = new Area(new Rectangle2D.Double(rw, -91,
						width, 182));
			}
			if (_leftHemisphere0 == null)
			{
				_leftHemisphere0 = new Area(new Rectangle2D.Double(lw, -91,
						width, 182));
			}
			rArea.subtract(_rightHemisphere0);
			lArea.subtract(_leftHemisphere0);
			if (_shift0 == null)
			{
				_shift0 = new AffineTransform();
				_shift0.translate(360.0D, 0.0);
			}
			GeneralPath polygon = new GeneralPath();
			polygon.append(rArea.getPathIterator(_shift0), false);
			polygon.append(ceilingTo0(lArea.getPathIterator(null)), false);
			return polygon;
		}
		else
		{
			return splitLinestringAt0(shape);
		}
	}

	static Shape splitLinestringAt0(Shape shape)
	{
		PathIterator path = shape.getPathIterator(null);
		if (path.isDone())
		{
			return shape;
		}
		float prevx = 0.0F, prevy = 0.0F;
		float startx = 0.0F, starty = 0.0F;
		// -9999 marks that no subpath is waiting on a start point at x = 0. A MOVETO exactly at x
		// = 0 is held back until the next point shows which side it belongs on, and is then
		// emitted at 0 or at 360.
		float prevZeroX = -9999, prevZeroY = 0.0f;
		float coords[] = new float[6];
		GeneralPath gp = new GeneralPath(path.getWindingRule());

		while (!path.isDone())
		{
			int segment = path.currentSegment(coords);
			switch (segment)
			{
				case PathIterator.SEG_MOVETO:
					prevx = coords[0];
					prevy = coords[1];
					if (prevx < 0)
					{
						gp.moveTo(prevx + 360, prevy);
					}
					else if (prevx > 0)
					{
						gp.moveTo(prevx, prevy);
					}
					else
					{
						prevZeroX = 0.0f;
						prevZeroY = prevy;
					}
					break;

				case PathIterator.SEG_LINETO:
					float currx = coords[0];
					float curry = coords[1];
					if (prevZeroX == 0.0f)
					{
						if (currx < 0)
						{
							gp.moveTo(360, prevZeroY);
						}
						else
						{
							gp.moveTo(prevZeroX, prevZeroY);
						}
					}
					prevZeroX = -9999.0f;
					float min = (prevx <= currx) ? prevx : currx;
					float max = (prevx <= currx) ? currx : prevx;

					// Here a sign change spanning less than 180 is taken as crossing the 0 line,
					// which is the opposite test to splitLinestringAt180. Example: (-10,0) to
					// (10,10) gives y = 10 + (0-10)*(-10/-20) = 5.
					boolean splitLine = (min < 0 && max > 0 && ((max - min) < 180));

					if (splitLine)
					{
						double y = (prevy == curry) ? prevy : curry
								+ ((double) (0.0f - currx) * ((prevy - curry) / (prevx - currx)));

						// Everything is mapped into 0..360, so the crossing is drawn as an end at
						// one edge (360 or 0) and a new start at the other.
						if (prevx < 0)
						{
							gp.lineTo(360.0f, (float) y);
							gp.moveTo(0.0f, (float) y);
						}
						else
						{
							gp.lineTo(0.0f, (float) y);
							gp.moveTo(360.0f, (float) y);
						}
					}

					// Negative x is shifted by +360, which keeps every output x within 0..360 for
					// input in -180..180.
					if (currx < 0)
					{
						gp.lineTo(currx + 360.0F, curry);
					}
					else
					{
						gp.lineTo(currx, curry);
					}
					prevx = currx;
					prevy = curry;
					break;
				default:
					log.severe("splitLinestringAt0: invalid segment type.");
					break;
			}//end switch()

			path.next();
		}
		return gp;
	}

	/**
	 * Adds 360 to every negative x, so -180..180 input becomes 0..360. Curves are logged and
	 * dropped.
	 */
	public static Shape positiveTransform(Shape shape)
	{
		PathIterator path = shape.getPathIterator(null);
		if (path.isDone())
		{
			return shape;
		}
		float prevx = 0.0F, prevy = 0.0F;
		float coords[] = new float[6];
		GeneralPath gp = new GeneralPath(path.getWindingRule());
		while (!path.isDone())
		{
			int segment = path.currentSegment(coords);
			switch (segment)
			{
				case PathIterator.SEG_MOVETO:
					float x = coords[0];
					float y = coords[1];
					if (x < 0)
					{
						x = x + 360;
					}
					gp.moveTo(x, y);
					break;

				case PathIterator.SEG_LINETO:
					x = coords[0];
					y = coords[1];
					if (x < 0)
					{
						x = x + 360;
					}
					gp.lineTo(x, y);
					break;

				case PathIterator.SEG_CLOSE:
					gp.closePath();
					break;

				default:
					log.severe("positiveTransform: invalid segment type.");
					break;
			}//end switch()

			path.next();
		}
		return gp;
	}

	/**
	 * Clamps negative x to 0 without changing y. splitAt0 uses this to snap the remains of the
	 * negative-side clip onto the 0 line.
	 */
	public static GeneralPath ceilingTo0(PathIterator path)
	{
		GeneralPath gp = new GeneralPath(path.getWindingRule());
		if (path.isDone())
		{
			return gp;
		}

		float prevx = 0.0F, prevy = 0.0F;
		float coords[] = new float[6];
		while (!path.isDone())
		{
			int segment = path.currentSegment(coords);
			switch (segment)
			{
				case PathIterator.SEG_MOVETO:
					float x = coords[0];
					float y = coords[1];
					if (x < 0)
					{
						x = 0;
					}
					gp.moveTo(x, y);
					break;

				case PathIterator.SEG_LINETO:
					x = coords[0];
					y = coords[1];
					if (x < 0)
					{
						x = 0;
					}
					gp.lineTo(x, y);
					break;

				case PathIterator.SEG_CLOSE:
					gp.closePath();
					break;

				default:
					log.severe("ceilingTo0: invalid segment type.");
					break;
			}//end switch()

			path.next();
		}
		return gp;
	}

	/**
	 * Each vertex is projected on its own. Segments stay straight lines between projected
	 * vertices. The second isDone test can never succeed, because the first already returned.
	 */
	public static Shape proj(Shape shape, Proj p)
	{
		PathIterator path = shape.getPathIterator(null);
		if (path.isDone())
		{
			return shape;
		}
		GeneralPath gp = new GeneralPath(path.getWindingRule());
		if (path.isDone())
		{
			return gp;
		}
		float prevx = 0.0F, prevy = 0.0F;
		float coords[] = new float[6];
		Proj.P2 p2 = new Proj.P2();
		while (!path.isDone())
		{
			int segment = path.currentSegment(coords);
			switch (segment)
			{
				case PathIterator.SEG_MOVETO:
					p.forward(coords[0], coords[1], p2);
					gp.moveTo((float) p2.x, (float) p2.y);
					break;

				case PathIterator.SEG_LINETO:
					p.forward(coords[0], coords[1], p2);
					gp.lineTo((float) p2.x, (float) p2.y);
					break;

				case PathIterator.SEG_CLOSE:
					gp.closePath();
					break;

				default:
					log.severe("Proj: invalid segment type.");
					break;
			}//end switch()
			path.next();
		}
		return gp;
	}

	/**
	 * Determines if a shape intersects another shape (in this case a rectangle)
	 * This is used to check if a polygon intersects a visible area rectangle
	 */
	public static final boolean intersectsShapeSegments(Rectangle2D r,
			Shape poly, Rectangle2D shapeBB)
	{
		PathIterator path = null;
		float coords[] = null;

		if (r == null)
			return false;

		if (poly == null)
			return false;

		if (shapeBB == null)
			shapeBB = poly.getBounds2D();
		// If both bounding-box corners are inside r, the whole shape is inside and counts as
		// intersecting without looking at any segment.
		if (r.contains(shapeBB.getMinX(), shapeBB.getMinY())
				&& (r.contains(shapeBB.getMaxX(), shapeBB.getMaxY())))
		{
			return true;
		}

		// The diagonal test is a cheap reject. Only shapes whose box touches r go on to the
		// segment walk.
		if (r.intersects(shapeBB)
				|| r.intersectsLine(shapeBB.getMinX(), shapeBB.getMinY(),
						shapeBB.getMaxX(), shapeBB.getMaxY()))
		{
			coords = new float[6];
		}
		else
		{
			return false;
		}

		path = poly.getPathIterator(null);
		if (path.isDone())
		{
			return false;
		}

		float startx = 0.0F;
		float starty = 0.0F;
		float currx = 0.0F;
		float curry = 0.0F;
		float lastx = 0.0F;
		float lasty = 0.0F;

		while (!path.isDone())
		{
			int segment = path.currentSegment(coords);

			switch (segment)
			{
				case PathIterator.SEG_MOVETO:
					lastx = coords[0];
					lasty = coords[1];
					startx = lastx;
					starty = lasty;
					break;

				case PathIterator.SEG_LINETO:
					currx = coords[0];
					curry = coords[1];

					if (r.intersectsLine(lastx, lasty, currx, curry))
					{
						return true;
					}

					lastx = currx;
					lasty = curry;
					break;

				case PathIterator.SEG_CLOSE:
					lastx = currx;
					lasty = curry;
					currx = startx;
					curry = starty;

					if (r.intersectsLine(lastx, lasty, currx, curry))
					{
						return true;
					}
					break;
				default:
					// Curved segments are not tested. The shape is reported as intersecting, so
					// that a curve is not wrongly culled.
					log.finest("intersectsShapeSegments: invalid segment type.");
					return true;
			}//end switch
			path.next();
		}//end while (!path.isDone())

		return false;
	}//end intersects

	/**
	 * Answers whether two shapes have any intersecting line segments.
	 * @param shape1 the first shape
	 * @param shape2 the second shape
	 */
	public static final boolean intersects(Shape shape1, Shape shape2)
	{
		float coords1[] = new float[6];
		float coords2[] = new float[6];
		PathIterator path = shape1.getPathIterator(null);
		float prevx1 = 0.0F;
		float prevy1 = 0.0F;
		float prevx2 = 0.0F;
		float prevy2 = 0.0F;
		float currx1 = 0.0F, curry1 = 0.0F;
		float currx2 = 0.0F, curry2 = 0.0F;

		while (!path.isDone())
		{
			int segment1 = path.currentSegment(coords1);
			switch (segment1)
			{
				case PathIterator.SEG_MOVETO:
					prevx1 = coords1[0];
					prevy1 = coords1[1];
					break;

				case PathIterator.SEG_LINETO:
					currx1 = coords1[0];
					curry1 = coords1[1];

					/* Initialize path iterator2 */
					PathIterator pathIterator2 = shape2.getPathIterator(null);
					while (!pathIterator2.isDone())
					{
						int segment2 = pathIterator2.currentSegment(coords2);
						switch (segment2)
						{
							case PathIterator.SEG_MOVETO:
								prevx2 = coords2[0];
								prevy2 = coords2[1];
								break;

							case PathIterator.SEG_LINETO:
								currx2 = coords2[0];
								curry2 = coords2[1];

								// The prev2 values carry over between subpaths of shape2 until the
								// next MOVETO sets them.
								if (linesIntersect(prevx1, prevy1, currx1, curry1, prevx2, prevy2, currx2, curry2))
								{
									return true;
								}

								prevx2 = currx2;
								prevy2 = curry2;
								break;
						}
						pathIterator2.next();
					}//end inner while(!pathIterator2.isDdone())
								
					prevx1 = currx1;
					prevy1 = curry1;					
					break;				
			}//end switch()
			path.next();
		}//while (!path.isDone())
		return false;
	}//end intersects()
	
	/**
	 * Returns the points that exist on the input minx,miny,maxx,maxy rectangle
	 * that also intersects a line segment defined by x1,y1,x2,y2 coordinates.
	 * 
	 * @param minx
	 *            the minimum x coordinate of the rectangle
	 * @param miny
	 *            the minimum y coordinate of the rectangle
	 * @param maxx
	 *            the maximum x coordinate of the rectangle
	 * @param maxy
	 *            the maximum y coordinate of the rectangle
	 * @param x1
	 *            the first x point of the line segment
	 * @param y1
	 *            the first y point of the line segmeent
	 * @param x2
	 *            the second x of point the line segment
	 * @param y2
	 *            the second y point of the line segment
	 * 
	 * @return ArrayList of Point2D intersection points, or null if the
	 *         segment is a point, lies inside the rectangle or misses it.
	 */
	public static ArrayList getIntersectionPoints(double minx, double miny,
			double maxx, double maxy, double x1, double y1, double x2,
			double y2)
	{
		return getIntersectionPoints(minx, miny, maxx, maxy, x1, y1, x2, y2,
				true);
	}

	/**
	 * Returns the points that exist on the input minx,miny,maxx,maxy
	 * rectangle that also intersects a line segment defined by
	 * x1,y1,x2,y2coordinates.
	 * 
	 * @param minx the minimum x coordinate of the rectangle
	 * @param miny the minimum y coordinate of the rectangle
	 * @param maxx the maximum x coordinate of the rectangle
	 * @param maxy the maximum y coordinate of the rectangle
	 * @param x1 the first x point of the line segment
	 * @param y1 the first y point of the line segmeent
	 * @param x2 the second x of point the line segment
	 * @param y2 the second y point of the line segment
	 * @param addCorners when false and no intersection is found, test if the
	 *            end points are in diagonal corners of the rectangles - and add them
	 * @return ArrayList of Point2D intersection points, or null if the
	 *         segment is a point, lies inside the rectangle or misses it.
	 */
	public static ArrayList getIntersectionPoints(double minx, double miny,
			double maxx, double maxy, double x1, double y1, double x2,
			double y2, boolean addCorners)
	{
		// This is a one point intersection no parameterized line segment
		// is found
		if (x1 == x2 && y1 == y2)
			return null;

		// This is inside the entire extent no parameterized line segment
		// is found
		if (x1 >= minx && x1 <= maxx && y1 >= miny && y1 <= maxy && x2 >= minx
				&& x2 <= maxx && y2 >= miny && y2 <= maxy)
		{
			return null;
		}

		// The line is vertical so lets check the simplest case of a line
		// that has the same x coord (i.e. x1=x2).
		ArrayList points = new ArrayList(2);
		if (x1 == x2)
		{

			// the vertical line is not inside the rectangle
			if (x2 < minx || x2 > maxx || (y2 > maxy && y1 > maxy)
					|| (y2 < miny && y1 < miny))
			{
				return null;
			}

			if (y2 > maxy)
			{
				if (y1 < miny)
				{
					// add twp entries - flip order so point1 listed first
					points.add(new Point2D.Double(x2, miny));
					points.add(new Point2D.Double(x2, maxy));
				}
				else
				{
					points.add(new Point2D.Double(x2, maxy));
				}
			}
			else if (y2 < miny)
			{
				if (y1 > maxy)
				{
					// add twp entries
					points.add(new Point2D.Double(x2, maxy));
					points.add(new Point2D.Double(x2, miny));
				}
				else
				{
					points.add(new Point2D.Double(x2, miny));
				}
			}
			else if (y1 < miny)
			{
				points.add(new Point2D.Double(x2, miny));
			}
			else if (y1 > maxy)
			{
				points.add(new Point2D.Double(x2, maxy));
			}
		}
		else if (y1 == y2)
		{
			// the horizontal line is not inside the rectangle
			if (y2 < miny || y2 > maxy || (x2 > maxx && x1 > maxx)
					|| (x2 < minx && x1 < minx))
			{
				return null;
			}
			if (x2 > maxx)
			{
				if (x1 < minx)
				{
					// add twp entries
					points.add(new Point2D.Double(minx, y2));
					points.add(new Point2D.Double(maxx, y2));
				}
				else
				{
					points.add(new Point2D.Double(maxx, y2));
				}
			}
			else if (x2 < minx)
			{
				if (x1 > maxx)
				{
					// add twp entries
					points.add(new Point2D.Double(maxx, y2));
					points.add(new Point2D.Double(minx, y2));
				}
				else
				{
					points.add(new Point2D.Double(minx, y2));
				}
			}
			else if (x1 < minx)
			{
				points.add(new Point2D.Double(minx, y2));
			}
			else if (x1 > maxx)
			{
				points.add(new Point2D.Double(maxx, y2));
			}
		}
		else
		{
			// No check the other cases
			/** Calculate the slope, and calculate the intersection of this case */
			double slope = ((y1 - y2) * 1.0d) / (x1 - x2);
			// This is the line through both points, y = slope*x + intercept. Vertical and
			// horizontal lines were handled above, so neither slope nor the division below can be
			// 0 or infinite.
			double intercept = ((y2 * x1) - (y1 * x2)) * 1.0d
					/ (x1 - x2);
			Point2D.Double pt1 = null;
			Point2D.Double pt;
			Point2D.Double pt2 = null;
			double y = slope * maxx + intercept;

			// we have to intercept the parameterized line 
			// and y is between the points
			if (y<=maxy && y>=miny && ((y >= y1 && y <= y2) || (y <= y1 && y >= y2)))
			{
				pt = new Point2D.Double(maxx, y);
				if (x1 > maxx)
				{
					pt1 = pt;
				}
				else
				{
					pt2 = pt;
				}
			}

			double yAtMinx = slope * minx + intercept;
			if (yAtMinx<=maxy && yAtMinx>=miny && ((yAtMinx >= y1 && yAtMinx <= y2) || (yAtMinx <= y1 && yAtMinx >= y2)))
			{
				pt = new Point2D.Double(minx, yAtMinx);
				if (x1 < minx)
				{
					pt1 = pt;
				}
				else
				{
					pt2 = pt;
				}
			}

			if (pt1 == null || pt2 == null)
			{
				// Calculate x along the horizontal lines miny and maxy
				// if x is between the orignal points we have an intersection
				// that is partially clipped.
				double x = (maxy - intercept) / slope;
				if ( x<=maxx && x>=minx && ((x >= x1 && x <= x2) || (x <= x1 && x >= x2)))
				{
					if (y1 > maxy)
					{
						if (pt1 == null)
						{
							pt1 = new Point2D.Double(x, maxy);
						}
					}
					else
					{
						if (pt2 == null)
						{
							pt2 = new Point2D.Double(x, maxy);
						}
					}
				}

				x = (miny - intercept) / slope;
				if (x<=maxx && x>=minx && ((x >= x1 && x <= x2) || (x <= x1 && x >= x2)))
				{
					if (y1 < miny)
					{
						if (pt1 == null)
						{
							pt1 = new Point2D.Double(x, miny);
						}
					}
					else
					{
						if (pt2 == null)
						{
							pt2 = new Point2D.Double(x, miny);
						}
					}
				}
			}

			if (pt1 != null)
			{
				points.add(pt1);
			}
			if (pt2 != null)
			{
				points.add(pt2);
			}

			// No cases have produced an intersection
			if (points.size() == 0 && !addCorners)
			{
				// both points on the same outer side of the rectangle
				if ((x1 > maxx && x2 > maxx)
						|| (x1 < minx && x2 < minx)
						|| (y1 > maxy && y2 > maxy)
						|| (y1 < miny && y2 < miny))
				{
					return points;
				}
				// Check to see in the case of  a horizontal translation
				// whether the line is (parallel) clearly above or below
				// the input square, and then check to see if x is 
				// on an end point (minx or maxx) and if y is above (y is up)
				if (y < miny && yAtMinx < miny)
				{
					if ((x1 < minx && y1 > miny) || (x2 < minx && y2 > miny))
					{
						points.add(new Point2D.Double(minx, miny));
					}
					else if ((x1 > maxx && y1 > miny) || (x2 > maxx && y2 > miny))
					{
						points.add(new Point2D.Double(maxx, miny));
					}
				}
				else if (y > maxy && yAtMinx > maxy)
				{
					if ((x1 < minx && y1 < maxy) || (x2 < minx && y2 < maxy))
					{
						points.add(new Point2D.Double(minx, maxy));
					}
					else if ((x1 > maxx && y1 < maxy) || (x2 > maxx && y2 < maxy))
					{
						points.add(new Point2D.Double(maxx, maxy));
					}
				}
			}

		} // end if x != x2 && y != y2
		return points;
	}//end getIntersectionPoints()	
	
	/***************************************
	 * Get the intersection of two lines. Return true if lines intersect
	 * 
	 */
	private static boolean linesIntersect(float l1point1x, float l1point1y,
			float l1point2x, float l1point2y, float l2point1x, float l2point1y,
			float l2point2x, float l2point2y)
	{
		// s is the cross product of the two direction vectors. When it is zero the lines are
		// parallel or collinear and the result is false, even if the lines overlap. u and t are
		// the positions along each line, and both must be in [0,1].
		float r = (l1point1y - l2point1y) * (l2point2x - l2point1x)
				- (l1point1x - l2point1x) * (l2point2y - l2point1y);
		float s = (l1point2x - l1point1x) * (l2point2y - l2point1y)
				- (l1point2y - l1point1y) * (l2point2x - l2point1x);
		if (s == 0)
		{
			return false;
		}
		float u = r / s;
		float t = ((l1point1y - l2point1y) * (l1point2x - l1point1x) - (l1point1x - l2point1x)
				* (l1point2y - l1point1y))
				/ s;
		return (u >= 0 && u <= 1.0F && t >= 0 && t <= 1.0F);		
	}
		
	/**********************************************************************
	 * Takes an input shape dismantles it by extracting the lines or unclosed shapes into
	 * lines and then constructing a "shape" with the closed polygons.
	 * 
	 * @param Shape
	 *            input geometry
	 * @param GeneralPath
	 *            output containing the lines formed in a general path
	 * @param GeneralPath
	 *            output conaining the polygons formed in a general path
	 */
	public static void extractLinesAndRings(Shape s, GeneralPath lines,
			GeneralPath polys)
	{
		// Each subpath is copied whole. Any subpath with a SEG_CLOSE goes to polys and the rest go
		// to lines. Both outputs are reset first.
		if (s == null || lines == null || polys == null)
		{
			return;
		}

		/**
		 * Reset the general paths
		 */
		lines.reset();
		polys.reset();

		/**
		 * Note: not everything in the shape path is a "polygon" (could be lines)
		 * so we need to deconstruct the shape accordingly. Subpaths without
		 * a close segment go to the lines, the others to the polygons.
		 */
		PathIterator path = s.getPathIterator(null);
		GeneralPath currentPath = null;
		float coords[] = new float[6];

		/** ************* Process Incoming Geometry Here ************** */
		while (!path.isDone())
		{
			int segment = path.currentSegment(coords);
			switch (segment)
			{
				case PathIterator.SEG_MOVETO:
					if (currentPath != null)
					{
						// A subpath is only complete once the next MOVETO or the end of the path
						// arrives, so it is filed at that point.
						if (numCloseSegments(currentPath) == 0)
							lines.append(currentPath, false);
						else
						{
							addToShape(polys, currentPath);
						}
					}

					currentPath = new GeneralPath();
					currentPath.moveTo(coords[0], coords[1]);
					break;

				case PathIterator.SEG_LINETO:
					currentPath.lineTo(coords[0], coords[1]);
					break;

				case PathIterator.SEG_QUADTO:
					currentPath.quadTo(coords[0], coords[1], coords[2],
							coords[3]);
					break;

				case PathIterator.SEG_CUBICTO:
					currentPath.curveTo(coords[0], coords[1], coords[2],
							coords[3], coords[4], coords[5]);
					break;

				case PathIterator.SEG_CLOSE:
					currentPath.closePath();
					break;
			}// end switch
			path.next();
		}// end while
		if (currentPath != null)
		{
			if (numCloseSegments(currentPath) == 0)
				lines.append(currentPath, false);
			else
			{
				addToShape(polys, currentPath);
			}
		}
	}// end extractLinesAndRings()
	
	/**
	 * Segments are copied one by one, so any MOVETO of s starts a new subpath in p. A curve or
	 * line that comes first without a MOVETO makes GeneralPath throw.
	 */
	public static void addToShape(GeneralPath p, Shape s)
	{
		if (p == null)
				return;
			if (s == null)
				return;

			PathIterator path = s.getPathIterator(null);
			float coords[] = new float[6];
			// While still points left
			while (!path.isDone())
			{
				// get geometry and type information for the
				// current point
				int segment = path.currentSegment(coords);
				switch (segment)
				{
					case PathIterator.SEG_MOVETO:
						p.moveTo(coords[0], coords[1]);
						break;

					case PathIterator.SEG_LINETO:
						p.lineTo(coords[0], coords[1]);
						break;

					case PathIterator.SEG_QUADTO:
						p.quadTo(coords[0], coords[1], coords[2], coords[3]);
						break;

					case PathIterator.SEG_CUBICTO:
						p.curveTo(coords[0], coords[1], coords[2], coords[3],
								coords[4], coords[5]);
						break;

					case PathIterator.SEG_CLOSE:
						p.closePath();
						break;
				}// end switch

				// move to the next point
				path.next();

			} // end while(!path.isDone())
	}
}

package oracle.sdovis.svg;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * Utility class for creating SVG from {@link Shape} objects.
 **/
public class ShapeConverter {
  /**
   * Returns true if the shape on which this method is called should be converted to SVG. A shape
   * should be converted to SVG if it has a width or a height not smaller than the pixel size.
   * 
   * @param shape Shape to check.
   * @param pixelSize the pixel size in model units.
   * @return <code>true</code> if the shape should be converted to SVG, <code>false</code> otherwise.
   **/
  public static boolean shouldConvertShape(final Shape shape, double pixelSize) {
    Rectangle2D bounds = shape.getBounds2D();

    if (bounds.getHeight() < pixelSize && bounds.getWidth() < pixelSize) {
      // shape too small.
      return false;
    }

    return true;
  }

  public static void appendEllipseString(final StringBuffer str, final Ellipse2D e, final Rectangle2D mfBounds, int tx, int ty, double sx, double sy) {

  }

  public static void appendEllipseString(final StringBuffer str, final Ellipse2D e) {
    // An exact equality test: a circle is written when width equals height, and any difference at
    // all takes the scaled branch.
    if (e.getWidth() == e.getHeight()) {
      str.append("<circle cx=\"" + SVGUtil.getDoubleString(e.getCenterX(), 2) + "\" cy=\""
          + SVGUtil.getDoubleString(e.getCenterY(), 2) + "\" r=\"" + SVGUtil.getDoubleString(e.getWidth() / 2.0, 2) + "\"/>");
    } else {
      // The SVG '<circle> element cannot represent ovals. We use a scale transformation to 
      // represent an oval as an ellipse.
      str.append("<g transform=\"scale(1," + e.getHeight() / e.getWidth() + ")\">");
      str.append("<circle cx=\"" + SVGUtil.getDoubleString(e.getCenterX(), 2) + "\" cy=\""
          + SVGUtil.getDoubleString(e.getCenterY() * e.getWidth() / e.getHeight(), 2) + "\" r=\"" + SVGUtil.getDoubleString(e.getWidth() / 2.0, 2) + "\"/>");
    }

    // Closes the group opened by the oval branch; this must use the same test as that branch, or
    // the markup is left unbalanced.
    if (e.getWidth() != e.getHeight()) {
      str.append("</g>");
    }
  }

  /**
   * Appends the points in this shape to the specified string buffer using the SVG path syntax.
   * <p>
   * 
   * @param str the string buffer to append the path to
   * @param s the graphic primitive for which to render SVG
   * @param formatNumbers if true, format points using SVGUtil.getDoubleString. Set to false to keep exact double
   *            values - larger file, but full precision.
   * @return true if the shape was closed, false otherwise.
   */
  public static boolean appendShapeString(final StringBuffer str, final Shape s, boolean formatNumbers) {
    // Ellipses are written as circle elements rather than as path data, and are reported as
    // closed.
    if (s instanceof Ellipse2D) {
      appendEllipseString(str, (Ellipse2D) s);
      return true;
    }

    // No transform is passed, so coordinates are written as stored in the shape.
    PathIterator pathIter = s.getPathIterator(null);
    double moveX = 500000;
    double moveY = 500000;
    String pointSep = " ";
    boolean shapeClosed = false;

    double[] coords = new double[6];
    while (!pathIter.isDone()) {
      int op = pathIter.currentSegment(coords);
      double x = coords[0], y = coords[1];
      String xS = (formatNumbers ? SVGUtil.getDoubleString(x) : x + "");
      String yS = (formatNumbers ? SVGUtil.getDoubleString(y) : y + "");

      switch (op) {
      case PathIterator.SEG_MOVETO:
        // The move-to point is remembered so that a later close can be written as an explicit line
        // back to it.
        str.append("M" + xS + "," + yS + pointSep);
        moveX = x;
        moveY = y;
        break;
      case PathIterator.SEG_LINETO:
        str.append("L" + xS + "," + yS + pointSep);
        break;
      case PathIterator.SEG_QUADTO:
        // coords[0..1] hold the first point of a curve; the remaining pairs follow in iterator
        // order and are written after it.
        str.append("Q" + xS + "," + yS + pointSep);
        str.append((formatNumbers ? SVGUtil.getDoubleString(coords[2]) : coords[2] + "")
            + ","
            + (formatNumbers ? SVGUtil.getDoubleString(coords[3]) : coords[3] + "")
            + pointSep);
        break;
      case PathIterator.SEG_CUBICTO:
        str.append("C" + xS + "," + yS + pointSep);
        str.append((formatNumbers ? SVGUtil.getDoubleString(coords[2]) : coords[2] + "")
            + ","
            + (formatNumbers ? SVGUtil.getDoubleString(coords[3]) : coords[3] + "")
            + pointSep);
        str.append((formatNumbers ? SVGUtil.getDoubleString(coords[4]) : coords[4] + "")
            + ","
            + (formatNumbers ? SVGUtil.getDoubleString(coords[5]) : coords[5] + "")
            + pointSep);
        break;
      case PathIterator.SEG_CLOSE:
        str.append("L" + (formatNumbers ? SVGUtil.getDoubleString(moveX) : moveX + "") + ","
            + (formatNumbers ? SVGUtil.getDoubleString(moveY) : moveY + "") + pointSep);
        shapeClosed = true;
        break;
      }
      pathIter.next();
    }

    return shapeClosed;
  }

  /**
   * Appends the points in this shape to the specified string buffer using the SVG path syntax. This method performs a
   * scale and translation operation on the shape coordinates before converting to SVG. This method can also perform
   * shape "compression", which removes small details and segments that are smaller than 'pixelSize'. The method also
   * performs clipping using a clipping 'rectangle'.
   * <p>
   * 
   * @param str the string buffer to append the path to
   * @param s the graphic primitive for which to render SVG
   * @param rectClip the clipping rectangle to use
   * @param scaleX X-scale to apply to shape coordinates
   * @param scaleY Y-scale to apply to shape coordinates
   * @param transX X-translation to apply to shape coordinates
   * @param transY Y-translation to apply to shape coordinates
   * @param pixelSize the pixel-size in model units, for compressing the shape geometry (removing details smaller than
   *          one pixel)
   * @return true if the shape was closed, false otherwise.
   */
  public static boolean appendShapeString(final StringBuffer str, final Shape s, final Rectangle2D rectClip, double scaleX,
      double scaleY, int transX, int transY, double pixelSize) {
    // Ellipses are handed to the overload taking bounds and transform, and are reported as closed
    // whatever it appends.
    if (s instanceof Ellipse2D) {
      appendEllipseString(str, (Ellipse2D) s, rectClip, transX, transY, scaleX, scaleY);
      return true;
    }

    // A shape below pixel size appends nothing but still reports true, so callers cannot tell it
    // apart from a closed shape.
    if (!shouldConvertShape(s, pixelSize)) {
      // Shape is too small to convert to SVG.
      return true;
    }

    PathIterator pathIter = s.getPathIterator(null);
    String pointSep = " ";
    boolean shapeClosed = false;

    // insPtStart marks where the current sub-path begins in str, so a sub-path later judged too
    // small can be removed with one delete; insPtEnd stays at the caller's length and is used only
    // to trim the final separator.
    int insPtStart = str.length(); // The string index of the insertion-point start position.
    int insPtEnd = str.length(); // The string index of the insertion-point end position.

    // With no clip window a fixed square of plus and minus 10000 serves as the window. The double
    // bounds are truncated to int, so a window from 0.7 to 99.6 clips to 0..99.
    int rectMaxX = (rectClip == null) ? 10000 : (int) rectClip.getMaxX();
    int rectMaxY = (rectClip == null) ? 10000 : (int) rectClip.getMaxY();
    int rectMinX = (rectClip == null) ? -10000 : (int) rectClip.getMinX();
    int rectMinY = (rectClip == null) ? -10000 : (int) rectClip.getMinY();

    double[] coords = new double[6];
    // 500000 serves as a "no point yet" value for every coordinate tracker; the first real point
    // replaces it before anything is written.
    double moveX = 500000;
    double moveY = 500000;
    double move0X = 500000;
    double move0Y = 500000;

    double prevX = 500000;
    double prevY = 500000;
    double currX = 500000;
    double currY = 500000;
    double prevX1 = 500000;
    double prevY1 = 500000;

    double prevXR = 500000;
    double prevYR = 500000;
    double currXR = 500000;
    double currYR = 500000;

    // Starting with SEG_CLOSE as the previous op means the first segment passes none of the skip
    // tests, which all need a matching or line-to previous op.
    int currOp = PathIterator.SEG_CLOSE;
    int prevOp = currOp;

    int numSegs = 0;

    int onMinX = 0;
    int onMaxX = 0;
    int onMinY = 0;
    int onMaxY = 0;
    int hasInsidePoint = 0;

    Point2D intPt;

    while (!pathIter.isDone()) {
      currOp = pathIter.currentSegment(coords);
      // Coordinates are scaled and translated first, then clamped to the clip window below;
      // xRaw/yRaw keep the unclamped values so the edge-crossing point can be computed from the
      // true segment.
      double x = coords[0] * scaleX + transX;
      double y = coords[1] * scaleY + transY;

      double xRaw = x;
      double yRaw = y;

      // Clamping pins an outside point onto the nearest window edge, so a path running outside is
      // drawn along the border rather than being cut apart.
      if (x > rectMaxX) {
        x = rectMaxX;
      } else if (x < rectMinX) {
        x = rectMinX;
      }

      if (y > rectMaxY) {
        y = rectMaxY;
      } else if (y < rectMinY) {
        y = rectMinY;
      }

      // Points are emitted one step late: currX/currY hold the previous segment's end point, and
      // x/y are the point just read. This test compares the two pending points, so a run of
      // same-type segments closer than pixelSize in both axes collapses to its last point.
      if ((prevX == currX && prevY == currY)
          || (Math.abs(prevX - currX) < pixelSize && Math.abs(prevY - currY) < pixelSize)) {
        // compress out contiguous equivalent points
        if (prevOp == currOp) {
          pathIter.next();
          currX = x;
          currY = y;
          prevXR = currXR;
          prevYR = currYR;
          currXR = xRaw;
          currYR = yRaw;
          continue;
        }
      }

      // Skip points that are continuing a line-segment in the same direction (cross-hair)
      // for example, the point C in a straight line segment A-B-C where A,B,C are all on a line parallel to the X or Y
      // axis.
      if (prevOp == PathIterator.SEG_LINETO && currOp == PathIterator.SEG_LINETO) {
        // The pending point lies on the same horizontal or vertical line as both its neighbours,
        // so it adds nothing to the drawn line and is dropped. Example: (0,5), (3,5), (8,5) keeps
        // only (0,5) and (8,5).
        if ((currX == x && prevX == currX) || (currY == y && prevY == currY)) {
          pathIter.next();
          currX = x;
          currY = y;
          prevXR = currXR;
          prevYR = currYR;
          currXR = xRaw;
          currYR = yRaw;
          continue;
        }
      }

      // Skip consecutive move-to's
      if (prevOp == PathIterator.SEG_MOVETO && currOp == prevOp) {
        pathIter.next();
        prevX = currX;
        prevY = currY;
        currX = x;
        currY = y;
        prevXR = currXR;
        prevYR = currYR;
        currXR = xRaw;
        currYR = yRaw;
        continue;
      }

      if (prevOp == PathIterator.SEG_LINETO) {
        // A line-to with an empty sub-path happens after a sub-path was deleted or at the very
        // start, so the pending point becomes a fresh move-to and the edge trackers are reset.
        if (str.length() == insPtStart) {
          // Nothing written for this sub-path yet: start it at the current point.
          str.append("M" + SVGUtil.getDoubleString(currX) + "," + SVGUtil.getDoubleString(currY) + pointSep);
          numSegs = 1;
          moveX = currX;
          moveY = currY;
          onMinX = onMaxX = onMinY = onMaxY = 0;
          hasInsidePoint = 0;
        } else if (currXR <= rectMaxX && currXR >= rectMinX && currYR <= rectMaxY && currYR >= rectMinY
            && (prevXR > rectMaxX || prevXR < rectMinX || prevYR > rectMaxY || prevYR < rectMinY)) {
          // The raw segment enters the clip window.
          ArrayList ints = SVGUtil.getIntersectionPoints(rectMinX, rectMinY, rectMaxX, rectMaxY, prevXR, prevYR, currXR, currYR, true);

          if (ints != null && ints.size() > 0) {
            intPt = (Point2D) ints.get(0);
            str.append("L" + SVGUtil.getDoubleString(intPt.getX()) + ","
                + SVGUtil.getDoubleString(intPt.getY()) + pointSep);
            numSegs++;
            str.append("L" + SVGUtil.getDoubleString(currX) + "," + SVGUtil.getDoubleString(currY) + pointSep);
            numSegs++;
          } else {
            str.append("L" + SVGUtil.getDoubleString(currX) + "," + SVGUtil.getDoubleString(currY) + pointSep);
            numSegs++;
          }
        } else if (prevXR <= rectMaxX && prevXR >= rectMinX && prevYR <= rectMaxY && prevYR >= rectMinY
            && (currXR > rectMaxX || currXR < rectMinX || currYR > rectMaxY || currYR < rectMinY)) {
          // The raw segment leaves the clip window.
          ArrayList ints = SVGUtil.getIntersectionPoints(rectMinX, rectMinY, rectMaxX, rectMaxY, prevXR, prevYR, currXR, currYR, true);

          if (ints != null && ints.size() > 0) {
            intPt = (Point2D) ints.get(0);
            str.append("L" + SVGUtil.getDoubleString(intPt.getX()) + ","
                + SVGUtil.getDoubleString(intPt.getY()) + pointSep);
            numSegs++;
            str.append("L" + SVGUtil.getDoubleString(currX) + "," + SVGUtil.getDoubleString(currY) + pointSep);
            numSegs++;
          } else {
            str.append("L" + SVGUtil.getDoubleString(currX) + "," + SVGUtil.getDoubleString(currY) + pointSep);
            numSegs++;
          }
        } else if ((prevXR > rectMaxX && currXR > rectMaxX)
            || (prevXR < rectMinX && currXR < rectMinX)
            || (prevYR > rectMaxY && currYR > rectMaxY)
            || (prevYR < rectMinY && currYR < rectMinY)) {
          // both raw points are outside the clip window on the same side.
          str.append("L" + SVGUtil.getDoubleString(currX) + "," + SVGUtil.getDoubleString(currY) + pointSep);
          numSegs++;
        } else {
          // The remaining case: both ends are outside but on different sides, so the segment may
          // cut across the window at two points, graze it at one, or miss it.
          ArrayList ints = SVGUtil.getIntersectionPoints(rectMinX, rectMinY, rectMaxX, rectMaxY, prevXR, prevYR, currXR, currYR, false);

          if (ints != null && ints.size() == 2) {
            intPt = (Point2D) ints.get(0);
            str.append("L" + SVGUtil.getDoubleString(intPt.getX()) + ","
                + SVGUtil.getDoubleString(intPt.getY()) + pointSep);
            numSegs++;

            intPt = (Point2D) ints.get(1);
            str.append("L" + SVGUtil.getDoubleString(intPt.getX()) + ","
                + SVGUtil.getDoubleString(intPt.getY()) + pointSep);
            numSegs++;

            str.append("L" + SVGUtil.getDoubleString(currX) + "," + SVGUtil.getDoubleString(currY) + pointSep);
            numSegs++;

          } else if (ints != null && ints.size() == 1) {
            intPt = (Point2D) ints.get(0);
            str.append("L" + SVGUtil.getDoubleString(intPt.getX()) + ","
                + SVGUtil.getDoubleString(intPt.getY()) + pointSep);
            numSegs++;
            str.append("L" + SVGUtil.getDoubleString(currX) + "," + SVGUtil.getDoubleString(currY) + pointSep);
            numSegs++;
          } else {
            str.append("L" + SVGUtil.getDoubleString(currX) + "," + SVGUtil.getDoubleString(currY) + pointSep);
            numSegs++;
          }
        }
      } else if (prevOp == PathIterator.SEG_MOVETO) {
        // Drop a previous sub-path of at most two points, but keep a two-point one with an end point
        // strictly inside the clip window.
        if (str.length() > insPtStart) {
          // A sub-path with at most two written points is deleted when it has been marked as
          // having an inside point, unless it has exactly two points and at least one of its ends
          // lies strictly inside the window.
          if (hasInsidePoint != 0 && numSegs <= 2
              && (numSegs != 2 || (!(moveX < rectMaxX && moveX > rectMinX && moveY < rectMaxY && moveY > rectMinY) && !(currX < rectMaxX && currX > rectMinX && currY < rectMaxY && currY > rectMinY)))) {
            str.delete(insPtStart, str.length());
          }
        }

        // Each move-to starts a new sub-path; insPtStart moves here so a later delete removes only
        // this sub-path.
        insPtStart = str.length(); // on a new segment now
        str.append("M" + SVGUtil.getDoubleString(currX) + "," + SVGUtil.getDoubleString(currY) + pointSep);

        numSegs = 1;
        moveX = currX;
        moveY = currY;
        hasInsidePoint = 0;
        onMinX = onMaxX = onMinY = onMaxY = 0;
      }

      // handle code to skip lines or moveTo's when we're on an edge.
      if ((currX < rectMaxX && currX > rectMinX) && (currY < rectMaxY && currY > rectMinY)) {
        // Inside.
        hasInsidePoint = 1;
      } else if (currX < 500000 && hasInsidePoint == 0) {
        if (onMinX != 0 || onMaxX != 0 || onMaxY != 0 || onMinY != 0) {
          if (onMaxX != 0) {
            // Still on the same vertical border; moving away from a horizontal border along it
            // clears that flag.
            if (currX == rectMaxX) { // Match
              if (onMinY != 0 && currY > rectMinY) { // Match
                onMinY = 0;
              } else if (onMaxY != 0 && currY < rectMaxY) { // Match
                onMaxY = 0;
              }
            } else if ((onMinY != 0 && currY == rectMinY) || onMaxY != 0 && currY == rectMaxY) {
              onMaxX = 0;
            } else {
              hasInsidePoint = 1;
            }
          } else if (onMinX != 0) {
            if (currX == rectMinX) { // Match
              if (onMinY != 0 && currY > rectMinY) { // Match
                onMinY = 0;
              } else if (onMaxY != 0 && currY < rectMaxY) { // Match
                onMaxY = 0;
              }
            } else if ((onMinY != 0 && currY == rectMinY) || onMaxY != 0 && currY == rectMaxY) {
              onMinX = 0;
            } else {
              hasInsidePoint = 1;
            }
          } else if (onMinY != 0 && currY > rectMinY) {
            hasInsidePoint = 1;
          } else if (onMaxY != 0 && currY < rectMaxY) {
            hasInsidePoint = 1;
          }
        } else {
          // First border point of the sub-path: note which edges it sits on. A corner point sets
          // one X flag and one Y flag.
          if (currX == rectMaxX) {
            onMaxX = 1;
          } else if (currX == rectMinX) {
            onMinX = 1;
          }
          if (currY == rectMaxY) {
            onMaxY = 1;
          } else if (currY == rectMinY) {
            onMinY = 1;
          }
        }
      }

      prevX = currX;
      prevY = currY;
      currX = x;
      currY = y;

      prevXR = currXR;
      prevYR = currYR;
      currXR = xRaw;
      currYR = yRaw;

      // Line-to and move-to write nothing here because they are emitted when the next segment is
      // processed. Curves are written at once; their later points are scaled and translated but not
      // clipped.
      switch (currOp) {
      case PathIterator.SEG_MOVETO:
        break;
      case PathIterator.SEG_LINETO:
        break;
      case PathIterator.SEG_QUADTO:
        str.append("Q" + SVGUtil.getDoubleString(currX) + "," + SVGUtil.getDoubleString(currY) + pointSep);
        str.append(SVGUtil.getDoubleString(coords[2] * scaleX + transX) + "," + SVGUtil.getDoubleString(coords[3] * scaleY + transY) + pointSep);
        break;

      case PathIterator.SEG_CUBICTO:
        str.append("C" + SVGUtil.getDoubleString(currX) + "," + SVGUtil.getDoubleString(currY) + pointSep);
        str.append(SVGUtil.getDoubleString(coords[2] * scaleX + transX) + "," + SVGUtil.getDoubleString(coords[3] * scaleY + transY) + pointSep);
        str.append(SVGUtil.getDoubleString(coords[4] * scaleX + transX) + "," + SVGUtil.getDoubleString(coords[5] * scaleY + transY) + pointSep);
        break;

      // A close becomes an explicit line back to the sub-path's start point, using the clamped
      // start coordinates.
      case PathIterator.SEG_CLOSE:
        str.append("L" + SVGUtil.getDoubleString(moveX) + "," + SVGUtil.getDoubleString(moveY) + pointSep);
        shapeClosed = true;
        break;
      }

      prevOp = currOp;
      pathIter.next();
    }

    // After the loop the last point read is still pending in currX/currY, because each point is
    // written only when the next segment arrives; a path ending in a line-to needs this final
    // append or its last vertex is lost.
    if (currOp == PathIterator.SEG_LINETO) {
      if (str.length() > insPtStart) {
        str.append("L" + SVGUtil.getDoubleString(currX) + "," + SVGUtil.getDoubleString(currY) + pointSep);
        numSegs++;
      }
    }

    // The same deletion rule as at a move-to, applied to the last sub-path, which no later move-to
    // will check.
    if (str.length() > insPtStart
        && hasInsidePoint != 0
        && (numSegs <= 2)
        && (numSegs != 2 || (!(moveX < rectMaxX && moveX > rectMinX && moveY < rectMaxY && moveY > rectMinY) && !(currX < rectMaxX
            && currX > rectMinX && currY < rectMaxY && currY > rectMinY))) // Do not remove points inside
    ) {
      str.delete(insPtStart, str.length());
    }

    // Every point is followed by a space separator; the trailing one is removed only if this call
    // appended something.
    if (str.length() > insPtEnd) {
      // last character is the end space. Remove it.
      str.delete(str.length() - 1, str.length());
    }

    return shapeClosed;
  }

  /**
   * Appends the line-strings in this shape to the specified string buffer using the SVG path syntax. This method
   * performs a scale and translation operation on the shape coordinates before converting to SVG. This method can also
   * perform shape "compression", which removes small details and segments that are smaller than 'pixelSize'. The method
   * also performs clipping using a clipping 'rectangle', and returns the max-segment. This is useful for then adding an
   * SVG 'text' element in the largest segment.
   * <p>
   * 
   * @param str the string buffer to append the path to
   * @param shp the graphic primitive for which to render SVG
   * @param clipRect the clipping rectangle to use
   * @param xScale X-scale to apply to shape coordinates
   * @param yScale Y-scale to apply to shape coordinates
   * @param xTrans X-translation to apply to shape coordinates
   * @param yTrans Y-translation to apply to shape coordinates
   * @param pixelSize the pixel-size in model units, for compressing the shape geometry (removing details smaller than
   *          one pixel)
   * @return the maximum line segment, or null if the shape is too small to convert.
   */
  public static MaxLineSegment appendLineString(final StringBuffer str, final Shape shp, final Rectangle2D clipRect,
      double xScale, double yScale, int xTrans, int yTrans, double pixelSize) {
    // Returns null only for a shape below pixel size; every other path returns a segment object,
    // even if nothing was appended.
    if (!shouldConvertShape(shp, pixelSize)) {
      // Shape is too small to convert to SVG.
      return null;
    }

    PathIterator pathIter = shp.getPathIterator(null);
    String pointSep = " ";

    int insPtStart = str.length(); // The string index of the insertion-point start position.
    int insPtEnd = str.length(); // The string index of the insertion-point end position.

    // Unlike appendShapeString, clipRect must not be null here; its bounds are used directly and
    // truncated to int.
    int rectMaxX = (int) clipRect.getMaxX();
    int rectMaxY = (int) clipRect.getMaxY();
    int rectMinX = (int) clipRect.getMinX();
    int rectMinY = (int) clipRect.getMinY();

    double[] coords = new double[6];
    double moveX = 500000;
    double moveY = 500000;
    double move0X = 500000;
    double move0Y = 500000;

    double prevX = 500000;
    double prevY = 500000;
    double currX = 500000;
    double currY = 500000;

    // Used to find the maximum segment.
    double maxSegLen = 0;
    double maxLineLen = 0;

    double maxSegSPathFraction = 0;
    double prevSPathLen = 0;
    double currSPathLen = 0;

    // currSegPts collects the points of the piece being built; when a piece ends it is copied into
    // maxSegPts only if it is strictly longer, so on a tie the earlier piece is kept.
    ArrayList maxSegPts = new ArrayList(200);
    ArrayList currSegPts = new ArrayList(200);

    int currOp = PathIterator.SEG_CLOSE;
    int prevOp = currOp;

    int numSegs = 0;

    int onMinX = 0;
    int onMaxX = 0;
    int onMinY = 0;
    int onMaxY = 0;
    int hasInsidePoint = 0;

    Point2D intPt;
    ArrayList ints;

    while (!pathIter.isDone()) {
      // Unlike appendShapeString, points are not clamped here; segments are cut at the window edge
      // through getIntersectionPoints instead.
      currOp = pathIter.currentSegment(coords);
      double x = coords[0] * xScale + xTrans;
      double y = coords[1] * yScale + yTrans;

      if ((prevX == currX && prevY == currY)
          || (Math.abs(prevX - currX) < pixelSize && Math.abs(prevY - currY) < pixelSize)) {
        // compress out contiguous equivalent points
        if (prevOp == currOp) {
          pathIter.next();
          currX = x;
          currY = y;
          continue;
        }
      }

      // Skip points that are continuing a line-segment in the same direction (cross-hair)
      // for example, the point C in a straight line segment A-B-C where A,B,C are all on a line parallel to the X or Y
      // axis.
      if (prevOp == PathIterator.SEG_LINETO && currOp == PathIterator.SEG_LINETO) {
        if ((currX == x && prevX == currX) || (currY == y && prevY == currY)) {
          pathIter.next();
          currX = x;
          currY = y;
          continue;
        }
      }

      // Skip consecutive move-to's
      if (prevOp == PathIterator.SEG_MOVETO && currOp == prevOp) {
        pathIter.next();
        prevX = currX;
        prevY = currY;
        currX = x;
        currY = y;
        continue;
      }

      if (prevOp == PathIterator.SEG_LINETO) {
        if (str.length() == insPtStart) {
          // Nothing written for this sub-path yet: start a new one.
          if (currX <= rectMaxX && currX >= rectMinX && currY <= rectMaxY && currY >= rectMinY) {
            ints = SVGUtil.getIntersectionPoints(rectMinX, rectMinY, rectMaxX, rectMaxY, prevX, prevY, currX, currY, true);

            if (ints != null && ints.size() > 0) {
              intPt = (Point2D) ints.get(0);
              if (currSegPts.size() > 0) {
                // Do final check. Add the last segment to the max segPts if
                // it's the longest.
                if (currSPathLen > maxSegLen) {
                  maxSegSPathFraction = prevSPathLen;
                  maxSegLen = currSPathLen;
                  maxSegPts.clear();
                  maxSegPts.addAll(currSegPts);
                }
                currSegPts.clear();
              }

              str.append("M" + SVGUtil.getDoubleString(intPt.getX()) + "," + SVGUtil.getDoubleString(intPt.getY()) + pointSep);
              currSegPts.add(new Point2D.Double(intPt.getX(), intPt.getY()));
              numSegs = 1;

              str.append("L" + SVGUtil.getDoubleString(currX) + "," + SVGUtil.getDoubleString(currY) + pointSep);
              currSegPts.add(new Point2D.Double(currX, currY));
              numSegs++;
              currSPathLen = Math.sqrt((currX - intPt.getX()) * (currX - intPt.getX()) + (currY - intPt.getY()) * (currY - intPt.getY()));

              prevSPathLen = maxLineLen;
              maxLineLen += currSPathLen;

            } else {
              if (currSegPts.size() > 0) {
                // Do final check. Add the last segment to the max segPts if
                // it's the longest.
                if (currSPathLen > maxSegLen) {
                  maxSegSPathFraction = prevSPathLen;
                  maxSegLen = currSPathLen;
                  maxSegPts.clear();
                  maxSegPts.addAll(currSegPts);
                }
                currSegPts.clear();
              }

              str.append("M" + SVGUtil.getDoubleString(currX) + "," + SVGUtil.getDoubleString(currY) + pointSep);
              numSegs = 1;
              currSegPts.add(new Point2D.Double(currX, currY));
              hasInsidePoint = 0;
              moveX = currX;
              moveY = currY;
              currSPathLen = 0;

              prevSPathLen = maxLineLen;
            }
            onMinX = onMaxX = onMinY = onMaxY = 0;
            hasInsidePoint = 0;
          } else {
            // Both ends are outside. Only a segment that crosses the window at two points is
            // written, as a new piece from entry to exit; otherwise insPtStart is moved so the
            // next segment also starts a new sub-path.
            ints = SVGUtil.getIntersectionPoints(rectMinX, rectMinY, rectMaxX, rectMaxY, prevX, prevY, currX, currY, true);

            if (ints != null && ints.size() == 2) {
              intPt = (Point2D) ints.get(0);
              Point2D iPt1 = (Point2D) ints.get(1);

              if (currSegPts.size() > 0) {
                // Do final check. Add the last segment to the max segPts if
                // it's the longest.
                if (currSPathLen > maxSegLen) {
                  maxSegSPathFraction = prevSPathLen;
                  maxSegLen = currSPathLen;
                  maxSegPts.clear();
                  maxSegPts.addAll(currSegPts);
                }
                currSegPts.clear();
              }

              str.append("M" + SVGUtil.getDoubleString(intPt.getX()) + "," + SVGUtil.getDoubleString(intPt.getY()) + pointSep);
              currSegPts.add(new Point2D.Double(intPt.getX(), intPt.getY()));
              numSegs = 1;
              str.append("L" + SVGUtil.getDoubleString(iPt1.getX()) + "," + SVGUtil.getDoubleString(iPt1.getY()) + pointSep);
              currSegPts.add(new Point2D.Double(iPt1.getX(), iPt1.getY()));
              numSegs++;

              currSPathLen = Math.sqrt((iPt1.getX() - intPt.getX()) * (iPt1.getX() - intPt.getX()) + (iPt1.getY() - intPt.getY()) * (iPt1.getY() - intPt.getY()));

              prevSPathLen = maxLineLen;
              maxLineLen += currSPathLen;
            } else {
              insPtStart = str.length(); // skip the move, and start new line-segment.
            }
          }
        } else if (currX <= rectMaxX && currX >= rectMinX && currY <= rectMaxY && currY >= rectMinY) {
          // current point inside clip window.
          str.append("L" + SVGUtil.getDoubleString(currX) + "," + SVGUtil.getDoubleString(currY) + pointSep);
          currSegPts.add(new Point2D.Double(currX, currY));
          numSegs++;
          double segLen = Math.sqrt((currX - prevX) * (currX - prevX) + (currY - prevY) * (currY - prevY));
          currSPathLen += segLen;
          maxLineLen += segLen;
        } else {
          ints = SVGUtil.getIntersectionPoints(rectMinX, rectMinY, rectMaxX, rectMaxY, prevX, prevY, currX, currY, true);

          // One crossing means the line leaves the window, so the piece ends at the exit point and
          // is checked against the longest so far.
          if (ints != null && ints.size() == 1) {
            intPt = (Point2D) ints.get(0);
            str.append("L" + SVGUtil.getDoubleString(intPt.getX()) + "," + SVGUtil.getDoubleString(intPt.getY()) + pointSep);
            currSegPts.add(new Point2D.Double(intPt.getX(), intPt.getY()));
            numSegs++;
            double segLen = Math.sqrt((intPt.getX() - prevX) * (intPt.getX() - prevX) + (intPt.getY() - prevY) * (intPt.getY() - prevY));
            currSPathLen += segLen;
            maxLineLen += segLen;

            // Do final check. Add the last segment to the max segPts if it's
            // the longest.
            if (currSPathLen > maxSegLen) {
              maxSegSPathFraction = prevSPathLen;
              maxSegLen = currSPathLen;
              maxSegPts.clear();
              maxSegPts.addAll(currSegPts);
            }
          } else if (ints != null && ints.size() == 2) {
            intPt = (Point2D) ints.get(0);
            Point2D iPt1 = (Point2D) ints.get(1);

            if (currSegPts.size() > 0) {
              // Do final check. Add the last segment to the max segPts if
              // it's the longest.
              if (currSPathLen > maxSegLen) {
                maxSegSPathFraction = prevSPathLen;
                maxSegLen = currSPathLen;
                maxSegPts.clear();
                maxSegPts.addAll(currSegPts);
              }
              currSegPts.clear();
            }

            str.append("M" + SVGUtil.getDoubleString(intPt.getX()) + "," + SVGUtil.getDoubleString(intPt.getY()) + pointSep);
            currSegPts.add(new Point2D.Double(intPt.getX(), intPt.getY()));
            numSegs = 1;
            str.append("L" + SVGUtil.getDoubleString(iPt1.getX()) + "," + SVGUtil.getDoubleString(iPt1.getY()) + pointSep);
            currSegPts.add(new Point2D.Double(iPt1.getX(), iPt1.getY()));
            numSegs++;

            currSPathLen = Math.sqrt((iPt1.getX() - intPt.getX()) * (iPt1.getX() - intPt.getX()) + (iPt1.getY() - intPt.getY()) * (iPt1.getY() - intPt.getY()));

            prevSPathLen = maxLineLen;
            maxLineLen += currSPathLen;

            if (currSPathLen > maxSegLen) {
              maxSegSPathFraction = prevSPathLen;
              maxSegLen = currSPathLen;
              maxSegPts.clear();
              maxSegPts.addAll(currSegPts);
            }
          } else {
            insPtStart = str.length(); // skip the move, and start new line-segment.
          }
        }
      } else if (prevOp == PathIterator.SEG_MOVETO) {
        // Drop a previous single-point sub-path unless it lies strictly inside the clip window.
        if (str.length() > insPtStart) {
          // Only a sub-path with one written point, that is a lone move-to, is removed, and only
          // when neither its start nor the pending point lies strictly inside the window.
          if ((hasInsidePoint != 0) && numSegs <= 1
              && (numSegs != 1 || (!(moveX < rectMaxX && moveX > rectMinX && moveY < rectMaxY && moveY > rectMinY) && !(currX < rectMaxX && currX > rectMinX && currY < rectMaxY && currY > rectMinY)))) {
            str.delete(insPtStart, str.length());
          }
        }

        moveX = currX;
        moveY = currY;
        insPtStart = str.length(); // on a new segment now
        // A move-to outside the window writes nothing; the sub-path then starts at the first entry
        // crossing found by a later line-to.
        if (currX <= rectMaxX && currX >= rectMinX && currY <= rectMaxY && currY >= rectMinY) {
          if (currSegPts.size() > 0) {
            // do final check. Add the last segment to the max segPts if it's longest.
            if (currSPathLen > maxSegLen) {
              maxSegSPathFraction = prevSPathLen;
              maxSegLen = currSPathLen;
              maxSegPts.clear();
              maxSegPts.addAll(currSegPts);
            }
            currSegPts.clear();
          }

          str.append("M" + SVGUtil.getDoubleString(currX) + "," + SVGUtil.getDoubleString(currY) + pointSep);
          currSegPts.add(new Point2D.Double(currX, currY));
          numSegs = 1;
          currSPathLen = 0;

          prevSPathLen = maxLineLen;

          onMinX = onMaxX = onMinY = onMaxY = 0;
          hasInsidePoint = 0;
        }
      }

      // handle code to skip lines or moveTo's when we're on an edge.
      if (currX <= rectMaxX && currX >= rectMinX && currY <= rectMaxY && currY >= rectMinY) {
        // Inside.
        hasInsidePoint = 1;
      } else if (currX < 500000 && hasInsidePoint == 0) {
        if (onMinX != 0 || onMaxX != 0 || onMaxY != 0 || onMinY != 0) {
          if (onMaxX != 0) {
            if (currX > rectMaxX) {
              if (onMinY != 0 && currY > rectMinY) {
                onMinY = 0;
              } else if (onMaxY != 0 && currY < rectMaxY) {
                onMaxY = 0;
              }
            } else if ((onMinY != 0 && currY < rectMinY) || onMaxY != 0 && currY > rectMaxY) {
              onMaxX = 0;
            } else {
              hasInsidePoint = 1;
            }
          } else if (onMinX != 0) {
            if (currX < rectMinX) {
              if (onMinY != 0 && currY > rectMinY) {
                onMinY = 0;
              } else if (onMaxY != 0 && currY < rectMaxY) {
                onMaxY = 0;
              }
            } else if ((onMinY != 0 && currY < rectMinY) || onMaxY != 0 && currY > rectMaxY) {
              onMinX = 0;
            } else {
              hasInsidePoint = 1;
            }
          } else if (onMinY != 0 && currY > rectMinY) {
            hasInsidePoint = 1;
          } else if (onMaxY != 0 && currY < rectMaxY) {
            hasInsidePoint = 1;

          }
        } else {
          if (currX > rectMaxX) {
            onMaxX = 1;
          } else if (currX < rectMinX) {
            onMinX = 1;
          }
          if (currY > rectMaxY) {
            onMaxY = 1;
          } else if (currY < rectMinY) {
            onMinY = 1;
          }
        }
      }

      prevX = currX;
      prevY = currY;
      currX = x;
      currY = y;

      switch (currOp) {
      case PathIterator.SEG_MOVETO:
        break;
      case PathIterator.SEG_LINETO:
        break;
      case PathIterator.SEG_QUADTO:
        str.append("Q" + SVGUtil.getDoubleString(currX) + "," + SVGUtil.getDoubleString(currY) + pointSep);
        str.append(SVGUtil.getDoubleString(coords[2] * xScale + xTrans) + "," + SVGUtil.getDoubleString(coords[3] * yScale + yTrans) + pointSep);
        break;

      case PathIterator.SEG_CUBICTO:
        str.append("C" + SVGUtil.getDoubleString(currX) + "," + SVGUtil.getDoubleString(currY) + pointSep);
        str.append(SVGUtil.getDoubleString(coords[2] * xScale + xTrans) + "," + SVGUtil.getDoubleString(coords[3] * yScale + yTrans) + pointSep);
        str.append(SVGUtil.getDoubleString(coords[4] * xScale + xTrans) + "," + SVGUtil.getDoubleString(coords[5] * yScale + yTrans) + pointSep);
        break;

      case PathIterator.SEG_CLOSE:
        // A close is clipped as a line from the last point back to the sub-path start, and counted
        // toward the piece lengths.
        ints = SVGUtil.getIntersectionPoints(rectMinX, rectMinY, rectMaxX, rectMaxY, prevX, prevY, moveX, moveY, true);

        if (ints != null && ints.size() == 1) {
          intPt = (Point2D) ints.get(0);
          str.append("L" + SVGUtil.getDoubleString(intPt.getX()) + "," + SVGUtil.getDoubleString(intPt.getY()) + pointSep);
          numSegs++;
          currSegPts.add(new Point2D.Double(intPt.getX(), intPt.getY()));
          double segLen = Math.sqrt((intPt.getX() - prevX) * (intPt.getX() - prevX) + (intPt.getY() - prevY) * (intPt.getY() - prevY));
          currSPathLen += segLen;
          maxLineLen += segLen;

          // Do final check. Add the last segment to the max segPts if it's
          // the longest.
          if (currSPathLen > maxSegLen) {
            maxSegSPathFraction = prevSPathLen;
            maxSegLen = currSPathLen;
            maxSegPts.clear();
            maxSegPts.addAll(currSegPts);
          }
        } else if (ints != null && ints.size() == 2) {
          intPt = (Point2D) ints.get(0);
          Point2D iPt1 = (Point2D) ints.get(1);
          if (currSegPts.size() > 0) {
            // Do final check. Add the last segment to the max segPts if
            // it's the longest.
            if (currSPathLen > maxSegLen) {
              maxSegSPathFraction = prevSPathLen;
              maxSegLen = currSPathLen;
              maxSegPts.clear();
              maxSegPts.addAll(currSegPts);
            }
            currSegPts.clear();
          }

          str.append("M" + SVGUtil.getDoubleString(intPt.getX()) + "," + SVGUtil.getDoubleString(intPt.getY()) + pointSep);
          currSegPts.add(new Point2D.Double(intPt.getX(), intPt.getY()));
          numSegs = 1;
          str.append("L" + SVGUtil.getDoubleString(iPt1.getX()) + "," + SVGUtil.getDoubleString(iPt1.getY()) + pointSep);
          currSegPts.add(new Point2D.Double(iPt1.getX(), iPt1.getY()));
          numSegs++;

          currSPathLen = Math.sqrt((iPt1.getX() - intPt.getX()) * (iPt1.getX() - intPt.getX()) + (iPt1.getY() - intPt.getY()) * (iPt1.getY() - intPt.getY()));

          prevSPathLen = maxLineLen;
          maxLineLen += currSPathLen;

          if (currSPathLen > maxSegLen) {
            maxSegSPathFraction = prevSPathLen;
            maxSegLen = currSPathLen;
            maxSegPts.clear();
            maxSegPts.addAll(currSegPts);
          }
        }
        break;
      }

      prevOp = currOp;
      pathIter.next();
    }

    // Finishes the last line segment, which the loop leaves pending, with the same inside, exit
    // and cross cases as inside the loop.
    if (currOp == PathIterator.SEG_LINETO) {
      if (str.length() > insPtStart) {
        if (currX <= rectMaxX && currX >= rectMinX && currY <= rectMaxY && currY >= rectMinY) {
          str.append("L" + SVGUtil.getDoubleString(currX) + "," + SVGUtil.getDoubleString(currY) + pointSep);
          currSegPts.add(new Point2D.Double(currX, currY));
          numSegs++;
          double segLen = Math.sqrt((currX - prevX) * (currX - prevX) + (currY - prevY) * (currY - prevY));
          currSPathLen += segLen;
          maxLineLen += segLen;

          // do final check. Add the last segment to the max segPts if it's
          // longest.
          if (currSPathLen > maxSegLen) {
            maxSegSPathFraction = prevSPathLen;
            maxSegLen = currSPathLen;
            maxSegPts.clear();
            maxSegPts.addAll(currSegPts);
          }
        } else {
          ints = SVGUtil.getIntersectionPoints(rectMinX, rectMinY, rectMaxX, rectMaxY, prevX, prevY, currX, currY, true);

          if (ints != null && ints.size() == 1) {
            intPt = (Point2D) ints.get(0);
            str.append("L" + SVGUtil.getDoubleString(intPt.getX()) + "," + SVGUtil.getDoubleString(intPt.getY()) + pointSep);
            currSegPts.add(new Point2D.Double(intPt.getX(), intPt.getY()));
            numSegs++;
            double segLen = Math.sqrt((intPt.getX() - prevX) * (intPt.getX() - prevX) + (intPt.getY() - prevY) * (intPt.getY() - prevY));
            currSPathLen += segLen;
            maxLineLen += segLen;

            // Do final check. Add the last segment to the max segPts if it's
            // the longest.
            if (currSPathLen > maxSegLen) {
              maxSegSPathFraction = prevSPathLen;
              maxSegLen = currSPathLen;
              maxSegPts.clear();
              maxSegPts.addAll(currSegPts);
            }
          } else if (ints != null && ints.size() == 2) {
            intPt = (Point2D) ints.get(0);
            Point2D iPt1 = (Point2D) ints.get(1);

            if (currSegPts.size() > 0) {
              // Do final check. Add the last segment to the max segPts if
              // it's the longest.
              if (currSPathLen > maxSegLen) {
                maxSegSPathFraction = prevSPathLen;
                maxSegLen = currSPathLen;
                maxSegPts.clear();
                maxSegPts.addAll(currSegPts);
              }
              currSegPts.clear();
            }

            str.append("M" + SVGUtil.getDoubleString(intPt.getX()) + "," + SVGUtil.getDoubleString(intPt.getY()) + pointSep);
            currSegPts.add(new Point2D.Double(intPt.getX(), intPt.getY()));
            numSegs = 1;
            str.append("L" + SVGUtil.getDoubleString(iPt1.getX()) + "," + SVGUtil.getDoubleString(iPt1.getY()) + pointSep);
            currSegPts.add(new Point2D.Double(iPt1.getX(), iPt1.getY()));
            numSegs++;

            currSPathLen = Math.sqrt((iPt1.getX() - intPt.getX()) * (iPt1.getX() - intPt.getX()) + (iPt1.getY() - intPt.getY()) * (iPt1.getY() - intPt.getY()));

            prevSPathLen = maxLineLen;
            maxLineLen += currSPathLen;

            if (currSPathLen > maxSegLen) {
              maxSegSPathFraction = prevSPathLen;
              maxSegLen = currSPathLen;
              maxSegPts.clear();
              maxSegPts.addAll(currSegPts);
            }
          }
        }
      } else {
        // last point inside clip window. no previous point.
        if (currX <= rectMaxX && currX >= rectMinX && currY <= rectMaxY && currY >= rectMinY) {
          ints = SVGUtil.getIntersectionPoints(rectMinX, rectMinY, rectMaxX, rectMaxY, prevX, prevY, currX, currY, true);

          if (ints != null && ints.size() > 0) {
            intPt = (Point2D) ints.get(0);

            if (currSegPts.size() > 0) {
              // Do final check. Add the last segment to the max segPts if it's
              // longest.
              if (currSPathLen > maxSegLen) {
                maxSegSPathFraction = prevSPathLen;
                maxSegLen = currSPathLen;
                maxSegPts.clear();
                maxSegPts.addAll(currSegPts);
              }
              currSegPts.clear();
            }

            str.append("M" + SVGUtil.getDoubleString(intPt.getX()) + "," + SVGUtil.getDoubleString(intPt.getY()) + pointSep);
            currSegPts.add(new Point2D.Double(intPt.getX(), intPt.getY()));
            numSegs = 1;
            str.append("L" + SVGUtil.getDoubleString(currX) + "," + SVGUtil.getDoubleString(currY) + pointSep);
            currSegPts.add(new Point2D.Double(currX, currY));
            numSegs++;

            currSPathLen = Math.sqrt((currX - intPt.getX()) * (currX - intPt.getX()) + (currY - intPt.getY()) * (currY - intPt.getY()));

            prevSPathLen = maxLineLen;
            maxLineLen += currSPathLen;

            if (currSPathLen > maxSegLen) {
              maxSegSPathFraction = prevSPathLen;
              maxSegLen = currSPathLen;
              maxSegPts.clear();
              maxSegPts.addAll(currSegPts);
            }
          }
        } else {
          ints = SVGUtil.getIntersectionPoints(rectMinX, rectMinY, rectMaxX, rectMaxY, prevX, prevY, currX, currY, true);
          if (ints != null) {
            if (currSegPts.size() > 0) {
              // Do final check. Add the last segment to the max segPts if it's
              // longest.
              if (currSPathLen > maxSegLen) {
                maxSegSPathFraction = prevSPathLen;
                maxSegLen = currSPathLen;
                maxSegPts.clear();
                maxSegPts.addAll(currSegPts);
              }
              currSegPts.clear();
            }

            if (ints.size() == 1) {
              intPt = (Point2D) ints.get(0);
              str.append("M" + SVGUtil.getDoubleString(prevX) + "," + SVGUtil.getDoubleString(prevY) + pointSep);
              currSegPts.add(new Point2D.Double(prevX, prevY));
              numSegs = 1;
              str.append("L" + SVGUtil.getDoubleString(intPt.getX()) + "," + SVGUtil.getDoubleString(intPt.getY()) + pointSep);
              currSegPts.add(new Point2D.Double(intPt.getX(), intPt.getY()));
              numSegs++;

              // The length is measured from the crossing to the final point, not to the previous
              // point that begins this piece.
              currSPathLen = Math.sqrt((currX - intPt.getX()) * (currX - intPt.getX()) + (currY - intPt.getY()) * (currY - intPt.getY()));
            } else if (ints.size() == 2) {
              intPt = (Point2D) ints.get(0);
              Point2D iPt1 = (Point2D) ints.get(1);
              str.append("M" + SVGUtil.getDoubleString(intPt.getX()) + "," + SVGUtil.getDoubleString(intPt.getY()) + pointSep);
              currSegPts.add(new Point2D.Double(intPt.getX(), intPt.getY()));
              numSegs = 1;
              str.append("L" + SVGUtil.getDoubleString(iPt1.getX()) + "," + SVGUtil.getDoubleString(iPt1.getY()) + pointSep);
              currSegPts.add(new Point2D.Double(iPt1.getX(), iPt1.getY()));
              numSegs++;

              currSPathLen = Math.sqrt((intPt.getX() - iPt1.getX()) * (intPt.getX() - iPt1.getX()) + (intPt.getY() - iPt1.getY()) * (intPt.getY() - iPt1.getY()));
            }

            prevSPathLen = maxLineLen;
            maxLineLen += currSPathLen;

            if (currSPathLen > maxSegLen) {
              maxSegSPathFraction = prevSPathLen;
              maxSegLen = currSPathLen;
              maxSegPts.clear();
              maxSegPts.addAll(currSegPts);
            }
          }
        }
      }
    }

    if (str.length() > insPtStart && hasInsidePoint != 0) {
    }

    if (str.length() > insPtEnd) {
      // last character is the end space. Remove it.
      str.delete(str.length() - 1, str.length());
    }

    // The second value passed is the length of the last piece built, not of the longest one.
    return new MaxLineSegment(maxSegSPathFraction, currSPathLen, maxLineLen, maxSegPts);
  }
}

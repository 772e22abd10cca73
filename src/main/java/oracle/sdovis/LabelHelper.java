/*
 * Finds where to draw a text label of a given width and height inside an ellipse or a polygon
 * outline without overlapping labels already placed, and returns x, y and a rotation angle in a
 * three-element float array. Occupied space lives in the caller's RectArray objects, which are
 * both read and written: each placement found by a search is first tested with
 * rectConflictsWithRectArrays and then reserved with insertRectIntoRectArrays, so later calls see
 * earlier labels. For polygons, fixed horizontal, vertical and diagonal candidate lines cross the
 * bounding box. The crossings of each outline edge are collected per line, sorted and paired into
 * inside spans, and findPointOnSegment tests spots along those spans with the two parallel lines
 * one label height away. Sloped placements reserve a run of axis-aligned strips built by
 * getBoundingRectsWithoutConflicts.
 */
package oracle.sdovis;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.logging.Logger;

import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.util.RectArray;

/**
 * All members are static; the only state that changes between calls is held in the RectArray
 * arrays the callers pass in, which the search methods update when they accept a spot.
 */
public class LabelHelper {
  private static Logger log =
    LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

  public static final int MIN_TEXT_BOX_WIDTH = 10;
  /**
   * Outline edges whose x and y extents are both within this many units are skipped while the path
   * is read, after its coordinates have been truncated to int.
   */
  static final int TOLERANCE = 5;

  /**
   * Tests a fixed list of candidate boxes inside the ellipse's frame and reserves the first free
   * one. Unrotated results hold the label's left x, its bottom y and angle 0; rotated ones hold
   * the right x, the bottom y and -π/2; null means nothing fitted. The shape must be an Ellipse2D,
   * or the casts below throw ClassCastException.
   */
  public static float[] findLoc4RectInEllipse(Shape ellipse, double width,
                                              double height,
                                              RectArray[] rectList,
                                              boolean alwaysReturn,
                                              boolean tryGlobalRotated,
                                              Rectangle2D boundaryBox) {
    // Layout of every result here and in the polygon search: [0] x, [1] y, [2] rotation in
    // radians.
    float[] floatLoc = new float[3];
    double centerX = ((Ellipse2D)ellipse).getCenterX();
    double centerY = ((Ellipse2D)ellipse).getCenterY();
    double maxWidth = ((Ellipse2D)ellipse).getWidth();
    double maxHeight = ((Ellipse2D)ellipse).getHeight();
    // With alwaysReturn the centred position comes back at once, with no conflict test and nothing
    // reserved in rectList.
    if (alwaysReturn) {
      floatLoc[0] = (float)(centerX - width / 2.0);
      floatLoc[1] = (float)(centerY + height / 2.0);
      floatLoc[2] = 0;
      return floatLoc;
    }
    // Unrotated tries need the label to fit within the ellipse's width and height; the order is
    // centre, left and right of centre, then above and below it.
    if ((maxWidth >= width) && (maxHeight >= height)) {
      //try center
      if (!rectConflictsWithRectArrays(rectList,
                                       centerX - width / 2.0,
                                       centerY - height / 2.0, width, height)) {
        // The box is reserved in every array of rectList before returning, so later calls treat it
        // as occupied.
        insertRectIntoRectArrays(rectList, centerX - width / 2.0,
                                 centerY - height / 2.0, width, height);
        // The returned y is the box's bottom edge: the top is centerY - height / 2, so the bottom
        // is centerY + height / 2.
        floatLoc[0] = (float)(centerX - width / 2.0);
        floatLoc[1] = (float)(centerY + height / 2.0);
        floatLoc[2] = 0;
        return floatLoc;
      }
      //try -1/6 and +1/6 width
      if (maxWidth / 3.0 > width / 2.0) {
        if (!rectConflictsWithRectArrays(rectList,
                                         centerX - maxWidth / 6.0 -
                                         width / 2.0, centerY - height / 2.0,
                                         width, height)) {
          insertRectIntoRectArrays(rectList,
                                   centerX - maxWidth / 6.0 - width / 2.0,
                                   centerY - height / 2.0, width, height);
          floatLoc[0] = (float)(centerX - maxWidth / 6.0 - width / 2.0);
          floatLoc[1] = (float)(centerY + height / 2.0);
          floatLoc[2] = 0;
          return floatLoc;
        }
        if (!rectConflictsWithRectArrays(rectList,
                                         centerX + maxWidth / 6.0 -
                                         width / 2.0, centerY - height / 2.0,
                                         width, height)) {
          insertRectIntoRectArrays(rectList,
                                   centerX + maxWidth / 6.0 - width / 2.0,
                                   centerY - height / 2.0, width, height);
          floatLoc[0] = (float)(centerX + maxWidth / 6.0 - width / 2.0);
          floatLoc[1] = (float)(centerY + height / 2.0);
          floatLoc[2] = 0;
          return floatLoc;
        }
      }
      //try -1/6 and +1/6 height
      if (maxWidth * 0.8 > width) {
        if (!rectConflictsWithRectArrays(rectList, centerX - width / 2.0,
                                         centerY - maxHeight / 6.0 -
                                         height / 2.0, width, height)) {
          insertRectIntoRectArrays(rectList, centerX - width / 2.0,
                                   centerY - maxHeight / 6.0 - height / 2.0,
                                   width, height);
          floatLoc[0] = (float)(centerX - width / 2.0);
          floatLoc[1] = (float)(centerY - maxHeight / 6.0 + height / 2.0);
          floatLoc[2] = 0;
          return floatLoc;
        }
        if (!rectConflictsWithRectArrays(rectList, centerX - width / 2.0,
                                         centerY + maxHeight / 6.0 -
                                         height / 2.0, width, height)) {
          insertRectIntoRectArrays(rectList, centerX - width / 2.0,
                                   centerY + maxHeight / 6.0 - height / 2.0,
                                   width, height);
          floatLoc[0] = (float)(centerX - width / 2.0);
          floatLoc[1] = (float)(centerY + maxHeight / 6.0 + height / 2.0);
          floatLoc[2] = 0;
          return floatLoc;
        }
      }
    }
    // Rotated tries are made only when rotation is allowed, the ellipse is taller than wide, and
    // the label fits with its width and height exchanged.
    if (tryGlobalRotated) {
      //Rotate -90 degree: center, -1/6 and +1/6 maxHeight, -1/6 and +1/6 maxWidth
      if ((maxWidth < maxHeight)) {
        if ((maxWidth >= height) && (maxHeight >= width)) {
          // tempW and tempH are the screen extents of the turned label: its height across, its
          // width along the vertical axis.
          double tempW = height;
          double tempH = width;
          double rotateAngle = -Math.PI / 2.0;
          if (!rectConflictsWithRectArrays(rectList, centerX - tempW / 2.0,
                                           centerY - tempH / 2.0, tempW,
                                           tempH)) {
            insertRectIntoRectArrays(rectList, centerX - tempW / 2.0,
                                     centerY - tempH / 2.0, tempW, tempH);
            // Text drawn turned by -π/2 runs upward with its height extending to the left of its
            // anchor, so the anchor is the bottom-right corner of the reserved box.
            floatLoc[0] = (float)(centerX + tempW / 2.0);
            floatLoc[1] = (float)(centerY + tempH / 2.0);
            floatLoc[2] = (float)rotateAngle;
            return floatLoc;
          }
          //try -1/6 and +1/6 height
          if (maxHeight / 3.0 > tempH / 2.0) {
            if (!rectConflictsWithRectArrays(rectList, centerX - tempW / 2.0,
                                             centerY - maxHeight / 6.0 -
                                             tempH / 2.0, tempW, tempH)) {
              insertRectIntoRectArrays(rectList, centerX - tempW / 2.0,
                                       centerY - maxHeight / 6.0 - tempH / 2.0,
                                       tempW, tempH);
              floatLoc[0] = (float)(centerX + tempW / 2.0);
              floatLoc[1] =
                  (float)(centerY - maxHeight / 6.0 + tempH / 2.0);
              floatLoc[2] = (float)rotateAngle;
              return floatLoc;
            }
            if (!rectConflictsWithRectArrays(rectList, centerX - tempW / 2.0,
                                             centerY + maxHeight / 6.0 -
                                             tempH / 2.0, tempW, tempH)) {
              insertRectIntoRectArrays(rectList, centerX - tempW / 2.0,
                                       centerY + maxHeight / 6.0 - tempH / 2.0,
                                       tempW, tempH);
              floatLoc[0] = (float)(centerX + tempW / 2.0);
              floatLoc[1] =
                  (float)(centerY + maxHeight / 6.0 + tempH / 2.0);
              floatLoc[2] = (float)rotateAngle;
              return floatLoc;
            }
          }
          //try -1/6 maxWidth and 1/6 maxWidth, rotated -90 degrees
          if (maxHeight * 0.8 > tempH) {
            //try -1/6 maxWidth
            if (!rectConflictsWithRectArrays(rectList,
                                             centerX - maxWidth / 6.0 -
                                             tempW / 2.0, centerY - tempH / 2.0,
                                             tempW, tempH)) {
              insertRectIntoRectArrays(rectList,
                                       centerX - maxWidth / 6.0 - tempW / 2.0,
                                       centerY - tempH / 2.0, tempW, tempH);
              floatLoc[0] = (float)(centerX - maxWidth / 6.0 + tempW / 2.0);
              floatLoc[1] = (float)(centerY + tempH / 2.0);
              floatLoc[2] = (float)rotateAngle;
              return floatLoc;
            }
            if (!rectConflictsWithRectArrays(rectList,
                                             centerX + maxWidth / 6.0 -
                                             tempW / 2.0, centerY - tempH / 2.0,
                                             tempW, tempH)) {
              insertRectIntoRectArrays(rectList,
                                       centerX + maxWidth / 6.0 - tempW / 2.0,
                                       centerY - tempH / 2.0, tempW, tempH);
              floatLoc[0] = (float)(centerX + maxWidth / 6.0 + tempW / 2.0);
              floatLoc[1] = (float)(centerY + tempH / 2.0);
              floatLoc[2] = (float)rotateAngle;
              return floatLoc;
            }
          }
        }
      }
    }
    // Reached when every candidate was taken or did not fit; nothing has been reserved in that
    // case.
    return null;
  }

  /**
   * One-array form without a Graphics2D; it forwards through the next overload.
   */
  public static float[] findLoc4RectInPolygon(Shape polygon, double width,
                                              double height,
                                              RectArray rect,
                                              boolean alwaysReturn,
                                              boolean tryGlobalRotated,
                                              Rectangle2D boundaryBox) {
    return findLoc4RectInPolygon(null, polygon, width, height, rect,
                                 alwaysReturn, tryGlobalRotated, boundaryBox);
  }

  /**
   * Wraps the single RectArray in a one-element array so the main search can handle it like any
   * list of occupancy arrays.
   */
  public static float[] findLoc4RectInPolygon(Graphics2D graphics,
                                              Shape polygon, double width,
                                              double height,
                                              RectArray rect,
                                              boolean alwaysReturn,
                                              boolean tryGlobalRotated,
                                              Rectangle2D boundaryBox) {
    RectArray[] rectList = new RectArray[1];
    rectList[0] = rect;
    return findLoc4RectInPolygon(graphics, polygon, width, height, rectList,
                                 alwaysReturn, tryGlobalRotated, boundaryBox);
  }


  /**
   * Passes a null boundaryBox, which turns off every containment test in the search and leaves the
   * fallback position unclamped.
   */
  public static float[] findLoc4RectInPolygon(Shape polygon, double width,
                                              double height,
                                              RectArray[] rectList,
                                              boolean alwaysReturn,
                                              boolean tryGlobalRotated) {
    return findLoc4RectInPolygon(null, polygon, width, height, rectList,
                                 alwaysReturn, tryGlobalRotated, null);
  }


  /**
   * Core polygon search. Returns {x, y, angle} for the first free spot, tried on horizontal lines,
   * then vertical lines, then diagonals; with alwaysReturn it may instead return a colliding spot
   * that was reserved anyway, or finally a centred position. Otherwise null. A spot found by the
   * search has already been reserved in rectList. The graphics argument is only passed along to
   * findPointInPointArray.
   */
  public static float[] findLoc4RectInPolygon(Graphics2D graphics,
                                              Shape polygon, double width,
                                              double height,
                                              RectArray[] rectList,
                                              boolean alwaysReturn,
                                              boolean tryGlobalRotated,
                                              Rectangle2D boundaryBox) {
    // Ellipses use the fixed-candidate search, whose casts this instanceof test makes valid.
    if (polygon instanceof Ellipse2D)
      return findLoc4RectInEllipse(polygon, width, height, rectList,
                                   alwaysReturn, tryGlobalRotated,
                                   boundaryBox);
    // For a square label the turned extents equal the unturned ones, and with this flag cleared
    // neither vertical-line placements nor diagonal crossings are collected.
    if (width == height) {
      tryGlobalRotated = false;
    }

    ArrayList[] pointList;
    // A null shape gives null even when alwaysReturn is set.
    if (polygon == null)
      return null;
    float tolerance = TOLERANCE;
    Rectangle bounds = polygon.getBounds();
    // The early exit needs the label to fail both ways: too big unrotated and too big with width
    // and height exchanged. Example: bounds 40×100 with a 60×20 label fail unrotated (40 < 60) but
    // pass turned (40 ≥ 20, 100 ≥ 60), so the search goes on.
    if ((bounds.getWidth() < width) || (bounds.getHeight() < height)) {
      if ((bounds.getWidth() < height) || (bounds.getHeight() < width)) {
        if (alwaysReturn) {
          float[] floatLoc = new float[3];
          floatLoc[0] = (float)(bounds.getCenterX() - width / 2.0);
          floatLoc[1] = (float)(bounds.getCenterY() + height / 2.0);
          floatLoc[2] = 0;
          return floatLoc;
        } else
          return null;
      }
    }
    float cX = (float)bounds.getCenterX();
    float cY = (float)bounds.getCenterY();
    // maxW and maxH are checked per edge below, so crossings are recorded only on lines whose
    // direction leaves room for the label's width.
    float maxW = (float)bounds.getWidth();
    float maxH = (float)bounds.getHeight();
    // Vertical candidate lines x = const in three groups of three: a main line at the centre, at
    // -1/4 and at +1/4 of the bounds width, each followed by the lines one label height to its
    // left and to its right. The grouping matters because findPointInPointArray reads a main line
    // and its two neighbours from three consecutive slots.
    int[] xList =
      { (int)bounds.getCenterX(), //center
        (int)(bounds.getCenterX() - height),
        (int)(bounds.getCenterX() + height),
        //-1/4 width
        (int)(bounds.getCenterX() - bounds.getWidth() / 4.0),
        (int)(bounds.getCenterX() - bounds.getWidth() / 4.0 - height),
        (int)(bounds.getCenterX() - bounds.getWidth() / 4.0 + height),
        //+1/4 width
        (int)(bounds.getCenterX() + bounds.getWidth() / 4.0),
        (int)(bounds.getCenterX() + bounds.getWidth() / 4.0 - height),
        (int)(bounds.getCenterX() + bounds.getWidth() / 4.0 + height) };
    // Horizontal candidate lines y = const in five groups of three: main lines at the centre and
    // at -1/6, +1/6, -1/3 and +1/3 of the bounds height, each followed by the lines one label
    // height above and below it.
    int[] yList =
      { (int)bounds.getCenterY(), //center

        (int)(bounds.getCenterY() - height),
        (int)(bounds.getCenterY() + height),
        //-/+1/6 height
        (int)(bounds.getCenterY() - bounds.getHeight() / 6.0),
        (int)(bounds.getCenterY() - bounds.getHeight() / 6.0 - height),
        (int)(bounds.getCenterY() - bounds.getHeight() / 6.0 + height),
        (int)(bounds.getCenterY() + bounds.getHeight() / 6.0),
        (int)(bounds.getCenterY() + bounds.getHeight() / 6.0 - height),
        (int)(bounds.getCenterY() + bounds.getHeight() / 6.0 + height),
        //-/+1/3 height
        (int)(bounds.getCenterY() - bounds.getHeight() / 3.0),
        (int)(bounds.getCenterY() - bounds.getHeight() / 3.0 - height),
        (int)(bounds.getCenterY() - bounds.getHeight() / 3.0 + height),
        (int)(bounds.getCenterY() + bounds.getHeight() / 3.0),
        (int)(bounds.getCenterY() + bounds.getHeight() / 3.0 - height),
        (int)(bounds.getCenterY() + bounds.getHeight() / 3.0 + height) };
    //diagonal lines y=kx+b across the bounding box, k = -/+ height/width
    double[] kList = new double[18];
    double[] bList = new double[18];
    // Slots 0 to 8 get slope -H/W, the direction from the bottom-left to the top-right corner of
    // the bounds in y-down coordinates, and slots 9 to 17 get +H/W, from top-left to bottom-right.
    for (int i = 0; i < 9; i++) {
      kList[i] = -(bounds.getHeight() / bounds.getWidth());
      kList[i + 9] = bounds.getHeight() / bounds.getWidth();
    }
    // Parallel lines y = kx + b1 and y = kx + b2 lie |b1 - b2| / sqrt(1 + k²) apart, so shifting b
    // by height * sqrt(1 + k²) puts a neighbour line exactly one label height away. One value
    // serves both slope groups because they share |k|.
    double widths =
      height * Math.sqrt((1.0 + kList[0] * kList[0]));
    // Intercept of the falling line through the top-left corner (minX, minY); adding the bounds
    // height gives the line through (minX, maxY) and (maxX, minY). Example: bounds 200×100 at the
    // origin give k = -0.5, baseB = 0 and bList[0] = 100, the line from (0, 100) to (200, 0).
    double baseB = bounds.getMinY() - kList[0] * bounds.getMinX();

    bList[0] = baseB + bounds.getHeight();
    bList[1] = bList[0] - widths;
    bList[2] = bList[0] + widths;

    // A parallel main line half a bounds height nearer the top-left corner, then in slot 6 one
    // half height nearer the bottom-right corner.
    bList[3] = baseB + bounds.getHeight() / 2.0;
    bList[4] = bList[3] - widths;
    bList[5] = bList[3] + widths;

    bList[6] = baseB + bounds.getHeight() * 1.5;
    bList[7] = bList[6] - widths;
    bList[8] = bList[6] + widths;

    // Intercept of the rising line through (minX, minY), which also passes (maxX, maxY); slots 12
    // and 15 hold its parallels half a bounds height above and below it.
    baseB = bounds.getMinY() - kList[kList.length / 2] * bounds.getMinX();

    bList[9] = baseB;
    bList[10] = bList[9] - widths;
    bList[11] = bList[9] + widths;

    bList[12] = baseB - bounds.getHeight() / 2;
    bList[13] = bList[12] - widths;
    bList[14] = bList[12] + widths;

    bList[15] = baseB + bounds.getHeight() / 2;
    bList[16] = bList[15] - widths;
    bList[17] = bList[15] + widths;

    //one list of crossing points per candidate line
    int totalLocNum = xList.length + yList.length + kList.length;
    // Index layout: 0 to 14 for the horizontal lines of yList, 15 to 23 for the vertical lines of
    // xList, 24 to 41 for the diagonals, 42 lists in all. Every group of three stays inside one
    // block because 15 and 9 are multiples of three.
    pointList = new ArrayList[totalLocNum];
    for (int i = 0; i < totalLocNum; i++)
      pointList[i] = new ArrayList(6);
    // An empty path gives null even when alwaysReturn is set.
    PathIterator polyIter = polygon.getPathIterator(null);
    if (polyIter.isDone())
      return null;
    double[] nextCoord = new double[6];
    // The first segment only seeds the previous point and the start of the current subpath; edges
    // are formed from here on between (lastX, lastY) and (thisX, thisY).
    polyIter.currentSegment(nextCoord);
    polyIter.next();
    // Truncating to int here means every crossing and span below is computed in whole units.
    int lastX = (int)nextCoord[0];
    int lastY = (int)nextCoord[1];
    int initialX = lastX;
    int initialY = lastY;
    int thisX, thisY;
    while (!polyIter.isDone()) {
      int numInserted = 0;
      int type;
      // Any exception from currentSegment abandons the whole search with null.
      try {
        type = polyIter.currentSegment(nextCoord);
      } catch (Exception e) {
        return null;
      }
      polyIter.next();
      // A close segment supplies no coordinates of its own, so its end point is taken as the start
      // of the current subpath.
      thisX = (type == PathIterator.SEG_CLOSE) ? initialX : (int)nextCoord[0];
      thisY = (type == PathIterator.SEG_CLOSE) ? initialY : (int)nextCoord[1];
      // A move starts a new subpath and forms no edge.
      if (type == PathIterator.SEG_MOVETO) {
        lastX = thisX;
        lastY = thisY;
        initialX = thisX;
        initialY = thisY;
        continue;
      }
      // Edges within the tolerance in both directions, and zero-length edges, are skipped. Because
      // continue bypasses the update at the bottom of the loop, the previous point is kept, so the
      // next edge is measured from it and a run of short steps merges into one edge.
      if ((((type != PathIterator.SEG_CLOSE) &&
            (Math.abs(thisX - lastX) <= tolerance)) &&
           (Math.abs(thisY - lastY) <= tolerance)) ||
          (thisX == lastX && thisY == lastY))
        continue;
      // For a vertical edge k is set to 0 only to avoid dividing by zero; that branch does not
      // read k or b.
      double k, b;
      if (lastX - thisX == 0)
        k = 0;
      else
        k = (1.0 * (thisY - lastY)) / (thisX - lastX);
      b = lastY - k * lastX;
      // Vertical edge: it crosses each horizontal candidate line within its y range and can lie on
      // a vertical candidate line.
      if (lastX == thisX) {
        //use x
        if (maxW >= width) {
          //find elements that are near enough and satisfy x = x0
          for (int i = 0; i < yList.length; i++) {
            // The two-part test lets through only a yList value between lastY and thisY inclusive,
            // whichever way the edge runs; the same pattern is used for the other range checks
            // below.
            if ((yList[i] < lastY || yList[i] > thisY) &&
                (yList[i] > lastY || yList[i] < thisY))
              continue;
            // The alpha is 0 for a crossing inside the edge and ±1 when the crossing is an
            // endpoint, so sortPointArray can tell a vertex the boundary passes through from one
            // it only touches.
            int tempVal =
              getAlphaValue(thisX, thisY, lastX, lastY, lastX, yList[i], true,
                            false, 0, 0);
            pointList[i].add(new PointWithAlpha(lastX, yList[i], tempVal));
          }
          for (int i = 0; i < xList.length; i++) {
            // An edge lying on a candidate line adds both its endpoints with alpha 1 to that
            // line's list, which follows the 15 horizontal lists, hence i + yList.length; break
            // stops at the first matching slot.
            if (xList[i] != lastX)
              continue;
            pointList[i + yList.length].add(new PointWithAlpha(lastX, lastY,
                                                               1));
            pointList[i + yList.length].add(new PointWithAlpha(thisX, thisY,
                                                               1));
            break;
          }
        }
        // With rotation allowed, the edge x is put into each diagonal y = kx + b to find the
        // crossing y.
        if (tryGlobalRotated) {
          for (int i = 0; i < kList.length; i++) {
            double corrY = kList[i] * lastX + bList[i];
            if ((corrY < lastY || corrY > thisY) &&
                (corrY > lastY || corrY < thisY))
              continue;
            int tempVal =
              getAlphaValue(thisX, thisY, lastX, lastY, lastX, (int)corrY,
                            false, false, kList[i], bList[i]);
            pointList[i + yList.length + xList.length].add(new
              PointWithAlpha(lastX, (int)corrY, tempVal));
          }
        }
      } else if (lastY == thisY) {
        //use y
        for (int i = 0; i < yList.length; i++) {
          // Horizontal edge: if it lies on a horizontal candidate line, both endpoints are added
          // with alpha 1.
          if (yList[i] != lastY)
            continue;
          pointList[i].add(new PointWithAlpha(lastX, lastY, 1));
          pointList[i].add(new PointWithAlpha(thisX, thisY, 1));
          break;
        }
        if (tryGlobalRotated) {
          // Crossings with vertical lines serve a turned label only, so they need rotation allowed
          // and a bounds height of at least the label width.
          if (maxH >= width) {
            //find elements that are near enough and satisfy y = y0
            for (int i = 0; i < xList.length; i++) {
              if ((xList[i] < lastX || xList[i] > thisX) &&
                  (xList[i] > lastX || xList[i] < thisX))
                continue;
              int tempVal =
                getAlphaValue(thisX, thisY, lastX, lastY, xList[i], lastY,
                              false, true, 0, 0);
              pointList[i + yList.length].add(new PointWithAlpha(xList[i],
                                                                 lastY,
                                                                 tempVal));
            }
          }
          for (int i = 0; i < kList.length; i++) {
            // Crossing of the horizontal edge with a diagonal, from y = kx + b solved for x.
            double corrX = (lastY - bList[i]) / kList[i];
            if ((corrX < lastX || corrX > thisX) &&
                (corrX > lastX || corrX < thisX))
              continue;
            int tempVal =
              getAlphaValue(thisX, thisY, lastX, lastY, (int)corrX, lastY,
                            false, false, kList[i], bList[i]);

            pointList[i + yList.length + xList.length].add(new
              PointWithAlpha((int)corrX, lastY, tempVal));
          }
        }
      } else {
        // Sloped edge: each horizontal line is solved for x on the edge's own line; endpoints
        // lying exactly on the candidate reuse their integer x so that getAlphaValue recognises
        // them as endpoints.
        for (int i = 0; i < yList.length; i++) {
          double corrX;
          if (yList[i] == lastY)
            corrX = lastX;
          else if (yList[i] == thisY)
            corrX = thisX;
          else
            corrX = (yList[i] - b) / k;
          // With the bounds no wider than the label, no horizontal placement can fit, so nothing
          // is recorded on horizontal lines.
          if (maxW <= width)
            continue;
          //verify corrX is on this segment
          if (((corrX > lastX || corrX < thisX) &&
               (corrX < lastX || corrX > thisX)))
            continue;
          int tempVal =
            getAlphaValue(thisX, thisY, lastX, lastY, (int)corrX, yList[i],
                          true, false, 0, 0);
          pointList[i].add(new PointWithAlpha((int)corrX, yList[i],
                                              tempVal));
        }
        if (tryGlobalRotated) {
          for (int i = 0; i < xList.length; i++) {
            double corrY;
            if (xList[i] == thisX)
              corrY = thisY;
            else if (xList[i] == lastX)
              corrY = lastY;
            else
              corrY = k * xList[i] + b;
            // Vertical-line crossings are kept only when the bounds are taller than the label is
            // wide, as the label would stand upright along them.
            if (maxH <= width)
              continue;
            //verify corrY is on this segment
            if (((corrY > lastY || corrY < thisY) &&
                 (corrY < lastY || corrY > thisY)))
              continue;
            int tempVal =
              getAlphaValue(thisX, thisY, lastX, lastY, xList[i],
                            (int)corrY, false, true, 0, 0);
            pointList[i + yList.length].add(new PointWithAlpha(xList[i],
                                                               (int)corrY,
                                                               tempVal));
          }
          for (int i = 0; i < kList.length; i++) {
            // When the edge has exactly the same slope as a diagonal, both endpoints go into that
            // diagonal's list with alpha 1 and the break ends the diagonal checks for this edge.
            if (k == kList[i]) {
              pointList[i + yList.length + xList.length].add(new PointWithAlpha(lastX,
                                                                                lastY,
                                                                                1));
              pointList[i + yList.length + xList.length].add(new PointWithAlpha(thisX,
                                                                                thisY,
                                                                                1));
              break;
            }
            // x where kx + b equals kList[i] x + bList[i], which is (b - bList[i]) / (kList[i] -
            // k).
            double corrX = (b - bList[i]) / (kList[i] - k);
            //verify corrX is on this segment
            if ((corrX > lastX || corrX < thisX) &&
                (corrX < lastX || corrX > thisX))
              continue;

            pointList[i + yList.length + xList.length].add(new PointWithAlpha((int)corrX,
                                                                              (int)(corrX *
                                                                                    k +
                                                                                    b),
                                                                              getAlphaValue(thisX,
                                                                                            thisY,
                                                                                            lastX,
                                                                                            lastY,
                                                                                            (int)corrX,
                                                                                            (int)(corrX *
                                                                                                  k +
                                                                                                  b),
                                                                                            false,
                                                                                            false,
                                                                                            kList[i],
                                                                                            bList[i])));
          }
        }
      }
      if (type == PathIterator.SEG_CLOSE || type == PathIterator.SEG_MOVETO) {
        lastX = (int)nextCoord[0];
        lastY = (int)nextCoord[1];
      } else {
        lastX = thisX;
        lastY = thisY;
      }
    }
    // Groups of three lists are tried in index order, so horizontal placements (centre, then the
    // ±1/6 and ±1/3 lines) come before vertical ones and vertical before diagonal; the first group
    // that gives a point wins, and its spot is already reserved.
    for (int i = 0; i < pointList.length; i += 3) {
      Point2D pt =
        findPointInPointArray(graphics, pointList, i, bounds, width, height,
                              rectList, alwaysReturn, boundaryBox);
      if (pt != null) {
        double rotateAngle = 0;

        // The angle follows from the block holding the group's index: 0 for horizontal lines, -π/2
        // for vertical ones, and atan of the slope for diagonals. Example: i = 27 falls in the
        // diagonal block and uses kList[27 - 15 - 9] = kList[3].
        if (i < yList.length) {
          rotateAngle = 0;
        } else if (i < (yList.length + xList.length)) {
          rotateAngle = -Math.PI / 2;
        } else {
          rotateAngle = Math.atan(kList[i - yList.length - xList.length]);
        }
        float[] floatLoc = new float[3];
        floatLoc[0] = (float)pt.getX();
        floatLoc[1] = (float)pt.getY();
        floatLoc[2] = (float)rotateAngle;
        return floatLoc;
      }
    }

    // No spot was found or forced: with alwaysReturn the label is centred on the bounds and
    // nothing is reserved.
    if (alwaysReturn) {
      float[] floatLoc = new float[3];
      floatLoc[0] = (float)(bounds.getCenterX() - width / 2.0);
      floatLoc[1] = (float)(bounds.getCenterY() + height / 2.0);
      floatLoc[2] = 0;
      // A boundary box smaller than the label gives null. Otherwise x is moved so that x to x +
      // width lies within the box's x range, and y likewise so that y to y + height lies within
      // its y range. Example: x range 0 to 100, width 30 and a centred x of 85 give 70.
      if (boundaryBox != null) {
        if ((boundaryBox.getWidth() < width) ||
            (boundaryBox.getHeight() < height))
          return null;
        if (floatLoc[0] < boundaryBox.getMinX()) {
          floatLoc[0] = (float)boundaryBox.getMinX();
        } else {
          if ((floatLoc[0] + width) > boundaryBox.getMaxX())
            floatLoc[0] = (float)(boundaryBox.getMaxX() - width);
        }
        if (floatLoc[1] < boundaryBox.getMinY()) {
          floatLoc[1] = (float)boundaryBox.getMinY();
        } else {
          if ((floatLoc[1] + height) > boundaryBox.getMaxY())
            floatLoc[1] = (float)(boundaryBox.getMaxY() - height);
        }

      }
      return floatLoc;
    }
    return null;
  }

  /**
   * Classifies a crossing (baseX, baseY) of an edge with a candidate line. It is 0 when the
   * crossing is not an endpoint of the edge. Otherwise the other endpoint decides: -1 if it lies
   * above a horizontal line (useX), left of a vertical line (useY), or above the diagonal y = kx +
   * b, and 1 in every other case, including lying on the line. Example: edge (5, 0)-(5, 10)
   * meeting y = 10 at (5, 10) gives -1, as the other end has y 0 < 10.
   */
  private static int getAlphaValue(int thisX, int thisY, int lastX, int lastY,
                                   int baseX, int baseY, boolean useX,
                                   boolean useY, double k, double b) {
    if (((thisX == baseX) && (thisY == baseY)) ||
        ((lastX == baseX) && (lastY == baseY))) {
      //make last the end point that is not the base point
      if ((lastX == baseX) && (lastY == baseY)) {
        int temp = lastX;
        lastX = thisX;
        thisX = temp;
        temp = lastY;
        lastY = thisY;
        thisY = temp;
      }
      if (useX) {
        if (lastY < baseY)
          return -1;
        else
          return 1;
      } else if (useY) {
        if (lastX < baseX)
          return -1;
        else
          return 1;
      }
      // Diagonal case: the other endpoint's y is compared with the candidate line's y at that
      // endpoint's x.
      if (lastY < (k * lastX + b))
        return -1;
      else
        return 1;

    }
    return 0;
  }

  /**
   * Examines one group: the main line's crossings at locationNum and its two neighbours at
   * locationNum + 1 and + 2. After sorting, main-line points are read as pairs (0,1), (2,3), and
   * so on, each pair being a span of the line, and each span is offered to findPointOnSegment. The
   * search starts at the pair nearest the bounds centre and moves toward the start of the list,
   * then toward its end; null when the main line has no points or no span gives a spot.
   */
  private static Point2D findPointInPointArray(Graphics2D g2d,
                                               ArrayList[] pointList,
                                               int locationNum,
                                               Rectangle bounds,
                                               double width,
                                               double height,
                                               RectArray[] rectList,
                                               boolean alwaysReturn,
                                               Rectangle2D boundaryBox) {
    ArrayList xList = pointList[locationNum];
    ArrayList yList = pointList[locationNum + 1];
    ArrayList mList = pointList[locationNum + 2];
    // Sorting also removes coincident points, and the neighbour lists must be sorted too because
    // segmentValidInPointArray scans them in order.
    sortPointArray(xList);
    sortPointArray(yList);
    sortPointArray(mList);
    int baseAt = -1;
    Point2D.Double retVal = null;
    if (xList.size() == 0)
      return null;
    //find the pair closest to the center to start from
    double centerX = bounds.getCenterX();
    double centerY = bounds.getCenterY();
    // If the first and last points share an x, the line is vertical and positions are compared by
    // y; otherwise they are compared by x.
    if (((PointWithAlpha)xList.get(0)).getX() !=
        ((PointWithAlpha)xList.get(xList.size() - 1)).getX()) {
      // baseAt becomes the first pair whose start is at or past the centre, or that straddles it.
      for (int i = 0; i < xList.size() - 1; i += 2) {
        PointWithAlpha point = (PointWithAlpha)xList.get(i);
        PointWithAlpha point2 = (PointWithAlpha)xList.get(i + 1);
        if (point.getX() >= centerX) {
          baseAt = i;
          break;
        }
        if ((i + 1) >= xList.size()) {
          baseAt = i;
          break;
        }

        if ((point.getX() <= centerX) && (point2.getX() >= centerX)) {
          baseAt = i;
          break;
        }
      }
      // No such pair: baseAt becomes the largest even index not above size - 2, the last full
      // pair. Example: size 5 gives (3 / 2) * 2 = 2; size 1 gives 0 because integer division
      // truncates toward zero.
      if (baseAt < 0) {
        baseAt = (xList.size() - 2) / 2;
        baseAt = baseAt * 2;
      }
    } else {
      for (int i = 0; i < xList.size() - 1; i += 2) {
        PointWithAlpha point = (PointWithAlpha)xList.get(i);
        PointWithAlpha point2 = (PointWithAlpha)xList.get(i + 1);
        if (point.getY() >= centerY) {
          baseAt = i;
          break;
        }
        if ((i + 1) >= xList.size()) {
          baseAt = i;
          break;
        }

        if ((point.getY() <= centerY) && (point2.getY() >= centerY)) {
          baseAt = i;
          break;
        }
      }
      if (baseAt < 0) {
        baseAt = (xList.size() - 2) / 2;
        baseAt = baseAt * 2;
      }
    }
    // This holds only for a one-point list: baseAt becomes -2, neither loop below runs and null
    // comes back.
    if (baseAt == xList.size() - 1)
      baseAt -= 2;
    // Search from the base pair back toward the start of the sorted list, then from the pair after
    // it toward the end.
    for (int i = baseAt; i >= 0; i -= 2) {
      PointWithAlpha start = (PointWithAlpha)xList.get(i);
      PointWithAlpha end = (PointWithAlpha)xList.get(i + 1);
      retVal =
          findPointOnSegment(start, end, yList, mList, width,
                             height, pointList, rectList,
                             alwaysReturn, boundaryBox);
      if (retVal != null) {
        return retVal;
      }
    }
    for (int i = baseAt + 2; i < (xList.size() - 1); i += 2) {
      PointWithAlpha start = (PointWithAlpha)xList.get(i);
      PointWithAlpha end = (PointWithAlpha)xList.get(i + 1);
      retVal =
          findPointOnSegment(start, end, yList, mList, width,
                             height, pointList, rectList,
                             alwaysReturn, boundaryBox);
      if (retVal != null) {
        return retVal;
      }
    }
    return retVal;
  }

  /**
   * Tells whether a spot on a neighbour line lies inside one of its spans with more than distance
   * left before that span ends, so the far edge of the label is also inside the outline. Spans are
   * the sorted points read in pairs; the first pair starting beyond the spot ends the scan with
   * false, as no later pair can contain it. Vertical lines compare y only; other lines compare x
   * and measure what is left as a straight-line distance to the span end.
   */
  private static boolean segmentValidInPointArray(ArrayList pointList,
                                                  double corrX,
                                                  double corrY,
                                                  double distance) {
    // Fewer than two points, or sorted points that begin and end at one spot, form no span.
    if (pointList.size() < 2)
      return false;
    PointWithAlpha first = (PointWithAlpha)pointList.get(0);
    PointWithAlpha last = (PointWithAlpha)pointList.get(pointList.size() - 1);
    if (first.getX() == last.getX() && first.getY() == last.getY())
      return false; //point

    if ((first.getX() - last.getX()) == 0) {
      for (int i = 0; i < pointList.size() - 1; i += 2) {
        PointWithAlpha start = (PointWithAlpha)pointList.get(i);
        PointWithAlpha end = (PointWithAlpha)pointList.get(i + 1);
        if (start.getY() > corrY)
          return false;
        if (corrY >= start.getY()) {
          if (corrY <= end.getY()) {
            // Example: span y 10 to 80, corrY 20 and distance 30 give 80 - 20 = 60 > 30, so the
            // spot is accepted.
            if (end.getY() - corrY > distance)
              return true;
          }
        }
      }

    } else {
      for (int i = 0; i < pointList.size() - 1; i += 2) {
        PointWithAlpha start = (PointWithAlpha)pointList.get(i);
        PointWithAlpha end = (PointWithAlpha)pointList.get(i + 1);
        if (start.getX() > corrX)
          return false;
        if (corrX >= start.getX()) {
          if (corrX <= end.getX()) {
            // Squared lengths are compared, so no square root is needed.
            if (((corrX - end.getX()) * (corrX - end.getX()) +
                 (corrY - end.getY()) * (corrY - end.getY())) >
                (distance * distance))
              return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Any non-null array reporting a conflict is enough; a null list conflicts with nothing.
   */
  public static boolean rectConflictsWithRectArrays(RectArray[] rectList,
                                                    Rectangle2D rect) {
    if (rectList == null)
      return false;
    for (int i = 0; i < rectList.length; i++) {
      if (rectList[i] != null && rectList[i].conflicts(rect))
        return true;
    }
    return false;
  }

  /**
   * Coordinate form of the same test, skipping null entries.
   */
  public static boolean rectConflictsWithRectArrays(RectArray[] rectList,
                                                    double x, double y,
                                                    double width_,
                                                    double height_) {
    if (rectList == null)
      return false;
    for (int i = 0; i < rectList.length; i++) {
      if (rectList[i] == null) {
        continue;
      }
      if (rectList[i].conflicts(x, y, width_, height_))
        return true;
    }
    return false;
  }

  /**
   * Inserts into every non-null array, so each of them records the box; a null list makes this a
   * no-op.
   */
  public static void insertRectIntoRectArrays(RectArray[] rectList,
                                              Rectangle2D rect) {
    if (rectList == null)
      return;
    for (int i = 0; i < rectList.length; i++) {
      if (rectList[i] == null) {
        continue;
      }
      rectList[i].insert(rect);
    }
  }


  /**
   * Coordinate form of the insert, called after a conflict test on the same x, y, width and
   * height.
   */
  public static void insertRectIntoRectArrays(RectArray[] rectList, double x,
                                              double y, double width_,
                                              double height_) {
    if (rectList == null)
      return;
    for (int i = 0; i < rectList.length; i++) {
      if (rectList[i] == null) {
        continue;
      }
      rectList[i].insert(x, y, width_, height_);
    }
  }

  /**
   * Looks for a place for the label along the segment from start to end,
   * on both sides of it.
   */
  private static Point2D.Double findPointOnSegment(PointWithAlpha start,
                                                   PointWithAlpha end,
                                                   ArrayList nextPointList,
                                                   ArrayList sndPointList,
                                                   double width,
                                                   double height,
                                                   ArrayList[] pointList,
                                                   RectArray[] rectList,
                                                   boolean forceOne,
                                                   Rectangle2D boundaryBox) {
    // Candidates are tried in a fixed order, and the first free one is reserved and returned at
    // once. With forceOne, the first candidate that lies in the outline and the boundary box but
    // collides is remembered; if nothing free turns up, that one is reserved and returned at the
    // end anyway.
    Point2D.Double retVal = null;

    //rectangle reserved when a conflicting place is forced
    double baseX = 0;
    double baseY = 0;
    //point returned when a conflicting place is forced
    double forcedX = 0;
    double forcedY = 0;
    boolean recorded = false;
    // Vertical span: the label is turned, taking height across the line and width along it. The
    // left box runs from x - height to x and must also fit within a span of the line one label
    // height to the left (nextPointList); the right box runs from x to x + height and is checked
    // against the line on the right (sndPointList).
    if (start.getX() == end.getX()) {
      //vertical line: try both sides at 1/2, 1/4 and 3/4
      double segLength = end.getY() - start.getY();
      if (segLength > width) {
        double leftX = start.getX() - height;
        // Centres the label's length on the span. Example: start y 0, length 100 and width 30 give
        // posY 35, a box from y 35 to 65.
        double posY = start.getY() + (segLength - width) / 2.0;
        if (segmentValidInPointArray(nextPointList, leftX, posY, width)) {
          Rectangle2D.Double boundingBox =
            new Rectangle2D.Double(leftX, posY, height, width);
          if ((boundaryBox == null) ||
              (boundaryBox.contains(boundingBox))) {
            if (!rectConflictsWithRectArrays(rectList, boundingBox)) {
              insertRectIntoRectArrays(rectList, boundingBox);
              // The returned point is the box's bottom-right corner, the anchor for a label turned
              // by -π/2.
              return new Point2D.Double(leftX + height, posY + width);
            } else if (forceOne) {
              recorded = true;
              forcedX = leftX;
              forcedY = posY + width;
              baseX = leftX;
              baseY = posY;
            }
          }
        }
        // The right side is validated against sndPointList; the leftX passed in is not read for a
        // vertical list, which compares y only.
        if (segmentValidInPointArray(sndPointList, leftX, posY, width)) {
          Rectangle2D.Double boundingBox =
            new Rectangle2D.Double(leftX + height, posY, height, width);
          if ((boundaryBox == null) ||
              (boundaryBox.contains(boundingBox))) {
            if (!rectConflictsWithRectArrays(rectList, leftX + height, posY,
                                             height, width)) {
              insertRectIntoRectArrays(rectList, leftX + height, posY,
                                       height, width);
              return new Point2D.Double(leftX + height + height,
                                        posY + width);
            } else if (forceOne && !recorded) {
              recorded = true;
              forcedX = leftX + height;
              forcedY = posY + width;
              baseX = leftX + height;
              baseY = posY;
            }
          }
        }
        // On spans longer than twice the label, the quarter points are tried as well: first posY
        // centres the label at a quarter of the span, later at three quarters. Example: length 100
        // and width 30 give boxes at y 10 to 40 and 60 to 90.
        if (segLength > width * 2.0) {
          posY = start.getY() + ((segLength / 2.0) - width) / 2.0;
          Rectangle2D.Double boundingBox =
            new Rectangle2D.Double(leftX, posY, height, width);
          if (((boundaryBox == null) ||
               (boundaryBox.contains(boundingBox))) &&
              segmentValidInPointArray(nextPointList, leftX, posY, width)) {
            if (!rectConflictsWithRectArrays(rectList, leftX, posY,
                                             height, width)) {
              insertRectIntoRectArrays(rectList, leftX, posY, height,
                                       width);
              return new Point2D.Double(leftX + height, posY + width);
            } else if (forceOne && !recorded) {
              recorded = true;
              forcedX = leftX;
              forcedY = posY + width;
              baseX = leftX;
              baseY = posY;
            }
          }

          boundingBox =
            new Rectangle2D.Double(leftX + height, posY, height, width);
          if (((boundaryBox == null) ||
               (boundaryBox.contains(boundingBox))) &&
              segmentValidInPointArray(sndPointList, leftX, posY, width)) {
            if (!rectConflictsWithRectArrays(rectList, leftX + height,
                                             posY, height, width)) {
              insertRectIntoRectArrays(rectList, leftX + height, posY,
                                       height, width);
              return new Point2D.Double(leftX + height + height,
                                        posY + width);
            } else if (forceOne && !recorded) {
              recorded = true;
              forcedX = leftX + height;
              forcedY = posY + width;
              baseX = leftX + height;
              baseY = posY;
            }
          }

          posY = start.getY() + ((3.0 * segLength / 2.0) - width) / 2.0;
          boundingBox =
            new Rectangle2D.Double(leftX, posY, height, width);
          if (((boundaryBox == null) ||
               (boundaryBox.contains(boundingBox))) &&
              segmentValidInPointArray(nextPointList, leftX, posY, width)) {
            if (!rectConflictsWithRectArrays(rectList, leftX, posY,
                                             height, width)) {
              insertRectIntoRectArrays(rectList, leftX, posY, height,
                                       width);
              return new Point2D.Double(leftX + height, posY + width);
            } else if (forceOne && !recorded) {
              recorded = true;
              forcedX = leftX;
              forcedY = posY + width;
              baseX = leftX;
              baseY = posY;
            }
          }

          boundingBox =
            new Rectangle2D.Double(leftX + height, posY, height, width);
          if (((boundaryBox == null) ||
               (boundaryBox.contains(boundingBox))) &&
              segmentValidInPointArray(sndPointList, leftX, posY, width)) {
            if (!rectConflictsWithRectArrays(rectList, leftX + height,
                                             posY, height, width)) {
              insertRectIntoRectArrays(rectList, leftX + height, posY,
                                       height, width);
              return new Point2D.Double(leftX + height + height,
                                        posY + width);
            } else if (forceOne && !recorded) {
              recorded = true;
              forcedX = leftX + height;
              forcedY = posY + width;
              baseX = leftX + height;
              baseY = posY;
            }
          }

        }

      }
      //the label is rotated here, so swap width and height
      double temp = width;
      width = height;
      height = temp;
    } else if (start.getY() == end.getY()) {
      //horizontal line: try above and below at 1/2, 1/3, 2/3, 1/6 and 5/6
      double segLength = end.getX() - start.getX();
      // Horizontal span: a box above the line is checked against nextPointList, the line one label
      // height above, and a box below against sndPointList. Positions are the span middle, then a
      // third and two thirds when the span exceeds 1.5 label widths, then a sixth and five sixths
      // when it exceeds three widths.
      if (segLength > width) {
        double posX = start.getX() + (segLength - width) / 2.0;
        double topY = start.getY() - height;

        Rectangle2D.Double boundingBox =
          new Rectangle2D.Double(posX, topY, width, height);
        if (((boundaryBox == null) ||
             (boundaryBox.contains(boundingBox))) &&
            segmentValidInPointArray(nextPointList, posX, topY, width)) {
          if (!rectConflictsWithRectArrays(rectList, posX, topY, width,
                                           height)) {
            insertRectIntoRectArrays(rectList, posX, topY, width, height);
            // The anchor is the box's left end at its bottom edge, as in the unrotated results
            // elsewhere.
            return new Point2D.Double(posX, topY + height);
          } else if (forceOne && !recorded) {
            recorded = true;
            forcedX = posX;
            forcedY = topY;
            baseX = posX;
            baseY = topY;
          }
        }
        boundingBox =
          new Rectangle2D.Double(posX, topY + height, width, height);
        if (((boundaryBox == null) ||
             (boundaryBox.contains(boundingBox))) &&
            segmentValidInPointArray(sndPointList, posX, topY + height,
                                     width)) {
          if (!rectConflictsWithRectArrays(rectList, posX, topY + height,
                                           width, height)) {
            insertRectIntoRectArrays(rectList, posX, topY + height,
                                     width, height);
            return new Point2D.Double(posX, topY + height + height);
          } else if (forceOne && !recorded) {
            recorded = true;
            forcedX = posX;
            forcedY = topY + height;
            baseX = posX;
            baseY = topY + height;
          }
        }
        if (segLength > width * 1.5) {
          // Centres the label at one third of the span. Example: start 0, length 120 and width 40
          // give posX 40 - 20 = 20, a box from 20 to 60 around x 40.
          posX = start.getX() + ((segLength / 3.0) - width / 2.0);
          boundingBox =
            new Rectangle2D.Double(posX, topY, width, height);
          if (((boundaryBox == null) ||
               (boundaryBox.contains(boundingBox))) &&
              segmentValidInPointArray(nextPointList, posX, topY, width)) {
            if (!rectConflictsWithRectArrays(rectList, posX, topY,
                                             width, height)) {
              insertRectIntoRectArrays(rectList, posX, topY, width,
                                       height);
              return new Point2D.Double(posX, topY + height);
            } else if (forceOne && !recorded) {
              recorded = true;
              forcedX = posX;
              forcedY = topY;
              baseX = posX;
              baseY = topY;
            }
          }
          boundingBox =
            new Rectangle2D.Double(posX, topY + height, width, height);
          if (((boundaryBox == null) ||
               (boundaryBox.contains(boundingBox))) &&
              segmentValidInPointArray(sndPointList, posX, topY + height,
                                       width)) {
            if (!rectConflictsWithRectArrays(rectList, posX,
                                             topY + height, width,
                                             height)) {
              insertRectIntoRectArrays(rectList, posX, topY + height,
                                       width, height);
              return new Point2D.Double(posX, topY + height + height);
            } else if (forceOne && !recorded) {
              recorded = true;
              forcedX = posX;
              forcedY = topY + height;
              baseX = posX;
              baseY = topY + height;
            }
          }

          posX = start.getX() + ((2.0 * segLength / 3.0) - width / 2.0);
          boundingBox = new Rectangle2D.Double(posX, topY, width, height);
          if (((boundaryBox == null) ||
               (boundaryBox.contains(boundingBox))) &&
              segmentValidInPointArray(nextPointList, posX, topY, width)) {
            if (!rectConflictsWithRectArrays(rectList, posX, topY, width,
                                             height)) {
              insertRectIntoRectArrays(rectList, posX, topY, width,
                                       height);
              return new Point2D.Double(posX, topY + height);
            } else if (forceOne && !recorded) {
              recorded = true;
              forcedX = posX;
              forcedY = topY;
              baseX = posX;
              baseY = topY;
            }
          }
          boundingBox =
            new Rectangle2D.Double(posX, topY + height, width, height);
          if (((boundaryBox == null) ||
               (boundaryBox.contains(boundingBox))) &&
              segmentValidInPointArray(sndPointList, posX, topY + height,
                                       width)) {
            if (!rectConflictsWithRectArrays(rectList, posX,
                                             topY + height, width,
                                             height)) {
              insertRectIntoRectArrays(rectList, posX, topY + height,
                                       width, height);
              return new Point2D.Double(posX, topY + height + height);
            } else if (forceOne && !recorded) {
              recorded = true;
              forcedX = posX;
              forcedY = topY + height;
              baseX = posX;
              baseY = topY + height;
            }
          }

        }
        if (segLength > width * 3.0) {
          // Centres the label at one sixth of the span, and below at five sixths; only spans over
          // three label widths leave room for these.
          posX = start.getX() + ((segLength / 6.0) - width / 2.0);
          boundingBox = new Rectangle2D.Double(posX, topY, width, height);
          if (((boundaryBox == null) ||
               (boundaryBox.contains(boundingBox))) &&
              segmentValidInPointArray(nextPointList, posX, topY, width)) {
            if (!rectConflictsWithRectArrays(rectList, posX, topY, width,
                                             height)) {
              insertRectIntoRectArrays(rectList, posX, topY, width,
                                       height);
              return new Point2D.Double(posX, topY + height);
            } else if (forceOne && !recorded) {
              recorded = true;
              forcedX = posX;
              forcedY = topY;
              baseX = posX;
              baseY = topY;
            }
          }
          boundingBox =
            new Rectangle2D.Double(posX, topY + height, width, height);
          if (((boundaryBox == null) ||
               (boundaryBox.contains(boundingBox))) &&
              segmentValidInPointArray(sndPointList, posX, topY + height,
                                       width)) {
            if (!rectConflictsWithRectArrays(rectList, posX,
                                             topY + height, width,
                                             height)) {
              insertRectIntoRectArrays(rectList, posX, topY + height,
                                       width, height);
              return new Point2D.Double(posX, topY + height + height);
            } else if (forceOne && !recorded) {
              recorded = true;
              forcedX = posX;
              forcedY = topY + height;
              baseX = posX;
              baseY = topY + height;
            }
          }

          posX = start.getX() + ((5.0 * segLength / 6.0) - width / 2.0);
          boundingBox = new Rectangle2D.Double(posX, topY, width, height);
          if (((boundaryBox == null) ||
               (boundaryBox.contains(boundingBox))) &&
              segmentValidInPointArray(nextPointList, posX, topY, width)) {
            if (!rectConflictsWithRectArrays(rectList, posX, topY, width,
                                             height)) {
              insertRectIntoRectArrays(rectList, posX, topY, width,
                                       height);
              return new Point2D.Double(posX, topY + height);
            } else if (forceOne && !recorded) {
              recorded = true;
              forcedX = posX;
              forcedY = topY;
              baseX = posX;
              baseY = topY;
            }
          }
          boundingBox =
            new Rectangle2D.Double(posX, topY + height, width, height);
          if (((boundaryBox == null) ||
               (boundaryBox.contains(boundingBox))) &&
              segmentValidInPointArray(sndPointList, posX, topY + height,
                                       width)) {
            if (!rectConflictsWithRectArrays(rectList, posX,
                                             topY + height, width,
                                             height)) {
              insertRectIntoRectArrays(rectList, posX, topY + height,
                                       width, height);
              return new Point2D.Double(posX, topY + height + height);
            } else if (forceOne && !recorded) {
              recorded = true;
              forcedX = posX;
              forcedY = topY + height;
              baseX = posX;
              baseY = topY + height;
            }
          }

        }
      }
    } else {
      // get points at 1/2, 1/4 and 3/4 and a little bit above and below
      double segLength =
          Math.sqrt((end.getX() - start.getX()) * (end.getX() - start.getX()) +
                    (end.getY() - start.getY()) * (end.getY() - start.getY()));
      // Sloped span, from a diagonal line: angle lies between -π/2 and π/2, so cos is positive.
      // (sx, sy) and (ex, ey) are the points at distances (L - width) / 2 and (L + width) / 2 from
      // start, the two ends of a label of length width centred on the span.
      if (segLength > width) {
        double angle =
          Math.atan(1.0 * (end.getY() - start.getY()) /
                    (end.getX() - start.getX()));
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);

        // delta1X and delta1Y are the x and y extents of a length of width + height along the
        // slope; they size the forced reservation at the end.
        double delta1X = cos * (width + height);
        double delta1Y = Math.abs(sin * (width + height));
        // (fixX, -fixY) is a step of one label height perpendicular to the span toward smaller y;
        // from y = kx + b it reaches the parallel with intercept b - height / cos(angle), which
        // corresponds to the neighbour line in nextPointList. A label drawn at (sx, sy) turned by
        // the angle extends from the line toward that step, so the first try anchors on the line
        // and the second anchors one step the other way.
        double fixX = sin * height;
        double fixY = cos * height;
        // Example: start (0, 0), end (80, 60), L 100 and width 40 give sx = 60 * 80 / 200 = 24, sy
        // = 18, ex = 56 and ey = 42; the two points are 40 apart.
        double sx = start.getX() + ((segLength - width) *
                                    (end.getX() - start.getX()) /
                                    (2 * segLength));
        double sy = start.getY() + ((segLength - width) *
                                    (end.getY() - start.getY()) /
                                    (2 * segLength));
        double ex = start.getX() + ((segLength + width) *
                                    (end.getX() - start.getX()) /
                                    (2 * segLength));
        double ey = start.getY() + ((segLength + width) *
                                    (end.getY() - start.getY()) /
                                    (2 * segLength));
        if (((boundaryBox == null) ||
             (boundaryBox.contains(sx, sy) && boundaryBox.contains(ex, ey))) &&
            segmentValidInPointArray(nextPointList, sx + fixX, sy - fixY, width)) {
          // lineConflictsWithRectArray reserves the strips itself when it returns false, so the
          // free case returns with no separate insert.
          if (!lineConflictsWithRectArray(rectList, sx, sy, ex, ey, height)) {
            return new Point2D.Double(sx, sy);
          } else if (forceOne && !recorded) {
            recorded = true;
            forcedX = sx;
            forcedY = sy;
            baseX = sx;
            // sin > 0 means the span descends to the right in y-down coordinates; the forced box's
            // top is then at sy, and otherwise delta1Y above it.
            baseY = (sin > 0) ? (sy) : (sy - delta1Y);
          }
        }

        if ((boundaryBox == null ||
             (boundaryBox.contains(sx - fixX, sy + fixY) &&
              boundaryBox.contains(ex - fixX, ey + fixY))) &&
            segmentValidInPointArray(sndPointList, sx - fixX, sy + fixY, width)) {
          if (!lineConflictsWithRectArray(rectList, sx - fixX, sy + fixY,
                                          ex - fixX, ey + fixY, height)) {
            return new Point2D.Double(sx - fixX, sy + fixY);
          } else if (forceOne && !recorded) {
            recorded = true;
            forcedX = sx - fixX;
            forcedY = sy + fixY;
            baseX = forcedX;
            baseY = ((sin > 0) ? (sy) : (sy - delta1Y)) + fixY;
          }
        }


        // On spans longer than twice the label, both sides are also tried with the label centred
        // at a quarter and then at three quarters of the span, as (L/2 - width) / 2 = L/4 -
        // width/2.
        if (segLength > width * 2.0) {
          sx = start.getX() + (((segLength / 2.0) - width) *
                               (end.getX() - start.getX()) / (2 * segLength));
          sy = start.getY() + (((segLength / 2.0) - width) *
                               (end.getY() - start.getY()) / (2 * segLength));
          ex = start.getX() + (((segLength / 2.0) + width) *
                               (end.getX() - start.getX()) / (2 * segLength));
          ey = start.getY() + (((segLength / 2.0) + width) *
                               (end.getY() - start.getY()) / (2 * segLength));
          if (((boundaryBox == null) ||
               (boundaryBox.contains(sx, sy) && boundaryBox.contains(ex, ey))) &&
              segmentValidInPointArray(nextPointList, sx + fixX, sy - fixY, width)) {
            if (!lineConflictsWithRectArray(rectList, sx, sy, ex, ey, height)) {
              return new Point2D.Double(sx, sy);
            } else if (forceOne && !recorded) {
              recorded = true;
              forcedX = sx;
              forcedY = sy;
              baseX = sx;
              baseY = (sin > 0) ? (sy) : (sy - delta1Y);
            }
          }

          if ((boundaryBox == null ||
               (boundaryBox.contains(sx - fixX, sy + fixY) &&
                boundaryBox.contains(ex - fixX, ey + fixY))) &&
              segmentValidInPointArray(sndPointList, sx - fixX, sy + fixY, width)) {
            if (!lineConflictsWithRectArray(rectList, sx - fixX, sy + fixY,
                                            ex - fixX, ey + fixY, height)) {
              return new Point2D.Double(sx - fixX, sy + fixY);
            } else if (forceOne && !recorded) {
              recorded = true;
              forcedX = sx - fixX;
              forcedY = sy + fixY;
              baseX = forcedX;
              baseY = ((sin > 0) ? (sy) : (sy - delta1Y)) + fixY;
            }
          }


          sx = start.getX() +
              (((3.0 * segLength / 2.0) - width) * (end.getX() - start.getX()) /
               (2 * segLength));
          sy = start.getY() +
              (((3.0 * segLength / 2.0) - width) * (end.getY() - start.getY()) /
               (2 * segLength));
          ex = start.getX() +
              (((3.0 * segLength / 2.0) + width) * (end.getX() - start.getX()) /
               (2 * segLength));
          ey = start.getY() +
              (((3.0 * segLength / 2.0) + width) * (end.getY() - start.getY()) /
               (2 * segLength));
          if (((boundaryBox == null) ||
               (boundaryBox.contains(sx, sy) && boundaryBox.contains(ex, ey))) &&
              segmentValidInPointArray(nextPointList, sx + fixX, sy - fixY, width)) {
            if (!lineConflictsWithRectArray(rectList, sx, sy, ex, ey, height)) {
              return new Point2D.Double(sx, sy);
            } else if (forceOne && !recorded) {
              recorded = true;
              forcedX = sx;
              forcedY = sy;
              baseX = sx;
              baseY = (sin > 0) ? (sy) : (sy - delta1Y);
            }
          }

          if ((boundaryBox == null ||
               (boundaryBox.contains(sx - fixX, sy + fixY) &&
                boundaryBox.contains(ex - fixX, ey + fixY))) &&
              segmentValidInPointArray(sndPointList, sx - fixX, sy + fixY, width)) {
            if (!lineConflictsWithRectArray(rectList, sx - fixX, sy + fixY,
                                            ex - fixX, ey + fixY, height)) {
              return new Point2D.Double(sx - fixX, sy + fixY);
            } else if (forceOne && !recorded) {
              recorded = true;
              forcedX = sx - fixX;
              forcedY = sy + fixY;
              baseX = forcedX;
              baseY = ((sin > 0) ? (sy) : (sy - delta1Y)) + fixY;
            }
          }
        }
        //reserve the bounding box of the rotated label
        width = delta1X;
        height = delta1Y;
      }

    }
    // Only forced placements reach this point; the box is the one recorded at the first colliding
    // candidate, with width and height as the branch left them: exchanged for vertical spans,
    // slope extents for sloped ones.
    if (forceOne && recorded) {
      insertRectIntoRectArrays(rectList, baseX, baseY, width, height);
      return new Point2D.Double(forcedX, forcedY);
    }
    return retVal;
  }

  /**
   * Orders crossing points by x, then y, with a bubble sort that repeats passes until one makes no
   * swap, then collapses points at the same spot. Two coincident points become one if their alphas
   * multiply to -1, meaning the outline passes through a vertex on the line from one side to the
   * other; both are removed otherwise. Example: (3, 4) with alphas -1 and 1 leaves one point; with
   * alphas 1 and 1 it leaves none.
   */
  private static void sortPointArray(ArrayList pointList) {
    boolean someAdded = true;
    //first sort them by x and y using bubble sort
    while (someAdded) {
      someAdded = false;
      for (int i = 0; i < pointList.size() - 1; i++) {
        PointWithAlpha first = (PointWithAlpha)pointList.get(i);
        PointWithAlpha sec = (PointWithAlpha)pointList.get(i + 1);
        if (first.getX() > sec.getX()) {
          pointList.set(i, sec);
          pointList.set(i + 1, first);
          someAdded = true;
        } else if ((first.getX() == sec.getX())) {
          if (first.getY() > sec.getY()) {
            pointList.set(i, sec);
            pointList.set(i + 1, first);
            someAdded = true;
          }
        }
      }
    }
    //then remove coinciding points depending on their alpha
    int i = 0;
    // i is not advanced after a removal, so a third point at the same spot is compared in turn
    // with the one that follows.
    while (i < pointList.size() - 1) {
      PointWithAlpha firstN = (PointWithAlpha)pointList.get(i);
      PointWithAlpha secN = (PointWithAlpha)pointList.get(i + 1);
      //look for two points that are the same...
      if ((firstN.getY() == secN.getY()) && (firstN.getX() == secN.getX())) {
        if ((firstN.getAlpha() * secN.getAlpha()) == -1) {
          //remove one of them
          pointList.remove(i);
        } else {
          //remove both of them
          pointList.remove(i);
          pointList.remove(i);
        }
      } else {
        //go to next iteration
        i++;
      }
    }
  }

  /**
   * One-array form of the next method.
   */
  public static ArrayList getBoundingRectsWithoutConflicts(RectArray rectList,
                                                           double startX,
                                                           double startY,
                                                           double endX,
                                                           double endY,
                                                           double line) {
    RectArray[] rectArrays = new RectArray[1];
    rectArrays[0] = rectList;
    return getBoundingRectsWithoutConflicts(rectArrays, startX, startY, endX,
                                            endY, line);
  }

  /**
   * Covers a band of thickness line beside the segment from (startX, startY) to (endX, endY) with
   * axis-aligned rectangles and returns them when none conflicts with rectList, or null on the
   * first conflict. Nothing is inserted here. Vertical and horizontal segments need a single
   * rectangle; sloped ones are cut into strips stepping along x.
   */
  public static ArrayList getBoundingRectsWithoutConflicts(RectArray[] rectList,
                                                           double startX,
                                                           double startY,
                                                           double endX,
                                                           double endY,
                                                           double line) {
    if (startX == endX) {
      // Easy case: vertical line. The bounding rectangle is left of the line,
      // from startY to endY.
      Rectangle2D.Double boundingRect =
        new Rectangle2D.Double(startX - line, Math.min(startY, endY), line,
                               Math.abs(endY - startY));
      if (!rectConflictsWithRectArrays(rectList, boundingRect)) {
        ArrayList successList = new ArrayList(1);
        successList.add(boundingRect);
        return successList;
      }
      return null;
    }

    if (startY == endY) {
      // Easy case: horizontal line. The bounding rectangle is above the line,
      // from startX to endX.
      Rectangle2D.Double boundingRect =
        new Rectangle2D.Double(Math.min(startX, endX), startY - line,
                               Math.abs(endX - startX), line);
      if (!rectConflictsWithRectArrays(rectList, boundingRect)) {
        ArrayList successList = new ArrayList(1);
        successList.add(boundingRect);
        return successList;
      }
      return null;

    }

    // yUp = line * |sin| and xRight = line * |cos| are the x and y parts of a perpendicular step
    // of length line; intercept is b of the segment's line y = slope x + b, from b = startY -
    // slope * startX.
    double offsetX = Math.abs(endX - startX);
    double offsetY = Math.abs(endY - startY);
    double distance =
      Math.sqrt((endX - startX) * (endX - startX) + (endY - startY) *
                (endY - startY));
    double slope = (1.0 * (endY - startY)) / (endX - startX);
    double yUp = (line * offsetY) / distance;
    double xRight = (line * offsetX) / distance;
    double intercept = (1.0 * startY * endX - startX * endY) / (endX - startX);

    // Shift the line by the box height depending on its direction.
    double nextIntercept;
    if (startX < endX) {
      nextIntercept = intercept;
      intercept = intercept - line * distance / offsetX;
      if (startY < endY) {
        startX = startX + yUp;
        startY = startY - xRight;
        endX = endX + yUp;
        endY = endY - xRight;
      } else {
        startX = startX - yUp;
        startY = startY - xRight;
        endX = endX - yUp;
        endY = endY - xRight;
      }
    } else {
      nextIntercept = intercept + line * distance / offsetX;
    }
    /* Make sure going top to bottom for processing */
    if (startY > endY) {
      double tempVal = startX;
      startX = endX;
      endX = tempVal;
      tempVal = startY;
      startY = endY;
      endY = tempVal;
    }

    // The number of pieces we will use is based on the height of the
    // box being placed.
    double increment = Math.max(10, line);

    int numElements = (int)((offsetX / increment) + 1);
    ArrayList successList = new ArrayList(numElements);
    double step = (endX < startX) ? (-increment) : (increment);

    // The walk starts yUp before the start x, against the direction of travel, at the start's y.
    double currentX = startX + (((startX < endX) ? (-yUp) : (yUp)));
    double currentY = startY;

    while (((step > 0) && (currentX < endX)) ||
           ((step < 0) && (currentX > endX))) {
      double nextX = currentX + step;
      if (((step > 0) && (nextX > endX)) ||
          ((step < 0) && (nextX < endX)))
        nextX = endX;

      // Each strip's rectangle spans from the current point on the intercept line to the next x on
      // the nextIntercept line; the far y is capped at endY + line.
      double nextY = Math.min(nextX * slope + nextIntercept, endY + line);

      Rectangle2D.Double boundingRect =
        new Rectangle2D.Double(Math.min(currentX, nextX),
                               Math.min(currentY, nextY),
                               Math.abs(nextX - currentX),
                               Math.abs(nextY - currentY));
      // One conflicting strip rejects the whole band; the strips gathered so far are dropped and
      // nothing has been reserved.
      if (rectConflictsWithRectArrays(rectList, boundingRect))
        return null;
      successList.add(boundingRect);
      currentX = nextX;
      // The next strip starts where this step meets the intercept line.
      currentY = nextX * slope + intercept;

    }
    return successList;
  }

  // Check to see if box segments can be inserted.
  public static boolean lineConflictsWithRectArray(RectArray[] rectList,
                                                   double startX,
                                                   double startY,
                                                   double endX,
                                                   double endY,
                                                   double line) {
    // All or nothing: the strips are tested first and inserted only when none conflicts, so false
    // means the band is now reserved in every non-null array and true leaves rectList unchanged.
    ArrayList successList =
      getBoundingRectsWithoutConflicts(rectList, startX, startY, endX, endY,
                                       line);
    if (successList == null)
      return true;

    // Successful, insert all the rectangles into our arrays.
    for (int i = 0; i < successList.size(); i++) {
      insertRectIntoRectArrays(rectList,
                               (Rectangle2D)successList.get(i));
    }
    return false;
  }
}

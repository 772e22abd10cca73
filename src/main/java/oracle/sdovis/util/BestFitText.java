/*
 * Places a label's text along a line shape, either on one straight stretch of it or, when the line
 * bends, on a least-squares line fitted through part of it. getCandidates walks the path and
 * builds one CandidateRuns1 per connected run of points; each run gets up to three start vertices
 * with point counts sized for the label. For each start, the second putTextOnBestFitLine first
 * tries the longest free segment, then splits the run at its sharpest bends and tries the fitted
 * lines from straightest to most bent. Every attempt builds a text-width box and asks the
 * RectArray whether it conflicts, and the first free box gets a rotated, translated text outline
 * from placeText. If nothing fits and autofit is set, the label is laid out straight at the centre
 * of the shape's bounds instead.
 */
package oracle.sdovis.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;

import javax.vecmath.Vector2d;

import oracle.mapviewer.share.LabelingHints;
import oracle.mapviewer.share.style.TextStyleModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.style.StyleModifiers;
import oracle.sdovis.style.StyleText;
import oracle.sdovis.style.TextPath;

public class BestFitText {
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);
    /**
     * Shared render context with an identity transform, antialiasing on and fractional metrics
     * off; only the autofit fallback measures text with it, the run placement uses tp.getFrc().
     */
    static final FontRenderContext frc = new FontRenderContext(null, true, false);

    /**
     * Measurements of the laid-out label that getGlyphOffset reads to shift the text for the
     * line's vertical alignment.
     */
    class GlyphVectorInfo {
        String txt = null;
        Rectangle2D visualBounds;
        double visualCenterY = 0;
        int ngi;
        /**
         * Position of the first glyph, whose y is the baseline that visualCenterY is compared
         * against.
         */
        double ngx, ngy;
        /**
         * Visual width divided by the glyph count, e.g. 60 wide over 6 glyphs gives 10.
         */
        double avgGW;
    }

    /**
     * Write label text on a road.
     */
    @SuppressWarnings("empty-statement")
    public Shape putTextOnBestFitLine(TextPath tp, Graphics2D g2, Shape shape,
        String txt, double len, RectArray rects, boolean autofit, boolean all, boolean keep) {
        // gp collects the outline of every placed label, so with all set a label can appear once
        // per run.
        boolean drawn = false;
        GeneralPath gp = new GeneralPath();
        // One entry per connected run of the path, in path order, each with its start vertices
        // already set for a label of length len.
        CandidateRuns1[] candidatesArray = getCandidates(shape, len, tp);
        for (int ii = 0; ii < candidatesArray.length; ii++) {
            // Without all, the first run that takes the label ends the search.
            if (drawn && all == false)
                break;
            CandidateRuns1 candidates = candidatesArray[ii];
            // A single point or a run shorter than the label cannot carry it; len was filled by
            // getLength inside setStartingIndexes.
            if (candidates.size <= 1 || candidates.len < len)
                continue;
            // The three starts are tried in order: the split point of a long segment, the start
            // that centres the label on the run, then the run's first vertex; a negative start
            // means the run has none of that kind.
            int prevStartIdx = -1;
            for (int i = 0; i < 3; ++i) {
                int startIdx = candidates.indexes[i];
                // prevStartIdx holds only the start that failed last, so a start equal to it is
                // not tried twice in a row.
                if (startIdx < 0 || startIdx == prevStartIdx) {
                    continue;
                }
                // numPoints[i] is the number of vertices from startIdx that the label needs for
                // that start.
                Shape transformedText =
                    putTextOnBestFitLine(tp, g2,
                        candidates.x, candidates.y,
                        startIdx, candidates.numPoints[i], 
                        txt, rects, autofit, keep);
                if (transformedText != null) {
                    gp.append(transformedText, false);
                    drawn = true;
                    break;
                } else {
                    prevStartIdx = startIdx;
                }
            }
        }
        // Fallback when no run took the label: lay it out straight at the centre of the shape's
        // bounding box.
        if(drawn == false && autofit) {
            Rectangle2D bounds = shape.getBounds2D();
            int x = (int) bounds.getCenterX();
            int y = (int) bounds.getCenterY();
            double angle = 0;
            double[] ep = ShapeUtil.getEndPoints(shape);
            if(ep != null) {
                // Unless keep is set, the end points are swapped when the line runs right to left,
                // so the angle stays within -90 to 90 degrees and the text reads left to right.
                if(keep == false && ep[2]<ep[0]) {
                    double tx = ep[0];
                    double ty = ep[1];
                    ep[0] = ep[2];
                    ep[1] = ep[3];
                    ep[2] = tx;
                    ep[3] = ty;
                }
                // Angle of the chord from first to last end point; with no end points the text
                // stays horizontal.
                angle = Math.atan2(ep[3] - ep[1], ep[2] - ep[0]);
            }

            TextStyleModel fontBean = tp.getBean();
            Font font = fontBean.getFont();
            // A font size from the style modifiers replaces the bean's size while keeping family
            // and style.
            if(font != null && tp.getTextStyleModifiers() != null) {
                font = new Font(font.getFamily(), font.getStyle(), tp.getTextStyleModifiers().getFontSize());
            }

            GlyphVectorInfo gvi = new GlyphVectorInfo();
            gvi.txt = txt;
            GlyphVector gv = font.createGlyphVector(frc, txt);
            gv.performDefaultLayout();
            gvi.visualBounds = gv.getVisualBounds();
            // An empty label gives zero glyphs here, so the average width is not finite.
            gvi.avgGW = gvi.visualBounds.getWidth() / gv.getNumGlyphs();
            gvi.visualCenterY = gvi.visualBounds.getCenterY();

            Point2D gp2 = gv.getGlyphPosition(0);
            gvi.ngx = gp2.getX();
            gvi.ngy = gp2.getY();

            // Without a vertical alignment hint the text sits with its baseline on the line.
            Object valign = fontBean.getLabelingHint(LabelingHints.KEY_LINE_VALIGN);
            if (valign == null) {
                valign = LabelingHints.VALUE_LINE_VALIGN_BASELINE;
            }
            // With angle 0 the horizontal offset is always 0, so only the vertical shift is passed
            // on, truncated to an int.
            double[] offset = getGlyphOffset(gvi, 0, valign);
            return StyleText.getLayout(g2, txt, x, y,
                LabelingHints.VALUE_OPOINT_HALIGN_CENTER, angle, (int)offset[1], fontBean, tp.getTextStyleModifiers());
        }
        // Empty when no run took the label and autofit is off.
        return gp;
    }

    /**
     * return the glyph position offset due to line valign
     * @param gvi
     * @param angle
     * @param valign
     * @return
     */
    private double[] getGlyphOffset(GlyphVectorInfo gvi, double angle, Object valign) {
        // The offset is a perpendicular shift, the vector (0, k) rotated by angle, where k depends
        // on the alignment.
        double tx = 0;
        double ty = 0;

        // Hints are compared by reference, so only the LabelingHints constants match; any other
        // value gives (0, 0).
        if (valign == LabelingHints.VALUE_LINE_VALIGN_MIDDLE) {
            tx = 0;
            ty = 0;
        } else if (valign == LabelingHints.VALUE_LINE_VALIGN_BASELINE) {
            // k moves the visual centre onto the line; e.g. bounds from y = -10 to 2 have centre
            // -4, and with the glyph origin at 0, k = -4, so at angle 0 the shift is (0, -4).
            double k = (gvi.visualCenterY - gvi.ngy);
            tx = -k * Math.sin(angle);
            ty = k *  Math.cos(angle);
        } else if (valign == LabelingHints.VALUE_LINE_VALIGN_BOTTOM) {
            // Half the text height plus one pixel; bottom shifts the opposite way to top, so the
            // text clears the line on one side or the other.
            double k = (gvi.visualBounds.getHeight() / 2) + 1;
            tx = k * Math.sin(angle);
            ty = -k * Math.cos(angle);
        } else if (valign == LabelingHints.VALUE_LINE_VALIGN_TOP) {
            double k = (gvi.visualBounds.getHeight() / 2) + 1;
            tx = -k * Math.sin(angle);
            ty = k * Math.cos(angle);
        }
        return new double[] {tx, ty};
    }

    /**
     * A connected run of path points with up to three candidate label starts, held as parallel
     * arrays indexes and numPoints.
     */
    class CandidateRuns1 {
        float[] x;
        float[] y;
        /**
         * indexes[0] is set by append for a long segment, indexes[1] by setStartingIndexes for a
         * centred label, and indexes[2] is always the run's first vertex.
         */
        int[] indexes = new int[3];
        int[] numPoints;
        int size;
        double len;

        /**
         * Leaves x and y null; the first append allocates them through ensureCapacity.
         */
        public CandidateRuns1() {
            indexes[0] = -1;
            indexes[1] = -1;
            indexes[2] = 0;
            numPoints = new int[3];
            numPoints[0] = 0;
            numPoints[1] = 0;
            numPoints[2] = 0;
            size = 0;
        }

        public CandidateRuns1(int size) {
            this();
            x = new float[size];
            y = new float[size];
        }

        public void append(float x1, float y1, double len, TextPath tp) {
            // The font ascent sets the distance below which two points count as the same.
            double as = tp.getAscent();
            if (size >= 1) {
                double d = Point2D.distance(x[size - 1], y[size - 1], x1, y1);
                // A point closer than half the ascent replaces the previous one instead of adding
                // a vertex, so tiny segments do not break up the run.
                if (d < as * 0.5) {
                    x[size - 1] = x1;
                    y[size - 1] = y1;
                    return;
                } else if(d > len){
                    double vx = (x1 - x[size - 1])/ d;
                    double vy = (y1 - y[size - 1])/ d;
                    double l = (d - len)/2.0;
                    double x2 = x[size - 1] + vx * (l - 2);
                    double y2 = y[size - 1] + vy * (l - 2);
                    // Only the latest such segment is kept in indexes[0], as each long segment
                    // overwrites it.
                    ensureCapacity(size + 1, tp.getGROW_SIZE());
                    indexes[0] = size;
                    numPoints[0] = 2;
                    x[size] = (float)x2;
                    y[size++] = (float)y2;
                }
            }
            // After a split size has grown, so capacity is checked again before the new point is
            // stored.
            ensureCapacity(size + 1, tp.getGROW_SIZE());
            x[size] = x1;
            y[size++] = y1;
        }

        /**
         * Sums the distances between consecutive points and also stores the total in len, which
         * setStartingIndexes and the caller read.
         */
        public double getLength() {
            if (size == 0)
                return 0;
            len = 0;
            float prevX = x[0];
            float prevY = y[0];
            float x1 = 0;
            float y1 = 0;
            for (int i = 1; i < size; ++i) {
                x1 = x[i];
                y1 = y[i];
                len += Point2D.distance(prevX, prevY, x1, y1);
                prevX = x1;
                prevY = y1;
            }
            return len;
        }

        /**
         * The parameter size shadows the field; arrays grow to size plus growSize whenever their
         * length does not exceed size, and only this.size points are copied across.
         */
        public void ensureCapacity(int size, int growSize) {
            // ensure capacity of x array
            float[] newX;
            if (x == null || x.length <= size) {
                newX = new float[size + growSize];
                if (x != null) {
                    System.arraycopy(x, 0, newX, 0, this.size);
                }
                x = newX;
            }

            // ensure capacity of y array
            float[] newY;
            if (y == null || y.length <= size) {
                newY = new float[size + growSize];
                if (y != null) {
                    System.arraycopy(y, 0, newY, 0, this.size);
                }
                y = newY;
            }
        }

        /**
         * Centres the label on the run; e.g. vertices at distances 0, 25, 50, 75 and 100 with
         * labelLen 40 give d = 30, start vertex 1 and end vertex 3, so numPoints[1] is 3, and
         * numPoints[2] is 3 because vertex 2 reaches 40.
         */
        public void setStartingIndexes(double labelLen) {
            if (x == null || y == null) {
                indexes[1] = -1;
                return;
            }
            // len is still 0 until getLength has run once.
            if (len <= 0)
                getLength();
            // Too short a run keeps indexes[1] at -1 and both point counts at 0.
            if (len < labelLen) {
                indexes[1] = -1;
                return;
            }

            double d = (len - labelLen) / 2;
            indexes[1] = findStartVertexForOffset(d);
            numPoints[1] = findEndVertexForOffset(d + labelLen) - indexes[1] + 1;
            numPoints[2] = findEndVertexForOffset(labelLen) + 1;
        }

        /**
         * Returns the index of the start vertex, or -1 if there is none.
         * @note offset is assumed to be non-negative.
         */
        private int findStartVertexForOffset(double offset) {
            // A run that was never appended to has no points and no start.
            if (x == null || y == null) {
                return -1;
            }
            double acc = 0;
            float prevX = x[0];
            float prevY = y[0];
            float currX = 0;
            float currY = 0;
            for (int i = 1; i < size; ++i) {
                currX = x[i];
                currY = y[i];
                acc += Point2D.distance(prevX, prevY, currX, currY);
                // The vertex before the point at distance offset is returned, so the label's start
                // lies on the segment that follows it; an exact hit returns that vertex itself.
                if (acc > offset) {
                    return i - 1;
                }
                if (acc == offset) {
                    return i;
                }
                prevX = currX;
                prevY = currY;
            }
            return -1;
        }

        /**
         * Returns the first vertex at or beyond offset, or the last vertex when the run is
         * shorter; unlike findStartVertexForOffset it does not check for null arrays.
         */
        private int findEndVertexForOffset(double offset) {
            double acc = 0;
            float prevX = x[0];
            float prevY = y[0];
            float currX = 0;
            float currY = 0;
            for (int i = 1; i < size; ++i) {
                currX = x[i];
                currY = y[i];
                acc += Point2D.distance(prevX, prevY, currX, currY);
                if (acc >= offset) {
                    return i;
                }
                prevX = currX;
                prevY = currY;
            }
            return size - 1;
        }
    }

    /**
     * Splits the shape into candidate runs and sets their start vertexes
     * @param shape
     * @param len
     * @return
     */
    private CandidateRuns1[] getCandidates(Shape shape, double len, TextPath tp) {
        // Runs are cut only where a MOVETO jumps away from the last LINETO point; each run is
        // finished with setStartingIndexes before the next begins.
        Vector v = null;
        // Only MOVETO and LINETO are read; curve and close segments are passed over, so curves add
        // no points.
        PathIterator it = shape.getPathIterator(null);

        float[] pt = new float[6];
        float x1 = 0;
        float y1 = 0;
        // last LINETO point
        float x0 = 0;
        float y0 = 0;
        int i = 0;
        CandidateRuns1 candidateRuns = new CandidateRuns1();
        while (!it.isDone()) {
            switch (it.currentSegment(pt)) {
            case PathIterator.SEG_MOVETO:
                x1 = pt[0];
                y1 = pt[1];
                // The first segment's point opens the first run; a MOVETO to the last LINETO point
                // continues the current run and adds no point.
                if (i == 0) {
                    candidateRuns.append(x1, y1, len, tp);
                } else if (x1 != x0 || y1 != y0) {
                    // a MOVETO away from the last point starts a new run
                    candidateRuns.setStartingIndexes(len);
                    if (v == null) {
                        v = new Vector(1);
                    }
                    v.add(candidateRuns);
                    candidateRuns = new CandidateRuns1();
                    candidateRuns.append(x1, y1, len, tp);

                }
                break;

            case PathIterator.SEG_LINETO:
                x0 = pt[0];
                y0 = pt[1];
                candidateRuns.append(x0, y0, len, tp);
                break;
            default:
                break;
            }
            i++;
            it.next();
        }
        // The last run is finished here, as no MOVETO follows it.
        candidateRuns.setStartingIndexes(len);
        if (v == null) {
            return new CandidateRuns1[] { candidateRuns };
        } else {
            v.add(candidateRuns);
            CandidateRuns1[] ret = new CandidateRuns1[v.size()];
            return (CandidateRuns1[])v.toArray(ret);
        }

    }


    /**
    * Places the label along the numOfPts points starting at startIdx.
    * @param g2
    * @param x0
    * @param y0
    * @param numOfPts
    * @param txt
    * @param rects
    * @return
    */
    @SuppressWarnings("empty-statement")
    public Shape putTextOnBestFitLine(TextPath tp, Graphics g2, float[] x0, float[] y0,
        int startIdx, int numOfPts, String txt, RectArray rects, boolean fallback, boolean keep) {

        // Allowable margin of error
        double margin = 5;
        // Returns the transformed text outline, or null when neither the longest free segments nor
        // any fitted line gives a box free of conflicts.
        TextStyleModel bean = tp.getBean();
        Font font = bean.getFont();
        if(tp.getTextStyleModifiers() != null) {
            font = new Font(bean.getFont().getFamily(), bean.getFont().getStyle(),
                tp.getTextStyleModifiers().getFontSize());
        }

        GlyphVector gv = font.createGlyphVector(tp.getFrc(),txt);
        gv.performDefaultLayout();
        Rectangle2D r = gv.getVisualBounds();
        double vcy = r.getCenterY(); // visual center y
        Point2D gp = gv.getGlyphPosition(0);      // glyph position
        // The centre alignment hint is written into the shared bean, so it stays set for later use
        // of the same style.
        bean.setLabelingHint(LabelingHints.KEY_LINE_HALIGN, LabelingHints.VALUE_LINE_HALIGN_CENTER);
        tp.setBean(bean);
        float[] x = new float[numOfPts];
        float[] y = new float[numOfPts];

        // Copy the run of points starting at startIdx
        int k =startIdx;
        for (int j=0;j<numOfPts;j++) {
            x[j] = x0[k];
            y[j] = y0[k];
            k++;

        }

        Vector checked = new Vector();
        boolean placed = false;
        Shape outline = null;
        double tWidth = r.getWidth(); // width of text to be placed
        // First pass: try segments from longest to shortest, one per pass, until a free box is
        // found.
        for(int p=0; p<(x.length); p++)
        {
            Vector longest = getLongestSegment(x,y, checked);
            int idx = ((Integer)longest.elementAt(0)).intValue();
            double len = ((Double)longest.elementAt(1)).doubleValue();
            // The text may overhang each end of the segment by up to margin.
            if((len+(2*margin)) >= r.getWidth())
            {
                // Calculate a box around the longest segment
                float[] xs = {x[idx], x[idx+1]};
                float[] ys = {y[idx], y[idx+1]};
                float[] midPt = calcMidPoint(xs, ys);

                // Half the text width along the segment's direction, so the box is exactly as long
                // as the text and centred on the segment's midpoint.
                double dy = (ys[1]-ys[0])/len*(tWidth/2.0);
                double dx = (xs[1]-xs[0])/len*(tWidth/2.0);
                float[] boxX = {(float)(midPt[0]-dx), (float)(midPt[0]+dx)};
                float[] boxY = {(float)(midPt[1]-dy), (float)(midPt[1]+dy)};

                // Passes the box's first corner and the signed distances to the second, each plus
                // one.
                if (rects.conflicts(boxX[0], boxY[0], boxX[1]-boxX[0]+1.0f,
                    boxY[1]-boxY[0]+1.0f) == false)
                {
                    // draw text
                    outline =
                        placeText(boxX, boxY, txt, bean, g2, tp.getTextStyleModifiers(), keep);
                    placed = true;
                    break;
                }
            }
            // exclude this segment from the next search
            checked.addElement(new Integer(idx));
        }
        // place the text
        if(placed == false)
        {
           int id=0;

           double[] x_double, y_double;
           
           x_double = new double[x.length];
           y_double = new double[y.length];
           // Every weight is 1, so lsfit gives a plain least-squares line; these arrays are as
           // long as the whole run, which covers every smaller piece fitted below.
           for(int m = 0; m < x_double.length; m++)
           {
               // Set weight for lsfit to 1 for all points
               x_double[m] = 1.0;
               y_double[m] = 1.0;
           }
           
           double[] vals;
           float[] minX, minY;
           double intercept;
           double slope;
           Hashtable htable = new Hashtable();
           Line2D.Float startnewline;
           
           // The first candidate line is fitted through the whole run and evaluated at its first
           // and last x.
           vals = lsfit(x,y,x_double, y_double, x.length);
           
           // Store the first line
           intercept=vals[0];
           slope=vals[1];
           
           minX = new float[2];
           minY = new float[2];
           minX[0] = x[0];
           minY[0] = (float)(slope*x[0]+intercept);
           minX[1] = x[x.length-1];
           minY[1] = (float)(slope*x[x.length-1]+intercept);
           // A vertical run gives lsfit a zero determinant, so its real end y values are used
           // instead.
           if(allSameX(x)){
               minY[0] = y[0];
               minY[1] = y[y.length-1];
           }
           startnewline = new Line2D.Float(minX[0], minY[0], minX[1], minY[1]);

           Vector streets = new Vector();
           // One angle per inner point, in radians, where pi means straight.
           double[] anglelist = getAngles(x,y);

           BestFitInfo tempinfo = new BestFitInfo(id, x, y, anglelist, startnewline);
           // diff is how far the run's average angle is from straight, in degrees; smaller diffs
           // are tried first later.
           double diff = Math.abs(Math.toDegrees(tempinfo.avg_angle) - 180);
           streets.addElement(tempinfo);
           
           Vector array = new Vector();
           array.addElement(tempinfo);
           // htable maps each diff to the list of lines that share it.
           htable.put(new Double(diff), array);

           float[] xtemp, ytemp;
           int counter;
           int p;
           
           double minLength, maxLength;
           // This hashtable will hold the streets, hashed by angle.  The best fit text will be attempted in order of the angle.
           while(streets.size() > 0)
           {
               BestFitInfo sinfo = (BestFitInfo)streets.elementAt(0);
               xtemp = sinfo.x;
               ytemp = sinfo.y;
               anglelist = sinfo.angles;
               if(anglelist.length == 0){
                   // a two-point line has no inner point to split at
                   streets.removeElementAt(0);
                   continue;
               }
               
               k=0;

               try{
                   // p is a point index from 1 to length - 2, the vertex with the sharpest bend.
                   p = getWorstAnglePt(anglelist);
               }catch(ArrayIndexOutOfBoundsException AOOBE){
                   throw AOOBE;
               }
               
               // Separate the new lines...
               
               minX = new float[p+1];
               minY = new float[p+1];
               anglelist = new double[p-1];  
               for(counter=0; counter <= p; counter++)
               {
                   minX[counter] = xtemp[k];
                   minY[counter] = ytemp[k];
                   k++;
               }

               k=0;
               for (int h=0; h < anglelist.length; h++)
               {
                   // Angle h belongs to point h + 1, so the first p - 1 angles are those at the
                   // first piece's inner points.
                   anglelist[h] = sinfo.angles[k];
                   k++;
               }
               
               // The second piece takes points p to the end; its inner angles start at index p,
               // the angle of point p + 1.
               float[] maxX = new float[xtemp.length-p];
               float[] maxY = new float[ytemp.length-p];
               double[] angleMax = new double[(xtemp.length-p)-2];

               for(counter=p;counter<xtemp.length; counter++)
               {
                   maxX[counter-p] = xtemp[counter];
                   maxY[counter-p] = ytemp[counter];
               }
               

               k=0;
               for (int h = p; h < sinfo.angles.length; h++)
               {
                   angleMax[k] = sinfo.angles[h];
                   k++;
               }

               // fit a line through the first part
               float minY0, minY1;
               // Pieces of more than two points that are not vertical get a least-squares line;
               // otherwise the line joins the piece's end points.
               if(minX.length>2 && !allSameX(minX)){
                   if(txt.trim().toUpperCase().compareTo("HOSMER ST")==0){
                       System.out.println("lsfit a");                       
                   }
                   vals = lsfit(minX,minY, x_double, y_double, minX.length);
                   intercept=vals[0];
                   slope=vals[1];
                   minY0 = (float)(slope*minX[0]+intercept);
                   minY1 = (float)(slope*minX[minX.length-1]+intercept);
               }else{
                   minY0 = minY[0];
                   minY1 = minY[minY.length-1];
                   // With two points, or a vertical part, the line joins the end points; the slope here is
                   // negated, as x is subtracted in reverse order.
                   slope = (minY1 - minY0)/(minX[0]-minX[1]);
                   intercept = minY0 - slope * minX[0];
               }             

               Line2D.Float minLine = new Line2D.Float(minX[0], minY0, minX[minX.length-1], minY1);
               double var_value = calcVariance(minX, minY, minLine, slope, intercept);

               // fit a line through the second part
               float maxY0, maxY1;
               // Same fit for the second piece; the else branch joins its end points the same way
               // as for the first piece.
               if(maxX.length>2 && !allSameX(maxX)){
                   if(txt.trim().toUpperCase().compareTo("HOSMER ST")==0){
                       System.out.println("lsfit b");                       
                   }
                  vals = lsfit(maxX, maxY, x_double, y_double, maxX.length);
                  intercept=vals[0];
                  slope=vals[1];                  
                  maxY0 = (float)(slope*maxX[0] + intercept);
                  maxY1 = (float)(slope*maxX[maxX.length-1] + intercept);
               }else{
                   maxY0 = maxY[0];
                   maxY1 = maxY[maxY.length-1];
                   slope = (maxY1 - maxY0)/(maxX[0]-maxX[maxX.length-1]);
                   intercept = maxY0 - slope * maxX[0];
               }

               Line2D.Float maxLine = new Line2D.Float(maxX[0], maxY0, maxX[maxX.length-1], maxY1);
               var_value = calcVariance(maxX, maxY, maxLine, slope, intercept);
               // remove the old line
               streets.removeElementAt(0);
               // keep the new lines that are long enough for the text
                       minLength = calcLen(minX[0], minY0, minX[minX.length-1], minY1);
                       maxLength = calcLen(maxX[0], maxY0, maxX[maxX.length-1], maxY1);                      
               // A piece is kept, both for further splitting and as a placement candidate, only if
               // its fitted line with margin is as long as the text.
               if((minLength + (2*margin)) >= r.getWidth())
               {

                   id++;
                   BestFitInfo minsinfo = new BestFitInfo(id, minX ,minY, anglelist, minLine);
                   streets.addElement(minsinfo);
                   // Pieces with equal diff go into the same bucket, since Double keys are equal
                   // by value.
                   diff = Math.abs(Math.toDegrees(minsinfo.avg_angle) - 180);

                   Double D = new Double(diff);
                   array = (Vector)htable.get(D);
                   if(array != null)
                   {
                       array.addElement(minsinfo);
                       htable.put(D, array);
                   }else{
                       array = new Vector();
                       array.addElement(minsinfo);
                       htable.put(D, array);
                   }
               }
               if((maxLength + (2*margin)) >= r.getWidth())
               {

                   id++;
                   BestFitInfo maxsinfo = new BestFitInfo(id, maxX ,maxY, angleMax, maxLine);
                   streets.addElement(maxsinfo);
                   diff = Math.abs(Math.toDegrees(maxsinfo.avg_angle) - 180);
                   
                   Double D = new Double(diff);
                   array = (Vector)htable.get(D);
                   if(array != null)
                   {
                       array.addElement(maxsinfo);
                       htable.put(D, array);
                   }else{
                       array = new Vector();
                       array.addElement(maxsinfo);
                       htable.put(D, array);
                   }
               }
           }
           
           Enumeration ENU;
           boolean conflict = true;
           Line2D.Float temp_line;
           // Buckets are tried from the straightest diff upward; Hashtable keys come in no sorted
           // order, so the smallest is found by scanning all of them.
           while(htable.size() != 0)
           {
               ENU = htable.keys();
               boolean first = true;
               double tempD1;
               double tempD2 = 0;
               while(ENU.hasMoreElements())
               {
                   tempD1 = ((Double)ENU.nextElement()).doubleValue();
                   if(first)
                   {
                       first = false;
                       tempD2 = tempD1;
                       continue;
                   }else{
                       if(tempD1 < tempD2)
                       {
                           tempD2 = tempD1;
                       }
                   }
               }
               Double m = new Double(tempD2);
               array = (Vector)htable.get(m);
               // Every line in the bucket is tried; the first free box ends the search.
               for(int n=0; n<array.size(); n++)
               {
                   temp_line = ((BestFitInfo)array.elementAt(n)).line;
                   float[] xs = {(float)temp_line.getX1(), (float)temp_line.getX2()};
                   float[] ys = {(float)temp_line.getY1(), (float)temp_line.getY2()};
                   float[] midPt = calcMidPoint(xs, ys);
                               
                   double len = calcLen(xs[0], ys[0], xs[1], ys[1]);
                   // Box of text width centred on the fitted line's midpoint, built as in the
                   // first pass.
                   double dy = (ys[1]-ys[0])/len*(tWidth/2.0);
                   double dx = (xs[1]-xs[0])/len*(tWidth/2.0);
                   float[] boxX = {(float)(midPt[0]-dx), (float)(midPt[0]+dx)};
                   float[] boxY = {(float)(midPt[1]-dy), (float)(midPt[1]+dy)};

                   conflict = rects.conflicts(boxX[0], boxY[0], boxX[1]-boxX[0]+1.0f,
                       boxY[1]-boxY[0]+1.0f);
                   if(conflict == false)
                   {
                       outline = placeText(boxX, boxY, txt, bean, g2, tp.getTextStyleModifiers(), keep);
                       break;
                   }
               }
               // A bucket where every box conflicts is removed, and the next smallest diff is
               // tried.
               if(conflict == false)
                   return outline;
               htable.remove(m);
           }

        }
        // Null when neither pass found a free box.
        return outline;
    }

    /**
     * True when every x equals the first, which also holds for arrays of zero or one element.
     */
    private static boolean allSameX(float[] xs) {
        for (int i = 1; i < xs.length; i++) {
            if (xs[i] != xs[0]) return false;
        }
        return true;
    }

    /**
     * Draws the polyline in yellow, truncating each coordinate to an int.
     */
    public void drawStreet(float[] x, float[] y, Graphics g2)
    {
        int i;    
        g2.setColor(Color.yellow);
        for(i=0;i<(x.length-1);i++) 
        { 
            g2.drawLine((int)x[i],(int)y[i],(int)x[i+1],(int)y[i+1]); 
        }
    }
 
    // calculate intercept, slope, variance[intercept], variance[slope]
    public double[] lsfit(float[] x, float[] y, double[] u, double[] v, int n)
    {
        // Weighted least squares with weights 1/v[i]^2; e.g. points (0,1), (1,3), (2,5) with all v
        // 1 give a = 3, b = 3, c = 9, d = 5, e = 13, det = 6, intercept 1 and slope 2.
        double[] fitvalues = new double[4];
        double a, b, c, d, e, det;
        a = 0.0;
        b = 0.0;
        c = 0.0;
        d = 0.0;
        e = 0.0;
        int i;
        // Only the first n points are summed, so x, y and v must hold at least n entries.
        if(v != null)
        {
            for(i=0;i<n;i++)
            {
                a = a + 1.0/(v[i]*v[i]);
                b = b + x[i]/(v[i]*v[i]);
                c = c + y[i]/(v[i]*v[i]);
                d = d + (x[i]*x[i])/(v[i]*v[i]);
                e = e + ((x[i]*y[i])/(v[i]*v[i]));
            }
        }else{
            a = x.length;
            for(i=0;i<n;i++)
            {
                b = b + x[i];
                c = c + y[i];
                d = d + (x[i]*x[i]);
                e = e + ((x[i]*y[i]));
            }
        }
        
        // det is zero when all x are equal, which makes every result non-finite.
        det = a*d - b*b;
        fitvalues[0] = (d*c-b*e)/det;
        fitvalues[1] = (a*e-b*c)/det;
        fitvalues[2] = d/det;
        fitvalues[3] = a/det;
        return fitvalues;
    }
         
    /**
     * Sum of squared residuals from slope and intercept, divided by n - 2; with exactly two points
     * the divisor is zero and the result is not finite.
     */
    public double calcVariance(float[] x, float[] y, Line2D.Float startnewline, double slope, double intercept)
    {
       double temp, estY;
       temp = 0.0;
       for(int i=0; i<y.length; i++)
       {
           estY = slope*x[i]+intercept;
           temp += (Math.pow((y[i]-estY),2)/(y.length-2));
       }
       return temp;
    }
 

    /***************************************************************
     * 
     * This function returns the point whose angle deviates most
     * from 180 degrees 
     * 
     ***************************************************************/
    public int getWorstAnglePt(double[] angle_list){ 
        // Returns angle index + 1, the point that bend belongs to; e.g. angles of pi, 2.0 and 3.0
        // radians differ from 180 degrees by 0, about 65.4 and about 8.1, so 2 is returned. The
        // list must not be empty, and a tie keeps the earlier point.
        int p=0;
        double diff = 0.0;
        double lowest = 0.0;
        int point = 0;
        
        lowest = angle_list[0];
        double temp = Math.abs(Math.toDegrees(angle_list[0])-180);
        for (p = 1; p < angle_list.length; p++)
        {
            diff = Math.abs(Math.toDegrees(angle_list[p])-180);
            if(diff > temp)
            {
                temp = diff;
                lowest = angle_list[p];
                point = p;
            }
        }
        return (point+1);
    }
    
    /***************************************************************
     * 
     * This function returns the angles between consecutive
     * segments at each inner point. 
     * 
     ***************************************************************/    
    public double[] getAngles(float[] x, float[] y){
        // Needs at least two points; two points give an empty array.
        double[] angles = new double[x.length-2];
        double xa,xb,xc,ya,yb,yc;
        
        for(int a=0; a < ((x.length)-2); a++ )
        {
            xa = x[a];
            xb = x[a+1];
            xc = x[a+2];
            ya = y[a];
            yb = y[a+1];
            yc = y[a+2];
            // The angle between the vectors to the previous and the next point lies between 0 and
            // pi, so a straight pass-through gives pi and a sharp turn gives a small value.
            angles[a] = new Vector2d((xa-xb),(ya-yb)).angle(new Vector2d((xc-xb),(yc-yb)));            
            
        }
        return angles;
    }

    /*
            _calculate the length of a line segment
        */
    public double calcLen(float x1, float y1, float x2, float y2)
    {
        // Euclidean distance between the two points.
        return Math.sqrt((Math.pow((Math.abs(x2-x1)),2))+Math.pow((Math.abs(y2-y1)),2));
    }
    /* 
        _this function iterates through all segments
        _that are not in veclist and returns the index 
        _and the length of the longest of those. the vector veclist
        _contains index's of points as integers
    */
    public Vector getLongestSegment(float[] x, float[] y, Vector veclist)
    {
        // Returns a two-element Vector: the Integer index of the first point of the longest
        // segment not listed in veclist, and its Double length.
        double l;
        float x1,x2,y1,y2;
        // value of longest segment length
        double longest_seg_len = 0.0;
        // index of longest segment in x,y
        int longest_seg_index = 0;
        
        for(int i=0; i<(x.length-1); i++)
        { 
            x1=x[i]; y1=y[i]; x2=x[i+1]; y2=y[i+1];
            l = calcLen(x1,y1,x2,y2);
            // Only longer segments are checked against veclist; if every segment is listed, index
            // 0 and length 0 come back.
            if(l > longest_seg_len)
            {
                boolean found = false;
                for(int m = 0; m < veclist.size(); m++)
                {
                    if(i == ((Integer)veclist.elementAt(m)).intValue())
                    {
                        found = true;
                        break;
                    }
                }
                if(found == false){
                    // we have a new longest value
                    longest_seg_len = l;
                    longest_seg_index = i;
                }
            } 
            // else we dont do anything because
            // we have a smaller segment
        }
        Vector ret_val = new Vector();
        ret_val.addElement(new Integer(longest_seg_index));
        ret_val.addElement(new Double(longest_seg_len));
        return ret_val;
    }
 
    /*
        _calculate the midpoint between two points given
        _as their x and y coordinates
        _returns the point mid as array [xmid ymid]
    */
    public float[] calcMidPoint(float[] x, float[] y)
    { 
        // Midpoint of the segment given by the first two entries of each array.
        float[] point = new float[2]; 
        point[0] = (x[0] + x[1]) / 2.0f;
        point[1] = (y[0] + y[1]) / 2.0f;
        return point;
    }

    /**
     * Rotates the unrotated text outline to the direction from the box's first point to its
     * second, then moves it to the starting point; returns null if StyleText gives no outline.
     */
    private Shape placeText(float[] xs, float[] ys, String txt, TextStyleModel bean, Graphics g2, StyleModifiers styleModifiers, boolean keep) {
        Shape outline = null;
        double angle;
        float x = xs[0]; float y = ys[0]; float cx = xs[1]; float cy = ys[1];
        if (keep == false && x > cx) {
            // Start from the left-most point of the segment
            x = xs[1]; y = ys[1]; cx = xs[0]; cy = ys[0]; 
        }
        // destination angle
        angle = Math.atan2(cy-y,cx-x);
        // The outline is built from the style alone; only the rotation and translation below place
        // it.
        outline = StyleText.getStringOutline(txt, bean, styleModifiers);
        if (null != outline) {
            // retrieve the text transform
            AffineTransform atext = AffineTransform.getRotateInstance(angle);
            // apply transform on the style text
            outline = atext.createTransformedShape(outline);
            // move to destination
            AffineTransform transform = AffineTransform.getTranslateInstance(x, y);
            // Rotation comes before translation, so the text turns about its own origin and is not
            // swung around the origin of the page.
            outline = transform.createTransformedShape(outline);
        }
        return outline;
    }
}

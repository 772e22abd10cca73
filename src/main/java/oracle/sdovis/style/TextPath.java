/*
 * Lays a text label along a line path for map drawing, one glyph at a time. putTextOnPath has
 * getCandidates split the path into runs of points, each with candidate StartingPoint positions.
 * It orders those points by the line horizontal-alignment hint and hands each to
 * processStartPoint, which bends the glyphs along the run and returns their outlines or null. Each
 * success is padded and recorded so later copies along the same path keep their distance, and its
 * glyph boxes go into the shared labels array. The glyph vector, glyph count and transform are
 * instance fields rewritten by each placement, so calls on one instance must not overlap.
 */
package oracle.sdovis.style;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.mapviewer.share.LabelingHints;
import oracle.mapviewer.share.style.TextStyleModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.util.RectArray;
import oracle.sdovis.util.ShapeUtil;

public class TextPath {

    private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

    /**
     * Shared by all instances: identity transform, antialiasing on, fractional metrics off. Every
     * glyph vector and line metric in this class is measured with it.
     */
    static final FontRenderContext frc = new FontRenderContext(null, true, false);

    static int MIN_GLYPH_WIDTH = 4;

    /**
     * Spare slots added each time CandidateRuns grows its point arrays.
     */
    static int GROW_SIZE = 32;
    
    /**
     * Largest turn, in radians (about 91.7 degrees), between consecutive path segments that
     * getCandidates keeps in one run; a sharper turn always starts a new run. A right angle (about
     * 1.571) does not exceed it.
     */
    private double angleReject = 1.6;

    /**
     * Largest turn, in radians (about 33 degrees), between the chords of two neighbouring glyphs
     * before processStartPoint gives up on a start point, except on the lenient last try.
     */
    private double angleGlyphReject = .575;
    
    /**
     * Smaller turn limit (about 36.7 degrees) that splits a run in getCandidates only when the
     * segment also reverses horizontal direction and findInitialPercentages is false.
     */
    private double angleTolerance = .64;
    
    /**
     * Share of the drawing area covered by the padded box kept around each placed copy of the
     * label; see the padding step in putTextOnPath.
     */
    private float screenPercentPadding  = 0.15F;

    private TextStyleModel bean;

    private TextStyleModifiers textmods = null;

    private Font font;

    /**
     * Rewritten by every placement and by the fallback layout; holds the glyphs of the text
     * currently being placed.
     */
    private GlyphVector glyphVector;

    private int nGlyphs;

    private AffineTransform glyphTransform = new AffineTransform();

    /**
     * Ascent of the font at the modifier size, measured once when the object is built.
     */
    private double ascent;
    
    public TextPath(TextStyleModel bean, TextStyleModifiers textmods)
    {
        this.bean = bean;
        this.textmods = textmods;
        // font keeps the bean's own size; only the metrics below use the modifier size, and each
        // placement derives the sized font again.
        this.font = this.bean.getFont();
        Font srcFont = this.bean.getFont();
        if (textmods != null)
            srcFont = this.font.deriveFont((float) textmods.getFontSize());
        // Only the ascent of these line metrics is kept.
        LineMetrics lm = srcFont.getLineMetrics("ljqLJQ", frc);
        ascent = lm.getAscent();
    }

    public TextStyleModifiers getTextStyleModifiers()
    {
        return textmods;
    }
    
    public double getAscent()
    {
        return ascent;
    }

    public TextStyleModel getBean()
    {
        return bean;
    }

    public void setBean(TextStyleModel bean)
    {
        this.bean = bean;
    }

    public FontRenderContext getFrc()
    {
        return frc;
    }

    /**
     * Places the text along the path and returns the placed glyph outlines.
     * If nothing fits and clipping is set, the text is drawn centered on the
     * path, rotated along its end points; otherwise null is returned.
     */
    public Shape putTextOnPath(Graphics2D g, Shape p, String txt, double textLength, RectArray labels, Rectangle2D area,
                                 boolean clipping, boolean grouping, boolean isAlongDirection)
    {
        boolean fits = false;
        GeneralPath textShape = null;
        RectArray textBounds = new RectArray(1);
        // When either flag is set, getCandidates splits runs only at turns sharper than
        // angleReject, not where the horizontal direction reverses.
        CandidateRuns[] candidates = getCandidates(p, textLength, isAlongDirection || clipping);
        int len = candidates.length;
        int i, j, k;
        CandidateRuns ro = null;

        // With grouping, the loop ends as soon as one copy fits; otherwise every run is tried and
        // each fitting start point adds another copy of the label.
        outer:
        for (i = 0; i < len && !(fits && grouping); i++)
        {
            ro = candidates[i];
            // A run needs at least one segment, and unless clipping allows partial fits it must be
            // at least as long as the text.
            if ((ro.getSize() > 1)
                && (clipping || !(ro.getLen() < textLength)))
            {
                Vector v = ro.getRuns(), tmp = new Vector();
                if (v.size() == 0)
                    continue;
                else
                {

                    Object labelPos =
                        bean.getLabelingHint(LabelingHints.KEY_LINE_HALIGN);
                    // v is the run's own vector, so this sort, and the reverse below, reorder ro's
                    // starting points in place, ascending by the run distance of the text
                    // midpoint.
                    Collections.sort(v);
                    if (labelPos == null
                        || labelPos == LabelingHints.VALUE_LINE_HALIGN_CENTER)
                    {
                        // Center alignment tries the point whose midpoint is nearest the middle of
                        // the run first, then fans outward. The loop below walks forward while
                        // distances to the target shrink or tie, so after j-- it holds the last
                        // closest index. Example: run length 100 (target 50) and midpoints 10, 40,
                        // 60, 90 leave j = 2, the point at 60.
                        double target = ro.getLen() / 2;
                        double d =
                            Math.abs (target -
                                      ((StartingPoint)v.elementAt(0)).getDistFromStart());
                        double temp;
                        for (j = 1;
                            v.size() > j && (temp =
                                                    Math.abs (target -
                                                              ((StartingPoint)v.elementAt(j)).getDistFromStart()))
                                                                                                                  <= d;
                            j++, d = temp)
                            ;

                        j--;
                        // Merges outward from j like two sorted lists, taking the side closer to
                        // the target each time and the lower index on a tie; in the example the
                        // order becomes 60, 40, 10, 90.
                        for (k = j; j >= 0 || k < v.size();)
                        {
                            if (j < 0)
                            {
                                for (; k < v.size(); k++)
                                    tmp.add(v.elementAt(k));
                                break;
                            }
                            else if (k >= v.size())
                            {
                                for (; j >= 0; j--)
                                    tmp.add(v.elementAt(j));
                                break;
                            }
                            else if (j == k)
                            {
                                tmp.add(v.elementAt(j));
                                j--;
                                k++;
                                continue;
                            }
                            else if (Math.abs (target -
                                               ((StartingPoint)v.elementAt(j)).getDistFromStart()) <=
                                     Math.abs (target -
                                               ((StartingPoint)v.elementAt(k)).getDistFromStart()))
                                tmp.add(v.elementAt(j--));
                            else
                                tmp.add(v.elementAt(k++));
                        }
                    }
                    else if (labelPos == LabelingHints.VALUE_LINE_HALIGN_END)
                    {
                        // End alignment tries the points nearest the run end first; any other hint
                        // keeps start-first order.
                        tmp = v;
                        Collections.reverse(tmp);
                    }
                    else
                    {
                        tmp = v;
                    }

                    // skip starting points with the same distance from the start of
                    // the line as the one processed just before
                    double previousDistFromStart = -1.0;
                    // Equal distances come from percentage targets that clamp to the same start.
                    // Example: with a run of 500 and text of 100, the 0% and 10% targets both
                    // start at 0 and share the midpoint 50.
                    int startPointsSize = tmp.size();
                    for (int ig = 0; ig < startPointsSize;
                        ig++)
                    {
                        StartingPoint sp = ((StartingPoint)tmp.elementAt(ig));
                        if (sp.getDistFromStart() != previousDistFromStart)
                        {
                            previousDistFromStart = sp.getDistFromStart();
                            // Direction is judged over the text length from this point; false
                            // makes processStartPoint lay the glyphs last-first, turned half a
                            // turn, so they read upright on a leftward stretch.
                            boolean direction =
                                sp.calculateDirection(ro.getX(), ro.getY(), textLength,
                                                      ro.getSize());
                            sp.setDirection(direction);
                            // Only the last start point of a run, and only when clipping, gets the
                            // lenient try that ignores existing labels, glyph-to-glyph turns and
                            // running off the run end.
                            Shape s =
                                processStartPoint(ro, sp, txt, labels, clipping &&
                                                  ig == tmp.size() - 1, isAlongDirection,
                                                  textBounds, area, g);
                            if (s != null)
                            {
                                // Every fitting placement is appended to one combined outline,
                                // which is what the method returns when anything fits.
                                if (textShape == null)
                                    textShape = new GeneralPath();
                                textShape.append(s, false);
                                fits = true;
                                // The padded box keeps the text's aspect ratio, covers
                                // screenPercentPadding of the area and is never shorter than the
                                // text. Example: a 1000 by 500 area wants 75000; text 100 wide and
                                // 10 high (ratio 0.1) gives hp = sqrt(7500) ≈ 86.6 and wd ≈ 866.
                                // Later start points whose glyphs touch a box in textBounds fail,
                                // which spaces the copies apart.
                                Rectangle2D r = s.getBounds2D();
                                // determine padding
                                double maxSize  = 
                                    area.getHeight() * area.getWidth();
                                double wantedsz = maxSize * ((double)screenPercentPadding);
                                // widen rectangle
                                double textratio = r.getHeight()/r.getWidth();
                                double hp = Math.sqrt((wantedsz * textratio));
                                hp = Math.max(hp, r.getHeight());
                                // width keeping the text aspect ratio
                                double wd = hp/textratio;
                                r = new Rectangle2D.Double(r.getCenterX() - wd/2.0,
                                                           r.getCenterY() - hp/2.0,
                                                           wd,
                                                           hp);                                
                                textBounds.insert (r);
                                if (grouping)
                                    break outer;
                            }
                        }
                    }
                }

            }
        }
        // Fallback when no start point worked and clipping is on: the text is laid out straight at
        // the centre of the path's bounds and turned to the angle of the chord between the path's
        // end points.
        if (!fits && clipping)
        {
            Rectangle2D r = p.getBounds2D();
            int x = (int)r.getCenterX(), y = (int)r.getCenterY();

            // rotation angle of the line between the path end points
            double a = 0;
            double[] eps = ShapeUtil.getEndPoints(p);
            if (eps != null)
            {
                // Unless the text must follow the path direction, the end points are swapped when
                // the chord runs leftward, so atan2 sees a non-negative x change and the angle
                // stays within a quarter turn either way, keeping the text upright.
                if (!isAlongDirection && eps[2] < eps[0])
                {
                    double t = eps[0];
                    double u = eps[1];
                    eps[0] = eps[2];
                    eps[1] = eps[3];
                    eps[2] = t;
                    eps[3] = u;
                }

                double slope = Math.atan2(eps[3] - eps[1], eps[2] - eps[0]);
                a = slope;
            }

            GlyphVectorInfo gvi = new GlyphVectorInfo();

            Font f = this.font;

            // Sized font as in processStartPoint.
            if (this.font != null && textmods != null)
                f = this.font.deriveFont((float)textmods.getFontSize());

            gvi.txt = txt;
            glyphVector = f.createGlyphVector (frc, txt);
            glyphVector.performDefaultLayout();

            gvi.visualBounds = glyphVector.getVisualBounds();

            gvi.avgGW = gvi.visualBounds.getWidth() / glyphVector.getNumGlyphs();

            gvi.visualCenterY = gvi.visualBounds.getCenterY();

            Point2D gp = glyphVector.getGlyphPosition(0);
            gvi.ngx = gp.getX();
            gvi.ngy = gp.getY();

            Object voff = bean.getLabelingHint(LabelingHints.KEY_LINE_VALIGN);

            if (voff == null)
                voff = LabelingHints.VALUE_LINE_VALIGN_BASELINE;
            // With angle 0 every sine term is zero, so only offs[1] matters; it shifts the layout
            // vertically by the chosen line vertical alignment.
            double[] offs = getGlyphOffset(gvi, 0, voff, false);

            Shape s = StyleText.getLayout(g, txt, x, y,
                                          LabelingHints.VALUE_OPOINT_HALIGN_CENTER, 0,
                                          (int)offs[1], bean, textmods);

            Rectangle2D r1 = s.getBounds2D();
            AffineTransform at = new AffineTransform();
            // Rotating about the anchor (x, y) turns the layout and its background box together.
            at.setToRotation(a, x, y);

            // fill text background
            Color bg = bean.getBackground();
            if (bg != null)
            {
                // With a halo the background box grows by half the halo width on every side; the
                // modifiers' halo width overrides the bean's.
                if(bean.haloEnabled())
                {
                    float hfs = bean.getHaloWidth();
                    if(textmods != null)
                        hfs=textmods.getHaloWidth();
                  double d = hfs/2;

                  r1.add(r1.getMinX()-d, r1.getMinY()-d);
                  r1.add(r1.getMaxX()+d, r1.getMaxY()+d);  
                }
                g.setPaint(bg);
                g.fill(at.createTransformedShape(r1));
            }
            // The rotated layout is returned in place of collected glyph outlines.
            return at.createTransformedShape(s);
        }
        else
            return textShape;
    }

    /**
     * Splits the path into runs at sharp turns (and, unless the flag is set,
     * at changes of horizontal direction) and collects the starting points
     * of each run.
     */
    private CandidateRuns[] getCandidates(Shape p, double textLength,
                                        boolean findInitialPercentages)
    {
        CandidateRuns ro = null;
        Vector ros = null;
        PathIterator path = p.getPathIterator (null);
        double[] s = new double[6];
        double initialX = 0.0, initialY = 0.0, previousX = -1.0,
         previousY = -1.0, cx, cy;
        boolean leftToRight = true;
        // Eleven fractions, 0 to 1 in steps of 0.1, at which findPercentRuns centres text on each
        // run.
        float[] percents =
            { 0.0f, 0.10f, 0.20f, 0.30f, 0.40f, 0.50f, 0.60f, 0.70f, 0.80f,
              0.90f, 1.0f };
        ro = new CandidateRuns();
        while (!path.isDone())
        {
            // Only moves and straight lines add points; other segment kinds pass through the
            // switch without effect.
            switch (path.currentSegment(s))
            {
            case PathIterator.SEG_MOVETO:
                cx = s[0];
                cy = s[1];
                // The first move only seeds the run. A later move to the point where the last line
                // ended keeps the current run, joining the subpaths; a move elsewhere closes the
                // run and starts a new one.
                if (ro.getSize() == 0)
                {
                    ro.append(cx, cy, textLength);
                    break;
                }
                if (cx != previousX || cy != previousY)
                {
                    ro.findPercentRuns(textLength, percents);
                    if (ros == null)
                        ros = new Vector(1);
                    ros.add(ro);
                    ro = new CandidateRuns();
                    ro.append(cx, cy, textLength);
                }
                break;
            case PathIterator.SEG_LINETO:
                double x2, y2;
                x2 = s[0];
                y2 = s[1];

                previousX = x2;
                previousY = y2;
                if (ro.getSize() > 1)
                {
                    double curX = ro.getX()[ro.getSize() - 1];
                    double curY = ro.getY()[ro.getSize() - 1];
                    // Turn between the run's last segment and the new one.
                    double angle =
                        angleDifference(curX - ro.getX()[ro.getSize() - 2],
                                        curY - ro.getY()[ro.getSize() - 2],
                                        x2 - curX, y2 - curY);
                    // A turn beyond angleReject always splits; a milder turn beyond angleTolerance
                    // splits only when the horizontal direction reverses and
                    // findInitialPercentages is false. The new run begins at the shared vertex, so
                    // no part of the path is dropped. A zero-length segment makes angleDifference
                    // return NaN, which fails both comparisons and never splits.
                    if (angle > angleReject
                        || (!findInitialPercentages
                            && !(leftToRight == (x2 >= curX))
                            && angle > angleTolerance))
                    {
                        ro.findPercentRuns(textLength, percents);
                        if (ros == null)
                            ros = new Vector(1);
                        ros.add(ro);
                        ro = new CandidateRuns();
                        leftToRight = (x2 >= curX);
                        ro.append(curX, curY, textLength);
                    }
                    ro.append(x2, y2, textLength);
                }
                else if (ro.getSize() == 1)
                {
                    // The first segment of a run sets the horizontal direction that later
                    // reversals are judged against.
                    leftToRight = (x2 >= ro.getX()[0]);
                    ro.append(x2, y2, textLength);
                }
                else
                    ro.append(x2, y2, textLength);
                break;
            }
            path.next();
        }

        // The last run is closed too; a path with no split comes back as a one-element array.
        ro.findPercentRuns(textLength, percents);
        // if no tracks found before, use the entire path.
        if(ros == null)
        {           
          return new CandidateRuns[]{ro};  
        }        
        ros.add(ro);
        return (CandidateRuns[])ros.toArray(new CandidateRuns[ros.size()]);        
    }

    /**
     * Lays the glyphs out one by one along the run, beginning at the given
     * starting point. Returns null if the text does not fit or conflicts
     * with labels already placed.
     */
    public Shape processStartPoint(CandidateRuns ro, StartingPoint sp, String txt,
                                 RectArray labels, boolean p, boolean proRefAlignment,
                                 RectArray rects, Rectangle2D area, Graphics2D g)
    {
        double ds, segLen;
        int startPos = sp.getIndex();
        Point2D tmp;
        // true means the run goes mainly rightward over the text length; lr_not marks the opposite
        // case, where glyphs are placed from the last to the first and turned half a turn.
        boolean lr_reverse = sp.getDirection();
        Shape[] backgrounds = null;
        GlyphCorners previousCorners =null;
        double[] x = ro.getX(), y = ro.getY();
        boolean lr_not = !lr_reverse;
        Object temp = null;

        // if text direction is right to left
        // adjust valign textmode value        
        if (lr_not && bean.isSmartPathFollowing()) {
            temp = bean.getLabelingHint(LabelingHints.KEY_LINE_VALIGN);
            if(temp != null)
            {
                if(temp == LabelingHints.VALUE_LINE_VALIGN_BOTTOM)
                     bean.setLabelingHint(LabelingHints.KEY_LINE_VALIGN, LabelingHints.VALUE_LINE_VALIGN_TOP);
                else if(temp == LabelingHints.VALUE_LINE_VALIGN_TOP)
                     bean.setLabelingHint(LabelingHints.KEY_LINE_VALIGN, LabelingHints.VALUE_LINE_VALIGN_BOTTOM);
            }    
        }
        try
        {      
            Font font = this.font;
            if (this.font != null && textmods != null)
                font = this.font.deriveFont(textmods.getFontSize());

            glyphVector = font.createGlyphVector (frc, txt);
            glyphVector.performDefaultLayout();
            nGlyphs = glyphVector.getNumGlyphs();
            // One background bridge per pair of neighbouring glyphs, stored at the index of the
            // pair's left glyph.
            backgrounds = new Shape[Math.max(nGlyphs - 1, 0)];
            GlyphVectorInfo gvi = new GlyphVectorInfo();

            // ngi is the glyph being placed: the first one for a rightward run, the last one
            // otherwise.
            gvi.ngi = lr_not ? nGlyphs - 1 : 0;
            gvi.txt = txt;

            gvi.visualBounds = glyphVector.getVisualBounds();
            gvi.visualCenterY = gvi.visualBounds.getCenterY();
            // lastPoint holds the current segment (sx, sy to ex, ey), the outlines and boxes
            // placed so far, and the corner quads of the last two glyphs.
            SegmentCtl lastPoint = new SegmentCtl();
            lastPoint.sx = sp.getX();
            lastPoint.sy = sp.getY();
            // direction vector of the previously placed glyph
            double previousX = 0.0, previousY = 0.0;
            abort:                
            for (int i = startPos; i < ro.size; i++)
            {
                lastPoint.ex = x[i];
                lastPoint.ey = y[i];
                segLen = Point2D.distance (lastPoint.sx, lastPoint.sy, lastPoint.ex,
                                           lastPoint.ey);
                tmp = new Point2D.Double(lastPoint.sx, lastPoint.sy);
                // After the first glyph, the start on this segment comes from the previous glyphs'
                // corners projected onto it rather than from the segment start.
                if ((!lr_not && gvi.ngi != 0) || (lr_not && gvi.ngi != nGlyphs - 1))
                {
                    // get real starting point, which is calculated based on
                    // the corners of the previously placed glyphs
                    tmp = getRealStartPoint(lastPoint, gvi);
                    if (tmp == null)
                        return null;
                    ds =
                            Math.max(tmp.distance (lastPoint.ex, lastPoint.ey),
                                     tmp.distance (lastPoint.sx, lastPoint.sy));
                    // ds is the larger distance to the two ends; it fits within segLen only when
                    // the projection lies on the segment. A projection farther from the end than
                    // segLen lies behind the start, so the start is used; otherwise it lies past
                    // the end and the whole segment is skipped.
                    if (ds <= segLen)
                    {
                        tmp = new Point2D.Double(tmp.getX(), tmp.getY());
                    }
                    else if (tmp.distance (lastPoint.ex, lastPoint.ey) > segLen)
                    {
                        tmp =
                                new Point2D.Double(lastPoint.sx, lastPoint.sy);
                    }
                    else
                    {
                        lastPoint.sx = lastPoint.ex;
                        lastPoint.sy = lastPoint.ey;
                        continue;
                    }
                }

                double a = 0.0;
                double mx = 0.0, my = 0.0, ux=0.0, uy = 0.0, advance=0.0;
                boolean found = false;
                int startPoint = -1;
                // Places glyphs one at a time until one needs a later vertex, the text ends, or a
                // check fails.
                for (;;)
                {
                    double width =
                            glyphVector.getGlyphLogicalBounds (gvi.ngi).getBounds2D().getWidth();
                    if (!found)
                    {
                        startPoint = -1;
                        // get starting point for current segment
                        for (int j = i; j < ro.size; j++)
                        {
                            if (Point2D.distance (tmp.getX(), tmp.getY(), x[j],
                                                  y[j]) >= width)
                            {
                                startPoint = j;
                                break;
                            }
                        }

                        if (startPoint != -1)
                        {
                            double x1 = x[startPoint - 1], y1 = y[startPoint - 1];
                            double x2 = x[startPoint], y2 = y[startPoint];
                            double pieceLen = Point2D.distance (x1, y1, x2, y2);
                            double sux = (x2 - x1) / pieceLen;
                            double suy = (y2 - y1) / pieceLen;
                            // project the start point onto the segment line and move
                            // along it until the glyph width is covered
                            double proj = sux * (tmp.getX() - x2) + suy * (tmp.getY() - y2);
                            ds = Point2D.distance (proj * sux + x2, proj * suy + y2,
                                                   tmp.getX(), tmp.getY());
                            // along completes the right triangle, so the chord from tmp to (px,
                            // py) is exactly width long. Example: width 10 and tmp 6 off the line
                            // give along 8. u is the chord's unit vector, m its midpoint and a its
                            // angle.
                            double along = Math.sqrt (width * width - ds * ds);
                            double px = (proj + along) * sux + x2;
                            double py = (proj + along) * suy + y2;
                            ux = (px - tmp.getX()) / width;
                            uy = (py - tmp.getY()) / width;
                            mx =
                                    tmp.getX() +
                                    width * .5 * ux;
                            my =
                                    tmp.getY() +
                                    width * .5 * uy;
                            a =
                                    Math.atan2 (py - tmp.getY(),
                                                px - tmp.getX());

                            // Any glyph after the first is rejected when its chord turns more than
                            // angleGlyphReject from the previous glyph's chord, unless this is the
                            // lenient last try.
                            if (!p &&
                                ((lr_not && gvi.ngi != nGlyphs - 1)
                                 || (!lr_not && gvi.ngi != 0)) &&
                                angleDifference(previousX, previousY, width*ux, width*uy) >
                                angleGlyphReject)
                                return null;
                        }
                        else
                        {
                            // No vertex lies a glyph width away, so the run ends here. Unless
                            // lenient, this fails when the current glyph is not the last and the
                            // glyphs left, counting it, exceed 14% of the text. Example: 20 glyphs
                            // placed rightward with ngi 18 leaves 2/20 = 0.1 and goes on; ngi 16
                            // leaves 0.2 and fails.
                            if (!p &&
                                ((lr_not && gvi.ngi != 0)
                                 || (!lr_not && gvi.ngi != nGlyphs - 1)) &&
                                !(lr_not && ((double)(gvi.ngi + 1) / nGlyphs <=
                                  .14) ||
                                  (!lr_not && (double)(nGlyphs - gvi.ngi) / nGlyphs <=
                                   .14)))
                                return null;

                            // The rest take the direction from tmp to the run's last vertex;
                            // setting found makes later passes skip this whole block and reuse the
                            // direction, midpoint and angle computed here.
                            segLen =
                                    Point2D.distance (tmp.getX(), tmp.getY(),
                                                      x[ro.size - 1],
                                                      y[ro.size - 1]);
                            ux =
                                    (x[ro.size - 1] -
                                     tmp.getX()) / segLen;
                            uy =
                                    (y[ro.size - 1] -
                                     tmp.getY()) / segLen;
                            mx =
                                    tmp.getX() +
                                    width * .5 * ux;
                            my =
                                    tmp.getY() +
                                    width * .5 * uy;
                            a =
                                    Math.atan2 (y[ro.size - 1] -
                                                tmp.getY(),
                                                x[ro.size - 1] -
                                                tmp.getX());
                            found = true;
                        }
                    }

                    // This glyph's chord, compared with the next glyph's chord in the turn check.
                    previousX=width*ux;
                    previousY=width*uy;

                    double[] offs;
                    Object voff = bean.getLabelingHint (LabelingHints.KEY_LINE_VALIGN);

                    if (voff == null)
                        voff = LabelingHints.VALUE_LINE_VALIGN_BASELINE;
                    // The vertical-alignment offset is turned with the glyph; see getGlyphOffset.
                    offs = getGlyphOffset (gvi, a, voff, lr_not);

                    double dx = offs[0], dy = offs[1];

                    lastPoint.previousAngle = a;
                    Point2D glyphPos = glyphVector.getGlyphPosition (gvi.ngi);
                    gvi.ngx = glyphPos.getX();
                    gvi.ngy = glyphPos.getY();
                    // Glyph centre in layout space: its own horizontal middle, and the vertical
                    // middle of the whole text so every glyph sits at the same height.
                    double centerX = gvi.ngx + width / 2, centerY = gvi.visualCenterY;

                    Shape gsd = glyphVector.getGlyphOutline(gvi.ngi);
                    glyphTransform.setToIdentity();
                    // The concatenated translate acts first, moving the glyph centre to the target
                    // point; the rotation about that point then turns it to the chord angle, plus
                    // half a turn for leftward runs.
                    glyphTransform.rotate (lr_not ? a + Math.PI : a, mx + dx, my + dy);
                    glyphTransform.translate (mx + dx - centerX, my + dy - centerY);

                    Rectangle2D logicalGB =
                        glyphVector.getGlyphLogicalBounds(gvi.ngi).getBounds2D();

                    // create a quad which is the transformed position of the
                    // glyph corners.
                    Point2D[] p2ds = new Point2D[4];
                    // Logical-box corners in the order top-left, top-right, bottom-right,
                    // bottom-left; setCornersPoints moves the earlier quad into previousCorners2,
                    // which getRealStartPoint and the bridges read.
                    p2ds[0] = new Point2D.Double(logicalGB.getX(),logicalGB.getY());
                    p2ds[1] = new Point2D.Double(logicalGB.getX()+logicalGB.getWidth(),logicalGB.getY());
                    p2ds[2] = new Point2D.Double(logicalGB.getX()+logicalGB.getWidth(),logicalGB.getY()+logicalGB.getHeight());
                    p2ds[3] = new Point2D.Double(logicalGB.getX(),logicalGB.getY()+logicalGB.getHeight());
                    Point2D[] res = new Point2D[4];
                    for(int c=0;c<4;c++)
                    {
                        res[c]=new Point2D.Double(0,0);
                        glyphTransform.transform(p2ds[c], res[c]);
                    }
                    lastPoint.setCornersPoints(res);

                    // if there is a background color we will draw the background
                    if(bean.getBackground()!=null)
                    {
                        GlyphCorners[] glyphCorners = new GlyphCorners[2];
                        // With a halo each glyph box is widened by half the halo width on every
                        // side and paired with the previous widened box; without a halo the last
                        // two logical quads in lastPoint are paired.
                        if(bean.haloEnabled())
                        {
                            float hfs = bean.getHaloWidth();
                            if(textmods != null)
                                hfs=textmods.getHaloWidth();

                            // use the logical bounds widened by the halo
                            double gx = 0,gy = 0, gw=0, gh=0;

                            gx = logicalGB.getX()-hfs/2.0;
                            gy = logicalGB.getY()-hfs/2.0;
                            gw = logicalGB.getWidth()+hfs;
                            gh = logicalGB.getHeight()+hfs;

                            Point2D[] p2ds2 = new Point2D[4];

                            p2ds2[0] = new Point2D.Double(gx,gy);
                            p2ds2[1] = new Point2D.Double(gx+gw,gy);
                            p2ds2[2] = new Point2D.Double(gx+gw,gy+gh);
                            p2ds2[3] = new Point2D.Double(gx,gy+gh);
                            Point2D[] res2 = new Point2D[4];
                            for(int l=0;l<4;l++)
                            {
                                res2[l]=new Point2D.Double(0,0);
                                glyphTransform.transform(p2ds2[l], res2[l]);
                            }
                            GlyphCorners thisGlyphCorners = new GlyphCorners();
                            thisGlyphCorners.setCornersPoints(res2);
                            if(previousCorners!=null)
                            {
                                // On a leftward run the current glyph is the left one of the pair.
                                if(lr_not)
                                {
                                    glyphCorners[0] = thisGlyphCorners;
                                    glyphCorners[1] = previousCorners;
                                }
                                else
                                {
                                    glyphCorners[1] = thisGlyphCorners;
                                    glyphCorners[0] = previousCorners;
                                }
                            }
                            previousCorners = thisGlyphCorners;
                        }
                        else
                        {
                            if(lastPoint.previousCorners2==null)
                            { // draw nothing, for the first
                            }          
                            else
                            {
                                if(lr_not)
                                {
                                    glyphCorners[0] = lastPoint.previousCorners;
                                    glyphCorners[1] = lastPoint.previousCorners2;                            
                                }
                                else
                                {
                                    glyphCorners[0] = lastPoint.previousCorners2;
                                    glyphCorners[1] = lastPoint.previousCorners;
                                }
                            }
                        }
                        if(glyphCorners[0]!=null && glyphCorners[1] != null)
                        {
                            // Eight-point outline around two neighbouring boxes: the left box's
                            // top edge, the right box's top edge, right side and bottom edge, then
                            // the left box's bottom edge, so the gap between the glyphs is filled.
                            GeneralPath gp = new GeneralPath();
                            gp.moveTo((float)glyphCorners[0].getCorners()[0].getX(),(float)glyphCorners[0].getCorners()[0].getY());
                            gp.lineTo((float)glyphCorners[0].getCorners()[1].getX(),(float)glyphCorners[0].getCorners()[1].getY());
                            gp.lineTo((float)glyphCorners[1].getCorners()[0].getX(),(float)glyphCorners[1].getCorners()[0].getY());
                            gp.lineTo((float)glyphCorners[1].getCorners()[1].getX(),(float)glyphCorners[1].getCorners()[1].getY());
                            gp.lineTo((float)glyphCorners[1].getCorners()[2].getX(),(float)glyphCorners[1].getCorners()[2].getY());
                            gp.lineTo((float)glyphCorners[1].getCorners()[3].getX(),(float)glyphCorners[1].getCorners()[3].getY());
                            gp.lineTo((float)glyphCorners[0].getCorners()[2].getX(),(float)glyphCorners[0].getCorners()[2].getY());
                            gp.lineTo((float)glyphCorners[0].getCorners()[3].getX(),(float)glyphCorners[0].getCorners()[3].getY());
                            gp.closePath();
                            // ngi − 1 for rightward runs and ngi for leftward runs are both the
                            // index of the pair's left glyph.
                            backgrounds[gvi.ngi + (lr_not?0:-1)] = gp;
                        }
                    }

                    // The glyph outline moved into place; its bounds serve as the conflict box.
                    Shape s = glyphTransform.createTransformedShape (gsd);
                    Rectangle2D mbr = s.getBounds2D();
                    // && binds before ||: existing labels are checked only outside the lenient
                    // try, but this text's own padded boxes in rects are always checked.
                    if (labels != null && !p && labels.conflicts (mbr) ||
                        rects.conflicts (mbr))
                         return null;

                    lastPoint.mbrs.addElement (mbr);
                    lastPoint.s.append (s, false);

                    // Stepping past either end of the glyph range means every glyph is placed, and
                    // both loops end.
                    gvi.ngi += lr_not ? -1 : 1;
                    if (lr_not && gvi.ngi < 0 || !lr_not && gvi.ngi >= nGlyphs)
                    {
                        break abort;
                    }

                    // Rightward, tmp moves by the advance of the glyph just placed; leftward, by
                    // the next glyph's advance plus the placed glyph's width minus the next
                    // glyph's width.
                    if(!lr_not)
                        advance = glyphVector.getGlyphMetrics(gvi.ngi-1).getAdvance();
                    else 
                        advance = glyphVector.getGlyphMetrics(gvi.ngi).getAdvance() +width - glyphVector.getGlyphLogicalBounds(gvi.ngi).getBounds2D().getWidth();
                    tmp = new Point2D.Double(tmp.getX()+advance*ux,tmp.getY()+advance*uy);

                    // When the glyph reached beyond vertex i, the outer loop resumes on the
                    // segment ending at startPoint: for a jump of more than one vertex, i is set
                    // so its increment lands there, and the segment end moves to the vertex before
                    // it, which becomes the next start.
                    if (!found && startPoint != i)
                    {
                        if (startPoint > i + 1)
                        {
                            lastPoint.ex = x[startPoint - 1];
                            lastPoint.ey = y[startPoint - 1];
                            i = startPoint - 1;
                        }
                        break;
                    }
                }

                lastPoint.sx = lastPoint.ex;
                lastPoint.sy = lastPoint.ey;
            }
                                    
            // Glyphs left over mean the run ran out before the text did.
            if ((lr_not && gvi.ngi >= 0) ||
                (!lr_not && gvi.ngi < nGlyphs) ||
                lastPoint.abort)
            {
                return null;
            }
            else
            {
                // The whole label must lie inside the drawing area.
                if (!area.contains (lastPoint.s.getBounds2D()))
                    return null;

                // Only a successful placement reserves its glyph boxes in the shared labels.
                if (labels != null)
                    labels.addAll (lastPoint.mbrs);

                // repaint glyph background
                Color bg = bean.getBackground();
                if(bg != null)
                {
                    for(int uu=0;uu<backgrounds.length;uu++)
                    {
                        g.setPaint(bg);
                        g.fill(backgrounds[uu]);
                    }
                }
                  
                return lastPoint.s;
            }
        }
        catch (Exception e)
        {
            log.log(Level.INFO, e.getMessage(), e);
            return null;
        }
        finally
        {
            // reset
            if(lr_not && temp != null && bean.isSmartPathFollowing()) {
                bean.setLabelingHint(LabelingHints.KEY_LINE_VALIGN , temp);
            }            
        }
    }
    
    /**
     * Returns the point on the current segment's line just past the glyphs already placed: the
     * corners of the last glyph, and of the one before it when known, are projected onto the line,
     * and the projection farthest ahead of the segment start wins. Needs previousCorners set,
     * which holds once a glyph is placed.
     */
    private Point2D getRealStartPoint(SegmentCtl sc, GlyphVectorInfo gv) {
        Point2D[] pts = new Point2D[sc.previousCorners2 == null?4:8];
        for(int i=0;i<pts.length;i++)
        {
            pts[i] = new Point2D.Double(0,0);
        }
        Point2D[] candidates = new Point2D[pts.length];
        
        for(int i=0;i<4;i++)
        {
            candidates[i]= sc.previousCorners.getCorners()[i];
        }
        if(candidates.length>4)
        {
            for(int i=4;i<8;i++)
            {
                candidates[i] = sc.previousCorners2.getCorners()[i-4];
            }
        }                    
        
        // now find their projections
        for(int i=0;i<candidates.length;i++)
        {
            Point2D tp = candidates[i];
            // ShapeUtil.projection is given pts[i] as the point that receives the projection.
            ShapeUtil.projection(tp.getX(), tp.getY(), sc.sx, sc.sy, sc.ex, sc.ey, pts[i]);
        }
        double maxDist = Double.NEGATIVE_INFINITY;
        double segLen = Point2D.distance(sc.sx, sc.sy, sc.ex, sc.ey);
        int maxIndex = -1;
        for(int i=0;i<pts.length;i++)
        {
            double ss = Point2D.distance(pts[i].getX(),pts[i].getY(), sc.sx, sc.sy);
            double ee = Point2D.distance(pts[i].getX(),pts[i].getY(), sc.ex, sc.ey);
            // Projections behind the start count as negative, so any forward one beats them.
            // Example with segLen 10: a point 3 behind the start has ss 3 and ee 13 and counts as
            // −3; a point 4 ahead counts as 4.
            if(ss<ee && ee>=segLen)
            {
                ss = -ss;
            }
            if(ss>maxDist){
                maxDist = ss;
                maxIndex=i;
            }
        }                
        return pts[maxIndex];
    }

    /**
     * Offset of a glyph from the line for the given vertical alignment and
     * glyph angle.
     */
    private double[] getGlyphOffset(GlyphVectorInfo gvi, double a, Object voff,
                                  boolean lr_not)
    {
        // Each offset is the vector (0, offset) turned by angle a, giving (−offset·sin a,
        // offset·cos a), and is negated on leftward runs because those glyphs are turned half a
        // turn. An unknown hint gives no offset, as middle does.
        double dx = 0, dy = 0, offset, ebVal;
        if (voff == LabelingHints.VALUE_LINE_VALIGN_MIDDLE)
        {
            dx = 0;
            dy = 0;
        }
        else if (voff == LabelingHints.VALUE_LINE_VALIGN_BASELINE)
        {
            // Baseline: the distance from the glyph's baseline position to the text's visual
            // centre, so the baseline rather than the centre lands on the line.
            offset = gvi.visualCenterY - gvi.ngy;
            if (lr_not)
                offset *= -1;
            dx = -offset * Math.sin (a);
            dy = offset * Math.cos (a);
        }
        else if (voff == LabelingHints.VALUE_LINE_VALIGN_BOTTOM)
        {
            // Bottom and top move the centre by half the visual height plus one pixel, to opposite
            // sides of the line. Example: height 12 at angle 0 gives dy −7 for bottom and +7 for
            // top.
            ebVal = gvi.visualBounds.getHeight();
            offset = (ebVal / 2) + 1;
            if (lr_not)
                offset *= -1;
            dx = offset * Math.sin (a);
            dy = -offset * Math.cos (a);
        }
        else if (voff == LabelingHints.VALUE_LINE_VALIGN_TOP)
        {
            ebVal = gvi.visualBounds.getHeight();
            offset = (ebVal / 2) + 1;
            if (lr_not)
                offset *= -1;
            dx = -offset * Math.sin (a);
            dy = offset * Math.cos (a);
        }
        return new double[] { dx, dy };
    }

    /**
     * Angle in radians between the vectors (dx1, dy1) and (dx2, dy2).
     * 
     * @param dx1
     *            the change in x for the first line segment
     */
    private double angleDifference(double dx1, double dy1, double dx2, double dy2)
    {
        // acos of the normalised dot product, so the result lies between 0 and π and ignores the
        // turn's side. Example: (1,0) and (0,1) give about 1.571; (1,0) and (−1,1) give about
        // 2.356. A zero-length vector yields NaN.
        return Math.acos((dx1 * dx2 + dy1 * dy2) /
                         (Point2D.distance (0, 0, dx1, dy1) *
                          Point2D.distance (0, 0, dx2, dy2)));
    }
    
    public int getGROW_SIZE()
    {
        return GROW_SIZE;
    }

    /**
     * Working state of one processStartPoint call: the current segment, the glyphs placed so far
     * and the corner quads of the last two glyphs; previousAngle holds the latest glyph's angle.
     */
    class SegmentCtl
    {
        boolean abort = false, fits = true;
        GeneralPath s = new GeneralPath();
        Vector mbrs = new Vector(24);
        int numSharpTurns;
        double sx, sy, ex, ey;
        GlyphCorners previousCorners = null;
        GlyphCorners previousCorners2 = null;
        double previousAngle;

        public void setCorners (Shape glyph, AffineTransform transform)
        {
            // previousCorners2 gets a copy, because previousCorners is updated in place for the
            // new glyph.
            if(previousCorners!=null)
                previousCorners2 = (GlyphCorners)previousCorners.clone();
            if(previousCorners == null)
                previousCorners = new GlyphCorners();
            previousCorners.setCorners(glyph, transform);
        }

        public void setCornersPoints (Point2D[] corners)
        {
            if(previousCorners!=null)
                previousCorners2 = (GlyphCorners)previousCorners.clone();
            if(previousCorners == null)
                previousCorners = new GlyphCorners();
            previousCorners.setCornersPoints(corners);
        }
    }

    /**
     * Per-placement data on the glyph vector: ngi is the glyph being placed and ngx, ngy its
     * layout position; the visual bounds and their centre cover the whole text.
     */
    class GlyphVectorInfo
    {
        String txt = null;
        Rectangle2D visualBounds;
        double visualCenterY = 0, ngx, ngy, avgGW;
        int ngi;            
    }

    class GlyphCorners
    {
        Point2D[] pts;

        public GlyphCorners()
        {
            pts = new Point2D[4];
            for (int i = 0; i < 4; i++)
                pts[i] = new Point2D.Double(0, 0);
        }

        /**
         * Copies the four point values, so the copy stays unchanged when this quad is updated.
         */
        public Object clone()
        {
            GlyphCorners res = new GlyphCorners();
            for (int i = 0; i < 4; i++)
                res.pts[i].setLocation(pts[i]);
            return res;
        }

        /**
         * Corners of the axis-aligned bounds of the transformed glyph, in order bottom-left,
         * top-left, top-right, bottom-right, which differs from the order processStartPoint passes
         * to setCornersPoints.
         */
        public void setCorners (Shape glyph, AffineTransform transform)
        {
            Rectangle2D rect = transform.createTransformedShape(glyph).getBounds2D();
            pts[0].setLocation(rect.getMinX(), rect.getMaxY());
            pts[1].setLocation(rect.getMinX(), rect.getMinY());
            pts[2].setLocation(rect.getMaxX(), rect.getMinY());
            pts[3].setLocation(rect.getMaxX(), rect.getMaxY());
        }

        public void setCornersPoints (Point2D[] corners)
        {
            // Keeps the given array itself, not a copy.
            pts = corners;
        }

        public Point2D[] getCorners()
        {
            return pts;
        }
    }

    /**
     * A run of path vertices with its total length and the StartingPoints found on it; x and y
     * carry spare capacity, so size, not the array length, counts the points.
     */
    class CandidateRuns
    {
        private double[] x, y;
        private Vector runs = new Vector();
        private int size = 0;
        private double len = 0.0;

        public CandidateRuns()
        {
        }

        public CandidateRuns(int n)
        {
            this();
            x = new double[n];
            y = new double[n];
        }

        public void append(double xNew, double yNew, double reqLen)
        {
            // Adds a vertex and, when the new segment is longer than reqLen, evenly spaced
            // starting points on it.
            if (size >= 1)
            {
                double dist =
                        Point2D.distance (x[size - 1], y[size - 1], xNew, yNew);
                // now process to add startpoints
                if (dist > reqLen)
                {
                    len += dist;
                    // figure out how many possible starting points
                    int pointsCnt = (int)(dist / reqLen);
                    // rest part is how much left within the line. should be spread along the points 
                    double restSpace =
                            (dist - reqLen * pointsCnt) / (pointsCnt + 1);
                    double ox = x[size - 1], oy = y[size - 1];
                    double fx = (xNew - x[size - 1]) / dist,
                                                                         fy =
                                (yNew - y[size - 1]) / dist;
                    ensureCapacity(size + pointsCnt);
                    for (int i = 0; i < pointsCnt; i++)
                    {
                        // Each point records the index of the new vertex, the segment's end, and
                        // the run distance of its text midpoint: the length before this segment
                        // plus its offset plus reqLen/2.
                        runs.add(new StartingPoint(ox + (fx *
                                                                 ((double)(i + 1) *
                                                                  restSpace +
                                                                  (double)i *
                                                                  reqLen)),
                                                   oy + (fy *
                                                                 ((double)(i + 1) *
                                                                  restSpace +
                                                                  (double)i *
                                                                  reqLen)),
                                                   size, len - dist +
                                                   ((double)(i + 1) * restSpace +
                                                   reqLen * i) + reqLen / 2));
                    }
                }
                else
                    len += dist;
            }
            else
                len = 0;
            // The vertex is stored in every case; the first one resets len to 0.
            ensureCapacity(size + 1);
            x[size] = xNew;
            y[size++] = yNew;
        }

        // update length
        public double calculateLength()
        {
            // Recomputes len as the sum of segment lengths, replacing any running total.
            if (size == 0)
                return 0.0;
            len = 0.0;
            double dist = 0.0, px = x[0], py = y[0], nx, ny, ux = 0, uy = 0;
            for (int i = 1; i < size; i++)
            {
                nx = x[i];
                ny = y[i];
                dist = Point2D.distance (px, py, nx, ny);
                len += dist;
                px = nx;
                py = ny;
            }
            return len;
        }

        public void ensureCapacity(int capacity)
        {
            // Grows when no slot lies beyond capacity, adding GROW_SIZE spare slots and copying
            // the first size entries of both arrays.
            if (x == null || x.length <= capacity)
            {
                double[] t = new double[capacity + GROW_SIZE];
                if (x != null)
                    System.arraycopy(x, 0, t, 0, size);
                x = t;
                t = new double[capacity + GROW_SIZE];
                if (y != null)
                    System.arraycopy(y, 0, t, 0, size);
                y = t;
            }
        }

        public void findPercentRuns(double btLen, float[] percents)
        {
            // Adds a starting point for each fraction in percents, centring a text of btLen at
            // that fraction of the run. Nothing is added to an empty run or one shorter than the
            // text.
            if (x == null || y == null)
                return;
            if (len <= 0.0)
                calculateLength();
            if (len < btLen)
                return;
            // Starts are clamped to 0..len − btLen. Example: len 500 and btLen 100 give 0 for 0%
            // and 10%, 200 for 50% and 400, clamped from 450, for 100%. With ascending percents
            // the targets never decrease.
            double[] targets = new double[percents.length];
            for (int i = 0; i < percents.length; i++)
            {
                // clamp the start so that the text stays on the run
                targets[i] =
                        Math.min (len - btLen,
                                  Math.max (0.0, len * percents[i] - btLen / 2));
            }

            // now add the percentage points
            double dist = 0.0, segDist = 0.0, px = x[0], py = y[0], nx, ny,
                                                                         ux =
                                                                         0,
                                                                         uy =
                                                                         0,
                                                                            dist2 =
                                                                            0;
            int s = 0;
            for (int i = 1; i < size; i++)
            {
                nx = x[i];
                ny = y[i];
                segDist = Point2D.distance (px, py, nx, ny);
                dist += segDist;
                // Adds every pending target this segment reaches, advancing s so each is used
                // once. A target inside the segment is interpolated and gets the end index i; one
                // exactly at the end gets the end vertex and i + 1. The stored distance is the
                // text midpoint, target + btLen/2.
                for (int j = s; j < percents.length; j++)
                {
                    dist2 = targets[j];
                    if (dist > dist2)
                    {
                        runs.add(new StartingPoint(px +
                                                               ((nx - px) /
                                                                segDist *
                                                                (dist2 -
                                                                 (dist -
                                                                  segDist))),
                                                   py +
                                                               ((ny - py) /
                                                                segDist *
                                                                (dist2 -
                                                                 (dist -
                                                                  segDist))),
                                                   i, dist2 + btLen / 2));
                        s++;
                    }
                    else if (dist == dist2)
                    {
                        runs.add(new StartingPoint(nx, ny, i + 1, dist2 +
                                                                   btLen / 2));
                        s++;
                    }
                    else
                        break;
                }
                // Stops the walk once all targets are placed.
                if (s >= percents.length)
                    break;
                px = nx;
                py = ny;
            }
        }

        public void setX(double[] x)
        {
            this.x = x;
        }

        public double[] getX()
        {
            return x;
        }

        public void setY(double[] y)
        {
            this.y = y;
        }

        public double[] getY()
        {
            return y;
        }

        public void setRuns(Vector runs)
        {
            this.runs = runs;
        }

        public Vector getRuns()
        {
            return runs;
        }

        public void setSize(int size)
        {
            this.size = size;
        }

        public int getSize()
        {
            return size;
        }

        public void setLen(double len)
        {
            this.len = len;
        }

        public double getLen()
        {
            return len;
        }
    }

    /**
     * A candidate text start on a run: its coordinates, the index of the run vertex ending its
     * segment, the run distance of the text midpoint, and the reading direction set by
     * putTextOnPath.
     */
    class StartingPoint implements Comparable
    {
        private double x, y;
        private int index = -1;
        private double distFromStart = 0;
        private boolean direction = true;

        public StartingPoint(double x, double y, int index, double distFromStart)
        {
            super();
            this.x = x;
            this.y = y;
            this.index = index;
            this.distFromStart = distFromStart;
        }

        public void setIndex(int index)
        {
            this.index = index;
        }

        public int getIndex()
        {
            return index;
        }

        public void setDistFromStart(double distFromStart)
        {
            this.distFromStart = distFromStart;
        }

        public double getDistFromStart()
        {
            return distFromStart;
        }

        public void setX(double x)
        {
            this.x = x;
        }

        public double getX()
        {
            return x;
        }

        public void setY(double y)
        {
            this.y = y;
        }

        public double getY()
        {
            return y;
        }

        public void setDirection(boolean direction)
        {
            this.direction = direction;
        }

        public boolean getDirection()
        {
            return direction;
        }

        // true if the path over the given length from this point runs
        // mainly from left to right
        public boolean calculateDirection(double[] x, double[] y,
                                           double distFromStart, int runSize)
        {
            // Walks the run from this point for the given length, adding each segment's length,
            // negative when x decreases, and cutting the last segment where the length runs out.
            // Example: 60 rightward then 30 leftward sums to 30, so the result is true. If the run
            // ends first, only the existing part counts.
            double totalDist = 0.0, curDist, px = getX(), py = getY(), nx, ny;
            int index = getIndex();

            double count = 0;

            for (int i = index; i < runSize; i++)
            {
                nx = x[i];
                ny = y[i];
                curDist = Point2D.distance (px, py, nx, ny);
                totalDist += curDist;
                if (totalDist > distFromStart)
                {
                    double fnx = (nx - px) / curDist, fny = (ny - py) / curDist;
                    double ddx, ddy, tx, ty;

                    ddx = distFromStart - (totalDist - curDist);
                    tx = px + fnx * ddx;
                    ddy = distFromStart - (totalDist - curDist);
                    ty = py + fny * ddy;
                    count +=
                            (tx < px ? -1 : 1) * Point2D.distance(px, py, tx, ty);
                    break;
                }
                else if (totalDist == distFromStart)
                {
                    count +=
                            (nx < px ? -1 : 1) * Point2D.distance(px, py, nx, ny);
                    break;
                }
                count += (nx < px ? -1 : 1) * Point2D.distance(px, py, nx, ny);
                px = nx;
                py = ny;
            }
            return count > 0;
        }

        public int compareTo(Object o)
        {
            // Orders by ascending midpoint distance; equal distances compare as 0.
            if (((StartingPoint)o).getDistFromStart() < getDistFromStart())
            {
                return 1;
            }
            else if (((StartingPoint)o).getDistFromStart() >
                     getDistFromStart())
            {
                return -1;
            }
            else
            {
                return 0;
            }
        }
    }

}

/*
 * Draws the styled features of a map theme onto a Java2D Graphics2D or writes them into an SVGMap,
 * and places their labels afterwards. For each feature the code checks its bounds against the
 * query window, builds a device-space shape, resolves a style (the feature's own style, then the
 * named style from its data source, then a default), and branches by geometry type into point,
 * multipoint, collection or line/polygon drawing. For points, the resolved style is tested against
 * each style class in turn, and the first class that matches decides how the point is drawn. The
 * collision rectangle arrays kept on the VisContext are the shared state: prepare() creates and
 * optionally clears them, drawing inserts marker and chart boxes, and labeling checks new boxes
 * against them, so prepare() must run before render() and label(). The SVG methods follow a
 * parallel path through applyToSVG and bracket each theme and label group with open and close
 * calls.
 */
package oracle.sdovis;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.RenderingRule;
import oracle.mapviewer.share.style.MarkerStyleModel;
import oracle.mapviewer.share.stylex.BarChartStyleModel;
import oracle.mapviewer.share.stylex.CollectionStyleModel;
import oracle.mapviewer.share.stylex.PieChartStyleModel;
import oracle.mapviewer.share.stylex.VariablePieChartStyleModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.style.MarkerStyleModifiers;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleColor;
import oracle.sdovis.style.StyleLine;
import oracle.sdovis.style.StyleMarker;
import oracle.sdovis.style.StyleModifiers;
import oracle.sdovis.style.StyleNotApplicableException;
import oracle.sdovis.style.StyleText;
import oracle.sdovis.style.TextStroke;
import oracle.sdovis.stylex.AdvancedStyleModifiers;
import oracle.sdovis.stylex.BarChartStyle;
import oracle.sdovis.stylex.BarChartStyleModifiers;
import oracle.sdovis.stylex.BucketStyle;
import oracle.sdovis.stylex.CollectionStyle;
import oracle.sdovis.stylex.ColorSchemeStyle;
import oracle.sdovis.stylex.HeatMapStyle;
import oracle.sdovis.stylex.PieChartStyle;
import oracle.sdovis.stylex.PieChartStyleModifiers;
import oracle.sdovis.stylex.VariableMarkerStyle;
import oracle.sdovis.stylex.VariablePieChartStyle;
import oracle.sdovis.svg.SVGLabelHelper;
import oracle.sdovis.util.RectArray;
import oracle.sdovis.util.ShapeUtil;
import oracle.sdovis.util.Util;

/**
 * Holds no instance fields; all drawing state lives in the VisContext passed to each call and on
 * the features, which several methods update (shape, point, MBR, SVG id).
 */
public class VectorRenderer implements Renderer {

    /**
     * Shared logger: per-theme timings are written at FINER, and a style that cannot be applied is
     * logged at WARNING and skipped, so drawing continues with the next feature.
     */
    private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

    /**
     * Gets the context ready for a drawing pass. It creates the three collision arrays and the
     * text stroke the first time, clears the arrays unless their contents should carry over, and
     * points the text stroke at the current device window. render() and label() read these arrays
     * without creating them, so this must be called first.
     */
    public void prepare(VisContext context) {
        Rectangle2D deviceWindow = context.getDeviceWindow();
          	
        /*   first initialize collision array   */
        if (context.getCRArray() == null) {
            // The general collision array receives the boxes of drawn markers, charts and marker
            // labels; line label placement and polygon chart placement test new boxes against it.
            context.setCRArray(new RectArray(111));
        }
		
        /*   initialize marker collision array   */
        if (context.getMarkerCRArray() == null) {
            // The marker array receives the box of every marker from drawMarkerOnPoint, including
            // markers held back for the label step, and findLabelPointOnLinearFeature checks it as
            // well as the general array.
            context.setMarkerCRArray(new RectArray(111));
        }
		
        /* initialize collision array for rendered markers only */
        if (context.getRenderedMarkerCRArray() == null) {
            // This array only receives boxes of markers that were actually drawn during render;
            // label() moves them into the general array once the theme's labels are placed.
            context.setRenderedMarkerCRArray(new RectArray(111));
        }		

        /* reset the collision arrays unless a raster base map is rendered into SVG */
        if (context.renderRasterOnly() || !(context.renderRasterBaseMapInSVG())) {
            context.getCRArray().freeAll();
			
            context.getMarkerCRArray().freeAll();

            context.getRenderedMarkerCRArray().freeAll();
        }
		
        // initialize textstroke
        if (context.getTextStroke() == null) {
            // Default stroke for text is a plain 12-point serif font; it is created once per
            // context and reused in later passes.
            context.setTextStroke(new TextStroke(new Font("Serif", Font.PLAIN, 12), false, -1f, .2));
        }
        // The device view is reset on every call, because the window may change between passes
        // even though the stroke object is kept.
        context.getTextStroke().setDeviceView(deviceWindow.getMinX(),
                                              deviceWindow.getMinY(),
                                              deviceWindow.getWidth(),
                                              deviceWindow.getHeight());
    }
	
    /**
     * Draws every visible feature of the theme. Heat map themes skip the per-feature loop and go
     * to HeatMapRenderer. Clickable themes only build device shapes (null graphics) and register
     * each visible feature as live for later hit testing. The antialiasing hint is switched to the
     * context setting for the duration and put back at the end, so the caller's setting is left as
     * it was.
     */
    public void render(Graphics2D g, Theme theme, VisContext context) {
        // An interrupted context returns before the graphics state is touched, so nothing needs
        // restoring.
        if (context.isInterrupted()) return;
		
        // Saved so the caller's value can be restored after drawing.
        Object renderingHint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		
        if (context.getAntialiasing()) {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        } else {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        }

        // The query window grown by the theme's buffer; features whose bounds miss it are not
        // drawn.
        Rectangle2D w = context.getExtendedQueryWindow(theme.windowBuffer);
        StyledFeature f  = null;
        long s, e;
        s = System.currentTimeMillis();
        // Heat map detection looks only at the first feature's style; see isHeatMapTheme.
        if (isHeatMapTheme(theme, context)) {
            HeatMapRenderer.renderHeatMap(g, theme, context);
        } else {
            /*  build base marker seq for the theme */
            context.enableMarkerSequence(theme.getDecorator().markerSequence);
            // Sequencing is switched on or off per theme and its counter restarted, so sequence
            // labels for this theme start from the beginning again.
            context.resetMarkerSequence();
			
            // if this theme has override rendering style, retrieve it from theme decorator
            Style des = null;
            // An override style name on the decorator replaces the style of every feature in this
            // theme. It is looked up once; if the lookup gives null, each feature keeps its own
            // style.
            if (theme.getDecorator().renderStyleName != null) {
                des = MapMaker.getStyleWithName(theme.getDecorator().renderStyleName,
                                                theme.getDataSourceName(), context);
            }
			
            for (int n = 0; n < theme.size(); n++) {
                if ((f = theme.getStyledFeature(n)) != null) {
                    if (des != null) {
                        // This writes the override into the feature itself, so it stays there
                        // after the call.
                        f.setFeatureStyle(des);
                    }
                    if (visible(f, w)) {
                        // With a clickable theme, renderStyledFeature is called with null
                        // graphics, which only builds the device shape and returns; a
                        // NullPointerException from that step is swallowed so the loop still
                        // reaches the next features.
                        if (!theme.getDecorator().isClickable()) {
                            renderStyledFeature(g, f, context);
                        } else {
                            try {
                                renderStyledFeature(null, f, context);
                            } catch (NullPointerException ex) {
                            }
                            // The feature is registered as live even when building its shape threw
                            // above.
                            context.addLiveFeature(f);
                        }
                    }
                }
            } /* End for n */
        }
        e = System.currentTimeMillis();
        log.finer("time to render theme " + theme.getName() +
                  " with " + theme.size() +
                  " styled features: " + (e - s) + "ms");
		
        // Restores the hint saved at the start.
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, renderingHint);
    }

    /**
     * Places labels for the theme's features after they were drawn. It does nothing for
     * interrupted contexts, clickable themes, themes with labels turned off, and heat map themes.
     * When the decorator forbids repeated labels, a table remembers each label text already placed
     * and later features with the same text are skipped; a text is only remembered after placement
     * succeeded, so a duplicate whose first copy failed is still tried.
     */
    public void label(Graphics2D g, Theme theme, VisContext context) {
        if (context.isInterrupted()) return;
        if (theme.getDecorator().isClickable()) return;
        if (!(theme.getDecorator().isRenderLabels())) return;
        if (isHeatMapTheme(theme, context)) return;

        context.setThemeWindowBuffer(theme.windowBuffer);

        Object renderingHint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		
        // Text has its own antialiasing switch, separate from the geometry setting used by
        // render().
        if (context.getTextAntialiasing()) {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        } else {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        }
		
        // One scratch buffer is shared by all features; it is zeroed before each attempt because
        // placement helpers write into it and values left by the previous feature must not carry
        // over.
        float[] coords = new float[6];
        Hashtable labels = null;
        Integer val = null;
        // Only the presence of a key matters in the table, so one shared Integer is stored for
        // every entry.
        boolean noRepetitiveLabel = theme.getDecorator().noRepetitiveLabel;
        if (noRepetitiveLabel) {
            labels = new Hashtable();
            val = new Integer(1);
        }
        Rectangle2D w = context.getExtendedQueryWindow(theme.windowBuffer);
        StyledFeature f  = null;
        String lbl = null;

        long s, e;
        s = System.currentTimeMillis();

        try {
            for (int n = 0; n < theme.size(); n++) {
                if ((f = theme.getStyledFeature(n)) != null) {
                    // The raw label decides whether a label is attempted and keys the no-repeat
                    // table, while labelStyledFeature prefers the translated label as the text it
                    // draws.
                    lbl = f.getLabel();
                    if (lbl != null && lbl.length() != 0) {
                        // The duplicate test runs before the visibility test, so a repeated text
                        // is skipped without checking its bounds.
                        if (noRepetitiveLabel && labels.get(lbl) != null) continue;
                        if (!visible(f, w)) continue;
                        for (int i = 0; i < 6; i++) {
                            coords[i] = 0.0f;
                        }
                        try {
                            // The method returns true only when the label was placed; only then,
                            // and only in no-repeat mode, is the text recorded.
                            if (labelStyledFeature(g,
                                                   f,
                                                   coords,
                                                   theme.getDecorator().isLabelAlwaysOn(),
                                                   noRepetitiveLabel,
                                                   theme.getDecorator().getUpsideDownLabels(),
                                                   context) && noRepetitiveLabel) {
                                labels.put(lbl, val);
                            }
                        } catch (StyleNotApplicableException ex) {
                            // A style that cannot label this feature is logged and the loop moves
                            // to the next feature.
                            log.warning(ex.getMessage());
                        }
                    }
                } /* end if f not null */
            } /* end for n = 0 */
            // Boxes of rendered markers join the general array only after every label of this
            // theme is placed; while labeling, the marker array already guards them. Freeing the
            // source array afterwards keeps the same boxes from being merged again by the next
            // theme.
            context.getCRArray().addAll(context.getRenderedMarkerCRArray());
            context.getRenderedMarkerCRArray().freeAll();
        } finally {
            // Runs even when a label helper throws, dropping the table.
            if (noRepetitiveLabel) {
                labels.clear();
                labels = null;
            }
        }
		
        e = System.currentTimeMillis();
        log.finer("time to label theme " + theme.getName() +
                  " with " + theme.size() +
                  " styled features: " + (e - s) + "ms");
		
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, renderingHint);
    }

    /**
     * Decides whether a feature's bounding box touches the window r. A missing geometry, window or
     * MBR all count as visible. The MBR is either four values (min x, min y, max x, max y) or
     * longer, with the max corner starting at index 3. Degenerate boxes are tested as a point or a
     * segment, because Rectangle2D.intersects returns false whenever the width or height is not
     * positive.
     */
    public static boolean visible(StyledFeature feature, Rectangle2D r) {
        JSDOGeometry dg = feature.getGeometry();
		
        // features without geometry are rendered rather than cloaked
        if (dg == null) {
            return true;
        }

        if (r == null) {
            return true;
        }
		
        double mbr[] = null;
        mbr = dg.getMBR();
        if (mbr == null) {
            return true;
        }
        
        double w, h;
        // Four values give one x,y pair per corner; longer arrays carry a third ordinate per
        // corner, so the max corner is read from indexes 3 and 4.
        if (mbr.length == 4) {
            w = mbr[2] - mbr[0];
            h = mbr[3] - mbr[1];
        } else {
            w = mbr[3] - mbr[0];
            h = mbr[4] - mbr[1];
        }
        
        // A box with no width and no height is a single point and is tested by containment; a
        // point on the window's right or bottom edge counts as outside.
        if (w == 0 && h == 0) {
            return r.contains(mbr[0], mbr[1]);
        }
        
        // A box that is flat in one direction is tested as the segment between its corners.
        // Example: the six-value box {0,0,z,10,0,z} has width 10 and height 0, so it is tested as
        // the line (0,0)-(10,0).
        if (w == 0 || h == 0) {
            if (mbr.length == 4) {
                return r.intersectsLine(mbr[0], mbr[1], mbr[2], mbr[3]);
            } else {
                return r.intersectsLine(mbr[0], mbr[1], mbr[3], mbr[4]);
            }
        }
        
        // Example: box {2,3,6,9} gives w 4 and h 6 and is tested as the rectangle (2,3,4,6).
        return r.intersects(mbr[0], mbr[1], w, h);
    }

    /**
     * Draws one feature on g and returns a chart anchor point in model coordinates for
     * feature-of-interest requests, otherwise null. It first makes sure the feature has a
     * device-space shape; with g null it stops there, which is how hit testing builds shapes.
     * Points go to renderStyledPoint; other types resolve a style, then collections and
     * multipoints take their own paths, while lines and polygons are clipped (lines only),
     * possibly queued as cased lines, and drawn through the style, a bucket style or the rendering
     * rules.
     */
    public static Point2D renderStyledFeature(Graphics2D g, StyledFeature feature, VisContext context) {

        Point2D pt = null;
        
        if (!feature.hasRenderableShape()) {
            // The shape is built once through the context's model-to-device transform and kept on
            // the feature, so later calls reuse it.
            feature.buildShapeFromGeometry(context.getAffineXF());
        }
            
        // if g is not given, the purpose of this call is to test if it hits
        // a live feature when user clicks the mouse
        if (g == null) {
            return null;
        }
		
        Style des = null;
        Rectangle2D theClip;
        Point2D summaryPoint = null;

        final int type = feature.getGeomType();
        // Points return null even for feature-of-interest requests; only polygon charts produce an
        // anchor.
        if (type == 1) { // point
            renderStyledPoint(g, feature, context);
            return null;
        } else {
            Shape shape = feature.getShape();

            // A feature whose geometry produced no shape is skipped without a message.
            if (shape == null) return null;

            // Style lookup order: the style set on the feature, then the style named by the
            // feature in its data source, then the default style for the geometry type.
            des = feature.getFeatureStyle();
            if (des == null) {
                des = MapMaker.getStyleWithName(feature.getFeatureStyleName(),
                                                feature.getDataSource(), context);
            }
            if (des == null) {
                des = StyleFactory.getDefaultStyle(type);
            }
            // References are resolved against the data source's style cache plus the request's
            // dynamic styles; a failure is only logged and drawing goes on with the style as it
            // is.
            if (!des.resolveStyles(DSManager.getStyleCache(feature.getDataSource()),
                                   context.getDynamicStyles())) {
                log.warning("cannot resolve referenced styles for style " + des.getModel().getName());
            }
			
            if (type == 4) { // collection
                renderStyledCollection(g, des, feature, context);
            } else if (type == 5) { // multipoint
                renderStyledMultiPoint(g, des, feature, context);
            } else {
                // The clip box is the device window grown by the vector-theme buffer on every
                // side. Example: for a window (0,0,800,600) and buffer b, the box is
                // (-b,-b,800+2b,600+2b).
                theClip = (Rectangle2D)new Rectangle2D.Double();
				
                theClip.setFrame(context.getDeviceWindow().getMinX() - VisContext.BUFFER_VECTOR_THEME,
                                 context.getDeviceWindow().getMinY() - VisContext.BUFFER_VECTOR_THEME,
                                 context.getDeviceWindow().getWidth() + VisContext.BUFFER_VECTOR_THEME * 2,
                                 context.getDeviceWindow().getHeight() + VisContext.BUFFER_VECTOR_THEME * 2);

                // Only lines and multilines are clipped here; polygons reach the style unclipped.
                if (type == 2 || type == 6) { // line, multiline
                    shape = ShapeUtil.clipLineString(theClip, shape);
                    // When clipping leaves no shape (null), the feature is dropped.
                    if (shape == null) return null;
                    // save clipped path into feature unless this is a tile request
                    if (!context.isTileRequest()) {
                        // For non-tile requests the clipped path replaces the feature's shape, so
                        // later steps such as label placement work on the clipped line; tile
                        // requests keep the full shape.
                        feature.setShape(shape);
                    }
                }

                try {
                    // cased line: if requested, postpone rendering styled feature of type line till we get through all line info
                    // otherwise, continue with normal rendering
                    if ((type == 2 || type == 6) &&
                        des instanceof StyleLine && ((StyleLine)des).supportCasedLine() &&
                        feature.getRenderingRules() == null) {
                        // A cased line is only queued on the context here and drawn later by the
                        // cased-line collection. Features with rendering rules are not queued at
                        // this point; applyFeatureRR makes the same cased-line test for each rule.
                        context.getCasedLines().addStyledFeature(feature, shape, des);
                    } else {
                        StyleModifiers mods = null;
                        // Style sizes are converted to pixels for this context; the result may be
                        // null, and the styles receive it as given.
                        mods = des.convertToPixelSize(context);
						
                        // render feature shape 
                        RenderingRule[] rc = feature.getRenderingRules();
						
                        // For charts on polygons in tile or feature-of-interest requests, an
                        // anchor is computed before drawing, against the collision array as it
                        // stands before this chart is added.
                        if ((context.isTileRequest() || context.isFOIRequest()) && (type == 3 || type == 7)
                            && (des instanceof PieChartStyle || des instanceof BarChartStyle || des instanceof VariablePieChartStyle)) {
                            summaryPoint = getChartPointForPolygon(des, context, feature, shape);
                        }

                        if (rc == null) {
                            // Bucket styles other than color-scheme, variable marker and variable
                            // pie chart styles draw through applyDeferringCasedLines, which also
                            // receives the context and the feature.
                            if (isNativeBucketStyle(des)) {
                                ((BucketStyle)des).applyDeferringCasedLines(g, shape,
                                                                            feature.getGeomType(),
                                                                            null,
                                                                            null,
                                                                            context.getCRArray(),
                                                                            feature.getRenderableAttributes(),
                                                                            mods,
                                                                            context,
                                                                            feature);
                            } else {
                                // Any other style draws directly with the general collision array.
                                des.apply(context,
                                          g,
                                          shape,
                                          feature.getGeomType(),
                                          null,
                                          null,
                                          context.getCRArray(),
                                          feature.getRenderableAttributes(),
                                          mods);
                            }
                        } else {
                            // With rendering rules, the rule matching the feature's style and
                            // every other rule are applied in turn; see applyFeatureRR.
                            applyFeatureRR(feature, rc, shape, des, context, g, null, mods);
                        }
                    }
                } catch (StyleNotApplicableException e) {
                    // A style that does not fit this geometry is logged; the feature stays undrawn
                    // but the method still returns normally.
                    log.warning(e.getMessage());
                }
            }
			
            // The anchor is returned only for feature-of-interest requests; for plain tile
            // requests it was computed but is dropped here.
            if (context.isFOIRequest() && summaryPoint != null) {
                try {
                    // Device pixels are mapped back to model coordinates with the inverse of the
                    // context transform; the (-999,-999) miss value from getChartPointForPolygon
                    // is transformed like any other point.
                    pt = context.getAffineXF().inverseTransform(summaryPoint, null);
                } catch (Exception e) {
                    // ignored; the summary point stays in device coordinates
                }
            } else {
                pt = null;
            }
        }

        return pt;
    }

    /**
     * Draws a geometry collection. With a CollectionStyle the shape is split into a rings path and
     * a lines path; rings are drawn as polygons (type 3) and then lines as lines (type 2), both
     * without a collision array and ignoring rendering rules. Any other style draws the whole
     * shape, or rendering rules apply. Finally each point contained in the collection is drawn as
     * its own point feature with the same style, orientation, attributes and rules.
     */
    private static void renderStyledCollection(Graphics2D g, Style des, StyledFeature feature, VisContext context) {
        long s, t1, e;
        s = System.currentTimeMillis();
        RenderingRule[] rc = feature.getRenderingRules();
        try {
            /*  Look for CollectionStyle in first */
            if (des instanceof CollectionStyle) {
                if (rc != null) {
                    log.warning("Rendering rules are currently ignored for lines and " +
                                "polygons with collection style");
                }

                /* for style modifiers */
                StyleModifiers mods = null;
				
                mods = des.convertToPixelSize(context);
				
                /* extract lines and rings of the colletion */
                GeneralPath ln, rn;
                // Both paths start empty and are filled by extractLinesAndRings; since they are
                // never null, both apply calls below run even when a path stays empty.
                ln = new GeneralPath();
                rn = new GeneralPath();
                ShapeUtil.extractLinesAndRings(feature.getShape(), ln, rn);
				
                /* render rings first */
                if (rn != null) {
                    // Rings are drawn before lines, so lines paint on top of the filled areas.
                    des.apply(context,
                              g,
                              rn,
                              3,
                              null,
                              null,
                              null,
                              feature.getRenderableAttributes(),
                              mods);
                }
				
                /* then render lines */
                if (ln != null) {
                    des.apply(context,
                              g,
                              ln,
                              2,
                              null,
                              null,
                              null,
                              feature.getRenderableAttributes(),
                              mods);
                }
            } else { /* then other styles */
                StyleModifiers mods = null;
                mods = des.convertToPixelSize(context);
                if (rc == null) {
                    des.apply(context,
                              g,
                              feature.getShape(),
                              feature.getGeomType(),
                              null,
                              null,
                              null,
                              feature.getRenderableAttributes(),
                              mods);
                } else {
                    applyFeatureRR(feature, rc, feature.getShape(), des, context, g, null, mods);
                }
            }
        } catch (StyleNotApplicableException e1) {
            log.warning(e1.getMessage());
        }
        t1 = System.currentTimeMillis();
		
        /* render point style for contained points */
        Point2D[] pts = Util.getJavaPointsForGeometryCollection(feature.getGeometry());
        // The points come from the model-space geometry, not the device shape; each temporary
        // feature gets a fresh single-point geometry and builds its own device shape through the
        // transform inside renderStyledPoint.
        if (pts != null) {
            StyledFeature ff = null;
            for (int i = 0; i < pts.length; i++) {
                ff = new StyledFeature();
                ff.setGeometry(new JSDOGeometry(pts[i].getX(),
                                               pts[i].getY(),
                                               0));
                ff.setMarkerStyleOrientation(feature.getMarkerStyleOrientation());
                ff.setRenderableAttributes(feature.getRenderableAttributes());
                ff.setGeomType(1);
                ff.setFeatureStyle(des);
                ff.setRenderingRules(feature.getRenderingRules());
				
                // The temporary feature has no style name, so it draws with the collection's style
                // object passed in.
                renderStyledPoint(g, ff, context);
            }
        }
        e = System.currentTimeMillis();
        log.finer("non-point styled collection time: " + (t1 - s));
        log.finer("    point styled collection time: " + (e - t1));
    }
	
    /**
     * Draws each vertex of a multipoint shape as its own point feature, copying the style, style
     * name, orientation, attributes and rules. For oriented multipoints each point gets its own
     * angle, read from the ordinates. After drawing, the marker boxes are collected into an array
     * indexed by path segment and stored on the feature, with null slots for points that produced
     * no box.
     */
    private static void renderStyledMultiPoint(Graphics2D g, Style des, StyledFeature feature, VisContext context) {
        int[] elems = feature.getGeometry().getElemInfo();
        double[] ords = feature.getGeometry().getOrdinatesArray();

        PathIterator pi; 
        int k;
        pi = feature.getShape().getPathIterator(null);
        float[] coords = new float[6];
        StyledFeature ff = null;
        int l = 0;
        Vector nonEmptyMBRs = new Vector();
        Vector emptyMBRs = new Vector();
        // Move-to and line-to segments count as points; other segment kinds are skipped but still
        // advance the segment counter l.
        while (!pi.isDone()) {
            k = pi.currentSegment(coords);
            if (k == PathIterator.SEG_MOVETO || k == PathIterator.SEG_LINETO) {
                ff = new StyledFeature();
                ff.setPoint(new Point2D.Double((double)coords[0], (double)coords[1]));
                ff.setGeomType(1);
                ff.setFeatureStyle(des);
                ff.setFeatureStyleName(feature.getFeatureStyleName());
                ff.setMarkerStyleOrientation(feature.getMarkerStyleOrientation());
                ff.setRenderableAttributes(feature.getRenderableAttributes());
                ff.setRenderingRules(feature.getRenderingRules());
                if (feature.getGeometry().isOrientedMultiPoint()) {
                    // Element info is read in strides of six per point: entry l*6+3 is a 1-based
                    // offset into the ordinates, and the two values there are used as the
                    // direction's x and y. Example: for l = 1 the code reads elems[9]; if it is 7,
                    // the direction is ords[6], ords[7]; a direction (0,1) gives atan2(-1,0) =
                    // -π/2.
                    int ordinatesIndex = elems[(l * 6) + 3] - 1;
                    double ordX = ords[ordinatesIndex];
                    //For image orientation angle 0 is vertical, y increases downwards
                    ff.setMarkerStyleOrientation(Math.atan2(-ords[ordinatesIndex+1], ordX));
                }
                renderStyledPoint(g, ff, context);

                // renderStyledPoint leaves an MBR on the temporary feature when it drew a marker,
                // cross or chart; a null MBR marks a point for which no box was recorded.
                if (ff.getMBR() != null) {
                    nonEmptyMBRs.add(ff.getMBR());
                    emptyMBRs.add(new Boolean(false));
                } else {
                    emptyMBRs.add(new Boolean(true));
                }
            }
            pi.next();
            l++;
        }

        // Rebuilds an array with one slot per counted segment: the flags, in point order, say
        // whether each slot takes the next non-empty box. Example: flags false, true, false with
        // boxes A and C give slots A, null, C.
        if (emptyMBRs.size() > 0) {
            Rectangle2D rects[] = new Rectangle2D[l];
            int idx = 0;
            for (int i = 0; i < emptyMBRs.size(); i++) {
                boolean isNull = ((Boolean)emptyMBRs.get(i)).booleanValue();
                if (!isNull) {
                    rects[i] = (Rectangle2D)nonEmptyMBRs.get(idx);
                    idx++;
                }
            }
            feature.setMultiPointShapeMBRs(rects);
        }
    }

    /**
     * Returns the device point of a point feature: the point already set on it, or else the centre
     * of the shape's bounds, which is then stored on the feature so later calls skip the
     * computation. It returns null, with a warning, when the feature has neither a point nor a
     * shape.
     */
    public static Point2D getPointOfPointFeature(StyledFeature feature, VisContext context) {
            
        if (!feature.hasRenderableShape()) {
            feature.buildShapeFromGeometry(context.getAffineXF());
        }
        Point2D pt = feature.getPoint();
        if (pt == null) {
            Shape shp = feature.getShape();
            if (shp == null) {
                log.warning(RSBundle.getMsg("MAPVIEWER-01007"));
                return null;
            }
				
            // Example: bounds (10,20,4,6) give the point (12,23).
            Rectangle2D bound = shp.getBounds2D();
            pt = (Point2D)new Point2D.Double(bound.getCenterX(),
                                             bound.getCenterY());
            feature.setPoint(pt);
        }
        return pt;
    }
	
	
    /**
     * Draws a point feature without passing its label to the marker.
     */
    private static void renderStyledPoint(Graphics2D g, StyledFeature feature, VisContext context) {

        renderStyledPoint(g, feature, context, false);
    }


    /**
     * Draws one point feature by testing the resolved style against each style class in turn:
     * collection, marker, color, bucket, pie chart, bar chart, variable marker. The first matching
     * branch draws and returns; a failed cast throws ClassCastException, which is caught and leads
     * to the next branch. Matching branches insert the drawn box into the general collision array,
     * and all but the variable-marker branch store it as the feature's MBR. With drawLabel true, a
     * plain marker is drawn with the feature's label.
     */
    public static void renderStyledPoint(Graphics2D g, StyledFeature feature, VisContext context, boolean drawLabel) {

        // if point feature is instantiated with point object, then use that point;
        // otherwise, derive it from the feature shape
        Point2D pt = getPointOfPointFeature(feature, context);
        // Neither point nor shape: there is nothing to draw.
        if (pt == null)
            return;

        // if g is not given, the purpose of this call is to test if it hits
        // a live feature when user clicks the mouse
        if (g == null) {
            // Null graphics means hit-test mode: the point has been derived and cached and nothing
            // is drawn.
            return;
        }

        Style des = feature.getFeatureStyle();
        if (des == null) {
            des = MapMaker.getStyleWithName(feature.getFeatureStyleName(),
                                            feature.getDataSource(), context);
        }
        if (des == null) {
            des = StyleFactory.getDefaultStyle(1);
        }
		
        StyleModifiers mods = null;

        // The result of resolving references is ignored here, unlike in renderStyledFeature, where
        // a failure is logged.
        if (des != null)
            des.resolveStyles(DSManager.getStyleCache(feature.getDataSource()),
                              context.getDynamicStyles());

        // A collection style calls back into this method once for each member style meant for
        // points.
        if (des instanceof CollectionStyle) {
            renderStyledPointWithCollectionStyle(g, feature, context, des);
            return;
        }
		
        // Fallback marker size of 9 by 9 pixels, used by drawMarkerOnPoint when the style has no
        // positive desired size and no modifiers.
        int xsize = 9, ysize = 9;
        Rectangle2D rect = null;
        try {
            // The cast sits inside the try: for a non-marker style it throws ClassCastException,
            // which the empty catch below turns into the next style check.
            drawMarkerOnPoint(g, (StyleMarker)des, feature, pt, context, xsize, ysize, drawLabel);

            // A radius list on the feature adds red circles around the point after the marker.
            if (feature.getRadius() != null) {
                renderRadius(g, feature, context);
            }

            return;
        }

        /* then StyleColor */
        catch (ClassCastException e2) { }

        try {
            StyleColor dc = (StyleColor)des;

            boolean hasStyle = false;
            // Only a fill or stroke color with non-zero alpha counts as something to draw; fully
            // transparent colors draw no cross and record no box.
            if ((dc.getFillColor() != null && dc.getFillColor().getAlpha() != 0)) hasStyle = true;
            if ((dc.getStrokeColor() != null && dc.getStrokeColor().getAlpha() != 0)) hasStyle = true;

            if (hasStyle) {
                /* draw a cross (x) with size 6 */
                int k = 6;
                // Coordinates are truncated to ints and k/2 is 3, so each diagonal spans 6 pixels.
                // Example: point (10.7, 20.2) draws from (7,17) to (13,23) and from (7,23) to
                // (13,17).
                int scrx = (int)pt.getX();
                int scry = (int)pt.getY();

                /* stroke color takes precedence over fill color */
                if (dc.getFillColor() != null) {
                    // Setting the fill color first and the stroke color second makes the stroke
                    // color win when both are present.
                    g.setColor(dc.getFillColor());
                }
                if (dc.getStrokeColor() != null) {
                    g.setColor(dc.getStrokeColor());
                }

                g.drawLine(scrx - k / 2, scry - k / 2,
                           scrx + k / 2, scry + k / 2);
                g.drawLine(scrx - k / 2, scry + k / 2,
                           scrx + k / 2, scry - k / 2);
						
                rect = new Rectangle2D.Float(scrx - k / 2, scry - k / 2,
                                             k, k);
                context.getCRArray().insert(rect);

                feature.setMBR(rect);
            }

            // Radius circles are drawn even when no cross was drawn.
            if (feature.getRadius() != null) {
                renderRadius(g, feature, context);
            }

            return;
        }
        catch (ClassCastException e2) { }

        /* check if it is a BucketStyle */
        try {
            // Bucket branch: a 6-pixel cross path is passed to the bucket style as a line
            // geometry, centred on the truncated point.
            BucketStyle styleBucket = (BucketStyle)des;

            int scrx = (int)pt.getX();
            int scry = (int)pt.getY();

            /* find style to render */
            mods = styleBucket.convertToPixelSize(context);

            // Set the orientationAngle value on the markerStyleModifiers to feature.getMarkerStyleOrientation()
            if (feature.getMarkerStyleOrientation() != 0 || styleBucket.hasMarkerWithURLColumn()) {
                // Orientation, or a marker bucket whose URL comes from a column, needs per-feature
                // marker settings. Without modifiers, the bucket is cloned at most once (tracked
                // by clonestyle) and its markers replaced by oriented clones, so the shared style
                // is left unchanged; with modifiers, only the orientation angle on the matching
                // marker modifiers is set.
                boolean clonestyle = false;
                Style bs = styleBucket.getDefaultStyle();

                if (bs != null && bs instanceof StyleMarker) {
                    if (mods == null) {
                        if (!clonestyle) {
                            styleBucket = (BucketStyle) styleBucket.clone();
                            clonestyle = true;
                            bs = styleBucket.getDefaultStyle();
                        }
                        try {
                            StyleMarker sm = (StyleMarker)((StyleMarker)bs).clone();
                            sm.setOrientation(feature.getMarkerStyleOrientation());
                            styleBucket.setDefaultStyle(sm);
                        } catch (Exception e) { }
                    } else {
                        // Advanced modifiers keep one entry per member style; the default style's
                        // entry is keyed by its upper-cased name alone.
                        StyleModifiers amod = ((AdvancedStyleModifiers)mods).getStyleModifiers(styleBucket.getDefaultStyleName().toUpperCase());
                        if (amod != null && amod instanceof MarkerStyleModifiers) {
                            ((MarkerStyleModifiers)amod).setOrientationAngle(feature.getMarkerStyleOrientation());
                        }
                    }
                }
				
                int nb = styleBucket.getNumBuckets();
				
                for (int i = 0; i < nb; i++) {
                    bs = (Style) styleBucket.getBucket(i).getRenderStyle();
					
                    if (bs != null && bs instanceof StyleMarker) {
                        if (mods == null) {
                            if (!clonestyle) {
                                styleBucket = (BucketStyle) styleBucket.clone();
                                clonestyle = true;
                                bs = (Style) styleBucket.getBucket(i).getRenderStyle();
                            }
							
                            StyleMarker sm;
                            try {
                                // A marker that cannot be cloned leaves that bucket unoriented,
                                // and the loop moves on to the next bucket.
                                sm = (StyleMarker)((StyleMarker)bs).clone();
                            } catch (Exception e) { continue; }
                            sm.setOrientation(feature.getMarkerStyleOrientation());
                            styleBucket.getBucket(i).setRenderStyle(sm);
                        } else {
                            // Bucket entries are keyed by the upper-cased style name, an
                            // underscore and the bucket index. Example: bucket 2 drawn with style
                            // red_dot is looked up as RED_DOT_2.
                            StyleModifiers amod = ((AdvancedStyleModifiers)mods).getStyleModifiers(styleBucket.getBucket(i).getRenderStyleName().toUpperCase() + "_" + i);
                            if (amod != null && amod instanceof MarkerStyleModifiers) {
                                ((MarkerStyleModifiers)amod).setOrientationAngle(feature.getMarkerStyleOrientation());
                            }
                        }
                    }
                }
            }

            /* draw */
            rect = new Rectangle2D.Float(scrx - 3, scry - 3, 6f, 6f);

            // The path runs from (x-3,y-3) to (x+3,y+3), then from (x-3,y+3) to (x+3,y-3).
            // Example: centre (50,40) gives the default box (47,37,6,6).
            GeneralPath path = new GeneralPath();
            path.moveTo(scrx - 3, scry - 3);
            path.lineTo(scrx + 3, scry + 3);
            path.moveTo(scrx - 3, scry + 3);
            path.lineTo(scrx + 3, scry - 3);
			
            Point2D orgPt = null;
            // Only variable pie charts receive the centre as their origin point; other bucket
            // styles get null.
            if (styleBucket instanceof VariablePieChartStyle) {
                orgPt = (Point2D)new Point2D.Double(scrx, scry);
            }
			
            try {
                RenderingRule[] rc = feature.getRenderingRules();
                if (rc == null) {
                    styleBucket.apply(context,
                                      g,
                                      path,
                                      2,
                                      null,
                                      orgPt,
                                      null,
                                      feature.getRenderableAttributes(),
                                      mods);
                } else {
                    applyFeatureRR(feature, rc, path, styleBucket, context, g, orgPt, mods);
                }

                //apply style modifiers to the feature MBR if present
                Rectangle2D modRect = getPointFeatureMbr(pt, feature, styleBucket, rc, mods);
                // When the chosen bucket's marker or pie size is known, that box replaces the
                // default 6 by 6 box for both collision and MBR.
                if (modRect != null) {
                    rect = modRect;
                }
            } catch (Exception e) {
                // Any failure while drawing is logged, and the default box is still recorded
                // below.
                log.warning(e.getMessage());				
            } finally {
                // reset orientation to avoid overriding next feature's orientation value
                Style bs = styleBucket.getDefaultStyle();
                // Runs even after a failure: clears the orientation on the default marker and
                // every bucket marker, whether they belong to a clone or to the shared style, so
                // the next feature does not start with this feature's angle.
                if (bs != null && bs instanceof StyleMarker) {
                    ((StyleMarker)bs).resetOrientation();
                }

                for (int i = 0, nb = styleBucket.getNumBuckets(); i < nb; i++) {
                    bs = (Style) styleBucket.getBucket(i).getRenderStyle();
					
                    if (bs != null && bs instanceof StyleMarker) {
                        ((StyleMarker)bs).resetOrientation();
                    }
                }
            }
			
            context.getCRArray().insert(rect);

            feature.setMBR(rect);
					
            return;
        }
        catch (ClassCastException e2) { }

        /* check if it is a PieChartStyle */
        RenderingRule[] rc = feature.getRenderingRules();
		
        // Chart columns come from the first rendering rule that names this feature's style; they
        // stay null when no rule matches.
        String[] styleCols = null;
        if (rc != null) {
            for (int n = 0; n < rc.length; n++) {
                String rn = rc[n].getStyleName();
				
                if (rn != null && rn.equalsIgnoreCase(feature.getFeatureStyleName())) {
                    styleCols = rc[n].getStyleColumns();
                    break;
                }
            }
        }
		
        try {
            PieChartStyle chartStyle = (PieChartStyle)des;
			
            mods = chartStyle.convertToPixelSize(context);
			
            Shape shp = null;
            shp = feature.getShape();
            Point2D summaryCoords = feature.getPoint();
            try {
                chartStyle.apply(context, g, shp, feature.getGeomType(), null, summaryCoords, null, feature.getRenderableAttributes(), styleCols, mods);
            } catch (Exception e) {
                log.warning(e.getMessage());
            }

            // The chart box is 2.5 times the pie radius on each side, centred on the point.
            // Example: radius 10 gives k 25, and at (100,100) the box is (88,88,25,25) because
            // 25/2 is 12 in integer division.
            int scrx = (int)summaryCoords.getX();
            int scry = (int)summaryCoords.getY();
            int k = (int)(chartStyle.getPieRadius() * 2.5);
            int xTarget = k;
            int yTarget = k;
            // Pixel-size modifiers, when present, replace the model radius in this box.
            if (mods != null && mods instanceof PieChartStyleModifiers) {
                k = (int)(((PieChartStyleModifiers)mods).getPieRadius() * 2.5);
                xTarget = k;
                yTarget = k;
            }
            rect = new Rectangle2D.Float(scrx - xTarget / 2,
                                         scry - yTarget / 2,
                                         xTarget,
                                         yTarget);
	

            context.getCRArray().insert(rect);
            feature.setMBR(rect);
	
            return;
        }
        catch (ClassCastException e2) { }

        /* check if it is a BarChartStyle */
        try {
            BarChartStyle chartStyle = (BarChartStyle)des;
			
            mods = chartStyle.convertToPixelSize(context);
			
            Shape shp = null;
            shp = feature.getShape();
            Point2D summaryCoords = feature.getPoint();
            try {
                chartStyle.apply(context, g, shp, feature.getGeomType(), null, summaryCoords, null, feature.getRenderableAttributes(), styleCols, mods);
            } catch (Exception e) {
                log.warning(e.getMessage());
            }

            int scrx = (int)summaryCoords.getX();
            int scry = (int)summaryCoords.getY();
            // The box takes its width from the model's width and its height from the model's
            // height, or from the modifier bar width and height when present. Example: width 20
            // and height 40 at (100,100) give the box (90,80,20,40).
            int h = ((BarChartStyleModel)chartStyle.getModel()).getWidth();
            int w = ((BarChartStyleModel)chartStyle.getModel()).getHeight();
            if (mods != null && mods instanceof BarChartStyleModifiers) {
                h = ((BarChartStyleModifiers)mods).getBarWidth();
                w = ((BarChartStyleModifiers)mods).getBarHeight();
            }
            rect = new Rectangle2D.Float(scrx - h / 2,
                                         scry - w / 2,
                                         h,
                                         w);

            context.getCRArray().insert(rect);
            feature.setMBR(rect);

            return;
        }
        catch (ClassCastException e2) { }
				
        /* check if it is a VariableMarkerStyle */
        try {
            // Variable marker branch: picks a marker from the first renderable attribute, orients
            // it while drawing, and records a box of the marker's desired size in the general
            // array; no MBR is stored on the feature.
            VariableMarkerStyle vms =
                (VariableMarkerStyle)des;
            Shape shp = feature.getShape();

            Point2D vpt = feature.getPoint();
            Field[] rAttrs = feature.getRenderableAttributes();

            // Only the first renderable attribute decides which marker is chosen.
            StyleMarker sm = (StyleMarker)vms.chooseStyle(rAttrs[0]);
            if (sm == null) {
                log.warning("cannot find a suitable variable marker style based on your values ["+rAttrs[0]+"].");
            } else {
                // set the orientation angle on sm and reset it in the finally block
                sm.setOrientation(feature.getMarkerStyleOrientation());

                // The chosen marker is oriented in place and reset in the finally block, so the
                // angle does not outlast this draw.
                try {
                    vms.apply(context,
                              g,
                              shp,
                              feature.getGeomType(),
                              null,
                              vpt,
                              null,
                              feature.getRenderableAttributes(),
                              (StyleModifiers)null);
                } catch (Exception e) {
                    log.warning(e.getMessage());
                } finally {
                    // reset orientation on marker
                    sm.resetOrientation();
                }

                // The box uses the marker's desired size, since no modifiers were passed to apply.
                int mw = sm.getDesiredWidth();
                int mh = sm.getDesiredHeight();
                int scrx = (int)vpt.getX();
                int scry = (int)vpt.getY();
				
                context.getCRArray().insert(scrx - mw/2,
                                            scry - mh/2,
                                            mw,
                                            mh);
            }
        } catch (ClassCastException ex) {
            // Reached when no style class matched: a severe message is logged and nothing is
            // drawn.
            log.severe(RSBundle.getMsg("MAPVIEWER-01006"));
        }
    }

    /**
     * Draws the marker without the feature's label.
     */
    static void drawMarkerOnPoint(Graphics2D g, StyleMarker pntStyle, StyledFeature feature, Point2D pt, VisContext context, int xsize, int ysize) {

        drawMarkerOnPoint(g, pntStyle, feature, pt, context, xsize, ysize, false);
    }
	

    /**
     * Draws a marker style centred on pt and records its box. Orientation and a URL taken from a
     * column are applied to a clone, but a per-feature size is written into the style object in
     * use (clone or shared) and restored afterwards. The box always goes into the marker array and
     * becomes the feature's MBR, while it only goes into the rendered-marker array, and the marker
     * is only drawn, when the marker is not held back for the label step.
     */
    static void drawMarkerOnPoint(Graphics2D g, StyleMarker pntStyle, StyledFeature feature, Point2D pt, VisContext context, int xsize, int ysize, boolean drawLabel) {

        // When modifiers exist they are MarkerStyleModifiers and receive the orientation; a
        // non-zero orientation is also set on a clone of the style below.
        MarkerStyleModifiers mods = (MarkerStyleModifiers)pntStyle.convertToPixelSize(context);
        if (mods != null) {
            mods.setOrientationAngle(feature.getMarkerStyleOrientation());
        }

        //      make a copy of pntStyle before setting orientation because the pntStyle is shared
        boolean clonestyle = false;		
        if (feature.getMarkerStyleOrientation() != 0) {
            pntStyle = (StyleMarker) pntStyle.clone();
            pntStyle.setOrientation(feature.getMarkerStyleOrientation());		
            clonestyle = true;
        }

        // If markertype is URL image (5), check if urlcolumn is set and url is null.
        //   If so, get the corresponding field from feature attribute list 
        //   that matches urlcolumn, and set the url to the value of the attribute.
        //   DO NOT modify the original marker styles, as the same marker style
        //   may be used to draw different point features. So clone the marker style
        if (((MarkerStyleModel)pntStyle.getModel()).getMarkerType() == 5 &&
            ((MarkerStyleModel)pntStyle.getModel()).getUrl() == null &&
            ((MarkerStyleModel)pntStyle.getModel()).getUrlColumn() != null) {
            String urlbCol = ((MarkerStyleModel)pntStyle.getModel()).getUrlColumn();            			
            // When the URL column is not among the feature's attributes, or holds no value,
            // nothing is drawn or recorded for this point.
            Field urlbField = Util.getField(urlbCol, feature.getAttributes());
            if (urlbField == null) {
                log.warning("URL column " + "[" + urlbCol + "]" + " is not part of feature attributes. Check theme query." );
                return;
            }
            if (urlbField.getValue() == null)
                return;
            // A style cloned for orientation is reused; otherwise a fresh clone takes the url.
            if (!clonestyle) {
                pntStyle = (StyleMarker) pntStyle.clone();
            }
            ((MarkerStyleModel)pntStyle.getModel()).setUrl(urlbField.getValue().toString());
            pntStyle.refreshThis();
        }
		
        // A positive per-feature size overrides the desired width and height and the modifier
        // sizes; the old sizes are saved for restoring at the end or on early exit. Example: a
        // 16x12 style with feature size 24 draws 24x24 and then goes back to 16x12.
        int styleSize = feature.getMarkerStyleSize();
        double theWidth = 0, theHeight = 0;
        if (styleSize > 0) {
            theWidth = pntStyle.getDoubleDesiredWidth();
            theHeight = pntStyle.getDoubleDesiredHeight();
            pntStyle.setDesiredWidth(styleSize);
            pntStyle.setDesiredHeight(styleSize);
            if (mods != null) {
                mods.setWidth(styleSize);
                mods.setHeight(styleSize);
            }
        } 	

        // Without modifiers, the style's desired size is used when positive; otherwise the size
        // passed in (9 by 9 from renderStyledPoint) stays.
        if (mods == null) {
            if (pntStyle.getDesiredWidth() > 0) xsize = pntStyle.getDesiredWidth();
            if (pntStyle.getDesiredHeight() > 0) ysize = pntStyle.getDesiredHeight();
        } else {
            // Modifiers below one pixel in either direction mean no marker, no box and no MBR.
            if (mods.getWidth() < 1 || mods.getHeight() < 1) {
                // nothing to draw; restore the original marker size
                if (styleSize > 0) {
                    pntStyle.setDesiredWidth(theWidth);
                    pntStyle.setDesiredHeight(theHeight);
                }

                return;
            }
            xsize = mods.getWidth();
            ysize = mods.getHeight();
        }
		
        /* draw the marker */
        Rectangle2D.Float rect;

        // xsize/2 uses integer division: a 9-pixel marker at x 100 starts at 96 and spans 9
        // pixels, so it sits half a pixel right of centre.
        rect = new Rectangle2D.Float((float)(pt.getX() - xsize / 2),
                                     (float)(pt.getY() - ysize / 2),
                                     (float)xsize,
                                     (float)ysize);
	
	
        // When the feature has a label and a label style and does not allow naked points, nothing
        // is drawn here, but the box is still recorded in the marker array and as the MBR below,
        // reserving the spot for the label step.
        try {
            /* don't render if it is postponed to label step and allowNakedPoints == false */
            if ((feature.allowNakedPoints == true) ||
                (feature.getLabel() == null) ||
                (feature.getLabelStyleName() == null && feature.getLabelStyle() == null)) {

                // collect marker collision rect array for rendered markers; used by label step 
                if (context.getRenderedMarkerCRArray() != null) {
                    context.getRenderedMarkerCRArray().insert(rect);
                }

                //if it is render in marker sequence mode, then override
                //the current render style;
                if (context.shouldRenderMarkerSequence()) {
                    // points inside the device window get the next sequence label
                    if (context.getDeviceWindow().contains(pt)) {
                        // Fetching the next label advances the context's marker sequence; a null
                        // result falls back to the plain marker.
                        String label = context.getNextMarkerSequence();
                        if (label != null) {
                            // The sequence label is passed as the marker text with geometry type
                            // 1.
                            pntStyle.apply(context,
                                           g,
                                           rect,
                                           1,
                                           label,
                                           null,
                                           null,
                                           null,
                                           mods);
                        } else {
                            pntStyle.apply(context,
                                           g,
                                           rect,
                                           mods);
                        }
                    } else {
                        //points which are not within the visual area will be rendered with
                        //  its original Style, instead of with a baseMarker
                        pntStyle.apply(context,
                                       g,
                                       rect,
                                       mods);
                    }
                } else {
                    // drawLabel passes the feature's own label as the marker text.
                    if (drawLabel) {
                        pntStyle.apply(context,
                                       g,
                                       rect,
                                       1,
                                       feature.getLabel(),
                                       null,
                                       null,
                                       null,
                                       mods);
                    } else {
                        pntStyle.apply(context,
                                       g,
                                       rect,
                                       mods);
                    }
                }
            }
        } catch (StyleNotApplicableException e) {
            log.warning(e.getMessage());
        }
        // if markers on same layer as label, we do this collision check for markers only; so update marker collision rect array
        if (context.getMarkerCRArray() != null) {
            context.getMarkerCRArray().insert(rect);
        }
        feature.setMBR(rect);

        // Restores the saved size; this also runs after a StyleNotApplicableException, since that
        // is caught above.
        if (styleSize > 0) {
            pntStyle.setDesiredWidth(theWidth);
            pntStyle.setDesiredHeight(theHeight);
        }
    }

    /**
     * Draws a point once for each member style of a collection style whose shape is unset or the
     * point shape. One temporary feature carries the original shape, point, geometry, orientation,
     * attributes and rules, and only its style and style name change between members.
     */
    private static void renderStyledPointWithCollectionStyle(
        Graphics2D g, StyledFeature feature, VisContext context, Style des) {
        if (des == null || feature == null) return;

        if (des instanceof CollectionStyle) {

            StyledFeature ff = new StyledFeature();
            ff.setShape(feature.getShape());
            ff.setPoint(feature.getPoint());
            ff.setGeometry(feature.getGeometry());
            ff.setGeomType(1);
            ff.setMarkerStyleOrientation(feature.getMarkerStyleOrientation());
            ff.setRenderableAttributes(feature.getRenderableAttributes());
            ff.setRenderingRules(feature.getRenderingRules());

            CollectionStyleModel cm = (CollectionStyleModel)des.getModel();
            for (int i = 0; i < cm.getNumberOfStyles(); i++) {
                ff.setFeatureStyle(cm.getStyle(i));
                ff.setFeatureStyleName(cm.getStyleName(i));

                String ss = cm.getStyleShape(i);
                // Members meant for lines or polygons are skipped for point features.
                if (ss == null || (ss != null && ss.equalsIgnoreCase(CollectionStyleModel.POINT_SHAPE))) {
                    renderStyledPoint(g, ff, context);
                }
            }
        }
    }

    /**
     * Draws one red circle for each radius value around the point. The centre is the min corner of
     * the model MBR, each circle's box is turned into device coordinates, and the ellipse is drawn
     * as a line feature through renderStyledFeature, which clips it against the buffered device
     * window.
     */
    private static void renderRadius(Graphics2D g, StyledFeature feature, VisContext context) {
        if (feature.getPoint() != null) {
            StyleColor dc = new StyleColor(null, Color.red);

            StyledFeature ff = new StyledFeature();

            // Only the first corner of the geometry MBR is used; for a point geometry that corner
            // is the point itself.
            double[] mbr = feature.getGeometry().getMBR();
            double[] pt = new double[4];
            double[] distance = feature.getRadius();

            for (int i = 0; i < distance.length; i++) {
                double radius = distance[i];

                // Example: point (5,5) with radius 2 gives the model box (3,3)-(7,7), whose two
                // corners are then transformed.
                pt[0] = mbr[0] - radius;
                pt[1] = mbr[1] - radius;
                pt[2] = mbr[0] + radius;
                pt[3] = mbr[1] + radius;

                context.getAffineXF().transform(pt, 0, pt, 0, 2);

                // min and abs are needed because the transform may flip an axis, so the
                // transformed corners can come out in reverse order.
                ff.setShape(new Ellipse2D.Double(Math.min(pt[0], pt[2]),
                                                 Math.min(pt[1], pt[3]),
                                                 Math.abs(pt[2] - pt[0]),
                                                 Math.abs(pt[3] - pt[1])));

                // A red stroke-only color style, drawn with geometry type 2 so it takes the line
                // path.
                ff.setFeatureStyle(dc);
                ff.setGeomType(2);

                // The same temporary feature is reused for every radius; a clipped shape stored on
                // it by renderStyledFeature is replaced by the next setShape.
                renderStyledFeature(g, ff, context);
            }
        }
    }

    /**
     * Places one label and reports whether it was placed. The text prefers the translated label.
     * The label style's model type picks the method: text styles go to TextLabeler, marker styles
     * to labelFeatureWithMarker, and advanced styles split into plain bucket styles (labelled with
     * the style chosen for the first attribute), variable marker and variable pie styles (drawn at
     * a label point and boxed in the general array), and pie or bar charts (drawn with the
     * collision array). Any other type returns false.
     */
    public boolean labelStyledFeature(Graphics2D g,
                                      StyledFeature f,
                                      float[] coords,
                                      boolean alwaysOnFlag,
                                      boolean noRepetitive,
                                      boolean upsideDownLabel,
                                      VisContext context) throws StyleNotApplicableException {
		
        String lbl = f.getTranslatedLabel();
        if (lbl == null) {
            lbl = f.getLabel();
        }
        // An empty text after the translation fallback gives false.
        if (lbl == null || lbl.length() == 0) {
            return false;
        }

        Style des = null;
        Shape shp;

        // default size used to determine a label point if none has been assigned
        final int LABEL_POINT_SIZE = 5;

        // The label style is found like the feature style: the explicit style, then the named
        // style from the data source, then the default text style.
        if ((des = f.getLabelStyle()) == null) {
            des = MapMaker.getStyleWithName(f.getLabelStyleName(),
                                            f.getDataSource(),
                                            context);
        }
        if (des == null) {
            des = StyleFactory.getDefaultTextStyle();
        }
	
        switch (des.getModel().getType()) {
        case 5: // text style
            return TextLabeler.applyTextLabel(g, f, (StyleText)des, lbl,
                                              alwaysOnFlag, noRepetitive, upsideDownLabel, context);

        case 2: // marker style
            // A marker label that fails breaks out of the switch and returns false at the end.
            if (labelFeatureWithMarker(g, (StyleMarker)des, f, context, coords, alwaysOnFlag)) {
                return true;
            }
            break;
			
        case 9: // advanced style
            {
                if (!(des instanceof PieChartStyle) && !(des instanceof BarChartStyle)) {
                    if (!(des instanceof VariableMarkerStyle) && !(des instanceof VariablePieChartStyle)) {
                        // plain bucket style: label with the style chosen for the first renderable attribute
                        if (des instanceof BucketStyle) {
                            BucketStyle bs = (BucketStyle)des;
                            Field[] rAttrs = f.getRenderableAttributes();
                            // Without renderable attributes a bucket label style gives no label:
                            // control reaches the break below and the method returns false.
                            if (rAttrs != null) {
                                // Only the first renderable attribute chooses the bucket; a chosen
                                // style that is neither text nor marker gives false.
                                Style ls = bs.chooseLabelStyle(rAttrs[0]);
                                if (ls != null && ls instanceof StyleText) {
                                    return TextLabeler.applyTextLabel(g, f, (StyleText)ls, lbl,
                                                                      alwaysOnFlag, noRepetitive, upsideDownLabel, context);
                                }
                                if (ls != null && ls instanceof StyleMarker) {
                                    return labelFeatureWithMarker(g, (StyleMarker)ls, f, context, coords, alwaysOnFlag);
                                }
                                return false;
                            }
                        }
                        break;
                    }

                    // Variable marker and variable pie labels: references are resolved, then a
                    // device point is found when the feature has none.
                    des.resolveStyles(DSManager.getStyleCache(f.getDataSource()),
                                      context.getDynamicStyles());
                    shp = f.getShape();
                    Point2D pt = f.getPoint();

                    if (pt == null && shp != null) {
                        // Polygons look for a free 5 by 5 spot inside the polygon that avoids
                        // earlier boxes; the result is shifted by half that size. Example: crd
                        // (40,60) gives the point (42.5,57.5).
                        if (f.getGeomType() == 3 || f.getGeomType() == 7) { // polygon, multipolygon
                            float[] crd = LabelHelper.findLoc4RectInPolygon(shp,
                                                                            5.0,
                                                                            5.0,
                                                                            context.getCRArray(),
                                                                            true,
                                                                            !context.isTileRequest(),
                                                                            context.isTileRequest() ? context.deviceWindow : null);
                            if (crd != null) {
                                pt = (Point2D)new Point2D.Double(crd[0] + 2.5, crd[1] - 2.5);
                            }
                        } else if (f.getGeomType() == 2 || f.getGeomType() == 6) { // line, multiline
                            // Lines use a point on the clipped line; with onlyVisibleAreaAllowed
                            // true, existing boxes are not checked and a fallback to the centre
                            // exists.
                            if (findLabelPointOnLinearFeature(shp,
                                                              coords,
                                                              LABEL_POINT_SIZE,
                                                              LABEL_POINT_SIZE,
                                                              true,
                                                              context) != null) {
                                pt = (Point2D)new Point2D.Double(coords[0], coords[1]);
                            }
                        } else {
                            // Other geometry types use the centre of the shape's integer bounds.
                            Rectangle mbr = shp.getBounds();
                            pt = (Point2D)new Point2D.Double(mbr.getCenterX(),
                                                             mbr.getCenterY());
                        }
                    }

                    if (pt != null) {
                        if (des instanceof VariableMarkerStyle) {
                            VariableMarkerStyle vms =
                                (VariableMarkerStyle)des;
                            StyleModifiers mods = vms.convertToPixelSize(context);
                            Field[] rAttrs = f.getRenderableAttributes();

                            // chooseRenderStyle returns the marker together with its per-bucket
                            // modifiers; the modifier size, when present, sets the collision box.
                            BucketStyle.BucketDescription bd = vms.chooseRenderStyle(rAttrs[0], mods);
                            StyleMarker sm = (StyleMarker)bd.style;
                            if (sm == null) {
                                log.warning("cannot find a suitable variable marker style based on your values ["+rAttrs[0]+"].");
                                return false;
                            }
                            vms.apply(context,
                                      g,
                                      shp,
                                      f.getGeomType(),
                                      null,
                                      pt,
                                      null,
                                      f.getRenderableAttributes(),
                                      mods);

                            int xsize = sm.getDesiredWidth();
                            int ysize = sm.getDesiredHeight();
                            // use marker width and height modifiers if present
                            if (bd.styleMods != null && bd.styleMods instanceof MarkerStyleModifiers) {
                                xsize = ((MarkerStyleModifiers)bd.styleMods).getWidth();
                                ysize = ((MarkerStyleModifiers)bd.styleMods).getHeight();
                            }

                            int scrx = (int)pt.getX();
                            int scry = (int)pt.getY();

                            // The box is recorded after drawing, centred on the truncated point,
                            // and the label counts as placed.
                            context.getCRArray().insert(scrx - xsize / 2,
                                                        scry - ysize / 2,
                                                        xsize,
                                                        ysize);
                            return true;
                        }

                        // Only variable pie charts reach this point: the sum of all renderable
                        // attributes picks the pie bucket. String values are parsed, and one that
                        // cannot be parsed is logged and adds nothing. Example: attributes 3,
                        // "4.5" and "x" sum to 7.5.
                        VariablePieChartStyle vps = (VariablePieChartStyle)des;
                        StyleModifiers mods = vps.convertToPixelSize(context);
                        Field[] attributes = f.getRenderableAttributes();
                        double val = 0.0;
                        for (int k = 0; k < attributes.length ; k++ ) {
                            if (attributes[k].getShortJavaTypeName().equalsIgnoreCase("string")) {
                                try {
                                    double val1 = Double.parseDouble(attributes[k].getString());
                                    val += val1;
                                } catch (Exception ex) {
                                    log.warning("Attribute for VariablePieChartStyle is not numeric.");
                                }							
                            } else {
                                val += attributes[k].getDouble();
                            }
                        }

                        Field attr = new Field(val);

                        BucketStyle.BucketDescription bd = vps.chooseRenderStyle(attr, mods);
                        // The bucket must hold a PieChartStyle; its own bucket modifiers are
                        // passed to apply, not mods.
                        PieChartStyle ps = (PieChartStyle)bd.style;
                        if (ps == null) {
                            log.warning("cannot find a suitable variable pie chart style based on your value ["+attr+"].");
                            return false;
                        }
                        ps.apply(context,
                                 g,
                                 shp,
                                 f.getGeomType(),
                                 null,
                                 pt,
                                 null,
                                 f.getRenderableAttributes(),
                                 bd.styleMods);
                        // Example: radius 8 gives a 16 by 16 box around the point.
                        int wSize = ps.getPieRadius() * 2;
                        int hSize = ps.getPieRadius() * 2;

                        int scrx = (int)pt.getX();
                        int scry = (int)pt.getY();

                        context.getCRArray().insert(scrx - wSize / 2,
                                                    scry - hSize / 2,
                                                    wSize,
                                                    hSize);
                        return true;
                    }
                    // No point was found: a polygon without a free spot, a line without a
                    // candidate, or no shape at all.
                    log.warning("cannot find a suitable place to draw variable marker.");
                    return false;
                }

                /* pie chart or bar chart style */
                shp = f.getShape();
                // Pie and bar charts: a point set on the feature, a point on the line, or the
                // bounds centre; polygons pass a null point to apply.
                Point2D pt = f.getPoint();

                if (pt == null && shp != null) {
                    if (f.getGeomType() == 3 || f.getGeomType() == 7) { // polygon, multipolygon
                        // no priori point of reference	
                        pt = null;
                    } else if (f.getGeomType() == 2 || f.getGeomType() == 6) { // line, multiline
                        if (findLabelPointOnLinearFeature(shp,
                                                          coords,
                                                          LABEL_POINT_SIZE,
                                                          LABEL_POINT_SIZE,
                                                          true, context) != null) {
                            pt = (Point2D)new Point2D.Double(coords[0], coords[1]);
                        }
                    } else {
                        Rectangle mbr = shp.getBounds();
                        pt = (Point2D)new Point2D.Double(mbr.getCenterX(),
                                                         mbr.getCenterY());
                    }
                }

                // Charts receive the general collision array and always count as placed.
                StyleModifiers mods = des.convertToPixelSize(context);
                des.apply(context,
                          g,
                          shp,
                          f.getGeomType(),
                          null,
                          pt,
                          context.getCRArray(),
                          f.getRenderableAttributes(),
                          mods);
                return true;
            }
        default:
            return false;
        }
        // Reached through break: a failed marker label, or an advanced style that none of the
        // cases above handle.
        return false;
    }

    /**
     * Draws a marker that carries the label text. Points use their own point (or the shape's
     * bounds centre, which is cached); other geometries search along the line using the marker's
     * size. The marker is drawn only when its box plus a 1-pixel margin lies inside the device
     * window. The method returns false only when no point was found or drawing failed, and true
     * even when the marker fell outside and was not drawn.
     */
    private boolean labelFeatureWithMarker(Graphics2D g, StyleMarker pntStyle,
                                           StyledFeature f, VisContext context,
                                           float[] coords, boolean alwaysOnFlag) {

        MarkerStyleModifiers mods = null;
        Shape shp;
        Point2D pt = null;

        if (pntStyle == null || f == null) {
            return false;
        }
		
        // Modifiers, when present, replace the desired size for both placement and drawing.
        int xsize = pntStyle.getDesiredWidth();
        int ysize = pntStyle.getDesiredHeight();

        mods = (MarkerStyleModifiers)pntStyle.convertToPixelSize(context);
        if (mods != null) {
            xsize = mods.getWidth();
            ysize = mods.getHeight();
        }
		
        /* if on a point, default is to place on point by pixel size */
        if (f.getGeomType() == 1) {
            pt = f.getPoint();
            if (pt == null) {
                shp = f.getShape();
                if (shp == null) {
                    log.warning(RSBundle.getMsg("MAPVIEWER-01007"));
                    return false;
                }
                Rectangle2D mbr = null;
                mbr = shp.getBounds2D();
                pt = (Point2D)new Point2D.Double(mbr.getCenterX(),
                                                 mbr.getCenterY());

                f.setPoint(pt);			
            }
            coords[0] = (float)(pt.getX());
            coords[1] = (float)(pt.getY());
        } else {
            // The line search only requires visibility when the theme always labels or the feature
            // forces its label; otherwise it also avoids existing boxes and can fail.
            if (findLabelPointOnLinearFeature(f.getShape(), coords, xsize, ysize, (alwaysOnFlag || f.getForceLabel()),
                                              context) == null) {
                return false;
            }
        }

        // Example: a 10 by 10 marker at (5,5) needs the box (-1,-1,12,12) inside the window, so it
        // is not drawn when the window starts at 0.
        if (contains(context, coords[0], coords[1], xsize, ysize)) {
            // Integer halves again: a 9 by 9 marker at (20.5,20.5) starts at (16.5,16.5).
            Rectangle2D.Float theNewRect = new Rectangle2D.Float(coords[0] - xsize / 2,
                                                                 coords[1] - ysize / 2,
                                                                 xsize, ysize);
            try {
                // URL image marker (type 5) whose url comes from a column: work on a copy
                if (((MarkerStyleModel)pntStyle.getModel()).getMarkerType() == 5 &&
                    ((MarkerStyleModel)pntStyle.getModel()).getUrl() == null &&
                    ((MarkerStyleModel)pntStyle.getModel()).getUrlColumn() != null) {
                    // When the marker's URL comes from a column, a clone is drawn rather than the
                    // shared style object.
                    pntStyle = (StyleMarker) pntStyle.clone();
                }

                // The marker is drawn with geometry type 3 and the raw label, not the translated
                // text, then its box is added to the general array.
                pntStyle.apply(context,
                               g,
                               theNewRect,
                               3,
                               f.getLabel(),
                               null,
                               null,
                               f.getRenderableAttributes(),
                               mods);
					
                // Add the marker CR to the CR array so that pie chart summarization can work in the order of priority in case
                //		 a line lable is placed later on anther line crossing this marker location.
                context.getCRArray().insert(theNewRect);
            } catch (Exception e) {
                // A failure is logged and reported as not placed.
                log.warning(e.getMessage());
                return false;
            }
        }
		
        return true;
    }

    static double[] trys = {0.5, 0.33333, 0.66666, 0.18, 0.82};

    /**
     * Finds a point on a line for a box of len by len2 pixels and writes it into coords[0] and
     * coords[1]. The line is first clipped to the device window, then up to eleven measures around
     * 0.75 are tried with ShapeUtil.lrPoint, alternating above and below in steps of 0.098. A
     * candidate must lie in the window and, unless onlyVisibleAreaAllowed is set, its box must not
     * conflict with the general or marker array. If none passes, the visible-only mode falls back
     * to the centre of the clipped bounds; otherwise null is returned.
     */
    private float[] findLabelPointOnLinearFeature(Shape sh,
                                                  float[] coords,
                                                  int len,
                                                  int len2,
                                                  boolean onlyVisibleAreaAllowed,
                                                  VisContext context) {

        if (sh == null) return null;
		
        double totalLen = ShapeUtil.lengthOf(sh);
		
        // A line shorter than either box side is rejected only in the collision-checking mode; the
        // visible-only mode goes on.
        if (((totalLen < len) || (totalLen < len2)) && !onlyVisibleAreaAllowed) {
            return null;
        }
		
        // Clipped to the device window itself, not the buffered box, so parts outside the visible
        // area are cut away before searching.
        Shape shp = ShapeUtil.clipLineString(context.getDeviceWindow(), sh);
        if (shp == null) { return null; }
        // A clipped line with zero width and zero height is rejected outright.
        if (shp.getBounds().getWidth() == 0 && shp.getBounds().getHeight() == 0) { return null; }


        /* check if we find a segment large enough for xsize + margin, and ysize + margin
         * just try a few times for a large enough segment on the center part of the line
         */
        double ds = 0.75;
        double dsStep = 0.098;
		
        // Measures tried in order: 0.75, 0.848, 0.652, 0.946, 0.554, 1.044, 0.456, 1.142, 0.358,
        // 1.24, 0.26.
        for (int j = 0; j <= 5; j++) {
            ShapeUtil.lrPoint(shp, ds + (dsStep * j), coords);
            /* point has to be within visible area */
            if (context.getDeviceWindow().contains(coords[0], coords[1])) {
                // Box corners are truncated to ints: len 9 at x 50.6 gives a corner at (int)46.6 =
                // 46.
                if (onlyVisibleAreaAllowed ||
							 (!context.getCRArray().conflicts((int)(coords[0] - len / 2),
                                                      (int)(coords[1] - len2 / 2),
                                                      len,
                                                      len2) &&
							  !context.getMarkerCRArray().conflicts((int)(coords[0] - len / 2),
                                                            (int)(coords[1] - len2 / 2),
                                                            len,
                                                            len2))
								 ) {
                    return coords;
							}
            }
            //check point on the left hand side
            if (j != 0) {
                // j = 0 has no lower partner, since that would repeat the first measure.
                ShapeUtil.lrPoint(shp, ds - (dsStep * j), coords);
                if (context.getDeviceWindow().contains(coords[0], coords[1])) {
                    if (onlyVisibleAreaAllowed ||
                        (!context.getCRArray().conflicts((int)(coords[0] - len / 2),
                                                      (int)(coords[1] - len2 / 2),
                                                      len,
                                                      len2) &&
                         !context.getMarkerCRArray().conflicts((int)(coords[0] - len / 2),
                                                               (int)(coords[1] - len2 / 2),
                                                               len,
                                                               len2))
                        ) {
                        return coords;
                    }
                }
            }
        }
		
        /* render on center pt if size is not sufficient */
        if (onlyVisibleAreaAllowed) {
            Rectangle2D bound;
            bound  = shp.getBounds2D();

            if (bound == null) {
                return null;
            }

            // The fallback centre of the clipped bounds is not checked against the window or the
            // line itself.
            coords[0] = (float)(bound.getCenterX());
            coords[1] = (float)(bound.getCenterY());

            return coords;
        }

        return null;
    }


    private float[] findTextLabelPointOnAreaFeature(StyledFeature f,
                                                    float[] coords,
                                                    StyleText textStyle,
                                                    String lbl,
                                                    boolean onlyVisibleAreaAllowed,
                                                    VisContext context) {
        Shape shp = null;

        shp = f.getShape();

        if (shp == null) {
            return null;
        }

        float margin = 5f;
        Rectangle2D textRect = textStyle.getVisualBounds(lbl, null);

        VisContext c2 = context;
        Rectangle2D sr = shp.getBounds();
		
        float xLbl = (float)textRect.getMinX();
        float yLbl = (float)textRect.getMinY();

        float[] coords2 = LabelHelper.findLoc4RectInPolygon(shp,
                                                            (int)(float)textRect.getWidth(),
                                                            (int)(float)textRect.getHeight(),
                                                            c2.getCRArray(),
                                                            onlyVisibleAreaAllowed,
                                                            !c2.isTileRequest(),
                                                            c2.isTileRequest() ? c2.deviceWindow : null);

        if (coords2 != null) {
            coords[2] = coords2[2];
            if (coords2[2] == 0) {
                coords[0] = coords2[0] + xLbl;
                coords[1] = coords2[1];
            } else if (coords2[2] == -Math.PI/2) {
                coords[0] = coords2[0];
                coords[1] = coords2[1] + xLbl;
            } else {
                coords[0] = coords2[0];
                coords[1] = coords2[1];
            }
            return coords;
        }

        return null;
    }
	

    /**
     * Outlines every box currently in the general collision array in red with a default 1-pixel
     * stroke; the graphics color and stroke stay changed after the call.
     */
    public void drawLimits(Graphics2D g, VisContext context) {
        g.setColor(Color.red);
        g.setStroke(new BasicStroke());
        for (int i = 0; i < context.getCRArray().size(); i++) {
            g.draw(context.getCRArray().elementAt(i));
        }
    }

    /**
     * Writes each feature of the theme into the SVG map between addTheme and closeTheme, which
     * bracket the theme's features. Features of a LocalTheme are not made selectable through the
     * decorator setting, although a feature can still turn selection on itself.
     */
    public void renderThemeIntoSVG(SVGMap svg, Theme theme, VisContext context) {

        StyledFeature f = null;
		
        svg.addTheme(theme.getName(),  theme.getDecorator());
        for (int n = 0; n < theme.size(); n++) {
            if ((f = theme.getStyledFeature(n)) != null) {
                /* render each feature of the theme */
                renderStyledFeatureToSVG(svg, f,
                                         theme.getDecorator().getMinDistBetweenPoints(),
                                         (theme instanceof LocalTheme ? false : theme.getDecorator().isSelectableInSVG()),
                                         context);
            }
        } /* End for n */
        svg.closeTheme();
    }

    /**
     * SVG counterpart of renderStyledFeature. Event handlers set on the feature are installed on
     * the SVG map for its elements and cleared afterwards. The shape is in device or model
     * coordinates depending on the context. Points, collections and multipoints have their own
     * writers; lines may be clipped, and a color style on a line becomes a line style; the feature
     * style and any rendering rules then write elements, each returned SVG id overwriting the id
     * stored on the feature.
     */
    private void renderStyledFeatureToSVG(SVGMap svg, StyledFeature f, double pointDist, boolean selectable, VisContext context) {

        // A feature-level flag can only turn selection on, never off.
        if (f.selectableInSVG()) {
            selectable = true;
        }
		
        // Only handlers the feature has are installed; the resets at the end test the same
        // getters.
        if (f.getOnClick()!= null) {
            svg.setOnClick(f.getOnClick());
        }
        if (f.getOnMouseMove() != null) {
            svg.setOnMouseMove(f.getOnMouseMove());
        }
        if (f.getOnMouseOver() != null) {
            svg.setOnMouseOver(f.getOnMouseOver());
        }
        if (f.getOnMouseOut() != null) {
            svg.setOnMouseOut(f.getOnMouseOut());
        }

        if (!f.hasRenderableShape()) {
            // Device coordinates go through the context transform; model coordinates build a
            // double-precision shape with no transform.
            if (context.renderSVGInDevCoordSys()) {
                f.buildShapeFromGeometry(context.getAffineXF());
            } else {
                // shape used in model-space coordinate system: no device transform
                f.buildDoubleShapeFromGeometry(null);
            }
        }

        Style des = null;
        String lbl = null;

        RenderingRule[] rc;

        final int type = f.getGeomType();
        if (type == 1) { // point
            renderStyledPointToSVG(svg, f, pointDist, selectable, context);
        } else if (f.getShape() != null) {
            Shape shp = f.getShape();

            des = f.getFeatureStyle();
            if (des == null) {
                des = MapMaker.getStyleWithName(f.getFeatureStyleName(),
                                                f.getDataSource(), context);
            }
            if (des == null) {
                des = StyleFactory.getDefaultStyle(type);
            }
			
            if (des != null)
                des.resolveStyles(DSManager.getStyleCache(f.getDataSource()),
                                  context.getDynamicStyles());
			
            // For polygons and lines the label text defaults to the empty string rather than null.
            lbl = "";
            if (f.getLabel() != null && f.getLabel().length() > 0) {
                lbl = f.getLabel();
            }
            // The label style is resolved even for features without a label, because applyToSVG
            // takes it as a parameter.
            Style txtStyle = null;
            if ((txtStyle = f.getLabelStyle()) == null) {
                txtStyle =
                    MapMaker.getStyleWithName(f.getLabelStyleName(),
                                              f.getDataSource(), context);
            }
            if (txtStyle == null) {
                txtStyle = StyleFactory.getDefaultTextStyle();
            }

            if (type == 4) { // collection
                renderStyledCollectionToSVG(svg, des, f, pointDist, selectable, context);
            } else if (type == 5) { // multipoint
                renderStyledMultiPointToSVG(svg, des, f, pointDist, selectable, context);
            } else {
                if (type == 2 || type == 6) { // line, multiline
                    // clip to device window for non-layers contents
                    if (!context.renderSVGLayersOnly() && context.renderSVGInDevCoordSys()) {
                        // Lines are clipped only for full output in device coordinates;
                        // layers-only or model-space output keeps the whole line.
                        shp = ShapeUtil.clipLineString(context.getDeviceWindow(), shp);
						
                    }
                    if (shp == null) return;
							
                    // A color style on a line is replaced by a line style using the stroke color,
                    // or the fill color when there is no stroke, and the same width. Example: no
                    // stroke, blue fill and width 2 give a blue line of width 2.
                    if (des instanceof StyleColor) {
                        // override
                        StyleColor sc = (StyleColor)des;
                        Color lc = sc.getStrokeColor();
                        if (lc == null) lc = sc.getFillColor();
                        StyleLine sl = new StyleLine();
                        sl.setOverallStyle(lc,
                                           sc.getStrokeWidth(),
                                           0,
                                           0);
                        des = sl;
                    }
                }

                String ID = f.getID();
                try {
                    // These modifiers come from the label text style, not the feature style, and
                    // are only passed in the call without rendering rules.
                    StyleModifiers sm = txtStyle.convertToPixelSize(context);

                    rc = f.getRenderingRules();
                    // With rendering rules, the first rule naming the feature's style writes the
                    // feature style with that rule's columns and sub-style; without such a rule
                    // the feature style is written alone. Then every rule naming another style
                    // writes that style on the same shape.
                    if (rc != null) {
                        boolean sub = false;
                        for (int n = 0; n < rc.length; n ++) {
                            String rn = rc[n].getStyleName();
						  
                            if (rn != null && rn.equalsIgnoreCase(f.getFeatureStyleName())) {
                                Style subStyle = null;
								  
                                if (rc[n].getSubStyleName() != null) {
                                    subStyle =
                                        MapMaker.getStyleWithName(rc[n].getSubStyleName(), f.getDataSource(), context);

                                    // The sub-style is resolved against the same style cache and
                                    // dynamic styles before use.
                                    subStyle.resolveStyles(DSManager.getStyleCache(f.getDataSource()),
                                                           context.getDynamicStyles());
                                }
                                // Layers-only output receives the attribute list as element
                                // attributes, other output the info string.
                                f.setSVGId(des.applyToSVG(null, svg, shp, f.getGeomType(),
                                                          f.getRenderableAttributes(),
                                                          context.getDeviceWindow(), lbl, txtStyle,
                                                          /* avoid double rendering atts on layer */
                                                          (svg.renderLayersOnly() ? f.getAttributeListStr() : f.getInfoStr()),
                                                          pointDist, selectable, (ID != null ? ID.toString() : null),
                                                          rc[n].getStyleColumns(), subStyle,
                                                          rc[n].getSubStyleColumns(), rc[n].getSubStyleChangeProperty(), null));
                                sub = true;
                                break;
                            }
                        }
						  
                        if (!sub) {
                            f.setSVGId(des.applyToSVG(null, svg, shp, f.getGeomType(),
                                                      f.getRenderableAttributes(),
                                                      context.getDeviceWindow(), lbl, txtStyle,
                                                      /* avoid double rendering atts on layer */
                                                      (svg.renderLayersOnly() ? f.getAttributeListStr() : f.getInfoStr()),
                                                      pointDist, selectable, (ID != null ? ID.toString() : null), null));
                        }
						  
                        for (int n=0; n < rc.length; n++) {
                            String rn = rc[n].getStyleName();
						  		
                            if (rn == null || !rn.equalsIgnoreCase(f.getFeatureStyleName())) {
                                // A rule naming a style that cannot be found is skipped; a null
                                // name is passed to the lookup as it is.
                                Style dd = MapMaker.getStyleWithName(rn, f.getDataSource(), context);
                                if (dd != null) {
                                    Style subStyle = null;
                                    dd.resolveStyles(DSManager.getStyleCache(f.getDataSource()),
                                                     context.getDynamicStyles());
                                    if (rc[n].getSubStyleName() != null) {
                                        subStyle =
                                            MapMaker.getStyleWithName(rc[n].getSubStyleName(), f.getDataSource(), context);
                                        subStyle.resolveStyles(DSManager.getStyleCache(f.getDataSource()),
                                                               context.getDynamicStyles());
                                    }
						  		
                                    // Each extra style overwrites the stored SVG id, so the
                                    // feature keeps the id of the last one written.
                                    f.setSVGId(dd.applyToSVG(null, svg, shp, f.getGeomType(),
                                                             f.getRenderableAttributes(),
                                                             context.getDeviceWindow(), lbl, txtStyle,
                                                             /* avoid double rendering atts on layer */
                                                             (svg.renderLayersOnly() ? f.getAttributeListStr() : f.getInfoStr()),
                                                             pointDist, selectable, (ID != null ? ID.toString() : null),
                                                             rc[n].getStyleColumns(), subStyle,
                                                             rc[n].getSubStyleColumns(), rc[n].getSubStyleChangeProperty(), null));
                                }
                            }
                        }
                    } else {
                        f.setSVGId(des.applyToSVG(null, svg, shp, f.getGeomType(),
                                                  f.getRenderableAttributes(),
                                                  context.getDeviceWindow(), lbl, txtStyle,
                                                  /* avoid double rendering atts on layer */
                                                  (svg.renderLayersOnly() ? f.getAttributeListStr() : f.getInfoStr()),
                                                  pointDist, selectable, (ID != null ? ID.toString() : null), sm));
                    }
                } catch (Exception ex) {
                    // Any failure is logged, and the handlers installed for this feature are still
                    // cleared below.
                    log.warning(ex.getMessage());
                }
            }
        }

        // Handlers are removed after the feature so they do not attach to the next feature's
        // elements.
        if (f.getOnClick() != null) {
            svg.setOnClick(null);
        }
        if (f.getOnMouseMove() != null) {
            svg.setOnMouseMove(null);
        }
        if (f.getOnMouseOver() != null) {
            svg.setOnMouseOver(null);
        }
        if (f.getOnMouseOut() != null) {
            svg.setOnMouseOut(null);
        }

    }

    /**
     * SVG version of collection drawing. A collection style writes rings as polygons and then
     * lines; other styles write the whole shape, honouring rendering rules as
     * renderStyledFeatureToSVG does. Then each point contained in the collection is written as a
     * point feature. The label style passed is the feature's own, which may be null, and returned
     * SVG ids are not stored.
     */
    private void renderStyledCollectionToSVG(SVGMap svg, Style des, StyledFeature f, double pointDist, boolean selectable, VisContext context) {

        long s, t1, e;
        s = System.currentTimeMillis();

        RenderingRule[] rc = f.getRenderingRules();
		
        try {
            /*  Look for CollectionStyle in first */
            if (des instanceof CollectionStyle) {
                if (rc != null) {
                    log.warning("Rendering rules are currently ignored for lines and " +
                                "polygons with collection style");
                }

                /* for style modifiers */
                StyleModifiers mods = null;
				
                mods = des.convertToPixelSize(context);
				
                /* extract lines and rings of the colletion */
                GeneralPath ln, rn;
                ln = new GeneralPath();
                rn = new GeneralPath();
                ShapeUtil.extractLinesAndRings(f.getShape(), ln, rn);
				
                /* render rings first */
                if (rn != null) {
                    des.applyToSVG(null,
                                   svg,
                                   rn,
                                   3,
                                   f.getRenderableAttributes(),
                                   context.getDeviceWindow(),
                                   f.getLabel(),
                                   f.getLabelStyle(),
                                   /* avoid double rendering atts on layer */
                                   (svg.renderLayersOnly() ? f.getAttributeListStr() : f.getInfoStr()),
                                   pointDist,
                                   selectable,
                                   ((f.getID()) == null) ? null : f.getID().toString(),
                                   mods);
                }
				
                /* then render lines */
                if (ln != null) {
                    des.applyToSVG(null,
                                   svg,
                                   ln,
                                   2,
                                   f.getRenderableAttributes(),
                                   context.getDeviceWindow(),
                                   f.getLabel(),
                                   f.getLabelStyle(),
                                   /* avoid double rendering atts on layer */
                                   (svg.renderLayersOnly() ? f.getAttributeListStr() : f.getInfoStr()),
                                   pointDist,
                                   selectable,
                                   ((f.getID()) == null) ? null : f.getID().toString(),
                                   mods);
                }
            } else { /* then other styles */
                // The converted modifiers are not kept; the calls below pass null.
                des.convertToPixelSize(context);
                if (rc == null) {
                    des.applyToSVG(null,
                                   svg,
                                   f.getShape(),
                                   f.getGeomType(),
                                   f.getRenderableAttributes(),
                                   context.getDeviceWindow(),
                                   f.getLabel(),
                                   f.getLabelStyle(),
                                   /* avoid double rendering atts on layer */
                                   (svg.renderLayersOnly() ? f.getAttributeListStr() : f.getInfoStr()),
                                   pointDist,
                                   selectable,
                                   ((f.getID()) == null) ? null : f.getID().toString(),
                                   null);
                } else {
                    boolean found = false;
                    for (int n = 0; n < rc.length; n ++) {
                        String rn = rc[n].getStyleName();
						  
                        if (rn != null && rn.equalsIgnoreCase(f.getFeatureStyleName())) {
                            Style subStyle = null;
								  
                            if (rc[n].getSubStyleName() != null) {
                                subStyle =
                                    MapMaker.getStyleWithName(rc[n].getSubStyleName(), f.getDataSource(), context);

                                subStyle.resolveStyles(DSManager.getStyleCache(f.getDataSource()),
                                                       context.getDynamicStyles());
                            }
                            des.applyToSVG(null,
                                           svg,
                                           f.getShape(),
                                           f.getGeomType(),
                                           f.getRenderableAttributes(),
                                           context.getDeviceWindow(),
                                           f.getLabel(),
                                           f.getLabelStyle(),
                                           /* avoid double rendering atts on layer */
                                           (svg.renderLayersOnly() ? f.getAttributeListStr() : f.getInfoStr()),
                                           pointDist,
                                           selectable,
                                           ((f.getID()) == null) ? null : f.getID().toString(),
                                           rc[n].getStyleColumns(),
                                           subStyle,
                                           rc[n].getSubStyleColumns(),
                                           rc[n].getSubStyleChangeProperty(),
                                           null);
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        //default
                        des.applyToSVG(null,
                                       svg,
                                       f.getShape(),
                                       f.getGeomType(),
                                       f.getRenderableAttributes(),
                                       context.getDeviceWindow(),
                                       f.getLabel(),
                                       f.getLabelStyle(),
                                       /* avoid double rendering atts on layer */
                                       (svg.renderLayersOnly() ? f.getAttributeListStr() : f.getInfoStr()),
                                       pointDist,
                                       selectable,
                                       ((f.getID()) == null) ? null : f.getID().toString(),
                                       null);
                    }
                    for (int n = 0; n < rc.length; n ++) {
                        String rn = rc[n].getStyleName();
							
                        if (rn == null || !rn.equalsIgnoreCase(f.getFeatureStyleName())) {
                            Style dd = MapMaker.getStyleWithName(rn, f.getDataSource(), context);
                            if (dd != null) {
                                dd.resolveStyles(DSManager.getStyleCache(f.getDataSource()),
                                                 context.getDynamicStyles());
                                Style subStyle = null;
                                if (rc[n].getSubStyleName() != null) {
                                    subStyle =
                                        MapMaker.getStyleWithName(rc[n].getSubStyleName(), f.getDataSource(), context);
                                    subStyle.resolveStyles(DSManager.getStyleCache(f.getDataSource()),
                                                           context.getDynamicStyles());
                                }
                                dd.applyToSVG(null, svg, f.getShape(), f.getGeomType(),
                                              f.getRenderableAttributes(),
                                              context.getDeviceWindow(), f.getLabel(), f.getLabelStyle(),
                                              /* avoid double rendering atts on layer */
                                              (svg.renderLayersOnly() ? f.getAttributeListStr() : f.getInfoStr()),
                                              pointDist, selectable, ((f.getID()) == null) ? null : f.getID().toString(),
                                              rc[n].getStyleColumns(), subStyle,
                                              rc[n].getSubStyleColumns(), rc[n].getSubStyleChangeProperty(), null);
                            }
                        }
                    }
                }
            }
        } catch (StyleNotApplicableException e1) {
            log.warning(e1.getMessage());
        }
        t1 = System.currentTimeMillis();

        /* render point style for contained points */
        Point2D[] pts = Util.getJavaPointsForGeometryCollection(f.getGeometry());
        if (pts != null) {
            StyledFeature ff = null;
            for (int i = 0; i < pts.length; i++) {
                ff = new StyledFeature();
                // Points come from the model geometry, and renderStyledPointToSVG builds each
                // device shape through the context transform.
                ff.setGeometry(new JSDOGeometry(pts[i].getX(),
                                               pts[i].getY(),
                                               0));
                ff.setMarkerStyleOrientation(f.getMarkerStyleOrientation());
                ff.setRenderableAttributes(f.getRenderableAttributes());
                ff.setRenderingRules(f.getRenderingRules());
                ff.setGeomType(1);
                ff.setFeatureStyle(des);
					
                renderStyledPointToSVG(svg, ff, pointDist, selectable, context);
            }
        }
        e = System.currentTimeMillis();
        log.finer("non-point styled collection time: " + (t1 - s));
        log.finer("    point styled collection time: " + (e - t1));
    }

    /**
     * Writes a point once for each member style of a collection style meant for points or with no
     * shape set. The temporary feature carries the geometry but no point or shape, so the first
     * member call builds them, and later members reuse them.
     */
    private void renderStyledPointToSVGWithCollectionStyle(
        SVGMap svg, StyledFeature f, double pointDist, boolean selectable, VisContext context, Style des) {
        if (des == null || f == null) return;

        if (des instanceof CollectionStyle) {

            StyledFeature ff = new StyledFeature();
            ff.setGeometry(f.getGeometry());
            ff.setGeomType(1);
            ff.setMarkerStyleOrientation(f.getMarkerStyleOrientation());
            ff.setRenderableAttributes(f.getRenderableAttributes());
            ff.setRenderingRules(f.getRenderingRules());

            CollectionStyleModel cm = (CollectionStyleModel)des.getModel();
            for (int i = 0; i < cm.getNumberOfStyles(); i++) {
                ff.setFeatureStyle(cm.getStyle(i));
                ff.setFeatureStyleName(cm.getStyleName(i));

                String ss = cm.getStyleShape(i);
                if (ss == null || (ss != null && ss.equalsIgnoreCase(CollectionStyleModel.POINT_SHAPE))) {
                    renderStyledPointToSVG(svg, ff, pointDist, selectable, context);
                }
            }
        }
    }

	
    /**
     * Writes each move-to or line-to vertex of the shape as a point feature with the parent's
     * style, style name, orientation, attributes and rules. No per-point orientation from oriented
     * geometry is computed and no MBR array is stored here.
     */
    private void renderStyledMultiPointToSVG(SVGMap svg, Style des, StyledFeature f, double pointDist, boolean selectable, VisContext context) {
        PathIterator pi = null;
        int k;
        pi = f.getShape().getPathIterator(null);
        float[] coords = new float[6];
        StyledFeature ff = null;
        while (!pi.isDone()) {
            k = pi.currentSegment(coords);
            if (k == PathIterator.SEG_MOVETO || k == PathIterator.SEG_LINETO) {
                ff = new StyledFeature();
                ff.setPoint(new Point2D.Double((double)coords[0], (double)coords[1]));
                ff.setGeomType(1);
                ff.setFeatureStyle(des);
                ff.setFeatureStyleName(f.getFeatureStyleName());
                ff.setMarkerStyleOrientation(f.getMarkerStyleOrientation());
                ff.setRenderableAttributes(f.getRenderableAttributes());
                ff.setRenderingRules(f.getRenderingRules());
                renderStyledPointToSVG(svg, ff, pointDist, selectable, context);
            }
            pi.next();
        }
    }
	
	
    /**
     * Writes one point feature into the SVG. Layers-only output in model coordinates gets a plain
     * point tagged with the style name. Otherwise the resolved style is tested in order:
     * collection, marker, color, bucket, pie chart, variable marker. Marker, color and bucket
     * boxes go into the general collision array and become the feature's MBR; pie chart and
     * variable marker boxes go only into the array.
     */
    private void renderStyledPointToSVG(SVGMap svg, StyledFeature f, double pointDist, boolean selectable, VisContext context) {

        if (!f.hasRenderableShape()) {
            f.buildShapeFromGeometry(context.getAffineXF());
        }
			
        Point2D pt = null;
		
        // Fallback size of 9 by 9 pixels for markers without a positive size and for bucket boxes.
        int xsize = 9, ysize = 9;

        Shape shp;
		
        pt = f.getPoint();
			
        if (pt == null) {
            shp = f.getShape();
            if (shp == null) {
                log.warning("No geometric data found for point feature.");
                return;
            }
				
            Rectangle2D mbr = null;
            mbr = shp.getBounds2D();
            pt = (Point2D)new Point2D.Double(mbr.getCenterX(),
                                             mbr.getCenterY());
            f.setPoint(pt);
        }

        String ID = (f.getID()) == null ? null : (f.getID()).toString();
		
        // Model-coordinate layers only get a point with the style name; no style is resolved and
        // no box is recorded.
        if (svg.getLayersOnly() && !svg.getDeviceCoordinateSys()) {
            // layers only in model coordinates: draw a plain point
            svg.drawPoint(pt,
                          f.getFeatureStyleName(),
                          /* avoid double rendering atts on layer */
                          (svg.renderLayersOnly() ? f.getAttributeListStr() : f.getInfoStr()),
                          pointDist,
                          selectable,
                          ID);
        } else {
            // Points created in this class are Point2D.Double, which this cast expects.
            Point2D.Double newPt = (Point2D.Double)pt;
			
            Style des = null;
			
            des = f.getFeatureStyle();
            if (des == null) {
                des = MapMaker.getStyleWithName(f.getFeatureStyleName(),
                                                f.getDataSource(), context);
            }
            if (des == null) {
                des = StyleFactory.getDefaultStyle(1);
            }
            if (des != null)
                des.resolveStyles(DSManager.getStyleCache(f.getDataSource()),
                                  context.getDynamicStyles());
			
            StyleModifiers mods = null;
			
            if (des instanceof CollectionStyle) {
                renderStyledPointToSVGWithCollectionStyle(svg, f, pointDist, selectable, context, des);
                return;
            }
			
            /* 1. STYLEMARKER*/
            String lbl = null;
            if (f.getLabel() != null && f.getLabel().length() > 0) {
                lbl = f.getLabel();
            }
            if (des instanceof StyleMarker) {
                StyleMarker ds = (StyleMarker)des;
                // a URL image marker whose url comes from a column draws a copy with this point's url
                if (((MarkerStyleModel)ds.getModel()).getMarkerType() == 5 &&
                    ((MarkerStyleModel)ds.getModel()).getUrl() == null &&
                    ((MarkerStyleModel)ds.getModel()).getUrlColumn() != null) {
                    // A missing column or empty value writes nothing for this point; otherwise a
                    // clone carries this point's url.
                    Field urlbField = Util.getField(((MarkerStyleModel)ds.getModel()).getUrlColumn(), f.getAttributes());
                    if (urlbField == null || urlbField.getValue() == null)
                        return;
                    ds = (StyleMarker)ds.clone();
                    ((MarkerStyleModel)ds.getModel()).setUrl(urlbField.getValue().toString());
                    ds.refreshThis();
                }
                // With modifiers the angle goes on them; without, a non-zero angle goes on a clone
                // of the style.
                MarkerStyleModifiers markerMods = (MarkerStyleModifiers)ds.convertToPixelSize(context);
                if (markerMods != null) {
                    markerMods.setOrientationAngle(f.getMarkerStyleOrientation());
                } else if (f.getMarkerStyleOrientation() != 0) {
                    ds = (StyleMarker)ds.clone();
                    ds.setOrientation(f.getMarkerStyleOrientation());
                }

                // Same size override as drawMarkerOnPoint: a positive feature size replaces the
                // desired and modifier sizes and is restored after writing.
                int styleSize = f.getMarkerStyleSize();
                double theWidth = 0, theHeight = 0;
                if (styleSize > 0) {
                    theWidth = ds.getDoubleDesiredWidth();
                    theHeight = ds.getDoubleDesiredHeight();
                    ds.setDesiredWidth(styleSize);
                    ds.setDesiredHeight(styleSize);
                    if (markerMods != null) {
                        markerMods.setWidth(styleSize);
                        markerMods.setHeight(styleSize);
                    }
                }

                if (markerMods == null) {
                    if (ds.getDesiredWidth() > 0) xsize = ds.getDesiredWidth();
                    if (ds.getDesiredHeight() > 0) ysize = ds.getDesiredHeight();
                } else {
                    // Modifiers below one pixel in either direction write nothing and record no
                    // box.
                    if (markerMods.getWidth() < 1 || markerMods.getHeight() < 1) {
                        // nothing to draw; restore the original marker size
                        if (styleSize > 0) {
                            ds.setDesiredWidth(theWidth);
                            ds.setDesiredHeight(theHeight);
                        }
                        return;
                    }
                    xsize = markerMods.getWidth();
                    ysize = markerMods.getHeight();
                }
				
		        Rectangle2D.Float rect = null;
				
		        // Example: a 9 by 9 marker at (100,50) gets the box (96,46,9,9).
		        rect = new Rectangle2D.Float((float)(newPt.getX() - xsize / 2), (float)(newPt.getY() - ysize / 2),
                                             (float)xsize, (float)ysize);
				
		        try {
                    ds.applyToSVG(svg,
                                  rect,
                                  f.getLabel(),
                                  context.getDeviceWindow(),
                                  /* avoid double rendering atts on layer */
                                  (svg.renderLayersOnly() ? f.getAttributeListStr() : f.getInfoStr()),
                                  pointDist,
                                  selectable,
                                  ID,
                                  markerMods);
                } catch (Exception ex) {
                    log.warning(ex.getMessage());
                }
		        // The box is recorded even when writing failed, since the catch above only logs.
		        context.getCRArray().insert(rect);	
		        f.setMBR(rect);

                if (styleSize > 0) {
                    ds.setDesiredWidth(theWidth);
                    ds.setDesiredHeight(theHeight);
                }

                if (f.getRadius() != null) {
                    renderRadiusToSVG(svg, f, pointDist, context);
                }

                return;
            }
			
            /* then STYLECOLOR */
            if (des instanceof StyleColor) {
                // The cross color is the stroke color, else the fill color, else black; unlike the
                // raster path, fully transparent colors still draw a cross.
                StyleColor dc = (StyleColor)des;
                /* draw a cross (x) with size 6 */
                Color grayish = null;
                int k = 6;
                int scrx = (int)newPt.getX();
                int scry = (int)newPt.getY();
                if (dc.getFillColor() != null) {
                    grayish = dc.getFillColor();
                }
                if (dc.getStrokeColor() != null) {
                    grayish = dc.getStrokeColor();
                }
                if (grayish == null) {
                    grayish = Color.black;
                }
                try {
                    // Two 1-pixel lines form the cross, each diagonal spanning 6 pixels around the
                    // truncated point.
                    svg.drawLine(scrx - k / 2, scry-k/2,
                                 scrx + k / 2, scry+k/2,
                                 grayish, 1.0f, null);
                    svg.drawLine(scrx - k / 2, scry + k / 2,
                                 scrx + k / 2, scry-k/2,
                                 grayish, 1.0f, null);
							
                    // Radius circles are written before the box is recorded.
                    if (f.getRadius() != null) {
                        renderRadiusToSVG(svg, f, pointDist, context);
                    }

                    Rectangle2D.Float rect = new Rectangle2D.Float(scrx - k / 2, scry - k / 2,
                                                                   k, k);
                    context.getCRArray().insert(rect);
							
                    f.setMBR(rect);
                } catch (Exception ex) {
                    log.warning(ex.getMessage());
                }
                return;
            }
			
            /* 3. check if it is a BucketStyle */
            try {
                // Same orientation handling as the raster bucket path, but only a non-zero
                // orientation starts it; the box here is the 9 by 9 default, not a 6-pixel cross.
                BucketStyle styleBucket = (BucketStyle)des;

                int scrx = (int)newPt.getX();
                int scry = (int)newPt.getY();

                /* find style to render */
                mods = styleBucket.convertToPixelSize(context);

                // Set the orientationAngle value on the markerStyleModifiers to f.getMarkerStyleOrientation()
                if (f.getMarkerStyleOrientation() != 0) {
                    boolean clonestyle = false;
                    Style st = styleBucket.getDefaultStyle();

                    if (st != null && st instanceof StyleMarker) {
                        if (mods == null) {
                            if (!clonestyle) {
                                styleBucket = (BucketStyle) styleBucket.clone();
                                clonestyle = true;
                                st = styleBucket.getDefaultStyle();
                            }
                            try {
                                StyleMarker sm = (StyleMarker)((StyleMarker)st).clone();
                                sm.setOrientation(f.getMarkerStyleOrientation());
                                styleBucket.setDefaultStyle(sm);
                            } catch (Exception e) { }
                        } else {
                            StyleModifiers amod = ((AdvancedStyleModifiers)mods).getStyleModifiers(styleBucket.getDefaultStyleName().toUpperCase());
                            if (amod != null && amod instanceof MarkerStyleModifiers) {
                                ((MarkerStyleModifiers)amod).setOrientationAngle(f.getMarkerStyleOrientation());
                            }
                        }
                    }
				
                    int nb = styleBucket.getNumBuckets();
				
                    for (int i = 0; i < nb; i++) {
                        st = (Style) styleBucket.getBucket(i).getRenderStyle();
					
                        if (st != null && st instanceof StyleMarker) {
                            if (mods == null) {
                                if (!clonestyle) {
                                    styleBucket = (BucketStyle) styleBucket.clone();
                                    clonestyle = true;
                                    st = (Style) styleBucket.getBucket(i).getRenderStyle();
                                }
							
                                StyleMarker sm;
                                try {
                                    sm = (StyleMarker)((StyleMarker)st).clone();
                                } catch (Exception e) { continue; }
                                sm.setOrientation(f.getMarkerStyleOrientation());
                                styleBucket.getBucket(i).setRenderStyle(sm);
                            } else {
                                StyleModifiers amod = ((AdvancedStyleModifiers)mods).getStyleModifiers(styleBucket.getBucket(i).getRenderStyleName().toUpperCase() + "_" + i);
                                if (amod != null && amod instanceof MarkerStyleModifiers) {
                                    ((MarkerStyleModifiers)amod).setOrientationAngle(f.getMarkerStyleOrientation());
                                }
                            }
                        }
                    }
                }
				
                /* draw */
                Rectangle2D.Float rect = new Rectangle2D.Float(scrx - xsize / 2, scry - ysize / 2,
                                                               (float)xsize, (float)ysize);

		try {
		    // The bucket writes a 9 by 9 rectangle as a polygon (type 3), with no window for
		    // clipping and no label style.
		    RenderingRule[] rcs = f.getRenderingRules();

		    if (rcs == null) {
			styleBucket.applyToSVG(null,
					       svg,
					       rect,
					       3,
					       f.getRenderableAttributes(),
					       /* no need to render if out of boundary */
					       null,
                                               lbl,
					       null,
					       /* avoid double rendering atts on layer */
					       (svg.renderLayersOnly() ? f.getAttributeListStr() : f.getInfoStr()),
					       pointDist,
					       selectable,
					       ID,
					       mods);
		    } else {
			// The first rule naming the feature's style writes with its columns and sub-style;
			// with no such rule the bucket writes plainly. Unlike the feature writer, rules naming
			// other styles are not applied here.
			boolean foundIt = false;
			for (int i = 0; i < rcs.length; i++) {
			    String sn = rcs[i].getStyleName();
			    if (sn != null && sn.equalsIgnoreCase(f.getFeatureStyleName())) {
				Style st = null;
				if (rcs[i].getSubStyleName() != null) {
				    st = MapMaker.getStyleWithName(rcs[i].getSubStyleName(), f.getDataSource(), context);
				    st.resolveStyles(DSManager.getStyleCache(f.getDataSource()), context.getDynamicStyles());
				}
				styleBucket.applyToSVG(null, svg, rect, 3, f.getRenderableAttributes(),
						       null, lbl, null, (svg.renderLayersOnly() ? f.getAttributeListStr() : f.getInfoStr()),
						       pointDist, selectable, ID, rcs[i].getStyleColumns(), st,
						       rcs[i].getSubStyleColumns(), rcs[i].getSubStyleChangeProperty(), null);
				foundIt = true;
				break;
			    }
			}
			if (!foundIt) {
			    styleBucket.applyToSVG(null, svg, rect, 3, f.getRenderableAttributes(),
						   null, lbl, null, (svg.renderLayersOnly() ? f.getAttributeListStr() : f.getInfoStr()),
						   pointDist, selectable, ID, null);
			}
		    }
		} catch (Exception e) {
		    log.warning(e.getMessage());
		} finally {
		    //		   reset orientation on markers
		    Style st = styleBucket.getDefaultStyle();
		    // Clears orientation on the default and every bucket marker, whether they belong to a
		    // clone or the shared style, so the next point does not inherit the angle.
		    if (st != null && st instanceof StyleMarker) {
			((StyleMarker)st).resetOrientation();
		    }
				
		    for (int i = 0, nb = styleBucket.getNumBuckets(); i < nb; i++) {
			st = (Style) styleBucket.getBucket(i).getRenderStyle();
			if (st != null && st instanceof StyleMarker) {
			    ((StyleMarker)st).resetOrientation();
			}
		    }
		}

		context.getCRArray().insert(rect);
		f.setMBR(rect);
	
		return;
            } catch (ClassCastException ex2) { }

            /* 4. PieChartStyle */
            RenderingRule[] rc = f.getRenderingRules();
            // Chart columns come from the first rendering rule naming this feature's style.
            String[] styleCols = null;
            if (rc != null) {
                for (int n = 0; n < rc.length; n++) {
                    String rn = rc[n].getStyleName();
				
                    if (rn != null && rn.equalsIgnoreCase(f.getFeatureStyleName())) {
                        styleCols = rc[n].getStyleColumns();
                        break;
                    }
                }
            }

            try {
                PieChartStyle chartStyle = (PieChartStyle)des;
	
                shp = f.getShape();
                Point2D summaryCoords = f.getPoint();
                try {
                    // The pie chart gets no shape, geometry type 0, the label, the point and the
                    // columns, but no modifiers, so the box below uses the model radius.
                    chartStyle.apply(context, svg, null, 0, lbl, summaryCoords, null, f.getRenderableAttributes(),
                                     styleCols, null);
                } catch (Exception e) {
                    log.warning(e.getMessage());
                }

                int scrx = (int)summaryCoords.getX();
                int scry = (int)summaryCoords.getY();
                // Example: radius 10 gives k 25, and at (100,100) the box (88,88,25,25).
                int k = (int)(chartStyle.getPieRadius() * 2.5);
                int xTarget = k, yTarget = k;
            
                context.getCRArray().insert(scrx - xTarget / 2,
                                            scry - yTarget / 2,
                                            xTarget,
                                            yTarget);
				
                return;
            } catch (ClassCastException ex2) { }

            /* 5. VariableMarkerStyle */
            try {
                VariableMarkerStyle vms =
                    (VariableMarkerStyle)des;
                shp = f.getShape();
				
                Point2D vpt = f.getPoint();
                Field[] rAttrs = f.getRenderableAttributes();
                // Only the first renderable attribute chooses the marker; the marker is oriented
                // for the write and reset afterwards.
                StyleMarker sm = (StyleMarker)vms.chooseStyle(rAttrs[0]);
                if (sm == null) {
                    log.warning("cannot find a suitable variable marker style based on your values ["+rAttrs[0]+"].");
                } else {
                    // set the orientation angle on sm and reset it in the finally block
                    sm.setOrientation(f.getMarkerStyleOrientation());

                    try {
                        vms.apply(context,
                                  svg,
                                  null,
                                  0,
                                  lbl,
                                  vpt,
                                  null,
                                  f.getRenderableAttributes(),
                                  (StyleModifiers)null);
                    } catch (Exception esd) {
                        log.warning(esd.getMessage());
                    } finally {
                        // reset orientation on marker
                        sm.resetOrientation();
                    }
					
                    // The box uses the marker's desired size centred on the truncated point.
                    int mw = sm.getDesiredWidth();
                    int mh = sm.getDesiredHeight();
                    int scrx = (int)vpt.getX();
                    int scry = (int)vpt.getY();
                
                    context.getCRArray().insert(scrx - mw/2,
                                                scry - mh/2,
                                                mw,
                                                mh);
                }
            } catch (ClassCastException ex) {
                // Reached when no tested style class matched; nothing is written.
                log.severe(RSBundle.getMsg("MAPVIEWER-01006"));
            }
            return;
        }
    }
	
	
    /**
     * SVG version of the radius circles: one red circle per radius around the first corner of the
     * model MBR, transformed to device coordinates and written as a line feature.
     */
    private void renderRadiusToSVG(SVGMap svg, StyledFeature f, double pointDist, VisContext context) {

        if (f.getPoint() != null) {

            StyleColor dc = new StyleColor(null, Color.red);

            StyledFeature ff = new StyledFeature();

            double[] mbr = f.getGeometry().getMBR();
            double[] pt = new double[4];
            double[] distance = f.getRadius();

            for(int i = 0; i < distance.length; i++){
                double radius = distance[i];

                pt[0] = mbr[0] - radius;
                pt[1] = mbr[1] - radius;
                pt[2] = mbr[0] + radius;
                pt[3] = mbr[1] + radius;

                context.getAffineXF().transform(pt, 0, pt, 0, 2);

                ff.setShape(new Ellipse2D.Double(Math.min(pt[0], pt[2]),
                                                 Math.min(pt[1], pt[3]),
                                                 Math.abs(pt[2] - pt[0]),
                                                 Math.abs(pt[3] - pt[1])));

                ff.setFeatureStyle(dc);
                ff.setGeomType(2);

                // The circles are written as not selectable, and the temporary feature takes the
                // line path of the feature writer.
                renderStyledFeatureToSVG(svg, ff, pointDist, false, context);
            }
        }
    }

    /**
     * Writes the theme's labels into SVG label groups. A group is opened by the first feature that
     * needs it: a line-label group for a line with a text style, otherwise a general group, and
     * each group takes its settings from the style of the feature that opened it. Each kind is
     * opened at most once and closed at the end.
     */
    public void label(SVGMap svg, Theme theme, VisContext context) {
        if (!(context.renderSVGLabels())) return;
        if (theme.getDecorator().isClickable()) return;
        if (!(theme.getDecorator().isRenderLabels())) return;
		
        float[] coords = new float[6];
        StyledFeature f = null;
		
        long s, e;
        s = System.currentTimeMillis();
        boolean grpOpened = false;
		
        boolean lineGrpOpened = false;

        Style textStyle = null;

        String labelGroupID = null;
        for (int n = 0; n < theme.size(); n++) {
            if ((f = theme.getStyledFeature(n)) != null) {
                // The coordinate buffer is zeroed before each feature so values from the previous
                // label do not carry over.
                for (int i = 0; i < 6; i++) {
                    coords[i] = 0.0f;
                }

                // Groups open for any non-null label, even an empty one; labels themselves are
                // only written when non-empty.
                if (f.getLabel() != null){
                    if ((textStyle = f.getLabelStyle()) == null) {
                        textStyle =
                            MapMaker.getStyleWithName(f.getLabelStyleName(),
                                                      f.getDataSource(), context);
                    }
                    if (textStyle == null) {
                        textStyle = StyleFactory.getDefaultTextStyle();
                    }

                    if (textStyle.getModel().getType() == 5) { // text style
                        StyleText ts = (StyleText)textStyle;
                        if (!lineGrpOpened && (f.getGeomType() == 2 || f.getGeomType() == 6)) {
                            labelGroupID = svg.addLineLabelGroupForTheme(ts,
                                                                         theme.getDecorator().isFixedSVGLabel());
                            lineGrpOpened = true;
                        } else if (!grpOpened) {
                            labelGroupID = svg.addLabelGroupForTheme(ts, theme.getName());
                            grpOpened = true;
                        }
                    } else if (!grpOpened) {
                        labelGroupID = svg.addLabelGroupForTheme(null, theme.getName());
                        grpOpened = true;
                    }

                }

                if (f.getLabel() != null && f.getLabel().length() > 0) {
                    labelStyledFeature(svg, f, coords,
                                       theme.getDecorator().isLabelAlwaysOn(),
                                       theme.getDecorator().isFixedSVGLabel(),
                                       context);
                }
            } /* end if not a null f */
        } /* end for n = 0 */
        // The line group closes before the general group.
        if (labelGroupID != null) {
            if (lineGrpOpened) svg.closeLineLabelGroup();
            if (grpOpened) svg.closeLabelGroup();
        }

        e = System.currentTimeMillis();
        log.finer("time to label theme " + theme.getName() +
                  " with " + theme.size() + " styled features: " + (e - s) + "ms");
    }

    /**
     * Resolves the label style as the raster path does, then passes the work to SVGLabelHelper
     * with the device window.
     */
    private void labelStyledFeature(SVGMap svg, StyledFeature f,
                                    float[] coords, boolean alwaysOnFlag, boolean fixed, VisContext context) {

        Style textStyle = null;

        if ((textStyle = f.getLabelStyle()) == null) {
            textStyle = MapMaker.getStyleWithName(f.getLabelStyleName(),
                                                  f.getDataSource(), context);
        }
        if (textStyle == null) {
            textStyle = StyleFactory.getDefaultTextStyle();
        }

        SVGLabelHelper.labelStyledFeature(svg,
                                          f,
                                          textStyle,
                                          coords,
                                          alwaysOnFlag,
                                          fixed,
                                          context.getDeviceWindow());
    }

	
    /**
     * True when the box of xsize by ysize centred on (x,y), grown by one pixel on each side, lies
     * fully inside the device window. Example: 8 by 6 at (100,50) tests the box (95,46,10,8).
     */
    private static boolean contains(VisContext context, double x, double y, int xsize, int ysize) {

        double x0, y0, w, h;

        x0 = x - xsize / 2 - 1;
        y0 = y - ysize / 2 - 1;

        w = xsize + 2;
        h = ysize + 2;

        return context.getDeviceWindow().contains(x0, y0, w, h);
    }

    /**
     * Applies a feature's rendering rules. The first rule whose style name matches the feature's
     * style draws the feature style with that rule's columns and sub-style; if none matches, the
     * feature style draws plainly. Then every rule naming a different style that can be found
     * draws that style too. In both steps, cased-line styles on lines are queued on the context,
     * bucket styles use applyDeferringCasedLines, and other styles use apply, all with the general
     * collision array.
     */
    public static void applyFeatureRR(StyledFeature f, RenderingRule[] rc,
				      Shape shp, Style des, VisContext context, Graphics2D g, Point2D cPoint, StyleModifiers mods)
						 throws StyleNotApplicableException {
	// An empty or null rule list draws nothing, not even the feature style.
	if (rc == null || rc.length == 0) {
	    return;
	}
		
	Point2D orgPt = null;
	// cPoint is passed on only to variable pie chart styles; other styles get null.
	if (des instanceof VariablePieChartStyle)
	    orgPt = cPoint;

	// this value has been retrieved locally as it is used by two blocks
	final int type = f.getGeomType();

	boolean foundIt = false;
	for (int i = 0; i < rc.length; i++) {
	    String sn = rc[i].getStyleName();
	    // Style names are compared ignoring case.
	    if (sn != null && sn.equalsIgnoreCase(f.getFeatureStyleName())) {
		Style st = null;
		if (rc[i].getSubStyleName() != null) {
		    st = MapMaker.getStyleWithName(rc[i].getSubStyleName(), f.getDataSource(), context);
		    st.resolveStyles(DSManager.getStyleCache(f.getDataSource()), context.getDynamicStyles());
		}
		// if it is a line we apply it to the linerenderer
		if ((type == 2 || type == 6) &&
		    des instanceof StyleLine && ((StyleLine)des).supportCasedLine()) {
		    // A queued cased line does not carry the rule's columns or sub-style.
		    context.getCasedLines().addStyledFeature(f, shp, des);
		} else if (isNativeBucketStyle(des)) {
		    ((BucketStyle)des).applyDeferringCasedLines(g, shp, f.getGeomType(), null,
								orgPt, context.getCRArray(),
								f.getRenderableAttributes(),
								rc[i].getStyleColumns(), st,
								rc[i].getSubStyleColumns(),
								rc[i].getSubStyleChangeProperty(),
								mods, context, f);
		} else {
		    des.apply(context, g, shp, f.getGeomType(), null, orgPt,
			      context.getCRArray(),
			      f.getRenderableAttributes(),
			      rc[i].getStyleColumns(), st,
			      rc[i].getSubStyleColumns(),
			      rc[i].getSubStyleChangeProperty(), mods);
		}
		foundIt = true;
		break;
	    }
	}
	if (!foundIt) {
			// if it is a line we apply it to the linerenderer
			if ((type == 2 || type == 6) &&
			des instanceof StyleLine && ((StyleLine)des).supportCasedLine()) {
		    context.getCasedLines().addStyledFeature(f, shp, des);
		} else if (isNativeBucketStyle(des)) {
		    ((BucketStyle)des).applyDeferringCasedLines(g, shp, f.getGeomType(), null,
								orgPt, context.getCRArray(),
								f.getRenderableAttributes(),
								mods, context, f);
		} else {
		    des.apply(context, g, shp, f.getGeomType(), null, orgPt,
			      context.getCRArray(),
			      f.getRenderableAttributes(),
			      mods);
		}
	}

        /* now apply it to all other rendering rules */

	for (int i = 0; i < rc.length; i++) {
	    String sn = rc[i].getStyleName();
	    if (sn == null || !sn.equalsIgnoreCase(f.getFeatureStyleName())) {
		// A null style name is passed to the lookup as it is; styles that cannot be found are
		// skipped.
		Style dd = MapMaker.getStyleWithName(sn, f.getDataSource(), context);
		if (dd != null) {
		    
		    dd.resolveStyles(DSManager.getStyleCache(f.getDataSource()),
				     context.getDynamicStyles());
		    Style st = null;
		    if (rc[i].getSubStyleName() != null) {
			st = MapMaker.getStyleWithName(rc[i].getSubStyleName(), f.getDataSource(), context);
			st.resolveStyles(DSManager.getStyleCache(f.getDataSource()), context.getDynamicStyles());
		    }
		    
		    // Each extra style converts its own pixel modifiers instead of reusing those of the
		    // feature style.
		    StyleModifiers submods = dd.convertToPixelSize(context);
		    
		    Point2D orgPt2 = null;
		    if (dd instanceof VariablePieChartStyle)
			orgPt2 = cPoint;

		    // if it is a line we apply it to the linerenderer
		    if ((type == 2 || type == 6) &&
			dd instanceof StyleLine && ((StyleLine)dd).supportCasedLine()) {
			context.getCasedLines().addStyledFeature(f, shp, dd);
		    } else if (isNativeBucketStyle(dd)) {
			((BucketStyle)dd).applyDeferringCasedLines(g, shp, f.getGeomType(),
								   null, orgPt2, context.getCRArray(),
								   f.getRenderableAttributes(),
								   rc[i].getStyleColumns(), st,
								   rc[i].getSubStyleColumns(),
								   rc[i].getSubStyleChangeProperty(),
								   submods, context, f);
		    } else {
			dd.apply(context, g, shp, f.getGeomType(), null, orgPt2,
				 context.getCRArray(),
				 f.getRenderableAttributes(),
				 rc[i].getStyleColumns(), st,
				 rc[i].getSubStyleColumns(),
				 rc[i].getSubStyleChangeProperty(),
				 submods);
		    }
		}
	    }
	}
    }
    
    /**
     * True for bucket styles other than color scheme, variable marker and variable pie chart
     * styles; false for null.
     */
    private static boolean isNativeBucketStyle(Style s) {
	if (s == null) {
	    return false;
	} else if (s instanceof BucketStyle && !(s instanceof ColorSchemeStyle) &&
		   !(s instanceof VariableMarkerStyle) && !(s instanceof VariablePieChartStyle)) {
	    // these styles derive from BucketStyle, but do not follow the same rendering logic
	    return true;
	}
	return false;
    }

    /**
     * @param pt The point feature coordinates
     * @param feature The styledfeature object
     * @param bs The bucketstyle
     * @param rc Any rendering rules
     * @param mods Any modifiers (needed to find the correct bucketstyle)
     * @return a modified mbr if the marker size was modified or null
     */
    private static Rectangle2D getPointFeatureMbr(Point2D pt, StyledFeature feature,
						  BucketStyle bs, RenderingRule[] rc,
						  StyleModifiers mods) {
	// Two cases. Ordinary bucket styles choose a bucket from one attribute (the first renderable
	// one, or the first style column of the matching rule) and use its marker size; variable pie
	// charts sum the attributes and use 2.5 times the chosen pie radius. Example: a 12 by 8 marker
	// at (30,30) gives the box (24,26,12,8).
	if (pt == null || bs == null) {
	    return null;
	}
	// This is to handle the case where the marker size has
	// been modified by a rendering rule (or some other modifier
	// object.
	double x = pt.getX();
	double y = pt.getY();
	Rectangle2D.Float rect = null;
	if (!(bs instanceof ColorSchemeStyle) &&
	    !(bs instanceof VariablePieChartStyle) &&
	    feature.getRenderableAttributes() != null &&
	    feature.getRenderableAttributes().length > 0) {
	    String[] styleCols = null;
	    if (rc != null && rc.length > 0) {
		for (int n = 0; n < rc.length; n++) {
		    String rn = rc[n].getStyleName();
		    if (rn != null && rn.equalsIgnoreCase(feature.getFeatureStyleName())) {
			styleCols = rc[n].getStyleColumns();
			break;
		    }
		}
	    }
	    BucketStyle.BucketDescription bd = null;
	    // Without rule columns, the first renderable attribute chooses the bucket.
	    if (styleCols == null) {
		bd = bs.chooseRenderStyle(feature.getRenderableAttributes()[0], mods);
	    } else {
		Field[] fields = new Field[1];
		fields[0] = null;
		fields[0] = Util.getField(styleCols[0], feature.getRenderableAttributes());
		// A style column missing from the attributes leaves no bucket, so null is returned.
		if (fields[0] != null) {
		    bd = bs.chooseRenderStyle(fields[0], mods);
		}
	    }
	    
	    if (bd != null && bd.style != null) {
		if (bd.style instanceof StyleMarker) {
		    double wSize = ((StyleMarker)bd.style).getDoubleDesiredWidth();
		    double hSize = ((StyleMarker)bd.style).getDoubleDesiredHeight();
		    // apply marker style modifiers
		    if (bd.styleMods != null && bd.styleMods instanceof MarkerStyleModifiers) {
			wSize = ((MarkerStyleModifiers)bd.styleMods).getWidth();
			hSize = ((MarkerStyleModifiers)bd.styleMods).getHeight();
		    }
		    // Non-positive sizes give null, and the caller keeps its default box.
		    if (wSize > 0 && hSize > 0) {
			rect = new Rectangle2D.Float((float)(x - wSize / 2.0d),
						     (float)(y - hSize / 2.0d),
						     (float)wSize, (float)hSize);
		    }
		}
	    }
	} else if (bs instanceof VariablePieChartStyle && feature.getRenderableAttributes() != null &&
		   feature.getRenderableAttributes().length > 0) {
	    Field[] attrs = feature.getRenderableAttributes();
	    String[] styleCols = null;

	    if (rc != null && rc.length > 0) {
		for (int n = 0; n < rc.length; n++) {
		    String rn = rc[n].getStyleName();
		    if (rn != null && rn.equalsIgnoreCase(feature.getFeatureStyleName())) {
			styleCols = rc[n].getStyleColumns();
			break;
		    }
		}
	    }

	    // if style columns is null, just use the renderable attrs
	    // otherwise look up the fields of the style columns
	    if (styleCols != null) {
		// With rule columns, exactly the first numSlices columns are looked up; too few columns,
		// or one missing from the attributes, leaves no field list and no box.
		Field fields[] = null;
		int numCols = ((VariablePieChartStyleModel)bs.getModel()).getNumSlices();
		if (styleCols.length >= numCols) {
		    fields = new Field[numCols];
		    for (int n = 0; n < numCols; n++) {
			fields[n] = null;
			String scn = styleCols[n];
			fields[n] = Util.getField(scn, attrs);
			if (fields[n] == null) {
			    // given style column is not part of feature attributes
			    log.warning("Unable to find attribute " + scn + " for VariablePieChartStyle while computing point feature mbr.");
			    fields = null;
			    break;
			}
		    }
		} else {
		    log.warning("Not enough style columns for VariablePieChartStyle to compute point feature mbr.");
		}
		attrs = fields;
	    }
	    
	    if (attrs != null) {
		// Strings that cannot be parsed add nothing, without a message.
		double val = 0.0;
		for (int k = 0; k < attrs.length ; k++ ) {
		    if (attrs[k].getShortJavaTypeName().equalsIgnoreCase("string")) {
			try {
			    double val1 = Double.parseDouble(attrs[k].getString());
			    val += val1;
			} catch (Exception ex) {
			}
		    } else {
			val += attrs[k].getDouble();
		    }
		}

		Field attr = new Field(val);

		BucketStyle.BucketDescription bd = bs.chooseRenderStyle(attr, mods);
		if (bd != null && bd.style != null) {
		    if (bd.style instanceof PieChartStyle) {
			// Example: pie radius 10 gives a 25 by 25 box, so at (40,40) the box is
			// (27.5,27.5,25,25).
			double wSize = ((PieChartStyle)bd.style).getPieRadius() * 2.5d;
			double hSize = wSize;
			if (bd.styleMods != null && bd.styleMods instanceof PieChartStyleModifiers) {
			    wSize = ((PieChartStyleModifiers)bd.styleMods).getPieRadius() * 2.5d;
			    hSize = wSize;
			}
			if (wSize > 0 && hSize > 0) {
			    rect = new Rectangle2D.Float((float)(x - wSize / 2.0d),
							 (float)(y - hSize / 2.0d),
							 (float)wSize, (float)hSize);
			}
		    }
		}
	    }
	}
	return rect;
    }

    /**
     * 
     * @param des
     * @param context
     * @param feature
     * @param shp
     * @return Point2D The chart point for the polygon, (-999, -999) if no visible
     * location was found, or null if no chart style could be determined
     */
    private static Point2D getChartPointForPolygon(Style des, VisContext context, StyledFeature feature, Shape shp) {
	// The miss value (-999,-999) is returned when no free spot was found in the polygon, or when
	// that spot lies outside the device window.
	Point2D.Double xSump =  new Point2D.Double(-999, -999);
	Rectangle2D devWindow = context.getDeviceWindow();

	// rectangle has a minimum size of 5 pixels
	int wSize = 5;
	int hSize = 5;

	float[] coords = null;
	// The search uses a fixed 5 by 5 box whatever the chart size; the chart size found below only
	// serves to pull the point inside the window.
	coords = LabelHelper.findLoc4RectInPolygon(shp,
                                                        (double)5,
                                                        (double)5,
                                                        context.getCRArray(), true, false, null);

	// Bar sizes come from the modifier width and height, else from the model's height and width in
	// that order; pie sizes are 2.5 times the radius.
	StyleModifiers mods = des.convertToPixelSize(context);
	if ((des instanceof BarChartStyle) || (des instanceof PieChartStyle)) {
	    if (des instanceof BarChartStyle) {
		BarChartStyleModifiers bmx = (BarChartStyleModifiers)mods;
		if (bmx != null) {
		    wSize = bmx.getBarWidth();
		    hSize = bmx.getBarHeight();
		} else {
		    wSize = ((BarChartStyleModel)des.getModel()).getHeight();
		    hSize = ((BarChartStyleModel)des.getModel()).getWidth();
		}
	    }
	    if (des instanceof PieChartStyle) {
		PieChartStyleModifiers pmx = (PieChartStyleModifiers)mods;
		if (pmx != null) {
		    hSize = ((int)(pmx.getPieRadius() * 2.5));
		    wSize = hSize;
		} else {
		    wSize = ((int)(((PieChartStyleModel)des.getModel()).getPieRadius() * 2.5));
		    hSize = wSize;
		}
	    }
	} else if (des instanceof VariablePieChartStyle) {
	    
	    Field[] attrs = feature.getRenderableAttributes();
	    // A variable pie chart without attributes, with a string that cannot be parsed, or with no
	    // chosen bucket style gives null.
	    if (attrs == null) return null;

	    double val = 0.0;
	    for (int k = 0; k < attrs.length ; k++ ) {
		if (attrs[k].getShortJavaTypeName().equalsIgnoreCase("string")) {
		    try {
			double val1 = Double.parseDouble(attrs[k].getString());
			val += val1;
		    } catch (Exception ex) {
			return null;
		    }
		} else {
		    val += attrs[k].getDouble();
		}
	    }

	    Field attr = new Field(val);
	    BucketStyle.BucketDescription bd = ((VariablePieChartStyle)des).chooseRenderStyle(attr, (AdvancedStyleModifiers)mods);
	    Style st = bd.style;
	    if (st != null) {
		PieChartStyle cs = (PieChartStyle)st;
		wSize = hSize = ((int)(((PieChartStyleModel)cs.getModel()).getPieRadius() * 2.5));
		if (bd.styleMods != null && bd.styleMods instanceof PieChartStyleModifiers) {
		    wSize = hSize = ((int)(((PieChartStyleModifiers)bd.styleMods).getPieRadius() * 2.5));
		}
	    } else {
		return null;
	    }
	}

	// The spot must lie strictly right of and below the window's min edges and no further than its
	// max edges.
	if (coords == null || coords[0] <= devWindow.getMinX() || coords[0] > devWindow.getMaxX() ||
	    coords[1] <= devWindow.getMinY() || coords[1] > devWindow.getMaxY()) {
	    return xSump;
	} else {

            // keep the chart inside the device window
            if (coords[0] - hSize/2 <= devWindow.getMinX()) {
                // Example: a window from x 0 to 800 with hSize 25: a point at x 5 moves to 0+12+1
                // = 13, and one at x 795 moves to 800-12-1 = 787.
                coords[0] = (float)(devWindow.getMinX() + hSize/2 + 1);
            }
            
            if (coords[1] - wSize/2 <= devWindow.getMinY()) {
                coords[1] = (float)(devWindow.getMinY() + wSize/2 + 1);
            }
            
            if (coords[0] + hSize/2 >= devWindow.getMaxX()) {
                coords[0] = (float)(devWindow.getMaxX() - hSize/2 - 1);
            }
            
            if (coords[1] + wSize/2 >= devWindow.getMaxY()) {
                coords[1] = (float)(devWindow.getMaxY() - wSize/2 - 1);
            }

            return (new Point2D.Double(coords[0], coords[1]));
	}
    }

    /**
     * Tests only the first feature's style: the theme is a heat map when that style, or the style
     * it names, is a HeatMapStyle. An empty first slot, or one that throws, counts as not a heat
     * map.
     */
    public boolean isHeatMapTheme(Theme theme, VisContext context) {

        StyledFeature f = null;
        try {
            f = theme.getStyledFeature(0);
        } catch (Exception e) {
            log.warning("cannot get a styled feature from theme " + theme.getName());
            return false;
        }
        if (f == null) return false;

        Style des =  f.getFeatureStyle();
        if (des == null) {
            des = MapMaker.getStyleWithName(f.getFeatureStyleName(),
                                            f.getDataSource(), context);
        }
        if (des == null) return false;
        if (des instanceof HeatMapStyle) {
            return true;
        }
        return false;
    }
}

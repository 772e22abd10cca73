/*
 * Renders a bar chart from the attribute values of a map feature onto a Graphics2D, with bar
 * names, colours, size and scaling taken from a BarChartStyleModel. The model is built from an
 * AdvancedStyle XML document, from explicit dimensions and bars, or is handed in directly. The
 * value-driven apply overloads map fields to bars by position or by named columns, pick or compute
 * a chart location, reserve that area with a ConflictResolver and call drawBarChart centred on it.
 * The rectangle overload draws a fixed sample chart. convertToPixelSize turns map-unit bar sizes
 * into pixel sizes, and apply reads them back through BarChartStyleModifiers.
 */
package oracle.sdovis.stylex;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.logging.Logger;

import oracle.lbs.mapcommon.SphereCG;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.LabelingHints;
import oracle.mapviewer.share.SizeDefinition2D;
import oracle.mapviewer.share.style.StyleModel;
import oracle.mapviewer.share.style.StyleUtils;
import oracle.mapviewer.share.stylex.BarChartStyleModel;
import oracle.mapviewer.share.stylex.BarInfo;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.LabelHelper;
import oracle.sdovis.SRS;
import oracle.sdovis.SVGMap;
import oracle.sdovis.StyleCache;
import oracle.sdovis.VisContext;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleException;
import oracle.sdovis.style.StyleModifiers;
import oracle.sdovis.style.StyleNotApplicableException;
import oracle.sdovis.style.StyleText;
import oracle.sdovis.util.ConflictResolver;
import oracle.sdovis.util.RectArray;
import oracle.sdovis.util.Util;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The BarChartStyle class implementation.
 */
public class BarChartStyle implements AdvancedStyle {

    /**
     * Shared logger; the value-driven apply writes warnings here instead of throwing when fields
     * are missing or not numeric.
     */
    private static Logger log =
            LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);
    // data bean
    private BarChartStyleModel bean;

    /**
     * Starndard constructor.
     */
    public BarChartStyle() {
        // Starts from an empty model, so there are no bars until they are set.
        bean = new BarChartStyleModel();
    }

    /** 
     * Convert the given bean to an instance of this style.
     */
    public BarChartStyle(StyleModel bean) {
        // Keeps a reference to the given model rather than a copy; setModel throws
        // IllegalArgumentException for null or any non-BarChartStyleModel.
        setModel(bean);
    }

    /**
     * Only width and height are set here; the size unit is whatever the new model starts with.
     */
    public BarChartStyle(int width, int height, BarInfo[] bars) {
        bean = new BarChartStyleModel(bars);
        bean.setWidth(width);
        bean.setHeight(height);
    }

    /**
     * Construct a BarChartStyle from an XML doc.
     *
     * @param doc XML definition for BarChartStyle within an AdvancedStyle
     *
     * @exception oracle.sdovis.style.StyleException on any unsupported
     *            BarChartStyle definition
     */
    public BarChartStyle(Document doc) throws StyleException {
        // Any failure inside the try, including the StyleException for a bad size, is rethrown as
        // a general StyleException with the original failure as its cause.
        bean = new BarChartStyleModel();
        try {
            Node advnode =
                    XMLDOMParser.getSubElement(doc, "AdvancedStyle");
            Node node =
                    XMLDOMParser.getSubElement(advnode, "BarChartStyle");
            SizeDefinition2D size =
                    SizeDefinition2D.parse(XMLDOMParser.getAttribute(node, "width"),
                                           XMLDOMParser.getAttribute(node,
                                                                     "height"));
            if (size == null) {
                throw new StyleException("Invalid bar size in BarChartStyle definition.");
            }
            bean.setWidth(size.getWidth());
            bean.setHeight(size.getHeight());
            bean.setSizeUnit(size.getUnit());

            // share_scale can only be switched off, by an explicit "false"; any other value keeps
            // the model's setting.
            String value = XMLDOMParser.getAttribute(node, "share_scale");
            if (value != null && "false".equalsIgnoreCase(value))
                bean.setShareScale(false);
            // show_x_axis works the other way: only an explicit "true" turns the axis on.
            value = XMLDOMParser.getAttribute(node, "show_x_axis");
            if (value != null && "true".equalsIgnoreCase(value))
                bean.setShowXAxis(true);

            // NaN marks a bound as absent; a malformed number makes parseDouble throw, and that
            // surfaces as the wrapped StyleException.
            double minval = Double.NaN;
            double maxval = Double.NaN;
            value = XMLDOMParser.getAttribute(node, "min_value");
            if (value != null && value.length() > 0) {
                minval = Double.parseDouble(value);
            }
            value = XMLDOMParser.getAttribute(node, "max_value");
            if (value != null && value.length() > 0) {
                maxval = Double.parseDouble(value);
            }
            // The fixed value range is stored only when both bounds are given; a lone min_value or
            // max_value is ignored.
            if (!Double.isNaN(minval) && !Double.isNaN(maxval))
                bean.setMinMaxValues(minval, maxval);

            ArrayList subs; // temp. store of arraylist of Nodes
            // Bar elements are taken in document order, and that order decides which value each
            // bar later receives.
            subs = XMLDOMParser.getSubElements(node, "Bar");
            BarInfo[] list = new BarInfo[subs.size()];
            for (int i = 0; i < subs.size(); i++) {
                Node bnode = (Node)subs.get(i);
                BarInfo info = new BarInfo();
                info.setName(XMLDOMParser.getAttribute(bnode, "name"));
                try {
                    info.setColor(StyleUtils.getColor(XMLDOMParser.getAttribute(bnode,
                                                                                "color")));
                } catch (Exception e) {
                    // A missing or unparsable colour does not reject the style; that bar is drawn
                    // black.
                    info.setColor(Color.black);
                }
                list[i] = info;
            }
            bean.setBars(list);
        } catch (Exception e) {
            throw new StyleException("Invalid BarChartStyle definition.",
                                     e);
        }
    }

    /**
     * Creates and returns a copy of this object.
     * <br>
     * <b>Overrides:</b>
     * <br>
     * <code>clone</code> in class <code>Object</code>
     * @return a clone of this instance.
     * @see java.lang.Cloneable
     */
    @Override
    public Object clone() {
        // super.clone copies only the reference to the model, so the model is cloned as well;
        // otherwise both styles would share and mutate one model.
        try {
            BarChartStyle clone = (BarChartStyle)super.clone();
            clone.setModel((StyleModel)bean.clone());
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    /**
     * Measures each non-empty bar name in a plain Serif font of the given size and returns the
     * widest, truncated to whole pixels, or 0 when no bar has a name.
     */
    public int getMaxLegendWidth(Graphics2D g, int fontSize) {
        int max = 0;
        int value = 0;
        FontRenderContext frc = null;
        Font f = new Font("Serif", Font.PLAIN, fontSize);

        String txt = null;
        BarInfo[] list = bean.getBars();

        // With no Graphics2D, a default render context with antialiasing on and fractional metrics
        // off is used so text can still be measured.
        frc =
g == null ? new FontRenderContext(null, true, false) : g.getFontRenderContext();

        for (int i = 0; i < bean.getNumBars(); i++) {
            txt = list[i].getName();
            if (txt != null && txt.length() != 0) {
                value = (int)f.getStringBounds(txt, frc).getWidth();

                if (value > max)
                    max = value;
            }
        }
        return max;
    }

    /**
     * Returns the live model, so changes made through it affect this style directly.
     */
    public StyleModel getModel() {
        return (StyleModel)bean;
    }

    public void setModel(StyleModel model) {
        if (model instanceof BarChartStyleModel)
            bean = (BarChartStyleModel)model;
        else
            throw new IllegalArgumentException("Not a BarChartStyleModel instance.");
    }

    /**
     * Get the XML string definition for this style.
     * @return XML String
     */
    public String getDefinition() {
        // The XML form comes entirely from the model's own serialisation.
        return bean.toXMLString();
    }

    /**
     * Sets new dimension for bars.
     */
    public void setDimension(int l, int h) {
        // Changes only the numbers; the size unit stays as it was.
        bean.setWidth(l);
        bean.setHeight(h);
    }

    /**
     * Resolves style references for external styles.
     *
     * @param scache style cache
     * @param ht hash table
     */
    public boolean resolveStyles(StyleCache scache, Hashtable ht) {
        // This style refers to no other styles, so there is nothing to resolve and it reports
        // success.
        return true;
    }

    /**
     * A single point gives no space or values for a chart, so this always fails.
     */
    public void apply(VisContext context, Graphics2D g, float x, float y,
                      StyleModifiers modifiers) throws StyleNotApplicableException {
        // not applicable to the given geometry
        throw new StyleNotApplicableException("BarChartStyle not applicable to a point.");
    }

    /**
     * Draws a sample chart with made-up values that rise to a peak in the middle, using real bar
     * colours and names.
     */
    public void apply(VisContext context, Graphics2D g, Rectangle2D rect,
                      StyleModifiers modifiers) throws StyleNotApplicableException {
        int numbars = bean.getNumBars();
        if (numbars <= 0) return;
        // Example with 4 bars: step = 100/3 = 33 and mid = 1, so vals = 67, 96, 67, 34. With 3
        // bars: step 50, mid 1, vals = 50, 96, 50.
        int step = 100 / (numbars / 2 + 1);
        int mid = (int)Math.ceil(((double)numbars) / 2) - 1;
        double[] vals = new double[numbars];
        vals[mid] = 96;
        for (int i = 1; i <= numbars / 2; i++) {
            // For an even bar count the last pass computes index -1; the empty catch absorbs that
            // single out-of-range write.
            try {
                vals[mid - i] = 100 - i * step;
            } catch (Exception e) {
            }
            ;
            try {
                vals[mid + i] = 100 - i * step;
            } catch (Exception e) {
            }
            ;
        }
        // The sample always uses its own scale and shows the axis; the model's flags are changed
        // for the drawing and restored in finally even if drawing throws.
        boolean bsharescale = bean.isShareScale();
        boolean bshowx = bean.isShowXAxis();
        bean.setShareScale(false);
        bean.setShowXAxis(true);
        try {
            drawBarChart(g, rect, vals, true);
        } finally {
            bean.setShareScale(bsharescale);
            bean.setShowXAxis(bshowx);
        }
    }

    public void apply(VisContext context, Graphics2D g, Shape shape, int vtype,
                      StyleModifiers modifiers) throws StyleNotApplicableException {
        // A rectangle is treated as a request for the sample chart; other shapes have no values to
        // plot.
        if (shape instanceof Rectangle2D) {
            apply(null, g, (Rectangle2D)shape, modifiers);
        } else {
            // not applicable to non-rectangles
            throw new StyleNotApplicableException("BarChartStyle not applicable without values.");
        }
    }

    public void apply(VisContext context, Graphics2D g, Shape shape, int vtype,
                      String pattern, Point2D loc, ConflictResolver cr,
                      Field[] values, StyleModifiers modifiers) throws StyleNotApplicableException {
        // Sizes from BarChartStyleModifiers, as built by convertToPixelSize, replace the model's
        // width and height.
        int width = bean.getWidth();
        int height = bean.getHeight();

        if (modifiers != null &&
            modifiers instanceof BarChartStyleModifiers) {
            width = ((BarChartStyleModifiers)modifiers).getBarWidth();
            height = ((BarChartStyleModifiers)modifiers).getBarHeight();
        }
        if (loc == null) {
            // only polygons (3) and collections (7) get a computed position
            if (vtype == 3 ||
                vtype == 7) {
                // Searches the shape for a free spot for the chart; cr is cast to RectArray, so a
                // non-null resolver here must be of that type.
                float[] pos =
                    LabelHelper.findLoc4RectInPolygon(shape, 5.0, 5.0,
                                                      (RectArray)cr, true,
                                                      false,
                                                      null);
                if (pos != null) { loc = new Point2D.Float(pos[0], pos[1]); }
            } else {
                // With no given location, only vtype 3 or 7 can get a chart; anything else is
                // skipped silently.
                return;
            }
        }
        // The chart area is reserved before the values are checked, so a chart dropped below still
        // occupies its slot. width/2 uses integer division, so 21 pixels gives an offset of 10.
        if (loc != null && cr != null) {
            cr.insert(loc.getX() - width / 2, loc.getY() - height / 2,
                      width, height);
        }
        int numbars = this.bean.getNumBars();
        // Extra fields past the bar count are ignored; too few means no chart at all, only a
        // warning.
        if (values == null || values.length < numbars) {
            log.warning("Insufficient attribute fields for the given " +
                        "bar chart style.");
            return;
        }
        double[] vals = new double[numbars];
        try {
            for (int i = 0; i < numbars; i++) {
                // No-data fields become NaN, which drawBarChart draws as an empty bar. String
                // fields must parse as numbers; any failure drops the whole chart.
                if (values[i].isNoData()) {
                    vals[i] = Double.NaN;
                } else if (values[i].getShortJavaTypeName().equalsIgnoreCase("string")) {
                    vals[i] = Double.parseDouble(values[i].getString());
                } else {
                    vals[i] = values[i].getDouble();
                }
            }
        } catch (Exception e) {
            log.warning("invalid (type of) values for BarChartStyle.");
            return;
        }

        // Reached when the polygon search found no spot; values were still validated, but nothing
        // is drawn.
        if (loc == null) {
            // no position found for the chart
            return;
        }
        // The centre is truncated to whole pixels before the box is laid out around it.
        int centx = (int)loc.getX();
        int centy = (int)loc.getY();
        Rectangle2D bounds =
            new Rectangle2D.Double(centx - width / 2, centy - height / 2,
                                   width, height);
        drawBarChart(g, bounds, vals, false);
    }

    public void apply(VisContext context, Graphics2D g, Shape shape, int vtype,
                      String pattern, Point2D loc, ConflictResolver cr,
                      Field[] values, String[] styleParams,
                      StyleModifiers modifiers) throws StyleNotApplicableException {
        // Only this named-column overload rejects null values outright; the positional overload
        // just logs a warning.
        if (values == null) {
            throw new StyleNotApplicableException("BarChartStyle not applicable without attribute values.");
        }
        int numbars = this.bean.getNumBars();
        if (styleParams == null) {
            apply(null, g, shape, vtype, pattern, loc, cr, values, modifiers);
        } else {
            // The check for at least one bar is made only on the named-column path. On the
            // positional path a chart with zero bars draws nothing.
            if (numbars < 1) {
                throw new StyleNotApplicableException(
                                                      "BarChartStyle must have at least one bar.");
            }
            if (styleParams.length < numbars) {
                throw new StyleNotApplicableException(
                                                      "Not enough style columns for BarChartStyle.");
            }
            // Rebuilds the field list in bar order: the i-th style column names the attribute for
            // the i-th bar, and columns past the bar count are ignored.
            Field[] newvals = new Field[numbars];
            for (int i = 0; i < numbars; i++) {
                newvals[i] = null;
                String c = styleParams[i];
                // Util.getField resolves the column name against the supplied fields; a null
                // result means the column is absent and the chart is refused.
                newvals[i] = Util.getField(c, values);
                if (newvals[i] == null) {
                    throw new StyleNotApplicableException("Unable to find attribute " +
                                                          c +
                                                          " for BarChartStyle.");
                }
            }
            apply(null, g, shape, vtype, pattern, loc, cr, newvals, modifiers);
        }
    }

    public void apply(VisContext context, Graphics2D g, Shape shape,
                      int vtype, String pattern, Point2D loc,
                      ConflictResolver cr, Field[] values,
                      String[] styleParams, Style altStyle,
                      String[] altStyleParams,
                      String altPattern, StyleModifiers modifiers) throws StyleNotApplicableException {
        // The alternate style, its parameters and pattern are ignored. A null styleParams goes
        // straight to the positional overload, which bypasses the null-values exception of the
        // named-column overload.
        if (styleParams == null) {
            apply(null, g, shape, vtype, pattern, loc, cr, values, modifiers);
        } else {
            apply(null, g, shape, vtype, pattern, loc, cr, values,
                  styleParams, modifiers);
        }
    }

    /**
     * The SVGMap overloads have empty bodies, so they draw nothing and throw nothing.
     */
    public void apply(VisContext context, SVGMap map, float x, float y,
                      StyleModifiers modifiers) throws StyleNotApplicableException {

    }

    public void apply(VisContext context, SVGMap map, Rectangle2D bw,
                      StyleModifiers modifiers) throws StyleNotApplicableException {

    }

    public void apply(VisContext context, SVGMap map, Shape shape, int vtype,
                      String pattern, Point2D loc, ConflictResolver cr,
                      Field[] values,
                      StyleModifiers modifiers) throws StyleNotApplicableException {

    }

    public void apply(VisContext context, SVGMap map, Shape shape, int vtype,
                      String pattern, Point2D loc, ConflictResolver cr,
                      Field[] values, String[] styleParams,
                      StyleModifiers modifiers) throws StyleNotApplicableException {

    }


    public String applyToSVG(VisContext context, SVGMap map, Shape shape,
                             int vtype, Field[] values, Rectangle2D view_box,
                             String view_box_ar, Style alt_style, String group_tag,
                             double line_width, boolean image_only,
                             String image_keyword,
                             StyleModifiers modifiers) throws StyleNotApplicableException {
        // Each applyToSVG overload returns null whatever the input.
        return null;
    }

    public String applyToSVG(VisContext context, SVGMap map, Shape shape,
                             int vtype, Field[] values, Rectangle2D view_box,
                             String view_box_ar, Style alt_style, String group_tag,
                             double line_width, boolean image_only,
                             String image_keyword, String[] styleParams,
                             StyleModifiers modifiers) throws StyleNotApplicableException {
        return null;
    }

    public String applyToSVG(VisContext context, SVGMap map, Shape shape,
                             int vtype, Field[] values, Rectangle2D view_box,
                             String view_box_ar, Style alt_style, String group_tag,
                             double line_width, boolean image_only,
                             String image_keyword, String[] styleParams,
                             Style altStyle, String[] altStyleParams,
                             String altPattern, StyleModifiers modifiers) throws StyleNotApplicableException {
        return null;
    }

    /**
     * Draw bar chart using given values.
     */
    public void drawBarChart(Graphics2D g, Rectangle2D bounds, double[] values,
                             boolean bdryonly) {
        // Bars share the width of bounds with one-pixel gaps between them: 40 pixels and 4 bars
        // gives (40-4+1)/4 = 9.25, so each bar is 9 wide and x advances by 10.25.
        int numbars = this.bean.getNumBars();
        if (numbars <= 0) return;
        double width = bounds.getWidth();
        double height = bounds.getHeight();

        double barwidth = (width - (double)numbars + 1) / (double)numbars;
        double gap = 0;
        double minval = bean.getMinValue();
        double maxval = bean.getMaxValue();

        // Clamping to one pixel means a very narrow box with many bars draws past its right edge.
        if (barwidth < 1) barwidth = 1; // at least one pixel wide

        // NaN values are skipped; minv/maxv stay NaN only if every value is NaN.
        double minv = Double.NaN;
        double maxv = Double.NaN;
        for (int i = 0; i < values.length; i++) {
            if (!Double.isNaN(values[i])) {
                if (Double.isNaN(maxv) || maxv < values[i]) maxv = values[i];
                if (Double.isNaN(minv) || minv > values[i]) minv = values[i];
            }
        }

        // The model's fixed range is used only when shared scaling is on and both bounds are set;
        // otherwise each chart scales to its own extremes.
        if (!bean.isShareScale() || Double.isNaN(minval) ||
            Double.isNaN(maxval)) {
            minval = minv;
            maxval = maxv;
        }
        // The range always includes zero: values 34 to 96 give a range of 96, and -10 to 30 give
        // 40.
        double range = (maxval > 0 ? maxval : 0) - (minval < 0 ? minval : 0);
        // The sample chart shrinks the scale by 6 pixels and moves the baseline 6 below the box.
        // The tallest bar then ends 12 pixels below the top, leaving room for its name 6 pixels
        // above it.
        int baseline_gap = 6;
        if (!bdryonly) baseline_gap = 0;
        double valuescale = (height - baseline_gap) / range;
        int negoffset = 0;
        // Negative data lifts the baseline by the pixel height of the lowest value. Example: -10
        // and 30 in a 40-pixel box give scale 1 and a baseline 10 pixels above the bottom.
        if (minv < 0) {
            negoffset = (int)(Math.abs(minv) * valuescale);
        }

        float[] barvalueposx = bdryonly ? new float[numbars] : null;
        float[] barvalueposy = bdryonly ? new float[numbars] : null;
        double x = bounds.getMinX();
        for (int i = 0; i < numbars; i++) {
            g.setColor(bean.getBarInfo(i).getColor());
            double v = values[i];
            // Positive bars grow up from the baseline and negative bars hang down from it; a NaN
            // bar gets zero height and sits on the baseline.
            double y = bounds.getMaxY() - negoffset + baseline_gap;
            double h = 0;
            if (!Double.isNaN(v)) {
                h = Math.abs(v) * valuescale;
            }
            if (v >= 0) {
                y = y - h;
            }
            // Makes up for truncation: maxY 50 and h 9.5 give y 40.5, and 40+9 = 49 falls short,
            // so h becomes 10.5 and the bar fills rows 40 to 49. Bars above a lifted baseline also
            // gain this extra pixel.
            if (((int)y + (int)h) < ((int)bounds.getMaxY())) {
                h = h + 1;
            }

            g.fillRect((int)x, (int)y, (int)barwidth, (int)h);

            if (bdryonly) {
                // Each name is centred over its bar, 6 pixels above the bar's top, or above the
                // baseline for negative bars.
                barvalueposx[i] = (float)(x + barwidth / 2);
                barvalueposy[i] = (float)(y - 6);
            }
            x = x + barwidth + 1;
        }

        // draw bar names
        if (bdryonly) {
            StyleText txtstyle =
                new StyleText(new Font("serif", Font.PLAIN, 9), Color.black,
                              (float)2);
            for (int i = 0; i < numbars; i++) {
                String txt = bean.getBarInfo(i).getName();
                try {
                    // A failure while drawing one name is swallowed so the remaining names are
                    // still drawn.
                    txtstyle.apply(g, barvalueposx[i],
                                   barvalueposy[i],
                                   LabelingHints.VALUE_OPOINT_HALIGN_CENTER,
                                   0.0, 0,
                                   txt, null);
                } catch (Exception e) {
                }
                ;
            }
        }

        if (bean.isShowXAxis()) {
            g.setColor(Color.gray);
            // The axis sits on the baseline and is pulled up one pixel when at or below the bottom
            // edge, so with no gap and no negatives it stays on the box's last row. It runs from
            // one pixel left of the box to just past where x has advanced.
            int j = (int)bounds.getMaxY() - negoffset + baseline_gap;
            if (j >= bounds.getMaxY()) j = j - 1;
            g.drawLine((int)bounds.getMinX() - 1, j, (int)(x + 1),
                       j);
        }
    }

    /**
     * This style exposes no properties; every key yields null.
     */
    public Object getPropertyValue(String key) {
        return null;
    }

    /**
     * Converts size settings to pixel size.
     *
     * @param context visualization context
     * @return style modifiers containing pixel size
     */
    public StyleModifiers convertToPixelSize(VisContext context) {
        // A null result tells apply to use the model's own width and height unchanged.
        if (bean.getBarSize().isPixelUnit())
            return null; // real size is already in pixel

        BarChartStyleModifiers smods = new BarChartStyleModifiers();

        // The scale cannot be worked out without a context or with a full-extent or empty query
        // window, so the returned modifiers carry no size.
        if (context == null ||
            Util.isFullExtent(context.getQueryWindow().getMinX(),
                              context.getQueryWindow().getMinY(),
                              context.getQueryWindow().getMaxX(),
                              context.getQueryWindow().getMaxY()) ||
            (context.getQueryWindow().getWidth() == 0 && context.getQueryWindow().getHeight() == 0)) {
            // unable to convert
            if (bean.getBarSize().isPixelUnit()) {
                smods.setBarWidth(bean.getWidth());
                smods.setBarHeight(bean.getHeight());
            }
            return smods;
        } else {
            Rectangle2D dev_bounds = context.getDeviceWindow();
            Rectangle2D query_bounds = context.getQueryWindow();
            // Map units per device pixel along each axis, used below to turn a ground size into
            // pixels.
            double ratio_x =
                query_bounds.getWidth() / dev_bounds.getWidth();
            double ratio_y =
                query_bounds.getHeight() / dev_bounds.getHeight();
            // A null size unit leaves the factor null, so the modifiers come back with no size
            // set.
            Double convert_factor = null;
            if (bean.getSizeUnit() != null) {
                convert_factor =
                        SRS.getDistanceConversionFactor(bean.getSizeUnit());
            }

            if (bean.getBarSize().isPixelUnit()) {
                smods.setBarWidth(bean.getWidth());
                smods.setBarHeight(bean.getHeight());
            } else {
                if (convert_factor != null) {
                    // Converts the bar width into the units the SRS measures distances in, then
                    // divides by the map-units-per-pixel ratio, rounding half up: 1234 at ratio 10
                    // gives 123, and 1236 gives 124.
                    double r = bean.getDoubleWidth() * convert_factor;

                    if (context.getSrs() != null &&
                        context.getSrs().isGeodetic()) {
                        // For a geodetic SRS the converted distance first goes through
                        // SphereCG.convertRadius at origin 0,0 before the same division and
                        // rounding.
                        smods.setBarWidth((int)(SphereCG.convertRadius(0,
                                                                       0, r) /
                                                ratio_x +
                                                0.5));
                    } else {
                        smods.setBarWidth((int)(r / ratio_x + 0.5));
                    }
                    // Height follows the same steps as width but uses the vertical ratio, so
                    // unequal axis scales give different pixel sizes.
                    r = bean.getDoubleHeight() * convert_factor;
                    if (context.getSrs() != null &&
                        context.getSrs().isGeodetic()) {
                        smods.setBarHeight((int)(SphereCG.convertRadius(0,
                                                                        0, r) /
                                                 ratio_y +
                                                 0.5));
                    } else {
                        smods.setBarHeight((int)(r / ratio_y + 0.5));
                    }
                }
            }
        }
        return smods;
    } // end of convertToPixelSize

}

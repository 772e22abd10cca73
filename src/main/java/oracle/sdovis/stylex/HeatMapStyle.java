/*
 * Heat map style that keeps all its settings in a HeatMapStyleModel, built either from a given
 * model or by parsing an AdvancedStyle/HeatMapStyle XML document, and written back out through the
 * model's XML string. Of the drawing entry points, only the Graphics2D apply that takes rectangle
 * bounds paints anything: a legend color bar made from a multi-stop gradient of the model's color
 * stops. convertToPixelSize turns a spot light radius in ground units into pixels, using the
 * query-to-device scale of the VisContext, and returns it in HeatMapStyleModifiers. The remaining
 * apply and applyToSVG methods are no-ops.
 */
package oracle.sdovis.stylex;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.logging.Logger;

import oracle.lbs.mapcommon.SphereCG;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.SizeDefinition;
import oracle.mapviewer.share.style.StyleModel;
import oracle.mapviewer.share.style.StyleUtils;
import oracle.mapviewer.share.stylex.HeatMapStyleModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.SRS;
import oracle.sdovis.SVGMap;
import oracle.sdovis.StyleCache;
import oracle.sdovis.VisContext;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleException;
import oracle.sdovis.style.StyleModifiers;
import oracle.sdovis.style.StyleNotApplicableException;
import oracle.sdovis.util.ConflictResolver;
import oracle.sdovis.util.Util;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class HeatMapStyle implements AdvancedStyle {

    private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

    /**
     * The model behind every getter here; getModel returns this same reference, so changes made
     * through it change this style.
     */
    HeatMapStyleModel bean;
    
    /**
     * The legend width is a fixed 250 pixels; neither the graphics context nor the height is
     * consulted.
     */
    public int getMaxLegendWidth(Graphics2D g2d, int height) {
        return 250;
    }

    @Override
    public StyleModel getModel() {
        return bean;
    }

    @Override
    public void setModel(StyleModel model) {
        // Throws ClassCastException for any model that is not a HeatMapStyleModel.
        bean = (HeatMapStyleModel)model;
    }
    
    public HeatMapStyle(StyleModel model) {
        setModel(model);
    }
    
    /**
     * Starts from a fresh model and overwrites only the settings found in the XML; any failure in
     * the try block surfaces as a StyleException.
     */
    public HeatMapStyle(Document doc) throws StyleException {
        bean = new HeatMapStyleModel();
        try {
            // The document must hold AdvancedStyle with a HeatMapStyle child, and every lookup
            // below is relative to that child.
            Node n = XMLDOMParser.getSubElement(doc, "AdvancedStyle");
            n = XMLDOMParser.getSubElement(n, "HeatMapStyle");

            // color stops
            Node colorsNode = XMLDOMParser.getSubElement(n, "color_stops");
            String str = XMLDOMParser.getAttribute(colorsNode, "num_steps");
            // A missing or non-numeric num_steps is swallowed so the model keeps its own value;
            // alpha and grid_sample_factor below behave the same way.
            try {
                int numSteps = Integer.parseInt(str);
                bean.setNumSteps(numSteps);
            } catch (Exception ex) {
            }

            str = XMLDOMParser.getAttribute(colorsNode, "alpha");
            try {
                int alpha = Integer.parseInt(str);
                bean.setAlpha(alpha);
            } catch (Exception ex) {
            }

            Color[] colorStops = HeatMapStyleModel.stringToColorStops(XMLDOMParser.getElementValue(colorsNode));
            // A gradient needs two ends; this IllegalArgumentException, and the one for a null
            // color, are rewrapped by the outer catch as a StyleException.
            if (colorStops.length < 2) {
                log.severe("Must have at least two color stops.");
                throw new IllegalArgumentException("Invalid number of color stops.");
            }

            for (int i = 0; i < colorStops.length; i++) {
                if (colorStops[i] == null) {
                    throw new IllegalArgumentException("Invalid color in color stops.");
                }
            }

            bean.setColorStops(colorStops);

            // spot light radius size
            SizeDefinition size = SizeDefinition.parse(XMLDOMParser.getElementValue(
                XMLDOMParser.getSubElement(n, "spot_light_radius")));
            // This StyleException is also caught below and rewrapped with the generic message,
            // keeping the original as its cause.
            if (size == null)
                throw new StyleException("Invalid spot light radius size in HeatMapStyle definition.");

            bean.setSpotLightRadiusSize(size);

            // grid sample factor
            str = XMLDOMParser.getElementValue(XMLDOMParser.getSubElement(n, "grid_sample_factor"));

            try {
                double factor = Double.parseDouble(str);
                bean.setGridSampleFactor(factor);
            } catch (Exception ex) {
            }

            // feature container theme
            str = XMLDOMParser.getElementValue(XMLDOMParser.getSubElement(n, "container_theme"));
            // The theme name is stored as read, with no check.
            bean.setContainerThemeName(str);
        } catch (Exception ex) {
            throw new StyleException("Invalid HeatMapStyle definition.", ex);
        }
    }

    @Override
    public String getDefinition() {
        return bean.toXMLString();
    }

    /**
     * The point, shape and SVG variants draw nothing; only the bounds variant below renders
     * output.
     */
    @Override
    public void apply(VisContext VC, Graphics2D g2d, float x, float y, StyleModifiers sm) throws StyleNotApplicableException {
        // do nothing
    }

    /**
     * Renders the legend bar by painting the gradient into an offscreen image, one column per
     * color, and then scaling that image onto g2d.
     */
    @Override
    public void apply(VisContext VC, Graphics2D g2d, Rectangle2D bounds,
                      StyleModifiers sm) throws StyleNotApplicableException
    {
        Color[] multiStopGradient = null, levelGradient = null;
        try {
            // Gradient construction failures become StyleNotApplicableException, so no partial bar
            // is drawn.
            multiStopGradient =
                StyleUtils.createMultiStopGradient(bean.getColorStops(), bean.getNumSteps(), bean.getAlpha());
        } catch (Exception ex) {
            throw new StyleNotApplicableException("failed to create gradient", ex);
        }

        // The height is truncated to an int. With a 256-color gradient and bounds 20 pixels high,
        // the image is 256x20.
        int h = (int) bounds.getHeight();
        BufferedImage bi =
            new BufferedImage(multiStopGradient.length, h, BufferedImage.TYPE_INT_ARGB);

        Graphics2D g2d_bi = (Graphics2D) bi.getGraphics();
        // Each 1-pixel column is a single solid color, so the bar runs through the color stops
        // from left to right.
        for (int i = 0; i < multiStopGradient.length; i++) {
            g2d_bi.setColor(multiStopGradient[i]);
            g2d_bi.fillRect(i, 0, 1, h);
        }
        // Releases the offscreen graphics context before the image is drawn onto g2d.
        g2d_bi.dispose(); g2d_bi = null;
        multiStopGradient = null;

        // Stretches the gradient columns across the bounds width; second source and destination
        // corners are exclusive, and the bar is drawn at the origin, not at bounds.x
        // and bounds.y.
        g2d.drawImage(bi, 0, 0, (int) bounds.getWidth(), (int) bounds.getHeight(),
                      0, 0, bi.getWidth(), (int) bounds.getHeight(), null);

        // Frees any cached resources held for the offscreen image once it has been drawn.
        bi.flush();
        bi = null;
        levelGradient = null;
    }
    
    @Override
    public void apply(VisContext VC, Graphics2D g2d, Shape shp, int numPts,
                      StyleModifiers sm) throws StyleNotApplicableException 
    {
        // do nothing
    }

    @Override
    public void apply(VisContext VC, Graphics2D g2d, Shape shp, int numPts,
                      String label, Point2D ref_pt, ConflictResolver CR,
                      Field[] fields, StyleModifiers sm) throws StyleNotApplicableException 
    {
        // do nothing
    }

    @Override
    public void apply(VisContext VC, Graphics2D g2d, Shape shp, int numPts,
                      String label, Point2D ref_pt, ConflictResolver CR,
                      Field[] fields, String[] objectIDs_c, StyleModifiers sm) throws StyleNotApplicableException 
    {
        // do nothing
    }

    @Override
    public void apply(VisContext VC, Graphics2D g2d, Shape shp, int numPts,
                      String label, Point2D ref_pt, ConflictResolver CR,
                      Field[] allFields, String[] objectIDs, Style evalStyle,
                      String[] objectIDs_c, String subStyleType, StyleModifiers sm)
        throws StyleNotApplicableException
    {
        // do nothing
    }

    @Override
    public void apply(VisContext VC, SVGMap svgMap, float x, float y,
                      StyleModifiers sm) throws StyleNotApplicableException
    {
        // do nothing
    }

    @Override
    public void apply(VisContext VC, SVGMap svgMap, Rectangle2D bounds,
                      StyleModifiers sm) throws StyleNotApplicableException
    {
        // do nothing
    }

    @Override
    public void apply(VisContext VC, SVGMap svgMap, Shape shp, int numPts,
                      String label, Point2D ref_pt, ConflictResolver CR,
                      Field[] fields, StyleModifiers sm) throws StyleNotApplicableException
    {
        // do nothing
    }

    @Override
    public void apply(VisContext VC, SVGMap svgMap, Shape shp, int numPts,
                      String label, Point2D ref_pt, ConflictResolver CR,
                      Field[] fields, String[] objectIDs_c, StyleModifiers sm) throws StyleNotApplicableException 
    {
        // do nothing
    }

    /**
     * Returns null, so this style contributes no SVG fragment.
     */
    @Override
    public String applyToSVG(VisContext VC, SVGMap svgMap, Shape shp, int numPts,
                             Field[] flds, Rectangle2D exportExtent, String mapName,
                             Style evalStyle, String objectID, double interval,
                             boolean isVGJson, String xmlns, StyleModifiers sm)
        throws StyleNotApplicableException
    {
        // do nothing
        return null;
    }

    @Override
    public String applyToSVG(VisContext VC, SVGMap svgMap, Shape shp, int numPts, Field[] flds,
                             Rectangle2D exportExtent, String mapName, Style evalStyle,
                             String objectID, double interval, boolean isVGJson,
                             String xmlns, String[] objectIDs, StyleModifiers sm)
        throws StyleNotApplicableException
    {
        // do nothing
        return null;
    }

    @Override
    public String applyToSVG(VisContext VC, SVGMap svgMap, Shape shp, int numPts, Field[] flds,
                             Rectangle2D exportExtent, String mapName, Style evalStyle,
                             String objectID, double interval, boolean isVGJson,
                             String xmlns, String[] allObjectIDs, Style evalSubStyle,
                             String[] objectIDs, String subStyleType, StyleModifiers sm)
        throws StyleNotApplicableException
    {
        // do nothing
        return null;
    }

    @Override
    public boolean resolveStyles(StyleCache sc, Hashtable ref_tables) {
        // there is nothing to resolve
        return true;
    }

    /**
     * This style exposes no properties; every key yields null.
     */
    @Override
    public Object getPropertyValue(String key) {
        return null;
    }

    /**
     * Returns null when the radius is already in pixels; otherwise returns modifiers whose radius
     * is the ground radius divided by ground units per device pixel.
     */
    public StyleModifiers convertToPixelSize(VisContext VC)
    {
        // A null unit also counts as pixels, so a style with no unit gets null instead of
        // modifiers.
        if (isPixelUnit(bean.getSpotLightRadiusUnit())) {
           return null;
        }

        HeatMapStyleModifiers sm = new HeatMapStyleModifiers();

        // Scaling needs a VisContext whose query window is not the full extent and is not
        // degenerate in both width and height.
        if (VC != null
            && !Util.isFullExtent(VC.getQueryWindow().getMinX(),
                                  VC.getQueryWindow().getMinY(),
                                  VC.getQueryWindow().getMaxX(),
                                  VC.getQueryWindow().getMaxY())
            && (VC.getQueryWindow().getWidth() != 0 
                || VC.getQueryWindow().getHeight() != 0))
        {
            Rectangle2D devWin = VC.getDeviceWindow();
            Rectangle2D qWin = VC.getQueryWindow();
            double avgRes;

            // The ratios are ground units per device pixel; avgRes takes the vertical one. For
            // example, a query window 5000 high on a 500-pixel device gives 10.
            double wfactor = qWin.getWidth() / devWin.getWidth();
            double hfactor = qWin.getHeight() / devWin.getHeight();
            avgRes = hfactor;                    
            Double conFactor = null;

            // conFactor is the SRS factor for the radius unit; when it is null, the radius is left
            // at its default.
            if (bean.getSpotLightRadiusUnit() != null) {
                conFactor = SRS.getDistanceConversionFactor(bean.getSpotLightRadiusUnit());
            }

            if (isPixelUnit(bean.getSpotLightRadiusUnit())) {                
                sm.setSpotLightRadius((int) bean.getSpotLightRadius());
            } else if (conFactor != null) {
                // Multiplies the radius by the conversion factor for its unit before it is scaled
                // to pixels.
                double radius = bean.getSpotLightRadius() * conFactor;

                // For a geodetic SRS, the radius is first passed through SphereCG.convertRadius at
                // the origin, then scaled the same way.
                if ((VC.getSrs() != null) && VC.getSrs().isGeodetic()) {
                    radius = SphereCG.convertRadius(0, 0, radius);
                    // Adding .5 before truncation rounds to the nearest pixel: 1000 / 10 + .5
                    // gives 100.
                    sm.setSpotLightRadius((int)(radius / avgRes + .5));
                } else {
                    sm.setSpotLightRadius((int)(radius / avgRes + .5));
                }
            }
        } else {
            // Reached only with a non-pixel unit, so the modifiers keep their default radius of 5.
            if (isPixelUnit(bean.getSpotLightRadiusUnit()))
                sm.setSpotLightRadius((int) bean.getSpotLightRadius());
        }
        return sm;
    }

    /**
     * True for null, "px" or "pt", compared without regard to case.
     */
    private boolean isPixelUnit(String unit)
    {
        if (unit == null ||
            unit.equalsIgnoreCase("px") ||
            unit.equalsIgnoreCase("pt"))
        {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Object clone() {
        try {
            // Clones the style and gives the copy a clone of the model, so later model changes on
            // one style do not go through the other's model reference.
            HeatMapStyle clone = (HeatMapStyle) super.clone();
            clone.setModel((StyleModel) bean.clone());
            return clone;
        } catch (CloneNotSupportedException e) {
            // should not happen
            throw new InternalError(e.toString());
        }
    }
}

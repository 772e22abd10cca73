/*
 * Draws a dot-density rendering for polygon features: a numeric attribute value sets how many dots
 * to scatter inside a shape, DotDistributor chooses their positions, and drawMarkers paints each
 * dot either with a resolved marker style or as a filled oval. The dot width, height, unit and
 * marker style name live in a DotDensityStyleModel, which can be built from an XML element,
 * replaced through setModel and written back by getDefinition. resolveStyles must run before
 * drawing for the marker to be used; until then markerStyle stays null and plain ovals are drawn.
 * Point input is rejected, the SVG drawing overloads draw nothing, and applyToSVG returns null.
 */
package oracle.sdovis.stylex;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.lbs.mapcommon.SphereCG;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.SizeDefinition2D;
import oracle.mapviewer.share.style.StyleModel;
import oracle.mapviewer.share.stylex.DotDensityStyleModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.SRS;
import oracle.sdovis.SVGMap;
import oracle.sdovis.StyleCache;
import oracle.sdovis.VisContext;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleException;
import oracle.sdovis.style.StyleMarker;
import oracle.sdovis.style.StyleModifiers;
import oracle.sdovis.style.StyleNotApplicableException;
import oracle.sdovis.util.ConflictResolver;
import oracle.sdovis.util.Util;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

@SuppressWarnings("nls")
public class DotDensityStyle implements AdvancedStyle {

  private static Logger log = LogFactory
      .getLogger(LogFactory.LoggerEnum.SDOVIS);

  /**
   * Holds the dot size, dot unit and marker style name; setModel accepts only a
   * DotDensityStyleModel here.
   */
  private DotDensityStyleModel bean;

  /**
   * Filled lazily by resolveStyles from the model's marker style name; while null, drawMarkers
   * falls back to filled ovals.
   */
  transient StyleMarker markerStyle = null;

  public DotDensityStyle() {
    bean = new DotDensityStyleModel();
  }

  public DotDensityStyle(StyleModel model) {
    setModel(model);
  }
  
  public DotDensityStyle(int dotWidth, int dotHeight, String markerStyleName) {
    bean = new DotDensityStyleModel();
    bean.setDotWidth(dotWidth);
    bean.setDotHeight(dotHeight);
    bean.setMarkerStyleName(markerStyleName);
  }

  /**
   * Reads the DotWidth, DotHeight and MarkerStyle attributes of the DotDensityStyle element under
   * AdvancedStyle. Any failure, including the null-size case thrown inside the try, is logged and
   * rethrown as one generic StyleException, so the inner message reaches only the log.
   */
  public DotDensityStyle(Document doc) throws StyleException {
      bean = new DotDensityStyleModel();
    try {
      Node node = XMLDOMParser.getSubElement(doc, "AdvancedStyle");
      Node styleNode = XMLDOMParser.getSubElement(node, "DotDensityStyle");
      String dotWidth = XMLDOMParser.getAttribute(styleNode, "DotWidth");
      String dotHeight = XMLDOMParser.getAttribute(styleNode, "DotHeight");
      // Width and height are parsed together so that a single unit is recorded for both.
      SizeDefinition2D size = SizeDefinition2D.parse(dotWidth, dotHeight);
      if(size == null)
          throw new StyleException("Invalid dot size in DotDensityStyle definition.");
      bean.setDotWidth(size.getWidth());
      bean.setDotHeight(size.getHeight());
      bean.setDotUnit(size.getUnit());
      
      String markerStyle = XMLDOMParser
          .getAttribute(styleNode, "MarkerStyle");
      bean.setMarkerStyleName(markerStyle);

    } catch (Exception ex) {
      log.log(Level.SEVERE, ex.getMessage(), ex);
      throw new StyleException("Invalid DotDensity style definition.");
    }
  }

  /**
   * super.clone copies the fields, so the copy would share the model; cloning the bean gives each
   * style its own model, while the resolved markerStyle reference stays shared.
   */
  public Object clone() {
    try {
      DotDensityStyle style = (DotDensityStyle) super.clone();
      style.setModel((StyleModel) bean.clone());
      return style;
    } catch (CloneNotSupportedException e) {
      throw new InternalError(e.toString());
    }
  }

  /**
   * Takes the dot count from the first value, truncated toward zero (12.7 gives 12); a count of
   * zero or less draws nothing.
   */
  void applyToShape(Graphics2D g2d, Shape shape, Field[] values,
      StyleModifiers modifier) {
    int numDots = (int) values[0].getDouble();
    if (numDots <= 0)
      return;
    if (numDots > DotDensityStyleModel.getMaxDots()) {
      log.warning("count value is too big for Dot-Density style.");
      log.warning("changing count to maxium allowed number ("
          + DotDensityStyleModel.getMaxDots() + ").");
      // A count above the limit is lowered to one less than the limit, so DotDistributor never
      // receives a count above the maximum.
      numDots = DotDensityStyleModel.getMaxDots() - 1;
    }
    DotDistributor dotdistributor = new DotDistributor(shape, numDots);
    // Positions are placed first and then read back as a multipoint in the same order.
    dotdistributor.checkDots();
    drawMarkers(g2d, dotdistributor.getDots(), modifier);
  }

  /**
   * Ordinates are read as interleaved x,y pairs, and each dot is centred on its pair.
   */
  public void drawMarkers(Graphics2D g2d, JSDOGeometry geom,
      StyleModifiers modifiers) {
    if(geom == null)
        return;
    double[] ordinateArray = geom.getOrdinatesArray();
    if(ordinateArray == null)
        return;
    int dotWidth = bean.getDotWidth();
    int dotHeight = bean.getDotHeight();
    // Pixel sizes from convertToPixelSize override the model's own width and height.
    if(modifiers != null && modifiers instanceof DotDensityStyleModifiers){
        dotWidth = ((DotDensityStyleModifiers)modifiers).getDotWidth();
        dotHeight = ((DotDensityStyleModifiers)modifiers).getDotHeight();
    }
    if(markerStyle != null){
        // The marker instance can be shared, so its desired size is saved here and restored after
        // the loop rather than left at the dot size.
        double oldWidth = markerStyle.getDoubleDesiredWidth();
        double oldHeight = markerStyle.getDoubleDesiredHeight();
        markerStyle.setDesiredWidth(dotWidth);
        markerStyle.setDesiredHeight(dotHeight);
        Rectangle2D bbox = new Rectangle2D.Float();
      for (int i = 0; i < ordinateArray.length; i += 2) {
    	  // dotWidth/2 is integer division, so a width of 5 puts the box from x-2 to x+3.
    	  bbox.setRect(ordinateArray[i] - dotWidth/2, ordinateArray[i+1] - dotHeight/2, dotWidth, dotHeight);
        
        // A failing dot is logged and skipped, so one bad marker does not stop the remaining dots.
        try{
            markerStyle.apply(null, g2d, bbox, null);
        }catch(Exception ex){
            log.log(Level.WARNING, ex.getMessage(), ex);
        }

      }
      markerStyle.setDesiredWidth(oldWidth);
      markerStyle.setDesiredHeight(oldHeight);
    }
    else{
    	// Without a marker, each dot is a filled oval of the dot size in a brightened black, with
    	// integer-truncated corner coordinates.
    	g2d.setColor(Color.black.brighter());
        for (int i = 0; i < ordinateArray.length; i += 2) {
      	  	g2d.fillOval((int)(ordinateArray[i]-dotWidth/2), (int)(ordinateArray[i+1]-dotHeight/2), dotWidth, dotHeight);
        }
    }
  }

  public int getMaxLegendWidth(Graphics2D g2d, int width) {
    return 0;
  }

  /*
   * function: resolveStyles description: get the reference values of the style
   * specified by the style id in the dotdensity style_XXX. Paras: StyleCache
   * sty_cache, Hashtable style_table. Return: If any style reference is not
   * found, return false; otherwise, return true;
   */
  public boolean resolveStyles(StyleCache sty_cache, Hashtable sty_table) {
      // Looks the marker up only once; with no name, or with a marker already resolved, it returns
      // true without a lookup.
      String markerStyleName = bean.getMarkerStyleName();
      if(markerStyleName != null && markerStyle == null){
          markerStyle = (StyleMarker)Util.getStyle(markerStyleName, sty_cache, sty_table);
          return (markerStyle != null);
      }
    return true;
  }

  public StyleModel getModel() {
      return bean;
  }
  
  public void setModel(StyleModel bean) {
      // A null model also fails this instanceof test and is rejected.
      if(!(bean instanceof DotDensityStyleModel))
          throw new IllegalArgumentException("Not a DotDensityStyleModel instance.");
      this.bean = (DotDensityStyleModel)bean;
  }

  public String getDefinition() {
      return bean.toXMLString();
  }

  public void apply(VisContext ctx, Graphics2D g2d, float x1, float x2,
      StyleModifiers modifiers) throws StyleNotApplicableException {

    throw new StyleNotApplicableException(
        "DotDensityStyle not applicable to points.");

  }

  public void apply(VisContext ctx, Graphics2D g2d, Rectangle2D bbox,
      StyleModifiers modifiers) throws StyleNotApplicableException {

    // A rectangle has no attribute values, so a single Field built from a constant is passed as
    // the count that applyToShape reads.
    Field numOfDotField = new Field(13);
    Field[] numOfDotValues = new Field[1];
    numOfDotValues[0] = numOfDotField;
    applyToShape(g2d, bbox, numOfDotValues, modifiers);

  }

  public void apply(VisContext ctx, Graphics2D g2d, Shape sh, int geomType,
      StyleModifiers modifiers) throws StyleNotApplicableException {
    // Only rectangles are drawn here, through the rectangle overload; other shapes need attribute
    // values for the count.
    if (sh instanceof Rectangle2D) {
      apply(null, g2d, (Rectangle2D) sh, modifiers);
    } else {
      throw new StyleNotApplicableException(
          "cannot apply DotDensityStyle without attributes.");
    }
  }

  public void apply(VisContext ctx, Graphics2D g2d, Shape sh, int type_code,
      String name, Point2D box_size, ConflictResolver conflict_resolver,
      Field[] values, StyleModifiers modifiers) throws StyleNotApplicableException{
    // only polygon type codes (3 and 7) are accepted
    if(type_code != 3 && type_code != 7){
        // Non-polygon features are logged and skipped rather than raising
        // StyleNotApplicableException.
        log.warning("Cannot apply dot density style to non-polygon features.");
        return;
    }
    applyToShape(g2d, sh, values, modifiers);
  }
  
  public void apply(VisContext ctx, Graphics2D g2d, Shape sh, int type_code,
          String name, Point2D box_size, ConflictResolver conflict_resolver,
          Field[] values, String[] attrnames, StyleModifiers modifiers)
      		throws StyleNotApplicableException {
	  // Narrows the values to the first named attribute; if no value matches, all values are kept
	  // and applyToShape uses the first one.
	  Field[] realValues = pickValues(values, attrnames);
	  if(realValues != null)
		  values = realValues;
	  apply(null, g2d, sh, type_code, name, box_size, conflict_resolver, values, modifiers);
  }
  
  public void apply(VisContext ctx, Graphics2D g2d, Shape sh, int type_code,
          String name, Point2D box_size, ConflictResolver conflict_resolver,
          Field[] values, String[] attrnames, Style style2, String[] attrnames2,
          String value2, StyleModifiers modifiers) throws StyleNotApplicableException {
	  Field[] realValues = pickValues(values, attrnames);
	  if(realValues != null)
		  values = realValues;
	  apply(null, g2d, sh, type_code, name, box_size, conflict_resolver, values, modifiers);
  }
  
  /**
   * Matches the first attribute name against each value's name, ignoring case, and the first match
   * wins. Returns null when either array is null or nothing matches, which tells callers to keep
   * the original values.
   */
  private Field[] pickValues(Field[] values, String[] attrnames){
	  if(values == null || attrnames == null)
		  return null;
	  String nameToFind = attrnames[0];
	  Field found = null;
	  for(int i=0; i < values.length; i++){
		  String name = values[i].getName();
		  if(name.equalsIgnoreCase(nameToFind)){
			  found = values[i];
			  break;
		  }
	  }
	  if(found != null){
		  Field[] realValues = new Field[1];
		  realValues[0] = found;
		  return realValues;
	  }
	  else{
		  return null;
	  }
  }

  public void apply(VisContext ctx, SVGMap map, float x, float y,
      StyleModifiers modifiers) throws StyleNotApplicableException {

    throw new StyleNotApplicableException(
        "DotDensityStyle not applicable to points.");

  }

  /**
   * Dot density produces no SVG output; the SVG rectangle and shape overloads draw nothing.
   */
  public void apply(VisContext ctx, SVGMap map, Rectangle2D bbox,
      StyleModifiers modifiers) throws StyleNotApplicableException {
  }

  public void apply(VisContext ctx, SVGMap map, Shape sh, int type_code,
      String name, Point2D box_size, ConflictResolver conflict_resolver,
      Field[] values, StyleModifiers modifiers) throws StyleNotApplicableException {
  }
  
  public void apply(VisContext ctx, SVGMap map, Shape sh, int type_code,
          String name, Point2D box_size, ConflictResolver conflict_resolver,
          Field[] values, String[] attrnames, StyleModifiers modifiers)
			throws StyleNotApplicableException {
	  	apply(null, map, sh, type_code, name, box_size, conflict_resolver, values, modifiers);
  }
  
  public String applyToSVG(VisContext ctx, SVGMap map, Shape sh, int type_code,
          Field[] values, Rectangle2D clip_rect, String obj_id, Style defstyle,
          String styleElementName, double scale, boolean hasStyleInstances,
          String geomIDPrefix, StyleModifiers modifiers ) throws StyleNotApplicableException {
      return null;
  }
  
  public String applyToSVG(VisContext ctx, SVGMap map, Shape sh, int type_code,
          Field[] values, Rectangle2D clip_rect, String obj_id, Style defstyle,
          String styleElementName, double scale, boolean hasStyleInstances,
          String geomIDPrefix, String[] attrnames,
          StyleModifiers modifiers ) throws StyleNotApplicableException {
	  return applyToSVG(null, map, sh, type_code, values, clip_rect, obj_id, defstyle, styleElementName,
			  scale, hasStyleInstances, geomIDPrefix, modifiers);
  }

  public String applyToSVG(VisContext ctx, SVGMap map, Shape sh, int type_code,
		  Field[] values, Rectangle2D clip_rect, String obj_id, Style defstyle,
		  String styleElementName, double scale, boolean hasStyleInstances, String geomIDPrefix,
		  String[] attrnames, Style style2, String[] attrnames2, 
		  String value2, StyleModifiers modifiers)
		  throws StyleNotApplicableException {
	  return applyToSVG(null, map, sh, type_code, values, clip_rect, obj_id, defstyle, styleElementName,
			  scale, hasStyleInstances, geomIDPrefix, modifiers);
	  
  }
  
  public Object getPropertyValue(String propertyName) {
      return null;
  }
  
  /**
   * Returns null when the dot size is already in pixels, so drawMarkers then keeps the model's
   * size.
   */
  public StyleModifiers convertToPixelSize(VisContext ctx){
      if(bean.getDotSize().isPixelUnit())
          return null;
      
      DotDensityStyleModifiers modifiers = new DotDensityStyleModifiers();
      
      // A null context, a full-extent query window or a zero-sized one leaves no scale to compute,
      // so no size is derived from the map here.
      if(ctx == null || Util.isFullExtent(ctx.getQueryWindow().getMinX(), ctx.getQueryWindow().getMinY(), 
              ctx.getQueryWindow().getMaxX(), ctx.getQueryWindow().getMaxY()) || 
              (ctx.getQueryWindow().getWidth() == 0 && ctx.getQueryWindow().getHeight() == 0)){
          // full extent
          if(bean.getDotSize().isPixelUnit()){
              modifiers.setDotWidth(bean.getDotWidth());
              modifiers.setDotHeight(bean.getDotHeight());
          }
      }
      else{
          Rectangle2D deviceWin = ctx.getDeviceWindow();
          Rectangle2D qryWin = ctx.getQueryWindow();
          // Map units per pixel, taking the larger axis ratio; a 1000 by 500 query window on a 500
          // by 500 device gives max(2, 1) = 2.
          double scale = Math.max(qryWin.getWidth() / deviceWin.getWidth(), qryWin.getHeight() / deviceWin.getHeight());
          Double conversionFactor = null;
          // With no dot unit, the conversion factor stays null and neither dot size is set on the
          // returned modifiers.
          if(bean.getDotUnit() != null)
              conversionFactor = SRS.getDistanceConversionFactor(bean.getDotUnit());
          
          if(bean.getDotSize().isPixelUnit()){
              modifiers.setDotWidth(bean.getDotWidth());
              modifiers.setDotHeight(bean.getDotHeight());
          }
          else if(conversionFactor != null){
              double val = bean.getDoubleDotWidth() * conversionFactor;
              if(ctx.getSrs() != null && ctx.getSrs().isGeodetic()){
                  // For geodetic reference systems the distance is passed through
                  // SphereCG.convertRadius at latitude and longitude zero before scaling.
                  val = SphereCG.convertRadius(0.0, 0.0, val);
              }
              // Adding 0.5 before the int cast rounds half up; 9 units at a scale of 2 gives 4.5 +
              // 0.5, so 5 pixels.
              modifiers.setDotWidth((int)(val / scale + 0.5));
              val = bean.getDoubleDotHeight() * conversionFactor;
              if(ctx.getSrs() != null && ctx.getSrs().isGeodetic()){
                  val = SphereCG.convertRadius(0.0, 0.0, val);
              }
              modifiers.setDotHeight((int)(val / scale + 0.5));
          }
      }
      return modifiers;
  }

}

package oracle.mapviewer.share.stylex;

import oracle.mapviewer.share.SizeDefinition2D;
import oracle.mapviewer.share.XMLUtil;
import oracle.mapviewer.share.style.AbstractStyleModel;
import oracle.mapviewer.share.style.StyleUtils;

/**
 * This class represents the style parameters for a Dot Density renderer:
 * the dot size and the marker style used for the dots.
 *
 */
public class DotDensityStyleModel extends AbstractStyleModel {

  static final long serialVersionUID = 8273185276122465955L;
  /**
   * Static, so setMaxDots changes the limit for every instance at once.
   */
  protected static int MAX_DOTS = 1500;
  SizeDefinition2D dotSize = new SizeDefinition2D(6, 6, null);
  String markerStyleName = null;
  
  /**
   * Creates a DotDensityStyleModel with default dot size of 6 by 6 pixels
   * and no marker style defined.
   */
  public DotDensityStyleModel()
  {
    super();
    type = 9;
  }
  
  /**
   * Clone this StyleModel object
   * @return cloned StyleModel
   */
  public Object clone()
  {
    DotDensityStyleModel dotDensityStyleModel =
                         (DotDensityStyleModel) super.clone();
    // Gives the clone its own SizeDefinition2D copy, so editing one model's dot size leaves the
    // other unchanged.
    dotDensityStyleModel.setDotSize(this.dotSize);
    return dotDensityStyleModel;
  }
  
  /**
   * Get type name
   * @return "ADVANCED"
   */
  public String getTypeName() {
    return "ADVANCED";
  }
  
  /**
   * Set the size for each dot in the dot density renderer. Width and height
   * may be equal or may be different numbers.
   * @param dotSize dot width, height and unit
   */
  public void setDotSize(SizeDefinition2D dotSize)
  {
    // A null argument resets the size to 6 by 6 with no unit instead of keeping the old size.
    this.dotSize = new SizeDefinition2D(6, 6, null);
    if (dotSize == null)
      return;
    this.dotSize.setSize(dotSize.getWidth(), dotSize.getHeight());
    this.dotSize.setUnit(dotSize.getUnit());
  }
  
  /**
   * Get the size for a dot in the dot density renderer. Width and height
   * may be equal or may be different numbers.
   * @return SizeDefinition2D
   */
  public SizeDefinition2D getDotSize()
  {
    return this.dotSize;
  }
                       
  /**
   * Get the XML representation of the Dot Density styles
   * @return String
   */
  public String toXMLString() {
    String dotWidth = StyleUtils.cleanDecimalZeros(
                        StyleUtils.getUSLocaleFormat(dotSize.getWidth()), 1);
    String dotHeight = StyleUtils.cleanDecimalZeros(
                         StyleUtils.getUSLocaleFormat(dotSize.getHeight()), 1);
    String unit = "";
    
    // "px" is never written as a suffix; any other unit is appended to both dimensions.
    if (dotSize.getUnit() != null && !dotSize.getUnit().equalsIgnoreCase("px"))
      unit = dotSize.getUnit();
    
    // For pixel units the decimal text is replaced by truncated integers, for example 6.7 becomes
    // "6".
    if (dotSize.isPixelUnit()) {
      dotWidth = String.valueOf((int) dotSize.getWidth());
      dotHeight = String.valueOf((int) dotSize.getHeight());
    }
    
    // Includes a trailing space so the DotWidth attribute that follows stays separated.
    String styleName = markerStyleName==null?"":"MarkerStyle=\""+
                       XMLUtil.replaceXMLEntities(markerStyleName)+"\" ";
    
    String xml =
      "<?xml version=\"1.0\" ?>\n" +
      "<AdvancedStyle>\n" +
      "    <DotDensityStyle " + styleName + "DotWidth=\"" + dotWidth + unit +
      "\" DotHeight=\"" + dotHeight + unit + "\" />\n" +
      "</AdvancedStyle>\n";
          
    return xml;
  }

  public static void setMaxDots(int maxDots)
  {
    MAX_DOTS = maxDots;
  }
  
  public static int getMaxDots()
  {
    return MAX_DOTS;
  }
  
  /**
   * Set the width of a dot in the dot density renderer. Width may be equal
   * to the height or may be different. A width of 0 will eliminate
   * proper display of the dots.
   * @param w   width as integer
   */
  public void setDotWidth(int w)
  {
    dotSize.setWidth(w);
  }

  /**
   * Set the width of a dot in the dot density renderer. Width may be equal
   * to the height or may be different. A width of 0 will eliminate
   * proper display of the dots.
   * @param w   width as double
   */
  public void setDotWidth(double w) {
    dotSize.setWidth(w);
  }
  
  /**
   * Get the width for a dot in the dot density renderer.
   * @return integer width
   */
  public int getDotWidth()
  {
    return (int) dotSize.getWidth();
  }
  
  /**
   * Get the width for a dot in the dot density renderer.
   * @return double width
   */
  public double getDoubleDotWidth() {
  	return dotSize.getWidth();  	
  }

  /**
   * Set the height of a dot in the dot density renderer. Height may be equal
   * to the width or may be different. If 0, the dot will not be seen.
   * @param h   height as integer
   */
  public void setDotHeight(int h)
  {
    dotSize.setHeight(h);
  }
  
  /**
   * Set the height of a dot in the dot density renderer. Height may be equal
   * to the width or may be different. If 0, the dot will not be seen.
   * @param h   height as double
   */
  public void setDotHeight(double h) {
    dotSize.setHeight(h);
  }

  /**
   * Get the height for a dot in the dot density renderer.
   * @return integer height
   */
  public int getDotHeight() {
    return (int) dotSize.getHeight();
  }
  
  /**
   * Get the height for a dot in the dot density renderer.
   * @return double height
   */
  public double getDoubleDotHeight() {
  	return dotSize.getHeight();
  }
  
  /**
   * Set the height and width of a dot in the dot density renderer. Height 
   * and width may be equal or may be different. A width or height of 0 
   * will eliminate proper display of the dots.
   * @param w   width as integer
   * @param h   height as integer
   */
  public void setDotSize(int w, int h)
  {
    dotSize.setSize(w, h);
  }
  
  /**
   * Set the height and width of a dot in the dot density renderer. Height 
   * and width may be equal or may be different. A width or height of 0 
   * will eliminate proper display of the dots.
   * @param w   width as double
   * @param h   height as double
   */
  public void setDotSize(double w, double h) {
    dotSize.setSize(w, h);
  }

  /**
   * Get the unit of the dot size
   * @return unit
   */
  public String getDotUnit() {
    return dotSize.getUnit();
  }

  /**
   * Set the unit of the dot size
   */
  public void setDotUnit(String unit) {
    dotSize.setUnit(unit);
  }

  public void setMarkerStyleName(String markerStyleName) {
    this.markerStyleName = markerStyleName;
  }
  
  public String getMarkerStyleName()
  {
    return markerStyleName;
  }
}

package oracle.mapviewer.share.stylex;

import java.awt.Color;

import oracle.mapviewer.share.style.StyleUtils;

/**
 * This class represents the style parameters for a color scheme style, built
 * on a bucket series, with a base color and an optional stroke color and
 * stroke width.
 *
 */
public class ColorSchemeStyleModel extends AbstractBucketStyleModel {

  static final long serialVersionUID = -5145336353321496194L;
  
  Color baseColor = null;
  Color strokeColor = null;
  float strokeWidth = 1.0f;
  
  /**
   * Default constructor - creates an empty instance of ColorSchemeStyleModel
   */
  public ColorSchemeStyleModel()
  {
    super();
    // Both constructors set baseColor to black and strokeColor to blue, so the attributes are
    // written unless the colors are later set to null.
    type = 9;
    bucketSeries = new BucketSeries();
    baseColor = Color.black;
    strokeColor = Color.blue;
  }

  /**
   * Default constructor with the BucketSeries to add the buckets to
   * 
   * @param bucketSeries   BucketSeries to be applied to
   */
  public ColorSchemeStyleModel(BucketSeries bucketSeries)
  {
    super();
    type = 9;
    this.bucketSeries = bucketSeries;
    baseColor = Color.black;
    strokeColor = Color.blue;
  }
  
  /**
   * Clone this StyleModel object
   * @return cloned StyleModel
   */
  public Object clone() {
    return (ColorSchemeStyleModel)super.clone();
  }
  
  /**
   * Get type name
   * @return "ADVANCED"
   */
  public String getTypeName() {
    return "ADVANCED";
  }  

  public String toXMLString() {
    String xml = "<?xml version=\"1.0\" ?>\n" +
          "<AdvancedStyle>\n";
    
    xml += "   <ColorSchemeStyle";

    if(baseColor!=null){
      xml += " basecolor=\""
          + StyleUtils.getHexidecimalString(baseColor) + "\"";
    	
    	// Opacity is written only when the color is not fully opaque, for example alpha 128 gives
    	// basecolor_opacity="128".
    	if(baseColor.getAlpha()!=255){
      xml += " basecolor_opacity=\""
          + baseColor.getAlpha() + "\"";
      }
    }
    if(strokeColor!=null){
      xml += " strokecolor=\""
              + StyleUtils.getHexidecimalString(strokeColor) + "\"";
      	
      	if(strokeColor.getAlpha()!=255){
        xml += " strokecolor_opacity=\""
              + strokeColor.getAlpha() + "\"";
        }
      	// The stroke width attribute is written only when greater than 1, and only when a stroke
      	// color exists.
      	if(strokeWidth>1.0f)
      	  xml += " strokewidth=\""+strokeWidth+"\"";
    }
    xml += ">\n";
    
    xml += getBucketSeries().toXMLString();

    xml += "\n   </ColorSchemeStyle>\n</AdvancedStyle>\n";
    
    return xml;
  }
  
  /**
   * Set the base color of this object
   * @param baseColor
   */
  public void setBaseColor(Color baseColor)
  {
    this.baseColor = baseColor;
  }

  /**
   * Get the base color of this object
   * @return baseColor
   */
  public Color getBaseColor()
  {
    return baseColor;
  }
  
  /**
   * Set the stroke color of this object
   * @param strokeColor
   */
  public void setStrokeColor(Color strokeColor)
  {
    this.strokeColor = strokeColor;
  }

  /**
   * Get the stroke color of this object
   * @return strokeColor
   */
  public Color getStrokeColor()
  {
    return strokeColor;
  }
  
  /**
   * Set the stroke width as a float, default is 1.0f
   * @param strokeWidth  stroke width in float
   */
  public void setStrokeWidth(float strokeWidth)
  {
    // Widths below 1 are clamped to 1, for example 0.5 becomes 1.0, so the default width is the
    // smallest stored value.
    if (strokeWidth < 1.0f)
      this.strokeWidth = 1.0f;
    else
      this.strokeWidth = strokeWidth;
  }
  
  /**
   * Get the stroke width as a float
   * @return strokeWidth  stroke width in float
   */
  public float getStrokeWidth()
  {
    return strokeWidth;
  }
  
  
}

package oracle.mapviewer.share.style;

import java.awt.Color;

import oracle.mapviewer.share.XMLUtil;

/**
 * This class defines the AreaStyleModel.
 *
 * A basic style data model that contains area style specific data.
 */
public class AreaStyleModel extends AbstractStyleModel
{
  static final long serialVersionUID = -7936230043110821340L;

  //  area style types
  public static final int AREA_STYLE_COLOR = 1;
  public static final int AREA_STYLE_TEXTURE = 2;
  public static final int AREA_STYLE_GRADIENT_COLOR = 3;

  // style sub-type
  int areaStyleType = AREA_STYLE_COLOR;
  // border line
  float borderWidth = 1;
  Color borderColor = Color.gray;
  String borderStyleName = null;    // line style name in preference system, used when lineColor is null
  // fill pattern
  Color fillColor = new Color(128, 128, 128, 128);   // used when areaStyleType is AREA_STYLE_COLOR
  byte[] fillPatternImage = null;   // used when areaStyleType is AREA_STYLE_TEXTURE

  /**
   * Constructor.
   */
  public AreaStyleModel()
  {
    super();
    // Code 4 marks an area style; the other style models use their own codes, such as 1 for color.
    type = 4;   // area style
  }

  /**
   * Clone.
   */
  public Object clone()
  {
      // The clone is shallow, so the Color fields and the fill pattern array are shared with the
      // original.
      return (AreaStyleModel) super.clone();
  }

  /**
   * Override method to return the type name.
   *
   * @return the type name string
   */
  public String getTypeName()
  {
    return "AREA";
  }

/**
 * Override method to save this style as XML string.
 * The style data is represented as SVG.
 *
 * @return XML string
 */
  public String toXMLString()
  {
      String retstr = "<?xml version=\"1.0\" standalone=\"yes\"?>\n";
      retstr += "<svg width=\"1in\" height=\"1in\">\n";
      retstr += "  <desc></desc>\n";
      retstr += "  <g class=\"area\" ";

      // The style attribute is written only when there is a border color or a line style name;
      // with neither, the group has no style.
      if (borderColor != null)    // bordered area
      {
          String lineOpacity = "";
          int alpha = borderColor.getAlpha();
          if (alpha < 255)
          {
              // Opacity is a fraction between 0 and 1; for example, alpha 128 gives 128/255, or
              // about 0.502.
              lineOpacity = ";stroke-opacity:"+(float)alpha/255.0f;
          }
          String lineWidthStr = ";stroke-width:" + this.borderWidth;
          retstr += " style=\"stroke:" + StyleUtils.getHexidecimalString(borderColor) + lineOpacity + lineWidthStr;
          if (borderStyleName != null)
              retstr += ";line-style:"+XMLUtil.replaceXMLEntities(borderStyleName);
          retstr += "\"";
      }
      else if (borderStyleName != null)
      {     
          retstr += " style=\"line-style:"+XMLUtil.replaceXMLEntities(borderStyleName)+"\"";
      }

      retstr += " >\n";
      // The image element is a fixed placeholder; the fill color and fill pattern are not written
      // to the XML.
      retstr += "    <image x=\"0\" y=\"0\" width=\"9999\" height=\"9999\" type=\"gif\" href=\"dummy.gif\"/>";
      retstr += "\n  </g>\n</svg>";

      return retstr;
  }

  /**
   * Sets the type of area.
   * Must be one of constants defined in this class.
   *
   * @param _areaStyleType the type of area
   */
  public void setAreaStyleType(int _areaStyleType)
  {
    // Any value other than the three constants is rejected, and the stored type stays as it was.
    if (_areaStyleType != AREA_STYLE_COLOR && _areaStyleType != AREA_STYLE_TEXTURE && 
            _areaStyleType != AREA_STYLE_GRADIENT_COLOR)
        throw new IllegalArgumentException("Invalid area style sub-type code.");

    areaStyleType = _areaStyleType;
  }

  /**
   * Gets the type of area.
   * Returned value is one of constants defined in this class.
   *
   * @return type of area
   */
  public int getAreaStyleType()
  {
    return areaStyleType;
  }

  /**
   * Sets the border line width.
   *
   * @param _borderWidth border line width
   */
  public void setBorderWidth(float _borderWidth)
  {
    borderWidth = _borderWidth;
  }

  /**
   * Gets the border line width.
   *
   * @return border line width
   */
  public float getBorderWidth()
  {
    return borderWidth;
  }

  /**
   * Sets the border line color.
   *
   * @param _borderColor border line color
   */
  public void setBorderColor(Color _borderColor)
  {
    borderColor = _borderColor;
  }

  /**
   * Gets the border line color.
   *
   * @return border line color
   */
  public Color getBorderColor()
  {
    return borderColor;
  }

  /**
   * Sets the border line style name.
   *
   * @param _borderStyleName border line style name
   */
  public void setBorderStyleName(String _borderStyleName)
  {
    borderStyleName = _borderStyleName;
  }

  /**
   * Gets the border line style name.
   *
   * @return border line style name
   */
  public String getBorderStyleName()
  {
    return borderStyleName;
  }

  /**
   * Sets the area fill color.
   *
   * @param _fillColor area fill color
   */
  public void setFillColor(Color _fillColor)
  {
    fillColor = _fillColor;
  }

  /**
   * Gets the area fill color.
   *
   * @return area fill color
   */
  public Color getFillColor()
  {
    return fillColor;
  }

  /**
   * Sets the area fill pattern image.
   *
   * @param imgByteArray area fill pattern image
   */
  public void setFillPatternImage(byte[] imgByteArray)
  {
    fillPatternImage = imgByteArray;
    // Setting a non-null pattern also switches the type to texture; passing null clears the
    // pattern but leaves the type unchanged.
    if(imgByteArray != null) areaStyleType = AREA_STYLE_TEXTURE;
  }

  /**
   * Gets the area fill pattern image.
   *
   * @return area fill pattern image
   */
  public byte[] getFillPatternImage()
  {
    return fillPatternImage;
  }
}

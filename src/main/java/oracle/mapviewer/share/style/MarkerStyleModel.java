/*
 * Holds the settings of one marker style (shape points, colours, size, anchor, rotation, image
 * source, TrueType glyph, label font and offsets) and writes them out as an SVG snippet.
 * toXMLString builds a semicolon-separated style string for the group from the colours, size and
 * label settings. It then adds one child element chosen by markerType. The size lives in a
 * SizeDefinition2D; setMarkerSize also derives the forced pixel width and height from it, while
 * the width, height and unit setters change the same object in place and leave the forced sizes
 * untouched. clone copies the size object and the vector so the copy can be edited apart.
 */
package oracle.mapviewer.share.style;

import java.awt.Color;
import java.awt.Font;

import oracle.mapviewer.share.SizeDefinition2D;
import oracle.mapviewer.share.XMLUtil;

/**
 * This class defines the MarkerStyleModel.
 *
 * A basic style data model for marker styles. The marker type is one of
 * 1 polygon, 2 polyline, 3 circle, 4 rectangle, 5 image, 6 TrueType glyph.
 * Image markers keep their image binary (type 0 GIF, 1 JPEG, 2 PNG), or a URL,
 * or the name of a column holding the URL.
 */
public class MarkerStyleModel extends AbstractStyleModel
{
  /**
   * Picks the child element toXMLString writes (1 to 6 as in the class comment); 0, the default,
   * and any other value write the group with no child element.
   */
  protected int markerType = 0;
  /**
   * Flat x,y pairs used by the polygon, polyline and rect elements; points() turns them into the
   * SVG points text.
   */
  protected double[] vector = null;
  protected Color vectorFillColor = null;
  protected Color vectorStrokeColor = null;
  protected float vectorStrokeWidth = 1.0f;

  /**
   * Defaults to 16 by 16 with a null unit, which SizeDefinition treats as pixels; the forced sizes
   * still stay 0 until setMarkerSize is called.
   */
  protected SizeDefinition2D markerSize = new SizeDefinition2D(16.0, 16.0, null);
  protected int forcedWidth = 0;
  protected int forcedHeight = 0;
  /**
   * -1 means not set; toXMLString writes an anchor element only when either coordinate is 0 or
   * more.
   */
  protected int anchorX = -1;
  protected int anchorY = -1;
  protected double rotation = 0.0;

  protected byte[] markerImageBinary = null;
  protected int markerImageType = 0;
  protected String url = null;
  protected String urlColumn = null;
  protected String urlMarkerImageFormat = null;

  /**
   * Created on demand by setTruetypeFont or setTruetypeFontName, so it is null until one of them
   * runs.
   */
  protected TruetypeFont truetypeFont = null;
  protected int glyphCharCode = 0;

  protected Font labelFont = null;
  protected Color labelFontColor = null;
  protected float labelFontSizeValue = 12.0f;
  protected String labelFontSizeUnit = null;
  protected double labelOffsetSizeX = 0.0;
  protected double labelOffsetSizeY = 0.0;
  protected String labelOffsetUnit = null;

  /**
   * Constructor.
   */
  public MarkerStyleModel()
  {
    super();
    // Type 2 marks a marker style; getType from the base class returns it.
    type = 2;   // marker style
  }

  /**
   * Clone; the vector is copied, the image binary and fonts are shared.
   */
  public Object clone()
  {
    MarkerStyleModel model = (MarkerStyleModel) super.clone();
    // The size needs its own copy because setMarkerWidth, setMarkerHeight and setMarkerSizeUnit
    // change the object in place; a shared one would let edits to the clone change the original.
    model.markerSize = new SizeDefinition2D(markerSize.getWidth(), markerSize.getHeight(), markerSize.getUnit());
    if (vector != null)
      model.vector = vector.clone();
    return model;
  }

  public String getTypeName()
  {
    return "MARKER";
  }

  /**
   * Saves this style as an SVG snippet: the group's style carries the
   * colors, the size, the label font and offsets; the child element carries
   * the shape, the image or the glyph.
   */
  public String toXMLString()
  {
    StringBuffer style = new StringBuffer();
    if (vectorFillColor != null)
    {
      append(style, "fill:" + StyleUtils.getHexidecimalString(vectorFillColor));
      // Opacity is written only for a translucent colour, as the raw alpha value; a colour with
      // alpha 128 writes "fill-opacity:128".
      if (vectorFillColor.getAlpha() < 255)
        append(style, "fill-opacity:" + vectorFillColor.getAlpha());
    }
    if (vectorStrokeColor != null)
    {
      append(style, "stroke:" + StyleUtils.getHexidecimalString(vectorStrokeColor));
      if (vectorStrokeColor.getAlpha() < 255)
        append(style, "stroke-opacity:" + vectorStrokeColor.getAlpha());
      // The stroke width is written only together with a stroke colour.
      append(style, "stroke-width:" + vectorStrokeWidth);
    }
    // A null or pixel unit gives no suffix, so the default marker writes "width:16.0;height:16.0",
    // while a unit of "m" writes "width:16.0m".
    String sizeUnit = unitSuffix(markerSize.getUnit());
    append(style, "width:" + markerSize.getWidth() + sizeUnit);
    append(style, "height:" + markerSize.getHeight() + sizeUnit);
    if (labelFont != null)
    {
      append(style, "font-family:" + XMLUtil.replaceXMLEntities(labelFont.getFamily()));
      // The font size and style entries appear only when a label font is set; the label colour
      // below is written on its own.
      append(style, "font-size:" + labelFontSizeValue + unitSuffix(labelFontSizeUnit));
      if (labelFont.isItalic())
        append(style, "font-style:italic");
      if (labelFont.isBold())
        append(style, "font-weight:bold");
    }
    if (labelFontColor != null)
      append(style, "font-fill:" + StyleUtils.getHexidecimalString(labelFontColor));
    String offsetUnit = unitSuffix(labelOffsetUnit);
    // Zero offsets are left out, and both offsets share one unit.
    if (labelOffsetSizeX != 0.0)
      append(style, "text-offset-x:" + labelOffsetSizeX + offsetUnit);
    if (labelOffsetSizeY != 0.0)
      append(style, "text-offset-y:" + labelOffsetSizeY + offsetUnit);

    String retstr = "<?xml version=\"1.0\" standalone=\"yes\"?>\n";
    retstr += "<svg width=\"1in\" height=\"1in\">\n";
    retstr += "  <desc></desc>\n";
    retstr += "  <g class=\"marker\" style=\"" + style + "\">\n";
    if (anchorX >= 0 || anchorY >= 0)
    {
      // Only the coordinates that are set become attributes; anchorX 4 with anchorY -1 gives
      // <anchor x="4"/>.
      retstr += "    <anchor" + (anchorX >= 0 ? " x=\"" + anchorX + "\"" : "")
                + (anchorY >= 0 ? " y=\"" + anchorY + "\"" : "") + "/>\n";
    }
    switch (markerType)
    {
      case 1:
        retstr += "    <polygon points=\"" + points() + "\" />\n";
        break;
      case 2:
        retstr += "    <polyline points=\"" + points() + "\" />\n";
        break;
      case 3:
        // The radius is half the marker width and the height is not used; a 16 pixel wide marker
        // gives r="8.0".
        retstr += "    <circle r=\"" + (markerSize.getWidth() / 2.0) + "\" />\n";
        break;
      case 4:
        retstr += "    <rect points=\"" + points() + "\" />\n";
        break;
      case 5:
        retstr += "    <image x=\"0\" y=\"0\" width=\"9999\" height=\"9999\"";
        if (urlMarkerImageFormat != null)
          retstr += " markerType=\"" + XMLUtil.replaceXMLEntities(urlMarkerImageFormat) + "\"";
        // A URL wins over the stored image; without one the element names the image type from
        // markerImageType and a placeholder href, plus the URL column when one is set.
        if (url != null)
          retstr += " href=\"" + XMLUtil.replaceXMLEntities(url) + "\"";
        else
        {
          retstr += " type=\"" + imageTypeName() + "\" href=\"dummy.gif\"";
          if (urlColumn != null)
            retstr += " hrefColumn=\"" + XMLUtil.replaceXMLEntities(urlColumn) + "\"";
        }
        retstr += "/>\n";
        break;
      case 6:
        retstr += "    <ttfSymbol fontName=\"" + XMLUtil.replaceXMLEntities(getTruetypeFontName())
                  + "\" charCode=\"" + glyphCharCode + "\" />\n";
        break;
      default:
        break;
    }
    retstr += "  </g>\n</svg>";
    return retstr;
  }

  private static void append(StringBuffer style, String entry)
  {
    // The separator goes only between entries, so the string never starts with ';'.
    if (style.length() > 0)
      style.append(';');
    style.append(entry);
  }

  private static String unitSuffix(String unit)
  {
    // Matches "px" in any case, as SizeDefinition.isPixel does, so both forms produce no suffix.
    return (unit == null || unit.equalsIgnoreCase("px")) ? "" : unit;
  }

  private String points()
  {
    StringBuffer sb = new StringBuffer();
    if (vector != null)
      for (int i = 0; i < vector.length; i++)
      {
        // Even positions after the first start a new point with a space and odd ones join y to x
        // with a comma; {0, 0, 10, 5} gives "0.0,0.0 10.0,5.0".
        if (i > 0)
          sb.append(i % 2 == 0 ? " " : ",");
        sb.append(vector[i]);
      }
    return sb.toString();
  }

  private String imageTypeName()
  {
    // Any value other than 0 or 1 maps to "png".
    return markerImageType == 0 ? "gif" : (markerImageType == 1 ? "jpeg" : "png");
  }

  public int getMarkerType()
  {
    return markerType;
  }

  public void setMarkerType(int markerType)
  {
    this.markerType = markerType;
  }

  public double[] getVector()
  {
    return vector;
  }

  public void setVector(double[] vector)
  {
    this.vector = vector;
  }

  public Color getVectorFillColor()
  {
    return vectorFillColor;
  }

  public void setVectorFillColor(Color vectorFillColor)
  {
    this.vectorFillColor = vectorFillColor;
  }

  public Color getVectorStrokeColor()
  {
    return vectorStrokeColor;
  }

  public void setVectorStrokeColor(Color vectorStrokeColor)
  {
    this.vectorStrokeColor = vectorStrokeColor;
  }

  public float getVectorStrokeWidth()
  {
    return vectorStrokeWidth;
  }

  public void setVectorStrokeWidth(float vectorStrokeWidth)
  {
    this.vectorStrokeWidth = vectorStrokeWidth;
  }

  public SizeDefinition2D getMarkerSize()
  {
    return markerSize;
  }

  /**
   * Sets the marker size. A size in pixels is also the size the marker is
   * drawn at (the forced width and height).
   */
  public void setMarkerSize(SizeDefinition2D size)
  {
    // A null size is ignored and the current size and forced sizes stay as they are.
    if (size == null)
      return;
    this.markerSize = size;
    if (size.isPixelUnit())
    {
      // The cast truncates toward zero: a 10.7 by 8.2 pixel size forces 10 by 8; a size in a
      // ground unit sets both forced sizes back to 0.
      this.forcedWidth = (int) size.getWidth();
      this.forcedHeight = (int) size.getHeight();
    }
    else
    {
      this.forcedWidth = 0;
      this.forcedHeight = 0;
    }
  }

  public double getMarkerWidth()
  {
    return markerSize.getWidth();
  }

  public void setMarkerWidth(double width)
  {
    // Changes the size object in place; the forced width keeps whatever setMarkerSize or
    // setForcedWidth last set.
    markerSize.setWidth(width);
  }

  public double getMarkerHeight()
  {
    return markerSize.getHeight();
  }

  public void setMarkerHeight(double height)
  {
    markerSize.setHeight(height);
  }

  public String getMarkerSizeUnit()
  {
    return markerSize.getUnit();
  }

  public void setMarkerSizeUnit(String unit)
  {
    markerSize.setUnit(unit);
  }

  /** the width in pixels the marker is drawn at; 0 for its natural size */
  public int getForcedWidth()
  {
    return forcedWidth;
  }

  public void setForcedWidth(int forcedWidth)
  {
    this.forcedWidth = forcedWidth;
  }

  public int getForcedHeight()
  {
    return forcedHeight;
  }

  public void setForcedHeight(int forcedHeight)
  {
    this.forcedHeight = forcedHeight;
  }

  public void setAnchorX(int anchorX)
  {
    this.anchorX = anchorX;
  }

  public void setAnchorY(int anchorY)
  {
    this.anchorY = anchorY;
  }

  /** the rotation of the marker in radians, clockwise on the screen */
  public double getRotation()
  {
    return rotation;
  }

  public void setRotation(double rotation)
  {
    this.rotation = rotation;
  }

  /**
   * Orients the marker. A flat marker turns only in the map plane, by the
   * azimuth (radians, clockwise from north); inclination and roll do not
   * change it. Returns the new rotation.
   */
  public double setOrientation(double azimuth, double inclination, double roll)
  {
    // Only the azimuth is stored; inclination and roll are accepted and not used.
    this.rotation = azimuth;
    return rotation;
  }

  public void resetOrientation()
  {
    this.rotation = 0.0;
  }

  public byte[] getMarkerImageBinary()
  {
    return markerImageBinary;
  }

  public void setMarkerImageBinary(byte[] markerImageBinary)
  {
    this.markerImageBinary = markerImageBinary;
  }

  public int getMarkerImageType()
  {
    return markerImageType;
  }

  public void setMarkerImageType(int markerImageType)
  {
    this.markerImageType = markerImageType;
  }

  public String getUrl()
  {
    return url;
  }

  public void setUrl(String url)
  {
    this.url = url;
  }

  public String getUrlColumn()
  {
    return urlColumn;
  }

  public void setUrlColumn(String urlColumn)
  {
    this.urlColumn = urlColumn;
  }

  public String getUrlMarkerImageFormat()
  {
    return urlMarkerImageFormat;
  }

  public void setUrlMarkerImageFormat(String urlMarkerImageFormat)
  {
    this.urlMarkerImageFormat = urlMarkerImageFormat;
  }

  public TruetypeFont getTruetypeFont()
  {
    return truetypeFont;
  }

  /** sets the font of the glyph, keeping the font's name */
  public void setTruetypeFont(Font font)
  {
    // The name is set only when the wrapper is first created; later calls replace the font and
    // keep the name already stored.
    if (truetypeFont == null)
    {
      truetypeFont = new TruetypeFont();
      if (font != null)
        truetypeFont.setName(font.getName());
    }
    truetypeFont.setFont(font);
  }

  public String getTruetypeFontName()
  {
    return truetypeFont == null ? null : truetypeFont.getName();
  }

  /** names the TrueType font of the glyph; the font itself is resolved later */
  public void setTruetypeFontName(String name)
  {
    // A new wrapper, without a font, is made when none exists, when the name is null or when it
    // differs; the same name keeps the existing wrapper and its font.
    if (truetypeFont == null || name == null || !name.equals(truetypeFont.getName()))
    {
      truetypeFont = new TruetypeFont();
      truetypeFont.setName(name);
    }
  }

  public int getGlyphCharCode()
  {
    return glyphCharCode;
  }

  public void setGlyphCharCode(int glyphCharCode)
  {
    this.glyphCharCode = glyphCharCode;
  }

  public Font getLabelFont()
  {
    return labelFont;
  }

  public void setLabelFont(Font labelFont)
  {
    this.labelFont = labelFont;
  }

  public Color getLabelFontColor()
  {
    return labelFontColor;
  }

  public void setLabelFontColor(Color labelFontColor)
  {
    this.labelFontColor = labelFontColor;
  }

  public float getLabelFontSizeValue()
  {
    return labelFontSizeValue;
  }

  public void setLabelFontSizeValue(float labelFontSizeValue)
  {
    this.labelFontSizeValue = labelFontSizeValue;
  }

  public String getLabelFontSizeUnit()
  {
    return labelFontSizeUnit;
  }

  public void setLabelFontSizeUnit(String labelFontSizeUnit)
  {
    this.labelFontSizeUnit = labelFontSizeUnit;
  }

  public double getLabelOffsetSizeX()
  {
    return labelOffsetSizeX;
  }

  public void setLabelOffsetSizeX(double labelOffsetSizeX)
  {
    this.labelOffsetSizeX = labelOffsetSizeX;
  }

  public double getLabelOffsetSizeY()
  {
    return labelOffsetSizeY;
  }

  public void setLabelOffsetSizeY(double labelOffsetSizeY)
  {
    this.labelOffsetSizeY = labelOffsetSizeY;
  }

  public String getLabelOffsetUnit()
  {
    return labelOffsetUnit;
  }

  public void setLabelOffsetUnit(String labelOffsetUnit)
  {
    this.labelOffsetUnit = labelOffsetUnit;
  }

  /** the label offsets with their unit */
  public SizeDefinition2D getLabelOffsetSize()
  {
    // Builds a new object on each call, so changing it does not change this style.
    return new SizeDefinition2D(labelOffsetSizeX, labelOffsetSizeY, labelOffsetUnit);
  }

  /** the horizontal label offset in pixels */
  public int getLabelOffsetX()
  {
    // The cast drops the fraction and ignores the unit; an offset of 3.9 in any unit gives 3.
    return (int) labelOffsetSizeX;
  }

  /** the vertical label offset in pixels */
  public int getLabelOffsetY()
  {
    return (int) labelOffsetSizeY;
  }
}

/*
 * Holds the settings of a line style and writes them out as a small SVG-like XML document. The
 * settings cover an overall stroke, optional wing (parallel) lines, a center line, hash marks, a
 * single marker and a repeating marker pattern. Plain setters and getters fill the fields, but the
 * SizeDefinition and SizeDefinition2D setters replace the field with a fresh instance and copy
 * value and unit into it, so the model never keeps the caller's size object. toXMLString reads the
 * fields in a fixed order: first the g element's style attribute, then one line element per
 * enabled layer, then the marker pattern. clone relies on those same size setters to give the copy
 * its own size objects.
 */
package oracle.mapviewer.share.style;

import java.awt.BasicStroke;
import java.awt.Color;

import oracle.mapviewer.share.SizeDefinition;
import oracle.mapviewer.share.SizeDefinition2D;
import oracle.mapviewer.share.XMLUtil;

public class LineStyleModel
  extends AbstractStyleModel
{
  /**
   * Fixed serialization version; changing it makes previously serialized instances of this class
   * unreadable.
   */
  static final long serialVersionUID = 5937298410199783196L;

  // overall style definition
  Color           fillColor = null;
  /**
   * Default stroke width is 1 with no unit; toXMLString writes a null or "px" unit (any letter
   * case) with no suffix.
   */
  SizeDefinition  lineWidth = new SizeDefinition(1.0, null);
  /**
   * Round cap and round join are the defaults, and toXMLString writes stroke-linecap or
   * stroke-linejoin only when a value differs from them.
   */
  int             cap = BasicStroke.CAP_ROUND;
  int             join = BasicStroke.JOIN_ROUND;

  // wing lines
  float[]         wingDashPattern = null;
  /**
   * Unit written once after the whole wing dash list; null or "px" adds nothing.
   */
  String          wingDashPatternUnit = null;
  /**
   * A width of 0 leaves the wing width unset, and toXMLString then writes a stroke width of 1 for
   * the wing lines.
   */
  SizeDefinition  wingWidth = new SizeDefinition(0.0, null);
  float           wingPhase = 0.0f;
  /**
   * Wing lines are emitted only while this color is non-null.
   */
  Color           wingColor = null;

  // center line
  Color           centerLineColor = null;
  float[]         centerLineDashPattern = null;
  String          centerLineDashPatternUnit = null;
  float           centerLinePhase = 0.0f;
  /**
   * Center line width defaults to 1, and toXMLString also writes 1 when it is zero or negative.
   */
  SizeDefinition  centerLineWidth = new SizeDefinition(1.0, null);

  // hash mark
  boolean         hashMarkEnabled = false;
  /**
   * With the default gap of 8.5 and length of 3.0, toXMLString writes dash="8.5,3.0" for the hash
   * marks.
   */
  Color           hashMarkColor = Color.black;
  float           hashMarkGap = 8.5f;
  float           hashMarkLength = 3.0f;
  float           hashMarkWidth = 1.0f;
  String          hashMarkUnit = null;

  // marker
  double              markerPosition = 0.75;
  /**
   * While this is null, toXMLString writes no marker-name, marker-position or marker-size
   * declarations.
   */
  String              markerStyleName = null;
  /**
   * Width and height both start at -1, and because they are equal toXMLString takes the single
   * marker-size branch.
   */
  SizeDefinition2D    markerSize = new SizeDefinition2D(-1.0, -1.0, null);

  /**
   * Recognised values of multipleMarkerPosition; every place that tests them ignores letter case.
   */
  public static String MULTIMARKER_NONE       = "NONE";
  public static String MULTIMARKER_ALONG_PATH = "ALONG_PATH";
  public static String MULTIMARKER_END_POINTS = "END_POINTS";
  public static String MULTIMARKER_ALL_POINTS = "ALL_POINTS";

  /**
   * The setters below keep this at one of the four constants, in some letter case; NONE means
   * multiple markers are off.
   */
  String              multipleMarkerPosition = MULTIMARKER_NONE;
  /**
   * When true, toXMLString adds cased="true" to the g element.
   */
  boolean             cased = false;

  // multiple markers
  String[]            mpMarkerStyles = null;
  /**
   * Starting offset 0 and interval 5 are the values written to the marker pattern when nothing
   * else is set.
   */
  SizeDefinition      mpStartingOffset = new SizeDefinition(0.0, null);
  SizeDefinition      mpInterval = new SizeDefinition(5.0, null);
  /**
   * Both -1 by default, so the marker pattern carries no width or height attributes until positive
   * values are set.
   */
  SizeDefinition2D    mpMarkerSize = new SizeDefinition2D(-1.0, -1.0, null);

  public LineStyleModel()
  {
    super();
    type = 3;
  }

  /**
   * Clone the current object, copying the dash patterns and size definitions.
   *
   * @return a duplication of the current object
   */
  public Object clone()
  {
    // The dash arrays and size objects are replaced next, so that edits to the copy's patterns and
    // sizes leave this model untouched.
    LineStyleModel model = (LineStyleModel)super.clone();

    if(this.centerLineDashPattern != null)
      model.centerLineDashPattern = this.centerLineDashPattern.clone();
    if(this.wingDashPattern != null)
      model.wingDashPattern = this.wingDashPattern.clone();

    // Each size setter builds a fresh instance and copies value and unit into it, so the clone
    // gets its own size objects instead of sharing this model's.
    model.setLineWidth(lineWidth);
    model.setCenterLineWidth(centerLineWidth);
    model.setWingWidth(wingWidth);
    model.setMarkerSize(markerSize);
    model.setMpStartingOffsetSize(mpStartingOffset);
    model.setMpIntervalSize(mpInterval);
    model.setMpMarkerSize(mpMarkerSize);
    return model;
  }

  public String getTypeName()
  {
    return "LINE";
  }

  public String toXMLString()
  {
    String casedStr = (cased)? " cased=\"true\" " : "";

    // The header, the g element and the start of its style attribute are fixed text; the blocks
    // below append declarations until the quote and bracket that close the g start tag.
    String category = "<?xml version=\"1.0\" standalone=\"yes\"?>\n" +
            "<svg width=\"1in\" height=\"1in\">\n" +
            "<desc></desc>\n" +
            "<g class=\"line\" " + casedStr + "style=\"";

    // general style
    if (this.fillColor != null)
    {
      category += "fill:" +
        StyleUtils.getHexidecimalString(this.fillColor);
      // Opacity is written only for alpha 1 through 254, so neither fully opaque 255 nor 0 adds
      // anything; alpha 128 appends ;fill-opacity:128.
      if (fillColor.getAlpha() > 0 && fillColor.getAlpha() <= 254)
      {
        category += ";fill-opacity:" + fillColor.getAlpha();
      }
    }
    // A zero or negative overall width writes no stroke-width declaration at all.
    if (lineWidth.getValue() > 0.0)
    {
      String unit = (lineWidth.getUnit() == null ||
          lineWidth.getUnit().equalsIgnoreCase("px"))? "" : lineWidth.getUnit();

      // Every size in this method follows the same format-then-trim sequence; only the pixel case
      // changes the cleanDecimalZeros argument to 0 or truncates to int.
      String decValueStr = StyleUtils.getUSLocaleFormat(lineWidth.getValue());
      String valueStr = StyleUtils.cleanDecimalZeros(decValueStr, 1);
      if (lineWidth.isPixelUnit())
        valueStr = StyleUtils.cleanDecimalZeros(decValueStr, 0);
      // The semicolon is needed only when a fill declaration came first; with no fill color, the
      // stroke width opens the attribute.
      if (this.fillColor != null)
      {
        category += ";stroke-width:" + valueStr + unit;
      }
      else
      {
        category += "stroke-width:" + valueStr + unit;
      }
    }

    // A cap value other than round, square or butt writes nothing and so falls back to the
    // reader's default; for example, CAP_BUTT gives ;stroke-linecap:BUTT.
    if (this.cap != BasicStroke.CAP_ROUND)
    {
      if(this.cap == BasicStroke.CAP_SQUARE)
        category += ";stroke-linecap:SQUARE";
      else if(this.cap == BasicStroke.CAP_BUTT)
        category += ";stroke-linecap:BUTT";
    }
    if (this.join != BasicStroke.JOIN_ROUND)
    {
      if(this.join == BasicStroke.JOIN_BEVEL)
        category += ";stroke-linejoin:BEVEL";
      else if (this.join == BasicStroke.JOIN_MITER)
        category += ";stroke-linejoin:MITER";
    }

    // marker style
    if (this.markerStyleName != null)
    {
      String pattern = "";
      String posStr;
      // END_POINTS and ALL_POINTS write the lowercase mode name instead of a number, for example
      // marker-position:all_points. The other modes write markerPosition, which is 0.75 by
      // default, and ALONG_PATH also sets pattern.
      if(multipleMarkerPosition.equalsIgnoreCase(MULTIMARKER_END_POINTS) ||
            multipleMarkerPosition.equalsIgnoreCase(MULTIMARKER_ALL_POINTS))
      {
        pattern = "";
        posStr = multipleMarkerPosition.toLowerCase();
      }
      else {
        if (multipleMarkerPosition.equalsIgnoreCase(MULTIMARKER_ALONG_PATH))
          pattern = ";multiple-marker:true";
        posStr = this.markerPosition + "";
      }

      double width = markerSize.getWidth();
      double height = markerSize.getHeight();
      // One unit serves both dimensions, and it is dropped when null or "px".
      String widthUnit = (markerSize.getUnit() == null ||
          markerSize.getUnit().equalsIgnoreCase("px"))? "" : markerSize.getUnit();
      // Equal sizes collapse into one marker-size: 10 by 10 pixels gives marker-size:10, while 10
      // by 6 gives marker-width:10;marker-height:6. Pixel sizes are truncated, so 12.7 becomes 12.
      if (width == height)
      {
        String decValueStr = StyleUtils.getUSLocaleFormat(width);
        String valueStr = StyleUtils.cleanDecimalZeros(decValueStr, 1);
        if (markerSize.isPixelUnit())
          valueStr = String.valueOf((int)width);

        category += ";marker-name:" + XMLUtil.replaceXMLEntities(this.markerStyleName) +
            ";marker-position:" + posStr +
            ";marker-size:" + valueStr + widthUnit;
      }
      else {
        String decValueStr = StyleUtils.getUSLocaleFormat(width);
        String valueStr = StyleUtils.cleanDecimalZeros(decValueStr, 1);
        if (markerSize.isPixelUnit())
          valueStr = String.valueOf((int)width);
        String decValueStr2 = StyleUtils.getUSLocaleFormat(height);
        String valueStr2 = StyleUtils.cleanDecimalZeros(decValueStr2, 1);
        if (markerSize.isPixelUnit())
          valueStr2 = String.valueOf((int)height);
        category += ";marker-name:" + XMLUtil.replaceXMLEntities(this.markerStyleName) +
            ";marker-position:" + posStr +
            ";marker-width:" + valueStr + widthUnit +
            ";marker-height:" + valueStr2 + widthUnit;

      }
      // Appended after the size declarations, so ;multiple-marker:true is always the last
      // declaration when ALONG_PATH is set.
      category += pattern;
    }
    // Closes the style attribute and the g start tag; the child elements follow.
    category += "\">\n";

    // wing line style
    int line_children = 0;
    // Each enabled layer below increments line_children, and a count of zero at the end adds a
    // bare base line.
    if(this.wingColor != null)
    {
      line_children++;
      category += "<line class=\"parallel\" style=\"";
      category += "fill:" + StyleUtils.getHexidecimalString(wingColor);
      // Unlike the overall fill, any alpha below 255 is written here, including 0.
      if(wingColor.getAlpha() < 255)
      {
        category += ";fill-opacity:" + wingColor.getAlpha();
      }

      String unit = (wingWidth.getUnit() == null ||
          wingWidth.getUnit().equalsIgnoreCase("px"))? "" : wingWidth.getUnit();
      String decValueStr = StyleUtils.getUSLocaleFormat(wingWidth.getValue());
      String valueStr = StyleUtils.cleanDecimalZeros(decValueStr, 1);
      if (wingWidth.isPixelUnit())
        valueStr = StyleUtils.cleanDecimalZeros(decValueStr, 0);
      // A zero or negative wing width, such as the default 0, is written as stroke-width:1 with
      // the configured unit, so the wing element always carries a width.
      if (wingWidth.getValue() > 0)
        category += ";stroke-width:" + valueStr + unit + "\"";
      else
        category += ";stroke-width:" + 1 + unit + "\"";
      // The style attribute is already closed, so the dash list goes into its own dash attribute,
      // and an empty array counts as no pattern; for example, {4, 2} in "mm" gives
      // dash="4.0,2.0mm".
      if (this.wingDashPattern != null && this.wingDashPattern.length > 0)
      {
        String dashUnit = (this.wingDashPatternUnit == null ||
            this.wingDashPatternUnit.equalsIgnoreCase("px"))? "" : this.wingDashPatternUnit;
        category += " dash=\"" + arrayToString(this.wingDashPattern) +
           dashUnit + "\"";
      }
      category += " />\n";
    }

    // center line style
    if(this.centerLineColor != null)
    {
      // The center line is written as class "base" and follows the same opacity, width and dash
      // rules as the wing lines.
      line_children++;
      category += "<line class=\"base\" style=\"";
      category += "fill:" + StyleUtils.getHexidecimalString(centerLineColor);
      if (centerLineColor.getAlpha() < 255)
      {
        category += ";fill-opacity:" + centerLineColor.getAlpha();
      }

      String unit = (centerLineWidth.getUnit() == null ||
          centerLineWidth.getUnit().equalsIgnoreCase("px"))? "" : centerLineWidth.getUnit();
      String decValueStr = StyleUtils.getUSLocaleFormat(centerLineWidth.getValue());
      String valueStr = StyleUtils.cleanDecimalZeros(decValueStr, 1);
      if (centerLineWidth.isPixelUnit())
        valueStr = StyleUtils.cleanDecimalZeros(decValueStr, 0);
      // As with the wing, a width of zero or less is written as 1 with the center line's unit.
      if (centerLineWidth.getValue() > 0)
        category += ";stroke-width:" + valueStr + unit + "\"";
      else
        category += ";stroke-width:" + 1 + unit + "\"";

      if (this.centerLineDashPattern != null && this.centerLineDashPattern.length > 0)
      {
        String dashUnit = (this.centerLineDashPatternUnit == null ||
            this.centerLineDashPatternUnit.equalsIgnoreCase("px"))? "" : this.centerLineDashPatternUnit;
        category += " dash=\"" + arrayToString(this.centerLineDashPattern) +
           dashUnit + "\"";
      }
      category += " />\n";
    }

    // hash mark style
    if(this.hashMarkEnabled)
    {
      line_children++;
      category += "<line class=\"hashmark\" style=\"";
      // A null hash mark color is written as fill:black rather than skipping the fill.
      if (this.hashMarkColor != null)
      {
        category += "fill:" + StyleUtils.getHexidecimalString(hashMarkColor);
        if (hashMarkColor.getAlpha() < 255)
        {
          category += ";fill-opacity:" + hashMarkColor.getAlpha();
        }
      }
      else
        category += "fill:" + "black";

      String unit = (hashMarkUnit == null ||
          hashMarkUnit.equalsIgnoreCase("px"))? "" : hashMarkUnit;
      // Closes the style attribute before the dash, which holds gap then length with the unit only
      // after the last number; with unit "mm" the defaults give dash="8.5,3.0mm".
      category += "\" ";
      category += " dash=\"" + this.hashMarkGap + "," + hashMarkLength + unit + "\"";
      category += " />\n";
    }
    if(line_children == 0)
    {
      // draw base line anyway when no wing line, center line or hash mark is defined.
      category += "<line class=\"base\" />";
    }

    // multiple markers
    if(mpMarkerStyles != null)
    {
      category += "<marker-pattern ";

      String unit = "";
      // The width and height attributes are each written only when positive, so the default -1
      // size omits both.
      if(mpMarkerSize.getWidth() > 0)
      {
        unit = (mpMarkerSize.getUnit() == null ||
            mpMarkerSize.getUnit().equalsIgnoreCase("px"))? "" : mpMarkerSize.getUnit();
        String decValueStr = StyleUtils.getUSLocaleFormat(mpMarkerSize.getWidth());
        String valueStr = StyleUtils.cleanDecimalZeros(decValueStr, 1);
        if (mpMarkerSize.isPixelUnit())
          valueStr = String.valueOf((int)mpMarkerSize.getWidth());
        category += "width=\"" + valueStr + unit + "\" ";
      }
      if(mpMarkerSize.getHeight() > 0)
      {
        unit = (mpMarkerSize.getUnit() == null ||
            mpMarkerSize.getUnit().equalsIgnoreCase("px"))? "" : mpMarkerSize.getUnit();
        String decValueStr = StyleUtils.getUSLocaleFormat(mpMarkerSize.getHeight());
        String valueStr = StyleUtils.cleanDecimalZeros(decValueStr, 1);
        if (mpMarkerSize.isPixelUnit())
          valueStr = String.valueOf((int)mpMarkerSize.getHeight());
        category += "height=\"" + valueStr + unit + "\" ";
      }

      // Offset and interval are always written; with the defaults they read offset="0" and
      // interval="5", formatted as pixels only if isPixelUnit says so.
      unit = (mpStartingOffset.getUnit() == null ||
          mpStartingOffset.getUnit().equalsIgnoreCase("px"))? "" : mpStartingOffset.getUnit();
      String decValueStr = StyleUtils.getUSLocaleFormat(mpStartingOffset.getValue());
      String valueStr = StyleUtils.cleanDecimalZeros(decValueStr, 1);
      if (mpStartingOffset.isPixelUnit())
        valueStr = String.valueOf((int)mpStartingOffset.getValue());
      category += "offset=\"" + valueStr + unit + "\" ";

      unit = (mpInterval.getUnit() == null ||
          mpInterval.getUnit().equalsIgnoreCase("px"))? "" : mpInterval.getUnit();
      decValueStr = StyleUtils.getUSLocaleFormat(mpInterval.getValue());
      valueStr = StyleUtils.cleanDecimalZeros(decValueStr, 1);
      if (mpInterval.isPixelUnit())
        valueStr = String.valueOf((int)mpInterval.getValue());
      category += "interval=\"" + valueStr + unit + "\">\n";
      // Each style name becomes its own upper-cased marker element in array order; a null entry
      // throws NullPointerException from toUpperCase.
      for(int i=0; i<mpMarkerStyles.length; i++)
      {
        category += "  <marker>" + mpMarkerStyles[i].toUpperCase() + "</marker>\n";
      }
      category += "</marker-pattern>\n";
    }
    category += "</g>\n</svg>\n";
    return category;
  }

  /**
   * Joins the values with commas using the default float text form, so {5f, 2.5f} gives "5.0,2.5";
   * null or empty input gives the empty string.
   */
  private String arrayToString(float[] a)
  {
    if(a == null || a.length == 0)
      return "";
    String s = "" + a[0];
    for(int i=1; i<a.length; i++)
    {
      s += "," + a[i];
    }
    return s;
  }

  //***************************************************************************
  //**** Methods for Retrieve & Assign Line Style Parameters
  //***************************************************************************
  public void setOverallStyle(Color fillColor, float lineWidth, int cap, int join)
  {
    // Only the width value changes here; the existing width unit is kept.
    this.fillColor = fillColor;
    this.lineWidth.setValue(lineWidth);
    this.cap = cap;
    this.join = join;
  }

  public void setFillColor(Color color)
  {
    this.fillColor = color;
  }

  public Color getFillColor()
  {
    return this.fillColor;
  }

  /**
   * Always starts from a new default of 1 with no unit, so passing null resets the width, and the
   * caller's object is never stored.
   */
  public void setLineWidth(SizeDefinition width)
  {
    this.lineWidth = new SizeDefinition(1.0, null);
    if(width == null)
      return;
    this.lineWidth.setValue(width.getValue());
    this.lineWidth.setUnit(width.getUnit());
  }

  public void setLineWidth(float width)
  {
    // Changes only the value and keeps the current unit.
    this.lineWidth.setValue(width);
  }

  public float getLineWidth()
  {
    return (float)this.lineWidth.getValue();
  }

  public void setLineWidthUnit(String unit)
  {
    this.lineWidth.setUnit(unit);
  }

  public String getLineWidthUnit()
  {
    return this.lineWidth.getUnit();
  }

  /**
   * Returns the live field, so changing the returned object changes this model's width directly.
   */
  public SizeDefinition getLineWidthSize()
  {
    return this.lineWidth;
  }

  /**
   * Set line style cap (BasicStroke.CAP_ROUND/SQUARE/BUTT)
   * @param cap cap type
   */
  public void setCap(int cap)
  {
    this.cap = cap;
  }

  /**
   * Get line style cap (BasicStroke.CAP_ROUND/SQUARE/BUTT)
   * @return cap type
   */
  public int getCap()
  {
    return this.cap;
  }

  /**
   * Set line style join (BasicStroke.JOIN_ROUND/BEVEL/MITER)
   * @param join join type
   */
  public void setJoin(int join)
  {
    this.join = join;
  }

  /**
   * Get line style join (BasicStroke.JOIN_ROUND/BEVEL/MITER)
   * @return join type
   */
  public int getJoin()
  {
    return this.join;
  }

  /**
   * Set wing line color, width, dash pattern, and phase
   * @param color wing line color
   * @param width wing line width
   * @param dashPattern wing line dash pattern
   * @param phase wing line phase
   */
  public void setWingLineStyle(Color color, float width,
                               float[] dashPattern, float phase)
  {
    this.wingColor = color;
    this.wingWidth.setValue(width);
    // Stores the caller's array itself rather than a copy, so later changes to that array show up
    // in toXMLString; only clone copies it.
    this.wingDashPattern = dashPattern;
    this.wingPhase = phase;
  }

  /**
   * Set wing line dash pattern array.
   *
   * @param pattern dash pattern array
   */
  public void setWingDashPattern(float[] pattern)
  {
    this.wingDashPattern = pattern;
  }

  /**
   * Get wing line dash pattern array.
   *
   * @return dash pattern array
   */
  public float[] getWingDashPattern()
  {
    return this.wingDashPattern;
  }

  /**
   * Get wing dash pattern unit
   * @return unit string
   */
  public String getWingDashPatternUnit()
  {
    return wingDashPatternUnit;
  }

  /**
   * Set wing dash pattern unit
   * @param wingDashPatternUnit unit string
   */
  public void setWingDashPatternUnit(String wingDashPatternUnit)
  {
    this.wingDashPatternUnit = wingDashPatternUnit;
  }

  /**
   * Set wing line width
   * @param width wing line width; null resets it to the default
   */
   public void setWingWidth(SizeDefinition width)
   {
     // Resets to a width of 0 with no unit, which toXMLString writes as 1, before copying value
     // and unit from a non-null argument.
     this.wingWidth = new SizeDefinition(0.0, null);
     if(width == null)
       return;

     this.wingWidth.setValue(width.getValue());
     this.wingWidth.setUnit(width.getUnit());
   }

  /**
   * Set wing line width
   * @param width wing line width
   */
  public void setWingWidth(float width)
  {
    this.wingWidth.setValue(width);
  }

  /**
   * Get wing line width
   * @return wing line width
   */
  public float getWingWidth()
  {
    return (float)this.wingWidth.getValue();
  }

  public String getWingWidthUnit()
  {
    return wingWidth.getUnit();
  }

  public void setWingWidthUnit(String unit)
  {
    this.wingWidth.setUnit(unit);
  }

  /**
   * Returns the live field rather than a copy.
   */
  public SizeDefinition getWingWidthSize()
  {
    return wingWidth;
  }

  /**
   * Set wing line dash phase.
   *
   * @param phase dash phase
   */
  public void setWingPhase(float phase)
  {
    this.wingPhase = phase;
  }

  /**
   * Get wing line dash phase.
   *
   * @return dash phase
   */
  public float getWingPhase()
  {
    return this.wingPhase;
  }

  /*
   * Wing line color property methods
   */
  public void setWingColor(Color color)
  {
    this.wingColor = color;
  }

  public Color getWingColor()
  {
    return this.wingColor;
  }

  /**
   * Set center line color, width, dash pattern, and phase
   * @param color center line color
   * @param width center line width
   * @param dashPattern center line dash pattern
   * @param phase center line phase
   */
  public void setCenterLineStyle(Color color, float width,
                               float[] dashPattern, float phase)
  {
    this.centerLineColor = color;
    this.centerLineWidth.setValue(width);
    this.centerLineDashPattern = dashPattern;
    this.centerLinePhase = phase;
  }

  public void setCenterLineColor(Color color)
  {
    // A null center color removes the base line element from toXMLString output.
    this.centerLineColor = color;
  }
  public Color getCenterLineColor()
  {
    return this.centerLineColor;
  }
  public void setCenterLineDashPattern(float[] dashPattern)
  {
    this.centerLineDashPattern = dashPattern;
  }
  public float[] getCenterLineDashPattern()
  {
    return this.centerLineDashPattern;
  }

  public String getCenterLineDashPatternUnit()
  {
    return centerLineDashPatternUnit;
  }

  public void setCenterLineDashPatternUnit(String centerLineDashPatternUnit)
  {
    this.centerLineDashPatternUnit = centerLineDashPatternUnit;
  }

  public void setCenterLinePhase(float phase)
  {
    this.centerLinePhase = phase;
  }
  public float getCenterLinePhase()
  {
    return this.centerLinePhase;
  }
  public void setCenterLineWidth(SizeDefinition width)
  {
    // Resets to the default width of 1 with no unit, so null restores the default and the argument
    // is never stored.
    this.centerLineWidth = new SizeDefinition(1.0, null);
    if(width == null)
      return;
    this.centerLineWidth.setValue(width.getValue());
    this.centerLineWidth.setUnit(width.getUnit());
  }

  public void setCenterLineWidth(float width)
  {
    this.centerLineWidth.setValue(width);
  }

  public float getCenterLineWidth()
  {
    return (float)this.centerLineWidth.getValue();
  }

  public String getCenterLineWidthUnit()
  {
    return centerLineWidth.getUnit();
  }

  public void setCenterLineWidthUnit(String unit)
  {
    this.centerLineWidth.setUnit(unit);
  }

  public SizeDefinition getCenterLineWidthSize()
  {
    // Returns the live field rather than a copy.
    return centerLineWidth;
  }

  /**
   * Set hash mark style
   * @param color hash mark color
   * @param width hash mark width
   * @param length hash mark length
   * @param gap hash mark gap
   */
  public void setHashMarkStyle(Color color, float width, float length, float gap)
  {
    this.hashMarkColor = color;
    this.hashMarkWidth = width;
    this.hashMarkLength = length;
    this.hashMarkGap = gap;
  }

  public void setHashMarkEnabled(boolean value)
  {
    // Only this flag decides whether the hash mark line element is written; the color, gap and
    // length alone do not.
    this.hashMarkEnabled = value;
  }

  public boolean isHashMarkEnabled()
  {
    return this.hashMarkEnabled;
  }

  public void setHashMarkColor(Color color)
  {
    this.hashMarkColor = color;
  }

  public Color getHashMarkColor()
  {
    return this.hashMarkColor;
  }

  public void setHashMarkGap(float gap)
  {
    this.hashMarkGap = gap;
  }

  public float getHashMarkGap()
  {
    return this.hashMarkGap;
  }

  public void setHashMarkLength(float length)
  {
    this.hashMarkLength = length;
  }

  public float getHashMarkLength()
  {
    return this.hashMarkLength;
  }

  public void setHashMarkWidth(float width)
  {
    this.hashMarkWidth = width;
  }

  public float getHashMarkWidth()
  {
    return this.hashMarkWidth;
  }

  public String getHashMarkUnit()
  {
    return hashMarkUnit;
  }

  public void setHashMarkUnit(String hashMarkUnit)
  {
    this.hashMarkUnit = hashMarkUnit;
  }

  public void setMarkerPosition(double pos)
  {
    // toXMLString writes this position only when multipleMarkerPosition is NONE or ALONG_PATH.
    this.markerPosition = pos;
  }

  public double getMarkerPosition()
  {
    return this.markerPosition;
  }

  public void setMarkerStyleName(String name)
  {
    // Setting null turns off every single-marker declaration in toXMLString.
    this.markerStyleName = name;
  }

  public String getMarkerStyleName()
  {
    return this.markerStyleName;
  }

  /**
   * Set marker size
   * @param size marker size
   */
  public void setMarkerSize(int size)
  {
    // Width and height get the same value, so toXMLString writes a single marker-size.
    this.markerSize.setWidth(size);
    this.markerSize.setHeight(size);
  }

  /**
   * Get marker width size
   * @return marker width size
   */
  public int getMarkerSize()
  {
    // Truncates the width to int, so 7.9 reads back as 7, and the height is ignored.
    return (int)this.markerSize.getWidth();
  }

  /**
   * Get marker width size
   * @return marker width size
   */
  public double getMarkerSizeValue()
  {
    return this.markerSize.getWidth();
  }

  public void setMarkerWidth(double width)
  {
    this.markerSize.setWidth(width);
  }

  public double getMarkerWidth()
  {
    return this.markerSize.getWidth();
  }

  public void setMarkerHeight(double height)
  {
    this.markerSize.setHeight(height);
  }

  public double getMarkerHeight()
  {
    return this.markerSize.getHeight();
  }

  /**
   * Get marker size unit
   * @return marker size unit
   */
  public String getMarkerSizeUnit()
  {
    return this.markerSize.getUnit();
  }

  /**
   * Set marker size unit
   * @param unit marker size unit
   */
  public void setMarkerSizeUnit(String unit)
  {
    this.markerSize.setUnit(unit);
  }

  public SizeDefinition getMarkerSizeDef()
  {
    // Builds a new one-dimensional size from the width and unit only, so a 10 by 6 marker reads
    // back as 10 and later edits to the result do not reach the model.
    return new SizeDefinition(markerSize.getWidth(), markerSize.getUnit());
  }

  public SizeDefinition2D getMarkerSize2DDef()
   {
     // Returns the live field, unlike getMarkerSizeDef, which builds a new object.
     return markerSize;
   }

  /**
   * Set marker size
   * @param size marker size
   */
  public void setMarkerSize(SizeDefinition size)
  {
    // Resets to -1 by -1 with no unit and copies the one value into both dimensions; null leaves
    // the unset default.
    this.markerSize = new SizeDefinition2D(-1.0, -1.0, null);
    if(size == null)
      return;
    this.markerSize.setWidth(size.getValue());
    this.markerSize.setHeight(size.getValue());
    this.markerSize.setUnit(size.getUnit());
  }

  public void setMarkerSize(SizeDefinition2D size)
  {
    // Copies width, height and unit into a fresh object; null leaves the unset -1 by -1 default.
    this.markerSize = new SizeDefinition2D(-1.0, -1.0, null);
    if(size == null)
      return;
    this.markerSize.setWidth(size.getWidth());
    this.markerSize.setHeight(size.getHeight());
    this.markerSize.setUnit(size.getUnit());
  }

  /**
   * Check if multiple marker is set
   * @return true if multiple marker is enabled. Otherwise false value is returned
   */
  public boolean isMultipleMarker()
  {
    // Any stored value other than NONE, compared without regard to case, counts as enabled.
    if(multipleMarkerPosition.equalsIgnoreCase(MULTIMARKER_NONE))
      return false;
    return true;
  }

  /**
   * Enable multiple markers along a line
   *
   * @param flag true value means allowing multiple marker or end and start point marker.
   */
  public void setMultipleMarker(boolean flag)
  {
    // Turning it on keeps an existing END_POINTS or ALL_POINTS mode and otherwise selects
    // ALONG_PATH; turning it off always selects NONE.
    if(!flag)
      multipleMarkerPosition = MULTIMARKER_NONE;
    else {
      if(!(multipleMarkerPosition.equalsIgnoreCase(MULTIMARKER_END_POINTS) ||
            multipleMarkerPosition.equalsIgnoreCase(MULTIMARKER_ALL_POINTS)))
        multipleMarkerPosition = MULTIMARKER_ALONG_PATH;
    }
  }

  public void setMultipleMarkerPosition(String markerPosition)
  {
    // Null or unrecognised names fall back to NONE. A recognised name is stored in its given
    // letter case, for example "all_points", which is enough because every comparison ignores
    // case.
    if(markerPosition == null ||
       (!markerPosition.equalsIgnoreCase(MULTIMARKER_NONE) &&
        !markerPosition.equalsIgnoreCase(MULTIMARKER_ALONG_PATH) &&
        !markerPosition.equalsIgnoreCase(MULTIMARKER_END_POINTS) &&
        !markerPosition.equalsIgnoreCase(MULTIMARKER_ALL_POINTS)))
    {
      this.multipleMarkerPosition = MULTIMARKER_NONE;
      return;
    }
    this.multipleMarkerPosition = markerPosition;
  }

  public String getMultipleMarkerPosition()
  {
    return this.multipleMarkerPosition;
  }

  /**
   * Enable cased line drawing
   *
   * @param flag true value means allowing cased line styling
   */
  public void setCased(boolean flag)
  {
    // When true, toXMLString adds cased="true" to the g element.
    this.cased = flag;
  }

  /**
   * Return property for supporting whether line is cased or not
   *
   * @return cased flag value
   */
  public boolean isCased()
  {
    return this.cased;
  }

  public void setMpMarkerStyles(String[] styles)
  {
    // Stores the array by reference, and any non-null value, even an empty one, makes toXMLString
    // write a marker-pattern element.
    this.mpMarkerStyles = styles;
  }

  public String[] getMpMarkerStyles()
  {
    return this.mpMarkerStyles;
  }

  public void setMpStartingOffsetSize(SizeDefinition offset)
  {
    // Resets to an offset of 0 with no unit before copying, so null restores the default.
    this.mpStartingOffset = new SizeDefinition(0.0, null);
    if(offset == null)
      return;

    this.mpStartingOffset.setValue(offset.getValue());
    this.mpStartingOffset.setUnit(offset.getUnit());
  }

  public void setMpStartingOffset(float offset)
  {
    this.mpStartingOffset.setValue(offset);
  }

  public float getMpStartingOffset()
  {
    return (float)this.mpStartingOffset.getValue();
  }

  public String getMpStartingOffsetUnit()
  {
    return mpStartingOffset.getUnit();
  }

  public void setMpStartingOffsetUnit(String unit)
  {
    this.mpStartingOffset.setUnit(unit);
  }

  /**
   * Returns the live field rather than a copy.
   */
  public SizeDefinition getMpStartingOffsetSize()
  {
    return mpStartingOffset;
  }

  public void setMpInterval(float interval)
  {
    this.mpInterval.setValue(interval);
  }

  public float getMpInterval()
  {
    return (float)this.mpInterval.getValue();
  }

  public String getMpIntervalUnit()
  {
    return mpInterval.getUnit();
  }

  public void setMpIntervalUnit(String unit)
  {
    this.mpInterval.setUnit(unit);
  }

  public SizeDefinition getMpIntervalSize()
  {
    return mpInterval;
  }

  public void setMpIntervalSize(SizeDefinition interval)
  {
    // Resets to the default interval of 5 with no unit, so null restores the default.
    this.mpInterval = new SizeDefinition(5.0, null);
    if(interval == null)
      return;
    this.mpInterval.setValue(interval.getValue());
    this.mpInterval.setUnit(interval.getUnit());
  }

  public void setMpMarkerSize(SizeDefinition2D mpmSize)
  {
    // Resets to -1 by -1 with no unit, the state in which toXMLString omits the width and height
    // attributes; null leaves it there.
    this.mpMarkerSize = new SizeDefinition2D(-1.0, -1.0, null);
    if(mpmSize == null)
      return;

    this.mpMarkerSize.setWidth(mpmSize.getWidth());
    this.mpMarkerSize.setHeight(mpmSize.getHeight());
    this.mpMarkerSize.setUnit(mpmSize.getUnit());
  }

  public SizeDefinition2D getMpMarkerSize()
  {
    // Returns the live field, so changes to it reach this model.
    return this.mpMarkerSize;
  }

  public void setMpMarkerWidth(double width)
  {
    // Zero and negative widths are ignored, so this cannot return the width to unset;
    // setMpMarkerSize(null) restores -1 for both.
    if (width <= 0)
      return;
    this.mpMarkerSize.setWidth(width);
  }

  public double getMpMarkerWidth()
  {
    return mpMarkerSize.getWidth();
  }

  public void setMpMarkerHeight(double height)
  {
    // Zero and negative heights are ignored, just as in setMpMarkerWidth.
    if (height <= 0)
      return;
    this.mpMarkerSize.setHeight(height);
  }

  public double getMpMarkerHeight()
  {
    return mpMarkerSize.getHeight();
  }

  public void setMpMarkerUnit(String unit)
  {
    this.mpMarkerSize.setUnit(unit);
  }

  public String getMpMarkerUnit()
  {
    return mpMarkerSize.getUnit();
  }
}

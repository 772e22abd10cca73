package oracle.mapviewer.share.stylex;

import oracle.mapviewer.share.SizeDefinition2D;
import oracle.mapviewer.share.XMLUtil;
import oracle.mapviewer.share.style.AbstractStyleModel;
import oracle.mapviewer.share.style.StyleUtils;

public class BarChartStyleModel extends AbstractStyleModel {
  // ~ Static fields/initializers

  static final long serialVersionUID = 421486313470893323L;

  // ~ Instance fields
  // -----------------------------------------------------------------------------

  double minValue = Double.NaN;
  double maxValue = Double.NaN;

  /**
   * Kept equal to bars.length by the array constructor and setBars; getBarInfo relies on bars, not
   * on this count.
   */
  int numBars = 0;
  BarInfo[] bars = null;

  SizeDefinition2D barSize = new SizeDefinition2D(45.0, 25.0, null);

  boolean shareScale = true;
  boolean showXAxis = false;

  // ~ Constructors
  // --------------------------------------------------------------------------

  public BarChartStyleModel() {
    this.type = 9;
    this.bars = new BarInfo[0];
  }

  /**
   * An empty or null array is rejected here, unlike setBars, which accepts both and sets the count
   * to 0.
   */
  public BarChartStyleModel(BarInfo[] bars) {
    this.type = 9;
    if (bars == null || bars.length == 0)
      throw new IllegalArgumentException("invalid argument(s).");
    this.bars = bars;
    this.numBars = bars.length;
  }

  public Object clone() {
    BarChartStyleModel model = (BarChartStyleModel) super.clone();

    if (bars != null) {
      model.bars = new BarInfo[bars.length];
      for (int i = 0; i < bars.length; i++)
        model.bars[i] = new BarInfo(bars[i].name, bars[i].color);
    }
    // setBarSize builds a fresh size object, so the clone never shares barSize with this model.
    model.setBarSize(barSize);
    return model;
  }

  /**
   * get style type name, e.g. FeatureStyle.
   * 
   * @return type name.
   */
  public String getTypeName() {
    return "ADVANCED";
  }

  public void setBarSize(SizeDefinition2D size) {
    // A new default of 45 by 25 with no unit is made first, so a null argument resets to that
    // default instead of keeping the old size.
    barSize = new SizeDefinition2D(45.0, 25.0, null);
    if (size == null)
      return;
    barSize.setSize(size.getWidth(), size.getHeight());
    barSize.setUnit(size.getUnit());
  }

  public SizeDefinition2D getBarSize() {
    return barSize;
  }

  public String toXMLString() {
    String width = StyleUtils.cleanDecimalZeros(StyleUtils.getUSLocaleFormat(barSize.getWidth()), 1);
    String height =
      StyleUtils.cleanDecimalZeros(StyleUtils.getUSLocaleFormat(barSize.getHeight()), 1);
    // use empty string instead of write out 'px'.
    String unit = "";
    // A "px" unit is left out of the XML because pixels are the default; any other unit is
    // appended to each number, e.g. width="2.5in".
    if (barSize.getUnit() != null && barSize.getUnit().equalsIgnoreCase("px") == false)
      unit = barSize.getUnit();
    // For pixels the decimals are cut off by casting, so 45.9 is written as 45, not rounded.
    if (barSize.isPixelUnit()) {
      // remove the decimal portion for pixel unit. width and height should
      // always
      // be interger.
      width = String.valueOf((int) (barSize.getWidth()));
      height = String.valueOf((int) (barSize.getHeight()));
    }
    String xml = "<?xml version=\"1.0\" ?>\n";
    xml += "<AdvancedStyle>\n   <BarChartStyle";
    // use width/height time unit.
    xml += " width=\"" + width + unit + "\" height=\"" + height + unit + "\" ";
    xml += "share_scale=\"" + (shareScale ? "true" : "false") + "\"";
    // add min_value/max_value value if set.
    if (Double.isNaN(this.maxValue) == false && Double.isNaN(this.minValue) == false)
      xml += "\n      min_value=\"" + this.minValue + "\" max_value=\"" + this.maxValue + "\"";
    if (this.showXAxis)
      xml += " show_x_axis=\"true\"";
    xml += ">\n";

    // bars
    if (bars != null) {
      for (int i = 0; i < bars.length; i++) {
        BarInfo bar = bars[i];
        // A null bar name fails here; the name is escaped so quotes and ampersands cannot break
        // the attribute.
        xml += "       <Bar name=\"" + XMLUtil.replaceXMLEntities(bar.name) + "\"";
        if (bar.color != null)
          xml += (" color=\"" + StyleUtils.getHexidecimalString(bar.color) + "\"");
        xml += " />\n";
      }
    }
    xml += "   </BarChartStyle>\n";
    xml += "</AdvancedStyle>\n";
    return xml;
  }

  /**
   * @param width the width to set. (in user unit, see getUnit method, default is pixel)
   */
  public void setWidth(int width) {
    this.barSize.setWidth(width);
  }

  /**
   * @param width the width to set.
   */
  public void setWidth(double width) {
    this.barSize.setWidth(width);
  }

  /**
   * @return the width. (in user unit, see getUnit method, default is pixel)
   */
  public int getWidth() {
    return (int) barSize.getWidth();
  }

  /**
   * @return the width.
   */
  public double getDoubleWidth() {
    return barSize.getWidth();
  }

  /**
   * @param height the height to set. (in user unit, see getUnit method, default is pixel)
   */
  public void setHeight(int height) {
    this.barSize.setHeight(height);
  }

  /**
   * @param height the height to set.
   */
  public void setHeight(double height) {
    this.barSize.setHeight(height);
  }

  /**
   * @return the height. (in user unit, see getUnit method, default is pixel)
   */
  public int getHeight() {
    return (int) barSize.getHeight();
  }

  /**
   * @return the height.
   */
  public double getDoubleHeight() {
    return barSize.getHeight();
  }

  /**
   * get the width/height unit, default is pixel;
   */
  public String getSizeUnit() {
    return barSize.getUnit();
  }

  /**
   * set the width/height unit.
   */
  public void setSizeUnit(String unit) {
    barSize.setUnit(unit);
  }

  public int getNumBars() {
    return numBars;
  }

  public void setBars(BarInfo[] bars) {
    this.bars = bars;
    numBars = (bars == null ? 0 : bars.length);
  }

  public BarInfo[] getBars() {
    return bars;
  }

  /**
   * set minimum value.
   */
  public void setMinValue(double minValue) {
    this.minValue = minValue;
  }

  /**
   * get minimum value.
   */
  public double getMinValue() {
    return minValue;
  }

  /**
   * set maximum value.
   */
  public void setMaxValue(double maxValue) {
    this.maxValue = maxValue;
  }

  /**
   * get maximum value.
   */
  public double getMaxValue() {
    return maxValue;
  }

  /**
   * set minimum and maximum value.
   */
  public void setMinMaxValues(double min, double max) {
    // The pair is ordered, so setMinMaxValues(10, 2) stores min 2 and max 10.
    this.minValue = Math.min(min, max);
    this.maxValue = Math.max(min, max);
  }

  /**
   * set share scale.
   */
  public void setShareScale(boolean shareScale) {
    this.shareScale = shareScale;
  }

  /**
   * get share scale.
   */
  public boolean isShareScale() {
    return shareScale;
  }

  /**
   * No bounds check; an index outside 0..numBars-1 throws ArrayIndexOutOfBoundsException.
   */
  public BarInfo getBarInfo(int index) {
    return bars[index];
  }

  /**
   * Set show x axis. if true, x axis will be also rendered.
   * 
   * @param showXAxis true to show x axis.
   */
  public void setShowXAxis(boolean showXAxis) {
    this.showXAxis = showXAxis;
  }

  /**
   * Return true if x axis will be also rendered.
   */
  public boolean isShowXAxis() {
    return this.showXAxis;
  }
}

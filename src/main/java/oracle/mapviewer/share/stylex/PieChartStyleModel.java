package oracle.mapviewer.share.stylex;

import oracle.mapviewer.share.SizeDefinition;
import oracle.mapviewer.share.XMLUtil;
import oracle.mapviewer.share.style.AbstractStyleModel;
import oracle.mapviewer.share.style.StyleUtils;

/**
 * This class represents the style parameters for a Pie Chart style.
 *
 */
public class PieChartStyleModel
      extends AbstractStyleModel {

  static final long serialVersionUID = 4490848579357926061L;
	
  SizeDefinition pieRadiusSize = new SizeDefinition(0, null);
  int numSlices = 0;

  PieSliceInfo pieSlices[] = null;

  /**
   * Create a style with no pie slice info
   */
  public PieChartStyleModel() {

    // Without slices, numSlices stays 0 and the radius stays 0.
    type = 9;

    pieSlices = new PieSliceInfo[0];
  }

  /**
   * Create an instance of a pie chart style
   * @param pieRadius   the radius of the pie chart
   * @param pieSlices   PieSliceInfo array containing PieSliceInfo objects.
   */
  public PieChartStyleModel(int pieRadius,
                                PieSliceInfo[] pieSlices) {
    super();
    type = 9;

    // A radius below 1 or a missing or empty slice array is rejected.
    if (pieRadius < 1 || pieSlices == null || pieSlices.length == 0)
       throw new IllegalArgumentException("invalid argument(s).");

    this.pieRadiusSize.setValue(pieRadius);
    this.pieSlices = pieSlices;
    numSlices = pieSlices.length;
  }
  

  /**
   * Clone this StyleModel object
   * @return cloned StyleModel
   */
  public Object clone() {
    PieChartStyleModel clonedPcsm = (PieChartStyleModel)super.clone();
    if (this.pieSlices != null) {
      clonedPcsm.pieSlices = new PieSliceInfo[this.pieSlices.length];
      for (int i = 0; i < pieSlices.length; i++) {
          // Each slice is rebuilt so the clone's array and slice objects are its own; the color
          // references are shared.
          clonedPcsm.pieSlices[i] = new PieSliceInfo(pieSlices[i].name, 
              this.pieSlices[i].color);
      }
    }
    clonedPcsm.setPieRadiusSize(this.pieRadiusSize);
    return clonedPcsm;
  }
  
  /**
   * Get the pie radius size definition of Pie Chart style .
   * 
   * @return pie radius size definition object.
   */
  public SizeDefinition getPieRadiusSize() {
    return this.pieRadiusSize;
  }
  
  /**
   * Set the pie radius size definition of Pie Chart style .
   *
   * @param pieRadiusSize  pie radius size definition object to set to.
   */
  public void setPieRadiusSize(SizeDefinition pieRadiusSize) {
    // A null argument leaves a radius of 0 with no unit instead of keeping the old value.
    this.pieRadiusSize = new SizeDefinition(0, null);
    if (pieRadiusSize == null)
      return;
    this.pieRadiusSize.setValue(pieRadiusSize.getValue());
    this.pieRadiusSize.setUnit(pieRadiusSize.getUnit());
  }

  /**
   * Get type name
   * @return "ADVANCED"
   */
  public String getTypeName() {
    return "ADVANCED";
  }
  
  /**
   * Get the XML representation of the Pie Chart
   * @return String
   */
  public String toXMLString() {
    // first, get the pie radius and unit
    String unit = "";
    if (pieRadiusSize.getUnit() != null && !pieRadiusSize.getUnit().equalsIgnoreCase("px"))
      unit = pieRadiusSize.getUnit();
    
    String pieRadiusS = StyleUtils.cleanDecimalZeros(
                            StyleUtils.getUSLocaleFormat(pieRadiusSize.getValue()), 1);
    // Pixel radii are written as truncated integers, with no unit suffix.
    if (pieRadiusSize.isPixelUnit())
      pieRadiusS = String.valueOf((int) pieRadiusSize.getValue());

    String xml =
    "<?xml version=\"1.0\" ?>\n" +
    "<AdvancedStyle>\n" +
    "   <PieChartStyle";
    
    xml += " pieradius=\"" + pieRadiusS + unit + "\"";
    xml += ">\n";

    
    if (pieSlices != null) {
      for(int i=0; i<pieSlices.length; i++) {
        PieSliceInfo gs = pieSlices[i]; 
        xml += "       <PieSlice name=\"" + 
          XMLUtil.replaceXMLEntities(gs.name) + "\"";
        if (gs.color != null)
          xml += " color=\"" + StyleUtils.getHexidecimalString(gs.color) + "\"";
        xml += " />\n";
      }
    }
    xml += "   </PieChartStyle>\n" +
          "</AdvancedStyle>\n";

    return xml;
  }
  
  /**
   * Set the radius for each pie chart.
   * @param w radius in integer
   */
  public void setPieRadius(int w) {
    this.pieRadiusSize.setValue(w);
  }

  /**
   * Set the radius for each pie chart.
   * @param w radius in double
   */
  public void setPieRadius(double w) {
    this.pieRadiusSize.setValue(w);
  }

  /**
   * Get the radius for each pie chart.
   * @return radius in integer
   */
  public int getPieRadius() {
    return (int) this.pieRadiusSize.getValue();
  }

  /**
   * Get the radius for each pie chart.
   * @return radius in double
   */
  public double getDoublePieRadius() {
    return this.pieRadiusSize.getValue();
  }

  /**
   * Get the unit for the radius of the pie chart.
   * 
   * @return the unit name 
   */
  public String getPieRadiusUnit()
  {
    return this.pieRadiusSize.getUnit();
  }

  /**
   * Set the pie radius unit for the Pie Chart style.
   * @param unitName the unit name
   */
  public void setPieRadiusUnit(String unitName)
  {
    this.pieRadiusSize.setUnit(unitName);
  }
  
  /**
   * Set the number of pie slices in this style.
   */
  public void setNumSlices(int numSlices) {
    // Not tied to the pieSlices array; setPieSlices does not update it.
    this.numSlices = numSlices;
  }
  
  /**
   * Get the number of pie slices in this style.
   */
  public int getNumSlices() {
    return this.numSlices;
  }
  
  /**
   * Set the array of pie slices that comprise the pie chart.
   */
  public void setPieSlices(PieSliceInfo[] pieSlices) {
    this.pieSlices = pieSlices;
  }

  /**
   * Gets the array of pie slices that comprise the pie chart.
   */
  public PieSliceInfo[] getPieSlices() {
    return this.pieSlices;
  }
  
  /**
   * Gets the pie slice at i-th index.
   */
  public PieSliceInfo getPieSlice(int i) {
    // The index is not range-checked; an out-of-range index throws ArrayIndexOutOfBoundsException.
    return (this.pieSlices != null)?this.pieSlices[i]:null;
  }
}

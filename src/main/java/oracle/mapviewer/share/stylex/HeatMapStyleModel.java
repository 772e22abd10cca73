package oracle.mapviewer.share.stylex;

import java.awt.Color;
import java.util.List;

import oracle.mapviewer.share.SizeDefinition;
import oracle.mapviewer.share.style.AbstractStyleModel;
import oracle.mapviewer.share.style.StyleUtils;
import oracle.sdovis.util.Util;

/**
 * Represents the style for HeatMap rendering. Contains color range
 * information, spot light radius, grid sample factor and container theme.
 *
 */
public class HeatMapStyleModel extends AbstractStyleModel {
  // individual color stops in a gradient
  private Color colorStops[];

  // Number of steps from first color stop to last color stop
  private int numSteps = 200;

  // Alpha for the heat map (0-255)
  private int alpha = 255;

  /**
   * A radius of 5 with no unit; setSpotLightRadiusSize resets to this value when given null.
   */
  private SizeDefinition spotLightRadius = new SizeDefinition(5,null);
  
  // Container theme name
  private String containerThemeName = null;
  
  // Grid sample factor
  private double gridSampleFactor = 2.5;
  
  /**
   *  Constructs a HeatMap Style instance.
   */
  public HeatMapStyleModel() {
    
  }
  
  /**
   * Clone this StyleModel object
   * @return cloned StyleModel
   */
  public Object clone() {
    HeatMapStyleModel clonedHmsm = (HeatMapStyleModel)super.clone();
    clonedHmsm.setSpotLightRadiusSize(this.spotLightRadius);
    // The array is copied but the Color elements are shared; Color is immutable, so sharing them
    // is enough.
    if (this.colorStops != null)
    {
      clonedHmsm.colorStops = new Color[this.colorStops.length];
      for (int i = 0; i < colorStops.length; i++)
      {
        try
        {
          clonedHmsm.colorStops[i] = this.colorStops[i]; // pass by reference
        }
        catch (Exception ex)
        {
          // ignored
        }
      }
    }
    return clonedHmsm;
  }

  /**
   * Get type name
   * @return "ADVANCED"
   */
  public String getTypeName() {
    return "ADVANCED";
  }

  /**
   * Set the color stops that define a gradient for the HeatMap style.
   * @param colorStops An array of Color objects defining a gradient.
   */
  public void setColorStops(Color colorStops[]) {
    this.colorStops = colorStops;
  }
  
  /**
   * Get the color stops that define a gradient for the HeatMap style.
   */
  public Color[] getColorStops() {
    return this.colorStops;
  }

  /**
   * Set the number of steps used to build a gradient for the HeatMap style.
   * @param numSteps The number of steps for the gradient.
   */
  public void setNumSteps(int numSteps) {
    this.numSteps = numSteps;
  }

  /**
   * Get the number of steps used to build a gradient for the HeatMap style.
   */
  public int getNumSteps() {
    return numSteps;
  }

  /**
   * Set the alpha for the HeatMap style.
   * @param alpha The alpha to set the heat map style to.
   */
  public void setAlpha(int alpha) {
    this.alpha = alpha;
  }
  
  /**
   * Get the alpha for the HeatMap style.
   */
  public int getAlpha() {
    return this.alpha;
  }
  
  /**
   * Set the spot light radius value for the HeatMap style. 
   * @param spotLightRadius The radius value.
   */
  public void setSpotLightRadius(double spotLightRadius) {
    this.spotLightRadius.setValue(spotLightRadius);
  }
  
  /**
   * Get the spot light radius value for the HeatMap style.
   * 
   * @return the radius of the HeatMap with spotlight rendering
   */
  public double getSpotLightRadius() {
    return this.spotLightRadius.getValue();
  }

  /**
   * Get the spot light radius for the HeatMap style as a SizeDefinition object.
   * 
   * @return the radius as SizeDefinition
   */
  public SizeDefinition getSpotLightRadiusSize() {
    return this.spotLightRadius;
  }

  /**
   * Set the spot light radius for the HeatMap style as a SizeDefinition object.
   * @param sizeDef specifies spotlight radius, and optional unit information.
   */
  public void setSpotLightRadiusSize(SizeDefinition sizeDef) {
    this.spotLightRadius = new SizeDefinition(5, null);
    if (sizeDef == null)
      return;
    this.spotLightRadius.setValue(sizeDef.getValue());
    this.spotLightRadius.setUnit(sizeDef.getUnit());
  }

  /**
   * Get the spot light radius unit for the HeatMap style.
   * 
   * @return the unit name
   */
  public String getSpotLightRadiusUnit() {
    return this.spotLightRadius.getUnit();
  }

  /**
   * Set the spot light radius unit for the HeatMap style.
   * @param unitName the unit name
   */
  public void setSpotLightRadiusUnit(String unitName) {
    this.spotLightRadius.setUnit(unitName);
  }

  /**
   * Set the container theme name for the HeatMap style. 
   * @param containerThemeName The container theme name
   */
  public void setContainerThemeName(String containerThemeName) {
    this.containerThemeName = containerThemeName;
  }
  
  /**
   * Get the container theme name for the HeatMap style. 
   * @return containerThemeName The container theme name
   */
  public String getContainerThemeName() {
    return this.containerThemeName;
  }
  
  /**
   * Set the grid sample factor for the HeatMap style. 
   * @param sampleFactor The grid sample factor
   */
  public void setGridSampleFactor(double sampleFactor) {
    this.gridSampleFactor = sampleFactor;
  }
  
  /**
   * Get the grid sample factor for the HeatMap style. 
   * @return gridSampleFactor The grid sample factor
   */
  public double getGridSampleFactor() {
    return this.gridSampleFactor;
  }
  
  /**
   * Create an array of Color objects by creating a gradient using all
   * color stops, the number of steps and the alpha of this style.
   * @return An array filled with Colors.
   */
  public Color[] createGradientColors() {
    return StyleUtils.createMultiStopGradient(colorStops, numSteps, alpha);
  }

  /**
   * Get the XML equivalent of this object.
   * @return XML string
   */
  public String toXMLString() {
    // get the spot light radius and unit
    String unit = "";
    // A "px" unit is left out of the output; any other unit is appended after the number.
    if (spotLightRadius.getUnit() != null && !spotLightRadius.getUnit().equalsIgnoreCase("px"))
      unit = spotLightRadius.getUnit();
    
    String spotRadius = StyleUtils.cleanDecimalZeros(
                          StyleUtils.getUSLocaleFormat(spotLightRadius.getValue()), 1);
    // Pixel radii are truncated to an integer, for example 7.9 becomes "7".
    if (spotLightRadius.isPixelUnit()) 
      spotRadius = String.valueOf((int) spotLightRadius.getValue());

    String xml =
    "<?xml version=\"1.0\" ?>\n" +
    "<AdvancedStyle>\n" +
    "   <HeatMapStyle>\n";

    xml += "      <color_stops num_steps=\"" + numSteps + "\" alpha=\"" + alpha + "\">\n";

    String hexVals = "";
    // Each hex string has its first character removed, for example "#ff0000" becomes "ff0000", and
    // the entries are comma separated. An empty array produces no entries.
    if (colorStops != null && colorStops.length > 0) {
      for(int i=0; i<colorStops.length-1;i++) {
        hexVals += 
          StyleUtils.getHexidecimalString(colorStops[i]).substring(1) + ",";
      }
      hexVals += 
        StyleUtils.getHexidecimalString(colorStops[colorStops.length-1]).substring(1);
    }
    xml += "           "+ hexVals + "\n";
    xml += "      </color_stops>\n";
    xml += "      <spot_light_radius>" + spotRadius + unit + "</spot_light_radius>\n";
    xml += "      <grid_sample_factor>" + this.gridSampleFactor + "</grid_sample_factor>\n";
    // A null container theme name is written as the text "null".
    xml += "      <container_theme>" + this.containerThemeName + "</container_theme>\n";
    xml += "    </HeatMapStyle>\n";
    xml += "</AdvancedStyle>\n";
    return xml;
  }

  /**
   * Parses a string (of the same format as 'ffffff,000000') and creates 
   * a Color array to be passed to the setColorStops() method of
   * HeatMapStyleModel.
   * @param input comma separated hexadecimal colors
   * @return A Color array to be passed into HeatMapStyleModel's setColorStops()
   * method.
   */
  public static Color[] stringToColorStops(String input) {
    input = input.trim();
    // A single trailing comma is dropped so it does not produce an empty final entry.
    if (input.endsWith(","))
      input = input.substring(0,input.length()-1);
    List t = Util.splitBy(input, ",");
    Color[] retval = new Color[t.size()];
    for (int i=0; i<t.size(); i++){
      String s = (String)t.get(i);
      // Entries may be given with or without "#"; the "#" is added before parsing.
      if (!s.startsWith("#")) s = "#"+s;
      retval[i] = StyleUtils.getColor(s);
    }
    return retval;
  }
}

package oracle.mapviewer.share.stylex;

import java.awt.Color;
import java.io.Serializable;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.mapviewer.share.XMLUtil;
import oracle.mapviewer.share.style.AbstractStyleModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleColor;

/**
 * Class representing a collection style model. The style parameters are a list
 * of name/styles pairs. Class provides methods to manipulate those styles.
 *
 */
public class CollectionStyleModel
      extends AbstractStyleModel {

  static final long serialVersionUID = -2055664308810750671L;

	
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SHARE);

  private Vector styleParameters = null;
  /**
   * Substituted by addStyle when no style is given; the same instance is shared by every such
   * entry.
   */
  private StyleColor defaultStyle = new StyleColor(Color.red);

  public static String POINT_SHAPE = "POINT";
  public static String LINE_SHAPE = "LINE";
  public static String POLYGON_SHAPE = "POLYGON";

  /**
   * Create a CollectionStyleModel with an empty collection of
   * parameters/styles pairs
   */
  public CollectionStyleModel() {

    // Shares the type code 9 with the other advanced style models in this package.
    type = 9;
    styleParameters = new Vector();
  }

  /**
   * Clone this StyleModel object
   * @return cloned StyleModel
   */
  public Object clone() {
    CollectionStyleModel copy = (CollectionStyleModel)super.clone();
    copy.styleParameters = new Vector();
    for (int i = 0; i < styleParameters.size(); i++) {
      StyleParameters sp = (StyleParameters)styleParameters.get(i);
      StyleParameters cp = new StyleParameters();
      cp.name = sp.name;
      cp.style = sp.style;
      cp.shape = sp.shape;
      copy.styleParameters.add(cp);
    }
    return copy;
  }

  /**
   * Get type name
   * @return "ADVANCED"
   */
  public String getTypeName() {
    return "ADVANCED";
  }

  /**
   * Get the number of styles listed
   * @return number
   */
  public int getNumberOfStyles() {
    return styleParameters.size();
  }

  /**
   * Add a parameter name/style/shape to the collection of parameter/style objects
   * if the styles vector doesn't already contain that parameter.
   * @param name     parameter name
   * @param style    appropriate style object. Defaults to Red if parameter is null
   * @param shape    the shape of the style (POINT/LINE/POLYGON only)
   * @return valid if operation succeeded. Fails if parameter is null or
   * multiple names for a single parameter is not allowed.
   */
  public boolean addStyle(String name, Style style, String shape) {

    if (name == null)
      return false;

    if (containsStyle(name))
      return false; // Only allowing one styles per param.

    StyleParameters sp = new StyleParameters();

    sp.name = name;
    if (style == null) {
      sp.style = defaultStyle;
    }
    else {
      sp.style = style;
    }
    sp.shape = shape;

    styleParameters.add(sp);
    return true;
  }

  /**
   * Remove a parameter/style from the vector
   * @param  name style name
   */
  public void removeStyle(String name) {
    if (name == null)
      return;

    // Only the first case-insensitive match is removed; addStyle prevents a second one.
    int index = -1;
    for (int i = 0; i < styleParameters.size(); i++) {
      StyleParameters sp = (StyleParameters)styleParameters.get(i);
      if (sp.name.equalsIgnoreCase(name)) {
        index = i;
        break;
      }
    }
    if (index != -1)
      styleParameters.remove(index);
  }

  /**
   * Does this vector contain a style for the specified parameter
   * @param string name
   * @return true if found, false otherwise. Also false if parameter is null.
   */
  public boolean containsStyle(String name) {
    if (name == null)
      return false;

    for (int i = 0; i < styleParameters.size(); i++) {
      StyleParameters sp = (StyleParameters)styleParameters.get(i);
      if (sp.name.equalsIgnoreCase(name)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Get an array containing style names.
   * @return array of names. Null if there are no styles in this vector.
   */
  public String[] getStyleNames() {

    int s = styleParameters.size();
    // An empty model yields null rather than an empty array, so callers must check for null.
    if (s == 0)
      return null;

    String names[] = new String[s];
    for (int i = 0; i < styleParameters.size(); i++) {
      StyleParameters sp = (StyleParameters)styleParameters.get(i);
      names[i] = sp.name;
    }
    return names;
  }

  /**
   * Get the style specified by the parameter name
   * @param string param
   * @return style. Returns null if no style for that parameter found
   */
  public Style getStyle(String name) {
    // A null name matches nothing here and returns null, because equalsIgnoreCase(null) is false.
    Style style = null;
    for (int i = 0; i < styleParameters.size(); i++) {
      StyleParameters sp = (StyleParameters)styleParameters.get(i);
      if (sp.name.equalsIgnoreCase(name)) {
        style = sp.style;
        break;
      }
    }
    return style;
  }

  /**
   * Set the style for the specified parameter
   * @param string name
   * @param style  Style
   * @return true if found and set successfully, false otherwise.
   */
  public boolean setStyle(String name, Style style) {
    if (name == null || style == null)
      return false;

    for (int i = 0; i < styleParameters.size(); i++) {
      StyleParameters sp = (StyleParameters)styleParameters.get(i);
      if (sp.name.equalsIgnoreCase(name)) {
        sp.style = style;
        return true;
      }
    }
    return false;
  }

  /**
   * Get the shape for the specified parameter
   * @param parameter name
   * @return shape. Returns null if no shape for that parameter found
   */
  public String getStyleShape(String name) {
    String shape = null;
    for (int i = 0; i < styleParameters.size(); i++) {
      StyleParameters sp = (StyleParameters)styleParameters.get(i);
      if (sp.name.equalsIgnoreCase(name)) {
        shape = sp.shape;
        break;
      }
    }
    return shape;
  }

  /**
   * Set the shape for the specified parameter
   * @param name   parameter name
   * @param shape  one of POINT_SHAPE, LINE_SHAPE, or POLYGON_SHAPE
   * @return       true if the shape is applied, false otherwise.
   */
  public boolean setStyleShape(String name, String shape) {
    // Case-insensitive check against the three shape constants; the value is stored as passed, so
    // "point" keeps its lower case.
    if (name == null || shape == null ||
        (!shape.equalsIgnoreCase(POINT_SHAPE) &&
         !shape.equalsIgnoreCase(LINE_SHAPE) &&
         !shape.equalsIgnoreCase(POLYGON_SHAPE)))
      return false;

    for (int i = 0; i < styleParameters.size(); i++) {
      StyleParameters sp = (StyleParameters)styleParameters.get(i);
      if (sp.name.equalsIgnoreCase(name)) {
        sp.shape = shape;
        return true;
      }
    }
    return false;
  }

  /**
   * Get the XML equivalent of this object.
   * @return XML string
   */
  public String toXMLString() {

    // Only names and shapes are written; the Style objects themselves are not part of this XML.
    String xml = "<?xml version=\"1.0\" ?>\n" +
          "<AdvancedStyle>\n" +
          "  <CollectionStyle>\n";

    // For each parameter, create the appropriate tag
    
    for (int i = 0; i < styleParameters.size(); i++) {
      StyleParameters sp = (StyleParameters)styleParameters.get(i);
      
      String tagName = "style";
        
      xml += "  <" + tagName + " name=\"" +
            XMLUtil.replaceXMLEntities(sp.name) + "\"";
      
      if (sp.shape != null)
        xml += " shape=\"" + XMLUtil.replaceXMLEntities(sp.shape) + "\" />\n";
      else
        xml += "/>\n";
    }

    xml += "  </CollectionStyle>\n</AdvancedStyle>";
    
    return xml;
  }

  /**
   * Get the name of the style model
   * @param i the i'th name
   * @return the name
   */
  public String getStyleName(int i) {
    // Out-of-range indexes give null instead of throwing.
    if (i >= 0 && i < styleParameters.size())
      return ((StyleParameters)styleParameters.get(i)).name;
    return null;
  }

  /**
   * Get the style model
   * @param i the i'th model
   * @return the style
   */
  public Style getStyle(int i) {
    if (i >= 0 && i < styleParameters.size())
      return ((StyleParameters)styleParameters.get(i)).style;
    return null;
  }

  /**
   * Get the shape
   * @param i the i'th shape
   * @return shape. Returns null if the index is out of range
   */
  public String getStyleShape(int i) {
    if (i >= 0 && i < styleParameters.size())
      return ((StyleParameters)styleParameters.get(i)).shape;
    return null;
  }

  /**
   * Internal class the holds a parameter name and its associated style.
   */
  private static class StyleParameters
        implements Serializable {

  	static final long serialVersionUID = 1467133582389982868L;
	
    public String name = null;
    public Style style = null;
    public String shape = null;

    public StyleParameters() {
    }
  }
}

package oracle.mapviewer.builder.theme.definition;

import oracle.sdovis.style.StylingRule;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Node;

/**
 * The part the geometry, image, GeoRaster, annotation text and custom geometry theme definitions
 * share: their kind, set by the constructors, and their styling_rules XML, made of the common
 * attributes and those of the kind, the info fields, a rule element for each styling rule, the
 * elements of the kind and the custom tags.
 */
public class RulesThemeDefinition extends ThemeDefinition
{
  RulesThemeDefinition(String type, String themeType)
  {
    themedefType = type;
    this.themeType = themeType;
  }

  RulesThemeDefinition(String tableName, String columnName, String type, String themeType)
  {
    super(tableName, columnName);
    themedefType = type;
    this.themeType = themeType;
  }

  /**
   * The attributes the kind adds to the styling_rules element.
   */
  public String getAttributes()
  {
    return "";
  }

  /**
   * The elements the kind adds after the rules.
   */
  String getElements()
  {
    return "";
  }

  /**
   * Gets the XML version of the definition.
   */
  public String getDefinition()
  {
    String xmlDef = "<?xml version=\"1.0\" standalone=\"yes\"?>\n"
                  + "<styling_rules" + getCommonAttributes() + getAttributes() + ">\n"
                  + getInfoFields();
    StylingRule[] rules = getStylingRules();
    for (int i = 0; rules != null && i < rules.length; i++)
      xmlDef += "  <rule" + getRuleAttributes(i) + ">\n" + getRuleFeatures(i) + getRuleLabel(i)
              + getRuleRendering(i) + "  </rule>\n";
    return xmlDef + getElements() + getCustomTags() + "</styling_rules>";
  }

  /**
   * Sets the common part of the definition and returns its styling_rules element for the kind's
   * own part, or null when the definition cannot be read.
   */
  Node setCommonDefinition(String definition)
  {
    XMLDOMParser p1 = new XMLDOMParser();
    if (!super.setDefinition(definition) || !p1.parse(definition))
      return null;
    return p1.getElementNode("styling_rules");
  }

  static String nonBlank(String s)
  {
    return (s == null || s.trim().length() < 1) ? null : s.trim();
  }
}

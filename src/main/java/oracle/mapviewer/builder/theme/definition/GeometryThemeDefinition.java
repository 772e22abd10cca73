package oracle.mapviewer.builder.theme.definition;

import oracle.sdovis.style.StylingRule;

/**
 * This class represents the abstraction of a geometry theme: the common
 * styling_rules XML with feature, label and rendering parts for each rule.
 */
public class GeometryThemeDefinition extends ThemeDefinition
{
  public GeometryThemeDefinition()
  {
    super();
    super.themedefType = super.GEOMETRY_TYPE;
  }

  public GeometryThemeDefinition(String tableName, String columnName)
  {
    super(tableName, columnName);
    super.themedefType = super.GEOMETRY_TYPE;
  }

  /**
   * Gets the XML version of the definition of a geometry theme.
   */
  public String getDefinition()
  {
    String xmlDef = "<?xml version=\"1.0\" standalone=\"yes\"?>\n"
                  + "<styling_rules" + getCommonAttributes() + ">\n"
                  + getInfoFields();
    StylingRule[] rules = super.getStylingRules();
    if (rules != null)
    {
      for (int i = 0; i < rules.length; i++)
      {
        xmlDef += "  <rule" + super.getRuleAttributes(i) + ">\n";
        xmlDef += super.getRuleFeatures(i);
        xmlDef += super.getRuleLabel(i);
        xmlDef += super.getRuleRendering(i);
        xmlDef += "  </rule>\n";
      }
    }
    xmlDef += super.getCustomTags();
    xmlDef += "</styling_rules>";
    return xmlDef;
  }
}

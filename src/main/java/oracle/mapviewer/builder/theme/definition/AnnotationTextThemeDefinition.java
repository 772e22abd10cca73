package oracle.mapviewer.builder.theme.definition;

import oracle.sdovis.style.StylingRule;

/**
 * This class represents the abstraction of an annotation text theme: the
 * common styling_rules XML with theme type "annotation".
 */
public class AnnotationTextThemeDefinition extends ThemeDefinition
{
  public AnnotationTextThemeDefinition()
  {
    super();
    super.themedefType = super.ANNOTATION_TYPE;
    super.themeType = "annotation";
  }

  public AnnotationTextThemeDefinition(String tableName, String columnName)
  {
    super(tableName, columnName);
    super.themedefType = super.ANNOTATION_TYPE;
    super.themeType = "annotation";
  }

  /**
   * Gets the XML version of the definition of an annotation text theme.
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
        xmlDef += "  </rule>\n";
      }
    }
    xmlDef += super.getCustomTags();
    xmlDef += "</styling_rules>";
    return xmlDef;
  }
}

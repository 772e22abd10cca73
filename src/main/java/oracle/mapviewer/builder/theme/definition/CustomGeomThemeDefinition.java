package oracle.mapviewer.builder.theme.definition;

import java.util.ArrayList;
import java.util.Properties;

import oracle.mapviewer.share.XMLUtil;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Node;

/**
 * This class represents the abstraction of a custom geometry theme: the
 * common styling_rules XML plus the spatial data provider id and the
 * provider's runtime parameters.
 */
public class CustomGeomThemeDefinition extends ThemeDefinition
{
  private String providerId = null;
  private ArrayList paramNames = new ArrayList();
  private Properties params = new Properties();

  public CustomGeomThemeDefinition(String tableName, String columnName)
  {
    super(tableName, columnName);
    super.themedefType = super.GEOM_CUSTOM_TYPE;
    super.themeType = "geom_custom";
  }

  /**
   * Sets the definition of a theme, reading the provider id and the runtime
   * parameters as well.
   */
  public boolean setDefinition(String definition)
  {
    if (!super.setDefinition(definition))
      return false;
    XMLDOMParser p1 = new XMLDOMParser();
    if (!p1.parse(definition))
      return false;
    Node topNode = p1.getElementNode("styling_rules");
    String pid = XMLDOMParser.getAttribute(topNode, "provider_id");
    providerId = (pid != null && pid.trim().length() > 0) ? pid.trim() : null;
    String srid = XMLDOMParser.getAttribute(topNode, "srid");
    if (srid != null && srid.trim().length() > 0)
    {
      try { setSrid(Integer.parseInt(srid.trim())); } catch (NumberFormatException e) { }
    }
    clearParameters();
    Node paramsNode = XMLDOMParser.getSubElement(topNode, "parameters");
    if (paramsNode != null)
    {
      ArrayList nodes = XMLDOMParser.getSubElements(paramsNode, "parameter");
      for (int i = 0; nodes != null && i < nodes.size(); i++)
      {
        String name = XMLDOMParser.getAttribute((Node)nodes.get(i), "name");
        String value = XMLDOMParser.getAttribute((Node)nodes.get(i), "value");
        if (name != null && name.trim().length() > 0 && value != null && value.trim().length() > 0)
          addRuntimeParameter(name.trim(), value.trim());
      }
    }
    return true;
  }

  /**
   * Gets the XML version of the definition of a custom geometry theme.
   */
  public String getDefinition()
  {
    String xmlDef = "<?xml version=\"1.0\" standalone=\"yes\"?>\n"
                  + "<styling_rules" + getCommonAttributes();
    if (providerId != null)
      xmlDef += " provider_id=\"" + XMLUtil.replaceXMLEntities(providerId) + "\"";
    if (getSrid() > 0)
      xmlDef += " srid=\"" + getSrid() + "\"";
    xmlDef += ">\n" + getInfoFields();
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
    if (paramNames.size() > 0)
    {
      xmlDef += "  <parameters>\n";
      for (int i = 0; i < paramNames.size(); i++)
      {
        String name = (String)paramNames.get(i);
        xmlDef += "    <parameter name=\"" + XMLUtil.replaceXMLEntities(name)
                + "\" value=\"" + XMLUtil.replaceXMLEntities(params.getProperty(name)) + "\"/>\n";
      }
      xmlDef += "  </parameters>\n";
    }
    xmlDef += super.getCustomTags();
    xmlDef += "</styling_rules>";
    return xmlDef;
  }

  public String getProviderId() { return providerId; }

  public void setProviderId(String id) { providerId = id; }

  /**
   * A later value for the same name replaces the earlier one.
   */
  public void addRuntimeParameter(String name, String value)
  {
    if (name == null || value == null)
      return;
    if (!paramNames.contains(name))
      paramNames.add(name);
    params.setProperty(name, value);
  }

  public Properties getRuntimeParameters() { return params; }

  public String[] getRuntimeParameterNames()
  {
    return (String[])paramNames.toArray(new String[paramNames.size()]);
  }

  public String getRuntimeParameterValue(String name) { return params.getProperty(name); }

  public void clearParameters()
  {
    paramNames.clear();
    params.clear();
  }
}

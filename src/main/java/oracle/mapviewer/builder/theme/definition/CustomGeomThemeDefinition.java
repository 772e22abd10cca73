package oracle.mapviewer.builder.theme.definition;

import java.util.ArrayList;
import java.util.Properties;

import oracle.mapviewer.share.XMLUtil;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Node;

/**
 * This class represents the abstraction of a custom geometry theme: the
 * common styling_rules XML plus the spatial data provider id and the
 * provider's runtime parameters.
 */
public class CustomGeomThemeDefinition extends RulesThemeDefinition
{
  private String providerId = null;
  private ArrayList paramNames = new ArrayList();
  private Properties params = new Properties();

  public CustomGeomThemeDefinition(String tableName, String columnName)
  {
    super(tableName, columnName, GEOM_CUSTOM_TYPE, "geom_custom");
  }

  /**
   * Sets the definition of a theme, reading the provider id and the runtime
   * parameters as well.
   */
  public boolean setDefinition(String definition)
  {
    Node topNode = setCommonDefinition(definition);
    if (topNode == null)
      return false;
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
   * Gets the XML version of a custom geometry theme's own attributes.
   */
  public String getAttributes()
  {
    String attr = "";
    if (providerId != null)
      attr += " provider_id=\"" + XMLUtil.replaceXMLEntities(providerId) + "\"";
    if (getSrid() > 0)
      attr += " srid=\"" + getSrid() + "\"";
    return attr;
  }

  /**
   * Gets the XML version of the provider's runtime parameters.
   */
  String getElements()
  {
    if (paramNames.size() == 0)
      return "";
    String xmlDef = "  <parameters>\n";
    for (int i = 0; i < paramNames.size(); i++)
    {
      String name = (String)paramNames.get(i);
      xmlDef += "    <parameter name=\"" + XMLUtil.replaceXMLEntities(name)
              + "\" value=\"" + XMLUtil.replaceXMLEntities(params.getProperty(name)) + "\"/>\n";
    }
    return xmlDef + "  </parameters>\n";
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

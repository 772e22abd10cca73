package oracle.lbs.mapserver.core;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.logging.Logger;

import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Node;

/**
 * The WMS service's settings, read from its configuration file (root element
 * wms_config): the data source requests use when they name none
 * (default_datasource), the address the capabilities advertise (request_url),
 * the data sources they list (public_datasources/public_datasource name=),
 * the Service section of the capabilities written as in a capabilities
 * document, and Layer elements (attributes data_source, name and type, theme
 * or basemap) with a layer's capabilities attributes and, for a theme, the
 * default feature info radius (attributes radius and radius_unit). Without
 * the file every setting is empty.
 */
public class WMSConfig
{
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.WMS);

  public String title, abstractTxt, fees, accessConstraints;
  public String[] keywordList;
  public boolean hasContactInfo = false;
  public String contactPerson, contactOrg, contactPosition, contactAddressType, contactAddressAddress,
                contactAddressCity, contactAddressState, contactAddressPostCode, contactAddressCountry,
                contactPhone, contactFax, contactEmail;

  private String configFileName;
  private String defaultDataSource, requestUrl;
  private String[] publicDatasources;
  private ArrayList layers = new ArrayList();

  public WMSConfig(String configFileName)
  {
    this.configFileName = configFileName;
    File f = new File(configFileName);
    if (!f.isFile())
    {
      log.config("WMS config file [" + configFileName + "] does not exist.");
      return;
    }
    XMLDOMParser parser = new XMLDOMParser();
    try (Reader rdr = new FileReader(f))
    {
      parser.parse(rdr);
    }
    catch (Exception e)
    {
      log.warning("Cannot read the WMS config file [" + configFileName + "]: " + e.getMessage());
    }
    Node root = parser.getElementNode("wms_config");
    if (root == null)
    {
      log.warning("No wms_config element found in " + configFileName);
      return;
    }
    defaultDataSource = value(root, "default_datasource");
    requestUrl = value(root, "request_url");
    ArrayList pub = XMLDOMParser.getSubElements(XMLDOMParser.getSubElement(root, "public_datasources"), "public_datasource");
    if (!pub.isEmpty())
    {
      publicDatasources = new String[pub.size()];
      for (int i = 0; i < publicDatasources.length; i++)
        publicDatasources[i] = XMLDOMParser.getAttribute((Node) pub.get(i), "name");
    }
    Node service = XMLDOMParser.getSubElement(root, "Service");
    title = value(service, "Title");
    abstractTxt = value(service, "Abstract");
    fees = value(service, "Fees");
    accessConstraints = value(service, "AccessConstraints");
    ArrayList kw = XMLDOMParser.getSubElements(XMLDOMParser.getSubElement(service, "KeywordList"), "Keyword");
    if (!kw.isEmpty())
    {
      keywordList = new String[kw.size()];
      for (int i = 0; i < keywordList.length; i++)
        keywordList[i] = XMLDOMParser.getElementValue((Node) kw.get(i)).trim();
    }
    Node contact = XMLDOMParser.getSubElement(service, "ContactInformation");
    hasContactInfo = contact != null;
    Node person = XMLDOMParser.getSubElement(contact, "ContactPersonPrimary");
    contactPerson = value(person, "ContactPerson");
    contactOrg = value(person, "ContactOrganization");
    contactPosition = value(contact, "ContactPosition");
    Node address = XMLDOMParser.getSubElement(contact, "ContactAddress");
    contactAddressType = value(address, "AddressType");
    contactAddressAddress = value(address, "Address");
    contactAddressCity = value(address, "City");
    contactAddressState = value(address, "StateOrProvince");
    contactAddressPostCode = value(address, "PostCode");
    contactAddressCountry = value(address, "Country");
    contactPhone = value(contact, "ContactVoiceTelephone");
    contactFax = value(contact, "ContactFacsimileTelephone");
    contactEmail = value(contact, "ContactElectronicMailAddress");
    layers = XMLDOMParser.getSubElements(root, "Layer");
    log.config("Parsed WMS config file: " + configFileName);
  }

  /** the trimmed text of a child element, or null when it is missing or empty */
  private static String value(Node parent, String tag)
  {
    String v = XMLDOMParser.getSubElementValue(parent, tag);
    return (v == null || v.trim().length() == 0) ? null : v.trim();
  }

  public String getConfigFileName()
  {
    return configFileName;
  }

  public String getTitle()
  {
    return title;
  }

  /** the address the capabilities advertise, or null for the address the request came to */
  public String getRequestUrl()
  {
    return requestUrl;
  }

  /** the data sources the capabilities list, or null for all */
  public String[] getPublicDatasources()
  {
    return publicDatasources;
  }

  public String getDefaultDataSource()
  {
    return defaultDataSource;
  }

  /** the configured Layer element of a theme or base map (names compared ignoring case), or null */
  private Node layer(String dataSource, String name, String type)
  {
    for (int i = 0; i < layers.size(); i++)
    {
      Node n = (Node) layers.get(i);
      if (name != null && name.equalsIgnoreCase(XMLDOMParser.getAttribute(n, "name"))
          && dataSource != null && dataSource.equalsIgnoreCase(XMLDOMParser.getAttribute(n, "data_source"))
          && type.equalsIgnoreCase(XMLDOMParser.getAttribute(n, "type")))
        return n;
    }
    return null;
  }

  /** the capabilities attributes configured for a layer (type theme or basemap), or null */
  public WMSLayerAttributes getLayerAttributes(String dataSource, String name, String type)
  {
    Node n = layer(dataSource, name, type);
    return n == null ? null : new WMSLayerAttributes(n);
  }

  /** the default feature info radius of a theme; NaN when none is set */
  public double getDefaultThemeRadiusValue(String theme, String dataSource)
  {
    String v = XMLDOMParser.getAttribute(layer(dataSource, theme, "theme"), "radius");
    try
    {
      return v == null ? Double.NaN : Double.parseDouble(v);
    }
    catch (NumberFormatException e)
    {
      return Double.NaN;
    }
  }

  /** the unit of the default feature info radius of a theme, or null */
  public String getDefaultThemeRadiusUnit(String theme, String dataSource)
  {
    return XMLDOMParser.getAttribute(layer(dataSource, theme, "theme"), "radius_unit");
  }
}

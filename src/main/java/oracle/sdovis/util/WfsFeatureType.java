package oracle.sdovis.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.mapviewer.share.util.LogFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** 
 * An encapsulation for information that defines a Web Feature Service (WFS)
 * Feature Type.
 */
public class WfsFeatureType
{
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);
  private String              name = null;
  private String              nsAlias = null;
  private String              nsAliasURL = null;
  /**
   * Defaults to the WFS namespace; the POST request binds the wfs prefix to whatever value this
   * holds.
   */
  private String              xmlns = "http://www.opengis.net/wfs";
  private String              title = null;
  private String              abstractText = null;
  private String              keywords = null;
  private String              srs = null;
  /**
   * Never null; addOperation and removeOperation ignore null arguments, so the list holds no null
   * entries. Duplicates are kept.
   */
  private ArrayList           operations = new ArrayList();
  private double[]            latlongBoundingBox = null;
  private String              metadataURL = null;
  private String              metadataType = null;
  private String              metadataFormat = null;
  /**
   * Null until set directly or filled by one of the read methods; a failed read also leaves it
   * null.
   */
  private Hashtable           attributeTypes = null;

  /**
   * Constructs a WFS feature type object.
   */
  public WfsFeatureType()
  {
  }

  /**
   * Retrieves the feature type name.
   * @return the feature type name.
   */
  public String getName()
  {
    return(name);
  }

  /**
   * Sets the feature type name. Example: BOUNDARY.
   * @param name the feature type name.
   */
  public void setName(String name)
  {
    this.name = name;
  }

  /**
   * Retrieves the name space alias of this feature type.
   * @return the name space alias of this feature type.
   */
  public String getNameSpaceAlias()
  {
    return(nsAlias);
  }

  /**
   * Sets the name space alias of this feature type.
   * Example: SDO. <br>
   * When set, the specified name space alias may be prefixed to this feature
   * type attributes when making the request for attributes via HTTP POST. <br>
   * If a name space alias has been set, then you will probably need to set 
   * the name space alias url as well via the 
   * setNameSpaceAliasURL(String URL) method.
   * @param nsAlias the name space alias of this feature type.
   */
  public void setNameSpaceAlias(String nsAlias)
  {
    this.nsAlias = nsAlias;
  }

  /**
   * Retrieves the URL of the name space alias of this feature type.
   * @return the URL of the name space alias of this feature type.
   */
  public String getNameSpaceAliasURL()
  {
    return(nsAliasURL);
  }

  /**
   * Sets the URL of the name space alias of this feature type. <br>
   * When set, the specified name space alias URL may be used with the name
   * space alias of this feature type to build up the request for attributes
   * via HTTP POST. <br>
   * If a name space alias URL has been set, then you will probably need to set 
   * the name space alias via the 
   * setNameSpaceAlias(String nsAlias) method.
   * @param nsAliasURL the URL of the name space alias of this feature type.
   */
  public void setNameSpaceAliasURL(String nsAliasURL)
  {
    this.nsAliasURL = nsAliasURL;
  }

  /**
   * Retrieves the XML name space of this feature type.
   * @return the XML name space of this feature type.
   */
  public String getXMLNameSpace()
  {
    return(xmlns);
  }

  /**
   * Sets the XML name space of this feature type.
   * Example: http://www.opengis.net/wfs.
   * @param xmlns the XML name space of this feature type.
   */
  public void setXMLNameSpace(String xmlns)
  {
    this.xmlns = xmlns;
  }

  /**
   * Retrieves the title of this feature type.
   * @return the title of this feature type.
   */
  public String getTitle()
  {
    return(title);
  }

  /**
   * Sets the title of this feature type.
   * Example: World Boundaries.
   * @param title the title of this feature type.
   */
  public void setTitle(String title)
  {
    this.title = title;
  }

  /**
   * Retrieves the abstract of this feature type.
   * @return the abstract of this feature type.
   */
  public String getAbstract()
  {
    return(abstractText);
  }

  /**
   * Sets the abstract of this feature type.
   * Example: Boundaries.
   * @param abstractText the abstract of this feature type.
   */
  public void setAbstract(String abstractText)
  {
    this.abstractText = abstractText;
  }

  /**
   * Retrieves the keywords of this feature type.
   * @return the keywords of this feature type.
   */
  public String getKeywords()
  {
    return(keywords);
  }

  /**
   * Sets the keywords of this feature type.
   * Example: BOUNDARIES,DEPARTURE_LOUNGE.
   * @param keywords the keywords of this feature type.
   */
  public void setKeywords(String keywords)
  {
    this.keywords = keywords;
  }

  /**
   * Retrieves the SRS of this feature type.
   * @return the SRS of this feature type.
   */
  public String getSRS()
  {
    return(srs);
  }

  /**
   * Sets the SRS of this feature type.
   * Example: 8307.
   * @param srs the SRS of this feature type.
   */
  public void setSRS(String srs)
  {
    this.srs = srs;
  }

  /**
   * Retrieves the operations of this feature type.
   * @return the operations of this feature type. Elements are String objects
   *         such as GetFeature, Transaction etc.
   */
  public ArrayList getOperations()
  {
    // Returns the live list, so changes made by the caller change this feature type.
    return(operations);
  }

  /**
   * Adds an operation to this feature type.
   * @param operation the operation to add to this feature type such as GetFeature, 
   * Transaction etc.
   */
  public void addOperation(String operation)
  {
    if (operation == null)
      return;

    operations.add(operation);
  }

  /**
   * Removes an operation from this feature type.
   * @param operation the operation to remove from this feature type such as GetFeature, 
   * Transaction etc.
   */
  public void removeOperation(String operation)
  {
    if (operation == null)
      return;

    // Removes only the first equal entry if the same operation was added twice.
    operations.remove(operation);
  }

  /**
   * Removes all operations from this feature type.
   */
  public void clearOperations()
  {
    operations.clear();
  }

  /**
   * Retrieves the latitude longitude bounding box of this feature type.
   * @return the latitude longitude bounding box of this feature type. Element 0
   *         of this array is the minimum longitude. Element 1 of this array is
   *         the minimum latitude. Element 2 of this array is the maximum
   *         longitude. Element 3 of this array is the maximum latitude.
   */
  public double[] getLatLongBoundingBox()
  {
    // Returns the stored array itself; no copy is made and its length is not checked.
    return(latlongBoundingBox);
  }

  /**
   * Sets the latitude longitude bounding box of this feature type.
   * @param latlongBoundingBox the latitude longitude bounding box of this 
   * feature type. Element 0
   *        of this array should be the minimum longitude. Element 1 of this 
   *        array should be
   *        the minimum latitude. Element 2 of this array should be the 
   *        maximum
   *        longitude. Element 3 of this array should be the maximum latitude.
   */
  public void setLatLongBoundingBox(double[] latlongBoundingBox)
  {
    this.latlongBoundingBox = latlongBoundingBox;
  }

  /**
   * Retrieves the metadata URL of this feature type.
   * @return the metadata URL of this feature type.
   */
  public String getMetadataURL()
  {
    return(metadataURL);
  }

  /**
   * Sets the metadata URL of this feature type.
   * @param metadataURL the metadata URL of this feature type.
   */
  public void setMetadataURL(String metadataURL)
  {
    this.metadataURL = metadataURL;
  }

  /**
   * Retrieves the metadata type of this feature type.
   * @return the metadata type of this feature type.
   */
  public String getMetadataType()
  {
    return(metadataType);
  }

  /**
   * Sets the metadata type of this feature type.
   * @param metadataType the metadata type of this feature type.
   */
  public void setMetadataType(String metadataType)
  {
    this.metadataType = metadataType;
  }

  /**
   * Retrieves the metadata format of this feature type.
   * @return the metadata format of this feature type.
   */
  public String getMetadataFormat()
  {
    return(metadataFormat);
  }

  /**
   * Sets the metadata format of this feature type.
   * @param metadataFormat the metadata format of this feature type.
   */
  public void setMetadataFormat(String metadataFormat)
  {
    this.metadataFormat = metadataFormat;
  }

  /**
   * Retrieves the names and types of the attributes for this feature type.
   * @return a Hashtable containing the names and types (value). The data type of
   *         of the value is a String. The keys are Strings denoting the
   *         name of the attribute. Example: POLYGON may be the attribute name
   *         and gml:LineString may be the attribute type. <br>
   *         Values may also look like 'String' or 
   *         'gml:PointPropertyType,gml:PolygonPropertyType'
   */
  public Hashtable getAttributeTypes()
  {
    return(attributeTypes);
  }

  /**
   * Sets the names and types of the attributes for this feature type.
   * @param attributeTypes a Hashtable containing the names and types (value). The data type of
   *         of the value is a String. The keys are Strings denoting the
   *         name of the attribute. Example: POLYGON may be the attribute name
   *         and gml:LineString may be the attribute type. <br>
   *         Values may also look like 'String' or 
   *         'gml:PointPropertyType,gml:PolygonPropertyType'
   */
  public void setAttributeTypes(Hashtable attributeTypes)
  {
    this.attributeTypes = attributeTypes;
  }

  /**
   * Retrieves the names of the attributes for this feature type that 
   * were read from the WFS via execution of the 
   * readAttributesWithTypesUsingHttpPost(String, long) or 
   * readAttributesWithTypesUsingHttpGet(String, long)
   * methods sorted ascending.
   * Therefore you must execute 
   * readAttributesWithTypesUsingHttpPost(String, long) or 
   * readAttributesWithTypesUsingHttpGet(String, long) 
   * before calling this method.
   * @return the names of the attributes for this feature type. Elements must
   *         be Strings.
   * @see #getAttributeTypes() getAttributeTypes
   */
  public String[] getAttributeNames()
  {
    // Null, rather than an empty array, is returned both when no attributes were read and when the
    // table is empty.
    if (attributeTypes == null)
      return(null);
  
    ArrayList names = new ArrayList();
    Enumeration keys = attributeTypes.keys();
    while(keys.hasMoreElements())
    {
      names.add((String)keys.nextElement());
    }

    if (names.size() == 0)
      return(null);

    // Hashtable keys come back in no set order, so sorting gives a stable ascending result.
    Collections.sort(names);
    return((String[])names.toArray(new String[names.size()]));
  }

  /**
   * Retrieves the names of the spatial attributes for this feature type that 
   * were read from the WFS via execution of the 
   * readAttributesWithTypesUsingHttpPost(String, long) or 
   * readAttributesWithTypesUsingHttpGet(String, long) 
   * methods sorted ascending.
   * Therefore you must execute 
   * readAttributesWithTypesUsingHttpPost(String, long) or 
   * readAttributesWithTypesUsingHttpGet(String, long) 
   * before calling this method. <br>
   * The spatial attributes that are detected by this method are
   * PointProperty, LineProperty, LineStringProperty, CurveProperty,
   * PolygonProperty and GeometryProperty.
   * @return the names of the spatial attributes for this feature type. Elements
   *         must be Strings.
   * @see #getAttributeTypes() getAttributeTypes
   */
  public String[] getGeometryAttributes()
  {
    // Null is returned when there are no attributes or when none match a spatial type, never an
    // empty array.
    if (attributeTypes == null)
      return(null);

    String[] names = getAttributeNames();
    if ((names == null) || (names.length == 0))
      return(null);

    ArrayList geomNames = new ArrayList();
    for(int i = 0;i < names.length;i++)
    {
      // Names come from the same table, so a lookup finds a value unless the table changed in
      // between.
      String type = (String)attributeTypes.get(names[i]);

      // The match is a case-insensitive substring test, so a combined value such as
      // "gml:PointPropertyType,gml:PolygonPropertyType" counts as spatial if any listed type
      // matches.
      if (
          (type != null) && 
          (
            (type.toUpperCase().indexOf("POINTPROPERTY") > -1) ||
            (type.toUpperCase().indexOf("LINEPROPERTY") > -1) ||
            (type.toUpperCase().indexOf("LINESTRINGPROPERTY") > -1) ||
            (type.toUpperCase().indexOf("CURVEPROPERTY") > -1) ||
            (type.toUpperCase().indexOf("POLYGONPROPERTY") > -1) ||
            (type.toUpperCase().indexOf("GEOMETRYPROPERTY") > -1)
          )
         )
      {
        geomNames.add(names[i]);
      }
    }

    if (geomNames.size() == 0)
      return(null);

    // Already sorted because names was sorted; this sort keeps the order if that changes.
    Collections.sort(geomNames);
    return((String[])geomNames.toArray(new String[geomNames.size()]));
  }

  /**
   * Reads the names and types of the attributes for this feature type from a 
   * WFS (Web Feature Service) using HTTP GET and the DescribeFeatureType
   * operation.
   * @param serviceURL the URL of the WFS (Web Feature Service) to issue the 
   * DescribeFeatureType request to.
   * @param timeout the service GET timeout, in milliseconds. Specify zero to
   *        use no timeout.
   * @return a Hashtable containing the names and types (value). The data type of
   *         of the value is a String. The keys are Strings denoting the
   *         name of the attribute. Example: POLYGON may be the attribute name
   *         and gml:LineString may be the attribute type. <br>
   *         Values may also look like 'String' or 
   *         'gml:PointPropertyType,gml:PolygonPropertyType'
   * @see #readAttributesWithTypesUsingHttpPost(String, long) readAttributesWithTypesUsingHttpPost(String, long)
   */
  public Hashtable readAttributesWithTypesUsingHttpGet(String serviceURL,
                                                       long timeout)
  {
    // An unnamed feature type cannot be described, so the call ends before any network request.
    if (
        (serviceURL == null) || 
        (serviceURL.trim().length() == 0) ||
        (name == null)
       )
    {
      return(null);
    }

    // With alias "SDO" and name "BOUNDARY", the TYPENAME becomes "SDO:BOUNDARY"; without an alias
    // it is just "BOUNDARY".
    String typeName = "";
    if (nsAlias != null)
      typeName += nsAlias + ":";
    typeName += name;

    serviceURL = serviceURL.trim();
    if (serviceURL.lastIndexOf('?') > -1)
    {
      if (
          (!serviceURL.endsWith("?")) &&
          (!serviceURL.endsWith("&"))
         )
        serviceURL += "&";
    }
    else if (!serviceURL.endsWith("&"))
      serviceURL += "?";
  
    String request = serviceURL + "VERSION=1.0.0&SERVICE=WFS&REQUEST=DescribeFeatureType&TYPENAME=" + typeName;
    log.info("Request: " + request);
    String response = "";
    try
    {
      // A zero or negative timeout blocks on the calling thread until the request returns.
      if (timeout <= 0)
        response = Util.issueHttpGetRequest(request);
      else
      {
        HttpGetThread hgt = new HttpGetThread(request);
        hgt.start(); 
        // Waits at most timeout milliseconds. If the request is still running it is left behind
        // and null is returned.
        hgt.checkTimeout(timeout);
        if (!hgt.isCompleted())
        {
          log.info("Request timeout.");
          hgt = null;
          return(null);
        }
        response = hgt.getResponse();
      }
    }
    catch(Exception e)
    {
      log.info(e.getMessage());
      return(null);
    }

    // Overwrites the stored table even when parsing fails, so a failed read clears earlier
    // results.
    attributeTypes = processAttributeTypesRequest(response);
    return(attributeTypes);
  }

  /**
   * Reads the names and types of the attributes for this feature type from a 
   * WFS (Web Feature Service) using HTTP POST and the DescribeFeatureType
   * operation.
   * <br>
   * Here is sample request that is sent:
   * <BR>
   * &lt;?xml version="1.0" ?&gt;
   * <BR>
   * &lt;wfs:DescribeFeatureType 
   * <BR>
   * &nbsp;&nbsp;service="WFS" 
   * <BR>
   * &nbsp;&nbsp;version="1.0.0" 
   * <BR>
   * &nbsp;&nbsp;xmlns:wfs="http://www.opengis.net/wfs" 
   * <BR>
   * &nbsp;&nbsp;xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" 
   * <BR>
   * &nbsp;&nbsp;xmlns:xd="http://www.w3.org/2001/XMLSchema" 
   * <BR>
   * &nbsp;&nbsp;xsi:schemaLocation="http://www.opengis.net/wfs ../wfs/1.0.0/WFS-basic.xsd"
   * <BR>
   * &gt;
   * <BR>
   * &nbsp;&nbsp;&lt;wfs:TypeName&gt;boundary&lt;/wfs:TypeName&gt;
   * <BR>
   * &lt;/wfs:DescribeFeatureType&gt;
   * <BR>
   * @param serviceURL the URL of the WFS (Web Feature Service) to issue the 
   * DescribeFeatureType request to.
   * @param timeout the service POST timeout, in milliseconds. Specify zero to
   *        use no timeout.
   * @return a Hashtable containing the names and types (value). The data type of
   *         of the value is a String. The keys are Strings denoting the
   *         name of the attribute. Example: POLYGON may be the attribute name
   *         and gml:LineString may be the attribute type. <br>
   *         Values may also look like 'String' or 
   *         'gml:PointPropertyType,gml:PolygonPropertyType'
   * @see #readAttributesWithTypesUsingHttpGet(String, long) readAttributesWithTypesUsingHttpGet(String, long)
   */
  public Hashtable readAttributesWithTypesUsingHttpPost(String serviceURL,
                                                        long timeout)
  {
    if (
        (serviceURL == null) || 
        (serviceURL.trim().length() == 0) ||
        (name == null)
       )
    {
      return(null);
    }

    serviceURL = serviceURL.trim();
    String response     = "";
    String requestDoc   = ""; 

    String typeName = "";
    if (nsAlias != null)
      typeName += nsAlias + ":";
    typeName += name;

    String nsDeclaration = "";
    // The alias prefix is declared only when both the alias and its URL are set. An alias without
    // a URL still prefixes TypeName, and that prefix is then undeclared.
    if ((nsAlias != null) && (nsAliasURL != null))
      nsDeclaration = "   xmlns:" + nsAlias + "=\"" + nsAliasURL + "\"\n";

    // The schemaLocation stays on the standard WFS namespace even if xmlns has been changed.
    requestDoc = 
      "<?xml version=\"1.0\" ?>\n" +
      "<wfs:DescribeFeatureType\n" +
      "   service=\"WFS\"\n" +
      "   version=\"1.0.0\"\n" +
      "   xmlns:wfs=\"" + xmlns + "\"\n" +
      nsDeclaration +
      "   xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n" +
      "   xmlns:xd=\"http://www.w3.org/2001/XMLSchema\"\n" +
      "   xsi:schemaLocation=\"http://www.opengis.net/wfs ../wfs/1.0.0/WFS-basic.xsd\">\n";
    requestDoc += "   <wfs:TypeName>" + typeName + "</wfs:TypeName>\n";
    requestDoc += "</wfs:DescribeFeatureType>\n";

    log.info("Request: " + requestDoc);
    String xmlRequest = "";
    try
    {
      if (timeout <= 0)
      {
        // xmlRequest is still empty here. The built document goes as the second argument.
        HttpConnection connection = new HttpConnection();  
        connection.connect(serviceURL);
        connection.sendXMLRequest(xmlRequest, requestDoc);
        response = connection.getXMLResponse();
      }
      else
      {
        HttpPostThread hpt = new HttpPostThread(serviceURL,
                                                requestDoc,
                                                null);
        hpt.start(); 
        hpt.checkTimeout(timeout);
        if (!hpt.isCompleted())
        {
          log.info("Request timeout.");
          hpt = null;
          return(null);
        }
        response = hpt.getResponse();
      }
    }
    catch(Exception e)
    {
      log.info(e.getMessage());
      return(null);
    }

    // Replaces any earlier attribute table with the new result, including null on failure.
    attributeTypes = processAttributeTypesRequest(response);
    return(attributeTypes);
  }

  /**
   * Processes the XML returned from a DescribeFeatureType request.
   * @param xml the XML from the DescribeFeatureType request.
   * @return a Hashtable containing the names and types (value). The data type of
   *         of the value is a String. The keys are Strings denoting the
   *         name of the attribute. Example: POLYGON may be the attribute name
   *         and gml:LineString may be the attribute type. <br>
   *         Values may also look like 'String' or 
   *         'gml:PointPropertyType,gml:PolygonPropertyType'
   * @see #readAttributesWithTypesUsingHttpGet(String, long) readAttributesWithTypesUsingHttpGet(String, long)
   * @see #readAttributesWithTypesUsingHttpPost(String, long) readAttributesWithTypesUsingHttpPost(String, long)
   * @see #setNameSpaceAlias(String) setNameSpaceAlias(String)
   * @see #setName(String) setName(String)
   */
  private Hashtable processAttributeTypesRequest(String xml)
  {
    if (xml == null)
      return(null);

    Hashtable attributes = new Hashtable();
    try
    {
      XMLDOMParser parser = new XMLDOMParser();
      if (!parser.parse(xml))
      {
        log.info("Unable to parse describe feature type result.");
        return(null);
      }
  
      Document doc = parser.getDocument();

      // Find the node that this process is interested in.
      // If the first node from document.getChildNodes is not schema node,
      // then try again by iterating on the childNodes of the document
      // itself looking for one whose node name has 'schema' in it.
      Node node = doc.getFirstChild();
      if (node == null)
      {
        log.info("No root node found while processing attribute types.");
        return(null);
      }
  
      if (node.getNodeName().indexOf("schema") < 0)
      {
        NodeList nl = doc.getChildNodes();
        if ((nl == null) || (nl.getLength() < 1))
        {
          log.info("Unable to find schema node.");
          return(null);
        }
  
        boolean found = false;
        for(int i = 0;i < nl.getLength();i++)
        {
          node = nl.item(i);
          if (node.getNodeName().indexOf("schema") > -1)
          {
            found = true;
            break;
          }
        }
  
        if (!found)
        {
          log.info("Unable to find schema node.");
          return(null);
        }
      }

      // Determine the schema prefix from the schema node, or else from
      // its first child element.
      String prefix = "";
      // Prefix keeps its trailing colon, e.g. "xsd:schema" gives "xsd:". An unprefixed root falls
      // back to the first child named like "xs:element", and otherwise stays empty.
      String nName = node.getNodeName();
      int index = nName.indexOf(":");
      if (index > -1)
        prefix = nName.substring(0, index) + ":";
      else
      {
        ArrayList childNodes = XMLDOMParser.getRealChildNodes(node);
        if (childNodes != null)
        {
          for(int i = 0;i < childNodes.size();i++)
          {
            Node child = (Node)childNodes.get(i);
            index = child.getNodeName().indexOf(":element");
            if (index > -1)
            {
              prefix = child.getNodeName().substring(0, index + 1);
              break;
            }
          }
        }
      }

      // Now find the feature node name.
      Vector elements = WfsUtil.getChildNodes(node, prefix + "element");
      String featureType = null;
      if (elements != null)
      {
        for(int i = 0;i < elements.size();i++)
        {
          Node child = (Node)elements.get(i);
          String name = XMLDOMParser.getAttribute(child, "name");
          // The global element whose name matches this feature type, ignoring case, supplies the
          // complexType name through its type attribute.
          if ((name != null) && (name.trim().equalsIgnoreCase(this.name)))
          {
            String type = XMLDOMParser.getAttribute(child, "type");
            if (type != null)
            {
              // The type value is normalized before it is compared with complexType names below.
              featureType = Util.normalize(type.trim());
              break;
            }
          }
        }
      }

      if (featureType == null)
      {
        log.info("Unable to find feature type attribute.");
        return(null);
      }

      // Find the complexType child node whose name attribute is 
      // the same name as the featureType.
      Vector complexTypes = WfsUtil.getChildNodes(node, prefix + "complexType");
      Node featureNode = null;
      if (complexTypes != null)
      {
        for(int i = 0;i < complexTypes.size();i++)
        {
          Node child = (Node)complexTypes.get(i);
          String name = XMLDOMParser.getAttribute(child, "name");
          if ((name != null) && (name.trim().equalsIgnoreCase(featureType)))
          {
            featureNode = child;
            break;
          }
        }
      }

      if (featureNode == null)
      {
        log.info("Unable to find feature node.");
        return(null);
      }

      // Navigate to the complexContent node
      elements = WfsUtil.getChildNodes(featureNode, 
                                       prefix + "complexContent");
      // Only the first complexContent, extension and sequence are followed; any further siblings
      // are ignored.
      if (elements == null)
        return(null);

      elements = WfsUtil.getChildNodes((Node)elements.get(0), prefix + "extension");
      if (elements == null)
      {
        log.info("Unable to find extension node.");
        return(null);
      }

      elements = WfsUtil.getChildNodes((Node)elements.get(0), prefix + "sequence");
      if (elements == null)
      {
        log.info("Unable to find sequence node.");
        return(null);
      }

      // Process the nodes named prefix:element.  Refer to those that 
      // use the ref attribute as hrefs.
      elements = WfsUtil.getChildNodes((Node)elements.get(0), prefix + "element");
      if (elements == null)
      {
        log.info("Unable to find element nodes.");
        return(null);
      }

      for(int i = 0;i < elements.size();i++)
      {
        Node child = (Node)elements.get(i);

        String ref = XMLDOMParser.getAttribute(child, "ref");
        if (ref != null)
        {
          // The ref value goes in as both key and type. A non-gml ref has a normalized key, and a
          // gml ref keeps its prefix.
          if (ref.indexOf("gml:") == -1) // can normalize if not gml
            attributes.put(Util.normalize(ref), ref);
          else
            attributes.put(ref, ref);
          continue;
        }

        String name = XMLDOMParser.getAttribute(child, "name");
        if (name == null)
          continue;

        String type = XMLDOMParser.getAttribute(child, "type");

        // A direct type attribute wins over nested simpleType or complexType definitions.
        if (type != null) // go not further
        {
          type = Util.normalize(type.trim());
          attributes.put(name.trim(), type);
          continue;
        }

        // This can be a lot of nested bending.
        Vector temp = WfsUtil.getChildNodes(child, prefix + "simpleType");
        if (temp != null)
        {                              // elements->element->simpleType->restriction
          // For a restricted simple type, the restriction base is recorded as the attribute type.
          temp = WfsUtil.getChildNodes((Node)temp.get(0), prefix + "restriction");
          if (temp == null) // can be merely this 
            continue;

          // We found the 'restriction' node.  The base value of attribute is the
          // type of the attribute.
          type = XMLDOMParser.getAttribute((Node)temp.get(0), "base");
          if (type == null)
            continue;

          type = Util.normalize(type.trim());
          attributes.put(name.trim(), type);
          continue;
        }

        // Do it over again.
        temp = WfsUtil.getChildNodes(child, prefix + "complexType");
        if (temp == null)
          continue;

        temp = WfsUtil.getChildNodes((Node)temp.get(0), prefix + "choice");

        if (temp == null)
          continue;

        // Uses the raw DOM children, so text and comment nodes show up here and are skipped by the
        // name check below.
        NodeList nl = ((Node)temp.get(0)).getChildNodes(); // should be many

        if (nl == null)
          continue;

        type = null;
        for(int j = 0;j < nl.getLength();j++)
        {
          Node temp2 = nl.item(j);

          if (!Util.normalize(temp2.getNodeName()).equalsIgnoreCase("element"))
            continue;

          String ref2 = XMLDOMParser.getAttribute(temp2, "ref");

          if ((ref2 == null) || (ref2.trim().length() <= 0))
            continue;

          // Every referenced choice member is joined with commas, e.g.
          // "gml:PointPropertyType,gml:PolygonPropertyType". Members without a ref are skipped.
          if (type == null)
          {
            if (ref2.indexOf("gml:") == -1) // can normalize if not gml
              type = Util.normalize(ref2.trim());
            else
              type = ref2.trim(); // was already prefixed with gml:
          }
          else
          {
            if (ref2.indexOf("gml:") == -1) // can normalize if not gml
              type = type + "," + (Util.normalize(ref2.trim()));
            else
              type = type + "," + ref2.trim(); // was already prefixed with gml:
          }
        }

        // An element with no resolvable type is left out of the table instead of being stored with
        // a null value.
        if (type != null)
          attributes.put(name.trim(), type);
      } // for(int i = 0;i < elements.size();i++)
    }
    catch(Exception e)
    {
      // Any error during parsing or navigation discards the partial results and returns null.
      log.info("Exception in processAttributeTypesRequest: " +
                                      e.getMessage());
      return(null);
    }

    return(attributes);
  }
}

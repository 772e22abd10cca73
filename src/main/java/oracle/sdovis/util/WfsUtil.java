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
 * Helpers that fetch a WFS 1.0.0 DescribeFeatureType response and reduce it to a table of feature
 * type name to sorted attribute names. Each public entry returns null rather than throwing on any
 * failure.
 */
public class WfsUtil {

  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);


 /**
  *  Issues a WFS describe feature type HTTP GET request and returns a HashTable
  *  filled with the attribute names for every feature type in hosted on the WFS
  *  server.  Hash keys are feature type names and the values are corresponding
  *  ArrayList objects filled with the attribute names.
  *
  * @param wfsURL WFS server address
  * @return      a HashTable filled with the attribute names for every feature
  *              type in hosted on the WFS server. Returns NULL if operation was
  *              unsuccessful.
  */
  public static Hashtable getFeatureTypesAttrNamesUsingHttpGet(String wfsURL) {
    if (wfsURL == null || wfsURL.trim().length() == 0)
      return null;
    
    // Make sure wfs address ends with a '?'  or '&',  Check for a question mark
    // in the url.  If a question mark exists but there isn't a & or ? appended
    // after it, then we add it.  Note this might not catch a malformed url with 
    // ? as the last char.  If no question mark exists then we append a '?' at 
    // the end.
    wfsURL = wfsURL.trim();
    // Only a '?' already in the URL decides between '&' and '?', so "host/wfs?a=1" becomes
    // "host/wfs?a=1&" and "host/wfs" becomes "host/wfs?". A URL already ending in '&' with no '?'
    // is left as is.
    if (wfsURL.lastIndexOf('?') > -1) {
      if ( (!wfsURL.endsWith("?")) && (!wfsURL.endsWith("&")) )
        wfsURL += "&";
      }
    else {
      if (!wfsURL.endsWith("&"))
        wfsURL += "?";
      }
    
    // The query parameters are appended straight after the separator chosen above, so they must
    // not begin with '&' or '?'.
    String headers = "VERSION=1.0.0&SERVICE=WFS&REQUEST=DescribeFeatureType";
    
    String getRequest = wfsURL + headers;
    log.info("WFS GET request: " + getRequest);
    
    String xmlResult = "";
    try {
      xmlResult = Util.issueHttpGetRequest(getRequest);
    }
    catch(Exception e) {
      // Any network or I/O failure becomes a null result, so callers cannot tell it apart from an
      // empty or refused response.
      log.info("Exception: " + e.getMessage());
      return null;
    }
    
    if (xmlResult == null) {
      log.warning("Http GET request returned NULL string.");
      return null;
    }
    else if (xmlResult.indexOf("<ExceptionReport") > -1) {
      log.warning("Exception report returned:\n" + xmlResult);
      return null;
    }

    // Hash table filled with feature attribute names
    Hashtable toReturn = null;
    
    // A response holding complexType definitions is parsed directly. Any other response is treated
    // as a wrapper whose import tags point at the real schemas.
    if (hasComplexTypeNode(xmlResult))
      toReturn = processAttributeNamesRequest(xmlResult);
    else
      toReturn = processMultipleAttributeSchemas(xmlResult);
    
    return toReturn;
  }


 /**
  *  Issues a WFS describe feature type HTTP POST request and returns a HashTable
  *  filled with the attribute names for every feature type in hosted on the WFS
  *  server.  Hash keys are feature type names and the values are corresponding
  *  ArrayList objects filled with the attribute names.
  *
  * @param wfsURL WFS server address
  * @return      a HashTable filled with the attribute names for every feature
  *              type in hosted on the WFS server. Returns NULL if operation was
  *              unsuccessful.
  */
  public static Hashtable getFeatureTypesAttrNamesUsingHttpPost(String wfsURL) {
    if (wfsURL == null || wfsURL.trim().length() == 0)
      return null;
    
    wfsURL = wfsURL.trim();
    
    // xmlString is the xml request sent to wfs server
    String xmlString =
        "<?xml version=\"1.0\" ?>\n" +
        "<wfs:DescribeFeatureType\n" +
        "   service=\"WFS\"\n" +
        "   version=\"1.0.0\"\n" +
        "   xmlns:wfs=\"http://www.opengis.net/wfs\"\n" +
        "   xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n" +
        "   xmlns:xd=\"http://www.w3.org/2001/XMLSchema\"\n" +
        "   xsi:schemaLocation=\"http://www.opengis.net/wfs ../wfs/1.0.0/" +
                                 "WFS-basic.xsd\">\n" +
        "</wfs:DescribeFeatureType>\n";
    
    log.info("WFS POST address: " + wfsURL);
    log.info("WFS POST Request: " + xmlString);
    
    String xmlResult = "";
    try {
      HttpConnection httpConn = new HttpConnection();
      httpConn.connect(wfsURL);
      // The empty first argument goes to HttpConnection.sendXMLRequest unchanged; the request body
      // is the whole XML document built above.
      httpConn.sendXMLRequest("", xmlString);
      xmlResult = httpConn.getXMLResponse();
    }
    catch(Exception e) {
      log.info("Exception: " + e.getMessage());
      return null;
    }
    
    if (xmlResult == null) {
      log.warning("Http POST request returned NULL string.");
      return null;
    }
    else if (xmlResult.indexOf("<ExceptionReport") > -1) {
      log.warning("Exception report returned:\n" + xmlResult);
      return null;
    }

    // Hash table filled with feature attribute names
    Hashtable toReturn = null;
    
    // Same dispatch as the GET variant, so both transports yield identical tables for the same
    // response.
    if (hasComplexTypeNode(xmlResult))
      toReturn = processAttributeNamesRequest(xmlResult);
    else
      toReturn = processMultipleAttributeSchemas(xmlResult);
    
    return toReturn;
  }


 /**
  *  Returns a HashTable filled with the attribute names for every feature type
  *  in a parsed DescribeFeatureType response.  Hash keys are feature type names
  *  that are acquired as text of values of the "name" attributes of the element
  *  child nodes of the schema root node.  Hash values are corresponding
  *  ArrayList objects filled with the sorted attribute names.
  *
  * @param xmlResult WFS DescribeFeatureType result returned from a WFS server.
  * @return  HashTable filled with the attribute names for every feature type.
  *          Returns NULL if operation was unsuccessful.
  */
  private static  Hashtable processAttributeNamesRequest(String xmlResult) {
    if (xmlResult == null || xmlResult.trim().length() == 0)
      return null;
    
    // Hashtable to be returned by this method
    Hashtable toReturn = new Hashtable();
    
    try {
      // Get a document and root node from the xmlResult String
      XMLDOMParser parser = new XMLDOMParser();
      if (parser.parse(xmlResult) == false) {
        log.info("Unable to parse describe feature type result.");
        return null;
      }
      
      Document document = parser.getDocument();
      
      // The first child is only the schema element when the document has no leading comment or
      // processing instruction; otherwise getSchemaNode scans the top-level nodes.
      Node rootNode = document.getFirstChild();
      if (rootNode == null) {
        log.info("No root node found while processing attribute names.");
        return null;
      }
      
      org.w3c.dom.Node schemaNode = null;
      if (rootNode.getNodeName().indexOf("schema") > -1)
        schemaNode = rootNode;
      else
        schemaNode = getSchemaNode(document);
      
      if (schemaNode == null) {
        log.info("Unable to find schema node.");
        return null;
      }
      
      log.info("Parsing feature attribute names.");
      
      // elementPrefix is the namespace prefix used before element nodes
      String elementPrefix = "";
      
      // Check root node if element node names have prefix such as 'xsd:' or
      // 'xs:'
      String rootNodeName = schemaNode.getNodeName();
      // A prefixed root such as "xsd:schema" gives the prefix "xsd:" for every child lookup below.
      // With an unprefixed root, the prefix of the first child named like "x:element" is used
      // instead, and it stays "" if there is none.
      int colonIx = rootNodeName.indexOf(":");
      
      // Get the prefix for geometry, element, and ... child nodes
      if (colonIx > -1)
        elementPrefix = rootNodeName.substring(0, colonIx) + ":";
      else {
        ArrayList ar = XMLDOMParser.getRealChildNodes(schemaNode);
        Node child = null;
        for (int i=0; ar != null && i < ar.size(); i++) {
          child = (Node)ar.get(i);
          colonIx = child.getNodeName().indexOf(":element");
          if (colonIx > -1) {
            elementPrefix = child.getNodeName().substring(0, colonIx + 1);
            break;
          }
        }
      }
      
      // ### Get all element tags under the xml schema node tag ###
      // The element nodes have name and type attributes.signifying geometries
      // and attributes of the feature in the following format:
      // <element name="the_geom" type="gml:GeometryPropertyType"/>
      // <element name="OWNER" type="string"/>
      // <element name="PARCEL_ID" type="string"/>
      Vector allElementNodes = getChildNodes(schemaNode, elementPrefix+"element");
      
      // ### Schema name and location ###
      // Schema example attributes for version 1.0.0 WFS response
      // xmlns:xsd="http://www.w3.org/2001/XMLSchema"
      // xmlns:gml="http://www.opengis.net/gml"
      // elementFormDefault="qualified"
      // version="1.0"
      
      // Read the schema node and store the element and schema information
      if (allElementNodes!= null) {
        
        for (int i = 0; i < allElementNodes.size(); i++) {
          // Type by which the element node is defined
          String elementType = null;

          // Get attribute 0 - name of the element
          org.w3c.dom.Node temp = (org.w3c.dom.Node)allElementNodes.get(i);
          // Elements lacking a name or type cannot be matched to a complexType and are skipped
          // silently.
          String name = XMLDOMParser.getAttribute(temp,"name");
          if (name == null)
            continue;
          
          // Get attribute 1 - type of the element
          String type = XMLDOMParser.getAttribute(temp,"type");
          if (type == null)
            continue;
          else {
            // Normalize type name: "xs:point" --> "point",
            // "gml:pointPropType" --> "pointPropType"
            type = type.trim();
            elementType = Util.normalize(type);
          }
          
          // Find the right schema for filling complex type
          Vector allComplexTypeNodes =
              getChildNodes(schemaNode, elementPrefix+"complexType");
          Node complexTypeNode = null;
          for (int j = 0; allComplexTypeNodes != null && j < allComplexTypeNodes.size(); j++) {
            org.w3c.dom.Node ctnJ =(org.w3c.dom.Node)allComplexTypeNodes.get(j);
            String ctnJname =  XMLDOMParser.getAttribute(ctnJ, "name");
            // The match ignores case and uses the type with its prefix removed, so
            // type="app:RoadsType" matches <complexType name="RoadsType">.
            if (ctnJname != null && ctnJname.trim().equalsIgnoreCase(elementType)) {
              complexTypeNode = ctnJ;
              break;
            }
          }
          if (complexTypeNode == null)
            continue;
          
          // ------------- The complexType node has 5 possible children ------
          // all, choice, complexContent, group, sequence
          // Only the first level sequence node is read and the element tags
          // under that sequence tag are stored.
          
          // Get "complexContent" nodes.  Only the first one is used
          Vector allComplexContentNodes = getChildNodes(complexTypeNode,
                                                        elementPrefix+"complexContent");
          // Only the complexContent/extension/sequence layout is read. A complexType using a bare
          // sequence, all or choice adds nothing to the table, and its feature is left out.
          if (allComplexContentNodes == null)
            continue;
          
          // Get "extension" node. Only the first one is used
          Vector allExtensionNodes = getChildNodes((Node)allComplexContentNodes.get(0),
                                                   elementPrefix+"extension");
          if (allExtensionNodes == null)
            continue;
          
          // Get "sequence" nodes.  Only the first one is used
          Vector oneSequenceNode = getChildNodes((Node)allExtensionNodes.get(0),
                                                 elementPrefix+"sequence");
          if (oneSequenceNode == null)
            continue;
          
          // Get "element" nodes of the sequence tag.  These correspond to the
          // attribute tags
          Vector allStoredAttributeNodes = 
              getChildNodes((Node)oneSequenceNode.get(0), elementPrefix+"element");
          if (allStoredAttributeNodes == null)
            continue;
          
          // ### Fill list with stored attribute names ###
          ArrayList attributeNames = new ArrayList();
          String attrName = null;
          for (int j = 0; j < allStoredAttributeNodes.size(); j++) {
            Node attr = (Node)allStoredAttributeNodes.get(j);
            // A ref attribute names a global element, so its prefix is dropped unless it is a gml:
            // reference, which is kept whole, e.g. "gml:pointProperty". Entries with neither ref
            // nor name are ignored.
            attrName = XMLDOMParser.getAttribute(attr, "ref");
            if (attrName != null) {
              if (attrName.indexOf("gml:") == -1)
                attrName = Util.normalize(attrName);
              attributeNames.add(attrName);
            }
            else {
              attrName = XMLDOMParser.getAttribute(attr, "name");
              if (attrName != null)
                attributeNames.add(attrName);
            }
          }
          
          // ### Sort the attribute names ###
          Collections.sort(attributeNames);
          
          // ### Put info into hashtable ###
          toReturn.put(name, attributeNames);
          log.info("Feature " + name + " completed.");
          
        }
      }
    }
    catch(Exception e) {
      // Any runtime failure, such as a class cast or a parser error, discards every feature
      // gathered so far and returns null.
      log.info("Exception in processAttributeNamesRequest: " + e.getMessage());
      return null;
    }
    
    // If table is empty, set to NULL
    if (toReturn.size() == 0)
      toReturn = null;
    
    log.info("End of parsing feature attribute names.");
    return toReturn;
  }


 /**
  *  Returns a HashTable filled with the attribute names of the features parsed
  *  from a single DescribeFeatureType response that is formed by more than to
  *  schemas.  The mentioned response has import tags pointing to other schemas.
  *  It will gather this information by following the import links.
  *
  * @param xmlResult WFS DescribeFeatureType result returned from a WFS server.
  * @return  HashTable filled with the attribute names for every feature type. 
  *          Returns NULL if operation was unsuccessful.
  */
  private static Hashtable processMultipleAttributeSchemas(String xmlResult) {

    if (xmlResult == null || xmlResult.trim().length() == 0)
      return null;
    
    Hashtable toReturn = null;
    
    try {
      // Get a document and root node from the xmlResult String
      XMLDOMParser parser = new XMLDOMParser();
      if (parser.parse(xmlResult) == false) {
        log.info("Unable to parse describe feature type result.");
        return null;
      }
      
      Document document = parser.getDocument();
      
      Node schemaNode = document.getFirstChild();
      if (schemaNode == null) {
        log.info("No root node found while processing attribute names.");
        return null;
      }
      
      if (schemaNode.getNodeName().indexOf("schema") < 0) {
        schemaNode = getSchemaNode(document);
        if (schemaNode == null) {
          log.info("Unable to find schema node.");
          return null;
        }
      }
      
      log.info("Parsing feature attribute names with multiple schemas.");
      
      // elementPrefix is the namespace prefix used before element nodes
      String elementPrefix = "";
      
      // Check root node if element node names have prefix such as 'xsd:' or
      // 'xs:'
      String rootNodeName = schemaNode.getNodeName();
      int colonIx = rootNodeName.indexOf(":");
      
      // Get the prefix for geometry, element, and ... child nodes
      if (colonIx > -1)
        elementPrefix = rootNodeName.substring(0, colonIx) + ":";
      else {
        ArrayList ar = XMLDOMParser.getRealChildNodes(schemaNode);
        Node child = null;
        for (int i=0; ar != null && i < ar.size(); i++) {
          child = (Node)ar.get(i);
          // Unlike the single-schema path, an unprefixed root takes its prefix from the first
          // child named like "x:import".
          colonIx = child.getNodeName().indexOf(":import");
          if (colonIx > -1) {
            elementPrefix = child.getNodeName().substring(0, colonIx + 1);
            break;
          }
        }
      }
      
      
      Vector allImportNodes = getChildNodes(schemaNode, elementPrefix + "import");
      if (allImportNodes != null) {
        for (int i = 0; i < allImportNodes.size(); i++) {
          Node temp = (Node)allImportNodes.get(i);
          String schemaLocation = XMLDOMParser.getAttribute(temp, "schemaLocation");
          if (schemaLocation == null || schemaLocation.trim().length() <= 0)
            continue;
          
          log.info("Schema Location: " + schemaLocation);
          
          // Get attribute names from the referenced schema
          String singleSchema = null;
          try {
            singleSchema = Util.issueHttpGetRequest(schemaLocation);
          }
          catch(Exception e) {
            log.info("Exception fetching schema " + schemaLocation + ": " + e.getMessage());
            continue;
          }
          Hashtable oneSchemaAttrNames = processAttributeNamesRequest(singleSchema);
          if (oneSchemaAttrNames == null)
            continue;
          
          // The first successful table is adopted as the result object itself, and later tables
          // are merged into it.
          if (toReturn == null)
            toReturn = oneSchemaAttrNames;
          else {
            // Copy the one schema one to the return schema
            Enumeration enumOne = oneSchemaAttrNames.keys();
            String key = null;
            while (enumOne.hasMoreElements()) {
              key = (String)enumOne.nextElement();
              toReturn.put(key, oneSchemaAttrNames.get(key));
            }
            
          }
        }
      }
    }
    catch(Exception e) {
      log.info("Exception in processMultipleAttributeSchemas:\n" + e.getMessage());
      return null;
    }
    
    log.info("End of parsing feature attribute names with multiple schemas.");
    // Null when there were no imports or none of them yielded attributes.
    return toReturn;
  }


 /**
  *  Returns true if any complex type child node is found under the schema root
  *  node.
  *
  * @param xmlResult WFS DescribeFeatureType result returned from a WFS server.
  * @return  True if a valid complex node found, false otherwise.
  */
  private static boolean hasComplexTypeNode(String xmlResult) {
    if (xmlResult == null || xmlResult.trim().length() == 0)
      return false;

    try {
      // Get a document and root node from the xmlResult String
      XMLDOMParser parser = new XMLDOMParser();
      if (parser.parse(xmlResult) == false) {
        log.info("Unable to parse describe feature type result.");
        return false;
      }
      Document document = parser.getDocument();
      
      Node schemaNode = document.getFirstChild();
      if (schemaNode == null) {
        log.info("Root node not found while processing attribute names.");
        return false;
      }
      
      if (schemaNode.getNodeName().indexOf("schema") < 0) {
        schemaNode = getSchemaNode(document);
        if (schemaNode == null) {
          log.info("Unable to find schema node.");
          return false;
        }
      }
      
      // elementPrefix is the namespace prefix used before element nodes
      String elementPrefix = "";
      
      // Check root node if element node names have prefix such as 'xsd:' or
      // 'xs:'
      String rootNodeName = schemaNode.getNodeName();
      // A prefix taken from the root name applies only to its direct children. With an unprefixed
      // root, the lookup is first tried with the bare name "complexType" and then any child named
      // like "x:complexType".
      int colonIx = rootNodeName.indexOf(":");
      
      // Get the prefix, if any, for geometry, element, and ... child nodes
      if (colonIx > -1)
        elementPrefix = rootNodeName.substring(0, colonIx) + ":";
      
      // Look for a complexType node.  Note the element prefix is for the first
      // level child nodes of the rootNode. So the current node is considered to
      // be at level 0.
      Vector complexNodes = getChildNodes(schemaNode,
                                          elementPrefix + "complexType");
      if (complexNodes != null && complexNodes.size() > 0)
        return true;
      
      
      // If element prefix was not found earlier due to having no prefix in root
      // tag names
      if (colonIx == -1) {
        ArrayList ar = XMLDOMParser.getRealChildNodes(schemaNode);
        Node child = null;
        for (int i = 0; ar != null && i < ar.size(); i++) {
          child = (Node)ar.get(i);
          colonIx = child.getNodeName().indexOf(":complexType");
          if (colonIx > -1)
            return true;
        }
      }
      
    }
    catch(Exception e) {
      // A parse failure here counts as "no complexType", which sends the response down the
      // import-following path.
      return false;
    }
    
    return false;
  }


 /**
  *  Returns a vector of child nodes whose name matches the given child node
  *  name.
  *
  * @param node      a parent node
  * @param childName value of the child node name
  * @return          a vector of child nodes whose name matches the given child
  *                  node, or null if there is none
  */
  public static Vector getChildNodes(org.w3c.dom.Node node, String childName) {
    if (node == null || childName == null)
      return null;

    // Only direct children are searched. The name comparison trims the node name and ignores case,
    // and the prefix must match exactly as written.
    NodeList allChildNodes = node.getChildNodes();
    if (allChildNodes == null)
      return null;

    Vector toReturn = new Vector();
    Node child = null;

    for (int i = 0; i < allChildNodes.getLength(); i++) {
      child = allChildNodes.item(i);
      String nodeName = child.getNodeName();
      if (nodeName.trim().equalsIgnoreCase(childName))
        toReturn.add(child);
    }

    // Returns null instead of an empty vector; callers test for null and then read element 0
    // without a size check.
    if (toReturn.size() == 0)
      toReturn = null;

    return toReturn;
  }


 /**
  *  Returns the schema node from a parsed document.
  *
  * @param document a parsed document
  * @return         the schema root node of the parsed document.
  */
  private static Node getSchemaNode(Document document)
  {
    if (document == null)
      return null;

    NodeList allNodes = document.getChildNodes();
    if (allNodes == null || allNodes.getLength() < 1)
      return null;

    Node schemaNode = null;
    for (int i = 0; i < allNodes.getLength(); i++) {
      Node temp = allNodes.item(i);
      // A substring test, so any top-level node whose name contains "schema" is taken, and the
      // first such node wins.
      if (temp.getNodeName().indexOf("schema") > -1) {
        schemaNode = temp;
        break;
      }
    }
    return schemaNode;
  }

}

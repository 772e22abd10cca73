/*
 * Fetches a WFS 1.0.0 GetCapabilities document over HTTP GET or POST, parses it into a DOM, and
 * copies what it finds into instance fields that the getters expose: the service description, the
 * GET and POST endpoint URLs of each operation, result formats, operation names, feature types and
 * namespace URIs. Both read methods build a request and may run it on a worker thread bounded by a
 * timeout. They then pass the response text to decodeCapabilities, which hands the Service,
 * Capability and FeatureTypeList children to their own update methods. One object holds the
 * outcome of the latest read, and getFeatureType and getXmlNameSpace answer lookups against it.
 */
package oracle.sdovis.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.mapviewer.share.util.LogFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The OGC WFS GetCapabilities support class
 *
 */
public class WfsCapabilities 
{
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

  /**
   * Default capabilities version. It is replaced by the response's version attribute whenever that
   * attribute is non-blank, even when it is not 1.0.0.
   */
  private String version = "1.0.0";
  /**
   * Stays 0 when the attribute is missing or is not a valid integer.
   */
  private int updateSequence = 0;
  /**
   * Maps a namespace attribute name, such as "xmlns:ogc", to its URI. Keys keep their "xmlns"
   * prefix, and getXmlNameSpace must be queried with that full key.
   */
  private Hashtable xmlnsValues = new Hashtable();

  private String serviceName = null;
  private String serviceTitle = null;
  private String serviceAbstract = null;
  private String serviceKeywords = null;
  private String serviceOnlineResource = null;
  private String serviceFees = null;
  private String serviceAccessConstraints = null;

  /**
   * Each WFS operation has a pair of endpoint fields, one for HTTP GET and one for POST, filled
   * from the DCPType entries of the Capability section; either one is null when the response lists
   * no such entry.
   */
  private String getCapabilities_getURL = null;
  private String getCapabilities_postURL = null;

  private String describeFeatureType_getURL = null;
  private String describeFeatureType_postURL = null;

  private String getFeature_getURL = null;
  private String getFeature_postURL = null;

  private String getFeatureWithLock_getURL = null;
  private String getFeatureWithLock_postURL = null;

  private String transaction_getURL = null;
  private String transaction_postURL = null;

  private String lockFeature_getURL = null;
  private String lockFeature_postURL = null;

  /**
   * Names of the child elements inside the ResultFormat element of the GetFeature request and of
   * the GetFeatureWithLock request.
   */
  private ArrayList featureFormats = new ArrayList();
  private ArrayList featurewithlockFormats = new ArrayList();

  /**
   * Element names found under FeatureTypeList/Operations.
   */
  private ArrayList serviceOperations = new ArrayList();

  /**
   * One WfsFeatureType per FeatureType element, in document order; the list is rebuilt from
   * scratch for each FeatureTypeList.
   */
  private Vector featureTypes = new Vector();

  private ArrayList spatialOperators = new ArrayList();
  private ArrayList logicalOperators = new ArrayList();
  private ArrayList comparisonOperators = new ArrayList();
  private ArrayList arithmeticOperators = new ArrayList();


  /**
   * Seeds the three default namespace URIs, so getXmlNameSpace answers before any read and a
   * response lacking these attributes keeps the defaults.
   */
  public WfsCapabilities()
  {
    xmlnsValues.put("xmlns", "http://www.opengis.net/wfs");
    xmlnsValues.put("xmlns:wfs", "http://www.opengis.net/wfs");
    xmlnsValues.put("xmlns:ogc", "http://www.opengis.net/ogc");
  }

  /**
   * Returns every field to its constructor state, so values from an earlier response cannot show
   * up beside a new one. The namespace table is replaced by a fresh one, which also drops
   * feature-type aliases registered by a previous decode.
   */
  public void reset()
  {
    version = "1.0.0";
    updateSequence = 0;
    xmlnsValues = new Hashtable();
    xmlnsValues.put("xmlns", "http://www.opengis.net/wfs");
    xmlnsValues.put("xmlns:wfs", "http://www.opengis.net/wfs");
    xmlnsValues.put("xmlns:ogc", "http://www.opengis.net/ogc");

    serviceName = null;
    serviceTitle = null;
    serviceAbstract = null;
    serviceKeywords = null;
    serviceOnlineResource = null;
    serviceFees = null;
    serviceAccessConstraints = null;

    getCapabilities_getURL = null;
    getCapabilities_postURL = null;

    describeFeatureType_getURL = null;
    describeFeatureType_postURL = null;

    getFeature_getURL = null;
    getFeature_postURL = null;

    getFeatureWithLock_getURL = null;
    getFeatureWithLock_postURL = null;

    transaction_getURL = null;
    transaction_postURL = null;

    lockFeature_getURL = null;
    lockFeature_postURL = null;

    featureFormats.clear();
    featurewithlockFormats.clear();
    serviceOperations.clear();

    featureTypes.clear();

    spatialOperators.clear();
    logicalOperators.clear();
    comparisonOperators.clear();
    arithmeticOperators.clear();

  } // end of reset method


  /**
   * Appends the GetCapabilities parameters to the given base URL and returns true only when the
   * response was fetched and decoded. A timeout of zero or less fetches on the calling thread with
   * no limit. A positive timeout runs the fetch on an HttpGetThread and returns false if the
   * thread has not completed once checkTimeout returns.
   */
  public boolean readUsingHttpGet(String urlAddress, long timeout)
  {
    // The reset happens before the argument check, so even a blank URL leaves the object emptied.
    reset();

    if (urlAddress == null || urlAddress.trim().length() == 0)
      return false;

    String serviceURL = urlAddress.trim();

    // Separator choice, traced: base "svc" gets "?" and becomes "svc?VERSION=...", while
    // "svc?map=a" gets "&". A base already ending in "?" or "&" is used as is, and so is a base
    // with no "?" that ends in "&".
    if (serviceURL.lastIndexOf('?') > -1)
    {
      if (!serviceURL.endsWith("?") && !serviceURL.endsWith("&"))
        serviceURL += "&";
    }
    else
    {
      if (!serviceURL.endsWith("&"))
        serviceURL += "?";
    }

    String rawRequestURL = serviceURL +
        "VERSION=1.0.0&SERVICE=WFS&REQUEST=GetCapabilities";

    log.info("GetCapabilities request: " + rawRequestURL);

    String encodedURL = "";
    String xmlResponse = "";

    try 
    {
      if (timeout <= 0)
      {
        xmlResponse = Util.issueHttpGetRequest(rawRequestURL);
      }
      else
      {
        HttpGetThread getThread = new HttpGetThread(rawRequestURL);
        getThread.start();
        // Only completion is checked afterwards; a thread still running is dropped and the read
        // reports false.
        getThread.checkTimeout(timeout);

        if (getThread.isCompleted() == false)
        {
          log.info("Request timeout.");
          getThread = null;
          return false;
        }
        
        xmlResponse = getThread.getResponse();
      }

    }
    catch (IOException ioe)
    {
      // Only IOException is caught here; it is logged and turned into false, while other
      // exceptions propagate to the caller.
      log.severe("GetCapabilities using Http Get failed: " + 
                                            ioe.getMessage());
      return false;
    }


    // An empty response string still goes to the parser, whose result decides the outcome.
    return decodeCapabilities(xmlResponse);

  } // end of readUsingHttpGet method


  /**
   * Sends a fixed GetCapabilities XML body to the URL as given, with no query parameters added. It
   * follows the same timeout rules as readUsingHttpGet, but through HttpConnection or
   * HttpPostThread. It does not call reset first, so fields that the new response does not mention
   * keep their earlier values.
   */
  public boolean readUsingHttpPost(String urlAddress, long timeout)
  {
    if (urlAddress == null || urlAddress.trim().length() == 0)
      return false;

    HttpConnection httpCon = null;
    String serviceURL = urlAddress.trim();

    // The body carries the service, the version and the default namespace as attributes of an
    // empty GetCapabilities element.
    String xmlRequest = "<?xml version=\"1.0\" ?>\n" + 
        "<GetCapabilities\n" +
        "   service=\"WFS\"\n" +
        "   version=\"1.0.0\"\n" +
        "   xmlns=\"http://www.opengis.net/wfs\" />";

    log.info("Request: " + xmlRequest);

    String xmlResponse = "";

    try 
    {
      if (timeout <= 0)
      {
        httpCon = new HttpConnection();
        httpCon.connect(serviceURL);
        httpCon.sendXMLRequest("", xmlRequest);
        xmlResponse = httpCon.getXMLResponse();
      }
      else
      {
        HttpPostThread postThread = new HttpPostThread(serviceURL, xmlRequest, null);
        postThread.start();
        postThread.checkTimeout(timeout);
  
        if (postThread.isCompleted() == false)
        {
          log.info("Request timeout.");
          postThread = null;
          return false;
        }
        
        xmlResponse = postThread.getResponse();
      }
      
    }
    catch(Exception e)
    {
      // Any exception from connecting, sending or reading is logged and reported as false.
      log.severe("GetCapabilities using Http Post failed: " + 
                                            e.getMessage());
      return false;
    }

    return decodeCapabilities(xmlResponse);

  } // end of readUsingHttpPost method


  /**
   * Parses the response text and fills the fields. It returns false for null input, a parse
   * failure, a missing WFS_Capabilities element or any exception during decoding, and true
   * otherwise. Values written before an exception stay in place.
   */
  private boolean decodeCapabilities(String wfsCapabilities)
  {
    if (wfsCapabilities == null) return false;

    try 
    {
      XMLDOMParser parser = new XMLDOMParser();
      boolean parseResult = parser.parse(wfsCapabilities);

      if (parseResult == false)
      {
        log.info("Unable to parse capabilities request");
        return false;
      }

      Document doc = parser.getDocument();
      // The document's first child can be a comment or processing instruction rather than the root
      // element, which is why a name mismatch falls back to a tag search.
      Node wfsCapsNd = doc.getFirstChild();
      
      if (wfsCapsNd == null)
      {
        log.info("Invalid XML response for GetCapabilities. Root node not found.");
        return false;
      }
      

      // The match ignores case, so a root named "wfs_capabilities" is accepted without the search.
      if (!wfsCapsNd.getNodeName().equalsIgnoreCase("WFS_Capabilities"))
      {
        // Takes the first WFS_Capabilities element anywhere in the document; unlike the check
        // above, this DOM search matches the tag name exactly, including case.
        NodeList nodes = doc.getElementsByTagName("WFS_Capabilities");

        if (nodes != null && nodes.getLength() > 0)
          wfsCapsNd = nodes.item(0);
        else
        {
          log.info("WFS_Capabilities node not found.");
          return false;
        }

      }


      //***************************************************
      // Process the WFS_Capabilities node here.
      // This node has attributes
      //  - version, updateSequence, xmlns, xmlns:wfs, xmlns:ogc

      String versionStr = XMLDOMParser.getAttribute(wfsCapsNd, "version");

      if (versionStr != null && versionStr.trim().length() > 0)
      {
        // A version other than 1.0.0 is only logged; decoding continues and that version is still
        // stored.
        if (versionStr.trim().equalsIgnoreCase("1.0.0") == false)
        {
          log.info("Unsupported capabilities version: " + versionStr.trim());
        }

        version = versionStr.trim();
      }

      String updSequence = XMLDOMParser.getAttribute(wfsCapsNd, "updateSequence");

      if (updSequence != null && updSequence.trim().length() > 0)
      {
        // A non-numeric value such as "7a" falls back to 0 rather than failing the decode.
        try { updateSequence = Integer.parseInt(updSequence.trim()); }
        catch(Exception e) { updateSequence = 0; }
      }

      // Namespaces declared on the root override the constructor defaults only when they are
      // non-blank.
      String xmlns_default = XMLDOMParser.getAttribute(wfsCapsNd, "xmlns");
      if (xmlns_default != null && xmlns_default.trim().length() > 0)
        xmlnsValues.put("xmlns", xmlns_default.trim());

      String xmlns_wfs = XMLDOMParser.getAttribute(wfsCapsNd, "xmlns:wfs");
      if (xmlns_wfs != null && xmlns_wfs.trim().length() > 0)
        xmlnsValues.put("xmlns:wfs", xmlns_wfs.trim());

      String xmlns_ogc = XMLDOMParser.getAttribute(wfsCapsNd, "xmlns:ogc");
      if (xmlns_ogc != null && xmlns_ogc.trim().length() > 0)
        xmlnsValues.put("xmlns:ogc", xmlns_ogc.trim());

     
      // Children of WFS_Capabilities that are processed here
      // - Service
      // - Capability
      // - FeatureTypeList
      
      NodeList nChildren = wfsCapsNd.getChildNodes();
      
      if (nChildren != null)
      {
        // Child names are compared whole, ignoring case, so a prefixed element such as
        // "wfs:Service" is not dispatched, and text or comment nodes match nothing and are
        // skipped.
        for (int i = 0; i < nChildren.getLength(); i++)
        {
          Node nd = nChildren.item(i);
          
          if (nd.getNodeName().equalsIgnoreCase("Service"))
          {
            updateServiceParameters(nd);
          }
          else if (nd.getNodeName().equalsIgnoreCase("Capability"))
          {
            updateCapabilityParameters(parser, nd);
          }
          else if (nd.getNodeName().equalsIgnoreCase("FeatureTypeList"))
          {
            updateFeatureTypeParameters(parser, nd);

            // Update the feature type namespace alias URL
            // if the namespace was defined on the WFS_Capabilities
            // element

            for (int k = 0; k < featureTypes.size(); k++)
            {
              // Precedence: an alias URL already set from the FeatureType or Name element is kept,
              // and only when none was found is the root's "xmlns:alias" attribute used. Either
              // way the alias is registered under "xmlns:alias" for getXmlNameSpace, so a feature
              // "ns:roads" with no local declaration picks up the root's xmlns:ns value.
              WfsFeatureType ft = (WfsFeatureType) featureTypes.get(k);

              if (ft.getNameSpaceAlias() != null)
              {
                String alias = ft.getNameSpaceAlias();

                if (ft.getNameSpaceAliasURL() == null)
                {
                  String aliasURL = XMLDOMParser.getAttribute(wfsCapsNd, "xmlns:" + alias);
                  if (aliasURL != null && aliasURL.trim().length() > 0)
                  {
                    ft.setNameSpaceAliasURL(aliasURL.trim());
                    xmlnsValues.put("xmlns:" + alias, aliasURL.trim());
                  }
                }
                else
                {
                  xmlnsValues.put("xmlns:" + alias, ft.getNameSpaceAliasURL());
                }

              }
            } // end for k loop

          } // end else if clause

        } // end of for i loop
        
      } // end if (nChildren ...

    } // end of try block
    catch(Exception databag)
    {
      // Any decoding exception is logged and reported as false.
      log.severe("Decode GetCapabilities failed: " + databag.getMessage());
      return false;
    }

    return true;

  } // end of decodeCapabilities method


  public String getVersion()
  {
    return version;
  }

  public int getUpdateSequence()
  {
    return updateSequence;
  }

  public String getServiceName()
  {
    return serviceName;
  }

  public String getServiceTitle()
  {
    return serviceTitle;
  }

  public String getServiceAbstract()
  {
    return serviceAbstract;
  }

  public String getServiceKeywords()
  {
    return serviceKeywords;
  }

  public String getServiceOnlineResource()
  {
    return serviceOnlineResource;
  }

  public String getServiceFees()
  {
    return serviceFees;
  }

  public String getServiceAccessConstraints()
  {
    return serviceAccessConstraints;
  }

  /**
   * The endpoint getters return null before any read, and also when the response had no matching
   * Get or Post entry.
   */
  public String getCapabilitiesGetURL()
  {
    return getCapabilities_getURL;
  }

  public String getCapabilitiesPostURL()
  {
    return getCapabilities_postURL;
  }

  public String describeFeatureTypeGetURL()
  {
    return describeFeatureType_getURL;
  }

  public String describeFeatureTypePostURL()
  {
    return describeFeatureType_postURL;
  }

  public String getFeatureGetURL()
  {
    return getFeature_getURL;
  }

  public String getFeaturePostURL()
  {
    return getFeature_postURL;
  }

  public String getFeatureWithLockGetURL()
  {
    return getFeatureWithLock_getURL;
  }

  public String getFeatureWithLockPostURL()
  {
    return getFeatureWithLock_postURL;
  }

  public String getTransactionGetURL()
  {
    return transaction_getURL;
  }

  public String getTransactionPostURL()
  {
    return transaction_postURL;
  }

  public String getLockFeatureGetURL()
  {
    return lockFeature_getURL;
  }

  public String getLocFeaturePostURL()
  {
    return lockFeature_postURL;
  }

  /**
   * Returns the internal list itself, not a copy, so changes made by a caller alter this object,
   * and later reads clear that same list in place.
   */
  public ArrayList getFeatureFormat()
  {
    return featureFormats;
  }

  public ArrayList getFeatureWithLockFormat()
  {
    return featurewithlockFormats;
  }

  public ArrayList getServiceOperations()
  {
    return serviceOperations;
  }

  /**
   * Returns null, not an empty array, when no feature types were read.
   */
  public WfsFeatureType[] getFeatureTypesAsArray()
  {
    if (featureTypes.size() <= 0) return null;

    WfsFeatureType[] ft_array = (WfsFeatureType[]) 
                                 featureTypes.toArray(new WfsFeatureType[featureTypes.size()]);

    return ft_array;
  }

  /**
   * Returns the live Vector that decoding clears and refills.
   */
  public Vector getFeatureTypes()
  {
    return featureTypes;
  }

  public ArrayList getSpatialOperators()
  {
    return spatialOperators;
  }

  public ArrayList getLogicalOperators()
  {
    return logicalOperators;
  }

  public ArrayList getComparisonOperators()
  {
    return comparisonOperators;
  }

  public ArrayList getArithmeticOperators()
  {
    return arithmeticOperators;
  }
  

  /**
   * Copies the text of each recognised child of the Service element into the service fields. The
   * value is the trimmed node value of the element's first child, or "" when the element is empty;
   * an absent element leaves the field null. A repeated element overwrites the earlier value.
   */
  private void updateServiceParameters(Node serviceProps)
  {
    if (serviceProps == null)
      return;

    NodeList nodes = serviceProps.getChildNodes();

    if (nodes != null)
    {
      for (int i = 0; i < nodes.getLength(); i++)
      {
        // Whitespace text nodes between elements have no first child and are named "#text", so
        // they fall through every branch.
        Node nd1 = nodes.item(i);

        Node nd2 = nd1.getFirstChild();
        String ndValue = "";

        if (nd2 != null)
        {
          ndValue = nd2.getNodeValue().trim();
        }

        if (nd1.getNodeName().equalsIgnoreCase("Name"))
        {
          serviceName = ndValue;
        }
        else if (nd1.getNodeName().equalsIgnoreCase("Title"))
        {
          serviceTitle = ndValue;
        }
        else if (nd1.getNodeName().equalsIgnoreCase("Abstract"))
        {
          serviceAbstract = ndValue;
        }
        else if (nd1.getNodeName().equalsIgnoreCase("Keywords"))
        {
          serviceKeywords = ndValue;
        }
        else if (nd1.getNodeName().equalsIgnoreCase("OnlineResource"))
        {
          serviceOnlineResource = ndValue;
        }
        else if (nd1.getNodeName().equalsIgnoreCase("Fees"))
        {
          serviceFees = ndValue;
        }
        else if (nd1.getNodeName().equalsIgnoreCase("AccessConstraints"))
        {
          serviceAccessConstraints = ndValue;
        }
      }
    }

  } // end of updateServiceParameters method


  /**
   * Fills endpoint URLs and result formats from the first Request element under Capability; all
   * other Capability children are ignored.
   */
  private void updateCapabilityParameters(XMLDOMParser parser, Node capabilitiesProps)
  {
    if (parser == null || capabilitiesProps == null)
      return;

    NodeList nodes = capabilitiesProps.getChildNodes();

    if (nodes == null)
      return;

    for (int j = 0; j < nodes.getLength(); j++)
    {
      Node nd = nodes.item(j);

      if (nd.getNodeName().equalsIgnoreCase("Request"))
      {
        // Get the URLs for request

        NodeList requestNdList = nd.getChildNodes();
        
        for (int k = 0; k < requestNdList.getLength(); k++)
        {
          Node rqstNd = requestNdList.item(k);
          String[] urls = null;

          // Each matched request overwrites both of its URL fields, so a request without a Post
          // entry sets its Post field to null.
          if (rqstNd.getNodeName().equalsIgnoreCase("GetCapabilities"))
          {
            urls = getHttpAddresses(parser, rqstNd);
            if (urls != null) 
            {
              getCapabilities_getURL = urls[0];
              getCapabilities_postURL = urls[1];
            }
          }
          else if (rqstNd.getNodeName().equalsIgnoreCase("DescribeFeatureType"))
          {
            urls = getHttpAddresses(parser, rqstNd);
            if (urls != null) 
            {
              describeFeatureType_getURL = urls[0];
              describeFeatureType_postURL = urls[1];
            }
          }
          else if (rqstNd.getNodeName().equalsIgnoreCase("GetFeature"))
          {
            urls = getHttpAddresses(parser, rqstNd);
            if (urls != null) 
            {
              getFeature_getURL = urls[0];
              getFeature_postURL = urls[1];
            }

            // The format list is cleared before being refilled, so a GetFeature element without a
            // ResultFormat leaves it empty.
            String[] frmt = getResultFormats(rqstNd);

            featureFormats.clear();

            if (frmt != null)
            {
              for (int z = 0; z < frmt.length; z++)
              {
                featureFormats.add(frmt[z]);
              }
            }

          }
          else if (rqstNd.getNodeName().equalsIgnoreCase("GetFeatureWithLock"))
          {
            urls = getHttpAddresses(parser, rqstNd);

            if (urls != null)
            {
              getFeatureWithLock_getURL = urls[0];
              getFeatureWithLock_postURL = urls[1];
            }

            String[] frmt = getResultFormats(rqstNd);

            featurewithlockFormats.clear();

            if (frmt != null)
            {
              for (int z = 0; z < frmt.length; z++)
              {
                featurewithlockFormats.add(frmt[z]);
              }
            }

          }
          else if (rqstNd.getNodeName().equalsIgnoreCase("Transaction"))
          {
            urls = getHttpAddresses(parser, rqstNd);
            if (urls != null) 
            {
              transaction_getURL = urls[0];
              transaction_postURL = urls[1];
            }
          }
          else if (rqstNd.getNodeName().equalsIgnoreCase("LockFeature"))
          {
            urls = getHttpAddresses(parser, rqstNd);
            if (urls != null) 
            {
              lockFeature_getURL = urls[0];
              lockFeature_postURL = urls[1];
            }
          }

        } // end of k loop

        // We have found the Request node here. So we can stop
        // searching. 
        // No need to continue the search.

        return;

      } // end of if (nd.getNodeName().equalsIgnoreCase("Request"))

    } // end of j loop

  } // end of updateCapabilityParameters method


  /**
   * Returns a two-slot array, with index 0 for the Get URL and 1 for the Post URL, taken from the
   * onlineResource attribute of Get and Post elements under DCPType/HTTP. Every DCPType and HTTP
   * element is scanned, so a later Get or Post replaces an earlier one. Slots stay null when
   * absent, and the array is returned even when nothing was found.
   */
  private String[] getHttpAddresses(XMLDOMParser parser, Node serviceNd)
  {
    if (serviceNd == null || parser == null)
      return null;

    NodeList nd_children = serviceNd.getChildNodes();
    String[] addresses = new String[2];

    addresses[0] = null; // This is the Get url
    addresses[1] = null; // This is the Post url

    if (nd_children == null)
      return null;

    for (int x = 0; x < nd_children.getLength(); x++)
    {
      Node nd = nd_children.item(x);

      if (nd.getNodeName().equalsIgnoreCase("DCPType"))
      {
        NodeList dcpTypes = nd.getChildNodes();
        
        if (dcpTypes != null)
        {
          for (int y = 0; y < dcpTypes.getLength(); y++)
          {
            Node nd1 = dcpTypes.item(y);

            if (nd1.getNodeName().equalsIgnoreCase("HTTP"))
            {
              NodeList httpTypes = nd1.getChildNodes();

              if (httpTypes != null)
              {
                for (int z = 0; z < httpTypes.getLength(); z++)
                {
                  Node nd2 = httpTypes.item(z);

                  if (nd2.getNodeName().equalsIgnoreCase("Get"))
                  {
                    String url = XMLDOMParser.getAttribute(nd2, "onlineResource");
                    if (url != null) addresses[0] = url;
                  }
                  else if (nd2.getNodeName().equalsIgnoreCase("Post"))
                  {
                    String url = XMLDOMParser.getAttribute(nd2, "onlineResource");
                    if (url != null) addresses[1] = url;
                  }

                } // end of z loop
              }

            } // end of if (nd1.getNodeName().equalsIgnoreCase("HTTP"))
            
          } // end of y loop

        } // end of if (dcpTypes != null)
        
      } // end of if (nd.getNodeName().equalsIgnoreCase("DCPType"))

    } // end of x loop

    return addresses;

  } // end of getHttpAddresses method


  /**
   * Collects the names of the elements directly inside the first ResultFormat element; a
   * ResultFormat holding empty GML2 and GML3 elements gives {"GML2", "GML3"}. Returns null when
   * there is no ResultFormat or it yields no names.
   */
  private String[] getResultFormats(Node getFeatureNd)
  {
    if (getFeatureNd == null) return null;

    ArrayList formats = new ArrayList();
    NodeList nd_children = getFeatureNd.getChildNodes();

    if (nd_children == null)
      return null;

    for (int x = 0; x < nd_children.getLength(); x++)
    {
      Node nd = nd_children.item(x);

      if (nd.getNodeName().equalsIgnoreCase("ResultFormat"))
      {
        NodeList nd_formats = nd.getChildNodes();

        if (nd_formats != null)
        {
          for (int y = 0; y < nd_formats.getLength(); y++)
          {
            Node nd1 = nd_formats.item(y);
            String nodeName = nd1.getNodeName();

            // Whitespace and text children are named "#text" and are skipped here.
            if (nodeName != null && 
                nodeName.trim().length() > 0 && 
                !nodeName.trim().equalsIgnoreCase("#text"))
             formats.add(nodeName.trim());

          } // end of y loop

          // We found the ResultFormat node. There is no
          // need to traverse other child nodes.

          break;
        }
        
      } // end of if nd.getNodeName...

    } // end of x loop

    if (formats.size() == 0)
      return null;

    String[] frmts = (String[]) formats.toArray(new String[formats.size()]);

    return frmts;

  } // end of getResultFormats method


  /**
   * Rebuilds the feature type list from a FeatureTypeList element and refreshes the operations
   * list from its Operations child. Tag names pass through normalize, so prefixed tags such as
   * "wfs:FeatureType" still match.
   */
  private void updateFeatureTypeParameters(XMLDOMParser parser, Node ftlProps)
  {
    if (parser == null || ftlProps == null)
      return;

    if (!ftlProps.getNodeName().equalsIgnoreCase("FeatureTypeList"))
      return;

    // Cleared first so that a second FeatureTypeList replaces the first rather than appending to
    // it.
    featureTypes.clear();

    NodeList children = ftlProps.getChildNodes();
    String nodeString = null;
    
    if (children == null)
      return;

    for (int i = 0; i < children.getLength(); i++)
    {
      Node nd = children.item(i);
      nodeString = normalize(nd.getNodeName());

      if (nodeString.equalsIgnoreCase("Operations"))
      {
        // Operations are element names: Query and Insert child elements give "Query" and "Insert".
        serviceOperations.clear();

        NodeList ops = nd.getChildNodes();

        if (ops != null)
        {
          for (int x = 0; x < ops.getLength(); x++)
          {
            Node opNd = ops.item(x);
            String opName = opNd.getNodeName();

            if (opName != null && 
                opName.trim().length() > 0 &&
                !opName.trim().equalsIgnoreCase("#text"))
                serviceOperations.add(opName.trim());

          } // end of x loop

        }

       } // end of if (nodeString.equalsIgnoreCase("Operations"))
       else if (nodeString.equalsIgnoreCase("FeatureType"))
       {
         // A WfsFeatureType is added for each FeatureType element, even when it has no Name child.
         WfsFeatureType ft = new WfsFeatureType();

          // Now process the FeatureType node

          NodeList cNodes = nd.getChildNodes();

          for (int j = 0; j < cNodes.getLength(); j++)
          {
            Node nd1 = cNodes.item(j);
            Node nd11 = nd1.getFirstChild();

            // Elements with no child content are skipped, except an empty
            // LatLongBoundingBox element that carries only attributes.
            if (nd11 == null && !normalize(nd1.getNodeName()).equalsIgnoreCase("LatLongBoundingBox")) continue;

            // The text after the first colon becomes the name and the text before it the alias:
            // "ns:roads" gives alias "ns" and name "roads". A value without a colon sets only the
            // name.
            if (normalize(nd1.getNodeName()).equalsIgnoreCase("Name"))
            {
              String ftName = nd11.getNodeValue().trim();
              // Parse the feature name to extract the namespace
              int cIndex = ftName.indexOf(":");

              if (cIndex > -1)
              {
                ft.setNameSpaceAlias(ftName.substring(0, cIndex));
                ft.setName(ftName.substring(cIndex + 1, ftName.length()));
                  
                // The alias URL may be declared on the Name element itself; a declaration on the
                // enclosing FeatureType, checked after this loop, replaces it.
                String nameSpaceAliasURL = XMLDOMParser.getAttribute(nd1, "xmlns:" + 
                                                                     ftName.substring(0, cIndex));
                if (nameSpaceAliasURL != null && nameSpaceAliasURL.trim().length() > 0)
                  ft.setNameSpaceAliasURL(nameSpaceAliasURL.trim());
              }
              else
              {
                ft.setName(ftName);
              }

            }
            else if (normalize(nd1.getNodeName()).equalsIgnoreCase("Title"))
            {
              ft.setTitle(nd11.getNodeValue().trim());
            }
            else if (normalize(nd1.getNodeName()).equalsIgnoreCase("Abstract"))
            {
              ft.setAbstract(nd11.getNodeValue().trim());
            }
            else if (normalize(nd1.getNodeName()).equalsIgnoreCase("Keywords") || normalize(nd1.getNodeName()).equalsIgnoreCase("Keyword"))
            {
              // Both "Keywords" and "Keyword" feed the same field; when there are several, the
              // last one wins.
              ft.setKeywords(nd11.getNodeValue().trim());
            }
            else if (normalize(nd1.getNodeName()).equalsIgnoreCase("SRS"))
            {
              ft.setSRS(nd11.getNodeValue().trim());
            }
            else if (normalize(nd1.getNodeName()).equalsIgnoreCase("LatLongBoundingBox"))
            {
              String minx = XMLDOMParser.getAttribute(nd1, "minx");
              String miny = XMLDOMParser.getAttribute(nd1, "miny");
              String maxx = XMLDOMParser.getAttribute(nd1, "maxx");
              String maxy = XMLDOMParser.getAttribute(nd1, "maxy");

              // All four attributes must be present and numeric. The box is set only after all
              // four parse, so one bad value such as "abc" leaves it unset. The order is minx,
              // miny, maxx, maxy, so minx="-10" miny="20" maxx="5" maxy="30" gives {-10, 20, 5,
              // 30}.
              if (minx != null && miny != null && maxx != null && maxy != null)
              {
                double[] llbb_mbr = new double[4];
                try 
                {
                  llbb_mbr[0] = Double.parseDouble(minx);
                  llbb_mbr[1] = Double.parseDouble(miny);
                  llbb_mbr[2] = Double.parseDouble(maxx);
                  llbb_mbr[3] = Double.parseDouble(maxy);
                  ft.setLatLongBoundingBox(llbb_mbr);
                }
                catch(Exception e)
                {
                  llbb_mbr = null;
                }

              }

              
            }
            else if (normalize(nd1.getNodeName()).equalsIgnoreCase("MetadataURL"))
            {
              // The type and format come from attributes, while the URL itself comes from the
              // element's text.
              String metadataType = XMLDOMParser.getAttribute(nd1, "type");
              if (metadataType != null && metadataType.trim().length() > 0)
                ft.setMetadataType(metadataType.trim());

              String metadataFormat = XMLDOMParser.getAttribute(nd1, "format");
              if (metadataFormat != null && metadataFormat.trim().length() > 0)
                ft.setMetadataFormat(metadataFormat.trim());

              Node nd2 = nd1.getFirstChild();
              if (nd2 != null)
              {
                ft.setMetadataURL(nd2.getNodeValue().trim());
              }
            }

          } // end of j loop

          // **************************************************
          // Check for namespace from the parent node "nd"
          
          if (ft.getNameSpaceAlias() != null)
          {
            // Runs only for a prefixed feature name. The FeatureType element's default xmlns
            // becomes the feature's XML namespace, and its xmlns:alias declaration overrides one
            // found on the Name element.
            String xmlNS = XMLDOMParser.getAttribute(nd, "xmlns");
            if (xmlNS != null && xmlNS.trim().length() > 0)
              ft.setXMLNameSpace(xmlNS.trim());

            String nsAliasURL = 
                     XMLDOMParser.getAttribute(nd, "xmlns:" + ft.getNameSpaceAlias());

            if (nsAliasURL != null && nsAliasURL.trim().length() > 0)
              ft.setNameSpaceAliasURL(nsAliasURL.trim());
          }
        
          // Added after all children are read, so a half-filled feature type is still listed when
          // some children were missing.
          featureTypes.add(ft);

       } // end of else if (nodeString.equalsIgnoreCase("FeatureType"))

    } // end of i loop

  } // end of updateFeatureTypeParameters method


  /**
   * Strips everything up to and including the first colon: "wfs:FeatureType" gives "FeatureType"
   * and "a:b:c" gives "b:c". A name without a colon comes back unchanged, and null stays null.
   */
  public String normalize(String ftName)
  {
    if (ftName == null)
      return null;

    if (ftName.indexOf(":") >= 0)
    {
      return ftName.substring(ftName.indexOf(":")+1);
    }
    else
      return ftName;

  } // end of normalize method


  /**
   * Finds the first feature type whose name equals the normalized argument, ignoring case, so
   * "ns:Roads" and "roads" both match a feature named "roads". Returns null when nothing matches,
   * the list is empty or the argument is null.
   */
  public WfsFeatureType getFeatureType(String ftName)
  {
    if (ftName == null || featureTypes.size() < 1)
      return null;

    WfsFeatureType wfsFt = null;

    for (int i = 0; i < featureTypes.size(); i++)
    {
      wfsFt = (WfsFeatureType) featureTypes.get(i);

      if (wfsFt.getName() != null && wfsFt.getName().equalsIgnoreCase(normalize(ftName)))
      {
        return wfsFt;
      }
    }

    return null;

  } // end of getFeatureType method

  /**
   * Looks up a namespace URI by its full attribute name, so callers pass "xmlns:ogc" or "xmlns",
   * not a bare alias like "ogc"; unknown keys give null.
   */
  public String getXmlNameSpace(String alias)
  {
    if (alias == null)
      return null;

    return (String) xmlnsValues.get(alias);

  } // end of getXmlNameSpace method

} // end of WfsCapabilities class

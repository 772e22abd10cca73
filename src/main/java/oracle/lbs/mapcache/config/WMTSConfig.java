package oracle.lbs.mapcache.config;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.lbs.webmapserver.EPSG2SDO;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represent the configuration file for the WMTS server. It parses
 * the configuration file (wmtsConfig.xml) located in the conf directory and
 * holds the service attributes and the accessible tile layers.
 */
public class WMTSConfig 
{
	private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.WMTS);

  /** title of the WMTS server */
	public String                  title               = null;
  /** abstractTxt of the WMTS server */
	public String                  abstractTxt         = null;
  /** array of keywords of the WMTS server */
	public String[]                keywordList         = null;
  /** 
   * location (file path) of the file mapping EPSG ids to Oracle SRIDs
   */
	public String                  epsgToSDOMapFile    = null;
  /** name of public datasources */
	public String[]                publicDatasources   = null;
	/** configuration file for the WMTS service */
	private String                 configFName         = null; 
	/** HashMap of datasource versus accessible tile layers */
	private HashMap<String, ArrayList<String>> dsLayers 			 = null;
	/** true if no data source and tile layer should be checked */
	private boolean bAllAccessible = true; 
	
	/**
	 * These defaults are overwritten only when ServiceIdentification supplies the matching
	 * element.
	 */
	public String                  serviceType         = "OGC WMTS";
	public String                  serviceTypeVersion  = "1.0.0";
	public String                  fees                = null;
	public String                  accessConstraints   = null;
	public String                  providerName        = null;
	public String                  providerSite        = null;
	public String                  individualName      = null;
	public String                  positionName        = null;
	public String                  deliveryPoint       = null;
	public String                  city                = null;
	public String                  adminArea           = null;
	public String                  postalCode          = null;
	public String                  country             = null;
	public String                  phone               = null;
	public String                  fax                 = null;
	public String                  email               = null;
	
	/**
	 * These flags are set by parseServiceProvider when the matching container element is found.
	 */
	public boolean                 bServiceProvider    = false;
	public boolean                 bServiceContact     = false;
	public boolean                 bContactInfo        = false;
	public boolean                 bPhone              = false;
	public boolean                 bAddress            = false;

	/**
	 * Default constructor
	 */
	public WMTSConfig()
	{
	}

	/**
	 * Specialized constructor
	 * Reads the configuration file(wmtsConfig.xml) and stores the values in the member variables.
	 * @param privateRoot Root directory of Mapcache, containing the conf directory
	 */
	public WMTSConfig(String privateRoot)
	{
	  // A separator is appended so that concatenation yields a valid path. For example, "/opt/mc"
	  // becomes "/opt/mc/conf/wmtsConfig.xml". A null privateRoot throws here.
	  if (!privateRoot.endsWith(File.separator)) privateRoot += File.separator;
		this.configFName = privateRoot + "conf" + File.separator + "wmtsConfig.xml";

		File fileXML = new File(this.configFName);
		// On this and the next two early returns, the defaults stay in place: bAllAccessible true
		// and dsLayers null.
		if (!fileXML.exists()) {
		  log.config("WMTS config file [" + this.configFName + "] does not exist.");
		  log.config("All tile layers of all data sources will be accessible to WMTS request.");
		  return;
		}
		
    Document doc = parseConfigFile(this.configFName);
    if ( doc == null )
    {
      log.config("WMTS config file (wmtsConfig.xml) has no contents.");
      log.config("All tile layers of all data sources will be accessible to WMTS request.");
      return;
    }

    NodeList nl = doc.getElementsByTagName("wmts_config");
    if ( nl == null || nl.getLength() <= 0 )
    {
      log.config("No wmts_config element found in " + this.configFName);
      log.config("All tile layers of all data sources will be accessible to WMTS request.");
      return;
    }
    
    // Only the first <wmts_config> element is read; any others are ignored.
    Node wmtse = nl.item(0);
    parseWMTSConfig( wmtse );
    log.config("Parsed WMTS config file: " + this.configFName );
	}

	/**
	 * Sets filename of the Configuration file.
	 * @param configFileName
	 */
	public void setConfigFileName( String configFileName )
	{
	  this.configFName = configFileName;
	}

  /**
   * Returns the filename of the Configuration file.
   */
	public String getConfigFileName()
	{
    return this.configFName;
  }

	/**
	 * Sets title
	 * @param title service title
	 */
	public void setTitle( String title )
	{
	  this.title = title;
	}

	/**
	 * Returns the service title
	 */
	public String getTitle()
	{
    return title;
  }

	/**
	 * Sets abstract (description) of the service
	 * @param abstractTxt
	 */
	public void setAbstractTxt( String abstractTxt )
	{
	  this.abstractTxt = abstractTxt;
	}

	/**
	 * Returns the abstract (description) of the service
	 */
	public String getAbstractTxt()
	{
    return abstractTxt;
  }

	/**
	 * Sets the list of keywords
	 * @param kw
	 */
	public void setKeywordList( String[] kw )
	{
	  keywordList = kw;
	}

	/**
	 * Returns the list of keywords
	 */
	public String[] getKeywordList()
	{
    return keywordList;
  }

	/**
	 * Sets the location of the file mapping EPSG ids to Oracle SRIDs.
	 * @param file path of the mapping file
	 */
	public void setEPSGToSDOMapFile( String file )
	{
	  this.epsgToSDOMapFile = file;
	}

	/**
	 * Returns the location of the file mapping EPSG ids to Oracle SRIDs
	 */
	public String getEPSGToSDOFile()
	{
    return epsgToSDOMapFile;
  }

  /**
   * Returns the name array of public datasources which can act as Mapcache's datasource for WMTS request.
   * @return the name array of public datasources
   */
	public String[] getPublicDatasources()
  {
    return publicDatasources;
  }
	
  /**
   * Sets the name array of public datasources which can act as Mapcache's datasource for WMTS request.
   * @param dsrcs the name array of public datasources; each name is trimmed
   */
	public void setPublicDatasources(String dsrcs[])
	{
	  // dsrcs and each of its elements must be non-null, because trim() is called on every entry.
	  publicDatasources = new String[dsrcs.length];
	  for (int i=0; i<dsrcs.length; i++)
	    publicDatasources[i] = dsrcs[i].trim();
  }

	/**
	 * Reads WMTS config file using XML DOM API and lookup ServiceAttributes XML element.
	 * @param wmtse Node of main wmts_config element
	 */
	public void parseWMTSConfig(Node wmtse)
	{
	  Node node;
	  // Custom parameters are read even when <ServiceAttributes> is absent.
	  parseCustomParameter(wmtse);
	  node = XMLDOMParser.getSubElement(wmtse, "ServiceAttributes");
	  if (node != null)
	  {
		  parseServiceIdentification(node);
		  parseServiceProvider(node);
	  }
	}
	
	/**
	 * Reads WMTS config file using XML DOM API and lookup sdo_epsg_mapfile and
	 * public_datasources elements.
	 * @param wmtse Node of main wmts_config element
	 */
	private void parseCustomParameter(Node wmtse)
	{
	  // lookup sdo_epsg_mapfile element
    Node mapf = XMLDOMParser.getSubElement(wmtse, "sdo_epsg_mapfile");
    if (mapf != null)
    {
      String fname = XMLDOMParser.getElementValue( mapf );
      // A relative sdo_epsg_mapfile is resolved against the directory holding the config file, not
      // the working directory. For example, /app/conf/wmtsConfig.xml with "../lbs/m.sql" gives
      // /app/lbs/m.sql. Because parseWMTSConfig is public, configFName must already be set when
      // this element is present.
      String privateRoot = (new File(this.configFName)).getParent();
      if (!privateRoot.endsWith(File.separator)) privateRoot += File.separator;
      
      epsgToSDOMapFile = resolveFileLocation(privateRoot, fname);
      File f = new File(epsgToSDOMapFile);
      // A missing mapping file only logs a warning. epsgToSDOMapFile still keeps the resolved
      // path.
      if (!f.exists())
      {
        log.warning("epsg to sdo mapping file [" + epsgToSDOMapFile + "] does not exist.");
      }
      else
      {
        EPSG2SDO.loadFromCustomMapFile(epsgToSDOMapFile);
      }
    }

    // lookup all datasources which are accessible to WMTS service
    Node dataSrcs = XMLDOMParser.getSubElement(wmtse, "public_datasources");
    // dsLayers stays null in this case, so a null map goes with bAllAccessible == true.
    if (dataSrcs == null)
    {
      log.config("All tile layers of all data sources will be accessible to WMTS request.");
      bAllAccessible = true;
      return;
    }
    
    // Once <public_datasources> exists, access is restricted even if it lists nothing. An empty
    // dsLayers map then means no layer is reachable.
    bAllAccessible = false;
    dsLayers = new HashMap<String, ArrayList<String>>();
    ArrayList nl = XMLDOMParser.getSubElements(dataSrcs, "public_datasource");
    if (nl == null)
    {
      log.config("No datasource is listed in <public_datasources>.");
      log.warning("No tile layer will be accessible to WMTS request.");
      return;
    }
    
    for (int i=0; i<nl.size(); i++)
    {
      Node nodeDS = (Node)nl.get(i);
      String strDS = XMLDOMParser.getAttribute(nodeDS, "name");
      if (strDS == null)
        continue;
      
      // Datasource keys are stored upper-cased, and so are the layer names at line 325, so callers
      // must look them up in upper case. A later <public_datasource> with the same name replaces
      // the earlier entry.
      strDS = strDS.toUpperCase();
      boolean bIncludeAll = false;
      String strIncludeAll = XMLDOMParser.getAttribute(nodeDS, "include_all_tile_layers");
      if ("true".equalsIgnoreCase(strIncludeAll))
      {
    	  // Only survives when the datasource has no <tile_layers> element. If that element is
    	  // present, the put at line 313 or 329 replaces this "*" entry with null or with the
    	  // explicit list.
    	  ArrayList<String> list = new ArrayList<String>(1);
    	  list.add("*");
    	  dsLayers.put(strDS, list);
      }
      
      Node nodeLayers = XMLDOMParser.getSubElement(nodeDS, "tile_layers");
      if (nodeLayers == null)
      {
        log.config("<tile_layers> in wmtsConfig.xml is empty.");
        log.warning("No tile layers will be accessible to WMTS service from datasource: " + strDS);
        continue;
      }

      ArrayList nlLayers = XMLDOMParser.getSubElements(nodeLayers, "tile_layer");
      if (nlLayers == null || nlLayers.size() == 0)
      {
        log.config("No valid <tile_layer> was found for data source: " + strDS);
        log.warning("No tile layers will be accessible to WMTS service from datasource: " + strDS);
        // A null value is a distinct state from a missing key and from an empty list. Consumers of
        // getAvailableTileLayers() must handle all three.
        dsLayers.put(strDS, null);
        continue;
      }

      ArrayList<String> list = new ArrayList<String>(nlLayers.size());
      for (int j=0; j<nlLayers.size(); j++)
      {
        Node nodeLayer = (Node)nlLayers.get(j);
        String strLayer = XMLDOMParser.getAttribute(nodeLayer, "name");
        if (strLayer == null)
          continue;
        
        list.add(strLayer.toUpperCase());
        log.fine("Added datasource [" + strDS + "]'s tile layer [" + strLayer + "] to WMTS service.");
      }
      
      // This list can be empty if every <tile_layer> lacks a name attribute, and it is still
      // stored.
      dsLayers.put(strDS, list);
    }
	}
	
	/**
	 * Given an absolute or home directory relative file path, convert it to absolute path.
	 * @param home   home directory. For example, mapcache/conf for the config file of WMTS service
	 * @param f      file path either absolute path or home relative path, e.g. ../lbs/epsg_sdo_mapping.sql
	 * @return       absolute path. For example, mapcache/lbs/epsg_sdo_mapping.sql
	 */
	public String resolveFileLocation(String home, String f)
	{
	  File file = new File(f);
	  if (file.isAbsolute()) 
	    return f;
	    
	  // home is joined by plain concatenation, so it must end with a separator. getCanonicalPath
	  // collapses the ".." segments.
	  file = new File(home + f);
	  try 
	  {
  	  return file.getCanonicalPath();
	  }
	  catch (Exception e)
	  {
	    log.warning(e.getMessage());
	  }
	  
	  // If canonicalization fails, the unresolved relative path is returned as given.
	  return f;
	}
	
	/**
	 * Retrieve ServiceIdentification elements from WMTS configuration file.
	 * @param nodeServiceAttr find the ServiceIdentification XML element in this parent Node
	 */
	private void parseServiceIdentification(Node nodeServiceAttr )
	{
	  Node nodeTmp;
	  Node serviceID = XMLDOMParser.getSubElement( nodeServiceAttr, "ServiceIdentification");
	  if (serviceID == null)
	  {
	    log.config("WMTS ServiceIdentification is not specified.");
	    return;
	  }
	  
	  nodeTmp  = XMLDOMParser.getSubElement( serviceID, "Title");
	  if (nodeTmp != null) {
	    this.title = XMLDOMParser.getElementValue( nodeTmp );
    }
	 
	  nodeTmp  = XMLDOMParser.getSubElement( serviceID, "Abstract");
	  if ( nodeTmp != null )
      this.abstractTxt = XMLDOMParser.getElementValue( nodeTmp );
    
	  nodeTmp = XMLDOMParser.getSubElement( serviceID, "Keywords" );
	  ArrayList keywordNodes = null;
	  if (nodeTmp != null) keywordNodes = XMLDOMParser.getSubElements(nodeTmp, "Keyword");
    // Without a <Keywords> element holding <Keyword> children, keywordList keeps its previous
    // value.
    if (keywordNodes != null)
    {
      keywordList = new String[keywordNodes.size()];
      for (int i=0; i<keywordNodes.size(); i++)
      {
        Node kn = (Node)keywordNodes.get(i);
        // Each slot holds whatever getElementValue returns for that node, possibly null.
        keywordList[i] = XMLDOMParser.getElementValue( kn );
      }
    }
    
    // When this element is absent, the defaults "OGC WMTS" and "1.0.0" are kept.
    nodeTmp = XMLDOMParser.getSubElement( serviceID, "ServiceType");
    if (nodeTmp != null ) this.serviceType = XMLDOMParser.getElementValue( nodeTmp );
    
    nodeTmp = XMLDOMParser.getSubElement( serviceID, "ServiceTypeVersion");
    if (nodeTmp != null ) this.serviceTypeVersion = XMLDOMParser.getElementValue( nodeTmp );

    nodeTmp = XMLDOMParser.getSubElement( serviceID, "Fees");
    if (nodeTmp != null) this.fees = XMLDOMParser.getElementValue( nodeTmp );

    nodeTmp = XMLDOMParser.getSubElement( serviceID, "AccessConstraints");
    if (nodeTmp != null ) this.accessConstraints = XMLDOMParser.getElementValue( nodeTmp );
	}
	
	 /**
   * Retrieve ServiceProvider elements from wmts config file.
   * @param nodeServiceAttr find the ServiceProvider XML element in this parent Node
   */
  private void parseServiceProvider( Node nodeServiceAttr )
  {
    Node n;
    Node nodeSP = XMLDOMParser.getSubElement( nodeServiceAttr, "ServiceProvider");
    if (nodeSP == null)
    {
      log.config("WMTS ServiceProvider is not specified.");
      return;
    } 

    // Each flag records only that the element exists, not that any child value was found. This
    // lets an element be present while all its fields stay null.
    bServiceProvider = true;
    n = XMLDOMParser.getSubElement( nodeSP, "ProviderName") ;
    if (n != null ) this.providerName = XMLDOMParser.getElementValue( n );

    n = XMLDOMParser.getSubElement( nodeSP, "ProviderSite");
    // The provider site comes from the url attribute, not from the element text.
    if ( n != null ) this.providerSite = XMLDOMParser.getAttribute( n, "url" );

    Node nodeST = XMLDOMParser.getSubElement( nodeSP, "ServiceContact");
    if ( nodeST != null )
    {
      bServiceContact = true;
      n = XMLDOMParser.getSubElement( nodeST, "IndividualName" );
      if (n != null) this.individualName = XMLDOMParser.getElementValue( n );

      n = XMLDOMParser.getSubElement( nodeST, "PositionName" );
      if (n != null) this.positionName = XMLDOMParser.getElementValue( n );

      n = XMLDOMParser.getSubElement( nodeST, "ContactInfo" );
      if (n != null)
      {
        bContactInfo = true;
        Node n2 = XMLDOMParser.getSubElement( n, "Phone" );
        if (n2 != null)
        {
          bPhone = true;
          Node n3 = XMLDOMParser.getSubElement( n2, "Voice" );
          if ( n3 != null ) this.phone = XMLDOMParser.getElementValue( n3 );

          n3 = XMLDOMParser.getSubElement( n2, "Facsimile" );
          if (n3 != null) this.fax = XMLDOMParser.getElementValue( n3 );
        }
        
        n2 = XMLDOMParser.getSubElement( n, "Address" );
        if ( n2 != null)
        {
          bAddress = true;
          Node n3 = XMLDOMParser.getSubElement( n2, "DeliveryPoint" );
          if (n3 != null) this.deliveryPoint = XMLDOMParser.getElementValue( n3 );

          n3 = XMLDOMParser.getSubElement( n2, "City" );
          if ( n3 != null ) this.city = XMLDOMParser.getElementValue( n3 );

          n3 = XMLDOMParser.getSubElement( n2, "AdministrativeArea" );
          if ( n3 != null ) this.adminArea = XMLDOMParser.getElementValue( n3 );

          n3 = XMLDOMParser.getSubElement( n2, "PostalCode" );
          if ( n3 != null ) this.postalCode = XMLDOMParser.getElementValue( n3 );

          n3 = XMLDOMParser.getSubElement( n2, "Country" );
          if ( n3 != null ) this.country = XMLDOMParser.getElementValue( n3 );

          n3 = XMLDOMParser.getSubElement( n2, "ElectronicMailAddress" );
          if ( n3 != null ) this.email = XMLDOMParser.getElementValue( n3 );
        }
      }
    }
  }

  /**
	 * Reads the value of the first child of the named subelement.
	 * @param parentNode Node from which the child node to be searched.
	 * @param childNodeName Name of the child node to be searched
	 * @return Returns the node value, returns null if the child node is not found or has no content.
	 */
	private String getSubElementValue( Node parentNode, String childNodeName )
	{    
	  // Returns only the first child node's value. For element text split into several nodes, the
	  // rest is dropped.
	  if ( parentNode == null || childNodeName == null )
	    return null;
	  
    Node childNode;    
    childNode = XMLDOMParser.getSubElement( parentNode, childNodeName );
    if ( childNode != null && childNode.getFirstChild() != null )
      return childNode.getFirstChild().getNodeValue();
    else
      return null;
	}
	
  /**
   * Any failure to open or parse returns null, which the constructor treats as a file with no
   * contents.
   */
  private Document parseConfigFile(String file )
  {
    Document doc = null;
    Reader rdr = null;
    try
    {
      rdr = new FileReader(file);
      XMLDOMParser parser = new XMLDOMParser();
      parser.parse( rdr );        
      doc = parser.getDocument();
      XMLDOMParser.cleanDoc( doc );
    }
    catch ( Exception e )
    {
      log.log(Level.WARNING, "error parsing config file.", e);
      doc = null;
    }
    finally
    {
      try
      {
        // rdr is still null if opening the file failed, and the resulting exception is swallowed
        // by the catch below.
        rdr.close();
      }
      catch (Exception ex)
      {
        /* ignore */
      }
    }
  
    return doc;
  }

  /**
   * Returns true if service has no limit on datasource and tile layer access
   */
  public boolean isAllTileLayersAccessible()
  {
  	// This is false as soon as <public_datasources> appears, whatever its contents.
  	return bAllAccessible;
  }

  /**
   * Returns the hash map of available data source name versus an array of tile layers which can be retrieved by WMTS GetTile request
   * @return hash map of datasource versus array of tile layers
   */
  public HashMap<String, ArrayList<String>> getAvailableTileLayers()
  {
  	// Returns null when access is unrestricted; check isAllTileLayersAccessible() first.
  	return dsLayers;
  }
}

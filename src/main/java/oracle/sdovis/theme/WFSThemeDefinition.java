package oracle.sdovis.theme;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Logger;

import oracle.lbs.webmapserver.EPSG2SDO;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.CacheMgr2;
import oracle.sdovis.cache.CacheGroup;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.util.Util;
import oracle.sdovis.util.WSAuthenticator;
import oracle.sdovis.util.WfsCapabilities;
import oracle.sdovis.util.WfsFeatureType;

/*
   DESCRIPTION
   =============
   This class is used to hold the WFS theme definitions.

   PUBLIC METHODS
   ==============
   1. Constructors
      Constructors for all the WFS themes (Dynamic, Stylized, & Predefined)
   2. getURL()
      Retrieves the WFS server base URL.
   3. setSRS()
      Sets the SRS Name for this WFS theme. Ideally it should be in EPSG code.
   4. getSRS()
      Returns the SRS Name associated with this theme.
   5. getSrid()
      Return the SDO SRS Id used by this theme.
   6. getKeyColumn()
      Returns the KeyColumn of the theme.
   7. setKeyColumn()
      Sets the KeyColumn for this theme.
   8. getFeatureName()
      Returns the feature type name of this WFS theme.
   9. getSpatialColumn()
      Returns the spatial column of this WFS theme.
   10.getLabelColumn()
      Returns the label column of this WFS theme.
   11.getRealAttributeName()
      Returns the actual attribute name defined in this WFS theme.
   12.getFeatureAttributes()
      Returns the list of attribute columns defined in this WFS theme.
   13.getRenderStyle()
      Returns the feature render style defined in this WFS theme.
   14.getLabelStyle()
      Returns the label render style definiton of this theme.
   15.getFeatureIds()
      Returns the list of feature ids defined in this WFS theme.
   16.getQueryCondition()
      Returns the WHERE clause definition of this WFS theme.
   17.getRenderStyleAttributes()
      Returns the list of attribute columns used in the feature style definition
   18.isPredefined()
      Returns true if this WFS theme is a predefined theme.
   19.getFeatureFormat()
      Returns the format that is used to retrieve the feature data.
   20.setFeatureFormat()
      Sets the format that is used to retrieve the feature.
   21.readCapabilities()
      Reads the Capabilities document from the WFS server.
   22.getCapabilities()
      Returns the Capabilities object for this WFS server.
   23.getFeatureType()
      Returns the feature type object for this WFS theme. This object contains
      information about the feature like attributes, SRS etc.
   24.getCacheSubRegion()
      Returns the sub region that contains the Capabilities group.
   25.getCacheGroup()
      Returns a cache group which is used to store the Capabilities document
      info for every WFS server that is registered.

   NOTES
   =====
   This class holds the information to render WFS themes, both dynamic and
   styled. URL is the common parameter across all themes. The SRS, attribute
   columns and attribute column types are obtained from the feature type object
   derived from the Capabilities. If the attribute types are not defined with
   the feature type object they are retrieved through the DescribeFeatureType
   URLs of the Capabilities object.
*/

public class WFSThemeDefinition extends VectorThemeDefinition 
{
  //=====================================================================
  // Variable Declaration
  //=====================================================================
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);
  /**
   * Holds everything needed to request one WFS feature type and to render it; the SRS, attribute
   * names and their types are resolved from the server Capabilities by readCapabilities().
   */
  private String        url;                   // WFS server base URL
  private String        srsName;               // SRS Name for this WFS theme
  private String        featureName;           // Feature type name
  private String        spatialColumn;         // Geometry attribute name
  private String        renderStyle;           // Feature render information
  private String        labelColumn;           // Label Attribute name
  private String        labelStyle;            // Label Render information
  private String[]      attributeList;         // Feature attribute list
  private String[]      renderStyleAttributes; // List of attributes used in Styles
  private String        queryCondition;        // SQL query on feature attributes
  private String[]      featureIds;            // Feature Id list to querying

  private boolean       isPredefined;          // is Predefined filter theme
  /**
   * Defaults to "GL2" style GML2 output unless setFeatureFormat replaces it; setFeatureFormat
   * accepts null and stores it as is.
   */
  private String        getFeatureFormat = "GML2"; // GetFeature format
  /**
   * Defaults to "fid", which names the feature id and not an attribute; adjustAttributeNames falls
   * back to it whenever a custom key does not match any attribute.
   */
  private String        keyColumn;             // Key column of the features

  /**
   * Starts as an empty instance so getCapabilities() is never null before readCapabilities() runs;
   * readCapabilities then replaces it with the cached or freshly read copy.
   */
  private WfsCapabilities capabilities = new WfsCapabilities(); // Capabilities metadata info
  private WfsFeatureType featureType;          // Derived feature type object

  //=====================================================================
  // Constructors
  //=====================================================================

  // Constructor used for Dynamic themes
  public WFSThemeDefinition(String  themeName, 
                            String  scDbDataSource, // connection to SDO_CS table
                            String  wfsUrl,         // Connection to Capabilities
                            String  srsName,        // SRS Name
                            String  featureName,    // Base feature type name
                            String  spatialColumn,  // Geometry attribute Name
                            String  renderStyle,    // Rendering information
                            String  labelColumn,    // Label attribute Name
                            String  labelStyle,     // Label render information
                            String[] attributeList, // Feature attribute list
                            String[] renderStyleAttributes, // Attr used in rendering
                            String  queryCondition) // SQL definition on attributes
  {
    super();
    // The key column is set before anything else so that adjustAttributeNames can always call
    // equalsIgnoreCase on it without a null check.
    this.keyColumn = "fid";
    // Creates the shared cache region and group that readCapabilities later looks up and writes
    // into.
    createCacheGroup();
    setName(themeName);
    // dataSource has to be assigned before setSRS, because setSRS needs it to map an EPSG code to
    // an SDO SRID and leaves srid unset when it is null.
    this.dataSource             = scDbDataSource;
    this.url                    = wfsUrl;
    setSRS(srsName);
    this.featureName            = featureName;
    this.spatialColumn          = spatialColumn;
    this.renderStyle            = renderStyle;
    this.labelColumn            = labelColumn;
    this.labelStyle             = labelStyle;
    this.attributeList          = attributeList;
    this.renderStyleAttributes  = renderStyleAttributes;
    this.queryCondition         = queryCondition;
  }

  // Constructor used in Stylized themes.
  public WFSThemeDefinition(String  themeName, 
                            String  scDbDataSource, // connection to SDO_CS table
                            String  wfsUrl,         // Connection to Capabilities
                            String  srsName,        // SRS Name
                            String  featureName,    // Base feature type name
                            String  spatialColumn,  // Geometry attribute Name
                            String  renderStyle,    // Rendering information
                            String  labelColumn,    // Label attribute Name
                            String  labelStyle,     // Label render information
                            String[] attributeList, // Feature attribute list
                            String[] renderStyleAttributes, // Attr used in rendering
                            String[] featureIds)    // Feature Ids filter
  {
    super();
    this.keyColumn = "fid";
    createCacheGroup();
    setName(themeName);
    this.dataSource             = scDbDataSource;
    this.url                    = wfsUrl;
    setSRS(srsName);
    this.featureName            = featureName;
    this.spatialColumn          = spatialColumn;
    this.renderStyle            = renderStyle;
    this.labelColumn            = labelColumn;
    this.labelStyle             = labelStyle;
    this.attributeList          = attributeList;
    this.renderStyleAttributes  = renderStyleAttributes;
    this.featureIds             = featureIds;
  }

  // Constructor used in predefined themes. Style definition is taken from
  // the first styling rule.
  public WFSThemeDefinition(String  themeName, 
                            String  scDbDataSource, // connection to SDO_CS table
                            String  wfsUrl,         // Connection to Capabilities
                            String  srsName,        // SRS Name
                            String  featureName,    // Base feature type name
                            String  spatialColumn,  // Geometry attribute Name
                            StylingRule[] stylingRules, // Rendering information
                            String[] featureIds,    // Feature Ids
                            String  keyColumn)      // keyColumn
  {
    super();
    this.keyColumn = "fid";
    createCacheGroup();
    this.isPredefined     = true;
    setName(themeName);
    this.dataSource       = scDbDataSource;
    this.url              = wfsUrl;
    // Runs after dataSource is assigned, for the same reason as in the other constructors.
    setSRS(srsName);
    this.featureName      = featureName;
    this.spatialColumn    = spatialColumn;
    this.featureIds       = featureIds;
    // A null key column keeps the "fid" default instead of clearing it.
    if (keyColumn != null) this.keyColumn = keyColumn;

    // Without styling rules the style, label, condition and attribute list all stay null.
    if (stylingRules == null) return;

    // Only the first rule is used and any later rules are ignored; an empty array throws
    // ArrayIndexOutOfBoundsException here.
    StylingRule stylingRule = stylingRules[0];
    this.renderStyle      = stylingRule.getFeatureStyleName();
    this.labelColumn      = stylingRule.getLabelColumn();
    this.labelStyle       = stylingRule.getLabelStyleName();
    this.queryCondition   = stylingRule.getFeatureCond();
    this.attributeList    = stylingRule.getAttributeColumnsAsArray();
  }

  //=====================================================================
  // getKeyColumn()
  //=====================================================================
  public String getKeyColumn()
  {
    return this.keyColumn;

  }


  //=====================================================================
  // setKeyColumn()
  //=====================================================================
  public void  setKeyColumn(String keyColumn)
  {
    // Null resets the key to the "fid" default, so keyColumn itself is never null.
    if (keyColumn == null)
      this.keyColumn = "fid";
    else
      this.keyColumn = keyColumn;
  }

  //=====================================================================
  // getURL()
  //=====================================================================
  public String getURL()
  {
    return this.url;
  }

  //=====================================================================
  // getFeatureName()
  //=====================================================================
  public String getFeatureName() 
  {
    return featureName;
  }

  //=====================================================================
  // getSpatialColumn()
  //=====================================================================
  public String getSpatialColumn()
  {
    return spatialColumn;
  }

  //=====================================================================
  // getLabelColumn()
  //=====================================================================
  public String getLabelColumn()
  {
    return labelColumn;
  }

  //=====================================================================
  // getFeatureAttributes()
  //=====================================================================
  public String[] getFeatureAttributes() 
  {
    return attributeList;
  }

  //=====================================================================
  // getRenderStyle()
  //=====================================================================
  public String getRenderStyle()
  {
    return renderStyle;
  }

  //=====================================================================
  // getLabelStyle()
  //=====================================================================
  public String  getLabelStyle() 
  {
     return labelStyle;
  }

  //=====================================================================
  // getFeatureIds()
  //=====================================================================
  public String[] getFeatureIds()
  {
    return featureIds;
  }

  public String  getXMLDefinition() { return "";}

  public String getThemeType() 
  { 
    return  "WFS";
  }

  //=====================================================================
  // setSRS()
  //=====================================================================
  public void setSRS(String           srsName)
  {
    // A repeated name, compared case-insensitively, returns early so the possible database lookups
    // below do not run again and srid keeps its current value.
    if ( this.srsName != null && srsName != null 
      && (this.srsName.equalsIgnoreCase(srsName)) ) return;  
    this.srsName = srsName;
    // If srs is in EPSG format (file or Id) we convert it into a EPSG code
    if ( srsName != null && 
         ( srsName.indexOf("epsg.xml") > -1 ||
           srsName.indexOf("#") > -1 ) ) 
    {
      int index = srsName.indexOf("#");
      if (index > -1)
        this.srsName = "EPSG:" + srsName.substring(index+1, srsName.length());
    }

    String warning = "";
    if (this.srsName == null)
      return;

    String temp = this.srsName;
    // Takes the text after the first ':', so "EPSG:4326" gives "4326" and a bare "4326" is parsed
    // whole.
    int mindex = this.srsName.indexOf(":");
    if (mindex > -1)
      temp = this.srsName.substring(mindex+1, this.srsName.length());

    int iEPSGsrid = 0;
    try
    {
      iEPSGsrid = Integer.parseInt(temp);
    }
    catch (Exception e) 
    {
                // A non-numeric SRS name is stored as given, but srid is left unchanged.
                return;
    } // if srs cannot be converted into a number return it is not valid SRS
  
    // A numeric code without the "EPSG:" prefix is used directly as the SDO SRID, with no mapping
    // step.
    if (this.srsName.toUpperCase().indexOf("EPSG:") == -1 ) 
    {
      this.srid = iEPSGsrid;
      return;
    }

    // Without a data source, an EPSG code cannot be checked or mapped, so srid is left as it was.
    if (dataSource == null) return;

    int    iOraSRID = 0;     
    // The built-in EPSG-to-SDO table is tried first, and the database is only queried when the
    // table has no entry.
    String oraSRID  = EPSG2SDO.EPSGtoSDO(String.valueOf(iEPSGsrid));
    if (oraSRID!=null) iOraSRID = Integer.parseInt(oraSRID);
    else               iOraSRID = Util.EPSGsrid_To_Oraclesrid(dataSource, iEPSGsrid);
                
    if (iOraSRID>0)
    {
      srid = iOraSRID;
      log.info("Theme SRID set to " + srid + " for EPSG " + iEPSGsrid);
    }
    else
    {
      // When no mapping exists, the EPSG number itself is used as the SRID if the database knows
      // it; otherwise srid is set to 0 and a warning is logged.
      if (Util.existsOracleSRID(dataSource, iEPSGsrid))
      {
        srid =  iEPSGsrid;
        log.info("Theme SRID set to " + srid);
      }
      else
      {
        log.warning("Unable to find an equivalent SDO SRID for EPSG " + iEPSGsrid);
        srid = 0;
      }
    }
  }

  //=====================================================================
  // getSRS()
  //=====================================================================
  public String getSRS()
  {
    return srsName;
  }

  //=====================================================================
  // getQueryCondition()
  //=====================================================================
  public String getQueryCondition()
  {
    return queryCondition;
  }

  //=====================================================================
  // getRenderStyleAttributes()
  //=====================================================================
  public String[] getRenderStyleAttributes()
  {
    return renderStyleAttributes;
  }

  //=====================================================================
  // isPredefined()
  //=====================================================================
  public boolean isPredefined()
  {
    return isPredefined;
  }

  //=====================================================================
  // getFeatureFormat()
  //=====================================================================
  public String getFeatureFormat()
  {
    return getFeatureFormat;
  }
  
  //=====================================================================
  // setFeatureFormat()
  //=====================================================================
  public void setFeatureFormat(String getFeatureFormat)
  {
    this.getFeatureFormat = getFeatureFormat;
  } 

  /**
   * Registers the server's user and password with the WSAuthenticator, which answers the server's
   * requests for them; without both nothing is registered.
   */
  public void setAuthentication(String user, String password)
  {
    if (user != null && password != null)
      WSAuthenticator.getInstance().addProtectedURL(url, user, password);
  }

  //=====================================================================
  // readCapabilities()
  //=====================================================================
  public boolean readCapabilities(long timeout)
  {
    // Capabilities are cached per WFS URL across all theme instances, so every theme that points
    // at the same server shares one parsed document.
    if (url == null) return false;
    // The capabilities document info is cached per WFS url

    WfsCapabilities wfsCaps = null;
    CacheGroup wfsGroup = 
      CacheMgr2.getGroup( "WFS_URL",
                          "WFS_CAPABILITIES");
    if( wfsGroup != null ) wfsCaps = (WfsCapabilities)wfsGroup.get(this.url);
      
    if( wfsCaps != null ) capabilities = wfsCaps;
    else 
    {
      capabilities = new WfsCapabilities();
      // A failed read returns false and leaves the empty capabilities object in place; nothing is
      // cached, so the next call tries the server again.
      if (!capabilities.readUsingHttpGet(url,timeout))
      {
        log.warning("Unable to get Capabilities for url: "+url);
        return false;
      }
      // A cache-group lookup that returns null would throw here, because the group is used without
      // a check.
      wfsGroup.put(this.url, capabilities, 0L);
    }

    // Proceed only if the feature is available in the capabilities
    featureType = capabilities.getFeatureType(featureName);
    if (featureType != null)
    {
      // The SRS advertised by the server replaces the configured one, which can change srid.
      setSRS(featureType.getSRS());
      // If the feature type does not contain list of attributes and their types
      // we get the describe feature type information from the capabilities
      // Capabilities object contains the DescibeFeatureType GetURL & PostURL
      if (featureType.getAttributeTypes() == null)
      {
        // The GET endpoint is preferred, and POST is used only when no GET URL is advertised.
        String getURL  = capabilities.describeFeatureTypeGetURL();
        String postURL = capabilities.describeFeatureTypePostURL();
        if ( getURL != null )
          featureType.readAttributesWithTypesUsingHttpGet(getURL,timeout);
        else if (postURL != null)
          featureType.readAttributesWithTypesUsingHttpPost(postURL,timeout);
        else
        {
          log.warning("Null describeFeatureType URLs.");
        }
        if (featureType.getAttributeTypes() == null)
          log.warning("Feature attribute types are null.");
      }
      // This runs even if the attribute types could not be read; in that case every lookup returns
      // null, and a custom key column falls back to "fid".
      adjustAttributeNames();
    }
    else
    {
      log.warning("Unable to get information for feature: "+featureName);
    }

    // Returns true whenever the Capabilities were obtained, even if the feature type was missing
    // or had no attribute types.
    return true;
  }

  //=====================================================================
  // getCapabilities()
  //=====================================================================
  public WfsCapabilities getCapabilities()
  {
    return capabilities;
  }

  //=====================================================================
  // getFeatureType()
  //=====================================================================
  public WfsFeatureType getFeatureType()
  {
    return featureType;
  }

  //=====================================================================
  // adjustAttributeNames()
  //=====================================================================
  private void adjustAttributeNames()
  {
    // Make sure that all the attribute names specified in this object are the
    // same case as the actual names defined in the capabilities document. Case
    // mismatch of the attribute names is handled here.
    String       realName = null;

    // Update the geometry attribute name
    realName = getRealAttributeName(spatialColumn);
    if (realName != null) spatialColumn = realName;

    // Update the label attribute name
    realName = getRealAttributeName(labelColumn);
    if (realName != null) labelColumn = realName;

    // Correct the attribute list
    if (attributeList != null)
    {
      for (int i=0; i < attributeList.length; i++)
      {
        realName = getRealAttributeName(attributeList[i]);
        // The caller's array is changed in place; the constructors store the reference without
        // copying it.
        if (realName != null) attributeList[i] = realName;
      }
    }

    // key column
    if (!this.keyColumn.equalsIgnoreCase("fid"))
    {
      realName = getRealAttributeName(this.keyColumn);
      if (realName != null) 
        this.keyColumn = realName;
      else 
      {
        log.warning("Specified key column " + this.keyColumn + " is not a feature attribute. Using default \"fid\".");
        this.keyColumn = "fid";
      }
    }
  }

  //========================================================================
  // getRealAttributeName
  //========================================================================
  public String getRealAttributeName(String attribute)
  {
    // Returns the server's own spelling of a name by case-insensitive match, or null when there is
    // no attribute metadata or no match. The search is linear, and if the server has names that
    // differ only in case, the first one found in hashtable order wins.
    if (attribute == null)   return null;
    if (featureType == null) return null;

    Hashtable  hAttribTypes = featureType.getAttributeTypes();
    if (hAttribTypes == null || hAttribTypes.size() == 0) return null;

    String name = null;
    Enumeration eNames = hAttribTypes.keys();
    while (eNames.hasMoreElements())
    {
      name = (String)eNames.nextElement();
      if (name.equalsIgnoreCase(attribute))
        return name;
    }
    return null;
  }

  //=====================================================================
  // WFS Theme related methods
  //=====================================================================
  private void createCacheGroup()
  {
    // These names must match the literals used in readCapabilities, clearCapabilitiesFromCache and
    // the cache getters.
    CacheMgr2.createSubRegion("WFS_URL");
    CacheMgr2.createWFSGroup( "WFS_URL",
                              "WFS_CAPABILITIES");
  }

  public void clearCapabilitiesFromCache()
  {
    if( this.url == null ) return;

    CacheGroup wfsGroup = 
      CacheMgr2.getGroup( "WFS_URL",
                          "WFS_CAPABILITIES");
      
    if( wfsGroup == null ) return;
    
    // Removing the entry makes the next readCapabilities call fetch the Capabilities from the
    // server again for every theme that uses this URL.
    wfsGroup.remove(this.url);    
  }

  public String getCacheSubRegion()
  {
    return "WFS_URL";
  }

  public String getCacheGroup()
  {
    return "WFS_CAPABILITIES";
  }

  public BasicThemeInfo getBasicThemeInfo()
  {
    BasicThemeInfo cti = new BasicThemeInfo();
    cti.setName(getName());
    // For WFS themes the server URL takes the place of a base table name.
    cti.setBaseTable(url);
    cti.setType("WFS");
    cti.setKeyColumn(getKeyColumn());
    cti.setSrid(getSrid());
    cti.setSpatialColumn(spatialColumn);
    return cti;
  }

  public String[] getRenderingStyles() 
  { 
    if (renderStyle == null)
      return null;
    String[] result = new String[1]; 
    // Style names are returned upper-cased, whatever case was stored.
    result[0] = renderStyle.toUpperCase(); 
    return result;    
  }

  public String[] getLabelingStyles() 
  { 
    if (this.labelStyle == null)
      return null;
    String[] result = new String[1]; 
    result[0] = labelStyle.toUpperCase(); 
    return result;    
  }

  public String[] getLabelColumns() 
  { 
    String[] result = null; 
    if (this.labelColumn != null)
    {
      result = new String[1];
      result[0] = this.labelColumn;
    }
    return result;
  }  
}

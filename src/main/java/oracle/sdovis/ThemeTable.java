/*
 * Loads and stores map theme definitions kept as rows of a database table, where each row holds a
 * name, a description, a base table, a geometry column and an XML styling-rules CLOB. A load goes
 * through getThemeDefinition, which selects the row by name and copies it into the instance
 * fields, then resolves the SRID from the spatial metadata views with a cache kept per data
 * source. It then parses the XML, fills the shared commonAttrs and hands off to one builder per
 * theme_type. insert, update and delete take the values set through the setters, and insert and
 * update write the rules CLOB in a second step on a row locked with FOR UPDATE. The instance
 * fields act as a single current-row buffer that every load or write overwrites, so each call on
 * an instance depends on what the previous one left there.
 */
package oracle.sdovis;

import java.io.IOException;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.vecmath.Vector3d;

import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.GeoRasterBitmapMask;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DSUtil;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.theme.AnnotationTextThemeDefinition;
import oracle.sdovis.theme.CommonThemeAttrs;
import oracle.sdovis.theme.CustomGeomThemeDefinition;
import oracle.sdovis.theme.DynGeomThemeDefinition;
import oracle.sdovis.theme.GeoRasterThemeDefinition;
import oracle.sdovis.theme.ImageThemeDefinition;
import oracle.sdovis.theme.NetworkThemeDefinition;
import oracle.sdovis.theme.PredGeomThemeDefinition;
import oracle.sdovis.theme.ShadedReliefThemeDefinition;
import oracle.sdovis.theme.ThemeDefinition;
import oracle.sdovis.theme.TopologyThemeDefinition;
import oracle.sdovis.theme.VectorThemeDefinition;
import oracle.sdovis.theme.WFSThemeDefinition;
import oracle.sdovis.theme.WMSMapThemeDefinition;
import oracle.sdovis.util.DBTable;
import oracle.sdovis.util.Util;
import oracle.sdovis.util.WSAuthenticator;
import oracle.sdovis.util.XMLDOMParser;
import oracle.spatial.security.ChecksumHelper;
import oracle.sql.CLOB;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Extends DBTable, which supplies mConnection, mResultSet, mTableName, mDataSource, mUser, the
 * insert, update and delete statement fields, and query, next, closeQuery and close; this class
 * adds the row-specific SQL and the copy from the result set into the fields.
 */
public class ThemeTable extends DBTable implements ThemeStore
{
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

  // this object holds a row currently loaded from table
  private String               mName;
  private String               mDescription;
  // BASE_TABLE can be "table_name" or "owner.table_name"
  private String               mBaseTable;
  // only set when BASE_TABLE is of format "owner.table_name"
  private String               mBaseTableOwner;
  private String               mSpatialColumn;
  /**
   * Holds the XML text of the STYLING_RULES CLOB. updateLocalData loads it whole and insert and
   * update write it whole, and getThemeDefinition scans it as plain text for theme_type before
   * parsing it.
   */
  private StringBuffer         mStylingRulesData;

  /**
   * SRID of the base geometry column, where 0 means unknown. getSrid and getSridFromUser set it,
   * it falls back to 0 on any lookup failure, and each database-backed builder passes it into its
   * definition.
   */
  private int                  mSRID;

  /**
   * Shared across calls: getThemeDefinition refills it for each theme and the builders read
   * styleRules, keyColumn, cacheMode and the identifiable columns from it; getWFSTheme also writes
   * keyColumn back into it, so that value stays for later readers of this instance.
   */
  CommonThemeAttrs commonAttrs = new CommonThemeAttrs(); // container for attributes

  /**
   * Starts with an empty row. The 4096 is only the buffer's initial capacity, so getStylingRules
   * returns an empty string, not null, until rules are set or loaded.
   */
  public ThemeTable(String pDataSource, String pUser)
  {
    super(pDataSource, pUser);

    mName          = null;
    mDescription   = null;
    mBaseTable     = null;
    mSpatialColumn = null;
    mSRID          = 0;

    mStylingRulesData = new StringBuffer(4096);
  }

  /**
   * Returns each non-null NAME value in result-set order. An empty table gives an empty list,
   * while any SQL error gives null, so callers must handle both cases.
   */
  public List getThemeNames()
  {
    PreparedStatement stmt = null;
    List themeNames = new ArrayList(32);
    try
    {
      mConnection = ((AbstractDBDataSource) DSManager.get(mDataSource)).getConnection();
      // The table name comes from DBTable and is joined into the SQL text because JDBC can bind
      // only values, not identifiers.
      stmt = mConnection.prepareStatement("select name from " + mTableName);
      query(stmt);
      while (mResultSet.next())
      {
        String themeName = mResultSet.getString(1);
        if (themeName != null)
        {
          themeNames.add(themeName);
        }
      }
    }
    catch (SQLException e)
    {
      log.log(Level.SEVERE, e.getMessage(), e);
      e.printStackTrace(System.err);
      return null;
    }
    finally
    {
      // Errors while closing are swallowed, so the list or the null already chosen is still what
      // the caller gets.
      try
      {
        if (stmt != null) stmt.close();
        closeQuery();
      }
      catch (SQLException e)
      {
      }
    }
    return themeNames;
  }

  public String getName()
  {
    return mName;
  }

  public void setName(String pName)
  {
    mName = pName;
  }

  public String getDescription()
  {
    return mDescription;
  }

  public void setDescription(String pDescription)
  {
    mDescription = pDescription;
  }

  public String getBaseTable()
  {
    return mBaseTable;
  }

  public void setBaseTable(String pBaseTable)
  {
    mBaseTable = pBaseTable;
  }

  public String getSpatialColumn()
  {
    return mSpatialColumn;
  }

  public void setSpatialColumn(String pSpatialColumn)
  {
    mSpatialColumn = pSpatialColumn;
  }

  /**
   * The constructor, setStylingRules and updateLocalData all create a buffer, so the null branch
   * applies only if the field was never assigned one.
   */
  public String getStylingRules()
  {
    return (mStylingRulesData == null) ? null : mStylingRulesData.toString();
  }

  /**
   * Replaces the buffer rather than editing it in place. A null argument makes the StringBuffer
   * constructor throw NullPointerException, and the old rules stay in place.
   */
  public void setStylingRules(String pStylingRules)
  {
    mStylingRulesData = new StringBuffer(pStylingRules);
  }

  /**
   * Queries the theme table for the specified theme name and
   * populates the "current record" buffer (this DBTable object) with the content of that
   * record.
   * It then build a ThemeDefinition object, which is a more suitable structure-based
   * representation of the content retrieved from the database and returns it to caller.
   *
   * @param pThemeName the name of the theme to load from database
   *
   * @return a ThemeDefinition containing the theme definition
   */
  public ThemeDefinition getThemeDefinition(String pThemeName)
  {
    PreparedStatement stmt = null;
    try
    {
      mConnection = ((AbstractDBDataSource) DSManager.get(mDataSource)).getConnection();
      // Matching is case-insensitive because both sides are upper-cased, so Roads finds a row
      // stored as ROADS or roads.
      String select = "SELECT * FROM " + mTableName + " WHERE upper(name)=?";
      stmt = mConnection.prepareStatement(select);
      // pThemeName must be non-null, because a NullPointerException here is not caught by the
      // SQLException handler below.
      stmt.setString(1, pThemeName.toUpperCase());
      query(stmt);
      // Only the first matching row is used. Per the comment further down, next() runs
      // updateLocalData, so after this call the instance fields hold that row.
      if (next() == false)
      {
        log.severe(RSBundle.getMsg("MAPVIEWER-01015") + " [" + pThemeName + "]");
        return null;
      }
    } catch (SQLException exc)
    {
      log.log(Level.SEVERE, exc.getMessage(), exc);
      return null;
    } finally
    {
      // The statement and result set are closed before the XML is parsed, so from here on the row
      // data lives only in the instance fields.
      try
      {
        if (stmt != null) stmt.close();
        closeQuery();
      } catch (SQLException sqle)
      {
      }
    }

    // look up the SRID of the base table, except for WFS, WMS and custom
    // geometry themes; fall back to USER_SDO_GEOM_METADATA if not found
    String upper = mStylingRulesData.toString().toLowerCase();
    // The match is a literal substring test on the lowercased XML, so it sees the type only when
    // written exactly as theme_type="wfs", with double quotes and no spaces around the equals
    // sign. WFS, WMS and custom geometry themes skip the SRID lookup.
    if ((upper.indexOf("theme_type=\"wfs\"") < 0) &&
        (upper.indexOf("theme_type=\"wms\"") < 0) &&
        (upper.indexOf("theme_type=\"geom_custom\"") < 0)
        )
    {
      // getSrid tries ALL_SDO_GEOM_METADATA with the resolved owner. Only when it returns false
      // does getSridFromUser try the current user's USER_SDO_GEOM_METADATA, and if both fail mSRID
      // stays 0 and loading continues.
      if (getSrid(pThemeName) == false)
      {
        getSridFromUser(pThemeName);
      }
    }

    XMLDOMParser doc = null;
    Node         mainStyleRulesNode;
    try
    {
      doc = new XMLDOMParser();
      // A CLOB read failure in updateLocalData makes next() throw, so mStylingRulesData is set
      // here.
      if (doc.parse(mStylingRulesData.toString()) == false)
      {
        log.severe(RSBundle.getMsg("MAPVIEWER-01014") + " [" + pThemeName + "]");
        return null;
      }

      // getElementNode searches the whole parsed document by tag name, and a missing styling_rules
      // element ends the load with null.
      mainStyleRulesNode = doc.getElementNode("styling_rules");
      if (mainStyleRulesNode == null)
      {
        log.severe(RSBundle.getMsg("MAPVIEWER-01016") + " [" + pThemeName + "]");
        return null;
      }

      // get common attributes first
      commonAttrs.getAttributes(pThemeName, doc, mainStyleRulesNode, mBaseTable, mSpatialColumn);

      // The type is compared upper-cased, so georaster and GeoRaster both choose the GeoRaster
      // builder, and a missing or empty attribute means GEOMETRY.
      String themeType = XMLDOMParser.getAttribute(mainStyleRulesNode, "theme_type");
      if ((themeType == null) || (themeType.length() == 0))
      {
        themeType = "GEOMETRY";
      } else
      {
        themeType = themeType.toUpperCase();
      }

      ThemeDefinition retVal = null;

      // Only geometry themes get the highlight style from commonAttrs. If the builder's result
      // were not a VectorThemeDefinition, the cast would throw and the outer catch would turn the
      // load into null.
      if (themeType.equals("GEOMETRY"))
      {
        retVal = getGeometryTheme(pThemeName, doc, mainStyleRulesNode);
        if (retVal != null)
        {
          if (commonAttrs.highlightStyleName != null)
           ((VectorThemeDefinition)retVal).setHighlightStyleName(commonAttrs.highlightStyleName);
        }
      }
      else if (themeType.equals("IMAGE"))
      {
        retVal = getImageTheme(pThemeName, doc, mainStyleRulesNode);
      }
      else if (themeType.equals("GEORASTER"))
      {
        retVal = getGeoRasterTheme(pThemeName, doc, mainStyleRulesNode);
      }
      else if (themeType.equals("NETWORK"))
      {
        retVal = getNetworkTheme(pThemeName, doc, mainStyleRulesNode);
      }
      else if (themeType.equals("SHADED_RELIEF"))
      {
        retVal = getShadedReliefTheme(pThemeName, doc, mainStyleRulesNode);
      }
      else if (themeType.equals("TOPOLOGY"))
      {
        retVal = getTopologyTheme(pThemeName, doc, mainStyleRulesNode);
      }
      else if (themeType.equals("WFS"))
      {
        retVal = getWFSTheme(pThemeName, doc, mainStyleRulesNode);
      } 
      else if (themeType.equals("GEOM_CUSTOM"))
      {
        // The custom geometry builder is static and gets commonAttrs as an argument, so the data
        // source name has to be attached here afterwards.
        retVal = getCustomGeomTheme(pThemeName, doc, mainStyleRulesNode, commonAttrs);
        if( retVal != null )
          retVal.setDataSourceName(mDataSource);
      }
      else if (themeType.equals("ANNOTATION"))
      {
        retVal = getAnnotationTheme(pThemeName, doc, mainStyleRulesNode);
      }
      else if (themeType.equals("WMS"))
      {
        // The WMS builder reads elements from the whole document rather than attributes of the
        // styling_rules node, so it takes no node argument.
        retVal = getWMSTheme(pThemeName, doc);
      }
      else
      {
        // Unknown types are loaded as geometry themes with a warning; for example,
        // theme_type="lines" becomes LINES, hits this branch and is built like GEOMETRY.
        log.warning("Invalid theme type specified: " + themeType + ". Will treat as geometry theme.");
        retVal = getGeometryTheme(pThemeName, doc, mainStyleRulesNode);
        if (retVal != null)
        {
          if (commonAttrs.highlightStyleName != null)
           ((VectorThemeDefinition)retVal).setHighlightStyleName(commonAttrs.highlightStyleName);
        }
      }

      // Description and fetch size are applied the same way to whichever builder's result came
      // back, and a null from any builder is passed on unchanged.
      if( retVal != null )
      {
        retVal.setDescription(mDescription);
        retVal.setFetchSize(commonAttrs.fetchSize);
      }

      return retVal;
    }
    catch (Exception e)
    {
      // Any runtime error from parsing or building ends here as a logged null, including number
      // parsing errors from the shaded relief camera attributes.
      log.log(Level.SEVERE, e.getMessage(), e);
      return null;
    }

  }

  /**
   * Build a geometry theme definition from body of theme retrieved from database.
   * If one of the styling rules holds a complete SQL query, a JDBC theme
   * definition is built from that rule instead.
   *
   * @param pThemeName The name of the theme to build
   * @param doc the parsed styling rules
   * @param node the styling_rules element
   *
   * @return a theme definition containing definitions from database
   */
  private ThemeDefinition getGeometryTheme(String pThemeName, XMLDOMParser doc, Node node)
  {

    // The first styling rule holding a complete SQL query decides the whole theme, which then
    // becomes a query-based theme; any rules after it are not used.
    for (int targetTagCount = 0; targetTagCount < commonAttrs.styleRules.length; targetTagCount++) {
      if( commonAttrs.styleRules[targetTagCount].isCompleteSQLQuery() )
      {
        return convertToJDBCTheme(pThemeName, mSpatialColumn, mSRID,
                                  commonAttrs.styleRules[targetTagCount],
                                  commonAttrs.keyColumn);
    }
    }

    // Otherwise a predicate-based theme is built over the base table with all of the rules, the
    // key column and the SRID.
    PredGeomThemeDefinition retVal =
      new PredGeomThemeDefinition(pThemeName, mDataSource, mBaseTable, mSpatialColumn,
                                  commonAttrs.keyColumn, commonAttrs.styleRules, mSRID);

    retVal.setCachingMode( commonAttrs.cacheMode );
    retVal.setTableAlias( commonAttrs.table_Alias );

    // identifiableNames is read at the same index as identifiableColumns, so it must be at least
    // as long. Each column becomes a Field with a null second argument and its display name.
    if( commonAttrs.identifiableColumns != null )
    {
      // set identifiable columns to theme too
      Field[] fields = new Field[commonAttrs.identifiableColumns.length];
      for(int i=0;i<fields.length;i++)
      {
        Field fld = new Field(commonAttrs.identifiableColumns[i], (String)null);
        fld.setDisplayName( commonAttrs.identifiableNames[i] );
        fields[i] = fld;
      }

      retVal.setIdentifiableColumns( fields );
    }

    // populate R-tree index info for this theme
    String subRegionName = null;
    Connection conn = null;
    try
    {
      // A separate connection from DSUtil is used for the index lookups and is closed in the
      // finally block. A failure only prints a stack trace, so the theme is still returned without
      // index or sub-region data.
      conn = DSUtil.getDBConnection(mDataSource, null);
      subRegionName = CacheMgr2.getSubRegionName(conn);
      retVal.setCacheSubRegionName( subRegionName );
      retVal.populateIndexInfo(conn);
      // The index MBR is read only when populateIndexInfo found an R-tree index name, because that
      // name is needed to query the MBR.
      if( retVal.getRtreeIndexName() != null )
      {
        // read the index MBR as well
        retVal.populateIndexMBR(conn,retVal.getRtreeIndexName());
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if( conn != null )
      {
        try{conn.close();}catch(Exception e){}
      }
    }

    // A cache mode of 2 creates a pinned geometry cache group, and any other mode creates an
    // unpinned one.
    boolean pinned = (commonAttrs.cacheMode == 2) ? true : false;
    try
    {
      // subRegionName is still null here if the lookup above failed. An error while creating the
      // group is only logged and does not stop the theme from being returned.
      CacheMgr2.createGeomGroup( subRegionName,  retVal.getCacheGroupName(), 0, pinned );
    }
    catch( Exception e )
    {
      log.log(Level.SEVERE, e.getMessage(), e);
    }

    retVal.setResourceClassName( commonAttrs.resourceClass );
    commonAttrs.updateThemeDefinitionCustomTags( retVal );
    return retVal;
  }

  /**
   * Build a DynGeomThemeDefinition object from a styling rule holding a complete SQL query.
   *
   * @param pThemeName The name of the theme to build
   * @param databaseSRID The SRID of the spatial column
   *
   * @return a DynGeomThemeDefinition object containing definitions from database
   */
  private ThemeDefinition convertToJDBCTheme( String pThemeName, String pture_name,
                                                int databaseSRID, StylingRule styleRule, String pKeyColumn )
  {
    // The rule's feature condition is passed as the query text, pture_name as the spatial column
    // and databaseSRID as the SRID found for the base table.
    String featureCond  = styleRule.getFeatureCond();
    boolean passThrough = styleRule.isQueryPassThrough();

    DynGeomThemeDefinition retVal =
      new DynGeomThemeDefinition(pThemeName, mDataSource, featureCond, pture_name, databaseSRID);

    retVal.setPassthrough( passThrough );

    // Only this one rule's feature style, label column and label style are copied, unlike the
    // predicate theme, which keeps every rule.
    retVal.setFeatureStyleName( styleRule.getFeatureStyleName() );
    retVal.setLabelColumn( styleRule.getLabelColumn() );
    retVal.setLabelStyleName( styleRule.getLabelStyleName() );

    if( commonAttrs.identifiableColumns != null )
    {
      // set identifiable columns to theme too
      Field[] fields = new Field[commonAttrs.identifiableColumns.length];
      for(int i=0;i<fields.length;i++)
      {
        Field fld = new Field(commonAttrs.identifiableColumns[i], (String)null);
        fld.setDisplayName( commonAttrs.identifiableNames[i] );
        fields[i] = fld;
      }

      retVal.setIdentifiableColumns( fields );
    }

    // The key column is set only when one was configured, so otherwise the definition keeps its
    // own default.
    if( pKeyColumn != null )
      retVal.setKeyColumn( pKeyColumn );

    retVal.setRenderingRules( styleRule.getRenderingRules() );

    return retVal;
  }

  private ThemeDefinition getImageTheme(String pThemeName, XMLDOMParser doc, Node node)
  {
    int numOfTags = 0;
    StylingRule[] styleRules =  null;

    String imageColumn      = null;
    String imageFormat      = null;
    String imageUnit        = null;
    String imageResolution  = null;

    // handles image cols
    imageColumn      = XMLDOMParser.getAttribute(node, "image_column");
    imageFormat      = XMLDOMParser.getAttribute(node, "image_format" );
    imageUnit        = XMLDOMParser.getAttribute(node, "image_unit"   );
    imageResolution  = XMLDOMParser.getAttribute(node, "image_resolution" );

    if ((imageColumn == null) || (imageColumn.length() == 0))
    {
      log.severe(RSBundle.getMsg("MAPVIEWER-01017") + " [" + pThemeName + "]");
    }

    if ((imageFormat == null) || (imageFormat.length() == 0))
    {
      log.severe(RSBundle.getMsg("MAPVIEWER-01018") + " [" + pThemeName + "]");
    }

    // A theme needs both image_column and image_format to be non-empty. The two checks above only
    // log, and this one returns null; for example, a missing image_format logs two severe messages
    // and then returns null.
    if ((imageFormat != null) && (imageFormat.length() > 0) && (imageColumn != null) && (imageColumn.length() > 0))
    {
      numOfTags++;
    } else
    {
      log.severe(RSBundle.getMsg("MAPVIEWER-01019") + " [" + pThemeName + "]");
      return null;
    }

    if (log.isLoggable(Level.FINEST))
    {
      log.finest("Loading image theme " + pThemeName + 
                 "[image_column is: " + imageColumn + "] " + 
                 "[image_resolution is: " + imageResolution + "].");
    }
    ImageThemeDefinition retVal = new ImageThemeDefinition(pThemeName, mDataSource, mBaseTable,
                                                            mSpatialColumn, commonAttrs.keyColumn,
                                                            imageColumn, imageFormat, commonAttrs.styleRules,
                                                            mSRID);
    // The resolution is applied only when image_unit exists. If image_resolution is then missing,
    // parseDouble throws NullPointerException, and if it is not numeric it throws
    // NumberFormatException; either is logged as a warning and the resolution stays unset.
    if (imageUnit != null)
    {
      try
      {
        double resolution = Double.parseDouble(imageResolution);
        retVal.setImageResolution(imageUnit, resolution);
      }
      catch (Exception e)
      {
        log.log(Level.WARNING, e.getMessage(), e);
      }
    }

    commonAttrs.updateThemeDefinitionCustomTags(retVal);
    return retVal;
  }

  private ThemeDefinition getShadedReliefTheme(String pThemeName, XMLDOMParser doc, Node node) 
  {
    // Shaded relief reuses the GeoRaster builder for the raster part and then adds a camera
    // position and angle read from the same node.
    GeoRasterThemeDefinition georaster = (GeoRasterThemeDefinition) getGeoRasterTheme(pThemeName, doc, node);
    String camera_coordinate_x = null;
    String camera_coordinate_y = null;
    String camera_coordinate_z = null;
    String camera_degrees      = null;
    // Blank camera attributes are turned into null, so all four must be present and numeric. A
    // missing one fails at trim or parseDouble, and the exception reaches the catch in
    // getThemeDefinition, which returns null.
    camera_coordinate_x = XMLDOMParser.getAttribute(node, "camera_coordinate_x");
    if (camera_coordinate_x != null && camera_coordinate_x.trim().length() < 1) 
      camera_coordinate_x = null;
    camera_coordinate_y = XMLDOMParser.getAttribute(node, "camera_coordinate_y");
    if (camera_coordinate_y != null && camera_coordinate_y.trim().length() < 1)
      camera_coordinate_y = null;
    camera_coordinate_z = XMLDOMParser.getAttribute(node, "camera_coordinate_z");
    if (camera_coordinate_z != null && camera_coordinate_z.trim().length() < 1)
      camera_coordinate_z = null;
    camera_degrees = XMLDOMParser.getAttribute(node, "camera_degrees");
    if (camera_degrees != null && camera_degrees.trim().length() < 1)
      camera_degrees = null;
    String cx = camera_coordinate_x.trim();
    String cy = camera_coordinate_y.trim();
    String cz = camera_coordinate_z.trim();
    // The three coordinates form the camera position; for example, x=100, y=200 and z=5000 give
    // the vector (100.0, 200.0, 5000.0).
    Vector3d cameraPos = new Vector3d(Double.parseDouble(cx),Double.parseDouble(cy),Double.parseDouble(cz));
    ShadedReliefThemeDefinition retVal = 
      new ShadedReliefThemeDefinition(pThemeName, georaster, cameraPos, Double.parseDouble(camera_degrees),1,1);

    System.out.println("ThemeTable.getShadedReliefTheme. here");
    return retVal;
  }

  private ThemeDefinition getGeoRasterTheme(String pThemeName, XMLDOMParser doc, Node node)
  {
    String rasterTable = null;
    String rasterId = null;
    String rasterPyramid = null;
    String rasterBand = null;

    // handles geor cols
    rasterTable = XMLDOMParser.getAttribute(node, "raster_table");
    if (rasterTable != null && rasterTable.trim().length() < 1) rasterTable = null;
    rasterId = XMLDOMParser.getAttribute(node, "raster_id");
    if (rasterId != null && rasterId.trim().length() < 1) rasterId = null;
    rasterPyramid = XMLDOMParser.getAttribute(node, "raster_pyramid");
    if (rasterPyramid != null && rasterPyramid.trim().length() < 1) rasterPyramid = null;
    rasterBand = XMLDOMParser.getAttribute(node, "raster_bands");
    if (rasterBand != null && rasterBand.trim().length() < 1) rasterBand = null;

    String imageUnit        = null;
    String imageResolution  = null;

    imageUnit        = XMLDOMParser.getAttribute(node, "image_unit");
    if (imageUnit != null && imageUnit.trim().length() < 1)
      imageUnit = null;
    imageResolution  = XMLDOMParser.getAttribute(node, "image_resolution" );
    if (imageResolution != null && imageResolution.trim().length() < 1)
      imageResolution = null;
 
    /************************************************************************
    ** TRANSPARENCY
    */
    boolean nodataTransparent = false;
    // Only the word true, in any case and with surrounding spaces allowed, makes nodata cells
    // transparent. Any other non-blank value leaves this false.
    String transparentNodata = XMLDOMParser.getAttribute(node, "transparent_nodata");
    if( transparentNodata != null && transparentNodata.trim().length()>0 )
    {
      nodataTransparent = transparentNodata.trim().equalsIgnoreCase("true");
    }

    String alphaBand = XMLDOMParser.getAttribute(node, "alpha_band");
    if (rasterTable !=null) 
      rasterTable = rasterTable.trim();
    if (rasterId !=null) 
      rasterId = rasterId.trim();
    if (rasterPyramid !=null) 
      rasterPyramid = rasterPyramid.trim();
    if (rasterBand !=null) 
      rasterBand = rasterBand.trim();

    ///// GEORASTER is here
    GeoRasterThemeDefinition retVal = new GeoRasterThemeDefinition(pThemeName, mDataSource, mBaseTable,
                                                            mSpatialColumn, commonAttrs.keyColumn,
                                                            rasterTable, rasterId, rasterPyramid, rasterBand, 
																														commonAttrs.styleRules, mSRID);
    // alpha_band is parsed without trimming, so a value with spaces around it fails parseInt and
    // only logs a warning, while a plain integer such as 3 sets the band.
    if ((alphaBand != null) && (alphaBand.trim().length() > 0))
    {
      try
      {
        int band = Integer.parseInt(alphaBand);
        retVal.setAlphaBand(band);
      }
      catch (Exception e)
      {
        log.log(Level.WARNING, e.getMessage(), e);
      }
    }

    // Same rule as for image themes: when image_unit is present but image_resolution is missing or
    // non-numeric, parseDouble throws, a warning is logged and the resolution stays unset.
    if (imageUnit != null)
    {
      try
      {
        double resolution = Double.parseDouble(imageResolution);
        retVal.setImageResolution(imageUnit, resolution);
      }
      catch (Exception e)
      {
        log.log(Level.WARNING, e.getMessage(), e);
      }
    }

		// The mask SRID defaults to the base table's SRID and falls back to it when
		// polygon_mask_srid is not an integer.
		int srsid = mSRID;
		String strSrsid = XMLDOMParser.getAttribute(node, "polygon_mask_srid");
		if( strSrsid != null && strSrsid.trim().length()>0 )
		{
			try
			{
				srsid = Integer.parseInt(strSrsid);
			}
			catch (Exception e)
			{
				srsid = mSRID;
			}
		 }
		String strMask = XMLDOMParser.getAttribute(node, "polygon_mask");
		// The mask text must be longer than one character after trimming, and its comma-separated
		// values become a flat coordinate array; for example, 0,0,10,0,10,10 gives six doubles.
		// One value that does not parse drops the whole mask with a warning.
		if( strMask != null && strMask.trim().length()>1 )
		{
			ArrayList maskvals = Util.splitBy(strMask,",");
			double[] mask = new double[maskvals.size()];
			boolean bValidNumber=true;
			for(int i=0; i<maskvals.size(); i++)
			{
				try 
				{
					mask[i] = Double.parseDouble((String)maskvals.get(i));					
				}
				catch(Exception e)
				{
					log.warning("Invalid GeoRaster polygon mask coordinates.");
					bValidNumber = false;
					break;
				}
			}
			if( bValidNumber )
					retVal.setPolygonMask(mask, srsid );
		}

		////=============IMAGE PROCESSING====================
		Node imageOperations = doc.getElementNode("operations");
		// The operations element only turns this section on. The operation elements themselves are
		// collected from the whole document, not only from under that element.
		if( imageOperations != null )
		{
				NodeList allOps = doc.getElementNodes("operation");
				if( allOps.getLength() > 0 )
				{
					Vector ops = new Vector();
					Hashtable param = new Hashtable();
					for(int k=0;k<allOps.getLength(); k++)
					{
						Node nodeOp = allOps.item(k);
						// Operations without a name are skipped with an info message. Named ones
						// are kept in document order in ops, even when they have no parameters.
						String operationName = XMLDOMParser.getAttribute(nodeOp, "name");
						if( operationName != null && operationName.trim().length()>=1 )
						{
							log.finer("Operation name: " + operationName);
							ops.add(operationName);
							NodeList parameters = nodeOp.getChildNodes();
							if( parameters != null && parameters.getLength()>0 )
							{
								Hashtable op = new Hashtable();
								for(int j=0;j<parameters.getLength();j++)
								{
									// Only children with both a non-blank name and a non-blank
									// value become parameters, stored with the name lowercased and
									// the value trimmed; for example, name=Gamma and value " 1.2 "
									// are stored as gamma mapped to 1.2.
									Node nodeParam = parameters.item(j);
									String paramName = XMLDOMParser.getAttribute(nodeParam, "name");
                  if( paramName != null && paramName.trim().length()>=1 )
									{
										String paramValue = XMLDOMParser.getAttribute(nodeParam, "value");
										if( paramValue != null && paramValue.trim().length()>=1 )
										 {
												log.finer("Parameter name: "  + paramName.trim());
												log.finer("Parameter value: " + paramValue.trim());
												// convert all param names to lower case
												op.put( paramName.trim().toLowerCase(), paramValue.trim() );
										 }
									 }
								 }
								// An operation gets an entry in param only if it has at least one
								// parameter, keyed by its untrimmed name. A repeated operation
								// name replaces the earlier parameter table, while ops keeps both
								// names.
								if( op.size() > 0 )
									param.put(operationName, op);
							 }
						}
						else
							log.info("Theme operation name must be defined.");
					 }
					// add the operation objects to georaster theme 
					String[] opNames = null;
					if( ops.size() > 0 )
					{
						opNames = (String[]) ops.toArray(new String[ops.size()]);
					 }
					// An empty parameter map is passed as null, and opNames stays null when no
					// operation had a name.
					if( param.size() == 0 )
						param = null;
					retVal.setImageProcess( opNames, param );
				}
		}

		////=============BITMAP MASKS====================
	 Node bitmapMasks = doc.getElementNode("bitmap_masks");
	 if( bitmapMasks != null )
	 {
			// Masks are collected from every mask element in the document. Each needs a numeric
			// raster_id, a raster_table and a layers list; a mask missing any of these is skipped
			// with a warning and the loop moves on to the next one.
			NodeList allMasks = doc.getElementNodes("mask");
			if( allMasks.getLength() > 0 )
			{
				Vector masks = new Vector();
				for(int k=0;k<allMasks.getLength(); k++)
				{
					Node nodeMask = allMasks.item(k);
					String raster_id = XMLDOMParser.getAttribute(nodeMask, "raster_id");
					if( raster_id == null || raster_id.trim().length()<1 )
	 				{
							log.warning("Image mask raster id must be defined. Mask "+k+" ignored.");
					 		continue;
					}
					int rid = -1;
					try
					{
						rid = Integer.parseInt(raster_id);
					}
					catch(Exception e)
					{
						log.warning("Image mask raster id must be numeric. Mask "+k+" ignored.");
						continue;
					}
					String raster_table = XMLDOMParser.getAttribute(nodeMask, "raster_table");
					if( raster_table == null || raster_table.trim().length()<1 )
	 				{
							log.warning("Image mask raster data table name must be defined. Mask "+k+" ignored.");
					 		continue;
					}

					GeoRasterBitmapMask mask;
					mask = new GeoRasterBitmapMask();
					mask.setRasterId(rid);
					mask.setRasterDataTableName(raster_table.trim());
					// These are the pixel mapping values used when the zeromapping or onemapping
					// attribute is absent.
					int zeromapping = 0;
					int onemapping = 255;
					int[] layers = null;
					String strLayers = XMLDOMParser.getAttribute(nodeMask, "layers");
					if( strLayers != null && strLayers.trim().length()>0 )
					{
						// Layers are comma-separated integers; for example, 1,2 gives {1, 2}. A
						// single entry that is not an integer clears the list, and the mask is
						// dropped in the else branch further down.
						ArrayList layervals = Util.splitBy(strLayers,",");
						layers = new int[layervals.size()];
						for(int i=0; i<layervals.size(); i++)
						{
							try 
							{
								layers[i] = Integer.parseInt((String)layervals.get(i));
							}
							catch(Exception e)
							{
								log.warning("Invalid GeoRaster image mask layers.");
								layers = null;
								break;
							}
						}
					}
					else
					{
							log.warning("Mask layers must be defined. Mask ignored.");
							continue;
					}
					
					if( layers != null )
					{
						mask.setLayers(layers);
						String strzero = XMLDOMParser.getAttribute(nodeMask, "zeromapping");
						if( strzero != null && strzero.trim().length()>0 )
						{
							try
							{
								zeromapping = Integer.parseInt(strzero);
								// Mapping values must lie in the range 0 to 255. An out-of-range
								// or non-numeric value resets to the default; for example,
								// zeromapping=300 becomes 0 and onemapping=-1 becomes 255.
								if( zeromapping < 0 || zeromapping > 255 )
								{
									log.warning("Invalid zero mapping value. Must be between 0-255. Assuming value equal 0.");
									zeromapping = 0;
								}
							}
							catch(Exception e)
							{
								log.warning("Invalid zero mapping value. Assuming value equal 0.");
								zeromapping = 0;
							}
						}

						String strone = XMLDOMParser.getAttribute(nodeMask, "onemapping");
						if( strone != null && strone.trim().length()>0 )
						{
							try
							{
								onemapping = Integer.parseInt(strone);
								if( onemapping < 0 || onemapping > 255 )
								{
									log.warning("Invalid one mapping value. Must be between 0-255. Assuming value equal 255.");
									onemapping = 255;
								}
							}
							catch(Exception e)
							{
								log.warning("Invalid one mapping value. Assuming value equal 255.");
								onemapping = 255;
							}
						}

						mask.setZeroMapping(zeromapping);
						mask.setOneMapping(onemapping);
				
						masks.add(mask);
					 }
					else
					{
							 log.warning("Mask layers must be defined. Mask ignored.");
							 continue;
					}
				 } // end for
				// Only accepted masks are attached, so if every mask was skipped the theme gets
				// none.
				if( masks.size() > 0 )
					retVal.setBitmapMasks((GeoRasterBitmapMask[])masks.toArray(new GeoRasterBitmapMask[masks.size()]));
			}
	 }
	 ///// END BITMAP MASKING

    commonAttrs.updateThemeDefinitionCustomTags(retVal);
    retVal.setNODATATransparent(nodataTransparent);

    // The reprojection mode is passed on trimmed, exactly as written in the theme.
    String strReproj = XMLDOMParser.getAttribute(node, "reproj_mode");
    if (strReproj != null && strReproj.trim().length() > 0)
    {
      retVal.setReprojectionMode(strReproj.trim());
    }

    // Only the value true, in any case, turns on filtering of the reprojection result; any other
    // value leaves the definition's default.
    String strFilterReproj = XMLDOMParser.getAttribute(node, "filter_reproj");
    if( strFilterReproj != null && strFilterReproj.trim().length()>0 )
      if( strFilterReproj.trim().equalsIgnoreCase("true" ) )
        retVal.setFilterReprojectionResult(true);

    return retVal;
  }

  private ThemeDefinition getNetworkTheme(String pThemeName, XMLDOMParser doc, Node node)
  {
    String networkName  = null;
    String networkLevel = null;
    int level = 1;

    StylingRule[] styleRules =  null;

    // The attributes are read without trimming, so a network_name made only of spaces counts as
    // present.
    networkName  = XMLDOMParser.getAttribute(node, "network_name" );
    networkLevel  = XMLDOMParser.getAttribute(node, "network_level" );

    if ((networkName == null) || (networkName.length() < 1))
    {
      log.severe(RSBundle.getMsg("MAPVIEWER-01020") + " [" + pThemeName + "]");
      return null;
    }

    // A network_level that is not an integer falls back to level 1, the same as when it is absent;
    // for example, "2" gives 2 and "two" gives 1.
    if (networkLevel != null && networkLevel.length() > 0)
    {
      try
      {
        level = Integer.parseInt(networkLevel);
      }
      catch (Exception e)
      {
        // assume level = 1;
        level = 1;
      }
    }

    // A network theme takes its cache mode from commonAttrs and is identified by the network name
    // rather than by the base table and spatial column.
    NetworkThemeDefinition retVal =
      new NetworkThemeDefinition(pThemeName, mDataSource, networkName, level, commonAttrs.styleRules,
                                 mSRID, commonAttrs.cacheMode);

    commonAttrs.updateThemeDefinitionCustomTags(retVal);
    return retVal;
  }

  private ThemeDefinition getTopologyTheme(String pThemeName, XMLDOMParser doc, Node node)
  {
    String topologyName  = null;
    topologyName = XMLDOMParser.getAttribute(node, "topology_name" );

    // topology_name is required, and its absence ends the load with a severe log entry and null.
    if ((topologyName == null) || (topologyName.length() == 0))
    {
      log.severe(RSBundle.getMsg("MAPVIEWER-01021") + " [" + pThemeName + "]");
      return null;
    }

    TopologyThemeDefinition retVal =
      new TopologyThemeDefinition(pThemeName, mDataSource, topologyName, mBaseTable, mSpatialColumn,
                                  commonAttrs.keyColumn, commonAttrs.styleRules,mSRID,commonAttrs.cacheMode);

    // The topo view settings are optional. Each value is read from the first child node of its
    // element and is applied only when both the name and the column are non-blank, both trimmed.
    Node topoViewInfo = doc.getElementNode("topo_view_info");
    if (topoViewInfo != null)
    {
      // topo view info specified
      String topoViewName       = null;
      String topoViewColumnName = null;

      Node topoViewNameNode = doc.getElementNode("topo_view_name");
      if (topoViewNameNode != null)
      {
        NodeList childNodes = topoViewNameNode.getChildNodes();
        if (childNodes != null)
        {
          Node child = childNodes.item(0);
          topoViewName = child.getNodeValue();
          if ( topoViewName != null && topoViewName.trim().length() < 1) topoViewName = null;
        }
      }

      Node topoViewColumnNode = doc.getElementNode("topo_view_column_name");
      if (topoViewColumnNode != null)
      {
        NodeList childNodes = topoViewColumnNode.getChildNodes();
        if (childNodes != null)
        {
          Node child = childNodes.item(0);
          topoViewColumnName = child.getNodeValue();
          if ( topoViewColumnName != null && topoViewColumnName.trim().length() < 1) topoViewColumnName = null;
        }
      }

      if (topoViewName != null && topoViewColumnName != null)
         retVal.setTopoViewParameters(topoViewName.trim(), topoViewColumnName.trim());
    }

    commonAttrs.updateThemeDefinitionCustomTags(retVal);
    return retVal;
  }

  private ThemeDefinition getWFSTheme(String pThemeName, XMLDOMParser doc, Node node)
  {
    // service_url is required and is trimmed before use, and a value made only of spaces counts as
    // missing.
    String serviceUrl = XMLDOMParser.getAttribute(node, "service_url");
    if ((serviceUrl == null) || (serviceUrl.trim().length() == 0))
    {
      log.severe(RSBundle.getMsg("MAPVIEWER-01022") + " [" + pThemeName + "]");
      return null;
    }

    serviceUrl = serviceUrl.trim();

    // A key_column set on the theme overrides commonAttrs.keyColumn, and otherwise fid is used.
    // The value is written into the shared commonAttrs.
    String tmp = XMLDOMParser.getAttribute(node, "key_column");
    if (tmp != null && tmp.length() > 0)
    {
      commonAttrs.keyColumn = tmp;
      log.finest( "WFS key_column specified by user: " + commonAttrs.keyColumn );
    }
    else
    {
      log.finest( "WFS key_column using default: fid" );
      commonAttrs.keyColumn = "fid";
    }

    // srs is trimmed when present and may be null when passed to the definition.
    tmp = XMLDOMParser.getAttribute(node, "srs");
    if( tmp != null )
      tmp = tmp.trim();

    // feature_ids is split on commas into an id array; for example, "a.1,a.2" gives two ids, and a
    // blank value leaves ids null.
    String feature_ids = XMLDOMParser.getAttribute(node, "feature_ids");
    String[] ids = null;
    if (feature_ids != null && feature_ids.trim().length() > 0)
    {
      ArrayList valstok = Util.splitBy(feature_ids.trim(), ",");
      ids = (String[]) valstok.toArray(new String[valstok.size()]);
    }
    
    WFSThemeDefinition retVal =
      new WFSThemeDefinition(pThemeName, mDataSource, serviceUrl, tmp, mBaseTable, mSpatialColumn,
                             commonAttrs.styleRules, ids, commonAttrs.keyColumn);

    // Identifiable columns are turned into Fields the same way as for geometry themes, with each
    // display name taken from the same index in identifiableNames.
    if( commonAttrs.identifiableColumns != null )
    {
      // set identifiable columns
      Field[] fields = new Field[commonAttrs.identifiableColumns.length];
      for(int i=0;i<fields.length;i++)
      {
        Field fld = new Field(commonAttrs.identifiableColumns[i], (String)null);
        fld.setDisplayName( commonAttrs.identifiableNames[i] );
        fields[i] = fld;
      }

      retVal.setIdentifiableColumns( fields );
    }

    commonAttrs.updateThemeDefinitionCustomTags(retVal);
    return retVal;
  }

  /**
   * Wraps the static builder and adds the two things it cannot reach: this instance's data source
   * name and the custom tags from commonAttrs.
   */
  private ThemeDefinition getWMSTheme(String pThemeName, XMLDOMParser doc)
  {
    WMSMapThemeDefinition retVal = getWMSThemeDefinition(pThemeName, doc);
    if( retVal == null )
      return null;

    retVal.setDataSourceName( mDataSource );
    commonAttrs.updateThemeDefinitionCustomTags(retVal);
    return retVal;
  }

	/**
	 * Builds a WMS definition from child elements anywhere in the parsed document, with a default
	 * for each optional element. It returns null only when service_url or layers is missing, and
	 * when credentials are present it also registers the service URLs with the shared
	 * WSAuthenticator.
	 */
	public static WMSMapThemeDefinition getWMSThemeDefinition(String pThemeName, XMLDOMParser doc)
  {
    String serviceURLPrefix = null;
    String version      = "1.1.1";
    String layers[]     = null;
    String styles[]     = null;
    String srs          = "EPSG:4326";
    String format       = "image/png";
    boolean transparent = true;
    String bgcolor      = "0xffffff";
    String exceptions   = "application/vnd.ogc.se_inimage";
    String vendorParams[][] = (String[][])null;
    String userName     = null;
    String passwd       = null;

    String tmp          = null;

    // getElementNodeValue returns trimmed text, or null for a missing or blank element, so each
    // null check below treats a blank element the same as an absent one.
    String url = getElementNodeValue(doc, "service_url" );
    if( url == null )
    {
      log.severe("WMS service URL parameter must be defined");
      return null;
    }
    else
      serviceURLPrefix = url;

    //////////////////////////////////////
    ///// READ THEME AUTHENTICATION, IF ANY
    url = getElementNodeValue(doc, "user" );
    if( url != null )
      userName = url;

    url = getElementNodeValue(doc, "password" );
    if( url != null )
    {
      // values of 32 or more characters are taken as encrypted
      if (url.length() >= 32)
        passwd = ChecksumHelper.decAsc(url);
      else
        passwd = url;
    }

    //////////////////////////////////////
    // physical layers to snarf from source
    tmp = getElementNodeValue(doc, "layers" );   
    if( tmp == null )
    {
      log.severe("Layers parameter must be defined");
      return null;
    }

    // layers is split on commas and each name is trimmed; for example, "roads, rivers" gives
    // {roads, rivers}.
    layers = parseCommaSeparatedList(tmp);
    if( layers == null )
    {
      log.severe("Layers parameters must be defined");
      return null;
    }


    /////////////////////////////////////
    // wms version (e.g. 1.1.1)
    tmp = getElementNodeValue(doc, "version" );
    if( tmp != null )
      version = tmp;

    ///////////////////////////////////////
    // rendering format
    tmp = getElementNodeValue(doc, "format" );
    if( tmp != null )
      format = tmp;

    ///////////////////////////////////////
    // desired coordinate system of image
    tmp = getElementNodeValue(doc, "srs" );
    if( tmp != null )
      srs = tmp;

    ///////////////////////////////////////
    // does the source support transparent background? (e.g. true or false)
    tmp = getElementNodeValue(doc, "transparent" );
    // Any value other than false keeps transparency on; for example, "no" still gives true, and
    // only "false" in any case turns it off.
    if( tmp != null )
      transparent = !tmp.trim().equalsIgnoreCase("false");


    //////////////////////////////////////////
    // format for reporting errors
    tmp = getElementNodeValue(doc, "exceptions" );
    if( tmp != null )
      exceptions = tmp;

    /////////////////////////////////////////
    // background color
    tmp = getElementNodeValue(doc, "bgcolor" );
    if( tmp != null )
       bgcolor = tmp;

    //////////////////////////////////////////
    // Rendering style info
    tmp = getElementNodeValue(doc, "styles" );
    if( tmp != null )
       styles = parseCommaSeparatedList(tmp);

    /////////////////////////////////////////
    // vendor specific parameters
    Node paramsNode = doc.getElementNode("vendor_specific_parameters");
    // Each real child of vendor_specific_parameters is one name/value pair, with row 0 holding
    // names and row 1 holding values. Blanks become empty strings so both rows keep the same
    // length; for example, one child with name a and value 1 gives {{"a"}, {"1"}}.
    if( paramsNode != null )
    {
      ArrayList paramNodes = XMLDOMParser.getRealChildNodes(paramsNode);
      if( paramNodes != null )
      {
        String[][] tmpParams = new String[2][paramNodes.size()];
        for(int i=0;i<paramNodes.size(); i++)
        {
          Node thisParam = (Node)paramNodes.get(i);
          String key = XMLDOMParser.getElementValue(XMLDOMParser.getSubElement(thisParam, "name" ));
          String val = XMLDOMParser.getElementValue(XMLDOMParser.getSubElement(thisParam, "value" ));
          if( key != null && key.trim().length()>0 )
            tmpParams[0][i] = key;
          else
            tmpParams[0][i] = "";
          if( val != null && val.trim().length()>0 )
            tmpParams[1][i] = val;
          else
            tmpParams[1][i] = "";
        }
        vendorParams = tmpParams;
      }
    }

    WMSMapThemeDefinition retVal = new WMSMapThemeDefinition(pThemeName, serviceURLPrefix, version, layers, styles,
                                     srs, format, transparent, bgcolor, exceptions, vendorParams);

    // The capabilities URL is optional and is stored trimmed.
    url = getElementNodeValue(doc, "capabilities_url" );
    if( url != null && url.trim().length()>0 )
      if( retVal != null )
        retVal.setCapabilitiesUrlPrefix(url.trim());

    // Credentials are set even when both are null, and hasAuthentication below decides whether any
    // URL is registered.
    retVal.setAuthentication(userName, passwd);

    ////////////////////////////
    // add this theme info to protection table
    if( retVal.hasAuthentication() )
    {
      WSAuthenticator auth = WSAuthenticator.getInstance();
      // A trailing question mark is dropped before registering, so a prefix ending in "wms?" is
      // stored ending in "wms". The capabilities URL below is trimmed the same way.
      if (serviceURLPrefix.endsWith("?"))
      {
        serviceURLPrefix = serviceURLPrefix.substring(0, serviceURLPrefix.length() - 1);
      }
      auth.addProtectedURL(serviceURLPrefix, retVal.getUserName(), retVal.getPassword());
      if( retVal.getCapabilitiesUrlPrefix() != null )
      {
        String capUrl = retVal.getCapabilitiesUrlPrefix();
        if (capUrl.endsWith("?"))
        {
          capUrl= capUrl.substring(0, capUrl.length() - 1);
        }
        auth.addProtectedURL(capUrl, retVal.getUserName(), retVal.getPassword());
      }
    }

    return retVal;
  }

	/**
	 * Returns the trimmed text of the element that getElementNode finds, or null when the parser,
	 * the name or the element is missing, or when the text is blank.
	 */
	private static String getElementNodeValue(XMLDOMParser parser, String elemName)
	{
		String retVal = null;
		if( parser == null || elemName == null )
				return retVal;
		Node url = parser.getElementNode(elemName);
		if( url != null )
		{
			retVal = XMLDOMParser.getElementValue(url);
			if( retVal != null && retVal.trim().length() > 0 )
				retVal = retVal.trim();
			else
				retVal = null;
		 }
		 return retVal;
	}

	/**
	 * Splits on commas and trims each entry, so " a , b " gives {"a", "b"}; null or empty input
	 * gives null.
	 */
	private static String[] parseCommaSeparatedList(String strList)
	{
			String out[] = null;
			if( strList != null && strList.length() > 0 )
			{
				 ArrayList valstok = Util.splitBy(strList.trim(),",");
				 if( valstok != null && valstok.size() > 0 )
					out = (String[]) valstok.toArray(new String[valstok.size()]);
				for(int i=0;i<out.length;i++)
					out[i] = out[i].trim();
			 }
			return out;
	}

  /**
   * Static, so it uses only its arguments and none of the stored row's base table or SRID. The
   * SRID comes from the theme's own srid attribute and the data comes from the provider named by
   * provider_id.
   */
  public static ThemeDefinition getCustomGeomTheme(String pThemeName, XMLDOMParser doc, Node node, CommonThemeAttrs commonAttrs)
  {
    ////////////////////////////////////////
    // is there an explicit key column defined? Grab it!
    String thisKeyColumn = XMLDOMParser.getAttribute(node,"key_column");
    if( thisKeyColumn != null && thisKeyColumn.trim().length()>0 ) 
    {
      thisKeyColumn = thisKeyColumn.trim();
      log.finest( "key_column specified by user: " + thisKeyColumn + " for Custom Geom theme." );
    }
    else
    {
      thisKeyColumn = null;
    }

    ////////////////////////////////////////////
    // custom geom data provider id for this theme
    String pid = XMLDOMParser.getAttribute(node,"provider_id");
    if( pid != null && pid.trim().length()>0 ) 
      pid = pid.trim();
    else
      pid = null;

    ///////////////////////////////////
    // get SRID if specified in theme, 0 otherwise
    int thisSRID = 0;
    String thisSRIDStr = XMLDOMParser.getAttribute(node, "srid");
    // A missing, negative or non-integer srid becomes 0; for example, srid=-1 gives 0 and srid=abc
    // gives 0.
    if( thisSRIDStr != null && thisSRIDStr.trim().length()>0)
    {
      try
      {
        thisSRID = Integer.parseInt(thisSRIDStr);
        if( thisSRID < 0 )
          thisSRID = 0;
      }
      catch(Exception e)
      {
        thisSRID = 0;
      }
    }
    else
    {
      thisSRID = 0;
    }

    /////////////////////////////////////
    // populate an array of property objects needed for CustomGeomDataProvider's
    Properties props = new Properties();

    // Parameters are read only from parameter elements directly under a parameters child. Pairs
    // with a blank name or value are dropped, and a repeated name keeps its last value because
    // Properties.put replaces the earlier one.
    Node paramsNode = XMLDOMParser.getSubElement(node, "parameters");
    Properties runtimeProperties = new Properties();
    if( paramsNode != null )
    {
        ArrayList paramNodes = XMLDOMParser.getSubElements(paramsNode, "parameter");
        if( paramNodes != null )
        {
          for(int i=0;i<paramNodes.size(); i++)
          {
            Node thisParam = (Node)paramNodes.get(i);
            String pName = XMLDOMParser.getAttribute(thisParam, "name");
            String pValue = XMLDOMParser.getAttribute(thisParam, "value");
            if( pName != null && pName.trim().length()>0 && pValue != null && pValue.trim().length()>0 )
              runtimeProperties.put( pName.trim(), pValue.trim() );
          }
        }
    }

    // The props object passed to the constructor is the empty one created above; the parsed
    // parameters reach the definition only through setRuntimeProperties.
    CustomGeomThemeDefinition retVal =
      new CustomGeomThemeDefinition(pThemeName, pid, props, thisSRID,
                                    commonAttrs.styleRules, thisKeyColumn);
    retVal.setRuntimeProperties( runtimeProperties );
    if( commonAttrs.identifiableColumns != null )
    {
      // set identifiable columns to theme too
      Field[] fields = new Field[commonAttrs.identifiableColumns.length];
      for(int i=0;i<fields.length;i++)
      {
        Field fld = new Field(commonAttrs.identifiableColumns[i], (String)null);
        fld.setDisplayName( commonAttrs.identifiableNames[i] );
        fields[i] = fld;
      }

      retVal.setIdentifiableColumns( fields );
    }
    commonAttrs.updateThemeDefinitionCustomTags(retVal);
    return retVal;
  }

  /**
   * Uses the base table, key column, all rules and SRID like a predicate geometry theme, but skips
   * the index lookup and cache group setup.
   */
  private ThemeDefinition getAnnotationTheme(String pThemeName, XMLDOMParser doc, Node node)
  {
    AnnotationTextThemeDefinition retVal =
      new AnnotationTextThemeDefinition(pThemeName, mDataSource, mBaseTable, mSpatialColumn,
                                        commonAttrs.keyColumn, commonAttrs.styleRules, mSRID);

    if( commonAttrs.identifiableColumns != null )
    {
      // set identifiable columns to theme too
      Field[] fields = new Field[commonAttrs.identifiableColumns.length];
      for(int i=0;i<fields.length;i++)
      {
        Field fld = new Field(commonAttrs.identifiableColumns[i], (String)null);
        fld.setDisplayName( commonAttrs.identifiableNames[i] );
        fields[i] = fld;
      }

      retVal.setIdentifiableColumns( fields );
    }
    commonAttrs.updateThemeDefinitionCustomTags(retVal);
    return retVal;
  }

  /**
   * Update theme row in database with the name, description, base table,
   * geometry column and styling rules data, then commit.
   *
   * @return the number of records affected by the update statement
   * @throws SQLException when update fails
   */
  public int update() throws SQLException
  {
    // Writes in one transaction: the UPDATE resets the CLOB to empty, the row is then locked with
    // SELECT FOR UPDATE, the rules are written into that CLOB, and only then is everything
    // committed.
    mConnection = DSUtil.getDBConnection(mDataSource, null);
    // The connection's auto-commit setting is saved here and restored on every exit path,
    // including the error path.
    boolean bak = mConnection.getAutoCommit();
    try
    {
    initUpdateStatement();
    mConnection.setAutoCommit(false);

    // Parameter 4 is the WHERE name, upper-cased, and 1 to 3 fill DESCRIPTION, BASE_TABLE and
    // GEOMETRY_COLUMN in the order of the UPDATE text. The match is exact against the upper-cased
    // name, which is how insert stores names.
    mUpdateStatement.setString(4, mName.toUpperCase());
    mUpdateStatement.setString(1, mDescription);
    mUpdateStatement.setString(2, mBaseTable);
    mUpdateStatement.setString(3, mSpatialColumn);

    // result is 0 when no row has that name. The locking SELECT then finds nothing, and the method
    // returns 0 without writing any rules.
    int result = mUpdateStatement.executeUpdate();

    PreparedStatement stmt =
        mConnection.prepareStatement("SELECT * FROM " + mTableName + " WHERE name=? FOR UPDATE");
    stmt.setString(1, mName.toUpperCase());
    mResultSet = stmt.executeQuery();
    if (mResultSet.next() == false)
    {
      stmt.close();
      mConnection.setAutoCommit(bak);
      close();
      return result;
    }

    // The CLOB is taken from the locked row so it can be written in place; writing into it is what
    // stores the new rules before the commit.
    Clob clob = mResultSet.getClob("STYLING_RULES");
    try
    {
      // A write failure is reported to the caller and the update is rolled back, keeping the
      // previous rules.
      Util.putClobContents(clob, mStylingRulesData.toString());
    } catch (IOException ioe)
    {
      ioe.printStackTrace();
      throw new SQLException(ioe.getMessage());
    }

    mConnection.commit();
    mResultSet.close();
    stmt.close();
    mConnection.setAutoCommit(bak);
    close();

    return result;
    } catch (SQLException sqle)
    {
      // On any SQL error the whole transaction, including the description and table changes, is
      // rolled back and the original exception is rethrown to the caller.
      try { mConnection.rollback(); mConnection.setAutoCommit(bak); } catch (SQLException e) {}
      try { close(); } catch (SQLException e) {}
      throw sqle;
    }
  }

  /**
   * Insert a new theme row into database with the name, description, base table,
   * geometry column and styling rules data.
   * The insert to database is committed within this object.
   *
   * @return the number of records affected by the insert statement
   * @throws SQLException if insertion failed
   */
  public int insert() throws SQLException
  {
    // Stores a row with an empty CLOB, commits it, then locks the row again so the rules can be
    // written into its CLOB.
    mConnection = DSUtil.getDBConnection(mDataSource, null);

    boolean oldAutoCommit = mConnection.getAutoCommit();
    try
    {
    initInsertStatement();
    mConnection.setAutoCommit(false);

    // Names are stored upper-cased, so Roads is stored as ROADS. The INSERT lists no columns, so
    // the values follow the table's own column order.
    mInsertStatement.setString(1, mName.toUpperCase());
    mInsertStatement.setString(2, mDescription);
    mInsertStatement.setString(3, mBaseTable);
    mInsertStatement.setString(4, mSpatialColumn);

    int n = mInsertStatement.executeUpdate();
    // The row is committed with an empty CLOB before the rules are written. If writing the rules
    // fails, the row is deleted again.
    mConnection.commit();

    PreparedStatement stmt =
        mConnection.prepareStatement("SELECT * FROM " + mTableName + " WHERE name=? FOR UPDATE");
    stmt.setString(1, mName.toUpperCase());
    mResultSet = stmt.executeQuery();
    if (mResultSet.next() == false)
    {
      stmt.close();
      mConnection.setAutoCommit(oldAutoCommit);
      close();
      return n;
    }

    // The value is cast to the driver's oracle.sql.CLOB class, so the data source must use the
    // Oracle JDBC driver.
    CLOB clob = (CLOB) mResultSet.getObject("STYLING_RULES");

    try
    {
      Util.putClobContents(clob, mStylingRulesData.toString());
    } catch (IOException ioe)
    {
      ioe.printStackTrace();
      initDeleteStatement();
      mDeleteStatement.setString(1, mName.toUpperCase());
      mDeleteStatement.executeUpdate();
      mConnection.commit();
      throw new SQLException(ioe.getMessage());
    }
    mConnection.commit();
    mResultSet.close();
    stmt.close();
    mConnection.setAutoCommit(oldAutoCommit);
    close();

    return n;
    } catch (SQLException sqle)
    {
      // The row committed after the INSERT is not undone by this rollback; only work not yet
      // committed is rolled back before the exception is rethrown.
      try { mConnection.rollback(); mConnection.setAutoCommit(oldAutoCommit); } catch (SQLException e) {}
      try { close(); } catch (SQLException e) {}
      throw sqle;
    }
  }

  /**
   * Delete the database record of the theme with this object's name and
   * clear this object's row data.
   *
   * @return the number of records affected
   * @throws SQLException if deletion failed
   */
  public int delete() throws SQLException
  {
    // Deletes by the upper-cased name and commits. Unlike insert and update, it leaves the
    // connection's auto-commit setting as it is.
    mConnection = DSUtil.getDBConnection(mDataSource, null);
    try
    {
    initDeleteStatement();

    mDeleteStatement.setString(1, mName.toUpperCase());
    int n = mDeleteStatement.executeUpdate();
    mConnection.commit();

    // clear data members
    mName          = null;
    // The fields are cleared only after a successful delete, so on failure the object still holds
    // the old row.
    mDescription   = null;
    mBaseTable     = null;
    mSpatialColumn = null;
    mSRID          = 0;
    // The buffer is cleared in place rather than replaced.
    mStylingRulesData.delete(0, mStylingRulesData.length());

    close();

    return n;
    } catch (SQLException sqle)
    {
      try { close(); } catch (SQLException e) {}
      throw sqle;
    }
  }

  /* inherited from DBTable */
  protected void initDeleteStatement() throws SQLException
  {
    // The statement is prepared lazily and only when the field is still null, so later calls reuse
    // it.
    if (mDeleteStatement == null)
    {
      mDeleteStatement = mConnection.prepareStatement("DELETE FROM " + mTableName + " WHERE name = ?");
    }
  }

  /* inherited from DBTable */
  protected void initInsertStatement() throws SQLException
  {
    if (mInsertStatement == null)
    {
      // Four bound values fill the first four columns, followed by an empty CLOB, so the table
      // must have these five columns in this order, with the rules last.
      mInsertStatement = mConnection.prepareStatement("INSERT INTO " + mTableName + " VALUES (?, ?, ?, ?,  empty_clob()) ");
    }
  }

  /* inherited from DBTable */
  protected void initUpdateStatement() throws SQLException
  {
    if (mUpdateStatement == null)
    {
      // The CLOB is reset to empty here so that update can write the new rules into it after
      // locking the row.
      mUpdateStatement = mConnection.prepareStatement("UPDATE " + mTableName + " set DESCRIPTION=?, " +
                                                      "BASE_TABLE =?,  GEOMETRY_COLUMN = ?, " +
                                                      "STYLING_RULES = empty_clob() WHERE name = ?");
    }
  }

  /**
   * Copies the current record of the result set into this object's row data.
   */
  protected void updateLocalData() throws SQLException
  {
    // The owner is reset first so that a row without an owner prefix does not keep the previous
    // row's owner.
    mBaseTableOwner = null;

    mName          = mResultSet.getString("NAME");
    mDescription   = mResultSet.getString("DESCRIPTION");

    mBaseTable     = mResultSet.getString("BASE_TABLE");
    // idx > 0 requires at least one character before the dot; for example, gis.parks gives owner
    // GIS, while parks has no owner. A value starting with a dot, such as .parks, is also left
    // without an owner.
    int idx = mBaseTable.indexOf('.');
    if( idx > 0 )
    {
      mBaseTableOwner = mBaseTable.substring(0, idx); // strip off the table part
      if( mBaseTableOwner != null && mBaseTableOwner.length() > 0 )
        mBaseTableOwner = mBaseTableOwner.toUpperCase(); // assume users are stored uppercase
      else
        mBaseTableOwner = null; // well, ignore this table then
    }

    mSpatialColumn = mResultSet.getString("GEOMETRY_COLUMN");

    Clob stylingRulesClob = mResultSet.getClob("STYLING_RULES");
    try
    {
      // The whole CLOB is copied into memory. The length is cast to int, so content over
      // Integer.MAX_VALUE characters would overflow. A read failure is passed on to the caller.
      mStylingRulesData = new StringBuffer(stylingRulesClob.getSubString(1, (int) stylingRulesClob.length()));
    } catch (SQLException sqle)
    {
      sqle.printStackTrace();
      throw sqle;
    }

  }

  /**
   * Releases the DBTable resources when the object is garbage-collected, and errors while closing
   * are ignored.
   */
  protected void finalize()
  {
    try
    {
      super.close();
    } catch (SQLException e)
    {
    }
  }

  // try to determine the SRID of the base table, if one is not specified
  private boolean getSrid(String pThemeName)
  {
    // The column is matched in three forms, plain and with the SPATIALEXTENT and PRIVATEENVELOPE
    // suffixes; for example, GEOM, GEOM.SPATIALEXTENT and GEOM.PRIVATEENVELOPE.
    String lowerColName   = mSpatialColumn.toUpperCase();
    String owner         = (mBaseTableOwner == null) ? mUser : mBaseTableOwner;
    // With an owner prefix, the part after the dot is the table name, so gis.parks gives owner GIS
    // and table PARKS; without a prefix, the owner starts as mUser.
    String tableName = (mBaseTableOwner == null) ? mBaseTable.toUpperCase() : mBaseTable.substring(mBaseTable.indexOf('.')+1).toUpperCase();
    String select = "select SRID from ALL_SDO_GEOM_METADATA where TABLE_NAME=? and (COLUMN_NAME=? OR COLUMN_NAME=? or COLUMN_NAME=?) and OWNER=?";

    PreparedStatement stmt = null;
    try
    {
      AbstractDBDataSource tmpds = (AbstractDBDataSource) DSManager.get(mDataSource);

      // For example, owner GIS, table PARKS and column GEOM give the key GIS_PARKS_GEOM. The key
      // is built before the current-schema substitution below, so it always uses the owner chosen
      // above.
      String ownertable = owner.toUpperCase()+"_"+tableName+"_"+lowerColName;
      // cache key is owner_table_column
      Hashtable ch = tmpds.getOwnerTableSridCache();
      // A cached SRID returns true at once without opening a connection or running a query.
      if( ch != null )
      {
        Integer srid = (Integer) ch.get(ownertable);
        if( srid != null )
        {
          mSRID = srid.intValue();
          log.finer( "Got SRID for base table " + tableName + " from data source cache" );
          return true;
        }
      }

      mConnection = tmpds.getConnection();

      // Without an owner prefix, the connection's current schema, when known, replaces mUser in
      // the query.
      if (mBaseTableOwner == null)
      {
        String currentSchema = Util.getCurrentSchema(mConnection,null);
        if (currentSchema != null)
        {
          owner = currentSchema;
        }
      }

      stmt = mConnection.prepareStatement(select);
      stmt.setString(1, tableName);
      stmt.setString(2, lowerColName);
      stmt.setString(3, lowerColName+".SPATIALEXTENT");
      stmt.setString(4, lowerColName+".PRIVATEENVELOPE");
      stmt.setString(5, owner);
      query(stmt);
      // Only the first row is read. If there is none, getInt throws, and the catch sets mSRID to 0
      // and returns false, which makes getThemeDefinition fall back to getSridFromUser.
      mResultSet.next();
      mSRID = mResultSet.getInt(1);

      // The SRID found is cached under the key so that later loads of themes on the same table and
      // column reuse it.
      ch.put( ownertable, new Integer(mSRID) );
    } catch (Exception e)
    {
      log.severe(RSBundle.getMsg("MAPVIEWER-01023") + " [" + pThemeName + "]\n" + select);
      log.log(Level.SEVERE, e.getMessage(), e);
      mSRID = 0;
      return false;
    } finally
    {
      try
      {
        if (stmt != null) stmt.close();
        closeQuery();
      } catch (Exception sqle)
      {
      }
    }

    // success
    return true;
  }

  private void getSridFromUser(String pThemeName)
  {
    // we have to run a quick query against USER_SDO_GEOM_METADATA to see if
    // we can determine the SRID of the geometry table
    log.finer("looking at USER_SDO_GEOM_METADATA for srid of theme: " + pThemeName);

    // Uses the same three column forms as getSrid, but the USER view itself limits the match to
    // the connected user's schema.
    String lowerColName   = mSpatialColumn.toUpperCase();
    String select = "select SRID from USER_SDO_GEOM_METADATA where TABLE_NAME=? and (COLUMN_NAME=? OR COLUMN_NAME=? or COLUMN_NAME=?)";
    PreparedStatement stmt = null;
    try
    {

      AbstractDBDataSource tmpds = (AbstractDBDataSource) DSManager.get(mDataSource);

      // The key uses mUser and the whole BASE_TABLE value upper-cased; for example, user MAPS with
      // base table parks and column GEOM gives MAPS_PARKS_GEOM.
      String ownertable = mUser.toUpperCase()+"_"+mBaseTable.toUpperCase()+"_"+lowerColName;

      // cache key is owner_table_column
      Hashtable ch = tmpds.getOwnerTableSridCache();
      if( ch != null )
      {
        Integer srid = (Integer) ch.get(ownertable);
        if( srid != null )
        {
          mSRID = srid.intValue();
          log.finer( "Got SRID for base table " + mBaseTable.toUpperCase() + " from data source cache" );
          return;
        }
      }

      mConnection = tmpds.getConnection();

      stmt = mConnection.prepareStatement(select);
      // The full BASE_TABLE text is matched as TABLE_NAME, including any owner prefix.
      stmt.setString(1, mBaseTable.toUpperCase());
      stmt.setString(2, lowerColName);
      stmt.setString(3, lowerColName+".SPATIALEXTENT");
      stmt.setString(4, lowerColName+".PRIVATEENVELOPE");
      query(stmt);
      mResultSet.next();
      mSRID = mResultSet.getInt(1);
      ch.put( ownertable, new Integer(mSRID) );
    } catch (Exception e)
    {
      log.severe(RSBundle.getMsg("MAPVIEWER-01023") + " [" + pThemeName + "]");
      log.log(Level.SEVERE, e.getMessage(), e);
      // On failure mSRID is left at 0 and the theme is still built with that SRID.
      mSRID = 0;
    } finally
    {
      try
      {
        if (stmt != null) stmt.close();
        closeQuery();
      } catch (Exception sqle)
      {
      }
    }
  }
}

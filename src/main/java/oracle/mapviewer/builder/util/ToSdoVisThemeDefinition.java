/*
 * Converts the builder's theme definitions into sdovis theme definitions, with one static method
 * per theme kind and no state shared between calls. Each method reads the builder definition and
 * picks constructor arguments, such as a key column that defaults to "rowid" or a caching code. It
 * then builds the matching sdovis object, copies extra settings like description and fetch size,
 * and finishes with updateScaleRanges so the scale limits match. Most methods return null for a
 * null input, and some also do when styling rules are missing.
 */
package oracle.mapviewer.builder.util;

import java.util.ArrayList;

import oracle.mapviewer.builder.theme.definition.AnnotationTextThemeDefinition;
import oracle.mapviewer.builder.theme.definition.CustomGeomThemeDefinition;
import oracle.mapviewer.builder.theme.definition.GeoRasterThemeDefinition;
import oracle.mapviewer.builder.theme.definition.GeometryThemeDefinition;
import oracle.mapviewer.builder.theme.definition.ImageThemeDefinition;
import oracle.mapviewer.builder.theme.definition.NetworkThemeDefinition;
import oracle.mapviewer.builder.theme.definition.TopologyThemeDefinition;
import oracle.mapviewer.builder.theme.definition.WFSThemeDefinition;
import oracle.mapviewer.builder.theme.definition.WMTSThemeDefinition;
import oracle.mapviewer.share.Field;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.theme.DynGeomThemeDefinition;
import oracle.sdovis.theme.PredGeomThemeDefinition;
import oracle.sdovis.theme.ThemeDefinition;

public class ToSdoVisThemeDefinition
{
  /**
   * Builds either a dynamic-query theme or a predicate theme. The first styling rule flagged as a
   * complete SQL query decides: its feature condition becomes the whole query, its styles and
   * rendering rules are copied, and the result is returned at once, so any later rules are
   * ignored. If no rule is flagged, all rules go into a predicate theme on the base table. Returns
   * null when the definition has no styling rules.
   */
  public static ThemeDefinition toGeometryDefinition(
      GeometryThemeDefinition geomDef, String dataSource)
  {
    StylingRule[] styleRules =  geomDef.getStylingRules();
    if ( geomDef.getStylingRules() == null )
      return null;
    String query;
    for (int i=0; i<styleRules.length; i++ )
    {
      if (styleRules[i].isCompleteSQLQuery())
      {
        query = styleRules[i].getFeatureCond();
        boolean asis = styleRules[i].isQueryPassThrough();       
        DynGeomThemeDefinition dgt = new DynGeomThemeDefinition(geomDef.getName(),
                                                dataSource,
                                                query,
                                                geomDef.getSpatialColumn(),
                                                geomDef.getSrid());
        dgt.setPassthrough(asis);                                         
        dgt.setFeatureStyleName(styleRules[i].getFeatureStyleName());
        dgt.setLabelColumn(styleRules[i].getLabelColumn());      
        dgt.setLabelStyleName(styleRules[i].getLabelStyleName());    
        dgt.setRenderingRules(styleRules[i].getRenderingRules());
        
        String[] identifiableColumns = geomDef.getIdentifiableColumns();
        String[] identifiableNames = geomDef.getIdentifiableNames();
        // Each identifiable column becomes a Field with no type and with the display name found at
        // the same index in the names array. With columns [A, B] and names [Area, Borough], Field
        // A is shown as Area. When there are no identifiable columns, setIdentifiableColumns is
        // not called.
        if (identifiableColumns != null)
        {
          Field[] attrs = new Field[identifiableColumns.length];
          for (int k=0; k<attrs.length; k++)
          {
             Field col = new 
                 Field(identifiableColumns[k], (String) null);
             col.setDisplayName(identifiableNames[k]);   
             attrs[k] = col;       
          }  
          dgt.setIdentifiableColumns(attrs);     
        }    
        dgt.setDescription(geomDef.getDescription());
        dgt.setFetchSize(geomDef.getFetchSize());
        
        updateScaleRanges(geomDef, dgt);
        return dgt;
      }
    }
            
    // When the definition gives no key column, rows are keyed by "rowid".
    String keyColumn = "rowid";
    if (geomDef.getKeyColumn() != null)
    {
      keyColumn = geomDef.getKeyColumn();
    }
    PredGeomThemeDefinition pgt = new PredGeomThemeDefinition(geomDef.getName(),
                                                              dataSource,      
                                                              geomDef.getBaseTable(),
                                                              geomDef.getSpatialColumn(),
                                                              keyColumn,
                                                              geomDef.getStylingRules(),
                                                              geomDef.getSrid());
      
    pgt.setDescription(geomDef.getDescription());
    pgt.setTableAlias(geomDef.getTableAlias());
    
    // Only "none" (in any case) changes the caching code, to 3. "all", any other text, or no mode
    // at all leaves it at 1. For example, "None" gives 3 and "ALL" gives 1.
    String cacheMode = geomDef.getCacheMode();
    int caching = 1;
    if (cacheMode != null)
    {
      if (cacheMode.equalsIgnoreCase("all"))
      {
        // cache ALL is mapped to cache NORMAL for visualization
        System.out.println("Caching mode is ALL but using NORMAL for visualization");
        caching = 1; 
      }
      else if(cacheMode.equalsIgnoreCase("none"))
      {
        caching = 3;
      }
    }
     
    pgt.setCachingMode(caching);
    
    String[] identifiableColumns = geomDef.getIdentifiableColumns();
    String[] identifiableNames = geomDef.getIdentifiableNames();
    // Applies the same column-to-Field mapping as the dynamic branch, this time to the predicate
    // theme.
    if (identifiableColumns != null)
    {
      Field[] attrs = new Field[identifiableColumns.length];
      for (int i=0; i<attrs.length; i++)
      {
         Field col = new Field(identifiableColumns[i], (String) null);
         col.setDisplayName(identifiableNames[i]);   
         attrs[i] = col;       
      }  
      pgt.setIdentifiableColumns(attrs);     
    }    
    pgt.setFetchSize(geomDef.getFetchSize());
    
    pgt.setResourceClassName(geomDef.getResourceClassName());
    updateScaleRanges(geomDef, pgt);
    return pgt;        
  }

  /**
   * Builds an image theme on the base table from the image column and format, with the key column
   * falling back to "rowid". Returns null for a null definition.
   */
  public static ThemeDefinition toImageDefinition(
      ImageThemeDefinition imgDef, String dataSource)
  {
    if ( imgDef == null)
      return null;
    String keyColumn = "rowid";
    if (imgDef.getKeyColumn() != null)
    {
      keyColumn = imgDef.getKeyColumn();
    }
    
    oracle.sdovis.theme.ImageThemeDefinition outDef = new 
                     oracle.sdovis.theme.ImageThemeDefinition(imgDef.getName(),
                                            dataSource,      
                                             imgDef.getBaseTable(),
                                             imgDef.getSpatialColumn(),
                                             keyColumn,
                                             imgDef.getImageColumn(),
                                             imgDef.getImageFormat(),
                                             imgDef.getStylingRules(),
                                             imgDef.getSrid());

      // Resolution is applied only when a unit is set and the resolution text parses as a double.
      // If parsing fails, for example on "abc" or on null text, the exception is caught and no
      // resolution is set, but the theme is still returned.
      if (imgDef.getImageResolutionUnit() != null)
      {
         try
         {
            outDef.setImageResolution(imgDef.getImageResolutionUnit(),
                     Double.parseDouble(imgDef.getImageResolution()));
          }
          catch(Exception ex)
          {
          
          }
      }
      outDef.setDescription(imgDef.getDescription());
      outDef.setFetchSize(imgDef.getFetchSize());
      updateScaleRanges(imgDef, outDef);
      return outDef;
  }
  
  /**
   * Builds a GeoRaster theme from the base table and the raster table, id, pyramid and bands. It
   * then adds an optional polygon mask, image-processing operations, bitmap masks, NODATA
   * transparency, the alpha band and reprojection settings. Returns null for a null definition.
   */
  public static ThemeDefinition toGeoRasterDefinition(
                             GeoRasterThemeDefinition georDef, String dataSource)
  {
    if ( georDef == null)
      return null;
    String keyColumn = "rowid";
    if (georDef.getKeyColumn() != null)
    {
      keyColumn = georDef.getKeyColumn();
    }
    
    oracle.sdovis.theme.GeoRasterThemeDefinition outDef = new 
          oracle.sdovis.theme.GeoRasterThemeDefinition(georDef.getName(),
                                               dataSource,      
                                               georDef.getBaseTable(),
                                               georDef.getSpatialColumn(),
                                               keyColumn,  
                                               georDef.getRasterTable(),
                                               georDef.getRasterId(),
                                               georDef.getRasterPyramid(),
                                               georDef.getRasterBands(),
                                               georDef.getStylingRules(),
                                               georDef.getSrid());
                     
      // The mask's SRID is the definition's own SRID unless a mask SRID text is given and parses
      // as an integer. The text "100" gives 100, while "x" falls back to the theme SRID.
      int srid = georDef.getSrid();
      String polyMaskSRID = georDef.getPolygonMaskSRID();
      if (polyMaskSRID != null)
      {
        try
        {
          srid = Integer.parseInt(polyMaskSRID);
        }
        catch(Exception ex)
        {
          srid = georDef.getSrid();
        }
      }
      String polyMask = georDef.getPolygonMask();
      // A mask is considered only when the trimmed text is longer than one character. Each piece
      // returned by splitBy on commas is parsed as a double into coords, in order. A single
      // unparsable piece, as in "1,x,3", stops the loop, and the mask is then dropped entirely
      // rather than set in part.
      if (polyMask != null && polyMask.trim().length() > 1)
      {
        ArrayList pts = oracle.sdovis.util.Util.splitBy(polyMask, ",");
        double[] coords = new double[pts.size()];
        boolean validcoords = true;
        for (int k=0; k<pts.size(); k++)
        {
          try
          {
            coords[k] = Double.parseDouble((String) pts.get(k));
          }
          catch(Exception ex)
          {       
            validcoords = false; 
            break;
          }
        }
        
        if (validcoords)
            outDef.setPolygonMask(coords, srid); 
      }
      
      outDef.setImageProcess(georDef.getOperationNames(),
                             georDef.getOperationParameters());
                             
      outDef.setBitmapMasks(georDef.getBitmapMasks());
      outDef.setDescription(georDef.getDescription());
      outDef.setFetchSize(georDef.getFetchSize());

      outDef.setNODATATransparent(georDef.isNODATATransparent());
      outDef.setAlphaBand(georDef.getAlphaBand());
      
      // georaster internal reprojection 
      outDef.setReprojectionMode(georDef.getReprojectionMode());
      outDef.setFilterReprojectionResult(georDef.getFilterReprojectionResult());
      outDef.setRenderInterpolationHint(georDef.getRenderInterpolationHint());             
      
      updateScaleRanges(georDef, outDef); 
      return outDef;
  }
  
  /**
   * Builds a network theme from the network name and level. Returns null for a null definition.
   */
  public static ThemeDefinition toNetworkDefinition(
      NetworkThemeDefinition netDef, String dataSource)
  {
    if ( netDef == null)
      return null;
    
    String networkLevel = netDef.getNetworkLevel();
    int netLevel = 1;
    // The level starts at 1 and stays 1 when the text is null, empty or not an integer. For
    // example, "2" gives level 2 and "two" gives 1.
    if (networkLevel != null && networkLevel.length() > 0)
    {
      try{
        netLevel = Integer.parseInt(networkLevel);
      }catch(Exception e)
      {
        netLevel = 1;
      }
    }     
    
    netDef.getCacheMode();
    int caching = 1;
    
    oracle.sdovis.theme.NetworkThemeDefinition outDef = new 
                    oracle.sdovis.theme.NetworkThemeDefinition(netDef.getName(),
                                               dataSource,      
                                               netDef.getNetworkName(),
                                               netLevel,
                                               netDef.getStylingRules(),
                                               netDef.getSrid(),
                                               caching);
    
    outDef.setDescription(netDef.getDescription());
    outDef.setFetchSize(netDef.getFetchSize());
    
    updateScaleRanges(netDef, outDef);
    return outDef;
  }
  
  /**
   * Builds a topology theme in one of two forms, chosen by the debug flag. Both forms end by
   * copying the description, fetch size and scale ranges.
   */
  public static ThemeDefinition toTopologyDefinition(
                      TopologyThemeDefinition topDef, String dataSource)
  {
    if (topDef == null)
      return null;
    
    // If debug mode is true create a different type of topology theme
    // If debug mode is false, create a regular topology theme.
    oracle.sdovis.theme.TopologyThemeDefinition outDef = null;    
    // Regular form: ignoring case, "all" maps to caching code 2, "none" maps to 3, and anything
    // else to 1, so unlike the geometry conversion, "all" keeps a code of its own here. The key
    // column falls back to "rowid", and the topology view and view column are set after
    // construction.
    if (!topDef.isDebugMode())
    {
      String cacheMode = topDef.getCacheMode();
      int caching = 1;
      if (cacheMode != null)
      {
        if (cacheMode.equalsIgnoreCase("all"))
        {
          caching = 2; 
        }
        else if(cacheMode.equalsIgnoreCase("none"))
        {
          caching = 3;
        }
      }
      
      String keyColumn = "rowid";
      if (topDef.getKeyColumn() != null)
      {
        keyColumn = topDef.getKeyColumn();
      }
      outDef = new oracle.sdovis.theme.TopologyThemeDefinition( topDef.getName(),
                                                 dataSource,      
                                                 topDef.getTopologyName(),
                                                 topDef.getBaseTable(),
                                                 topDef.getSpatialColumn(),
                                                 keyColumn,
                                                 topDef.getStylingRules(),
                                                 topDef.getSrid(),
                                                 caching);
      outDef.setTopoViewParameters(topDef.getView(), topDef.getViewColumn());
    }
    else    
    {
      // Debug form: takes all of its link, direction, node, path and label styles from the first
      // styling rule only, and passes the SRID as text. It returns null when there are no rules.
      // The direction style size is truncated to an int, so 2.9 becomes 2.
      StylingRule[] rules = topDef.getStylingRules();
      if (rules == null || rules.length < 1)
        return null;
       
      outDef = new oracle.sdovis.theme.TopologyThemeDefinition(topDef.getName(),      
                                                 dataSource,      
                                                 String.valueOf(topDef.getSrid()),
                                                 topDef.getTopologyName(), 
                                                 null, 
                                                 rules[0].getLinkStyle(),
                                                 rules[0].getDirectionStyle(), 
                                                 (int)rules[0].getDirectionStyleSize().getValue(),
                                                 rules[0].getLinkLabelStyle(), 
                                                 rules[0].getNodeStyle(), 
                                                 rules[0].getNodeLabelStyle(),
                                                 rules[0].getPathStyles(), 
                                                 rules[0].getPathLabelStyle(),
                                                 false);
    }
    
    outDef.setDescription(topDef.getDescription());
    outDef.setFetchSize(topDef.getFetchSize());
    
    updateScaleRanges(topDef, outDef);
    return outDef;
  }
  
  /**
   * Builds a WFS theme from the service URL, SRS, feature ids and key column, then sets user and
   * password authentication. Returns null when the definition has no styling rules. The key column
   * is passed as given, with no "rowid" default.
   */
  public static ThemeDefinition toWfsDefinition(WFSThemeDefinition wfsDef,
                                                String dataSource)
  {
    wfsDef.getStylingRules();
    if ( wfsDef.getStylingRules() == null )
        return null;
    
    oracle.sdovis.theme.WFSThemeDefinition wfstd = new  oracle.sdovis.theme.WFSThemeDefinition(wfsDef.getName(),
                                                              dataSource,      
                                                              wfsDef.getServiceUrl(),
                                                              wfsDef.getSRS(),
                                                              wfsDef.getBaseTable(),
                                                              wfsDef.getSpatialColumn(),
                                                              wfsDef.getStylingRules(),
                                                              wfsDef.getFeatureIds(),
                                                              wfsDef.getKeyColumn());
        
    wfstd.setDescription(wfsDef.getDescription());
    wfstd.setAuthentication(wfsDef.getUserAuthentication(),
    		                    wfsDef.getPasswordAuthentication());
    
    updateScaleRanges(wfsDef, wfstd);
    return wfstd;            
  }
  
  /**
   * Builds an annotation text theme on the base table, using the usual "rowid" default for the key
   * column. Returns null for a null definition.
   */
  public static ThemeDefinition toAnnotationTextDefinition(
      AnnotationTextThemeDefinition antDef, String dataSource)
  {
    if ( antDef == null)
      return null;
    
    String keyColumn = "rowid";
    if (antDef.getKeyColumn() != null)
    {
      keyColumn = antDef.getKeyColumn();
    }
    
    oracle.sdovis.theme.AnnotationTextThemeDefinition outDef = new 
            oracle.sdovis.theme.AnnotationTextThemeDefinition(antDef.getName(),
                                            dataSource,      
                                             antDef.getBaseTable(),
                                             antDef.getSpatialColumn(),
                                             keyColumn, 
                                             antDef.getStylingRules(),
                                             antDef.getSrid());
      
      outDef.setDescription(antDef.getDescription());
      outDef.setFetchSize(antDef.getFetchSize());
      updateScaleRanges(antDef, outDef);
      return outDef;
  }
  
  
  /**
   * Builds a custom geometry theme from a provider id and runtime parameters. The data source is
   * not a constructor argument here, so it is set right after construction. Returns null for a
   * null definition.
   */
  public static ThemeDefinition toCustomGeomDefinition(
      CustomGeomThemeDefinition cgeomDef, String dataSource)
  {
    if ( cgeomDef== null)
      return null;
    
    oracle.sdovis.theme.CustomGeomThemeDefinition outDef = new 
            oracle.sdovis.theme.CustomGeomThemeDefinition(cgeomDef.getName(),
                                               cgeomDef.getProviderId(), 
                                               cgeomDef.getRuntimeParameters(),  
                                               cgeomDef.getSrid(),
                                               cgeomDef.getStylingRules(),
                                               cgeomDef.getKeyColumn());

      outDef.setDataSourceName(dataSource);
      outDef.setDescription(cgeomDef.getDescription());
      updateScaleRanges(cgeomDef, outDef);
      return outDef;
  }  
  
  /**
   * Builds a WMTS theme from the service URL, version, style, layer, image format, matrix set, and
   * dimension ids and values, then copies the top-left corner coordinates.
   */
  public static ThemeDefinition toWmtsDefinition(
      WMTSThemeDefinition wmtsDef, String dataSource)
  {
    oracle.sdovis.theme.WMTSThemeDefinition wmtstd = new  oracle.sdovis.theme.WMTSThemeDefinition(wmtsDef.getName(),
        dataSource,      
        wmtsDef.getServiceUrl(),
        wmtsDef.getVersion(),
        wmtsDef.getStyle(),
        wmtsDef.getLayer(),
        wmtsDef.getImageFormat(),
        wmtsDef.getMatrixSetId(),
        wmtsDef.getDimIDs(),
        wmtsDef.getDimVals());
    
    wmtstd.setTopLeftCornerX(wmtsDef.getTopLeftCornerX());
    wmtstd.setTopLeftCornerY(wmtsDef.getTopLeftCornerY());
    
    updateScaleRanges(wmtsDef, wmtstd);
    return wmtstd;                    
  }
  
    
  /**
   * Copies the scale type and the minimum and maximum render and label scales from the builder
   * definition onto the sdovis theme. Every conversion here relies on this step to carry its scale
   * limits over. Does nothing if either side is null.
   */
  private static void updateScaleRanges(
      oracle.mapviewer.builder.theme.definition.ThemeDefinition mbth,
      ThemeDefinition sdoth )
  {
    if (mbth==null || sdoth == null)
      return;
    sdoth.setScaleType(mbth.getScaleType());
    sdoth.setMinRenderScale(mbth.getMinRenderScale() );
    sdoth.setMaxRenderScale(mbth.getMaxRenderScale() );
    sdoth.setMinLabelScale(mbth.getMinLabelScale() );
    sdoth.setMaxLabelScale(mbth.getMaxLabelScale() );
  }
}

/*
 * Serves REST requests under /v1/datasources that list the configured map data sources, delete one
 * or clear its cache, and report a data source's kind or a tree of its contents. Every listing
 * goes through refresh, which copies a window of the mapper configuration's data source entries
 * into DataSrcInfo beans. The list reply masks passwords, while the delete path reuses the stored
 * password to call removeDataSource. The contents request gathers themes, base maps, tile layers,
 * spatial tables and spatial models from the configuration and groups them by type in Hashtables.
 * It then assembles a nested JSON tree through the three node-string helpers and parses it into a
 * JsonNode. Each endpoint answers through LocaleUtils with a success or error message code.
 */
package oracle.lbs.rest;

import com.fasterxml.jackson.core.io.JsonStringEncoder;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

import oracle.lbs.mapcache.MCSServlet;
import oracle.lbs.mapserver.core.MapperConfig;
import oracle.lbs.mapserver.core.RealWorker;
import oracle.lbs.mapserver.oms;
import oracle.lbs.rest.util.LocaleUtils;
import oracle.lbs.rest_share.DataSrcInfo;
import oracle.lbs.rest_share.SpatialTableInfo;
import oracle.lbs.rest_share.ThemeInfo;
import oracle.mapviewer.share.SpatialModelMetadata;
import oracle.mapviewer.share.SpatialTableMetadata;
import oracle.sdovis.ds.CatalogDataSource;
import oracle.sdovis.ds.DBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;

/**
 * DataSources
 */
@Path("/v1/datasources")
public class DataSources
{
  /**
   * Replies with an object whose "items" array holds one entry per configured source in the window
   * chosen by offset and limit (see refresh), with passwords masked.
   */
  @GET
  @Produces({"application/json"})
  public
  String listDataSourcesInfo(@QueryParam("offset") 
  Integer offset, @QueryParam("limit") 
  Integer limit)
  {
      // Get the list of datasources from the mapper configuration
      DataSrcInfo[] result = refresh(offset,limit);

      // refresh copies the real password, so it is overwritten here before serialization;
      // deleteDataSrc relies on refresh returning it unmasked.
      for (int x=0; x<result.length; x++)
          result[x].setPassword("*****");


      // Mapper response
      JsonNode jsonNode = null;
      ObjectMapper mapper = new ObjectMapper(); // Mapper for converting objs to JsonNode

      try
      {
          // Writing to a string and reading back turns the bean array into a JsonNode that can be
          // nested under a new object node; two sources give {"items":[{...},{...}]}.
          String json = mapper.writeValueAsString(result);
          jsonNode = mapper.readTree(json);
          jsonNode = mapper.createObjectNode().set("items", jsonNode); // adding 'items' prop
      }
      catch (IOException e)
      {
          // If either call throws, the message is printed and the reply below is built from
          // jsonNode as it then stands.
          System.out.println("An issue occurred parsing the Json response.");
      }

      // Success!
      String response = LocaleUtils.successToJson("MAPVIEWER-09000", jsonNode);

     return response;
  }

  /**
   * The action query parameter, matched ignoring case, selects DELETE or CLEARCACHE for the named
   * data source; any other or missing action returns MAPVIEWER-09012.
   */
  @Path("/{datasrc}")
  @POST
  @Produces({"application/json"})
  public
  String deleteDataSrc(@PathParam("datasrc") String datasrc,@QueryParam("action") String action)
  {
          if (action != null && action.equalsIgnoreCase("DELETE"))
          {
                  // Get the data source connection information
                  String password  = null;
                  // The full list (no offset or limit) is used so the search covers every
                  // configured source; names match ignoring case and the first hit wins.
                  DataSrcInfo[] dataSources = refresh(null,null);
                  boolean found = false;
                  for (int x=0; x<dataSources.length; x++)
                  {
                      if (datasrc.equalsIgnoreCase(dataSources[x].getName()))
                      {
                          // removeDataSource needs the stored password from the configuration,
                          // which is why refresh does not mask it.
                          password = dataSources[x].getPassword();
                          found = true;
                          break;
                      }
                  }

                  // Data Source not found
                  if (!found)
                  {
                      // A name absent from the configuration list gives MAPVIEWER-09011 before any
                      // removal is tried.
                      String response = LocaleUtils.errorToJson("MAPVIEWER-09011");
                      return response;
                  }

                  // Call delete
                  try
                  {
                      // Called with the name as sent in the request, not the configured spelling
                      // that matched ignoring case; a false result and any exception both map to
                      // MAPVIEWER-09014.
                      boolean res = RealWorker.getConfig().removeDataSource(datasrc, password);
   
                      // Success!
                      if (res)
                      {
                          String response =  LocaleUtils.successToJson("MAPVIEWER-09000");
                          return response;
                      }
                      // Failure!
                      else
                      {
                          String response =  LocaleUtils.errorToJson("MAPVIEWER-09014");
                          return response;
                      }
                  }
                  catch(Exception ex)
                  {
                      // Data source removal failed
                          String response =  LocaleUtils.errorToJson("MAPVIEWER-09014");
                          return response;
                  }
          }
          else if (action != null && action.equalsIgnoreCase("CLEARCACHE"))
          {
                  // Existence is checked against the same configuration list as DELETE, so an
                  // unknown name gets MAPVIEWER-09011 and clearCache is never reached.
                  DataSrcInfo[] dataSources = refresh(null,null);
                  boolean found = false;
                  for (int x=0; x<dataSources.length; x++)
                  {
                      if (datasrc.equalsIgnoreCase(dataSources[x].getName()))
                      {
                          found = true;
                          break;
                      }
                  }

                  // Data Source not found
                  if (!found)
                  {
                      String response = LocaleUtils.errorToJson("MAPVIEWER-09011");
                      return response;
                  }

                  // Call data source clear cache
                  try
                  {
                      // Any exception thrown here is reported as MAPVIEWER-09014, the same code as
                      // a failed delete.
                      oms.server.clearCache(datasrc);
                          String response =  LocaleUtils.successToJson("MAPVIEWER-09000");
                          return response;
                  }
                  catch (Exception ex)
                  {
                          // Error for data source cache clear.
                          String response =  LocaleUtils.errorToJson("MAPVIEWER-09014");
                          return response;
                  }
          }
          else
          {
                  // Unknown or missing action.
                  String response = LocaleUtils.errorToJson("MAPVIEWER-09012");
                  return response;
          }
  }

  /**
   * GET_TYPE reports the kind of data source and GET_CONTENTS returns its content tree; both look
   * the name up in DSManager rather than in the configuration list used by refresh, so an
   * unregistered name gives MAPVIEWER-09013.
   */
  @Path("/{datasrc}")
  @GET
  @Produces({"application/json"})
  public
  String dsRequest(@PathParam("datasrc") String datasrc, @QueryParam("action") String action)
  {
    if (action != null && action.equalsIgnoreCase("GET_TYPE"))
    {
        DataSourceI ds = DSManager.get(datasrc);
        if (ds == null)
        {
            String response = LocaleUtils.errorToJson("MAPVIEWER-09013");
            return response;
        }

        // Supported data source types
        if (ds instanceof CatalogDataSource)
        {
            // CatalogDataSource is tested first; a DBDataSource is reported as "oracle spatial"
            // and any other implementation as "Not known", all under the success code.
            String response = LocaleUtils.successToJson("MAPVIEWER-09000", "catalog");
            return response;

        }
        else if (ds instanceof DBDataSource)
        {
            String response = LocaleUtils.successToJson("MAPVIEWER-09000", "oracle spatial");
            return response;
        }
        else
        {
            String response = LocaleUtils.successToJson("MAPVIEWER-09000", "Not known");
            return response;
        }
    }
    else if (action != null && action.equalsIgnoreCase("GET_CONTENTS"))
    {
        DataSourceI ds = DSManager.get(datasrc);
        if (ds == null)
        {
            String response =LocaleUtils.errorToJson("MAPVIEWER-09013");
            return response;
        }

        // Catalog content is not supported.
        if (ds instanceof CatalogDataSource)
        {
            // A catalog data source gets MAPVIEWER-09017 through successToJson rather than an
            // error reply, and no tree is built.
            String response = LocaleUtils.successToJson("MAPVIEWER-09017");
            return response;

        }

        // These titles go into the JSON text without escaping, so they must stay free of quotes
        // and backslashes for the parse below to succeed.
        String themeNode        = "Themes";
        String annotextThemeNode   = "Annotation Text";
        String customgeomThemeNode = "Custom Geometry";
        String geomThemeNode       = "Geometry";
        String georThemeNode       = "GeoRaster";
        String imgThemeNode        = "Image";
        String netThemeNode        = "Network";
        String topoThemeNode       = "Topology";
        String wfsThemeNode        = "WFS";
        String wmsThemeNode        = "WMS";
        String wmtsThemeNode       = "WMTS";

        String basemapNode   = "Base Maps";
        String tilelayerNode = "Tile Layers";

        String sptTableNode   = "Spatial Tables";
        String annotextTableNode = "Annotation Text";
        String geomTableNode     = "Geometry";
        String georTableNode     = "GeoRaster";
        String topoTableNode     = "Topology";

        String sptModelNode  = "Spatial Models";
        String netModelNode = "Network";
        String topoModelNode = "Topology";

        // Setup for a json string
        String tree = "[";

        // Setup for theme list tree node
        tree += "\n  {";
        // The tree is a JSON array of five top-level nodes (Themes, Base Maps, Tile Layers,
        // Spatial Tables, Spatial Models), each with "title", "attr" holding an "id", and optional
        // "children" of the same shape.
        tree += "\n    \"title\": \""+themeNode+"\",";
        tree += "\n    \"attr\": {\"id\": \"themes\"},";

        ThemeInfo[] themes      = new ThemeInfo[0];
        String[][] themeTypes   = null;
        try
        {
            // Rows are read as name at index 0 and type at index 1; an exception leaves themeTypes
            // null, so the themes array stays empty and every theme group is added without
            // children.
            themeTypes = RealWorker.getConfig().listPredefinedThemesType(datasrc, null);
        }
        catch(Exception ex)
        {
            themeTypes = null;
        }

        // Keyed by the type from getValidThemeType; each list keeps the order in which the
        // configuration returned its themes.
        Hashtable<String,ArrayList<ThemeInfo>> themeList = new Hashtable<String,ArrayList<ThemeInfo>>();

        // Gets the theme list for each type of theme
        if (themeTypes != null)
            themes = new ThemeInfo[themeTypes.length];
        for (int x=0; x<themes.length; x++)
        {
            themes[x] = new ThemeInfo();
            themes[x].setName(themeTypes[x][0]);
            // A null or unrecognised type becomes "geometry", so such themes appear under the
            // Geometry group.
            themes[x].setType(getValidThemeType(themeTypes[x][1]));

            ArrayList<ThemeInfo> til = themeList.get(themes[x].getType());
            if (til == null)
            {
                til = new ArrayList<ThemeInfo>();
                themeList.put(themes[x].getType(),til);
            }
            til.add(themes[x]);
        }

        // Adds each theme grouping it by type (geometry, image, wms, wmts, etc)
        tree +="\n    \"children\": [ ";

        // All ten groups are emitted even when empty, so the Themes node always has ten children;
        // each key must equal the type string stored in themeList and also becomes the group id,
        // and commas go between calls but not after the last.
        tree += getThemeNodeString(annotextThemeNode,"annotation",themeList)+",";
        tree += getThemeNodeString(customgeomThemeNode,"geom_custom",themeList)+",";
        tree += getThemeNodeString(geomThemeNode,"geometry",themeList)+",";
        tree += getThemeNodeString(georThemeNode,"georaster",themeList)+",";
        tree += getThemeNodeString(imgThemeNode,"image",themeList)+",";
        tree += getThemeNodeString(netThemeNode,"network",themeList)+",";
        tree += getThemeNodeString(topoThemeNode,"topology",themeList)+",";
        tree += getThemeNodeString(wfsThemeNode,"wfs",themeList)+",";
        tree += getThemeNodeString(wmsThemeNode,"wms",themeList)+",";
        tree += getThemeNodeString(wmtsThemeNode,"wmts",themeList);
        tree +="\n                 ]";
        // The trailing comma is there because another top-level node follows; only the last node,
        // Spatial Models, closes without one.
        tree += "\n  },"; // add another node to the tree


        // Setup for base maps node
        tree += "\n  {";
        tree += "\n    \"title\": \""+basemapNode+"\",";
        // No comma after "attr": the children block, added only when there are maps, starts with
        // its own comma, so the object stays valid when it is absent.
        tree += "\n    \"attr\": {\"id\": \"basemap\"}";
        String[] maps       = new String[0];
        try
        {
            // A failed lookup counts as no maps, leaving Base Maps without a children key.
            maps = RealWorker.getConfig().listMapNames(datasrc);
        }
        catch(Exception ex)
        {
            maps = new String[0];
        }
        if (maps.length >0)
        {
            tree += ",\n    \"children\": [ ";
            for (int i=0; i< maps.length; i++)
            {
                if (i >0)
                    tree += ",";
                // Map names are escaped by jsonText; child ids are "basemap" plus the index, so
                // the third map gets "basemap2".
                tree += "\n                  {\"title\": \"" + jsonText(maps[i]) + "\",";
                tree += "\n                   \"attr\": {\"id\": \"basemap"+i+"\"}";
                tree += "\n                  }";
            }
            tree += "\n                ]";
        }
        tree += "\n  },"; // add another node to the tree

        // Setup for tile layer node
        tree += "\n  {";
        tree += "\n    \"title\": \"" + tilelayerNode+ "\",";
        tree += "\n    \"attr\": {\"id\": \"tilelayer\"}";
        String[] mapCaches = null;
        try
        {
            // With no map cache server tile layers are not listed; a null list or an exception
            // from listTileLayerNames becomes empty, so in each of these cases the node has no
            // children key.
            if (MCSServlet.server== null)
            {
                mapCaches = null;
            }
            else
            {
                mapCaches = RealWorker.getConfig().listTileLayerNames(datasrc);
                if (mapCaches == null)
                    mapCaches = new String[0];
            }
        }
        catch(Exception ex)
        {
            mapCaches = new String[0];
        }
        ArrayList<String> tlayers = new ArrayList<String>();

        if (mapCaches != null)
        {
            for (int i=0; i<mapCaches.length; i++)
                tlayers.add(mapCaches[i]);
        }
        if (tlayers.size() > 0)
        {
            tree += ",\n    \"children\": [ ";
            for (int i=0; i< tlayers.size(); i++)
            {
                if (i >0)
                    tree += ",";
                // Ids run "tilelayer0", "tilelayer1" and so on, in list order.
                tree += "\n                  {\"title\": \"" + jsonText(tlayers.get(i)) + "\",";
                tree += "\n                   \"attr\": {\"id\": \"tilelayer"+i+"\"}";
                tree += "\n                  }";
            }
            tree += "\n                ]";
        }
        tree += "\n  },"; // add another node to the tree


        // Setup for spatial tables node
        tree += "\n  {";
        tree += "\n    \"title\": \""+sptTableNode+"\",";
        tree += "\n    \"attr\": {\"id\": \"spttable\"}";

        SpatialTableMetadata[] tablesMeta = null;
        try
        {
            // An exception or a null result both end as an empty array, so the grouping below
            // never works on null.
            tablesMeta = RealWorker.getConfig().listSpatialTablesMetadata(datasrc, null);
        }
        catch(Exception ex)
        {
            tablesMeta = new SpatialTableMetadata[0];
        }
        if (tablesMeta == null)
            tablesMeta = new SpatialTableMetadata[0];

        // Keyed by the type reported in the metadata; only the four types queried below reach the
        // tree, and tables of any other type are grouped but not emitted.
        Hashtable<String,ArrayList<SpatialTableInfo>> sptTables = new Hashtable<String,ArrayList<SpatialTableInfo>>();

        // Groups the spatial tables by type
        if (tablesMeta != null && tablesMeta.length > 0)
        {
            SpatialTableInfo[] tables = new SpatialTableInfo[tablesMeta.length];
            for(int i=0; i<tablesMeta.length; i++)
            {
                SpatialTableInfo si = new SpatialTableInfo();
                si.setName(tablesMeta[i].getName());
                si.setType(tablesMeta[i].getType());
                si.setSpatialColumn(tablesMeta[i].getSpatialColumn());
                si.setSrid(tablesMeta[i].getSRID());

                tables[i] = si;

                ArrayList<SpatialTableInfo> sti = sptTables.get(si.getType());
                if (sti == null)
                {
                    sti = new ArrayList<SpatialTableInfo>();
                    sptTables.put(si.getType(),sti);
                }
                sti.add(tables[i]);
            }
        }

        // Adds each spatial table grouping it by type (annotation, geometry, georaster, topofeature)
        tree +=",\n    \"children\": [ ";
        // The four table groups are always emitted, even when empty, with commas between them.
        tree += getSpatialTableNodeString(annotextTableNode,"annotation",sptTables)+",";
        tree += getSpatialTableNodeString(geomTableNode,"geometry",sptTables)+",";
        tree += getSpatialTableNodeString(georTableNode,"georaster",sptTables)+",";
        tree += getSpatialTableNodeString(topoTableNode,"topofeature",sptTables);
        tree += "\n                 ]";
        tree += "\n  },"; // add another node to the tree


        // Setup for spatial models node
        tree += "\n  {";
        tree += "\n    \"title\": \""+sptModelNode+"\",";
        tree += "\n    \"attr\": {\"id\": \"sptmodel\"}";
        SpatialModelMetadata[] models = null;
        try
        {
            // Same fallback as the spatial tables: an exception or a null result becomes an empty
            // array.
            models = RealWorker.getConfig().listSpatialModels(datasrc,null);

        }
        catch(Exception ex)
        {
            models = new SpatialModelMetadata[0];
        }
        if (models == null)
            models = new SpatialModelMetadata[0];

        Hashtable<String,ArrayList<SpatialModelMetadata>>sptModels =
                                                           new Hashtable<String,ArrayList<SpatialModelMetadata>>();
        // Only the "network" and "topology" lists are read below, so models of any other type are
        // left out of the tree.
        if (models != null && models.length > 0)
        {
            for (int i=0; i<models.length; i++)
            {
                String type = models[i].getType();
                ArrayList<SpatialModelMetadata> modelNames = sptModels.get(type);
                if (modelNames == null)
                {
                    modelNames = new ArrayList<SpatialModelMetadata>();
                    sptModels.put(type,modelNames);
                }
                modelNames.add(models[i]);
            }
        }
        tree +=",\n    \"children\": [ ";

        // get returns null for a type with no models, which getSpatialModelNodeString treats as an
        // empty group.
        tree += getSpatialModelNodeString(netModelNode,"netModel",sptModels.get("network"))+",";
        tree += getSpatialModelNodeString(topoModelNode,"topoModel",sptModels.get("topology"));
        tree += "\n                 ]";
        tree += "\n  }";

        tree += "\n]";

        // Creates a JSON from the retrieved info.
        JsonNode jsonNode = null;
        ObjectMapper mapper = new ObjectMapper();
        try
        {
            // Parsing the assembled text both checks it as JSON and yields the tree for the reply;
            // if parsing throws, the message is printed and jsonNode stays null.
            jsonNode = mapper.readTree(tree);
        }
        catch (IOException e)
        {
              System.out.println("An issue occurred parsing the Json response.");
        }

        // Success!
        String response =   LocaleUtils.successToJson("MAPVIEWER-09000", jsonNode);
        return response;
    }

    // Reached when action is null or is neither GET_TYPE nor GET_CONTENTS.
    String response = LocaleUtils.errorToJson("MAPVIEWER-09016");
    return response;
  }

  // Returns a valid theme type or always defaults to geometry if the type is not known.
  private String getValidThemeType(String type)
  {
      // Matching ignores case, but a recognised value is returned exactly as given, so "WMS" comes
      // back as "WMS", not "wms"; any unlisted value such as "raster_x" becomes "geometry".
      if (type == null)
          return "geometry";

      if (type.equalsIgnoreCase("annotation"))
      {
          return type;
      }
      else if (type.equalsIgnoreCase("geom_custom"))
      {
          return type;
      }
      else if (type.equalsIgnoreCase("geometry"))
      {
          return type;
      }
      else if (type.equalsIgnoreCase("georaster"))
      {
          return type;
      }
      else if (type.equalsIgnoreCase("image"))
      {
          return type;
      }
      else if (type.equalsIgnoreCase("network"))
      {
          return type;
      }
      else if (type.equalsIgnoreCase("topology"))
      {
          return type;
      }
      else if (type.equalsIgnoreCase("wfs"))
      {
          return type;
      }
      else if (type.equalsIgnoreCase("wms"))
      {
          return type;
      }
      else if (type.equalsIgnoreCase("wmts"))
      {
          return type;
      }
      else // Anything other type is invalid and is defaulted to geometry.
      {
          return "geometry";
      }
  }

  /**
   * Builds one theme group with its title and id; when themeList has a non-empty list under id, it
   * adds a children array of escaped theme names with ids of id plus index, such as "wms0" and
   * "wms1". No trailing comma is added, so the caller writes the separators.
   */
  private String getThemeNodeString(String themeNode, String id, Hashtable<String,
                                                    ArrayList<ThemeInfo>> themeList)
  {
        String nodeInfo = "\n                   {\"title\": \"" + themeNode + "\",";
        nodeInfo += "\n                    \"attr\": {\"id\": \"" + id + "\"}";
        if (themeList != null)
        {
            ArrayList<ThemeInfo> ti = themeList.get(id);
            if (ti != null && ti.size() > 0)
            {
                nodeInfo += ",\n                    \"children\": [";
                for (int i = 0; i < ti.size(); i++)
                {
                   if (i > 0)
                       nodeInfo +=",";

                   nodeInfo += "\n                                    {\"title\": \"" + jsonText(ti.get(i).getName()) + "\",";
                   nodeInfo += "\n                                     \"attr\": {\"id\": \"" + id + i + "\"}";
                   nodeInfo += "\n                                    }";
                }
                nodeInfo += "\n                                ]";
            }
         }
         nodeInfo += "\n                  }";
         return nodeInfo;
  }

  /**
   * Same shape as getThemeNodeString, but child ids are prefixed "tb_", so the first geometry
   * table is "tb_geometry0" and differs from the first geometry theme's "geometry0".
   */
  private String getSpatialTableNodeString(String tableNode, String id, Hashtable<String,
                                                           ArrayList<SpatialTableInfo>> tableList)
  {
        String nodeInfo = "\n                   {\"title\": \""+tableNode+"\",";
        nodeInfo += "\n                    \"attr\": {\"id\": \""+id+"\"}";
        if (tableList != null)
        {
            ArrayList<SpatialTableInfo> ti = tableList.get(id);
            if (ti != null && ti.size() > 0)
            {
                nodeInfo += ",\n                    \"children\": [";
                for (int i = 0; i < ti.size(); i++)
                {
                   if (i > 0)
                       nodeInfo +=",";

                   nodeInfo += "\n                                    {\"title\": \""+jsonText(ti.get(i).getName())+"\",";
                   nodeInfo += "\n                                     \"attr\": {\"id\": \"tb_"+id + i +"\"}";
                   nodeInfo += "\n                                    }";
                }
                nodeInfo += "\n                              ]";
            }
        }
        nodeInfo += "\n                  }";
        return nodeInfo;
  }


   /**
    * Takes the already selected list instead of the whole Hashtable; a null or empty list gives a
    * group with no children key, and child ids are id plus index, such as "netModel0".
    */
   private String getSpatialModelNodeString(String modelNode, String id, ArrayList<SpatialModelMetadata> modelList)
   {
        String nodeInfo = "\n                   {\"title\": \""+modelNode+"\",";
        nodeInfo += "\n                    \"attr\": {\"id\": \""+id+"\"}";
        if ( modelList != null && modelList.size() > 0)
        {
                nodeInfo += ",\n                    \"children\": [";
                for (int i = 0; i < modelList.size(); i++)
                {
                   if (i > 0)
                       nodeInfo +=",";

                   nodeInfo += "\n                                    {\"title\": \""+jsonText(modelList.get(i).getName())+"\",";
                   nodeInfo += "\n                                     \"attr\": {\"id\": \""+id + i +"\"}";
                   nodeInfo += "\n                                    }";
                }
                nodeInfo += "\n                              ]";
        }
        nodeInfo += "\n                  }";
        return nodeInfo;
   }

  // Escapes a name for use inside a JSON string literal.
  private static String jsonText(String s)
  {
      // Null is passed through; otherwise quoteAsString escapes quotes, backslashes and control
      // characters without adding surrounding quotes, which the callers write themselves.
      return s == null ? null : new String(JsonStringEncoder.getInstance().quoteAsString(s));
  }

  /**
   * Copies the configured data sources from offset up to offset plus limit into DataSrcInfo beans,
   * clamping both values. A null or negative offset becomes 0, and one past the end becomes the
   * length. A null limit means up to the end, and a negative limit gives nothing. With 5 sources,
   * offset 2 and limit 2 yield entries 2 and 3, and offset 7 yields an empty array. Without a
   * configuration the result is empty.
   */
  private DataSrcInfo[] refresh(Integer offset, Integer limit) 
  {
      MapperConfig cfg = RealWorker.getConfig();
      if (cfg == null)
      {
          DataSrcInfo[] dataSources = new DataSrcInfo[0];
          return dataSources;
      }
      MapperConfig.MapDataSource[] mdss = cfg.mapDataSources;

      Integer end   = mdss.length;
      Integer begin = offset;

      // Set and verify offset parameter
      if ((offset ==null) || (offset < 0))
          begin = 0;
      else if (offset > end)
          begin = end;
 
      // Set and verify limit parameter
      if (limit != null)
      {
        if (limit < 0)
            end = begin;
        else if (limit < end - begin)
            end = begin + limit;
      }

      DataSrcInfo[] dataSources = new DataSrcInfo[end-begin];

      // i indexes the result while begin walks the configuration, so exactly end minus begin
      // entries are filled.
      for (int i = 0; begin<end; i++) 
      {
          MapperConfig.MapDataSource ds = mdss[begin++];
          DataSrcInfo info = new DataSrcInfo();
          info.setName(ds.name);
          info.setContainerDS(ds.containerDS);
      
          // A URL is set only when host and SID are both present; a SID starting with "//" is
          // written as a service name, so host "db", port 1521, mode "thin" and SID "//svc" give
          // jdbc:oracle:thin:@//db:1521/svc, while SID "svc" gives jdbc:oracle:thin:@db:1521:svc.
          if ((ds.jdbcHost != null) && (ds.jdbcSID != null))
          {
            if (ds.jdbcSID.startsWith("//"))
              info.setUrl("jdbc:oracle:" + ds.jdbcMode + ":@//" + ds.jdbcHost + ":" + ds.jdbcPort + "/" + ds.jdbcSID.substring(2));
            else
              info.setUrl("jdbc:oracle:" + ds.jdbcMode + ":@" + ds.jdbcHost + ":" + ds.jdbcPort + ":" + ds.jdbcSID);
          }
          info.setUser(ds.jdbcUser);
          info.setMaxConn(ds.maxConn);
          info.setTnsName(ds.tnsName);
          info.setNumMappers(ds.numMappers);
          // Left unmasked here; the list endpoint masks it and the delete path needs the real
          // value.
          info.setPassword(ds.jdbcPasswd);
          info.setEditable(ds.isEditable);
          info.setJdbcThemeBaseFoiAllowed(ds.jdbcThemeBasedFOIAllowed);

          // The type comes from the DSManager registry: a CatalogDataSource is CATALOG, and
          // anything else, including a name not registered there, is DB.
          DataSourceI dsi = DSManager.get(ds.name);
          if (dsi instanceof CatalogDataSource)
              info.setDSType(DataSrcInfo.TypesEnum.CATALOG);
          else
              info.setDSType(DataSrcInfo.TypesEnum.DB);

          dataSources[i] = info;
      }
      return dataSources;
  }
}

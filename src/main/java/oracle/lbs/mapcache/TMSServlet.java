/*
 * Answers Tile Map Service requests as a servlet filter. getTMSRequest turns the request's path
 * info into a typed TMSRequest, or reads the "req" query parameter when there is no path. doFilter
 * then writes the root document, the tile map list or one tile map's description as XML, or hands
 * tile requests on down the chain. A static TMSConfig, built from the first request or set through
 * setTmsConfig, supplies the root document and service URL to every instance. Requests are dropped
 * until init has run and again after destroy.
 */
package oracle.lbs.mapcache;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import oracle.lbs.mapcache.tms.TMSConfig;
import oracle.lbs.mapcache.tms.TMSRequest;
import oracle.lbs.mapcache.tms.TMSUtils;
import oracle.lbs.mapcache.tms.TileMapBean;
import oracle.lbs.mapcache.tms.TileRequestWrapper;
import oracle.lbs.mapcache.tms.TileSet;
import oracle.mapviewer.share.util.LogFactory;

/**
 * This class represents TMS servlet. It handles all request in the format of /tms/*
 * For example bu default it is /mapviewer/tms/*.
 */
public class TMSServlet implements Filter
{
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPCACHE_SERVER);
  /**
   * Set by init and cleared by destroy. While it is null, doFilter returns without writing a
   * response or calling the chain.
   */
  private FilterConfig filterConfig = null;
  /**
   * Static, so one configuration serves every filter instance and the static accessors. It is
   * created once, from the first request that reaches doFilter, unless setTmsConfig supplied one
   * before that.
   */
  private static TMSConfig tmsConfig = null;
  
  public void doFilter(ServletRequest request, ServletResponse response, 
      FilterChain chain) throws IOException, ServletException {
    if(filterConfig==null)
      return;
    
    //lazily create the TMS configuration from the first request.
    if(tmsConfig==null)
      tmsConfig = new TMSConfig(request);
    
    //depending on the URL, determine the request type,
    //request type might be list_tilemaps, describe_tilemap, get_tile
    TMSRequest tmsReq;
    // Parsing failures throw rather than return a type. Examples are a substring on a tile path
    // with too few separators, a non-numeric level, x or y, or a missing name parameter. All of
    // them end in the error document below.
    try {
      tmsReq = getTMSRequest(request);
    }
    catch (RuntimeException e) {
      // a tile set, or a path that is no tile, has no document of its own
      response.setContentType("text/xml");
      // No error status is set, so the failure shows only in the XML body.
      response.getWriter().write(TMSUtils.buildErrorMsg("Invalid TMS request: " + ((HttpServletRequest) request).getPathInfo()));
      return;
    }
    
    //process the request: 
    switch(tmsReq.getType())
    {
      // Type 999 is an unrecognised req value and gets the same root document as type 0. With no
      // default branch, any other type writes nothing.
      case 0: 
      case 999:
        response.setContentType("text/xml");
        PrintWriter out = response.getWriter();
        out.write(tmsConfig.getRootResponse());
      break;
      case 1:
        response.setContentType("text/xml");
        listTileMaps(tmsReq, request, response);
      break;
      case 2:
        response.setContentType("text/xml");
        describeTileMap(tmsReq, request, response);
      break;
      case 3:
        // This filter writes nothing for a tile. TileRequestWrapper carries the parsed request to
        // the next filter or servlet in the chain.
        String req = tmsReq.toString();
        log.finest(req);
        System.out.println(req);
        TileRequestWrapper req2 = new TileRequestWrapper((HttpServletRequest)request);
        req2.setTileRequest(tmsReq);
        chain.doFilter(req2, response);
      break;
    }

  }
  
  public void init(FilterConfig config) throws ServletException {
    filterConfig = config;
    log.info("*** Oracle MapViewer TMS started. ***");
  }

  public void destroy() {
    filterConfig = null;
  }
  
  /**
   * The request type follows the path. "/" gives 0, "/1.0.0" or "/1.0.0/" gives 1, a bare
   * "DataSrc.TileMapName" gives 2 and anything deeper gives 3. A null path falls through to the
   * query parameters.
   */
  private TMSRequest getTMSRequest(ServletRequest req)
  {
    TMSRequest tr = new TMSRequest();
    // data source and tilemap name are encoded into the pathInfo field.
    // pathinfo is in format /DataSrc.TileMapName/level/x/y.format.
    // for example /world_serange.TMSSampleWorldCenter/17/27016/52723.jpeg
    // where level is 17, x is 27016, y is 52723, format is jpeg.
    String domain = ((HttpServletRequest) req).getPathInfo();
    log.info("TMSRequest domain: "+domain);
    // "/" is the service root, "/1.0.0/" the tile map service
    if ("/".equals(domain) || "/1.0.0/".equals(domain) || "/1.0.0".equals(domain))
    {
      // "/" has length 1 and becomes the root request; both version paths are longer and become
      // the list request.
      tr.setType(domain.length() > 1 ? 1 : 0);
    }
    else if (domain != null && domain.length() > 0)
    {
      // Assumed to be a tile until no '/' follows the name, which turns it into a describe
      // request.
      tr.setType(3);
      // parse parameters.
      // get tilemap
      if(domain.startsWith("/"))
        domain = domain.substring(1);
      if(domain.startsWith("1.0.0/"))
        domain = domain.substring(6);
      // The tile map name alone asks for its description. A tile path must have a '/' after the
      // level and x: otherwise substring throws, and the request is answered an error document.
      int idx = domain.indexOf('/');
      if (idx < 0)
      {
        tr.setType(2);
        idx = domain.length();
      }
      String ds_tilemap = domain.substring(0, idx);
      int dotIdx = ds_tilemap.indexOf('.');
      // The data source is the text before the first dot. With no dot, or a dot in first place,
      // dataSrc is null and the whole segment, leading dot included, is the name. "ds.a.b" gives
      // "ds" and "a.b".
      String dataSrc = dotIdx<=0?null:ds_tilemap.substring(0, dotIdx);
      String tilemap = dotIdx<=0?ds_tilemap:ds_tilemap.substring(dotIdx+1);
      
      tr.setDataSrc(dataSrc);
      tr.setTileMapName(tilemap);
      if (tr.getType() == 2)
        return tr;
      // Each step drops the parsed field and its '/'. "5/12/9.png" gives level 5, then "12/9.png"
      // gives x 12, then "9.png" is left.
      domain = domain.substring(idx+1);
      
      // get level
      idx = domain.indexOf('/');
      String level = domain.substring(0, idx);
      tr.setZoomLevel(Integer.parseInt(level));
      domain = domain.substring(idx+1);
      
      // get tx
      idx = domain.indexOf('/');
      String tx = domain.substring(0, idx);
      tr.setTileX(Long.parseLong(tx));
      domain = domain.substring(idx+1);
      
      // get ty
      dotIdx = domain.indexOf('.');
      // y runs to the first dot and the format is everything after it, so "9.tar.gz" gives y 9 and
      // format "tar.gz". With no dot, substring(0, -1) throws.
      String ty = domain.substring(0, dotIdx);
      tr.setTileY(Long.parseLong(ty));
      
      // get format
      String format = domain.substring(dotIdx+1);
      tr.setFormat(format);
    }
    else //look for query paramter req.
    {
      String reqParam = req.getParameter("req");
      if(reqParam==null||reqParam.length()<=0)
      {
        // this is to request for http://server:port/mv/tms/1.0.0
        tr.setType(0);
      }
      else {
        // req is matched against the TMSRequest constants case-insensitively; any other value
        // becomes type 999.
        if(TMSRequest.LIST_TILEMAPS.equalsIgnoreCase(reqParam))
        {
          tr.setType(1);
        }
        else if(TMSRequest.DESC_TILEMAP.equalsIgnoreCase(reqParam))
        {
          tr.setType(2);
          String titleStr = req.getParameter("name");
          // Without a dot, dotidx is -1 and the whole name is kept. With a leading dot, the data
          // source is null and the name starts after the dot.
          int dotidx = titleStr.indexOf('.');
          String ds = dotidx<=0 ? null : titleStr.substring(0,dotidx);
          String tilemap = titleStr.substring(dotidx+1);
          tr.setDataSrc(ds);
          tr.setTileMapName(tilemap);
        }
        else
        {
          tr.setType(999);
        }
      }
    }
    return tr;
  }
  
  /**
   * Writes one TileMap element per bean, in the map's iteration order. An empty map yields an
   * empty TileMaps element.
   */
  private void listTileMaps(TMSRequest tmsReq, ServletRequest request, ServletResponse response)
  {
    Map<String, TileMapBean> list = TMSUtils.getTileMapList();
    
    StringBuilder sb = new StringBuilder(4096);
    sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
    sb.append("<TileMapService version=\"1.0.0\" services=\""+tmsConfig.getMvUrl()+"/tms?req=list_tilemaps\">\n");
    sb.append("  <Title>OracleFMW MapViewer Tile Map Service</Title>\n");
    sb.append("  <Abstract>This is an OSGeo TMS 1.0.0 compliant Tile Map Service powered by OracleFMW MapViewer.</Abstract>\n");
    sb.append("  <TileMaps>\n");
    
    // for each tile map, list title, srs, profile (none) and href (tilemap url).
    Iterator i = list.values().iterator();
    while(i.hasNext())
    {
      TileMapBean bean = (TileMapBean) i.next();
      sb.append("      <TileMap\n");
      sb.append("        title=\""+bean.getTitle()+"\"\n");
      sb.append("        srs=\""+bean.getSrs()+"\"\n");
      sb.append("        profile=\"none\"\n");
      sb.append("        href=\""+bean.getHref()+"\" />\n");
    }
    sb.append("  </TileMaps>\n");
    sb.append("</TileMapService>\n");
    
    try
    {
      PrintWriter out = response.getWriter();
      out.write(sb.toString());
    }
    catch (IOException e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Looks the tile map up by the data source and name parsed in getTMSRequest. An unknown map gets
   * the error document instead.
   */
  private void describeTileMap(TMSRequest tmsReq, ServletRequest request, ServletResponse response)
  {
    //req=describe_tilemap, name=DataSrc.TileMapName
    TileMapBean bean = TMSUtils.getTileMapBean(tmsReq.getDataSrc(), tmsReq.getTileMapName());
    if(bean==null)
    {
      try {
        PrintWriter out = response.getWriter();
        out.write(TMSUtils.buildErrorMsg("Cannot find specified tile map."));
        return;
      }
      catch (IOException e) {
        e.printStackTrace();
        return;
      }
    }
    
    StringBuilder sb = new StringBuilder(4096);
    sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
    sb.append("<TileMap version=\"1.0.0\" tilemapservice=\""+ tmsConfig.getMvUrl() + "/tms/"+"\">\n");
    sb.append("  <Title>"+bean.getTitle()+"</Title>\n");
    sb.append("  <Abstract>"+bean.getAbstractText()+"</Abstract>\n");
    sb.append("  <SRS>"+bean.getSrs()+"</SRS>\n");
    sb.append("  <BoundingBox minx=\""+bean.getBoundingBox().getMinX()+"\" "
                            +"miny=\""+bean.getBoundingBox().getMinY()+"\" "
                            +"maxx=\""+bean.getBoundingBox().getMaxX()+"\" "
                            +"maxy=\""+bean.getBoundingBox().getMaxY()+"\" />\n");
    sb.append("   <Origin x=\""+bean.getOrigin().getX()+"\" y=\""+bean.getOrigin().getY()+"\" />\n");
    sb.append("   <TileFormat width=\""+bean.getTileImageWidth()+"\" height=\""+bean.getTileImageHeight()+"\" "
                          +"mime-type=\""+bean.getMimeType()+"\" extension=\""+bean.getExtension()+"\" />\n");
    sb.append("   <TileSets profile=\"local\">\n");
    
    List<TileSet> tileSets = bean.getTileSets();
    for(int i=0; i<tileSets.size(); i++)
    {
      TileSet ts = tileSets.get(i);
      // order is the tile set's index in bean.getTileSets(), starting at 0.
      sb.append("     <TileSet href=\""+ts.getHref()+"\" units-per-pixel=\""+ts.getUnitsPerPixel()+"\" order=\""+i+"\" />\n");
    }
    sb.append("   </TileSets>\n");
    sb.append("</TileMap>\n");
    
    try
    {
      PrintWriter out = response.getWriter();
      out.write(sb.toString());
    }
    catch (IOException e) {
      e.printStackTrace();
    }
  }

  public static TMSConfig getTmsConfig()
  {
    return tmsConfig;
  }

  /**
   * Replaces the configuration for every instance. Setting it before the first request stops
   * doFilter from building one.
   */
  public static void setTmsConfig(TMSConfig tmsConfig)
  {
    TMSServlet.tmsConfig = tmsConfig;
  }
}

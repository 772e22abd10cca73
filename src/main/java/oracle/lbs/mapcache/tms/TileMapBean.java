/*
 * Builds, in the constructor alone, the TMS description of one tile layer from its cache
 * configuration and the server's base URL: title, SRS, href, bounding box, origin, tile image
 * size, file extension and one tile set per zoom level. The getters return these values unchanged.
 */
package oracle.lbs.mapcache.tms;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import oracle.lbs.mapcache.cache.Tile;
import oracle.lbs.mapcache.config.CacheInstanceConfig;
import oracle.lbs.mapcache.config.ZoomLevelDefinition;
import oracle.lbs.webmapserver.EPSG2SDO;

/**
 * A tile layer described as a TMS tile map.
 */
public class TileMapBean
{
  private String title;
  private String srs;
  private String href;
  private String abstractText;
  private Rectangle2D boundingBox;
  private Point2D origin;
  private int tileImageWidth;
  private int tileImageHeight;
  private String extension;
  private List<TileSet> tileSets = new ArrayList<TileSet>();

  public TileMapBean(CacheInstanceConfig config, String mvUrl)
  {
    // With data source "DS" and map source "roads" the title is "DS.roads"; it is also the last
    // segment of href and the key TMSUtils stores the bean under.
    title = config.getDataSource() + "." + config.getMapSourceName();
    int srid = config.coordinateSystem.srid;
    String epsg = EPSG2SDO.SDOtoEPSG(String.valueOf(srid));
    // Uses the EPSG code when EPSG2SDO maps the SRID to one, and otherwise keeps the SRID itself
    // under the "SDO:" prefix.
    srs = (epsg != null) ? "EPSG:" + epsg : "SDO:" + srid;
    href = mvUrl + "/tms/1.0.0/" + title;
    abstractText = "Map tile layer " + title;
    boundingBox = new Rectangle2D.Double(config.coordinateSystem.minX, config.coordinateSystem.minY,
                                         config.coordinateSystem.width, config.coordinateSystem.height);
    // The origin is the lower-left corner of the coordinate system, the same corner the bounding
    // box starts from.
    origin = new Point2D.Double(config.coordinateSystem.minX, config.coordinateSystem.minY);
    tileImageWidth = config.getTileImageWidth();
    tileImageHeight = config.getTileImageHeight();
    extension = Tile.getFileExtension(config.imageFormat).toLowerCase();
    ZoomLevelDefinition[] levels = config.getZoomLevels().getAllZoomLevels();
    for (int i = 0; i < levels.length; i++)
      tileSets.add(new TileSet(href + "/" + levels[i].level,
                               levels[i].getTileWidth() / levels[i].tileImageWidth));
  }

  public String getTitle()
  {
    return title;
  }

  public String getSrs()
  {
    return srs;
  }

  public String getHref()
  {
    return href;
  }

  public String getAbstractText()
  {
    return abstractText;
  }

  public Rectangle2D getBoundingBox()
  {
    return boundingBox;
  }

  public Point2D getOrigin()
  {
    return origin;
  }

  public int getTileImageWidth()
  {
    return tileImageWidth;
  }

  public int getTileImageHeight()
  {
    return tileImageHeight;
  }

  public String getMimeType()
  {
    // The MIME type is "image/" plus the lower-cased extension, e.g. "png" gives "image/png".
    return "image/" + ("jpeg".equals(extension) ? "jpeg" : extension);
  }

  public String getExtension()
  {
    return extension;
  }

  public List<TileSet> getTileSets()
  {
    return tileSets;
  }
}

package oracle.sdovis.theme;

import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.net.URLEncoder;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import oracle.lbs.mapcache.cache.MapCache;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.DataException;
import oracle.sdovis.LocalTheme;
import oracle.sdovis.MapCacheTheme;
import oracle.sdovis.StyledFeature;
import oracle.sdovis.Theme;
import oracle.sdovis.VisContext;

/**
 * Produces the image of a map cache theme: the map assembled from the tiles
 * of the local map cache, or fetched from the map cache server of another
 * map server, for the theme's map window.
 */
public class MapCacheThemeProducer implements ThemeDataProducer
{
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

  private MapCacheTheme owner;
  private Image themeImage;
  private Rectangle2D mapWindow;

  public MapCacheThemeProducer(MapCacheTheme owner)
  {
    this.owner = owner;
  }

  public Theme getTheme()
  { return owner; }

  /**
   * Gets the map image for the window (the theme's map window when one was set).
   * @return 1 when there is an image, else 0.
   */
  public int prepareData(Rectangle2D window, VisContext vc) throws DataException
  {
    int w = (int)vc.getDeviceWindow().getWidth();
    int h = (int)vc.getDeviceWindow().getHeight();
    mapWindow = owner.getMapWindow() != null ? owner.getMapWindow() : window;
    themeImage = null;
    try {
      MapCache cache = owner.getCacheInstance();
      if (cache != null) {
        themeImage = cache.getMap(mapWindow, w, h, (String)null);
      } else if (owner.getExternalMapViewerURL() != null) {
        MapCacheThemeDefinition def = (MapCacheThemeDefinition)owner.getDefinition();
        String url = owner.getExternalMapViewerURL() + "mcserver?request=getmap&mapcache=" +
          URLEncoder.encode(def.getMapCacheName(), "UTF-8") + "&bbox=" + mapWindow.getMinX() +
          "," + mapWindow.getMinY() + "," + mapWindow.getMaxX() + "," + mapWindow.getMaxY() +
          "&width=" + w + "&height=" + h + "&format=PNG";
        log.finer("map cache request: " + url);
        themeImage = ImageIO.read(new URL(url));
      }
    } catch (Exception e) {
      throw new DataException("cannot get map cache image for theme " + owner.getName(), e);
    }
    return themeImage == null ? 0 : 1;
  }

  /** The map image of the last prepareData, or null. */
  public Image getThemeImage()
  { return themeImage; }

  /** The data window the map image covers. */
  public Rectangle2D getMapWindow()
  { return mapWindow; }

  public double[] getDataMBR()
  {
    if (mapWindow == null)
      return null;
    return new double[] { mapWindow.getMinX(), mapWindow.getMinY(),
                          mapWindow.getMaxX(), mapWindow.getMaxY() };
  }

  public int size()
  { return 0; }

  public void postPreparation(VisContext ctx)
  {
    // The theme is one map image: it has no features whose styles need setting up.
  }

  public StyledFeature getStyledFeature(int idx)
  { return null; }

  public StyledFeature[] getStyledFeatures()
  { return new StyledFeature[0]; }

  public void setStyledFeatures(StyledFeature[] sdfeatures)
  {
    // The theme is one map image and keeps no features.
  }

  public LocalTheme getSelectedFeaturesAsTheme(Rectangle2D window, String newThemeName)
  { return null; }

  public StyledFeature[] getSelectedFeatures(Rectangle2D window)
  { return new StyledFeature[0]; }

  public void destroy()
  {
    if (themeImage != null)
      themeImage.flush();
    themeImage = null;
  }

  public void abort()
  {
    // prepareData gets the image in one call; nothing is left running to stop.
  }

  public StyledFeature getNewStyledFeatureInstance()
  { return new StyledFeature(); }
}

package oracle.sdovis.theme;

import oracle.mapviewer.share.Field;

/**
 * The definition of a theme whose images come from a map tile cache: the
 * cache (data source and tile layer name, as "DS.LAYER") and, for a cache of
 * another server, that server's URL.
 */
public class MapCacheThemeDefinition extends ThemeDefinition
{
  public static final String THEME_TYPE_MAPCACHE = "MAPCACHE";

  private String mapCacheName;
  private String externalMapViewerURL;

  public MapCacheThemeDefinition(String themeName, String mapCacheName,
                                 String externalMapViewerURL)
  {
    this.name = themeName;
    this.mapCacheName = mapCacheName;
    this.externalMapViewerURL = externalMapViewerURL;
  }

  public String getMapCacheName()
  {
    return mapCacheName;
  }

  public String getExternalMapViewerURL()
  {
    return externalMapViewerURL;
  }

  public String getThemeType()
  {
    return THEME_TYPE_MAPCACHE;
  }

  public String getXMLDefinition()
  {
    return "";
  }

  public BasicThemeInfo getBasicThemeInfo()
  {
    BasicThemeInfo ti = new BasicThemeInfo();
    ti.setName(getName());
    ti.setType(THEME_TYPE_MAPCACHE);
    ti.setSrid(getSrid());
    return ti;
  }

  public String[] getRenderingStyles()
  {
    return null;
  }

  public String[] getLabelingStyles()
  {
    return null;
  }

  public String[] getHighlightStyles()
  {
    return null;
  }

  public String[] getLabelColumns()
  {
    return null;
  }

  public Field[] getDistinctAttrColumns()
  {
    return null;
  }
}

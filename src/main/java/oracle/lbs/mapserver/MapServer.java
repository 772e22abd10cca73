package oracle.lbs.mapserver;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.io.StringWriter;
import java.sql.Array;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import oracle.lbs.mapcommon.MapDefinition;
import oracle.lbs.mapcommon.MapRequest;
import oracle.lbs.mapcommon.ThemeDescriptor;
import oracle.lbs.mapserver.core.InfoWorker;
import oracle.lbs.mapserver.core.MSBundle;
import oracle.lbs.mapserver.core.MapperConfig;
import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.style.StyleUtils;
import oracle.mapviewer.share.theme.ThemeDecorator;
import oracle.sdovis.DBMapMaker;
import oracle.sdovis.Legend;
import oracle.sdovis.LocalTheme;
import oracle.sdovis.StyleFactory;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.style.Style;

/**
 * The map server: renders map requests on the registered data sources and
 * lists what the data sources hold.
 */
public class MapServer
{
  /** the result of a map request: its image, or its SVG document, and the names of the themes drawn */
  public static class MapResponse
  {
    private Image image;
    private String svg;
    private String[] themeNames;

    MapResponse(Image image, String svg, String[] themeNames)
    {
      this.image = image;
      this.svg = svg;
      this.themeNames = themeNames;
    }

    public Image getImage()
    {
      return image;
    }

    public String getSVG()
    {
      return svg;
    }

    public String[] getThemeNames()
    {
      return themeNames;
    }
  }

  public String[] listDataSourceNames() throws OMSException
  {
    return DSManager.getAllNames();
  }

  public boolean mapDataSourceExists(String dataSource)
  {
    return dataSource != null && DSManager.isRegistered(dataSource);
  }

  /** the names of the base maps stored in a data source */
  public String[] listMaps(String dataSource) throws OMSException
  {
    return MapperConfig.queryNames(dataSource, "SELECT name FROM user_sdo_maps ORDER BY name");
  }

  /**
   * The names of the themes stored in a data source; with a base map, the
   * themes of that base map.
   */
  public String[] listPredefinedThemes(String dataSource, String baseMap) throws OMSException
  {
    if (baseMap == null)
      return MapperConfig.queryNames(dataSource, "SELECT name FROM user_sdo_themes ORDER BY name");
    oracle.sdovis.BaseMap.PredefinedThemeDesc[] themes =
      oracle.lbs.mapserver.core.RealWorker.getConfig().getMapThemes(baseMap, dataSource);
    String[] names = new String[themes.length];
    for (int i = 0; i < themes.length; i++)
      names[i] = themes[i].name;
    return names;
  }

  /**
   * The themes of a base map with their scales and extents, one row each:
   * 0 name, 1 min scale, 2 max scale (null when unset), 5 SRS ("SDO:srid"),
   * 6 min x, 7 max x, 8 x resolution, 9 min y, 10 max y, 11 y resolution
   * (null when the theme's geometry column has no spatial metadata), 15 the
   * scale type (RATIO or MAPVIEWER_NATIVE); the other columns are null.
   */
  public String[][] listPredefinedThemesScales(String dataSource, String baseMap) throws OMSException
  {
    oracle.sdovis.BaseMap.PredefinedThemeDesc[] themes =
      oracle.lbs.mapserver.core.RealWorker.getConfig().getMapThemes(baseMap, dataSource);
    Map extents = themeExtents(dataSource);
    String[][] rows = new String[themes.length][16];
    for (int i = 0; i < themes.length; i++)
    {
      rows[i][0] = themes[i].name;
      ThemeDecorator mods = themes[i].mods;
      if (mods != null)
      {
        rows[i][1] = Double.isInfinite(mods.minScale) ? null : String.valueOf(mods.minScale);
        rows[i][2] = Double.isInfinite(mods.maxScale) ? null : String.valueOf(mods.maxScale);
        rows[i][15] = mods.scaleType;
      }
      String[] e = (String[]) extents.get(themes[i].name.toUpperCase());
      if (e != null)
        System.arraycopy(e, 0, rows[i], 5, 7);
    }
    return rows;
  }

  /**
   * The themes stored in a data source with their extents, one row each: 0
   * name, 1 SRS ("SDO:srid"), 2 min x, 3 max x, 4 x resolution, 5 min y, 6
   * max y, 7 y resolution (null when the theme's geometry column has no
   * spatial metadata); 8 scale type, 9 min scale and 10 max scale are null,
   * as a theme has no scales of its own outside a base map. With
   * withoutMetadata false, themes without spatial metadata are left out.
   */
  public String[][] listPredefinedThemesWithMetadata(String dataSource, boolean withoutMetadata) throws OMSException
  {
    String[] names = listPredefinedThemes(dataSource, null);
    Map extents = themeExtents(dataSource);
    ArrayList rows = new ArrayList();
    for (int i = 0; i < names.length; i++)
    {
      String[] e = (String[]) extents.get(names[i].toUpperCase());
      if (e == null && !withoutMetadata)
        continue;
      String[] row = new String[14];
      row[0] = names[i];
      if (e != null)
        System.arraycopy(e, 0, row, 1, 7);
      rows.add(row);
    }
    return (String[][]) rows.toArray(new String[rows.size()][]);
  }

  /**
   * The extent of each theme of a data source whose geometry column has
   * spatial metadata, by upper-cased theme name: SRS ("SDO:srid"), min x, max
   * x, x tolerance, min y, max y, y tolerance.
   */
  private Map themeExtents(String dataSource) throws OMSException
  {
    HashMap extents = new HashMap();
    try (Connection conn = InfoWorker.getConnection(dataSource); Statement st = conn.createStatement())
    {
      ResultSet rs = st.executeQuery(
        "SELECT t.name, m.srid, m.diminfo FROM user_sdo_themes t, user_sdo_geom_metadata m " +
        "WHERE m.table_name = UPPER(t.base_table) AND m.column_name = UPPER(t.geometry_column)");
      while (rs.next())
      {
        if (rs.getObject(2) == null || rs.getObject(3) == null)
          continue;
        Object[] dims = (Object[]) ((Array) rs.getObject(3)).getArray();
        Object[] x = ((Struct) dims[0]).getAttributes();
        Object[] y = ((Struct) dims[1]).getAttributes();
        extents.put(rs.getString(1).toUpperCase(), new String[] {
          "SDO:" + rs.getInt(2), String.valueOf(x[1]), String.valueOf(x[2]), String.valueOf(x[3]),
          String.valueOf(y[1]), String.valueOf(y[2]), String.valueOf(y[3]) });
      }
    }
    catch (SQLException e)
    {
      throw new OMSException(e.getMessage(), e);
    }
    return extents;
  }

  /**
   * Draws the map a request describes, with the request's own styles: its base map, then its themes, then its
   * point and line features, over its query window (kept inside the window constraint, if any), at its
   * device size; in SVG for the SVG format.
   */
  public MapResponse renderMap(MapRequest req) throws OMSException
  {
    MapDefinition def = req.getMapDefinition();
    if (def == null || !mapDataSourceExists(def.getMapDataSource()))
      throw new OMSException(MSBundle.getMsg("MAPVIEWER-06023") + " ("
                             + (def == null ? null : def.getMapDataSource()) + ")");
    DBMapMaker mm = null;
    try
    {
      mm = new DBMapMaker(def.getMapDataSource());
      Dimension size = req.getDeviceSize();
      if (size != null)
        mm.setDeviceSize(0, 0, size.width, size.height);
      if (req.getSRID() > 0)
        mm.setMasterSRID(req.getSRID());
      mm.setAntiAliasing(req.getAntiAliasing());
      mm.setTransparent(req.isBgTransparent());
      mm.getVisContext().setTileRequest(req.isTileRequest());
      if (req.getBackgroundColor() != null || req.isBgTransparent())
        mm.setBackgroundColor(req.getBackgroundColor());
      if (req.getDynamicStyles() != null)
      {
        for (Iterator it = req.getDynamicStyles().entrySet().iterator(); it.hasNext(); )
        {
          Map.Entry e = (Map.Entry) it.next();
          String xml = (String) e.getValue();
          Style s = StyleFactory.createStyleObject(StyleUtils.getStyleTypeFromXML(xml), xml, null);
          if (s != null)
            mm.getVisContext().getDynamicStyles().put(((String) e.getKey()).toUpperCase(), s);
        }
      }
      if (def.getBaseMap() != null)
      {
        // an unknown base map fails as getMapThemes reports it
        oracle.lbs.mapserver.core.RealWorker.getConfig().getMapThemes(def.getBaseMap(), def.getMapDataSource());
        mm.addPredefinedMap(def.getBaseMap());
      }
      ThemeDescriptor[] themes = def.getThemes();
      for (int i = 0; i < themes.length; i++)
      {
        Object theme;
        if (themes[i].query != null)
          theme = mm.addJDBCTheme(themes[i].name, themes[i].dataSource != null ? themes[i].dataSource : def.getMapDataSource(),
                                  themes[i].query, themes[i].spatialColumn, null, themes[i].renderStyle, null, null);
        else if (Double.isNaN(themes[i].minScale) && Double.isNaN(themes[i].maxScale))
          theme = mm.addPredefinedTheme(themes[i].name, mm.getVisContext().getMasterDataSourceName(), mm.getVisContext().getThemeList().size(),
                                Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY, false, -1, false, false, true, themes[i].bindingParameters);
        else
          theme = mm.addPredefinedTheme(themes[i].name, mm.getVisContext().getMasterDataSourceName(), mm.getVisContext().getThemeList().size(),
                                Double.isNaN(themes[i].minScale) ? Double.POSITIVE_INFINITY : themes[i].minScale,
                                Double.isNaN(themes[i].maxScale) ? 0.0 : themes[i].maxScale,
                                false, -1, false, false, true, themes[i].bindingParameters);
        if (theme == null)
          throw new OMSException(MSBundle.getMsg("MAPVIEWER-00003") + " (" + themes[i].name + ")");
      }
      if (!req.getFeatures().isEmpty())
        mm.addTheme(new LocalTheme("FEATURES", req.getFeatures()));
      if (req.isWithLegend())
        mm.setLegend(new Legend());
      Image image = null;
      // an SVG map (format 16) is written as its document
      StringWriter svg = req.getImageFormat() == 16 ? new StringWriter() : null;
      Rectangle2D qw = req.getQueryWindow();
      if (qw == null && svg != null)
        mm.renderSVGMap(svg, false);
      else if (qw == null)
        image = mm.renderMap();
      else
      {
        if (req.getQueryWindowConstraint() != null)
          qw = qw.createIntersection(req.getQueryWindowConstraint());
        if (svg != null)
          mm.renderSVGMap(svg, qw.getMinX(), qw.getMinY(), qw.getMaxX(), qw.getMaxY(), false);
        else
          image = mm.renderMap(qw.getMinX(), qw.getMinY(), qw.getMaxX(), qw.getMaxY());
      }
      // the themes drawn at the map's scale, without the request's features
      ArrayList names = new ArrayList();
      for (int i = 0; i < mm.getNumThemes(); i++)
        if (!(mm.getTheme(i) instanceof LocalTheme)
            && mm.getTheme(i).getDecorator().withinScaleLimits(mm.getVisContext().getCurrentScale()))
          names.add(mm.getTheme(i).getName());
      oracle.lbs.mapserver.core.RealWorker.getConfig().getPool().requestServed();
      return new MapResponse(image, svg == null ? null : svg.toString(), (String[]) names.toArray(new String[0]));
    }
    catch (Exception e)
    {
      throw new OMSException(e.getMessage(), e);
    }
    finally
    {
      // only what is the map's own: the data source's caches stay for later maps
      if (mm != null)
        mm.getVisContext().reset();
    }
  }

  /**
   * Drops what the engine caches for a data source: its styles, themes and
   * base maps and the geometries of its themes.
   */
  public void clearCache(String dataSource) throws OMSException
  {
    DBMapMaker mm = cacheMapMaker(dataSource);
    mm.removeAllCachedStyles();
    mm.destroy();
  }

  /** drops the cached geometries of one theme of a data source */
  public void clearThemeDataCache(String dataSource, String theme) throws OMSException
  {
    cacheMapMaker(dataSource).invalidateThemeDataCache(theme, dataSource);
  }

  /** drops the cached geometries of all themes of a data source */
  public void clearAllThemeDataCaches(String dataSource) throws OMSException
  {
    cacheMapMaker(dataSource).inavlidateAllThemeDataCaches(dataSource);
  }

  private DBMapMaker cacheMapMaker(String dataSource) throws OMSException
  {
    if (!mapDataSourceExists(dataSource))
      throw new OMSException(MSBundle.getMsg("MAPVIEWER-06023") + " (" + dataSource + ")");
    try
    {
      return new DBMapMaker(dataSource);
    }
    catch (SQLException e)
    {
      throw new OMSException(e.getMessage(), e);
    }
  }
}

package oracle.lbs.mapserver.core;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Struct;

import oracle.lbs.foi.foiUtil;
import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.XMLUtil;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.spatial.geometry.JGeometry;
import oracle.sql.STRUCT;

/**
 * Answers information requests of the map server.
 */
public class InfoWorker
{
  /**
   * Transforms a geometry to another SRID in the data source's database.
   */
  public static JGeometry processSRIDConversion(String dataSource, JGeometry geom, int srid)
    throws OMSException
  {
    if (geom.getSRID() == srid)
      return geom;
    try (Connection conn = getConnection(dataSource);
         PreparedStatement ps = conn.prepareStatement("SELECT SDO_CS.TRANSFORM(?, ?) FROM DUAL"))
    {
      ps.setObject(1, JGeometry.store(geom, conn));
      ps.setInt(2, srid);
      ResultSet rs = ps.executeQuery();
      if (!rs.next())
        throw new OMSException("no transformed geometry");
      return JGeometry.load((STRUCT) rs.getObject(1));
    }
    catch (SQLException e)
    {
      throw new OMSException(e.getMessage(), e);
    }
  }

  /**
   * A connection of a database data source, for the caller to close.
   */
  public static Connection getConnection(String dataSource) throws OMSException, SQLException
  {
    Object ds = DSManager.get(dataSource);
    if (!(ds instanceof AbstractDBDataSource))
      throw new OMSException(MSBundle.getMsg("MAPVIEWER-06023") + " (" + dataSource + ")");
    return ((AbstractDBDataSource) ds).getConnection();
  }

  /**
   * The features of predefined themes that interact with a window (or, with
   * distance given as "distance=d unit=u", lie within that distance of it;
   * with nearest, all, the nearest first) and meet the condition where (SQL
   * on the theme's table; none if empty), at most max a theme, with the
   * values of their columns other than the geometry (with attachGeometry
   * the geometry too, as SDO_GEOMETRY text), as a feature_info_response
   * document: theme name= / feature / attribute name= value.
   * The window is transformed to the SRID of a theme's geometry column.
   */
  public static String queryFeatures(String dataSource, String[] themes, JGeometry window, String distance,
                                     String where, boolean nearest, boolean attachGeometry, int max)
    throws OMSException
  {
    StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<feature_info_response>\n");
    try (Connection conn = getConnection(dataSource))
    {
      for (int i = 0; i < themes.length; i++)
      {
        String table, column;
        JGeometry w = window;
        try (PreparedStatement ps = conn.prepareStatement(
          "SELECT t.base_table, t.geometry_column, m.srid FROM user_sdo_themes t LEFT OUTER JOIN user_sdo_geom_metadata m " +
          "ON m.table_name = UPPER(t.base_table) AND m.column_name = UPPER(t.geometry_column) WHERE t.name = ?"))
        {
          ps.setString(1, themes[i].trim().toUpperCase());
          ResultSet rs = ps.executeQuery();
          if (!rs.next())
            throw new OMSException(MSBundle.getMsg("MAPVIEWER-00003") + " (" + themes[i] + ")");
          table = rs.getString(1);
          column = rs.getString(2);
          if (rs.getObject(3) != null && window.getSRID() != 0)
            w = processSRIDConversion(dataSource, window, rs.getInt(3));
        }
        sb.append("  <theme name=\"" + XMLUtil.replaceXMLEntities(themes[i].trim()) + "\">\n");
        try (PreparedStatement ps = conn.prepareStatement("SELECT * FROM " + table + " t WHERE "
               + (nearest ? "1 = 1" : distance == null ? "SDO_RELATE(t." + column + ", ?, 'mask=ANYINTERACT') = 'TRUE'"
                  : "SDO_WITHIN_DISTANCE(t." + column + ", ?, ?) = 'TRUE'")
               + (where == null || where.trim().length() == 0 ? "" : " AND (" + where + ")")
               + (nearest ? " ORDER BY SDO_GEOM.SDO_DISTANCE(t." + column + ", ?, 0.05)" : "")))
        {
          ps.setObject(1, JGeometry.store(w, conn));
          if (distance != null && !nearest)
            ps.setString(2, distance);
          ResultSet rs = ps.executeQuery();
          ResultSetMetaData md = rs.getMetaData();
          for (int n = 0; n < max && rs.next(); n++)
          {
            sb.append("    <feature>\n");
            for (int c = 1; c <= md.getColumnCount(); c++)
            {
              Object v = rs.getObject(c);
              if (attachGeometry && md.getColumnName(c).equalsIgnoreCase(column) && v != null)
                v = foiUtil.geometryToString(JGeometry.load((STRUCT) v));
              else if (md.getColumnName(c).equalsIgnoreCase(column) || v instanceof Struct || v instanceof JGeometry)
                continue;
              sb.append("      <attribute name=\"" + XMLUtil.replaceXMLEntities(md.getColumnName(c)) + "\">"
                        + (v == null ? "" : XMLUtil.replaceXMLEntities(v.toString())) + "</attribute>\n");
            }
            sb.append("    </feature>\n");
          }
        }
        sb.append("  </theme>\n");
      }
    }
    catch (SQLException e)
    {
      throw new OMSException(e.getMessage(), e);
    }
    return sb.append("</feature_info_response>\n").toString();
  }
}

/* Stand-in for the database's spatial SQL (constructors, operators and the SDO_CS / SDO_GEOM functions the code
   calls), as H2 Java functions: geometries are JGeometry values (the JGeometry stand-in), worked on with JTS and
   proj4j. stubs/db/schema.sql makes them H2 aliases. */
package oracle.spatial.sdodb;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.spatial.geometry.JGeometry;

import org.locationtech.jts.algorithm.Orientation;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.geom.IntersectionMatrix;
import org.locationtech.jts.operation.distance.DistanceOp;
import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

public class SdoFunctions
{
  private static final GeometryFactory FACTORY = new GeometryFactory();

  // ------------------------------------------------------------ constructors

  public static JGeometry sdoGeometry(Integer gtype, Integer srid, Double[] point, Integer[] elemInfo, Double[] ordinates)
  {
    if (gtype == null)
      return null;
    double[] p = {Double.NaN, Double.NaN, Double.NaN};
    for (int i = 0; point != null && i < 3; i++)
      if (point[i] != null)
        p[i] = point[i];
    int[] info = null;
    if (elemInfo != null)
    {
      info = new int[elemInfo.length];
      for (int i = 0; i < info.length; i++)
        info[i] = elemInfo[i];
    }
    double[] ords = null;
    if (ordinates != null)
    {
      ords = new double[ordinates.length];
      for (int i = 0; i < ords.length; i++)
        ords[i] = ordinates[i];
    }
    return new JGeometry(gtype, srid == null ? 0 : srid, p[0], p[1], p[2], info, ords);
  }

  public static Double[] sdoPointType(Double x, Double y, Double z)
  {
    return new Double[] {x, y, z};
  }

  public static Integer[] sdoElemInfoArray(Integer... info)
  {
    return info;
  }

  public static Double[] sdoOrdinateArray(Double... ordinates)
  {
    return ordinates;
  }

  // ------------------------------------------------------------ operators

  /** The primary filter: TRUE when the bounding rectangles of the two geometries interact. */
  public static String sdoFilter(JGeometry geom, JGeometry window, String params)
  {
    if (geom == null || window == null)
      return "FALSE";
    return bool(envelope(geom).intersects(envelope(window)));
  }

  public static String sdoFilter(JGeometry geom, JGeometry window)
  {
    return sdoFilter(geom, window, null);
  }

  /** TRUE when the geometries stand in one of the relations of params' mask (several joined by +). */
  public static String sdoRelate(JGeometry geom, JGeometry window, String params)
  {
    if (geom == null || window == null)
      return "FALSE";
    String mask = param(params, "mask");
    if (mask == null)
      throw new IllegalArgumentException("SDO_RELATE needs mask=...");
    IntersectionMatrix m = jts(geom).relate(jts(window));
    for (String r : mask.toUpperCase(Locale.ROOT).split("\\+"))
      if (relation(m, r))
        return "TRUE";
    return "FALSE";
  }

  /** The masks as patterns of the 9-intersection matrix (interior, boundary, exterior of geom against window). */
  private static boolean relation(IntersectionMatrix m, String mask)
  {
    switch (mask)
    {
      case "ANYINTERACT": return m.isIntersects();
      case "DISJOINT": return m.isDisjoint();
      case "TOUCH": return m.matches("F********") && m.isIntersects();
      case "OVERLAPBDYDISJOINT": return m.matches("T*T*F*T**");
      case "OVERLAPBDYINTERSECT": return m.matches("T*T*T*T**");
      case "EQUAL": return m.matches("T*F**FFF*");
      case "CONTAINS": return m.matches("T***F*FF*");
      case "COVERS": return m.matches("T***T*FF*");
      case "INSIDE": return m.matches("T*F*FF***");
      case "COVEREDBY": return m.matches("T*F*TF***");
      case "ON": return m.matches("FTF**F***");
      default: throw new IllegalArgumentException("unknown SDO_RELATE mask " + mask);
    }
  }

  public static String sdoAnyInteract(JGeometry geom, JGeometry window)
  {
    return sdoRelate(geom, window, "mask=ANYINTERACT");
  }

  /** TRUE when the geometries are within distance=d of each other, in unit=u as distance measures. */
  public static String sdoWithinDistance(Connection conn, JGeometry geom, JGeometry ref, String params) throws SQLException
  {
    if (geom == null || ref == null)
      return "FALSE";
    String d = param(params, "distance");
    if (d == null)
      throw new IllegalArgumentException("SDO_WITHIN_DISTANCE needs distance=...");
    return bool(distance(conn, geom, ref, param(params, "unit")) <= Double.parseDouble(d));
  }

  /** SDO_GEOM.SDO_DISTANCE(geom, geom, tolerance): metres for a geodetic SRID, else coordinate units. */
  public static Double sdoDistance(Connection conn, JGeometry a, JGeometry b, Double tolerance) throws SQLException
  {
    return a == null || b == null ? null : distance(conn, a, b, null);
  }

  /** the metres of the units of distances */
  private static final Map<String, Double> UNITS = Map.of("M", 1.0, "METER", 1.0, "KM", 1000.0, "KILOMETER", 1000.0,
    "CM", 0.01, "MM", 0.001, "MILE", 1609.344, "NAUT_MILE", 1852.0, "FOOT", 0.3048, "YARD", 0.9144);

  /**
   * The distance of two geometries in unit: for a geodetic SRID (a GEOGCS of MDSYS.CS_SRS) on the ground between
   * their nearest points, in metres without a unit; else in the coordinate units, converted to the unit given by the
   * factor of the SRS's last UNIT (none for a geometry without a known SRS).
   */
  private static double distance(Connection conn, JGeometry a, JGeometry b, String unit) throws SQLException
  {
    Double metres = unit == null ? Double.valueOf(1) : UNITS.get(unit.toUpperCase(Locale.ROOT));
    if (metres == null)
      throw new IllegalArgumentException("unknown unit " + unit);
    String wkt = null;
    try (PreparedStatement ps = conn.prepareStatement("SELECT WKTEXT FROM MDSYS.CS_SRS WHERE SRID = ?"))
    {
      ps.setInt(1, a.getSRID());
      ResultSet rs = ps.executeQuery();
      wkt = rs.next() ? rs.getString(1) : null;
    }
    if (wkt != null && wkt.startsWith("GEOGCS"))
    {
      // haversine on the mean earth radius
      Coordinate[] c = DistanceOp.nearestPoints(jts(a), jts(b));
      double lat1 = Math.toRadians(c[0].y), lat2 = Math.toRadians(c[1].y);
      double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                 + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians(c[1].x - c[0].x) / 2), 2);
      return 2 * 6371008.8 * Math.asin(Math.sqrt(h)) / metres;
    }
    double factor = 1;
    Matcher m = Pattern.compile("UNIT\\s*\\[\\s*\"[^\"]*\"\\s*,\\s*([0-9.eE+-]+)")
                       .matcher(wkt == null || unit == null ? "" : wkt);
    while (m.find())
      factor = Double.parseDouble(m.group(1)) / metres;
    return jts(a).distance(jts(b)) * factor;
  }

  private static String bool(boolean b)
  {
    return b ? "TRUE" : "FALSE";
  }

  /** The value of key=value in an operator's parameter string. */
  private static String param(String params, String key)
  {
    if (params == null)
      return null;
    Matcher m = Pattern.compile("(?i)\\b" + key + "\\s*=\\s*([^\\s,]+)").matcher(params);
    return m.find() ? m.group(1) : null;
  }

  // ------------------------------------------------------------ SDO_GEOM

  /** SDO_GEOM.SDO_UNION(geom, diminfo, geom, diminfo) */
  public static JGeometry sdoUnion(JGeometry a, DimElement[] da, JGeometry b, DimElement[] db)
  {
    if (a == null || b == null)
      return a == null ? b : a;
    return sdo(jts(a).union(jts(b)), a.getSRID());
  }

  /** SDO_GEOM.SDO_DIFFERENCE(geom, diminfo, geom, diminfo) */
  public static JGeometry sdoDifference(JGeometry a, DimElement[] da, JGeometry b, DimElement[] db)
  {
    if (a == null || b == null)
      return b == null ? a : null;
    return sdo(jts(a).difference(jts(b)), a.getSRID());
  }

  /** SDOAGGRTYPE(geom, tolerance): the argument of the spatial aggregates. */
  public static JGeometry sdoAggrType(JGeometry geom, Double tolerance)
  {
    return geom;
  }

  /** SDO_AGGR_UNION(SDOAGGRTYPE(geom, tolerance)): the union of the group's geometries. */
  public static class AggrUnion implements org.h2.api.AggregateFunction
  {
    private Geometry union;
    private int srid;

    public void init(Connection conn)
    {
    }

    public int getType(int[] inputTypes)
    {
      return java.sql.Types.JAVA_OBJECT;
    }

    /** value: the geometry, as H2 hands a JAVA_OBJECT to an aggregate (its serialized form). */
    public void add(Object value) throws SQLException
    {
      if (value == null)
        return;
      JGeometry g;
      try
      {
        g = value instanceof JGeometry ? (JGeometry) value : JGeometry.load((byte[]) value);
      }
      catch (java.io.IOException e)
      {
        throw new SQLException(e);
      }
      srid = g.getSRID();
      union = union == null ? jts(g) : union.union(jts(g));
    }

    public Object getResult()
    {
      return union == null ? null : sdo(union, srid);
    }
  }

  // ------------------------------------------------------------ SDO_CS

  /** The EPSG code of a database SRID, from MDSYS.CS_SRS (AUTH_SRID), or the SRID itself when it has no row. */
  public static Integer mapOracleSridToEpsg(Connection conn, Integer srid) throws SQLException
  {
    if (srid == null)
      return null;
    try (PreparedStatement ps = conn.prepareStatement("SELECT AUTH_SRID FROM MDSYS.CS_SRS WHERE SRID = ?"))
    {
      ps.setInt(1, srid);
      ResultSet rs = ps.executeQuery();
      return rs.next() && rs.getObject(1) != null ? rs.getInt(1) : srid;
    }
  }

  /** The database SRID of an EPSG code: the CS_SRS row with that AUTH_SRID, else the code itself. */
  public static Integer mapEpsgSridToOracle(Connection conn, Integer epsg) throws SQLException
  {
    if (epsg == null)
      return null;
    try (PreparedStatement ps = conn.prepareStatement("SELECT MIN(SRID) FROM MDSYS.CS_SRS WHERE AUTH_SRID = ?"))
    {
      ps.setInt(1, epsg);
      ResultSet rs = ps.executeQuery();
      return rs.next() && rs.getObject(1) != null ? rs.getInt(1) : epsg;
    }
  }

  /** The proj4j name (AUTH_NAME:AUTH_SRID in MDSYS.CS_SRS) of an SRID; EPSG:srid when it has no row. */
  private static String crsName(Connection conn, int srid) throws SQLException
  {
    try (PreparedStatement ps = conn.prepareStatement("SELECT AUTH_NAME, AUTH_SRID FROM MDSYS.CS_SRS WHERE SRID = ?"))
    {
      ps.setInt(1, srid);
      ResultSet rs = ps.executeQuery();
      return rs.next() && rs.getObject(2) != null ? rs.getString(1) + ":" + rs.getInt(2) : "EPSG:" + srid;
    }
  }

  /** The geometry in coordinate system srid (proj4j, by the CS_SRS authority codes of the two SRIDs). */
  public static JGeometry transform(Connection conn, JGeometry g, Integer srid) throws SQLException
  {
    if (g == null || srid == null)
      return g;
    if (g.getSRID() == 0)
      throw new SQLException("SDO_CS.TRANSFORM: the geometry has no SRID");
    CRSFactory crs = new CRSFactory();
    CoordinateTransform ct = new CoordinateTransformFactory().createTransform(
      crs.createFromName(crsName(conn, g.getSRID())), crs.createFromName(crsName(conn, srid)));
    int dim = g.getDimensions();
    double[] p = g.getPoint();
    double[] q = {Double.NaN, Double.NaN, Double.NaN};
    if (p != null)
    {
      ProjCoordinate c = ct.transform(new ProjCoordinate(p[0], p[1]), new ProjCoordinate());
      q[0] = c.x;
      q[1] = c.y;
      q[2] = p.length > 2 ? p[2] : Double.NaN;
    }
    double[] o = g.getOrdinatesArray() == null ? null : g.getOrdinatesArray().clone();
    for (int i = 0; o != null && i + 1 < o.length; i += dim)
    {
      ProjCoordinate c = ct.transform(new ProjCoordinate(o[i], o[i + 1]), new ProjCoordinate());
      o[i] = c.x;
      o[i + 1] = c.y;
    }
    int gtype = g.getDimensions() * 1000 + g.getType();
    return new JGeometry(gtype, srid, q[0], q[1], q[2], g.getElemInfo(), o);
  }

  // ------------------------------------------------------------ other SQL the code sends

  /** EMPTY_CLOB(): an empty character LOB (not NULL). */
  public static java.sql.Clob emptyClob(Connection conn) throws SQLException
  {
    return conn.createClob();
  }

  /** EMPTY_BLOB(): an empty binary LOB (not NULL). */
  public static java.sql.Blob emptyBlob(Connection conn) throws SQLException
  {
    return conn.createBlob();
  }

  /** SYS_CONTEXT('USERENV', name) for the session names the code asks for. */
  public static String sysContext(Connection conn, String namespace, String name) throws SQLException
  {
    String n = name.toUpperCase(Locale.ROOT);
    String sql = n.equals("CURRENT_SCHEMA") ? "SELECT CURRENT_SCHEMA" : n.equals("SESSION_USER") || n.equals("CURRENT_USER")
      ? "SELECT CURRENT_USER" : null;
    if (!"USERENV".equalsIgnoreCase(namespace) || sql == null)
      throw new SQLException("SYS_CONTEXT: unknown " + namespace + "." + name);
    try (ResultSet rs = conn.createStatement().executeQuery(sql))
    {
      rs.next();
      return rs.getString(1);
    }
  }

  /** DBMS_LOB.SUBSTR(lob, amount): the first amount characters of a character LOB. */
  public static String lobSubstr(String lob, Integer amount)
  {
    return lob == null || amount == null ? null : lob.substring(0, Math.min(amount, lob.length()));
  }

  /** SDO_MIGRATE.TO_CURRENT(geom, diminfo): the geometry in the current format, which a valid geometry already has. */
  public static JGeometry toCurrent(JGeometry geom, DimElement[] diminfo)
  {
    return geom;
  }

  /** The database's name of an H2 data type: ALL_TAB_COLUMNS.DATA_TYPE and the driver's column type names. */
  public static String dataType(String h2)
  {
    switch (h2)
    {
      case "CHARACTER VARYING":
        return "VARCHAR2";
      case "CHARACTER":
        return "CHAR";
      case "CHARACTER LARGE OBJECT":
        return "CLOB";
      case "BINARY LARGE OBJECT":
        return "BLOB";
      case "BINARY VARYING":
      case "BINARY":
        return "RAW";
      case "TINYINT":
      case "SMALLINT":
      case "INTEGER":
      case "BIGINT":
      case "NUMERIC":
      case "DECIMAL":
      case "DECFLOAT":
        return "NUMBER";
      case "REAL":
        return "BINARY_FLOAT";
      case "DOUBLE PRECISION":
        return "BINARY_DOUBLE";
      default:
        return h2;
    }
  }

  private static final Pattern QUALIFIED_NAME =
    Pattern.compile("\\s*([A-Za-z][\\w$#]*|\"[^\"]+\")(\\.([A-Za-z][\\w$#]*|\"[^\"]+\"))*(@[A-Za-z][\\w$#.]*)?\\s*");

  /** DBMS_ASSERT.QUALIFIED_SQL_NAME(name): the name itself when it is a qualified SQL name (simple or quoted names
      joined by dots, with an optional @link), else the database's error. */
  public static String qualifiedSqlName(String name) throws SQLException
  {
    if (name == null || !QUALIFIED_NAME.matcher(name).matches())
      throw new SQLException("ORA-44004: invalid qualified SQL name", "42000", 44004);
    return name;
  }

  // ------------------------------------------------------------ SDO <-> JTS

  private static Envelope envelope(JGeometry g)
  {
    double[] m = g.getMBR();
    if (m == null)
      return new Envelope();
    int d = m.length / 2;
    return new Envelope(m[0], m[d], m[1], m[d + 1]);
  }

  /** The JTS form (x, y) of a geometry; arcs, circles and rectangles become straight segments. */
  static Geometry jts(JGeometry g)
  {
    int[] info = g.getElemInfo();
    if (info == null || info.length == 0 || g.getOrdinatesArray() == null)
    {
      double[] p = g.getPoint();
      return p == null ? FACTORY.createGeometryCollection() : FACTORY.createPoint(new Coordinate(p[0], p[1]));
    }
    g = g.densifyArcs(0);
    info = g.getElemInfo();
    double[] o = g.getOrdinatesArray();
    int dim = g.getDimensions();
    List<Geometry> parts = new ArrayList<Geometry>();
    LinearRing shell = null;
    List<LinearRing> holes = new ArrayList<LinearRing>();
    for (int t = 0; t < info.length; t += 3)
    {
      int from = info[t] - 1, to = t + 3 < info.length ? info[t + 3] - 1 : o.length;
      int etype = info[t + 1], interp = info[t + 2];
      Coordinate[] c = new Coordinate[(to - from) / dim];
      for (int i = 0; i < c.length; i++)
        c[i] = new Coordinate(o[from + i * dim], o[from + i * dim + 1]);
      if (etype == 1 && interp > 0)
        for (Coordinate p : c)
          parts.add(FACTORY.createPoint(p));
      else if (etype == 2)
        parts.add(FACTORY.createLineString(c));
      else if (etype % 1000 == 3)
      {
        if (etype / 1000 == 1)
        {
          if (shell != null)
            parts.add(FACTORY.createPolygon(shell, holes.toArray(new LinearRing[0])));
          shell = FACTORY.createLinearRing(c);
          holes.clear();
        }
        else
          holes.add(FACTORY.createLinearRing(c));
      }
    }
    if (shell != null)
      parts.add(FACTORY.createPolygon(shell, holes.toArray(new LinearRing[0])));
    return parts.size() == 1 ? parts.get(0) : FACTORY.buildGeometry(parts);
  }

  /** The SDO form (2D) of a JTS geometry, or null when it is empty. */
  static JGeometry sdo(Geometry g, int srid)
  {
    if (g.isEmpty())
      return null;
    if (g instanceof Point)
      return new JGeometry(2001, srid, g.getCoordinate().x, g.getCoordinate().y, Double.NaN, null, null);
    List<Integer> info = new ArrayList<Integer>();
    List<Double> ords = new ArrayList<Double>();
    int[] types = new int[8];
    for (int i = 0; i < g.getNumGeometries(); i++)
    {
      Geometry p = g.getGeometryN(i);
      if (p.isEmpty())
        continue;
      if (p instanceof Point)
      {
        types[1]++;
        add(info, ords, 1, 1, p.getCoordinates(), false);
      }
      else if (p instanceof LineString)
      {
        types[2]++;
        add(info, ords, 2, 1, p.getCoordinates(), false);
      }
      else
      {
        types[3]++;
        Polygon q = (Polygon) p;
        add(info, ords, 1003, 1, q.getExteriorRing().getCoordinates(), true);
        for (int h = 0; h < q.getNumInteriorRing(); h++)
          add(info, ords, 2003, 1, q.getInteriorRingN(h).getCoordinates(), false);
      }
    }
    int kinds = (types[1] > 0 ? 1 : 0) + (types[2] > 0 ? 1 : 0) + (types[3] > 0 ? 1 : 0);
    int n = types[1] + types[2] + types[3];
    int type = kinds > 1 ? 4 : types[1] > 0 ? (n > 1 ? 5 : 1) : types[2] > 0 ? (n > 1 ? 6 : 2) : (n > 1 ? 7 : 3);
    int[] ei = new int[info.size()];
    for (int i = 0; i < ei.length; i++)
      ei[i] = info.get(i);
    double[] od = new double[ords.size()];
    for (int i = 0; i < od.length; i++)
      od[i] = ords.get(i);
    return new JGeometry(2000 + type, srid, ei, od);
  }

  /** Adds one element; rings go counterclockwise when ccw, else clockwise. */
  private static void add(List<Integer> info, List<Double> ords, int etype, int interp, Coordinate[] c, boolean ccw)
  {
    if (etype % 1000 == 3 && Orientation.isCCW(c) != ccw)
    {
      c = c.clone();
      java.util.Collections.reverse(java.util.Arrays.asList(c));
    }
    info.add(ords.size() + 1);
    info.add(etype);
    info.add(interp);
    for (Coordinate x : c)
    {
      ords.add(x.x);
      ords.add(x.y);
    }
  }
}

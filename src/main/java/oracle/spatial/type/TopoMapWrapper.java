package oracle.spatial.type;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;
import oracle.sql.NUMBER;

/**
 * Calls the database's SDO_TOPO_MAP package (TopoMap objects: in-memory editing caches of a
 * topology). A TopoMap lives in a database session, so all calls go through the one connection
 * opened by getConnection.
 */
public class TopoMapWrapper
{
  private static Connection conn = null;

  /**
   * Opens the session the TopoMap calls use (auto-commit off) and returns it.
   */
  public static Connection getConnection(String url, String user, String password)
    throws SQLException
  {
    conn = DriverManager.getConnection(url, user, password);
    conn.setAutoCommit(false);
    return conn;
  }

  public static void createTopoMap(String topology, String topoMap) throws SQLException
  {
    call("begin SDO_TOPO_MAP.CREATE_TOPO_MAP(?, ?); end;", new Object[] { topology, topoMap });
  }

  public static void loadTopoMap(String topoMap, String allowUpdates) throws SQLException
  {
    call("begin SDO_TOPO_MAP.LOAD_TOPO_MAP(?, ?); end;", new Object[] { topoMap, allowUpdates });
  }

  /**
   * Loads the part of the topology inside the window (xmin, ymin, xmax, ymax).
   */
  public static void loadTopoMap(String topoMap, NUMBER xmin, NUMBER ymin, NUMBER xmax,
                                 NUMBER ymax, String allowUpdates) throws SQLException
  {
    call("begin SDO_TOPO_MAP.LOAD_TOPO_MAP(?, ?, ?, ?, ?, ?); end;",
         new Object[] { topoMap, xmin, ymin, xmax, ymax, allowUpdates });
  }

  public static void commitTopoMap() throws SQLException
  {
    call("begin SDO_TOPO_MAP.COMMIT_TOPO_MAP; end;", new Object[0]);
  }

  public static void rollbackTopoMap() throws SQLException
  {
    call("begin SDO_TOPO_MAP.ROLLBACK_TOPO_MAP; end;", new Object[0]);
  }

  public static void dropTopoMap(String topoMap) throws SQLException
  {
    call("begin SDO_TOPO_MAP.DROP_TOPO_MAP(?); end;", new Object[] { topoMap });
  }

  /**
   * Replaces the geometry of an edge. The first element of each moved-node array receives the
   * nodes and edges the change moved.
   */
  public static void changeEdgeCoords(String topoMap, NUMBER edgeId, SdoGeometry geometry,
                                      SdoNumberArray[] movedIsoNodes,
                                      SdoNumberArray[] movedIsoEdges, String allowIsoMoves)
    throws SQLException
  {
    CallableStatement cs = conn.prepareCall(
      "begin SDO_TOPO_MAP.CHANGE_EDGE_COORDS(?, ?, ?, ?, ?, ?); end;");
    try
    {
      cs.setString(1, topoMap);
      cs.setObject(2, edgeId);
      cs.setObject(3, geometry.toDatum(conn));
      cs.registerOutParameter(4, OracleTypes.ARRAY, SdoNumberArray._SQL_NAME);
      cs.registerOutParameter(5, OracleTypes.ARRAY, SdoNumberArray._SQL_NAME);
      cs.setString(6, allowIsoMoves);
      cs.execute();
      OracleCallableStatement ocs = (OracleCallableStatement)cs;
      movedIsoNodes[0] = (SdoNumberArray)ocs.getORAData(4, SdoNumberArray.getORADataFactory());
      movedIsoEdges[0] = (SdoNumberArray)ocs.getORAData(5, SdoNumberArray.getORADataFactory());
    }
    finally
    {
      cs.close();
    }
  }

  /**
   * Creates a feature of the topology geometry layer (table, column) from a geometry.
   */
  public static SdoTopoGeometry createFeature(String topology, String table, String column,
                                              SdoGeometry geometry) throws SQLException
  {
    return feature(new Object[] { topology, table, column, geometry.toDatum(conn) });
  }

  /**
   * Creates a feature of a parent layer from the child layer features the where clause selects.
   */
  public static SdoTopoGeometry createFeature(String topology, String table, String column,
                                              String whereClause) throws SQLException
  {
    return feature(new Object[] { topology, table, column, whereClause });
  }

  private static SdoTopoGeometry feature(Object[] args) throws SQLException
  {
    CallableStatement cs = conn.prepareCall("begin ? := SDO_TOPO_MAP.CREATE_FEATURE(?, ?, ?, ?); end;");
    try
    {
      cs.registerOutParameter(1, OracleTypes.STRUCT, SdoTopoGeometry._SQL_NAME);
      for (int i = 0; i < args.length; i++)
        cs.setObject(i + 2, args[i]);
      cs.execute();
      return (SdoTopoGeometry)((OracleCallableStatement)cs).getORAData(1,
        SdoTopoGeometry.getORADataFactory());
    }
    finally
    {
      cs.close();
    }
  }

  private static void call(String sql, Object[] args) throws SQLException
  {
    CallableStatement cs = conn.prepareCall(sql);
    try
    {
      for (int i = 0; i < args.length; i++)
        cs.setObject(i + 1, args[i]);
      cs.execute();
    }
    finally
    {
      cs.close();
    }
  }
}

/*
 * Creates, fills, reads and drops Oracle Spatial topologies over JDBC, with SDO_TOPO PL/SQL blocks
 * doing the topology work. createTopology creates the feature tables, creates the topology,
 * inserts the face -1 row, registers every layer and initializes metadata. populateTopoLayer then
 * fills a base layer from a geometry table. populateParentTopoLayer builds parent features from
 * the distinct key values of an already filled child layer, so children must be filled first.
 * loadTopoLayers reads layer metadata back, and dropTopology removes layers, topology and tables.
 * The volatile stopFeatCreation flag, set through stopFeatureCreation, is shared by both populate
 * loops and is cleared by the loop that sees it.
 */
package oracle.mapviewer.builder.util;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;
import oracle.mapviewer.share.util.LogFactory;
import oracle.spatial.type.SdoGeometry;
import oracle.spatial.type.SdoTopoGeometry;
import oracle.spatial.type.TopoMapWrapper;

import org.owasp.esapi.ESAPI;

public class SdoTopoMethods {

  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  /**
   * Volatile so a value written by another thread is seen by a running populate loop at its next
   * row check. The loop that sees true resets it to false, so one request stops one run; if it is
   * set while no loop runs, the next run stops at its first row.
   */
  private static volatile boolean stopFeatCreation = false;

  public SdoTopoMethods() {
  }

  /**
   * Returns true when every step ran and false after any exception, which is logged. Statements
   * that already executed before a later step throws are not undone by this method.
   */
  public static boolean createTopology(Connection conn,
                                       String topoName, double tolerance,
                                       int srid, Vector<TopoGeometryLayer> topoLayers) {

    PreparedStatement pstmt = null;
    CallableStatement callstmt = null;

    // Every later bind value and the _FACE$ table name use this upper-cased form, so a mixed-case
    // name reaches SDO_TOPO as one upper-case identifier.
    String topo = topoName.toUpperCase();

    try {
      log.info("Creating feature tables...");
      for (int i=0; i< topoLayers.size(); i++) {
        TopoGeometryLayer tply = topoLayers.get(i);
        String createTable = getCreateTopoTableCall(tply);
        // In strict mode ESAPI canonicalize throws on multiple or mixed encoding; the catch below
        // turns that into a false result.
        createTable = ESAPI.encoder().canonicalize(createTable, true);
        pstmt = conn.prepareStatement(createTable);
        pstmt.execute();
        pstmt.close();
      }

      // Name, tolerance and SRID are bound as parameters, and the block commits itself.
      String createTopo = "declare\n" +
                          "begin\n" + 
                          "SDO_TOPO.CREATE_TOPOLOGY (?, ?, ?);\n"+
                          "commit;\n" +
                          "end;";
      log.finest("Create topo:\n"+createTopo);  
      log.info("Creating topology...");
      callstmt = conn.prepareCall(createTopo);
      callstmt.setString(1, topo);
      callstmt.setDouble(2, tolerance);
      callstmt.setInt(3, srid);
      callstmt.execute();
      callstmt.close();

      Vector<Object> params = new Vector<Object>();
      // The block text and the params vector grow together: each "?" appended must get exactly one
      // params entry in the same order, since binding below is purely positional. The face table
      // name passes through DBMS_ASSERT.SIMPLE_SQL_NAME before it is concatenated into the dynamic
      // insert of face -1.
      String topoCall = "declare\n" +
                          "begin\n" +
                          "execute immediate 'insert into ' || " +
                          "DBMS_ASSERT.SIMPLE_SQL_NAME(?) || " +
                          "' (face_id,boundary_edge_id,island_edge_id_list,"+
                          "island_node_id_list,mbr_geometry) "+
                          "VALUES " +
                           "(-1, NULL, SDO_LIST_TYPE(), SDO_LIST_TYPE(), NULL)';\n"; 
      // For a topology named "land" this binds "LAND_FACE$".
      params.add(topo + "_FACE$");

      log.info("Adding topo geometry layers and initializing metadata...");
      for (int i=0; i<topoLayers.size(); i++) {
        TopoGeometryLayer tply = topoLayers.get(i);
        int childId = tply.getChildLayerId();
        params.add(topo);
        params.add(tply.getTopoTable().toUpperCase());
        params.add(tply.getTopoColumn().toUpperCase());
        params.add(tply.getTopoType().toUpperCase());
        // A child ID of zero or less selects the four-argument call; a positive ID adds a sixth
        // argument, with null in the fifth. For example a layer with child ID 2 adds five bind
        // values: topology, table, column, type and 2.
        if (childId <= 0)
          topoCall = topoCall + 
              "SDO_TOPO.ADD_TOPO_GEOMETRY_LAYER(?, ?, ?, ?);\n";
        else {
          topoCall = topoCall + 
              "SDO_TOPO.ADD_TOPO_GEOMETRY_LAYER(?, ?, ?, ?, null, ?);\n";
          params.add(Integer.valueOf(childId));
        }
      }

      // Metadata is initialized only after all layers are registered. Bind count is 1 + 4 per base
      // layer + 5 per parent layer + 1, e.g. 11 for one base and one parent layer.
      topoCall = topoCall + 
                    "SDO_TOPO.INITIALIZE_METADATA (?);\n";   
      params.add(topo);

      topoCall = topoCall + 
            "commit;\n"+
             "end;\n";
      log.finest("Initialize topology:\n"+topoCall);  

      callstmt = conn.prepareCall(topoCall);
      // Values are Strings except child layer IDs, which are Integers; setObject binds each with
      // its own type.
      for (int i=0; i<params.size(); i++) {
        callstmt.setObject(i+1, params.get(i));
      }
      // This second CallableStatement is closed by the finally block, which also closes pstmt even
      // though the loop already closed it; closing a closed JDBC statement has no effect.
      callstmt.execute();
      log.info("Done.");      
      return true;
    } catch (Exception ex) {
      log.severe("SdoTopoMethods:createTopology: "+ex.getMessage());
      return false;
    } finally {
      if (pstmt != null) {
        try { 
          pstmt.close();
        } catch (Exception ex) {}
      }
      if (callstmt != null) {
        try { 
          callstmt.close();
        } catch (Exception ex) {}
      }
    }
  }

  /**
   * Builds a CREATE TABLE statement of "name type" pairs, with the type taken from
   * getTopoTableColumnType. Returns null for a null layer or one with no columns. Example: columns
   * ID NUMBER and NAME VARCHAR2(30) with key "ID" give "create table T(ID NUMBER,\nNAME
   * VARCHAR2(30),\n primary key(ID))".
   */
  private static 
  String getCreateTopoTableCall(TopoGeometryLayer topoLayer) {

    if (topoLayer == null)
      return null;

    String[] columns = topoLayer.getTopoTableColumns();
    if (columns == null || columns.length == 0) 
      return null;

    String cols = "";
    for (int i=0; i<columns.length; i++) {
      if (i > 0)
        cols = cols + ",\n";
      cols = cols +  columns[i] +" "+
             topoLayer.getTopoTableColumnType(columns[i]);
    }
    String primaryKey = topoLayer.getPrimaryKeyColumns();
    // The key text is inserted verbatim, and the clause is omitted when it is null.
    if (primaryKey != null)
      cols = cols + ",\n primary key("+primaryKey+")";
    String sql = "create table "+topoLayer.getTopoTable()+
                  "("+cols+")";
    return sql;
  }

  /**
   * Fills a base layer, one whose child ID is zero or less: each geometry row of geomTable becomes
   * one topo feature row in the layer table. Synchronized on the class, so only one such fill runs
   * at a time; populateParentTopoLayer is not synchronized. Returns false on bad arguments or any
   * exception.
   */
  public static synchronized 
  boolean populateTopoLayer(Connection conn,
                            String topology,
                            String geomTable, 
                            String geomColumn,
                            TopoGeometryLayer tply,
                            Hashtable<String,String> geomTopoAttrsMap,
                            AbstractThread thread) {

    if (tply == null) {
      log.warning("Topo geometry layer must be defined.");
      return false;
    }
    if (tply.getChildLayerId() > 0) {
      log.warning("Topo geometry layer child ID must be 0.");
      return false;
    }

    if (geomTopoAttrsMap == null || geomTopoAttrsMap.size() == 0) {
      log.warning("Mapping between attrbiutes of geometry "+
                  "table and topology table must be defined.");
      return false;
    }
    // Keys are geometry-table columns and values are topology-table columns. The same array drives
    // both the insert column list and the select list, so positions match even though Hashtable
    // enumeration order is unspecified.
    String[] geomAttrs = new String[geomTopoAttrsMap.size()];
    int count = 0;
    Enumeration e = geomTopoAttrsMap.keys();
    while (e.hasMoreElements()) {
      geomAttrs[count++] = (String)e.nextElement();
    }

    PreparedStatement pstmt = null;
    PreparedStatement istmt = null;
    ResultSet rs = null;

    String topo = topology.toUpperCase();
    String attrvalues = "";
    try {
      //set up insert statement
      String insertStmt = "insert into "+tply.getTopoTable()+" (";

      for (int i=0; i<geomAttrs.length; i++) {
        if (i == 0) 
          insertStmt = insertStmt+geomTopoAttrsMap.get(geomAttrs[i]);
        else 
          insertStmt = insertStmt+","+geomTopoAttrsMap.get(geomAttrs[i]);
      }
      insertStmt = insertStmt + "," + tply.getTopoColumn()+") values (";
      // One marker per mapped attribute plus one for the topo column, e.g. two attributes give
      // "(?,?,?)".
      for (int i=0; i<geomAttrs.length+1; i++) {
        if (i == 0)
          insertStmt = insertStmt + "?";
        else
          insertStmt = insertStmt + ",?";
      }
      insertStmt = insertStmt+")";
      insertStmt = ESAPI.encoder().canonicalize(insertStmt, true);
      // With Oracle update batching set to 30, executeUpdate queues rows and sends them in groups
      // of 30, and the rest go out through sendBatch after the loop.
      istmt = conn.prepareStatement(insertStmt);
      ((OraclePreparedStatement)istmt).setExecuteBatch(30);

      //set-up source table query

      String geomQuery = "select ";
      for (int i=0; i<geomAttrs.length; i++) {
        if (i == 0) 
          geomQuery = geomQuery + geomAttrs[i];
        else 
          geomQuery = geomQuery +"," + geomAttrs[i];
      }
      // The geometry column comes last and is read by name, not by position.
      geomQuery = geomQuery + "," + geomColumn+" from "+ geomTable;
      geomQuery = ESAPI.encoder().canonicalize(geomQuery, true);
      pstmt = conn.prepareStatement(geomQuery);
      rs = pstmt.executeQuery();

      // count is reused here as the 1-based row counter for progress and skip messages.
      count = 0;
      log.info("Starting topo layer creation...");
      while (rs.next()) {
        // Break still reaches sendBatch, so rows queued before the stop are written and the method
        // returns true.
        if (stopFeatCreation) {
          stopFeatCreation = false;
          log.warning("Feature creation aborted.");
          break;
        }

        // Holds the current row's values so the catch block can log the row being processed when
        // an exception occurred.
        attrvalues = "";
        for (int i=0; i<geomAttrs.length; i++) {
          // Values are read and bound as strings whatever their column type, relying on database
          // conversion.
          String value = rs.getString(geomAttrs[i]);
          istmt.setString(i+1, value);
          attrvalues = attrvalues + " : "+value;
        }

        // getORAData with the SdoGeometry factory decodes the SDO_GEOMETRY column into a Java
        // object.
        SdoGeometry sdogeom = 
            (SdoGeometry)((OracleResultSet)rs).
                        getORAData(geomColumn, SdoGeometry.getORADataFactory());
  
        SdoTopoGeometry topoFeat = 
          TopoMapWrapper.createFeature(topo, tply.getTopoTable(),
                                       tply.getTopoColumn(), sdogeom);
        // A null feature skips the insert, and the row still counts, so the logged record number
        // is its 1-based position in the query.
        if (topoFeat != null) {
          istmt.setObject(geomAttrs.length+1, topoFeat);
          istmt.executeUpdate(); 
        } else {
          log.warning("No topo feature generated. Record "+
                      (count+1)+ " is ignored.");
        }

        count++;
        // Progress every 10 rows goes to the thread's task message, or to a finest log line when
        // no thread is given.
        if (count % 10 == 0) {
          if (thread != null)
            thread.setTaskMessage("Feature Table "+tply.getTopoTable()+
                                  ": record # "+ count);
          else 
            log.finest("Feature Table "+tply.getTopoTable()+
                       ": record # "+ count);
        }
      }
      ((OraclePreparedStatement)istmt).sendBatch();
      return true;
    } catch (Exception ex) {
      // Empty when the failure happened before the first row was read.
      log.warning(attrvalues);
      log.severe("Exception in populateTopoLayer:\n"+ex.getMessage());
      return false;
    } finally {
      if (rs != null) {
        try {
          rs.close();
        } catch (Exception ex) {}
      }
      if (pstmt != null) {
        try { 
          pstmt.close();
        } catch (Exception ex) {}
      }
      if (istmt != null) {
        try {
          istmt.close();
        } catch (Exception ex) {}
      }
    }
  }

  /**
   * Creates one parent feature per distinct combination of child key values, built from a where
   * clause over the child layer rows that share those values. Map keys are child-table columns and
   * values are parent-table columns. Returns false on missing arguments, an empty map, a stop
   * request or any exception.
   */
  public static 
  boolean populateParentTopoLayer(Connection conn,
                                  String topoName,
                                  TopoGeometryLayer parentLayer,
                                  TopoGeometryLayer childLayer,
                                  Hashtable<String,String> childToParentKeysMap,
                                  AbstractThread thread) {

    if (conn == null || topoName == null ||
        parentLayer == null || childLayer == null) 
      return false;

    if (childToParentKeysMap == null || 
        childToParentKeysMap.size() == 0) {
      log.warning("Child key mapping to parent attributes must be defined.");
      return false;
    }
    
    //child key (String separated by comma) 
    String childKey = null;
    // childKey joins the map keys in the same order as childKeysMap, e.g. STATE and COUNTY give
    // "STATE,COUNTY" for the distinct query.
    int count = 0;
    String[] childKeysMap = 
        new String[childToParentKeysMap.size()];
    Enumeration e = childToParentKeysMap.keys();
    while (e.hasMoreElements()) {
      childKeysMap[count] = (String)e.nextElement();
      if (count == 0) 
        childKey = childKeysMap[count];
      else 
        childKey = childKey + "," + childKeysMap[count];
     
      count++;
    }

    PreparedStatement pstmt = null;
    PreparedStatement istmt = null;
    ResultSet rs = null;

    String topo = topoName.toUpperCase();
    try {
      //set up insert statement
      String insertStmt = "insert into "+parentLayer.getTopoTable()+" (";

      if (childKeysMap == null || childKeysMap.length <= 0) {
        insertStmt = insertStmt + parentLayer.getTopoColumn()+") values (?)";
      } else {
        for (int i=0; i<childKeysMap.length; i++) {
          if (i == 0) 
            insertStmt = insertStmt+childToParentKeysMap.get(childKeysMap[i]);
          else 
            insertStmt = insertStmt+","+childToParentKeysMap.get(childKeysMap[i]);
        }
        // Markers equal the key count plus one for the parent topo column.
        insertStmt = insertStmt + "," + parentLayer.getTopoColumn()+") values (";
        for (int i=0; i<childKeysMap.length; i++) {
          if (i == 0)
            insertStmt = insertStmt +"?";
          else 
            insertStmt = insertStmt +",?";
        }
        insertStmt = insertStmt + ",?)";
      }
      insertStmt = ESAPI.encoder().canonicalize(insertStmt, true);
      istmt = conn.prepareStatement(insertStmt);
      ((OraclePreparedStatement)istmt).setExecuteBatch(30);

      //set-up source table query
      String query = " select distinct "+
                     childKey + " from "+
                     childLayer.getTopoTable();
      // select distinct yields one row, and so one parent feature, per key combination.
      log.info("Key query:\n"+query);
      pstmt = conn.prepareStatement(query);
      rs = pstmt.executeQuery();

      count = 0;
      log.info("Starting topo layer creation ["+
                parentLayer.getTopoTable()+"]...");
 
      while (rs.next()) {
        // Unlike populateTopoLayer, this returns false at once without calling sendBatch.
        if (stopFeatCreation) {
          stopFeatCreation = false;
          log.warning("Feature creation aborted.");
          return false;
        }

        // Values are bound for the insert and also written into a literal condition for
        // createFeature. Quotes are doubled and nulls become "is null", since "= null" matches
        // nothing; e.g. STATE O'Hara and a null COUNTY give "STATE = 'O''Hara' and COUNTY is
        // null".
        String whereClause= "";
        for (int i=0; i<childKeysMap.length; i++) {
          String value = rs.getString(childKeysMap[i]);
          istmt.setString(i+1, value);
          // single quotes are doubled for the SQL string literal
          String literal = (value == null) ? null : value.replace("'", "''");
          String cond = (literal == null) ? childKeysMap[i]+" is null" :
                        childKeysMap[i]+" = '"+literal+"'";
          if (i == 0)
            whereClause = whereClause+cond;
          else
            whereClause = whereClause + " and " + cond;
        }

        SdoTopoGeometry topoFeat = 
          TopoMapWrapper.createFeature(topo, 
                                       parentLayer.getTopoTable(),
                                       parentLayer.getTopoColumn(),
                                       whereClause);
        // A null feature skips the insert but still advances the counter.
        if (topoFeat != null) {
          istmt.setObject(childKeysMap.length+1, topoFeat);
          istmt.executeUpdate(); 
        } else {
          log.warning("No topo feature generated. Record "+
                      (count+1)+ " is ignored.");
        }

        count++;
        if (count % 10 == 0) {
          if (thread != null)
            thread.setTaskMessage("Feature Table "+
                                  parentLayer.getTopoTable()+
                                  ": record # "+ count);
          else 
            log.finest("Feature Table "+
                       parentLayer.getTopoTable()+
                       ": record # "+ count);
        }
      }
      ((OraclePreparedStatement)istmt).sendBatch();
      return true;
    } catch (Exception ex) {
      log.severe("Exception in populateParentTopoLayer:\n"+
                  ex.getMessage());
      return false;
    } finally {
      if (rs != null) {
        try {
          rs.close();
        } catch (Exception ex) {}
      }
      if (pstmt != null) {
        try { 
          pstmt.close();
        } catch (Exception ex) {}
      }
      if (istmt != null) {
        try {
          istmt.close();
        } catch (Exception ex) {}
      }
    }
  }

  /**
   * Returns one TopoGeometryLayer per metadata row, or null for null arguments, a failed query or
   * a topology with no layers.
   */
  public static 
  Vector<TopoGeometryLayer> loadTopoLayers(Connection conn,
                                           String topology) {
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    if (conn == null || topology == null) 
      return null;

    Vector<TopoGeometryLayer> topoLayers = 
                      new Vector<TopoGeometryLayer>();
    try {
      String connUser = conn.getMetaData().getUserName();
      String topoOwner = connUser;
      String topo = topology;

      // Only the first dot splits owner from name, e.g. "GIS.LAND" queries owner GIS and topology
      // LAND; without a dot the connected user is the owner.
      int index = topology.indexOf(".");
      if (index > -1) {
        topoOwner = topology.substring(0, index);
        topo = topology.substring(index+1, topology.length());
      }

      String query = "select table_owner, table_name, column_name, srid, "+
                     "tg_layer_id, tg_layer_type, tg_layer_level, "+
                     "child_layer_id "+
                     "from all_sdo_topo_metadata "+
                     "where  owner = ? and topology = ?";
      pstmt = conn.prepareStatement(query);
      pstmt.setString(1, topoOwner.toUpperCase());
      pstmt.setString(2, topo.toUpperCase());
      rs = pstmt.executeQuery();

      while (rs.next()) {
        String tbOwner = rs.getString("table_owner");
        String tbName = rs.getString("table_name");
        String columnName =  rs.getString("column_name");
        int srid =  rs.getInt("srid");
        int tgLayerId = rs.getInt("tg_layer_id");
        String tgLayerType = rs.getString("tg_layer_type");
        int tgLayerLevel = rs.getInt("tg_layer_level");
        // getInt returns 0 for SQL NULL, so layers without a child get 0, which createTopology
        // treats as a base layer.
        int childLayerId = rs.getInt("child_layer_id");
        
      
        TopoGeometryLayer tp = 
          new TopoGeometryLayer(tbName, columnName, 
                tgLayerType);
        tp.setSrid(srid);
        tp.setTableSchema(tbOwner);
        tp.setLayerId(tgLayerId);
        tp.setLayerLevel(tgLayerLevel);
        tp.setChildLayerId(childLayerId);
        topoLayers.add(tp);
      }
    } catch (Exception ex) {
      log.severe("Exception in loadTopoLayers:\n"+ex.getMessage());
      return null;
    } finally {
      if (rs != null) {
        try {
          rs.close();
        } catch (Exception ex) {}
      }
      if (pstmt != null) {
        try { 
          pstmt.close();
        } catch (Exception ex) {}
      }
    }

    if (topoLayers.size() == 0)
      return null;

    return topoLayers;
  }

  /**
   * Deletes every topo geometry layer, then the topology, in one PL/SQL block, and then drops each
   * layer's table. Returns false for null arguments or after any exception.
   */
  public static 
  boolean dropTopology(Connection conn,
                       String topology) {

    PreparedStatement pstmt = null;
    ResultSet rs = null;
    CallableStatement callstmt = null;

    if (conn == null || topology == null) 
      return false;

    try {
      String connUser = conn.getMetaData().getUserName();
      String topoOwner = connUser;
      String topo = topology;

      int index = topology.indexOf(".");
      if (index > -1) {
        topoOwner = topology.substring(0, index);
        topo = topology.substring(index+1, topology.length());
      }

      // Descending level order deletes parent layers before the child layers they reference.
      String query = "select table_name, column_name " +
                    " from all_sdo_topo_metadata " +
                    "where  owner = ? and topology = ? "+
                    "order by tg_layer_level desc";
      pstmt = conn.prepareStatement(query);
      pstmt.setString(1, topoOwner.toUpperCase());
      pstmt.setString(2, topo.toUpperCase());
      rs = pstmt.executeQuery();
     
      String dropTopo = "declare\n" +
                         "begin\n";

      Vector<String> tables = new Vector<String>();
      Vector<String> params = new Vector<String>();
      while (rs.next()) {
        String table = rs.getString(1);
        String column =  rs.getString(2);
        dropTopo = dropTopo +
                    "SDO_TOPO.DELETE_TOPO_GEOMETRY_LAYER (?, ?, ?);\n";
        params.add(topo.toUpperCase());
        params.add(table.toUpperCase());
        params.add(column.toUpperCase());
        // Table names are kept as returned, without owner, so the later drop statements resolve
        // them in the connected user's schema.
        tables.add(table);
      }

      dropTopo = dropTopo + 
                 "SDO_TOPO.DROP_TOPOLOGY (?);\n";
      params.add(topo.toUpperCase());

      dropTopo = dropTopo +
                 "commit;\n"+
                 "end;\n";
      log.finest("Drop topology:\n"+dropTopo);  
      log.info("Dropping topology...");
      callstmt = conn.prepareCall(dropTopo);
      for (int i=0; i<params.size(); i++) {
        callstmt.setString(i+1, params.get(i));
      }
      callstmt.execute();
      callstmt.close();
      // Closed here because pstmt is reused for the drop statements; the result set is closed by
      // the finally block.
      pstmt.close();
      log.info("Done");
      log.info("Dropping feature tables...");
      // Tables are dropped only after the PL/SQL block ran without an exception.
      for (int i=0; i< tables.size(); i++) {
        String dropTable = "drop table "+
                           tables.get(i);
        dropTable =  ESAPI.encoder().canonicalize(dropTable, true);
        pstmt = conn.prepareStatement(dropTable);
        pstmt.execute();
        pstmt.close();
      }
      log.info("Done");
      return true;
    } catch (Exception ex) {
      log.severe("Exception in dropTopology:\n"+ex.getMessage());
      return false;
    } finally {
      if (rs != null) {
        try {
          rs.close();
        } catch (Exception ex) {}
      }
      if (pstmt != null) {
        try { 
          pstmt.close();
       } catch (Exception ex) {}
      }
      if (callstmt != null) {
        try { 
          callstmt.close();
        } catch (Exception ex) {}
      }
    }
  }

  /**
   * Passing true stops whichever populate loop is running at its next row; passing false clears a
   * pending request.
   */
  public static void stopFeatureCreation(boolean status) {
    stopFeatCreation = status;
  }
}

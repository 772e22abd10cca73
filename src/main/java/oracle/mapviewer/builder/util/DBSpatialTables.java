/*
 * Collects the names of spatial tables (geometry, GeoRaster, topology and annotation) visible
 * through a named MapViewer data source and keeps them in four per-category lists. load() clears
 * everything, runs one metadata query per category over a single JDBC connection and records, per
 * owner, whether that owner's tables are already in the lists. The loadUser* methods later fetch
 * one other owner's tables on demand and append them. The add*, contains* and get* methods only
 * work on the in-memory lists and maps, so they reflect whatever the last load or loadUser* calls
 * left there.
 */
package oracle.mapviewer.builder.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.NativeOracleDataSource;

public class DBSpatialTables 
{
  /**
   * Public labels for the four table categories; they are static but not final.
   */
  public static String ANNOTATION_TABLE       = "ANNOTATION";
  public static String GEOMETRY_TABLE         = "GEOMETRY";
  public static String GEORASTER_TABLE        = "GEORASTER";
  public static String TOPOLOGY_TABLE         = "TOPOLOGY";

  /**
   * Name of the data source looked up in DSManager; load() sets it, and every loadUser* method
   * returns null while it is null.
   */
  String  dataSource    = null;

  /**
   * Per-category table names: tables owned by the connection's user are stored bare, tables of any
   * other owner as "OWNER.TABLE".
   */
  ArrayList annotableNames  = new ArrayList();
  ArrayList geomtableNames  = new ArrayList();
  ArrayList geortableNames  = new ArrayList();
  ArrayList topotableNames  = new ArrayList();

  /**
   * Keyed by upper-case owner name: TRUE means that owner's tables of the category are already in
   * the matching list, FALSE means the owner is known to have such tables that have not been
   * fetched yet.
   */
  Hashtable annoUserLoaded  = new Hashtable();
  Hashtable geomUserLoaded  = new Hashtable();
  Hashtable georUserLoaded  = new Hashtable();
  Hashtable topoUserLoaded  = new Hashtable();


  public DBSpatialTables()
  {
  }

  /**
   * Empties all eight collections but keeps dataSource, so the loadUser* methods still work after
   * a clear.
   */
  public void  clear()
  {
    annotableNames.clear();
    geomtableNames.clear();
    geortableNames.clear();
    topotableNames.clear();

    annoUserLoaded.clear();
    geomUserLoaded.clear();
    georUserLoaded.clear();
    topoUserLoaded.clear();
  }

  public String  getDataSource()
  {
    return dataSource;
  }

  /**
   * Only stores the name; the lists still hold the previous source's tables until load() or
   * clear() runs.
   */
  public void  setDataSource(String dsrc)
  {
    dataSource = dsrc;
  }

  /**
   * The name is upper-cased before lookup, so "scott" finds an entry stored as "SCOTT"; a missing
   * entry and a FALSE entry both give false.
   */
  public boolean isAnnotationUserLoaded(String user)
  {
    if (user == null)
      return false;
    Boolean b = (Boolean)annoUserLoaded.get(user.toUpperCase());
    if (b == null)
      return false;
    return b.booleanValue();
  }

  public boolean isGeometryUserLoaded(String user)
  {
    if (user == null)
      return false;
    Boolean b = (Boolean)geomUserLoaded.get(user.toUpperCase());
    if (b == null)
      return false;
    return b.booleanValue();
  }

  public boolean isGeoRasterUserLoaded(String user)
  {
    if (user == null)
      return false;
    Boolean b = (Boolean)georUserLoaded.get(user.toUpperCase());
    if (b == null)
      return false;
    return b.booleanValue();
  }

  public boolean isTopologyUserLoaded(String user)
  {
    if (user == null)
      return false;
    Boolean b = (Boolean)topoUserLoaded.get(user.toUpperCase());
    if (b == null)
      return false;
    return b.booleanValue();
  }

  /**
   * Returns every known owner, loaded (TRUE) or pending (FALSE), sorted by String order; gives
   * null rather than an empty array when there are none.
   */
  public String[] getAnnotationUsers()
  {
    if (annoUserLoaded.size() == 0)
      return null;
    ArrayList users = new ArrayList();
    Enumeration e = annoUserLoaded.keys();
    while (e.hasMoreElements())
    {
      String user = (String)e.nextElement();
      users.add(user);
    }
    if (users.size() == 0)
      return null;
    Collections.sort(users);
    return (String[])users.toArray(new String[users.size()]);
  }

  public String[] getGeometryUsers()
  {
    if (geomUserLoaded.size() == 0)
      return null;
    ArrayList users = new ArrayList();
    Enumeration e = geomUserLoaded.keys();
    while (e.hasMoreElements())
    {
      String user = (String)e.nextElement();
      users.add(user);
    }
    if (users.size() == 0)
      return null;
    Collections.sort(users);
    return (String[])users.toArray(new String[users.size()]);
  }

  public String[] getGeoRasterUsers()
  {
    if (georUserLoaded.size() == 0)
      return null;
    ArrayList users = new ArrayList();
    Enumeration e = georUserLoaded.keys();
    while (e.hasMoreElements())
    {
      String user = (String)e.nextElement();
      users.add(user);
    }
    if (users.size() == 0)
      return null;
    Collections.sort(users);
    return (String[])users.toArray(new String[users.size()]);
  }

  public String[] getTopologyUsers()
  {
    if (topoUserLoaded.size() == 0)
      return null;
    ArrayList users = new ArrayList();
    Enumeration e = topoUserLoaded.keys();
    while (e.hasMoreElements())
    {
      String user = (String)e.nextElement();
      users.add(user);
    }
    if (users.size() == 0)
      return null;
    Collections.sort(users);
    return (String[])users.toArray(new String[users.size()]);
  }

  /**
   * Rebuilds all four lists from scratch and returns true, or false on a null name or any failure.
   * The name is stored before the database is touched, so it stays set even when loading fails.
   * With allUsers true every owner's tables go straight into the lists; with false only the
   * connection user's tables are listed and other owners are only recorded as pending.
   */
  public boolean  load(String datasrc, boolean allUsers)
  {
    clear();
    if (datasrc == null) return false;
    dataSource = datasrc;    

    Connection   conn  = null;
    PreparedStatement st = null;
    ResultSet rs   = null;


    ArrayList userTables = new ArrayList();
    try {
      // A name unknown to DSManager or a source that is not a NativeOracleDataSource raises an
      // exception here, which the catch turns into false.
      AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
      String user = ((NativeOracleDataSource)adb).getUser();
      conn = adb.getConnection();

      String dbVersion = oracle.sdovis.util.Util.getDBVersion(conn);
      boolean is10gOrAfter = oracle.sdovis.util.Util.is10gOrAfter(conn);
      String query = null;

      // geometry tables
      {
        if (allUsers == true)
        {
          // On 10g and later the minus drops every table/column/owner triple that is also
          // registered in all_sdo_topo_metadata, so topology feature columns appear only in the
          // topology list; minus also removes duplicate rows.
          if (is10gOrAfter)
            query = "select distinct table_name, owner from (select table_name, column_name, owner from all_sdo_geom_metadata " +
                    " minus " +
                    " select table_name, column_name, table_owner from all_sdo_topo_metadata) order by table_name";
          else
            query = "select distinct table_name, owner from all_sdo_geom_metadata order by table_name";
          st = conn.prepareStatement(query);
          rs = st.executeQuery();
        } 
        else
        {
          if (is10gOrAfter)
          {
            // Rows of the connection user carry real table names; rows of other owners get the
            // placeholder table name 'DUMMY.VALUE', and distinct collapses them to one row per
            // owner, because only the owner is used from them.
            query = "select distinct table_name, owner from (" +
                    "(select table_name, column_name, owner from all_sdo_geom_metadata where owner = :1" +
                    " minus " +
                    " select table_name, column_name, table_owner from all_sdo_topo_metadata where table_owner = :2)" +
                    " union all " +
                    "(select 'DUMMY.VALUE' table_name, column_name, owner from " +
                    " (select table_name, column_name, owner from all_sdo_geom_metadata where owner <> :3" +
                    " minus " +
                    " select table_name, column_name, table_owner from all_sdo_topo_metadata where table_owner <> :4))) order by table_name";
            st = conn.prepareStatement(query);
            // All four binds are the connection user's name upper-cased, splitting the rows into
            // "owned by me" and "owned by anyone else".
            st.setString(1, user.toUpperCase());
            st.setString(2, user.toUpperCase());
            st.setString(3, user.toUpperCase());
            st.setString(4, user.toUpperCase());
          }
          else
          {
            query = "select distinct table_name, owner from all_sdo_geom_metadata " +
                    " where owner = :1 " +
                    " union all " +
                    "select distinct 'DUMMY.VALUE', owner from all_sdo_geom_metadata " +
                    " where owner <> :2 " +
                    " order by table_name";
            st = conn.prepareStatement(query);
            st.setString(1, user.toUpperCase());
            st.setString(2, user.toUpperCase());
          }
          rs = st.executeQuery();
        }

        while (rs.next())
        {
          String tbName = rs.getString(1);
          String owner = rs.getString(2);
          // The owner is compared ignoring case. Example with connection user scott: row (ROADS,
          // SCOTT) adds "ROADS"; row (PARCELS, MDSYS) adds "MDSYS.PARCELS" when allUsers is true,
          // otherwise marks MDSYS as pending.
          if (user.equalsIgnoreCase(owner))
          {
            geomtableNames.add(tbName);  
          }
          else if (allUsers)
          {
            userTables.add(owner + "." + tbName);
          }
          else
          {
            // Repeated rows for the same owner just overwrite the same FALSE entry.
            geomUserLoaded.put(owner.toUpperCase(), new Boolean(false));
          }
        }
        // Own tables are sorted first and the sorted qualified names appended after them, e.g. own
        // ROADS and CITIES plus MDSYS.PARCELS give [CITIES, ROADS, MDSYS.PARCELS].
        if (geomtableNames.size() > 0)
          Collections.sort(geomtableNames);
        if (userTables.size() > 0)
        {
          Collections.sort(userTables);
          for (int i = 0; i < userTables.size(); i++)
            geomtableNames.add(userTables.get(i));
        }
        // The connection user is marked loaded even when the query returned none of its tables.
        geomUserLoaded.put(user.toUpperCase(), new Boolean(true));

        // Closed here because st and rs are reassigned by the next query; the finally block only
        // sees the last pair.
        rs.close();
        st.close();
      }

      // On older databases the GeoRaster and topology lists and maps stay empty.
      if (is10gOrAfter)
      {
        // geor tables
        userTables.clear();
        if (allUsers == true)
        {
          query = "select distinct table_name, owner from all_sdo_geor_sysdata order by table_name";
          st = conn.prepareStatement(query);
        }
        else
        {
          // Same own-rows-plus-placeholder pattern as the geometry query, here over GeoRaster
          // system data.
          query = "select distinct table_name, owner from all_sdo_geor_sysdata " +
                  " where owner = :1 " +
                  " union all " +
                  "select distinct 'DUMMY.VALUE', owner from all_sdo_geor_sysdata " +
                  " where owner <> :2" +
                  " order by table_name";
          st = conn.prepareStatement(query);
          st.setString(1, user.toUpperCase());
          st.setString(2, user.toUpperCase());
        }
        rs = st.executeQuery();
        while (rs.next())
        {
          String tbName = rs.getString(1);
          String owner = rs.getString(2);

          if (user.equalsIgnoreCase(owner))
          {
            geortableNames.add(tbName);  
          }
          else if (allUsers)
          {
            userTables.add(owner + "." + tbName);
          }
          else
          {
            georUserLoaded.put(owner.toUpperCase(), new Boolean(false));
          }
        }
        if (geortableNames.size() > 0)
          Collections.sort(geortableNames);
        if (userTables.size() > 0)
        {
          Collections.sort(userTables);
          for (int i = 0; i < userTables.size(); i++)
            geortableNames.add(userTables.get(i));
        }
        georUserLoaded.put(user.toUpperCase(), new Boolean(true));

        rs.close();
        st.close();

        // topology tables:
        {
          userTables.clear();
          if (allUsers == true)
          {
            // Topology metadata names its owner column table_owner rather than owner.
            query = "select distinct table_name, table_owner from all_sdo_topo_metadata order by table_name";
            st = conn.prepareStatement(query);
          }
          else
          {
            // Other owners' placeholder rows are only produced when the topology table also
            // appears in all_tables, so owners whose registered tables are not visible there are
            // not marked pending.
            query = "select table_name, table_owner from " +
                    "(select distinct table_name, table_owner from all_sdo_topo_metadata " +
                    " where table_owner = :1 " +
                    " union all " +
                    "select distinct 'DUMMY.VALUE', a.table_owner from all_sdo_topo_metadata a, all_tables b " +
                    " where a.table_owner <> :2 " +
                    " and a.table_owner = b.owner and a.table_name = b.table_name) " +
                    " order by table_name";
            st = conn.prepareStatement(query);
            st.setString(1, user.toUpperCase());
            st.setString(2, user.toUpperCase());
          }  
          rs = st.executeQuery();

          while (rs.next())
          {
            String topoTable = rs.getString(1);
            String tb_schema = rs.getString(2);
            // Rows with a null table name are skipped.
            if (topoTable != null)
            {
              if (user.equalsIgnoreCase(tb_schema))
              {
                topotableNames.add(topoTable);
              }
              else
              {
                if (allUsers)
                  userTables.add(tb_schema + "." + topoTable);
                else
                  topoUserLoaded.put(tb_schema.toUpperCase(), new Boolean(false));
              }
            }
          }
          if (topotableNames.size() > 0)
            Collections.sort(topotableNames);
          if (userTables.size() > 0)
          {
            Collections.sort(userTables);
            for (int i = 0; i < userTables.size(); i++)
              topotableNames.add(userTables.get(i));
          }
          topoUserLoaded.put(user.toUpperCase(), new Boolean(true));
          rs.close();
          st.close();
        }
      }

      // annotation tables:
      if (oracle.sdovis.util.Util.is11gOrAfter(conn) ||
          dbVersion.indexOf("10.2.0.3") > 0 || dbVersion.indexOf("10.2.0.4") > 0)
      {
        userTables.clear();
        if (allUsers == true)
        {
          query = "select distinct table_name, owner from all_annotation_text_metadata order by table_name";
          st = conn.prepareStatement(query);
        }
        else
        {
          query = "select distinct table_name, owner from all_annotation_text_metadata " +
                  " where owner = :1 " +
                  " union all " +
                  "select distinct 'DUMMY.VALUE', owner from all_annotation_text_metadata " +
                  " where owner <> :2 " +
                  "order by table_name";
          st = conn.prepareStatement(query);
          st.setString(1, user.toUpperCase());
          st.setString(2, user.toUpperCase());
        }
        rs = st.executeQuery();
        while (rs.next())
        {
          String tbName = rs.getString(1);
          String owner = rs.getString(2);
          if (user.equalsIgnoreCase(owner))
          {
            annotableNames.add(tbName);  
          }
          else if (allUsers)
          {
            userTables.add(owner + "." + tbName);
          }
          else
          {
            annoUserLoaded.put(owner.toUpperCase(), new Boolean(false));
          }
        }
        if (annotableNames.size() > 0)
          Collections.sort(annotableNames);
        if (userTables.size() > 0)
        {
          Collections.sort(userTables);
          for (int i = 0; i < userTables.size(); i++)
            annotableNames.add(userTables.get(i));
        }              
        annoUserLoaded.put(user.toUpperCase(), new Boolean(true));
      }
    }
    catch (Exception e)
    {
      // Any failure returns false; collections filled before the failure keep their partial
      // content.
      return false;
    }
    finally
    {
      // Closes whatever is still open; closing an already closed JDBC ResultSet or Statement has
      // no effect.
      if (rs != null)              try {  rs.close();   } catch (Exception re) {}
      if (st != null)              try {  st.close();   } catch (Exception re) {}
      if (conn != null)            try {  conn.close(); } catch (Exception re) {}
    }

    return true;
  }

  /**
   * Fetches one owner's annotation tables and appends them to the list, returning the bare table
   * names sorted, or null. Null comes back when the owner is already loaded, on failure, or when
   * no tables are found, so callers cannot tell these cases apart.
   */
  public String[] loadUserAnnotationTables(String username)
  {
    if (dataSource == null || username == null)
      return null;
    // Already marked loaded means the tables are in the list; returning early avoids appending
    // duplicates.
    if (isAnnotationUserLoaded(username))
      return null;

    Connection   conn  = null;
    PreparedStatement st = null;
    ResultSet rs   = null;
    ArrayList userTables = new ArrayList();
    ArrayList tables = new ArrayList();
    try {
      AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
      String user = ((NativeOracleDataSource)adb).getUser();
      conn = adb.getConnection();

      String dbVersion = oracle.sdovis.util.Util.getDBVersion(conn);
      boolean is11gOrAfter = oracle.sdovis.util.Util.is11gOrAfter(conn);
      String query = null;

      // On versions outside this check no query runs, yet the owner is still marked loaded and
      // null is returned.
      if (is11gOrAfter || dbVersion.indexOf("10.2.0.3") > 0 
                       || dbVersion.indexOf("10.2.0.4") > 0)
      {
        query = "select distinct table_name, owner from all_annotation_text_metadata " +
                    " where owner = :1 " +
                    " order by table_name";
        st = conn.prepareStatement(query);
        st.setString(1, username.toUpperCase());

        rs = st.executeQuery();
        while (rs.next())
        {
          String tb_Name = rs.getString(1);
          String tb_schema = rs.getString(2);
          if (tb_Name != null)
          {
            // The list entry is bare only when the requested owner is the connection user;
            // otherwise it is qualified. Example: connection user SCOTT, username "mdsys", row
            // (LABELS, MDSYS) adds "MDSYS.LABELS" to the list and "LABELS" to the result.
            if (user.equalsIgnoreCase(tb_schema))
              userTables.add(tb_Name);
            else
              userTables.add(tb_schema + "." + tb_Name);
            tables.add(tb_Name);
          }
        }
      }
      // New entries are appended after the existing ones in their own sorted order, not merged
      // into the list's earlier ordering.
      if (userTables.size() > 0)
      {
        Collections.sort(userTables);
        Collections.sort(tables);
        for (int i = 0; i < userTables.size(); i++)
          annotableNames.add(userTables.get(i));
      }
      // Marked loaded even when nothing was found, so a repeat call returns null without querying.
      annoUserLoaded.put(username.toUpperCase(), new Boolean(true));
    }
    catch (Exception e)
    {
      // The put above is skipped on failure, so the owner stays unloaded and a later call queries
      // again.
      return null;
    }
    finally
    {
      if (rs != null)              try {  rs.close();   }   catch (Exception re) {}
      if (st != null)              try {  st.close();   }   catch (Exception re) {}
      if (conn != null)            try {  conn.close(); }   catch (Exception re) {}
    }

    if (tables.size() == 0)
      return null;

    return (String[])tables.toArray(new String[tables.size()]);
  }

  /**
   * Same flow as loadUserAnnotationTables but over geometry metadata; the returned array holds
   * bare names, the list gains qualified ones.
   */
  public String[] loadUserGeometryTables(String username)
  {
    if (dataSource == null || username == null)
      return null;
    if (isGeometryUserLoaded(username))
      return null;

    Connection   conn  = null;
    PreparedStatement st = null;
    ResultSet rs   = null;
    ArrayList userTables = new ArrayList();
    ArrayList tables = new ArrayList();
    try {
      AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
      String user = ((NativeOracleDataSource)adb).getUser();
      conn = adb.getConnection();

      String query = null;

      // As in load(), 10g and later exclude columns that belong to topologies; earlier versions
      // list every registered geometry table of the owner.
      if (oracle.sdovis.util.Util.is10gOrAfter(conn))
      {
        query = "select distinct table_name, owner from " +
                  "(select table_name, column_name, owner from all_sdo_geom_metadata where owner = :1" +
                  " minus " +
                  " select table_name, column_name, table_owner from all_sdo_topo_metadata where table_owner = :2)" +
                  " order by table_name";
        st = conn.prepareStatement(query);
        st.setString(1, username.toUpperCase());
        st.setString(2, username.toUpperCase());
      }
      else
      {
        query = "select distinct table_name, owner from all_sdo_geom_metadata " +
                " where owner = :1 " +
                " order by table_name";
        st = conn.prepareStatement(query);
        st.setString(1, username.toUpperCase());
      }
      rs = st.executeQuery();
      while (rs.next())
      {
        String tb_Name = rs.getString(1);
        String tb_schema = rs.getString(2);
        if (tb_Name != null)
        {
          if (user.equalsIgnoreCase(tb_schema))
            userTables.add(tb_Name);
          else
            userTables.add(tb_schema + "." + tb_Name);
          tables.add(tb_Name);
        }
      }
      if (userTables.size() > 0)
      {
        Collections.sort(userTables);
        Collections.sort(tables);
        for (int i = 0; i < userTables.size(); i++)
          geomtableNames.add(userTables.get(i));
      }
      geomUserLoaded.put(username.toUpperCase(), new Boolean(true));
    }
    catch (Exception e)
    {
      return null;
    }
    finally
    {
      if (rs != null)              try {  rs.close();   }   catch (Exception re) {}
      if (st != null)              try {  st.close();   }   catch (Exception re) {}
      if (conn != null)            try {  conn.close(); }   catch (Exception re) {}
    }

    if (tables.size() == 0)
      return null;

    return (String[])tables.toArray(new String[tables.size()]);
  }

  /**
   * Same flow over GeoRaster system data; before 10g no query runs and the owner is simply marked
   * loaded with a null result.
   */
  public String[] loadUserGeoRasterTables(String username)
  {
    if (dataSource == null || username == null)
       return null;
    if (isGeoRasterUserLoaded(username))
      return null;

    Connection   conn  = null;
    PreparedStatement st = null;
    ResultSet rs   = null;
    ArrayList userTables = new ArrayList();
    ArrayList tables = new ArrayList();
    try 
    {
      AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
      String user = ((NativeOracleDataSource)adb).getUser();
      conn = adb.getConnection();

      String query = null;

      if (oracle.sdovis.util.Util.is10gOrAfter(conn))
      { 
        query = "select distinct table_name, owner from all_sdo_geor_sysdata " +
                  " where owner = :1 " +
                  " order by table_name";
        st = conn.prepareStatement(query);
        st.setString(1, username.toUpperCase());

        rs = st.executeQuery();
        while (rs.next())
        {
          String tb_Name = rs.getString(1);
          String tb_schema = rs.getString(2);
          if (tb_Name != null)
          {
            if (user.equalsIgnoreCase(tb_schema))
              userTables.add(tb_Name);
            else
              userTables.add(tb_schema + "." + tb_Name);
            tables.add(tb_Name);
          }
        }
      }
      if (userTables.size() > 0)
      {
        Collections.sort(userTables);
        Collections.sort(tables);
        for (int i = 0; i < userTables.size(); i++)
          geortableNames.add(userTables.get(i));
      }
      georUserLoaded.put(username.toUpperCase(), new Boolean(true));
    }
    catch (Exception e)
    {
      return null;
    }
    finally
    {
      if (rs != null)              try {  rs.close();   }   catch (Exception re) {}
      if (st != null)              try {  st.close();   }   catch (Exception re) {}
      if (conn != null)            try {  conn.close(); }   catch (Exception re) {}
    }

    if (tables.size() == 0)
      return null;

    return (String[])tables.toArray(new String[tables.size()]);
  }

  /**
   * Same flow over topology metadata; only topology tables that also appear in all_tables for that
   * owner are returned.
   */
  public String[] loadUserTopologyTables(String username)
  {
    if (dataSource == null || username == null)
      return null;
    if (isTopologyUserLoaded(username))
      return null;

    Connection   conn  = null;
    PreparedStatement st = null;
    ResultSet rs   = null;
    ArrayList userTables = new ArrayList();
    ArrayList tables = new ArrayList();
    try 
    {
      AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
      String user = ((NativeOracleDataSource)adb).getUser();
      conn = adb.getConnection();

      String query = null;

      if (oracle.sdovis.util.Util.is10gOrAfter(conn))
      {
        query = "select table_name, table_owner from " +
                "(select distinct a.table_name, a.table_owner from all_sdo_topo_metadata a, all_tables b" +
                " where a.table_owner = :1 " +
                " and a.table_owner = b.owner and a.table_name = b.table_name)" +
                " order by table_name";
        st = conn.prepareStatement(query);
        st.setString(1, username.toUpperCase());

        rs = st.executeQuery();
        while (rs.next())
        {
          String tb_Name = rs.getString(1);
          String tb_schema = rs.getString(2);
          if (tb_Name != null)
          {
            if (user.equalsIgnoreCase(tb_schema))
              userTables.add(tb_Name);
            else
              userTables.add(tb_schema + "." + tb_Name);
            tables.add(tb_Name);
          }
        }
      }
      if (userTables.size() > 0)
      {
        Collections.sort(userTables);
        Collections.sort(tables);
        for (int i = 0; i < userTables.size(); i++)
          topotableNames.add(userTables.get(i));
      }
      topoUserLoaded.put(username.toUpperCase(), new Boolean(true));
    }
    catch (Exception e)
    {
      return null;
    }
    finally
    {
      if (rs != null)              try {  rs.close();   }   catch (Exception re) {}
      if (st != null)              try {  st.close();   }   catch (Exception re) {}
      if (conn != null)            try {  conn.close(); }   catch (Exception re) {}
    }

    if (tables.size() == 0)
      return null;

    return (String[])tables.toArray(new String[tables.size()]);
  }

  /**
   * Appends without checking for duplicates or keeping order; only null is rejected.
   */
  public boolean  addAnnotationTable(String table)
  {
    if (table == null)
      return false;
    annotableNames.add(table);
    return true;
  }

  public boolean  addGeometryTable(String table)
  {
    if (table == null)
      return false;
    geomtableNames.add(table);
    return true;
  }

  public boolean  addGeoRasterTable(String table)
  {
    if (table == null)
      return false;
    geortableNames.add(table);
    return true;
  }

  public boolean  addTopologyTable(String table)
  {
    if (table == null)
      return false;
    topotableNames.add(table);
    return true;
  }

  /**
   * Matching is exact and case-sensitive on the stored form, so another owner's table must be
   * given as "OWNER.TABLE".
   */
  public boolean containsAnnotationTable(String table)
  {
    if (table == null)
      return false;
    return annotableNames.contains(table);
  }

  public boolean containsGeometryTable(String table)
  {
    if (table == null)
      return false;
    return geomtableNames.contains(table);
  }

  public boolean containsGeoRasterTable(String table)
  {
    if (table == null)
      return false;
    return geortableNames.contains(table);
  }

  public boolean containsTopologyTable(String table)
  {
    if (table == null)
      return false;
    return topotableNames.contains(table);
  }

  /**
   * Returns the list's current order as a new array, or null when the list is empty.
   */
  public String[] getAnnotationTables()
  {
    if (annotableNames.size() == 0)
      return null;
    return (String[])annotableNames.toArray(new String[annotableNames.size()]);
  }

  public String[]  getGeometryTables()
  {
    if (geomtableNames.size() == 0)
      return null;
    return (String[])geomtableNames.toArray(new String[geomtableNames.size()]);
  }

  public String[]  getGeoRasterTables()
  {
    if (geortableNames.size() == 0)
      return null;
    return (String[])geortableNames.toArray(new String[geortableNames.size()]);
  }

  public String[]  getTopologyTables()
  {
    if (topotableNames.size() == 0)
      return null;
    return (String[])topotableNames.toArray(new String[topotableNames.size()]);
  }
}

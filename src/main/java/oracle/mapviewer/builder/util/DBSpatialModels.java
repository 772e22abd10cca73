/*
 * Caches the names of spatial network and topology models that can be seen through a named data
 * source, grouped by the schema that owns them. load() clears everything, then reads
 * all_sdo_network_metadata and all_sdo_topo_metadata. Models owned by the connection user come
 * first, under their bare names. Other owners' models are either appended as "OWNER.NAME" or only
 * recorded as owners whose models are not loaded yet. loadUserNetworkModels and
 * loadUserTopologyModels later fill in one such owner on demand and mark it loaded, so dataSource
 * must already be set by load or setDataSource.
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
import oracle.sdovis.util.Util;

public class DBSpatialModels
{
  public static String NETWORK_MODEL  = "NETWORK";
  public static String TOPOLOGY_MODEL = "TOPOLOGY";
  
  /**
   * Name passed to DSManager.get; while it is null, both per-owner loaders return null at once.
   */
  String       dataSource      = null;
  /**
   * Display order is the connection user's own networks as sorted bare names, then batches of
   * "OWNER.NAME" entries, each batch sorted, but the whole list is never sorted again.
   */
  ArrayList<String> netmodelNames   = new ArrayList<String>();
  ArrayList<String> topomodelNames  = new ArrayList<String>();
  
  /**
   * Keys are upper-cased owner names; true means that owner's networks are already in
   * netmodelNames, false means the owner is known to have networks that have not been fetched yet.
   */
  Hashtable<String, Boolean> netUserLoaded  = new Hashtable<String, Boolean>();
  Hashtable<String, Boolean> topoUserLoaded = new Hashtable<String, Boolean>();
  
  public DBSpatialModels()
  {
  }

  /**
   * Resets only the cached names and owner flags; dataSource is kept.
   */
  public void clear()
  {
    netmodelNames.clear();
    topomodelNames.clear();
    netUserLoaded.clear();
    topoUserLoaded.clear();
  }
  
  public String getDataSource()
  {
    return dataSource;
  }

  public void setDataSource(String dsrc)
  {
    dataSource = dsrc;
  }
  
  /**
   * The lookup upper-cases the name, so "scott" and "SCOTT" hit the same entry; an owner that was
   * never recorded reads as not loaded.
   */
  public boolean isNetworkUserLoaded(String user)
  {
    if (user == null)
    {
      return false;
    }
    Boolean b = netUserLoaded.get(user.toUpperCase());
    if (b == null)
    {
      return false;
    }
    return b.booleanValue();
  }
  
  public boolean isTopologyUserLoaded(String user)
  {
    if (user == null)
    {
      return false;
    }
    Boolean b = topoUserLoaded.get(user.toUpperCase());
    if (b == null)
    {
      return false;
    }
    return b.booleanValue();
  }
  
  /**
   * Returns every recorded owner, loaded or not, sorted by name; gives null rather than an empty
   * array when none is recorded.
   */
  public String[] getNetworkUsers()
  {
    if (netUserLoaded.size() == 0)
    {
      return null;
    }
    ArrayList<String> users = new ArrayList<String>();
    Enumeration<String> e = netUserLoaded.keys();
    while (e.hasMoreElements())
    {
      String user = e.nextElement();
      users.add(user);
    }
    if (users.size() == 0)
    {
      return null;
    }
    Collections.sort(users);
    return users.toArray(new String[users.size()]);
  }
  
  /**
   * Same as getNetworkUsers, but over the topology owners.
   */
  public String[] getTopologyUsers()
  {
    if (topoUserLoaded.size() == 0)
    {
      return null;
    }
    ArrayList<String> users = new ArrayList<String>();
    Enumeration<String> e = topoUserLoaded.keys();
    while (e.hasMoreElements())
    {
      String user = e.nextElement();
      users.add(user);
    }
    if (users.size() == 0)
    {
      return null;
    }
    Collections.sort(users);
    return users.toArray(new String[users.size()]);
  }
  
  /**
   * Returns false only for a null data source or when an exception is thrown; on a database older
   * than 10g it returns true with everything left empty.
   */
  public boolean load(String datasrc, boolean allUsers)
  {
    clear();
    if (datasrc == null)
    {
      return false;
    }
    
    // check for the select any table privilege
    boolean hasSelectAnyTable = Methods.sessionHasPrivilege(datasrc, "SELECT ANY TABLE");
    
    // Stored before any query runs, so the per-owner loaders use this source even if the queries
    // below fail.
    dataSource = datasrc;
    
    Connection        conn = null;
    PreparedStatement st   = null;
    ResultSet         rs   = null;
    ArrayList<String> userModels = new ArrayList<String>();
    try {
      // The casts expect the named source to be a NativeOracleDataSource; any other kind throws
      // ClassCastException, which the catch turns into a false result.
      AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
      String               user = ((NativeOracleDataSource) adb).getUser();
      conn = adb.getConnection();
      boolean is10g = Util.is10gOrAfter(conn);
      // Returning from inside try still runs the finally block, so the connection is closed here
      // too.
      if (is10g == false)
      {
        return true;
      }
      String query = null;
      if (allUsers)
      {
        query = "select distinct network, owner from all_sdo_network_metadata order by network";
        st = conn.prepareStatement(query);
        rs = st.executeQuery();
      }
      else
      {
        // In the union, the first branch lists the user's own networks, and the second gives one
        // 'DUMMY.VALUE' row per other owner, so other owners are found without fetching their
        // model names.
        if (hasSelectAnyTable)
        {
          query = "select network, owner from (" +
                  "select distinct network, owner from all_sdo_network_metadata where owner = :1 " +
                  "union all " +
                  "select distinct 'DUMMY.VALUE' network, owner from all_sdo_network_metadata where owner <> :2 " +
                  ") " +
                  " order by network";
        }
        else
        {
          // Without SELECT ANY TABLE, another owner is counted only when user_tab_privs shows the
          // session user holds SELECT on one of that network's link, node, path or path-link
          // tables.
          query = "select network, owner from (" +
                  "select distinct network, owner from all_sdo_network_metadata where owner = :1 " +
                  "union all " +
                  "select /*+ RULE */ distinct 'DUMMY.VALUE' network, a.owner " +
                  "from all_sdo_network_metadata a, user_tab_privs b " +
                  "where a.owner <> :2 " +
                  " and b.privilege = 'SELECT' and a.owner = b.owner and " +
                  " (a.link_table_name = b.table_name or " +
                  "  a.node_table_name = b.table_name or " +
                  "  a.path_table_name = b.table_name or " +
                  "  a.path_link_table_name = b.table_name)" +
                  ") " +
                  " order by network";
        }
        st = conn.prepareStatement(query);
        // Both binds get the same upper-cased user: the first picks the user's own rows, the
        // second keeps them out of the placeholder branch.
        st.setString(1, user.toUpperCase());
        st.setString(2, user.toUpperCase());
        rs = st.executeQuery();
      }
      while (rs.next())
      {
        String netName = rs.getString(1);
        String tb_schema = rs.getString(2);
        if (netName == null)
        {
          continue;
        }
        // Example with user scott: row (ROADS, SCOTT) adds "ROADS"; row (RAIL, HR) adds "HR.RAIL"
        // when allUsers is set, otherwise it records HR as false in netUserLoaded.
        if (user.equalsIgnoreCase(tb_schema))
        {
          netmodelNames.add(netName);
          continue;
        }
        if (allUsers)
        {
          userModels.add(tb_schema + "." + netName);
        }
        else
        {
          // An owner with several rows is simply overwritten with false each time, so repeated
          // rows do no harm.
          netUserLoaded.put(tb_schema.toUpperCase(), new Boolean(false));
        }
      }
      // Own names are sorted apart from the qualified ones and placed first, e.g. own [ROADS] with
      // others [HR.RAIL, AB.X] gives [ROADS, AB.X, HR.RAIL].
      if (netmodelNames.size() > 0)
      {
        Collections.sort(netmodelNames);
      }
      if (userModels.size() > 0)
      {
        Collections.sort(userModels);
        for (int i = 0; i < userModels.size(); i++)
        {
          netmodelNames.add(userModels.get(i));
        }
      }
      // The connection user is marked loaded even if it owns no networks, so a later
      // loadUserNetworkModels call for it returns null.
      netUserLoaded.put(user.toUpperCase(), new Boolean(true));

      // Closed here because st and rs are reused for the topology query; the finally block only
      // sees the last pair.
      rs.close();
      st.close();

      if (allUsers)
      {
        query = "select distinct topology, owner from all_sdo_topo_metadata order by topology";
        st = conn.prepareStatement(query);
        rs = st.executeQuery();
      }
      else
      {
        if (hasSelectAnyTable)
        {
          query = "select topology, owner from (" +
                  "select distinct topology, owner from all_sdo_topo_metadata where owner = :1 " +
                  "union all " +
                  "select distinct 'DUMMY.VALUE' topology, owner from all_sdo_topo_metadata where owner <> :2 " +
                  ") order by topology";
        }
        else
        {
          // A topology counts as visible when SELECT has been granted on one of its tables, named
          // by the topology plus _FACE$, _EDGE$, _NODE$ or _RELATION$.
          query = "select topology, owner from (" +
                  "select distinct topology, owner from all_sdo_topo_metadata where owner = :1 " +
                  "union all " +
                  "select distinct 'DUMMY.VALUE' topology, a.owner " +
                  "from all_sdo_topo_metadata a, user_tab_privs b " +
                  "where a.owner <> :2 " +
                  " and b.privilege = 'SELECT' and a.owner = b.owner and " +
                  " (a.topology || '_FACE$' = b.table_name or " +
                  " a.topology || '_EDGE$' = b.table_name or " +
                  " a.topology || '_NODE$' = b.table_name or " +
                  " a.topology || '_RELATION$' = b.table_name)" +
                  ")  order by topology";
        }
        st = conn.prepareStatement(query);
        st.setString(1, user.toUpperCase());
        st.setString(2, user.toUpperCase());
        rs = st.executeQuery();
      }

      // Cleared so that qualified network names are not carried into the topology list.
      userModels.clear();
      while (rs.next())
      {
        String topoName = rs.getString(1);
        String tb_schema = rs.getString(2);
        if (topoName == null)
        {
          continue;
        }
        if (user.equalsIgnoreCase(tb_schema))
        {
          topomodelNames.add(topoName);
          continue;
        }
        if (allUsers)
        {
          userModels.add(tb_schema + "." + topoName);
        }
        else
        {
          topoUserLoaded.put(tb_schema.toUpperCase(), new Boolean(false));
        }
      }

      if (topomodelNames.size() > 0)
      {
        Collections.sort(topomodelNames);
      }
      if (userModels.size() > 0)
      {
        Collections.sort(userModels);
        for (int i = 0; i < userModels.size(); i++)
        {
          topomodelNames.add(userModels.get(i));
        }
      }
      // As with networks, the connection user is flagged loaded whether or not it owns any
      // topology.
      topoUserLoaded.put(user.toUpperCase(), new Boolean(true));
    } catch (Exception e)
    {
      // Lists are filled in place, so after a failure netmodelNames may hold results while the
      // topology list stays empty.
      return false;
    }
    finally
    {
      // Each close has its own try, so a failing close does not skip the ones after it; closing a
      // JDBC object twice does nothing.
      if (rs != null)
      {
        try
        {
          rs.close();
        } catch (Exception re)
        {
        }
      }
      if (st != null)
      {
        try
        {
          st.close();
        } catch (Exception re)
        {
        }
      }
      if (conn != null)
      {
        try
        {
          conn.close();
        } catch (Exception re)
        {
        }
      }
    }
    return true;
  }
  
  /**
   * Appends one owner's networks to netmodelNames and returns their bare names, sorted; gives null
   * for no data source, an already loaded owner, an old database, a failure or no models.
   */
  public String[] loadUserNetworkModels(String username)
  {
    if (dataSource == null || username == null)
    {
      return null;
    }
    
    // Skipping loaded owners keeps repeated calls from adding duplicate entries, but callers
    // cannot tell this null from "no models".
    if (isNetworkUserLoaded(username))
    {
      return null;
    }
    
    // check for the select any table privilege
    boolean hasSelectAnyTable = Methods.sessionHasPrivilege(dataSource, "SELECT ANY TABLE");
    
    Connection        conn   = null;
    PreparedStatement st     = null;
    ResultSet         rs     = null;
    ArrayList<String> userModels = new ArrayList<String>();
    ArrayList<String> models = new ArrayList<String>();
    
    try {
      AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
      String               user = ((NativeOracleDataSource) adb).getUser();
      conn = adb.getConnection();
      boolean is10g = Util.is10gOrAfter(conn);
      String query = null;
      if (is10g)
      {
        // without SELECT ANY TABLE, another owner's networks are only listed
        // when one of their tables has been granted to the session user
        if (hasSelectAnyTable || user.equalsIgnoreCase(username))
        {
          query = "select distinct network, owner from all_sdo_network_metadata where owner = :1 order by network";
        }
        else
        {
          query = "select /*+ RULE */ distinct a.network, a.owner from all_sdo_network_metadata a, user_tab_privs b " +
                  "where a.owner = :1 " +
                  " and b.privilege = 'SELECT' and a.owner = b.owner and " +
                  " (a.link_table_name = b.table_name or " +
                  "  a.node_table_name = b.table_name or " +
                  "  a.path_table_name = b.table_name or " +
                  "  a.path_link_table_name = b.table_name)" +
                " order by network";
        }
        st = conn.prepareStatement(query);
        st.setString(1, username.toUpperCase());
        rs = st.executeQuery();
        while (rs.next())
        {
          String netName = rs.getString(1);
          String tb_schema = rs.getString(2);
          if (netName != null)
          {
            // Example with username hr: row (RAIL, HR) adds "HR.RAIL" to the display list and
            // "RAIL" to the result; for the connection user both get the bare name.
            if (user.equalsIgnoreCase(tb_schema))
            {
              userModels.add(netName);
            }
            else
            {
              userModels.add(tb_schema + "." + netName);
            }
            models.add(netName);
          }
        }
        // All rows share one owner, so the prefixed and bare lists sort into the same order.
        if (userModels.size() > 0)
        {
          Collections.sort(userModels);
          Collections.sort(models);
          for (int i = 0; i < userModels.size(); i++)
          {
            this.netmodelNames.add(userModels.get(i));
          }
        }
        // Only set on 10g or later, so on older databases nothing is flagged and each call queries
        // again.
        netUserLoaded.put(username.toUpperCase(), new Boolean(true));
      }
    } catch (Exception e)
    {
      // The owner is not flagged on failure, so a later call tries again.
      return null;
    }
    finally
    {
      if (rs != null)
      {
        try
        {
          rs.close();
        } catch (Exception re)
        {
        }
      }
      if (st != null)
      {
        try
        {
          st.close();
        } catch (Exception re)
        {
        }
      }
      if (conn != null)
      {
        try
        {
          conn.close();
        } catch (Exception re)
        {
        }
      }
    }
    // An empty result is returned as null, as in the getters.
    if (models.size() == 0)
    {
      return null;
    }
    return models.toArray(new String[models.size()]);
  }
  
  /**
   * Works like loadUserNetworkModels but for topologies, adding to topomodelNames and
   * topoUserLoaded.
   */
  public String[] loadUserTopologyModels(String username)
  {
    if (dataSource == null || username == null)
    {
      return null;
    }
    
    if (isTopologyUserLoaded(username))
    {
      return null;
    }
    
    // check for the select any table privilege
    boolean hasSelectAnyTable = Methods.sessionHasPrivilege(dataSource, "SELECT ANY TABLE");
    
    Connection        conn  = null;
    PreparedStatement st    = null;
    ResultSet         rs    = null;
    ArrayList<String> userModels = new ArrayList<String>();
    ArrayList<String> models = new ArrayList<String>();
    
    try {
      AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
      String               user = ((NativeOracleDataSource) adb).getUser();
      conn = adb.getConnection();
      boolean is10g = Util.is10gOrAfter(conn);
      if (is10g)
      {       
        String query = null;
        if (hasSelectAnyTable || user.equalsIgnoreCase(username))
        {
          query = "select distinct topology, owner from all_sdo_topo_metadata where owner = :1 order by topology";
        }
        else
        {
          query = "select distinct a.topology, a.owner from all_sdo_topo_metadata a, user_tab_privs b " +
            "where a.owner = :1 " +
            " and b.privilege = 'SELECT' and a.owner = b.owner and " +
                  " (a.topology || '_FACE$' = b.table_name or " +
                  " a.topology || '_EDGE$' = b.table_name or " +
                  " a.topology || '_NODE$' = b.table_name or " +
                  " a.topology || '_RELATION$' = b.table_name)" +
           " order by topology";
        }
        st = conn.prepareStatement(query);
        st.setString(1, username.toUpperCase());
        rs = st.executeQuery();
        userModels.clear();
        while (rs.next())
        {
          String topoName = rs.getString(1);
          String tb_schema = rs.getString(2);
          if (topoName != null)
          {
            if (user.equalsIgnoreCase(tb_schema))
            {
              userModels.add(topoName);
            }
            else
            {
              userModels.add(tb_schema + "." + topoName);
            }
            models.add(topoName);
          }
        }
        if (userModels.size() > 0)
        {
          Collections.sort(userModels);
          Collections.sort(models);
          for (int i = 0; i < userModels.size(); i++)
          {
            this.topomodelNames.add(userModels.get(i));
          }
        }
        topoUserLoaded.put(username.toUpperCase(), new Boolean(true));
      }
    } catch (Exception e)
    {
      return null;
    }
    finally
    {
      if (rs != null)
      {
        try
        {
          rs.close();
        } catch (Exception re)
        {
        }
      }
      if (st != null)
      {
        try
        {
          st.close();
        } catch (Exception re)
        {
        }
      }
      if (conn != null)
      {
        try
        {
          conn.close();
        } catch (Exception re)
        {
        }
      }
    }
    if (models.size() == 0)
    {
      return null;
    }
    return models.toArray(new String[models.size()]);
  }
  
  /**
   * Appends as given, with no check for duplicates and no sorting; only null is refused.
   */
  public boolean addNetworkModel(String model)
  {
    if (model == null)
    {
      return false;
    }
    netmodelNames.add(model);
    return true;
  }
  
  public boolean addTopologyModel(String model)
  {
    if (model == null)
    {
      return false;
    }
    topomodelNames.add(model);
    return true;
  }
  
  /**
   * Returns the names in stored order, or null when the list is empty.
   */
  public String[] getNetworkModels()
  {
    if (netmodelNames.size() == 0)
    {
      return null;
    }
    return netmodelNames.toArray(new String[netmodelNames.size()]);
  }
  
  public String[] getTopologyModels()
  {
    if (topomodelNames.size() == 0)
    {
      return null;
    }
    return topomodelNames.toArray(new String[topomodelNames.size()]);
  }
}

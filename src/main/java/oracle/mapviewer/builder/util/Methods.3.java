package oracle.mapviewer.builder.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.logging.Logger;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.NativeOracleDataSource;
import oracle.sql.CLOB;

/**
 * Database lookup helpers for geometry, GeoRaster, annotation text, network
 * and topology metadata.
 */
public class Methods {
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    public static String[] getGeoRasterTableNames(String dataSource, String owner) {
        if (dataSource == null)
            return null;

        ArrayList tableNames = new ArrayList();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        ArrayList userTables = new ArrayList();
        String querystr = null;

        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            String user = ((NativeOracleDataSource) adb).getUser();
            conn = adb.getConnection();
            if (!oracle.sdovis.util.Util.is10gOrAfter(conn))
                return null;

            if (owner == null) {
                querystr = "select distinct table_name,owner from all_sdo_geor_sysdata order by table_name";
                st = conn.prepareStatement(querystr);
                rs = st.executeQuery();
            } else {
                querystr = "select distinct table_name from all_sdo_geor_sysdata where owner = :1  order by table_name";
                st = conn.prepareStatement(querystr);
                st.setString(1, owner.toUpperCase());
                rs = st.executeQuery();
            }

            while (rs.next()) {
                if (owner == null) {
                    String db_table = rs.getString(1);
                    String db_owner = rs.getString(2);
                    if (user.equalsIgnoreCase(db_owner)) {
                        tableNames.add(db_table);
                    } else {
                        userTables.add(db_owner + "." + db_table);
                    }
                } else {
                    tableNames.add(rs.getString(1));
                }
            }

        } catch (Exception ex) {
            flushError(querystr, ex);
            tableNames = null;
        } finally {
            if (rs != null) try { rs.close(); } catch (Exception re) {}
            if (st != null) try { st.close(); } catch (Exception re) {}
            if (conn != null) try { conn.close(); } catch (Exception re) {}
        }

        if (tableNames == null)
            return null;

        if (tableNames.size() > 0)
            Collections.sort(tableNames);

        if (userTables.size() > 0) {
            Collections.sort(userTables);
            for (int i = 0; i < userTables.size(); i++)
                tableNames.add(userTables.get(i));
        }
        if (tableNames.size() < 1)
            return null;
        return (String[]) (String[]) tableNames.toArray(new String[tableNames.size()]);
    }

    public static String[] getAllGeoRasterTableNames(String dataSource) {
        if (dataSource == null)
            return null;

        ArrayList tableNames = new ArrayList();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        ArrayList userTables = new ArrayList();
        String querystr = null;

        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            String user = ((NativeOracleDataSource) adb).getUser();
            conn = adb.getConnection();

            if (!oracle.sdovis.util.Util.is10gOrAfter(conn))
                return null;

            querystr = "select table_name from all_tab_cols where data_type = ?";
            st = conn.prepareStatement(querystr);
            st.setString(1, "SDO_GEORASTER");
            rs = st.executeQuery();

            while (rs.next())
                tableNames.add(rs.getString(1));

        } catch (Exception ex) {
            flushError(querystr, ex);
            tableNames = null;
        } finally {
            if (rs != null) try { rs.close(); } catch (Exception re) {}
            if (st != null) try { st.close(); } catch (Exception re) {}
            if (conn != null) try { conn.close(); } catch (Exception re) {}
        }

        if (tableNames == null)
            return null;

        if (tableNames.size() > 0)
            Collections.sort(tableNames);

        if (tableNames.size() < 1) {
            return null;
        }
        return (String[]) (String[]) tableNames.toArray(new String[tableNames.size()]);
    }

    public static String[] getAnnotationTextTableNames(String dataSource, String owner) {
        if (dataSource == null)
            return null;

        ArrayList tableNames = new ArrayList();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        ArrayList userTables = new ArrayList();
        String querystr = null;

        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            String user = ((NativeOracleDataSource) adb).getUser();
            conn = adb.getConnection();
            String dbVersion = oracle.sdovis.util.Util.getDBVersion(conn);
            if (!oracle.sdovis.util.Util.is11gOrAfter(conn) && 
              dbVersion.indexOf("10.2.0.3") <= 0 && dbVersion.indexOf("10.2.0.4") <= 0) {
                log.warning("Annotation texts are not supported by database " + dbVersion);
                return null;
            }

            if (owner == null) {
                querystr = "select distinct table_name,owner from all_annotation_text_metadata order by table_name";
                st = conn.prepareStatement(querystr);
                rs = st.executeQuery();
            } else {
                querystr = "select distinct table_name from all_annotation_text_metadata where owner = :1  order by table_name";
                st = conn.prepareStatement(querystr);
                st.setString(1, owner.toUpperCase());
                rs = st.executeQuery();
            }

            while (rs.next()) {
                if (owner == null) {
                    String db_table = rs.getString(1);
                    String db_owner = rs.getString(2);
                    if (user.equalsIgnoreCase(db_owner)) {
                        tableNames.add(db_table);
                    } else {
                        userTables.add(db_owner + "." + db_table);
                    }
                } else {
                    tableNames.add(rs.getString(1));
                }
            }

        } catch (Exception ex) {
            flushError(querystr, ex);
            tableNames = null;
        } finally {
            if (rs != null) try { rs.close(); } catch (Exception re) {}
            if (st != null) try { st.close(); } catch (Exception re) {}
            if (conn != null) try { conn.close(); } catch (Exception re) {}
        }

        if (tableNames == null)
            return null;

        if (tableNames.size() > 0)
            Collections.sort(tableNames);

        if (userTables.size() > 0) {
            Collections.sort(userTables);
            for (int i = 0; i < userTables.size(); i++)
                tableNames.add(userTables.get(i));
        }
        if (tableNames.size() < 1)
            return null;
        return (String[]) (String[]) tableNames.toArray(new String[tableNames.size()]);
    }

    public static String[] getGeometryTableOwners(String dataSource) {
        if (dataSource == null)
            return null;
        ArrayList ownerNames = new ArrayList();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String querystr = null;

        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn = adb.getConnection();
            oracle.sdovis.util.Util.getDBVersion(conn);

            if (oracle.sdovis.util.Util.is10gOrAfter(conn))
                querystr = "select distinct owner from (select table_name, column_name, owner from all_sdo_geom_metadata " +
                          " minus " +
                          " select table_name, column_name, table_owner from all_sdo_topo_metadata) order by owner";
            else
                querystr = "select distinct owner from all_sdo_geom_metadata order by owner";
            st = conn.prepareStatement(querystr);
            rs = st.executeQuery();
            while (rs.next()) {
                String owner = rs.getString(1);
                ownerNames.add(owner);
            }
        } catch (Exception ex) {
            flushError(querystr, ex);
            ownerNames = null;
        } finally {
            if (rs != null) try { rs.close(); } catch (Exception re) {}
            if (st != null) try { st.close(); } catch (Exception re) {}
            if (conn != null) try { conn.close(); } catch (Exception re) {}
        }

        if (ownerNames == null)
            return null;

        if (ownerNames.size() > 0)
            Collections.sort(ownerNames);
        if (ownerNames.size() < 1) {
            return null;
        }
        return (String[]) (String[]) ownerNames.toArray(new String[ownerNames.size()]);
    }

    public static String[] getGeoRasterTableOwners(String dataSource) {
        if (dataSource == null)
            return null;

        ArrayList ownerNames = new ArrayList();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String querystr = null;

        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn = adb.getConnection();
            if (!oracle.sdovis.util.Util.is10gOrAfter(conn))
                return null;

            querystr = "select distinct owner from all_sdo_geor_sysdata order by owner";
            st = conn.prepareStatement(querystr);
            rs = st.executeQuery();

            while (rs.next()) {
                String owner = rs.getString(1);
                ownerNames.add(owner);
            }
        } catch (Exception ex) {
            flushError(querystr, ex);
            ownerNames = null;
        } finally {
            if (rs != null) try { rs.close(); } catch (Exception re) {}
            if (st != null) try { st.close(); } catch (Exception re) {}
            if (conn != null) try { conn.close(); } catch (Exception re) {}
        }

        if (ownerNames == null)
            return null;

        if (ownerNames.size() > 0)
            Collections.sort(ownerNames);
        if (ownerNames.size() < 1)
            return null;
        return (String[]) (String[]) ownerNames.toArray(new String[ownerNames.size()]);
    }

    public static String[] getAnnotationTextTableOwners(String dataSource) {
        if (dataSource == null)
            return null;

        ArrayList ownerNames = new ArrayList();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String querystr = null;

        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn = adb.getConnection();
            String dbVersion = oracle.sdovis.util.Util.getDBVersion(conn);
            if (!oracle.sdovis.util.Util.is11gOrAfter(conn) && 
              dbVersion.indexOf("10.2.0.3") <= 0 && dbVersion.indexOf("10.2.0.4") <= 0) {
                log.warning("Annotation texts are not supported by database " + dbVersion);
                return null;
            }

            querystr = "select distinct owner from all_annotation_text_metadata order by owner";

            st = conn.prepareStatement(querystr);
            rs = st.executeQuery();

            while (rs.next()) {
                String owner = rs.getString(1);
                ownerNames.add(owner);
            }
        } catch (Exception ex) {
            flushError(querystr, ex);
            ownerNames = null;
        } finally {
            if (rs != null) try { rs.close(); } catch (Exception re) {}
            if (st != null) try { st.close(); } catch (Exception re) {}
            if (conn != null) try { conn.close(); } catch (Exception re) {}
        }

        if (ownerNames == null)
            return null;

        if (ownerNames.size() > 0)
            Collections.sort(ownerNames);
        if (ownerNames.size() < 1)
            return null;
        return (String[]) (String[]) ownerNames.toArray(new String[ownerNames.size()]);
    }

    public static String[] getTopologyTableOwners(String dataSource) {
        if (dataSource == null)
            return null;

        ArrayList ownerNames = new ArrayList();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String querystr = null;

        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            String user = ((NativeOracleDataSource) adb).getUser();
            conn = adb.getConnection();
            if (!oracle.sdovis.util.Util.is10gOrAfter(conn))
                return null;

            querystr =
              "select table_owner from " +
              "(select distinct table_owner from all_sdo_topo_metadata  where table_owner = :1 " +
              " union all" +
              " select distinct a.table_owner from all_sdo_topo_metadata a, all_tables b " +
              " where a.table_owner <> :2  and a.table_owner = b.owner and a.table_name = b.table_name) " +
              " order by table_owner";

            st = conn.prepareStatement(querystr);
            st.setString(1, user.toUpperCase());
            st.setString(2, user.toUpperCase());
            rs = st.executeQuery();

            while (rs.next()) {
                String owner = rs.getString(1);
                ownerNames.add(owner);
            }
        } catch (Exception ex) {
            flushError(querystr, ex);
            ownerNames = null;
        } finally {
            if (rs != null) try { rs.close(); } catch (Exception re) {}
            if (st != null) try { st.close(); } catch (Exception re) {}
            if (conn != null) try { conn.close(); } catch (Exception re) {}
        }

        if (ownerNames == null)
            return null;

        if (ownerNames.size() > 0)
            Collections.sort(ownerNames);
        if (ownerNames.size() < 1)
            return null;
        return (String[]) (String[]) ownerNames.toArray(new String[ownerNames.size()]);
    }

    public static String getGeoRasterMetadata(String dataSource, String tableName, String georColumn, double rasterId,
                                               String rasterDataTable) {
        String query = null;
        if (dataSource == null || tableName == null || georColumn == null)
            return null;

        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String metadata = null;
        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);

            conn = adb.getConnection();
            if (!oracle.sdovis.util.Util.is10gOrAfter(conn))
                return null;

            query =
              "select geortb." + georColumn + ".metadata.getClobVal() from " + tableName +
              " geortb where " + " geortb." + georColumn + ".rasterid = :1";

            if (rasterDataTable != null)
                query +=
                  " and geortb." + georColumn + ".rasterdatatable = :2";

            st = conn.prepareStatement(query);
            st.setDouble(1, rasterId);
            if (rasterDataTable != null)
                st.setString(2, rasterDataTable);

            rs = st.executeQuery();
            if (rs.next()) {
                CLOB clob = (CLOB) rs.getClob(1);
                metadata = clob.getSubString(1L, (int) clob.length());
            }

        } catch (Exception ex) {
            flushError(query, ex);
            metadata = null;
        } finally {
            try {
                if (rs != null) rs.close();
                if (st != null) st.close();
            } catch (Exception re) {}
        }

        return metadata;
    }

    public static String getGeoRasterMetadata(String dataSource, String tableName, String georColumn,
                                               String whereClause) {
        if (dataSource == null || tableName == null || georColumn == null)
            return null;

        String query = null;
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String metadata = null;
        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn = adb.getConnection();
            if (!oracle.sdovis.util.Util.is10gOrAfter(conn))
                return null;

            query = "select geortb." + georColumn + ".metadata.getClobVal() from " + tableName + " geortb";
            if (whereClause != null && whereClause.trim().length() > 0)
                query += (" where " + whereClause);
            st = conn.prepareStatement(query);
            rs = st.executeQuery();
            if (rs.next()) {
                CLOB clob = (CLOB) rs.getClob(1);
                metadata = clob.getSubString(1L, (int) clob.length());
            }

        } catch (Exception ex) {
            log.info("Unable to get GeoRaster metadata using where clause " + whereClause);
            flushError(query, ex);
            metadata = null;
        } finally {
            try {
                if (rs != null) rs.close();
                if (st != null) st.close();
            } catch (Exception re) {}
        }
        return metadata;
    }

    public static String[] getNetworkModelNames(String dataSource, String owner) {
        String netName;
        
        if (dataSource == null)
            return null;

        ArrayList netNames = new ArrayList();
        ArrayList userNets = new ArrayList();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String querystr = null;

        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            String user = ((NativeOracleDataSource) adb).getUser();
            conn = adb.getConnection();

            if (!oracle.sdovis.util.Util.is10gOrAfter(conn))
                return null;

            if (owner == null) {
                querystr = "select distinct network, owner from all_sdo_network_metadata order by network";
                st = conn.prepareStatement(querystr);
                rs = st.executeQuery();
            } else {
                querystr = "select distinct network from all_sdo_network_metadata where owner = :1  order by network";
                st = conn.prepareStatement(querystr);
                st.setString(1, owner.toUpperCase());
                rs = st.executeQuery();
            }

            while (rs.next()) {
                if (owner == null) {
                    netName = rs.getString(1);
                    String db_owner = rs.getString(2);
                    if (netName != null) {
                        if (db_owner.equalsIgnoreCase(user)) {
                            netNames.add(netName);
                        } else {
                            userNets.add(db_owner + "." + netName);
                        }
                    }
                } else {
                    netNames.add(rs.getString(1));
                }
            }

            if (netNames.size() > 0)
                Collections.sort(netNames);

            if (userNets.size() > 0) {
                Collections.sort(userNets);
                for (int i = 0; i < userNets.size(); i++)
                    netNames.add(userNets.get(i));
            }                       
        } catch (Exception ex) {
            flushError(querystr, ex);
            netNames = null;

        } finally {
            if (rs != null) try { rs.close(); } catch (Exception re) {}
            if (st != null) try { st.close(); } catch (Exception re) {}
            if (conn != null) try { conn.close(); } catch (Exception re) {}
        }

        if (netNames == null || (netNames != null && netNames.size() == 0))
            return null;

        return (String[]) netNames.toArray(new String[netNames.size()]);
    }

    public static String[] getNetworkOwners(String dataSource) {
        if (dataSource == null)
            return null;

        boolean hasSelectAnyTable = sessionHasPrivilege(dataSource, "SELECT ANY TABLE");
        ArrayList netOwners = new ArrayList();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        
        String querystr = null;

        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            String user = ((NativeOracleDataSource) adb).getUser();
            conn = adb.getConnection();
            
            if (!oracle.sdovis.util.Util.is10gOrAfter(conn))
                return null;

            if (hasSelectAnyTable) {
                querystr = "select distinct owner from all_sdo_network_metadata order by owner";
                st = conn.prepareStatement(querystr);
                rs = st.executeQuery();
            } else {
                querystr = "select owner from " +
                  "(select owner from all_sdo_network_metadata where owner = :1" +
                  " union all" +
                  " select /*+ RULE */ distinct a.owner from all_sdo_network_metadata a, user_tab_privs b" +
                  " where a.owner <> :2  and b.privilege = 'SELECT' and a.owner = b.owner and " +
                  " (a.link_table_name = b.table_name or " +
                  "  a.node_table_name = b.table_name or " +
                  "  a.path_table_name = b.table_name or " +
                  "  a.path_link_table_name = b.table_name)" +                  
                  ")" +
                  "  order by owner";
                st = conn.prepareStatement(querystr);
                st.setString(1, user.toUpperCase());
                st.setString(2, user.toUpperCase());
                rs = st.executeQuery();
            }

            while (rs.next())
                netOwners.add(rs.getString(1));

            if (netOwners.size() > 0)
                Collections.sort(netOwners);
        } catch (Exception ex) {
            flushError(querystr, ex);
            netOwners = null;

        } finally {
            if (rs != null) try { rs.close(); } catch (Exception re) {}
            if (st != null) try { st.close(); } catch (Exception re) {}
            if (conn != null) try { conn.close(); } catch (Exception re) {}
        }

        if (netOwners == null || (netOwners != null && netOwners.size() == 0))
            return null;

        return (String[]) netOwners.toArray(new String[netOwners.size()]);
    }

}

package oracle.mapviewer.builder.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.logging.Logger;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.NativeOracleDataSource;

// Static helpers that query the database for column names, network link and path
// information, geometry and topology table names, and style filter types.
public class Methods {
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    /**
     * Returns the numeric column names of the table, sorted. Returns null for null arguments, no
     * match, or any error.
     */
    public static String[] getNumericColumns(String dataSource, String tableName) {
        String[] columns = null;
        if (dataSource != null && tableName != null) {
            ArrayList al = new ArrayList();
            Connection conn = null;
            PreparedStatement st = null;
            ResultSet rs = null;
            String querystr = null;
            try {
                AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
                conn = adb.getConnection();
                // "rownum < 1" returns no rows, so only the column metadata is fetched.
                // checkSqlName throws for a malformed table name, and the catch then yields null.
                querystr = "select * from " + checkSqlName(tableName) + " where rownum < 1";
                st = conn.prepareStatement(querystr);
                rs = st.executeQuery();
                ResultSetMetaData rsmeta = rs.getMetaData();
                int colCnt = rsmeta.getColumnCount();
                for (int i = 1; i <= colCnt; i++) {
                    int type = rsmeta.getColumnType(i);
                    String colname = rsmeta.getColumnName(i);
                    switch (type) {
                    case Types.BIGINT:
                    case Types.NUMERIC:
                    case Types.DECIMAL:
                    case Types.INTEGER:
                    case Types.SMALLINT:
                    case Types.FLOAT:
                    case Types.REAL:
                    case Types.DOUBLE:
                        al.add(colname);
                        break;
                    default:
                        break;
                    }
                }
            } catch (Exception ex) {
                // Any failure empties the list, so the caller gets null instead of a partial
                // column list.
                flushError(querystr, ex);
                al.clear();
            } finally {
                // The handles are closed in reverse order of opening. Close failures are ignored
                // so they cannot replace the method's result.
                if (rs != null) {try {rs.close();} catch (Exception re) {}}
                if (st != null) {try {st.close();} catch (Exception re) {}}
                if (conn != null) {try {conn.close();} catch (Exception re) {}}
            }
            // No matching columns gives null, not an empty array.
            if (al.size() == 0) {return null;}

            Collections.sort(al);
            columns = (String[])al.toArray(new String[al.size()]);
        }
        return columns;
    }

    /**
     * Like getNumericColumns, but CHAR, VARCHAR and LONGVARCHAR columns are also accepted.
     */
    public static String[] getNumericAndCharColumns(String dataSource, String tableName) {
        String[] columns = null;
        if (dataSource != null && tableName != null) {
            ArrayList al = new ArrayList();
            Connection conn = null;
            PreparedStatement st = null;
            ResultSet rs = null;
            String querystr = null;
            try {
                AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
                conn = adb.getConnection();
                querystr = "select * from " + checkSqlName(tableName) + " where rownum < 1";
                st = conn.prepareStatement(querystr);
                rs = st.executeQuery();
                ResultSetMetaData rsmeta = rs.getMetaData();
                int colCnt = rsmeta.getColumnCount();
                for (int i = 1; i <= colCnt; i++) {
                    int type = rsmeta.getColumnType(i);
                    String colname = rsmeta.getColumnName(i);
                    switch (type) {
                    case Types.BIGINT:
                    case Types.LONGVARCHAR:
                    case Types.CHAR:
                    case Types.NUMERIC:
                    case Types.DECIMAL:
                    case Types.INTEGER:
                    case Types.SMALLINT:
                    case Types.FLOAT:
                    case Types.REAL:
                    case Types.DOUBLE:
                    case Types.VARCHAR:
                        al.add(colname);
                        break;
                    default:
                        break;
                    }
                }
            } catch (Exception ex) {
                flushError(querystr, ex);
                al.clear();
            } finally {
                if (rs != null) {try {rs.close();} catch (Exception re) {}}
                if (st != null) {try {st.close();} catch (Exception re) {}}
                if (conn != null) {try {conn.close();} catch (Exception re) {}}
            }
            if (al.size() == 0) {return null;}

            Collections.sort(al);
            columns = (String[])al.toArray(new String[al.size()]);
        }
        return columns;
    }

    /**
     * Returns the BLOB column names of the table, sorted, or null when there are none or on error.
     */
    public static String[] getBLOBColumns(String dataSource, String tableName) {
        String[] columns = null;
        if (dataSource != null && tableName != null) {
            ArrayList al = new ArrayList();
            Connection conn = null;
            PreparedStatement st = null;
            ResultSet rs = null;
            String querystr = null;
            try {
                AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
                conn = adb.getConnection();
                querystr = "select * from " + checkSqlName(tableName) + " where rownum < 1";
                st = conn.prepareStatement(querystr);
                rs = st.executeQuery();
                ResultSetMetaData rsmeta = rs.getMetaData();
                int colCnt = rsmeta.getColumnCount();
                for (int i = 1; i <= colCnt; i++) {
                    rsmeta.getColumnType(i);
                    String typename = rsmeta.getColumnTypeName(i);
                    String colname = rsmeta.getColumnName(i);
                    // The match is on the database type name, ignoring case, rather than on the
                    // JDBC type code.
                    if (typename.equalsIgnoreCase("BLOB"))
                        al.add(colname);
                }
            } catch (Exception ex) {
                flushError(querystr, ex);
                al.clear();
            } finally {
                if (rs != null) {try {rs.close();} catch (Exception re) {}}
                if (st != null) {try {st.close();} catch (Exception re) {}}
                if (conn != null) {try {conn.close();} catch (Exception re) {}}
            }
            if (al.size() == 0) {return null;}

            Collections.sort(al);
            columns = (String[])al.toArray(new String[al.size()]);
        }
        return columns;
    }

    /**
     * Returns {link table name, link geometry column} from the network metadata. Returns null
     * before 10g, when no metadata row matches, or on error. Either element may be null if the
     * stored value is null.
     */
    public static String[] getNetworkLinkTableAndColumnName(String dataSource, String networkName) {
        if (dataSource != null && networkName != null) {
            String[] names = new String[2];
            Connection conn = null;
            PreparedStatement st = null;
            ResultSet rs = null;
            String querystr = null;
            String netName = null;
            String owner = null;
            try {
                AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
                // The cast means a data source that is not a NativeOracleDataSource throws, and
                // the catch below turns that into a null result.
                String user = ((NativeOracleDataSource)adb).getUser();
                conn = adb.getConnection();
                // For databases before 10g the method returns null. The finally block still closes
                // the connection.
                if (!oracle.sdovis.util.Util.is10gOrAfter(conn))
                    return null;
                netName = networkName;
                owner = user;
                // The name is split at the first dot, so "SCOTT.ROADS" gives owner "SCOTT" and
                // network "ROADS". Without a dot, the data source user is the owner. The owner is
                // bound uppercased, while the network name is bound as given and must match the
                // stored case.
                int index = networkName.indexOf(".");
                if (index > -1) {
                    owner = networkName.substring(0,index);
                    netName = networkName.substring(index+1,networkName.length());
                }

                querystr = "select link_table_name,link_geom_column " +
                    "from all_sdo_network_metadata " +
                    "where network = :1 and owner = :2";
                st = conn.prepareStatement(querystr);
                st.setString(1, netName);
                st.setString(2, owner.toUpperCase());
                rs = st.executeQuery();
                if (rs.next()) {
                    names[0] = rs.getString(1);         // link table name
                    names[1] = rs.getString(2);    // link column name
                }
                else
                    return null;
                return names;
            } catch (Exception ex) {
                // The bind values are logged only once the query text has been built, which means
                // netName and owner have already been set.
                if (querystr != null) {
                    log.info("network = '" + netName + "'");
                    log.info("owner = '" + owner.toUpperCase() + "'");
                }
                flushError(querystr, ex);
                return null;
            } finally {
                if (rs != null) {try {rs.close();} catch (Exception re) {}}
                if (st != null) {try {st.close();} catch (Exception re) {}}
                if (conn != null) {try {conn.close();} catch (Exception re) {}}
            }
        }
        return null;
    }

    /**
     * Returns the sorted path ids from the network's path table. Returns null before 10g, when no
     * path table is registered, when it has no rows, or on error.
     */
    public static String[] getNetworkPathIds(String dataSource, String networkName) {
        if (dataSource != null && networkName != null) {
            ArrayList ids = new ArrayList();
            Connection conn = null;
            PreparedStatement st = null;
            ResultSet rs = null;
            String pathquery = null;
            String netName = null;
            String owner = null;
            try {
                AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
                String user = ((NativeOracleDataSource)adb).getUser();
                conn = adb.getConnection();
                netName = networkName;
                owner = user;
                int index = networkName.indexOf(".");
                if (index > -1) {
                    owner = networkName.substring(0,index);
                    netName = networkName.substring(index+1,networkName.length());
                }
                // check if the database is Version 10 or later
                if (!oracle.sdovis.util.Util.is10gOrAfter(conn))
                    return null;

                // find the path table name
                String dbSchema = "";
                // The path table is qualified only when it belongs to a schema other than the
                // connected user.
                if (!owner.equalsIgnoreCase(user))
                    dbSchema = owner + ".";
                pathquery = "select path_table_name " +
                    "from all_sdo_network_metadata " +
                    "where network = :1 and owner = :2";
                st = conn.prepareStatement(pathquery);
                st.setString(1, netName);
                st.setString(2, owner.toUpperCase());
                rs = st.executeQuery();
                if (rs.next()) {
                    String pathTable = rs.getString(1);
                    if (pathTable != null) {
                        String pathids =
                            "select path_id from " + dbSchema + pathTable;
                        PreparedStatement stpath = null;
                        ResultSet rspath = null;
                        try {
                            // The substring(20) skips the 20 characters of "select path_id from ",
                            // so only the schema prefix and path table name are checked. Both
                            // branches of the ternary give the same text, so the call matters only
                            // for the IllegalArgumentException it may throw, which the inner catch
                            // below turns into a null result.
                            stpath = conn.prepareStatement(checkSqlName(pathids.substring(20)).length() > 0 ? pathids : pathids);
                            rspath = stpath.executeQuery();
                            while (rspath.next()) {
                                ids.add(rspath.getString(1));       // path id
                            }
                        } catch (Exception ep) {
                            flushError(pathids, ep);
                            // Setting ids to null marks a path-table failure, so null is returned
                            // below.
                            ids = null;
                        } finally {
                            if (rspath != null) {try {rspath.close();} catch (Exception re) {}}
                            if (stpath != null) {try {stpath.close();} catch (Exception re) {}}
                        }
                    }
                }
            } catch (Exception ex) {
                if (pathquery != null) {
                    log.info("network = '" + netName + "'");
                    log.info("owner = '" + owner.toUpperCase() + "'");
                }
                flushError(pathquery, ex);
                // A metadata query failure empties the list, which also leads to null below.
                ids.clear();
            } finally {
                if (rs != null) {try {rs.close();} catch (Exception re) {}}
                if (st != null) {try {st.close();} catch (Exception re) {}}
                if (conn != null) {try {conn.close();} catch (Exception re) {}}
            }

            if (ids == null || ids.size() == 0)
                return null;

            // The ids are sorted as strings, so "10" sorts before "9".
            Collections.sort(ids);
            return (String[])ids.toArray(new String[ids.size()]);
        }
        return null;
    }

    /**
     * Returns the style types offered for a geometry column, based on the distinct gtypes stored
     * in it. Returns null on error.
     */
    public static String[]
        getStyleTypesForGeometryColumn(String dataSource, String tableName,
                                       String geomColumn) {
        String[] types = null;
        if (dataSource != null && tableName != null && geomColumn != null) {
            ArrayList al = new ArrayList();
            Connection conn = null;
            PreparedStatement st = null;
            ResultSet rs = null;
            String querystr = null;
            try {
                AbstractDBDataSource adb =
                    (AbstractDBDataSource)DSManager.get(dataSource);
                conn = adb.getConnection();
                // The MV_TB alias lets the query reach the sdo_gtype attribute of the object-typed
                // geometry column. DISTINCT keeps it to one row per gtype.
                querystr = "select distinct MV_TB." + checkSqlName(geomColumn) + ".sdo_gtype gtype " +
                    "from " + checkSqlName(tableName) + " MV_TB";
                st = conn.prepareStatement(querystr);
                rs = st.executeQuery();
                // find type
                boolean hasPolygon = false;
                boolean hasLine = false;
                boolean hasPoint = false;
                while (rs.next()) {
                    // SDO_GTYPE is a four-digit code whose last two digits give the geometry kind,
                    // e.g. 2003 % 100 = 3 (polygon) and 3005 % 100 = 5 (multipoint). The codes are
                    // 1 and 5 for points, 2 and 6 for lines, 3 and 7 for polygons, and 4 for a
                    // collection.
                    int gtype = rs.getInt(1) % 100;
                    if (gtype == 1 || gtype == 5)
                        hasPoint = true;
                    else if (gtype == 2 || gtype == 6)
                        hasLine = true;
                    else if (gtype == 3 || gtype == 7)
                        hasPolygon = true;
                    else if (gtype == 4) {
                        hasPoint = true;
                        hasLine = true;
                        hasPolygon = true;
                        // A collection already sets all three flags, so the remaining rows cannot
                        // change the result.
                        break;
                    }
                }
                // The full style list is used both when no recognised gtype was found (no rows, or
                // only codes outside 1..7) and when all three kinds are present.
                if ((! hasPoint && ! hasLine && ! hasPolygon) ||
                    (hasPoint && hasLine && hasPolygon)) {
                    al.add("Color");
                    al.add("Area");
                    al.add("Line");
                    al.add("Marker");
                    al.add("Advanced");
                } else if (hasPoint) {
                    al.add("Marker");
                    al.add("Color");
                    if (hasLine)
                        al.add("Line");
                    if (hasPolygon)
                        al.add("Area");
                    al.add("Advanced");
                } else if (hasLine) {
                    al.add("Line");
                    al.add("Color");
                    if (hasPolygon)
                        al.add("Area");
                    al.add("Advanced");
                } else if (hasPolygon) {
                    al.add("Color");
                    al.add("Area");
                    al.add("Advanced");
                    al.add("Line");
                }
            } catch (Exception ex) {
                flushError(querystr, ex);
                al.clear();
            } finally {
                if (rs != null) {try {rs.close();} catch (Exception re) {}}
                if (st != null) {try {st.close();} catch (Exception re) {}}
                if (conn != null) {try {conn.close();} catch (Exception re) {}}
            }
            if (al.size() == 0)
                return null;
            types = (String[])al.toArray(new String[al.size()]);
        }
        return types;
    }

    /**
     * Returns the style types for a topology feature column, based on its layer type in the
     * current user's topology metadata. Returns null when no row matches or on error.
     */
    public static String[] getStyleTypesForTopoColumn(String dataSource,
                                                      String topology,
                                                      String tableName,
                                                      String topoColumn) {
        String[] types = null;
        if (dataSource != null && tableName != null && topology != null &&
            topoColumn != null) {
            ArrayList al = new ArrayList();
            Connection conn = null;
            PreparedStatement st = null;
            ResultSet rs = null;
            String querystr = null;
            try {
                AbstractDBDataSource adb =
                    (AbstractDBDataSource)DSManager.get(dataSource);
                conn = adb.getConnection();
                // The three values are bound as given, without uppercasing, so they must match the
                // stored case.
                querystr =
                    "select tg_layer_type from user_sdo_topo_metadata " +
                    "where topology = :1 and table_name = :2 and column_name = :3";
                st = conn.prepareStatement(querystr);
                st.setString(1, topology);
                st.setString(2, tableName);
                st.setString(3, topoColumn);
                rs = st.executeQuery();
                if (rs.next()) {
                    String tgLayerType = rs.getString(1);
                    // A null layer type throws here, and the catch below turns it into a null
                    // result.
                    if (tgLayerType.equalsIgnoreCase("POINT")) {
                        al.add("Marker");
                        al.add("Color");
                        al.add("Advanced");
                    } else if (tgLayerType.equalsIgnoreCase("LINE")) {
                        al.add("Line");
                        al.add("Color");
                        al.add("Advanced");
                    } else if (tgLayerType.equalsIgnoreCase("POLYGON")) {
                        al.add("Color");
                        al.add("Area");
                        al.add("Advanced");
                        al.add("Line");
                    } else { // any other layer type
                        al.add("Color");
                        al.add("Area");
                        al.add("Line");
                        al.add("Marker");
                        al.add("Advanced");
                    }
                }
            } catch (Exception ex) {
                if (querystr != null) {
                    log.info("topology = '" + topology + "'");
                    log.info("table_name = '" + tableName + "'");
                    log.info("column_name = '" + topoColumn + "'");
                }
                flushError(querystr, ex);
                al.clear();
            } finally {
                if (rs != null) {try {rs.close();} catch (Exception re) {}}
                if (st != null) {try {st.close();} catch (Exception re) {}}
                if (conn != null) {try {conn.close();} catch (Exception re) {}}
            }
            if (al.size() == 0)
                return null;
            types = (String[])al.toArray(new String[al.size()]);
        }
        return types;
    }

    /**
     * Returns geometry table names, either for one owner (uppercased) or for all visible owners.
     * Returns null when none are found or on error.
     */
    public static String[] getGeometryTableNames(String dataSource, String owner) {
    if (dataSource == null)
            return null;

        ArrayList<String> tableNames = new ArrayList<String>();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        ArrayList<String> userTables = new ArrayList<String>();
        String querystr = null;
        try {
            AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
            String user = ((NativeOracleDataSource)adb).getUser();
            conn = adb.getConnection();

            oracle.sdovis.util.Util.getDBVersion(conn);
            // Without an owner, the owner column is also selected so that other schemas' tables
            // can be qualified.
            if (owner == null) {
                // From 10g on, the MINUS drops table/column pairs registered as topology features,
                // so only plain geometry tables are listed.
                if (oracle.sdovis.util.Util.is10gOrAfter(conn))
                    querystr = "select distinct table_name, owner from " +
                        "(select table_name, column_name, owner from all_sdo_geom_metadata " +
                        "minus  select table_name, column_name, table_owner from all_sdo_topo_metadata) " +
                        "order by table_name";
                else
                    querystr = "select distinct table_name, owner from all_sdo_geom_metadata order by table_name";
                st = conn.prepareStatement(querystr);
                rs = st.executeQuery();
            } else {
                if (oracle.sdovis.util.Util.is10gOrAfter(conn)) {
                    querystr = "select distinct table_name from " +
                        "(select table_name, column_name, owner from all_sdo_geom_metadata " +
                        "where owner = :1" +
                        " minus " +
                        " select table_name, column_name, table_owner from all_sdo_topo_metadata " +
                        "where table_owner = :2) order by table_name";
                    st = conn.prepareStatement(querystr);
                    // The same uppercased owner is bound to both halves of the MINUS.
                    st.setString(1, owner.toUpperCase());
                    st.setString(2, owner.toUpperCase());
                    rs = st.executeQuery();
                } else {
                    querystr = "select distinct table_name from all_sdo_geom_metadata "
                        + " where owner = :1 " + " order by table_name";
                    st = conn.prepareStatement(querystr);
                    st.setString(1, owner.toUpperCase());
                    rs = st.executeQuery();
                }
            }
            // With no owner given, rows owned by the connected user keep the bare name and all
            // others are qualified as "OWNER.TABLE".
            while (rs.next()) {
                if (owner == null) {
                    String db_table = rs.getString(1);
                    String db_owner = rs.getString(2);
                    if (user.equalsIgnoreCase(db_owner))
                        tableNames.add(db_table);
                    else
                        userTables.add(db_owner + "." + db_table);
                } else {
                    tableNames.add(rs.getString(1));
                }
            }
        } catch (Exception ex) {
            flushError(querystr, ex);
            // Setting the list to null on failure makes the method return null, even if other
            // owners' tables were already collected.
            tableNames = null;
        } finally {
            if (rs != null) {try {rs.close();} catch (Exception re) {}}
            if (st != null) {try {st.close();} catch (Exception re) {}}
            if (conn != null) {try {conn.close();} catch (Exception re) {}}
        }

        if (tableNames == null)
            return null;

        // The caller's own tables come first, sorted, and then other owners' tables, qualified and
        // sorted. For example, own [ZONES, PARKS] and others [HR.ZIP, GIS.CITY] give [PARKS,
        // ZONES, GIS.CITY, HR.ZIP].
        if (tableNames.size() > 0)
            Collections.sort(tableNames);

        if (userTables.size() > 0) {
            Collections.sort(userTables);
            for(int i = 0; i < userTables.size(); i++) {
                tableNames.add(userTables.get(i));
            }
        }
        // An empty result is returned as null.
        if (tableNames.size() < 1)
            return null;

        return tableNames.toArray(new String[tableNames.size()]);
    }

    // get a list of topology table names, without the _LT suffix
    public static String[] getTopologyTableNames(String dataSource, String owner) {
    // Returns null when dataSource is null, before 10g, when nothing is found, or on error.
    // Otherwise the ordering is the same as in getGeometryTableNames.
    if (dataSource == null)
            return null;

        ArrayList<String> tableNames = new ArrayList<String>();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        ArrayList<String> userTables = new ArrayList<String>();
        String querystr = null;
        try {
            AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
            String user = ((NativeOracleDataSource)adb).getUser();
            conn = adb.getConnection();
            
            if (!oracle.sdovis.util.Util.is10gOrAfter(conn))
                return null;

            if (owner == null) {
                querystr = "select distinct table_name,table_owner from all_sdo_topo_metadata order by table_name";
                st = conn.prepareStatement(querystr);
                rs = st.executeQuery();
            } else {
                querystr = "select distinct table_name from all_sdo_topo_metadata where table_owner = :1 "
                        + " order by table_name";
                st = conn.prepareStatement(querystr);
                st.setString(1, owner.toUpperCase());
                rs = st.executeQuery();
            }
            while (rs.next()) {
                if (owner == null) {
                    // get the table and its owner
                    String topoTable = rs.getString(1);
                    String tb_schema = rs.getString(2);
                    if (topoTable != null) {
                        // A "ROADS_LT" entry becomes "ROADS". DISTINCT in the query works on the
                        // raw names, so "ROADS" and "ROADS_LT" both yield "ROADS" and that name
                        // appears twice.
                        if (topoTable.endsWith("_LT")) {
                            int idx = topoTable.lastIndexOf("_LT");
                            topoTable = topoTable.substring(0,idx);
                        }
                        if (user.equalsIgnoreCase(tb_schema))
                            tableNames.add(topoTable);
                        else
                            userTables.add(tb_schema + "." + topoTable);
                    }
                } else {
                    String topoTable = rs.getString(1);
                    if (topoTable != null) {
                        if (topoTable.endsWith("_LT")) {
                            int idx = topoTable.lastIndexOf("_LT");
                            topoTable = topoTable.substring(0,idx);
                        }
                        tableNames.add(topoTable);
                    }
                }
            }
        } catch (Exception ex) {
            flushError(querystr, ex);
            tableNames = null;
        } finally {
            if (rs != null) {try {rs.close();} catch (Exception re) {}}
            if (st != null) {try {st.close();} catch (Exception re) {}}
            if (conn != null) {try {conn.close();} catch (Exception re) {}}
        }

        if (tableNames == null)
            return null;

        if (tableNames.size() > 0)
            Collections.sort(tableNames);

        if (userTables.size() > 0) {
            Collections.sort(userTables);
            for(int i = 0; i < userTables.size(); i++) {
                tableNames.add(userTables.get(i));
            }
        }
        if (tableNames.size() < 1)
            return null;

        return tableNames.toArray(new String[tableNames.size()]);
    }

    // Accepts a plain or dot-qualified SQL name whose parts are Oracle
    // identifiers, either unquoted or enclosed in double quotes.
    private static String checkSqlName(String name) {
        // The -1 limit keeps empty parts, so names like "A..B", ".A" or "A." fail the length check
        // below.
        for (String part : name.split("\\.", -1)) {
            boolean ok = part.length() > 0;
            // For a quoted part, only the closing quote may follow the opening one: "ROADS" passes
            // and "A"B" fails.
            if (ok && part.length() > 1 && part.startsWith("\"") && part.endsWith("\"")) {
                ok = part.indexOf('"', 1) == part.length() - 1;
            } else {
                // For an unquoted part, the first character must be a letter. Later characters may
                // also be digits, '_', '$' or '#'. Character.isLetter also accepts non-ASCII
                // letters.
                for (int i = 0; ok && i < part.length(); i++) {
                    char c = part.charAt(i);
                    ok = Character.isLetter(c) ||
                        (i > 0 && (Character.isDigit(c) || c == '_' || c == '$' || c == '#'));
                }
            }
            if (!ok)
                throw new IllegalArgumentException("Invalid SQL name: " + name);
        }
        // The name is returned unchanged, so quoting and case are kept in the SQL it is spliced
        // into.
        return name;
    }
}

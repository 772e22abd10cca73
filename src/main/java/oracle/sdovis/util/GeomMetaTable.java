/*
 * Reads the X and Y bounds of a geometry column's dimension array from the spatial metadata views,
 * using a connection taken from the named data source, and keeps them for the getters. Each query
 * first closes any connection left by an earlier one, then holds its new connection open until
 * closeQuery or the next query. The getters return 0 before any successful query; after a failed
 * query they keep the values of the last one that succeeded.
 */
package oracle.sdovis.util;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Struct;

import oracle.sdovis.ds.DBDataSource;
import oracle.sdovis.ds.DSManager;

/**
 * Reads the extent of a geometry column (the X and Y bounds of its dimension array) from the
 * spatial metadata view. A table name "owner.table" is looked up in ALL_SDO_GEOM_METADATA.
 */
public class GeomMetaTable {
    private final String dataSource;
    private Connection conn = null;
    private double xMin, yMin, xMax, yMax;

    public GeomMetaTable(String dataSource) {
        this.dataSource = dataSource;
    }

    public void query(String table, String column) throws SQLException {
        // The previous connection is closed before the field is replaced, so the next assignment
        // never drops an open connection.
        closeQuery();
        conn = ((DBDataSource)DSManager.get(dataSource)).getConnection();
        PreparedStatement ps;
        int dot = table.indexOf('.');
        // Only a dot after the first character selects the owner form: "scott.roads" gives owner
        // SCOTT and table ROADS, while a name with no dot, or one such as ".roads", goes to the
        // user's own view.
        if (dot > 0) {
            ps = conn.prepareStatement("SELECT diminfo FROM ALL_SDO_GEOM_METADATA " +
                                       "WHERE owner = ? AND table_name = ? AND column_name = ?");
            // Owner, table and column are all upper-cased before matching, so "roads" and "ROADS"
            // find the same row.
            ps.setString(1, table.substring(0, dot).toUpperCase());
            ps.setString(2, table.substring(dot + 1).toUpperCase());
            ps.setString(3, column.toUpperCase());
        } else {
            ps = conn.prepareStatement("SELECT diminfo FROM USER_SDO_GEOM_METADATA " +
                                       "WHERE table_name = ? AND column_name = ?");
            ps.setString(1, table.toUpperCase());
            ps.setString(2, column.toUpperCase());
        }
        try {
            ResultSet rs = ps.executeQuery();
            if (!rs.next())
                throw new SQLException("no spatial metadata for " + table + "." + column);
            // The dimensions are taken by position, dims[0] as X and dims[1] as Y; any further
            // dimension is ignored.
            Object[] dims = (Object[])((Array)rs.getObject(1)).getArray();
            // Each dimension element holds its name, lower bound, upper bound and tolerance.
            Object[] x = ((Struct)dims[0]).getAttributes();
            Object[] y = ((Struct)dims[1]).getAttributes();
            xMin = ((Number)x[1]).doubleValue();
            xMax = ((Number)x[2]).doubleValue();
            yMin = ((Number)y[1]).doubleValue();
            yMax = ((Number)y[2]).doubleValue();
            rs.close();
        } finally {
            // The statement is closed on success and on failure alike; the connection stays open
            // in conn.
            ps.close();
        }
    }

    public double getXMin() { return xMin; }
    public double getYMin() { return yMin; }
    public double getXMax() { return xMax; }
    public double getYMax() { return yMax; }

    public void closeQuery() throws SQLException {
        if (conn != null)
            conn.close();
        conn = null;
    }
}

package oracle.sdovis.util;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.Unpickle81;
import oracle.sdovis.text.AnnotationText;
import oracle.sql.BLOB;
import oracle.sql.CLOB;
import oracle.sql.STRUCT;

/**
 * Reading driver values (object types, LOBs) from JDBC result sets.
 */
public class JDBCUtil {
    /** The object type value of a column, or null if it is null. */
    public static STRUCT getOracleSTRUCT(ResultSet rs, int column) throws SQLException {
        return getOracleSTRUCT(rs.getObject(column));
    }

    public static STRUCT getOracleSTRUCT(Object o) throws SQLException {
        if (o == null || o instanceof STRUCT)
            return (STRUCT)o;
        throw new SQLException("Not an object type value: " + o.getClass().getName());
    }

    /**
     * The geometry of a column; with fast set it is decoded straight from the column's bytes
     * instead of through the object type.
     */
    public static JSDOGeometry loadGeometry(ResultSet rs, int column, boolean fast)
        throws SQLException {
        if (fast)
            return Unpickle81.unpickle(rs.getBytes(column));
        return JSDOGeometry.loadFromDB(getOracleSTRUCT(rs, column));
    }

    /** The annotation text object of the named column, or null if it is null. */
    public static AnnotationText loadAnnotationText(ResultSet rs, String column)
        throws SQLException {
        STRUCT st = getOracleSTRUCT(rs.getObject(column));
        return st == null ? null : AnnotationText.load(st);
    }

    public static BLOB safeCastBLOB(Blob b) {
        if (b == null || b instanceof BLOB)
            return (BLOB)b;
        return new BLOB(b);
    }

    public static CLOB safeCastCLOB(Clob c) {
        if (c == null || c instanceof CLOB)
            return (CLOB)c;
        return new CLOB(c);
    }
}

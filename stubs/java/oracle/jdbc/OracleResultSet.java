/* Stand-in for the JDBC driver's oracle.jdbc.OracleResultSet: driver values out of an H2 result set. */
package oracle.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sql.ARRAY;
import oracle.sql.BLOB;
import oracle.sql.CLOB;
import oracle.sql.CustomDatum;
import oracle.sql.CustomDatumFactory;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

public interface OracleResultSet extends ResultSet
{
  default STRUCT getSTRUCT(int i) throws SQLException
  {
    return (STRUCT) getObject(i);
  }

  default ARRAY getARRAY(int i) throws SQLException
  {
    return (ARRAY) getArray(i);
  }

  /**
   * Here the BLOB and CLOB getters only cast the standard getBlob and getClob results, whereas the
   * driver itself builds its BLOB and CLOB values.
   */
  default BLOB getBLOB(int i) throws SQLException
  {
    return (BLOB) getBlob(i);
  }

  default BLOB getBLOB(String column) throws SQLException
  {
    return (BLOB) getBlob(column);
  }

  default CLOB getCLOB(int i) throws SQLException
  {
    return (CLOB) getClob(i);
  }

  default CLOB getCLOB(String column) throws SQLException
  {
    return (CLOB) getClob(column);
  }

  default ORAData getORAData(int i, ORADataFactory f) throws SQLException
  {
    Object o = getObject(i);
    return f.create(OracleWrap.datum(o), OracleWrap.typeOf(o));
  }

  default ORAData getORAData(String column, ORADataFactory f) throws SQLException
  {
    Object o = getObject(column);
    return f.create(OracleWrap.datum(o), OracleWrap.typeOf(o));
  }

  default CustomDatum getCustomDatum(int i, CustomDatumFactory f) throws SQLException
  {
    Object o = getObject(i);
    return f.create(OracleWrap.datum(o), OracleWrap.typeOf(o));
  }
}

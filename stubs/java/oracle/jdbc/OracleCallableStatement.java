/* Stand-in for the JDBC driver's oracle.jdbc.OracleCallableStatement: driver values in and out of an H2 call. */
package oracle.jdbc;

import java.sql.CallableStatement;
import java.sql.SQLException;

import oracle.sql.BFILE;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

public interface OracleCallableStatement extends CallableStatement, OraclePreparedStatement
{
  default STRUCT getSTRUCT(int i) throws SQLException
  {
    return (STRUCT) getObject(i);
  }

  /**
   * Here getBFILE wraps a Blob; the real driver reads a BFILE locator.
   */
  default BFILE getBFILE(int i) throws SQLException
  {
    java.sql.Blob b = getBlob(i);
    return b == null ? null : new BFILE(b);
  }

  default ORAData getORAData(int i, ORADataFactory f) throws SQLException
  {
    Object o = getObject(i);
    return f.create(OracleWrap.datum(o), OracleWrap.typeOf(o));
  }
}

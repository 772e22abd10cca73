/* Stand-in for the JDBC driver's oracle.jdbc.OraclePreparedStatement: named binds (:name), driver values and update batching over an H2 statement. */
package oracle.jdbc;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.sql.ARRAY;
import oracle.sql.BFILE;
import oracle.sql.CHAR;
import oracle.sql.NUMBER;
import oracle.sql.ORAData;
import oracle.sql.STRUCT;

public interface OraclePreparedStatement extends PreparedStatement
{
  /** From now on executeUpdate queues rows and sends them every rows rows. */
  void setExecuteBatch(int rows) throws SQLException;

  /** Sends the queued rows; returns the count of rows they changed. */
  int sendBatch() throws SQLException;

  void setObjectAtName(String name, Object x) throws SQLException;

  void setDoubleAtName(String name, double x) throws SQLException;

  void setARRAYAtName(String name, ARRAY x) throws SQLException;

  default void setNUMBER(int i, NUMBER x) throws SQLException
  {
    setObject(i, x);
  }

  default void setCHAR(int i, CHAR x) throws SQLException
  {
    setObject(i, x);
  }

  default void setARRAY(int i, ARRAY x) throws SQLException
  {
    setObject(i, x);
  }

  default void setSTRUCT(int i, STRUCT x) throws SQLException
  {
    setObject(i, x);
  }

  default void setBFILE(int i, BFILE x) throws SQLException
  {
    setObject(i, x);
  }

  default void setORAData(int i, ORAData x) throws SQLException
  {
    setObject(i, x == null ? null : x.toDatum(getConnection()));
  }
}

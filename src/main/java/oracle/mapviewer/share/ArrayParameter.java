package oracle.mapviewer.share;

import java.io.Serializable;
import java.sql.Array;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * A binding parameter whose value is an array, bound to a query as a SQL
 * array of the named type.
 */
public class ArrayParameter implements Serializable
{
  private String typeName;
  private Object[] values;

  public ArrayParameter(String typeName, Object[] values)
  {
    this.typeName = typeName;
    this.values = values;
  }

  public Array createSQLArray(Connection conn) throws SQLException
  {
    return conn.createArrayOf(typeName, values);
  }
}

/* Stand-in for the JDBC driver's oracle.sql.STRUCT: a value of a database object type (its type name and attributes). */
package oracle.sql;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Struct;
import java.util.Map;

public class STRUCT extends Datum implements Struct
{
  private final StructDescriptor descriptor;
  private final Connection conn;
  private final Object[] attributes;

  public STRUCT(StructDescriptor descriptor, Connection conn, Object[] attributes) throws SQLException
  {
    if (descriptor == null)
      throw new SQLException("no type descriptor");
    this.descriptor = descriptor;
    this.conn = conn;
    this.attributes = attributes == null ? new Object[0] : attributes.clone();
  }

  public StructDescriptor getDescriptor()
  {
    return descriptor;
  }

  public String getSQLTypeName()
  {
    return descriptor.getName();
  }

  /** The attributes in JDBC form: BigDecimal for numbers, String, and STRUCT/ARRAY for nested values. */
  public Object[] getAttributes() throws SQLException
  {
    Object[] a = new Object[attributes.length];
    for (int i = 0; i < a.length; i++)
      a[i] = jdbc(attributes[i]);
    return a;
  }

  public Object[] getAttributes(Map<String, Class<?>> map) throws SQLException
  {
    return getAttributes();
  }

  /** The attributes in the driver's form: NUMBER, CHAR, STRUCT, ARRAY. */
  public Datum[] getOracleAttributes() throws SQLException
  {
    Datum[] a = new Datum[attributes.length];
    for (int i = 0; i < a.length; i++)
      a[i] = of(attributes[i]);
    return a;
  }

  public Connection getJavaSqlConnection()
  {
    return conn;
  }

  public Object toJdbc()
  {
    return this;
  }
}

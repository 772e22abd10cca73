/* Stand-in for the JDBC driver's oracle.sql.StructDescriptor: names an object type of the database; the attributes are
   known for the spatial object types the database stand-in has (SDO_GEOMETRY, SDO_POINT_TYPE). */
package oracle.sql;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;

public class StructDescriptor
{
  /* attribute name, JDBC type, type name */
  private static final Object[][] GEOMETRY = {
    { "SDO_GTYPE", Types.NUMERIC, "NUMBER" }, { "SDO_SRID", Types.NUMERIC, "NUMBER" },
    { "SDO_POINT", Types.STRUCT, "MDSYS.SDO_POINT_TYPE" }, { "SDO_ELEM_INFO", Types.ARRAY, "MDSYS.SDO_ELEM_INFO_ARRAY" },
    { "SDO_ORDINATES", Types.ARRAY, "MDSYS.SDO_ORDINATE_ARRAY" } };
  private static final Object[][] POINT = {
    { "X", Types.NUMERIC, "NUMBER" }, { "Y", Types.NUMERIC, "NUMBER" }, { "Z", Types.NUMERIC, "NUMBER" } };

  private final String name;

  StructDescriptor(String name)
  {
    this.name = name;
  }

  public static StructDescriptor createDescriptor(String name, Connection conn) throws SQLException
  {
    if (name == null)
      throw new SQLException("type name is null");
    return new StructDescriptor(name.toUpperCase());
  }

  public String getName()
  {
    return name;
  }

  private Object[][] attributes() throws SQLException
  {
    String n = name.substring(name.indexOf('.') + 1);
    if (n.equals("SDO_GEOMETRY"))
      return GEOMETRY;
    if (n.equals("SDO_POINT_TYPE"))
      return POINT;
    throw new SQLException("object type not in the database: " + name);
  }

  /** The number of attributes of the type. */
  public int getLength() throws SQLException
  {
    return attributes().length;
  }

  /** The attributes of the type as columns: name, type and type name. */
  public ResultSetMetaData getMetaData() throws SQLException
  {
    final Object[][] a = attributes();
    return (ResultSetMetaData) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ResultSetMetaData.class },
      (p, m, args) -> {
        switch (m.getName())
        {
          case "getColumnCount":
            return a.length;
          case "getColumnName":
          case "getColumnLabel":
            return a[(Integer) args[0] - 1][0];
          case "getColumnType":
            return a[(Integer) args[0] - 1][1];
          case "getColumnTypeName":
            return a[(Integer) args[0] - 1][2];
          default:
            throw new SQLFeatureNotSupportedException(m.getName());
        }
      });
  }
}

/* Stand-in for the JDBC driver's oracle.sql.ARRAY: a value of a database collection type. */
package oracle.sql;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.util.Map;

public class ARRAY extends Datum implements java.sql.Array
{
  private final ArrayDescriptor descriptor;
  private final Connection conn;
  /** The elements in JDBC form (BigDecimal, String, STRUCT, ARRAY ...). */
  private final Object[] elements;

  /** elements: a Java array (of primitives, numbers, strings or driver values) or null. */
  public ARRAY(ArrayDescriptor descriptor, Connection conn, Object elements) throws SQLException
  {
    this.descriptor = descriptor;
    this.conn = conn;
    if (elements == null)
      this.elements = new Object[0];
    else if (!elements.getClass().isArray())
      throw new SQLException("not an array: " + elements.getClass().getName());
    else
    {
      int n = Array.getLength(elements);
      Object[] e = new Object[n];
      Class<?> c = null;
      for (int i = 0; i < n; i++)
      {
        e[i] = jdbc(Array.get(elements, i));
        if (e[i] != null)
          c = c == null || c == e[i].getClass() ? e[i].getClass() : Object.class;
      }
      Class<?> t = elements.getClass().getComponentType();
      if (t.isPrimitive() || Number.class.isAssignableFrom(t) || t == NUMBER.class)
        c = BigDecimal.class;
      else if (t == CHAR.class)
        c = String.class;
      else if (t != Object.class || c == null)
        c = t.isArray() ? Object.class : t;
      this.elements = (Object[]) Array.newInstance(c, n);
      System.arraycopy(e, 0, this.elements, 0, n);
    }
  }

  public ArrayDescriptor getDescriptor()
  {
    return descriptor;
  }

  public int length()
  {
    return elements.length;
  }

  /** BigDecimal[] for numbers, String[] for strings, else the elements' own type. */
  public Object getArray()
  {
    return elements.clone();
  }

  /**
   * The type map is ignored in this stub, while the driver uses it to map STRUCT elements to
   * custom Java classes.
   */
  public Object getArray(Map<String, Class<?>> map)
  {
    return getArray();
  }

  public Object getArray(long index, int count)
  {
    Object[] a = (Object[]) Array.newInstance(elements.getClass().getComponentType(), count);
    System.arraycopy(elements, (int) index - 1, a, 0, count);
    return a;
  }

  public Object getArray(long index, int count, Map<String, Class<?>> map)
  {
    return getArray(index, count);
  }

  public Datum[] getOracleArray() throws SQLException
  {
    return getOracleArray(1, elements.length);
  }

  /** NUMBER[] for numbers, CHAR[] for strings, else STRUCT[] / ARRAY[] / Datum[]. */
  public Datum[] getOracleArray(long index, int count) throws SQLException
  {
    Class<?> c = elements.getClass().getComponentType();
    Datum[] a = (Datum[]) Array.newInstance(c == BigDecimal.class ? NUMBER.class : c == String.class ? CHAR.class
                                            : Datum.class.isAssignableFrom(c) ? c : Datum.class, count);
    for (int i = 0; i < count; i++)
      a[i] = of(elements[(int) index - 1 + i]);
    return a;
  }

  public double[] getDoubleArray() throws SQLException
  {
    double[] d = new double[elements.length];
    for (int i = 0; i < d.length; i++)
      d[i] = ((Number) elements[i]).doubleValue();
    return d;
  }

  public int[] getIntArray() throws SQLException
  {
    int[] d = new int[elements.length];
    for (int i = 0; i < d.length; i++)
      d[i] = ((Number) elements[i]).intValue();
    return d;
  }

  public String getBaseTypeName()
  {
    Class<?> c = elements.getClass().getComponentType();
    // Derived from the Java element class in this stub, so STRUCT elements give STRUCT rather than
    // the database type name that the driver returns.
    return c == BigDecimal.class ? "NUMBER" : c == String.class ? "VARCHAR2" : c.getSimpleName();
  }

  public int getBaseType()
  {
    Class<?> c = elements.getClass().getComponentType();
    return c == BigDecimal.class ? Types.NUMERIC : c == String.class ? Types.VARCHAR
      : c == STRUCT.class ? Types.STRUCT : c == ARRAY.class ? Types.ARRAY : Types.JAVA_OBJECT;
  }

  public String getSQLTypeName()
  {
    return descriptor == null ? null : descriptor.getName();
  }

  public Connection getJavaSqlConnection()
  {
    return conn;
  }

  public ResultSet getResultSet() throws SQLException
  {
    // Every getResultSet overload throws in this stub, whereas the driver returns the elements as
    // a result set of index and value rows.
    throw new SQLFeatureNotSupportedException("ARRAY.getResultSet");
  }

  public ResultSet getResultSet(Map<String, Class<?>> map) throws SQLException
  {
    throw new SQLFeatureNotSupportedException("ARRAY.getResultSet");
  }

  public ResultSet getResultSet(long index, int count) throws SQLException
  {
    throw new SQLFeatureNotSupportedException("ARRAY.getResultSet");
  }

  public ResultSet getResultSet(long index, int count, Map<String, Class<?>> map) throws SQLException
  {
    throw new SQLFeatureNotSupportedException("ARRAY.getResultSet");
  }

  /**
   * Does nothing in this stub; the driver releases the array's resources.
   */
  public void free()
  {
  }

  /** Bound to H2 as an array of its JDBC elements. */
  public Object toJdbc()
  {
    return getArray();
  }
}

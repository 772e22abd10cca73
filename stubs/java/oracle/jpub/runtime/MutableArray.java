/* Stand-in for the type-mapping runtime's oracle.jpub.runtime.MutableArray: the elements of a
   database collection held for a generated Java class, read as objects (through the element
   factory) or in driver form, with 1-based positions as in java.sql.Array, and written back as
   an ARRAY. */
package oracle.jpub.runtime;

import java.lang.reflect.Array;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.Datum;
import oracle.sql.NUMBER;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;

public class MutableArray
{
  private final int sqlType;
  private final ORADataFactory factory;
  private ArrayDescriptor descriptor;
  private String baseTypeName;
  private Object[] elements;

  public MutableArray(int sqlType, Object[] elements, ORADataFactory factory)
  {
    this.sqlType = sqlType;
    this.factory = factory;
    this.elements = elements == null ? new Object[0] : elements.clone();
  }

  public MutableArray(int sqlType, ARRAY array, ORADataFactory factory) throws SQLException
  {
    this(sqlType, array.getOracleArray(), factory);
    descriptor = array.getDescriptor();
    baseTypeName = array.getBaseTypeName();
  }

  public int length()
  {
    return elements.length;
  }

  public int sliceLength(long index, int count)
  {
    return Math.max(0, Math.min(count, elements.length - (int) index + 1));
  }

  private Object object(int i) throws SQLException
  {
    Object v = elements[i];
    if (factory != null && v instanceof Datum)
      return elements[i] = factory.create((Datum) v, sqlType);
    return v;
  }

  private Datum datum(int i) throws SQLException
  {
    Object v = elements[i];
    if (v == null || v instanceof Datum)
      return (Datum) v;
    if (v instanceof Number)
      return new NUMBER(v);
    throw new SQLException("Element " + (i + 1) + " has no driver form: " + v.getClass().getName());
  }

  /** Fills the given array (sized by the caller) with the elements from position 1. */
  public Object[] getObjectArray(Object[] target) throws SQLException
  {
    return getObjectArray(1, target);
  }

  public Object[] getObjectArray(long index, Object[] target) throws SQLException
  {
    for (int i = 0; i < target.length; i++)
      target[i] = object((int) index - 1 + i);
    return target;
  }

  public void setObjectArray(Object[] a)
  {
    elements = a.clone();
  }

  /** Writes the given elements from the given position on, growing the collection if needed. */
  public void setObjectArray(Object[] a, long index)
  {
    int start = (int) index - 1;
    if (start + a.length > elements.length) {
      Object[] grown = new Object[start + a.length];
      System.arraycopy(elements, 0, grown, 0, elements.length);
      elements = grown;
    }
    System.arraycopy(a, 0, elements, start, a.length);
  }

  public Object getObjectElement(long index) throws SQLException
  {
    return object((int) index - 1);
  }

  public void setObjectElement(Object value, long index)
  {
    setObjectArray(new Object[] { value }, index);
  }

  /** The elements in driver form; NUMBER[] for a collection of numbers. */
  public Datum[] getOracleArray() throws SQLException
  {
    return getOracleArray(1, elements.length);
  }

  public Datum[] getOracleArray(long index, int count) throws SQLException
  {
    Datum[] a = (Datum[]) Array.newInstance(sqlType == Types.NUMERIC ? NUMBER.class : Datum.class, sliceLength(index, count));
    for (int i = 0; i < a.length; i++)
      a[i] = datum((int) index - 1 + i);
    return a;
  }

  public void setOracleArray(Datum[] a)
  {
    setObjectArray(a);
  }

  public void setOracleArray(Datum[] a, long index)
  {
    setObjectArray(a, index);
  }

  public Datum getOracleElement(long index) throws SQLException
  {
    return datum((int) index - 1);
  }

  public void setOracleElement(Datum value, long index)
  {
    setObjectElement(value, index);
  }

  /** The SQL type code of the elements. */
  public int getBaseType()
  {
    return sqlType;
  }

  /** The element type name, known once the collection came from the database. */
  public String getBaseTypeName()
  {
    return baseTypeName;
  }

  public ArrayDescriptor getDescriptor()
  {
    return descriptor;
  }

  /** The elements as an ARRAY of the named collection type; ORAData elements become their datums. */
  public Datum toDatum(Connection conn, String sqlName) throws SQLException
  {
    Object[] a = new Object[elements.length];
    for (int i = 0; i < a.length; i++)
      a[i] = elements[i] instanceof ORAData ? ((ORAData) elements[i]).toDatum(conn) : elements[i];
    return new ARRAY(ArrayDescriptor.createDescriptor(sqlName, conn), conn, a);
  }
}

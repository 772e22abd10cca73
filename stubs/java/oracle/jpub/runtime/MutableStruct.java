/* Stand-in for the type-mapping runtime's oracle.jpub.runtime.MutableStruct: the attributes of a
   database object type held for a generated Java class, read in Java form (by the attribute's
   SQL type code, or through its ORADataFactory) or in driver form, and written back as a STRUCT. */
package oracle.jpub.runtime;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import oracle.sql.CHAR;
import oracle.sql.Datum;
import oracle.sql.NUMBER;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;
import oracle.sql.StructDescriptor;

public class MutableStruct
{
  private final Object[] values;
  private final int[] sqlTypes;
  private final ORADataFactory[] factories;

  public MutableStruct(Object[] values, int[] sqlTypes, ORADataFactory[] factories)
  {
    this.values = values;
    this.sqlTypes = sqlTypes;
    this.factories = factories;
  }

  public MutableStruct(STRUCT struct, int[] sqlTypes, ORADataFactory[] factories) throws SQLException
  {
    this(struct.getAttributes(), sqlTypes, factories);
  }

  /** The attribute in Java form: Integer, BigDecimal, String, Timestamp, a LOB, or the ORAData its factory makes. */
  public Object getAttribute(int i) throws SQLException
  {
    Object v = values[i];
    if (v == null)
      return null;
    if (factories != null && factories[i] != null && v instanceof Datum)
      return values[i] = factories[i].create((Datum) v, sqlTypes[i]);
    if (v instanceof Datum && !(v instanceof STRUCT) && sqlTypes[i] != Types.BLOB && sqlTypes[i] != Types.CLOB)
      v = ((Datum) v).toJdbc();
    switch (sqlTypes[i]) {
      case Types.INTEGER:
        return v instanceof Number ? Integer.valueOf(((Number) v).intValue()) : v;
      case Types.NUMERIC:
      case Types.DECIMAL:
        return v instanceof Number && !(v instanceof BigDecimal) ? new BigDecimal(v.toString()) : v;
      case Types.CHAR:
      case Types.VARCHAR:
        return v.toString();
      case Types.DATE:
      case Types.TIMESTAMP:
        return v instanceof java.util.Date && !(v instanceof Timestamp) ? new Timestamp(((java.util.Date) v).getTime()) : v;
      default:
        return v;
    }
  }

  public void setAttribute(int i, Object value)
  {
    values[i] = value;
  }

  /** The attribute in the driver's form (NUMBER for numbers, CHAR for strings). */
  public Datum getOracleAttribute(int i) throws SQLException
  {
    Object v = values[i];
    if (v == null || v instanceof Datum)
      return (Datum) v;
    if (v instanceof Number)
      return new NUMBER(v);
    if (v instanceof String)
      return new CHAR((String) v, null);
    throw new SQLException("Attribute " + i + " has no driver form: " + v.getClass().getName());
  }

  public void setOracleAttribute(int i, Datum value)
  {
    values[i] = value;
  }

  /** The attributes as a STRUCT of the named type; ORAData attributes are turned into their datums. */
  public Datum toDatum(Connection conn, String sqlName) throws SQLException
  {
    Object[] attrs = new Object[values.length];
    for (int i = 0; i < attrs.length; i++)
      attrs[i] = values[i] instanceof ORAData ? ((ORAData) values[i]).toDatum(conn) : values[i];
    return new STRUCT(StructDescriptor.createDescriptor(sqlName, conn), conn, attrs);
  }
}

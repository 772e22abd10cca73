/* Stand-in for the JDBC driver's oracle.sql.Datum: the base of the driver's SQL value classes. */
package oracle.sql;

import java.math.BigDecimal;
import java.sql.SQLException;

public abstract class Datum
{
  /** The value as a standard JDBC object, as bound to a statement. */
  public abstract Object toJdbc() throws SQLException;

  public String stringValue() throws SQLException
  {
    Object o = toJdbc();
    return o == null ? null : o.toString();
  }

  /** The driver's form of a JDBC value: NUMBER for numbers, CHAR for strings. */
  static Datum of(Object o) throws SQLException
  {
    if (o == null || o instanceof Datum)
      return (Datum) o;
    if (o instanceof Number)
      return new NUMBER(o);
    if (o instanceof String)
      return new CHAR((String) o, null);
    throw new SQLException("no SQL type for " + o.getClass().getName());
  }

  /** The JDBC form of a driver value or a Java number. */
  static Object jdbc(Object o) throws SQLException
  {
    if (o instanceof STRUCT || o instanceof ARRAY)
      return o;
    if (o instanceof Datum)
      return ((Datum) o).toJdbc();
    if (o instanceof Number && !(o instanceof BigDecimal))
      return new BigDecimal(o.toString());
    return o;
  }
}

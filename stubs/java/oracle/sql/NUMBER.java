/* Stand-in for the JDBC driver's oracle.sql.NUMBER: a NUMBER value, held as a BigDecimal. */
package oracle.sql;

import java.math.BigDecimal;
import java.sql.SQLException;

public class NUMBER extends Datum
{
  private final BigDecimal value;

  public NUMBER(int i)
  {
    value = BigDecimal.valueOf(i);
  }

  public NUMBER(long l)
  {
    value = BigDecimal.valueOf(l);
  }

  public NUMBER(double d)
  {
    value = new BigDecimal(Double.toString(d));
  }

  public NUMBER(Object o) throws SQLException
  {
    try
    {
      value = o instanceof BigDecimal ? (BigDecimal) o : new BigDecimal(o.toString());
    }
    catch (NumberFormatException e)
    {
      throw new SQLException("not a number: " + o);
    }
  }

  public Object toJdbc()
  {
    return value;
  }

  public BigDecimal bigDecimalValue()
  {
    return value;
  }

  public double doubleValue()
  {
    return value.doubleValue();
  }

  public int intValue()
  {
    return value.intValue();
  }

  public String stringValue()
  {
    return value.toString();
  }

  public String toString()
  {
    return value.toString();
  }
}

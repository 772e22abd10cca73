/* Stand-in for the JDBC driver's oracle.sql.TIMESTAMP: a timestamp value. */
package oracle.sql;

import java.sql.Timestamp;

public class TIMESTAMP extends Datum
{
  private final Timestamp value;

  /** Takes the JDBC escape form yyyy-mm-dd hh:mm:ss[.f...]. */
  public TIMESTAMP(String s)
  {
    value = Timestamp.valueOf(s);
  }

  public Object toJdbc()
  {
    return value;
  }

  public Timestamp timestampValue()
  {
    return value;
  }

  public String toString()
  {
    return value.toString();
  }
}

/* Stand-in for the JDBC driver's oracle.sql.ROWID: a row address value (H2 reads row ids as numbers, so the stand-in
   database hands out none of these). */
package oracle.sql;

public class ROWID extends Datum
{
  private final String value;

  public ROWID(String value)
  {
    this.value = value;
  }

  public Object toJdbc()
  {
    return value;
  }

  public String toString()
  {
    return value;
  }
}

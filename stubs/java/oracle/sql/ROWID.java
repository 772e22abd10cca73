/* Stand-in for the JDBC driver's oracle.sql.ROWID: a row address value (in the database stand-in, the text of H2's row
   number). */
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

/* Stand-in for the JDBC driver's oracle.sql.CharacterSet: a character set id (strings are Java strings here). */
package oracle.sql;

public class CharacterSet
{
  private final int id;

  private CharacterSet(int id)
  {
    this.id = id;
  }

  public static CharacterSet make(int id)
  {
    return new CharacterSet(id);
  }

  public int getOracleId()
  {
    return id;
  }
}

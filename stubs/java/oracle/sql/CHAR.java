/* Stand-in for the JDBC driver's oracle.sql.CHAR: a character value. */
package oracle.sql;

public class CHAR extends Datum
{
  private final String value;
  private final CharacterSet charSet;

  public CHAR(String value, CharacterSet charSet)
  {
    this.value = value;
    // The character set is only stored; the driver encodes the string with it.
    this.charSet = charSet;
  }

  public Object toJdbc()
  {
    return value;
  }

  public String stringValue()
  {
    return value;
  }

  public String getString()
  {
    return value;
  }

  public CharacterSet getCharacterSet()
  {
    return charSet;
  }

  public String toString()
  {
    return value;
  }
}

package oracle.spatial.util;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Checks and quotes names that are put into SQL text.
 */
public class Util
{
  /**
   * The name if it is a valid SQL name of at most maxLength characters: a simple name (letters,
   * digits, _, $, #, starting with a letter), a double-quoted name without quotes inside, or such
   * names joined by dots (schema.table).
   */
  public static String checkSQLName(String name, int maxLength) throws SQLException
  {
    if (name == null || name.length() == 0 || name.length() > maxLength)
      throw new SQLException("Invalid SQL name: " + name);
    for (String part : name.split("\\.", -1))
    {
      boolean ok;
      if (part.length() >= 2 && part.startsWith("\"") && part.endsWith("\""))
        ok = part.substring(1, part.length() - 1).indexOf('"') < 0 && part.length() > 2;
      else
        ok = part.matches("[A-Za-z][A-Za-z0-9_$#]*");
      if (!ok)
        throw new SQLException("Invalid SQL name: " + name);
    }
    return name;
  }

  /** Each part of a (schema.)table name in double quotes, as it is; quoted parts are kept. */
  public static String enquoteTableName(Connection conn, String name) throws SQLException
  {
    StringBuilder sb = new StringBuilder();
    for (String part : name.split("\\."))
    {
      if (sb.length() > 0)
        sb.append('.');
      sb.append(enquoteNameSQLName(conn, part));
    }
    return sb.toString();
  }

  /** A single name in double quotes, as it is; a quoted name is kept. */
  public static String enquoteNameSQLName(Connection conn, String name) throws SQLException
  {
    if (name.startsWith("\"") && name.endsWith("\"") && name.length() > 2)
      return name;
    if (name.indexOf('"') >= 0)
      throw new SQLException("Invalid SQL name: " + name);
    return "\"" + name + "\"";
  }
}

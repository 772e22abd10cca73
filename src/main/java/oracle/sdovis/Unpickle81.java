package oracle.sdovis;

import java.io.IOException;
import java.sql.SQLException;

import oracle.spatial.geometry.JGeometry;

/**
 * Decodes a geometry straight from the bytes a geometry column gives (the result set's
 * getBytes), without going through the object type.
 */
public class Unpickle81
{
  public static JSDOGeometry unpickle(byte[] bytes) throws SQLException
  {
    if (bytes == null)
      return null;
    try
    {
      return JSDOGeometry.recast(JGeometry.load(bytes));
    }
    catch (IOException e)
    {
      throw new SQLException("cannot decode geometry bytes: " + e.getMessage(), e);
    }
  }
}

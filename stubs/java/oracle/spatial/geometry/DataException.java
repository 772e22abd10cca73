/* Stand-in for the spatial Java library's oracle.spatial.geometry.DataException: the checked
   exception that geometry converters throw for data they cannot handle. */
package oracle.spatial.geometry;

public class DataException extends Exception
{
  public DataException(String message)
  {
    super(message);
  }
}

package oracle.lbs.util;

/**
 * Thrown when JSON text cannot be read or a value is missing or of the
 * wrong type.
 */
public class JSONException extends Exception
{
  public JSONException(String message)
  {
    super(message);
  }
}

package oracle.sdovis;

/**
 * Thrown when a visualization setting is rejected, such as an empty device window.
 */
public class VisException extends Exception
{
  public VisException(String msg)
  { super(msg); }
}

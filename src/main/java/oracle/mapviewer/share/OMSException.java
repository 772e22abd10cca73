package oracle.mapviewer.share;

/**
 * The exception thrown by the map server, the map cache and the shared model when a request
 * cannot be served.
 */
public class OMSException extends Exception
{
  public OMSException(String msg)
  {
    super(msg);
  }

  public OMSException(String msg, Throwable cause)
  {
    super(msg, cause);
  }

  public OMSException(Throwable cause)
  {
    super(cause);
  }
}

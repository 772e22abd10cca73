package oracle.sdovis;

/**
 * Thrown when the data of a theme cannot be prepared: a failed query, a missing
 * connection, a user abort (ORA-01013) or an out of memory condition.
 */
public class DataException extends Exception
{
  static final String ABORTED = "Aborted by user.";

  public DataException(String msg)
  { super(msg); }

  public DataException(Throwable cause)
  { super(cause); }

  public DataException(String msg, Throwable cause)
  { super(msg, cause); }

  /**
   * True when the query was cancelled (the producers throw "Aborted by user."
   * for an ORA-01013 from the database).
   */
  public boolean isAbortedByUser()
  {
    for (Throwable t = this; t != null; t = t.getCause()) {
      String m = t.getMessage();
      if (m != null && (m.equals(ABORTED) || m.indexOf("ORA-01013") >= 0))
        return true;
    }
    return false;
  }

  /**
   * True when the data could not be prepared for lack of memory.
   */
  public boolean isOutOfMemory()
  {
    for (Throwable t = this; t != null; t = t.getCause()) {
      if (t instanceof OutOfMemoryError)
        return true;
      String m = t.getMessage();
      if (m != null && (m.indexOf("heap space") >= 0 || m.toLowerCase().indexOf("out of memory") >= 0))
        return true;
    }
    return false;
  }
}

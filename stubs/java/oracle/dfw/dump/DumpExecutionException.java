/* Stand-in for the diagnostic framework's oracle.dfw.dump.DumpExecutionException: a failed dump, by message id and cause. */
package oracle.dfw.dump;

public class DumpExecutionException extends Exception
{
  public DumpExecutionException(String messageId, Throwable cause,
                                String product, String bundle)
  {
    super(messageId, cause);
  }
}

/*
 * Checked exception for this package, built from a message or by wrapping another exception.
 */
package oracle.spatial.network.lod;

public class LODNetworkException extends Exception
{
  public LODNetworkException(String message)
  {
    super(message);
  }

  public LODNetworkException(Exception join)
  {
    super(join);
  }
}

package oracle.sdovis.util;

/**
 * Reads capabilities on a separate thread so that a caller can give up after a timeout.
 */
public class WfsGetCapabilitiesThread extends Thread
{
  WfsCapabilities capabilities = null;
  String          serviceUrl = null;
  private volatile boolean completed = false;

  public WfsGetCapabilitiesThread(WfsCapabilities capabilities,
                                  String serviceUrl)
  {
    this.capabilities = capabilities;
    this.serviceUrl = serviceUrl;
  }

  public void run()
  {
    if ((capabilities == null) || (serviceUrl == null))
      return; 

    // A zero timeout here makes the read block; the timeout is enforced by checkTimeout on the
    // caller's side.
    capabilities.readUsingHttpGet(serviceUrl, 0L);
    // Volatile and set only after a normal return, so an exception or null input leaves it
    // false.
    completed = true;
  }

  public boolean isCompleted()
  {
    return(completed);
  }

  public void checkTimeout(int timeout)
  {
    try
    {
      // Zero waits until the thread ends. An interrupt ends the wait early, and completed then
      // shows the result.
      join(timeout);
    }
    catch(InterruptedException e)
    {
      Thread.currentThread().interrupt();
    }
  }
}

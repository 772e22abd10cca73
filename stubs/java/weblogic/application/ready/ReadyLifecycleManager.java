/* Stand-in for the application server's weblogic.application.ready.ReadyLifecycleManager: the
   server-wide "application ready" state that the application sets. */
package weblogic.application.ready;

public class ReadyLifecycleManager
{
  private static final ReadyLifecycleManager INSTANCE = new ReadyLifecycleManager();

  private volatile boolean ready;

  public static ReadyLifecycleManager getInstance()
  {
    return INSTANCE;
  }

  public void ready()
  {
    ready = true;
  }

  public void notReady()
  {
    ready = false;
  }
}

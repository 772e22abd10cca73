package oracle.lbs.mapserver.core;

/**
 * The map makers the server renders with; each map request takes its own.
 */
public class MapperPool
{
  private int served = 0;

  public synchronized void requestServed()
  {
    served++;
  }

  /** the pool's statistics as text */
  public synchronized String getStats()
  {
    return "map requests served: " + served;
  }
}

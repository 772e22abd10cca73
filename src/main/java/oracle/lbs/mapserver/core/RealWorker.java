package oracle.lbs.mapserver.core;

/**
 * The map server's worker: it holds the server configuration.
 */
public class RealWorker
{
  private static MapperConfig config = new MapperConfig();

  public static MapperConfig getConfig()
  {
    return config;
  }

  /**
   * The number of this server process when several processes share the
   * work; 0 when the server runs as one process, as it does here.
   */
  public static int getIslandProcessID()
  {
    return 0;
  }
}

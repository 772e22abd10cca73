package oracle.lbs.mapcache.admin;

import java.util.Hashtable;

/**
 * The states of the admin requests the tile server is working on, by
 * request id.
 */
public class AdminRequestTable
{
  private Hashtable requests = new Hashtable();

  /** forgets all requests */
  public void clear()
  {
    requests.clear();
  }
}

package oracle.lbs.rest.util;

import java.util.HashMap;

/**
 * The settings of an external tile service that a tile layer can be made
 * from: its name and URL, its extent in its SRID, its number of zoom levels,
 * and the service's own properties.
 */
public class TileServiceParams
{
  public String name;
  public String serviceUrl;
  public double minX, minY, maxX, maxY;
  public int numZoomLevels;
  public int srid;
  public HashMap<String, String> properties;
}

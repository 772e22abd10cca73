package oracle.sdovis;

import java.io.Serializable;

/**
 * A base map defined by zoom levels, each with its scale, SRID and themes.
 * Its theme list holds each theme of the levels once.
 */
public class BaseMap2 extends BaseMap
{
  /** One zoom level of the base map. */
  public static class ZoomLevel implements Serializable
  {
    public int id;
    public double scale;
    public int srid;
    public BaseMap.PredefinedThemeDesc[] themes;
  }

  protected ZoomLevel[] zoomLevels;

  public ZoomLevel[] getZoomLevels()
  { return zoomLevels; }

  public void setZoomLevels(ZoomLevel[] levels)
  { this.zoomLevels = levels; }
}

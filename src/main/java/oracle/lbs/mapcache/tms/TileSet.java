package oracle.lbs.mapcache.tms;

/**
 * One zoom level of a tile map: where its tiles are and its resolution.
 */
public class TileSet
{
  private String href;
  private double unitsPerPixel;

  public TileSet(String href, double unitsPerPixel)
  {
    this.href = href;
    this.unitsPerPixel = unitsPerPixel;
  }

  public String getHref()
  {
    return href;
  }

  public double getUnitsPerPixel()
  {
    return unitsPerPixel;
  }
}

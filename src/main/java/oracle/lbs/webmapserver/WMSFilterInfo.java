package oracle.lbs.webmapserver;

/**
 * One filter of a WMS request: the layer it applies to, the filter (a
 * column) and the value.
 */
public class WMSFilterInfo
{
  private String layer;
  private String filter;
  private String value;

  public WMSFilterInfo(String layer, String filter, String value)
  {
    this.layer = layer;
    this.filter = filter;
    this.value = value;
  }
}

/*
 * A public-field holder for WMS capabilities data: GetMap URL, version, image formats, layer names
 * and a per-layer SRS table, with reset() nulling all five fields.
 */
package oracle.mapviewer.builder.theme.wms;

import java.util.Hashtable;

public class WmsCapabilitiesInfo
{
  public String getmapURL = null;
  public String version = null;
  public String[] formats = null;
  public String[] layers = null;
  public Hashtable layersSRS = null;

  public WmsCapabilitiesInfo()
  {
    super();
  }

  public void reset()
  {
    getmapURL = null;
    version = null;
    formats = null;
    layers = null;
    layersSRS = null;
  }
}

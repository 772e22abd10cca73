/*
 * Holds a snapshot of one cache instance's readiness, adapter readiness, online flag and disk
 * usage, and renders it as a single cache_instance XML element built from its CacheInstanceConfig.
 */
package oracle.lbs.mapcache.cache;

import oracle.lbs.mapcache.config.CacheInstanceConfig;
import oracle.mapviewer.share.XMLUtil;

/**
 * Status of a caching service instance
 *
 */
public class CacheStatus {

  boolean ready = true;
  boolean adapterReady = true;
  boolean isOnLine = true;

  long maxDiskSpace = 0;
  long usedDiskSpace = 0;
  String zoomLevelsDesc = null;

  CacheInstanceConfig config = null;


  public CacheStatus(
          CacheInstanceConfig config,
          boolean ready,
          boolean adapterReady,
          boolean isOnLine,
          long maxDiskSpace,
          long usedDiskSpace)
  {
    this.config = config;
    this.ready = ready;
    this.adapterReady = adapterReady;
    this.isOnLine = isOnLine;
    this.maxDiskSpace = maxDiskSpace;
    this.usedDiskSpace = usedDiskSpace;
    this.zoomLevelsDesc = zoomLevelsDesc;
  }

  public String toXMLString()
  {
    // Status is one of three words. An internal instance reports only ready or not ready, while an
    // external one is ready only when its adapter is too: for example, ready=true with
    // adapterReady=false gives "adapter not ready".
    String status = null;
    if (config.isInternal) {
      if (ready) {
        status = "ready";
      } else {
        status = "not ready";
      }
    } else {
      if (ready) {
        if (adapterReady) {
          status = "ready";
        } else {
           status = "adapter not ready";
        }
      }
      else {
        status = "not ready";
      }
    }

    // Config strings pass through XMLUtil.replaceXMLEntities before going into attributes, and
    // zoom_levels is the count of zoom levels; config must be non-null here.
    return "<cache_instance data_source=\"" + XMLUtil.replaceXMLEntities(config.dataSource) + "\"" +
           " name=\"" + XMLUtil.replaceXMLEntities(config.mapSourceName) + "\"" +
           " type=\"" + (config.isInternal?"internal\" base_map=\""+XMLUtil.replaceXMLEntities(config.baseMap)+"\" ":
               ("external\" service_url=\""+XMLUtil.replaceXMLEntities(config.externalMapServiceURL)+"\" "+
                "adapter_class_path=\""+XMLUtil.replaceXMLEntities(config.adapterClassPath) + "\" ")) +
            "zoom_levels=\""+ config.zoomLevels.getZoomLevelsCount() + "\" " +
            "status=\""+status+"\" "+
            "online=\""+isOnLine+"\"/>";
  }
}

package oracle.mapviewer.share.mapcache;

import java.awt.geom.Rectangle2D;

/**
 * Instances of this class define a map tile.
 */
public class TileDefinition
{
  /**
   * These values identify the image format for the tile.
   */
  public static final int FORMAT_GIF = 7;
  public static final int FORMAT_PNG = 14;
  public static final int FORMAT_JPEG = 22;
  // a prefix string to indicate the return of the getMapTileRequest method in map source adapter is custom text
  public static final String CUSTOM_TEXT_PREFIX = "?&?";
  
  // tile image dimension
  private int tileImageWidth = 0;
  private int tileImageHeight = 0;
  // tile generation information
  private int  zoomLevel = 0;
  /**
   * These defaults mark values that were not given: -1.0 for scale, -1 for the mesh position and
   * the proxy port.
   */
  private double scale = -1.0;
  private String zoomLevelName = null;
  private Rectangle2D boundingBox = null;
  private int imageFormat = FORMAT_PNG;
  // external map source
  private String serverURL = null;    // external map service url
  private String proxyHost = null;    // proxy host, if needed
  private int proxyPort = -1;         // proxy port, if needed
  // used by tile layer: the mesh x/y which can be used for tile ID
  private long meshX = -1;
  private long meshY = -1;

  /**
   * Constructs a tile definition object.
   *
   * @param _zoomLevel the zoom level
   * @param _scale the scale 
   * @param _zoomLevelName the zoom level name
   * @param boundingBox the generation region (bounding box)
   * @param _meshX the mesh x of the tile
   * @param _meshY the mesh y of the tile
   * @param tileImageWidth the width (in pixel) of the tile image
   * @param tileImageHeight the height (in pixel) of the tile image
   * @param _imageFormat the format of the tile image
   * @param _serverURL the external map service URL
   * @param _proxyHost the proxy host needed to get to the external map service
   * @param _proxyPortStr the proxy port as a string object 
   */
  public TileDefinition(int _zoomLevel, double _scale, String _zoomLevelName, Rectangle2D boundingBox,
                            long _meshX, long _meshY,
                            int tileImageWidth, int tileImageHeight,
                            int _imageFormat, String _serverURL, String _proxyHost, String _proxyPortStr)
  {
    zoomLevel = _zoomLevel;
    scale = _scale;
    zoomLevelName = _zoomLevelName;
    this.boundingBox = boundingBox;
    meshX = _meshX;
    meshY = _meshY;
    this.tileImageWidth = tileImageWidth;
    this.tileImageHeight = tileImageHeight;
    imageFormat = _imageFormat;    
    serverURL = _serverURL;
    proxyHost = _proxyHost;
    try
    {
        // A null or non-numeric port string leaves proxyPort at -1 and throws no error.
        proxyPort = Integer.parseInt(_proxyPortStr);
    }
    catch (Exception ex) {}
  }
  
  public int getZoomLevel() {   return zoomLevel;   }
  public double getScale() {   return scale;   }
  public String getZoomLevelName() {   return zoomLevelName;   }
  /**
   * The stored rectangle is returned by reference, so changes the caller makes to it affect this
   * tile definition.
   */
  public Rectangle2D getBoundingBox() {   return boundingBox;   }
  public int getImageWidth() {   return tileImageWidth;   }
  public int getImageHeight() {   return tileImageHeight;   }
  public int getImageFormat() {   return imageFormat;   }
  public void setImageSize(int width, int height) {   tileImageWidth = width; tileImageHeight = height;  }
  public void setBoundingBox(Rectangle2D bbox) { this.boundingBox = bbox; }
  public String getServerURL() {   return this.serverURL;   }
  public String getProxyHost() {   return this.proxyHost;   }
  public int getProxyPort() {   return this.proxyPort;   }
  public long getMeshX() { return this.meshX; }
  public long getMeshY() { return this.meshY; }
}

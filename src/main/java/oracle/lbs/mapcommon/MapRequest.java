/*
 * Holds the settings for one map render, and serializes them with toXMLString into a map_request
 * document. The request attributes come from this object: the data source and title via the
 * MapDefinition, then SRID, size, background, flags and format. The query window becomes a box
 * element, followed by the definition's base map and themes. The features, dynamic styles, tile
 * flag, window constraint, legend and UTF grid settings are left out of the XML;
 * MapServer.renderMap reads them through the getters instead.
 */
package oracle.lbs.mapcommon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Vector;

import oracle.mapviewer.share.XMLUtil;
import oracle.mapviewer.share.style.StyleUtils;

/**
 * A request for one map image: what to draw (the map definition), the area
 * (query window and SRID), the image size and format, and how the image
 * looks (background, transparency, antialiasing).
 */
public class MapRequest
{
  /**
   * The data source and title become map_request attributes, while the base map and themes become
   * its child elements.
   */
  private MapDefinition mapDefinition;
  /**
   * This is a numeric code written as the format attribute; MapServer.renderMap treats 16 as SVG
   * and writes a document instead of an image.
   */
  private int imageFormat;
  /**
   * Maps a style name to its style XML; renderMap upper-cases each name and builds a Style from
   * the XML, skipping any that yield no Style.
   */
  private Hashtable dynamicStyles;
  private boolean antiAliasing = false;
  private boolean isTileRequest = false;
  private boolean bgTransparent = false;
  /**
   * When this is null, renderMap leaves the engine's background alone unless bgTransparent is set,
   * in which case it passes the null on.
   */
  private Color backgroundColor;
  private Dimension deviceSize;
  private Rectangle2D queryWindow;
  private Rectangle2D queryWindowConstraint;
  /**
   * Zero means no SRID: it is neither written to the XML nor applied, since renderMap sets the
   * master SRID only when the value is above zero.
   */
  private int srid = 0;
  private String originalXMLRequest;
  private boolean isWithUTFGrid = false;
  private int utfGridResolution;
  private boolean withLegend = false;
  /**
   * This list is created once and returned live, so callers add to it directly; renderMap draws a
   * non-empty list as one theme named FEATURES.
   */
  private Vector features = new Vector();

  public MapRequest()
  {
  }

  /** the point and line features (StyledFeature) drawn over the themes */
  public Vector getFeatures()
  {
    return features;
  }

  public MapDefinition getMapDefinition()
  {
    return mapDefinition;
  }

  public void setMapDefinition(MapDefinition mapDefinition)
  {
    this.mapDefinition = mapDefinition;
  }

  /** the data source of the map definition */
  public String getMapDataSource()
  {
    // Without a map definition there is no data source, so this returns null.
    return mapDefinition == null ? null : mapDefinition.getMapDataSource();
  }

  public int getImageFormat()
  {
    return imageFormat;
  }

  public void setImageFormat(int imageFormat)
  {
    this.imageFormat = imageFormat;
  }

  /** styles defined in the request itself, by name */
  public Hashtable getDynamicStyles()
  {
    return dynamicStyles;
  }

  public void setDynamicStyles(Hashtable dynamicStyles)
  {
    this.dynamicStyles = dynamicStyles;
  }

  public boolean getAntiAliasing()
  {
    return antiAliasing;
  }

  public void setAntiAliasing(boolean antiAliasing)
  {
    this.antiAliasing = antiAliasing;
  }

  public boolean isTileRequest()
  {
    return isTileRequest;
  }

  public void setIsTileRequest(boolean isTileRequest)
  {
    this.isTileRequest = isTileRequest;
  }

  public boolean isBgTransparent()
  {
    return bgTransparent;
  }

  public void setBgTransparent(boolean bgTransparent)
  {
    this.bgTransparent = bgTransparent;
  }

  public Color getBackgroundColor()
  {
    return backgroundColor;
  }

  public void setBackgroundColor(Color backgroundColor)
  {
    this.backgroundColor = backgroundColor;
  }

  public Dimension getDeviceSize()
  {
    return deviceSize;
  }

  public void setDeviceSize(Dimension deviceSize)
  {
    this.deviceSize = deviceSize;
  }

  public Rectangle2D getQueryWindow()
  {
    return queryWindow;
  }

  public void setQueryWindow(double minX, double minY, double maxX, double maxY)
  {
    // Converts corner coordinates to origin plus size: for example, (10, 20, 30, 50) becomes x 10,
    // y 20, width 20, height 30.
    this.queryWindow = new Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY);
  }

  /** the area the query window is kept inside, or null */
  public Rectangle2D getQueryWindowConstraint()
  {
    return queryWindowConstraint;
  }

  public void setQueryWindowConstraint(Rectangle2D constraint)
  {
    this.queryWindowConstraint = constraint;
  }

  public int getSRID()
  {
    return srid;
  }

  public void setSRID(int srid)
  {
    this.srid = srid;
  }

  public void setOriginalXMLRequest(String xml)
  {
    this.originalXMLRequest = xml;
  }

  public void setIsWithUTFGrid(boolean isWithUTFGrid)
  {
    this.isWithUTFGrid = isWithUTFGrid;
  }

  public void setUTFGridResolution(int utfGridResolution)
  {
    this.utfGridResolution = utfGridResolution;
  }

  /** true if the map is drawn with a legend of its themes */
  public boolean isWithLegend()
  {
    return withLegend;
  }

  public void setWithLegend(boolean withLegend)
  {
    this.withLegend = withLegend;
  }

  /**
   * The request as a map_request XML document, the form that
   * XMLHelper4Mapper.convert reads back.
   */
  public String toXMLString()
  {
    StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" standalone=\"yes\"?>\n<map_request");
    if (getMapDataSource() != null)
      sb.append(" datasource=\"" + XMLUtil.replaceXMLEntities(getMapDataSource()) + "\"");
    if (mapDefinition != null && mapDefinition.getTitle() != null)
      sb.append(" title=\"" + XMLUtil.replaceXMLEntities(mapDefinition.getTitle()) + "\"");
    if (srid != 0)
      sb.append(" srid=\"" + srid + "\"");
    if (deviceSize != null)
      sb.append(" width=\"" + deviceSize.width + "\" height=\"" + deviceSize.height + "\"");
    if (backgroundColor != null)
      sb.append(" bgcolor=\"" + StyleUtils.getHexidecimalString(backgroundColor) + "\"");
    // The transparent, antialiase and format attributes are always written, whereas the attributes
    // above appear only when set.
    sb.append(" transparent=\"" + bgTransparent + "\"");
    sb.append(" antialiase=\"" + antiAliasing + "\"");
    sb.append(" format=\"" + imageFormat + "\">\n");
    // The coordinates are written in the order min x, min y, max x, max y.
    if (queryWindow != null)
      sb.append("  <box><coordinates>" + queryWindow.getMinX() + "," + queryWindow.getMinY()
                + "," + queryWindow.getMaxX() + "," + queryWindow.getMaxY()
                + "</coordinates></box>\n");
    if (mapDefinition != null)
      sb.append(mapDefinition.toXMLString());
    sb.append("</map_request>");
    return sb.toString();
  }
}

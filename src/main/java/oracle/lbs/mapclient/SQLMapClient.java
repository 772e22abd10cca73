/*
 * Exposes one shared MapViewer map client to callers that exchange only numbers, strings and
 * Oracle collections. createMapViewerClient has to run first. It builds the shared MapViewer,
 * takes the default connection and creates the collection descriptors, and nearly every other
 * method reads those static fields, so a call made before it fails on a null field. Most methods
 * forward straight to that one MapViewer. The rest convert at the boundary: 'TRUE'/'FALSE' strings
 * become booleans and back, incoming ARRAY values are unwrapped into Java arrays (NUMBER elements
 * via BigDecimal to double), and returned arrays, points and string tables are wrapped into new
 * ARRAY objects on the shared connection. Because all state is static, every caller in the same VM
 * works against the same client and the map, themes and styles it has collected.
 */
package oracle.lbs.mapclient;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleDriver;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;

/**
 * Every member is static and no instance is ever created, so methods are reached by class name and
 * all of them share the same client, connection and descriptors; changing any field affects every
 * later call in the VM.
 */
public class SQLMapClient
{
  // MapViewer object
  private static MapViewer mv = null;

  // JDBC connection
  private static Connection conn = null;

  // Array descriptors
  private static ArrayDescriptor stringArrayDesc   = null;
  /**
   * Descriptor for MDSYS.SDO_NUMBER_ARRAY, used whenever a double array such as a request box, a
   * center point, an MBR or a radius list is returned to the caller.
   */
  private static ArrayDescriptor numberArrayDesc   = null;
  /**
   * Descriptor for the outer collection of two-level string results; its elements are 1D string
   * ARRAYs built with stringArrayDesc, one per result row, as produced by the query, geocoding and
   * identify methods.
   */
  private static ArrayDescriptor stringArrayDesc2D = null;
  private static ArrayDescriptor stringArrayDesc3D = null;


  /////////////////////////////// SETUP METHODS ////////////////////////////////

  public static ARRAY arrayTest(ARRAY input) throws SQLException
  {
    // Overwrites the shared conn field with the driver's default connection, so every ARRAY built
    // later by any method uses whatever this call stored.
    conn = (new OracleDriver()).defaultConnection();

    ArrayDescriptor sta = null;
    // Local descriptor for the 1D string type; both inner rows built below use it, and the 2D
    // descriptor requires exactly that element type.
    sta = ArrayDescriptor.createDescriptor("MDSYS.SDO_1D_STRING_ARRAY", conn); 

    ArrayDescriptor sta2D = null;
    // Local 2D descriptor for the returned outer collection, whose element data must be ARRAY
    // values of the 1D string type.
    sta2D = ArrayDescriptor.createDescriptor("MDSYS.SDO_2D_STRING_ARRAY", conn);

    ArrayDescriptor.createDescriptor("MDSYS.SDO_3D_STRING_ARRAY", conn); 

    input.getArray();

    // One slot per inner row; an Object[] holding ARRAY values is the form the outer ARRAY
    // constructor accepts as element data.
    Object[] data2D = new Object[2];

    data2D[0] = new ARRAY(sta, conn, new String[] {
      "test1", "test2" });

    data2D[1] = new ARRAY(sta, conn, new String[] {
      "test3", "test4" });

    // The result is a two-row collection of strings: ('test1','test2') and ('test3','test4'). Its
    // content is fixed by the literals above, whatever the input holds.
    ARRAY data3D = new ARRAY(sta2D, conn, data2D);

     return data3D;
  }


  public static void createMapViewerClient(String serverURL) throws SQLException
  {
    // Creates the shared client for serverURL. Nearly every other method dereferences mv, so until
    // this runs they throw NullPointerException; calling it again replaces the client and drops
    // any themes, features and styles the previous one held.
    mv = new MapViewer(serverURL);

    // Connection shared by every ARRAY constructor in the class. The descriptors below are
    // resolved through it, so conn and the descriptors must come from the same call to stay
    // consistent.
    conn = (new OracleDriver()).defaultConnection();
    // Element descriptor for every string list returned to the caller, such as data sources, theme
    // names and styles. It is also the row type inside 2D results.
    stringArrayDesc   = ArrayDescriptor.createDescriptor("MDSYS.SDO_1D_STRING_ARRAY", conn);
    // Outer descriptor for row-of-rows results; each element must be a 1D string ARRAY made with
    // stringArrayDesc.
    stringArrayDesc2D = ArrayDescriptor.createDescriptor("MDSYS.SDO_2D_STRING_ARRAY", conn);
    stringArrayDesc3D = ArrayDescriptor.createDescriptor("MDSYS.SDO_2D_STRING_ARRAY", conn);
    // Each createDescriptor call looks the type up through conn. If one throws SQLException, the
    // fields after it keep their earlier values, which are null on first use, and methods needing
    // those descriptors then fail.
    numberArrayDesc   = ArrayDescriptor.createDescriptor("MDSYS.SDO_NUMBER_ARRAY", conn);
  }


  public static void setWebProxy(String proxy, String nonProxyHosts)
  {
    // Forwards both proxy strings unchanged to the shared client; they are stored on mv, so they
    // hold for every later call through this class in the VM.
    mv.setWebProxy(proxy, nonProxyHosts);
  }


  public static void init()
  {
    // Runs against the shared client created by createMapViewerClient. Calling it before then
    // throws NullPointerException, because mv is still null.
    mv.init();
  }


  //////////////////////// GENERAL PROPERTY METHODS ////////////////////////////

  public static String getGeneratedMapImageURL()
  {
    return mv.getGeneratedMapImageURL();
  }

  public static String getServiceURL()
  {
    return mv.getServiceURL();
  }

  public static void setServiceURL(String url)
  {
    mv.setServiceURL(url);
  }

  public static String getDataSourceName()
  {
    return mv.getDataSourceName();
  }

  public static void setDataSourceName(String dsName)
  {
    mv.setDataSourceName(dsName);
  }

  public static String getBaseMapName()
  {
    return mv.getBaseMapName();
  }

  public static void setBaseMapName(String baseMapName)
  {
    mv.setBaseMapName(baseMapName);
  }


  ////////////////// RESOURCE AND CONFIGURATION METHODS ////////////////////////

  public static String dataSourceExists(String name) throws Exception
  {
    // The boolean answer comes back as the string 'TRUE' or 'FALSE' through booleanToString,
    // keeping flags text-only across this interface.
    return booleanToString(mv.dataSourceExists(name));
  }

  public static ARRAY getDataSources() throws Exception
  {
    String[] dataSources = mv.getDataSources();
    // Wraps the returned names as an SDO_1D_STRING_ARRAY on the shared connection, with one
    // element per name in the order MapViewer returned them.
    return new ARRAY(stringArrayDesc, conn, dataSources);
  }

  public static String styleExists(String name) throws Exception
  {
    return booleanToString(mv.styleExists(name));
  }

  public static void addDataSource(String name, String url, int type,
                                   String layers, String styles,
                                   String format, String srid,
                                   int width) throws Exception
  {
    // type and width are passed as ints and every other setting as the given string, nulls
    // included; this wrapper validates none of them.
    mv.addDataSource(name, url, type, layers, styles, format, srid,
                     width);
  }

  public static void addThemesFromBaseMap(String baseMapName) throws Exception
  {
    mv.addThemesFromBaseMap(baseMapName);
  }


  //////////////////////////////// MAP METHODS ////////////////////////////////

  public static void setBox(double minX, double minY, double maxX, double maxY)
  {
    // The four coordinates go through as given; nothing here checks that minX is below maxX or
    // minY below maxY.
    mv.setBox(minX, minY, maxX, maxY);
  }

  public static ARRAY getRequestBox() throws SQLException
  {
    double[] b = mv.getRequestBox();
    // The box comes back as a number collection holding the doubles in the order getRequestBox
    // returned them.
    return new ARRAY(numberArrayDesc, conn, b);
  }

  public static void setCenterAndSize(double x, double y, double size)
  {
    mv.setCenterAndSize(x, y, size);
  }

  public static void setCenter(double x, double y)
  {
    mv.setCenter(x, y);
  }

  public static void setSize(double size)
  {
    mv.setSize(size);
  }

  public static ARRAY getRequestCenter() throws SQLException
  {
    // Flattens the Point2D into a two-element [x, y] number collection. For example, a center of
    // (10.5, 45.0) becomes SDO_NUMBER_ARRAY(10.5, 45.0).
    Point2D p = mv.getRequestCenter();
    double[] pt2D = new double[2];
    pt2D[0] = p.getX();
    pt2D[1] = p.getY();
    return new ARRAY(numberArrayDesc, conn, pt2D);
  }

  public static void setFullExtent()
  {
    mv.setFullExtent();
  }

  public static double getRequestSize()
  {
    return mv.getRequestSize();
  }

  public static String getMapTitle()
  {
    return mv.getMapTitle();
  }

  public static void setMapTitle(String title)
  {
    mv.setMapTitle(title);
  }

  public static void setBoundingThemes(ARRAY themes, double boundingBorder,
                                       String keepAspectRatio)
                                       throws SQLException
  {
    // A null collection is forwarded as null, not as an empty array; otherwise getArray yields the
    // String[] of theme names in collection order.
    String[] themeNames = (themes == null) ? null : (String[])themes.getArray();
    // keepAspectRatio is true only for 'TRUE' in any letter case. 'Y', '1', null and every other
    // text give false.
    mv.setBoundingThemes(themeNames, boundingBorder, stringToBoolean(keepAspectRatio));
  }

  public static ARRAY getBoundingThemes() throws SQLException
  {
    String[] themes = mv.getBoundingThemes();
    // Returns the bounding theme names as a 1D string collection in the order MapViewer returns
    // them.
    return new ARRAY(stringArrayDesc, conn, themes);
  }

  public static double getBorderMarginForBoundingThemes()
  {
    return mv.getBorderMarginForBoundingThemes();
  }

  public static String boundingThemesRespectAspectRatio()
  {
    return booleanToString(mv.boundingThemesRespectAspectRatio());
  }

  public static void setMapResultFileName(String filename)
  {
    mv.setMapResultFileName(filename);
  }

  public static String getMapResultFileName()
  {
    return mv.getMapResultFileName();
  }

  public static void setDeviceSize(int width, int height)
  {
    // Width and height are packed into a java.awt.Dimension, the form MapViewer's setDeviceSize
    // takes.
    Dimension deviceSize = new Dimension(width, height);
    mv.setDeviceSize(deviceSize);
  }

  public static int getDeviceWidth()
  {
    // Dimension.getWidth returns a double, so the cast truncates toward zero; sizes set through
    // setDeviceSize are whole numbers, so nothing is lost for them.
    return (int)mv.getDeviceSize().getWidth();
  }

  public static int getDeviceHeight()
  {
    return (int)mv.getDeviceSize().getHeight();
  }

  public static void setBackgroundColor(String hexRGBColor)
  {
    // c receives the parsed RGB value; the initial 0 is never used, because every path either
    // returns early or assigns it.
    int c = 0;

    // Null returns at once and leaves the background unchanged. Otherwise the trimmed text picks
    // the radix: a '0x', '0X' or '#' prefix means hex after the prefix, so '#FF0000' gives
    // 16711680 and '0x00FF00' gives 65280. Any other text is parsed as decimal from the untrimmed
    // string, so spaces around a decimal value raise NumberFormatException, as does any hex value
    // above 7FFFFFFF.
    if (hexRGBColor == null)
      return;
    else if (hexRGBColor.trim().startsWith("0x") ||
             hexRGBColor.trim().startsWith("0X"))
      c = Integer.parseInt(hexRGBColor.trim().substring(2), 16);
    else if (hexRGBColor.trim().startsWith("#"))
      c = Integer.parseInt(hexRGBColor.trim().substring(1), 16);
    else 
      c = Integer.parseInt(hexRGBColor);

    // new Color(int) keeps only the low 24 bits and makes the color opaque, so any bits above the
    // RGB part of c are ignored.
    mv.setBackgroundColor(new Color(c));
  }

  public static String getBackgroundColor()
  {
    // getRGB packs alpha into the top byte. For an opaque color that byte is 0xFF, so toHexString
    // yields eight lowercase digits; red, for example, gives 'ffff0000'.
    String argbHex = Integer.toHexString(mv.getBackgroundColor().getRGB());
    // Dropping the two alpha digits leaves 'ff0000', which is returned as '0xff0000', a prefix
    // form that setBackgroundColor accepts back.
    return "0x" + argbHex.substring(2);
  }

  public static void setBackgroundImageURL(String backgroundImageURL)
  {
    mv.setBackgroundImageURL(backgroundImageURL);
  }

  public static String getBackgroundImageURL()
  {
    return mv.getBackgroundImageURL();
  }

  public static String isBackgroundTransparent()
  {
    // MapViewer's flag is returned as the text 'TRUE' or 'FALSE'.
    return booleanToString(mv.isBackgroundTransparent());
  }

  public static void setBackgroundTransparent(String transparent)
  {
    // Only 'TRUE' in any letter case turns transparency on. Any other value, null and empty text
    // included, turns it off rather than leaving it unchanged.
    mv.setBackgroundTransparent(stringToBoolean(transparent));
  }

  public static void setMapLegend(String legend)
  {
    mv.setMapLegend(legend);
  }

  public static String getMapLegend()
  {
    return mv.getMapLegend();
  }

  public static double getMapScale()
  {
    return mv.getMapScale();
  }

  public static void setAntiAliasing(String antiAliasing)
  {
    // As with every flag setter here, anything except case-insensitive 'TRUE' switches the setting
    // off.
    mv.setAntiAliasing(stringToBoolean(antiAliasing));
  }

  public static String getAntiAliasing()
  {
    return booleanToString(mv.getAntiAliasing());
  }

  public static void setImageScaling(String imageScaling)
  {
    mv.setImageScaling(stringToBoolean(imageScaling));
  }

  public static String getImageScaling()
  {
    // The boolean setting comes back as 'TRUE' or 'FALSE', the same spelling setImageScaling
    // accepts.
    return booleanToString(mv.getImageScaling());
  }

  public static ARRAY getEnabledThemes() throws SQLException
  {
    String[] enabledThemes = mv.getEnabledThemes();
    // Names of the currently enabled themes, wrapped as a 1D string collection on the shared
    // connection.
    return new ARRAY(stringArrayDesc, conn, enabledThemes);
  }

  public static void setImageFormat(String imageFormat)
  {
    // numeric MapViewer image format codes; GIF_URL is the default
    int format = 3;

    // Each if below is tested on its own rather than as an else-if chain, so when several match,
    // the last one wins. Names match regardless of case, so 'png_url' selects 13, and a null or
    // unrecognized name keeps the default 3.
    if (imageFormat != null)
    {
      if (imageFormat.equalsIgnoreCase("PNG_URL"))
        format = 13;
      if (imageFormat.equalsIgnoreCase("PNG8_URL"))
        format = 25;
      if (imageFormat.equalsIgnoreCase("GIF_URL"))
        format = 3;
      if (imageFormat.equalsIgnoreCase("JPEG_URL"))
        format = 21;
      if (imageFormat.equalsIgnoreCase("SVG_URL"))
        format = 15;
      if (imageFormat.equalsIgnoreCase("SVGZ_URL"))
        format = 27;
      if (imageFormat.equalsIgnoreCase("SVGTINY_URL"))
        format = 17;
      if (imageFormat.equalsIgnoreCase("SVG_URL"))
        format = 15;
    }

    // Only the integer code reaches mv, so getImageFormat returns the code, such as 13 after
    // 'PNG_URL', and not the name.
    mv.setImageFormat(format);
  }

  public static int getImageFormat()
  {
    return mv.getImageFormat();
  }

  public static int getNumGeoFeatures()
  {
    return mv.getNumGeoFeatures();
  }

  public static void setDefaultStyleForCenter(String pointRenderStyle,
                                              String labelTextStyle,
                                              String label,
                                              ARRAY centerRadii)
                                              throws SQLException
  {
    // NUMBER collection elements come back from getArray as BigDecimal, hence the cast. A null
    // collection skips getArray entirely and yields null.
    BigDecimal[] bdRadii = (centerRadii == null) ? null :
                           (BigDecimal[])centerRadii.getArray();
    double[] radii = null;
    // Both a null and an empty collection leave radii null, so MapViewer never receives a
    // zero-length radius array from this method.
    if (bdRadii != null && bdRadii.length > 0)
    {
      // Each BigDecimal is narrowed with doubleValue in order. For example, (5, 12.5) becomes
      // {5.0, 12.5}, and digits beyond double precision are rounded.
      radii = new double[bdRadii.length];
      for (int i = 0; i < bdRadii.length; i++)
        radii[i] = bdRadii[i].doubleValue();
    }

    mv.setDefaultStyleForCenter(pointRenderStyle, labelTextStyle,
                                label, radii);
  }

  public static String getDefaultCenterRenderStyleName()
  {
    return mv.getDefaultCenterRenderStyleName();
  }

  public static String getDefaultCenterLabelStyleName()
  {
    return mv.getDefaultCenterLabelStyleName();
  }

  public static String getDefaultCenterLabel()
  {
    return mv.getDefaultCenterLabel();
  }

  public static ARRAY getDefaultCenterRadii() throws SQLException
  {
    double[] radii = mv.getDefaultCenterRadii();
    // The stored radii go back as a number collection, with each double becoming one NUMBER
    // element in the same order.
    return new ARRAY(numberArrayDesc, conn, radii);
  }


  //////////////////////////// ADD FEATURE METHODS ////////////////////////////

  public static void addPointFeature(double pointX, double pointY,
                                     int textPos, String label,
                                     String textStyle,
                                     String pointStyle,
                                     ARRAY pointRadii,
                                     String keepOnTop) throws SQLException
  {
    // Radius conversion matches setDefaultStyleForCenter: null or empty gives null, and otherwise
    // each BigDecimal becomes a double in order.
    BigDecimal[] bdRadii = (pointRadii == null) ? null :
                           (BigDecimal[])pointRadii.getArray();
    double[] radii = null;
    if (bdRadii != null && bdRadii.length > 0)
    {
      radii = new double[bdRadii.length];
      for (int i = 0; i < bdRadii.length; i++)
        radii[i] = bdRadii[i].doubleValue();
    }

    // The attribute slot is filled with null, and keepOnTop is true only for case-insensitive
    // 'TRUE'.
    mv.addPointFeature(pointX, pointY, textPos, label, textStyle,
                       pointStyle, radii, null, stringToBoolean(keepOnTop));
  }

  public static void addPointFeature(double pointX, double pointY,
                                     int textPos, String label,
                                     String textStyle,
                                     String pointStyle,
                                     ARRAY pointRadii) throws SQLException
  {
    BigDecimal[] bdRadii = (pointRadii == null) ? null :
                           (BigDecimal[])pointRadii.getArray();
    double[] radii = null;
    if (bdRadii != null && bdRadii.length > 0)
    {
      radii = new double[bdRadii.length];
      for (int i = 0; i < bdRadii.length; i++)
        radii[i] = bdRadii[i].doubleValue();
    }

    // This overload has no keepOnTop parameter and always passes false, so its point is never kept
    // on top.
    mv.addPointFeature(pointX, pointY, textPos, label, textStyle,
                       pointStyle, radii, false);
  }

  public static void addPointFeature(double pointX, double pointY,
                                     String label,
                                     String textStyle,
                                     String pointStyle,
                                     ARRAY pointRadii) throws SQLException
  {
    BigDecimal[] bdRadii = (pointRadii == null) ? null :
                           (BigDecimal[])pointRadii.getArray();
    double[] radii = null;
    if (bdRadii != null && bdRadii.length > 0)
    {
      radii = new double[bdRadii.length];
      for (int i = 0; i < bdRadii.length; i++)
        radii[i] = bdRadii[i].doubleValue();
    }

    // This overload has no text-position parameter and sends 0 in that slot, using MapViewer's
    // seven-argument form, which takes no keepOnTop value.
    mv.addPointFeature(pointX, pointY, 0, label,
                       textStyle, pointStyle, radii);
  }

  public static void addPointFeature(double pointX, double pointY,
                                     int textPos, String label,
                                     String textStyle,
                                     String pointStyle,
                                     ARRAY pointRadii,
                                     ARRAY attributeKvPairs,
                                     String keepOnTop) throws SQLException
  {
    BigDecimal[] bdRadii = (pointRadii == null) ? null :
                           (BigDecimal[])pointRadii.getArray();
    double[] radii = null;
    if (bdRadii != null && bdRadii.length > 0)
    {
      radii = new double[bdRadii.length];
      for (int i = 0; i < bdRadii.length; i++)
        radii[i] = bdRadii[i].doubleValue();
    }

    // Key/value strings are unwrapped to String[] in collection order. This wrapper does not check
    // that their count is even or that they pair up.
    String[] attrKVPairs = (attributeKvPairs == null) ? null :
                           (String[])attributeKvPairs.getArray();
    // Text offsets and rotation are fixed at 0.0 here; the next overload lets the caller set them.
    mv.addPointFeature(pointX, pointY, textPos, label, textStyle,
                       pointStyle, radii, attrKVPairs, 0.0, 0.0, 0.0,
                       stringToBoolean(keepOnTop) );
  }

  public static void addPointFeature(double pointX, double pointY,
                                     int textPos, String label,
                                     String textStyle,
                                     String pointStyle,
                                     ARRAY pointRadii,
                                     ARRAY attributeKvPairs,
                                     double textOffX,
                                     double textOffY,
                                     double textRotation,
                                     String keepOnTop) throws SQLException
  {
    BigDecimal[] bdRadii = (pointRadii == null) ? null :
                           (BigDecimal[])pointRadii.getArray();
    double[] radii = null;
    if (bdRadii != null && bdRadii.length > 0)
    {
      radii = new double[bdRadii.length];
      for (int i = 0; i < bdRadii.length; i++)
        radii[i] = bdRadii[i].doubleValue();
    }

    String[] attrKVPairs = (attributeKvPairs == null) ? null :
                           (String[])attributeKvPairs.getArray();
    // The cluster settings are fixed to null, false, null, null; that is the only difference from
    // the full overload below.
    mv.addPointFeature(pointX, pointY, textPos, label, textStyle,
                       pointStyle, radii, attrKVPairs, textOffX, textOffY,
                       textRotation, stringToBoolean(keepOnTop),
                       null, false, null, null);
  }

  public static void addPointFeature(double pointX, double pointY,
                                     int textPos,
                                     String label,
                                     String textStyle,
                                     String pointStyle,
                                     ARRAY pointRadii,
                                     ARRAY attributeKvPairs,
                                     double textOffX,
                                     double textOffY,
                                     double textRotation,
                                     String keepOnTop,
                                     String clusterLabelStyle,
                                     String clusterable,
                                     String clusterLabel,
                                     String clusterPointStyle)
                                     throws SQLException
  {
    BigDecimal[] bdRadii = (pointRadii == null) ? null :
                           (BigDecimal[])pointRadii.getArray();
    double[] radii = null;
    if (bdRadii != null && bdRadii.length > 0)
    {
      radii = new double[bdRadii.length];
      for (int i = 0; i < bdRadii.length; i++)
        radii[i] = bdRadii[i].doubleValue();
    }

    String[] attrKVPairs = (attributeKvPairs == null) ? null :
                           (String[])attributeKvPairs.getArray();

    // In the full form, clusterable goes through stringToBoolean like keepOnTop, while the cluster
    // label style, label and point style strings pass as given.
    mv.addPointFeature(pointX, pointY, textPos, label, textStyle,
                       pointStyle, radii, attrKVPairs, textOffX, textOffY,
                       textRotation, stringToBoolean(keepOnTop),
                       clusterLabelStyle, stringToBoolean(clusterable),
                       clusterLabel, clusterPointStyle);
  }

  public static void addLinearFeature(ARRAY rawCoords,
                                      int textPos, String label,
                                      String textStyle,
                                      String lineStyle,
                                      String keepOnTop) throws SQLException
  {
    // Coordinates arrive as a flat NUMBER collection and are copied, in order, into a flat double
    // array. For example, (0, 0, 10, 5) becomes {0.0, 0.0, 10.0, 5.0}; a null or empty collection
    // gives null.
    BigDecimal[] bdRawCoords = (rawCoords == null) ? null :
                               (BigDecimal[])rawCoords.getArray();
    double[] coords = null;
    if (bdRawCoords != null && bdRawCoords.length > 0)
    {
      coords = new double[bdRawCoords.length];
      for (int i = 0; i < bdRawCoords.length; i++)
        coords[i] = bdRawCoords[i].doubleValue();
    }

    // keepOnTop is converted with stringToBoolean, so only case-insensitive 'TRUE' keeps the line
    // on top.
    mv.addLinearFeature(coords, textPos, label, textStyle, lineStyle,
      stringToBoolean(keepOnTop));
  }

  public static void addLinearFeature(ARRAY rawCoords,
                                      int textPos, String label,
                                      String textStyle,
                                      String lineStyle) throws SQLException
  {
    BigDecimal[] bdRawCoords = (rawCoords == null) ? null :
                               (BigDecimal[])rawCoords.getArray();
    double[] coords = null;
    if (bdRawCoords != null && bdRawCoords.length > 0)
    {
      coords = new double[bdRawCoords.length];
      for (int i = 0; i < bdRawCoords.length; i++)
        coords[i] = bdRawCoords[i].doubleValue();
    }

    // Without a keepOnTop parameter this overload passes false.
    mv.addLinearFeature(coords, textPos, label, textStyle, lineStyle, false);
  }

  public static void addLinearFeature(ARRAY rawCoords,
                                      String label,
                                      String textStyle,
                                      String lineStyle) throws SQLException
  {
    BigDecimal[] bdRawCoords = (rawCoords == null) ? null :
                               (BigDecimal[])rawCoords.getArray();
    double[] coords = null;
    if (bdRawCoords != null && bdRawCoords.length > 0)
    {
      coords = new double[bdRawCoords.length];
      for (int i = 0; i < bdRawCoords.length; i++)
        coords[i] = bdRawCoords[i].doubleValue();
    }

    // Passes text position 0 and uses MapViewer's five-argument form, which takes no keepOnTop
    // value.
    mv.addLinearFeature(coords, 0, label, textStyle, lineStyle);
  }

  public static void removeAllPointFeatures()
  {
    mv.removeAllPointFeatures();
  }

  public static void removeAllLinearFeatures()
  {
    mv.removeAllLinearFeatures();
  }


  ///////////////////////////// MAP THEME METHODS /////////////////////////////

  public static void enableThemes(ARRAY themes) throws SQLException
  {
    // A null collection forwards null. Otherwise the theme names are unwrapped to String[]
    // unchanged, in collection order.
    String[] themeNames = (themes == null) ? null : (String[])themes.getArray();
    mv.enableThemes(themeNames);
  }

  public static void setAllThemesEnabled(String tf)
  {
    // Only 'TRUE' in any letter case enables all themes; every other value, null included,
    // disables them all.
    mv.setAllThemesEnabled(stringToBoolean(tf));
  }

  public static int numPointFeatures()
  {
    return mv.numPointFeatures();
  }

  public static String hasThemes()
  {
    return booleanToString(mv.hasThemes());
  }

  public static int getThemePosition(String themeName)
  {
    return mv.getThemePosition(themeName);
  }

  public static String getThemeEnabled(String themeName)
  {
    // The per-theme flag comes back as 'TRUE' or 'FALSE'.
    return booleanToString(mv.getThemeEnabled(themeName));
  }

  public static String getThemeVisibleInSVG(String themeName)
  {
    return booleanToString(mv.getThemeVisibleInSVG(themeName));
  }

  public static ARRAY getMapMBR() throws SQLException
  {
    double[] mbr = mv.getMapMBR();
    // The map MBR doubles are returned as a number collection in the order getMapMBR gives them.
    return new ARRAY(numberArrayDesc, conn, mbr);
  }

  public static int addPredefinedTheme(int position, String themeName)
  {
    // Returns MapViewer's int result unchanged, as every add...Theme wrapper in this class does.
    return mv.addPredefinedTheme(position, themeName);
  }

  public static int addPredefinedTheme(String dataSource, String themeName)
  {
    return mv.addPredefinedTheme(dataSource, themeName);
  }

  public static int addPredefinedTheme(int position, String dataSource,
                                       String themeName)
  {
    return mv.addPredefinedTheme(position, dataSource, themeName);
  }

  public static int addImageTheme(int position, String themeName,
                                  String imageExpression, String predicate,
                                  String filter, String renderer,
                                  String paramName, String param,
                                  String minScale, String maxScale,
                                  String lang, String factories,
                                  String clientClass, String isSRASRC)
  {
    // isSRASRC is the only converted argument; minScale and maxScale stay strings all the way
    // through.
    return mv.addImageTheme(position, themeName, imageExpression, predicate,
                            filter, renderer, paramName, param, minScale,
                            maxScale, lang, factories, clientClass,
                            stringToBoolean(isSRASRC));
  }

  public static int addImageTheme(String themeName,
                                  String imageExpression, String predicate,
                                  String filter, String renderer,
                                  String paramName, String param,
                                  String minScale, String maxScale,
                                  String lang, String factories,
                                  String clientClass, String isSRASRC)
  {
    // Same as the position-first form, but without a position argument, so it calls MapViewer's
    // name-first overload.
    return mv.addImageTheme(themeName, imageExpression, predicate,
                            filter, renderer, paramName, param, minScale,
                            maxScale, lang, factories, clientClass,
                            stringToBoolean(isSRASRC));
  }

  public static int addImageTheme(int position, String themeName,
                                  String imageExpression, String predicate,
                                  String filter, String renderer,
                                  String paramName, String param,
                                  String isSRASRC)
  {
    // Short form without scale, language, factory or client-class settings; isSRASRC is still
    // converted.
    return mv.addImageTheme(position, themeName, imageExpression, predicate,
                            filter, renderer, paramName, param,
                            stringToBoolean(isSRASRC));
  }

  public static int addImageTheme(String themeName,
                                  String imageExpression, String predicate,
                                  String filter, String renderer,
                                  String paramName, String param,
                                  String isSRASRC)
  {
    // Shortest image-theme form: no position and no scale or factory settings.
    return mv.addImageTheme(themeName, imageExpression, predicate,
                            filter, renderer, paramName, param,
                            stringToBoolean(isSRASRC));
  }

  public static int addGeoRasterTheme(String themeName, String tableName,
                                      String rasterColumn, String rasterId,
                                      String rdtName, String filter,
                                      String bands, String pyramidLevel,
                                      String polygonMask,
                                      String transparentColor,
                                      String unit, String resolution,
                                      String minScale, String maxScale,
                                      String isSDO)
  {
    // isSDO is the only converted argument; every raster option, scales included, passes through
    // as a string.
    return mv.addGeoRasterTheme(themeName, tableName, rasterColumn, rasterId,
                                rdtName, filter, bands, pyramidLevel,
                                polygonMask, transparentColor, unit,
                                resolution, minScale, maxScale,
                                stringToBoolean(isSDO));
  }

  public static int addGeoRasterTheme(int position, String themeName,
                                      String tableName,
                                      String rasterColumn, String rasterId,
                                      String rdtName, String filter,
                                      String bands, String pyramidLevel,
                                      String polygonMask,
                                      String transparentColor,
                                      String unit, String resolution,
                                      String minScale, String maxScale,
                                      String isSDO)
  {
    // Same raster settings as the form above, with an int position first.
    return mv.addGeoRasterTheme(position, themeName, tableName, rasterColumn,
                                rasterId, rdtName, filter, bands, pyramidLevel,
                                polygonMask, transparentColor, unit,
                                resolution, minScale, maxScale,
                                stringToBoolean(isSDO));
  }

  public static int addGeoRasterTheme(String themeName, String tableName,
                                      String rasterColumn, String rasterId,
                                      String rdtName, String filter,
                                      String bands,
                                      String minScale, String maxScale,
                                      String isSDO)
  {
    // Drops the pyramid level, polygon mask, transparent color, unit and resolution arguments of
    // the longer forms.
    return mv.addGeoRasterTheme(themeName, tableName, rasterColumn, rasterId,
                                rdtName, filter, bands, minScale, maxScale,
                                stringToBoolean(isSDO));
  }

  public static int addGeoRasterTheme(int position, String themeName,
                                      String tableName,
                                      String rasterColumn, String rasterId,
                                      String rdtName, String filter,
                                      String bands,
                                      String minScale, String maxScale,
                                      String isSDO)
  {
    return mv.addGeoRasterTheme(position, themeName, tableName, rasterColumn,
                                rasterId, rdtName, filter, bands, minScale,
                                maxScale, stringToBoolean(isSDO));
  }

  public static int addGeoRasterTheme(String themeName, String tableName,
                                      String rasterColumn, String rasterId,
                                      String rdtName, String filter,
                                      String minScale, String maxScale,
                                      String isSDO)
  {
    // Drops the bands argument as well; only table, column, id, filter and scale strings remain.
    return mv.addGeoRasterTheme(themeName, tableName, rasterColumn, rasterId,
                                rdtName, filter, minScale, maxScale,
                                stringToBoolean(isSDO));
  }

  public static int addGeoRasterTheme(int position, String themeName,
                                      String tableName,
                                      String rasterColumn, String rasterId,
                                      String rdtName, String filter,
                                      String minScale, String maxScale,
                                      String isSDO)
  {
    return mv.addGeoRasterTheme(position, themeName, tableName, rasterColumn,
                                rasterId, rdtName, filter, minScale, maxScale,
                                stringToBoolean(isSDO));
  }

  public static int addJDBCTheme(int position, String dataSource,
                                 String themeName,
                                 String tableName, String title,
                                 String geomColumn,
                                 String filter, String keyColumn,
                                 String renderer,
                                 String minScale, String maxScale,
                                 String lang, String factories,
                                 String clientClass, String isSDO)
  {
    // Position-first form with scale, language, factory and client-class strings; only isSDO is
    // converted.
    return mv.addJDBCTheme(position, dataSource, themeName, tableName, title,
                           geomColumn, filter, keyColumn, renderer, minScale,
                           maxScale, lang, factories, clientClass,
                           stringToBoolean(isSDO));
  }
   
  public static int addJDBCTheme(String dataSource, String themeName,
                                 String tableName, String title,
                                 String geomColumn,
                                 String filter, String keyColumn,
                                 String renderer,
                                 String isSDO)
  {
    // Short form with no position and no scale, language, factory or client-class settings.
    return mv.addJDBCTheme(dataSource, themeName, tableName, title, geomColumn,
                           filter, keyColumn, renderer, stringToBoolean(isSDO));
  }

  public static int addJDBCTheme(int position, String dataSource,
                                 String themeName,
                                 String tableName, String title,
                                 String geomColumn,
                                 String filter, String keyColumn,
                                 String renderer,
                                 String isSDO)
  {
    // Short form with an int position first.
    return mv.addJDBCTheme(position, dataSource, themeName, tableName, title,
                           geomColumn, filter, keyColumn, renderer,
                           stringToBoolean(isSDO));
  }
   
  public static int addJDBCTheme(String dataSource, String themeName,
                                 String tableName, String title,
                                 String geomColumn,
                                 String filter, String keyColumn,
                                 String renderer,
                                 String minScale, String maxScale,
                                 String lang, String factories,
                                 String clientClass, String isSDO)
  {
    // Long form without a position; scales and the rest stay strings.
    return mv.addJDBCTheme(dataSource, themeName, tableName, title, geomColumn,
                           filter, keyColumn, renderer, minScale, maxScale,
                           lang, factories, clientClass, stringToBoolean(isSDO));
  }

  public static int addTopologyTheme(String dataSource, String themeName,
                                     String tableName, String filter,
                                     String dataTable, String rowPredicate,
                                     String edgeRenderStyle,
                                     String nodeRenderStyle,
                                     String labelStyle,
                                     String labelColumn,
                                     String useNodeTable)
  {
    // useNodeTable is the only flag converted; the label and render styles pass as given.
    return mv.addTopologyTheme(dataSource, themeName, tableName, filter,
                               dataTable, rowPredicate, edgeRenderStyle,
                               nodeRenderStyle, labelStyle, labelColumn,
                               stringToBoolean(useNodeTable));
  }

  public static int addTopologyTheme(int position, String dataSource,
                                     String themeName,
                                     String tableName, String filter,
                                     String dataTable, String rowPredicate,
                                     String edgeRenderStyle,
                                     String nodeRenderStyle,
                                     String labelStyle,
                                     String labelColumn,
                                     String useNodeTable)
  {
    // Same topology settings with an int position first.
    return mv.addTopologyTheme(position, dataSource, themeName, tableName,
                               filter, dataTable, rowPredicate, edgeRenderStyle,
                               nodeRenderStyle, labelStyle, labelColumn,
                               stringToBoolean(useNodeTable));
  }

  public static int addTopologyDebugTheme(int position, String themeName,
                                          String tableName, String nodeFilter,
                                          String edgeFilter, String linkFilter,
                                          String linkTable, int pathWidth,
                                          String labelStyle,
                                          String labelColumn,
                                          String linkLabelStyle,
                                          String linkLabelColumn,
                                          String nodeRenderStyle,
                                          String isSDO)
  {
    // pathWidth passes as an int, and isSDO is the only string flag converted.
    return mv.addTopologyDebugTheme(position, themeName, tableName, nodeFilter,
                                    edgeFilter, linkFilter, linkTable, pathWidth,
                                    labelStyle, labelColumn, linkLabelStyle,
                                    linkLabelColumn, nodeRenderStyle,
                                    stringToBoolean(isSDO));
  }

  public static int addTopologyDebugTheme(String themeName,
                                          String tableName, String nodeFilter,
                                          String edgeFilter, String linkFilter,
                                          String linkTable, int pathWidth,
                                          String labelStyle,
                                          String labelColumn,
                                          String linkLabelStyle,
                                          String linkLabelColumn,
                                          String nodeRenderStyle,
                                          String isSDO)
{
  return mv.addTopologyDebugTheme(themeName, tableName, nodeFilter,
                                  edgeFilter, linkFilter, linkTable, pathWidth,
                                  labelStyle, labelColumn, linkLabelStyle,
                                  linkLabelColumn, nodeRenderStyle,
                                  stringToBoolean(isSDO));
  }

  public static int addNetworkTheme(int position, String themeName,
                                    String networkName, 
                                    String srcDataTable, String srcWhereClause,
                                    String nodeIdColumn, String costColumn,
                                    double antennaHeight, int defNodeCost,
                                    String srcNodeId, int srcElemType,
                                    String dstDataTable, String dstWhereClause,
                                    int dstElemType, String isSDO)
  {
    // antennaHeight, defNodeCost and both element types pass as numbers; only isSDO is converted.
    return mv.addNetworkTheme(position, themeName, networkName, srcDataTable,
                              srcWhereClause, nodeIdColumn, costColumn,
                              antennaHeight, defNodeCost, srcNodeId, srcElemType,
                              dstDataTable, dstWhereClause, dstElemType,
                              stringToBoolean(isSDO));
  }

  public static int addNetworkTheme(int position, String themeName,
                                    String networkName, 
                                    String srcDataTable, String srcWhereClause,
                                    String nodeIdColumn, String costColumn,
                                    String linkLabelStyle,
                                    String nodeLabelStyle,
                                    String pathLineStyle,
                                    String nodeLabelColumn,
                                    String pathLabelColumn,
                                    double antennaHeight, int defNodeCost,
                                    String srcNodeId, int srcElemType,
                                    String dstDataTable, String dstWhereClause,
                                    int dstElemType, String isSDO)
  {
    // Adds link and node label styles, a path line style and node and path label columns between
    // costColumn and antennaHeight.
    return mv.addNetworkTheme(position, themeName, networkName, srcDataTable,
                              srcWhereClause, nodeIdColumn, costColumn,
                              linkLabelStyle, nodeLabelStyle, pathLineStyle,
                              nodeLabelColumn, pathLabelColumn,
                              antennaHeight, defNodeCost, srcNodeId, srcElemType,
                              dstDataTable, dstWhereClause, dstElemType,
                              stringToBoolean(isSDO));
  }

  public static int addNetworkTheme(String themeName,
                                    String networkName, 
                                    String srcDataTable, String srcWhereClause,
                                    String nodeIdColumn, String costColumn,
                                    double antennaHeight, int defNodeCost,
                                    String srcNodeId, int srcElemType,
                                    String dstDataTable, String dstWhereClause,
                                    int dstElemType, String isSDO)
  {
    // Name-first form of the 14-argument call. addNetworkLinks, addNetworkNodes and
    // addNetworkPaths below reuse this same MapViewer overload, each placing its own values in its
    // slots.
    return mv.addNetworkTheme(themeName, networkName, srcDataTable,
                              srcWhereClause, nodeIdColumn, costColumn,
                              antennaHeight, defNodeCost, srcNodeId, srcElemType,
                              dstDataTable, dstWhereClause, dstElemType,
                              stringToBoolean(isSDO));
  }

  public static int addNetworkTheme(String themeName,
                                    String networkName, 
                                    String srcDataTable, String srcWhereClause,
                                    String nodeIdColumn, String costColumn,
                                    String linkLabelStyle,
                                    String nodeLabelStyle,
                                    String pathLineStyle,
                                    String nodeLabelColumn,
                                    String pathLabelColumn,
                                    double antennaHeight, int defNodeCost,
                                    String srcNodeId, int srcElemType,
                                    String dstDataTable, String dstWhereClause,
                                    int dstElemType, String isSDO)
  {
    // Name-first form that also carries the label styles and label columns.
    return mv.addNetworkTheme(themeName, networkName, srcDataTable,
                              srcWhereClause, nodeIdColumn, costColumn,
                              linkLabelStyle, nodeLabelStyle, pathLineStyle,
                              nodeLabelColumn, pathLabelColumn,
                              antennaHeight, defNodeCost, srcNodeId, srcElemType,
                              dstDataTable, dstWhereClause, dstElemType,
                              stringToBoolean(isSDO));
  }

  public static int addPredefinedTheme(String themeName)
  {
    return mv.addPredefinedTheme(themeName);
  }

  public static int addShortestPath(int position, String themeName,
                                    String networkName,
                                    String node1Value, String node1Column,
                                    int useBatchReq,
                                    int maxNumResults,
                                    String costAttr, String js_path_style,
                                    String js_node_style, String js_point_style,
                                    int maxNumLevels,
                                    String convertToSDO)
  {
    // useBatchReq, maxNumResults and maxNumLevels pass as ints, and the three style strings pass
    // unchanged; only convertToSDO is converted.
    return mv.addShortestPath(position, themeName, networkName, node1Value,
                              node1Column, useBatchReq, maxNumResults,
                              costAttr, js_path_style, js_node_style,
                              js_point_style, maxNumLevels,
                              stringToBoolean(convertToSDO));
  }

  public static int addShortestPath(String themeName,
                                    String networkName,
                                    String node1Value, String node1Column,
                                    int useBatchReq,
                                    int maxNumResults,
                                    String costAttr, String js_path_style,
                                    String js_node_style, String js_point_style,
                                    int maxNumLevels,
                                    String convertToSDO)
  {
    // Same call without a position argument.
    return mv.addShortestPath(themeName, networkName, node1Value,
                              node1Column, useBatchReq, maxNumResults,
                              costAttr, js_path_style, js_node_style,
                              js_point_style, maxNumLevels,
                              stringToBoolean(convertToSDO));
  }

  public static int addNetworkLinks(String theme_name, String link_table,
                                    String link_filter, String node_id_col, 
                                    String geom_col, String links_style,
                                    double antennaHeight,
                                    int defNodeCost,
                                    int maxNumLevels,
                                    String isSDO)
  {
    // Fills the 14 slots of the name-first addNetworkTheme: link_table and link_filter take the
    // network and source-table positions, nulls fill the source node, destination table and
    // destination clause slots, and the fixed value 3 fills the source element type slot.
    return mv.addNetworkTheme(theme_name, link_table, link_filter, node_id_col,
                              geom_col, links_style, antennaHeight,
                              defNodeCost, null, 3, null, null,
                              maxNumLevels, stringToBoolean(isSDO));
  }

  public static int addNetworkNodes(String theme_name, String link_table,
                                    String start_id_col, String end_id_col,
                                    String geom_col, int default_elem_id,
                                    int maxNumLevels,
                                    String isSDO)
  {
    // Same overload. start_id_col and end_id_col take the source-table and where-clause slots, the
    // fixed values 0.75 and 3 take the antenna-height and node-cost slots, geom_col lands in the
    // source node slot and default_elem_id in the source element type slot.
    return mv.addNetworkTheme(theme_name, link_table, start_id_col,
                              end_id_col, null, null, 0.75, 3,
                              geom_col, default_elem_id, null, null,
                              maxNumLevels, stringToBoolean(isSDO));
  }

  public static int addNetworkPaths(String theme_name, String link_table,
                                    String path_table, String node_id_col,
                                    String path_id_col, String path_geom_col,
                                    int maxNumLevels,
                                    String isSDO)
  {
    // Same overload again. path_table and node_id_col fill the source-table and where-clause
    // slots, the fixed values 0.75, 3 and 3 fill the antenna-height, node-cost and
    // source-element-type slots, and path_id_col and path_geom_col fill the destination table and
    // clause slots.
    return mv.addNetworkTheme(theme_name, link_table, path_table, node_id_col,
                              null, null, 0.75, 3,
                              null, 3, path_id_col,
                              path_geom_col, maxNumLevels, stringToBoolean(isSDO));
  }

  public static int addLinksWithinCost(String themeName, String networkName,
                                       String nodeId, int costValue,
                                       String costAttribute, String stylePath,
                                       double snapTolerance, 
                                       String markerStyle, int maxNumLevels,
                                       String isSDO)
  {
    // costValue passes as an int and snapTolerance as a double; only isSDO is converted.
    return mv.addLinksWithinCost(themeName, networkName, nodeId, costValue,
                                 costAttribute, stylePath, snapTolerance,
                                 markerStyle, maxNumLevels, stringToBoolean(isSDO));
  }

  public static int addWMSMapTheme(String url, String srid,
                                   ARRAY layers, ARRAY styles,
                                   ARRAY dimension)
                                   throws SQLException
  {
    // Layers and styles unwrap to String[] in collection order; null collections stay null.
    String[] l = (layers == null) ? null : (String[])layers.getArray();
    String[] s = (styles == null) ? null : (String[])styles.getArray();
    // dimension is a collection of string collections, so its elements are themselves ARRAY
    // objects that are unwrapped one by one below.
    Object[] objs = (dimension == null)  ?
                    null : (Object[])dimension.getArray();
    Object[] custDim = null;
    if (objs != null)
    {
      // Unwrapping keeps the length and order, and a null inner element stays null. For example,
      // two dimensions with the second one null give {String[]{...}, null}.
      custDim = new Object[objs.length];
      for (int i = 0; i < objs.length; i++)
      {
        custDim[i] = (objs[i] == null) ? 
                     null : (String[])((ARRAY)objs[i]).getArray();
      }
    }

    // Fixed literals fill the request parameters this overload does not take: '1.1.1',
    // 'EPSG:4326', 'image/png', '0xffffff' and 'application/vnd.ogc.se_inimage', plus the string
    // flags 'false' and 'true'.
    return mv.addWMSMapTheme(url, srid, "false", "1.1.1", l, s,
                             "EPSG:4326", "image/png", "true",
                             "0xffffff", "application/vnd.ogc.se_inimage",
                             custDim );
  }

  public static int addWMSMapTheme(String url, String srid,
                                   ARRAY layers, ARRAY styles,
                                   String srs, String format,
                                   String bgColor,
                                   ARRAY dimension) throws SQLException
  {
    // Same unwrapping as the first overload; here srs, format and bgColor come from the caller
    // instead of fixed literals.
    String[] l = (layers == null) ? null : (String[])layers.getArray();
    String[] s = (styles == null) ? null : (String[])styles.getArray();
    Object[] objs = (dimension == null)  ?
                    null : (Object[])dimension.getArray();
    Object[] custDim = null;
    if (objs != null)
    {
      custDim = new Object[objs.length];
      for (int i = 0; i < objs.length; i++)
      {
        custDim[i] = (objs[i] == null) ? 
                     null : (String[])((ARRAY)objs[i]).getArray();
      }
    }

    // WMS 1.1.1 by default
    return mv.addWMSMapTheme(url, srid, "false", "1.1.1", l, s,
                             srs, format, "true",
                             bgColor, "application/vnd.ogc.se_inimage", custDim);
  }

  public static int addWMSMapTheme(String url, String proxyServiceUrl,
                                   String srid,
                                   String requestWMSVersion,
                                   ARRAY layers, ARRAY styles,
                                   String srs,
                                   String format, String reqTransparent,
                                   String bgColor, String svgMode,
                                   ARRAY dimension) throws SQLException
  {
    // In the full form, every request parameter comes from the caller and reqTransparent stays a
    // string; only the collections are converted.
    String[] l = (layers == null) ? null : (String[])layers.getArray();
    String[] s = (styles == null) ? null : (String[])styles.getArray();
    Object[] objs = (dimension == null)  ?
                    null : (Object[])dimension.getArray();
    Object[] custDim = null;
    if (objs != null)
    {
      custDim = new Object[objs.length];
      for (int i = 0; i < objs.length; i++)
      {
        custDim[i] = (objs[i] == null) ? 
                     null : (String[])((ARRAY)objs[i]).getArray();
      }
    }

    return mv.addWMSMapTheme(url, proxyServiceUrl, srid, requestWMSVersion,
                             l, s, srs, format, reqTransparent, bgColor,
                             svgMode, custDim);
  }

  public static int addMapCacheTheme(String cache_service_url, String layer,
                                     String format, String tiling_mode)
                                     throws SQLException
  {
    // tiling_mode is converted with stringToBoolean, so any text other than case-insensitive
    // 'TRUE' passes false.
    return mv.addMapCacheTheme(cache_service_url, layer, format, 
                               stringToBoolean(tiling_mode));
  }

  public static void deleteTheme(String themeName)
  {
    mv.deleteTheme(themeName);
  }

  public static void deleteAllThemes()
  {
    mv.deleteAllThemes();
  }

  public static void setThemeEnabled(String enable, String themeName)
  {
    // The argument order is flag first, theme name second, the reverse of the SVG setters below,
    // which take the theme name first.
    mv.setThemeEnabled(stringToBoolean(enable), themeName);
  }

  public static void setLabelAlwaysOn(String tf, String name)
  {
    // Same flag-then-name order as setThemeEnabled.
    mv.setLabelAlwaysOn(stringToBoolean(tf), name);
  }

  public static void setClickable(String tf, String name)
  {
    mv.setClickable(stringToBoolean(tf), name);
  }

  public static String isClickable(String themeName)
  {
    return booleanToString(mv.isClickable(themeName));
  }

  public static void moveThemeUp(int position)
  {
    // Takes an int position rather than a theme name.
    mv.moveThemeUp(position);
  }

  public static void moveThemeDown(int position)
  {
    mv.moveThemeDown(position);
  }

  public static String getActiveTheme(double zoomRatio)
  {
    return mv.getActiveTheme(zoomRatio);
  }

  public static void setThemeScale(String themeName, double min, double max)
  {
    // Minimum and maximum scale pass as doubles here, unlike the string scales taken by the
    // add...Theme wrappers.
    mv.setThemeScale(themeName, min, max);
  }

  public static void setThemeRequestTimeout(String themeName, long timeout)
  {
    mv.setThemeRequestTimeout(themeName, timeout);
  }

  public static void setThemeVisibleInSVG(String tname, String vis)
  {
    // Name first, then the flag; anything but case-insensitive 'TRUE' hides the theme in SVG
    // output.
    mv.setThemeVisibleInSVG(tname, stringToBoolean(vis));
  }

  public static void setThemePartOfBaseMapInSVG(String tname, String tf)
  {
    mv.setThemePartOfBaseMapInSVG(tname, stringToBoolean(tf));
  }

  public static void setThemeSelectableInSVG(String tname, String selectable)
  {
    mv.setThemeSelectableInSVG(tname, stringToBoolean(selectable));
  }

  public static void setThemeOnClickInSVG(String tname, String js_cb)
  {
    // js_cb passes as text unchanged; no escaping or checking happens in this wrapper.
    mv.setThemeOnClickInSVG(tname, js_cb);
  }

  public static void setThemeOnMouseMoveInSVG(String tname, String js_cb)
  {
    mv.setThemeOnMouseMoveInSVG(tname, js_cb);
  }

  public static void setThemeOnMouseOverInSVG(String tname, String js_cb)
  {
    mv.setThemeOnMouseOverInSVG(tname, js_cb);
  }

  public static void setThemeOnMouseOutInSVG(String tname, String js_cb)
  {
    mv.setThemeOnMouseOutInSVG(tname, js_cb);
  }

  public static void setThemeMinDistForSVG(String tname, int mindist)
  {
    // mindist passes as an int unchanged.
    mv.setThemeMinDistForSVG(tname, mindist);
  }

  public static void setJDBCThemeKeyColumn(String tname, String keycolumnnames)
  {
    mv.setJDBCThemeKeyColumn(tname, keycolumnnames);
  }

  public static void setJDBCThemeHiddenInfoDef(String tname, String hiddeninfodef)
  {
    mv.setJDBCThemeHiddenInfoDef(tname, hiddeninfodef);
  }

  public static void setSVGShowInfo(String showsvginfo)
  {
    // A single global flag: anything but case-insensitive 'TRUE' turns it off.
    mv.setSVGShowInfo(stringToBoolean(showsvginfo));
  }

  public static void setThemeFastUnpickle(String tname, String fastunpickle)
  {
    mv.setThemeFastUnpickle(tname, stringToBoolean(fastunpickle));
  }

  public static void setThemeReorientLines(String tname, String reorientlines)
  {
    mv.setThemeReorientLines(tname, stringToBoolean(reorientlines));
  }

  public static void setGeoRasterThemePolygonMask(String theme_name,
                                                  ARRAY vertices)
                                                  throws SQLException
  {
    // Vertices arrive as a flat NUMBER collection and become a double array in the same order; a
    // null or empty collection gives null.
    BigDecimal[] bdVertices = (vertices == null) ? null :
                               (BigDecimal[])vertices.getArray();
    double[] vtx = null;
    if (bdVertices != null && bdVertices.length > 0)
    {
      vtx = new double[bdVertices.length];
      for (int i = 0; i < bdVertices.length; i++)
        vtx[i] = bdVertices[i].doubleValue();
    }

    mv.setGeoRasterThemePolygonMask(theme_name, vtx);
  }

  public static void setNetworkThemeLabels(String theme_name,
                                           String link_label_column,
                                           String path_label_column,
                                           String link_label_style,
                                           String path_line_style,
                                           String center_point_style,
                                           String center_text_style)
  {
    mv.setNetworkThemeLabels(theme_name, link_label_column, path_label_column,
                             link_label_style, path_line_style,
                             center_point_style, center_text_style);
  }

  public static void setThemeUnitAndResolution(String tname, String unit,
                                               double resolution)
  {
    mv.setThemeUnitAndResolution(tname, unit, resolution);
  }

  public static void setThemeAlpha(String tname, float alpha)
  {
    // alpha is a float passed unchanged; this wrapper does not clamp it to any range.
    mv.setThemeAlpha(tname, alpha);
  }

  public static void setThemeWorkspace(String tname, String workspace)
  {
    mv.setThemeWorkspace(tname, workspace);
  }

  public static void setThemeWorkspaceSavedPoint(String tname, String saved_point)
  {
    mv.setThemeWorkspaceSavedPoint(tname, saved_point);
  }

  public static void setThemeWorkspaceDate(String tname, String date)
  {
    mv.setThemeWorkspaceDate(tname, date);
  }

  public static void setThemeWorkspaceDateFormat(String tname, String format,
                                                 String lang, String iso_harmonized)
  {
    // iso_harmonized is the only converted argument; the format and language strings pass as
    // given.
    mv.setThemeWorkspaceDateFormat(tname, format, lang, 
                                   stringToBoolean(iso_harmonized));
  }

  public static void setThemePixelsForGeneralizedView(String tname,
                                                      int gen_pixels)
  {
    mv.setThemePixelsForGeneralizedView(tname, gen_pixels);
  }

  public static ARRAY getThemeNames() throws SQLException
  {
    String[] themeNames = mv.getThemeNames();
    // All theme names held by the client, wrapped as a 1D string collection.
    return new ARRAY(stringArrayDesc, conn, themeNames);
  }


  ///////////////////////////////// REQUESTOR METHODS //////////////////////////////////

  public static String run() throws Exception
  {
    // run's boolean result is returned as 'TRUE' or 'FALSE'.
    return booleanToString(mv.run());
  }

  public static ARRAY getPredefinedThemes(String dataSource) throws Exception
  {
    String[] predefinedThemes = mv.getPredefinedThemes(dataSource);
    // Predefined theme names for the data source, wrapped as a 1D string collection.
    return new ARRAY(stringArrayDesc, conn, predefinedThemes);
  }

  public static ARRAY getPredefinedThemes(String dataSource,
                                          String baseMap)
                                          throws Exception
  {
    String[] predefinedThemes = mv.getPredefinedThemes(dataSource,
                                                       baseMap);
    // Same, narrowed by base map name.
    return new ARRAY(stringArrayDesc, conn, predefinedThemes);
  }

  public static ARRAY getBaseMapNames(String dataSource) throws Exception
  {
    String[] baseMapNames = mv.getBaseMapNames(dataSource);
    // Base map names of the data source as a 1D string collection.
    return new ARRAY(stringArrayDesc, conn, baseMapNames);
  }

  public static ARRAY getPermanentStyles(String dataSource, String styleType)
                                                    throws Exception
  {
    String[] permStyles = mv.getPermanentStyles(dataSource, styleType);
    // Permanent style names for the data source and style type as a 1D string collection.
    return new ARRAY(stringArrayDesc, conn, permStyles);
  }

  public static String zoomIn(double factor) throws Exception
  {
    // Each zoom and pan wrapper returns MapViewer's boolean as 'TRUE' or 'FALSE'.
    return booleanToString(mv.zoomIn(factor));
  }

  public static String zoomOut(double factor) throws Exception
  {
    return booleanToString(mv.zoomOut(factor));
  }

  public static String zoomOut(int x, int y, double factor) throws Exception
  {
    // The pixel position x, y and the factor go to MapViewer's overload of the same shape.
    return booleanToString(mv.zoomOut(x, y, factor));
  }

  public static String zoomIn(int x1, int y1, int x2, int y2) throws Exception
  {
    return booleanToString(mv.zoomIn(x1, y1, x2, y2));
  }

  public static String zoomIn(int x, int y, double factor) throws Exception
  {
    return booleanToString(mv.zoomIn(x, y, factor));
  }

  public static String pan(int dx, int dy) throws Exception
  {
    // The pixel offsets dx and dy pass as ints unchanged.
    return booleanToString(mv.pan(dx, dy));
  }

  public static ARRAY getUserPoint(int px, int py) throws SQLException
  {
    // Converts the pixel coordinates through MapViewer and returns the resulting point as a
    // two-element [x, y] number collection.
    Point2D p = mv.getUserPoint(px, py);
    double[] pt2D = new double[2];
    pt2D[0] = p.getX();
    pt2D[1] = p.getY();
    return new ARRAY(numberArrayDesc, conn, pt2D);
  }

  public static ARRAY getUserPoint(int px, int py, String workspaceName,
                                   int saveHistory) throws SQLException
  {
    // Same [x, y] flattening, passing the workspace name and the int saveHistory through.
    Point2D p = mv.getUserPoint(px, py, workspaceName, saveHistory);
    double[] pt2D = new double[2];
    pt2D[0] = p.getX();
    pt2D[1] = p.getY();
    return new ARRAY(numberArrayDesc, conn, pt2D);
  }

  /////////////////////////////// REVERSE GEOCODING METHODS //////////////////////////////////

  public static ARRAY getUserPoint(int px, int py, String str1, String str2,
                                   String str3, String str4, String str5,
                                   String str6, int i) throws SQLException
  {
    // Same flattening for the nine-argument MapViewer overload; the six strings and the int go
    // through in order.
    Point2D p = mv.getUserPoint(px, py, str1, str2, str3, str4, str5, str6, i);
    double[] pt2D = new double[2];
    pt2D[0] = p.getX();
    pt2D[1] = p.getY();
    return new ARRAY(numberArrayDesc, conn, pt2D);
  }

  public static ARRAY getUserPoint(int px, int py, String row_prefix,
                                    String col_prefix) throws SQLException
  {
    // Same flattening, with the row and column prefixes passed through.
    Point2D p = mv.getUserPoint(px, py, row_prefix, col_prefix);
    double[] pt2D = new double[2];
    pt2D[0] = p.getX();
    pt2D[1] = p.getY();
    return new ARRAY(numberArrayDesc, conn, pt2D);
  }

  public static ARRAY doQuery(String geocdServer, String beginAddr,
                             String endAddr, String country,
                             String state, String city, String street)
                             throws Exception
  {
    // Each row of the String[][] result becomes its own 1D string ARRAY, and those rows become the
    // elements of a 2D ARRAY.
    String[][] result = mv.doQuery(geocdServer, beginAddr, endAddr, country,
                                   state, city, street);
    // Stays null when the result is null or has no rows; the outer constructor then receives null
    // as its element data.
    oracle.sql.ARRAY[] xresult = null;
    if (result != null && result.length > 0)
    {
      xresult = new ARRAY[result.length];
      for (int i = 0; i < result.length; i++)
      {
        // For example, rows {'a','b'} and {'c'} give an outer collection of two inner collections
        // of lengths 2 and 1, so rows may differ in length.
        xresult[i] = new ARRAY(stringArrayDesc, conn, result[i]);
      }
    }

    return new ARRAY(stringArrayDesc2D, conn, xresult);
  }

  public static ARRAY doQuery(String geocdServer,
                             String address) throws Exception
  {
    // Same row wrapping as the longer doQuery, with an Object[] holder instead of ARRAY[]; both
    // serve as element data for the outer collection.
    String[][] result = mv.doQuery(geocdServer, address);
    Object[] xresult = null;
    if (result != null && result.length > 0)
    {
      xresult = new Object[result.length];
      for (int i = 0; i < result.length; i++)
      {
        xresult[i] = new ARRAY(stringArrayDesc, conn, result[i]);
      }
    }

    return new ARRAY(stringArrayDesc2D, conn, xresult);
  }

  ////////////////////////////////// SEARCH METHODS //////////////////////////////////

  public static ARRAY doQueryInMapWindow(String geocdServer, String beginAddr,
                                         String endAddr, String country,
                                         String state, String city, String street,
                                         String workspaceName, int maxNumToFind,
                                         String needGeometry) throws Exception
  {
    // needGeometry is converted to boolean, and maxNumToFind passes as an int.
    String[][] result = mv.doQueryInMapWindow(geocdServer, beginAddr, endAddr,
                                              country, state, city, street,
                                              workspaceName, maxNumToFind,
                                              stringToBoolean(needGeometry) );

    oracle.sql.ARRAY[] xresult = null;
    if (result != null && result.length > 0)
    {
      xresult = new ARRAY[result.length];
      for (int i = 0; i < result.length; i++)
      {
        xresult[i] = new ARRAY(stringArrayDesc, conn, result[i]);
      }
    }

    // Rows are wrapped into a 2D collection exactly as in doQuery.
    return new ARRAY(stringArrayDesc2D, conn, xresult);
  }

  public static ARRAY doQueryInMapWindow(String geocdServer, String address,
                                         String workspaceName,
                                         int maxNumToFind,
                                         String needGeometry) throws Exception
  {
    String[][] result = mv.doQueryInMapWindow(geocdServer, address,
                                              workspaceName, maxNumToFind,
                                              stringToBoolean(needGeometry) );
    Object[] xresult = null;
    if (result != null && result.length > 0)
    {
      // The array is created as ARRAY[] but held in an Object[] variable; either form works as
      // element data for the outer ARRAY.
      xresult = new ARRAY[result.length];
      for (int i = 0; i < result.length; i++)
      {
        xresult[i] = new ARRAY(stringArrayDesc, conn, result[i]);
      }
    }

    return new ARRAY(stringArrayDesc2D, conn, xresult);
  }

  public static String getSpatialFilter(String column,
                                        int srid,
                                        String exact)
  {
    // Returns MapViewer's filter text unchanged; exact is true only for case-insensitive 'TRUE'.
    return mv.getSpatialFilter(column, srid,
                               stringToBoolean(exact));
  }

  public static String getSpatialFilter(String column,
                                        int srid,
                                        double x1, double y1,
                                        double x2, double y2,
                                        String exact)
  {
     // The same, with an explicit corner pair x1, y1, x2, y2 passed as doubles.
     return mv.getSpatialFilter(column, srid, x1, y1, x2, y2,
                                stringToBoolean(exact));
  }

  public static String getWhereClauseForAnyInteract(String column,
                                                    int srid,
                                                    double x1, double y1,
                                                    double x2, double y2,
                                                    String pixels)
  {
    // pixels is converted with stringToBoolean; the coordinates pass as doubles.
    return mv.getWhereClauseForAnyInteract(column, srid,
                                           x1, y1, x2, y2, stringToBoolean(pixels));
  }

  public static String getWhereClauseForAnyInteract(String column,
                                                    int srid,
                                                    double x, double y)
  {
    return mv.getWhereClauseForAnyInteract(column, srid, x, y);
  }

  public static String getWhereClauseForNN(String column,
                                           int numNeighbors,
                                           double x, double y)
  {
    return mv.getWhereClauseForNN(column, numNeighbors, x, y);
  }

  public static ARRAY queryWithinRadius(String dataSource, 
                                        String themeName,
                                        ARRAY miscCols, 
                                        String unit,
                                        double x, double y,
                                        double radius, String attachGeom) throws Exception
  {
    // miscCols unwraps to String[], or to null when no collection is given.
    String[] mc = (miscCols == null) ? null : (String[])miscCols.getArray();
    // attachGeom is converted; the result rows are then wrapped into a 2D collection as in
    // doQuery.
    String[][] result = mv.queryWithinRadius(dataSource, themeName, mc, unit, 
                                             x, y, radius, stringToBoolean(attachGeom) );

    oracle.sql.ARRAY[] xresult = null;
    if (result != null && result.length > 0)
    {
      xresult = new ARRAY[result.length];
      for (int i = 0; i < result.length; i++)
      {
        xresult[i] = new ARRAY(stringArrayDesc, conn, result[i]);
      }
    }

    return new ARRAY(stringArrayDesc2D, conn, xresult);
  }

  public static ARRAY queryAtPoint(String dataSource, 
                                        String themeName,
                                        ARRAY miscCols, 
                                        double x, double y,
                                        String where_clause, String attachGeom) throws Exception
  {
    String[] mc = (miscCols == null) ? null : (String[])miscCols.getArray();
    // where_clause passes as text unchanged, and attachGeom is converted.
    String[][] result = mv.queryAtPoint(dataSource, themeName, mc, x, y, where_clause,
                                        stringToBoolean(attachGeom) );

    oracle.sql.ARRAY[] xresult = null;
    if (result != null && result.length > 0)
    {
      xresult = new ARRAY[result.length];
      for (int i = 0; i < result.length; i++)
      {
        xresult[i] = new ARRAY(stringArrayDesc, conn, result[i]);
      }
    }

    return new ARRAY(stringArrayDesc2D, conn, xresult);
  }

  public static ARRAY queryWithinRectangle(String dataSource, 
                                        String themeName,
                                        ARRAY miscCols, 
                                        double min_x, double min_y,
                                        double max_x, double max_y,
                                        String where_clause, String attachGeom) throws Exception
  {
    String[] mc = (miscCols == null) ? null : (String[])miscCols.getArray();
    // The rectangle corners pass as doubles in min-then-max order, as given.
    String[][] result = mv.queryWithinRectangle(dataSource, themeName, mc,
                                        min_x, min_y, max_x, max_y, where_clause,
                                        stringToBoolean(attachGeom) );

    oracle.sql.ARRAY[] xresult = null;
    if (result != null && result.length > 0)
    {
      xresult = new ARRAY[result.length];
      for (int i = 0; i < result.length; i++)
      {
        xresult[i] = new ARRAY(stringArrayDesc, conn, result[i]);
      }
    }

    return new ARRAY(stringArrayDesc2D, conn, xresult);
  }


  public static ARRAY queryWithinArea(String dataSource, 
                                      String themeName,
                                      ARRAY miscCols, 
                                      ARRAY vertices,
                                      String where_clause, String attachGeom) throws Exception
  {
    String[] mc = (miscCols == null) ? null : (String[])miscCols.getArray();
    // Vertices become a flat double array in collection order; a null or empty collection gives
    // null.
    BigDecimal[] bdVertices = (vertices == null) ? null :
                               (BigDecimal[])vertices.getArray();
    double[] vtx = null;
    if (bdVertices != null && bdVertices.length > 0)
    {
      vtx = new double[bdVertices.length];
      for (int i = 0; i < bdVertices.length; i++)
        vtx[i] = bdVertices[i].doubleValue();
    }

    String[][] result = mv.queryWithinArea(dataSource, themeName, mc, vtx,  
                                           where_clause, stringToBoolean(attachGeom) );

    oracle.sql.ARRAY[] xresult = null;
    if (result != null && result.length > 0)
    {
      xresult = new ARRAY[result.length];
      for (int i = 0; i < result.length; i++)
      {
        xresult[i] = new ARRAY(stringArrayDesc, conn, result[i]);
      }
    }

    return new ARRAY(stringArrayDesc2D, conn, xresult);
  }

  public static ARRAY queryNN(String dataSource, 
                              String themeName,
                              ARRAY miscCols, 
                              int num_neighbors,
                              double x, double y,
                              String where_clause, String attachGeom,
                              String units) throws Exception
  {
    String[] mc = (miscCols == null) ? null : (String[])miscCols.getArray();
    // units passes after the attachGeom flag, as a string.
    String[][] result = mv.queryNN(dataSource, themeName, mc, num_neighbors,
                                   x, y, where_clause, stringToBoolean(attachGeom),
                                   units);

    oracle.sql.ARRAY[] xresult = null;
    if (result != null && result.length > 0)
    {
      xresult = new ARRAY[result.length];
      for (int i = 0; i < result.length; i++)
      {
        xresult[i] = new ARRAY(stringArrayDesc, conn, result[i]);
      }
    }

    return new ARRAY(stringArrayDesc2D, conn, xresult);
  }

  /**
   * Only runQuery is a string flag. The pixel corners x1, y1, x2 and y2 are passed
   * through as ints.
   */
  public static ARRAY identify(String dataSource, String themeName,
                               String workspace, String savedPoint,
                               String date, String dateFormat, String dateLanguage,
                               ARRAY miscCols, String where, int maxNumToFind,
                               int x1, int y1, int x2,
                               int y2, String runQuery) throws Exception
  {
    String[] mc = (miscCols == null) ? null : (String[])miscCols.getArray();

    // This overload forwards the workspace, saved point, date, date format and language strings
    // together with the pixel corners.
    String[][] result = mv.identify(dataSource, themeName, workspace, savedPoint, date,
                                    dateFormat, dateLanguage, mc, where, maxNumToFind,
                                    x1, y1, x2,
                                    y2, stringToBoolean(runQuery));

    oracle.sql.ARRAY[] xresult = null;
    if (result != null && result.length > 0)
    {
      xresult = new ARRAY[result.length];
      for (int i = 0; i < result.length; i++)
      {
        xresult[i] = new ARRAY(stringArrayDesc, conn, result[i]);
      }
    }

    return new ARRAY(stringArrayDesc2D, conn, xresult);
  }

  public static ARRAY identify(String dataSource, String themeName,
                               ARRAY miscCols, String where, int maxNumToFind,
                               int x1, int y1, int x2,
                               int y2, String runQuery) throws Exception
  {
    String[] mc = (miscCols == null) ? null : (String[])miscCols.getArray();

    // Short form without the workspace and date settings.
    String[][] result = mv.identify(dataSource, themeName, mc, where, maxNumToFind,
                                    x1, y1, x2,
                                    y2, stringToBoolean(runQuery));

    oracle.sql.ARRAY[] xresult = null;
    if (result != null && result.length > 0)
    {
      xresult = new ARRAY[result.length];
      for (int i = 0; i < result.length; i++)
      {
        xresult[i] = new ARRAY(stringArrayDesc, conn, result[i]);
      }
    }

    return new ARRAY(stringArrayDesc2D, conn, xresult);
  }

  public static ARRAY identify(String dataSource, String themeName,
                               String workspace, String savedPoint,
                               String date, String dateFormat, String dateLanguage,
                               ARRAY miscCols, String where, int maxNumToFind,
                               int x, int y)
                               throws Exception
  {
    String[] mc = (miscCols == null) ? null : (String[])miscCols.getArray();

    // Point form: one pixel x, y instead of corners, with no runQuery flag.
    String[][] result = mv.identify(dataSource, themeName, workspace, savedPoint,
                                    date, dateFormat, dateLanguage, mc, where,
                                    maxNumToFind, x, y);

    oracle.sql.ARRAY[] xresult = null;
    if (result != null && result.length > 0)
    {
      xresult = new ARRAY[result.length];
      for (int i = 0; i < result.length; i++)
      {
        xresult[i] = new ARRAY(stringArrayDesc, conn, result[i]);
      }
    }

    return new ARRAY(stringArrayDesc2D, conn, xresult);
  }

  public static ARRAY identify(String dataSource, String themeName,
                               ARRAY miscCols, String where, int maxNumToFind,
                               int x, int y)
                               throws Exception
  {
    String[] mc = (miscCols == null) ? null : (String[])miscCols.getArray();

    // Shortest identify form: data source, theme, columns, where clause, limit and one pixel.
    String[][] result = mv.identify(dataSource, themeName, mc, where,
                                    maxNumToFind, x, y);

    oracle.sql.ARRAY[] xresult = null;
    if (result != null && result.length > 0)
    {
      xresult = new ARRAY[result.length];
      for (int i = 0; i < result.length; i++)
      {
        xresult[i] = new ARRAY(stringArrayDesc, conn, result[i]);
      }
    }

    // Rows come back as a 2D string collection as in doQuery; a null or empty result leaves the
    // element data null.
    return new ARRAY(stringArrayDesc2D, conn, xresult);
  }

  ///////////////////////////////// OTHER STUFF //////////////////////////////////

  public static String getMapRequestString()
  {
    return mv.getMapRequestString();
  }

  public static String getMapResponseString()
  {
    return mv.getMapResponseString();
  }

  public static ARRAY getMapResponseThemeNames() throws Exception
  {
    String[] themeNames = mv.getMapResponseThemeNames();
    // Theme names from the last map response, as a 1D string collection.
    return new ARRAY(stringArrayDesc, conn, themeNames);
  }

  public static void sendXMLRequest(String xmlRequest) throws Exception
  {
    // The XML text goes to MapViewer unchanged.
    mv.sendXMLRequest(xmlRequest);
  }

  public static String getXMLResponse() throws Exception
  {
    return mv.getXMLResponse();
  }


// ////////////////////////// DYNAMIC STYLE INTERFACE //////////////////////////

  public static ARRAY listAllDynamicStyles() throws SQLException
  {
    // Names of all dynamic styles as a 1D string collection.
    String[] styles = mv.listAllDynamicStyles();
    return new ARRAY(stringArrayDesc, conn, styles);
  }

  public static void removeAllDynamicStyles() throws Exception
  {
    mv.removeAllDynamicStyles();
  }

  public static void deleteStyle(String styleName) throws Exception
  {
    mv.deleteStyle(styleName);
  }

  public static void addImageMarkerFromURL(String markerName,
                                           String image)
                                           throws Exception
  {
    mv.addImageMarkerFromURL(image, markerName);
  }

  public static void addImageMarkerStyleFromURL(String style,
                                                String image)
                                                throws Exception
  {
    mv.addImageMarkerStyleFromURL(style, image);
  }

  public static void addImageMarkerStyleFromURL(String style,
                                                String image,
                                                int xOffset,
                                                int yOffset,
                                                String fillColor,
                                                int degree,
                                                String scale,
                                                String fontStyle,
                                                String hotSpot)
                                                throws Exception
  {
    // Offsets and degree pass as ints; scale, fill color, font style and hot spot pass as strings.
    mv.addImageMarkerStyleFromURL(style, image, xOffset, yOffset,
                                  fillColor, degree, scale,
                                  fontStyle, hotSpot);
  }

  public static void addImageAreaFromURL(String areaName,
                                         String image)
                                         throws Exception
  {
    // Calls this class's addImageAreaStyleFromURL with areaName in the style slot and image in the
    // image slot.
    addImageAreaStyleFromURL(areaName, image);
  }

  public static void addImageAreaStyleFromURL(String style, String image)
                                              throws Exception
  {
    mv.addImageAreaStyleFromURL(style, image);
  }

  public static void addImageAreaStyleFromURL(String style, String image,
                                              String secondStyle, float secondStyleScale,
                                              int degree) throws Exception
  {
    // secondStyleScale passes as a float and degree as an int.
    mv.addImageAreaStyleFromURL(style, image, secondStyle,
                                secondStyleScale, degree);
  }

  public static void addImageAreaStyleFromURL(String style, String image,
                                              String fillColor)
                                              throws Exception
  {
    mv.addImageAreaStyleFromURL(style, image, fillColor);
  }

  public static void addColorStyle(String styleName, String strokeColor, String fillColor,
                                   int strokeOpacity, int fillOpacity) throws Exception
  {
    // Both opacities pass as ints unchanged; this wrapper checks no range.
    mv.addColorStyle(styleName, strokeColor, fillColor, strokeOpacity, fillOpacity);
  }

  public static void addMarkerStyle(String styleName, int markerType,
                                    String color, String size,
                                    String fontName, String fontStyle,
                                    String fontSize,
                                    String strokeColor)
                                    throws Exception
  {
    // markerType passes as an int, and size and fontSize stay strings.
    mv.addMarkerStyle(styleName, markerType, color, size, fontName,
                      fontStyle, fontSize, strokeColor);
  }

  public static void addCollectionBucketStyle(String styleName,
                                              ARRAY styleList,
                                              ARRAY labelList,
                                              ARRAY bucketValues)
                                              throws Exception
  {
    // bucketValues is a collection of string collections; each bucket's values unwrap into one row
    // of a String[][].
    Object[] dataArray = (bucketValues == null) ? 
                         null : (Object[])bucketValues.getArray();

    String[][] bucketValuesArray = null;

    if (dataArray != null)
    {
      // Rows keep the collection's order, and a null inner element leaves its row null. For
      // example, three buckets with the middle one null give {a, null, c}.
      bucketValuesArray = new String[dataArray.length][];
      for (int i = 0; i < dataArray.length; i++)
      {
        bucketValuesArray[i] = (dataArray[i] == null) ? null :
                               (String[])((ARRAY)dataArray[i]).getArray();
      }
    }

    // Styles and labels unwrap independently; their lengths are not compared with each other or
    // with the bucket count here.
    String[] styles = (styleList == null) ? null :
                      (String[])styleList.getArray();

    String[] labels = (labelList == null) ? null :
                      (String[])labelList.getArray();

    mv.addCollectionBucketStyle(styleName, styles, labels,
                                bucketValuesArray);
  }


  public static void addRangedBucketStyle(String styleName, ARRAY styleList, 
                                          ARRAY labelList, ARRAY minValueList,
                                          ARRAY maxValueList)
                                          throws Exception
  {
    // Min and max values arrive and leave as strings; no numeric parsing or range check happens
    // here.
    String[] styles    = (styleList    == null) ? null :
                         (String[])styleList.getArray();
    String[] labels    = (labelList    == null) ? null :
                         (String[])labelList.getArray();
    String[] minValues = (minValueList == null) ? null :
                         (String[])minValueList.getArray();
    String[] maxValues = (maxValueList == null) ? null :
                         (String[])maxValueList.getArray();

    mv.addRangedBucketStyle(styleName, styles, labels, minValues,
                            maxValues);
  }

  public static void addRangedBucketStyle(String styleName, ARRAY styleList,
                                          ARRAY labelList, ARRAY minValueList,
                                          ARRAY maxValueList, String baseStyle)
                                          throws Exception
  {
    // Same conversions as the overload above, plus a baseStyle string passed unchanged.
    String[] styles     = (styleList    == null) ? null :
                          (String[])styleList.getArray();
    String[] labels     = (labelList    == null) ? null :
                          (String[])labelList.getArray();
    String[] minValues  = (minValueList == null) ? null :
                          (String[])minValueList.getArray();
    String[] maxValues  = (maxValueList == null) ? null :
                          (String[])maxValueList.getArray();

    mv.addRangedBucketStyle(styleName, styles, labels,
                            minValues, maxValues, baseStyle);
  }

  public static void addBucketStyle(String styleName, String low,
                                    String high, int numBuckets,
                                    ARRAY styleList) throws Exception
  {
    // low and high stay strings and numBuckets stays an int; only the style list is unwrapped.
    String[] styles = (styleList == null) ? null :
                           (String[])styleList.getArray();

    mv.addBucketStyle(styleName, low, high, numBuckets, styles);
  }

  public static void addBucketStyle(String styleName, String low,
                                    String high, int numBuckets,
                                    ARRAY styleList,
                                    String baseStyle) throws Exception
  {
    // Same as above, with a baseStyle string appended.
    String[] styles = (styleList == null) ? null :
                           (String[])styleList.getArray();

    mv.addBucketStyle(styleName, low, high, numBuckets,
                      styles, baseStyle);
  }

  public static void addColorSchemeStyle(String styleName, String baseColor,
                                         String strokeColor,
                                         ARRAY labelList,
                                         ARRAY minValueList, ARRAY maxValueList) throws Exception
  {
    // Labels and the min and max bounds unwrap independently to String[]; null collections stay
    // null.
    String[] labels = (labelList == null) ? null :
                      (String[])labelList.getArray();

    String[] minValues = (minValueList == null) ? null :
                            (String[])minValueList.getArray();
    String[] maxValues = (maxValueList == null) ? null :
                      (String[])maxValueList.getArray();

    mv.addColorSchemeStyle(styleName, baseColor, strokeColor, labels,
                           minValues, maxValues);
  }


  public static void addColorSchemeStyle(String styleName, String baseColor,
                                         String strokeColor,
                                         ARRAY labelList,
                                         ARRAY minValueList, ARRAY maxValueList,
                                         String baseStyle) throws Exception
  {
    // Same conversions, with a baseStyle string appended.
    String[] labels = (labelList == null) ? null :
                      (String[])labelList.getArray();

    String[] minValues = (minValueList == null) ? null :
                            (String[])minValueList.getArray();
    String[] maxValues = (maxValueList == null) ? null :
                      (String[])maxValueList.getArray();

    mv.addColorSchemeStyle(styleName, baseColor, strokeColor, labels,
                           minValues, maxValues, baseStyle);
  }

  public static void addColorSchemeStyle(String styleName, String baseColor,
                                         String strokeColor, String low,
                                         String high, int numBuckets)
                                         throws Exception
  {
    // Range form: low, high and numBuckets replace the explicit label and bound lists.
    mv.addColorSchemeStyle(styleName, baseColor, strokeColor, low,
                           high, numBuckets);
  }

  public static void addColorSchemeStyle(String styleName, String baseColor,
                                         String strokeColor, String low,
                                         String high, int numBuckets,
                                         String baseStyle) throws Exception
  {
    mv.addColorSchemeStyle(styleName, baseColor, strokeColor, low,
                           high, numBuckets, baseStyle);
  }

  public static void addVariableMarkerStyle(String styleName, ARRAY minValueList,
                                            String baseMarker, int startSize,
                                            int increment, ARRAY labelList,
                                            ARRAY maxValueList) throws Exception
  {
    // The min values, labels and max values unwrap independently; startSize and increment pass as
    // ints.
    String[] minValues = (minValueList == null) ? null :
                      (String[])minValueList.getArray();

    String[] labels = (labelList == null) ? null :
                      (String[])labelList.getArray();

    String[] maxValues = (maxValueList == null) ? null :
                      (String[])maxValueList.getArray();

    mv.addVariableMarkerStyle(styleName, minValues, baseMarker, startSize, increment,
                              labels, maxValues);
  }

  public static void addVariableMarkerStyle(String styleName, ARRAY minValueList,
                                            String baseMarker, int startSize,
                                            int increment, ARRAY labelList,
                                            ARRAY maxValueList,
                                            String baseStyle) throws Exception
  {
    // Same conversions, with a baseStyle string appended.
    String[] minValues = (minValueList == null) ? null :
                      (String[])minValueList.getArray();

    String[] labels = (labelList == null) ? null :
                      (String[])labelList.getArray();

    String[] maxValues = (maxValueList == null) ? null :
                      (String[])maxValueList.getArray();

    mv.addVariableMarkerStyle(styleName, minValues, baseMarker, startSize, increment,
                              labels, maxValues, baseStyle);
  }

  public static void addPieChartStyle(String style, String shapeStyle,
                                      ARRAY fields,
                                      ARRAY colors) throws Exception
  {
    // Field names and colors unwrap to String[] separately; their lengths are not matched here.
    String[] fields1D = (fields == null) ? null :
                      (String[])fields.getArray() ;

    String[] colors1D = (colors == null) ? null :
                      (String[])colors.getArray();

    mv.addPieChartStyle(style, shapeStyle, fields1D, colors1D);
  }

  public static void addTextStyle(String styleName, String fontName,
                                  String fontStyle, String fontWeight ,
                                  String color, String size) throws Exception
  {
    // Size arrives as a string here, while addTextStyleWithHalo takes it as a double.
    mv.addTextStyle(styleName, fontName, fontStyle, fontWeight, color, size);
  }

  public static void addTextStyleWithHalo(String styleName, String fontName,
                                          String fontStyle, String fontWeight,
                                          String color, String haloColor,
                                          double size)
  {
    mv.addTextStyleWithHalo(styleName, fontName, fontStyle, fontWeight, 
                            color, haloColor, size);
  }

  public static void addLineStyle(String styleName, String color, String width,
                                  String isDash, String dashArray, String dashSize,
                                  String dashColor, String isAntiAliased,
                                  String arrowSize, String arrowType,
                                  String isFilled, String alpha, String filterType)
                                  throws Exception 
  {
    // Converts isDash, isAntiAliased and isFilled. The path arguments are fixed to null, 0.0 and
    // 8, values the next overload lets the caller set.
    mv.addLineStyle(styleName, color, width, stringToBoolean(isDash),
                    dashArray, dashSize, dashColor,
                    stringToBoolean(isAntiAliased), arrowSize, arrowType,
                    stringToBoolean(isFilled), alpha, filterType,
                    null, 0.0, 8);
  }    

  public static void addLineStyle(String styleName, String color, String width,
                                  String isDash, String dashArray, String dashSize,
                                  String dashColor, String isAntiAliased,
                                  String arrowSize, String arrowType,
                                  String isFilled, String alpha, String filterType,
                                  String pathName, double pathLineWidth,
                                  int pathLineCapStyle)
                                  throws Exception 
  {
    // Same conversions, with pathName, pathLineWidth and pathLineCapStyle supplied by the caller.
    mv.addLineStyle(styleName, color, width, stringToBoolean(isDash),
                    dashArray, dashSize, dashColor,
                    stringToBoolean(isAntiAliased), arrowSize, arrowType,
                    stringToBoolean(isFilled), alpha, filterType,
                    pathName, pathLineWidth, pathLineCapStyle);
  }    

  public static void setMapLegend(String style, String position,
                                  String caption,
                                  String image,
                                  String imgStyle,
                                  ARRAY legendArray)
                                  throws SQLException
  {
    // legendArray has three levels: outer entries, each a collection of rows, each row a string
    // collection. They are rebuilt as a String[][][] of the same shape.
    Object[] dataArray1 = (legendArray == null) ? 
                          null : (Object[])legendArray.getArray();

    String[][][] legendArray3D = null;

    if (dataArray1 != null)
    {
      // At level one, a null entry leaves legendArray3D[i] null.
      legendArray3D = new String[dataArray1.length][][];
      for (int i = 0; i < dataArray1.length; i++)
      {
        Object[] dataArray2 = (dataArray1[i] == null) ? null : (Object[])
                               ((ARRAY)dataArray1[i]).getArray();
        if (dataArray2 != null)
        {
          // Level two is sized from this entry, and each row is unwrapped at level three, with
          // null rows kept null. For example, one entry with rows ('a','b') and ('c') gives
          // {{{'a','b'},{'c'}}}.
          legendArray3D[i] = new String[dataArray2.length][];

          for (int j = 0; j < dataArray2.length; j++)
          {
             legendArray3D[i][j] = (dataArray2[j] == null) ? null :
                                   (String[])
                                    ((ARRAY)dataArray2[j]).getArray();
          }
        }
      }
    }

    mv.setMapLegend(style, position, caption, image, imgStyle, legendArray3D);
  }

  public static void setMapLegend(String style, String position,
                                  String caption, String width, 
                                  String height, String imgStyle, 
                                  ARRAY legendArray)
                                  throws SQLException
  {
    // Same three-level unwrapping as the other setMapLegend; this overload takes width and height
    // strings instead of an image.
    Object[] dataArray1 = (legendArray == null) ? 
                          null : (Object[])legendArray.getArray();

    String[][][] legendArray3D = null;

    if (dataArray1 != null)
    {
      legendArray3D = new String[dataArray1.length][][];
      for (int i = 0; i < dataArray1.length; i++)
      {
        Object[] dataArray2 = (dataArray1[i] == null) ? null : (Object[])
                               ((ARRAY)dataArray1[i]).getArray();
        if (dataArray2 != null)
        {
          legendArray3D[i] = new String[dataArray2.length][];

          for (int j = 0; j < dataArray2.length; j++)
          {
             legendArray3D[i][j] = (dataArray2[j] == null) ? null :
                                   (String[])
                                    ((ARRAY)dataArray2[j]).getArray();
          }
        }
      }
    }

    mv.setMapLegend(style, position, caption, width, height, imgStyle, legendArray3D);
  }

  public static void deleteMapLegend()
  {
    mv.deleteMapLegend();
  }

  public static void setMapRequestSRID(int srid)
  {
    // srid passes as an int unchanged.
    mv.setMapRequestSRID(srid);
  }
  
  public static int getMapRequestSRID()
  {
    return mv.getMapRequestSRID();
  }

  public static String doXMLEscape(String s)
  {
    // A static call on MapViewer that never reads mv, so it works before createMapViewerClient.
    return MapViewer.doXMLEscape(s);
  }

  public static void setSVGZoomRatio(double ratio)
  {
    mv.setSVGZoomRatio(ratio);
  }

  public static void setShowSVGNavBar(String tf)
  {
    // Only case-insensitive 'TRUE' shows the navigation bar; anything else hides it.
    mv.setShowSVGNavBar(stringToBoolean(tf));
  }

  public static void setSVGZoomLevels(int levels)
  {
    mv.setSVGZoomLevels(levels);
  }

  public static void setSVGZoomFactor(double factor)
  {
    mv.setSVGZoomFactor(factor);
  }

  public static void setSVGOnClick(String js_cb)
  {
    mv.setSVGOnClick(js_cb);
  }

  public static void setSVGOnMouseMove(String js_cb)
  {
    mv.setSVGOnMouseMove(js_cb);
  }

  public static void setSVGOnRectangleSelect(String js_cb)
  {
    mv.setSVGOnRectangleSelect(js_cb);
  }

  public static void setSVGOnPolygonSelect(String js_cb)
  {
    mv.setSVGOnPolygonSelect(js_cb);
  }

  public static void setRenderRasterBaseMapInSVG(String tf)
  {
    mv.setRenderRasterBaseMapInSVG(stringToBoolean(tf));
  }

  public static void setSVGFragmentType(int type)
  {
    // type passes as an int unchanged.
    mv.setSVGFragmentType(type);
  }

  public static void setSVGFragmentInDeviceCoord(String tf)
  {
    mv.setSVGFragmentInDeviceCoord(stringToBoolean(tf));
  }

  public static String getSVGStreamAsString()
  {
    return mv.getSVGStreamAsString();
  }

  public static String getThemeAsHTMLAreas(String tname, String offset)
  {
    // offset is converted with stringToBoolean; the HTML text comes back unchanged.
    return mv.getThemeAsHTMLAreas(tname, stringToBoolean(offset));
  }

  public static void setWorkspaceNameForInfoRequest(String wksname)
  {
    mv.setWorkspaceNameForInfoRequest(wksname);
  }

  public static void setWorkspaceSavedPointForInfoRequest(String wkspoint)
  {
    mv.setWorkspaceSavedPointForInfoRequest(wkspoint);
  }

  public static void setWorkspaceDateForInfoRequest(String date)
  {
    mv.setWorkspaceDateForInfoRequest(date);
  }

  public static void setWorkspaceDateFormatForInfoRequest(String format,
                                                          String lang,
                                                          String iso_harmonized)
  {
    // iso_harmonized is the only converted argument.
    mv.setWorkspaceDateFormatForInfoRequest(format, lang, 
                                            stringToBoolean(iso_harmonized));
  }

  public static void resetWorkspaceAttributesForInfoRequest()
  {
    mv.resetWorkspaceAttributesForInfoRequest();
  }

  public static String putCustomProperty(String name, String value)
  {
    // Returns what MapViewer returns, converted with toString; a null result stays null.
    Object o_val = mv.putCustomProperty(name, value);
    return (o_val == null) ? null : o_val.toString();
  }

  public static String getCustomProperty(String name)
  {
    Object o_val = mv.getCustomProperty(name);
    // Same conversion: the value's toString, or null.
    return (o_val == null) ? null : o_val.toString();
  }

  public static String removeCustomProperty(String name)
  {
    Object o_val = mv.removeCustomProperty(name);
    // Same conversion for the removed value.
    return (o_val == null) ? null : o_val.toString();
  }

  public static void clearCustomProperties()
  {
    mv.clearCustomProperties();
  }

  ///////////////////////////////////////////////////////////////////////////////////


  private static String booleanToString(boolean success)
  {
    // Produces upper-case 'TRUE' or 'FALSE', which stringToBoolean accepts back.
    return (success) ? "TRUE" : "FALSE";
  }

  private static boolean stringToBoolean(String s)
  {
    // An exact, case-insensitive match on 'TRUE' with no trimming, so ' TRUE' is false. Calling
    // equalsIgnoreCase on the literal makes a null argument give false instead of throwing.
    return ("TRUE".equalsIgnoreCase(s)) ? true : false;
  }

}

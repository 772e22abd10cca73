/*
 * Holds the base table of message keys and texts for the ResourceBundle machinery;
 * MessagesBundle.getInfoMessages loads it by class name, gathers all keys in sorted order and
 * writes each key with its text into one JSON object.
 */
package oracle.lbs.mapcache.messages;

import java.util.ListResourceBundle;

/**
 * Base (English) bundle of the messages and words the map client shows; the
 * locale bundles of this package override it.
 */
public class Messages extends ListResourceBundle
{
  /**
   * Each row is a key and its text; keys starting with MAPVIEWER- are error messages, the rest
   * labels and tool tips. ListResourceBundle rejects a null key or value with a
   * NullPointerException, and a key listed twice keeps the later text. A key looked up but absent
   * here or in a locale bundle makes getString throw MissingResourceException. Keys such as
   * retangleTool are looked up exactly as spelled.
   */
  static final Object[][] contents = {
    {"MAPVIEWER-05500", "Internal error in the map client."},
    {"MAPVIEWER-05501", "Map tile layer not found. Check the name of the map tile layer and/or the name of the data source."},
    {"MAPVIEWER-05502", "Cannot get the configuration of the map tile layer."},
    {"MAPVIEWER-05503", "The FOI ID must not be null."},
    {"MAPVIEWER-05504", "The base URL of the map server is not defined."},
    {"MAPVIEWER-05505", "Wrong map center given. An MVSdoGeometry point is expected."},
    {"MAPVIEWER-05506", "Invalid zoom level."},
    {"MAPVIEWER-05507", "The name of the map tile layer must not be null."},
    {"MAPVIEWER-05508", "The FOI ID is already in use. Choose a new ID."},
    {"MAPVIEWER-05509", "The name of the theme-based FOI layer is already in use. Choose another name."},
    {"MAPVIEWER-05510", "Cannot find the theme-based FOI layer."},
    {"MAPVIEWER-05511", "Error sending a request to the map server."},
    {"MAPVIEWER-05512", "Not enough points have been drawn."},
    {"MAPVIEWER-05513", "Not a valid line or polygon type MVSdoGeometry."},
    {"MAPVIEWER-05514", "Highlight-only mode needs a filter geometry."},
    {"MAPVIEWER-05516", "Synchronous remote calls are not supported with non-AJAX remoting."},
    {"MAPVIEWER-05517", "The request string is too long for non-AJAX remoting."},
    {"MAPVIEWER-05518", "The map tile layer could not be added."},
    {"MAPVIEWER-05519", "One or more parameters are missing or invalid."},
    {"MAPVIEWER-05520", "The geometry SRID is null."},
    {"MAPVIEWER-05521", "The callback function must not be null when the browser's built-in XMLHttp/XMLHttpRequest is disabled."},
    {"MAPVIEWER-05522", "Coordinate system conversion on the client is not supported."},
    {"MAPVIEWER-05523", "Cannot process the response of the map server."},
    {"MAPVIEWER-05524", "Highlighting of theme features is disabled for this theme."},
    {"MAPVIEWER-05525", "The theme has not been added to the MVMapView instance."},
    {"marqueeZoomHint", "Click the rectangle to zoom in."},
    {"panNWInfoTip", "Pan northwest"},
    {"panNInfoTip", "Pan north"},
    {"panNEInfoTip", "Pan northeast"},
    {"panWInfoTip", "Pan west"},
    {"panEInfoTip", "Pan east"},
    {"panSWInfoTip", "Pan southwest"},
    {"panSInfoTip", "Pan south"},
    {"panSEInfoTip", "Pan southeast"},
    {"panCenterInfoTip", "Home"},
    {"sliderBarInfoTip", "Click to change the zoom level"},
    {"sliderInfoTip", "Drag to change the zoom level"},
    {"zoomInInfoTip", "Zoom in"},
    {"zoomOutInfoTip", "Zoom out"},
    {"scaleBarInfoTip", "Scale at the center of the map"},
    {"kilometers", "km"},
    {"miles", "miles"},
    {"meters", "m"},
    {"feet", "ft"},
    {"delete", "Delete"},
    {"addPoint", "Add point"},
    {"finish", "Finish"},
    {"clear", "Clear"},
    {"totalDistance", "Total distance:"},
    {"km", "km"},
    {"m", "m"},
    {"cm", "cm"},
    {"mi", "miles"},
    {"yd", "yards"},
    {"ft", "feet"},
    {"clearButton", "Clear button"},
    {"redlineTool", "Redline tool"},
    {"distanceTool", "Distance tool"},
    {"circleTool", "Circle tool"},
    {"retangleTool", "Rectangle tool"},
    {"marqueeZoomTool", "Marquee zoom tool"}
  };

  /**
   * ListResourceBundle calls this to build its lookup table for key searches and getKeys.
   */
  protected Object[][] getContents()
  {
    // Returns the shared static array itself, not a copy, so changing its rows changes what any
    // bundle built afterwards reports.
    return contents;
  }
}

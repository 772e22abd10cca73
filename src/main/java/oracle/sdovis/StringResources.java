/*
 * Supplies the English text for MAPVIEWER message codes as a standard Java resource bundle: a
 * caller asks the bundle for a code such as "MAPVIEWER-01005", and ListResourceBundle finds the
 * text among the key and message pairs that getContents returns.
 */
package oracle.sdovis;

import java.util.ListResourceBundle;

/** This class contains the MapViewer
 *  stylable rendering server string resources.
 */
public class StringResources extends ListResourceBundle {
  /**
   * Each row holds exactly two entries, a String key first and its message second.
   * ListResourceBundle copies the rows into its own lookup map, so a null key or message makes
   * loading fail with an exception. If a key appears twice, the later row replaces the earlier
   * one, and a code with no row makes getString throw MissingResourceException. Some messages end
   * in a colon or a trailing space, for example 01011, 01023 and 01002, so the text stays readable
   * when more detail is joined after it.
   */
  static final Object[][] contents = {
    {"MAPVIEWER-01000", "No themes to render."},
    {"MAPVIEWER-01001", "Cannot load base map."},
    {"MAPVIEWER-01002", "Cannot load theme. "},
    {"MAPVIEWER-01003", "Cannot load style. "},
    {"MAPVIEWER-01004", "Bounding Themes returned null MBR. Themes were not rendered."},
    {"MAPVIEWER-01005", "No spatial data to render."},
    {"MAPVIEWER-01006", "Invalid style type for Point features."},
    {"MAPVIEWER-01007", "Feature has no geometric representation."},
    {"MAPVIEWER-01008", "Cannot parse xml style string: missing closing \""},
    {"MAPVIEWER-01009", "Invalid style class specified in xml style string."},
    {"MAPVIEWER-01010", "Style cannot be created from a xml string that does not define the style class."},
    {"MAPVIEWER-01011", "Cannot find a custom image renderer for format:"},
    {"MAPVIEWER-01012", "Cannot create image to render from byte array."},
    {"MAPVIEWER-01013", "Invalid base map definition."},
    {"MAPVIEWER-01014", "Invalid styling rules definition."},
    {"MAPVIEWER-01015", "Unable to retrieve theme definition."},
    {"MAPVIEWER-01016", "Theme with undefined styling rules."},
    {"MAPVIEWER-01017", "Undefined image column attribute in image theme definition."},
    {"MAPVIEWER-01018", "Undefined image format attribute in image theme definition."},
    {"MAPVIEWER-01019", "One or more attributes missing in image theme definition."},
    {"MAPVIEWER-01020", "Undefined network name attribute in network theme definition."},
    {"MAPVIEWER-01021", "Undefined topology name attribute in topology theme definition."},
    {"MAPVIEWER-01022", "Undefined WFS service URL attribute in WFS theme definition."},
    {"MAPVIEWER-01023", "Unable to find entry in ALL_SDO_GEOM_METADATA table for theme:"},
    {"MAPVIEWER-01024", "Unable to convert query window SRID to theme SRID."},
    {"MAPVIEWER-01025", "Cannot use ratio scale mode with theme that has unknown SRID."},
    {"MAPVIEWER-01026", "Unable to get an instance of spatial provider."},
    {"MAPVIEWER-01027", "Custom geometry theme must have a spatial data provider defined."},
    {"MAPVIEWER-01028", "Custom spatial data provider is null."},
    {"MAPVIEWER-01029", "Undefined geometry column for dynamic geometry theme."},
    {"MAPVIEWER-01030", "A set of four question marks separated by commas is required to define a geometry theme with a dynamic SDO_FILTER."},
    {"MAPVIEWER-01031", "Not enough binding parameters defined."},
    {"MAPVIEWER-01032", "GeoRaster spatial extent is null."},
    {"MAPVIEWER-01033", "Invalid image stretch low value."},
    {"MAPVIEWER-01034", "Invalid image stretch high value."},
    {"MAPVIEWER-01035", "Invalid brightness value."},
    {"MAPVIEWER-01036", "Undefined brightness value for image processing."},
    {"MAPVIEWER-01037", "Invalid contrast value."},
    {"MAPVIEWER-01038", "Undefined contrast value for image processing."},
    {"MAPVIEWER-01039", "Invalid threshold value."},
    {"MAPVIEWER-01040", "Invalid low threshold value."},
    {"MAPVIEWER-01041", "Invalid high threshold value."},
    {"MAPVIEWER-01042", "Invalid image column type for image theme."},
    {"MAPVIEWER-01043", "Network category is null."},
    {"MAPVIEWER-01044", "Network geometry type is null."},
    {"MAPVIEWER-01045", "Undefined topology column for topology theme."},
    {"MAPVIEWER-01046", "WFS theme server URL is null."},
    {"MAPVIEWER-01047", "WMS theme server URL is null."},
    {"MAPVIEWER-01048", "Cannot load WMS map image."},
    {"MAPVIEWER-01049", "X or Y column not found in SQL query."}
  };

  /**
   * ListResourceBundle calls this the first time a key is looked up, not when the bundle is
   * created, and builds its lookup map from the rows it gets back.
   */
  @Override
  public Object[][] getContents() {
    // Hands back the shared static array itself, not a copy, so every bundle instance reads the
    // same rows.
    return contents;
  }
}

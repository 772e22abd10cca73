package oracle.sdovis.edit.util;

import oracle.spatial.geometry.JGeometry;

/**
 * Helpers for taking geometries apart when editing them.
 */
public class JGeometryUtil {

  /**
   * The elements of a geometry (each point, line or polygon with its holes),
   * or the geometry itself when it has a single element.
   */
  public static JGeometry[] getElements(JGeometry geom) {
    if (geom == null)
      return new JGeometry[0];
    JGeometry[] elements = geom.getElements();
    return elements == null || elements.length == 0 ? new JGeometry[] { geom } : elements;
  }
}

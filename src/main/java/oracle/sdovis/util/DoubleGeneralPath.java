package oracle.sdovis.util;

import java.awt.geom.Path2D;

/**
 * A general path that keeps its coordinates in double precision.
 */
public class DoubleGeneralPath extends Path2D.Double {
  public DoubleGeneralPath() {
    super();
  }
}

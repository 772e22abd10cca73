/*
 * Plain holder for a fence's height, gap, unit and color.
 */
package oracle.mapviewer.builder.style.line;

import java.awt.Color;

public class FenceModel {
  public float height;
  public float gap;
  public String unit;
  public Color color;

  public FenceModel() {
  }
}

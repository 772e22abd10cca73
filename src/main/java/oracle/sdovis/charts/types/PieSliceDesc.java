package oracle.sdovis.charts.types;

import java.awt.Color;

/**
 * A slice of a pie chart: its name (null for none), value and color.
 */
public class PieSliceDesc {
  String name;
  double value;
  Color background = Color.gray;

  public PieSliceDesc(String name, double value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public double getValue() {
    return value;
  }

  public void setBackground(Color c) {
    this.background = c;
  }

  public Color getBackground() {
    return background;
  }
}

package oracle.sdovis.charts.types;

import java.awt.Color;

/**
 * A button of a chart legend: its label, size (0 to fit the label) and color.
 */
public class ButtonDesc {
  LabelDesc labelDesc;
  int width;
  int height;
  Color backgroundColor = Color.lightGray;

  public ButtonDesc(LabelDesc labelDesc) {
    this.labelDesc = labelDesc;
  }

  public LabelDesc getLabelDesc() {
    return labelDesc;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public Color getBackgroundColor() {
    return backgroundColor;
  }
}

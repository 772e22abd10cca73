package oracle.sdovis.charts.types;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Map;

/**
 * The text of a chart label with its font, color and optional text attributes.
 */
public class LabelDesc {
  String text;
  Font font = new Font("Dialog", Font.PLAIN, 10);
  Color color = Color.black;
  Map textAttributes;

  /** The metrics of the font, set by whoever measures the label. */
  public FontMetrics fontmet;

  public LabelDesc(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }

  public Font getFont() {
    return font;
  }

  public Color getColor() {
    return color;
  }

  /** The attributes of the text, or null to draw it with the font and color. */
  public Map getTextAttributes() {
    return textAttributes;
  }
}

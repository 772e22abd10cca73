package oracle.mapviewer.share;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

/**
 * The scale bar of a map. The mode is METRIC_MODE, US_MODE or DUAL_MODES;
 * the position is one of NORTH_WEST, NORTH, NORTH_EAST, SOUTH_WEST, SOUTH,
 * SOUTH_EAST; the labels go at the TOP or the BOTTOM of the bar. A length
 * hint of 0 lets the renderer choose the length.
 */
public class ScaleBar implements Serializable
{
  private String mode = "DUAL_MODES";
  private String position = "NORTH_WEST";
  private String labelPosition = "TOP";
  private Font labelFont = new Font("Dialog", Font.PLAIN, 10);
  private Color labelColor = Color.black;
  private float labelHaloSize = 1.0f;
  private Color color1 = Color.black;
  private Color color2 = Color.white;
  private int offsetX = 0;
  private int offsetY = 0;
  private int lengthHint = 0;
  private boolean transformToWGS84 = false;

  public ScaleBar()
  {
  }

  public String getMode()
  {
    return mode;
  }

  public String getPosition()
  {
    return position;
  }

  public String getLabelPosition()
  {
    return labelPosition;
  }

  public Font getLabelFont()
  {
    return labelFont;
  }

  public Color getLabelColor()
  {
    return labelColor;
  }

  public float getLabelHaloSize()
  {
    return labelHaloSize;
  }

  public Color getColor1()
  {
    return color1;
  }

  public Color getColor2()
  {
    return color2;
  }

  public int getOffsetX()
  {
    return offsetX;
  }

  public int getOffsetY()
  {
    return offsetY;
  }

  public int getLengthHint()
  {
    return lengthHint;
  }

  public void setLengthHint(int lengthHint)
  {
    this.lengthHint = lengthHint;
  }

  /** true if distances on a projected map are measured after transforming to WGS 84 */
  public boolean getTransformToWGS84()
  {
    return transformToWGS84;
  }
}

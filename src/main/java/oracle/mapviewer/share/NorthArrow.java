package oracle.mapviewer.share;

import java.io.Serializable;

/**
 * A north arrow on the map: the marker style drawing it, its size in
 * pixels and the device location of its center.
 */
public class NorthArrow implements Serializable
{
  private String style;
  private int width;
  private int height;
  private float locationX;
  private float locationY;

  public NorthArrow(String style, int width, int height, float locationX, float locationY)
  {
    this.style = style;
    this.width = width;
    this.height = height;
    this.locationX = locationX;
    this.locationY = locationY;
  }

  public String getStyle()
  {
    return style;
  }

  public int getWidth()
  {
    return width;
  }

  public int getHeight()
  {
    return height;
  }

  public float getLocationX()
  {
    return locationX;
  }

  public float getLocationY()
  {
    return locationY;
  }
}

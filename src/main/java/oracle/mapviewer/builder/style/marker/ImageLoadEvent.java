package oracle.mapviewer.builder.style.marker;

import java.util.EventObject;

/**
 * Tells an ImageLoadListener the width and height of a newly loaded marker or pattern image.
 */
public class ImageLoadEvent extends EventObject
{
  private int width = 0;
  private int height = 0;

  public ImageLoadEvent(Object source)
  {
    super(source);
  }

  public int getWidth() { return width; }

  public void setWidth(int width) { this.width = width; }

  public int getHeight() { return height; }

  public void setHeight(int height) { this.height = height; }
}

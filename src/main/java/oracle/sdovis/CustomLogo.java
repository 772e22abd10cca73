package oracle.sdovis;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * A logo drawn on every map: an image read from a file path or URL, and where
 * to put it (SOUTH_WEST, NORTH_EAST ...).
 */
public class CustomLogo
{
  private Image logo;
  private String positionHint;

  /**
   * Reads the logo image from a URL (anything with "://") or a file path.
   */
  public CustomLogo(String imageSpec, String positionHint) throws IOException
  {
    if (imageSpec.indexOf("://") > 0)
      logo = ImageIO.read(new URL(imageSpec));
    else
      logo = ImageIO.read(new File(imageSpec));
    if (logo == null)
      throw new IOException("cannot read logo image " + imageSpec);
    this.positionHint = positionHint == null ? null : positionHint.toUpperCase();
  }

  public Image getLogo()
  { return logo; }

  public String getPositionHint()
  { return positionHint; }
}

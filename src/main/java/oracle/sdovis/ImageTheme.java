package oracle.sdovis;

import oracle.sdovis.theme.ImageThemeDefinition;
import oracle.sdovis.theme.ImageThemeProducer;

/**
 * Theme of images stored in a table, each with its MBR.
 */
public class ImageTheme extends Theme
{
  public ImageTheme(ImageThemeDefinition definition)
  {
    setDefinition(definition);
    setProducer(new ImageThemeProducer(this));
  }

  /** The raw images loaded for the query window. */
  public byte[][] getImages()
  { return ((ImageThemeProducer)producer).getImages(); }

  /** The MBR of each image returned by getImages. */
  public double[][] getMBRs()
  { return ((ImageThemeProducer)producer).getMBRs(); }

  public boolean isTextLabelPresent()
  { return false; }
}

package oracle.sdovis.util;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Writes an image as JPEG to an output stream, in the manner of GIFMaker and PNGMaker.
 */
public class JPEGMaker {
  private OutputStream out = null;

  public JPEGMaker(OutputStream out){
    this.out = out;
  }

  public void encode(BufferedImage image) throws IOException {
    // JPEG has no alpha, so images of other types are first drawn onto an RGB image.
    BufferedImage rgb = image;
    if (image.getType() != BufferedImage.TYPE_INT_RGB &&
        image.getType() != BufferedImage.TYPE_3BYTE_BGR &&
        image.getType() != BufferedImage.TYPE_BYTE_GRAY){
      rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
      Graphics2D g = rgb.createGraphics();
      g.drawImage(image, 0, 0, java.awt.Color.white, null);
      g.dispose();
    }
    if (!ImageIO.write(rgb, "jpeg", out)){
      throw new IOException("no JPEG writer");
    }
  }
}

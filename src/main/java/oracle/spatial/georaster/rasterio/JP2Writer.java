package oracle.spatial.georaster.rasterio;

import java.awt.image.RenderedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.SQLException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import com.github.jaiimageio.jpeg2000.J2KImageWriteParam;

import oracle.spatial.georaster.GeoRasterException;
import oracle.spatial.georaster.compress.Compressor;
import oracle.sql.BLOB;

/**
 * Writes an image as JPEG 2000 (a JP2 file) to a BLOB or a file, through the JPEG 2000 plug-in of
 * ImageIO. A ratio above 1 is the compression ratio asked for of the cells, lossy; 0 or 1 codes
 * losslessly. The colors are the image's own, so the color space argument takes no part.
 */
public class JP2Writer
{
  public JP2Writer(BLOB dest, RenderedImage image, float ratio, String colorSpace, int cellDepth,
                   int width, int height, int numBands, Connection conn)
    throws GeoRasterException, IOException, SQLException
  {
    write(dest, encode(new IIOImage(image, null, null), ratio, Compressor.getCellDepthVal(cellDepth) * numBands, false));
  }

  public JP2Writer(String fileName, RenderedImage image, float ratio, String colorSpace, int cellDepth,
                   int width, int height, int numBands, Connection conn) throws GeoRasterException, IOException
  {
    Files.write(Paths.get(fileName),
                encode(new IIOImage(image, null, null), ratio, Compressor.getCellDepthVal(cellDepth) * numBands, false));
  }

  /** The image (or raster) of bitsPerPixel bits a pixel coded at the ratio: a JP2 file, or its code stream alone. */
  public static byte[] encode(IIOImage image, float ratio, int bitsPerPixel, boolean codeStreamOnly) throws IOException
  {
    ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg2000").next();
    J2KImageWriteParam param = (J2KImageWriteParam) writer.getDefaultWriteParam();
    param.setWriteCodeStreamOnly(codeStreamOnly);
    param.setLossless(ratio <= 1);
    if (ratio > 1)
    {
      param.setFilter(J2KImageWriteParam.FILTER_97);
      // the ratio is that of the cells; the code stream's markers, which no ratio makes smaller (some 140
      // bytes and 3 a band), get room on top: 256 bytes and 4 for each bit of a pixel
      double pixels = image.hasRaster() ? image.getRaster().getWidth() * (double) image.getRaster().getHeight()
        : image.getRenderedImage().getWidth() * (double) image.getRenderedImage().getHeight();
      param.setEncodingRate(bitsPerPixel / ratio + 32 * (64 + bitsPerPixel) / pixels);
    }
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ImageOutputStream out = ImageIO.createImageOutputStream(bytes);
    try
    {
      writer.setOutput(out);
      writer.write(null, image, param);
    }
    finally
    {
      writer.dispose();
      out.close();
    }
    return bytes.toByteArray();
  }

  /** Makes bytes the whole value of dest. */
  public static void write(BLOB dest, byte[] bytes) throws SQLException
  {
    dest.setBytes(1, bytes);
    if (dest.length() > bytes.length)
      dest.truncate(bytes.length);
  }
}

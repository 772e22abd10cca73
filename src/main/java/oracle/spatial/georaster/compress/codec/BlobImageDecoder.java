package oracle.spatial.georaster.compress.codec;

import com.sun.media.jai.codec.SeekableStream;

import java.awt.image.RenderedImage;
import java.io.IOException;

/**
 * Decodes the uncompressed cells of a raster block, laid out as the parameters describe.
 */
public class BlobImageDecoder
{
  private SeekableStream stream;
  private BlobDecodeParam param;

  public BlobImageDecoder(SeekableStream stream, BlobDecodeParam param)
  {
    this.stream = stream;
    this.param = param;
  }

  /** The block has a single image; page is not used. */
  public RenderedImage decodeAsRenderedImage(int page) throws IOException
  {
    return new BlobImage(stream, param);
  }
}

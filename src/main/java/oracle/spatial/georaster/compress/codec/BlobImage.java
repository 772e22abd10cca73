/*
 * Builds an in-memory image from a raster block's raw cells. The static read runs first: it asks
 * the sample model for an empty data buffer and fills every element of it from the stream, bank
 * after bank. It then wraps the buffer in a raster, and the constructor joins that raster with the
 * parameter's color model.
 */
package oracle.spatial.georaster.compress.codec;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The cells of a raster block read into memory: the data elements follow one another in the
 * stream, big-endian, in the order of the block's sample model.
 */
public class BlobImage extends BufferedImage
{
  public BlobImage(InputStream in, BlobDecodeParam param) throws IOException
  {
    // The Java rule that super comes first is why read is static and runs inside the call. The
    // raster is marked not premultiplied and has no properties.
    super(param.colorModel, read(in, param), false, null);
  }

  private static WritableRaster read(InputStream in, BlobDecodeParam param) throws IOException
  {
    // The buffer's size sets how many elements are read. A short stream ends in an EOFException.
    DataBuffer db = param.sampleModel.createDataBuffer();
    DataInputStream data = new DataInputStream(in);
    for (int b = 0; b < db.getNumBanks(); b++)
    {
      for (int i = 0; i < db.getSize(); i++)
      {
        switch (db.getDataType())
        {
          // Bytes are read as 0 to 255, while TYPE_SHORT keeps its sign.
          case DataBuffer.TYPE_BYTE: db.setElem(b, i, data.readUnsignedByte()); break;
          case DataBuffer.TYPE_USHORT: db.setElem(b, i, data.readUnsignedShort()); break;
          case DataBuffer.TYPE_SHORT: db.setElem(b, i, data.readShort()); break;
          case DataBuffer.TYPE_FLOAT: db.setElemFloat(b, i, data.readFloat()); break;
          case DataBuffer.TYPE_DOUBLE: db.setElemDouble(b, i, data.readDouble()); break;
          // Any other type, TYPE_INT among them, takes four bytes per element.
          default: db.setElem(b, i, data.readInt());
        }
      }
    }
    // A null location puts the raster's origin at (0, 0).
    return Raster.createWritableRaster(param.sampleModel, db, null);
  }
}

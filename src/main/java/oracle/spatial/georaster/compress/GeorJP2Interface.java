package oracle.spatial.georaster.compress;

import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferFloat;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import oracle.spatial.georaster.GeoRasterException;
import oracle.spatial.georaster.rasterio.JP2Writer;
import oracle.sql.BLOB;
import oracle.sql.NUMBER;

/**
 * The JPEG 2000 codec of the compression functions, on the JPEG 2000 plug-in of ImageIO: the raw
 * cells of a block (big-endian, of the given cell depth and interleaving, laid out as the JPEG
 * codec of Compressor reads them) are coded as a JP2 image, and a JP2 image is decoded back to raw
 * cells. The ratio is JP2Writer's. The calls on whole rasters in raster data tables are made by
 * Java running inside the database session, which the database stand-in cannot host; they fail
 * with -13484 (format not supported).
 */
public class GeorJP2Interface
{
  private GeorJP2Interface()
  {
  }

  public static GeorJP2Interface getInstance(Connection conn)
  {
    return new GeorJP2Interface();
  }

  public String decompressDataJP2(int mode, Connection conn, String rdt, NUMBER rasterId, BLOB dest,
                                  int cellDepth, int interleaving, long pyramidLevel, int bands,
                                  float ratio, int quality, long rowBlock, long colBlock,
                                  long bandBlock, long rows, String colorSpace, long cols,
                                  long startRow, long startCol, long numBands) throws GeoRasterException
  {
    throw new GeoRasterException("-13484;JPEG 2000 decompression into a GeoRaster is not supported.");
  }

  public String decompressDataJP2(int mode, Connection conn, String srcRdt, NUMBER srcRasterId,
                                  String destRdt, NUMBER destRasterId, int cellDepth,
                                  int interleaving, long pyramidLevel, int bands, float ratio,
                                  int quality, long rows, long cols, long numBands, long blocks,
                                  String colorSpace) throws GeoRasterException
  {
    throw new GeoRasterException("-13484;JPEG 2000 decompression into a GeoRaster is not supported.");
  }

  /** Decodes the JP2 image of src into the raw cells of dest; "NONE" when done. */
  public String decompressDataJP2(int mode, BLOB src, BLOB dest, int cellDepth, long rows,
                                  int interleaving, float ratio, int quality, long cols,
                                  long numBands, long rowBlock, long colBlock,
                                  String colorSpace) throws GeoRasterException
  {
    try
    {
      ImageReader reader = (ImageReader) ImageIO.getImageReadersByFormatName("jpeg2000").next();
      reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(src.getBytes(1, (int) src.length()))));
      Raster image = reader.readRaster(0, null);
      reader.dispose();
      WritableRaster cells = Raster.createWritableRaster(
        Compressor.getSampleModel(image.getWidth(), image.getHeight(), image.getNumBands(), interleaving, cellDepth), null);
      cells.setRect(image);
      JP2Writer.write(dest, bytes(cells.getDataBuffer()));
      return "NONE";
    }
    catch (IOException | SQLException e)
    {
      throw new GeoRasterException("-13485;" + e.getMessage());
    }
  }

  public String compressDataJP2(int mode, Connection conn, String srcRdt, NUMBER srcRasterId,
                                String destRdt, NUMBER destRasterId, int cellDepth,
                                int interleaving, long rows, long cols, long numBands,
                                int bands, float ratio, String colorSpace, long pyramidLevel,
                                long blocks) throws GeoRasterException
  {
    throw new GeoRasterException("-13484;JPEG 2000 compression of a GeoRaster is not supported.");
  }

  /** The raw cells of a block coded as a JP2 image. */
  public byte[] compressDataJP2(int mode, byte[] data, int cellDepth, long rows, long cols,
                                long numBands, int interleaving, float ratio,
                                String colorSpace) throws GeoRasterException
  {
    try
    {
      Raster cells = Raster.createRaster(Compressor.getSampleModel(rows, cols, numBands, interleaving, cellDepth),
                                         Compressor.buildDataBuffer(data, rows, cols, cellDepth, numBands), null);
      return JP2Writer.encode(new IIOImage(cells, null, null), ratio,
                              Compressor.getCellDepthVal(cellDepth) * (int) numBands);
    }
    catch (IOException e)
    {
      throw new GeoRasterException("-13485;" + e.getMessage());
    }
  }

  /** Codes the raw cells of src as a JP2 image into dest; "NONE" when done. */
  public String compressDataJP2Scalable(int mode, BLOB src, BLOB dest, int cellDepth, long rows,
                                        long cols, long numBands, int interleaving, float ratio,
                                        String colorSpace) throws GeoRasterException
  {
    try
    {
      JP2Writer.write(dest, compressDataJP2(mode, src.getBytes(1, (int) src.length()), cellDepth, rows, cols,
                                            numBands, interleaving, ratio, colorSpace));
      return "NONE";
    }
    catch (SQLException e)
    {
      throw new GeoRasterException("-13485;" + e.getMessage());
    }
  }

  // the cells of a buffer as big-endian bytes, as Compressor.buildDataBuffer reads them
  private static byte[] bytes(DataBuffer buffer) throws IOException
  {
    if (buffer instanceof DataBufferByte)
      return ((DataBufferByte) buffer).getData();
    if (buffer instanceof DataBufferUShort)
      return Compressor.convertShortToByteArray(((DataBufferUShort) buffer).getData());
    if (buffer instanceof DataBufferShort)
      return Compressor.convertShortToByteArray(((DataBufferShort) buffer).getData());
    if (buffer instanceof DataBufferFloat)
      return Compressor.convertFloatToByteArray(((DataBufferFloat) buffer).getData());
    return Compressor.convertIntToByteArray(((DataBufferInt) buffer).getData());
  }
}

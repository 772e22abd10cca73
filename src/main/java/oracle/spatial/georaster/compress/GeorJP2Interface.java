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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.georaster.GeoRasterException;
import oracle.spatial.georaster.rasterio.JP2Writer;
import oracle.sql.BLOB;
import oracle.sql.NUMBER;
import oracle.sql.STRUCT;

/**
 * The JPEG 2000 codec of the compression functions, on the JPEG 2000 plug-in of ImageIO: the raw
 * cells of a block (big-endian, of the given cell depth and interleaving, laid out as the JPEG
 * codec of Compressor reads them) are coded as a JP2 image, and a JP2 image is decoded back to raw
 * cells. The ratio is JP2Writer's. The calls on whole rasters read the raster's blocks from its
 * raster data table over the connection given and code or decode each block alone.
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

  /**
   * Decodes the blocks of the raster at the pyramid level into dest: rows by cols cells from
   * startRow, startCol, of numBands bands (band blocks of bandBlock bands), as the interleaving
   * lays them out; "NONE" when done.
   */
  public String decompressDataJP2(int mode, Connection conn, String rdt, NUMBER rasterId, BLOB dest,
                                  int cellDepth, int interleaving, long pyramidLevel, int bands,
                                  float ratio, int quality, long rowBlock, long colBlock,
                                  long bandBlock, long rows, String colorSpace, long cols,
                                  long startRow, long startCol, long numBands) throws GeoRasterException
  {
    WritableRaster all = Raster.createWritableRaster(
      Compressor.getSampleModel(cols, rows, numBands, interleaving, cellDepth), null);
    blocks(conn, rdt, rasterId, null, null, pyramidLevel, (src, none, level, mbr, band) ->
    {
      // the block's bands within the bands asked for, at their place
      Raster block = cells(src, interleaving, cellDepth);
      int n = (int) Math.min(block.getNumBands(), numBands - band * bandBlock);
      int[] from = new int[Math.max(n, 0)], to = new int[from.length];
      for (int i = 0; i < n; i++)
        to[i] = (int) (band * bandBlock) + (from[i] = i);
      if (n > 0)
        all.createWritableChild(0, 0, (int) cols, (int) rows, 0, 0, to).setRect(
          (int) (mbr[1] - startCol), (int) (mbr[0] - startRow),
          block.createChild(0, 0, block.getWidth(), block.getHeight(), 0, 0, from));
      return "NONE";
    });
    try
    {
      JP2Writer.write(dest, bytes(all.getDataBuffer()));
      return "NONE";
    }
    catch (IOException | SQLException e)
    {
      throw new GeoRasterException("-13485;" + e.getMessage());
    }
  }

  /** Decodes each block of the raster in srcRdt into the block of the same numbers in destRdt; "NONE" when done. */
  public String decompressDataJP2(int mode, Connection conn, String srcRdt, NUMBER srcRasterId,
                                  String destRdt, NUMBER destRasterId, int cellDepth,
                                  int interleaving, long pyramidLevel, int bands, float ratio,
                                  int quality, long rows, long cols, long numBands, long blocks,
                                  String colorSpace) throws GeoRasterException
  {
    return blocks(conn, srcRdt, srcRasterId, destRdt, destRasterId, pyramidLevel, (src, dest, level, mbr, band) ->
      level < 0 ? Compressor.decompressDataDeflate(src, dest)
        : decompressDataJP2(mode, src, dest, cellDepth, rows, interleaving, ratio, quality, cols, numBands, 0, 0, colorSpace));
  }

  /** Decodes the JP2 image of src into the raw cells of dest; "NONE" when done. */
  public String decompressDataJP2(int mode, BLOB src, BLOB dest, int cellDepth, long rows,
                                  int interleaving, float ratio, int quality, long cols,
                                  long numBands, long rowBlock, long colBlock,
                                  String colorSpace) throws GeoRasterException
  {
    try
    {
      JP2Writer.write(dest, bytes(cells(src, interleaving, cellDepth).getDataBuffer()));
      return "NONE";
    }
    catch (IOException | SQLException e)
    {
      throw new GeoRasterException("-13485;" + e.getMessage());
    }
  }

  // the cells of the JP2 image of src, laid out as the JPEG codec of Compressor reads them
  private static WritableRaster cells(BLOB src, int interleaving, int cellDepth)
    throws IOException, SQLException, GeoRasterException
  {
    ImageReader reader = ImageIO.getImageReadersByFormatName("jpeg2000").next();
    ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(src.getBytes(1, (int) src.length())));
    Raster image;
    try
    {
      reader.setInput(in);
      image = reader.readRaster(0, null);
    }
    finally
    {
      reader.dispose();
      if (in != null)
        in.close();
    }
    WritableRaster cells = Raster.createWritableRaster(
      Compressor.getSampleModel(image.getWidth(), image.getHeight(), image.getNumBands(), interleaving, cellDepth), null);
    cells.setRect(image);
    return cells;
  }

  /**
   * Codes each block of the raster in srcRdt into the block of the same numbers in destRdt, the
   * block's size read from its MBR; "NONE" when done.
   */
  public String compressDataJP2(int mode, Connection conn, String srcRdt, NUMBER srcRasterId,
                                String destRdt, NUMBER destRasterId, int cellDepth,
                                int interleaving, long rows, long cols, long numBands,
                                int bands, float ratio, String colorSpace, long pyramidLevel,
                                long blocks) throws GeoRasterException
  {
    return blocks(conn, srcRdt, srcRasterId, destRdt, destRasterId, pyramidLevel, (src, dest, level, mbr, band) ->
      level < 0 ? Compressor.compressDataDeflate(src, dest)
        : compressDataJP2Scalable(mode, src, dest, cellDepth, (long) (mbr[3] - mbr[1]) + 1,
                                  (long) (mbr[2] - mbr[0]) + 1, numBands, interleaving, ratio, colorSpace));
  }

  /** The raw cells of a block coded as a JP2 image: a JP2 file (JP2_FULL) or its code stream alone (JP2_CO). */
  public byte[] compressDataJP2(int mode, byte[] data, int cellDepth, long width, long height,
                                long numBands, int interleaving, float ratio,
                                String colorSpace) throws GeoRasterException
  {
    try
    {
      Raster cells = Raster.createRaster(Compressor.getSampleModel(width, height, numBands, interleaving, cellDepth),
                                         Compressor.buildDataBuffer(data, width, height, cellDepth, numBands), null);
      return JP2Writer.encode(new IIOImage(cells, null, null), ratio,
                              Compressor.getCellDepthVal(cellDepth) * (int) numBands, mode == Compressor.JP2_CO);
    }
    catch (IOException | RuntimeException e)
    {
      throw new GeoRasterException("-13485;" + e.getMessage());
    }
  }

  /** Codes the raw cells of src as a JP2 image into dest; "NONE" when done. */
  public String compressDataJP2Scalable(int mode, BLOB src, BLOB dest, int cellDepth, long width,
                                        long height, long numBands, int interleaving, float ratio,
                                        String colorSpace) throws GeoRasterException
  {
    try
    {
      JP2Writer.write(dest, compressDataJP2(mode, src.getBytes(1, (int) src.length()), cellDepth, width, height,
                                            numBands, interleaving, ratio, colorSpace));
      return "NONE";
    }
    catch (SQLException e)
    {
      throw new GeoRasterException("-13485;" + e.getMessage());
    }
  }

  private interface Block
  {
    String code(BLOB src, BLOB dest, long level, double[] mbr, int band) throws Exception;
  }

  /*
   * Hands each block of the raster in rdt at the pyramid level (every level when it is negative),
   * with its level, MBR (rows as x, columns as y) and band block number, to block, together with
   * the block of the same numbers of the raster in destRdt when there is one; the first block not
   * done ends the walk with its answer.
   */
  private static String blocks(Connection conn, String rdt, NUMBER rasterId, String destRdt,
                               NUMBER destRasterId, long pyramidLevel, Block block) throws GeoRasterException
  {
    try (PreparedStatement src = conn.prepareStatement(
           "SELECT RASTERBLOCK, BLOCKMBR, PYRAMIDLEVEL, BANDBLOCKNUMBER, ROWBLOCKNUMBER, COLUMNBLOCKNUMBER FROM "
           + rdt + " WHERE RASTERID = ? AND (PYRAMIDLEVEL = ? OR ? < 0)");
         PreparedStatement dest = destRdt == null ? null : conn.prepareStatement(
           "SELECT RASTERBLOCK FROM " + destRdt + " WHERE RASTERID = ? AND PYRAMIDLEVEL = ? AND BANDBLOCKNUMBER = ?"
           + " AND ROWBLOCKNUMBER = ? AND COLUMNBLOCKNUMBER = ? FOR UPDATE"))
    {
      src.setBigDecimal(1, rasterId.bigDecimalValue());
      src.setLong(2, pyramidLevel);
      src.setLong(3, pyramidLevel);
      ResultSet rs = src.executeQuery();
      while (rs.next())
      {
        BLOB to = null;
        if (dest != null)
        {
          dest.setBigDecimal(1, destRasterId.bigDecimalValue());
          for (int i = 3; i <= 6; i++)
            dest.setLong(i - 1, rs.getLong(i));
          ResultSet d = dest.executeQuery();
          if (!d.next())
            throw new GeoRasterException("-13485;");
          to = (BLOB) d.getBlob(1);
        }
        BLOB from = (BLOB) rs.getBlob(1);
        String done = from.length() == 0 ? "NONE"
          : block.code(from, to, rs.getLong(3), JGeometry.load((STRUCT) rs.getObject(2)).getMBR(), rs.getInt(4));
        if (!done.equalsIgnoreCase("NONE"))
          return done;
      }
      return "NONE";
    }
    catch (GeoRasterException e)
    {
      throw e;
    }
    catch (Exception e)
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

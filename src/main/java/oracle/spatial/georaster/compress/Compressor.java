/*
 * Converts GeoRaster raster blocks between raw cell data and compressed forms: JPEG through
 * ImageIO (abbreviated or full streams), zlib DEFLATE, and JPEG 2000 by handing the work to
 * GeorJP2Interface. Entry points come at three levels. Table-level methods walk the block rows of
 * a destination raster and process the matching source block. BLOB-level methods handle one block,
 * and byte-array methods work in memory. The String-returning methods treat "NONE" as success and
 * report failure as a "-code;message" string from handleCompressException, while the byte-array
 * methods throw through handleCompressExceptionIE. Raw cells are described by a cell-depth code
 * and an interleaving code, which getSampleModel and buildDataBuffer turn into a Java2D raster for
 * the JPEG encoder; decoding reorders the pixel-interleaved result back into the requested
 * interleaving.
 */
package oracle.spatial.georaster.compress;

import com.sun.media.jai.codec.SeekableStream;

import java.awt.Point;
import java.awt.color.ColorSpace;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.MultiPixelPackedSampleModel;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.jpeg.JPEGHuffmanTable;
import javax.imageio.plugins.jpeg.JPEGImageReadParam;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.plugins.jpeg.JPEGQTable;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.media.jai.ComponentSampleModelJAI;
import javax.media.jai.DataBufferFloat;
import javax.media.jai.JAI;
import javax.media.jai.TiledImage;

import oracle.jdbc.OraclePreparedStatement;
import oracle.spatial.georaster.GeoRasterException;
import oracle.spatial.georaster.compress.codec.BlobDecodeParam;
import oracle.spatial.georaster.compress.codec.BlobImage;
import oracle.spatial.georaster.compress.codec.BlobImageDecoder;
import oracle.spatial.georaster.rasterio.stream.BlobOutputStream;
import oracle.sql.BLOB;
import oracle.sql.NUMBER;

/**
 * Compression/Decompression class for GeoRaster.
 * 
 */
public class Compressor {
  /**
   * Mode values for the JPEG methods: JPEG_ABBREV encodes and decodes with tables this class
   * builds from the quality value, and JPEG_FULL gives the ImageIO writer an explicit quality.
   * JP2_CO and JP2_FULL are the format codes handed to GeorJP2Interface for "JP2-C" and "JP2-F";
   * UNDEFINED marks a format name that matched neither.
   */
  public static final int JPEG_ABBREV = 0;
  public static final int JPEG_FULL = 1;
  public static final int JP2_CO = 2;
  public static final int JP2_FULL = 3;
  public static final int UNDEFINED = 4;

  /**
   * Interleaving codes read by getSampleModel and decompressDataJPEG: band sequential, band
   * interleaved by pixel, and band interleaved by line.
   */
  public static final int INTLVG_BSQ = 1;
  public static final int INTLVG_BIP = 2;
  public static final int INTLVG_BIL = 3;

  public static final int MAX_BUFFER_SIZE = 16777216;

  // CELLDEPTH CODES
  public static final int CDT_1BIT = 0;
  public static final int CDT_2BIT = 1;
  public static final int CDT_4BIT = 2;
  public static final int CDT_8BIT_U = 3;
  public static final int CDT_8BIT_S = 4;
  public static final int CDT_16BIT_U = 5;
  public static final int CDT_16BIT_S = 6;
  public static final int CDT_32BIT_U = 7;
  public static final int CDT_32BIT_S = 8;
  public static final int CDT_32BIT_REAL = 9;

  public static final int BITMAP_MASK_OFFSET = -99999;

  /**
   * Set once by the static block below: the instance comes from a reflectively loaded class when
   * that lookup works, otherwise from JAI's default instance.
   */
  private static JAI jai = null;
  static {

    // A missing class, a missing method or a result that is not a JAI all throw subclasses of
    // Exception, so each of these falls through to the catch instead of stopping class
    // initialisation.
    try {
      Class clazz = Class
          .forName("oracle.ord.media.img.Operations");
      Method method = clazz.getMethod(
          "getDefaultJAIInstance", new Class[] {});
      jai = (JAI)method.invoke(null, new Object[] {});
    } catch (Exception exception) {
      jai = JAI.getDefaultInstance();
    }
  }

  /**
   * Returns the text name of a cell-depth code, the same names getCellDepthCode accepts. An
   * unknown code yields an empty string rather than an exception, so the method can be used while
   * building error messages.
   */
  public static String getCellDepthStr(int cellDepth) {
    switch (cellDepth) {
    case CDT_1BIT:
      return "1BIT";
    case CDT_2BIT:
      return "2BIT";
    case CDT_4BIT:
      return "4BIT";
    case CDT_8BIT_U:
      return "8BIT_U";
    case CDT_8BIT_S:
      return "8BIT_S";
    case CDT_16BIT_U:
      return "16BIT_U";
    case CDT_16BIT_S:
      return "16BIT_S";
    case CDT_32BIT_U:
      return "32BIT_U";
    case CDT_32BIT_S:
      return "32BIT_S";
    case CDT_32BIT_REAL:
      return "32BIT_REAL";
    }
    return "";
  }

  /**
   * Maps a cell-depth code to the Java2D DataBuffer type used for it. Every depth of 8 bits or
   * fewer shares TYPE_BYTE, with 1, 2 and 4 bits packed into bytes by the sample model, and signed
   * and unsigned 32-bit integers share TYPE_INT. Unknown codes throw -13466.
   */
  public static int getDataBufferType(int cellDepth)
      throws GeoRasterException {
    switch (cellDepth) {
    case CDT_1BIT:
      return DataBuffer.TYPE_BYTE;
    case CDT_2BIT:
      return DataBuffer.TYPE_BYTE;
    case CDT_4BIT:
      return DataBuffer.TYPE_BYTE;
    case CDT_8BIT_U:
      return DataBuffer.TYPE_BYTE;
    case CDT_8BIT_S:
      return DataBuffer.TYPE_BYTE;
    case CDT_16BIT_U:
      return DataBuffer.TYPE_USHORT;
    case CDT_16BIT_S:
      return DataBuffer.TYPE_SHORT;
    case CDT_32BIT_U:
      return DataBuffer.TYPE_INT;
    case CDT_32BIT_S:
      return DataBuffer.TYPE_INT;
    case CDT_32BIT_REAL:
      return DataBuffer.TYPE_FLOAT;
    }

    throw new GeoRasterException("-13466; Unsupported celldepth.");
  }

  /**
   * Inverse of getCellDepthStr. compareTo(...) == 0 is an exact, case-sensitive match, so "8bit_u"
   * is rejected with -13466 and the offending name in the message; a null name throws
   * NullPointerException at the first comparison.
   */
  public static int getCellDepthCode(String cellDepthName)
      throws GeoRasterException {
    if (cellDepthName.compareTo("1BIT") == 0) {
      return CDT_1BIT;
    }
    if (cellDepthName.compareTo("2BIT") == 0) {
      return CDT_2BIT;
    }
    if (cellDepthName.compareTo("4BIT") == 0) {
      return CDT_4BIT;
    }
    if (cellDepthName.compareTo("8BIT_U") == 0) {
      return CDT_8BIT_U;
    }
    if (cellDepthName.compareTo("8BIT_S") == 0) {
      return CDT_8BIT_S;
    }
    if (cellDepthName.compareTo("16BIT_U") == 0) {
      return CDT_16BIT_U;
    }
    if (cellDepthName.compareTo("16BIT_S") == 0) {
      return CDT_16BIT_S;
    }
    if (cellDepthName.compareTo("32BIT_U") == 0) {
      return CDT_32BIT_U;
    }
    if (cellDepthName.compareTo("32BIT_S") == 0) {
      return CDT_32BIT_S;
    }
    if (cellDepthName.compareTo("32BIT_REAL") == 0) {
      return CDT_32BIT_REAL;
    }

    throw new GeoRasterException("-13466; Unsupported celldepth: "
        + cellDepthName);
  }

  /**
   * Returns the number of bits per cell for a code; for example, CDT_16BIT_S gives 16. Callers
   * multiply this value into buffer sizes, so an unknown code throws -13466 instead of returning
   * zero.
   */
  public static int getCellDepthVal(int cellDepth)
      throws GeoRasterException {
    switch (cellDepth) {
    case CDT_1BIT:
      return 1;
    case CDT_2BIT:
      return 2;
    case CDT_4BIT:
      return 4;
    case CDT_8BIT_U:
      return 8;
    case CDT_8BIT_S:
      return 8;
    case CDT_16BIT_U:
      return 16;
    case CDT_16BIT_S:
      return 16;
    case CDT_32BIT_U:
      return 32;
    case CDT_32BIT_S:
      return 32;
    case CDT_32BIT_REAL:
      return 32;
    }
    throw new GeoRasterException("-13466; Unsupported celldepth.");
  }

  /**
   * JPEG 2000 decompression of a raster, identified by table and id, into destBlobs[0]. Only
   * "JP2-C" and "JP2-F" are accepted, in either case since the name is upper-cased; any other name
   * returns "-13484;" before a connection is opened. The string returned by GeorJP2Interface
   * becomes the result.
   */
  public static String decompressData(String compressionFormat,
      String rasterDataTable, NUMBER rasterId, BLOB[] destBlobs,
      int cellDepth, int interleaving, long pyramidLevel, int bands,
      float ratio, int quality, long rowBlock, long colBlock,
      long bandBlock, long rows, String colorSpace,
      long cols, long startRow, long startCol, long numBands) {
    Connection connection = null;

    int formatCode = UNDEFINED;
    String result = "NONE";

    if (compressionFormat.toUpperCase().compareTo("JP2-C") == 0) {
      formatCode = JP2_CO;
    }
    if (compressionFormat.toUpperCase().compareTo("JP2-F") == 0) {
      formatCode = JP2_FULL;
    }

    if (formatCode == UNDEFINED) {
      return "-13484;";
    }
    try {
      // The default connection is the server-side connection of the session running this Java code
      // in the database; it is closed in the finally block.
      connection = DriverManager
          .getConnection("jdbc:default:connection");

      GeorJP2Interface georJP2Interface = GeorJP2Interface
          .getInstance(connection);
      // Only destBlobs[0] is passed on; later elements of the array are not read.
      result = georJP2Interface.decompressDataJP2(formatCode,
          connection, rasterDataTable, rasterId, destBlobs[0],
          cellDepth, interleaving, pyramidLevel, bands, ratio, quality,
          rowBlock, colBlock, bandBlock, rows, colorSpace,
          cols, startRow, startCol, numBands);
    } catch (Exception exception) {
      result = handleCompressException(exception);
    } finally {
      // Because the finally block returns, any exception still pending at this point is discarded
      // and result is returned instead. A failure to close the connection replaces an earlier result.
      if (connection != null) {
        try {
          connection.close();
        } catch (SQLException closeException) {
          result = handleCompressException(closeException);
        }
      }
      return result;
    }
  }

  /**
   * Table-to-table JPEG 2000 decompression with the same format check and connection handling as
   * the overload above. The table traversal is left entirely to
   * GeorJP2Interface.decompressDataJP2, which receives the open connection.
   */
  public static String decompressData(String compressionFormat,
      String srcTable, NUMBER srcRasterId, String destTable,
      NUMBER destRasterId, int cellDepth, int interleaving, long pyramidLevel,
      int bands, float ratio, int quality, long rows,
      long cols, long numBands, long blocks, String colorSpace) {
    Connection connection = null;

    int formatCode = UNDEFINED;
    String result = "NONE";

    if (compressionFormat.toUpperCase().compareTo("JP2-C") == 0) {
      formatCode = JP2_CO;
    }
    if (compressionFormat.toUpperCase().compareTo("JP2-F") == 0) {
      formatCode = JP2_FULL;
    }

    if (formatCode == UNDEFINED) {
      return "-13484;";
    }
    try {
      connection = DriverManager
          .getConnection("jdbc:default:connection");

      GeorJP2Interface georJP2Interface = GeorJP2Interface
          .getInstance(connection);
      result = georJP2Interface.decompressDataJP2(formatCode,
          connection, srcTable, srcRasterId, destTable,
          destRasterId, cellDepth, interleaving, pyramidLevel, bands,
          ratio, quality, rows, cols, numBands,
          blocks, colorSpace);
    } catch (Exception exception) {
      result = handleCompressException(exception);
    } finally {
      if (connection != null) {
        try {
          connection.close();
        } catch (SQLException closeException) {
          result = handleCompressException(closeException);
        }
      }
      return result;
    }
  }

  /**
   * Table-level dispatcher for "JPEG" (abbreviated), "JPEG-F" (full) and "DEFLATE". Matching
   * ignores case because the name is upper-cased. DEFLATE ignores cellDepth, numBands,
   * interleaving and quality. An unrecognised name returns "NONE", the success value, without
   * touching any table.
   */
  public static String decompressData(String compressionFormat,
      String srcTable, NUMBER srcRasterId, String destTable,
      NUMBER destRasterId, int pyramidLevel, int cellDepth, long numBands,
      int interleaving, int quality) {
    String result = "NONE";

    if (compressionFormat.toUpperCase().compareTo("JPEG") == 0) {
      result = decompressDataJPEG(JPEG_ABBREV, srcTable, srcRasterId, destTable,
          destRasterId, pyramidLevel, cellDepth, numBands, interleaving, quality);
      return result;
    }

    if (compressionFormat.toUpperCase().compareTo("DEFLATE") == 0) {
      result = decompressDataDeflate(srcTable, srcRasterId, destTable,
          destRasterId, pyramidLevel);
      return result;
    }

    if (compressionFormat.toUpperCase().compareTo("JPEG-F") == 0) {
      result = decompressDataJPEG(JPEG_FULL, srcTable, srcRasterId, destTable,
          destRasterId, pyramidLevel, cellDepth, numBands, interleaving, quality);
      return result;
    }

    return "NONE";
  }

  /**
   * JPEG 2000 decompression of a single block from src into the first BLOB of the array. A
   * connection is opened only so that GeorJP2Interface can be obtained; it is not passed to the
   * decompression call.
   */
  public static String decompressData(String compressionFormat, BLOB src,
      BLOB[] destBlobs, int cellDepth, long rows,
      int interleaving, float ratio, int quality, long cols,
      long numBands, long rowBlock, long colBlock,
      String colorSpace) {
    Connection connection = null;

    int formatCode = UNDEFINED;
    String result = "NONE";

    if (compressionFormat.toUpperCase().compareTo("JP2-C") == 0) {
      formatCode = JP2_CO;
    }
    if (compressionFormat.toUpperCase().compareTo("JP2-F") == 0) {
      formatCode = JP2_FULL;
    }

    if (formatCode == UNDEFINED) {
      return "-13484;";
    }
    try {
      connection = DriverManager
          .getConnection("jdbc:default:connection");

      GeorJP2Interface georJP2Interface = GeorJP2Interface
          .getInstance(connection);
      // As in the table overload, only destBlobs[0] receives output.
      result = georJP2Interface.decompressDataJP2(formatCode,
          src, destBlobs[0], cellDepth, rows,
          interleaving, ratio, quality, cols, numBands,
          rowBlock, colBlock, colorSpace);
    } catch (Exception exception) {
      result = handleCompressException(exception);
    } finally {
      if (connection != null) {
        try {
          connection.close();
        } catch (SQLException closeException) {
          result = handleCompressException(closeException);
        }
      }
      return result;
    }
  }

  /**
   * BLOB-level dispatcher for one block: decodes src into destBlobs[0] as JPEG (abbreviated or
   * full) or inflates it. Unknown names return "NONE" and leave the destination untouched.
   */
  public static String decompressData(String compressionFormat, BLOB src,
      BLOB[] destBlobs, int cellDepth, long numBands, int interleaving,
      int quality) {
    String result = "NONE";

    if (compressionFormat.toUpperCase().compareTo("JPEG") == 0) {
      result = decompressDataJPEG(JPEG_ABBREV, src, destBlobs[0],
          cellDepth, numBands, interleaving, quality);
      return result;
    }

    if (compressionFormat.toUpperCase().compareTo("DEFLATE") == 0) {
      result = decompressDataDeflate(src, destBlobs[0]);
      return result;
    }

    if (compressionFormat.toUpperCase().compareTo("JPEG-F") == 0) {
      result = decompressDataJPEG(JPEG_FULL, src, destBlobs[0], cellDepth,
          numBands, interleaving, quality);
      return result;
    }

    return result;
  }

  /**
   * Decompresses every block of one raster from table srcTable / id srcRasterId into the
   * matching blocks of table destTable / id destRasterId. The target rows are selected FOR
   * UPDATE so that their BLOBs can be written. A pyramid level of -1 means all levels; otherwise
   * only that level is processed. Returns "NONE" when every block succeeds, or the first error
   * string found.
   */
  public static String decompressDataJPEG(int mode,
      String srcTable, NUMBER srcRasterId, String destTable,
      NUMBER destRasterId, int pyramidLevel, int cellDepth, long numBands,
      int interleaving, int quality) {
    String result = "NONE";
    Connection connection = null;
    PreparedStatement destStatement = null;
    PreparedStatement srcStatement = null;
    ResultSet destBlocks = null;
    ResultSet srcBlocks = null;
    try {
      connection = DriverManager
          .getConnection("jdbc:default:connection:");

      // Each name is checked by the database before it is concatenated into the SQL below. A
      // rejected name raises SQLException, which the catch reports with the -13485 prefix.
      srcTable = checkTableName(connection, srcTable);
      destTable = checkTableName(connection, destTable);

      // The column layout depends on the branch. With a fixed level the result holds rasterblock,
      // band, row and column at indices 1-4. For all levels, pyramidlevel is inserted at index 2,
      // which shifts band, row and column to 3-5. The loop below reads the matching indices.
      if (pyramidLevel != -1) {
        destStatement = connection
            .prepareStatement("select rasterblock, bandblocknumber, rowblocknumber, columnblocknumber from "
                + destTable + " where rasterid = ? and pyramidlevel = ? for update");

        ((OraclePreparedStatement)destStatement).setNUMBER(1,
            destRasterId);

        destStatement.setInt(2, pyramidLevel);
      } else {
        destStatement = connection
            .prepareStatement("select rasterblock, pyramidlevel, bandblocknumber, rowblocknumber, columnblocknumber from "
                + destTable + " where rasterid = ? for update");

        ((OraclePreparedStatement)destStatement).setNUMBER(1,
            destRasterId);
      }

      destBlocks = destStatement.executeQuery();

      // One statement serves every destination row; its five parameters are set again on each pass
      // before executeQuery.
      srcStatement = connection
          .prepareStatement("select rasterblock from "
              + srcTable
              + " where rasterid = ? and pyramidlevel = ?"
              + " and bandblocknumber = ?  and rowblocknumber = ? and columnblocknumber = ?");

      while (destBlocks.next()) {
        boolean deflate = false;
        int level = 0;

        if (pyramidLevel != -1) {
          level = pyramidLevel;
          ((OraclePreparedStatement)srcStatement).setNUMBER(
              1, srcRasterId);
          srcStatement.setInt(2, level);
          srcStatement.setInt(3, destBlocks.getInt(2));

          srcStatement.setInt(4, destBlocks.getInt(3));

          srcStatement.setInt(5, destBlocks.getInt(4));
        } else {
          level = destBlocks.getInt(2);

          // Rows with a negative pyramid level are only inflated, not JPEG-decoded. This check
          // runs only in the all-levels branch, so a fixed negative level still goes through the
          // JPEG path.
          if (level < 0) {
            deflate = true;
          }
          ((OraclePreparedStatement)srcStatement).setNUMBER(
              1, srcRasterId);
          srcStatement.setInt(2, level);
          srcStatement.setInt(3, destBlocks.getInt(3));

          srcStatement.setInt(4, destBlocks.getInt(4));

          srcStatement.setInt(5, destBlocks.getInt(5));
        }

        srcBlocks = srcStatement.executeQuery();

        if (srcBlocks.next()) {
          BLOB srcBlob = (BLOB)srcBlocks.getBlob(1);
          BLOB destBlob = (BLOB)destBlocks.getBlob(1);

          // An empty source BLOB is skipped, and its destination block is left as it is.
          if (srcBlob.length() > 0L) {
            String blockResult = "NONE";
            if (deflate) {
              blockResult = decompressDataDeflate(srcBlob,
                  destBlob);
            } else {
              blockResult = decompressDataJPEG(mode,
                  srcBlob, destBlob, cellDepth, numBands,
                  interleaving, quality);
            }
            // The first failing block stops the walk: resources are closed and its error string is
            // returned. Blocks already written earlier in the loop are not undone here.
            if (blockResult.toUpperCase().compareTo("NONE") != 0) {
              srcBlocks.close();
              destBlocks.close();
              srcStatement.close();
              destStatement.close();
              connection.close();
              return blockResult;
            }
          }
        } else {
          // Every destination block needs a matching source block; a missing one closes the
          // resources and fails the whole call with -13485.
          srcBlocks.close();
          destBlocks.close();
          srcStatement.close();
          destStatement.close();
          connection.close();
          throw new GeoRasterException("-13485;");
        }
      }

      // srcBlocks is still null when the destination query returned no rows, and the result is
      // then "NONE".
      if (srcBlocks != null)
        srcBlocks.close();
      destBlocks.close();
      srcStatement.close();
      destStatement.close();
      connection.close();
      return result;
    } catch (Exception exception) {
      // Each close sits in its own try, so a resource that is still null (NullPointerException) or
      // fails to close does not stop the others from being closed. The returned string comes from
      // the original exception.
      try {
        srcStatement.close();
      } catch (Exception closeException) {
      }
      try {
        destStatement.close();
      } catch (Exception closeException) {
      }
      try {
        srcBlocks.close();
      } catch (Exception closeException) {
      }
      try {
        destBlocks.close();
      } catch (Exception closeException) {
      }
      try {
        connection.close();
      } catch (Exception closeException) {
      }
      result = handleCompressException(exception);
    }
    return result;
  }

  /**
   * Reorders band-interleaved-by-pixel bytes into band-sequential order. The arguments are width
   * (width), height and band count (numBands), and the code assumes one byte
   * per sample. Input byte n belongs to band, row and column, and is written to
   * band*width*height + row*width + column. For example, with width 2, height 2 and 3 bands, input byte 4
   * (row 0, column 1, band 1) goes to 1*4 + 0 + 1 = 5. The output has the same length as the
   * input.
   */
  public static byte[] cvtBIPtoBSQ(byte[] bipData, long width, long height, long numBands) {
    byte[] bsqData = new byte[bipData.length];

    int row = 0;
    int band = 0;
    int column = 0;
    int rowOffset = 0;
    for (int n = 0; n < bipData.length; n++) {
      // rowOffset counts the bytes consumed in the current row. When it reaches width*bands, the next row
      // starts and the column resets to 0.
      if (rowOffset == width * numBands) {
        rowOffset = 0;
        row++;
        column = 0;
      }
      // Example with width 3, height 2 and 2 bands: input byte 5 is band 1 of column 2 in row 0,
      // and it is written to 1*6 + 0*3 + 2 = 8.
      bsqData[(int)(band * width * height + row * width + column)] = bipData[n];
      band++;
      rowOffset++;
      if (band == numBands) {
        band = 0;
        column++;
      }
    }
    return bsqData;
  }

  /**
   * Reorders band-interleaved-by-pixel bytes into band-interleaved-by-line order. The arguments
   * are width and band count (numBands), with one byte per sample. Each source row
   * becomes `bands` consecutive output lines, one per band. Input byte n for band at column of
   * row r goes to (r*bands + band)*width + column. For example, with width 2 and 3 bands, row 0 column 1
   * band 2 goes to 2*2 + 1 = 5.
   */
  public static byte[] cvtBIPtoBIL(byte[] bipData, long width, long numBands)
  {
    byte[] bilData = new byte[bipData.length];

    int firstLine = 0;
    int column = 0;

    int band = 0;
    int rowOffset = 0;
    for (int n = 0; n < bipData.length; n++) {
      // At the end of each source row, firstLine advances by the band count, so it always points at the
      // first output line of the next row.
      if (rowOffset == width * numBands) {
        rowOffset = 0;
        firstLine += numBands;
        column = 0;
      }

      // Example with width 3 and 2 bands: input byte 7 is band 1 of column 0 in row 1. firstLine
      // is 2 by then, so the byte goes to (2+1)*3 + 0 = 9.
      bilData[(int)((firstLine + band) * width + column)] = bipData[n];
      band++;
      rowOffset++;
      if (band == numBands) {
        band = 0;
        column++;
      }
    }
    return bilData;
  }

  /**
   * Table-level inflate of every block. The row walk and column layout are the same as in the
   * table-level decompressDataJPEG, but negative pyramid levels get no special case: every
   * non-empty source block is inflated. Returns "NONE" or the first error string.
   */
  public static String decompressDataDeflate(String srcTable,
      NUMBER srcRasterId, String destTable, NUMBER destRasterId,
      int pyramidLevel) {
    String result = "NONE";
    Connection connection = null;
    PreparedStatement destStatement = null;
    PreparedStatement srcStatement = null;
    ResultSet destBlocks = null;
    ResultSet srcBlocks = null;
    try {
      connection = DriverManager
          .getConnection("jdbc:default:connection:");

      srcTable = checkTableName(connection, srcTable);
      destTable = checkTableName(connection, destTable);

      if (pyramidLevel != -1) {
        destStatement = connection
            .prepareStatement("select rasterblock, bandblocknumber, rowblocknumber, columnblocknumber from "
                + destTable + " where rasterid = ? and pyramidlevel = ? for update");

        ((OraclePreparedStatement)destStatement).setNUMBER(1,
            destRasterId);

        destStatement.setInt(2, pyramidLevel);
      } else {
        destStatement = connection
            .prepareStatement("select rasterblock, pyramidlevel, bandblocknumber, rowblocknumber, columnblocknumber from "
                + destTable + " where rasterid = ? for update");

        ((OraclePreparedStatement)destStatement).setNUMBER(1,
            destRasterId);
      }

      destBlocks = destStatement.executeQuery();

      srcStatement = connection
          .prepareStatement("select rasterblock from "
              + srcTable
              + " where rasterid = ? and pyramidlevel = ?"
              + " and bandblocknumber = ?  and rowblocknumber = ? and columnblocknumber = ?");

      while (destBlocks.next()) {
        boolean deflate = false;
        int level = 0;

        if (pyramidLevel != -1) {
          level = pyramidLevel;
          ((OraclePreparedStatement)srcStatement).setNUMBER(
              1, srcRasterId);
          srcStatement.setInt(2, level);
          srcStatement.setInt(3, destBlocks.getInt(2));

          srcStatement.setInt(4, destBlocks.getInt(3));

          srcStatement.setInt(5, destBlocks.getInt(4));
        } else {
          level = destBlocks.getInt(2);
          ((OraclePreparedStatement)srcStatement).setNUMBER(
              1, srcRasterId);
          srcStatement.setInt(2, level);
          srcStatement.setInt(3, destBlocks.getInt(3));

          srcStatement.setInt(4, destBlocks.getInt(4));

          srcStatement.setInt(5, destBlocks.getInt(5));
        }

        srcBlocks = srcStatement.executeQuery();

        if (srcBlocks.next()) {
          BLOB srcBlob = (BLOB)srcBlocks.getBlob(1);
          BLOB destBlob = (BLOB)destBlocks.getBlob(1);

          if (srcBlob.length() > 0L) {
            String blockResult = decompressDataDeflate(srcBlob,
                destBlob);
            if (blockResult.toUpperCase().compareTo("NONE") != 0) {
              srcBlocks.close();
              destBlocks.close();
              srcStatement.close();
              destStatement.close();
              connection.close();
              return blockResult;
            }
          }
        } else {
          srcBlocks.close();
          destBlocks.close();
          srcStatement.close();
          destStatement.close();
          connection.close();
          throw new GeoRasterException("-13485;");
        }
      }

      if (srcBlocks != null)
        srcBlocks.close();
      destBlocks.close();
      srcStatement.close();
      destStatement.close();
      connection.close();
      return result;
    } catch (Exception exception) {
      try {
        srcStatement.close();
      } catch (Exception closeException) {
      }
      try {
        destStatement.close();
      } catch (Exception closeException) {
      }
      try {
        srcBlocks.close();
      } catch (Exception closeException) {
      }
      try {
        destBlocks.close();
      } catch (Exception closeException) {
      }
      try {
        connection.close();
      } catch (Exception closeException) {
      }
      result = handleCompressException(exception);
    }
    return result;
  }

  /**
   * Inflates the zlib-wrapped stream in src (Inflater(false) expects the zlib header) into
   * dest, using dest's buffer size for both the inflater buffer and the copy buffer.
   * Returns "NONE" on success.
   */
  public static String decompressDataDeflate(BLOB src,
      BLOB dest) {

    String result = "NONE";
    Inflater inflater = new Inflater(false);
    InputStream srcStream = null;
    OutputStream outputStream = null;
    try {
      srcStream = src.getBinaryStream();

      outputStream = dest.getBinaryOutputStream();

      byte[] buffer = new byte[dest.getBufferSize()];
      InflaterInputStream inflaterInputStream = new InflaterInputStream(
          srcStream, inflater,
          dest.getBufferSize());

      int count = 0;
      // read returns -1 only at the end of the inflated data; a return of 0 writes nothing and the
      // loop goes on. Data that is not a valid zlib stream raises ZipException, an IOException,
      // which is reported with -13485.
      count = inflaterInputStream.read(buffer, 0, dest.getBufferSize());
      while (count != -1) {
        outputStream.write(buffer, 0, count);
        count = inflaterInputStream.read(buffer, 0, dest.getBufferSize());
      }

      inflaterInputStream.close();

      srcStream.close();
      // Closing an InflaterInputStream that was built with a caller-supplied Inflater does not end
      // that Inflater, so end() is called here to release its native memory.
      inflater.end();

      outputStream.close();
    } catch (Exception exception) {
      try {
        srcStream.close();
      } catch (Exception closeException) {
      }
      try {
        outputStream.close();
      } catch (Exception closeException) {
      }
      result = handleCompressException(exception);
    }
    return result;
  }

  /**
   * Maps a quality fraction to the factor that scales the standard luminance quantisation table.
   * Below 0.5 the factor is 0.5/quality; from 0.5 up it is 2 - 2*quality. Examples: 0.25 gives 2.0
   * (coarser tables, smaller output), 0.5 gives 1.0, 0.75 gives 0.5, and 1.0 gives 0.0.
   */
  public static double jpegQualityScaling(double quality) {
    // Zero or negative quality is replaced by a small positive value so the division below stays
    // finite; values above 1 are capped at 1.
    if (quality <= 0.0D)
      quality = 0.009999999776482582D;
    if (quality > 1.0D) {
      quality = 1.0D;
    }
    double scale = 0.0D;
    if (quality < 0.5D)
      scale = 0.5D / quality;
    else {
      scale = 2.0D - quality * 2.0D;
    }
    return scale;
  }

  /**
   * Returns the first JPEG reader that ImageIO offers, already attached to input. The true
   * argument to setInput is seekForwardOnly, which lets the reader discard stream data it has
   * already passed.
   */
  public static ImageReader getJPEGImageReader(ImageInputStream input) throws Exception
  {
    ImageWriter lastWriter = null;
    // This loop has an empty body and only leaves the last registered JPEG writer in lastWriter,
    // which is never used afterwards. The reader is always the first one ImageIO returns.
    for (Iterator iterator = ImageIO.getImageWritersByFormatName("jpeg"); iterator.hasNext(); lastWriter = (ImageWriter)iterator.next());
    ImageReader reader = ImageIO
        .getImageReadersByFormatName("jpeg").next();
    reader.setInput(input, true);
    return reader;
  }

  /**
   * Decodes one JPEG block from src and writes its cells to dest as raw 8-bit unsigned data in the
   * requested interleaving; any other cell depth throws -13463. In JPEG_ABBREV mode the reader
   * gets decode tables rebuilt from quality, the same tables the JPEG_ABBREV encoders in this
   * class install, so both sides must use the same quality. JPEG_FULL uses the tables stored in
   * the stream. Returns "NONE" or an error string.
   */
  public static String decompressDataJPEG(int mode, BLOB src, BLOB dest, int cellDepth, long numBands, int interleaving, int quality)
  {
    String result = "NONE";
    InputStream srcStream = null;
    OutputStream outputStream = null;
    ImageInputStream imageInput = null;


    int bands = (int)numBands;
    try {
      ImageWriter imageWriter = null;
      // The empty loop leaves the last registered JPEG writer in imageWriter, which is
      // disposed at the end. If no JPEG writer is registered, the variable stays null and dispose
      // throws, which lands in the catch block.
      for (Iterator iterator = ImageIO.getImageWritersByFormatName("jpeg"); iterator.hasNext(); imageWriter = (ImageWriter)iterator.next());
      ImageReader imageReader = ImageIO
          .getImageReadersByFormatName("jpeg").next();
      ImageReadParam imageReadParam = imageReader
          .getDefaultReadParam();

      srcStream = src.getBinaryStream();

      outputStream = dest.getBinaryOutputStream();

      imageInput = ImageIO.createImageInputStream(srcStream);
      imageReader.setInput(imageInput, true);

      JPEGQTable[] qTables = new JPEGQTable[bands];
      JPEGHuffmanTable[] dcTables = new JPEGHuffmanTable[bands];
      JPEGHuffmanTable[] acTables = new JPEGHuffmanTable[bands];
      // quality is a percentage: 75 becomes 0.75 and a scale of 0.5.
      double scale = jpegQualityScaling(quality / 100.0D);

      if (mode == JPEG_ABBREV) {
        // One table set per band, up to four. Every filled slot holds the same scaled luminance
        // table and the standard luminance Huffman tables.
        for (int table = 0; table < Math.min(bands, 4); table++) {
          qTables[table] = JPEGQTable.K1Luminance
              .getScaledInstance((float)scale, true);
          dcTables[table] = JPEGHuffmanTable.StdDCLuminance;
          acTables[table] = JPEGHuffmanTable.StdACLuminance;
        }
        ((JPEGImageReadParam)imageReadParam)
            .setDecodeTables(qTables, dcTables,
                acTables);
      }

      int sourceBandCount = (int)numBands;
      int[] sourceBands = new int[sourceBandCount];
      int reversedBand = sourceBandCount - 1;
      // three-band images are read with the band order reversed
      for (int band = 0; band < numBands; band++) {
        if (numBands == 3L) {
          sourceBands[band] = reversedBand;
          reversedBand--;
        }
        else {
          sourceBands[band] = band;
        }
      }
      ((JPEGImageReadParam)imageReadParam).setSourceBands(sourceBands);
      // Only the first image in the stream (index 0) is read; the band selection above sets the
      // band order of the resulting raster.
      RenderedImage renderedImage = imageReader.read(0, imageReadParam);
      // getData returns the image as a single Raster, so the whole decoded block is in memory at
      // once.
      Raster raster = renderedImage.getData();
      DataBuffer dataBuffer = null;

      long width = raster.getWidth();

      long height = raster.getHeight();

      dataBuffer = raster.getDataBuffer();

      if (cellDepth == CDT_8BIT_U) {
        byte[] cells = (byte[])null;

        // A TYPE_BYTE buffer is used directly. A TYPE_INT buffer is expanded to four big-endian
        // bytes per int by convertIntToByteArray.
        if (dataBuffer.getDataType() == DataBuffer.TYPE_BYTE)
          cells = ((DataBufferByte)dataBuffer).getData();
        else if (dataBuffer.getDataType() == DataBuffer.TYPE_INT) {
          cells = convertIntToByteArray(((DataBufferInt)raster.getDataBuffer()).getData());
        }
        // The decoded samples are pixel-interleaved, so BIP is written unchanged. BIL is rebuilt
        // with the raster's width, and BSQ with its width and height.
        if (interleaving == INTLVG_BIL) {
          cells = cvtBIPtoBIL(cells, width, bands);
        }
        else if (interleaving == INTLVG_BSQ) {
          cells = cvtBIPtoBSQ(cells, width, height, bands);
        }

        int bufferSize = dest.getBufferSize();
        byte[] chunk = new byte[bufferSize];

        int offset = 0; int length = cells.length;

        // Writes whole chunks of the destination's buffer size while at least one full chunk
        // remains, then the tail. For 10,000 bytes and a 4,096-byte buffer, chunks go out at
        // offsets 0 and 4,096. The loop stops at 8,192 because 8,192 > 10,000 - 4,096, and the
        // last 1,808 bytes go out in the tail write.
        while (offset <= cells.length - bufferSize) {
          System.arraycopy(cells, offset, chunk, 0, bufferSize);
          outputStream.write(chunk);
          offset += bufferSize;
        }

        if (offset < cells.length) {
          System.arraycopy(cells, offset, chunk, 0, cells.length - offset);
          outputStream.write(chunk, 0, cells.length - offset);
        }

        chunk = (byte[])null;
        cells = (byte[])null;
      } else {
        throw new GeoRasterException("-13463;Celldepth not supported: " + getCellDepthStr(cellDepth));
      }

      imageReadParam = null;
      raster = null;
      dataBuffer = null;

      srcStream.close();
      outputStream.close();
      imageInput.close();
      imageWriter.dispose();
      imageReader.dispose();
    } catch (Exception exception) {
      // Each stream is closed in its own try, so a stream that was never opened or fails to close
      // does not stop the others.
      try {
        srcStream.close();
      } catch (Exception closeException) {
      }
      try {
        outputStream.close();
      } catch (Exception closeException) {
      }
      try {
        imageInput.close();
      } catch (Exception closeException) {
      }
      result = handleCompressException(exception);
    }
    return result;
  }

  /**
   * Serialises each short as two big-endian bytes through DataOutputStream, so {0x0102} becomes
   * {0x01, 0x02}; the output is exactly twice the input length.
   */
  public static byte[] convertShortToByteArray(short[] values) throws IOException {
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(
        values.length * 2);

    DataOutputStream dataOutputStream = new DataOutputStream(
        byteArrayOutputStream);

    for (int i = 0; i < values.length; i++)
      dataOutputStream.writeShort(values[i]);
    // toByteArray is taken before the streams are closed. This is enough because DataOutputStream
    // passes every write straight to the byte stream without buffering.
    byte[] bytes = byteArrayOutputStream.toByteArray();
    dataOutputStream.close();
    byteArrayOutputStream.close();
    byteArrayOutputStream = null;
    dataOutputStream = null;

    return bytes;
  }

  /**
   * Writes each float as its four big-endian IEEE 754 bytes through writeFloat, so the result is
   * four times the input length. The size given to ByteArrayOutputStream is only an initial
   * capacity and grows as needed.
   */
  public static byte[] convertFloatToByteArray(float[] values) throws IOException {
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(
        values.length * 2);

    DataOutputStream dataOutputStream = new DataOutputStream(
        byteArrayOutputStream);

    for (int i = 0; i < values.length; i++)
      dataOutputStream.writeFloat(values[i]);
    byte[] bytes = byteArrayOutputStream.toByteArray();
    dataOutputStream.close();
    byteArrayOutputStream.close();
    byteArrayOutputStream = null;
    dataOutputStream = null;

    return bytes;
  }

  /**
   * Writes each int as four big-endian bytes, most significant first: 0x01020304 becomes 1, 2, 3,
   * 4. decompressDataJPEG uses this when the decoded raster is backed by ints.
   */
  public static byte[] convertIntToByteArray(int[] values) throws IOException {
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(
        values.length * 4);

    DataOutputStream dataOutputStream = new DataOutputStream(
        byteArrayOutputStream);

    for (int i = 0; i < values.length; i++) {
      dataOutputStream.writeInt(values[i]);
    }
    byte[] bytes = byteArrayOutputStream.toByteArray();
    byteArrayOutputStream.close();
    dataOutputStream.close();
    byteArrayOutputStream = null;
    dataOutputStream = null;

    return bytes;
  }

  /**
   * Table-to-table JPEG 2000 compression handed to GeorJP2Interface.compressDataJP2 together with
   * the open connection. Format names other than "JP2-C" and "JP2-F" return "-13484;" before any
   * connection is opened, and a close failure replaces the result as in the decompression
   * overloads.
   */
  public static String compressData(String compressionFormat, String srcTable, NUMBER srcRasterId, String destTable, NUMBER destRasterId, int cellDepth, int interleaving, long rows, long cols, long numBands, int bands, float ratio, String colorSpace, long pyramidLevel, long blocks)
  {
    Connection connection = null;

    int formatCode = UNDEFINED;
    String result = "NONE";

    if (compressionFormat.toUpperCase().compareTo("JP2-C") == 0) {
      formatCode = JP2_CO;
    }
    if (compressionFormat.toUpperCase().compareTo("JP2-F") == 0) {
      formatCode = JP2_FULL;
    }

    if (formatCode == UNDEFINED) {
      return "-13484;";
    }
    try {
      connection = DriverManager
          .getConnection("jdbc:default:connection");

      GeorJP2Interface georJP2Interface = GeorJP2Interface
          .getInstance(connection);
      result = georJP2Interface.compressDataJP2(formatCode,
          connection, srcTable, srcRasterId, destTable,
          destRasterId, cellDepth, interleaving, rows, cols,
          numBands, bands, ratio, colorSpace, pyramidLevel,
          blocks);
    } catch (Exception exception) {
      result = handleCompressException(exception);
    } finally {
      if (connection != null) {
        try {
          connection.close();
        } catch (SQLException closeException) {
          result = handleCompressException(closeException);
        }
      }
      return result;
    }
  }

  /**
   * Table-level compression dispatcher. "JPEG" and "JPEG-F" go to the table-level compressDataJPEG
   * with JPEG_ABBREV and JPEG_FULL. "DEFLATE" goes to the table-level compressDataDeflate, which
   * uses only the table, id and level arguments. blockWidth and blockHeight are the full block
   * size; rasterWidth and rasterHeight are the size that gets divided by 2^level for reduced
   * levels. Unknown names return "NONE".
   */
  public static String compressData(String compressionFormat, String srcTable, NUMBER srcRasterId, String destTable, NUMBER destRasterId, int pyramidLevel, int cellDepth, long blockWidth, long blockHeight, long numBands, int interleaving, int quality, long rasterHeight, long rasterWidth)
  {
    String result = "NONE";

    if (compressionFormat.toUpperCase().compareTo("JPEG") == 0) {
      result = compressDataJPEG(JPEG_ABBREV, srcTable, srcRasterId, destTable, destRasterId, pyramidLevel, cellDepth, blockWidth, blockHeight, numBands, interleaving, quality, rasterHeight, rasterWidth);

      return result;
    }

    if (compressionFormat.toUpperCase().compareTo("DEFLATE") == 0) {
      result = compressDataDeflate(srcTable, srcRasterId, destTable, destRasterId, pyramidLevel);

      return result;
    }

    if (compressionFormat.toUpperCase().compareTo("JPEG-F") == 0) {
      result = compressDataJPEG(JPEG_FULL, srcTable, srcRasterId, destTable, destRasterId, pyramidLevel, cellDepth, blockWidth, blockHeight, numBands, interleaving, quality, rasterHeight, rasterWidth);

      return result;
    }

    return result;
  }

  /**
   * JPEG-compresses every block of the destination raster from the matching source block. Rows are
   * read FOR UPDATE, and in the all-levels case they are ordered by level, band, row and column.
   * Blocks at negative levels are deflated instead. Every other block goes to
   * compressDataJPEGScalable with a size chosen per level. The first failing block's error is
   * returned, and a missing source block gives -13485.
   */
  public static String compressDataJPEG(int mode, String srcTable, NUMBER srcRasterId, String destTable, NUMBER destRasterId, int pyramidLevel, int cellDepth, long blockWidth, long blockHeight, long numBands, int interleaving, int quality, long rasterHeight, long rasterWidth)
  {
    String result = "NONE";
    Connection connection = null;
    PreparedStatement destStatement = null;
    PreparedStatement srcStatement = null;
    ResultSet destBlocks = null;
    ResultSet srcBlocks = null;

    // Defaults that are never changed when a single pyramid level is given, because only the
    // all-levels branch recomputes width and height; every block then uses the full block size.
    long width = blockWidth;
    long height = blockHeight;
    try
    {
      long levelWidth = 0L; long levelHeight = 0L;

      connection = DriverManager
          .getConnection("jdbc:default:connection:");

      srcTable = checkTableName(connection, srcTable);
      destTable = checkTableName(connection, destTable);

      if (pyramidLevel != -1) {
        destStatement = connection
            .prepareStatement("select rasterblock, bandblocknumber, rowblocknumber, columnblocknumber from "
                + destTable + " where rasterid = ? and pyramidlevel = ? for update");

        ((OraclePreparedStatement)destStatement).setNUMBER(1,
            destRasterId);

        destStatement.setInt(2, pyramidLevel);
      } else {
        destStatement = connection
            .prepareStatement("select rasterblock, pyramidlevel, bandblocknumber, rowblocknumber, columnblocknumber from "
                + destTable
                + " where rasterid = ? order by pyramidlevel, bandblocknumber, rowblocknumber, columnblocknumber for update");

        ((OraclePreparedStatement)destStatement).setNUMBER(1,
            destRasterId);
      }

      destBlocks = destStatement.executeQuery();

      srcStatement = connection
          .prepareStatement("select rasterblock from "
              + srcTable
              + " where rasterid = ? and pyramidlevel = ?"
              + " and bandblocknumber = ?  and rowblocknumber = ? and columnblocknumber = ?");

      // Each destination row is matched to the source block with the same level, band, row and
      // column numbers.
      while (destBlocks.next()) {
        boolean deflate = false;
        int level = 0;

        if (pyramidLevel != -1) {
          level = pyramidLevel;
          ((OraclePreparedStatement)srcStatement).setNUMBER(
              1, srcRasterId);
          srcStatement.setInt(2, level);
          srcStatement.setInt(3, destBlocks.getInt(2));

          srcStatement.setInt(4, destBlocks.getInt(3));

          srcStatement.setInt(5, destBlocks.getInt(4));
        }
        else {
          level = destBlocks.getInt(2);

          // Negative levels are deflated rather than JPEG-encoded, and the level-based resizing
          // below is skipped for them.
          if (level < 0) {
            deflate = true;
          }
          ((OraclePreparedStatement)srcStatement).setNUMBER(
              1, srcRasterId);
          srcStatement.setInt(2, level);
          srcStatement.setInt(3, destBlocks.getInt(3));

          srcStatement.setInt(4, destBlocks.getInt(4));

          srcStatement.setInt(5, destBlocks.getInt(5));

          if (!deflate) {
            // block size at this pyramid level, unless it exceeds half the full block size
            int reduction = (int)Math.pow(2.0D, level);
            // Example: raster 1000 x 800 with 512 x 512 blocks. Level 1 gives 500 x 400, and 500
            // exceeds 256, so the block keeps 512 x 512. Level 2 gives 250 x 200, both within half
            // a block, so the block is encoded at 250 x 200. Level 0 always uses the block size.
            levelWidth = rasterWidth / reduction;
            levelHeight = rasterHeight / reduction;
            if ((level <= 0) || (levelWidth > blockWidth / 2L) || (levelHeight > blockHeight / 2L)) {
              levelWidth = blockWidth;
              levelHeight = blockHeight;
            }
            // width/height keep the last computed size, so a later negative-level row reuses it. That is
            // harmless, because those rows are deflated and the size is not used.
            width = levelWidth;
            height = levelHeight;
          }
        }
        srcBlocks = srcStatement.executeQuery();

        if (srcBlocks.next()) {
          BLOB srcBlob = (BLOB)srcBlocks.getBlob(1);
          BLOB destBlob = (BLOB)destBlocks.getBlob(1);
          if (srcBlob.length() > 0L) {
            String blockResult = "NONE";
            if (deflate) {
              blockResult = compressDataDeflate(srcBlob,
                  destBlob);
            } else {
              // The JPEG path streams the source through compressDataJPEGScalable instead of
              // loading the whole block into a byte array as compressDataJPEG(BLOB) does.
              blockResult = compressDataJPEGScalable(mode,
                  srcBlob, destBlob, cellDepth, width,
                  height, numBands, interleaving, quality);
            }

            if (blockResult.toUpperCase().compareTo("NONE") != 0) {
              srcBlocks.close();
              destBlocks.close();
              srcStatement.close();
              destStatement.close();
              connection.close();
              return blockResult;
            }
          }
        }
        else {
          srcBlocks.close();
          destBlocks.close();
          srcStatement.close();
          destStatement.close();
          connection.close();
          throw new GeoRasterException("-13485;");
        }
      }
      // A failure while closing after a successful walk becomes -13485. The outer catch passes
      // that string through unchanged after trying the closes again.
      try
      {
        if (srcBlocks != null)
          srcBlocks.close();
        destBlocks.close();
        srcStatement.close();
        destStatement.close();
        connection.close();
        return result;
      } catch (Exception closeException) {
        throw new GeoRasterException("-13485;");
      }
    } catch (Exception exception) {
      try {
        srcStatement.close();
      } catch (Exception closeException) {
      }
      try {
        destStatement.close();
      } catch (Exception closeException) {
      }
      try {
        srcBlocks.close();
      } catch (Exception closeException) {
      }
      try {
        destBlocks.close();
      } catch (Exception closeException) {
      }
      try {
        connection.close();
      } catch (Exception closeException) {
      }
      result = handleCompressException(exception);
    }
    return result;
  }

  /**
   * Table-level deflate of every non-empty source block into its destination block, with the same
   * row walk as decompressDataDeflate; pyramid levels get no special treatment. Returns "NONE" or
   * the first error string.
   */
  public static String compressDataDeflate(String srcTable,
      NUMBER srcRasterId, String destTable, NUMBER destRasterId,
      int pyramidLevel) {
    String result = "NONE";
    Connection connection = null;
    PreparedStatement destStatement = null;
    PreparedStatement srcStatement = null;
    ResultSet destBlocks = null;
    ResultSet srcBlocks = null;
    try {
      connection = DriverManager
          .getConnection("jdbc:default:connection:");

      srcTable = checkTableName(connection, srcTable);
      destTable = checkTableName(connection, destTable);

      if (pyramidLevel != -1) {
        destStatement = connection
            .prepareStatement("select rasterblock, bandblocknumber, rowblocknumber, columnblocknumber from "
                + destTable + " where rasterid = ? and pyramidlevel = ? for update");

        ((OraclePreparedStatement)destStatement).setNUMBER(1,
            destRasterId);

        destStatement.setInt(2, pyramidLevel);
      } else {
        destStatement = connection
            .prepareStatement("select rasterblock, pyramidlevel, bandblocknumber, rowblocknumber, columnblocknumber from "
                + destTable + " where rasterid = ? for update");

        ((OraclePreparedStatement)destStatement).setNUMBER(1,
            destRasterId);
      }

      destBlocks = destStatement.executeQuery();

      srcStatement = connection
          .prepareStatement("select rasterblock from "
              + srcTable
              + " where rasterid = ? and pyramidlevel = ?"
              + " and bandblocknumber = ?  and rowblocknumber = ? and columnblocknumber = ?");

      while (destBlocks.next()) {
        boolean deflate = false;
        int level = 0;

        if (pyramidLevel != -1) {
          level = pyramidLevel;
          ((OraclePreparedStatement)srcStatement).setNUMBER(
              1, srcRasterId);
          srcStatement.setInt(2, level);
          srcStatement.setInt(3, destBlocks.getInt(2));

          srcStatement.setInt(4, destBlocks.getInt(3));

          srcStatement.setInt(5, destBlocks.getInt(4));
        } else {
          level = destBlocks.getInt(2);
          ((OraclePreparedStatement)srcStatement).setNUMBER(
              1, srcRasterId);
          srcStatement.setInt(2, level);
          srcStatement.setInt(3, destBlocks.getInt(3));

          srcStatement.setInt(4, destBlocks.getInt(4));

          srcStatement.setInt(5, destBlocks.getInt(5));
        }

        srcBlocks = srcStatement.executeQuery();

        if (srcBlocks.next()) {
          BLOB srcBlob = (BLOB)srcBlocks.getBlob(1);
          BLOB destBlob = (BLOB)destBlocks.getBlob(1);

          if (srcBlob.length() > 0L) {
            String blockResult = compressDataDeflate(srcBlob,
                destBlob);

            if (blockResult.toUpperCase().compareTo("NONE") != 0) {
              srcBlocks.close();
              destBlocks.close();
              srcStatement.close();
              destStatement.close();
              connection.close();
              return blockResult;
            }
          }
        } else {
          srcBlocks.close();
          destBlocks.close();
          srcStatement.close();
          destStatement.close();
          connection.close();
          throw new GeoRasterException("-13485;");
        }
      }

      if (srcBlocks != null)
        srcBlocks.close();
      destBlocks.close();
      srcStatement.close();
      destStatement.close();
      connection.close();
      return result;
    } catch (Exception exception) {
      try {
        srcStatement.close();
      } catch (Exception closeException) {
      }
      try {
        destStatement.close();
      } catch (Exception closeException) {
      }
      try {
        srcBlocks.close();
      } catch (Exception closeException) {
      }
      try {
        destBlocks.close();
      } catch (Exception closeException) {
      }
      try {
        connection.close();
      } catch (Exception closeException) {
      }
      result = handleCompressException(exception);
    }
    return result;
  }

  /**
   * Single-block JPEG 2000 compression into destBlobs[0] through
   * GeorJP2Interface.compressDataJP2Scalable. The connection is opened only to obtain the
   * interface and is not passed on.
   */
  public static String compressData(String compressionFormat,
      BLOB src, BLOB[] destBlobs, int cellDepth,
      long width, long height, long numBands, int interleaving,
      float ratio, String colorSpace) {
    Connection connection = null;

    int formatCode = UNDEFINED;
    String result = "NONE";

    if (compressionFormat.toUpperCase().compareTo("JP2-C") == 0) {
      formatCode = JP2_CO;
    }
    if (compressionFormat.toUpperCase().compareTo("JP2-F") == 0) {
      formatCode = JP2_FULL;
    }

    if (formatCode == UNDEFINED) {
      return "-13484;";
    }
    try {
      connection = DriverManager
          .getConnection("jdbc:default:connection");

      GeorJP2Interface georJP2Interface = GeorJP2Interface
          .getInstance(connection);
      result = georJP2Interface.compressDataJP2Scalable(formatCode,
          src, destBlobs[0], cellDepth, width,
          height, numBands, interleaving, ratio, colorSpace);
    } catch (Exception exception) {
      result = handleCompressException(exception);
    } finally {
      if (connection != null) {
        try {
          connection.close();
        } catch (SQLException closeException) {
          result = handleCompressException(closeException);
        }
      }
      return result;
    }
  }

  /**
   * Single-block dispatcher: "JPEG" and "JPEG-F" encode src through compressDataJPEGScalable, and
   * "DEFLATE" deflates it. width and height give the block size in cells. Unknown names return
   * "NONE".
   */
  public static String compressData(String compressionFormat, BLOB src, BLOB[] destBlobs, int cellDepth, long width, long height, long numBands, int interleaving, int quality)
  {
    String result = "NONE";

    if (compressionFormat.toUpperCase().compareTo("JPEG") == 0) {
      result = compressDataJPEGScalable(JPEG_ABBREV, src, destBlobs[0], cellDepth, width, height, numBands, interleaving, quality);

      return result;
    }

    if (compressionFormat.toUpperCase().compareTo("DEFLATE") == 0) {
      result = compressDataDeflate(src, destBlobs[0]);

      return result;
    }

    if (compressionFormat.toUpperCase().compareTo("JPEG-F") == 0) {
      result = compressDataJPEGScalable(JPEG_FULL, src, destBlobs[0], cellDepth, width, height, numBands, interleaving, quality);

      return result;
    }

    return result;
  }

  /**
   * In-memory JPEG 2000 compression using the caller's connection, which is not closed here. An
   * unknown format throws -13484. Any failure in the try is rethrown by handleCompressExceptionIE,
   * which always throws, so the return is reached only after the call succeeds.
   */
  public static byte[] compressData(String compressionFormat, byte[] data, Connection connection, int cellDepth, long width, long height, long numBands, int interleaving, float ratio, String colorSpace, int paramInt3)
    throws GeoRasterException, Exception
  {
      int formatCode = UNDEFINED;
      byte[] compressed = null;

      if (compressionFormat.toUpperCase().compareTo("JP2-C") == 0) {
          formatCode = JP2_CO;
      }
      if (compressionFormat.toUpperCase().compareTo("JP2-F") == 0) {
          formatCode = JP2_FULL;
      }

      if (formatCode == UNDEFINED) {
          throw new GeoRasterException("-13484;");
      }
      try {
          GeorJP2Interface georJP2Interface = GeorJP2Interface
              .getInstance(connection);
          compressed = georJP2Interface.compressDataJP2(formatCode,
              data, cellDepth, width, height,
              numBands, interleaving, ratio, colorSpace);
      } catch (Exception exception) {
          handleCompressExceptionIE(exception);
      }

      return compressed;
  }

  /**
   * In-memory compression dispatcher. Here the abbreviated JPEG name is "JPEG-B", not "JPEG". An
   * unrecognised name returns null. bufferSize is used only as the DEFLATE buffer size.
   */
  public static byte[] compressData(String compressionFormat, byte[] data, int cellDepth, long width, long height, long numBands, int interleaving, int quality, int bufferSize)
    throws GeoRasterException, Exception
  {
      byte[] compressed = null;

    if (compressionFormat.toUpperCase().compareTo("JPEG-B") == 0) {
        compressed = compressDataJPEG(JPEG_ABBREV, data, cellDepth, width, height, numBands, interleaving, quality);
        return compressed;
    }

    if (compressionFormat.toUpperCase().compareTo("DEFLATE") == 0) {
        compressed = compressDataDeflate(data, bufferSize);
        return compressed;
    }

    if (compressionFormat.toUpperCase().compareTo("JPEG-F") == 0) {
        compressed = compressDataJPEG(JPEG_FULL, data, cellDepth, width, height, numBands, interleaving, quality);
        return compressed;
    }

    return compressed;
  }

  /**
   * Deflates a byte array in memory at level 5 with a zlib wrapper, buffering bufferSize bytes at a
   * time, which must be positive. Input over 1,000,000,000 bytes throws -13483.
   */
  public static byte[] compressDataDeflate(byte[] data, int bufferSize)
    throws GeoRasterException, Exception
  {
    InputStream inputStream = null;
    ByteArrayOutputStream outputStream = null;
    DeflaterOutputStream deflaterOutputStream = null;

    byte[] compressed = (byte[])null;
    try
    {
      if (data.length > 1000000000) {
        throw new GeoRasterException("-13483;");
      }

      inputStream = new ByteArrayInputStream(data);

      outputStream = new ByteArrayOutputStream();

      byte[] buffer = new byte[bufferSize];
      int count = 0;

      Deflater deflater = new Deflater(5, false);

      deflaterOutputStream = new DeflaterOutputStream(
          outputStream, deflater, bufferSize);


      // Copies the input in bufferSize pieces until ByteArrayInputStream.read returns -1. An empty
      // array still produces a zlib header and trailer once finish() runs.
      while ((count = inputStream.read(buffer)) != -1) {
        deflaterOutputStream.write(buffer, 0, count);
      }

      // finish() writes the remaining compressed bytes and the zlib trailer into outputStream, so
      // toByteArray below sees the complete stream.
      deflaterOutputStream.finish();

      inputStream.close();
      deflaterOutputStream.close();
      // The DeflaterOutputStream was given this Deflater by the caller, so closing the stream does
      // not end it; end() releases its native memory.
      deflater.end();

      compressed = outputStream.toByteArray();

      outputStream.close();

      buffer = (byte[])null;
    } catch (Exception exception) {
      try {
        inputStream.close();
      } catch (Exception closeException) {
      }
      try {
        outputStream.close();
      } catch (Exception closeException) {
      }
      try {
        deflaterOutputStream.close();
      } catch (Exception closeException) {
      }
      // Rethrows a GeoRasterException unchanged (such as the -13483 size check) and wraps anything
      // else with -13485.
      handleCompressExceptionIE(exception);
    }

    return compressed;
  }

  /**
   * Deflates src into dest at level 5 with a zlib header, which matches the
   * Inflater(false) used on decompression. Sources over 1,000,000,000 bytes return -13483.
   */
  public static String compressDataDeflate(BLOB src, BLOB dest)
  {
    String result = "NONE";
    InputStream inputStream = null;
    OutputStream outputStream = null;
    DeflaterOutputStream deflaterOutputStream = null;
    try {
      // The size limit is checked before any stream is opened, so an oversized source leaves dest
      // untouched.
      if (src.length() > 1000000000L) {
        throw new GeoRasterException("-13483;");
      }

      inputStream = src.getBinaryStream();

      outputStream = dest.getBinaryOutputStream();

      // The buffer size follows the destination BLOB, matching the buffer decompressDataDeflate
      // uses on the way back.
      byte[] buffer = new byte[dest.getBufferSize()];
      int count = 0;

      Deflater deflater = new Deflater(5, false);

      deflaterOutputStream = new DeflaterOutputStream(
          outputStream, deflater, dest.getBufferSize());


      while ((count = inputStream.read(buffer)) != -1) {
        deflaterOutputStream.write(buffer, 0, count);
      }
      inputStream.close();

      deflaterOutputStream.flush();
      deflaterOutputStream.finish();
      deflaterOutputStream.close();

      // This Deflater came from the constructor argument rather than the stream's own default, so
      // it needs its own end() call after the stream is closed.
      deflater.end();

      outputStream.close();

    } catch (Exception exception) {
      try {
        inputStream.close();
      } catch (Exception closeException) {
      }
      try {
        outputStream.close();
      } catch (Exception closeException) {
      }
      try {
        deflaterOutputStream.close();
      } catch (Exception closeException) {
      }
      result = handleCompressException(exception);
    }
    return result;
  }

  /**
   * JPEG-compresses one block, decoding the raw source through BlobImageDecoder in 8x8 tiles
   * instead of reading the whole block into memory. The dimensions are width x height
   * with numBands bands, and interleaving uses the INTLVG_* codes. Quality
   * is a percentage. Sources over 50,000,000 bytes return -13483.
   */
  public static String compressDataJPEGScalable(int mode, BLOB src, BLOB dest, int cellDepth, long width, long height, long numBands, int interleaving, int quality)
  {
    String result = "NONE";
    InputStream inputStream = null;
    OutputStream outputStream = null;
    SeekableStream seekableStream = null;
    ImageWriter imageWriter = null;

    ImageOutputStream imageOutputStream = null;


    // At most four quantisation and Huffman tables are prepared, one per band up to four.
    int tableLength=4;
    int bands = (int)numBands;
    int tableCount = Math.min(bands, tableLength);
    try {
      int cellBits = getCellDepthVal(cellDepth);

      int maxSourceLength = 50000000;
      // Checked before any writer or stream is set up, so an oversized source returns -13483 and
      // leaves dest untouched.
      if (src.length() > maxSourceLength) {
        throw new GeoRasterException("-13483;");
      }
        // The loop keeps the last JPEG writer ImageIO lists. If none is registered, imageWriter
        // stays null and the next call fails into the catch.
        Iterator iterator = ImageIO.getImageWritersByFormatName("jpeg");
      while (iterator.hasNext()) {
        imageWriter = (ImageWriter)iterator.next();
      }
    ImageWriteParam imageWriteParam;
      // JPEG_ABBREV uses the writer's own parameter object, which is cast to JPEGImageWriteParam
      // for setEncodeTables. JPEG_FULL uses GRImageWriteParam, which is cast back to that type for
      // the quality setting.
      if (mode == JPEG_ABBREV)
        imageWriteParam = imageWriter.getDefaultWriteParam();
      else {
        imageWriteParam = new GRImageWriteParam();
      }
      JPEGQTable[] qTables = new JPEGQTable[tableCount];
      JPEGHuffmanTable[] dcTables = new JPEGHuffmanTable[tableCount];
      JPEGHuffmanTable[] acTables = new JPEGHuffmanTable[tableCount];
      double scale = jpegQualityScaling(quality / 100.0D);

      // Mode 0 forces this class's own tables, so the abbreviated decoder above can reproduce
      // them. Mode 1 sets an explicit quality (compression mode
      // ImageWriteParam.MODE_EXPLICIT) and lets the writer embed its tables.
      if (mode == JPEG_ABBREV) {
        for (int table = 0; table < Math.min(bands, 4); table++) {
          // Each band gets the same luminance table scaled by the quality factor. forceBaseline
          // true keeps the entries within the baseline range of 1 to 255.
          qTables[table] = JPEGQTable.K1Luminance
              .getScaledInstance((float)scale, true);
          dcTables[table] = JPEGHuffmanTable.StdDCLuminance;
          acTables[table] = JPEGHuffmanTable.StdACLuminance;
        }
        ((JPEGImageWriteParam)imageWriteParam).setEncodeTables(
            qTables, dcTables,
            acTables);
      }
      else if (mode == JPEG_FULL) {
        imageWriteParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        ((GRImageWriteParam)imageWriteParam)
            .setCompressionQuality((float)(quality / 100.0D));
      }

      inputStream = src.getBinaryStream();

      // The encoder writes into the destination BLOB through BlobOutputStream rather than
      // collecting into a byte array first, as compressDataJPEG(BLOB) does.
      imageOutputStream = new BlobOutputStream(dest);

      imageWriter.setOutput(imageOutputStream);

      // Wraps the BLOB stream for the decoder. The true flag makes the wrapper able to seek
      // backwards by caching what it has read.
      seekableStream = SeekableStream.wrapInputStream(inputStream, true);

      // Describes how the raw bytes of the block are laid out; the decoder reads cells through
      // this model.
      SampleModel sampleModel = getSampleModel(width, height, numBands, interleaving, cellDepth);
      if (sampleModel == null) {
         throw new GeoRasterException("-13485;");
      }

      int[] bitsPerBand = new int[bands];
      for (int band = 0; band < bands; band++) {
        bitsPerBand[band] = cellBits;
      }

      // Single-band data is treated as grey,
      // everything else as sRGB.
      int colorSpaceType = ColorSpace.CS_sRGB;

      if (bands == 1) {
        colorSpaceType = ColorSpace.CS_GRAY;
      }
      boolean preservePixel = false;

      // With four bands, the color model's hasAlpha argument is true, so the fourth band is
      // treated as alpha.
      if (bands == 4) {
        preservePixel = true;
      }
      ColorSpace colorSpace = null;

      // Two bands, or more than four, are rejected here with -13466. The source stream and sample
      // model are already set up by then, and the catch closes the streams.
      if ((bands > 4) || (bands == 2)) {
        throw new GeoRasterException("-13466; Number of bands not supported for JPEG compression: " + bands);
      }
    ComponentColorModel componentColorModel = new ComponentColorModel(
    ColorSpace.getInstance(colorSpaceType), bitsPerBand, preservePixel, 
                false, 1, getDataBufferType(cellDepth));

      BlobDecodeParam param = new BlobDecodeParam();
      param.setWidth(width);
      param.setHeight(height);
      param.setSampleModel(sampleModel);
      param.setColorModel(componentColorModel);
      param.setTileWidth(8);
      param.setTileHeight(8);

      param.setInterleaving(interleaving);
      param.setCellDepth(cellDepth);
      param.setNumBands(bands);

      BlobImageDecoder blobImageDecoder = new BlobImageDecoder(
          seekableStream, param);

      BlobImage blobImage = (BlobImage)blobImageDecoder
          .decodeAsRenderedImage(0);
param = null;

      IIOImage iioImage = null;

      // JPEG_FULL attaches the writer's default metadata for this image type and write parameters;
      // JPEG_ABBREV attaches none.
      if (mode == JPEG_FULL)
        iioImage = new IIOImage(blobImage, null,
            imageWriter.getDefaultImageMetadata(
            new ImageTypeSpecifier(blobImage), imageWriteParam));

      else {
        iioImage = new IIOImage(blobImage, null, null);
      }

      // The first argument is null, so no stream metadata is written.
      imageWriter.write(null, iioImage, imageWriteParam);
iioImage = null;
blobImage = null;
bitsPerBand = (int[])null;
sampleModel = null;
componentColorModel = null;
outputStream = null;

      // Flushing before close pushes any bytes still held by the output stream into the BLOB.
      if (imageOutputStream != null) {
        imageOutputStream.flush();
        imageOutputStream.close();
      }
      imageOutputStream = null;

      if (seekableStream != null) {
        seekableStream.close();
      }
      seekableStream = null;

      if (inputStream != null) {
        inputStream.close();
      }
      inputStream = null;

      if (outputStream != null) {
        outputStream.close();
      }
      outputStream = null;

      imageWriter.dispose();
    } catch (Exception exception) {
      // Close failures here go through handleCompressException only to be converted; that string
      // is dropped, and the result reflects the original exception.
      try {
        if (imageOutputStream != null)
          imageOutputStream.close();
      } catch (IOException closeException) {
        handleCompressException(closeException);
      }
      try {
        if (seekableStream != null)
          seekableStream.close();
      } catch (IOException closeException) {
        handleCompressException(closeException);
      }
      try {
        if (inputStream != null)
            inputStream.close();
      } catch (IOException closeException) {
        handleCompressException(closeException);
      }
      try {
        if (outputStream != null)
          outputStream.close();
      } catch (IOException closeException) {
        handleCompressException(closeException);
      }

      result = handleCompressException(exception);
    }
    return result;
  }

  /**
   * JPEG-compresses one block by reading all raw cells of src into memory and wrapping them in a
   * raster built from getSampleModel and buildDataBuffer. The raster is encoded into a byte array,
   * which is then copied into dest. Tables and write parameters are set up as in
   * compressDataJPEGScalable. Sources over 50,000,000 bytes give -13483, and so does running out
   * of memory during encoding.
   */
  public static String compressDataJPEG(int mode, BLOB src, BLOB dest, int cellDepth, long width, long height, long numBands, int interleaving, int quality)
  {
    String result = "NONE";
    InputStream inputStream = null;
    OutputStream outputStream = null;
    ImageWriter imageWriter = null;

    ImageOutputStream imageOutputStream = null;

    ByteArrayOutputStream byteArrayOutputStream = null;

    int tableLength = 4;
    int bands = (int)numBands;
    int tableCount = Math.min(bands, tableLength);
    try {
      int cellBits = getCellDepthVal(cellDepth);

      int maxSourceLength = 50000000;

      if (src.length() > maxSourceLength) {
        throw new GeoRasterException("-13483;");
      }
            Iterator iterator = ImageIO.getImageWritersByFormatName("jpeg");
      while (iterator.hasNext()) {
         imageWriter = (ImageWriter)iterator.next();
      }
            ImageWriteParam imageWriteParam;
      if (mode == JPEG_ABBREV)
        imageWriteParam = imageWriter.getDefaultWriteParam();
      else {
        imageWriteParam = new GRImageWriteParam();
      }

      JPEGQTable[] qTables = new JPEGQTable[tableCount];
      JPEGHuffmanTable[] dcTables = new JPEGHuffmanTable[tableCount];
      JPEGHuffmanTable[] acTables = new JPEGHuffmanTable[tableCount];
      double scale = jpegQualityScaling(quality / 100.0D);

      if (mode == JPEG_ABBREV) {
        for (int table = 0; table < Math.min(bands, 4); table++) {
          qTables[table] = JPEGQTable.K1Luminance.getScaledInstance((float)scale, true);
          dcTables[table] = JPEGHuffmanTable.StdDCLuminance;
          acTables[table] = JPEGHuffmanTable.StdACLuminance;
        }
        ((JPEGImageWriteParam)imageWriteParam).setEncodeTables(
            qTables, dcTables, acTables);
      }
      else if (mode == JPEG_FULL) {
        imageWriteParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        ((GRImageWriteParam)imageWriteParam).setCompressionQuality((float)(quality / 100.0D));
      }

      inputStream = src.getBinaryStream();

      outputStream = dest.getBinaryOutputStream();

      byteArrayOutputStream = new ByteArrayOutputStream();
      imageOutputStream = ImageIO
          .createImageOutputStream(byteArrayOutputStream);

      imageWriter.setOutput(imageOutputStream);

      // Raw block size in bytes is width*height*bands*bits/8; for example, 256 x 256 x 3 at 8 bits
      // is 196,608. If the source is shorter, the remaining bytes stay zero.
      byte[] cells = new byte[(int)(width * height * bands * cellBits / 8L)];

      // fill the whole buffer; a single read may return fewer bytes
      int off = 0;
      int read;
      while ((off < cells.length) && ((read = inputStream.read(cells, off, cells.length - off)) != -1)) {
        off += read;
      }
      inputStream.close();

      SampleModel sampleModel = getSampleModel(width, height, numBands, interleaving, cellDepth);

      if (sampleModel == null) {
        throw new GeoRasterException("-13485;");
      }
      DataBuffer dataBuffer = buildDataBuffer(cells, width, height, cellDepth, numBands);
      if (dataBuffer == null) {
        throw new GeoRasterException("-13485;");
      }

      // The raster starts at (0,0) and applies the sample model's layout to the whole buffer.
      WritableRaster writableRaster = WritableRaster.createWritableRaster(sampleModel, dataBuffer, new Point(0, 0));
    int[] bitsPerBand = new int[bands];

	for (int band = 0; band < bands; band++) {
	bitsPerBand[band] = cellBits;
	}

      int colorSpaceType = ColorSpace.CS_sRGB;
      if (bands == 1) {
        colorSpaceType = ColorSpace.CS_GRAY;
      }
      boolean preservePixel = false;

      if (bands == 4) {
        preservePixel = true;
      }

      ColorSpace colorSpace = null;

      if ((bands > 4) || (bands == 2)) {
        throw new GeoRasterException("-13466; Number of bands not supported for JPEG compression " + bands);
      }

             ComponentColorModel componentColorModel = new ComponentColorModel(ColorSpace.getInstance(colorSpaceType), bitsPerBand, preservePixel, false, 1, getDataBufferType(cellDepth));

	// The sample model has the raster's size, so the TiledImage holds a single tile; setData
	// copies the raster's samples into it.
	TiledImage renderedImage = new TiledImage(writableRaster.getMinX(), writableRaster.getMinY(), writableRaster.getWidth(), writableRaster.getHeight(), writableRaster.getMinX(), writableRaster.getMinY(), sampleModel, componentColorModel);

      renderedImage.setData(writableRaster);

      IIOImage iioImage;
      if (mode == JPEG_FULL)
        iioImage = new IIOImage(renderedImage, null, imageWriter
            .getDefaultImageMetadata(new ImageTypeSpecifier(
            renderedImage), imageWriteParam));
      else {
        iioImage = new IIOImage(renderedImage, null, null);
      }

      // OutOfMemoryError is an Error, not an Exception, so only this inner catch turns it into
      // -13483.
      try {
        imageWriter.write(null, iioImage,
            imageWriteParam);
      } catch (OutOfMemoryError outOfMemoryError) {
        throw new GeoRasterException("-13483;");
      }
      // The complete JPEG is in memory at this point and is copied into the BLOB in one writeTo
      // call.
      byteArrayOutputStream.writeTo(outputStream);
      outputStream.close();
      byteArrayOutputStream.close();
      byteArrayOutputStream = null;
      iioImage = null;
      renderedImage = null;
      writableRaster = null;
      dataBuffer = null;
      sampleModel = null;
      bitsPerBand = (int[])null;
      componentColorModel = null;
      inputStream = null;
      cells = (byte[])null;

      imageOutputStream.close();
      imageWriter.dispose();
    } catch (Exception exception) {
      try {
        byteArrayOutputStream.close();
      } catch (Exception closeException) {
      }
      try {
        inputStream.close();
      } catch (Exception closeException) {
      }
      try {
        outputStream.close();
      } catch (Exception closeException) {
      }
      try {
        imageOutputStream.close();
      } catch (Exception closeException) {
      }
      result = handleCompressException(exception);
    }
    return result;
  }

  /**
   * In-memory form of compressDataJPEG(BLOB): data holds the raw cells, and the result is the
   * encoded JPEG bytes. Failures are rethrown through handleCompressExceptionIE instead of being
   * returned as strings. Input over 50,000,000 bytes throws -13483.
   */
  public static byte[] compressDataJPEG(int mode, byte[] data, int cellDepth, long width, long height, long numBands, int interleaving, int quality)
    throws GeoRasterException, Exception
  {
    ImageWriter imageWriter = null;
    ImageOutputStream imageOutputStream = null;
    ByteArrayOutputStream byteArrayOutputStream = null;
    byte[] compressed = (byte[])null;
    int bands = (int)numBands;
    // getCellDepthVal runs before the try, so an unknown cell depth throws its own -13466 directly
    // rather than through handleCompressExceptionIE.
    int cellBits = getCellDepthVal(cellDepth);

    int tableCount = Math.min(bands, 4);
    
    try {
      if (data.length > 50000000) {
        throw new GeoRasterException("-13483;");
      }

            Iterator iterator = ImageIO.getImageWritersByFormatName("jpeg");
      while (iterator.hasNext()) {
        imageWriter = (ImageWriter)iterator.next();
      }

      ImageWriteParam imageWriteParam = null;

      if (mode == JPEG_ABBREV)
        imageWriteParam = imageWriter.getDefaultWriteParam();
      else {
        imageWriteParam = new GRImageWriteParam();
      }
      JPEGQTable[] qTables = new JPEGQTable[tableCount];
      JPEGHuffmanTable[] dcTables = new JPEGHuffmanTable[tableCount];
      JPEGHuffmanTable[] acTables = new JPEGHuffmanTable[tableCount];
      double scale = jpegQualityScaling(quality / 100.0D);

      if (mode == JPEG_ABBREV) {
        for (int table = 0; table < Math.min(bands, 4); table++) {
          qTables[table] = JPEGQTable.K1Luminance.getScaledInstance((float)scale, true);
          dcTables[table] = JPEGHuffmanTable.StdDCLuminance;
          acTables[table] = JPEGHuffmanTable.StdACLuminance;
        }
        ((JPEGImageWriteParam)imageWriteParam)
            .setEncodeTables(qTables, dcTables,
                acTables);
      }
      else if (mode == JPEG_FULL) {
        imageWriteParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        ((GRImageWriteParam)imageWriteParam)
            .setCompressionQuality((float)(quality / 100.0D));
      }

      byteArrayOutputStream = new ByteArrayOutputStream();
      imageOutputStream = ImageIO
          .createImageOutputStream(byteArrayOutputStream);

      // The encoded stream collects in byteArrayOutputStream and is returned as its byte array.
      imageWriter.setOutput(imageOutputStream);

      SampleModel sampleModel = getSampleModel(width, height, numBands, interleaving, cellDepth);

      if (sampleModel == null) {
        throw new GeoRasterException("-13485;");
      }
      // For 8-bit and packed depths, data is wrapped rather than copied; see convertToCellDepth.
      DataBuffer dataBuffer = buildDataBuffer(data, width, height, cellDepth, numBands);

      if (dataBuffer == null) {
        throw new GeoRasterException("-13485;");
      }

      WritableRaster writableRaster = WritableRaster.createWritableRaster(sampleModel, dataBuffer, new Point(0, 0));

      int[] bitsPerBand = new int[bands];
      for (int band = 0; band < bands; band++) {
        bitsPerBand[band] = cellBits;
      }

      int colorSpaceType = ColorSpace.CS_sRGB;
      if (bands == 1) {
        colorSpaceType = ColorSpace.CS_GRAY;
      }
      boolean preservePixel = false;

      if (bands == 4) {
        preservePixel = true;
      }
      ColorSpace colorSpace = null;

      if ((bands > 4) || (bands == 2)) {
        throw new GeoRasterException("-13466; Number of bands not supported for JPEG compression: " + bands);
      }

      ComponentColorModel componentColorModel = new ComponentColorModel(ColorSpace.getInstance(colorSpaceType), bitsPerBand, preservePixel, false, 1, getDataBufferType(cellDepth));

             TiledImage renderedImage = new TiledImage(writableRaster.getMinX(), writableRaster.getMinY(), writableRaster.getWidth(), writableRaster.getHeight(), writableRaster.getMinX(), writableRaster.getMinY(), sampleModel, componentColorModel);

      renderedImage.setData(writableRaster);

      IIOImage iioImage;
    if (mode == JPEG_FULL)
        iioImage = new IIOImage(renderedImage, null, imageWriter
            .getDefaultImageMetadata(new ImageTypeSpecifier(
            renderedImage), imageWriteParam));
      else {
        iioImage = new IIOImage(renderedImage, null, null);
      }

      imageWriter.write(null, iioImage, imageWriteParam);

      compressed = byteArrayOutputStream.toByteArray();

      iioImage = null;
      renderedImage = null;
      writableRaster = null;
      dataBuffer = null;
      sampleModel = null;
      bitsPerBand = (int[])null;
      componentColorModel = null;
      data = (byte[])null;
      byteArrayOutputStream.close();
      byteArrayOutputStream = null;

      imageOutputStream.close();
      imageWriter.dispose();
    } catch (Exception exception) {
      try {
        byteArrayOutputStream.close();
      } catch (Exception closeException) {
      }
      try {
        imageOutputStream.close();
      } catch (Exception closeException) {
      }
      handleCompressExceptionIE(exception);
    }
    return compressed;
  }

  /**
   * Prints values to standard output, comma-separated, with a new line after every eighth value.
   * Ten values print eight on the first line and two on the second, with no final newline.
   */
  private static void printTable(int[] values)
  {
    for (int i = 0; i < values.length; i++) {
      System.out.print(values[i] + ",");
      if (i % 8 == 7)
        System.out.println();
    }
  }

  /**
   * Builds the sample model that describes raw GeoRaster bytes. Interleaving uses the INTLVG_*
   * codes: 1 BSQ, 2 BIP, 3 BIL; any other value falls back to pixel-interleaved. Single-band data
   * below 8 bits uses a MultiPixelPackedSampleModel. The band offsets begin as {0,1,...,bands-1} and
   * are scaled for each layout.
   */
  public static SampleModel getSampleModel(long sourceImgWidth, long sourceImgHeight, long numBands, int interleaving, int cellDepth)
    throws GeoRasterException
  {
      int pixelStride = 0;
      int scanlineStride = 0;

      int interleavingType = interleaving;
      int dataType = getDataBufferType(cellDepth);
      int cellBits = getCellDepthVal(cellDepth);
    
       SampleModel sampleModel = null;
       // Dimensions and band count are narrowed to int, as the Java2D sample models take int
       // arguments.
       int w = (int)sourceImgWidth;
       int h = (int)sourceImgHeight;
       int bands = (int)numBands;
    
       int[] bandOffsets = new int[bands];
       int reversedBand = bands - 1;
       for (int band = 0; band < numBands; band++) {
        if (numBands == 3L) {
            bandOffsets[band] = band;
            reversedBand--;
         }
         else {
            bandOffsets[band] = band;
         }
       }
       boolean onebands = false;
       // Cells narrower than 8 bits (1, 2 or 4) select packed handling.
       if (cellBits < 8) {
        onebands = true;
       }
        switch (interleavingType)
        {
        case INTLVG_BSQ:
                if ((bands == 1) && (onebands)) {
          // A packed pixel takes cellBits bits, and the byte branch applies to 1, 2 and 4 bits.
          // Example: 4-bit cells with width 10 give 40 bits per line, a scanline stride of 5
          // bytes, and a data bit offset of 0.
          int pixelBitStride = getPixelBitStride(cellBits);

          int scanlineBitStride = pixelBitStride * w;

          int dataElementSize = 32;

          if ((pixelBitStride <= 8) && (8 > 0)) {
            scanlineStride = scanlineBitStride / 8;
          }
          else if ((pixelBitStride <= 16) && (16 > 0)) {
            scanlineStride = scanlineBitStride / 16;
          }
          else if ((pixelBitStride <= 32) && (32 > 0)) {
            scanlineStride = scanlineBitStride / 32;
          }
          else
          {
            throw new GeoRasterException("-13467; The celldepth is not supported for this operation.");
          }

          sampleModel = new MultiPixelPackedSampleModel(dataType, w,     h, pixelBitStride, scanlineStride,     0);
        }
        else   {
                
          // Band-sequential: each band is a full w x h plane, so band b starts at b*w*h. Example:
          // width 4, height 3 and three bands give offsets {0,12,24}, with pixel stride 1 and line
          // stride 4.
          pixelStride = 1;
          scanlineStride = w;

          if (onebands) {
            pixelStride = pixelStride * cellBits / 8;
            scanlineStride = scanlineStride * cellBits / 8;
          }
          for (int band = 0; band < bandOffsets.length; band++) {
            bandOffsets[band] *= scanlineStride * h;
          }
          sampleModel = new ComponentSampleModelJAI(dataType, w, h, pixelStride, scanlineStride, bandOffsets);
      }
      break;

case INTLVG_BIP:
        if ((bands == 1) && (onebands)) {
           int pixelBitStride1 = getPixelBitStride(cellBits);
           int scanlineBitStride1 = pixelBitStride1 * w;
           int dataElementSize = 32;

          if ((pixelBitStride1 <= 8) && (8 > 0)) {
            scanlineStride = scanlineBitStride1 / 8;
          }
          else if ((pixelBitStride1 <= 16) && (16 > 0)) {
            scanlineStride = scanlineBitStride1 / 16;
          }
          else if ((pixelBitStride1 <= 32) && (32 > 0)) {
            scanlineStride = scanlineBitStride1 / 32;
          }
          else
          {
            throw new GeoRasterException("-13467; The celldepth is not supported for this operation.");
          }

          sampleModel = new MultiPixelPackedSampleModel(dataType, w,     h, pixelBitStride1, scanlineStride,     0);
        }
        else {
          // Pixel-interleaved: each pixel holds all its bands together, so pixel stride is bands
          // and line stride is bands*width, while offsets stay {0,1,...}. Example: three bands and
          // width 100 give strides 3 and 300.
          pixelStride = bands;
          scanlineStride = pixelStride * w;

          if (onebands) {
            int pixelStride1 = pixelStride * cellBits / 8;
            int scanlineStride1 = scanlineStride * cellBits / 8;
            sampleModel = new ComponentSampleModelJAI(dataType, w, h, pixelStride1, scanlineStride1, bandOffsets);
          }
          else {
            sampleModel = new PixelInterleavedSampleModel(dataType, w, h, pixelStride, scanlineStride, bandOffsets);
      }

    }

		break;

case INTLVG_BIL:
        if ((bands == 1) && (onebands)) {
          int pixelBitStride2 = getPixelBitStride(cellBits);

          int scanlineBitStride2 = pixelBitStride2 * w;

          int dataElementSize = 32;

          if ((pixelBitStride2 <= 8) && (8 > 0)) {
            scanlineStride = scanlineBitStride2 / 8;
          }
          else if ((pixelBitStride2 <= 16) && (16 > 0)) {
            scanlineStride = scanlineBitStride2 / 16;
          }
          else if ((pixelBitStride2 <= 32) && (32 > 0)) {
            scanlineStride = scanlineBitStride2 / 32;
          }
          else
          {
            throw new GeoRasterException("-13467; The celldepth is not supported for this operation.");
          }

          sampleModel = new MultiPixelPackedSampleModel(dataType, w,     h, pixelBitStride2, scanlineStride,     0);
        }
        else
        {
            pixelStride = 1;
            // In BIL each image row holds one line per band, so the line stride is bands * width and
            // band b starts at b * width. For example, 3 bands and width 100 give a stride of 300
            // and offsets {0,100,200}.
            scanlineStride = bands * w;

          if (onebands) {
            pixelStride = pixelStride * cellBits / 8;
            scanlineStride = scanlineStride * cellBits / 8;
          }
          for (int band = 0; band < bandOffsets.length; band++) {
            bandOffsets[band] = (bandOffsets[band] * scanlineStride / bands);
          }
          sampleModel = new ComponentSampleModelJAI(dataType, w, h,   pixelStride, scanlineStride, bandOffsets);
        }
      break; 

    default:
          // Any other interleaving code is laid out like BIP, with the same strides but without
          // the packed-cell cases.
          pixelStride = bands;
          sampleModel = new PixelInterleavedSampleModel(dataType, w, h, pixelStride, pixelStride * w, bandOffsets);
      break;

		}

    return sampleModel;
  }

  /**
   * Bits per packed pixel equal the cell depth, since packed models are built only for single-band
   * data.
   */
  private static int getPixelBitStride(int cellBits)
  {
    return cellBits;
  }

  /**
   * Passes the name to sys.dbms_assert.qualified_sql_name, which raises a database error for a
   * string that is not a valid qualified SQL name; that error surfaces here as SQLException before
   * the name is used in a query. The name is returned exactly as given, and the statement is
   * closed in finally whether or not the check passes.
   */
  private static String checkTableName(Connection connection, String tableName)
    throws SQLException
  {
    PreparedStatement preparedStatement = connection
        .prepareStatement("select sys.dbms_assert.qualified_sql_name(?) from dual");
    try {
      preparedStatement.setString(1, tableName);
      ResultSet resultSet = preparedStatement.executeQuery();
      resultSet.close();
    } finally {
      preparedStatement.close();
    }
    return tableName;
  }

  /**
   * Public entry to convertToCellDepth: wraps raw big-endian cell bytes in the DataBuffer type
   * that matches the cell depth.
   */
  public static DataBuffer buildDataBuffer(byte[] data, long width, long height, int cellDepth, long numBands)
    throws GeoRasterException, IOException
  {
    return convertToCellDepth(cellDepth, data, width, height, numBands);
  }

  /**
   * Builds the DataBuffer for raw cells. 8-bit data and packed sub-byte data wrap the byte array
   * itself. 16- and 32-bit data are decoded big-endian into new short, int or float arrays. The
   * size argument is the element count the raster uses: width*height*bands, or for packed data
   * that many cells times their bits divided by 8.
   */
  private static DataBuffer convertToCellDepth(int cellDepth, byte[] data, long width, long height, long numBands)
    throws GeoRasterException, IOException
  {

    DataBuffer dataBuffer = null;

    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);

    DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);

    int cellBits = getCellDepthVal(cellDepth);

    if (cellBits == 8) {
      dataBuffer = new DataBufferByte(data, (int)(width * height * numBands));

      dataInputStream.close();
      byteArrayInputStream.close();
      dataInputStream = null;
      byteArrayInputStream = null;
    }
    else if ((cellBits < 8) || (cellDepth == CDT_1BIT) || (3 == 1)) {
      // Example: 1-bit cells, 64 x 64, one band give 4,096 bits and a buffer size of 512 bytes.
      dataBuffer = new DataBufferByte(data, (int)(width * height * numBands * cellBits) / 8);

      dataInputStream.close();
      byteArrayInputStream.close();
      dataInputStream = null;
      byteArrayInputStream = null;
    }
    else if (cellDepth == CDT_16BIT_U) {
      // data.length/2 shorts are decoded, so the bytes {0,1,0,2,0,3,0,4} give 1, 2, 3, 4; a
      // trailing odd byte is ignored.
      short[] cells = new short[data.length / 2];

      for (int j = 0; j < cells.length; j++) {
        cells[j] = dataInputStream.readShort();
      }
      dataBuffer = new DataBufferUShort(cells, (int)(width * height * numBands));

      dataInputStream.close();
      byteArrayInputStream.close();
      dataInputStream = null;
      byteArrayInputStream = null;
    } else if (cellDepth == CDT_16BIT_S) {
      short[] cells = new short[data.length / 2];

      for (int j = 0; j < cells.length; j++) {
        cells[j] = dataInputStream.readShort();
      }
      dataBuffer = new DataBufferShort(cells, (int)(width * height * numBands));

      dataInputStream.close();
      byteArrayInputStream.close();
      dataInputStream = null;
      byteArrayInputStream = null;
    } else if ((cellDepth == CDT_32BIT_U) || (cellDepth == CDT_32BIT_S)) {
      int[] cells = new int[data.length / 4];

      for (int j = 0; j < cells.length; j++) {
        cells[j] = dataInputStream.readInt();
      }
      // Signed and unsigned 32-bit cells share the same int buffer, keeping the bit patterns as
      // read.
      dataBuffer = new DataBufferInt(cells, (int)(width * height * numBands));

      dataInputStream.close();
      byteArrayInputStream.close();
      dataInputStream = null;
      byteArrayInputStream = null;
    } else if (cellDepth == CDT_32BIT_REAL) {
      float[] cells = new float[data.length / 4];

      for (int j = 0; j < cells.length; j++) {
        cells[j] = dataInputStream.readFloat();
      }
      dataBuffer = new DataBufferFloat(cells, (int)(width * height * numBands));

      dataInputStream.close();
      byteArrayInputStream.close();
      dataInputStream = null;
      byteArrayInputStream = null;
    }
    else
    {
      dataInputStream.close();
      byteArrayInputStream.close();
      dataInputStream = null;
      byteArrayInputStream = null;
      throw new GeoRasterException("-13467; The celldepth of the GeoRaster data is not supported for this operation.");
    }

    return dataBuffer;
  }

  /**
   * Turns an exception into the status string the String-returning methods return. An exception
   * whose class name ends in GeoRasterException keeps its message unchanged, since those messages
   * already start with a code such as "-13483;". Any other exception becomes "-13485;" followed by
   * its message: an IOException with message "closed" gives "-13485;closed", and a null message
   * gives "-13485;".
   */
  public static String handleCompressException(Exception exception)
  {
    String className = exception.getClass().getName();
    String message = "";

    if (className.trim().endsWith("GeoRasterException")) {
      message = exception.getMessage();
      if (message == null) {
        message = "";
      }
    } else {
      message = exception.getMessage();
      if (message == null) {
        message = "";
      }
      message = "-13485;" + message;
    }
    return message;
  }

  /**
   * Throwing counterpart of handleCompressException for the byte-array methods; it never returns
   * normally. An exception whose class name ends in GeoRasterException is rethrown as is. Anything
   * else becomes a new GeoRasterException whose message has "-13485;" prepended.
   */
  public static void handleCompressExceptionIE(Exception exception)
    throws Exception, GeoRasterException
  {
    String className = exception.getClass().getName();
    String message = "";
    if (className.trim().endsWith("GeoRasterException")) {
      throw exception;
    }

    message = exception.getMessage();
    if (message == null) {
      message = "";
    }
    message = "-13485;" + message;
    throw new GeoRasterException(message);
  }
}

/*
 * Imports an image, or a JPEG or JP2 file, into a loaded GeoRaster object. First, load parses the
 * SDO_GEORASTER value into a JGeoRaster, which gives the raster data table and the raster ID.
 * Next, the setters fix the blocking and compression. Each store then writes rows into that table.
 * Finally, the metadata XML is rebuilt from attribute 4 of the loaded value and returned in a new
 * STRUCT. That STRUCT can also carry a spatial extent in attribute 1. Because the table, the ID
 * and the SRS all come from the loaded object, load must run before any other call.
 */
package oracle.spatial.georaster.rasterio;

import com.sun.media.jai.codec.SeekableStream;

import java.awt.Dimension;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageOutputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.georaster.GeoRasterException;
import oracle.spatial.georaster.JGeoRaster;
import oracle.spatial.georaster.JGeoRasterMeta;
import oracle.spatial.georaster.RasterInfo;
import oracle.spatial.georaster.compress.Compressor;
import oracle.spatial.georaster.compress.GeorJP2Interface;
import oracle.sql.NUMBER;
import oracle.sql.STRUCT;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * A GeoRaster object on the client side of an import or export: the storage settings parsed from
 * the storage parameters, and the writing of the image into the object. The cells go block by
 * block into the raster data table (pyramid level 0, band-sequential); the metadata (raster
 * description, SRID) goes into the returned SDO_GEORASTER value, which the caller writes back to
 * its table.
 */
public class JGeoRasterAdapter
{
  /** The object as loaded; its metadata describes what is stored now. */
  JGeoRaster m_jgeor;
  /** Set by the storage parameter blocking=optimalpadding. */
  boolean optimizeBlock = false;

  /**
   * The loaded value. metadata reads attribute 4 from it, and georaster copies its attributes and
   * its descriptor.
   */
  private STRUCT m_georaster;
  /**
   * Stays null unless the array form of load was called.
   */
  private STRUCT[] m_georasters;
  /**
   * Index in m_georasters of the object loaded now.
   */
  private int m_image = 0;

  /**
   * Selects how blocks are coded. A prefix of JPEG or JP2 picks that coder, and exactly
   * COMPRESSION_DEFLATE deflates the raw cells. Any other value stores the raw cells. Whatever the
   * value, it is written as the compression type.
   */
  private String compressionFormat = RasterInfo.COMPRESSION_NONE;
  /**
   * A percentage: it is passed to JPEGWriter divided by 100, and it is written to the metadata
   * only for JPEG formats.
   */
  private int compressionQuality = 75;
  /**
   * Handed unchanged to the JP2 compressor.
   */
  private float compressionRatio = 0;
  private String jp2ColorSpace = null;
  private boolean isGeotiff = false;
  private boolean gtfRaster = true;
  /**
   * The spatial extent is computed only when this flag is true and both an SRS and an image are
   * present.
   */
  private boolean spExtFlag = false;
  /**
   * Zero means not referenced. The value is written into the metadata and also gives the SRID of
   * the extent polygon.
   */
  private int srid = 0;
  /**
   * A size of zero or less means the default: 512 rows or columns, or all bands for blockSizeB.
   * Any size is cut to the image's size.
   */
  private int blockSizeX = -1;
  private int blockSizeY = -1;
  private int blockSizeB = -1;
  private boolean mustBlock = false;
  private int exptStartPixX = 0;
  private int exptStartPixY = 0;
  /**
   * When not null, its spatial reference replaces the one in the loaded metadata, and it yields
   * the coefficients for the extent.
   */
  private GeoRasterSRSAdapter srs = null;

  /**
   * Loads the object from its SDO_GEORASTER value; the flags (pyramid, server side) do not change
   * what is read.
   */
  public JGeoRasterAdapter load(STRUCT georaster, Connection conn, boolean pyramid, boolean serverside)
    throws SQLException, GeoRasterException
  {
    m_georaster = georaster;
    // The connection and both flags go unused, and loading replaces m_jgeor, along with any SRS
    // that setSRS wrote into it.
    m_jgeor = new JGeoRaster(georaster);
    return this;
  }

  /** Loads the first of several objects; moveToNextImageJP2 goes on to the next. */
  public JGeoRasterAdapter load(STRUCT[] georasters, Connection conn, boolean pyramid, boolean serverside)
    throws SQLException, GeoRasterException
  {
    m_georasters = georasters;
    m_image = 0;
    return load(georasters[0], conn, pyramid, serverside);
  }

  public void moveToNextImageJP2(Connection conn, boolean serverside) throws SQLException, GeoRasterException
  {
    // The index also moves past the end. After that, the last object stays loaded.
    m_image++;
    if (m_georasters != null && m_image < m_georasters.length)
      load(m_georasters[m_image], conn, false, serverside);
  }

  public JGeoRasterMeta getMetadataObject()
  {
    return m_jgeor.getMetadataObject();
  }

  public NUMBER getRasterIdNumber()
  {
    return m_jgeor.getRasterID();
  }

  public String getRasterDataTable()
  {
    return m_jgeor.getRasterDataTable();
  }

  public int getNumBands()
  {
    Long bands = getMetadataObject().getRasterInfo().getDimensionSize(RasterInfo.BAND_DIMENSION);
    // A raster with no band dimension counts as one band.
    return bands == null ? 1 : bands.intValue();
  }

  public String getCellDepthText()
  {
    return getMetadataObject().getRasterInfo().getCellDepth();
  }

  /** Width: columns, height: rows. */
  public Dimension getGeometricDimension()
  {
    RasterInfo ri = getMetadataObject().getRasterInfo();
    return new Dimension(ri.getDimensionSize(RasterInfo.COLUMN_DIMENSION).intValue(),
                         ri.getDimensionSize(RasterInfo.ROW_DIMENSION).intValue());
  }

  /** Sets the SRS to store, and writes it into the loaded object's metadata. */
  public void setSRS(GeoRasterSRSAdapter srs)
  {
    this.srs = srs;
    // Writes into the JGeoRaster loaded now. referencedMetadata later reads the spatial reference
    // back from it, so a fresh load after this call drops it.
    if (srs != null)
      srs.setSRS(m_jgeor);
  }

  public int getSRID() { return srid; }
  public void setSRID(int srid) { this.srid = srid; }
  public String getCompressionFormat() { return compressionFormat; }
  public void setCompressionFormat(String format) { compressionFormat = format; }
  public void setCompressionQuality(int quality) { compressionQuality = quality; }
  public float getCompressionRatio() { return compressionRatio; }
  public void setCompressionRatio(float ratio) { compressionRatio = ratio; }
  public String getJP2ColorSpace() { return jp2ColorSpace; }
  public void setJP2ColorSpace(String colorSpace) { jp2ColorSpace = colorSpace; }
  public boolean isGeotiff() { return isGeotiff; }
  public void setIsGeotiff(boolean geotiff) { isGeotiff = geotiff; }
  public boolean getGtfRaster() { return gtfRaster; }
  public void setGtfRaster(boolean raster) { gtfRaster = raster; }
  public void setSpExtFlag(boolean flag) { spExtFlag = flag; }
  public int getBlockSizeX() { return blockSizeX; }
  public void setBlockSizeX(int size) { blockSizeX = size; }
  public int getBlockSizeY() { return blockSizeY; }
  public void setBlockSizeY(int size) { blockSizeY = size; }
  public int getBlockSizeB() { return blockSizeB; }
  public void setBlockSizeB(int size) { blockSizeB = size; }
  public boolean getMustBlock() { return mustBlock; }
  public void setMustBlock(boolean must) { mustBlock = must; }
  public int getExptStartPixX() { return exptStartPixX; }
  public void setExptStartPixX(int x) { exptStartPixX = x; }
  public int getExptStartPixY() { return exptStartPixY; }
  public void setExptStartPixY(int y) { exptStartPixY = y; }

  /** Before a metadata-only store: the SRID to store is the adapter's, else the SRS's. */
  public void setValsWFOnly(Connection conn)
  {
    // An SRID that is already set is kept.
    if (srid == 0 && srs != null)
      srid = srs.getSRID();
  }

  /** Before an import over the object: removes the cells it holds now from the raster data table. */
  public void overwriteHandler(Connection conn) throws SQLException
  {
    // Nothing limits the pyramid level, so every row of this raster ID is deleted. That includes
    // rows stored before the current import.
    PreparedStatement ps = conn.prepareStatement("DELETE FROM " + getRasterDataTable() + " WHERE RASTERID = ?");
    try
    {
      ps.setBigDecimal(1, getRasterIdNumber().bigDecimalValue());
      ps.executeUpdate();
    }
    finally
    {
      ps.close();
    }
  }

  /** Stores the metadata only: the object as loaded, with the SRS and the SRID set. */
  public STRUCT store(Connection conn) throws SQLException, GeoRasterException
  {
    // No image is passed, so no spatial extent is computed.
    return georaster(conn, referencedMetadata(), null);
  }

  /** Imports an image: its cells block by block into the raster data table, then the metadata. */
  public STRUCT store(Connection conn, RenderedImage image, GeoRasterSRSAdapter srs, STRUCT georaster)
    throws SQLException, GeoRasterException, IOException
  {
    // The comparison is by reference, so any other STRUCT instance reloads. setSRS comes after
    // this so that it writes into the object just loaded.
    if (georaster != null && georaster != m_georaster)
      load(georaster, conn, false, false);
    setSRS(srs);
    // Copies the whole image into one Raster that every block reads from.
    Raster data = image.getData();
    int rows = image.getHeight(), cols = image.getWidth(), bands = data.getNumBands();
    // For example, with 1000 rows, 700 columns and 3 bands at the defaults, br = 512, bc = 512 and
    // bb = 3. That gives 2 row blocks, 2 column blocks and 1 band block.
    int br = blockSizeY > 0 ? Math.min(blockSizeY, rows) : Math.min(512, rows);
    int bc = blockSizeX > 0 ? Math.min(blockSizeX, cols) : Math.min(512, cols);
    int bb = blockSizeB > 0 ? Math.min(blockSizeB, bands) : bands;
    boolean jpeg = compressionFormat.startsWith("JPEG"), jp2 = compressionFormat.startsWith("JP2");
    // JPEG and JP2 blocks always hold every band, whatever blockSizeB says.
    if (jpeg || jp2)
      bb = bands;
    // The depth is taken from band 0's sample size only.
    String depth = cellDepth(data.getSampleModel().getDataType(), data.getSampleModel().getSampleSize(0));
    // A single statement is reused for every block.
    PreparedStatement ps = insertBlock(conn);
    try
    {
      // Blocks are inserted band block first, then row block, then column block. Each loop runs
      // ceil(size / block size) times.
      for (int b = 0; b * bb < bands; b++)
        for (int r = 0; r * br < rows; r++)
          for (int c = 0; c * bc < cols; c++)
          {
            // Edge blocks are clipped. With cols = 700 and bc = 512, the second column block
            // starts at x = 512 and has w = 188.
            int x = c * bc, y = r * br, w = Math.min(bc, cols - x), h = Math.min(br, rows - y);
            // A JPEG block is coded from the image itself. Any other block takes the raw cells of
            // its band block. For JP2, those raw cells cover all bands and are never deflated,
            // because the format is not DEFLATE.
            byte[] block = jpeg ? jpeg(image, x, y, w, h) : cells(data, x, y, w, h, b * bb, Math.min(bb, bands - b * bb), depth);
            // COMPRESSION_JP2_C selects JP2_CO, and every other JP2 format selects JP2_FULL.
            if (jp2)
              block = GeorJP2Interface.getInstance(conn).compressDataJP2(
                compressionFormat.equals(RasterInfo.COMPRESSION_JP2_C) ? Compressor.JP2_CO : Compressor.JP2_FULL, block,
                Compressor.getCellDepthCode(depth), w, h, bands, Compressor.INTLVG_BSQ, compressionRatio, jp2ColorSpace);
            // The MBR's row and column limits are inclusive, so the last row is y + h - 1.
            insertBlock(ps, b, r, c, y, x, y + h - 1, x + w - 1, block);
          }
    }
    catch (GeoRasterException | IOException | SQLException e)
    {
      // a block that cannot be coded or inserted leaves no half-written raster
      overwriteHandler(conn);
      throw e;
    }
    finally
    {
      ps.close();
    }
    // The metadata is built only after every block has gone in. The image is passed so that the
    // extent can be computed.
    return georaster(conn, rasterMetadata(rows, cols, bands, depth, br, bc, bb), image);
  }

  /**
   * Imports a JPEG or JP2 file as it is, as the single block of the object; else a JP2 file is
   * decoded and stored as the storage parameters ask.
   */
  public STRUCT storeFromStream(Connection conn, SeekableStream ss, GeoRasterSRSAdapter srs,
                                STRUCT georaster, String format, boolean asIs)
    throws SQLException, GeoRasterException, IOException
  {
    // Decodes the JP2 file through ImageIO and stores it by the storage settings, just like any
    // other image.
    if (format.equalsIgnoreCase("JP2") && !asIs)
    {
      ss.seek(0L);
      return store(conn, ImageIO.read(ss), srs, georaster);
    }
    boolean jp2 = format.equalsIgnoreCase("JP2");
    // A JPEG file is stored as it is, whatever asIs says. Formats other than JPEG and JP2 fail
    // with -13484.
    if (!jp2 && !format.equalsIgnoreCase("JPEG"))
      throw new GeoRasterException("-13484;" + format + " format is not supported.");
    if (georaster != null && georaster != m_georaster)
      load(georaster, conn, false, false);
    setSRS(srs);
    ss.seek(0L);
    // The whole file is held in memory, both to read its header and as the stored block.
    ByteArrayOutputStream file = new ByteArrayOutputStream();
    copy(ss, file);
    // The first registered reader for the format is taken, and next fails when there is none.
    ImageReader reader = ImageIO.getImageReadersByFormatName(jp2 ? "jpeg2000" : "jpeg").next();
    int rows, cols, bands;
    String depth;
    try
    {
      reader.setInput(ImageIO.createImageInputStream(new java.io.ByteArrayInputStream(file.toByteArray())));
      rows = reader.getHeight(0);
      cols = reader.getWidth(0);
      Iterator types = reader.getImageTypes(0);
      // The first image type's sample model supplies the band count and the cell depth.
      java.awt.image.SampleModel sm = ((javax.imageio.ImageTypeSpecifier) types.next()).getSampleModel();
      bands = sm.getNumBands();
      depth = cellDepth(sm.getDataType(), sm.getSampleSize(0));
    }
    finally
    {
      reader.dispose();
    }
    // This overwrites the adapter's compression setting, so later stores on the same adapter use
    // it as well.
    compressionFormat = jp2 ? RasterInfo.COMPRESSION_JP2_F : RasterInfo.COMPRESSION_JPEG_F;
    PreparedStatement ps = insertBlock(conn);
    try
    {
      // The whole file becomes block (0, 0, 0), with an MBR covering every cell.
      insertBlock(ps, 0, 0, 0, 0, 0, rows - 1, cols - 1, file.toByteArray());
    }
    finally
    {
      ps.close();
    }
    // The block sizes equal the raster's sizes, so the metadata records a single block in each
    // dimension. The image is null, so no extent is computed.
    return georaster(conn, rasterMetadata(rows, cols, bands, depth, rows, cols, bands), null);
  }

  /** Writes the stored data of the given pyramid level (a single block) to the stream as it is. */
  public void exportNodecomp(Connection conn, int pLevel, OutputStream os) throws SQLException, IOException
  {
    PreparedStatement ps = conn.prepareStatement(
      "SELECT RASTERBLOCK FROM " + getRasterDataTable() + " WHERE RASTERID = ? AND PYRAMIDLEVEL = ?");
    try
    {
      ps.setBigDecimal(1, getRasterIdNumber().bigDecimalValue());
      ps.setInt(2, pLevel);
      ResultSet rs = ps.executeQuery();
      // Only the first row returned is copied. When there is no row, nothing is written.
      if (rs.next())
        copy(rs.getBlob(1).getBinaryStream(), os);
    }
    finally
    {
      ps.close();
    }
  }

  // ------------------------------------------------------------------ blocks

  private PreparedStatement insertBlock(Connection conn) throws SQLException
  {
    // The pyramid level is fixed at 0, so the six parameters start at the raster ID.
    return conn.prepareStatement("INSERT INTO " + getRasterDataTable() + " (RASTERID, PYRAMIDLEVEL, BANDBLOCKNUMBER, " +
                                 "ROWBLOCKNUMBER, COLUMNBLOCKNUMBER, BLOCKMBR, RASTERBLOCK) VALUES (?, 0, ?, ?, ?, ?, ?)");
  }

  // the block's MBR is in cell space: rows as y, columns as x
  private void insertBlock(PreparedStatement ps, int band, int row, int col, int minRow, int minCol,
                           int maxRow, int maxCol, byte[] block) throws SQLException
  {
    ps.setBigDecimal(1, getRasterIdNumber().bigDecimalValue());
    ps.setInt(2, band);
    ps.setInt(3, row);
    ps.setInt(4, col);
    // Stored with SRID 0, through the statement's own connection.
    ps.setObject(5, JGeometry.store(new JGeometry(minRow, minCol, maxRow, maxCol, 0), ps.getConnection()));
    ps.setBytes(6, block);
    ps.executeUpdate();
  }

  /**
   * A byte sample of 1, 2 or 4 bits maps to the packed depths, and any other byte size maps to
   * 8BIT_U. A data type with no case here fails with -13466.
   */
  private static String cellDepth(int dataType, int bits) throws GeoRasterException
  {
    switch (dataType)
    {
      case DataBuffer.TYPE_BYTE:
        return bits == 1 ? RasterInfo.CELL_DEPTH_1BIT : bits == 2 ? RasterInfo.CELL_DEPTH_2BIT
          : bits == 4 ? RasterInfo.CELL_DEPTH_4BIT : RasterInfo.CELL_DEPTH_8BIT_U;
      case DataBuffer.TYPE_USHORT: return RasterInfo.CELL_DEPTH_16BIT_U;
      case DataBuffer.TYPE_SHORT: return RasterInfo.CELL_DEPTH_16BIT_S;
      case DataBuffer.TYPE_INT: return RasterInfo.CELL_DEPTH_32BIT_S;
      case DataBuffer.TYPE_FLOAT: return RasterInfo.CELL_DEPTH_32BIT_REAL;
      case DataBuffer.TYPE_DOUBLE: return RasterInfo.CELL_DEPTH_64BIT_REAL;
    }
    throw new GeoRasterException("-13466; Unsupported celldepth.");
  }

  // the cells of a block, band after band, big-endian; DEFLATE compresses them
  private byte[] cells(Raster data, int x, int y, int w, int h, int band0, int nb, String depth) throws IOException
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Only an exact COMPRESSION_DEFLATE deflates the cells.
    OutputStream sink = compressionFormat.equals(RasterInfo.COMPRESSION_DEFLATE) ? new DeflaterOutputStream(bytes) : bytes;
    DataOutputStream out = new DataOutputStream(sink);
    for (int b = band0; b < band0 + nb; b++)
    {
      for (int r = y; r < y + h; r++)
      {
        // The accumulator is reset for each row, so every row starts on a byte boundary.
        int acc = 0, bits = 0;
        for (int c = x; c < x + w; c++)
        {
          // The depth is tested from 64BIT_REAL, then 32BIT_REAL, and only after those by the "32"
          // prefix. This order keeps real cells from being written as ints.
          if (depth.equals(RasterInfo.CELL_DEPTH_64BIT_REAL))
            out.writeDouble(data.getSampleDouble(c, r, b));
          else if (depth.equals(RasterInfo.CELL_DEPTH_32BIT_REAL))
            out.writeFloat(data.getSampleFloat(c, r, b));
          else if (depth.startsWith("32"))
            out.writeInt(data.getSample(c, r, b));
          else if (depth.startsWith("16"))
            out.writeShort(data.getSample(c, r, b));
          else if (depth.startsWith("8"))
            out.writeByte(data.getSample(c, r, b));
          else
          {
            // 1, 2 or 4 bit cells, packed from the high bits of each byte
            int n = Integer.parseInt(depth.substring(0, 1));
            // At 2 bits, cells 3, 0, 1, 2 build acc = 0b11000110 = 198, and it is written once
            // bits reaches 8.
            acc = (acc << n) | data.getSample(c, r, b);
            bits += n;
            // A byte is full at exactly 8 bits, because n is 1, 2 or 4 and so always divides 8.
            if (bits == 8)
            {
              out.writeByte(acc);
              acc = bits = 0;
            }
          }
        }
        // A part byte at the end of a row is shifted to the high bits. With 4-bit cells and 3
        // cells in the row, the third cell v is written as v << 4.
        if (bits > 0)
          out.writeByte(acc << (8 - bits));
      }
    }
    // Closing finishes the deflate stream. Without it, the compressed bytes would be incomplete.
    out.close();
    return bytes.toByteArray();
  }

  private byte[] jpeg(RenderedImage image, int x, int y, int w, int h) throws IOException
  {
    // Translating the region to (0, 0) gives a raster starting at the origin, as BufferedImage
    // needs. createCompatibleWritableRaster makes an empty raster of the same layout for the
    // block.
    java.awt.image.BufferedImage part = new java.awt.image.BufferedImage(image.getColorModel(),
      image.getData(new java.awt.Rectangle(x, y, w, h)).createTranslatedChild(0, 0).createCompatibleWritableRaster(),
      image.getColorModel().isAlphaPremultiplied(), null);
    // Copies the region's cells into the empty raster.
    part.getRaster().setRect(image.getData(new java.awt.Rectangle(x, y, w, h)).createTranslatedChild(0, 0));
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ImageOutputStream out = ImageIO.createImageOutputStream(bytes);
    try
    {
      // A quality of 75 becomes 0.75.
      JPEGWriter.write(part, compressionQuality / 100f, out);
    }
    finally
    {
      out.close();
    }
    return bytes.toByteArray();
  }

  private static void copy(InputStream in, OutputStream out) throws IOException
  {
    byte[] buf = new byte[8192];
    // Copying stops at a read of 0 or -1.
    for (int n; (n = in.read(buf)) > 0; )
      out.write(buf, 0, n);
  }

  // ---------------------------------------------------------------- metadata

  // the metadata as loaded, as a document to change
  private Document metadata() throws GeoRasterException
  {
    try
    {
      // Attribute 4 holds the metadata, whether as a Clob, an SQLXML or another object whose
      // toString gives the XML.
      Object xml = m_georaster.getAttributes()[4];
      if (xml instanceof java.sql.Clob)
        xml = ((java.sql.Clob) xml).getSubString(1, (int) ((java.sql.Clob) xml).length());
      else if (xml instanceof java.sql.SQLXML)
        xml = ((java.sql.SQLXML) xml).getString();
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      // With no metadata, the document starts as an empty georasterMetadata root.
      if (xml == null)
      {
        Document doc = f.newDocumentBuilder().newDocument();
        doc.appendChild(doc.createElement("georasterMetadata"));
        return doc;
      }
      return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml.toString())));
    }
    catch (Exception e)
    {
      throw new GeoRasterException("Invalid GeoRaster metadata: " + e.getMessage());
    }
  }

  // the metadata of an imported raster: its description, blocking, compression and SRID
  private Document rasterMetadata(int rows, int cols, int bands, String depth, int br, int bc, int bb)
    throws GeoRasterException
  {
    // Built on referencedMetadata, so the new spatial reference and SRID are kept.
    Document doc = referencedMetadata();
    Element root = doc.getDocumentElement();
    Element oi = child(root, "objectInfo");
    set(oi, "isBlank", "false");
    Element ri = child(root, "rasterInfo");
    // rasterInfo is emptied and rebuilt. child appends new elements in call order, so the order of
    // the set calls below is the order of the elements.
    while (ri.getFirstChild() != null)
      ri.removeChild(ri.getFirstChild());
    set(ri, "cellRepresentation", RasterInfo.CELL_REPRESENTION_UNDEFINED);
    set(ri, "cellDepth", depth);
    set(ri, "totalDimensions", bands > 1 ? "3" : "2");
    dimension(ri, RasterInfo.CELL_DIMENSION_ROW, rows);
    dimension(ri, RasterInfo.CELL_DIMENSION_COLUMN, cols);
    if (bands > 1)
      dimension(ri, RasterInfo.CELL_DIMENSION_BAND, bands);
    Element ult = child(ri, "ULTCoordinate");
    set(ult, "row", "0");
    set(ult, "column", "0");
    if (bands > 1)
      set(ult, "band", "0");
    // Block counts round up. 1000 rows in blocks of 512 gives (1000 + 511) / 512 = 2.
    Element blocking = child(ri, "blocking");
    set(blocking, "type", RasterInfo.BLOCKING_REGULAR);
    set(blocking, "totalRowBlocks", String.valueOf((rows + br - 1) / br));
    set(blocking, "totalColumnBlocks", String.valueOf((cols + bc - 1) / bc));
    set(blocking, "totalBandBlocks", String.valueOf((bands + bb - 1) / bb));
    set(blocking, "rowBlockSize", String.valueOf(br));
    set(blocking, "columnBlockSize", String.valueOf(bc));
    set(blocking, "bandBlockSize", String.valueOf(bb));
    set(ri, "interleaving", RasterInfo.CELL_INTERLEVING_BSQ);
    set(child(ri, "pyramid"), "type", "NONE");
    Element compression = child(ri, "compression");
    set(compression, "type", compressionFormat);
    // Quality is recorded only for JPEG formats.
    if (compressionFormat.startsWith("JPEG"))
      set(compression, "quality", String.valueOf(compressionQuality));
    return doc;
  }

  // the loaded metadata with the SRS that setSRS wrote into the loaded object, and the SRID set
  private Document referencedMetadata() throws GeoRasterException
  {
    Document doc = metadata();
    // child creates spatialReferenceInfo when it is missing, so replaceChild always has an element
    // to replace.
    Element sri = child(doc.getDocumentElement(), "spatialReferenceInfo");
    if (srs != null)
    {
      try
      {
        // The SRS's XML is read back from the loaded object, parsed and imported into this
        // document, where it takes the old element's place.
        Node n = doc.importNode(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(
          m_jgeor.getMetadataObject().getSpatialReferenceInfo().getXMLString("")))).getDocumentElement(), true);
        doc.getDocumentElement().replaceChild(n, sri);
        sri = (Element) n;
      }
      catch (Exception e)
      {
        throw new GeoRasterException("Invalid GeoRaster metadata: " + e.getMessage());
      }
    }
    set(sri, "isReferenced", String.valueOf(srid != 0));
    if (srid != 0)
      set(sri, "SRID", String.valueOf(srid));
    return doc;
  }

  private static void dimension(Element ri, String type, int size)
  {
    Element d = ri.getOwnerDocument().createElement("dimensionSize");
    d.setAttribute("type", type);
    set(d, "size", String.valueOf(size));
    ri.appendChild(d);
  }

  /**
   * Matches the first element child of that name, ignoring case. When there is none, it appends a
   * new one, so a lookup can change the document.
   */
  private static Element child(Element parent, String name)
  {
    NodeList list = parent.getChildNodes();
    for (int i = 0; i < list.getLength(); i++)
    {
      Node n = list.item(i);
      if (n instanceof Element && n.getNodeName().equalsIgnoreCase(name))
        return (Element) n;
    }
    Element e = parent.getOwnerDocument().createElement(name);
    parent.appendChild(e);
    return e;
  }

  /**
   * setTextContent replaces everything the element held.
   */
  private static void set(Element parent, String name, String text)
  {
    child(parent, name).setTextContent(text);
  }

  // the SDO_GEORASTER value with the new metadata, and the spatial extent when asked for
  private STRUCT georaster(Connection conn, Document doc, RenderedImage image) throws SQLException, GeoRasterException
  {
    String xml;
    try
    {
      StringWriter w = new StringWriter();
      // A default Transformer serializes the document to a string.
      TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(w));
      xml = w.toString();
    }
    catch (Exception e)
    {
      throw new GeoRasterException("-13464;" + e.getMessage());
    }
    // The attribute array is cloned, so m_georaster itself is left unchanged.
    Object[] a = m_georaster.getAttributes().clone();
    a[4] = xml;
    if (spExtFlag && srs != null && image != null)
    {
      try
      {
        // world-file coefficients of cell centres, widened by half a cell to the outer corners
        double[] c = srs.calcSRS(0, 0);
        // The five points make a closed ring of the raster's outer corners. For a 100 by 50 image
        // they run from (-0.5, -0.5) to (99.5, 49.5), each mapped as x = c0*col + c2*row + c4 and
        // y = c1*col + c3*row + c5.
        double[][] cells = { { -0.5, -0.5 }, { image.getWidth() - 0.5, -0.5 },
                             { image.getWidth() - 0.5, image.getHeight() - 0.5 }, { -0.5, image.getHeight() - 0.5 },
                             { -0.5, -0.5 } };
        double[] xy = new double[10];
        for (int i = 0; i < 5; i++)
        {
          xy[2 * i] = c[0] * cells[i][0] + c[2] * cells[i][1] + c[4];
          xy[2 * i + 1] = c[1] * cells[i][0] + c[3] * cells[i][1] + c[5];
        }
        // Attribute 1 takes the extent, in the adapter's SRID.
        a[1] = JGeometry.store(JGeometry.createLinearPolygon(xy, 2, srid), conn);
      }
      catch (GeoRasterException e)
      {
        throw e;
      }
      catch (Exception e)
      {
        throw new GeoRasterException("-13464;" + e.getMessage());
      }
    }
    // The descriptor of the loaded value is reused, so the result has the same type.
    return new STRUCT(m_georaster.getDescriptor(), conn, a);
  }
}

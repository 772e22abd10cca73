package oracle.spatial.georaster.rasterio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import oracle.spatial.georaster.compress.Compressor;
import oracle.spatial.georaster.compress.GeorJP2Interface;
import oracle.spatial.sdodb.DbServer;
import oracle.spatial.sdodb.TestDb;
import oracle.sql.NUMBER;
import oracle.sql.STRUCT;
import oracle.sql.StructDescriptor;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * JPEG 2000: a block coded by the compression functions, a JP2 file imported into a GeoRaster
 * object and the JP2 blocks of an imported image decompressed into another raster data table keep
 * their cells.
 */
public class JP2WriterTest
{
  @ClassRule
  public static TestDb db = new TestDb();

  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  private static BufferedImage image()
  {
    BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_3BYTE_BGR);
    for (int x = 0; x < 40; x++)
      for (int y = 0; y < 30; y++)
        img.setRGB(x, y, (x * 6) << 16 | (y * 8) << 8 | ((x ^ y) * 5 & 0xff));
    return img;
  }

  @Test
  public void compressedBlockDecodesToItsCells() throws Exception
  {
    // two bands of 16-bit cells, 8 columns by 4 rows, interleaved by line, big-endian
    byte[] cells = new byte[8 * 4 * 2 * 2];
    for (int i = 0; i < cells.length; i++)
      cells[i] = (byte) (i * 37);
    byte[] jp2 = Compressor.compressData("JP2-F", cells, null, Compressor.CDT_16BIT_U, 8, 4, 2,
                                         Compressor.INTLVG_BIL, 0, null, 0);
    ImageReader reader = ImageIO.getImageReadersByFormatName("jpeg2000").next();
    reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(jp2)));
    Raster r = reader.readRaster(0, null);
    // cell (row 1, column 2) of band 1: line 1 * 2 + 1, at column 2
    int at = ((1 * 2 + 1) * 8 + 2) * 2;
    assertEquals((cells[at] & 0xff) << 8 | cells[at + 1] & 0xff, r.getSample(2, 1, 1));
  }

  private static Connection connect() throws Exception
  {
    return DriverManager.getConnection("jdbc:oracle:thin:@localhost:" + db.port() + ":" + DbServer.DATABASE,
                                       DbServer.USER, DbServer.PASSWORD);
  }

  // an empty GeoRaster object of raster id 1 over a new raster data table
  private static STRUCT georaster(Connection c, String rdt) throws Exception
  {
    c.createStatement().execute("CREATE TABLE " + rdt + " (RASTERID NUMBER, PYRAMIDLEVEL NUMBER, BANDBLOCKNUMBER NUMBER,"
                                + " ROWBLOCKNUMBER NUMBER, COLUMNBLOCKNUMBER NUMBER, BLOCKMBR SDO_GEOMETRY, RASTERBLOCK BLOB)");
    return new STRUCT(StructDescriptor.createDescriptor("MDSYS.SDO_GEORASTER", c), c,
                      new Object[] { new BigDecimal(20001), null, rdt, new BigDecimal(1), null });
  }

  @Test
  public void importedFileKeepsItsCells() throws Exception
  {
    File f = new File(tmp.getRoot(), "i.jp2");
    BufferedImage img = image();
    new JP2Writer(f.getPath(), img, 0, null, Compressor.CDT_8BIT_U, 40, 30, 3, null);
    try (Connection c = connect(); Statement st = c.createStatement())
    {
      GeoRasterAdapter.loadFromFile("", f.getPath(), null, georaster(c, "RDT_1"), c);
      ResultSet rs = st.executeQuery("SELECT RASTERBLOCK FROM RDT_1");
      rs.next();
      byte[] block = rs.getBytes(1);
      // band after band: the blue band starts after the red and green ones
      assertEquals(40 * 30 * 3, block.length);
      assertEquals(img.getRGB(7, 5) & 0xff, block[2 * 40 * 30 + 5 * 40 + 7] & 0xff);
    }
  }

  @Test
  public void jp2BlocksDecompressIntoAnotherRasterDataTable() throws Exception
  {
    File f = new File(tmp.getRoot(), "i.png");
    BufferedImage img = image();
    ImageIO.write(img, "png", f);
    try (Connection c = connect(); Statement st = c.createStatement())
    {
      GeoRasterAdapter.loadFromFile("", f.getPath(), "blocksize=(16,16) compression=JP2-F", georaster(c, "RDT_2"), c);
      georaster(c, "RDT_3");
      st.execute("INSERT INTO RDT_3 SELECT RASTERID, PYRAMIDLEVEL, BANDBLOCKNUMBER, ROWBLOCKNUMBER, COLUMNBLOCKNUMBER,"
                 + " BLOCKMBR, X'' FROM RDT_2");
      assertEquals("NONE", GeorJP2Interface.getInstance(c).decompressDataJP2(
        Compressor.JP2_FULL, c, "RDT_2", new NUMBER(1), "RDT_3", new NUMBER(1), Compressor.CDT_8BIT_U,
        Compressor.INTLVG_BSQ, 0, 3, 0f, 0, 16, 16, 3, 0, null));
      ResultSet rs = st.executeQuery("SELECT RASTERBLOCK FROM RDT_3 WHERE ROWBLOCKNUMBER = 1 AND COLUMNBLOCKNUMBER = 2");
      rs.next();
      // the last block, rows 16-29 and columns 32-39, band after band, as imported
      byte[] cells = new byte[14 * 8 * 3];
      for (int i = 0; i < cells.length; i++)
        cells[i] = (byte) img.getRaster().getSample(32 + i % 8, 16 + i / 8 % 14, i / (8 * 14));
      assertArrayEquals(cells, rs.getBytes(1));
    }
  }
}

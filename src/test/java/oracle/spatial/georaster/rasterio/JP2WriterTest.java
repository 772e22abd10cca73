package oracle.spatial.georaster.rasterio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.georaster.compress.Compressor;
import oracle.spatial.sdodb.DbServer;
import oracle.spatial.sdodb.TestDb;
import oracle.sql.NUMBER;
import oracle.sql.STRUCT;
import oracle.sql.StructDescriptor;

import org.h2.Driver;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * JPEG 2000: a block coded by the compression functions, a JP2 file imported into a GeoRaster
 * object and the JP2 blocks of an imported image decompressed into another raster data table keep
 * their cells; the blocks of an image imported at a ratio, however small, come close to theirs.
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

  // image() imported from a PNG file with the storage parameters into a new raster data table
  private static void imported(Connection c, String storage, String rdt) throws Exception
  {
    File f = new File(tmp.getRoot(), rdt + ".png");
    ImageIO.write(image(), "png", f);
    GeoRasterAdapter.loadFromFile("", f.getPath(), storage, georaster(c, rdt), c);
  }

  @Test
  public void jp2BlocksDecompressIntoAnotherRasterDataTable() throws Exception
  {
    BufferedImage img = image();
    try (Connection c = connect(); Statement st = c.createStatement())
    {
      imported(c, "blocksize=(16,16) compression=JP2-F", "RDT_2");
      georaster(c, "RDT_3");
      st.execute("INSERT INTO RDT_3 SELECT RASTERID, PYRAMIDLEVEL, BANDBLOCKNUMBER, ROWBLOCKNUMBER, COLUMNBLOCKNUMBER,"
                 + " BLOCKMBR, X'' FROM RDT_2");
      // as in the database, the call runs over the connection of its session
      Driver.setDefaultConnection(connect());
      String done = Compressor.decompressData("JP2-F", "RDT_2", new NUMBER(1), "RDT_3", new NUMBER(1), Compressor.CDT_8BIT_U,
                                              Compressor.INTLVG_BSQ, 0, 3, 0f, 0, 16, 16, 3, 0, null);
      Driver.setDefaultConnection(null);
      assertEquals("NONE", done);
      ResultSet rs = st.executeQuery("SELECT RASTERBLOCK FROM RDT_2");
      // JP2-F: each block a whole JP2 file, from its signature box on
      while (rs.next())
        assertEquals(12, rs.getBytes(1)[3]);
      rs = st.executeQuery("SELECT RASTERBLOCK FROM RDT_3 WHERE ROWBLOCKNUMBER = 1 AND COLUMNBLOCKNUMBER = 2");
      rs.next();
      // the last block, rows 16-29 and columns 32-39, band after band, as imported
      byte[] cells = new byte[14 * 8 * 3];
      for (int i = 0; i < cells.length; i++)
        cells[i] = (byte) img.getRaster().getSample(32 + i % 8, 16 + i / 8 % 14, i / (8 * 14));
      assertArrayEquals(cells, rs.getBytes(1));
    }
  }

  @Test
  public void smallBlocksAtARatioAreCodeStreamsThatReadBack() throws Exception
  {
    BufferedImage img = image();
    try (Connection c = connect(); Statement st = c.createStatement())
    {
      // blocks of 16 by 16 cells and fewer: a ratio of 10 leaves them fewer bytes than the code stream's markers
      imported(c, "blocksize=(16,16) compression=JP2-C ratio=10", "RDT_4");
      ResultSet rs = st.executeQuery("SELECT RASTERBLOCK, BLOCKMBR FROM RDT_4");
      int blocks = 0;
      for (; rs.next(); blocks++)
      {
        byte[] block = rs.getBytes(1);
        // JP2-C: the code stream alone, from its start of code stream marker on
        assertEquals(0xff4f, (block[0] & 0xff) << 8 | block[1] & 0xff);
        ImageReader reader = ImageIO.getImageReadersByFormatName("jpeg2000").next();
        reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(block)));
        Raster r = reader.readRaster(0, null);
        double[] mbr = JGeometry.load((STRUCT) rs.getObject(2)).getMBR();
        double error = 0;
        for (int b = 0; b < 3; b++)
          for (int y = 0; y < r.getHeight(); y++)
            for (int x = 0; x < r.getWidth(); x++)
              error += Math.abs(r.getSample(x, y, b) - img.getRaster().getSample((int) mbr[1] + x, (int) mbr[0] + y, b));
        assertTrue(error / (3 * r.getWidth() * r.getHeight()) < 4);
      }
      assertEquals(6, blocks);
    }
  }

  @Test
  public void shearedWorldFileKeepsItsCellSizes() throws Exception
  {
    GeoRasterSRSAdapter srs = new GeoRasterSRSAdapter();
    // a step of one column moves by (2, 0), one of a row by (1, -3)
    srs.convertWorldFile(2, 1, 100, 0, -3, 200);
    assertEquals(2, srs.getResolutionX(), 1e-9);
    assertEquals(Math.sqrt(10), srs.getResolutionY(), 1e-9);
  }

  @Test
  public void singleJP2BlockExportsAsItIsWithoutParameters() throws Exception
  {
    File f = new File(tmp.getRoot(), "e.jp2"), out = new File(tmp.getRoot(), "o.jp2");
    new JP2Writer(f.getPath(), image(), 0, null, Compressor.CDT_8BIT_U, 40, 30, 3, null);
    try (Connection c = connect())
    {
      STRUCT gr = GeoRasterAdapter.loadFromFile("", f.getPath(), "compression=JP2-F", georaster(c, "RDT_5"), c);
      GeoRasterAdapter.exportFromDB("JP2", out.getPath(), null, null, null, gr, c);
      assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(out.toPath()));
    }
  }
}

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
import oracle.spatial.sdodb.DbServer;
import oracle.spatial.sdodb.TestDb;
import oracle.sql.STRUCT;
import oracle.sql.StructDescriptor;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * JPEG 2000: an image written by JP2Writer, a block coded by the compression functions and a JP2
 * file imported into a GeoRaster object keep their cells.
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
  public void writtenImageReadsBackWithTheSamePixels() throws Exception
  {
    File f = new File(tmp.getRoot(), "w.jp2");
    BufferedImage img = image();
    new JP2Writer(f.getPath(), img, 0, null, Compressor.CDT_8BIT_U, 40, 30, 3, null);
    BufferedImage back = ImageIO.read(f);
    assertArrayEquals(img.getRGB(0, 0, 40, 30, null, 0, 40), back.getRGB(0, 0, 40, 30, null, 0, 40));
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

  @Test
  public void importedFileKeepsItsCells() throws Exception
  {
    File f = new File(tmp.getRoot(), "i.jp2");
    BufferedImage img = image();
    new JP2Writer(f.getPath(), img, 0, null, Compressor.CDT_8BIT_U, 40, 30, 3, null);
    try (Connection c = DriverManager.getConnection("jdbc:oracle:thin:@localhost:" + db.port() + ":" + DbServer.DATABASE,
                                                    DbServer.USER, DbServer.PASSWORD);
         Statement st = c.createStatement())
    {
      st.execute("CREATE TABLE RDT_1 (RASTERID NUMBER, PYRAMIDLEVEL NUMBER, BANDBLOCKNUMBER NUMBER, ROWBLOCKNUMBER NUMBER,"
                 + " COLUMNBLOCKNUMBER NUMBER, BLOCKMBR SDO_GEOMETRY, RASTERBLOCK BLOB)");
      STRUCT empty = new STRUCT(StructDescriptor.createDescriptor("MDSYS.SDO_GEORASTER", c), c,
                                new Object[] { new BigDecimal(20001), null, "RDT_1", new BigDecimal(1), null });
      GeoRasterAdapter.loadFromFile("", f.getPath(), null, empty, c);
      ResultSet rs = st.executeQuery("SELECT RASTERBLOCK FROM RDT_1");
      rs.next();
      byte[] block = rs.getBytes(1);
      // band after band: the blue band starts after the red and green ones
      assertEquals(40 * 30 * 3, block.length);
      assertEquals(img.getRGB(7, 5) & 0xff, block[2 * 40 * 30 + 5 * 40 + 7] & 0xff);
    }
  }
}

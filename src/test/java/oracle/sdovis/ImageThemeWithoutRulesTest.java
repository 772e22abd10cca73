package oracle.sdovis;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;

import javax.imageio.ImageIO;

import oracle.mapviewer.share.MapBounds;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.sdodb.TestDb;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * An image theme as the image theme wizard writes it, with no styling rule, is drawn.
 */
public class ImageThemeWithoutRulesTest
{
  @ClassRule
  public static TestDb db = new TestDb();

  @Test
  public void themeWithoutRulesDrawsItsImage() throws Exception
  {
    BufferedImage png = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
    for (int x = 0; x < 2; x++)
      for (int y = 0; y < 2; y++)
        png.setRGB(x, y, 0x0000ff);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ImageIO.write(png, "PNG", bytes);
    try (Connection c = db.connect(); Statement st = c.createStatement())
    {
      st.execute("CREATE TABLE PHOTOS (ID INT PRIMARY KEY, IMG BLOB, MBR SDO_GEOMETRY)");
      PreparedStatement ps = c.prepareStatement("INSERT INTO PHOTOS VALUES (1, ?, ?)");
      ps.setBytes(1, bytes.toByteArray());
      ps.setObject(2, new JGeometry(20, 20, 60, 60, 0));
      ps.executeUpdate();
      st.execute("INSERT INTO USER_SDO_GEOM_METADATA (TABLE_NAME, COLUMN_NAME, SRID) VALUES ('PHOTOS', 'MBR', NULL)");
      st.execute("INSERT INTO USER_SDO_THEMES (NAME, BASE_TABLE, GEOMETRY_COLUMN, STYLING_RULES) VALUES ('PHOTOS', " +
                 "'PHOTOS', 'MBR', '<?xml version=\"1.0\" standalone=\"yes\"?>\n<styling_rules theme_type=\"image\" " +
                 "key_column=\"ID\" image_column=\"IMG\" image_format=\"PNG\">\n</styling_rules>')");
    }
    db.register("imgnorules");
    DBMapMaker mm = new DBMapMaker("imgnorules");
    mm.addPredefinedTheme("PHOTOS");
    mm.setDeviceSize(0, 0, 400, 400);
    BufferedImage img = (BufferedImage)mm.renderMap(new MapBounds(0, 0, 100, 100, 0, false));
    assertEquals(0x0000ff, img.getRGB(160, 240) & 0xffffff);
  }
}

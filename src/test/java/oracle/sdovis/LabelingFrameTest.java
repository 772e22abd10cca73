package oracle.sdovis;

import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.SwingUtilities;

import oracle.sdovis.ds.DSManager;
import oracle.spatial.sdodb.DbServer;
import oracle.spatial.sdodb.TestDb;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * LabelingTest's frame, on the river it reads from the database stand-in, draws its label in red.
 */
public class LabelingFrameTest
{
  @ClassRule
  public static TestDb db = new TestDb();

  @Test
  public void frameDrawsTheLabelAlongTheRiver() throws Exception
  {
    try
    {
      try (Connection c = db.connect(); Statement st = c.createStatement())
      {
        st.execute("CREATE TABLE MAP_RIVERS_US (ROWID VARCHAR(18) PRIMARY KEY, GEOMETRY SDO_GEOMETRY)");
        st.execute("INSERT INTO MAP_RIVERS_US VALUES ('AAASSTAAUAABmnTAAF', MDSYS.SDO_GEOMETRY(2002, 8307, NULL,"
                   + " MDSYS.SDO_ELEM_INFO_ARRAY(1, 2, 1), MDSYS.SDO_ORDINATE_ARRAY(-71.80, 42.40, -71.70, 42.45,"
                   + " -71.62, 42.52, -71.55, 42.56, -71.50, 42.64, -71.47, 42.76)))");
      }
      System.setProperty("labeling.port", String.valueOf(db.port()));
      System.setProperty("labeling.sid", "orcl");
      System.setProperty("labeling.user", DbServer.USER);
      System.setProperty("labeling.password", DbServer.PASSWORD);

      // the shown frame also paints itself on the event thread, over the same label rectangles
      BufferedImage img = new BufferedImage(LabelingTest.mapWidth, LabelingTest.mapHeight, BufferedImage.TYPE_INT_RGB);
      SwingUtilities.invokeAndWait(() -> {
        LabelingTest frame = new LabelingTest();
        frame.paint(img.createGraphics());
        frame.dispose();
      });

      // the river's random colour never reaches 255; only the label's text is pure red
      boolean red = false;
      for (int x = 0; x < img.getWidth() && !red; x++)
        for (int y = 0; y < img.getHeight() && !red; y++)
          red = (img.getRGB(x, y) & 0xffffff) == 0xff0000;
      assertTrue(red);
    }
    finally
    {
      DSManager.remove("sdovis_ds");
    }
  }
}

/*
 * Sets up a PARKS table with two rectangles, x 0 to 40 and x 60 to 100 with a gap between them,
 * plus a red colour style and a theme. It then drives a PreviewPanel in a real frame and reads its
 * drawing back pixel by pixel. waitDrawn polls until drawing has settled, pixel renders the draw
 * panel into an offscreen image, and mouse sends synthetic left-button events. Each check that
 * follows an action calls waitDrawn first, because drawing is not done on the test thread. A
 * second test checks which column and SRID the annotation text panel takes.
 */
package oracle.mapviewer.builder.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.sdodb.TestDb;

import org.junit.Assume;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * A theme preview draws the theme's features from the database; its tools are enabled once the
 * map is drawn, a pan moves the map with the mouse and Refresh reads the rows' geometries again.
 */
public class PreviewPanelTest
{
  @ClassRule
  public static TestDb db = new TestDb();

  /**
   * Polls every 100 ms, up to 200 times (about 20 seconds). Drawing counts as done once the stop
   * button is disabled and the draw panel has a data MBR. If that never happens, it returns anyway
   * and the pixel assertions that follow report the failure.
   */
  private static void waitDrawn(PreviewPanel preview) throws Exception
  {
    for (int i = 0; i < 200; i++)
    {
      Thread.sleep(100);
      final boolean[] busy = new boolean[1];
      // The stop button's state is read on the event thread. The one-element array carries the
      // value out of the lambda, because captured locals must be effectively final.
      SwingUtilities.invokeAndWait(() -> busy[0] = preview.getToolPanel().stop.isEnabled());
      if (!busy[0] && preview.getDrawPanel().getDataMBR() != null)
        return;
    }
  }

  private static int pixel(PreviewPanel preview, int x, int y) throws Exception
  {
    DrawPanel draw = preview.getDrawPanel();
    // The image is sized to the panel's current size, so the x and y passed in must lie inside it.
    BufferedImage img = new BufferedImage(draw.getWidth(), draw.getHeight(), BufferedImage.TYPE_INT_RGB);
    SwingUtilities.invokeAndWait(() -> draw.paint(img.getGraphics()));
    // Masks off the alpha byte so the result compares with plain RGB values such as 0xff0000.
    return img.getRGB(x, y) & 0xffffff;
  }

  private static void mouse(DrawPanel draw, int id, int x, int y)
  {
    // Dispatched straight to the panel, so its listeners run synchronously on the calling thread;
    // the test calls this on the event thread.
    draw.dispatchEvent(new MouseEvent(draw, id, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
  }

  @Test
  public void previewDrawsZoomsPansAndRefreshes() throws Exception
  {
    // A real display is needed for the frame; without one the test is skipped, not failed.
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    try (Connection c = db.connect(); Statement st = c.createStatement())
    {
      st.execute("CREATE TABLE PARKS (ID INT PRIMARY KEY, GEOM SDO_GEOMETRY)");
      PreparedStatement ps = c.prepareStatement("INSERT INTO PARKS VALUES (?, ?)");
      ps.setInt(1, 1);
      ps.setObject(2, new JGeometry(0, 0, 40, 100, 0));
      ps.executeUpdate();
      ps.setInt(1, 2);
      ps.setObject(2, new JGeometry(60, 0, 100, 100, 0));
      ps.executeUpdate();
      // A NULL SRID leaves the rectangles in plain Cartesian units.
      st.execute("INSERT INTO USER_SDO_GEOM_METADATA (TABLE_NAME, COLUMN_NAME, SRID) VALUES ('PARKS', 'GEOM', NULL)");
      st.execute("INSERT INTO USER_SDO_STYLES (NAME, TYPE, DEFINITION) VALUES ('C.RED', 'COLOR', " +
                 "'<svg><g class=\"color\" style=\"fill:#ff0000\"><rect width=\"50\" height=\"50\"/></g></svg>')");
      st.execute("INSERT INTO USER_SDO_THEMES (NAME, BASE_TABLE, GEOMETRY_COLUMN, STYLING_RULES) VALUES ('PARKS', " +
                 "'PARKS', 'GEOM', '<styling_rules key_column=\"ID\"><rule><features style=\"C.RED\"/></rule></styling_rules>')");
    }
    db.register("previewtest");
    PreviewPanel preview = new PreviewPanel("previewtest");
    preview.setMapRequestTheme("PARKS");
    JFrame frame = new JFrame();
    SwingUtilities.invokeAndWait(() -> {
      frame.add(preview);
      frame.setSize(500, 400);
      frame.setVisible(true);
    });
    try
    {
      waitDrawn(preview);
      DrawPanel draw = preview.getDrawPanel();
      int w = draw.getWidth(), h = draw.getHeight();
      // the left park fills the left of the map, the gap between the parks is background
      assertEquals(0xff0000, pixel(preview, w / 2 - w / 4, h / 2));
      // The centre falls in the gap between x 40 and x 60, so its colour is kept as the background
      // reference for the check after Refresh.
      int background = pixel(preview, w / 2, h / 2);
      assertTrue(background != 0xff0000);
      assertTrue("navigation tools enabled", preview.getToolPanel().pan.isEnabled());

      // drag the map a quarter of its width to the right: the center moves west
      double cx = preview.getMapCoveragePanel().getCenterSize()[0];
      SwingUtilities.invokeAndWait(() -> {
        // Selecting the pan tool first makes the press and release act as a pan drag.
        preview.getToolPanel().pan.doClick();
        mouse(draw, MouseEvent.MOUSE_PRESSED, w / 2, h / 2);
        mouse(draw, MouseEvent.MOUSE_RELEASED, w / 2 + w / 4, h / 2);
      });
      waitDrawn(preview);
      // The centre's x must move west by more than 10 map units, not just change slightly.
      assertTrue(preview.getMapCoveragePanel().getCenterSize()[0] < cx - 10);
      // The left park, which before the drag lay a quarter width left of centre, now sits under
      // the centre pixel.
      assertEquals(0xff0000, pixel(preview, w / 2, h / 2));

      try (Connection c = db.connect(); PreparedStatement ps = c.prepareStatement("UPDATE PARKS SET GEOM = ? WHERE ID = 1"))
      {
        // Shrinks park 1 to the square 0 to 5, far from the panned centre.
        ps.setObject(1, new JGeometry(0, 0, 5, 5, 0));
        ps.executeUpdate();
      }
      SwingUtilities.invokeAndWait(() -> preview.getToolPanel().refresh.doClick());
      waitDrawn(preview);
      // The centre shows the background again only if Refresh reads the rows again instead of
      // reusing the geometries already drawn.
      assertEquals(background, pixel(preview, w / 2, h / 2));
    }
    finally
    {
      // Disposing in finally keeps a failed assertion from leaving the frame open for later tests.
      frame.dispose();
    }
  }

  @Test
  public void annotationTablePanelTakesTheSridOfTheColumnShown() throws Exception
  {
    try (Connection c = db.connect(); Statement st = c.createStatement())
    {
      st.execute("INSERT INTO USER_ANNOTATION_TEXT_METADATA (TABLE_NAME, COLUMN_NAME) VALUES ('LABELS', 'TEXT1')");
      st.execute("INSERT INTO USER_ANNOTATION_TEXT_METADATA (TABLE_NAME, COLUMN_NAME) VALUES ('LABELS', 'TEXT2')");
      st.execute("INSERT INTO USER_SDO_GEOM_METADATA (TABLE_NAME, COLUMN_NAME, SRID) VALUES ('LABELS', 'TEXT1.PRIVATEENVELOPE', 8307)");
      st.execute("INSERT INTO USER_SDO_GEOM_METADATA (TABLE_NAME, COLUMN_NAME, SRID) VALUES ('LABELS', 'TEXT2.PRIVATEENVELOPE', 3857)");
    }
    db.register("annotest");
    // Both text columns of LABELS have envelope metadata, with SRIDs 8307 and 3857. The panel
    // shows TEXT1, so it must take 8307 from the TEXT1.PRIVATEENVELOPE row and not from the other
    // row.
    AnnotationTextTablePanel panel = new AnnotationTextTablePanel("annotest", "LABELS");
    assertEquals("TEXT1", panel.getThemeDefinition().getSpatialColumn());
    assertEquals(8307, panel.getThemeDefinition().getSrid());
  }
}

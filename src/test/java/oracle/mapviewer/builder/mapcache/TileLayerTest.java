/*
 * Covers two tile-layer operations. Methods.duplicateMapCache copies a stored tile layer, checked
 * by reading the copy's DEFINITION back from USER_SDO_CACHED_MAPS. MCScalesPanel generates zoom
 * level scales, driven by filling its labelled fields and clicking Generate.
 */
package oracle.mapviewer.builder.mapcache;

import static oracle.mapviewer.builder.Components.find;
import static oracle.mapviewer.builder.Components.labelled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import oracle.mapviewer.builder.util.Methods;
import oracle.spatial.sdodb.TestDb;

import org.junit.Assume;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * Tile layers: a renamed (copied) tile layer's definition carries its new name; the zoom levels
 * built between two scales end on those scales.
 */
public class TileLayerTest
{
  @ClassRule
  public static TestDb db = new TestDb();

  @Test
  public void copyNamesTheNewTileLayer() throws Exception
  {
    try (Connection c = db.connect(); Statement st = c.createStatement())
    {
      st.execute("INSERT INTO USER_SDO_CACHED_MAPS (NAME, IS_ONLINE, IS_INTERNAL, DEFINITION, BASE_MAP) VALUES " +
                 "('OLD_TL', 'YES', 'YES', '<map_tile_layer name=\"OLD_TL\" image_format=\"PNG\"/>', 'PARKMAP')");
    }
    db.register("tiletest");
    // Source and target use the same data source; the call reports success by returning true.
    assertTrue(Methods.duplicateMapCache("tiletest", "OLD_TL", "tiletest", "NEW_TL"));
    try (Connection c = db.connect();
         ResultSet rs = c.createStatement().executeQuery("SELECT DEFINITION FROM USER_SDO_CACHED_MAPS WHERE NAME = 'NEW_TL'"))
    {
      rs.next();
      // Only the name attribute changes to NEW_TL; image_format and the rest of the XML are copied
      // unchanged.
      assertEquals("<map_tile_layer name=\"NEW_TL\" image_format=\"PNG\"/>", rs.getString(1));
    }
  }

  @Test
  public void zoomLevelsEndOnTheScalesGiven() throws Exception
  {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    MCScalesPanel panel = new MCScalesPanel();
    labelled(panel, JTextField.class, "Minimum scale:").setText("10000");
    labelled(panel, JTextField.class, "Maximum scale:").setText("10000000");
    labelled(panel, JTextField.class, "Number of zoom levels:").setText("4");
    find(panel, AbstractButton.class, "Generate").doClick();
    JTable table = find(panel, JTable.class, null);
    assertEquals(4, table.getRowCount());
    // Rows run from the largest scale down: row 0 holds the maximum, 10000000, and the last row,
    // 3, holds the minimum, 10000. The expected values are boxed Doubles, so each cell must hold a
    // Double exactly equal to them.
    assertEquals(1.0E7, table.getValueAt(0, 1));
    assertEquals(10000.0, table.getValueAt(3, 1));
  }
}

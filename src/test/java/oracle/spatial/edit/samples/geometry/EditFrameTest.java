package oracle.spatial.edit.samples.geometry;

import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.sql.Connection;
import java.sql.PreparedStatement;

import oracle.sdovis.ds.DSManager;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.sdodb.TestDb;

import org.junit.Assume;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The geometry editing sample opens its frame on the table SDOGEOMS through its own start.
 */
public class EditFrameTest
{
  @ClassRule
  public static TestDb db = new TestDb();

  @Test
  public void mainOpensTheFrameOnTheTable() throws Exception
  {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    try (Connection c = db.connect())
    {
      c.createStatement().execute("CREATE TABLE SDOGEOMS (I NUMBER PRIMARY KEY, D VARCHAR(40), G SDO_GEOMETRY)");
      PreparedStatement ps = c.prepareStatement("INSERT INTO SDOGEOMS VALUES (1, 'one', ?)");
      ps.setObject(1, new JGeometry(10, 10, 20, 20, 0));
      ps.executeUpdate();
      c.createStatement().execute("INSERT INTO USER_SDO_GEOM_METADATA (TABLE_NAME, COLUMN_NAME) VALUES ('SDOGEOMS', 'G')");
    }
    System.setProperty("edit.port", String.valueOf(db.port()));
    EditFrame.main(new String[0]);
    EditFrame frame = null;
    for (java.awt.Frame f : java.awt.Frame.getFrames())
      if (f instanceof EditFrame)
        frame = (EditFrame) f;
    try
    {
      assertTrue(frame.isShowing());
    }
    finally
    {
      frame.dispose();
      DSManager.remove("mvdemo");
    }
  }
}

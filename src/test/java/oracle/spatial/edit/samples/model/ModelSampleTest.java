package oracle.spatial.edit.samples.model;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import oracle.sdovis.ds.DSManager;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.sdodb.TestDb;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * The editing model sample on a table keyed by a NUMBER column: it changes row 3, removes row 30 and
 * adds row 100.
 */
public class ModelSampleTest
{
  @ClassRule
  public static TestDb db = new TestDb();

  @Test
  public void updatesRemovesAndAddsRows() throws Exception
  {
    try (Connection c = db.connect(); Statement st = c.createStatement())
    {
      st.execute("CREATE TABLE SDOGEOMS (I NUMBER PRIMARY KEY, D VARCHAR(40), G SDO_GEOMETRY)");
      PreparedStatement ps = c.prepareStatement("INSERT INTO SDOGEOMS VALUES (?, 'old', ?)");
      for (int i : new int[] { 3, 30 })
      {
        ps.setInt(1, i);
        ps.setObject(2, new JGeometry(i, 10, 0));
        ps.executeUpdate();
      }
      st.execute("INSERT INTO USER_SDO_GEOM_METADATA (TABLE_NAME, COLUMN_NAME) VALUES ('SDOGEOMS', 'G')");
    }
    System.setProperty("edit.port", String.valueOf(db.port()));
    try
    {
      model.main(new String[0]);
    }
    finally
    {
      DSManager.remove("mvdemo");
    }
    try (Connection c = db.connect(); Statement st = c.createStatement())
    {
      ResultSet rs = st.executeQuery("SELECT I, D FROM SDOGEOMS ORDER BY I");
      StringBuilder rows = new StringBuilder();
      while (rs.next())
        rows.append(rs.getInt(1)).append(' ').append(rs.getString(2)).append(';');
      assertEquals("3 Geom3;100 New point Geometry;", rows.toString());
    }
  }
}

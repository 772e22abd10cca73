/*
 * Seeds SDOGEOMS with rows 3 and 30, runs the model sample's main against the test database, and
 * reads the table back in key order to see its edits. The second test drives GeometrySet by hand.
 * It loads an empty NULLD table read-write through a JDBCDataSource, adds one feature whose
 * attribute is null, and saves it.
 */
package oracle.spatial.edit.samples.model;

import static org.junit.Assert.assertEquals;

import java.awt.geom.Rectangle2D;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import oracle.mapviewer.share.Field;
import oracle.sdovis.ds.DSManager;
import oracle.spatial.edit.model.AbstractDataSet;
import oracle.spatial.edit.model.JDBCDataSource;
import oracle.spatial.edit.model.geometry.GeometryFeature;
import oracle.spatial.edit.model.geometry.GeometrySet;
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
        // Point geometries at x = i, y = 10 with SRID 0.
        ps.setObject(2, new JGeometry(i, 10, 0));
        ps.executeUpdate();
      }
      st.execute("INSERT INTO USER_SDO_GEOM_METADATA (TABLE_NAME, COLUMN_NAME) VALUES ('SDOGEOMS', 'G')");
    }
    // Passes the test database's port in the system property edit.port before main runs.
    System.setProperty("edit.port", String.valueOf(db.port()));
    try
    {
      model.main(new String[0]);
    }
    finally
    {
      // Removing mvdemo in finally runs even when main throws.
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

  /** A new feature whose attribute D is null is saved with D as NULL. */
  @Test
  public void savesANullAttribute() throws Exception
  {
    try (Connection c = db.connect(); Statement st = c.createStatement())
    {
      st.execute("CREATE TABLE NULLD (I NUMBER PRIMARY KEY, D VARCHAR(40), G SDO_GEOMETRY)");
      st.execute("INSERT INTO USER_SDO_GEOM_METADATA (TABLE_NAME, COLUMN_NAME) VALUES ('NULLD', 'G')");
    }
    db.register("nulld");
    JDBCDataSource ds = new JDBCDataSource("nulld");
    ds.init(new Properties());
    GeometrySet set = new GeometrySet();
    set.init("NULLD", "I", "G");
    // Loaded read-write over the window 0 to 100 from a table that has no rows yet.
    set.loadData(ds, new Rectangle2D.Double(0, 0, 100, 100), null, AbstractDataSet.READ_WRITE_SET);
    // The cast selects the String constructor, so D holds a null string.
    Field i = new Field(1), d = new Field((String) null);
    i.setName("I");
    d.setName("D");
    GeometryFeature f = new GeometryFeature();
    f.setGeometry(new JGeometry(5, 5, 0));
    f.setAttributes(new Field[] { i, d });
    set.addFeature(f);
    set.saveData();
    // saveData writes the added row, and the set's connection is closed before the check opens its
    // own.
    set.closeDataAccessConnection();
    try (Connection c = db.connect(); Statement st = c.createStatement())
    {
      ResultSet rs = st.executeQuery("SELECT I, D FROM NULLD");
      rs.next();
      // getString returns null for a NULL column, which concatenates as the word null.
      assertEquals("1 null", rs.getInt(1) + " " + rs.getString(2));
    }
  }
}

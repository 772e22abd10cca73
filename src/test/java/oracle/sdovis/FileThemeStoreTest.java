/*
 * Seeds two theme rows into the test database, copies them with Export2BD into a new file
 * repository, registers that root as data source "fts", and checks that FileThemeStore reads both
 * themes back. A second test removes the data directory from a new repository, checks that opening
 * it fails, then completes the repository and opens it. Both tests share the class-level database
 * and temporary folder. The first test registers the data source only after the export has filled
 * the root, and removes it in finally.
 */
package oracle.sdovis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.sql.Connection;

import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.FileDataSource;
import oracle.sdovis.theme.PredGeomThemeDefinition;
import oracle.sdovis.util.Export2BD;
import oracle.spatial.sdodb.TestDb;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A geometry and a custom geometry theme copied by Export2BD into a file data source are read back
 * by FileThemeStore.
 */
public class FileThemeStoreTest
{
  @ClassRule
  public static TestDb db = new TestDb();

  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void readsBackAGeometryAndACustomGeometryTheme() throws Exception
  {
    try (Connection c = db.connect())
    {
      // PARKS is a plain theme keyed on ID with one rule styled C.RED, which the test later
      // expects back as a PredGeomThemeDefinition with that style name.
      c.createStatement().execute("INSERT INTO USER_SDO_THEMES (NAME, BASE_TABLE, GEOMETRY_COLUMN, STYLING_RULES)"
                                  + " VALUES ('PARKS', 'PARKS', 'GEOM', '<styling_rules key_column=\"ID\"><rule>"
                                  + "<features style=\"C.RED\"> </features></rule></styling_rules>')");
      // LOTS is marked GEOM_CUSTOM with a provider id. This is the case whose read-back definition
      // must name the file data source.
      c.createStatement().execute("INSERT INTO USER_SDO_THEMES (NAME, BASE_TABLE, GEOMETRY_COLUMN, STYLING_RULES)"
                                  + " VALUES ('LOTS', 'LOTS', 'GEOM', '<styling_rules theme_type=\"GEOM_CUSTOM\" provider_id=\"shapefile\">"
                                  + "<rule><features style=\"C.RED\"> </features></rule></styling_rules>')");
    }
    String root = tmp.getRoot().getPath();
    // The repository must exist before the export, which writes into the same root directory.
    FileDataSource.createNewRepository("parks", root);
    // The positional arguments are host, SID, the test database's port, user, password and the
    // target root.
    Export2BD.main(new String[] { "localhost", "orcl", String.valueOf(db.port()), "mvdemo", "mvdemo", root });
    DSManager.registerFileDataSource("fts", root);
    try
    {
      // The cast itself is a check: if the plain theme came back as any other definition type, the
      // test would fail with ClassCastException.
      PredGeomThemeDefinition def = (PredGeomThemeDefinition) new FileThemeStore("fts").getThemeDefinition("parks");
      assertEquals("PARKS", def.getBaseTable());
      assertEquals("C.RED", def.getStylingRules()[0].getFeatureStyleName());
      // a custom geometry theme finds its styles in the file data source it comes from
      assertEquals("fts", new FileThemeStore("fts").getThemeDefinition("lots").getDataSourceName());
    }
    finally
    {
      // Runs even when an assertion fails, so no stale "fts" registration is left for later
      // registrations of that name.
      DSManager.remove("fts");
    }
  }

  @Test
  public void aRootThatFailedToOpenOpensOnceItIsComplete() throws Exception
  {
    // A fresh subfolder, so this repository does not collide with the one the first test built in
    // the root.
    File root = tmp.newFolder();
    FileDataSource.createNewRepository("half", root.getPath());
    File data = new File(root, "data");
    // listFiles returns null unless data is a directory, so this relies on createNewRepository
    // having made it; the files go first because File.delete does not remove a non-empty
    // directory.
    for (File f : data.listFiles())
      f.delete();
    data.delete();
    try
    {
      // The open must throw IllegalArgumentException: a successful open reaches fail(), and any
      // other exception escapes and fails the test.
      new FileDataSource("half", root.getPath());
      fail("opened without its data environment");
    }
    catch (IllegalArgumentException e)
    {
    }
    // the failed open left the metadata environment free, so the repository can be completed and opened
    assertTrue(FileDataSource.createNewRepository("half", root.getPath()));
    // The second open must now succeed, and it is closed at once because only the opening is under
    // test.
    new FileDataSource("half", root.getPath()).close();
  }
}

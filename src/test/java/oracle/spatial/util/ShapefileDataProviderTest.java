/*
 * Copies the parcels shapefile (shp, shx, dbf) from test resources into a temporary folder and
 * drives ShapefileDataProvider.buildDataSet with only a filename property. The tests check the SDO
 * polygon and attributes it builds. They also check a window search, which writes a parcels.oix
 * index beside the files. The last test checks that failed reads keep the process's count of open
 * file descriptors.
 */
package oracle.spatial.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import oracle.mapviewer.share.ext.SDataSet;
import oracle.mapviewer.share.ext.SObject;
import oracle.sdovis.ShapefileDataProvider;
import oracle.spatial.geometry.JGeometry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ShapefileDataProviderTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  // parcels: a 10 by 10 square with a hole (NAME donut, POP 100) and a 5 by 5 square at 20,20
  // (NAME sq, no POP).
  private Properties parcels() throws Exception
  {
    for (String s : new String[] {"shp", "shx", "dbf"})
      try (InputStream in = getClass().getResourceAsStream("parcels." + s))
      {
        Files.copy(in, new File(tmp.getRoot(), "parcels." + s).toPath());
      }
    Properties p = new Properties();
    p.setProperty("filename", new File(tmp.getRoot(), "parcels.shp").getPath());
    return p;
  }

  @Test
  public void readsFeaturesWithAttributes() throws Exception
  {
    ShapefileDataProvider provider = new ShapefileDataProvider();
    provider.init(null);
    SDataSet set = provider.buildDataSet(null, new String[] {"NAME", "POP"}, parcels());
    assertEquals(2, set.getSize());
    SObject donut = set.getObject(0);
    JGeometry g = (JGeometry) donut.getObject();
    // Two dimensions times 1000 plus polygon type 3 gives 2003.
    assertEquals(2003, g.getDimensions() * 1000 + g.getType());
    // the outer ring first (counterclockwise), then the hole (clockwise)
    assertArrayEquals(new int[] {1, 1003, 1, 11, 2003, 1}, g.getElemInfo());
    assertArrayEquals(new double[] {0, 0, 10, 0, 10, 10, 0, 10, 0, 0},
                      java.util.Arrays.copyOf(g.getOrdinatesArray(), 10), 0);
    // Attribute values follow the order of the names given to buildDataSet, NAME then POP.
    assertEquals("donut", donut.getAtttributes()[0].getValue());
    assertEquals(100, ((Number) donut.getAtttributes()[1].getValue()).intValue());
    // The square's missing POP comes back as an empty string, not null.
    assertEquals("", set.getObject(1).getAtttributes()[1].getValue());
  }

  @Test
  public void searchesTheExtentThroughTheIndex() throws Exception
  {
    ShapefileDataProvider provider = new ShapefileDataProvider();
    Properties p = parcels();
    // The window spans 15 to 35 on both axes, so it holds the square at 20,20 but not the donut,
    // which ends at 10.
    SDataSet set = provider.buildDataSet(new Rectangle2D.Double(15, 15, 20, 20), null, p);
    assertTrue(new File(tmp.getRoot(), "parcels.oix").exists());
    assertEquals(1, set.getSize());
    assertEquals(20.0, ((JGeometry) set.getObject(0).getObject()).getMBR()[0], 0);
    // An empty window gives null rather than an empty set.
    assertNull(provider.buildDataSet(new Rectangle2D.Double(40, 40, 5, 5), null, p));
  }

  /** A shapefile without its index, or with a cut attribute file, is not read and leaves no file open. */
  @Test
  public void unreadableShapefileLeavesNoFileOpen() throws Exception
  {
    File fd = new File("/proc/self/fd");
    // Skips the test where /proc/self/fd does not list the open descriptors.
    assumeTrue(fd.isDirectory());
    ShapefileDataProvider provider = new ShapefileDataProvider();
    Properties p = parcels();
    File shx = new File(tmp.getRoot(), "parcels.shx");
    File dbf = new File(tmp.getRoot(), "parcels.dbf");
    byte[] index = Files.readAllBytes(shx.toPath());
    byte[] table = Files.readAllBytes(dbf.toPath());
    int open = 0;
    // the first round only loads what reading needs, the second is counted
    for (int round = 0; round < 2; round++)
    {
      if (round == 1)
        open = fd.list().length;
      shx.delete();
      assertNull(provider.buildDataSet(null, null, p));
      Files.write(shx.toPath(), index);
      // A table cut to 20 bytes is the second failure case.
      Files.write(dbf.toPath(), Arrays.copyOf(table, 20));
      assertNull(provider.buildDataSet(null, null, p));
      // Restores the full table so the next round starts from readable files.
      Files.write(dbf.toPath(), table);
    }
    // An unchanged count means neither failed read kept a file open.
    assertEquals(open, fd.list().length);
  }
}

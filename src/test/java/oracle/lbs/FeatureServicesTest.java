package oracle.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.wdtinc.mapbox_vector_tile.VectorTile;
import com.wdtinc.mapbox_vector_tile.adapt.jts.MvtReader;
import com.wdtinc.mapbox_vector_tile.adapt.jts.TagKeyValueMapConverter;
import com.wdtinc.mapbox_vector_tile.adapt.jts.model.JtsLayer;

import oracle.lbs.loadtest.OracleMapsTester;
import oracle.lbs.loadtest.OracleMapsUser;
import oracle.spatial.geometry.JGeometry;

import org.junit.ClassRule;
import org.junit.Test;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;

/**
 * Vector tiles, features of interest and the load tester, through the web application as web.xml
 * joins it in Jetty, on a data source holding parks (three squares, one on the equator, a point
 * and a hook across longitude 90, in lon/lat) with a theme, a base map and a tile layer.
 */
public class FeatureServicesTest
{
  @ClassRule
  public static TestWebApp app = new TestWebApp("fstest", false)
  {
    @Override
    protected void prepare(Statement st) throws Exception
    {
      st.execute("CREATE TABLE PARKS (ID INT PRIMARY KEY, NAME VARCHAR(20), GEOM SDO_GEOMETRY)");
      PreparedStatement p = st.getConnection().prepareStatement("INSERT INTO PARKS VALUES (?, ?, ?)");
      Object[][] parks = { { 1, "North", new JGeometry(10, 10, 30, 30, 8307) },
                           { 2, "South", new JGeometry(60, -40, 80, -20, 8307) },
                           { 3, "Well", JGeometry.createPoint(new double[] { 20, 50 }, 2, 8307) },
                           // crosses longitude 90 from 10 to 20 north and touches it again at 50 north
                           { 4, "Hook", JGeometry.createLinearPolygon(new double[] { 80, 10, 100, 10, 100, 55, 90, 50, 95, 45,
                                                                                     95, 20, 80, 20, 80, 10 }, 2, 8307) },
                           // north of the equator, on it
                           { 5, "Shore", new JGeometry(100, 0, 110, 10, 8307) } };
      for (Object[] park : parks) {
        for (int i = 0; i < 3; i++)
          p.setObject(i + 1, park[i]);
        p.executeUpdate();
      }
      st.execute("INSERT INTO USER_SDO_GEOM_METADATA (TABLE_NAME, COLUMN_NAME, SRID) VALUES ('PARKS', 'GEOM', 8307)");
      parkMap(st, "<hidden_info><field column=\"NAME\" name=\"Name\"/></hidden_info>");
      parksTileLayer(st, 3);
    }
  };

  private static byte[] get(String path) throws Exception
  {
    try (InputStream in = new URL(app.url(path)).openStream()) {
      return in.readAllBytes();
    }
  }

  /** the features of the tile's one layer, decoded by the library that encoded them */
  private static List<Geometry> tile(String path) throws Exception
  {
    JtsLayer layer = MvtReader.loadMvt(new ByteArrayInputStream(get(path)), new GeometryFactory(),
                                       new TagKeyValueMapConverter(), MvtReader.RING_CLASSIFIER_V1).getLayer("PARKS");
    return new ArrayList<Geometry>(layer.getGeometries());
  }

  @Test
  public void vectorTileHoldsTheFeaturesOfTheTile() throws Exception
  {
    // zoom 2, column 2, row 1: longitudes 0 to 90, latitudes 0 to 66.5, 4096 units a side, y down
    List<Geometry> features = tile("vt/fstest/2/2/1?theme=PARKS");
    assertEquals(3, features.size());
    Collections.sort(features, (a, b) -> a.getGeometryType().compareTo(b.getGeometryType()));
    assertEquals("POINT (910 1461)", features.get(0).toText());
    assertEquals("{NAME=Well}", features.get(0).getUserData().toString());
    assertEquals("POLYGON ((455 3639, 455 2664, 1365 2664, 1365 3639, 455 3639))", features.get(1).toText());
    assertEquals("POLYGON ((4096 3167, 4096 3639, 3641 3639, 3641 3167, 4096 3167))", features.get(2).toText());
    assertEquals("{NAME=Hook}", features.get(2).getUserData().toString());
    assertTrue(app.file("tilecache/vector/FSTEST.PARKS/2/2_1.mvt").isFile());
    assertEquals(0, tile("vt/fstest/2/0/0?theme=PARKS").size());
    // Shore only shares the equator with this tile: no feature, not even one the library's reader leaves out
    assertEquals(0, VectorTile.Tile.parseFrom(get("vt/fstest/2/3/2?theme=PARKS")).getLayers(0).getFeaturesCount());
    // a theme the data source does not hold is an error, not an empty tile
    assertEquals(500, ((HttpURLConnection) new URL(app.url("vt/fstest/2/2/1?theme=NOSUCH")).openConnection()).getResponseCode());
  }

  @Test
  public void foiAnswersTheFeaturesInTheWindow() throws Exception
  {
    String json = new String(get("foi?datasource=fstest&theme=PARKS&bbox=0,0,40,60"), StandardCharsets.UTF_8);
    assertTrue(json, json.startsWith("{\"theme\":\"PARKS\",\"features\":[{\"id\":\"1\",\"geometry\":\"SDO_GEOMETRY(2003, 8307, NULL, "
                                     + "SDO_ELEM_INFO_ARRAY(1, 1003, 3), SDO_ORDINATE_ARRAY(10.0, 10.0, 30.0, 30.0))\",\"attributes\":{\"NAME\":\"North\"}}"));
    assertTrue(json, json.contains("\"id\":\"3\"") && !json.contains("\"id\":\"2\""));
    String error = new String(get("foi?datasource=fstest&theme=NOSUCH&callback_id=show"), StandardCharsets.UTF_8);
    assertTrue(error, error.startsWith("show(\"") && error.contains("oms_error\\u003eThe requested layer (theme) is not defined. (NOSUCH)"));
  }

  @Test
  public void loadTesterCountsTileAndFoiRequests() throws Exception
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream stdout = System.out;
    System.setOut(new PrintStream(out, true));
    try {
      OracleMapsTester.main(new String[] { "baseurl=" + app.base(), "usernum=1", "tilelayer=fstest.PARKS_TL",
                                           "theme=fstest.PARKS", "maxlevel=1", "delay=0" });
    } finally {
      System.setOut(stdout);
    }
    String report = out.toString();
    assertTrue(report, report.matches("(?s).*Map requests:\\d+, Failed requests:0, .*FOI requests:30, Failed requests:0, .*"));
    assertTrue(report, !report.contains("Map requests:0,"));
  }

  @Test
  public void oneUserRunsItsBatchesOnTheTileLayer() throws Exception
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream stdout = System.out;
    System.setOut(new PrintStream(out, true));
    // nothing of a tester run before: the user reads the layer itself
    OracleMapsTester.zoomLevelNum = 0;
    OracleMapsTester.testBBox = null;
    System.setProperty("oracle.maps.url", app.base());
    System.setProperty("oracle.maps.tilelayer", "fstest.PARKS_TL");
    try {
      OracleMapsUser.main(new String[0]);
    } finally {
      System.setOut(stdout);
      System.clearProperty("oracle.maps.url");
      System.clearProperty("oracle.maps.tilelayer");
    }
    assertTrue(out.toString(), out.toString().matches("(?s).*Req number:[1-9]\\d*,Failed:0,.*"));
  }
}

/*
 * Posts XML map requests to the map server and drives its WMS and WMTS endpoints over HTTP,
 * checking pixels, SVG paths, feature info and error reports. The class rule starts one web
 * application for all the tests. Its prepare adds a half-opaque style and a theme over the same
 * park, and a WMS configuration that names the data source. The 360 by 180 world maps give one
 * pixel a degree. So pixel 220,50 is longitude 40 and latitude 40, inside the park. Pixel 100,100
 * is longitude -80 and latitude -10, outside it.
 */
package oracle.lbs;

import static oracle.lbs.TestWebApp.assertParkTile;
import static oracle.lbs.TestWebApp.style;
import static oracle.lbs.TestWebApp.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Statement;

import javax.imageio.ImageIO;

import oracle.mapviewer.builder.util.AdminRequest;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * The map server's XML requests and its WMS and WMTS fronts as web.xml joins them, in Jetty, on a
 * data source holding a park (10,10 to 80,60 in longitude/latitude) in a theme, a base map and a
 * tile layer over the world.
 */
public class MapServerFrontsTest
{
  /**
   * One application on the data source ogctest, shared by every test; true asks the configuration
   * file for a folder for saved images.
   */
  @ClassRule
  public static TestWebApp app = new TestWebApp("ogctest", true)
  {
    @Override
    protected void prepare(Statement st) throws Exception
    {
      parks(st);
      // the park again, in a fill less than opaque but more than half
      style(st, "C.HALF", new Color(0, 0, 255, 160));
      // HALFPARKS draws the same PARKS table with C.HALF, so it differs from PARKS only in its
      // fill.
      st.execute("INSERT INTO USER_SDO_THEMES (NAME, BASE_TABLE, GEOMETRY_COLUMN, STYLING_RULES) VALUES ('HALFPARKS', 'PARKS', 'GEOM', "
                 + "'<styling_rules key_column=\"ID\"><rule><features style=\"C.HALF\"></features></rule></styling_rules>')");
      // Written into the application's folder before Jetty starts, naming ogctest as the WMS
      // default data source.
      Files.writeString(file("conf/wmsConfig.xml").toPath(),
                        "<wms_config><default_datasource>ogctest</default_datasource><Service><Title>Parks</Title></Service></wms_config>");
    }
  };

  /**
   * Fails with the response text as the message when the answer is not an image, such as an XML
   * error, before decoding the body.
   */
  private static BufferedImage image(HttpResponse<byte[]> r) throws Exception
  {
    assertTrue(text(r), r.headers().firstValue("Content-Type").get().startsWith("image/"));
    return ImageIO.read(new ByteArrayInputStream(r.body()));
  }

  @Test
  public void mapRequestIsDrawn() throws Exception
  {
    String xml = "<map_request datasource=\"ogctest\" srid=\"8307\" width=\"360\" height=\"180\" format=\"PNG_STREAM\">"
      + "<box><coordinates>-180,-90,180,90</coordinates></box><themes><theme name=\"PARKS\"/></themes></map_request>";
    BufferedImage map = image(app.post("omserver", "xml_request=" + URLEncoder.encode(xml, StandardCharsets.UTF_8)));
    // Masking off alpha compares RGB only: red from C.RED inside the park, white background
    // outside.
    assertEquals(0xff0000, map.getRGB(220, 50) & 0xffffff);
    assertEquals(0xffffff, map.getRGB(100, 100) & 0xffffff);
  }

  @Test
  public void unknownBaseMapAndNamelessDataSourceAnswerErrors() throws Exception
  {
    String xml = "<map_request datasource=\"ogctest\" srid=\"8307\" width=\"360\" height=\"180\" format=\"PNG_STREAM\" basemap=\"NOSUCH\">"
      + "<box><coordinates>-180,-90,180,90</coordinates></box></map_request>";
    // The error body is compared whole, XML declaration included.
    assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\" ?> <oms_error>base map not found: NOSUCH</oms_error>",
                 text(app.post("omserver", "xml_request=" + URLEncoder.encode(xml, StandardCharsets.UTF_8))));
    // The data source request is sent with this client's logged-in session; the missing name
    // attribute is what the error reports.
    app.login();
    xml = "<non_map_request><add_data_source jdbc_host=\"localhost\" jdbc_port=\"1\" jdbc_sid=\"orcl\"/></non_map_request>";
    assertTrue(text(app.post("omserver", "xml_request=" + URLEncoder.encode(xml, StandardCharsets.UTF_8)))
               .contains("<oms_error>The data source needs a name.</oms_error>"));
  }

  @Test
  public void wmsAnswersCapabilitiesMapsAndFeatureInfo() throws Exception
  {
    assertTrue(text(app.get("wms?SERVICE=WMS&VERSION=1.1.1&REQUEST=GetCapabilities")).contains("<Name>PARKS</Name>"));
    assertTrue(text(app.get("wms?SERVICE=WMS&VERSION=1.3.0&REQUEST=GetCapabilities")).contains("<Name>PARKS</Name>"));
    // 1.3.0 gives EPSG:4326 boxes in latitude, longitude order
    BufferedImage map = image(app.get("wms?SERVICE=WMS&VERSION=1.3.0&REQUEST=GetMap&LAYERS=PARKMAP&STYLES=&CRS=EPSG:4326"
                                      + "&BBOX=-90,-180,90,180&WIDTH=360&HEIGHT=180&FORMAT=image/png"));
    // The same pixels as the XML request, so the swapped BBOX axes give the same picture.
    assertEquals(0xff0000, map.getRGB(220, 50) & 0xffffff);
    assertEquals(0xffffff, map.getRGB(100, 100) & 0xffffff);
    // a transparent GIF holds the park as the PNG does, the rest see-through
    map = image(app.get("wms?SERVICE=WMS&VERSION=1.1.1&REQUEST=GetMap&LAYERS=PARKMAP&STYLES=&SRS=EPSG:4326"
                        + "&BBOX=-180,-90,180,90&WIDTH=360&HEIGHT=180&FORMAT=image/gif&TRANSPARENT=TRUE"));
    // Inside, full alpha and pure red; at 100,100 the alpha byte is zero, so the background is
    // see-through.
    assertEquals(0xffff0000, map.getRGB(220, 50));
    assertEquals(0, map.getRGB(100, 100) >>> 24);
    // a fill at least half opaque is drawn opaque in it
    map = image(app.get("wms?SERVICE=WMS&VERSION=1.1.1&REQUEST=GetMap&LAYERS=HALFPARKS&STYLES=&SRS=EPSG:4326"
                        + "&BBOX=-180,-90,180,90&WIDTH=360&HEIGHT=180&FORMAT=image/gif&TRANSPARENT=TRUE"));
    // C.HALF has alpha 160, over half of 255, so it comes out as fully opaque blue, 0xff0000ff.
    assertEquals(0xff0000ff, map.getRGB(220, 50));
    assertEquals(0, map.getRGB(100, 100) >>> 24);
    // X and Y are the pixel of the red check, inside the park.
    String info = text(app.get("wms?SERVICE=WMS&VERSION=1.1.1&REQUEST=GetFeatureInfo&LAYERS=PARKS&QUERY_LAYERS=PARKS&STYLES="
                               + "&SRS=EPSG:4326&BBOX=-180,-90,180,90&WIDTH=360&HEIGHT=180&X=220&Y=50"));
    assertTrue(info, info.contains("<attribute name=\"NAME\">Central</attribute>"));
    // the pixel's centre lies half a degree west of the park at latitude 39.5: 42.9 km on the ground
    String near = "wms?SERVICE=WMS&VERSION=1.1.1&REQUEST=GetFeatureInfo&LAYERS=PARKS&QUERY_LAYERS=PARKS&STYLES="
                  + "&SRS=EPSG:4326&BBOX=-180,-90,180,90&WIDTH=360&HEIGHT=180&X=189&Y=50&UNIT=km&RADIUS=";
    // A radius of 50 km reaches the park edge 42.9 km away and 40 km falls short, so the radius
    // alone decides the match.
    assertTrue(text(app.get(near + "50")).contains("Central"));
    assertTrue(!text(app.get(near + "40")).contains("Central"));
  }

  @Test
  public void wmsDrawsSvgMaps() throws Exception
  {
    HttpResponse<byte[]> r = app.get("wms?SERVICE=WMS&VERSION=1.1.1&REQUEST=GetMap&LAYERS=PARKMAP&STYLES=&SRS=EPSG:4326"
                                     + "&BBOX=-180,-90,180,90&WIDTH=360&HEIGHT=180&FORMAT=image/svg+xml");
    // The exact type is compared, not a prefix as in image; in the path, x 190 and 260 are 180
    // plus longitudes 10 and 80, and y 80 and 30 are 90 minus latitudes 10 and 60.
    assertEquals(text(r), "image/svg+xml", r.headers().firstValue("Content-Type").get());
    // the park, 10,10 to 80,60, in pixels of the 360 by 180 map
    assertTrue(text(r), text(r).contains("<g id=\"theme_PARKS\" visibility=\"visible\"><path d=\"M190,80 L260,80 L260,30 L190,30"));
  }

  @Test
  public void wmsReportsUnknownLayers() throws Exception
  {
    String report = text(app.get("wms?SERVICE=WMS&VERSION=1.1.1&REQUEST=GetMap&LAYERS=NOSUCH&STYLES=&SRS=EPSG:4326"
                                 + "&BBOX=-180,-90,180,90&WIDTH=360&HEIGHT=180&FORMAT=image/png"));
    // Each failure is told by its ServiceException code in the body.
    assertTrue(report, report.contains("<ServiceException code=\"LayerNotDefined\">"));
    report = text(app.get("wms?SERVICE=WMS&VERSION=1.1.1&REQUEST=GetMap&LAYERS=PARKS&STYLES=&SRS=EPSG:99999"
                          + "&BBOX=-180,-90,180,90&WIDTH=360&HEIGHT=180&FORMAT=image/png"));
    // An SRS code the server does not know is answered with InvalidSRS.
    assertTrue(report, report.contains("<ServiceException code=\"InvalidSRS\">"));
    // In 1.3.0 with EXCEPTIONS=INIMAGE, the unknown layer still comes back as an image; image
    // fails otherwise.
    image(app.get("wms?SERVICE=WMS&VERSION=1.3.0&REQUEST=GetMap&LAYERS=NOSUCH&STYLES=&CRS=CRS:84&BBOX=-180,-90,180,90"
                  + "&WIDTH=360&HEIGHT=180&FORMAT=image/png&EXCEPTIONS=INIMAGE"));
    // a size no image can have: the report comes in an image of the default size
    assertEquals(500, image(app.get("wms?SERVICE=WMS&VERSION=1.1.1&REQUEST=GetMap&LAYERS=NOSUCH&STYLES=&SRS=EPSG:4326"
      + "&BBOX=-180,-90,180,90&WIDTH=0&HEIGHT=180&FORMAT=image/png&EXCEPTIONS=application/vnd.ogc.se_inimage")).getWidth());
  }

  @Test
  public void wmtsListsTheLayerAndServesItsTiles() throws Exception
  {
    // The layer's name is the data source and the tile layer, both in upper case.
    assertTrue(text(app.get("wmts?SERVICE=WMTS&REQUEST=GetCapabilities")).contains("OGCTEST:PARKS_TL"));
    // The REST path, the KVP GetTile and the map cache server's own gettile all ask for zoom 0,
    // row 0, column 1, so the three bodies must match byte for byte.
    byte[] rest = app.get("wmts/OGCTEST:PARKS_TL/png/OGCTEST:PARKS_TL/0/0/1.png").body();
    byte[] kvp = app.get("wmts?SERVICE=WMTS&REQUEST=GetTile&LAYER=OGCTEST:PARKS_TL&FORMAT=image/png&TILEMATRIXSET=OGCTEST:PARKS_TL"
                         + "&TILEMATRIX=0&TILEROW=0&TILECOL=1").body();
    byte[] tile = app.get("mcserver?request=gettile&format=PNG&zoomlevel=0&mapcache=ogctest.PARKS_TL&mx=1&my=0").body();
    assertArrayEquals(tile, rest);
    assertArrayEquals(tile, kvp);
    // Column 1 at zoom 0 is the 180-degree tile east of Greenwich, where assertParkTile expects
    // the park.
    assertParkTile(tile);
  }

  @Test
  public void metadataChangeIsAnsweredForTheAdminOnly() throws Exception
  {
    String changed = "<non_map_request><metadata_changed data_source=\"OGCTEST\" schema=\"MVDEMO\"/></non_map_request>";
    // mapadmin with password mapadmin gets success; the same user with a wrong password gets an
    // oms_error instead.
    assertTrue(AdminRequest.send("mapadmin", "mapadmin", app.url("mapadmin"), changed).contains("succeed=\"true\""));
    assertTrue(AdminRequest.send("mapadmin", "wrong", app.url("mapadmin"), changed).contains("<oms_error>"));
  }
}

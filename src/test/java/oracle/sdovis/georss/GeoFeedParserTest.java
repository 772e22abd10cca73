/*
 * Parses inline RSS and Atom documents into StyledFeature arrays through the feed parsers, and
 * fetches one feed over HTTP from a local server. The tests check how many items survive and each
 * feature's label, style, geometry type, SRID and bounding box. GeoRSS gives coordinates latitude
 * first, but every expected MBR is minimum x, minimum y, maximum x, maximum y with longitude as x,
 * so each expectation swaps the pair.
 */
package oracle.sdovis.georss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

import oracle.sdovis.StyledFeature;
import oracle.sdovis.util.XMLDOMParser;

import org.junit.Test;

/**
 * An RSS and an Atom feed parsed as GeoFeedParser's main parses its files.
 */
public class GeoFeedParserTest
{
  /**
   * Builds a DOM from the XML text first, because the feed parsers take a parsed document rather
   * than a string.
   */
  private static StyledFeature[] parse(GeoFeedParser p, String xml) throws Exception
  {
    XMLDOMParser parser = new XMLDOMParser();
    parser.parse(xml);
    return p.parse(parser.getDocument());
  }

  @Test
  public void rssAndAtomItemsBecomeFeaturesInLongitudeLatitude() throws Exception
  {
    StyledFeature[] rss = parse(new RssParser("mvdemo"),
      "<rss version=\"2.0\" xmlns:georss=\"http://www.georss.org/georss\" xmlns:geo=\"http://www.w3.org/2003/01/geo/wgs84_pos#\"><channel>"
      + "<item><title>Common</title><link>http://localhost/c</link><georss:point>42.5 -71.5</georss:point></item>"
      + "<item><title>Path</title><georss:line>42.5 -71.6 42.7 -71.4</georss:line></item>"
      + "<item><title>Mill</title><geo:lat>42.61</geo:lat><geo:long>-71.45</geo:long></item>"
      + "<item><title>Nowhere</title></item></channel></rss>");
    // Four items go in but three come out: the item Nowhere has no location and yields no feature.
    assertEquals(3, rss.length);
    assertEquals("Common", rss[0].getLabel());
    assertEquals(2, rss[0].getIdentifiableAttributes().length);
    // The point 42.5 -71.5 comes back as x -71.5, y 42.5, a degenerate box whose minimum and
    // maximum are equal.
    assertArrayEquals(new double[] { -71.5, 42.5, -71.5, 42.5 }, rss[0].getGeometry().getMBR(), 1e-9);
    // The georss:line becomes a geometry of type 2, the line string type in JGeometry's numbering.
    assertEquals(2, rss[1].getGeometry().getType());
    assertArrayEquals(new double[] { -71.45, 42.61, -71.45, 42.61 }, rss[2].getGeometry().getMBR(), 1e-9);

    StyledFeature[] atom = parse(new AtomParser("mvdemo"),
      "<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:georss=\"http://www.georss.org/georss\" xmlns:gml=\"http://www.opengis.net/gml\">"
      + "<entry><id>urn:pond</id><georss:polygon>42.5 -71.6 42.5 -71.4 42.7 -71.4 42.5 -71.6</georss:polygon></entry>"
      + "<entry><id>urn:field</id><georss:where><gml:Point><gml:pos>42.55 -71.52</gml:pos></gml:Point></georss:where></entry></feed>");
    assertEquals(2, atom.length);
    assertEquals("urn:pond", atom[0].getLabel());
    assertEquals(8307, atom[0].getGeometry().getSRID());
    // The polygon's longitudes run from -71.6 to -71.4 and its latitudes from 42.5 to 42.7, which
    // gives this box.
    assertArrayEquals(new double[] { -71.6, 42.5, -71.4, 42.7 }, atom[0].getGeometry().getMBR(), 1e-9);
    assertArrayEquals(new double[] { -71.52, 42.55, -71.52, 42.55 }, atom[1].getGeometry().getMBR(), 1e-9);
  }

  @Test
  public void aGroupWithoutNameLeavesTheNamedGroupsAndTheItems() throws Exception
  {
    StyledFeature[] rss = parse(new RssParser("mvdemo"),
      "<rss version=\"2.0\" xmlns:georss=\"http://www.georss.org/georss\" xmlns:omv=\"urn:groups\"><channel>"
      + "<omv:group title=\"Unnamed\"/><omv:group name=\"parks\" default-style=\"M.STAR\"/>"
      + "<item><title>Common</title><omv:group-name>parks</omv:group-name><georss:point>42.5 -71.5</georss:point></item>"
      + "</channel></rss>");
    // The group without a name attribute produces no feature and does not stop the item from
    // joining parks.
    assertEquals(1, rss.length);
    // The item names no style of its own, so it takes the default-style of the group parks.
    assertEquals("M.STAR", rss[0].getFeatureStyleName());
  }

  @Test
  public void loadedFeedIsDecodedByItsDeclaredEncoding() throws Exception
  {
    // In ISO-8859-1 the u with umlaut is the single byte 0xFC, so the label matches only if the
    // loader decodes by the declared encoding rather than as UTF-8.
    final byte[] feed = ("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>"
      + "<rss version=\"2.0\" xmlns:georss=\"http://www.georss.org/georss\"><channel>"
      + "<item><title>Z\u00fcrich</title><georss:point>47.37 8.54</georss:point></item></channel></rss>").getBytes("ISO-8859-1");
    // Port 0 lets the system choose a free port, which is read back through getAddress.
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    server.createContext("/feed", ex -> {
      ex.sendResponseHeaders(200, feed.length);
      try (OutputStream out = ex.getResponseBody())
      {
        out.write(feed);
      }
    });
    server.start();
    try
    {
      StyledFeature[] f = GeoFeedParser.loadFeatures("http://localhost:" + server.getAddress().getPort() + "/feed", null, 0);
      assertEquals(1, f.length);
      assertEquals("Z\u00fcrich", f[0].getLabel());
    }
    finally
    {
      server.stop(0);
    }
  }
}

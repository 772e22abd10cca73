/*
 * Builds styles from the XML of the style models, attaches them to JGeometry features in a
 * LocalTheme, and renders them with MapMaker. The tests check sampled pixel colours, PNG and GIF
 * output, SVG text and a no-data error. Most tests use a 400x400 device over the data window
 * 0..100, so one data unit is four pixels, and rgb converts a data point to its pixel. Other tests
 * cover bar charts, variable pie charts in SVG, rotation of a local theme, markers along a line, a
 * null image URL column and a ray tracer lighting a plane. The tmp rule gives each test its own
 * folder for written files.
 */
package oracle.sdovis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringWriter;

import javax.imageio.ImageIO;
import javax.vecmath.Vector3d;

import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.style.AreaStyleModel;
import oracle.mapviewer.share.style.ColorStyleModel;
import oracle.mapviewer.share.style.LineStyleModel;
import oracle.mapviewer.share.style.MarkerStyleModel;
import oracle.mapviewer.share.style.TextStyleModel;
import oracle.mapviewer.share.stylex.BarInfo;
import oracle.mapviewer.share.stylex.HeatMapStyleModel;
import oracle.sdovis.raytracing.DEMTracer;
import oracle.sdovis.raytracing.DirectionalLight;
import oracle.sdovis.raytracing.Group;
import oracle.sdovis.raytracing.Hit;
import oracle.sdovis.raytracing.LightSource;
import oracle.sdovis.raytracing.Material;
import oracle.sdovis.raytracing.Object3d;
import oracle.sdovis.raytracing.PhongMaterial;
import oracle.sdovis.raytracing.Plane;
import oracle.sdovis.raytracing.RTRenderer;
import oracle.sdovis.raytracing.Ray;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleColor;
import oracle.sdovis.stylex.BarChartStyle;
import oracle.sdovis.stylex.HeatMapStyle;
import oracle.sdovis.util.PNGMaker;
import oracle.spatial.geometry.JGeometry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A local theme of points, lines and polygons drawn by MapMaker, with styles
 * built from their XML definitions as a style store gives them.
 */
public class MapMakerTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Builds a style through StyleFactory from a type code, its XML and optional image bytes, and
   * fails at once, naming the type, if no style comes back. The callers pair code 1 with colour
   * XML, 2 with marker, 3 with line, 4 with area, 5 with text and 9 with an advanced style.
   */
  private static Style style(int type, String xml, byte[] image)
  {
    Style s = StyleFactory.createStyleObject(type, xml, image);
    assertNotNull("style of type " + type, s);
    return s;
  }

  private static StyledFeature feature(JGeometry g, Style s, String label, Style labelStyle)
  {
    StyledFeature f = new StyledFeature();
    f.setGeometry(JSDOGeometry.recast(g));
    f.setFeatureStyle(s);
    // The label and its style are set together, and only when a label is given.
    if (label != null) {
      f.setLabel(label);
      f.setLabelStyle(labelStyle);
    }
    return f;
  }

  /** Builds a 400x400 map of the window 0..100 x 0..100 with one feature per style kind. */
  private MapMaker map() throws Exception
  {
    ColorStyleModel c = new ColorStyleModel();
    c.setFillColor(Color.red);
    LineStyleModel l = new LineStyleModel();
    l.setOverallStyle(Color.blue, 6f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
    MarkerStyleModel m = new MarkerStyleModel();
    m.setMarkerType(4);
    m.setVector(new double[] { 0, 0, 20, 20 });
    m.setMarkerWidth(20);
    m.setMarkerHeight(20);
    m.setVectorFillColor(Color.magenta);
    // A 4x4 all-green PNG, used both as the area's fill pattern and as the image bytes passed to
    // its style.
    BufferedImage pattern = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
    for (int x = 0; x < 4; x++)
      for (int y = 0; y < 4; y++)
        pattern.setRGB(x, y, Color.green.getRGB());
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(pattern, "png", png);
    AreaStyleModel a = new AreaStyleModel();
    a.setFillPatternImage(png.toByteArray());
    TextStyleModel t = new TextStyleModel();
    t.setFont(new Font("Dialog", Font.BOLD, 14));
    t.setColor(Color.black);

    Style text = style(5, t.toXMLString(), null);
    // The red square 10..30, the green-patterned rectangle 60..90 by 10..30, a blue horizontal
    // line at y 60, and the magenta marker at (50, 85); only the square carries a label.
    StyledFeature[] fs = {
      feature(new JGeometry(10, 10, 30, 30, 0), style(1, c.toXMLString(), null), "Red", text),
      feature(new JGeometry(60, 10, 90, 30, 0), style(4, a.toXMLString(), png.toByteArray()), null, null),
      feature(JGeometry.createLinearLineString(new double[] { 5, 60, 95, 60 }, 2, 0),
              style(3, l.toXMLString(), null), null, null),
      feature(JGeometry.createPoint(new double[] { 50, 85 }, 2, 0), style(2, m.toXMLString(), null), null, null)
    };
    MapMaker mm = new MapMaker();
    mm.setDeviceSize(0, 0, 400, 400);
    // With antialiasing off, pixels hold the exact style colours that the equality checks compare
    // against.
    mm.setAntiAliasing(false);
    mm.addTheme(new LocalTheme("features", fs));
    return mm;
  }

  /** The device pixel of data point (x, y) of the 0..100 window on the 400x400 map. */
  private static int rgb(BufferedImage img, double x, double y)
  {
    // For (15, 25), x becomes 60 and the row 400 - 100 = 300.
    return img.getRGB((int)(x * 4), (int)(400 - y * 4)) & 0xffffff;
  }

  @Test
  public void drawsFeaturesWhereTheWindowPutsThem() throws Exception
  {
    MapMaker mm = map();
    BufferedImage img = (BufferedImage)mm.renderMap(0, 0, 100, 100);
    assertEquals(0xff0000, rgb(img, 15, 25));      // colour style fill
    assertEquals(0x00ff00, rgb(img, 75, 20));      // area style pattern
    assertEquals(0x0000ff, rgb(img, 30, 60));      // line style
    assertEquals(0xff00ff, rgb(img, 50, 85));      // marker style
    // (50, 40) lies clear of the square, the rectangle and the line, so it shows the white
    // background.
    assertEquals(0xffffff, rgb(img, 50, 40));      // background

    File png = tmp.newFile("map.png");
    java.io.FileOutputStream out = new java.io.FileOutputStream(png);
    new PNGMaker(out).encode(img);
    out.close();
    // Pixel (60, 300) of the PNG read back is data point (15, 25), inside the red square.
    assertEquals(0xff0000, ImageIO.read(png).getRGB(60, 400 - 100) & 0xffffff);

    File gif = tmp.newFile("map.gif");
    mm.renderMapToFile(0, 0, 100, 100, gif.getPath());
    BufferedImage g = ImageIO.read(gif);
    // renderMapToFile renders again and writes a GIF; pixel (120, 160) is data point (30, 60), on
    // the blue line.
    assertEquals(0x0000ff, g.getRGB(120, 400 - 240) & 0xffffff);
  }

  @Test
  public void labelsPolygonWithTextStyle() throws Exception
  {
    BufferedImage img = (BufferedImage)map().renderMap(0, 0, 100, 100);
    // the label "Red" is drawn in black inside the red square (40..120, 280..360)
    boolean black = false;
    // The scan covers pixels 40..119 by 280..359, which is data 10..30 on both axes, the red
    // square. Any pure black pixel there counts as label text.
    for (int x = 40; x < 120; x++)
      for (int y = 280; y < 360; y++)
        black |= (img.getRGB(x, y) & 0xffffff) == 0;
    assertTrue(black);
  }

  @Test
  public void writesSvg() throws Exception
  {
    StringWriter w = new StringWriter();
    map().renderSVGMap(w, 0, 0, 100, 100, false);
    String svg = w.toString();
    // Each check passes the SVG text as its message, so a failure shows the whole document.
    assertTrue(svg, svg.indexOf("<svg") >= 0);
    assertTrue(svg, svg.indexOf("<path") >= 0);
    assertTrue(svg, svg.indexOf("Red") >= 0);
  }

  @Test
  public void heatMapCoversTheWindow() throws Exception
  {
    HeatMapStyleModel h = new HeatMapStyleModel();
    // Two colour stops and a spot radius of 30, for points at the opposite corners (20, 80) and
    // (80, 20).
    h.setColorStops(new Color[] { Color.red, Color.yellow });
    h.setSpotLightRadius(30);
    HeatMapStyle hs = new HeatMapStyle(h);
    MapMaker mm = new MapMaker();
    mm.setDeviceSize(0, 0, 400, 400);
    mm.addTheme(new LocalTheme("events", new StyledFeature[] {
      feature(JGeometry.createPoint(new double[] { 20, 80 }, 2, 0), hs, null, null),
      feature(JGeometry.createPoint(new double[] { 80, 20 }, 2, 0), hs, null, null)
    }));
    BufferedImage img = (BufferedImage)mm.renderMap(0, 0, 100, 100);
    // the grid image is stretched over the window, so each spot sits on its point
    assertTrue(rgb(img, 20, 80) != 0xffffff);
    assertTrue(rgb(img, 80, 20) != 0xffffff);
    // The centre (50, 50), about 42 data units from each point, must stay white.
    assertEquals(0xffffff, rgb(img, 50, 50));
  }

  @Test
  public void labelsVerticalLine() throws Exception
  {
    // The line runs from (50, 5) to (50, 95), so it lies on pixel column 200; straight is false.
    assertTrue(labelsBesideVerticalLine(new double[] { 50, 5, 50, 95 }, "River", false));
  }

  /** True when a label's dark pixels lie beside a vertical line drawn through the points. */
  private static boolean labelsBesideVerticalLine(double[] points, String label, boolean straight) throws Exception
  {
    // A 2-pixel blue line: its blue channel of 255 fails the darkness test below, so only label
    // text can pass.
    LineStyleModel l = new LineStyleModel();
    l.setOverallStyle(Color.blue, 2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
    TextStyleModel t = new TextStyleModel();
    t.setFont(new Font("Dialog", Font.BOLD, 14));
    t.setColor(Color.black);
    t.setStraightLineLabeling(straight);
    MapMaker mm = new MapMaker();
    mm.setDeviceSize(0, 0, 400, 400);
    mm.setAntiAliasing(false);
    mm.addTheme(new LocalTheme("river", new StyledFeature[] {
      feature(JGeometry.createLinearLineString(points, 2, 0),
              style(3, l.toXMLString(), null), label, style(5, t.toXMLString(), null))
    }));
    BufferedImage img = (BufferedImage)mm.renderMap(0, 0, 100, 100);
    boolean dark = false;
    // Columns 180..219 span 20 pixels on each side of x = 200, where the line at data x 50 is
    // drawn.
    for (int x = 180; x < 220; x++)
      for (int y = 0; y < 400; y++) {
        int p = img.getRGB(x, y);
        // A pixel is dark only when red, green and blue are each below 128, which neither the blue
        // line nor the white background meets.
        dark |= ((p >> 16) & 0xff) < 128 && ((p >> 8) & 0xff) < 128 && (p & 0xff) < 128;
      }
    return dark;
  }

  /**
   * The theme has no features and renderSVGMap is given no window, so the full extent is empty and
   * DataException is expected.
   */
  @Test(expected = DataException.class)
  public void fullExtentMapWithoutFeaturesIsANoDataError() throws Exception
  {
    MapMaker mm = new MapMaker();
    mm.setDeviceSize(0, 0, 400, 400);
    mm.addTheme(new LocalTheme("empty", new StyledFeature[0]));
    mm.renderSVGMap(new StringWriter(), false);
  }

  @Test
  public void svgKeepsTheColourOfANearlyTransparentFill() throws Exception
  {
    ColorStyleModel c = new ColorStyleModel();
    // Alpha 10 of 255. The SVG must still name #ff0000 and give the opacity separately.
    c.setFillColor(new Color(255, 0, 0, 10));
    MapMaker mm = new MapMaker();
    mm.setDeviceSize(0, 0, 400, 400);
    mm.addTheme(new LocalTheme("veil", new StyledFeature[] {
      feature(new JGeometry(10, 10, 30, 30, 0), style(1, c.toXMLString(), null), null, null)
    }));
    StringWriter w = new StringWriter();
    mm.renderSVGMap(w, 0, 0, 100, 100, false);
    String svg = w.toString();
    assertTrue(svg, svg.indexOf("fill:#ff0000;fill-opacity:") >= 0);
  }

  @Test
  public void labelsVerticalLineOfShortSegmentsInAStraightLine() throws Exception
  {
    // every segment is shorter than the label, so the best-fit line through all points is used
    assertTrue(labelsBesideVerticalLine(new double[] { 50, 5, 50, 20, 50, 35, 50, 50, 50, 65, 50, 80, 50, 95 },
                                        "Mississippi River", true));
  }

  @Test
  public void fullExtentFollowsReplacedFeatures() throws Exception
  {
    ColorStyleModel c = new ColorStyleModel();
    c.setFillColor(Color.red);
    Style red = style(1, c.toXMLString(), null);
    LocalTheme t = new LocalTheme("moved", new StyledFeature[] {
      feature(new JGeometry(0, 0, 10, 10, 0), red, null, null) });
    MapMaker mm = new MapMaker();
    mm.setDeviceSize(0, 0, 400, 400);
    mm.addTheme(t);
    // The first full-extent render uses the extent of the square 0..10.
    mm.renderMap();
    ((oracle.sdovis.theme.LocalThemeDataProducer) t.getProducer()).setStyledFeatures(new StyledFeature[] {
      feature(new JGeometry(100, 100, 200, 200, 0), red, null, null) });
    // After the features are replaced, the full extent must follow them to 100..200, which puts
    // the device centre (200, 200) inside the new square. Under the old extent 0..10 the new
    // square would fall outside the window.
    BufferedImage img = (BufferedImage)mm.renderMap();
    assertEquals(0xff0000, img.getRGB(200, 200) & 0xffffff);
  }

  /**
   * The 60-second timeout bounds a render whose line markers use an interval of 0.
   */
  @Test(timeout = 60000)
  public void drawsMarkerPatternSizedByHeightOnly() throws Exception
  {
    MarkerStyleModel m = new MarkerStyleModel();
    m.setMarkerType(4);
    m.setVector(new double[] { 0, 0, 6, 6 });
    m.setVectorFillColor(Color.magenta);
    LineStyleModel l = new LineStyleModel();
    l.setOverallStyle(Color.blue, 1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
    // The line draws markers named M.DOT, 10 pixels high, with interval 0. The name resolves
    // through the dynamic styles put into the vis context below, before the theme is added.
    l.setMpMarkerStyles(new String[] { "M.DOT" });
    l.setMpMarkerHeight(10);
    l.setMpInterval(0);
    MapMaker mm = new MapMaker();
    mm.setDeviceSize(0, 0, 400, 400);
    mm.getVisContext().getDynamicStyles().put("M.DOT", style(2, m.toXMLString(), null));
    mm.addTheme(new LocalTheme("path", new StyledFeature[] {
      feature(JGeometry.createLinearLineString(new double[] { 5, 50, 95, 50 }, 2, 0),
              style(3, l.toXMLString(), null), null, null)
    }));
    BufferedImage img = (BufferedImage)mm.renderMap(0, 0, 100, 100);
    // Data point (10, 50) is near the line's start at x 5 and must show the magenta marker fill.
    assertEquals(0xff00ff, rgb(img, 10, 50));
  }

  @Test
  public void drawsLayerWhoseImageUrlColumnIsNull() throws Exception
  {
    MarkerStyleModel m = new MarkerStyleModel();
    m.setMarkerType(5);
    // The marker takes its image URL from column IMG, which the feature below carries as a null
    // string.
    m.setUrlColumn("IMG");
    StyledFeature p = feature(JGeometry.createPoint(new double[] { 50, 50 }, 2, 0),
                              style(2, m.toXMLString(), null), null, null);
    p.setRenderableAttributes(new Field[] { new Field("IMG", (String)null) });
    MapMaker mm = new MapMaker();
    mm.setDeviceSize(0, 0, 400, 400);
    mm.addTheme(new LocalTheme("places", new StyledFeature[] {
      p, feature(new JGeometry(10, 10, 30, 30, 0), new StyleColor(Color.red), null, null)
    }));
    // The red square, listed after the point, must still appear at (20, 20), so the null URL does
    // not stop the theme from drawing.
    assertEquals(0xff0000, rgb((BufferedImage)mm.renderMap(0, 0, 100, 100), 20, 20));
  }

  @Test
  public void barChartDrawsBarsAfterANoDataFirstValue() throws Exception
  {
    BarChartStyle bars = new BarChartStyle(20, 20, new BarInfo[] {
      new BarInfo("a", Color.red), new BarInfo("b", Color.blue) });
    BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
    // The first value is NaN and the second 10, drawn into the 20x20 rectangle at (10, 10) of a
    // 40x40 image.
    bars.drawBarChart(img.createGraphics(), new Rectangle2D.Double(10, 10, 20, 20),
                      new double[] { Double.NaN, 10 }, false);
    // the second bar is the tallest, so it fills the chart's height
    assertEquals(0x0000ff, img.getRGB(25, 11) & 0xffffff);
  }

  @Test
  public void svgVariablePieChartShowsTheFeatureValues() throws Exception
  {
    // A variable pie chart with slices A in red and B in blue, start radius 10, increment 5, and
    // three buckets over 0..300.
    Style pie = style(9, "<?xml version=\"1.0\" ?><AdvancedStyle>"
        + "<VariablePieChartStyle startradius=\"10\" increment=\"5\">"
        + "<PieSlice name=\"A\" color=\"#ff0000\"/><PieSlice name=\"B\" color=\"#0000ff\"/>"
        + "<Buckets nbuckets=\"3\" low=\"0\" high=\"300\"/></VariablePieChartStyle></AdvancedStyle>", null);
    StyledFeature f = feature(new JGeometry(10, 10, 30, 30, 0), pie, null, null);
    // Values for slices A and B; the SVG must carry B's value as the label "B:90".
    f.setRenderableAttributes(new Field[] { new Field("A", 30.0), new Field("B", 90.0) });
    MapMaker mm = new MapMaker();
    mm.setDeviceSize(0, 0, 400, 400);
    mm.addTheme(new LocalTheme("pies", new StyledFeature[] { f }));
    StringWriter w = new StringWriter();
    mm.renderSVGMap(w, 0, 0, 100, 100, false);
    String svg = w.toString();
    assertTrue(svg, svg.indexOf("label=\"B:90\"") >= 0);
  }

  @Test
  public void localThemeWithoutQueryWindowRotatesAboutTheMapWindow() throws Exception
  {
    MapMaker mm = new MapMaker();
    // Only the query window is set, and its centre (50, 50) is the point the rotation turns about.
    mm.setQueryWindow(0, 0, 100, 100);
    mm.getVisContext().setRotation(90);
    StyledFeature f = feature(new JGeometry(60, 40, 80, 60, 0), new StyleColor(Color.red, Color.black), null, null);
    // prepareData is called directly, with a null first argument, and must report one feature.
    assertEquals(1, new LocalTheme("parks", new StyledFeature[] { f }).prepareData(null, mm.getVisContext()));
    // a quarter turn about the centre (50, 50) moves the square from x 60..80 to x 40..60
    assertEquals(40, f.getGeometry().getMBR()[0], 1e-6);
    assertEquals(60, f.getGeometry().getMBR()[2], 1e-6);
  }

  /** A grey plane y = 0 of the given reflective and transparent colours, lit from above by three lights of 0.5 in all. */
  private static DEMTracer tracer(Vector3d reflective, Vector3d transparent)
  {
    Material m = new PhongMaterial(new Vector3d(0.5, 0.5, 0.5), new Vector3d(), 1, reflective, transparent, 1);
    // Three lights pointing straight down, with intensities 0.25 + 0.125 + 0.125 = 0.5 in total.
    LightSource[] lights = { new DirectionalLight(new Vector3d(0, -1, 0), new Vector3d(0.25, 0.25, 0.25)),
                             new DirectionalLight(new Vector3d(0, -1, 0), new Vector3d(0.125, 0.125, 0.125)),
                             new DirectionalLight(new Vector3d(0, -1, 0), new Vector3d(0.125, 0.125, 0.125)) };
    Group plane = new Group(new Object3d[] { new Plane(new Vector3d(0, 1, 0), 0, m, null) });
    // Each channel of the first vector is 0.4; the test comments count it as the background
    // colour.
    return new DEMTracer(new RTRenderer(null, plane, new Vector3d(0.4, 0.4, 0.4), new Vector3d(), lights,
                                        new Material[] { m }), 1, 0);
  }

  /** The red channel seen by a ray straight down onto the plane. */
  private static double trace(DEMTracer t, Ray down)
  {
    // Returns only the x (red) component of the traced colour. The Hit starts at infinite distance
    // with no object.
    return t.traceRay(down, 0, 1, 1.0, 1.0, new Hit(Double.POSITIVE_INFINITY, null)).x;
  }

  @Test
  public void raytracerAddsTheReflectionOnceForAllLights() throws Exception
  {
    // 0.25 from the lights, plus half of the background 0.4 reflected
    DEMTracer t = tracer(new Vector3d(0.5, 0.5, 0.5), new Vector3d());
    // 0.25 comes from the lights, plus 0.5 reflectance times the 0.4 background, which is 0.2,
    // giving 0.45. Adding the reflection once per light would give a larger value.
    assertEquals(0.45, trace(t, new Ray(new Vector3d(0, -1, 0), new Vector3d(0, 1, 0))), 1e-9);
  }

  @Test
  public void raytracerLeavesTheRayAndTheSurfaceAsTheyWere() throws Exception
  {
    // as above, plus half of the background seen through the surface, the same on a second trace
    DEMTracer t = tracer(new Vector3d(0.5, 0.5, 0.5), new Vector3d(0.5, 0.5, 0.5));
    Ray down = new Ray(new Vector3d(0, -1, 0), new Vector3d(0, 1, 0));
    // 0.45 plus 0.5 transparency times the 0.4 background gives 0.65. The second trace of the same
    // ray must give the same value, so tracing must leave the ray and the surface unchanged.
    assertEquals(0.65, trace(t, down), 1e-9);
    assertEquals(0.65, trace(t, down), 1e-9);
  }
}

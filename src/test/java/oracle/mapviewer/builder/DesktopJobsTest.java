/*
 * Drives the map builder's Swing panels, editors, wizards and import or export jobs against a test
 * database registered as data source "jobs", then checks what they write to the metadata views
 * USER_SDO_STYLES, USER_SDO_THEMES and USER_SDO_MAPS, or what they show on screen. setUp seeds a
 * PARKS table, its geometry metadata, three themes, a colour style and the PARKMAP base map, and
 * the class is skipped where there is no display. Wizards whose constructors block are started on
 * daemon threads by aside, found with Components.showing, and driven by pressing their buttons on
 * the event thread; query reads the first column of the first row. The database lives for the
 * whole class, so rows one test adds stay visible to the tests after it.
 */
package oracle.mapviewer.builder;

import static oracle.mapviewer.builder.Components.find;
import static oracle.mapviewer.builder.Components.labelled;
import static oracle.mapviewer.builder.Components.showing;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.mapviewer.builder.basemap.AddTheme2MapPanel;
import oracle.mapviewer.builder.basemap.MapEditorImpl;
import oracle.mapviewer.builder.control.DBConnectionPanel;
import oracle.mapviewer.builder.control.DrawPanel;
import oracle.mapviewer.builder.control.EditorPanel;
import oracle.mapviewer.builder.control.GeometryTablePanel;
import oracle.mapviewer.builder.control.PreviewPanel;
import oracle.mapviewer.builder.control.SrsMappingPanel;
import oracle.mapviewer.builder.control.TableRowControlButtonsPanel;
import oracle.mapviewer.builder.control.edit.SpatialDataTree;
import oracle.mapviewer.builder.help.MapBuilderHelp;
import oracle.mapviewer.builder.preferences.MapBuilderPreferences;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.advanced.bucketstyle.BucketingParameterPanel;
import oracle.mapviewer.builder.style.advanced.bucketstyle.CollectionBucketsPanel;
import oracle.mapviewer.builder.style.advanced.bucketstyle.PanelBucketControl;
import oracle.mapviewer.builder.style.advanced.collectionstyle.CollectionStyleParameterPanel;
import oracle.mapviewer.builder.style.advanced.variablemarker.VariableMarkerTableModel;
import oracle.mapviewer.builder.style.color.ColorEditor;
import oracle.mapviewer.builder.style.line.WingLineParameterPanel;
import oracle.mapviewer.builder.style.marker.MarkerEditor;
import oracle.mapviewer.builder.style.marker.MarkerTypeParameterPanel;
import oracle.mapviewer.builder.style.text.TextEditor;
import oracle.mapviewer.builder.theme.definition.GeometryThemeDefinition;
import oracle.mapviewer.builder.theme.geometry.GeometryThemeEditor;
import oracle.mapviewer.builder.theme.georaster.GeoRasterImageMaskPanel;
import oracle.mapviewer.builder.truetypefont.TTFontEditor;
import oracle.mapviewer.builder.util.DBSpatialTables;
import oracle.mapviewer.builder.util.DuplicateThemePanel;
import oracle.mapviewer.builder.util.GeoRasterMethods;
import oracle.mapviewer.builder.util.ImpExpMetadataThread;
import oracle.mapviewer.builder.util.MapViewerMetadata;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.OpenDatabasePanel;
import oracle.mapviewer.builder.util.ProgressDialog;
import oracle.mapviewer.builder.util.ScrollableResultSetTableModel;
import oracle.mapviewer.builder.wizard.model.topology.BTPanelOne;
import oracle.mapviewer.builder.wizard.model.topology.BTPanelTwo;
import oracle.mapviewer.builder.wizard.model.topology.BuildTopologyWizard;
import oracle.mapviewer.builder.wizard.shapefile.ImportShapefileThread;
import oracle.mapviewer.builder.wizard.style.variablemarker.VariableMarkerWizard;
import oracle.mapviewer.builder.wizard.theme.wfs.WfsThemeWizard;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.GeoRasterBitmapMask;
import oracle.mapviewer.share.MapBounds;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.CollectionBucket;
import oracle.mapviewer.share.stylex.RangedBucket;
import oracle.sdovis.DBMapMaker;
import oracle.sdovis.LocalTheme;
import oracle.sdovis.SDataProviderMgr;
import oracle.sdovis.StyleFactory;
import oracle.sdovis.StyledFeature;
import oracle.sdovis.Theme;
import oracle.sdovis.style.Style;
import oracle.sdovis.stylex.BucketStyle;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.sdodb.DbServer;
import oracle.spatial.sdodb.TestDb;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The desktop program's jobs through its own panels, editors and wizards, each from the user's
 * input to what it writes to the database or shows, and the jobs that read the database's
 * dictionary and type names.
 */
public class DesktopJobsTest
{
  /**
   * One database for the whole class, seeded once in setUp.
   */
  @ClassRule
  public static TestDb db = new TestDb();

  /**
   * A fresh folder per test for export files, shapefile copies and preferences files.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @BeforeClass
  public static void setUp() throws Exception
  {
    // The panels and dialogs need a display; on a headless machine every test of the class is
    // skipped.
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    try (Connection c = db.connect(); Statement st = c.createStatement())
    {
      // PARKS has a rectangle from 10,10 to 30,30 in row 1 and a null geometry in row 2.
      st.execute("CREATE TABLE PARKS (ID INT PRIMARY KEY, GEOM SDO_GEOMETRY)");
      st.execute("INSERT INTO PARKS VALUES (1, MDSYS.SDO_GEOMETRY(2003, NULL, NULL, MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 3),"
                 + " MDSYS.SDO_ORDINATE_ARRAY(10, 10, 30, 30))), (2, NULL)");
      // Both dimensions span 0 to 100 with tolerance 0.05 and no SRID.
      st.execute("INSERT INTO USER_SDO_GEOM_METADATA VALUES ('PARKS', 'GEOM', MDSYS.SDO_DIM_ARRAY("
                 + "MDSYS.SDO_DIM_ELEMENT('X', 0, 100, 0.05), MDSYS.SDO_DIM_ELEMENT('Y', 0, 100, 0.05)), NULL)");
      // PARK_RULES lists its red rule before its blue one, which the rule-order test reverses.
      st.execute("INSERT INTO USER_SDO_THEMES (NAME, BASE_TABLE, GEOMETRY_COLUMN, STYLING_RULES) VALUES "
                 + "('PARKS', 'PARKS', 'GEOM', '<styling_rules><rule><features style=\"C.RED\"/></rule></styling_rules>'),"
                 + "('PARK_IMAGES', 'PARKS', 'GEOM', '<styling_rules theme_type=\"image\"><rule/></styling_rules>'),"
                 + "('PARK_RULES', 'PARKS', 'GEOM', '<styling_rules><rule><features style=\"C.RED\"/></rule>"
                 + "<rule><features style=\"C.BLUE\"/></rule></styling_rules>')");
      st.execute("INSERT INTO USER_SDO_STYLES (NAME, TYPE, DEFINITION) VALUES ('C.RED', 'COLOR', "
                 + "'<svg><g class=\"color\" style=\"fill:#ff0000\"><rect width=\"50\" height=\"50\"/></g></svg>')");
      // PARKMAP lists PARKS before LAKES; the base map test moves LAKES up.
      st.execute("INSERT INTO USER_SDO_MAPS (NAME, DEFINITION) VALUES ('PARKMAP', "
                 + "'<map_definition><theme name=\"PARKS\"/><theme name=\"LAKES\"/></map_definition>')");
    }
    // Registers the database under the data source name every editor below is given.
    db.register("jobs");
  }

  private static String query(String sql) throws Exception
  {
    // Each query opens and closes its own connection, so it sees what the jobs committed.
    try (Connection c = db.connect(); ResultSet rs = c.createStatement().executeQuery(sql))
    {
      // Null when the query returns no row.
      return rs.next() ? rs.getString(1) : null;
    }
  }

  private static void press(Component c, String text) throws Exception
  {
    // invokeAndWait returns only after the click's listeners have run, so a click that blocks the
    // event thread would block the test too; such clicks use invokeLater instead.
    SwingUtilities.invokeAndWait(() -> find(c, AbstractButton.class, text).doClick());
  }

  /** Presses Next on each page of a wizard started aside, then Finish, and waits for it to end. */
  private static void finish(Thread run, Component wizard) throws Exception
  {
    // A fixed five presses of Next come before Finish, so a wizard with more pages would be
    // finished early.
    for (int i = 0; i < 5; i++)
      press(wizard, "Next >");
    press(wizard, "Finish");
    // Waits at most ten seconds; the caller's later checks show whether the wizard ended.
    run.join(10000);
  }

  /**
   * Runs the blocking wizard constructors away from the test thread, which must stay free to press
   * their buttons.
   */
  private static Thread aside(Runnable r)
  {
    Thread t = new Thread(r);
    // A daemon thread cannot keep the JVM running if a wizard is left open.
    t.setDaemon(true);
    t.start();
    return t;
  }

  @Test(timeout = 30000)
  public void connectionTestButtonReportsAWorkingConnection() throws Exception
  {
    DBConnectionPanel panel = new DBConnectionPanel(0);
    panel.setConnectionName("conn");
    panel.setHost("localhost");
    panel.setPort(String.valueOf(db.port()));
    panel.setSID(DbServer.DATABASE);
    panel.setUser(DbServer.USER);
    panel.setPassword(DbServer.PASSWORD);
    // invokeLater, because the click shows a modal message and invokeAndWait would not return
    // until it closed.
    SwingUtilities.invokeLater(() -> find(panel, AbstractButton.class, "Test connection").doClick());
    JOptionPane answer = showing(JOptionPane.class);
    // The dialog is disposed before the check, so a failing assertion does not leave it open; the
    // message stays readable from the pane.
    SwingUtilities.getWindowAncestor(answer).dispose();
    assertEquals("Connection conn works.", answer.getMessage());
  }

  @Test
  public void newColorStyleIsSaved() throws Exception
  {
    ColorEditor editor = new ColorEditor(new StyleManager("jobs"));
    editor.beginNewStyle();
    editor.setDataSource("jobs");
    // updateDB returns non-null when it saves; a new colour style is stored as C.NEW_COLOR_STYLE
    // with type COLOR.
    assertNotNull(editor.updateDB());
    assertEquals("COLOR", query("SELECT TYPE FROM USER_SDO_STYLES WHERE NAME = 'C.NEW_COLOR_STYLE'"));
  }

  /** A colour style's fill opacity is saved as it was loaded. */
  @Test
  public void colorStyleKeepsItsOpacity() throws Exception
  {
    try (Connection c = db.connect(); Statement st = c.createStatement())
    {
      // The loaded definition carries fill-opacity 200, which must survive a load and save
      // unchanged.
      st.execute("INSERT INTO USER_SDO_STYLES (NAME, TYPE, DEFINITION) VALUES ('C.HAZE', 'COLOR', "
                 + "'<svg><g class=\"color\" style=\"fill:#00ff00;fill-opacity:200\"><rect width=\"50\" height=\"50\"/></g></svg>')");
    }
    ColorEditor editor = new ColorEditor(new StyleManager("jobs"));
    editor.setStyle("jobs", "C.HAZE");
    assertNotNull(editor.updateDB());
    String style = query("SELECT DEFINITION FROM USER_SDO_STYLES WHERE NAME = 'C.HAZE'");
    assertTrue(style, style.contains("fill-opacity:200"));
  }

  /** The wing line width of a loaded line style steps with the spinner's arrows. */
  @Test
  public void wingLineWidthSteps() throws Exception
  {
    // The parallel line has stroke-width 2, so the wing width spinner starts at 2 and its next
    // value is 3.0.
    Style line = StyleFactory.createStyleObject(3, "<svg><g class=\"line\" style=\"fill:#ff0000\">"
      + "<line class=\"parallel\" style=\"fill:#00ff00;stroke-width:2\"/><line class=\"base\" style=\"fill:#0000ff\"/></g></svg>", null);
    WingLineParameterPanel wing = new WingLineParameterPanel();
    wing.setStyle(line);
    // The first spinner in the panel is the wing width spinner.
    assertEquals(3.0, find(wing, JSpinner.class, null).getNextValue());
  }

  /** Deleting the selected first row of a collection style selects the row that takes its place. */
  @Test
  public void collectionStyleRowDeletedKeepsARowSelected() throws Exception
  {
    CollectionStyleParameterPanel panel = new CollectionStyleParameterPanel();
    JTable table = find(panel, JTable.class, null);
    // Table edits and the delete click run on the event thread, as a user's would.
    SwingUtilities.invokeAndWait(() -> {
      for (int i = 0; i < 3; i++)
        panel.getTableModel().addNewRow(-1, "C.RED", "all");
      table.setRowSelectionInterval(0, 0);
      // With row 0 deleted the former row 1 becomes row 0, and it must be the selected one.
      find(panel, TableRowControlButtonsPanel.class, null).getButton("del").doClick();
    });
    assertEquals(0, table.getSelectedRow());
  }

  /** A non-editable theme moved up in the editing tree passes the one before it across an editable theme. */
  @Test
  public void editingTreeThemeMovesAboveThePreviousOne() throws Exception
  {
    SpatialDataTree tree = new SpatialDataTree(null);
    // A and B are not editable and E is; in tree order A, E, B, moving B up passes E and lands
    // before A.
    for (String name : new String[] { "A", "E", "B" })
      tree.addTheme(new LocalTheme(name, new StyledFeature[0]), name.equals("E"));
    tree.moveNonEditableThemeUp("B");
    // B's index among the non-editable themes goes from 1 to 0.
    assertEquals(0, tree.getNonEditableThemeIndex("B"));
  }

  /** A collection bucket's members separated by its own delimiter are read back as loaded. */
  @Test
  public void collectionBucketKeepsItsMembers() throws Exception
  {
    CollectionBucket bucket = new CollectionBucket("parks");
    // The members are joined with ";" rather than a default delimiter, so reading them back must
    // split on the bucket's own one.
    bucket.setMembers(new Field[] { new Field("A"), new Field("B") });
    bucket.setDelimiter(";");
    BucketSeries series = new BucketSeries();
    series.add(bucket);
    CollectionBucketsPanel panel = new CollectionBucketsPanel();
    panel.setStyle("jobs", new BucketStyle(series));
    // Two members read back show that the delimiter was honoured.
    assertEquals(2, ((CollectionBucket)panel.getBucketSeries().getBucket(0)).getMembersAsArray().length);
  }

  /** A marker bucket row added with a row selected goes right below that row and is selected. */
  @Test
  public void markerBucketRowIsAddedBelowTheSelectedRow() throws Exception
  {
    VariableMarkerTableModel model = new VariableMarkerTableModel();
    JTable table = new JTable(model);
    PanelBucketControl control = new PanelBucketControl("VariableMarkerStyle", table);
    SwingUtilities.invokeAndWait(() -> {
      // Two buckets, the second labelled "last", with row 0 selected before Add is pressed.
      model.addNewBucket(-1);
      model.addNewBucket(-1);
      model.setValueAt("last", 1, 0);
      table.setRowSelectionInterval(0, 0);
      control.jButtonAddNewBucket.doClick();
    });
    // The new bucket goes in at row 1 and pushes "last" down to row 2.
    assertEquals("last", model.getValueAt(2, 0));
    // The new row at index 1 is the one selected.
    assertEquals(1, table.getSelectedRow());
  }

  /** A marker style that cannot be loaded from another data source leaves the editor on its own one. */
  @Test
  public void markerEditorKeepsItsDataSourceWhenALoadFails() throws Exception
  {
    MarkerEditor editor = new MarkerEditor(new StyleManager("jobs"));
    editor.beginNewStyle();
    editor.setDataSource("jobs");
    // The "elsewhere" data source is never registered, so loading M.STAR from it fails.
    editor.setStyle("elsewhere", "M.STAR");
    assertEquals("jobs", editor.getDataSource());
  }

  /** A bucketing panel given a ranged style after an equal interval one reports the ranged kind. */
  @Test
  public void bucketingPanelReportsTheKindLastSet() throws Exception
  {
    BucketSeries equal = new BucketSeries();
    // Two equal buckets over 0 to 100 come first, then one ranged bucket with default style C.RED.
    equal.setupEqualRangedBuckets(0.0, 100.0, 2);
    BucketSeries ranged = new BucketSeries();
    ranged.add(new RangedBucket("0", new Field(0.0), new Field(100.0)));
    ranged.setDefaultRenderStyleName("C.RED");
    BucketingParameterPanel panel = new BucketingParameterPanel();
    panel.setStyle(new BucketStyle(equal), "jobs");
    panel.setStyle(new BucketStyle(ranged), "jobs");
    // The kind and default style come from the second, ranged style only.
    assertEquals(2, panel.getBucketType());
    assertEquals("C.RED", panel.getDefaultStyleName());
  }

  /** A collection bucket panel given another style drops the row selected among the old rows. */
  @Test
  public void collectionBucketPanelDropsTheSelectedRowOfTheOldStyle() throws Exception
  {
    BucketSeries two = new BucketSeries();
    for (String name : new String[] { "A", "B" })
    {
      CollectionBucket bucket = new CollectionBucket(name);
      bucket.setMembers(new Field[] { new Field(name) });
      two.add(bucket);
    }
    CollectionBucketsPanel panel = new CollectionBucketsPanel();
    SwingUtilities.invokeAndWait(() -> {
      panel.setStyle("jobs", new BucketStyle(two));
      // Row 1 of the two-bucket style is selected before an empty style replaces it.
      find(panel, JTable.class, null).setRowSelectionInterval(1, 1);
      panel.setStyle("jobs", new BucketStyle(new BucketSeries()));
    });
    // No row of the old style may stay selected: -1 means no selection.
    assertEquals(-1, find(panel, TableRowControlButtonsPanel.class, null).getSelectedRow());
  }

  /** The last character typed in a marker's coordinates is kept when another shape is picked. */
  @Test
  public void markerCoordinatesKeepTheLastKeyTypedWhenTheShapeChanges() throws Exception
  {
    MarkerTypeParameterPanel panel = new MarkerTypeParameterPanel();
    JTextArea area = find(panel, JTextArea.class, null);
    SwingUtilities.invokeAndWait(() -> {
      // The area shows 1 and 2; the expected result 2.05 comes from the 5 typed after the last
      // shown coordinate.
      panel.setCoordinates(new double[] { 1, 2 });
      // a typed key reaches the listeners before the text area inserts it, and is released after
      for (KeyListener l : area.getKeyListeners())
        l.keyTyped(new KeyEvent(area, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '5'));
      // The text is inserted between the typed and released events, as the area itself would do.
      area.append("5");
      for (KeyListener l : area.getKeyListeners())
        l.keyReleased(new KeyEvent(area, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_5, '5'));
      // Switching the shape reads the area's coordinates, which must already include the typed 5.
      panel.setVectorMarkerType("Polyline");
    });
    // A zero delta makes the comparison exact.
    assertArrayEquals(new double[] { 1, 2.05 }, panel.getCoordinates(), 0);
  }

  @Test(timeout = 60000)
  public void variableMarkerWizardWritesItsStyle() throws Exception
  {
    Thread run = aside(() -> new VariableMarkerWizard("jobs", DbServer.USER, "PARKS", new StyleManager("jobs"),
                                                      new String[0], new String[0], "Tables"));
    // The wizard is pressed through with its defaults and writes a style named NEWVMSTYLE.
    finish(run, showing(VariableMarkerWizard.class));
    String style = query("SELECT DEFINITION FROM USER_SDO_STYLES WHERE NAME = 'NEWVMSTYLE'");
    // Bucket seq 3 spans 1.75 to 2.0, a quarter of the range from 1 to 2.
    assertTrue(style, style.contains("<RangedBucket seq=\"3\" label=\"1.75 - 2.0\" low=\"1.75\" high=\"2.0\" />"));
  }

  /** A theme of a WFS feature type keeps the type's namespace and case from the wizard to the GetFeature request. */
  @Test(timeout = 60000)
  public void wfsThemeWizardSavesAThemeThatDraws() throws Exception
  {
    // Every query string is recorded so the last request sent can be checked.
    List<String> requests = new ArrayList<String>();
    // Port 0 lets the system choose a free port, read back into the URL.
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    String url = "http://localhost:" + server.getAddress().getPort() + "/wfs";
    // Answers by request kind: capabilities list demo:towns and point DescribeFeatureType back
    // here, the schema declares a point geometry the_geom, and any other request gets one town at
    // 1 2.
    server.createContext("/wfs", ex -> {
      String q = ex.getRequestURI().getQuery();
      requests.add(q);
      String body = q.contains("GetCapabilities") ? "<WFS_Capabilities><Capability><Request><DescribeFeatureType><DCPType>"
        + "<HTTP><Get onlineResource=\"" + url + "?\"/></HTTP></DCPType></DescribeFeatureType></Request></Capability>"
        + "<FeatureTypeList><FeatureType><Name>demo:towns</Name><SRS>EPSG:4326</SRS></FeatureType></FeatureTypeList></WFS_Capabilities>"
        : q.contains("DescribeFeatureType") ? "<xsd:schema xmlns:xsd=\"x\"><xsd:element name=\"towns\" type=\"demo:T\"/>"
        + "<xsd:complexType name=\"T\"><xsd:complexContent><xsd:extension><xsd:sequence><xsd:element name=\"the_geom\" "
        + "type=\"gml:PointPropertyType\"/></xsd:sequence></xsd:extension></xsd:complexContent></xsd:complexType></xsd:schema>"
        : "<wfs:FeatureCollection xmlns:wfs=\"w\" xmlns:gml=\"g\" xmlns:demo=\"d\"><gml:featureMember><demo:towns>"
        + "<demo:the_geom><gml:Point><gml:pos>1 2</gml:pos></gml:Point></demo:the_geom></demo:towns></gml:featureMember></wfs:FeatureCollection>";
      // A length of 0 makes the server send a chunked body of any length.
      ex.sendResponseHeaders(200, 0);
      ex.getResponseBody().write(body.getBytes(StandardCharsets.UTF_8));
      ex.close();
    });
    server.start();
    try
    {
      Thread run = aside(() -> new WfsThemeWizard("jobs", DbServer.USER, new StyleManager("jobs"), new String[0]));
      WfsThemeWizard wizard = showing(WfsThemeWizard.class);
      // Fills the text field laid out after the URL's label, on the event thread.
      SwingUtilities.invokeAndWait(() -> labelled(wizard, JTextField.class, "Capabilities URL:").setText(url));
      finish(run, wizard);
      // The wizard saves the theme under its default name THEMENAME with the feature type, prefix
      // and case intact, as its base table.
      assertEquals("demo:towns", query("SELECT BASE_TABLE FROM USER_SDO_THEMES WHERE NAME = 'THEMENAME'"));
      DBMapMaker mm = new DBMapMaker("jobs");
      Theme theme = mm.addPredefinedTheme("THEMENAME");
      // A 100 by 100 device over the box 0 to 10 in both axes contains the town at 1,2.
      mm.setDeviceSize(0, 0, 100, 100);
      mm.renderMap(new MapBounds(0, 0, 10, 10, 0, false));
      // The drawing's last request must ask GetFeature for demo:towns in its original case; the
      // message lists every request made.
      assertTrue(requests.toString(), requests.get(requests.size() - 1).contains("GetFeature&TYPENAME=demo:towns"));
      // The one town returned is read into the theme.
      assertEquals(1, theme.size());
    }
    finally
    {
      // Stops the server without delay, even when an assertion failed.
      server.stop(0);
    }
  }

  @Test
  public void baseMapEditorSavesThemesInTheirNewOrder() throws Exception
  {
    MapEditorImpl editor = new MapEditorImpl();
    editor.setMap("jobs", "PARKMAP");
    // Row 1 is LAKES; pressing up puts it before PARKS.
    find(editor, JTable.class, null).setRowSelectionInterval(1, 1);
    find(editor, TableRowControlButtonsPanel.class, null).getButton("up").doClick();
    assertTrue(editor.updateDB());
    String map = query("SELECT DEFINITION FROM USER_SDO_MAPS WHERE NAME = 'PARKMAP'");
    // The saved definition names LAKES before PARKS.
    assertTrue(map, map.indexOf("LAKES") < map.indexOf("PARKS"));
    // The count is read live, because earlier tests may have added themes; the panel's list must
    // hold every row of USER_SDO_THEMES.
    assertEquals(query("SELECT COUNT(*) FROM USER_SDO_THEMES"),
                 String.valueOf(new AddTheme2MapPanel().loadThemeList("jobs", null).size()));
  }

  /** A geometry theme's styling rules, reordered in its editor, are saved in their new order with its table. */
  @Test
  public void geometryThemeEditorSavesRulesInTheirNewOrder() throws Exception
  {
    GeometryThemeEditor editor = new GeometryThemeEditor(new StyleManager("jobs"), DbServer.USER);
    editor.setTheme("jobs", "PARK_RULES");
    // Clicking the Styling Rules option shows the rules table, the first table the search below
    // finds.
    for (Component option : editor.getAttributePanel().getOptionsPanel().getComponents())
      if ("Styling Rules".equals(option.getName()))
        option.dispatchEvent(new MouseEvent(option, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
    // Row 1 holds the C.BLUE rule, moved above C.RED.
    find(editor, JTable.class, null).setRowSelectionInterval(1, 1);
    find(editor, TableRowControlButtonsPanel.class, null).getButton("up").doClick();
    assertTrue(editor.updateDB());
    // Concatenation checks the base table, column and rule order in one value.
    String theme = query("SELECT BASE_TABLE || GEOMETRY_COLUMN || STYLING_RULES FROM USER_SDO_THEMES WHERE NAME = 'PARK_RULES'");
    assertTrue(theme, theme.startsWith("PARKSGEOM") && theme.indexOf("C.BLUE") < theme.indexOf("C.RED"));
  }

  @Test
  public void metadataExportedIsImportedAgain() throws Exception
  {
    String file = new File(tmp.getRoot(), "meta.xml").getPath();
    // Exports the data source's metadata to the file; the boolean true selects export and false
    // import.
    new ImpExpMetadataThread("jobs", file, true, new ProgressDialog()).run();
    String map = query("SELECT DEFINITION FROM USER_SDO_MAPS WHERE NAME = 'PARKMAP'");
    try (Connection c = db.connect(); Statement st = c.createStatement())
    {
      // Every base map is deleted so the import has to recreate PARKMAP.
      st.execute("DELETE FROM USER_SDO_MAPS");
    }
    new ImpExpMetadataThread("jobs", file, false, new ProgressDialog()).run();
    // The reimported definition must equal the exported one character for character.
    assertEquals(map, query("SELECT DEFINITION FROM USER_SDO_MAPS WHERE NAME = 'PARKMAP'"));
  }

  /** A base map with a custom tag, whose value the map definition holds as CDATA, is exported and imported again. */
  @Test
  public void baseMapWithCustomTagIsExportedAndImportedAgain() throws Exception
  {
    // Spaces around the tag's name and inside and outside the CDATA value must survive the round
    // trip, since the whole text is compared.
    String map = "<map_definition><theme name=\"PARKS\"/><custom_tags><tag><name> owner </name>"
                 + "<value> <![CDATA[ parks office ]]> </value></tag></custom_tags></map_definition>";
    String file = new File(tmp.getRoot(), "tagmap.xml").getPath();
    try (Connection c = db.connect(); Statement st = c.createStatement())
    {
      // The definition holds no single quote, so it fits the SQL string literal as it is.
      st.execute("INSERT INTO USER_SDO_MAPS (NAME, DEFINITION) VALUES ('TAGMAP', '" + map + "')");
      // Exported while TAGMAP exists, then deleted, so only the import can bring it back.
      new ImpExpMetadataThread("jobs", file, true, new ProgressDialog()).run();
      st.execute("DELETE FROM USER_SDO_MAPS WHERE NAME = 'TAGMAP'");
    }
    new ImpExpMetadataThread("jobs", file, false, new ProgressDialog()).run();
    assertEquals(map, query("SELECT DEFINITION FROM USER_SDO_MAPS WHERE NAME = 'TAGMAP'"));
  }

  /** A TrueType font file of this machine; the test is skipped when there is none. */
  private static File trueTypeFontFile() throws Exception
  {
    File font = null;
    // The JDK's font folder is searched first, then the system one, and the second is skipped once
    // a font was found.
    for (String dir : new String[] { System.getProperty("java.home") + "/lib/fonts", "/usr/share/fonts" })
      if (font == null && new File(dir).isDirectory())
        try (Stream<Path> files = Files.walk(Paths.get(dir)))
        {
          // The first .ttf in walk order; the stream is closed by the try.
          font = files.map(Path::toFile).filter(f -> f.getName().endsWith(".ttf")).findFirst().orElse(null);
        }
    // Skips the calling test when no font file was found.
    Assume.assumeNotNull(font);
    return font;
  }

  /** Import TrueType font: a font file taken into its editor is saved with its bytes and listed among the fonts. */
  @Test
  public void importedTrueTypeFontIsStoredAndListed() throws Exception
  {
    File font = trueTypeFontFile();
    TTFontEditor editor = new TTFontEditor(new StyleManager("jobs"));
    editor.beginNewTTF();
    editor.setDataSource("jobs");
    // The font is read from that file; its name stays the default NEW_TRUETYPE_FONT.
    editor.setTTFont(font.getPath());
    assertNotNull(editor.updateDB());
    // The stored IMAGE must be exactly as long as the file, so every byte was saved.
    assertEquals(String.valueOf(font.length()), query("SELECT OCTET_LENGTH(IMAGE) FROM USER_SDO_STYLES WHERE TYPE = 'TTF'"));
    MapViewerMetadata meta = new MapViewerMetadata();
    assertTrue(meta.loadStyles("jobs"));
    // The metadata loader must list the new font by name among the TrueType fonts.
    assertEquals(Arrays.asList("NEW_TRUETYPE_FONT"), Arrays.asList(meta.getTTFonts()));
  }

  /** SRS mapping: a pair whose SDO code the database knows is added, saved with the preferences and shown again when read. */
  @Test(timeout = 30000)
  public void srsMappingIsSavedAndShownAgain() throws Exception
  {
    // Points the preferences at a file in the temporary folder, for every MapBuilderPreferences
    // made afterwards.
    MapBuilderPreferences.setPreferencesFileName(new File(tmp.getRoot(), "prefs.xml").getPath());
    MapBuilderPreferences prefs = new MapBuilderPreferences();
    SrsMappingPanel panel = new SrsMappingPanel("jobs", prefs.getPreferences().getSRSMapping());
    // the EPSG field, then the SDO field below it
    find(panel, JTextField.class, "").setText("900913");
    find(panel, JTextField.class, "").setText("54004");
    find(panel, AbstractButton.class, "Add").doClick();
    // Writes the mapping to the preferences file.
    prefs.savePreferences();
    // A new MapBuilderPreferences rereads the file, so the mapping shown comes from disk.
    panel = new SrsMappingPanel("jobs", new MapBuilderPreferences().getPreferences().getSRSMapping());
    assertEquals("900913 <-> 54004", panel.getSelectedAttributes()[0]);
  }

  /** A first start, with a preferences file not yet written, registers the built-in spatial providers. */
  @Test
  public void firstStartRegistersTheBuiltInProviders() throws Exception
  {
    // Clears every provider so only the first-start registration can bring shapefileSDP back.
    SDataProviderMgr.removeAll();
    // The fresh temporary folder has no preferences file yet, so this counts as a first start.
    MapBuilderPreferences.setPreferencesFileName(new File(tmp.getRoot(), "prefs.xml").getPath());
    new MapBuilderPreferences();
    assertTrue(Arrays.asList(SDataProviderMgr.getProvidersID()).contains("shapefileSDP"));
  }

  @Test(timeout = 30000)
  public void helpTopicIsShown() throws Exception
  {
    new MapBuilderHelp().showTopic("spatial_index");
    JEditorPane page = showing(JEditorPane.class);
    // The page loads after it shows, so its text is polled for up to ten seconds.
    for (int i = 0; i < 100 && !page.getText().contains("Creates a spatial index"); i++)
      Thread.sleep(100);
    // The window is closed before the check, even when the text never arrived.
    SwingUtilities.getWindowAncestor(page).dispose();
    assertTrue(page.getText(), page.getText().contains("Creates a spatial index"));
  }

  /** The icon button of that tool tip in the tree of c. */
  private static AbstractButton byToolTip(Component c, String tip)
  {
    // Depth first, in child order; the first match found is kept and later branches are still
    // walked but not used.
    if (c instanceof AbstractButton && tip.equals(((AbstractButton)c).getToolTipText()))
      return (AbstractButton)c;
    AbstractButton b = null;
    // A component that is no container has no children to search.
    for (Component k : c instanceof Container ? ((Container)c).getComponents() : new Component[0])
      b = b == null ? byToolTip(k, tip) : b;
    return b;
  }

  /** The drawn colour at v,v of the data window (the map keeps its aspect, centred on the window). */
  private static int pixel(BufferedImage img, Rectangle2D mbr, double v)
  {
    // The smaller of the two scales fits the whole window; for a 400 by 300 image and a 100 by 100
    // window the scale is min(4, 3) = 3.
    double scale = Math.min(img.getWidth() / mbr.getWidth(), img.getHeight() / mbr.getHeight());
    // The image's y axis grows downwards, so the y offset is subtracted; with scale 3 and centre
    // 50, v = 50 falls on pixel 200,150.
    return img.getRGB((int)(img.getWidth() / 2 + (v - mbr.getCenterX()) * scale),
                      (int)(img.getHeight() / 2 - (v - mbr.getCenterY()) * scale));
  }

  /** Whether the preview draws the row at at,at and not at old,old, waiting up to ten seconds for its drawing. */
  private static boolean drawnAt(DrawPanel draw, int at, int old) throws Exception
  {
    for (int i = 0; i < 100; i++)
    {
      // Each pass first waits, giving the preview time to draw.
      Thread.sleep(100);
      Rectangle2D mbr = draw.getDataMBR();
      BufferedImage img = new BufferedImage(draw.getWidth(), draw.getHeight(), BufferedImage.TYPE_INT_RGB);
      // Paints the panel into an off-screen image on the event thread.
      SwingUtilities.invokeAndWait(() -> draw.paint(img.getGraphics()));
      // The left edge at mid-height is taken as background, since the map keeps its aspect and
      // leaves margins there.
      int background = img.getRGB(0, img.getHeight() / 2);
      // The point at must be drawn and the old point left blank, so a stale drawing does not pass.
      if (mbr != null && pixel(img, mbr, at) != background && pixel(img, mbr, old) == background)
        return true;
    }
    return false;
  }

  /** The spatial table preview, as the data navigator's Preview opens it, draws a moved row in its new place after each Refresh. */
  @Test(timeout = 60000)
  public void spatialTablePreviewRefreshShowsEachMove() throws Exception
  {
    JFrame frame = new JFrame();
    try (Connection c = db.connect(); Statement st = c.createStatement())
    {
      // two corners hold the map's extent, row 3 moves along the diagonal
      st.execute("CREATE TABLE SPOTS (ID INT PRIMARY KEY, GEOM SDO_GEOMETRY)");
      // Squares of side 6 at 0, 95 and 22 along the diagonal; the two corners fix the extent from
      // 0 to 101 and row 3's centre is at 25.
      st.execute("INSERT INTO SPOTS SELECT X, MDSYS.SDO_GEOMETRY(2003, NULL, NULL, MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 3), "
                 + "MDSYS.SDO_ORDINATE_ARRAY(Y, Y, Y + 6, Y + 6)) FROM (VALUES (1, 0), (2, 95), (3, 22)) V(X, Y)");
      st.execute("INSERT INTO USER_SDO_GEOM_METADATA (TABLE_NAME, COLUMN_NAME, SRID) VALUES ('SPOTS', 'GEOM', NULL)");
      // Wires the table and its theme into the preview as the navigator's Preview does.
      GeometryTablePanel table = new GeometryTablePanel("jobs", "SPOTS");
      PreviewPanel preview = new PreviewPanel("jobs");
      preview.setSpatialPanel(table);
      preview.setThemeDefinition(table.getThemeDefinition());
      SwingUtilities.invokeAndWait(() -> {
        frame.add(preview);
        // The panel needs a real size before it can be painted into an image.
        frame.setSize(500, 400);
        frame.setVisible(true);
      });
      // Row 3 first shows at 25, with nothing at 50 yet.
      assertTrue(drawnAt(preview.getDrawPanel(), 25, 50));
      AbstractButton refresh = byToolTip(preview, "Refresh the preview");
      // One prepared update reused for each move of row 3.
      PreparedStatement move = c.prepareStatement("UPDATE SPOTS SET GEOM = ? WHERE ID = 3");
      // Row 3 moves to 50 and then to 75, each time a square from at-3 to at+3.
      for (int at = 50; at <= 75; at += 25)
      {
        move.setObject(1, new JGeometry(at - 3, at - 3, at + 3, at + 3, 0));
        move.executeUpdate();
        SwingUtilities.invokeAndWait(refresh::doClick);
        // After each Refresh the square shows at its new place and the one 25 back is gone.
        assertTrue("drawn at " + at, drawnAt(preview.getDrawPanel(), at, at - 25));
      }
    }
    finally
    {
      frame.dispose();
    }
  }

  @Test
  public void dataNavigatorLoadsTableLists()
  {
    DBSpatialTables tables = new DBSpatialTables();
    // load must report success before the table list is read.
    assertTrue(tables.load("jobs", false));
    assertTrue(Arrays.asList(tables.getGeometryTables()).contains("PARKS"));
  }

  @Test
  public void shapefileImportsItsRows() throws Exception
  {
    // The shapefile's three parts are copied from the class path into the temporary folder
    // together.
    for (String ext : new String[] { "shp", "shx", "dbf" })
      try (InputStream in = getClass().getResourceAsStream("/oracle/spatial/util/parcels." + ext))
      {
        Files.copy(in, new File(tmp.getRoot(), "parcels." + ext).toPath());
      }
    // Imports into a table named after the file, PARCELS, with geometry column GEOM.
    new ImportShapefileThread("jobs", null, true, "GEOM", new String[] { new File(tmp.getRoot(), "parcels.shp").getPath() },
                              0, false, false, true, new ProgressDialog()).run();
    // Sorted by name, the rows are donut and then sq.
    try (Connection c = db.connect(); ResultSet rs = c.createStatement().executeQuery("SELECT NAME FROM PARCELS ORDER BY NAME"))
    {
      assertTrue(rs.next());
      assertEquals("donut", rs.getString(1));
      assertTrue(rs.next());
      assertEquals("sq", rs.getString(1));
    }
    // its spatial index step, as the spatial index dialog lists it
    assertEquals("PARCELS_MB_IDX", Methods.getSpatialIndex("jobs", "PARCELS", "GEOM"));
  }

  @Test
  public void duplicateOfAWfsThemeKeepsItsFeatureType() throws Exception
  {
    try (Connection c = db.connect(); Statement st = c.createStatement())
    {
      // A WFS theme whose base table is a lower-case feature type with its namespace prefix.
      st.execute("INSERT INTO USER_SDO_THEMES (NAME, BASE_TABLE, GEOMETRY_COLUMN, STYLING_RULES) VALUES ('TOWNS', 'demo:towns', "
                 + "'the_geom', '<styling_rules theme_type=\"wfs\" service_url=\"http://localhost/wfs\"><rule/></styling_rules>')");
    }
    // as the navigator's Duplicate fills the dialog
    DuplicateThemePanel panel = new DuplicateThemePanel();
    panel.setDatabaseNames(new String[] { "jobs" });
    panel.setTargetDatabase("jobs");
    panel.updateBaseTableItems();
    // The dialog's values are given upper-cased, as the navigator fills them.
    panel.setTargetBaseTable("DEMO:TOWNS");
    panel.updateBaseColumnItems();
    panel.setTargetColumn("THE_GEOM");
    assertTrue(Methods.duplicateTheme("jobs", "TOWNS", "jobs", "TOWNS_COPY", panel.getBaseTable(), panel.getBaseColumn()));
    // The copy must still store the feature type in its original case.
    assertEquals("demo:towns", query("SELECT BASE_TABLE FROM USER_SDO_THEMES WHERE NAME = 'TOWNS_COPY'"));
  }

  /** A shapefile whose first record has no shape imports every row, that one with a null geometry. */
  @Test
  public void shapefileWithANullFirstShapeImportsItsRows() throws Exception
  {
    for (String ext : new String[] { "shp", "shx", "dbf" })
      try (InputStream in = getClass().getResourceAsStream("/oracle/spatial/util/parcels." + ext))
      {
        // Copies are named lots, so the import creates a LOTS table.
        Files.copy(in, new File(tmp.getRoot(), "lots." + ext).toPath());
      }
    try (RandomAccessFile shx = new RandomAccessFile(new File(tmp.getRoot(), "lots.shx"), "r");
         RandomAccessFile shp = new RandomAccessFile(new File(tmp.getRoot(), "lots.shp"), "rw"))
    {
      // the first record's shape type, at its offset in 16-bit words, becomes a null shape
      shx.seek(100);
      // The offset times 2 gives bytes, and 8 more skip the record header to reach the shape type.
      shp.seek(2L * shx.readInt() + 8);
      // Shape type 0 is the null shape; zero is the same in either byte order.
      shp.writeInt(0);
    }
    new ImportShapefileThread("jobs", null, true, "GEOM", new String[] { new File(tmp.getRoot(), "lots.shp").getPath() },
                              0, false, false, true, new ProgressDialog()).run();
    // Both rows are imported, and only the altered first one has a null geometry.
    assertEquals("2", query("SELECT COUNT(*) FROM LOTS"));
    assertEquals("1", query("SELECT COUNT(*) FROM LOTS WHERE GEOM IS NULL"));
  }

  /** A topology that the database fails to create ends the build: the wizard closes instead of waiting on its progress dialog. */
  @Test(timeout = 60000)
  public void topologyBuildThatFailsEndsTheWizard() throws Exception
  {
    MapBuilderPreferences.setPreferencesFileName(new File(tmp.getRoot(), "prefs.xml").getPath());
    MapBuilderPreferences prefs = new MapBuilderPreferences();
    // The preferences hold the database as data source "jobs", which the wizard looks up through
    // GlobalContext.
    prefs.getPreferences().addDb("jobs", DbServer.USER, DbServer.PASSWORD, "localhost", DbServer.DATABASE, db.port(), null, null);
    // The global preferences are kept and restored in finally, so later tests see them unchanged.
    MapBuilderPreferences before = GlobalContext.getPreferences();
    GlobalContext.setPreferences(prefs);
    try
    {
      Thread run = aside(() -> new BuildTopologyWizard("jobs", DbServer.USER, "PARKS", new String[0]));
      BuildTopologyWizard wizard = showing(BuildTopologyWizard.class);
      // Each pass fills whichever of the two panels is showing, then moves on with Next.
      for (int i = 0; i < 3; i++)
      {
        SwingUtilities.invokeAndWait(() -> {
          BTPanelOne one = find(wizard, BTPanelOne.class, null);
          BTPanelTwo two = find(wizard, BTPanelTwo.class, null);
          if (one != null && one.isShowing())
            labelled(one, JTextField.class, "Topology name:").setText("PARK_TOPO");
          if (two != null && two.isShowing())
            labelled(two, JTextField.class, "Feature table:").setText("PARK_FEATURES");
        });
        press(wizard, "Next >");
      }
      // pressed aside, as the build runs while Finish is held
      SwingUtilities.invokeLater(() -> find(wizard, AbstractButton.class, "Finish").doClick());
      // The wizard's thread must end within ten seconds once the build fails.
      run.join(10000);
      assertFalse("the progress dialog still waits", run.isAlive());
    }
    finally
    {
      GlobalContext.setPreferences(before);
    }
  }

  /** A theme whose rule labels without a label style and that has a custom tag is read back after its editor saved it. */
  @Test
  public void geometryThemeEditorSavesLabelsAndCustomTagsReadably() throws Exception
  {
    try (Connection c = db.connect(); Statement st = c.createStatement())
    {
      // The first rule labels by column ID without a label style; the theme also carries a custom
      // tag owner with value parks.
      st.execute("INSERT INTO USER_SDO_THEMES (NAME, BASE_TABLE, GEOMETRY_COLUMN, STYLING_RULES) VALUES ('PARK_TAGS', 'PARKS', 'GEOM', "
                 + "'<styling_rules><rule><features style=\"C.RED\"/><label column=\"ID\"> 1 </label></rule>"
                 + "<rule><features style=\"C.BLUE\"/></rule><custom_tags><tag><name>owner</name><value>parks</value></tag>"
                 + "</custom_tags></styling_rules>')");
    }
    GeometryThemeEditor editor = new GeometryThemeEditor(new StyleManager("jobs"), DbServer.USER);
    editor.setTheme("jobs", "PARK_TAGS");
    // Marks the editor modified, as an edit would, before saving.
    editor.setModified(true);
    assertTrue(editor.updateDB());
    // Loading and saving a second time reads what the first save wrote, so a saved form that
    // cannot be read back fails here.
    editor.setTheme("jobs", "PARK_TAGS");
    editor.setModified(true);
    assertTrue(editor.updateDB());
    GeometryThemeDefinition saved = new GeometryThemeDefinition();
    // The stored rules are parsed again, independently of the editor.
    assertTrue(saved.setDefinition(query("SELECT STYLING_RULES FROM USER_SDO_THEMES WHERE NAME = 'PARK_TAGS'")));
    assertEquals("ID", saved.getStylingRules()[0].getLabelColumn());
    assertEquals("parks", saved.getCustomTag("owner"));
  }

  /** Selecting a raster whose image mask has layers shows and keeps the mask's stored mappings. */
  @Test
  public void geoRasterImageMaskKeepsItsMappingsWhenSelected() throws Exception
  {
    GeoRasterBitmapMask mask = new GeoRasterBitmapMask();
    // A mask of raster 1 in table RDT_1 with one layer and zero and one mappings 10 and 200.
    mask.setRasterId(1);
    mask.setRasterDataTableName("RDT_1");
    mask.setLayers(new int[] { 1 });
    mask.setZeroMapping(10);
    mask.setOneMapping(200);
    GeoRasterImageMaskPanel panel = new GeoRasterImageMaskPanel();
    panel.setImageMasks(new GeoRasterBitmapMask[] { mask });
    // The "id:table" entry selects that raster in the panel.
    panel.setGeoRasterIdRdts(new String[] { "1:RDT_1" });
    // Selecting it must show and keep the stored mappings rather than defaults.
    assertEquals(10, panel.getImageMasks()[0].getZeroMapping());
    assertEquals(200, panel.getImageMasks()[0].getOneMapping());
  }

  /** A text style loaded after one with an embedded TrueType font is saved without that font. */
  @Test
  public void textStyleLoadedAfterAnEmbeddedFontIsSavedWithoutIt() throws Exception
  {
    try (Connection c = db.connect(); Statement st = c.createStatement())
    {
      // T.EMBEDDED uses the embedded font MYFONT; T.PLAIN uses Dialog and no embedded font.
      st.execute("INSERT INTO USER_SDO_STYLES (NAME, TYPE, DEFINITION) VALUES "
                 + "('T.EMBEDDED', 'TEXT', '<svg><g class=\"text\" embedded-ttf=\"true\" style=\"font-family:MYFONT;font-size:12pt;fill:#000000\"><text>Hello</text></g></svg>'),"
                 + "('T.PLAIN', 'TEXT', '<svg><g class=\"text\" style=\"font-family:Dialog;font-size:12pt;fill:#000000\"><text>Hello</text></g></svg>')");
    }
    TextEditor editor = new TextEditor(new StyleManager("jobs"));
    editor.setStyle("jobs", "T.EMBEDDED");
    // Loading T.PLAIN after T.EMBEDDED must not carry the embedded font over.
    editor.setStyle("jobs", "T.PLAIN");
    assertNotNull(editor.updateDB());
    String style = query("SELECT DEFINITION FROM USER_SDO_STYLES WHERE NAME = 'T.PLAIN'");
    // The saved plain style has no embedded-ttf attribute.
    assertTrue(style, !style.contains("embedded-ttf"));
  }

  /** An import replaces the style, theme and base map stored under the upper-cased names the file gives in lower case. */
  @Test
  public void importReplacesMetadataNamedInLowerCase() throws Exception
  {
    try (Connection c = db.connect(); Statement st = c.createStatement())
    {
      // Placeholder rows stored under upper-case names, which the import has to replace.
      st.execute("INSERT INTO USER_SDO_STYLES (NAME, TYPE, DEFINITION) VALUES ('C.OLIVE', 'COLOR', '<svg/>')");
      st.execute("INSERT INTO USER_SDO_THEMES (NAME, BASE_TABLE, GEOMETRY_COLUMN, STYLING_RULES) VALUES "
                 + "('OLIVE_PARKS', 'PARKS', 'GEOM', '<styling_rules/>')");
      st.execute("INSERT INTO USER_SDO_MAPS (NAME, DEFINITION) VALUES ('OLIVEMAP', '<map_definition/>')");
    }
    File file = new File(tmp.getRoot(), "lower.xml");
    // A file in the export format naming each item in lower case, with its definition inside
    // CDATA.
    Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<metadata>\n"
      + "<style><name>c.olive</name><type>COLOR</type><definition><![CDATA[<svg><g class=\"color\" style=\"fill:#808000\">"
      + "<rect width=\"50\" height=\"50\"/></g></svg>]]></definition></style>\n"
      + "<theme><name>olive_parks</name><base_table>PARKS</base_table><geometry_column>GEOM</geometry_column>"
      + "<styling_rules><![CDATA[<styling_rules><rule><features style=\"C.OLIVE\"/></rule></styling_rules>]]></styling_rules></theme>\n"
      + "<basemap><name>olivemap</name><definition><![CDATA[<map_definition><theme name=\"OLIVE_PARKS\"/></map_definition>]]>"
      + "</definition></basemap>\n</metadata>\n").getBytes(StandardCharsets.UTF_8));
    new ImpExpMetadataThread("jobs", file.getPath(), false, new ProgressDialog()).run();
    // Each upper-case row now holds the imported definition: the olive fill, the theme's C.OLIVE
    // rule and the map's OLIVE_PARKS theme.
    assertTrue(query("SELECT DEFINITION FROM USER_SDO_STYLES WHERE NAME = 'C.OLIVE'").contains("#808000"));
    assertTrue(query("SELECT STYLING_RULES FROM USER_SDO_THEMES WHERE NAME = 'OLIVE_PARKS'").contains("C.OLIVE"));
    assertTrue(query("SELECT DEFINITION FROM USER_SDO_MAPS WHERE NAME = 'OLIVEMAP'").contains("OLIVE_PARKS"));
  }

  /** Reading a GeoRaster table's metadata and writing its spatial extent metadata give their connections back. */
  @Test
  public void geoRasterMetadataJobsReleaseTheirConnections() throws Exception
  {
    // Counts the database's open sessions.
    String sessions = "SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS";
    // One call before the baseline, so whatever a first call sets up is already counted.
    Methods.getGeoRasterMetadata("jobs", "SCANS", "RASTER", 1, null);
    String before = query(sessions);
    // Three rounds of all three jobs; a connection kept by any of them would raise the count.
    for (int i = 0; i < 3; i++)
    {
      Methods.getGeoRasterMetadata("jobs", "SCANS", "RASTER", 1, null);
      Methods.getGeoRasterMetadata("jobs", "SCANS", "RASTER", "");
      GeoRasterMethods.CreateMetadata("jobs", "SCANS", "RASTER", 0, 0, 100, 100, 0.05, 0);
    }
    assertEquals(before, query(sessions));
  }

  /** Save all writes a modified TrueType font tab, as it does the other editor tabs. */
  @Test
  public void saveAllSavesAModifiedTrueTypeFontTab() throws Exception
  {
    TTFontEditor editor = new TTFontEditor(new StyleManager("jobs"));
    editor.beginNewTTF();
    editor.setName("SAVED_FONT");
    editor.setDataSource("jobs");
    editor.setTTFont(trueTypeFontFile().getPath());
    // The font tab must be modified for Save all to write it.
    editor.setModified(true);
    EditorPanel tab = new EditorPanel();
    tab.setEditorComponent(editor);
    MapBuilder frame = new MapBuilder();
    // The tab joins the frame's data panel, where Save all finds the open editors.
    frame.addToDataPanel("SAVED_FONT", null, tab, null);
    // Save all is in the first menu's popup, pressed on the event thread.
    press(frame.getJMenuBar().getMenu(0).getPopupMenu(), "Save all");
    frame.dispose();
    assertEquals("TTF", query("SELECT TYPE FROM USER_SDO_STYLES WHERE NAME = 'SAVED_FONT'"));
  }

  /** A territory table's row is found by a timestamp key column. */
  @Test
  public void tableRowIsFoundByATimestampColumn() throws Exception
  {
    // The statement is scrollable and read-only for the model that wraps its result set.
    try (Connection c = db.connect(); Statement st = c.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY))
    {
      st.execute("CREATE TABLE VISITS (AT TIMESTAMP)");
      st.execute("INSERT INTO VISITS VALUES (TIMESTAMP '2020-01-01 10:00:00'), (TIMESTAMP '2020-01-02 10:00:00')");
      // Ordered by time, so the later timestamp is row 1.
      ScrollableResultSetTableModel model = new ScrollableResultSetTableModel(st.executeQuery("SELECT AT FROM VISITS ORDER BY AT"));
      // findRow matches the key by its text form and returns index 1.
      assertEquals(1, model.findRow("AT", "2020-01-02 10:00:00"));
    }
  }

  /** Open metadata of another data source keeps the current one when the user cancels saving the open tabs. */
  @Test(timeout = 60000)
  public void openOfAnotherDataSourceCancelledAtTheSavePromptKeepsTheDataSource() throws Exception
  {
    // A second data source on the same database gives the open dialog another choice.
    db.register("jobs2");
    MapBuilder frame = new MapBuilder();
    // The frame becomes the main application, which the editors and dialogs reach through
    // GlobalContext.
    GlobalContext.setMainApplication(frame);
    for (String ds : new String[] { "jobs2", "jobs" })
    {
      assertTrue(frame.loadConnection(ds));
      frame.addToDataSourceListNames(ds);
    }
    // jobs is made the current data source with a modified, unsaved colour style tab.
    frame.setDBConnection("jobs");
    frame.updateGUIStatus(false);
    ColorEditor editor = new ColorEditor(new StyleManager("jobs"));
    editor.beginNewStyle();
    editor.setDataSource("jobs");
    editor.setModified(true);
    EditorPanel tab = new EditorPanel();
    tab.setEditorComponent(editor);
    frame.addToDataPanel("C.NEW_COLOR_STYLE", null, tab, null);
    // invokeLater, because the menu item opens a modal dialog.
    SwingUtilities.invokeLater(() -> find(frame.getJMenuBar().getMenu(0).getPopupMenu(), AbstractButton.class, "Open metadata").doClick());
    OpenDatabasePanel open = showing(OpenDatabasePanel.class);
    // jobs2 is chosen in the dialog's data source list.
    SwingUtilities.invokeAndWait(() -> find(open, JComboBox.class, null).setSelectedItem("jobs2"));
    // OK leads to the save prompt for the modified tab, which is modal, so this click is not
    // waited on either.
    SwingUtilities.invokeLater(() -> find(SwingUtilities.getWindowAncestor(open), AbstractButton.class, "OK").doClick());
    JOptionPane prompt = showing(JOptionPane.class);
    // Cancel at the save prompt must abandon the switch.
    press(prompt, "Cancel");
    // An empty invokeAndWait lets every event queued before it run first.
    SwingUtilities.invokeAndWait(() -> { });
    frame.dispose();
    // The navigator's metadata still belongs to jobs, not jobs2.
    assertEquals("jobs", frame.getMapViewerNavigator().getMapViewerMetadata().getDataSource());
  }
}

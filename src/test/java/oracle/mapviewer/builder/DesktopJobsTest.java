package oracle.mapviewer.builder;

import static oracle.mapviewer.builder.Components.find;
import static oracle.mapviewer.builder.Components.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.mapviewer.builder.basemap.MapEditorImpl;
import oracle.mapviewer.builder.control.DBConnectionPanel;
import oracle.mapviewer.builder.control.TableRowControlButtonsPanel;
import oracle.mapviewer.builder.help.MapBuilderHelp;
import oracle.mapviewer.builder.preferences.MapBuilderPreferences;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.color.ColorEditor;
import oracle.mapviewer.builder.util.ImpExpMetadataThread;
import oracle.mapviewer.builder.util.ProgressDialog;
import oracle.mapviewer.builder.wizard.style.variablemarker.VariableMarkerWizard;
import oracle.mapviewer.builder.wizard.theme.wfs.WTPanelOne;
import oracle.mapviewer.builder.wizard.theme.wfs.WfsThemeWizard;
import oracle.mapviewer.share.MapBounds;
import oracle.sdovis.DBMapMaker;
import oracle.sdovis.SDataProviderMgr;
import oracle.sdovis.Theme;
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
 * input to what it writes to the database or shows.
 */
public class DesktopJobsTest
{
  @ClassRule
  public static TestDb db = new TestDb();

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @BeforeClass
  public static void setUp() throws Exception
  {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    try (Connection c = db.connect(); Statement st = c.createStatement())
    {
      st.execute("CREATE TABLE PARKS (ID INT PRIMARY KEY, GEOM SDO_GEOMETRY)");
      st.execute("INSERT INTO PARKS VALUES (1, MDSYS.SDO_GEOMETRY(2001, NULL, MDSYS.SDO_POINT_TYPE(1, 1, NULL), NULL, NULL)),"
                 + " (2, MDSYS.SDO_GEOMETRY(2001, NULL, MDSYS.SDO_POINT_TYPE(2, 2, NULL), NULL, NULL))");
      st.execute("INSERT INTO USER_SDO_STYLES (NAME, TYPE, DEFINITION) VALUES ('C.RED', 'COLOR', "
                 + "'<svg><g class=\"color\" style=\"fill:#ff0000\"><rect width=\"50\" height=\"50\"/></g></svg>')");
      st.execute("INSERT INTO USER_SDO_MAPS (NAME, DEFINITION) VALUES ('PARKMAP', "
                 + "'<map_definition><theme name=\"PARKS\"/><theme name=\"LAKES\"/></map_definition>')");
    }
    db.register("jobs");
  }

  private static String query(String sql) throws Exception
  {
    try (Connection c = db.connect(); ResultSet rs = c.createStatement().executeQuery(sql))
    {
      return rs.next() ? rs.getString(1) : null;
    }
  }

  private static void press(Component c, String text) throws Exception
  {
    SwingUtilities.invokeAndWait(() -> find(c, AbstractButton.class, text).doClick());
  }

  /** Presses Next on each page of a wizard started aside, then Finish, and waits for it to end. */
  private static void finish(Thread run, Component wizard) throws Exception
  {
    for (int i = 0; i < 5; i++)
      press(wizard, "Next >");
    press(wizard, "Finish");
    run.join(10000);
  }

  private static Thread aside(Runnable r)
  {
    Thread t = new Thread(r);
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
    SwingUtilities.invokeLater(() -> find(panel, AbstractButton.class, "Test connection").doClick());
    JOptionPane answer = showing(JOptionPane.class);
    SwingUtilities.getWindowAncestor(answer).dispose();
    assertEquals("Connection conn works.", answer.getMessage());
  }

  @Test
  public void newColorStyleIsSaved() throws Exception
  {
    ColorEditor editor = new ColorEditor(new StyleManager("jobs"));
    editor.beginNewStyle();
    editor.setDataSource("jobs");
    assertNotNull(editor.updateDB());
    assertEquals("COLOR", query("SELECT TYPE FROM USER_SDO_STYLES WHERE NAME = 'C.NEW_COLOR_STYLE'"));
  }

  @Test(timeout = 60000)
  public void variableMarkerWizardWritesItsStyle() throws Exception
  {
    Thread run = aside(() -> new VariableMarkerWizard("jobs", DbServer.USER, "PARKS", new StyleManager("jobs"),
                                                      new String[0], new String[0], "Tables"));
    finish(run, showing(VariableMarkerWizard.class));
    String style = query("SELECT DEFINITION FROM USER_SDO_STYLES WHERE NAME = 'NEWVMSTYLE'");
    assertTrue(style, style.contains("<RangedBucket seq=\"3\" label=\"1.75 - 2.0\" low=\"1.75\" high=\"2.0\" />"));
  }

  /** A theme of a WFS feature type keeps the type's namespace and case from the wizard to the GetFeature request. */
  @Test(timeout = 60000)
  public void wfsThemeWizardSavesAThemeThatDraws() throws Exception
  {
    List<String> requests = new ArrayList<String>();
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    String url = "http://localhost:" + server.getAddress().getPort() + "/wfs";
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
      ex.sendResponseHeaders(200, 0);
      ex.getResponseBody().write(body.getBytes(StandardCharsets.UTF_8));
      ex.close();
    });
    server.start();
    try
    {
      Thread run = aside(() -> new WfsThemeWizard("jobs", DbServer.USER, new StyleManager("jobs"), new String[0]));
      WfsThemeWizard wizard = showing(WfsThemeWizard.class);
      SwingUtilities.invokeAndWait(() -> ((JTextField)find(wizard, WTPanelOne.class, null).getComponent(5)).setText(url));
      finish(run, wizard);
      assertEquals("demo:towns", query("SELECT BASE_TABLE FROM USER_SDO_THEMES WHERE NAME = 'THEMENAME'"));
      DBMapMaker mm = new DBMapMaker("jobs");
      Theme theme = mm.addPredefinedTheme("THEMENAME");
      mm.setDeviceSize(0, 0, 100, 100);
      mm.renderMap(new MapBounds(0, 0, 10, 10, 0, false));
      assertTrue(requests.toString(), requests.get(requests.size() - 1).contains("GetFeature&TYPENAME=demo:towns"));
      assertEquals(1, theme.size());
    }
    finally
    {
      server.stop(0);
    }
  }

  @Test
  public void baseMapEditorSavesThemesInTheirNewOrder() throws Exception
  {
    MapEditorImpl editor = new MapEditorImpl();
    editor.setMap("jobs", "PARKMAP");
    find(editor, JTable.class, null).setRowSelectionInterval(1, 1);
    find(editor, TableRowControlButtonsPanel.class, null).getButton("up").doClick();
    assertTrue(editor.updateDB());
    String map = query("SELECT DEFINITION FROM USER_SDO_MAPS WHERE NAME = 'PARKMAP'");
    assertTrue(map, map.indexOf("LAKES") < map.indexOf("PARKS"));
  }

  @Test
  public void metadataExportedIsImportedAgain() throws Exception
  {
    String file = new File(tmp.getRoot(), "meta.xml").getPath();
    new ImpExpMetadataThread("jobs", file, true, new ProgressDialog()).run();
    String map = query("SELECT DEFINITION FROM USER_SDO_MAPS WHERE NAME = 'PARKMAP'");
    try (Connection c = db.connect(); Statement st = c.createStatement())
    {
      st.execute("DELETE FROM USER_SDO_MAPS");
    }
    new ImpExpMetadataThread("jobs", file, false, new ProgressDialog()).run();
    assertEquals(map, query("SELECT DEFINITION FROM USER_SDO_MAPS WHERE NAME = 'PARKMAP'"));
  }

  /** A first start, with a preferences file not yet written, registers the built-in spatial providers. */
  @Test
  public void firstStartRegistersTheBuiltInProviders() throws Exception
  {
    SDataProviderMgr.removeAll();
    MapBuilderPreferences.setPreferencesFileName(new File(tmp.getRoot(), "prefs.xml").getPath());
    new MapBuilderPreferences();
    assertTrue(Arrays.asList(SDataProviderMgr.getProvidersID()).contains("shapefileSDP"));
  }

  @Test(timeout = 30000)
  public void helpTopicIsShown() throws Exception
  {
    new MapBuilderHelp().showTopic("spatial_index");
    JEditorPane page = showing(JEditorPane.class);
    for (int i = 0; i < 100 && !page.getText().contains("Creates a spatial index"); i++)
      Thread.sleep(100);
    SwingUtilities.getWindowAncestor(page).dispose();
    assertTrue(page.getText(), page.getText().contains("Creates a spatial index"));
  }
}

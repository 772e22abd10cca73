/*
 * Drives the application builder wizard from start to finish and inspects the HTML page it writes.
 * start stores a tile layer row, registers the data source and runs the wizard constructor on its
 * own daemon thread. showing then hands the test the open wizard. Each test fills panels on the
 * event thread, through their table models, setters and labelled fields. It then steps through
 * with Next and Finish, joins the wizard thread and reads the written file.
 */
package oracle.mapviewer.builder.wizard.appbuilder;

import static oracle.mapviewer.builder.Components.find;
import static oracle.mapviewer.builder.Components.labelled;
import static oracle.mapviewer.builder.Components.showing;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.mapviewer.builder.style.StyleManager;
import oracle.spatial.sdodb.TestDb;

import org.junit.Assume;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The application builder writes, from its template, a page that draws the chosen tile layer
 * through the map tile server, with each chosen theme and legend entry.
 */
public class ApplicationBuilderWizardTest
{
  @ClassRule
  public static TestDb db = new TestDb();

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private static void press(Component c, String text) throws Exception
  {
    // Clicks on the event thread and waits for the click's handling to finish before the test
    // moves on.
    SwingUtilities.invokeAndWait(() -> find(c, AbstractButton.class, text).doClick());
  }

  /** Stores a tile layer of PARKMAP, registers the data source and starts the wizard on the layer and the themes. */
  private Thread start(String dataSource, String layer, String[] themes) throws Exception
  {
    try (Connection c = db.connect(); Statement st = c.createStatement())
    {
      // The layer name is concatenated into both the SQL and the XML, so it must contain no quote
      // characters. The layer uses SRID 8307 over the full longitude and latitude range, with 4
      // zoom levels.
      st.execute("INSERT INTO USER_SDO_CACHED_MAPS (NAME, IS_ONLINE, IS_INTERNAL, DEFINITION, BASE_MAP) VALUES " +
                 "('" + layer + "', 'YES', 'YES', '<map_tile_layer name=\"" + layer + "\" image_format=\"PNG\">" +
                 "<coordinate_system srid=\"8307\" minX=\"-180\" maxX=\"180\" minY=\"-90\" maxY=\"90\"/>" +
                 "<zoom_levels levels=\"4\" min_tile_width=\"10\" max_tile_width=\"90\"/></map_tile_layer>', 'PARKMAP')");
    }
    db.register(dataSource);
    // Runs apart from the test thread, which must stay free to find and press the wizard's
    // buttons. The thread is joined after Finish.
    Thread run = new Thread(() -> new ApplicationBuilderWizard(dataSource, "MVDEMO", new String[] { layer }, themes,
                                                               new StyleManager(dataSource)));
    run.setDaemon(true);
    run.start();
    return run;
  }

  @Test
  public void writesThePageOfTheTileLayer() throws Exception
  {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    File page = new File(tmp.getRoot(), "app.html");
    Thread run = start("appbuildertest", "PARKS_TL", new String[] { "PARKS" });
    ApplicationBuilderWizard wizard = showing(ApplicationBuilderWizard.class);
    // Six Next presses in all; at the third, fourth and sixth passes a panel is filled just before
    // Next is pressed.
    for (int i = 0; i < 6; i++)
    {
      if (i == 2)
        SwingUtilities.invokeAndWait(() -> find(wizard, ABPanelThree.class, null).getTableModel().addRow("PARKS", 0, 3, 0, 3));
      if (i == 3)
        SwingUtilities.invokeAndWait(() -> find(wizard, ABPanelFour.class, null).getTableModel().addRow("C.RED", "Parks", 20, 10));
      if (i == 5)
        SwingUtilities.invokeAndWait(() -> {
          ABPanelFive five = find(wizard, ABPanelFive.class, null);
          five.setMapViewerServer("http://localhost:8080/mapviewer");
          five.setMapViewerDataSource("mvdemo");
          labelled(five, JTextField.class, "HTML file:").setText(page.getPath());
        });
      press(wizard, "Next >");
    }
    press(wizard, "Finish");
    // Waits at most 10 seconds for the wizard thread; the file is read whether or not the thread
    // has ended.
    run.join(10000);
    String html = new String(Files.readAllBytes(page.toPath()), "UTF-8");
    assertTrue(html, html.contains("new TileMapView(document.getElementById(\"map\"), \"http://localhost:8080/mapviewer\", \"mvdemo\", \"PARKS_TL\""));
    assertTrue(html, html.contains("new TileMapThemeLayer(\"mvdemo\", \"PARKS\")"));
    // The PARKS checkbox must call setLayerVisible with layer index 1.
    assertTrue(html, html.contains("setLayerVisible(this, 1)\"> PARKS"));
    // The legend image URL is built from the server address, omserver, the style name, the width,
    // the height and the data source.
    assertTrue(html, html.contains("<table border=1>\n           <tr><td><img src=\"http://localhost:8080/mapviewer/omserver?sty=C.RED&w=20&h=10&ds=mvdemo\">"));
    assertTrue(html, html.trim().endsWith("</html>"));
    // Template markers have the form #name#. The (?s) flag lets the pattern span lines, so a
    // leftover marker anywhere in the page fails the test.
    assertFalse("every marker replaced", html.matches("(?s).*#[a-z_]+#.*"));
  }

  /** A page without themes and legend widens the map cell and keeps the title and header as typed. */
  @Test
  public void pageWithoutThemesKeepsItsTitleAsTyped() throws Exception
  {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    File page = new File(tmp.getRoot(), "lakes.html");
    Thread run = start("appbuildertitle", "LAKES_TL", new String[0]);
    ApplicationBuilderWizard wizard = showing(ApplicationBuilderWizard.class);
    SwingUtilities.invokeAndWait(() -> {
      ABPanelOne one = find(wizard, ABPanelOne.class, null);
      // The percent sign checks that typed text reaches both the title and the h2 header
      // unchanged.
      one.setPageTitle("Lakes 80% full");
      one.setPageHeader("Lakes 80% full");
    });
    for (int i = 0; i < 6; i++)
    {
      if (i == 5)
        SwingUtilities.invokeAndWait(() -> labelled(find(wizard, ABPanelFive.class, null), JTextField.class, "HTML file:")
                                           .setText(page.getPath()));
      press(wizard, "Next >");
    }
    press(wizard, "Finish");
    run.join(10000);
    String html = new String(Files.readAllBytes(page.toPath()), "UTF-8");
    assertTrue(html, html.contains("<title>Lakes 80% full</title>"));
    assertTrue(html, html.contains("<h2>Lakes 80% full</h2>"));
    // With no themes and no legend, the map cell takes the full width.
    assertTrue(html, html.contains("<td width=\"100%\">"));
  }
}

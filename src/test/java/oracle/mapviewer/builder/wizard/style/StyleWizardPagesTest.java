/*
 * Runs two style wizards against a COUNTIES table of eight rows, IDs 1 to 8, and checks their
 * pages after the first two Next presses. Each wizard's constructor runs on a daemon thread, and
 * showing finds the open wizard. press queues clicks with invokeLater and then waits on an empty
 * task, so a click that opens a modal dialog does not block the test. Both tests share the
 * StyleManager built once in counties.
 */
package oracle.mapviewer.builder.wizard.style;

import static oracle.mapviewer.builder.Components.find;
import static oracle.mapviewer.builder.Components.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.bali.ewt.wizard.Wizard;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.advanced.bucketstyle.RangedBucketsPanel;
import oracle.mapviewer.builder.style.advanced.dotdensity.DotDensitySizeParameterPanel;
import oracle.mapviewer.builder.wizard.style.dotdensity.DotDensityWizard;
import oracle.mapviewer.builder.wizard.style.rangedbucket.RangedBucketWizard;
import oracle.spatial.sdodb.TestDb;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The style wizards' second pages can be used as they open: the ranged bucket table shows the
 * buckets computed on the first page, which the finished wizard saves as its style, and the dot
 * density page keeps the wizard on it while the dot size is not above zero.
 */
public class StyleWizardPagesTest
{
  @ClassRule
  public static TestDb db = new TestDb();

  private static StyleManager styles;

  @BeforeClass
  public static void counties() throws Exception
  {
    try (Connection c = db.connect(); Statement st = c.createStatement())
    {
      st.execute("CREATE TABLE COUNTIES (ID INT PRIMARY KEY, GEOM SDO_GEOMETRY)");
      // Only the IDs are inserted and GEOM stays NULL, so the bucket values come from ID alone.
      for (int i = 1; i <= 8; i++)
        st.execute("INSERT INTO COUNTIES (ID) VALUES (" + i + ")");
    }
    db.register("wizardtest");
    // Built after register so that it reads styles through the registered data source.
    styles = new StyleManager("wizardtest");
  }

  /** Runs the wizard made by open and shows its second page. */
  private static Wizard secondPage(Runnable open) throws Exception
  {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    // Runs on its own thread so the test thread stays free to drive the wizard. It is a daemon so
    // that an unfinished wizard cannot keep the JVM alive.
    Thread run = new Thread(open);
    run.setDaemon(true);
    run.start();
    Wizard wizard = showing(Wizard.class);
    press(wizard, "Next >");
    press(wizard, "Next >");
    return wizard;
  }

  private static void press(Wizard wizard, String text) throws Exception
  {
    // Uses invokeLater rather than invokeAndWait, because a click can open a modal dialog that
    // would otherwise hold the test thread until it closes.
    SwingUtilities.invokeLater(() -> find(wizard, AbstractButton.class, text).doClick());
    // Returns once the event thread has reached this empty task, so the queued click has been
    // dispatched by then.
    SwingUtilities.invokeAndWait(() -> { });
  }

  @Test
  public void rangedBucketWizardSavesTheBucketsItShows() throws Exception
  {
    Wizard wizard = secondPage(() -> new RangedBucketWizard("wizardtest", "MVDEMO", "COUNTIES", styles,
                                                            new String[0], new String[0], "Geometry Tables"));
    JTable table = find(find(wizard, RangedBucketsPanel.class, null), JTable.class, null);
    // Four buckets over IDs 1 to 8 have width (8 - 1) / 4 = 1.75, giving bounds 1, 2.75, 4.5, 6.25
    // and 8.0.
    SwingUtilities.invokeAndWait(() -> assertEquals(4, table.getRowCount()));
    press(wizard, "Next >");
    press(wizard, "Next >");
    press(wizard, "Finish");
    try (Connection c = db.connect();
         ResultSet rs = c.createStatement().executeQuery("SELECT DEFINITION FROM USER_SDO_STYLES WHERE NAME = 'NEWRBSTYLE'"))
    {
      assertTrue(rs.next());
      // The last bucket, seq 3, covers 6.25 to 8.0 as computed above, so the saved style holds the
      // same buckets the table showed.
      assertTrue(rs.getString(1), rs.getString(1).contains("<RangedBucket seq=\"3\" label=\"6.25 - 8.0\" low=\"6.25\" high=\"8.0\" />"));
    }
  }

  @Test
  public void dotDensityPageRefusesADotSizeOfZero() throws Exception
  {
    Wizard wizard = secondPage(() -> new DotDensityWizard("wizardtest", "MVDEMO", "COUNTIES", styles,
                                                          new String[0], new String[0], "Geometry Tables"));
    DotDensitySizeParameterPanel size = find(wizard, DotDensitySizeParameterPanel.class, null);
    SwingUtilities.invokeAndWait(() -> find(size, JTextField.class, null).setText("0"));
    press(wizard, "Next >");
    JOptionPane warning = showing(JOptionPane.class);
    // Closes the warning through its first button.
    SwingUtilities.invokeAndWait(() -> find(warning, JButton.class, null).doClick());
    // The size page must still be showing after the warning, meaning Next did not advance.
    SwingUtilities.invokeAndWait(() -> assertTrue(size.isShowing()));
    // Cancel closes the wizard so its thread can end.
    press(wizard, "Cancel");
  }
}

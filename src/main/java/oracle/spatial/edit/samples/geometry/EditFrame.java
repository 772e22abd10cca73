package oracle.spatial.edit.samples.geometry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.UIManager;

import oracle.bali.ewt.olaf2.OracleLookAndFeel;
import oracle.sdovis.PredefinedGeometryTheme;
import oracle.sdovis.Theme;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.theme.PredGeomThemeDefinition;

/**
 * Demonstrates usage of SDOVisualizationApi and EditVisualizationApi to create
 * a simple geometry editing tool.
 * <p>
 * File: EditFrame.java
 * Defines the main GUI container of the geometry edit view.
 * </p>
 *
 */
public class EditFrame extends JFrame {

  private JMenuItem   menuFileExit  = new JMenuItem();
  private JMenu       menuFile      = new JMenu();
  private JMenuBar    menuBar       = new JMenuBar();

  private EditGeometryPanel geomPanel = new EditGeometryPanel();
  private DrawPanel         drawPanel = new DrawPanel();

  private JSplitPane splitPane = null;
  private BorderLayout layoutMain = new BorderLayout();

  public EditFrame() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }

    // The two panels are linked only after jbInit, so each holds a reference to the other from
    // then on.
    geomPanel.setDrawPanel(drawPanel);
    drawPanel.setEditPanel(geomPanel);
  }

  // GUI widget initialization
  private void jbInit() throws Exception
  {
    this.setTitle("Geometry Editing");
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        // Closing the window ends the whole JVM, not just this frame.
        System.exit(0);
      }
    });
    this.setSize(800, 600);

    this.setJMenuBar(menuBar);
    this.getContentPane().setLayout(layoutMain);
    
    menuFile.setText("File");
    menuFileExit.setText("Exit");
    menuFileExit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        fileExit_ActionPerformed(ae);
      }
    });

    menuFile.add(menuFileExit);
    menuBar.add(menuFile);

    splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, geomPanel, drawPanel);
    splitPane.setPreferredSize(new Dimension(800, 500));
    splitPane.setDividerSize(4);
    splitPane.setDividerLocation(200);

    getContentPane().add(splitPane, BorderLayout.CENTER);

  }

  void fileExit_ActionPerformed(ActionEvent e)
  {
    System.exit(0);
  }

  public DrawPanel getDrawPanel() {
    return drawPanel;
  }

  public EditGeometryPanel getEditPanel() {
    return geomPanel;
  }

  // Creates a JDBC datasource object.
  // The datasource name is db client name representing the connection
  // to datasource 'dsName'. We will refer to this client name during
  // theme, layer, and view creation.
  private boolean registerDataSource(String dsName)
  {
    if (dsName == null)  return false;

    // An already registered name is reused, so calling this twice does not register it again.
    AbstractDBDataSource ds = (AbstractDBDataSource)DSManager.get(dsName);
    if (ds != null) {
      // Data source already exists
      return true;
    }
    else {
      try
      {
        // Any registration failure is logged and reported as false; the caller in main ignores the
        // result.
        DSManager.registerOracleJdbcDS(dsName, System.getProperty("edit.host", "localhost"),
                                       System.getProperty("edit.port", "1521"), System.getProperty("edit.sid", "orcl"),
                                       System.getProperty("edit.user", "mvdemo"), System.getProperty("edit.password", "mvdemo"), "thin", 100);
      }
      catch (Exception e)
      {
        System.out.println("Unable to register database: orcl for user: mvdemo");
        e.printStackTrace(System.err);
        return false;
      }
    }
    return true;
  }

  // Creates a predefined geometry theme based on a db table.
  private Theme createGeometryTheme(String dsName, String table, String geomCol, String keyCol)
  {
     //
     // Create a geometry theme. Use theme stylization to set different
     // rending styles based on geometry type.
     //
     // defstyle - is a predefined AWT C style definition
     // styles are defined by classes in oracle.sdovis.style package
     // e.g. G.BLUE or C.RED or M.BLACK
     //
     Connection conn = null;
     PreparedStatement st = null;
     ResultSet rs = null;

     // Used in the theme definition when the metadata row has a null SRID.
     int srid = 0; // SRID = 0 when the metadata has no SRID.
     Theme theme = null;

     try
     {
       // We need user name owner name and column name during srid query.
       // If the table name has the form OWNER.TABLE the owner is taken from it,
       // otherwise the data source user is assumed to be the owner of the table.
       // Datasource name is not used for owner.
       AbstractDBDataSource ds = (AbstractDBDataSource)DSManager.get(dsName);
       String user = ds.getUser();
       String owner = user;

       String tbl = table;   // without user name
       // Only the first dot splits owner from table; for "A.B.C" the owner is "A" and the table is
       // "B.C".
       int dot = table.indexOf(".");        // find first dot.
       if (dot > -1)
       {
         // extract exclusive user names
         owner = table.substring(0, dot);
         tbl   = table.substring(dot+1, table.length());
       }

       conn = ds.getConnection();
       String query = "select srid from all_sdo_geom_metadata where table_name = ? and column_name = ? and owner = ?";

       st = conn.prepareStatement(query);
       // All three values are upper-cased to match the dictionary view, so mixed-case quoted names
       // will not match.
       st.setString(1, tbl.toUpperCase());
       st.setString(2, geomCol.toUpperCase());
       st.setString(3, owner.toUpperCase());

       rs = st.executeQuery();
       // Only the first matching metadata row is read; no row means no theme.
       if (rs.next())
       {
         if (rs.getObject(1) == null)
           srid = 0;
         else
           srid = rs.getInt(1);
       }
       else
       {
         // Returning here still runs the finally block, which closes the result set, statement and
         // connection.
         return null;
       }

       StylingRule rules[] = new StylingRule[1];
       StylingRule rule = new StylingRule();

       // A single rule applies the C.RED style to every feature.
       rule.setFeatureStyleName("C.RED");
       rules[0] = rule;

       // The full table name, including any owner prefix, is passed to the theme, not the split
       // form.
       PredGeomThemeDefinition tdef = new PredGeomThemeDefinition(table, dsName,
           table, geomCol, keyCol, rules, srid);

       tdef.setCachingMode(1);
       theme = new PredefinedGeometryTheme(tdef);

       // Disable fast unpickling of the geometries
       ((PredefinedGeometryTheme)theme).getDecorator().setFastUnpickle(false);
     }
     catch(Exception ee)
     {
       // Any failure, including an unregistered data source, is printed and gives a null theme.
       System.out.println("Exception: " + ee.getMessage() );
       return null;
     }
     finally
     {
       // Each resource is closed in its own try, so one failing close does not skip the others.
       if (rs != null)
       {
         try { rs.close(); } catch(Exception e) { }
       }

       if (st != null)
       {
         try { st.close(); } catch(Exception e) { }
       }


       if (conn != null)
       {
         try { conn.close(); } catch(Exception e) {}
       }
     }

     return theme;
  }

  /**
   * @param args the command line arguments
   */
  public static void main(String[] args) {

    try
    {
      // If the look and feel cannot be set, the default one is kept silently.
      UIManager.setLookAndFeel(new OracleLookAndFeel());
    }
    catch(Exception ee)
    { }

    EditFrame m = new EditFrame();
    System.out.println("Registering data source...");
    m.registerDataSource("mvdemo");
    System.out.println("Done.");

    // The data source name passed here must match the one registered above.
    Theme theme = m.createGeometryTheme("mvdemo", "SDOGEOMS", "G", "I");
    if (theme == null)
    {
      System.out.println("Unable to create geometry theme SDOGEOMS");
      // Exit status 0 is used even though no theme could be built.
      System.exit(0);
    }

    m.getDrawPanel().addTheme(theme);

    // The size is set again before showing, and the frame is centered on screen.
    m.setSize(800, 600);
    m.setLocationRelativeTo(null);
    m.setVisible(true);
  }
}

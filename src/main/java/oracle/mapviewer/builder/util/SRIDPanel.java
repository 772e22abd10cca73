/*
 * Shows the spatial reference systems of a database in a single-selection table and reports the
 * SRID of the chosen row. loadSRIDs queries mdsys.cs_srs through a DSManager data source and fills
 * an SRIDTableModel. It caches by data source name, so a repeat call for the same source does not
 * query again. A selection listener records the chosen row, which getSelectedSRID reads back.
 */
package oracle.mapviewer.builder.util;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;

public class SRIDPanel extends JPanel {
  private final static Logger log =
    LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  private SRIDTableModel tableModel = new SRIDTableModel();
  private JTable jTable1 = new JTable(tableModel);
  private JScrollPane jScrollPane1 = new JScrollPane(jTable1);
  private JLabel jLabel3 = new JLabel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Row index of the current selection, or -1 when there is none.
   */
  private int selectedRow = -1;
  /**
   * Name of the data source whose rows the table holds; it is null before any load and after a
   * failed load.
   */
  private String lastDsrc = null;

  public SRIDPanel() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(375, 249));
    this.setBorder(BorderFactory.createTitledBorder(""));
    jLabel3.setText("Spatial Reference");
    this.add(jLabel3,
             new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(0, 10, 0, 0), 3, -4));
    this.add(jScrollPane1,
             new GridBagConstraints(0, 1, 6, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH,
                                    new Insets(5, 10, 8, 10), -107, -316));
    jTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

        public void valueChanged(ListSelectionEvent e) {
          // Ignores intermediate events while the selection is still changing.
          if (e.getValueIsAdjusting())
            return;
          selectedRow = jTable1.getSelectedRow();
        }
      });
    jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Column 1 is the SRID column, so its width is capped at 100 pixels.
    TableColumn tableColumn = jTable1.getColumnModel().getColumn(1);
    tableColumn.setMaxWidth(100);
  }

  public void addTableRow(String id, String name) {
    tableModel.addNewRow(-1, id, name);
  }

  public void clearTable() {
    tableModel.clearRows();
  }

  public void loadSRIDs(String datasource) {
    if (datasource == null)
      return;
    // Reuses the table when the same source is already loaded; an empty table forces a new query.
    if (lastDsrc != null && lastDsrc.equals(datasource) &&
        tableModel.getRowCount() > 0)
      return;
    clearTable();
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;

    try {
      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get(datasource);
      conn = adb.getConnection();
      // load SRIDs
      String query =
        "select srid, cs_name from mdsys.cs_srs order by cs_name";
      st = conn.prepareStatement(query);
      rs = st.executeQuery();
      log.info("Loading SRID records...");
      int i = 0;
      while (rs.next()) {
        String id = rs.getString(1);
        String name = rs.getString(2);
        addTableRow(id, name);
        // Logs progress every 500 rows, at i = 500, 1000 and so on, but never at 0.
        if (i > 0 && (i % 500) == 0) {
          log.info("# Records loaded: " + i + " ...");
        }
        i++;
      }
      log.info("Done with SRID records.");
    } catch (Exception ex) {
      log.severe(ex.getMessage());
      tableModel.clearRows();
      lastDsrc = null;
      return;
    } finally {
      // Each close has its own try, so one failing close does not skip the others; the connection
      // is closed last.
      if (rs != null)
        try {
          rs.close();
        } catch (Exception re) {
        }
      if (st != null)
        try {
          st.close();
        } catch (Exception re) {
        }
      if (conn != null)
        try {
          conn.close();
        } catch (Exception re) {
        }
    }
    lastDsrc = datasource;
  }

  /**
   * Column 1 of the model holds the SRID and column 0 holds the name.
   */
  public String getSelectedSRID() {
    if (selectedRow == -1)
      return null;
    else
      return (String)tableModel.getValueAt(selectedRow, 1);
  }
}

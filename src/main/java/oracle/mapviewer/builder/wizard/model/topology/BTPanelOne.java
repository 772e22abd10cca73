/*
 * Sets up the first topology-build page from a data source and a geometry table. The constructor
 * fills the geometry column choices and reads the table's column metadata once, storing each
 * non-spatial column in the attribute list and its SQL type in a map keyed by upper-case name.
 * getAttributeType later answers from that map. wizardValidatePage checks four things in order: a
 * geometry column, a name, a positive tolerance, and a name that is not already taken. The first
 * failure warns and cancels.
 */
package oracle.mapviewer.builder.wizard.model.topology;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;

/**
 * First page of the topology build: the geometry table's spatial column and the attributes to
 * keep, the new topology's name and tolerance, and whether edges are aligned.
 */
public class BTPanelOne extends JPanel implements WizardValidateListener
{
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  private String geometryTable = null;
  /**
   * Compared against the upper-cased name while ignoring case. Null skips the duplicate check.
   */
  private String[] existingTopologies = null;
  /**
   * Maps an upper-case column name to its SQL type string, such as "VARCHAR2(30)" or "NUMBER". It
   * is filled only by loadAttributes during construction.
   */
  private Hashtable attributeTypes = new Hashtable();
  private JComboBox geomColumnCombo = new JComboBox();
  private DefaultListModel attrModel = new DefaultListModel();
  private JList attrList = new JList(attrModel);
  private JTextField topologyTxt = new JTextField();
  /**
   * The default of 0.05 is positive, so it passes the tolerance check without any edit.
   */
  private JTextField toleranceTxt = new JTextField("0.05");
  private JCheckBox alignBox = new JCheckBox(MessagesBundle.getMessage("Checkbox_align_edges"));

  public BTPanelOne(String dataSource, String geometryTable, String[] existingTopologies)
  {
    this.geometryTable = geometryTable;
    this.existingTopologies = existingTopologies;
    setLayout(new GridBagLayout());
    addRow(0, MessagesBundle.getMessage("Label_geometry_table"), new JLabel(geometryTable), 0.0);
    addRow(1, MessagesBundle.getMessage("Label_geometry_column"), geomColumnCombo, 0.0);
    addRow(2, MessagesBundle.getMessage("Label_attributes"), new JScrollPane(attrList), 1.0);
    addRow(3, MessagesBundle.getMessage("Label_topology_name"), topologyTxt, 0.0);
    addRow(4, MessagesBundle.getMessage("Label_tolerance"), toleranceTxt, 0.0);
    add(alignBox, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(5, 0, 5, 10), 0, 0));
    // A null result is guarded by the loop and leaves the combo empty. Validation then stops at
    // No_geometry_column.
    String[] geoms = Methods.getGeometryColumns(dataSource, geometryTable);
    for (int i = 0; geoms != null && i < geoms.length; i++)
      geomColumnCombo.addItem(geoms[i]);
    // This runs after geometryTable is assigned, because the metadata query names that field.
    loadAttributes(dataSource);
  }

  private void addRow(int row, String label, JComponent field, double weighty)
  {
    add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0.0, weighty,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
    // Only the attribute row has weight, so it alone fills both ways and takes the extra height.
    add(field, new GridBagConstraints(1, row, 1, 1, 1.0, weighty, GridBagConstraints.WEST,
        weighty > 0 ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL,
        new Insets(5, 0, 5, 10), 0, 0));
  }

  /**
   * Lists the table's non-spatial columns with their SQL types (e.g. VARCHAR2(30), NUMBER).
   */
  private void loadAttributes(String dataSource)
  {
    Connection conn = null;
    Statement st = null;
    ResultSet rs = null;
    try
    {
      conn = ((AbstractDBDataSource)DSManager.get(dataSource)).getConnection();
      st = conn.createStatement();
      // ROWNUM starts at 1, so "rownum < 1" matches no row. The query yields only column metadata
      // and reads no data.
      rs = st.executeQuery("select * from " + geometryTable + " where rownum < 1");
      ResultSetMetaData md = rs.getMetaData();
      // JDBC column indexes start at 1, hence the range 1 to getColumnCount.
      for (int i = 1; i <= md.getColumnCount(); i++)
      {
        String type = md.getColumnTypeName(i);
        // Spatial columns are skipped under both the plain and the MDSYS-qualified type name, so
        // they get no list entry and no type.
        if (type.equalsIgnoreCase("SDO_GEOMETRY") || type.equalsIgnoreCase("MDSYS.SDO_GEOMETRY"))
          continue;
        // Character types take their length from getPrecision; a 30-character VARCHAR2 is stored
        // as "VARCHAR2(30)". Other types, such as NUMBER, keep the bare name.
        if (type.equalsIgnoreCase("VARCHAR2") || type.equalsIgnoreCase("VARCHAR") ||
            type.equalsIgnoreCase("CHAR"))
          type = type + "(" + md.getPrecision(i) + ")";
        attrModel.addElement(md.getColumnName(i));
        // The key is upper-cased so that getAttributeType finds the column whatever case the
        // caller uses.
        attributeTypes.put(md.getColumnName(i).toUpperCase(), type);
      }
      rs.close();
      st.close();
    }
    catch (Exception e)
    {
      // A failure is only logged. Columns added before it stay in the list, and the page remains
      // usable.
      log.warning("Unable to read the columns of " + geometryTable + ": " + e.getMessage());
    }
    finally
    {
      // Each close has its own try, so one failure does not stop the rest. The connection is
      // released on every path.
      try { if (rs != null) rs.close(); } catch (Exception e) {}
      try { if (st != null) st.close(); } catch (Exception e) {}
      try { if (conn != null) conn.close(); } catch (Exception e) {}
    }
  }

  /**
   * Keeps the page until a new topology name, a positive tolerance and a geometry column are
   * given.
   */
  public void wizardValidatePage(WizardEvent event)
  {
    String message = null;
    String name = getTopology();
    if (getGeometryColumn() == null)
      message = MessagesBundle.getMessage("No_geometry_column");
    else if (name.length() == 0)
      message = MessagesBundle.getMessage("Undefined_topology_name");
    else if (getTolerance() <= 0)
      message = MessagesBundle.getMessage("Invalid_tolerance");
    // This runs only when the earlier checks passed. Typing "roads_topo" becomes "ROADS_TOPO" and
    // still matches an existing "roads_topo".
    for (int i = 0; message == null && existingTopologies != null && i < existingTopologies.length; i++)
      if (name.equalsIgnoreCase(existingTopologies[i]))
        message = MessagesBundle.getFormattedMessage("format_Topology_exists", name);
    if (message != null)
    {
      JOptionPane.showMessageDialog(this, message, MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      ((Cancelable)event).cancel();
    }
  }

  public String getGeometryTable()
  {
    return geometryTable;
  }

  public String getGeometryColumn()
  {
    return (String)geomColumnCombo.getSelectedItem();
  }

  /**
   * The selected attribute columns, separated by commas (empty when none).
   */
  public String getAttributes()
  {
    // Selected values come back in list order, joined with commas and no spaces, such as
    // "NAME,POP". BTPanelTwo.setAttributes splits exactly this format.
    Object[] sel = attrList.getSelectedValues();
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < sel.length; i++)
      sb.append(i > 0 ? "," : "").append(sel[i]);
    return sb.toString();
  }

  /**
   * The SQL type of an attribute column of the geometry table, or null for an unknown column.
   */
  public String getAttributeType(String column)
  {
    // A null column returns null before toUpperCase is called, so it throws nothing.
    return column == null ? null : (String)attributeTypes.get(column.toUpperCase());
  }

  public String getTopology()
  {
    // Upper-cased here, so the duplicate check and every later caller see the same form.
    return topologyTxt.getText().trim().toUpperCase();
  }

  /**
   * 0 when the field does not hold a number.
   */
  public double getTolerance()
  {
    try
    {
      return Double.parseDouble(toleranceTxt.getText().trim());
    }
    catch (NumberFormatException e)
    {
      // Text that is not a number becomes 0, which the "<= 0" check rejects as Invalid_tolerance.
      return 0;
    }
  }

  public boolean alignEdges()
  {
    return alignBox.isSelected();
  }
}

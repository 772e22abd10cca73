/*
 * A wizard page that collects a theme's name and description and a base table and spatial column,
 * chosen through three chained combo boxes. Picking an owner reloads the tables through
 * getTableNames, and picking a table reloads the columns through getColumns; subclasses override
 * these two hooks to list other kinds of tables and columns. The data source, user name and
 * existing theme names given to the constructor drive the lookups, decide when a table is
 * qualified with its owner, and catch duplicate names. The caller fills the owners with setOwners,
 * and can pass false to updateBaseTables to stop owner changes from reloading the tables.
 */
package oracle.mapviewer.builder.wizard.theme.geometry;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.Methods;

/**
 * First page of the geometry theme wizard: theme name and description, table
 * owner, base table and spatial column.
 */
public class GTPanelOne extends JPanel implements WizardValidateListener {

  /**
   * Protected so that subclasses can pass it to their own lookups; when null, no tables or columns
   * are loaded.
   */
  protected String dataSource = null;
  private String userName = null;
  private String[] themeNames = null;
  /**
   * Read by the private updateBaseTables and set through the public updateBaseTables(boolean).
   */
  private boolean updateBaseTables = true;

  private JLabel nameLabel = new JLabel();
  private JLabel descLabel = new JLabel();
  private JLabel ownerLabel = new JLabel();
  private JLabel tableLabel = new JLabel();
  private JLabel columnLabel = new JLabel();
  private JTextField nameTxt = new JTextField();
  private JTextField descTxt = new JTextField();
  private JComboBox ownerCombo = new JComboBox();
  private JComboBox basetableCombo = new JComboBox();
  private JComboBox columnCombo = new JComboBox();

  public GTPanelOne(String dataSrc, String user, String[] existingThemes) {
    dataSource = dataSrc;
    userName = user;
    themeNames = existingThemes;
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(new GridBagLayout());
    this.setSize(new Dimension(439, 214));
    nameLabel.setText(MessagesBundle.getMessage("Label_name"));
    descLabel.setText(MessagesBundle.getMessage("Label_description"));
    ownerLabel.setText(MessagesBundle.getMessage("Label_table_owner"));
    tableLabel.setText(MessagesBundle.getMessage("Label_base_table"));
    columnLabel.setText(MessagesBundle.getMessage("Label_spatial_column"));
    nameTxt.setText("themename");
    ownerCombo.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          updateBaseTables();
        }
      });
    basetableCombo.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          updateColumns();
        }
      });
    JLabel[] labels = { nameLabel, descLabel, ownerLabel, tableLabel, columnLabel };
    javax.swing.JComponent[] fields = { nameTxt, descTxt, ownerCombo, basetableCombo, columnCombo };
    for (int i = 0; i < labels.length; i++) {
      // The first row gets a top inset of 10 and the others 5, and only the last row gets a bottom
      // inset of 10; for example, row 4 (spatial column) gets Insets(5, 10, 10, 0).
      int bottom = (i == labels.length - 1) ? 10 : 0;
      this.add(labels[i], new GridBagConstraints(0, i, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                          GridBagConstraints.NONE, new Insets(i == 0 ? 10 : 5, 10, bottom, 0), 0, 0));
      this.add(fields[i], new GridBagConstraints(1, i, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                          GridBagConstraints.HORIZONTAL, new Insets(i == 0 ? 10 : 5, 5, bottom, 10), 0, 0));
    }
  }

  /**
   * The first failing check shows a warning and cancels the page change.
   */
  public void wizardValidatePage(WizardEvent e) {
    String msg = null;
    String name = nameTxt.getText().trim();
    if (name.length() < 1)
      msg = MessagesBundle.getMessage("Undefined_theme_name");
    // The check ignores case and uses the trimmed name, so "roads " fails when "ROADS" exists; the
    // loop stops at the first message.
    for (int i = 0; msg == null && themeNames != null && i < themeNames.length; i++) {
      if (themeNames[i].equalsIgnoreCase(name))
        msg = MessagesBundle.getFormattedMessage("format_Theme_exists", name);
    }
    // An index below zero means nothing is selected, which also covers an empty list.
    if (msg == null && basetableCombo.getSelectedIndex() < 0)
      msg = MessagesBundle.getMessage("Undefined_base_table");
    if (msg == null && columnCombo.getSelectedIndex() < 0)
      msg = MessagesBundle.getMessage("Select_spatial_column");
    if (msg != null) {
      JOptionPane.showMessageDialog(this, msg, MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      ((Cancelable)e).cancel();
    }
  }

  /**
   * Overrides Component.getName and returns the text untrimmed, even though validation checks the
   * trimmed text.
   */
  public String getName() {
    return nameTxt.getText();
  }

  public String getDescription() {
    return descTxt.getText();
  }

  public void setOwner(String owner) {
    if (owner == null)
      return;
    // Acts only when the list has items and the current owner differs, ignoring case; the
    // upper-cased owner is selected and the tables are reloaded for it.
    if (ownerCombo.getItemCount() >= 1
        && !ownerCombo.getSelectedItem().toString().equalsIgnoreCase(owner)) {
      ownerCombo.setSelectedItem(owner.toUpperCase());
      updateBaseTables();
    }
  }

  private String getOwner() {
    if (ownerCombo.getItemCount() == 0)
      return null;
    return (String) ownerCombo.getSelectedItem();
  }

  public void setOwners(String[] owners) {
    ownerCombo.removeAllItems();
    if (owners == null)
      return;
    for (int i = 0; i < owners.length; i++)
      ownerCombo.addItem(owners[i]);
    // Reloads the tables for whichever owner is selected after filling; a null array leaves the
    // owner list empty and does not reload.
    updateBaseTables();
  }

  /**
   * Qualifies the table with its owner when the owner is not the current user.
   */
  public String getBaseTable() {
    if (basetableCombo.getItemCount() == 0 || basetableCombo.getSelectedItem() == null)
      return null;
    String bt = (String) basetableCombo.getSelectedItem();
    String owner = getOwner();
    // The owner and user are compared ignoring case; for example, owner MDSYS with user SCOTT
    // turns STATES into "MDSYS.STATES", while owner SCOTT leaves it as "STATES".
    if (owner != null && !owner.equalsIgnoreCase(userName))
      bt = owner + "." + bt;
    return bt;
  }

  public void setBaseTables(String[] tables) {
    basetableCombo.removeAllItems();
    if (tables == null)
      return;
    for (int i = 0; i < tables.length; i++) {
      // A name is upper-cased unless it contains a dot, in which case the text after the first dot
      // is kept as it stands; for example "roads" becomes "ROADS" and "scott.roads" becomes
      // "roads".
      String tb = tables[i].toUpperCase();
      int index = tables[i].indexOf(".");
      if (index > -1)
        tb = tables[i].substring(index + 1);
      basetableCombo.addItem(tb);
    }
    updateColumns();
  }

  public String getSpatialColumn() {
    if (columnCombo.getItemCount() == 0 || columnCombo.getSelectedItem() == null)
      return null;
    return columnCombo.getSelectedItem().toString();
  }

  /**
   * Turns reloading of the base tables on owner changes on or off.
   */
  public void updateBaseTables(boolean update) {
    updateBaseTables = update;
  }

  private void updateBaseTables() {
    if (!updateBaseTables)
      return;
    // The list is cleared before the null checks, so a missing data source or owner leaves it
    // empty; when reloading is off, the list is left as it is.
    basetableCombo.removeAllItems();
    String owner = getOwner();
    if (dataSource == null || owner == null)
      return;
    setBaseTables(getTableNames(owner));
  }

  private void updateColumns() {
    columnCombo.removeAllItems();
    String table = getBaseTable();
    if (dataSource == null || table == null)
      return;
    // The table may be owner-qualified by getBaseTable; a null result leaves the column list
    // empty.
    String[] columns = getColumns(table);
    for (int i = 0; columns != null && i < columns.length; i++)
      columnCombo.addItem(columns[i]);
  }

  /**
   * The tables of an owner that this kind of theme can use.
   */
  protected String[] getTableNames(String owner) {
    // The owner is the combo box entry as shown; the result goes through setBaseTables, which
    // strips any owner prefix.
    return Methods.getGeometryTableNames(dataSource, owner);
  }

  /**
   * The spatial columns of a table that this kind of theme can use.
   */
  protected String[] getColumns(String table) {
    return Methods.getGeometryColumns(dataSource, table);
  }
}

package oracle.mapviewer.builder.wizard.theme.image;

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
 *  The first panel of the image theme wizard, it asks for general information
 *  about an image theme, such as theme name, description, base table, 
 *  geometry column name and image column name.
 */
public class ITPanelOne extends JPanel implements WizardValidateListener {
  private String dataSource = null;
  private String userName = null;
  private String[] themeNames = null;
  /**
   * When false, updateBaseTables() returns at once, so a change of owner leaves the base table
   * list as it is.
   */
  private boolean updateBaseTables = true;

  /**
   * The constructor, it constructs and initialize the panel.
   * @param dataSrc - the data source.
   * @param user - the current user
   * @param tnames - the list of existing theme names
   */
  public ITPanelOne(String dataSrc, String user, String[] tnames) {
    super();
    dataSource = dataSrc;
    userName = user;
    themeNames = tnames;
    try {
      // A failure while building the components is only printed, so the panel can still be shown
      // with only part of its layout.
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel5 = new JLabel();
  private JTextField nameTxt = new JTextField();
  private JTextField descTxt = new JTextField();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JComboBox basetableCombo = new JComboBox();
  private JComboBox mbrComboBox = new JComboBox();
  private JLabel jLabel6 = new JLabel();
  private JComboBox imageComboBox = new JComboBox();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel ownerLabel = new JLabel();
  private JComboBox ownerCombo = new JComboBox();

  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(438, 167));
    jLabel2.setText(MessagesBundle.getMessage("Label_name"));
    jLabel5.setText(MessagesBundle.getMessage("Label_description"));
    // This is only the starting text; validation still rejects an empty or duplicate name.
    nameTxt.setText("themename");
    jLabel3.setText(MessagesBundle.getMessage("Label_base_table"));
    jLabel4.setText(MessagesBundle.getMessage("Label_mbr_column"));
    jLabel6.setText(MessagesBundle.getMessage("Label_image_column"));
    ownerLabel.setText(MessagesBundle.getMessage("Label_table_owner"));
    // Changing the owner reloads the base tables, and that reload in turn reloads the geometry and
    // image columns through the base table listener.
    ownerCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        updateBaseTables();
      }
    });
    basetableCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        updateImageItems();
      }
    });
    this.add(imageComboBox,
             new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0,
			 GridBagConstraints.WEST,
			 GridBagConstraints.HORIZONTAL, new Insets(5, 5, 13, 11),
			 0, 0));
    this.add(jLabel6,
             new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
			 GridBagConstraints.WEST,
			 GridBagConstraints.NONE, new Insets(5, 10, 13, 0), 0,
			 0));
    this.add(mbrComboBox,
             new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
			 GridBagConstraints.WEST,
			 GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 11),
			 0, 0));
    this.add(basetableCombo,
             new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
			 GridBagConstraints.WEST,
			 GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 11),
			 0, 0));
    this.add(jLabel4,
             new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
			 GridBagConstraints.WEST,
			 GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(jLabel3,
             new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
			 GridBagConstraints.WEST,
			 GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(ownerLabel,
             new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
			 GridBagConstraints.WEST,
			 GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(ownerCombo,
             new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
			 GridBagConstraints.WEST,
			 GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 11),
			 0, 0));
    this.add(descTxt,
             new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
			 GridBagConstraints.WEST,
			 GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 11),
			 0, 0));
    this.add(nameTxt,
             new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
			 GridBagConstraints.WEST,
			 GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 11),
			 0, 0));
    this.add(jLabel5,
             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
			 GridBagConstraints.WEST,
			 GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(jLabel2,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			 GridBagConstraints.WEST,
			 GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0,
			 0));
  }

  /**
   * Implements the WizardValidateListener interface.
   */
  public void wizardValidatePage(WizardEvent event) {
    // The checks run in field order and stop at the first failure, so only one warning is shown
    // and the page change is cancelled.
    if (nameTxt.getText().trim().length() < 1) {
      JOptionPane.showMessageDialog(this,
                                    MessagesBundle.getMessage("Undefined_theme_name"),
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      ((Cancelable)event).cancel();
      return;
    }
    // Theme names are compared ignoring case and after trimming, so "Roads " is refused when
    // "ROADS" already exists.
    if (themeNames != null) {
      for (int i = 0; i < themeNames.length; i++) {
        String theme = themeNames[i];
        if (theme.equalsIgnoreCase(nameTxt.getText().trim())) {
          JOptionPane.showMessageDialog(this,
                                        MessagesBundle.getFormattedMessage("format_Theme_exists",
							   nameTxt.getText().trim()),
                                        MessagesBundle.getMessage("Warning_message"),
                                        JOptionPane.WARNING_MESSAGE);
          ((Cancelable)event).cancel();
          return;
        }
      }
    }
    // An index below zero means the combo box is empty or has nothing selected.
    if (basetableCombo.getSelectedIndex() < 0) {
      JOptionPane.showMessageDialog(this,
                                    MessagesBundle.getMessage("Undefined_base_table"),
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      ((Cancelable)event).cancel();
      return;
    }
    if (mbrComboBox.getSelectedIndex() < 0) {
      JOptionPane.showMessageDialog(this,
                                    MessagesBundle.getMessage("Select_mbr_column"),
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      ((Cancelable)event).cancel();
      return;
    }
    else if (imageComboBox.getSelectedIndex() < 0) {
      JOptionPane.showMessageDialog(this,
                                    MessagesBundle.getMessage("Select_image_column"),
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      ((Cancelable)event).cancel();
      return;
    }
  }
  
  /**
   * Gets the theme's name
   * @return the theme name.
   */
  public String getName() {
    return nameTxt.getText();
  }

  /**
   * Sets the theme's name
   * @param name the theme name.
   */
  public void setName(String name) {
    if (name != null) {
      nameTxt.setText(name);
    } else {
      nameTxt.setText("");
    }
  }

  /**
   * Gets the description of the theme.
   * @return the description of the theme.
   */
  public String getDescription() {
    return descTxt.getText();
  }

  /**
   * Sets the description of the theme.
   * @param desc the description of the theme.
   */
  public void setDescription(String desc) {
    if (desc != null) {
      descTxt.setText(desc);
    } else {
      descTxt.setText("");
    }
  }

  /**
   * Selects the current table owner.
   * @param owner - the table owner.
   */
  public void setOwner(String owner) {
    if (owner == null) {
      return;
    }
    // When the owner is already selected, nothing is done, so the base tables and columns are not
    // queried again.
    if (ownerCombo.getItemCount() < 1 ||
        ownerCombo.getSelectedItem().toString().equalsIgnoreCase(owner)) {
      return;
    }
    // An owner not in the list leaves the selection as it was, and the tables are still reloaded
    // for it.
    ownerCombo.setSelectedItem(owner);
    updateBaseTables();
  }

  /**
   * Gets the current owner
   * @return the current owner
   */
  public String getOwner() {
    // Returns null only when there are no owners; callers that reach the selected item assume a
    // list of owners has been set.
    if (ownerCombo.getItemCount() == 0) {
      return null;
    }
    return (String)ownerCombo.getSelectedItem();
  }

  /**
   * Sets the names of table owners
   * @param owners the names of table owners
   */
  public void setOwners(String[] owners) {
    // A null array leaves the list empty, and the base tables are not refreshed in that case.
    ownerCombo.removeAllItems();
    if (owners == null) {
      return;
    }
    for (int i = 0; i < owners.length; i++) {
      ownerCombo.addItem(owners[i]);
    }
    updateBaseTables();
  }

  /**
   * Gets the name of the base table.
   * @return the name of the base table.
   */
  public String getBaseTable() {
    if (basetableCombo.getItemCount() == 0) {
      return null;
    }
    String bt = (String)basetableCombo.getSelectedItem();
    if (bt == null) {
      return null;
    }
    String owner = getOwner();
    // A table owned by someone other than the current user is qualified, for example owner SCOTT
    // and table ROADS give "SCOTT.ROADS"; the current user's own tables stay unqualified.
    if (!owner.equalsIgnoreCase(userName)) {
      bt = owner + "." + bt;
    }
    return bt;
  }

  /**
   * Sets the name of the base table.
   * @param table the name of the base table.
   */
  public void setBaseTable(String table) {
    // The list is cleared first, so the given table becomes its only entry and is selected.
    basetableCombo.removeAllItems();
    if (table == null) {
      return;
    }
    // An unqualified name is upper cased, but for "scott.roads" the part after the first dot is
    // kept as it stands, giving "roads".
    String tb = table.toUpperCase();
    int index = table.indexOf(".");
    if (index > -1) {
      tb = table.substring(index + 1, table.length());
    }
    basetableCombo.addItem(tb);
    basetableCombo.setSelectedItem(tb);
    updateImageItems();
  }

  /**
   * Sets the names of base tables
   * @param tables the names of base tables
   */
  public void setBaseTables(String[] tables) {
    basetableCombo.removeAllItems();
    if (tables == null) {
      return;
    }
    for (int i = 0; i < tables.length; i++) {
      // The same rule as in setBaseTable: upper case only when there is no dot, otherwise the part
      // after the dot keeps its case.
      String tb = tables[i].toUpperCase();
      int index = tables[i].indexOf(".");
      if (index > -1) {
        tb = tables[i].substring(index + 1, tables[i].length());
      }
      // Adding the first item selects it and fires the listener, so the columns may be loaded
      // while the list is still being filled; the call after the loop loads them again for the
      // final selection.
      basetableCombo.addItem(tb);
    }
    updateImageItems();
  }

  /**
   * Sets the names of geometry columns
   * @param names the names of geometry columns
   */
  public void setMbrColumns(String[] names) {
    mbrComboBox.removeAllItems();
    if (names == null) {
      return;
    }
    for (int i = 0; i < names.length; i++) {
      mbrComboBox.addItem(names[i]);
    }
  }

  /**
   * Gets the name of the geometry column.
   * @return the name of the geometry column.
   */
  public String getMbrColumn() {
    if (mbrComboBox.getItemCount() == 0) {
      return null;
    }
    // The column lists are always cleared and filled again together in updateImageItems().
    return mbrComboBox.getSelectedItem().toString();
  }

  /**
   * Sets the names of the image columns.
   * @param names the names of image columns.
   */
  public void setImageColumns(String[] names) {
    imageComboBox.removeAllItems();
    if (names == null) {
      return;
    }
    for (int i = 0; i < names.length; i++) {
      imageComboBox.addItem(names[i]);
    }
  }

  /**
   * Gets the name of the image column.
   * @return the name of the image column.
   */
  public String getImageColumn() {
    if (imageComboBox.getItemCount() == 0) {
      return null;
    }
    return imageComboBox.getSelectedItem().toString();
  }

  /**
   * Updates the names of base tables.
   */
  public void updateBaseTables() {
    // Clearing the tables here also clears the geometry and image columns through the base table
    // listener.
    if (!updateBaseTables) {
      return;
    }
    basetableCombo.removeAllItems();
    if (dataSource == null) {
      return;
    }
    String owner = getOwner();
    if (owner == null) {
      return;
    }
    String[] tables = Methods.getGeometryTableNames(dataSource, owner);
    setBaseTables(tables);
  }

  /**
   * Updates the names of the geometry and image columns.
   */
  public void updateImageItems() {
    // Both column lists are cleared before any early return, so they are never left holding
    // columns from a table that is no longer selected.
    mbrComboBox.removeAllItems();
    imageComboBox.removeAllItems();
    if (dataSource == null) {
      return;
    }
    if (basetableCombo.getItemCount() == 0) {
      return;
    }
    String baseTable = basetableCombo.getSelectedItem().toString();
    if (baseTable == null) {
      return;
    }
    String owner = getOwner();
    String tb = baseTable;
    // The same owner qualification as in getBaseTable, so the column lookups use the same table
    // name that the theme will store.
    if (!owner.equalsIgnoreCase(userName)) {
      tb = owner + "." + baseTable;
    }
    String mbr[] = Methods.getGeometryColumns(dataSource, tb);
    setMbrColumns(mbr);
    // column types that can hold images
    String[] types = { "BLOB", "ORDSYS.ORDIMAGE"};
    String[] images = Methods.getAttributeNames(dataSource, tb, types);
    setImageColumns(images);
  }

  /**
   * Sets whether updateBaseTables() enumerates the base tables.
   */
  public void updateBaseTables(boolean update) {
    updateBaseTables = update;
  }
}

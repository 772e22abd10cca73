/*
 * Wizard page that collects a topology theme's name, description, table owner, base table,
 * topology column, topology model name and, optionally, a view and its topology column. Choices
 * cascade through action listeners. Picking an owner reloads that owner's base tables through
 * Methods, picking a base table reloads its topology columns and model names, and picking a view
 * reloads that view's columns. The selected owner and the user name together decide whether table
 * names passed to Methods and returned by getBaseTable carry an "OWNER." prefix. The wizard calls
 * wizardValidatePage on this page, which cancels the event at the first missing or conflicting
 * entry.
 */
package oracle.mapviewer.builder.wizard.theme.topology;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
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

public class TTPanelOne extends JPanel implements WizardValidateListener {

    /**
     * Passed to every Methods lookup; when null, updateBaseTables and updateTopoItems leave the
     * dependent lists empty.
     */
    private String dataSource = null;
    /**
     * Compared case-insensitively with the selected owner; any other owner makes table names
     * owner-qualified.
     */
    private String userName = null;
    /**
     * Names already in use. Validation rejects a theme name that matches any of them ignoring
     * case, and a null array skips that check.
     */
    private String [] themeNames = null;
    /**
     * When false, updateBaseTables() returns at once, so owner changes leave the base table list
     * as it is; set through updateBaseTables(boolean).
     */
    private boolean updateBaseTables = true;

    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel5 = new JLabel();
    private JTextField nameTxt = new JTextField();
    private JTextField descTxt = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel4 = new JLabel();
    private JComboBox basetableCombo = new JComboBox();
    private JComboBox topoComboBox = new JComboBox();
    private JLabel jLabel6 = new JLabel();
    private JComboBox toponameComboBox = new JComboBox();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JCheckBox useviewCheckBox = new JCheckBox();
  private JLabel viewcolumnLabel = new JLabel();
  private JComboBox viewnameCombo = new JComboBox();
  private JComboBox viewcolumnCombo = new JComboBox();
  private JLabel ownerLabel = new JLabel();
  private JComboBox ownerCombo = new JComboBox();
  
  /**
   * Stores the connection context before the UI is built, since the listeners attached in jbInit
   * read these fields. Exceptions from jbInit are printed and the partly built panel is still
   * constructed.
   */
  public TTPanelOne(String dataSrc, String user, String[] existingThemes) {
    dataSource = dataSrc;
    userName = user;
    themeNames = existingThemes;
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Lays out a two-column grid with labels or the checkbox in column 0 and inputs in column 1,
   * whose horizontal weight of 1.0 gives the inputs the extra width. Rows 0 to 7 hold name,
   * description, owner, base table, topology column, topology name, view name and view column. Row
   * 0 has a 10-pixel top inset and row 7 a 10-pixel bottom inset.
   */
  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(439, 214));
    jLabel2.setText(MessagesBundle.getMessage("Label_name"));
    jLabel5.setText(MessagesBundle.getMessage("Label_description"));
    nameTxt.setText("themename");
    jLabel3.setText(MessagesBundle.getMessage("Label_base_table"));
    jLabel4.setText(MessagesBundle.getMessage("Label_topology_column"));
    jLabel6.setText(MessagesBundle.getMessage("Label_topology_name"));
    ownerLabel.setText(MessagesBundle.getMessage("Label_table_owner"));
    // An owner change starts the cascade: it rebuilds the base table list, which in turn rebuilds
    // both topology lists.
    ownerCombo.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e) {
            updateBaseTables();
        }
    });
    basetableCombo.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        updateTopoItems();
      }
    });
    useviewCheckBox.setText(MessagesBundle.getMessage("Checkbox_use_view"));
    useviewCheckBox.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        useviewCheckBox_actionPerformed(e);
      }
    });
    viewcolumnLabel.setText(MessagesBundle.getMessage("Label_topo_view_column"));
    // A newly chosen view refreshes the view column list; the checkbox only enables or disables
    // these combos and does not reload them.
    viewnameCombo.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        viewnameCombo_actionPerformed(e);
      }
    });
    this.add(toponameComboBox,
             new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
    this.add(jLabel6,
             new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(5, 10, 10, 0), 0, 0));
    this.add(topoComboBox,
             new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
    this.add(basetableCombo,
             new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
    this.add(jLabel4,
             new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(jLabel3,
             new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(ownerLabel,
             new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(ownerCombo, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                               GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10),
                                               0, 0));
    this.add(descTxt,
             new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
    this.add(nameTxt,
             new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));
    this.add(jLabel5,
             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(jLabel2,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(viewnameCombo,
             new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
    this.add(useviewCheckBox,
             new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(viewcolumnCombo, new GridBagConstraints(1, 7, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                     GridBagConstraints.HORIZONTAL,
                                                     new Insets(5, 5, 10, 10), 0, 0));
    this.add(viewcolumnLabel,
             new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(5, 10, 10, 0), 0, 0));
    // Runs last so the view combos start in the state that matches the checkbox, which is
    // unselected here, leaving them disabled.
    updateViewParametersStatus();
    
  }

    /**
     * Checks run in a fixed order and stop at the first failure: a non-blank name, a name not in
     * themeNames, then a selected base table, topology column and topology name, and, only while
     * the view checkbox is set, a non-blank view name and view column. Each failure shows one
     * warning dialog and cancels the wizard event through Cancelable.
     */
    public void wizardValidatePage(WizardEvent e) {
        if (nameTxt.getText().trim().length() < 1) {
            JOptionPane.showMessageDialog(this,
                                          MessagesBundle.getMessage("Undefined_theme_name"),
                                          MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);
            ((Cancelable)e).cancel();
            return;
        }
        if (themeNames != null) {
            for (int i = 0; i < themeNames.length; i++) {
                String theme = themeNames[i];
                // Compares the trimmed input ignoring case, so " roads " clashes with an existing
                // "ROADS".
                if (theme.equalsIgnoreCase(nameTxt.getText().trim())) {
                    JOptionPane.showMessageDialog(this,
                                                  MessagesBundle.getFormattedMessage("format_Theme_exists",
                                                                                     nameTxt.getText().trim()),
                                                  MessagesBundle.getMessage("Warning_message"),
                                                  JOptionPane.WARNING_MESSAGE);
                    ((Cancelable)e).cancel();
                    return;
                }
            }
        }
        // getSelectedIndex() is -1 when the list is empty or nothing is selected.
        if (basetableCombo.getSelectedIndex() < 0) {
            JOptionPane.showMessageDialog(this,
                                          MessagesBundle.getMessage("Undefined_base_table"),
                                          MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);
            ((Cancelable)e).cancel();
            return;
        }

        if (topoComboBox.getSelectedIndex() < 0) {
            JOptionPane.showMessageDialog(this,
                                          MessagesBundle.getMessage("Select_topology_column"),
                                          MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);
            ((Cancelable)e).cancel();
            return;
        }

        if (toponameComboBox.getSelectedIndex() < 0) {
            JOptionPane.showMessageDialog(this,
                                          MessagesBundle.getMessage("Select_topology_name"),
                                          MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);
            ((Cancelable)e).cancel();
            return;
        }
        // View fields are checked only when the checkbox is set; otherwise any view selections are
        // ignored here.
        if (useviewCheckBox.isSelected()) {
            if (getViewName() == null || getViewName().trim().length() < 1) {
                JOptionPane.showMessageDialog(this,
                                              MessagesBundle.getMessage("Undefined_view_name"),
                                              MessagesBundle.getMessage("Warning_message"),
                                              JOptionPane.WARNING_MESSAGE);
                ((Cancelable)e).cancel();
                return;
            }
            if (getViewColumn() == null || getViewColumn().trim().length() < 1) {
                JOptionPane.showMessageDialog(this,
                                              MessagesBundle.getMessage("Undefined_topo_view_column"),
                                              MessagesBundle.getMessage("Warning_message"),
                                              JOptionPane.WARNING_MESSAGE);
                ((Cancelable)e).cancel();
                return;
            }
        }

    }
    /**
     * Overrides Component.getName, so the name reported for this panel is the theme name text,
     * untrimmed.
     */
    public String getName() {
        return nameTxt.getText();
    }

    /**
     * Null clears the field instead of keeping the previous name; this also overrides
     * Component.setName.
     */
    public void setName(String name) {
        if (name != null) {
            nameTxt.setText(name);
        } else
            nameTxt.setText("");
    }

    
    public String getDescription() {
        return descTxt.getText();
    }

    public void setDescription(String desc) {
        if (desc != null) {
            descTxt.setText(desc);
        } else
            descTxt.setText("");
    }

    /**
     * Null is ignored. The selection changes and tables reload only when the list has items and
     * the current owner differs ignoring case, so passing "scott" while "SCOTT" is selected keeps
     * the loaded tables.
     */
    public void setOwner(String owner) {
        if (owner == null) {
            return;
        }
        if (ownerCombo.getItemCount() >= 1 
            && !ownerCombo.getSelectedItem().toString().equalsIgnoreCase(owner)) {
            ownerCombo.setSelectedItem(owner);
            updateBaseTables();
        }
    }

    /**
     * Null when no owners are loaded; otherwise the selected owner.
     */
    public String getOwner() {
        if (ownerCombo.getItemCount() == 0) {
            return null;
        }
        return (String) ownerCombo.getSelectedItem();
    }

    /**
     * Replaces the owner list and reloads base tables for whichever owner is now selected; null
     * leaves the list empty.
     */
    public void setOwners(String[] owners) {
        ownerCombo.removeAllItems();
        if (owners == null) {
            return;
        }
        for (int i=0; i<owners.length; ++i) {
            ownerCombo.addItem(owners[i]);
        }
        updateBaseTables();
    }

    // Qualifies the table with its owner when the owner is not the current user.
    public String getBaseTable() {
        if (basetableCombo.getItemCount() == 0) {
            return null;
        }
        String bt = (String) basetableCombo.getSelectedItem();
        if (bt == null) {
            return null;
        }
        // Example: owner "MDSYS", user "SCOTT" and table "ROADS" give "MDSYS.ROADS"; owner "scott"
        // gives plain "ROADS".
        String owner = getOwner();
        if (!owner.equalsIgnoreCase(userName)) {
            bt = owner + "." + bt;
        }
        return bt;
    }

    /**
     * Accepts a plain or owner-qualified name, selects the matching unqualified entry, then
     * reloads the topology lists for it.
     */
    public void setBaseTable(String table) {
        if (table == null) {
            return;
        }
        // A name without a dot is upper-cased; with a dot, the text after the first dot is kept as
        // given, so "roads" becomes "ROADS" and "MV.Roads" becomes "Roads".
        String tb = table.toUpperCase();
        int index = table.indexOf(".");
        if (index > -1) {
            tb = table.substring(index + 1, table.length());
        }
        basetableCombo.setSelectedItem(tb);
        updateTopoItems();
    }

    /**
     * Stores only unqualified names, stripped the same way as in setBaseTable so both produce
     * matching entries, then refreshes the topology lists for whatever is selected.
     */
    public void setBaseTables(String[] tables) {
        basetableCombo.removeAllItems();
        if (tables == null) {
            return;
        }
        for (int i = 0; i < tables.length; i++) {
            String tb = tables[i].toUpperCase();
            int index = tables[i].indexOf(".");
            if (index > -1) {
                tb = tables[i].substring(index + 1, tables[i].length());
            }
            basetableCombo.addItem(tb);
        }
        updateTopoItems();
    }

    /**
     * Fills the topology column list; null leaves it empty, which validation then reports.
     */
    public void setTopologyColumns(String[] names) {
        topoComboBox.removeAllItems();
        if (names == null) {
            return;
        }
        for (int i = 0; i < names.length; i++) {
            topoComboBox.addItem(names[i]);
        }
    }

    /**
     * Null when the list is empty; otherwise the selected column's text.
     */
    public String getTopologyColumn() {
        if (topoComboBox.getItemCount() == 0) {
            return null;
        }
        return topoComboBox.getSelectedItem().toString();
    }

    /**
     * Fills the topology model name list; null leaves it empty, which validation then reports.
     */
    public void setTopologyNames(String[] names) {
        toponameComboBox.removeAllItems();
        if (names == null) {
            return;
        }
        for (int i = 0; i < names.length; i++) {
            toponameComboBox.addItem(names[i]);
        }
    }

    public String getTopologyName() {
        if (toponameComboBox.getItemCount() == 0) {
            return null;
        }
        return toponameComboBox.getSelectedItem().toString();
    }

  /**
   * Clears the table list, looks up topology tables for dataSource and owner through Methods, then
   * hands them to setBaseTables, which also refreshes the topology lists. Clearing happens before
   * the dataSource and owner checks, so either one being null leaves an empty list.
   */
  public void updateBaseTables() {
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
    String[] tables = Methods.getTopologyTableNames(dataSource, owner);
    setBaseTables(tables);
  }

  /**
   * Both topology lists are cleared first, so an early return never leaves entries that belong to
   * the previous table.
   */
  public void updateTopoItems() {
    topoComboBox.removeAllItems();
    toponameComboBox.removeAllItems();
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
    // Same qualification as getBaseTable, for example "MDSYS.ROADS"; this one name is used for
    // both the column and the model name lookup.
    if (!owner.equalsIgnoreCase(userName)) {
      tb = owner + "." + baseTable; 
    }
    String[] names = Methods.getTopologyColumns(dataSource, tb);
    setTopologyColumns(names);

    String[] toponames = Methods.getTopologyModelNames(dataSource, tb);
    setTopologyNames(toponames);
  }

  private void useviewCheckBox_actionPerformed(ActionEvent e) {
    updateViewParametersStatus();
  }

  /**
   * Enabled state follows the checkbox; items stay loaded while the combos are disabled.
   */
  private void updateViewParametersStatus() {
    if (useviewCheckBox.isSelected()) {
      viewnameCombo.setEnabled(true);
      viewcolumnCombo.setEnabled(true);
    } else {
      viewnameCombo.setEnabled(false);
      viewcolumnCombo.setEnabled(false);      
    }
  }

  /**
   * Null when no views are loaded, which validation reports while the view option is on.
   */
  public String getViewName() {
    if (viewnameCombo.getItemCount() < 1) {
      return null;
    }
    return viewnameCombo.getSelectedItem().toString();
  }

  public String getViewColumn() {
    if (viewcolumnCombo.getItemCount() < 1) {
      return null;
    }
    return viewcolumnCombo.getSelectedItem().toString();
  }

  /**
   * Clears both view lists; a null array leaves them empty, otherwise columns are loaded for the
   * view that ends up selected.
   */
  public void setViewNames(String[] vnames) {
    viewnameCombo.removeAllItems();
    viewcolumnCombo.removeAllItems();

    if (vnames == null) {
      return;
    }

    for (int i = 0; i < vnames.length; i++) {
      viewnameCombo.addItem(vnames[i]);
    }
    updateTopoViewColumns();
  }

  /**
   * Looks up columns with the view name as loaded, unqualified, through the same Methods call used
   * for base tables. A null result from Methods leaves the list empty.
   */
  public void updateTopoViewColumns() {
    viewcolumnCombo.removeAllItems();
    String viewname = getViewName();
    if (viewname == null)
      return;
    String[] columns = Methods.getTopologyColumns(dataSource, viewname);
    if (columns != null) {
      for (int i = 0; i < columns.length; i++) {
        viewcolumnCombo.addItem(columns[i]);
      }
    }
  }

  /**
   * Reports whether the view name and view column are meant to be used.
   */
  public boolean useViewParameters() {
    return useviewCheckBox.isSelected();
  }

  private void viewnameCombo_actionPerformed(ActionEvent e) {
    updateTopoViewColumns();
  }
    
    // Turns reloading of the base tables on owner changes on or off.
    public void updateBaseTables(boolean update) {
        updateBaseTables = update;
    }
}

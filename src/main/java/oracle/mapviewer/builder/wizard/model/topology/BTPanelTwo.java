/*
 * Sets up the second topology-build page, which names the feature table, its feature column and
 * type, and the hierarchy levels. setAttributes takes the comma-separated attribute string from
 * the first page and fills both the attribute list and the level attribute combo. That call must
 * happen before the user picks base attributes or adds levels. The Add and Remove buttons edit a
 * LayerLevelTableModel, which is also the model of the visible level table. The hierarchy getters
 * read that same model. The page will not move on until a table name and a feature column are
 * given.
 */
package oracle.mapviewer.builder.wizard.model.topology;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * Second page of the topology build: the feature table of the topology geometry layer (name,
 * feature column, feature type, attributes kept from the geometry table) and the hierarchy levels
 * above it, each a table grouped by one attribute.
 */
public class BTPanelTwo extends JPanel implements WizardValidateListener
{
  private String dataSource = null;
  private JTextField tableTxt = new JTextField();
  /**
   * The default of "FEATURE" lets the column check pass unless the user clears the field.
   */
  private JTextField columnTxt = new JTextField("FEATURE");
  /**
   * A combo built from an array selects its first entry, so getTopologyType always returns one of
   * these four strings.
   */
  private JComboBox typeCombo = new JComboBox(new String[] { "POLYGON", "LINE", "POINT", "COLLECTION" });
  private DefaultListModel attrModel = new DefaultListModel();
  private JList attrList = new JList(attrModel);
  /**
   * Shared by the JTable and the hierarchy getters, so rows added or removed here are exactly what
   * the getters return.
   */
  private LayerLevelTableModel levelModel = new LayerLevelTableModel();
  private JTable levelTable = new JTable(levelModel);
  private JTextField levelTableTxt = new JTextField();
  private JComboBox levelAttrCombo = new JComboBox();
  private JButton addButton = new JButton(MessagesBundle.getMessage("Button_add"));
  private JButton removeButton = new JButton(MessagesBundle.getMessage("Button_remove"));

  public BTPanelTwo(String dataSource)
  {
    this.dataSource = dataSource;
    setLayout(new GridBagLayout());
    addRow(0, MessagesBundle.getMessage("Label_feature_table"), tableTxt, 0.0);
    addRow(1, MessagesBundle.getMessage("Label_feature_column"), columnTxt, 0.0);
    addRow(2, MessagesBundle.getMessage("Label_feature_type"), typeCombo, 0.0);
    addRow(3, MessagesBundle.getMessage("Label_attributes"), new JScrollPane(attrList), 0.5);
    addRow(4, MessagesBundle.getMessage("Label_hierarchy_levels"), new JScrollPane(levelTable), 0.5);
    // The level entry controls sit in a nested panel so that all four share one row of the outer
    // grid. The text field and the combo split the spare width equally.
    JPanel levelPanel = new JPanel(new GridBagLayout());
    levelPanel.add(levelTableTxt, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    levelPanel.add(levelAttrCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    levelPanel.add(addButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    levelPanel.add(removeButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    addRow(5, MessagesBundle.getMessage("Label_level_table_attribute"), levelPanel, 0.0);
    addButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The table name is trimmed and upper-cased. A blank name, or an empty combo when no
        // attributes were set, makes the click do nothing.
        String table = levelTableTxt.getText().trim().toUpperCase();
        if (table.length() > 0 && levelAttrCombo.getSelectedItem() != null)
        {
          levelModel.addRow(-1, table, (String)levelAttrCombo.getSelectedItem());
          // Only the table field is cleared, so the next level can be typed while the chosen
          // attribute stays selected.
          levelTableTxt.setText("");
        }
      }
    });
    removeButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Passes the selected row index to the model. JTable reports -1 when no row is selected.
        levelModel.deleteRow(levelTable.getSelectedRow());
      }
    });
  }

  private void addRow(int row, String label, JComponent field, double weighty)
  {
    add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0.0, weighty,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
    add(field, new GridBagConstraints(1, row, 1, 1, 1.0, weighty, GridBagConstraints.WEST,
        weighty > 0 ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL,
        new Insets(5, 0, 5, 10), 0, 0));
  }

  /**
   * Offers the attributes chosen on the first page (comma separated) for the feature table and
   * as group attributes of hierarchy levels.
   */
  public void setAttributes(String attributes)
  {
    // Both lists are emptied first, so calling this again replaces the attributes rather than
    // appending to them.
    attrModel.clear();
    levelAttrCombo.removeAllItems();
    // Null becomes an empty array, which leaves both lists empty. "NAME, ,POP" yields NAME and
    // POP, because each piece is trimmed and blank pieces are skipped.
    String[] names = attributes == null ? new String[0] : attributes.split(",");
    for (int i = 0; i < names.length; i++)
    {
      if (names[i].trim().length() == 0)
        continue;
      attrModel.addElement(names[i].trim());
      // Each name goes into both controls, so a level can only group by an attribute offered here.
      levelAttrCombo.addItem(names[i].trim());
    }
  }

  /**
   * Keeps the page until the feature table and column are named.
   */
  public void wizardValidatePage(WizardEvent event)
  {
    // Only the table and the column are required. The type always has a selection, and hierarchy
    // levels are optional.
    if (getTopologyTable().length() == 0 || getTopologyFeatureColumn().length() == 0)
    {
      JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Undefined_feature_table"),
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      ((Cancelable)event).cancel();
    }
  }

  public String getTopologyTable()
  {
    return tableTxt.getText().trim().toUpperCase();
  }

  public String getTopologyFeatureColumn()
  {
    return columnTxt.getText().trim().toUpperCase();
  }

  public String getTopologyType()
  {
    return (String)typeCombo.getSelectedItem();
  }

  /**
   * The attributes selected for the feature table (empty when none).
   */
  public String[] getBaseAttributes()
  {
    // Returns the selected entries in list order, one string each. An empty array, never null,
    // means nothing is selected.
    Object[] sel = attrList.getSelectedValues();
    String[] names = new String[sel.length];
    for (int i = 0; i < sel.length; i++)
      names[i] = sel[i].toString();
    return names;
  }

  /**
   * The hierarchy level tables from the lowest level up, or null when there are none.
   */
  public String[] getHierarchyTables()
  {
    // Both hierarchy getters read the same model, so the table and the attribute for a level share
    // the same position in their arrays.
    return levelModel.getTableNames();
  }

  public String[] getHierachyAttributes()
  {
    return levelModel.getAttributeNames();
  }
}

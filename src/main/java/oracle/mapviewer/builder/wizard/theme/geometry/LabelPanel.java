/*
 * Builds a Swing form for a theme's label settings. It holds a style type chooser (Text, Marker,
 * Advanced), a style name field with a Select button, a label function field, and a table that
 * pairs each style, or each slice of a pie chart style, with an attribute picked from an editable
 * combo. Callers must call init to supply the data source, style manager, user name and attribute
 * list, because styButton_actionPerformed returns early while the style manager or user name is
 * null. Changing the type reruns the picker, and if the user cancels, the combo switches back. The
 * shared fields checkTypeChange and lastSelectedIndex stop that switch-back from reopening the
 * picker.
 */
package oracle.mapviewer.builder.wizard.theme.geometry;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;
import oracle.mapviewer.share.stylex.PieChartStyleModel;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.style.Style;
import oracle.sdovis.stylex.AdvancedStyle;
import oracle.sdovis.stylex.PieChartStyle;

public class LabelPanel extends JPanel {

  private String dataSource = null;
  private StyleManager styleManager = null;
  private String userName = null;
  private ArrayList attrNames = null;
  private ArrayList styleTypes = null;
  private JLabel jLabel2 = new JLabel();
  private JButton styButton = new JButton();
  private StyleAttributeTableModel tableModel = new StyleAttributeTableModel();
  private JTable jTable1 = new JTable(tableModel);
  private JScrollPane jScrollPane1 = new JScrollPane(jTable1);
  private JLabel jLabel4 = new JLabel();
  private JComboBox typesComboBox = new JComboBox();
  private JLabel jLabel1 = new JLabel();
  private JComboBox attrComboBox = new JComboBox();
  /**
   * Index of the type whose style pick last succeeded; a cancelled pick restores the combo to this
   * entry.
   */
  private int lastSelectedIndex = 0;
  private JLabel jLabel3 = new JLabel();
  private JTextField lbftTextField = new JTextField();
  /**
   * When false, the next type combo event skips the picker; the handler sets it back to true after
   * every event, so a programmatic selection is muted only once.
   */
  private boolean checkTypeChange = true;
  /**
   * Set by styButton_actionPerformed: true only when the picker returned a name and the table was
   * rebuilt.
   */
  private boolean styleSelected = false;
  /**
   * True after a pick whose style resolves to an AdvancedStyle; reset to false on each successful
   * pick, and callers can also set it directly.
   */
  private boolean dummyLabel = false;
  private JTextField stylenameTxt = new JTextField();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  /**
   * Errors from jbInit are only printed, so the panel is still constructed even if setup stops
   * partway.
   */
  public LabelPanel() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    typesComboBox.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        typesComboBox_actionPerformed(e);
      }
    });
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(371, 271));
    jLabel2.setText(MessagesBundle.getMessage("Label_style_name"));
    styButton.setText(MessagesBundle.getMessage("Button_select"));
    jLabel4.setText(MessagesBundle.getMessage("Label_style_type"));
    jLabel1.setText(MessagesBundle.getMessage("Label_attributes"));
    // Column 1 is the attribute column; its editor is the editable attrComboBox, so a user can
    // pick a listed attribute or type another name.
    TableColumn tableColumn = jTable1.getColumnModel().getColumn(1);
    styButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        styButton_actionPerformed(e);
      }
    });
    tableColumn.setCellEditor(new DefaultCellEditor(attrComboBox));
    DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
    styButton.setToolTipText(MessagesBundle.getMessage("Button_style_tooltip"));
    attrComboBox.setEditable(true);
    tableColumn.setCellRenderer(renderer);
    renderer.setToolTipText(MessagesBundle.getMessage("Alias_attribute_tooltip"));
    // Defaults shown until a style is picked or a caller sets the fields.
    stylenameTxt.setText("T.TEXT");
    jTable1.setRowHeight(20);
    lbftTextField.setText("1");
    jLabel3.setText(MessagesBundle.getMessage("Label_label_function"));
    typesComboBox.addItem("Text");
    typesComboBox.addItem("Marker");
    typesComboBox.addItem("Advanced");
    lastSelectedIndex = 0;
    // Grid rows: 0 style type, 1 style name with the Select button in column 4, 2 label function,
    // 3 attributes caption, 4 the table across all five columns.
    this.add(stylenameTxt, new GridBagConstraints(2, 1, 2, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 0, 0), 130, 1));
    this.add(lbftTextField, new GridBagConstraints(2, 2, 2, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 0, 0), 158, 1));
    this.add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 7, 6));
    this.add(typesComboBox, new GridBagConstraints(2, 0, 2, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 15, 0, 0), 106, 0));
    this.add(jLabel4, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 20, 6));
    // Only the table has vertical weight, so extra height goes to it; the negative internal
    // padding lowers its preferred size.
    this.add(jScrollPane1, new GridBagConstraints(0, 4, 5, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 11, 11), -102, -276));
    this.add(styButton, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 0, 11), 14, 2));
    this.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 17, 6));
    this.add(jLabel1, new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 10, 0, 0), 14, 1));
  }

  /**
   * init call after all required attributes ready
   *
   * @param dataSrc String
   * @param stymgr StyleManager
   * @param username String
   * @param attributes ArrayList
   * @param types ArrayList
   */
  public void init(String dataSrc, StyleManager stymgr, String username,
                     ArrayList attributes, ArrayList types) {

    // Stores the context the picker and style lookup need; setAttributeNames then resets the table
    // to one row for the current style name.
    this.dataSource = dataSrc;
    this.styleManager = stymgr;
    userName = username;
    attrNames = attributes;
    styleTypes = types;
    setAttributeNames(attributes);
    // Refilling the empty combo selects its first entry, Text, so lastSelectedIndex goes back to 0
    // to match it.
    typesComboBox.removeAllItems();
    typesComboBox.addItem("Text");
    typesComboBox.addItem("Marker");
    typesComboBox.addItem("Advanced");
    lastSelectedIndex = 0;
  }

  private void typesComboBox_actionPerformed(ActionEvent e) {

    int index = typesComboBox.getSelectedIndex();
    // A user change of type opens the picker for the new type; on cancel the combo is switched
    // back through setStyleType, whose flag keeps that switch from opening the picker again.
    // Example: Text (index 0) to Marker (1), picker cancelled, combo returns to Text and
    // lastSelectedIndex stays 0.
    if (index != -1 && index != lastSelectedIndex && checkTypeChange) {
      this.styButton_actionPerformed(null);
      if (!styleSelected) {
        String previous = (String)typesComboBox.getItemAt(lastSelectedIndex);
        setStyleType(previous);
      }
      else {
        lastSelectedIndex = index;
      }
    }
    checkTypeChange = true;
  }

  /**
   * Opens the style picker filtered to the selected type and, when a name is chosen, rebuilds the
   * table; type changes also call it, with a null event.
   */
  private void styButton_actionPerformed(ActionEvent e) {

    // Cleared first so that every early return below reads as a cancelled pick to
    // typesComboBox_actionPerformed.
    styleSelected = false;
    if (typesComboBox.getItemCount() == 0 || styleManager == null || userName == null) {
      return;
    }

    String[] styleFilter = new String[1];
    styleFilter[0] = (String)typesComboBox.getSelectedItem();
    String stylename = StylePickerUtil.callStylePicker(null, styleManager,
                                                   userName, styleFilter);
    // Null means the picker closed without a choice; the name field and table stay as they were.
    if (stylename == null) {
      return;
    }
    stylenameTxt.setText(stylename);
    tableModel.clearRows();
    dummyLabel = false;
    if (attrNames != null && attrNames.size() > 0) {
      // The Style object is resolved only to decide how many rows to build and whether the label
      // is dummy; lookup falls back from the shared styles to the user's styles to the data
      // source's cache.
      Style sty = null;
      // search style object
      sty = styleManager.getStyle(stylename);
      if (sty == null) {
        sty = styleManager.getUserStyle(userName, stylename);
      }
      if (sty == null) {
        // try from cache
        AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
        if (adb != null) {
          StyleCache styleCache = adb.getStyleCache();
          sty = styleCache.get(stylename);
        }
      }
      // A pie chart style gets one row per slice, named after the slice and defaulted to the first
      // attribute, so three slices give three rows; any other or unresolved style gets a single
      // row under its own name.
      if (sty != null && sty instanceof PieChartStyle) {
        PieChartStyle piesty = (PieChartStyle)sty;
        for (int i = 0; i < piesty.getNumSlices(); i++) {
          String name = ((PieChartStyleModel) piesty.getModel()).getPieSlice(i).getName();
          tableModel.addNewRow( -1, name, (String) attrNames.get(0));
        }
      }
      else {
        tableModel.addNewRow( -1, stylename, (String) attrNames.get(0));
      }
      if (sty != null && sty instanceof AdvancedStyle) {
        dummyLabel = true;
      }
    }
    else {
      // With no attributes known, the row gets an empty attribute, which addNewRow accepts,
      // whereas null would be rejected with a dialog.
      tableModel.addNewRow( -1, stylename, "");
    }
    styleSelected = true;
  }

  /**
   * Adds a row and makes sure its attribute is offered in the editor combo, comparing
   * case-insensitively and storing new names in upper case. With NAME listed, "name" adds nothing,
   * while "pop" adds POP. Null arguments are ignored.
   */
  public void addTableRow(String style, String attribute) {

    if (style == null || attribute == null) {
      return;
    }
    tableModel.addNewRow( -1, style, attribute);
    boolean exists = false;
    for (int i = 0; i < attrComboBox.getItemCount(); i++) {
      String item = (String)attrComboBox.getItemAt(i);
      if (item.equalsIgnoreCase(attribute)) {
        exists = true;
        break;
      }
    }
    if (!exists) {
      attrComboBox.addItem(attribute.toUpperCase());
    }
  }

  public void clearTable() {
    tableModel.clearRows();
  }

  public String getStyle() {
    return stylenameTxt.getText();
  }

  public void setStyle(String style) {
    stylenameTxt.setText(style);
  }

  /**
   * Returns null when the table has no rows, for example after setAttributeNames(null).
   */
  public String[] getAttributeNames() {
    return tableModel.getAttributeNames();
  }

  public String getLabelFunction() {
    return lbftTextField.getText();
  }

  public void setLabelFunction(String function) {
    lbftTextField.setText(function);
  }

  /**
   * Selects the type without opening the picker and records it as the accepted type; null is
   * ignored.
   */
  public void setStyleType(String type) {

    if (type == null) {
      return;
    }
    checkTypeChange = false;
    typesComboBox.setSelectedItem(type);
    lastSelectedIndex = typesComboBox.getSelectedIndex();
  }

  public void enableItems() {
    stylenameTxt.setEnabled(true);
    styButton.setEnabled(true);
    jTable1.setEnabled(true);
    typesComboBox.setEnabled(true);
    lbftTextField.setEnabled(true);
  }

  public void disableItems() {
    stylenameTxt.setEnabled(false);
    styButton.setEnabled(false);
    jTable1.setEnabled(false);
    typesComboBox.setEnabled(false);
    lbftTextField.setEnabled(false);
  }

  public boolean isDummyLabel() {
    return dummyLabel;
  }

  public void setDummyLabel(boolean value) {
    dummyLabel = value;
  }

  /**
   * Replaces the attribute list, refills the editor combo in list order, and resets the table to
   * one row for the current style name with the first attribute, or an empty attribute if the list
   * is empty; a null list leaves both the combo and the table empty.
   */
  public void setAttributeNames(ArrayList names) {

    attrNames = names;
    tableModel.clearRows();
    attrComboBox.removeAllItems();
    if (attrNames != null) {
      for (int i = 0; i < attrNames.size(); i++) {
        attrComboBox.addItem(attrNames.get(i));
      }
      if (attrNames.size() > 0) {
        tableModel.addNewRow( -1, stylenameTxt.getText(), (String) attrNames.get(0));
      }
      else {
        tableModel.addNewRow( -1, stylenameTxt.getText(), "");
      }
    }
  }

}

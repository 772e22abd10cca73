/*
 * Edits an ordered list of styling rules. The rules sit in a StylingRuleTableModel2 shown through
 * MyTable, and a row of control buttons sends add, edit, delete and move actions to the handler
 * methods here. selectedRule mirrors the table's single selection through a selection listener.
 * Each handler works on that index, reselects the affected row, refreshes the buttons through
 * updateIconsState, sets modified and calls fireStateChanged. Data source, user, base table, style
 * manager and attribute names should be set before add or edit, since they are passed to the rule
 * wizard and the editor dialog.
 */
package oracle.mapviewer.builder.theme.geometry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.TableRowControlButtonsPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.wizard.edit.stylingrule.EditStylingRuleWizard;
import oracle.sdovis.style.StylingRule;

public class PanelStylingRules extends ParameterPanel {

  boolean          modified          = false;
  boolean          initialized       = false;
  StylingRuleTableModel2 ruleModel         = new StylingRuleTableModel2();
  String           themeType         = null;
  /**
   * Index of the selected table row, or -1 when none; kept current by
   * jTableStylingRules_valueChanged and by the up and down handlers.
   */
  int              selectedRule      = -1;
  String           loadedThemeName   = null;
  /**
   * Set to true once jbInit has finished building the panel.
   */
  boolean          underconstruction = false;

  StyleManager     styManager        = null;
  String           dataSource        = null;
  String           baseTable         = null;
  String           userName          = null;
  ArrayList        attrNames         = null;

  JPanel           jPanelStylingRules = new JPanel(new BorderLayout());
  TableRowControlButtonsPanel jPanelRuleControl  = new TableRowControlButtonsPanel();
  /**
   * MyTable supplies the per-column renderer panels.
   */
  MyTable jTableStylingRules         = new MyTable(ruleModel);
  JScrollPane      jScrollPaneRuleTable   = new JScrollPane(jTableStylingRules);
  TableColumn      tableColumn     = null;
  DefaultCellEditor tableCellEditor = null;
  DefaultTableCellRenderer renderer = null;

  JComboBox        ruleComboBox      = new JComboBox();
  JComboBox        labelComboBox     = new JComboBox();
  JComboBox        asisComboBox      = new JComboBox();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private GridBagLayout gridBagLayout2 = new GridBagLayout();
  /**
   * When false, adding is refused once the table holds any rule.
   */
  private boolean allowMultipleRules = true;

  public PanelStylingRules() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }


  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Styling_rules")));
    this.setSize(new Dimension(400, 259));
    this.setPreferredSize(new Dimension(320, 350));

    jTableStylingRules.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jTableStylingRules.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          jTableStylingRules_valueChanged(e);
        }
      });

    // Tall rows give the renderer panels room to draw each rule.
    jTableStylingRules.setRowHeight(72);

    // Each named button of the control panel is wired to one handler below.
    jPanelRuleControl.addActionListener("add", new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButtonAddNewRule_actionPerformed(e);
        }
      });

    jPanelRuleControl.addActionListener("edit", new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButtonEditRule_actionPerformed(e);
        }
      });

    jPanelRuleControl.addActionListener("del", new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButtonDeleteRule_actionPerformed(e);
        }
      });

    jPanelRuleControl.addActionListener("top", new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButtonMoveTopRule_actionPerformed(e);
        }
      });

    jPanelRuleControl.addActionListener("up", new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButtonMoveUpRule_actionPerformed(e);
        }
      });

    jPanelRuleControl.addActionListener("down", new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButtonMoveDownRule_actionPerformed(e);
        }
      });

    jPanelRuleControl.addActionListener("bottom", new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButtonMoveBottomRule_actionPerformed(e);
        }
      });

    jTableStylingRules.setPreferredScrollableViewportSize(new Dimension(550,175));
    jTableStylingRules.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    jPanelStylingRules.setLayout(gridBagLayout2);
    jPanelStylingRules.add(jScrollPaneRuleTable, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 10, 10, 10), 0, 0));
    jPanelStylingRules.add(jPanelRuleControl, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
    this.add(jPanelStylingRules, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 14, 5), 2, 147));

    // Passes the still-null manager and clears userName, so both have to be set later through the
    // setters.
    setStyleEditorParameters(styManager, null);

    // Preferred widths of the rendering, labeling and general columns.
    tableColumn = jTableStylingRules.getColumnModel().getColumn(0);
    tableColumn.setPreferredWidth(100);
    tableColumn = jTableStylingRules.getColumnModel().getColumn(1);
    tableColumn.setPreferredWidth(100);
    tableColumn = jTableStylingRules.getColumnModel().getColumn(2);
    tableColumn.setPreferredWidth(70);

    // With no row selected yet, this sets up the control buttons for selection -1.
    updateIconsState();
    underconstruction = true;
  }

  public void setDataSource(String dsrcName)
  {
    dataSource = dsrcName;
  }

  public void setStyleManager(StyleManager styMgr)
  {
    styManager = styMgr;
  }

    public void setUserName(String user)
    {
	userName = user;
    }

    public void setBaseTable(String table)
    {
	baseTable = table;
    }

    public void setAttributeNames(ArrayList names)
    {
	attrNames = names;
	// The general renderer panel also receives the names, for use in column 2.
	jTableStylingRules.generalPane.setTableAttrs(names);
    }

    public void setStyleEditorParameters(StyleManager stymgr, String user)
    {
        // Manager and user are set together; a null user clears any name set earlier.
        styManager = stymgr;
        userName = user;
    }


    void jTableStylingRules_valueChanged(ListSelectionEvent e) {
        // Skips the intermediate events fired while a selection is still changing and reacts only
        // to the final one.
        if (e.getValueIsAdjusting()) return;

        selectedRule = jTableStylingRules.getSelectedRow();
        updateIconsState();
    }


  private void updateIconsState()
  {
    // The control panel gets the row so it can adjust its buttons to it.
    jPanelRuleControl.setSelectedRow(selectedRule);
  }

  void clearAllFields()
  {
    // Empties the model and resets selection and themeType; the modified flag is left as it was.
    ruleModel.clearRuleData();
    jTableStylingRules.clearSelection();
    selectedRule = -1;
    themeType = null;
    updateIconsState();
  }


  public boolean allowMultipleRules() {
    return allowMultipleRules;
  }


  public void allowMultipleRules(boolean rules) {
    allowMultipleRules = rules;
  }


  void jButtonAddNewRule_actionPerformed(ActionEvent e) {
    // A single-rule theme refuses a second rule with a warning.
    if (ruleModel.getRowCount() > 0 && ! allowMultipleRules) {
      JOptionPane.showMessageDialog(this, "This theme type process just one styling rule.",
          MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
      return;
    }
    // The wizard gets a null rule so it starts a new one; a cancel or a null result leaves the
    // table untouched.
    EditStylingRuleWizard edtwizard = new EditStylingRuleWizard(
        dataSource, userName, baseTable, styManager, attrNames, null);
    if (! edtwizard.isSuccessful())
        return;
    StylingRule newRule = edtwizard.getModifiedStylingRule();
    if (newRule == null)
        return ;

    // updateRow is where the new rule's data is written: the end when nothing is selected,
    // otherwise right after the selection, so selection 2 gives row 3.
    int updateRow = -1;
    if (selectedRule == -1) {
      updateRow = ruleModel.getRowCount();
    }
    else {
      updateRow = selectedRule + 1;
    }

    ruleModel.addNewRule(selectedRule);
    ruleModel.updateRule(updateRow, newRule);

    // The selection moves to the new row after the old selection; with nothing selected it stays
    // empty.
    if (selectedRule != -1)
      jTableStylingRules.setRowSelectionInterval(selectedRule + 1, selectedRule + 1);

    updateIconsState();

    modified = true;
    fireStateChanged();
  }


  void jButtonEditRule_actionPerformed(ActionEvent e) {
    if (selectedRule == -1) return;

    StylingRule rule = ruleModel.getStylingRule(selectedRule);
    // The editor receives the rule flagged as labeled and not simple.
    rule.setLabeled(true);
    rule.setIsSimpleRule(false);

    SREditingPanel    panel      = new SREditingPanel(dataSource, userName, baseTable, null, styManager, attrNames, rule);
    OlafDialog editDialog = new OlafDialog(MessagesBundle.getMessage("Edit_style_rule"), panel);
    editDialog.setHelpTopic("srule_editor");
    editDialog.setSize(635, 450);  
    editDialog.show();

    // The result is read once show returns; a cancel or a null rule leaves the row as it was, and
    // the dialog is disposed either way.
    if(!editDialog.isCancelled()) {
      StylingRule sr = panel.getStylingRule();
      if(sr!=null) {
        ruleModel.updateRule(selectedRule, sr);
        modified = true;
        fireStateChanged();
      }
      editDialog.dispose();
    }
    else
      editDialog.dispose();

    updateIconsState();
  }


  void jButtonDeleteRule_actionPerformed(ActionEvent e) {
    // deleteRule receives selectedRule as it stands.
    ruleModel.deleteRule(selectedRule);

    // Reselecting the same index puts the selection on the rule that moved up into the deleted
    // slot.
    if (selectedRule != -1) jTableStylingRules.setRowSelectionInterval(selectedRule, selectedRule);

    updateIconsState();

    modified = true;
    fireStateChanged();
  }


  void jButtonMoveTopRule_actionPerformed(ActionEvent e) {
    if (selectedRule == -1) return;

    ruleModel.moveRule(selectedRule, true, -1);   // move row to top
    // The moved rule now sits in row 0, so the selection follows it there.
    jTableStylingRules.setRowSelectionInterval(0, 0);

    updateIconsState();

    modified = true;
    fireStateChanged();
  }


  void jButtonMoveUpRule_actionPerformed(ActionEvent e) {
    if (selectedRule == -1) return;

    int currentrule = selectedRule;
    ruleModel.moveRule(selectedRule, false, -1);   // move row upward
    // When the rule was already at row 0 the selection is left alone; otherwise both the table
    // selection and selectedRule follow it up one row.
    if (currentrule != 0) {
      jTableStylingRules.setRowSelectionInterval(currentrule-1, currentrule-1);
      selectedRule = currentrule-1;
    }

    updateIconsState();

    modified = true;
    fireStateChanged();
  }


  void jButtonMoveDownRule_actionPerformed(ActionEvent e) {
    if (selectedRule == -1) return;

    int currentrule = selectedRule;
    ruleModel.moveRule(selectedRule, false, 1);  // move row downward
    // With 5 rules, a rule at index 4 keeps its selection, while one at index 2 is followed to
    // index 3.
    if (currentrule != ruleModel.numRows-1) {
      jTableStylingRules.setRowSelectionInterval(currentrule+1, currentrule+1);
      selectedRule = currentrule+1;
    }

    updateIconsState();

    modified = true;
    fireStateChanged();
  }


  void jButtonMoveBottomRule_actionPerformed(ActionEvent e) {
    if (selectedRule == -1) return;

    ruleModel.moveRule(selectedRule, true, 1);  // move row to bottom
    // Selects the last row, where the moved rule now sits.
    jTableStylingRules.setRowSelectionInterval(ruleModel.numRows-1, ruleModel.numRows-1);

    updateIconsState();

    modified = true;
    fireStateChanged();
  }

  public JTable getSylingRulesTable() {
    return jTableStylingRules;
  }

  public TableRowControlButtonsPanel getControlPanel() {
    return jPanelRuleControl;
  }

  public StylingRuleTableModel2 getStylingRuleModel() {
    return ruleModel;
  }

  public void setRuleComboBoxValues(ArrayList values) {
    // The combo is cleared first; a null list leaves it empty.
    ruleComboBox.removeAllItems();
    if(values==null) return;
    for(int i=0;i< values.size();i++)
      ruleComboBox.addItem(values.get(i));
  }

  public void setLabelComboBoxValues(ArrayList values) {
    // The combo is cleared first; a null list leaves it empty.
    labelComboBox.removeAllItems();
    if(values==null) return;
    for(int i=0;i< values.size();i++)
      labelComboBox.addItem(values.get(i));
  }

  public boolean isModified() {
    // Stays true after any change until setModified(false) resets it.
    return modified;
  }

  public void setModified(boolean value) {
    modified = value;
  }


}

/*
 * Keeps an ordered, single-selection table of rendering rules, with buttons to add, edit, delete
 * and reorder them. The table's selection listener caches the selected row index in selectedRule,
 * and each button handler reads it. A handler changes the table model, reselects the affected row
 * where it can, and then passes the index to the button panel. Adding and editing open an
 * OlafDialog around a RenderingRulePanel built from the user, style manager and column names held
 * here, and read the result once show returns. Callers load and read the whole list through
 * setRenderingRules and getRenderingRules.
 */
package oracle.mapviewer.builder.theme.geometry;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.mapviewer.builder.control.TableRowControlButtonsPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.share.RenderingRule;

public class EditRenderingRulesPanel extends JPanel
{
  /**
   * Table model holding the rules in display order; every change goes through it, and the JTable
   * and scroll pane below are built on it.
   */
  private RenderingRuleTableModel ruleModel  = new RenderingRuleTableModel(  );
  private JTable                  jTableRenderingRules  = new JTable(ruleModel);
  private JScrollPane             jscrollPane = new JScrollPane( jTableRenderingRules );
  private TableRowControlButtonsPanel jPanelRuleControl = new TableRowControlButtonsPanel();

  /**
   * Row index of the current selection, -1 when no row is selected; set by the selection listener
   * and, for one-step moves, also directly by the handlers.
   */
  private int selectedRule = -1;
  /**
   * user, styMgr and allAttributes are only passed on to each RenderingRulePanel that the add and
   * edit handlers create; the no-argument constructor leaves them null until the setters run.
   */
  private String user = null;
  private StyleManager  styMgr = null;
  private String[]      allAttributes = null;

  public EditRenderingRulesPanel()
  {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  public EditRenderingRulesPanel( String userName, StyleManager stymgr, String[] columns )
  {
    user = userName;
    styMgr = stymgr;
    allAttributes = columns;

    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setUser( String user )
  {
    this.user = user;
  }

  public void setStyleManager( StyleManager stym )
  {
    styMgr = stym;
  }

  public void setAllColumns( String[] columns )
  {
    allAttributes = columns;
  }

  /**
   * Bind swing components to actions, and setup the containers
   */
  private void jbInit()
  {
    setLayout(new GridBagLayout());
    setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Rendering_rules" )));
    this.setSize(new Dimension(342, 211));
    this.setPreferredSize( new Dimension(320,350));

    // Single selection keeps selectedRule meaningful as one row index.
    jTableRenderingRules.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jTableRenderingRules.getSelectionModel().addListSelectionListener( new ListSelectionListener()
      {
        public void valueChanged( ListSelectionEvent e )
        {
          jTableRenderingRules_valueChanged(e);
        }
      }
    );

    // The button panel sits in grid row 0 above the table, and the table takes all spare space in
    // row 1.
    add( jscrollPane,
         new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
           GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0) );
    add( jPanelRuleControl,
         new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
           GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0) );

    // Each button of the control panel is bound by its command key; add, edit, del, top, up, down
    // and bottom map to the handlers below.
    jPanelRuleControl.addActionListener( "add", new ActionListener()
      {
        public void actionPerformed( ActionEvent e )
        {
          jButtonAddNewRule_actionPerformed(e);
        }
      }
    );

    jPanelRuleControl.addActionListener( "edit", new ActionListener()
      {
        public void actionPerformed( ActionEvent e )
        {
          jButtonEditRule_actionPerformed(e);
        }
      }
    );

    jPanelRuleControl.addActionListener( "del", new ActionListener()
      {
        public void actionPerformed( ActionEvent e )
        {
          jButtonDeleteRule_actionPerformed(e);
        }
      }
    );

    jPanelRuleControl.addActionListener( "top", new ActionListener()
      {
        public void actionPerformed( ActionEvent e )
        {
          jButtonMoveTopRule_actionPerformed(e);
        }
      }
    );

    jPanelRuleControl.addActionListener( "up", new ActionListener()
      {
        public void actionPerformed( ActionEvent e )
        {
          jButtonMoveUpRule_actionPerformed(e);
        }
      }
    );

    jPanelRuleControl.addActionListener( "down", new ActionListener()
      {
        public void actionPerformed( ActionEvent e )
        {
          jButtonMoveDownRule_actionPerformed(e);
        }
      }
    );

    jPanelRuleControl.addActionListener( "bottom", new ActionListener()
      {
        public void actionPerformed( ActionEvent e )
        {
          jButtonMoveBottomRule_actionPerformed(e);
        }
      }
    );

  }


  /*
   * Process the select a rule event
   */
  private void jTableRenderingRules_valueChanged( ListSelectionEvent e )
  {
    // Intermediate events while a selection is still changing are skipped, so only the final
    // selection is cached.
    if( e.getValueIsAdjusting())
        return;
    // getSelectedRow gives -1 when the selection is cleared, which the handlers treat as no
    // selection.
    selectedRule = jTableRenderingRules.getSelectedRow();

    updateIconsState();
  }

  /*
   * Action listener for adding a rule
   */
  void jButtonAddNewRule_actionPerformed(ActionEvent e)
  {
    // A fresh editor panel with no prefilled values is used for a new rule.
    RenderingRulePanel rrpanel = new RenderingRulePanel(user, styMgr, allAttributes);
    OlafDialog editDialog = new OlafDialog( MessagesBundle.getMessage( "Edit_render_rules"), rrpanel );
    editDialog.setHelpTopic( "srule_editor" );
    editDialog.setSize( 350, 250);
    editDialog.show();
    // A cancelled dialog is disposed without touching the model.
    if( !editDialog.isCancelled() )
    {
      RenderingRule newRule = rrpanel.getRenderingRule();
      // A null rule from the editor panel adds nothing, and the dialog is disposed on this path.
      if (newRule==null) {
        editDialog.dispose();
        return;
      }
      // The target row is the end of the list when nothing is selected, otherwise the row just
      // after the selection; for example, with row 2 selected the rule goes into row 3, and with 4
      // rows and nothing selected it goes into row 4.
      int updateRow = -1;
      if (selectedRule==-1) { // no selection
        updateRow = ruleModel.getRowCount();
      }
      else { // insert the new rule after the selected row.
        updateRow = selectedRule+1;
      }
      // The model is given the selection index (-1 when none) to make room, and the rule is then
      // stored at the target row computed above.
      ruleModel.addNewRule(selectedRule);
      ruleModel.updateRule(updateRow, newRule);
      // The new row is reselected only when there was a prior selection; that selection change
      // also moves selectedRule to the new row through the listener.
      if (selectedRule!=-1) { // select the newly inserted row.
        jTableRenderingRules.setRowSelectionInterval(selectedRule+1, selectedRule+1);
      }
      updateIconsState();
      editDialog.dispose();
    }
    else
      editDialog.dispose();

  }

  /*
   * Action listener for edit an existing rule
   */
  void jButtonEditRule_actionPerformed(ActionEvent e)
  {
    // Editing needs a selected row that holds a rule; otherwise nothing happens.
    if( selectedRule == -1 )
        return;

    RenderingRule rule = ruleModel.getRenderingRule( selectedRule );
    if( rule == null )
        return;
    RenderingRulePanel rrpanel = new RenderingRulePanel( user, styMgr, allAttributes);
    // The editor is prefilled from the existing rule's style, sub-style, their columns and the
    // sub-style change property.
    rrpanel.setStyle(rule.getStyleName());
    rrpanel.setStyleColumns(rule.getStyleColumns());
    rrpanel.setSubStyle(rule.getSubStyleName());
    rrpanel.setSubStyleColumns(rule.getSubStyleColumns());
    rrpanel.setSubStyleChanges(rule.getSubStyleChangeProperty());

    OlafDialog editDialog = new OlafDialog( MessagesBundle.getMessage( "Edit_render_rules"), rrpanel);
    editDialog.setHelpTopic( "srule_editor" );
    editDialog.setSize( 350, 250 );
    editDialog.show();

    if( !editDialog.isCancelled() )
    {
      // A null result from the editor leaves the stored rule unchanged; a non-null one replaces
      // the rule in the same row, so the selection does not move.
      RenderingRule sr = rrpanel.getRenderingRule();
      if (sr !=null)
        ruleModel.updateRule( selectedRule, sr );
      editDialog.dispose();
    }
    else
      editDialog.dispose();

    updateIconsState();
  }

  /*
   * Action listener for deleting a existing rule
   */
  void jButtonDeleteRule_actionPerformed(ActionEvent e)
  {
    ruleModel.deleteRule( selectedRule);
    // With a prior selection, the same index is selected again after the model deletes the row,
    // keeping the selection at that position.
    if (selectedRule!=-1) {
      jTableRenderingRules.setRowSelectionInterval(selectedRule, selectedRule);
    }
    updateIconsState();
  }

  /*
   * Action listener for moving a rule to top of list
   */
  void jButtonMoveTopRule_actionPerformed(ActionEvent e)
  {
    // All four move handlers do nothing without a selection. The flag passed to moveRule is true
    // for the top and bottom moves and false for one-step moves, and the last argument is -1
    // toward the top and 1 toward the bottom.
    if( selectedRule == -1)
        return;
    ruleModel.moveRule( selectedRule, true, -1 );
    // Row 0 is then selected, and the selection listener updates selectedRule to it.
    jTableRenderingRules.setRowSelectionInterval(0,0);
    updateIconsState();
  }

  /*
   * Action listener for moving a rule up one level
   */
  void jButtonMoveUpRule_actionPerformed(ActionEvent e)
  {
    if( selectedRule == -1 )
        return;
    // The old index is saved before moving. A rule already in row 0 is not reselected, so
    // selectedRule stays 0; for example, moving row 3 up selects row 2.
    int currentrule = selectedRule;
    ruleModel.moveRule( selectedRule, false, -1 );
    if (currentrule != 0) {
      jTableRenderingRules.setRowSelectionInterval(currentrule-1, currentrule-1);
      selectedRule = currentrule-1;
    }
    updateIconsState();
  }

  /*
   * Action listener for moving a rule down one level
   */
  void jButtonMoveDownRule_actionPerformed(ActionEvent e)
  {
    if( selectedRule == -1 )
        return;
    int currentrule = selectedRule;
    ruleModel.moveRule( selectedRule, false, 1 );
    // numRows is the model's row count, so a rule already in the last row gets no new selection.
    // With 5 rows, moving row 1 down selects row 2, while moving row 4 down selects nothing new.
    if (currentrule != ruleModel.numRows-1) {
      jTableRenderingRules.setRowSelectionInterval(currentrule+1, currentrule+1);
      selectedRule = currentrule+1;
    }
    updateIconsState();
  }

  /*
   * Action listener for moving a rule to bottom level
   */
  void jButtonMoveBottomRule_actionPerformed(ActionEvent e)
  {
    if( selectedRule == -1 )
      return;
    ruleModel.moveRule( selectedRule, true, 1 );
    // The last row, numRows-1, is selected afterwards, and the listener updates selectedRule to
    // it.
    jTableRenderingRules.setRowSelectionInterval(ruleModel.numRows-1, ruleModel.numRows-1);
    updateIconsState();
  }

  /*
   * Update icons state
   */
  private void updateIconsState()
  {
    // Hands the selection index, -1 when none, to the button panel; the handlers call this after
    // their changes so the panel sees the latest index.
    jPanelRuleControl.setSelectedRow( selectedRule );
  }

  /*
   * Obtain the rendering rules in this panel
   */
  public RenderingRule[] getRenderingRules()
  {
    // Reads the whole rule list from the table model, in display order.
    return ruleModel.getRenderingRules();
  }

  /*
   * Set the rendering rules for this panel
   */
  public void setRenderingRules( RenderingRule[] rrules )
  {
    ruleModel.setRenderingRules( rrules );
  }

}

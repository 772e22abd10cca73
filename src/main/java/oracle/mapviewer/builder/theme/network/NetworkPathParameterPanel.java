/*
 * Builds a Swing panel for a theme's network path settings: a single-selection table of paths (id,
 * style, show flag), a row of edit buttons, and a checkable label-style chooser. Selecting a row
 * passes its index to the button panel. The edit button opens a dialog seeded from that row and
 * writes any changed style or visibility back through the table model. Any table model event sets
 * the panel's modified flag and fires a state change, and isModified combines that flag with the
 * flags of the label chooser and its checkbox panel. Callers fill rows with addPath or
 * setPathStyles and read them back with getVisibleIds and getVisibleStyles, whose arrays line up
 * by index.
 */
package oracle.mapviewer.builder.theme.network;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import oracle.mapviewer.builder.control.CheckBoxTitledPanel;
import oracle.mapviewer.builder.control.EditorMouseMotionListener;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.StyleNamePanel;
import oracle.mapviewer.builder.control.TableRowControlButtonsPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.OlafDialog;

public class NetworkPathParameterPanel extends ParameterPanel
{
  /**
   * Panel-level dirty flag. It is set by any table model event or an applied edit, and cleared at
   * the end of jbInit and by setModified; it is only one of the three inputs to isModified.
   */
  private boolean modified = false;
  private StyleManager styManager = null;
  private String userName = null;
  private NetworkPathTableModel pathtableModel = new NetworkPathTableModel();
  private JTable pathTable = new JTable(pathtableModel);
  private JScrollPane jScrollPane2 = new JScrollPane(pathTable);
  private TableRowControlButtonsPanel jPanelRuleControl = 
    new TableRowControlButtonsPanel();
  /**
   * Index of the selected table row, or -1 when none is selected; the edit handler does nothing
   * while it is -1.
   */
  private int selectedRow = -1;
  private JLabel jLabel1 = new JLabel();
  private StyleNamePanel labelPanel = new StyleNamePanel();
  private CheckBoxTitledPanel jPanel1 = new CheckBoxTitledPanel(null);
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel label_Filler = new JLabel();

  public NetworkPathParameterPanel(StyleManager stymgr, String user)
  {
    this.styManager = stymgr;
    this.userName = user;
    // Errors from jbInit are printed and swallowed, so the constructor still returns a panel,
    // possibly only partly built.
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Lays out five grid rows: the button bar across both columns at row 0, the scrolling table at
   * row 1 taking the vertical weight, then the label caption with the checkbox panel beside it
   * spanning rows 2 and 3, and an empty filler at row 4 that takes leftover height.
   */
  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(326, 200));
    this.setPreferredSize(new Dimension(330, 200));
    this.setMinimumSize(new Dimension(310, 195));
    this.setBorder(BorderFactory.createTitledBorder(
      MessagesBundle.getMessage("Network_paths")));
    
    pathTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    pathTable.getSelectionModel().addListSelectionListener(
        new ListSelectionListener()
        {
          public void valueChanged(ListSelectionEvent e)
          {
            pathTable_valueChanged(e);
          }
        });
    // Every model event, including inserts from addPath and updates from setPathStyle, marks the
    // panel modified; the row and column read here are not used further.
    pathTable.getModel().addTableModelListener(
        new TableModelListener()
        {
          public void tableChanged(TableModelEvent e)
          {
            int row = e.getFirstRow();
            int column = e.getColumn();
            modified = true;
            fireStateChanged();
          }
        });
    jPanel1.setContent(labelPanel);
    jLabel1.setText(MessagesBundle.getMessage("Label_label"));
    this.add(jLabel1, 
             new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 6, 1));
    this.add(jPanel1, 
             new GridBagConstraints(1, 2, 1, 2, 1.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.BOTH, new Insets(10, 0, 0, 10), 0,
                                    10));
    this.add(jPanelRuleControl, 
             new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
    this.add(jScrollPane2, 
             new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), 0, 0));
    this.add(label_Filler, 
             new GridBagConstraints(0, 4, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanelRuleControl.addActionListener("edit", 
       new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e) {
           jButtonEditRule_actionPerformed(e);
        }});
    // The label chooser gets the style manager and user name here, and the filter limits it to
    // Text styles.
    labelPanel.setStyleManager(styManager);
    labelPanel.setUserName(userName);
    String[] labelFilter = {"Text"};
    labelPanel.setStyleFilters(labelFilter);
    jPanelRuleControl.setEditMode(true);
    jPanelRuleControl.setSelectedRow(-1);
    // Resets the flag after setup so a newly built panel reports no changes.
    modified = false;
  } 

  void pathTable_valueChanged(ListSelectionEvent e)
  {
    // Skips the intermediate events of a drag so the button panel only receives the final
    // selection.
    if (e.getValueIsAdjusting())
    {
      return;
    }
    this.selectedRow = pathTable.getSelectedRow();
    jPanelRuleControl.setSelectedRow(selectedRow);
  }

  void jButtonEditRule_actionPerformed(ActionEvent e)
  {
    if (this.selectedRow == -1)
    {
      return;
    }

    // Column 0 holds the path id, column 1 the style, which may be null and then falls back to an
    // empty string, and column 2 the Boolean show flag.
    String pathid = pathtableModel.getValueAt(this.selectedRow,0).toString();
    String styname = "";
    if (pathtableModel.getValueAt(this.selectedRow,1) != null)
    {
      styname = pathtableModel.getValueAt(this.selectedRow,1).toString();
    }
    boolean show = ((Boolean)pathtableModel.getValueAt(this.selectedRow,2)).booleanValue();

    NetworkPathIdAttributes panel = 
      new NetworkPathIdAttributes(this.styManager,this.userName);
    panel.setPathId(pathid);
    panel.setPathStyle(styname);
    panel.setVisibility(show);
    OlafDialog editDialog = new OlafDialog(
      MessagesBundle.getMessage("Edit_network_path"), panel);
    editDialog.setSize(350,250);
    editDialog.show();
    if (!editDialog.isCancelled())
    {
      String style = panel.getPathStyle();
      boolean vis = panel.getVisibility();
      // The row is rewritten only when the style differs ignoring case or the visibility changed;
      // for example, editing "Red" to "red" with the same flag changes nothing and leaves modified
      // untouched.
      if ( ((style != null) && !style.equalsIgnoreCase(styname)) ||
           (show != vis))
      {
        pathtableModel.setPathStyle(pathid,style,vis);
        modified = true;
        fireStateChanged();
      }
      editDialog.dispose();
    }
    else
    {
      editDialog.dispose();
    }
  }

  public void addPath(String id, String style, boolean show)
  {
    // Index -1 appends at the end, and the resulting insert event sets modified through the model
    // listener.
    pathtableModel.addNewPath(-1, id, style, show);
  }

  public String[] getVisibleIds()
  {
    return pathtableModel.getVisibleIds();
  }

  public String[] getVisibleStyles()
  {
    return pathtableModel.getVisibleStyles();
  }

  /**
   * Pairs ids and styles by index and marks each matching path shown. Ids beyond the end of the
   * styles array get null, which setPathStyle ignores, so for ids {a,b} and styles {s} only a
   * changes. Ids with no row are skipped.
   */
  public void setPathStyles(String[] ids, String[] styles)
  {
    if (ids == null)
    {
      return;
    }
    
    for (int i = 0; i < ids.length; i++)
    {
      if (styles.length > i)
      {
        pathtableModel.setPathStyle(ids[i], styles[i], true);
      }
      else
      {
        pathtableModel.setPathStyle(ids[i], null, true);
      }
    }
  }

  public String getLabelStyle()
  {
    return labelPanel.getStyleName();
  }

  public void setLabelStyle(String style)
  {
    labelPanel.setStyleName(style);
  }

  public boolean getShowLabel()
  {
    return jPanel1.isSelected();
  }

  public void setShowLabel(boolean status)
  {
    // Keeps this panel's own flag as it was across setSelected, whatever events that call raises;
    // the checkbox panel's own flag is not restored here.
    boolean oldvalue = modified;
    jPanel1.setSelected(status);
    modified = oldvalue;
  }

  public boolean isModified()
  {
    if (modified || labelPanel.isModified() || jPanel1.isModified())
    {
      return true;
    }
    return false;
  }

  public void setModified(boolean value)
  {
    modified = value;
    labelPanel.setModified(value);
    jPanel1.setModified(value);
  }

  /**
   * Attaches the listener to both child panels so that motion over either of them reaches it; a
   * null listener is ignored.
   */
  public void addEditorMouseMotionListener(EditorMouseMotionListener listener)
  {
    if (listener == null)
    {
      return;
    }
    
    jPanel1.addMouseMotionListener(listener);
    labelPanel.addMouseMotionListener(listener);
  }

  /**
   * Registers on both child panels and on this panel, so edits in the label chooser and table
   * events sent through fireStateChanged all reach the same listener.
   */
  public void addChangeListener(ChangeListener c)
  {
    if (c == null)
    {
      return;
    }
    
    jPanel1.addChangeListener(c);
    labelPanel.addChangeListener(c);
    super.addChangeListener(c);
  }
  
  public void removeChangeListeners()
  {
    jPanel1.removeChangeListeners();
    labelPanel.removeChangeListeners();
    super.removeChangeListeners();
    
  }
}

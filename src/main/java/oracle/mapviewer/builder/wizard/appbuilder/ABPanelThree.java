/*
 * Wizard page that builds an ordered list of features-of-interest themes. Each row holds a theme
 * name and four zoom levels. The add action offers names from a pop-up list filled by
 * setDataSourceThemes, and the edit action opens FOIThemesZoomLevelsPanel on the selected row's
 * levels. The selectedRow field follows the table selection through a selection listener, is also
 * set directly by the add, delete and move actions, and is passed to the row-control buttons so
 * they act on the same row. Callers read the result through getFOIthemes or getTableModel;
 * setZoomLevels should run before rows are added, since it bounds the levels new rows get.
 */
package oracle.mapviewer.builder.wizard.appbuilder;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.control.TableRowControlButtonsPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.OlafDialog;

/**
 * The third panel of Application Builder that is for selecting 
 * Features of Interest themes from the data source themes. 
 */
public class ABPanelThree extends JPanel implements
   WizardValidateListener
{
   private JLabel titleLabel = new JLabel();
   /**
    * Columns are used by index: 0 is the theme name, and 1 to 4 hold minimum, maximum, minimum
    * clickable and maximum image zoom levels as Integer values.
    */
   private ThemeTableModel tableModel = new ThemeTableModel();
   private JTable jTable1 = new JTable(tableModel);
   private JScrollPane scrollPane = new JScrollPane(jTable1);
   /**
    * Index of the selected table row, or -1 when none; the edit, delete and move handlers act on
    * this value rather than reading the table again.
    */
   private int selectedRow = -1;
   private TableRowControlButtonsPanel tableControl = new TableRowControlButtonsPanel();

   //Components of ThemeListDialog.
   private JLabel jLabel1 = new JLabel();
   private DefaultListModel attrListModel = new DefaultListModel();
   /**
    * Holds every data source theme; the default multi-interval selection of a JList lets the add
    * dialog pick several themes at once.
    */
   private JList jList1 = new JList(attrListModel);
   private JScrollPane scrollPane1 = new JScrollPane(jList1);
   private GridBagLayout gridBagLayout1 = new GridBagLayout();
   
   //default value
   private int zoomLevels = 10;
   
   public ABPanelThree(String[] themes)
   {
      // Fills the list before the layout is built; the list fields come from their initializers,
      // so this call does not depend on jbInit.
      setDataSourceThemes(themes);
      
      try
      {
         jbInit();
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }
   }
   
   /**
    * Lays out the title, the button strip and the table in one column, and routes each named
    * button of the strip to its handler.
    */
   private void jbInit() throws Exception
   {
      this.setLayout(gridBagLayout1);
      this.setSize(new Dimension(387, 236));
      this.setPreferredSize(new Dimension(320, 180));

      jLabel1.setText(MessagesBundle.getMessage("Data_source_themes"));
      jLabel1.setFont(new Font("Dialog", 1, 14));
      
      titleLabel.setText(MessagesBundle.getMessage("Select_foi_themes"));
      titleLabel.setFont(new Font("Dialog", 1, 14));
      add(titleLabel,
            new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 5), 0, 0));
  
      add(tableControl,
            new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
                  ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
      add(scrollPane,
            new GridBagConstraints(0, 2, 2, 3, 1.0, 1.0
                  ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 0, 10), 0, 0));
      
      // Single selection keeps selectedRow a single index that every handler can use.
      jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      jTable1.getSelectionModel().
      addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                jTable1_valueChanged(e);
            }
      });
      
      jTable1.getModel().addTableModelListener(new TableModelListener()
      {
         public void tableChanged(TableModelEvent e)
         {
         }
      });

      tableControl.addActionListener("add",
            new java.awt.event.ActionListener() 
            {
               public void actionPerformed(ActionEvent e)
               {
                  jButtonAddNewStyle_actionPerformed(e);
               }
            });

      tableControl.addActionListener("edit",
            new java.awt.event.ActionListener()
            {
               public void actionPerformed(ActionEvent e)
               {
                  jButtonEditStyle_actionPerformed(e);
               }
            });
      
      tableControl.addActionListener("del",
            new java.awt.event.ActionListener()
            {
               public void actionPerformed(ActionEvent e)
               {
                  jButtonDeleteStyle_actionPerformed(e);
               }
            });
      
      tableControl.addActionListener("top",
            new java.awt.event.ActionListener()
            {
               public void actionPerformed(ActionEvent e)
               {
                  jButtonMoveTopStyle_actionPerformed(e);
               }
            });
      
      tableControl.addActionListener("up",
            new java.awt.event.ActionListener()
            {
               public void actionPerformed(ActionEvent e)
               {
                  jButtonMoveUpStyle_actionPerformed(e);
               }
            });
      
      tableControl.addActionListener("down",
            new java.awt.event.ActionListener()
            {
               public void actionPerformed(ActionEvent e)
               {
                  jButtonMoveDownStyle_actionPerformed(e);
               }
            });
      
      tableControl.addActionListener("bottom",
            new java.awt.event.ActionListener()
            {
               public void actionPerformed(ActionEvent e)
               {
                  jButtonMoveBottomStyle_actionPerformed(e);
               }
            });
      
      // No row is selected yet, so editing starts disabled; jTable1_valueChanged and the delete
      // handler switch it afterwards.
      tableControl.getButton("edit").setEnabled(false);
   }

   /**
    * Never cancels the page change; with no rows there is no cell edit to end, so it returns
    * early.
    */
   public void wizardValidatePage(WizardEvent event)
   {
      if (tableModel.getRowCount() < 1)
         return;

      //commits all editing.
      jTable1.editCellAt(-1, -1);
   }
   
   /**
    * Replaces the pop-up list contents with the given names in order; null or an empty array
    * leaves the list empty instead of keeping the old names.
    */
   public void setDataSourceThemes(String[] themes)
   {
      DefaultListModel lmodel = (DefaultListModel)jList1.getModel();
      
      lmodel.clear();
      
      if (themes == null || themes.length == 0)
         return;

      for (int i=0; i<themes.length; i++)
      {
         lmodel.addElement(themes[i]);
      }
   }
   
   /**
    * Runs on every selection change, including those caused by setRowSelectionInterval in the
    * handlers, so selectedRow and the edit button also follow rows the user clicks.
    */
   private void jTable1_valueChanged(ListSelectionEvent e)
   {
      selectedRow = jTable1.getSelectedRow();
      tableControl.setSelectedRow(selectedRow);
      
      if(selectedRow < 0)
         tableControl.getButton("edit").setEnabled(false);
      else
         tableControl.getButton("edit").setEnabled(true);
   }
   
   public ThemeTableModel getTableModel()
   {
      return tableModel;
   }
   
   void jButtonAddNewStyle_actionPerformed(ActionEvent e)
   {
      // Clears earlier picks so only names chosen in this dialog are added.
      jList1.clearSelection();
      
      JPanel themePanel = new JPanel();
      themePanel.setLayout(new GridBagLayout());
      themePanel.setSize(new Dimension(263, 127));
      themePanel.setPreferredSize(new Dimension(270, 130));
      
      // The label and list are fields reused on every call; adding them to a new panel moves them
      // out of the previous dialog's panel.
      themePanel.add(jLabel1,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                  ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
      themePanel.add(scrollPane1,
            new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                  ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));

      OlafDialog themeDlg = new OlafDialog("Select Themes", themePanel);
      themeDlg.setHelpTopic("appbuilder_wizard");
      themeDlg.setSize(450, 300);
      themeDlg.setVisible(true);
      
      if (!themeDlg.isCancelled())
      {
         Object[] items = jList1.getSelectedValues();
         
         // Confirming with nothing selected adds no rows and leaves the selection unchanged.
         if (items == null || items.length==0)
         {
            themeDlg.dispose();
            return;
         }
         
         for (int i=0; i< items.length; i++)
         {
            // Defaults are minimum 0, maximum zoomLevels-1, minimum clickable (zoomLevels-1)/2 and
            // maximum image one below that; with 10 levels a row gets 0, 9, 4 and 3, and with 1
            // level it gets 0, 0, 0 and -1, which the edit panel shows as N/A.
            tableModel.addRow((String)items[i], 
                  new Integer(0),
                  new Integer(zoomLevels-1),
                  new Integer((zoomLevels-1)/2),
                  new Integer((zoomLevels-1)/2).intValue()-1);
         }
         // Selects the last added row so it can be edited at once.
         selectedRow = tableModel.getRowCount() - 1;
         jTable1.setRowSelectionInterval(selectedRow, selectedRow);
         tableControl.setSelectedRow(selectedRow);
      }
      
      themeDlg.dispose();
   }
   
   /**
    * Copies the selected row's four levels into a FOIThemesZoomLevelsPanel and writes them back
    * only if the dialog is not cancelled; the theme name is shown but never changed.
    */
   void jButtonEditStyle_actionPerformed(ActionEvent e)
   {
      if(selectedRow < 0)
         return;
      
      FOIThemesZoomLevelsPanel foitPanel = new FOIThemesZoomLevelsPanel();
      //setting values
      foitPanel.setThemeName(tableModel.getValueAt(selectedRow, 0).toString());
      // Must come before the level setters, because they select combo entries by index and
      // JComboBox rejects an index past its item count; stored levels therefore have to be below
      // zoomLevels.
      foitPanel.setZoomLevels(zoomLevels);
      
      // Columns 1 to 4 must hold Integer values or these casts fail.
      int minlevel = ((Integer)tableModel.getValueAt(selectedRow, 1)).intValue();
      int maxlevel = ((Integer)tableModel.getValueAt(selectedRow, 2)).intValue();
      int minclicklevel = ((Integer)tableModel.getValueAt(selectedRow, 3)).intValue();
      int maximglevel = ((Integer)tableModel.getValueAt(selectedRow, 4)).intValue();
      foitPanel.setMinimumLevel(minlevel);
      foitPanel.setMaximumLevel(maxlevel);
      foitPanel.setMinClickableLevel(minclicklevel);
      foitPanel.setMaxImageLevel(maximglevel);
      
      OlafDialog themeDlg = new OlafDialog("FOI Theme Zoom Levels", foitPanel);
      themeDlg.setHelpTopic("appbuilder_wizard");
      themeDlg.setSize(400, 240);
      themeDlg.setVisible(true);
      
      if (!themeDlg.isCancelled())
      {
         minlevel = foitPanel.getMinimumLevel();
         maxlevel = foitPanel.getMaximumLevel();
         minclicklevel = foitPanel.getMinClickableLevel();
         maximglevel = foitPanel.getMaxImageLevel();
         tableModel.setValueAt(new Integer(minlevel), selectedRow, 1);
         tableModel.setValueAt(new Integer(maxlevel), selectedRow, 2);
         tableModel.setValueAt(new Integer(minclicklevel), selectedRow, 3);
         tableModel.setValueAt(new Integer(maximglevel), selectedRow, 4);
      }

      themeDlg.dispose();
   }
   
   /**
    * Removes the selected row, moves the selection to a neighbour and refreshes the buttons; with
    * no row selected, only the buttons are refreshed.
    */
   void jButtonDeleteStyle_actionPerformed(ActionEvent e)
   {
      if (selectedRow != -1)
      {
         // Example with three rows: deleting row 2 leaves two rows, so currentRow equals the new
         // count and row 1 is selected; deleting row 1 keeps index 1, which now holds the former
         // row 2.
         int currentRow = selectedRow;
         tableModel.removeRow(selectedRow);
         
         // When the first row is removed and rows remain, the former second row, now row 0, is
         // selected.
         if (currentRow == 0)
         {
            if(tableModel.getRowCount() == 0)
               selectedRow = -1;
            else
               selectedRow = 0;
         }
         else if (currentRow == tableModel.getRowCount())
            selectedRow = tableModel.getRowCount() - 1;
         else 
            selectedRow = currentRow;
         
         // Skipped when the table became empty, since setRowSelectionInterval throws for a row
         // that does not exist.
         if (selectedRow > -1)
            jTable1.setRowSelectionInterval(selectedRow, selectedRow);
      }
      
      tableControl.setSelectedRow(selectedRow);
      
      if(selectedRow < 0)
         tableControl.getButton("edit").setEnabled(false);
      else
         tableControl.getButton("edit").setEnabled(true);
   }
   
   /**
    * After the move the selection is set to row 0, whichever row was selected.
    */
   void jButtonMoveTopStyle_actionPerformed(ActionEvent e)
   {
      if (selectedRow == -1)
         return;
      tableModel.moveRow(selectedRow, true, -1);
      jTable1.setRowSelectionInterval(0,0);

      selectedRow = 0;
      tableControl.setSelectedRow(selectedRow);
   }
   
   /**
    * When the last row is selected the selection stays there; otherwise it goes to the next index.
    * With four rows, row 1 becomes row 2 and row 3 stays at 3.
    */
   void jButtonMoveDownStyle_actionPerformed(ActionEvent e)
   {
      if (selectedRow == -1)
         return;
      int currentRow = selectedRow;
      tableModel.moveRow(selectedRow, false, 1);
      
      if (currentRow != tableModel.getRowCount() - 1)
      {
         jTable1.setRowSelectionInterval(currentRow+1,currentRow+1);
         selectedRow = currentRow+1;
      }
      else
      {
         jTable1.setRowSelectionInterval(currentRow, currentRow);
         selectedRow = currentRow;
      }
      tableControl.setSelectedRow(selectedRow);
   }
   
   /**
    * Row 0 keeps the selection at 0; any other row hands it to the index above, so row 2 becomes
    * row 1.
    */
   void jButtonMoveUpStyle_actionPerformed(ActionEvent e)
   {
      if (selectedRow == -1)
         return;
      int currentRow = selectedRow;
      tableModel.moveRow(selectedRow, false, -1);
      
      if (currentRow != 0)
      {
         jTable1.setRowSelectionInterval(currentRow-1,currentRow-1);
         selectedRow = currentRow-1;
      }
      else
      {
         jTable1.setRowSelectionInterval(0,0);
         selectedRow = 0;
      }
      tableControl.setSelectedRow(selectedRow);
   }
   
   /**
    * The selection goes to the last index when there is more than one row, otherwise to the single
    * row 0.
    */
   void jButtonMoveBottomStyle_actionPerformed(ActionEvent e)
   {
      if (selectedRow == -1)
         return;
      tableModel.moveRow(selectedRow, true, 1);
      
      if (tableModel.getRowCount() > 1)
      {
         jTable1.setRowSelectionInterval(tableModel.getRowCount()-1, 
                                     tableModel.getRowCount()-1);
         selectedRow = tableModel.getRowCount() - 1;
      }
      else
      {
         jTable1.setRowSelectionInterval(0, 0);
         selectedRow = 0;
      }
      tableControl.setSelectedRow(selectedRow);
   }
   
   public TableRowControlButtonsPanel getControlButtonsPanel()
   {
      return tableControl;
   }

   /**
    * Returns the theme names in table order, which the move buttons set, or null rather than an
    * empty array when the table has no rows.
    */
   public String[] getFOIthemes()
   {
      if (tableModel.getRowCount() < 1)
         return null;

      String[] themes = new String[tableModel.getRowCount()];
      for (int i=0; i<tableModel.getRowCount(); i++)
      {
         themes[i]= (String) tableModel.getValueAt(i,0);
      }
      
      return themes;
   }
   
   /**
    * Values below 1 are ignored and the previous count, 10 by default, stays; a new count only
    * affects rows added and dialogs opened afterwards.
    */
   public void setZoomLevels(int level)
   {
      if(level < 1)
         return;
      
      zoomLevels = level;
   }
}

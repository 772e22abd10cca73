/*
 * Shows an editable table of legend entries and lets the user add, edit, delete and reorder them
 * through a row of control buttons above the table. Each row holds a style name, a label, a width
 * and a height, in columns 0 to 3. The selectedRow field mirrors the table selection; both the
 * selection listener and each button handler update it and pass it on to the button panel. When
 * the wizard leaves the page, wizardValidatePage first commits any cell still being edited, then
 * checks every row.
 */
package oracle.mapviewer.builder.wizard.appbuilder;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.control.TableRowControlButtonsPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;
import oracle.mapviewer.builder.util.OlafDialog;

/**
 * The wizard panel for selecting the legend styles of the application.
 */
public class ABPanelFour extends JPanel implements WizardValidateListener {
    private javax.swing.JLabel titleLabel = new JLabel();

    private LegendTableModel  tableModel = new LegendTableModel();
    private javax.swing.JTable jTable1 = new JTable(tableModel);
    private javax.swing.JScrollPane scrollPane = new JScrollPane(jTable1);
    
    /**
     * Index of the selected table row, or -1 when nothing is selected; every button handler
     * returns early or does nothing on -1.
     */
    private int selectedRow = -1;
    private TableRowControlButtonsPanel tableControl = 
        new TableRowControlButtonsPanel();
    
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    private String userName = null;
    private StyleManager styManager = null;

    public ABPanelFour(StyleManager stymgr, String user) {
        super();

        this.styManager = stymgr;
        this.userName = user;
        try {
            // An exception from building the components is only printed, so the panel is still
            // created, possibly incomplete.
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(387, 236));
        this.setPreferredSize(new Dimension(320, 180));

        titleLabel.setText(MessagesBundle.getMessage("Select_legend_styles"));
        titleLabel.setFont(new java.awt.Font("Dialog", 1, 14));
        this.add(titleLabel,
                 new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(10, 10, 0, 5), 0, 0));

        // The button panel sits in row 1 and stretches across both columns; the scroll pane below
        // takes all extra vertical space (weighty 1.0).
        this.add(tableControl,     
                 new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(10, 10, 0, 10), 0, 0));
            
        this.add(scrollPane,
                 new GridBagConstraints(0, 2, 2, 3, 1.0, 1.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(5, 10, 0, 10), 0, 0));         

        // Single selection keeps selectedRow a single index, which every handler relies on.
        jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                        jTable1_valueChanged(e);
                    }
                });
                
        jTable1.getModel().addTableModelListener(new TableModelListener() {
                    public void tableChanged(TableModelEvent e) {
                    }
                });
                          
        tableControl.addActionListener("add", new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonAddNewStyle_actionPerformed(e);
                }
            });
        
        tableControl.addActionListener("edit", new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonEditStyle_actionPerformed(e);
                }
            });
    
        tableControl.addActionListener("del", new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonDeleteStyle_actionPerformed(e);
                }
            });
    
        tableControl.addActionListener("top", new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonMoveTopStyle_actionPerformed(e);
                }
            });
    
        tableControl.addActionListener("up", new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonMoveUpStyle_actionPerformed(e);
                }
            });
    
        tableControl.addActionListener("down", new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonMoveDownStyle_actionPerformed(e);
                }
            });
    
        tableControl.addActionListener("bottom", new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonMoveBottomStyle_actionPerformed(e);
                }
            });

        // Edit starts disabled because no row is selected yet; the selection listener and the
        // delete handler enable it again.
        tableControl.getButton("edit").setEnabled(false);
    }
    
    /**
     * Rows are checked in order, and the check stops at the first bad row: a blank or
     * whitespace-only label, or a width or height that is null or below 1. It shows a warning and
     * cancels the page change by casting the event to Cancelable. The row number in the message is
     * zero-based, so the first row is reported as "row 0". An empty table always passes.
     */
    public void wizardValidatePage(WizardEvent event) {
        // Runs first so that a value typed into a cell but not yet committed is in the model
        // before the checks read it.
        forceTableEndEditing();
    
        String lname = null;
        Integer w = null;
        Integer h = null;
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            lname = (String)tableModel.getValueAt(i,1);
            if (lname == null || lname.trim().length() == 0) {
                JOptionPane.showMessageDialog(
                    this, "Undefined label for row " + i,
                    MessagesBundle.getMessage("Warning_message"),
                    JOptionPane.WARNING_MESSAGE);
                ((Cancelable)event).cancel();
                return;
            }
            
            w = (Integer)tableModel.getValueAt(i,2);
            if (w == null || w < 1) {
                JOptionPane.showMessageDialog(
                    this, "Invalid width value for row " + i,
                    MessagesBundle.getMessage("Warning_message"),
                    JOptionPane.WARNING_MESSAGE);
                ((Cancelable)event).cancel();
                return;
            }

            h = (Integer)tableModel.getValueAt(i,3);
            if (h == null || h < 1) {
                JOptionPane.showMessageDialog(
                    this, "Invalid height value for row " + i,
                    MessagesBundle.getMessage("Warning_message"),
                    JOptionPane.WARNING_MESSAGE);
                ((Cancelable)event).cancel();
                return;
            }
        }
    }
    
    public void forceTableEndEditing() {
        // With no rows there is no cell that could be in editing.
        if (tableModel.getRowCount() < 1) return;
    
        // JTable.editCellAt first asks any active cell editor to stop, which commits its value,
        // and then returns false for the out-of-range cell (-1,-1). No new editor is opened.
        jTable1.editCellAt(-1,-1);
    }
    
    private void jTable1_valueChanged(ListSelectionEvent e) {
        // getSelectedRow returns -1 when the selection is cleared, which disables the edit button
        // below.
        selectedRow = jTable1.getSelectedRow();
        tableControl.setSelectedRow(selectedRow);

        if (selectedRow == -1) {
            tableControl.getButton("edit").setEnabled(false);
        }
        else {
            tableControl.getButton("edit").setEnabled(true);
        }
    }

    public LegendTableModel getTableModel() {
        return this.tableModel;
    }

    void jButtonAddNewStyle_actionPerformed(ActionEvent e) {
        // A null result means no style was chosen, and the table is left unchanged.
        String style = StylePickerUtil.callStylePicker(
       null, this.styManager, this.userName, null);
        if (style != null) {
            // The new row uses the style name as its label and a default size of 32 by 32. It goes
            // at the end, so its index is rowCount - 1.
            tableModel.addRow(style, style, new Integer(32), new Integer(32));
            selectedRow = tableModel.getRowCount() - 1;
            jTable1.setRowSelectionInterval(selectedRow,selectedRow);
            tableControl.setSelectedRow(selectedRow);
        }    
    }

    void jButtonEditStyle_actionPerformed(ActionEvent e) {
        // Columns 2 and 3 are cast to Integer, so the model must hold Integer objects there; the
        // add and edit paths always store them that way.
        if (selectedRow < 0) return;
    
        LegendItemsPanel legPanel = 
            new LegendItemsPanel(this.styManager, this.userName);
        legPanel.setStyle(tableModel.getValueAt(selectedRow,0).toString());
        legPanel.setLabel(tableModel.getValueAt(selectedRow,1).toString());
        int width = ((Integer)tableModel.getValueAt(selectedRow, 2)).intValue();
        int height = ((Integer)tableModel.getValueAt(selectedRow, 3)).intValue();
        legPanel.setStyleWidth(width);
        legPanel.setStyleHeight(height);

        OlafDialog legDlg = new OlafDialog("Legend Item", legPanel);
        legDlg.setHelpTopic("appbuilder_wizard");    
        legDlg.setSize(400, 240);
        legDlg.setVisible(true);
        
        // Values go back into the row only when the dialog does not report cancellation. In either
        // case the dialog is disposed afterwards.
        if (!legDlg.isCancelled()) {
            width = legPanel.getStyleWidth();
            height = legPanel.getStyleHeight();
            tableModel.setValueAt(legPanel.getStyle(),selectedRow,0);
            tableModel.setValueAt(legPanel.getLabel(), selectedRow, 1);
            tableModel.setValueAt(new Integer(width), selectedRow, 2);
            tableModel.setValueAt(new Integer(height), selectedRow, 3);
        }
        legDlg.dispose();
    }

    void jButtonDeleteStyle_actionPerformed(ActionEvent e) {
        if (selectedRow != -1) {
            // The removed index is kept so the next selection can be worked out from the new row
            // count. Example with 5 rows: deleting row 4 leaves 4 rows, currentRow equals the
            // count, so row 3 is selected. Deleting row 2 falls to the middle case and selects row
            // 2, which is now the row that used to sit below it.
            int currentRow = selectedRow;
            tableModel.removeRow(selectedRow);
            // When row 0 is removed and rows remain, the row that takes its place is selected.
            if (currentRow == 0) {//it was the first row
                if (tableModel.getRowCount() == 0) {
                    //this is the only row
                    selectedRow = -1;
                } else {
                    selectedRow = 0;
                }
            } else if (currentRow == tableModel.getRowCount()) { //was last row
                selectedRow = tableModel.getRowCount() - 1;
            } else {//in the middle somewhere.
                selectedRow = currentRow;
            }
            if (selectedRow > -1) {
                jTable1.setRowSelectionInterval(selectedRow,selectedRow);
            }
        }
        // Runs even when nothing was selected, so the button panel and the edit button always
        // match selectedRow.
        tableControl.setSelectedRow(selectedRow);
        if (selectedRow == -1) {
            tableControl.getButton("edit").setEnabled(false);
        }
        else {
            tableControl.getButton("edit").setEnabled(true);
        }
    }

    void jButtonMoveTopStyle_actionPerformed(ActionEvent e) {
        if (selectedRow == -1) return;
        
        tableModel.moveRow(selectedRow, true, -1);
        // Row 0 is selected after the move, whatever the model did with the row.
        jTable1.setRowSelectionInterval(0,0);
        selectedRow = 0;
        tableControl.setSelectedRow(selectedRow);
    }

    void jButtonMoveDownStyle_actionPerformed(ActionEvent e) {
        if (selectedRow == -1) return;
    
        int currentRow = selectedRow;
        tableModel.moveRow(selectedRow, false, 1);
        // Example with 3 rows: moving row 1 down selects row 2. Moving row 2, the last row, keeps
        // row 2 selected because there is no row below it.
        if (currentRow != tableModel.getRowCount()-1) {
            jTable1.setRowSelectionInterval(currentRow+1,currentRow+1);
            selectedRow = currentRow+1;
        } else {
            jTable1.setRowSelectionInterval(currentRow,currentRow);
            selectedRow = currentRow;
        }
        tableControl.setSelectedRow(selectedRow);
    }
    
    void jButtonMoveUpStyle_actionPerformed(ActionEvent e) {
        if (selectedRow == -1) return;
    
        int currentRow = selectedRow;
        tableModel.moveRow(selectedRow, false, -1);
        // Row 0 has nothing above it, so its selection stays at 0.
        if (currentRow != 0) {
            jTable1.setRowSelectionInterval(currentRow-1,currentRow-1);
            selectedRow = currentRow-1;
        } else {
            jTable1.setRowSelectionInterval(0,0);
            selectedRow = 0;
        }
        tableControl.setSelectedRow(selectedRow);
    }

    void jButtonMoveBottomStyle_actionPerformed(ActionEvent e) {
        if (selectedRow == -1) return;
    
        tableModel.moveRow(selectedRow, true, 1);
        
        // With more than one row the last index is selected. With a single row that index is 0 as
        // well, which the else branch sets directly.
        if (tableModel.getRowCount() > 1) {
            jTable1.setRowSelectionInterval(
                tableModel.getRowCount()-1,tableModel.getRowCount()-1);
            selectedRow = tableModel.getRowCount()-1;
        } else {
            jTable1.setRowSelectionInterval(0,0);
            selectedRow = 0;
        }
        tableControl.setSelectedRow(selectedRow);
    }
        
    public TableRowControlButtonsPanel getControlButtonsPanel() {
        return this.tableControl;
    }
        
}

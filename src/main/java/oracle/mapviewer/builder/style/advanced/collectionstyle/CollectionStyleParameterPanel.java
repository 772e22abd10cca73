/*
 * Lets the user keep the ordered member list of a collection style as a two-column table of style
 * name and shape type. setStyle copies the members of a CollectionStyleModel into the
 * CollectionStyleTableModel. getCollectionStyle builds a new CollectionStyle from the rows,
 * turning "all" back into a null shape. The row-control buttons act on selectedRow. Each handler
 * recomputes it after changing the table and pushes it to both the JTable selection and the button
 * panel. Any table-model change or shape-combo action sets modified and fires a state change to
 * the registered listeners.
 */
package oracle.mapviewer.builder.style.advanced.collectionstyle;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.TableRowControlButtonsPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.share.stylex.CollectionStyleModel;
import oracle.sdovis.style.Style;
import oracle.sdovis.stylex.CollectionStyle;

/**
 * Collection style Parameter Panel. Used to edit the list of member styles and
 * their shape types of a Collection Style in CollectionStyleEditor.
 */

public class CollectionStyleParameterPanel extends ParameterPanel {
    /**
     * Column 0 holds style names and column 1 holds shape types. Rows are kept in member order.
     */
    CollectionStyleTableModel tableModel = new CollectionStyleTableModel();
    private JTable jTable1 = new JTable(tableModel);
    private JScrollPane scrollPane = new JScrollPane(jTable1);
    /**
     * Set to true by the table and combo listeners. Only setModified clears it.
     */
    boolean modified = false;
    /**
     * The index of the selected row, or -1 when no row is selected. Every button handler depends
     * on this value.
     */
    int selectedRow = -1;
    private TableRowControlButtonsPanel tableControl = new TableRowControlButtonsPanel();

    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel label_Filler = new JLabel();
    private JComboBox shapetypesComboBox = new JComboBox();
    /**
     * These are not used by the panel itself. They are handed to the attribute panel of the edit
     * dialog, and the editor sets them from its data source.
     */
    private String userName = null;
    private StyleManager styManager = null;

    public CollectionStyleParameterPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUserName(String user) {
        userName = user;
    }

    public void setStyleManager(StyleManager stymgr) {
        styManager = stymgr;
    }

    private void jbInit() throws Exception {
        setLayout(gridBagLayout1);
        setSize(new Dimension(386, 188));

        setPreferredSize(new Dimension(320, 180));

        // table row control buttons
        this.add(tableControl,
                new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 10, 0, 10), 0, 0));

        // table panel add
        this.add(scrollPane,
                new GridBagConstraints(0, 1, 2, 3, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 10, 10, 10), 0, 0));

        // table Filler
        this.add(label_Filler,
                new GridBagConstraints(1, 3, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0), 0, 0));

        // The shape column is edited through the combo box below, so a cell can only take one of
        // its four values.
        TableColumn tableColumn = jTable1.getColumnModel().getColumn(1);
        // Picking a value in the cell editor marks the panel modified even before the table model
        // reports the change.
        shapetypesComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                modified = true;
                fireStateChanged();
            }
        });

        shapetypesComboBox.addItem("all");
        shapetypesComboBox.addItem("polygon");
        shapetypesComboBox.addItem("line");
        shapetypesComboBox.addItem("point");

        tableColumn.setCellEditor(new DefaultCellEditor(shapetypesComboBox));

        // 0 is single selection, so selectedRow always names the only selected row.
        jTable1.setSelectionMode(0/* singleSelection */);

        jTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                jTable1_valueChanged(e);
            }
        });
        // Every add, update, delete and move marks the panel modified, including those made while
        // loading. This is why setStyle restores the flag afterwards.
        jTable1.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                modified = true;
                fireStateChanged();
            }
        });

        // adding table control listeners
        tableControl.addActionListener("add", new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonAddNewStyle_actionPerformed(e);
            }
        });

        tableControl.addActionListener("edit", new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonEditStyle_actionPerformed(e);
            }
        });

        tableControl.addActionListener("del", new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonDeleteStyle_actionPerformed(e);
            }
        });

        tableControl.addActionListener("top", new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonMoveTopStyle_actionPerformed(e);
            }
        });

        tableControl.addActionListener("up", new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonMoveUpStyle_actionPerformed(e);
            }
        });

        tableControl.addActionListener("down", new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonMoveDownStyle_actionPerformed(e);
            }
        });

        tableControl.addActionListener("bottom", new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonMoveBottomStyle_actionPerformed(e);
            }
        });

        this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Collection_styles")));
    }

    /**
     * Called with a null event from setStyle. getSelectedRow returns -1 when nothing is selected.
     */
    private void jTable1_valueChanged(ListSelectionEvent e) {
        selectedRow = jTable1.getSelectedRow();

        tableControl.setSelectedRow(selectedRow);
    }

    public CollectionStyleTableModel getTableModel() {
        return tableModel;
    }

    /**
     * A null style or a style that is not a collection style leaves the table as it was. A member
     * with a null shape is shown as "all".
     */
    public void setStyle(Style sty) {
        boolean oldvalue = modified;

        if (sty == null)
            return;

        if (sty instanceof CollectionStyle == false)
            return;

        CollectionStyle style = (CollectionStyle) sty;

        CollectionStyleModel styleModel = (CollectionStyleModel) style.getModel();

        tableModel.clearRows();
        for (int i = 0; i < styleModel.getNumberOfStyles(); i++) {
            String stylename = styleModel.getStyleName(i);
            String shapetype = styleModel.getStyleShape(i);

            if (shapetype == null)
                shapetype = "all";

            tableModel.addNewRow(-1, stylename, shapetype);
        }

        // Re-reads the selection after the table was refilled, so the buttons match the new rows.
        jTable1_valueChanged(null);

        // Undoes the modified flag that the table events set while the rows were loaded.
        setModified(oldvalue);
    }

    /**
     * A new object is built on each call, and an empty table gives an empty CollectionStyle.
     * "all", in any case, maps to a null shape. For example, rows (C.RED, all) and (X, line)
     * become members C.RED with no shape and X with "line".
     */
    public Style getCollectionStyle() {
        CollectionStyle colstyle = new CollectionStyle();

        if (getNumberOfStyles() == 0)
            return colstyle;

        CollectionStyleModel model = (CollectionStyleModel) colstyle.getModel();

        String[] styleNames = tableModel.getStyleNames();
        String[] shapeTypes = tableModel.getShapeTypes();

        for (int i = 0; i < tableModel.getRowCount(); i++) {
            String shape = shapeTypes[i];

            if (shape != null && shape.equalsIgnoreCase("all"))
                shape = null;

            model.addStyle(styleNames[i], null, shape);
        }

        return colstyle;
    }

    public int getNumberOfStyles() {
        return tableModel.getRowCount();
    }

    /**
     * Returns null rather than an empty array when the table has no rows. getShapeTypes below does
     * the same.
     */
    public String[] getStyleNames() {
        if (tableModel.getRowCount() == 0)
            return null;

        return tableModel.getStyleNames();
    }

    public String[] getShapeTypes() {
        if (tableModel.getRowCount() == 0)
            return null;

        return tableModel.getShapeTypes();
    }

    public boolean isModified() {
        if (modified)
            return true;
        else
            return false;
    }

    public void setModified(boolean v) {
        modified = v;
    }

    /**
     * Appends a placeholder member, C.RED with shape "all", and selects it so it can be edited at
     * once.
     */
    void jButtonAddNewStyle_actionPerformed(ActionEvent e) {
        String stylename = "C.RED";

        tableModel.addNewRow(-1, stylename, "all");

        selectedRow = tableModel.getRowCount() - 1; // select the new added
        // style
        jTable1.setRowSelectionInterval(selectedRow, selectedRow);

        tableControl.setSelectedRow(selectedRow);
    }

    /**
     * Pre-fills the dialog from the selected row. Once the dialog closes without being cancelled,
     * the row is rewritten only if the name or shape differ ignoring case. For example, changing
     * "c.red" to "C.RED" is not applied. The dialog is disposed in either case.
     */
    void jButtonEditStyle_actionPerformed(ActionEvent e) {
        if (selectedRow == -1)
            return;

        CollectionStyleAttributePanel attrPanel = new CollectionStyleAttributePanel(userName, styManager);
        OlafDialog attrDialog = new OlafDialog("Edit Collection Style Attribute", attrPanel);

        String cur_style = tableModel.getStyleNames()[selectedRow];
        String cur_shape = tableModel.getShapeTypes()[selectedRow];

        attrPanel.getStyleNamePanel().setStyleName(cur_style);
        attrPanel.setShapeType(cur_shape);

        attrDialog.setSize(300, 250);
        attrDialog.show();

        if (attrDialog.isCancelled() == false) {
            String styname = attrPanel.getStyleNamePanel().getStyleName();
            String shape = attrPanel.getShapeType();

            if (cur_style.equalsIgnoreCase(styname) == false || cur_shape.equalsIgnoreCase(shape) == false) {
                tableModel.updateRow(selectedRow, styname, shape);
            }
        }

        attrDialog.dispose();
    }

    /**
     * Works out the selection after a delete. With 3 rows, deleting row 1 keeps selectedRow at 1,
     * which is now the former row 2. Deleting row 2 leaves currentRow equal to the new count of 2,
     * so the selection moves to row 1. Deleting the only row gives -1.
     */
    void jButtonDeleteStyle_actionPerformed(ActionEvent e) {
        if (selectedRow != -1) { // delete a row
            int currentRow = selectedRow;

            tableModel.deleteRow(selectedRow);

            // reset selectedRow
            if (currentRow == 0) { // first one: deleted a row, must be the
                // first one though the current one moved up
                if (tableModel.getRowCount() == 0) // empty
                    selectedRow = -1;
                else
                    selectedRow = 0;
            } else if (currentRow == tableModel.getRowCount()) // this is the
                // last row: row
                // count one
                // less than
                // before
                // delete
                selectedRow = tableModel.getRowCount() - 1;
            else
                // in the middle: selected point at the row following the
                // deleted one
                selectedRow = currentRow;

            if (selectedRow > -1)
                jTable1.setRowSelectionInterval(selectedRow, selectedRow);
        }

        tableControl.setSelectedRow(selectedRow);
    }

    /**
     * Moves the selected member to the top and selects row 0.
     */
    void jButtonMoveTopStyle_actionPerformed(ActionEvent e) {
        if (selectedRow == -1)
            return;

        tableModel.moveRow(selectedRow, true, -1); // move to top

        // row 0 now stores wanted style
        jTable1.setRowSelectionInterval(0, 0);

        selectedRow = 0;

        tableControl.setSelectedRow(selectedRow);
    }

    /**
     * Moves the selected member down one row. The last row stays where it is; with 4 rows, row 3
     * stays 3 while row 1 becomes 2.
     */
    void jButtonMoveDownStyle_actionPerformed(ActionEvent e) {
        if (selectedRow == -1)
            return;

        int currentRow = selectedRow;

        tableModel.moveRow(selectedRow, false, 1); // move down one row

        if (currentRow != tableModel.getRowCount() - 1) {
            jTable1.setRowSelectionInterval(currentRow + 1, currentRow + 1);

            selectedRow = currentRow + 1;
        } else {
            jTable1.setRowSelectionInterval(currentRow, currentRow);

            selectedRow = currentRow;
        }

        tableControl.setSelectedRow(selectedRow);
    }

    /**
     * Moves the selected member up one row. Row 0 stays at 0, and any other row moves to the index
     * above it.
     */
    void jButtonMoveUpStyle_actionPerformed(ActionEvent e) {
        if (selectedRow == -1)
            return;

        int currentRow = selectedRow;

        tableModel.moveRow(selectedRow, false, -1); // move UP one row

        if (currentRow != 0) {
            jTable1.setRowSelectionInterval(currentRow - 1, currentRow - 1);

            selectedRow = currentRow - 1;
        } else {
            jTable1.setRowSelectionInterval(0, 0);

            selectedRow = 0;
        }

        tableControl.setSelectedRow(selectedRow);
    }

    /**
     * Moves the selected member to the bottom and selects the last row. A single-row table keeps
     * row 0 selected.
     */
    void jButtonMoveBottomStyle_actionPerformed(ActionEvent e) {
        if (selectedRow == -1)
            return;

        tableModel.moveRow(selectedRow, true, 1); // move to bottom

        if (tableModel.getRowCount() > 1) {
            jTable1.setRowSelectionInterval(tableModel.getRowCount() - 1, tableModel.getRowCount() - 1);

            selectedRow = tableModel.getRowCount() - 1;
        } else {
            jTable1.setRowSelectionInterval(0, 0);

            selectedRow = 0;
        }

        tableControl.setSelectedRow(selectedRow);
    }

    /**
     * Exposes the buttons panel so a container can reach the row controls.
     */
    public TableRowControlButtonsPanel getControlButtonsPanel() {
        return tableControl;
    }
} // CollectionStyleParameterPanel

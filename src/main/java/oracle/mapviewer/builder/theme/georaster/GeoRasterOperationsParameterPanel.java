/*
 * Edits an ordered list of GeoRaster image operations kept in a GeoRasterOperationsTableModel and
 * shown in a single-selection JTable. An operation is chosen from a combo box of display names,
 * and the TableRowControlButtonsPanel buttons add, edit, delete and reorder rows. After changing
 * the model, each button handler sets selectedRow, the JTable selection and the button panel's
 * selected row to the same index. Every model event marks the panel modified. getOperationNames
 * and getOperationParameters turn the rows into renderer operation names and per-operation
 * name/value maps parsed from "name=value;..." strings.
 */
package oracle.mapviewer.builder.theme.georaster;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.TableRowControlButtonsPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.sdovis.util.Util;

public class GeoRasterOperationsParameterPanel extends ParameterPanel {

    /**
     * Holds one row per operation: column 0 is the display name and column 1 the parameter string
     * of name=value pairs separated by semicolons, or null.
     */
    GeoRasterOperationsTableModel tableModel = new GeoRasterOperationsTableModel();
    private JTable jTable1 = new JTable(tableModel);
    private JScrollPane scrollPane = new JScrollPane(jTable1);
    /**
     * Set by any table model event; cleared only through setModified, or put back to its earlier
     * value by addOperation.
     */
    boolean modified = false;
    /**
     * Index of the selected row, -1 when none; the button handlers keep it, the JTable selection
     * and tableControl on the same row.
     */
    int selectedRow = -1;
    private JLabel jLabel1 = new JLabel();
    private TableRowControlButtonsPanel tableControl =
        new TableRowControlButtonsPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel label_Filler = new JLabel();
    private JComboBox<String> jComboBox1 = new JComboBox<String>();

    public GeoRasterOperationsParameterPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(393, 230));
        this.setPreferredSize(new Dimension(320, 380));
        this.add(tableControl, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
        this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        // The scroll pane spans both columns and rows 2 to 4 and takes extra space in both
        // directions; the filler in row 3 shares the vertical weight.
        this.add(scrollPane, new GridBagConstraints(0, 2, 2, 3, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), 0, 0));
        this.add(label_Filler, new GridBagConstraints(1, 3, 1, 1, 0.0, 1.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(jComboBox1, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        // Single selection lets every handler work on the one index held in selectedRow.
        jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                jTable1_valueChanged(e);
            }
        });
        // Any event the model sends marks the panel modified and notifies state listeners;
        // addOperation undoes only the flag, not the notification.
        jTable1.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                modified = true;
                fireStateChanged();
            }
        });
        // The button panel routes its buttons by the keys add, edit, del, top, up, down and bottom
        // to the handlers below.
        tableControl.addActionListener("add", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonAddNewOperation_actionPerformed(e);
            }
        });
        tableControl.addActionListener("edit", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonEditOperation_actionPerformed(e);
            }
        });
        tableControl.addActionListener("del", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonDeleteOperation_actionPerformed(e);
            }
        });
        tableControl.addActionListener("top", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonMoveTopOperation_actionPerformed(e);
            }
        });
        tableControl.addActionListener("up", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonMoveUpOperation_actionPerformed(e);
            }
        });
        tableControl.addActionListener("down", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonMoveDownOperation_actionPerformed(e);
            }
        });
        tableControl.addActionListener("bottom", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonMoveBottomOperation_actionPerformed(e);
            }
        });

        this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Georaster_image_operations")));
        jLabel1.setText(MessagesBundle.getMessage("Label_image_operation"));
        // These display names are compared exactly by the add and edit handlers and
        // case-insensitively by getSDOVISOperationName, so renaming an item here needs the same
        // change in both places.
        jComboBox1.addItem("Normalize");
        jComboBox1.addItem("Equalize");
        jComboBox1.addItem("Linear stretch");
        jComboBox1.addItem("Piecewise stretch");
        jComboBox1.addItem("Brightness");
        jComboBox1.addItem("Contrast");
        jComboBox1.addItem("Change threshold");
    }

    private void jTable1_valueChanged(ListSelectionEvent e) {
        // getSelectedRow gives -1 when the selection is cleared, which the handlers treat as no
        // row.
        selectedRow = jTable1.getSelectedRow();
        tableControl.setSelectedRow(selectedRow);
    }

    public GeoRasterOperationsTableModel getTableModel() {
        return tableModel;
    }

    public void addOperation(String opName, String opParams) {
        // Keeps the flag as it was before the row is appended, so loading existing operations this
        // way does not count as an edit even if the model listener sets modified.
        boolean oldvalue = modified;
        tableModel.addNewRow(-1, opName, opParams);
        modified = oldvalue;
    }

    public int getNumberOfStyles() {
        return tableModel.getRowCount();
    }

    /**
     * Returns null for an empty table; otherwise each display name is replaced in the array by its
     * renderer name, e.g. "Linear stretch" becomes "linearstretch", and an unknown name becomes
     * null.
     */
    public String[] getOperationNames() {
        if (tableModel.getRowCount() == 0)
            return null;
        String[] opNames = tableModel.getOperationNames();
        for (int i = 0; i < opNames.length; i++) {
            opNames[i] = getSDOVISOperationName(opNames[i]);
        }
        return opNames;
    }

    // Maps a display name of an operation to the name used by the renderer.
    private String getSDOVISOperationName(String opName) {
        if (opName == null)
            return null;
        if (opName.equalsIgnoreCase("Normalize"))
            return "normalize";
        if (opName.equalsIgnoreCase("Equalize"))
            return "equalize";
        if (opName.equalsIgnoreCase("Linear stretch"))
            return "linearstretch";
        if (opName.equalsIgnoreCase("Piecewise stretch"))
            return "piecewiselinearstretch";
        if (opName.equalsIgnoreCase("Brightness"))
            return "brightness";
        if (opName.equalsIgnoreCase("Contrast"))
            return "contrast";
        if (opName.equalsIgnoreCase("Change threshold"))
            return "changethreshold";
        // An unmatched name gives null rather than the input string.
        return null;
    }

    /**
     * Maps each renderer operation name to a map of its parameters. Rows whose parameter string is
     * null, such as Normalize or an automatic Linear stretch, are left out, and the result is null
     * if no row has parameters.
     */
    public Hashtable getOperationParameters() {
        if (tableModel.getRowCount() == 0)
            return null;
        String[] opNames = getOperationNames();
        String[] opParams = tableModel.getOperationParameters();
        Hashtable params = new Hashtable();
        for (int i = 0; i < opNames.length; i++) {
            if (opParams[i] != null) {
                Hashtable opvalues = new Hashtable();
                // Example: "threshold=0;highthreshold=0;lowthreshold=0" splits into three pairs,
                // giving threshold, highthreshold and lowthreshold each mapped to "0".
                ArrayList al = Util.splitBy(opParams[i], ";");
                String[] values = (String[])al.toArray(new String[al.size()]);
                for (int k = 0; k < values.length; k++) {
                    // Splitting at the first '=' keeps any later ones in the value, so "a=b=c"
                    // gives a -> "b=c"; a segment with no '=' is dropped.
                    int index = values[k].indexOf("=");
                    if (index >= 0) {
                        String name = values[k].substring(0, index);
                        String value = values[k].substring(index + 1, values[k].length());
                        opvalues.put(name, value);
                    }
                }
                // Rows with the same operation share one key, so a later row's parameters replace
                // an earlier row's.
                params.put(opNames[i], opvalues);
            }
        }
        if (params.size() == 0)
            params = null;
        return params;
    }

    public boolean isModified() {
        if (modified)
            return true;
        return false;
    }

    public void setModified(boolean v) {
        modified = v;
    }

    void jButtonAddNewOperation_actionPerformed(ActionEvent e) {
        // The new row takes the operation chosen in the combo box; Brightness, Contrast and Change
        // threshold get default parameters and the others get null, which the edit handler reads
        // as automatic stretch for Linear stretch.
        String oper = jComboBox1.getSelectedItem().toString();
        String value = null;
        if (oper.equals("Brightness"))
            value = "value=0";
        else if (oper.equals("Contrast"))
            value = "value=255";
        else if (oper.equals("Change threshold"))
            value = "threshold=0;highthreshold=0;lowthreshold=0";
        tableModel.addNewRow(-1, oper, value);
        // The new row is taken to be the last one; selecting it there puts selectedRow, the table
        // and the button panel on the same row.
        selectedRow = tableModel.getRowCount() - 1;
        jTable1.setRowSelectionInterval(selectedRow, selectedRow);
        tableControl.setSelectedRow(selectedRow);
    }

    void jButtonEditOperation_actionPerformed(ActionEvent e) {
        // With no row selected there is nothing to edit.
        if (selectedRow == -1)
            return;
        String opName = (String)tableModel.getValueAt(selectedRow, 0);
        if (opName.equals("Brightness") || opName.equals("Contrast")) {
            String opvalue = (String)tableModel.getValueAt(selectedRow, 1);
            // Takes the text after the first '=', so "value=255" shows 255 in the dialog.
            int index = opvalue.indexOf("=");
            String value = opvalue.substring(index + 1, opvalue.length());
            ChangeValuePanel cvPanel = new ChangeValuePanel();
            cvPanel.setValue(value);
            String title = MessagesBundle.getMessage("Change_brightness_value");
            if (opName.equals("Contrast"))
                title = MessagesBundle.getMessage("Change_contrast_value");
            OlafDialog cbDialog = new OlafDialog(title, cvPanel);
            cbDialog.setSize(300, 150);
            cbDialog.show();
            if (!cbDialog.isCancelled()) {
                String newvalue = cvPanel.getValue();
                // The entry is stored only if it parses as an int; otherwise the old value stays
                // and nothing is reported.
                try {
                    Integer.parseInt(newvalue);
                    tableModel.setValueAt("value=" + newvalue, selectedRow, 1);
                } catch (Exception ex) {
                }
            }
            cbDialog.dispose();
        } else if (opName.equals("Linear stretch")) {
            String opvalue = (String)tableModel.getValueAt(selectedRow, 1);
            LinearStretchPanel lsPanel = new LinearStretchPanel();
            // A null parameter string means automatic stretch, matching what the add handler
            // stores for Linear stretch.
            if (opvalue == null) {
                lsPanel.setAutomaticLinearStretch(true);
            } else {
                ArrayList al = Util.splitBy(opvalue, ";");
                String[] values = (String[])al.toArray(new String[al.size()]);
                for (int k = 0; k < values.length; k++) {
                    int index = values[k].indexOf("=");
                    if (index >= 0) {
                        String name = values[k].substring(0, index);
                        String value = values[k].substring(index + 1, values[k].length());
                        if (name.equalsIgnoreCase("autostretch")) {
                            // Any autostretch value other than false, ignoring case, turns
                            // automatic stretch on.
                            if (value.equalsIgnoreCase("false"))
                                lsPanel.setAutomaticLinearStretch(false);
                            else
                                lsPanel.setAutomaticLinearStretch(true);
                        } else if (name.equalsIgnoreCase("lowstretch")) {
                            lsPanel.setLowValue(value);
                        } else if (name.equalsIgnoreCase("highstretch")) {
                            lsPanel.setHighValue(value);
                        }
                    }
                }
            }
            OlafDialog lsDialog = new OlafDialog(MessagesBundle.getMessage("Linear_stretch_attributes"), lsPanel);
            lsDialog.setSize(260, 200);
            lsDialog.show();
            if (!lsDialog.isCancelled()) {
                boolean autostretch = lsPanel.isAutomaticLinearStretch();
                // Automatic stretch is stored as null, which getOperationParameters then leaves
                // out.
                if (autostretch) {
                    tableModel.setValueAt(null, selectedRow, 1);
                } else {
                    try {
                        String lowvalue = lsPanel.getLowValue();
                        String highvalue = lsPanel.getHighValue();
                        // Parsing normalizes the numbers, so a low value of 010 is stored as
                        // lowstretch=10; a non-integer falls to the catch, which resets the row to
                        // automatic stretch.
                        int low = Integer.parseInt(lowvalue);
                        int high = Integer.parseInt(highvalue);
                        tableModel.setValueAt("autostretch=false;" + "lowstretch=" + low + ";" +
                                              "highstretch=" + high, selectedRow, 1);
                    } catch (Exception ex) {
                        System.out.println("Invalid numbers for linear stretch.");
                        tableModel.setValueAt(null, selectedRow, 1);
                    }
                }
            }
            lsDialog.dispose();
        } else if (opName.equals("Change threshold")) {
            String opvalue = (String)tableModel.getValueAt(selectedRow, 1);
            ChangeThresholdPanel ctPanel = new ChangeThresholdPanel();
            ArrayList al = Util.splitBy(opvalue, ";");
            String[] values = (String[])al.toArray(new String[al.size()]);
            for (int k = 0; k < values.length; k++) {
                int index = values[k].indexOf("=");
                if (index >= 0) {
                    String name = values[k].substring(0, index);
                    String value = values[k].substring(index + 1, values[k].length());
                    // Names are matched ignoring case; pairs with other names are not passed to
                    // the panel.
                    if (name.equalsIgnoreCase("threshold")) {
                        ctPanel.setThreshold(value);
                    } else if (name.equalsIgnoreCase("lowthreshold")) {
                        ctPanel.setLowThreshold(value);
                    } else if (name.equalsIgnoreCase("highthreshold")) {
                        ctPanel.setHighThreshold(value);
                    }
                }
            }
            OlafDialog ctDialog = new OlafDialog(MessagesBundle.getMessage("Change_threshold_attributes"), ctPanel);
            ctDialog.setSize(300, 200);
            ctDialog.show();
            if (!ctDialog.isCancelled()) {
                // All three values must parse as int; if any fails, the row keeps its earlier
                // string and only a console message is printed.
                try {
                    String thresholdvalue = ctPanel.getThreshold();
                    String lowvalue = ctPanel.getLowThreshold();
                    String highvalue = ctPanel.getHighThreshold();
                    int threshold = Integer.parseInt(thresholdvalue);
                    int low = Integer.parseInt(lowvalue);
                    int high = Integer.parseInt(highvalue);
                    tableModel.setValueAt("threshold=" + threshold + ";" +
                                          "lowthreshold=" + low + ";" +
                                          "highthreshold=" + high, selectedRow, 1);
                } catch (Exception ex) {
                    System.out.println("Invalid numbers for change threshold.");
                }
            }
            ctDialog.dispose();
        } else {
            // Any other operation, such as Normalize, Equalize or Piecewise stretch, gets only a
            // warning and keeps its parameters.
            JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Operation_without_parameters"),
                                          MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);
        }
    }

    void jButtonDeleteOperation_actionPerformed(ActionEvent e) {
        if (selectedRow != -1) {
            int currentRow = selectedRow;
            // After deleting, selection stays at the same index, moves to the new last row when
            // the last row was removed, or becomes -1 when the table is empty. Deleting row 0 of a
            // non-empty table selects the new row 0.
            tableModel.deleteRow(selectedRow);
            if (currentRow == 0) {
                if (tableModel.getRowCount() == 0)
                    selectedRow = -1;
                else
                    selectedRow = 0;
            } else {
                if (currentRow == tableModel.getRowCount())
                    selectedRow = tableModel.getRowCount() - 1;
                else
                    selectedRow = currentRow;
            }
            if (selectedRow > -1)
                jTable1.setRowSelectionInterval(selectedRow, selectedRow);
        }
        // The button panel is updated even when no row was selected.
        tableControl.setSelectedRow(selectedRow);
    }

    void jButtonMoveTopOperation_actionPerformed(ActionEvent e) {
        if (selectedRow == -1)
            return;
        // The moved row is expected at index 0, so the selection follows it there.
        tableModel.moveRow(selectedRow, true, -1);
        jTable1.setRowSelectionInterval(0, 0);
        selectedRow = 0;
        tableControl.setSelectedRow(selectedRow);
    }

    void jButtonMoveDownOperation_actionPerformed(ActionEvent e) {
        if (selectedRow == -1)
            return;
        int currentRow = selectedRow;
        tableModel.moveRow(selectedRow, false, 1);
        // The check tells whether the row was already last: with three rows, row 1 moves to 2 and
        // is selected there, while row 2 stays selected at 2.
        if (currentRow != tableModel.getRowCount() - 1) {
            jTable1.setRowSelectionInterval(currentRow + 1, currentRow + 1);
            selectedRow = currentRow + 1;
        } else {
            jTable1.setRowSelectionInterval(currentRow, currentRow);
            selectedRow = currentRow;
        }
        tableControl.setSelectedRow(selectedRow);
    }

    void jButtonMoveUpOperation_actionPerformed(ActionEvent e) {
        if (selectedRow == -1)
            return;
        int currentRow = selectedRow;
        tableModel.moveRow(selectedRow, false, -1);
        // Row 0 cannot move further up, so it stays selected; any other row k is selected at k -
        // 1.
        if (currentRow != 0) {
            jTable1.setRowSelectionInterval(currentRow - 1, currentRow - 1);
            selectedRow = currentRow - 1;
        } else {
            jTable1.setRowSelectionInterval(0, 0);
            selectedRow = 0;
        }
        tableControl.setSelectedRow(selectedRow);
    }

    void jButtonMoveBottomOperation_actionPerformed(ActionEvent e) {
        if (selectedRow == -1)
            return;
        tableModel.moveRow(selectedRow, true, 1);
        // The moved row is selected at the last index; with a single row that index is 0.
        if (tableModel.getRowCount() > 1) {
            jTable1.setRowSelectionInterval(tableModel.getRowCount() - 1, tableModel.getRowCount() - 1);
            selectedRow = tableModel.getRowCount() - 1;
        } else {
            jTable1.setRowSelectionInterval(0, 0);
            selectedRow = 0;
        }
        tableControl.setSelectedRow(selectedRow);
    }

    public TableRowControlButtonsPanel getControlButtonsPanel() {
        return tableControl;
    }
}

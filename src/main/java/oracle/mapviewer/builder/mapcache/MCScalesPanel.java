/*
 * Swing panel for a set of zoom levels: minimum and maximum scale fields, a level count and a
 * table of level names and scales held in a ScalesTableModel. Generate fills the table with a
 * geometric series from the larger scale down to the smaller one. The "from map" buttons copy the
 * preview draw panel's current scale into a field or into the selected row. Preview sends the
 * selected row's scale back to the preview's map coverage panel and redraws it. selectedRow
 * mirrors the table selection and decides which table buttons are enabled; button edits and
 * keystrokes in the three fields set the modified flag and call fireStateChanged.
 */
package oracle.mapviewer.builder.mapcache;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.PreviewPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * Panel to control the following scale settings: minimum scale, maximum scale, number of levels,
 * level scales (table)
 */
public class MCScalesPanel extends ParameterPanel {
    private JLabel minscaleLabel = new JLabel();
    private JTextField minscaleField = new JTextField();
    private JLabel maxscaleLabel = new JLabel();
    private JTextField maxscaleField = new JTextField();
    private JLabel numlevelsLabel = new JLabel();
    private JTextField numlevelsField = new JTextField();
    /**
     * Column 0 holds the level name string and column 1 the scale as a Double or null; the getters
     * below cast to these types.
     */
    private ScalesTableModel tableModel = new ScalesTableModel();
    private JTable jTable1 = new JTable(tableModel);
    private JScrollPane scrollPane = new JScrollPane(jTable1);
    private JButton minscaleButton = new JButton();
    private JButton maxscaleButton = new JButton();
    private JButton numlevelsButton = new JButton();
    private JButton tbscaleButton = new JButton();
    private JButton addlevelButton = new JButton();
    private JButton dellevelButton = new JButton();
    private JButton previewButton = new JButton();
    private JLabel labelFiller = new JLabel();

    /**
     * Stays null until setPreviewPanel is called; until then the map-based buttons return without
     * acting.
     */
    private PreviewPanel preview = null;
    private boolean modified = false;
    /**
     * -1 means no row is selected. The selection listener keeps it in step with the table, and the
     * add and delete handlers also set it directly.
     */
    private int selectedRow = -1;

    /**
     * Any exception while building the controls is printed and swallowed, which leaves a partly
     * built panel.
     */
    public MCScalesPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Places three label, field and button rows for minimum scale, maximum scale and level count.
     * Below them the table spans columns 1 and 2 on row 3 and is the only part with vertical
     * weight. The table buttons share row 4. The method ends with a default of 10 levels and a
     * refresh of the button states for the current selection.
     */
    private void jbInit() throws Exception {
        this.setLayout(new GridBagLayout());
        this.setSize(new Dimension(515, 196));
        this.setPreferredSize(new Dimension(500,200));
        minscaleLabel.setText(MessagesBundle.getMessage("Label_minimum_scale"));
        maxscaleLabel.setText(MessagesBundle.getMessage("Label_maximum_scale"));
        numlevelsLabel.setText(MessagesBundle.getMessage("Label_number_zoom_levels"));
        minscaleButton.setText(MessagesBundle.getMessage("Button_from_map"));
        minscaleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                minscaleButton_actionPerformed(e);
            }
        });
        maxscaleButton.setText(MessagesBundle.getMessage("Button_from_map"));
        maxscaleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                maxscaleButton_actionPerformed(e);
            }
        });
        numlevelsButton.setText(MessagesBundle.getMessage("Button_generate"));
        numlevelsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                numlevelsButton_actionPerformed(e);
            }
        });
        tbscaleButton.setText(MessagesBundle.getMessage("Button_update_scale_from_map"));
        tbscaleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tbscaleButton_actionPerformed(e);
            }
        });
        addlevelButton.setText(MessagesBundle.getMessage("Button_add_level"));
        addlevelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addlevelButton_actionPerformed(e);
            }
        });
        dellevelButton.setText(MessagesBundle.getMessage("Button_remove_level"));
        dellevelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dellevelButton_actionPerformed(e);
            }
        });
        previewButton.setText(MessagesBundle.getMessage("Button_preview"));
        previewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                previewButton_actionPerformed(e);
            }
        });
        this.add(minscaleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                             new Insets(5, 10, 0, 0), 0, 0));
        this.add(minscaleField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                             new Insets(5, 10, 0, 0), 0, 0));
        this.add(minscaleButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                             new Insets(5, 10, 0, 10), 0, 0));
        this.add(maxscaleLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                             new Insets(5, 10, 0, 0), 0, 0));
        this.add(maxscaleField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                             new Insets(5, 10, 0, 0), 0, 0));
        this.add(maxscaleButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                             new Insets(5, 10, 0, 10), 0, 0));
        this.add(numlevelsLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                             new Insets(5, 10, 0, 0), 0, 0));
        this.add(numlevelsField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                             new Insets(5, 10, 0, 0), 0, 0));
        this.add(numlevelsButton, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                             new Insets(5, 10, 0, 0), 0, 0));
        this.add(scrollPane, new GridBagConstraints(1, 3, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                             new Insets(5, 10, 0, 10), 0, 0));
        this.add(tbscaleButton, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                             new Insets(5, 10, 0, 0), 0, 0));
        // Shares grid cell (1,4) with the update-scale button and the add button; the left inset
        // keeps it from drawing over the first button.
        this.add(previewButton, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                             new Insets(5, 20 + tbscaleButton.getPreferredSize().width, 0, 0), 0, 0));
        this.add(addlevelButton, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                             new Insets(5, 10, 0, 0), 0, 0));
        this.add(dellevelButton, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                             new Insets(5, 10, 0, 10), 0, 0));
        addKeyListener(minscaleField);
        addKeyListener(maxscaleField);
        addKeyListener(numlevelsField);

        // Sets only the field text; the table is not filled until Generate is pressed.
        this.setNumberOfLevels(10);
        jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Skips the intermediate events fired while a selection is still being dragged, so
                // selectedRow and the buttons update once per final selection.
                if (e.getValueIsAdjusting()) return;
                selectedRow =  jTable1.getSelectedRow();
                updateTableButtonsState();
                
            }
        });
        updateTableButtonsState();
    }
    
    /**
     * Set the minumum scale
     */
    public void setMinimumScale(double scale){
        // Uses the default locale's number format, which groups digits and keeps at most three
        // fraction digits. In an English locale 25000 shows as "25,000" and 1234.5678 as
        // "1,234.568"; getDoubleValue parses with the same locale, so grouped text reads back.
        NumberFormat nf = NumberFormat.getInstance();
        minscaleField.setText(nf.format(scale));
    }
    
    /**
     * Returns NaN when the text is empty or cannot be parsed.
     */
    public double getMinimumScale() {
        String text = minscaleField.getText();
        return getDoubleValue(text);
    }

    /**
     * Set the maximum scale
     */
    public void setMaximumScale(double scale){
        NumberFormat nf = NumberFormat.getInstance();
        maxscaleField.setText(nf.format(scale));
    }

    public double getMaximumScale() {
        String text = maxscaleField.getText();
        return getDoubleValue(text);
    }
    
    /**
     * Set the number of levels
     */
    public void setNumberOfLevels(int levels){
        NumberFormat nf = NumberFormat.getInstance();
        numlevelsField.setText(nf.format(levels));
    }

    /**
     * Empty or unparseable text gives 10. NumberFormat.parse reads the leading number and ignores
     * the rest, and intValue truncates, so "12 levels" gives 12 and "3.7" gives 3. Zero or
     * negative counts are returned as they are and rejected by the Generate handler.
     */
    public int getNumberOfLevels() {
        String text = numlevelsField.getText();
        if (text == null || text.length() == 0)  return 10;
        NumberFormat nf = NumberFormat.getInstance();

        try {
            return nf.parse(text).intValue();
        } catch (Exception e) {
        }
        return 10;
    }
    
    /**
     * Uses the same leading-number parsing as getNumberOfLevels, but a failure gives NaN, which
     * callers test with Double.isNaN.
     */
    private double getDoubleValue(String text) {
        if (text == null || text.length() == 0)  return Double.NaN;
        NumberFormat nf = NumberFormat.getInstance();

        try {
            return nf.parse(text).doubleValue();
        } catch (Exception e) {
        }
        return Double.NaN;
    }

    /**
     * Overloads Component.addKeyListener by parameter type and attaches the listener to the given
     * field, not to the panel; each typed character marks the panel modified.
     */
    private void addKeyListener(JTextField field) {
        field.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {}
            public void keyReleased(KeyEvent e) {}
            public void keyTyped(KeyEvent e) {
                modified = true;
                fireStateChanged();
            }
        });
    }

    /**
     * Does nothing without a preview. Otherwise the draw panel's current ratio scale, a long, is
     * written through setMinimumScale, so it appears in locale format.
     */
    private void minscaleButton_actionPerformed(ActionEvent e) {
        if (preview == null) return;
        long scale = preview.getDrawPanel().getCurrentRatioScale();
        setMinimumScale(scale);
        modified = true;
        fireStateChanged();
    }

    /**
     * Same as the minimum-scale handler, but writes the maximum field.
     */
    private void maxscaleButton_actionPerformed(ActionEvent e) {
        if (preview == null) return;
        long scale = preview.getDrawPanel().getCurrentRatioScale();
        setMaximumScale(scale);
        modified = true;
        fireStateChanged();
    }

    /**
     * Checks the count, then both scales, and stops with a warning at the first one that fails,
     * before any change to the table.
     */
    private void numlevelsButton_actionPerformed(ActionEvent e) {
        int nlevels = getNumberOfLevels();
        if (nlevels < 1) {
            JOptionPane.showMessageDialog(this, "Number of levels must be greater than 0.",
                                          MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        
        double minScale = getMinimumScale();
        if (Double.isNaN(minScale)) {
            JOptionPane.showMessageDialog(this, "Minimum scale is not a number.",
                                          MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
            return;
        }

        double maxScale = getMaximumScale();
        if (Double.isNaN(maxScale)) {
            JOptionPane.showMessageDialog(this, "Maximum scale is not a number.",
                                          MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        
        // Existing rows trigger a confirmation, and any answer but Yes leaves the table untouched.
        if (tableModel.getRowCount() > 0) {
            String message = "Table with scale ranges has information. Rebuild scale ranges?";
            int sel = JOptionPane.showConfirmDialog(this, message, "Build Scale Ranges", JOptionPane.YES_NO_OPTION);
            if (sel != JOptionPane.YES_OPTION) return;
        }
        
        tableModel.clearData();
        // Swapping lets the two fields be entered in either order; the series then runs from the
        // larger scale to the smaller, so level0 holds the largest scale.
        if (minScale > maxScale) {
            double tmp = minScale;
            minScale = maxScale;
            maxScale = tmp;
        }
        // The factor is the ratio between neighbouring levels, (max/min)^(1/(n-1)). With min 1000,
        // max 100000 and n 3, ln(100)/2 gives a factor of 10, and the loop stores 100000, 10000
        // and 1000. With n 1 the exponent divides by zero, but the factor is applied only after
        // the single record, so one row holding the maximum is stored.
        double factor = Math.exp(Math.log(maxScale / minScale)/(nlevels - 1));
        double scale = maxScale;
        for (int i=0; i < nlevels; i++) {
            // Each scale is rounded to a whole number before it is stored.
            tableModel.addRecord("level" + i, Double.valueOf(String.valueOf(Math.round(scale))));
            // scale keeps its unrounded value between steps, so rounding for display does not
            // build up along the series.
            scale/=factor;
        }
        // Selecting row 0 fires the selection listener, which sets selectedRow to 0.
        jTable1.setRowSelectionInterval(0, 0);
        updateTableButtonsState();
        modified = true;
        fireStateChanged();
    }

    /**
     * This button is disabled while selectedRow is -1, so the row index is normally valid. The
     * long scale is wrapped as a Double to match the type the getters cast column 1 to.
     */
    private void tbscaleButton_actionPerformed(ActionEvent e) {
        if (preview == null) return;
        long scale = preview.getDrawPanel().getCurrentRatioScale();
        tableModel.setValueAt(Double.valueOf(scale), selectedRow, 1);
        modified = true;
        fireStateChanged();
    }

    /**
     * Handles three cases. An empty table gets level0 with no scale. With no selection, a row is
     * appended and named after the current row count. With a selection, a blank row is inserted
     * after the selected one.
     */
    private void addlevelButton_actionPerformed(ActionEvent e) {
        if (tableModel.getRowCount() == 0) {
            tableModel.addRecord("level0", null);
            jTable1.setRowSelectionInterval(0, 0);
            selectedRow = 0;
        } else {
            int row = selectedRow;
            if (row < 0) {
                tableModel.addRecord("level" + tableModel.getRowCount(), null);
                jTable1.setRowSelectionInterval(tableModel.getRowCount() - 1, tableModel.getRowCount() - 1);
                selectedRow = tableModel.getRowCount() - 1;
                
            } else {
                // Copies the scales up to the selected row, leaves a null slot after it and shifts
                // the rest down by one. The table is then rebuilt with names renumbered from
                // level0. Selecting row 1 of [a, b, c] gives [a, b, null, c], named level0 to
                // level3, and the selection then moves to the last row.
                Double[] scales = new Double[tableModel.getRowCount()+1];
                for (int i = 0; i <= row; i++) {
                    scales[i] = (Double)tableModel.getValueAt(i, 1);
                }
                scales[row + 1] = null;
                for (int i = (row + 1); i < tableModel.getRowCount(); i++) {
                    scales[i+1] = (Double)tableModel.getValueAt(i, 1);
                }
                tableModel.clearData();
                for (int i = 0; i < scales.length; i++) {
                    tableModel.addRecord("level" + i, scales[i]);
                }
                jTable1.setRowSelectionInterval(tableModel.getRowCount() - 1, tableModel.getRowCount() - 1);
                selectedRow = tableModel.getRowCount() - 1;
            }
        }
        modified = true;
        fireStateChanged();
    }

    /**
     * Does nothing without a selection. After removal, the selection and names are fixed up by one
     * of three cases below.
     */
    private void dellevelButton_actionPerformed(ActionEvent e) {
        int row = selectedRow;
        if (row < 0) return;
        tableModel.removeRecord(selectedRow);
        if (tableModel.getRowCount() == 0) {
            selectedRow = -1;
        } else if (tableModel.getRowCount() == row) {
            jTable1.setRowSelectionInterval(row - 1, row - 1);
            selectedRow = row - 1;
        } else {
            // Rows after the removed one have moved up by one, so their names are renumbered to
            // their new index. Deleting row 1 of four renames the former level2 and level3 to
            // level1 and level2.
            for (int i = row; i < tableModel.getRowCount(); i++) {
                tableModel.setValueAt("level"+i, i, 0);
            }
            jTable1.setRowSelectionInterval(row, row);
            selectedRow = row;
        }
        updateTableButtonsState();
        modified = true;
        fireStateChanged();
    }
    
    public void setPreviewPanel(PreviewPanel prvPanel) {
        this.preview = prvPanel;
    }

    /**
     * Counts table rows only; it is independent of the number-of-levels field.
     */
    public int getNumberOfLevelsFromTable() {
        return tableModel.getRowCount();
    }

    public String getLevelNameFromTable(int row) {
        return (String)tableModel.getValueAt(row, 0);
    }

    /**
     * Returns NaN for a row with no scale yet, such as one just added.
     */
    public double getScaleValueFromTable(int row) {
        Double value = (Double)tableModel.getValueAt(row, 1);
        if (value == null) return Double.NaN;
        return value.doubleValue();
    }
    
    /**
     * Update, preview and remove need a selected row. The add button is not disabled here because
     * it also handles the no-selection case.
     */
    private void updateTableButtonsState() {
        if (selectedRow < 0) {
            tbscaleButton.setEnabled(false);
            previewButton.setEnabled(false);
            dellevelButton.setEnabled(false);
        } else {
            tbscaleButton.setEnabled(true);
            previewButton.setEnabled(true);
            dellevelButton.setEnabled(true);
        }
    }
    
    /**
     * Returns null for an empty table, not an empty array. Entries follow table row order and may
     * be null for levels without a scale.
     */
    public Double[] getScaleValues() {
        if (tableModel.getRowCount() < 1) return null;
        Double[] scales = new Double[tableModel.getRowCount()];
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            scales[i] = (Double)tableModel.getValueAt(i, 1);
        }
        return scales;
    }

    /**
     * Needs a preview and a selected row. getCenterSize must return at least two values, and the
     * first two are passed back to setCenterSize with the selected scale before run is called on
     * the draw panel. A null, NaN or non-positive scale, or any exception while reading or casting
     * the cell, shows a warning and leaves the preview unchanged.
     */
    private void previewButton_actionPerformed(ActionEvent e) {
        if (preview == null || selectedRow < 0) return;
        double[] size = preview.getMapCoveragePanel().getCenterSize();
        if (size == null || size.length < 2) {
            JOptionPane.showMessageDialog(this, "Invalid center values on preview panel.",
                                          MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        double scale = Double.NaN;
        try {
            Double value = (Double)tableModel.getValueAt(selectedRow, 1);
            if (value != null) {
                scale = value.doubleValue();
            }
            if (Double.isNaN(scale) || scale <= 0) {
                JOptionPane.showMessageDialog(this, "Invalid scale at level " + selectedRow,
                                              MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
                return;
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, "Invalid scale at level " + selectedRow,
                                          MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
            return;                
        }
        preview.getMapCoveragePanel().setCenterSize(size[0], size[1], scale);
        preview.getDrawPanel().run();
    }
}

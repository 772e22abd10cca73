/*
 * Collects where and how an imported image is stored as GeoRaster data: the GeoRaster table, its
 * column, the raster data table (RDT), an optional ID column, and the pyramid and blocking
 * settings. The constructor builds the form and, when a data source is given, loads the schema's
 * existing GeoRaster tables. Picking a table cascades into its GeoRaster columns and then into
 * their RDTs. Two radio buttons swap between free-text fields for a new table and combo boxes for
 * an existing one. wizardValidatePage checks the entries before the page is left and records
 * whether the table and RDT are new, and the public getters expose the results.
 */
package oracle.mapviewer.builder.wizard.importimage;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.ErrorMessagesBundle;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.GeoRasterMethods;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.util.LogFactory;

/**
 * A wizard page whose validation runs as a WizardValidateListener and vetoes leaving the page by
 * cancelling the event.
 */
public class IIPanelOne extends JPanel implements WizardValidateListener {

    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    //connection string
    String datasource = null;
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel4 = new JLabel();
    private JTextField georTableTxt = new JTextField();
    private JTextField georColumnTxt = new JTextField();
    private JTextField rdtTxt = new JTextField();
    private JCheckBox jCheckBox1 = new JCheckBox();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Set only by wizardValidatePage, so it is false until the page has passed validation in
     * new-table mode.
     */
    private boolean newGeorTable = false;
    /**
     * Set only by wizardValidatePage: true when the RDT name passed validation and no such RDT was
     * found.
     */
    private boolean newRdtTable = false;
    private JCheckBox jCheckBox2 = new JCheckBox();
    private JComboBox jComboBox1 = new JComboBox();
    private JLabel titleLabel = new JLabel();
    private JComboBox georTableCombo = new JComboBox();
    private JComboBox georColumnCombo = new JComboBox();
    private JComboBox rdtCombo = new JComboBox();
    private JRadioButton newtbButton = new JRadioButton();
    private JRadioButton oldtbButton = new JRadioButton();
    private ButtonGroup tableGroup = new ButtonGroup();
    private JLabel maxpyrLabel = new JLabel();
    private JTextField maxpyrTxt = new JTextField();
    private JLabel resampleLabel = new JLabel();
    private JComboBox resampleCombo = new JComboBox();
    private JSeparator pyrSep = new JSeparator();
    private JSeparator blockSep = new JSeparator();
    private JLabel idcolumnLabel = new JLabel();
    private JComboBox idcolumnCombo = new JComboBox();

    /**
     * dsrc may be null; then no tables are loaded, and wizardValidatePage refuses the page. An
     * exception from jbInit is only printed, so construction goes on with whatever layout was
     * built.
     */
    public IIPanelOne(String dsrc) {
        datasource = dsrc;
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //get the schema name from the data source
        if (datasource != null) {
            // The second element of the broken-down data source is used as the schema owner whose
            // GeoRaster tables are listed.
            String[] info = Util.breakDownDataSrc(datasource);
            String userName = info[1];
            //get a list of georaster table names
            String[] tables = Methods.getGeoRasterTableNames(datasource, userName);
            // This fills the existing-table combo and cascades into the column and RDT combos,
            // even though the page starts in new-table mode.
            populateExistingTables(tables);
        }
    }

    /**
     * Sets texts, defaults and listeners and lays out a two-column grid of rows 0 to 11. Rows 2 to
     * 4 each hold a text field and a combo in the same cell, and checkTableStatus decides which
     * one is shown.
     */
    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(364, 330));
        jLabel2.setText(MessagesBundle.getMessage("Label_georaster_table"));
        jLabel3.setText(MessagesBundle.getMessage("Label_georaster_column"));
        jLabel4.setText(MessagesBundle.getMessage("Label_georaster_rdt"));
        georTableTxt.setText("georaster_table");
        rdtTxt.setText("rdt_geor");
        jCheckBox1.setText(MessagesBundle.getMessage("Label_pyramid_levels"));
        jCheckBox1.setSelected(true);
        jCheckBox1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jCheckBox1_actionPerformed(e);
            }
        });

        jCheckBox2.setText(MessagesBundle.getMessage("Label_block_size"));
        jCheckBox2.setSelected(true);
        titleLabel.setText(MessagesBundle.getMessage("Georaster_table_parameters"));
        titleLabel.setFont(new Font("Dialog", Font.BOLD, 14));
        newtbButton.setText(MessagesBundle.getMessage("New_table"));
        oldtbButton.setText(MessagesBundle.getMessage("Existing_table"));
        oldtbButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                oldtbButton_actionPerformed(e);
            }
        });

        tableGroup.add(newtbButton);
        tableGroup.add(oldtbButton);

        newtbButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                newtbButton_actionPerformed(e);
            }
        });

        rdtCombo.setEditable(true);

        georTableCombo.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                georTableCombo_actionPerformed(e);
            }
        });
        georColumnCombo.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                georColumnCombo_actionPerformed(e);
            }
        });
        maxpyrLabel.setText(MessagesBundle.getMessage("Label_maximum_reduction_level"));
        maxpyrTxt.setToolTipText(MessagesBundle.getMessage("Textfield_max_reductionlevel_tooltip"));
        resampleLabel.setText(MessagesBundle.getMessage("Label_resampling"));
        // These strings are returned unchanged by getResamplingMode.
        resampleCombo.addItem("NN");
        resampleCombo.addItem("BILINEAR");
        resampleCombo.addItem("AVERAGE4");
        resampleCombo.addItem("AVERAGE16");
        resampleCombo.addItem("CUBIC");
        idcolumnLabel.setText(MessagesBundle.getMessage("Label_id_column"));
        this.add(titleLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 50, 0, 5), 0, 0));
        this.add(newtbButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        this.add(oldtbButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        this.add(jLabel2, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        this.add(georTableTxt, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 50), 0, 0));
        this.add(jLabel3, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(georColumnTxt, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 50), 0, 0));
        // rdtTxt shares cell (1,4) with rdtCombo, just as the table and column text fields share
        // their cells with the combos added below.
        this.add(rdtTxt, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 50), 0, 0));

        // The combos are added after the text fields in the same cells, so only the visibility set
        // in checkTableStatus keeps them from overlapping on screen.
        this.add(georTableCombo, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 50), 0, 0));
        this.add(georColumnCombo, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 50), 0, 0));
        this.add(jLabel4, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(rdtCombo, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 50), 0, 0));
        this.add(idcolumnLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(idcolumnCombo, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 50), 0, 0));
        this.add(pyrSep, new GridBagConstraints(0, 6, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
        this.add(jCheckBox1, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        this.add(maxpyrLabel, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        // The label and field share a cell; the left inset moves the field past the label. The
        // same is done for the resampling row, whose label ends where this one does.
        int x = 15 + maxpyrLabel.getPreferredSize().width;
        // Worked example: if the label is 120 px wide, it ends at 10 + 120 = 130, and x = 135
        // leaves a 5 px gap before the field. The 40 is internal padding that widens the empty
        // text field.
        this.add(maxpyrTxt, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, x, 0, 10), 40, 0));
        // The inset x - 5 - width makes this label end at x - 5. With x = 135 and a 70 px label,
        // the inset is 60 and the label ends at 130, level with the label above.
        this.add(resampleLabel, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, x - 5 - resampleLabel.getPreferredSize().width, 0, 0), 0, 0));
        this.add(resampleCombo, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, x, 0, 10), 0, 0));
        this.add(blockSep, new GridBagConstraints(0, 10, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
        this.add(jCheckBox2, new GridBagConstraints(1, 11, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        // Same cell as jCheckBox2, pushed 80 px right so the size box sits beside the checkbox.
        this.add(jComboBox1, new GridBagConstraints(1, 11, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 80, 0, 0), 0, 0));
        
        georColumnTxt.setText("georaster");
        // The offered sizes are powers of two, but the combo is editable, so typed values are
        // checked for this rule in wizardValidatePage.
        jComboBox1.addItem("64");
        jComboBox1.addItem("128");
        jComboBox1.addItem("256");
        jComboBox1.addItem("512");
        jComboBox1.addItem("1024");
        jComboBox1.addItem("2048");
        jComboBox1.setEditable(true);
        jComboBox1.setToolTipText(MessagesBundle.getMessage("Editable_combo_box"));
        // Index 2 makes 256 the default block size.
        jComboBox1.setSelectedIndex(2);
        // Index 0 ("N/A") stands for no ID column, and getIdColumn maps it to null; "georid" at
        // index 1 is the default for a new table.
        idcolumnCombo.addItem("N/A");
        idcolumnCombo.addItem("georid");
        idcolumnCombo.setEditable(true);
        idcolumnCombo.setSelectedIndex(1);
        // The new-table button must be selected before checkTableStatus runs, so the text fields
        // start visible and the combos hidden.
        newtbButton.setSelected(true);
        checkTableStatus();
    }

    /*
     * Validate page
     */
    public void wizardValidatePage(WizardEvent event) {

        // The checks run in a fixed order, and the first failure shows a warning, cancels the
        // wizard event and stops, so later checks and flag updates are skipped.
        if (datasource == null) {
            JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Undefined_datasource_name"), MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
            ((Cancelable) event).cancel();
            return;
        }

        //validate georaster table
        String geortable = getGeoRasterTable();
        if (geortable == null || geortable.trim().length() < 1) {
            JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Undefined_georaster_table"), MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
            ((Cancelable) event).cancel();
            return;
        }
        String georcolumn = getGeoRasterColumn();
        if (georcolumn == null || georcolumn.trim().length() < 1) {
            JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Undefined_georaster_column"), MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
            ((Cancelable) event).cancel();
            return;
        }
        String rdt = getRasterTable();
        if (rdt == null || rdt.trim().length() < 1) {
            JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Undefined_georaster_rdt"), MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
            ((Cancelable) event).cancel();
            return;
        }

        // Reset before the mode check, so a true value from an earlier pass does not survive a
        // switch to existing-table mode.
        newGeorTable = false;
        // New table
        if (newtbButton.isSelected()) {

            // In new-table mode the name is rejected if either lookup reports an existing table;
            // only when both say no is the table marked new.
            if (GeoRasterMethods.GeoRasterTableExists(datasource, geortable.trim())
                    || GeoRasterMethods.isGeoRasterTable(datasource, geortable.trim())) {
                JOptionPane.showMessageDialog(this, MessagesBundle.getFormattedMessage("georaster_Table_exists", geortable.trim()), MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
                ((Cancelable) event).cancel();
                return;
            //not found
            } else {
                newGeorTable = true;
            }
        }

        //raster data table
        if (!GeoRasterMethods.ValidateRDTTable(datasource, rdt.trim())) {
            // This RDT check runs in both modes; a false result rejects the trimmed name.
            JOptionPane.showMessageDialog(this, MessagesBundle.getFormattedMessage("georaster_Rastertable_exists", rdt.trim()), MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
            ((Cancelable) event).cancel();
            return;
        }

        newRdtTable = false;
        // The RDT is marked new when it is not found, whatever the table mode.
        if (!GeoRasterMethods.GeoRasterRDTTableExists(datasource, rdt.trim())) {
            newRdtTable = true;
        }

        if (jCheckBox2.isSelected()) {
            try {
                // block & (block - 1) is zero only for powers of two: 256 & 255 = 0 is accepted,
                // 300 & 299 = 296 is rejected, and block < 2 excludes 0, 1 and negatives. A
                // non-numeric entry such as "12a" throws and ends in the same error below.
                int block = Integer.parseInt(getBlockSize());
                if (block < 2 || (block & (block - 1)) != 0) {
                    JOptionPane.showMessageDialog(this, ErrorMessagesBundle.getMsg("MAPVIEWER-02200"), MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
                    ((Cancelable) event).cancel();
                    return;
                }
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, ErrorMessagesBundle.getMsg("MAPVIEWER-02200"), MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
                ((Cancelable) event).cancel();
                return;
            }
        }

        // For an existing table, any NOT NULL column other than the GeoRaster column (compared
        // case-insensitively) blocks the import. A null result from the lookup skips this check.
        if (oldtbButton.isSelected()) {

            Hashtable columns = Methods.getNotNullColumns(datasource, geortable);
            if (columns != null) {
                Enumeration e = columns.keys();
                while (e.hasMoreElements()) {
                    String key = (String) e.nextElement();
                    if (key != null && !key.equalsIgnoreCase(georcolumn)) {
                        JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Import_table_notnull_columns"), MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
                        ((Cancelable) event).cancel();
                        return;
                    }
                }
            }
        }
    }

    /**
     * In new-table mode this returns the raw text, which may be empty or padded; callers trim it.
     * In existing mode an empty combo yields null.
     */
    public String getGeoRasterTable() {
        if (newtbButton.isSelected()) {
            return georTableTxt.getText();
        } else {
            if (georTableCombo.getItemCount() < 1) {
                return null;
            }
            return georTableCombo.getSelectedItem().toString();
        }
    }

    public String getGeoRasterColumn() {
        if (newtbButton.isSelected()) {
            return georColumnTxt.getText();
        } else {
            if (georColumnCombo.getItemCount() < 1) {
                return null;
            }
            return georColumnCombo.getSelectedItem().toString();
        }
    }

    public String getRasterTable() {
        if (newtbButton.isSelected()) {
            return rdtTxt.getText();
        } else {
            // rdtCombo is editable, so its selected item may be typed text that is not in the
            // list; the null check, not the item count, decides whether there is a value.
            if (rdtCombo.getSelectedItem() == null) {
                return null;
            }
            return rdtCombo.getSelectedItem().toString();
        }
    }

    public boolean getPyramid() {
        return jCheckBox1.isSelected();
    }

    public boolean getNewGeoRasterTable() {
        return newGeorTable;
    }

    public boolean getNewRdtTable() {
        return newRdtTable;
    }

    public boolean isBlockingSelected() {
        return jCheckBox2.isSelected();
    }

    public String getBlockSize() {
        // Returns either the typed text or the chosen entry; it is not parsed here.
        return jComboBox1.getSelectedItem().toString();
    }

    /**
     * Clears the table combo first. A null array leaves it empty and returns early, before the
     * column and RDT combos are refreshed.
     */
    public void populateExistingTables(String[] tables) {
        georTableCombo.removeAllItems();
        if (tables == null) {
            return;
        }
        for (int i = 0; i < tables.length; i++) {
            georTableCombo.addItem(tables[i]);
        }
        populateColumnParameters();
    }

    /**
     * Order matters: the table handler refills the column combo, and only then can the column
     * handler list the RDTs for the selected column.
     */
    private void populateColumnParameters() {
        georTableCombo_actionPerformed(null);
        georColumnCombo_actionPerformed(null);
    }

    /**
     * Each table change clears and refills the column combo. In existing-table mode it also
     * rebuilds the ID choices as "N/A" followed by the table's numeric columns.
     */
    private void georTableCombo_actionPerformed(ActionEvent e) {
        georColumnCombo.removeAllItems();
        if (georTableCombo.getItemCount() < 1) {
            return;
        }
        String georTable = georTableCombo.getSelectedItem().toString();
        if (georTable == null) {
            return;
        }

        //fill the georaster column parameter
        String[] columns = Methods.getGeoRasterColumns(datasource, georTable);
        if (columns != null) {
            for (int i = 0; i < columns.length; i++) {
                georColumnCombo.addItem(columns[i]);
            }
        }

        if (oldtbButton.isSelected()) {
            idcolumnCombo.removeAllItems();
            //get all the numeric columns
            String[] idcolumns = Methods.getNumericColumns(datasource, georTable);
            idcolumnCombo.addItem("N/A");
            if (idcolumns != null) {
                for (int i = 0; i < idcolumns.length; i++) {
                    idcolumnCombo.addItem(idcolumns[i]);
                }
            }
        }
    }

    /**
     * Clears the RDT combo and refills it only when both a table and a column are selected. A null
     * lookup result leaves it empty.
     */
    private void georColumnCombo_actionPerformed(ActionEvent e) {
        rdtCombo.removeAllItems();

        if (georTableCombo.getItemCount() < 1) {
            return;
        }

        if (georColumnCombo.getItemCount() < 1) {
            return;
        }

        String georTable = georTableCombo.getSelectedItem().toString();
        if (georTable == null) {
            return;
        }
        String georColumn = georColumnCombo.getSelectedItem().toString();
        if (georColumn == null) {
            return;
        }
        String[] rdts = Methods.getGeoRasterDataTables(datasource, georTable, georColumn);
        if (rdts == null) {
            return;
        }
        for (int i = 0; i < rdts.length; i++) {
            rdtCombo.addItem(rdts[i]);
        }
    }

    /**
     * Switching to a new table restores the editable ID combo with "N/A" and "georid", with
     * "georid" selected.
     */
    private void newtbButton_actionPerformed(ActionEvent e) {
        checkTableStatus();
        idcolumnCombo.removeAllItems();
        idcolumnCombo.addItem("N/A");
        idcolumnCombo.addItem("georid");
        idcolumnCombo.setEditable(true);
        idcolumnCombo.setSelectedIndex(1);
    }

    /**
     * In existing-table mode the ID column must be picked from the list: the combo is made
     * read-only, defaults to "N/A", and offers the numeric columns of the selected table.
     */
    private void oldtbButton_actionPerformed(ActionEvent e) {
        checkTableStatus();
        idcolumnCombo.removeAllItems();
        idcolumnCombo.addItem("N/A");
        idcolumnCombo.setEditable(false);
        idcolumnCombo.setSelectedIndex(0);

        if (georTableCombo.getItemCount() < 1) {
            return;
        }

        String georTable = georTableCombo.getSelectedItem().toString();
        if (georTable == null) {
            return;
        }
        //get all the numeric columns
        String[] idcolumns = Methods.getNumericColumns(datasource, georTable);
        if (idcolumns != null) {
            for (int i = 0; i < idcolumns.length; i++) {
                idcolumnCombo.addItem(idcolumns[i]);
            }
        }
        idcolumnCombo.setSelectedIndex(0);
    }

    /**
     * Shows the text fields in new-table mode and the combos otherwise; each pair shares a grid
     * cell.
     */
    private void checkTableStatus() {
        if (newtbButton.isSelected()) {
            georTableTxt.setVisible(true);
            georColumnTxt.setVisible(true);
            rdtTxt.setVisible(true);
            georTableCombo.setVisible(false);
            georColumnCombo.setVisible(false);
            rdtCombo.setVisible(false);
        } else {
            georTableTxt.setVisible(false);
            georColumnTxt.setVisible(false);
            rdtTxt.setVisible(false);
            georTableCombo.setVisible(true);
            georColumnCombo.setVisible(true);
            rdtCombo.setVisible(true);
        }
    }

    /**
     * Parses with the default locale's NumberFormat, which reads a leading number: "3abc" gives 3,
     * and "2.7" gives 2 through intValue in a locale with a dot decimal separator. Values below 1,
     * empty text and unparsable text all give -1.
     */
    public int getMaxReductionLevel() {
        NumberFormat nf = NumberFormat.getInstance();
        try {
            int rf = nf.parse(maxpyrTxt.getText()).intValue();
            if (rf >= 1) {
                return rf;
            }
            return -1;

        } catch (Exception e) {
            return -1;
        }
    }

    public String getResamplingMode() {
        return resampleCombo.getSelectedItem().toString();
    }

    /**
     * Keeps the maximum level and resampling inputs usable only while pyramids are requested. Both
     * start enabled, matching the checkbox's initial checked state.
     */
    private void jCheckBox1_actionPerformed(ActionEvent e) {
        if (jCheckBox1.isSelected()) {
            maxpyrTxt.setEnabled(true);
            resampleCombo.setEnabled(true);
        } else {
            maxpyrTxt.setEnabled(false);
            resampleCombo.setEnabled(false);
        }
    }

    /**
     * Index -1 means text typed into the editable combo that matches no entry. Blank text, or text
     * containing "N/A" in any case, gives null; otherwise the text is trimmed, so " ID " gives
     * "ID". A listed entry at index 0 ("N/A") gives null, and any other listed entry is returned
     * as is.
     */
    public String getIdColumn() {
        if (idcolumnCombo.getSelectedIndex() == -1) {
            String value = idcolumnCombo.getSelectedItem().toString();
            if (value.trim().length() == 0) {
                return null;
            }else{
                if(value.toUpperCase().indexOf("N/A") > -1){
                    return null;
                }
            }
            return value.trim();
        }else{
            if(idcolumnCombo.getSelectedIndex() == 0){
                return null;
            }
        }
        return idcolumnCombo.getSelectedItem().toString();
    }
}

/*
 * Wizard page where the user picks either one shapefile or a set of files or directories, and
 * which checks that choice before the wizard moves on. Two radio buttons share one ButtonGroup and
 * serve as the titles of two TitledPanes; clicking one enables its own content panel and disables
 * the other, so only the selected mode takes input. wizardValidatePage checks the selected mode
 * alone and, on the first problem, shows a warning and cancels the event. getFileNames,
 * getTableName and getGeometryColumn all branch on isSingleFile, so they reflect whichever radio
 * button is selected at the moment of the call.
 */
package oracle.mapviewer.builder.wizard.shapefile;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.bali.ewt.border.TitledPane;
import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.Util;

/**
 * Panel that allows users to select between loading a single shapefile or
 * multiple shapefiles
 */
public class ISPanelOne extends JPanel implements WizardValidateListener {
    /**
     * Both radio buttons are added to this group in jbInit, which keeps exactly one of them
     * selected at a time.
     */
    private JRadioButton singleRadioButton = new JRadioButton();
    private JRadioButton multiRadioButton = new JRadioButton();
    private ButtonGroup group = new ButtonGroup();

    /**
     * Built in the constructor rather than here because it needs the data source string; the
     * multi-file panel takes no arguments.
     */
    private SingleFilePanel singlePanel = null;
    private MultipleFilesPanel multiPanel = new MultipleFilesPanel();
    private TitledPane singleTPanel = new TitledPane();
    private TitledPane multiTPanel = new TitledPane();

    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private GridBagLayout gridBagLayout3 = new GridBagLayout();

    private JLabel label_Filler = new JLabel();

    private JLabel titleLabel = new JLabel();
    /**
     * Kept for the duplicate-table lookup in wizardValidatePage.
     */
    private String dataSource = null;

    public ISPanelOne(String dsrc) {
        dataSource = dsrc;
        // Must exist before jbInit runs, since jbInit sets it as the content of singleTPanel.
        singlePanel = new SingleFilePanel(dsrc);
        // Any exception from building the layout is printed and swallowed, so the panel can end up
        // only partly laid out.
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        
        this.setLayout(gridBagLayout3);
        this.setSize(new Dimension(370, 333));
        titleLabel.setText(MessagesBundle.getMessage("Data_selection"));
        titleLabel.setFont(new Font("Dialog", 1, 14));
        group.add(singleRadioButton);
        group.add(multiRadioButton);
        singleRadioButton.setText(MessagesBundle.getMessage("Single_file"));
        // Single-file mode is the default; the disableItems call on multiPanel further down brings
        // the multi-file panel in line with this initial selection.
        singleRadioButton.setSelected(true);
        singleRadioButton
                .addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        singleRadioButton_actionPerformed(e);
                    }
                });
        multiRadioButton
                .setText(MessagesBundle.getMessage("Multiple_files_or_directories"));
        multiRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                multiRadioButton_actionPerformed(e);
            }
        });
        singleTPanel.setLayout(gridBagLayout1);
        multiTPanel.setLayout(gridBagLayout2);
        singleTPanel.setContent(singlePanel);
        // The radio button itself becomes the pane's title, so each mode selector sits in the
        // border of the panel it controls.
        singleTPanel.setTitle(singleRadioButton);

        multiTPanel.setContent(multiPanel);
        multiTPanel.setTitle(multiRadioButton);
        // Matches the starting state to the default single-file selection; later, the two radio
        // handlers keep it in step.
        multiPanel.disableItems();
 
        this.add(titleLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        0, 10, 0, 5), 0, 0));
        // weighty 0.0 keeps the single-file pane at its preferred height.
        this.add(singleTPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
                        10, 10, 6, 10), 0, 0));
        // weighty 1.0 lets the multi-file pane take all spare vertical space, so extra height goes
        // to the file list area.
        this.add(multiTPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
                        5, 10, 0, 10), 0, 0));
    }

    /*
     * Validate the whole panel By checking all mandatory inputs
     */
    public void wizardValidatePage(WizardEvent event) {
        // Only the selected mode's inputs are checked, in a fixed order; each failure shows a
        // warning, casts the event to Cancelable to cancel the page change, and returns, so the
        // user sees one message at a time.
        if (singleRadioButton.isSelected()) {
            String fileTxt = singlePanel.getFileName();
            // Whitespace-only input fails as well, e.g. "   " trims to "" with length 0.
            if (fileTxt == null || fileTxt.trim().length() < 1) {
                JOptionPane.showMessageDialog(this, MessagesBundle
                        .getMessage("Undefined_shapefile_name"), MessagesBundle
                        .getMessage("Warning_message"),
                        JOptionPane.WARNING_MESSAGE);
                ((Cancelable) event).cancel();
                return;
            }

            String tableName = singlePanel.getTableName();
            /*
             * Check the tablename !!
             */
            if (tableName == null || tableName.trim().length() < 1) {
                JOptionPane.showMessageDialog(this, MessagesBundle
                        .getMessage("Undefined_geometry_table"),
                        MessagesBundle.getMessage("Warning_message"),
                        JOptionPane.WARNING_MESSAGE);
                ((Cancelable) event).cancel();
                return;
            }
            // The format check runs only after the name is known to be non-blank.
            if (!Util.isValidTableName(tableName)) {
                JOptionPane.showMessageDialog(this, MessagesBundle
                        .getMessage("Invalid_table_name"), MessagesBundle
                        .getMessage("Warning_message"),
                        JOptionPane.WARNING_MESSAGE);
                ((Cancelable) event).cancel();
                return;
            }
            /*
             * Check geometry column !!
             */
            String columnName = singlePanel.getGeometryColumn();
            if (columnName == null || columnName.trim().length() < 1) {
                JOptionPane.showMessageDialog(this, MessagesBundle
                        .getMessage("Undefined_geometry_column"),
                        MessagesBundle.getMessage("Warning_message"),
                        JOptionPane.WARNING_MESSAGE);
                ((Cancelable) event).cancel();
                return;
            }
            /*
             * Check for duplicates !!
             */
            if (singlePanel.isNewTable() && Methods.tableExists(dataSource, tableName)) {
                JOptionPane.showMessageDialog(this, MessagesBundle
                        .getMessage("Table_already_exists"), MessagesBundle
                        .getMessage("Warning_message"),
                        JOptionPane.WARNING_MESSAGE);
                ((Cancelable) event).cancel();
                return;
            }
        } else {
            // Multiple File Mode
            String columnName = multiPanel.getGeometryColumn();

            // In multi-file mode no table name is checked; the geometry column is tested first,
            // then the file list.
            if (columnName == null || columnName.trim().length() < 1) {
                JOptionPane.showMessageDialog(this, MessagesBundle
                        .getMessage("Undefined_geometry_column"),
                        MessagesBundle.getMessage("Warning_message"),
                        JOptionPane.WARNING_MESSAGE);
                ((Cancelable) event).cancel();
                return;
            }

            String files[] = multiPanel.getFileNames();
            // A null array and an empty array are both treated as no files.
            if (files == null || files.length==0) {
                JOptionPane.showMessageDialog(this, "There are no files to import", 
              		                  MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
                ((Cancelable)event).cancel();
                return;
            }
        }

    }

    /*
     * Get the SingleFile Panel !!
     */
    public SingleFilePanel getSingleFilePanel() {
        return singlePanel;
    }

    /*
     * Get the Multiple File Panel
     */
    public MultipleFilesPanel getMultipleFilesPanel() {
        return multiPanel;
    }

    /*
     * Enable the Single File Choose panel !!
     */
    private void singleRadioButton_actionPerformed(ActionEvent e) {
        // Keeps the two content panels mutually exclusive to match the radio selection.
        singlePanel.enableItems();
        multiPanel.disableItems();
    }

    /*
     * Enable the Multiple Files Choose panel !!
     */
    private void multiRadioButton_actionPerformed(ActionEvent e) {
        // Mirror of the single-file handler.
        singlePanel.disableItems();
        multiPanel.enableItems();
    }

    /*
     * Return true if it is in Single File Mode !!
     */
    public boolean isSingleFile() {
        // Reads live widget state, so the answer changes as soon as the user clicks the other
        // radio button.
        return (singleRadioButton.isSelected());
    }

    /*
     * Get File Names
     * Works for both cases (Single or Multiple Files)
     */
    public String[] getFileNames() {
        // Single mode always yields a one-element array, even when the file name is null or blank;
        // multi mode returns multiPanel's array unchanged, which may be null.
        String files[] = null;
        if (isSingleFile()) {
            files = new String[1];
            files[0] = singlePanel.getFileName();
        } else
            files = multiPanel.getFileNames();

        return files;
    }
    
    /*
     * Get TableName, only for single file case !!
     */
    public String getTableName() {
        // Returns null in multi-file mode, so callers must check isSingleFile before relying on a
        // value.
        if (isSingleFile())
            return singlePanel.getTableName();
        return null;
    }

     /*
     * Get GeometryColumn
     */
    public String getGeometryColumn() {
        // Returns the geometry column from whichever panel belongs to the current mode.
        if (isSingleFile())
           return singlePanel.getGeometryColumn();
        else
           return multiPanel.getGeometryColumn();
    }
}

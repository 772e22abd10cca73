package oracle.mapviewer.builder.wizard.style.equalbucket;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleButtonEditor;
import oracle.mapviewer.builder.style.StyleButtonRenderer;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.advanced.bucketstyle.EqualBucketTableModel;

/**
 * The second panel of the Equal Bucket Style Wizard. The panel allows user to
 * specify the low, and high attribute values for the data sources as well as
 * the table of user-defined styles corresponding to the generated attribute
 * value ranges.
 */
public class EBPanelTwo extends JPanel implements WizardValidateListener {

    // style editor parameters
    private StyleManager styManager = null;
    private String userName = null;

    private JPanel jPanel1 = new JPanel();
    private EqualBucketTableModel tableModel = new EqualBucketTableModel();
    private JTable jTable2 = new JTable(tableModel);
    private JScrollPane scrollPane2 = new JScrollPane(jTable2);
    private JLabel jLabel1 = new JLabel();
    private JTextField lowTxt = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private JTextField highTxt = new JTextField();
    private JButton buildButton = new JButton();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();

    /**
     * Creates a new instance of the panel.
     */
    public EBPanelTwo(StyleManager stymgr, String user) {
        styManager = stymgr;
        userName = user;
        // Any failure while building the UI is only printed, so the panel can still be created
        // with some parts missing.
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the UI components to this panel.
     */
    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout2);
        this.setSize(new Dimension(449, 191));
        jPanel1.setLayout(gridBagLayout1);
        jLabel1.setText(MessagesBundle.getMessage("Label_low_value"));
        jLabel3.setText(MessagesBundle.getMessage("Label_high_value"));
        buildButton.setText(MessagesBundle.getMessage("Button_rebuild"));
        buildButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                buildButton_actionPerformed(e);
            }
        });

        jTable2.setBounds(new Rectangle(10, 30, 415, 65));
        jPanel1.add(buildButton, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
                10, GridBagConstraints.NONE, new Insets(5, 20, 0, 10), 13, -3));
        jPanel1.add(highTxt, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, 17,
                2, new Insets(5, 0, 0, 0), 64, 1));
        jPanel1.add(jLabel3, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, 17,
                0, new Insets(5, 15, 0, 0), 6, 6));
        jPanel1.add(lowTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 17, 2,
                new Insets(5, 0, 0, 0), 69, 1));
        jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 17,
                0, new Insets(5, 10, 0, 0), 3, 6));
        jPanel1.add(scrollPane2, new GridBagConstraints(0, 1, 6, 1, 1.0, 1.0,
                10, 1, new Insets(15, 10, 5, 10), 0, 0));

        this.add(jPanel1, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, 10, 1,
                new Insets(10, 10, 6, 4), 0, 45));
    }

    /**
     * Checks that high and low values, and style table are valid.
     */
    public void wizardValidatePage(WizardEvent event) {
        // check that table contains at least one row
        if (tableModel.getRowCount() < 1) {
            JOptionPane.showMessageDialog(this, MessagesBundle
                    .getMessage("Undefined_bucket_items"), MessagesBundle
                    .getMessage("Warning_message"),
                    JOptionPane.WARNING_MESSAGE);
            ((Cancelable) event).cancel();
            return;
        }

        // check that low and high values are correct
        // get settings for low and high values
        double low = 0.0, high = 0.0;
        // NumberFormat.getInstance() follows the default locale, so the text is read with that
        // locale's separators, and this must match the format used by setLowValue and
        // setHighValue. NumberFormat.parse reads only a leading number, so text such as "12abc" is
        // taken as 12 and is not rejected.
        NumberFormat nf = NumberFormat.getInstance();
        try {
            low = nf.parse(lowTxt.getText()).doubleValue();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, MessagesBundle
                    .getMessage("Numeric_low_value"), MessagesBundle
                    .getMessage("Warning_message"),
                    JOptionPane.WARNING_MESSAGE);
            ((Cancelable) event).cancel();
            return;
        }
        try {
            high = nf.parse(highTxt.getText()).doubleValue();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, MessagesBundle
                    .getMessage("Numeric_high_value"), MessagesBundle
                    .getMessage("Warning_message"),
                    JOptionPane.WARNING_MESSAGE);
            ((Cancelable) event).cancel();
            return;
        }
        // Rejects equal bounds as well as reversed ones, since an empty range cannot be split into
        // buckets. If either text did not parse, control has already returned, so low and high are
        // never NaN here.
        if (high <= low) {
            JOptionPane.showMessageDialog(this, MessagesBundle
                    .getMessage("Invalid_high_value"), MessagesBundle
                    .getMessage("Warning_message"),
                    JOptionPane.WARNING_MESSAGE);
            ((Cancelable) event).cancel();
            return;
        }
    }

    public EqualBucketTableModel getTableModel() {
        return tableModel;
    }

    /**
     * Sets the style manager and the active user name for the Style Control.
     *
     * @param stymgr - style manager
     * @param user - current user name
     */
    public void setStyleEditorParameters(StyleManager stymgr, String user) {
        styManager = stymgr;
        userName = user;
        TableColumn tableColumn = null;
        if (styManager != null) {
            // Column 2 of the bucket table holds the style; with a style manager it gets a button
            // editor limited to the listed style kinds.
            tableColumn = jTable2.getColumnModel().getColumn(2);
            String[] featFilters = { "Color", "Line", "Marker", "Area" };
            tableColumn.setCellEditor(new StyleButtonEditor(styManager, user,
                    featFilters));
            tableColumn.setCellRenderer(new StyleButtonRenderer());
        } else {
            // Without a style manager the style column falls back to plain text editing and
            // rendering, so a style name can still be typed in.
            tableColumn = jTable2.getColumnModel().getColumn(2);
            tableColumn
                    .setCellEditor(new DefaultCellEditor(new JTextField()));
            tableColumn.setCellRenderer(new DefaultTableCellRenderer());
        }
    }

    /**
     * Handles rebuilding requests for style table.
     */
    private void buildButton_actionPerformed(ActionEvent e) {
        // get settings for low and high values
        double low = 0.0, high = 0.0;
        NumberFormat nf = NumberFormat.getInstance();
        try {
            low = nf.parse(lowTxt.getText()).doubleValue();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, MessagesBundle
                    .getMessage("Numeric_low_value"), MessagesBundle
                    .getMessage("Warning_message"),
                    JOptionPane.WARNING_MESSAGE);
            return;
        }
        try {
            high = nf.parse(highTxt.getText()).doubleValue();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, MessagesBundle
                    .getMessage("Numeric_high_value"), MessagesBundle
                    .getMessage("Warning_message"),
                    JOptionPane.WARNING_MESSAGE);
            return;
        }
        // Same ordering rule as page validation: high must be strictly greater than low before
        // buckets are generated, so equal values are refused too.
        if (high <= low) {
            JOptionPane.showMessageDialog(this, MessagesBundle
                    .getMessage("Invalid_high_value"), MessagesBundle
                    .getMessage("Warning_message"),
                    JOptionPane.WARNING_MESSAGE);
            return;
        }
        // check for a valid number of buckets
        int numBuckets = tableModel.getNumberOfRecords();
        if (numBuckets < 1) {
            JOptionPane.showMessageDialog(this, MessagesBundle
                    .getMessage("Define_number_buckets"), MessagesBundle
                    .getMessage("Warning_message"),
                    JOptionPane.WARNING_MESSAGE);
            return;
        }

        // build new table depending on low and high attribute values
        tableModel.loadBucketData(low, high, numBuckets, tableModel
                .getStyleNames());
    }

    /**
     * Returns the low value attribute for defining data range intervals.
     *
     * @return low value attribute
     */
    public double getLowValue() {
        NumberFormat nf = NumberFormat.getInstance();
        try {
            // parse the number from UI component
            return nf.parse(lowTxt.getText()).doubleValue();
        } catch (Exception e) {
            // NaN tells the caller the field is empty or not numeric; callers must test with
            // Double.isNaN, because NaN compares unequal to everything.
            return Double.NaN;
        }
    }

    /**
     * Sets the low value for the panel.
     *
     * @param value - new low value
     */
    public void setLowValue(double value) {
        NumberFormat nf = NumberFormat.getInstance();
        // The value is formatted with the default locale's grouping, e.g. 1234.5 shows as
        // "1,234.5" in an English locale, and getLowValue parses it back the same way. The default
        // formatter keeps at most three fraction digits, so finer values are rounded in the text.
        lowTxt.setText(nf.format(value));
    }

    /**
     * Sets the high value for the panel.
     *
     * @param value - new high value
     */
    public void setHighValue(double value) {
        NumberFormat nf = NumberFormat.getInstance();
        // The same formatting as setLowValue; precision beyond the formatter's fraction digits is
        // lost when the value is read back.
        highTxt.setText(nf.format(value));
    }

    /**
     * Returns the high value attribute for defining data range intervals.
     *
     * @return high value attribute
     */
    public double getHighValue() {
        NumberFormat nf = NumberFormat.getInstance();
        try {
            // parse the number from UI component
            return nf.parse(highTxt.getText()).doubleValue();
        } catch (Exception e) {
            // NaN signals an empty or non-numeric field, the same as in getLowValue.
            return Double.NaN;
        }
    }
}

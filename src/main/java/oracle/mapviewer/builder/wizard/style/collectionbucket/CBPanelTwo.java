/*
 * Lets the user load the distinct values of one column of a database table and group them into
 * bucket entries for a collection bucket style. The constructor stores the data source name and
 * table, and setBaseColumn must be called before Load runs a query through DSManager that fills
 * the left list and records a type category for the column. Add joins the selected values into one
 * comma-separated entry in the right list, Add All makes each loaded value its own entry, and
 * Remove and Remove All take entries out. After every change checkUI re-enables the buttons, and
 * wizardValidatePage blocks leaving the page while the right list is empty; getBucketItems and
 * getColumnType hand the results on.
 */
package oracle.mapviewer.builder.wizard.style.collectionbucket;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;

// ==========================================================================
// Class
// oracle.mapviewer.builder.wizard.style.collectionbucket.CBPanelTwo
// Panel to get the grouping values for each bucket.
// ==========================================================================
public class CBPanelTwo extends JPanel implements WizardValidateListener {
    // ------------------------------------------------------------------------
    // Class Data
    // ------------------------------------------------------------------------
    private static final Logger log =
        LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    // ------------------------------------------------------------------------
    // Data and Member Variables
    // ------------------------------------------------------------------------
    private String dataSource = null;
    /**
     * Table name put into the Load query; when null, Load only shows a warning.
     */
    private String baseTable = null;
    /**
     * Column whose distinct values Load fetches; it is set only through setBaseColumn, and while
     * null Load only shows a warning.
     */
    private String baseColumn = null;
    private JLabel jLabel2 = new JLabel();
    private String userName = null;
    private JTextField attrnameTxt = new JTextField();
    private JButton addButton = new JButton();
    private JButton addAllButton = new JButton();
    private JLabel jLabel1 = new JLabel();
    /**
     * Backs the left list, which holds the values fetched by the last Load.
     */
    private DefaultListModel attrListModel = new DefaultListModel();
    private JList jList1 = new JList(attrListModel);
    private JScrollPane scrollPane1 = new JScrollPane(jList1);
    private JButton popButton = new JButton();
    /**
     * Backs the right list; each entry is one bucket and may hold several values joined by commas.
     */
    private DefaultListModel cbListModel = new DefaultListModel();
    private JList jList2 = new JList(cbListModel);
    private JScrollPane cbscrollPane1 = new JScrollPane(jList2);
    private JLabel jLabel3 = new JLabel();
    private JButton removeButton = new JButton();
    private JButton removeAllButton = new JButton();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Type category of the loaded column, as mapped by getColumnType(int); it stays "string" until
     * a Load reads the result metadata, and keeps its earlier value if Load fails before that
     * point.
     */
    private String columnType = "string";

    // ------------------------------------------------------------------------
    // Constructors
    // ------------------------------------------------------------------------
    public CBPanelTwo(String datasrc, String basetable, String user) {
        dataSource = datasrc;
        baseTable = basetable;
        userName = user;

        // Exceptions from building the components are printed and swallowed, so a failure here
        // leaves the panel partly built rather than failing construction.
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------------------
    // Instance methods
    // ------------------------------------------------------------------------
    private void jbInit() throws Exception {
        setLayout(gridBagLayout1);
        setSize(new Dimension(481, 257));

        jLabel2.setText(MessagesBundle.getMessage("Label_attribute"));

        // Read-only and filled only by setBaseAttribute; Load queries baseColumn, not this text.
        attrnameTxt.setEditable(false);

        addButton.setText(MessagesBundle.getMessage("Button_add"));
        addButton.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        addButton_actionPerformed(e);
                    }
                });
        addAllButton.setText(MessagesBundle.getMessage("Button_add_all"));
        addAllButton.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        addAllButton_actionPerformed(e);
                    }
                });

        jLabel1.setText(MessagesBundle.getMessage("Label_values"));

        jList1.setBounds(new Rectangle(10, 95, 315, 85));
        // JList allows multiple-interval selection by default, which lets Add join several values
        // into one bucket.
        jList1.setToolTipText(MessagesBundle.getMessage("List_multiselection_tooltip"));

        popButton.setText(MessagesBundle.getMessage("Button_load"));
        popButton.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        popButton_actionPerformed(e);
                    }
                });

        jList2.setBounds(new Rectangle(270, 70, 150, 170));
        jLabel3.setText(MessagesBundle.getMessage("Label_collection_values"));

        removeButton.setText(MessagesBundle.getMessage("Button_remove"));
        removeButton.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        removeButton_actionPerformed(e);
                    }
                });
        removeAllButton.setText(MessagesBundle.getMessage("Button_remove_all"));
        removeAllButton.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        removeAllButton_actionPerformed(e);
                    }
                });
        // Both lists re-run checkUI on selection changes so that Add and Remove follow what is
        // selected.
        jList1.addListSelectionListener(new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                        checkUI();
                    }
                });
        jList2.addListSelectionListener(new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                        checkUI();
                    }
                });
        // The grid puts the value list in columns 0-1, the four action buttons in column 3 and the
        // bucket list from column 7; the negative ipadx values shrink the scroll panes' preferred
        // widths.
        add(removeAllButton,
            new GridBagConstraints(3, 5, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                   GridBagConstraints.NONE,
                                   new Insets(10, 20, 0, 0), 0, -2));
        add(removeButton,
            new GridBagConstraints(3, 3, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                   GridBagConstraints.NONE,
                                   new Insets(10, 15, 0, 0), 4, -2));
        add(jLabel3,
            new GridBagConstraints(7, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE, new Insets(15, 15, 0, 0),
                                   9, 6));
        // Both scroll panes have weight 1.0, so extra space is split evenly between the two lists.
        add(cbscrollPane1,
            new GridBagConstraints(7, 2, 3, 5, 1.0, 1.0, GridBagConstraints.CENTER,
                                   GridBagConstraints.BOTH, new Insets(5, 15, 10, 10),
                                   -108, 40));
        add(popButton,
            new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE, new Insets(10, 0, 0, 0),
                                   0, 0));
        add(scrollPane1,
            new GridBagConstraints(0, 2, 2, 5, 1.0, 1.0, GridBagConstraints.WEST,
                                   GridBagConstraints.BOTH, new Insets(5, 10, 10, 0),
                                   -103, 40));
        add(jLabel1,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE, new Insets(15, 10, 0, 0),
                                   8, 6));
        add(addAllButton,
            new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                   GridBagConstraints.NONE,
                                   new Insets(25, 20, 0, 0), 0, -2));
        add(addButton,
            new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                   GridBagConstraints.NONE,
                                   new Insets(25, 20, 0, 0), 9, -2));
        add(jLabel2,
            new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                   GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0,
                                   0));
        add(attrnameTxt,
            new GridBagConstraints(2, 0, 6, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(10, 0, 0, 0), 0, 0));
        // Both lists start empty, so this first pass disables all four action buttons.
        checkUI();
    }

    /**
     * Runs when the wizard tries to leave this page; the event is cast to Cancelable so that
     * navigation can be stopped.
     */
    public void wizardValidatePage(WizardEvent event) {
        DefaultListModel lmodel = (DefaultListModel)jList2.getModel();

        // A page with no bucket entries is rejected; any non-empty list passes.
        if (lmodel.getSize() == 0) {
            JOptionPane.showMessageDialog(this,
                                          MessagesBundle.getMessage("Undefined_bucket_items"),
                                          MessagesBundle.getMessage("Error_message"),
                                          JOptionPane.ERROR_MESSAGE);
            // stop implicit navigation to the next step
            ((Cancelable)event).cancel();
            return;
        }
    }

    /**
     * Only fills the display field; it does not change what Load queries.
     */
    public void setBaseAttribute(String attr) {
        attrnameTxt.setText(attr);
    }

    /**
     * Checks the data source, table and column in that order and warns about the first one missing
     * before touching the value list.
     */
    private void popButton_actionPerformed(ActionEvent e) {
        if (dataSource == null) {
            JOptionPane.showMessageDialog(this,
                                          MessagesBundle.getMessage("Undefined_datasource_name"),
                                          MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (baseTable == null) {
            JOptionPane.showMessageDialog(this,
                                          MessagesBundle.getMessage("Undefined_base_table"),
                                          MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (baseColumn == null) {
            JOptionPane.showMessageDialog(this,
                                          MessagesBundle.getMessage("Undefined_base_column"),
                                          MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);
            return;
        }

        DefaultListModel lmodel = (DefaultListModel)jList1.getModel();
        // Cleared before the query so that a failed load leaves an empty list, not stale values.
        lmodel.clear();

        // With column STATE and table CITIES this builds "select distinct STATE from CITIES order
        // by STATE"; table and column names cannot be bind parameters, so the statement is
        // prepared with none.
        String query =
            "select distinct " + baseColumn + " from " + baseTable + " order by " +
            baseColumn;
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;

        // The query runs on the event thread, so the wait cursor shows while the UI is blocked.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        try {
            // A data source that is not a database source fails this cast; the catch below reports
            // that like any query error.
            AbstractDBDataSource adb =
                (AbstractDBDataSource)DSManager.get(dataSource);
            conn = adb.getConnection();
            st = conn.prepareStatement(query);
            rs = st.executeQuery();

            ResultSetMetaData rsmeta = rs.getMetaData();
            // Only one column is selected, so JDBC index 1 gives its type code.
            int type = rsmeta.getColumnType(1);
            columnType = getColumnType(type);

            log.finest("Query: " + query);
            log.info("Loading distinct values for attribute " + baseColumn);

            while (rs.next()) {
                // A NULL column value comes back as null and is added as a null element; Add All
                // later skips such elements.
                String value = rs.getString(1);
                lmodel.addElement(value);
            }

            log.info("End of load.");
        } catch (Exception ex) {
            // Any failure shows the exception message and clears rows added before the error.
            JOptionPane.showMessageDialog(this, ex.getMessage(),
                                          MessagesBundle.getMessage("Error_message"),
                                          JOptionPane.ERROR_MESSAGE);
            lmodel.clear();
        } finally {
            // Closes the result set, then the statement, then the connection; each close failure
            // is ignored so the later ones still run.
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception re) {
                    //ignore this exception
                }
            }
            if (st != null) {
                try {
                    st.close();
                } catch (Exception re) {
                    //ignore this exception
                }
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception re) {
                    //ignore this exception
                }
            }
        }
        // Reached after both success and failure, since every Exception is caught above.
        setCursor(Cursor.getDefaultCursor());
        checkUI();
    }

    private void addButton_actionPerformed(ActionEvent e) {
        Object[] items = jList1.getSelectedValues();

        // checkUI already disables Add with no selection; this guard also covers a call made
        // without it.
        if (items == null || items.length == 0) {
            JOptionPane.showMessageDialog(this,
                                          MessagesBundle.getMessage("Select_attribute_values"),
                                          MessagesBundle.getMessage("Error_message"),
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Selected values are joined in list order, so selecting A, B and C adds the single bucket
        // "A,B,C".
        String values = (String)items[0];
        for (int i = 1; i < items.length; i++)
            values = values + "," + (String)items[i];

        // Entries are not checked for duplicates, so a value can end up in more than one bucket.
        DefaultListModel lmodel = (DefaultListModel)jList2.getModel();
        lmodel.addElement(values);

        checkUI();
    }

    private void addAllButton_actionPerformed(ActionEvent e) {
        DefaultListModel lmodel = (DefaultListModel)jList1.getModel();
        int i;

        // There is nothing to copy without a prior successful Load.
        if (lmodel.getSize() == 0) {
            JOptionPane.showMessageDialog(this,
                                          MessagesBundle.getMessage("Empty_attribute_list"),
                                          MessagesBundle.getMessage("Error_message"),
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }

        String message = MessagesBundle.getMessage("Bucket_values_question");
        int sel = JOptionPane.showConfirmDialog(this, message,
                                                MessagesBundle.getMessage("Bucket_values"),
                                                JOptionPane.YES_NO_OPTION);

        if (sel != JOptionPane.YES_OPTION)
            return;

        DefaultListModel lmodel2 = (DefaultListModel)jList2.getModel();
        // Replaces every existing bucket entry instead of appending to them.
        lmodel2.clear();

        // Each loaded value becomes its own bucket, and null elements are skipped: loaded values
        // [A, null, B] give the two buckets A and B.
        for (i = 0; i < lmodel.getSize(); i++) {
            Object element = lmodel.getElementAt(i);
            if (element == null)
                continue;
            String label = element.toString();
            lmodel2.addElement(label);
        }

        checkUI();
    }

    public void setBaseColumn(String basecolumn) {
        baseColumn = basecolumn;
    }

    /**
     * Returns the entries in list order, or null instead of an empty array, so callers must check
     * for null.
     */
    public Object[] getBucketItems() {
        DefaultListModel lmodel2 = (DefaultListModel)jList2.getModel();

        Object[] items = lmodel2.toArray();
        if (items != null && items.length != 0)
            return items;
        else
            return null;
    }

    /**
     * Add All and Remove All depend only on whether their list has items; Add and Remove depend on
     * whether their list has a selection.
     */
    private void checkUI() {
        DefaultListModel lmodel = (DefaultListModel)jList1.getModel();
        Object[] items;

        if (lmodel.getSize() == 0)
            addAllButton.setEnabled(false);
        else
            addAllButton.setEnabled(true);

        items = jList1.getSelectedValues();
        if (items == null || items.length == 0)
            addButton.setEnabled(false);
        else
            addButton.setEnabled(true);

        DefaultListModel lmodel2 = (DefaultListModel)jList2.getModel();
        if (lmodel2.getSize() == 0)
            removeAllButton.setEnabled(false);
        else
            removeAllButton.setEnabled(true);

        items = jList2.getSelectedValues();
        if (items == null || items.length == 0)
            removeButton.setEnabled(false);
        else
            removeButton.setEnabled(true);
    }

    /**
     * removeElement drops the first entry equal to each selected value; with duplicate entries a
     * different but equal entry may go, which leaves the same contents.
     */
    private void removeButton_actionPerformed(ActionEvent e) {
        DefaultListModel lmodel2 = (DefaultListModel)jList2.getModel();
        Object[] items;

        items = jList2.getSelectedValues();
        if (items == null || items.length == 0)
            return;
        else {
            for (int i = 0; i < items.length; i++) {
                lmodel2.removeElement(items[i]);
            }
            checkUI();
        }
    }

    private void removeAllButton_actionPerformed(ActionEvent e) {
        DefaultListModel lmodel = (DefaultListModel)jList2.getModel();

        // Uses the same empty-list message as Add All.
        if (lmodel.getSize() == 0) {
            JOptionPane.showMessageDialog(this,
                                          MessagesBundle.getMessage("Empty_attribute_list"),
                                          MessagesBundle.getMessage("Error_message"),
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }

        String message = MessagesBundle.getMessage("Bucket_remove_question");
        int sel = JOptionPane.showConfirmDialog(this, message, "Bucket Values",
                                                JOptionPane.YES_NO_OPTION);

        if (sel != JOptionPane.YES_OPTION)
            return;

        lmodel.clear();
        checkUI();
    }

    /**
     * Maps a JDBC type code to a category: BIGINT, INTEGER, SMALLINT and TINYINT give "integer";
     * FLOAT and REAL give "float"; NUMERIC, DECIMAL and DOUBLE give "double"; every other type,
     * including character and date types, gives "string".
     */
    private String getColumnType(int type) {
        switch (type) {
        case Types.BIGINT:
        case Types.INTEGER:
        case Types.SMALLINT:
        case Types.TINYINT:
            return "integer";
        case Types.FLOAT:
        case Types.REAL:
            return "float";
        case Types.NUMERIC:
        case Types.DECIMAL:
        case Types.DOUBLE:
            return "double";
        default:
            return "string";
        }
    }

    /**
     * Returns the category from the most recent Load, or "string" if none has read metadata.
     */
    public String getColumnType() {
        return columnType;
    }
}

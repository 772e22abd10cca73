/*
 * A modal Swing dialog that lists strings and lets the user pick one or several of them. The
 * caller fills the list with setAttributes, can switch to single selection and preselect entries,
 * then shows the dialog, which blocks until it hides. After that, getCloseStatus tells whether OK
 * was pressed and getSelectedAttributes returns the chosen strings. OK sets the status true, while
 * Cancel and closing the window set it false. Help does nothing.
 */
package oracle.mapviewer.builder.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Modal dialog to select one or more attributes from a list.
 */
public class AttributeSelectionDialog extends JDialog {
    /**
     * Starts false and only the OK button sets it true, so any other way of closing leaves a
     * negative answer.
     */
    private boolean statusOK = false;
    private JButton helpButton   = new JButton();
    private JButton cancelButton = new JButton();
    private JButton okButton     = new JButton();

    /**
     * The list methods below fetch this model back through jList1.getModel() and cast it to
     * DefaultListModel, so giving the list another model type would make them throw
     * ClassCastException.
     */
    private DefaultListModel listModel     = new DefaultListModel();
    private JList jList1   = new JList(listModel);
    private JScrollPane jScrollPane1 = new JScrollPane(jList1);
    private JLabel jLabel1           = new JLabel();

    private JPanel        contentPane  = new JPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();

    /**
     * Exceptions from jbInit are printed and swallowed, so a layout failure still yields a usable
     * object. Centering runs after jbInit because the centering uses the size that jbInit sets.
     */
    public AttributeSelectionDialog() {
        try {
            jbInit();
            setLocationRelativeTo(null);
        }
        catch(Exception e) { e.printStackTrace();}
    }

    private void jbInit() throws Exception {
        getContentPane().setLayout(gridBagLayout2);
        this.setSize(new Dimension(294, 212));
        // Being modal makes setVisible(true) block the caller until OK, Cancel or the window close
        // hides the dialog.
        this.setModal(true);
        this.setResizable(false);
        this.setTitle("Attribute Selection");
        this.setBackground(new Color(125, 125, 125));
        contentPane.setLayout(gridBagLayout1);
        contentPane.setSize(new Dimension(280, 180));
        // Closing the window counts as Cancel. Without this, a dialog reused after an earlier OK
        // would still report true when closed.
        addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    statusOK = false;
                    setVisible(false);
                }
            });
        helpButton.setText("Help");
        helpButton.setMnemonic('H');
        helpButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    helpButton_actionPerformed(e);
                }
            });
        cancelButton.setText("Cancel");
        cancelButton.setToolTipText(null);
        cancelButton.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    closeButton_actionPerformed(e);
                }
            });
        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    okButton_actionPerformed(e);
                }
            });
        // This default matches setSingleSelection(false).
        jList1.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        jList1.setToolTipText("Use Shift key to select multiple items or Ctrl key to unselect item");
        jLabel1.setText("Attributes");
        contentPane.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 48, 6));
        contentPane.add(jScrollPane1, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 10, 10), -3, -35));
        // The panel with the label and list spans all three columns of row 0. Row 1 holds Help in
        // column 0, OK in column 1 and Cancel in column 2.
        getContentPane().add(contentPane, new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 0, 6), 0, -10));
        getContentPane().add(okButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8, 25, 8, 0), 28, 2));
        getContentPane().add(cancelButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 16, 8, 10), 15, 2));
        getContentPane().add(helpButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8, 16, 8, 0), 22, 2));
    }

    /**
     * Passing true allows only one selected row at a time. Passing false restores the default
     * interval mode together with its tooltip.
     */
    public void setSingleSelection(boolean sel) {
        if (!sel) {
            jList1.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            jList1.setToolTipText("Use Shift key to select multiple items or Ctrl key to unselect item");
        }
        else {
            jList1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            jList1.setToolTipText("Click on list to select attribute");
        }
    }

    /**
     * The list is emptied first, so a null array leaves it empty and every call replaces the
     * earlier contents. For example, {"A","B","A"} gives three rows, with the duplicate kept as
     * its own row.
     */
    public void setAttributes(String[] attrs) {
        DefaultListModel lmodel = (DefaultListModel)jList1.getModel();
        lmodel.removeAllElements();
        if (attrs == null)
            return;
        for (int i=0;i<attrs.length;i++)
            lmodel.addElement(attrs[i]);
    }

    // help
    private void helpButton_actionPerformed(ActionEvent e) {
    }

    private void closeButton_actionPerformed(ActionEvent e) {
        statusOK = false;
        setVisible(false);
    }

    /**
     * The status is recorded before hiding, so the caller sees true as soon as the modal call
     * returns.
     */
    private void okButton_actionPerformed(ActionEvent e) {
        statusOK = true;
        setVisible(false);
    }

    /**
     * This is only meaningful after the dialog has been hidden.
     */
    public boolean getCloseStatus() {
        return statusOK;
    }

    /**
     * Returns null for an empty list, and otherwise the selected strings in list order. For
     * example, rows {"A","B","C"} with C and A selected give {"A","C"}.
     */
    public String  [] getSelectedAttributes() {
        DefaultListModel lmodel = (DefaultListModel)jList1.getModel();
        if (lmodel.size()==0)
            return null;

        Object [] sel = jList1.getSelectedValues();
        if (sel == null)
            return null;
        String [] values = new String[sel.length];
        for (int i=0;i<sel.length;i++) {
            values[i] = (String)sel[i];
        }
        return values;
    }
    /**
     * The previous selection is cleared and every matching name is added to it; in single mode
     * only the last matching name stays selected. A null array is not checked once the list has entries.
     */
    public void  setSelectedAttributes(String [] attrs) {
        DefaultListModel lmodel = (DefaultListModel)jList1.getModel();
        // The method returns here before attrs is read, so a null array is harmless only while the
        // list is empty.
        if (lmodel.size() == 0)
           return;
        jList1.clearSelection();
        for (int i=0;i<attrs.length;i++) {
            // indexOf finds the first equal entry, so a duplicated name selects only its first
            // row, and names not in the list are skipped. Each match is scrolled into view, so the
            // last match found ends up visible.
            int index = lmodel.indexOf(attrs[i]);
            if (index >= 0) {
                jList1.addSelectionInterval(index, index);
                jList1.ensureIndexIsVisible(index);
            }
        }
    }
}

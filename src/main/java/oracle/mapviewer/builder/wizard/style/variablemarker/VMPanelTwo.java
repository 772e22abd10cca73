/*
 * Wizard page that defines the variable marker itself: a base marker style name, an initial marker
 * size, a size increment, and a table of labelled value ranges kept in a VariableMarkerTableModel.
 * The JTable edits that model directly, and other code reaches the same instance through
 * getTableModel. Validation needs at least one table row and positive whole numbers in both size
 * fields. The size getters fall back to 5 and 3 when the text does not parse.
 */
package oracle.mapviewer.builder.wizard.style.variablemarker;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;

public class VMPanelTwo extends JPanel implements WizardValidateListener
{
    /**
     * The single model instance shared by the JTable and by callers of getTableModel; rows are
     * added and removed through the model, not through this panel.
     */
    private VariableMarkerTableModel tableModel = new VariableMarkerTableModel();
    private JTable jTable1 = new JTable(tableModel);
    private JScrollPane scrollPane = new JScrollPane(jTable1);
    private JLabel jLabel2 = new JLabel();
    private JButton basemarkerButton = new JButton();
    /**
     * Style manager and user name are only forwarded to the marker style picker.
     */
    private StyleManager styManager = null;
    private String userName = null;
    private JLabel jLabel5 = new JLabel();
    private JTextField sizeTxt = new JTextField();
    private JLabel jLabel6 = new JLabel();
    private JTextField incTxt = new JTextField();
    private JTextField stylenameTxt = new JTextField();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * Stores the picker context before jbInit builds the page; a layout failure is only printed.
     */
    public VMPanelTwo(StyleManager stymgr, String user)
    {
        super();
        this.styManager = stymgr;
        this.userName = user;
        try
        {
            jbInit();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Lays out two rows of inputs above the table. Row 0 holds the base marker label, name field
     * and select button, and row 1 holds size and increment. The scroll pane spans the remaining
     * grid width and takes all extra space.
     */
    private void jbInit() throws Exception
    {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(405, 227));
        jLabel2.setText(MessagesBundle.getMessage("Label_base_marker"));
        basemarkerButton.setText(MessagesBundle.getMessage("Button_select"));
        basemarkerButton.setToolTipText(MessagesBundle.getMessage("Button_style_tooltip"));
        basemarkerButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    VMPanelTwo.this.dfStyleButton_actionPerformed(e);
                }
            });
        jLabel5.setText(MessagesBundle.getMessage("Label_marker_size"));
        // Default initial size, matching the fallback in getInitialSize.
        sizeTxt.setText("5");
        jLabel6.setText(MessagesBundle.getMessage("Label_marker_increment"));
        // Default increment, matching the fallback in getIncrementSize.
        incTxt.setText("3");
        // Default base marker name, used unless the picker or setDefaultStyle replaces it.
        stylenameTxt.setText("M.STAR");
        this.add(stylenameTxt,
                 new GridBagConstraints(2, 0, 2, 1, 1.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(10, 0, 0, 0), 96, 1));
        this.add(incTxt,
                 new GridBagConstraints(5, 1, 1, 1, 1.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(10, 0, 0, 0), 28, 1));
        this.add(jLabel6,
                 new GridBagConstraints(3, 1, 2, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(10, 15, 0, 0), 8, 11));
        this.add(sizeTxt,
                 new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(10, 0, 0, 0), 33, 1));
        this.add(jLabel5,
                 new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(10, 10, 0, 0), 2, 6));
        this.add(basemarkerButton,
                 new GridBagConstraints(3, 0, 3, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(10, 10, 0, 0), 24, 2));
        this.add(jLabel2,
                 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(10, 10, 0, 0), 2, 6));
        // Large negative internal padding shrinks the table's requested size so the scroll pane
        // fits the page and gains its height from weighty instead.
        this.add(scrollPane,
                 new GridBagConstraints(0, 2, 9, 1, 1.0, 1.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.BOTH,
                                        new Insets(15, 10, 12, 10), -67,
                                        -311));
    }

    /**
     * The first failing check warns, cancels the event through the Cancelable cast and returns. A
     * table with no rows fails first, then the initial size, then the increment. One local
     * variable serves both parses, since only the range check uses it.
     */
    public void wizardValidatePage(WizardEvent event)
    {
        if (tableModel.getRowCount() < 1)
        {
            JOptionPane.showMessageDialog(this,
                                          MessagesBundle.getMessage("Undefined_bucket_items"),
                                          MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);
            ((Cancelable) event).cancel();
            return;
        }
        int size = 5;
        try
        {
            // Integer.parseInt rejects text such as "", "2.5" or "abc", which reaches the catch
            // below; " 7 " passes once trimmed.
            size = Integer.parseInt(sizeTxt.getText().trim());
            // Zero and negative sizes parse but are rejected here.
            if (size < 1)
            {
                JOptionPane.showMessageDialog(this,
                                              MessagesBundle.getMessage("Invalid_initial_size"),
                                              MessagesBundle.getMessage("Warning_message"),
                                              JOptionPane.WARNING_MESSAGE);
                ((Cancelable) event).cancel();
                return;
            }
        }
        catch(Exception e)
        {
            JOptionPane.showMessageDialog(this,
                                          MessagesBundle.getMessage("Numeric_initial_size"),
                                          MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);
            ((Cancelable) event).cancel();
            return;
        }
        try
        {
            // The increment follows the same rules as the size: a whole number of at least 1.
            size = Integer.parseInt(incTxt.getText().trim());
            if (size < 1)
            {
                JOptionPane.showMessageDialog(this,
                                              MessagesBundle.getMessage("Invalid_increment_value"),
                                              MessagesBundle.getMessage("Warning_message"),
                                              JOptionPane.WARNING_MESSAGE);
                ((Cancelable) event).cancel();
                return;
            }
        }
        catch(Exception e)
        {
            JOptionPane.showMessageDialog(this,
                                          MessagesBundle.getMessage("Numeric_increment_value"),
                                          MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);
            ((Cancelable) event).cancel();
            return;
        }
    }

    /**
     * Null clears the field instead of storing the text "null".
     */
    public void setDefaultStyle(String style)
    {
        if (style == null)
        {
            stylenameTxt.setText("");
        } else
        {
            stylenameTxt.setText(style);
        }
    }

    /**
     * Opens the picker limited to marker styles, with no button argument, and applies the returned
     * name to the text field. A null result leaves the current name as it was.
     */
    private void dfStyleButton_actionPerformed(ActionEvent e)
    {
        String[] styleFilter = new String[] { "Marker" };
        String style =
            StylePickerUtil.callStylePicker(null, this.styManager,
                                            this.userName, styleFilter);
        if (style != null)
        {
            stylenameTxt.setText(style);
        }
    }

    public VariableMarkerTableModel getTableModel()
    {
        return tableModel;
    }

    /**
     * Trimmed text of the name field; it may be empty, because validation does not check it.
     */
    public String getBaseMarker()
    {
        return stylenameTxt.getText().trim();
    }

    /**
     * Text that does not parse gives 5, but values below 1 are returned unchanged; only
     * wizardValidatePage rejects them.
     */
    public int getInitialSize()
    {
        int size = 5;
        try
        {
            size = Integer.parseInt(sizeTxt.getText().trim());
        }
        catch(Exception e)
        {
            size = 5;
        }
        return size;
    }

    /**
     * Text that does not parse gives 3; as with the size, values below 1 pass through here.
     */
    public int getIncrementSize()
    {
        int size = 3;
        try
        {
            size = Integer.parseInt(incTxt.getText().trim());
        }
        catch(Exception e)
        {
            size = 3;
        }
        return size;
    }

    /**
     * Asking JTable to edit an out-of-range cell first stops any active editor, which commits its
     * pending value to the model, and then declines because row -1 does not exist.
     */
    public void forceTableEndEditing()
    {
        jTable1.editCellAt(-1, -1);
     }
}

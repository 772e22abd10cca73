/*
 * Lets the user choose the line vertical alignment from a combo box of four choices, shown above
 * an illustrative icon, and keeps the choice in a LabelingHints object under KEY_LINE_VALIGN.
 * setLabelingHints loads the current value and selects the matching entry. Each selection then
 * writes the mapped constant into that same hints object, sets the modified flag and fires a
 * change to listeners. getLabelingHints returns that object, which holds only the alignment key.
 */
package oracle.mapviewer.builder.style.text;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.share.LabelingHints;

public class VerticalAlignParameterPanel extends ParameterPanel 
{
    private boolean modified = false;
    private JLabel jLabel1 = new JLabel();
    /**
     * The order of these strings must match the case numbers in jComboBoxVAlign_actionPerformed
     * and the index chosen in setLabelingHints: 0 middle, 1 baseline, 2 top, 3 bottom.
     */
    private JComboBox jComboBoxVAlign = 
        new JComboBox(new String[] { "MIDDLE","BASELINE","TOP","BOTTOM" });
    private JLabel jLabelFiller = new JLabel();
    /**
     * Null until the first setLabelingHints call creates it; the combo's action handler writes
     * into it.
     */
    private LabelingHints hints = null;
    private JLabel jLabelVFiller = new JLabel();
    private JLabel jLabel2 = new JLabel();
    
    /**
     * Static, so it is loaded once when the class is initialised and shared by all instances.
     */
    static ImageIcon icon = Icons.getIcon("pathvalign.gif");
    private GridBagLayout gridBagLayout = new GridBagLayout();

    public VerticalAlignParameterPanel() {
        try {
            this.jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception 
    {
        this.setLayout(this.gridBagLayout);
        this.setSize(new Dimension(386, 186));
        this.setPreferredSize(new Dimension(275, 335));
        this.jLabel1.setText(MessagesBundle.getMessage("Label_vertical_align"));
        this.jComboBoxVAlign.addActionListener(new ActionListener() 
                                               {
                                                   public void actionPerformed(ActionEvent e) {
                                                       jComboBoxVAlign_actionPerformed(e);
                                                   }
                                               });
        this.jComboBoxVAlign.setToolTipText(MessagesBundle.getMessage("Combobox_vertical_textalign"));
        jLabel2.setText("");
        jLabel2.setIcon(icon);
        // An ipadx of 70 adds 70 pixels to the combo's minimum width.
        this.add(jComboBoxVAlign,
                 new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.NONE, new Insets(10, 5, 10, 10), 70,
                                        0));
        this.add(jLabel1,
                 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.BOTH, new Insets(10, 10, 10, 15), 0,
                                        0));
        // This empty label in row 4 has weighty 1.0, so it takes the spare height and keeps the
        // other rows at the top.
        this.add(jLabelFiller,
                 new GridBagConstraints(0, 4, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0,
                                        0));
        // This empty label in column 2 has weightx 1.0, so it absorbs the spare width and keeps
        // the label and combo at the left.
        this.add(jLabelVFiller,
                 new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
                                        0, 0));
        // The icon sits below the combo, in column 1 of row 1.
        this.add(jLabel2, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
            0, 0));
    }


    public boolean isModified() {
        return modified;
    }
    
    public void setModified(boolean value) {
        modified = value;
    }

    /**
     * Maps the selected index to a LabelingHints constant; for example, index 2 (TOP) stores
     * VALUE_LINE_VALIGN_TOP. An index outside 0 to 3, such as -1 for no selection, leaves the
     * hints unchanged but still marks the panel modified and fires a change.
     */
    private void jComboBoxVAlign_actionPerformed(ActionEvent e) 
    {
        modified = true;
        int idx = jComboBoxVAlign.getSelectedIndex();
        switch(idx)
        {
        case 0: 
            hints.put(LabelingHints.KEY_LINE_VALIGN, LabelingHints.VALUE_LINE_VALIGN_MIDDLE);
            break;
        case 1: 
            hints.put(LabelingHints.KEY_LINE_VALIGN, LabelingHints.VALUE_LINE_VALIGN_BASELINE);
            break;
        case 2: 
            hints.put(LabelingHints.KEY_LINE_VALIGN, LabelingHints.VALUE_LINE_VALIGN_TOP);
            break;
        case 3: 
            hints.put(LabelingHints.KEY_LINE_VALIGN, LabelingHints.VALUE_LINE_VALIGN_BOTTOM);
            break;
        default:
            break;
        }
        this.fireStateChanged();
    }

    /**
     * The argument must not be null. Only its KEY_LINE_VALIGN value is read and copied into this
     * panel's own hints object, and a missing value defaults to baseline.
     */
    public void setLabelingHints(LabelingHints hints)
    {
        Object valign = hints.get(LabelingHints.KEY_LINE_VALIGN);
        if(valign == null) 
            valign = LabelingHints.VALUE_LINE_VALIGN_BASELINE;

        // this.hints must exist before the selection changes, because setting the combo index runs
        // the action handler. That handler writes into this.hints, marks the panel modified and
        // fires a change.
        if(this.hints == null)
            this.hints = new LabelingHints();
        this.hints.put(LabelingHints.KEY_LINE_VALIGN, valign);
        // Compares by identity, so only the exact constant objects match. Any other value,
        // including an equal but distinct object, selects index 3 (bottom).
        int idx = (valign == LabelingHints.VALUE_LINE_VALIGN_MIDDLE) ? 0 :
            ((valign == LabelingHints.VALUE_LINE_VALIGN_BASELINE) ? 1 :
             ((valign == LabelingHints.VALUE_LINE_VALIGN_TOP) ? 2 : 3));
        this.jComboBoxVAlign.setSelectedIndex(idx);
    }

    /**
     * Returns the internal object rather than a copy, and returns null before setLabelingHints has
     * been called.
     */
    public LabelingHints getLabelingHints()
    {
        return this.hints;
    }

    public void addChangeListener(ChangeListener c)
    {
        // A null listener is ignored.
        if (c != null) 
            super.addChangeListener(c);
    }

    public void removeChangeListeners()
    {
        super.removeChangeListeners();
    }
}

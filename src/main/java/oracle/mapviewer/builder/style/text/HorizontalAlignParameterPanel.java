/*
 * Lets the user pick the horizontal alignment of text along a line (start, center or end) from a
 * combo box shown above an illustrative icon. The panel keeps its own LabelingHints map holding
 * just that one key. setLabelingHints copies the value in from a caller's hints and selects the
 * matching item. Each combo selection writes the chosen constant back into the map and fires a
 * change event. Callers read the result through getLabelingHints, which returns null until
 * setLabelingHints has run once.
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

public class HorizontalAlignParameterPanel extends ParameterPanel
{

    private boolean modified=false;
    private JLabel jLabel1 = new JLabel();
    /**
     * Item order matters: indexes 0, 1 and 2 map to the START, CENTER and END constants in both
     * the action handler and setLabelingHints.
     */
    private JComboBox jComboBoxHAlign = new JComboBox(new String[]
                                                      { "START", "CENTER", "END"
                                                      });
    private JLabel jLabelFiller = new JLabel();
    /**
     * Created by setLabelingHints on first use and then reused; only the horizontal-alignment key
     * is ever put into it here.
     */
    private LabelingHints hints = null;
    private JLabel jLabelVFiller = new JLabel();
    private JLabel jLabel2 = new JLabel();
    /**
     * Static, so the icon is loaded once and shared by every instance.
     */
    static ImageIcon icon = Icons.getIcon("pathhalign.gif");
    private GridBagLayout gridBagLayout = new GridBagLayout();

    public HorizontalAlignParameterPanel()
    {
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {

        this.setLayout(gridBagLayout);
        this.setSize(new Dimension(386, 186));
        this.setPreferredSize(new Dimension(275, 335));
        jLabel1.setText(MessagesBundle.getMessage("Label_horizontal_align"));
        jComboBoxHAlign.addActionListener(new ActionListener()
            {
                
                    public void actionPerformed(ActionEvent e)
                    {
                        jComboBoxHAlign_actionPerformed(e);
                    }
                
            });
        jComboBoxHAlign.setToolTipText(MessagesBundle.getMessage("Combobox_horizontal_textalign"));
        
        jLabel2.setText("");
        jLabel2.setIcon(icon);
        this.add(jComboBoxHAlign,
                         new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.NORTHWEST,
                                                GridBagConstraints.NONE,
                                                new Insets(10, 5, 10, 10), 70,
                                                0));
        this.add(jLabel1,
                         new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.NORTHWEST,
                                                GridBagConstraints.BOTH,
                                                new Insets(10, 10, 10, 15), 0,
                                                0));
        // Row 4 filler with vertical weight 1.0 takes the extra height so the controls stay at the
        // top.
        this.add(jLabelFiller,
                    new GridBagConstraints(0, 4, 1, 1, 0.0, 1.0,
                                           GridBagConstraints.NORTHWEST,
                                           GridBagConstraints.VERTICAL,
                                           new Insets(0, 0, 0, 0), 0, 0));
        // Column 2 filler with horizontal weight 1.0 takes the extra width so the label and combo
        // box stay at the left.
        this.add(jLabelVFiller,
                         new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
                                                GridBagConstraints.NORTHWEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(0, 0, 0, 0), 0, 0));
        this.add(jLabel2,
                 new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.BOTH,
                                        new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Sets modified before notifying listeners, so a listener calling isModified sees true. An
     * index outside 0 to 2 stores nothing but still fires the event.
     */
    private void jComboBoxHAlign_actionPerformed(ActionEvent e) 
    {
        modified=true;
        int idx = jComboBoxHAlign.getSelectedIndex();
        switch(idx)
        {
            case 0:
                    hints.put(LabelingHints.KEY_LINE_HALIGN,
                              LabelingHints.VALUE_LINE_HALIGN_START);
                break;
            case 1:
                    hints.put(LabelingHints.KEY_LINE_HALIGN,
                              LabelingHints.VALUE_LINE_HALIGN_CENTER);
                break;
            case 2:
                    hints.put(LabelingHints.KEY_LINE_HALIGN,
                              LabelingHints.VALUE_LINE_HALIGN_END);
                break;
                
        }
        fireStateChanged();
    }

    public void setLabelingHints(LabelingHints hints)
    {
        // Reads from the argument, which must not be null; a missing value falls back to CENTER.
        Object halign = hints.get(LabelingHints.KEY_LINE_HALIGN);
        if (halign == null)
            halign = LabelingHints.VALUE_LINE_HALIGN_CENTER; //the default value
        // The map must exist before setSelectedIndex below, because the combo box's action handler
        // writes into it.
        if (this.hints == null)
            this.hints = new LabelingHints();
        this.hints.put(LabelingHints.KEY_LINE_HALIGN, halign);
        // Matched by reference against the LabelingHints constants; anything other than START or
        // CENTER selects END. A missing entry has already become CENTER, so it selects index 1.
        int idx = (halign == LabelingHints.VALUE_LINE_HALIGN_START) ? 0 :
            (halign == LabelingHints.VALUE_LINE_HALIGN_CENTER) ? 1 : 2;
        jComboBoxHAlign.setSelectedIndex(idx);
    }

    public LabelingHints getLabelingHints()
    {
        return hints;
    }

    /**
     * Reflects only combo-box selections and setModified; the hints map is not inspected.
     */
    public boolean isModified()
    {
        return modified;
    }

    public void setModified(boolean value)
    {
        modified = value;
    }
    
    public void addChangeListener(ChangeListener c)
    {
        if(c!=null)
        {
           super.addChangeListener(c);
        }
    }

    public void removeChangeListeners()
    {
        super.removeChangeListeners();
    }
}

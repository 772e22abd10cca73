/*
 * Panel for choosing a theme's caching mode. A check box enables a combo box offering NORMAL, NONE
 * and ALL. A modified flag is set by the listeners when either control changes. The public setters
 * save and restore that flag, so isModified tracks only edits made through the controls after
 * construction.
 */
package oracle.mapviewer.builder.theme.geometry;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class CachingPanel
    extends JPanel
{
    /**
     * Listener events fire while the panel is being set up, so jbInit clears this flag as its last
     * step.
     */
    private boolean modified = false;
    private JCheckBox modeCheckBox = new JCheckBox();
    private JComboBox modeComboBox = new JComboBox();

    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    public CachingPanel()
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
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(218, 49));
        modeCheckBox.setText("Mode:");
        modeCheckBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                modeCheckBox_actionPerformed(e);
            }
        });
        modeComboBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                modeComboBox_actionPerformed(e);
            }
        });
        // Adding the first item to an empty combo box selects it, so NORMAL is the starting
        // selection.
        modeComboBox.addItem("NORMAL");
        modeComboBox.addItem("NONE");
        modeComboBox.addItem("ALL");
        this.add(modeComboBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(10, 0, 10, 10), 62, 0));
        this.add(modeCheckBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(10, 10, 10, 0), 4, -3));
        // Runs the check box handler once so the combo box starts disabled, matching the unchecked
        // box.
        modeCheckBox_actionPerformed(null);
        // Clears the flag set by the handler call above and by any events from filling the combo
        // box.
        modified = false;
    }

    private void modeCheckBox_actionPerformed(ActionEvent e)
    {
        if (modeCheckBox.isSelected())
        {
            modeComboBox.setEnabled(true);
        }
        else
        {
            modeComboBox.setEnabled(false);
        }
        modified = true;
    }

    public boolean getCheckMode()
    {
        return modeCheckBox.isSelected();
    }

    public void setCheckMode(boolean value)
    {
        // The flag is saved and restored around the handler call, so setting the box from code
        // does not count as a user edit.
        boolean oldvalue = modified;
        modeCheckBox.setSelected(value);
        modeCheckBox_actionPerformed(null);
        modified = oldvalue;
    }

    public String getCachingMode()
    {
        // Returns the selected item even while the check box is unchecked and the combo box is
        // disabled.
        return (String)modeComboBox.getSelectedItem();
    }

    public void setCachingMode(String value)
    {
        if (value == null)
            return;
        // Matching ignores case, so "all" selects ALL; null or any other value is ignored and the
        // selection stays as it was.
        if (!value.equalsIgnoreCase("NORMAL") &&
            !value.equalsIgnoreCase("NONE") &&
            !value.equalsIgnoreCase("ALL"))
            return;
        // Selecting an item can fire the combo box listener, which sets modified, so the saved
        // value is put back afterwards.
        boolean oldvalue = modified;
        modeComboBox.setSelectedItem(value.toUpperCase());
        modified = oldvalue;
    }

    private void modeComboBox_actionPerformed(ActionEvent e)
    {
        modified = true;
    }

    public boolean isModified()
    {
        return modified;
    }
}

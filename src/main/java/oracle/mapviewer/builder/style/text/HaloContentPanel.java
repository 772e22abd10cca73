/*
 * Edits a text halo with a size field, parsed with the default locale's NumberFormat, and a
 * ColorPanel for the colour with opacity. The ColorPanel acts as the change hub: size keystrokes
 * set this panel's own flag and then fire through the colour panel. Listeners are added to and
 * removed from the colour panel's list only, so one listener sees both kinds of edit. isModified
 * and setModified combine this panel's flag with the colour panel's flag.
 */
package oracle.mapviewer.builder.style.text;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.ColorPanel;

/**
 * The content of a halo panel: the halo's size and its colour.
 */
public class HaloContentPanel extends JPanel
{
    private JLabel jLabel1 = new JLabel();
    private JTextField sizeTxt = new JTextField();
    private ColorPanel colorPanel = new ColorPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Tracks only size edits; colour edits are kept in colorPanel's own flag.
     */
    private boolean modified = false;

    public HaloContentPanel()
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
        setLayout(gridBagLayout1);
        setSize(new Dimension(255, 100));
        jLabel1.setText(MessagesBundle.getMessage("Label_halo_size"));
        sizeTxt.setText("1");
        // Size edits are reported through the colour panel's listeners.
        sizeTxt.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent e)
            {
                // keyTyped runs for any typed key, so a keystroke counts as an edit even when the
                // parsed size ends up the same.
                modified = true;
                colorPanel.fireStateChanged();
            }
        });
        add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                            GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        add(sizeTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                            GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 40, 0));
        add(colorPanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                                               GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
    }

    /**
     * Enables or disables the size field and the colour choice along with the panel.
     */
    public void setEnabled(boolean v)
    {
        super.setEnabled(v);
        sizeTxt.setEnabled(v);
        jLabel1.setEnabled(v);
        // The colour choice is locked through allowChanges, not through setEnabled.
        colorPanel.allowChanges(v);
    }

    /**
     * An empty or unreadable size gives 0.
     */
    public float getHaloSize()
    {
        try
        {
            // parse takes the leading number, so "2 px" gives 2; trimming first lets surrounding
            // spaces pass.
            return NumberFormat.getInstance().parse(sizeTxt.getText().trim()).floatValue();
        }
        catch (Exception e)
        {
            return 0f;
        }
    }

    public void setHaloSize(float f)
    {
        // Formats with the same default-locale NumberFormat that getHaloSize parses with, so a
        // value set here reads back.
        sizeTxt.setText(NumberFormat.getInstance().format(f));
    }

    public Color getHaloColor()
    {
        // Includes opacity, so the alpha chosen in the colour panel is part of the returned Color.
        return colorPanel.getColorWithOpacity();
    }

    public void setHaloColor(Color c)
    {
        colorPanel.setColor(c);
    }

    public boolean isModified()
    {
        return modified || colorPanel.isModified();
    }

    public void setModified(boolean value)
    {
        modified = value;
        // Clearing after a load resets both flags, so only later edits count.
        colorPanel.setModified(value);
    }

    public void addChangeListener(ChangeListener c)
    {
        // Listeners go on the colour panel's list, which also receives the size edits fired in
        // jbInit.
        colorPanel.addChangeListener(c);
    }

    public void removeChangeListeners()
    {
        colorPanel.removeChangeListeners();
    }
}

/*
 * Uses a check box as the title of a titled pane so the user can enable or disable the wrapped
 * content panel. A user click enables or disables the content to match the box, sets the modified
 * flag and notifies registered change listeners. setSelected changes the box without touching the
 * flag or the content. Change listeners are kept in a vector and called in registration order.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.bali.ewt.border.TitledPane;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class CheckBoxTitledPanel extends TitledPane  {
    /**
     * Set by user clicks on the title box and by setModified; only setModified can clear it.
     */
    private boolean modified = false;
    private JCheckBox titleCheckBox = new JCheckBox(MessagesBundle.getMessage("Label_show"));
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Raw vector of ChangeListener. addChangeListener keeps nulls out, so every element can be
     * cast and called.
     */
    private Vector changeListeners = new Vector();

    public CheckBoxTitledPanel(JPanel content) {
        try {
            jbInit();
            this.setContent(content);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    private void jbInit() throws Exception {

        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(260, 39));
        this.setBorder(BorderFactory.createTitledBorder(""));
        this.setTitle(titleCheckBox);
        titleCheckBox.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        titleCheckBox_actionPerformed(e);
                    }
                });
    }

    public void setTitle(String title) {
        if (title == null)
            return;
    }

    public boolean isSelected() {
        return titleCheckBox.isSelected();
    }

    public void setSelected(boolean value) {
        // Saves and restores modified so a programmatic selection is never reported as a user
        // change. The content's enabled state is also left as it was, since only the action
        // handler changes it.
        boolean oldvalue = modified;
        titleCheckBox.setSelected(value);
        modified = oldvalue;
    }

    private void titleCheckBox_actionPerformed(ActionEvent e) {
        // With no content, only the flag and the event are updated.
        if (this.getContent() != null)
            if (titleCheckBox.isSelected()) {
                getContent().setEnabled(true);
            }
            else
                getContent().setEnabled(false);
        this.modified = true;
        fireStateChanged();
    }
    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean value) {
        this.modified = value;
    }

    /**
     * Invoke mouse moved event.
     */
    private void checkMouseMotionListeners() {
        MouseMotionListener[] mmotion = getMouseMotionListeners();
        if (mmotion != null) {
            for (int i = 0; i < mmotion.length; i++) {
                mmotion[i].mouseMoved(null);
            }
        }
    }

    /**
     * Add change listener to the panel
     * @param c change listener
     */
    public void addChangeListener(ChangeListener c) {
        if (c != null)
            changeListeners.add(c);
    }

    /**
     * Fire state changed event to change listeners.
     */
    public void fireStateChanged() {
        ChangeEvent e = new ChangeEvent(this);
        // Copying to an array first lets a listener add or remove listeners during the loop
        // without disturbing it.
        ChangeListener[] listeners =
                (ChangeListener[]) changeListeners.toArray(new ChangeListener[changeListeners.size()]);
        if (listeners == null)
            return;
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].stateChanged(e);
        }
    }

    /**
     * Remove all the change listeners of the panel.
     */
    public void removeChangeListeners() {
        changeListeners.clear();
    }

    /**
     * Return all change listeners of the panel.
     * @return ChangeListener[]
     */
    public ChangeListener[] getChangeListeners() {
        // Returns null rather than an empty array when nothing is registered, so callers must
        // check for null.
        if (changeListeners.size() < 1)
            return null;
        else
            return (ChangeListener[]) changeListeners.toArray(new ChangeListener[changeListeners.size()]);
    }

}

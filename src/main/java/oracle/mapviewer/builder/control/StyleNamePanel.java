/*
 * Shows a style name in an editable field next to a button that opens a style picker, and reports
 * edits through a modified flag and ChangeListener callbacks. The button is enabled only once a
 * StyleManager is set, through the constructor or setStyleManager. The user name and style filter
 * are passed to the picker on each click. Typing a key, or picking a different name, sets modified
 * and notifies listeners, while setStyleName changes the text silently and leaves the flag alone.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;

public class StyleNamePanel extends JPanel {
    private boolean modified = false;
    private StyleManager styManager = null;
    private String userName = null;
    private JLabel jLabel1 = new JLabel();
    private JTextField nameTextField = new JTextField();
    private JButton selectButton = new JButton();
    private String [] styleFilter = null;
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private Vector changeListeners = new Vector();

    public StyleNamePanel() {
        try {
            jbInit();
            updateButtonStatus();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public StyleNamePanel(StyleManager stymgr,String user,String[] styleTypes) {
        styManager = stymgr;
        userName = user;
        styleFilter = styleTypes;
        try {
            jbInit();
            updateButtonStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(289, 34));
        jLabel1.setText(MessagesBundle.getMessage("Label_style"));
        // Default text shown until setStyleName replaces it.
        nameTextField.setText("C.RED");
        selectButton.setText(MessagesBundle.getMessage("Button_select"));
        selectButton.setToolTipText(MessagesBundle.getMessage("Button_style_tooltip"));
        selectButton.addActionListener(new java.awt.event.ActionListener(){
            public void actionPerformed(ActionEvent e) {
                selectButton_actionPerformed(e);
            }
        });
        this.add(selectButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                                      GridBagConstraints.WEST,
                                                      GridBagConstraints.NONE,
                                                      new Insets(0, 10, 0, 0), 24, -3));
        this.add(nameTextField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                                       GridBagConstraints.WEST,
                                                       GridBagConstraints.HORIZONTAL,
                                                       new Insets(0, 5, 0, 0), 129,
                                                       1));
        this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0, 0, 0, 0), 7, 6));
        // Each typed key marks the panel modified and notifies listeners, without comparing the
        // old and new text.
        nameTextField.addKeyListener(new KeyListener(){
            public void keyPressed(KeyEvent e) {
            }

            public void keyReleased(KeyEvent e) {
            }
            public void keyTyped(KeyEvent e) {
                modified = true;
                fireStateChanged();
            }
        });
        // Resets the flag so that building the panel does not count as an edit.
        modified = false;
    }

    /**
     * With the no-argument constructor the button stays disabled until this is called with a
     * non-null manager.
     */
    public void setStyleManager(StyleManager stymgr) {
        styManager = stymgr;
        updateButtonStatus();
    }

    public void setUserName(String user) {
        userName = user;
    }

    public void setStyleFilters(String[] filter) {
        styleFilter = filter;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean value) {
        modified = value;
    }

    private void checkMouseMotionListeners() {
        MouseMotionListener [] mmotion =  getMouseMotionListeners();
        if(mmotion == null)
            return;

        for(int i = 0; i < mmotion.length; i++) {
            mmotion[i].mouseMoved(null);
        }
    }

    /**
     * A null result from the picker, or a name equal to the current one ignoring case, changes
     * nothing and fires no event. For example, picking "c.red" while the field shows "C.RED" is
     * ignored.
     */
    private void selectButton_actionPerformed(ActionEvent e) {
        String oldvalue = nameTextField.getText();
        String newvalue = StylePickerUtil.callStylePicker(null,styManager,userName,styleFilter);
        if(newvalue != null  &&  !oldvalue.equalsIgnoreCase(newvalue)) {
            nameTextField.setText(newvalue);
            modified = true;
            fireStateChanged();
        }
    }

    private void updateButtonStatus() {
        if(styManager == null) {
            selectButton.setEnabled(false);
        }
        else
            selectButton.setEnabled(true);
    }

    /**
     * Null is shown as an empty field; this neither sets modified nor notifies listeners.
     */
    public void setStyleName(String name) {
        if(name == null)
            nameTextField.setText("");
        else
            nameTextField.setText(name);
    }

    public String getStyleName() {
        return nameTextField.getText();
    }

    public void setLabelText(String text) {
        jLabel1.setText(text);
    }

    /**
     * Null listeners are ignored, and adding the same listener twice makes it receive each event
     * twice.
     */
    public void addChangeListener(ChangeListener c) {
        if(c != null)
            changeListeners.add(c);
    }

    /**
     * Listeners are copied to an array first, so a listener that adds or clears listeners during
     * its callback does not disturb this loop. Each call sends one ChangeEvent whose source is
     * this panel.
     */
    public void fireStateChanged() {
      ChangeEvent e = new ChangeEvent(this);
      ChangeListener [] listeners = (ChangeListener [])changeListeners.toArray(new ChangeListener[changeListeners.size()]);
      if(listeners != null) {
        for (int i = 0; i < listeners.length; i++)
            listeners[i].stateChanged(e);
      }
    }

    /**
     * Drops every registered listener, so later edits still set modified but notify no one.
     */
    public void removeChangeListeners() {
        changeListeners.clear();
    }
}

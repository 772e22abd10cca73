/*
 * Wraps a single check box in an OptionPanel and registers the panel as its own mouse listener. A
 * click on the box is accepted only while the panel reports itself active; otherwise the toggle is
 * undone. In both cases the panel's mouseClicked handling then runs.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class CheckBoxOptionPanel extends OptionPanel {
    private JCheckBox boxCheckBox = new JCheckBox();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    public CheckBoxOptionPanel(String name) {
        super(name);
        // Passing this works because OptionPanel is a mouse listener type; the same handler is
        // also called directly with a null event after each check box action.
        super.addMouseListener(this);
        try {
            jbInit();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(83, 29));
        this.setPreferredSize(new Dimension(100, 30));
        this.setMaximumSize(new Dimension(180, 40));
        boxCheckBox.setText("Check Box");
        boxCheckBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    boxCheckBox_actionPerformed(e);
                }
            });
        add(boxCheckBox,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.BOTH,
                                   new Insets(0, 10, 0, 0), 0, 0));
    }

    /**
     * The check box has already toggled when this runs. When the panel is active, the change is
     * recorded and listeners are notified. When it is inactive, setting the opposite of the
     * current state restores the value from before the click: an unchecked box clicked to checked
     * is set back to unchecked.
     */
    private void boxCheckBox_actionPerformed(ActionEvent e) {
        if (this.isActive()) {
            this.setModified(true);
            fireStateChanged();
        }
        else
            boxCheckBox.setSelected(!isSelected());
        mouseClicked(null);
    }

    public void setText(String text) {
        if (text == null)
            return;
        else
            boxCheckBox.setText(text);
        // Preferred width follows what the layout needs for the new label but never drops below
        // 100, and the height stays fixed at 30. A label needing 140 pixels gives 140 by 30; one
        // needing 70 gives 100 by 30.
        setPreferredSize(new Dimension(Math.max(100, gridBagLayout1.preferredLayoutSize(this).width), 30));
    }

    public boolean isSelected() {
        return boxCheckBox.isSelected();
    }

    public void setSelected(boolean value) {
        boxCheckBox.setSelected(value);
    }

}

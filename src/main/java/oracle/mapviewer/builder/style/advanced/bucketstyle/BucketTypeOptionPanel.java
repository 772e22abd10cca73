/*
 * Shows the three bucket types (equal range, variable range and collection) as one radio button
 * group, and owns the BucketingParameterPanel registered as its parameter panel. A button click
 * goes through the inherited mouseClicked handler, marks the panel modified and calls
 * checkMouseMotionListeners. The setAs* methods let the style editor select the type of a loaded
 * style and disable the other two buttons.
 */
package oracle.mapviewer.builder.style.advanced.bucketstyle;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import oracle.mapviewer.builder.control.OptionPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * Option panel for bucketing parameters.
 *
 *
 *
 */
public class BucketTypeOptionPanel extends OptionPanel {

    private JLabel jLabel1 = new JLabel();
    private JRadioButton equalRadioButton = new JRadioButton();
    private JRadioButton rangedRadioButton = new JRadioButton();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private ButtonGroup buttonGroup = new ButtonGroup();
    /**
     * Created with the panel and registered in the constructor through addParameterPanel.
     * getBucketingPanel returns this same instance.
     */
    private BucketingParameterPanel bucketPanel = new BucketingParameterPanel();
    private JRadioButton collRadioButton = new JRadioButton();

    public BucketTypeOptionPanel(String name) {
        super(name);

        // The panel listens to its own mouse events, and the button handlers reuse that listener's
        // mouseClicked.
        super.addMouseListener(this);
        addParameterPanel(bucketPanel);

        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(139, 91));
        this.setMaximumSize(new Dimension(180, 120));
        this.setMinimumSize(new Dimension(120, 110));
        jLabel1.setText(MessagesBundle.getMessage("Label_bucket_type"));
        equalRadioButton.setText(MessagesBundle.getMessage("Label_equal_range"));
        // Equal range is selected by default until a setAs* method chooses another type.
        equalRadioButton.setSelected(true);
        equalRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                equalRadioButton_actionPerformed(e);
                // Each click is handled as a click on the panel with a null event. It then marks
                // the panel modified before checkMouseMotionListeners runs.
                setModified(true);
                checkMouseMotionListeners();
            }
        });
        rangedRadioButton.setText(MessagesBundle.getMessage("Label_variable_range"));
        rangedRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                rangedRadioButton_actionPerformed(e);
                setModified(true);
                checkMouseMotionListeners();
            }
        });
        collRadioButton.setText(MessagesBundle.getMessage("Label_collection"));
        collRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                rangedRadioButton_actionPerformed(e);
                setModified(true);
                checkMouseMotionListeners();
            }
        });

        // Rows: 0 holds the label, which fills its cell and takes the horizontal weight, then 1
        // equal range, 2 variable range and 3 collection, each button indented 20 pixels.
        this.add(rangedRadioButton, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0,
                                                           GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                           new Insets(5, 20, 0, 0), 13, 0));
        this.add(equalRadioButton, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                                                          GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                          new Insets(0, 20, 0, 0), 5, -3));
        this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                                 GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                                                 new Insets(5, 10, 5, 0), 0,
                                                 0));
        this.add(collRadioButton,
                 new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                                        new Insets(5, 20, 5, 0), 0, 0));
        // The group keeps only one of the three buttons selected, so setSelected on one clears the
        // others.
        buttonGroup.add(equalRadioButton);
        buttonGroup.add(rangedRadioButton);
        buttonGroup.add(collRadioButton);
    }

    private void equalRadioButton_actionPerformed(ActionEvent e) {
        mouseClicked(null);
    }

    private void rangedRadioButton_actionPerformed(ActionEvent e) {
        mouseClicked(null);
    }

    private void collRadioButton_actionPerformed(ActionEvent e) {
        mouseClicked(null);
    }


    public void setAsEqualInterval() {
        // Enables and selects only the equal range button and disables the other two, so the user
        // cannot switch the type by clicking. The other setAs methods do the same for their own
        // button.
        equalRadioButton.setEnabled(true);
        this.equalRadioButton.setSelected(true);
        rangedRadioButton.setEnabled(false);
        collRadioButton.setEnabled(false);
    }

    public void setAsRangedInterval() {
        rangedRadioButton.setEnabled(true);
        this.rangedRadioButton.setSelected(true);
        equalRadioButton.setEnabled(false);
        collRadioButton.setEnabled(false);
    }

    public void setAsCollection() {
        collRadioButton.setEnabled(true);
        this.collRadioButton.setSelected(true);
        rangedRadioButton.setEnabled(false);
        equalRadioButton.setEnabled(false);
    }

    public boolean isEqualIntervalSelected() {
        // Each is*Selected method reads its button directly. Because equal range starts selected
        // and the group keeps one selection, exactly one of them returns true.
        return equalRadioButton.isSelected();
    }

    public boolean isRangedIntervalSelected() {
        return rangedRadioButton.isSelected();
    }

    public boolean isCollectionSelected() {
        return collRadioButton.isSelected();
    }

    public BucketingParameterPanel getBucketingPanel() {
        return bucketPanel;
    }
}

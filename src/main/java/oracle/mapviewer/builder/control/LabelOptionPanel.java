/*
 * Shows one text label in an option row, inset 10 pixels from the left and stretched across the
 * panel, with a preferred size that widens to fit whatever text is set.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;

/*
 * A UI sub-panel for the screen option <i>Label</i>
 * when building the PredefinedTheme UI options.
 *
 */
public class LabelOptionPanel extends OptionPanel {

    private JLabel textLabel = new JLabel("Label");
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * Passes the name to OptionPanel and registers the panel as its own mouse listener before the
     * label is laid out.
     */
    public LabelOptionPanel(String name) {
        super(name);
        super.addMouseListener(this);
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(58, 28));
        this.setPreferredSize(new Dimension(100, 30));
        this.setMaximumSize(new Dimension(180, 40));

        this.add(textLabel,
                 new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.BOTH,
                                        new Insets(0, 10, 0, 0), 0, 0));
    }

    public void setText(String text) {
        if (text == null)
            return;

        textLabel.setText(text);
        // A null text is ignored; otherwise the preferred width is recomputed, never below 100
        // pixels: text needing 140 pixels gives 140 by 30, a short text keeps 100 by 30.
        setPreferredSize(new Dimension(Math.max(100, gridBagLayout1.preferredLayoutSize(this).width), 30));
    }

}

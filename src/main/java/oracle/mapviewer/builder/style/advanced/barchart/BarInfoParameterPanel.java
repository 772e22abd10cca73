/*
 * Edits the basic settings of one bar chart style: bar width, height and size unit through an
 * embedded Size2DPanel, two check boxes for share scale and show x axis, and minimum and maximum
 * values typed as locale-formatted numbers. setStyle copies a BarChartStyle's model into the
 * controls, and the getters read the controls back. Clicks and typed keys set a local modified
 * flag and fire a change event, while the size panel keeps its own flag. isModified, setModified
 * and the listener methods combine both, so callers see a single panel.
 */
package oracle.mapviewer.builder.style.advanced.barchart;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.Size2DPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.stylex.BarChartStyleModel;
import oracle.sdovis.style.Style;
import oracle.sdovis.stylex.BarChartStyle;

/**
 * This class actually contains all the parameters that will be applied to an 
 * individual bar chart style.
 * The basic parameters like size of the bar will be displayed here.
 * 
 */
public class BarInfoParameterPanel extends ParameterPanel {
    /**
     * Flag to see if this panel is modified
     */
    boolean modified = false;

    /**
     * the selected row for the style table
     */
    int selectedRow = -1;

    /**
     * Constructor
     */
    public BarInfoParameterPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel label_Filler = new JLabel();
    private Size2DPanel sizePanel = new Size2DPanel();
    private JCheckBox jCheckBox1 = new JCheckBox();
    private JCheckBox jCheckBox3 = new JCheckBox();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel4 = new JLabel();
    private JTextField jTextField1 = new JTextField();
    private JTextField jTextField2 = new JTextField();

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);

        this.setSize(new Dimension(199, 221));
        sizePanel.setLabels(MessagesBundle.getMessage("Label_bar_width"), MessagesBundle.getMessage("Label_bar_height"));
        // These 45 by 20 defaults stay until setStyle or the width and height setters replace
        // them.
        sizePanel.setXValue(45.0);
        sizePanel.setYValue(20.0);

        // Grid rows: 0 holds the size panel across both columns, 2 and 3 the check boxes, and 4
        // and 5 a label in column 0 with its text field in column 1. Row 1 stays empty.
        this.add(sizePanel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(10, 10, 0, 0), 0, 0));
        // The filler in row 6 is the only component with a vertical weight, so it takes any extra
        // height and keeps the controls packed at the top.
        this.add(label_Filler, new GridBagConstraints(0, 6, 1, 1, 0.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 0, 0));
        this.add(jCheckBox1,
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        this.add(jCheckBox3,
            new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        this.add(jLabel2,
            new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        this.add(jLabel4,
            new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        // The internal padding of 40 widens the field beyond its empty preferred width.
        this.add(jTextField1,
            new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 40, 0));
        this.add(jTextField2,
            new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 40, 0));

        jCheckBox1.setText(MessagesBundle.getMessage("Label_bar_sharescale"));
        // Share scale starts checked. setSelected fires no action event, so this default does not
        // mark the panel modified.
        jCheckBox1.setSelected(true);
        jCheckBox1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jCheckBox1_actionPerformed(e);
            }
        });
        jCheckBox3.setText(MessagesBundle.getMessage("Label_bar_showxaxis"));
        jCheckBox3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jCheckBox3_actionPerformed(e);
            }
        });
        jLabel2.setText(MessagesBundle.getMessage("Label_minimum_value"));
        jLabel4.setText(MessagesBundle.getMessage("Label_maximum_value"));
        this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Label_bar_info")));

        jTextField1.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {
            }

            public void keyReleased(KeyEvent e) {
            }

            // Each typed character marks the panel modified and notifies listeners. Pressed and
            // released events are ignored, so keys that produce no character, such as arrows, do
            // not count.
            public void keyTyped(KeyEvent e) {
                modified = true;
                fireStateChanged();
            }
        });
        jTextField2.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {
            }

            public void keyReleased(KeyEvent e) {
            }

            public void keyTyped(KeyEvent e) {
                modified = true;
                fireStateChanged();
            }
        });
        // Cleared last so that setup leaves the panel unmodified.
        modified = false;
    }

    public boolean isModified() {
        // Reports a change if either this panel's flag or the size panel's flag is set.
        if (!modified && !sizePanel.isModified())
            return false;
        return true;
    }

    public void setModified(boolean v) {
        // Both flags are set together, so isModified afterwards returns exactly v.
        modified = v;
        sizePanel.setModified(v);
    }

    public void setBarWidth(float width) {
        sizePanel.setXValue(width);
    }

    public float getBarWidth() {
        return (float) sizePanel.getXValue();
    }

    public void setBarHeight(float height) {
        sizePanel.setYValue(height);
    }

    public float getBarHeight() {
        return (float) sizePanel.getYValue();
    }

    public void setBarSizeUnit(String unit) {
        sizePanel.setUnit(unit);
    }

    public String getBarSizeUnit() {
        return sizePanel.getUnit();
    }

    public boolean getShareScale() {
        return jCheckBox1.isSelected();
    }

    public void setShareScale(boolean value) {
        jCheckBox1.setSelected(value);
    }

    public boolean getShowAxis() {
        return jCheckBox3.isSelected();
    }

    public void setShowXAxis(boolean value) {
        jCheckBox3.setSelected(value);
    }

    public double getMinimumValue() {
        // Parses with the default locale's NumberFormat. Empty or non-numeric text throws and
        // yields NaN, which setMinimumValue maps back to an empty field. parse reads only a
        // leading number, so "12abc" gives 12, and in an English locale "1,234.5" gives 1234.5.
        double value = Double.NaN;
        NumberFormat nf = NumberFormat.getInstance();
        try {
            value = nf.parse(jTextField1.getText()).doubleValue();
        } catch (Exception e) {
            value = Double.NaN;
        }
        return value;
    }

    public void setMinimumValue(double value) {
        // NaN is the empty-field marker. Other values are formatted for the default locale, which
        // groups digits and keeps at most three fraction digits; for example, 1234.5678 becomes
        // "1,234.568" in an English locale.
        if (Double.isNaN(value))
            jTextField1.setText("");
        else {
            NumberFormat nf = NumberFormat.getInstance();
            jTextField1.setText(nf.format(value));
        }
    }

    public double getMaximumValue() {
        double value = Double.NaN;
        NumberFormat nf = NumberFormat.getInstance();
        try {
            value = nf.parse(jTextField2.getText()).doubleValue();
        } catch (Exception e) {
            value = Double.NaN;
        }
        return value;
    }

    public void setMaximumValue(double value) {
        if (Double.isNaN(value))
            jTextField2.setText("");
        else {
            NumberFormat nf = NumberFormat.getInstance();
            jTextField2.setText(nf.format(value));
        }
    }

    public void setStyle(Style style) {
        // The flag is saved here and restored at the end, so loading a style leaves this panel's
        // own flag as it was.
        boolean oldvalue = modified;
        // A null style, or one that is not a BarChartStyle, is ignored and no control changes.
        if (style == null)
            return;
        if (!(style instanceof BarChartStyle))
            return;
        // The model is cast to BarChartStyleModel, and width and height are narrowed to float on
        // their way into the size panel.
        BarChartStyleModel model = (BarChartStyleModel) style.getModel();
        setBarWidth((float) model.getDoubleWidth());
        setBarHeight((float) model.getDoubleHeight());
        setBarSizeUnit(model.getSizeUnit());
        setShareScale(model.isShareScale());
        setShowXAxis(model.isShowXAxis());
        setMinimumValue(model.getMinValue());
        setMaximumValue(model.getMaxValue());
        modified = oldvalue;
    }

    private void jCheckBox1_actionPerformed(ActionEvent e) {
        // A click on either check box marks the panel modified and notifies listeners.
        modified = true;
        fireStateChanged();
    }

    private void jCheckBox3_actionPerformed(ActionEvent e) {
        modified = true;
        fireStateChanged();
    }

    @Override
    public void addChangeListener(ChangeListener c) {
        // A null listener is ignored. Otherwise the listener is also registered on the size panel,
        // so width, height and unit edits reach the same listener as this panel's own events.
        if (c == null)
            return;
        sizePanel.addChangeListener(c);
        super.addChangeListener(c);
    }

    @Override
    public void removeChangeListeners() {
        sizePanel.removeChangeListeners();
        super.removeChangeListeners();
    }

    public void setBarSizeUnitEnabled(boolean edit) {
        sizePanel.setUnitEnabled(edit);
    }
}

/*
 * Edits one stroke (boundary) color in a Swing panel, with red, green, blue and opacity text
 * fields, an opacity slider, an "Apply" check box and a button that opens a color chooser and
 * shows the current color as a swatch. `setStyle` loads the fields from a `StyleColor`, and
 * `getColor` reads them back: it parses each field as decimal or else as hex, clamps it to 0..255
 * and returns null when the box is unchecked. Every user edit sets the shared `modified` flag and
 * then calls `mouseMoved(null)` on each registered mouse motion listener to announce the change.
 * Callers read the flag through `isModified` and reset it through `setModified`.
 */
package oracle.mapviewer.builder.style.color;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.style.ColorIcon;
import oracle.sdovis.style.StyleColor;

public class PanelStroke extends JPanel
{
    private JLabel jLabel2 = new JLabel();
    private JTextField jTextField_red = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private JTextField jTextField_opacity = new JTextField();
    /**
     * The 0..255 range matches the alpha range of `Color`, so the slider value can be used as the
     * opacity directly.
     */
    private JSlider jSlider = new JSlider(0, 255);
    private JCheckBox jCheckBox_apply = new JCheckBox();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JButton jButton_colorChooser = new JButton();
    private JLabel jLabel_filler = new JLabel();
    private JLabel jLabel1 = new JLabel();
    private JTextField jTextField_green = new JTextField();
    private JLabel jLabel4 = new JLabel();
    private JTextField jTextField_blue = new JTextField();
    /**
     * The swatch is 48x16 and is drawn as the chooser button's icon, so the button must be
     * repainted after each `setColor`.
     */
    private ColorIcon icon = new ColorIcon(48, 16, Color.black);
    /**
     * Set only by `setStyle`. The chooser dialog opens on this style's stroke color, not on the
     * values typed into the fields.
     */
    private StyleColor style = null;
    /**
     * Becomes true on any user edit and is cleared only by `setModified`. Programmatic `setText`
     * calls do not touch it.
     */
    private boolean modified = false;

    /**
     * If `jbInit` throws, the stack trace is printed and the panel stays partly built.
     */
    public PanelStroke()
    {
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        setLayout(gridBagLayout1);
        setBorder(BorderFactory.createTitledBorder("Boundary Color:"));
        setSize(new Dimension(228, 269));
        this.jLabel2.setText("Red:");
        this.jLabel2.setForeground(Color.red);
        this.jTextField_red.setToolTipText("red value, such as 255 or FF.");
        // Enter in a color field redraws the swatch and marks the panel modified. Leaving the
        // field only redraws the swatch.
        this.jTextField_red.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jTextField_red_actionPerformed(e);
                    }
                });
        this.jTextField_red.addKeyListener(new KeyListener() {
                    public void keyPressed(KeyEvent e)  {
                    }

                    public void keyReleased(KeyEvent e) {
                    }

                    public void keyTyped(KeyEvent e) {
                        modified = true;
                        checkMouseMotionListeners();
                    }
                });
        // Losing focus redraws the swatch without setting `modified`, because the keystrokes that
        // changed the text have already set it.
        this.jTextField_red.addFocusListener(new FocusListener() {
                    public void focusLost(FocusEvent e) {
                        colorComponentChanged();
                    }

                    public void focusGained(FocusEvent e) {
                    }
                });
        // The starting fields give opaque black, which matches the black swatch and the slider
        // value of 255.
        this.jTextField_red.setText("0");
        this.jTextField_green.setText("0");
        this.jTextField_blue.setText("0");
        this.jLabel3.setText("Opacity:");
        this.jTextField_opacity.setText("255");
        this.jTextField_opacity.setToolTipText("Specify an opacity (255:completely opaque)");
        this.jTextField_opacity.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jTextField_opacity_actionPerformed(e);
                    }
                });
        this.jTextField_opacity.addKeyListener(new KeyListener() {
                    public void keyPressed(KeyEvent e)  {
                    }

                    public void keyReleased(KeyEvent e) {
                    }

                    public void keyTyped(KeyEvent e)    {
                        modified = true;
                        checkMouseMotionListeners();
                    }
                });
        // The value is set before the change listener is attached, so building the panel does not
        // flag it as modified or rewrite the opacity field.
        this.jSlider.setValue(255);
        this.jSlider.setToolTipText("Choose an opacity value.");
        // Each slider change, whether dragged or set from the opacity field, copies the value into
        // the opacity field and flags a modification.
        this.jSlider.addChangeListener(new ChangeListener() {
                    public void stateChanged(ChangeEvent e) {
                        jSlider_stateChanged(e);
                    }
                });
        this.jCheckBox_apply.setText("Apply");
        this.jCheckBox_apply.setToolTipText("Enable/Disable the boundary color.");
        this.jCheckBox_apply.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jCheckBox_apply_actionPerformed(e);
                    }
                });
        this.jButton_colorChooser.setText("Stroke");
        this.jButton_colorChooser.setIcon(this.icon);
        // 0 and 4 are the `SwingConstants` values for CENTER and RIGHT, so the text sits to the
        // right of the swatch, centred vertically.
        this.jButton_colorChooser.setVerticalTextPosition(0);
        this.jButton_colorChooser.setHorizontalTextPosition(4);
        this.jButton_colorChooser.setToolTipText("Click to choose a boundary color.");
        this.jButton_colorChooser.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton_colorChooser_actionPerformed(e);
                    }
                });
        this.jLabel1.setText("Green:");
        this.jLabel1.setForeground(new Color(0, 158, 0));
        this.jTextField_green.setToolTipText("green value, such as 255 or FF.");
        this.jTextField_green.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jTextField_green_actionPerformed(e);
                    }
                });
        this.jTextField_green.addKeyListener(new KeyListener() {
                    public void keyPressed(KeyEvent e)  {
                    }

                    public void keyReleased(KeyEvent e) {
                    }

                    public void keyTyped(KeyEvent e) {
                        modified = true;
                        checkMouseMotionListeners();
                    }
                });
        this.jTextField_green.addFocusListener(new FocusListener() {
                    public void focusLost(FocusEvent e) {
                        colorComponentChanged();
                    }

                    public void focusGained(FocusEvent e) {
                    }
                });
        this.jLabel4.setText("Blue:");
        this.jLabel4.setForeground(Color.blue);
        this.jTextField_blue.setToolTipText("blue value, such as 255 or FF.");
        this.jTextField_blue.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jTextField_blue_actionPerformed(e);
                    }
                });
        this.jTextField_blue.addKeyListener(new KeyListener() {
                    public void keyPressed(KeyEvent e)  {
                    }

                    public void keyReleased(KeyEvent e) {
                    }

                    public void keyTyped(KeyEvent e) {
                        modified = true;
                        checkMouseMotionListeners();
                    }
                });
        this.jTextField_blue.addFocusListener(new FocusListener() {
                    public void focusLost(FocusEvent e) {
                        colorComponentChanged();
                    }

                    public void focusGained(FocusEvent e) {
                    }
                });
        // The grid places apply and chooser button in row 0, red, green and blue in rows 1 to 3,
        // opacity in row 4 and the slider across both columns in row 5. In these constraints, 17
        // is WEST, 10 is CENTER, 2 is HORIZONTAL fill and 0 is no fill.
        add(this.jCheckBox_apply,
            new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 17, 0,
                                   new Insets(0, 10, 10, 10), 0, 0));
        add(this.jSlider,
            new GridBagConstraints(0, 5, 2, 1, 0.0D, 0.0D, 17, 2,
                                   new Insets(5, 10, 0, 10), 0, 0));
        add(this.jTextField_opacity,
            new GridBagConstraints(1, 4, 1, 1, 1.0D, 0.0D, 17, 2,
                                   new Insets(15, 10, 0, 10), 0, 0));
        add(this.jLabel3,
            new GridBagConstraints(0, 4, 1, 1, 0.0D, 0.0D, 17, 0,
                                   new Insets(10, 10, 0, 0), 0, 0));
        add(this.jTextField_red,
            new GridBagConstraints(1, 1, 1, 1, 1.0D, 0.0D, 17, 2,
                                   new Insets(0, 10, 10, 10), 0, 0));
        add(this.jLabel2,
            new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 17, 0,
                                   new Insets(0, 10, 10, 0), 0, 0));
        add(this.jButton_colorChooser,
            new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, 10, 2,
                                   new Insets(10, 10, 10, 10), 10, 10));
        // Row 7 carries all the vertical weight and BOTH fill, so spare height gathers below the
        // controls and keeps them at the top.
        add(this.jLabel_filler,
            new GridBagConstraints(0, 7, 1, 1, 0.0D, 1.0D, 10, 1,
                                   new Insets(0, 0, 0, 0), 64, 0));
        add(this.jLabel1,
            new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, 17, 2,
                                   new Insets(0, 10, 10, 0), 0, 0));
        add(this.jTextField_green,
            new GridBagConstraints(1, 2, 1, 1, 0.0D, 0.0D, 10, 2,
                                   new Insets(0, 10, 10, 10), 0, 0));
        add(this.jLabel4,
            new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, 17, 0,
                                   new Insets(0, 10, 10, 0), 0, 0));
        add(this.jTextField_blue,
            new GridBagConstraints(1, 3, 1, 1, 0.0D, 0.0D, 10, 2,
                                   new Insets(0, 10, 10, 10), 0, 0));
    }

    public boolean isApplicable() {
        return this.jCheckBox_apply.isSelected();
    }

    /**
     * Each field is parsed as decimal first and as hex only if that fails, then clamped. For
     * example "1A" becomes 26 and "300" becomes 255. A digits-only string such as "10" is always
     * read as decimal 10, never hex 16. The result is null when Apply is unchecked or a field
     * parses neither way.
     */
    public Color getColor() {
        if (!isApplicable()) {
            return null;
        }
        int r = -1;
        int b = -1;
        int g = -1;
        int a = 255;
        try {
            try {
                r = Integer.parseInt(this.jTextField_red.getText().trim());
            }
            catch (Exception e) {
                // Hex parsing accepts no "0x" prefix, so "0xFF" throws here and sends control to
                // the outer catch.
                r = Integer.parseInt(this.jTextField_red.getText().trim(), 16);
            }
            r = validateColorComponent(r, this.jTextField_red);
            try {
                g = Integer.parseInt(this.jTextField_green.getText().trim());
            }
            catch (Exception e) {
                g = Integer.parseInt(this.jTextField_green.getText().trim(), 16);
            }
            g = validateColorComponent(g, this.jTextField_green);
            try {
                b = Integer.parseInt(this.jTextField_blue.getText().trim());
            }
            catch (Exception e) {
                b = Integer.parseInt(this.jTextField_blue.getText().trim(), 16);
            }
            b = validateColorComponent(b, this.jTextField_blue);
            try {
                a = Integer.parseInt(this.jTextField_opacity.getText().trim());
            }
            catch (Exception e) {
                a = Integer.parseInt(this.jTextField_opacity.getText().trim(), 16);
            }
            // Opacity is clamped here but the slider is not moved, so the slider can show a
            // different value from the field until it is next changed.
            a = validateColorComponent(a, this.jTextField_opacity);
            return new Color(r, g, b, a);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Clamps to 0..255 and writes the clamped value back into the field, so the user sees the
     * correction. For example -5 becomes "0". Values already in range leave the text as typed,
     * such as "FF".
     */
    private int validateColorComponent(int component, JTextField field) {
        if (component < 0) {
            component = 0;
            field.setText("" + component);
        } else if (component > 255) {
            component = 255;
            field.setText("" + component);
        }
        return component;
    }

    /**
     * `sty` must be non-null, because its stroke color is read without a check. `modified` is left
     * as it was, since `setText` does not fire key events.
     */
    public void setStyle(StyleColor sty)
    {
        this.style = sty;
        Color c = sty.getStrokeColor();
        // A style without a stroke color unchecks Apply and disables the editors, but the fields
        // keep whatever values they held before.
        if (c == null) {
            this.jCheckBox_apply.setSelected(false);
            enableAll(false, false);
        } else {
            this.jCheckBox_apply.setSelected(true);
            // The check box is left out, so it keeps its enabled state.
            enableAll(true, false);

            this.jTextField_red.setText(c.getRed() + "");
            this.jTextField_green.setText(c.getGreen() + "");
            this.jTextField_blue.setText(c.getBlue() + "");
            // Only the text is set, so the slider keeps its old position.
            this.jTextField_opacity.setText("" + c.getAlpha());
            this.icon.setColor(c);
            this.jButton_colorChooser.repaint();
        }
    }

    /**
     * When `includeApplyBtn` is false, the check box keeps its state, which lets the user switch
     * the stroke back on after the other controls are disabled.
     */
    public void enableAll(boolean v, boolean includeApplyBtn) {
        this.jButton_colorChooser.setEnabled(v);
        this.jTextField_red.setEnabled(v);
        this.jTextField_green.setEnabled(v);
        this.jTextField_blue.setEnabled(v);
        this.jTextField_opacity.setEnabled(v);
        this.jSlider.setEnabled(v);
        if (includeApplyBtn) {
            this.jCheckBox_apply.setEnabled(v);
        }
    }

    private void jButton_colorChooser_actionPerformed(ActionEvent e) {
        System.out.println("opening color chooser dialog!");

        Color c = null;
        // With no style loaded, null is passed as the initial color.
        Color sc = (this.style != null ?
                      this.style.getStrokeColor() : null);
        c = JColorChooser.showDialog(((Component)e.getSource()).getParent(),
                                     "Choose Fill Color", sc);
        // A cancelled dialog returns null and leaves everything unchanged.
        if (c != null) {
            System.out.println(c.toString());
            // Only red, green and blue are copied. The opacity field and slider keep their values.
            this.jTextField_red.setText("" + c.getRed());
            this.jTextField_green.setText("" + c.getGreen());
            this.jTextField_blue.setText("" + c.getBlue());
            this.icon.setColor(c);
            this.jButton_colorChooser.repaint();
            this.modified = true;
            checkMouseMotionListeners();
        }
    }

    private void jCheckBox_apply_actionPerformed(ActionEvent e) {
        // Checking the box enables the editors and unchecking disables them. Either way the change
        // counts as an edit.
        enableAll(this.jCheckBox_apply.isSelected(), false);
        this.modified = true;
        checkMouseMotionListeners();
    }

    /**
     * Rebuilds the swatch from the fields. Because it calls `getColor`, out-of-range fields are
     * clamped and rewritten as a side effect. Nothing changes when Apply is off or a field cannot
     * be parsed.
     */
    private void colorComponentChanged() {
        Color c = getColor();
        if (c == null) {
            return;
        }
        // Alpha is dropped, so the swatch always shows the opaque color whatever the opacity field
        // holds.
        c = new Color(c.getRed(), c.getGreen(), c.getBlue());
        this.icon.setColor(c);
        this.jButton_colorChooser.repaint();
    }

    private void jTextField_red_actionPerformed(ActionEvent e) {
        colorComponentChanged();
        this.modified = true;
        checkMouseMotionListeners();
    }

    private void jTextField_green_actionPerformed(ActionEvent e) {
        colorComponentChanged();
        this.modified = true;
        checkMouseMotionListeners();
    }

    private void jTextField_blue_actionPerformed(ActionEvent e) {
        colorComponentChanged();
        this.modified = true;
        checkMouseMotionListeners();
    }

    /**
     * Unlike the color fields, opacity has no focus listener, so typed text reaches the slider
     * only on Enter. Unparsable text prints a trace and leaves the slider and the flag alone.
     */
    private void jTextField_opacity_actionPerformed(ActionEvent e) {
        int a = -1;
        try {
            try {
                a = Integer.parseInt(this.jTextField_opacity.getText().trim());
            }
            catch (Exception xe) {
                a = Integer.parseInt(this.jTextField_opacity.getText().trim(),
                                     16);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        // The slider clamps to 0..255, and its change event copies the clamped value back into the
        // field. For example "300" with the slider at 200 moves it to 255 and the field shows
        // "255". If the slider is already at 255, no event fires and "300" remains until
        // `getColor` clamps it.
        this.jSlider.setValue(a);
        this.jSlider.repaint();
        this.modified = true;
        checkMouseMotionListeners();
    }

    private void jSlider_stateChanged(ChangeEvent e) {
        int opacity = this.jSlider.getValue();
        this.jTextField_opacity.setText("" + opacity);
        this.modified = true;
        checkMouseMotionListeners();
    }

    public boolean isModified() {
        return this.modified;
    }

    public void setModified(boolean value) {
        this.modified = value;
    }

    // Mouse motion listeners serve as change observers; a null mouseMoved event signals a modification.
    private void checkMouseMotionListeners() {
        MouseMotionListener[] mmotion = getMouseMotionListeners();
        if (mmotion != null) {
            // Listeners receive a null event, so any listener added to this panel must not read
            // from it.
            for (int i = 0; i < mmotion.length; i++)
                    mmotion[i].mouseMoved(null);
        }
    }
}

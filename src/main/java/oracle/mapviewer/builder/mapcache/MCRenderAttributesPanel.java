/*
 * Swing panel that edits three rendering settings: a background color, a transparent-background
 * flag and an antialiasing flag. The color is held twice, as hex text in a field and as the fill
 * of a ColorIcon on a button. The chooser button writes the icon and then the text, while pressing
 * Enter in the field decodes the text into the icon. Ticking transparency disables both color
 * controls. User edits set the modified flag and call fireStateChanged, but the public setters
 * change the controls without touching the flag, so a caller can load values and then reset the
 * flag with setModified.
 */
package oracle.mapviewer.builder.mapcache;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.ErrorMessagesBundle;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.ColorIcon;
import oracle.mapviewer.share.style.StyleUtils;

public class MCRenderAttributesPanel extends ParameterPanel {
    private JLabel titleLabel = new JLabel();
    private JLabel bgcolorLabel = new JLabel();
    /**
     * Starts white to match the "#ffffff" text set at the end of jbInit and the "RGB: 255,255,255"
     * tooltip on the button.
     */
    private ColorIcon icon = new ColorIcon(48, 16, Color.white);
    private JTextField bgcolorValue = new JTextField();
    private JButton bgcolorButton = new JButton();
    private JCheckBox transpBox = new JCheckBox();
    private JCheckBox antialiasBox = new JCheckBox();
    /**
     * Set to true by each user edit handler and by the field's keyTyped listener; only setModified
     * sets it back.
     */
    private boolean modified = false;
    
    /**
     * Any exception while building the controls is printed and swallowed, which leaves a partly
     * built panel.
     */
    public MCRenderAttributesPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays out a four-row grid: the title on row 0, the transparency box on row 1, the label, text
     * field and button on row 2, and antialiasing on row 3. Only the text field has horizontal
     * weight, so it takes any extra width. The last three calls set white background text, tick
     * antialiasing and enable the color controls to match the unticked transparency box.
     */
    private void jbInit() throws Exception {
        this.setLayout(new GridBagLayout());
        this.setSize(new Dimension(376, 119));
        this.setPreferredSize(new Dimension(260,100));
        titleLabel.setText(MessagesBundle.getMessage("Additional_render_parameters"));
        titleLabel.setFont(new Font("Dialog", 1, 14));

        bgcolorLabel.setText(MessagesBundle.getMessage("Label_background_color"));
        bgcolorValue.setToolTipText(MessagesBundle.getMessage("Textfield_hexadecimal_tooltip"));
        // A text field fires its action only on Enter, so typed text reaches the icon only at that
        // point.
        bgcolorValue.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                bgcolorValue_actionPerformed(e);
            }
        });
        bgcolorButton.setIcon(icon);
        bgcolorButton.setVerticalTextPosition(AbstractButton.CENTER);
        bgcolorButton.setHorizontalTextPosition(AbstractButton.RIGHT);
        bgcolorButton.setToolTipText(MessagesBundle.getMessage("Button_color_tooltip") + ". RGB: 255,255,255");
        
        bgcolorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                bgcolorButton_actionPerformed(e);
            }
        });
        transpBox.setText(MessagesBundle.getMessage("Checkbox_transparent_background"));
        transpBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                transpBox_actionPerformed(e);
            }
        });
        antialiasBox.setText(MessagesBundle.getMessage("Checkbox_antialiasing"));
        antialiasBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                antialiasBox_actionPerformed(e);
            }
        });
        this.add(titleLabel,
                new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                       GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(bgcolorLabel,
                 new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                        GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(bgcolorValue,
                 new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 5), 0,
                                        0));
        this.add(bgcolorButton,
                 new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0,
                                        0));
        this.add(transpBox,
                 new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(20, 10, 0, 0), 0, 0));
        this.add(antialiasBox,
                 new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        // keyTyped fires for every character, including text not yet confirmed with Enter, so
        // modified can be true while the icon still shows the old color.
        bgcolorValue.addKeyListener(new KeyListener(){
            public void keyPressed(KeyEvent e) {}
            
            public void keyReleased(KeyEvent e) {}
            
            public void keyTyped(KeyEvent e) {
                modified = true;
                fireStateChanged();
            }
        });
        this.setBackgroundColor("#ffffff");
        this.setAntialiasing(true);
        this.updateBackgroundFieldsState();
    }
    
    /**
     * Returns the field text as it stands, which may be unconfirmed or may not decode to a color.
     */
    public String getBackgroundColor() {
        return bgcolorValue.getText();
    }
    
    /**
     * Null falls back to "#ffffff". The text is stored as given and not decoded, so the icon keeps
     * its color until the user presses Enter in the field or picks a color.
     */
    public void setBackgroundColor(String color) {
        if (color == null)
            bgcolorValue.setText("#ffffff");
        else            
            bgcolorValue.setText(color);
    }
    
    public boolean isTransparent() {
        return transpBox.isSelected();
    }
    
    /**
     * setSelected does not fire the box's action listener, so the color controls' enabled state
     * and the modified flag are not changed here.
     */
    public void setTransparent(boolean tr) {
        transpBox.setSelected(tr);
    }
    
    public boolean isAntialiasing() {
        return antialiasBox.isSelected();
    }
    
    public void setAntialiasing(boolean at) {
        antialiasBox.setSelected(at);
    }

    /**
     * The enabled state is refreshed before listeners are notified, so the color controls already
     * match the new box state.
     */
    private void transpBox_actionPerformed(ActionEvent e) {
        updateBackgroundFieldsState();
        modified = true;
        fireStateChanged();
    }
    
    private void updateBackgroundFieldsState() {
        if (transpBox.isSelected()) {
            bgcolorValue.setEnabled(false);
            bgcolorButton.setEnabled(false);
        } else {
            bgcolorValue.setEnabled(true);
            bgcolorButton.setEnabled(true);
        }
    }

    private void antialiasBox_actionPerformed(ActionEvent e) {
        modified = true;
        fireStateChanged();
    }

    @Override
    public boolean isModified() {
        return this.modified;
    }
    
    @Override
    public void setModified(boolean m) {
        this.modified = m;
    }

    /**
     * Opens the chooser seeded with the icon's color; a cancelled dialog returns null and nothing
     * changes. The chosen color is rebuilt from its red, green and blue parts only, dropping any
     * alpha. It then goes to the tooltip, the icon and, through updateHexValue, the text field.
     */
    private void bgcolorButton_actionPerformed(ActionEvent e) {
        Color c = null;
        Color fc = icon.getColor() != null ? icon.getColor() : null;
        c = JColorChooser.showDialog(((Component)e.getSource()).getParent(),
                                                   MessagesBundle.getMessage("Label_choose_color"),
                                                   fc);
        if (c != null) {
            Color cl = new Color(c.getRed(), c.getGreen(), c.getBlue());
            bgcolorButton.setToolTipText(MessagesBundle.getMessage("Button_color_tooltip") + ". RGB: " + cl.getRed() + ","+cl.getGreen()+","+cl.getBlue());
            icon.setColor(cl);
            bgcolorButton.repaint();
            modified = true;
            fireStateChanged();
            updateHexValue(); 
        }
    }
    
    /**
     * Rewrites the text from the icon color using StyleUtils.getHexidecimalString. It runs after a
     * color pick and also undoes rejected text in the field.
     */
    private void updateHexValue() {
        Color c = icon.getColor();
        if (c != null) {
            bgcolorValue.setText(StyleUtils.getHexidecimalString(c));
        } else {
            bgcolorValue.setText("#ffffff");
        }
    }

    /**
     * Text is decoded only if it contains "#". If it has none, or if Color.decode throws, an error
     * dialog appears and the text is reset from the icon, so the two agree again. For example,
     * "#ff0000" sets the icon to red, while "ff0000" is rejected without being decoded.
     */
    private void bgcolorValue_actionPerformed(ActionEvent e) {
        if (bgcolorValue.getText().indexOf("#") != -1) {
            try {
                Color c = Color.decode(bgcolorValue.getText());
                icon.setColor(c);
                bgcolorButton.repaint();
                modified = true;
                fireStateChanged();
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(this, ErrorMessagesBundle.getMsg("MAPVIEWER-02102"),
                        MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
                updateHexValue();
            }
        } else {
            JOptionPane.showMessageDialog(this, ErrorMessagesBundle.getMsg("MAPVIEWER-02102"),
                    MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
            updateHexValue();
        }
    }
}

/*
 * Swing panel that edits one fill color through red, green, blue and opacity text fields, an
 * opacity slider, a color-chooser button showing a swatch, and an Apply checkbox. setStyle loads a
 * StyleColor's fill color into the controls, and getColor reads them back as a java.awt.Color, or
 * null when Apply is unchecked or a field cannot be parsed. Each user edit sets the modified flag
 * and then calls mouseMoved(null) on every registered MouseMotionListener. Callers read and reset
 * that flag with isModified and setModified. The slider and the opacity field mirror each other,
 * while the swatch shows only the RGB part.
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
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.style.ColorIcon;
import oracle.sdovis.style.StyleColor;

/**
 * UI to allow the user to specify a fill color.
 *
 */
public class PanelFill extends JPanel {
  private JLabel jLabel2 = new JLabel();
  private JTextField jTextField_red = new JTextField();
  private JLabel jLabel3 = new JLabel();
  private JTextField jTextField_opacity = new JTextField();
  /**
   * Range 0..255 matches the alpha channel of java.awt.Color, so the slider value can be used as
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
   * Swatch of 48 by 16 drawn on the chooser button; it starts black to match the initial 0,0,0
   * field values.
   */
  private ColorIcon icon = new ColorIcon(48, 16, Color.black);
  /**
   * StyleColor last passed to setStyle, null until then; it is read only to give the color chooser
   * its starting color.
   */
  private StyleColor style = null;
  /**
   * Set by every user edit and never cleared here except by the restore in setStyle; owners reset
   * it through setModified.
   */
  private boolean modified = false;

  /**
   * Any exception from jbInit is printed and swallowed, so the panel can end up only partly built.
   */
  public PanelFill() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Column 0 holds the labels and column 1 the inputs: row 0 is Apply and the chooser button, rows
   * 1 to 3 are RGB, row 4 is opacity, row 5 is the slider and row 6 is a filler.
   */
  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setBorder(BorderFactory.createTitledBorder("Fill Color"));
    this.setSize(new Dimension(219, 252));
    jLabel2.setText("Red:");
    jLabel2.setForeground(Color.red);
    jTextField_red.setToolTipText("red value, such as 255 or FF.");
    jTextField_red.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jTextField_red_actionPerformed(e);
      }
    });
    jTextField_red.addKeyListener(new KeyListener() {
        @Override
        public void keyPressed(KeyEvent e) {
        }

        @Override
        public void keyReleased(KeyEvent e) {
        }

        @Override
        public void keyTyped(KeyEvent e) {
          // Any keystroke counts as an edit, even one that leaves the value unchanged; the swatch
          // follows only on Enter or focus loss.
          modified = true;
          checkMouseMotionListeners();
        }
    });
    jTextField_red.addFocusListener(new FocusListener() {
        @Override
        public void focusLost(FocusEvent e) {
          // Leaving the field refreshes the swatch without setting modified, since typing already
          // set it.
          updateColorButton();
        }

        @Override
        public void focusGained(FocusEvent e) {
        }
    });
    jTextField_red.setText("0");
    jTextField_green.setText("0");
    jTextField_blue.setText("0");
    jLabel3.setText("Opacity:");
    jTextField_opacity.setText("255");
    jTextField_opacity.setToolTipText("Specify an opacity (255: completely opaque).");
    jTextField_opacity.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jTextField_opacity_actionPerformed(e);
      }
    });
    // Typing here only marks the panel modified; the slider follows the field only when Enter
    // fires the action listener.
    jTextField_opacity.addKeyListener(new KeyListener() {
        @Override
        public void keyPressed(KeyEvent e) {
        }

        @Override
        public void keyReleased(KeyEvent e) {
        }

        @Override
        public void keyTyped(KeyEvent e) {
          modified = true;
          checkMouseMotionListeners();
        }
    });
    // Set before the change listener is added on the next lines, so construction neither sets
    // modified nor notifies listeners.
    jSlider.setValue(255);
    jSlider.setToolTipText("Choose an opacity value.");
    jSlider.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        jSlider_stateChanged(e);
      }
    });
    jCheckBox_apply.setText("Apply");
    jCheckBox_apply.setToolTipText("Enable/Disable the fill color.");
    jCheckBox_apply.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBox_apply_actionPerformed(e);
      }
    });
    jButton_colorChooser.setText("Fill");
    jButton_colorChooser.setIcon(icon);
    jButton_colorChooser.setVerticalTextPosition(SwingConstants.CENTER);
    jButton_colorChooser.setHorizontalTextPosition(SwingConstants.RIGHT);
    jButton_colorChooser.setToolTipText("Click to choose a fill color.");
    jButton_colorChooser.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_colorChooser_actionPerformed(e);
      }
    });
    // Zero preferred size keeps the filler invisible; its vertical weight in row 6 pushes the
    // other rows to the top.
    jLabel_filler.setPreferredSize(new java.awt.Dimension(0, 0));
    jLabel1.setText("Green:");
    jLabel1.setForeground(new Color(0, 158, 0));
    jTextField_green.setToolTipText("green value, such as 255 or FF.");
    jTextField_green.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jTextField_green_actionPerformed(e);
      }
    });
    jTextField_green.addKeyListener(new KeyListener() {
        @Override
        public void keyPressed(KeyEvent e) {
        }

        @Override
        public void keyReleased(KeyEvent e) {
        }

        @Override
        public void keyTyped(KeyEvent e) {
          modified = true;
          checkMouseMotionListeners();
        }
    });
    jTextField_green.addFocusListener(new FocusListener() {
        @Override
        public void focusLost(FocusEvent e) {
          updateColorButton();
        }

        @Override
        public void focusGained(FocusEvent e) {
        }
    });
    jLabel4.setText("Blue:");
    jLabel4.setForeground(Color.blue);
    jTextField_blue.setToolTipText("blue value, such as 255 or FF.");
    jTextField_blue.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jTextField_blue_actionPerformed(e);
      }
    });
    jTextField_blue.addKeyListener(new KeyListener() {
        @Override
        public void keyPressed(KeyEvent e) {
        }

        @Override
        public void keyReleased(KeyEvent e) {
        }

        @Override
        public void keyTyped(KeyEvent e) {
          modified = true;
          checkMouseMotionListeners();
        }
    });
    jTextField_blue.addFocusListener(new FocusListener() {
        @Override
        public void focusLost(FocusEvent e) {
          updateColorButton();
        }

        @Override
        public void focusGained(FocusEvent e) {
        }
    });
    // Ipadx and ipady of 10 on the chooser button give the swatch icon extra room.
    this.add(jCheckBox_apply,    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,10,10,10), 0,0));
    this.add(jSlider,         new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5,10,0,10), 0,0));
    this.add(jTextField_opacity,         new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15,10,0,10), 0,0));
    this.add(jLabel3,    new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,10,0,0), 0,0));
    // Weightx 1.0 on red is the only horizontal weight, so column 1 takes all extra width.
    this.add(jTextField_red,   new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,10,10,10), 0,0));
    this.add(jLabel2,    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,10,10,0), 0,0));
    this.add(jButton_colorChooser,   new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10,10,10,10), 10, 10));
    // Weighty 1.0 makes this row absorb every extra pixel of height.
    this.add(jLabel_filler,  new GridBagConstraints(0, 6, 1, 1, 0.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 64, 48));
    this.add(jLabel1,    new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,10,10, 0), 0,0));
    this.add(jTextField_green,   new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0,10,10,10), 0,0));
    this.add(jLabel4,   new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,10,10,0), 0,0));
    this.add(jTextField_blue,     new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,10,10,10), 0,0));
  }

  public boolean isApplicable() {
    return jCheckBox_apply.isSelected();
  }

  /**
   * Each field is tried as decimal first and as hex only if that fails. For example, "FF" gives
   * 255, but "10" gives 10, not 16. A value out of range is clamped and written back to its field,
   * so reading the color can change the text. If text fails in both bases, the exception is
   * printed and null is returned.
   */
  public Color getColor() {
    if (!isApplicable())
      return null;

    // These starting values are always overwritten or abandoned through the catch, so they never
    // reach the Color.
    int r = -1, b = -1, g = -1, a = 255;
    try {
      try {
        r = Integer.parseInt(jTextField_red.getText().trim());
      }
      catch (Exception e) {
        r = Integer.parseInt(jTextField_red.getText().trim(), 16);
      }
      r = validateColorComponent(r, jTextField_red);
      try {
        g = Integer.parseInt(jTextField_green.getText().trim());
      }
      catch (Exception e) {
        g = Integer.parseInt(jTextField_green.getText().trim(), 16);
      }
      g = validateColorComponent(g, jTextField_green);
      try {
        b = Integer.parseInt(jTextField_blue.getText().trim());
      }
      catch (Exception e) {
        b = Integer.parseInt(jTextField_blue.getText().trim(), 16);
      }
      b = validateColorComponent(b, jTextField_blue);
      try {
        a = Integer.parseInt(jTextField_opacity.getText().trim());
      }
      catch (Exception e) {
        a = Integer.parseInt(jTextField_opacity.getText().trim(), 16);
      }
      a = validateColorComponent(a, jTextField_opacity);
      return new Color(r, g, b, a);
    }
    catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Clamps to 0..255 and rewrites the field in decimal only when clamping happened. For example,
   * "300" becomes "255" and "-5" becomes "0", while an in-range "FF" is left as typed.
   */
  private int validateColorComponent(int value, JTextField textField) {
    if (value < 0) {
      value = 0;
      textField.setText("" + value);
    } else if (value > 255) {
      value = 255;
      textField.setText("" + value);
    }
    return value;
  }

  /**
   * StyleColor must not be null, because its fill color is read at once. A null fill unchecks and
   * disables the inputs but leaves their old text in place. In both branches the Apply checkbox's
   * own enabled state is untouched, and setSelected fires no action event, so loading does not
   * mark the panel modified.
   */
  public void setStyle(StyleColor styleColor) {
    this.style = styleColor;
    Color c = styleColor.getFillColor();
    if (c == null) {
      jCheckBox_apply.setSelected(false);
      enableAll(false, false);
    } else {
      jCheckBox_apply.setSelected(true);
      enableAll(true, false);
      jTextField_red.setText(c.getRed() + "");
      jTextField_green.setText(c.getGreen() + "");
      jTextField_blue.setText(c.getBlue() + "");
      jTextField_opacity.setText("" + c.getAlpha());
      // Moving the slider fires stateChanged, which sets modified, rewrites the opacity text and
      // calls the listeners. Restoring the saved flag keeps a load from counting as a user edit,
      // though the listeners are still called.
      boolean wasModified = modified;
      jSlider.setValue(c.getAlpha());
      modified = wasModified;
      icon.setColor(c);
      jButton_colorChooser.repaint();
    }
  }

  /**
   * When includeApplyBtn is false, the checkbox stays usable so the user can turn the inputs back
   * on.
   */
  public void enableAll(boolean v, boolean includeApplyBtn) {
    jButton_colorChooser.setEnabled(v);
    jTextField_red.setEnabled(v);
    jTextField_green.setEnabled(v);
    jTextField_blue.setEnabled(v);
    jTextField_opacity.setEnabled(v);
    jSlider.setEnabled(v);
    if (includeApplyBtn)
      jCheckBox_apply.setEnabled(v);
  }

  /**
   * The chooser starts from the loaded style's fill color, not from the current field values, and
   * opens with no initial color before setStyle is called. Cancel returns null and changes
   * nothing. Only the chosen RGB is copied, so the opacity field and slider keep their values.
   */
  private void jButton_colorChooser_actionPerformed(ActionEvent e) {
    System.out.println("opening color chooser dialog!");
    Color c = null;
    Color fc = style != null? style.getFillColor(): null;
    c = JColorChooser.showDialog(((Component)e.getSource()).getParent(), "Choose Fill Color", fc);
    if (c == null)
      return;
    System.out.println(c.toString());
    jTextField_red.setText("" + c.getRed());
    jTextField_green.setText("" + c.getGreen());
    jTextField_blue.setText("" + c.getBlue());
    icon.setColor(c);
    jButton_colorChooser.repaint();
    modified = true;
    checkMouseMotionListeners();
  }

  /**
   * Toggling Apply turns the inputs on or off without changing their text.
   */
  private void jCheckBox_apply_actionPerformed(ActionEvent e) {
    enableAll(jCheckBox_apply.isSelected(), false);
    modified = true;
    checkMouseMotionListeners();
  }

  /**
   * update the color button's shown color based on the r,g,b values
   *
   */
  private void updateColorButton() {
    // Because getColor is used, this also clamps and rewrites out-of-range fields. When Apply is
    // unchecked or a field is invalid, the swatch keeps its previous color.
    Color c = getColor();
    if (c == null)
      return;
    // Alpha is dropped so the swatch is always painted opaque, whatever the opacity.
    c = new Color(c.getRed(), c.getGreen(), c.getBlue());
    icon.setColor(c);
    jButton_colorChooser.repaint();
  }

  private void jTextField_red_actionPerformed(ActionEvent e) {
    updateColorButton();
    modified = true;
    checkMouseMotionListeners();
  }

  private void jTextField_green_actionPerformed(ActionEvent e) {
    updateColorButton();
    modified = true;
    checkMouseMotionListeners();
  }

  private void jTextField_blue_actionPerformed(ActionEvent e) {
    updateColorButton();
    modified = true;
    checkMouseMotionListeners();
  }

  /**
   * JSlider.setValue clamps to its 0..255 range. For example, entering 300 moves the slider to
   * 255, and its change event rewrites the field as "255". If the slider is already at that value,
   * no event fires and "300" stays in the field.
   */
  private void jTextField_opacity_actionPerformed(ActionEvent e) {
    int a = -1;
    try {
      try {
        a = Integer.parseInt(jTextField_opacity.getText().trim());
      } catch (Exception ex) {
        a = Integer.parseInt(jTextField_opacity.getText().trim(), 16);
      }
    } catch (Exception xe) {
      xe.printStackTrace();
      return;
    }
    // A parse failure returns before this point, leaving the slider where it was and the panel
    // unmodified.
    jSlider.setValue(a);
    jSlider.repaint();
    modified = true;
    checkMouseMotionListeners();
  }

  /**
   * Writes the value back in decimal, so a hex opacity such as "80" typed and entered is shown
   * afterwards as "128".
   */
  private void jSlider_stateChanged(ChangeEvent e) {
    int opacity = jSlider.getValue();
    jTextField_opacity.setText("" + opacity);
    modified = true;
    checkMouseMotionListeners();
  }

  public boolean isModified() {
    return modified;
  }

  public void setModified(boolean value) {
    this.modified = value;
  }

  /**
   * Listeners get a null event and must not read it.
   */
  private void checkMouseMotionListeners() {
    MouseMotionListener[] listeners = this.getMouseMotionListeners();
    if (listeners != null)
        for (int i = 0; i < listeners.length; i++)
            listeners[i].mouseMoved(null);
  }
}

/*
 * Edits a text style's font: the family name is typed into a text field or picked through a
 * FontDialog, with bold and italic checkboxes and a size spinner. getStyleFont assembles these
 * into a java.awt.Font, and setStyleFont spreads one back across the controls. Edits set the
 * modified flag. Most edits also notify the panel's registered mouse motion listeners by calling
 * mouseMoved, which is how owners learn of changes. The programmatic setters restore the modified
 * flag they found, so loading a font does not count as an edit.
 */
package oracle.mapviewer.builder.style.text;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class PanelFont extends JPanel {
  private JLabel jLabel1 = new JLabel();
  private JCheckBox jCheckBoxBold = new JCheckBox();
  private JCheckBox jCheckBoxItalic = new JCheckBox();
  private JLabel jLabel2 = new JLabel();
  private JSpinner jSpinnerSize = new JSpinner();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel jLabelFiller = new JLabel();
  private JTextField jTextField_font = new JTextField();
  private JButton jButton_select = new JButton();
  /**
   * Set by name typing, dialog selection, bold, italic or size changes; kept unchanged across
   * setStyleFont and setStyleFontSize, and cleared only through setModified.
   */
  private boolean modified = false;
  /**
   * Double-valued model from 1 to 128 in steps of 1, starting at 1. getStyleFontSize reads it as a
   * float, and getStyleFont truncates that float to an int.
   */
  private SpinnerModel spinModel = new SpinnerNumberModel(1d, 1d, 128d, 1d);

  public PanelFont() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Row 0 holds the name label, name field and Select button, and row 1 the size label, spinner,
   * Bold and Italic. The row 2 filler takes all vertical weight so both rows stay at the top. The
   * checkbox fonts preview their style, since style 1 is bold and 2 is italic.
   */
  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setBorder(BorderFactory.createTitledBorder("Font"));
    this.setSize(new Dimension(422, 111));
    jLabel1.setText("Name:");
    jCheckBoxBold.setText("Bold");
    jCheckBoxBold.setFont(new Font("Serif", 1, 14));
    jCheckBoxBold.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jCheckBoxBold_actionPerformed(e);
        }
      });
    jCheckBoxItalic.setText("Italic");
    jCheckBoxItalic.setFont(new Font("Serif", 2, 14));
    jCheckBoxItalic.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jCheckBoxItalic_actionPerformed(e);
        }
      });
    jLabel2.setText("Size:");
    jTextField_font.setText("Serif");
    jSpinnerSize.setModel(spinModel);
    jButton_select.setText("Select...");
    jButton_select.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButton_select_actionPerformed(e);
        }
      });
    // Runs on every value change in the model, whether from the spinner arrows or from
    // setStyleFontSize.
    spinModel.addChangeListener(
        new javax.swing.event.ChangeListener(){
           public void stateChanged(ChangeEvent e){
            modified = true;
            checkMouseMotionListeners();
          }
        });
    this.add(jSpinnerSize,
             new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.BOTH, new Insets(10, 10,
                                                                        0, 10),
                                    0, 0));
    this.add(jLabel2,
             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(10, 20,
                                                                        0, 0),
                                    17, 0));
    this.add(jCheckBoxItalic,
             new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.NONE, new Insets(10, 12,
                                                                        0, 10),
                                    0, 2));
    this.add(jCheckBoxBold,
             new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                    GridBagConstraints.NONE, new Insets(10, 10,
                                                                        0, 0),
                                    0, 0));
    this.add(jLabel1,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(10, 20,
                                                                        10, 0),
                                    0, 0));
    this.add(jLabelFiller,
             new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.NONE, new Insets(0, 0, 0,
                                                                        0),
                                    0, 0));
    this.add(jTextField_font,
             new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(0, 10, 0, 10), 0, 0));
    this.add(jButton_select,
             new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(0, 10, 0, 0), 0, 0));
    // Typing in the name field only sets modified; unlike the other controls, it sends no
    // notification to the mouse motion listeners.
    jTextField_font.addKeyListener(new java.awt.event.KeyListener() {
        public void keyPressed(KeyEvent e) {
        }

        public void keyReleased(KeyEvent e) {
        }

        public void keyTyped(KeyEvent e) {
          modified = true;
        }
      });
  }

  /**
   * Reads the dialog result as soon as setVisible returns. Only an OK result replaces the name,
   * sets modified and notifies listeners; bold, italic and size are left as they are.
   */
  private void jButton_select_actionPerformed(ActionEvent e) {
    FontDialog dlg = new FontDialog(GlobalContext.getMainApplication(), MessagesBundle.getMessage("Font_selection"), true);
    dlg.setVisible(true);
    if (dlg.isOk()) {
      jTextField_font.setText(dlg.getSelectedFont());
      modified = true;
      checkMouseMotionListeners();
    }
  }

  public void setStyleFontName(String font) {
    jTextField_font.setText(font);
  }

  public String getStyleFontName() {
    return jTextField_font.getText();
  }

  /**
   * @return font size
   */
  public float getStyleFontSize() {
    SpinnerNumberModel mod = (SpinnerNumberModel)jSpinnerSize.getModel();
    return mod.getNumber().floatValue();
  }

  /**
   * set font size
   *
   * @param f font size
   */
  public void setStyleFontSize(float f) {
    // The model's change listener still runs and notifies the mouse motion listeners whenever the
    // new value differs from the old one. Only the modified flag is put back afterwards.
    boolean oldvalue = modified;
    // the spinner model holds Double bounds, so the value must be a Double too
    jSpinnerSize.getModel().setValue(Double.valueOf(f));
    modified = oldvalue;
  }

  /**
   * Combines name, checkbox states and spinner size into a Font. The size is truncated, so 12.9
   * gives 12, and bold plus italic gives style 3 (BOLD + ITALIC).
   */
  public Font getStyleFont() {
    String name = getStyleFontName();
    boolean italic = jCheckBoxItalic.isSelected();
    boolean bold = jCheckBoxBold.isSelected();
    float size = getStyleFontSize();
    int style = Font.PLAIN;
    if (bold && italic) {
      style = Font.BOLD + Font.ITALIC;
    } else if (bold) {
      style = Font.BOLD;
    } else if (italic) {
      style = Font.ITALIC;
    }
    return new Font(name, style, (int)size);
  }

  /**
   * Shows the family name in the text field while the style goes to the checkboxes. setSelected on
   * a checkbox fires no action event, so among these steps only a size change reaches the
   * listeners. The modified flag found on entry is restored at the end.
   */
  public void setStyleFont(Font f) {
    boolean oldvalue = modified;
    setStyleFontName(f.getFamily());
    jCheckBoxItalic.setSelected(f.isItalic());
    jCheckBoxBold.setSelected(f.isBold());
    setStyleFontSize(f.getSize());
    modified = oldvalue;
  }
  
  public boolean isModified(){
    return modified;
  }
  
  public void setModified(boolean value){
    modified = value;
  }
  
  // mouse motion listeners serve as change notification for this panel
  private void checkMouseMotionListeners(){
     // Each listener receives mouseMoved with a null event, so a listener registered for change
     // notification must not dereference the event.
     MouseMotionListener[] mmotion = this.getMouseMotionListeners();
     if (mmotion != null){
       for (int i=0; i<mmotion.length; i++) mmotion[i].mouseMoved(null);
     }
  }

  /**
   * Reached only by user clicks; setStyleFont changes the box with setSelected, which does not
   * trigger this handler.
   */
  private void jCheckBoxBold_actionPerformed(ActionEvent e) {
    this.modified = true;
    checkMouseMotionListeners();
  }

  /**
   * Like the bold handler, this runs only on user clicks.
   */
  private void jCheckBoxItalic_actionPerformed(ActionEvent e) {
    this.modified = true;
    checkMouseMotionListeners();
  }
}

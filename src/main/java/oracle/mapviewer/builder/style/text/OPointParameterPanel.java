/*
 * Edits the horizontal and vertical alignment of an oriented-point label through two combo boxes
 * and keeps the choices in a LabelingHints instance owned by the panel. setLabelingHints seeds
 * that instance from a caller's hints and selects the matching combo items. After that, each combo
 * selection writes its value into the same instance, sets the modified flag and notifies the
 * change listeners inherited from ParameterPanel. getLabelingHints hands back that instance, and
 * setModified lets the caller reset the flag after reading it.
 */
package oracle.mapviewer.builder.style.text;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.LabelingHints;

public class OPointParameterPanel extends ParameterPanel {

  /**
   * Becomes true whenever either combo handler runs, including the runs caused by the programmatic
   * selections in setLabelingHints; only setModified clears it.
   */
  private boolean modified = false;
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  /**
   * Item order must match the index switch in jComboBoxHAlign_actionPerformed and the index
   * computed in setLabelingHints: 0 is CENTER, 1 START, 2 END.
   */
  private JComboBox jComboBoxHAlign = 
    new JComboBox(new String[] { "CENTER", "START", "END" });
  /**
   * Item order must match the vertical index mapping: 0 is MIDDLE, 1 TOP, 2 BOTTOM.
   */
  private JComboBox jComboBoxVAlign = 
    new JComboBox(new String[] { "MIDDLE", "TOP", "BOTTOM" });
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel jLabelFiller = new JLabel();
  /**
   * Holds only the two oriented-point alignment keys and stays null until setLabelingHints runs;
   * both combo handlers write into it, so that call has to come first.
   */
  private LabelingHints hints = null;
  private JLabel jLabelVFiller = new JLabel();

  public OPointParameterPanel() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Lays out labels in column 0 and combos in column 1, each combo widened by 70 px of internal
   * padding. The filler in row 2 takes all vertical weight and pins the rows to the top, and the
   * filler in column 2 takes all horizontal weight and pins them to the left.
   */
  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Oriented_point_label_align")));
    this.setSize(new Dimension(294, 106));
    this.setPreferredSize(new Dimension(266, 106));
    jLabel1.setText(MessagesBundle.getMessage("Label_horizontal_align"));
    jLabel2.setText(MessagesBundle.getMessage("Label_vertical_align"));
    jComboBoxHAlign.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jComboBoxHAlign_actionPerformed(e);
        }
      });
    jComboBoxVAlign.setToolTipText("which part of the text should coincide the point -- vertical");
    jComboBoxVAlign.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jComboBoxVAlign_actionPerformed(e);
        }
      });
    this.add(jComboBoxVAlign,
             new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.NONE, new Insets(15, 5,
                                                                        10, 5),
                                    70, 0));
    this.add(jComboBoxHAlign,
             new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.NONE, new Insets(10, 5,
                                                                        10, 10),
                                    70, 0));
    this.add(jLabel1,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.BOTH, new Insets(10,
                                                                        10,
                                                                        0,
                                                                        15),
                                    0, 0));
    this.add(jLabel2,
             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.BOTH, new Insets(15,
                                                                        10,
                                                                        10,
                                                                        15),
                                    0, 0));
    this.add(jLabelFiller,
             new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.VERTICAL, new Insets(0,
                                                                            0, 0,
                                                                            0),
                                    0, 0));
    this.add(jLabelVFiller,
             new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.HORIZONTAL, new Insets(0,
                                                                              0, 0,
                                                                              0),
                                    0, 0));
  }

  public boolean isModified() {
    return modified;
  }

  public void setModified(boolean value) {
    modified = value;
  }

  /**
   * Maps the selected index to its horizontal constant and stores it under the horizontal key. An
   * index outside 0..2, such as -1 for no selection, stores nothing but still sets modified and
   * fires.
   */
  private void jComboBoxHAlign_actionPerformed(ActionEvent e) {
    modified = true;
    int idx = jComboBoxHAlign.getSelectedIndex();
    switch (idx) {
    case 0:
      hints.put(LabelingHints.KEY_OPOINT_HALIGN, LabelingHints.VALUE_OPOINT_HALIGN_CENTER);
      break;
    case 1:
      hints.put(LabelingHints.KEY_OPOINT_HALIGN, LabelingHints.VALUE_OPOINT_HALIGN_START);
      break;
    case 2:
      hints.put(LabelingHints.KEY_OPOINT_HALIGN, LabelingHints.VALUE_OPOINT_HALIGN_END);
      break;
    default:
    }
    fireStateChanged();
  }

  /**
   * Same scheme as the horizontal handler for the vertical key; for example, index 1 stores TOP.
   */
  private void jComboBoxVAlign_actionPerformed(ActionEvent e) {
    modified = true;
    int idx = jComboBoxVAlign.getSelectedIndex();
    switch (idx) {
    case 0:
      hints.put(LabelingHints.KEY_OPOINT_VALIGN, LabelingHints.VALUE_OPOINT_VALIGN_MIDDLE);
      break;
    case 1:
      hints.put(LabelingHints.KEY_OPOINT_VALIGN, LabelingHints.VALUE_OPOINT_VALIGN_TOP);
      break;
    case 2:
      hints.put(LabelingHints.KEY_OPOINT_VALIGN, LabelingHints.VALUE_OPOINT_VALIGN_BOTTOM);
      break;
    default:
    }
    fireStateChanged();
  }

  /**
   * Copies only the two alignment values from the argument into the panel's own instance. A
   * missing horizontal value defaults to CENTER and a missing vertical one to MIDDLE. The argument
   * itself is not kept.
   */
  public void setLabelingHints(LabelingHints hints) {
    Object halign = hints.get(LabelingHints.KEY_OPOINT_HALIGN);
    Object valign = hints.get(LabelingHints.KEY_OPOINT_VALIGN);
    if (halign == null)
      halign = LabelingHints.VALUE_OPOINT_HALIGN_CENTER;
    if (valign == null)
      valign = LabelingHints.VALUE_OPOINT_VALIGN_MIDDLE;
    // The instance is created once and reused by later calls, so getLabelingHints keeps returning
    // the same object.
    if (this.hints == null)
      this.hints = new LabelingHints();
    this.hints.put(LabelingHints.KEY_OPOINT_HALIGN, halign);
    this.hints.put(LabelingHints.KEY_OPOINT_VALIGN, valign);
    // Matching uses reference identity against the constants, and anything that is neither the
    // first nor the second constant selects index 2. For example, a null horizontal value became
    // CENTER above and selects 0, while any unrecognised object selects END.
    int idx;
    // set horizontal align;
    idx = (halign == LabelingHints.VALUE_OPOINT_HALIGN_CENTER) ? 0 :
              ((halign == LabelingHints.VALUE_OPOINT_HALIGN_START) ? 1 : 2);
    // setSelectedIndex fires the combo's action listener, so the handler runs here. It stores the
    // constant for the chosen index, sets modified and fires a state change, and the vertical call
    // below does the same.
    jComboBoxHAlign.setSelectedIndex(idx);
    // set vertical align;
    idx = (valign == LabelingHints.VALUE_OPOINT_VALIGN_MIDDLE) ? 0 : 
              ((valign == LabelingHints.VALUE_OPOINT_VALIGN_TOP) ? 1 : 2);
    jComboBoxVAlign.setSelectedIndex(idx);
  }
  
  /**
   * Returns the live instance, or null before the first setLabelingHints call; later combo changes
   * mutate the returned object.
   */
  public LabelingHints getLabelingHints(){
      return hints;
  }
  
  /**
   * Null listeners are dropped before reaching the inherited registration.
   */
  public void addChangeListener(ChangeListener c){
    if (c != null)
      super.addChangeListener(c);
  }
  
  public void removeChangeListeners(){
    super.removeChangeListeners();
  }
}

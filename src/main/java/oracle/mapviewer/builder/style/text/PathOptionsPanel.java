/*
 * Holds two path-labeling options as checkboxes, smart path following and straight-line-only
 * labeling, with plain boolean getters and setters. A user click on either box sets the modified
 * flag and fires the change listeners inherited from ParameterPanel.
 */
package oracle.mapviewer.builder.style.text;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;

public class PathOptionsPanel extends ParameterPanel {
  /**
   * Set only by the two click handlers and cleared only through setModified.
   */
  private boolean modified = false;
  private JCheckBox jCheckBoxSmartPathFollowing = new JCheckBox();
  private JCheckBox jCheckBoxStraightLineLabeling = new JCheckBox();
  private GridBagLayout gridBagLayout = new GridBagLayout();
  
  public PathOptionsPanel() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Both boxes sit in column 0, anchored north-west. The second row takes all vertical weight, so
   * the pair stays at the top-left.
   */
  private void jbInit() throws Exception {  
    this.setLayout(gridBagLayout);
    this.setSize(new Dimension(386, 186));
    this.setPreferredSize(new Dimension(275, 335));
    jCheckBoxSmartPathFollowing.setText("Smart path following");
    jCheckBoxSmartPathFollowing.setToolTipText("works only when vertical align is set to BOTTOM.");
    jCheckBoxSmartPathFollowing.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBoxSmartPathFollowing_actionPerformed(e);
      }
    });
    jCheckBoxStraightLineLabeling.setText("Straight line labeling only");
    jCheckBoxStraightLineLabeling.setToolTipText("if checked, label only on (angled) straight line");
    jCheckBoxStraightLineLabeling.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBoxStraightLineLabeling_actionPerformed(e);
      }
    });
    this.add(jCheckBoxSmartPathFollowing,
             new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.NONE, new Insets(10, 10, 0, 0),
                                    0, 0));
    this.add(jCheckBoxStraightLineLabeling,
             new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.NONE, new Insets(10, 10, 0, 0),
                                    0, 0));
  }
  public boolean isModified() {
    return modified;
  }

  public void setModified(boolean value) {
    modified = value;
  }

  /**
   * Null listeners are ignored before delegating to the parent's registration.
   */
  public void addChangeListener(ChangeListener c) {
    if (c != null)
      super.addChangeListener(c);
  }

  public void removeChangeListeners() {
    super.removeChangeListeners();
  }
  
  /**
   * setSelected fires no action event, so the programmatic setters leave modified unchanged and
   * notify no listeners; only user clicks go through the handlers.
   */
  public void setSmartPathFollowing(boolean v){
    jCheckBoxSmartPathFollowing.setSelected(v);
  }
  public boolean getSmartPathFollowing(){
    return jCheckBoxSmartPathFollowing.isSelected();
  }
  public void setStraightLineLabeling(boolean v){
    jCheckBoxStraightLineLabeling.setSelected(v);
  }
  public boolean getStraightLineLabeling(){
    return jCheckBoxStraightLineLabeling.isSelected();
  }
  
  /**
   * A user click sets modified and notifies through the inherited fireStateChanged, whether the
   * box was checked or unchecked.
   */
  private void jCheckBoxSmartPathFollowing_actionPerformed(ActionEvent e) {  this.modified = true;
    fireStateChanged();
  }
  /**
   * Same handling as the smart path following box.
   */
  private void jCheckBoxStraightLineLabeling_actionPerformed(ActionEvent e) {
    this.modified = true;
    fireStateChanged();
  }
}

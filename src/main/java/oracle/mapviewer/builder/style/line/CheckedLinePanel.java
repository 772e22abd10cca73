/*
 * Wraps a line-settings panel in a titled pane whose title is a checkbox, so ticking or clearing
 * the box enables or disables that panel. The constructor argument picks the checkbox caption. A
 * modified flag records user clicks on the checkbox, and isModified combines it with the inner
 * panel's own flag.
 */
package oracle.mapviewer.builder.style.line;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.UIManager;

import oracle.bali.ewt.border.TitledPane;

public class CheckedLinePanel extends TitledPane {

  /**
   * 1 gives the wing-lines caption and 0 the center-line caption; any other value leaves the
   * checkbox caption unset.
   */
  int lineType = 0;
  private JCheckBox jCheckBox1 = new JCheckBox();
  private PanelLine line = new PanelLine();
  private boolean modified = false;

  public CheckedLinePanel(int lineType) {
    this.lineType = lineType;
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public PanelLine getLinePanel() {
    return line;
  }

  private void jbInit() throws Exception {
    try {
      // Taking the look-and-feel's titled-border font and color makes the checkbox look like an
      // ordinary border caption; either may be absent, hence the null checks.
      Font f = (Font) UIManager.get("TitledBorder.font");
      if (f != null) jCheckBox1.setFont(f);
      Color c = (Color) UIManager.get("TitledBorder.titleColor");
      if (c != null) jCheckBox1.setForeground(c);
    } catch (Exception e) {
      e.printStackTrace(System.err);
    }
    this.setSize(new Dimension(400, 131));
    // 1 = wing lines, 0 = center line
    if (lineType == 1) {
      jCheckBox1.setText("Draw wing lines");
    } else if (lineType == 0) {
      jCheckBox1.setText("Draw center line");
    }
    jCheckBox1.setToolTipText(
        "select whether to apply this line effect");
    jCheckBox1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBox1_actionPerformed(e);
      }
    });
    setTitle(jCheckBox1);
    setContent(line);
  }

  public boolean isChecked() {
    return jCheckBox1.isSelected();
  }

  /**
   * The flag is put back afterwards so that a programmatic set is not counted as a user edit.
   */
  public void setChecked(boolean v) {
    boolean oldvalue = modified;
    jCheckBox1.setSelected(v);
    line.setEnabled(v);
    modified = oldvalue;
  }

  private void jCheckBox1_actionPerformed(ActionEvent e) {
    boolean v = jCheckBox1.isSelected();
    line.setEnabled(v);
    this.modified = true;
  }

  /**
   * Only the inner panel is switched; the title checkbox is left as it is.
   */
  public void setEnabled(boolean v) {
    line.setEnabled(v);
  }

  public boolean isModified() {
    if (modified || line.isModified())
      return true;
    return false;
  }

  public void setModified(boolean value) {
    modified = value;
    line.setModified(value);
  }

  public PanelLine getPanelLine() {
    return line;
  }

}

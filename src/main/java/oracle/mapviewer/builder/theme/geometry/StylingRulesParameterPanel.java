/*
 * Puts a PanelStylingRules inside a titled border and passes modified-state and change-listener
 * calls through to it. Each listener is also registered with this panel's own ParameterPanel list,
 * so it is notified by either.
 */
package oracle.mapviewer.builder.theme.geometry;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class StylingRulesParameterPanel extends ParameterPanel {
  private PanelStylingRules jPanel1 = new PanelStylingRules();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  public StylingRulesParameterPanel() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setLayout(gridBagLayout1);
    setSize(new Dimension(445, 287));
    setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Styling_rules")));
    jPanel1.setBorder(BorderFactory.createEmptyBorder());
    // The inner panel fills the single grid cell in both directions, with a 10-pixel inset on the
    // top and sides and none at the bottom.
    add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));
  }


  public PanelStylingRules getStylingRulesPanel() {
    return jPanel1;
  }

  public boolean isModified() {
    return jPanel1.isModified();
  }

  public void setModified(boolean value) {
    jPanel1.setModified(value);
  }

  public void addChangeListener(ChangeListener c) {
    // A null listener is ignored and is not added to either list.
    if (c == null) return;
    jPanel1.addChangeListener(c);
    super.addChangeListener(c);
  }

  public void removeChangeListeners() {
    jPanel1.removeChangeListeners();
    super.removeChangeListeners();
  }
}

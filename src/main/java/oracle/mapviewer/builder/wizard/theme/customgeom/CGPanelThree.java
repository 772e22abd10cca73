package oracle.mapviewer.builder.wizard.theme.customgeom;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.theme.wfs.WfsStylingRulePanel;

/**
 * Styling rule page of the custom geometry theme wizard: the same styling
 * rule panel the custom geometry theme editor uses (render style, attributes,
 * label, key column).
 */
public class CGPanelThree extends JPanel implements WizardValidateListener {

  private WfsStylingRulePanel rulePanel = new WfsStylingRulePanel();

  public CGPanelThree() {
    super(new BorderLayout());
    add(rulePanel, BorderLayout.CENTER);
  }

  public WfsStylingRulePanel getStylingRulePanel() {
    return rulePanel;
  }

  /** The rule takes whatever is chosen here, so the page can always be left. */
  public void wizardValidatePage(WizardEvent e) {
  }
}

/* Stand-in for the Swing toolkit's oracle.bali.ewt.wizard.WizardListener: told when a Wizard changes page, applies, finishes or is canceled. */
package oracle.bali.ewt.wizard;

import java.util.EventListener;

public interface WizardListener extends EventListener
{
  public void wizardSelectionChanged(WizardEvent event);

  public void wizardApplyState(WizardEvent event);

  public void wizardFinished(WizardEvent event);

  public void wizardCanceled(WizardEvent event);
}

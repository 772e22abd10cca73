/* Stand-in for the Swing toolkit's oracle.bali.ewt.wizard.WizardValidateListener: checks a page before the Wizard leaves it through Next or Finish; canceling the event keeps the page. */
package oracle.bali.ewt.wizard;

import java.util.EventListener;

public interface WizardValidateListener extends EventListener
{
  public void wizardValidatePage(WizardEvent event);
}

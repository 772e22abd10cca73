/* Stand-in for the Swing toolkit's oracle.bali.ewt.wizard.WizardPage: one page of a Wizard, holding its content and the listeners that validate it. */
package oracle.bali.ewt.wizard;

import java.awt.Component;

import java.util.ArrayList;
import java.util.List;

public class WizardPage
{
  private Component _content;
  private final List<WizardValidateListener> _validateListeners = new ArrayList<WizardValidateListener>();
  Wizard _wizard;

  public WizardPage()
  {
  }

  public Component getContent()
  {
    return _content;
  }

  void setContent(Component content)
  {
    _content = content;
  }

  /**
   * Returns the position of this page in its wizard, or -1 before it is added.
   */
  public int getIndex()
  {
    return (_wizard == null) ? -1 : _wizard.indexOfPage(this);
  }

  public void addWizardValidateListener(WizardValidateListener listener)
  {
    _validateListeners.add(listener);
  }

  /**
   * Runs the validate listeners; returns false as soon as one cancels.
   */
  boolean validatePage()
  {
    WizardEvent event = new WizardEvent(_wizard, this);
    for (WizardValidateListener listener : new ArrayList<WizardValidateListener>(_validateListeners))
    {
      listener.wizardValidatePage(event);
      if (event.isCanceled())
        return false;
    }
    return true;
  }
}

/* Stand-in for the Swing toolkit's oracle.bali.ewt.wizard.WizardEvent: names the Wizard page an event is about; cancel() vetoes leaving a page that is being validated. */
package oracle.bali.ewt.wizard;

import java.util.EventObject;

import oracle.bali.ewt.event.Cancelable;

public class WizardEvent extends EventObject implements Cancelable
{
  private final WizardPage _page;
  private boolean _canceled;

  WizardEvent(Wizard source, WizardPage page)
  {
    super(source);
    _page = page;
  }

  public WizardPage getPage()
  {
    return _page;
  }

  public void cancel()
  {
    _canceled = true;
  }

  boolean isCanceled()
  {
    return _canceled;
  }
}

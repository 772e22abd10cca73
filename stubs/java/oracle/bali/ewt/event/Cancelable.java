/* Stand-in for the Swing toolkit's oracle.bali.ewt.event.Cancelable: an event whose action a listener can veto. */
package oracle.bali.ewt.event;

public interface Cancelable
{
  /**
   * Vetoes the action this event announces.
   */
  public void cancel();
}

/* Stand-in for the Swing toolkit's oracle.bali.ewt.painter.AbstractPainter: base of painters, which read their data from the context under their data key. */
package oracle.bali.ewt.painter;

public abstract class AbstractPainter implements Painter
{
  /**
   * The key of the painted data: null, which asks the context for its default
   * data.
   */
  public Object getDataKey()
  {
    return null;
  }
}

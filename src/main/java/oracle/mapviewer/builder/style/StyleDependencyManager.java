package oracle.mapviewer.builder.style;

import java.util.Iterator;
import java.util.Vector;

/**
 * Records which styles refer to which, so that a change to a base style can be passed on to the
 * styles built on it. Names are qualified "OWNER:NAME" and compared without regard to case.
 */
public class StyleDependencyManager
{
  private Vector dependencies = new Vector();

  public StyleDependencyManager()
  {
  }

  public synchronized void addDependency(String baseStyle, String targetStyle, int bucketIndex)
  {
    if (baseStyle == null || targetStyle == null) return;
    dependencies.add(new StyleDependency(baseStyle.toUpperCase(), targetStyle.toUpperCase(),
                                         bucketIndex));
  }

  /**
   * The dependencies of the styles that refer to the given base style, or null if none does.
   */
  public synchronized Vector getBaseStyleDependencies(String baseStyle)
  {
    if (baseStyle == null) return null;
    Vector res = new Vector();
    for (int i = 0; i < dependencies.size(); i++)
    {
      StyleDependency d = (StyleDependency) dependencies.get(i);
      if (d.getBaseStyle().equalsIgnoreCase(baseStyle)) res.add(d);
    }
    return res.isEmpty() ? null : res;
  }

  /**
   * Forgets every style the given target style refers to.
   */
  public synchronized void removeAllDependenciesForTargetStyle(String targetStyle)
  {
    if (targetStyle == null) return;
    for (Iterator it = dependencies.iterator(); it.hasNext();)
    {
      if (((StyleDependency) it.next()).getTargetStyle().equalsIgnoreCase(targetStyle))
        it.remove();
    }
  }

  public synchronized void removeTargetDependenciesForUser(String user)
  {
    if (user == null) return;
    String prefix = user.toUpperCase() + ":";
    for (Iterator it = dependencies.iterator(); it.hasNext();)
    {
      if (((StyleDependency) it.next()).getTargetStyle().startsWith(prefix))
        it.remove();
    }
  }

  public synchronized void removeBaseDependenciesForUser(String user)
  {
    if (user == null) return;
    String prefix = user.toUpperCase() + ":";
    for (Iterator it = dependencies.iterator(); it.hasNext();)
    {
      if (((StyleDependency) it.next()).getBaseStyle().startsWith(prefix))
        it.remove();
    }
  }
}

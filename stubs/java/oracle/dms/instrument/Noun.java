/* Stand-in for the monitoring service's oracle.dms.instrument.Noun: a named node of the metric
   tree; creating a noun that exists returns that noun. */
package oracle.dms.instrument;

import java.util.LinkedHashMap;
import java.util.Map;

public class Noun
{
  private static final Noun ROOT = new Noun(null, "", "");

  private final Noun parent;
  private final String name;
  private final String type;
  private final Map<String, Noun> children = new LinkedHashMap<String, Noun>();

  private Noun(Noun parent, String name, String type)
  {
    this.parent = parent;
    this.name = name;
    this.type = type;
  }

  /** Creates (or finds) the nouns of a path such as "/JVM/JVMmon/HeapSummary". */
  public static Noun create(String path)
  {
    Noun n = ROOT;
    for (String part : path.split("/"))
      if (!part.isEmpty())
        n = create(n, part, "");
    return n;
  }

  public static Noun create(Noun parent, String name, String type)
  {
    synchronized (ROOT) {
      Noun p = parent == null ? ROOT : parent;
      Noun n = p.children.get(name);
      if (n == null) {
        n = new Noun(p, name, type);
        p.children.put(name, n);
      }
      return n;
    }
  }

  public String getName()
  {
    return name;
  }

  /** The parent noun, or null for a noun directly under the root. */
  public Noun getParent()
  {
    return parent == ROOT ? null : parent;
  }
}

/* Stand-in for the XML kit's oracle.xml.comp.CXMLContext: the name table of one serialized
   document tree, so that each tag or attribute name is written once and then by its index. */
package oracle.xml.comp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CXMLContext
{
  private final List<String> names = new ArrayList<String>();
  private final Map<String, Integer> index = new HashMap<String, Integer>();

  public CXMLContext()
  {
  }

  /** The index of a name already in the table, or -1. */
  public int indexOf(String name)
  {
    Integer i = index.get(name);
    return i == null ? -1 : i.intValue();
  }

  public void add(String name)
  {
    index.put(name, names.size());
    names.add(name);
  }

  public String get(int i)
  {
    return names.get(i);
  }
}

package oracle.sdovis;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * The ordered list of themes of a map. Themes are rendered in list order, so
 * the theme at index 0 is drawn first, beneath the others.
 */
public class ThemeList
{
  private Vector themes = new Vector();

  /**
   * Appends a theme.
   * @return the position of the theme in the list.
   */
  public synchronized int addTheme(Theme t)
  {
    themes.addElement(t);
    return themes.size() - 1;
  }

  /**
   * Inserts a theme at a position; an index outside the list appends it.
   */
  public synchronized void addTheme(Theme t, int index)
  {
    if (index < 0 || index >= themes.size())
      themes.addElement(t);
    else
      themes.insertElementAt(t, index);
  }

  public synchronized Theme getTheme(int i)
  {
    if (i < 0 || i >= themes.size())
      return null;
    return (Theme)themes.elementAt(i);
  }

  /**
   * The first theme of the name, ignoring case.
   */
  public synchronized Theme getTheme(String name)
  {
    for (int i = 0; i < themes.size(); i++) {
      Theme t = (Theme)themes.elementAt(i);
      if (t != null && name != null && name.equalsIgnoreCase(t.getName()))
        return t;
    }
    return null;
  }

  /**
   * The last theme of the name, ignoring case.
   */
  public synchronized Theme getLastMatchingTheme(String name)
  {
    for (int i = themes.size() - 1; i >= 0; i--) {
      Theme t = (Theme)themes.elementAt(i);
      if (t != null && name != null && name.equalsIgnoreCase(t.getName()))
        return t;
    }
    return null;
  }

  public synchronized int size()
  { return themes.size(); }

  public synchronized void clear()
  { themes.removeAllElements(); }

  public synchronized void removeTheme(int i)
  {
    if (i >= 0 && i < themes.size())
      themes.removeElementAt(i);
  }

  public synchronized void removeTheme(Theme t)
  { themes.removeElement(t); }

  /**
   * Moves a theme one place towards the start of the list.
   */
  public synchronized void moveThemeUp(int i)
  {
    if (i > 0 && i < themes.size()) {
      Object t = themes.elementAt(i);
      themes.setElementAt(themes.elementAt(i - 1), i);
      themes.setElementAt(t, i - 1);
    }
  }

  /**
   * Moves a theme one place towards the end of the list.
   */
  public synchronized void moveThemeDown(int i)
  {
    if (i >= 0 && i < themes.size() - 1) {
      Object t = themes.elementAt(i);
      themes.setElementAt(themes.elementAt(i + 1), i);
      themes.setElementAt(t, i + 1);
    }
  }

  /**
   * A copy of the list of themes.
   */
  public synchronized Vector getThemes()
  { return new Vector(themes); }

  public synchronized void setThemes(Collection c)
  {
    themes.removeAllElements();
    if (c != null)
      for (Iterator it = c.iterator(); it.hasNext(); )
        themes.addElement(it.next());
  }
}

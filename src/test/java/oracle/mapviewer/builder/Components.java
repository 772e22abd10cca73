package oracle.mapviewer.builder;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.text.JTextComponent;

/** Finds the parts of a window as a user sees them, for the desktop program's tests. */
public class Components
{
  /** The first component of class cls in the tree of c (a button or text field: of that text, unless text is null). */
  public static <T> T find(Component c, Class<T> cls, String text)
  {
    if (cls.isInstance(c) && (text == null || text.equals(c instanceof JTextComponent ? ((JTextComponent)c).getText()
                                                                                       : ((AbstractButton)c).getText())))
      return cls.cast(c);
    if (c instanceof Container)
      for (Component k : ((Container)c).getComponents())
      {
        T t = find(k, cls, text);
        if (t != null)
          return t;
      }
    return null;
  }

  /** The first component of class cls in a window that shows, waiting up to ten seconds for one. */
  public static <T> T showing(Class<T> cls) throws InterruptedException
  {
    for (int i = 0; i < 100; i++)
    {
      for (Window w : Window.getWindows())
        if (w.isShowing() && find(w, cls, null) != null)
          return find(w, cls, null);
      Thread.sleep(100);
    }
    throw new AssertionError("no " + cls.getSimpleName());
  }
}

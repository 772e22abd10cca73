package oracle.mapviewer.builder;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

/** Finds the parts of a window as a user sees them, for the desktop program's tests. */
public class Components
{
  /** The first component of class cls in the tree of c (a button, label or text field: of that text, unless text is null). */
  public static <T> T find(Component c, Class<T> cls, String text)
  {
    if (cls.isInstance(c) && (text == null || text.equals(c instanceof JTextComponent ? ((JTextComponent)c).getText()
                                                          : c instanceof JLabel ? ((JLabel)c).getText()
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

  /** The field laid out right after the label of that text in the tree of c. */
  public static <T> T labelled(Component c, Class<T> cls, String label)
  {
    Component l = find(c, JLabel.class, label);
    Container p = l.getParent();
    return cls.cast(p.getComponent(Arrays.asList(p.getComponents()).indexOf(l) + 1));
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

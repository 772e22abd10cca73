/* Stand-in for the help system's oracle.help.CSHManager: the books of a Help, its navigators, and context-sensitive help (F1 on a registered component shows its topic). */
package oracle.help;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import oracle.help.library.helpset.HelpSet;
import oracle.help.navigator.Navigator;

public class CSHManager
{
  private final Help _help;
  private Navigator[] _navigators;
  private final Map<Component, KeyListener> _keyListeners = new HashMap<Component, KeyListener>();

  public CSHManager(Help help)
  {
    _help = help;
  }

  /**
   * The first book added becomes the default book.
   */
  public void addBook(HelpSet book, boolean merge)
  {
    if (_help._defaultBook == null)
      _help._defaultBook = book;
  }

  public void setDefaultBook(HelpSet book)
  {
    _help._defaultBook = book;
  }

  /**
   * Contents, index and search, or null while there is no book.
   */
  public Navigator[] getAllNavigators()
  {
    if (_help._defaultBook == null)
      return null;
    if (_navigators == null)
      _navigators = new Navigator[] {
                      new Navigator(Navigator.CONTENTS, "Contents"),
                      new Navigator(Navigator.INDEX, "Index"),
                      new Navigator(Navigator.SEARCH, "Search") };
    return _navigators;
  }

  public void showNavigatorWindow(Navigator navigator)
  {
    if (_help._defaultBook != null)
      _help.showNavigator(_help._defaultBook, navigator);
  }

  /**
   * Registers a component whose F1 key shows the topic while focus is in it
   * (the two flags are not used).
   */
  public void addComponent(Component component, final String topicID, boolean flag1, boolean flag2)
  {
    if (component instanceof JComponent)
    {
      JComponent c = (JComponent)component;
      c.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), _HELP_ACTION);
      c.getActionMap().put(_HELP_ACTION, new AbstractAction()
      {
        public void actionPerformed(ActionEvent e)
        {
          _help.showTopic(null, topicID);
        }
      });
    }
    else
    {
      KeyListener listener = new KeyAdapter()
      {
        public void keyPressed(KeyEvent e)
        {
          if (e.getKeyCode() == KeyEvent.VK_F1)
            _help.showTopic(null, topicID);
        }
      };
      component.addKeyListener(listener);
      _keyListeners.put(component, listener);
    }
  }

  public void removeComponent(Component component)
  {
    if (component instanceof JComponent)
    {
      JComponent c = (JComponent)component;
      c.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).remove(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
      c.getActionMap().remove(_HELP_ACTION);
    }
    KeyListener listener = _keyListeners.remove(component);
    if (listener != null)
      component.removeKeyListener(listener);
  }

  private static final String _HELP_ACTION = "cshHelp";
}

/* Stand-in for the help system's oracle.help.Help: shows the page of a help topic in a help window, with the contents, index and search navigators beside it. */
package oracle.help;

import java.awt.Dialog;
import java.awt.Window;

import java.net.URL;

import java.util.ArrayList;
import java.util.List;

import oracle.help.library.helpset.HelpSet;
import oracle.help.navigator.Navigator;

public class Help
{
  private static final List<Window> _sClients = new ArrayList<Window>();

  HelpSet _defaultBook;
  private HelpWindow _window;

  public Help(boolean combineBooks, boolean showNavigators, boolean showToolbar)
  {
  }

  /**
   * Shows a topic of a book; a null book means the default book.
   */
  public void showTopic(HelpSet book, String topicID)
  {
    if (book == null)
      book = _defaultBook;
    if (book == null)
      return;
    URL page = book.getTopicURL(topicID);
    HelpWindow window = _getWindow(book);
    if (page != null)
      window.showPage(page);
    else
      window.showMessage("No help topic " + topicID);
  }

  /**
   * Client windows are the windows help is asked from; the help window opens
   * beside the newest of them.
   */
  public static void registerClientWindow(Window window)
  {
    _sClients.remove(window);
    _sClients.add(window);
  }

  public static void unregisterClientWindow(Window window)
  {
    _sClients.remove(window);
  }

  void showNavigator(HelpSet book, Navigator navigator)
  {
    _getWindow(book).showNavigator(navigator);
  }

  private HelpWindow _getWindow(HelpSet book)
  {
    if (_window == null || _window.getBook() != book)
    {
      if (_window != null)
        _window.dispose();
      _window = new HelpWindow(book);
      _window.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
      _window.setLocationRelativeTo(_sClients.isEmpty() ? null : _sClients.get(_sClients.size() - 1));
    }
    _window.setVisible(true);
    _window.toFront();
    return _window;
  }
}

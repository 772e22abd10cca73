/* Stand-in for the Swing toolkit's oracle.bali.ewt.help.HelpUtils: gives a component a help topic id that F1 opens through the default help provider. */
package oracle.bali.ewt.help;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import oracle.help.Help;

public class HelpUtils
{
  private static Help _sProvider;

  private HelpUtils()
  {
  }

  public static void setDefaultHelpProvider(Help provider)
  {
    _sProvider = provider;
  }

  /**
   * Binds F1, while focus is in the component, to showing the topic in the
   * default provider's default book.
   */
  public static void setHelpID(JComponent component, final String helpID)
  {
    component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), _HELP_ACTION);
    component.getActionMap().put(_HELP_ACTION, new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        if (_sProvider != null)
          _sProvider.showTopic(null, helpID);
      }
    });
  }

  private static final String _HELP_ACTION = "ewtHelp";
}

/* Stand-in for the Swing toolkit's oracle.bali.ewt.wizard.Wizard: a panel of pages with Help, Back, Next, Finish and Cancel buttons labelled from the toolkit's bundle. Next and Finish first run the page's validate listeners. */
package oracle.bali.ewt.wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

public class Wizard extends JPanel
{
  private final List<WizardPage> _pages = new ArrayList<WizardPage>();
  private final List<WizardListener> _listeners = new ArrayList<WizardListener>();
  private final CardLayout _cards = new CardLayout();
  private final JPanel _pagePanel = new JPanel(_cards);
  private final JButton _help = new JButton();
  private final JButton _back = new JButton();
  private final JButton _next = new JButton();
  private final JButton _finish = new JButton();
  private final JButton _cancel = new JButton();
  private WizardPage _selected;
  private boolean _mustFinish;
  WizardDialog _dialog;

  public Wizard()
  {
    super(new BorderLayout());
    setLabel(_help, "WIZARD.HELP");
    setLabel(_back, "WIZARD.PREV");
    setLabel(_next, "WIZARD.NEXT");
    setLabel(_finish, "WIZARD.FINISH");
    setLabel(_cancel, "WIZARD.CANCEL");

    JPanel right = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    right.add(_back);
    right.add(_next);
    right.add(_finish);
    right.add(_cancel);
    JPanel left = new JPanel(new FlowLayout(FlowLayout.LEFT));
    left.add(_help);
    JPanel buttons = new JPanel(new BorderLayout());
    buttons.add(new JSeparator(), BorderLayout.NORTH);
    buttons.add(left, BorderLayout.WEST);
    buttons.add(right, BorderLayout.EAST);
    add(_pagePanel, BorderLayout.CENTER);
    add(buttons, BorderLayout.SOUTH);

    _help.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        Action help = _getHelpAction(_selected);
        if (help != null)
          help.actionPerformed(new ActionEvent(_selected.getContent(), ActionEvent.ACTION_PERFORMED, null));
      }
    });
    _back.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        int i = indexOfPage(_selected);
        if (i > 0)
          setSelectedPage(_pages.get(i - 1));
      }
    });
    _next.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        int i = indexOfPage(_selected);
        if (i >= 0 && i < _pages.size() - 1 && _selected.validatePage())
          setSelectedPage(_pages.get(i + 1));
      }
    });
    _finish.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        if (_selected != null && !_selected.validatePage())
          return;
        WizardEvent event = new WizardEvent(Wizard.this, _selected);
        for (WizardListener l : new ArrayList<WizardListener>(_listeners))
          l.wizardApplyState(event);
        for (WizardListener l : new ArrayList<WizardListener>(_listeners))
          l.wizardFinished(event);
        if (_dialog != null)
          _dialog.close(true);
      }
    });
    _cancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        cancel();
      }
    });
    _updateButtons();
  }

  public void addPage(WizardPage page)
  {
    page._wizard = this;
    _pages.add(page);
    _pagePanel.add(page.getContent(), String.valueOf(_pages.size() - 1));
    if (_selected == null)
      _selected = page;
    _updateButtons();
  }

  public void setSelectedPage(WizardPage page)
  {
    int i = indexOfPage(page);
    if (i < 0)
      return;
    _selected = page;
    _cards.show(_pagePanel, String.valueOf(i));
    _updateButtons();
    WizardEvent event = new WizardEvent(this, page);
    for (WizardListener l : new ArrayList<WizardListener>(_listeners))
      l.wizardSelectionChanged(event);
  }

  /**
   * When true, Finish is enabled only on the last page.
   */
  public void setMustFinish(boolean mustFinish)
  {
    _mustFinish = mustFinish;
    _updateButtons();
  }

  public void addWizardListener(WizardListener listener)
  {
    _listeners.add(listener);
  }

  int indexOfPage(WizardPage page)
  {
    return _pages.indexOf(page);
  }

  void cancel()
  {
    WizardEvent event = new WizardEvent(this, _selected);
    for (WizardListener l : new ArrayList<WizardListener>(_listeners))
      l.wizardCanceled(event);
    if (_dialog != null)
      _dialog.close(false);
  }

  private void _updateButtons()
  {
    int i = indexOfPage(_selected);
    int last = _pages.size() - 1;
    _back.setEnabled(i > 0);
    _next.setEnabled(i >= 0 && i < last);
    _finish.setEnabled(i >= 0 && (!_mustFinish || i == last));
    _help.setEnabled(_getHelpAction(_selected) != null);
  }

  /**
   * The page's help is the action its content binds to F1.
   */
  private static Action _getHelpAction(WizardPage page)
  {
    if (page == null || !(page.getContent() instanceof JComponent))
      return null;
    JComponent c = (JComponent)page.getContent();
    Object key = c.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
    return (key == null) ? null : c.getActionMap().get(key);
  }

  /**
   * Sets a button's text from the toolkit bundle; an '&' marks the mnemonic.
   */
  static void setLabel(AbstractButton button, String key)
  {
    String text = ResourceBundle.getBundle("oracle.bali.ewt.resource.JEWTBundle").getString(key);
    int amp = text.indexOf('&');
    button.setText((amp >= 0) ? text.substring(0, amp) + text.substring(amp + 1) : text);
    if (amp >= 0 && amp < text.length() - 1)
    {
      button.setMnemonic(text.charAt(amp + 1));
      button.setDisplayedMnemonicIndex(amp);
    }
  }
}

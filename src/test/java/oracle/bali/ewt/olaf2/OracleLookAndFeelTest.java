/*
 * Installs the look and feel around each test and checks three things it does to plain Swing
 * components: a focused button takes over as its root pane's default button, a list scrolls its
 * selected cell into view, and a formatted field selects all its text on focus.
 */
package oracle.bali.ewt.olaf2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JList;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class OracleLookAndFeelTest
{
  /**
   * The look and feel in place before each test, put back by restore so that later tests see the
   * same UIManager state.
   */
  private LookAndFeel _previous;

  @Before
  public void install() throws Exception
  {
    _previous = UIManager.getLookAndFeel();
    // As MapBuilder.main installs it.
    UIManager.setLookAndFeel(new OracleLookAndFeel());
  }

  @After
  public void restore() throws Exception
  {
    UIManager.setLookAndFeel(_previous);
  }

  @Test
  public void focusedButtonBecomesDefaultButton()
  {
    JRootPane root = new JRootPane();
    JButton ok = new JButton("OK");
    JButton other = new JButton("Other");
    root.getContentPane().add(ok);
    root.getContentPane().add(other);
    root.setDefaultButton(ok);
    // Each focus listener is called directly with a made-up event, so no window or real focus is
    // needed; the default button must move from ok to other.
    for (FocusListener l : other.getFocusListeners())
      l.focusGained(new FocusEvent(other, FocusEvent.FOCUS_GAINED));
    assertSame(other, root.getDefaultButton());
  }

  @Test
  public void listScrollsSelectionIntoView()
  {
    String[] items = new String[100];
    for (int i = 0; i < items.length; i++)
      items[i] = "item " + i;
    JList list = new JList(items);
    JScrollPane scroller = new JScrollPane(list);
    // A 150 by 80 pane shows only a few of the 100 rows, so row 90 starts out of view; layout is
    // run by hand because the pane is never shown.
    scroller.setSize(150, 80);
    scroller.doLayout();
    scroller.getViewport().doLayout();
    list.setSelectedIndex(90);
    Rectangle cell = list.getCellBounds(90, 90);
    assertTrue(scroller.getViewport().getViewRect().contains(cell));
  }

  @Test
  public void formattedFieldSelectsAllOnFocusGained() throws Exception
  {
    final JFormattedTextField field = new JFormattedTextField("12345");
    // The caret is put mid-text so that a select-all can be seen afterwards; the cast assumes the
    // field's caret listens for focus itself.
    field.setCaretPosition(2);
    ((FocusListener)field.getCaret()).focusGained(new FocusEvent(field, FocusEvent.FOCUS_GAINED));
    // The select-all is queued on the event thread.
    SwingUtilities.invokeAndWait(() -> { });
    assertEquals("12345", field.getSelectedText());
  }
}

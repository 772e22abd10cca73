/*
 * Shows a scrolling, non-editable text area whose text is replaced or extended by tasks queued on
 * the Swing event thread, so callers on other threads, such as a stream writer, can feed it.
 */
package oracle.mapviewer.builder.control;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Read-only text area that shows the messages of one data source.
 */
public class MessagePanel extends JPanel
{
  private JTextArea textArea = new JTextArea();

  public MessagePanel()
  {
    setLayout(new BorderLayout());
    textArea.setEditable(false);
    add(new JScrollPane(textArea), BorderLayout.CENTER);
  }

  public void setText(final String text)
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        textArea.setText(text);
      }
    });
  }

  public void appendText(final String text)
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        textArea.append(text);
        // Moving the caret to the document's end after each append keeps the newest text scrolled
        // into view.
        textArea.setCaretPosition(textArea.getDocument().getLength());
      }
    });
  }
}

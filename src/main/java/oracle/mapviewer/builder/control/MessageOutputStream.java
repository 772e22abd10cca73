package oracle.mapviewer.builder.control;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * Output stream whose text is appended to a message panel, one line at a time.
 */
public class MessageOutputStream extends OutputStream
{
  private MessagePanel panel;
  private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

  public MessageOutputStream(MessagePanel panel)
  {
    this.panel = panel;
  }

  public synchronized void write(int b)
  {
    buffer.write(b);
    if (b == '\n')
      flush();
  }

  public synchronized void flush()
  {
    if (buffer.size() == 0)
      return;
    panel.appendText(buffer.toString());
    buffer.reset();
  }

  public void close()
  {
    flush();
  }
}

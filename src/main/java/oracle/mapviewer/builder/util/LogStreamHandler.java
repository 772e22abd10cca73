package oracle.mapviewer.builder.util;

import java.io.OutputStream;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

/**
 * Log handler that writes each record to a stream straight away, so messages show while a task
 * runs.
 */
public class LogStreamHandler extends StreamHandler
{
  public LogStreamHandler(OutputStream out, Formatter formatter)
  {
    super(out, formatter);
  }

  public synchronized void publish(LogRecord record)
  {
    super.publish(record);
    flush();
  }
}

package oracle.lbs.util;

import java.io.Writer;

/**
 * The base of writers that produce JSON text: the writer the text goes to
 * and the writer's mode ('i' initial, 'd' done).
 */
public class JSONWriter
{
  protected char mode = 'i';
  protected Writer writer;

  public JSONWriter(Writer writer)
  {
    this.writer = writer;
  }
}

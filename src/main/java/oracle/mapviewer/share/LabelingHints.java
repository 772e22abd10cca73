package oracle.mapviewer.share;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Hints on how text labels are placed, in the manner of
 * java.awt.RenderingHints: keys and their values are shared constants and
 * are compared by identity.
 */
public class LabelingHints implements Serializable
{
  /** a hint key */
  public static class Key implements Serializable
  {
    static final long serialVersionUID = 6065549832067582523L;

    private static final HashMap instances = new HashMap();

    private final String name;

    protected Key(String name)
    {
      this.name = name;
      synchronized (instances)
      {
        if (!instances.containsKey(name))
          instances.put(name, this);
      }
    }

    protected Object readResolve() throws ObjectStreamException
    {
      Object k;
      synchronized (instances)
      {
        k = instances.get(name);
      }
      return (k != null && k.getClass() == getClass()) ? k : this;
    }

    public String toString()
    {
      return name;
    }
  }

  private static class Value implements Serializable
  {
    private final Key key;
    private final String name;

    static final long serialVersionUID = -197630019373201405L;

    private static final HashMap instances = new HashMap();

    Value(Key key, String name)
    {
      this.key = key;
      this.name = name;
      instances.put(Arrays.asList(new Object[] { key, name }), this);
    }

    private Object readResolve() throws ObjectStreamException
    {
      Object v = instances.get(Arrays.asList(new Object[] { key, name }));
      return v != null ? v : this;
    }

    public String toString()
    {
      return name;
    }
  }

  /** horizontal alignment of a label to its point feature */
  public static final Key KEY_OPOINT_HALIGN = new Key("opoint halign");
  public static final Object VALUE_OPOINT_HALIGN_START = new Value(KEY_OPOINT_HALIGN, "start");
  public static final Object VALUE_OPOINT_HALIGN_CENTER = new Value(KEY_OPOINT_HALIGN, "center");
  public static final Object VALUE_OPOINT_HALIGN_END = new Value(KEY_OPOINT_HALIGN, "end");

  /** vertical alignment of a label to its point feature */
  public static final Key KEY_OPOINT_VALIGN = new Key("opoint valign");
  public static final Object VALUE_OPOINT_VALIGN_TOP = new Value(KEY_OPOINT_VALIGN, "top");
  public static final Object VALUE_OPOINT_VALIGN_MIDDLE = new Value(KEY_OPOINT_VALIGN, "middle");
  public static final Object VALUE_OPOINT_VALIGN_BASELINE = new Value(KEY_OPOINT_VALIGN, "baseline");
  public static final Object VALUE_OPOINT_VALIGN_BOTTOM = new Value(KEY_OPOINT_VALIGN, "bottom");

  /** horizontal position of a label along its line feature */
  public static final Key KEY_LINE_HALIGN = new Key("line halign");
  public static final Object VALUE_LINE_HALIGN_START = new Value(KEY_LINE_HALIGN, "start");
  public static final Object VALUE_LINE_HALIGN_CENTER = new Value(KEY_LINE_HALIGN, "center");
  public static final Object VALUE_LINE_HALIGN_END = new Value(KEY_LINE_HALIGN, "end");

  /** vertical position of a label to its line feature */
  public static final Key KEY_LINE_VALIGN = new Key("line valign");
  public static final Object VALUE_LINE_VALIGN_TOP = new Value(KEY_LINE_VALIGN, "top");
  public static final Object VALUE_LINE_VALIGN_MIDDLE = new Value(KEY_LINE_VALIGN, "middle");
  public static final Object VALUE_LINE_VALIGN_BASELINE = new Value(KEY_LINE_VALIGN, "baseline");
  public static final Object VALUE_LINE_VALIGN_BOTTOM = new Value(KEY_LINE_VALIGN, "bottom");

  /** alignment of the lines of a multi-line label */
  public static final Key KEY_MULTILINE_TEXT_ALIGN = new Key("multiline text align");
  public static final Object VALUE_MULTILINE_TEXT_ALIGN_LEFT = new Value(KEY_MULTILINE_TEXT_ALIGN, "left");
  public static final Object VALUE_MULTILINE_TEXT_ALIGN_CENTER = new Value(KEY_MULTILINE_TEXT_ALIGN, "center");
  public static final Object VALUE_MULTILINE_TEXT_ALIGN_RIGHT = new Value(KEY_MULTILINE_TEXT_ALIGN, "right");

  private HashMap hints = new HashMap();

  public LabelingHints()
  {
  }

  public LabelingHints(Key key, Object value)
  {
    put(key, value);
  }

  /** sets a hint and returns its previous value */
  public Object put(Key key, Object value)
  {
    return hints.put(key, value);
  }

  public Object get(Key key)
  {
    return hints.get(key);
  }

  /** copies all hints of another set into this one */
  public void add(LabelingHints other)
  {
    if (other != null)
      hints.putAll(other.hints);
  }
}

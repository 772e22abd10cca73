/*
 * Parses JSON text with the nested Reader, a recursive-descent reader that walks one string with a
 * shared position and builds JSONObject maps and JSONArray lists. The public constructor checks
 * that the text held exactly one object and adopts that object's map. Getters throw JSONException
 * for a missing or mistyped name, while optInt falls back to a default.
 */
package oracle.lbs.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A JSON object read from its text: names mapped to values (JSONObject,
 * JSONArray, String, Number, Boolean, or null for a JSON null).
 */
public class JSONObject
{
  /**
   * Keeps names in the order they were read; a repeated name keeps its first position but takes
   * the last value.
   */
  private LinkedHashMap map = new LinkedHashMap();

  /**
   * Used only by Reader.object, which fills map directly.
   */
  private JSONObject()
  {
  }

  /** reads a JSON object from its text */
  public JSONObject(String text) throws JSONException
  {
    Reader r = new Reader(text);
    Object o = r.value();
    // Trailing whitespace is allowed, but other trailing text, as in "{} x", leaves pos short of
    // the length and throws.
    r.skipSpace();
    if (!(o instanceof JSONObject) || r.pos < text.length())
      throw new JSONException("A JSON object text must be one object.");
    this.map = ((JSONObject) o).map;
  }

  /** the value of a name; throws if the object has no such name */
  public Object get(String name) throws JSONException
  {
    // containsKey separates a missing name from one holding a JSON null, which returns null here.
    if (!map.containsKey(name))
      throw new JSONException("JSONObject[" + name + "] not found.");
    return map.get(name);
  }

  public JSONArray getJSONArray(String name) throws JSONException
  {
    Object o = get(name);
    if (!(o instanceof JSONArray))
      throw new JSONException("JSONObject[" + name + "] is not a JSONArray.");
    return (JSONArray) o;
  }

  public String getString(String name) throws JSONException
  {
    Object o = get(name);
    if (!(o instanceof String))
      throw new JSONException("JSONObject[" + name + "] is not a string.");
    return (String) o;
  }

  /** the integer value of a name, or the default if it is missing or not a number */
  public int optInt(String name, int defaultValue)
  {
    Object o = map.get(name);
    if (o instanceof Number)
      return ((Number) o).intValue();
    if (o instanceof String)
    {
      try
      {
        // A numeric string is parsed as a double and truncated, so "3.9" gives 3, while "abc"
        // gives the default.
        return (int) Double.parseDouble((String) o);
      }
      catch (NumberFormatException e)
      {
      }
    }
    return defaultValue;
  }

  /**
   * reads JSON text into objects, arrays and plain values; as the callers' texts need, names may
   * also be unquoted or single-quoted, strings single-quoted, '=' may stand for ':', and a
   * trailing comma is allowed
   */
  static class Reader
  {
    private final String s;
    /**
     * The next unread character; each parse method starts on its opening character and leaves pos
     * just past what it read.
     */
    int pos = 0;

    Reader(String s)
    {
      this.s = s;
    }

    void skipSpace()
    {
      while (pos < s.length() && Character.isWhitespace(s.charAt(pos)))
        pos++;
    }

    private JSONException error(String what)
    {
      return new JSONException(what + " at character " + pos);
    }

    private char next() throws JSONException
    {
      skipSpace();
      if (pos >= s.length())
        throw error("Unexpected end of text");
      return s.charAt(pos);
    }

    Object value() throws JSONException
    {
      char c = next();
      if (c == '{')
        return object();
      if (c == '[')
        return array();
      if (c == '"' || c == '\'')
        return string();
      // Keywords match as prefixes, so "trueX" reads true and leaves X for the caller to reject.
      if (s.startsWith("true", pos))
      {
        pos += 4;
        return Boolean.TRUE;
      }
      if (s.startsWith("false", pos))
      {
        pos += 5;
        return Boolean.FALSE;
      }
      if (s.startsWith("null", pos))
      {
        pos += 4;
        return null;
      }
      return number();
    }

    private JSONObject object() throws JSONException
    {
      JSONObject o = new JSONObject();
      pos++;
      if (next() == '}')
      {
        pos++;
        return o;
      }
      while (true)
      {
        char q = next();
        String name;
        if (q == '"' || q == '\'')
          name = string();
        else
        {
          int start = pos;
          // An unquoted name runs up to ':', '=' or whitespace, so {size:4} gives the name size,
          // while {a b:1} fails at the b.
          while (pos < s.length() && ":=".indexOf(s.charAt(pos)) < 0 && !Character.isWhitespace(s.charAt(pos)))
            pos++;
          name = s.substring(start, pos);
          if (name.length() == 0)
            throw error("Expected a name");
        }
        char sep = next();
        if (sep != ':' && sep != '=')
          throw error("Expected ':'");
        pos++;
        // Accepts "=>" as well as '=', so {a=>1} reads like {a:1}.
        if (sep == '=' && pos < s.length() && s.charAt(pos) == '>')
          pos++;
        o.map.put(name, value());
        char c = next();
        pos++;
        if (c == '}')
          return o;
        if (c != ',')
          throw error("Expected ',' or '}'");
        // A comma followed by '}' ends the object, so {a:1,} reads as {a:1}; arrays treat "[1,2,]"
        // the same way.
        if (next() == '}')
        {
          pos++;
          return o;
        }
      }
    }

    private JSONArray array() throws JSONException
    {
      ArrayList list = new ArrayList();
      pos++;
      if (next() == ']')
      {
        pos++;
        return new JSONArray(list);
      }
      while (true)
      {
        list.add(value());
        char c = next();
        pos++;
        if (c == ']')
          return new JSONArray(list);
        if (c != ',')
          throw error("Expected ',' or ']'");
        if (next() == ']')
        {
          pos++;
          return new JSONArray(list);
        }
      }
    }

    private String string() throws JSONException
    {
      StringBuffer sb = new StringBuffer();
      // Only the opening quote kind ends the string, so the other kind may appear inside
      // unescaped.
      char quote = s.charAt(pos++);
      while (true)
      {
        if (pos >= s.length())
          throw error("Unterminated string");
        char c = s.charAt(pos++);
        if (c == quote)
          return sb.toString();
        if (c != '\\')
        {
          sb.append(c);
          continue;
        }
        if (pos >= s.length())
          throw error("Unterminated string");
        char e = s.charAt(pos++);
        switch (e)
        {
          case 'b': sb.append('\b'); break;
          case 'f': sb.append('\f'); break;
          case 'n': sb.append('\n'); break;
          case 'r': sb.append('\r'); break;
          case 't': sb.append('\t'); break;
          case 'u':
            if (pos + 4 > s.length())
              throw error("Bad escape");
            try
            {
              // Four hex digits give one UTF-16 unit.
              sb.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
            }
            catch (NumberFormatException ex)
            {
              throw error("Bad escape");
            }
            pos += 4;
            break;
          // Any other escaped character is kept as it is, covering \", \\, \/ and \'.
          default: sb.append(e);
        }
      }
    }

    private Number number() throws JSONException
    {
      int start = pos;
      while (pos < s.length() && "+-0123456789.eE".indexOf(s.charAt(pos)) >= 0)
        pos++;
      String t = s.substring(start, pos);
      try
      {
        // Text without '.', 'e' or 'E' becomes a Long, so 12 gives Long 12 and 1e3 a Double; a
        // whole number beyond the long range throws.
        if (t.indexOf('.') < 0 && t.indexOf('e') < 0 && t.indexOf('E') < 0)
          return Long.valueOf(t);
        return Double.valueOf(t);
      }
      catch (NumberFormatException e)
      {
        // Rewinds so the error reports where the value began; an empty run, as for an unquoted
        // word, also fails here.
        pos = start;
        throw error("Unexpected value");
      }
    }
  }
}

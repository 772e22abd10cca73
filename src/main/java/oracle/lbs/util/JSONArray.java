/*
 * Wraps the list that JSONObject.Reader builds and gives indexed, typed access to it. Each typed
 * getter goes through get, which checks the index, then checks or converts the element and throws
 * JSONException on a mismatch.
 */
package oracle.lbs.util;

import java.util.List;

/**
 * A JSON array read from its text (see JSONObject).
 */
public class JSONArray
{
  private List list;

  JSONArray(List list)
  {
    this.list = list;
  }

  public int length()
  {
    return list.size();
  }

  public Object get(int i) throws JSONException
  {
    if (i < 0 || i >= list.size())
      throw new JSONException("JSONArray[" + i + "] not found.");
    return list.get(i);
  }

  public double getDouble(int i) throws JSONException
  {
    Object o = get(i);
    if (o instanceof Number)
      return ((Number) o).doubleValue();
    try
    {
      // A non-number element is parsed from its text, so the string "2.5" gives 2.5. A null or
      // boolean element does not parse and throws.
      return Double.parseDouble(String.valueOf(o));
    }
    catch (NumberFormatException e)
    {
      throw new JSONException("JSONArray[" + i + "] is not a number.");
    }
  }

  public JSONArray getJSONArray(int i) throws JSONException
  {
    Object o = get(i);
    if (!(o instanceof JSONArray))
      throw new JSONException("JSONArray[" + i + "] is not a JSONArray.");
    return (JSONArray) o;
  }

  public JSONObject getJSONObject(int i) throws JSONException
  {
    Object o = get(i);
    if (!(o instanceof JSONObject))
      throw new JSONException("JSONArray[" + i + "] is not a JSONObject.");
    return (JSONObject) o;
  }
}

package oracle.lbs.rest.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The JSON envelopes the REST resources answer with:
 * {"status": "success" or "error", "code": the message key, "message": its text in the
 * server's locale, "result": what a success returns}. An error's detail follows its text.
 */
public class LocaleUtils
{
  private static final String BUNDLE = "oracle.lbs.rest.util.Messages";
  private static final ObjectMapper mapper = new ObjectMapper();

  public static String successToJson(String key)
  {
    return toJson("success", key, null, null);
  }

  public static String successToJson(String key, String msg)
  {
    return toJson("success", key, null, msg == null ? null : TextNode.valueOf(msg));
  }

  public static String successToJson(String key, JsonNode result)
  {
    return toJson("success", key, null, result);
  }

  public static String errorToJson(String key)
  {
    return toJson("error", key, null, null);
  }

  public static String errorToJson(String key, String msg)
  {
    return toJson("error", key, msg, null);
  }

  /** the text of a key; a key without a text in the bundle is returned as it is */
  private static String getMsg(String key)
  {
    try
    {
      return ResourceBundle.getBundle(BUNDLE).getString(key);
    }
    catch (MissingResourceException e)
    {
      return key;
    }
  }

  private static String toJson(String status, String key, String detail, JsonNode result)
  {
    ObjectNode n = mapper.createObjectNode();
    n.put("status", status);
    n.put("code", key);
    n.put("message", detail == null ? getMsg(key) : getMsg(key) + ": " + detail);
    if (result != null)
      n.set("result", result);
    return n.toString();
  }
}

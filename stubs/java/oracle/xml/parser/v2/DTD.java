/* Stand-in for the XML kit's oracle.xml.parser.v2.DTD: the element declarations of a DTD, read
   from its text, each content model kept as a pattern over the names of an element's children. */
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DTD
{
  private static final Pattern ELEMENT = Pattern.compile("<!ELEMENT\\s+(\\S+)\\s+([^>]+)>");
  private static final Pattern TOKEN = Pattern.compile("#PCDATA|[\\w.:-]+|[(),|?*+]");

  private final Map<String, Pattern> models = new HashMap<String, Pattern>();
  private final Map<String, Set<String>> children = new HashMap<String, Set<String>>();
  private final Set<String> mixed = new HashSet<String>();

  public DTD(URL systemId)
  {
    String text;
    try (InputStream in = systemId.openStream()) {
      text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    Matcher m = ELEMENT.matcher(text);
    while (m.find())
      declare(m.group(1), m.group(2).trim());
  }

  private void declare(String name, String model)
  {
    Set<String> names = new HashSet<String>();
    StringBuilder re = new StringBuilder();
    if (model.equals("ANY")) {
      mixed.add(name);
      names = null;
      re.append(".*");
    } else if (!model.equals("EMPTY")) {
      Matcher t = TOKEN.matcher(model);
      while (t.find()) {
        String tok = t.group();
        if (tok.equals("#PCDATA"))
          mixed.add(name);
        else if (tok.equals("("))
          re.append("(?:");
        else if (tok.equals(","))
          continue;
        else if (")|?*+".contains(tok))
          re.append(tok);
        else {
          names.add(tok);
          re.append("(?:<").append(Pattern.quote(tok)).append(">)");
        }
      }
    }
    models.put(name, Pattern.compile(re.toString()));
    children.put(name, names);
  }

  public boolean isDeclared(String element)
  {
    return models.containsKey(element);
  }

  /** True when the element's declaration names the child (or is ANY). */
  public boolean allowsChild(String element, String child)
  {
    Set<String> names = children.get(element);
    return names == null || names.contains(child);
  }

  public boolean allowsText(String element)
  {
    return mixed.contains(element);
  }

  /** Matches the child element names, in order, against the element's content model. */
  public boolean matches(String element, Iterable<String> childNames)
  {
    StringBuilder seq = new StringBuilder();
    for (String c : childNames)
      seq.append('<').append(c).append('>');
    return models.get(element).matcher(seq).matches();
  }
}

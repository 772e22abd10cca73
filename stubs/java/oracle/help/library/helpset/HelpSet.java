/* Stand-in for the help system's oracle.help.library.helpset.HelpSet: a book of help topics read from a help set file, <helpset><title/><topic id="..." title="..." href="page.html"/>...</helpset>, with pages relative to it. */
package oracle.help.library.helpset;

import java.io.InputStream;
import java.net.URL;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HelpSet
{
  private final String _title;
  private final Map<String, URL> _pages = new LinkedHashMap<String, URL>();
  private final Map<String, String> _titles = new LinkedHashMap<String, String>();

  public HelpSet(URL url) throws Exception
  {
    if (url == null)
      throw new IllegalArgumentException("No help set URL");
    Document doc;
    try (InputStream in = url.openStream())
    {
      doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
    }
    Element root = doc.getDocumentElement();
    NodeList titles = root.getElementsByTagName("title");
    _title = (titles.getLength() > 0) ? titles.item(0).getTextContent().trim() : "";
    NodeList topics = root.getElementsByTagName("topic");
    for (int i = 0; i < topics.getLength(); i++)
    {
      Element topic = (Element)topics.item(i);
      String id = topic.getAttribute("id");
      _pages.put(id, new URL(url, topic.getAttribute("href")));
      _titles.put(id, topic.getAttribute("title"));
    }
  }

  public String getTitle()
  {
    return _title;
  }

  /**
   * The topic ids in the order of the help set file.
   */
  public List<String> getTopicIDs()
  {
    return new ArrayList<String>(_pages.keySet());
  }

  public String getTopicTitle(String id)
  {
    return _titles.get(id);
  }

  /**
   * The page of a topic, or null for an unknown id.
   */
  public URL getTopicURL(String id)
  {
    return _pages.get(id);
  }
}

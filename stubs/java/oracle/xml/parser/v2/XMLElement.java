/* Stand-in for the XML kit's oracle.xml.parser.v2.XMLElement: an element of the kit's DOM (a view
   of a JDK DOM element), with the kit's getChildrenByTagName. */
package oracle.xml.parser.v2;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;

public class XMLElement extends XMLNode implements Element
{
  private final Element element;

  XMLElement(Element element)
  {
    super(element);
    this.element = element;
  }

  /** The child elements (not deeper descendants) with the given tag name. */
  public NodeList getChildrenByTagName(String name)
  {
    final List<Node> found = new ArrayList<Node>();
    for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element && n.getNodeName().equals(name))
        found.add(wrap(n));
    return new NodeList() {
      public Node item(int i) { return i < found.size() ? found.get(i) : null; }
      public int getLength() { return found.size(); }
    };
  }

  public String getTagName() { return element.getTagName(); }
  public String getAttribute(String a0) { return element.getAttribute(a0); }
  public void setAttribute(String a0, String a1) { element.setAttribute(a0, a1); }
  public void removeAttribute(String a0) { element.removeAttribute(a0); }
  public Attr getAttributeNode(String a0) { return element.getAttributeNode(a0); }
  public Attr setAttributeNode(Attr a0) { return element.setAttributeNode(a0); }
  public Attr removeAttributeNode(Attr a0) { return element.removeAttributeNode(a0); }
  public NodeList getElementsByTagName(String a0) { return wrap(element.getElementsByTagName(a0)); }
  public String getAttributeNS(String a0, String a1) { return element.getAttributeNS(a0, a1); }
  public void setAttributeNS(String a0, String a1, String a2) { element.setAttributeNS(a0, a1, a2); }
  public void removeAttributeNS(String a0, String a1) { element.removeAttributeNS(a0, a1); }
  public Attr getAttributeNodeNS(String a0, String a1) { return element.getAttributeNodeNS(a0, a1); }
  public Attr setAttributeNodeNS(Attr a0) { return element.setAttributeNodeNS(a0); }
  public NodeList getElementsByTagNameNS(String a0, String a1) { return wrap(element.getElementsByTagNameNS(a0, a1)); }
  public boolean hasAttribute(String a0) { return element.hasAttribute(a0); }
  public boolean hasAttributeNS(String a0, String a1) { return element.hasAttributeNS(a0, a1); }
  public TypeInfo getSchemaTypeInfo() { return element.getSchemaTypeInfo(); }
  public void setIdAttribute(String a0, boolean a1) { element.setIdAttribute(a0, a1); }
  public void setIdAttributeNS(String a0, String a1, boolean a2) { element.setIdAttributeNS(a0, a1, a2); }
  public void setIdAttributeNode(Attr a0, boolean a1) { element.setIdAttributeNode(a0, a1); }
}

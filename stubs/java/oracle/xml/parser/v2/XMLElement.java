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
  public String getAttribute(String name) { return element.getAttribute(name); }
  public void setAttribute(String name, String value) { element.setAttribute(name, value); }
  public void removeAttribute(String name) { element.removeAttribute(name); }
  /**
   * Attributes come back as plain JDK Attr nodes in this stub, while the kit hands out its own
   * XMLAttr nodes.
   */
  public Attr getAttributeNode(String name) { return element.getAttributeNode(name); }
  public Attr setAttributeNode(Attr newAttr) { return element.setAttributeNode(newAttr); }
  public Attr removeAttributeNode(Attr oldAttr) { return element.removeAttributeNode(oldAttr); }
  public NodeList getElementsByTagName(String tagname) { return wrap(element.getElementsByTagName(tagname)); }
  public String getAttributeNS(String namespaceURI, String localName) { return element.getAttributeNS(namespaceURI, localName); }
  public void setAttributeNS(String namespaceURI, String qualifiedName, String value) { element.setAttributeNS(namespaceURI, qualifiedName, value); }
  public void removeAttributeNS(String namespaceURI, String localName) { element.removeAttributeNS(namespaceURI, localName); }
  public Attr getAttributeNodeNS(String namespaceURI, String localName) { return element.getAttributeNodeNS(namespaceURI, localName); }
  public Attr setAttributeNodeNS(Attr newAttr) { return element.setAttributeNodeNS(newAttr); }
  public NodeList getElementsByTagNameNS(String namespaceURI, String localName) { return wrap(element.getElementsByTagNameNS(namespaceURI, localName)); }
  public boolean hasAttribute(String name) { return element.hasAttribute(name); }
  public boolean hasAttributeNS(String namespaceURI, String localName) { return element.hasAttributeNS(namespaceURI, localName); }
  public TypeInfo getSchemaTypeInfo() { return element.getSchemaTypeInfo(); }
  public void setIdAttribute(String name, boolean isId) { element.setIdAttribute(name, isId); }
  public void setIdAttributeNS(String namespaceURI, String localName, boolean isId) { element.setIdAttributeNS(namespaceURI, localName, isId); }
  public void setIdAttributeNode(Attr idAttr, boolean isId) { element.setIdAttributeNode(idAttr, isId); }
}

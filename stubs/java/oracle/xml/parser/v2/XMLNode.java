/* Stand-in for the XML kit's oracle.xml.parser.v2.XMLNode: a node of the kit's DOM, here a view of
   a node of the JDK's DOM. Elements and documents reached through it are XMLElement and
   XMLDocument views (one view per node); other nodes are handed out as they are. */
package oracle.xml.parser.v2;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.UserDataHandler;

public abstract class XMLNode implements Node
{
  private static final String VIEW = XMLNode.class.getName();

  final Node node;

  XMLNode(Node node)
  {
    this.node = node;
    node.setUserData(VIEW, this, null);
  }

  static Node wrap(Node n)
  {
    if (n == null || n instanceof XMLNode)
      return n;
    Object view = n.getUserData(VIEW);
    if (view != null)
      return (Node) view;
    if (n instanceof Element)
      return new XMLElement((Element) n);
    if (n instanceof Document)
      return new XMLDocument((Document) n);
    return n;
  }

  static Node unwrap(Node n)
  {
    return n instanceof XMLNode ? ((XMLNode) n).node : n;
  }

  static NodeList wrap(final NodeList list)
  {
    return new NodeList() {
      public Node item(int i) { return wrap(list.item(i)); }
      public int getLength() { return list.getLength(); }
    };
  }

  public String getNodeName() { return node.getNodeName(); }
  public String getNodeValue() { return node.getNodeValue(); }
  public void setNodeValue(String a0) { node.setNodeValue(a0); }
  public short getNodeType() { return node.getNodeType(); }
  public Node getParentNode() { return wrap(node.getParentNode()); }
  public NodeList getChildNodes() { return wrap(node.getChildNodes()); }
  public Node getFirstChild() { return wrap(node.getFirstChild()); }
  public Node getLastChild() { return wrap(node.getLastChild()); }
  public Node getPreviousSibling() { return wrap(node.getPreviousSibling()); }
  public Node getNextSibling() { return wrap(node.getNextSibling()); }
  public NamedNodeMap getAttributes() { return node.getAttributes(); }
  public Document getOwnerDocument() { return (Document) wrap(node.getOwnerDocument()); }
  public Node insertBefore(Node a0, Node a1) { return wrap(node.insertBefore(unwrap(a0), unwrap(a1))); }
  public Node replaceChild(Node a0, Node a1) { return wrap(node.replaceChild(unwrap(a0), unwrap(a1))); }
  public Node removeChild(Node a0) { return wrap(node.removeChild(unwrap(a0))); }
  public Node appendChild(Node a0) { return wrap(node.appendChild(unwrap(a0))); }
  public boolean hasChildNodes() { return node.hasChildNodes(); }
  public Node cloneNode(boolean a0) { return wrap(node.cloneNode(a0)); }
  public void normalize() { node.normalize(); }
  public boolean isSupported(String a0, String a1) { return node.isSupported(a0, a1); }
  public String getNamespaceURI() { return node.getNamespaceURI(); }
  public String getPrefix() { return node.getPrefix(); }
  public void setPrefix(String a0) { node.setPrefix(a0); }
  public String getLocalName() { return node.getLocalName(); }
  public boolean hasAttributes() { return node.hasAttributes(); }
  public String getBaseURI() { return node.getBaseURI(); }
  public short compareDocumentPosition(Node a0) { return node.compareDocumentPosition(unwrap(a0)); }
  public String getTextContent() { return node.getTextContent(); }
  public void setTextContent(String a0) { node.setTextContent(a0); }
  public boolean isSameNode(Node a0) { return node.isSameNode(unwrap(a0)); }
  public String lookupPrefix(String a0) { return node.lookupPrefix(a0); }
  public boolean isDefaultNamespace(String a0) { return node.isDefaultNamespace(a0); }
  public String lookupNamespaceURI(String a0) { return node.lookupNamespaceURI(a0); }
  public boolean isEqualNode(Node a0) { return node.isEqualNode(unwrap(a0)); }
  public Object getFeature(String a0, String a1) { return node.getFeature(a0, a1); }
  public Object setUserData(String a0, Object a1, UserDataHandler a2) { return node.setUserData(a0, a1, a2); }
  public Object getUserData(String a0) { return node.getUserData(a0); }
}

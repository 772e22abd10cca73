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
    // Any node that is not an element or a document is returned unwrapped in this stub. In the
    // kit, every DOM node is an XMLNode, text and attributes included.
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
  public void setNodeValue(String nodeValue) { node.setNodeValue(nodeValue); }
  public short getNodeType() { return node.getNodeType(); }
  public Node getParentNode() { return wrap(node.getParentNode()); }
  public NodeList getChildNodes() { return wrap(node.getChildNodes()); }
  public Node getFirstChild() { return wrap(node.getFirstChild()); }
  public Node getLastChild() { return wrap(node.getLastChild()); }
  public Node getPreviousSibling() { return wrap(node.getPreviousSibling()); }
  public Node getNextSibling() { return wrap(node.getNextSibling()); }
  /**
   * The attribute map and its items are the JDK's own here, not kit nodes as in the kit.
   */
  public NamedNodeMap getAttributes() { return node.getAttributes(); }
  public Document getOwnerDocument() { return (Document) wrap(node.getOwnerDocument()); }
  public Node insertBefore(Node newChild, Node refChild) { return wrap(node.insertBefore(unwrap(newChild), unwrap(refChild))); }
  public Node replaceChild(Node newChild, Node oldChild) { return wrap(node.replaceChild(unwrap(newChild), unwrap(oldChild))); }
  public Node removeChild(Node oldChild) { return wrap(node.removeChild(unwrap(oldChild))); }
  public Node appendChild(Node newChild) { return wrap(node.appendChild(unwrap(newChild))); }
  public boolean hasChildNodes() { return node.hasChildNodes(); }
  public Node cloneNode(boolean deep) { return wrap(node.cloneNode(deep)); }
  public void normalize() { node.normalize(); }
  public boolean isSupported(String feature, String version) { return node.isSupported(feature, version); }
  public String getNamespaceURI() { return node.getNamespaceURI(); }
  public String getPrefix() { return node.getPrefix(); }
  public void setPrefix(String prefix) { node.setPrefix(prefix); }
  public String getLocalName() { return node.getLocalName(); }
  public boolean hasAttributes() { return node.hasAttributes(); }
  public String getBaseURI() { return node.getBaseURI(); }
  public short compareDocumentPosition(Node other) { return node.compareDocumentPosition(unwrap(other)); }
  public String getTextContent() { return node.getTextContent(); }
  public void setTextContent(String textContent) { node.setTextContent(textContent); }
  public boolean isSameNode(Node other) { return node.isSameNode(unwrap(other)); }
  public String lookupPrefix(String namespaceURI) { return node.lookupPrefix(namespaceURI); }
  public boolean isDefaultNamespace(String namespaceURI) { return node.isDefaultNamespace(namespaceURI); }
  public String lookupNamespaceURI(String prefix) { return node.lookupNamespaceURI(prefix); }
  public boolean isEqualNode(Node arg) { return node.isEqualNode(unwrap(arg)); }
  public Object getFeature(String feature, String version) { return node.getFeature(feature, version); }
  public Object setUserData(String key, Object data, UserDataHandler handler) { return node.setUserData(key, data, handler); }
  public Object getUserData(String key) { return node.getUserData(key); }
}

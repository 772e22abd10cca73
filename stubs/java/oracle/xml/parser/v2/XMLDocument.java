/* Stand-in for the XML kit's oracle.xml.parser.v2.XMLDocument: a document of the kit's DOM (a view
   of a JDK DOM document). */
package oracle.xml.parser.v2;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

public class XMLDocument extends XMLNode implements Document
{
  private final Document document;

  XMLDocument(Document document)
  {
    super(document);
    this.document = document;
  }

  public DocumentType getDoctype() { return document.getDoctype(); }
  public DOMImplementation getImplementation() { return document.getImplementation(); }
  public Element getDocumentElement() { return (Element) wrap(document.getDocumentElement()); }
  public Element createElement(String a0) { return (Element) wrap(document.createElement(a0)); }
  public DocumentFragment createDocumentFragment() { return document.createDocumentFragment(); }
  public Text createTextNode(String a0) { return document.createTextNode(a0); }
  public Comment createComment(String a0) { return document.createComment(a0); }
  public CDATASection createCDATASection(String a0) { return document.createCDATASection(a0); }
  public ProcessingInstruction createProcessingInstruction(String a0, String a1) { return document.createProcessingInstruction(a0, a1); }
  public Attr createAttribute(String a0) { return document.createAttribute(a0); }
  public EntityReference createEntityReference(String a0) { return document.createEntityReference(a0); }
  public NodeList getElementsByTagName(String a0) { return wrap(document.getElementsByTagName(a0)); }
  public Node importNode(Node a0, boolean a1) { return wrap(document.importNode(unwrap(a0), a1)); }
  public Element createElementNS(String a0, String a1) { return (Element) wrap(document.createElementNS(a0, a1)); }
  public Attr createAttributeNS(String a0, String a1) { return document.createAttributeNS(a0, a1); }
  public NodeList getElementsByTagNameNS(String a0, String a1) { return wrap(document.getElementsByTagNameNS(a0, a1)); }
  public Element getElementById(String a0) { return (Element) wrap(document.getElementById(a0)); }
  public String getInputEncoding() { return document.getInputEncoding(); }
  public String getXmlEncoding() { return document.getXmlEncoding(); }
  public boolean getXmlStandalone() { return document.getXmlStandalone(); }
  public void setXmlStandalone(boolean a0) { document.setXmlStandalone(a0); }
  public String getXmlVersion() { return document.getXmlVersion(); }
  public void setXmlVersion(String a0) { document.setXmlVersion(a0); }
  public boolean getStrictErrorChecking() { return document.getStrictErrorChecking(); }
  public void setStrictErrorChecking(boolean a0) { document.setStrictErrorChecking(a0); }
  public String getDocumentURI() { return document.getDocumentURI(); }
  public void setDocumentURI(String a0) { document.setDocumentURI(a0); }
  public Node adoptNode(Node a0) { return wrap(document.adoptNode(unwrap(a0))); }
  public DOMConfiguration getDomConfig() { return document.getDomConfig(); }
  public void normalizeDocument() { document.normalizeDocument(); }
  public Node renameNode(Node a0, String a1, String a2) { return wrap(document.renameNode(unwrap(a0), a1, a2)); }
}

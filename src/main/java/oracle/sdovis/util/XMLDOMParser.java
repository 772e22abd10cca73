package oracle.sdovis.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.mapviewer.share.util.LogFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A small DOM helper: parses an XML text into a document and finds elements, attributes and
 * text in it. Namespace prefixes are kept as part of the names (the parser is not namespace
 * aware), so "xmlns:x" declarations read as plain attributes.
 */
public class XMLDOMParser {
    static private Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

    private Document doc = null;

    /**
     * Resolves every external entity (such as a DTD) to an empty text, so that parsing never
     * reaches out to the network.
     */
    public static class MyResolver implements EntityResolver {
        public InputSource resolveEntity(String publicId, String systemId) {
            return new InputSource(new StringReader(""));
        }
    }

    // Parses the given XML text; returns false when it is not well formed.
    public boolean parse(String xml) {
        if (xml == null)
            return false;
        return parse(new InputSource(new StringReader(xml)));
    }

    public boolean parse(Reader rdr) {
        return parse(new InputSource(rdr));
    }

    public boolean parse(InputStream is) {
        return parse(new InputSource(is));
    }

    private boolean parse(InputSource src) {
        try {
            doc = newBuilder().parse(src);
            return true;
        } catch (Exception e) {
            log.log(Level.FINE, "cannot parse XML", e);
            doc = null;
            return false;
        }
    }

    private static DocumentBuilder newBuilder() throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(false);
        f.setValidating(false);
        DocumentBuilder b = f.newDocumentBuilder();
        b.setEntityResolver(new MyResolver());
        // Errors are reported through the exception only, not printed.
        b.setErrorHandler(new DefaultHandler() {
            public void fatalError(SAXParseException e) throws SAXException {
                throw e;
            }
        });
        return b;
    }

    public Document getDocument() {
        return doc;
    }

    // The first element in the document with the given tag name, or null.
    public Node getElementNode(String tag) {
        if (doc == null)
            return null;
        return doc.getElementsByTagName(tag).item(0);
    }

    // All elements in the document with the given tag name, in document order.
    public NodeList getElementNodes(String tag) {
        if (doc == null)
            return null;
        return doc.getElementsByTagName(tag);
    }

    // The value of an attribute of the first element with the given tag name, or null.
    public String getAttribute(String tag, String attrName) {
        return getAttribute(getElementNode(tag), attrName);
    }

    public void close() {
        doc = null;
    }

    public static Document parseToDoc(String xml) {
        XMLDOMParser p = new XMLDOMParser();
        p.parse(xml);
        return p.getDocument();
    }

    // The value of the named attribute of an element, or null if the node or attribute is absent.
    public static String getAttribute(Node node, String attrName) {
        if (!(node instanceof Element))
            return null;
        Node attr = ((Element)node).getAttributeNode(attrName);
        return attr == null ? null : attr.getNodeValue();
    }

    // The first child element with the given name, or null.
    public static Node getSubElement(Node parent, String tag) {
        if (parent == null)
            return null;
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n.getNodeType() == Node.ELEMENT_NODE && tag.equals(n.getNodeName()))
                return n;
        return null;
    }

    // All child elements with the given name.
    public static ArrayList getSubElements(Node parent, String tag) {
        ArrayList list = new ArrayList();
        if (parent == null)
            return list;
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n.getNodeType() == Node.ELEMENT_NODE && tag.equals(n.getNodeName()))
                list.add(n);
        return list;
    }

    // All descendant elements with the given name, in document order.
    public static Vector getSubNodesWithTagName(Node parent, String tag) {
        Vector v = new Vector();
        if (parent instanceof Element) {
            NodeList nl = ((Element)parent).getElementsByTagName(tag);
            for (int i = 0; i < nl.getLength(); i++)
                v.add(nl.item(i));
        }
        return v;
    }

    // The first descendant element with the given name, at any depth, or null.
    public static Node getAnySubElement(Node parent, String tag) {
        Vector v = getSubNodesWithTagName(parent, tag);
        return v.isEmpty() ? null : (Node)v.get(0);
    }

    // The text held directly by an element (its text and CDATA children), trimmed; null if
    // there is none or it is blank.
    public static String getElementValue(Node node) {
        if (node == null)
            return null;
        StringBuilder sb = new StringBuilder();
        for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
                sb.append(n.getNodeValue());
        }
        String s = sb.toString().trim();
        return s.length() == 0 ? null : s;
    }

    public static String getSubElementValue(Node parent, String tag) {
        return getElementValue(getSubElement(parent, tag));
    }

    // The element children of a node (text, comments and the like skipped).
    public static ArrayList getRealChildNodes(Node node) {
        ArrayList list = new ArrayList();
        if (node == null)
            return list;
        for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling())
            if (n.getNodeType() == Node.ELEMENT_NODE)
                list.add(n);
        return list;
    }

    public static Node getFirstRealChildNode(Node node) {
        ArrayList list = getRealChildNodes(node);
        return list.isEmpty() ? null : (Node)list.get(0);
    }

    // Strips the spaces around each text, and removes comments and text left empty, so that
    // values read without getElementValue are clean too and the document prints cleanly.
    public static void cleanDoc(Node node) {
        if (node == null)
            return;
        Node n = node.getFirstChild();
        while (n != null) {
            Node next = n.getNextSibling();
            if (n.getNodeType() == Node.TEXT_NODE)
                n.setNodeValue(n.getNodeValue().trim());
            if (n.getNodeType() == Node.COMMENT_NODE ||
                (n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().length() == 0))
                node.removeChild(n);
            else
                cleanDoc(n);
            n = next;
        }
    }

    // The XML text of a node (an element with its content), without an XML declaration.
    public static String nodeToString(Node node) {
        StringWriter sw = new StringWriter();
        write(node, new StreamResult(sw), true);
        return sw.toString();
    }

    public static String printNode(Node node) {
        return nodeToString(node);
    }

    // The whole document as indented XML text.
    public static String printDocument(Document d) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        printDocument(d, bos);
        try {
            return bos.toString("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return bos.toString();
        }
    }

    public static void printDocument(Document d, OutputStream out) {
        write(d, new StreamResult(out), false);
    }

    private static void write(Node node, StreamResult result, boolean omitDecl) {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            if (omitDecl)
                t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            t.transform(new DOMSource(node), result);
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}

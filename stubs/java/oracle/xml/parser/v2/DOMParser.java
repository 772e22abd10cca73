/* Stand-in for the XML kit's oracle.xml.parser.v2.DOMParser: parses with the JDK's JAXP parser and
   hands out the result as an XMLDocument. Errors and, when asked for, warnings are printed to the
   error stream; without preserveWhitespace, whitespace-only text between elements is dropped. */
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class DOMParser
{
  private EntityResolver resolver;
  private PrintStream err = System.err;
  private boolean validating;
  private boolean preserveWhitespace = true;
  private boolean warnings;
  private XMLDocument document;

  public void setEntityResolver(EntityResolver resolver)
  {
    this.resolver = resolver;
  }

  public void setErrorStream(PrintStream err)
  {
    this.err = err;
  }

  /** 0 parses without validation; any other mode validates against the document's DTD. */
  public void setValidationMode(int mode)
  {
    // Schema validation modes also turn on only DTD validation here, unlike the XML kit, which
    // checks the document against its XML Schema in those modes.
    validating = mode != 0;
  }

  public void setPreserveWhitespace(boolean preserve)
  {
    preserveWhitespace = preserve;
  }

  public void showWarnings(boolean show)
  {
    warnings = show;
  }

  public void parse(Reader reader) throws IOException, SAXException
  {
    DocumentBuilder builder;
    try {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setValidating(validating);
      builder = f.newDocumentBuilder();
    } catch (ParserConfigurationException e) {
      throw new SAXException(e);
    }
    if (resolver != null)
      builder.setEntityResolver(resolver);
    builder.setErrorHandler(new ErrorHandler() {
      public void warning(SAXParseException e)
      {
        if (warnings)
          err.println("Warning: " + e.getMessage());
      }

      public void error(SAXParseException e) throws SAXException
      {
        err.println("Error: " + e.getMessage());
        throw e;
      }

      public void fatalError(SAXParseException e) throws SAXException
      {
        err.println("Fatal error: " + e.getMessage());
        throw e;
      }
    });
    Document doc = builder.parse(new InputSource(reader));
    if (!preserveWhitespace)
      dropWhitespace(doc);
    document = (XMLDocument) XMLNode.wrap(doc);
  }

  private static void dropWhitespace(Node parent)
  {
    Node n = parent.getFirstChild();
    while (n != null) {
      Node next = n.getNextSibling();
      if (n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().trim().isEmpty())
        parent.removeChild(n);
      else
        dropWhitespace(n);
      n = next;
    }
  }

  public XMLDocument getDocument()
  {
    return document;
  }
}

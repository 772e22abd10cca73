/*
 * Wraps an element whose children are Keyword nodes, stored in the inherited CGNode child list.
 * Both addNode and setKeyword append a Keyword. getKeyword asks CGNode for a node named Keyword
 * and casts it, so it yields a single node rather than the whole list. Validation uses the shared
 * WMT_MS_Capabilities DTD, and externalization goes through XML object streams.
 */
package oracle.lbs.webmapserver.dtdelements;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import oracle.xml.classgen.CGNode;
import oracle.xml.classgen.InvalidContentException;
import oracle.xml.comp.CXMLContext;
import oracle.xml.io.XMLObjectInput;
import oracle.xml.io.XMLObjectOutput;
import oracle.xml.parser.v2.DTD;

public class KeywordList extends CGNode implements Externalizable
{
  public KeywordList()
    {
      super("KeywordList");
      
      this.isValidating = true;
    }

  public void addNode(Keyword aC) throws InvalidContentException
    {
      super.addNode(aC);
    }
    
  public void setKeyword(Keyword aC) throws InvalidContentException
    {
      super.addNode(aC);
    }
    
  public Keyword getKeyword() throws InvalidContentException
    {
      return (Keyword)super.getNode("Keyword");
    }

  public DTD getDTDNode()
    {
      return WMT_MS_Capabilities.globalDTD;
    }
    
  public void validateContent() throws InvalidContentException
    {
      super.validateContent();
    }
  public WMT_MS_Capabilities getDocument()
    {
      // Throws ClassCastException if the node sits in a document that is not a
      // WMT_MS_Capabilities.
      return (WMT_MS_Capabilities)super.getCGDocument();
    }

  public void writeExternal(ObjectOutput out) throws IOException        
    {
      XMLObjectOutput xmlOut = new XMLObjectOutput(out);
      CXMLContext cxmlContext = new CXMLContext();
      super.writeExternal(xmlOut, cxmlContext);
    }    

  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException              
    {
      XMLObjectInput xmlIn = new XMLObjectInput(in);
      CXMLContext cxmlContext = new CXMLContext();
      super.readExternal(xmlIn, cxmlContext);
    }
}

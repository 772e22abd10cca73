/*
 * Holds the Format and DCPType children of another capabilities element, with no logic of its own
 * beyond typed wrappers around CGNode. Children are appended through addNode and read back by
 * their element names. The DTD for checks comes from WMT_MS_Capabilities.globalDTD, which every
 * element class here returns. Externalization adapts the plain Java streams into XML streams.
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

public class GetStyles extends CGNode implements Externalizable
{
  public GetStyles()
    {
      super("GetStyles");
      
      this.isValidating = true;
    }

  public void addNode(Format aC) throws InvalidContentException
    {
      super.addNode(aC);
    }
    
  public void setFormat(Format aC) throws InvalidContentException
    {
      // Makes the same append call as addNode(Format), so callers get both an adder name and a
      // setter name for one operation.
      super.addNode(aC);
    }
    
  public Format getFormat() throws InvalidContentException
    {
      return (Format)super.getNode("Format");
    }

  public void addNode(DCPType aC) throws InvalidContentException
    {
      super.addNode(aC);
    }
    
  public void setDCPType(DCPType aC) throws InvalidContentException
    {
      super.addNode(aC);
    }
    
  public DCPType getDCPType() throws InvalidContentException
    {
      return (DCPType)super.getNode("DCPType");
    }

  public DTD getDTDNode()
    {
      return WMT_MS_Capabilities.globalDTD;
    }
    
  public void validateContent() throws InvalidContentException
    {
      // Adds no checks of its own, so any InvalidContentException comes from CGNode.
      super.validateContent();
    }
  public WMT_MS_Capabilities getDocument()
    {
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

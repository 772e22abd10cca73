/*
 * Represents another capabilities element whose children are one Format and one DCPType, held by
 * the inherited CGNode. Setters and adders both append through addNode, and getters search by
 * element name and cast the result. getDTDNode points every validation at the single static DTD
 * kept on WMT_MS_Capabilities. Serialization passes through XMLObjectOutput and XMLObjectInput,
 * each built with a fresh CXMLContext.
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

public class GetMap extends CGNode implements Externalizable
{
  public GetMap()
    {
      super("GetMap");
      
      this.isValidating = true;
    }

  public void addNode(Format aC) throws InvalidContentException
    {
      super.addNode(aC);
    }
    
  public void setFormat(Format aC) throws InvalidContentException
    {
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
      super.validateContent();
    }
  public WMT_MS_Capabilities getDocument()
    {
      // Casts the inherited owning document, so a node attached to any other document type makes
      // this throw ClassCastException.
      return (WMT_MS_Capabilities)super.getCGDocument();
    }

  public void writeExternal(ObjectOutput out) throws IOException        
    {
      XMLObjectOutput xmlOut = new XMLObjectOutput(out);
      CXMLContext cxmlContext = new CXMLContext();
      // A new context is built on every call, and readExternal builds its own, so the writing and
      // reading sides share no context object.
      super.writeExternal(xmlOut, cxmlContext);
    }    

  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException              
    {
      XMLObjectInput xmlIn = new XMLObjectInput(in);
      CXMLContext cxmlContext = new CXMLContext();
      super.readExternal(xmlIn, cxmlContext);
    }
}

/*
 * Models a capabilities-document element with Format and DCPType children, which are stored in the
 * inherited CGNode child list and fetched by element name. Every method delegates to CGNode. The
 * class adds only typed signatures, the shared DTD used for validation, and a cast to the owning
 * WMT_MS_Capabilities document. Externalization wraps the Java object streams in XML object
 * streams, so writeExternal and readExternal must stay mirror images.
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

public class GetLegendGraphic extends CGNode implements Externalizable
{
  /**
   * Externalizable needs this public no-argument constructor to create the instance before
   * readExternal fills it.
   */
  public GetLegendGraphic()
    {
      super("GetLegendGraphic");
      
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
      // The cast throws ClassCastException if the node found under this name is not a Format.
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

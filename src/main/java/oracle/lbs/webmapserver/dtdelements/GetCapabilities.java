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

/**
* GetCapabilities dtd element
*/
public class GetCapabilities extends  CGNode  implements Externalizable
{
   public GetCapabilities()
   {
      // The tag given here is what getNode lookups in parent elements match on, so it must equal
      // the DTD element name.
      super("GetCapabilities");
      this.isValidating = true;
   }
   /**
   *add an Format child
   *@exception InvalidContentException thrown to indicate invalid content
   */
   public void addNode(Format format) throws InvalidContentException
   {
      super.addNode(format);
   }
   /**
   * Sets an Format node to be a
   * only child for GetCapabilities
   *@exception InvalidContentException thrown to indicate invalid content
   */
   public void setFormat(Format format) throws InvalidContentException
   {
      // Calls addNode just as addNode(Format) does; whether an earlier Format is replaced is up to
      // CGNode.
      super.addNode(format);
   }
   /**
   *Retrieves  Format child
   *@exception InvalidContentException thrown to indicate invalid content
   */
   public Format getFormat() throws InvalidContentException 
	{ 
		// The key must match the tag Format passes to its constructor.
		return (Format) super.getNode("Format");
   }
   /**
   *add an DCPType child
   *@exception InvalidContentException thrown to indicate invalid content
   */
   public void addNode(DCPType dCPType) throws InvalidContentException
   {
      super.addNode(dCPType);
   }
   /**
   * Sets an DCPType node to be a
   * only child for GetCapabilities
   *@exception InvalidContentException thrown to indicate invalid content
   */
   public void setDCPType(DCPType dCPType) throws InvalidContentException
   {
      // Same addNode call as addNode(DCPType); any replacement of an earlier DCPType is left to
      // CGNode.
      super.addNode(dCPType);
   }
   /**
   *Retrieves  DCPType child
   *@exception InvalidContentException thrown to indicate invalid content
   */
   public DCPType getDCPType() throws InvalidContentException 
	{ 
		return (DCPType) super.getNode("DCPType");
   }
	public DTD getDTDNode()
	{
		// Validation rules come from the one static DTD shared by every element here.
		return WMT_MS_Capabilities.globalDTD;
	}
	public void validateContent() throws InvalidContentException 
	{
		super.validateContent();	}
    public WMT_MS_Capabilities getDocument()
    {
        // The cast throws ClassCastException if the owning document is not a WMT_MS_Capabilities.
        return (WMT_MS_Capabilities) super.getCGDocument();
    }   
   public void writeExternal(ObjectOutput out) throws IOException
   {
      // Each call gets its own CXMLContext; readExternal wraps its input the same way, and the two
      // must stay in step.
      XMLObjectOutput xout = new XMLObjectOutput(out);
      CXMLContext cxmlContext = new CXMLContext(); 
      super.writeExternal(xout, cxmlContext);
	}
   public void readExternal (ObjectInput in) throws IOException,ClassNotFoundException
   {
      XMLObjectInput xin = new XMLObjectInput(in);
      CXMLContext cxmlContext = new CXMLContext(); 
      super.readExternal(xin, cxmlContext);
	}
}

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
* Get dtd element
*/
public class Get extends  CGNode  implements Externalizable
{
   public Get()
   {
      // The tag given here is what getNode lookups in parent elements match on, so it must equal
      // the DTD element name.
      super("Get");
      this.isValidating = true;
   }
   /**
   *add an OnlineResource child
   *@exception InvalidContentException thrown to indicate invalid content
   */
   public void addNode(OnlineResource onlineResource) throws InvalidContentException
   {
      super.addNode(onlineResource);
   }
   /**
   * Sets an OnlineResource node to be a
   * only child for Get
   *@exception InvalidContentException thrown to indicate invalid content
   */
   public void setOnlineResource(OnlineResource onlineResource) throws InvalidContentException
   {
      // Calls addNode just as addNode(OnlineResource) does; replacing an earlier child is up to
      // CGNode.
      super.addNode(onlineResource);
   }
   /**
   *Retrieves  OnlineResource child
   *@exception InvalidContentException thrown to indicate invalid content
   */
   public OnlineResource getOnlineResource() throws InvalidContentException 
	{ 
		// The key must match the tag name of the OnlineResource element.
		return (OnlineResource) super.getNode("OnlineResource");
   }
	public DTD getDTDNode()
	{
		// All elements share this one static DTD.
		return WMT_MS_Capabilities.globalDTD;
	}
	public void validateContent() throws InvalidContentException 
	{
		super.validateContent();	}
    public WMT_MS_Capabilities getDocument()
    {
        // The cast throws ClassCastException if the document is of another type.
        return (WMT_MS_Capabilities) super.getCGDocument();
    }   
   public void writeExternal(ObjectOutput out) throws IOException
   {
      // A fresh context per call; readExternal must mirror this wrapping.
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

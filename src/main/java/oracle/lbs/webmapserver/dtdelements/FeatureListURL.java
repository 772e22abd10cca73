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
* Featurelisturl dtd element
*/
public class FeatureListURL extends  CGNode  implements Externalizable
{
   public FeatureListURL()
   {
      // The tag given here is what getNode lookups in parent elements match on, so it must equal
      // the DTD element name.
      super("FeatureListURL");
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
   * only child for FeatureListURL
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
   *add an OnlineResource child
   *@exception InvalidContentException thrown to indicate invalid content
   */
   public void addNode(OnlineResource onlineResource) throws InvalidContentException
   {
      super.addNode(onlineResource);
   }
   /**
   * Sets an OnlineResource node to be a
   * only child for FeatureListURL
   *@exception InvalidContentException thrown to indicate invalid content
   */
   public void setOnlineResource(OnlineResource onlineResource) throws InvalidContentException
   {
      // Same addNode call as addNode(OnlineResource); any replacement of an earlier child is left
      // to CGNode.
      super.addNode(onlineResource);
   }
   /**
   *Retrieves  OnlineResource child
   *@exception InvalidContentException thrown to indicate invalid content
   */
   public OnlineResource getOnlineResource() throws InvalidContentException 
	{ 
		return (OnlineResource) super.getNode("OnlineResource");
   }
	public DTD getDTDNode()
	{
		// Every element in this package validates against this one static DTD.
		return WMT_MS_Capabilities.globalDTD;
	}
	public void validateContent() throws InvalidContentException 
	{
		super.validateContent();	}
    public WMT_MS_Capabilities getDocument()
    {
        // The cast throws ClassCastException if this node belongs to a document of another type.
        return (WMT_MS_Capabilities) super.getCGDocument();
    }   
   public void writeExternal(ObjectOutput out) throws IOException
   {
      // A fresh CXMLContext per call, so nothing carries over between writes; readExternal must
      // wrap its stream the same way.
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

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
* Exception dtd element
*/
public class Exception extends  CGNode  implements Externalizable
{
   /**
    * Inside this package the simple name Exception means this element class, not
    * java.lang.Exception, so code here needs the full name for the latter.
    */
   public Exception()
   {
      super("Exception");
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
   * only child for Exception
   *@exception InvalidContentException thrown to indicate invalid content
   */
   public void setFormat(Format format) throws InvalidContentException
   {
      // Calls addNode just as addNode(Format) does; replacing an earlier Format is up to CGNode.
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
	public DTD getDTDNode()
	{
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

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
* Format dtd element
*/
public class Format extends  CGNode  implements Externalizable
{
   public Format()
   {
      // This tag is the key other elements pass to getNode("Format"); changing it breaks their
      // getFormat lookups.
      super("Format");
      this.isValidating = true;
   }
   /**
    * this() sets the tag and the validation flag first, then the text is added as character data.
    */
   public Format(String theData) throws InvalidContentException
   {
      this();
      super.addData(theData); 
      this.isValidating = true; 
   }

   /**
   Adds data for this node
   */
   public void addData(String theData) throws InvalidContentException 
   {
      super.addData(theData);
   }
   /**
   Removes data for this node
   */
   public void deleteData(String theData) throws InvalidContentException 
   {
      super.deleteData(theData);
   }

   /**
    * Adds at the end of this CGNodes CDataSection if any or add a new CDataSection node
    * after all the cDataSection Nodes if any. Use this if the element has mixed content
    * @exception InvalidContentException thrown if the calling node is not a leaf node.
    * The data may be added, but any validation against the DTD wouldn't pass.s
    */
   public void addCDATASection(String theData) throws InvalidContentException 
   {  
   	super.addCDATASection(theData);
   }
   /**
    * Removes the given data from this node.
    * @exception InvalidContentException 
    */
   public void deleteCDATASection(String theData) throws InvalidContentException 
   {  
   	// Goes through deleteData, the same call deleteData(String) makes.
   	super.deleteData(theData);
   }
	public DTD getDTDNode()
	{
		// All elements share this one static DTD from WMT_MS_Capabilities.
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
      // A fresh context per call; readExternal must mirror this wrapping for the data to read
      // back.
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

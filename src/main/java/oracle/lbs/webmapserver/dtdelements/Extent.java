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
* Extent dtd element
*/
public class Extent extends  CGNode  implements Externalizable
{
   /**
    * These are the int arguments for setNearestValue, not the stored values: 1 writes "0" and 2
    * writes "1".
    */
   public static final int NEARESTVALUE_0 = 1;
   public static final int NEARESTVALUE_1 = 2;
   public Extent()
   {
      super("Extent");
      this.isValidating = true;
   }
   public Extent(String	
name) throws InvalidContentException
   { 
      super("Extent");
      try
      { 
         this.setName	
(name);
      } catch(IllegalArgumentException e)
      { 
         throw (new InvalidContentException("Invalid Attribute value specified")); 
      }
      this.isValidating = true; 
   } 
   /**
    * Data comes first, name second; this(name) sets the name attribute and the validation flag
    * before the data is added.
    */
   public Extent(String theData,String	
name) throws InvalidContentException
   { 
      this(name);
      super.addData(theData); 
      try
      { 
         this.setName	
(name);
      } catch(IllegalArgumentException e)
      { 
         throw (new InvalidContentException("Invalid Attribute value specified")); 
      }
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
   public void setName(String	
theData) 
   { 
      super.setAttribute("name",theData); 
   } 
   public String getName() 
   { 
      return super.getAttribute("name"); 
   } 
   public void setDefault(String	
theData) 
   { 
      super.setAttribute("default",theData); 
   } 
   public String getDefault() 
   { 
      return super.getAttribute("default"); 
   } 
   public void setNearestValue(int nearestValue) throws IllegalArgumentException
   { 
      // Only 1 and 2 pass; any other value, including 0, throws IllegalArgumentException before
      // the attribute is touched.
      int MAX_VALUE = 2; 
      if(nearestValue > MAX_VALUE || nearestValue < 1)
      {
         throw ( new IllegalArgumentException());
      }
      switch(nearestValue)
      {
         
         // Example: setNearestValue(Extent.NEARESTVALUE_1), which is 2, stores nearestValue="1".
         case 1:
         super.setAttribute("nearestValue","0"); 
         break; 
         case 2:
         super.setAttribute("nearestValue","1"); 
         break; 
      }
   } 
   public String getNearestValue() 
   { 
      // Returns the attribute string such as "0" or "1", not the 1 or 2 given to the setter.
      return super.getAttribute("nearestValue"); 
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
        return (WMT_MS_Capabilities) super.getCGDocument();
    }   
   public void writeExternal(ObjectOutput out) throws IOException
   {
      // A fresh context per call; readExternal must wrap its stream the same way to read this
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

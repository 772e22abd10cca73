/*
 * Dimension is a validating node for the "Dimension" element that holds three string attributes:
 * name, units and unitSymbol. It takes its DTD from the static WMT_MS_Capabilities.globalDTD and
 * casts its owning document to WMT_MS_Capabilities. It is serialized by wrapping the object
 * streams in XML streams.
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

public class Dimension  extends  CGNode  implements Externalizable
{
   public Dimension()
   {
      super("Dimension");
      this.isValidating = true;
   }
   public Dimension(String	
name,String	
units) throws InvalidContentException
   { 
      super("Dimension");
      // Any IllegalArgumentException from the two setters is rethrown as InvalidContentException,
      // and its cause is not kept.
      try
      { 
         this.setName	
(name);
         this.setUnits	
(units);
      } catch(IllegalArgumentException e)
      { 
         throw (new InvalidContentException("Invalid Attribute value specified")); 
      }
      // Validation is turned on only after both attributes are set, and this line is not reached
      // when a setter fails.
      this.isValidating = true; 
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
   public void setUnits(String	
theData) 
   { 
      super.setAttribute("units",theData); 
   } 
   public String getUnits() 
   { 
      return super.getAttribute("units"); 
   } 
   /**
    * unitSymbol has no constructor parameter, so it must be set with this method after
    * construction.
    */
   public void setUnitSymbol(String	
theData) 
   { 
      super.setAttribute("unitSymbol",theData); 
   } 
   public String getUnitSymbol() 
   { 
      return super.getAttribute("unitSymbol"); 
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
        return (WMT_MS_Capabilities) super.getCGDocument();
    }   
   public void writeExternal(ObjectOutput out) throws IOException
   {
      XMLObjectOutput xout = new XMLObjectOutput(out);
      // Each call makes a new CXMLContext, and readExternal wraps its stream the same way to
      // match.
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

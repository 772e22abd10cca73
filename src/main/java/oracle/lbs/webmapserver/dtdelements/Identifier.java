/*
 * Models a text-bearing element with an authority attribute. The constructors can set the
 * authority and the initial text. They turn an IllegalArgumentException from the attribute setter
 * into the checked InvalidContentException that the rest of the API throws. Text can be added or
 * removed as plain data or as CDATA, and the authority is read and written as a string attribute
 * on the inherited CGNode. Validation, document access and externalization follow the same CGNode
 * delegation as the other element classes.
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

public class Identifier extends CGNode implements Externalizable
{
  /**
   * Required by Externalizable for deserialization; this constructor leaves the authority unset.
   */
  public Identifier()
    {
      super("Identifier");
      this.isValidating = true;
    }
  public Identifier(String authority) throws InvalidContentException
    {
      super("Identifier");
      try
        {
          setAuthority(authority);
        }
      catch (IllegalArgumentException ile)
        {
          // The original exception is not kept as the cause, so only this message reaches the
          // caller.
          throw new InvalidContentException("Invalid Attribute value specified");
        }
      this.isValidating = true;
    }
  /**
   * Chains to the one-argument constructor so the authority is set before any text is added; a bad
   * authority aborts construction before addData runs.
   */
  public Identifier(String theData, String authority) throws InvalidContentException
    {
      this(authority);
      super.addData(theData);
      try
        {
          setAuthority(authority);
        }
      catch (IllegalArgumentException ile)
        {
          throw new InvalidContentException("Invalid Attribute value specified");
        }
      this.isValidating = true;
    }

  public void addData(String theData) throws InvalidContentException
    {
      super.addData(theData);
    }
  public void deleteData(String theData) throws InvalidContentException
    {
      super.deleteData(theData);
    }
  public void addCDATASection(String theData) throws InvalidContentException
    {
      super.addCDATASection(theData);
    }
  public void deleteCDATASection(String theData) throws InvalidContentException
    {
      super.deleteData(theData);
    }

  public void setAuthority(String theData)
    {
      setAttribute("authority", theData);
    }

  public String getAuthority()
    {
      return super.getAttribute("authority");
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

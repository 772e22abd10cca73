/*
 * Represents a text-only element whose content is managed through CGNode's data methods. The
 * second constructor builds an empty node and then appends the given text. The remaining methods
 * wrap CGNode's data, CDATA, validation and document lookups, using the WMT_MS_Capabilities DTD
 * and document types. Externalization converts the plain streams into XML object streams with a
 * new CXMLContext each time.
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

public class Keyword extends CGNode implements Externalizable
{
  public Keyword()
    {
      super("Keyword");
      this.isValidating = true;
    }

  public Keyword(String theData) throws InvalidContentException
    {
      // Runs the no-argument constructor first so the element name and validation flag are in
      // place before the text is appended.
      this();
      super.addData(theData);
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
      // The wrapper lets CGNode write its XML content through the ObjectOutput supplied by the
      // serialization framework.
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

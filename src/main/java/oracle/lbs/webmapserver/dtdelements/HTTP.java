/*
 * Models an element that groups a Get child and a Post child, using the same CGNode delegation as
 * the other element classes in this package. Children go in through addNode or the matching
 * setter. They come out through getNode with the element name, cast to Get or Post. Validation
 * uses the shared DTD on WMT_MS_Capabilities, and externalization runs through XML object streams.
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

public class HTTP extends CGNode implements Externalizable
{
  public HTTP()
    {
      super("HTTP");
      
      this.isValidating = true;
    }

  public void addNode(Get aC) throws InvalidContentException
    {
      super.addNode(aC);
    }
    
  public void setGet(Get aC) throws InvalidContentException
    {
      super.addNode(aC);
    }
    
  public Get getGet() throws InvalidContentException
    {
      // Each getter casts, so the child stored under the name Get must be a Get instance.
      return (Get)super.getNode("Get");
    }

  public void addNode(Post aC) throws InvalidContentException
    {
      super.addNode(aC);
    }
    
  public void setPost(Post aC) throws InvalidContentException
    {
      super.addNode(aC);
    }
    
  public Post getPost() throws InvalidContentException
    {
      return (Post)super.getNode("Post");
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
      // Must mirror writeExternal, using the same wrapper type and a new CXMLContext, so that the
      // stream written there can be read back here.
      XMLObjectInput xmlIn = new XMLObjectInput(in);
      CXMLContext cxmlContext = new CXMLContext();
      super.readExternal(xmlIn, cxmlContext);
    }
}

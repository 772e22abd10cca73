/*
 * Models an element named Post whose only child type is OnlineResource, stored and found through
 * CGNode by its tag name. It validates against the shared WMT_MS_Capabilities DTD and serializes
 * through XMLObjectOutput and XMLObjectInput.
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

public class Post extends CGNode implements Externalizable {
    
    
    /**
     * Create a default Post
     */
        public Post() {
            // The public no-argument constructor is the one Java externalization calls before
            // readExternal restores the content.
            super( "Post" );
            isValidating = true;
        }
    public void addNode( OnlineResource nd ) throws InvalidContentException {
        super.addNode( nd );
    }

    
    public void setOnlineResource( OnlineResource nd ) throws InvalidContentException {
        // Identical to addNode(OnlineResource); nothing here removes a previously added
        // OnlineResource.
        super.addNode( nd );
    }
        
    
    public OnlineResource getOnlineResource() throws InvalidContentException {
        // Returns the child stored under the tag "OnlineResource", which the OnlineResource
        // constructors pass to CGNode.
        return (OnlineResource) super.getNode( "OnlineResource" );
    }
     
    public DTD getDTDNode() {
        return WMT_MS_Capabilities.globalDTD;
    }
    
    public void validateContent() throws InvalidContentException {
        super.validateContent();
    }
    
    public WMT_MS_Capabilities getDocument() {
        return (WMT_MS_Capabilities)super.getCGDocument();
    }
    
    // This method is called by JVM when this Post node object is being written.
    public void writeExternal(ObjectOutput out) throws IOException
    {
        // A fresh CXMLContext for each write; readExternal builds its own matching XMLObjectInput
        // pairing.
        XMLObjectOutput xout = new XMLObjectOutput( out );
        CXMLContext cxmlContext = new CXMLContext();
        super.writeExternal( xout, cxmlContext );
    }

    // This method is called by JVM when object of Post is being read.
    public void readExternal(ObjectInput in) throws IOException, 
                             ClassNotFoundException
    {
        XMLObjectInput xin = new XMLObjectInput( in );
        CXMLContext cxmlContext = new CXMLContext();
        super.readExternal( xin, cxmlContext );
    }
} // Post class

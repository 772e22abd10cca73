/*
 * Models a metadata link element with Format and OnlineResource children and a required type
 * attribute limited to two values. The int constructor and setType map the TYPE_ constants to
 * attribute text and reject anything else. Children are stored and found through CGNode by tag
 * name, and serialization goes through XML object streams.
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

public class MetadataURL extends CGNode implements Externalizable {
    
    
    /**
     * Codes passed to setType: 1 becomes "TC211" and 2 becomes "FGDC". The range check relies on
     * these being consecutive, with TC211 lowest.
     */
    public static final int TYPE_TC211 = 1;        
    public static final int TYPE_FGDC = 2;           
    
    /**
     * Create a default MetadataURL
     */
        public MetadataURL() {
            super( "MetadataURL" );
            isValidating = true;
        }
        /**
         * Create a MetadataURL with Required attributes
         */
        public MetadataURL(int type)  throws InvalidContentException{
            // Builds the node directly rather than through this(); an invalid type code surfaces
            // as InvalidContentException, and the validation flag is set only after the attribute.
            super( "MetadataURL" );
            
        try {
        setType(type);
        } catch (IllegalArgumentException ex) {
            throw new InvalidContentException("Invalid Attribute value specified");
        }
            isValidating = true;
        }
    public void addNode( Format nd ) throws InvalidContentException {
        super.addNode( nd );
    }

    
    public void setFormat( Format nd ) throws InvalidContentException {
        super.addNode( nd );
    }
        
    
    public Format getFormat() throws InvalidContentException {
        return (Format) super.getNode( "Format" );
    }
    
    public void addNode( OnlineResource nd ) throws InvalidContentException {
        super.addNode( nd );
    }

    
    public void setOnlineResource( OnlineResource nd ) throws InvalidContentException {
        super.addNode( nd );
    }
        
    
    public OnlineResource getOnlineResource() throws InvalidContentException {
        return (OnlineResource) super.getNode( "OnlineResource" );
    }
     
    public void setType( int _val) throws IllegalArgumentException {
        // Anything below TYPE_TC211 or above TYPE_FGDC throws before the switch, so only 1 and 2
        // reach it. Example: setType(2) stores type="FGDC", while setType(3) throws
        // IllegalArgumentException.
        if (!(_val > TYPE_FGDC || _val < TYPE_TC211)) {
                    switch (_val) {    
        case MetadataURL.TYPE_TC211:
            setAttribute("type","TC211");
            break;
        case MetadataURL.TYPE_FGDC:
            setAttribute("type","FGDC");
            break;
        }
                    } else throw new IllegalArgumentException();
    }    
    /**
     * Returns the attribute text such as "TC211", not the int code passed to setType.
     */
    public String getType() {
 return super.getAttribute("type");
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
    
    // This method is called by JVM when this MetadataURL node object is being written.
    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Wraps the raw stream as XMLObjectOutput with a fresh CXMLContext; readExternal relies on
        // the same pairing to decode it.
        XMLObjectOutput xout = new XMLObjectOutput( out );
        CXMLContext cxmlContext = new CXMLContext();
        super.writeExternal( xout, cxmlContext );
    }

    // This method is called by JVM when object of MetadataURL is being read.
    public void readExternal(ObjectInput in) throws IOException, 
                             ClassNotFoundException
    {
        XMLObjectInput xin = new XMLObjectInput( in );
        CXMLContext cxmlContext = new CXMLContext();
        super.readExternal( xin, cxmlContext );
    }
} // MetadataURL class

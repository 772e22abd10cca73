/*
 * Models a link element whose target is carried entirely in XLink attributes: the namespace
 * declaration, the link type and the href. The one-argument constructor fills all three from two
 * instance defaults and the caller's href, while the no-argument constructor sets none of them.
 * Getters return the stored strings, and the node shares the WMT_MS_Capabilities DTD and XML
 * object-stream serialization.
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

public class OnlineResource extends CGNode implements Externalizable {
    
    
    /**
     * Instance field initializers run before the constructor body, so these defaults are ready
     * when the one-argument constructor uses them; the first is the standard XLink namespace.
     */
    String xlinkURL = "http://www.w3.org/1999/xlink";
    String linkType = "simple";
    /**
     * Create a default OnlineResource
     */
        public OnlineResource() {
            super( "OnlineResource" );
            isValidating = true;
        }
        /**
         * Create a OnlineResource with Required attributes and the fixed xlink namespace and type
         */
        public OnlineResource(String xlinkHref) throws InvalidContentException{
            super( "OnlineResource" );
            
            try {
                // Declares the xlink prefix first, then the type, then the href; the setters
                // themselves perform no check.
                setXMLNS_Xlink(xlinkURL);
                
                setXlink_type(linkType);
                
                setXlink_href(xlinkHref);
                
            } catch (IllegalArgumentException ex) {
                throw new InvalidContentException("Invalid Attribute value specified");
            }
            
            isValidating = true;
        }
    public void setXlink_href( String theData ) {
        setAttribute("xlink:href", theData);
    }    
    public void setXlink_type( String theData ) {
        setAttribute("xlink:type", theData);
    }    
    public void setXMLNS_Xlink( String theData ) {
        setAttribute("xmlns:xlink", theData);
    }    
    public String getXlink_type() {
        return super.getAttribute("xlink:type");
    }
    public String getXlink_href() {
        return super.getAttribute("xlink:href");
    }
    /**
     * The getter spells its name XMLNS_xlink while the setter uses XMLNS_Xlink; both read and
     * write the xmlns:xlink attribute.
     */
    public String getXMLNS_xlink() {
        return super.getAttribute("xmlns:xlink");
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
    
    /**
     * This method is called by JVM when this OnlineResource node object is being written.
     */
    public void writeExternal(ObjectOutput out) throws IOException
    {
        XMLObjectOutput xout = new XMLObjectOutput( out );
        CXMLContext cxmlContext = new CXMLContext();
        // Both directions wrap the stream in the matching XML object stream type and build a fresh
        // CXMLContext, so they must stay in step.
        super.writeExternal( xout, cxmlContext );
    }
    
    /**
     * This method is called by JVM when object of OnlineResource is being read.
     */
    public void readExternal(ObjectInput in) throws IOException,
    ClassNotFoundException
    {
        XMLObjectInput xin = new XMLObjectInput( in );
        CXMLContext cxmlContext = new CXMLContext();
        super.readExternal( xin, cxmlContext );
    }
}

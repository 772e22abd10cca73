/*
 * Models a logo link element with the same shape as the legend link: Format and OnlineResource
 * children reached by tag-name lookup, and width and height attributes that must pass
 * validNMTOKEN. Both share the WMT_MS_Capabilities DTD and serialize through XMLObjectOutput and
 * XMLObjectInput.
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

public class LogoURL extends CGNode implements Externalizable {
    
    
    /**
     * Create a default LogoURL
     */
        public LogoURL() {
            super( "LogoURL" );
            isValidating = true;
        }
        /**
         * Create a LogoURL with Required attributes
         */
        public LogoURL(String width, String height)  throws InvalidContentException{
            // Sets up the tag directly instead of via this(), then stores width before height; the
            // validation flag is switched on last.
            super( "LogoURL" );
            
        try {
        setWidth(width);
            
        setHeight(height);
            
        } catch (IllegalArgumentException ex) {
            // Converts the setter's IllegalArgumentException into the checked
            // InvalidContentException; a bad height still leaves the width attribute already
            // written on this half-built node.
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
        // Looks up the child under the tag string "Format" and casts it to Format.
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
     
    public void setWidth( String theData ) throws IllegalArgumentException {
        // validNMTOKEN gates the value; on rejection nothing is stored and the caller gets
        // IllegalArgumentException.
        if (!validNMTOKEN(theData)) throw new IllegalArgumentException("Invalid NMTOKEN hasbeen specified");
        setAttribute("width", theData);
    }    
    public String getWidth() {
 return super.getAttribute("width");
    }
     
    public void setHeight( String theData ) throws IllegalArgumentException {
        if (!validNMTOKEN(theData)) throw new IllegalArgumentException("Invalid NMTOKEN hasbeen specified");
        setAttribute("height", theData);
    }    
    public String getHeight() {
 return super.getAttribute("height");
    }
     
    public DTD getDTDNode() {
        return WMT_MS_Capabilities.globalDTD;
    }
    
    public void validateContent() throws InvalidContentException {
        super.validateContent();
    }
    
    public WMT_MS_Capabilities getDocument() {
        // Casts the owning CGDocument to WMT_MS_Capabilities, the document type whose static DTD
        // this element validates against.
        return (WMT_MS_Capabilities)super.getCGDocument();
    }
    
    // This method is called by JVM when this LogoURL node object is being written.
    public void writeExternal(ObjectOutput out) throws IOException
    {
        XMLObjectOutput xout = new XMLObjectOutput( out );
        CXMLContext cxmlContext = new CXMLContext();
        super.writeExternal( xout, cxmlContext );
    }

    // This method is called by JVM when object of LogoURL is being read.
    public void readExternal(ObjectInput in) throws IOException, 
                             ClassNotFoundException
    {
        // Must mirror the wrapping in writeExternal exactly, since the bytes are produced by
        // XMLObjectOutput and read by XMLObjectInput.
        XMLObjectInput xin = new XMLObjectInput( in );
        CXMLContext cxmlContext = new CXMLContext();
        super.readExternal( xin, cxmlContext );
    }
} // LogoURL class

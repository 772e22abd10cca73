/*
 * Models a legend link element holding Format and OnlineResource children plus required width and
 * height attributes. Child access goes through inherited CGNode addNode and getNode by tag name.
 * The two attributes are checked by validNMTOKEN before being stored, and serialization wraps the
 * object streams as XML object streams against the shared WMT_MS_Capabilities DTD.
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

public class LegendURL extends CGNode implements Externalizable {
    
    
    /**
     * Create a default LegendURL
     */
        public LegendURL() {
            super( "LegendURL" );
            isValidating = true;
        }
        /**
         * Create a LegendURL with Required attributes
         */
        public LegendURL(String width, String height)  throws InvalidContentException{
            // Does not chain to the no-argument constructor, so it sets the tag and the validation
            // flag itself; here the flag is turned on only after both attributes are stored.
            super( "LegendURL" );
            
        // Attributes are set in order, width then height; if width fails the NMTOKEN check, height
        // is never set. The IllegalArgumentException is rethrown as the InvalidContentException
        // this constructor declares, and the original message is lost.
        try {
        setWidth(width);
            
        setHeight(height);
            
        } catch (IllegalArgumentException ex) {
            throw new InvalidContentException("Invalid Attribute value specified");
        }
            isValidating = true;
        }
    public void addNode( Format nd ) throws InvalidContentException {
        super.addNode( nd );
    }

    
    /**
     * Calls the same addNode as the Format overload above; no earlier Format child is removed
     * here.
     */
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
     
    public void setWidth( String theData ) throws IllegalArgumentException {
        // A value rejected by validNMTOKEN throws before setAttribute, so a failed call leaves any
        // previous width unchanged.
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
        return (WMT_MS_Capabilities)super.getCGDocument();
    }
    
    // This method is called by JVM when this LegendURL node object is being written.
    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Each write uses a new CXMLContext; readExternal builds its own, so no context is shared
        // between the two directions.
        XMLObjectOutput xout = new XMLObjectOutput( out );
        CXMLContext cxmlContext = new CXMLContext();
        super.writeExternal( xout, cxmlContext );
    }

    // This method is called by JVM when object of LegendURL is being read.
    public void readExternal(ObjectInput in) throws IOException, 
                             ClassNotFoundException
    {
        XMLObjectInput xin = new XMLObjectInput( in );
        CXMLContext cxmlContext = new CXMLContext();
        super.readExternal( xin, cxmlContext );
    }
} // LegendURL class

/*
 * Models a text-only element: instead of child nodes it carries character data and CDATA sections,
 * added and removed through the inherited CGNode data methods. A Layer finds it under the tag
 * "Name". It shares the WMT_MS_Capabilities DTD and the XML object-stream serialization of the
 * other elements.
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

public class Name extends CGNode implements Externalizable {
    
    
    /**
     * Create a default Name
     */
        public Name() {
            super( "Name" );
            isValidating = true;
        }
        /**
         * Create a Name holding the given data
         */
        public Name(java.lang.String theData)  throws InvalidContentException{
            // Chains to the no-argument constructor for the tag and validation flag, then appends
            // the given text; setting isValidating again afterwards leaves it true.
            this( );
            super.addData(theData);
                isValidating = true;
            
        }
    public void addData( java.lang.String par ) throws InvalidContentException {
        // Delegates straight to CGNode with no check of its own, so any InvalidContentException
        // comes from the superclass.
        super.addData( par );
    }

    
    public void deleteData( java.lang.String par ) throws InvalidContentException {
        super.deleteData( par );
    }
        
    
    public void addCDATASection( java.lang.String par ) throws InvalidContentException {
        super.addCDATASection( par );
    }

    
    public void deleteCDATASection( java.lang.String par ) throws InvalidContentException {
        super.deleteData( par );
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
    
    // This method is called by JVM when this Name node object is being written.
    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Uses a new XMLObjectOutput and CXMLContext for each write, matched by readExternal
        // below.
        XMLObjectOutput xout = new XMLObjectOutput( out );
        CXMLContext cxmlContext = new CXMLContext();
        super.writeExternal( xout, cxmlContext );
    }

    // This method is called by JVM when object of Name is being read.
    public void readExternal(ObjectInput in) throws IOException, 
                             ClassNotFoundException
    {
        XMLObjectInput xin = new XMLObjectInput( in );
        CXMLContext cxmlContext = new CXMLContext();
        super.readExternal( xin, cxmlContext );
    }
} // Name class

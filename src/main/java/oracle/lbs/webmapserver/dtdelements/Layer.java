/*
 * Models one capabilities-document layer element as a node whose child elements and attributes are
 * stored by the inherited CGNode machinery. Each child type gets an addNode overload, a setX that
 * calls the same addNode, and a getX that looks the child up by its element name and casts it. A
 * Layer can hold another Layer, so layers nest. Enumerated attributes (queryable, opaque,
 * noSubsets) are set from int constants and read back as the stored strings, while the rest take
 * free strings. Validation uses the DTD shared through WMT_MS_Capabilities, and Java
 * externalization round-trips the node through XMLObjectOutput and XMLObjectInput.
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

public class Layer extends CGNode implements Externalizable {
    
    /**
     * The int codes are offset by one from the attribute text they produce: the _0 constant (1)
     * writes "0" and the _1 constant (2) writes "1". The three attribute families share these
     * values, so OPAQUE_1 passed to setQueryable is accepted as QUERYABLE_1.
     */
    public static final int QUERYABLE_0 = 1;           
    public static final int QUERYABLE_1 = 2;          
    public static final int OPAQUE_0 = 1;            
    public static final int OPAQUE_1 = 2;             
    public static final int NOSUBSETS_0 = 1;           
    public static final int NOSUBSETS_1 = 2;          
    
    /**
     * Create a default Layer
     */
    public Layer() {
        // The tag string passed here is what a parent's getNode("Layer") searches for, so the two
        // must match. This public no-argument constructor is also the one Java externalization
        // invokes before readExternal.
        super("Layer");
        isValidating = true;
    }
    
    public void addNode( Name nd ) throws InvalidContentException {
        super.addNode( nd );
    }

    
    /**
     * Same call as addNode(Name); nothing here removes a Name added earlier before adding the new
     * one.
     */
    public void setName( Name nd ) throws InvalidContentException {
        super.addNode( nd );
    }
        
    
    public Name getName() throws InvalidContentException {
        // Finds the child under the tag string "Name", which the Name constructor passes to its
        // superclass, then casts it to Name.
        return (Name) super.getNode( "Name" );
    }
    
    public void addNode( Title nd ) throws InvalidContentException {
        super.addNode( nd );
    }

    
    public void setTitle( Title nd ) throws InvalidContentException {
        super.addNode( nd );
    }
        
    
    public Title getTitle() throws InvalidContentException {
        return (Title) super.getNode( "Title" );
    }
    
    public void addNode( SRS nd ) throws InvalidContentException {
        super.addNode( nd );
    }

    
    public void setSRS( SRS nd ) throws InvalidContentException {
        super.addNode( nd );
    }
        
    
    public SRS getSRS() throws InvalidContentException {
        return (SRS) super.getNode( "SRS" );
    }
    
    public void addNode( LatLonBoundingBox nd ) throws InvalidContentException {
        super.addNode( nd );
    }

    
    public void setLatLonBoundingBox( LatLonBoundingBox nd ) throws InvalidContentException {
        super.addNode( nd );
    }
        
    
    public LatLonBoundingBox getLatLonBoundingBox() throws InvalidContentException {
        return (LatLonBoundingBox) super.getNode( "LatLonBoundingBox" );
    }
    
    public void addNode( BoundingBox nd ) throws InvalidContentException {
        super.addNode( nd );
    }

    
    public void setBoundingBox( BoundingBox nd ) throws InvalidContentException {
        super.addNode( nd );
    }
        
    
    public BoundingBox getBoundingBox() throws InvalidContentException {
        return (BoundingBox) super.getNode( "BoundingBox" );
    }
    
    public void addNode( Dimension nd ) throws InvalidContentException {
        super.addNode( nd );
    }

    
    public void setDimension( Dimension nd ) throws InvalidContentException {
        super.addNode( nd );
    }
        
    
    public Dimension getDimension() throws InvalidContentException {
        return (Dimension) super.getNode( "Dimension" );
    }
    
    public void addNode( Extent nd ) throws InvalidContentException {
        super.addNode( nd );
    }

    
    public void setExtent( Extent nd ) throws InvalidContentException {
        super.addNode( nd );
    }
        
    
    public Extent getExtent() throws InvalidContentException {
        return (Extent) super.getNode( "Extent" );
    }
    
    public void addNode( Identifier nd ) throws InvalidContentException {
        super.addNode( nd );
    }

    
    public void setIdentifier( Identifier nd ) throws InvalidContentException {
        super.addNode( nd );
    }
        
    
    public Identifier getIdentifier() throws InvalidContentException {
        return (Identifier) super.getNode( "Identifier" );
    }
    
    public void addNode( MetadataURL nd ) throws InvalidContentException {
        super.addNode( nd );
    }

    
    public void setMetadataURL( MetadataURL nd ) throws InvalidContentException {
        super.addNode( nd );
    }
        
    
    public MetadataURL getMetadataURL() throws InvalidContentException {
        return (MetadataURL) super.getNode( "MetadataURL" );
    }
    
    public void addNode( FeatureListURL nd ) throws InvalidContentException {
        super.addNode( nd );
    }

    
    public void setFeatureListURL( FeatureListURL nd ) throws InvalidContentException {
        super.addNode( nd );
    }
        
    
    public FeatureListURL getFeatureListURL() throws InvalidContentException {
        return (FeatureListURL) super.getNode( "FeatureListURL" );
    }
    
    public void addNode( Style nd ) throws InvalidContentException {
        super.addNode( nd );
    }

    
    public void setStyle( Style nd ) throws InvalidContentException {
        super.addNode( nd );
    }
        
    
    public Style getStyle() throws InvalidContentException {
        return (Style) super.getNode( "Style" );
    }
    
    public void addNode( ScaleHint nd ) throws InvalidContentException {
        super.addNode( nd );
    }

    
    public void setScaleHint( ScaleHint nd ) throws InvalidContentException {
        super.addNode( nd );
    }
        
    
    public ScaleHint getScaleHint() throws InvalidContentException {
        return (ScaleHint) super.getNode( "ScaleHint" );
    }
    
    /**
     * A Layer may contain a nested Layer; getLayer returns the child found under the tag "Layer",
     * the same tag this class uses for itself.
     */
    public void addNode( Layer nd ) throws InvalidContentException {
        super.addNode( nd );
    }

    
    public void setLayer( Layer nd ) throws InvalidContentException {
        super.addNode( nd );
    }
        
    
    public Layer getLayer() throws InvalidContentException {
        return (Layer) super.getNode( "Layer" );
    }
     
    public void setQueryable( int _val) throws IllegalArgumentException {
        // Accepts only 1 through 2; anything else, such as 0 or 3, throws IllegalArgumentException
        // before any attribute is touched, which is why the switch needs no default. Example:
        // setQueryable(QUERYABLE_1), that is 2, stores queryable="1".
        if (!(_val > QUERYABLE_1 || _val < QUERYABLE_0)) {
                    switch (_val) {    
        case Layer.QUERYABLE_0:
            setAttribute("queryable","0");
            break;
        case Layer.QUERYABLE_1:
            setAttribute("queryable","1");
            break;
        }
                    } else throw new IllegalArgumentException();
    }    
    /**
     * Returns the stored attribute text ("0" or "1" when set through setQueryable), not the int
     * constant, so comparing it with QUERYABLE_0 or QUERYABLE_1 does not work.
     */
    public String getQueryable() {
 return super.getAttribute("queryable");
    }
     
    /**
     * Unlike the enumerated setters, cascaded is stored as given with no check on its value.
     */
    public void setCascaded( String theData ) {
        setAttribute("cascaded", theData);
    }    
    public String getCascaded() {
 return super.getAttribute("cascaded");
    }
     
    public void setOpaque( int _val) throws IllegalArgumentException {
        // Same scheme as setQueryable: OPAQUE_0 (1) stores "0", OPAQUE_1 (2) stores "1", and
        // values outside 1..2 throw.
        if (!(_val > OPAQUE_1 || _val < OPAQUE_0)) {
                    switch (_val) {    
        case Layer.OPAQUE_0:
            setAttribute("opaque","0");
            break;
        case Layer.OPAQUE_1:
            setAttribute("opaque","1");
            break;
        }
                    } else throw new IllegalArgumentException();
    }    
    public String getOpaque() {
 return super.getAttribute("opaque");
    }
     
    public void setNoSubsets( int _val) throws IllegalArgumentException {
        // NOSUBSETS_0 (1) stores noSubsets="0" and NOSUBSETS_1 (2) stores "1"; other values throw
        // IllegalArgumentException.
        if (!(_val > NOSUBSETS_1 || _val < NOSUBSETS_0)) {
                    switch (_val) {    
        case Layer.NOSUBSETS_0:
            setAttribute("noSubsets","0");
            break;
        case Layer.NOSUBSETS_1:
            setAttribute("noSubsets","1");
            break;
        }
                    } else throw new IllegalArgumentException();
    }    
    public String getNoSubsets() {
 return super.getAttribute("noSubsets");
    }
     
    /**
     * fixedWidth and fixedHeight are free strings stored without validation; their getters return
     * exactly what was set.
     */
    public void setFixedWidth( String theData ) {
        setAttribute("fixedWidth", theData);
    }    
    public String getFixedWidth() {
 return super.getAttribute("fixedWidth");
    }
     
    public void setFixedHeight( String theData ) {
        setAttribute("fixedHeight", theData);
    }    
    public String getFixedHeight() {
 return super.getAttribute("fixedHeight");
    }
     
    public DTD getDTDNode() {
        // Each of these element classes returns the same static DTD held by WMT_MS_Capabilities,
        // so they all validate against one shared definition.
        return WMT_MS_Capabilities.globalDTD;
    }
    
    public void validateContent() throws InvalidContentException {
        super.validateContent();
    }
    
    public WMT_MS_Capabilities getDocument() {
        // The cast assumes the node belongs to a WMT_MS_Capabilities document; a node owned by
        // another CGDocument subtype would fail with ClassCastException.
        return (WMT_MS_Capabilities)super.getCGDocument();
    }
    
    // This method is called by JVM when this Layer node object is being written.
    public void writeExternal(ObjectOutput out) throws IOException
    {
        // The plain object stream is wrapped as an XMLObjectOutput and paired with a fresh
        // CXMLContext for each call. readExternal must wrap its input the same way so the node
        // reads back what was written.
        XMLObjectOutput xout = new XMLObjectOutput( out );
        CXMLContext cxmlContext = new CXMLContext();
        super.writeExternal( xout, cxmlContext );
    }

    // This method is called by JVM when object of Layer is being read.
    public void readExternal(ObjectInput in) throws IOException, 
                             ClassNotFoundException
    {
        // Mirror of writeExternal: wraps the input as XMLObjectInput with a new CXMLContext and
        // hands both to CGNode.
        XMLObjectInput xin = new XMLObjectInput( in );
        CXMLContext cxmlContext = new CXMLContext();
        super.readExternal( xin, cxmlContext );
    }
} // Layer class

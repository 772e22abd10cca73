/*
 * Gathers the attributes that every theme shares from a theme's XML node into public fields: key
 * column, caching mode, table alias, highlight style, fetch size, resource bundle class,
 * identifiable fields, styling rules and custom name/value tags. getAttributes starts by calling
 * reset, so one instance can be reused from theme to theme without values carrying over.
 * updateThemeDefinitionCustomTags then copies the collected tags onto a theme definition, so it
 * gives useful output only after getAttributes has run.
 */
package oracle.sdovis.theme;

import java.util.Vector;
import java.util.logging.Logger;

import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads theme attributes common to all the themes.
 */
public class CommonThemeAttrs 
{

    /**
     * Caching code: 1 by default, 2 when the caching attribute is "all", 3 when it is "none"; any
     * other value leaves 1.
     */
    public int cacheMode = 1;

    public String keyColumn = "ROWID";

    public StylingRule[] styleRules = null;

    /**
     * Parallel to identifiableNames: entry i of each array comes from the same field element.
     */
    public String[] identifiableColumns = null;
    public String[] identifiableNames = null;

    public String table_Alias = null;

    /**
     * Parallel to tagValues; each kept tag adds one entry to both, so index i pairs a name with
     * its value.
     */
    public Vector tagNames = new Vector();

    public Vector tagValues = new Vector();

    public String highlightStyleName = null;

    public int fetchSize = 100;

    public String resourceClass = null;

    private static Logger log = LogFactory.getLogger( LogFactory.LoggerEnum.SDOVIS );

    public CommonThemeAttrs()
    {
    }


    public void reset()
    {
        cacheMode = 1;
        keyColumn = "ROWID";
        styleRules = null;
        identifiableColumns = null;
        identifiableNames = null;
        table_Alias = null;
        fetchSize = 100;
        tagNames.clear();
        tagValues.clear();
        highlightStyleName = null;
        resourceClass = null;
    }

    public void getAttributes( String themeName, XMLDOMParser parser,
                               Node themeNode, String themeBaseTable,
                               String dataSource )
    {
        // Every later step sets a field only when the XML supplies a value, so without this clear
        // a theme would inherit settings from the one parsed before it.
        reset();

        // get key column
        String aKeyColumn = XMLDOMParser.getAttribute( themeNode, "key_column" );
        if( aKeyColumn != null && aKeyColumn.length() > 0 )
        {
            keyColumn = aKeyColumn;
            log.finest( "key_column specified by user: " + keyColumn );
        }
        else
            log.finest( "key_column using default: " + keyColumn );

        // set cache mode
        String attr = XMLDOMParser.getAttribute( themeNode, "caching");
        if( attr != null && attr.length() > 0 )
        {
            // Compared without regard to case, so "NONE" or "All" are also recognised.
            if( "none".equalsIgnoreCase( attr ) )
                cacheMode = 3;
            else if( "all".equalsIgnoreCase( attr ) )
                cacheMode = 2;
        }

        // check if table alias specified
        attr = XMLDOMParser.getAttribute( themeNode, "table_alias" );
        if( attr != null && attr.trim().length() > 0 )
            table_Alias = attr.trim();

        // check if highlight profile specified
        attr = XMLDOMParser.getAttribute( themeNode, "highlight_style" );
        // Stored trimmed and uppercased, for example " hl_red " becomes "HL_RED".
        if( attr != null && attr.trim().length() > 0 )
            highlightStyleName = attr.trim().toUpperCase();

        // check if fetch size specified
        attr = XMLDOMParser.getAttribute( themeNode, "fetch_size" );
        if( attr != null && attr.trim().length() > 0 )
        {
            try
            {
                // The untrimmed text is parsed, so a value such as " 50" passes the check above
                // but fails here and falls back to 100, as does any non-number.
                fetchSize = Integer.parseInt( attr );
            }
            catch( Exception e )
            {
                fetchSize = 100; // back to default
            }
        }

        //read resource bundle
        Node node = parser.getElementNode( "resource_bundle" );
        if( node != null )
        {
            String str = XMLDOMParser.getElementValue( node );
            resourceClass = str;
        }

        // read generic info
        node = parser.getElementNode( "info" );

        // read identifiable columns
        NodeList nodes = parser.getElementNodes( "field" );
        if( nodes.getLength() > 0 )
        { // check for identifiable columns
            // Both arrays are sized to the number of field elements and keep their order.
            identifiableColumns = new String[nodes.getLength()];
            identifiableNames = new String[nodes.getLength()];
            for( int i = 0; i < nodes.getLength(); i++ )
            {
                Node n = nodes.item( i );
                identifiableColumns[i] = XMLDOMParser.getAttribute( n, "column" );
                identifiableNames[i] = XMLDOMParser.getAttribute( n, "name" );
                // A field without a usable name is listed under its column, for example column
                // "POP" with no name gives name "POP".
                if( identifiableNames[i] == null || identifiableNames[i].length() == 0 )
                    identifiableNames[i] = identifiableColumns[i];
            }
        }

        //read styling rules
        nodes = parser.getElementNodes( "rule" );
        if( nodes.getLength() > 0 )
        {
            styleRules = new StylingRule[nodes.getLength()];
            for( int i = 0; i < nodes.getLength(); i++ )
            {
                // One StylingRule per rule element, in document order, each built with this
                // theme's base table and data source.
                styleRules[i] = new StylingRule( themeBaseTable, dataSource, parser,
                                                 nodes.item( i ) );
            }
        }

        //read custom tags
        Node n = parser.getElementNode( "custom_tags" );
        if( n != null )
        {
            nodes = parser.getElementNodes( "tag" );
            if( nodes != null && nodes.getLength() > 0 )
            {
                for( int i = 0; i < nodes.getLength(); i++ )
                {
                    Node tagNode = nodes.item( i );
                    NodeList nodeList = tagNode.getChildNodes();
                    if( nodeList != null )
                    {
                        String tagName = null;
                        String tagValue = null;
                        // All children of the tag are scanned; if a tag holds several name or
                        // value elements, the last non-blank one seen wins.
                        for( int j = 0; j < nodeList.getLength(); j++ )
                        {
                            Node node1 = nodeList.item( j );
                            if( node1 != null && node1.getNodeName().equalsIgnoreCase( "name" ) )
                            {
                                // Only the first child node's value is read. A name or value
                                // element with no child node is treated as blank.
                                tagName = node1.getFirstChild() != null ? node1.getFirstChild().getNodeValue() : null;
                                if( tagName != null && tagName.trim().length() < 1 )
                                    tagName = null;
                            }
                            else if( node1 != null && node1.getNodeName().equalsIgnoreCase( "value" ) )
                            {
                                tagValue = node1.getFirstChild() != null ? node1.getFirstChild().getNodeValue() : null;
                                if( tagValue != null && tagValue.trim().length() < 1 )
                                    tagValue = null;
                            }
                        }
                        // A tag is kept only when both a name and a value survived the blank
                        // checks, and both are trimmed, so the two lists always grow together.
                        if( tagName != null && tagValue != null )
                        {
                            tagNames.add( tagName.trim() );
                            tagValues.add( tagValue.trim() );
                        }
                    }
                }
            }
        }
    }

    // will update theme definition with custom tags
    public void updateThemeDefinitionCustomTags( ThemeDefinition td )
    {
        if( td == null )
            return;
        // first clear all custom tag settings
        td.clearCustomTags();

        // Nothing is added when either list is empty or their lengths differ.
        if( tagNames.size() == 0 || tagValues.size() == 0 || tagNames.size() != tagValues.size() )
            return;
        // add custom tags
        for( int i = 0; i < tagNames.size(); i++ )
            td.addCustomTag( tagNames.get( i ).toString(), tagValues.get( i ).toString() );
    }
}

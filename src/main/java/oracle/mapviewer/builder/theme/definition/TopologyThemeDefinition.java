package oracle.mapviewer.builder.theme.definition;

import oracle.mapviewer.share.XMLUtil;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
*
* This class represents the abstraction of a topology theme.
*
*/

public class TopologyThemeDefinition extends ThemeDefinition 
{


  /**
   * The  name of the topology.
   */
  private String topologyName = null;

  /**
   * to find out if it is debug mode
   */
  private boolean isDebug = false;

  /**
   * topology view name user wants to use
   */
  private String viewName = null;
  
  /**
   * view column name user wants to use
   */
  private String viewColumnName = null;
  
  /**
   * This constructor initializes the super class to create
   * a blank TopologyThemeDefinition Object
   */
  public TopologyThemeDefinition() 
	{
		super();
		// Every topology definition starts with theme type "topology", but setDefinition resets it
		// and sets it again only if the XML has a theme_type attribute.
		super.themedefType =  super.TOPOLOGY_TYPE;
        super.themeType = "topology";		
	}
	
  /**
   * This constructor sets the super class
   * to specific state variables.
   */	
	public TopologyThemeDefinition( String tableName, String columnName ) 
	{
		super( tableName, columnName );
        super.themedefType =  super.TOPOLOGY_TYPE;
        super.themeType = "topology";
	}
	
	/**
 	 * Sets the definition of a theme.
   	 */
  @Override
  public boolean setDefinition(String definition)
  {
    // The base class resets and reads the shared parts first. The document is then parsed a second
    // time here to read the topology-only parts.
    if (!super.setDefinition(definition)) {
      return false;
    }
  
    XMLDOMParser p1 = new XMLDOMParser();
    if ( !p1.parse( definition ) )
    {
      return false;
    }    
    
    //Get the top most level first
    Node topNode = p1.getElementNode( "styling_rules" );    
    
    //Get Topology name
    String topology = XMLDOMParser.getAttribute( topNode, "topology_name" );
    // An empty topology_name keeps the earlier value. This field and isDebug are not cleared
    // between definitions.
    if ( topology != null && topology.length() > 0)
    {
      this.topologyName = topology;
    }

    // Debug Mode
    String debug = XMLDOMParser.getAttribute( topNode, "mode" );
    if ( debug != null && debug.trim().length() > 0)
    {
      // Debug mode is only ever switched on here. A later definition without mode="debug" does not
      // switch it off.
      if (debug.trim().equalsIgnoreCase("debug"))
        isDebug = true;
    }
    
    Node viewNode = p1.getElementNode( "topo_view_info" );  
    if (viewNode != null )
    {
      String  vname = null;
      String vcolumn = null;
      
      Node viewNameNode = p1.getElementNode( "topo_view_name" );  
      if (viewNameNode != null )
        {
         NodeList children = viewNameNode.getChildNodes();                                                                                                
         if (children != null && children.getLength() > 0)
           {
             // Reads only the first child.
             vname = children.item(0).getNodeValue();
             if (vname == null || vname.trim().length() < 1)
               { vname = null; }
             else
                this.viewName = vname.trim();
           }      
       }
      
      Node viewColumnNode = p1.getElementNode( "topo_view_column_name" );  
      if (viewColumnNode != null )
      {
        NodeList children = viewColumnNode.getChildNodes();                                                                                                
        if (children != null && children.getLength() > 0)
          {
            vcolumn = children.item(0).getNodeValue();
            if (vcolumn == null || vcolumn.trim().length() < 1)
              { vcolumn = null; }
            else
               {  this.viewColumnName = vcolumn.trim(); }
           }      
       }     
    }

    return true;
  }
  
  /**
   * returns whether it is a debug mode or not
   */
   public boolean isDebugMode() 
   {
             return isDebug;
   }
  
  /**
   * sets if it is the debug mode
   */
   public void setDebugMode(boolean value) 
    {
      isDebug = value;
    }
  
	/**
	 * Gets the XML version of a topology theme's attributes,
	 * including the debug mode.
	 */	
	public String getAttributes()
	{
 	  String topoAttr = "";
 		if ( topologyName != null )	{
 				topoAttr += " topology_name=\"" + XMLUtil.replaceXMLEntities( topologyName ) + "\"";
 		}
	
	 if ( isDebug == true ) {
              topoAttr += " mode=\"debug\"";
 	 }
	 
	 return topoAttr;
	}
	
	/**
	 * Gets the XML version of the definition of a theme 
	 * for a topology theme.
	 */
	@Override
	public String getDefinition()	{
 	 
 	 String xmlDef = 
 		 		"<?xml version=\"1.0\" standalone=\"yes\"?>\n" + 
         		"<styling_rules" + getCommonAttributes() + getAttributes() + ">\n" + 
         		getInfoFields();
		 		 		
         StylingRule[] rules = super.getStylingRules();
         if (rules != null)
         {
           for ( int i = 0; i < rules.length; i++ ) 
           {
          	xmlDef += "  <rule" + super.getRuleAttributes( i ) + ">\n";
          	xmlDef += super.getRuleFeatures( i );
          	xmlDef += super.getRuleLabel( i );
          	xmlDef += super.getRuleRendering( i );
          	xmlDef += "  </rule>\n";
           }
         }
         
         // The view section is written only when both the view name and the column are set.
         if (viewName != null && viewColumnName != null)
         {
           // The view name and column are written with XML escaping, like the other values.
           xmlDef += "  <topo_view_info>\n"
                  + "    <topo_view_name> " + XMLUtil.replaceXMLEntities( viewName ) + " </topo_view_name>\n"
                  + "    <topo_view_column_name> " + XMLUtil.replaceXMLEntities( viewColumnName ) + " </topo_view_column_name>\n"
                  + "  </topo_view_info>\n";
         }
        
         // Custom tags must come last, just before the closing styling_rules tag.
         xmlDef += super.getCustomTags();
         xmlDef += "</styling_rules>";  
 	
         return xmlDef;
  }

	 
	 /**
	 * Gets the name of the topology.
	 * @return the name of the topology.
	 */ 	
	public String getTopologyName()
	{
		return topologyName;
	}
	
	/**
	 * Sets the name of the topology.
	 * @param topology the name of the topology.
	 */
	public void setTopologyName( String topology ) 	
	{
		topologyName = topology;
	}
	
	public String getView()
   {
    return viewName;
   }	
  
  public String getViewColumn()
   {
    return viewColumnName;
   }
    
   public void setViewParameters( String view, String column)  
   {
    viewName = view;
    viewColumnName = column;
   }
 }

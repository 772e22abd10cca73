package oracle.mapviewer.builder.theme.definition;

import java.util.Enumeration;
import java.util.Hashtable;

import oracle.mapviewer.share.RenderingRule;
import oracle.mapviewer.share.XMLUtil;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 * This class represents the abstraction of a theme.
 */
public class ThemeDefinition
{

  //----------------------------------------------------------------------------
  // STATIC CONSTANT
  //----------------------------------------------------------------------------

  /**
   * The default theme definition for new themes.
   */
  public static final String UNDEFINED_TYPE = "UNDEFINED";

  /**
   * The geometry theme.
   */
  public static final String GEOMETRY_TYPE = "GEOMETRY";

  /**
   * The image theme.
   */
  public static final String IMAGE_TYPE = "IMAGE";

  /**
   * The georaster theme.
   */
  public static final String GEORASTER_TYPE = "GEORASTER";

  /**
   * The logical network theme.
   */
  public static final String NETWORK_TYPE = "NETWORK";

  /**
   * The topology theme.
   */
  public static final String TOPOLOGY_TYPE = "TOPOLOGY";

  /**
   * The WFS theme.
   */
  public static final String WFS_TYPE = "WFS";

  /**
   * The annotation theme definition.
   */
  public static final String ANNOTATION_TYPE = "ANNOTATION";
  
  /**
   * The custom geometry theme definition.
   */
  public static final String GEOM_CUSTOM_TYPE = "GEOM_CUSTOM";
  
  /**
   * WMS theme type
   */
  public static final String WMS_TYPE = "WMS";
  
  
  //----------------------------------------------------------------------------
  // CLASS VARIABLES
  //----------------------------------------------------------------------------
  /**
   * This variable holds the ThemeDefinition's type.  The default type is
   * UNDEFINED_TYPE.
   */
  public String themedefType = UNDEFINED_TYPE;
  
  /**
   * This variable holds the name of the theme.
   */
  private String name = null;

  /**
   * This variable holds the name of the base table.
   */
  private String baseTable = null;

  /**
   * This variable holds the name of a spatial column.
   */
  private String spatialColumn = null;

  /**
   * This variable holds the description (if present) of the theme.
   */
  private String description = null;

  /**
   * This variable holds the SRID of the data.
   */
  private int srid = 0;

  /**
   * The value of the theme_type attribute in the XML version.
   */
  public String themeType = null;

  /**
   * The key column of the base table, used to keep the features unique.
   */
  private String keyColumn = null;

  /**
   * Table alias used in the theme query.
   */
  private String tableAlias = null;
  
  /**
   * The caching mode of the theme.
   */
  private String cacheMode =  null;

  /**
   * The database columns of the identifiable fields of the theme.
   */
  private String[] identifiableColumns = null;

  /**
   * This contains an array of alias names for identifiable columns.
   */
  private String[] identifiableNames = null;

  /**
   * The styling rules of the theme.
   */
  private StylingRule[] styleRules = null;

  /**
   * This variable contains a mapping of customized tags that get 
   * defined along with the styling rules.
   */
  private Hashtable customTags = new Hashtable();

  /**
   * The default style to use to highlight selected features.
   */
  private String highlightStyleName = null;

  /**
   * Fetch size.
   */
  private int fetchSize = 100;
  
  /**
   * Resource class name
   */
  private String resourceClassName = null;
  

  //----------------------------------------------------------------------------
  // METHODS
  //----------------------------------------------------------------------------

  /**
   * This is a no-arg constructor.
   */
  public ThemeDefinition()
  {
  }

  /**
   * Public constructor.
   * @param baseTable the base table.
   * @param spatialColumn the spatial column.
   */
  public ThemeDefinition(String baseTable, String spatialColumn)
  {
    this.baseTable = baseTable;
    this.spatialColumn = spatialColumn;
  }

  public String getName()
  {
    return name;
  }

  public void setName( String name )
  {
    this.name = name;
  }

  /**
   * Returns the description.
   * @return the description. Null if no description was specified.
   */
  public String getDescription()
  {
    return description;
  }

  /**
   * Sets the description.
   * @param description the description.
   */
  public void setDescription( String description )
  {
    this.description = description;
  }

  /**
   * Returns the SRID of the geometries.
   * @return the SRID of the geometries.
   */
  public int getSrid()
  {
    return this.srid;
  }

  /**
   * Sets the SRID of the geometries.
   * @param srid the SRID of the geometries.
   */
  public void setSrid( int srid )
  {
    this.srid = srid;
  }
  
  /**
   * Returns the type of the ThemeDefinition.
   * @return the type of the ThemeDefinition.
   */
  public String getType()
  {
    return themedefType;
  }
  
  /**
   * Returns the table alias.
   * @return the table alias.
   */
  public String getTableAlias()
  {
    return this.tableAlias;
  }
  
  /**
   * Sets the table alias.
   * @param alias the table alias.
   */
  public void setTableAlias(String alias)
  {
    this.tableAlias = alias;
  }
  
  /**
   * Sets the definition of a theme.
   * @param definition the XML definition of the theme.
   */
  public boolean setDefinition(String definition)
  {
    if (definition == null)
    {
      return false;
    }
    else
    {
      // Clears the values parsed from a previous definition so that one call never merges old
      // rules, fields or custom tags with new ones. The name, description, SRID, base table,
      // spatial column, highlight style, fetch size and resource class name are kept as they are.
      this.resetDefinition();                    
    }
    
    // A parse failure returns false after the reset, so the previous parsed state is already lost
    // and the object is left partly cleared.
    XMLDOMParser p1 = new XMLDOMParser();
    if ( !p1.parse( definition ) )
    {
      return false;
    }
    // Get the top most level first
    Node topNode = p1.getElementNode( "styling_rules" );
    if ( topNode == null )
    {
      // Quit if there's no "styling_rules" node
      System.out.println( "Styling Rules definition not found." );
      return false;
    }

    // Resource bundle
    Node resBundle = XMLDOMParser.getSubElement( topNode, "resource_bundle");
    if (resBundle != null) 
    {
      // Stays unchanged when the definition has no resource_bundle element, and resetDefinition
      // does not clear it either.
      this.resourceClassName = XMLDOMParser.getElementValue(resBundle);
    }
    
    // Type attribute
    String s = XMLDOMParser.getAttribute( topNode, "theme_type" );
    // An empty theme_type attribute counts as absent, so themeType stays null after the reset.
    if ( s != null && s.length() > 0)
    {
	 	 
	  this.themeType = s;
    }

    // Key attributes
    s = XMLDOMParser.getAttribute( topNode, "key_column" );
    if ( s != null && s.length() > 0)
    {
      this.keyColumn = s;          
    }
    
    // Caching 
    s = XMLDOMParser.getAttribute( topNode, "caching" );
    if ( s != null && s.length() > 0)
    {
      this.cacheMode = s;          
    }

    // Table Alias
    s = XMLDOMParser.getAttribute( topNode, "table_alias" );
    // The alias is stored trimmed, and an attribute that is only blanks is ignored.
    if ( s != null && s.trim().length() > 0)
    {
      this.tableAlias = s.trim();          
    }
    
    // Highlight style name
    s = XMLDOMParser.getAttribute( topNode, "highlight_style" );
    if ( s != null && s.trim().length() > 0)
    {
      // The highlight style is not cleared by resetDefinition, so a definition without
      // highlight_style keeps the earlier value.
      this.highlightStyleName = s.trim();          
    }
    
    // Fetch Size
    s = XMLDOMParser.getAttribute( topNode, "fetch_size" );
    // A missing or blank attribute leaves the current fetch size unchanged instead of restoring
    // 100.
    if ( s != null && s.trim().length() > 0)
    {
      try
      {
        // This parses the trimmed string, so a padded value such as " 50" is read as 50. Zero or
        // negative values are stored as given here, unlike setFetchSize.
        this.fetchSize = Integer.parseInt(s.trim());
      }
      catch (Exception ex)
      {
        this.fetchSize = 100;
      }
    }
    
    // Get any identifiable columns (reference columns for labeling)
    topNode = p1.getElementNode( "info" );
    NodeList nl = p1.getElementNodes( "field" );
    if ( nl.getLength() > 0 )
    {
      // The column and name arrays are always built with the same length, which getInfoFields
      // requires before it writes them out.
      this.identifiableColumns = new String[nl.getLength()];
      this.identifiableNames = new String[nl.getLength()];
      for ( int i = 0; i < nl.getLength(); i++ )
      {
        Node nd = nl.item( i );
        this.identifiableColumns[i] =
                XMLDOMParser.getAttribute( nd, "column" );

        this.identifiableNames[i] = XMLDOMParser.getAttribute( nd, "name" );
        if (this.identifiableNames[i] == null || this.identifiableNames[i].length() == 0)
        {
          // A field with no name, or an empty one, falls back to its column as the display name.
          this.identifiableNames[i] = this.identifiableColumns[i];
        }
      }
    }

    // Read the styling rules
    nl = p1.getElementNodes( "rule" );

    // With no rule elements the rules stay null after the reset, and all getRule* methods then
    // return "".
    if ( nl.getLength() > 0 )
    {
      this.styleRules = new StylingRule[nl.getLength()];
      for ( int i = 0; i < nl.getLength(); i++ )
      {
        // Each rule is built with the base table and spatial column current at parse time, so
        // those must be set before this call.
        this.styleRules[i] = new StylingRule(
                this.baseTable, this.spatialColumn, p1, nl.item(i) );
      }
    }
    Node topNodeTags = p1.getElementNode( "custom_tags" );
    if (topNodeTags != null)
     { 
      // The tags are collected from the whole document, not only from inside custom_tags, but only
      // when a custom_tags element exists.
      nl = p1.getElementNodes( "tag" );
      if (nl != null)
       {
        if ( nl.getLength() > 0 )
         {
          for ( int i = 0; i < nl.getLength(); i++ )
           {
            Node nd = nl.item( i );  // each "tag"
            NodeList nl2 = nd.getChildNodes();
            if (nl2 != null)
             {
              String tagName = null;
              String tagValue = null;
              for (int j = 0; j < nl2.getLength(); j++)
               {
                Node tnd = nl2.item(j);  // "name" or "value" of the tag
                if ((tnd != null) && 
                     (tnd.getNodeName().equalsIgnoreCase("name")))
                 {
                  // This reads all the text and CDATA children; an empty name element leaves the
                  // name null.
                  tagName = XMLDOMParser.getElementValue(tnd);
                  if (tagName != null && tagName.trim().length() < 1)
                   { tagName = null; }
                 }
                else
                if ((tnd != null) && 
                     (tnd.getNodeName().equalsIgnoreCase("value")))
                 {
                  tagValue = XMLDOMParser.getElementValue(tnd);
                  if (tagValue != null && tagValue.trim().length() < 1)
                   { tagValue = null; }
                 }
               }
              // Tags missing a name or a value, or with blank ones, are dropped. A later tag with
              // the same trimmed name overwrites the earlier one.
              if (tagName != null && tagValue != null)
               { this.customTags.put(tagName.trim(), tagValue.trim()); }
             }
           }
         }
       }
     }
    return true;
  }

  /**
   * Obtains the XML version of the definition.
   * @return the XML version of the definition.
   */
  public String getDefinition()
  {
    // Always returns null here. Subclasses build the XML, as TopologyThemeDefinition does.
    return null;
  }

  /**
   * Obtains the theme_type attribute of a theme definition.
   * @return the theme_type attribute of a theme definition.
   */
  public static String getThemeType(String definition)
  {
    // Use Styling Rules parser to get the common parts of the XML
    XMLDOMParser p1 = new XMLDOMParser();

    // This only reads the type and does not change any instance state, so it can run before the
    // right subclass is chosen.
    if ( !p1.parse( definition ) )
    {
      return null;
    }

    // Get the top most level first
    Node topNode = p1.getElementNode( "styling_rules" );
    if ( topNode == null )
    {
      // Quit if there's no "styling_rules" node
      System.out.println( "Styling Rules definition not found." );
      return null;
    }

    // Type attribute
    String s = XMLDOMParser.getAttribute( topNode, "theme_type" );
    // An empty attribute is reported as null, the same way setDefinition treats it.
    if ( s != null && s.length() >= 1)
    {
      return s;
    }
    
    return null;
  }
  
  
 /**
   * Obtains the theme type attribute.
   * @return the theme type attribute.
   */
  public String getThemeTypeAttribute()
  {
    return themeType;
  }
 
  /**
   * Sets the ThemeType attribute
   */
  public void setThemeTypeAttribute(String themetype)
  {
    themeType = themetype;
  }
  
  /**
   * Returns true if the given type is a known type.
   * @param type The internal type.
   * @return boolean true if known type, false otherwise.
   */
  public boolean isKnownType(String type)
  {
    // A null type throws here. WMS_TYPE and UNDEFINED_TYPE are not counted as known, and the match
    // ignores case, so "geometry" is accepted.
    if (type.toUpperCase().equals(GEOMETRY_TYPE) ||
        type.toUpperCase().equals(IMAGE_TYPE) ||
        type.toUpperCase().equals(GEORASTER_TYPE) ||
        type.toUpperCase().equals(TOPOLOGY_TYPE) ||
        type.toUpperCase().equals(NETWORK_TYPE) ||
        type.toUpperCase().equals(WFS_TYPE) ||
        type.toUpperCase().equals(ANNOTATION_TYPE) ||
        type.toUpperCase().equals(GEOM_CUSTOM_TYPE))
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  
  /**
   * Resets the definition of the theme.
   */
  public void resetDefinition()
  {
    this.keyColumn = null;
    this.cacheMode = null;
    this.tableAlias = null;
    this.identifiableColumns = null;
    this.identifiableNames = null;
    this.themeType = null;
    this.styleRules = null;
    // This clears the map in place, so a table supplied through setCustomTags is emptied as well.
    this.customTags.clear();
  }

  /**
   * Obtains the base table of the theme.
   * @return the base table of the theme.
   */
  public String getBaseTable()
  {
   return this.baseTable;
  }

  /**
   * Sets the base table of the theme.
   * @param table the base table of the theme.
   */
  public void setBaseTable( String table )
  {
    this.baseTable = table;
  }

  /**
   * Obtains the spatial column of the theme.
   * @return the spatial column of the theme.
   */
  public String getSpatialColumn()
  {
   return this.spatialColumn;
  }

  /**
   * Sets the spatial column of the theme.
   * @param column the spatial column of the theme.
   */
  public void setSpatialColumn( String column )
  {
    this.spatialColumn = column;
  }

  /**
   * Obtains the key column of the theme.
   * @return the key column of the theme.
   */
  public String getKeyColumn()
  {
   return this.keyColumn;
  }

  /**
   * Sets the key column of the theme.
   * @param key the key column of the theme.
   */
  public void setKeyColumn( String key )
  {
    this.keyColumn = key;
  }

  /**
   * Obtains the cache mode
   * @return the cache mode.
   */
  public String getCacheMode()
  {
    return this.cacheMode;
  }
  
  /** 
   * Sets the cache mode.
   * @param mode the cache mode.
   */
  public void setCacheMode(String mode)
  {
    this.cacheMode = mode;          
  }

  
  /**
   * Obtains the rules of the theme.
   * @return the rules of the theme.
   */
  public StylingRule[] getStylingRules()
  {
   return this.styleRules;
  }

  /**
   * Sets the rules of the theme.
   * @param rules the rules of the theme.
   */
  public void setStylingRules( StylingRule[] rules )
  {
    this.styleRules = rules;
  }


  /**
   * Obtains the columns that are used for identifying features in a theme.
   * @return the columns that are used for identifying features in a theme.
   */
  public String[] getIdentifiableColumns()
  {
    return this.identifiableColumns;
  }

  /**
   * Sets the columns that are used for identifying features in a theme.
   * @param columns the columns that are used for identifying features in a
   * theme.
   */
  public void setIdentifiableColumns( String[] columns )
  {
    this.identifiableColumns = columns;
  }

  /**
   * Obtains the aliases that are used for identifying features in a theme.
   * @return the aliases that are used for identifying features in a theme.
   */
  public String[] getIdentifiableNames()
  {
    return this.identifiableNames;
  }

  /**
   * Sets the aliases that are used for identifying features in a theme.
   * @param names the aliases that are used for identifying features in a
   * theme.
   */
  public void setIdentifiableNames( String[] names )
  {
    this.identifiableNames = names;
  }
  
  // XML generating methods


 /**
   * Obtains the XML version of the common attributes in the <styling_rules>
   *  tag.
   * @return the XML version of the common attributes in the <styling_rules> tag.
   */
  public String getCommonAttributes()
  {
    String xmlAttr = "";
    
    // Theme type (if it exists)
    if ((themeType != null) && (themeType.trim().length() > 0))
    {
	  xmlAttr += " theme_type=\"" + XMLUtil.replaceXMLEntities( themeType ) + "\"";
    }
      
    // Key column (if it exists)
    String key = this.getKeyColumn();
    // A key column of rowid, in any case, is left out of the XML, and so is a normal caching
    // value. The output only records settings that are not those values.
    if ( key != null && key.trim().length() > 0 && ! key.trim().equalsIgnoreCase("rowid"))
    {
      xmlAttr += " key_column=\""
               + XMLUtil.replaceXMLEntities( key ) + "\"";    
    }
    
    // Caching (if exists)
    String caching = this.getCacheMode();
    if ( caching != null && caching.trim().length() > 0 && ! caching.trim().equalsIgnoreCase("normal"))
    {
      xmlAttr += " caching=\""
               + XMLUtil.replaceXMLEntities( caching ) + "\"";    
    }     
    
    // Table Alias (if it exists)
    String alias = this.getTableAlias();
    if ( alias != null && alias.trim().length() > 0 )
    {
      xmlAttr += " table_alias=\""
               + XMLUtil.replaceXMLEntities( alias.trim() ) + "\"";    
    }
    
    // Highlight Style Name (if it exists)
    String hlStyle = this.getHighlightStyleName();
    if ( hlStyle != null && hlStyle.trim().length() > 0 )
    {
      xmlAttr += " highlight_style=\""
               + XMLUtil.replaceXMLEntities( hlStyle.trim() ) + "\"";    
    }

    // Fetch Size (if it exists)
    int ftsize = this.getFetchSize();
    // 100 is treated as the default and left out, so reading the XML back gives 100 again.
    if (ftsize > 0 && ftsize != 100)
    {
      xmlAttr += " fetch_size=\"" + ftsize + "\"";
    }
    
    return xmlAttr;
  }

  /**
   * Obtains the XML version of the identifiable information
   * (the tag <hidden_info>).
   * @return the XML version of identifiable information
   * (the tag <hidden_info>).
   */
  public String getInfoFields()
  {
    String infoFields = "";
    // The section is written only when both arrays exist and have the same length. Otherwise it
    // writes nothing.
    if ( this.identifiableColumns != null && this.identifiableNames != null &&
            this.identifiableColumns.length == this.identifiableNames.length )
    {
      infoFields += "  <hidden_info>\n";
      for ( int i = 0; i < this.identifiableNames.length; i++ )
      {
        infoFields += "    <field column=\""
                + XMLUtil.replaceXMLEntities( this.identifiableColumns[i] )
                + "\"" + " " + "name=\"" +
                XMLUtil.replaceXMLEntities( this.identifiableNames[i] )
                + "\"/>\n";
      }
      infoFields += "  </hidden_info>\n";
      return infoFields;
    }
    else
    {  //  No identifiable columns are available
      return infoFields;
    }
  }

  /**
   * Obtains the XML version of a particular rule attributes (the contents
   * of the tag <rule>).
   * @param ruleNumber the number of the rule.
   * @return the XML version of a particular rule attributes (the contents
   * of the tag <rule>).
   */
  public String getRuleAttributes( int ruleNumber )
  {
    if ( this.styleRules == null )
    {
      return "";
    }
    // Any index outside 0..length-1 gives "" instead of throwing.
    if ( ruleNumber < 0 || ruleNumber > this.styleRules.length - 1 )
    {
      return "";
    }
    String ruleAttr = "";
    
    // Rule attributes.
    if ( this.styleRules[ruleNumber].getStarColumn() )
    {
      ruleAttr += " column=\"*\"";
    }
    else
    {
      String[] attr = this.styleRules[ruleNumber].getAttributeColumnsAsArray();
      if ( attr != null )
      {
        // The column list is written comma-separated, for example {"A","B"} becomes column="A,B".
        // An empty array would throw at attr[0].
        ruleAttr += " column=\""
                + XMLUtil.replaceXMLEntities( attr[0] );
        for ( int i = 1; i < attr.length; i++ )
        {
          ruleAttr += "," + XMLUtil.replaceXMLEntities( attr[i] );
        }
        ruleAttr += "\"";
      }
    }
    String orderBy = this.styleRules[ruleNumber].getOrderByColumns();
    if ( orderBy != null )               
    {
      ruleAttr += " order_by=\""
              + XMLUtil.replaceXMLEntities( orderBy ) + "\"";      
      // Get the optional sort order
      String sortOrder = this.styleRules[ruleNumber].getSortOrder();
      // sort_order is written only together with order_by.
      if ( sortOrder != null )
      {
        ruleAttr += " sort_order=\""
                + XMLUtil.replaceXMLEntities( sortOrder ) + "\"";        
      }
    }    

    return ruleAttr;
  }

  /**
   * Obtains the XML version of a particular features attributes (the contents
   * of the tag <features>).
   * @param ruleNumber the number of the rule.
   * @return the XML version of a particular features attributes (the contents
   * of the tag <features>).
   */
  public String getRuleFeatures( int ruleNumber )
  {
    if ( this.styleRules == null )
    {
      return "";
    }
    if ( ruleNumber < 0 || ruleNumber > this.styleRules.length - 1 )
    {
      return "";
    }

    String ruleFeat = "    <features";
    // Features attributes
    boolean asis = this.styleRules[ruleNumber].isQueryPassThrough();
    if ( asis )
    {
      ruleFeat += " asis=\"true\"";
    }
    String styleName = this.styleRules[ruleNumber].getFeatureStyleName();
    // The feature style is written only when the rule has no rendering rules, because the
    // rendering element then takes its place.
    if ( styleName != null && (this.styleRules[ruleNumber].getRenderingRules() == null
            || this.styleRules[ruleNumber].getRenderingRules().length == 0) )
    {
      ruleFeat += " style=\""
              + XMLUtil.replaceXMLEntities( styleName ) + "\"";      
    }
    ruleFeat += ">";
    String featCondition = this.styleRules[ruleNumber].getFeatureCond();
    if ( featCondition != null )
    {
      // take care of special characters in a condition (for example, "&", "<",...)
      String str = XMLUtil.replaceXMLEntities( featCondition );
      // add a space before the condition
      ruleFeat += " " + str;
    }
    ruleFeat += " </features>\n";
    return ruleFeat;
  }

  /**
   * Obtains the XML version of a particular rendering attributes (the contents
   * of the tag <rendering>).
   * @param ruleNumber the number of the rule.
   * @return the XML version of a particular rendering attributes (the contents
   * of the tag <rendering>).
   */
  public String getRuleRendering( int ruleNumber )
  {
    if ( this.styleRules == null )
    {
      return "";
    }
    if ( ruleNumber < 0 || ruleNumber > this.styleRules.length - 1 )
    {
      return "";
    }
    if (this.styleRules[ruleNumber].getRenderingRules() == null)
    {
      return "";
    }
    RenderingRule[] rrules = this.styleRules[ruleNumber].getRenderingRules();

    String ruleRender = "    <rendering>\n";
    for ( int i = 0; i < rrules.length; i++ )
    {
      String renderSty = rrules[i].getStyleName();
      if ( renderSty != null )
      {
        ruleRender += "     <style name=\""
                + XMLUtil.replaceXMLEntities( renderSty ) + "\"";
        // If style present, get corresponding columns
        if ( rrules[i].getStyleColumns() != null )
        {
          String[] columns = rrules[i].getStyleColumns();
          ruleRender += " value_columns=\""
                  + XMLUtil.replaceXMLEntities( columns[0] );
          for ( int k = 1; k < columns.length; k++ )
          {
            ruleRender += "," + XMLUtil.replaceXMLEntities( columns[k] );
          }
          ruleRender += "\"";
        }
        // If substyle and/or sub style column(s) are present, do the same->
        String subSty = rrules[i].getSubStyleName();
        // Without a substyle the style element is closed in place. Otherwise a nested substyle and
        // a closing tag are written.
        if (subSty == null && rrules[i].getSubStyleColumns() == null)
        {
          ruleRender += "/>\n";
        }
        else
        {
          ruleRender += ">\n";
          ruleRender += "      <substyle ";
          if ( subSty != null )
          {
            ruleRender += " name=\""
                    + XMLUtil.replaceXMLEntities( subSty ) + "\"";
          }
          if ( rrules[i].getSubStyleColumns() != null )
          {
            String[] columns = rrules[i].getSubStyleColumns();
            ruleRender += " value_columns=\""
                    + XMLUtil.replaceXMLEntities( columns[0] );
            for ( int k = 1; k < columns.length; k++ )
            {
              ruleRender += "," + XMLUtil.replaceXMLEntities( columns[k] );
            }
            ruleRender += "\"";
          }
          ruleRender += " changes=\""
                  + rrules[i].getSubStyleChangeProperty() + "\"/>\n";
          ruleRender += "     </style>\n";
        }
      }
    }
    ruleRender += "    </rendering>\n";

    return ruleRender;

  }

  /**
   * Obtains the XML version of a particular label attributes (the contents
   * of the tag <label>).
   * @param ruleNumber the number of the rule.
   * @return the XML version of a particular label attributes (the contents
   * of the tag <label>).
   */
  public String getRuleLabel( int ruleNumber )
  {
    if ( this.styleRules == null )
    {
      return "";
    }
    if ( ruleNumber < 0 || ruleNumber > this.styleRules.length - 1 )
    {
      return "";
    }
    if ( !this.styleRules[ruleNumber].getLabeled() )
    {
      return "";
    }
    else
    {  // If the label function is a number not greater than zero, do not store it
      double v = 0;
      try
      {
        // A numeric label function of 0 or less drops the label. Non-numeric text falls through
        // the catch and is kept.
        v = Double.parseDouble( this.styleRules[ruleNumber].getLabelFunction() );
        if ( v <= 0 )
        {
          return "";
        }
      }
      catch ( Exception e )
      {
        //Do nothing
      }
      // A labeled rule with no label function writes no label element at all.
      if ( this.styleRules[ruleNumber].getLabelFunction() == null )
      {
        return "";
      }
              
    }

    String ruleLabel = "    <label";
    String labelCol = this.styleRules[ruleNumber].getLabelColumn();
    if ( labelCol != null )
    {
      ruleLabel += " column=\""
              + XMLUtil.replaceXMLEntities( labelCol ) + "\"";      
    }
    String labelStyle = this.styleRules[ruleNumber].getLabelStyleName();
    if ( labelStyle != null )
    {
      ruleLabel += " style=\""
              + XMLUtil.replaceXMLEntities( labelStyle ) + "\"";              
    }
    ruleLabel += ">";
    String labelFunc = this.styleRules[ruleNumber].getLabelFunction();
    if ( labelFunc != null )
    {
      ruleLabel += " " + XMLUtil.replaceXMLEntities( labelFunc );
    }
    ruleLabel += " </label>\n";
    return ruleLabel;
  }

  // all the tags that get used for defining Customized Themes
  public String getCustomTags()
   {
    if (customTags.size() == 0)
     {
      return "";
     }
    String[] tagkeys = new String[customTags.size()];
    String[] tagvalues = new String[customTags.size()];

    // Hashtable lists keys() and elements() in the same order when the table is not changed in
    // between, which keeps tagkeys[i] and tagvalues[i] paired.
    int i = 0;
    Enumeration e = customTags.keys();
    while (e.hasMoreElements()) 
     {
      tagkeys[i] = (String)e.nextElement();
      i++;
     }

    i = 0;
    Enumeration e1 = customTags.elements();
    while (e1.hasMoreElements()) 
     {
      tagvalues[i] = (String)e1.nextElement();
      i++;
     }

    String tags = "  <custom_tags>\n";

    for (i=0;i<customTags.size();i++)
     {
      tags += "    <tag>\n";
      // The name and value are padded with spaces, and setDefinition trims them again when the XML
      // is read back.
      tags += "      <name> "+XMLUtil.replaceXMLEntities(tagkeys[i])+" </name>\n";
      tags += "      <value> <![CDATA[ "+tagvalues[i].replace("]]>", "]]]]><![CDATA[>")+" ]]> "+"</value>\n";
      tags += "    </tag>\n";
     }

    tags += "  </custom_tags>\n";

    return tags;
   }
  
  /*
   * Returns the hashtable of customTags (name, value) pairs.
   */
  public Hashtable getCustomTagValues()
  {
      // Returns the live table, so changes made by the caller change this definition directly.
      return this.customTags; 
  }
  
 
  /*
   * Returns the value associated with the given tag.
   */
  public String getCustomTag(String tag)
  {
      if (tag == null || this.customTags.size() == 0)
        { return null; }
      return (String) this.customTags.get(tag);    
  }
  
  /*
   * Sets the value associated with the given tag.
   */
  public void addCustomTag(String tag, String value)
  {
      // Null keys or values are rejected here because a Hashtable throws on either one.
      if (tag == null || value == null)
          { return; }
      
      this.customTags.put(tag, value);
  }
  
  /*
   * Removes the associated tag-value pair
   */
  public void removeCustomTag(String tag)
  {
      if (tag == null)
          { return; }
      
      this.customTags.remove(tag);
      
      
  }
  
  /*
   * Finds out number of customtags.
   */
  public int getNumberOfCustomtags()
  {
      return this.customTags.size();        
  }
  
  /*
   * Clears the customtag values 
   */
  public void clearCustomTags()
  {
      this.customTags.clear();    
  }
  
  /*
   * set the customTags to the given Hashtable, if null, clears all 
   * the customTags. If the hashtable is not null, then the old 
   * attributes are replaced by this hashtable    
   */
  public void setCustomTags(Hashtable tags)
  {
      if (tags == null) {        
         this.customTags.clear();
         return;
      }

      // The given table is stored by reference, not copied, so the caller and this object share it
      // after this call.
      this.customTags = tags;
  }
  
  public void setHighlightStyleName(String highlightStyleName) 
  {
    this.highlightStyleName = highlightStyleName;
  }

  public String getHighlightStyleName() 
  {
    return highlightStyleName;
  }

  public int getFetchSize() 
  {
    return fetchSize;
  }

  public void setFetchSize(int fetchSize) 
  {
    // Values below 1 fall back to the default of 100.
    if (fetchSize < 1)
    {
      this.fetchSize = 100;  
    }
    else
    {
      this.fetchSize = fetchSize;
    }
  }
  
  public void setResourceClassName(String resClas) {
     this.resourceClassName = resClas;
  }

  public String getResourceClassName() {
    return this.resourceClassName;
  }

  /**
   * Scale range of the theme; a definition carries none, so these are the
   * renderer's "no limit" values.
   */
  public String getScaleType()
  {
    return "MAPVIEWER_NATIVE";
  }

  public double getMinRenderScale()
  {
    return Double.POSITIVE_INFINITY;
  }

  public double getMaxRenderScale()
  {
    return Double.NEGATIVE_INFINITY;
  }

  public double getMinLabelScale()
  {
    return Double.POSITIVE_INFINITY;
  }

  public double getMaxLabelScale()
  {
    return Double.NEGATIVE_INFINITY;
  }
}

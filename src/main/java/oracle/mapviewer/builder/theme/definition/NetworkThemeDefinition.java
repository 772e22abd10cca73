package oracle.mapviewer.builder.theme.definition;

import oracle.mapviewer.share.XMLUtil;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Node;

/**
 * NetworkThemeDefinition class defines a network theme
 */
public class NetworkThemeDefinition extends ThemeDefinition
{
  private String  networkName  = null;
  private String  networkLevel = null;

  /**
   * Creates a NetworkThemeDefinition object.
   */
  public NetworkThemeDefinition()
  {
    super( );
    // The definition type and theme type are fixed for every network theme, whichever constructor
    // is used.
    themedefType = "NETWORK";
    themeType = "network";
  }

  /**
   * Creates an NetworkThemeDefinition object.
   *
   * @param baseTable table name of the theme
   * @param spatialColumn spatial column name
   */
  public NetworkThemeDefinition( String baseTable,
                                 String spatialColumn
                                  )
  {
    super( baseTable, spatialColumn );
    themedefType = "NETWORK";
    themeType = "network";
  }

  /**
   * Sets theme definition based on the passed in theme definition in XML.
   *
   * @param xml theme definition in xml
   * @return true if theme definition is successful generated; false otherwise.
   */
  @Override
  public boolean setDefinition( String xml )
  {
    // The common attributes are read by the superclass first; if it rejects the XML, the network
    // fields are left unchanged.
    if( !super.setDefinition( xml ) )
    {
      return false;
    }

    XMLDOMParser xmlparser = new XMLDOMParser();
    if( !xmlparser.parse( xml ) )
    {
      return false;
    }
    // Network attributes are read from the styling_rules element; an empty attribute leaves the
    // current value in place rather than clearing it.
    Node node = xmlparser.getElementNode( "styling_rules" );

    String str = XMLDOMParser.getAttribute( node, "network_name" );
    if( str != null && str.length() > 0 )
    {
      networkName = str;
    }
    str = XMLDOMParser.getAttribute( node, "network_level" );
    if( str != null && str.length() > 0 )
    {
      networkLevel = str;
    }
    return true;
  }

  /**
   * Returns the network name and level as XML attributes.
   *
   * @return network attributes, or an empty string if none are set
   */
  public String getAttributes()
  {
    String netAttr = "";
    if( networkName != null )
    {
      // Values are entity-escaped so quotes or angle brackets in a name cannot break the
      // attribute.
      netAttr += " network_name=\"" + XMLUtil.replaceXMLEntities(networkName) +
          "\"";
    }
    if( networkLevel != null )
    {
      netAttr += " network_level=\"" + XMLUtil.replaceXMLEntities(networkLevel) +
          "\"";
    }
    return netAttr;
  }

  /**
   * Returns the theme definition in XML.
   *
   * @return theme definition in XML
   */
  @Override
  public String getDefinition()
  {
    // Element order is common attributes, network attributes, info fields, one rule element per
    // styling rule, then custom tags; setDefinition reads this same layout back.
    String xmlDef = "<?xml version=\"1.0\" standalone=\"yes\"?>\n" +
        "<styling_rules" +
        getCommonAttributes() + getAttributes() + ">\n" +
        getInfoFields();

    oracle.sdovis.style.StylingRule[] rules = getStylingRules();
    if( rules != null )
    {
      for( int i = 0; i < rules.length; i++ )
      {
        // Each rule wraps its features followed by its label; an unlabeled rule yields only
        // features.
        xmlDef += "  <rule>\n";
        xmlDef += getRuleFeatures( i );
        xmlDef += getRuleLabel( i );
        xmlDef += "  </rule>\n";
      }
    }
    xmlDef += getCustomTags();

    xmlDef += "</styling_rules>";

    return xmlDef;
  }

  /**
   * Returns styling attributes of the given styling rule
   *
   * @param index rule index
   * @return styling attributes of the rule
   */
  @Override
  public String getRuleFeatures( int index )
  {
    oracle.sdovis.style.StylingRule[] rules = getStylingRules();
    if( rules == null )
    {
      return "";
    }
    // An index outside the rule array yields an empty string, so the caller can append the result
    // without checking.
    if( index < 0 || index > rules.length - 1 )
    {
      return "";
    }

    String srule = "    <features>\n";

    String value = rules[index].getLinkStyle();
    if( value != null )
    {
      // A pixel size is written as a whole number with no unit, e.g. 8.7 pixels becomes "8"; any
      // other unit keeps the fraction and appends the unit, e.g. 2.5 with unit "pt" becomes
      // "2.5pt".
      String dirMarkerSize = String.valueOf((int) rules[index].getDirectionStyleSize().getValue());
      if( !rules[index].getDirectionStyleSize().isPixelUnit() )
        dirMarkerSize = String.valueOf(rules[index].getDirectionStyleSize().getValue())
          + rules[index].getDirectionStyleSize().getUnit();
      srule += "      <link style=\"" +
          XMLUtil.replaceXMLEntities(value) + "\"";
      String directionStyle = rules[index].getDirectionStyle();
      String bidirectionStyle = rules[index].getBiDirectionStyle();
      if( directionStyle != null || bidirectionStyle != null)
      {
        if( directionStyle != null )
          srule += " direction_style=\"" + XMLUtil.replaceXMLEntities(directionStyle) + "\"";
        if( bidirectionStyle != null )
          srule += " bidirection_style=\"" + XMLUtil.replaceXMLEntities(bidirectionStyle) +"\"";
        // Position and marker size are written only when a direction or bidirection style is set,
        // so a plain link style carries no direction attributes.
        srule += " direction_position=\"" + rules[index].getDirectionPosition() + "\"";
        srule += " direction_markersize=\"" + dirMarkerSize + "\"";
        boolean multimarkers = rules[index].hasMultipleDirectionMarkers();
        if(multimarkers)
          srule += " direction_multimarker=\"true\"";
      }
      srule += "></link>\n";
    }

    value = rules[index].getNodeStyle();
    if( value != null )
    {
      // Same rule as the link direction size: whole pixels with no unit, otherwise the full value
      // followed by its unit.
      String ndMarkerSize = String.valueOf((int) rules[index].getNodeStyleSize().getValue());
      if( !rules[index].getNodeStyleSize().isPixelUnit() )
        ndMarkerSize = String.valueOf(rules[index].getNodeStyleSize().getValue())
          + rules[index].getNodeStyleSize().getUnit();
      srule += "      <node style=\"" +
          XMLUtil.replaceXMLEntities(value) + "\"" +
          " markersize=\"" + ndMarkerSize + "\"></node>\n";
    }

    String pathStyles = rules[index].getPathStyles();
    String pathIds = rules[index].getPathIds();
    // Path ids are written only together with path styles; ids set without styles are dropped from
    // the output.
    if( pathStyles != null )
    {
      srule += "      <path ";
      if( pathIds != null )
      {
        srule += " ids=\"" + XMLUtil.replaceXMLEntities(pathIds) + "\"";
      }
      srule += " styles=\"" + XMLUtil.replaceXMLEntities(pathStyles) + "\"></path>\n";

    }

    srule += "    </features>\n";

    return srule;
  }

  /**
   * Returns label attributes of a given styling rule.
   *
   * @param index rule index
   * @return label attributes of the rule
   */
  @Override
  public String getRuleLabel( int index )
  {
    oracle.sdovis.style.StylingRule[] rules = getStylingRules();
    if( rules == null )
    {
      return "";
    }

    if( index < 0 || index > rules.length - 1 )
    {
      return "";
    }

    // Unlabeled rules produce no label element at all, not an empty one.
    if( !rules[index].getLabeled() )
    {
      return "";
    }

    String srule = "    <label>\n";

    String linkLabelStyle = rules[index].getLinkLabelStyle();
    String linkLabelCol = rules[index].getLinkLabelColumn();

    if( linkLabelStyle != null )
    {
      srule += "      <link";
      if( linkLabelCol != null )
      {
        srule += " column=\"" + XMLUtil.replaceXMLEntities(linkLabelCol) + "\"";
      }

      // The label element's text is always " 1 ".
      srule += " style=\"" + XMLUtil.replaceXMLEntities(linkLabelStyle) + "\"> 1 </link>\n";
    }

    String nodeLabelStyle = rules[index].getNodeLabelStyle();
    String nodeLabelCol = rules[index].getNodeLabelColumn();

    if( nodeLabelStyle != null )
    {
      srule += "      <node";
      if( nodeLabelCol != null )
      {
        srule += " column=\"" + XMLUtil.replaceXMLEntities(nodeLabelCol) + "\"";
      }

      srule += " style=\"" + XMLUtil.replaceXMLEntities(nodeLabelStyle) + "\"> 1 </node>\n";
    }

    String pathLabelStyle = rules[index].getPathLabelStyle();
    String pathLabelCol = rules[index].getPathLabelColumn();
    if( pathLabelStyle != null )
    {
      srule += "      <path";
      if( pathLabelCol != null )
      {
        srule += " column=\"" + XMLUtil.replaceXMLEntities(pathLabelCol) + "\"";
      }
      srule += " style=\"" + XMLUtil.replaceXMLEntities(pathLabelStyle) + "\"> 1 </path>\n";
    }

    srule += "    </label>\n";

    return srule;
  }

  /**
   * Retrieves the network name
   *
   * @return the network name
   */
  public String getNetworkName()
  {
    return networkName;
  }

  /**
   * Sets the network name
   *
   * @param netname the new network name
   */
  public void setNetworkName( String netname )
  {
    networkName = netname;
  }

  /**
   * Retrieves the network level
   *
   * @return the Network Level
   */
  public String getNetworkLevel()
  {
    return networkLevel;
  }

  /**
   * Sets the Network level
   *
   * @param level the new Network Level
   */
  public void setNetworkLevel( String level )
  {
    networkLevel = level;
  }
}

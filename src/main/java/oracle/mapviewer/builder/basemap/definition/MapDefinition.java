package oracle.mapviewer.builder.basemap.definition;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.mapviewer.share.XMLUtil;
import oracle.mapviewer.share.theme.ThemeDecorator;
import oracle.sdovis.MapTable;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A map definition that is used to specify the map definition configured by the
 * MapViewer Map Definition Builder. The map definition determines how map themes
 * are drawn.
 */
public class MapDefinition {
  /**
   * Theme order here is the order written by getDefinition.
   */
  private ArrayList themes = new ArrayList(5);
  private Hashtable customTags = new Hashtable();
  

  /**
   * Creates an empty map definition.
   */
  public MapDefinition() {
  }

  /**
   * Creates a map definition based on the established definition of themes. The
   * definitionString is specified in XML.
   *
   * @param definitionString specified in XML
   * @see #setDefinition
   */
  public MapDefinition(String definitionString) {
    setDefinition(definitionString);
  }

  /**
   * Sets the definition of the map. The definitionString specified in XML. Also
   * if a previous map definition exists, it is replaced.
   *
   * @param definitionString specified in XML
   * @return true if the submission of the definition succeeds
   */
  public boolean setDefinition(String definitionString) {
    // Themes are cleared before the null and parse checks, so a failed call leaves an empty theme
    // list. Custom tags are only replaced on success.
    themes.clear();

    if (definitionString == null) {
      return false;
    }
    
    XMLDOMParser parser = new XMLDOMParser();
    if (!parser.parse(definitionString)) {
      System.out.println("Cannot parse map definition.");
      return false;
    }

    Document doc = parser.getDocument();
    if (doc == null)
      return false;

    // The result is ignored. Themes are collected from all "theme" elements the parser returns.
    parser.getElementNode("map_definition");

    NodeList nl = parser.getElementNodes("theme");
    for (int i = 0; i < nl.getLength(); i++) {
      Node theme = nl.item(i);

      MapThemeDefinition td = new MapThemeDefinition();
      td.setName(XMLDOMParser.getAttribute(theme, "name"));
      ThemeDecorator mods = MapTable.extractThemeModifiers(parser, theme);
      td.setThemeDecorator(mods);
      themes.add(td);
    }
    
    customTags = MapTable.parseCustomTags(parser);
    
    parser.close();
    return true;
  }

  /**
   * Returns the number of themes contained within this map definition.
   */
  public int getNumberOfThemes() {
    return themes.size();
  }

  /**
   * Adds a MapThemeDefinition to this map definition.
   *
   * @param mapTheme The theme to be added to this map definition.
   */
  public boolean addTheme(MapThemeDefinition mapTheme) {
    // Duplicates are rejected by equals, so the same instance cannot appear twice.
    if (mapTheme == null || themes.contains(mapTheme))
      return false;

    themes.add(mapTheme);
    return true;
  }

  /**
   * Adds a MapThemeDefinition to this map definition. The specified positioning
   * index is used to determine the relative ordering of this theme within this
   * definition.
   *
   * @param mapTheme The theme to be added.
   * @param index The position of the specified theme within the definition.
   */
  public boolean addTheme(int index, MapThemeDefinition mapTheme) {
    if (mapTheme == null || themes.contains(mapTheme))
      return false;

    // index may equal size, which appends at the end.
    if (index < 0 || index > themes.size())
      return false;

    themes.add(index, mapTheme);
    return true;
  }

  /**
   * Returns the theme corresponding to the specified index.
   *
   * @param index The position of the theme to return.
   * @return The map theme at the specified position.
   */
  public MapThemeDefinition getTheme(int index) {
    if (index < 0 || index > themes.size() - 1) {
      return null;
    }

    return (MapThemeDefinition)themes.get(index);
  }

  /**
   * Removes a map theme definition from this map definition.
   * @param index The index of the theme to be removed.
   */
  public boolean removeTheme(int index) {
    if (index < 0 || index > themes.size() - 1) {
      return false;
    }

    MapThemeDefinition theme = (MapThemeDefinition)themes.remove(index);

    if (theme == null) {
      return false;
    }

    return true;
  }

  /**
   * Returns the map definition as specified in XML.
   *
   * @return the XML string defining the themes rendered within
   * this map definition
   */
  public String getDefinition() {

    String nl ="\n";

    // With no themes this returns null, not an empty map_definition element.
    if (themes.size() < 1) {
      return null;
    }

    String xmlDef = "<?xml version=\"1.0\" standalone=\"yes\"?>" + nl +
                    "  " + "<map_definition>" + nl;
    for (int i = 0; i < themes.size(); i++) {
      MapThemeDefinition td = (MapThemeDefinition)themes.get(i);
      ThemeDecorator theme = td.getThemeDecorator();

      xmlDef += "    " + "<theme name=" + "\"" + XMLUtil.replaceXMLEntities(td.getName()) +
          "\"";

      // Infinite min and max scales are the unset values. If either is set, both are written.
      if (theme.getMinScale() != Double.POSITIVE_INFINITY ||
          theme.getMaxScale() != Double.NEGATIVE_INFINITY) {

        xmlDef += " min_scale=" + "\"" + theme.getMinScale() + "\"";
        xmlDef += " max_scale=" + "\"" + theme.getMaxScale() + "\"";

        if (theme.getLabelMinScale() != Double.POSITIVE_INFINITY ||
            theme.getLabelMaxScale() != Double.NEGATIVE_INFINITY) {

          xmlDef += " label_min_scale=" + "\"" + theme.getLabelMinScale() +
              "\"";
          xmlDef += " label_max_scale=" + "\"" + theme.getLabelMaxScale() +
              "\"";
        }

        String scaleMode = theme.getScaleType();
        if ("RATIO".equals(scaleMode)) {
          xmlDef += " scale_mode=\"RATIO\"";
        }

      }
      else if (theme.getLabelMinScale() != Double.POSITIVE_INFINITY ||
               theme.getLabelMaxScale() != Double.NEGATIVE_INFINITY) {
        xmlDef += " label_min_scale=" + "\"" + theme.getLabelMinScale() + "\"";
        xmlDef += " label_max_scale=" + "\"" + theme.getLabelMaxScale() + "\"";
        String scaleMode = theme.getScaleType();
        if ("RATIO".equals(scaleMode)) {
          xmlDef += " scale_mode=\"RATIO\"";
        }
      }

      if (theme.getInfoColumns() != null) {
        String [] columns =theme.getInfoColumns();
        // Columns are joined with commas, so {"A","B"} becomes info_columns="A,B". A zero-length
        // array would fail on columns[0].
        xmlDef += " info_columns=\"" + XMLUtil.replaceXMLEntities(columns[0]);
        for (int k = 1; k < columns.length; k++)
          xmlDef += "," + XMLUtil.replaceXMLEntities(columns[k]);
        xmlDef += "\"";
      }

      if (theme.isLabelAlwaysOn())
        xmlDef += " label_always_on=\"" + theme.isLabelAlwaysOn() + "\"";

      // Attributes are written only when they differ from what appear to be the defaults
      // (fast_unpickle true, min_dist 0.5, fetch_size 100, opacity 1). That keeps the XML short.
      if (!theme.isFastUnpickle())
        xmlDef += " fast_unpickle=\"" + theme.isFastUnpickle() + "\"";

      if (theme.isClickable())
        xmlDef += " user_clickable=\"" + theme.isClickable() + "\"";

      if (!theme.isReorientLines())
        xmlDef += " reorient_lines=\"" + theme.isReorientLines() + "\"";

      if (theme.getUpsideDownLabels())
        xmlDef += " upside_down_labels=\"" + theme.getUpsideDownLabels() + "\"";

      if (theme.getMinDistBetweenPoints() > 0.0 && 
          theme.getMinDistBetweenPoints() != 0.5)
        xmlDef += " min_dist=\"" + theme.getMinDistBetweenPoints() + "\"";

      if (theme.getMinimumFeatureSizePx() > 0)
        xmlDef += " minimum_pixels=\"" + theme.getMinimumFeatureSizePx() + "\"";

      if ((theme.getFetchSize() > 0)&&(theme.getFetchSize() != 100))
        xmlDef += " fetch_size=\"" + theme.getFetchSize() + "\"";

      if (theme.getRequestTimeout() > 0)
        xmlDef += " timeout=\"" + theme.getRequestTimeout() + "\"";

      if (theme.getOpacity() != 1)
        xmlDef += " transparency=\"" + theme.getOpacity() + "\"";

      if (!theme.isSimplifiedShapes())
        xmlDef += " simplify_shapes=\"false\"";
      
      if (theme.noRepetitiveLabel)
        xmlDef += " no_repetitive_label=\"true\"";
      
      if(!theme.allowNakedPoints)
        xmlDef += " allow_naked_points=\"false\"";
      
      if (theme.isFixedSVGLabel())
        xmlDef += " fixed_svglabel=\"" + theme.isFixedSVGLabel() +"\"";
      
      if (!theme.isVisibleInSVG())
        xmlDef += " visible_in_svg=\"" + theme.isVisibleInSVG() + "\"";

      if (theme.isSelectableInSVG())
        xmlDef += " selectable_in_svg=\"" + theme.isSelectableInSVG() + "\"";

      if (theme.getOnClickInSVG() != null){
        xmlDef += " onclick=\"" + XMLUtil.replaceXMLEntities(theme.getOnClickInSVG()) + "\"";
      }
      if (theme.getOnMouseOverInSVG() != null){
        xmlDef += " onmouseover=\"" + XMLUtil.replaceXMLEntities(theme.getOnMouseOverInSVG()) + "\"";
      }
      if (theme.getOnMouseMoveInSVG() != null){
        xmlDef += " onmousemove=\"" + XMLUtil.replaceXMLEntities(theme.getOnMouseMoveInSVG()) + "\"";
      }
      if (theme.getOnMouseOutInSVG() != null){
        xmlDef += " onmouseout=\"" + XMLUtil.replaceXMLEntities(theme.getOnMouseOutInSVG()) + "\"";
      }

      // Savepoint and date attributes are written only under a workspace name.
      if(theme.getWorkspaceName() != null){
        xmlDef += " workspace_name=\"" + XMLUtil.replaceXMLEntities(theme.getWorkspaceName()) + "\"";
        if(theme.getWorkspaceSavedPoint() != null){
          xmlDef += " workspace_savedpoint=\"" + XMLUtil.replaceXMLEntities(theme.getWorkspaceSavedPoint()) + "\"";
        }
        if(theme.getWorkspaceDate() != null){
        xmlDef += " workspace_date=\"" + XMLUtil.replaceXMLEntities(theme.getWorkspaceDate()) + "\"";
        // The format is written only when it differs from "mmddyyyyhh24miss". A null format here
        // would throw.
        if(!theme.getWorkspaceDateFormat().equalsIgnoreCase("mmddyyyyhh24miss"))
          xmlDef += " workspace_date_format=\"" + XMLUtil.replaceXMLEntities(theme.getWorkspaceDateFormat()) + "\"";
        if(theme.getWorkspaceDateNlsParam()!=null)
          xmlDef += " workspace_date_nlsparam=\"" + XMLUtil.replaceXMLEntities(theme.getWorkspaceDateNlsParam()) + "\"";
        if(theme.isWorkspaceDateTsWtz())
          xmlDef += " workspace_date_tswtz" + "=\"" + theme.isWorkspaceDateTsWtz() +"\"";
        }
      }
      
      xmlDef += "/>" + nl;
    }
    
    // appending custom tags at the end of definition if any
    xmlDef += getCustomTags();
    
    xmlDef += "  " + "</map_definition>";
    return xmlDef;
  }

  /**
   * utility method
   * @return custom tag definition snippet as part of whole
   * map definition XML to be submitted to the server
   */
  public String getCustomTags(){
    if (customTags.size() == 0)
      return "";
    // Keys and values come from two separate enumerations of the same unchanged Hashtable, which
    // yield matching orders, so index i pairs them up.
    String[] tagkeys = new String [customTags.size()];
    String[] tagvalues = new String [customTags.size()];
    int i =0;
    for(Enumeration e = customTags.keys(); e.hasMoreElements();){
      tagkeys[i] = (String)e.nextElement();
      i++;
    }
    i =0;
    for(Enumeration e = customTags.elements(); e.hasMoreElements();){
      tagvalues[i] = (String)e.nextElement();
      i++;
    }
    String tags = "    <custom_tags>\n";
    for (i=0; i< customTags.size(); i++){
      tags += "      <tag>\n";
      // Names are entity-escaped. Values are wrapped in CDATA with a space added on each side
      // of the content.
      tags += "        <name> "+
		      XMLUtil.replaceXMLEntities(tagkeys[i])+
		      " </name>\n";
    	tags += "        <value> "+
                "<![CDATA[ "+
      	      tagvalues[i].replace("]]>", "]]]]><![CDATA[>")+
                " ]]> "+
                "</value>\n";
      tags +="      </tag>\n";
    }
    tags +="    </custom_tags>\n";
    return tags;
  }
  /**
   * returns custom tag key values in a Hashtable
   * where key is the Key of the custom tag
   * and value is the value of the custom tag
   */
  public Hashtable getCustomTagValues(){
    // Returns the live table, so callers' changes affect the definition directly.
    return customTags;
  }

  /**
   * returns the value of an existing custom tag Key,
   * returns null if there is no value for the passed custom tag Key
   * or if custom tag key is null.
   * @param tag custom tag Key whose value is returned.
   */
  public String getCustomTag(String tag){
    if (tag == null || customTags.size()==0)
      return null;
    return (String)customTags.get(tag);
  }

  /**
   * Adds a custom tag to the internal list of custom tags
   * @param tag name of tag to be added
   * @param value of tag to be added
   */
  public void addCustomTag(String tag, String value) {
    if (tag ==null || value == null)
      return;
    // Hashtable rejects nulls, which is why null tags and values are skipped. An existing tag is
    // overwritten.
    customTags.put(tag,value);
  }

  /**
   * Removes a custom tag from the internal list of custom tags
   * @param tag name of tag to be removed
   */
  public void removeCustomTag(String tag){
    if (tag == null)
      return;
    customTags.remove(tag);
  }

  /**
   * returns number of custom tags defined for this map definition
   */
  public int getNumberOfCustomtags() {
    return customTags.size();
  }

	/**
	 * utility routine to clear internal list of custom tags
	 */
	public void clearCustomTags(){
		customTags.clear();
	}

	/**
	 * utility routine to set list of custom tags
	 * @param tags list of custom tags to be set
	 */
	public void setCustomTags(Hashtable tags){
		if (tags == null){
			customTags.clear();
		} else {
			// The caller's table is stored as is, not copied. Later changes to it show up here.
			customTags = tags;
		}
	}
}

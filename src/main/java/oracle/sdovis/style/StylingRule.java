/*
 * Holds one styling rule read from an XML rule element: which table, spatial column and attribute
 * columns to query, an optional feature condition or full SQL query, feature and label style
 * names, and optional rendering rules. The XML constructor fills the fields through parseRuleNode.
 * That method first tries the network path (link, node and path elements) and returns early if one
 * is found; otherwise it parses the plain feature style, condition, label, hidden info and
 * rendering rules. The two constructors without XML build a simple rule whose feature style is
 * made at once; simpleFlag then makes getFeatureCond return null and loadAllStyles do nothing. For
 * XML rules, Style objects stay null until loadAllStyles resolves them by name, unless a setter
 * supplies them.
 */
package oracle.sdovis.style;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

import oracle.mapviewer.share.RenderingRule;
import oracle.mapviewer.share.SizeDefinition;
import oracle.sdovis.DataException;
import oracle.sdovis.util.Util;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Node;

public class StylingRule implements Serializable {

	//=========================================
	// data
	//=========================================
	/**
	 * The base table or view name or spatial query defined by a styling rule.
	 */
	private String mBaseTable = null;
	/**
	 * The spatial column in the base table or view.
	 */
	private String mSpatialCol = null;
	/**
	 * Columns from the rule's column attribute, with any hidden_info columns appended after them;
	 * null when neither is given or when the attribute is "*".
	 */
	private String[] mAttrColumns = null;
	/**
	 * Set from the features element's asis attribute through the Boolean constructor, so any value
	 * other than "true" (ignoring case) yields false.
	 */
	private boolean mIsPassThrough = false;
	
	private String mLabelCol = null;
	private String mLabelFunc = null;
	/**
	 * Two entries {from, to} parsed from the label's range attribute "from,to"; null when the
	 * attribute is absent.
	 */
	private int[] mLabelRange = null;
	
	private String mLabelStyleName = null;
	private Style mLabelStyle = null;
	/**
	 * Starts true, but both constructors without XML clear it, and parseRuleNode sets it from
	 * whether a label element exists.
	 */
	private boolean labeled = true;
	
	private String mFeatureStyleName = null;
	private Style mFeatureStyle = null;
	
	/**
	 * Text of the features element, wrapped in parentheses unless it is a full SELECT query; null
	 * when the text is empty.
	 */
	private String mFeatureCond = null;	
	/**
	 * True when the upper-cased feature text starts with "SELECT " and contains "FROM " after
	 * position 0.
	 */
	private boolean mIsFullQuery = false;
	/**
	 * True when the rule's column attribute is "*".
	 */
	private boolean starColumn = false;
	/**
	 * Raw order_by attribute; null if it is absent or empty.
	 */
	private String orderByColumns = null;
	/**
	 * "ASC" or "DESC" in upper case when read from XML; null when absent or invalid.
	 */
	private String sortOrder = null;

	/**
	 * indicates if it's constructed from one of the constructors that take
	 * no XML rule node.
	 */
	private boolean simpleFlag = false;

/**
 The following private fields are for data visualization for network data.
 */
	private String linkStyle = null;
	private String nodeStyle = null;
	private String directionStyle = null;
	private String bidirectionStyle = null;
	/**
	 * Default direction marker size of 8 with a null unit; the same value is used when parsing or
	 * setting a size yields null.
	 */
	private SizeDefinition dirStyleSize = new SizeDefinition(8d,null);
	/**
	 * Fraction along a link where the direction marker is drawn; 0.75 by default and when the XML
	 * value cannot be parsed.
	 */
	private double dirPosition = 0.75;
	private boolean multipleMarker = false;
	/**
	 * Default node marker size of 5 with a null unit.
	 */
	private SizeDefinition nodeStyleSize = new SizeDefinition(5d,null);

	private String pathStyles = null;
	private String idPaths = null;
	private String linkLabelStyle = null;
	private String linkLabelColumn = null;
	private String nodeLabelStyle = null;
	private String nodeLabelColumn = null;
	private String pathLabelStyle = null;
	private String pathLabelColumn = null;

	// hidden information columns
	private int[] hiddenInfoColumns = null;
	/**
	 * Display names for hidden columns, index-aligned with hiddenInfoColumns.
	 */
	private String[] hiddenInfoNames = null;
	private boolean hasHiddenInfo = false;
	
	/**
	 * When non-empty, the first entry's style name takes precedence over mFeatureStyleName in
	 * getFeatureStyleName.
	 */
	private RenderingRule[] renderRules = null;

	//=========================================
	// public methods
	//=========================================
	/**
	 * Constructor
	 */
	public StylingRule(){
		// No XML is given, so the rule is simple: labels are off and the feature style is built
		// directly as a gray StyleColor.
		labeled = false;
		this.simpleFlag = true;
		mFeatureStyle =new StyleColor(null, Color.gray);
	}
	
	/**
	 * Use the path color and label color to construct the rule.
	 */
	public StylingRule(Color pathColor, Color labelColor){
		labeled = false;
		this.simpleFlag = true;
		mFeatureStyle = new StyleColor(pathColor, labelColor);
	}

	/**
	 * Table and spatial column come from the caller; everything else comes from parseRuleNode.
	 * That call throws NullPointerException when no features element exists, and an unparsable
	 * label range propagates its exception out of this constructor.
	 */
	public StylingRule(String baseTable, String spatialCol, XMLDOMParser mParser, Node ruleNode){
		mAttrColumns = null;
		mBaseTable = baseTable;
		mSpatialCol = spatialCol;
		simpleFlag = false;
		parseRuleNode(mParser, ruleNode);
	}

	public String getLabelColumn(){
		return mLabelCol;
	}

	public void setLabelColumn(String labelColumn){
		mLabelCol = labelColumn;
	}

	public int[] getLabelRange(){
		return mLabelRange;
	}
	
	public void setLabelRange(int[] labelRange){
		mLabelRange = labelRange;
	}

	public String getFeatureStyleName(){
		// A rendering rule array can be set either by parsing a rendering element or through
		// setRenderingRules.
		if ( renderRules == null || renderRules.length ==0) 
			return mFeatureStyleName;
		else
			return renderRules[0].getStyleName();
		
	}

	public void setFeatureStyleName(String styleName){
		mFeatureStyleName = styleName;
	}

	public Style getFeatureStyle(){
		//assumed the Style has been loaded
		return mFeatureStyle;
	}

	public void setFeaturestyle(Style featureStyle){
		mFeatureStyle = featureStyle;
	}

	public boolean getLabeled(){
		return labeled;
	}
	
	public void setLabeled(boolean labeled){
		this.labeled = labeled;
	}
	
	public String getLabelFunction(){
		// A null label function or a cleared labeled flag both give "-1".
		if (labeled && mLabelFunc != null){
			return mLabelFunc;
		}
		return "-1";	//do not draw label
	}

	public void setLabeFunction(String labelFunc){
		mLabelFunc = labelFunc;
	}

	public String getLabelStyleName(){
		return mLabelStyleName;
	}

	public void setLabelStyleName(String styleName){
		mLabelStyleName = styleName;
	}

	public Style getLabelStyle(){
		//assumed the Style has been loaded
		return mLabelStyle;
	}

	public void setLabelStyle(Style labelStyle){
		mLabelStyle = labelStyle;
	}

	public String[] getAttributeColumnsAsArray(){
		return mAttrColumns;
	}

	public void setAttributeColumns(String[] columns){
		mAttrColumns = columns;
	}

	public String getAttributeColumns(){
		// Joins the columns with commas and no spaces, e.g. {"A","B","C"} gives "A,B,C"; null or
		// empty input gives "".
		String attrCols ="";
		if(mAttrColumns==null||mAttrColumns.length==0) return attrCols;
		attrCols = mAttrColumns[0];
		for (int i=1; i<mAttrColumns.length; i++){
			attrCols += ("," + mAttrColumns[i]);
		}
		return attrCols;
	}

	public String getFeatureCond(){
		// Simple rules report no condition even after setFeatureCond has been called.
		if(simpleFlag) return null;
		return mFeatureCond;
	}

	public void setFeatureCond(String featureCond){
		mFeatureCond = featureCond;
	}

	public boolean getIsSimpleRule(){
		return simpleFlag;
	}

	public void setIsSimpleRule(boolean flag){
		this.simpleFlag = flag;
	}

	public String getBaseTable(){
		return mBaseTable;
	}

	public void setBaseTable(String baseTable){
		mBaseTable = baseTable;
	}

	public String getSpatialColumn(){
		return mSpatialCol;
	}

	public void setSpatialColumn(String spatialCol){
		mSpatialCol = spatialCol;
	}

	/**
	 * Load the feature and label styles of the rule from the style table
	 */
	public void loadAllStyles(StyleTable styleTable)
					 throws DataException{
							 
		// Simple rules already carry their style object. A null name leaves the current style
		// untouched. If the label lookup throws DataException, the feature style has already been
		// replaced.
		if(simpleFlag) return;

		if(mFeatureStyleName != null)
			mFeatureStyle = styleTable.getStyleObject(mFeatureStyleName);
		if(mLabelStyleName != null)
			mLabelStyle = styleTable.getStyleObject(mLabelStyleName);
	}

	public boolean isCompleteSQLQuery(){
		return this.mIsFullQuery;
	}

	public void setIsCompleteSQLQuery(boolean flag){
		this.mIsFullQuery = flag;
	}

	public boolean isQueryPassThrough(){
		return this.mIsPassThrough;
	}

	public void setIsQueryPassThrough(boolean flag){
		this.mIsPassThrough = flag;
	}

	/** 
	 * Parses the styling rule element: columns, ordering, features, label,
	 * hidden info and rendering rules.
	 */
	private void parseRuleNode(XMLDOMParser mParser, Node ruleNode){
		String labelFunc = null;
		int labelRange[] = null;
		// A "*" value sets starColumn and leaves columns null. Any other value is split with
		// Util.splitBy on comma and whitespace characters, e.g. "NAME, POP" into NAME and POP.
		String colStr = XMLDOMParser.getAttribute(ruleNode, "column");
		ArrayList columns = null;
		String tagStr;

		if(colStr != null) {
			if (!colStr.equals("*")) {
				columns = Util.splitBy(colStr, ", \t\n\r\f");
				starColumn = false;
			} else {
				starColumn = true;
			}
		} else {
			starColumn = false;
		}

		// Reset first, so a missing attribute leaves null rather than an earlier value.
		orderByColumns = null;
		tagStr = XMLDOMParser.getAttribute(ruleNode, "order_by");
		if(tagStr != null && tagStr.length()>0){
			orderByColumns = tagStr;
		}

		sortOrder = null;
		tagStr = XMLDOMParser.getAttribute(ruleNode, "sort_order");
		if(tagStr != null && tagStr.length()>0){
			// An invalid value only prints a message, and sortOrder stays null.
			if("ASC".equalsIgnoreCase(tagStr) || "DESC".equalsIgnoreCase(tagStr)){
				sortOrder = tagStr.toUpperCase();
			}
			else{
				System.err.println("sort_order value must be ASC or DESC.");
			}
		}

		// The features element is required; without it the constructor fails.
		Node featureNode = XMLDOMParser.getSubElement(ruleNode, "features");
		if(featureNode == null)
			throw new NullPointerException("no <features> element in styling rule.");

		tagStr = XMLDOMParser.getAttribute(featureNode, "asis");
		try{
			if(tagStr!=null)
				mIsPassThrough = (new Boolean(tagStr)).booleanValue();
		}
		catch(Exception e){
			System.err.println("unrecognized value for attribute \"asis\".");
		}
		
		// Check whether this is network data visualization
		if(parseNetworkFeatures(mParser, featureNode)){
			Node labelNode = XMLDOMParser.getSubElement(ruleNode, "label");
  		if(labelNode == null)
  			labeled = false;
 			else{
 				parseNetworkLabels(mParser, labelNode);
 			}
			return;
		}
		
		// The style attribute wins; style_id is read only when style is missing. The value is
		// trimmed.
		tagStr = XMLDOMParser.getAttribute(featureNode, "style");
		if(tagStr==null)
			tagStr = XMLDOMParser.getAttribute(featureNode, "style_id");
		if(tagStr!=null)
			mFeatureStyleName = tagStr.trim();

		mFeatureCond = XMLDOMParser.getElementValue(featureNode);		
		if( mFeatureCond!=null && mFeatureCond.length()>0){
			// Example: "select * from t" upper-cases to "SELECT * FROM T"; "SELECT " sits at 0 and
			// "FROM " at 9, so it counts as a full query and is kept verbatim. "POP > 10" instead
			// becomes "(POP > 10)".
			String tmpCond = mFeatureCond.toUpperCase();
			if( tmpCond.indexOf("SELECT ")==0 && tmpCond.indexOf("FROM ")>0){
				//check if this is a complete SQL Query
				this.mIsFullQuery = true;
			}
			else{
				// Text already starting with "(" and ending with ")" is left as is. This includes
				// "(A) OR (B)".
				if (!(mFeatureCond.startsWith("(")&&mFeatureCond.endsWith(")")))
				  mFeatureCond = "(" + mFeatureCond + ")";
			}
		}
		else mFeatureCond = null;
				
		Node labelNode = XMLDOMParser.getSubElement(ruleNode, "label");
		if(labelNode == null)
			labeled = false;
		else{
			labeled = true;
			mLabelCol = XMLDOMParser.getAttribute(labelNode, "column");

			tagStr = XMLDOMParser.getAttribute(labelNode, "style");
			if(tagStr == null)
				tagStr = XMLDOMParser.getAttribute(labelNode, "style_id");
			if(tagStr!=null)
				mLabelStyleName = tagStr.trim();

			// The label element's text becomes the label function; with no text it defaults to
			// "1".
			tagStr = XMLDOMParser.getElementValue(labelNode);
			if(tagStr!=null)
				labelFunc = new String(tagStr);
			else
				labelFunc = "1";
				
			mLabelFunc = labelFunc;
		
			tagStr = XMLDOMParser.getAttribute(labelNode, "range");	
			if(tagStr!=null){
				// Example: "0,10" gives from 0 and to 10. With no comma, indexOf gives -1 and
				// substring throws StringIndexOutOfBoundsException; a non-integer part throws
				// NumberFormatException. Neither exception is caught here.
				int from = Integer.parseInt(tagStr.substring(0, tagStr.indexOf(',')));
				int to = Integer.parseInt(tagStr.substring(tagStr.indexOf(',')+1, tagStr.length()));
				labelRange = new int[2];
				labelRange[0] = from;
				labelRange[1] = to;
			}
			else
				labelRange = null;
			mLabelRange = labelRange;
			
		}

		// Each hidden column is appended after the regular columns, and its position in
		// mAttrColumns is recorded. Example: column="A,B" plus a hidden_info column C gives A, B,
		// C with hiddenInfoColumns[0] = 2.
		Vector hiddenElements = XMLDOMParser.getSubNodesWithTagName(ruleNode, "hidden_info");
		if(hiddenElements != null && hiddenElements.size() != 0){
			hasHiddenInfo = true;
			hiddenInfoColumns = new int[hiddenElements.size()];
			hiddenInfoNames = new String[hiddenElements.size()];
			// With "*" or no column attribute, the hidden columns form the whole column list.
			if(columns == null) columns = new ArrayList(hiddenElements.size());

			for(int i = 0; i < hiddenElements.size(); i ++){
				Node tmp = (Node) hiddenElements.get(i);
				String tmpCol = XMLDOMParser.getAttribute(tmp, "column");
				String tmpName = XMLDOMParser.getAttribute(tmp, "name");
				// The display name falls back to the column when no name attribute is given.
				if(tmpName == null)
					hiddenInfoNames[i] = tmpCol;
				else hiddenInfoNames[i] = tmpName;
				for(int j = 0; j < columns.size(); j ++){
					if(((String)columns.get(j)).equalsIgnoreCase(tmpCol))
						hiddenInfoColumns[i] = j;
				}
				// The recorded index is the slot that the next add fills, so it always points at
				// this appended entry.
				hiddenInfoColumns[i] = columns.size();
				columns.add(tmpCol);
			}
		}
		else hasHiddenInfo = false;

		// mAttrColumns is replaced only when columns exist; otherwise it keeps the null set by the
		// constructor.
		if(columns != null && columns.size() > 0){
			mAttrColumns = (String[])columns.toArray(new String[columns.size()]);
		}

		Node renderingNode = XMLDOMParser.getSubElement(ruleNode, "rendering");
		if(renderingNode != null){
			// Stays null when the rendering element has no style children.
			renderRules = getRenderRules(mParser, renderingNode);
		}


	}
	
	/**
	 * Parses link, node and path elements of the features element;
	 * returns true if any network feature is present.
	 */
	private boolean parseNetworkFeatures(XMLDOMParser mParser, Node featureNode){

		String tagStr = null;
		// Link, node and path are each checked on their own. The mere presence of any one element
		// makes this true, even with no attributes, and that decides the early return in
		// parseRuleNode.
		boolean hasNetworkFeature = false;

		Node linkNode = XMLDOMParser.getSubElement(featureNode, "link");
		if(linkNode != null){
			hasNetworkFeature = true;

			tagStr = XMLDOMParser.getAttribute(linkNode, "style");			
			// Blank values are ignored, so fields keep their defaults; accepted values are stored
			// untrimmed.
			if(tagStr != null && tagStr.trim().length()>0){
				this.linkStyle = tagStr;
			}

			tagStr = XMLDOMParser.getAttribute(linkNode, "direction_style");
			if(tagStr != null && tagStr.trim().length()>0){
				this.directionStyle = tagStr;
			}

			tagStr = XMLDOMParser.getAttribute(linkNode, "bidirection_style");
			if(tagStr != null && tagStr.trim().length()>0){
				this.bidirectionStyle = tagStr;
			}

			tagStr = XMLDOMParser.getAttribute(linkNode, "direction_position");
			if(tagStr != null && tagStr.trim().length()>0){		
				try{
					// Unlike setDirectionPosition, the parsed value is not clamped to 0..1 here.
					this.dirPosition = Double.parseDouble(tagStr);
				}
				catch(Exception e){
					this.dirPosition = 0.75d;
				}
			}

			tagStr = XMLDOMParser.getAttribute(linkNode, "direction_markersize");
			if(tagStr != null && tagStr.trim().length()>0){
				// If SizeDefinition.parse yields null, the size resets to 8 with no unit.
				this.dirStyleSize = SizeDefinition.parse(tagStr.trim());
				if(this.dirStyleSize == null)
					this.dirStyleSize = new SizeDefinition(8d, null);		
			}

			tagStr = XMLDOMParser.getAttribute(linkNode, "direction_multimarker");
			if(tagStr != null && tagStr.trim().length()>0){
				// Only "true" (ignoring case) changes the flag; any other value leaves it as it
				// was.
				if(tagStr.trim().equalsIgnoreCase("true"))
					this.multipleMarker = true;
			}
		}

		Node nodeNode = XMLDOMParser.getSubElement(featureNode, "node");
		if(nodeNode != null){
			hasNetworkFeature = true;
			
			tagStr = XMLDOMParser.getAttribute(nodeNode, "style");			
			if(tagStr != null && tagStr.trim().length()>0){
				this.nodeStyle = tagStr;
			}

			tagStr = XMLDOMParser.getAttribute(nodeNode, "markersize");
			if(tagStr != null && tagStr.trim().length()>0){
				// If parsing yields null, the node size becomes 8 with no unit, not the field's
				// initial 5.
				this.nodeStyleSize = SizeDefinition.parse(tagStr.trim());
				if(this.nodeStyleSize == null)
					this.nodeStyleSize = new SizeDefinition(8d, null);		
			}
		}

		Node pathNode = XMLDOMParser.getSubElement(featureNode, "path");
		if(pathNode != null){
			hasNetworkFeature = true;
			
			// Path ids and styles are kept as raw strings; nothing splits them here.
			tagStr = XMLDOMParser.getAttribute(pathNode, "ids");
			if(tagStr != null && tagStr.trim().length()>0){
				this.idPaths = tagStr;
			}

			tagStr = XMLDOMParser.getAttribute(pathNode, "styles");
			if(tagStr != null && tagStr.trim().length()>0){
				this.pathStyles = tagStr;
			}
		}

		return hasNetworkFeature;
	}
	
	/**
	 * Parses link, node and path elements of the label element.
	 */
	private void parseNetworkLabels(XMLDOMParser mParser, Node labelNode){
		
		String tagStr = null;
		
		// Each link, node or path label element sets labeled to true even when its attributes are
		// blank. With none of them present, labeled is unchanged.
		Node linkLabelNode = XMLDOMParser.getSubElement(labelNode, "link");
		if(linkLabelNode != null){
			tagStr = XMLDOMParser.getAttribute(linkLabelNode, "column");
			if(tagStr != null && tagStr.trim().length()>0){
				this.linkLabelColumn = tagStr;
			}

			tagStr = XMLDOMParser.getAttribute(linkLabelNode, "style");
			if(tagStr != null && tagStr.trim().length()>0){
				this.linkLabelStyle = tagStr;
			}
			
			this.labeled = true;
		}

		Node nodeLabelNode = XMLDOMParser.getSubElement(labelNode, "node");
		if(nodeLabelNode != null){
			tagStr = XMLDOMParser.getAttribute(nodeLabelNode, "column");
			if(tagStr != null && tagStr.trim().length()>0){
				this.nodeLabelColumn = tagStr;
			}

			tagStr = XMLDOMParser.getAttribute(nodeLabelNode, "style");
			if(tagStr != null && tagStr.trim().length()>0){
				this.nodeLabelStyle = tagStr;
			}

			this.labeled = true;
		}

		Node pathLabelNode = XMLDOMParser.getSubElement(labelNode, "path");
		if(pathLabelNode != null){
			tagStr = XMLDOMParser.getAttribute(pathLabelNode, "column");
			if(tagStr != null && tagStr.trim().length()>0){
				this.pathLabelColumn = tagStr;
			}

			tagStr = XMLDOMParser.getAttribute(pathLabelNode, "style");
			if(tagStr != null && tagStr.trim().length()>0){
				this.pathLabelStyle = tagStr;
			}
			
			this.labeled = true;
		}

	}
	
	public String getLinkStyle(){
		return this.linkStyle;
	}
	
	public void setLinkStyle(String style){
		this.linkStyle = style;
	}
	
	public String getNodeStyle(){
		return this.nodeStyle;
	}
	
	public void setNodeStyle(String style){
		this.nodeStyle = style;
	}
	
	public String getDirectionStyle(){
		return this.directionStyle;
	}
	
	public void setDirectionStyle(String style){
		this.directionStyle = style;
	}
	
	public String getBiDirectionStyle(){
		return this.bidirectionStyle;
	}
	
	public void setBiDirectionStyle(String style){
		this.bidirectionStyle = style;
	}
	
	public SizeDefinition getDirectionStyleSize(){
		return this.dirStyleSize;
	}
	
	public int getDirectionStyleintSize(){
		// The cast truncates, e.g. 8.7 becomes 8.
		return (int)dirStyleSize.getValue();
	}
	
	public double getDirectionStyleDoubleSize(){
		return dirStyleSize.getValue();
	}
	
	public void setDirectionStyleSize(int size){
		// Changes the value of the existing SizeDefinition in place and keeps its unit, so callers
		// holding the object from getDirectionStyleSize see the change.
		this.dirStyleSize.setValue(size);
	}
	
	public void setDirectionStyleSize(SizeDefinition size){
		// A null argument resets the size to 8 with no unit.
		if(size == null) this.dirStyleSize = new SizeDefinition(8d, null);
		else this.dirStyleSize = size;
	}
	
	public String getDirectionStyleUnit(){
		return this.dirStyleSize.getUnit();
	}
	
	public double getDirectionPosition(){
		return this.dirPosition;
	}
	
	public void setDirectionPosition(double position){
		// Clamped to 0..1, e.g. -0.2 becomes 0 and 1.5 becomes 1.
		this.dirPosition = position;
		if(position < 0)
			this.dirPosition = 0;
		else if(position > 1)
			this.dirPosition = 1;			
	}
	
	public boolean hasMultipleDirectionMarkers(){
		return this.multipleMarker;
	}
	
	public void setMultipleDirectionMarkers(boolean multiple){
		this.multipleMarker = multiple;
	}

	public SizeDefinition getNodeStyleSize(){
		return this.nodeStyleSize;
	}

	public int getNodeStyleIntSize(){
		return (int)nodeStyleSize.getValue();
	}
	
	public double getNodeStyleDoubleSize(){
		return nodeStyleSize.getValue();
	}
	
	public void setNodeStyleSize(int size){
		// Changes the existing node size object in place and keeps its unit.
		this.nodeStyleSize.setValue(size);
	}
	
	public void setNodeStyleSize(SizeDefinition size){
		// A null argument yields size 8 with no unit.
		if(size == null) this.nodeStyleSize = new SizeDefinition(8d, null);
		else this.nodeStyleSize = size;
	}

	public String getNodeStyleUnit(){
		return this.nodeStyleSize.getUnit();
	}

	public String getPathStyles(){
		return this.pathStyles;
	}
	
	public void setPathStyles(String style){
		this.pathStyles = style;
	}
	
	public String getPathIds(){
		return this.idPaths;
	}
	
	public void setPathIds(String ids){
		this.idPaths = ids;
	}

	public String getLinkLabelStyle(){
		return this.linkLabelStyle;
	}
	
	public void setLinkLabelStyle(String style){
		this.linkLabelStyle = style;
	}
	
	public String getLinkLabelColumn(){
		return this.linkLabelColumn;
	}
	
	public void setLinkLabelColumn(String column){
		this.linkLabelColumn = column;
	}

	public String getNodeLabelStyle(){
		return this.nodeLabelStyle;
	}
	
	public void setNodeLabelStyle(String style){
		this.nodeLabelStyle = style;
	}
	
	public String getNodeLabelColumn(){
		return this.nodeLabelColumn;
	}
	
	public void setNodeLabelColumn(String column){
		this.nodeLabelColumn = column;
	}

	public String getPathLabelStyle(){
		return this.pathLabelStyle;
	}
	
	public void setPathLabelStyle(String style){
		this.pathLabelStyle = style;
	}
	
	public String getPathLabelColumn(){
		return this.pathLabelColumn;
	}
	
	public void setPathLabelColumn(String column){
		this.pathLabelColumn = column;
	}	

	public String getOrderByColumns(){
		return this.orderByColumns;
	}

	public void setOrderByColumns(String columns){
		this.orderByColumns = columns;
	}

	public String getSortOrder(){
		return this.sortOrder;
	}

	public void setSortOrder(String order){
		// A null or invalid value becomes "ASC". A valid value is stored in the caller's case, so
		// "desc" stays lower case, whereas XML parsing upper-cases it.
		if(order != null && (order.equalsIgnoreCase("ASC") || order.equalsIgnoreCase("DESC"))){
			this.sortOrder = order;
		}else{
			this.sortOrder = "ASC";
		}
	}

	public boolean getStarColumn(){
		return this.starColumn;
	}

	public void setStarColumn(boolean star){
		this.starColumn = star;
	}

	// Builds RenderingRule objects from the style elements of a <rendering> element
	public static RenderingRule[] getRenderRules(XMLDOMParser mParser, Node node)
	{
		// Returns null when both arguments are null, or when the node is not named "rendering"
		// (ignoring case).
		if(mParser == null && node == null)
			return null;

		if(!(node.getNodeName().equalsIgnoreCase("rendering")))
			return null;

		ArrayList renderRules = new ArrayList();

		// Each style child becomes one RenderingRule. The name is trimmed, and value_columns is
		// split on commas with each part trimmed, e.g. "A, B" gives A and B.
		ArrayList attrNodes = XMLDOMParser.getSubElements(node, "style");
		if(attrNodes != null)
		{
			for(int i = 0; i < attrNodes.size(); i ++)
			{
				Node tmp = (Node) attrNodes.get(i);
				Node styleNode = tmp;
				RenderingRule attrRule = new RenderingRule();
				String tmpAttrValue = XMLDOMParser.getAttribute(styleNode, "name");
				if(tmpAttrValue != null && tmpAttrValue.trim().length() > 0)
					attrRule.setStyleName(tmpAttrValue.trim());

				tmpAttrValue = XMLDOMParser.getAttribute(styleNode, "value_columns");
				if(tmpAttrValue != null && tmpAttrValue.trim().length() >0){
					ArrayList tmpColumns = Util.splitBy(tmpAttrValue, ",");
					String[] columns =(String[])tmpColumns.toArray(new String[tmpColumns.size()]);
					//remove leading and tailing white spaces in each column
					if(columns!=null){
						for(int k=0; k<columns.length; k++){
							columns[k] = columns[k].trim();
						}	
					}
	
					attrRule.setStyleColumns(columns);
				}
				// An optional substyle child adds a sub-style name, value columns split and
				// trimmed the same way, and a trimmed changes property.
				Node dynMultipleStyleNode = XMLDOMParser.getSubElement(styleNode, "substyle");
				if(dynMultipleStyleNode != null){
					String dynMultipleStyleValue = XMLDOMParser.getAttribute(dynMultipleStyleNode, "name");
					if(dynMultipleStyleValue != null && dynMultipleStyleValue.trim().length() > 0)
						attrRule.setSubStyleName(dynMultipleStyleValue.trim());

					dynMultipleStyleValue = XMLDOMParser.getAttribute(dynMultipleStyleNode, "value_columns");
					if(dynMultipleStyleValue != null && dynMultipleStyleValue.trim().length() > 0){
						ArrayList dynStyleMultipleValColumns = Util.splitBy(dynMultipleStyleValue, ",");
						String[] multipleValColumns =
										(String[])dynStyleMultipleValColumns
									.toArray(new String[dynStyleMultipleValColumns.size()]);
						if(multipleValColumns!=null){
							for(int k=0; k<multipleValColumns.length; k++){
								multipleValColumns[k] = multipleValColumns[k].trim();
							}
						}
						attrRule.setSubStyleColumns(multipleValColumns);
					}

					dynMultipleStyleValue = XMLDOMParser.getAttribute(dynMultipleStyleNode, "changes");
					if(dynMultipleStyleValue != null && dynMultipleStyleValue.trim().length() > 0)
						attrRule.setSubStyleChangeProperty(dynMultipleStyleValue.trim());
				}
				renderRules.add(attrRule);
			}
		}

		// No style children gives null rather than an empty array, which makes getFeatureStyleName
		// fall back to mFeatureStyleName.
		if(renderRules.size() == 0) return null;
		return (RenderingRule[])renderRules
				.toArray(new RenderingRule[renderRules.size()]);
	}

	public void setRenderingRules(RenderingRule[] rules){
		this.renderRules = rules;
	}

	public RenderingRule[] getRenderingRules(){
		return this.renderRules;
	}
}

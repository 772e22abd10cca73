/*
 * Stores base maps as rows of a name, a description and an XML definition held in a CLOB, and
 * turns a stored definition back into a BaseMap object. The write methods update, insert and
 * delete each open a connection through DSUtil into the shared mConnection field, use the delete
 * and insert statements prepared lazily on it, and end with close(). loadBasemapDefinition runs a
 * query and reads the row through the name, description and definition fields, which
 * updateLocalData fills from the current row. It then parses the XML: a map_definition of type "2"
 * becomes a BaseMap2 with themes per zoom level, and any other becomes a BaseMap with a flat theme
 * list. Both kinds get their theme settings from extractThemeModifiers.
 */
package oracle.sdovis;

import java.io.IOException;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.mapviewer.share.theme.ThemeDecorator;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.DSUtil;
import oracle.sdovis.util.DBTable;
import oracle.sdovis.util.Util;
import oracle.sdovis.util.XMLDOMParser;
import oracle.sql.CLOB;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *	A utility class for straightforward accessing SDO_MAPS table or USER_SDO_MAPS.
 */
public class MapTable extends DBTable implements BasemapStore {
	private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);
	
	/**
	 *	default name of SDO_MAPS table.
	 */
	public static final String DEF_TABLE_NAME = "USER_SDO_MAPS";


	String mName;			// base map name
	String mDescription;	// base map description
	/**
	 * Null until setMapDefinition or a row load fills it; getMapDefinition then returns null, and
	 * setMapDefinition(null) throws NullPointerException from the StringBuffer constructor.
	 */
	StringBuffer mDefinition;	// base map definition

	/**
	 *	Constructor.
	 *	@param dataSource data source to be used at all operations on SDO_MAPS table
	 *	@param mapTable target map table name
	 */
	public MapTable(String dataSource, String mapTable)
	{
		super(dataSource, mapTable);
	}

	public String getName() {
		return mName;
	}
	
	public void setName(String name) {
		mName = name;
	}
	
	public void setDescription(String desc) {
		mDescription = desc;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getMapDefinition() {
		return mDefinition == null ? null : mDefinition.toString();
	}

	public void setMapDefinition(String def) {
		mDefinition = new StringBuffer(def);
	}


	/**
	 *	Updates data into underlying table.
	 *	If base map with the same name exists in table, it's deleted first, then added.
	 *	@return number of updated rows
	 */
	public int update() throws SQLException
	{
		// Holds the row count of the insert, not of the delete, so a replaced map and a new one
		// both report 1.
		int ret=0;

		mConnection = DSUtil.getDBConnection(mDataSource, null);
		PreparedStatement statement = null;

		try {
		// The delete, the insert and the definition are committed together, so a failed step
		// leaves the stored base map as it was.
		mConnection.setAutoCommit(false);

		initDeleteStatement();
		// Names are stored and matched in upper case, so "world_map" and "WORLD_MAP" address the
		// same row; mName must be set or this throws NullPointerException.
		mDeleteStatement.setString(1, mName.toUpperCase());
		mDeleteStatement.executeUpdate();

		initInsertStatement();
		mInsertStatement.setString(1, mName.toUpperCase());
		mInsertStatement.setString(2, mDescription);
		ret = mInsertStatement.executeUpdate();

		// FOR UPDATE locks the new row so that the empty_clob() locator written by the insert can
		// be filled in place.
		statement = mConnection.prepareStatement(
				"SELECT * FROM " + mTableName + " WHERE name=? FOR UPDATE");
		statement.setString(1, mName.toUpperCase());

		mResultSet = statement.executeQuery();
		// The row inserted just above is visible to this session inside the same transaction, so
		// this lands on it.
		mResultSet.next();

		// mDefinition must be set before calling; its text is written into the locked CLOB
		// locator, which requires the Oracle driver's CLOB type.
		Util.putClobContents((CLOB)mResultSet.getObject("DEFINITION"), mDefinition.toString());

		mConnection.commit();
		} catch(IOException e) {
			// An IOException from writing the CLOB is wrapped so callers only handle SQLException.
			throw new SQLException(e.getMessage(), e);
		} finally {
			// Once committed there is nothing to roll back; after a failure this undoes the
			// delete, which closing the connection would otherwise commit.
			try {
				mConnection.rollback();
			} catch(Exception ex) { }

			if(statement != null) {
				try {
					statement.close();
				} catch(Exception ex) { }
			}

			close();
		}

		return ret;
	}

	/**
	 *	Inserts data into underlying table.
	 *	@return number of inserted rows
	 */
	public int insert() throws SQLException
	{
		int ret=0;

		mConnection = DSUtil.getDBConnection(mDataSource, null);
		PreparedStatement statement = null;

		try {
		mConnection.getAutoCommit();
		mConnection.setAutoCommit(false);

		initInsertStatement();

		mInsertStatement.setString(1, mName.toUpperCase());
		mInsertStatement.setString(2, mDescription);
		ret = mInsertStatement.executeUpdate();
		// The row is committed with its empty CLOB before the definition is written, so until the
		// second commit other sessions see the map with an empty definition.
		mConnection.commit();

		// get clob for this record and update it
		statement = mConnection.prepareStatement(
				"SELECT * FROM " + mTableName + " WHERE name=? FOR UPDATE");
		statement.setString(1, mName.toUpperCase());

		mResultSet = statement.executeQuery();

		if(! mResultSet.next())
			log.warning("Unable to select " + mName.toUpperCase() +
						" from table " + mTableName + " for update definition.");

		Object obj = mResultSet.getObject("DEFINITION");

		CLOB clob = (CLOB)obj;

		Util.putClobContents(clob, mDefinition.toString());

		mConnection.commit();

		} catch(IOException e) {
			e.printStackTrace();
			// The row holding the empty definition is deleted again.
			initDeleteStatement();
			mDeleteStatement.setString(1, mName.toUpperCase());
			mDeleteStatement.executeUpdate();
			mConnection.commit();
			throw new SQLException(e.getMessage(), e);
		} finally {

			if(statement != null) {
				try {
					statement.close();
				} catch(Exception ex) { }
			}

			// close() runs on every path out of the try block, including after an IOException that
			// is rethrown as an SQLException.
			close();
		}

		return ret;
	}

	/**
	 *	Deletes data from underlying table.
	 *	@return number of deleted rows
	 */
	public int delete() throws SQLException
	{
		int ret=0;

		mConnection = DSUtil.getDBConnection(mDataSource, null);

		try {
		initDeleteStatement();
		mDeleteStatement.setString(1, mName.toUpperCase());

		ret = mDeleteStatement.executeUpdate();

		mConnection.commit();
		} finally {
		close();
		}

		// The name and definition are cleared while the description is kept, so a following
		// update() or insert() on this object needs setName and setMapDefinition first.
		mName = null;
		mDefinition = null;

		return ret;
	}

	/**
	 *	loads basemap definition from a database connection.
	 */
	public BaseMap loadBasemapDefinition(String name)
	{
		try {
			// The name is upper-cased and each single quote doubled inside the literal, so
			// "o'hare" becomes the literal 'O''HARE'.
			query("select * from " + mTableName + " where name='" + name.toUpperCase().replace("'", "''") + "'");

			// Returns null when no row has that name; otherwise the fields now hold that row's
			// data, which stay usable after closeQuery below.
			if(! next())
				return null;
		} catch(SQLException e) {
			e.printStackTrace();

			return null;
		} finally {
			try {
				closeQuery();
			} catch(SQLException e1) { }
		}

		BaseMap basemap = null;

		// Malformed XML makes parse return false, which is logged and yields null.
		XMLDOMParser parser = new XMLDOMParser();
		// A failure to read the CLOB in updateLocalData() is thrown from next() and handled
		// above.
		if(! parser.parse(mDefinition.toString())) {
			log.severe(RSBundle.getMsg("MAPVIEWER-01013"));
			return null;
		}


		if(parser.getDocument() == null) {
			return null;
		}

		Node mapNode = parser.getElementNode("map_definition");

		// read map type, assume type 1 if not found
		String mapTypeStr = XMLDOMParser.getAttribute(mapNode, "type");

		// Only the exact value "2" selects the zoom-level format; a missing type, "1" or any other
		// value falls back to type 1.
		if(mapTypeStr != null && "2".equals(mapTypeStr)) {
			basemap = new BaseMap2();

			parseType2(parser, (BaseMap2)basemap);
		} else {
			basemap = new BaseMap();

			NodeList themeList = parser.getElementNodes("theme");
			BaseMap.PredefinedThemeDesc[] pThemes =
					new BaseMap.PredefinedThemeDesc[themeList.getLength()];

			// Themes keep document order, each carrying its name and the settings parsed from its
			// attributes.
			for(int i = 0; i < themeList.getLength(); i ++) {
				Node nodeTheme = themeList.item(i);

				BaseMap.PredefinedThemeDesc pDesc =
						new BaseMap.PredefinedThemeDesc();
				pDesc.name = XMLDOMParser.getAttribute(nodeTheme, "name");
				pDesc.mods = extractThemeModifiers(parser, nodeTheme);
				pThemes[i] = pDesc;
			}

			basemap.setThemes(pThemes);
		}

		// Custom tags are read the same way for both map types.
		basemap.setCustomTags(parseCustomTags(parser));

		// Name and description come from the table row, not from the XML.
		basemap.setName(mName);
		basemap.setDescription(mDescription);

		try {
			// A missing or non-numeric initx makes parseDouble throw, caught below to give 0.0;
			// "abc" and an absent attribute both end as 0.0.
			basemap.setInitX(Double.parseDouble(XMLDOMParser.getAttribute(mapNode,
					"initx")));
		} catch(Exception e) {
			basemap.setInitX(0.0);
		}

		try {
			basemap.setInitY(Double.parseDouble(XMLDOMParser.getAttribute(mapNode,
					"inity")));
		} catch(Exception e) {
			basemap.setInitY(0.0);
		}

		parser.close();

		return basemap;
	}

	/**
	 * Builds one ZoomLevel per zoom_level element and needs at least one, else it throws. A
	 * missing or bad id becomes the element's position, and srid and scale default to 0. The
	 * map-wide theme list is the union of all levels' themes, deduplicated case-insensitively by
	 * name with the first one kept: levels with "roads, Parks" and "ROADS, rivers" give roads,
	 * Parks, rivers.
	 */
	public static void parseType2(XMLDOMParser parser, BaseMap2 basemap) {
		NodeList zlNodes = parser.getElementNodes("zoom_level");
		if(zlNodes == null || zlNodes.getLength() == 0)
			throw new RuntimeException("invalid type 2 basemap definition.");

		List levels = new Vector();
		List themes = new Vector();
		Hashtable tmpAllThemes = new Hashtable(57);
		
		for(int i = 0; i < zlNodes.getLength(); i ++) {
			Node node = zlNodes.item(i);

			BaseMap2.ZoomLevel zl = new BaseMap2.ZoomLevel();

			try {
				zl.id = Integer.parseInt(XMLDOMParser.getAttribute(node, "id"));
			} catch(Exception e) {
				zl.id = i;
			}

			try {
				zl.srid = Integer.parseInt(XMLDOMParser.getAttribute(node, "srid"));
			} catch(Exception e) {
				zl.srid = 0;
			}

			try {
				zl.scale = Double.parseDouble(XMLDOMParser.getAttribute(node, "scale"));
			} catch(Exception e) {
				zl.scale = 0;
			}

			// parse predefined themes
			ArrayList tl = XMLDOMParser.getSubElements(node, "theme");

			BaseMap.PredefinedThemeDesc[] predefinedThemes =
					new BaseMap.PredefinedThemeDesc[tl.size()];

			for(int ii = 0; ii < tl.size(); ii ++) {
				Node nodeTheme = (Node )tl.get(ii);

				BaseMap.PredefinedThemeDesc pDesc =
						new BaseMap.PredefinedThemeDesc();
				pDesc.name = XMLDOMParser.getAttribute(nodeTheme, "name");
				pDesc.mods = extractThemeModifiers(parser, nodeTheme);

				// reset the scale ranges to empty ones
				(pDesc.mods).minScale = Double.POSITIVE_INFINITY;
				(pDesc.mods).maxScale = Double.NEGATIVE_INFINITY;
				(pDesc.mods).minLabelScale = Double.POSITIVE_INFINITY;
				(pDesc.mods).maxLabelScale = Double.NEGATIVE_INFINITY;

				predefinedThemes[ii] = pDesc;
				
				// Hashtable.put returns null only the first time an upper-cased name is seen; each
				// theme needs a name attribute here, or toUpperCase throws NullPointerException.
				Object tmpt = tmpAllThemes.put(pDesc.name.toUpperCase(), "v");
				if(tmpt == null) {
					themes.add(pDesc);
				}
			}
			// Each level's array keeps every theme it lists, even names already seen on earlier
			// levels.
			zl.themes = predefinedThemes;
			levels.add(zl);
		}
		basemap.setZoomLevels((BaseMap2.ZoomLevel[] )levels.toArray(new BaseMap2.ZoomLevel[zlNodes.getLength()]));
		basemap.setThemes((BaseMap.PredefinedThemeDesc[] )themes.toArray(new BaseMap.PredefinedThemeDesc[themes.size()]));
	}

	/**
	 * Turns the optional attributes of one theme element into a new ThemeDecorator. A missing,
	 * empty or unparsable value usually leaves the decorator's own default. minimum_pixels,
	 * transparency, fetch_size and timeout are always set, with fallbacks of 0, 1, 100 and 0.
	 */
	public static ThemeDecorator extractThemeModifiers(XMLDOMParser parser,
													   Node nodeTheme) {
		ThemeDecorator dec = new ThemeDecorator();
		String val = null;

		val = XMLDOMParser.getAttribute(nodeTheme, "min_scale");
		if(val != null && val.length() > 0)
			try {
			dec.setMinScale(Double.parseDouble(val));
		} catch(Exception e) {}

		val = XMLDOMParser.getAttribute(nodeTheme, "max_scale");
		if(val != null && val.length() > 0)
			try {
			dec.setMaxScale(Double.parseDouble(val));
		} catch(Exception e) {}

		val = XMLDOMParser.getAttribute(nodeTheme, "label_min_scale");
		if(val != null && val.length() > 0)
			try {
			dec.setLabelMinScale(Double.parseDouble(val));
		} catch(Exception e) {}

		val = XMLDOMParser.getAttribute(nodeTheme, "label_max_scale");
		if(val != null && val.length() > 0)
			try {
			dec.setLabelMaxScale(Double.parseDouble(val));
		} catch(Exception e) {}
		
		val = XMLDOMParser.getAttribute(nodeTheme, "scale_mode");
		// Only RATIO is recognised, ignoring case and surrounding blanks, so " ratio " sets RATIO;
		// any other value leaves the default.
		if(val != null && val.trim().length() > 0 && val.trim().equalsIgnoreCase("RATIO")) {
			dec.setScaleType("RATIO");
		}

		val = XMLDOMParser.getAttribute(nodeTheme, "info_columns");
		if(val != null && val.length() > 0) {
			// Each piece is trimmed, so blanks around separators do not reach the column names.
			ArrayList ic = Util.splitBy(val, ",\n");
			if(ic.size() > 0) {
				String[] scols = new String[ic.size()];
				for(int i = 0; i < ic.size(); i++)
					scols[i] = ((String )ic.get(i)).trim();
				dec.setInfoColumns(scols);
			}
		}

		val = XMLDOMParser.getAttribute(nodeTheme, "label_always_on");
		// Only a true value changes the setting; false or any other value leaves the default.
		if(val != null && val.equalsIgnoreCase("TRUE"))
			dec.setLabelAlwaysOn(true);
		
		val = XMLDOMParser.getAttribute(nodeTheme, "fast_unpickle");
		// Three-way: true or false (any case) sets the flag, and any other value leaves the
		// default.
		if(val != null && val.equalsIgnoreCase("TRUE"))
			dec.setFastUnpickle(true);
		else if(val != null && val.equalsIgnoreCase("FALSE"))
			dec.setFastUnpickle(false);
		
		val = XMLDOMParser.getAttribute(nodeTheme, "upside_down_labels");
		if(val != null && val.equalsIgnoreCase("TRUE"))
			dec.upsideDownLabels = true;

		val = XMLDOMParser.getAttribute(nodeTheme, "min_dist");
		// No empty-string check is made here; an empty or bad value fails parseDouble and is
		// ignored.
		if(val != null)
			try {
			dec.setMinDistBetweenPoints(Double.parseDouble(val));
		} catch(Exception e) {}
		
		val = XMLDOMParser.getAttribute(nodeTheme, "fixed_svglabel");
		if(val != null && val.equalsIgnoreCase("true"))
			dec.setFixedSVGLabel(true);
		
		val = XMLDOMParser.getAttribute(nodeTheme, "selectable_in_svg");
		if(val != null && val.equalsIgnoreCase("true"))
			dec.setSelectableInSVG(true);
		
		val = XMLDOMParser.getAttribute(nodeTheme, "onclick");
		// Event handler attributes are stored verbatim, an empty string included.
		if(val != null)
			dec.setOnClickInSVG(val);
		
		val = XMLDOMParser.getAttribute(nodeTheme, "onmouseover");
		if(val != null)
			dec.setOnMouseOverInSVG(val);
		val = XMLDOMParser.getAttribute(nodeTheme, "onmousemove");
		if(val != null)
			dec.setOnMouseMoveInSVG(val);
		val = XMLDOMParser.getAttribute(nodeTheme, "onmouseout");
		if(val != null)
			dec.setOnMouseOutInSVG(val);
		
		val = XMLDOMParser.getAttribute(nodeTheme, "workspace_name");
		if(val != null && val.length() > 0)
			dec.setWorkspaceName(val);
				
		val = XMLDOMParser.getAttribute(nodeTheme, "workspace_savepoint");
		// The spelling workspace_savedpoint is accepted when workspace_savepoint is absent or
		// empty.
		if(val == null || val.length() == 0)
			val = XMLDOMParser.getAttribute(nodeTheme, "workspace_savedpoint");
		if(val != null && val.length() > 0)
			dec.setWorkspaceSavedPoint(val);
		
		val = XMLDOMParser.getAttribute(nodeTheme, "workspace_date");
		if(val != null && val.length() > 0)
			dec.setWorkspaceDate(val);
		val = XMLDOMParser.getAttribute(nodeTheme, "workspace_date_format");
		if(val != null && val.length() > 0)
			dec.setWorkspaceDateFormat(val);
		val = XMLDOMParser.getAttribute(nodeTheme, "workspace_date_nlsparam");
		if(val != null && val.length() > 0)
			dec.setWorkspaceDateNlsParam(val);
		val = XMLDOMParser.getAttribute(nodeTheme, "workspace_date_tswtz");
		if(val != null && val.length() > 0 && val.equalsIgnoreCase("true"))
			dec.setWorkspaceDateTsWtz(true);
		
		val = XMLDOMParser.getAttribute(nodeTheme, "minimum_pixels");
		int minPixels = 0;
		if(val != null && val.trim().length() > 0) {
			try {
				// A non-integer such as "3.5" fails parseInt and falls back to 0.
				minPixels = Integer.parseInt(val);
			} catch(Exception fe) {
				minPixels = 0;
			}
		}
		dec.setMinimumFeatureSizePx(minPixels);


		val = XMLDOMParser.getAttribute(nodeTheme, "transparency");
		float opacity=1;
		// The value is an opacity from 0 to 1: "0.4" gives 0.4, while "1.5", "-0.2" or text give
		// 1.
		if(val != null && val.trim().length() > 0) {
			try {
				opacity = Float.parseFloat(val);
				if(opacity < 0 || opacity > 1) {
					opacity = 1;
				}
			} catch(Exception fe) {
				opacity = 1;
			}
		}
		dec.setOpacity(opacity);
		
		val = XMLDOMParser.getAttribute(nodeTheme, "simplify_shapes");
		if(val != null && val.trim().length() > 0) {
			// Only "false" changes this; any other value keeps the default.
			if("false".equalsIgnoreCase(val)) {
				dec.setSimplifiedShapes(false);
			}
		}

		
		val = XMLDOMParser.getAttribute(nodeTheme, "fetch_size");
		int fetchSize=100;
		if(val != null && val.trim().length() > 0) {
			try {
				// No range check is made, so "0" is passed on as 0 and only unparsable text gives
				// 100.
				fetchSize = Integer.parseInt(val);
			} catch(Exception fe) {
				fetchSize = 100;
			}
		}
		dec.setFetchSize(fetchSize);
		
		val = XMLDOMParser.getAttribute(nodeTheme, "timeout");
		long timeout=0L;
		if(val != null && val.trim().length() > 0) {
			try {
				// Parsed as a long; unparsable text gives 0.
				timeout = Long.parseLong(val);
			} catch(Exception fe) {
				timeout = 0L;
			}
		}
		dec.setRequestTimeout(timeout);
		
		val = XMLDOMParser.getAttribute(nodeTheme, "no_repetitive_label");
		if(val != null && val.trim().length() > 0) {
			if("true".equalsIgnoreCase(val)) {
				dec.noRepetitiveLabel = true;
			}
		}
		
		val = XMLDOMParser.getAttribute(nodeTheme, "allow_naked_points");
		if(val != null && val.trim().length() > 0) {
			if("false".equalsIgnoreCase(val)) {
				dec.allowNakedPoints = false;
			}
		}
		
		return dec;
	}

	/**
	 * Returns an empty table, never null, when the parser is null, there is no custom_tags element
	 * or there are no tag elements. Each tag contributes its trimmed name and value only when both
	 * are non-blank, and a later tag with the same name overwrites an earlier one. For example, a
	 * tag with name " zoom " and value "5" becomes "zoom" mapped to "5".
	 */
	public static Hashtable parseCustomTags(XMLDOMParser parser) {
		Hashtable ctags = new Hashtable();
		if(parser == null)
			return ctags;

		if(parser.getElementNode("custom_tags") == null)
			return ctags;

		NodeList tagList = parser.getElementNodes("tag");

		if(tagList == null || tagList.getLength() <= 0)
			return ctags;

		for(int i = 0; i < tagList.getLength(); i ++) {
			Node node = tagList.item(i);

			NodeList list = node.getChildNodes();

			if(list != null) {
				String name = null, val = null;
				for(int j = 0; j < list.getLength(); j++) {
					// If a tag has several name or value children, the last one found wins.
					Node child = list.item(j);

					if(child != null && child.getNodeName().equalsIgnoreCase("name")) {
						// A name or value element with no child node leaves the name or value
						// null, so the tag is skipped.
						name = child.getFirstChild() == null ? null : child.getFirstChild().getNodeValue();
						if(name != null && name.trim().length() < 1)
							name = null;
					} else if(child != null && child.getNodeName().equalsIgnoreCase("value")) {
						val = child.getFirstChild() == null ? null : child.getFirstChild().getNodeValue();
						if(val != null && val.trim().length() < 1)
							val = null;
					}
				}

				if(name != null && val != null)
					ctags.put(name.trim(), val.trim());
			}
		}

		return ctags;
	}

	protected void initDeleteStatement() throws SQLException
	{
		// Prepared once on the current mConnection and reused by later calls on this object.
		if(mDeleteStatement == null)
			mDeleteStatement = mConnection.prepareStatement("DELETE FROM " + mTableName +
					" WHERE name = ?");
	}

	protected void initInsertStatement() throws SQLException
	{
		// The columns are taken in table order as name, description, definition; empty_clob()
		// creates the locator that update() and insert() then fill through SELECT ... FOR UPDATE.
		if(mInsertStatement == null)
			mInsertStatement =
					mConnection.prepareStatement("INSERT INTO " +
												 mTableName +
												 " VALUES(?, " +
												 " ?, " +
												 "empty_clob())");
	}

	/**
	 * Nothing is prepared here: update() replaces a map by a delete and an insert.
	 */
	protected void initUpdateStatement() throws SQLException
	{
	}

	/**
	 * Copies the current result row into the fields. The whole definition is read with
	 * getSubString, whose positions start at 1. If that read fails, the name and description
	 * already hold the new row while the definition is set to null before the exception is
	 * rethrown.
	 */
	protected void updateLocalData() throws SQLException
	{
		Clob clob = null;

		mName = mResultSet.getString("NAME");
		mDescription = mResultSet.getString("DESCRIPTION");

		clob = mResultSet.getClob("DEFINITION");

		try {
			mDefinition = new StringBuffer(clob.getSubString((long)1, (int)clob.length()));
		} catch (SQLException e){
			e.printStackTrace() ;
			mDefinition = null ;
			throw e;
		}
	}

	/**
	 * Returns the stored names sorted by name, or null if no connection could be obtained. Errors
	 * are logged rather than thrown, so a failing query gives the names read so far. It uses its
	 * own connection, closed here, not mConnection.
	 */
	public List getBasemapNames() {
		ArrayList baseMapNames = null;

		PreparedStatement pStmt = null ;
		ResultSet rset = null ;
		Connection conn = null;
		try {
			conn = DSUtil.getDBConnection(mDataSource, null);
			if(conn == null)
				return baseMapNames;
			
			baseMapNames = new ArrayList();

			// This query reads the table given to the constructor.
			String sql = "SELECT name from " + mTableName + " order by name";
			pStmt = conn.prepareStatement(sql) ;
			rset = pStmt.executeQuery() ;
			while(rset.next()) {
				baseMapNames.add(rset.getString(1));
			}
		} catch(Exception e) {
			log.severe(e.getMessage());
		} finally {
			if(rset != null) {
				try {
					rset.close();
				} catch(SQLException e) {
					log.severe(e.getMessage());
				}
			}
			if(pStmt != null){
				try {
					pStmt.close();
				} catch(SQLException e) {
					log.severe(e.getMessage());;
				}
			}
			if(conn != null) {
				try {
					conn.close();
				} catch(SQLException e) {

				}
			}
		}
		
		return baseMapNames;
	}
}

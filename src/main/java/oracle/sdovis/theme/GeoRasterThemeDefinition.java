/*
 * Holds the settings of a GeoRaster map theme (base table, GeoRaster column, raster id and raster
 * data table, pyramid level, bands, image-processing steps, masks and reprojection options) and
 * turns them into SQL and XML. Both constructors fill these fields and then build the per-tile
 * image query from them, so the column and table names must be in place before setImageQuery runs
 * with null. getSpatialResolution, getCellCoordinate and getModelCoordinate run SDO_GEOR functions
 * on a connection the caller supplies; they close their own statements but leave the connection
 * open. getXMLDefinition and getAttributes write the settings back out as a styling_rules
 * document.
 */
package oracle.sdovis.theme;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.GeoRasterBitmapMask;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.SRS;
import oracle.sdovis.ds.DBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.util.JDBCUtil;

/**
 * This class is for GeoRaster theme definition
 *
 */
public class GeoRasterThemeDefinition extends ThemeDefinition {
	
	private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

	/**
	 * Per-tile image query; built by setImageQuery with the raster id as its first bind value and,
	 * when a raster table is set, the raster data table name as its second.
	 */
	String query = null;
	boolean preserveScale = true;
	boolean passThrough = true;
    String mGeoRasterColumn = null;
    String mRasterTable = null;
    String mRasterId = null;
    String mBands = null;
    String mRasterPyramid = null;
    /**
     * Current pyramid level as an int; it can be changed by setPyramidLevel, while mRasterPyramid
     * keeps the string given at construction.
     */
    int pyramidLevel = 0;
    boolean predefined = false;
    String mBaseTable = null;
    String mKeyColumn = null;
    StylingRule mSRule = null;
    protected String cacheGroupName = null;
    String cacheSubRegionName = null;
    String unit = null;
    double resolution = -1;
    float alpha = 1.0f;
    /**
     * Cache for getSpatialResolution: the level-0 cell size in X and Y, plus the raster id and
     * raster data table it was computed for; lastRasterId -1 and null arrays mean no cached value.
     */
    double [] sptResolution = null;
    double lastRasterId = -1;
    String lastRdtTable = null;
    JSDOGeometry polygonMask = null;

	public static final String LINEARSTRETCH_OPERATION = "LINEARSTRETCH";
	public static final String NORMALIZE_OPERATION = "NORMALIZE";
	public static final String EQUALIZE_OPERATION = "EQUALIZE";
	public static final String PIECEWISE_OPERATION = "PIECEWISELINEARSTRETCH";
	public static final String BRIGHTNESS_OPERATION = "BRIGHTNESS";
	public static final String CONTRAST_OPERATION = "CONTRAST";
	public static final String THRESHOLD_OPERATION = "CHANGETHRESHOLD";

	/**
	 * Ordered operation names, kept beside imageProcess, which maps each operation name to a
	 * Hashtable of its parameter keys and values.
	 */
	String [] imageProcessNames = null;
	Hashtable imageProcess = null;
	/**
	 * Maps keys of the form "rasterid:RDTTABLE" (table upper-cased) to GeoRasterBitmapMask
	 * objects; filled by setBitmapMasks.
	 */
	Hashtable bitmapMasks = null;
	
    private boolean transpNoData = false;
    private int alphaBand = -1; // alpha band is not used
    private String reprojMode = "BILINEAR";
    private boolean filterReprojResult = false;
    private String renderInterpolationHint = null;
    
    /**
     * Construtor for direct queries
     */
    public GeoRasterThemeDefinition(String name, String dataSource, 
                                                String mBaseTable, 
                                                String mGeoRasterColumn,
                                                String mRasterId, 
                                        		String mRasterTable,
                                                String mRasterPyramid, 
                                                String imageQuery)
    {
    	// Fields are assigned before setImageQuery so that a null imageQuery can build the default
    	// query from the base table, GeoRaster column and raster table; a non-null imageQuery
    	// clears the raster id set just above.
    	this.name = name;        
        this.dataSource = dataSource;
		this.mBaseTable = mBaseTable;
        this.mGeoRasterColumn = mGeoRasterColumn;
        this.mRasterPyramid = mRasterPyramid;
        this.mRasterId = mRasterId;
        this.mRasterTable = mRasterTable;
        this.setImageQuery(imageQuery);
        // No try block here, so any exception from the data source lookup or the cast reaches the
        // caller unchanged.
        is9i = ((DBDataSource)DSManager.get(dataSource)).is9i();
        predefined = false;
        if (mRasterPyramid != null)
        {
        	try
        	{
        		// A pyramid value that is not an integer, such as "2.5", logs a warning and falls
        		// back to level 0.
        		pyramidLevel = Integer.parseInt(mRasterPyramid);
        	}
        	catch (Exception e1)
        	{
        		log.warning("Invalid pyramid value: 0 will be assumed");
        		pyramidLevel = 0;
        	}       		
        }
        else
        	pyramidLevel = 0; 
    }
    
    /**
     * Constructor for predefined queries
     * @param name
     * @param dataSource
     * @param mBaseTable This is the base tablename holding the GeoRaster object
     * @param mGeoRasterColumn This is the GeoRaster Object column to fetch raster image from
     * @param mKeyColumn 
     * @param mRasterTable
     * @param mRasterID
     * @param mRasterPyramid
     * @param mBands
     * @param rules
     * @param srid
     */
    public GeoRasterThemeDefinition(String name, String dataSource, String mBaseTable, 
            String mGeoRasterColumn,
			String mKeyColumn,
			String mRasterTable,
			String mRasterID,
			String mRasterPyramid,
			String mBands,
			StylingRule [] rules,
			int srid)
    {
    	String imageQuery = null;
    	try
    	{
    		// Every exception in this block, including the data source lookup and rules[0] on an
    		// empty array, is logged and rethrown as IllegalArgumentException.
    		is9i = ((DBDataSource)DSManager.get(dataSource)).is9i();
    		predefined = true;        
			this.name = name;
			this.dataSource = dataSource;
			this.mBaseTable = mBaseTable;
    		this.mKeyColumn = mKeyColumn;
			this.mGeoRasterColumn = mGeoRasterColumn;
			// Predefined themes start with pass-through off; only the first styling rule is kept,
			// and its query pass-through flag replaces this default.
			passThrough = false;
			this.srid = srid;
			if (rules != null)
			{	
				mSRule = rules[0];
                passThrough = rules[0].isQueryPassThrough();
			}
			this.mBands = mBands;
			this.mRasterTable = mRasterTable;
			this.mRasterId = mRasterID;
			this.mRasterPyramid = mRasterPyramid;
			// imageQuery is always null here, so the default per-tile query is built; mRasterTable
			// is already set, so the rasterdatatable condition is added when a table was given.
			this.setImageQuery(imageQuery);
    	}
    	catch (Exception e)
    	{
    		log.severe(e.getMessage());
    		throw new IllegalArgumentException(e.getMessage());
    	}
    	if (mRasterPyramid != null)
    	{
    		try
    		{
    			pyramidLevel = Integer.parseInt(mRasterPyramid);
    		}
    		catch (Exception e1)
    		{
    			log.warning("Invalid pyramid value: 0 will be assumed");
    			pyramidLevel = 0;
    		}       		
    	}
    	else
    		pyramidLevel = 0; 
    }

    public void setGeoRasterColumn(String column)
    {
        this.mGeoRasterColumn = column;
    }

	public void setRasterTable(String table)
	{
		this.mRasterTable = table;
	}

	public void setRasterId(String rasterid)
	{
		this.mRasterId = rasterid;
	}

	public void setPyramidLevel(String pLevel)
	{

		try {
			// Integer.parseInt throws on null or non-numeric text, so either case sets level 0;
			// mRasterPyramid is not touched, so getOriginalPyramidLevel and the XML raster_pyramid
			// attribute still show the original value.
			this.pyramidLevel = Integer.parseInt(pLevel);
		} catch (Exception e) {
			this.pyramidLevel = 0;
		}
	}

	/* 
	   Get the current pyramid level. Can be modified by
	   setPyramidLevel .
	   This should not be mistaken for getOriginalPyramidLevel(),
	   which simply reflects the pyramid level given when 
	   the theme is created.
	*/
	public int getPyramidLevel()
	{
		return pyramidLevel;
	}
	
	public void setBands(String bands)
	{
		this.mBands = bands;
	}
	
	public void setASIS(boolean asisFlag)
	{
		passThrough = asisFlag;
	}
	
	/**
	 *  Set the image resolution unit and value.
	 *
	 *  @param unitName  the name of the unit of measure of the resolution.
	 *  @resolution      the resolution 
	 */
    public void setImageResolution(String unitName, double resolution) 
    {
		 // The unit is upper-cased and must be a key of SRS.distUnitList; otherwise nothing is
		 // stored and an IllegalArgumentException is thrown. Until a valid call, unit stays null
		 // and resolution stays -1.
		 if ((unitName != null) && 
			 (SRS.distUnitList.get(unitName.toUpperCase()) != null)) {
			 this.unit = unitName.toUpperCase();
			 this.resolution = resolution;
			 log.finest("image resolution: " + resolution + ", unit: " + unitName);
		 } else {
			 throw new IllegalArgumentException("Invalid image resolution unit given.");
		 }
	}

	/**
	 * return the resolution unit for the image
	 */
	public String getImageResolutionUnit()
	{
		return unit;
	}

	/**
	 * return the resolution for the image
	 */
	public double getImageResolution()
	{
		return resolution;
	}

	/**  
	  * Set the image query. The query in this case is 
	  * a normal per tile query. For example 
	  * select a.{mGeoRasterColumn} ... 
	  * The definition inside a.{mGeoRasterColumn} like 
	  *    raster_type, band, caching_properties, rasterid ..
	  * will be parsed from the {mGeoRasterColumn}.
	  * The default implimentation is equivalent to calling this
	  * method with a null value. 
	  * Note that {mGeoRasterColumn} here is the logic name of
	  * the column and should be passed as is !
	  */
	public void setImageQuery(String query)
	{
	   if (query == null)
	   {
		// Example: column "geor", table "imgs" and a raster table give "select grt.geor from imgs
		// grt where grt.geor.rasterid = ? and grt.geor.rasterdatatable = ?".
		this.query = 
                "select grt." + mGeoRasterColumn + " from " + mBaseTable + " grt where grt." + mGeoRasterColumn + ".rasterid = ?";
		if (mRasterTable != null)
			this.query += " and grt." + mGeoRasterColumn + ".rasterdatatable = ?";
		}
		else
		{
			this.query = query;
			// A caller-supplied query clears the raster id, so getRasterId returns null and
			// getAttributes omits raster_id until setRasterId is called again.
			this.mRasterId = null;
		}
	}

	/**
	* get the image query
	*/
	public String getImageQuery()
	{
		return query;
	}
	
	
	/**
	 * Sets the Alpha property
	 * @param alpha
	 */
	public void setAlpha(float alpha)
	{
		this.alpha = alpha;
	}
	
	/**
	 * Gets the Alpha property
	 */
	public float getAlpha()
	{
		return alpha;
	}

	/**
	 * return theme type
	 */
	public String getThemeType()
	{
		return "GEORASTER";
	}

	public double [] getSpatialResolution(int level, double rasterId, String rdtTable, Connection conn)
    {
		String addQuery = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		// The cache is used only when the raster id matches and the table names match ignoring
		// case; since a null table is stored as null and the check needs a non-null lastRdtTable,
		// calls with a null table always run the queries.
		if (sptResolution != null && lastRasterId != -1 && lastRdtTable != null && rasterId == lastRasterId
				&& lastRdtTable.equalsIgnoreCase(rdtTable))
		{
			double [] res = new double[2];
			// The cache holds level-0 sizes; each pyramid level doubles the cell size, so a cached
			// 10.0 at level 2 returns 10 × 2² = 40.0.
			res[0] = sptResolution[0] * Math.pow(2.0, (double)level);
			res[1] = sptResolution[1] * Math.pow(2.0, (double)level);
			log.finest("Res X: " + res[0] + "   Res Y: " + res[1] + "  Pyramidlevel: " + level);
			return res;
		}
		else
			addQuery = (rdtTable != null) ? " and a." + mGeoRasterColumn + ".rasterdatatable = ?" : "";
        double [] origCoord = null;
        double [] coord00 = null;
        double [] coord01 = null;
        double [] coord10 = null;

		// The literal 0 asks SDO_GEOR.getModelCoordinate for pyramid level 0, and the two bind
		// values are the row and column of the cell whose model coordinate is returned as a point
		// geometry.
		String query = "SELECT sdo_geor.getmodelcoordinate(a." + mGeoRasterColumn + ",0,sdo_number_array(?,?)) pt_geom " + 
                       "FROM " + mBaseTable + " a " +
                       "WHERE a." + mGeoRasterColumn + ".rasterid = ?" + addQuery; 
    	try {
    		pst = conn.prepareStatement(query);
    		// First query: cell row 0, column 0, the origin the other two cells are measured from.
    		pst.setInt(1, 0);
    		pst.setInt(2, 0);
    		pst.setDouble(3, rasterId);
    		if (rdtTable != null)
    			pst.setString(4, rdtTable.toUpperCase());
    		rs = pst.executeQuery();
    		if (rs != null && rs.next())
    		{
                JSDOGeometry jgeom = JDBCUtil.loadGeometry(rs, 1, false);
                origCoord = jgeom.getPoint();
    		}
    		if (rs != null)
    		{
    			try {
    				rs.close();
    			}
    			catch (Exception e) {
					log.warning(e.getMessage());
    			}
    		}
    		if (pst != null)
    		{
    			try {
    				pst.close();
    			}
    			catch (Exception e) {
					log.warning(e.getMessage());
    				}
    		}
    		// X+1
    		pst = conn.prepareStatement(query);
    		pst.setInt(1, 0);
    		pst.setInt(2, 1);
    		pst.setDouble(3, rasterId);
    		if (rdtTable != null)
    			pst.setString(4, rdtTable.toUpperCase());
    		rs = pst.executeQuery();
    		if (rs != null && rs.next())
    		{
                JSDOGeometry jgeom = JDBCUtil.loadGeometry(rs, 1, false);
                coord00 = jgeom.getPoint();
    		}
    		if (rs != null)
    		{
    			try {
    				rs.close();
    			}
    			catch (Exception e) {}
    		}
    		if (pst != null)
    		{
    			try {
    				pst.close();
    			}
    			catch (Exception e) {}
    		}
    		// Y+1
    		pst = conn.prepareStatement(query);
    		pst.setInt(1, 1);
    		pst.setInt(2, 0);
    		pst.setDouble(3, rasterId);
    		if (rdtTable != null)
    			pst.setString(4, rdtTable.toUpperCase());
    		rs = pst.executeQuery();
    		if (rs != null && rs.next())
    		{
                JSDOGeometry jgeom = JDBCUtil.loadGeometry(rs, 1, false);
                coord01 = jgeom.getPoint();
    		}
    		// If any of the three points is missing, null is returned before the cache fields are
    		// written, so an earlier cached value stays in place.
    		if (origCoord == null || coord00 == null || coord01 == null)
    		{
    			log.severe("Unable to calculate spatial resolution.");
    			return null;
    		}
    		double [] res = new double[2];
    		sptResolution = new double[2];
    		lastRasterId = rasterId;
    		lastRdtTable = rdtTable;
    		// Each cell size is the straight-line distance from the origin point. Example: origin
    		// (100, 200) and X+1 point (103, 204) give √(3² + 4²) = 5.0 at level 0, and 20.0 at
    		// level 2.
    		res[0] = Math.sqrt((coord00[0]-origCoord[0])*(coord00[0]-origCoord[0]) + 
    						   (coord00[1]-origCoord[1])*(coord00[1]-origCoord[1]));
    		sptResolution[0] = res[0];
    		res[0] *= Math.pow(2.0, (double)level);
    		res[1] = Math.sqrt((coord01[0]-origCoord[0])*(coord01[0]-origCoord[0]) + 
					   		   (coord01[1]-origCoord[1])*(coord01[1]-origCoord[1]));
    		sptResolution[1] = res[1];
            res[1] *= Math.pow(2.0, (double)level);
			log.finest("Res X: " + res[0] + "   Res Y: " + res[1] + "  Pyramidlevel: " + level);
    		return res;
        }
        catch (Exception e) { 
			log.severe("Unable to calculate spatial resolution: " + e.getMessage());
        }
        finally
        {
           if (rs != null) 
           {
        	   try {
        		   rs.close();
        	   }
        	   catch (Exception e) {
					log.warning(e.getMessage());
        	   	}
           }
           if (pst != null)
           {
        	   try {
        		   pst.close();
        	   }
        	   catch (Exception e) {
					log.warning(e.getMessage());
        	   }
           }
        }
        // This point is reached only after an exception; the cache is cleared so the next call
        // queries again.
        sptResolution = null;
        lastRasterId = -1;
        lastRdtTable = null;
		return null;
    }

	/**
	 * Get the original pyramid that was provided for this theme
	 * when created. This method does not reflect change made to
	 * the pyramid level.
	 */
	public String getOriginalPyramidLevel() 
	{
		return mRasterPyramid;
	}

    public int [] getCellCoordinate(double ptX, double ptY, double rasterId, String rdt, int srid, int pyramidLevel, Connection conn)
    {
		double [] coord = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sridS = "null";

        // A zero or negative srid writes the SQL literal null as the point's SRID, leaving it
        // without a coordinate system.
        if (srid > 0)
            sridS = String.valueOf(srid);
		// Bind order: pyramid level, point X, point Y, raster id, then the raster data table
		// (upper-cased) when one is given.
		String query = "SELECT sdo_geor.getCellCoordinate(grt." + mGeoRasterColumn + ",?," +
						"sdo_geometry(2001," + sridS + "," +
    				 	"sdo_point_type(?,?,null), null,null)) coord " +
						"FROM " + mBaseTable + " grt WHERE grt." + mGeoRasterColumn + ".rasterid = ?";
		if (rdt != null)
			query += " and grt." + mGeoRasterColumn + ".rasterdatatable = ?";

		log.finest("getCellCoordinate query: " + query);
    	try 
		{
			pst = conn.prepareStatement(query);
			pst.setInt(1, pyramidLevel);
			pst.setDouble(2, ptX);
			pst.setDouble(3, ptY);
			pst.setDouble(4, rasterId);
			if (rdt != null)
				pst.setString(5, rdt.toUpperCase());
			rs = pst.executeQuery();
			if (rs != null && rs.next())
			{
				// The function returns a number array; index 0 is logged as the row and index 1 as
				// the column, and intValue drops any fractional part.
				Array cellArray = rs.getArray(1);
				int [] coord2 = new int[2];
				BigDecimal [] bigVal = (BigDecimal [])cellArray.getArray();

				coord2[0] = bigVal[0].intValue();
				coord2[1] = bigVal[1].intValue();
				log.finest("Row:" + coord2[0] + " Column: " + coord2[1]);
				return coord2;
			}
		}
		catch (Exception e) {
			log.log(Level.SEVERE, "Exception in getCellCoordinate.", e);
		}
		finally
		{
		   if (rs != null) 
		   {
				try {
					rs.close();
				}
				catch (Exception e) {
					log.warning(e.getMessage());
				}
		   }
		   if (pst != null)
		   {
				try {
					pst.close();
				}
				catch (Exception e) {
					log.warning(e.getMessage());
				}
		   }
		}
		// Null is returned when no row matches the raster id and table, or when the query fails.
		return null;
    }

    public double [] getModelCoordinate(int row, int column, double rasterId, String rdt, int pyramidLevel, Connection conn)
    {
		double [] coord = null;
		PreparedStatement pst = null;
		ResultSet rs = null;

                 
		// Bind order: pyramid level, row, column, raster id, then the upper-cased raster data
		// table when one is given; the result is the model-space point of that cell.
		String query = "SELECT sdo_geor.getModelCoordinate(grt." + mGeoRasterColumn + ",?," +
						"sdo_number_array(?,?)) coord " +
						"FROM " + mBaseTable + " grt WHERE grt." + mGeoRasterColumn + ".rasterid = ?";
		if (rdt != null)
			query += " and grt." + mGeoRasterColumn + ".rasterdatatable = ?";

    	try 
		{
			pst = conn.prepareStatement(query);
			pst.setInt(1, pyramidLevel);
			pst.setInt(2, row);
			pst.setInt(3, column);
			pst.setDouble(4, rasterId);
			if (rdt != null)
				pst.setString(5, rdt.toUpperCase());
			rs = pst.executeQuery();

			if (rs != null && rs.next())
			{
                JSDOGeometry jgeom = JDBCUtil.loadGeometry(rs, 1, false);
                double [] coord2 = new double[2];

                coord2 = jgeom.getPoint();
				return coord2;
			}
		}
		catch (Exception e) {
			log.log(Level.WARNING, "Exception in getModelCoordinate.", e);
		}
		finally
		{
		   if (rs != null) 
		   {
				try {
					rs.close();
				}
				catch (Exception e) {
					log.warning(e.getMessage());
				}
		   }
		   if (pst != null)
		   {
				try {
					pst.close();
				}
				catch (Exception e) {
					log.warning(e.getMessage());
				}
		   }
		}
		return null;
    }

	/**
	 * Return the rasterID
	 */
	public String getRasterId()
	{
		return mRasterId;	
	}

	/**
	 * Return RDT table name
	 */
	public String getRasterTable()
	{
		return mRasterTable;	
	}

	/**
	 * Return base table name
	 */
	public String getBaseTable()
	{
		return mBaseTable;	
	}

	/**
	 * Return GeoRaster  column  name
	 */
	public String getGeoRasterColumn()
	{
		return mGeoRasterColumn;
	}

	public JSDOGeometry getPolygonMask() {
		return polygonMask;
	}

	public void setPolygonMask(double[]  ordinates, int srid) {
		// The mask is cleared first, so a null ordinate array removes any earlier mask; otherwise
		// the ordinates are read as X,Y pairs and turned into a linear polygon with the given
		// SRID.
		polygonMask = null;
		if (ordinates == null) return;
		polygonMask = JSDOGeometry.recast(JSDOGeometry.createLinearPolygon(ordinates, 2, srid));
	}

	public void setPolygonMask(JSDOGeometry polygonMask) {
		this.polygonMask = polygonMask;
	}

	/*************************************************************
	* Methods for handling xml definition of the theme
	**************************************************************/

	/**
	 * Return XML Definition for the theme.
	 */
	public String getXMLDefinition()
	{
        // Writes the root styling_rules element with the common and raster attributes; a rule
        // element is added only when the styling rule exists and has a feature condition.
        StringBuffer buffer = new StringBuffer(2048);
				
        buffer.append("<?xml version=\"1.0\" standalone=\"yes\"?>\n");
        buffer.append("<styling_rules");
        getCommonAttributes(buffer);
        buffer.append(getAttributes());
		buffer.append(">\n");
		if (mSRule != null)
        {
			if (mSRule.getFeatureCond() != null)
			{
				buffer.append("  <rule" + PredGeomThemeDefinition.getRuleAttributes(mSRule) + ">\n");
				buffer.append(PredGeomThemeDefinition.getRuleFeatures(mSRule));
				buffer.append(PredGeomThemeDefinition.getRuleLabel(mSRule));
				buffer.append("  </rule>\n");
			}
		}
        buffer.append("</styling_rules>");
		return buffer.toString();
	}

    public String getAttributes()
    {
        String retStr = "";

        // raster_id and raster_table are written only when there is no styling rule or the rule
        // has no feature condition; in the other case getXMLDefinition writes the rule element
        // instead.
        if (mSRule == null || (mSRule != null && mSRule.getFeatureCond() == null))
        {
            if (mRasterId != null)
                retStr += " raster_id=\"" + mRasterId + "\"";
			if (mRasterTable != null)
				retStr += " raster_table=\"" + mRasterTable + "\""; 
        }
        if (mRasterPyramid != null)
            retStr += " raster_pyramid=\"" + mRasterPyramid + "\""; 
        if (mBands != null)
            retStr += " raster_bands=\"" + mBands + "\""; 
		if (polygonMask != null)
			retStr += " polygon_mask=\"" + polygonMask + "\"";
        return retStr;
    }

	void getCommonAttributes(StringBuffer buffer)
	{
		// getThemeType always returns "GEORASTER" and caching is the fixed string "normal", so
		// both attributes are always written; key_column is written only when it is non-blank.
		String type = getThemeType();
		if (type != null && type.trim().length() > 0)
			buffer.append(" theme_type=\"" + type + "\"");
		String keyColumn = mKeyColumn;
		if (keyColumn != null && keyColumn.trim().length()  > 0)
			buffer.append(" key_column=\"" + keyColumn + "\"");
		String caching = "normal";
		if (caching != null && caching.trim().length() > 0)
			buffer.append(" caching=\"" + caching + "\"");
	}

	/**
	 * Replaces the name array and the parameter table as given, with no check that their names
	 * match.
	 */
	public void setImageProcess(String [] opNames, Hashtable parameters)
	{
		imageProcessNames = opNames;
		imageProcess = parameters;
	}
	public void setImageProcessNames(String [] opNames)
	{
		imageProcessNames = opNames;
	}
	public String [] getImageProcessNames()
	{
		return imageProcessNames;
	}

	public void setImageProcessParameters(Hashtable parameters)
	{
		imageProcess = parameters;
	}

	/**
	 * return imageProcess
	**/
	public Hashtable getImageProcessParameters()
	{
		return imageProcess;
	}

	public boolean addImageProcessOperation(String operation)
	{
		if (operation == null) return false;
		if (imageProcessNames == null)
		{
			imageProcessNames = new String[1];
			imageProcessNames[0] = operation;
		}
		else
		{
			// Appends at the end so the order of operations is kept; an operation already in the
			// list is not added again, and true is still returned. False is returned only for a
			// null name.
			int size = imageProcessNames.length;
			Vector v = new Vector();
			for (int i = 0; i < size; i++)
			{
				v.add(imageProcessNames[i]);
			}
			if (v.contains(operation))
				return true;
			v.add(operation);
			imageProcessNames = (String [])v.toArray(new String[v.size()]);
		}
		return true;
	}

	public boolean addImageProcessParameter(String operation, String key, String value)
	{
		if (operation == null || key == null || value == null) return false;
		Hashtable tab = null;
		// The outer table and the per-operation table are created on first use; a repeated key
		// overwrites its earlier value, and the operation name is then added to the ordered list
		// if it is new.
		if (imageProcess == null)
			imageProcess = new Hashtable();
		tab = (Hashtable)imageProcess.get(operation);
		if (tab == null)
		{
			tab = new Hashtable();
			imageProcess.put(operation, tab);
		}
		tab.put(key, value);
		addImageProcessOperation(operation);
		return true;
	}
	public Hashtable getImageProcessParameters(String operation)
	{
		if (operation == null) return null;
		if (imageProcess != null)
			return (Hashtable)imageProcess.get(operation);
		return null;
		
	}
	public void deleteAllImageProcessOperations()
	{
		imageProcessNames = null;
		imageProcess = null;
	}

	public boolean removeImageProcessOperation(String operation)
	{
		if (operation == null) return false;
		if (imageProcess != null)
		{
			// The operation is removed from both the parameter table and the name list; either one
			// becomes null once it is empty. True is returned even when the operation was not
			// present; false only for null.
			imageProcess.remove(operation);
			if (imageProcess.size() == 0)
				imageProcess = null;
		}
		if (imageProcessNames != null)
		{
			int size = imageProcessNames.length;
			Vector v = new Vector();
			for (int i = 0; i < size; i++)
			{
				v.add(imageProcessNames[i]);
			}
			if (!v.contains(operation))
				return true;
			v.remove(operation);
			if (v.size() > 0)
				imageProcessNames = (String [])v.toArray(new String[v.size()]);
			else
				imageProcessNames = null;
		}
		return true;
	}

	public StylingRule getStylingRule()
	{
		return mSRule;
	}

	public Hashtable getBitmapMasks()
	{
		return bitmapMasks;
	}

	public void setBitmapMasks(GeoRasterBitmapMask [] bitmaps)
	{
		if (bitmaps == null || bitmaps.length == 0)
		{
			bitmapMasks = null;
			return;
		}
		// Each mask is stored under its raster id and upper-cased raster data table, e.g. id 12
		// and table "rdt_a" give the key "12:RDT_A"; a later mask with the same key replaces an
		// earlier one. A null or empty array clears all masks.
		bitmapMasks = new Hashtable();
		for (int i = 0; i < bitmaps.length; i++)
		{
			int rasterid = bitmaps[i].getRasterId(); 
			String rdtTableName = bitmaps[i].getRasterDataTableName();
			bitmapMasks.put("" + rasterid + ":" + rdtTableName.toUpperCase(), bitmaps[i]);
		}
	}

	public GeoRasterBitmapMask getBitmapMask(String rastertable)
	{
		if (bitmapMasks == null || rastertable == null)
			return null;
		// The argument is upper-cased and looked up as a full key, so callers pass the
		// "rasterid:table" form, e.g. "12:rdt_a" finds the mask stored as "12:RDT_A".
		return (GeoRasterBitmapMask)bitmapMasks.get(rastertable.toUpperCase());
	}

	/**
	 * get basic theme information
	 * @return BasicThemInfo object
	 */
	public BasicThemeInfo getBasicThemeInfo()
	{
		BasicThemeInfo themeInfo = new BasicThemeInfo();
		themeInfo.setName(getName());
		themeInfo.setBaseTable(getBaseTable());						
		themeInfo.setType("GEORASTER");
		themeInfo.setKeyColumn(mKeyColumn);
		themeInfo.setSrid(getSrid());
		themeInfo.setSpatialColumn(getGeoRasterColumn());
        return themeInfo;
	}
	
	/**
	 * get names of rendering styles applied to the simple features
	 * only applies to simple feature temp theme defintion
	 * @return an array of names of rendering styles
	 */
	public String[] getRenderingStyles()
	{
		//TODO: implement this
		return null;
	}
	
	/**
	 * get names of labeling styles applied to the simple features
	 * only applies to simple feature temp theme defintion
	 * @return an array of names of labeling styles
	 */
	public String[] getLabelingStyles()
	{
		//TODO: implement this
		return null;
	}

	public boolean isNODATATransparent()
	{
		return transpNoData;
	}
	public void setNODATATransparent(boolean val)
	{
		transpNoData = val;
	}

	public int getAlphaBand()
	{
		return alphaBand;
	}
	public void setAlphaBand(int band)
	{
		// Every negative band number is stored as -1.
		if (band < 0)
			alphaBand = -1;
		else
			alphaBand = band;
	}

	public String[] getHighlightStyles()
	{
		return null;
	}
	public String[] getLabelColumns()
	{
		return null;
	}

	public Field[] getDistinctAttrColumns()
	{
		return null;
	}

	/**
	 * Returns the reprojection algorithm
	 */
	public String getReprojectionMode()
	{
		return reprojMode;
	}

	/**
	 * Sets the reprojection algorithm
	 * Allowed values are CUBIC, NN, AVERAGE4, AVERAGE16, BILINEAR (default)
	 */
	public void setReprojectionMode(String mode)
	{
		// Matching ignores case and stores the upper-case name; null or any unrecognised mode
		// falls back to BILINEAR.
		if (mode == null || mode.equalsIgnoreCase("BILINEAR"))
			reprojMode = "BILINEAR";
		else if (mode.equalsIgnoreCase("NN"))
			reprojMode = "NN";
		else if (mode.equalsIgnoreCase("CUBIC"))
			reprojMode = "CUBIC";
		else if (mode.equalsIgnoreCase("AVERAGE4"))
			reprojMode = "AVERAGE4";
		else if (mode.equalsIgnoreCase("AVERAGE16"))
			reprojMode = "AVERAGE16";
		else 
			reprojMode = "BILINEAR";
	}
	public boolean getFilterReprojectionResult()
	{
		return filterReprojResult;
	}
	public void setFilterReprojectionResult(boolean val)
	{
		filterReprojResult = val;
	}
	public void setRenderInterpolationHint(String hint)
	{
		renderInterpolationHint = hint;
	}
}

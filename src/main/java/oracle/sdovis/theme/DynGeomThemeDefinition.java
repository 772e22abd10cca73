package oracle.sdovis.theme;

import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;

/**
 * Definition of a dynamic geometry theme whose feature collection is built from a query.
 */
public class DynGeomThemeDefinition extends VectorThemeDefinition
{

    /** query string to build the feature collection */
    protected String mQuery = null;

    /** base table name for the feature collection */
    protected String mBaseTable = null;

    /**
     * the spatial column of the table that contains the geometries for the feature collection
     * derived from the query
     */
    protected String mSpatialColumn = null;

    /** the column to be used for the tooltips */
    protected String mLabelColumn = null;

    /** the default "feature" style for all of the features */
    protected String mFeatureStyleName = null;

    /** the style to be used for labels */
    protected String mLabelStyleName = null;

    /** the key column of the base table for the feature collection */
    protected String mKeyColumn = null;

    /**
     * number of bind parameters found in the query string.
     */
    private int mBindingVaraiblesNum = 0;

    /**
     * indicates whether pass through is active for this theme
     */
    protected boolean mPassThrough = false;

    /**
     * The column that provides the X ordinate for point data.
     */
    protected String mXcolumn = null;

    /**
     * The column that provides the Y ordinate for point data.
     */
    protected String mYcolumn = null;

    /**
     * constructs a new definition for a dynamic geometry theme.
     * 
     * @param name
     *        theme name
     * @param dataSource
     *        data source which is used when constructing a DB connection
     * @param query
     *        the query to build the feature collection
     * @param spatialColumn
     *        the spatial column that contains the geometries for feature collection. This column
     *        has to come from the table that is the output of the query
     * @param srid
     *        Spatial Reference ID for the geometries
     */
    public DynGeomThemeDefinition(String name, String dataSource, String query, String spatialColumn, int srid)
    {
        this.name = name;
        this.dataSource = dataSource;
        this.mQuery = query;
        this.mSpatialColumn = spatialColumn;
        this.srid = srid;
        // This assumes the named data source is a database source; any other kind fails the cast.
        is9i = ((AbstractDBDataSource) DSManager.get(dataSource)).is9i();

        // save the number of bind parameters in the query string
        mBindingVaraiblesNum = countBindingVariables(mQuery);
    }

    /**
     * creates an empty definition. Information can later be set via the respective setter functions
     * in order to specify all properties.
     */
    public DynGeomThemeDefinition()
    {
    }

    /**
     * returns the query string to build the feature collection
     */
    public String getQuery()
    {
        return mQuery;
    }

    /**
     * returns the base table name for the feature collection
     */
    public String getBaseTable()
    {
        return mBaseTable;
    }

    /**
     * returns the spatial column of the table that contains the geometries
     */
    public String getSpatialColumn()
    {
        return mSpatialColumn;
    }

    /**
     * returns the column to be used for the tooltips
     */
    public String getLabelColumn()
    {
        return mLabelColumn;
    }

    /**
     * returns the style for the features
     */
    public String getFeatureStyleName()
    {
        return mFeatureStyleName;
    }

    /**
     * returns the style for the labels
     */
    public String getLabelStyleName()
    {
        return mLabelStyleName;
    }

    /**
     * returns whether pass through is active
     */
    public boolean isPassthrough()
    {
        return mPassThrough;
    }

    /**
     * defines the query to build the feature collection
     */
    public void setQuery(String query)
    {
        this.mQuery = query;
        mBindingVaraiblesNum = (query == null) ? 0 : countBindingVariables(query);
    }

    /**
     * defines the name of the base table for the feature collection
     */
    public void setBaseTable(String baseTableName)
    {
        this.mBaseTable = baseTableName;
    }

    /**
     * sets the spatial column names
     */
    public void setSpatialColumn(String columnName)
    {
        mSpatialColumn = columnName;
    }

    /**
     * sets the label column name
     */
    public void setLabelColumn(String columnName)
    {
        mLabelColumn = columnName;
    }

    /**
     * sets the style for the features
     */
    public void setFeatureStyleName(String styleName)
    {
        this.mFeatureStyleName = styleName;
    }

    /**
     * sets the style for the labels
     */
    public void setLabelStyleName(String styleName)
    {
        this.mLabelStyleName = styleName;
    }

    /**
     * sets whether to use pass through
     */
    public void setPassthrough(boolean passthrough)
    {
        mPassThrough = passthrough;
    }

    /**
     * returns the type of the theme
     */
    @Override
    public String getThemeType()
    {
        return "GEOM_DYNAMIC";
    }

    /**
     * sets the key column name
     */
    public void setKeyColumn(String columnName)
    {
        this.mKeyColumn = columnName;
    }

    /**
     * gets the key column name
     */
    @Override
    public String getKeyColumn()
    {
        return mKeyColumn;
    }

    /**
     * Returns the XML definition of this theme. This theme has no XML definition, so an empty
     * string is returned.
     * 
     * @return an empty string
     */
    @Override
    public String getXMLDefinition()
    {
        // An empty string is returned, not null.
        return "";
    }

    /**
     * returns the number of bind variables for the query statement
     */
    public int getBindingVariablesNumber()
    {
        return mBindingVaraiblesNum;
    }

    // returns the basic information of this theme
    @Override
    public BasicThemeInfo getBasicThemeInfo()
    {
        BasicThemeInfo basicInfo = new BasicThemeInfo();
        basicInfo.setName(getName());
        basicInfo.setBaseTable(getBaseTable());
        basicInfo.setType("GEOM_DYNAMIC");
        basicInfo.setKeyColumn(getKeyColumn());
        basicInfo.setSrid(getSrid());
        basicInfo.setSpatialColumn(getSpatialColumn());
        return basicInfo;
    }

    /**
     * Returns the rendering style names associated with this theme instance.
     * 
     * @return array of rendering style names associated with this theme, null if this theme has no
     *         rendering styles.
     */
    @Override
    public String[] getRenderingStyles()
    {
        if (mFeatureStyleName == null)
        {
            return null;
        }
        String[] rStyles = new String[1];
        // Style names are returned upper-cased, while the stored value keeps its case.
        rStyles[0] = mFeatureStyleName.toUpperCase();

        return rStyles;
    }

    /**
     * Returns the label styles associated with this theme instance.
     * 
     * @return array of label styles associated with this theme, null if this theme has no labeling
     *         styles.
     */
    @Override
    public String[] getLabelingStyles()
    {
        if (mLabelStyleName == null)
        {
            return null;
        }
        String[] lStyles = new String[1];
        lStyles[0] = mLabelStyleName.toUpperCase();

        return lStyles;
    }

    /**
     * this theme has no highlight styles
     * 
     * @see VectorThemeDefinition#getHighlightStyles
     */
    @Override
    public String[] getHighlightStyles()
    {
        return null;
    }

    /**
     * sets the columns that provide the X and Y ordinates for point data
     */
    public void setPointColumns(String xColumn, String yColumn)
    {
        this.mXcolumn = xColumn;
        this.mYcolumn = yColumn;
    }

    /**
     * returns the column that provides the X ordinate for point data
     */
    public String getPointXColumn()
    {
        return mXcolumn;
    }

    /**
     * returns the column that provides the Y ordinate for point data
     */
    public String getPointYColumn()
    {
        return this.mYcolumn;
    }

    /**
     * returns the label column, if any
     * 
     * @see VectorThemeDefinition#getLabelColumns
     */
    @Override
    public String[] getLabelColumns()
    {
        String[] labelColumns = null;
        if (mLabelColumn != null)
        {
            labelColumns = new String[1];
            labelColumns[0] = mLabelColumn;
        }
        return labelColumns;
    }

    // helper method to count the number of binding variables in the query
    // statement
    public static int countBindingVariables(String query)
    {
        final char QUOTE = '\'';
        final char BINDING_CHAR = ':';

        boolean inQuotes = false;
        int bvcount = 0;

        // A null query throws a NullPointerException here.
        for (int n = 0; n < query.length(); n++)
        {
            char c = query.charAt(n);

            // not inside a quoted text
            if (!inQuotes)
            {
                // start of a quoted text in the query
                if (c == QUOTE)
                {
                    inQuotes = true;
                }
                else
                {
                    // is it a : character that signifies a binding variable
                    if (c == BINDING_CHAR)
                    {
                        bvcount++;
                        while (n + 1 < query.length() && Character.isWhitespace(query.charAt(n + 1)))
                        {
                            n++;
                        }
                        // skip the first character after the whitespace
                        n++;
                    }
                }
            }
            // reading a quoted text in the query
            else
            {
                // found ending of a quoted text string, state changes to not
                // inside a quoted text
                if (c == QUOTE)
                {
                    // if the next char is another quote, this means the pair of
                    // quotes represent a single quote in the string itself
                    // (a quote has to be escaped in SQL with another quote)
                    if (n + 1 < query.length() && query.charAt(n + 1) == QUOTE)
                    {
                        ++n;
                    }
                    else
                    {
                        inQuotes = false;
                    }
                }
            }
        }

        return bvcount;
    }
}

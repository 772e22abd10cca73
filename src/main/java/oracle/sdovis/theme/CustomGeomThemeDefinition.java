package oracle.sdovis.theme;

import java.util.Properties;

import oracle.sdovis.style.StylingRule;

/**
 * <p>Title: CustomGeomThemeDefinition</p>
 *
 */
public class CustomGeomThemeDefinition extends VectorThemeDefinition {

    /**
     * Theme whose geometries come from a provider, which is found by this id and given the runtime
     * properties.
     */
    protected String mProviderID = null;

    protected Properties mRuntimeProperties = null;

    protected String mSpatialColumn = null;

    protected String mLabelColumn = null;

    protected String mFeatureStyleName = null;

    protected String mLabelStyleName = null;

    protected String mKeyColumn = null;

    protected String[] mNonSpatialColumns = null;

    /**
     * Creates an empty <code>CustomGeomThemeDefinition</code>.
     */
    public CustomGeomThemeDefinition() {
        super();
    }

    /**
     * <code>CustomGeomThemeDefinition</code>constructor requires the name, the provider id, user properties, and the srid.
     *
     * @param aName - am unique identifier for the geometry
     * @param aProviderID - the id of the provider that must return the geometry
     * @param someProperties - user defined properties that simplify geometry retrieval
     * @param aSRID -  the SRID of the geometry
     */
    public CustomGeomThemeDefinition(String aName,
                                     String aProviderID,
                                     Properties someProperties,
                                     int aSRID) {
        name = aName;
        mProviderID = aProviderID;
        mRuntimeProperties = someProperties;
        srid = aSRID;
    }

    /**
     * <code>CustomGeomThemeDefinition</code>constructor requires the name, the provider id, user properties, the srid, styling rules and key column.
     *
     * @param aName - am unique identifier for the geometry
     * @param aProviderID - the id of the provider that must return the geometry
     * @param someProperties - user defined properties that simplify geometry retrieval
     * @param aSRID -  the SRID of the geometry
     * @param aRules - styling rules; the first one supplies the spatial column, styles and attribute columns
     * @param aKeyColumns - the key column
     */
    public CustomGeomThemeDefinition(String aName,
                                     String aProviderID,
                                     Properties someProperties,
                                     int aSRID,
                                     StylingRule[] aRules,
                                     String aKeyColumns) {
        name = aName;
        mProviderID = aProviderID;
        mRuntimeProperties = someProperties;
        srid = aSRID;
        mKeyColumn = aKeyColumns;
        // Only the first rule is used. With no rules, the spatial column, styles and attribute
        // columns stay null.
        if ((aRules!=null)&&(aRules.length>0)) {
            setSpatialColumn(aRules[0].getSpatialColumn());
            setFeatureStyleName(aRules[0].getFeatureStyleName());
            setLabelColumn(aRules[0].getLabelColumn());
            setLabelStyleName(aRules[0].getLabelStyleName());
            mNonSpatialColumns = aRules[0].getAttributeColumnsAsArray();
        }
    }

    public String getProviderID() {
        return mProviderID;
    }

    public void setProviderID(String aProviderID) {
        mProviderID = aProviderID;
    }

    public Properties getRuntimeProperties() {
        return mRuntimeProperties;
    }

    public String getSpatialColumn() {
        return mSpatialColumn;
    }

    public String getLabelColumn() {
        return mLabelColumn;
    }

    public String getFeatureStyleName() {
        return mFeatureStyleName;
    }

    public String getLabelStyleName() {
        return mLabelStyleName;
    }

    public void setSpatialColumn(String aSpatialColumn) {
        mSpatialColumn = aSpatialColumn;
    }

    public void setLabelColumn(String aLabelColumn) {
        mLabelColumn = aLabelColumn;
    }

    public void setFeatureStyleName(String aFeatureStyleName) {
        mFeatureStyleName = aFeatureStyleName;
    }

    public void setLabelStyleName(String aLabelStyleName) {
        mLabelStyleName = aLabelStyleName;
    }

    public void setKeyColumn(String aKeyColumn) {
        mKeyColumn = aKeyColumn;
    }

    /**
     * The key column here has no "ROWID" default; it stays null unless it is given.
     */
    @Override
    public String getKeyColumn() {
        return mKeyColumn;
    }

    public void setRuntimeProperties(Properties someRuntimeProperties) {
        mRuntimeProperties = someRuntimeProperties;
    }
    public String[] getNonSpatialColumns() {
        return mNonSpatialColumns;
    }

	public void setNonSpatialColumns(String[] aNonSpatialColumns) {
		mNonSpatialColumns=aNonSpatialColumns;
	}


	/**
     * Returns the type of the theme.
     *
     * @see oracle.sdovis.theme.ThemeDefinition#getThemeType()
     */
    @Override
    public String getThemeType() {
        return "GEOM_CUSTOM";
    }

    /**
     * Get the XML definition of this theme.
     * For custom geometry theme, there is no such concept of theme definitkon.
     *
     * @return always an empty string
     */
    @Override
    public String getXMLDefinition() {
        return "";
    }

    /**
     * Returns basic listing information for this theme.
     *
     * @return BasicThemeInfo
     */
    @Override
    public BasicThemeInfo getBasicThemeInfo() {
        BasicThemeInfo info = new BasicThemeInfo();
        info.setName(getName());
        // There is no base table, because geometries come from the provider.
        info.setBaseTable(null);
        info.setType("GEOM_CUSTOM");
        info.setKeyColumn(getKeyColumn());
        info.setSrid(getSrid());
        info.setSpatialColumn(getSpatialColumn());

        return info;
    }

    @Override
    public String[] getRenderingStyles() {
        if (mFeatureStyleName==null)
            return null;
        String[] ret = new String[1];
        // Style names are upper-cased here, but the stored field keeps its original case.
        ret[0] = mFeatureStyleName.toUpperCase();
        return ret;
    }

    @Override
    public String[] getLabelingStyles() {
        if (mLabelStyleName==null)
            return null;
        String[] ret = new String[1];
        ret[0] = mLabelStyleName.toUpperCase();
        return ret;
    }

    @Override
    public String[] getHighlightStyles() {
        return null;
    }

    @Override
    public String[] getLabelColumns() {
        // Null rather than an empty array when no label column is set.
        String[] ret = null;
        if (mLabelColumn!=null) {
            ret = new String[1];
            ret[0] = mLabelColumn;
        }
        return ret;
    }
}

package oracle.sdovis.theme;

import oracle.sdovis.style.StylingRule;

/**
 * Theme definition for geometries read from a file; most label and style settings start null and
 * are set after construction.
 */
public class FileGeomThemeDefinition extends VectorThemeDefinition
{
  protected String       mBaseTable;
  protected String       mSpatialColumn;
  protected String       mLabelColumn;
  protected String       mFeatureStyleName;
  protected String       mLabelStyleName;
  protected String       mKeyColumn;  
  protected String[]     mNonSpatialColumns;
  protected StylingRule[] mStyleRules;

  /**
   * The label column, style names and non-spatial columns are not taken here and stay null until
   * their setters are called.
   */
  public FileGeomThemeDefinition(String pThemeName, String pDataSourceName,  String pBaseTable, String pSpatialColumn, String pKeyColumn, StylingRule[] pStyleRules, int pSrid)
  {
    // Resets every field to null before the arguments are assigned, so the fields the constructor
    // does not take keep a defined null value.
    this.mBaseTable     = null;
    this.mSpatialColumn = null;
    this.mLabelColumn   = null;
    this.mFeatureStyleName = null;
    this.mLabelStyleName   = null;
    this.mKeyColumn     = null;    
    this.mNonSpatialColumns = null;
    this.mStyleRules        = null;
    name       = pThemeName;
    dataSource = pDataSourceName;
    mBaseTable = pBaseTable;
    mSpatialColumn = pSpatialColumn;
    mKeyColumn     = pKeyColumn;
    mStyleRules    = pStyleRules;
    srid           = pSrid;

  }


  /**
   * Returns an empty string, so this theme writes no styling XML.
   */
  public String getXMLDefinition()
  {
    return "";
  }

    /**
   * Accessing specific attributes of ThemeInfo (name, type etc)
   * without having to create the appropriate Theme.
   **/
  public BasicThemeInfo getBasicThemeInfo()
  {
    // Reports the type as "GEOM_FILE"; the spatial column is passed as is, and may be null if it
    // was never set.
    BasicThemeInfo ti = new BasicThemeInfo();
    
    ti.setName(getName());
    ti.setBaseTable(mBaseTable);
    ti.setType("GEOM_FILE");
    ti.setKeyColumn(getKeyColumn());
    ti.setSrid(getSrid());
    ti.setSpatialColumn(getSpatialColumn());

    return ti;

  }

  /**
   * Set the name of the spatial column.
   **/
  public void setSpatialColumn(String pSpatialColumn)
  {
    mSpatialColumn = pSpatialColumn;
  }

  /**
   * Get the name of the spatial column.
   **/
  public String getSpatialColumn()
  {
    return mSpatialColumn;
  }

  /**
   * Set the name of the column that will be used for labeling.
   **/
  public void setLabelColumn(String pLabelColumn)
  {
    mLabelColumn = pLabelColumn;
  }

  /**
   * Get the name of the column that will be used for labeling.
   **/
  public String getLabelColumn()
  {
    return mLabelColumn;
  }
  
  public void setFeatureStyleName(String pFeatureStyleName)
  {
    mFeatureStyleName = pFeatureStyleName;
  }

  /**
   * Get the style to use to render this theme.
   **/
  public String getFeatureStyleName()
  {
    return mFeatureStyleName;
  }

  public void setLabelStyleName(String pLabelStyleName)
  {
    mLabelStyleName = pLabelStyleName;
  }

  /**
   * Get the style to use to label this theme.
   **/
  public String getLabelStyleName()
  {
    return mLabelStyleName;
  }

  /**
   * Set the name of the key attribute column.
   **/
  public void setKeyColumn(String pKeyColumn)
  {
    mKeyColumn = pKeyColumn;
  }
  
  /**
   * Get the name of the key attribute column.
   **/
  public String getKeyColumn()
  {
    return mKeyColumn;
  }

  public void setNonSpatialColumns(String[] pNonSpatialColumns)
  {
    mNonSpatialColumns = pNonSpatialColumns;
  }
  
  public String[] getNonSpatialColumns()
  {
    return mNonSpatialColumns;
  }


  /**
   * Set the name of the base table.
   **/
  public void setBaseTable(String pBaseTable)
  {
    mBaseTable = pBaseTable;
  }

  public String getBaseTable()
  {
    return mBaseTable;
  }

  public void setStyleRules(StylingRule[] pStyleRules)
  {
    mStyleRules = pStyleRules;
  }

   /**
   * Get the styling rules of this theme.
   **/
  public StylingRule[] getStyleRules()
  {
    return mStyleRules;
  }
  
  /**
   * Get the name of the styles for highlight of the theme
   **/
  public String[] getHighlightStyles()
  {
    return null;
  }

  /**
   * Returns null, not an empty array, when no label column is set; otherwise a one-element array.
   */
  public String[] getLabelColumns()
  {
    String[] columns = null;
    if ( mLabelColumn != null )
    {
      columns = new String[1];
      columns[0] = mLabelColumn;
    }
    
    return columns;
  }
  
  /**
   * Style names are returned in upper case, e.g. "myStyle" becomes "MYSTYLE", so callers look them
   * up case-insensitively.
   */
  public String[] getRenderingStyles()
  {
    if ( mFeatureStyleName == null )
      return null;
    
    String[] styleNames = new String[1];
    styleNames[0] = mFeatureStyleName.toUpperCase();
    
    return styleNames;
  }

  /**
   * Same rule as getRenderingStyles: null when unset, otherwise one upper-cased name.
   */
  public String[] getLabelingStyles()
  {
    if ( mLabelStyleName == null )
      return null;
    
    String[] styleNames = new String[1];
    styleNames[0] = mLabelStyleName.toUpperCase();
    
    return styleNames;
  }


}

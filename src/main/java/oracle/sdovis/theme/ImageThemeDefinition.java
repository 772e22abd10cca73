/*
 * Holds the settings of an image theme: base table, key, MBR column, image column, image format,
 * resolution, alpha and at most one styling rule. getXMLDefinition writes these as a styling_rules
 * XML document, built from getCommonAttributes, then getAttributes, then the optional rule.
 * getBasicThemeInfo gives a summary without building a Theme. The no-argument constructor leaves
 * the defaults in place: GIF format, alpha 1 and resolution -1, which marks the resolution as
 * unset.
 */
package oracle.sdovis.theme;

import oracle.mapviewer.share.Field;
import oracle.sdovis.SRS;
import oracle.sdovis.ds.DBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.style.StylingRule;

public class ImageThemeDefinition extends ThemeDefinition
{
  String format           = "GIF";
  String query            = null;
  int           width;
  int           height;
  boolean       preserveScale = true;
  boolean       passThrough   = true;
  String imageColumn      = null;
  String mbrColumn        = null;
  boolean       predefined    = false;
  String mBaseTable       = null;
  String mKeyColumn       = null;
  StylingRule mSRule     = null;
  /**
   * Set only by the full constructor, as base table, upper-cased image column and a fixed suffix.
   */
  protected String cacheGroupName  = null;
  String cacheSubRegionName = null;
  String unit             = null;
  /**
   * -1 marks no resolution, and getAttributes then omits image_resolution.
   */
  double        resolution      = -1;
  float alpha = 1.0f;

  public ImageThemeDefinition()
  {
    predefined = false;
  }

  /**
   * Any failure, such as an unknown data source or a null image column, is rethrown as
   * IllegalArgumentException with only the message kept.
   */
  public ImageThemeDefinition(String pThemeName, String pDataSourceName,
                              String pBaseTable, String pMBRColumn,
                              String pKeyColumn, String pImageColumn,
                              String pImageFormat, StylingRule[] pRules,
                              int pSrid)
  {
    super();
    try
    {
      predefined = true;

      name       = pThemeName;
      dataSource = pDataSourceName;
      // The named data source must be a DBDataSource; any other type fails the cast, and the catch
      // rethrows it as IllegalArgumentException.
      is9i       = ( (DBDataSource) DSManager.get(pDataSourceName)).is9i();
    
      mBaseTable   = pBaseTable;
      mKeyColumn   = pKeyColumn;
      mbrColumn    = pMBRColumn;
      imageColumn  = pImageColumn;
      format       = pImageFormat;
      srid         = pSrid;

      // Only the first styling rule is kept; any others are ignored. A theme may have none.
      mSRule      = (pRules == null || pRules.length == 0) ? null : pRules[0];
      // For example, base table "TILES" and image column "img" give "TILES_IMG_PDT_IMG".
      cacheGroupName     = mBaseTable+"_"+pImageColumn.toUpperCase()+"_PDT_IMG";
    }
    catch (Exception e)
    {
      throw new IllegalArgumentException(e.getMessage());
    }
    
  }

  public void setImageQuery(String pQuery)
  {
    query = pQuery;
  }

  public String getImageQuery()
  {
    return query;
  }

  public void setImageFormat(String pFormat)
  {
    format = pFormat;
  }

  public String getImageFormat()
  {
    return format;
  }

  public void setAlpha(float alpha) {
    this.alpha = alpha;
  }

  public float getAlpha() {
    return alpha;
  }

  public String getBaseTableName()
  {
    return mBaseTable;
  }

  public void setBaseTableName(String pBaseTable)
  {
    mBaseTable = pBaseTable;
  }

  public String getImageColumnName()
  {
    return imageColumn;
  }

  public void setImageColumn(String pImageColumn)
  {
    imageColumn = pImageColumn;
  }

  public String getMBRColumn()
  {
    return mbrColumn;
  }

  public void setMBRColumn(String pMBRColumn)
  {
    mbrColumn = pMBRColumn;
  }

  /**
   * ASIS reads and writes passThrough, which defaults to true.
   */
  public boolean getASIS()
  {
    return passThrough;
  }

  public void setASIS(boolean value)
  {
    passThrough = value;
  }

  /**
   * Set the image resolution; the unit must be one of the known distance units.
   **/
  public void setImageResolution(String pUnit, double pResolution)
  {
    // The unit is matched case-insensitively against the keys of SRS.distUnitList and is stored
    // upper-cased.
    if(pUnit == null || SRS.distUnitList.get(pUnit.toUpperCase()) == null)
    {
      throw new IllegalArgumentException("Invalid image resolution unit given.");
    }

    unit       = pUnit.toUpperCase();
    resolution = pResolution;
  }

  public double getImageResolution()
  {
    return resolution;
  }

  public String getImageResolutionUnit()
  {
    return unit;
  }

  /**
   * Unlike setImageResolution, this setter neither checks nor upper-cases the unit.
   */
  public void setImageResolutionUnit(String pUnit)
  {
    unit = pUnit;
  }

  public String getKeyColumn()
  {
    return mKeyColumn;
  }

  public void setKeyColumn(String pKeyColumn)
  {
    mKeyColumn = pKeyColumn;
  }

  public void setPredefined(boolean value)
  {
    predefined = value;
  }

  public boolean getPredefined()
  {
    return predefined;
  }

  public String getThemeType()
  {
    return "IMAGE";
  }

  public String getXMLDefinition()
  {
    StringBuffer   buffer = new StringBuffer(2048);

    // Attributes must be appended before the closing ">" of the opening tag, so the call order
    // here matters.
    buffer.append("<?xml version=\"1.0\" standalone=\"yes\"?>\n<styling_rules");
    getCommonAttributes(buffer);
    buffer.append(getAttributes());
    buffer.append(">\n");

    if(mSRule != null)
    {
      // The rule's attributes, features and label markup all come from static helpers of
      // PredGeomThemeDefinition.
      buffer.append("  <rule"+PredGeomThemeDefinition.getRuleAttributes(mSRule)+">\n");
      buffer.append(PredGeomThemeDefinition.getRuleFeatures(mSRule));
      buffer.append(PredGeomThemeDefinition.getRuleLabel(mSRule));

      buffer.append("  </rule>\n");
    }

    buffer.append("</styling_rules>");

    return buffer.toString();
  }

  void getCommonAttributes(StringBuffer pBuffer)
  {
    String tmp = null;

    tmp = getThemeType();

    // Null or blank values are skipped, so a key column of "  " yields no key_column attribute.
    if(tmp != null && tmp.trim().length() > 0)
    {
      pBuffer.append(" theme_type=\""+tmp+"\"");
    }

    tmp = mKeyColumn;

    if(tmp != null && tmp.trim().length() > 0)
    {
      pBuffer.append(" key_column=\""+tmp+"\"");
    }

    // The caching attribute is always "normal", so this check always passes.
    tmp = "normal";

    if(tmp != null && tmp.trim().length() > 0)
    {
      pBuffer.append(" caching=\""+tmp+"\"");
    }
  }

  public String getAttributes()
  {
    String attrs = "";

    if(imageColumn != null)
    {
      attrs += " image_column=\""+imageColumn + "\"";
    }

    if(format != null)
    {
      attrs += " image_format=\""+format + "\"";
    }

    if(unit != null)
    {
      attrs += " image_unit=\""+unit + "\"";
    }

    // For example, unit "METER" with resolution 2.5 adds image_unit="METER"
    // image_resolution="2.5".
    if(resolution != -1)
    {
      attrs += " image_resolution=\""+resolution + "\"";
    }
    
    // The float alpha is compared with 1.0, so only a non-opaque value is written; 0.5f gives
    // image_alpha="0.5".
    if(alpha != 1.0)
    {
      attrs += " image_alpha=\""+alpha + "\"";
    }

    return attrs;
  }

  /**
   * Accessing specific attributes of ThemeInfo (name, type etc)
   * without having to create the appropriate Theme.
   **/
  public BasicThemeInfo getBasicThemeInfo()
  {
    BasicThemeInfo ti = new BasicThemeInfo();
    
    ti.setName(getName());
    ti.setBaseTable(getBaseTableName());
    ti.setType("IMAGE");
    ti.setKeyColumn(getKeyColumn());
    ti.setSrid(getSrid());
    // The image column is reported as the spatial column.
    ti.setSpatialColumn(getImageColumnName());
    
    return ti;
  }

  public String[] getRenderingStyles()
  {
    return null;
  }

  public Field[] getDistinctAttrColumns()
  {
    return null;
  }
  
  public String[] getLabelingStyles()
  {
    return null;
  }

  public String[] getHighlightStyles()
  {
    return null;
  }

  public String[] getLabelColumns()
  {
    return null;
  }

}

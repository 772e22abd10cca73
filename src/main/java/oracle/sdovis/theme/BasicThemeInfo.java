/*
 * Holds the listing details of one theme: name, type label, base table, spatial column, key column
 * and SRID. Each value is stored by its setter and returned unchanged by its getter, with no
 * checks or defaults, so an unset string stays null and an unset srid stays 0; the theme
 * definitions fill one in inside getBasicThemeInfo.
 */
package oracle.sdovis.theme;

/**
 * <p>Title: BasicThemeInfo </p>
 *
 * <p>Description: This class is used to describe basic information of a theme, including
 * name, type, base table and spatial column</p>
 *
 */

public class BasicThemeInfo
{
    //data
    protected String name;
    /**
     * Free-form type label; the theme definitions store strings such as ANNOTATION or GEOM_CUSTOM
     * here.
     */
    protected String type;
    protected String baseTable;
    protected String spatialColumn;
    protected String keyColumn;
    protected int srid;

    //Method
    public BasicThemeInfo()
    {
    }

    public void setName( String name )
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setType( String type )
    {
        this.type=type;
    }

    public String getType()
    {
        return type;
    }

    public void setBaseTable( String baseTable )
    {
        this.baseTable = baseTable;
    }

    public String getBaseTable()
    {
        return baseTable;
    }

    public void setSpatialColumn( String spatialColumn )
    {
        this.spatialColumn = spatialColumn;
    }

    public String getSpatialColumn()
    {
        return spatialColumn;
    }

    public void setKeyColumn( String keyColumn )
    {
        this.keyColumn = keyColumn;
    }

    public String getKeyColumn()
    {
        return keyColumn;
    }

    public void setSrid( int srid )
    {
        this.srid = srid;
    }

    public int getSrid()
    {
        return srid;
    }
}

package oracle.sdovis.theme;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.util.Util;

/**
 * <p>Title: AnnotationTextThemeDefinition</p>
 * <p>This class is used to describe a Annotation Text theme.<p>
 *
 */

public class AnnotationTextThemeDefinition extends VectorThemeDefinition
{

    //Data

    protected String baseTable = null;
    protected String baseColumn = null;

    /**
     * base column name defined in query (AS statement). It is null if user did not
     * define. Currently this is used for filter.
     */
    protected String baseColumnAlias = null;
    protected String keyColumn = "ROWID";
    protected String query = null;
    protected StylingRule[] styleRules = null;
    protected boolean isPredefined = false;

    protected String metadataExpression = null;
    protected String metadataAttributes = null;
    protected double metadataMapBaseScale = Double.NaN;

    protected boolean passThrough = false;
    protected String leaderLineStyle = null;
    protected ArrayList<String> tableColumns = null;

    /**
     * Default text expression column, used when no text column was specified.
     * It is not reported for predefined themes.
     */
    protected String defaultTextExprColumn = null;

    private static Logger log = LogFactory.getLogger( LogFactory.LoggerEnum.SDOVIS );

    /**
     * Predefined theme constructor. Only the first styling rule is consulted, for the pass-through
     * flag and the leader line style. Metadata is read from the database while the object is being
     * built.
     */
    public AnnotationTextThemeDefinition( String name,
                                          String dataSource,
                                          String baseTable,
                                          String baseColumn,
                                          String keyColumn,
                                          StylingRule[] styleRules,
                                          int srid )
    {
        this.name = name;
        this.dataSource = dataSource;
        this.baseTable = baseTable;
        this.baseColumn = baseColumn;

        // A null key column keeps the "ROWID" default rather than overwriting it.
        if( keyColumn != null )
            this.keyColumn = keyColumn;

        this.styleRules = styleRules;
        this.srid = srid;
        // This flag makes getQuery build its SQL from the table and column, and makes
        // getDefaultTextExpressionColumn return null.
        isPredefined = true;

        if( styleRules != null && styleRules.length > 0 )
        {
            passThrough = styleRules[0].isQueryPassThrough();
            setLeaderLineStyle( styleRules[0].getFeatureStyleName() );
        }

        // Failure is only logged; the theme is still built, with null metadata and a NaN map base
        // scale.
        readMetadata();
    }

    /**
     * Query-based theme constructor. When the base column is qualified (contains '.'), the query
     * is rewritten so that the column carries an alias the filter can refer to.
     */
    public AnnotationTextThemeDefinition( String name,
                                          String dataSource,
                                          String query,
                                          String baseTable,
                                          String baseColumn,
                                          int srid,
                                          boolean passThrough )
    {
        this.name = name;
        this.dataSource = dataSource;
        this.baseTable = baseTable;

        this.query = query;
        this.baseColumn = baseColumn;

        // Only the column text is lowercased. The replaceFirst below matches it in the query
        // without regard to case, so literals inside the query keep their case.
        if( this.query != null && baseColumn != null && this.baseColumn.indexOf( '.' ) > -1 )
        {
            this.baseColumn = baseColumn.toLowerCase().trim();

            // The first space separates the column from its alias, so "s.text  lbl" gives column
            // "s.text" and alias "lbl".
            int pos = this.baseColumn.indexOf( " " );

            if( pos < 0 )
            {
                // no alias specified
                // for example, s.* used in query, then need to add column name
                //  to facilitate filter
                this.baseColumnAlias = "mv_antext_alias";
                // The column text is matched literally and without regard to case. For example,
                // "select s.text from t s" becomes "select s.text mv_antext_alias from t s".
                this.query = Pattern.compile( Pattern.quote( this.baseColumn ), Pattern.CASE_INSENSITIVE )
                        .matcher( this.query ).replaceFirst( "$0 " + baseColumnAlias );
            }
            else
            {
                // alias spcecified
                this.baseColumnAlias = this.baseColumn.substring( pos + 1, this.baseColumn.length() ).trim();
                // column name without the alias
                this.baseColumn = this.baseColumn.substring( 0, pos );
            }
        }

        this.srid = srid;
        this.passThrough = passThrough;
        // This runs after the alias split, so the metadata lookup uses the column name without its
        // alias.
        readMetadata();
    }

    public AnnotationTextThemeDefinition( String name,
            String dataSource,
            String query,
            String baseTable,
            String baseColumn,
            String defaultTextExprCol,
            int srid,
            boolean passThrough )
    {
        // Same as the query constructor, and also records the fallback text expression column.
        this( name, dataSource, query, baseTable, baseColumn, srid, passThrough );
        this.defaultTextExprColumn = defaultTextExprCol;
    }

    /**
     * If user did not define text column, a virtual column is created with
     * default expression.
     *
     * @return the default text expression column, or null for predefined themes
     */
    public String getDefaultTextExpressionColumn()
    {
        // Predefined themes never report a default text expression column, even if one was set.
        if( isPredefined )
            return null;
        else
            return defaultTextExprColumn;
    }

    // get the query associated to this theme
    public String getQuery()
    {
        // For query themes this returns the possibly aliased query built by the
        // constructor.
        if( !isPredefined )
            return query;

        // create a query if this is a predefined theme
        String q = "select " + keyColumn + "," + baseColumn + " from " + baseTable;

        if( styleRules != null && styleRules.length > 0 )
        {
            // Only the first rule's feature condition becomes the WHERE clause. With no rules or a
            // null condition, every row of the base table is selected.
            String cond = styleRules[0].getFeatureCond();

            if( cond != null )
                q += " where " + cond;
        }

        return q;
    }

    public String getBaseTable()
    {
        return baseTable;
    }

    public String getTextColumn()
    {
        return baseColumn;
    }

    /**
     * Get the XML definition of this theme.
     * For annotation text theme, there is no such concept of theme definitkon.
     *
     * @return always null
     */
    @Override
    public String getXMLDefinition()
    {
        // Callers must handle null here. The custom geometry theme returns "" instead.
        return null;
    }

    public void setKeyColumn( String keyColumn )
    {
        this.keyColumn = keyColumn;
    }

    @Override
    public String getKeyColumn()
    {
        return keyColumn;
    }

    public String getMetadataExpression()
    {
        return metadataExpression;
    }

    public void setMetadataExpression( String metadataExpression )
    {
        this.metadataExpression = metadataExpression;
    }

    public String getMetadataAttributes()
    {
        return metadataAttributes;
    }

    /**
     * Sets the text attributes that readMetadata would otherwise load from the metadata view.
     */
    public void setMetadataAtributes( String metadataAttributes )
    {
        this.metadataAttributes = metadataAttributes;
    }

    /**
     * Loads the text expression, attributes and map base scale from the annotation text metadata
     * view, then the column names of the base table. It returns false on missing inputs, an
     * unknown data source, no metadata row, or any exception. The connection is always closed.
     */
    private boolean readMetadata()
    {
        if( dataSource == null || baseTable == null ||
                baseColumn == null )
            return false;
        // The data source must be a database source; any other type fails this cast.
        AbstractDBDataSource ds = (AbstractDBDataSource)DSManager.get( dataSource );
        if( ds == null )
        {
            log.severe( "Could not get data source: " +
                        dataSource );
            return false;
        }

        Connection conn = null;
        String owner = ds.getUser();
        String tabName = baseTable;
        // With "owner.table", the schema prefix overrides the data source user as owner. With a
        // plain name, the owner is replaced below by the session's current schema, when that can
        // be found.
        int dotPos = baseTable.indexOf( "." );
        if( dotPos > -1 )
        {
            owner = baseTable.substring( 0, dotPos );
            tabName = baseTable.substring( dotPos + 1, baseTable.length() );
        }

        String qCmd = "select * from all_annotation_text_metadata " + "where table_name = ? " +
                " and column_name = ? " + " and owner = ?";

        log.finest( "[Annotation Text Metadata Query] " + qCmd );

        PreparedStatement ps = null;
        ResultSet rset = null;

        try
        {
            conn = ds.getConnection();
            if( dotPos < 0 )
            {
                // no schema specified in table name. Need to figure out the current
                // schema who is running this query
                String cschema = Util.getCurrentSchema( conn, null );
                if( cschema != null )
                {
                    owner = cschema;
                }
            }
            ps = conn.prepareStatement( qCmd );
            // Names are upper-cased to match the dictionary view, which stores unquoted
            // identifiers in upper case.
            ps.setString( 1, tabName.toUpperCase() );
            ps.setString( 2, baseColumn.substring( baseColumn.lastIndexOf( '.' ) + 1 ).toUpperCase() );
            ps.setString( 3, owner.toUpperCase() );

            rset = ps.executeQuery();
            if( rset.next() )
            {
                metadataExpression = rset.getString( "text_expression" );
                metadataAttributes = rset.getString( "text_attributes" );

                // getDouble returns 0 for SQL NULL, so a null check first keeps the NaN default
                // meaning "no scale".
                if( rset.getObject( "map_base_scale" ) != null )
                    metadataMapBaseScale = rset.getDouble( "map_base_scale" );
            }
            else
            {
                log.severe( "Unable to load Annotation metadata for " +
                            "Table Name " + tabName + ", " +
                            "Column Name " + baseColumn + ", " +
                            "Annotation Owner " + owner );
                // This early return still goes through the finally block, so the connection is
                // closed.
                return false;
            }

            rset.close();
            ps.close();

            // Next, featch all columns from base table

            qCmd = "select * from " + baseTable + " where rownum < 1";
            ps = conn.prepareStatement( qCmd );
            rset = ps.executeQuery();
            ResultSetMetaData rsmd = rset.getMetaData();
            int columnCnt = rsmd.getColumnCount();
            tableColumns = new ArrayList<String>();
            for( int columnIndex = 1; columnIndex <= columnCnt; columnIndex++ )
            {
                String columnName = rsmd.getColumnName( columnIndex );
                tableColumns.add( columnName );
            }
        }
        catch( Exception e )
        {
            log.finest( "Table name: " + tabName.toUpperCase() );
            log.finest( "Column name: " + baseColumn.toUpperCase() );
            // The owner is logged at info level while the table and column are logged at finest.
            log.info( "Owner: " + owner.toUpperCase() );
            log.severe( "Annotation load metadata Exception: " + e.getMessage() );
            return false;
        }
        finally
        {
            if( rset != null )
            {
                try
                {
                    rset.close();
                }
                catch( Exception ex )
                {
                }
            }

            if( ps != null )
            {
                try
                {
                    ps.close();
                }
                catch( Exception ex )
                {
                }
            }

            if( conn != null )
            {
                try
                {
                    conn.close();
                }
                catch( Exception ex )
                {
                }
            }
        }

        return true;
    }

    public boolean getFilterUse()
    {
        // Returns the pass-through flag, which comes from the first rule or from the constructor
        // argument.
        return passThrough;
    }

    public StylingRule[] getStylingRules()
    {
        return styleRules;
    }

    public boolean isPredefined()
    {
        return isPredefined;
    }

    /**
     *
     * @return the profile for leader line (null if none)
     */
    public String getLeaderLineStyle()
    {
        return leaderLineStyle;
    }

    /**
     * Set the profile for leader line
     *
     * @param leaderLineStyle profile name (should be null if none)
     */
    public void setLeaderLineStyle( String leaderLineStyle )
    {
        this.leaderLineStyle = leaderLineStyle;
    }

    /**
     * @see oracle.sdovis.theme.ThemeDefinition#getThemeType()
     */
    @Override
    public String getThemeType()
    {
        return "ANNOTATION";
    }

    public double getMapBaseScale()
    {
        // NaN when the metadata had no map base scale or could not be read.
        return metadataMapBaseScale;
    }

    public void setMapBaseScales( double metadataMapBaseScale )
    {
        this.metadataMapBaseScale = metadataMapBaseScale;
    }

    public String getBaseColumnAlias()
    {
        return baseColumnAlias;
    }

    @Override
    public BasicThemeInfo getBasicThemeInfo()
    {
        BasicThemeInfo info = new BasicThemeInfo();
        info.setName( getName() );
        info.setBaseTable( baseTable );
        info.setType( "ANNOTATION" );

        info.setKeyColumn( getKeyColumn() );
        info.setSrid( getSrid() );
        // The text column is reported as the spatial column in the listing.
        info.setSpatialColumn( baseColumn );

        return info;
    }

    @Override
    public String[] getRenderingStyles()
    {
        // At most one rendering style is reported: the leader line style.
        if( leaderLineStyle != null )
        {
            String[] ret = new String[1];
            ret[0] = leaderLineStyle;
            return ret;
        }
        return null;
    }

    @Override
    public String[] getLabelingStyles()
    {
        return null;
    }

    public ArrayList<String> getTableColumns()
    {
        return tableColumns;
    }

    @Override
    public String[] getHighlightStyles()
    {
        return null;
    }

    @Override
    public String[] getLabelColumns()
    {
        return null;
    }
}

/*
 * Loads spatial features from an Oracle database over one JDBC connection and writes edited
 * features back to it. openConnection takes the connection from the data source registry,
 * remembers its auto-commit mode and turns auto-commit off, and closeConnection commits and puts
 * that mode back, so every change stays pending until a commit. loadData wraps the caller's query
 * through buildFullQuery (a spatial window filter, plus FOR UPDATE NOWAIT in read-write mode) and
 * turns each row into a geometry or annotation-text feature carrying scalar attribute Fields.
 * commitDataSet builds insert, update and batched delete statements from the set's change lists,
 * binds values through setBindingVariable, commits or rolls back, then locks the set's rows again
 * through lockTableRecords. The remaining public methods read the SRID, attribute types, non-null
 * columns and network metadata, or switch the session's Workspace Manager workspace.
 */
package oracle.spatial.edit.model;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import oracle.mapviewer.share.Field;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.text.AnnotationText;
import oracle.sdovis.util.Util;
import oracle.spatial.edit.model.annotationtext.AnnotationTextFeature;
import oracle.spatial.edit.model.annotationtext.AnnotationTextSet;
import oracle.spatial.edit.model.geometry.GeometryFeature;
import oracle.spatial.edit.model.geometry.GeometrySet;
import oracle.spatial.edit.model.network.NetworkMetadata;
import oracle.spatial.edit.model.network.NetworkModel;
import oracle.spatial.geometry.JGeometry;
import oracle.sql.STRUCT;

/**
 * Extends <code>AbstractDataAccessObject</code> class to accommodate
 * the implementation details of retrieving and saving data to 
 * Oracle DBMS via JDBC connection. 
 *
 */
public class JDBCDataAccessObject extends AbstractDataAccessObject
{
    /**
     * Rows fetched per round trip for the statement in loadData; it starts at 100 and setFetchSize
     * only accepts positive values.
     */
    private int     fetchSize = 100;
    /**
     * The one connection every method uses; null means none is open. openConnection sets it, and
     * closeConnection or a failed open sets it back to null.
     */
    private java.sql.Connection conn = null;
    /**
     * The connection's auto-commit mode as it was when obtained; the connection then runs with
     * auto-commit off, and closeConnection restores this value after its final commit.
     */
    private boolean autoCommit = false;

    /**
     * Constructor
     * 
     * @param dataSource
     */
    public JDBCDataAccessObject(JDBCDataSource dataSource)
    {
        // openConnection later casts the stored data source back to JDBCDataSource and uses its
        // name to find the registered database source.
        super(dataSource);    
    }
    
    /**
     * Gets the active database connection.
     * 
     * @return active database connection
     */
    public java.sql.Connection getConnection()
    {
        // Null until openConnection succeeds and again after closeConnection.
        return this.conn;
    }
    
    /**
     * Opens and maintains a database connection.
     * 
     * @return true if connection was opened successfully.
     */
    public boolean openConnection() throws Exception
    {
        // A second call while a connection is open reuses it and leaves the saved auto-commit mode
        // untouched, so the mode saved first is the one restored.
        if ( conn != null ) 
            return true;
        // State is reset before the lookup so that a failure below leaves no stale connection or
        // mode behind.
        conn = null;
        autoCommit = false;
        if ( dataSource == null )
            throw new Exception ("Data source is null.");
        // The database source is found in the DSManager registry by the JDBC data source's name;
        // no match there is reported as an exception rather than as a false return.
        AbstractDBDataSource ds = 
            (AbstractDBDataSource) DSManager.get (((JDBCDataSource) dataSource).getName ());
        if ( ds == null )
            throw new Exception ("Unable to retrieve JDBC data source " + 
                ((JDBCDataSource) dataSource).getName ());
        try
        {
            conn = ds.getConnection ();
            // The mode is read before auto-commit is switched off; in the other order the saved
            // value would always be false and closeConnection would restore the wrong mode.
            this.autoCommit = conn.getAutoCommit ();
            conn.setAutoCommit (false);
            return true;
        }
        catch ( Exception e )
        {
            // Clearing the field on failure lets a later openConnection try a fresh lookup instead
            // of returning true for a half-open connection.
            conn = null;
            System.out.println (e.getMessage ());
            throw e;
        }
    }
    
    /**
     * Closes an opened database connection.
     * 
     * @return true if connection was closed successfully.
     */
    public boolean closeConnection() throws Exception
    {
        // Closing when nothing is open is a no-op that reports success.
        if ( conn == null )
            return true;
        try
        {
            // The original auto-commit mode is put back after the final commit, so pending
            // changes are committed and row locks are released when the connection closes.
            conn.commit ();
            conn.setAutoCommit (this.autoCommit);
            conn.close ();
            // Clearing the field after close lets openConnection open a new connection later.
            conn = null;
            return true;
        }
        catch ( Exception e )
        {
            // If the commit, mode reset or close throws, conn stays set and the exception goes to
            // the caller.
            System.out.println (e.getMessage ());
            throw e;
        }       
    }
    
    /**
     * Sets the number of rows fetched from a result set.
     * 
     * @param fetchSize fetch size
     */
    public void setFetchSize(int fetchSize)
    {
        // Zero or negative sizes are ignored; for example setFetchSize(0) leaves the size at its
        // earlier value, 100 by default.
        if ( fetchSize > 0 )
            this.fetchSize = fetchSize;
    }
    
    /**
     * Gets the number of rows fetched from a result set.
     * 
     * @return fetch size
     */
    public int getFetchSize()
    {
        return this.fetchSize;
    }
        
    /**
     * Queries the database to load features in collection.
     * 
     * @param area area of interest
     * @param space workspace
     * @param type data set type
     * @param query query
     * @param geometryColumn geometry column (spatial column)
     * @param srid SRID
     * @param mode read or read-write mode
     * 
     * @return collection of loaded features or null
     */
    @SuppressWarnings("unchecked")
    public Vector<AbstractFeature> loadData(Rectangle2D area,
                                   WorkSpace   space, 
                                   String      type, 
                                   String      query,
                                   String      geometryColumn,
                                   long        srid,
                                   int         mode)
        throws Exception
    {
        // The checks run in this order (connection, area, query, spatial column), and each null is
        // printed and thrown before any SQL runs.
        if ( conn == null )
        {
            System.out.println ("Connection is null.");
            throw new Exception ("Connection is null.");
        }
        if ( area == null )
        {
            System.out.println ("Data set area is null.");
            throw new Exception ("Data set area is null.");
        }
        if ( query == null )
        {
            System.out.println ("Data set query is null.");
            throw new Exception ("Data set query is null.");
        }
        if ( geometryColumn == null )
        {
            System.out.println ("Data set spatial column is null.");
            throw new Exception ("Data set spatial column is null.");
        }
        
        // if the version enabled query is requested
        // set the current version to the working workspace
        if ( space != null )
        {
            goToWorkspace (space);
        }    
        // Only READ_WRITE_SET makes the query lock its rows; every other mode reads without locks.
        boolean isUpdateable = false;
        if ( mode == AbstractDataSet.READ_WRITE_SET )
            isUpdateable = true;
        Vector<AbstractFeature> v = new Vector<AbstractFeature>();
        java.sql.PreparedStatement pstmt = null;
        java.sql.ResultSet rset = null;
        try
        {
            // For example query "select * from roads", column GEOM, srid 0 and area x=10, y=20,
            // width 5, height 4 give "select * from (select * from roads)  where
            // MDSYS.SDO_FILTER(GEOM, ...(10.0,20.0,15.0,24.0)), 'querytype=WINDOW') = 'TRUE'".
            String querystr = buildFullQuery (query,
                                              type,
                                              geometryColumn,
                                              area,
                                              srid,
                                              isUpdateable);
            System.out.println ("Query: " + querystr);
            pstmt = conn.prepareStatement (querystr);
            // The fetch size only sets how many rows the driver brings per round trip; every
            // matching row is still read by the loop below.
            pstmt.setFetchSize (this.fetchSize);
            rset = pstmt.executeQuery ();
            java.sql.ResultSetMetaData rsmd = rset.getMetaData ();
            // The spatial column is looked up in the result metadata, ignoring case, before any
            // row is read, so a query that leaves it out fails even when it matches no rows.
            int cols = rsmd.getColumnCount ();
            boolean found = false;
            for ( int i = 1; i <= cols; i++ )
            {
                if ( rsmd.getColumnName (i).equalsIgnoreCase (geometryColumn) )
                {
                    found = true;
                    break;
                }
            }
            if ( !found )
            {
                System.out.println ("Spatial column [" + geometryColumn + 
                    "] not found in query");
                throw new Exception ("Spatial column [" + geometryColumn + 
                    "] not found in query");
            }
            
            // Each row gives at most one feature. A row whose spatial value is null, is a topology
            // geometry or has another type name is dropped, even though its attribute fields are
            // still built.
            while ( rset.next () )
            {
                AbstractFeature feature = null;

                // Attribute fields for this row only; they are attached to the feature after all
                // columns are scanned, so column order does not matter.
                ArrayList<Field> objects = 
                   new ArrayList<Field> ();
                for ( int i = 1; i <= cols; i++ )
                {
                    int sqlType = rsmd.getColumnType (i);
                    String sqlTypeName = rsmd.getColumnTypeName (i);
                    String columnName = rsmd.getColumnName (i);
                    if ( columnName.equalsIgnoreCase (geometryColumn) )
                    {
                        // The column's SQL type name, not its name, chooses the feature class:
                        // SDO_GEOMETRY gives a GeometryFeature and ST_ANNOTATION_TEXT gives an
                        // AnnotationTextFeature.
                        if ( sqlTypeName.equalsIgnoreCase (
                                "MDSYS.SDO_GEOMETRY") )
                        {
                            Object obj = rset.getObject(i);
                            JGeometry geometry = JGeometry.load((STRUCT) obj);
                            // A geometry that loads as null creates no feature, so the whole row
                            // is skipped.
                            if (geometry != null)
                            {
                                feature = new GeometryFeature();
                                ((GeometryFeature) feature).setGeometry (geometry);
                            }
                        }
                        else if ( sqlTypeName.equalsIgnoreCase (
                                    "MDSYS.ST_ANNOTATION_TEXT") )
                        {
                            Object obj = rset.getObject(i);
                            AnnotationText textObj = AnnotationText.load((STRUCT) obj);
                            // As with geometries, a null annotation object leaves the row without
                            // a feature.
                            if(textObj != null)
                            {
                                feature = new AnnotationTextFeature();
                                ((AnnotationTextFeature) feature).setAnnotationText (textObj);
                            }
                        }
                        else if ( sqlTypeName.equalsIgnoreCase (
                                    "MDSYS.SDO_TOPO_GEOMETRY") )
                        {
                            // topology geometries are not loaded
                        }
                    }
                    else
                    {
                        // Columns whose type isComplexType rejects, or that are STRUCT, are
                        // skipped, so object, LOB and other non-scalar columns never become
                        // attributes.
                        if ( isComplexType(sqlType) ||
                          sqlType == java.sql.Types.STRUCT )
                            continue;
                        
                        Field field = null;
                        // An SQL NULL produces no Field at all, so the attribute array simply has
                        // no entry for that column.
                        Object obj = rset.getObject (i);
                        if ( obj != null )
                        {
                            // Boxed Java values map to the Field constructor of the same primitive
                            // type.
                            if ( obj instanceof String )
                                field = new Field ((String) obj);
                            else if ( obj instanceof Integer)
                                field = new Field (((Integer) obj).intValue ());
                            else if ( obj instanceof Double)
                                field = new Field (((Double) obj).doubleValue ());
                            else if ( obj instanceof Float)
                                field = new Field (((Float) obj).floatValue ());
                            else if ( obj instanceof Long)
                                field = new Field (((Long) obj).longValue ());
                            else if ( obj instanceof Short)
                                field = new Field (((Short) obj).shortValue ());
                            
                            // This second chain covers values the first does not handle. A NUMBER
                            // returned as BigDecimal is stored as a double, so 12.50 becomes 12.5,
                            // and a ROWID is stored as its string text. Values of any other class
                            // leave field null and are dropped.
                            if ( obj instanceof java.math.BigDecimal )
                                field = new Field (((java.math.BigDecimal) obj).doubleValue ());
                            else if ( obj instanceof java.sql.Date )
                                field = new Field ((java.sql.Date) obj);
                            else if ( obj instanceof java.sql.Time )
                                field = new Field ((java.sql.Time) obj);
                            else if ( obj instanceof java.sql.Timestamp )
                                field = new Field ((java.sql.Timestamp) obj);
                            else if ( obj instanceof oracle.sql.ROWID )
                                field = new Field (obj.toString());
                            if ( field != null )
                            {
                                // The column name set here is what prepareInsertStatement later
                                // writes as the column name in an insert, so it has to stay the
                                // database column name.
                                field.setName (columnName);
                                objects.add (field);
                            }
                        }
                    }
                }
                if ( feature != null )
                {
                    // Attributes are set only when at least one field was built; a feature whose
                    // columns were all NULL or skipped keeps its default attributes.
                    if ( objects.size () > 0 )
                    {
                        feature.setAttributes (objects.toArray(new Field[objects.size ()]));
                    }
                    v.add (feature);
                }
            }
        }
        catch ( Exception e )
        {
            // Errors are printed and rethrown; the finally block still closes the result set and
            // then the statement, and ignores errors from either close.
            System.out.println (e.getMessage ());
            throw e;
        }
        finally
        {
            if ( rset != null )
            {
                try
                {
                    rset.close ();
                }
                catch ( Exception ex ) {}
            }
            if ( pstmt != null )
            {
                try
                {
                        pstmt.close ();
                }
                catch ( Exception ex ) {}
            }
        }
        // No features gives null rather than an empty Vector, so callers must test for null.
        if ( v.size () == 0 )
            return null;

        return v;
    }

    /**
     * Builds the SQL text for loadData and lockTableRecords: the caller's query as a subselect, a
     * window test when an area is given, and a row lock when isUpdateable is true. A null query
     * gives null.
     */
    private String buildFullQuery(String query,
                                  String type,
                                  String geometryColumn,
                                  Rectangle2D area,
                                  long        srid,
                                  boolean     isUpdateable)
    {
        if ( query == null )
            return null;
        // Wrapping the query as a subselect lets the filter and lock clauses be added whatever the
        // inner query looks like.
        String querystr = "select * from (" + query + ")";
        String alias = "";
        String geomColumn = geometryColumn;
        // Annotation-text sets filter on the envelope attribute of the text object. Oracle only
        // lets an object column's attributes be reached through a table alias, hence anno_set.
        if ( type != null &&
             type.equalsIgnoreCase(AbstractDataSet.ANNOTATION_TEXT_SET) )
        {
            // optimize query: use MBR column instead of geometry column
            alias = "anno_set";
            // For example column TEXT becomes anno_set.TEXT.privateenvelope, while every other set
            // type filters on the plain column name.
            geomColumn = alias + "." + geometryColumn + ".privateenvelope";
        }
        if ( area != null )
        {
            // build optimized filtered query
            double dx1 = area.getX ();
            // The rectangle gives its two corners, (x, y) and (x+width, y+height); for x=10, y=20,
            // width 5, height 4 the corners are 10,20 and 15,24.
            double dy1 = area.getY ();
            double dx2 = dx1 + area.getWidth ();
            double dy2 = dy1 + area.getHeight ();
            
            // build filter based on window 
            String windowfilter = " MDSYS.SDO_FILTER(" + geomColumn + ",\n" +
              "  MDSYS.SDO_GEOMETRY(2003,";
            // An SRID of 0, which getSRID returns when no metadata row exists, writes NULL so the
            // window has no coordinate system; any other value is written literally.
            if ( srid == 0 )
                windowfilter += ("NULL");
            else
                windowfilter += ("" + srid);
            // Type 2003 with element info (1, 1003, 3) is Oracle Spatial's two-dimensional polygon
            // written as an optimized rectangle from its two corners, and SDO_FILTER's primary
            // filter compares bounding boxes against it.
            windowfilter += 
              (", NULL, MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 3), MDSYS.SDO_ORDINATE_ARRAY(" +
               dx1 + "," + dy1 + "," + dx2 + "," + dy2 + ")), " +
               "'querytype=WINDOW'" + ") = 'TRUE'");
            // For sets other than annotation text the alias is empty, which only leaves an extra
            // space before "where".
            querystr += (" " + alias + " where " + windowfilter);
        }
        // NOWAIT makes the query fail at once with an error when another session already holds a
        // lock on any matching row, rather than waiting for it.
        if ( isUpdateable )
            querystr += " for update NOWAIT";      
        return querystr; 
    }
    
    /**
     * Gets the next sequence value.
     * 
     * @param sequenceName sequence name
     * 
     * @return next sequence value
     */
    public long getNextSequenceValue(String sequenceName) throws Exception
    {
        // Unlike most public methods here, this one checks only the name, not the connection.
        if ( sequenceName == null )
        {
            System.out.println ("Sequence name is null.");
            throw new Exception ("Sequence name is null.");
        }
        // The sequence read is the given name followed by "_edge_s"; for example "ROADS" reads
        // ROADS_edge_s.nextval from dual.
        String sql = "select " + sequenceName + "_edge_s.nextval from dual";
        java.sql.PreparedStatement pstmt = null;
        java.sql.ResultSet rset = null;
        try
        {
            pstmt = conn.prepareStatement (sql);
            rset = pstmt.executeQuery ();
            // A select from dual returns one row, so -1 would only come from an empty result.
            if ( !rset.next () )
                return -1;
            return rset.getLong (1);
        }
        catch ( Exception e )
        {
            System.out.println (e.getMessage ());
            throw e;
        }
        finally
        {
            // Both are closed in one try, so an error closing the result set skips closing the
            // statement.
            try
            {
                if ( rset != null ) 
                    rset.close ();
                if ( pstmt != null ) 
                    pstmt.close ();
            }
            catch ( Exception ee ) {}
        }
    }
    
    /**
     * Gets the SRID for table and column.
     * 
     * @param table table name
     * @param column column name
     * 
     * @return SRID or 0 if SRID could not be obtained
     */
    public long getSRID(String table, String column) throws Exception
    {
        java.sql.PreparedStatement pstmt = null;
        java.sql.ResultSet         rset  = null;
        if ( conn == null )
        {
            System.out.println ("Connection is null.");
            throw new Exception ("Connection is null.");
        }
        if ( table == null )
        {
            System.out.println ("Data set base table is null.");
            throw new Exception ("Data set base table is null.");
        }
        if ( column == null )
        {
            System.out.println ("Data set spatial column is null.");
            throw new Exception ("Data set spatial column is null.");
        }
        String sql = "";
        try
        {
            // The owner defaults to the connection's user, and a "SCHEMA.TABLE" name overrides it.
            // For example "gis.roads" gives owner gis and table roads, which are bound upper-cased
            // as GIS and ROADS to match the dictionary.
            String owner = conn.getMetaData ().getUserName ();
            String tableName = table;
            int index = table.indexOf (".");
            if ( index > -1 )
            {
                owner = table.substring (0,index);
                tableName = table.substring (index+1, table.length ());
            }
            // The view is read with bind parameters for table, column and owner, so one statement
            // serves any table.
            sql = "select srid from all_sdo_geom_metadata " +
                  "where table_name = ? and column_name = ? and owner = ?";
            pstmt = conn.prepareStatement (sql);
            pstmt.setString (1,tableName.toUpperCase ());
            pstmt.setString (2,column.toUpperCase ());
            pstmt.setString (3, owner.toUpperCase ());
            rset = pstmt.executeQuery ();
            // No metadata row gives 0, which buildFullQuery turns into a NULL SRID in the window
            // geometry.
            if ( !rset.next () )
                return 0;
            return rset.getLong (1);
        } 
        catch ( Exception e )
        {
            System.out.println (e.getMessage ());
            throw e;
        }
        finally
        {
            if ( rset != null )
            {
                try
                {
                    rset.close ();
                }
                catch ( Exception ex ) {}
            }
            if ( pstmt != null )
            {
                try
                {
                    pstmt.close ();
                }
                catch ( Exception ex ) {}
            }
        }
    }
    
    /**
     * Get the attributes and their Java types 
     * for a base table excluding the spatial column.
     * 
     * @param table table name
     * @param column column name
     * 
     * @return hashtable containing pairs of attribute-type
     */
    public Hashtable<String,String> getAttributesAndJavaTypes(String table,
                                                              String column)
        throws Exception
    {
        java.sql.PreparedStatement pstmt = null;
        java.sql.ResultSet rset = null;
        if ( conn == null )
        {
            System.out.println ("Connection is null.");
            throw new Exception ("Connection is null.");
        }
        if ( table == null )
        {
            System.out.println ("Data set base table is null.");
            throw new Exception ("Data set base table is null.");
        }
        if ( column == null )
        {
            System.out.println ("Data set spatial column is null.");
            throw new Exception ("Data set spatial column is null.");
        }
        // Maps each usable column name to a simple Java class name such as "Integer" or
        // "JGeometry".
        Hashtable<String,String> attColumns = 
            new Hashtable<String,String> ();
        // "rownum < 1" matches no row, so the query only yields column metadata and reads no data.
        String sql = "select * from " + table + " where rownum < 1";
        try
        {
            pstmt = conn.prepareStatement (sql);
            rset = pstmt.executeQuery ();
            java.sql.ResultSetMetaData rsmd = rset.getMetaData ();
            int cols = rsmd.getColumnCount ();
            for ( int i = 1; i <= cols; i++ )
            {
                int sqlType = rsmd.getColumnType (i);
                String sqlTypeName = rsmd.getColumnTypeName (i);
                String columnName = rsmd.getColumnName (i);
                // The spatial column is also entered, as "JGeometry" or "AnnotationText" by its
                // type name; a spatial column of any other type is left out.
                if ( columnName.equalsIgnoreCase (column) )
                {
                    if ( sqlTypeName.equalsIgnoreCase (
                            "MDSYS.SDO_GEOMETRY") )
                        attColumns.put (columnName,"JGeometry");
                    else if ( sqlTypeName.equalsIgnoreCase (
                                "MDSYS.ST_ANNOTATION_TEXT") )
                        attColumns.put (columnName,"AnnotationText");
                }
                else
                {  
                    // Non-spatial columns go through the same isComplexType and STRUCT test as in
                    // loadData. ROWID passes that test but has no Java type name below, so it is
                    // left out of the map.
                    if ( isComplexType(sqlType) ||
                         sqlType == java.sql.Types.STRUCT )
                        continue; 
                    else
                    {
                        String clsName = getJavaTypeFromOracleType (sqlType);
                        if ( clsName != null )
                            attColumns.put(columnName,clsName);
                    }
                }
            }
        }
        catch ( Exception e )
        {
            System.out.println (e.getMessage ());
            throw e;
        }
        finally
        {
            if ( rset != null )
            {
                try
                {
                    rset.close ();
                }
                catch ( Exception ex ) {}
            }
            if ( pstmt != null )
            {
                try
                {
                    pstmt.close ();
                }
                catch ( Exception ex ) {}
            }
        }
        // The map can be empty but is never null.
        return attColumns;
    }
    
    /**
     * Returns false only for the scalar types that loadData and getAttributesAndJavaTypes can turn
     * into attributes; every other type code, including LOBs, arrays and binary types, counts as
     * complex.
     */
    private boolean isComplexType(int sqlType)
    {
        if ( sqlType == java.sql.Types.BIGINT ||
             sqlType == java.sql.Types.INTEGER ||
             sqlType == java.sql.Types.SMALLINT ||
             sqlType == java.sql.Types.TINYINT ||
             sqlType == java.sql.Types.REAL ||
             sqlType == java.sql.Types.FLOAT ||
             sqlType == java.sql.Types.DOUBLE ||
             sqlType == java.sql.Types.DECIMAL||
             sqlType == java.sql.Types.NUMERIC||
             sqlType == java.sql.Types.CHAR||
             sqlType == java.sql.Types.ROWID||
             sqlType == java.sql.Types.VARCHAR||
             sqlType == java.sql.Types.LONGVARCHAR||
             sqlType == 999|| // Oracle fixed CHAR
             sqlType == java.sql.Types.DATE||
             sqlType == java.sql.Types.TIME||
             sqlType == java.sql.Types.TIMESTAMP)
            return false;
        return true;   
    }
    
    /**
     * Gives the simple Java class name used for a JDBC type code. For example NUMERIC maps to
     * "Double" and TINYINT to "Short"; ROWID and every type not listed give null.
     */
    private String getJavaTypeFromOracleType(int sqlType)
    {
        if ( sqlType == java.sql.Types.SMALLINT ||
             sqlType == java.sql.Types.TINYINT )
            return "Short";
        else if ( sqlType == java.sql.Types.INTEGER )
            return "Integer";
        else if ( sqlType == java.sql.Types.BIGINT )
            return "Long";
        else if ( sqlType == java.sql.Types.REAL ||
                  sqlType == java.sql.Types.FLOAT )
            return "Float";
        else if ( sqlType == java.sql.Types.DOUBLE ||
                  sqlType == java.sql.Types.DECIMAL ||
                  sqlType == java.sql.Types.NUMERIC)
            return "Double";
        else if ( sqlType == java.sql.Types.CHAR ||
                  sqlType == java.sql.Types.VARCHAR ||
                  sqlType == java.sql.Types.LONGVARCHAR ||
                  sqlType == 999) // Oracle fixed CHAR
            return "String";
        else if ( sqlType == java.sql.Types.DATE )
            return "Date";
        else if ( sqlType == java.sql.Types.TIME )
            return "Time";
        else if ( sqlType == java.sql.Types.TIMESTAMP )
            return "Timestamp";
        else 
            return null;
    }
    
    /**
     * Save all changes in edit set to the database.
     * 
     * @param set set of features
     * 
     * @return true if successful 
     */
     public boolean commitDataSet(AbstractDataSet set) throws Exception
    {
        // A read-only set returns true before the connection is checked, so saving it works even
        // with no connection open.
        if ( set == null )
        {
            System.out.println ("Data set is null.");
            throw new Exception ("Data set is null.");   
        }
        if ( set.getMode () == AbstractDataSet.READ_ONLY_SET )
            return true;
        
        if ( conn == null )
        {
            System.out.println ("Connection is null.");
            throw new Exception ("Connection is null.");   
        }
        // These are declared outside the try so the finally block can close whichever statement
        // was opened last.
        java.sql.PreparedStatement stmtInsert = null;
        java.sql.PreparedStatement stmtUpdate = null;
        java.sql.PreparedStatement stmtDelete = null;
        // This holds only a label for the error message; no database savepoint is created.
        String savePointName = "";
        try
        {
            // build and execute every insert statement
            String[] features = set.getNewFeatures ();
            if ( features != null && features.length > 0 )
            {
                for ( int i = 0; i < features.length; i++ )
                {
                    // Keys listed as new are looked up in the set, and a key with no feature is
                    // skipped.
                    AbstractFeature feature = set.getFeature (features[i]);
                    if ( feature == null )
                        continue;
                    // A new statement is built for each feature because its column list depends on
                    // that feature's attributes and whether it has a spatial value.
                    stmtInsert = prepareInsertStatement(set,feature,
                                    set.getBaseTable(),
                                    set.getGeometryColumn(),
                                    set.getKeyColumn());
                    // A null statement, returned for sets that are neither geometry nor
                    // annotation-text sets, skips the feature.
                    if ( stmtInsert == null )
                        continue;
                    
                    // remember the current step for error reporting
                    savePointName = "Inserting feature: " + features[i];
                    stmtInsert.executeUpdate ();
                    // Each statement is closed right after it runs; the finally block may close
                    // the last one again, which JDBC treats as a no-op.
                    stmtInsert.close ();
                }
            }
            // build and execute every update statement
            features = set.getModifiedFeatures ();
            // Updates write only the attributes recorded as changed and the spatial value only
            // when it changed.
            if ( features != null && features.length > 0 )
            {
                for ( int i = 0; i < features.length; i++ )
                {
                    AbstractFeature feature = set.getFeature (features[i]);
                    if ( feature == null )
                        continue;                
                    stmtUpdate = prepareUpdateStatement(set,feature,
                                    set.getBaseTable(),
                                    set.getGeometryColumn(),
                                    set.getKeyColumn());
                    // prepareUpdateStatement returns null when the key value is missing or nothing
                    // is to be written, and that feature is then skipped.
                    if ( stmtUpdate == null )
                        continue;
                    // remember the current step for error reporting
                    savePointName = "Updating feature: " + features[i];
                    stmtUpdate.executeUpdate ();
                    stmtUpdate.close ();
                }
            }  
            // delete all removed rows
            features = set.getRemovedFeatures ();
            if ( features != null && features.length > 0 )
            {
                System.out.println("Deleting features...");
                // All deletes share one statement keyed on the key column; for example table ROADS
                // with key ID gives "delete from ROADS where ID = ?".
                String sql = "delete from " + set.getBaseTable() +
                             " where " + set.getKeyColumn() + 
                             " = ?";
                System.out.println(sql);
                stmtDelete = conn.prepareStatement (sql);
                // Removed features are identified only by their key strings, which are converted
                // with the key column's Java type name in lower case, for example "Integer"
                // becomes "integer".
                String keyColumnClsName = set.getKeyColumnJavaType ();
                for ( int i = 0; i < features.length; i++ )
                {
                    Field keyField = Field.createField (features[i],
                                            keyColumnClsName.toLowerCase ());
                    // A key string that cannot be converted gives no field and is skipped rather
                    // than failing the save.
                    if ( keyField == null )
                        continue;
                    
                    // remember the current step for error reporting
                    savePointName = "Removing feature: " + features[i];
                    setBindingVariable (stmtDelete, keyField.getValue(), 1);
                    // Rows are only queued here and all go to the database in the single
                    // executeBatch call after the loop.
                    stmtDelete.addBatch ();
                }
                if ( stmtDelete != null ) 
                    ((oracle.jdbc.OraclePreparedStatement) stmtDelete).executeBatch (); 
                System.out.println("Done with deleting features.");
            }
            // commit all changes
            System.out.println("Commiting changes...");
            // One commit makes the inserts, updates and deletes permanent together. It also
            // releases the row locks taken by the earlier FOR UPDATE query, which is why the rows
            // are locked again afterwards.
            conn.commit ();
            System.out.println("Commit done.");
        }
        catch ( Exception e )
        {
            // Any failure during the three phases is printed with the label of the step it was in.
            System.out.println ("Exception while saving edited features.\n" + 
                         savePointName + "\n" + e.getMessage () + 
                    "\nRolling back any database updates.");
            try
            {
                // roll back everything
                conn.rollback ();
                // The rollback also releases the row locks, so the set's rows are locked again to
                // keep them held for further editing.
                System.out.println("Locking features after rollback.");
                // select for update to lock the data set records again
                lockTableRecords(set.getQueryForLoading(),
                                 set.getWorkingArea(),
                                 set.getType(),
                                 set.getGeometryColumn(),
                                 set.getGeometrySrid());
                System.out.println("Save process ended without success.");
                // The original exception is rethrown; the inner catch passes it on unchanged, and
                // passes on any error from the rollback or locking in the same way.
                throw e;
            } 
            catch (Exception ex2) 
            { 
                throw ex2;
            }        
        }
        finally
        { 
            // close all prepared statements
            if ( stmtInsert != null )
            {
                try
                {
                    stmtInsert.close ();
                }
                catch ( Exception ee ) { }
            }
            if ( stmtUpdate != null )
            {
                try
                {
                    stmtUpdate.close ();
                }
                catch ( Exception ee ) { }
            }
            if ( stmtDelete != null )
            {
                try
                {
                    stmtDelete.close ();
                }
                catch ( Exception ee ) { }
            }
        }
        
        // clear features marked for changes
        set.clearChanges();
        // This runs only after a successful commit. The change lists are already cleared, so a
        // failure while locking again is reported even though the changes were saved.
        try
        {
            System.out.println("Locking features after commit.");
            // select for update to lock the data set records again
            lockTableRecords(set.getQueryForLoading(),
                             set.getWorkingArea(),
                             set.getType(),
                             set.getGeometryColumn(),
                             set.getGeometrySrid());
            System.out.println("Save process completed.");
            
        } 
        catch (Exception ex2) 
        { 
            System.out.println (ex2.getMessage ());
            throw ex2;
        }        
        
        // The change lists are cleared and the rows locked again by the time true is returned.
        return true;
    }  

    /**
     * Save all network elements that has been 
     * changed based on the changes in network objects.
     * 
     * @param model data model
     * 
     * @return true if successful
     */
    public boolean commitDataModel(AbstractDataModel model) 
        throws Exception
    {  
        // A null model is an error, but an unmodified model returns true at once without needing a
        // connection.
        if ( model == null )
        {
            System.out.println ("Data model is null.");
            throw new Exception ("Data model is null.");
        }
        if ( !model.isModified() )
            return true; 
        
        // Only a NetworkModel is saved; any other model type returns true with nothing written.
        if ( model instanceof NetworkModel )
        {
            // The node set is saved before the link set. Each commitDataSet call commits on its
            // own, so a failure in the links leaves the committed nodes in place.
            GeometrySet nodeSet = ((NetworkModel) model).getNodeSet ();
            if(nodeSet != null)
                if(nodeSet.isModified())
                    commitDataSet(nodeSet);
            GeometrySet linkSet = ((NetworkModel) model).getLinkSet ();
            if(linkSet != null)
                if(linkSet.isModified())
                    commitDataSet(linkSet);
        }

        return true;
    } 
    
    // Locks the records of the data set's query
    private boolean lockTableRecords(String query,
                              Rectangle2D workingArea,
                              String type, 
                              String geometryColumn,
                              long geometrySrid)
        throws Exception
    {
        // Checks only the connection; buildFullQuery returns null for a null query.
        if ( conn == null )
        {
            System.out.println ("Connection is null.");
            throw new Exception ("Connection is null.");   
        }
        java.sql.PreparedStatement pstmt = null;
        java.sql.ResultSet rset = null;
        try
        {
            // This builds the same query loadData uses for the set, with locking on, so the same
            // rows get locked. The result is closed without being read because the locks are taken
            // when the query runs and last until the next commit or rollback.
            String querystr = buildFullQuery (query,
                                              type,
                                              geometryColumn,
                                              workingArea,
                                              geometrySrid,
                                              true); //specifies update locked record.
            pstmt = conn.prepareStatement (querystr);
            rset = pstmt.executeQuery ();
        }
        catch ( Exception e )
        {
            System.out.println (e.getMessage ());
            throw e;
        }
        finally
        {
            if ( rset != null )
            {
                try
                {
                    rset.close ();
                }
                catch ( Exception ex ) {}
            }
            if ( pstmt != null )
            {
                try
                {
                    pstmt.close ();
                }
                catch ( Exception ex ) {}
            }
        }
        return true;
    }
        
    /**
     * Builds and binds an insert for one new feature. The set's class decides how the spatial
     * value is read, and the feature must be of the matching feature class for the cast to work.
     * The caller owns and closes the returned statement, and null means the set type is not
     * supported.
     */
    private java.sql.PreparedStatement prepareInsertStatement(AbstractDataSet set,
                                             AbstractFeature feature, 
                                             String table, 
                                             String geometryColumn,
                                             String keyColumn)
        throws Exception
    {
        if ( conn == null )
        {
            System.out.println ("Connection is null.");
            throw new Exception ("Connection is null.");   
        }
        if ( table == null )
        {
            System.out.println ("Data set base table is null.");
            throw new Exception ("Data set base table is null.");   
        }
        if ( geometryColumn == null )
        {
            System.out.println ("Data set spatial column is null.");
            throw new Exception ("Data set spatial column is null.");   
        }
        if ( keyColumn == null )
        {
            System.out.println ("Data Set key column is null.");
            throw new Exception ("Data Set key column is null.");   
        }
        
        // From basic knowledge of the dataset type,
        // Set up a JGeometry or AnnotationText object and detect the spatial column
        String spatialColumn = geometryColumn;
        String geomBindVariable = "?";
        String keyColumnVar = "?";
        Object spatialAttribute = null;
        // The set's class, not the feature's, decides the cast, so a GeometrySet must hold
        // GeometryFeatures and an AnnotationTextSet must hold AnnotationTextFeatures.
        if ( set instanceof GeometrySet )
        {
            JGeometry geometry = ((GeometryFeature) feature).getGeometry ();
            spatialAttribute = geometry;
            if ( geometry == null )
            {
                // A null geometry leaves the spatial column out of the insert entirely, rather
                // than binding NULL to it.
                spatialColumn = null;
                geomBindVariable = null;
            }
        }                
        else if ( set instanceof AnnotationTextSet )
        {
            AnnotationText textObject = 
                ((AnnotationTextFeature) feature).getAnnotationText ();
            spatialAttribute = textObject;
            if ( textObject == null )
            {
                spatialColumn = null;
                geomBindVariable = null;
            }
        }
        else
        {
            // Any other set type gives null, which commitDataSet treats as a feature to skip.
            return null;
        }       
        // build the column and value lists from the feature attributes,
        // keeping the key value for logging
        Field attributes[] = feature.getAttributes ();
        // For example table ROADS, spatial column GEOM and attributes ID and NAME give "insert
        // into ROADS (GEOM,ID,NAME) values (?,?,?)", with the line breaks kept in the text.
        String sql = "insert into " + table + "\n(";
        if ( spatialColumn != null )
            sql += spatialColumn;
        if ( attributes != null && attributes.length > 0 )
        {
            for ( int i = 0; i < attributes.length; i++ )
            { 
                // The first attribute gets no leading comma only when the spatial column is
                // absent, so the list never starts with a comma.
                if ( i == 0 && spatialColumn == null )
                    sql += attributes[i].getName ();
                else
                    sql += ("," + attributes[i].getName ());

                // keyColumnVar only feeds the log line below; it stays "?" when the key attribute
                // is missing or null.
                if ( keyColumn.equalsIgnoreCase (attributes[i].getName ()) &&
                     attributes[i].getValue () != null )
                     keyColumnVar = attributes[i].getValue().toString();
            }
        }
        sql += (") \nvalues\n(");
        if ( geomBindVariable != null )
            sql += geomBindVariable;
        if ( attributes != null && attributes.length > 0 )
        {
            for ( int j = 0; j < attributes.length; j++ )
            {
                // There is one placeholder per attribute, in the same order as the column list,
                // and the binding loop below relies on that order.
                if ( j == 0 && geomBindVariable == null )
                    sql += "?";                
                else
                    sql += ",?";
            }
        }
        sql += ")";
        System.out.println("Insert sql for feature: " + 
                           keyColumnVar + "\n" + sql);
        // Prepare the statement for execution
        java.sql.PreparedStatement pstmt = null;
        try
        {
            pstmt = conn.prepareStatement (sql);
            if ( pstmt == null )
                return null;
            // The spatial value takes parameter 1 and attributes start at 2; without a spatial
            // value attributes start at 1. Since spatialAttribute is null exactly when
            // spatialColumn was cleared, the indexes match the placeholders.
            int startIndex = 2;
            if ( spatialAttribute != null )
                setBindingVariable(pstmt,spatialAttribute, 1);
            else
                startIndex = 1;
            if ( attributes != null && attributes.length > 0 )
            {
                for ( int i = 0; i < attributes.length; i++ )
                    setBindingVariable (pstmt,attributes[i].getValue (), i+startIndex);
            }   
        } 
        catch ( Exception e )
        {
            // If binding fails the statement is closed before the error is rethrown; on success
            // the caller closes it.
            if ( pstmt != null )
            {
                try
                {
                    pstmt.close ();
                }
                catch ( Exception ex ) {}
            }
            throw e;
        }
        return pstmt;
    }

    /**
     * Builds and binds an update for one modified feature, writing only the changed attributes and
     * the spatial value only when it changed, and matching the row by the key column. It returns
     * null when the key value is missing, the set type is unsupported, or nothing is to be
     * written.
     */
    private java.sql.PreparedStatement prepareUpdateStatement(AbstractDataSet set,
                                             AbstractFeature feature, 
                                             String table, 
                                             String geometryColumn,
                                             String keyColumn)
        throws Exception
    {
        if ( conn == null )
        {
            System.out.println ("Connection is null.");
            throw new Exception ("Connection is null.");   
        }
        if ( table == null )
        {
            System.out.println ("Data set base table is null.");
            throw new Exception ("Data set base table is null.");   
        }
        if ( geometryColumn == null )
        {
            System.out.println ("Data set spatial column is null.");
            throw new Exception ("Data set spatial column is null.");   
        }
        if ( keyColumn == null )
        {
            System.out.println ("Data Set key column is null.");
            throw new Exception ("Data Set key column is null.");   
        }
        String spatialColumn = geometryColumn;
        String geomBindVariable = "?";
        String keyColumnVar = null;
        Field attributes[] = null;
        Object spatialAttribute = null;
        // The feature's own key attribute identifies the row, and its string form is also the key
        // the set uses to track changes.
        Field keyField = feature.getAttribute (keyColumn);
        if ( keyField != null && keyField.getValue() != null )
        {
            keyColumnVar = keyField.getValue().toString ();
            String[] attributeNames = 
              set.getChangedAttributesOfModifiedFeature (keyField.getValue().toString ());
            if ( attributeNames != null && attributeNames.length > 0 )
            {
                // Binding below pairs attributes[j] with attributeNames[j] by index, so the fields
                // must come back in the order of the names.
                attributes = feature.getAttributes (attributeNames);
            }
            // The spatial column is written only when the set records a spatial change for this
            // key.
            if ( set.hasSpatialAttributeChanged (
                    keyField.getValue().toString ()) )
            {
                if ( set instanceof GeometrySet )
                {
                    JGeometry geometry = ((GeometryFeature) feature).getGeometry ();
                    spatialAttribute = geometry;
                    if ( geometry == null )
                    {
                        // A null geometry drops the spatial column from the update, so the stored
                        // value is left as it is rather than set to NULL.
                        spatialColumn = null;
                    }
                }                
                else if ( set instanceof AnnotationTextSet )
                {
                    AnnotationText textObject = 
                        ((AnnotationTextFeature) feature).getAnnotationText ();
                    spatialAttribute = textObject;
                    if ( textObject == null )
                    {
                        spatialColumn = null;
                    }
                }
                else
                {
                    return null;
                }    
            }
            else
                spatialColumn = null;
            
            // With no spatial change and no changed-attribute list there is nothing to write, so
            // no statement is built.
            if ( spatialColumn == null && attributeNames == null )
                return null;
            
            // For example a changed geometry plus a changed NAME give "update ROADS set GEOM=?,
            // NAME=? where ID = ?", bound as 1 geometry, 2 name and 3 key.
            String sql = "update " + table + " set ";
            if ( spatialColumn != null )
                sql += (spatialColumn + "=?");
            if ( attributeNames != null && attributeNames.length > 0 )
            {
                for ( int j = 0; j < attributeNames.length; j++ )
                {
                    if ( j == 0 && spatialColumn == null )
                        sql += (attributeNames[j] + "=?");
                    else
                        sql += (", " + attributeNames[j] + "=?");
                }
            }
            sql += (" where " + keyColumn + " = ?");
            System.out.println("Update sql for feature: " + 
                               keyColumnVar + "\n" + sql);
            // Prepare the statement for execution
            java.sql.PreparedStatement pstmt = null;
            
            try
            {
                pstmt = conn.prepareStatement (sql);
                if ( pstmt == null )
                    return null;
                // Parameter numbering follows the SET list: the spatial value is 1 when present,
                // and attributes start right after it.
                int startIndex = 2;
                if ( spatialAttribute != null )
                    setBindingVariable(pstmt,spatialAttribute, 1);
                else
                    startIndex = 1;
                int len = 0;
                if ( attributeNames != null && attributeNames.length > 0 )
                {
                    len = attributeNames.length;
                    for ( int j = 0; j < attributeNames.length; j++ )
                        setBindingVariable(pstmt,attributes[j].getValue (),
                                           j+startIndex);
                }
                // The key is always the last parameter, at startIndex+len; for example with no
                // spatial value and two attributes, the attributes take 1 and 2 and the key takes
                // 3.
                setBindingVariable(pstmt,keyField.getValue (),startIndex+len);
            } 
            catch ( Exception e )
            {
                // As in prepareInsertStatement, the statement is closed before a bind error is
                // rethrown.
                if ( pstmt != null )
                {
                    try
                    {
                        pstmt.close ();
                    }
                    catch ( Exception ex ) {}
                }
                throw e;
            }
            return pstmt;
        }
        // Reached only when the feature has no key attribute or its value is null.
        return null;
    }
          
    /**
     * Binds a value with the setter matching its Java type. Any type not listed raises
     * IllegalArgumentException.
     */
    private void setBindingVariable(java.sql.PreparedStatement pstmt, 
                                    Object obj, 
                                    int index) 
        throws java.sql.SQLException, 
               IllegalArgumentException
    {
        // With no connection nothing is bound and the method returns without error.
        if ( conn == null )
            return;       
        // Null values are bound as a VARCHAR NULL whatever the column's type.
        if ( obj == null )
            pstmt.setNull (index, java.sql.Types.VARCHAR);
        else if ( obj instanceof String )
            pstmt.setString (index, (String) obj);
        else if ( obj instanceof Integer)
            pstmt.setInt (index, ((Integer) obj).intValue ());
        else if ( obj instanceof Double)
            pstmt.setDouble (index, ((Double) obj).doubleValue ());
        else if ( obj instanceof Float)
            pstmt.setFloat (index, ((Float) obj).floatValue ());
        else if ( obj instanceof Long)
            pstmt.setLong (index, ((Long) obj).longValue ());
        else if ( obj instanceof Short)
            pstmt.setShort (index, ((Short) obj).shortValue ());
        else if ( obj instanceof Byte)
            pstmt.setByte (index, ((Byte) obj).byteValue ());
        else if ( obj instanceof java.math.BigDecimal )
            pstmt.setBigDecimal (index, (java.math.BigDecimal) obj);
        else if ( obj instanceof byte[] )
            pstmt.setBytes(index,(byte[]) obj);
        else if ( obj instanceof java.sql.Date )
            pstmt.setDate (index, (java.sql.Date) obj);
        else if ( obj instanceof java.sql.Time )
            pstmt.setTime (index, (java.sql.Time) obj);
        else if ( obj instanceof java.sql.Timestamp )
            pstmt.setTimestamp (index, (java.sql.Timestamp) obj);
        else if ( obj instanceof JGeometry )
        {
            // A JGeometry is turned into a database object with type descriptors built for this
            // connection, which is why the connection must be open.
            JGeometry geometry = (JGeometry) obj;
            Object[] descriptors = 
                Util.createDBGeomDescriptors (conn);
            Object struct = JGeometry.store(geometry,conn,descriptors);
            pstmt.setObject (index,struct);
        }
        else if ( obj instanceof AnnotationText )
            pstmt.setObject (index,((AnnotationText) obj).store (conn,null));
        else
        {
            // An unsupported class aborts the statement being prepared, and commitDataSet then
            // rolls back the whole save.
            throw new IllegalArgumentException (
                "Binding data type not supported:" + obj.getClass ().toString ());
        }               
    }    
        
    /**
     * Gets attributes with not null constraint.
     * 
     * @param table table name
     * 
     * @return collection of attribute names
     */
    public Vector<String> getNonNullAttributes(String table) 
        throws Exception
    {
        // Reads the table's column metadata and returns the names of columns that are declared NOT
        // NULL.
        if ( conn == null )
        {
            System.out.println ("Connection is null.");
            throw new Exception ("Connection is null.");   
        }
        Vector<String>           v = new Vector<String>();
        java.sql.PreparedStatement pstmt = null;
        java.sql.ResultSet         rset = null;
        String sql = null;
        try
        {
            // "rownum < 1" returns no rows; only the column metadata is used.
            sql = "select * from " + table + " where rownum < 1";
            pstmt = conn.prepareStatement (sql);
            rset = pstmt.executeQuery ();
            java.sql.ResultSetMetaData rsmd = rset.getMetaData ();
            int cols = rsmd.getColumnCount ();
            for ( int i = 1; i <= cols; i++ )
            {
                rsmd.getColumnTypeName (i);
                String columnName = rsmd.getColumnName (i);
                // ResultSetMetaData.columnNoNulls is 0, so only columns known to be NOT NULL are
                // listed, and columns of unknown nullability count as nullable.
                int isNullable = rsmd.isNullable (i);
                if ( isNullable == 0 ) // no
                    v.add(columnName); 
            }
        }
        catch ( Exception e )
        {
            System.out.println (sql + "\n" + e);
            // The partial list is cleared before the error is rethrown.
            v.clear();
            throw e;
        }
        finally
        {
            if ( rset != null )
            {
                try
                {
                    rset.close ();
                }
                catch ( Exception ex ) {}
            }
            if ( pstmt != null )
            {
                try
                {
                    pstmt.close ();
                }
                catch ( Exception ex ) {}
            }
        }
        // A table without NOT NULL columns gives null rather than an empty Vector.
        if ( v.size () == 0 )
            return null;
        return v;
    }
    
    /**
     * Loads network metadata.
     * 
     * @param networkName network name
     * 
     * @return <code>NetworkMetadata</code> object
     */
    public NetworkMetadata loadNetworkMetadata(String networkName)
        throws Exception
    {
        if ( conn == null )
        {
            System.out.println ("Connection is null.");
            throw new Exception ("Connection is null.");   
        }
        // An unqualified name is looked up by network name alone in the current user's metadata
        // view.
        String sql = "select * from user_sdo_network_metadata where " +
                     "network = ?";
        String networkParam = networkName.toUpperCase ();
        String ownerParam = null;
        NetworkMetadata networkMetadata = new NetworkMetadata();
        java.sql.PreparedStatement pstmt = null;
        java.sql.ResultSet rset = null;
        try
        {
            String owner = conn.getMetaData ().getUserName ();
            // A "OWNER.NETWORK" name switches to the all-users view with an owner filter; for
            // example "gis.roadnet" binds ROADNET and GIS.
            int index = networkName.indexOf (".");
            if ( index > -1 )
            {    
                owner = networkName.substring (0,index);
                String network = networkName.substring (index+1,networkName.length ());
                sql = "select * from all_sdo_network_metadata where " +
                              "network = ?" +
                              " and owner = ?";
                networkParam = network.toUpperCase ();
                ownerParam = owner.toUpperCase ();
            }
            pstmt = conn.prepareStatement (sql);
            pstmt.setString (1, networkParam);
            // The owner is bound only in the qualified form, whose query is the only one with a
            // second placeholder.
            if ( ownerParam != null )
                pstmt.setString (2, ownerParam);
            rset = pstmt.executeQuery ();
            // An unknown network gives null rather than an exception.
            if ( !rset.next () )
            {
                System.out.println ("Unable to load Network " + networkName);
                return null;
            }
            // In the qualified form the owner is taken from the row as stored in the dictionary;
            // otherwise it stays the connection's user name.
            if ( index > -1 )
            {    
                owner = rset.getString ("owner");
            }
            // Each metadata column is copied by name into the matching property of the result.
            networkMetadata.setNetworkOwner(owner);
            networkMetadata.setNetworkName(rset.getString ("network"));
            networkMetadata.setNetworkId(rset.getInt ("network_id"));
            networkMetadata.setNetworkCategory(rset.
                getString ("network_category"));
            networkMetadata.setGeometryType(rset.
                getString ("geometry_type"));
            networkMetadata.setNetworkType(rset.
                getString ("network_type"));
            networkMetadata.setNumberOfHierarchyLevels(
                rset.getInt ("no_of_hierarchy_levels"));
            networkMetadata.setLRSTable(rset.
                getString ("lrs_table_name"));
            networkMetadata.setLRSGeometryColumn(rset.
                getString ("lrs_geom_column"));
            networkMetadata.setNodeTable(rset.
                getString ("node_table_name"));
            networkMetadata.setNodeGeometryColumn(rset.
                getString ("node_geom_column"));
            networkMetadata.setNodeCostColumn(rset.
                getString ("node_cost_column"));
            networkMetadata.setLinkTable(rset.
                getString ("link_table_name"));
            networkMetadata.setLinkGeometryColumn(rset.
                getString ("link_geom_column"));
            networkMetadata.setLinkDirection(rset.
                getString ("link_direction"));
            networkMetadata.setLinkCostColumn(rset.
                getString ("link_cost_column"));
            networkMetadata.setPathTable(rset.
                getString ("path_table_name"));
            networkMetadata.setPathGeometryColumn(rset.
                getString ("path_geom_column"));
            networkMetadata.setPathLinkTable(rset.
                getString ("path_link_table_name"));
        }
        catch ( Exception e )
        {
            System.out.println (e.getMessage ());
            throw e;
        }
        finally
        {
            if ( rset != null )
            {
                try
                {
                    rset.close ();
                }
                catch ( Exception ex ) {}
            }
            if ( pstmt != null )
            {
                try
                {
                    pstmt.close ();
                }
                catch ( Exception ex ) {}
            }
        }
        return networkMetadata;
    }
    
    /**
     * Go to workspace.
     * 
     * @param workspace workspace
     * 
     * @return true if successful.
     */
    public boolean goToWorkspace(WorkSpace workspace)
        throws Exception
    { 
        if ( conn == null )
        {
            System.out.println ("Connection is null.");
            throw new Exception ("Connection is null.");   
        }
        if ( workspace == null )
        {
            System.out.println ("Workspace is null.");
            throw new Exception ("Workspace is null.");   
        }
        
        // go to the named workspace if a name is specified
        java.sql.CallableStatement cstmt = null;
        // With no workspace name nothing is called and false is returned, even if a savepoint or
        // date is set.
        if ( workspace.getName () != null )
        {
            try
            {
                String s = 
                    "{ call dbms_wm.GotoWorkspace(?) }";
                // Workspace Manager's GotoWorkspace switches this session to the named workspace,
                // so later queries on this connection read that workspace's data.
                cstmt = conn.prepareCall (s);
                cstmt.setString (1, String.valueOf (workspace.getName ()));
                cstmt.execute ();
                cstmt.close ();
                // go to savepoint
                if ( workspace.getSavedPoint () != null )
                {
                    // The savepoint is applied after the workspace switch, so it is looked up in
                    // that workspace.
                    s = "{ call dbms_wm.GotoSavepoint(?) }";
                    cstmt = conn.prepareCall (s);
                    cstmt.setString (1, String.valueOf (workspace.getSavedPoint ()));
                    cstmt.execute ();
                    cstmt.close ();
                }
                // go to date
                if ( workspace.getDate () != null )
                {
                    // The call text depends on whether a globalization setting is given: the third
                    // argument is a placeholder or a literal null. The timestamp-with-zone flag is
                    // written into the text as true or false, for example "{ call
                    // dbms_wm.GotoDate(?,?,null,false) }".
                    s = 
                        "{ call dbms_wm.GotoDate(?,?";
                    if ( workspace.getDateGlobalizationSupport() != null )
                    {
                        s +=
                        ",?," + 
                        workspace.isDateTimestampWithZone() + ") }";
                    }
                    else
                    {
                        s +=
                        ",null," + 
                        workspace.isDateTimestampWithZone() + ") }";
                    }
                    cstmt = conn.prepareCall (s);
                    // The date and format are passed as strings through String.valueOf.
                    cstmt.setString (1, String.valueOf (workspace.getDate ()));
                    cstmt.setString (2, String.valueOf (workspace.getDateFormat ()));
                    // The third parameter is bound only when the call text contains its
                    // placeholder.
                    if ( workspace.getDateGlobalizationSupport() != null )
                        cstmt.setString (3, String.valueOf (workspace.getDateGlobalizationSupport ()));
                    cstmt.execute ();
                    cstmt.close ();
                }
                return true;
            }
            catch ( Exception e )
            {
                // Errors go to the caller unchanged after the finally block closes the last
                // statement, which may already be closed.
                throw e;
            }
            finally
            {
                try
                {
                    if ( cstmt != null ) 
                    {    
                        cstmt.close ();
                    }
                }
                catch ( Exception ex) {}
            }
        }
        else
        {
            return false;
        }
    }
}

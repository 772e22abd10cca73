/*
 * Builds and prepares the SQL for a theme from its PredGeomThemeDefinition. The constructor copies
 * the table, key column, geometry column and SRID from the definition, adds an alias to the table
 * and geometry column where needed, and then calls createBaseQuery. createBaseQuery writes one
 * SELECT per styling rule, joined by UNION ALL, with #GEOMCOL#, #SDOOP# and #NSDPFLTROP#
 * placeholders, and records how many bind variables each rule uses. At request time
 * buildQueryString fills the placeholders from the spatial operator, the map SRID and any NSDP
 * handler that matches the theme. prepare then binds the operator values, the :NSDPVLIST array and
 * the rule condition values in the order that the query text expects.
 */
package oracle.sdovis.theme;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OraclePreparedStatement;
import oracle.lbs.mapcommon.NsDpInfo;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.RenderingRule;
import oracle.mapviewer.share.ext.NSDataSet;
import oracle.mapviewer.share.ext.NSRow;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.NsDpHandler;
import oracle.sdovis.VisContext;
import oracle.sdovis.ds.DSUtil;
import oracle.sdovis.query.SDOBoxFilter;
import oracle.sdovis.query.SpatialOp;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.util.Util;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;

/*
 * This is a helper class for a ThemeElement; the helper object maintains the
 * transient data of the def
 * 
 */

public class PredGeomThemeQueryHelper
{
    private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

    // transient data
    transient PredGeomThemeDefinition def = null;

    /**
     * SQL template from createBaseQuery; it still holds its placeholders and cannot run until
     * buildQueryString has filled them.
     */
    String baseQuery = null;

    boolean is9i = false;

    /**
     * When true, buildQueryString applies no spatial predicate, and prepare neither calls
     * op.prepare nor counts the operator's bind variables.
     */
    boolean isPassThrough = false;

    int mSrid = 0;

    /**
     * Base table, followed by the definition's alias or by the generated alias st_mv_table, e.g.
     * "ROADS r".
     */
    String mTable = null;

    /**
     * Geometry expression; it is qualified with the alias unless it contains MDSYS., in which case
     * it is a function call that must stay as written.
     */
    String mGeomColumn = null;

    String mKeyColumn = null;

    // number of "?" in each styling-rule condition
    int[] bindingVaraiblesNumArray = null;
    
    /**
     * Sum of bindingVaraiblesNumArray; prepare rejects bindingVals shorter than this.
     */
    int totalBindingVariablesNum = 0;

    /**
     * For ST_Geometry columns, buildQueryString appends .geom to the geometry expression and
     * removes the window query type from the operator's predicate.
     */
    boolean isSTgeometry = false;

    /**
     * Takes the place of #NSDPFLTROP# in each rule's SELECT; #NSDPCOL# becomes the NSDP spatial
     * join column, and bindNsdpData binds the named :NSDPVLIST parameter to an ARRAY of keys.
     */
    static String NSDPFilter = " AND #NSDPCOL# IN (select * from TABLE (:NSDPVLIST) )";

    /**
     * Takes its values from the definition once, so later changes to the definition's table, alias
     * or geometry column do not reach mTable or mGeomColumn. Example: table ROADS, alias r, column
     * GEOM gives mTable "ROADS r" and mGeomColumn "r.GEOM".
     */
    public PredGeomThemeQueryHelper(PredGeomThemeDefinition def)
    {
        this.def = def;

        is9i = def.is9i();
        isPassThrough = def.isQueryPassThrough();
        
        mSrid = def.getSrid();
        mTable = def.getBaseTable();
        mGeomColumn = def.getGeomColumn();
        mKeyColumn = def.getKeyColumn();

        if (def.getTableAlias() != null)
        {
            mTable += " " + def.getTableAlias();
            if (mGeomColumn.toUpperCase().indexOf("MDSYS.") == -1) // not a function (e.g.
                                                                   // MDSYS.SDO_CS.TRANSFORM)
                mGeomColumn = def.getTableAlias() + "." + mGeomColumn;
        }

        // if base column type is ST_Geometry and no table alias is provided, we should
        // generate one for the query
        isSTgeometry = Util.isSTGeometryType(def.getBaseColumnType());
        // With no alias, the alias st_mv_table is generated, giving e.g. "ROADS st_mv_table" and
        // "st_mv_table.GEOM"; the column is rebuilt from the definition because no alias was added
        // above.
        if (isSTgeometry && def.getTableAlias() == null)
        {
            mTable = def.getBaseTable() + " " + "st_mv_table";
            if (mGeomColumn.toUpperCase().indexOf("MDSYS.") == -1) // not a function (e.g.
                                                                   // MDSYS.SDO_CS.TRANSFORM)
                mGeomColumn = "st_mv_table" + "." + def.getGeomColumn();
        }
        // Must run last, because the query text embeds mTable, mKeyColumn and the alias chosen
        // above.
        createBaseQuery();
    }

    public boolean isPassThrough()
    {
        return isPassThrough;
    }

    public String getGeomColumn()
    {
        return mGeomColumn;
    }

    public String getBaseQuery()
    {
        return baseQuery;
    }

    /**
     * Every row carries the same columns: key, geometry placeholder, feature style name, label
     * column, label style name, label function, a 'rule#i' tag, and then the shared extra columns.
     * Because the column list is the same in every rule's SELECT, they can be joined with UNION
     * ALL.
     */
    public void createBaseQuery()
    {
        if (def == null)
            throw new IllegalArgumentException("theme definition is null.");

        StylingRule[] stylingRules = def.getStylingRules();

        String orderby = "";

        // Only the first styling rule's order-by columns and sort order are used, and they are
        // appended once after the whole UNION ALL, so they sort the combined rows.
        if (stylingRules != null && stylingRules.length > 0 && stylingRules[0].getOrderByColumns() != null)
        {
            orderby = " ORDER BY " + stylingRules[0].getOrderByColumns() + " ";
            if (stylingRules[0].getSortOrder() != null)
                orderby += stylingRules[0].getSortOrder() + " ";
        }

        // gather all columns (styling rule + labeling column) into a list
        ArrayList attrCols = new ArrayList(8);
        // Attribute, style and sub-style column names are upper-cased before the duplicate check,
        // so "name" and "NAME" become one column.
        if (stylingRules != null)
        {
            for (int r = 0; r < stylingRules.length; r++)
            {
                String[] attributeColumns = stylingRules[r].getAttributeColumnsAsArray();
                if (attributeColumns != null)
                {
                    for (int i = 0; i < attributeColumns.length; i++)
                    {
                        String column = attributeColumns[i].toUpperCase();
                        if (!attrCols.contains(column))
                            attrCols.add(column);
                    }
                }

                RenderingRule[] renderingRules = stylingRules[r].getRenderingRules();
                if (renderingRules != null)
                {
                    for (int j = 0; j < renderingRules.length; j++)
                    {
                        String[] styleColumns = renderingRules[j].getStyleColumns();
                        if (styleColumns != null)
                        {
                            for (int k = 0; k < styleColumns.length; k++)
                            {
                                String column = styleColumns[k].toUpperCase();
                                if (!attrCols.contains(column))
                                    attrCols.add(column);
                            }
                        }

                        renderingRules[j].getSubStyleName();
                        String[] subStyleColumns = renderingRules[j].getSubStyleColumns();
                        if (subStyleColumns != null)
                        {
                            for (int k = 0; k < subStyleColumns.length; k++)
                            {
                                String column = subStyleColumns[k].toUpperCase();
                                if (!attrCols.contains(column))
                                    attrCols.add(column);
                            }
                        }
                    }
                }
            }
        }

        if (def != null)
        {
            if ((def.getIdentifiableColumns() != null))
            {
                //add identifiable columns
                Field[] identifiableColumns = def.getIdentifiableColumns();
                for(int c=0;c<identifiableColumns.length;c++)
                {
                    // Identifiable column names are not upper-cased before this duplicate check,
                    // unlike the columns gathered above.
                    if (attrCols.indexOf(identifiableColumns[c].getName()) < 0)
                    {
                        attrCols.add(identifiableColumns[c].getName());
                    }
                }
            }
        }
        
        String additionalColumns = "";
        // Each column is prefixed with a comma, e.g. [NAME, TYPE] gives ", NAME, TYPE", which
        // follows the fixed columns directly.
        for (int i = 0; i < attrCols.size(); i++)
            additionalColumns += ", " + attrCols.get(i);

        //prepare index hint
        String indexHint = "";
        if (def.isSpatialIndexHintEnabled() && def.getRtreeIndexName() != null)
        {
            indexHint = "/*+ index(";
            if (def.getTableAlias() != null)
            {
                indexHint += def.getTableAlias();
            }
            else
            {
                indexHint += def.getBaseTable();
            }
            indexHint += " " + def.getRtreeIndexName() + ") */ ";            
        }
        log.finest("Theme " + def.getName() + " uses index hint: " + indexHint);
        
        // With no styling rules, one query returns null style and label fields, -1 for the label
        // function and the tag 'rule#-1'. It has no #NSDPFLTROP#, so no NSDP filter is added, and
        // its single zero count keeps bindingVaraiblesNumArray non-empty.
        if (stylingRules == null || stylingRules.length < 1) // host a simple SDO query
        {
            baseQuery = "SELECT " + indexHint + mKeyColumn + ", #GEOMCOL#, " + "null, null, null"
                    + ", -1," + "'" + "rule#" + "-1'" + additionalColumns
                    + " FROM " + mTable;
            baseQuery += " WHERE #SDOOP#";

            bindingVaraiblesNumArray = new int[1];
            bindingVaraiblesNumArray[0] = 0;
            totalBindingVariablesNum = 0;
            
            log.finest("base-query: " + baseQuery);

            return;
        }

        baseQuery = "";

        bindingVaraiblesNumArray = new int[stylingRules.length];
        totalBindingVariablesNum = 0;

        for (int i = 0; i < stylingRules.length; i++)
        {
            bindingVaraiblesNumArray[i] = 0;

            StylingRule stylingRule = stylingRules[i];
            String query = "SELECT " + indexHint + mKeyColumn + ", " + "#GEOMCOL#"
                    + ", '" + stylingRule.getFeatureStyleName() + "', " + stylingRule.getLabelColumn()
                    + ", '" + stylingRule.getLabelStyleName() + "', " + stylingRule.getLabelFunction()
                    + ", '" + "rule#" + i + "'"
                    + additionalColumns + " FROM " + mTable;

            // The rule condition is always ANDed onto #SDOOP#, which buildQueryString replaces
            // with either the operator's predicate or SDOBoxFilter.TRUE4EVER.
            query += " WHERE #SDOOP#" + " #NSDPFLTROP#"; // #GEOMCOL# will be replaced at
                                                            // query time

            // Add styling rule condition
            String cond = stylingRules[i].getFeatureCond();
            if (cond != null)
            {
                query += " AND " + cond;
                
                // This rule's count of ? marks; prepare takes exactly this many bindingVals for
                // rule i, in rule order.
                bindingVaraiblesNumArray[i] = DynGeomThemeDefinition.countBindingVariables(cond);
                totalBindingVariablesNum += bindingVaraiblesNumArray[i];
            }
                        
            // Union them all together
            if (stylingRules.length == 1) // only one row
            {
                baseQuery = query;
            }
            else
            {
                if (i > 0) // first query doesn't need UNION
                    baseQuery += " UNION ALL ";

                baseQuery += query;
            }
        } // end of for-loop

        baseQuery += orderby;
        
        log.finest("Theme base-query [" + def.getName() + "]: " + baseQuery);
    }

    /**
     * Geometry is the plain column (plus .geom for ST_Geometry); it is null when the caching mode
     * is 2, the case that uses only the index. When both SRIDs are positive and differ, it is
     * wrapped in sdo_cs.transform, which takes precedence over the index-only case; e.g. theme
     * SRID 8307 and master SRID 3857 give sdo_cs.transform(GEOM,3857). samePrjtoThemeMap, which is
     * forced true for pass-through, replaces the spatial predicate with TRUE4EVER.
     */
    public String buildQueryString(boolean samePrjtoThemeMap, SpatialOp op, VisContext visContext)
    {
        // in passthrough case, no spatial operator is applied
        if (isPassThrough)
            samePrjtoThemeMap = true;

        String q = baseQuery;

        boolean transform = false;

        if ((def.getSrid() > 0) && (visContext.getMasterSRID() > 0))
            if (def.getSrid() != visContext.getMasterSRID())
                transform = true;

        boolean indexOnly = (def.getCachingMode() == 2);

        String geomCol_spatial;

        String suffix4STGeom = "";
        if (isSTgeometry)
        {
            suffix4STGeom = ".geom";
        }
        
        if (!transform)
        {
            if (indexOnly) // only index is used, don't query the geometry
            {
                geomCol_spatial = "null";
            }
            else
                geomCol_spatial = mGeomColumn + suffix4STGeom;
        }
        else
        {
            geomCol_spatial = "sdo_cs.transform(" + mGeomColumn + suffix4STGeom + ","
                    + visContext.getMasterSRID() + ")";
        }

        if (samePrjtoThemeMap)
            return q.replaceAll("#GEOMCOL#", geomCol_spatial)
                    .replaceAll("#SDOOP#", SDOBoxFilter.TRUE4EVER)
                    .replaceAll("#NSDPFLTROP#", buildNSDPFilter(visContext));

        String str;

        if (op != null)
        {
            str = q.replaceAll("#GEOMCOL#", geomCol_spatial).replaceAll("#SDOOP#",
                    op.getSpatialPredicate());
        }
        else
        {
            str = q.replaceAll("#GEOMCOL#", geomCol_spatial).replaceAll("#SDOOP#",
                    SDOBoxFilter.TRUE4EVER);
        }

        // The match is exact, including the leading comma, the space and the letter case of the
        // operator's text.
        if (isSTgeometry && op!=null)
        {
            // remove QueryType=Window from the spatial operator
            str = str.replaceAll(", 'querytype=WINDOW'", "");
        }
        
        // #NSDPFLTROP# is filled on both paths; it becomes an empty string when no handler
        // matches, when unmatched rows are shown, or when there is no data.
        return str.replaceAll("#NSDPFLTROP#", buildNSDPFilter(visContext));
    }

    /**
     * Returns a statement that the caller must close. Bind order is op.prepare first, then the
     * named NSDP array, then each rule's condition values at the positions computed below.
     * bindingVals may be longer than needed; only the first totalBindingVariablesNum are read.
     */
    public PreparedStatement prepare(OracleConnection conn, String q,
            SpatialOp op, Object[] bindingVals, VisContext visContext) throws SQLException,
            IllegalArgumentException
    {
        if (q == null)
            throw new IllegalArgumentException("query string is null!");

        if ((bindingVals == null && totalBindingVariablesNum > 0)
                || (bindingVals != null && bindingVals.length < totalBindingVariablesNum))
            throw new IllegalArgumentException("Not enough binding variables!");

        // check if NSDP data is available
        boolean nsdpDataBound = false;
        NsDpHandler nsdpHandler = getNsdpHandler(visContext);
        // Counts as bound only when a handler matches and the built query really contains
        // :NSDPVLIST, that is, when buildNSDPFilter returned a filter.
        if (nsdpHandler != null && q.indexOf(":NSDPVLIST") >= 0)
            nsdpDataBound = true;
        
        // Raise an exception if no NSDP data available
        if(nsdpDataBound && nsdpHandler.getData() == null)
            throw new SQLException("NSDP contains no data. Theme query will not be executed for " + def.getName() + ".");

        // build query
        PreparedStatement ps = conn.prepareStatement(q);
        // Lets the finally block close the statement if any bind throws, so a failed call leaves
        // no open statement.
        boolean prepared = false;
        try
        {
        if (op != null && !isPassThrough)
            op.prepare(ps);

        // bind NSDP array
        if (nsdpDataBound)
            bindNsdpData(ps, nsdpHandler, conn);

        // check binding variables
        StylingRule srules[] = def.getStylingRules();

        if (srules != null && srules.length > 0)
        {            
            int bindingvarnum = 0;
            int index = 0;
            // Each UNION ALL branch repeats the operator's variables and the NSDP array before its
            // own ? marks, so positions step past them for every rule. Example: operator with 2
            // variables, NSDP bound, one ? in each of two rules: rule 0's value goes to position 4
            // and rule 1's to position 8.
            for (int i = 0; i < srules.length; i++)
            {
                if (op != null && !isPassThrough)
                    bindingvarnum += op.getNumBindingVariables();

                if (nsdpDataBound)
                    bindingvarnum++;

                for (int j = 0; j < bindingVaraiblesNumArray[i]; j++)
                {
                    DynGeomThemeProducer.setBindingVariable(conn, ps, bindingVals[index++],
                            ++bindingvarnum);
                }
            }
        }

            prepared = true;
        }
        finally
        {
            if (!prepared)
            {
                try
                {
                    ps.close();
                }
                catch (SQLException ignore)
                {
                }
            }
        }

        return ps;
    }

    /**
     * Returns the first handler in the context whose definition names this theme, compared
     * ignoring case; returns null when there is no context, no handler list or no match.
     */
    private NsDpHandler getNsdpHandler(VisContext visContext)
    {
        if (visContext == null)
            return null;

        // find the right NSDP for the theme
        Vector nsDpHandlers = visContext.getNsDpHandlers();
        if (nsDpHandlers == null)
            return null;

        for (int i = 0; i < nsDpHandlers.size(); i++)
        {
            NsDpHandler nsdpHandler = (NsDpHandler) nsDpHandlers.get(i);
            String queryThemeName = nsdpHandler.getDef().getTheme();

            if (queryThemeName != null && queryThemeName.equalsIgnoreCase(def.name))
                return nsdpHandler;
        }

        return null;
    }

    /**
     * When unmatched rows are to be shown, the filter is skipped so that features with no key in
     * the data set stay in the result. Example: join column ROAD_ID gives " AND ROAD_ID IN (select
     * * from TABLE (:NSDPVLIST) )".
     */
    private String buildNSDPFilter(VisContext visContext)
    {
        NsDpHandler nsdpHandler = getNsdpHandler(visContext);
        if (nsdpHandler == null)
            return ""; // there is no node set for the theme

        NsDpInfo nsdpInfo = nsdpHandler.getDef();
        if (nsdpInfo == null || nsdpInfo.isShowUnmatched())
            return ""; // the node-set has invalid definition or "showUnmatched" is true

        NSDataSet nsData = nsdpHandler.getData();

        boolean hasData = (nsData != null && nsData.size() > 0);
        
        if (!hasData)
        {
            log.warning("Your NSDP data set contains no data yet; no DB filtering will be done!");
            return "";
        }

        String s = NSDPFilter;

        String spatialColumnName = nsdpInfo.getJoinColumnSpatial();
        s = s.replaceAll("#NSDPCOL#", spatialColumnName);

        return s;
    }

    /**
     * Turns the rows' key values into an Oracle ARRAY and binds it by name to NSDPVLIST. The key
     * type comes from the first row whose key type is not void; if there is none, the loop leaves
     * ele on the last row, and with zero rows ele stays null. Every row is read with that type's
     * getter, so all rows are taken to share one key type. Any failure is logged and rethrown as
     * IllegalArgumentException, which makes prepare close the statement.
     */
    private void bindNsdpData(PreparedStatement ps, NsDpHandler nsdpHandler,
            OracleConnection javaConn)
    {
        NSRow rows[] = nsdpHandler.getData().getRows();

        // use the first row whose key has a real java type
        NSRow ele = null;
        for (int i = 0; i < rows.length; i++)
            if ((ele = rows[i]).getKeyAttribute().getJavaType() != void.class)
                break;

        ARRAY newArray = null;
        try
        {
            Field keyAttribute = ele.getKeyAttribute();
            Object geor = null;

            Class javaType = keyAttribute.getJavaType();

            if (javaType == String.class)
            {
                String columnType = "string";

                String keys[] = new String[rows.length];
                for (int i = 0; i < rows.length; i++)
                {
                    keys[i] = rows[i].getKeyAttribute().getString();
                }

                // The key list is built only when this logger's own level is exactly FINEST.
                if (log.getLevel() == Level.FINEST)
                {
                    StringBuffer logber = new StringBuffer("NSDP keys begin: \n");
                    for (int i = 0; i < rows.length; i++)
                        logber.append(keys[i]).append("\n");
                    logber.append("NSDP keys end.");
                    log.finest(logber.toString());
                }
                                
                ArrayDescriptor des = DSUtil.getArrayDescriptor(javaConn, columnType, false);
                newArray = new ARRAY(des, javaConn, keys);
            }
            else if (javaType == Integer.class)
            {
                String columnType = "number";

                int keys[] = new int[rows.length];
                for (int i = 0; i < rows.length; i++)
                {
                    keys[i] = rows[i].getKeyAttribute().getInt();
                }

                ArrayDescriptor des = DSUtil.getArrayDescriptor(javaConn, columnType, false);
                newArray = new ARRAY(des, javaConn, keys);
            }
            else if (javaType == Long.class)
            {
                String columnType = "number";

                long keys[] = new long[rows.length];
                for (int i = 0; i < rows.length; i++)
                {
                    keys[i] = rows[i].getKeyAttribute().getLong();
                }

                ArrayDescriptor des = DSUtil.getArrayDescriptor(javaConn, columnType, false);
                newArray = new ARRAY(des, javaConn, keys);
            }
            else if (javaType == Double.class)
            {
                String columnType = "number";

                double keys[] = new double[rows.length];
                for (int i = 0; i < rows.length; i++)
                {
                    keys[i] = rows[i].getKeyAttribute().getDouble();
                }

                ArrayDescriptor des = DSUtil.getArrayDescriptor(javaConn, columnType, false);
                newArray = new ARRAY(des, javaConn, keys);
            }
            else if (javaType == Float.class)
            {
                String columnType = "number";

                float keys[] = new float[rows.length];
                for (int i = 0; i < rows.length; i++)
                {
                    keys[i] = rows[i].getKeyAttribute().getFloat();
                }

                ArrayDescriptor des = DSUtil.getArrayDescriptor(javaConn, columnType, false);
                newArray = new ARRAY(des, javaConn, keys);
            }
            else if (javaType == Date.class)
            {
                String columnType = "date";

                Date keys[] = new Date[rows.length];
                for (int i = 0; i < rows.length; i++)
                {
                    keys[i] = rows[i].getKeyAttribute().getDate();
                }

                ArrayDescriptor des = DSUtil.getArrayDescriptor(javaConn, columnType, false);
                newArray = new ARRAY(des, javaConn, keys);
            }
            else
            {
                log.warning("NSDP key-column data type not supported: " + javaType.getName());
            }

            // Reached for an unsupported key type. An empty string array is still bound so that
            // :NSDPVLIST has a value, and the IN filter then matches no rows.
            if (newArray == null)
            {
                log.info("No valid NSDP data found. Using an empty ARRAY as binding value.");
                // no data // create a empty array to bind
                ArrayDescriptor des = DSUtil.getArrayDescriptor(javaConn, "string", false);
                newArray = new ARRAY(des, javaConn, new String[0]);
            }

            if (newArray != null)
            {
                ((OraclePreparedStatement) ps).setARRAYAtName("NSDPVLIST", newArray);
            }

        } // end of try
        catch (Exception e)
        {
            log.warning("error binding NSDP data to a theme: " + e.getMessage());
            throw new IllegalArgumentException("error binding NSDP data to a theme: " + e.getMessage(), e);
        }
    }

}

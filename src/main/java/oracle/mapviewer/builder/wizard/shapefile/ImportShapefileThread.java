/*
 * Imports ESRI shapefiles into Oracle Spatial tables on a background thread and reports progress
 * through a ProgressDialog. run() gets one connection from the named data source, lists the
 * existing geometry tables, and calls importFile for each file. importFile reads the shapefile
 * header to build the SDO_DIM_ARRAY strings kept in dimArray and dimArrayMig. It then either drops
 * the existing spatial index (when appending) or recreates the table and its metadata through
 * prepareTableForData, inserts the records in batches, and rebuilds the spatial index. endRun sets
 * a volatile flag that is checked between files and every tenth record, and the getters report the
 * outcome once run has finished.
 */
package oracle.mapviewer.builder.wizard.shapefile;

import java.io.IOException;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.ProgressDialog;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.util.DBFReaderJGeom;
import oracle.spatial.util.ShapefileFeatureJGeom;
import oracle.spatial.util.ShapefileReaderJGeom;
import oracle.sql.STRUCT;

/**
 * Built with every setting up front, then started. Its counters and table list are meant to be
 * read after it ends. Progress text is set from this thread, while cancelling and hiding the
 * dialog are posted to the Swing event thread.
 */
public class ImportShapefileThread extends Thread {

    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    private String dataSource = null;
    private String table = null;
    private String geomColumn = null;
    private ProgressDialog pgrdlg = null;
    private String dimArray = null;
    private String dimArrayMig = null;
    private String attrExtension = null;
    /**
     * A value of zero or below is written as a NULL SRID in the geometry metadata. The value is
     * cast to int wherever a library call needs it.
     */
    private long SRid = 0;
    private boolean newTable = true;
    /**
     * Only recorded here; the column renaming is driven by attrExtension, which the constructor
     * sets to "_mb" when this flag is true.
     */
    private boolean appendExt = false; //append extension to attribute columns?
    private boolean appendRecords = false;
    private boolean buildIndexes = true;
    private String[] files = null;
    /**
     * Volatile because endRun is called from another thread while run loops here.
     */
    private volatile boolean abortThread = false;
    /**
     * Holds the table of each file that imported with a non-zero status. It is also used to treat
     * a repeated derived name as an existing table, so a second file with the same name appends to
     * it.
     */
    private ArrayList<String> usedTables = new ArrayList<String>();
    private int numFiles = 0;
    private int file = 0;
    private int success = 0;



    /**
     * isNewTable and inputTable apply to a single target table; with inputTable null, a table name
     * is derived from each file name and isNewTable is ignored.
     */
    public ImportShapefileThread(String datasource, String inputTable,
                                 boolean isNewTable, String geomName,
                                 String[] fileNames, long srid,
                                 boolean appendAttrExtension,
                                 boolean append,
                                 boolean indexUpdate,
                                 ProgressDialog dlg) {

        dataSource = datasource;
        table = inputTable;
        geomColumn = geomName;
        SRid = srid;
        pgrdlg = dlg;
        newTable = isNewTable;
        appendExt = appendAttrExtension;

        if (appendAttrExtension) {
            attrExtension = "_mb";
        }
        appendRecords = append;
        files = fileNames;
        buildIndexes = indexUpdate;

    }

    public void run() {

        // Each of these checks ends the thread without touching the dialog.
        if (dataSource == null) {
            log.warning("Unable to start import shapefile thread: data source is null");
            return;
        }

        if (files == null || files.length == 0) {
            log.warning("There are no files to import.");
            return;
        }

        if (geomColumn == null) {
            log.warning("Unable to start import shapefile thread: geometry column is null");
            return;
        }

        log.info("ImportShapefileThread running thread: " + Thread.currentThread().getName());

        Connection conn = null;

        // Any failure here, including a data source that is missing or not database-backed,
        // cancels the dialog and returns before any file is read.
        try {
            AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
            conn = adb.getConnection();
        } catch (Exception e) {
            log.warning("Unable to get connection for datasource: " + dataSource);
            // Without a connection the dialog is cancelled and nothing is imported. Like the hide at
            // the end, this runs on the event thread, after the wizard has shown the dialog there.
            SwingUtilities.invokeLater(() -> pgrdlg.Cancel());
            return;
        }

        //the srid may be a real or geodetic srid
        boolean isGeodeticSRID = Methods.isGeodeticSRid(dataSource, (int)SRid);

        //Get a list of Geometry Tables
        ArrayList<String> geomTables = getExistingGeometryTables(conn);

        // numFiles, file and success are reset here because the getters read them after the run.
        pgrdlg.setTitle("Importing Shapefiles");
        numFiles = files.length;
        file = 0;
        log.info("Number of files to process: " + numFiles);
        int status = 0;
        success = 0;
        // The abort flag is tested before each file, so endRun stops the loop at the next file
        // boundary, or mid-file through importFile.
        for (int i = 0; i < numFiles && abortThread == false; i++) {

            file++;

            // A forward slash is tried first, then a backslash. For "C:\data\roads.shp" the index
            // points at the last backslash and fileN becomes "roads.shp".
            int index = files[i].lastIndexOf("/");
            if(index == -1){
                index = files[i].lastIndexOf("\\");
            }

            String fileN = "";
            if (index == -1) {
                fileN = files[i];
            } else{
                fileN = files[i].substring(index+1, files[i].length());
            }

            pgrdlg.setTaskMessage("Importing "+ fileN + " ... ["+file+" of "+numFiles+"]");
            log.info("Importing "+fileN + " ... ["+file+" of "+numFiles+"]");
            String tableName = this.table;
            // With a fixed target table, newTable decides between recreating and appending; the
            // loop breaks after the first file, so only files[0] is imported in that mode.
            if (this.table != null) {
                status = importFile(conn, files[i], table, newTable, isGeodeticSRID, i+1);
            } else {
                // The upper-cased search matches any case of the extension. "roads.shp" gives
                // index 5 and the base name "roads". A name that starts with the extension (index
                // 0) keeps its full text.
                index = fileN.toUpperCase().indexOf(".SHP");
                if (index > 0) {
                    tableName = fileN.substring(0, index);
                } else {
                    tableName = fileN;
                }
                tableName = Util.convertToValidTableName(tableName);
                boolean newTb = true;
                // The derived name is upper-cased before it is compared with geomTables, whose
                // entries are upper case. It is compared as is with usedTables. A match makes
                // importFile append instead of dropping and recreating.
                if ((geomTables != null && geomTables.contains(tableName.toUpperCase())) ||
                    usedTables.contains(tableName)) {
                    newTb = false;
                }
                status = importFile(conn, files[i], tableName, newTb, isGeodeticSRID, i+1);
            }

            log.info("Done with " + fileN);
            // importFile returns 0 when table preparation fails or any exception escapes. An
            // import cut short by endRun still returns 1 and counts as a success.
            if(status != 0){
                usedTables.add(tableName);
                success++;
            }

            if (this.table != null) {
                break;
            }

        }

        log.info("Number of files processed: " + file);
        log.info("Number of files imported: " + success);


        log.info("Done.");

        // importFile has already committed each file, so this commit covers only work done after
        // it. A failure here is logged, and the dialog is still hidden below.
        try {
            conn.commit();
            conn.close();
        } catch (Exception e) {
            log.severe(e.getMessage());
        }

        SwingUtilities.invokeLater(() -> pgrdlg.setVisible(false));
    }

    /**
     * Returns null rather than an empty array when no file imported successfully.
     */
    public String[] getUsedTables(){
        if(usedTables.size() == 0){
            return null;
        }
        return usedTables.toArray(new String[usedTables.size()]);
    }

    public int getNumberOfFiles(){
        return numFiles;
    }

    public int getNumberOfSuccess(){
        return success;
    }

    public int numberOfUsedTables(){
        return usedTables.size();
    }

    /**
     * Sets the flag only; the running import notices it at the next file or at the next record
     * whose number is a multiple of ten.
     */
    public void endRun(){
        abortThread = true;
    }

    /**
     * Any error from close is swallowed, so cleanup paths in prepareTableForData never throw.
     */
    private static void closeStatement(Statement stmt) {
        if (stmt != null) {
            try {
                stmt.close();
            } catch (SQLException e) {
            }
        }
    }

    /**
     * Counts the entries that are not EXECUTE_FAILED. For counts {1, EXECUTE_FAILED, 1} it returns
     * 2, and for null it returns 0. importFile subtracts this from the number of batched rows to
     * get the failures.
     */
    private static int countExecuted(int[] counts) {
        int executed = 0;
        if (counts != null) {
            for (int c : counts) {
                if (c != Statement.EXECUTE_FAILED) {
                    executed++;
                }
            }
        }
        return executed;
    }

    /**
     * Drops and recreates the table and its user_sdo_geom_metadata row. It relies on importFile
     * having already set dimArray for the current file. It returns false only when the CREATE or
     * the metadata INSERT fails, and importFile then returns 0 for the file.
     */
    private boolean prepareTableForData(Connection conn, String tableName,
                                        DBFReaderJGeom dbfr, ShapefileFeatureJGeom sf) throws IOException,
        SQLException {


        String update = null;
        Statement stmt = null;

        log.info("Dropping table and metadata... [" + tableName + "]");

        // Errors from the DROP (such as the table not existing) are ignored so that a new table
        // can still be created.
        try {
            stmt = conn.createStatement();
            update = "DROP TABLE " + tableName;
            stmt.executeUpdate(update);
            stmt.close();
        } catch (SQLException de) {
            //ignore table does not exist exception
            closeStatement(stmt);
        }

        // Clears any stale metadata row for the upper-cased table name, so the INSERT below does
        // not duplicate it; errors are ignored.
        try {
            stmt = conn.createStatement();
            update = "DELETE FROM user_sdo_geom_metadata WHERE table_name = '" + 
                     tableName.toUpperCase() + "'";
            stmt.executeUpdate(update);
            stmt.close();
        } catch (SQLException de) {
            //ignore delete error
            closeStatement(stmt);
        }

        try {

            // The relational schema comes from the DBF reader as a column list. Its column named
            // "geometry" is renamed to geomColumn by whole-token replacement.
            String relSchema = sf.getRelSchema(dbfr, null);

            String updatedRelSchema = replaceAllWords1(relSchema, "geometry",
                                                      geomColumn);

            // Each DBF field name is lower-cased, and every token equal to it is replaced with
            // name + attrExtension. A field "name" becomes "name_mb", and any other token spelled
            // "name" changes too.
            if (attrExtension != null) {
                //append the extension to each columns
                int numFields = dbfr.numFields();
                for (int col = 0; col < numFields; col++) {
                    relSchema = updatedRelSchema;
                    updatedRelSchema =
                            replaceAllWords1(relSchema,
                                             dbfr.getFieldName(col).toLowerCase(),
                                             dbfr.getFieldName(col).toLowerCase() +
                                             attrExtension);

                }
            } else {
                //if the attr column is a reserved word, append _mb to the column name
                int numFields = dbfr.numFields();
                // Without an extension, only field names that Util.isReservedWord flags get the
                // "_mb" suffix, so they can be used as column names.
                for (int col = 0; col < numFields; col++) {
                    if (Util.isReservedWord(dbfr.getFieldName(col).toLowerCase())) {
                        relSchema = updatedRelSchema;
                        updatedRelSchema =
                                replaceAllWords1(relSchema,
                                                 dbfr.getFieldName(col).toLowerCase(),
                                                 dbfr.getFieldName(col).toLowerCase() +
                                                 "_mb");

                    }
                }
            }

            log.info("Creating table and metadata... [" + tableName + "]");
            stmt = conn.createStatement();
            // The create runs only after the drop, so when the drop failed for another reason than
            // a missing table, this CREATE fails, is logged, and the method returns false.
            update = "CREATE TABLE " + tableName + " (" + updatedRelSchema + ")";
            stmt.executeUpdate(update);
            stmt.close();

        } catch (SQLException de) {
            closeStatement(stmt);
            log.warning(de.getMessage());
            return false;
        }

        try {

            String sridstr = "NULL";

            // Example: an SRID of 8307 is written as 8307, and 0 is written as the SQL literal
            // NULL.
            if (SRid > 0) {
                sridstr = String.valueOf(SRid);
            }

            stmt = conn.createStatement();
            update =
                    "INSERT INTO user_sdo_geom_metadata VALUES ('" + tableName.toUpperCase() +
                    "', '" + geomColumn.toUpperCase() + "', " + dimArray + ", " +
                    sridstr + ")";

            stmt.executeUpdate(update);
            stmt.close();

        } catch (SQLException de) {

            closeStatement(stmt);
            log.warning(de.getMessage());
            return false;
        }

        return true;

    }

    /**
     * Splits the input on the delimiters, keeping them as tokens, and swaps each token exactly
     * equal to find. For "geometry MDSYS.SDO_GEOMETRY" with find "geometry" and replacement
     * "GEOM", it gives "GEOM MDSYS.SDO_GEOMETRY": the match is case-sensitive, so SDO_GEOMETRY
     * stays.
     */
    private String replaceAllWords1(String original, String find,
                                    String replacement) {
        String result = "";
        // Space, comma, parentheses, the period and arithmetic signs separate words, so a column
        // name inside "VARCHAR2(40)" or a dotted type name is never matched partway.
        String delimiters = "+-*/(),. ";
        StringTokenizer st = new StringTokenizer(original, delimiters, true);
        String w;
        while (st.hasMoreTokens()) {
            w = st.nextToken();
            if (w.equals(find)) {
                result = result + replacement;
            } else {
                result = result + w;
            }
        }
        return result;
    }

    /**
     * Imports one shapefile into tableName and returns 1 on success or 0 on failure. idx is only
     * used in the progress text. The header is read first because dimArray must be set before
     * prepareTableForData writes the metadata. Records are then bound into one of two prepared
     * INSERTs, depending on the shape type.
     */
    private int importFile(Connection conn, String fileName, String tableName,
                           boolean isnewTable, boolean geodeticSrid, int idx) {

        PreparedStatement ps = null;
        PreparedStatement psMig = null;

        int index;

        int error_cnt = 0;
        int processed = 0;
        int numRecords = 0;
        String sptindex = null;
        int status = 1; //success

        // For example "[ROADS - 2 of 3]", appended to every progress message for this file.
        String tableStr = "["+tableName + " - "+idx+" of "+numFiles+"]";

        long startMillis = System.currentTimeMillis();

        DBFReaderJGeom dbfr = null;
        ShapefileReaderJGeom sfh = null;
        //remove .shp from input shapefile name
        String shapefileName = fileName;
        // The readers take the path without extension. "data/roads.SHP" becomes "data/roads", cut
        // at the first occurrence in any case.
        index = fileName.toLowerCase().indexOf(".shp"); //look for .shp extension
        if (index > -1) {
            shapefileName = fileName.substring(0, index);
        }

        try {

            dbfr = new DBFReaderJGeom(shapefileName);
            sfh = new ShapefileReaderJGeom(shapefileName);
            ShapefileFeatureJGeom sf = new ShapefileFeatureJGeom();
            int shpFileType = sfh.getShpFileType();

            double minMeasure = sfh.getMinMeasure();
            double maxMeasure = sfh.getMaxMeasure();
            // A maximum measure at or below -1E39 is stored as NaN. Type codes 11, 13, 15 and 18
            // with equal minimum and maximum measures keep the measure only if validateMvalue
            // accepts it. A NaN maximum later selects the branch without measures.
            if (maxMeasure <= -1E39) {
                maxMeasure = Double.NaN;
            }
            else if (maxMeasure == minMeasure &&
                     (shpFileType == 11 || shpFileType == 13 ||
                      shpFileType == 15 || shpFileType == 18)) {
                // validate m value
                if (!ShapefileFeatureJGeom.validateMvalue(sfh, (int)SRid)) {
                    maxMeasure = Double.NaN;
                }
            }

            double minZ = sfh.getMinZ();
            double maxZ = sfh.getMaxZ();
            double llX = sfh.getMinX();
            double llY = sfh.getMinY();
            double urX = sfh.getMaxX();
            double urY = sfh.getMaxY();

            // tol goes into dimArray, used for the table metadata. mig_tol stays at 0.0000005 and
            // goes into dimArrayMig, used only inside the SDO_MIGRATE insert.
            double tol = 0.0000005;
            double mig_tol = tol;
            // For a geodetic SRID, the file extents are replaced by the whole globe (-180..180,
            // -90..90) and the metadata tolerance becomes 0.05. dimArrayMig still uses mig_tol.
            if (geodeticSrid) {
                llX = -180.0;
                urX = 180.0;
                llY = -90.0;
                urY = 90.0;
                tol = 0.05;
            }

            int shpDims = 0;
            ShapefileReaderJGeom s = sfh;
            // The library derives the dimension count from the type code and the measure; a NaN
            // measure drops the M dimension.
            shpDims = ShapefileReaderJGeom.getShpDims(shpFileType, maxMeasure);

           //dimensionality
            if (shpDims == 2 || shpDims == 0) {
                // Two or zero dimensions give X and Y only, bounded by the file extent or the
                // global extent. If shpDims matches none of these branches, both strings keep what
                // an earlier file set.
                dimArray =
                        "MDSYS.SDO_DIM_ARRAY(MDSYS.SDO_DIM_ELEMENT('X', " + llX + ", " +
                        urX + ", " + tol + "), " + "MDSYS.SDO_DIM_ELEMENT('Y', " + llY +
                        ", " + urY + ", " + tol + "))";
                dimArrayMig =
                        "MDSYS.SDO_DIM_ARRAY(MDSYS.SDO_DIM_ELEMENT('X', " + llX + ", " +
                        urX + ", " + mig_tol + "), " +
                        "MDSYS.SDO_DIM_ELEMENT('Y', " + llY +
                        ", " + urY + ", " + mig_tol + "))";

            }
            else if (shpDims == 3 && Double.isNaN(maxMeasure)) {
                // 3 dimensions and no measure
                dimArray = "MDSYS.SDO_DIM_ARRAY(MDSYS.SDO_DIM_ELEMENT('X', " + llX + ", " +
                            urX + ", " + tol + "), " + "MDSYS.SDO_DIM_ELEMENT('Y', " + llY +
                            ", " + urY + ", " + tol + "), " + "MDSYS.SDO_DIM_ELEMENT('Z', " +
                            minZ + ", " + maxZ + ", " + tol + "))";
                dimArrayMig =
                                "MDSYS.SDO_DIM_ARRAY(MDSYS.SDO_DIM_ELEMENT('X', " + llX + ", " +
                                 urX + ", " + mig_tol + "), " +
                                 "MDSYS.SDO_DIM_ELEMENT('Y', " + llY +
                                 ", " + urY + ", " + mig_tol + "), " +
                                 "MDSYS.SDO_DIM_ELEMENT('Z', " + minZ + ", " +
                                 maxZ + ", " + mig_tol + "))";


            }
            else if (shpDims == 3) {
                // 3d - measure geometry

                dimArray = "MDSYS.SDO_DIM_ARRAY(MDSYS.SDO_DIM_ELEMENT('X', " + llX + ", " +
                            urX + ", " + tol + "), " + "MDSYS.SDO_DIM_ELEMENT('Y', " + llY +
                            ", " + urY + ", " + tol + "), " + "MDSYS.SDO_DIM_ELEMENT('M', " +
                            minMeasure + ", " + maxMeasure + ", " + tol + "))";
                dimArrayMig =
                                "MDSYS.SDO_DIM_ARRAY(MDSYS.SDO_DIM_ELEMENT('X', " + llX + ", " +
                                 urX + ", " + mig_tol + "), " +
                                 "MDSYS.SDO_DIM_ELEMENT('Y', " + llY +
                                 ", " + urY + ", " + mig_tol + "), " +
                                 "MDSYS.SDO_DIM_ELEMENT('M', " + minMeasure + ", " +
                                 maxMeasure + ", " + mig_tol + "))";
            }
            else if (shpDims == 4) {
                // 4d

                dimArray = "MDSYS.SDO_DIM_ARRAY(MDSYS.SDO_DIM_ELEMENT('X', " + llX + ", " +
                            urX + ", " + tol + "), " + "MDSYS.SDO_DIM_ELEMENT('Y', " + llY +
                            ", " + urY + ", " + tol + "), " + "MDSYS.SDO_DIM_ELEMENT('Z', " +
                            minZ + ", " + maxZ + ", " + tol + "), " +
                            "MDSYS.SDO_DIM_ELEMENT('M', " + minMeasure + ", " +
                            maxMeasure + ", " + tol + "))";
                dimArrayMig =
                                "MDSYS.SDO_DIM_ARRAY(MDSYS.SDO_DIM_ELEMENT('X', " + llX + ", " +
                                 urX + ", " + mig_tol + "), " +
                                 "MDSYS.SDO_DIM_ELEMENT('Y', " + llY +
                                 ", " + urY + ", " + mig_tol + "), " +
                                 "MDSYS.SDO_DIM_ELEMENT('Z', " + minZ + ", " +
                                 maxZ + ", " + mig_tol + "), " +
                                 "MDSYS.SDO_DIM_ELEMENT('M', " + minMeasure + ", " +
                                 maxMeasure + ", " + mig_tol + "))";
            }

            // Appending to an existing table keeps its rows and metadata. Only the spatial index
            // is dropped, and its name is reused when the index is rebuilt. Otherwise the table is
            // recreated, and a failed preparation ends the file with 0.
            if (isnewTable == false && appendRecords == true) {
                sptindex = Methods.getSpatialIndex(dataSource, tableName, geomColumn);
                if (sptindex != null) {
                    // drop the existing spatial index; it is rebuilt after the import
                    Methods.dropIndex(dataSource, sptindex);
                }
            } else if (!prepareTableForData(conn, tableName, dbfr, sf)) {
                return 0;
            }

            error_cnt = 0;
            processed = 0;

            // The field types are read once and passed to every record conversion.
            int numFields = dbfr.numFields();
            numRecords = dbfr.numRecords();
            byte[] fieldTypes = new byte[numFields];

            for (int field = 0; field < numFields; field++) {
                fieldTypes[field] = dbfr.getFieldType(field);
            }
            Hashtable ht = null;

            String m_idName = null;

            int m_commit_interval = 1000;
            // Record 0 is read here before the loop; the loop reads it again.
            ht =
                    sf.fromRecordToFeature(dbfr, sfh, fieldTypes, numFields, 0,
                                           (int)SRid);

            // One parameter per DBF column plus one for the geometry. With three fields,
            // columnCount is 4.
            int columnCount = sf.getOraFieldNames(dbfr, fieldTypes, numFields).length + 1;

            String params = null;
            String paramsM = null;
            // m_idName is null, so no leading id parameter is added. Three fields give "( ?, ?, ?,
            // ?)".
            if (m_idName == null) {
                params = "(";
            } else {
                params = "(?,";
            }

            for (int col = 0; col < columnCount; col++) {
                if (col == 0) {
                    params = params + " ?";
                } else {
                    params = params + ", ?";
                }
            }

            params = params + ")";
            // Cutting the last two characters drops the final "?)", and the geometry parameter is
            // wrapped in SDO_MIGRATE.TO_CURRENT with dimArrayMig. Three fields give "( ?, ?, ?,
            // MDSYS.SDO_MIGRATE.TO_CURRENT(?, ...))".
            paramsM = params.substring(0, params.length() - 2) + "MDSYS.SDO_MIGRATE.TO_CURRENT(?, " + dimArrayMig + "))";

            String[] colNames = sf.getOraFieldNames(dbfr, fieldTypes, numFields);

            // Both statements are prepared, but each file uses only one of them, chosen by
            // sdoMigrateNeeded.
            String insertRec = "INSERT INTO " + tableName + " VALUES" + params;
            ps = conn.prepareStatement(insertRec);

            String insertMig = "INSERT INTO " + tableName + " VALUES" + paramsM;
            psMig = conn.prepareStatement(insertMig);

            STRUCT struct = null;
            int cols = colNames.length;

            pgrdlg.setTaskMessage("Importing Records... " + tableStr);

            int batchSize = 50;
            int batched = 0;

            boolean sdoMigrateNeeded = false;

            // Rows of shape types 5, 15 and 25 go through psMig, so the database rewrites each
            // geometry with SDO_MIGRATE.TO_CURRENT before storing it.
            if (shpFileType == 5 ||
                shpFileType == 15 ||
                shpFileType == 25)
                sdoMigrateNeeded = true;

            for (int recordNo = 0; recordNo < numRecords; recordNo++) {

                // Every tenth record (record numbers 10, 20, …), the abort flag is checked and the
                // progress text updated. After an abort, the rows already batched are still
                // flushed and committed below.
                if ((recordNo + 1) % 10 == 0 ) {
                    if(abortThread)
                        break;
                    pgrdlg.setTaskMessage("Record #" + (recordNo + 1) +
                                          " of " + numRecords + " "+tableStr);
                }

                ht =
                        sf.fromRecordToFeature(dbfr, sfh, fieldTypes, numFields,
                                               recordNo, (int)SRid);
                boolean validColumns = true;

                // Attributes are bound by position, one based, in colNames order. A value that is
                // not a String, Integer or Double (a null one, for instance) stops the whole file
                // at that record, not just the record.
                try {
                    if (sdoMigrateNeeded) {
                        for (int j = 0; j < cols; j++) {
                            if (ht.get(colNames[j]) instanceof String) {
                                psMig.setString(j + 1, (String)ht.get(colNames[j]));
                            } else if (ht.get(colNames[j]) instanceof Integer) {
                                psMig.setInt(j + 1, ((Integer)ht.get(colNames[j])).intValue());
                            } else if (ht.get(colNames[j]) instanceof Double) {
                                psMig.setDouble(j + 1, ((Double)ht.get(colNames[j])).doubleValue());
                            } else {
                                log.warning("Unsupported Column Type. Column[" + colNames[j] + "]");
                                validColumns = false;
                                break;
                            }
                        }
                    } else {
                        for (int j = 0; j < cols; j++) {
                            if (ht.get(colNames[j]) instanceof String) {
                                ps.setString(j + 1, (String)ht.get(colNames[j]));
                            } else if (ht.get(colNames[j]) instanceof Integer) {
                                ps.setInt(j + 1, ((Integer)ht.get(colNames[j])).intValue());
                            } else if (ht.get(colNames[j]) instanceof Double) {
                                ps.setDouble(j + 1, ((Double)ht.get(colNames[j])).doubleValue());
                            } else {
                                log.warning("Unsupported Column Type. Column[" + colNames[j] + "]");
                                validColumns = false;
                                break;
                            }
                        }
                    }
                    if (validColumns == false) {
                        break;
                    }

                    // The geometry is the last parameter, at cols + 1. It is converted to a STRUCT
                    // on this connection for each record; a missing geometry is bound as a typed
                    // SQL NULL of MDSYS.SDO_GEOMETRY.
                    JGeometry geom = (JGeometry)ht.get("geometry");
                    if (geom != null) {


                        Object[] descs =
                                oracle.sdovis.util.Util.createDBGeomDescriptors(conn);

                        struct = JGeometry.store(geom, conn, descs);

                        if (sdoMigrateNeeded)
                            psMig.setObject(cols + 1, struct);
                        else
                            ps.setObject(cols + 1, struct);

                    } else {
                        if (sdoMigrateNeeded)
                            psMig.setNull(cols + 1, java.sql.Types.STRUCT,
                                          "MDSYS.SDO_GEOMETRY");
                        else
                            ps.setNull(cols + 1, java.sql.Types.STRUCT,
                                       "MDSYS.SDO_GEOMETRY");

                    }

                    // A batch runs when recordNo is a positive multiple of 50. The first run
                    // therefore sends records 0 to 50 (51 rows), and each later run sends 50. The
                    // rest is sent after the loop.
                    if (sdoMigrateNeeded) {
                        psMig.addBatch();
                        batched++;
                        if(recordNo % batchSize == 0 && recordNo > 0) {
                            psMig.executeBatch();
                            batched = 0;
                        }
                    }
                    else {
                        ps.addBatch();
                        batched++;
                        if(recordNo % batchSize == 0 && recordNo > 0) {
                            ps.executeBatch();
                            batched = 0;
                        }
                    }

                } catch (SQLException e) {
                    // A failed batch counts its rows that were not reported as executed; 20
                    // batched rows with 12 successful counts add 8 errors. Any other SQL error
                    // counts the single record. The loop then carries on with the next record.
                    if (e instanceof BatchUpdateException) {
                        error_cnt += batched - countExecuted(((BatchUpdateException)e).getUpdateCounts());
                        batched = 0;
                    } else {
                        error_cnt++;
                    }
                    log.warning(e + "\nRecord #" + (recordNo + 1) + " not converted.");
                }
                processed++;
            }

            // Sends the rows still batched. This call is outside the per-record try, so an error
            // here reaches the outer catch and the file returns 0.
            if (sdoMigrateNeeded) {
                psMig.executeBatch();
            }
            else {
                ps.executeBatch();
            }

        } catch (Exception e) {
            // Any exception from reading, preparing or a final batch ends the file with status 0.
            // The finally block still runs, but the index step below is skipped.
            log.severe("Exception while importing shapefile [" + shapefileName + "]:\n" + e.getMessage());

            status = 0; //failure
            return status;
        } finally {


            // The commit runs on both success and failure, so batches already executed stay in the
            // table even when the file ends with 0.
            try {
                conn.commit();
                dbfr.closeDBF();
                sfh.closeShapefile();

                // close statements here

                ps.close();
                psMig.close();
            } catch (Exception ex) {
                //do nothing
            }


            long endMillis = System.currentTimeMillis();
            log.info("Time spent importing file ["+fileName + "]: " +
                            (endMillis - startMillis) / 1000 + " seconds.");
        }

        // Indexing runs only after a file that returned normally, when indexing was requested and
        // no abort was seen.
        if (buildIndexes) {
            if (abortThread == false) {
                pgrdlg.setTaskMessage("Spatial Indexing... "+tableStr);

                if (sptindex == null) {
                    // A fresh name takes at most the first 20 characters of the table name. A
                    // 22-character name therefore becomes its first 20 characters plus "_mb_idx",
                    // 27 characters in all.
                    if (tableName.length() >= 20) {
                        sptindex = tableName.substring(0, 20) + "_mb" + "_idx";
                    } else {
                        sptindex = tableName + "_mb" + "_idx";
                    }
                }

                Methods.createSpatialIndex(dataSource, sptindex, tableName,
                                           geomColumn);
            } else {
                String msg =
                        "Import process cancelled. Spatial index was not created for table [" +
                        tableName + "].";
                log.warning(msg);
            }
        }

        // processed counts every record reached, including failed ones, so the converted count is
        // processed minus error_cnt.
        if (error_cnt > 0) {
            log.info(error_cnt + " record(s) not converted.");
        }
        if (processed > 0) {
            log.info((processed - error_cnt) +
                         " record(s) converted.");
        }

        return status;
    }

    /**
     * Returns the sorted, upper-cased names of the current user's tables that have an SDO_GEOMETRY
     * column. It returns null when there is no connection, when the query fails, or when there are
     * no such tables, and run treats null as an empty list.
     */
    private ArrayList<String> getExistingGeometryTables(Connection conn) {

        if (conn == null) {
            return null;
        }

        ArrayList<String> tables = new ArrayList<String>();

        PreparedStatement st = null;
        ResultSet rs = null;
        String querystr = null;

        try {
            // distinct keeps a table with several geometry columns from appearing twice.
            querystr =
                    "select distinct table_name from user_tab_cols where data_type = 'SDO_GEOMETRY'";
            st = conn.prepareStatement(querystr);
            rs = st.executeQuery();

            String db_table;

            while (rs.next()) {
                db_table = rs.getString(1);
                tables.add(db_table.toUpperCase());
            }

        } catch (Exception ex) {
            tables = null;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception re) {
                }
            }
            if (st != null) {
                try {
                    st.close();
                } catch (Exception re) {
                }
            }
        }


        if (tables == null) {
            return null;
        }

        // An empty list is sent back as null, so callers see one shape for both "query failed" and
        // "no tables".
        if (tables.size() > 0) {
            Collections.sort(tables);
        }

        if (tables.size() < 1) {
            return null;
        }

        return tables;

    }

}

package oracle.sdovis.util;

import com.sleepycat.bind.EntryBinding;
import com.sleepycat.bind.serial.SerialBinding;
import com.sleepycat.bind.serial.StoredClassCatalog;
import com.sleepycat.je.Database;
import com.sleepycat.je.DatabaseEntry;
import com.sleepycat.je.DatabaseException;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

import oracle.mapviewer.share.style.StyleUtils;
import oracle.sdovis.BasemapRowData;
import oracle.sdovis.MapTable;
import oracle.sdovis.SRSRowData;
import oracle.sdovis.StyleRowData;
import oracle.sdovis.ThemeRowData;
import oracle.sdovis.ThemeTable;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DSUtil;
import oracle.sdovis.ds.FileDataSource;
import oracle.sdovis.style.StyleTable;

/**
 * Exports map, theme, style and SRS metadata from a database schema into a
 * file data source.
 */
public class Export2BD {
    static String DS_NAME = "Export2BD_temp_ds";
    public Export2BD() {
    }


    public static void main(String[] args) throws Exception {
        // args: host sid port user passwd bdfolder

        if (args.length != 6) {
            System.out.println("Usage: java oracle.sdovis.util.Export2BD "
                               + "<host> <sid> <port> <user> <password> "
                               + "<root-folder>\n");
            System.exit(1);
        }

        FileDataSource fds;
        fds = new FileDataSource("temp", args[5]);

        System.out.println("connecting to " + args[0] + "...");
        // The argument order differs from the command line: host, port (args[2]), sid (args[1]),
        // then user and password.
        DSManager.registerOracleJdbcDS(DS_NAME, args[0], args[2], args[1], args[3], args[4],
                                       "thin", 3);
        System.out.println("connected.");

        // Every export step reads through DS_NAME, so the data source must be registered before
        // this call.
        export(fds);

        fds.close();

        // The temporary data source is removed only when export returns normally; an exception
        // thrown before this line leaves it registered.
        DSManager.remove(DS_NAME);
    }


    /**
     * Maps, themes, styles and SRS rows are written in that order. The first exception stops the
     * remaining steps, is printed and is rethrown as an unchecked exception.
     */
    public static void export(FileDataSource fds) {
        Database mmDb;

        // mmDb is fetched but never used in this method.
        mmDb = fds.getStyleDb();
        try {
            exportMaps(fds);
            exportThemes(fds, null, null);
            exportStyles(fds, null);
            exportSRS(fds);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }


    /**
     * Export styles from metadata. If styleList is not null, only styles whose
     * upper-cased names are keys in styleList are exported.
     *
     * @param fds
     * @param styleList
     * @exception SQLException
     * @exception IOException
     * @exception DatabaseException
     */
    public static void exportStyles(FileDataSource fds, Hashtable styleList) throws SQLException, IOException,
                                                                                     DatabaseException {
        System.out.println("exporting styles...");
        StyleTable st = null;
        Database styleDb = fds.getStyleDb();
        Database classDb = fds.getClassDb();

        StoredClassCatalog cat = new StoredClassCatalog(classDb);
        EntryBinding binding = new SerialBinding(cat, StyleRowData.class);

        st = new StyleTable(DS_NAME, "USER_SDO_STYLES");

        st.query("select * from USER_SDO_STYLES");
        int n = 0;
        try {

        while (st.next()) {
            String name = st.getName().toUpperCase();

            // Filtering compares the upper-cased name, so the keys in styleList must be upper case.
            if (styleList != null && styleList.get(name) == null) {
                continue;
            }

            StyleRowData row = new StyleRowData();

            row.name = st.getName();

            row.type = StyleUtils.getTypeNameFromCode(st.getType());
            row.description = st.getDescription();

            row.definition = st.getDefinition().toString();
            row.image = st.getImageData();

            // The stored key is the UTF-8 bytes of the upper-cased name, as the file stores look it up.
            DatabaseEntry key = new DatabaseEntry(name.getBytes("UTF-8"));
            DatabaseEntry value = new DatabaseEntry();

            binding.objectToEntry(row, value);
            // putNoOverwrite leaves an existing entry for the same key in place, so running the
            // export again into the same store never replaces a style.
            styleDb.putNoOverwrite(null, key, value);

            n++;
        }

        } finally {
        st.closeQuery();
        }
        System.out.println("Styles exported:" + n);
    }


    /**
     * Export theme metadata. If themeList is not null, only themes whose
     * upper-cased names are keys in themeList are exported, and the styles they
     * use are added to styleList when that is not null.
     *
     * @param fds
     * @param themeList
     * @param styleList
     * @exception SQLException
     * @exception DatabaseException
     * @exception IOException
     */
    public static void exportThemes(FileDataSource fds, Hashtable themeList, Hashtable styleList) throws SQLException,
                                                                                                             DatabaseException,
                                                                                                             IOException {
        System.out.print("exporting themes...\n");

        ThemeTable tt = new ThemeTable(DS_NAME, "USER_SDO_THEMES");

        tt.query("select * from USER_SDO_THEMES");

        int n = 0;
        try {
        Database themeDb = fds.getThemeDb();
        Database classDb = fds.getClassDb();
        StoredClassCatalog cat = new StoredClassCatalog(classDb);
        EntryBinding binding = new SerialBinding(cat, ThemeRowData.class);

        while (tt.next()) {
            String name = tt.getName().toUpperCase();

            // As with styles, the keys in themeList must be the upper-cased theme names.
            if (themeList != null && themeList.get(name) == null) {
                continue;
            }

            ThemeRowData row = new ThemeRowData();

            row.name = tt.getName();
            row.description = tt.getDescription();
            row.base_table = tt.getBaseTable();
            row.geometry_column = tt.getSpatialColumn();
            row.styling_rules = tt.getStylingRules();
            DatabaseEntry key = new DatabaseEntry(name.getBytes("UTF-8"));
            DatabaseEntry value = new DatabaseEntry();

            binding.objectToEntry(row, value);
            themeDb.putNoOverwrite(null, key, value);
            // Styles used by a theme are collected only when a theme filter is given; exporting
            // every theme leaves styleList unchanged.
            if (themeList != null && styleList != null) {
                MMExport.populateStyleList(tt.getStylingRules(), styleList);
            }
            n++;
        }
        } finally {
        tt.closeQuery();
        }
        System.out.println("themes exported: " + n);
    }


    /**
     * Export all map metadata.
     *
     * @param fds
     * @exception SQLException
     * @exception DatabaseException
     * @exception IOException
     */
    public static void exportMaps(FileDataSource fds) throws SQLException, DatabaseException, IOException {
        System.out.println("exporting maps...");

        int n = 0;
        
        MapTable mt = new MapTable(DS_NAME, "USER_SDO_MAPS");

        mt.query("select * from USER_SDO_MAPS");
        try {

        Database basemapDb = fds.getBasemapDb();
        Database classDb = fds.getClassDb();
                
        StoredClassCatalog cat = new StoredClassCatalog(classDb);
        EntryBinding binding = new SerialBinding(cat, BasemapRowData.class);
                
        while (mt.next()) {
            BasemapRowData row = new BasemapRowData();

            row.name = mt.getName();

            row.description = mt.getDescription();
            row.definition = mt.getMapDefinition();
                
            DatabaseEntry key = new DatabaseEntry(row.name.toUpperCase().getBytes("UTF-8"));
            DatabaseEntry value = new DatabaseEntry();
            
            binding.objectToEntry(row, value);
            
            // An existing map entry with the same name is kept, not replaced.
            basemapDb.putNoOverwrite(null,key,value);            

            n++;
        }

        } finally {
        mt.closeQuery();
        }
        System.out.println("maps exported:" + n);
    }
   
    /**
     * Export SRS metadata into the file system.
     */
    public static void exportSRS(FileDataSource fds) throws SQLException, DatabaseException, IOException {
        System.out.println("exporting SRS data...");
        
        // This connection comes straight from the registered data source, not through a table
        // wrapper, so it has to be closed here.
        Connection conn = DSUtil.getDBConnection(DS_NAME, null);
        Statement stmt = null;
        String query = "select CS_NAME, SRID, AUTH_SRID, AUTH_NAME, WKTEXT from mdsys.cs_srs";
        int n = 0;
        ResultSet rs = null;
        try {
        stmt = conn.createStatement();
        rs =
            stmt.executeQuery(query);
        Database srsDb = fds.getSrsDb();
        Database classDb = fds.getClassDb();

        StoredClassCatalog cat = new StoredClassCatalog(classDb);
        EntryBinding binding = new SerialBinding(cat, SRSRowData.class);

        while (rs.next()) {
            SRSRowData row = new SRSRowData();
            row.csName = rs.getString(1);
            row.srid = rs.getInt(2);
            row.authSrid = rs.getInt(3);
            row.authName = rs.getString(4);
            row.wktext = rs.getString(5);
            // SRS rows are keyed by the numeric SRID bytes from Util.int2bytes, not by name. If
            // two rows share an SRID, only the first is stored.
            DatabaseEntry key = new DatabaseEntry(Util.int2bytes(row.srid));
            DatabaseEntry value = new DatabaseEntry();

            binding.objectToEntry(row, value);
            srsDb.putNoOverwrite(null, key, value);
            n++;
        }
        
        } finally {
        // These closes run whether the loop finishes or an exception is thrown.
        if (rs != null)
            rs.close();
        if (stmt != null)
            stmt.close();
        if (conn != null)
            conn.close();
        }
        
        System.out.println("SRIDs exported:" + n);
    }
}

/*
 * Loads the tile-cache server configuration. loadCacheConfigs clears CacheServerConfig's shared
 * static state, waits for the map viewer and builds the master config. It then asks every data
 * source for its cached-map definitions, parses each into a DOM and registers what
 * CacheServerConfig.loadDBConfig returns. Catalog data sources supply definitions from "tilelayer"
 * XML elements, database sources from rows of user_sdo_cached_maps, and other sources give none.
 * Helpers unpack adapter jars into folders that hold a mapCacheServerConfig.xml, and read or write
 * text held in CLOBs. The static adapterRoot is overwritten by each loading entry point.
 */
package oracle.lbs.mapcache.config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;

import oracle.lbs.mapcache.util.Util;
import oracle.lbs.mapserver.core.MSBundle;
import oracle.lbs.mapserver.oms;
import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.CatalogDataSource;
import oracle.sdovis.ds.DBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DSUtil;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.ds.JavaDBDataSource;
import oracle.sdovis.util.JDBCUtil;
import oracle.sdovis.util.XMLDOMParser;
import oracle.sql.CLOB;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfigLoader {
    public static final String CONFIG_FILE_NAME = "mapCacheServerConfig.xml";
    private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPCACHE_SERVER);
    /**
     * Set to "<root>tileserver/" by loadCacheConfigs and to "<root>tileserver/mapadapters/" by
     * loadExtConfigs; whichever ran last decides the value.
     */
    public static String adapterRoot = null;

    /**
     * Paths are built by plain string concatenation, so privateRootFolder should end with a
     * separator: "/srv/mv/" gives "/srv/mv/tileserver/", while "/srv/mv" would give
     * "/srv/mvtileserver/".
     */
    public static CacheServerConfig loadCacheConfigs(String privateRootFolder) throws OMSException {
        adapterRoot = privateRootFolder + "tileserver" + File.separator;
        // Clearing comes before loadDBConfigs so that the configs added below land in freshly
        // cleared shared state.
        CacheServerConfig.clear();
        CacheServerConfig.waitForMapViewer();
        CacheServerConfig masterConfig = loadMasterConfig(privateRootFolder);
        loadDBConfigs(masterConfig);

        PredefinedCacheConfigList.init();

        // Filled only when nothing set a cache root during loading, so a root set while loading is
        // kept.
        if (CacheServerConfig.defaultCacheRoot == null) 
            CacheServerConfig.defaultCacheRoot = privateRootFolder + "tilecache" + File.separator;
        
        return masterConfig;        
    }
    
    /**
     * A null return means conf/wmtsConfig.xml is absent; as the log lines state, every tile layer
     * then stays reachable through WMTS.
     */
    public static WMTSConfig loadWMTSConfigs(String privateRootFolder) throws OMSException {
        String strFile = privateRootFolder + "conf" + File.separatorChar + "wmtsConfig.xml";
        File fileXML = new File(strFile);
        if (fileXML.exists()) {
            return new WMTSConfig(privateRootFolder);
        }
        else {
            log.config("WMTS config file [" + strFile + "] does not exist.");
            log.config("All tile layers of all data sources will be accessible to WMTS request.");
            return null;    
        }
    }
    
    public static ArrayList loadConfigsFromDataSource(String ds) throws OMSException
    {
        return loadConfigsFromDataSource(ds, null);
    }
    
    /**
     * Reached from loadConfigsFromDataSource only after an instanceof check, which keeps the cast
     * valid. Returns null when the source has no tile-layer document, and otherwise a list that
     * may be empty.
     */
    public static ArrayList loadConfigsFromCatalogDS(String ds) throws OMSException {
        ArrayList configList = new ArrayList(10);
        CatalogDataSource cds = (CatalogDataSource)DSManager.get(ds);
        Document tlDoc = cds.getTileLayersDocument();
        if (tlDoc == null) {
            log.warning("No tile layer definition was found for data source: " + ds); 
            return null;
        }
        
        NodeList list = tlDoc.getElementsByTagName("tilelayer");
        if (list == null)
            return null;
       
        Node tlNode = null;
        for (int i = 0; i < list.getLength(); i++) {
            tlNode = list.item(i);               
            String name = XMLDOMParser.getSubElementValue(tlNode,"name");
            String description = XMLDOMParser.getSubElementValue(tlNode, "description");
            String definitionStr = XMLDOMParser.getSubElementValue(tlNode, "definition");
            // A definition that fails to parse is logged with its text and skipped, so one bad
            // layer does not stop the others.
            Document doc = PredefinedCacheConfigList.parseString(definitionStr);
            if (doc == null)
            {
                log.severe(MSBundle.getMsg("MAPVIEWER-04026") + definitionStr);
                continue;
            }
            
            // Catalog layers are registered as internal and online, with no base map, adapter or
            // tiles table.
            CacheInstanceConfig conf = CacheServerConfig.loadDBConfig(doc, ds, name, true,
                                                                  null, null, true,null);
            if (conf != null)
                configList.add(conf);
        }
        return configList;
    }
    
    public static ArrayList loadConfigsFromDataSource(String ds, String basemap) throws OMSException
    {
        HashMap tcNVPairList = new HashMap();
        // Blank or all-whitespace values mean "no filter"; any other value is upper-cased, so " "
        // becomes null and "osm" becomes "OSM".
        if (basemap == null || basemap.trim().length() == 0)
            basemap = null;
        else
            basemap = basemap.toUpperCase();        
        
        DataSourceI dsi = DSManager.get(ds);
        // Catalog sources are read through their XML document, database sources through SQL below,
        // and any other kind yields null rather than an empty list.
        if (dsi instanceof CatalogDataSource) {
            return loadConfigsFromCatalogDS(ds);
        }
        else if (!(dsi instanceof DBDataSource)) {
            // Do not support non-db datasource.
            return null;
        }
        
        // A base-map filter adds a single bind parameter; ordering by name keeps configList in
        // name order.
        String sql = "select NAME, DESCRIPTION, IS_INTERNAL, BASE_MAP, DEFINITION, MAP_ADAPTER, IS_ONLINE, TILES_TABLE from user_sdo_cached_maps" + 
              (basemap == null ? "" : " where base_map=?") + " order by name";
        if (dsi instanceof JavaDBDataSource) {
            sql = "select NAME, DESCRIPTION, IS_INTERNAL, BASE_MAP, DEFINITION, MAP_ADAPTER, IS_ONLINE, TILES_TABLE from user_sdo_cached_maps" + 
              (basemap == null ? "" : " where base_map=?") + " order by name";
        }
        
        ArrayList configList = new ArrayList(10);
        Connection conn = null;
        try {
            conn = DSUtil.getDBConnection(ds, null);
            conn.setAutoCommit(false);
            int RETRY = 3;
            int TIMEOUT = 5000; // wait for 5 seconds before retry.
            boolean shouldRetry = true;
            PreparedStatement stmt = null;
            ResultSet rset = null;
            // Up to three attempts. shouldRetry is reset at the start of each attempt and set
            // again only by the retried error code, and the 5-second sleep comes before attempts 2
            // and 3. Example: if that code occurs on attempts 1 and 2, attempt 3 runs; if it
            // occurs on attempt 3, ti equals RETRY - 1 and the warning branch is taken.
            for (int ti = 0; ti < RETRY && shouldRetry; ti++) {
                if (ti > 0) {
                    try {
                        Thread.sleep(TIMEOUT);
                    }
                    catch (Exception e) {
                        // ignore it
                    }
                }
                try {
                    shouldRetry = false;
                    stmt = conn.prepareStatement(sql);
                    if (basemap != null) {
                        stmt.setString(1, basemap.toUpperCase());
                    }
                    rset = stmt.executeQuery();
                    while (rset.next()) { // iterate all cache configuration
                        String name = rset.getString(1);
                        // The flags compare case-insensitively with "YES", so a null or any other
                        // value counts as false.
                        boolean isInternal = "YES".equalsIgnoreCase(rset.getString(3));
                        String baseMap = rset.getString(4);
                        Clob definition = rset.getClob(5);
                        Blob adapter = rset.getBlob(6);
                        boolean isOnLine = "YES".equalsIgnoreCase(rset.getString(7));
                        String tilesTable = rset.getString(8);

                        // A null DEFINITION reads as an empty string; text that Util cannot parse
                        // is logged and the row is skipped.
                        String defStr = readStringFromCLOB(definition);
                        Document doc = Util.parseXMLString(defStr);
                        if (doc == null)
                        {
                            log.severe(MSBundle.getMsg("MAPVIEWER-04026") + defStr);
                            continue;
                        }
                        CacheInstanceConfig conf = CacheServerConfig.loadDBConfig(doc, ds, name, isInternal, 
                                                                                  baseMap, adapter, isOnLine, tilesTable);
                        if (conf != null)
                            configList.add(conf);
                    } // end of conf loop 
                } 
                catch (SQLException se) {
                    // Error 54 is retried after waiting; any other error is reported and skipped.
                    int code = se.getErrorCode();
                    if (code == 54 && ti < RETRY - 1) {
                        shouldRetry = true;
                        continue;
                    }
                    else {
                        log.warning("Cannot load map cache config from database.(" + ds + ")");
                        log.log(Level.FINEST, se.getMessage(), se);
                        continue;
                    }
                } 
                finally {
                   // The result set and statement are closed after every attempt, whatever its
                   // outcome, so each retry prepares fresh ones on the same connection.
                   try { if (rset != null) rset.close(); } catch (Exception e) {}  
                   try { if (stmt != null) stmt.close(); } catch (Exception e) {}
                }
            }
        } catch (SQLException se) {
            log.severe(MSBundle.getMsg("MAPVIEWER-04002") + "(" + ds + ")");
            log.log(Level.SEVERE, se.getMessage(), se);
        } finally {
            try 
            { conn.close(); }
            catch (Exception e) {
                log.severe(MSBundle.getMsg("MAPVIEWER-04002"));
                log.log(Level.SEVERE, e.getMessage(), e);
            }
        }
        // Database errors leave this list empty or partly filled rather than null; null is
        // returned only for the catalog or unsupported cases above.
        return configList;
    } 

    /**
     * Creates the tileserver folder when it is missing; the log folder path is only passed on
     * here, not created.
     */
    private static CacheServerConfig loadMasterConfig(String privateRootFolder) throws OMSException
    {
        String configRoot = privateRootFolder + "tileserver" + File.separator;
        if (!new File(configRoot).exists())
            Util.createDirectory(configRoot);
        String logRoot = privateRootFolder + "log" + File.separator;

        return new CacheServerConfig(privateRootFolder, configRoot, logRoot);
    }
    
    /**
     * Each configured data source name is loaded in turn, and its result, which may be null, is
     * handed to CacheServerConfig.
     */
    private static void loadDBConfigs(CacheServerConfig serverConfig) throws OMSException {
        String[] dsList = oms.server.listDataSourceNames();
        if (dsList != null) 
        {
            for (int i = 0; i < dsList.length; i++) {
                ArrayList configs = loadConfigsFromDataSource(dsList[i]);
                CacheServerConfig.addCacheInstanceConfigs(configs);
            }
        }
    }
    
    /**
     * Walks the mapadapters folder. A jar is unpacked only when shouldUnpackJarFile allows it,
     * then every directory holding mapCacheServerConfig.xml is loaded. A load failure is logged
     * per directory so the remaining adapters still load.
     */
    private static void loadExtConfigs(String privateRootFolder) 
    {
        adapterRoot = privateRootFolder + "tileserver" + File.separator + "mapadapters" + File.separator;
        File f = new File(adapterRoot);
        if (f.exists() && f.isDirectory()) {
            File[] files = f.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++ ){
                    File file = files[i];
                    if (isJarFile(file) && shouldUnpackJarFile(file)) {                   
                        String dir = unpackJarFile(adapterRoot, file);
                        // After an unpack attempt the jar itself is dropped and replaced by the
                        // unpacked folder, or by nothing if unpacking failed. A jar that needs no
                        // unpacking stays a plain file and is skipped, while its earlier unpacked
                        // folder is met separately in the listing.
                        file = null;
                        if (dir != null)
                            file = new File(dir);
                    }
                    if (file != null) {
                        if (file.isDirectory()) { // skip files not directory
                            String path = file.getAbsolutePath();
                            if (!path.endsWith(File.separator))
                                path += File.separator;
                            if (new File(path + CONFIG_FILE_NAME).exists()) { // skip directory which does not have configuration file
                                try {
                                    CacheServerConfig.loadConfig(path);
                                }
                                catch (OMSException oe) {
                                    // ignore and continue;
                                    log.log(Level.WARNING, oe.getMessage(), oe);
                                }
                            }
                        } 
                    }
                } // end loop for all files
            } // end of files null test
        } // end of adapter folder check
    }
    
    /**
     * The target folder is the jar path minus its four-character extension, so
     * "/x/mapadapters/roads.jar" unpacks into "/x/mapadapters/roads/". Any exception is logged and
     * gives null, and files already written stay on disk.
     */
    private static String unpackJarFile(String root, File f) 
    {
        JarFile jar = null;
        try {
            String dirName = f.toString().substring(0 ,f.toString().length() - 4) + File.separator;
            log.info("Unpacking jar file " + f.toString() + ".");
            Util.createDirectory(dirName);
            jar = new JarFile(f);
            for (Enumeration entries = jar.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry)entries.nextElement();
                System.out.println(entry.getName());
                // An entry whose resolved path leaves dirName throws IOException, which aborts the
                // whole unpack and yields null.
                String entryPath = resolveEntryPath(dirName, entry.getName());
                if (entry.isDirectory()) {
                    Util.createDirectory(entryPath);
                }
                else {
                    FileOutputStream fo = new FileOutputStream(entryPath);
                    InputStream fi = null;
                    try {
                        fi = jar.getInputStream(entry);
                        byte[] bytes = new byte[1024];
                        // Copies in 1 KB chunks until read returns -1 at end of stream.
                        for (int cnt = fi.read(bytes); cnt > 0; cnt = fi.read(bytes)) {
                            fo.write(bytes, 0, cnt);
                        }     
                        fo.flush();
                    }
                    finally {
                        try { if (fi != null) fi.close(); } catch (IOException e) {}
                        // Closed in finally so the output file is released even when the copy
                        // fails.
                        fo.close();
                    }
                }
            }
            return dirName;
        }
        catch (Exception e) {
            log.log(Level.WARNING, e.getMessage(), e);
            log.warning("Error in unpacking jar file. (" + f.getAbsolutePath() + ")");
            return null;
        }
        finally {
            try { if (jar != null) jar.close(); } catch (IOException e) {}
        }
    }
    
    /**
     * Both paths are made canonical, so ".." segments and links are resolved before comparing. A
     * separator is appended to the base so that a sibling such as "/a/x2" does not match base
     * "/a/x". Example: entry "../y.txt" under "/a/x" resolves to "/a/y.txt", which does not start
     * with "/a/x/", so it throws.
     */
    private static String resolveEntryPath(String dirName, String entryName) throws IOException
    {
        File base = new File(dirName).getCanonicalFile();
        File target = new File(base, entryName).getCanonicalFile();
        String basePath = base.getPath();
        if (!basePath.endsWith(File.separator))
            basePath += File.separator;
        if (!target.equals(base) && !target.getPath().startsWith(basePath))
            throw new IOException("Jar entry is outside the target directory: " + entryName);
        return target.getPath();
    }
    
    /**
     * An existing unpacked folder that is newer than the jar means no unpack. Otherwise the answer
     * is true only when the jar has an entry named exactly mapCacheServerConfig.xml at its top
     * level. An unreadable jar gives false.
     */
    private static boolean shouldUnpackJarFile(File f)
    {
        String dirName = f.toString().substring(0 ,f.toString().length() - 4) + File.separator;
        File dir = new File(dirName);
        if (dir.exists() && dir.isDirectory()) {
            if (f.lastModified() < dir.lastModified())
                return false;
        }
        
        JarFile jar = null;
        try {
            jar = new JarFile(f);
            for (Enumeration entries = jar.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry)entries.nextElement();
                if (CONFIG_FILE_NAME.equals(entry.getName()))
                    return true;
            }
            return false;
        }
        catch (IOException ioe) {
            return false;
        }
        finally {
            try { if (jar != null) jar.close(); } catch (IOException e) {}
        }
    }
    
    /**
     * Compares the last four characters case-insensitively, so "a.JAR" and "a.jar" match, and
     * names of three characters or fewer never do.
     */
    private static boolean isJarFile(File f)
    {
        String name = f.toString();
        if (name.length() > 3)
            return ".JAR".equalsIgnoreCase(name.substring(name.length() - 4));
        return false;
    }

    /**
     * JDBC CLOB positions start at 1, so this reads the whole value. The length is cast to int,
     * which limits it to int range.
     */
    public static String readStringFromCLOB(Clob lob) throws SQLException
    {
        if (lob == null)
            return "";
        return lob.getSubString(1, (int)lob.length());
    }
    
    /**
     * Errors are logged, not thrown, and the writer is flushed and closed in finally. On the
     * Oracle path, truncate(0) empties the CLOB first, so it ends up holding exactly str.
     */
    public static void writeStringToCLOB(String str, Clob lob, boolean isOrcl) throws SQLException
    {
       Writer writer = null;
       try {  
            if (isOrcl) {
                CLOB clob = JDBCUtil.safeCastCLOB(lob);
                clob.truncate(0);
                writer = clob.setCharacterStream(1);
                writer.write(str);
            }
            else {
                log.finest("Writing clob to string.");
                writer = lob.setCharacterStream(1);
                writer.write(str);
            }
        }
        catch (Exception ioe) {
            log.severe(MSBundle.getMsg("MAPVIEWER-04028"));    
            log.log(Level.SEVERE, ioe.getMessage(), ioe);
        }
        finally {
            try {
                writer.flush();
                writer.close();
            } catch (Exception ex) {} 
        }
    }
}

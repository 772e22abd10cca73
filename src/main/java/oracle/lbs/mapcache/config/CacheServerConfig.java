/*
 * Keeps a process-wide registry of map tile layer configurations keyed by the upper-cased
 * "dataSource.layerName", and keeps each layer's stored definition in step with it. At startup
 * loadConfig parses the XML config file, loadMapCacheConfig applies logging and storage settings
 * and registers the layers, and the parsed document is then written back. A layer's definition
 * lives in a user_sdo_cached_maps row, in the master XML file, or in a directory under the adapter
 * root, chosen by its flags, and the add and remove methods dispatch on those flags. All state is
 * static; the constructor sets the master file path and log root that those paths rely on.
 */
package oracle.lbs.mapcache.config;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.lbs.mapcache.MapCacheRequest;
import oracle.lbs.mapcache.util.Util;
import oracle.lbs.mapserver.core.MSBundle;
import oracle.lbs.mapserver.core.RealWorker;
import oracle.lbs.mapserver.oms;
import oracle.lbs.util.ServerInitListener;
import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.DBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DSUtil;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CacheServerConfig 
{
    static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPCACHE_SERVER);

    /**
     * Default tile storage root, set only by loadMapCacheConfig from the first tile_storage (or
     * legacy cache_storage) element. When set it ends with the file separator, and it is reset to
     * null when the configured path is not an existing directory.
     */
    public static String defaultCacheRoot = null;

    /**
     * Registry of loaded layer configurations. Every put uses the key (dataSource + "." +
     * mapSourceName).toUpperCase(), so data source "mvdemo" and layer "Roads" give "MVDEMO.ROADS"
     * and lookups ignore case; the capacity of 20 is only a sizing hint.
     */
    private static Hashtable cacheConfigList = new Hashtable(20);

    /**
     * Path of the master XML file that internal layers are added to and removed from, set by the
     * constructor. For example, private root "/srv/priv/" gives
     * "/srv/priv/tileserver/mapCacheServerConfig.xml" on Unix.
     */
    private static String masterConfigFile = null;

    /**
     * Directory prefix for relative log_output file names; while it is null, loadMapCacheConfig
     * skips the multiple_processes and logging elements entirely.
     */
    private static String logRoot = null;

    /**
     * Upper bound in seconds on waitForMapViewer's polling, multiplied by 1000 there to give
     * 300000 ms.
     */
    private static final int MAX_WAIT_TIME = 300; // 5 minutes

    /**
     * When true and the island process id is positive, log output files get that id in their
     * names, so separate processes write separate files. Only a multiple_processes value of
     * "false" clears it; without that element it is copied from the RealWorker configuration.
     */
    public static boolean multipleProcesses = true;

    /**
     * Dirty-MBR settings, stored and returned as given; the defaults are off, 1 and 168, and this
     * class only changes them through the static setters.
     */
    private static boolean dirtyMBRAutoUpdate = false;

    private static int dirtyMBRAutoUpdateInterval = 1;

    private static int dirtyMBRTableRecycleInterval = 168;

    /**
     * Both assignments set static fields, so every new instance replaces the master file path and
     * log root for the whole class. privateRootFolder is joined by plain concatenation and needs a
     * trailing separator.
     */
    public CacheServerConfig(String privateRootFolder, String configDir, String logDir)
    {
        this.masterConfigFile = privateRootFolder + "tileserver" + File.separator + "mapCacheServerConfig.xml";
        logRoot = logDir;
    }

    /**
     * configDir is likewise concatenated directly and needs a trailing separator. A missing file
     * only logs a warning and leaves the registry as it was, while a file that exists but cannot
     * be parsed raises OMSException.
     */
    public static void loadConfig(String configDir) throws OMSException
    {
        String configFile = configDir + "mapCacheServerConfig.xml";
        File f = new File(configFile);
        if( !(f.exists()))
        {
            log.warning("Can not find map tile server config file " +
                        configFile + ". This file is ignored.");
            return;
        }       
        Document doc = parseFile(configFile);
       if( doc == null )
            throw new OMSException("Failed to load map tile layer config. (" +
                                   configFile + ")");

        loadMapCacheConfig(doc, configDir);

        // The document is written back after loading, in the form parseFile produced after its
        // cleanDoc pass; a write failure is only logged, so the loaded layers stay registered.
        updateConfigFile(doc, configFile);
    }

  /**
   * Builds a configuration from a definition document read from a database row, using only the
   * first map_tile_layer element, or the first legacy cache_instance element when there is none.
   * Any failure, including a document with neither element, is logged and yields null; the result
   * is not registered here, which is left to the caller.
   */
  public static CacheInstanceConfig loadDBConfig(Document doc, 
                                                 String dataSource, 
                                                 String name, 
                                                 boolean isInternal, 
                                                 String baseMap, 
                                                 Blob adapter, 
                                                 boolean isOnLine, 
                                                 String tilesTable)
  {
      CacheInstanceConfig conf = null;
      
      // fall back to the legacy "cache_instance" tag
      NodeList nl = doc.getElementsByTagName("map_tile_layer");
      if(nl == null || nl.getLength() == 0)
          nl = doc.getElementsByTagName("cache_instance");
      if (nl != null && nl.getLength() > 0)
      {
          Element elem = (Element)nl.item(0);
          try {
              String privateRootFolder = ServerInitListener.getPrivateRootFolder(); 
              conf =  new CacheInstanceConfig( privateRootFolder, dataSource, name, isInternal, 
                                              baseMap, adapter, isOnLine, tilesTable, 
                                              doc, elem);                                                                    
          } catch (OMSException oe) {
              log.severe(MSBundle.getMsg("MAPVIEWER-04022") + "(" +
                         dataSource + "," + name + ")");
              log.log(Level.SEVERE, oe.getMessage(), oe);
          }
      }
      else
          log.severe(MSBundle.getMsg("MAPVIEWER-04023") + "(" +
                     dataSource + "," + name + ")");
      
      return conf;
  }

    /**
     * Adds the given configs to the cacheConfigList, skipping those
     * already registered.
     *
     * @param configList
     */
    public static void addCacheInstanceConfigs( ArrayList configList )
    {
        if( configList != null )
        {
            for( int i=0; i<configList.size(); i++ )
            {
                CacheInstanceConfig config = (CacheInstanceConfig)configList.get(i);

                // The first config seen for a key wins: entries already registered and later
                // duplicates within the list are skipped without a log message, and a null list
                // does nothing.
                if( cacheConfigList.get((config.dataSource + "." + config.mapSourceName).toUpperCase()) == null )
                {
                    cacheConfigList.put((config.dataSource + "." + config.mapSourceName).toUpperCase(), config );
                }
            }
        }
    }

    // The default cache root goes too: the configuration loaded next sets it again, from its own
    // private root folder.
    public static void clear()
    {
        cacheConfigList.clear();
        defaultCacheRoot = null;
    }

    /**
     * Copies the shared registry into a new array in Hashtable iteration order, not load order,
     * and returns null rather than an empty array when nothing is registered.
     */
    public CacheInstanceConfig[] getCacheConfigList()
    {
        Collection configCol = cacheConfigList.values();

        if( configCol == null || configCol.size() == 0 )
            return null;

        CacheInstanceConfig[] configs = new CacheInstanceConfig[configCol.size()];

        return (CacheInstanceConfig[])configCol.toArray(configs);
    }

    public static CacheInstanceConfig getCacheConfig(String dataSource, 
                                                     String mapSourceName)
    {
        // Builds the same upper-cased key the registry uses, so ("mvdemo", "roads") finds an entry
        // stored for "MVDEMO"/"Roads"; a null argument becomes the text "null" inside the key.
        return (CacheInstanceConfig)cacheConfigList.get((dataSource + "." + mapSourceName).toUpperCase());
    }

    /**
     * The configuration of a tile layer the server has not registered (one created while it
     * runs), read from its data source's row and registered; null if the data source has none.
     */
    public static CacheInstanceConfig loadCacheConfig(String dataSource, String mapSourceName) throws OMSException
    {
        // Every configuration of the data source is read, but only the first whose name matches
        // case-insensitively is kept; it replaces any entry already stored under its key.
        ArrayList configs = ConfigLoader.loadConfigsFromDataSource(dataSource);
        for (int i = 0; configs != null && i < configs.size(); i++)
        {
            CacheInstanceConfig config = (CacheInstanceConfig)configs.get(i);
            if (config.mapSourceName.equalsIgnoreCase(mapSourceName))
            {
                cacheConfigList.put((config.dataSource + "." + config.mapSourceName).toUpperCase(), config);
                return config;
            }
        }
        return null;
    }

    public static void removeCacheInstanceConfig(String dataSource, String mapSourceName) throws OMSException
    {
        // The parameter is reused to hold the full registry key, so for ("mvdemo", "roads") both
        // file helpers below receive "MVDEMO.ROADS"; removeInternalCacheInstanceConfig strips the
        // prefix with getMapCacheName when matching name attributes.
        mapSourceName = (dataSource + "." + mapSourceName).toUpperCase();
        CacheInstanceConfig config = (CacheInstanceConfig)cacheConfigList.get( mapSourceName );

        if(config != null) {
            // The stored config's flags pick where its definition is deleted: the database row,
            // the master XML file, or the external adapter directory and jar. If a helper throws,
            // the registry entry below is left in place.
            if(config.isDBConfig)
                removeDBCacheInstanceConfig(config);
            else if(config.isInternal) /* internal tile layer */
                removeInternalCacheInstanceConfig(mapSourceName);
            else /* external tile layer */
                removeExternalCacheInstanceConfig(mapSourceName, true);
        }
        
        // Runs even when nothing was registered, so removing an unknown layer is a no-op rather
        // than an error.
        cacheConfigList.remove( mapSourceName );
    }

    /**
     * The old definition is cleaned up according to the old config's flags, then
     * addCacheInstanceConfig removes whatever is still registered under the key before writing and
     * registering the new definition. An old external layer is removed here only when the new one
     * is internal.
     */
    public static void reDefineCacheInstanceConfig( Element confElem, CacheInstanceConfig config ) throws OMSException // for redefinition
    {
        CacheInstanceConfig oldConfig = (CacheInstanceConfig)cacheConfigList.get( (config.dataSource + "." + config.mapSourceName).toUpperCase() );

        if(oldConfig != null) {
            if(oldConfig.isDBConfig)
                removeDBCacheInstanceConfig(config);
            else if(oldConfig.isInternal) {
                removeInternalCacheInstanceConfig(oldConfig.mapSourceName);
            } else if(config.isInternal) {
                removeExternalCacheInstanceConfig(oldConfig.mapSourceName, true);
            }
        }
        addCacheInstanceConfig(confElem, config);
    }

    public static void addCacheInstanceConfig( Element confElem, CacheInstanceConfig config ) throws OMSException // for defining new map tile layer
    {
        // Removing first makes a redefinition replace the stored definition instead of adding a
        // second copy. The registry is updated only after the storage write succeeds, so a failing
        // write leaves the key unregistered, since its old entry is already gone.
        removeCacheInstanceConfig(config.dataSource, config.mapSourceName);
        if(config.isDBConfig)
            addDBCacheInstanceConfig(config, confElem);
        else if(config.isInternal) /* internal tile layer */
            addInternalCacheInstanceConfig(confElem);
        else /* external tile layer */
            addExternalCacheInstanceConfig(confElem, config.mapSourceName);
        cacheConfigList.put( (config.dataSource + "." + config.mapSourceName).toUpperCase(), config );
    }
    //Remove all of cache config by specified data source
    public static void removeCacheInstancesByDataSource(String ds){
        
      // Removal goes through the live values() view, so entries leave the registry itself, while
      // looping over the toArray snapshot keeps those removals from disturbing the loop. Only
      // in-memory entries go, not rows or files, and ds must not be null.
      Collection configs = cacheConfigList.values();
      Object[] vals = configs.toArray();
      for(int i=0 ;i<vals.length;i++){
        if(ds.equalsIgnoreCase(((CacheInstanceConfig)vals[i]).dataSource))
          configs.remove(vals[i]);
      }
    }

    /**
     * Truncates and rewrites the file from the DOM; errors are logged and swallowed, so callers
     * cannot tell whether the write happened.
     */
    private static void updateConfigFile(Document doc, String configFile)
    {
        // write updated content to file
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(configFile);
            XMLDOMParser.printDocument(doc, fos);
        }
        catch(Exception e) {
            log.warning("Failed to write config file. (" + configFile + ")");
            log.log(Level.WARNING, e.getMessage(), e);
        }
        finally {
            if(fos != null)
                try
                {
                    fos.close();
                }
                catch(Exception fe)
                {}
        }
    }

    /**
     * Steps run in a fixed order: wait for the server, apply logging options, set the default
     * storage root, then build and register the layers.
     */
    private static void loadMapCacheConfig(Document doc, String configRoot)
    {
        // need to wait MapViewer to be fully initialized
        waitForMapViewer();

        NodeList nl;
        Element elem;

        // load logging options
        if(logRoot != null)
        {
           // Only the value "false", in any case, turns multiple processes off; any other value
           // leaves the current setting, which starts as true.
           nl = doc.getElementsByTagName("multiple_processes");
           if (nl != null && nl.getLength() > 0)
           {
             elem = (Element)nl.item(0);
             String value = elem.getAttribute("value");
             if("false".equalsIgnoreCase(value))
               multipleProcesses = false;
           }
           else
             multipleProcesses = RealWorker.getConfig().multipleProcesses;
          
            // Only the first logging element is read.
            nl = doc.getElementsByTagName("logging");
            if (nl != null && nl.getLength() > 0)
                loadLoggingOptions( (Element)nl.item(0));
        }

        // get default tile storage root path
        nl = doc.getElementsByTagName("tile_storage");
        // The newer tile_storage tag is preferred and the legacy cache_storage tag is read only
        // when none exists; in both cases just the first element counts.
        if(nl == null || nl.getLength() == 0)
            nl = doc.getElementsByTagName("cache_storage");
        if(nl != null && nl.getLength() > 0) {
            elem = (Element)nl.item(0);
            String droot = elem.getAttribute("default_root_path");
            // A blank attribute leaves defaultCacheRoot unchanged. Otherwise the trimmed path gets
            // a trailing separator, e.g. " /data/tiles " becomes "/data/tiles/" on Unix.
            if( droot != null && droot.trim().length() > 0 ) {
                defaultCacheRoot = droot.trim();
                if(!defaultCacheRoot.endsWith(File.separator))
                    defaultCacheRoot += File.separator;
                File f = new File(defaultCacheRoot);
                // A path that is missing or names a plain file is logged as severe and discarded,
                // leaving no default root.
                if( !(f.exists() && f.isDirectory()) ) {
                    log.severe(MSBundle.getMsg("MAPVIEWER-04024") + defaultCacheRoot);
                    defaultCacheRoot = null;
                }
            }
        }

        // load map tile layer info
        nl = doc.getElementsByTagName("map_tile_layer");
        // Legacy cache_instance elements are read only when there are no map_tile_layer elements
        // at all; the two tags are never mixed.
        if(nl == null || nl.getLength() == 0)
            nl = doc.getElementsByTagName("cache_instance");
        String privateRootFolder = ServerInitListener.getPrivateRootFolder();
        if (nl != null && nl.getLength() > 0)  // cache instances are configured
        {
            for (int i = 0; i < nl.getLength(); i++)
            {
                elem = (Element)nl.item(i);

                String mapSource = elem.getAttribute("name");
                // DOM getAttribute returns an empty string for a missing attribute, which this
                // blank check also catches; nameless layers are skipped.
                if( mapSource == null || mapSource.trim().length() == 0 ) {
                    log.warning("Map tile layer name is null. ");
                    continue;
                }
                mapSource = mapSource.toUpperCase();
                
                log.info("Loading map tile layer config for map tile layer:" +
                         mapSource);

                // This early check uses the bare upper-cased name, while registry keys carry the
                // data source prefix; the check after construction uses the full key.
                if(cacheConfigList.get(mapSource.trim()) != null) {
                  log.warning("The same map tile layer name already exists. (" +
                               mapSource + ")");
                  continue;
                }  

                CacheInstanceConfig cfg = null;
                try {
                    // A layer whose config cannot be built is logged and skipped, and the
                    // remaining layers still load.
                    cfg = new CacheInstanceConfig(privateRootFolder, configRoot, doc, elem);
                }
                catch(OMSException oe) {
                    log.log(Level.WARNING, oe.getMessage(), oe);
                    log.warning("Failed to load map tile layer config.");
                    continue;
                }

                // The first layer registered under a key wins; later layers with the same data
                // source and name are logged and dropped.
                if(cfg != null && cacheConfigList.get((cfg.dataSource + "." + cfg.mapSourceName).toUpperCase()) != null)
                    log.warning("The same map tile layer name already exists. (" +
                                 mapSource + ")");
                else if(cfg != null)
                    cacheConfigList.put((cfg.dataSource + "." + cfg.mapSourceName).toUpperCase(), cfg);
            }
        }
    }

    /**
     * Reads log_level, falling back to the older level attribute, plus log_thread_name and
     * log_time into a Properties object, then resolves each log_output child to a PrintStream. The
     * console names match case-insensitively; any other name is a file path resolved against
     * logRoot.
     */
    private static void loadLoggingOptions(Element elem)
    {
        Properties p = new Properties();
        if(elem.getAttribute("log_level") != null && elem.getAttribute("log_level").length() > 0) {
            p.put("log_level", elem.getAttribute("log_level"));
            log.info("setting logging level to " +
                     elem.getAttribute("log_level"));
        }
        else if(elem.getAttribute("level") != null && elem.getAttribute("level").length() > 0) {
            p.put("log_level", elem.getAttribute("level"));
            log.info("setting logging level to " + elem.getAttribute("level"));
        }
        if(elem.getAttribute("log_thread_name") != null)
            p.put("log_thread_name", elem.getAttribute("log_thread_name"));
        if(elem.getAttribute("log_time") != null)
            p.put("log_time", elem.getAttribute("log_time"));

        NodeList nl = elem.getElementsByTagName("log_output");
        if (nl != null && nl.getLength() > 0)
            for (int i = 0; i < nl.getLength(); i++)
            {
                PrintStream ps = null;
                Node nd = nl.item(i);
                if (nd.getNodeType() == Node.ELEMENT_NODE)
                {
                    String out = ((Element)nd).getAttribute("name");
                    if(out.equalsIgnoreCase("System.out"))
                        ps = System.out;
                    else if(out.equalsIgnoreCase("System.err"))
                        ps = System.err;
                    else {
                        String logFile = resolveFileLocation(logRoot, out);
                        // With multiple processes and a positive island id, the id goes before the
                        // last ".log": "/var/log/tile.log" with id 3 becomes
                        // "/var/log/tile_3.log", while "/var/log/tile.txt" becomes
                        // "/var/log/tile.txt_3". A name starting with ".log" takes the second
                        // form, because idx must be above 0.
                        if(multipleProcesses && RealWorker.getIslandProcessID() >0)
                        {
                          int idx = logFile.lastIndexOf(".log");
                          if(idx>0)
                            logFile = logFile.substring(0, idx)+"_"+RealWorker.getIslandProcessID()+".log";
                          else
                            logFile = logFile+"_"+RealWorker.getIslandProcessID();
                        }
                      
                        // A file that cannot be opened is logged as severe, and the next
                        // log_output element is still processed.
                        try {
                            ps = new PrintStream(new FileOutputStream(logFile));
                        }
                        catch(Exception e) {
                            ps = null;
                            log.severe(MSBundle.getMsg("MAPVIEWER-04025") + 
                                       " File name: " + logFile);
                        }
                    }
                }
            }
    }

    /**
     * Absolute names are returned unchanged. Relative names are joined to home by plain
     * concatenation, so home needs a trailing separator: "/var/mc/" and "logs/tile.log" give
     * "/var/mc/logs/tile.log" in canonical form. If canonicalization fails, the original relative
     * name is returned.
     */
    private static String resolveFileLocation(String home, String f)
    {
        File file = new File(f);

        if(file.isAbsolute())
            return f;
        else
        {
            file = new File(home + f);
            try {
                return file.getCanonicalPath();
            }
            catch(Exception e)
            {
                log.log(Level.WARNING, e.getMessage(), e);
                return f;
            }
        }
    }

    /**
     * Polls oms.server once a second for up to MAX_WAIT_TIME seconds. After the timeout it returns
     * silently, so callers carry on whether or not the server came up; an interrupted sleep is
     * ignored and polling continues.
     */
    public static void waitForMapViewer()
    {
        long t1 = System.currentTimeMillis();
        while(System.currentTimeMillis() - t1 < MAX_WAIT_TIME * 1000) {
            if(oms.server != null)
                return;
            
            try {
                Thread.sleep(1 * 1000);
            }
            catch(Exception e)
            {}
        }
    }

    /**
     * Reads and parses the file, then passes the document through cleanDoc. Any I/O or parse
     * failure is logged and yields null, which loadConfig turns into an OMSException.
     */
    private static Document parseFile( String fileName )
    {
        Reader rdr = null;
        Document doc = null;
        try
        {
            rdr = new FileReader( fileName );
            XMLDOMParser parser = new XMLDOMParser();
            parser.parse( rdr );
            doc = parser.getDocument();
            XMLDOMParser.cleanDoc(doc);
        }
        catch( IOException e )
        {
            log.log(Level.WARNING, e.getMessage(), e);
            log.warning("Unable to open configuration file. (" + fileName +
                        ")");
            log.warning("MapTileServer will start with default settings.");
        }
        catch( Exception e )
        {
            log.log(Level.WARNING, e.getMessage(), e);
            log.warning("Error in parsing configuration file. (" + fileName +
                        ")");
            log.warning("MapTileServer will attemp to start with default settings.");
        }
        finally
        {
            try
            {
                rdr.close();
            }
            catch( Exception e )
            {}
        }
        return doc;
    }
    
    /**
     * An unknown data source throws OMSException, while SQL failures are logged and swallowed. The
     * row is matched by upper-cased layer name alone, with any dotted prefix stripped by
     * getMapCacheName, so "roads" and "x.Roads" both delete the row named "ROADS".
     */
    public static void removeDBCacheInstanceConfig(CacheInstanceConfig config) throws OMSException
    {
        Connection conn = null;
        DBDataSource ds1 = (DBDataSource)DSManager.get(config.dataSource);
        if(ds1 == null)
            throw new OMSException(MSBundle.getMsg("MAPVIEWER-06034") + "(" + config.dataSource +
                                   ")");

        try
        {        
            conn = DSUtil.getDBConnection(config.dataSource, null);                                        
            // Auto-commit is turned off so the delete takes effect only at the explicit commit
            // below.
            conn.setAutoCommit(false);
            
            // remove from master config table
            String sql = "delete from user_sdo_cached_maps where upper(name)=?";
            PreparedStatement  stmt = conn.prepareStatement(sql);
            String name = getMapCacheName(config.mapSourceName);
            stmt.setString(1, name);
            stmt.execute();  
            stmt.close();
            
            conn.commit();
        }
        catch( Exception se )
        {
            log.severe(MSBundle.getMsg("MAPVIEWER-06043") + " " +
                       config.dataSource);
            log.log(Level.SEVERE, se.getMessage(), se);
        }
        finally
        {
            try
            {
                conn.close();
            }
            catch( Exception e )
            {}
        }
    }
    
    /**
     * Edits the master file through the DOM: each map_tile_layer (or legacy cache_instance)
     * element whose name equals the part after the last dot, or whose cache_instance attribute
     * equals the whole argument, is detached, and the document is rewritten. Any failure,
     * including an unparsable master file, becomes an OMSException.
     */
    public static void removeInternalCacheInstanceConfig(String mapSourceName) throws OMSException
    {
        StringBuffer sb = new StringBuffer(2000);
        
        try
        {        
            Document doc = parseFile(masterConfigFile);
            NodeList nl = doc.getElementsByTagName("map_tile_layer");
            if(nl == null || nl.getLength() == 0)
              nl = doc.getElementsByTagName("cache_instance");
            for (int i = 0; i < nl.getLength(); i++) {
                Element elem = (Element)nl.item(i);
                if ( (getMapCacheName(mapSourceName).equalsIgnoreCase(MapCacheRequest.getString(elem.getAttribute("name")))) ||
                     (mapSourceName.equalsIgnoreCase(MapCacheRequest.getString(elem.getAttribute("cache_instance")))) )
                    elem.getParentNode().removeChild(elem);
            }                                        
            updateConfigFile(doc, masterConfigFile);
            cacheConfigList.remove( mapSourceName.toUpperCase() );
        }
        catch( Exception e )
        {
          throw new OMSException("Failed to write config file.", e);
        }
        
    }
    
    /**
     * The key is upper-cased before lookup. Files are deleted only when the layer is registered
     * and removeFile is true, but the registry entry is removed either way.
     */
    public static void removeExternalCacheInstanceConfig(String mapSourceName, boolean removeFile) throws OMSException
    {
        mapSourceName = mapSourceName.toUpperCase();
        try{
            CacheInstanceConfig config = (CacheInstanceConfig)cacheConfigList.get( mapSourceName );            
            if(config != null && removeFile) {
                // The trailing separator is trimmed so the jar beside the directory can be named
                // from it: adapterRoot "/srv/adapters/ROADS/" deletes the directory
                // "/srv/adapters/ROADS" and the file "/srv/adapters/ROADS.jar".
                String adapterRoot = config.adapterRoot;
                if(adapterRoot.endsWith(File.separator))
                    adapterRoot = adapterRoot.substring(0, adapterRoot.lastIndexOf(File.separator));
                System.out.println(adapterRoot);
                Util.deleteDir(adapterRoot);
                new File(adapterRoot + ".jar").delete();
            }
            cacheConfigList.remove( mapSourceName );
        }
        catch( Exception e )
        {
            throw new OMSException("Failed to write config file.", e);
        }        
    }

    /**
     * Creates the shared adapter root if needed, then this layer's directory by plain
     * concatenation, e.g. "/srv/adapters/" and "ROADS" give "/srv/adapters/ROADS", and writes the
     * element there as mapCacheServerConfig.xml inside a map_tile_server_config root. A plain file
     * already using that name is rejected, but the catch below rewraps that OMSException, so
     * callers see "Failed to write config file." with the original as cause.
     */
    public static void addExternalCacheInstanceConfig( Element confElem, String mapCacheName ) throws OMSException
    {
        try
        {
            File dir = new File(ConfigLoader.adapterRoot);
            if(!dir.exists())
                Util.createDirectory(ConfigLoader.adapterRoot);
            String dirName = ConfigLoader.adapterRoot + mapCacheName;
            dir = new File(dirName);
            if(dir.exists() && !dir.isDirectory())
                throw new OMSException(MSBundle.getMsg("MAPVIEWER-06045") +
                                       "(" + dir.getAbsolutePath() + ")");
            Util.createDirectory(dirName);
            PrintWriter fp = new PrintWriter(new FileWriter(dirName + 
                            File.separator + "mapCacheServerConfig.xml"));
            
            fp.println("<map_tile_server_config>");
            String confStr = XMLDOMParser.nodeToString(confElem);
            fp.println(confStr);
            fp.println("</map_tile_server_config>");
            
            fp.flush();
            fp.close();
        }
        catch( Exception e )
        {
            throw new OMSException("Failed to write config file.",
                                   e);
        }
    }

  /**
   * Deletes any existing row first, so a redefinition replaces it; that delete logs rather than
   * throws on SQL errors. If the element cannot be serialized, confElemStr stays null and the row
   * is written with a null definition.
   */
  public static void addDBCacheInstanceConfig( CacheInstanceConfig config, 
                              Element confElem ) throws OMSException 
  {
      removeDBCacheInstanceConfig(config);

      String confElemStr = null;
      try{
        confElemStr = XMLDOMParser.nodeToString(confElem);
      }catch(Exception ioe){
        log.warning(ioe.getMessage());
      }
      
      Exception exp = null; 
      Connection conn = null;
      try
      {        
          conn = DSUtil.getDBConnection(config.dataSource, null);                                        
          conn.setAutoCommit(false);

          // detect data base type: not Oracle => JAVADB
          boolean isOrcl = false;
          // The SQL variant is chosen by whether the product name contains ORACLE; every other
          // database takes the branch with the explicit column list.
          if( conn.getMetaData().getDatabaseProductName().toUpperCase().indexOf("ORACLE") > -1)
            isOrcl = true;

          PreparedStatement  stmt = null;
          String name = getMapCacheName(config.mapSourceName);
                    
          String sql = null;
          // This branch binds by position against the table's column order. Internal layers store
          // their base map and a null adapter; external layers get an empty BLOB, giving
          // loadAdapterIntoDB a locator to write the adapter into.
          if(isOrcl){
            if(config.isInternal) {
              sql = "insert into user_sdo_cached_maps values(:1, :2, :3, :4, :5, :6, :7, null)";
            }
            else
              sql = "insert into user_sdo_cached_maps values(:1, :2, :3, :4, :5, :6, null, empty_blob())";
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, name);
            stmt.setString(2, ""); // always empty
            stmt.setString(3, config.getTilesTable());
            stmt.setString(4, config.isOnLine ? "YES" : "NO");
            stmt.setString(5, config.isInternal ? "YES" : "NO");
            stmt.setString(6, confElemStr);
            if(config.isInternal)
              stmt.setString(7, config.baseMap);
            log.finest("orcl: inserted a cached map.");
          }
          else{
              stmt = conn.prepareStatement("INSERT INTO user_sdo_cached_maps (name,description,tiles_table,is_online,is_internal,definition,base_map,map_adapter) "
                    +"VALUES(?, ?, ?, ?, ?, ?, ?, ?)");
              
              // name is already upper-cased by getMapCacheName, so toUpperCase changes nothing
              // here.
              stmt.setString(1, name.toUpperCase());
              stmt.setString(2, ""); // always empty
              stmt.setString(3, config.getTilesTable());
              if(!config.isOnLine)
                stmt.setString(4, "NO");
              else
                stmt.setString(4, "YES");
              if(!config.isInternal)
                stmt.setString(5, "NO");
              else
                stmt.setString(5, "YES");              
              // The definition is bound as a stream of its UTF-8 bytes, with the byte count rather
              // than the character count as its length, so multi-byte characters are not cut
              // short.
              if(confElemStr == null)
                stmt.setClob(6, (Clob)null);
              else {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                BufferedWriter w = new BufferedWriter(new OutputStreamWriter(b, "UTF8"));
                w.write(confElemStr);
                w.close();
                byte[] ba = b.toByteArray();
                ByteArrayInputStream barray = new ByteArrayInputStream(ba); 
                stmt.setAsciiStream(6, barray, ba.length);
              }
              // baseMap must be non-null on this branch, because it is upper-cased before binding.
              stmt.setString(7, config.baseMap.toUpperCase());
              stmt.setBlob(8, (Blob)null);
              log.finest("javadb: inserted a cached map.");
          }
          // The row is committed before the adapter upload, so a failed upload leaves the row in
          // place. loadAdapterIntoDB logs its errors and rethrows them.
          stmt.executeUpdate();
          stmt.close();
          conn.commit();

          // The adapter is uploaded only for external layers whose class path names a file, with
          // no trailing separator, and for which adapterClassPathIsEmpty returns false.
          if(!config.isInternal && config.adapterClassPath != null 
               && !config.adapterClassPath.endsWith(File.separator) && !config.adapterClassPathIsEmpty())
            loadAdapterIntoDB( conn, config);

      }
      catch( Exception se )
      {
          log.log(Level.SEVERE, se.getMessage(), se);
          exp = se;
      }
      finally
      {
          try
          {
              conn.close();
          }
          catch( Exception e )
          {}
      }
      // Every failure caught above, including one from the adapter upload, is rethrown here only
      // after the connection is closed, wrapped with the data source name.
      if(exp != null)
        throw new OMSException(MSBundle.getMsg("MAPVIEWER-06046") + " " +
                               config.dataSource, exp);
  }
  
    /**
     * Edits the master file as text rather than through the DOM. Lines are copied until the first
     * one holding the closing root tag; the text before that tag is kept, then the serialized
     * element and a new closing tag follow, and anything after that point is dropped. So "
     * </map_tile_server_config>" becomes "  ", the element and the closing tag on separate lines.
     */
    public static void addInternalCacheInstanceConfig( Element confElem ) throws OMSException
    {
        StringBuffer sb = new StringBuffer(2000);   
        
        String confElemStr = null;
        
        try
        {
            File configFile = new File(masterConfigFile);
            if(configFile.exists()){
              
              BufferedReader br = new BufferedReader(new FileReader(masterConfigFile));
              String line = br.readLine();
              while(line != null){
                if(line.indexOf("</map_tile_server_config>")>=0){
                  sb.append(line.substring(0,line.indexOf("</map_tile_server_config>")) + "\n");
                  
                  StringWriter stwriter = new StringWriter(1000);
                  confElemStr = XMLDOMParser.nodeToString(confElem);
                  
                  sb.append(confElemStr + "\n");
                  sb.append("</map_tile_server_config>");
                  break;
                }
                // A self-closing root is replaced by an open tag, the element and a closing tag,
                // and nothing else on that line is copied. If neither marker occurs, every line is
                // copied and nothing is added.
                if(line.indexOf("<map_tile_server_config/>")>=0){
                  sb.append("<map_tile_server_config>\n");
                  
                  StringWriter stwriter = new StringWriter(1000);
                  confElemStr = XMLDOMParser.nodeToString(confElem);
      
                  sb.append(confElemStr + "\n");
                  sb.append("</map_tile_server_config>");
                  break;
                }
                
                sb.append(line+"\n");
                line = br.readLine();
              }
              br.close();
            }
            else{
              // A missing master file is created holding just the root and this element. The
              // registry is not touched here; addCacheInstanceConfig registers the config after
              // this returns.
              sb.append("<map_tile_server_config>\n");
              
              StringWriter stwriter = new StringWriter(1000);
              confElemStr = XMLDOMParser.nodeToString(confElem);
  
              sb.append(confElemStr + "\n");
              sb.append("</map_tile_server_config>");
            }
          
          // FileWriter replaces the whole file with the assembled text.
          BufferedWriter bw = new BufferedWriter(new FileWriter(masterConfigFile));
          bw.write(sb.toString());
          
          bw.flush();
          bw.close();   
        }
        catch( Exception e )
        {
          throw new OMSException("Failed to write config file.", e);
        }
    }
       
    /**
     * Update the map cache's adapter class path and reload the adapter jar file into 
     * the database.
     * 
     * @param dataSource the data source name
     * @param mapCacheName the cached map name
     * @param filePath the new file path of the adapter
     */
    public static void updateAdpater( String dataSource, 
                                      String mapCacheName, 
                                      String filePath ) throws OMSException 
    {
        CacheInstanceConfig config = getCacheConfig(dataSource, mapCacheName);
        if(config == null)
            throw new OMSException(MSBundle.getMsg("MAPVIEWER-06047")); 
        
        Exception exp = null; 
        Connection conn = null;
        try
        {
            // The new path is stored and its class loaded before any database work, so a later
            // upload failure leaves the config holding the new path. The RuntimeException that
            // loadAdapterIntoDB throws is caught here like any other and rewrapped as
            // OMSException.
            config.adapterClassPath = filePath;
            config.loadAdapterClass();
            conn = DSUtil.getDBConnection(config.dataSource, null);                                        
            loadAdapterIntoDB(conn, config);
        }
        catch( Exception se )
        {
          exp = se;
        }
        finally
        {
            if(conn != null) {
                try
                {
                    conn.close();
                }
                catch( Exception e )
                {}
            }
        }
        if(exp != null)
            throw new OMSException(MSBundle.getMsg("MAPVIEWER-06043") + " " + config.dataSource, exp);
    }

    /**
     * Writes the adapter file into the map_adapter BLOB of the layer's row. All errors are logged,
     * then rethrown as unchecked exceptions.
     */
    private static void loadAdapterIntoDB(Connection conn, 
                                   CacheInstanceConfig config)
    {
        PreparedStatement stmt = null;
        ResultSet rset = null;
        boolean autoCommit = false;
        FileInputStream instream = null;
        OutputStream outstream = null;
        try
        {
            // The caller's auto-commit mode is saved here and restored in the finally block, which
            // also commits on every path, including a missing row and a failure.
            autoCommit = conn.getAutoCommit();
            conn.setAutoCommit(false);
            // FOR UPDATE locks the row so its BLOB can be written through the returned locator;
            // when no row matches, the method returns without writing anything.
            String sql = 
                "select map_adapter from user_sdo_cached_maps where upper(name)=? for update";
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, getMapCacheName(config.mapSourceName));
            rset = stmt.executeQuery();
            if(!rset.next())
                return;
            Blob blob = rset.getBlob(1);
            
            instream = 
                new FileInputStream(config.adapterClassPath);
            // BLOB positions start at 1, so the adapter is written from the beginning of the
            // stored value.
            outstream = blob.setBinaryStream(1);
            int size = (int)blob.length();
            // an empty blob would give a zero-length buffer and an endless read loop
            byte[] buffer = new byte[size > 0 ? size : 4096];
            int length = -1;
            while ((length = instream.read(buffer)) != -1)
                outstream.write(buffer, 0, length);
            
            instream.close();
            outstream.close();
        }
        catch( Exception se )
        {
            log.severe(MSBundle.getMsg("MAPVIEWER-06048") + config.dataSource +
                       "," + config.mapSourceName + "," +
                       config.adapterClassPath);
            log.log(Level.SEVERE, se.getMessage(), se);
            throw new RuntimeException(se);
        }
        finally
        {
            if(outstream != null) {
                try
                {
                    outstream.close();
                }
                catch( Exception e )
                {}
            }
            if(instream != null) {
                try
                {
                    instream.close();
                }
                catch( Exception e )
                {}
            }
            if(rset != null) {
                try
                {
                    rset.close();
                }
                catch( Exception e )
                {}
            }
            if(stmt != null) {
                try
                {
                    stmt.close();
                }
                catch( Exception e )
                {}                
            }
            try
            {
                conn.commit();
                conn.setAutoCommit(autoCommit);
            }
            catch( Exception e )
            {}
        }
    }

  /**
   * Counts rows named like the layer, upper-cased and with any dotted prefix stripped, and reports
   * whether there is at least one; any database failure becomes an OMSException naming the data
   * source.
   */
  private static boolean configExistInDB(CacheInstanceConfig config) throws OMSException 
  {
    
    Connection conn = null;
    Exception exp = null; 
    int count = 0;
    try
    {
      conn = DSUtil.getDBConnection(config.dataSource, null);
      String sql = "select count(1) from user_sdo_cached_maps where upper(name)=?";
      PreparedStatement  stmt = conn.prepareStatement(sql);
      String name = getMapCacheName(config.mapSourceName);
      stmt.setString(1, name);
      ResultSet rset = stmt.executeQuery(); 
      if(rset.next())
        count = rset.getInt(1);
      
      rset.close();
      stmt.close();
    }
    catch( Exception se )
    {
      exp = se;
    }
    finally
    {
      try
      {
        conn.close();
      }
      catch( Exception e )
      {}
    }
    if(exp != null)
      throw new OMSException(MSBundle.getMsg("MAPVIEWER-06043") + " " +
                             config.dataSource, exp);
    return (count>0 ? true : false);
  }
    
    /**
     * Returns the upper-cased text before the last dot, e.g. "mvdemo.roads" gives "MVDEMO". The
     * name must contain a dot, because lastIndexOf returns -1 otherwise and substring(0, -1)
     * throws.
     */
    private static String getDataSourceName(String cacheName)
    {
        return cacheName.toUpperCase()
                        .substring(0, cacheName.lastIndexOf("."));
    }

    /**
     * Returns the upper-cased text after the last dot, e.g. "mvdemo.roads" gives "ROADS". With no
     * dot lastIndexOf gives -1, so the whole name is returned, e.g. "roads" gives "ROADS".
     */
    private static String getMapCacheName(String cacheName)
    {
        return cacheName.toUpperCase()
                        .substring(cacheName.lastIndexOf(".") + 1);
    }

    /**
     * The getters are instance methods over static fields, so every instance reports the values
     * the static setters last stored.
     */
    public boolean isDirtyMBRAutoUpdate() {
      return dirtyMBRAutoUpdate;
    }

    public int getDirtyMBRAutoUpdateInterval() {
      return dirtyMBRAutoUpdateInterval;
    }

    public int getDirtyMBRTableRecycleInterval() {
      return dirtyMBRTableRecycleInterval;
    }

    /**
     * Values are stored as given, with no range check.
     */
    public static void setDirtyMBRAutoUpdate(boolean value) {
      dirtyMBRAutoUpdate = value;
    }

    public static void setDirtyMBRAutoUpdateInterval(int value) {
      dirtyMBRAutoUpdateInterval = value;
    }

    public static void setDirtyMBRTableRecycleInterval(int value) {
      dirtyMBRTableRecycleInterval = value;
    }
}

package oracle.lbs.util;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import oracle.lbs.mapserver.MapServer;
import oracle.lbs.mapserver.core.MSBundle;
import oracle.lbs.mapserver.core.RealWorker;
import oracle.lbs.mapserver.oms;
import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.util.LogFactory;

import weblogic.application.ready.ReadyLifecycleManager;

/**
 * Servlet context listener that, on startup, finds the MapViewer config file and derives the
 * folders that other code reads through the static getters. All state is static, so every user of
 * this class loader sees the same values.
 */
public class ServerInitListener implements ServletContextListener {

    private static Logger log = Logger.getLogger("oracle.mapviewer.ServerInitListener");
    public static String ORACLE_MAPS_CONFIG_ENV = "ORACLE_MAPS_CONFIG";
    public static String ORACLE_MAPS_CONFIG = "oracle.maps.config";

    static ServletContext servletContext = null;
    static String configFile = null;
    static String configHomeFolder = null;
    static String privateRootFolder = null;
    static String webInfFolder = null;
    static String publicRootFolder = null;
    static MBeanServer mbeanServer = null;
    static String logsFolder = null;
    static String templatesFolder = null;

    /**
     * Each init-thread ID is the matching service ID times ten plus one, e.g. OMS 1 gives 11. An
     * ID that matches no case changes no flag, but it still runs the ready or not-ready check in
     * updateStatus.
     */
    public static final int INIT_READY_OMS = 1;
    public static final int INIT_READY_FOI = 2;
    public static final int INIT_READY_MCS = 3;
    public static final int INIT_READY_MDS = 4;
    public static final int INIT_THREAD_READY_OMS = 11;
    public static final int INIT_THREAD_READY_FOI = 21;
    public static final int INIT_THREAD_READY_MCS = 31;
    public static final int INIT_THREAD_READY_MDS = 41;

    /**
     * Only updateStatus writes these flags. WebLogic is told "ready" only once all eight are true.
     */
    private static boolean init_ready_oms = false;
    private static boolean init_ready_foi = false;
    private static boolean init_ready_mcs = false;
    private static boolean init_ready_mds = false;
    private static boolean init_thread_ready_oms = false;
    private static boolean init_thread_ready_foi = false;
    private static boolean init_thread_ready_mcs = false;
    private static boolean init_thread_ready_mds = false;

    public ServerInitListener() {
        super();
    }

    public void contextDestroyed(ServletContextEvent evt) {
        // unregister MBeans
        unregisterMBeans();
        mbeanServer = null;
        setPrivateRootFolder(null);
        setConfigHomeFolder(null);
        LogFactory.destroy();
        log.info("=====> Oracle MapViewer shutting down. <=====");
    }

    /**
     * The config file is looked up in this order: JVM option, context-param,
     * /oracle/maps/config.properties on the class path, then WEB-INF/conf/mapViewerConfig.xml
     * under the WAR root. The first path that exists wins and the method returns. A path that is
     * set but names a missing file falls through to the next source.
     */
    public void contextInitialized(ServletContextEvent evt) {

        //Store the Servlet Context
        ServletContext ctx = ServerInitListener.servletContext = evt.getServletContext();

        // This runs before any lookup, even when an earlier source wins, because it sets
        // webInfFolder and copyCatalogsFiles needs that value.
        String myRoot = findWarRootFolder(ctx);

        // load the configuration file
        // from jvm option
        configFile = System.getProperty(ORACLE_MAPS_CONFIG);
        if (configFile != null
                && new File(configFile).exists()) {
            // we found the config file
        	log.info("[OMS] Got MapViewer config file location from JVM option '-Doracle.maps.config'.");
            recordConfigInfo(ctx, configFile);
            return;
        }

        // from context parameter
        configFile = ctx.getInitParameter(ORACLE_MAPS_CONFIG);
        if (configFile != null && new File(configFile).exists()) {
            // we found the config file
        	log.info("[OMS] Got MapViewer config file location from context-param in web.xml.");
            recordConfigInfo(ctx, configFile);
            return;
        }
        
        // from a properties file defining 'oracle.maps.config' property
        InputStream is = null;
        boolean fromProps = false;
        // A missing resource makes getResourceAsStream return null and p.load throw. The catch
        // treats that as "no properties file" and moves on to the WAR folder.
        try {
            is = getClass().getResourceAsStream("/oracle/maps/config.properties");
            Properties p = new Properties();
            p.load(is);
            configFile = p.getProperty(ORACLE_MAPS_CONFIG);
            if(configFile != null && new File(configFile).exists()) {
            	log.info("[OMS] Got MapViewer config file location from /oracle/maps/config.properties.");
                // we found the config file
                fromProps = true;
            }
        } catch (Exception ex) {
        	// properties file not found. Skipping.
        	configFile = null;
        } finally {
            if(is != null) {
                try {
                    is.close();
                } catch(Throwable ign) { }
            }
        }
        if (fromProps) {
            recordConfigInfo(ctx, configFile);
            return;
        }
        
        // from deployed folder
        if ((myRoot != null) && (myRoot.length() > 0)) {
            // publicRootFolder is set only on this path. When an earlier source supplies the
            // config file, it keeps its previous value.
            if (!myRoot.endsWith(File.separator))
                myRoot = myRoot + File.separator;
            setPublicRootFolder(myRoot);
            // For example, WAR root /u01/mv/ gives /u01/mv/WEB-INF/conf/mapViewerConfig.xml.
            configFile = myRoot + "WEB-INF" + File.separator + "conf" + File.separator + "mapViewerConfig.xml";
            if (configFile != null && new File(configFile).exists()) {
            	log.info("[OMS] Got MapViewer config file location from deployed WEB-INF/conf folder.");
                // we found the config file
                recordConfigInfo(ctx, configFile);
                return;
            }
        }
        
        // if we are here then it might be an error
        log.severe(MSBundle.getMsg("MAPVIEWER-00072"));
    }

    /**
     * The config file's canonical parent becomes the config home. The private root is that same
     * folder, or its parent when the folder is named conf or config. The path is also stored as a
     * context attribute under the same key used for the lookup.
     */
    private void recordConfigInfo(ServletContext ctx, String configFile) {
        ctx.setAttribute(ORACLE_MAPS_CONFIG, configFile);

        String configHome = getConfigHome(configFile);
        setConfigHomeFolder(configHome);
        setPrivateRootFolder(configHome);
        
        log.info("=====> [OMS] Config file to be loaded: " + configFile + ". <=====");
        // the map server runs on the configuration read here
        try {
            RealWorker.getConfig().load(configFile);
            oms.server = new MapServer();
        } catch (OMSException ex) {
            log.severe(ex.getMessage());
        }
        
        // copy the catalogs folder from WEB-INF next to the config home
        String CATALOGS_DIR = "../catalogs";
        copyCatalogsFiles(CATALOGS_DIR);
    }
    
    /**
     * Copies files from a sub-folder under WEB-INF to a local folder, then applies
     * the files of the _updates_ folder when its version is newer.
     * @param relDir catalogs folder, relative to the config folders
     * @return true if the catalogs folder was copied
     */
    private boolean copyCatalogsFiles(String relDir) {
        // This needs webInfFolder from findWarRootFolder and configHomeFolder from
        // recordConfigInfo. Without a WEB-INF folder or a config home nothing is copied and false
        // is returned.
        if (webInfFolder != null && configHomeFolder != null) {
            String webInfCatalogsDir = resolveFileLocation(webInfFolder + "conf" + File.separator, relDir);
            String thisDir = configHomeFolder;
            if (!thisDir.endsWith(File.separator)) {
                thisDir = thisDir + File.separator;
            }
            String destCatalogsDir = resolveFileLocation(thisDir, relDir);
            // The return value reflects only this copy. The _updates_ step below does not change
            // it.
            boolean res = FileIOUtil.copyFolderTree(new File(webInfCatalogsDir), new File(destCatalogsDir));
            if (res) {
                log.fine("Copied 'catalogs' folder from WEB-INF to: " + destCatalogsDir);
            }
            
            // Check if we have _updates_ folder and decide if we need to overwrite files
            // in the destination catalogs folder with the files in the _updates_ folder
            // located in the WEB-INF/catalogs folder.
            String _srcUpdateDir = resolveFileLocation(webInfFolder + "conf" + File.separator , "../catalogs/_updates_");
            File srcUpdateDir = new File(_srcUpdateDir);
            if (srcUpdateDir.exists()) {
                // We only update when _version.txt in 'source catalogs/_updates_' folder
                // has a greater version number than the destination '.../catalogs' folder's.
                String srcVersionFile = resolveFileLocation(webInfFolder + "conf" + File.separator, "../catalogs/_updates_/_version.txt");
                // This is the copy of _updates_ made by the second overwrite below, so it holds
                // the version applied on the last start.
                String dstVersionFile = resolveFileLocation(thisDir, relDir + File.separator + "_updates_/_version.txt");
                String srcVersion = FileIOUtil.readTextFileContent(srcVersionFile);
                String dstVersion = FileIOUtil.readTextFileContent(dstVersionFile);

                // dstVersionInt starts at -1, so with no destination version file any source
                // version of 0 or more is applied. A missing source version counts as 0. For
                // example, source "3" against destination "2" applies; source "2" against "2" does
                // not.
                int srcVersionInt = 0, dstVersionInt = -1;
                if(srcVersion == null) {
                    log.warning("Missing _version.txt in source EAR archive's _updates_ folder!");
                } else { 
                    // The file must hold a bare integer. Anything else, including surrounding
                    // whitespace, makes parseInt throw NumberFormatException, which this method
                    // does not catch.
                    srcVersionInt = Integer.parseInt(srcVersion);
                }
                if (dstVersion != null) {
                    dstVersionInt = Integer.parseInt(dstVersion);
                }
                if (srcVersionInt > dstVersionInt) {
                    // only do this for higher release numbers
                    log.info("Updating destination catalogs folder with patched map data and config.");
                    // The first pass applies the update files to catalogs but skips _version.txt.
                    // The second copies all of them, version file included, into
                    // catalogs/_updates_ so the next start compares against it.
                    FileIOUtil.overwriteFolderTree(srcUpdateDir, new File(destCatalogsDir), "_version.txt");
                    FileIOUtil.overwriteFolderTree(srcUpdateDir, new File(destCatalogsDir + "/_updates_"), null);
                } else {
                    log.info("Destination catalogs folder already has latest updates.");
                }
            }
            return res;
        }
        return false;
    }

    /**
     * Returns the canonical parent of an existing regular file. It returns null for null input, a
     * missing path, a directory, or a failed canonicalization.
     */
    private String getConfigHome(String configFile) {
        if(configFile == null) return null;
        File file = new File(configFile);
        if (!file.exists() || file.isDirectory())
            return null;

        try {
            String cf = file.getCanonicalPath();
            File cfgFile = new File(cf);
            return cfgFile.getParent();
        } catch (Exception ex) {
            return null;
        }
    }

    public static String getPrivateRootFolder() {
        return privateRootFolder;
    }

    /**
     * A trailing separator is removed first, then /x/conf or /x/config maps to /x; any other
     * folder is used as is. The result always ends with a separator, and templatesFolder is
     * derived from it. For example, /opt/mv/conf/ gives /opt/mv/ and /opt/mv/templates/.
     */
    public static void setPrivateRootFolder(String configHomeDir) {
        if (configHomeDir == null) {
            privateRootFolder = null;
            return;
        }
        if (configHomeDir.endsWith(File.separator))
            configHomeDir = configHomeDir.substring(0, configHomeDir.length()-1);
        if(configHomeDir.endsWith(File.separator + "conf") ||
                configHomeDir.endsWith(File.separator + "config")) {
            // we need to find out private root folder
            try {
                File f = new File(configHomeDir);
                String parent = f.getParent();
                privateRootFolder = parent; 
            } catch(Exception ex) {
                log.warning("Cannot get parent folder of: " + configHomeDir);
                privateRootFolder = configHomeDir; 
            }
        } else {
            privateRootFolder = configHomeDir;
        }
        if (!privateRootFolder.endsWith(File.separator))
            privateRootFolder += File.separator;
        templatesFolder = privateRootFolder + "templates" + File.separator;
        log.info("MapViewer private root folder is set to: " + privateRootFolder);
    }

    public static String getConfigHomeFolder() {
        return configHomeFolder;
    }

    /**
     * The value is stored with a trailing separator because callers append relative paths straight
     * onto it.
     */
    public static void setConfigHomeFolder(String configHomeFolder) {
        if (configHomeFolder == null) {
            ServerInitListener.configHomeFolder = null;
            return;
        }
        if (!configHomeFolder.endsWith(File.separator))
            configHomeFolder = configHomeFolder + File.separator;
        ServerInitListener.configHomeFolder = configHomeFolder;
        log.info("[OMS] MapViewer config home dir: " + ServerInitListener.configHomeFolder);
    }

    public static String getPublicRootFolder() {
        return publicRootFolder;
    }

    public static void setPublicRootFolder(String publicRootFolder) {
        ServerInitListener.publicRootFolder = publicRootFolder;
    }
    
    /*
     * clean up
     */
    public static void unregisterMBeans() {
        try {
            // The return leaves the method, so when there is no server the MCSConfig step below is
            // skipped too.
            if (mbeanServer == null) {
                log.warning("mbean server is null.");
                return;
            }
	        log.info("mbean domain: " + mbeanServer.getDefaultDomain());
            ObjectName obj = new ObjectName(mbeanServer.getDefaultDomain() + ":name=OMSConfig");
            mbeanServer.unregisterMBean(obj);
	        log.info("OMSConfig mbean unregistered.");
        } catch (Throwable ex) {
            log.log(Level.INFO, "Cannot unregister OMSConfig mbean: " +
                    ex.getMessage());
        }

        try {
            // This is tried even if OMSConfig failed, and either failure is only logged. The
            // finally clears the field, so a later getMbeanServer call creates a fresh server.
            ObjectName obj = new ObjectName(mbeanServer.getDefaultDomain() + ":name=MCSConfig");
            mbeanServer.unregisterMBean(obj);
	        log.info("MCSConfig mbean unregistered.");
        } catch (Throwable ex) {
            log.log(Level.INFO, "Cannot unregister MCSConfig mbean: " +
                    ex.getMessage());
        } finally {
            mbeanServer = null;
        }
    }

    /**
     * Creates a server lazily when none was injected. Being synchronized lets concurrent first
     * calls share one instance.
     */
    public static synchronized MBeanServer getMbeanServer() {
        if (mbeanServer != null)
            return mbeanServer;
        mbeanServer = MBeanServerFactory.createMBeanServer();
        return mbeanServer;
    }

    public static void setMbeanServer(MBeanServer mbeanServer) {
        ServerInitListener.mbeanServer = mbeanServer;
    }

    public static String getConfigFile() {
        return configFile;
    }

    public static void setConfigFile(String configFile) {
        ServerInitListener.configFile = configFile;
    }

    public static String getLogsFolder() {
        return logsFolder;
    }

    /**
     * The argument must not be null. It is stored with a trailing separator.
     */
    public static void setLogsFolder(String logsFolder) {
        if (logsFolder.endsWith(File.separator))
            ServerInitListener.logsFolder = logsFolder;
        else
            ServerInitListener.logsFolder = logsFolder + File.separator;
    }

    public static ServletContext getServletContext() {
        return servletContext;
    }

    public static String getTemplatesFolder() {
        return templatesFolder;
    }

    /**
     * Check the init status of the injected services and
     * call the appropriate ready command for WebLogic.
     * @param initID id of the service whose status changed
     * @param state the new ready state
     */
    public synchronized static void updateStatus(int initID, boolean state) {
        // The class is loaded without being initialized, only to test whether it is present.
        // Outside WebLogic the call returns here, before any flag is recorded.
        try {
            Class.forName("weblogic.application.ready.ReadyLifecycleManager", false, ServerInitListener.class.getClassLoader());
        } catch(ClassNotFoundException ex) {
            // ignore if there is no WebLogic
            log.info("WebLogic Ready Lifecycle Manager not found in class path.");
            return;
        }
        
        switch (initID) {
        case INIT_READY_OMS:
            init_ready_oms = state;
            log.finest("Oracle map server 'Ready' status: " + state);
            break;
        case INIT_READY_FOI:
            init_ready_foi = state;
            log.finest("FOI server 'Ready' status: " + state);
            break;
        case INIT_READY_MCS:
            init_ready_mcs = state;
            log.finest("Map cache server 'Ready' status: " + state);
            break;
        case INIT_READY_MDS:
            init_ready_mds = state;
            log.finest("Map data server 'Ready' status: " + state);
            break;
        case INIT_THREAD_READY_OMS:
            init_thread_ready_oms = state;
            log.finest("Oracle map server (init thread) 'Ready' status: " + state);
            break;
        case INIT_THREAD_READY_FOI:
            init_thread_ready_foi = state;
            log.finest("FOI server (init thread) 'Ready' status: " + state);
            break;
        case INIT_THREAD_READY_MCS:
            init_thread_ready_mcs = state;
            log.finest("Map cache server (init thread) 'Ready' status: " + state);
            break;
        case INIT_THREAD_READY_MDS:
            init_thread_ready_mds = state;
            log.finest("Map data server (init thread) 'Ready' status: " + state);
            break;
        }

        // We are making sure that both non-blocking (exist at start up) and
        // blocking (deferred to init thread) services are ready.
        if(state) {
            if (init_ready_oms && init_thread_ready_oms &&
                init_ready_foi && init_thread_ready_foi &&
                init_ready_mcs && init_thread_ready_mcs &&
                init_ready_mds && init_thread_ready_mds) {
                try {
                    // set the Ready State of the Applications to true
                    log.info("All MapViewer servers are ready!");
                    ReadyLifecycleManager.getInstance().ready();
                } catch(Throwable e) {
                    log.warning("Failed to update WebLogic server Ready status to 'Ready'. ");
                }
            }
        } else {
            try {
            	log.fine("MapViewer servers are not ready.");
                if(ReadyLifecycleManager.getInstance() != null) {
                    ReadyLifecycleManager.getInstance().notReady();
                } else {
                    log.warning("WebLogic instance is not accessible. Failed to update server Ready status to 'not Ready'. ");
                }
            } catch(Throwable e) {
                log.warning("Failed to update server Ready status to 'not Ready'. ");
            }
        }
    }

    public static String getWebInfFolder() {
        return webInfFolder;
    }

    /**
     * Find root folder.
     * @param ctx the servlet context
     * @return the root folder, or null if it cannot be found
     */
    private static String findWarRootFolder(ServletContext ctx) {
        // The MapViewer may be deployed on weblogic as an "ear" archive with the war
        // file expanded. Doing this, the public root can be found in the "/" real
        // path of the servlet context. In other cases, you may not have the war
        // file expanded and in that case the "/" real path will be null.
        // In this case, we have to figure out the public root. Also if the servlet
        // container is one that does not support the getRealPath method, then
        // again we have to figure out the public root ourself.
        //
        //We use the resource "/WEB-INF" to the install directory where can be found
        //by calling the getParent() on the resources file.
        //
        String myRoot = ctx.getRealPath("/");
        // An unexpanded WAR, or a container without real paths, gives null here. The fallback
        // takes the parent of WEB-INF's URL, which works only for file: URLs. For other schemes
        // the File constructor throws and the root stays null.
        if ((myRoot == null) || (myRoot.length() == 0)) {
            try {
                URL webinfURL = ctx.getResource("/WEB-INF");
                File webinfFile = new File(webinfURL.toURI());
                myRoot = webinfFile.getParent();
            } catch(Exception ex) {
                log.severe(ex.getMessage());
                log.severe(MSBundle.getMsg("MAPVIEWER-00071"));
            }
        }
        if ((myRoot != null) && (myRoot.length() > 0)) {
            if (!myRoot.endsWith(File.separator))
                myRoot = myRoot + File.separator;
            // webInfFolder is set only when a root was found. Otherwise it keeps its previous
            // value.
            webInfFolder = myRoot + "WEB-INF" + File.separator;
            log.info("Got MapViewer WEB-INF file location: " + webInfFolder);
        }
        return myRoot;
    }
    
    /**
     * If the given file location is absolute, the home folder is ignored. Otherwise, if the given file
     * is relative, the home folder will be pre-pended before the relative location.
     * @param home the home folder
     * @param f the file location
     * @return the resolved location
     */
    public static String resolveFileLocation(String home, String f) {
        // Absolute paths are returned unchanged and not canonicalized. home is concatenated as
        // given, so it must end with a separator. For example, /a/conf/ with ../catalogs gives
        // /a/catalogs. If canonicalization fails, the unresolved relative path is returned.
        File file = new File(f);
        if(file.isAbsolute()) {
            return f;
        }
        file = new File(home + f);
        try {
            return file.getCanonicalPath();
        } catch (Exception e) {
            log.warning(e.getMessage());
            return f;
        }
    }
}

package oracle.mapviewer.builder;

import java.awt.Component;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.tree.TreePath;

import oracle.mapviewer.builder.control.CustomTabbedPane;
import oracle.mapviewer.builder.control.EditorPanel;
import oracle.mapviewer.builder.control.MessageOutputStream;
import oracle.mapviewer.builder.control.MessagePanel;
import oracle.mapviewer.builder.control.PreviewPanel;
import oracle.mapviewer.builder.control.TopoSimplifyPanel;
import oracle.mapviewer.builder.control.edit.EditPanel;
import oracle.mapviewer.builder.help.MapBuilderHelp;
import oracle.mapviewer.builder.navigator.DBTabbedPane;
import oracle.mapviewer.builder.navigator.MapViewerNavigator;
import oracle.mapviewer.builder.preferences.MapBuilderPreferences;
import oracle.mapviewer.builder.util.ImageFileFilter;
import oracle.mapviewer.builder.util.ImageFilePreview;
import oracle.mapviewer.builder.util.ImageFileView;
import oracle.mapviewer.builder.util.LogStreamHandler;
import oracle.mapviewer.builder.util.TTFontFileFilter;
import oracle.mapviewer.builder.util.TTFontFilePreview;
import oracle.mapviewer.builder.util.TTFontFileView;
import oracle.mapviewer.share.util.LogFactory;

/**
 * Static holder for the application-wide Swing components and settings. All state is static and
 * shared by every caller; the instance constructor adds nothing.
 */
public class GlobalContext {
  private static MapViewerNavigator mvNavigator = null;
  private static DBTabbedPane dbData           = null;
  private static JComboBox dbNames             = null;
  private static JFrame mainApp                = null;
  private static JLabel statusBar              = null;
  private static JFileChooser imageFileChooser = null;
  private static JFileChooser ttFontChooser    = null;
  private static File lastDirectory            = null;
  private static MapBuilderHelp help            = null;
  private static TreePath [] copiedPaths          = null;
  private static MapBuilderPreferences prefs = null;
  private static CustomTabbedPane msgPanel         = null;
  private static CustomTabbedPane tabeditorPanel   = null;

  /**
   * Null means no map center or size has been set. The getters pass null through to callers.
   */
  private static Double mapCenterX              = null;
  private static Double mapCenterY              = null;
  private static Double mapSize                 = null;
  
  private static boolean isScaleSize            = false;
  
  private static boolean proxySet     = false;
  private static String proxyHost   = null;
  private static String proxyPort   = null;
  
  // remember the last WFS capabilities URL if a WFS connection is made
  private static String last_WFScapabilities_URL   = null;
  // remember the last WMS capabilities URL if a WMS connection is made
  private static String last_WMScapabilities_URL   = null;

  // remember the recently used WFS getCapabilities info
  private static Hashtable wfsinfoCache = new Hashtable();
  // remember the SRS of a used WFS
  private static Hashtable wfssrsCache = new Hashtable();
  
  // remember the mapviewer server info
  private static String mapviewerServer = "http://localhost:7001/mapviewer";
  /**
   * Defaults used until the server, admin user and data source names are set.
   */
  private static String adminUser = "weblogic";
  private static String mapviewerDataSource = "mvdemo";

  // available locales used in MapBuilder
  private static Locale[] locales = null;

  public GlobalContext() {
  }

  public static void setMapViewerNavigator(MapViewerNavigator tree) {
    mvNavigator = tree;
  }

  public static MapViewerNavigator getMapViewerNavigator() {
    return mvNavigator;
  }

  public static void setDBTabbedPane(DBTabbedPane pane) {
    dbData = pane;
  }

  public static DBTabbedPane getDBTabbedPane() {
    return dbData;
  }

  public static void setDBNamesComboBox(JComboBox combo) {
    dbNames = combo;
  }

  public static JComboBox getDBNamesComboBox() {
    return dbNames;
  }

  public static void setMainApplication(JFrame mb) {
    mainApp = mb;
  }

  public static JFrame getMainApplication() {
    return mainApp;
  }

  // connection handling of the main window
  public static boolean addConnection() {
    return ((MapBuilder)mainApp).addConnection();
  }

  public static boolean removeConnection(String datasource) {
    return ((MapBuilder)mainApp).removeConnection(datasource);
  }

  public static void addToDataSourceListNames(String datasource) {
    ((MapBuilder)mainApp).addToDataSourceListNames(datasource);
  }

  public static boolean loadConnection(String datasource) {
    return ((MapBuilder)mainApp).loadConnection(datasource);
  }

  public static void setDBConnection(String datasource) {
    ((MapBuilder)mainApp).setDBConnection(datasource);
  }

  public static void updateGUIStatus(boolean treeexpandedorcollapsed) {
    ((MapBuilder)mainApp).updateGUIStatus(treeexpandedorcollapsed);
  }

  public static void setStatusBar(JLabel sb) {
    statusBar = sb;
  }

  public static JLabel getStatusBar() {
    return statusBar;
  }

  // set CustomTabbedPane for message panel
  public static void setMessagePanel(CustomTabbedPane msgpanel) {
    msgPanel = msgpanel;
  }

  public static CustomTabbedPane getMessagePanel() {
    return msgPanel;
  }

  // set CustomTabbedPane for editor panel
  public static void setEditorTabbedPane(CustomTabbedPane editorpanel) {
    tabeditorPanel = editorpanel;
  }

  public static CustomTabbedPane getEditorTabbedPane() {
    return tabeditorPanel;
  }

  //
  // update all paste item status for all open map views
  //
  public static void updatePasteItemStatus() {
    // Does nothing until the editor tabbed pane has been registered.
    if (tabeditorPanel == null) return;
    // Each kind of tab exposes its own paste-status update, so the tab component type decides
    // which one is called. Tabs of any other type are skipped.
    for (int i = 0; i < tabeditorPanel.getTabCount(); i++) {
      Component comp = tabeditorPanel.getComponentAt(i);
      if (comp instanceof EditorPanel) {
        PreviewPanel pp = ((EditorPanel)comp).getPreviewPanel();
        // An editor panel may not have a preview yet; in that case it has nothing to update.
        if (pp != null) {
          pp.getMapCoveragePanel().updatePasteItemStatus();
        }
      } else if (comp instanceof PreviewPanel) {
        PreviewPanel pp = (PreviewPanel)comp;
        ((PreviewPanel)comp).getMapCoveragePanel().updatePasteItemStatus();
      } else if (comp instanceof TopoSimplifyPanel) {
        TopoSimplifyPanel tpp = (TopoSimplifyPanel)comp;
        tpp.updatepasteItemStatus();
       
      } else if (comp instanceof EditPanel) {
        EditPanel tpp = (EditPanel)comp;
        tpp.updatePasteItemStatus();
       
      }
    }
  }
  
  public static void setMessage(String dataSource, String message, String type) {
    if (msgPanel == null) return;
    // Message panels are looked up by data source name through the tabbed pane. The cast fails if
    // a component of another type is registered under that name.
    MessagePanel mpanel =
        (MessagePanel)msgPanel.getComponent(dataSource);
    // Messages for a data source with no panel are dropped without any error.
    if (mpanel == null) return;
    mpanel.setText(message);
  }

  public static MessageOutputStream getMessageOutputStream(String dataSrc) {
    if (msgPanel == null) return null;
    MessagePanel mpanel =
        (MessagePanel)msgPanel.getComponent(dataSrc);
    if (mpanel == null) return null;
    // Each call wraps the panel in a new stream. The caller owns the returned stream.
    return new MessageOutputStream(mpanel);
  }

  public static void appendMessage(String dataSource, String message, String type) {
    if (msgPanel == null) return;
    MessagePanel mpanel =
        (MessagePanel)msgPanel.getComponent(dataSource);
    if (mpanel == null) return;
    mpanel.appendText(message);
  }

  // return a file chooser object for opening/saving image files
  public static JFileChooser getImageFileChooser() {
    // The chooser is created once and reused, so its current directory and filters carry over
    // between dialogs. Later changes to lastDirectory do not affect it.
    if (imageFileChooser != null) return imageFileChooser;

    JFileChooser fc = new JFileChooser(lastDirectory);

    fc.addChoosableFileFilter(new ImageFileFilter());
    // Only image files can be picked. The font chooser below also keeps the "All Files" filter.
    fc.setAcceptAllFileFilterUsed(false);
    fc.setFileView(new ImageFileView());
    fc.setAccessory(new ImageFilePreview(fc));

    imageFileChooser = fc;
    return imageFileChooser;
  }

  // return a file chooser object for opening/saving Truetype font files
  public static JFileChooser getTTFontFileChooser() {
    if (ttFontChooser != null) return ttFontChooser;

    // Uses the directory remembered at first creation; if none is set, JFileChooser falls back to
    // the user's default directory.
    JFileChooser fc = new JFileChooser(lastDirectory);
    fc.setDialogTitle("Select a Truetype font");
    fc.addChoosableFileFilter(new TTFontFileFilter());
    fc.setAcceptAllFileFilterUsed(true);
    fc.setFileView(new TTFontFileView());
    fc.setAccessory(new TTFontFilePreview(fc));

    ttFontChooser = fc;
    return ttFontChooser;
  }

  // set a help object
  public static void setHelp(MapBuilderHelp mbHelp) {
    help = mbHelp;
  }

  public static MapBuilderHelp getHelp() {
    return help;
  }

  //
  // set the paths which are being copied
  //
  public static void setCopiedPaths(TreePath [] paths) {
    // The array is stored as given; the caller must not change it afterwards, or the pasted
    // content changes too.
    copiedPaths = paths;
  }

  //
  // get the paths which are being copied
  //
  public static TreePath [] getCopiedPaths() {
    return copiedPaths;
  }

  public static void setPreferences(MapBuilderPreferences ps) {
      prefs = ps;
  }

  public static MapBuilderPreferences getPreferences() {
      return prefs;
  }

  //
  // get the map center X
  //
  public static Double getMapCenterX() {
    return mapCenterX;
  }

  //
  // set the map center X
  //
  public static void setMapCenterX(double x) {
    // Stored boxed so that null can mean "not set yet". The getters return null until the matching
    // setter has run.
    mapCenterX = new Double(x);
  }

  //
  // get the map center Y
  //
  public static Double getMapCenterY() {
    return mapCenterY;
  }

  //
  // set the map center Y
  //
  public static void setMapCenterY(double y) {
    mapCenterY = new Double(y);
  }

  //
  // get the map size
  //
  public static Double getMapSize() {
    return mapSize;
  }

  //
  // set the map size
  //
  public static void setMapSize(double size) {
    mapSize = new Double(size);
  }


  //
  // set the last directory object
  public static void setLastDirectory(File f) {
    lastDirectory = f;
  }

  public static boolean isScaleSize() {
    return isScaleSize;
  }


  public static void setIsScaleSize(boolean value) {
    isScaleSize = value;
  }

  //
  // get the last directory object
  public static File getLastDirectory() {
    return lastDirectory;
  }

  //
  // set the log level and route log output to the data source's message panel
  //
  public static void setLogLevel(String dataSource, String logLevel) {
    // A null data source leaves both loggers unchanged.
    if (dataSource == null) return;

    // A null stream here means there is no message panel for this data source. The levels are
    // still changed below.
    OutputStream os = getMessageOutputStream(dataSource);
    // Unknown or null level names fall back to INFO. "debug" maps to FINER, and "error" and
    // "fatal" both map to SEVERE.
    Level level = Level.INFO;
    if ("finest".equalsIgnoreCase(logLevel)) {
      level = Level.FINEST;
    } else if ("debug".equalsIgnoreCase(logLevel)) {
      level = Level.FINER;
    } else if ("info".equalsIgnoreCase(logLevel)) {
      level = Level.INFO;
    } else if ("warn".equalsIgnoreCase(logLevel)) {
      level = Level.WARNING;
    } else if ("error".equalsIgnoreCase(logLevel)) {
      level = Level.SEVERE;
    } else if ("fatal".equalsIgnoreCase(logLevel)) {
      level = Level.SEVERE;
    }

    Logger logmb = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
    if (logmb != null) {
      logmb.setLevel(level);
      // Removes only the first handler on each logger. This assumes each logger holds at most one
      // handler, the one added by an earlier call; any others stay attached.
      if(logmb.getHandlers() != null && logmb.getHandlers().length > 0)
          logmb.removeHandler(logmb.getHandlers()[0]);
    }
    Logger logsdovis = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);
    if (logsdovis != null) {
      logsdovis.setLevel(level);
      if(logsdovis.getHandlers() != null && logsdovis.getHandlers().length > 0)
          logsdovis.removeHandler(logsdovis.getHandlers()[0]);
    }

    // The old handlers have already been removed and the levels set at this point, so when either
    // logger or the message stream is missing, logging is left at the new level with no handler
    // attached here.
    if (os == null || logmb == null || logsdovis == null) return;

    LogStreamHandler sh;
    sh = new LogStreamHandler(new PrintStream(os), new SimpleFormatter());
    sh.setLevel(level);
    // Turning off parent handlers keeps records from being printed a second time by the root
    // logger's console handler.
    logmb.setUseParentHandlers(false);
    logsdovis.setUseParentHandlers(false);
    // Both loggers share one handler, so their output goes to the same message panel stream.
    logmb.addHandler(sh);
    logsdovis.addHandler(sh);
  }

  //
  // set/get web proxy info
  //
  public static void useWebProxy(boolean use) {
    proxySet= use;
  }

  public static boolean useWebProxy() {
    return proxySet;
  }

  public static String getWebProxyHost() {
    return proxyHost;
  }

  public static void setWebProxyHost(String host) {
    proxyHost = host;
  }

  public static String getWebProxyPort() {
    return proxyPort;
  }

  public static void setWebProxyPort(String port) {
    proxyPort = port;
  }

  public static void updateSystemWebProxySettings() {
    // copy the entries so that removed proxy settings do not survive as defaults
    Properties p = new Properties();
    p.putAll(System.getProperties());
    // Proxy entries are written only when all three values are present; a host without a port, or
    // a port without a host, is treated as no proxy at all.
    if (proxySet == true && proxyHost != null && proxyPort != null) {
      p.put("proxySet", "true");
      p.put("proxyHost", proxyHost);
      p.put("proxyPort", proxyPort);
    }
    else {
      p.remove("proxySet");
      p.remove("proxyHost");
      p.remove("proxyPort");
      // Clears the flag so useWebProxy() reports false when the settings were incomplete, matching
      // the removed system properties.
      proxySet= false;
    }
    // Replaces the whole system property set. New connections see the change, but code that has
    // already read the proxy properties keeps its values.
    System.setProperties(p);
  }

   
   // get the last WFS capabilities URL 
   public static String getLastWfsCapabilitiesURL() {
      return last_WFScapabilities_URL;
   }

   // set the last WFS capabilities URL 
   public static void setLastWfsCapabilitiesURL(String url) {
      last_WFScapabilities_URL = url;
   }
   
   // get the last WMS capabilities URL 
   public static String getLastWmsCapabilitiesURL() {
      return last_WMScapabilities_URL;
   }

   // set the last WMS capabilities URL 
   public static void setLastWmsCapabilitiesURL(String url) {
      last_WMScapabilities_URL = url;
   }
   
   
	// get the hash table of WFS info cache
   public static Hashtable getWfsInfoCache() {
      // Returns the live cache itself, so callers fill it and any changes they make are seen
      // everywhere.
      return wfsinfoCache;
   }
   
	// get WFS info from the hash table of WFS info cache
   public static Hashtable getWfsInfo(String urlKey) {
	   // Hashtable rejects null keys, so a null key returns null here instead of throwing.
	   if(urlKey == null) return null;
      // The cached value is expected to be a Hashtable. A value of any other type stored through
      // getWfsInfoCache() makes this cast fail.
      return (Hashtable)wfsinfoCache.get(urlKey);
   }
   
	// clear WFS info cache
   public static void clearWfsInfoCache() {
	   wfsinfoCache.clear();
   }

	// get the hash table of WFS getCapabilities SRS cache
   public static Hashtable getWfsSRSCache() {
      return wfssrsCache;
   }
   
	// get WFS getCapabilities SRS from the hash table of WFS SRS cache
   public static Hashtable getWfsSRS(String urlKey) {
	   // Same null-key guard as getWfsInfo.
	   if(urlKey == null) return null;
      return (Hashtable)wfssrsCache.get(urlKey);
   }
   
	// clear WFS SRS cache
   public static void clearWfsSRSCache() {
	   wfssrsCache.clear();
   }


   // set the MapViewer server info 
   public static void setMapViewerServer(String url) {
      mapviewerServer = url;
   }

   // get the MapViewer server info 
   public static String getMapViewerServer() {
      return mapviewerServer;
   }

   // set the MapViewer admin user name
   public static void setAdminUser(String user) {
      adminUser = user;
   }

   // get the MapViewer admin user name 
   public static String getAdminUser() {
      return adminUser;
   }

   // set the MapViewer datasource name 
   public static void setMapViewerDataSource(String dsrc) {
      mapviewerDataSource = dsrc;
   }

   // get the MapViewer datasource name 
   public static String getMapViewerDataSource() {
      return mapviewerDataSource;
   }

   public static void setAvailableLocales(Locale[] locals) {
     locales = locals;
   }

   public static Locale[] getAvailableLocales() {
     return locales;
   }

}

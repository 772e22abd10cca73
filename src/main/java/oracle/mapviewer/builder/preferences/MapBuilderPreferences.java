/*
 * Loads, holds and saves the map builder's user preferences as an XML file in the user's home
 * directory, and turns stored connection settings into registered data sources. loadPreferences
 * reads the file into a PreferencesData object, creating it from defaults first if it is absent.
 * While parsing, it also pushes settings into process-wide state: the web proxy into
 * GlobalContext, SRS mappings into EPSG2SDO, and providers, language jars and SSL keystores into
 * their registries. setupPreferences then registers each connection that has a stored password on
 * its own RegisterDataSourceThread and opens the first one that succeeds, while loadConnection
 * opens a single connection on demand and prompts for a password if needed. The save methods
 * serialize the data back through PreferencesWriter, and the remaining accessors read or prune
 * per-connection style, theme, base map and spatial view preferences.
 */
package oracle.mapviewer.builder.preferences;

import java.awt.Color;
import java.awt.Cursor;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.control.PasswordPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.preferences.PreferencesData.BasemapPreferences;
import oracle.mapviewer.builder.preferences.PreferencesData.DBUser;
import oracle.mapviewer.builder.preferences.PreferencesData.StylePreferences;
import oracle.mapviewer.builder.preferences.PreferencesData.ThemeData;
import oracle.mapviewer.builder.preferences.PreferencesData.ThemePreferences;
import oracle.mapviewer.builder.preferences.PreferencesData.ViewData;
import oracle.mapviewer.builder.util.MapViewerMetadata;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.RegisterDataSourceThread;
import oracle.mapviewer.share.style.StyleUtils;
import oracle.lbs.webmapserver.EPSG2SDO;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.SDataProviderMgr;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.lbs.util.ClassPathUpdate;
import oracle.sdovis.util.SSLUtil;
import oracle.sdovis.util.Util;
import oracle.sdovis.util.XMLDOMParser;
import oracle.spatial.security.ChecksumHelper;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * MapBuilderPreferences class can load or save preferences
 */
public class MapBuilderPreferences
{
    private static final Logger log =
        LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  /**
   * Starts as a bare file name; the static block below turns it into a full path under user.home
   * when that property is set, and setPreferencesFileName replaces the whole value.
   */
  static String prefFile = "oasmapbuilder.xml";
  /**
   * Set once by the static block; setUserHome changes only this value and does not rebuild
   * prefFile.
   */
  static String userHome = null;
  /**
   * The in-memory preferences that every parse method fills and every accessor and save method
   * reads.
   */
  private PreferencesData pData = null;
  /**
   * True once a constructor's loadPreferences call returned without throwing, even when it
   * returned false for an empty or unparsable file.
   */
  private boolean ok = false;
  /**
   * When false, loadPreferences and both savePreferences methods return true without touching the
   * file, so pData keeps its defaults.
   */
  private boolean ioEnabled = true;
  /**
   * Read inside the wait loop of setupPreferences; once it is true, each remaining registration
   * thread is given 1 as its timeout.
   */
  private boolean endSetup = false;
  /**
   * Names of connections that have no stored password or failed to register; cleared at the start
   * of each setupPreferences call and handed out as the same object by getInvalidConnections.
   */
  private Vector invalidDbs = new Vector();
  /**
   * Stamped into the data as the product version on every create and save.
   */
  static String prodVersion = "12.0.0.0.0" ;


  public boolean ok()
  {
    return ok;
  }

  public String getProductVersion()
  {
    return prodVersion ;
  }

  public static String getPreferencesFileName()
  {
    return prefFile;
  }

  public static void setPreferencesFileName(String pfile)
  {
    prefFile = pfile;
  }

  /**
   * Runs once at class load, so the path is fixed before any instance exists; for example, a home
   * of /home/u gives /home/u/oasmapbuilder.xml where the separator is a slash.
   */
  static
  {
    try
    {
      userHome = System.getProperty("user.home");
      if (userHome != null && userHome.length() > 0)
      {
        prefFile = userHome+System.getProperty("file.separator")+prefFile;
      }
    }
    catch(Exception e)
    {
      e.printStackTrace(System.err);
      // A failure here leaves prefFile as the bare name, which is then resolved against the
      // working directory.
      userHome = null;
    }
  }

  /**
   * Starts from an empty PreferencesData and loads the file; any exception is printed and leaves
   * ok false instead of propagating.
   */
  public MapBuilderPreferences() {
    pData = new PreferencesData();
    try {
      loadPreferences();
      ok = true;
    }
    catch (Exception e) {
      e.printStackTrace(System.err);
    }
  }

   /**
    * Same as the default constructor, but passing io as false skips all file reads and writes.
    */
   public MapBuilderPreferences(boolean io) {
	    pData = new PreferencesData();
	    ioEnabled = io;
	    try {
	      loadPreferences();
	      ok = true;
	    }
	    catch (Exception e) {
	      e.printStackTrace(System.err);
	    }
  }

  /**
   * Returns false when the file reads as null or cannot be parsed, and true after all sections are
   * parsed; I/O errors while creating or reading the file propagate as IOException.
   */
  public boolean loadPreferences() throws java.io.IOException
  {
	if (!ioEnabled) return true;

    File f = new File(prefFile);

    // On first run the file is written from defaults, then read as any other.
    if (!f.exists())
    {
      // The freshly written defaults carry the current product version, like any saved file.
      pData.setProductVersion(prodVersion);
      PreferencesWriter pw = new PreferencesWriter(pData);
      pw.writeAll();
      f.createNewFile();
      FileOutputStream fos = new FileOutputStream(f);
      try {
        fos.write(pw.toString().getBytes());
      } finally {
        fos.close();
      }
      log.info("Preferences file created: "+prefFile);
    }

    // A null result from Util.readFile is treated as an empty file and stops the load before any
    // section is parsed.
    byte [] file = Util.readFile(prefFile);
    if (file == null)
    {
      log.warning("Preferences file is empty.");
      return false;
    }

    // Decoded with the platform default charset, the same one getBytes uses when this class writes
    // the file.
    String ps = new String(file);
    XMLDOMParser parser = new XMLDOMParser();
    if (!parser.parse(ps))
    {
      log.warning("Cannot parse the preferences file. File may be corrupted.");
      return false;
    }

    // Get all DB information
    parseDbs(parser);
    // parseWebProxy, parseSRSMapping, parseLogging and parseTimeout return without changing
    // anything when their tag is absent, so a file missing one of those sections still loads.
    parseWebProxy(parser);
    parseSRSMapping(parser);
    parseLogging(parser);
    parseTimeout(parser);
    parseSpatialProviders(parser);
    parseSslCertificates(parser);
    parseLanguageResources(parser);

    ArrayList p = new ArrayList();
    String param = "filename";
    p.add (param);
    // Three built-in providers are registered after the file's own providers, each inside its own
    // try, so one failure is only logged and stops neither the others nor the load.
    String id = "shapefileSDP"; String cls = "oracle.sdovis.ShapefileDataProvider";

    try {
        // A false return is ignored without a message; only an exception is logged.
        if (SDataProviderMgr.registerProvider (id, cls, null, null)) {
            log.finest( "Spatial Data Provider registered: " + id);
        }
    }catch (Exception ex ) {
        log.warning("Failure registering Spatial Data Provider: " + id);
    }

    String id1 = "ogrSDP"; String cls1 = "oracle.sdovis.OGRDataProvider";

    try {
        if (SDataProviderMgr.registerProvider (id1, cls1, null, null)) {
            log.finest("Spatial Data Provider registered: "+ id1);
        }
    }catch (Exception ex ) {
        log.warning("Failure registering Spatial Data Provider: " + id1);
    }

    String id2 = "teradataSDP"; String cls2 = "oracle.sdovis.TeradataDataProvider";
    try {
        if (SDataProviderMgr.registerProvider (id2, cls2, null, null)) {
            log.finest("Spatial Data Provider registered: "+ id2);
        }
    }catch (Exception ex ) {
        log.warning("Failure registering Spatial Data Provider: " + id2);
    }

    parser.close();
    return true;
  }

  /**
   * Reads each direct child of the root tag that is a host/port, TNS or custom-string connection
   * into a DBUser in pData. It then attaches that connection's style, theme, base map and spatial
   * view preferences from its sub-elements.
   */
  private void parseDbs(XMLDOMParser parser)
  {
    boolean earlypreview = false;
    // A missing version tag marks the file as coming from the Early Access release, which changes
    // how connection names are built below.
    Node nv = parser.getElementNode(PreferencesWriter.dbProdVersionTag);
    if (nv == null) {
    	log.warning("Will migrate preferences file from Early Access version.");
        earlypreview = true;
    }

    Node rt = parser.getElementNode(PreferencesWriter.rootTag);
    ArrayList ndlist = null;
    if (rt != null) {
      ndlist = XMLDOMParser.getRealChildNodes(rt);
    }
    if (ndlist == null)
      return;

    for (int i=0; i<ndlist.size(); i++)
    {
      // Children with any other tag name are skipped by this loop.
      Node nd = (Node)(ndlist.get(i));
      String ndname = nd.getNodeName();

      // host/port, TNS name and custom string connections
      if (ndname.equalsIgnoreCase(PreferencesWriter.dbUserTag) ||
          ndname.equalsIgnoreCase(PreferencesWriter.dbTnsUserTag) ||
          ndname.equalsIgnoreCase(PreferencesWriter.dbCustomStringUserTag))
      {
        String name = XMLDOMParser.getAttribute(nd, "name");
        String host = XMLDOMParser.getAttribute(nd, "host");
        String user = XMLDOMParser.getAttribute(nd, "user");
        String passwd = XMLDOMParser.getAttribute(nd, "passwd");
        String tnsname = XMLDOMParser.getAttribute(nd, "tnsname");
        String customstring = XMLDOMParser.getAttribute(nd, "customstring");
        // Password values of 32 or more characters are passed through ChecksumHelper.decAsc before
        // use; shorter values are kept as read.
        if (passwd != null && passwd.length() >= 32)
        {
          passwd = ChecksumHelper.decAsc(passwd);
        }
        String sid = XMLDOMParser.getAttribute(nd, "sid");
        String port = XMLDOMParser.getAttribute(nd, "port");
        String dbName = XMLDOMParser.getAttribute(nd, "product");
        String svcName = XMLDOMParser.getAttribute(nd, "servicename");

        // In an Early Access file, the user name is appended to the connection name; for example,
        // name east with user u1 becomes east-u1.
        if(earlypreview)
        	name += "-" +user;

        // custom string may also be given as a sub-element
        if (ndname.equalsIgnoreCase(PreferencesWriter.dbCustomStringUserTag) && customstring == null)
        {
        	// The trimmed text of the sub-element's first child is used only when no customstring
        	// attribute was given; if the element is empty, the custom string stays null.
        	Node csnd = XMLDOMParser.getSubElement(nd, PreferencesWriter.jdbcCustomString);
        	if (csnd != null && csnd.getFirstChild() != null)
        	{
                customstring = csnd.getFirstChild().getNodeValue();
                if (customstring != null)
                  customstring = customstring.trim();
        	}
        }

        // A TNS name or a custom string selects the five-argument addDb; only when both are absent
        // are host, SID and port used, with the port parsed as an integer.
        DBUser dbu = null;
        if (tnsname == null && customstring == null)
          dbu = pData.addDb(name, user, passwd, host, sid, Integer.parseInt(port), dbName, svcName);
        else dbu = pData.addDb(name, user, passwd, tnsname, customstring);

        // A password present in the file marks the connection as one whose password is stored.
        if (passwd != null) dbu.storePassword = true;

        // Add styles in section <style name="..."> ... </style>
        Node sptag = XMLDOMParser.getAnySubElement(nd, PreferencesWriter.stylePreferencesTag);
        // A style entry is kept only when it has a name and a background that StyleUtils.getColor
        // turns into a colour; all other entries are dropped without a message.
        if (sptag != null) {
          ArrayList sp = XMLDOMParser.getSubElements(sptag, PreferencesWriter.styleTag);
          if (sp != null) {
            for (int j=0; j<sp.size(); j++) {
              Node snd = (Node)(sp.get(j));
              String sname = XMLDOMParser.getAttribute(snd, "name");
              String background = XMLDOMParser.getAttribute(snd, "background");
              if (sname != null && background != null) {
                Color c = StyleUtils.getColor(background);
                if (c != null) {
                  StylePreferences spref = new StylePreferences();
                  spref.entityName = sname;
                  spref.background = c;
                  dbu.addStylePreferences(spref);
                }
              }
            }
          }
        }

        // Add themes in section <theme name="..."> ... </theme>
        Node tptag = XMLDOMParser.getAnySubElement(nd, PreferencesWriter.themePreferencesTag);
        if (tptag != null) {
          ArrayList tp = XMLDOMParser.getSubElements(tptag, PreferencesWriter.themeTag);
          if (tp != null) {
            for (int j=0; j<tp.size(); j++) {
              Node tnd = (Node)(tp.get(j));
              // Entries that parseThemePreferences rejects are skipped, for example one with a
              // non-numeric centerx.
              ThemePreferences tpref = parseThemePreferences(parser, tnd);
              if (tpref != null) dbu.addThemePreferences(tpref);
            }
          }
        }

        // Add base maps in their own section
        Node bptag = XMLDOMParser.getAnySubElement(nd, PreferencesWriter.basemapPreferencesTag);
        if (bptag != null) {
          ArrayList bp = XMLDOMParser.getSubElements(bptag, PreferencesWriter.basemapTag);
          if (bp != null) {
            for (int j=0; j<bp.size(); j++) {
              Node bnd = (Node)(bp.get(j));
              // Base maps share the theme attribute format; the parsed values are copied into a
              // BasemapPreferences, and keepthemesorder is then read on top, becoming true only
              // for a case-insensitive true.
              ThemePreferences tpref = parseThemePreferences(parser, bnd);
              if (tpref != null) {
                BasemapPreferences bpref = new BasemapPreferences();
                bpref.entityName = tpref.entityName;
                bpref.background = tpref.background;
                bpref.rotation = tpref.rotation;
                bpref.aa = tpref.aa;
                bpref.scaleBar = tpref.scaleBar;
                bpref.northArrow = tpref.northArrow;
                bpref.legend = tpref.legend;
                bpref.legendProfile = tpref.legendProfile;
                bpref.legendLocation = tpref.legendLocation;
                bpref.centerX = tpref.centerX;
                bpref.centerY = tpref.centerY;
                bpref.size = tpref.size;
                bpref.language = tpref.language;
                bpref.keepThemesOrder = false;
                String keepthemesorder = XMLDOMParser.getAttribute(bnd, "keepthemesorder");
                if (keepthemesorder != null && keepthemesorder.trim().equalsIgnoreCase("true"))
                {
                	bpref.keepThemesOrder = true;
                }
                dbu.addBasemapPreferences(bpref);
              }
            }
          }
        }

        // Spatial View Data
        ArrayList svtag = XMLDOMParser.getSubElements(nd, PreferencesWriter.viewDataTag);
        // A view is kept only if it has a name; its themeData children are added in document
        // order, and any child that is rejected is skipped.
        if (svtag != null && svtag.size() > 0)
        {
          for (int j=0; j<svtag.size(); j++)
          {
            Node svn = (Node)(svtag.get(j));
            ViewData vd = parseViewDataPreferences(parser, svn);
            if (vd != null)
            {
              // go with theme data
              ArrayList tdtag = XMLDOMParser.getSubElements(svn, PreferencesWriter.themeDataTag);
              if (tdtag != null && tdtag.size() > 0)
              {
                for (int k=0; k<tdtag.size(); k++)
                {
                  Node tdn = (Node)(tdtag.get(k));
                  ThemeData td = parseThemeDataPreferences(parser, tdn);
                  if (td != null) vd.themes.add(td);
                }
              }
              dbu.addDataView(vd);
            }
          }

        }
      }
    }
  }

  // Spatial data providers
  private void parseSpatialProviders(XMLDOMParser parser)
  {
    // Each provider is registered before it is recorded, so a provider that fails to register is
    // left out of pData and therefore out of any later save.
    NodeList nl = parser.getElementNodes(PreferencesWriter.sptproviderTag);
    for (int i=0; i<nl.getLength(); i++)
    {
      Node nd = nl.item(i);

      String id = XMLDOMParser.getAttribute(nd, "id");
      String classname = XMLDOMParser.getAttribute(nd, "class");
      String jarfile = XMLDOMParser.getAttribute(nd, "jarfile");

      Properties p = new Properties();
      // Parameters with a missing or empty name are ignored; the collected Properties are stored
      // only in pData and are not passed to registerProvider.
      Node params = XMLDOMParser.getSubElement(nd, "parameters");
      if (params != null)
      {
        ArrayList ps = XMLDOMParser.getSubElements(params, "parameter");
        if (ps != null)
        {
          for (int k=0; k<ps.size(); k++)
          {
            Node pn = (Node)(ps.get(k));
            String key = XMLDOMParser.getAttribute(pn, "name");
            String val = XMLDOMParser.getAttribute(pn, "value");
            if (key != null && key.length() > 0)
              p.put(key, val);
          }
        }
      }

      if (!SDataProviderMgr.registerProvider(id, classname, jarfile, null))
      {
        log.warning("Unable to register Spatial provider "+id);
      }
      else
      {
        pData.addSpatialProvider(id, classname, jarfile, p);
      }
    }
  }

  // Language resources
  private void parseLanguageResources(XMLDOMParser parser)
  {
    // Only entries with both a class and a jar file are used; the jar is added to the class path
    // first, and the resource is recorded only if that succeeds.
    NodeList nl = parser.getElementNodes(PreferencesWriter.langresourceTag);
    for (int i=0; i<nl.getLength(); i++)
    {
      Node nd = nl.item(i);
      String classname = XMLDOMParser.getAttribute(nd, "class");
      String jarfile = XMLDOMParser.getAttribute(nd, "jarfile");

      if (classname != null && jarfile != null) {
        try {
    	  ClassPathUpdate.addFile(jarfile);
          log.info("Language resource "+ classname+" has been registered.");
        } catch (Exception ex) {
            log.warning("Unable to register language resource "+classname);
            continue;
        }
        pData.addLanguageResource(classname, jarfile);
      }
    }
  }

	private void parseSslCertificates(XMLDOMParser parser) 
	{
		// Each keystore is installed through SSLUtil.addKeyStore and recorded only when that
		// succeeds; a failure is logged with its exception, and the entry is left out of pData.
		NodeList nl = parser.getElementNodes(PreferencesWriter.sslcertificateTag);
		for (int i = 0; i < nl.getLength(); i++) 
		{
			Node nd = nl.item(i);
			String hostName = XMLDOMParser.getAttribute(nd, "host");
			String keyStoreFile = XMLDOMParser.getAttribute(nd, "keystore_file");
			String key = XMLDOMParser.getAttribute(nd, "key");
			try {
				SSLUtil.addKeyStore(hostName, keyStoreFile, key);
				log.info("Registered a self-signed certificate for: "+ hostName);
			} catch (Exception ex) {
                log.log(Level.WARNING, "Error registering a self-signed certificate for: "+ hostName, ex);
                continue;
            }
			pData.addSslCertificate(hostName, keyStoreFile, key);
		}
	}

  /**
   * Turns the proxy on only when both host and port are non-blank after trimming, and otherwise
   * turns it off; in either case the system proxy settings are refreshed. A file without the tag
   * leaves GlobalContext unchanged.
   */
  private void parseWebProxy(XMLDOMParser parser)
  {
    Node nv = parser.getElementNode(PreferencesWriter.webProxyTag);
    if (nv == null) {
      return;
    }
    String proxyHost = XMLDOMParser.getAttribute(nv, "host");
    String proxyPort = XMLDOMParser.getAttribute(nv, "port");
    if (proxyHost != null && proxyHost.trim().length() > 0 &&
        proxyPort != null && proxyPort.trim().length() > 0) {
      pData.setWebProxyHost(proxyHost.trim());
      pData.setWebProxyPort(proxyPort.trim());
      GlobalContext.useWebProxy(true);
      GlobalContext.setWebProxyHost(pData.getWebProxyHost());
      GlobalContext.setWebProxyPort(pData.getWebProxyPort());
    } else {
      GlobalContext.useWebProxy(false);
    }
    GlobalContext.updateSystemWebProxySettings();
  }

  /**
   * Copies each srs entry that has both epsg and sdo into pData, then rebuilds EPSG2SDO from the
   * full pData table.
   */
  private void parseSRSMapping(XMLDOMParser parser)
  {
    Node nv = parser.getElementNode(PreferencesWriter.srsMappingTag);
    if (nv == null) {
      return;
    }
    NodeList nl = parser.getElementNodes(PreferencesWriter.srsTag);
    for (int i=0; i<nl.getLength(); i++)
    {
      Node nd = nl.item(i);
      String epsg = XMLDOMParser.getAttribute(nd, "epsg");
      String sdo = XMLDOMParser.getAttribute(nd, "sdo");
      if (epsg != null && sdo != null) {
        pData.addSRSMapping(epsg, sdo);
      }
    }
    // transfer the mappings to EPSG2SDO class
    Hashtable hmap = pData.getSRSMapping();
    // Existing mappings are cleared first, so a mapping that is no longer in pData does not linger
    // in EPSG2SDO.
    EPSG2SDO.resetMappings();
    if (hmap != null) {
      Enumeration e = hmap.keys();
      while (e.hasMoreElements()) {
        String epsg = (String)e.nextElement();
        String sdo = (String)hmap.get(epsg);
        EPSG2SDO.addSRSMapping(epsg, sdo);
      }
    }
  }

  private void parseLogging(XMLDOMParser parser)
  {
    Node nv = parser.getElementNode(PreferencesWriter.loggingTag);
    if (nv == null) {
      return;
    }
    // The level is stored as written, without trimming; a blank or missing value keeps the current
    // setting.
    String logLevel = XMLDOMParser.getAttribute(nv, "level");
    if (logLevel != null && logLevel.trim().length() > 0)
    {
      pData.setLoggingLevel(logLevel);
    }
  }

  // connection timeout, never below 20
  private void parseTimeout(XMLDOMParser parser)
  {
    Node nv = parser.getElementNode(PreferencesWriter.timeoutTag);
    if (nv == null) {
      return;
    }
    // Examples: 45 is stored as 45, 5 is raised to 20, and abc falls back to 20. The text is
    // parsed untrimmed, so surrounding spaces also give 20, while a blank value leaves the setting
    // unchanged.
    String timeout = XMLDOMParser.getAttribute(nv, "value");
    if (timeout != null && timeout.trim().length() > 0)
    {
      try
      {
        int time = Integer.parseInt(timeout);
        if(time < 20)
          time = 20;
        pData.setConnectionTimeout(String.valueOf(time));
      }
      catch(Exception e)
      {
        pData.setConnectionTimeout("20");
      }
    }
  }

  /**
   * Writes pData back only when the file already exists; if the file was deleted, nothing is
   * written and true is still returned.
   */
  public boolean savePreferences() throws java.io.IOException
  {
	if (!ioEnabled) return true;

    File f = new File(prefFile);
    if (f.exists())
    {
      pData.setProductVersion(prodVersion);
      // Proxy host and port are taken from GlobalContext, so proxy changes made during the session
      // are saved; when the proxy is off, both are cleared.
      if (GlobalContext.useWebProxy()) {
        pData.setWebProxyHost(GlobalContext.getWebProxyHost());
        pData.setWebProxyPort(GlobalContext.getWebProxyPort());
      } else {
        pData.setWebProxyHost(null);
        pData.setWebProxyPort(null);
      }
      PreferencesWriter pw = new PreferencesWriter(pData);
      pw.writeAll();
      FileOutputStream fos = new FileOutputStream(f);
      try {
        fos.write(pw.toString().getBytes());
      } finally {
        fos.close();
      }
      log.info("Preferences file saved: "+prefFile);
    }
    return true;
  }

  /**
   * Saves with the last used connection moved to the front. Returns false when an argument or
   * pData is null, when there are no connections, or when none matches both the name and the user.
   */
  public boolean savePreferences(String lastConnection, String lastUser) throws java.io.IOException
  {
	if (!ioEnabled) return true;

		if (lastConnection == null || lastUser == null || pData == null)
			return false;
		DBUser[] dbs = pData.getDBs();
		if (dbs == null || dbs.length == 0)
			return false;
		// the last used connection is written first
		PreferencesData tempData = new PreferencesData();
		// Example: connections A, B, C with B last used are written as B, A, C, and the other
		// connections keep their relative order.
		int index = -1;
		for (int i = 0; i < dbs.length; i++) {
			DBUser dbi = dbs[i];
			// Both the connection name and the user name must match, ignoring case; the first
			// match is placed first and the search stops.
			if (dbi.name.equalsIgnoreCase(lastConnection) && dbi.userName.equalsIgnoreCase(lastUser)) {
				index = i;
				tempData.addDb(dbi);
				break;
			}
		}
		if (index == -1)
			return false;
		for (int i = 0; i < dbs.length; i++)
		{
			if (i != index) {
				DBUser dbi = dbs[i];
				tempData.addDb(dbi);
			}
		}

		File f = new File(prefFile);
		if (f.exists()) {
			// As in the other save method, nothing is written unless the file exists, and the
			// proxy settings come from GlobalContext.
			tempData.setProductVersion(prodVersion);
			if (GlobalContext.useWebProxy()) {
				tempData.setWebProxyHost(GlobalContext.getWebProxyHost());
				tempData.setWebProxyPort(GlobalContext.getWebProxyPort());
			} else {
				tempData.setWebProxyHost(null);
				tempData.setWebProxyPort(null);
			}
			// the rest of the preferences including SRS mappings, logging level and spatial data providers
			tempData.setSRSMapping(pData.getSRSMapping());
		        tempData.setLoggingLevel(pData.getLoggingLevel());
		        tempData.setConnectionTimeout(pData.getConnectionTimeout());
			tempData.setSpatialProviders(pData.getSpatialProviders());
			tempData.setSslCertificates(pData.getSslCertificates());
			tempData.setLanguageResources(pData.getLanguageResources());

			PreferencesWriter pw = new PreferencesWriter(tempData);
			pw.writeAll();
			FileOutputStream fos = new FileOutputStream(f);
			try {
				fos.write(pw.toString().getBytes());
			} finally {
				fos.close();
			}
			log.info("Preferences file saved: "+prefFile);
		}
		return true;
  }

  /**
   * Lets a caller shorten setupPreferences: once this is set to true, the remaining waits use a
   * timeout of 1.
   */
  public void endSetup(boolean end)
  {
    endSetup = end;
  }

  /**
   * With load false, every connection is only marked invalid. With load true, each connection with
   * a password is registered on its own started thread, the results are collected in list order,
   * and the first valid connection that loadConnection opens becomes the current one.
   */
  public void setupPreferences(boolean load)
  {
    boolean loaded = false;
	int index = -1;
	endSetup = false;
	invalidDbs.clear();
	Vector validDbs = new Vector();
    PreferencesData.DBUser [] dbs = pData.getDBs();

    // Nothing is registered in this branch; every connection name goes to invalidDbs.
    if (!load) {
      for (int i=0; i<dbs.length; i++)
      {
        DBUser dbi = dbs[i];
        invalidDbs.add(dbs[i].name);
      }
      return;
    }

    // The wait cursor stays up while the registration threads are collected and is reset once all
    // of them have been checked.
    GlobalContext.getMainApplication().setCursor(new Cursor(Cursor.WAIT_CURSOR));
    Vector  threads = new Vector();
    for (int i=0; i<dbs.length; i++)
    {
      DBUser dbi = dbs[i];
      // Without a stored password, no registration is tried and the connection is reported
      // invalid.
      if (dbi.userPasswd == null) {
        invalidDbs.add(dbi.name);
      } else {

        RegisterDataSourceThread regdsrc=null;

        // A TNS name takes precedence over a custom string, and host/port is used only when
        // neither is set; verifyDataSourceRegister makes the same choice.
        if (dbi.tnsName != null)
          regdsrc = new RegisterDataSourceThread(dbi.name, dbi.tnsName, dbi.userName, dbi.userPasswd);
        else if (dbi.customString != null)
            regdsrc = new RegisterDataSourceThread(dbi.name, dbi.customString, dbi.userName, dbi.userPasswd, dbi.dbName);
        else
          regdsrc = new RegisterDataSourceThread(dbi.name, dbi.host, ""+dbi.port, dbi.sid, dbi.userName, dbi.userPasswd, dbi.dbName);

        threads.add(regdsrc);
        // Every thread is started before the first wait below.
        regdsrc.start();
      }
    }

    // The configured timeout is never used below 20, the same floor that parseTimeout applies.
    int timeout = pData.getIntConnectionTimeout();
    if(timeout < 20)
      timeout = 20;

    Enumeration enumer = threads.elements();
    while(enumer.hasMoreElements())
    {
      RegisterDataSourceThread tr = (RegisterDataSourceThread) enumer.nextElement();
      // Checked before each wait; once it is true, this thread and every later one get 1 as the
      // timeout.
      if(endSetup)
	timeout = 1;
      tr.checkTimeout(timeout);
      // The name returned by the thread is what goes into the valid and invalid lists.
      String dsrc = tr.getDataSource();
      if(tr.isSuccess())
      {
        GlobalContext.addToDataSourceListNames(dsrc);        
        validDbs.add(dsrc);
      } 
      else
        invalidDbs.add(dsrc);
    }
    threads.clear();

    GlobalContext.getMainApplication().setCursor(Cursor.getDefaultCursor());


    // Connections are tried in stored order, and the loop stops at the first valid one that
    // loadConnection opens, so at most one connection is loaded.
    for (int i=0; i<dbs.length; i++)
    {
      if(validDbs.contains(dbs[i].name))
      {
        log.info("Loading: "+dbs[i].name);
        DBUser dbi = dbs[i];
        if (!loaded && loadConnection(dbi))
        {
          loaded = true;
          index = i;
          break;
        }
      }
    }
    // Only a successful load makes that connection current and refreshes the GUI status; otherwise
    // no connection is selected.
    if (dbs.length > 0 && loaded)
    {
      String dsrc = dbs[index].name;
      GlobalContext.setDBConnection(dsrc);
      GlobalContext.updateGUIStatus(false);
    }
  }

  /**
   * Returns the internal vector itself, so changes made by the caller or by removeFromInvalidDBs
   * are shared.
   */
  public Vector getInvalidConnections()
  {
    return invalidDbs;
  }

  public static String getUserHome()
  {
    return userHome;
  }

  public PreferencesData getPreferences()
  {
    return pData;
  }

  /**
   * Opens a connection from its DBUser without prompting: it registers the data source if needed
   * and then asks GlobalContext to load it. Returns false on null input or when either step fails.
   */
  public boolean loadConnection(DBUser dbi)
  {
    if (dbi == null)
      return false;
    String dsrc = dbi.name;
    // register this connection first, if there is one registered with same name, this won't register
    if (!verifyDataSourceRegister(dbi))
      return false;
    if (!GlobalContext.loadConnection(dsrc))
      return false;
    return true;
  }

  /**
   * Looks the connection up by name, ignoring case. If no password is stored, a dialog asks for
   * one and whether to save it, and cancelling returns false. When registration fails, the
   * password and store flag are restored to their earlier values.
   */
  public boolean loadConnection(String dsrc)
  {
    if (dsrc == null)
      return false;

    DBUser [] dbs = pData.getDBs();
    DBUser dbi = null;
    for (int i=0; i<dbs.length; i++)
    {
      DBUser dbitem = dbs[i];
      if (dsrc.equalsIgnoreCase(dbitem.name)) {
        dbi = dbitem;
        break;
      }
    }
    if (dbi == null) {
      log.warning("Preferences does not contain data source: " + dsrc);
      return false;
    }
    String prevPwd = dbi.userPasswd;
    boolean prevStorePwd = dbi.storePassword;
    if (dbi.userPasswd == null) // no stored password, ask for it
    {
      PasswordPanel pwdPanel = new PasswordPanel();
      pwdPanel.setConnectionName(dbi.name);
      pwdPanel.setHost(dbi.host);
      pwdPanel.setPort(String.valueOf(dbi.port));
      pwdPanel.setSID(dbi.sid);
      pwdPanel.setUser(dbi.userName);
      pwdPanel.setTNSname(dbi.tnsName);
      pwdPanel.setCustomString(dbi.customString);
      pwdPanel.refreshConnectionInfo();
      OlafDialog pwdDialog =
        new OlafDialog(MessagesBundle.getMessage("Enter_password"), pwdPanel);
      pwdDialog.setHelpTopic("connection");
      pwdDialog.setSize(370, 340);
      pwdDialog.setVisible(true);
      if (pwdDialog.isCancelled())
      {
        pwdDialog.dispose();
        return false; // cancelled
      }
      // The typed password and the save choice are applied to the DBUser before registration is
      // tried.
      dbi.userPasswd = pwdPanel.getPassword();
      dbi.storePassword = pwdPanel.isSavePasswordSelected();
      pwdDialog.dispose();
    }

    // register this connection first, if there is one registered with same name, this won't register
    if (!verifyDataSourceRegister(dbi))
    {
      dbi.userPasswd = prevPwd;
      dbi.storePassword = prevStorePwd;
      return false;
    }

    // A failed load at this point keeps the entered password, unlike a failed registration.
    if (!GlobalContext.loadConnection(dsrc))
      return false;

    return true;
  }
  /**
   * Uses the same case-insensitive name lookup as loadConnection(String) and returns the matching
   * DBUser, or null.
   */
  public DBUser getConnectionParameters(String dsrc)
  {
    if (dsrc == null)
      return null;

    DBUser [] dbs = pData.getDBs();
    DBUser dbi = null;
    for (int i=0; i<dbs.length; i++)
    {
      DBUser dbitem = dbs[i];
      if (dsrc.equalsIgnoreCase(dbitem.name)) {
        dbi = dbitem;
        break;
      }
    }
    return dbi;
  }
  /**
   * Vector.remove drops the first entry equal to the name, so the case must match exactly.
   */
  public void removeFromInvalidDBs(String datasource)
  {
    if (datasource == null)
      return;

    invalidDbs.remove(datasource);
  }

  // Registers the data source unless one with the same name is already registered
  private boolean verifyDataSourceRegister(DBUser dbi)
  {
    boolean status = true;
    if (dbi == null)
      return false;

    String dsrc = dbi.name;
    if (dsrc == null)
      return false;

    int timeout = pData.getIntConnectionTimeout();
    if(timeout < 20)
      timeout = 20;

    // A source already registered under this name counts as success with no further check. Only an
    // unknown name starts a registration thread, which is waited on for up to the timeout.
    AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dsrc);
    if (adb == null)
    {
      RegisterDataSourceThread regdsrc = null;
      if (dbi.tnsName != null)
        regdsrc = new RegisterDataSourceThread(dsrc, dbi.tnsName, dbi.userName, dbi.userPasswd);
      else if (dbi.customString != null)
        regdsrc = new RegisterDataSourceThread(dsrc, dbi.customString, dbi.userName, dbi.userPasswd, dbi.dbName);
      else
        regdsrc = new RegisterDataSourceThread(dsrc, dbi.host, ""+dbi.port, dbi.sid, dbi.userName, dbi.userPasswd, dbi.dbName);

      regdsrc.start();
      regdsrc.checkTimeout(timeout);
      if (regdsrc.isSuccess())
      {
        status = true;
      }
      else
      {
        log.warning("Unable to register datasource " + dsrc);
        status = false;
      }
    }
    return status;
  }

  /**
   * An instance method that sets the static value, so the change is seen by every instance;
   * prefFile is not rebuilt from it.
   */
  public void setUserHome(String userHome)
  {
    MapBuilderPreferences.userHome = userHome;
  }

  /**
   * Returns null unless name, centerx, centery and size are all present and numeric; every other
   * attribute has a default. Examples: rotation abc keeps 0, current_threads abc keeps 8, and aa
   * FALSE sets aa to false.
   */
  private ThemePreferences parseThemePreferences(XMLDOMParser parser, Node tnd)
  {
    if (parser == null || tnd == null)
      return null;

    String sname = XMLDOMParser.getAttribute(tnd, "name");
    if (sname == null) return null;
    String centerx = XMLDOMParser.getAttribute(tnd, "centerx");
    double cx = parseDoubleNumber(centerx);
    if (Double.isNaN(cx)) return null;
    String centery = XMLDOMParser.getAttribute(tnd, "centery");
    double cy = parseDoubleNumber(centery);
    if (Double.isNaN(cy)) return null;
    String size = XMLDOMParser.getAttribute(tnd, "size");
    double height = parseDoubleNumber(size);
    if (Double.isNaN(height)) return null;

    ThemePreferences tpref = new ThemePreferences();
    tpref.entityName = sname;
    tpref.centerX = cx;
    tpref.centerY = cy;
    tpref.size = height;
    // The default background, used when the attribute is absent or is not a colour that
    // StyleUtils.getColor accepts.
    tpref.background = new Color(166, 202, 240);
    String background = XMLDOMParser.getAttribute(tnd, "background");
    Color c = StyleUtils.getColor(background);
    if (c != null) {
      tpref.background = c;
    }
    tpref.rotation = 0d;
    String rotation = XMLDOMParser.getAttribute(tnd, "rotation");
    double angle = parseDoubleNumber(rotation);
    if (!Double.isNaN(angle)) tpref.rotation = angle;
    tpref.aa = true;
    String aa = XMLDOMParser.getAttribute(tnd, "aa");
    // Boolean attributes are trimmed and compared ignoring case; only the literal opposite of the
    // default changes the value, so any other text keeps the default.
    if (aa != null && aa.trim().equalsIgnoreCase("false")) tpref.aa = false;
    tpref.scaleBar = true;
    String scalebar = XMLDOMParser.getAttribute(tnd, "scalebar");
    if (scalebar != null && scalebar.trim().equalsIgnoreCase("false")) tpref.scaleBar = false;
    tpref.northArrow = false;
    String northarrow = XMLDOMParser.getAttribute(tnd, "northarrow");
    if (northarrow != null && northarrow.trim().equalsIgnoreCase("true")) tpref.northArrow = true;

    tpref.fastLoading = true;
    String fastloading = XMLDOMParser.getAttribute(tnd, "fastloading");
    if (fastloading != null && fastloading.trim().equalsIgnoreCase("false")) tpref.fastLoading = false;

    tpref.upsideDownLabels = false;
    String upsideDownLabels = XMLDOMParser.getAttribute(tnd, "upside_down_labels");
    if (upsideDownLabels != null && upsideDownLabels.trim().equalsIgnoreCase("true")) tpref.upsideDownLabels = true;
    tpref.snapToTileScale = false;
    String snapToTileScale = XMLDOMParser.getAttribute(tnd, "snap_to_tile_scale");
    if (snapToTileScale != null && snapToTileScale.trim().equalsIgnoreCase("true")) tpref.snapToTileScale = true;
    tpref.tileResizeOption = "unbiased";
    String tileResisingOption = XMLDOMParser.getAttribute(tnd, "tile_resizing_option");
    if(tileResisingOption != null && tileResisingOption.trim().length() > 0)
      tpref.tileResizeOption = tileResisingOption.trim();

    tpref.currentThreads = 8;
    String crthread = XMLDOMParser.getAttribute(tnd, "current_threads");
    if(crthread != null && crthread.trim().length() > 0)
    {
      try {
        tpref.currentThreads = Integer.parseInt(crthread.trim());
      }
      catch (Exception ex) {
        tpref.currentThreads = 8;
      }
    }

    tpref.legend = false;
    tpref.legendProfile = "MEDIUM";
    tpref.legendLocation= "SOUTH_WEST";
    String legend = XMLDOMParser.getAttribute(tnd, "legend");
    // Profile and location are read only when legend is true; otherwise they stay MEDIUM and
    // SOUTH_WEST.
    if (legend != null && legend.trim().equalsIgnoreCase("true")) {
      tpref.legend = true;
      String legendProfile = XMLDOMParser.getAttribute(tnd, "legend_profile");
      if (legendProfile != null) tpref.legendProfile = legendProfile;
      String legendLocation = XMLDOMParser.getAttribute(tnd, "legend_location");
      if (legendLocation != null) tpref.legendLocation = legendLocation;
    }
    tpref.language = null;
    String lang = XMLDOMParser.getAttribute(tnd, "language");
    if (lang != null && lang.trim().length() > 0) tpref.language = lang.trim();

    return tpref;
  }

  /**
   * Turns null or unparsable text into NaN so that callers test a single value; for example, 12.5
   * gives 12.5 and x gives NaN.
   */
  private double parseDoubleNumber(String value)
  {
    if (value == null) return Double.NaN;
    try {
      return Double.parseDouble(value);
    }
    catch (Exception ex) {
      return Double.NaN;
    }
  }

  /**
   * The per-connection tables are looked up by the upper-cased name, so the lookup ignores case.
   * Returns null for any null argument or an unknown connection.
   */
  public StylePreferences getStylePreferences(String dsrc, String style)
  {
    if (dsrc == null || style == null || pData == null)
      return null;
    DBUser dbu = pData.getDB(dsrc);
    if (dbu != null) {
      return (StylePreferences)dbu.stylePreferences.get(style.toUpperCase());
    } else return null;
  }

  /**
   * Same upper-cased lookup as getStylePreferences, in the theme table.
   */
  public ThemePreferences getThemePreferences(String dsrc, String theme)
  {
    if (dsrc == null || theme == null || pData == null)
      return null;

    DBUser dbu = pData.getDB(dsrc);
    if (dbu != null) {
      return (ThemePreferences)dbu.themePreferences.get(theme.toUpperCase());
    } else return null;
  }

  /**
   * Same upper-cased lookup as getStylePreferences, in the base map table.
   */
  public BasemapPreferences getBasemapPreferences(String dsrc, String basemap)
  {
    if (dsrc == null || basemap == null || pData == null)
      return null;

    DBUser dbu = pData.getDB(dsrc);
    if (dbu != null) {
      return (BasemapPreferences)dbu.basemapPreferences.get(basemap.toUpperCase());
    } else return null;
  }

  /**
   * Empties the style, theme and base map tables of one connection; its spatial views are kept.
   */
  public void clearAllMetadataPreferences(String dsrc)
  {
    if (dsrc == null || pData == null)
      return;
    DBUser dbu = pData.getDB(dsrc);
    if (dbu != null) {
      dbu.stylePreferences.clear();
      dbu.themePreferences.clear();
      dbu.basemapPreferences.clear();
    }
  }

  /**
   * metatype selects the table, ignoring case: STYLE, THEME or BASEMAP. Any other value does
   * nothing.
   */
  public void clearMetadataPreferences(String dsrc, String metatype, String metaname)
  {
    if (dsrc == null || metatype == null || metaname == null || pData == null)
      return;
    DBUser dbu = pData.getDB(dsrc);
    if (dbu != null) {
      if (metatype.equalsIgnoreCase("STYLE")) {
        dbu.stylePreferences.remove(metaname.toUpperCase());
      } else if (metatype.equalsIgnoreCase("THEME")) {
        dbu.themePreferences.remove(metaname.toUpperCase());
      } else if (metatype.equalsIgnoreCase("BASEMAP")) {
        dbu.basemapPreferences.remove(metaname.toUpperCase());
      }
    }
  }

  /**
   * Drops each style, theme and base map preference whose name, ignoring case, is no longer in the
   * given metadata. For example, a theme preference named Roads is removed when
   * metadata.getThemes() lists only RIVERS.
   */
  public void validateMetadataPreferences(String dsrc, MapViewerMetadata metadata)
  {
    if (dsrc == null || metadata == null || pData == null)
      return;
    DBUser dbu = pData.getDB(dsrc);
    if (dbu == null)
      return;

    // meta holds the upper-cased names currently in the metadata; it and delitems are cleared and
    // reused for each of the three tables.
    Hashtable meta = new Hashtable();
    ArrayList delitems = new ArrayList();

    // styles
    String styles[] = metadata.getStyles();
    if (styles != null && styles.length > 0) {
      for (int i=0; i<styles.length; i++) meta.put(styles[i].toUpperCase(), styles[i]);
    }
    // Names to drop are collected first and removed after the enumeration ends, so the table is
    // not changed while it is being walked.
    Enumeration e = dbu.stylePreferences.elements();
    while (e.hasMoreElements())
    {
      StylePreferences prefs = (StylePreferences)e.nextElement();
      if (meta.get(prefs.entityName.toUpperCase()) == null) {
        delitems.add(prefs.entityName);
      }
    }
    if (delitems.size() > 0) {
      for (int i=0; i<delitems.size(); i++) {
        String item = (String)delitems.get(i);
        dbu.stylePreferences.remove(item.toUpperCase());
      }
    }

    // themes
    meta.clear();
    delitems.clear();
    String themes[] = metadata.getThemes();
    if (themes != null && themes.length > 0) {
      for (int i=0; i<themes.length; i++) meta.put(themes[i].toUpperCase(), themes[i]);
    }
    Enumeration e1 = dbu.themePreferences.elements();
    while (e1.hasMoreElements())
    {
      ThemePreferences prefs = (ThemePreferences)e1.nextElement();
      if (meta.get(prefs.entityName.toUpperCase()) == null) {
        delitems.add(prefs.entityName);
      }
    }
    if (delitems.size() > 0) {
      for (int i=0; i<delitems.size(); i++) {
        String item = (String)delitems.get(i);
        dbu.themePreferences.remove(item.toUpperCase());
      }
    }

    // base maps
    meta.clear();
    delitems.clear();
    String basemaps[] = metadata.getBaseMaps();
    if (basemaps != null && basemaps.length > 0) {
      for (int i=0; i<basemaps.length; i++) meta.put(basemaps[i].toUpperCase(), basemaps[i]);
    }
    Enumeration e2 = dbu.basemapPreferences.elements();
    while (e2.hasMoreElements())
    {
      BasemapPreferences prefs = (BasemapPreferences)e2.nextElement();
      if (meta.get(prefs.entityName.toUpperCase()) == null) {
        delitems.add(prefs.entityName);
      }
    }
    if (delitems.size() > 0) {
      for (int i=0; i<delitems.size(); i++) {
        String item = (String)delitems.get(i);
        dbu.basemapPreferences.remove(item.toUpperCase());
      }
    }

  }

  /**
   * Looks a view up by name through DBUser.getDataView; returns null for null arguments or an
   * unknown connection.
   */
  public ViewData getSpatialViewPreferences(String dsrc, String view)
  {
    if (dsrc == null || view == null || pData == null)
      return null;
    DBUser dbu = pData.getDB(dsrc);
    if (dbu != null) {
      return dbu.getDataView(view);
    } else return null;
  }

  // Return the spatial view given its position in the list
  public ViewData getSpatialViewPreferences(String dsrc, int viewIndex)
  {
    if (dsrc == null || pData == null)
      return null;
    DBUser dbu = pData.getDB(dsrc);
    if (dbu != null) {
      // What happens for an out-of-range index is up to DBUser.getDataView.
      return dbu.getDataView(viewIndex);
    } else return null;
  }

  /**
   * Removes all spatial views of one connection; its style, theme and base map preferences stay.
   */
  public void clearSpatialViewPreferences(String dsrc)
  {
    if (dsrc == null)
      return;
    DBUser dbu = pData.getDB(dsrc);
    if (dbu != null) {
      dbu.clearViewData();
    }
  }

  /**
   * Unlike parseThemePreferences, only the name is required here: missing or non-numeric center
   * and size values are kept as NaN. The defaults are the same background, aa and scalebar set to
   * true, and the workspace LIVE.
   */
  private ViewData parseViewDataPreferences(XMLDOMParser parser, Node tnd)
  {
    if (parser == null || tnd == null)
      return null;

	 String sname = XMLDOMParser.getAttribute(tnd, "name");
	 if (sname == null) 
		 return null;
	 ViewData vdpref = new ViewData();
    vdpref.viewName = sname;
    String centerx = XMLDOMParser.getAttribute(tnd, "centerx");
    double cx = parseDoubleNumber(centerx);
    String centery = XMLDOMParser.getAttribute(tnd, "centery");
    double cy = parseDoubleNumber(centery);
    String size = XMLDOMParser.getAttribute(tnd, "size");
    double height = parseDoubleNumber(size);
    vdpref.centerX = cx;
    vdpref.centerY = cy;
    vdpref.size = height;
    vdpref.background = new Color(166, 202, 240);
    String background = XMLDOMParser.getAttribute(tnd, "background");
    Color c = StyleUtils.getColor(background);
    if (c != null) vdpref.background = c;
    vdpref.aa = true;
    String aa = XMLDOMParser.getAttribute(tnd, "aa");
    if (aa != null && aa.trim().equalsIgnoreCase("false")) vdpref.aa = false;
    vdpref.scaleBar = true;
    String scalebar = XMLDOMParser.getAttribute(tnd, "scalebar");
    if (scalebar != null && scalebar.trim().equalsIgnoreCase("false")) vdpref.scaleBar = false;

    vdpref.workspaceName = "LIVE";
    String workspace = XMLDOMParser.getAttribute(tnd, "workspace");
    if (workspace != null && workspace.trim().length() > 0) vdpref.workspaceName = workspace.trim();

    return vdpref;
  }

  /**
   * visible defaults to true and predefined to false; type, editable and shareBoundary are read
   * only for themes that are not predefined. These comparisons do not trim, so a value of " true"
   * with a leading space keeps the default.
   */
  private ThemeData parseThemeDataPreferences(XMLDOMParser parser, Node tdn)
  {
    if (parser == null || tdn == null)
      return null;

	 String sname = XMLDOMParser.getAttribute(tdn, "name");
	 if (sname == null)
		 return null;
    ThemeData tdpref = new ThemeData();
    tdpref.name = sname;
    tdpref.visible = true;
    String visible = XMLDOMParser.getAttribute(tdn, "visible");
    if (visible != null && visible.equalsIgnoreCase("false")) tdpref.visible = false;
    tdpref.predefined = false;
    String predefined = XMLDOMParser.getAttribute(tdn, "predefined");
    if (predefined != null && predefined.equalsIgnoreCase("true"))
      tdpref.predefined = true;
    else {
      tdpref.type = XMLDOMParser.getAttribute(tdn, "type");
      tdpref.editable = false;
      String editable = XMLDOMParser.getAttribute(tdn, "editable");
      if (editable != null && editable.equalsIgnoreCase("true")) tdpref.editable = true;
      tdpref.shareBoundary = false;
      String shrbd = XMLDOMParser.getAttribute(tdn, "shareBoundary");
      if (shrbd != null && shrbd.equalsIgnoreCase("true")) tdpref.shareBoundary = true;
    }

    // all other attributes are kept as parameter values
    NamedNodeMap map = tdn.getAttributes();
    if (map == null || map.getLength() == 0)
      return tdpref;
    for (int i=0; i<map.getLength(); i++) {
      Node nd = map.item(i);
      String name = nd.getNodeName();
      if (name == null || name.length() == 0)
        continue;
      // The six attributes read above are skipped, ignoring case, and every other attribute is
      // kept under its exact name. Example: name=T visible=false color=red stores only color=red
      // in paramValues.
      if (name.equalsIgnoreCase("name") || name.equalsIgnoreCase("predefined") ||
          name.equalsIgnoreCase("type") || name.equalsIgnoreCase("editable") ||
          name.equalsIgnoreCase("shareBoundary") || name.equalsIgnoreCase("visible"))
        continue;
      String value = nd.getNodeValue();
      tdpref.paramValues.put(name, value);
    }

    return tdpref;
  }

}

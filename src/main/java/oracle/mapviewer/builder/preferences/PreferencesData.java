/*
 * Holds the preferences of a map-building tool in memory: saved database connection entries, each
 * with its own per-entity style, theme and base map preferences and an ordered list of saved
 * views, plus global settings such as proxy, logging level, connection timeout, an SRS code
 * mapping, spatial providers, language resources and SSL certificate entries. The connection,
 * provider, language and certificate lists are plain arrays that each add or delete replaces,
 * under the instance lock, with a copy one element longer or shorter. A caller holding an array
 * from a getter therefore keeps the old snapshot. Name lookups throughout compare ignoring case.
 */
package oracle.mapviewer.builder.preferences;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

public class PreferencesData
{
  /**
   * One saved connection entry, described either by host, port and SID or service name, or by a
   * TNS name or custom string. The fields of the form not used stay null or 0. It also owns the
   * preference tables and the view list for that connection.
   */
  public static class DBUser
  {
    public String name = null;
    public String userName = null;
    public String userPasswd = null;
    public String host = null;
    public String sid = null;
    public int port = 0;
    public String dbName = null;
    public String svcName = null;
    public String tnsName=null;
    public String customString=null;
    public boolean storePassword = false;
    /**
     * Raw tables keyed by the upper-cased entity name; the add and remove methods below keep that
     * key rule, so direct puts should follow it too.
     */
    public Hashtable stylePreferences = new Hashtable();
    public Hashtable themePreferences = new Hashtable();
    public Hashtable basemapPreferences = new Hashtable();
    /**
     * Order matters: index 0 is the slot setCurrentDataView promotes a view into.
     */
    public Vector<ViewData> viewData = new Vector<ViewData>();

    public DBUser(String name, String user, String pwd, String host, String sid, int port, String dbName, String serviceName)
    {
      this.name = name;
      this.userName = user;
      this.userPasswd = pwd;
      this.host = host;
      this.sid = sid;
      this.svcName = serviceName;
      // A service name overrides sid with "//" plus the service, so sid holds either a plain SID
      // or that form, while svcName keeps the raw service; for example, service "svc1" gives sid
      // "//svc1".
      if (this.svcName!=null)
        this.sid = "//" + this.svcName;
      this.port = port;
      this.dbName = dbName;
      this.tnsName = null;
      this.customString = null;
    }

    /**
     * Host, sid, port and dbName are cleared, so this entry is matched only through its TNS name
     * or custom string.
     */
    public DBUser(String name, String user, String pwd, String tnsname, String customstring)
    {
      this.name = name;
      this.userName = user;
      this.userPasswd = pwd;
      this.host = null;
      this.sid = null;
      this.port = 0;
      this.dbName = null;
      this.tnsName = tnsname;
      this.customString = customstring;
    }

    /**
     * Upper-casing the key makes add and remove case-insensitive: adding "Roads" and then removing
     * "roads" both use key "ROADS". A later add with the same name in any case replaces the
     * earlier entry, and a null prefs or entityName is ignored.
     */
    public synchronized void addStylePreferences(StylePreferences prefs)
    {
      if (prefs == null || prefs.entityName == null) return;
      stylePreferences.put(prefs.entityName.toUpperCase(), prefs);
    }

    public synchronized void removeStylePreferences(String name)
    {
      if (name == null) return;
      stylePreferences.remove(name.toUpperCase());
    }
    
    /**
     * Same upper-case keying as style preferences; because BasemapPreferences extends
     * ThemePreferences, the caller's choice of method alone decides which table an entry lands in.
     */
    public synchronized void addThemePreferences(ThemePreferences prefs)
    {
      if (prefs == null || prefs.entityName == null) return;
      themePreferences.put(prefs.entityName.toUpperCase(), prefs);
    }

    public synchronized void removeThemePreferences(String name)
    {
      if (name == null) return;
      themePreferences.remove(name.toUpperCase());
    }
    
    public synchronized void addBasemapPreferences(BasemapPreferences prefs)
    {
      if (prefs == null || prefs.entityName == null) return;
      basemapPreferences.put(prefs.entityName.toUpperCase(), prefs);
    }

    public synchronized void removeBasemapPreferences(String name)
    {
      if (name == null) return;
      basemapPreferences.remove(name.toUpperCase());
    }
    
    /**
     * Empties the three preference tables only; saved views stay until clearViewData is called.
     */
    public synchronized void clearPreferences()
    {
      stylePreferences.clear();
      themePreferences.clear();
      basemapPreferences.clear();
    }

    /**
     * Appends without checking for a view of the same name, so name lookups later return the first
     * of any duplicates.
     */
    public synchronized void addDataView(ViewData data)
    {
      if (data == null) return;
      viewData.add(data);
    }
    
    /**
     * An index outside 0..size makes Vector throw ArrayIndexOutOfBoundsException, unlike
     * removeDataView(int), which ignores a bad index.
     */
    public synchronized void addDataView(int index, ViewData data)
    {
      if (data == null) return;
      viewData.add(index, data);
    }

    /**
     * Moves the first view matching ignoring case to index 0 and shifts the rest down; for
     * example, [A,B,C] with "c" becomes [C,A,B]. With fewer than two views there is nothing to
     * reorder, and an unknown name leaves the order as it is.
     */
    public synchronized void setCurrentDataView(String name)
    {
      if (name == null || viewData == null || viewData.size() < 2) return;
      ViewData vd = null;
      for (int i=0;i<viewData.size(); i++)
      {
        String vname = viewData.get(i).viewName;
        if (vname != null && vname.equalsIgnoreCase(name))
        {
          vd = viewData.remove(i);
          break;
        }
      }
      if (vd != null)
      {
        viewData.add(0, vd);
      }
    }
    
    /**
     * Removes only the first matching view; later views with the same name stay.
     */
    public synchronized void removeDataView(String name)
    {
      if (name == null || viewData == null) return;
      ViewData vd = null;
      for (int i=0;i<viewData.size(); i++)
      {
        String vname = viewData.get(i).viewName;
        if (vname != null && vname.equalsIgnoreCase(name))
        {
          vd = viewData.remove(i);
          break;
        }
      }
    }

    /**
     * Out-of-range indexes return quietly instead of throwing.
     */
    public synchronized void removeDataView(int viewIndex)
    {
      if (viewIndex < 0 || viewIndex >= viewData.size()) return;
      viewData.remove(viewIndex);
    }

    public synchronized void clearViewData()
    {
      this.viewData.clear();
    }

    /**
     * Returns the first view whose name matches ignoring case, or null when none does.
     */
    public ViewData getDataView(String name)
    {
      if (name == null || viewData == null || viewData.size() == 0) return null;
      for (int i=0;i<viewData.size(); i++)
      {
        String vname = viewData.get(i).viewName;
        if (vname != null && vname.equalsIgnoreCase(name))
        {
          return viewData.get(i);
        }
      }
      return null;
    }
    
    /**
     * Any index outside the list yields null rather than an exception.
     */
    public ViewData getDataView(int viewIndex)
    {
      if (viewData == null || viewData.size() == 0) return null;
      if (viewIndex < 0 || viewIndex >= viewData.size()) return null;
      return viewData.get(viewIndex);
    }
    
    public boolean dataViewExists(String name)
    {
      if (name == null || viewData == null) return false;
      for (int i=0;i<viewData.size(); i++)
      {
        ViewData vd = viewData.get(i);
        if (vd.viewName!=null && vd.viewName.equalsIgnoreCase(name))
          return true;
      }
      return false;
    }

  }

  /**
   * A certificate entry made of host, keystore file and key; deleteSslCertificate needs all three
   * to match ignoring case.
   */
  public static class SslCertificate
  {
    public String host=null;
    public String keystoreFile =null;
    public String key=null;    
    public SslCertificate(String host,String keystoreFile, String key)
    {
      this.host = host;
      this.keystoreFile = keystoreFile;
      this.key = key;
    }
   }
  
  /**
   * Found and deleted by class name alone, ignoring case.
   */
  public static class LanguageResource
  {
    public String className = null;
    public String jarFile = null;
    public LanguageResource(String prvclass, String prvjar)
    {
      className = prvclass;
      jarFile = prvjar;
    }
  }

  /**
   * getSpatialProvider finds an entry by id alone, while delete and contains need both id and
   * class name.
   */
  public static class SpatialProvider
  {
    public String id = null;
    public String className = null;
    public String jarFile = null;
    public java.util.Properties initParams = null;

    public SpatialProvider(String prvid, String prvclass, String prvjar, java.util.Properties init)
    {
      id = prvid;
      className = prvclass;
      jarFile = prvjar;
      initParams = init;
    }
  }

  /**
   * entityName becomes the upper-cased key in DBUser.stylePreferences; entries with a null name
   * are never stored.
   */
  public static class StylePreferences
  {
    public String entityName = null;
    public Color background = Color.white;
  }

  public static class ThemePreferences
  {
    public String entityName = null;
    public Color background = new Color(166, 202, 240);
    public double rotation = 0;
    public boolean aa = true;
    public boolean scaleBar = true;
    public boolean northArrow = false;
    public boolean fastLoading = true;
    public boolean legend = false;
    public String legendProfile = "MEDIUM";
    public String legendLocation = "SOUTH_WEST";
    /**
     * Center and size start as NaN rather than 0, so an unset center cannot be mistaken for the
     * point 0,0.
     */
    public double centerX = Double.NaN;
    public double centerY = Double.NaN;
    public double size = Double.NaN;
    public String language = null;    
    public boolean upsideDownLabels = false;
    public boolean snapToTileScale = false;
    public String  tileResizeOption = "unbiased";
    public int     currentThreads = 8;    
  }

  /**
   * Inherits every theme setting and adds only keepThemesOrder.
   */
  public static class BasemapPreferences extends ThemePreferences
  {
    public boolean keepThemesOrder = false;
  }

  public static class ThemeData
  {
    public String name = null;
    public String type = null;
    public boolean editable = false;
    public boolean visible = true;
    public boolean predefined = false;
    public boolean shareBoundary = false;
    public Hashtable<String,String> paramValues = new Hashtable<String,String>();
  }

  /**
   * A saved view with its own display settings and an ordered theme list; moveThemeUp and
   * moveThemeDown change that order in place.
   */
  public static class ViewData
  {
    public String viewName = null;
    public Color  background = new Color(166, 202, 240);
    public boolean aa = true;
    public boolean scaleBar = true;
    public double  centerX = Double.NaN;
    public double  centerY = Double.NaN;
    public double  size = Double.NaN;
    public String  workspaceName = "LIVE";
    public Vector <ThemeData>themes = new Vector <ThemeData>();
    public boolean loaded = false;
    
    /**
     * Themes with a null name are skipped; returns the first match ignoring case, or null.
     */
    public ThemeData getThemeData(String name)
    {
      if (name == null || themes==null || themes.size() == 0) return null;
      for (int i=0;i<themes.size(); i++)
      {
        ThemeData td = themes.get(i);
        if (td.name!=null && td.name.equalsIgnoreCase(name))
          return td;
      }
      return null;
    }
    
    /**
     * Removes only the first theme matching ignoring case, and does nothing when none matches.
     */
    public void removeThemeData(String name)
    {
      if (name == null) return;
      ThemeData td;
      for (int i=0;i<themes.size(); i++)
      {
        td = themes.get(i);
        if (td.name.equalsIgnoreCase(name))
        {
          themes.remove(i);
          return;
        }
      }
    }
    
    /**
     * Gives the position of the first match or -1; both move methods depend on that -1.
     */
    public int getThemeIndex(String name)
    {
      if (name == null) return -1;
      ThemeData td;
      for (int i=0;i<themes.size(); i++)
      {
        td = themes.get(i);
        if (td.name.equalsIgnoreCase(name))
        {
          return i;
        }
      }
      return -1;
    }
    
    public void moveThemeUp(String name)
    {
      int index = getThemeIndex(name);
      // index < 1 covers both not found (-1) and already first (0). For [A,B,C] and "c", index 2
      // is removed to give [A,B], then inserted at 1 to give [A,C,B].
      if (index < 1) return;
      ThemeData t = themes.remove(index);
      themes.insertElementAt(t,index-1);
    }
    
    public void moveThemeDown(String name)
    {
      int index = getThemeIndex(name);
      // Not found or already last returns. For [A,B,C] and "a", removing index 0 leaves [B,C], and
      // inserting at 1 gives [B,A,C]; index+1 lands correctly because the list shrank by one
      // first.
      if (index == -1 || index == themes.size()-1) return;
      ThemeData t = themes.remove(index);
      themes.insertElementAt(t,index+1);
    }
  }

  /**
   * Starts as an empty array, not null, so the loops below can read length directly; it is
   * replaced wholesale on each change.
   */
  DBUser[] dbs = new DBUser[0];
  private String prodVersion = null;
  private String proxyHost = null;
  private String proxyPort = null;
  /**
   * Maps an epsg code string to an sdo code string; keys are compared exactly, not ignoring case.
   */
  Hashtable srsMapping = new Hashtable();
  String logLevel = "info"; // default
  SpatialProvider[] sproviders = new SpatialProvider[0];
  /**
   * Kept as text; getIntConnectionTimeout turns it into a number.
   */
  String connTimeout = "20";
  LanguageResource[] langresources = new LanguageResource[0];
  SslCertificate[] certificates = new SslCertificate[0];
  
  
  public PreferencesData()
  {
  }

  public String getProductVersion()
  {
    return prodVersion;
  }

  public void setProductVersion(String version)
  {
    this.prodVersion = version;
  }

  public String getWebProxyHost()
  {
    return this.proxyHost;
  }

  public void setWebProxyHost(String host)
  {
    this.proxyHost = host;
  }

  public String getWebProxyPort()
  {
    return this.proxyPort;
  }

  public void setWebProxyPort(String port)
  {
    this.proxyPort = port;
  }

  public Hashtable getSRSMapping()
  {
    return srsMapping;
  }

  /**
   * Stores the caller's table by reference, so later addSRSMapping calls write into that same
   * object.
   */
  public void setSRSMapping(Hashtable htab)
  {
    srsMapping = htab;
  }

  /**
   * Both strings must parse as int, or nothing is stored and false is returned. "100" and "200"
   * are stored under key "100", while "abc", " 100" or "3000000000" fail. The key kept is the
   * string as given.
   */
  public boolean addSRSMapping(String epsg, String sdo)
  {
    if (epsg == null || sdo == null) return false;
    try
    {
      long srid = Integer.parseInt(epsg);
      srid = Integer.parseInt(sdo);
    } catch (Exception e)
    {
      return false;
    }
    srsMapping.put(epsg, sdo);
    return true;
  }

  public void removeSRSMapping(String epsg)
  {
    if (epsg == null) return;
    srsMapping.remove(epsg);
  }
  
  /**
   * Returns null for a null or unmapped code.
   */
  public String getSRSMapping(String epsg)
  {
    if (epsg == null) return null;

    return (String) srsMapping.get(epsg);
  }

  public String getLoggingLevel()
  {
    return logLevel;
  }

  public void setLoggingLevel(String level)
  {
    logLevel = level;
  }
  
  public String getConnectionTimeout()
  {
    return connTimeout;
  }
  
  /**
   * A null or non-numeric value gives 0; the default "20" gives 20.
   */
  public int getIntConnectionTimeout()
  {
    if (connTimeout == null) return 0;
    try
    {
      return Integer.parseInt(connTimeout);
    }catch (Exception e)
    {
      return 0;
    }
  }
  
  public void setConnectionTimeout(String timeout)
  {
    connTimeout = timeout;
  }
  
  /**
   * Builds the entry, copies the array into one a slot longer and appends at the end. The new
   * entry is returned so the caller can attach preferences. No duplicate check is made; contains
   * is separate.
   */
  public synchronized DBUser addDb(String name, String user, String passwd,
          String host, String sid, int port, String dbName, String serviceName)
  {
    DBUser dbi = new DBUser(name, user, passwd, host, sid, port, dbName, serviceName);
    DBUser[] tmp = new DBUser[dbs.length + 1];
    for (int i = 0; i < dbs.length; i++)
    {
      tmp[i] = dbs[i];
    }
    tmp[dbs.length] = dbi;
    dbs = tmp;
    return dbi;
  }

  public synchronized DBUser addDb(String name, String user, String passwd,
                                   String tnsname, String customurl)
  {
    DBUser dbi = new DBUser(name, user, passwd, tnsname, customurl);
    DBUser[] tmp = new DBUser[dbs.length + 1];
    for (int i = 0; i < dbs.length; i++)
    {
      tmp[i] = dbs[i];
    }
    tmp[dbs.length] = dbi;
    dbs = tmp;
    return dbi;
  }
  
  /**
   * A null entry is ignored; the same object could be appended twice, since no identity check is
   * made.
   */
  public synchronized void addDb(DBUser dbi)
  {
    if (dbi == null) return;
    DBUser[] tmp = new DBUser[dbs.length + 1];
    for (int i = 0; i < dbs.length; i++)
    {
      tmp[i] = dbs[i];
    }
    tmp[dbs.length] = dbi;
    dbs = tmp;
  }

  /**
   * Same copy-and-append pattern as addDb; the returned provider is the stored instance.
   */
  public synchronized SpatialProvider addSpatialProvider(String id, String classname,
                         String jarfile, java.util.Properties init)
  {
    SpatialProvider sprv = new SpatialProvider(id, classname, jarfile, init);
    SpatialProvider[] tmp = new SpatialProvider[sproviders.length + 1];
    for (int i = 0; i < sproviders.length; i++)
    {
      tmp[i] = sproviders[i];
    }
    tmp[sproviders.length] = sprv;
    sproviders = tmp;
    return sprv;
  }

  
  /**
   * Same copy-and-append pattern; duplicates by class name are not checked here.
   */
  public synchronized LanguageResource addLanguageResource(String classname, String jarfile)
  {
    LanguageResource sprv = new LanguageResource(classname, jarfile);
    LanguageResource[] tmp = new LanguageResource[langresources.length + 1];
    for (int i = 0; i < langresources.length; i++)
    {
      tmp[i] = langresources[i];
    }
    tmp[langresources.length] = sprv;
    langresources = tmp;
    return sprv;
  }
  
  /**
   * Same copy-and-append pattern as the other lists.
   */
  public synchronized SslCertificate addSslCertificate(String host,String keystoreFile, String key)
  {
    SslCertificate sslc = new SslCertificate(host, keystoreFile, key);
    SslCertificate[] tmp = new SslCertificate[certificates.length + 1];
    for (int i = 0; i < certificates.length; i++)
    {
      tmp[i] = certificates[i];
    }
    tmp[certificates.length] = sslc;
    certificates = tmp;
    return sslc;
  }
  
  /**
   * Matches the first entry whose user, host, sid and port equal the arguments, with strings
   * compared ignoring case. Entries without a host, the TNS or custom ones, never match. For
   * service-name entries, sid must be given in its "//" form.
   */
  public synchronized void deleteDb(String user, String host, String sid, int port)
  {
    boolean found = false;
    for (int i = 0; i < dbs.length; i++)
    {
      DBUser dbi = dbs[i];
      if (dbi.userName.equalsIgnoreCase(user) &&
          dbi.host != null && dbi.host.equalsIgnoreCase(host) &&
          dbi.sid.equalsIgnoreCase(sid) &&
          dbi.port == port)
      {
        // Marks the slot null so the second pass can drop it while keeping the order of the rest.
        dbs[i] = null;
        found = true;
        break;
      }
    }
    if (!found)
      return;

    // Exactly one slot was nulled, so the survivors fit in length - 1; k counts how many have been
    // copied.
    DBUser[] tmp = new DBUser[dbs.length - 1];
    int k = 0;
    for (int i = 0; i < dbs.length; i++)
    {
      DBUser dbi = dbs[i];
      if (dbi != null)
        tmp[k++] = dbi;
    }
    dbs = tmp;
  }

  /**
   * Two passes: null the first provider matching id and class name, then compact into an array one
   * shorter.
   */
  public synchronized void deleteSpatialProvider(String id, String classname)
  {
    boolean found = false;
    for (int i = 0; i < sproviders.length; i++)
    {
      SpatialProvider sprv = sproviders[i];
      if (sprv.id.equalsIgnoreCase(id) &&
          sprv.className.equalsIgnoreCase(classname))
      {
        sproviders[i] = null;
        found = true;
        break;
      }
    }
    if (!found)
      return;

    SpatialProvider[] tmp = new SpatialProvider[sproviders.length - 1];
    int k = 0;
    for (int i = 0; i < sproviders.length; i++)
    {
      SpatialProvider sprv = sproviders[i];
      if (sprv != null)
        tmp[k++] = sprv;
    }
    sproviders = tmp;
  }

  
  /**
   * Same null-then-compact removal, keyed on class name ignoring case.
   */
  public synchronized void deleteLanguageResource(String classname)
  {
    boolean found = false;
    for (int i = 0; i < langresources.length; i++)
    {
      LanguageResource sprv = langresources[i];
      if (sprv.className.equalsIgnoreCase(classname))
      {
        langresources[i] = null;
        found = true;
        break;
      }
    }
    if (!found)
      return;

    LanguageResource[] tmp = new LanguageResource[langresources.length - 1];
    int k = 0;
    for (int i = 0; i < langresources.length; i++)
    {
      LanguageResource sprv = langresources[i];
      if (sprv != null)
        tmp[k++] = sprv;
    }
    langresources = tmp;
  }

  /**
   * Removes the first certificate whose host, keystore file and key all match ignoring case.
   */
  public synchronized void deleteSslCertificate(String host,String keystoreFile, String key )
  {
    boolean found = false;
    for (int i = 0; i < certificates.length; i++)
    {
      SslCertificate sprv = certificates[i];
      if (sprv.host.equalsIgnoreCase(host) &&
          sprv.keystoreFile.equalsIgnoreCase(keystoreFile) &&
          sprv.key.equalsIgnoreCase(key))
      {
        certificates[i] = null;
        found = true;
        break;
      }
    }
    if (!found)
      return;

    SslCertificate[] tmp = new SslCertificate[certificates.length - 1];
    int k = 0;
    for (int i = 0; i < certificates.length; i++)
    {
      SslCertificate sprv = certificates[i];
      if (sprv != null)
        tmp[k++] = sprv;
    }
    certificates = tmp;
  }

  /**
   * Removes the first entry whose display name matches ignoring case, whatever its connection
   * form.
   */
  public synchronized void deleteDb(String name)
  {
    boolean found = false;
    for (int i = 0; i < dbs.length; i++)
    {
      DBUser dbi = dbs[i];
      if (dbi.name.equalsIgnoreCase(name) )
      {
        dbs[i] = null;
        found = true;
        break;
      }
    }
    if (!found)
      return;

    DBUser[] tmp = new DBUser[dbs.length - 1];
    int k = 0;
    for (int i = 0; i < dbs.length; i++)
    {
      DBUser dbi = dbs[i];
      if (dbi != null)
        tmp[k++] = dbi;
    }
    dbs = tmp;
  }
  
  /**
   * Needs both display name and user name to match, so entries sharing a name but with other users
   * stay.
   */
  public synchronized void deleteDb(String name, String user)
  {
    boolean found = false;
    for (int i = 0; i < dbs.length; i++)
    {
      DBUser dbi = dbs[i];
      if (dbi.name.equalsIgnoreCase(name) && dbi.userName.equalsIgnoreCase(user))
      {
        dbs[i] = null;
        found = true;
        break;
      }
    }
    if (!found)
      return;

    DBUser[] tmp = new DBUser[dbs.length - 1];
    int k = 0;
    for (int i = 0; i < dbs.length; i++)
    {
      DBUser dbi = dbs[i];
      if (dbi != null)
        tmp[k++] = dbi;
    }
    dbs = tmp;
  }

  /**
   * True only when every given field matches ignoring case, password included. A non-null host is
   * required, so TNS and custom entries never match here. sid is compared against the stored
   * value, which for service-name entries is the rewritten "//" form.
   */
  public synchronized boolean contains(String name, String user, String passwd, String host, String sid, int port, String dbName, String serviceName)
  {
    for (int i = 0; i < dbs.length; i++)
    {
      if (dbs[i].name.equalsIgnoreCase(name) &&
          dbs[i].userName.equalsIgnoreCase(user) &&
          dbs[i].userPasswd.equalsIgnoreCase(passwd) &&
          dbs[i].host != null && dbs[i].host.equalsIgnoreCase(host) &&
          ((dbs[i].sid==null && sid==null) || dbs[i].sid.equalsIgnoreCase(sid)) &&
          ((dbs[i].svcName==null && serviceName==null) || (dbs[i].svcName!=null && dbs[i].svcName.equalsIgnoreCase(serviceName))) &&
          dbs[i].port==port &&
          ((dbs[i].dbName==null && dbName==null) || (dbs[i].dbName!=null && dbs[i].dbName.equalsIgnoreCase(dbName))))
        return true;
    }
    return false;
  }

  /**
   * Matches only entries that have a TNS name, along with name, user and password ignoring case.
   */
  public synchronized boolean containsTnsConn(String name, String user, String passwd, String tnsname)
  {
    for (int i = 0; i < dbs.length; i++)
    {
      if (dbs[i].name.equalsIgnoreCase(name) &&
          dbs[i].userName.equalsIgnoreCase(user) &&
          dbs[i].userPasswd.equalsIgnoreCase(passwd) &&
          dbs[i].tnsName != null && dbs[i].tnsName.equalsIgnoreCase(tnsname))
        return true;
    }
    return false;
  }
  
  /**
   * Matches only entries that have a custom string, compared with name, user and password ignoring
   * case.
   */
  public synchronized boolean containsCustomConn(String name, String user, String passwd, String customstring)
  {
    for (int i = 0; i < dbs.length; i++)
    {
      if (dbs[i].name.equalsIgnoreCase(name) &&
          dbs[i].userName.equalsIgnoreCase(user) &&
          dbs[i].userPasswd.equalsIgnoreCase(passwd) &&
          dbs[i].customString != null && dbs[i].customString.equalsIgnoreCase(customstring))
        return true;
    }
    return false;
  }
  
  public synchronized boolean containsSpatialProvider(String id, String classname)
  {
    for (int i = 0; i < sproviders.length; i++)
    {
      if (sproviders[i].id.equalsIgnoreCase(id) &&
          sproviders[i].className.equalsIgnoreCase(classname))
        return true;
    }
    return false;
  }

  /**
   * Returns the first provider whose id matches ignoring case, or null; the class name is not
   * checked.
   */
  public SpatialProvider getSpatialProvider(String id)
  {
    for (int i = 0; i < sproviders.length; i++)
    {
      if (sproviders[i].id.equalsIgnoreCase(id))
        return sproviders[i];
    }
    return null;
  }
  
  
  public synchronized boolean containsLanguageResource(String classname)
  {
    for (int i = 0; i < langresources.length; i++)
    {
      if (langresources[i].className.equalsIgnoreCase(classname))
        return true;
    }
    return false;
  }

  /**
   * Returns the first resource whose class name matches ignoring case, or null.
   */
  public LanguageResource getLanguageResource(String className)
  {
    for (int i = 0; i < langresources.length; i++)
    {
      if (langresources[i].className.equalsIgnoreCase(className))
        return langresources[i];
    }
    return null;
  }

  /**
   * Returns the live array; a later add or delete installs a new array, so a held reference keeps
   * the earlier contents.
   */
  public DBUser[] getDBs()
  {
    return dbs;
  }

  /**
   * Returns the first entry whose display name matches ignoring case, or null.
   */
  public DBUser getDB(String name)
  {
    for (int i = 0; i < dbs.length; i++)
    {
      DBUser dbi = dbs[i];
      if (dbi.name.equalsIgnoreCase(name))
        return dbi;
    }
    return null;
  }
  
  public SpatialProvider[] getSpatialProviders()
  {
    return sproviders;
  }

  /**
   * Replaces the array reference; later adds and deletes copy from the array given here.
   */
  public void setSpatialProviders(SpatialProvider[] sprvs)
  {
    this.sproviders = sprvs;
  }

  public LanguageResource[] getLanguageResources()
  {
    return langresources;
  }

  public void setLanguageResources(LanguageResource[] sprvs)
  {
    this.langresources = sprvs;
  }
  
  public SslCertificate[] getSslCertificates()
  {
    return certificates;
  }

  public void setSslCertificates(SslCertificate[] sslc)
  {
    this.certificates = sslc;
  }
}

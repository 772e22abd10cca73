/*
 * Opens a file-based repository kept in Berkeley DB Java Edition, made of two environments under
 * one root folder: a metadata environment holding eight fixed named databases and a data
 * environment for all other tables. The constructor opens both existing environments and registers
 * the instance in a static table keyed by its upper-cased name; close releases every cached
 * database handle, both environments and that registration. Metadata database handles are opened
 * on first request by per-database getters and cached in dbHandles, so later calls share one
 * handle until closeDb or close drops it. createNewRepository builds the folders, both
 * environments and the empty metadata databases, and must run before a constructor can open that
 * root.
 */
package oracle.sdovis.ds;

import com.sleepycat.je.Database;
import com.sleepycat.je.DatabaseConfig;
import com.sleepycat.je.DatabaseException;
import com.sleepycat.je.Environment;
import com.sleepycat.je.EnvironmentConfig;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.BasemapCache;
import oracle.sdovis.SRSCache;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ThemeCache;

/**
 * This class is to access object stores in berkeley db-je.
 *
 */
public class FileDataSource implements DataSourceI {
  /**
   * Shared by the instance methods and the static repository-creation methods.
   */
  private static Logger log =
      LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

  //
  // a je repository contains two db environments:
  // one for metadata, the other for data tables
  //
  public static String METADATA_ENV= "metadata";          // metadata db environment name
  /**
   * Each of these names is a database in the metadata environment; all are listed in metaDBNames
   * and created by createMetaDatabases.
   */
  public static String STYLE_DB= "style";
  public static String THEME_DB= "theme";
  public static String BASEMAP_DB= "basemap";
  public static String TILELAYER_DB= "tilelayer";
  public static String TILETASK_DB= "tiletask";
  public static String GEOMETA_DB= "geometa";
  public static String SRS_DB= "cs_srs";
  public static String CLASS_DB= "classdb";
  public static String CONFIG_FILE= "config.xml";

  /**
   * Any database whose name is not in metaDBNames is treated by truncateDb as living in this
   * environment.
   */
  public static String DATA_ENV= "data";                  // data db environment name

  /**
   * The caches are only stored and returned through the accessors below; nothing in this class
   * fills them.
   */
  private StyleCache styleCache;
  private ThemeCache themeCache;
  private BasemapCache basemapCache;
  private SRSCache srsCache;

  private String name;
  private String rootFolder;
  /**
   * Set in close's finally block, so it becomes true even when closing a database or environment
   * fails.
   */
  private boolean closed= false;
  /**
   * Both environments stay null until the constructor opens them; the setters replace them without
   * closing the previous ones.
   */
  private Environment metadataEnv= null;
  private Environment dataEnv= null;

  /**
   * Registry of open data sources keyed by upper-cased name, e.g. "mvdemo" and "MVDEMO" share the
   * key "MVDEMO"; a later constructor with the same name replaces the earlier entry.
   */
  private static Hashtable fileDataSources= new Hashtable(17);

  /**
   * Per-instance cache of open metadata Database handles keyed by database name, filled by the
   * getters and emptied by closeDb and close.
   */
  private Hashtable dbHandles= new Hashtable(23);

  /**
   * Used as a set: each value equals its key, so a non-null get means the name is a metadata
   * database.
   */
  private static Hashtable metaDBNames= new Hashtable(17);

  static {
    metaDBNames.put(STYLE_DB, STYLE_DB);
    metaDBNames.put(THEME_DB, THEME_DB);
    metaDBNames.put(BASEMAP_DB, BASEMAP_DB);
    metaDBNames.put(TILELAYER_DB, TILELAYER_DB);
    metaDBNames.put(TILETASK_DB, TILETASK_DB);
    metaDBNames.put(GEOMETA_DB, GEOMETA_DB);
    metaDBNames.put(SRS_DB, SRS_DB);
    metaDBNames.put(CLASS_DB, CLASS_DB);
  }

  /**
   * Requires rootFolder to exist and to already hold both environments; any failure is rethrown as
   * IllegalArgumentException carrying the cause.
   */
  public FileDataSource(String name, String rootFolder) {
    File f= new File(rootFolder);

    if (!f.exists()) {
      throw new IllegalArgumentException(
          "Invalid file data source: " + "root folder not found:" + rootFolder +
          "!");
    }

    this.name= name;
    this.rootFolder= rootFolder;

    FileDataSource fs= null;
    FileDataSource ds= null;
    String metadataFolder= null;
    String dataFolder= null;
    // Joins the path without doubling the separator, e.g. "/ds/" and "/ds" both give
    // "/ds/metadata" and "/ds/data".
    if (rootFolder.endsWith(File.separator)) {
      metadataFolder= rootFolder + METADATA_ENV;
      dataFolder= rootFolder + DATA_ENV;
    } else {
      metadataFolder= rootFolder + File.separator + METADATA_ENV;
      dataFolder= rootFolder + File.separator + DATA_ENV;
    }

    try {
      EnvironmentConfig config= new EnvironmentConfig();
      // With allowCreate false, opening a folder that holds no environment fails, so
      // createNewRepository must have run on this root first.
      config.setAllowCreate(false);
      metadataEnv= new Environment(new File(metadataFolder), config);
      EnvironmentConfig config1= new EnvironmentConfig();
      config1.setAllowCreate(false);
      dataEnv= new Environment(new File(dataFolder), config1);
      // Registered only after both environments opened, so a failed constructor leaves no registry
      // entry.
      fileDataSources.put(name.toUpperCase(), this);
      log.info("File-based data source created: " + name + ".");
    } catch (Exception e) {
      // The metadata environment may already be open when the data environment fails, so it is
      // closed before rethrowing.
      if (metadataEnv != null) {
        try {
          metadataEnv.close();
        } catch (Exception e1) {
          log.log(Level.SEVERE, "Error closing a db env.", e1);
        }
      }
      throw new IllegalArgumentException("Error opening file data source '" +
                                         name + "'.", e);
    }
  }

  public String getName() {
    return name;
  }

  /**
   * Errors are logged and never thrown, so close always completes.
   */
  public void close() {
    try {
      // Databases are closed before their environments because an environment should not be closed
      // while its database handles are still open.
      Enumeration keys= dbHandles.elements();
      while (keys.hasMoreElements()) {
        Database db= (Database) keys.nextElement();
        try {
          db.close();
        } catch (Exception e) {
          log.log(Level.SEVERE, "Error closing a db.", e);
        }
      }
      // Clearing the cache means a getter called after close would try to reopen through the
      // closed environment rather than return a stale handle.
      dbHandles.clear();
      if (metadataEnv != null)
        metadataEnv.close();
      if (dataEnv != null)
        dataEnv.close();
    } catch (Exception e) {
      log.log(Level.SEVERE, "Error closing a db env.", e);
    } finally {
      closed= true;
      // Removes the entry only if it still points to this instance, so closing an older instance
      // whose name a newer one reused leaves the newer registration.
      if (fileDataSources.get(this.name.toUpperCase()) == this)
        fileDataSources.remove(this.name.toUpperCase());
    }
  }

  public boolean isClosed() {
    return closed;
  }

  public StyleCache getStyleCache() {
    return this.styleCache;
  }

  public void setStyleCache(StyleCache styleCache) {
    this.styleCache= styleCache;
  }

  public SRSCache getSRSCache() {
    return this.srsCache;
  }

  public void setSRSCache(SRSCache srsCache) {
    this.srsCache= srsCache;
  }

  public BasemapCache getBasemapCache() {
    return this.basemapCache;
  }

  public void setBasemapCache(BasemapCache basemapCache) {
    this.basemapCache= basemapCache;
  }

  public ThemeCache getThemeCache() {
    return this.themeCache;
  }

  public void setThemeCache(ThemeCache themeCache) {
    this.themeCache= themeCache;
  }

  /**
   * Gets the file data source registered under <code>name</code>
   * (case-insensitive).
   *
   * @return  the file data source, or null if none is registered
   */
  public static FileDataSource getDataSource(String name) {
    // The lookup upper-cases the name, so a null name throws NullPointerException.
    return (FileDataSource) fileDataSources.get(name.toUpperCase());
  }

  /**
   * Creates a new local repository (metadata and data environments) under
   * <code>rootFolder</code>.
   */
  public static boolean createNewRepository(String name, String rootFolder) {
    // Returns false after logging any failure, throws IllegalArgumentException only when
    // rootFolder is missing, and reuses folders that already exist.
    File f= new File(rootFolder);

    if (!f.exists()) {
      throw new IllegalArgumentException(
          "Invalid file data source: " + "root folder not found:" + rootFolder +
          "!");
    }

    String metadataFolder= null;
    String dataFolder= null;
    if (rootFolder.endsWith(File.separator)) {
      metadataFolder= rootFolder + METADATA_ENV;
      dataFolder= rootFolder + DATA_ENV;
    } else {
      metadataFolder= rootFolder + File.separator + METADATA_ENV;
      dataFolder= rootFolder + File.separator + DATA_ENV;
    }

    // mkdir creates only the last folder level, which is enough because the root was checked to
    // exist.
    f= new File(metadataFolder);
    if (!f.exists()) {
      try {
        if (!f.mkdir()) {
          log.severe("Cannot create metadata folder under " + name + ".");
          return false;
        }
      } catch (Exception e) {
        log.log(Level.SEVERE, "cannot create metadata folder under " + name +
                ".", e);
        return false;
      }
    }
    f= new File(dataFolder);
    if (!f.exists()) {
      try {
        if (!f.mkdir()) {
          log.severe("Cannot create data folder under " + name + ".");
          return false;
        }
      } catch (Exception e) {
        log.log(Level.SEVERE, "cannot create data folder under " + name + ".", e);
        return false;
      }
    }

    Environment metaEnv= null;
    Environment dtEnv= null;
    try {
      EnvironmentConfig config= new EnvironmentConfig();
      // allowCreate true lets the environment be created in the new, empty folder.
      config.setAllowCreate(true);
      metaEnv= new Environment(new File(metadataFolder), config);
      EnvironmentConfig config1= new EnvironmentConfig();
      config1.setAllowCreate(true);
      dtEnv= new Environment(new File(dataFolder), config1);

      // A failure inside createMetaDatabases reports the repository as not created.
      if (!createMetaDatabases(metaEnv)) {
        // The finally block below still closes both environments on this early return.
        return false;
      }
    } catch (Exception e) {
      log.log(Level.SEVERE, "Exception creating a new local repository.", e);
      return false;
    } finally {
      // Both environments are closed on every path, so the repository is left on disk and not held
      // open; a constructor can then open it.
      try {
        if (metaEnv != null) {
          metaEnv.close();
        }
        if (dtEnv != null) {
          dtEnv.close();
        }
      } catch (Exception e) {
        log.log(Level.SEVERE, "exception closing envs.", e);
      }
    }

    // Success is reported on standard output, while failures above go to the logger.
    System.out.println("A new file database has been created in " + rootFolder +
                       ".");
    return true;
  }

  /**
   * Opens each of the eight metadata databases with allowCreate true, which creates the missing
   * ones and opens existing ones with their records kept, then closes them all; it returns false
   * after logging if any open fails.
   */
  private static boolean createMetaDatabases(Environment env) throws
      DatabaseException {
    Database styleDb= null, themeDb= null, basemapDb= null,
       tileLayerDb= null, tileTaskDb= null, geometaDb = null, srsDb = null,
       classDb = null;
    try {
      DatabaseConfig dbConfig= new DatabaseConfig();
      dbConfig.setAllowCreate(true);

      styleDb= env.openDatabase(null, STYLE_DB, dbConfig);
      themeDb= env.openDatabase(null, THEME_DB, dbConfig);
      basemapDb= env.openDatabase(null, BASEMAP_DB, dbConfig);
      tileLayerDb= env.openDatabase(null, TILELAYER_DB, dbConfig);
      tileTaskDb= env.openDatabase(null, TILETASK_DB, dbConfig);
      geometaDb = env.openDatabase(null, GEOMETA_DB, dbConfig);
      srsDb = env.openDatabase(null, SRS_DB, dbConfig);
      classDb = env.openDatabase(null, CLASS_DB, dbConfig);
    } catch (Exception e) {
      log.log(Level.SEVERE, "Exception creating a metadata database.", e);
      return false;
    } finally {
      // Closes only the handles that were opened, which covers a failure partway through; an
      // exception from a close here propagates as the declared DatabaseException.
      if (styleDb != null)
        styleDb.close();
      if (themeDb != null)
        themeDb.close();
      if (basemapDb != null)
        basemapDb.close();
      if (tileLayerDb != null)
        tileLayerDb.close();
      if (tileTaskDb != null)
        tileTaskDb.close();
      if (geometaDb != null)
        geometaDb.close();
      if (srsDb != null)
        srsDb.close();
      if (classDb != null)
        classDb.close();
    }
    return true;
  }

  public void setRootFolder(String rootFolder) {
    this.rootFolder= rootFolder;
  }

  public String getRootFolder() {
    return this.rootFolder;
  }

  /**
   * close() closes whatever environment is set at the time it runs, so an environment set here is
   * closed by the next close.
   */
  public void setMetadataEnv(Environment metadataEnv) {
    this.metadataEnv= metadataEnv;
  }

  public Environment getMetadataEnv() {
    return this.metadataEnv;
  }

  public void setDataEnv(Environment dataEnv) {
    this.dataEnv= dataEnv;
  }

  public Environment getDataEnv() {
    return this.dataEnv;
  }

  /**
   * Returns the live registry, so callers see and can change the entries that the constructor and
   * close maintain.
   */
  public static Hashtable getFileDataSources() {
    return FileDataSource.fileDataSources;
  }

  /**
   * Opens the database on first use with allowCreate false and caches the handle; later calls
   * return the cached one. On failure it logs, returns null and caches nothing, so the next call
   * tries again.
   */
  public Database getStyleDb() {
    Database db= (Database) dbHandles.get(STYLE_DB);
    if (db == null) {
      try {
        DatabaseConfig dbConfig= new DatabaseConfig();
        dbConfig.setAllowCreate(false);
        db= metadataEnv.openDatabase(null, STYLE_DB, dbConfig);
        dbHandles.put(STYLE_DB, db);
        return db;
      } catch (Exception e) {
        log.severe("cannot open style db." + e.getMessage());
        return null;
      }
    } else
      return db;
  }

  /**
   * Same open-once-and-cache pattern as getStyleDb, for the theme database.
   */
  public Database getThemeDb() {
    Database db= (Database) dbHandles.get(THEME_DB);
    if (db == null) {
      try {
        DatabaseConfig dbConfig= new DatabaseConfig();
        dbConfig.setAllowCreate(false);
        db= metadataEnv.openDatabase(null, THEME_DB, dbConfig);
        dbHandles.put(THEME_DB, db);
        return db;
      } catch (Exception e) {
        log.severe("cannot open theme db." + e.getMessage());
        return null;
      }
    } else
      return db;
  }

  /**
   * Same open-once-and-cache pattern, for the basemap database.
   */
  public Database getBasemapDb() {
    Database db= (Database) dbHandles.get(BASEMAP_DB);
    if (db == null) {
      try {
        DatabaseConfig dbConfig= new DatabaseConfig();
        dbConfig.setAllowCreate(false);
        db = metadataEnv.openDatabase(null, BASEMAP_DB, dbConfig);
        dbHandles.put(BASEMAP_DB, db);
        return db;
      } catch (Exception e) {
        log.severe("cannot open basemap db." + e.getMessage());
        return null;
      }
    } else
      return db;
  }

  /**
   * Same open-once-and-cache pattern, for the tile layer database.
   */
  public Database getTileLayerDb() {
    Database db= (Database) dbHandles.get(TILELAYER_DB);
    if (db == null) {
      try {
        DatabaseConfig dbConfig= new DatabaseConfig();
        dbConfig.setAllowCreate(false);
        db = metadataEnv.openDatabase(null, TILELAYER_DB, dbConfig);
        dbHandles.put(TILELAYER_DB, db);
        return db;
      } catch (Exception e) {
        log.severe("cannot open tile layer db." + e.getMessage());
        return null;
      }
    } else
      return db;
  }

  /**
   * Same open-once-and-cache pattern, for the tile task database.
   */
  public Database getTiletaskDb() {
    Database db= (Database) dbHandles.get(TILETASK_DB);
    if (db == null) {
      try {
        DatabaseConfig dbConfig= new DatabaseConfig();
        dbConfig.setAllowCreate(false);
        db = metadataEnv.openDatabase(null, TILETASK_DB, dbConfig);
        dbHandles.put(TILETASK_DB, db);
        return db;
      } catch (Exception e) {
        log.severe("cannot open tile layer db." + e.getMessage());
        return null;
      }
    } else
      return db;
  }

  /**
   * Same open-once-and-cache pattern, for the geo-meta database.
   */
  public Database getGeometaDb() {
    Database db= (Database) dbHandles.get(GEOMETA_DB);
    if (db == null) {
      try {
        DatabaseConfig dbConfig= new DatabaseConfig();
        dbConfig.setAllowCreate(false);
        db = metadataEnv.openDatabase(null, GEOMETA_DB, dbConfig);
        dbHandles.put(GEOMETA_DB, db);
        return db;
      } catch (Exception e) {
        log.severe("cannot open geo-meta db." + e.getMessage());
        return null;
      }
    } else
      return db;
  }

  /**
   * Same open-once-and-cache pattern, for the SRS database.
   */
  public Database getSrsDb() {
    Database db = (Database) dbHandles.get(SRS_DB);
    if (db == null) {
      try {
        DatabaseConfig dbConfig = new DatabaseConfig();
        dbConfig.setAllowCreate(false);
        db = metadataEnv.openDatabase(null, SRS_DB, dbConfig);
        dbHandles.put(SRS_DB, db);
        return db;
      } catch (Exception e) {
        log.severe("cannot open SRS db." + e.getMessage());
        return null;
      }
    } else
      return db;
  }

  /**
   * Same open-once-and-cache pattern, for the class database.
   */
  public Database getClassDb() {
    Database db = (Database) dbHandles.get(CLASS_DB);
    if (db == null) {
      try {
        DatabaseConfig dbConfig = new DatabaseConfig();
        dbConfig.setAllowCreate(false);
        db = metadataEnv.openDatabase(null, CLASS_DB, dbConfig);
        dbHandles.put(CLASS_DB, db);
        return db;
      }
      catch (Exception e) {
        log.severe("cannot open class db." + e.getMessage());
        return null;
      }
    }
    else
      return db;
  }

  /**
   * Does nothing for a name with no cached handle.
   */
  public void closeDb(String dbName) {
    Database db= (Database) dbHandles.get(dbName);
    if (db != null) {
      try {
        db.close();
      } catch (Exception e) {
        log.log(Level.SEVERE, "error closing a db: " + dbName, e);
      } finally {
        // The handle is dropped even when close throws, so the matching getter opens a fresh one
        // next time.
        dbHandles.remove(dbName);
      }
    }
  }

  /**
   * The match is exact and case-sensitive, unlike the registry lookup.
   */
  public boolean isMetaDatabase(String dbName) {
    return metaDBNames.get(dbName) != null;
  }

  /**
   * Truncates a local repository database so that all data in the database is
   * removed.
   *
   * @param dbName the name of the database
   * @return the number of records deleted, or -1 on error
   */
  public long truncateDb(String dbName) {
    // The cached handle is closed first so that no handle held here is open on the database while
    // it is truncated; the matching getter reopens it on its next call.
    closeDb(dbName);
    try {
      if (isMetaDatabase(dbName)) {
        // With the count flag true, truncateDatabase returns the number of records it removed.
        return metadataEnv.truncateDatabase(null, dbName, true);
      } else { // data db
        return dataEnv.truncateDatabase(null, dbName, true);
      }
    } catch (Exception e) {
      log.log(Level.SEVERE, "Error truncating a database: " + dbName, e);
    }
    // Reached only after a truncate error, so -1 always means failure.
    return -1;
  }

  public static void main(String[] args) {
    // Creates a repository named "mvdemo" under the folder given by the fileds.root system
    // property, falling back to a fixed default path.
    createNewRepository("mvdemo", System.getProperty("fileds.root", "/ul/file-ds/mvdemo"));
  }
}

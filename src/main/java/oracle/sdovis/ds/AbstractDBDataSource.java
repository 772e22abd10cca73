/*
 * Holds the state shared by database-backed data sources: version flags, four metadata caches, an
 * owner-table SRID map, and proxy and web-user settings. Connections, OLS support, closing and
 * user lookup are left to subclasses. The caches start null and are filled only through the
 * setters, which DSManager's registration step calls after enlisting the source.
 */
package oracle.sdovis.ds;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.sql.DataSource;

import oracle.sdovis.BasemapCache;
import oracle.sdovis.SRSCache;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ThemeCache;
import oracle.sdovis.util.UserIdentity;

/**
 * The abstract base class for DB based data sources.
 *
 */
public abstract class AbstractDBDataSource implements DBDataSource {
    /**
     * Returned by getName but never assigned here, so a subclass must set it before the source is
     * registered.
     */
    protected String name;
    /**
     * Only read here; close() is abstract, so keeping this flag current is up to the subclass.
     */
    protected boolean closed;
    /**
     * The three version flags are independent booleans, each returned by its own getter and never
     * set in this class.
     */
    protected boolean pre9i;
    protected boolean tenG;
    protected boolean is9i;
    protected String dbProductVersion;
    protected StyleCache styleCache;
    protected ThemeCache themeCache;
    protected BasemapCache basemapCache;
    protected SRSCache srsCache;
    /**
     * Created eagerly and handed out by reference from getOwnerTableSridCache, so every caller
     * shares and mutates this one map; Hashtable rejects null keys and values.
     */
    protected Hashtable ownerTableSrid = new Hashtable();
    protected String userInfoPackageName;
    /**
     * Stays false until the setter is called; DSUtil checks it before calling the package's
     * set_user and clear_user procedures.
     */
    protected boolean userIfnoPackageValid = false;
    /**
     * When true and a web user name is found, DSUtil opens a proxy connection instead of the
     * two-connection path.
     */
    protected boolean useProxySession = false;
    protected String proxyType = null;
    /**
     * DSUtil uses this as the key into the user identity's name map to find the web user name.
     */
    protected String authenticatedUserType = UserIdentity.J2EE_USER;
    
    public abstract Connection getConnection() throws SQLException;
    public abstract Connection getConnection(String user, String password) throws SQLException;

    public boolean isPre9i() {
        return pre9i;
    }

    public boolean is9i() {
        return is9i;
    }
    
    public boolean is10g() {
        return tenG;
    }

    public abstract boolean supportOLS();
    public abstract DataSource getUnwrappedDataSource();
    
    public String getName() {
        return name;
    }

    public abstract void close();

    public boolean isClosed() {
        return closed;
    }

    public StyleCache getStyleCache() {
        return styleCache;
    }

    public ThemeCache getThemeCache() {
        return themeCache;
    }

    public BasemapCache getBasemapCache() {
        return basemapCache;
    }

    public SRSCache getSRSCache() {
        return srsCache;
    }

    public void setStyleCache(StyleCache styleCache) {
        this.styleCache = styleCache;
    }

    public void setThemeCache(ThemeCache themeCache) {
        this.themeCache = themeCache;
    }

    public void setBasemapCache(BasemapCache basemapCache) {
        this.basemapCache = basemapCache;
    }

    public void setSRSCache(SRSCache srsCache) {
        this.srsCache = srsCache;
    }

    public Hashtable getOwnerTableSridCache() {
        return ownerTableSrid;
    }
    
    public void setDbProductVersion(String dbProductVersion) {
        this.dbProductVersion = dbProductVersion;
    }

    public String getDbProductVersion() {
        return dbProductVersion;
    }

	public void setUserIfnoPackageValid(boolean userIfnoPackageValid) {
		this.userIfnoPackageValid = userIfnoPackageValid;
	}

	/* (non-Javadoc)
	 * @see oracle.sdovis.ds.DBDataSource#isUserIfnoPackageValid()
	 */
	public boolean isUserIfnoPackageValid() {
		return userIfnoPackageValid;
	}

    public abstract String getUser();

    public boolean useProxySession() {
        return this.useProxySession;
    }
    
    public String getProxyType() {
        return this.proxyType;
    }
    
    public void setUseProxySession(boolean use) {
        this.useProxySession = use;
    }
    
    public void setProxyType(String type) {
        // Matches case-insensitively and stores the canonical upper-case form, so "user_name"
        // becomes "USER_NAME"; null or any other value throws and leaves the previous type
        // unchanged.
        if ("USER_NAME".equalsIgnoreCase(type))
            this.proxyType = "USER_NAME";
        else if ("DISTINGUISED_NAME".equalsIgnoreCase(type))
            this.proxyType = "DISTINGUISED_NAME";
        else
            throw new IllegalArgumentException("Invalid proxy type specified.");
    }
    
    /**
     * Unlike setProxyType, any value is accepted, including null.
     */
    public void setWebUserType(String type) {
        this.authenticatedUserType = type;
    }
    
    public String getWebUserType() {
        return this.authenticatedUserType;
    }
}

package oracle.sdovis.ds;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.jdbc.OracleConnection;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.VisContext;
import oracle.sdovis.util.UserIdentity;
import oracle.sql.ArrayDescriptor;

/**
 * Utility class for data sources and connections
 */
public class DSUtil {
    private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);
    
    // SQL collection type names for string, number and date lists
    public static String STRING_TABLE_TYPE = "MV_STRINGLIST";
    public static String NUMBER_TABLE_TYPE = "MV_NUMBERLIST";
    public static String DATE_TABLE_TYPE = "MV_DATELIST";
    
    public DSUtil () {}

    /** 
     * Gets a data source connection.
     * @param dsName data source name
     * @return a database connection object of type Connection
     */
    public static final Connection getDBConnection(String dsName, VisContext visContext) throws SQLException {
      // Every connection returned has auto-commit off, so callers must commit or roll back their
      // own work.
      Connection conn = null;
      DBDataSource dbDs = (DBDataSource)DSManager.get(dsName);
      if(dbDs == null)
  	  throw new SQLException("data-src object not found."); 
      
      // note visContext may be null if no web user info is configured.
      if(visContext == null) {
          conn = dbDs.getConnection();
          if(conn != null)
              conn.setAutoCommit(false);
          return conn;
      }
      
      UserIdentity ui = visContext.getUserIdentity();
      if(ui == null) {
          // no user info available. 
          conn = dbDs.getConnection();
          if(conn != null)
              conn.setAutoCommit(false);
          return conn;
      }

      // With no user name for the configured web user type, a plain connection is used with no
      // per-user setup.
      String webUserName = (String)ui.getUserNames().get(dbDs.getWebUserType());
      if(webUserName == null) {
          conn = dbDs.getConnection();
          if(conn != null)
              conn.setAutoCommit(false);
          return conn;
      }
        
      if(dbDs.useProxySession()) { // proxy session
      	  	Properties p = new Properties();
      	  	p.put("PROXY_USER_NAME", webUserName);
      	  	// Proxy sessions carry the web user name as PROXY_USER_NAME and skip the set_user
      	  	// package call.
      	  	conn = dbDs.getProxyConnection(dbDs.getProxyType(), p);
          if(conn != null)
              conn.setAutoCommit(false);
          return conn;
      }
      else { // two connection (one sql-connection)
      	  	
      	  	// creates a empty connection because call to the web_user package forces
      	  	// creating a new connection.
      		Connection emptyConn = dbDs.getConnection();
      	  	 
          // This second connection is the one returned; set_user runs on it and is committed at
          // once so the user setting survives the caller's own rollbacks.
          conn = dbDs.getConnection();
          if(emptyConn != null) {
              try { emptyConn.close(); } catch(SQLException e) {}
          }
          if(conn != null)
              conn.setAutoCommit(false);
          
          // get package name
          String packageName = dbDs.getUserInfoPackageName();
          // invoke the package -- check for validity of the package
          if( packageName != null && webUserName != null) {
            if(dbDs.isUserIfnoPackageValid()) {
                CallableStatement stmt = null;
                try {
                     // Package name is joined into the call text, so it must be a valid PL/SQL
                     // identifier.
                     stmt = conn.prepareCall("{CALL "+packageName+".set_user(?)}");
                     stmt.setString(1, webUserName);
                     stmt.executeUpdate();
                     stmt.close();
                     conn.commit();
                     log.finest("package "+packageName+".set_user called for :" + webUserName+ ".");
                }
                catch(Exception ecp){
                    log.log(Level.WARNING, "Error setting web user info in the database.", ecp);
                }
                finally {
                    if(stmt != null) {
                        try { stmt.close(); } catch(SQLException e) {}
                    }
                }
            }
          }
       }
       return conn;
    }

    /**
     * Closes a data source database connection.
     * @param conn the database connection obtained by a call to getDBConnection().
     * @param dsName data source name
     */
    public static final void closeDBConnection(Connection conn, String dsName) {
        if(conn == null)
            throw new IllegalArgumentException("Null connection found.");

        if(dsName==null)
            throw new IllegalArgumentException("Null data source found.");
        
        // close the connection
        try {
            DBDataSource dsObj = (DBDataSource)DSManager.get(dsName);
            if(dsObj != null) {
            	
                // invoke the package -- check for validity of the package
            	  // get package name
                String packageName = dsObj.getUserInfoPackageName();                
                if( packageName != null ) {
                    if(dsObj.isUserIfnoPackageValid()) {
                    	CallableStatement stmt = null;
                    	try {
                		stmt = conn.prepareCall("{CALL "+packageName+".clear_user()}");
                		stmt.executeUpdate();
                		stmt.close();
                		log.finest("package " + packageName + ".clear_user called.");
            		} catch(Exception ecp){
            			 log.log(Level.WARNING, "Error clearing web user info in the database.", ecp);
                    } finally {
                        if(stmt != null) {
                            try { stmt.close(); } catch(SQLException e) {}
                        }
                    }
                }                  		
            }
          }

           // required to close proxy connection handle
            OracleConnection oconn = (OracleConnection)conn;
            // A proxy session must be closed with PROXY_SESSION so the proxy handle is released
            // before the ordinary close.
            if(oconn.isProxySession())
               oconn.close(OracleConnection.PROXY_SESSION);
            conn.close();
        }
        catch(Exception ecp){};
    }


    /**
     * Checks a package by running its clear_user procedure; any failure, including a missing
     * package, gives false.
     */
    public static boolean validPLSQLPackage(Connection conn, String packageName) {
    	
    	if(conn==null)
            throw new IllegalArgumentException("invalid/null connection.");
        
    	CallableStatement stmt = null;
    	try {
			stmt = conn
					.prepareCall("{CALL " + packageName + ".clear_user()}");
			stmt.executeUpdate();
			stmt.close();
			log.finest("package " + packageName
					+ ".clear_user called. The package is valid.");
			return true;	
        }
        catch(Exception ecp){
        	 log.log(Level.WARNING, "Error clearing web user info in the database.", ecp);
        	 return false;
        }
        finally {
            if(stmt != null) {
                try { stmt.close(); } catch(SQLException e) {}
            }
        }
    }
    
    
    //  used to create all arrays at one shot
    static String arrayDDL1 = "CREATE or REPLACE type " + STRING_TABLE_TYPE + " as TABLE of VARCHAR2(1000)"; 
    static String arrayDDL2 = "CREATE or REPLACE type " + NUMBER_TABLE_TYPE + " as TABLE of NUMBER";  
    static String arrayDDL3 = "CREATE or REPLACE type " + DATE_TABLE_TYPE + " as TABLE of DATE";
    
    /**
     * Creates the string, number and date SQL array types if they are missing.
     * @param conn the database connection to be used
     * @param userName the user schema of the connection
     */
    
    public static void createArrayTypes(Connection conn, String userName) {    	
    	Statement stmt = null;
    	ArrayDescriptor ads1 = null, ads2 = null, ads3 = null;
    	// Quiet lookups, so missing types are not logged here; only missing ones are created
    	// below.
    	ads1 = getArrayDescriptor(conn, "string", true);
    	ads2 = getArrayDescriptor(conn, "number", true);
    	ads3 = getArrayDescriptor(conn, "date", true);
    	
    	if(ads1 != null && ads2 != null && ads3 != null)
    		return;
    	
    	try {
      	  stmt = conn.createStatement();
        } catch (Exception ecp) {
      	  log.log(Level.SEVERE, "Cannot create a statement.", ecp);
        }

    	// Each type is created in its own try, so one failure still lets the others be attempted.
    	try {
    		if(ads1 == null) {
    			stmt.executeUpdate(arrayDDL1);
    			log.info("SQL array type created by MapViewer: " + STRING_TABLE_TYPE);
    		}
    	}
    	catch(Exception ecp) {
        log.log(Level.SEVERE, "Cannot create SQL array type " + STRING_TABLE_TYPE + ".", ecp);
        log.log(Level.WARNING, "Make sure you run the following in the schema of " + userName + ":\n " + arrayDDL1);
      }
      
    	try {
    		if(ads2 == null) {
      		stmt.executeUpdate(arrayDDL2);
      		log.info("SQL array type created by MapViewer: " + NUMBER_TABLE_TYPE);
    		}
    	}
    	catch(Exception ecp) {
        log.log(Level.SEVERE,"Cannot create SQL array type " + NUMBER_TABLE_TYPE + ".", ecp);
        log.log(Level.WARNING, "Make sure you run the following in the schema of " + userName + ":\n " + arrayDDL2);
    	}

    	try {
    		if(ads3 == null) {
      		stmt.executeUpdate(arrayDDL3);
      		log.info("SQL array type created by MapViewer: " + DATE_TABLE_TYPE);
    		}
    	}
    	catch(Exception ecp) {
    		log.log(Level.SEVERE,"Cannot create SQL array type " + DATE_TABLE_TYPE + ".", ecp);
        log.log(Level.WARNING, "Make sure you run the following in the schema of " + userName + ":\n " + arrayDDL3);
    	}
    	
    	try {
    		stmt.close();
    	}
    	catch(Exception ecp) {
    	}    	
    }
    
    /**
     * Gets requested array type descriptor, or null if it cannot be obtained.
     * @param conn the database connection to be used
     * @param type the type of elements in an array
     * @param quiet if true, no warnings are logged on failure
     * @return the array descriptor
     */
    public static ArrayDescriptor getArrayDescriptor(Connection conn, String type, boolean quiet) {
  		// Only string, number and date, case-insensitive, are mapped; other types log a warning
  		// and give null.
  		ArrayDescriptor ad = null;
  		String elemTypeName = "";
  		String tname = "";
    	if("STRING".equalsIgnoreCase(type)) { 
		  	tname = STRING_TABLE_TYPE;
		  }
	  	else if("NUMBER".equalsIgnoreCase(type)) {
	  		tname = NUMBER_TABLE_TYPE;
		  }
	  	else if("DATE".equalsIgnoreCase(type)) {
		  	tname = DATE_TABLE_TYPE;
		  }
	  	else {
		  	log.warning("Invalid array element type: " + type);
		  	return null;
		  }

    	try {
  			// Cast needs an Oracle JDBC connection; the cached descriptor is used first and a new
  			// one is created only if none is cached.
  			ad = (ArrayDescriptor)((OracleConnection)conn).getDescriptor(tname);
  			if(ad == null)
  				ad = ArrayDescriptor.createDescriptor(tname,conn);
  		}
    	catch(Exception ecp) {
    		if(!quiet) {
    			log.warning("Unable to get or create SQL array type: " + tname);
      		log.warning("Make sure you have created the 3 SQL types in your database:\n" + arrayDDL1 + "\n" + arrayDDL2 + "\n" + arrayDDL3 + "\n");
    		}
    		ad = null;
    	}
      
      return ad;
    }    
}

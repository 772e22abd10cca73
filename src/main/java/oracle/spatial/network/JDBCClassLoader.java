package oracle.spatial.network;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.jdbc.OracleResultSet;
import oracle.spatial.util.Logger;

/**
 * This is a class loader that reads byte codes from database tables. To use it,
 * one must first instantiate it that includes an open database connection. Then
 * call the loadClass(name, resolve) method to load the class of the specified
 * name. The qualified name of the class has to be passed in, e.g.,
 * "oracle.spatial.network.Node".
 */
class JDBCClassLoader extends ClassLoader {
    private static final Logger logger = Logger.getLogger(JDBCClassLoader.class.getName());
    private Connection mConnection;

    /**
     * Constructor of the JDBC class loader
     * 
     * @param dbConn
     *            This connection is used to retrieve class member information
     */
    JDBCClassLoader(Connection dbConn) {
        // Class bytes are fetched with this connection, so it must remain open while classes load.
        mConnection = dbConn;
    }

    /**
     * Helper method to actually loads the byte array of the class
     */
    private byte[] loadClassData(String className) throws ClassNotFoundException {

        Blob blob = null;
        byte[] data = null;
        String sql = null;
        String shortClassName = null;
        String owner = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        sql = "SELECT " +
              " class " +
              "  FROM " +
              " all_sdo_network_constraints " +
              "  WHERE class_name = ? AND owner = ?";

        // Names must take the form OWNER:ClassName. A name without a colon yields null, which
        // findClassInternal reports as ClassNotFoundException.
        int pos = className.indexOf(":");
        if (pos == -1) return null;

        owner = className.substring(0,pos);
        shortClassName = className.substring(pos+1);
        try {
            stmt = mConnection.prepareStatement(sql);
            stmt.setString(1, shortClassName);
            stmt.setString(2, owner);
            rs = stmt.executeQuery();
            if (rs.next()) {
                // Blob offsets are 1-based. The cast to int limits a class to 2 GB.
                blob = ((OracleResultSet)rs).getBlob(1);
                data = blob.getBytes(1, (int)blob.length());
            }
        } catch (SQLException e) {
            logger.error(e);
            throw new ClassNotFoundException(e.getMessage());
        } finally
        {
            // If stmt.close throws, rs.close is skipped, because both closes share one try.
            try{
                if(stmt != null) stmt.close();
                if(rs != null) rs.close();
            }
            catch(SQLException ignore)
            {}
        }
        return data;

    }

    /**
     * Loads the class of the specified name.
     */
    @Override
    protected Class loadClass(String className, boolean resolve) throws ClassNotFoundException {
        logger.debug("...Entering loadClass(" + className + ")", 
                    "NetworkAdaptorSDO$JDBCClassLoader", "loadClass");
        Class c = null;
        // Delegates to the loader that loaded this class first, so ordinary classes are never
        // redefined from the database.
        ClassLoader parentLoader = getClass().getClassLoader();
        try{
            c = parentLoader.loadClass(className);
        } catch (Throwable e){
            logger.debug("Loading " + className + " by current class loader " + 
                        parentLoader.getClass().getName() + " failed.", 
                        "NetworkAdaptorSDO$JDBCClassLoader", "loadClass");
        }

        if(c == null) {
            // is the className qualified by owner as "HR:ABC"?
            int pos = className.indexOf(":");
            // An unqualified name the parent cannot find is not looked up in the database. It
            // throws ClassNotFoundException.
            if (pos < 0) {
                throw new ClassNotFoundException(className);
            }
            if (pos >= 0) {
                String shortName = className.substring(pos+1);
                // Classes already defined here are found by their short name, so each class is
                // defined only once.
                c = findLoadedClass(shortName);
                if (null == c)
                {
                    try
                    {
                        c = findSystemClass(shortName);
                    }
                    catch (Throwable t) {}
                }
                if (c == null){
                    // The full OWNER:Name is passed on, because the database lookup needs the
                    // owner.
                    c = this.findClassInternal(className);
                }
            }
        }
            
        if (c != null && resolve) {
            resolveClass(c);
        }
        logger.debug("...Exiting loadClass(" + className + ")", 
                    "NetworkAdaptorSDO$JDBCClassLoader", "loadClass");
        return c;
    }

    /**
     * delegates the actual finding and defining of class to this method.
     */
    private Class findClassInternal(String name) throws ClassNotFoundException {
        Class c = null;
        String shortName = null;
        byte[] classData = null;
        shortName = name.substring(name.indexOf(":") + 1);
        classData = loadClassData(name);
        if (null == classData) {
            throw new ClassNotFoundException(shortName);
        } else {
            // convert the class name from slash form to dot form
            name = shortName.replace('/', '.');
        }
        logger.debug("...BEGIN calling defineClass(" + name + ")", 
                    "NetworkAdaptorSDO$JDBCClassLoader", "findClassInternal");

        try {
            // A define failure is logged and turned into ClassNotFoundException below, so callers
            // see a single exception type.
            c = defineClass(name, classData, 0, classData.length);
        } catch (Throwable t) {
            logger.error(NetworkUtility.getStackTrace(t));
        }
        logger.debug("...END calling defineClass(" + name + ")", 
                    "NetworkAdaptorSDO$JDBCClassLoader", "findClassInternal");
        if (null == c) {
            throw new ClassNotFoundException(name + " error in defineClass()");
        }

        return c;

    }

}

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
class JDBCClassLoader10g extends ClassLoader {
    private static final Logger logger = Logger.getLogger(JDBCClassLoader10g.class.getName());
    private Connection mConnection;

    /**
     * Constructor of the JDBC class loader
     * 
     * @param dbConn
     *            This connection is used to retrieve class member information
     */
    JDBCClassLoader10g(Connection dbConn) {
        mConnection = dbConn;
    }

    /**
     * Helper method to actually loads the byte array of the class
     */
    private byte[] loadClassData(String className) throws ClassNotFoundException {

        Blob blob = null;
        byte[] data = null;
        String sql = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        // Looks in the current user's view by class name alone. No owner prefix is parsed.
        sql = "SELECT " +
              " class " +
              "  FROM " +
              " user_sdo_network_constraints " +
              "  WHERE class_name = ? ";

        try {
            stmt = mConnection.prepareStatement(sql);
            stmt.setString(1, className);
            rs = stmt.executeQuery();
            if (rs.next()) {
                blob = ((OracleResultSet)rs).getBlob(1);
                data = blob.getBytes(1, (int)blob.length());
            }
        } catch (SQLException e) {
            logger.error(e);
            throw new ClassNotFoundException(e.getMessage());
        } finally
        {
            try{
                // If stmt.close throws, rs.close is skipped.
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
                    "NetworkAdaptorSDO$JDBCClassLoader10g", "loadClass");
        Class c = null;
        // Parent-first delegation. Only a ClassNotFoundException from the parent is caught here,
        // and other errors propagate.
        ClassLoader parentLoader = getClass().getClassLoader();
        try{
            c = parentLoader.loadClass(className);
        } catch (ClassNotFoundException e){
            logger.debug("Loading " + className + " by current class loader " + 
                        parentLoader.getClass().getName() +" failed.", 
                        "NetworkAdaptorSDO$JDBCClassLoader", "loadClass");
       }

        if(null == c) {
            // Already-defined classes are reused, since defining the same name twice in one loader
            // fails.
            c = findLoadedClass(className);
            if (null == c)
            {
                try
                {
                    c = findSystemClass(className);
                }
                catch (Exception e) {}
            }
            if (c == null){
                // The database is consulted last, only after both the parent and the system loader
                // have missed.
                c = this.findClassInternal(className);
            }
        }
        if (c != null && resolve) {
            resolveClass(c);
        }
        logger.debug("...Exiting loadClass(" + className + ")", 
                    "NetworkAdaptorSDO$JDBCClassLoader10g", "loadClass");
        return c;
    }

    /**
     * delegates the actual finding and defining of class to this method.
     */
    private Class findClassInternal(String name) throws ClassNotFoundException {
        Class c = null;
        byte[] classData = loadClassData(name);
        // No stored row means the class is unknown, and this is reported with the original name.
        if (null == classData) {
            throw new ClassNotFoundException(name);
        } else {
            // convert the class name from slash form to dot form
            name = name.replace('/', '.');
        }
        logger.debug("...BEGIN calling defineClass(" + name + ")", 
                    "NetworkAdaptorSDO$JDBCClassLoader10g", "findClassInternal");

        try {
            // A failure is logged, then rethrown below as ClassNotFoundException.
            c = defineClass(name, classData, 0, classData.length);
        } catch (Throwable t) {
            logger.error(NetworkUtility.getStackTrace(t));
        }
        logger.debug("...END calling defineClass(" + name + ")", 
                    "NetworkAdaptorSDO$JDBCClassLoader10g", "findClassInternal");
        if (null == c) {
            throw new ClassNotFoundException(name + " error in defineClass()");
        }

        return c;

    }

}

/*
 * Loads one network's history-table and trigger names from the MDSYS.ALL_SDO_NETWORK_HISTORIES
 * view, looked up by network name and owner. The constructor does all database work, and the
 * getters only format the cached strings, optionally prefixing the owner schema.
 */
package oracle.spatial.network;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Instances are built only by the package-private constructor, which throws unless matching
 * metadata exists.
 */
public class HistoryMetadata {
    /**
     * Holds the names as stored in the view and may lack a schema prefix.
     */
    String nodeHistoryTable;
    String linkHistoryTable;
    String nodeTrigger;
    String linkTrigger;
    String owner;
    String networkName;


    /**
     * Gets metadata about the history tables for the specified network.
     * 
     * @param dbConn
     *            a database connection
     * @param ownerName
     *            the network owner name
     * @param netName
     *            the network name
     */
    HistoryMetadata(Connection dbConn, String ownerName, String netName)
        throws SQLException, NetworkDataException 
    {
        boolean tableExists = false;
        owner = ownerName;
        networkName = netName;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            // Checking the view first gives a clear NetworkDataException instead of an SQL error
            // when the view is absent.
            tableExists = NetworkUtility.tableExists(dbConn, "MDSYS.ALL_SDO_NETWORK_HISTORIES");
            if(!tableExists)
                throw new NetworkDataException("History metadata view does not exist!");

            stmt = dbConn.prepareStatement("SELECT COUNT(*) FROM MDSYS.ALL_SDO_NETWORK_HISTORIES" +
                                       " WHERE NETWORK = ? AND OWNER = ?");
            stmt.setString(1, networkName);
            stmt.setString(2, owner);
            rs = stmt.executeQuery();
            int count = 0;
            if (rs.next())
                count = rs.getInt(1);

            // The first result set and statement are closed here because the variables are reused
            // for the second query; the finally block closes only the second pair.
            if(rs!=null)
                rs.close();
            if(stmt!=null)
                stmt.close();

            // Zero matching rows is reported as missing metadata rather than leaving the fields
            // null.
            if(count == 0)
                throw new NetworkDataException("History metadata not found for " + owner + "." + networkName);

            stmt = dbConn.prepareStatement("SELECT NODE_HISTORY_TABLE, LINK_HISTORY_TABLE,  " +
                                          "NODE_TRIGGER, LINK_TRIGGER  FROM "+
                             "MDSYS.ALL_SDO_NETWORK_HISTORIES" +
                             " WHERE NETWORK = ? AND OWNER = ?");
            stmt.setString(1, networkName);
            stmt.setString(2, owner);
            rs = stmt.executeQuery();
            // If several rows match, the values from the last row are kept.
            while (rs.next()) {
                nodeHistoryTable = rs.getString(1);
                linkHistoryTable = rs.getString(2);
                nodeTrigger = rs.getString(3);
                linkTrigger = rs.getString(4);
        }
    }
    finally
    {
        // Close failures are swallowed so they cannot hide an exception thrown from the try block.
        if(rs != null)  try{rs.close();} catch (Exception ignore){}
        if(stmt != null) try{stmt.close();} catch (Exception ignore){}
    }

    }


    /**
     * Gets the node history table.
     * @param qualify true if table name should be qualified with schema
     */
    public String getNodeHistoryTable(boolean qualify)
    {
        // Adds the owner only to a bare name. For owner HR and table NODE_HIST it returns
        // HR.NODE_HIST; a name that already contains a dot is returned unchanged.
        if(qualify && nodeHistoryTable != null &&
           nodeHistoryTable.indexOf('.') == -1 && owner != null)
        {
            return owner + '.' + nodeHistoryTable;
        }
        else
            return nodeHistoryTable;
    }

    /**
     * Gets the link history table.
     * @param qualify true if table name should be qualified with schema
     */
    public String getLinkHistoryTable(boolean qualify)
    {
        if(qualify && linkHistoryTable != null &&
           linkHistoryTable.indexOf('.') == -1 && owner != null)
        {
            return owner + '.' + linkHistoryTable;
        }
        else
            return linkHistoryTable;
    }

    @Override
    public String toString()
    {
        return "   HistoryMetadata:[" +
               "\n\tNetwork:" + networkName + ", " +
               "Owner:" + owner + ", " +
               "NodeHistoryTable:" + nodeHistoryTable + ", " +
               "LinkHistoryTable:" + linkHistoryTable + ", " +
               "NodeTrigger:" + nodeTrigger + ", " +
               "LinkTrigger:" + linkTrigger +
               "\n   ]\n";
    }
}

package oracle.mapviewer.builder.util;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.logging.Logger;

import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.NativeOracleDataSource;

public class Methods
{
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  /**
   * Each dot-separated part must be an unquoted identifier starting with a letter, or a
   * double-quoted name with no embedded quotes. The -1 limit keeps empty parts, so "A.", ".A" and
   * "A..B" are rejected. The name is returned unchanged so the call can sit inline where the name
   * is concatenated into SQL.
   */
  private static String checkIdentifier(String name)
  {
    for(String part : name.split("\\.", -1))
    {
      if(!part.matches("[A-Za-z][A-Za-z0-9_$#]*|\"[^\"]+\""))
        throw new IllegalArgumentException("Invalid identifier: " + name);
    }
    return name;
  }

  /**
   * With a null owner, lists every visible topology. The connection user's own names come first,
   * unqualified and sorted, then other owners' names as "OWNER.TOPOLOGY", sorted. With an owner,
   * lists only that owner's names, unqualified. Returns null on a null data source, a pre-10g
   * database, an error or no rows.
   */
  public static String[] getTopologyOwnerModelNames(String dataSource, String owner)
  {
    if(dataSource == null)
      return null;

    ArrayList<String> topoNames = new ArrayList<String>();
    ArrayList<String> userTopos = new ArrayList<String>();
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    String querystr = null;
    try{
      AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
      // A data source that is not a NativeOracleDataSource fails this cast, and the catch turns
      // that into a null result.
      String user = ((NativeOracleDataSource)adb).getUser();
      conn = adb.getConnection();


      // topology metadata requires Oracle 10g or later
      if(!oracle.sdovis.util.Util.is10gOrAfter(conn))
        return null;

      if(owner == null){
        querystr = "select distinct topology, owner from all_sdo_topo_metadata order by topology";
        st = conn.prepareStatement(querystr);
        rs = st.executeQuery();
      }else{
        querystr = "select distinct topology from all_sdo_topo_metadata "+
                      "where owner = :1  order by topology";
        st = conn.prepareStatement(querystr);
        st.setString(1, owner.toUpperCase());
        rs = st.executeQuery();
      }

      while(rs.next()){
        if(owner == null){
          String netName = rs.getString(1);
          String db_owner = rs.getString(2);
          // Rows with a null topology are skipped only in the all-owners branch.
          if(netName !=null){
            if(db_owner.equalsIgnoreCase(user))
              topoNames.add(netName);
            else{
              userTopos.add(db_owner+"."+netName);
            }
          }
        }else
          topoNames.add(rs.getString(1));
      }

      if(topoNames.size()>0)
        Collections.sort(topoNames);

      // Appended after sorting so the qualified names always follow the unqualified ones rather
      // than mixing with them.
      if(userTopos.size() > 0){
        Collections.sort(userTopos);
        for(int i=0; i<userTopos.size(); i++)
          topoNames.add(userTopos.get(i));
      }
    }catch(Exception ex){
      flushError(querystr, ex);
      topoNames = null;
    }finally{
      // Each close has its own try so one failure cannot skip the rest. These also run on the
      // early pre-10g return inside the try.
      if(rs != null) try{rs.close();}catch(Exception re){}
      if(st != null) try{st.close();}catch(Exception re){}
      if(conn != null) try{conn.close();}catch(Exception re){}
    }

    if(topoNames == null || (topoNames !=null && topoNames.size()==0))
      return null;
    return (String[])topoNames.toArray(new String[topoNames.size()]);
  }

  /**
   * Finds topologies built on a table or on its "_LT" companion. "ROADS" matches ROADS or ROADS_LT
   * owned by the connection user. "SCOTT.ROADS" matches those names owned by SCOTT. Only the first
   * dot splits.
   */
  public static String[] getTopologyModelNames(String dataSource,
                                               String topoTable)
  {
    if(dataSource == null || topoTable == null)
      return null;

    ArrayList<String> topoNames = new ArrayList<String>();
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    String querystr = null;
    try{
      AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
      String user = ((NativeOracleDataSource)adb).getUser();
      conn = adb.getConnection();


      // topology metadata requires Oracle 10g or later
      if(!oracle.sdovis.util.Util.is10gOrAfter(conn))
        return null;

      int index = topoTable.indexOf(".");
      if(index < 0)
      {
        querystr = "select distinct topology,owner from all_sdo_topo_metadata "+
                   "where (table_name = :1 or table_name = :2) and table_owner = :3  order by topology";
        st = conn.prepareStatement(querystr);
        // The table name is bound as given; only the owner is uppercased here.
        st.setString(1, topoTable);
        st.setString(2, topoTable+"_LT");
        st.setString(3, user.toUpperCase());
      }else{
        String tbScheme = topoTable.substring(0,index);
        String tbName = topoTable.substring(index+1, topoTable.length());
        querystr = "select distinct topology,owner from all_sdo_topo_metadata "+
                      "where (table_name = :1 or table_name = :2) and table_owner = :3 order by topology";
        st = conn.prepareStatement(querystr);
        st.setString(1, tbName);
        st.setString(2, tbName+"_LT");
        // Schema and table are bound exactly as given, with no uppercasing.
        st.setString(3, tbScheme);
      }

      rs = st.executeQuery();
      while(rs.next()){
        String tpName = rs.getString(1);
        String tpOwner = rs.getString(2);
        // The user's own topologies are unqualified and others are "OWNER.TOPOLOGY". Unlike the
        // owner listing, both kinds are sorted together below.
        if(tpOwner.equalsIgnoreCase(user))
          topoNames.add(tpName);
        else
          topoNames.add(tpOwner+"."+tpName);
      }
    }catch(Exception ex){
      flushError(querystr, ex);
      topoNames = null;
    }finally{
      if(rs != null) try{rs.close();}catch(Exception re){}
      if(st != null) try{st.close();}catch(Exception re){}
      if(conn != null) try{conn.close();}catch(Exception re){}
    }

    if(topoNames == null || (topoNames !=null && topoNames.size()==0))
      return null;
    Collections.sort(topoNames);
    return (String[])topoNames.toArray(new String[topoNames.size()]);
  }


  /**
   * Lists topologies whose tables belong to the connection user, sorted, or null when there are
   * none.
   */
  public static String[] getTopologyModelNames(String dataSource)
  {
    if(dataSource == null)
      return null;

    ArrayList<String> topoNames = new ArrayList<String>();
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    String querystr = null;
    try{
      AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
      String user = ((NativeOracleDataSource)adb).getUser();
      conn = adb.getConnection();


      // topology metadata requires Oracle 10g or later
      if(!oracle.sdovis.util.Util.is10gOrAfter(conn))
        return null;

      querystr = "select distinct topology from all_sdo_topo_metadata "+
                   "where table_owner = :1  order by topology";
      st = conn.prepareStatement(querystr);
      st.setString(1, user.toUpperCase());
      rs = st.executeQuery();

      while(rs.next()){
        String tpName = rs.getString(1);
        topoNames.add(tpName);
      }
    }catch(Exception ex){
      flushError(querystr, ex);
      topoNames = null;
    }finally{
      if(rs != null) try{rs.close();}catch(Exception re){}
      if(st != null) try{st.close();}catch(Exception re){}
      if(conn != null) try{conn.close();}catch(Exception re){}
    }

    if(topoNames == null || (topoNames !=null && topoNames.size()==0))
      return null;
    Collections.sort(topoNames);
    return (String[])topoNames.toArray(new String[topoNames.size()]);
  }

  /**
   * Get the image master's max pyramid level given the name of a geo-raster table
   * and geo-raster column
   *
   * @param dataSource
   * @param geoRasterTable
   * @param geoRasterColumn
   * @return
   */
  public static int getGeoRasterMaxPyramidLevel(String dataSource, String geoRasterTable, String geoRasterColumn){
    if(dataSource == null || geoRasterTable == null || geoRasterColumn == null)
      return 0;

    int maxPyramidLevel = 0;
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    String querystr = null;
    try{
      AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
      conn = adb.getConnection();


      // GeoRaster queries require Oracle 10g or later
      if(!oracle.sdovis.util.Util.is10gOrAfter(conn))
        return 0;

      // Column and table names cannot be bind variables, so both go through checkIdentifier first.
      // The table may be schema-qualified, e.g. "SCOTT.IMAGES".
      querystr = "select max(sdo_geor.getPyramidMaxLevel(grtb."+checkIdentifier(geoRasterColumn)+")) maxlevel "
                 + "from "+checkIdentifier(geoRasterTable)+" grtb";
      st = conn.prepareStatement(querystr);


      rs = st.executeQuery();
      // max() over an empty table yields SQL NULL, which getInt reads as 0. So 0 means an empty
      // table, a missing argument, a pre-10g database, or a failed query alike.
      if(rs.next())
        maxPyramidLevel = rs.getInt(1);
    }catch(Exception ex){
      flushError(querystr, ex);
      maxPyramidLevel = 0;
    }finally{
      if(rs != null) try{rs.close();}catch(Exception re){}
      if(st != null) try{st.close();}catch(Exception re){}
      if(conn != null) try{conn.close();}catch(Exception re){}
    }

    return maxPyramidLevel;
  }

  /**
   * Returns one "rasterId:rdtTable" string per raster, e.g. "1:RDT_1". Rows are not de-duplicated.
   * An unqualified table is looked up under the connection user; "OWNER.TABLE" splits at the first
   * dot.
   */
  public static String[] getGeoRasterIdRasterTablePairs(String dataSource, String geoRasterTable,
                                                        String geoRasterColumn)
  {
    if(dataSource == null || geoRasterTable == null || geoRasterColumn == null)
      return null;

    ArrayList idrdts = new ArrayList();
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    String querystr = null;
    try{
      AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
      String user = ((NativeOracleDataSource)adb).getUser();

      String owner = user;
      String georTable = geoRasterTable;
      int index = geoRasterTable.indexOf(".");
      if(index > -1){
        owner = geoRasterTable.substring(0, index);
        georTable = geoRasterTable.substring(index+1, geoRasterTable.length());
      }

      conn = adb.getConnection();


      // GeoRaster queries require Oracle 10g or later
      if(!oracle.sdovis.util.Util.is10gOrAfter(conn))
        return null;

      querystr = "select raster_id, rdt_table_name from all_sdo_geor_sysdata "+
                 "where owner = :1 and table_name = :2 and column_name = :3";
      st = conn.prepareStatement(querystr);
      // The dictionary view stores uppercase names, so owner, table and column are all uppercased
      // before binding.
      st.setString(1, owner.toUpperCase());
      st.setString(2, georTable.toUpperCase());
      st.setString(3, geoRasterColumn.toUpperCase());

      rs = st.executeQuery();
      while(rs.next())
      {
        idrdts.add(rs.getString(1)+":"+rs.getString(2));
      }
    }catch(Exception ex){
      flushError(querystr, ex);
      idrdts = null;
    }finally{
      if(rs != null) try{rs.close();}catch(Exception re){}
      if(st != null) try{st.close();}catch(Exception re){}
      if(conn != null) try{conn.close();}catch(Exception re){}
    }

    if(idrdts == null || (idrdts !=null && idrdts.size()==0))
      return null;
    return (String[])idrdts.toArray(new String[idrdts.size()]);

  }

  /**
   * Get geo-raster raster data tables given name of a geo-raster table and geo-raster column
   *
   * @param dataSource
   * @param geoRasterTable
   * @param geoRasterColumn
   * @return
   */
  public static String[] getGeoRasterDataTables(String dataSource, String geoRasterTable,
                                                String geoRasterColumn)
  {
    if(dataSource == null || geoRasterTable == null || geoRasterColumn == null)
      return null;

    ArrayList rdts = new ArrayList();
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    String querystr = null;
    try{
      AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
      String user = ((NativeOracleDataSource)adb).getUser();

      String owner = user;
      String georTable = geoRasterTable;
      int index = geoRasterTable.indexOf(".");
      if(index > -1){
        owner = geoRasterTable.substring(0, index);
        georTable = geoRasterTable.substring(index+1, geoRasterTable.length());
      }

      conn = adb.getConnection();


      // GeoRaster queries require Oracle 10g or later
      if(!oracle.sdovis.util.Util.is10gOrAfter(conn))
        return null;

      // Same lookup as the id/table pairs, but distinct, so each raster data table appears once
      // however many rasters use it.
      querystr = "select distinct rdt_table_name from all_sdo_geor_sysdata "+
                 "where owner = :1 and table_name = :2 and column_name = :3";
      st = conn.prepareStatement(querystr);
      st.setString(1, owner.toUpperCase());
      st.setString(2, georTable.toUpperCase());
      st.setString(3, geoRasterColumn.toUpperCase());

      rs = st.executeQuery();
      while(rs.next())
      {
        String tpName = rs.getString(1);
        rdts.add(tpName);
      }
    }catch(Exception ex){
      flushError(querystr, ex);
      rdts = null;
    }finally{
      if(rs != null) try{rs.close();}catch(Exception re){}
      if(st != null) try{st.close();}catch(Exception re){}
      if(conn != null) try{conn.close();}catch(Exception re){}
    }

    if(rdts == null || (rdts !=null && rdts.size()==0))
      return null;
    return (String[])rdts.toArray(new String[rdts.size()]);
  }

  /**
   * Get geo-raster image's mask layer number given name of the rdt table and the raster id
   *
   * @param dataSource
   * @param rasterDataTable
   * @param rasterId
   * @return
   */
  public static String[] getGeoRasterImageMaskLayers(String dataSource,
                                                     String rasterDataTable, String rasterId)
  {
    if(dataSource == null || rasterDataTable == null)
      return null;

    ArrayList<String> layers = new ArrayList<String>();
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    String querystr = null;
    try{
      AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
      conn = adb.getConnection();

      // GeoRaster queries require Oracle 10g or later
      if(!oracle.sdovis.util.Util.is10gOrAfter(conn))
        return null;

      // Only rows with a negative pyramid level are read, ordered by band block number. A null
      // rasterId binds NULL, which no row equals, so the method then returns null.
      querystr = "select distinct bandblocknumber from "+checkIdentifier(rasterDataTable)+" where pyramidlevel < 0 "+
                 "and rasterid = :1 "+" order by bandblocknumber";
      st = conn.prepareStatement(querystr);
      st.setString(1, rasterId);

      rs = st.executeQuery();
      while(rs.next())
      {
        layers.add(rs.getString(1));
      }
    }catch(Exception ex){
      flushError(querystr, ex);
      layers = null;
    }finally{
      if(rs != null) try{rs.close();}catch(Exception re){}
      if(st != null) try{st.close();}catch(Exception re){}
      if(conn != null) try{conn.close();}catch(Exception re){}
    }

    if(layers == null || (layers !=null && layers.size()==0))
      return null;
    return (String[])layers.toArray(new String[layers.size()]);
  }

  /**
   * The owner is uppercased to match the dictionary. There is no version check here, unlike the
   * spatial lookups. No views gives null, not an empty array.
   */
  public static String[] getUserViews(String dataSource, String owner)
  {
    if(dataSource == null || owner == null)
      return null;

    ArrayList<String> userViews = new ArrayList<String>();
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    String querystr = null;
    try{
      AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
      String user = ((NativeOracleDataSource)adb).getUser();

      conn = adb.getConnection();

      querystr = "select view_name from all_views "+
                 "where owner = :1 order by view_name";
      st = conn.prepareStatement(querystr);
      st.setString(1, owner.toUpperCase());

      rs = st.executeQuery();
      while(rs.next())
      {
        String tpName = rs.getString(1);
        userViews.add(tpName);
      }
    }catch(Exception ex){
      flushError(querystr, ex);
      userViews = null;
    }finally{
      if(rs != null) try{rs.close();}catch(Exception re){}
      if(st != null) try{st.close();}catch(Exception re){}
      if(conn != null) try{conn.close();}catch(Exception re){}
    }

    if(userViews == null)
      return null;
    if(userViews.size()<1)
      return null;
    return (String[])userViews.toArray(new String[userViews.size()]);
  }


  /**
   * Stores a theme in two committed steps. The first inserts the row with an empty CLOB. The
   * second locks the row and writes the styling rules into that CLOB. Name, base table and
   * geometry column are stored uppercased. A null description is stored as "".
   */
  public static boolean insertTheme(String dataSource, String name,
                                    String description,
                                    String baseTable, String geometryColumn,
                                    String stylingRules)
  {
    if(dataSource == null)
    {
      log.warning("Data source must be defined.");
      return false;
    }

    if(name == null)
    {
      log.warning("Theme name must be defined.");
      return false;
    }

    if(baseTable == null)
    {
      log.warning("Base table must be defined.");
      return false;
    }

    if(geometryColumn == null)
    {
      log.warning("Spatial column must be defined.");
      return false;
    }

    if(stylingRules == null)
    {
      log.warning("Styling rules must be defined.");
      return false;
    }


    Connection conn = null;
    PreparedStatement insertStmt = null;
    PreparedStatement deleteStmt=null;
    PreparedStatement stmt=null;
    ResultSet rs=null;
    oracle.sql.CLOB clobSVG = null;
    try{
      AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
      conn = adb.getConnection();
      conn.getAutoCommit();
      conn.setAutoCommit(false);
      insertStmt = conn.prepareStatement("INSERT INTO user_sdo_themes "+
         "(name,description,base_table,geometry_column,styling_rules) VALUES(?, ?, ?, ?, empty_clob())");

      insertStmt.setString(1, name.toUpperCase());
      if(description == null)
        insertStmt.setString(2, "");
      else
        insertStmt.setString(2, description);
      insertStmt.setString(3, baseTable.toUpperCase());
      insertStmt.setString(4, geometryColumn.toUpperCase());

      insertStmt.executeUpdate();
      // After this commit the theme exists with empty styling rules. If a later step throws, it
      // stays that way and the method returns false.
      conn.commit();

      //update the styling rules.
      conn.setAutoCommit(false);


      // FOR UPDATE locks the row so the CLOB locator can be written within this transaction.
      String sel="SELECT styling_rules FROM user_sdo_themes WHERE name=? FOR UPDATE";
      stmt=conn.prepareStatement(sel);
      stmt.setString(1, name.toUpperCase());
      rs=stmt.executeQuery();

      // If the just-inserted row cannot be read back, it is deleted so no theme without styling
      // rules is left behind.
      if (!rs.next())
      {
        log.info("Query: "+sel);
        log.severe("Cannot query "+name+"! The inserted row is deleted.");
        deleteStmt = conn.prepareStatement("DELETE FROM user_sdo_themes WHERE name = ?");
        deleteStmt.setString(1, name.toUpperCase());
        deleteStmt.executeUpdate();
        conn.commit();
        return false;
      }

      clobSVG = ((oracle.jdbc.OracleResultSet)rs).getCLOB("STYLING_RULES");
      oracle.sdovis.util.Util.putClobContents(clobSVG, stylingRules);
      conn.commit();

      //Success! Operations finished.

   }catch(Exception ex){
      flushError(null, ex);
      return false;
    }finally{
      if(rs != null) try{rs.close();}catch(Exception re){}
      if(stmt != null) try{stmt.close();}catch(Exception re){}
      if(insertStmt != null) try{insertStmt.close();}catch(Exception re){}
      if(deleteStmt != null) try{deleteStmt.close();}catch(Exception re){}
      if(conn != null) try{conn.close();}catch(Exception re){}
    }

    return true;
  }

  /**
   * Deleting zero rows still returns true. The name is bound exactly as given, while insertTheme
   * stores names uppercased, so only an uppercase name matches those rows.
   */
  public static boolean deleteTheme(String dataSource, String name)
  {
    if(dataSource == null)
    {
      log.warning("Data source must be defined.");
      return false;
    }

    if(name == null)
    {
      log.warning("Theme name must be defined.");
      return false;
    }

    Connection conn = null;
    PreparedStatement deleteStmt=null;
    try{
      AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
      conn = adb.getConnection();
      conn.getAutoCommit();
      conn.setAutoCommit(false);

      deleteStmt = conn.prepareStatement("DELETE FROM user_sdo_themes WHERE name = ?");
      deleteStmt.setString(1, name);
      deleteStmt.executeUpdate();
      conn.commit();
    }catch(Exception ex){
      flushError(null, ex);
      return false;
    }finally{
      if(deleteStmt != null) try{deleteStmt.close();}catch(Exception re){}
      if(conn != null) try{conn.close();}catch(Exception re){}
    }
    return true;
  }

  /**
   * Implemented as delete then insert, each on its own connection and transaction. If the insert
   * fails after the delete succeeded, the old theme is gone and false is returned. Because
   * deleteTheme succeeds even when nothing matches, this also creates a theme that did not exist.
   */
  public static boolean updateTheme(String dataSource, String name,
                                    String description,
                                    String baseTable, String geometryColumn,
                                    String stylingRules)
  {
    if(dataSource == null)
    {
      log.warning("Data source must be defined.");
      return false;
    }

    if(name == null)
    {
      log.warning("Theme name must be defined.");
      return false;
    }

    if(baseTable == null)
    {
      log.warning("Base table must be defined.");
      return false;
    }

    if(geometryColumn == null)
    {
      log.warning("Spatial column must be defined.");
      return false;
    }

    if(stylingRules == null)
    {
      // This check goes to standard output, not the logger used by the other checks.
      System.out.println("Styling rules must be defined.");
      return false;
    }

    if(!deleteTheme(dataSource, name))
      return false;

    return insertTheme(dataSource, name, description, baseTable, geometryColumn, stylingRules);

  }
}

/*
 * Base class for wrappers of one table in a named DBDataSource. Subclasses supply insert, update
 * and delete, the prepared statements behind them, and updateLocalData, which copies the current
 * row into their own fields. The query methods keep a connection, statement and result set in
 * fields. next advances through them, and closeQuery or close releases them. The count and
 * truncate methods open and close their own connection.
 */
package oracle.sdovis.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.sdovis.ds.DBDataSource;
import oracle.sdovis.ds.DSManager;

public abstract class DBTable {
  protected String mTableName = null;
  protected PreparedStatement mDeleteStatement = null;
  protected PreparedStatement mInsertStatement = null;
  protected PreparedStatement mUpdateStatement = null;
  protected Connection mConnection = null;
  protected String mDataSource = null;

  // for query
  protected Statement mStatement = null;
  protected ResultSet mResultSet = null;
  protected String mUser = null;

  public DBTable(String dataSource, String tableName){
    mDataSource = dataSource;
    mTableName = tableName;

    // A connection is opened only to read the user name, which is upper-cased; any failure,
    // including an unknown data source, becomes IllegalArgumentException.
    try{
      Connection conn =
          ((DBDataSource)DSManager.get(dataSource)).getConnection();
      mUser = conn.getMetaData().getUserName().toUpperCase();
      conn.close();
    }
    catch (Exception e){
      throw new IllegalArgumentException("Cannot get user name.");
    }
  }

  public int getId() throws SQLException{
    return 0;
  }

  public abstract int update() throws SQLException;
  public abstract int insert() throws SQLException;
  public abstract int delete() throws SQLException;

  public String getTableName(){
    return mTableName;
  }

  public int queryCount(String sql) throws SQLException{
    Connection conn = null;
    try{
      conn =
          ((DBDataSource)DSManager.get(mDataSource)).getConnection();
      Statement stat = conn.createStatement();
      ResultSet rs = stat.executeQuery(sql);
      int n = 0;
      // Returns the first column of the first row, or 0 when the query yields no rows.
      if (rs.next()){
        n = rs.getInt(1);
      }
      stat.close();

      return n;
    }
    finally
    {
      // The connection is closed even when the query throws.
      if (conn != null){
        conn.close();
      }
    }
  }

  public int queryCount() throws SQLException{
    return queryCount("select count(0) from " + getTableName());
  }

  /**
   * Replaces the held connection, statement and result set; run closeQuery before the next query
   * so the previous ones are released.
   */
  public void query(String sql) throws SQLException{
    mConnection =
        ((DBDataSource)DSManager.get(mDataSource)).getConnection();
    mStatement = mConnection.createStatement();
    mResultSet = mStatement.executeQuery(sql);
  }

  public void query() throws SQLException{
    mConnection =
        ((DBDataSource)DSManager.get(mDataSource)).getConnection();
    mStatement = mConnection.createStatement();
    mResultSet = mStatement.executeQuery(
              "select * from " + getTableName());
  }

  /**
   * Only the result set is replaced; mStatement and mConnection keep whatever they held.
   */
  public void query(PreparedStatement pst) throws SQLException
  {
    mResultSet = pst.executeQuery();
  }


  public void queryID(String colName, long id) throws SQLException{
    mConnection =
        ((DBDataSource)DSManager.get(mDataSource)).getConnection();
    mStatement = mConnection.createStatement();
    // The id is appended as a number; for example, column ID and id 42 give a where clause of
    // ID=42.
    mResultSet = mStatement.executeQuery(
              "select * from " + getTableName() + " where " + colName +
              "=" + id);
  }

  public void closeQuery() throws SQLException{
    // Errors closing the statement or result set are ignored so the connection is still closed;
    // only a failure closing the connection propagates.
    try{
      if (mStatement != null){
        mStatement.close();
      }
    }
    catch (Exception e){
    }
    mStatement = null;

    try{
      if (mResultSet != null){
        mResultSet.close();
      }
    }
    catch (Exception e){
    }
    mResultSet = null;

    if (mConnection != null){
      mConnection.close();
    }
    mConnection = null;
  }

  public boolean next() throws SQLException{
    // Needs an earlier query, since mResultSet is otherwise null; each successful advance calls
    // updateLocalData so subclass fields follow the new row.
    boolean ret = mResultSet.next();
    if (ret){
      updateLocalData();
    }
    return ret;
  }

  public void truncate() throws SQLException{
    Connection conn =
        ((DBDataSource)DSManager.get(mDataSource)).getConnection();
    try{
      Statement stmt = conn.createStatement();
      try{
        stmt.executeUpdate("truncate table " + getTableName());
      }
      finally
      {
        stmt.close();
      }
    }
    finally
    {
      conn.close();
    }
  }

  protected abstract void initDeleteStatement() throws SQLException;
  protected abstract void initInsertStatement() throws SQLException;
  protected abstract void initUpdateStatement() throws SQLException;
  protected abstract void updateLocalData() throws SQLException;

  public void close() throws SQLException{
    if (mDeleteStatement != null){
      mDeleteStatement.close();
    }
    if (mInsertStatement != null){
      mInsertStatement.close();
    }
    if (mUpdateStatement != null){
      mUpdateStatement.close();
    }
    mDeleteStatement = null;
    mInsertStatement = null;
    mUpdateStatement = null;

    closeQuery();
  }

  protected boolean checkYesNo(String s){
    // Exact, case-sensitive match: only YES is true, while yes, Y or null give false.
    if (s != null && s.equals("YES")){
      return true;
    }
    else{
      return false;
    }
  }
}

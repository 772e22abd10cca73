/*
 * Maps the database object type ORDSYS.ORDDOC to a Java object whose five attributes sit in a
 * MutableStruct, and runs the type's PL/SQL functions and procedures through anonymous blocks on
 * OracleCallableStatement. Most call methods bind this object, pass byte arrays and other values
 * through one-element array holders, run the block once, copy the OUT values back into the result
 * or the holders, and close the statement. Every call gets its connection from getConnection,
 * which uses __onn or else pulls one lazily from a DataSource. setDataSource, setConnection and
 * setContextFrom call release() first, so one source replaces the other. When a call fails and a
 * DataSource is set, the method closes the cached connection, repeats the call once on a fresh
 * connection, and rethrows the first error if the repeat also fails.
 */
package oracle.ord.im;

import java.lang.reflect.Method;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.sql.DataSource;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;
import oracle.jdbc.driver.OracleConnection;
import oracle.jpub.runtime.MutableStruct;
import oracle.sql.BFILE;
import oracle.sql.CustomDatum;
import oracle.sql.CustomDatumFactory;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

/**
 * Acts both as a value, through ORAData/CustomDatum and toDatum, and as a factory, through
 * ORADataFactory; the shared factory instance is _OrdDocBaseFactory, and its create builds OrdDoc
 * objects.
 */
public class OrdDocBase implements ORAData, ORADataFactory, CustomDatum
{

  /**
   * release() only drops the old connection reference and DataSource; it does not close them. The
   * next getConnection call then takes a new connection from dataSource.
   */
  void setDataSource(DataSource dataSource) throws SQLException
  {
    release();
    __dataSource = dataSource;
  }

  void setDataSourceLocation(String dataSourceLocation) throws SQLException
  {
    try
    {
      // JNDI is reached only through reflection, so javax.naming is needed only when this method
      // runs.
      String JNDI_CTX_CLASS = "javax.naming.InitialContext";
      Class ctx = Class.forName(JNDI_CTX_CLASS);
      Object obj = ctx.newInstance();
      Method lookup = ctx.getMethod("lookup", new Class[] { String.class});
      // The location is relative to the component environment; for example, "jdbc/docs" is looked
      // up as "java:comp/env/jdbc/docs".
      String dsLookupLocation = "java:comp/env/" + dataSourceLocation;
      Object o = lookup.invoke(obj, new Object[] { dsLookupLocation});
      // If the lookup result is not a DataSource, this cast throws ClassCastException, and the
      // catch below converts it like any other failure.
      setDataSource((DataSource)o);
    } catch (Exception e)
    {
      // Every failure becomes a SQLException that carries only the location and the original
      // message. Such failures include a missing InitialContext class, a failed lookup or a wrong
      // type. The original exception is not attached as the cause.
      String errorMsg = "Error initializing DataSource at " + dataSourceLocation + ": " + e.getMessage();
      SQLException ne = new SQLException(errorMsg);
      throw ne;
    }
  }

  /**
   * Returns the cached connection when there is one; otherwise it takes one from the DataSource
   * and caches it in __onn. When neither is set it returns null, and the call methods then fail at
   * prepareCall with NullPointerException, which their retry logic does not catch because it
   * handles only SQLException.
   */
  Connection getConnection() throws SQLException
  {
    if (__onn != null) return __onn;
    if (__dataSource != null) __onn = __dataSource.getConnection();
    return __onn;
  }

  /**
   * Clears both references without closing anything; only closeConnection closes a connection.
   */
  void release() throws SQLException
  {
    __onn = null;
    __dataSource = null;
  }

  /**
   * Closes __onn only while a DataSource is set, that is, when the connection can be replaced from
   * it. A connection given through setConnection has no DataSource beside it and is left open.
   * Close errors are ignored and __onn is cleared anyway, so the next getConnection fetches a new
   * connection.
   */
  void closeConnection()
  {
    if (__dataSource != null)
    {
      try
      {
        if (__onn != null) __onn.close();
      } catch (SQLException raise) {}
      __onn = null;
    }
  }

  /**
   * Clears any DataSource as well, so closeConnection never closes this caller-supplied
   * connection.
   */
  void setConnection(Connection onn) throws SQLException
  {
    // The previous connection is dropped but not closed.
    release();
    __onn = onn;
  }
  /**
   * Type name passed to MutableStruct.toDatum. The call methods below repeat the same name as a
   * literal, so a change here has to be made there too.
   */
  public static final String _SQL_NAME = "ORDSYS.ORDDOC";

  /**
   * Equals java.sql.Types.STRUCT, the JDBC type code for object types.
   */
  public static final int _SQL_TYPECODE = 2002;



  /**
   * Per-attribute factories passed to every MutableStruct, indexed like the attributes. The static
   * block fills only index 0, the OrdSource slot, and indexes 1 to 4 stay null.
   */
  protected static ORADataFactory[] _factory = new ORADataFactory[5];


  /**
   * Shared instance returned by getORADataFactory and used by the CustomDatumFactory adapter; the
   * static block assigns it.
   */
  protected static final OrdDocBase _OrdDocBaseFactory;

  /**
   * Returns the instance whose create turns fetched STRUCT values into OrdDoc objects.
   */
  public static ORADataFactory getORADataFactory() { return _OrdDocBaseFactory; }


  /**
   * Holds the five attributes in the order Source, Format, MimeType, ContentLength, Comments; the
   * get_/set_ accessors reach them by index 0 to 4.
   */
  protected MutableStruct _struct;

  /**
   * JDBC type codes of the five attributes in the same order. They equal java.sql.Types STRUCT,
   * VARCHAR, VARCHAR, INTEGER and CLOB, which matches the casts in the getters.
   */
  protected static int[] _sqlType = { 2002, 12, 12, 4, 2005 };

  /**
   * Connection used by every database call. It is set directly, by toDatum, by create from the
   * fetched STRUCT, or lazily from __dataSource.
   */
  protected Connection __onn = null;
  /**
   * When this is non-null, the call methods may close the connection and repeat the call, and
   * closeConnection may close __onn.
   */
  protected DataSource __dataSource = null;



  /**
   * With init true, _struct is replaced by an empty five-slot struct; with false, the existing
   * struct, which may be null, is kept.
   */
  protected void _init_struct(boolean init) { if (init) _struct = new MutableStruct(new Object[5], _sqlType, _factory); }



  /**
   * If c differs from the current connection, release() runs first and also drops the DataSource.
   * From then on the retry path in the call methods is off for this object, until a DataSource is
   * set again.
   */
  public Datum toDatum(Connection c) throws SQLException
  {
    if (__onn != c) release();
    __onn = c;
    return _struct.toDatum(c, _SQL_NAME);
  }

  /**
   * Same as the Connection overload, for the OracleConnection parameter type.
   */
  public Datum toDatum(OracleConnection c) throws SQLException
  {
    if (__onn != c) release();
    __onn = c;
    return _struct.toDatum(c, _SQL_NAME);
  }


  /**
   * Starts with empty attributes and no connection. setConnection, setDataSource,
   * setDataSourceLocation or toDatum has to supply one before any database call.
   */
  OrdDocBase() { _init_struct(true); }


  /**
   * No DataSource is set, so closeConnection never closes onn.
   */
  OrdDocBase(Connection onn) { _init_struct(true); __onn = onn; }

  /**
   * Fills the five attributes in index order. No connection is set, so database calls need one
   * supplied afterwards.
   */
  OrdDocBase(OrdSource _source, String _format, String _mimeType, Integer _contentLength, Clob _comments) throws SQLException { _init_struct(true); set_Source(_source); set_Format(_format); set_MimeType(_mimeType); set_ContentLength(_contentLength); set_Comments(_comments); }

  /**
   * Factory entry point. It passes no existing object, so each non-null datum produces a new
   * OrdDoc.
   */
  public ORAData create(Datum d, int sqlType) throws SQLException {
         return create(null, d, sqlType);
  }

  protected ORAData create(OrdDocBase o, Datum d, int sqlType) throws SQLException {
    // A SQL NULL value yields null; an existing target o is released first, so it holds no
    // connection or DataSource.
    if (d == null) {
      if (o != null) o.release();
      return null;
    }
    // OrdDoc is assignable to OrdDocBase here, so the factory always returns the subclass when o
    // is not given.
    if (o == null) o = new OrdDoc();
    // d has to be a STRUCT; any other Datum fails this cast with ClassCastException. The struct is
    // wrapped with this class's attribute type codes and factories.
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
    // The STRUCT's own connection becomes the object's connection, so a fetched value can run the
    // call methods without setConnection.
    o.__onn = ((STRUCT) d).getJavaSqlConnection();
    return o;
  }


  OrdSource get_Source() throws SQLException {
    // Slot 0 is the one paired with _factory[0]. The cast throws ClassCastException if another
    // type was stored there.
    return (OrdSource) _struct.getAttribute(0);
  }

  void set_Source(OrdSource _source) throws SQLException {
    // Changes only the in-memory struct; nothing reaches the database until toDatum or a call
    // method binds this object.
    _struct.setAttribute(0, _source);
  }


  String get_Format() throws SQLException {
    return (String) _struct.getAttribute(1);
  }

  void set_Format(String _format) throws SQLException {
    _struct.setAttribute(1, _format);
  }


  String get_MimeType() throws SQLException {
    return (String) _struct.getAttribute(2);
  }

  void set_MimeType(String _mimeType) throws SQLException {
    _struct.setAttribute(2, _mimeType);
  }


  Integer get_ContentLength() throws SQLException {
    // Read as Integer because slot 3 is typed INTEGER in _sqlType.
    return (Integer) _struct.getAttribute(3);
  }

  void set_ContentLength(Integer _contentLength) throws SQLException {
    _struct.setAttribute(3, _contentLength);
  }


  Clob get_Comments() throws SQLException {
    return (Clob) _struct.getAttribute(4);
  }

  void set_Comments(Clob _comments) throws SQLException {
    _struct.setAttribute(4, _comments);
  }


  /**
   * Copies the connection first, then the value; the two helpers below state what ends up shared.
   */
  void setFrom(OrdDocBase other) throws SQLException { setContextFrom(other); setValueFrom(other); }

  /**
   * Takes only the other object's connection; its DataSource is not copied. This object therefore
   * loses the retry path, and closeConnection will not close the shared connection.
   */
  protected void setContextFrom(OrdDocBase other) throws SQLException {
    release();
    __onn = other.__onn;
  }

  protected void setValueFrom(OrdDocBase other) {
    // Assigns the same MutableStruct, not a copy, so later set_ calls on either object are visible
    // through both.
    _struct = other._struct;
  }

  /**
   * Calls the CLOSESOURCE function with this object at :2 and data[0] as the IN OUT :3. It returns
   * the integer result, replaces data[0] with the returned bytes and stores this object in
   * processedOD[0]. :2 is not registered for output, so changes the function makes to the object
   * are not read back. Both arrays need at least one element, or an ArrayIndexOutOfBoundsException
   * escapes outside the retry logic.
   */
  Integer _closeSource(byte[][] data, OrdDoc[] processedOD) throws SQLException {
    OracleCallableStatement stmtnt = null;    Integer res__ = null;
    // Throws ClassCastException when this is a plain OrdDocBase, such as the shared factory
    // instance. Every method that casts like this therefore needs an OrdDoc.
    OrdDoc od = (OrdDoc) this;
    try {
      // Each call prepares a new block: :1 takes the function result, :2 is the object and :3 is
      // the byte context.
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := :2 .CLOSESOURCE(:3 ); END;");
      stmtnt.registerOutParameter(1, OracleTypes.INTEGER);
      if (od == null) { stmtnt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        // setORAData sends this object's current in-memory attributes, including set_ changes not
        // yet stored anywhere.
        stmtnt.setORAData(2, od);
      }
      stmtnt.registerOutParameter(3, OracleTypes.BINARY);
      // :3 is IN OUT, so it needs an input value; a null holder is bound as SQL NULL of type
      // BINARY.
      if (data[0] == null) { stmtnt.setNull(3, OracleTypes.BINARY);
      } else {
        stmtnt.setBytes(3, data[0]);
      }
      stmtnt.executeUpdate();
      // getInt returns 0 for SQL NULL, so a NULL status reads as 0 here.
      res__ = new Integer(stmtnt.getInt(1));
      // The returned bytes replace the caller's value in data[0]; this is how the context passes
      // from one call to the next.
      data[0] = stmtnt.getBytes(3);
      processedOD[0] = od;
      // A close error after a successful call is ignored so it cannot replace the result with an
      // exception.
      try { stmtnt.close(); } catch (Exception ignore) {}
    } catch (SQLException e1) {
      // Retry path. The failed statement is closed first. Without a DataSource, the throw below is
      // caught by the inner catch, which closes the statement again and rethrows e1; closing an
      // already closed statement has no effect under JDBC.
      try {
      if (stmtnt != null) stmtnt.close();
      if (__dataSource == null) throw e1;
      // Closing and clearing __onn makes getConnection take a new connection from the DataSource,
      // so the repeat runs on a connection other than the one that failed.
      closeConnection();
      // The repeat is an exact copy of the first attempt. data[0] still holds the caller's input,
      // because any SQLException happened before the line that overwrites it.
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := :2 .CLOSESOURCE(:3 ); END;");
      stmtnt.registerOutParameter(1, OracleTypes.INTEGER);
      if (od == null) { stmtnt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(2, od);
      }
      stmtnt.registerOutParameter(3, OracleTypes.BINARY);
      if (data[0] == null) { stmtnt.setNull(3, OracleTypes.BINARY);
      } else {
        stmtnt.setBytes(3, data[0]);
      }
      stmtnt.executeUpdate();
      res__ = new Integer(stmtnt.getInt(1));
      data[0] = stmtnt.getBytes(3);
      processedOD[0] = od;
      try { stmtnt.close(); } catch (Exception ignore) {}
      } catch (SQLException e2) {
        if (stmtnt != null) stmtnt.close();
        throw e1;
      }
    }
    return res__;
  }

  /**
   * Runs DELETECONTENT as a procedure on this object, bound IN OUT at :1, and returns the object
   * the database hands back. This object's own struct is not changed, so the caller has to use the
   * returned OrdDoc to see the result. Retry follows _closeSource.
   */
  OrdDoc _deleteContent() throws SQLException {
    OracleCallableStatement stmtnt = null;    OrdDoc res__ = null;    OrdDoc od = (OrdDoc) this;
    try {
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 .DELETECONTENT(); END;");
      // Registering :1 as OUT and also setting it makes the object IN OUT; that is how the changed
      // value comes back.
      stmtnt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      if (od == null) { stmtnt.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(1, od);
      }
      stmtnt.executeUpdate();
      // The OUT value is turned into a new OrdDoc by OrdDoc's factory, and that object is the
      // result.
      res__ = (OrdDoc) stmtnt.getORAData(1, OrdDoc.getORADataFactory());
      try { stmtnt.close(); } catch (Exception ignore) {}
    } catch (SQLException e1) {
      try {
      if (stmtnt != null) stmtnt.close();
      if (__dataSource == null) throw e1;
      closeConnection();
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 .DELETECONTENT(); END;");
      stmtnt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      if (od == null) { stmtnt.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(1, od);
      }
      stmtnt.executeUpdate();
      res__ = (OrdDoc) stmtnt.getORAData(1, OrdDoc.getORADataFactory());
      try { stmtnt.close(); } catch (Exception ignore) {}
      } catch (SQLException e2) {
        if (stmtnt != null) stmtnt.close();
        throw e1;
      }
    }
    return res__;
  }

  /**
   * Calls the type's static EXPORT procedure without binding this object, so no OrdDoc cast is
   * made; this object only supplies the connection. data[0] is IN OUT at :1 and is replaced with
   * the returned bytes. dest and the three header strings are IN only, and each null is sent as
   * SQL NULL of its type.
   */
  void _export(byte[][] data, Blob dest, String HTML_header_name, String HTML_header_value, String HTML_context_path) throws SQLException {
    OracleCallableStatement stmtnt = null;
    try {
      // The type name is called directly, so :1 is the first procedure argument, not an object.
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN ORDSYS.ORDDOC.EXPORT(:1 ,:2 ,:3 ,:4 ,:5 ); END;");
      stmtnt.registerOutParameter(1, OracleTypes.BINARY);
      if (data[0] == null) { stmtnt.setNull(1, OracleTypes.BINARY);
      } else {
        stmtnt.setBytes(1, data[0]);
      }
      if (dest == null) { stmtnt.setNull(2, OracleTypes.BLOB);
      } else {
        stmtnt.setBlob(2, dest);
      }
      if (HTML_header_name == null) { stmtnt.setNull(3, OracleTypes.VARCHAR);
      } else {
        stmtnt.setString(3, HTML_header_name);
      }
      if (HTML_header_value == null) { stmtnt.setNull(4, OracleTypes.VARCHAR);
      } else {
        stmtnt.setString(4, HTML_header_value);
      }
      if (HTML_context_path == null) { stmtnt.setNull(5, OracleTypes.VARCHAR);
      } else {
        stmtnt.setString(5, HTML_context_path);
      }
      stmtnt.executeUpdate();
      data[0] = stmtnt.getBytes(1);
      try { stmtnt.close(); } catch (Exception ignore) {}
    } catch (SQLException e1) {
      try {
      if (stmtnt != null) stmtnt.close();
      if (__dataSource == null) throw e1;
      closeConnection();
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN ORDSYS.ORDDOC.EXPORT(:1 ,:2 ,:3 ,:4 ,:5 ); END;");
      stmtnt.registerOutParameter(1, OracleTypes.BINARY);
      if (data[0] == null) { stmtnt.setNull(1, OracleTypes.BINARY);
      } else {
        stmtnt.setBytes(1, data[0]);
      }
      if (dest == null) { stmtnt.setNull(2, OracleTypes.BLOB);
      } else {
        stmtnt.setBlob(2, dest);
      }
      if (HTML_header_name == null) { stmtnt.setNull(3, OracleTypes.VARCHAR);
      } else {
        stmtnt.setString(3, HTML_header_name);
      }
      if (HTML_header_value == null) { stmtnt.setNull(4, OracleTypes.VARCHAR);
      } else {
        stmtnt.setString(4, HTML_header_value);
      }
      if (HTML_context_path == null) { stmtnt.setNull(5, OracleTypes.VARCHAR);
      } else {
        stmtnt.setString(5, HTML_context_path);
      }
      stmtnt.executeUpdate();
      data[0] = stmtnt.getBytes(1);
      try { stmtnt.close(); } catch (Exception ignore) {}
      } catch (SQLException e2) {
        if (stmtnt != null) stmtnt.close();
        throw e1;
      }
    }
  }

  /**
   * Member-procedure form of EXPORT. :1 is this object IN OUT and :2 the IN OUT context bytes; the
   * updated object is returned and data[0] receives the returned context. Unlike the static
   * overload, it takes no destination Blob.
   */
  OrdDoc _export(byte[][] data, String HTML_header_name, String HTML_header_value, String HTML_context_path) throws SQLException {
    OracleCallableStatement stmtnt = null;    OrdDoc res__ = null;    OrdDoc od = (OrdDoc) this;
    try {
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 .EXPORT(:2 ,:3 ,:4 ,:5 ); END;");
      stmtnt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      if (od == null) { stmtnt.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(1, od);
      }
      stmtnt.registerOutParameter(2, OracleTypes.BINARY);
      if (data[0] == null) { stmtnt.setNull(2, OracleTypes.BINARY);
      } else {
        stmtnt.setBytes(2, data[0]);
      }
      if (HTML_header_name == null) { stmtnt.setNull(3, OracleTypes.VARCHAR);
      } else {
        stmtnt.setString(3, HTML_header_name);
      }
      if (HTML_header_value == null) { stmtnt.setNull(4, OracleTypes.VARCHAR);
      } else {
        stmtnt.setString(4, HTML_header_value);
      }
      if (HTML_context_path == null) { stmtnt.setNull(5, OracleTypes.VARCHAR);
      } else {
        stmtnt.setString(5, HTML_context_path);
      }
      stmtnt.executeUpdate();
      // Both OUT values are read: the object becomes the result and the bytes go back into the
      // caller's holder.
      res__ = (OrdDoc) stmtnt.getORAData(1, OrdDoc.getORADataFactory());
      data[0] = stmtnt.getBytes(2);
      try { stmtnt.close(); } catch (Exception ignore) {}
    } catch (SQLException e1) {
      try {
      if (stmtnt != null) stmtnt.close();
      if (__dataSource == null) throw e1;
      closeConnection();
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 .EXPORT(:2 ,:3 ,:4 ,:5 ); END;");
      stmtnt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      if (od == null) { stmtnt.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(1, od);
      }
      stmtnt.registerOutParameter(2, OracleTypes.BINARY);
      if (data[0] == null) { stmtnt.setNull(2, OracleTypes.BINARY);
      } else {
        stmtnt.setBytes(2, data[0]);
      }
      if (HTML_header_name == null) { stmtnt.setNull(3, OracleTypes.VARCHAR);
      } else {
        stmtnt.setString(3, HTML_header_name);
      }
      if (HTML_header_value == null) { stmtnt.setNull(4, OracleTypes.VARCHAR);
      } else {
        stmtnt.setString(4, HTML_header_value);
      }
      if (HTML_context_path == null) { stmtnt.setNull(5, OracleTypes.VARCHAR);
      } else {
        stmtnt.setString(5, HTML_context_path);
      }
      stmtnt.executeUpdate();
      res__ = (OrdDoc) stmtnt.getORAData(1, OrdDoc.getORADataFactory());
      data[0] = stmtnt.getBytes(2);
      try { stmtnt.close(); } catch (Exception ignore) {}
      } catch (SQLException e2) {
        if (stmtnt != null) stmtnt.close();
        throw e1;
      }
    }
    return res__;
  }

  /**
   * Calls the GETBFILE function and returns the BFILE locator it yields, or null for SQL NULL.
   * this is bound as OrdDocBase, so no OrdDoc cast is made, and the object is IN only and not read
   * back.
   */
  BFILE _getBFILE() throws SQLException {
    OracleCallableStatement stmtnt = null;    BFILE res__ = null;    OrdDocBase od = this;
    try {
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := :2 .GETBFILE(); END;");
      stmtnt.registerOutParameter(1, OracleTypes.BFILE);
      if (od == null) { stmtnt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(2, od);
      }
      stmtnt.executeUpdate();
      res__ = stmtnt.getBFILE(1);
      try { stmtnt.close(); } catch (Exception ignore) {}
    } catch (SQLException e1) {
      try {
      if (stmtnt != null) stmtnt.close();
      if (__dataSource == null) throw e1;
      closeConnection();
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := :2 .GETBFILE(); END;");
      stmtnt.registerOutParameter(1, OracleTypes.BFILE);
      if (od == null) { stmtnt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(2, od);
      }
      stmtnt.executeUpdate();
      res__ = stmtnt.getBFILE(1);
      try { stmtnt.close(); } catch (Exception ignore) {}
      } catch (SQLException e2) {
        if (stmtnt != null) stmtnt.close();
        throw e1;
      }
    }
    return res__;
  }

  /**
   * Calls the GETCONTENT function and returns the BLOB locator it yields for this object, or null
   * for SQL NULL. The object is sent IN only.
   */
  Blob nullB() throws SQLException {
    OracleCallableStatement stmtnt = null;    Blob res__ = null;    OrdDocBase od = this;
    try {
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := :2 .GETCONTENT(); END;");
      stmtnt.registerOutParameter(1, OracleTypes.BLOB);
      if (od == null) { stmtnt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(2, od);
      }
      stmtnt.executeUpdate();
      res__ = stmtnt.getBlob(1);
      try { stmtnt.close(); } catch (Exception ignore) {}
    } catch (SQLException e1) {
      try {
      if (stmtnt != null) stmtnt.close();
      if (__dataSource == null) throw e1;
      closeConnection();
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := :2 .GETCONTENT(); END;");
      stmtnt.registerOutParameter(1, OracleTypes.BLOB);
      if (od == null) { stmtnt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(2, od);
      }
      stmtnt.executeUpdate();
      res__ = stmtnt.getBlob(1);
      try { stmtnt.close(); } catch (Exception ignore) {}
      } catch (SQLException e2) {
        if (stmtnt != null) stmtnt.close();
        throw e1;
      }
    }
    return res__;
  }

  /**
   * Calls GETCONTENTINLOB with this object IN OUT at :1, the context bytes IN OUT at :2, the Blob
   * holder IN OUT at :3 and two OUT-only strings at :4 and :5. On success the returned object is
   * the result, and all four holders are overwritten with the returned values, so each array needs
   * at least one element.
   */
  OrdDoc _getContentInLob(byte[][] data, Blob[] xblob, String[] mimeTypeAndEncoding, String[] language) throws SQLException {
    OracleCallableStatement stmtnt = null;    OrdDoc res__ = null;    OrdDoc od = (OrdDoc) this;
    try {
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 .GETCONTENTINLOB(:2 ,:3 ,:4 ,:5 ); END;");
      stmtnt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      if (od == null) { stmtnt.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(1, od);
      }
      stmtnt.registerOutParameter(2, OracleTypes.BINARY);
      if (data[0] == null) { stmtnt.setNull(2, OracleTypes.BINARY);
      } else {
        stmtnt.setBytes(2, data[0]);
      }
      stmtnt.registerOutParameter(3, OracleTypes.BLOB);
      // A null Blob holder is bound as SQL NULL of type BLOB, since :3 is IN OUT and needs an
      // input value.
      if (xblob[0] == null) { stmtnt.setNull(3, OracleTypes.BLOB);
      } else {
        stmtnt.setBlob(3, xblob[0]);
      }
      // The two string parameters are OUT only, so whatever mimeTypeAndEncoding[0] and language[0]
      // held before is ignored.
      stmtnt.registerOutParameter(4, OracleTypes.VARCHAR);
      stmtnt.registerOutParameter(5, OracleTypes.VARCHAR);
      stmtnt.executeUpdate();
      res__ = (OrdDoc) stmtnt.getORAData(1, OrdDoc.getORADataFactory());
      // Holders are written one at a time. If a later read here fails, the holders already written
      // keep their returned values, and the repeat below sends those instead of the caller's
      // originals.
      data[0] = stmtnt.getBytes(2);
      xblob[0] = stmtnt.getBlob(3);
      mimeTypeAndEncoding[0] = stmtnt.getString(4);
      language[0] = stmtnt.getString(5);
      try { stmtnt.close(); } catch (Exception ignore) {}
    } catch (SQLException e1) {
      try {
      if (stmtnt != null) stmtnt.close();
      if (__dataSource == null) throw e1;
      closeConnection();
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 .GETCONTENTINLOB(:2 ,:3 ,:4 ,:5 ); END;");
      stmtnt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      if (od == null) { stmtnt.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(1, od);
      }
      stmtnt.registerOutParameter(2, OracleTypes.BINARY);
      if (data[0] == null) { stmtnt.setNull(2, OracleTypes.BINARY);
      } else {
        stmtnt.setBytes(2, data[0]);
      }
      stmtnt.registerOutParameter(3, OracleTypes.BLOB);
      if (xblob[0] == null) { stmtnt.setNull(3, OracleTypes.BLOB);
      } else {
        stmtnt.setBlob(3, xblob[0]);
      }
      stmtnt.registerOutParameter(4, OracleTypes.VARCHAR);
      stmtnt.registerOutParameter(5, OracleTypes.VARCHAR);
      stmtnt.executeUpdate();
      res__ = (OrdDoc) stmtnt.getORAData(1, OrdDoc.getORADataFactory());
      data[0] = stmtnt.getBytes(2);
      xblob[0] = stmtnt.getBlob(3);
      mimeTypeAndEncoding[0] = stmtnt.getString(4);
      language[0] = stmtnt.getString(5);
      try { stmtnt.close(); } catch (Exception ignore) {}
      } catch (SQLException e2) {
        if (stmtnt != null) stmtnt.close();
        throw e1;
      }
    }
    return res__;
  }

  /**
   * Calls GETCONTENTLENGTH and wraps the integer in an Integer. getInt maps SQL NULL to 0 and
   * wasNull is not checked, so a NULL length comes back as 0, not null.
   */
  Integer nullI() throws SQLException {
    OracleCallableStatement stmtnt = null;    Integer res__ = null;    OrdDocBase od = this;
    try {
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := :2 .GETCONTENTLENGTH(); END;");
      stmtnt.registerOutParameter(1, OracleTypes.INTEGER);
      if (od == null) { stmtnt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(2, od);
      }
      stmtnt.executeUpdate();
      res__ = new Integer(stmtnt.getInt(1));
      try { stmtnt.close(); } catch (Exception ignore) {}
    } catch (SQLException e1) {
      try {
      if (stmtnt != null) stmtnt.close();
      if (__dataSource == null) throw e1;
      closeConnection();
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := :2 .GETCONTENTLENGTH(); END;");
      stmtnt.registerOutParameter(1, OracleTypes.INTEGER);
      if (od == null) { stmtnt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(2, od);
      }
      stmtnt.executeUpdate();
      res__ = new Integer(stmtnt.getInt(1));
      try { stmtnt.close(); } catch (Exception ignore) {}
      } catch (SQLException e2) {
        if (stmtnt != null) stmtnt.close();
        throw e1;
      }
    }
    return res__;
  }

  /**
   * Returns the GETFORMAT function result read as VARCHAR, or null for SQL NULL. The function sees
   * the attributes as bound from the in-memory struct, including unsaved set_Format changes.
   */
  String nullS() throws SQLException {
    OracleCallableStatement stmtnt = null;    String res__ = null;    OrdDocBase od = this;
    try {
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := :2 .GETFORMAT(); END;");
      stmtnt.registerOutParameter(1, OracleTypes.VARCHAR);
      if (od == null) { stmtnt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(2, od);
      }
      stmtnt.executeUpdate();
      res__ = stmtnt.getString(1);
      try { stmtnt.close(); } catch (Exception ignore) {}
    } catch (SQLException e1) {
      try {
      if (stmtnt != null) stmtnt.close();
      if (__dataSource == null) throw e1;
      closeConnection();
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := :2 .GETFORMAT(); END;");
      stmtnt.registerOutParameter(1, OracleTypes.VARCHAR);
      if (od == null) { stmtnt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(2, od);
      }
      stmtnt.executeUpdate();
      res__ = stmtnt.getString(1);
      try { stmtnt.close(); } catch (Exception ignore) {}
      } catch (SQLException e2) {
        if (stmtnt != null) stmtnt.close();
        throw e1;
      }
    }
    return res__;
  }

  /**
   * Returns the GETMIMETYPE function result as a String, or null for SQL NULL. The object is sent
   * IN only.
   */
  String nullS1() throws SQLException {
    OracleCallableStatement stmtnt = null;    String res__ = null;    OrdDocBase od = this;
    try {
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := :2 .GETMIMETYPE(); END;");
      stmtnt.registerOutParameter(1, OracleTypes.VARCHAR);
      if (od == null) { stmtnt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(2, od);
      }
      stmtnt.executeUpdate();
      res__ = stmtnt.getString(1);
      try { stmtnt.close(); } catch (Exception ignore) {}
    } catch (SQLException e1) {
      try {
      if (stmtnt != null) stmtnt.close();
      if (__dataSource == null) throw e1;
      closeConnection();
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := :2 .GETMIMETYPE(); END;");
      stmtnt.registerOutParameter(1, OracleTypes.VARCHAR);
      if (od == null) { stmtnt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(2, od);
      }
      stmtnt.executeUpdate();
      res__ = stmtnt.getString(1);
      try { stmtnt.close(); } catch (Exception ignore) {}
      } catch (SQLException e2) {
        if (stmtnt != null) stmtnt.close();
        throw e1;
      }
    }
    return res__;
  }

  /**
   * Returns the GETSOURCE function result as a String, or null for SQL NULL. The object is sent IN
   * only.
   */
  String _getSource() throws SQLException {
    OracleCallableStatement stmtnt = null;    String res__ = null;    OrdDocBase od = this;
    try {
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := :2 .GETSOURCE(); END;");
      stmtnt.registerOutParameter(1, OracleTypes.VARCHAR);
      if (od == null) { stmtnt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(2, od);
      }
      stmtnt.executeUpdate();
      res__ = stmtnt.getString(1);
      try { stmtnt.close(); } catch (Exception ignore) {}
    } catch (SQLException e1) {
      try {
      if (stmtnt != null) stmtnt.close();
      if (__dataSource == null) throw e1;
      closeConnection();
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := :2 .GETSOURCE(); END;");
      stmtnt.registerOutParameter(1, OracleTypes.VARCHAR);
      if (od == null) { stmtnt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(2, od);
      }
      stmtnt.executeUpdate();
      res__ = stmtnt.getString(1);
      try { stmtnt.close(); } catch (Exception ignore) {}
      } catch (SQLException e2) {
        if (stmtnt != null) stmtnt.close();
        throw e1;
      }
    }
    return res__;
  }

  /**
   * Returns the GETSOURCELOCATION function result as a String, or null for SQL NULL.
   */
  String nullS2() throws SQLException {
    OracleCallableStatement stmtnt = null;    String res__ = null;    OrdDocBase od = this;
    try {
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := :2 .GETSOURCELOCATION(); END;");
      stmtnt.registerOutParameter(1, OracleTypes.VARCHAR);
      if (od == null) { stmtnt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(2, od);
      }
      stmtnt.executeUpdate();
      res__ = stmtnt.getString(1);
      try { stmtnt.close(); } catch (Exception ignore) {}
    } catch (SQLException e1) {
      try {
      if (stmtnt != null) stmtnt.close();
      if (__dataSource == null) throw e1;
      closeConnection();
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := :2 .GETSOURCELOCATION(); END;");
      stmtnt.registerOutParameter(1, OracleTypes.VARCHAR);
      if (od == null) { stmtnt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(2, od);
      }
      stmtnt.executeUpdate();
      res__ = stmtnt.getString(1);
      try { stmtnt.close(); } catch (Exception ignore) {}
      } catch (SQLException e2) {
        if (stmtnt != null) stmtnt.close();
        throw e1;
      }
    }
    return res__;
  }

  /**
   * Returns the GETSOURCENAME function result as a String, or null for SQL NULL.
   */
  String nullS3() throws SQLException {
    OracleCallableStatement stmtnt = null;    String res__ = null;    OrdDocBase od = this;
    try {
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := :2 .GETSOURCENAME(); END;");
      stmtnt.registerOutParameter(1, OracleTypes.VARCHAR);
      if (od == null) { stmtnt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(2, od);
      }
      stmtnt.executeUpdate();
      res__ = stmtnt.getString(1);
      try { stmtnt.close(); } catch (Exception ignore) {}
    } catch (SQLException e1) {
      try {
      if (stmtnt != null) stmtnt.close();
      if (__dataSource == null) throw e1;
      closeConnection();
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := :2 .GETSOURCENAME(); END;");
      stmtnt.registerOutParameter(1, OracleTypes.VARCHAR);
      if (od == null) { stmtnt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(2, od);
      }
      stmtnt.executeUpdate();
      res__ = stmtnt.getString(1);
      try { stmtnt.close(); } catch (Exception ignore) {}
      } catch (SQLException e2) {
        if (stmtnt != null) stmtnt.close();
        throw e1;
      }
    }
    return res__;
  }

  /**
   * Returns the GETSOURCETYPE function result as a String, or null for SQL NULL.
   */
  String nullS4() throws SQLException {
    OracleCallableStatement stmtnt = null;    String res__ = null;    OrdDocBase od = this;
    try {
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := :2 .GETSOURCETYPE(); END;");
      stmtnt.registerOutParameter(1, OracleTypes.VARCHAR);
      if (od == null) { stmtnt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(2, od);
      }
      stmtnt.executeUpdate();
      res__ = stmtnt.getString(1);
      try { stmtnt.close(); } catch (Exception ignore) {}
    } catch (SQLException e1) {
      try {
      if (stmtnt != null) stmtnt.close();
      if (__dataSource == null) throw e1;
      closeConnection();
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := :2 .GETSOURCETYPE(); END;");
      stmtnt.registerOutParameter(1, OracleTypes.VARCHAR);
      if (od == null) { stmtnt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(2, od);
      }
      stmtnt.executeUpdate();
      res__ = stmtnt.getString(1);
      try { stmtnt.close(); } catch (Exception ignore) {}
      } catch (SQLException e2) {
        if (stmtnt != null) stmtnt.close();
        throw e1;
      }
    }
    return res__;
  }

  /**
   * Reads the GETUPDATETIME function result registered as TIMESTAMP; SQL NULL gives null.
   */
  Timestamp nullT() throws SQLException {
    OracleCallableStatement stmtnt = null;    Timestamp res__ = null;    OrdDocBase od = this;
    try {
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := :2 .GETUPDATETIME(); END;");
      stmtnt.registerOutParameter(1, OracleTypes.TIMESTAMP);
      if (od == null) { stmtnt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(2, od);
      }
      stmtnt.executeUpdate();
      res__ = stmtnt.getTimestamp(1);
      try { stmtnt.close(); } catch (Exception ignore) {}
    } catch (SQLException e1) {
      try {
      if (stmtnt != null) stmtnt.close();
      if (__dataSource == null) throw e1;
      closeConnection();
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := :2 .GETUPDATETIME(); END;");
      stmtnt.registerOutParameter(1, OracleTypes.TIMESTAMP);
      if (od == null) { stmtnt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(2, od);
      }
      stmtnt.executeUpdate();
      res__ = stmtnt.getTimestamp(1);
      try { stmtnt.close(); } catch (Exception ignore) {}
      } catch (SQLException e2) {
        if (stmtnt != null) stmtnt.close();
        throw e1;
      }
    }
    return res__;
  }

  /**
   * Calls the type's static INIT function and returns the new object built by OrdDoc's factory.
   * this is neither bound nor cast, so this object supplies only the connection.
   */
  OrdDoc nullO() throws SQLException {
    OracleCallableStatement stmtnt = null;    OrdDoc res__ = null;
    try {
      // There is no :2 here, because INIT is called on the type itself.
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := ORDSYS.ORDDOC.INIT(); END;");
      stmtnt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      stmtnt.executeUpdate();
      res__ = (OrdDoc) stmtnt.getORAData(1, OrdDoc.getORADataFactory());
      try { stmtnt.close(); } catch (Exception ignore) {}
    } catch (SQLException e1) {
      try {
      if (stmtnt != null) stmtnt.close();
      if (__dataSource == null) throw e1;
      closeConnection();
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := ORDSYS.ORDDOC.INIT(); END;");
      stmtnt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      stmtnt.executeUpdate();
      res__ = (OrdDoc) stmtnt.getORAData(1, OrdDoc.getORADataFactory());
      try { stmtnt.close(); } catch (Exception ignore) {}
      } catch (SQLException e2) {
        if (stmtnt != null) stmtnt.close();
        throw e1;
      }
    }
    return res__;
  }

  /**
   * The ISLOCAL result is wrapped in SYS.SQLJUTL.BOOL2INT, so it comes back as a number registered
   * as BIT. getBoolean then gives true for a nonzero value and false for 0 or SQL NULL.
   */
  boolean nullb() throws SQLException {
    OracleCallableStatement stmtnt = null;    boolean res__ = false;    OrdDocBase od = this;    int icheck=0;
    try {
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := SYS.SQLJUTL.BOOL2INT(:2 .ISLOCAL()); END;");
      stmtnt.registerOutParameter(1, OracleTypes.BIT);
      if (od == null) { stmtnt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(2, od);
      }
      stmtnt.executeUpdate();
      res__ = stmtnt.getBoolean(1);
      try { stmtnt.close(); } catch (Exception ignore) {}
    } catch (SQLException e1) {
      try {
      if (stmtnt != null) stmtnt.close();
      if (__dataSource == null) throw e1;
      closeConnection();
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := SYS.SQLJUTL.BOOL2INT(:2 .ISLOCAL()); END;");
      stmtnt.registerOutParameter(1, OracleTypes.BIT);
      if (od == null) { stmtnt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(2, od);
      }
      stmtnt.executeUpdate();
      res__ = stmtnt.getBoolean(1);
      try { stmtnt.close(); } catch (Exception ignore) {}
      } catch (SQLException e2) {
        if (stmtnt != null) stmtnt.close();
        throw e1;
      }
    }
    return res__;
  }

  /**
   * output[0] receives the OUT bytes. source is IN only, and null is sent as SQL NULL.
   */
  Integer _openSource(byte[] source, byte[][] output, OrdDoc[] processedOD) throws SQLException {
    // Calls OPENSOURCE as a function, with this object at :2, which is IN only. processedOD[0] is
    // set to this object itself, whose attributes are not refreshed from the database.
    OracleCallableStatement stmtnt = null;    Integer res__ = null;    OrdDoc od = (OrdDoc) this;
    try {
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := :2 .OPENSOURCE(:3 ,:4 ); END;");
      stmtnt.registerOutParameter(1, OracleTypes.INTEGER);
      if (od == null) { stmtnt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(2, od);
      }
      if (source == null) { stmtnt.setNull(3, OracleTypes.BINARY);
      } else {
        stmtnt.setBytes(3, source);
      }
      stmtnt.registerOutParameter(4, OracleTypes.BINARY);
      stmtnt.executeUpdate();
      // A SQL NULL status reads as 0 through getInt.
      res__ = new Integer(stmtnt.getInt(1));
      output[0] = stmtnt.getBytes(4);
      processedOD[0] = od;
      try { stmtnt.close(); } catch (Exception ignore) {}
    } catch (SQLException e1) {
      try {
      if (stmtnt != null) stmtnt.close();
      if (__dataSource == null) throw e1;
      closeConnection();
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := :2 .OPENSOURCE(:3 ,:4 ); END;");
      stmtnt.registerOutParameter(1, OracleTypes.INTEGER);
      if (od == null) { stmtnt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(2, od);
      }
      if (source == null) { stmtnt.setNull(3, OracleTypes.BINARY);
      } else {
        stmtnt.setBytes(3, source);
      }
      stmtnt.registerOutParameter(4, OracleTypes.BINARY);
      stmtnt.executeUpdate();
      res__ = new Integer(stmtnt.getInt(1));
      output[0] = stmtnt.getBytes(4);
      processedOD[0] = od;
      try { stmtnt.close(); } catch (Exception ignore) {}
      } catch (SQLException e2) {
        if (stmtnt != null) stmtnt.close();
        throw e1;
      }
    }
    return res__;
  }

  /**
   * Calls PROCESSSOURCECOMMAND with input[0] IN OUT at :3, command and arglist IN, and output OUT
   * at :6. It returns the function's byte result, and input[0] and output[0] receive the returned
   * bytes. processedOD[0] gets this object unchanged, since :2 is not read back.
   */
  byte[] _processSourceCommand(byte[][] input, String command, String arglist, byte[][] output, OrdDoc[] processedOD) throws SQLException {
    OracleCallableStatement stmtnt = null;    byte[] res__ = null;    OrdDoc od = (OrdDoc) this;
    try {
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := :2 .PROCESSSOURCECOMMAND(:3 ,:4 ,:5 ,:6 ); END;");
      stmtnt.registerOutParameter(1, OracleTypes.BINARY);
      if (od == null) { stmtnt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(2, od);
      }
      stmtnt.registerOutParameter(3, OracleTypes.BINARY);
      if (input[0] == null) { stmtnt.setNull(3, OracleTypes.BINARY);
      } else {
        stmtnt.setBytes(3, input[0]);
      }
      if (command == null) { stmtnt.setNull(4, OracleTypes.VARCHAR);
      } else {
        stmtnt.setString(4, command);
      }
      if (arglist == null) { stmtnt.setNull(5, OracleTypes.VARCHAR);
      } else {
        stmtnt.setString(5, arglist);
      }
      stmtnt.registerOutParameter(6, OracleTypes.BINARY);
      stmtnt.executeUpdate();
      res__ = stmtnt.getBytes(1);
      input[0] = stmtnt.getBytes(3);
      output[0] = stmtnt.getBytes(6);
      processedOD[0] = od;
      try { stmtnt.close(); } catch (Exception ignore) {}
    } catch (SQLException e1) {
      try {
      if (stmtnt != null) stmtnt.close();
      if (__dataSource == null) throw e1;
      closeConnection();
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := :2 .PROCESSSOURCECOMMAND(:3 ,:4 ,:5 ,:6 ); END;");
      stmtnt.registerOutParameter(1, OracleTypes.BINARY);
      if (od == null) { stmtnt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(2, od);
      }
      stmtnt.registerOutParameter(3, OracleTypes.BINARY);
      if (input[0] == null) { stmtnt.setNull(3, OracleTypes.BINARY);
      } else {
        stmtnt.setBytes(3, input[0]);
      }
      if (command == null) { stmtnt.setNull(4, OracleTypes.VARCHAR);
      } else {
        stmtnt.setString(4, command);
      }
      if (arglist == null) { stmtnt.setNull(5, OracleTypes.VARCHAR);
      } else {
        stmtnt.setString(5, arglist);
      }
      stmtnt.registerOutParameter(6, OracleTypes.BINARY);
      stmtnt.executeUpdate();
      res__ = stmtnt.getBytes(1);
      input[0] = stmtnt.getBytes(3);
      output[0] = stmtnt.getBytes(6);
      processedOD[0] = od;
      try { stmtnt.close(); } catch (Exception ignore) {}
      } catch (SQLException e2) {
        if (stmtnt != null) stmtnt.close();
        throw e1;
      }
    }
    return res__;
  }

  /**
   * Runs READFROMSOURCE with this object IN OUT, input[0] as IN OUT context, startOffset IN,
   * numBytesToRead[0] IN OUT and output OUT, and returns the updated object. startOffset and
   * numBytesToRead[0] may be null; they are then sent as SQL NULL.
   */
  OrdDoc _readFromSource(byte[][] input, Integer startOffset, Integer[] numBytesToRead, byte[][] output) throws SQLException {
    OracleCallableStatement stmtnt = null;    OrdDoc res__ = null;    OrdDoc od = (OrdDoc) this;    int bytesToRead=0;
    try {
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 .READFROMSOURCE(:2 ,:3 ,:4 ,:5 ); END;");
      stmtnt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      if (od == null) { stmtnt.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(1, od);
      }
      stmtnt.registerOutParameter(2, OracleTypes.BINARY);
      if (input[0] == null) { stmtnt.setNull(2, OracleTypes.BINARY);
      } else {
        stmtnt.setBytes(2, input[0]);
      }
      if (startOffset == null) { stmtnt.setNull(3, OracleTypes.INTEGER);
      } else {
        stmtnt.setInt(3, startOffset.intValue());
      }
      stmtnt.registerOutParameter(4, OracleTypes.INTEGER);
      if (numBytesToRead[0] == null) { stmtnt.setNull(4, OracleTypes.INTEGER);
      } else {
        stmtnt.setInt(4, numBytesToRead[0].intValue());
      }
      stmtnt.registerOutParameter(5, OracleTypes.BINARY);
      stmtnt.executeUpdate();
      res__ = (OrdDoc) stmtnt.getORAData(1, OrdDoc.getORADataFactory());
      input[0] = stmtnt.getBytes(2);
      // Checking wasNull after getInt keeps SQL NULL apart from 0. A NULL at :4 leaves
      // numBytesToRead[0] null, while a returned 512 becomes Integer 512.
      bytesToRead = stmtnt.getInt(4);
      numBytesToRead[0] = stmtnt.wasNull() ? null : new Integer(bytesToRead);
      output[0] = stmtnt.getBytes(5);
      try { stmtnt.close(); } catch (Exception ignore) {}
    } catch (SQLException e1) {
      try {
      if (stmtnt != null) stmtnt.close();
      if (__dataSource == null) throw e1;
      closeConnection();
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 .READFROMSOURCE(:2 ,:3 ,:4 ,:5 ); END;");
      stmtnt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      if (od == null) { stmtnt.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(1, od);
      }
      stmtnt.registerOutParameter(2, OracleTypes.BINARY);
      if (input[0] == null) { stmtnt.setNull(2, OracleTypes.BINARY);
      } else {
        stmtnt.setBytes(2, input[0]);
      }
      if (startOffset == null) { stmtnt.setNull(3, OracleTypes.INTEGER);
      } else {
        stmtnt.setInt(3, startOffset.intValue());
      }
      stmtnt.registerOutParameter(4, OracleTypes.INTEGER);
      if (numBytesToRead[0] == null) { stmtnt.setNull(4, OracleTypes.INTEGER);
      } else {
        stmtnt.setInt(4, numBytesToRead[0].intValue());
      }
      stmtnt.registerOutParameter(5, OracleTypes.BINARY);
      stmtnt.executeUpdate();
      res__ = (OrdDoc) stmtnt.getORAData(1, OrdDoc.getORADataFactory());
      input[0] = stmtnt.getBytes(2);
      bytesToRead = stmtnt.getInt(4);
      numBytesToRead[0] = stmtnt.wasNull() ? null : new Integer(bytesToRead);
      output[0] = stmtnt.getBytes(5);
      try { stmtnt.close(); } catch (Exception ignore) {}
      } catch (SQLException e2) {
        if (stmtnt != null) stmtnt.close();
        throw e1;
      }
    }
    return res__;
  }

  /**
   * Runs SETLOCAL on this object IN OUT and returns the changed copy; this object's struct keeps
   * its old attributes.
   */
  OrdDoc nullO1() throws SQLException {
    OracleCallableStatement stmtnt = null;    OrdDoc res__ = null;    OrdDoc od = (OrdDoc) this;
    try {
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 .SETLOCAL(); END;");
      stmtnt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      if (od == null) { stmtnt.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(1, od);
      }
      stmtnt.executeUpdate();
      res__ = (OrdDoc) stmtnt.getORAData(1, OrdDoc.getORADataFactory());
      try { stmtnt.close(); } catch (Exception ignore) {}
    } catch (SQLException e1) {
      try {
      if (stmtnt != null) stmtnt.close();
      if (__dataSource == null) throw e1;
      closeConnection();
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 .SETLOCAL(); END;");
      stmtnt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      if (od == null) { stmtnt.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(1, od);
      }
      stmtnt.executeUpdate();
      res__ = (OrdDoc) stmtnt.getORAData(1, OrdDoc.getORADataFactory());
      try { stmtnt.close(); } catch (Exception ignore) {}
      } catch (SQLException e2) {
        if (stmtnt != null) stmtnt.close();
        throw e1;
      }
    }
    return res__;
  }

  /**
   * Runs SETMIMETYPE with the named argument MIME bound to mime, null being sent as SQL NULL, and
   * returns the changed copy. The local MimeType attribute read by get_MimeType is not updated by
   * this call.
   */
  OrdDoc nullOS(String mime) throws SQLException {
    OracleCallableStatement stmtnt = null;    OrdDoc res__ = null;    OrdDoc od = (OrdDoc) this;
    try {
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 .SETMIMETYPE(MIME => :2 ); END;");
      stmtnt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      if (od == null) { stmtnt.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(1, od);
      }
      if (mime == null) { stmtnt.setNull(2, OracleTypes.VARCHAR);
      } else {
        stmtnt.setString(2, mime);
      }
      stmtnt.executeUpdate();
      res__ = (OrdDoc) stmtnt.getORAData(1, OrdDoc.getORADataFactory());
      try { stmtnt.close(); } catch (Exception ignore) {}
    } catch (SQLException e1) {
      try {
      if (stmtnt != null) stmtnt.close();
      if (__dataSource == null) throw e1;
      closeConnection();
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 .SETMIMETYPE(MIME => :2 ); END;");
      stmtnt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      if (od == null) { stmtnt.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(1, od);
      }
      if (mime == null) { stmtnt.setNull(2, OracleTypes.VARCHAR);
      } else {
        stmtnt.setString(2, mime);
      }
      stmtnt.executeUpdate();
      res__ = (OrdDoc) stmtnt.getORAData(1, OrdDoc.getORADataFactory());
      try { stmtnt.close(); } catch (Exception ignore) {}
      } catch (SQLException e2) {
        if (stmtnt != null) stmtnt.close();
        throw e1;
      }
    }
    return res__;
  }

  /**
   * Runs SETPROPERTIES with context[0] IN OUT as CTX and the comments flag as SETCOMMENTS. It
   * returns the changed object and replaces context[0] with the returned bytes.
   */
  OrdDoc nullObb(byte[][] context, boolean comments) throws SQLException {
    OracleCallableStatement stmtnt = null;    OrdDoc res__ = null;    OrdDoc od = (OrdDoc) this;
    try {
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 .SETPROPERTIES(CTX => :2 ,SETCOMMENTS => SYS.SQLJUTL.INT2BOOL(:3 )); END;");
      stmtnt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      if (od == null) { stmtnt.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(1, od);
      }
      stmtnt.registerOutParameter(2, OracleTypes.BINARY);
      if (context[0] == null) { stmtnt.setNull(2, OracleTypes.BINARY);
      } else {
        stmtnt.setBytes(2, context[0]);
      }
      // The Java boolean is bound with setBoolean and converted inside the block by
      // SYS.SQLJUTL.INT2BOOL before it reaches SETCOMMENTS.
      stmtnt.setBoolean(3, comments);
      stmtnt.executeUpdate();
      res__ = (OrdDoc) stmtnt.getORAData(1, OrdDoc.getORADataFactory());
      context[0] = stmtnt.getBytes(2);
      try { stmtnt.close(); } catch (Exception ignore) {}
    } catch (SQLException e1) {
      try {
      if (stmtnt != null) stmtnt.close();
      if (__dataSource == null) throw e1;
      closeConnection();
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 .SETPROPERTIES(CTX => :2 ,SETCOMMENTS => SYS.SQLJUTL.INT2BOOL(:3 )); END;");
      stmtnt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      if (od == null) { stmtnt.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(1, od);
      }
      stmtnt.registerOutParameter(2, OracleTypes.BINARY);
      if (context[0] == null) { stmtnt.setNull(2, OracleTypes.BINARY);
      } else {
        stmtnt.setBytes(2, context[0]);
      }
      stmtnt.setBoolean(3, comments);
      stmtnt.executeUpdate();
      res__ = (OrdDoc) stmtnt.getORAData(1, OrdDoc.getORADataFactory());
      context[0] = stmtnt.getBytes(2);
      try { stmtnt.close(); } catch (Exception ignore) {}
      } catch (SQLException e2) {
        if (stmtnt != null) stmtnt.close();
        throw e1;
      }
    }
    return res__;
  }

  /**
   * Runs SETSOURCE with named arguments for type, location and name; each null argument is sent as
   * SQL NULL. Returns the changed copy, leaving this object's struct as it was.
   */
  OrdDoc nullOSSS(String source_type, String source_location, String source_name) throws SQLException {
    OracleCallableStatement stmtnt = null;    OrdDoc res__ = null;    OrdDoc od = (OrdDoc) this;
    try {
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 .SETSOURCE(SOURCE_TYPE => :2 ,SOURCE_LOCATION => :3 ,SOURCE_NAME => :4 ); END;");
      stmtnt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      if (od == null) { stmtnt.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(1, od);
      }
      if (source_type == null) { stmtnt.setNull(2, OracleTypes.VARCHAR);
      } else {
        stmtnt.setString(2, source_type);
      }
      if (source_location == null) { stmtnt.setNull(3, OracleTypes.VARCHAR);
      } else {
        stmtnt.setString(3, source_location);
      }
      if (source_name == null) { stmtnt.setNull(4, OracleTypes.VARCHAR);
      } else {
        stmtnt.setString(4, source_name);
      }
      stmtnt.executeUpdate();
      res__ = (OrdDoc) stmtnt.getORAData(1, OrdDoc.getORADataFactory());
      try { stmtnt.close(); } catch (Exception ignore) {}
    } catch (SQLException e1) {
      try {
      if (stmtnt != null) stmtnt.close();
      if (__dataSource == null) throw e1;
      closeConnection();
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 .SETSOURCE(SOURCE_TYPE => :2 ,SOURCE_LOCATION => :3 ,SOURCE_NAME => :4 ); END;");
      stmtnt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      if (od == null) { stmtnt.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(1, od);
      }
      if (source_type == null) { stmtnt.setNull(2, OracleTypes.VARCHAR);
      } else {
        stmtnt.setString(2, source_type);
      }
      if (source_location == null) { stmtnt.setNull(3, OracleTypes.VARCHAR);
      } else {
        stmtnt.setString(3, source_location);
      }
      if (source_name == null) { stmtnt.setNull(4, OracleTypes.VARCHAR);
      } else {
        stmtnt.setString(4, source_name);
      }
      stmtnt.executeUpdate();
      res__ = (OrdDoc) stmtnt.getORAData(1, OrdDoc.getORADataFactory());
      try { stmtnt.close(); } catch (Exception ignore) {}
      } catch (SQLException e2) {
        if (stmtnt != null) stmtnt.close();
        throw e1;
      }
    }
    return res__;
  }

  /**
   * Runs SETUPDATETIME with updateTime, null being sent as SQL NULL TIMESTAMP, and returns the
   * changed copy. GETUPDATETIME on this unchanged object still works from its old attributes.
   */
  OrdDoc _setUpdateTime(Timestamp updateTime) throws SQLException {
    OracleCallableStatement stmtnt = null;    OrdDoc res__ = null;    OrdDoc od = (OrdDoc) this;
    try {
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 .SETUPDATETIME(:2 ); END;");
      stmtnt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      if (od == null) { stmtnt.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(1, od);
      }
      if (updateTime == null) { stmtnt.setNull(2, OracleTypes.TIMESTAMP);
      } else {
        stmtnt.setTimestamp(2, updateTime);
      }
      stmtnt.executeUpdate();
      res__ = (OrdDoc) stmtnt.getORAData(1, OrdDoc.getORADataFactory());
      try { stmtnt.close(); } catch (Exception ignore) {}
    } catch (SQLException e1) {
      try {
      if (stmtnt != null) stmtnt.close();
      if (__dataSource == null) throw e1;
      closeConnection();
      stmtnt = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 .SETUPDATETIME(:2 ); END;");
      stmtnt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      if (od == null) { stmtnt.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDDOC");
      } else {
        stmtnt.setORAData(1, od);
      }
      if (updateTime == null) { stmtnt.setNull(2, OracleTypes.TIMESTAMP);
      } else {
        stmtnt.setTimestamp(2, updateTime);
      }
      stmtnt.executeUpdate();
      res__ = (OrdDoc) stmtnt.getORAData(1, OrdDoc.getORADataFactory());
      try { stmtnt.close(); } catch (Exception ignore) {}
      } catch (SQLException e2) {
        if (stmtnt != null) stmtnt.close();
        throw e1;
      }
    }
    return res__;
  }



  static {
    // Static initialization runs in text order. _factory and _sqlType are declared above, so they
    // already exist here, and slot 0 is filled before any struct is built.
    _factory[0] = OrdSource.getORADataFactory();
    // The shared factory is a plain OrdDocBase, so the methods that cast this to OrdDoc would
    // throw ClassCastException on it; its create still builds OrdDoc objects.
    _OrdDocBaseFactory = new OrdDocBase();
  }





  /**
   * Factory for the CustomDatum interface; it forwards to the ORAData factory.
   */
  public static CustomDatumFactory getFactory() { return _OrdDocBaseCustomDatumFactory; }

  /**
   * Declared after the static block, so _OrdDocBaseFactory is already set when this adapter is
   * built. The CustomDatum cast holds because create returns null or an OrdDoc, and OrdDoc extends
   * OrdDocBase, which implements CustomDatum.
   */
  protected static final CustomDatumFactory _OrdDocBaseCustomDatumFactory = new CustomDatumFactory() {
      public CustomDatum create(Datum d, int sqlType) throws SQLException {
        return (CustomDatum) _OrdDocBaseFactory.create(d, sqlType);
      }
    };


}

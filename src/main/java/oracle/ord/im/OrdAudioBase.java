/*
 * Maps the database object type ORDSYS.ORDAUDIO to Java and runs its member and static methods
 * through JDBC callable statements. The eleven attribute values live in a MutableStruct, which is
 * built either locally by the constructors or from a fetched STRUCT by create. The get_ and set_
 * accessors only read and write that local copy. The database methods prepare an anonymous PL/SQL
 * block, bind their arguments (most of them also bind this object through setORAData), run it and
 * read the outputs back. One-element arrays carry IN OUT and OUT values back to the caller. All of
 * these calls share the one connection cached in __onn, which comes from setConnection, toDatum,
 * create or lazily from the data source, so one of these must be in place before any database
 * method runs.
 */
package oracle.ord.im;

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
 * Java mapping of the SQL object type ORDSYS.ORDAUDIO. Each database call is
 * retried once on an SQLException when a DataSource is set.
 */
public class OrdAudioBase implements ORAData, ORADataFactory, CustomDatum {
  /**
   * Type name that toDatum converts to and that every setNull of the object parameter names. The
   * methods below repeat the literal rather than referring to this constant, so renaming the SQL
   * type means changing every occurrence.
   */
  public static final String _SQL_NAME = "ORDSYS.ORDAUDIO";

  /**
   * 2002 is java.sql.Types.STRUCT, the JDBC type code for a user-defined object type.
   */
  public static final int _SQL_TYPECODE = 2002;

  /**
   * Connection used by every database call. It is set directly by setConnection or the connection
   * constructor, adopted by toDatum and create, or filled lazily from __dataSource by
   * getConnection. Only a connection obtained from the data source is ever closed by this class.
   */
  protected Connection __onn = null;

  /**
   * When non-null, getConnection draws connections from it and closeConnection may close them.
   * Release, toDatum with a different connection and setContextFrom all clear it again, which also
   * turns the retry off.
   */
  protected javax.sql.DataSource __dataSource = null;

  /**
   * Releases first, so a connection cached from an earlier source or from setConnection is dropped
   * without being closed, and the next database call fetches a fresh one from ds.
   */
  void setDataSource(javax.sql.DataSource ds) throws SQLException {
    this.release();
    this.__dataSource = ds;
  }

  void setDataSourceLocation(String dataSourceLocationStr)
      throws SQLException {
    // Looks the name up in JNDI under the component environment: for "jdbc/audio" the key becomes
    // "java:comp/env/jdbc/audio". InitialContext is loaded and invoked through reflection, so the
    // lookup needs no compile-time reference to javax.naming.
    try {
      Class namingContextClass = Class
          .forName("javax.naming.InitialContext");
      Object namingContext = namingContextClass.newInstance();
      java.lang.reflect.Method lookupMethod = namingContextClass
          .getMethod("lookup", new Class[] { String.class });
      setDataSource((DataSource) lookupMethod.invoke(namingContext,
          new Object[] { "java:comp/env/" + dataSourceLocationStr }));
    } catch (Exception e) {
      // Any failure is reported as an SQLException that carries only the original message text.
      // That includes the naming class being absent, the lookup throwing, or the bound object not
      // being a DataSource, which shows up as a ClassCastException.
      throw new SQLException("Error initializing DataSource at "
          + dataSourceLocationStr + ": " + e.getMessage());
    }
  }

  /**
   * Returns the cached connection if there is one. Otherwise it asks the data source once and
   * caches the result, so later calls reuse it until closeConnection or release clears it. With
   * neither set it returns null, so a connection or data source is required before any database
   * method.
   */
  Connection getConnection() throws SQLException {
    if (__onn != null) {
      return __onn;
    } else if (__dataSource != null) {
      __onn = __dataSource.getConnection();
    }
    return __onn;
  }

  /**
   * Forgets both the connection and the data source without closing anything. Ownership of an open
   * connection therefore stays with whoever supplied it, and later database calls need a new
   * connection or source.
   */
  void release() throws SQLException {
    this.__onn = null;
    this.__dataSource = null;
  }

  /**
   * Acts only when a data source is set, because only then was the connection obtained by
   * getConnection and owned here. Close errors are ignored, and __onn is cleared so the next
   * getConnection draws a new one. With a caller-supplied connection this does nothing.
   */
  void closeConnection() {
    if (__dataSource != null) {
      try {
        if (__onn != null) {
          __onn.close();
        }
      } catch (SQLException ex) {
      }
      __onn = null;
    }
  }

  /**
   * Clears __dataSource as well, so closeConnection never closes this caller-supplied connection.
   */
  void setConnection(Connection __onn) throws SQLException {
    release();
    this.__onn = __onn;
  }

  /**
   * Holds the eleven attribute values in declaration order, from index 0 (description) to index 10
   * (audio duration). It is replaced wholesale by create and setValueFrom, and only changed
   * piecewise by the set_ methods.
   */
  protected MutableStruct _struct;

  /**
   * JDBC type codes per java.sql.Types: 12 is VARCHAR, 2002 STRUCT, 2005 CLOB and 4 INTEGER. Each
   * position must agree with the cast in the matching getter: index 1 is 2002 and get_Source casts
   * to OrdSource, and index 4 is 2005 and get_Comments casts to Clob.
   */
  protected static int[] _sqlType = { 12, 2002, 12, 12, 2005, 12, 4,
      4, 4, 12, 4 };

  /**
   * Per-attribute factories handed to every MutableStruct. Only slot 1, the STRUCT-typed source
   * attribute, is filled in the static block; the slots for the scalar and CLOB attributes stay
   * null.
   */
  protected static ORADataFactory[] _factory = new ORADataFactory[11];

  /**
   * Shared instance that serves as the ORADataFactory. Its create passes null as the target, so
   * each call allocates a fresh OrdAudio and the shared instance itself is never filled from a
   * datum.
   */
  protected static final OrdAudioBase _OrdAudioBaseFactory;

  /**
   * Adapter that exposes the same factory through the older CustomDatumFactory interface.
   */
  protected static final CustomDatumFactory _OrdAudioBaseCustomDatumFactory;

  static {
    // Runs before the shared instance is built on the next line, so slot 1 already holds the
    // source factory when that constructor creates the first MutableStruct. _sqlType and _factory
    // are already initialised because their declarations precede this block.
    _factory[1] = OrdSource.getORADataFactory();
    _OrdAudioBaseFactory = new OrdAudioBase();
    // Looks up the ORADataFactory on every call and casts its result to CustomDatum. The cast
    // holds because that factory returns OrdAudio objects, which implement CustomDatum through
    // this class.
    _OrdAudioBaseCustomDatumFactory = new CustomDatumFactory() {
      public CustomDatum create(Datum d, int sqlType) throws SQLException {
        return (CustomDatum) OrdAudioBase.getORADataFactory().create(d,
            sqlType);
      }
    };
  }

  /**
   * Returns the shared instance whose create(Datum, int) turns a fetched STRUCT into a new
   * OrdAudio.
   */
  public static ORADataFactory getORADataFactory() {
    return _OrdAudioBaseFactory;
  }

  public static CustomDatumFactory getFactory() {
    return _OrdAudioBaseCustomDatumFactory;
  }

  /**
   * Creates an empty eleven-slot struct when init is true. With false, _struct is left as it is,
   * so a caller passing false must supply a struct itself.
   */
  protected void _init_struct(boolean init) {
    if (init) {
      this._struct = new MutableStruct(new Object[11], _sqlType, _factory);
    }
  }

  /**
   * Creates an object with every attribute null and no connection; the static block also uses it
   * once to build the shared factory.
   */
  OrdAudioBase() {
    _init_struct(true);
  }

  /**
   * Stores the given connection without a data source, so database calls on this object run on
   * that connection and are never retried.
   */
  OrdAudioBase(Connection statement) {
    _init_struct(true);
    __onn = statement;
  }

  /**
   * Fills the attributes through the setters in index order 0 to 10. No connection is attached, so
   * one must be set before any database method is called.
   */
  OrdAudioBase(String description, OrdSource source, String format,
      String mimetype, Clob comments, String encoding,
      Integer numberofchannels, Integer samplingrate, Integer samplesize,
      String compressiontype, Integer audioduration) throws SQLException {
    _init_struct(true);
    set_Description(description);
    set_Source(source);
    set_Format(format);
    set_MimeType(mimetype);
    set_Comments(comments);
    set_Encoding(encoding);
    set_NumberOfChannels(numberofchannels);
    set_SamplingRate(samplingrate);
    set_SampleSize(samplesize);
    set_CompressionType(compressiontype);
    set_AudioDuration(audioduration);
  }

  /**
   * Converts the local attributes into an ORDSYS.ORDAUDIO STRUCT on c. When c differs from the
   * held connection, release also drops the data source, so later calls run on c without retry.
   * When c is the held connection, the data source and its retry stay in place.
   */
  public Datum toDatum(Connection c) throws SQLException {
    // The comparison is by reference, so a distinct connection object counts as different even if
    // it reaches the same database.
    if (__onn != c)
      this.release();
    __onn = c;
    return _struct.toDatum(c, "ORDSYS.ORDAUDIO");
  };

  /**
   * Same behaviour as the Connection overload, for the driver's own connection type; any change to
   * one should be made to the other.
   */
  public Datum toDatum(OracleConnection c) throws SQLException {
    if (__onn != c)
      this.release();
    __onn = c;
    return _struct.toDatum(c, "ORDSYS.ORDAUDIO");
  };

  /**
   * Factory entry point. Passing null as the target makes the protected overload allocate a new
   * OrdAudio instead of overwriting this shared instance.
   */
  public ORAData create(Datum d, int sqlType) throws SQLException {
    return create(null, d, sqlType);
  }

  /**
   * Copies the connection first and then the values. Neither object's data source carries over, so
   * after this call the object runs its database calls without retry.
   */
  void setFrom(OrdAudioBase o) throws SQLException {
    this.setContextFrom(o);
    this.setValueFrom(o);
  }

  protected void setContextFrom(OrdAudioBase o) throws SQLException {
    // Release comes first so this object's own data source is dropped; only o's connection is
    // copied, never o's data source.
    this.release();
    this.__onn = o.__onn;
  }

  protected void setValueFrom(OrdAudioBase o) {
    // Shares o's struct by reference, so a later set_ call on either object changes the values
    // seen by both.
    this._struct = o._struct;
  }

  /**
   * Builds the Java object from a fetched datum. sqlType is not consulted. Otherwise d must be a
   * STRUCT, or the cast throws ClassCastException; its attributes are wrapped with the type and
   * factory tables, and its connection becomes the object's connection.
   */
  protected ORAData create(OrdAudioBase o, Datum d, int sqlType)
      throws SQLException {
    // A null datum stands for SQL NULL: a supplied target is released and null is returned, and no
    // cast is attempted.
    if (d == null) {
      if (o != null) {
        o.release();
      }
      return null;
    }
    if (o == null) {
      // Allocates the subclass, which is why the database methods can cast the objects returned by
      // the factory to OrdAudio.
      o = new OrdAudio();
    }
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
    // Adopting the STRUCT's connection lets a fetched object run database methods straight away.
    // It has no data source, so its calls are not retried.
    o.__onn = ((STRUCT) d).getJavaSqlConnection();
    return o;
  }

  String get_Description() throws SQLException {
    // Reads index 0 of the local struct without touching the database; _getDescription asks the
    // server instead.
    return (String) (_struct.getAttribute(0));
  }

  void set_Description(String description) throws SQLException {
    // Changes only the local copy. The value reaches the database only when this object is
    // converted by toDatum, for example when it is bound as an argument to one of the calls below.
    _struct.setAttribute(0, description);
  }

  OrdSource get_Source() throws SQLException {
    // Index 1 is the only STRUCT-typed attribute (2002 in _sqlType), which matches the OrdSource
    // cast.
    return (OrdSource) (_struct.getAttribute(1));
  }

  void set_Source(OrdSource source) throws SQLException {
    _struct.setAttribute(1, source);
  }

  String get_Format() throws SQLException {
    return (String) (_struct.getAttribute(2));
  }

  void set_Format(String format) throws SQLException {
    _struct.setAttribute(2, format);
  }

  String get_MimeType() throws SQLException {
    return (String) (_struct.getAttribute(3));
  }

  void set_MimeType(String mimetype) throws SQLException {
    _struct.setAttribute(3, mimetype);
  }

  Clob get_Comments() throws SQLException {
    // Index 4 is the only CLOB attribute (2005 in _sqlType).
    return (Clob) (_struct.getAttribute(4));
  }

  void set_Comments(Clob comments) throws SQLException {
    _struct.setAttribute(4, comments);
  }

  String get_Encoding() throws SQLException {
    return (String) (_struct.getAttribute(5));
  }

  void set_Encoding(String encoding) throws SQLException {
    _struct.setAttribute(5, encoding);
  }

  Integer get_NumberOfChannels() throws SQLException {
    // Indexes 6, 7, 8 and 10 are INTEGER in _sqlType, so these getters cast to Integer; index 9 is
    // VARCHAR and returns a String.
    return (Integer) (_struct.getAttribute(6));
  }

  void set_NumberOfChannels(Integer numberofchannels) throws SQLException {
    _struct.setAttribute(6, numberofchannels);
  }

  Integer get_SamplingRate() throws SQLException {
    return (Integer) (_struct.getAttribute(7));
  }

  void set_SamplingRate(Integer samplingrate) throws SQLException {
    _struct.setAttribute(7, samplingrate);
  }

  Integer get_SampleSize() throws SQLException {
    return (Integer) (_struct.getAttribute(8));
  }

  void set_SampleSize(Integer samplesize) throws SQLException {
    _struct.setAttribute(8, samplesize);
  }

  String get_CompressionType() throws SQLException {
    return (String) (_struct.getAttribute(9));
  }

  void set_CompressionType(String compressiontype) throws SQLException {
    _struct.setAttribute(9, compressiontype);
  }

  Integer get_AudioDuration() throws SQLException {
    return (Integer) (_struct.getAttribute(10));
  }

  void set_AudioDuration(Integer audioduration) throws SQLException {
    _struct.setAttribute(10, audioduration);
  }

  /**
   * Calls the member function CLOSESOURCE with this object as the input :2 and ctx[0] as the IN
   * OUT :3, and returns its integer result. It replaces ctx[0] with the returned bytes. obj[0]
   * receives this object itself, not an object read back from the server, because :2 is bound as
   * input only. ctx and obj each need at least one element.
   */
  Integer _closeSource(byte[][] ctx, OrdAudio[] obj) throws SQLException {
    Integer retVal;
    // The cast runs before the try block, so an instance that is not an OrdAudio fails with
    // ClassCastException before any database work, and that exception is not retried.
    OrdAudio ord_obj = (OrdAudio) this;
    OracleCallableStatement _cs = null;

    try {
      _cs = (OracleCallableStatement) getConnection().prepareCall(
          "BEGIN :1 := :2 .CLOSESOURCE(:3 ); END;");

      _cs.registerOutParameter(1, OracleTypes.INTEGER);
      if (ord_obj == null)
        _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(2, ord_obj);
      _cs.registerOutParameter(3, OracleTypes.BINARY);
      // A null context is sent as a BINARY NULL, so every placeholder is bound before execution.
      if (ctx[0] == null)
        _cs.setNull(3, OracleTypes.BINARY);
      else
        _cs.setBytes(3, ctx[0]);
      _cs.executeUpdate();
      // getInt yields 0 for SQL NULL and no wasNull check follows, so a NULL result reaches the
      // caller as 0.
      retVal = new Integer(_cs.getInt(1));
      ctx[0] = _cs.getBytes(3);
      obj[0] = ord_obj;
      // Close errors after a successful call are swallowed, so they can never trigger the retry
      // path below.
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        // _cs is null here when getConnection or prepareCall was the step that failed; otherwise
        // the failed statement is closed before deciding whether to retry.
        if (_cs != null) _cs.close();
        // Without a data source there is no retry. This throw is caught by the handler below,
        // which closes the statement again and rethrows the same first exception.
        if (__dataSource == null) {
          throw _sqlEx;
        }
        // The cached connection is closed first, so the retry prepares a new statement on a new
        // connection from the data source.
        closeConnection();
        _cs = (OracleCallableStatement) getConnection().prepareCall(
            "BEGIN :1 := :2 .CLOSESOURCE(:3 ); END;");

        _cs.registerOutParameter(1, OracleTypes.INTEGER);
        if (ord_obj == null)
          _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(2, ord_obj);
        _cs.registerOutParameter(3, OracleTypes.BINARY);
        if (ctx[0] == null)
          _cs.setNull(3, OracleTypes.BINARY);
        else
          _cs.setBytes(3, ctx[0]);
        _cs.executeUpdate();
        retVal = new Integer(_cs.getInt(1));
        ctx[0] = _cs.getBytes(3);
        obj[0] = ord_obj;
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        // When the retry fails too, the first exception is rethrown rather than the retry's, so
        // the caller sees the original cause.
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Runs the member procedure COPYCOMMENTSOUT with named arguments. This object is bound as the IN
   * OUT SELF in :1, and dest[0] is an IN OUT CLOB in :2. It returns the updated object built by
   * the factory and stores the returned CLOB in dest[0]. Null amount, from_loc or to_loc values go
   * out as INTEGER NULLs.
   */
  OrdAudio _copyCommentsOut(Clob[] dest, Integer amount, Integer from_loc,
      Integer to_loc) throws SQLException {
    OrdAudio retVal;
    OracleCallableStatement _cs = null;

    try {
      // In the procedure wrappers the connection is fetched before the cast, inside the try. A
      // ClassCastException is not an SQLException, so it passes straight out without a retry.
      Connection _conn = getConnection();
      OrdAudio ord_obj = (OrdAudio) this;
      _cs = (OracleCallableStatement) _conn
          .prepareCall("BEGIN :1 .COPYCOMMENTSOUT(DEST => :2 ,AMOUNT => :3 ,FROM_LOC => :4 ,TO_LOC => :5 ); END;");
      // Registering :1 as an OUT STRUCT of the named type and then setting it as input makes it an
      // IN OUT parameter. That is how the block receives the object after the procedure has run.
      _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      if (ord_obj == null)
        _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(1, ord_obj);
      _cs.registerOutParameter(2, OracleTypes.CLOB);
      if (dest[0] == null)
        _cs.setNull(2, OracleTypes.CLOB);
      else
        _cs.setClob(2, dest[0]);
      if (amount == null)
        _cs.setNull(3, OracleTypes.INTEGER);
      else
        _cs.setInt(3, amount.intValue());
      if (from_loc == null)
        _cs.setNull(4, OracleTypes.INTEGER);
      else
        _cs.setInt(4, from_loc.intValue());
      if (to_loc == null)
        _cs.setNull(5, OracleTypes.INTEGER);
      else
        _cs.setInt(5, to_loc.intValue());
      _cs.executeUpdate();
      // The returned STRUCT goes through the factory, and per create the new object takes the
      // statement's connection. This object's own _struct is not updated, so callers must use the
      // returned OrdAudio to see the change.
      retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
      dest[0] = _cs.getClob(2);
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        // The whole bind sequence is rebuilt on a new statement. ord_obj and _conn are declared
        // again because the first ones were scoped to the try block.
        closeConnection();
        Connection _conn = getConnection();
        OrdAudio ord_obj = (OrdAudio) this;
        _cs = (OracleCallableStatement) _conn
            .prepareCall("BEGIN :1 .COPYCOMMENTSOUT(DEST => :2 ,AMOUNT => :3 ,FROM_LOC => :4 ,TO_LOC => :5 ); END;");
        _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        if (ord_obj == null)
          _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(1, ord_obj);
        _cs.registerOutParameter(2, OracleTypes.CLOB);
        if (dest[0] == null)
          _cs.setNull(2, OracleTypes.CLOB);
        else
          _cs.setClob(2, dest[0]);
        if (amount == null)
          _cs.setNull(3, OracleTypes.INTEGER);
        else
          _cs.setInt(3, amount.intValue());
        if (from_loc == null)
          _cs.setNull(4, OracleTypes.INTEGER);
        else
          _cs.setInt(4, from_loc.intValue());
        if (to_loc == null)
          _cs.setNull(5, OracleTypes.INTEGER);
        else
          _cs.setInt(5, to_loc.intValue());
        _cs.executeUpdate();
        retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
        dest[0] = _cs.getClob(2);
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Runs the member procedure DELETECOMMENTS on a server-side copy of this object and returns the
   * result. The local attributes, including the comments CLOB at index 4, stay as they were until
   * the caller takes the returned value.
   */
  OrdAudio _deleteComments() throws SQLException {
    OrdAudio retVal;
    OracleCallableStatement _cs = null;

    try {
      Connection _conn = getConnection();
      OrdAudio ord_obj = (OrdAudio) this;
      _cs = (OracleCallableStatement) _conn
          .prepareCall("BEGIN :1 .DELETECOMMENTS(); END;");
      _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      if (ord_obj == null)
        _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(1, ord_obj);
      _cs.executeUpdate();
      // The factory builds a separate OrdAudio here. Calling set_ methods on this object
      // afterwards does not affect the returned one, and the reverse holds too.
      retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        // Only reached with a data source: the connection owned through it is closed and replaced,
        // and the same one-argument block is prepared again.
        closeConnection();
        Connection _conn = getConnection();
        OrdAudio ord_obj = (OrdAudio) this;
        _cs = (OracleCallableStatement) _conn
            .prepareCall("BEGIN :1 .DELETECOMMENTS(); END;");
        _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        if (ord_obj == null)
          _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(1, ord_obj);
        _cs.executeUpdate();
        retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Member procedure DELETECONTENT with the same binding shape as _deleteComments. Only the
   * returned OrdAudio reflects the deletion; this object's struct is left unchanged.
   */
  OrdAudio _deleteContent() throws SQLException {
    OrdAudio retVal;
    OracleCallableStatement _cs = null;

    try {
      Connection _conn = getConnection();
      OrdAudio ord_obj = (OrdAudio) this;
      _cs = (OracleCallableStatement) _conn
          .prepareCall("BEGIN :1 .DELETECONTENT(); END;");
      _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      if (ord_obj == null)
        _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(1, ord_obj);
      _cs.executeUpdate();
      // The object is read from :1 because that placeholder is both the SELF input and the output.
      retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        Connection _conn = getConnection();
        OrdAudio ord_obj = (OrdAudio) this;
        _cs = (OracleCallableStatement) _conn
            .prepareCall("BEGIN :1 .DELETECONTENT(); END;");
        _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        if (ord_obj == null)
          _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(1, ord_obj);
        _cs.executeUpdate();
        retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Member procedure EXPORT with ctx[0] as the IN OUT :2 and filename, mimetype and formatname as
   * VARCHAR inputs. It returns the updated object and writes the returned context bytes back to
   * ctx[0]. A null string argument is sent as a VARCHAR NULL.
   */
  OrdAudio _export(byte[][] ctx, String filename, String mimetype,
      String formatname) throws SQLException {
    OrdAudio retVal;
    OracleCallableStatement _cs = null;

    try {
      Connection _conn = getConnection();
      OrdAudio ord_obj = (OrdAudio) this;
      _cs = (OracleCallableStatement) _conn
          .prepareCall("BEGIN :1 .EXPORT(:2 ,:3 ,:4 ,:5 ); END;");
      _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      if (ord_obj == null)
        _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(1, ord_obj);
      _cs.registerOutParameter(2, OracleTypes.BINARY);
      if (ctx[0] == null)
        _cs.setNull(2, OracleTypes.BINARY);
      else
        _cs.setBytes(2, ctx[0]);
      if (filename == null)
        _cs.setNull(3, OracleTypes.VARCHAR);
      else
        _cs.setString(3, filename);
      if (mimetype == null)
        _cs.setNull(4, OracleTypes.VARCHAR);
      else
        _cs.setString(4, mimetype);
      if (formatname == null)
        _cs.setNull(5, OracleTypes.VARCHAR);
      else
        _cs.setString(5, formatname);
      _cs.executeUpdate();
      retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
      // ctx[0] is assigned only after executeUpdate and the object read have both succeeded. A
      // retry after an earlier failure therefore sends the caller's original context.
      ctx[0] = _cs.getBytes(2);
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        Connection _conn = getConnection();
        OrdAudio ord_obj = (OrdAudio) this;
        _cs = (OracleCallableStatement) _conn
            .prepareCall("BEGIN :1 .EXPORT(:2 ,:3 ,:4 ,:5 ); END;");
        _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        if (ord_obj == null)
          _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(1, ord_obj);
        _cs.registerOutParameter(2, OracleTypes.BINARY);
        if (ctx[0] == null)
          _cs.setNull(2, OracleTypes.BINARY);
        else
          _cs.setBytes(2, ctx[0]);
        if (filename == null)
          _cs.setNull(3, OracleTypes.VARCHAR);
        else
          _cs.setString(3, filename);
        if (mimetype == null)
          _cs.setNull(4, OracleTypes.VARCHAR);
        else
          _cs.setString(4, mimetype);
        if (formatname == null)
          _cs.setNull(5, OracleTypes.VARCHAR);
        else
          _cs.setString(5, formatname);
        _cs.executeUpdate();
        retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
        ctx[0] = _cs.getBytes(2);
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Calls the static procedure ORDSYS.ORDAUDIO.EXPORT, which receives no object. Only the context,
   * the BLOB, the MIME type and two location strings are bound. Nothing is returned except the
   * updated context in ctx[0]; this object's attributes play no part, but its connection is used.
   */
  void _export(byte[][] ctx, Blob dest, String mimetype, String from_loc,
      String to_loc) throws SQLException {
    OracleCallableStatement _cs = null;

    try {
      _cs = (OracleCallableStatement) getConnection()
          .prepareCall(
              "BEGIN ORDSYS.ORDAUDIO.EXPORT(:1 ,:2 ,:3 ,:4 ,:5 ); END;");

      // The context is placeholder 1 here because no return value or SELF argument comes before
      // it.
      _cs.registerOutParameter(1, OracleTypes.BINARY);
      if (ctx[0] == null)
        _cs.setNull(1, OracleTypes.BINARY);
      else
        _cs.setBytes(1, ctx[0]);
      // dest is bound as input only and is not registered for output, so the caller's Blob
      // reference is not replaced.
      if (dest == null)
        _cs.setNull(2, OracleTypes.BLOB);
      else
        _cs.setBlob(2, dest);
      if (mimetype == null)
        _cs.setNull(3, OracleTypes.VARCHAR);
      else
        _cs.setString(3, mimetype);
      if (from_loc == null)
        _cs.setNull(4, OracleTypes.VARCHAR);
      else
        _cs.setString(4, from_loc);
      if (to_loc == null)
        _cs.setNull(5, OracleTypes.VARCHAR);
      else
        _cs.setString(5, to_loc);
      _cs.executeUpdate();
      ctx[0] = _cs.getBytes(1);
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        _cs = (OracleCallableStatement) getConnection()
            .prepareCall(
                "BEGIN ORDSYS.ORDAUDIO.EXPORT(:1 ,:2 ,:3 ,:4 ,:5 ); END;");

        _cs.registerOutParameter(1, OracleTypes.BINARY);
        if (ctx[0] == null)
          _cs.setNull(1, OracleTypes.BINARY);
        else
          _cs.setBytes(1, ctx[0]);
        if (dest == null)
          _cs.setNull(2, OracleTypes.BLOB);
        else
          _cs.setBlob(2, dest);
        if (mimetype == null)
          _cs.setNull(3, OracleTypes.VARCHAR);
        else
          _cs.setString(3, mimetype);
        if (from_loc == null)
          _cs.setNull(4, OracleTypes.VARCHAR);
        else
          _cs.setString(4, from_loc);
        if (to_loc == null)
          _cs.setNull(5, OracleTypes.VARCHAR);
        else
          _cs.setString(5, to_loc);
        _cs.executeUpdate();
        ctx[0] = _cs.getBytes(1);
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
  }

  /**
   * Member procedure GETALLATTRIBUTES with ctx[0] (:2, bytes) and command[0] (:3, CLOB) as IN OUT
   * arguments. After the call both holders are overwritten and the updated object is returned.
   */
  OrdAudio _getAllAttributes(byte[][] ctx, Clob[] command) throws SQLException {
    OrdAudio retVal;
    OracleCallableStatement _cs = null;

    try {
      Connection _conn = getConnection();
      OrdAudio ord_obj = (OrdAudio) this;
      _cs = (OracleCallableStatement) _conn
          .prepareCall("BEGIN :1 .GETALLATTRIBUTES(:2 ,:3 ); END;");
      _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      if (ord_obj == null)
        _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(1, ord_obj);
      _cs.registerOutParameter(2, OracleTypes.BINARY);
      if (ctx[0] == null)
        _cs.setNull(2, OracleTypes.BINARY);
      else
        _cs.setBytes(2, ctx[0]);
      // Registering :3 as CLOB output before setting it makes the CLOB in command[0] an IN OUT
      // argument; a null holder value is sent as a CLOB NULL.
      _cs.registerOutParameter(3, OracleTypes.CLOB);
      if (command[0] == null)
        _cs.setNull(3, OracleTypes.CLOB);
      else
        _cs.setClob(3, command[0]);
      _cs.executeUpdate();
      retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
      ctx[0] = _cs.getBytes(2);
      // getClob returns null when the procedure leaves :3 NULL, so command[0] may come back null
      // even if a CLOB was passed in.
      command[0] = _cs.getClob(3);
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        Connection _conn = getConnection();
        OrdAudio ord_obj = (OrdAudio) this;
        _cs = (OracleCallableStatement) _conn
            .prepareCall("BEGIN :1 .GETALLATTRIBUTES(:2 ,:3 ); END;");
        _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        if (ord_obj == null)
          _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(1, ord_obj);
        _cs.registerOutParameter(2, OracleTypes.BINARY);
        if (ctx[0] == null)
          _cs.setNull(2, OracleTypes.BINARY);
        else
          _cs.setBytes(2, ctx[0]);
        _cs.registerOutParameter(3, OracleTypes.CLOB);
        if (command[0] == null)
          _cs.setNull(3, OracleTypes.CLOB);
        else
          _cs.setClob(3, command[0]);
        _cs.executeUpdate();
        retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
        ctx[0] = _cs.getBytes(2);
        command[0] = _cs.getClob(3);
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Member function GETATTRIBUTE returns a VARCHAR for the given name, with ctx[0] as IN OUT.
   * ord_obj is typed OrdAudioBase here, so unlike the procedure wrappers no cast to OrdAudio is
   * needed.
   */
  String _getAttribute(byte[][] ctx, String name) throws SQLException {
    String retVal;
    OrdAudioBase ord_obj = this;
    OracleCallableStatement _cs = null;

    try {
      _cs = (OracleCallableStatement) getConnection().prepareCall(
          "BEGIN :1 := :2 .GETATTRIBUTE(:3 ,:4 ); END;");

      _cs.registerOutParameter(1, OracleTypes.VARCHAR);
      if (ord_obj == null)
        _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(2, ord_obj);
      _cs.registerOutParameter(3, OracleTypes.BINARY);
      if (ctx[0] == null)
        _cs.setNull(3, OracleTypes.BINARY);
      else
        _cs.setBytes(3, ctx[0]);
      if (name == null)
        _cs.setNull(4, OracleTypes.VARCHAR);
      else
        _cs.setString(4, name);
      _cs.executeUpdate();
      // getString returns null for SQL NULL, so a NULL result reaches the caller as null rather
      // than as an empty string.
      retVal = _cs.getString(1);
      ctx[0] = _cs.getBytes(3);
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        // ctx[0] is written only after both outputs are read, so the retry binds the same context
        // the caller passed in.
        closeConnection();
        _cs = (OracleCallableStatement) getConnection().prepareCall(
            "BEGIN :1 := :2 .GETATTRIBUTE(:3 ,:4 ); END;");

        _cs.registerOutParameter(1, OracleTypes.VARCHAR);
        if (ord_obj == null)
          _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(2, ord_obj);
        _cs.registerOutParameter(3, OracleTypes.BINARY);
        if (ctx[0] == null)
          _cs.setNull(3, OracleTypes.BINARY);
        else
          _cs.setBytes(3, ctx[0]);
        if (name == null)
          _cs.setNull(4, OracleTypes.VARCHAR);
        else
          _cs.setString(4, name);
        _cs.executeUpdate();
        retVal = _cs.getString(1);
        ctx[0] = _cs.getBytes(3);
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Asks the server through member function GETAUDIODURATION rather than reading index 10 locally.
   * The object bound to :2 is produced from the current local attributes by setORAData.
   */
  Integer _getAudioDuration() throws SQLException {
    Integer retVal;
    OrdAudioBase ord_obj = this;
    OracleCallableStatement _cs = null;

    try {
      _cs = (OracleCallableStatement) getConnection().prepareCall(
          "BEGIN :1 := :2 .GETAUDIODURATION(); END;");

      _cs.registerOutParameter(1, OracleTypes.INTEGER);
      if (ord_obj == null)
        _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(2, ord_obj);
      _cs.executeUpdate();
      // A NULL duration comes back as 0, because getInt is not followed by wasNull here, unlike
      // the amount handling in _readFromSource.
      retVal = new Integer(_cs.getInt(1));
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        // Retry path: the data source must be set to get here, and the function is re-run with the
        // same object binding on a new connection.
        closeConnection();
        _cs = (OracleCallableStatement) getConnection().prepareCall(
            "BEGIN :1 := :2 .GETAUDIODURATION(); END;");

        _cs.registerOutParameter(1, OracleTypes.INTEGER);
        if (ord_obj == null)
          _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(2, ord_obj);
        _cs.executeUpdate();
        retVal = new Integer(_cs.getInt(1));
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Member function GETBFILE; the result is registered as OracleTypes.BFILE and read with the
   * driver's getBFILE on the same statement.
   */
  BFILE _getBFILE() throws SQLException {
    BFILE retVal;
    OrdAudioBase ord_obj = this;
    OracleCallableStatement _cs = null;

    try {
      _cs = (OracleCallableStatement) getConnection().prepareCall(
          "BEGIN :1 := :2 .GETBFILE(); END;");

      _cs.registerOutParameter(1, OracleTypes.BFILE);
      if (ord_obj == null)
        _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(2, ord_obj);
      _cs.executeUpdate();
      retVal = _cs.getBFILE(1);
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        _cs = (OracleCallableStatement) getConnection().prepareCall(
            "BEGIN :1 := :2 .GETBFILE(); END;");

        _cs.registerOutParameter(1, OracleTypes.BFILE);
        if (ord_obj == null)
          _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(2, ord_obj);
        _cs.executeUpdate();
        retVal = _cs.getBFILE(1);
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Member function GETCOMMENTLENGTH, read through getInt, so a NULL length reaches the caller as
   * 0.
   */
  Integer _getCommentLength() throws SQLException {
    Integer retVal;
    OrdAudioBase ord_obj = this;
    OracleCallableStatement _cs = null;

    try {
      _cs = (OracleCallableStatement) getConnection().prepareCall(
          "BEGIN :1 := :2 .GETCOMMENTLENGTH(); END;");

      _cs.registerOutParameter(1, OracleTypes.INTEGER);
      if (ord_obj == null)
        _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(2, ord_obj);
      _cs.executeUpdate();
      retVal = new Integer(_cs.getInt(1));
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        _cs = (OracleCallableStatement) getConnection().prepareCall(
            "BEGIN :1 := :2 .GETCOMMENTLENGTH(); END;");

        _cs.registerOutParameter(1, OracleTypes.INTEGER);
        if (ord_obj == null)
          _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(2, ord_obj);
        _cs.executeUpdate();
        retVal = new Integer(_cs.getInt(1));
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Member function GETCOMPRESSIONTYPE read as VARCHAR on the server. get_CompressionType reads
   * index 9 locally without a round trip.
   */
  String _getCompressionType() throws SQLException {
    String retVal;
    OrdAudioBase ord_obj = this;
    OracleCallableStatement _cs = null;

    try {
      _cs = (OracleCallableStatement) getConnection().prepareCall(
          "BEGIN :1 := :2 .GETCOMPRESSIONTYPE(); END;");

      _cs.registerOutParameter(1, OracleTypes.VARCHAR);
      if (ord_obj == null)
        _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(2, ord_obj);
      _cs.executeUpdate();
      retVal = _cs.getString(1);
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        _cs = (OracleCallableStatement) getConnection().prepareCall(
            "BEGIN :1 := :2 .GETCOMPRESSIONTYPE(); END;");

        _cs.registerOutParameter(1, OracleTypes.VARCHAR);
        if (ord_obj == null)
          _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(2, ord_obj);
        _cs.executeUpdate();
        retVal = _cs.getString(1);
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Member function GETCONTENT; the result is registered as BLOB and returned as the Blob read
   * with getBlob before the statement is closed.
   */
  Blob _getContent() throws SQLException {
    Blob retVal;
    OrdAudioBase ord_obj = this;
    OracleCallableStatement _cs = null;

    try {
      _cs = (OracleCallableStatement) getConnection().prepareCall(
          "BEGIN :1 := :2 .GETCONTENT(); END;");

      _cs.registerOutParameter(1, OracleTypes.BLOB);
      if (ord_obj == null)
        _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(2, ord_obj);
      _cs.executeUpdate();
      retVal = _cs.getBlob(1);
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        _cs = (OracleCallableStatement) getConnection().prepareCall(
            "BEGIN :1 := :2 .GETCONTENT(); END;");

        _cs.registerOutParameter(1, OracleTypes.BLOB);
        if (ord_obj == null)
          _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(2, ord_obj);
        _cs.executeUpdate();
        retVal = _cs.getBlob(1);
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Member procedure GETCONTENTINLOB. ctx (:2) and dest (:3, BLOB) are IN OUT, while mimetype (:4)
   * and formatname (:5) are OUT only, so their incoming holder values are ignored and overwritten.
   * All four arrays need at least one element.
   */
  OrdAudio _getContentInLob(byte[][] ctx, Blob[] dest, String[] mimetype,
      String[] formatname) throws SQLException {
    OrdAudio retVal;
    OracleCallableStatement _cs = null;

    try {
      Connection _conn = getConnection();
      OrdAudio ord_obj = (OrdAudio) this;
      _cs = (OracleCallableStatement) _conn
          .prepareCall("BEGIN :1 .GETCONTENTINLOB(:2 ,:3 ,:4 ,:5 ); END;");
      _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      if (ord_obj == null)
        _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(1, ord_obj);
      _cs.registerOutParameter(2, OracleTypes.BINARY);
      if (ctx[0] == null)
        _cs.setNull(2, OracleTypes.BINARY);
      else
        _cs.setBytes(2, ctx[0]);
      _cs.registerOutParameter(3, OracleTypes.BLOB);
      if (dest[0] == null)
        _cs.setNull(3, OracleTypes.BLOB);
      else
        _cs.setBlob(3, dest[0]);
      // No input is set for :4 and :5; registration alone makes them OUT parameters.
      _cs.registerOutParameter(4, OracleTypes.VARCHAR);
      _cs.registerOutParameter(5, OracleTypes.VARCHAR);
      _cs.executeUpdate();
      retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
      ctx[0] = _cs.getBytes(2);
      // The returned locator replaces dest[0], so the caller should read the content from the new
      // holder value rather than from the Blob it passed in.
      dest[0] = _cs.getBlob(3);
      mimetype[0] = _cs.getString(4);
      formatname[0] = _cs.getString(5);
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        Connection _conn = getConnection();
        OrdAudio ord_obj = (OrdAudio) this;
        _cs = (OracleCallableStatement) _conn
            .prepareCall("BEGIN :1 .GETCONTENTINLOB(:2 ,:3 ,:4 ,:5 ); END;");
        _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        if (ord_obj == null)
          _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(1, ord_obj);
        _cs.registerOutParameter(2, OracleTypes.BINARY);
        if (ctx[0] == null)
          _cs.setNull(2, OracleTypes.BINARY);
        else
          _cs.setBytes(2, ctx[0]);
        _cs.registerOutParameter(3, OracleTypes.BLOB);
        if (dest[0] == null)
          _cs.setNull(3, OracleTypes.BLOB);
        else
          _cs.setBlob(3, dest[0]);
        _cs.registerOutParameter(4, OracleTypes.VARCHAR);
        _cs.registerOutParameter(5, OracleTypes.VARCHAR);
        _cs.executeUpdate();
        retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
        ctx[0] = _cs.getBytes(2);
        dest[0] = _cs.getBlob(3);
        mimetype[0] = _cs.getString(4);
        formatname[0] = _cs.getString(5);
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Overload that passes ctx[0] as the IN OUT :3 of GETCONTENTLENGTH; the result is read with
   * getInt, so NULL becomes 0.
   */
  Integer _getContentLength(byte[][] ctx) throws SQLException {
    Integer retVal;
    OrdAudioBase ord_obj = this;
    OracleCallableStatement _cs = null;

    try {
      _cs = (OracleCallableStatement) getConnection().prepareCall(
          "BEGIN :1 := :2 .GETCONTENTLENGTH(:3 ); END;");

      _cs.registerOutParameter(1, OracleTypes.INTEGER);
      if (ord_obj == null)
        _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(2, ord_obj);
      _cs.registerOutParameter(3, OracleTypes.BINARY);
      if (ctx[0] == null)
        _cs.setNull(3, OracleTypes.BINARY);
      else
        _cs.setBytes(3, ctx[0]);
      _cs.executeUpdate();
      retVal = new Integer(_cs.getInt(1));
      // The context is written back only after the length has been read, so a retry sends the
      // original bytes.
      ctx[0] = _cs.getBytes(3);
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        _cs = (OracleCallableStatement) getConnection().prepareCall(
            "BEGIN :1 := :2 .GETCONTENTLENGTH(:3 ); END;");

        _cs.registerOutParameter(1, OracleTypes.INTEGER);
        if (ord_obj == null)
          _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(2, ord_obj);
        _cs.registerOutParameter(3, OracleTypes.BINARY);
        if (ctx[0] == null)
          _cs.setNull(3, OracleTypes.BINARY);
        else
          _cs.setBytes(3, ctx[0]);
        _cs.executeUpdate();
        retVal = new Integer(_cs.getInt(1));
        ctx[0] = _cs.getBytes(3);
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Zero-argument GETCONTENTLENGTH: no context is sent, so no caller context is read or updated.
   */
  Integer _getContentLength() throws SQLException {
    Integer retVal;
    OrdAudioBase ord_obj = this;
    OracleCallableStatement _cs = null;

    try {
      _cs = (OracleCallableStatement) getConnection().prepareCall(
          "BEGIN :1 := :2 .GETCONTENTLENGTH(); END;");

      _cs.registerOutParameter(1, OracleTypes.INTEGER);
      if (ord_obj == null)
        _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(2, ord_obj);
      _cs.executeUpdate();
      retVal = new Integer(_cs.getInt(1));
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        _cs = (OracleCallableStatement) getConnection().prepareCall(
            "BEGIN :1 := :2 .GETCONTENTLENGTH(); END;");

        _cs.registerOutParameter(1, OracleTypes.INTEGER);
        if (ord_obj == null)
          _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(2, ord_obj);
        _cs.executeUpdate();
        retVal = new Integer(_cs.getInt(1));
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Server-side GETDESCRIPTION returning VARCHAR; get_Description reads index 0 locally instead.
   */
  String _getDescription() throws SQLException {
    String retVal;
    OrdAudioBase ord_obj = this;
    OracleCallableStatement _cs = null;

    try {
      _cs = (OracleCallableStatement) getConnection().prepareCall(
          "BEGIN :1 := :2 .GETDESCRIPTION(); END;");

      _cs.registerOutParameter(1, OracleTypes.VARCHAR);
      if (ord_obj == null)
        _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(2, ord_obj);
      _cs.executeUpdate();
      retVal = _cs.getString(1);
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        _cs = (OracleCallableStatement) getConnection().prepareCall(
            "BEGIN :1 := :2 .GETDESCRIPTION(); END;");

        _cs.registerOutParameter(1, OracleTypes.VARCHAR);
        if (ord_obj == null)
          _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(2, ord_obj);
        _cs.executeUpdate();
        retVal = _cs.getString(1);
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Member function GETENCODING read as VARCHAR; NULL reaches the caller as null.
   */
  String _getEncoding() throws SQLException {
    String retVal;
    OrdAudioBase ord_obj = this;
    OracleCallableStatement _cs = null;

    try {
      _cs = (OracleCallableStatement) getConnection().prepareCall(
          "BEGIN :1 := :2 .GETENCODING(); END;");

      _cs.registerOutParameter(1, OracleTypes.VARCHAR);
      if (ord_obj == null)
        _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(2, ord_obj);
      _cs.executeUpdate();
      retVal = _cs.getString(1);
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        _cs = (OracleCallableStatement) getConnection().prepareCall(
            "BEGIN :1 := :2 .GETENCODING(); END;");

        _cs.registerOutParameter(1, OracleTypes.VARCHAR);
        if (ord_obj == null)
          _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(2, ord_obj);
        _cs.executeUpdate();
        retVal = _cs.getString(1);
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Member function GETFORMAT read as VARCHAR; get_Format is the local counterpart that reads
   * index 2.
   */
  String _getFormat() throws SQLException {
    String retVal;
    OrdAudioBase ord_obj = this;
    OracleCallableStatement _cs = null;

    try {
      _cs = (OracleCallableStatement) getConnection().prepareCall(
          "BEGIN :1 := :2 .GETFORMAT(); END;");

      _cs.registerOutParameter(1, OracleTypes.VARCHAR);
      if (ord_obj == null)
        _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(2, ord_obj);
      _cs.executeUpdate();
      retVal = _cs.getString(1);
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        _cs = (OracleCallableStatement) getConnection().prepareCall(
            "BEGIN :1 := :2 .GETFORMAT(); END;");

        _cs.registerOutParameter(1, OracleTypes.VARCHAR);
        if (ord_obj == null)
          _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(2, ord_obj);
        _cs.executeUpdate();
        retVal = _cs.getString(1);
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Member function GETMIMETYPE read as VARCHAR; get_MimeType is the local counterpart that reads
   * index 3.
   */
  String _getMimeType() throws SQLException {
    String retVal;
    OrdAudioBase ord_obj = this;
    OracleCallableStatement _cs = null;

    try {
      _cs = (OracleCallableStatement) getConnection().prepareCall(
          "BEGIN :1 := :2 .GETMIMETYPE(); END;");

      _cs.registerOutParameter(1, OracleTypes.VARCHAR);
      if (ord_obj == null)
        _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(2, ord_obj);
      _cs.executeUpdate();
      retVal = _cs.getString(1);
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        _cs = (OracleCallableStatement) getConnection().prepareCall(
            "BEGIN :1 := :2 .GETMIMETYPE(); END;");

        _cs.registerOutParameter(1, OracleTypes.VARCHAR);
        if (ord_obj == null)
          _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(2, ord_obj);
        _cs.executeUpdate();
        retVal = _cs.getString(1);
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Member function GETNUMBEROFCHANNELS; getInt without a wasNull check turns a NULL count into 0.
   */
  Integer _getNumberOfChannels() throws SQLException {
    Integer retVal;
    OrdAudioBase ord_obj = this;
    OracleCallableStatement _cs = null;

    try {
      _cs = (OracleCallableStatement) getConnection().prepareCall(
          "BEGIN :1 := :2 .GETNUMBEROFCHANNELS(); END;");

      _cs.registerOutParameter(1, OracleTypes.INTEGER);
      if (ord_obj == null)
        _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(2, ord_obj);
      _cs.executeUpdate();
      retVal = new Integer(_cs.getInt(1));
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        _cs = (OracleCallableStatement) getConnection().prepareCall(
            "BEGIN :1 := :2 .GETNUMBEROFCHANNELS(); END;");

        _cs.registerOutParameter(1, OracleTypes.INTEGER);
        if (ord_obj == null)
          _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(2, ord_obj);
        _cs.executeUpdate();
        retVal = new Integer(_cs.getInt(1));
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Member function GETSAMPLESIZE; as with the other integer functions, NULL becomes 0.
   */
  Integer _getSampleSize() throws SQLException {
    Integer retVal;
    OrdAudioBase ord_obj = this;
    OracleCallableStatement _cs = null;

    try {
      _cs = (OracleCallableStatement) getConnection().prepareCall(
          "BEGIN :1 := :2 .GETSAMPLESIZE(); END;");

      _cs.registerOutParameter(1, OracleTypes.INTEGER);
      if (ord_obj == null)
        _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(2, ord_obj);
      _cs.executeUpdate();
      retVal = new Integer(_cs.getInt(1));
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        _cs = (OracleCallableStatement) getConnection().prepareCall(
            "BEGIN :1 := :2 .GETSAMPLESIZE(); END;");

        _cs.registerOutParameter(1, OracleTypes.INTEGER);
        if (ord_obj == null)
          _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(2, ord_obj);
        _cs.executeUpdate();
        retVal = new Integer(_cs.getInt(1));
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Member function GETSAMPLINGRATE; the Integer returned is never null, because a NULL result
   * becomes 0.
   */
  Integer _getSamplingRate() throws SQLException {
    Integer retVal;
    OrdAudioBase ord_obj = this;
    OracleCallableStatement _cs = null;

    try {
      _cs = (OracleCallableStatement) getConnection().prepareCall(
          "BEGIN :1 := :2 .GETSAMPLINGRATE(); END;");

      _cs.registerOutParameter(1, OracleTypes.INTEGER);
      if (ord_obj == null)
        _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(2, ord_obj);
      _cs.executeUpdate();
      retVal = new Integer(_cs.getInt(1));
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        _cs = (OracleCallableStatement) getConnection().prepareCall(
            "BEGIN :1 := :2 .GETSAMPLINGRATE(); END;");

        _cs.registerOutParameter(1, OracleTypes.INTEGER);
        if (ord_obj == null)
          _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(2, ord_obj);
        _cs.executeUpdate();
        retVal = new Integer(_cs.getInt(1));
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Member function GETSOURCE returns a VARCHAR string, not the OrdSource object that get_Source
   * reads from index 1.
   */
  String _getSource() throws SQLException {
    String retVal;
    OrdAudioBase ord_obj = this;
    OracleCallableStatement _cs = null;

    try {
      _cs = (OracleCallableStatement) getConnection().prepareCall(
          "BEGIN :1 := :2 .GETSOURCE(); END;");

      _cs.registerOutParameter(1, OracleTypes.VARCHAR);
      if (ord_obj == null)
        _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(2, ord_obj);
      _cs.executeUpdate();
      retVal = _cs.getString(1);
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        _cs = (OracleCallableStatement) getConnection().prepareCall(
            "BEGIN :1 := :2 .GETSOURCE(); END;");

        _cs.registerOutParameter(1, OracleTypes.VARCHAR);
        if (ord_obj == null)
          _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(2, ord_obj);
        _cs.executeUpdate();
        retVal = _cs.getString(1);
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Member function GETSOURCELOCATION read as VARCHAR; the value comes from the object as bound,
   * which is built from the local attributes.
   */
  String _getSourceLocation() throws SQLException {
    String retVal;
    OrdAudioBase ord_obj = this;
    OracleCallableStatement _cs = null;

    try {
      _cs = (OracleCallableStatement) getConnection().prepareCall(
          "BEGIN :1 := :2 .GETSOURCELOCATION(); END;");

      _cs.registerOutParameter(1, OracleTypes.VARCHAR);
      if (ord_obj == null)
        _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(2, ord_obj);
      _cs.executeUpdate();
      retVal = _cs.getString(1);
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        _cs = (OracleCallableStatement) getConnection().prepareCall(
            "BEGIN :1 := :2 .GETSOURCELOCATION(); END;");

        _cs.registerOutParameter(1, OracleTypes.VARCHAR);
        if (ord_obj == null)
          _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(2, ord_obj);
        _cs.executeUpdate();
        retVal = _cs.getString(1);
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Member function GETSOURCENAME read as VARCHAR; null when the function returns NULL.
   */
  String _getSourceName() throws SQLException {
    String retVal;
    OrdAudioBase ord_obj = this;
    OracleCallableStatement _cs = null;

    try {
      _cs = (OracleCallableStatement) getConnection().prepareCall(
          "BEGIN :1 := :2 .GETSOURCENAME(); END;");

      _cs.registerOutParameter(1, OracleTypes.VARCHAR);
      if (ord_obj == null)
        _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(2, ord_obj);
      _cs.executeUpdate();
      retVal = _cs.getString(1);
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        _cs = (OracleCallableStatement) getConnection().prepareCall(
            "BEGIN :1 := :2 .GETSOURCENAME(); END;");

        _cs.registerOutParameter(1, OracleTypes.VARCHAR);
        if (ord_obj == null)
          _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(2, ord_obj);
        _cs.executeUpdate();
        retVal = _cs.getString(1);
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Member function GETSOURCETYPE read as VARCHAR; the three source getters share this exact
   * binding layout.
   */
  String _getSourceType() throws SQLException {
    String retVal;
    OrdAudioBase ord_obj = this;
    OracleCallableStatement _cs = null;

    try {
      _cs = (OracleCallableStatement) getConnection().prepareCall(
          "BEGIN :1 := :2 .GETSOURCETYPE(); END;");

      _cs.registerOutParameter(1, OracleTypes.VARCHAR);
      if (ord_obj == null)
        _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(2, ord_obj);
      _cs.executeUpdate();
      retVal = _cs.getString(1);
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        _cs = (OracleCallableStatement) getConnection().prepareCall(
            "BEGIN :1 := :2 .GETSOURCETYPE(); END;");

        _cs.registerOutParameter(1, OracleTypes.VARCHAR);
        if (ord_obj == null)
          _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(2, ord_obj);
        _cs.executeUpdate();
        retVal = _cs.getString(1);
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Member function GETUPDATETIME registered as TIMESTAMP and read with getTimestamp, which gives
   * null for a NULL time.
   */
  Timestamp _getUpdateTime() throws SQLException {
    Timestamp retVal;
    OrdAudioBase ord_obj = this;
    OracleCallableStatement _cs = null;

    try {
      _cs = (OracleCallableStatement) getConnection().prepareCall(
          "BEGIN :1 := :2 .GETUPDATETIME(); END;");

      _cs.registerOutParameter(1, OracleTypes.TIMESTAMP);
      if (ord_obj == null)
        _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(2, ord_obj);
      _cs.executeUpdate();
      retVal = _cs.getTimestamp(1);
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        _cs = (OracleCallableStatement) getConnection().prepareCall(
            "BEGIN :1 := :2 .GETUPDATETIME(); END;");

        _cs.registerOutParameter(1, OracleTypes.TIMESTAMP);
        if (ord_obj == null)
          _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(2, ord_obj);
        _cs.executeUpdate();
        retVal = _cs.getTimestamp(1);
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Member procedure IMPORT, with the context passed by the parameter name CTX. It returns the
   * updated object and writes the returned context bytes into ctx[0].
   */
  OrdAudio _import(byte[][] ctx) throws SQLException {
    OrdAudio retVal;
    OracleCallableStatement _cs = null;

    try {
      Connection _conn = getConnection();
      OrdAudio ord_obj = (OrdAudio) this;
      _cs = (OracleCallableStatement) _conn
          .prepareCall("BEGIN :1 .IMPORT(CTX => :2 ); END;");
      _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      if (ord_obj == null)
        _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(1, ord_obj);
      _cs.registerOutParameter(2, OracleTypes.BINARY);
      if (ctx[0] == null)
        _cs.setNull(2, OracleTypes.BINARY);
      else
        _cs.setBytes(2, ctx[0]);
      _cs.executeUpdate();
      retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
      // ctx[0] is set only after the object has been read, so a failure before this point leaves
      // the caller's context untouched for the retry.
      ctx[0] = _cs.getBytes(2);
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        Connection _conn = getConnection();
        OrdAudio ord_obj = (OrdAudio) this;
        _cs = (OracleCallableStatement) _conn
            .prepareCall("BEGIN :1 .IMPORT(CTX => :2 ); END;");
        _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        if (ord_obj == null)
          _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(1, ord_obj);
        _cs.registerOutParameter(2, OracleTypes.BINARY);
        if (ctx[0] == null)
          _cs.setNull(2, OracleTypes.BINARY);
        else
          _cs.setBytes(2, ctx[0]);
        _cs.executeUpdate();
        retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
        ctx[0] = _cs.getBytes(2);
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Calls the static function ORDSYS.ORDAUDIO.INIT and returns the object it builds. Nothing from
   * this object is bound; only its connection is used, and the result is a separate OrdAudio.
   */
  OrdAudio _init() throws SQLException {
    OrdAudio retVal;
    OracleCallableStatement _cs = null;

    try {
      _cs = (OracleCallableStatement) getConnection().prepareCall(
          "BEGIN :1 := ORDSYS.ORDAUDIO.INIT(); END;");
      // :1 is the only placeholder and is used solely for the function result.
      _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      _cs.executeUpdate();
      retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        _cs = (OracleCallableStatement) getConnection().prepareCall(
            "BEGIN :1 := ORDSYS.ORDAUDIO.INIT(); END;");
        _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        _cs.executeUpdate();
        retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Member function ISLOCAL, with the block shaped so that a plain JDBC boolean can be read back.
   */
  boolean _isLocal() throws SQLException {
    boolean retVal;
    OrdAudioBase ord_obj = this;
    OracleCallableStatement _cs = null;

    try {
      // The ISLOCAL result is wrapped in SYS.SQLJUTL.BOOL2INT, so the block assigns a number to :1
      // rather than a PL/SQL BOOLEAN.
      _cs = (OracleCallableStatement) getConnection().prepareCall(
          "BEGIN :1 := SYS.SQLJUTL.BOOL2INT(:2 .ISLOCAL()); END;");
      // Registered as BIT and read with getBoolean. Per JDBC, a non-zero value gives true, while 0
      // and NULL give false.
      _cs.registerOutParameter(1, OracleTypes.BIT);
      if (ord_obj == null)
        _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(2, ord_obj);
      _cs.executeUpdate();
      retVal = _cs.getBoolean(1);
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        _cs = (OracleCallableStatement) getConnection().prepareCall(
            "BEGIN :1 := SYS.SQLJUTL.BOOL2INT(:2 .ISLOCAL()); END;");
        _cs.registerOutParameter(1, OracleTypes.BIT);
        if (ord_obj == null)
          _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(2, ord_obj);
        _cs.executeUpdate();
        retVal = _cs.getBoolean(1);
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Member function OPENSOURCE with the source bytes as the input :3 and the context as the
   * OUT-only :4. ctx[0] is never sent, only overwritten with the returned bytes, and obj[0] is set
   * to this object itself.
   */
  Integer _openSource(byte[] source, byte[][] ctx, OrdAudio[] obj)
      throws SQLException {
    Integer retVal;
    OrdAudio ord_obj = (OrdAudio) this;
    OracleCallableStatement _cs = null;

    try {
      _cs = (OracleCallableStatement) getConnection().prepareCall(
          "BEGIN :1 := :2 .OPENSOURCE(:3 ,:4 ); END;");

      _cs.registerOutParameter(1, OracleTypes.INTEGER);
      if (ord_obj == null)
        _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(2, ord_obj);
      if (source == null)
        _cs.setNull(3, OracleTypes.BINARY);
      else
        _cs.setBytes(3, source);
      // Registered without a preceding set, so :4 is OUT only; in _closeSource the context is IN
      // OUT instead.
      _cs.registerOutParameter(4, OracleTypes.BINARY);
      _cs.executeUpdate();
      retVal = new Integer(_cs.getInt(1));
      ctx[0] = _cs.getBytes(4);
      // :2 is input only, so nothing updated on the server flows back into the object placed in
      // obj[0].
      obj[0] = ord_obj;
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        _cs = (OracleCallableStatement) getConnection().prepareCall(
            "BEGIN :1 := :2 .OPENSOURCE(:3 ,:4 ); END;");

        _cs.registerOutParameter(1, OracleTypes.INTEGER);
        if (ord_obj == null)
          _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(2, ord_obj);
        if (source == null)
          _cs.setNull(3, OracleTypes.BINARY);
        else
          _cs.setBytes(3, source);
        _cs.registerOutParameter(4, OracleTypes.BINARY);
        _cs.executeUpdate();
        retVal = new Integer(_cs.getInt(1));
        ctx[0] = _cs.getBytes(4);
        obj[0] = ord_obj;
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Member function PROCESSAUDIOCOMMAND. It returns the bytes of :1, passes ctx[0] as the IN OUT
   * :3 and command and arguments as VARCHAR inputs, and collects the OUT-only :6 into lob[0].
   * obj[0] is set to this object.
   */
  byte[] _processAudioCommand(byte[][] ctx, String command, String arguments,
      byte[][] lob, OrdAudio[] obj) throws SQLException {
    byte[] retVal;
    OrdAudio ord_obj = (OrdAudio) this;
    OracleCallableStatement _cs = null;

    try {
      _cs = (OracleCallableStatement) getConnection()
          .prepareCall(
              "BEGIN :1 := :2 .PROCESSAUDIOCOMMAND(:3 ,:4 ,:5 ,:6 ); END;");

      _cs.registerOutParameter(1, OracleTypes.BINARY);
      if (ord_obj == null)
        _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(2, ord_obj);
      _cs.registerOutParameter(3, OracleTypes.BINARY);
      if (ctx[0] == null)
        _cs.setNull(3, OracleTypes.BINARY);
      else
        _cs.setBytes(3, ctx[0]);
      if (command == null)
        _cs.setNull(4, OracleTypes.VARCHAR);
      else
        _cs.setString(4, command);
      if (arguments == null)
        _cs.setNull(5, OracleTypes.VARCHAR);
      else
        _cs.setString(5, arguments);
      // lob[0] is never sent; :6 is output only, and whatever the holder held before is discarded.
      _cs.registerOutParameter(6, OracleTypes.BINARY);
      _cs.executeUpdate();
      retVal = _cs.getBytes(1);
      ctx[0] = _cs.getBytes(3);
      lob[0] = _cs.getBytes(6);
      obj[0] = ord_obj;
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        _cs = (OracleCallableStatement) getConnection()
            .prepareCall(
                "BEGIN :1 := :2 .PROCESSAUDIOCOMMAND(:3 ,:4 ,:5 ,:6 ); END;");

        _cs.registerOutParameter(1, OracleTypes.BINARY);
        if (ord_obj == null)
          _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(2, ord_obj);
        _cs.registerOutParameter(3, OracleTypes.BINARY);
        if (ctx[0] == null)
          _cs.setNull(3, OracleTypes.BINARY);
        else
          _cs.setBytes(3, ctx[0]);
        if (command == null)
          _cs.setNull(4, OracleTypes.VARCHAR);
        else
          _cs.setString(4, command);
        if (arguments == null)
          _cs.setNull(5, OracleTypes.VARCHAR);
        else
          _cs.setString(5, arguments);
        _cs.registerOutParameter(6, OracleTypes.BINARY);
        _cs.executeUpdate();
        retVal = _cs.getBytes(1);
        ctx[0] = _cs.getBytes(3);
        lob[0] = _cs.getBytes(6);
        obj[0] = ord_obj;
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Member function PROCESSSOURCECOMMAND, with the same binding layout as _processAudioCommand.
   * ctx, lob and obj each need at least one element.
   */
  byte[] _processSourceCommand(byte[][] ctx, String command, String arguments,
      byte[][] lob, OrdAudio[] obj) throws SQLException {
    byte[] retVal;
    OrdAudio ord_obj = (OrdAudio) this;
    OracleCallableStatement _cs = null;

    try {
      _cs = (OracleCallableStatement) getConnection()
          .prepareCall(
              "BEGIN :1 := :2 .PROCESSSOURCECOMMAND(:3 ,:4 ,:5 ,:6 ); END;");

      _cs.registerOutParameter(1, OracleTypes.BINARY);
      if (ord_obj == null)
        _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(2, ord_obj);
      _cs.registerOutParameter(3, OracleTypes.BINARY);
      if (ctx[0] == null)
        _cs.setNull(3, OracleTypes.BINARY);
      else
        _cs.setBytes(3, ctx[0]);
      if (command == null)
        _cs.setNull(4, OracleTypes.VARCHAR);
      else
        _cs.setString(4, command);
      if (arguments == null)
        _cs.setNull(5, OracleTypes.VARCHAR);
      else
        _cs.setString(5, arguments);
      _cs.registerOutParameter(6, OracleTypes.BINARY);
      _cs.executeUpdate();
      retVal = _cs.getBytes(1);
      ctx[0] = _cs.getBytes(3);
      // getBytes returns null for a NULL output, so lob[0] may be null after the call.
      lob[0] = _cs.getBytes(6);
      obj[0] = ord_obj;
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        _cs = (OracleCallableStatement) getConnection()
            .prepareCall(
                "BEGIN :1 := :2 .PROCESSSOURCECOMMAND(:3 ,:4 ,:5 ,:6 ); END;");

        _cs.registerOutParameter(1, OracleTypes.BINARY);
        if (ord_obj == null)
          _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(2, ord_obj);
        _cs.registerOutParameter(3, OracleTypes.BINARY);
        if (ctx[0] == null)
          _cs.setNull(3, OracleTypes.BINARY);
        else
          _cs.setBytes(3, ctx[0]);
        if (command == null)
          _cs.setNull(4, OracleTypes.VARCHAR);
        else
          _cs.setString(4, command);
        if (arguments == null)
          _cs.setNull(5, OracleTypes.VARCHAR);
        else
          _cs.setString(5, arguments);
        _cs.registerOutParameter(6, OracleTypes.BINARY);
        _cs.executeUpdate();
        retVal = _cs.getBytes(1);
        ctx[0] = _cs.getBytes(3);
        lob[0] = _cs.getBytes(6);
        obj[0] = ord_obj;
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Member function READFROMCOMMENTS with named OFFSET and AMOUNT arguments. Null Integers go out
   * as INTEGER NULLs, and the text comes back through getString.
   */
  String _readFromComments(Integer offset, Integer amount) throws SQLException {
    String retVal;
    OrdAudioBase ord_obj = this;
    OracleCallableStatement _cs = null;

    try {
      _cs = (OracleCallableStatement) getConnection()
          .prepareCall(
              "BEGIN :1 := :2 .READFROMCOMMENTS(OFFSET => :3 ,AMOUNT => :4 ); END;");

      _cs.registerOutParameter(1, OracleTypes.VARCHAR);
      if (ord_obj == null)
        _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(2, ord_obj);
      if (offset == null)
        _cs.setNull(3, OracleTypes.INTEGER);
      else
        _cs.setInt(3, offset.intValue());
      if (amount == null)
        _cs.setNull(4, OracleTypes.INTEGER);
      else
        _cs.setInt(4, amount.intValue());
      _cs.executeUpdate();
      retVal = _cs.getString(1);
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        _cs = (OracleCallableStatement) getConnection()
            .prepareCall(
                "BEGIN :1 := :2 .READFROMCOMMENTS(OFFSET => :3 ,AMOUNT => :4 ); END;");

        _cs.registerOutParameter(1, OracleTypes.VARCHAR);
        if (ord_obj == null)
          _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(2, ord_obj);
        if (offset == null)
          _cs.setNull(3, OracleTypes.INTEGER);
        else
          _cs.setInt(3, offset.intValue());
        if (amount == null)
          _cs.setNull(4, OracleTypes.INTEGER);
        else
          _cs.setInt(4, amount.intValue());
        _cs.executeUpdate();
        retVal = _cs.getString(1);
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Member procedure READFROMSOURCE. ctx (:2) and amount (:4) are IN OUT, offset is input, and
   * result (:5) is OUT only. Afterwards amount[0] holds the count the server reported, or null if
   * it reported NULL.
   */
  OrdAudio _readFromSource(byte[][] ctx, Integer offset, Integer[] amount,
      byte[][] result) throws SQLException {
    OrdAudio retVal;
    OracleCallableStatement _cs = null;

    try {
      Connection _conn = getConnection();
      OrdAudio ord_obj = (OrdAudio) this;
      _cs = (OracleCallableStatement) _conn
          .prepareCall("BEGIN :1 .READFROMSOURCE(:2 ,:3 ,:4 ,:5 ); END;");
      _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      if (ord_obj == null)
        _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(1, ord_obj);
      _cs.registerOutParameter(2, OracleTypes.BINARY);
      if (ctx[0] == null)
        _cs.setNull(2, OracleTypes.BINARY);
      else
        _cs.setBytes(2, ctx[0]);
      if (offset == null)
        _cs.setNull(3, OracleTypes.INTEGER);
      else
        _cs.setInt(3, offset.intValue());
      _cs.registerOutParameter(4, OracleTypes.INTEGER);
      // amount[0] is both sent and overwritten, so the caller's holder carries the requested
      // amount in and the reported amount out.
      if (amount[0] == null)
        _cs.setNull(4, OracleTypes.INTEGER);
      else
        _cs.setInt(4, amount[0].intValue());
      _cs.registerOutParameter(5, OracleTypes.BINARY);
      _cs.executeUpdate();
      retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
      ctx[0] = _cs.getBytes(2);
      // getInt returns 0 for SQL NULL, so wasNull separates the two cases: a returned 0 leaves
      // amount[0] at 0, while NULL makes it null. The check must come right after getInt, because
      // wasNull reports on the last value read.
      amount[0] = new Integer(_cs.getInt(4));
      if (_cs.wasNull())
        amount[0] = null;
      // result[0] is replaced by the returned bytes and may be null.
      result[0] = _cs.getBytes(5);
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        Connection _conn = getConnection();
        OrdAudio ord_obj = (OrdAudio) this;
        _cs = (OracleCallableStatement) _conn
            .prepareCall("BEGIN :1 .READFROMSOURCE(:2 ,:3 ,:4 ,:5 ); END;");
        _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        if (ord_obj == null)
          _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(1, ord_obj);
        _cs.registerOutParameter(2, OracleTypes.BINARY);
        if (ctx[0] == null)
          _cs.setNull(2, OracleTypes.BINARY);
        else
          _cs.setBytes(2, ctx[0]);
        if (offset == null)
          _cs.setNull(3, OracleTypes.INTEGER);
        else
          _cs.setInt(3, offset.intValue());
        _cs.registerOutParameter(4, OracleTypes.INTEGER);
        if (amount[0] == null)
          _cs.setNull(4, OracleTypes.INTEGER);
        else
          _cs.setInt(4, amount[0].intValue());
        _cs.registerOutParameter(5, OracleTypes.BINARY);
        _cs.executeUpdate();
        retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
        ctx[0] = _cs.getBytes(2);
        amount[0] = new Integer(_cs.getInt(4));
        if (_cs.wasNull())
          amount[0] = null;
        result[0] = _cs.getBytes(5);
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Member procedure SETDESCRIPTION, with the description bound by the parameter name
   * USER_DESCRIPTION. It returns a new object with the value set on the server, whereas
   * set_Description only changes index 0 locally.
   */
  OrdAudio _setDescription(String description) throws SQLException {
    OrdAudio retVal;
    OracleCallableStatement _cs = null;

    try {
      Connection _conn = getConnection();
      OrdAudio ord_obj = (OrdAudio) this;
      _cs = (OracleCallableStatement) _conn
          .prepareCall("BEGIN :1 .SETDESCRIPTION(USER_DESCRIPTION => :2 ); END;");
      _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      if (ord_obj == null)
        _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(1, ord_obj);
      if (description == null)
        _cs.setNull(2, OracleTypes.VARCHAR);
      else
        _cs.setString(2, description);
      _cs.executeUpdate();
      retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        Connection _conn = getConnection();
        OrdAudio ord_obj = (OrdAudio) this;
        _cs = (OracleCallableStatement) _conn
            .prepareCall("BEGIN :1 .SETDESCRIPTION(USER_DESCRIPTION => :2 ); END;");
        _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        if (ord_obj == null)
          _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(1, ord_obj);
        if (description == null)
          _cs.setNull(2, OracleTypes.VARCHAR);
        else
          _cs.setString(2, description);
        _cs.executeUpdate();
        retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Member procedure SETENCODING with the named argument KNOWNENCODING; the new encoding is
   * present only in the returned object.
   */
  OrdAudio _setEncoding(String knownencoding) throws SQLException {
    OrdAudio retVal;
    OracleCallableStatement _cs = null;

    try {
      Connection _conn = getConnection();
      OrdAudio ord_obj = (OrdAudio) this;
      _cs = (OracleCallableStatement) _conn
          .prepareCall("BEGIN :1 .SETENCODING(KNOWNENCODING => :2 ); END;");
      _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      if (ord_obj == null)
        _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(1, ord_obj);
      if (knownencoding == null)
        _cs.setNull(2, OracleTypes.VARCHAR);
      else
        _cs.setString(2, knownencoding);
      _cs.executeUpdate();
      retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        Connection _conn = getConnection();
        OrdAudio ord_obj = (OrdAudio) this;
        _cs = (OracleCallableStatement) _conn
            .prepareCall("BEGIN :1 .SETENCODING(KNOWNENCODING => :2 ); END;");
        _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        if (ord_obj == null)
          _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(1, ord_obj);
        if (knownencoding == null)
          _cs.setNull(2, OracleTypes.VARCHAR);
        else
          _cs.setString(2, knownencoding);
        _cs.executeUpdate();
        retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Member procedure SETFORMAT with the named argument KNOWNFORMAT; the returned object carries
   * the new format, and this one keeps its old index 2 value.
   */
  OrdAudio _setFormat(String knownformat) throws SQLException {
    OrdAudio retVal;
    OracleCallableStatement _cs = null;

    try {
      Connection _conn = getConnection();
      OrdAudio ord_obj = (OrdAudio) this;
      _cs = (OracleCallableStatement) _conn
          .prepareCall("BEGIN :1 .SETFORMAT(KNOWNFORMAT => :2 ); END;");
      _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      if (ord_obj == null)
        _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(1, ord_obj);
      if (knownformat == null)
        _cs.setNull(2, OracleTypes.VARCHAR);
      else
        _cs.setString(2, knownformat);
      _cs.executeUpdate();
      retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        Connection _conn = getConnection();
        OrdAudio ord_obj = (OrdAudio) this;
        _cs = (OracleCallableStatement) _conn
            .prepareCall("BEGIN :1 .SETFORMAT(KNOWNFORMAT => :2 ); END;");
        _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        if (ord_obj == null)
          _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(1, ord_obj);
        if (knownformat == null)
          _cs.setNull(2, OracleTypes.VARCHAR);
        else
          _cs.setString(2, knownformat);
        _cs.executeUpdate();
        retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Member procedure SETKNOWNATTRIBUTES with positional :2 to :8 in this order: format, MIME type,
   * channels, sampling rate, sample size, compression type, duration. Reordering the Java
   * parameters without the binds would swap values of the same SQL type without any error.
   */
  OrdAudio _setKnownAttributes(String format, String mimetype,
      Integer numberofchannels, Integer samplingrate, Integer samplesize,
      String compressiontype, Integer audioduration) throws SQLException {
    OrdAudio retVal;
    OracleCallableStatement _cs = null;

    try {
      Connection _conn = getConnection();
      OrdAudio ord_obj = (OrdAudio) this;
      _cs = (OracleCallableStatement) _conn
          .prepareCall("BEGIN :1 .SETKNOWNATTRIBUTES(:2 ,:3 ,:4 ,:5 ,:6 ,:7 ,:8 ); END;");
      _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      if (ord_obj == null)
        _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(1, ord_obj);
      if (format == null)
        _cs.setNull(2, OracleTypes.VARCHAR);
      else
        _cs.setString(2, format);
      if (mimetype == null)
        _cs.setNull(3, OracleTypes.VARCHAR);
      else
        _cs.setString(3, mimetype);
      if (numberofchannels == null)
        _cs.setNull(4, OracleTypes.INTEGER);
      else
        _cs.setInt(4, numberofchannels.intValue());
      if (samplingrate == null)
        _cs.setNull(5, OracleTypes.INTEGER);
      else
        _cs.setInt(5, samplingrate.intValue());
      if (samplesize == null)
        _cs.setNull(6, OracleTypes.INTEGER);
      else
        _cs.setInt(6, samplesize.intValue());
      if (compressiontype == null)
        _cs.setNull(7, OracleTypes.VARCHAR);
      else
        _cs.setString(7, compressiontype);
      if (audioduration == null)
        _cs.setNull(8, OracleTypes.INTEGER);
      else
        _cs.setInt(8, audioduration.intValue());
      _cs.executeUpdate();
      retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        Connection _conn = getConnection();
        OrdAudio ord_obj = (OrdAudio) this;
        _cs = (OracleCallableStatement) _conn
            .prepareCall("BEGIN :1 .SETKNOWNATTRIBUTES(:2 ,:3 ,:4 ,:5 ,:6 ,:7 ,:8 ); END;");
        _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        if (ord_obj == null)
          _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(1, ord_obj);
        if (format == null)
          _cs.setNull(2, OracleTypes.VARCHAR);
        else
          _cs.setString(2, format);
        if (mimetype == null)
          _cs.setNull(3, OracleTypes.VARCHAR);
        else
          _cs.setString(3, mimetype);
        if (numberofchannels == null)
          _cs.setNull(4, OracleTypes.INTEGER);
        else
          _cs.setInt(4, numberofchannels.intValue());
        if (samplingrate == null)
          _cs.setNull(5, OracleTypes.INTEGER);
        else
          _cs.setInt(5, samplingrate.intValue());
        if (samplesize == null)
          _cs.setNull(6, OracleTypes.INTEGER);
        else
          _cs.setInt(6, samplesize.intValue());
        if (compressiontype == null)
          _cs.setNull(7, OracleTypes.VARCHAR);
        else
          _cs.setString(7, compressiontype);
        if (audioduration == null)
          _cs.setNull(8, OracleTypes.INTEGER);
        else
          _cs.setInt(8, audioduration.intValue());
        _cs.executeUpdate();
        retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Member procedure SETLOCAL with no arguments. The change exists only in the returned object;
   * this object's attributes are left as they were.
   */
  OrdAudio _setLocal() throws SQLException {
    OrdAudio retVal;
    OracleCallableStatement _cs = null;

    try {
      Connection _conn = getConnection();
      OrdAudio ord_obj = (OrdAudio) this;
      _cs = (OracleCallableStatement) _conn
          .prepareCall("BEGIN :1 .SETLOCAL(); END;");
      _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      if (ord_obj == null)
        _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(1, ord_obj);
      _cs.executeUpdate();
      retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        Connection _conn = getConnection();
        OrdAudio ord_obj = (OrdAudio) this;
        _cs = (OracleCallableStatement) _conn
            .prepareCall("BEGIN :1 .SETLOCAL(); END;");
        _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        if (ord_obj == null)
          _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(1, ord_obj);
        _cs.executeUpdate();
        retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Member procedure SETMIMETYPE, with the value bound by the parameter name MIME.
   */
  OrdAudio _setMimeType(String mimetype) throws SQLException {
    OrdAudio retVal;
    OracleCallableStatement _cs = null;

    try {
      Connection _conn = getConnection();
      OrdAudio ord_obj = (OrdAudio) this;
      _cs = (OracleCallableStatement) _conn
          .prepareCall("BEGIN :1 .SETMIMETYPE(MIME => :2 ); END;");
      _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      if (ord_obj == null)
        _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(1, ord_obj);
      if (mimetype == null)
        _cs.setNull(2, OracleTypes.VARCHAR);
      else
        _cs.setString(2, mimetype);
      _cs.executeUpdate();
      retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        Connection _conn = getConnection();
        OrdAudio ord_obj = (OrdAudio) this;
        _cs = (OracleCallableStatement) _conn
            .prepareCall("BEGIN :1 .SETMIMETYPE(MIME => :2 ); END;");
        _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        if (ord_obj == null)
          _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(1, ord_obj);
        if (mimetype == null)
          _cs.setNull(2, OracleTypes.VARCHAR);
        else
          _cs.setString(2, mimetype);
        _cs.executeUpdate();
        retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Member procedure SETNUMBEROFCHANNELS with the named argument KNOWNNUMBEROFCHANNELS; a null
   * Integer is sent as an INTEGER NULL.
   */
  OrdAudio _setNumberOfChannels(Integer knownnumberofchannels)
      throws SQLException {
    OrdAudio retVal;
    OracleCallableStatement _cs = null;

    try {
      Connection _conn = getConnection();
      OrdAudio ord_obj = (OrdAudio) this;
      _cs = (OracleCallableStatement) _conn
          .prepareCall("BEGIN :1 .SETNUMBEROFCHANNELS(KNOWNNUMBEROFCHANNELS => :2 ); END;");
      _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      if (ord_obj == null)
        _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(1, ord_obj);
      if (knownnumberofchannels == null)
        _cs.setNull(2, OracleTypes.INTEGER);
      else
        _cs.setInt(2, knownnumberofchannels.intValue());
      _cs.executeUpdate();
      retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        Connection _conn = getConnection();
        OrdAudio ord_obj = (OrdAudio) this;
        _cs = (OracleCallableStatement) _conn
            .prepareCall("BEGIN :1 .SETNUMBEROFCHANNELS(KNOWNNUMBEROFCHANNELS => :2 ); END;");
        _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        if (ord_obj == null)
          _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(1, ord_obj);
        if (knownnumberofchannels == null)
          _cs.setNull(2, OracleTypes.INTEGER);
        else
          _cs.setInt(2, knownnumberofchannels.intValue());
        _cs.executeUpdate();
        retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Member procedure SETPROPERTIES with command[0] as the IN OUT bytes :2. It returns the updated
   * object and overwrites command[0] with what the procedure leaves there.
   */
  OrdAudio _setProperties(byte[][] command) throws SQLException {
    OrdAudio retVal;
    OracleCallableStatement _cs = null;

    try {
      Connection _conn = getConnection();
      OrdAudio ord_obj = (OrdAudio) this;
      _cs = (OracleCallableStatement) _conn
          .prepareCall("BEGIN :1 .SETPROPERTIES(:2 ); END;");
      _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      if (ord_obj == null)
        _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(1, ord_obj);
      _cs.registerOutParameter(2, OracleTypes.BINARY);
      if (command[0] == null)
        _cs.setNull(2, OracleTypes.BINARY);
      else
        _cs.setBytes(2, command[0]);
      _cs.executeUpdate();
      retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
      // command[0] is set only after the object has been read, so a retry sends the caller's
      // original bytes.
      command[0] = _cs.getBytes(2);
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        Connection _conn = getConnection();
        OrdAudio ord_obj = (OrdAudio) this;
        _cs = (OracleCallableStatement) _conn
            .prepareCall("BEGIN :1 .SETPROPERTIES(:2 ); END;");
        _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        if (ord_obj == null)
          _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(1, ord_obj);
        _cs.registerOutParameter(2, OracleTypes.BINARY);
        if (command[0] == null)
          _cs.setNull(2, OracleTypes.BINARY);
        else
          _cs.setBytes(2, command[0]);
        _cs.executeUpdate();
        retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
        command[0] = _cs.getBytes(2);
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Overload that adds a force flag as a third argument; otherwise it binds and returns exactly
   * like the one-argument form.
   */
  OrdAudio _setProperties(byte[][] command, boolean forcemode)
      throws SQLException {
    OrdAudio retVal;
    OracleCallableStatement _cs = null;

    try {
      Connection _conn = getConnection();
      OrdAudio ord_obj = (OrdAudio) this;
      // SYS.SQLJUTL.INT2BOOL turns the value bound to :3 into the third argument of SETPROPERTIES.
      _cs = (OracleCallableStatement) _conn
          .prepareCall("BEGIN :1 .SETPROPERTIES(:2 ,SYS.SQLJUTL.INT2BOOL(:3 )); END;");
      _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      if (ord_obj == null)
        _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(1, ord_obj);
      _cs.registerOutParameter(2, OracleTypes.BINARY);
      if (command[0] == null)
        _cs.setNull(2, OracleTypes.BINARY);
      else
        _cs.setBytes(2, command[0]);
      // setBoolean supplies the value that INT2BOOL converts on the server.
      _cs.setBoolean(3, forcemode);
      _cs.executeUpdate();
      retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
      command[0] = _cs.getBytes(2);
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        Connection _conn = getConnection();
        OrdAudio ord_obj = (OrdAudio) this;
        _cs = (OracleCallableStatement) _conn
            .prepareCall("BEGIN :1 .SETPROPERTIES(:2 ,SYS.SQLJUTL.INT2BOOL(:3 )); END;");
        _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        if (ord_obj == null)
          _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(1, ord_obj);
        _cs.registerOutParameter(2, OracleTypes.BINARY);
        if (command[0] == null)
          _cs.setNull(2, OracleTypes.BINARY);
        else
          _cs.setBytes(2, command[0]);
        _cs.setBoolean(3, forcemode);
        _cs.executeUpdate();
        retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
        command[0] = _cs.getBytes(2);
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Member procedure SETSAMPLESIZE with the named argument KNOWNSAMPLESIZE; the new size is
   * present only in the returned object.
   */
  OrdAudio _setSampleSize(Integer knownsamplesize) throws SQLException {
    OrdAudio retVal;
    OracleCallableStatement _cs = null;

    try {
      Connection _conn = getConnection();
      OrdAudio ord_obj = (OrdAudio) this;
      _cs = (OracleCallableStatement) _conn
          .prepareCall("BEGIN :1 .SETSAMPLESIZE(KNOWNSAMPLESIZE => :2 ); END;");
      _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      if (ord_obj == null)
        _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(1, ord_obj);
      if (knownsamplesize == null)
        _cs.setNull(2, OracleTypes.INTEGER);
      else
        _cs.setInt(2, knownsamplesize.intValue());
      _cs.executeUpdate();
      retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        Connection _conn = getConnection();
        OrdAudio ord_obj = (OrdAudio) this;
        _cs = (OracleCallableStatement) _conn
            .prepareCall("BEGIN :1 .SETSAMPLESIZE(KNOWNSAMPLESIZE => :2 ); END;");
        _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        if (ord_obj == null)
          _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(1, ord_obj);
        if (knownsamplesize == null)
          _cs.setNull(2, OracleTypes.INTEGER);
        else
          _cs.setInt(2, knownsamplesize.intValue());
        _cs.executeUpdate();
        retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Member procedure SETSAMPLINGRATE with the named argument KNOWNSAMPLINGRATE; null is sent as an
   * INTEGER NULL.
   */
  OrdAudio _setSamplingRate(Integer knownsamplingrate) throws SQLException {
    OrdAudio retVal;
    OracleCallableStatement _cs = null;

    try {
      Connection _conn = getConnection();
      OrdAudio ord_obj = (OrdAudio) this;
      _cs = (OracleCallableStatement) _conn
          .prepareCall("BEGIN :1 .SETSAMPLINGRATE(KNOWNSAMPLINGRATE => :2 ); END;");
      _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      if (ord_obj == null)
        _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(1, ord_obj);
      if (knownsamplingrate == null)
        _cs.setNull(2, OracleTypes.INTEGER);
      else
        _cs.setInt(2, knownsamplingrate.intValue());
      _cs.executeUpdate();
      retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        Connection _conn = getConnection();
        OrdAudio ord_obj = (OrdAudio) this;
        _cs = (OracleCallableStatement) _conn
            .prepareCall("BEGIN :1 .SETSAMPLINGRATE(KNOWNSAMPLINGRATE => :2 ); END;");
        _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        if (ord_obj == null)
          _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(1, ord_obj);
        if (knownsamplingrate == null)
          _cs.setNull(2, OracleTypes.INTEGER);
        else
          _cs.setInt(2, knownsamplingrate.intValue());
        _cs.executeUpdate();
        retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Member procedure SETSOURCE with the named arguments SOURCE_TYPE, SOURCE_LOCATION and
   * SOURCE_NAME. It returns the updated object, while get_Source on this object still returns the
   * old OrdSource.
   */
  OrdAudio _setSource(String srctype, String srcloc, String srcname)
      throws SQLException {
    OrdAudio retVal;
    OracleCallableStatement _cs = null;

    try {
      Connection _conn = getConnection();
      OrdAudio ord_obj = (OrdAudio) this;
      _cs = (OracleCallableStatement) _conn
          .prepareCall("BEGIN :1 .SETSOURCE(SOURCE_TYPE => :2 ,SOURCE_LOCATION => :3 ,SOURCE_NAME => :4 ); END;");
      _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      if (ord_obj == null)
        _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(1, ord_obj);
      if (srctype == null)
        _cs.setNull(2, OracleTypes.VARCHAR);
      else
        _cs.setString(2, srctype);
      if (srcloc == null)
        _cs.setNull(3, OracleTypes.VARCHAR);
      else
        _cs.setString(3, srcloc);
      if (srcname == null)
        _cs.setNull(4, OracleTypes.VARCHAR);
      else
        _cs.setString(4, srcname);
      _cs.executeUpdate();
      retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        Connection _conn = getConnection();
        OrdAudio ord_obj = (OrdAudio) this;
        _cs = (OracleCallableStatement) _conn
            .prepareCall("BEGIN :1 .SETSOURCE(SOURCE_TYPE => :2 ,SOURCE_LOCATION => :3 ,SOURCE_NAME => :4 ); END;");
        _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        if (ord_obj == null)
          _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(1, ord_obj);
        if (srctype == null)
          _cs.setNull(2, OracleTypes.VARCHAR);
        else
          _cs.setString(2, srctype);
        if (srcloc == null)
          _cs.setNull(3, OracleTypes.VARCHAR);
        else
          _cs.setString(3, srcloc);
        if (srcname == null)
          _cs.setNull(4, OracleTypes.VARCHAR);
        else
          _cs.setString(4, srcname);
        _cs.executeUpdate();
        retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Member procedure SETUPDATETIME; the Timestamp is bound with setTimestamp, and null becomes a
   * TIMESTAMP NULL.
   */
  OrdAudio _setUpdateTime(Timestamp timestamp) throws SQLException {
    OrdAudio retVal;
    OracleCallableStatement _cs = null;

    try {
      Connection _conn = getConnection();
      OrdAudio ord_obj = (OrdAudio) this;
      _cs = (OracleCallableStatement) _conn
          .prepareCall("BEGIN :1 .SETUPDATETIME(:2 ); END;");
      _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      if (ord_obj == null)
        _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(1, ord_obj);
      if (timestamp == null)
        _cs.setNull(2, OracleTypes.TIMESTAMP);
      else
        _cs.setTimestamp(2, timestamp);
      _cs.executeUpdate();
      retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        Connection _conn = getConnection();
        OrdAudio ord_obj = (OrdAudio) this;
        _cs = (OracleCallableStatement) _conn
            .prepareCall("BEGIN :1 .SETUPDATETIME(:2 ); END;");
        _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        if (ord_obj == null)
          _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(1, ord_obj);
        if (timestamp == null)
          _cs.setNull(2, OracleTypes.TIMESTAMP);
        else
          _cs.setTimestamp(2, timestamp);
        _cs.executeUpdate();
        retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

  /**
   * Member procedure TRIMCOMMENTS with the named argument NEWLEN. The trimmed comments exist only
   * in the returned object; the CLOB at index 4 of this object is not replaced.
   */
  OrdAudio _trimComments(Integer newlen) throws SQLException {
    OrdAudio retVal;
    OracleCallableStatement _cs = null;

    try {
      Connection _conn = getConnection();
      OrdAudio ord_obj = (OrdAudio) this;
      _cs = (OracleCallableStatement) _conn
          .prepareCall("BEGIN :1 .TRIMCOMMENTS(NEWLEN => :2 ); END;");
      _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      if (ord_obj == null)
        _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
      else
        _cs.setORAData(1, ord_obj);
      if (newlen == null)
        _cs.setNull(2, OracleTypes.INTEGER);
      else
        _cs.setInt(2, newlen.intValue());
      _cs.executeUpdate();
      retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
      try {
        _cs.close();
      } catch (Exception _closeEx) {
      }
    } catch (SQLException _sqlEx) {
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _sqlEx;
        }
        closeConnection();
        Connection _conn = getConnection();
        OrdAudio ord_obj = (OrdAudio) this;
        _cs = (OracleCallableStatement) _conn
            .prepareCall("BEGIN :1 .TRIMCOMMENTS(NEWLEN => :2 ); END;");
        _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        if (ord_obj == null)
          _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDAUDIO");
        else
          _cs.setORAData(1, ord_obj);
        if (newlen == null)
          _cs.setNull(2, OracleTypes.INTEGER);
        else
          _cs.setInt(2, newlen.intValue());
        _cs.executeUpdate();
        retVal = (OrdAudio) _cs.getORAData(1, OrdAudio.getORADataFactory());
        try {
          _cs.close();
        } catch (Exception _closeEx) {
        }
      } catch (SQLException _retryEx) {
        if (_cs != null) _cs.close();
        throw _sqlEx;
      }
    }
    return retVal;
  }

}

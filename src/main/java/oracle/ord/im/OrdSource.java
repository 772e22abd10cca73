/*
 * Maps the six-attribute database object type named by _SQL_NAME to Java, holding the attribute
 * values in a MutableStruct that the getters and setters index from 0 to 5. toDatum turns the
 * struct into a STRUCT for binding, and create, reached through the static factories, builds a new
 * instance from a STRUCT read from the database. Each member-function wrapper binds this instance
 * into a PL/SQL block on the connection from getConnection, runs it and reads the OUT values.
 * Wrappers that return an OrdSource return a new instance built from the OUT value and leave this
 * one unchanged. A failed call is retried once on a new connection, and only when a DataSource is
 * set.
 */
package oracle.ord.im;

import java.math.BigDecimal;
import java.sql.Blob;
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
 * The ORDSYS.ORDSOURCE class
 */
public class OrdSource implements ORAData, ORADataFactory, CustomDatum {

  /**
   * Type name given to MutableStruct.toDatum, so the driver builds a STRUCT of this database type.
   */
  public static final String _SQL_NAME = "ORDSYS.ORDSOURCE";
  public static final int _SQL_TYPECODE = OracleTypes.STRUCT;

  /**
   * Cached connection. It is set by setConnection, the Connection constructor, toDatum or create,
   * or opened lazily by getConnection from __dataSource.
   */
  protected Connection __onn = null;
  /**
   * When non-null, getConnection may open connections from it, closeConnection closes them, and
   * every wrapper retries a failed call once.
   */
  protected DataSource __dataSource = null;

  /**
   * Holds the six attribute values in the order of _sqlType, indices 0 to 5.
   */
  protected MutableStruct _struct;

  /**
   * Wrap a DataSource instance.
   */
  void setDataSource(DataSource ds) throws SQLException {
    // release forgets both the old connection and the old DataSource without closing anything, so
    // the next getConnection opens a connection from ds.
    release();
    this.__dataSource = ds;
  }

  /**
   * Set the javax.sql.DataSource to reference
   * @parameter jndiName The JNDI name, relative to java:comp/env, to reference
   * @throws SQLException if this can't be done.
   */
  void setDataSourceLocation(String jndiName) throws SQLException {
    try {
    // InitialContext is loaded and its lookup method called by reflection, with the name prefixed
    // by "java:comp/env/", for example "jdbc/x" becomes "java:comp/env/jdbc/x".
    Class initialContext = Class.forName("javax.naming.InitialContext");
    Object context = initialContext.newInstance();
    setDataSource((DataSource) initialContext.getMethod("lookup", new Class[] {String.class})
                                    .invoke(context,
                                            new Object[] {"java:comp/env/" + jndiName}));
    } catch (Exception e) {
      // Any failure ends up here, whether the class is missing, the name is unbound or the bound
      // object is not a DataSource. Only the message is kept, not the cause.
      throw new SQLException("Error initializing DataSource at " + jndiName + ": " + e.getMessage());
    }
  }

  Connection getConnection() throws SQLException {
    // A cached connection wins even when a DataSource is set, so a DataSource connection is opened
    // at most once until closeConnection or release clears the cache.
    if (__onn != null) { return __onn; }
    
    // With neither a connection nor a DataSource, null is returned, and the wrappers then call
    // prepareCall on null.
    if (__dataSource != null) {
      __onn = __dataSource.getConnection();
    }
    return __onn;
  }

  /**
   * Only drops the references; a connection held here stays open and must be closed by whoever
   * opened it.
   */
  void release() throws SQLException {
    this.__onn = null;
    this.__dataSource = null;
  }

  /**
   * Closes only when a DataSource is set, that is for connections getConnection opened itself.
   * Connections handed in through setConnection, the constructor, toDatum or create are never
   * closed here.
   */
  void closeConnection() {
    if (__dataSource != null) {
      try {
        if (__onn != null) {
          __onn.close();
        }
      } catch (SQLException e) {
      }
      // Cleared even if close failed, so the next getConnection asks the DataSource for a fresh
      // connection.
      __onn = null;
    }
  }

  /**
   * Set the connection to use within the wrapper.
   */
  void setConnection(Connection conn) throws SQLException {
    // Clears the DataSource as well, so closeConnection never closes this caller-supplied
    // connection.
    release();
    // Without a DataSource, the wrappers on this instance rethrow the first failure instead of
    // retrying.
    this.__onn = conn;
  }

  /**
   * SQL types of the six attributes in order: BLOB, three VARCHARs, DATE and NUMERIC. The getters
   * cast to Blob, String, String, String, Timestamp and BigDecimal to match.
   */
  protected static int[] _sqlType = { OracleTypes.BLOB, OracleTypes.VARCHAR, OracleTypes.VARCHAR, OracleTypes.VARCHAR, OracleTypes.DATE, OracleTypes.NUMERIC };
  /**
   * All six entries stay null, which fits attributes that are plain SQL types rather than nested
   * object types.
   */
  protected static ORADataFactory[] _factory = new ORADataFactory[6];
  /**
   * Shared instance returned by getORADataFactory. Its create passes a null target, so each result
   * is a new OrdSource and this instance's own struct is not used.
   */
  protected static final OrdSource _OrdSourceFactory = new OrdSource();

  public static ORADataFactory getORADataFactory() { return _OrdSourceFactory; }

  /**
   * Older CustomDatum entry point; the cast to CustomDatum holds because every OrdSource
   * implements it.
   */
  public static CustomDatumFactory getFactory() {
     return _OrdSourceCustomDatumFactory;
  }

  protected static final CustomDatumFactory _OrdSourceCustomDatumFactory =
      new CustomDatumFactory() {
         public CustomDatum create(Datum d, int sqlType) throws SQLException {
             // Delegates to the ORAData factory, so both factory styles build instances the same
             // way.
             return (CustomDatum)OrdSource.getORADataFactory().create(d, sqlType);
         }
      };

  /**
   * With init false, _struct is left as it is.
   */
  protected void _init_struct(boolean init) {
    if (init)
      _struct = new MutableStruct(new Object[6], _sqlType, _factory);
  }

  /**
   * No-args constructor
   */
  OrdSource() {
    // Leaves both connection fields null, so a connection must be supplied before any wrapper is
    // called.
    _init_struct(true);
  }

  /**
   * Use this to set the connection to use within the wrapper.
   */
  OrdSource(Connection cn) {
    _init_struct(true);
    // Stored directly without a DataSource, so closeConnection never closes it and wrappers do not
    // retry.
    this.__onn = cn;
  }

  /**
   * Load an instance with values.
   */
  OrdSource(Blob localdata, String srctype, String srclocation, String srcname, Timestamp updatetime, BigDecimal local) throws SQLException {
    // The struct must exist before the setters write into it.
    _init_struct(true);
    setLocaldata(localdata);
    setSrctype(srctype);
    setSrclocation(srclocation);
    setSrcname(srcname);
    setUpdatetime(updatetime);
    setLocal(local);
  }

  public Datum toDatum(Connection c) throws SQLException {
    // Passing a connection other than the cached one also drops the DataSource, so later failures
    // are not retried. Passing the same connection keeps it.
    if (__onn != c) {
      release();
    }
    __onn = c;
    // MutableStruct converts the six attribute values into a STRUCT of the named type on
    // connection c.
    return _struct.toDatum(c, _SQL_NAME);
  }

  /**
   * Same steps as the Connection overload, chosen when the static type of the argument is
   * OracleConnection.
   */
  public Datum toDatum(OracleConnection c) throws SQLException {
    if (__onn != c) {
      release();
    }
    __onn = c;
    return _struct.toDatum(c, _SQL_NAME);
  }

  /**
   * Always builds a new instance, and returns null when d is SQL NULL.
   */
  public ORAData create(Datum d, int sqlType) throws SQLException { return create(null, d, sqlType); }

  /**
   * The context is copied before the values; both calls only reassign fields, so the order has no
   * effect on the result.
   */
  void setFrom(OrdSource o) throws SQLException {
    setContextFrom(o);
    setValueFrom(o);
  }

  /**
   * Note: this copies the connection of the given instance.
   */
  protected void setContextFrom(OrdSource o) throws SQLException {
    // The DataSource of o is not copied and this instance's own is dropped, so the copy never
    // retries and never closes its connection in closeConnection.
    release();
    this.__onn = o.__onn;
  }

  /**
   * Note: only copies values - not connection context.
   */
  protected void setValueFrom(OrdSource o) {
    // Shares the MutableStruct reference rather than copying it, so a setter called on either
    // instance afterwards is seen by both.
    this._struct = o._struct;
  }

  protected ORAData create(OrdSource o, Datum d, int sqlType) throws SQLException {
    // SQL NULL maps to a Java null; a supplied target is released so it keeps no connection or
    // DataSource.
    if (d == null) {
      if (o != null) {
        o.release();
      }
      return null;
    } else {
      // A new instance starts with no DataSource, so wrappers called on it do not retry.
      if (o == null) { o = new OrdSource(); }
      (o)._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
      (o).__onn = ((STRUCT) d).getJavaSqlConnection();
      // The connection comes from the STRUCT, so wrappers on the result run on the session that
      // produced it without a setConnection call.
      return o;
    }
  }

  /**
   * The Blob holding the local data
   */
  Blob getLocaldata() throws SQLException {
    // Attribute 0, the BLOB in _sqlType. The value is read from the local struct, not from the
    // database.
    return (Blob) _struct.getAttribute(0);
  }

  /**
   * The Blob holding the local data
   */
  void setLocaldata(Blob localdata) throws SQLException {
    // Changes only the local struct; the database object sees it only when this instance is next
    // converted by toDatum, for example when a wrapper binds it.
    _struct.setAttribute(0, localdata);
  }

  /**
   * The source type of the data being imported
   */
  String getSrctype() throws SQLException {
    // Attribute 1, a VARCHAR read from the local struct.
    return (String) _struct.getAttribute(1);
  }

  /**
   * The source type of the data being imported
   */
  void setSrctype(String srctype) throws SQLException {
    _struct.setAttribute(1, srctype);
  }

  /**
   * The source location of the data being imported
   */
  String getSrclocation() throws SQLException {
    // Attribute 2, a VARCHAR read from the local struct.
    return (String) _struct.getAttribute(2);
  }

  /**
   * The source location of the data being imported
   */
  void setSrclocation(String srclocation) throws SQLException {
    _struct.setAttribute(2, srclocation);
  }

  /**
   * The source name of the data being imported
   */
  String getSrcname() throws SQLException {
    // Attribute 3, a VARCHAR read from the local struct.
    return (String) _struct.getAttribute(3);
  }

  /**
   * The source name of the data being imported
   */
  void setSrcname(String srcname) throws SQLException {
    _struct.setAttribute(3, srcname);
  }

  /**
   * The update time of the data
   */
  Timestamp getUpdatetime() throws SQLException {
    // Attribute 4, the DATE in _sqlType, returned as a Timestamp.
    return (Timestamp) _struct.getAttribute(4);
  }

  /**
   * The update time of the data
   */
  void setUpdatetime(Timestamp updatetime) throws SQLException {
    _struct.setAttribute(4, updatetime);
  }

  /**
   * Whether the imported data source is stored locally or not
   */
  BigDecimal getLocal() throws SQLException {
    // Attribute 5, the NUMERIC in _sqlType, returned as a BigDecimal. nullb asks the database
    // through ISLOCAL instead of reading this value.
    return (BigDecimal) _struct.getAttribute(5);
  }

  /**
   * Whether the imported data source is stored locally or not
   */
  void setLocal(BigDecimal local) throws SQLException {
    _struct.setAttribute(5, local);
  }

  /**
   * Wrapper for ORDSOURCE.DELETELOCALCONTENT member function.
   */
  OrdSource nullO() throws SQLException {
    // Calls the member procedure through a single IN OUT placeholder: this instance goes in, and
    // the changed object comes back as a new OrdSource.
    OracleCallableStatement _cs = null;
    try {
      Connection _onn = getConnection();
      OrdSource _o = this ;
      // Registering :1 as OUT and also binding it as IN makes it IN OUT, which is what lets the
      // procedure's changes to the object come back.
      _cs = (OracleCallableStatement) _onn.prepareCall("BEGIN :1 .DELETELOCALCONTENT(); END;");
      _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDSOURCE");
      if (_o == null) {
        _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDSOURCE");
      } else {
        _cs.setORAData(1, _o);
      }
      // execute the statement and return the result
      _cs.executeUpdate();
      // The factory builds a fresh instance with the connection of the returned STRUCT. Callers
      // must use the returned object, because this instance's struct is not updated.
      OrdSource __result = (OrdSource) _cs.getORAData(1, OrdSource.getORADataFactory());
      // A failure to close after a successful call is ignored so the result is still returned.
      try {_cs.close();} catch (Exception ce) {}
      return __result;
    } catch (SQLException _se) {
      // retry once when a DataSource is available
      try {
        // The statement from the failed attempt is closed first. Without a DataSource there is no
        // other connection to try, so the original error is rethrown.
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _se;
        }
        // With a DataSource set, this closes and forgets the cached connection.
        closeConnection();
        // The cached connection is closed first, so getConnection opens a new one from the
        // DataSource and the retry uses a new statement on it.
        Connection _onn = getConnection();
        OrdSource _o = this ;
        _cs = (OracleCallableStatement) _onn.prepareCall("BEGIN :1 .DELETELOCALCONTENT(); END;");
        _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDSOURCE");
        if (_o == null) {
          _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDSOURCE");
        } else {
          _cs.setORAData(1, _o);
        }
        // execute the statement and return the result
        _cs.executeUpdate();
        OrdSource __result = (OrdSource) _cs.getORAData(1, OrdSource.getORADataFactory());
        try {_cs.close();} catch (Exception ce) {}
        return __result;
      } catch (SQLException _se1) {
        // When the retry fails, the first exception is rethrown, not the retry's. If this close
        // itself throws, that exception propagates instead.
        if (_cs != null) _cs.close();
        throw _se;
      }
    }
  }

  /**
   * Wrapper for ORDSOURCE.GETBFILE member function.
   */
  BFILE nullB() throws SQLException {
    // Unlike the procedure wrappers, the object is bound IN only as :2 and the function result
    // comes back in :1, so nothing about this instance changes.
    OrdSource _o = this ;
    OracleCallableStatement _cs = null;
    BFILE __result;
    try {
      // Same retry scheme as the procedure wrappers: close, rethrow without a DataSource, else
      // closeConnection and run once more.
      _cs = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := :2 .GETBFILE(); END;");
      _cs.registerOutParameter(1, OracleTypes.BFILE);
      if (_o == null) {
        _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDSOURCE");
      } else {
        _cs.setORAData(2, _o);
      }
      // execute the statement and return the result
      _cs.executeUpdate();
      // The BFILE is read from the OUT value of the function result.
      __result = _cs.getBFILE(1);
      try {_cs.close();} catch (Exception ce) {}
    } catch (SQLException _se) {
      // retry once when a DataSource is available
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _se;
        }
        closeConnection();
        _cs = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := :2 .GETBFILE(); END;");
        _cs.registerOutParameter(1, OracleTypes.BFILE);
        if (_o == null) {
          _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDSOURCE");
        } else {
          _cs.setORAData(2, _o);
        }
        // execute the statement and return the result
        _cs.executeUpdate();
        __result = _cs.getBFILE(1);
        try {_cs.close();} catch (Exception ce) {}
      } catch (SQLException _se1) {
        if (_cs != null) _cs.close();
        throw _se;
      }
    }
    // Each path either assigns __result or throws, so it is always set here.
    return __result;
  }

  /**
   * Wrapper for ORDSOURCE.GETCONTENTLENGTH member function.
   */
  Integer nullIb(byte[][] ctx) throws SQLException {
    // ctx is a one-element holder for an IN OUT RAW: ctx[0] is sent as :3 and replaced with the
    // value the function returns. ctx must be non-null with at least one element.
    OrdSource _o = this ;
    OracleCallableStatement _cs = null;
    Integer __result;
    try {
      _cs = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := :2 .GETCONTENTLENGTH(CTX => :3 ); END;");
      _cs.registerOutParameter(1, OracleTypes.INTEGER);
      if (_o == null) {
        _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDSOURCE");
      } else {
        _cs.setORAData(2, _o);
      }
      _cs.registerOutParameter(3, OracleTypes.RAW);
      // A null ctx[0] is sent as SQL NULL.
      if (ctx[0] == null) {
        _cs.setNull(3, OracleTypes.RAW);
      } else {
        _cs.setBytes(3, ctx[0]);
      }
      // execute the statement and return the result
      _cs.executeUpdate();
      // getInt returns 0 for SQL NULL, and no wasNull check follows, so a NULL length comes back
      // as 0.
      __result = new Integer(_cs.getInt(1));
      // ctx[0] is replaced only after execute and getInt succeed; a failure before that leaves it
      // unchanged, so the retry sends the same context.
      ctx[0] = _cs.getBytes(3);
      try {_cs.close();} catch (Exception ce) {}
    } catch (SQLException _se) {
      // retry once when a DataSource is available
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _se;
        }
        closeConnection();
        _cs = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := :2 .GETCONTENTLENGTH(CTX => :3 ); END;");
        _cs.registerOutParameter(1, OracleTypes.INTEGER);
        if (_o == null) {
          _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDSOURCE");
        } else {
          _cs.setORAData(2, _o);
        }
        _cs.registerOutParameter(3, OracleTypes.RAW);
        if (ctx[0] == null) {
          _cs.setNull(3, OracleTypes.RAW);
        } else {
          _cs.setBytes(3, ctx[0]);
        }
        // execute the statement and return the result
        _cs.executeUpdate();
        __result = new Integer(_cs.getInt(1));
        ctx[0] = _cs.getBytes(3);
        try {_cs.close();} catch (Exception ce) {}
      } catch (SQLException _se1) {
        if (_cs != null) _cs.close();
        throw _se;
      }
    }
    return __result;
  }

  /**
   * Wrapper for ORDSOURCE.GETLOCALCONTENT member function.
   */
  Blob nullB1() throws SQLException {
    // Returns the Blob from the function result in :1; the object is bound IN only as :2.
    OrdSource _o = this ;
    OracleCallableStatement _cs = null;
    Blob __result;
    try {
      _cs = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := :2 .GETLOCALCONTENT(); END;");
      _cs.registerOutParameter(1, OracleTypes.BLOB);
      if (_o == null) {
        _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDSOURCE");
      } else {
        _cs.setORAData(2, _o);
      }
      // execute the statement and return the result
      _cs.executeUpdate();
      // The returned locator comes from the database and is separate from attribute 0 read by
      // getLocaldata.
      __result = _cs.getBlob(1);
      try {_cs.close();} catch (Exception ce) {}
    } catch (SQLException _se) {
      // retry once when a DataSource is available
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _se;
        }
        closeConnection();
        _cs = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := :2 .GETLOCALCONTENT(); END;");
        _cs.registerOutParameter(1, OracleTypes.BLOB);
        if (_o == null) {
          _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDSOURCE");
        } else {
          _cs.setORAData(2, _o);
        }
        // execute the statement and return the result
        _cs.executeUpdate();
        __result = _cs.getBlob(1);
        try {_cs.close();} catch (Exception ce) {}
      } catch (SQLException _se1) {
        if (_cs != null) _cs.close();
        throw _se;
      }
    }
    return __result;
  }

  /**
   * Wrapper for ORDSOURCE.GETSOURCEINFORMATION member function.
   */
  String nullS() throws SQLException {
    // Function wrapper returning a VARCHAR; getString gives null when the result is SQL NULL.
    OrdSource _o = this ;
    OracleCallableStatement _cs = null;
    String __result;
    try {
      _cs = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := :2 .GETSOURCEINFORMATION(); END;");
      _cs.registerOutParameter(1, OracleTypes.VARCHAR);
      if (_o == null) {
        _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDSOURCE");
      } else {
        _cs.setORAData(2, _o);
      }
      // execute the statement and return the result
      _cs.executeUpdate();
      __result = _cs.getString(1);
      try {_cs.close();} catch (Exception ce) {}
    } catch (SQLException _se) {
      // retry once when a DataSource is available
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _se;
        }
        closeConnection();
        _cs = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := :2 .GETSOURCEINFORMATION(); END;");
        _cs.registerOutParameter(1, OracleTypes.VARCHAR);
        if (_o == null) {
          _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDSOURCE");
        } else {
          _cs.setORAData(2, _o);
        }
        // execute the statement and return the result
        _cs.executeUpdate();
        __result = _cs.getString(1);
        try {_cs.close();} catch (Exception ce) {}
      } catch (SQLException _se1) {
        if (_cs != null) _cs.close();
        throw _se;
      }
    }
    return __result;
  }

  /**
   * Wrapper for ORDSOURCE.GETSOURCELOCATION member function.
   */
  String nullS1() throws SQLException {
    // Same shape as nullS, calling GETSOURCELOCATION; a NULL result comes back as null.
    OrdSource _o = this ;
    OracleCallableStatement _cs = null;
    String __result;
    try {
      _cs = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := :2 .GETSOURCELOCATION(); END;");
      _cs.registerOutParameter(1, OracleTypes.VARCHAR);
      if (_o == null) {
        _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDSOURCE");
      } else {
        _cs.setORAData(2, _o);
      }
      // execute the statement and return the result
      _cs.executeUpdate();
      __result = _cs.getString(1);
      try {_cs.close();} catch (Exception ce) {}
    } catch (SQLException _se) {
      // retry once when a DataSource is available
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _se;
        }
        closeConnection();
        _cs = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := :2 .GETSOURCELOCATION(); END;");
        _cs.registerOutParameter(1, OracleTypes.VARCHAR);
        if (_o == null) {
          _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDSOURCE");
        } else {
          _cs.setORAData(2, _o);
        }
        // execute the statement and return the result
        _cs.executeUpdate();
        __result = _cs.getString(1);
        try {_cs.close();} catch (Exception ce) {}
      } catch (SQLException _se1) {
        if (_cs != null) _cs.close();
        throw _se;
      }
    }
    return __result;
  }

  /**
   * Wrapper for ORDSOURCE.GETSOURCENAME member function.
   */
  String nullS2() throws SQLException {
    // Same shape as nullS, calling GETSOURCENAME; a NULL result comes back as null.
    OrdSource _o = this ;
    OracleCallableStatement _cs = null;
    String __result;
    try {
      _cs = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := :2 .GETSOURCENAME(); END;");
      _cs.registerOutParameter(1, OracleTypes.VARCHAR);
      if (_o == null) {
        _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDSOURCE");
      } else {
        _cs.setORAData(2, _o);
      }
      // execute the statement and return the result
      _cs.executeUpdate();
      __result = _cs.getString(1);
      try {_cs.close();} catch (Exception ce) {}
    } catch (SQLException _se) {
      // retry once when a DataSource is available
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _se;
        }
        closeConnection();
        _cs = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := :2 .GETSOURCENAME(); END;");
        _cs.registerOutParameter(1, OracleTypes.VARCHAR);
        if (_o == null) {
          _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDSOURCE");
        } else {
          _cs.setORAData(2, _o);
        }
        // execute the statement and return the result
        _cs.executeUpdate();
        __result = _cs.getString(1);
        try {_cs.close();} catch (Exception ce) {}
      } catch (SQLException _se1) {
        if (_cs != null) _cs.close();
        throw _se;
      }
    }
    return __result;
  }

  /**
   * Wrapper for ORDSOURCE.GETSOURCETYPE member function.
   */
  String nullS3() throws SQLException {
    // Same shape as nullS, calling GETSOURCETYPE; a NULL result comes back as null.
    OrdSource _o = this ;
    OracleCallableStatement _cs = null;
    String __result;
    try {
      _cs = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := :2 .GETSOURCETYPE(); END;");
      _cs.registerOutParameter(1, OracleTypes.VARCHAR);
      if (_o == null) {
        _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDSOURCE");
      } else {
        _cs.setORAData(2, _o);
      }
      // execute the statement and return the result
      _cs.executeUpdate();
      __result = _cs.getString(1);
      try {_cs.close();} catch (Exception ce) {}
    } catch (SQLException _se) {
      // retry once when a DataSource is available
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _se;
        }
        closeConnection();
        _cs = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := :2 .GETSOURCETYPE(); END;");
        _cs.registerOutParameter(1, OracleTypes.VARCHAR);
        if (_o == null) {
          _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDSOURCE");
        } else {
          _cs.setORAData(2, _o);
        }
        // execute the statement and return the result
        _cs.executeUpdate();
        __result = _cs.getString(1);
        try {_cs.close();} catch (Exception ce) {}
      } catch (SQLException _se1) {
        if (_cs != null) _cs.close();
        throw _se;
      }
    }
    return __result;
  }

  /**
   * Wrapper for ORDSOURCE.GETUPDATETIME member function.
   */
  Timestamp nullT() throws SQLException {
    // Returns the function result through :1 registered as TIMESTAMP; a NULL result comes back as
    // null.
    OrdSource _o = this ;
    OracleCallableStatement _cs = null;
    Timestamp __result;
    try {
      _cs = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := :2 .GETUPDATETIME(); END;");
      _cs.registerOutParameter(1, OracleTypes.TIMESTAMP);
      if (_o == null) {
        _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDSOURCE");
      } else {
        _cs.setORAData(2, _o);
      }
      // execute the statement and return the result
      _cs.executeUpdate();
      __result = _cs.getTimestamp(1);
      try {_cs.close();} catch (Exception ce) {}
    } catch (SQLException _se) {
      // retry once when a DataSource is available
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _se;
        }
        closeConnection();
        _cs = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := :2 .GETUPDATETIME(); END;");
        _cs.registerOutParameter(1, OracleTypes.TIMESTAMP);
        if (_o == null) {
          _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDSOURCE");
        } else {
          _cs.setORAData(2, _o);
        }
        // execute the statement and return the result
        _cs.executeUpdate();
        __result = _cs.getTimestamp(1);
        try {_cs.close();} catch (Exception ce) {}
      } catch (SQLException _se1) {
        if (_cs != null) _cs.close();
        throw _se;
      }
    }
    return __result;
  }

  /**
   * Wrapper for ORDSOURCE.ISLOCAL member function.
   */
  boolean nullb() throws SQLException {
    // Returns a boolean for ISLOCAL; the object is bound IN only as :2.
    OrdSource _o = this ;
    OracleCallableStatement _cs = null;
    boolean __result;
    try {
      // The PL/SQL BOOLEAN result is wrapped in SYS.SQLJUTL.BOOL2INT so it comes back as a number
      // that JDBC can read.
      _cs = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := SYS.SQLJUTL.BOOL2INT(:2 .ISLOCAL()); END;");
      _cs.registerOutParameter(1, OracleTypes.BIT);
      if (_o == null) {
        _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDSOURCE");
      } else {
        _cs.setORAData(2, _o);
      }
      // execute the statement and return the result
      _cs.executeUpdate();
      // getBoolean reads a non-zero number as true and SQL NULL as false.
      __result = _cs.getBoolean(1);
      try {_cs.close();} catch (Exception ce) {}
    } catch (SQLException _se) {
      // retry once when a DataSource is available
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _se;
        }
        closeConnection();
        _cs = (OracleCallableStatement) getConnection().prepareCall("BEGIN :1 := SYS.SQLJUTL.BOOL2INT(:2 .ISLOCAL()); END;");
        _cs.registerOutParameter(1, OracleTypes.BIT);
        if (_o == null) {
          _cs.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDSOURCE");
        } else {
          _cs.setORAData(2, _o);
        }
        // execute the statement and return the result
        _cs.executeUpdate();
        __result = _cs.getBoolean(1);
        try {_cs.close();} catch (Exception ce) {}
      } catch (SQLException _se1) {
        if (_cs != null) _cs.close();
        throw _se;
      }
    }
    return __result;
  }

  /**
   * Wrapper for ORDSOURCE.SETLOCAL member function.
   * Sets the source as local.
   */
  OrdSource nullO1() throws SQLException {
    // Procedure wrapper with the same IN OUT pattern as nullO; the object with its changes comes
    // back as a new instance.
    OracleCallableStatement _cs = null;
    try {
      Connection _onn = getConnection();
      OrdSource _o = this ;
      _cs = (OracleCallableStatement) _onn.prepareCall("BEGIN :1 .SETLOCAL(); END;");
      _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDSOURCE");
      if (_o == null) {
        _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDSOURCE");
      } else {
        _cs.setORAData(1, _o);
      }
      // execute the statement and return the result
      _cs.executeUpdate();
      // This instance is not updated; callers must keep the returned object to see the change.
      OrdSource __result = (OrdSource) _cs.getORAData(1, OrdSource.getORADataFactory());
      try {_cs.close();} catch (Exception ce) {}
      return __result;
    } catch (SQLException _se) {
      // retry once when a DataSource is available
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _se;
        }
        closeConnection();
        Connection _onn = getConnection();
        OrdSource _o = this ;
        _cs = (OracleCallableStatement) _onn.prepareCall("BEGIN :1 .SETLOCAL(); END;");
        _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDSOURCE");
        if (_o == null) {
          _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDSOURCE");
        } else {
          _cs.setORAData(1, _o);
        }
        // execute the statement and return the result
        _cs.executeUpdate();
        OrdSource __result = (OrdSource) _cs.getORAData(1, OrdSource.getORADataFactory());
        try {_cs.close();} catch (Exception ce) {}
        return __result;
      } catch (SQLException _se1) {
        if (_cs != null) _cs.close();
        throw _se;
      }
    }
  }

  /**
   * Wrapper for ORDSOURCE.WRITE member function.
   */
  OrdSource nullObIIb(byte[][] ctx, Integer startPos, Integer[] numBytes, byte[] buffer) throws SQLException {
    // Binds five placeholders: :1 the object IN OUT, :2 ctx[0] IN OUT RAW, :3 startPos IN, :4
    // numBytes[0] IN OUT and :5 buffer IN. ctx and numBytes must each have at least one element.
    OracleCallableStatement _cs = null;
    try {
      Connection _onn = getConnection();
      OrdSource _o = this ;
      // Named notation binds each placeholder to its parameter name, so the order of the arguments
      // in the PL/SQL text does not matter.
      _cs = (OracleCallableStatement) _onn.prepareCall("BEGIN :1 .WRITE(CTX => :2 ,STARTPOS => :3 ,NUMBYTES => :4 ,BUFFER => :5 ); END;");
      _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDSOURCE");
      if (_o == null) {
        _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDSOURCE");
      } else {
        _cs.setORAData(1, _o);
      }
      _cs.registerOutParameter(2, OracleTypes.RAW);
      if (ctx[0]==null) {
        _cs.setNull(2, OracleTypes.RAW);
      } else {
        _cs.setBytes(2, ctx[0]);
      }
      // A null startPos or a null numBytes[0] is sent as SQL NULL rather than 0.
      if (startPos==null) {
        _cs.setNull(3, java.sql.Types.INTEGER);
      } else {
        _cs.setInt(3, startPos.intValue());
      }
      _cs.registerOutParameter(4, java.sql.Types.INTEGER);
      if (numBytes[0]==null) {
        _cs.setNull(4, java.sql.Types.INTEGER);
      } else {
        _cs.setInt(4, numBytes[0].intValue());
      }
      // A null buffer is sent as a RAW SQL NULL.
      if (buffer==null) {
        _cs.setNull(5, OracleTypes.RAW);
      } else {
        _cs.setBytes(5, buffer);
      }
      // execute the statement and return the result
      _cs.executeUpdate();
      // The returned object, ctx[0] and numBytes[0] are read only after execute succeeds, so the
      // retry path resends the caller's original inputs.
      OrdSource __result = (OrdSource) _cs.getORAData(1, OrdSource.getORADataFactory());
      ctx[0] = _cs.getBytes(2);
      // For example, if numBytes[0] was 100 and the procedure sets NUMBYTES to 40, numBytes[0]
      // becomes 40 after the call.
      numBytes[0] = new Integer(_cs.getInt(4));
      // wasNull refers to the getInt just before it, so a NULL NUMBYTES becomes null instead of
      // the 0 that getInt returns.
      if (_cs.wasNull()) numBytes[0] = null;
      try {_cs.close();} catch (Exception ce) {}
      return __result;
    } catch (SQLException _se) {
      // retry once when a DataSource is available
      try {
        if (_cs != null) _cs.close();
        if (__dataSource == null) {
          throw _se;
        }
        // Same retry as the other wrappers: closeConnection, then a new statement on a connection
        // opened from the DataSource.
        closeConnection();
        Connection _onn = getConnection();
        OrdSource _o = this ;
        _cs = (OracleCallableStatement) _onn.prepareCall("BEGIN :1 .WRITE(CTX => :2 ,STARTPOS => :3 ,NUMBYTES => :4 ,BUFFER => :5 ); END;");
        _cs.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDSOURCE");
        if (_o == null) {
          _cs.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDSOURCE");
        } else {
          _cs.setORAData(1, _o);
        }
        _cs.registerOutParameter(2, OracleTypes.RAW);
        if (ctx[0]==null) {
          _cs.setNull(2, OracleTypes.RAW);
        } else {
          _cs.setBytes(2, ctx[0]);
        }
        if (startPos==null) {
          _cs.setNull(3, java.sql.Types.INTEGER);
        } else {
          _cs.setInt(3, startPos.intValue());
        }
        _cs.registerOutParameter(4, java.sql.Types.INTEGER);
        if (numBytes[0]==null) {
          _cs.setNull(4, java.sql.Types.INTEGER);
        } else {
          _cs.setInt(4, numBytes[0].intValue());
        }
        if (buffer==null) {
          _cs.setNull(5, OracleTypes.RAW);
        } else {
          _cs.setBytes(5, buffer);
        }
        // execute the statement and return the result
        _cs.executeUpdate();
        // The output holders are written only if this second attempt succeeds; otherwise they keep
        // the caller's values.
        OrdSource __result = (OrdSource) _cs.getORAData(1, OrdSource.getORADataFactory());
        ctx[0] = _cs.getBytes(2);
        numBytes[0] = new Integer(_cs.getInt(4));
        if (_cs.wasNull()) numBytes[0] = null;
        try {_cs.close();} catch (Exception ce) {}
        return __result;
      } catch (SQLException _se1) {
        if (_cs != null) _cs.close();
        // The first failure is rethrown and the retry's exception is dropped.
        throw _se;
      }
    }
  }
}

/*
 * Maps the database object type ORDSYS.ORDVIDEO to a Java object and forwards its member calls to
 * the server as PL/SQL blocks. The fourteen attributes live in a MutableStruct built from _sqlType
 * and _factory. The local get_/set_ accessors read and write that copy without a round trip. Most
 * call methods instead bind the object through toDatum to a callable statement, run one block, and
 * copy OUT binds into single-element holder arrays or a returned object. Every call takes its
 * connection from getConnection, which returns the cached __onn or draws one from __dataSource, so
 * one of the two must be set first. When a call throws SQLException and a DataSource is present,
 * the method closes the cached connection and repeats the same binds once on a fresh one.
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
 * Implements ORAData, ORADataFactory and the older CustomDatum, so one class both writes an
 * ORDVIDEO value to JDBC and builds instances from a fetched STRUCT. The factory methods hand out
 * the static _OrdVideoBaseFactory instance. The server-backed methods are package-private, and
 * most of them cast this to OrdVideo, so they need this to be an OrdVideo.
 */
public class OrdVideoBase implements ORAData, ORADataFactory, CustomDatum
{
  /**
   * Fully qualified server type name passed to MutableStruct.toDatum. The call methods repeat the
   * same name as a string literal in their setNull and registerOutParameter calls, so renaming the
   * type means changing both this constant and every literal.
   */
  public static final String _SQL_NAME = "ORDSYS.ORDVIDEO";
  /**
   * Reported type code: the value travels through JDBC as a STRUCT, the code the driver expects
   * for an object type.
   */
  public static final int _SQL_TYPECODE = OracleTypes.STRUCT;

  /**
   * Cached connection shared by every call on this object. setConnection, both toDatum overloads,
   * create and the connection-taking constructor set it, and getConnection fills it lazily from
   * __dataSource.
   */
  protected Connection __onn = null;
  /**
   * When non-null, the connection counts as drawn from a DataSource. Only then does
   * closeConnection close __onn, and only then do the call methods make a second attempt after an
   * SQLException.
   */
  protected DataSource __dataSource = null;

//-----------------------------------------------------------------------------
  // Context Management
//-----------------------------------------------------------------------------

  void setDataSource(DataSource ds) throws SQLException
  {
    // Clears the cached connection before switching sources, so the next getConnection draws from
    // the new DataSource instead of reusing a connection from the old one. The old connection is
    // dropped here, not closed.
    release();
    __dataSource = ds;
  }
  
  /**
   * Looks up a DataSource in the component environment and installs it through setDataSource.
   * Example: name "jdbc/media" is looked up as "java:comp/env/jdbc/media". Every failure becomes a
   * single SQLException: the InitialContext class being absent, the lookup throwing, the bound
   * object not being a DataSource, or setDataSource itself failing.
   */
  void setDataSourceLocation(String name)
    throws SQLException
  {
    try
    {
      // InitialContext is loaded and created by reflection, so this class has no compile-time
      // reference to javax.naming. newInstance uses the no-argument constructor, which takes the
      // default JNDI environment.
      Class cic = Class.forName("javax.naming.InitialContext");
      Object entry = cic.newInstance();
      Object[] params = new Object[] {"java:comp/env/" + name};
      // lookup(String) is resolved reflectively and invoked on the new context. The next line
      // casts the result, so an object of the wrong kind fails with ClassCastException inside this
      // try and is wrapped like any other failure.
      Object initialContext = cic.getMethod("lookup",
             new Class[] {String.class}).invoke(entry, params);
      setDataSource((DataSource)initialContext);
    }
    catch (Exception e)
    {
      // The cause is not chained; only the original message text goes into the new exception.
      throw new SQLException(
             "Error initializing DataSource at " + name + ": " +
             e.getMessage());
    }
  }

  /**
   * Returns the cached connection if there is one; otherwise it asks the DataSource and caches the
   * result. With neither set it returns null, and a caller's prepareCall then throws
   * NullPointerException, not SQLException. The retry handlers never see that exception, so a
   * context has to be set before any call method runs.
   */
  Connection getConnection() throws SQLException
  {
    if (__onn != null)
    {
      return  this.__onn;
    }
    // Each successful draw is cached, so later calls reuse it until closeConnection, release or a
    // new context replaces it.
    if( __dataSource != null )
    {
      this.__onn = __dataSource.getConnection();
    }
    return this.__onn;
  }

  /**
   * Forgets both the connection and the DataSource without closing anything. setDataSource,
   * setConnection, setContextFrom, toDatum and create call it before installing new context, so
   * state from the old context does not carry over.
   */
  void release() throws SQLException
  {
    __onn = null;
    __dataSource = null;
  }

  /**
   * Closes the cached connection only when it came from a DataSource; a connection supplied
   * directly stays open and stays cached. Close errors are swallowed, and the retry sites that
   * call this then draw a new connection regardless.
   */
  void closeConnection()
  {
    if( __dataSource != null )
    {
      try{
        if( __onn != null )
        {
          __onn.close();
        }
      }
      catch(SQLException e){}
      // Clearing __onn is what sends the next getConnection back to the DataSource; this line runs
      // even if close threw. Without a DataSource, __onn is left as it was.
      __onn = null;
    }
  }

  /**
   * Replaces the connection and clears any DataSource, so closeConnection never closes a
   * connection the caller supplied.
   */
  void setConnection( Connection conn ) throws SQLException
  {
    release();
    this.__onn = conn;
  }

  /**
   * Holds the fourteen ORDVIDEO attribute values in _sqlType order; slot i is read and written by
   * the accessor pair with that index. The constructors set it through _init_struct, and create
   * and setValueFrom replace it as a whole.
   */
  protected MutableStruct _struct;

  /**
   * JDBC type code per attribute, as java.sql.Types values: 12 VARCHAR for the String slots, 2002
   * STRUCT for the source at index 1, 2005 CLOB for the comments at index 4, and 4 INTEGER for the
   * numeric slots. Both the accessor indexes and the attribute order of the server type depend on
   * this order.
   */
  protected static int[] _sqlType =  { 12,2002,12,12,2005,4,4,4,4,4,4,12,4,4 };
  /**
   * One factory slot per attribute; only a slot that holds a nested object type needs an entry.
   */
  protected static ORADataFactory[] _factory = new ORADataFactory[14];
  static
  {
    // Index 1 is the only STRUCT entry in _sqlType, so it is the only slot given a factory. It
    // lets MutableStruct produce an OrdSource for the nested value, which get_Source then casts.
    _factory[1] = OrdSource.getORADataFactory();
  }
  /**
   * Shared instance returned by getORADataFactory. It must stay below _sqlType, _factory and the
   * static block. Its constructor builds a MutableStruct from them, and static initializers run in
   * textual order, so placed higher it would see _sqlType still null.
   */
  protected static final OrdVideoBase _OrdVideoBaseFactory = new OrdVideoBase();
  /**
   * Adapter for the CustomDatum interface: it forwards to the ORADataFactory path and casts the
   * result. For a null Datum, create returns null, and the cast passes null through.
   */
  protected static final CustomDatumFactory _OrdVideoBaseCustomDatumFactory = new CustomDatumFactory()
  {
    public CustomDatum create(Datum d, int sqlType) throws SQLException
    { return (CustomDatum) OrdVideoBase.getORADataFactory().create(d, sqlType); }
  };

  /**
   * Returns the single shared instance. Its create(Datum, int) builds a new OrdVideo each time and
   * never returns itself.
   */
  public static ORADataFactory getORADataFactory()
  { return _OrdVideoBaseFactory; }

  /**
   * CustomDatum counterpart of getORADataFactory, for code still using the older interface.
   */
  public static CustomDatumFactory getFactory()
  { return _OrdVideoBaseCustomDatumFactory; }
  /* constructors */
  protected void _init_struct(boolean init)
  { if (init) _struct = new MutableStruct(new Object[14], _sqlType, _factory); }

  /**
   * Builds an empty fourteen-slot attribute array with no connection and no DataSource; the shared
   * factory instance is made this way.
   */
  OrdVideoBase()
  {
    _init_struct(true);

  }
  /**
   * Stores the given connection directly, without release, and sets no DataSource. closeConnection
   * therefore never closes it, and a failed call on this object is not retried.
   */
  OrdVideoBase(Connection __onn)
  {
    _init_struct(true);
    this.__onn = __onn;
  }

  /**
   * Fills all fourteen slots locally in index order 0 to 13. Nothing is sent to the server and no
   * connection is set, so one must be supplied before any call method. The declared SQLException
   * can come only from the setters.
   */
  OrdVideoBase(String description, OrdSource source, String format,
                String mimeType, Clob comments, Integer width, Integer height,
                Integer frameResolution, Integer frameRate,
                Integer videoDuration, Integer numberOfFrames,
                String compressionType, Integer numberOfColors, Integer bitRate)
                throws SQLException
  {
    _init_struct(true);
    set_Description(description);
    set_Source(source);
    set_Format(format);
    set_MimeType(mimeType);
    set_Comments(comments);
    set_Width(width);
    set_Height(height);
    set_FrameResolution(frameResolution);
    set_FrameRate(frameRate);
    set_VideoDuration(videoDuration);
    set_NumberOfFrames(numberOfFrames);
    set_CompressionType(compressionType);
    set_NumberOfColors(numberOfColors);
    set_BitRate(bitRate);
  }

//-----------------------------------------------------------------------------
  // CustomDatum
  //-----------------------------------------------------------------------------
  
  public Datum toDatum(Connection conn)  throws SQLException
  { 
    // Called when the object is bound to a statement. If the statement's connection differs from
    // the cached one, release drops the old connection and the DataSource before the new
    // connection is cached, which also turns off the retry path for later calls on this object.
    if ( __onn != conn ) release();
      // This assignment runs every time, not only after release; its indentation does not put it
      // under the if.
      this.__onn = conn;
    return _struct.toDatum(conn, _SQL_NAME);
  }

  /**
   * Same connection handling as the Connection overload; Java picks this one when the argument's
   * static type is the driver's OracleConnection.
   */
  public Datum toDatum(OracleConnection conn)  throws SQLException
  { 
    if ( __onn != conn ) release();
    this.__onn = conn;
    return _struct.toDatum(conn, _SQL_NAME);
  }

  /**
   * ORADataFactory entry point: passes no target, so each fetched value becomes a freshly built
   * OrdVideo.
   */
  public ORAData create(Datum d, int sqlType) throws SQLException
  {
    return create(null, d, sqlType);
  }

  /**
   * Copies the connection first, then the value. Afterwards both objects share one MutableStruct,
   * so a set_ call on either is visible through the other.
   */
  void setFrom( OrdVideoBase o ) throws SQLException
  {
    setContextFrom(o);
    setValueFrom(o);
  }

  /**
   * Only the connection is taken from o. release clears this object's DataSource and o's
   * DataSource is not copied, so this object never closes that connection or retries on it.
   */
  protected void setContextFrom( OrdVideoBase o ) throws SQLException
  {
    release();
    this.__onn = o.__onn;
  }

  protected void setValueFrom( OrdVideoBase o )
  {
    // Reference assignment, not a copy: the two objects now share one attribute array.
    this._struct = o._struct;
  }

  /**
   * Turns a fetched Datum into an object. A null Datum means SQL NULL: the target, if any, has its
   * context cleared, and the method returns null. Otherwise the target, or a new OrdVideo when
   * none is given, gets a MutableStruct over the STRUCT and adopts the STRUCT's connection;
   * __dataSource is not touched here.
   */
  protected ORAData create(OrdVideoBase o, Datum d, int sqlType) throws SQLException
  {
    if (d == null) { if (o != null) o.release(); return null; }
      if (o == null) o = new OrdVideo();
    // The cast assumes d is a STRUCT; any other Datum subtype throws ClassCastException.
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
      // The object keeps the connection its value came from, so a server call made on it right
      // after a fetch runs in the same session.
      o.__onn = ((STRUCT)d).getJavaSqlConnection();
    return o;
  }
  /* methods */
  String get_Description() throws SQLException
  { return (String) _struct.getAttribute(0); }

  /**
   * Each get_/set_ pair reads or writes one fixed slot of _struct that matches _sqlType. The slots
   * are 0 description, 1 source, 2 format, 3 MIME type, 4 comments, 5 to 10 width through number
   * of frames, 11 compression type, 12 colors and 13 bit rate. They change only the local copy,
   * which reaches the server when a call method next binds this object.
   */
  void set_Description(String _Description) throws SQLException
  { _struct.setAttribute(0, _Description); }

  /**
   * The cast to OrdSource relies on the factory the static block put in slot 1; a change to that
   * entry affects this cast.
   */
  OrdSource get_Source() throws SQLException
  { return (OrdSource) _struct.getAttribute(1); }

  void set_Source(OrdSource _Source) throws SQLException
  { _struct.setAttribute(1, _Source); }

  String get_Format() throws SQLException
  { return (String) _struct.getAttribute(2); }

  void set_Format(String _Format) throws SQLException
  { _struct.setAttribute(2, _Format); }

  String get_MimeType() throws SQLException
  { return (String) _struct.getAttribute(3); }

  void set_MimeType(String _MimeType) throws SQLException
  { _struct.setAttribute(3, _MimeType); }

  /**
   * Slot 4 is typed CLOB in _sqlType, so this returns a Clob locator, not the comment text itself.
   */
  Clob get_Comments() throws SQLException
  { return (Clob) _struct.getAttribute(4); }

  void set_Comments(Clob _Comments) throws SQLException
  { _struct.setAttribute(4, _Comments); }

  /**
   * Slots 5 to 10, 12 and 13 are typed INTEGER and cast to Integer here. The server-side numeric
   * calls further down read through getInt instead.
   */
  Integer get_Width() throws SQLException
  { return (Integer) _struct.getAttribute(5); }

  void set_Width(Integer _Width) throws SQLException
  { _struct.setAttribute(5, _Width); }

  Integer get_Height() throws SQLException
  { return (Integer) _struct.getAttribute(6); }

  void set_Height(Integer _Height) throws SQLException
  { _struct.setAttribute(6, _Height); }

  Integer get_FrameResolution() throws SQLException
  { return (Integer) _struct.getAttribute(7); }

  void set_FrameResolution(Integer _FrameResolution) throws SQLException
  { _struct.setAttribute(7, _FrameResolution); }

  Integer get_FrameRate() throws SQLException
  { return (Integer) _struct.getAttribute(8); }

  void set_FrameRate(Integer _FrameRate) throws SQLException
  { _struct.setAttribute(8, _FrameRate); }

  Integer get_VideoDuration() throws SQLException
  { return (Integer) _struct.getAttribute(9); }

  void set_VideoDuration(Integer _VideoDuration) throws SQLException
  { _struct.setAttribute(9, _VideoDuration); }

  Integer get_NumberOfFrames() throws SQLException
  { return (Integer) _struct.getAttribute(10); }

  void set_NumberOfFrames(Integer _NumberOfFrames) throws SQLException
  { _struct.setAttribute(10, _NumberOfFrames); }

  /**
   * Slot 11 is the one String slot among the numeric ones, which is why its _sqlType entry is 12
   * and not 4.
   */
  String get_CompressionType() throws SQLException
  { return (String) _struct.getAttribute(11); }

  void set_CompressionType(String _CompressionType) throws SQLException
  { _struct.setAttribute(11, _CompressionType); }

  Integer get_NumberOfColors() throws SQLException
  { return (Integer) _struct.getAttribute(12); }

  void set_NumberOfColors(Integer _NumberOfColors) throws SQLException
  { _struct.setAttribute(12, _NumberOfColors); }

  Integer get_BitRate() throws SQLException
  { return (Integer) _struct.getAttribute(13); }

  void set_BitRate(Integer _BitRate) throws SQLException
  { _struct.setAttribute(13, _BitRate); }

  /**
   * Runs the server's CLOSESOURCE function on this object, with source[0] as an IN OUT raw bind,
   * and returns the function's integer. Bind 2 is IN only, so no server copy of the object is read
   * back, and obj_out[0] just receives this object. Both arrays need at least one element.
   * source[0] is overwritten with the returned bytes. A NULL function result comes back as 0,
   * because getInt is boxed without a wasNull check.
   */
  Integer _closeSource(  byte[][] source,  OrdVideo[] obj_out  ) throws SQLException
  {
    Integer __jRt__ = (Integer)null;
    // The cast needs this to be an OrdVideo and sits outside the try, so on a plain OrdVideoBase
    // it throws ClassCastException before any statement exists.
    OrdVideo obj_in  = (OrdVideo) this ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       // Bind 1 takes the function result and bind 2 the object. setORAData hands the object to
       // the driver, which gets its Datum from toDatum with the statement's connection, so local
       // set_ changes made before the call are included.
       _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
       "BEGIN :1 := :2 .CLOSESOURCE(:3 ); END;");
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.INTEGER);
      if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 2 , obj_in  );
      // Registering an OUT parameter and also setting a value on bind 3 makes it IN OUT: the
      // current source[0] is sent, and the server's version replaces it afterwards.
      _ost_stmt.registerOutParameter(3,OracleTypes.BINARY);
      if( source[0] == null )_ost_stmt.setNull( 3 ,OracleTypes.BINARY );
        else _ost_stmt.setBytes( 3 , source[0]  );

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = _ost_stmt.getInt( 1 );
      // OUT values are read before close, because a closed statement yields none. Neither array is
      // touched until executeUpdate has returned, so a retry after a failed execute resends the
      // caller's original source[0].
      source[0] = _ost_stmt.getBytes( 3 );
      // The same Java object goes out, not a copy built from the server.
      obj_out[0] = obj_in;
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        // _ost_stmt is null if prepareCall itself failed; then there is nothing to close.
        if( _ost_stmt != null )_ost_stmt.close();
        // Only an object with a DataSource gets a second attempt; with a directly supplied
        // connection, the else branch below rethrows the first error at once.
        if (__dataSource != null )
        {
          // The cached connection is closed first, so getConnection asks the DataSource for a new
          // one for the retry.
          closeConnection();
          _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
            "BEGIN :1 := :2 .CLOSESOURCE(:3 ); END;");
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.INTEGER);
          if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 2 , obj_in  );
          _ost_stmt.registerOutParameter(3,OracleTypes.BINARY);
          if( source[0] == null )_ost_stmt.setNull( 3 ,OracleTypes.BINARY );
            else _ost_stmt.setBytes( 3 , source[0]  );

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = _ost_stmt.getInt( 1 );
          source[0] = _ost_stmt.getBytes( 3 );
          obj_out[0] = obj_in;
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      // Reached when the retry fails and also when the else branch rethrows. The statement is
      // closed either way; in JDBC, closing an already closed statement has no effect. The caller
      // then sees the first exception, not the retry's.
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    // Every failing path has thrown before this point, so the value here is always the boxed
    // result of whichever attempt succeeded.
    return __jRt__;
  } // closeSource

  /**
   * Calls the server's COPYCOMMENTSOUT member procedure with named arguments DEST, AMOUNT,
   * FROM_LOC and TO_LOC. Named notation ties each bind to a parameter by name, so the bind order
   * need not follow the server declaration. The object goes in and comes back through bind 1 as IN
   * OUT. The version read back is returned, built by OrdVideo's factory; this instance's
   * attributes are not updated.
   */
  OrdVideo nullOCIII(  Clob[] str_col, Integer amount, Integer fromLoc, Integer toLoc ) throws SQLException 
  {
    OrdVideo __jRt__ = null ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
         "BEGIN :1 .COPYCOMMENTSOUT(DEST => :2 ,AMOUNT => :3 ,FROM_LOC => :4 ,TO_LOC => :5 ); END;");
      // This cast is inside the try, but ClassCastException is not an SQLException, so a failure
      // here escapes without any retry.
      OrdVideo obj_in  = (OrdVideo) this ;
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
      if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 1 , obj_in  );

      // Registering the CLOB OUT and then calling setClob on the same index makes str_col[0] IN
      // OUT; a null element is sent as a typed CLOB NULL.
      _ost_stmt.registerOutParameter(2 , OracleTypes.CLOB );
      if( str_col[0] == null )_ost_stmt.setNull( 2 ,OracleTypes.CLOB );
        else _ost_stmt.setClob( 2 , str_col[0] );
      // Each Integer argument maps Java null to a typed INTEGER NULL, and a non-null value is
      // unboxed with intValue. Example: amount 100 and fromLoc null bind 100 and NULL.
      if( amount == null )_ost_stmt.setNull( 3 ,OracleTypes.INTEGER );
        else _ost_stmt.setInt( 3 , amount.intValue() );
      if( fromLoc == null )_ost_stmt.setNull( 4 ,OracleTypes.INTEGER );
        else _ost_stmt.setInt( 4 , fromLoc.intValue() );
      if( toLoc == null )_ost_stmt.setNull( 5 ,OracleTypes.INTEGER );
        else _ost_stmt.setInt( 5 , toLoc.intValue() );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
      // str_col[0] is replaced only after execute succeeds; a SQL NULL locator leaves it null.
      str_col[0] = _ost_stmt.getClob( 2 ) ;
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        // Second attempt on a connection drawn fresh after closeConnection, with exactly the same
        // SQL and binds as the first.
        if (__dataSource != null )
        {
          closeConnection();
          _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
            "BEGIN :1 .COPYCOMMENTSOUT(DEST => :2 ,AMOUNT => :3 ,FROM_LOC => :4 ,TO_LOC => :5 ); END;");
          OrdVideo obj_in  = (OrdVideo) this ;
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
          if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 1 , obj_in  );

          _ost_stmt.registerOutParameter(2 , OracleTypes.CLOB );
          if( str_col[0] == null )_ost_stmt.setNull( 2 ,OracleTypes.CLOB );
            else _ost_stmt.setClob( 2 , str_col[0] );
          if( amount == null )_ost_stmt.setNull( 3 ,OracleTypes.INTEGER );
            else _ost_stmt.setInt( 3 , amount.intValue() );
          if( fromLoc == null )_ost_stmt.setNull( 4 ,OracleTypes.INTEGER );
            else _ost_stmt.setInt( 4 , fromLoc.intValue() );
          if( toLoc == null )_ost_stmt.setNull( 5 ,OracleTypes.INTEGER );
            else _ost_stmt.setInt( 5 , toLoc.intValue() );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
          str_col[0] = _ost_stmt.getClob( 2 );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      // The original error is rethrown after cleanup, as in every call method here.
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // copyCommentsOut

  /**
   * Calls the server's DELETECOMMENTS member procedure; its only bind is the object, IN OUT at
   * position 1. The method returns the object as read back after the call and leaves this
   * instance's attributes untouched, so only the returned object reflects the server's change.
   */
  OrdVideo nullO() throws SQLException 
  {
    OrdVideo __jRt__ = null ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       // The block ':1 .DELETECOMMENTS()' invokes the procedure on the bound object itself, which
       // is why bind 1 is both set and registered.
       _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
         "BEGIN :1 .DELETECOMMENTS(); END;");
      OrdVideo obj_in  = (OrdVideo) this ;
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
      if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 1 , obj_in  );

      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
      // A close failure after a successful call is ignored; the result is already held in __jRt__.
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // With a DataSource, the cached connection is dropped so the second prepareCall runs on
          // a new one.
          closeConnection();
          _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
            "BEGIN :1 .DELETECOMMENTS(); END;");
          OrdVideo obj_in  = (OrdVideo) this ;
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
          if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 1 , obj_in  );

          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // deleteComments

  /**
   * Same shape as nullO, but calls DELETECONTENT. The object travels IN OUT through bind 1, and
   * the method returns the server's version while this instance keeps its pre-call attributes. No
   * holder arrays are involved, so a failed first attempt leaves no caller state written.
   */
  OrdVideo _deleteContent() throws SQLException 
  {
    OrdVideo __jRt__ = null ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       // Member-procedure form: the object is both the target of the call and the only bind.
       _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
         "BEGIN :1 .DELETECONTENT(); END;");
      OrdVideo obj_in  = (OrdVideo) this ;
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
      if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 1 , obj_in  );

      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // Retries once when a DataSource is set; otherwise the first error propagates.
          closeConnection();
          _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
            "BEGIN :1 .DELETECONTENT(); END;");
          OrdVideo obj_in  = (OrdVideo) this ;
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
          if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 1 , obj_in  );

          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // _deleteContent

  /**
   * Calls EXPORT on this object with exportContext[0] as an IN OUT raw context and sourceType,
   * sourceLocation and sourceName as IN VARCHAR values. The method returns the object read back
   * through bind 1 and replaces exportContext[0] with the server's context bytes.
   */
  OrdVideo _export(  byte[][] exportContext, String sourceType, String sourceLocation, String sourceName ) throws SQLException 
  {
    OrdVideo __jRt__ = null ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
         "BEGIN :1 .EXPORT(:2 ,:3 ,:4 ,:5 ); END;");
      OrdVideo obj_in  = (OrdVideo) this ;
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
      if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 1 , obj_in  );

      // exportContext needs at least one element; a null element is sent as a typed BINARY NULL.
      _ost_stmt.registerOutParameter(2 , OracleTypes.BINARY );
      if( exportContext[0] == null )_ost_stmt.setNull( 2 ,OracleTypes.BINARY );
        else _ost_stmt.setBytes( 2 , exportContext[0]  );
      // Each of the three strings is bound as a typed VARCHAR NULL when null, so the server sees
      // NULL, not an empty string.
      if( sourceType == null )_ost_stmt.setNull( 3 ,OracleTypes.VARCHAR );
        else _ost_stmt.setString( 3 , sourceType );
      if( sourceLocation == null )_ost_stmt.setNull( 4 ,OracleTypes.VARCHAR );
        else _ost_stmt.setString( 4 , sourceLocation );
      if( sourceName == null )_ost_stmt.setNull( 5 ,OracleTypes.VARCHAR );
        else _ost_stmt.setString( 5 , sourceName );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
      // The object and then the context bytes are read, both before close and only after a
      // successful execute.
      exportContext[0] = _ost_stmt.getBytes( 2 );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          closeConnection();
          // The retry re-prepares the same member call on the new connection and rebinds all five
          // values.
          _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
            "BEGIN :1 .EXPORT(:2 ,:3 ,:4 ,:5 ); END;");
          OrdVideo obj_in  = (OrdVideo) this ;
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
          if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 1 , obj_in  );

          _ost_stmt.registerOutParameter(2 , OracleTypes.BINARY );
          if( exportContext[0] == null )_ost_stmt.setNull( 2 ,OracleTypes.BINARY );
            else _ost_stmt.setBytes( 2 , exportContext[0]  );
          if( sourceType == null )_ost_stmt.setNull( 3 ,OracleTypes.VARCHAR );
            else _ost_stmt.setString( 3 , sourceType );
          if( sourceLocation == null )_ost_stmt.setNull( 4 ,OracleTypes.VARCHAR );
            else _ost_stmt.setString( 4 , sourceLocation );
          if( sourceName == null )_ost_stmt.setNull( 5 ,OracleTypes.VARCHAR );
            else _ost_stmt.setString( 5 , sourceName );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
          exportContext[0] = _ost_stmt.getBytes( 2 );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // _export

  /**
   * Calls ORDSYS.ORDVIDEO.EXPORT in its static form. The object is not bound at all, so this
   * instance supplies only its connection. destContext[0] is IN OUT raw, dest is an IN BLOB
   * locator, and the three strings are IN. Only destContext[0] is written back, and nothing is
   * returned. It shares the Java name _export with the member form and differs by its Blob
   * parameter.
   */
  void _export(  byte[][] destContext, Blob dest, String sourceType, String sourceLocation, String sourceName ) throws SQLException 
  {
    OracleCallableStatement _ost_stmt = null;
    try
    {
       // Bind 1 is the first argument here, not an object, because the call goes through the type
       // name, not through an instance.
       _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
         "BEGIN ORDSYS.ORDVIDEO.EXPORT(:1 ,:2 ,:3 ,:4 ,:5 ); END;");
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.BINARY);
      if( destContext[0] == null )_ost_stmt.setNull( 1 ,OracleTypes.BINARY );
        else _ost_stmt.setBytes( 1 , destContext[0]  );

      // dest is bound IN only, so no new locator is read back into the caller's reference.
      if( dest == null )_ost_stmt.setNull( 2 ,OracleTypes.BLOB );
        else _ost_stmt.setBlob( 2 , dest );
      if( sourceType == null )_ost_stmt.setNull( 3 ,OracleTypes.VARCHAR );
        else _ost_stmt.setString( 3 , sourceType );
      if( sourceLocation == null )_ost_stmt.setNull( 4 ,OracleTypes.VARCHAR );
        else _ost_stmt.setString( 4 , sourceLocation );
      if( sourceName == null )_ost_stmt.setNull( 5 ,OracleTypes.VARCHAR );
        else _ost_stmt.setString( 5 , sourceName );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      destContext[0] = _ost_stmt.getBytes( 1 );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          closeConnection();
          // Same retry rule as the other calls, gated on __dataSource.
          _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
            "BEGIN ORDSYS.ORDVIDEO.EXPORT(:1 ,:2 ,:3 ,:4 ,:5 ); END;");
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.BINARY);
          if( destContext[0] == null )_ost_stmt.setNull( 1 ,OracleTypes.BINARY );
            else _ost_stmt.setBytes( 1 , destContext[0]  );

          if( dest == null )_ost_stmt.setNull( 2 ,OracleTypes.BLOB );
            else _ost_stmt.setBlob( 2 , dest );
          if( sourceType == null )_ost_stmt.setNull( 3 ,OracleTypes.VARCHAR );
            else _ost_stmt.setString( 3 , sourceType );
          if( sourceLocation == null )_ost_stmt.setNull( 4 ,OracleTypes.VARCHAR );
            else _ost_stmt.setString( 4 , sourceLocation );
          if( sourceName == null )_ost_stmt.setNull( 5 ,OracleTypes.VARCHAR );
            else _ost_stmt.setString( 5 , sourceName );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          destContext[0] = _ost_stmt.getBytes( 1 );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

  } // _export

  /**
   * Calls GETALLATTRIBUTES on the object with two IN OUT holders, ctx[0] raw and str_col[0] CLOB.
   * After success, the method replaces both holders with the server's values and returns the
   * object read back through bind 1. If the server leaves the CLOB NULL, str_col[0] becomes null.
   */
  OrdVideo _getAllAttributes(  byte[][] ctx, Clob[] str_col ) throws SQLException 
  {
    OrdVideo __jRt__ = null ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       // Bind 1 is the object, bind 2 the raw context and bind 3 the CLOB, all three IN OUT.
       _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
         "BEGIN :1 .GETALLATTRIBUTES(:2 ,:3 ); END;");
      OrdVideo obj_in  = (OrdVideo) this ;
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
      if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 1 , obj_in  );

      _ost_stmt.registerOutParameter(2 , OracleTypes.BINARY );
      if( ctx[0] == null )_ost_stmt.setNull( 2 ,OracleTypes.BINARY );
        else _ost_stmt.setBytes( 2 , ctx[0]  );
      _ost_stmt.registerOutParameter(3 , OracleTypes.CLOB );
      if( str_col[0] == null )_ost_stmt.setNull( 3 ,OracleTypes.CLOB );
        else _ost_stmt.setClob( 3 , str_col[0] );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
      // The holders are written in bind order; both arrays need at least one element.
      ctx[0] = _ost_stmt.getBytes( 2 );
      str_col[0] = _ost_stmt.getClob( 3 ) ;
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          closeConnection();
          // The retry resends ctx[0] and str_col[0] as the caller gave them, since a failed
          // execute left both unchanged.
          _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
            "BEGIN :1 .GETALLATTRIBUTES(:2 ,:3 ); END;");
          OrdVideo obj_in  = (OrdVideo) this ;
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
          if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 1 , obj_in  );

          _ost_stmt.registerOutParameter(2 , OracleTypes.BINARY );
          if( ctx[0] == null )_ost_stmt.setNull( 2 ,OracleTypes.BINARY );
            else _ost_stmt.setBytes( 2 , ctx[0]  );
          _ost_stmt.registerOutParameter(3 , OracleTypes.CLOB );
          if( str_col[0] == null )_ost_stmt.setNull( 3 ,OracleTypes.CLOB );
            else _ost_stmt.setClob( 3 , str_col[0] );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
          ctx[0] = _ost_stmt.getBytes( 2 );
          str_col[0] = _ost_stmt.getClob( 3 );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // getAllAttributes

  /**
   * Calls the GETATTRIBUTE function with context[0] as IN OUT raw and attr as IN VARCHAR, and
   * returns the VARCHAR result, null for SQL NULL. obj_in is typed OrdVideoBase with no cast, so
   * this works on any instance. The object is bound IN only, and nothing about it is read back.
   */
  String _getAttribute(  byte[][] context, String attr ) throws SQLException 
  {
    String __jRt__ = (String)null;
    OrdVideoBase obj_in  = this ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
       "BEGIN :1 := :2 .GETATTRIBUTE(:3 ,:4 ); END;");
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.VARCHAR);
      if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 2 , obj_in  );
      _ost_stmt.registerOutParameter(3,OracleTypes.BINARY);
      if( context[0] == null )_ost_stmt.setNull( 3 ,OracleTypes.BINARY );
        else _ost_stmt.setBytes( 3 , context[0]  );
      // attr null is sent as a typed VARCHAR NULL.
      if( attr == null )_ost_stmt.setNull( 4 ,OracleTypes.VARCHAR );
        else _ost_stmt.setString( 4 , attr );

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = _ost_stmt.getString( 1 );
      // context[0] is replaced whether or not the function result is null.
      context[0] = _ost_stmt.getBytes( 3 );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          closeConnection();
          // The retry re-prepares on a connection drawn anew from the DataSource.
          _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
            "BEGIN :1 := :2 .GETATTRIBUTE(:3 ,:4 ); END;");
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.VARCHAR);
          if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 2 , obj_in  );
          _ost_stmt.registerOutParameter(3,OracleTypes.BINARY);
          if( context[0] == null )_ost_stmt.setNull( 3 ,OracleTypes.BINARY );
            else _ost_stmt.setBytes( 3 , context[0]  );
          if( attr == null )_ost_stmt.setNull( 4 ,OracleTypes.VARCHAR );
            else _ost_stmt.setString( 4 , attr );

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = _ost_stmt.getString( 1 );
          context[0] = _ost_stmt.getBytes( 3 );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // getAttribute

  /**
   * Calls the GETBFILE function and returns its BFILE locator through getBFILE, an
   * OracleCallableStatement extension. The object is bound IN only and no cast is needed, so any
   * OrdVideoBase can make this call.
   */
  BFILE _getBFILE() throws SQLException 
  {
    BFILE __jRt__ = (BFILE)null;
    OrdVideoBase obj_in  = this ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       // The block returns a value into bind 1, so the object sits at bind 2 as a plain IN
       // argument.
       _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
       "BEGIN :1 := :2 .GETBFILE(); END;");
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.BFILE);
      if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 2 , obj_in  );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = _ost_stmt.getBFILE( 1 );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          closeConnection();
          _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
            "BEGIN :1 := :2 .GETBFILE(); END;");
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.BFILE);
          if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 2 , obj_in  );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = _ost_stmt.getBFILE( 1 );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // getBFILE

  /* methods */
  Integer nullI() throws SQLException
  {
    // Calls the server's GETBITRATE function with the object bound IN at position 2 and returns
    // the integer from bind 1. getInt yields 0 for SQL NULL, and this method does not call
    // wasNull, so a NULL result is returned as 0, not null. nullOII, by contrast, checks wasNull.
    Integer __jRt__ = (Integer)null;
    OrdVideoBase obj_in  = this ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       // The object is sent as it stands locally, so any set_BitRate made before this call is part
       // of the bound copy.
       _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
       "BEGIN :1 := :2 .GETBITRATE(); END;");
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.INTEGER);
      if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 2 , obj_in  );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = _ost_stmt.getInt( 1 );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // Second attempt only with a DataSource; a direct connection rethrows the first error.
          closeConnection();
          _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
            "BEGIN :1 := :2 .GETBITRATE(); END;");
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.INTEGER);
          if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 2 , obj_in  );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = _ost_stmt.getInt( 1 );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // getBitRate

  Integer nullI1() throws SQLException 
  {
    // Same pattern as nullI, but calls GETCOMMENTLENGTH. The value comes from the server call on
    // the bound copy of this object, so local set_ changes made beforehand are included. A NULL
    // result reads as 0.
    Integer __jRt__ = (Integer)null;
    OrdVideoBase obj_in  = this ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
       "BEGIN :1 := :2 .GETCOMMENTLENGTH(); END;");
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.INTEGER);
      if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 2 , obj_in  );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = _ost_stmt.getInt( 1 );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // The retry repeats the prepare and both binds on the new connection.
          closeConnection();
          _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
            "BEGIN :1 := :2 .GETCOMMENTLENGTH(); END;");
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.INTEGER);
          if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 2 , obj_in  );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = _ost_stmt.getInt( 1 );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // getCommentLength

  String nullS() throws SQLException 
  {
    // Returns the VARCHAR result of the server's GETCOMPRESSIONTYPE. getString gives null for SQL
    // NULL, so, unlike the integer calls, a missing value stays null.
    String __jRt__ = (String)null;
    OrdVideoBase obj_in  = this ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
       "BEGIN :1 := :2 .GETCOMPRESSIONTYPE(); END;");
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.VARCHAR);
      if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 2 , obj_in  );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = _ost_stmt.getString( 1 );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // Closes the cached connection first so the retry draws a new one.
          closeConnection();
          _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
            "BEGIN :1 := :2 .GETCOMPRESSIONTYPE(); END;");
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.VARCHAR);
          if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 2 , obj_in  );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = _ost_stmt.getString( 1 );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // getCompressionType

  Blob nullB() throws SQLException
  {
    // Returns the BLOB locator from GETCONTENT, null for SQL NULL. The locator belongs to the
    // connection used for the call. After a retry that is the fresh connection, which is now the
    // cached one, not the one cached before.
    Blob __jRt__ = (Blob)null;
    OrdVideoBase obj_in  = this ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
       "BEGIN :1 := :2 .GETCONTENT(); END;");
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.BLOB);
      if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 2 , obj_in  );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = _ost_stmt.getBlob( 1 );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // Retry path, used only when the object has a DataSource.
          closeConnection();
          _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
            "BEGIN :1 := :2 .GETCONTENT(); END;");
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.BLOB);
          if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 2 , obj_in  );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = _ost_stmt.getBlob( 1 );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // getContent

  /**
   * Calls GETCONTENTINLOB with four holders of different directions: cont[0] raw IN OUT,
   * con_loc[0] BLOB IN OUT, and mime_type[0] and format[0] OUT only, whose incoming values are
   * never sent. All four holders, and the object returned from bind 1, are filled only after a
   * successful execute.
   */
  OrdVideo _getContentInLob(  byte[][] cont, Blob[] con_loc, String[] mime_type, String[] format ) throws SQLException 
  {
    OrdVideo __jRt__ = null ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
         "BEGIN :1 .GETCONTENTINLOB(:2 ,:3 ,:4 ,:5 ); END;");
      OrdVideo obj_in  = (OrdVideo) this ;
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
      if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 1 , obj_in  );

      _ost_stmt.registerOutParameter(2 , OracleTypes.BINARY );
      if( cont[0] == null )_ost_stmt.setNull( 2 ,OracleTypes.BINARY );
        else _ost_stmt.setBytes( 2 , cont[0]  );
      _ost_stmt.registerOutParameter(3 , OracleTypes.BLOB );
      // A null con_loc[0] is sent as a typed BLOB NULL; the server's locator replaces it
      // afterwards.
      if( con_loc[0] == null )_ost_stmt.setNull( 3 ,OracleTypes.BLOB );
        else _ost_stmt.setBlob( 3 , con_loc[0] );
      // Binds 4 and 5 are registered but never set, which makes them pure OUT parameters.
      _ost_stmt.registerOutParameter(4 , OracleTypes.VARCHAR );
      _ost_stmt.registerOutParameter(5 , OracleTypes.VARCHAR );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
      // The holders are written in bind order 2 to 5; each array needs at least one element.
      cont[0] = _ost_stmt.getBytes( 2 );
      con_loc[0] = _ost_stmt.getBlob( 3 );
      mime_type[0] = _ost_stmt.getString( 4 );
      format[0] = _ost_stmt.getString( 5 );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // The retry rebuilds all five binds, including the two OUT-only registrations.
          closeConnection();
          _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
            "BEGIN :1 .GETCONTENTINLOB(:2 ,:3 ,:4 ,:5 ); END;");
          OrdVideo obj_in  = (OrdVideo) this ;
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
          if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 1 , obj_in  );

          _ost_stmt.registerOutParameter(2 , OracleTypes.BINARY );
          if( cont[0] == null )_ost_stmt.setNull( 2 ,OracleTypes.BINARY );
            else _ost_stmt.setBytes( 2 , cont[0]  );
          _ost_stmt.registerOutParameter(3 , OracleTypes.BLOB );
          if( con_loc[0] == null )_ost_stmt.setNull( 3 ,OracleTypes.BLOB );
            else _ost_stmt.setBlob( 3 , con_loc[0] );
          _ost_stmt.registerOutParameter(4 , OracleTypes.VARCHAR );
          _ost_stmt.registerOutParameter(5 , OracleTypes.VARCHAR );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
          cont[0] = _ost_stmt.getBytes( 2 );
          con_loc[0] = _ost_stmt.getBlob( 3 );
          mime_type[0] = _ost_stmt.getString( 4 );
          format[0] = _ost_stmt.getString( 5 );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // getContentInLob

  Integer _getContentLength() throws SQLException 
  {
    // Integer function GETCONTENTLENGTH with no arguments. A NULL result comes back as 0 through
    // the boxed getInt.
    Integer __jRt__ = (Integer)null;
    OrdVideoBase obj_in  = this ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
       "BEGIN :1 := :2 .GETCONTENTLENGTH(); END;");
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.INTEGER);
      if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 2 , obj_in  );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = _ost_stmt.getInt( 1 );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // The second attempt runs on a connection obtained after closeConnection.
          closeConnection();
          _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
            "BEGIN :1 := :2 .GETCONTENTLENGTH(); END;");
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.INTEGER);
          if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 2 , obj_in  );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = _ost_stmt.getInt( 1 );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // getContentLength

  Integer _getContentLength(  byte[][] src ) throws SQLException 
  {
    // Overload of _getContentLength that passes src[0] as an IN OUT raw argument to
    // GETCONTENTLENGTH(:3). The Java overloads differ only by this holder, and on the server the
    // extra argument selects the one-argument form. src[0] is replaced with the server's bytes.
    Integer __jRt__ = (Integer)null;
    OrdVideoBase obj_in  = this ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
       "BEGIN :1 := :2 .GETCONTENTLENGTH(:3 ); END;");
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.INTEGER);
      if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 2 , obj_in  );
      _ost_stmt.registerOutParameter(3,OracleTypes.BINARY);
      // src needs at least one element; a null element is sent as a typed BINARY NULL.
      if( src[0] == null )_ost_stmt.setNull( 3 ,OracleTypes.BINARY );
        else _ost_stmt.setBytes( 3 , src[0]  );

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = _ost_stmt.getInt( 1 );
      // src[0] is written after the integer result and before close.
      src[0] = _ost_stmt.getBytes( 3 );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // Same single retry as the no-argument overload.
          closeConnection();
          _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
            "BEGIN :1 := :2 .GETCONTENTLENGTH(:3 ); END;");
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.INTEGER);
          if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 2 , obj_in  );
          _ost_stmt.registerOutParameter(3,OracleTypes.BINARY);
          if( src[0] == null )_ost_stmt.setNull( 3 ,OracleTypes.BINARY );
            else _ost_stmt.setBytes( 3 , src[0]  );

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = _ost_stmt.getInt( 1 );
          src[0] = _ost_stmt.getBytes( 3 );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // getContentLength

  String nullS1() throws SQLException 
  {
    // Server-side read through GETDESCRIPTION, returning null for SQL NULL. get_Description
    // instead reads slot 0 of the local copy without a round trip.
    String __jRt__ = (String)null;
    OrdVideoBase obj_in  = this ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
       "BEGIN :1 := :2 .GETDESCRIPTION(); END;");
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.VARCHAR);
      if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 2 , obj_in  );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = _ost_stmt.getString( 1 );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // Retry only with a DataSource, on a new connection.
          closeConnection();
          _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
            "BEGIN :1 := :2 .GETDESCRIPTION(); END;");
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.VARCHAR);
          if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 2 , obj_in  );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = _ost_stmt.getString( 1 );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // getDescription

  String nullS2() throws SQLException 
  {
    // VARCHAR function GETFORMAT on the bound object. The statement is closed on every path, and
    // close errors after a success are ignored.
    String __jRt__ = (String)null;
    OrdVideoBase obj_in  = this ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
       "BEGIN :1 := :2 .GETFORMAT(); END;");
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.VARCHAR);
      if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 2 , obj_in  );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = _ost_stmt.getString( 1 );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // A failed first attempt wrote nothing, so the retry is a plain repeat.
          closeConnection();
          _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
            "BEGIN :1 := :2 .GETFORMAT(); END;");
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.VARCHAR);
          if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 2 , obj_in  );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = _ost_stmt.getString( 1 );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // getFormat

  Integer nullI2() throws SQLException 
  {
    // Integer function GETFRAMERATE. Example: if the server returns NULL, getInt gives 0 and the
    // caller receives Integer 0, not null.
    Integer __jRt__ = (Integer)null;
    OrdVideoBase obj_in  = this ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
       "BEGIN :1 := :2 .GETFRAMERATE(); END;");
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.INTEGER);
      if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 2 , obj_in  );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = _ost_stmt.getInt( 1 );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // The retry path closes the pooled connection and re-prepares.
          closeConnection();
          _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
            "BEGIN :1 := :2 .GETFRAMERATE(); END;");
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.INTEGER);
          if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 2 , obj_in  );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = _ost_stmt.getInt( 1 );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // getFrameRate

  Integer nullI3() throws SQLException 
  {
    // Integer function GETFRAMERESOLUTION with the object bound IN. A SQLException on the first
    // attempt is retried once when a DataSource is set, and rethrown as is otherwise.
    Integer __jRt__ = (Integer)null;
    OrdVideoBase obj_in  = this ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
       "BEGIN :1 := :2 .GETFRAMERESOLUTION(); END;");
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.INTEGER);
      if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 2 , obj_in  );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = _ost_stmt.getInt( 1 );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // Retry on a fresh connection with the same two binds.
          closeConnection();
          _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
            "BEGIN :1 := :2 .GETFRAMERESOLUTION(); END;");
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.INTEGER);
          if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 2 , obj_in  );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = _ost_stmt.getInt( 1 );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // getFrameResolution

  OrdVideo nullOII(  Integer[] width, Integer[] height ) throws SQLException 
  {
    // Calls the GETFRAMESIZE member procedure with named OUT parameters RETWIDTH and RETHEIGHT.
    // The object travels IN OUT through bind 1 and is returned as read back. width[0] and
    // height[0] receive the two values, each null when the server returned NULL; their incoming
    // values are ignored.
    OrdVideo __jRt__ = null ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
         "BEGIN :1 .GETFRAMESIZE(RETWIDTH => :2 ,RETHEIGHT => :3 ); END;");
      OrdVideo obj_in  = (OrdVideo) this ;
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
      if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 1 , obj_in  );

      // Binds 2 and 3 are registered but not set, so they are OUT only.
      _ost_stmt.registerOutParameter(2 , OracleTypes.INTEGER );
      _ost_stmt.registerOutParameter(3 , OracleTypes.INTEGER );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
      // getInt returns 0 for SQL NULL, so a wasNull check right after each read restores null. It
      // must follow its own getInt, because it reports on the most recent read. Example: width
      // NULL and height 480 give width[0] = null and height[0] = 480.
      int __l_width = _ost_stmt.getInt( 2 );
      width[0] = __l_width;
      if( _ost_stmt.wasNull() ) width[0] = (Integer)null;
      int __l_height = _ost_stmt.getInt( 3 );
      height[0] = __l_height;
      if( _ost_stmt.wasNull() ) height[0] = (Integer)null;
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // The retry repeats the named-argument call and the same wasNull handling.
          closeConnection();
          _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
            "BEGIN :1 .GETFRAMESIZE(RETWIDTH => :2 ,RETHEIGHT => :3 ); END;");
          OrdVideo obj_in  = (OrdVideo) this ;
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
          if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 1 , obj_in  );

          _ost_stmt.registerOutParameter(2 , OracleTypes.INTEGER );
          _ost_stmt.registerOutParameter(3 , OracleTypes.INTEGER );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
          int __l_width = _ost_stmt.getInt( 2 );
          width[0] = __l_width;
          if( _ost_stmt.wasNull() ) width[0] = (Integer)null;
          int __l_height = _ost_stmt.getInt( 3 );
          height[0] = __l_height;
          if( _ost_stmt.wasNull() ) height[0] = (Integer)null;
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // getFrameSize

  String nullS3() throws SQLException 
  {
    // VARCHAR function GETMIMETYPE on the bound object. get_MimeType reads slot 3 locally instead.
    String __jRt__ = (String)null;
    OrdVideoBase obj_in  = this ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
       "BEGIN :1 := :2 .GETMIMETYPE(); END;");
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.VARCHAR);
      if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 2 , obj_in  );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = _ost_stmt.getString( 1 );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // Pooled connection dropped before the retry.
          closeConnection();
          _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
            "BEGIN :1 := :2 .GETMIMETYPE(); END;");
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.VARCHAR);
          if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 2 , obj_in  );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = _ost_stmt.getString( 1 );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // getMimeType

  Integer nullI4() throws SQLException 
  {
    // Integer function GETNUMBEROFCOLORS. A NULL result becomes 0 because no wasNull check is
    // made.
    Integer __jRt__ = (Integer)null;
    OrdVideoBase obj_in  = this ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
       "BEGIN :1 := :2 .GETNUMBEROFCOLORS(); END;");
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.INTEGER);
      if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 2 , obj_in  );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = _ost_stmt.getInt( 1 );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // Retry when a DataSource is set.
          closeConnection();
          _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
            "BEGIN :1 := :2 .GETNUMBEROFCOLORS(); END;");
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.INTEGER);
          if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 2 , obj_in  );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = _ost_stmt.getInt( 1 );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // getNumberOfColors

  Integer nullI5() throws SQLException 
  {
    // Integer function GETNUMBEROFFRAMES on the bound object. Like the other integer getters, it
    // reports SQL NULL as 0.
    Integer __jRt__ = (Integer)null;
    OrdVideoBase obj_in  = this ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
       "BEGIN :1 := :2 .GETNUMBEROFFRAMES(); END;");
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.INTEGER);
      if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 2 , obj_in  );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = _ost_stmt.getInt( 1 );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // A single retry on a new connection; the first exception is rethrown if that also
          // fails.
          closeConnection();
          _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
            "BEGIN :1 := :2 .GETNUMBEROFFRAMES(); END;");
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.INTEGER);
          if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 2 , obj_in  );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = _ost_stmt.getInt( 1 );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // getNumberOfFrames

  String _getSource() throws SQLException 
  {
    // VARCHAR function GETSOURCE with the object bound IN. This goes to the server; the local
    // source attribute is read through get_Source instead.
    String __jRt__ = (String)null;
    OrdVideoBase obj_in  = this ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
       "BEGIN :1 := :2 .GETSOURCE(); END;");
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.VARCHAR);
      if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 2 , obj_in  );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = _ost_stmt.getString( 1 );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // Retry gated on __dataSource, as in every call method.
          closeConnection();
          _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
            "BEGIN :1 := :2 .GETSOURCE(); END;");
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.VARCHAR);
          if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 2 , obj_in  );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = _ost_stmt.getString( 1 );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // getSource

  String nullS4() throws SQLException 
  {
    // VARCHAR function GETSOURCELOCATION on the bound object; null for SQL NULL.
    String __jRt__ = (String)null;
    OrdVideoBase obj_in  = this ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
       "BEGIN :1 := :2 .GETSOURCELOCATION(); END;");
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.VARCHAR);
      if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 2 , obj_in  );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = _ost_stmt.getString( 1 );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // The retry re-prepares the same one-line block.
          closeConnection();
          _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
            "BEGIN :1 := :2 .GETSOURCELOCATION(); END;");
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.VARCHAR);
          if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 2 , obj_in  );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = _ost_stmt.getString( 1 );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // getSourceLocation

  String nullS5() throws SQLException 
  {
    // VARCHAR function GETSOURCENAME on the bound object; null for SQL NULL.
    String __jRt__ = (String)null;
    OrdVideoBase obj_in  = this ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
       "BEGIN :1 := :2 .GETSOURCENAME(); END;");
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.VARCHAR);
      if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 2 , obj_in  );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = _ost_stmt.getString( 1 );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // Closes the pooled connection so the retry gets a new one.
          closeConnection();
          _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
            "BEGIN :1 := :2 .GETSOURCENAME(); END;");
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.VARCHAR);
          if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 2 , obj_in  );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = _ost_stmt.getString( 1 );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // getSourceName

  OrdSource nullO1() throws SQLException 
  {
    // Calls the GETSOURCEOBJECT function and returns its object as an OrdSource, built by
    // OrdSource's factory. Bind 1 is registered under the type name ORDSYS.ORDSOURCE, not
    // ORDSYS.ORDVIDEO, and the ORDVIDEO object is bound IN at position 2.
    OrdSource __jRt__ = null ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
         "BEGIN :1 := :2 .GETSOURCEOBJECT(); END;");
      OrdVideoBase obj_in  = this ;
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDSOURCE" );
      if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 2 , obj_in  );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = (OrdSource) _ost_stmt.getORAData( 1, OrdSource.getORADataFactory() );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // Retry with the same type registrations on a fresh connection.
          closeConnection();
          _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
            "BEGIN :1 := :2 .GETSOURCEOBJECT(); END;");
          OrdVideoBase obj_in  = this ;
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDSOURCE" );
          if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 2 , obj_in  );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = (OrdSource) _ost_stmt.getORAData( 1, OrdSource.getORADataFactory() );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // getSourceObject

  String nullS6() throws SQLException 
  {
    // VARCHAR function GETSOURCETYPE on the bound object; null for SQL NULL.
    String __jRt__ = (String)null;
    OrdVideoBase obj_in  = this ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
       "BEGIN :1 := :2 .GETSOURCETYPE(); END;");
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.VARCHAR);
      if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 2 , obj_in  );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = _ost_stmt.getString( 1 );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // Second attempt, only when a DataSource exists.
          closeConnection();
          _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
            "BEGIN :1 := :2 .GETSOURCETYPE(); END;");
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.VARCHAR);
          if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 2 , obj_in  );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = _ost_stmt.getString( 1 );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // getSourceType

  Timestamp nullT() throws SQLException
  {
    // Calls GETUPDATETIME and returns a Timestamp, null for SQL NULL. getTimestamp is called
    // without a Calendar, so the JVM default time zone applies to the conversion.
    Timestamp __jRt__ = (Timestamp)null;
    OrdVideoBase obj_in  = this ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
       "BEGIN :1 := :2 .GETUPDATETIME(); END;");
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.TIMESTAMP);
      if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 2 , obj_in  );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = _ost_stmt.getTimestamp( 1 );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // Retry on a new connection with the same registration.
          closeConnection();
          _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
            "BEGIN :1 := :2 .GETUPDATETIME(); END;");
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.TIMESTAMP);
          if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 2 , obj_in  );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = _ost_stmt.getTimestamp( 1 );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // getUpdateTime

  Integer nullI6() throws SQLException 
  {
    // Integer function GETVIDEODURATION on the bound object. A NULL result becomes 0 because no
    // wasNull check is made.
    Integer __jRt__ = (Integer)null;
    OrdVideoBase obj_in  = this ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
       "BEGIN :1 := :2 .GETVIDEODURATION(); END;");
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.INTEGER);
      if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 2 , obj_in  );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = _ost_stmt.getInt( 1 );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // Pooled connection closed before the second attempt.
          closeConnection();
          _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
            "BEGIN :1 := :2 .GETVIDEODURATION(); END;");
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.INTEGER);
          if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 2 , obj_in  );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = _ost_stmt.getInt( 1 );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // getVideoDuration

  /**
   * Calls the IMPORT member procedure with named argument CTX. ctx[0] is an IN OUT raw holder and
   * the object is IN OUT at bind 1. The method returns the object read back after the call and
   * overwrites ctx[0] with the server's bytes once execute has succeeded.
   */
  OrdVideo nullOb(  byte[][] ctx ) throws SQLException 
  {
    OrdVideo __jRt__ = null ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
         "BEGIN :1 .IMPORT(CTX => :2 ); END;");
      OrdVideo obj_in  = (OrdVideo) this ;
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
      if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 1 , obj_in  );

      // ctx needs at least one element; a null element is sent as a typed BINARY NULL.
      _ost_stmt.registerOutParameter(2 , OracleTypes.BINARY );
      if( ctx[0] == null )_ost_stmt.setNull( 2 ,OracleTypes.BINARY );
        else _ost_stmt.setBytes( 2 , ctx[0]  );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
      // ctx[0] is written only after execute has returned, so a failed first attempt leaves the
      // caller's context intact for the retry.
      ctx[0] = _ost_stmt.getBytes( 2 );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // Retry on a fresh connection with ctx[0] resent as given.
          closeConnection();
          _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
            "BEGIN :1 .IMPORT(CTX => :2 ); END;");
          OrdVideo obj_in  = (OrdVideo) this ;
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
          if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 1 , obj_in  );

          _ost_stmt.registerOutParameter(2 , OracleTypes.BINARY );
          if( ctx[0] == null )_ost_stmt.setNull( 2 ,OracleTypes.BINARY );
            else _ost_stmt.setBytes( 2 , ctx[0]  );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
          ctx[0] = _ost_stmt.getBytes( 2 );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // import

  /**
   * Calls the static ORDSYS.ORDVIDEO.INIT function and returns the object it produces. Nothing
   * from this instance is bound, so this instance supplies only its connection. The result is
   * returned, not assigned to this instance.
   */
  OrdVideo nullO2() throws SQLException 
  {
    OrdVideo __jRt__ = null ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       // The block returns the new object into bind 1; there is no object bind.
       _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
         "BEGIN :1 := ORDSYS.ORDVIDEO.INIT(); END;");
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // With a DataSource, the retry draws a new connection.
          closeConnection();
          _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
            "BEGIN :1 := ORDSYS.ORDVIDEO.INIT(); END;");
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // init

  boolean nullb() throws SQLException 
  {
    // Calls ISLOCAL and returns a primitive boolean. The server-side result is wrapped in
    // SYS.SQLJUTL.BOOL2INT inside the block, and bind 1 is registered as BIT and read with
    // getBoolean. getBoolean returns false for SQL NULL, so NULL and false are not told apart.
    boolean __jRt__ = false ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
         "BEGIN :1 := SYS.SQLJUTL.BOOL2INT(:2 .ISLOCAL()); END;");
      OrdVideoBase obj_in  = this ;
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.BIT);
      if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 2 , obj_in  );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = _ost_stmt.getBoolean( 1 );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // Retry on a new connection with the same conversion.
          closeConnection();
          _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
            "BEGIN :1 := SYS.SQLJUTL.BOOL2INT(:2 .ISLOCAL()); END;");
          OrdVideoBase obj_in  = this ;
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.BIT);
          if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 2 , obj_in  );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = _ost_stmt.getBoolean( 1 );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // isLocal

  /**
   * Calls the OPENSOURCE function and returns its integer, with NULL reported as 0. Unlike the
   * other holder methods, source is a plain byte array bound IN only, so the server's changes to
   * it are not read back. destOut[0] receives the OUT bytes from bind 4, and objOut[0] receives
   * this object.
   */
  Integer _openSource(  byte[] source,  byte[][] destOut,  OrdVideo[] objOut  ) throws SQLException 
  {
    Integer __jRt__ = (Integer)null;
    OrdVideo obj_in  = (OrdVideo) this ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
       "BEGIN :1 := :2 .OPENSOURCE(:3 ,:4 ); END;");
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.INTEGER);
      if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 2 , obj_in  );
      // A null source is sent as a typed BINARY NULL.
      if( source == null )_ost_stmt.setNull( 3 ,OracleTypes.BINARY );
        else _ost_stmt.setBytes( 3 , source  );
      // Bind 4 is registered and never set, so destOut[0]'s incoming value is ignored.
      _ost_stmt.registerOutParameter(4,OracleTypes.BINARY);

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = _ost_stmt.getInt( 1 );
      // destOut[0] is written after the integer result; objOut[0] is this object, since bind 2 is
      // IN only.
      destOut[0] = _ost_stmt.getBytes( 4 );
      objOut[0] = obj_in;
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // Retry on a new connection with the same four binds.
          closeConnection();
          _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
            "BEGIN :1 := :2 .OPENSOURCE(:3 ,:4 ); END;");
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.INTEGER);
          if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 2 , obj_in  );
          if( source == null )_ost_stmt.setNull( 3 ,OracleTypes.BINARY );
            else _ost_stmt.setBytes( 3 , source  );
          _ost_stmt.registerOutParameter(4,OracleTypes.BINARY);

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = _ost_stmt.getInt( 1 );
          destOut[0] = _ost_stmt.getBytes( 4 );
          objOut[0] = obj_in;
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // openSource

  /**
   * Calls PROCESSSOURCECOMMAND and returns its raw result, null for SQL NULL. sourceIn[0] is IN
   * OUT raw, command and arguments are IN VARCHAR, and cmdAdjunct[0] is OUT only at bind 6.
   * objOut[0] receives this object, because the object is bound IN at position 2 and nothing of it
   * is read back.
   */
  byte[] _processSourceCommand(  byte[][] sourceIn,  String command, String arguments,  byte[][] cmdAdjunct,  OrdVideo[] objOut  ) throws SQLException 
  {
    byte[] __jRt__ = (byte[])null;
    OrdVideo obj_in  = (OrdVideo) this ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
       "BEGIN :1 := :2 .PROCESSSOURCECOMMAND(:3 ,:4 ,:5 ,:6 ); END;");
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.BINARY);
      if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 2 , obj_in  );
      _ost_stmt.registerOutParameter(3,OracleTypes.BINARY);
      // sourceIn needs at least one element; its value is sent and later replaced.
      if( sourceIn[0] == null )_ost_stmt.setNull( 3 ,OracleTypes.BINARY );
        else _ost_stmt.setBytes( 3 , sourceIn[0]  );
      if( command == null )_ost_stmt.setNull( 4 ,OracleTypes.VARCHAR );
        else _ost_stmt.setString( 4 , command );
      if( arguments == null )_ost_stmt.setNull( 5 ,OracleTypes.VARCHAR );
        else _ost_stmt.setString( 5 , arguments );
      // Bind 6 is registered but not set, so cmdAdjunct[0] is never sent to the server.
      _ost_stmt.registerOutParameter(6,OracleTypes.BINARY);
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = _ost_stmt.getBytes( 1 );
      // The holders are written in bind order, only after a successful execute.
      sourceIn[0] = _ost_stmt.getBytes( 3 );
      cmdAdjunct[0] = _ost_stmt.getBytes( 6 );
      objOut[0] = obj_in;
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // The retry resends sourceIn[0] as the caller supplied it.
          closeConnection();
          _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
            "BEGIN :1 := :2 .PROCESSSOURCECOMMAND(:3 ,:4 ,:5 ,:6 ); END;");
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.BINARY);
          if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 2 , obj_in  );
          _ost_stmt.registerOutParameter(3,OracleTypes.BINARY);
          if( sourceIn[0] == null )_ost_stmt.setNull( 3 ,OracleTypes.BINARY );
            else _ost_stmt.setBytes( 3 , sourceIn[0]  );
          if( command == null )_ost_stmt.setNull( 4 ,OracleTypes.VARCHAR );
            else _ost_stmt.setString( 4 , command );
          if( arguments == null )_ost_stmt.setNull( 5 ,OracleTypes.VARCHAR );
            else _ost_stmt.setString( 5 , arguments );
          _ost_stmt.registerOutParameter(6,OracleTypes.BINARY);
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = _ost_stmt.getBytes( 1 );
          sourceIn[0] = _ost_stmt.getBytes( 3 );
          cmdAdjunct[0] = _ost_stmt.getBytes( 6 );
          objOut[0] = obj_in;
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // processSourceCommand

  /**
   * Same shape as _processSourceCommand, but calls PROCESSVIDEOCOMMAND. videoIn[0] is IN OUT raw,
   * command and arguments are IN, and cmdAdjunct[0] is OUT only. The method returns the raw
   * result, null for SQL NULL, and sets objOut[0] to this object.
   */
  byte[] _processVideoCommand(  byte[][] videoIn,  String command, String arguments,  byte[][] cmdAdjunct,  OrdVideo[] objOut  ) throws SQLException 
  {
    byte[] __jRt__ = (byte[])null;
    OrdVideo obj_in  = (OrdVideo) this ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
       "BEGIN :1 := :2 .PROCESSVIDEOCOMMAND(:3 ,:4 ,:5 ,:6 ); END;");
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.BINARY);
      if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 2 , obj_in  );
      _ost_stmt.registerOutParameter(3,OracleTypes.BINARY);
      // A null videoIn[0] is sent as a typed BINARY NULL.
      if( videoIn[0] == null )_ost_stmt.setNull( 3 ,OracleTypes.BINARY );
        else _ost_stmt.setBytes( 3 , videoIn[0]  );
      if( command == null )_ost_stmt.setNull( 4 ,OracleTypes.VARCHAR );
        else _ost_stmt.setString( 4 , command );
      if( arguments == null )_ost_stmt.setNull( 5 ,OracleTypes.VARCHAR );
        else _ost_stmt.setString( 5 , arguments );
      _ost_stmt.registerOutParameter(6,OracleTypes.BINARY);
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = _ost_stmt.getBytes( 1 );
      // videoIn[0] and cmdAdjunct[0] are replaced after execute; every holder array needs at least
      // one element.
      videoIn[0] = _ost_stmt.getBytes( 3 );
      cmdAdjunct[0] = _ost_stmt.getBytes( 6 );
      objOut[0] = obj_in;
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // Retry on a fresh connection, rebinding all six positions.
          closeConnection();
          _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
            "BEGIN :1 := :2 .PROCESSVIDEOCOMMAND(:3 ,:4 ,:5 ,:6 ); END;");
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.BINARY);
          if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 2 , obj_in  );
          _ost_stmt.registerOutParameter(3,OracleTypes.BINARY);
          if( videoIn[0] == null )_ost_stmt.setNull( 3 ,OracleTypes.BINARY );
            else _ost_stmt.setBytes( 3 , videoIn[0]  );
          if( command == null )_ost_stmt.setNull( 4 ,OracleTypes.VARCHAR );
            else _ost_stmt.setString( 4 , command );
          if( arguments == null )_ost_stmt.setNull( 5 ,OracleTypes.VARCHAR );
            else _ost_stmt.setString( 5 , arguments );
          _ost_stmt.registerOutParameter(6,OracleTypes.BINARY);
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = _ost_stmt.getBytes( 1 );
          videoIn[0] = _ost_stmt.getBytes( 3 );
          cmdAdjunct[0] = _ost_stmt.getBytes( 6 );
          objOut[0] = obj_in;
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // processVideoCommand

  /**
   * Calls the READFROMCOMMENTS function with named arguments OFFSET and AMOUNT and returns the
   * VARCHAR result, null for SQL NULL. Each Integer argument that is null is sent as a typed
   * INTEGER NULL. Example: offset 1 and amount 200 bind 1 and 200.
   */
  String nullSII(  Integer offset, Integer amount ) throws SQLException 
  {
    String __jRt__ = (String)null;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
       "BEGIN :1 := :2 .READFROMCOMMENTS(OFFSET => :3 ,AMOUNT => :4 ); END;");
      // The object is bound IN only at position 2, so no cast to OrdVideo is needed.
      OrdVideoBase obj_in  = this ;
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.VARCHAR);
      if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 2 , obj_in  );
      if( offset == null )_ost_stmt.setNull( 3 ,OracleTypes.INTEGER );
        else _ost_stmt.setInt( 3 , offset.intValue() );
      if( amount == null )_ost_stmt.setNull( 4 ,OracleTypes.INTEGER );
        else _ost_stmt.setInt( 4 , amount.intValue() );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = _ost_stmt.getString( 1 );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // Retry on a new connection with the same named arguments.
          closeConnection();
          _ost_stmt = (OracleCallableStatement )getConnection().prepareCall(
            "BEGIN :1 := :2 .READFROMCOMMENTS(OFFSET => :3 ,AMOUNT => :4 ); END;");
          OrdVideoBase obj_in  = this ;
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.VARCHAR);
          if( obj_in == null )_ost_stmt.setNull( 2 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 2 , obj_in  );
          if( offset == null )_ost_stmt.setNull( 3 ,OracleTypes.INTEGER );
            else _ost_stmt.setInt( 3 , offset.intValue() );
          if( amount == null )_ost_stmt.setNull( 4 ,OracleTypes.INTEGER );
            else _ost_stmt.setInt( 4 , amount.intValue() );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = _ost_stmt.getString( 1 );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // readFromComments

  /**
   * Calls READFROMSOURCE with four data binds: in[0] raw IN OUT, startPos IN, numBytes[0] INTEGER
   * IN OUT and out[0] raw OUT only. The object is IN OUT at bind 1 and returned as read back. All
   * three holders are written after a successful execute.
   */
  OrdVideo _readFromSource(  byte[][] in,  Integer startPos,  Integer[] numBytes,  byte[][] out  ) throws SQLException 
  {
    OrdVideo __jRt__ = null ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
         "BEGIN :1 .READFROMSOURCE(:2 ,:3 ,:4 ,:5 ); END;");
      OrdVideo obj_in  = (OrdVideo) this ;
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
      if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 1 , obj_in  );

      _ost_stmt.registerOutParameter(2 , OracleTypes.BINARY );
      if( in[0] == null )_ost_stmt.setNull( 2 ,OracleTypes.BINARY );
        else _ost_stmt.setBytes( 2 , in[0]  );
      // startPos null is sent as a typed INTEGER NULL; otherwise it is unboxed.
      if( startPos == null )_ost_stmt.setNull( 3 ,OracleTypes.INTEGER );
        else _ost_stmt.setInt( 3 , startPos.intValue() );
      _ost_stmt.registerOutParameter(4 , OracleTypes.INTEGER );
      // numBytes[0] is both sent and read back; a null element is sent as a typed INTEGER NULL.
      if( numBytes[0] == null )_ost_stmt.setNull( 4 ,OracleTypes.INTEGER );
        else _ost_stmt.setInt( 4 , numBytes[0].intValue() );
      _ost_stmt.registerOutParameter(5 , OracleTypes.BINARY );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
      in[0] = _ost_stmt.getBytes( 2 );
      // getInt gives 0 for SQL NULL, so wasNull right after it restores null. Example: a returned
      // NULL count makes numBytes[0] null, not 0.
      int __l_numBytes = _ost_stmt.getInt( 4 );
      numBytes[0] = __l_numBytes;
      if( _ost_stmt.wasNull() ) numBytes[0] = (Integer)null;
      out[0] = _ost_stmt.getBytes( 5 );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // The retry resends in[0] and numBytes[0] unchanged, because a failed execute wrote
          // neither.
          closeConnection();
          _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
            "BEGIN :1 .READFROMSOURCE(:2 ,:3 ,:4 ,:5 ); END;");
          OrdVideo obj_in  = (OrdVideo) this ;
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
          if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 1 , obj_in  );

          _ost_stmt.registerOutParameter(2 , OracleTypes.BINARY );
          if( in[0] == null )_ost_stmt.setNull( 2 ,OracleTypes.BINARY );
            else _ost_stmt.setBytes( 2 , in[0]  );
          if( startPos == null )_ost_stmt.setNull( 3 ,OracleTypes.INTEGER );
            else _ost_stmt.setInt( 3 , startPos.intValue() );
          _ost_stmt.registerOutParameter(4 , OracleTypes.INTEGER );
          if( numBytes[0] == null )_ost_stmt.setNull( 4 ,OracleTypes.INTEGER );
            else _ost_stmt.setInt( 4 , numBytes[0].intValue() );
          _ost_stmt.registerOutParameter(5 , OracleTypes.BINARY );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
          in[0] = _ost_stmt.getBytes( 2 );
          int __l_numBytes = _ost_stmt.getInt( 4 );
          numBytes[0] = __l_numBytes;
          if( _ost_stmt.wasNull() ) numBytes[0] = (Integer)null;
          out[0] = _ost_stmt.getBytes( 5 );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // readFromSource

  /**
   * Calls the SETDESCRIPTION member procedure with named argument USER_DESCRIPTION and returns the
   * object as read back. This instance is not changed; set_Description, by contrast, writes slot 0
   * of the local copy only.
   */
  OrdVideo nullOS(  String description ) throws SQLException 
  {
    OrdVideo __jRt__ = null ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
         "BEGIN :1 .SETDESCRIPTION(USER_DESCRIPTION => :2 ); END;");
      OrdVideo obj_in  = (OrdVideo) this ;
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
      if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 1 , obj_in  );

      // A null description is sent as a typed VARCHAR NULL.
      if( description == null )_ost_stmt.setNull( 2 ,OracleTypes.VARCHAR );
        else _ost_stmt.setString( 2 , description );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // Retry on a new connection.
          closeConnection();
          _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
            "BEGIN :1 .SETDESCRIPTION(USER_DESCRIPTION => :2 ); END;");
          OrdVideo obj_in  = (OrdVideo) this ;
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
          if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 1 , obj_in  );

          if( description == null )_ost_stmt.setNull( 2 ,OracleTypes.VARCHAR );
            else _ost_stmt.setString( 2 , description );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // setDescription

  /**
   * Calls SETFORMAT with named argument KNOWNFORMAT. The object travels IN OUT through bind 1, and
   * the read-back version is returned while this instance stays as it was.
   */
  OrdVideo nullOS1(  String knownFormat ) throws SQLException 
  {
    OrdVideo __jRt__ = null ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
         "BEGIN :1 .SETFORMAT(KNOWNFORMAT => :2 ); END;");
      OrdVideo obj_in  = (OrdVideo) this ;
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
      if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 1 , obj_in  );

      // knownFormat null becomes a typed VARCHAR NULL.
      if( knownFormat == null )_ost_stmt.setNull( 2 ,OracleTypes.VARCHAR );
        else _ost_stmt.setString( 2 , knownFormat );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // Second attempt only with a DataSource.
          closeConnection();
          _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
            "BEGIN :1 .SETFORMAT(KNOWNFORMAT => :2 ); END;");
          OrdVideo obj_in  = (OrdVideo) this ;
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
          if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 1 , obj_in  );

          if( knownFormat == null )_ost_stmt.setNull( 2 ,OracleTypes.VARCHAR );
            else _ost_stmt.setString( 2 , knownFormat );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // setFormat

  /**
   * Calls SETFRAMERATE with named argument KNOWNFRAMERATE and returns the object read back through
   * bind 1. Example: knownFrameRate 25 is bound as 25, and null as a typed INTEGER NULL.
   */
  OrdVideo nullOI(  Integer knownFrameRate ) throws SQLException 
  {
    OrdVideo __jRt__ = null ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
         "BEGIN :1 .SETFRAMERATE(KNOWNFRAMERATE => :2 ); END;");
      OrdVideo obj_in  = (OrdVideo) this ;
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
      if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 1 , obj_in  );

      // intValue unboxes only after the null test, so a null argument never throws here.
      if( knownFrameRate == null )_ost_stmt.setNull( 2 ,OracleTypes.INTEGER );
        else _ost_stmt.setInt( 2 , knownFrameRate.intValue() );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // Retry on a fresh connection.
          closeConnection();
          _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
            "BEGIN :1 .SETFRAMERATE(KNOWNFRAMERATE => :2 ); END;");
          OrdVideo obj_in  = (OrdVideo) this ;
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
          if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 1 , obj_in  );

          if( knownFrameRate == null )_ost_stmt.setNull( 2 ,OracleTypes.INTEGER );
            else _ost_stmt.setInt( 2 , knownFrameRate.intValue() );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // setFrameRate

  /**
   * Calls SETFRAMERESOLUTION with named argument KNOWNFRAMERESOLUTION. The object is IN OUT at
   * bind 1, and the method returns the server's version.
   */
  OrdVideo nullOI1(  Integer knownFrameResolution ) throws SQLException 
  {
    OrdVideo __jRt__ = null ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
         "BEGIN :1 .SETFRAMERESOLUTION(KNOWNFRAMERESOLUTION => :2 ); END;");
      OrdVideo obj_in  = (OrdVideo) this ;
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
      if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 1 , obj_in  );

      // null is sent as a typed INTEGER NULL.
      if( knownFrameResolution == null )_ost_stmt.setNull( 2 ,OracleTypes.INTEGER );
        else _ost_stmt.setInt( 2 , knownFrameResolution.intValue() );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // Pooled connection dropped before the retry.
          closeConnection();
          _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
            "BEGIN :1 .SETFRAMERESOLUTION(KNOWNFRAMERESOLUTION => :2 ); END;");
          OrdVideo obj_in  = (OrdVideo) this ;
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
          if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 1 , obj_in  );

          if( knownFrameResolution == null )_ost_stmt.setNull( 2 ,OracleTypes.INTEGER );
            else _ost_stmt.setInt( 2 , knownFrameResolution.intValue() );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // setFrameResolution

  /**
   * Calls SETFRAMESIZE with named arguments KNOWNWIDTH and KNOWNHEIGHT and returns the object read
   * back after the call. Each argument is checked for null on its own, so one can be NULL while
   * the other carries a value. Example: 640 and null bind 640 and NULL.
   */
  OrdVideo nullOII1(  Integer knownWidth, Integer knownHeight ) throws SQLException 
  {
    OrdVideo __jRt__ = null ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
         "BEGIN :1 .SETFRAMESIZE(KNOWNWIDTH => :2 ,KNOWNHEIGHT => :3 ); END;");
      OrdVideo obj_in  = (OrdVideo) this ;
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
      if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 1 , obj_in  );

      // Width goes to bind 2 and height to bind 3; the names in the block, not the positions,
      // decide the server parameter.
      if( knownWidth == null )_ost_stmt.setNull( 2 ,OracleTypes.INTEGER );
        else _ost_stmt.setInt( 2 , knownWidth.intValue() );
      if( knownHeight == null )_ost_stmt.setNull( 3 ,OracleTypes.INTEGER );
        else _ost_stmt.setInt( 3 , knownHeight.intValue() );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // Retry on a new connection with both values rebound.
          closeConnection();
          _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
            "BEGIN :1 .SETFRAMESIZE(KNOWNWIDTH => :2 ,KNOWNHEIGHT => :3 ); END;");
          OrdVideo obj_in  = (OrdVideo) this ;
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
          if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 1 , obj_in  );

          if( knownWidth == null )_ost_stmt.setNull( 2 ,OracleTypes.INTEGER );
            else _ost_stmt.setInt( 2 , knownWidth.intValue() );
          if( knownHeight == null )_ost_stmt.setNull( 3 ,OracleTypes.INTEGER );
            else _ost_stmt.setInt( 3 , knownHeight.intValue() );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // setFrameSize

  /**
   * Calls SETKNOWNATTRIBUTES with ten positional arguments at binds 2 to 11, in the order format,
   * width, height, frame resolution, frame rate, video duration, number of frames, compression
   * type, number of colors and bit rate. The call uses positional notation, so this order has to
   * match the server declaration. Each null argument is sent as a typed NULL of its VARCHAR or
   * INTEGER type.
   */
  OrdVideo _setKnownAttributes(  String knownFormat, Integer knownWidth, Integer knownHeight, Integer knownFrameResolution, Integer knownFrameRate, Integer knownVideoDuration, Integer knownNumberOfFrames, String knownCompressionType, Integer knownNumberOfColors, Integer knownBitRate ) throws SQLException 
  {
    OrdVideo __jRt__ = null ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
         "BEGIN :1 .SETKNOWNATTRIBUTES(:2 ,:3 ,:4 ,:5 ,:6 ,:7 ,:8 ,:9 ,:10 ,:11 ); END;");
      OrdVideo obj_in  = (OrdVideo) this ;
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
      if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 1 , obj_in  );

      // Binds 2 and 9 are VARCHAR; the other eight arguments are INTEGER.
      if( knownFormat == null )_ost_stmt.setNull( 2 ,OracleTypes.VARCHAR );
        else _ost_stmt.setString( 2 , knownFormat );
      if( knownWidth == null )_ost_stmt.setNull( 3 ,OracleTypes.INTEGER );
        else _ost_stmt.setInt( 3 , knownWidth.intValue() );
      if( knownHeight == null )_ost_stmt.setNull( 4 ,OracleTypes.INTEGER );
        else _ost_stmt.setInt( 4 , knownHeight.intValue() );
      if( knownFrameResolution == null )_ost_stmt.setNull( 5 ,OracleTypes.INTEGER );
        else _ost_stmt.setInt( 5 , knownFrameResolution.intValue() );
      if( knownFrameRate == null )_ost_stmt.setNull( 6 ,OracleTypes.INTEGER );
        else _ost_stmt.setInt( 6 , knownFrameRate.intValue() );
      if( knownVideoDuration == null )_ost_stmt.setNull( 7 ,OracleTypes.INTEGER );
        else _ost_stmt.setInt( 7 , knownVideoDuration.intValue() );
      if( knownNumberOfFrames == null )_ost_stmt.setNull( 8 ,OracleTypes.INTEGER );
        else _ost_stmt.setInt( 8 , knownNumberOfFrames.intValue() );
      if( knownCompressionType == null )_ost_stmt.setNull( 9 ,OracleTypes.VARCHAR );
        else _ost_stmt.setString( 9 , knownCompressionType );
      if( knownNumberOfColors == null )_ost_stmt.setNull( 10 ,OracleTypes.INTEGER );
        else _ost_stmt.setInt( 10 , knownNumberOfColors.intValue() );
      if( knownBitRate == null )_ost_stmt.setNull( 11 ,OracleTypes.INTEGER );
        else _ost_stmt.setInt( 11 , knownBitRate.intValue() );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // The retry rebuilds all eleven binds in the same order.
          closeConnection();
          _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
            "BEGIN :1 .SETKNOWNATTRIBUTES(:2 ,:3 ,:4 ,:5 ,:6 ,:7 ,:8 ,:9 ,:10 ,:11 ); END;");
          OrdVideo obj_in  = (OrdVideo) this ;
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
          if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 1 , obj_in  );

          if( knownFormat == null )_ost_stmt.setNull( 2 ,OracleTypes.VARCHAR );
            else _ost_stmt.setString( 2 , knownFormat );
          if( knownWidth == null )_ost_stmt.setNull( 3 ,OracleTypes.INTEGER );
            else _ost_stmt.setInt( 3 , knownWidth.intValue() );
          if( knownHeight == null )_ost_stmt.setNull( 4 ,OracleTypes.INTEGER );
            else _ost_stmt.setInt( 4 , knownHeight.intValue() );
          if( knownFrameResolution == null )_ost_stmt.setNull( 5 ,OracleTypes.INTEGER );
            else _ost_stmt.setInt( 5 , knownFrameResolution.intValue() );
          if( knownFrameRate == null )_ost_stmt.setNull( 6 ,OracleTypes.INTEGER );
            else _ost_stmt.setInt( 6 , knownFrameRate.intValue() );
          if( knownVideoDuration == null )_ost_stmt.setNull( 7 ,OracleTypes.INTEGER );
            else _ost_stmt.setInt( 7 , knownVideoDuration.intValue() );
          if( knownNumberOfFrames == null )_ost_stmt.setNull( 8 ,OracleTypes.INTEGER );
            else _ost_stmt.setInt( 8 , knownNumberOfFrames.intValue() );
          if( knownCompressionType == null )_ost_stmt.setNull( 9 ,OracleTypes.VARCHAR );
            else _ost_stmt.setString( 9 , knownCompressionType );
          if( knownNumberOfColors == null )_ost_stmt.setNull( 10 ,OracleTypes.INTEGER );
            else _ost_stmt.setInt( 10 , knownNumberOfColors.intValue() );
          if( knownBitRate == null )_ost_stmt.setNull( 11 ,OracleTypes.INTEGER );
            else _ost_stmt.setInt( 11 , knownBitRate.intValue() );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // setKnownAttributes

  /**
   * Calls the SETLOCAL member procedure, whose only bind is the object, IN OUT at position 1. The
   * method returns the object read back after the call and leaves this instance unchanged.
   */
  OrdVideo nullO3() throws SQLException 
  {
    OrdVideo __jRt__ = null ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       // Member form ':1 .SETLOCAL()', so bind 1 is both set and registered.
       _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
         "BEGIN :1 .SETLOCAL(); END;");
      OrdVideo obj_in  = (OrdVideo) this ;
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
      if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 1 , obj_in  );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // Retry on a new connection when a DataSource is set.
          closeConnection();
          _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
            "BEGIN :1 .SETLOCAL(); END;");
          OrdVideo obj_in  = (OrdVideo) this ;
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
          if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 1 , obj_in  );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // setLocal

  /**
   * Calls SETMIMETYPE with named argument MIME and returns the object read back through bind 1.
   * set_MimeType, by contrast, writes slot 3 locally with no server call.
   */
  OrdVideo nullOS2(  String mime ) throws SQLException 
  {
    OrdVideo __jRt__ = null ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
         "BEGIN :1 .SETMIMETYPE(MIME => :2 ); END;");
      OrdVideo obj_in  = (OrdVideo) this ;
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
      if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 1 , obj_in  );

      // mime null becomes a typed VARCHAR NULL.
      if( mime == null )_ost_stmt.setNull( 2 ,OracleTypes.VARCHAR );
        else _ost_stmt.setString( 2 , mime );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // Second attempt on a fresh connection.
          closeConnection();
          _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
            "BEGIN :1 .SETMIMETYPE(MIME => :2 ); END;");
          OrdVideo obj_in  = (OrdVideo) this ;
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
          if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 1 , obj_in  );

          if( mime == null )_ost_stmt.setNull( 2 ,OracleTypes.VARCHAR );
            else _ost_stmt.setString( 2 , mime );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // setMimeType

  /**
   * Calls SETNUMBEROFCOLORS with named argument KNOWNNUMBEROFCOLORS and returns the read-back
   * object; this instance stays unchanged.
   */
  OrdVideo nullOI2(  Integer knownNumberOfColors ) throws SQLException 
  {
    OrdVideo __jRt__ = null ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
         "BEGIN :1 .SETNUMBEROFCOLORS(KNOWNNUMBEROFCOLORS => :2 ); END;");
      OrdVideo obj_in  = (OrdVideo) this ;
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
      if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 1 , obj_in  );

      // Null is sent as a typed INTEGER NULL, a value by intValue.
      if( knownNumberOfColors == null )_ost_stmt.setNull( 2 ,OracleTypes.INTEGER );
        else _ost_stmt.setInt( 2 , knownNumberOfColors.intValue() );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // Retry only with a DataSource.
          closeConnection();
          _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
            "BEGIN :1 .SETNUMBEROFCOLORS(KNOWNNUMBEROFCOLORS => :2 ); END;");
          OrdVideo obj_in  = (OrdVideo) this ;
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
          if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 1 , obj_in  );

          if( knownNumberOfColors == null )_ost_stmt.setNull( 2 ,OracleTypes.INTEGER );
            else _ost_stmt.setInt( 2 , knownNumberOfColors.intValue() );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // setNumberOfColors

  /**
   * Calls SETNUMBEROFFRAMES with named argument KNOWNNUMBEROFFRAMES and returns the object read
   * back after the call.
   */
  OrdVideo nullOI3(  Integer knownNumberOfFrames ) throws SQLException 
  {
    OrdVideo __jRt__ = null ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
         "BEGIN :1 .SETNUMBEROFFRAMES(KNOWNNUMBEROFFRAMES => :2 ); END;");
      OrdVideo obj_in  = (OrdVideo) this ;
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
      if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 1 , obj_in  );

      // A null count is sent as a typed INTEGER NULL.
      if( knownNumberOfFrames == null )_ost_stmt.setNull( 2 ,OracleTypes.INTEGER );
        else _ost_stmt.setInt( 2 , knownNumberOfFrames.intValue() );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // Retry on a new connection.
          closeConnection();
          _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
            "BEGIN :1 .SETNUMBEROFFRAMES(KNOWNNUMBEROFFRAMES => :2 ); END;");
          OrdVideo obj_in  = (OrdVideo) this ;
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
          if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 1 , obj_in  );

          if( knownNumberOfFrames == null )_ost_stmt.setNull( 2 ,OracleTypes.INTEGER );
            else _ost_stmt.setInt( 2 , knownNumberOfFrames.intValue() );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // setNumberOfFrames

  /**
   * Calls SETPROPERTIES with context[0] as IN OUT raw and a flag. The flag is a primitive boolean,
   * sent with setBoolean and wrapped in SYS.SQLJUTL.INT2BOOL inside the block, so it is never
   * NULL. The method returns the object read back through bind 1 and replaces context[0].
   */
  OrdVideo _setProperties(  byte[][] context,  boolean setComments ) throws SQLException 
  {
    OrdVideo __jRt__ = null ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
         "BEGIN :1 .SETPROPERTIES(:2 ,SYS.SQLJUTL.INT2BOOL(:3 )); END;");
      OrdVideo obj_in  = (OrdVideo) this ;
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
      if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 1 , obj_in  );

      _ost_stmt.registerOutParameter(2 , OracleTypes.BINARY );
      // context needs at least one element; a null element is sent as a typed BINARY NULL.
      if( context[0] == null )_ost_stmt.setNull( 2 ,OracleTypes.BINARY );
        else _ost_stmt.setBytes( 2 , context[0]  );
      // No null test is needed, since a primitive boolean always has a value.
      _ost_stmt.setBoolean( 3 , setComments );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
      // context[0] is written after the object is read, only after a successful execute.
      context[0] = _ost_stmt.getBytes( 2 );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // The retry resends the caller's context[0] and the same flag.
          closeConnection();
          _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
            "BEGIN :1 .SETPROPERTIES(:2 ,SYS.SQLJUTL.INT2BOOL(:3 )); END;");
          OrdVideo obj_in  = (OrdVideo) this ;
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
          if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 1 , obj_in  );

          _ost_stmt.registerOutParameter(2 , OracleTypes.BINARY );
          if( context[0] == null )_ost_stmt.setNull( 2 ,OracleTypes.BINARY );
            else _ost_stmt.setBytes( 2 , context[0]  );
          _ost_stmt.setBoolean( 3 , setComments );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
          context[0] = _ost_stmt.getBytes( 2 );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // setProperties

  /**
   * One-argument overload of _setProperties that omits the flag and calls SETPROPERTIES(:2), so
   * which server version runs depends on the argument count. context[0] is IN OUT, and the method
   * returns the read-back object.
   */
  OrdVideo _setProperties(  byte[][] context ) throws SQLException 
  {
    OrdVideo __jRt__ = null ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
         "BEGIN :1 .SETPROPERTIES(:2 ); END;");
      OrdVideo obj_in  = (OrdVideo) this ;
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
      if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 1 , obj_in  );

      _ost_stmt.registerOutParameter(2 , OracleTypes.BINARY );
      // A null element is sent as a typed BINARY NULL.
      if( context[0] == null )_ost_stmt.setNull( 2 ,OracleTypes.BINARY );
        else _ost_stmt.setBytes( 2 , context[0]  );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
      // context[0] is replaced only after execute succeeds.
      context[0] = _ost_stmt.getBytes( 2 );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // Retry on a fresh connection.
          closeConnection();
          _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
            "BEGIN :1 .SETPROPERTIES(:2 ); END;");
          OrdVideo obj_in  = (OrdVideo) this ;
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
          if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 1 , obj_in  );

          _ost_stmt.registerOutParameter(2 , OracleTypes.BINARY );
          if( context[0] == null )_ost_stmt.setNull( 2 ,OracleTypes.BINARY );
            else _ost_stmt.setBytes( 2 , context[0]  );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
          context[0] = _ost_stmt.getBytes( 2 );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // setProperties

  /**
   * Calls SETSOURCE with named arguments SOURCE_TYPE, SOURCE_LOCATION and SOURCE_NAME and returns
   * the object read back after the call. Each string is sent as a typed VARCHAR NULL when null.
   */
  OrdVideo nullOSSS(  String sourceType, String sourceLocation, String sourceName ) throws SQLException 
  {
    OrdVideo __jRt__ = null ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
         "BEGIN :1 .SETSOURCE(SOURCE_TYPE => :2 ,SOURCE_LOCATION => :3 ,SOURCE_NAME => :4 ); END;");
      OrdVideo obj_in  = (OrdVideo) this ;
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
      if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 1 , obj_in  );

      // The three string binds follow the object at bind 1; named notation ties each to its
      // parameter.
      if( sourceType == null )_ost_stmt.setNull( 2 ,OracleTypes.VARCHAR );
        else _ost_stmt.setString( 2 , sourceType );
      if( sourceLocation == null )_ost_stmt.setNull( 3 ,OracleTypes.VARCHAR );
        else _ost_stmt.setString( 3 , sourceLocation );
      if( sourceName == null )_ost_stmt.setNull( 4 ,OracleTypes.VARCHAR );
        else _ost_stmt.setString( 4 , sourceName );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // Retry on a new connection with all four binds.
          closeConnection();
          _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
            "BEGIN :1 .SETSOURCE(SOURCE_TYPE => :2 ,SOURCE_LOCATION => :3 ,SOURCE_NAME => :4 ); END;");
          OrdVideo obj_in  = (OrdVideo) this ;
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
          if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 1 , obj_in  );

          if( sourceType == null )_ost_stmt.setNull( 2 ,OracleTypes.VARCHAR );
            else _ost_stmt.setString( 2 , sourceType );
          if( sourceLocation == null )_ost_stmt.setNull( 3 ,OracleTypes.VARCHAR );
            else _ost_stmt.setString( 3 , sourceLocation );
          if( sourceName == null )_ost_stmt.setNull( 4 ,OracleTypes.VARCHAR );
            else _ost_stmt.setString( 4 , sourceName );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // setSource

  /**
   * Calls SETUPDATETIME with currentTime and returns the object read back through bind 1. A null
   * currentTime is sent as a typed TIMESTAMP NULL. setTimestamp is called without a Calendar, so
   * the JVM default time zone applies.
   */
  OrdVideo _setUpdateTime(  Timestamp currentTime ) throws SQLException 
  {
    OrdVideo __jRt__ = null ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
         "BEGIN :1 .SETUPDATETIME(:2 ); END;");
      OrdVideo obj_in  = (OrdVideo) this ;
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
      if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 1 , obj_in  );

      // The TIMESTAMP type on setNull matches the registration used by nullT.
      if( currentTime == null )_ost_stmt.setNull( 2 ,OracleTypes.TIMESTAMP );
        else _ost_stmt.setTimestamp( 2 , currentTime );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // Retry on a fresh connection.
          closeConnection();
          _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
            "BEGIN :1 .SETUPDATETIME(:2 ); END;");
          OrdVideo obj_in  = (OrdVideo) this ;
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
          if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 1 , obj_in  );

          if( currentTime == null )_ost_stmt.setNull( 2 ,OracleTypes.TIMESTAMP );
            else _ost_stmt.setTimestamp( 2 , currentTime );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // setUpdateTime

  /**
   * Calls SETVIDEODURATION with named argument KNOWNVIDEODURATION and returns the server's version
   * of the object; this instance is left as it was.
   */
  OrdVideo nullOI4(  Integer knownVideoDuration ) throws SQLException 
  {
    OrdVideo __jRt__ = null ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
         "BEGIN :1 .SETVIDEODURATION(KNOWNVIDEODURATION => :2 ); END;");
      OrdVideo obj_in  = (OrdVideo) this ;
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
      if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 1 , obj_in  );

      // Null is sent as a typed INTEGER NULL.
      if( knownVideoDuration == null )_ost_stmt.setNull( 2 ,OracleTypes.INTEGER );
        else _ost_stmt.setInt( 2 , knownVideoDuration.intValue() );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // Second attempt only when a DataSource is set.
          closeConnection();
          _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
            "BEGIN :1 .SETVIDEODURATION(KNOWNVIDEODURATION => :2 ); END;");
          OrdVideo obj_in  = (OrdVideo) this ;
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
          if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 1 , obj_in  );

          if( knownVideoDuration == null )_ost_stmt.setNull( 2 ,OracleTypes.INTEGER );
            else _ost_stmt.setInt( 2 , knownVideoDuration.intValue() );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // setVideoDuration

  /**
   * Calls TRIMCOMMENTS with named argument NEWLEN and returns the object read back after the call.
   * Example: newLen 100 binds 100, and null binds a typed INTEGER NULL.
   */
  OrdVideo nullOI5(  Integer newLen ) throws SQLException 
  {
    OrdVideo __jRt__ = null ;
    OracleCallableStatement _ost_stmt = null;
    try
    {
       _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
         "BEGIN :1 .TRIMCOMMENTS(NEWLEN => :2 ); END;");
      OrdVideo obj_in  = (OrdVideo) this ;
      // set the out binds
      _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
      if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
        else _ost_stmt.setORAData( 1 , obj_in  );

      // intValue runs only on a non-null argument.
      if( newLen == null )_ost_stmt.setNull( 2 ,OracleTypes.INTEGER );
        else _ost_stmt.setInt( 2 , newLen.intValue() );
      	

      // execute  the statement
      _ost_stmt.executeUpdate();
      //retrieve results
      __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
      try{
          _ost_stmt.close();
      }catch(Exception _ost_e) { }
    }
    catch (SQLException _ost_sqlexecp)
    {
      try{
        if( _ost_stmt != null )_ost_stmt.close();
        if (__dataSource != null )
        {
          // Retry on a new connection; if it fails too, the first exception is rethrown after the
          // statement is closed.
          closeConnection();
          _ost_stmt = (OracleCallableStatement ) getConnection( ).prepareCall( 
            "BEGIN :1 .TRIMCOMMENTS(NEWLEN => :2 ); END;");
          OrdVideo obj_in  = (OrdVideo) this ;
          // set the out binds
          _ost_stmt.registerOutParameter(1,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
          if( obj_in == null )_ost_stmt.setNull( 1 ,OracleTypes.STRUCT, "ORDSYS.ORDVIDEO" );
            else _ost_stmt.setORAData( 1 , obj_in  );

          if( newLen == null )_ost_stmt.setNull( 2 ,OracleTypes.INTEGER );
            else _ost_stmt.setInt( 2 , newLen.intValue() );
          	

          // execute  the statement
          _ost_stmt.executeUpdate();
          //retrieve results
          __jRt__ = (OrdVideo) _ost_stmt.getORAData( 1, OrdVideo.getORADataFactory() );
          try{
              _ost_stmt.close();
          }catch(Exception _ost_e) { }
        }
        else throw _ost_sqlexecp;
    }
    catch (SQLException _ost_sqlexecp1)
    {
      if( _ost_stmt != null )_ost_stmt.close();
      throw _ost_sqlexecp;

    }

    } //catch (SQLException _ost_sqlexecp)

    return __jRt__;
  } // trimComments

  }

/*
 * Maps the database object type ORDSYS.ORDIMAGESIGNATURE, whose only attribute is a BLOB
 * signature, to a Java object held in a one-slot MutableStruct. Each object carries its own
 * connection context. That context is either a Connection set directly, adopted in toDatum or
 * taken from a fetched STRUCT, or one drawn lazily from a DataSource that may be found through
 * JNDI. _generateSignature uses this context to run the server-side GENERATESIGNATURE member call,
 * and retries once on a fresh connection when a DataSource is present. The factory methods build
 * OrdImageSignature instances, so callers receive the subclass.
 */
package oracle.ord.im;

import java.lang.reflect.Method;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;
import oracle.jdbc.driver.OracleConnection;
import oracle.jpub.runtime.MutableStruct;
import oracle.sql.CustomDatum;
import oracle.sql.CustomDatumFactory;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

public class OrdImageSignatureBase implements ORAData, ORADataFactory, CustomDatum
{
  public static final String _SQL_NAME = "ORDSYS.ORDIMAGESIGNATURE";
  public static final int _SQL_TYPECODE = OracleTypes.STRUCT;

  protected Connection __onn = null;
  protected DataSource __dataSource = null;
  protected MutableStruct _struct;

  void setDataSource( DataSource dataSrc ) throws SQLException
  {
    // Drops any cached connection without closing it, so the next getConnection draws from the new
    // DataSource.
    release();
    __dataSource = dataSrc;
  }

  void setDataSourceLocation( String dataSrcLocation ) throws SQLException
  {
    try
		{
			// The JNDI class is loaded by reflection, so javax.naming is needed only when this
			// method is called.
			Class ctx = Class.forName("javax.naming.InitialContext");
			
			Object ictx = ctx.newInstance();
			
			Method	m;
	    m = ctx.getMethod("lookup", new Class[] {String.class});
	    
	    // The name is resolved under the component environment, so "jdbc/Im" is looked up as
	    // "java:comp/env/jdbc/Im"; a lookup result that is not a DataSource fails the cast and
	    // lands in the catch below.
	    setDataSource((DataSource)m.invoke(ictx, new Object[] {"java:comp/env/" + dataSrcLocation}));
		}
		catch( Exception ex )
		{
		  // Every failure, whether reflective or from naming, becomes an SQLException that carries
		  // only the original message.
		  throw new SQLException( "Error initializing DataSource at " + dataSrcLocation + ": " + ex.getMessage() );
		}
  }

  Connection getConnection() throws SQLException
  {
    // A cached connection wins; with neither a connection nor a DataSource set this returns null,
    // so callers must set one first.
    if (__onn != null)
      return __onn;
    if ( __dataSource != null )
    {
      __onn = __dataSource.getConnection();
    }
    return __onn;
  }

  void release() throws SQLException
  {
    __onn = null;
    __dataSource = null;
  }

  void closeConnection()
  {
    // Only connections obtained from a DataSource are closed here; a directly supplied connection
    // stays open and cached.
    if ( __dataSource != null )
    {
      try
      {
        if ( __onn != null )
          __onn.close();
      }
      catch( SQLException ex )
      {
        // ignore this
      }
      __onn = null;
    }
  }

  void setConnection( Connection onn ) throws SQLException
  {
    // Clears any DataSource as well, so closeConnection never closes this caller-supplied
    // connection.
    release();
    __onn = onn;
  }

  /* constructors */
  protected void _init_struct(boolean init)
{ if (init) _struct = new MutableStruct(new Object[1], _sqlType, _factory); }

  OrdImageSignatureBase( )
  { _init_struct(true);
  }

  OrdImageSignatureBase( Connection onn )
  { _init_struct(true);
    __onn = onn;
  }

  OrdImageSignatureBase(Blob signature) throws SQLException
  { _init_struct(true);
    set_Signature(signature);
  }

  /* ORAData interface */
  public Datum toDatum(Connection c)throws SQLException
  {
    // Switching to a different connection also clears the DataSource, so the retry path in
    // _generateSignature no longer applies afterwards.
    if (__onn != c)
      release();
    __onn = c;
    return _struct.toDatum(c, "ORDSYS.ORDIMAGESIGNATURE");
  }

  public Datum toDatum(OracleConnection c) throws SQLException
  {
    if (__onn != c)
      release();
    __onn = c;
    return _struct.toDatum(c, "ORDSYS.ORDIMAGESIGNATURE");
  }

  public ORAData create(Datum d, int sqlType) throws SQLException
{ return create(null, d, sqlType); }

  void setFrom( OrdImageSignatureBase ordImageSignatureBase ) throws SQLException
  {
    setContextFrom( ordImageSignatureBase );
    setValueFrom( ordImageSignatureBase );
  }

  protected void setContextFrom( OrdImageSignatureBase ordImageSignatureBase ) throws SQLException
  {
    release();
    __onn = ordImageSignatureBase.__onn;
  }

  protected void setValueFrom( OrdImageSignatureBase ordImageSignatureBase )
  {
    // The struct is shared, not copied, so a later set_Signature on either object is visible
    // through both.
    _struct = ordImageSignatureBase._struct;
  }

  protected ORAData create( OrdImageSignatureBase o, Datum d, int sqlType ) throws SQLException
  {
    // A null datum yields null and clears the connection context of the object being refilled.
    if (d == null) { if (o != null) o.release(); return null; }
    // Fresh instances are the OrdImageSignature subclass, which is why the static factory below
    // returns that type.
    if (o == null) o = new OrdImageSignature();
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
    // The STRUCT's connection is adopted without calling release, so a DataSource already set on o
    // is kept.
    o.__onn = ((STRUCT) d).getJavaSqlConnection();

    return o;
  }

  /**
   * One attribute, typed 2004 (java.sql.Types.BLOB), matches the signature slot; the factory array
   * holds one null entry, so that attribute is not mapped to a custom class.
   */
  protected static int[] _sqlType =  { 2004 };
  protected static ORADataFactory[] _factory = new ORADataFactory[1];
  protected static final OrdImageSignatureBase _OrdImageSignatureBaseFactory = new OrdImageSignatureBase( );

  public static ORADataFactory getORADataFactory()
{ return _OrdImageSignatureBaseFactory; }

  /* CustomDatum interface */
  public static CustomDatumFactory getFactory() { return  _OrdImageSignatureBaseCustomDatumFactory ; }

  protected static final CustomDatumFactory	_OrdImageSignatureBaseCustomDatumFactory =
    new CustomDatumFactory()
	{
      public CustomDatum create( Datum d, int sqlType ) throws SQLException
	  {
        return (CustomDatum) OrdImageSignatureBase.getORADataFactory().create( d, sqlType );
      }
    };

  /* accessor methods */
  Blob get_Signature() throws SQLException
{ return (Blob) _struct.getAttribute(0); }

  void set_Signature(Blob signature) throws SQLException
{ _struct.setAttribute(0, signature); }

  OrdImageSignature _generateSignature( OrdImage image ) throws SQLException
  {
    OracleCallableStatement _stmt = null;
    Connection _conn = null;
	OrdImageSignature result = null;

    try {
	  _conn = getConnection();
	  // Requires this to be an OrdImageSignature; on a plain base instance the cast throws
	  // ClassCastException.
	  OrdImageSignature _this = (OrdImageSignature) this;

	  // Parameter 1 is IN OUT: this object goes in as the target of the member call, and its
	  // updated state comes back as a new OrdImageSignature.
	  _stmt = (OracleCallableStatement)_conn.prepareCall("BEGIN :1 .GENERATESIGNATURE(:2 ); END;");
	  _stmt.registerOutParameter(1, _SQL_TYPECODE, _SQL_NAME);
	  if ( _this == null )
	    _stmt.setNull(1, _SQL_TYPECODE, _SQL_NAME);
	  else
	    _stmt.setORAData(1, _this);
	  if ( image == null )
	    _stmt.setNull(2, _SQL_TYPECODE);
	  else
	    _stmt.setObject(2, image);
	  _stmt.executeUpdate();
	  result = (OrdImageSignature)_stmt.getORAData(1, OrdImageSignature.getORADataFactory());
	  try {
		_stmt.close();
	  }
	  catch( Exception ignore )
	  {
	  }
	  return result;
	} catch( SQLException sqlex ) {
	  // retry once when the connection comes from a DataSource
	  try
      {
        if ( _stmt != null )
          _stmt.close();
        // Without a DataSource there is no fresh connection to try, so the original error
        // propagates.
        if ( __dataSource == null )
          throw sqlex;
        // Closes the failed pooled connection and clears the cache, so getConnection obtains a new
        // one.
        closeConnection();
        _conn = getConnection();
        OrdImageSignature _this = (OrdImageSignature) this;
        _stmt = (OracleCallableStatement)_conn.prepareCall("BEGIN :1 .GENERATESIGNATURE(:2 ); END;");
        _stmt.registerOutParameter(1, _SQL_TYPECODE, _SQL_NAME);
        if ( _this == null )
          _stmt.setNull(1, _SQL_TYPECODE, _SQL_NAME);
        else
          _stmt.setORAData(1, _this);
        if ( image == null )
          _stmt.setNull(2, _SQL_TYPECODE);
        else
          _stmt.setObject(2, image);
        _stmt.executeUpdate();
        result = (OrdImageSignature)_stmt.getORAData(1, OrdImageSignature.getORADataFactory());
        try {
          _stmt.close();
        }
        catch( Exception ignore )
        {
        }
        return result;
      } catch( SQLException e ) {
        if ( _stmt != null )
          _stmt.close();
        // If the retry also fails, the first exception is reported and the retry's own error is
        // dropped.
        throw sqlex;
      }
	}
  }

}

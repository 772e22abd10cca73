/*
 * Wraps an Oracle REF to an ORDSYS.ORDSOURCE object, letting JDBC code fetch and bind the
 * reference and read or replace the object it points to. getValue dereferences the REF into an
 * OrdSource through that class's factory. setValue converts an OrdSource on the REF's connection
 * and stores it through the REF. The static instance serves as both the ORAData and the
 * CustomDatum factory.
 */
package oracle.ord.im;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleTypes;
import oracle.jdbc.driver.OracleConnection;
import oracle.sql.CustomDatum;
import oracle.sql.CustomDatumFactory;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.REF;
import oracle.sql.STRUCT;

public class OrdSourceRef implements ORAData, ORADataFactory, CustomDatum
{
  public static final String _SQL_BASETYPE = "ORDSYS.ORDSOURCE";
  public static final int _SQL_TYPECODE = OracleTypes.REF;
  
  REF _ref;
  
  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  {
    return _ref;
  }
  
  public Datum toDatum(OracleConnection c) throws SQLException
  {
    return _ref;
  }
  
  public ORAData create(Datum d, int sqlType) throws SQLException
  {
	// Null maps to null; any other datum must be a REF, or the cast throws ClassCastException.
	if (d == null) return null;
	OrdSourceRef r = new OrdSourceRef();
    r._ref = (REF) d;
	return r;
  }
  
  static OrdSourceRef cast(ORAData o) throws SQLException
  {
    if (o == null) return null;
    // The source is asked for its datum with a null connection, so it converts only if its datum
    // needs no connection, as with another REF wrapper; failures are wrapped in an SQLException
    // naming the class.
    try { return (OrdSourceRef)getORADataFactory().create(o.toDatum(null), _SQL_TYPECODE); }
    catch (Exception exn)
	{
      throw new SQLException("Unable to convert " + o.getClass().getName() + " to OrdSourceRef: " + exn.toString());
    }
  }
  
  OrdSource getValue() throws SQLException
  {
    // getSTRUCT fetches the referenced object, and the REF type code is passed along as the
    // sqlType argument.
    return (OrdSource) OrdSource.getORADataFactory().create(_ref.getSTRUCT(), _SQL_TYPECODE);
  }
  
  void setValue(OrdSource c) throws SQLException
  {
    // The value is converted on the connection the REF belongs to, so the update goes through that
    // same session.
    _ref.setValue((STRUCT) c.toDatum(_ref.getJavaSqlConnection()));
  }
  
  private static final OrdSourceRef _OrdSourceRefFactory = new OrdSourceRef();
  
  public static ORADataFactory getORADataFactory()
  {
  	return _OrdSourceRefFactory;
  }
  
  /* CustomDatum interface */
  public static CustomDatumFactory getFactory()
  {
    return _OrdSourceRefCustomDatumFactory;
  }
  private static final CustomDatumFactory _OrdSourceRefCustomDatumFactory = new CustomDatumFactory()
  {
    public CustomDatum create(Datum d, int sqlType) throws SQLException
    {
      return (CustomDatum)
        getORADataFactory().create(d, sqlType);
    }
  };
  
  /* constructor */
  OrdSourceRef()
  {
  }
}

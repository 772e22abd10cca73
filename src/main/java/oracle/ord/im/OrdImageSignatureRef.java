/*
 * Wraps an Oracle REF that points at an ORDSYS.ORDIMAGESIGNATURE object, so the reference can be
 * read from and bound to JDBC statements. getValue dereferences the REF into an OrdImageSignature
 * through that class's factory, and setValue writes an object back through the REF. One shared
 * static instance serves as the factory for both ORAData and CustomDatum lookups.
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

public class OrdImageSignatureRef implements ORAData, ORADataFactory, CustomDatum
{
  public static final String _SQL_BASETYPE = "ORDSYS.ORDIMAGESIGNATURE";
  public static final int _SQL_TYPECODE = OracleTypes.REF;
  
  REF _ref;
  
  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  {
    // The REF is returned as held whatever connection is passed, because a REF needs no
    // conversion.
    return _ref;
  }
  
  public Datum toDatum(OracleConnection c) throws SQLException
  {
    return _ref;
  }
  
  public ORAData create(Datum d, int sqlType) throws SQLException
  {
	if (d == null) return null;
	OrdImageSignatureRef r = new OrdImageSignatureRef();
    // A datum that is not a REF fails here with ClassCastException.
    r._ref = (REF) d;
	return r;
  }
  
  static OrdImageSignatureRef cast(ORAData o) throws SQLException
  {
    if (o == null) return null;
    // The source is asked for its datum with a null connection, and that datum must be a REF; any
    // failure, including a wrong datum type, becomes an SQLException naming the source class.
    try { return (OrdImageSignatureRef)getORADataFactory().create(o.toDatum(null), _SQL_TYPECODE); }
    catch (Exception exn)
	{
      throw new SQLException("Unable to convert " + o.getClass().getName() + " to OrdImageSignatureRef: " + exn.toString());
    }
  }
  
  OrdImageSignature getValue() throws SQLException
  {
    return (OrdImageSignature) OrdImageSignature.getORADataFactory().create(_ref.getSTRUCT(), _SQL_TYPECODE);
  }
  
  void setValue(OrdImageSignature c) throws SQLException
  {
    // c is converted to a STRUCT on the REF's own connection, so the object is written through the
    // same session the REF came from.
    _ref.setValue((STRUCT) c.toDatum(_ref.getJavaSqlConnection()));
  }
  
  private static final OrdImageSignatureRef _OrdImageSignatureRefFactory = new OrdImageSignatureRef();
  
  public static ORADataFactory getORADataFactory()
  {
  	return _OrdImageSignatureRefFactory;
  }
  
  /* CustomDatum interface */
  public static CustomDatumFactory getFactory()
  {
    return _OrdImageSignatureRefCustomDatumFactory;
  }
  private static final CustomDatumFactory _OrdImageSignatureRefCustomDatumFactory = new CustomDatumFactory()
  {
    public CustomDatum create(Datum d, int sqlType) throws SQLException
    {
      return (CustomDatum)
        getORADataFactory().create(d, sqlType);
    }
  };
  
  /* constructor */
  OrdImageSignatureRef()
  {
  }
}

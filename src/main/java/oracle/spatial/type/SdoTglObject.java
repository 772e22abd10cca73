/*
 * Wraps the database type MDSYS.SDO_TGL_OBJECT as two NUMBER attributes in a MutableStruct, with
 * tglId at position 0 and tgId at position 1. SdoTglObjectArray hands this class's shared factory
 * instance to its MutableArray, so each element read from a database collection of these objects
 * is built through create here.
 */
package oracle.spatial.type;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleTypes;
import oracle.jpub.runtime.MutableStruct;
import oracle.sql.Datum;
import oracle.sql.NUMBER;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

public class SdoTglObject implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "MDSYS.SDO_TGL_OBJECT";
  public static final int _SQL_TYPECODE = OracleTypes.STRUCT;
  
  protected MutableStruct _struct;
  
  /**
   * Holds one type code per attribute, so keep its length equal to the two slots the accessors
   * use.
   */
  private static int[]               _sqlType = { 2, 2 };
  private static ORADataFactory[]    _factory = new ORADataFactory[2];
  
  protected static final SdoTglObject _SdoTglObjectFactory = new SdoTglObject();
  
  public static ORADataFactory getORADataFactory()
  { return _SdoTglObjectFactory; }
  
  protected void _init_struct(boolean init)
  { if (init) _struct = new MutableStruct(new Object[2], _sqlType, _factory); }
  
  public SdoTglObject()
  { _init_struct(true); }
  
  public SdoTglObject(NUMBER tglId, NUMBER tgId) throws SQLException
  {
    _init_struct(true);
    setTglId(tglId);
    setTgId(tgId);
  }
  
  public Datum toDatum(Connection connection) throws SQLException
  { return _struct.toDatum(connection, _SQL_NAME); }
  
  public ORAData create(Datum datum, int sqlType) throws SQLException
  { return create(null, datum, sqlType); }
  
  /**
   * Returns null for a null datum. Otherwise the target, or a new wrapper when none is given, has
   * its struct replaced by one over the STRUCT, and a datum of any other class fails the cast.
   */
  protected ORAData create(SdoTglObject object, Datum datum, int sqlType) throws SQLException
  {
    if (datum == null) return null;
    if (object == null) object = new SdoTglObject();
    object._struct = new MutableStruct((STRUCT) datum, _sqlType, _factory);
    return object;
  }
  
  public NUMBER getTglId() throws SQLException
  { return (NUMBER) _struct.getOracleAttribute(0); }
  
  public void setTglId(NUMBER tglId) throws SQLException
  { _struct.setOracleAttribute(0, tglId); }
  
  public NUMBER getTgId() throws SQLException
  { return (NUMBER) _struct.getOracleAttribute(1); }
  
  public void setTgId(NUMBER tgId) throws SQLException
  { _struct.setOracleAttribute(1, tgId); }
  
  public String toString()
  { 
    try {
      // Prints both ids in slot order, with null for an unset one. It returns the exception text
      // rather than throwing if reading fails.
      return _SQL_NAME + "(" + (getTglId() == null ? "null" : getTglId().stringValue()) + "," + ((getTgId() == null ? "null" : getTgId().stringValue()) + ")");
    } catch (Exception e) {
      return e.toString();
    }
    
  }
  
}

/*
 * Wraps the database type MDSYS.SDO_TOPO_OBJECT as two NUMBER attributes in a MutableStruct, with
 * topoId at position 0 and topoType at position 1. SdoTopoObjectArray passes this class's shared
 * factory instance to its MutableArray, so elements fetched inside such a collection are built
 * through create here.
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

public class SdoTopoObject implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "MDSYS.SDO_TOPO_OBJECT";
  public static final int _SQL_TYPECODE = OracleTypes.STRUCT;
  
  protected MutableStruct _struct;
  
  /**
   * Holds one type code per attribute, so its length must match the two struct slots and the
   * two-entry _factory array.
   */
  private static int[]               _sqlType = { 2, 2 };
  private static ORADataFactory[]    _factory = new ORADataFactory[2];
  
  protected static final SdoTopoObject _SdoTopoObjectFactory = new SdoTopoObject();
  
  public static ORADataFactory getORADataFactory()
  { return _SdoTopoObjectFactory; }
  
  protected void _init_struct(boolean init)
  { if (init) _struct = new MutableStruct(new Object[2], _sqlType, _factory); }
  
  public SdoTopoObject()
  { _init_struct(true); }
  
  public SdoTopoObject(NUMBER topoId, NUMBER topoType) throws SQLException
  {
    _init_struct(true);
    setTopoId(topoId);
    setTopoType(topoType);
  }
  
  public Datum toDatum(Connection connection) throws SQLException
  { return _struct.toDatum(connection, _SQL_NAME); }
  
  public ORAData create(Datum datum, int sqlType) throws SQLException
  { return create(null, datum, sqlType); }
  
  /**
   * A null datum maps to null. Otherwise the supplied object, or a fresh one, drops the empty
   * struct from its constructor for one over the STRUCT, and any other datum class fails the cast.
   */
  protected ORAData create(SdoTopoObject object, Datum datum, int sqlType) throws SQLException
  {
    if (datum == null) return null;
    if (object == null) object = new SdoTopoObject();
    object._struct = new MutableStruct((STRUCT) datum, _sqlType, _factory);
    return object;
  }
  
  public NUMBER getTopoId() throws SQLException
  { return (NUMBER) _struct.getOracleAttribute(0); }
  
  public void setTopoId(NUMBER topoId) throws SQLException
  { _struct.setOracleAttribute(0, topoId); }
  
  public NUMBER getTopoType() throws SQLException
  { return (NUMBER) _struct.getOracleAttribute(1); }
  
  public void setTopoType(NUMBER topoType) throws SQLException
  { _struct.setOracleAttribute(1, topoType); }
  
  public String toString()
  { 
    try {
      // An unset attribute prints as null. If reading fails, the exception's text is returned in
      // place of the value text.
      return _SQL_NAME + "(" + (getTopoId() == null ? "null" : getTopoId().stringValue()) + "," + ((getTopoType() == null ? "null" : getTopoType().stringValue()) + ")");
    } catch (Exception e) {
      return e.toString();
    }
    
  }
  
}

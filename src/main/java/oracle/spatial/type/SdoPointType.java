/*
 * Wraps the database type MDSYS.SDO_POINT_TYPE as three NUMBER attributes kept in a MutableStruct
 * at positions 0, 1 and 2 for X, Y and Z. The shared factory instance builds a wrapper from a
 * STRUCT fetched from the database through create, and toDatum turns the struct back into a
 * database value under the same type name.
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

public class SdoPointType implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "MDSYS.SDO_POINT_TYPE";
  public static final int _SQL_TYPECODE = OracleTypes.STRUCT;
  
  protected MutableStruct _struct;
  
  /**
   * Holds one type code per attribute, so its length, the _factory length and the Object[] size in
   * _init_struct must all stay three.
   */
  private static int[]               _sqlType = { 2, 2, 2 };
  private static ORADataFactory[]    _factory = new ORADataFactory[3];
  
  protected static final SdoPointType _SdoPointTypeFactory = new SdoPointType();
  
  public static ORADataFactory getORADataFactory()
  { return _SdoPointTypeFactory; }
  
  protected void _init_struct(boolean init)
  { if (init) _struct = new MutableStruct(new Object[3], _sqlType, _factory); }
  
  public SdoPointType()
  { _init_struct(true); }
  
  public SdoPointType(NUMBER x, NUMBER y, NUMBER z) throws SQLException
  {
    _init_struct(true);
    setX(x);
    setY(y);
    setZ(z);
  }
  
  public Datum toDatum(Connection connection) throws SQLException
  { return _struct.toDatum(connection, _SQL_NAME); }
  
  public ORAData create(Datum datum, int sqlType) throws SQLException
  { return create(null, datum, sqlType); }
  
  /**
   * A null datum yields null. Otherwise the given wrapper, or a new one, gets a struct over the
   * STRUCT, which replaces the empty struct its constructor made. A datum of any other class fails
   * the cast.
   */
  protected ORAData create(SdoPointType point, Datum datum, int sqlType) throws SQLException
  {
    if (datum == null) return null;
    if (point == null) point = new SdoPointType();
    point._struct = new MutableStruct((STRUCT) datum, _sqlType, _factory);
    return point;
  }
  
  public NUMBER getX() throws SQLException
  { return (NUMBER) _struct.getOracleAttribute(0); }
  
  public void setX(NUMBER x) throws SQLException
  { _struct.setOracleAttribute(0, x); }
  
  public NUMBER getY() throws SQLException
  { return (NUMBER) _struct.getOracleAttribute(1); }
  
  public void setY(NUMBER y) throws SQLException
  { _struct.setOracleAttribute(1, y); }
  
  public NUMBER getZ() throws SQLException
  { return (NUMBER) _struct.getOracleAttribute(2); }
  
  public void setZ(NUMBER z) throws SQLException
  { _struct.setOracleAttribute(2, z); }
  
  public String toString()
  { 
    try {
      // Each unset coordinate prints as null, so a point with only X and Y set ends in ",null)".
      // Any failure while reading returns the exception text instead of throwing.
      return _SQL_NAME + "(" + (getX() == null ? "null" : getX().stringValue()) + "," + ((getY() == null ? "null" : getY().stringValue()) + "," + (getZ() == null ? "null" : getZ().stringValue()) + ")");
    } catch (Exception e) {
      return e.toString();
    }
    
  }
  
}

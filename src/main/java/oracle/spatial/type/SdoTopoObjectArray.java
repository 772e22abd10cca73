/*
 * Wraps the database collection MDSYS.SDO_TOPO_OBJECT_ARRAY as a MutableArray of SdoTopoObject
 * elements. create wraps a fetched ARRAY, and the SdoTopoObject factory turns each element into a
 * wrapper. Elements can be read or replaced whole, as a slice or one at a time, and toDatum sends
 * the collection back under its type name.
 */
package oracle.spatial.type;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleTypes;
import oracle.jpub.runtime.MutableArray;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;

public class SdoTopoObjectArray implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "MDSYS.SDO_TOPO_OBJECT_ARRAY";
  public static final int _SQL_TYPECODE = OracleTypes.ARRAY;
  
  MutableArray _array;
  
  /**
   * Shared factory instance handed out by getORADataFactory; it wraps a null element array.
   */
  private static final SdoTopoObjectArray _SdoTopoObjectArrayFactory = new SdoTopoObjectArray();
  
  public static ORADataFactory getORADataFactory()
  { return _SdoTopoObjectArrayFactory; }
  
  public SdoTopoObjectArray()
  { this((SdoTopoObject[]) null); }
  
  /**
   * The SdoTopoObject factory given here builds each element wrapper. Keep the code 2002 the same
   * as in create.
   */
  public SdoTopoObjectArray(SdoTopoObject[] objects)
  { _array = new MutableArray(2002, objects, SdoTopoObject.getORADataFactory()); 
  }
  
  public Datum toDatum(Connection connection) throws SQLException
  { return _array.toDatum(connection, _SQL_NAME); }
  
  public ORAData create(Datum datum, int sqlType) throws SQLException
  { 
    if (datum == null) return null;
    // The MutableArray made by the no-argument constructor is discarded on the next line, leaving
    // only the fetched ARRAY.
    SdoTopoObjectArray array = new SdoTopoObjectArray();
    array._array = new MutableArray(2002, (ARRAY) datum, SdoTopoObject.getORADataFactory());
    return array;
  }
  
  public int length() throws SQLException
  { return _array.length(); }
  
  public int getBaseType() throws SQLException
  { return _array.getBaseType(); }
  
  public String getBaseTypeName() throws SQLException
  { return _array.getBaseTypeName(); }
  
  public ArrayDescriptor getDescriptor() throws SQLException
  { return _array.getDescriptor(); }
  
  /**
   * The target array is sized from the current length before MutableArray fills it.
   */
  public SdoTopoObject[] getArray() throws SQLException
  { return (SdoTopoObject[]) _array.getObjectArray(new SdoTopoObject[_array.length()]); }
  
  /**
   * Sizes the result with sliceLength(index, count) instead of trusting count.
   */
  public SdoTopoObject[] getArray(long index, int count) throws SQLException
  { return (SdoTopoObject[]) _array.getObjectArray(index, new SdoTopoObject[_array.sliceLength(index, count)]); }
  
  public void setArray(SdoTopoObject[] objects) throws SQLException
  { _array.setObjectArray(objects); }
  
  public void setArray(SdoTopoObject[] objects, long index) throws SQLException
  { _array.setObjectArray(objects, index); }
  
  public SdoTopoObject getElement(long index) throws SQLException
  { return (SdoTopoObject) _array.getObjectElement(index); }
  
  public void setElement(SdoTopoObject object, long index) throws SQLException
  { _array.setObjectElement(object, index); }
  
  public String toString()
  {
    try {
      String s = "MDSYS.SDO_TOPO_OBJECT_ARRAY(";
      SdoTopoObject[] objects = getArray();
      // Commas are added only before a following element. With three elements, i = 0 and i = 1 add
      // one each and i = 2 adds none, giving MDSYS.SDO_TOPO_OBJECT_ARRAY(a,b,c). A null element
      // prints as null.
      for (int i = 0;i < objects.length;i++) {
        s = s + objects[i];
        if (i+1 < objects.length)
          s = s + ",";
      }
      s = s + ")";
      return s;
    } catch (SQLException e) {
      return e.toString();
    }
  }
  
}

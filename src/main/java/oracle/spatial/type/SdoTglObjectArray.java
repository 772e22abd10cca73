/*
 * Wraps the database collection MDSYS.SDO_TGL_OBJECT_ARRAY as a MutableArray whose elements are
 * SdoTglObject values. Reads start from an ARRAY passed to create, and the SdoTglObject factory
 * builds each element. Setters replace elements by position, and toDatum converts the whole
 * collection back under the collection's type name.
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

public class SdoTglObjectArray implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "MDSYS.SDO_TGL_OBJECT_ARRAY";
  public static final int _SQL_TYPECODE = OracleTypes.ARRAY;
  
  MutableArray _array;
  
  /**
   * Shared factory instance returned by getORADataFactory; it is built over a null element array.
   */
  private static final SdoTglObjectArray _SdoTglObjectArrayFactory = new SdoTglObjectArray();
  
  public static ORADataFactory getORADataFactory()
  { return _SdoTglObjectArrayFactory; }
  
  public SdoTglObjectArray()
  { this((SdoTglObject[]) null); }
  
  /**
   * The element factory given here turns each element into an SdoTglObject. The code 2002 must
   * match the one used in create.
   */
  public SdoTglObjectArray(SdoTglObject[] objects)
  { _array = new MutableArray(2002, objects, SdoTglObject.getORADataFactory()); 
  }
  
  public Datum toDatum(Connection connection) throws SQLException
  { return _array.toDatum(connection, _SQL_NAME); }
  
  public ORAData create(Datum datum, int sqlType) throws SQLException
  { 
    if (datum == null) return null;
    // The no-argument constructor builds a MutableArray that the next line replaces, so the result
    // holds just the fetched ARRAY.
    SdoTglObjectArray array = new SdoTglObjectArray();
    array._array = new MutableArray(2002, (ARRAY) datum, SdoTglObject.getORADataFactory());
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
   * Sizes the target array to the current length and has MutableArray fill it with the elements.
   */
  public SdoTglObject[] getArray() throws SQLException
  { return (SdoTglObject[]) _array.getObjectArray(new SdoTglObject[_array.length()]); }
  
  /**
   * The result array is sized by sliceLength(index, count), not by count directly.
   */
  public SdoTglObject[] getArray(long index, int count) throws SQLException
  { return (SdoTglObject[]) _array.getObjectArray(index, new SdoTglObject[_array.sliceLength(index, count)]); }
  
  public void setArray(SdoTglObject[] objects) throws SQLException
  { _array.setObjectArray(objects); }
  
  public void setArray(SdoTglObject[] objects, long index) throws SQLException
  { _array.setObjectArray(objects, index); }
  
  public SdoTglObject getElement(long index) throws SQLException
  { return (SdoTglObject) _array.getObjectElement(index); }
  
  public void setElement(SdoTglObject object, long index) throws SQLException
  { _array.setObjectElement(object, index); }
  
  public String toString()
  {
    try {
      String s = "MDSYS.SDO_TGL_OBJECT_ARRAY(";
      SdoTglObject[] objects = getArray();
      // A comma goes only between elements. For two elements, i = 0 adds one and i = 1 does not,
      // giving MDSYS.SDO_TGL_OBJECT_ARRAY(a,b). An empty collection gives
      // MDSYS.SDO_TGL_OBJECT_ARRAY(), and a null element prints as null.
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

package oracle.spatial.type;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jpub.runtime.MutableStruct;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

/**
 * Java mapping of MDSYS.SDO_GEOMETRY: gtype, SRID, point, element info and ordinates, in that
 * order. The point and the element info are read through their own mappings.
 */
public class SdoGeometry implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "MDSYS.SDO_GEOMETRY";

  protected MutableStruct _struct;

  private static int[]               _sqlType = { 2, 2, 2002, 2003, 2003 };
  private static ORADataFactory[]    _factory = { null, null, SdoPointType.getORADataFactory(), SdoElemInfoArray.getORADataFactory(), null };

  protected static final SdoGeometry _SdoGeometryFactory = new SdoGeometry();

  public static ORADataFactory getORADataFactory()
  { return _SdoGeometryFactory; }

  public SdoGeometry()
  { _struct = new MutableStruct(new Object[5], _sqlType, _factory); }

  public Datum toDatum(Connection connection) throws SQLException
  { return _struct.toDatum(connection, _SQL_NAME); }

  public ORAData create(Datum datum, int sqlType) throws SQLException
  {
    if (datum == null) return null;
    SdoGeometry geom = new SdoGeometry();
    geom._struct = new MutableStruct((STRUCT) datum, _sqlType, _factory);
    return geom;
  }
}

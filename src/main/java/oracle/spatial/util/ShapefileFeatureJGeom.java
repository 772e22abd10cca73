package oracle.spatial.util;

import java.io.IOException;
import java.util.Hashtable;

import oracle.spatial.geometry.JGeometry;

/**
 * Turns shapefile records (attributes from the .dbf file, geometry from the .shp file) into
 * features: a table of attribute values under their database column names, and the geometry
 * under "geometry".
 */
public class ShapefileFeatureJGeom
{
  public ShapefileFeatureJGeom()
  {
  }

  /**
   * Column names for the .dbf fields: upper case, letters, digits and underscores only,
   * starting with a letter.
   */
  public static String[] getOraFieldNames(DBFReaderJGeom dbf, byte[] types, int fields)
  {
    String[] names = new String[fields];
    for (int i = 0; i < fields; i++)
    {
      String n = dbf.getFieldName(i).toUpperCase().replaceAll("[^A-Z0-9_]", "_");
      if (n.length() == 0 || !Character.isLetter(n.charAt(0)))
        n = "F" + n;
      names[i] = n;
    }
    return names;
  }

  /**
   * The feature of record rec (0-based): character and logical fields as String, numbers as
   * Integer (no decimals, in int range) or Double, dates as their yyyymmdd text; an empty value
   * (or a number that cannot be read) as an empty string, which the database takes as null.
   */
  public static Hashtable fromRecordToFeature(DBFReaderJGeom dbf, ShapefileReaderJGeom shp,
                                              byte[] types, int fields, int rec, int srid)
    throws IOException
  {
    Hashtable feature = new Hashtable();
    String[] names = getOraFieldNames(dbf, types, fields);
    String[] values = dbf.getRecord(rec);
    for (int i = 0; i < fields; i++)
    {
      String v = values[i];
      feature.put(names[i], v);
      if (v.length() == 0)
        continue;
      switch (types[i])
      {
        case 'N': case 'F': case 'O': case 'I':
          try
          {
            double d = Double.parseDouble(v);
            if (dbf.getFieldDecimals(i) == 0 && d == Math.rint(d) &&
                d >= Integer.MIN_VALUE && d <= Integer.MAX_VALUE)
              feature.put(names[i], Integer.valueOf((int) d));
            else
              feature.put(names[i], Double.valueOf(d));
          }
          catch (NumberFormatException e)
          {
            feature.put(names[i], "");
          }
          break;
        default:
          break;
      }
    }
    JGeometry geom = shp.getGeometry(rec, srid);
    if (geom != null)
      feature.put("geometry", geom);
    return feature;
  }

  /**
   * The column definitions of a table for the shapefile's records: an id column first when a
   * name is given, the .dbf fields (lower case, in order), then the geometry column.
   */
  public String getRelSchema(DBFReaderJGeom dbf, String idName)
  {
    StringBuilder sb = new StringBuilder();
    if (idName != null)
      sb.append(idName).append(" NUMBER, ");
    byte[] types = new byte[dbf.numFields()];
    for (int i = 0; i < types.length; i++)
      types[i] = dbf.getFieldType(i);
    String[] names = getOraFieldNames(dbf, types, types.length);
    for (int i = 0; i < types.length; i++)
    {
      sb.append(names[i].toLowerCase()).append(' ');
      int len = dbf.getFieldLength(i), dec = dbf.getFieldDecimals(i);
      switch (types[i])
      {
        case 'N': case 'F': case 'O': case 'I':
          sb.append(dec > 0 ? "NUMBER(" + len + "," + dec + ")" : "NUMBER(" + len + ")");
          break;
        case 'D':
          sb.append("VARCHAR2(8)");
          break;
        default:
          sb.append("VARCHAR2(").append(Math.max(len, 1)).append(')');
      }
      sb.append(", ");
    }
    return sb.append("geometry MDSYS.SDO_GEOMETRY").toString();
  }

  /**
   * Whether the records of a shapefile with Z values also carry measures: true when the first
   * shape that has points holds a measure range after its Z values.
   */
  public static boolean validateMvalue(ShapefileReaderJGeom shp, int srid) throws IOException
  {
    for (int i = 0; i < shp.numRecords(); i++)
    {
      java.nio.ByteBuffer r = shp.getRecord(i);
      int type = r.getInt(0);
      int withZ;
      if (type == 11)
        withZ = 28;
      else if (type == 18)
        withZ = 40 + 16 * r.getInt(36) + 16 + 8 * r.getInt(36);
      else if (type == 13 || type == 15)
        withZ = 44 + 4 * r.getInt(36) + 16 * r.getInt(40) + 16 + 8 * r.getInt(40);
      else
        continue;
      return r.limit() > withZ;
    }
    return false;
  }
}

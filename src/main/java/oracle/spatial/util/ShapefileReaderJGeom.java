package oracle.spatial.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import oracle.spatial.geometry.JGeometry;

/**
 * Reads the geometry part of an ESRI shapefile: the main file (.shp) and its record index (.shx),
 * given the path without the suffix.
 */
public class ShapefileReaderJGeom
{
  private RandomAccessFile shp;
  private RandomAccessFile shx;
  private int shpType;
  private double minX, minY, maxX, maxY, minZ, maxZ, minM, maxM;
  private int numRecords;

  public ShapefileReaderJGeom(String basename) throws IOException
  {
    shp = new RandomAccessFile(file(basename, "shp"), "r");
    try
    {
      shx = new RandomAccessFile(file(basename, "shx"), "r");
      ByteBuffer h = read(shp, 0, 100);
      shpType = h.getInt(32);
      minX = h.getDouble(36);
      minY = h.getDouble(44);
      maxX = h.getDouble(52);
      maxY = h.getDouble(60);
      minZ = h.getDouble(68);
      maxZ = h.getDouble(76);
      minM = h.getDouble(84);
      maxM = h.getDouble(92);
      numRecords = (int) ((shx.length() - 100) / 8);
    }
    catch (IOException e)
    {
      shp.close();
      if (shx != null)
        shx.close();
      throw e;
    }
  }

  // The file with the given suffix, in lower or upper case.
  static File file(String basename, String suffix) throws IOException
  {
    File f = new File(basename + "." + suffix);
    if (!f.exists())
      f = new File(basename + "." + suffix.toUpperCase());
    if (!f.exists())
      throw new IOException("file not found: " + basename + "." + suffix);
    return f;
  }

  // Reads bytes at an offset into a little-endian buffer.
  static ByteBuffer read(RandomAccessFile f, long offset, int length) throws IOException
  {
    byte[] b = new byte[length];
    f.seek(offset);
    f.readFully(b);
    return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
  }

  public int getShpFileType()
  {
    return shpType;
  }

  public double getMinX() { return minX; }
  public double getMinY() { return minY; }
  public double getMaxX() { return maxX; }
  public double getMaxY() { return maxY; }
  public double getMinZ() { return minZ; }
  public double getMaxZ() { return maxZ; }
  public double getMinMeasure() { return minM; }
  public double getMaxMeasure() { return maxM; }

  /**
   * The dimensions of a shape type: 2 for plain shapes, 3 for shapes with Z or with measures
   * (unless the measure is NaN, meaning there are none), 4 for shapes with Z and measures.
   */
  public static int getShpDims(int shpType, double maxMeasure)
  {
    boolean hasM = !Double.isNaN(maxMeasure);
    switch (shpType)
    {
      case 11: case 13: case 15: case 18:
        return hasM ? 4 : 3;
      case 21: case 23: case 25: case 28:
        return hasM ? 3 : 2;
      default:
        return 2;
    }
  }

  public int numRecords()
  {
    return numRecords;
  }

  // The content of record i (0-based), from its shape type on.
  ByteBuffer getRecord(int i) throws IOException
  {
    ByteBuffer idx = read(shx, 100 + 8L * i, 8).order(ByteOrder.BIG_ENDIAN);
    long offset = 2L * idx.getInt(0);
    int length = 2 * idx.getInt(4);
    return read(shp, offset + 8, length);
  }

  /** The bounding box {minX, minY, maxX, maxY} of record i, or null for a null shape. */
  public double[] getRecordMBR(int i) throws IOException
  {
    ByteBuffer r = getRecord(i);
    int type = r.getInt(0);
    if (type == 0)
      return null;
    if (type == 1 || type == 11 || type == 21)
      return new double[] {r.getDouble(4), r.getDouble(12), r.getDouble(4), r.getDouble(12)};
    return new double[] {r.getDouble(4), r.getDouble(12), r.getDouble(20), r.getDouble(28)};
  }

  /** The geometry of record i as an SDO geometry, or null for a null shape. */
  JGeometry getGeometry(int i, int srid) throws IOException
  {
    ByteBuffer r = getRecord(i);
    int type = r.getInt(0);
    boolean hasZ = type == 11 || type == 13 || type == 15 || type == 18;
    int dim = hasZ ? 3 : 2;
    switch (type)
    {
      case 0:
        return null;
      case 1: case 11: case 21:
        if (hasZ)
          return new JGeometry(r.getDouble(4), r.getDouble(12), r.getDouble(20), srid);
        return new JGeometry(r.getDouble(4), r.getDouble(12), srid);
      case 8: case 18: case 28:
      {
        int n = r.getInt(36);
        double[] ords = points(r, 40, n, hasZ, 40 + 16 * n + 16, 0, n);
        return new JGeometry(dim * 1000 + 5, srid, new int[] {1, 1, n}, ords);
      }
      case 3: case 13: case 23:
      case 5: case 15: case 25:
        return parts(r, type % 10 == 5, hasZ, srid);
      default:
        throw new IOException("unsupported shape type " + type);
    }
  }

  // x,y[,z] of points first..last-1 of a record, whose x,y pairs start at xyOff and z values at zOff.
  private static double[] points(ByteBuffer r, int xyOff, int n, boolean hasZ, int zOff,
                                 int first, int last)
  {
    int dim = hasZ ? 3 : 2;
    double[] ords = new double[dim * (last - first)];
    for (int p = first, o = 0; p < last; p++, o += dim)
    {
      ords[o] = r.getDouble(xyOff + 16 * p);
      ords[o + 1] = r.getDouble(xyOff + 16 * p + 8);
      if (hasZ)
        ords[o + 2] = r.getDouble(zOff + 8 * p);
    }
    return ords;
  }

  // Lines (each part a line string) and polygons (clockwise rings start a polygon, the others are
  // its holes; the ring order is turned round to the SDO orientation).
  private static JGeometry parts(ByteBuffer r, boolean polygon, boolean hasZ, int srid)
  {
    int dim = hasZ ? 3 : 2;
    int numParts = r.getInt(36);
    int numPoints = r.getInt(40);
    int xyOff = 44 + 4 * numParts;
    int zOff = xyOff + 16 * numPoints + 16;
    List<int[]> info = new ArrayList<int[]>();
    List<double[]> rings = new ArrayList<double[]>();
    int polygons = 0;
    for (int k = 0; k < numParts; k++)
    {
      int first = r.getInt(44 + 4 * k);
      int last = k + 1 < numParts ? r.getInt(44 + 4 * (k + 1)) : numPoints;
      double[] ords = points(r, xyOff, numPoints, hasZ, zOff, first, last);
      int etype = 2;
      if (polygon)
      {
        boolean outer = signedArea(ords, dim) < 0;
        etype = outer ? 1003 : 2003;
        if (outer)
          polygons++;
        reverse(ords, dim);
      }
      rings.add(ords);
      info.add(new int[] {etype, 1});
    }
    int total = 0;
    for (double[] o : rings)
      total += o.length;
    double[] ords = new double[total];
    int[] elemInfo = new int[3 * rings.size()];
    int off = 0;
    for (int k = 0; k < rings.size(); k++)
    {
      elemInfo[3 * k] = off + 1;
      elemInfo[3 * k + 1] = info.get(k)[0];
      elemInfo[3 * k + 2] = info.get(k)[1];
      System.arraycopy(rings.get(k), 0, ords, off, rings.get(k).length);
      off += rings.get(k).length;
    }
    int gtype;
    if (polygon)
      gtype = polygons > 1 ? 7 : 3;
    else
      gtype = numParts > 1 ? 6 : 2;
    return new JGeometry(dim * 1000 + gtype, srid, elemInfo, ords);
  }

  private static double signedArea(double[] o, int dim)
  {
    double a = 0;
    for (int i = 0; i + dim < o.length; i += dim)
      a += o[i] * o[i + dim + 1] - o[i + dim] * o[i + 1];
    return a / 2;
  }

  private static void reverse(double[] o, int dim)
  {
    int n = o.length / dim;
    for (int i = 0; i < n / 2; i++)
      for (int d = 0; d < dim; d++)
      {
        double t = o[i * dim + d];
        o[i * dim + d] = o[(n - 1 - i) * dim + d];
        o[(n - 1 - i) * dim + d] = t;
      }
  }

  public void closeShapefile() throws IOException
  {
    shp.close();
    shx.close();
  }
}

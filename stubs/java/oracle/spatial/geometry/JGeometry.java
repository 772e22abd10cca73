/* Stand-in for the spatial Java library's oracle.spatial.geometry.JGeometry: an SDO_GEOMETRY value
   (gtype, SRID, point, element info, ordinates) with the members the code calls. It crosses JDBC as
   the oracle.sql.STRUCT stand-in of type MDSYS.SDO_GEOMETRY, or as its serialized form; line
   simplification is handed to JTS. */
package oracle.spatial.geometry;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.sql.Array;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.simplify.DouglasPeuckerSimplifier;

import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.STRUCT;
import oracle.sql.StructDescriptor;

public class JGeometry implements Cloneable, Serializable
{
  private static final long serialVersionUID = 1L;

  public static final int GTYPE_POINT = 1;
  public static final int GTYPE_CURVE = 2;
  public static final int GTYPE_POLYGON = 3;
  public static final int GTYPE_COLLECTION = 4;
  public static final int GTYPE_MULTIPOINT = 5;
  public static final int GTYPE_MULTICURVE = 6;
  public static final int GTYPE_MULTIPOLYGON = 7;

  /** Arcs drawn without a given step are cut into chords of this angle (radians). */
  private static final double ARC_ANGLE = Math.PI / 36;

  protected int gtype;
  protected int srid;
  protected double x = Double.NaN, y = Double.NaN, z = Double.NaN;
  protected int[] elemInfo;
  protected double[] ordinates;

  /** The full SDO form: gtype as DLTT, the SDO_POINT (NaN when absent), element info, ordinates. */
  public JGeometry(int gtype, int srid, double x, double y, double z,
                   int[] elemInfo, double[] ordinates)
  {
    this.gtype = gtype;
    this.srid = srid;
    this.x = x;
    this.y = y;
    this.z = z;
    this.elemInfo = elemInfo;
    this.ordinates = ordinates;
  }

  public JGeometry(int gtype, int srid, int[] elemInfo, double[] ordinates)
  {
    this(gtype, srid, Double.NaN, Double.NaN, Double.NaN, elemInfo, ordinates);
  }

  public JGeometry(double x, double y, int srid)
  {
    this(2001, srid, x, y, Double.NaN, null, null);
  }

  public JGeometry(double x, double y, double z, int srid)
  {
    this(3001, srid, x, y, z, null, null);
  }

  /** An optimized rectangle (two corners). */
  public JGeometry(double minX, double minY, double maxX, double maxY, int srid)
  {
    this(2003, srid, new int[] {1, 1003, 3}, new double[] {minX, minY, maxX, maxY});
  }

  // ---------------------------------------------------------------- factories

  public static JGeometry createPoint(double[] coord, int dim, int srid)
  {
    return new JGeometry(dim * 1000 + GTYPE_POINT, srid, coord[0], coord[1],
                         dim > 2 ? coord[2] : Double.NaN, null, null);
  }

  public static JGeometry createLinearLineString(double[] coords, int dim, int srid)
  {
    return new JGeometry(dim * 1000 + GTYPE_CURVE, srid, new int[] {1, 2, 1}, coords.clone());
  }

  /** coords holds one double[] per line string. */
  public static JGeometry createLinearMultiLineString(Object[] coords, int dim, int srid)
  {
    return fromParts(dim * 1000 + GTYPE_MULTICURVE, srid, coords, 2, 2, 1);
  }

  public static JGeometry createLinearPolygon(double[] coords, int dim, int srid)
  {
    return new JGeometry(dim * 1000 + GTYPE_POLYGON, srid, new int[] {1, 1003, 1}, coords.clone());
  }

  /** coords holds one double[] per ring, the exterior ring first. */
  public static JGeometry createLinearPolygon(Object[] coords, int dim, int srid)
  {
    return fromParts(dim * 1000 + GTYPE_POLYGON, srid, coords, 1003, 2003, 1);
  }

  /** coords holds one double[] per point. */
  public static JGeometry createMultiPoint(Object[] coords, int dim, int srid)
  {
    double[] ords = new double[coords.length * dim];
    for (int i = 0; i < coords.length; i++)
      System.arraycopy((double[]) coords[i], 0, ords, i * dim, dim);
    return new JGeometry(dim * 1000 + GTYPE_MULTIPOINT, srid, new int[] {1, 1, coords.length}, ords);
  }

  /** A circle stored as three points on its boundary. */
  public static JGeometry createCircle(double x, double y, double radius, int srid)
  {
    return new JGeometry(2003, srid, new int[] {1, 1003, 4},
                         new double[] {x - radius, y, x, y + radius, x + radius, y});
  }

  private static JGeometry fromParts(int gtype, int srid, Object[] parts,
                                     int firstEtype, int etype, int interp)
  {
    int n = 0;
    for (Object p : parts)
      n += ((double[]) p).length;
    int[] info = new int[parts.length * 3];
    double[] ords = new double[n];
    int off = 0;
    for (int i = 0; i < parts.length; i++)
    {
      double[] p = (double[]) parts[i];
      info[3 * i] = off + 1;
      info[3 * i + 1] = i == 0 ? firstEtype : etype;
      info[3 * i + 2] = interp;
      System.arraycopy(p, 0, ords, off, p.length);
      off += p.length;
    }
    return new JGeometry(gtype, srid, info, ords);
  }

  // ---------------------------------------------------------------- the SDO model

  /** The geometry type: the last two digits of the gtype (GTYPE_*). */
  public int getType()
  {
    return gtype % 100;
  }

  /** The dimension from the gtype; a gtype without one is taken as two-dimensional. */
  public int getDimensions()
  {
    int d = gtype / 1000;
    return d == 0 ? 2 : d;
  }

  public boolean isLRSGeometry()
  {
    return (gtype % 1000) / 100 != 0;
  }

  public int getSRID()
  {
    return srid;
  }

  public void setSRID(int srid)
  {
    this.srid = srid;
  }

  /** The SDO_POINT as {x, y} or {x, y, z}, or null when it is not set. */
  public double[] getPoint()
  {
    if (Double.isNaN(x))
      return null;
    return getDimensions() > 2 ? new double[] {x, y, z} : new double[] {x, y};
  }

  public int[] getElemInfo()
  {
    return elemInfo;
  }

  public double[] getOrdinatesArray()
  {
    return ordinates;
  }

  public int getNumPoints()
  {
    if (ordinates == null)
      return Double.isNaN(x) ? 0 : 1;
    return ordinates.length / getDimensions();
  }

  public double[] getFirstPoint()
  {
    int dim = getDimensions();
    if (ordinates != null && ordinates.length >= dim)
      return Arrays.copyOf(ordinates, dim);
    return getPoint();
  }

  public boolean isPoint()
  {
    return getType() == GTYPE_POINT;
  }

  public boolean isMultiPoint()
  {
    return getType() == GTYPE_MULTIPOINT;
  }

  /** A point followed by an orientation vector (a point element of interpretation 0). */
  public boolean isOrientedPoint()
  {
    return isPoint() && elemInfo != null && elemInfo.length >= 6
           && elemInfo[4] == 1 && elemInfo[5] == 0;
  }

  public boolean isOrientedMultiPoint()
  {
    if (!isMultiPoint() || elemInfo == null)
      return false;
    for (int t = 0; t + 2 < elemInfo.length; t += 3)
      if (elemInfo[t + 1] == 1 && elemInfo[t + 2] == 0)
        return true;
    return false;
  }

  public boolean isRectangle()
  {
    return getType() == GTYPE_POLYGON && elemInfo != null && elemInfo.length == 3
           && elemInfo[1] % 1000 == 3 && elemInfo[2] == 3;
  }

  public boolean isCircle()
  {
    return getType() == GTYPE_POLYGON && elemInfo != null && elemInfo.length == 3
           && elemInfo[1] % 1000 == 3 && elemInfo[2] == 4;
  }

  /** {minX, minY[, minZ], maxX, maxY[, maxZ]}, arcs and circles taken as drawn; null when empty. */
  public double[] getMBR()
  {
    int dim = getDimensions();
    double[] mbr = new double[2 * dim];
    Arrays.fill(mbr, 0, dim, Double.POSITIVE_INFINITY);
    Arrays.fill(mbr, dim, 2 * dim, Double.NEGATIVE_INFINITY);
    boolean any = false;
    if (elemInfo == null || ordinates == null)
    {
      double[] p = getPoint();
      if (p != null)
      {
        add(mbr, p, 0, dim);
        any = true;
      }
    }
    else
    {
      for (int t = 0; t < elemInfo.length / 3; t = next(t))
      {
        double[] c = linear(t, 0);
        for (int i = 0; i + dim <= c.length; i += dim)
        {
          add(mbr, c, i, dim);
          any = true;
        }
      }
    }
    return any ? mbr : null;
  }

  private static void add(double[] mbr, double[] c, int i, int dim)
  {
    for (int d = 0; d < dim; d++)
    {
      mbr[d] = Math.min(mbr[d], c[i + d]);
      mbr[dim + d] = Math.max(mbr[dim + d], c[i + d]);
    }
  }

  public Point2D getJavaPoint()
  {
    if (!Double.isNaN(x))
      return new Point2D.Double(x, y);
    if (ordinates != null && ordinates.length >= 2)
      return new Point2D.Double(ordinates[0], ordinates[1]);
    return null;
  }

  /** The points of all point elements (orientation vectors left out). */
  public Point2D[] getJavaPoints()
  {
    if (elemInfo == null || ordinates == null)
    {
      Point2D p = getJavaPoint();
      return p == null ? new Point2D[0] : new Point2D[] {p};
    }
    int dim = getDimensions();
    List<Point2D> pts = new ArrayList<Point2D>();
    for (int t = 0; t < elemInfo.length / 3; t = next(t))
    {
      if (elemInfo[3 * t + 1] != 1 || elemInfo[3 * t + 2] == 0)
        continue;
      for (int i = start(t); i + dim <= end(t); i += dim)
        pts.add(new Point2D.Double(ordinates[i], ordinates[i + 1]));
    }
    return pts.toArray(new Point2D[pts.size()]);
  }

  /** The SDO_POINT of a line or polygon serves as its label point. */
  public Point2D getLabelPoint()
  {
    if (isPoint() || Double.isNaN(x))
      return null;
    return new Point2D.Double(x, y);
  }

  /** Approximate memory use in bytes, for caches. */
  public int getSize()
  {
    return 64 + (elemInfo == null ? 0 : 4 * elemInfo.length)
           + (ordinates == null ? 0 : 8 * ordinates.length);
  }

  public String toStringFull()
  {
    StringBuilder s = new StringBuilder("JGeometry (gtype=").append(gtype)
      .append(", dim=").append(getDimensions()).append(", srid=").append(srid);
    if (!Double.isNaN(x))
      s.append(", Point=(").append(x).append(", ").append(y).append(", ").append(z).append(")");
    if (elemInfo != null)
      s.append(", ElemInfo=").append(Arrays.toString(elemInfo));
    if (ordinates != null)
      s.append(", Ordinates=").append(Arrays.toString(ordinates));
    return s.append(")").toString();
  }

  public Object clone()
  {
    try
    {
      JGeometry g = (JGeometry) super.clone();
      g.elemInfo = elemInfo == null ? null : elemInfo.clone();
      g.ordinates = ordinates == null ? null : ordinates.clone();
      return g;
    }
    catch (CloneNotSupportedException e)
    {
      throw new InternalError(e.toString());
    }
  }

  // ---------------------------------------------------------------- elements

  /** 0-based start in the ordinates of triplet t. */
  private int start(int t)
  {
    return elemInfo[3 * t] - 1;
  }

  /** 0-based end (exclusive) of triplet t: where the next triplet starts. */
  private int end(int t)
  {
    return 3 * (t + 1) < elemInfo.length ? elemInfo[3 * (t + 1)] - 1 : ordinates.length;
  }

  /** The triplet after element t and, for a compound element, its sub-elements. */
  private int next(int t)
  {
    int k = elemInfo[3 * t + 1] % 1000;
    return (k == 4 || k == 5) ? t + 1 + elemInfo[3 * t + 2] : t + 1;
  }

  /**
   * The coordinates of element t with arcs, circles and rectangles turned into straight
   * segments no longer than step (step 0: chords of ARC_ANGLE).
   */
  private double[] linear(int t, double step)
  {
    int dim = getDimensions();
    int etype = elemInfo[3 * t + 1], interp = elemInfo[3 * t + 2], k = etype % 1000;
    Buf out = new Buf();
    if (k == 4 || k == 5)
    {
      int last = t + interp;
      for (int s = t + 1; s <= last; s++)
      {
        int e = s < last ? start(s + 1) + dim : end(last);
        segment(elemInfo[3 * s + 2], start(s), e, step, out, s == t + 1);
      }
    }
    else if (k == 3 && interp == 3)
    {
      int i = start(t);
      double x1 = ordinates[i], y1 = ordinates[i + 1];
      double x2 = ordinates[i + dim], y2 = ordinates[i + dim + 1];
      double[] xs = etype == 2003 ? new double[] {x1, x1, x2, x2, x1} : new double[] {x1, x2, x2, x1, x1};
      double[] ys = etype == 2003 ? new double[] {y1, y2, y2, y1, y1} : new double[] {y1, y1, y2, y2, y1};
      for (int j = 0; j < 5; j++)
        out.point(xs[j], ys[j], ordinates, i, dim);
    }
    else if (k == 3 && interp == 4)
      circle(start(t), etype == 2003, step, out);
    else if (k == 1 && interp == 0)
      return new double[0];
    else
      segment(k <= 1 ? 1 : interp, start(t), end(t), step, out, true);
    return out.toArray();
  }

  /** Appends ordinates [from, to) as straight (interp 1) or circular arc (interp 2) segments. */
  private void segment(int interp, int from, int to, double step, Buf out, boolean first)
  {
    int dim = getDimensions();
    if (interp != 2)
    {
      for (int i = first ? from : from + dim; i < to; i++)
        out.add(ordinates[i]);
      return;
    }
    if (first)
      for (int d = 0; d < dim; d++)
        out.add(ordinates[from + d]);
    for (int i = from; i + 2 * dim < to; i += 2 * dim)
      arc(i, i + dim, i + 2 * dim, step, out);
  }

  /** Appends the arc through the points at a, b, c, without its first point. */
  private void arc(int a, int b, int c, double step, Buf out)
  {
    double[] o = ordinates;
    double[] cen = center(o[a], o[a + 1], o[b], o[b + 1], o[c], o[c + 1]);
    if (cen == null)
    {
      out.point(o[b], o[b + 1], o, b, getDimensions());
      out.point(o[c], o[c + 1], o, c, getDimensions());
      return;
    }
    double a1 = Math.atan2(o[a + 1] - cen[1], o[a] - cen[0]);
    double a3 = Math.atan2(o[c + 1] - cen[1], o[c] - cen[0]);
    boolean ccw = (o[b] - o[a]) * (o[c + 1] - o[b + 1]) - (o[b + 1] - o[a + 1]) * (o[c] - o[b]) > 0;
    double sweep = ccw ? norm(a3 - a1) : -norm(a1 - a3);
    int n = chords(Math.abs(sweep), cen[2], step);
    for (int i = 1; i < n; i++)
    {
      double ang = a1 + sweep * i / n;
      out.point(cen[0] + cen[2] * Math.cos(ang), cen[1] + cen[2] * Math.sin(ang), o, a, getDimensions());
    }
    out.point(o[c], o[c + 1], o, c, getDimensions());
  }

  /** Appends the closed ring of the circle through the three points starting at i. */
  private void circle(int i, boolean clockwise, double step, Buf out)
  {
    int dim = getDimensions();
    double[] o = ordinates;
    double[] cen = center(o[i], o[i + 1], o[i + dim], o[i + dim + 1], o[i + 2 * dim], o[i + 2 * dim + 1]);
    if (cen == null)
      return;
    double a1 = Math.atan2(o[i + 1] - cen[1], o[i] - cen[0]);
    int n = chords(2 * Math.PI, cen[2], step);
    for (int j = 0; j <= n; j++)
    {
      double ang = a1 + (clockwise ? -2 : 2) * Math.PI * (j % n) / n;
      out.point(cen[0] + cen[2] * Math.cos(ang), cen[1] + cen[2] * Math.sin(ang), o, i, dim);
    }
  }

  private static int chords(double sweep, double r, double step)
  {
    double n = step > 0 ? sweep * r / step : sweep / ARC_ANGLE;
    return Math.max(2, (int) Math.ceil(n));
  }

  private static double norm(double a)
  {
    while (a <= 0)
      a += 2 * Math.PI;
    while (a > 2 * Math.PI)
      a -= 2 * Math.PI;
    return a;
  }

  /** {cx, cy, r} of the circle through three points, or null when they are on one line. */
  private static double[] center(double x1, double y1, double x2, double y2, double x3, double y3)
  {
    double d = 2 * (x1 * (y2 - y3) + x2 * (y3 - y1) + x3 * (y1 - y2));
    if (d == 0)
      return null;
    double s1 = x1 * x1 + y1 * y1, s2 = x2 * x2 + y2 * y2, s3 = x3 * x3 + y3 * y3;
    double cx = (s1 * (y2 - y3) + s2 * (y3 - y1) + s3 * (y1 - y2)) / d;
    double cy = (s1 * (x3 - x2) + s2 * (x1 - x3) + s3 * (x2 - x1)) / d;
    return new double[] {cx, cy, Math.hypot(x1 - cx, y1 - cy)};
  }

  /** Growable ordinate buffer. */
  private static class Buf
  {
    double[] a = new double[32];
    int n;

    void add(double v)
    {
      if (n == a.length)
        a = Arrays.copyOf(a, 2 * n);
      a[n++] = v;
    }

    /** Adds (x, y) and the further ordinates of the point at ref in src. */
    void point(double x, double y, double[] src, int ref, int dim)
    {
      add(x);
      add(y);
      for (int d = 2; d < dim; d++)
        add(src[ref + d]);
    }

    double[] toArray()
    {
      return Arrays.copyOf(a, n);
    }
  }

  /**
   * The top-level elements: each point element, line, and polygon with its interior rings, as a
   * geometry of its own.
   */
  public JGeometry[] getElements()
  {
    if (elemInfo == null || ordinates == null)
      return Double.isNaN(x) ? new JGeometry[0] : new JGeometry[] {(JGeometry) clone()};
    int dim = getDimensions(), n = elemInfo.length / 3;
    List<JGeometry> list = new ArrayList<JGeometry>();
    int t = 0;
    while (t < n)
    {
      int k = elemInfo[3 * t + 1] % 1000, from = t, u = next(t);
      // interior rings, and the orientation vectors of points, belong to the element before them
      while (u < n && (elemInfo[3 * u + 1] / 1000 == 2
                       || (k == 1 && elemInfo[3 * u + 1] == 1 && elemInfo[3 * u + 2] == 0)))
        u = next(u);
      int type = k == 1 ? (elemInfo[3 * t + 2] > 1 ? GTYPE_MULTIPOINT : GTYPE_POINT)
                        : (k == 2 || k == 4) ? GTYPE_CURVE : GTYPE_POLYGON;
      int s = start(from), e = end(u - 1);
      int[] info = Arrays.copyOfRange(elemInfo, 3 * from, 3 * u);
      for (int i = 0; i < info.length; i += 3)
        info[i] -= s;
      list.add(new JGeometry(dim * 1000 + (gtype % 1000) / 100 * 100 + type, srid, info,
                             Arrays.copyOfRange(ordinates, s, e)));
      t = u;
    }
    return list.toArray(new JGeometry[list.size()]);
  }

  /** A copy with arcs, circles and rectangles made of straight segments no longer than step. */
  public JGeometry densifyArcs(double step)
  {
    return rebuild(step, -1);
  }

  /** Douglas-Peucker simplification of each line and ring (JTS), in coordinate units. */
  public JGeometry simplify(double threshold)
  {
    return rebuild(0, threshold);
  }

  /**
   * Simplification of geodetic (longitude/latitude) data with the threshold in meters, on the
   * spheroid of the given semi-major axis and inverse flattening.
   */
  public JGeometry simplify(double threshold, double semiMajorAxis, double inverseFlattening)
  {
    double radius = semiMajorAxis * (1 - 1 / (3 * inverseFlattening));
    return rebuild(0, threshold / (radius * Math.PI / 180));
  }

  /** Linearizes every element; a tolerance of 0 or more also simplifies lines and rings. */
  private JGeometry rebuild(double step, double tolerance)
  {
    if (elemInfo == null || ordinates == null)
      return (JGeometry) clone();
    int dim = getDimensions();
    Buf info = new Buf(), ords = new Buf();
    for (int t = 0; t < elemInfo.length / 3; t = next(t))
    {
      int etype = elemInfo[3 * t + 1], k = etype % 1000;
      double[] c;
      if (k == 1 || k == 0)
      {
        c = Arrays.copyOfRange(ordinates, start(t), end(t));
      }
      else
      {
        c = linear(t, step);
        if (tolerance >= 0)
          c = simplified(c, dim, k == 3 || k == 5, tolerance);
        etype = (k == 2 || k == 4) ? 2 : etype / 1000 * 1000 + 3;
      }
      info.add(ords.n + 1);
      info.add(etype);
      info.add(k == 1 || k == 0 ? elemInfo[3 * t + 2] : 1);
      for (double v : c)
        ords.add(v);
    }
    int[] ei = new int[info.n];
    for (int i = 0; i < ei.length; i++)
      ei[i] = (int) info.a[i];
    return new JGeometry(gtype, srid, x, y, z, ei, ords.toArray());
  }

  private static double[] simplified(double[] c, int dim, boolean ring, double tolerance)
  {
    Coordinate[] pts = new Coordinate[c.length / dim];
    for (int i = 0; i < pts.length; i++)
      pts[i] = new Coordinate(c[i * dim], c[i * dim + 1]);
    GeometryFactory gf = new GeometryFactory();
    if (pts.length < (ring ? 4 : 2))
      return c;
    Coordinate[] kept = DouglasPeuckerSimplifier.simplify(
      ring ? gf.createLinearRing(pts) : gf.createLineString(pts), tolerance).getCoordinates();
    if (kept.length < (ring ? 4 : 2))
      return c;
    // the kept vertices are a subsequence of the input: copy them with all their ordinates
    Buf out = new Buf();
    int j = 0;
    for (int i = 0; i < pts.length && j < kept.length; i++)
    {
      if (pts[i].equals2D(kept[j]))
      {
        for (int d = 0; d < dim; d++)
          out.add(c[i * dim + d]);
        j++;
      }
    }
    return out.toArray();
  }

  // ---------------------------------------------------------------- Java2D shapes

  public Shape createShape()
  {
    return createShape(null, false);
  }

  public Shape createShape(AffineTransform at)
  {
    return createShape(at, false);
  }

  /**
   * Lines and polygon rings (even-odd filled) as a float path, transformed by at when given;
   * with simplify, vertices less than one unit from the previous drawn one are left out.
   */
  public Shape createShape(AffineTransform at, boolean simplify)
  {
    return path(new Path2D.Float(Path2D.WIND_EVEN_ODD), at, simplify);
  }

  public Shape createDoubleShape()
  {
    return createDoubleShape(null);
  }

  public Shape createDoubleShape(AffineTransform at)
  {
    return path(new Path2D.Double(Path2D.WIND_EVEN_ODD), at, false);
  }

  private Path2D path(Path2D path, AffineTransform at, boolean simplify)
  {
    if (elemInfo == null || ordinates == null)
      return path;
    int dim = getDimensions();
    double[] m = new double[6];
    (at == null ? new AffineTransform() : at).getMatrix(m);
    for (int t = 0; t < elemInfo.length / 3; t = next(t))
    {
      int k = elemInfo[3 * t + 1] % 1000;
      if (k < 2 || k > 5)
        continue;
      double[] c = linear(t, 0);
      int np = c.length / dim;
      double lx = 0, ly = 0;
      for (int i = 0; i < np; i++)
      {
        double px = c[i * dim], py = c[i * dim + 1];
        double tx = m[0] * px + m[2] * py + m[4], ty = m[1] * px + m[3] * py + m[5];
        if (i == 0)
          path.moveTo(tx, ty);
        else if (!simplify || i == np - 1 || Math.abs(tx - lx) >= 1 || Math.abs(ty - ly) >= 1)
          path.lineTo(tx, ty);
        else
          continue;
        lx = tx;
        ly = ty;
      }
      if (k == 3 || k == 5)
        path.closePath();
    }
    return path;
  }

  // ---------------------------------------------------------------- affine transforms

  /**
   * Applies, in this order and each when its flag is set: translation; scaling about the point
   * psc1 (the origin when null); rotation by angle (radians, counter-clockwise) about the axis
   * through the two points of line1, or about the axis dir (0 x, 1 y, 2 z; -1 the z axis of the
   * plane) through the point p1; shearing; reflection through the point pRef or across the line
   * lineR in the plane; reflection across the plane n . v = bigD[0].
   */
  public JGeometry affineTransforms(boolean translation, double tx, double ty, double tz,
                                    boolean scaling, JGeometry psc1, double sx, double sy, double sz,
                                    boolean rotation, JGeometry p1, JGeometry line1, double angle, int dir,
                                    boolean shearing, double shxy, double shyx, double shxz,
                                    double shzx, double shyz, double shzy,
                                    boolean reflection, JGeometry pRef, JGeometry lineR, int dirR,
                                    boolean planeR, double[] n, double[] bigD)
  {
    boolean rect = false;
    for (int t = 0; elemInfo != null && t + 2 < elemInfo.length; t += 3)
      rect |= elemInfo[t + 2] == 3 && elemInfo[t + 1] % 1000 == 3;
    // a rotated or sheared optimized rectangle is no longer one: make it a ring first
    JGeometry g = rect && (rotation || shearing) ? densifyArcs(0) : (JGeometry) clone();
    int dim = g.getDimensions();
    boolean hasZ = dim - (g.isLRSGeometry() ? 1 : 0) > 2;
    double[] v = new double[3];
    int count = g.ordinates == null ? 0 : g.ordinates.length / dim;
    for (int i = -1; i < count; i++)
    {
      if (i < 0 && Double.isNaN(g.x))
        continue;
      double[] src = i < 0 ? new double[] {g.x, g.y, g.z} : g.ordinates;
      int o = i < 0 ? 0 : i * dim;
      v[0] = src[o];
      v[1] = src[o + 1];
      v[2] = (i < 0 ? !Double.isNaN(g.z) : hasZ) ? src[o + 2] : 0;
      if (translation)
      {
        v[0] += tx;
        v[1] += ty;
        v[2] += tz;
      }
      if (scaling)
      {
        double[] c = psc1 == null ? new double[3] : xyz(psc1, 0);
        v[0] = c[0] + (v[0] - c[0]) * sx;
        v[1] = c[1] + (v[1] - c[1]) * sy;
        v[2] = c[2] + (v[2] - c[2]) * sz;
      }
      if (rotation)
        rotate(v, line1 != null ? xyz(line1, 0) : p1 != null ? xyz(p1, 0) : new double[3],
               line1 != null ? axis(line1) : new double[] {dir == 0 ? 1 : 0, dir == 1 ? 1 : 0,
                                                           dir == 0 || dir == 1 ? 0 : 1}, angle);
      if (shearing)
      {
        double a = v[0], b = v[1], c = v[2];
        v[0] = a + shxy * b + shxz * c;
        v[1] = b + shyx * a + shyz * c;
        v[2] = c + shzx * a + shzy * b;
      }
      if (reflection && pRef != null)
      {
        double[] c = xyz(pRef, 0);
        for (int d = 0; d < 3; d++)
          v[d] = 2 * c[d] - v[d];
      }
      else if (reflection && lineR != null)
      {
        double[] a = xyz(lineR, 0), u = axis(lineR);
        double dot = (v[0] - a[0]) * u[0] + (v[1] - a[1]) * u[1];
        v[0] = 2 * (a[0] + dot * u[0]) - v[0];
        v[1] = 2 * (a[1] + dot * u[1]) - v[1];
      }
      if (planeR)
      {
        double nn = n[0] * n[0] + n[1] * n[1] + n[2] * n[2];
        double f = 2 * (n[0] * v[0] + n[1] * v[1] + n[2] * v[2] - bigD[0]) / nn;
        for (int d = 0; d < 3; d++)
          v[d] -= f * n[d];
      }
      if (i < 0)
      {
        g.x = v[0];
        g.y = v[1];
        g.z = Double.isNaN(g.z) ? g.z : v[2];
      }
      else
      {
        g.ordinates[o] = v[0];
        g.ordinates[o + 1] = v[1];
        if (hasZ)
          g.ordinates[o + 2] = v[2];
      }
    }
    return g;
  }

  /** The point (SDO_POINT, else ordinate point i) of g as {x, y, z}, z 0 when absent. */
  private static double[] xyz(JGeometry g, int i)
  {
    if (g.ordinates == null || g.ordinates.length == 0)
      return new double[] {g.x, g.y, Double.isNaN(g.z) ? 0 : g.z};
    int dim = g.getDimensions(), o = i * dim;
    return new double[] {g.ordinates[o], g.ordinates[o + 1], dim > 2 ? g.ordinates[o + 2] : 0};
  }

  /** The unit vector from the first to the second point of a line. */
  private static double[] axis(JGeometry line)
  {
    double[] a = xyz(line, 0), b = xyz(line, 1);
    double dx = b[0] - a[0], dy = b[1] - a[1], dz = b[2] - a[2];
    double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
    return new double[] {dx / len, dy / len, dz / len};
  }

  /** Rodrigues' rotation of v about the unit axis k through c. */
  private static void rotate(double[] v, double[] c, double[] k, double angle)
  {
    double px = v[0] - c[0], py = v[1] - c[1], pz = v[2] - c[2];
    double cos = Math.cos(angle), sin = Math.sin(angle);
    double dot = k[0] * px + k[1] * py + k[2] * pz;
    v[0] = c[0] + px * cos + (k[1] * pz - k[2] * py) * sin + k[0] * dot * (1 - cos);
    v[1] = c[1] + py * cos + (k[2] * px - k[0] * pz) * sin + k[1] * dot * (1 - cos);
    v[2] = c[2] + pz * cos + (k[0] * py - k[1] * px) * sin + k[2] * dot * (1 - cos);
  }

  // ---------------------------------------------------------------- database forms

  /** Reads the serialized form that the database keeps for a geometry column. */
  public static JGeometry load(byte[] bytes) throws IOException
  {
    if (bytes == null)
      return null;
    ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
    try
    {
      return (JGeometry) in.readObject();
    }
    catch (ClassNotFoundException e)
    {
      throw new IOException(e.toString());
    }
    finally
    {
      in.close();
    }
  }

  /** Reads an MDSYS.SDO_GEOMETRY value: gtype, srid, point (x, y, z), elem info, ordinates. */
  public static JGeometry load(STRUCT st) throws SQLException
  {
    return loadJS(st);
  }

  public static JGeometry loadJS(Struct st) throws SQLException
  {
    if (st == null)
      return null;
    Object[] a = st.getAttributes();
    if (a[0] == null)
      return null;
    double[] p = {Double.NaN, Double.NaN, Double.NaN};
    if (a[2] != null)
    {
      Object[] pa = ((Struct) a[2]).getAttributes();
      for (int i = 0; i < 3 && i < pa.length; i++)
        if (pa[i] != null)
          p[i] = ((Number) pa[i]).doubleValue();
    }
    Object[] ei = a[3] == null ? null : (Object[]) ((Array) a[3]).getArray();
    Object[] oa = a[4] == null ? null : (Object[]) ((Array) a[4]).getArray();
    int[] info = ei == null ? null : new int[ei.length];
    double[] ords = oa == null ? null : new double[oa.length];
    for (int i = 0; info != null && i < info.length; i++)
      info[i] = ((Number) ei[i]).intValue();
    for (int i = 0; ords != null && i < ords.length; i++)
      ords[i] = ((Number) oa[i]).doubleValue();
    return new JGeometry(((Number) a[0]).intValue(), a[1] == null ? 0 : ((Number) a[1]).intValue(),
                         p[0], p[1], p[2], info, ords);
  }

  public static StructDescriptor getGeomDescriptor(Connection conn) throws SQLException
  {
    return StructDescriptor.createDescriptor("MDSYS.SDO_GEOMETRY", conn);
  }

  public static STRUCT store(JGeometry geom, Connection conn) throws SQLException
  {
    return store(conn, geom, getGeomDescriptor(conn));
  }

  public static Struct storeJS(JGeometry geom, Connection conn) throws SQLException
  {
    return store(geom, conn);
  }

  public static STRUCT store(Connection conn, JGeometry geom, StructDescriptor geomDescriptor)
    throws SQLException
  {
    return store(geom, conn, new Object[] {
      geomDescriptor, StructDescriptor.createDescriptor("MDSYS.SDO_POINT_TYPE", conn),
      ArrayDescriptor.createDescriptor("MDSYS.SDO_ELEM_INFO_ARRAY", conn),
      ArrayDescriptor.createDescriptor("MDSYS.SDO_ORDINATE_ARRAY", conn)});
  }

  /**
   * Builds the MDSYS.SDO_GEOMETRY value; descriptors are those of SDO_GEOMETRY, SDO_POINT_TYPE,
   * SDO_ELEM_INFO_ARRAY and SDO_ORDINATE_ARRAY, in this order. SRID 0 is stored as null.
   */
  public static STRUCT store(JGeometry geom, Connection conn, Object[] descriptors)
    throws SQLException
  {
    if (geom == null)
      return null;
    STRUCT point = Double.isNaN(geom.x) ? null
      : new STRUCT((StructDescriptor) descriptors[1], conn,
                   new Object[] {geom.x, geom.y, Double.isNaN(geom.z) ? null : geom.z});
    int gtype = geom.gtype < 1000 ? geom.getDimensions() * 1000 + geom.gtype : geom.gtype;
    return new STRUCT((StructDescriptor) descriptors[0], conn, new Object[] {
      gtype, geom.srid == 0 ? null : geom.srid, point,
      geom.elemInfo == null ? null : new ARRAY((ArrayDescriptor) descriptors[2], conn, geom.elemInfo),
      geom.ordinates == null ? null : new ARRAY((ArrayDescriptor) descriptors[3], conn, geom.ordinates)});
  }
}

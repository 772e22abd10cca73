package oracle.sdovis.svg;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import oracle.sdovis.SRS;

/**
 * Helpers for writing SVG: number formatting, text encoding, clipping of
 * segments against a rectangle and the distance script of a map.
 */
public class SVGUtil {

  /** A number with at most 6 decimals, trailing zeros dropped. */
  public static String getDoubleString(double d) {
    return getDoubleString(d, 6);
  }

  /** A number with at most the given number of decimals, trailing zeros dropped. */
  public static String getDoubleString(double d, int decimals) {
    if (Double.isNaN(d) || Double.isInfinite(d))
      return "0";
    String s = new java.math.BigDecimal(d).setScale(decimals, java.math.RoundingMode.HALF_UP)
                 .toPlainString();
    if (s.indexOf('.') >= 0) {
      int end = s.length();
      while (s.charAt(end - 1) == '0')
        end--;
      if (s.charAt(end - 1) == '.')
        end--;
      s = s.substring(0, end);
    }
    return s.equals("-0") ? "0" : s;
  }

  /** Text for SVG content: markup characters escaped, non-ASCII as character references. */
  public static String UTFEncode(String s) {
    return UTFEncode(s, false);
  }

  /**
   * Text for SVG; with inAttribute also quotes and apostrophes are escaped.
   */
  public static String UTFEncode(String s, boolean inAttribute) {
    if (s == null)
      return "";
    StringBuffer sb = new StringBuffer(s.length() + 16);
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '&')
        sb.append("&amp;");
      else if (c == '<')
        sb.append("&lt;");
      else if (c == '>')
        sb.append("&gt;");
      else if (inAttribute && c == '"')
        sb.append("&quot;");
      else if (inAttribute && c == '\'')
        sb.append("&apos;");
      else if (c > 127) {
        int cp = s.codePointAt(i);
        sb.append("&#").append(cp).append(';');
        i += Character.charCount(cp) - 1;
      }
      else
        sb.append(c);
    }
    return sb.toString();
  }

  /**
   * The points where the segment (x1,y1)-(x2,y2) crosses the border of the
   * rectangle, nearest to (x1,y1) first.
   */
  public static ArrayList<Point2D> getIntersectionPoints(int minX, int minY, int maxX, int maxY,
                                                         int x1, int y1, int x2, int y2) {
    return getIntersectionPoints(minX, minY, maxX, maxY, (double) x1, (double) y1,
                                 (double) x2, (double) y2, false);
  }

  /**
   * The points where the segment (x1,y1)-(x2,y2) crosses the border of the
   * rectangle, nearest to (x1,y1) first; with firstOnly only the nearest one.
   */
  public static ArrayList<Point2D> getIntersectionPoints(int minX, int minY, int maxX, int maxY,
                                                         double x1, double y1, double x2,
                                                         double y2, boolean firstOnly) {
    ArrayList<Point2D> pts = new ArrayList<Point2D>(2);
    double[][] edges = { { minX, minY, maxX, minY }, { maxX, minY, maxX, maxY },
                         { maxX, maxY, minX, maxY }, { minX, maxY, minX, minY } };
    for (int i = 0; i < edges.length; i++) {
      Point2D p = intersect(x1, y1, x2, y2, edges[i][0], edges[i][1], edges[i][2], edges[i][3]);
      if (p != null && !pts.contains(p))
        pts.add(p);
    }
    final double ox = x1, oy = y1;
    Collections.sort(pts, new Comparator<Point2D>() {
      public int compare(Point2D a, Point2D b) {
        return Double.compare(a.distanceSq(ox, oy), b.distanceSq(ox, oy));
      }
    });
    while (firstOnly && pts.size() > 1)
      pts.remove(pts.size() - 1);
    return pts;
  }

  private static Point2D intersect(double ax, double ay, double bx, double by,
                                   double cx, double cy, double dx, double dy) {
    double den = (bx - ax) * (dy - cy) - (by - ay) * (dx - cx);
    if (den == 0)
      return null;
    double t = ((cx - ax) * (dy - cy) - (cy - ay) * (dx - cx)) / den;
    double u = ((cx - ax) * (by - ay) - (cy - ay) * (bx - ax)) / den;
    if (t < 0 || t > 1 || u < 0 || u > 1)
      return null;
    return new Point2D.Double(ax + t * (bx - ax), ay + t * (by - ay));
  }

  /**
   * The script function distance(x1, y1, x2, y2) of the map: great circle
   * metres for a geodetic SRS, else the plain distance in the SRS's units.
   */
  public static String getJSDistFunction(SRS srs) {
    StringBuffer sb = new StringBuffer();
    sb.append("    function distance(x1, y1, x2, y2)\n    {\n");
    if (srs != null && srs.isGeodetic()) {
      sb.append("      var r = Math.PI / 180;\n");
      sb.append("      var a = Math.sin((y2 - y1) * r / 2), b = Math.sin((x2 - x1) * r / 2);\n");
      sb.append("      var h = a * a + Math.cos(y1 * r) * Math.cos(y2 * r) * b * b;\n");
      sb.append("      return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));\n");
    } else {
      sb.append("      return Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));\n");
    }
    sb.append("    }\n");
    return sb.toString();
  }
}

package oracle.spatial.edit.util;

import java.awt.geom.Point2D;

/**
 * Plane geometry helpers for editing: distances to segments, point in polygon, arc bounds and
 * ring orientation.
 */
public class GeometryUtil {

    /**
     * The distance from the point to the segment pq, where the nearest point on it falls (0 at p,
     * 1 at q, 2 inside) and its position t (0 at p, 1 at q): {distance, location, t}. Null for a
     * null argument.
     */
    public static double[] distToLine(Point2D point, Point2D p, Point2D q) {
        if (point == null || p == null || q == null)
            return null;
        double dx = q.getX() - p.getX();
        double dy = q.getY() - p.getY();
        double len2 = dx * dx + dy * dy;
        double t = 0;
        if (len2 > 0)
            t = ((point.getX() - p.getX()) * dx + (point.getY() - p.getY()) * dy) / len2;
        t = Math.max(0, Math.min(1, t));
        double x = p.getX() + t * dx - point.getX();
        double y = p.getY() + t * dy - point.getY();
        return new double[] { Math.sqrt(x * x + y * y), t == 0 ? 0 : t == 1 ? 1 : 2, t };
    }

    /**
     * The point of the segment pq nearest to the point.
     */
    public static Point2D getIntersectionPoint(Point2D point, Point2D p, Point2D q) {
        double[] d = distToLine(point, p, q);
        if (d == null)
            return null;
        return new Point2D.Double(p.getX() + d[2] * (q.getX() - p.getX()),
                                  p.getY() + d[2] * (q.getY() - p.getY()));
    }

    /**
     * True when the point lies inside the ring (even-odd rule).
     */
    public static boolean pointInPolygon(Point2D point, Point2D[] ring) {
        if (point == null || ring == null)
            return false;
        boolean inside = false;
        double x = point.getX();
        double y = point.getY();
        for (int i = 0, j = ring.length - 1; i < ring.length; j = i++) {
            double xi = ring[i].getX(), yi = ring[i].getY();
            double xj = ring[j].getX(), yj = ring[j].getY();
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi)
                inside = !inside;
        }
        return inside;
    }

    /**
     * The bounds {minX, minY, maxX, maxY} of the circular arc from (x1, y1) through (x2, y2) to
     * (x3, y3); of the three points when they lie on a line.
     */
    public static double[] getArcMBR(double x1, double y1, double x2, double y2, double x3,
                                     double y3) {
        double minX = Math.min(x1, Math.min(x2, x3)), maxX = Math.max(x1, Math.max(x2, x3));
        double minY = Math.min(y1, Math.min(y2, y3)), maxY = Math.max(y1, Math.max(y2, y3));
        double d = 2 * (x1 * (y2 - y3) + x2 * (y3 - y1) + x3 * (y1 - y2));
        if (d == 0)
            return new double[] { minX, minY, maxX, maxY };
        double s1 = x1 * x1 + y1 * y1, s2 = x2 * x2 + y2 * y2, s3 = x3 * x3 + y3 * y3;
        double cx = (s1 * (y2 - y3) + s2 * (y3 - y1) + s3 * (y1 - y2)) / d;
        double cy = (s1 * (x3 - x2) + s2 * (x1 - x3) + s3 * (x2 - x1)) / d;
        double r = Math.hypot(x1 - cx, y1 - cy);
        double a1 = Math.atan2(y1 - cy, x1 - cx);
        double a2 = Math.atan2(y2 - cy, x2 - cx);
        double a3 = Math.atan2(y3 - cy, x3 - cx);
        // The arc runs from a1 to a3 in the direction that passes a2.
        boolean ccw = angleBetween(a1, a2, a3);
        for (int k = 0; k < 4; k++) {
            double a = k * Math.PI / 2;
            if (ccw ? angleBetween(a1, a, a3) : angleBetween(a3, a, a1)) {
                double x = cx + r * Math.cos(a);
                double y = cy + r * Math.sin(a);
                minX = Math.min(minX, x);
                maxX = Math.max(maxX, x);
                minY = Math.min(minY, y);
                maxY = Math.max(maxY, y);
            }
        }
        return new double[] { minX, minY, maxX, maxY };
    }

    /** True when b lies on the counterclockwise sweep from a to c. */
    private static boolean angleBetween(double a, double b, double c) {
        double ab = norm(b - a);
        double ac = norm(c - a);
        return ab <= ac;
    }

    private static double norm(double a) {
        while (a < 0)
            a += 2 * Math.PI;
        while (a >= 2 * Math.PI)
            a -= 2 * Math.PI;
        return a;
    }

    /**
     * True when the ring of x, y ordinate pairs runs clockwise (negative signed area).
     */
    public static boolean isClockwise(double[] ordinates) {
        double area = 0;
        int n = ordinates.length / 2;
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n;
            area += ordinates[2 * i] * ordinates[2 * j + 1] - ordinates[2 * j] * ordinates[2 * i + 1];
        }
        return area < 0;
    }

    /**
     * The ordinates with the order of the points (of dim ordinates each) reversed.
     */
    public static double[] reverseCoordinates(double[] ordinates, int dim) {
        double[] out = new double[ordinates.length];
        int n = ordinates.length / dim;
        for (int i = 0; i < n; i++)
            System.arraycopy(ordinates, (n - 1 - i) * dim, out, i * dim, dim);
        return out;
    }
}

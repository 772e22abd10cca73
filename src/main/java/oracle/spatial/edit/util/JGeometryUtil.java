package oracle.spatial.edit.util;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.spatial.geometry.JGeometry;

/**
 * Edits geometries element by element. An element is a point, a line or a polygon with its
 * interior rings, numbered in the order of getElements. Segment points (JGeometrySegmentPoint)
 * name a segment of a sub-element (a line or ring of an element) and a place on it. Each edit
 * returns a new geometry, or null when the edit cannot be made (for example a line left with
 * fewer than two vertices).
 */
public class JGeometryUtil {

    /**
     * The elements of a geometry (each point, line or polygon with its holes), or the geometry
     * itself when it has a single element.
     */
    public static JGeometry[] getElements(JGeometry geom) {
        if (geom == null)
            return new JGeometry[0];
        JGeometry[] elements = geom.getElements();
        return elements == null || elements.length == 0 ? new JGeometry[] { geom } : elements;
    }

    public static Point2D[] getJavaPoints(JGeometry geom) {
        return geom == null ? null : geom.getJavaPoints();
    }

    public static boolean hasPoint(JGeometry geom) {
        return hasType(geom, 1);
    }

    public static boolean hasLine(JGeometry geom) {
        return hasType(geom, 2);
    }

    public static boolean hasPolygon(JGeometry geom) {
        return hasType(geom, 3);
    }

    /**
     * True when a polygon of the geometry has an interior ring.
     */
    public static boolean hasVoidPolygon(JGeometry geom) {
        int[] info = geom == null ? null : geom.getElemInfo();
        for (int i = 1; info != null && i < info.length; i += 3)
            if (info[i] == 2003 || info[i] == 2005)
                return true;
        return false;
    }

    /** The kind of an element: 1 point, 2 line, 3 polygon. */
    private static int kind(JGeometry element) {
        int t = element.getType();
        return t == 5 ? 1 : t == 6 ? 2 : t == 7 ? 3 : t;
    }

    private static boolean hasType(JGeometry geom, int kind) {
        JGeometry[] elements = getElements(geom);
        for (int i = 0; i < elements.length; i++)
            if (kind(elements[i]) == kind)
                return true;
        return false;
    }

    /**
     * The lines or rings of an element as point lists (arcs, circles and rectangles as straight
     * segments); for a polygon, its rings in order. Null for an unknown element.
     */
    public static Point2D[][] getBoundaryOfElement(JGeometry geom, int elementIndex) {
        JGeometry[] elements = getElements(geom);
        if (elementIndex < 0 || elementIndex >= elements.length)
            return null;
        JGeometry e = toElemForm(elements[elementIndex]);
        double[] mbr = e.getMBR();
        double step = Math.max(mbr[2] - mbr[0], mbr[3] - mbr[1]) / 50;
        if (step > 0)
            e = e.densifyArcs(step);
        int[] info = e.getElemInfo();
        double[] ords = e.getOrdinatesArray();
        int dim = e.getDimensions();
        List<Point2D[]> parts = new ArrayList<Point2D[]>();
        int n = info.length / 3;
        for (int t = 0; t < n; t++) {
            int etype = info[3 * t + 1];
            int from = info[3 * t] - 1;
            // a compound line or ring: its parts are drawn as one list
            if (etype == 4 || etype == 1005 || etype == 2005)
                t += info[3 * t + 2];
            int to = t + 1 < n ? info[3 * (t + 1)] - 1 : ords.length;
            Point2D[] pts = new Point2D[(to - from) / dim];
            for (int i = 0; i < pts.length; i++)
                pts[i] = new Point2D.Double(ords[from + i * dim], ords[from + i * dim + 1]);
            parts.add(pts);
        }
        return parts.toArray(new Point2D[parts.size()][]);
    }

    /**
     * The index of the point element nearest to the point within tolerance, or -1.
     */
    public static int identifyPointElement(JGeometry geom, Point2D point, double tolerance) {
        JGeometry[] elements = getElements(geom);
        int found = -1;
        double min = Double.MAX_VALUE;
        for (int j = 0; j < elements.length; j++) {
            if (kind(elements[j]) != 1)
                continue;
            Point2D[] pts = elements[j].getJavaPoints();
            if (pts == null)
                pts = new Point2D[] { elements[j].getJavaPoint() };
            for (int i = 0; i < pts.length; i++) {
                double d = pts[i].distance(point);
                if (d <= tolerance && d < min) {
                    min = d;
                    found = j;
                }
            }
        }
        return found;
    }

    /**
     * The index of the line element nearest to the point within tolerance, or -1.
     */
    public static int identifyLineElement(JGeometry geom, Point2D point, double tolerance) {
        JGeometry[] elements = getElements(geom);
        int found = -1;
        double min = Double.MAX_VALUE;
        for (int j = 0; j < elements.length; j++) {
            if (kind(elements[j]) != 2)
                continue;
            Point2D[][] parts = getBoundaryOfElement(geom, j);
            for (int k = 0; parts != null && k < parts.length; k++)
                for (int i = 0; i < parts[k].length - 1; i++) {
                    double d = GeometryUtil.distToLine(point, parts[k][i], parts[k][i + 1])[0];
                    if (d <= tolerance && d < min) {
                        min = d;
                        found = j;
                    }
                }
        }
        return found;
    }

    /**
     * The index of the polygon element whose area (outside its holes) contains the point, or -1.
     */
    public static int identifyPolygonElement(JGeometry geom, Point2D point) {
        JGeometry[] elements = getElements(geom);
        for (int j = 0; j < elements.length; j++) {
            if (kind(elements[j]) != 3)
                continue;
            Point2D[][] rings = getBoundaryOfElement(geom, j);
            if (rings == null || !GeometryUtil.pointInPolygon(point, rings[0]))
                continue;
            boolean inHole = false;
            for (int k = 1; k < rings.length; k++)
                inHole |= GeometryUtil.pointInPolygon(point, rings[k]);
            if (!inHole)
                return j;
        }
        return -1;
    }

    /**
     * The polygon element and the ring index (1 for its first interior ring) of the hole that
     * contains the point, or null.
     */
    public static int[] identifyPolygonElementAndVoidIndex(JGeometry geom, Point2D point) {
        JGeometry[] elements = getElements(geom);
        for (int j = 0; j < elements.length; j++) {
            if (kind(elements[j]) != 3)
                continue;
            Point2D[][] rings = getBoundaryOfElement(geom, j);
            for (int k = 1; rings != null && k < rings.length; k++)
                if (GeometryUtil.pointInPolygon(point, rings[k]))
                    return new int[] { j, k };
        }
        return null;
    }

    public static JGeometry addPoint(JGeometry geom, JGeometry point) {
        return addElements(geom, point);
    }

    public static JGeometry addLine(JGeometry geom, JGeometry line) {
        return addElements(geom, line);
    }

    public static JGeometry addPolygon(JGeometry geom, JGeometry polygon) {
        return addElements(geom, polygon);
    }

    /**
     * Adds the outer ring of the given polygon as an interior ring (turned clockwise) of the
     * polygon element.
     */
    public static JGeometry addVoidPolygon(JGeometry geom, int polygonIndex, JGeometry ring) {
        JGeometry[] elements = getElements(geom);
        if (ring == null || polygonIndex < 0 || polygonIndex >= elements.length ||
            kind(elements[polygonIndex]) != 3 || ring.getElemInfo() == null)
            return null;
        JGeometry poly = elements[polygonIndex];
        int dim = poly.getDimensions();
        int[] rinfo = ring.getElemInfo();
        int rend = rinfo.length > 3 ? rinfo[3] - 1 : ring.getOrdinatesArray().length;
        double[] rords = Arrays.copyOfRange(ring.getOrdinatesArray(), 0, rend);
        if (rinfo[2] == 1 && !GeometryUtil.isClockwise(rords))
            rords = GeometryUtil.reverseCoordinates(rords, dim);
        double[] ords = concat(poly.getOrdinatesArray(), rords);
        int[] info = Arrays.copyOf(poly.getElemInfo(), poly.getElemInfo().length + 3);
        info[info.length - 3] = poly.getOrdinatesArray().length + 1;
        info[info.length - 2] = 2003;
        info[info.length - 1] = rinfo[2];
        elements[polygonIndex] = new JGeometry(poly.getType() + dim * 1000, poly.getSRID(), info, ords);
        return compose(elements, geom);
    }

    public static JGeometry removePoint(JGeometry geom, int pointIndex) {
        return removeElement(geom, pointIndex, 1);
    }

    public static JGeometry removeLine(JGeometry geom, int lineIndex) {
        return removeElement(geom, lineIndex, 2);
    }

    public static JGeometry removePolygon(JGeometry geom, int polygonIndex) {
        return removeElement(geom, polygonIndex, 3);
    }

    /**
     * Removes an interior ring (ringIndex 1 for the first) of the polygon element.
     */
    public static JGeometry removeVoidPolygon(JGeometry geom, int polygonIndex, int ringIndex) {
        JGeometry[] elements = getElements(geom);
        if (polygonIndex < 0 || polygonIndex >= elements.length || kind(elements[polygonIndex]) != 3)
            return null;
        JGeometry poly = toElemForm(elements[polygonIndex]);
        int[] info = poly.getElemInfo();
        int n = info.length / 3;
        if (ringIndex < 1 || ringIndex >= n || info[3 * ringIndex + 1] != 2003)
            return null;
        double[] ords = poly.getOrdinatesArray();
        int from = info[3 * ringIndex] - 1;
        int to = ringIndex + 1 < n ? info[3 * (ringIndex + 1)] - 1 : ords.length;
        int[] info2 = new int[info.length - 3];
        System.arraycopy(info, 0, info2, 0, 3 * ringIndex);
        System.arraycopy(info, 3 * (ringIndex + 1), info2, 3 * ringIndex, info.length - 3 * (ringIndex + 1));
        for (int t = ringIndex; t < n - 1; t++)
            info2[3 * t] -= to - from;
        double[] ords2 = concat(Arrays.copyOfRange(ords, 0, from), Arrays.copyOfRange(ords, to, ords.length));
        elements[polygonIndex] = new JGeometry(poly.getType() + poly.getDimensions() * 1000, poly.getSRID(), info2, ords2);
        return compose(elements, geom);
    }

    /**
     * Inserts the segment point as a new vertex inside its (straight) segment.
     */
    public static JGeometry addVertex(JGeometry geom, JGeometrySegmentPoint segPoint) {
        return editVertex(geom, segPoint, segPoint == null ? null : segPoint.getPoint(), ADD);
    }

    /**
     * Removes the vertex at the start (location 0) or end (location 1) of the segment.
     */
    public static JGeometry removeVertex(JGeometry geom, JGeometrySegmentPoint segPoint) {
        return editVertex(geom, segPoint, null, REMOVE);
    }

    /**
     * Moves the vertex at the start (location 0) or end (location 1) of the segment; the corner
     * of a rectangle moves the same way.
     */
    public static JGeometry moveVertex(JGeometry geom, JGeometrySegmentPoint segPoint, Point2D newPoint) {
        return editVertex(geom, segPoint, newPoint, MOVE);
    }

    /**
     * Moves a point element.
     */
    public static JGeometry movePoint(JGeometry geom, JGeometrySegmentPoint segPoint, Point2D newPoint) {
        JGeometry[] elements = getElements(geom);
        if (segPoint == null || newPoint == null)
            return null;
        int j = segPoint.getSegment().getElementIndex();
        if (j < 0 || j >= elements.length || kind(elements[j]) != 1)
            return null;
        JGeometry e = toElemForm(elements[j]);
        double[] ords = e.getOrdinatesArray().clone();
        ords[0] = newPoint.getX();
        ords[1] = newPoint.getY();
        elements[j] = new JGeometry(e.getType() + e.getDimensions() * 1000, e.getSRID(), e.getElemInfo(), ords);
        return compose(elements, geom);
    }

    /**
     * The geometry moved by (offsetX, offsetY).
     */
    public static JGeometry moveGeometry(JGeometry geom, double offsetX, double offsetY) {
        if (geom == null)
            return null;
        int dim = geom.getDimensions();
        if (geom.getElemInfo() == null) {
            double[] p = geom.getPoint();
            double[] q = p.clone();
            q[0] += offsetX;
            q[1] += offsetY;
            return JGeometry.createPoint(q, dim, geom.getSRID());
        }
        double[] ords = geom.getOrdinatesArray().clone();
        for (int i = 0; i + 1 < ords.length; i += dim) {
            ords[i] += offsetX;
            ords[i + 1] += offsetY;
        }
        return new JGeometry(geom.getType() + dim * 1000, geom.getSRID(), geom.getElemInfo(), ords);
    }

    private static final int ADD = 0;
    private static final int REMOVE = 1;
    private static final int MOVE = 2;

    private static JGeometry editVertex(JGeometry geom, JGeometrySegmentPoint segPoint, Point2D p, int op) {
        if (segPoint == null || (op != REMOVE && p == null))
            return null;
        JGeometrySegment sg = segPoint.getSegment();
        JGeometry[] elements = getElements(geom);
        int j = sg.getElementIndex();
        if (j < 0 || j >= elements.length)
            return null;
        boolean rect = sg.getSegmentType() == JGeometrySegment.RECTANGLE_TYPE;
        if (sg.getSegmentType() != JGeometrySegment.LINE_TYPE && !(rect && op == MOVE))
            return null;
        JGeometry e = toElemForm(elements[j]);
        int[] info = e.getElemInfo().clone();
        double[] ords = e.getOrdinatesArray();
        int dim = e.getDimensions();
        int base = (info[1] == 4 || info[1] == 1005 || info[1] == 2005) ? 3 : 0;
        int n = (info.length - base) / 3;
        int k = sg.getSubElementIndex();
        if (k < 0 || k >= n)
            return null;
        int t = base / 3 + k;
        int from = info[3 * t] - 1;
        int to = t + 1 < info.length / 3 ? info[3 * (t + 1)] - 1 : ords.length;
        int loc = segPoint.getPointLocation();
        int v = from + (rect ? loc * dim : (sg.getSegmentIndex() + (loc == 1 ? 1 : 0)) * dim);
        if (v < from || v >= to)
            return null;
        boolean ring = !rect && base == 0 && info[3 * t + 1] % 1000 == 3;
        // the closing vertex of a ring is its first vertex
        if (ring && v == to - dim)
            v = from;
        double[] out;
        int shift = 0;
        if (op == MOVE) {
            out = ords.clone();
            out[v] = p.getX();
            out[v + 1] = p.getY();
            if (ring && v == from) {
                out[to - dim] = p.getX();
                out[to - dim + 1] = p.getY();
            }
        } else if (op == ADD) {
            if (loc != 2)
                return null;
            v = from + (sg.getSegmentIndex() + 1) * dim;
            double[] pt = new double[dim];
            pt[0] = p.getX();
            pt[1] = p.getY();
            out = concat(concat(Arrays.copyOfRange(ords, 0, v), pt), Arrays.copyOfRange(ords, v, ords.length));
            shift = dim;
        } else {
            if (loc == 2 || (to - from) / dim - 1 < (ring ? 4 : 2))
                return null;
            out = concat(Arrays.copyOfRange(ords, 0, v), Arrays.copyOfRange(ords, v + dim, ords.length));
            shift = -dim;
            if (ring && v == from) {
                // the ring stays closed: its new first vertex is repeated as its last
                System.arraycopy(out, from, out, to - 2 * dim, dim);
            }
        }
        for (int u = t + 1; u < info.length / 3; u++)
            info[3 * u] += shift;
        elements[j] = new JGeometry(e.getType() + dim * 1000, e.getSRID(), info, out);
        return compose(elements, geom);
    }

    private static JGeometry addElements(JGeometry geom, JGeometry added) {
        if (added == null)
            return null;
        if (geom == null)
            return added;
        List<JGeometry> list = new ArrayList<JGeometry>(Arrays.asList(getElements(geom)));
        list.addAll(Arrays.asList(getElements(added)));
        return compose(list.toArray(new JGeometry[list.size()]), geom);
    }

    private static JGeometry removeElement(JGeometry geom, int index, int kind) {
        JGeometry[] elements = getElements(geom);
        if (index < 0 || index >= elements.length || kind(elements[index]) != kind || elements.length == 1)
            return null;
        List<JGeometry> list = new ArrayList<JGeometry>(Arrays.asList(elements));
        list.remove(index);
        return compose(list.toArray(new JGeometry[list.size()]), geom);
    }

    /** A point held in the point field, given element info (1, 1, 1) instead. */
    private static JGeometry toElemForm(JGeometry e) {
        if (e.getElemInfo() != null)
            return e;
        int dim = e.getDimensions();
        double[] p = Arrays.copyOf(e.getPoint(), dim);
        return new JGeometry(dim * 1000 + 1, e.getSRID(), new int[] { 1, 1, 1 }, p);
    }

    /**
     * One geometry of the elements, with the dimensions and SRID of the original: a single
     * element keeps its type; several become a multipoint, multiline, multipolygon or collection.
     */
    private static JGeometry compose(JGeometry[] elements, JGeometry original) {
        if (elements.length == 0)
            return null;
        int dim = original.getDimensions();
        int kind = -1;
        List<Integer> info = new ArrayList<Integer>();
        double[] ords = new double[0];
        for (int i = 0; i < elements.length; i++) {
            JGeometry e = toElemForm(elements[i]);
            int k = kind(e);
            kind = (kind == -1 || kind == k) ? k : 0;
            int[] ei = e.getElemInfo();
            for (int t = 0; t < ei.length; t += 3) {
                info.add(ei[t] + ords.length);
                info.add(ei[t + 1]);
                info.add(ei[t + 2]);
            }
            ords = concat(ords, e.getOrdinatesArray());
        }
        int type;
        if (elements.length == 1)
            type = elements[0].getType();
        else
            type = kind == 1 ? 5 : kind == 2 ? 6 : kind == 3 ? 7 : 4;
        int[] ia = new int[info.size()];
        for (int i = 0; i < ia.length; i++)
            ia[i] = info.get(i);
        return new JGeometry(dim * 1000 + type, original.getSRID(), ia, ords);
    }

    private static double[] concat(double[] a, double[] b) {
        double[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }
}

/*
 * Keeps a geometry feature set together with a per-feature cache of segment R-trees, and uses both
 * to edit geometries and to hit-test clicks. Each edit method reads a feature's JGeometry and asks
 * JGeometryUtil for a changed geometry. It stores that geometry through updateFeatureGeometry,
 * which also drops the feature's cached segment tree. The hit-test methods first narrow the
 * candidates with the inherited getFeatures(point, tolerance). identify then picks a whole
 * feature, while getSegmentPoint searches a lazily built tree of one feature's pieces for the
 * nearest vertex or segment point. getRubberPoint builds on getSegmentPoint to find a draggable
 * vertex and the neighbouring vertices that stay fixed.
 */
package oracle.spatial.edit.index.geometry;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import oracle.mapviewer.share.Field;
import oracle.spatial.edit.index.AbstractIndexedDataSet;
import oracle.spatial.edit.index.AbstractSpatialIndex;
import oracle.spatial.edit.index.RTreeIndex;
import oracle.spatial.edit.model.AbstractFeature;
import oracle.spatial.edit.model.geometry.GeometryFeature;
import oracle.spatial.edit.model.geometry.GeometrySet;
import oracle.spatial.edit.util.GeometryUtil;
import oracle.spatial.edit.util.JGeometrySegment;
import oracle.spatial.edit.util.JGeometrySegmentPoint;
import oracle.spatial.edit.util.JGeometryUtil;
import oracle.spatial.edit.util.RubberPoint;
import oracle.spatial.geometry.JGeometry;

public class IndexedGeometrySet extends AbstractIndexedDataSet {

    /**
     * Segment indexes keyed by feature id. buildSegmentTree fills an entry on demand, and
     * clearSegmentTree removes it whenever updateFeatureGeometry stores a new geometry for that
     * id.
     */
    Hashtable<String, AbstractSpatialIndex> geomFeatureTree;

    /**
     * Stores the set in the inherited dataSet field and starts with an empty segment cache. The
     * inherited sptIndex, which buildSegmentTree needs, is not assigned here.
     */
    public IndexedGeometrySet(GeometrySet dataSet) {
        geomFeatureTree = new Hashtable<String, AbstractSpatialIndex>();
        this.dataSet = dataSet;
    }


    /**
     * Narrows the inherited dataSet back to the GeometrySet that the constructor stored.
     */
    public GeometrySet getGeometrySet() {
        return (GeometrySet) dataSet;
    }


    //// features operations ////////////


    public boolean addPoint(String id, JGeometry point) {
        // Each edit method below has this shape. It fetches the feature, returns false if there is
        // no geometry, and lets JGeometryUtil build a new geometry. It returns false if that
        // result is null and otherwise stores it. Nothing is written before the last step, so a
        // refused edit leaves the feature and its cached tree unchanged.
        GeometryFeature feature = getFeature(id);
        JGeometry geometry = feature.getGeometry();
        if (geometry == null) return false;
        JGeometry geom2 = JGeometryUtil.addPoint(geometry, point);
        if (geom2 == null) return false;
        return updateFeatureGeometry(id, feature, geom2);
    }


    public boolean addLine(String id, JGeometry line) {
        GeometryFeature feature = getFeature(id);
        JGeometry geometry = feature.getGeometry();
        if (geometry == null) return false;
        JGeometry geom2 = JGeometryUtil.addLine(geometry, line);
        if (geom2 == null) return false;
        return updateFeatureGeometry(id, feature, geom2);
    }


    public boolean addPolygon(String id, JGeometry polygon) {
        GeometryFeature feature = getFeature(id);
        JGeometry geometry = feature.getGeometry();
        if (geometry == null) return false;
        JGeometry geom2 = JGeometryUtil.addPolygon(geometry, polygon);
        if (geom2 == null) return false;
        return updateFeatureGeometry(id, feature, geom2);
    }


    /**
     * polygonIndex picks the polygon that receives the ring as a hole. This method passes it on
     * without checking it.
     */
    public boolean addVoidPolygon(String id, int polygonIndex, JGeometry ring) {
        GeometryFeature feature = getFeature(id);
        JGeometry geometry = feature.getGeometry();
        if (geometry == null) return false;
        JGeometry geom2 = JGeometryUtil.addVoidPolygon(geometry, polygonIndex, ring);
        if (geom2 == null) return false;
        return updateFeatureGeometry(id, feature, geom2);
    }


    /**
     * A null result from JGeometryUtil, for example when it refuses the index, becomes false here
     * and nothing is stored.
     */
    public boolean removePoint(String id, int pointIndex) {
        GeometryFeature feature = getFeature(id);
        JGeometry geometry = feature.getGeometry();
        if (geometry == null) return false;
        JGeometry geom2 = JGeometryUtil.removePoint(geometry, pointIndex);
        if (geom2 == null) return false;
        return updateFeatureGeometry(id, feature, geom2);
    }


    public boolean removeLine(String id, int lineIndex) {
        GeometryFeature feature = getFeature(id);
        JGeometry geometry = feature.getGeometry();
        if (geometry == null) return false;
        JGeometry geom2 = JGeometryUtil.removeLine(geometry, lineIndex);
        if (geom2 == null) return false;
        return updateFeatureGeometry(id, feature, geom2);
    }


    public boolean removePolygon(String id, int polygonIndex) {
        GeometryFeature feature = getFeature(id);
        JGeometry geometry = feature.getGeometry();
        if (geometry == null) return false;
        JGeometry geom2 = JGeometryUtil.removePolygon(geometry, polygonIndex);
        if (geom2 == null) return false;
        return updateFeatureGeometry(id, feature, geom2);
    }


    /**
     * ringIndex selects a hole inside the polygon at polygonIndex, and both values go to
     * JGeometryUtil unchanged.
     */
    public boolean removeVoidPolygon(String id, int polygonIndex, int ringIndex) {
        GeometryFeature feature = getFeature(id);
        JGeometry geometry = feature.getGeometry();
        if (geometry == null) return false;
        JGeometry geom2 = JGeometryUtil.removeVoidPolygon(geometry, polygonIndex, ringIndex);
        if (geom2 == null) return false;
        return updateFeatureGeometry(id, feature, geom2);
    }


    /**
     * The segment point, such as one returned by getSegmentPoint, tells JGeometryUtil which
     * element, sub-element and segment the new vertex joins.
     */
    public boolean addVertex(String id, JGeometrySegmentPoint segPoint) {
        GeometryFeature feature = getFeature(id);
        JGeometry geometry = feature.getGeometry();
        if (geometry == null) return false;
        JGeometry geom2 = JGeometryUtil.addVertex(geometry, segPoint);
        if (geom2 == null) return false;
        return updateFeatureGeometry(id, feature, geom2);
    }


    public boolean removeVertex(String id, JGeometrySegmentPoint segPoint) {
        GeometryFeature feature = getFeature(id);
        JGeometry geometry = feature.getGeometry();
        if (geometry == null) return false;
        JGeometry geom2 = JGeometryUtil.removeVertex(geometry, segPoint);
        if (geom2 == null) return false;
        return updateFeatureGeometry(id, feature, geom2);
    }


    public boolean moveVertex(String id,
                              JGeometrySegmentPoint segPoint, Point2D newPoint) {
        // Differs from movePoint only in the JGeometryUtil call it delegates to. Both take a
        // located segment point plus the target position.
        GeometryFeature feature = getFeature(id);
        JGeometry geometry = feature.getGeometry();
        if (geometry == null) return false;
        JGeometry geom2 = JGeometryUtil.moveVertex(geometry, segPoint, newPoint);
        if (geom2 == null) return false;
        return updateFeatureGeometry(id, feature, geom2);
    }


    public boolean movePoint(String id,
                             JGeometrySegmentPoint segPoint, Point2D newPoint) {
        GeometryFeature feature = getFeature(id);
        JGeometry geometry = feature.getGeometry();
        if (geometry == null) return false;
        JGeometry geom2 = JGeometryUtil.movePoint(geometry, segPoint, newPoint);
        if (geom2 == null) return false;
        return updateFeatureGeometry(id, feature, geom2);
    }


    /**
     * Casts the inherited lookup, so the methods here assume every feature of the set is a
     * GeometryFeature.
     */
    public GeometryFeature getFeature(String id) {
        return (GeometryFeature) getAbstractFeature(id);
    }


    /**
     * Always returns true. The inherited updateFeature stores the geometry, and the tree for id is
     * then discarded so the next getSegmentPoint rebuilds it from the new ordinates. id must be
     * the same key used for the cache, or the old tree would stay in use.
     */
    public boolean updateFeatureGeometry(String id, GeometryFeature f, JGeometry geom) {
        super.updateFeature(f, geom);
        clearSegmentTree(id);
        return true;
    }


    /**
     * Picks one feature under a click in three passes of falling priority: point elements, then
     * line elements, then polygon interiors. A later pass runs only when the earlier ones found
     * nothing. Returns null when there are no candidates or nothing matches.
     */
    public GeometryFeature identify(Point2D point, double tolerance) {
        GeometryFeature feature1 = null;

        // Only the candidates the inherited index returns for this point and tolerance are tested.
        Vector v = getFeatures(point, tolerance);
        if (v == null || v.size() == 0) return null;
        double minDistance = Double.MAX_VALUE;
        for (int i = 0; i < v.size(); i++) {
            GeometryFeature feature = (GeometryFeature) v.get(i);
            if (feature == null) continue;
            JGeometry geom = feature.getGeometry();
            if (geom == null)
                continue;
            // Splits each geometry into its elements, so a multi-geometry can match on any one of
            // its parts.
            JGeometry[] elements = JGeometryUtil.getElements(geom);
            if (elements == null) continue;

            // identify points

            for (int j = 0; j < elements.length; j++) {
                int type = elements[j].getType();
                // JGeometry type codes 1 and 5 are point and multipoint. Only those elements count
                // in this pass.
                if (type != 1 && type != 5) continue;
                Point2D point1 = elements[j].getJavaPoint();
                double x = point1.getX() - point.getX();
                double y = point1.getY() - point.getY();
                double distance = Math.sqrt(x * x + y * y);
                // minDistance carries across features, so a later feature replaces the pick only
                // when its point is strictly closer. The break ends this feature's scan after its
                // first hit. Example: with tolerance 2, a point 1.5 away is taken, and a later
                // feature's point 1.0 away replaces it.
                if (distance <= tolerance && distance < minDistance) {
                    minDistance = distance;
                    feature1 = feature;
                    break;
                }
            }
        }

        if (feature1 != null) {
            return feature1;
        }


        // identify lines

        minDistance = Double.MAX_VALUE;
        // Line pass: the same nearest-wins rule, measured to the straight pieces of each line
        // element's boundary.
        for (int i = 0; i < v.size(); i++) {
            GeometryFeature feature = (GeometryFeature) v.get(i);
            if (feature == null) continue;
            JGeometry geom = feature.getGeometry();
            if (geom == null) continue;
            JGeometry[] elements = JGeometryUtil.getElements(geom);
            if (elements == null) continue;

            for (int j = 0; j < elements.length; j++) {
                int type = elements[j].getType();
                // Codes 2 and 6 are line string and multiline.
                if (type != 2 && type != 6) continue;

                // The boundary is fetched from the whole geometry by element index j, which lines
                // up with the elements array from getElements.
                Point2D[][] list =
                        JGeometryUtil.getBoundaryOfElement(feature.getGeometry(), j);
                if (list == null) continue;

                // Only the first point list is walked, pairing consecutive points. k stops at
                // length - 2, so points[k + 1] stays in range.
                Point2D points[] = list[0];
                for (int k = 0; k < points.length - 1; k++) {
                    // d[0] is the distance from the click to this piece. The break leaves the
                    // piece loop on the first one that is near enough.
                    double d[] = GeometryUtil.distToLine(point, points[k], points[k + 1]);
                    if (d[0] <= tolerance && d[0] < minDistance) {
                        minDistance = d[0];
                        feature1 = feature;
                        break;
                    }
                }
                // Stops checking this feature's other elements once it has become the pick. The
                // outer loop still lets a closer later feature win.
                if (feature1 == feature) break;
            }

        }

        if (feature1 != null) {
            return feature1;   // lines and points are preferred
        }


        //identify polygons

        minDistance = Double.MAX_VALUE;
        // Polygon pass: a feature matches when the click lies inside an outer ring and outside all
        // holes of that element. minDistance plays no part here. A later matching feature
        // overwrites an earlier one, so the last match in candidate order is returned.
        for (int i = 0; i < v.size(); i++) {
            GeometryFeature feature = (GeometryFeature) v.get(i);
            if (feature == null) continue;
            JGeometry geom = feature.getGeometry();
            if (geom == null) continue;
            JGeometry[] elements = JGeometryUtil.getElements(geom);
            if (elements == null) continue;

            for (int j = 0; j < elements.length; j++) {
                int type = elements[j].getType();
                // Codes 3 and 7 are polygon and multipolygon.
                if (type != 3 && type != 7) continue;

                Point2D[][] list =
                        JGeometryUtil.getBoundaryOfElement(feature.getGeometry(), j);
                if (list == null) continue;

                int outerRingIndex = 0;      //outer ring is ring 0 unless the element starts with an interior ring
                // Example: an element with three rings whose first element info etype is 2003 gets
                // outerRingIndex 2, and rings 0 and 1 are treated as its holes.
                if (elements[j].getElemInfo()[1] == 2003)
                    outerRingIndex = list.length - 1;

                // check if point is inside outer  

                if (GeometryUtil.pointInPolygon(point, list[outerRingIndex])) {
                    // A single ring has no holes, so being inside it is enough.
                    if (list.length == 1) {
                        feature1 = feature;
                        break;
                    } else   // ckeck if point is inside any inner ring.
                    {
                        boolean inInnerRings = false;
                        // Holes are rings 1 to length - 1 normally, or 0 to length - 2 when the
                        // outer ring sits last. Either way the outer ring is never tested as a
                        // hole.
                        int loopStart = 1;
                        int loopEnd = list.length - 1;
                        if (elements[j].getElemInfo()[1] == 2003) {
                            loopStart = 0;
                            loopEnd = list.length - 2;
                        }
                        for (int k = loopStart; k <= loopEnd; k++) {
                            if (GeometryUtil.pointInPolygon(point, list[k])) {
                                inInnerRings = true;
                                break;
                            }
                        }
                        if (!inInnerRings) // point not in inner rings, click happen inside the polygon
                        {
                            feature1 = feature;
                            break;
                        }

                    }

                }
            }

        }

        // Null when no point, line or polygon of any candidate was hit.
        return feature1;
    }


    /**
     * Finds, across all candidate features, the located vertex or segment point closest to the
     * click. Each feature is looked up by its key column value and searched with the per-feature
     * overload using the same flags. The nearest result by straight-line distance wins, and null
     * means nothing was within tolerance.
     */
    public JGeometrySegmentPoint getSegmentPoint(Point2D point, double tolerance,
                                                 boolean identifyPoint,
                                                 boolean identifyArc,
                                                 boolean identifyCircle,
                                                 boolean identifyRect) {
        // Without a data set no feature can be looked up.
        if (dataSet == null) return (JGeometrySegmentPoint) null;

        String id = null;
        Vector v = getFeatures(point, tolerance);
        if (v == null || v.size() == 0) return null;
        double minDistance = Double.MAX_VALUE;
        // The key column value is the id used both for dataSet.getFeature and for the segment-tree
        // cache.
        String keyColumn = getGeometrySet().getKeyColumn();
        JGeometrySegmentPoint selectedPoint = null;
        for (int i = 0; i < v.size(); i++) {
            // Candidates without a key value are skipped, since no feature or tree can be found
            // for them.
            Field field = ((GeometryFeature) v.get(i)).getAttribute(keyColumn);
            if (field == null || field.getValue() == null) continue;
            id = field.getValue().toString();
            JGeometrySegmentPoint segPoint = getSegmentPoint(id, point, tolerance, identifyPoint,
                    identifyArc, identifyCircle,
                    identifyRect);
            if (segPoint == null) continue;

            Point2D p = segPoint.getPoint();
            if (p == null) continue;

            // Distance is recomputed from the returned point because the per-feature call does not
            // return it. The strict comparison keeps the earlier feature on a tie.
            double d1 = Math.sqrt((p.getX() - point.getX()) * (p.getX() - point.getX())
                    + (p.getY() - point.getY()) * (p.getY() - point.getY()));
            if (d1 < minDistance) {
                minDistance = d1;
                selectedPoint = segPoint;
            }
        }
        return selectedPoint;
    }


    /**
     * Searches one feature's segment tree for the point to act on near the click. A tolerance
     * square picks candidate entries, and each is then measured exactly. Point elements, arc or
     * circle points and rectangle corners count only when their flag is set, while straight
     * segments always count because their branch has no flag. The result carries the point, its
     * segment and a location code: 0 for begin, 1 for end, 2 for between.
     */
    public JGeometrySegmentPoint getSegmentPoint(String id, Point2D point, double tolerance,
                                                 boolean idPoint, boolean idArc,
                                                 boolean idCircle, boolean idRect) {

        if (id == null) return null;
        Point2D result = null;
        JGeometrySegment selectedSegment = null;
        // point location: 0 begin point, 1 end point, 2 on the segment
        int pointLoc = -1;

        // get feature 
        GeometryFeature feature = (GeometryFeature) dataSet.getFeature(id);
        if (feature == null) return null;

        JGeometry geom = feature.getGeometry();
        if (geom == null) return null;

        // Builds and caches the tree on the first query after a geometry change.
        AbstractSpatialIndex sptIndex = geomFeatureTree.get(id);

        if (sptIndex == null) {
            sptIndex = buildSegmentTree(id);
        }
        if (sptIndex == null) return null;
        // Only an RTreeIndex exposes the getTree search used below.
        if (!(sptIndex instanceof RTreeIndex)) return null;


        int SUCCESS = 2;
        JGeometrySegment segment = null;
        int i = 0;
        double x = 0.0;
        double y = 0.0;
        double z = 0.0;
        Point2D q = null;
        Point2D p = null;
        int ordIndex = 0;
        try {

            // expand the tolerance rect to search window;
            double[][] range = new double[2][];
            range[0] = new double[2];
            range[1] = new double[2];
            // One row per axis holding min and max, the layout buildSegmentTree uses for its
            // packed boxes. Example: a click at (10, 20) with tolerance 2 gives x from 8 to 12 and
            // y from 18 to 22.
            range[0][0] = point.getX() - tolerance;
            range[0][1] = point.getX() + tolerance;
            range[1][0] = point.getY() - tolerance;
            range[1][1] = point.getY() + tolerance;


            double minDistance = Double.MAX_VALUE;

            // Receives the JGeometrySegment attributes of entries whose boxes meet the window.
            // When search returns false, no entry is examined and the result stays null.
            ArrayList matched = new ArrayList(500);
            matched.clear();
            boolean ret = ((RTreeIndex) sptIndex).getTree().search(range, matched);
            if (ret) {
                // Segment indexes refer to this split of the feature's current geometry, the same
                // split the tree was built from.
                JGeometry[] elements = JGeometryUtil.getElements(geom);
                for (int k = 0; k < matched.size(); k++) {
                    JGeometrySegment sg = (JGeometrySegment) matched.get(k);
                    //get original geometry..
                    int segmentIdx = sg.getSegmentIndex();
                    int eleIdx = sg.getElementIndex();
                    int subEleIdx = sg.getSubElementIndex();
                    // A point element is compared by its single coordinate and counts as a begin
                    // location.
                    if (sg.getSegmentType() == JGeometrySegment.POINT_TYPE) {
                        if (idPoint) {
                            p = elements[eleIdx].getJavaPoint();
                            x = p.getX() - point.getX();
                            y = p.getY() - point.getY();
                            double d1 = Math.sqrt(x * x + y * y);

                            if (d1 <= tolerance && d1 < minDistance) {
                                minDistance = d1;
                                result = p;
                                selectedSegment = sg;
                                pointLoc = 0;
                            }
                        }
                    } else if (sg.getSegmentType() == JGeometrySegment.LINE_TYPE) {
                        // The tree stores only indexes, so the segment's two end points are read
                        // back from the element's ordinates.
                        int dim = elements[eleIdx].getDimensions();
                        double[] ordinates = elements[eleIdx].getOrdinatesArray();
                        //caluculate simple element offset in the original geometry, for multiple elements only
                        int idx0 = 0;
                        int etype = elements[eleIdx].getElemInfo()[1];
                        // Etypes 4, 1005 and 2005 are compound types whose first element info
                        // triplet is a header, so sub-element triplets start at index 3.
                        int baseIdx = (etype == 4 || etype == 1005 || etype == 2005) ? 3 : 0;
                        // Element info offsets are 1-based, hence the minus one, and sub-element 0
                        // starts at ordinate 0. Example: elemInfo {1,4,2, 1,2,1, 7,2,2} with
                        // subEleIdx 1 reads elemInfo[6] = 7, so idx0 = 6.
                        if (subEleIdx > 0)
                            idx0 = elements[eleIdx].getElemInfo()[3 * subEleIdx + baseIdx] - 1;
                        // Segment s runs from point s to point s + 1 of the sub-element. With dim
                        // 2, idx0 6 and segmentIdx 1, p is read from ordinates 8 and 9 and q from
                        // 10 and 11.
                        p = new Point2D.Double(ordinates[dim * segmentIdx + idx0],
                                ordinates[dim * segmentIdx + 1 + idx0]);
                        q = new Point2D.Double(ordinates[dim * (segmentIdx + 1) + idx0],
                                ordinates[dim * (segmentIdx + 1) + 1 + idx0]);
                        // d[0] is the distance to the segment, and d[1] says whether the nearest
                        // spot is p (0), q (1) or between them.
                        double[] d = GeometryUtil.distToLine(point, p, q);

                        if (d != null && d[0] <= tolerance && d[0] < minDistance) {
                            minDistance = d[0];
                            selectedSegment = sg;
                            pointLoc = (int) d[1];
                            if ((int) d[1] == 0) result = p;
                            else if ((int) d[1] == 1) result = q;
                            else {
                                // For a between hit, the nearest point on the segment is computed
                                // and then snapped to p or q if it lies within tolerance of
                                // either. A click near a vertex therefore still yields that
                                // vertex. Example: tolerance 1 and a foot point 0.5 from p gives p
                                // with location 0.
                                result = GeometryUtil.getIntersectionPoint(point, p, q);
                                pointLoc = 2;
                                if (result != null) {
                                    x = result.getX() - p.getX();
                                    y = result.getY() - p.getY();

                                    if (Math.sqrt(x * x + y * y) <= tolerance) {
                                        result = p;
                                        pointLoc = 0;
                                    } else {
                                        x = result.getX() - q.getX();
                                        y = result.getY() - q.getY();

                                        if (Math.sqrt(x * x + y * y) <= tolerance) {
                                            result = q;
                                            pointLoc = 1;
                                        }
                                    }
                                }
                            }
                        }
                    } else if ((sg.getSegmentType() == JGeometrySegment.ARC_TYPE
                            && idArc) ||
                            (sg.getSegmentType() == JGeometrySegment.CIRCLE_TYPE
                                    && idCircle)) {
                        int[] elemInfo = elements[eleIdx].getElemInfo();
                        int dim = elements[eleIdx].getDimensions();
                        double[] ordinates = elements[eleIdx].getOrdinatesArray();

                        int baseIdx = 0;
                        int etype = elemInfo[1];
                        // Arcs inside any compound type, and circles inside compound polygons,
                        // need the header offset. A circle element on its own keeps baseIdx 0.
                        if (sg.getSegmentType() == JGeometrySegment.ARC_TYPE
                                && (etype == 4 || etype == 1005 || etype == 2005) ||
                                ((sg.getSegmentType() == JGeometrySegment.CIRCLE_TYPE)
                                        && ((etype == 1005) || (etype == 2005))))
                            baseIdx = 3;

                        // 1-based offset. Arcs of one sub-element share end points, so arc s
                        // starts 2 * dim ordinates after arc s - 1. Example: offset 1, dim 2 and
                        // segmentIdx 1 give idx0 5, and the three points are read from ordinates
                        // 4, 6 and 8.
                        int idx0 = elemInfo[3 * subEleIdx + baseIdx] + segmentIdx * 2 * dim;
                        for (int n = 0; n < 3; n++) //check three pointes on the arc defined by three point
                        {
                            // check distance to the three endpoint.
                            ordIndex = idx0 - 1 + n * dim;
                            p = new Point2D.Double(ordinates[ordIndex], ordinates[ordIndex + 1]);
                            x = p.getX() - point.getX();
                            y = p.getY() - point.getY();
                            double d1 = Math.sqrt(x * x + y * y);
                            if (d1 <= tolerance && d1 < minDistance) {
                                minDistance = d1;
                                result = p;
                                selectedSegment = sg;
                                // The first and last defining points map to begin and end. The
                                // middle point maps to the between code 2.
                                if (n == 0)
                                    pointLoc = 0;
                                else if (n == 1)
                                    pointLoc = 2;
                                else
                                    pointLoc = 1;
                            }
                        }
                    } else if (sg.getSegmentType() == JGeometrySegment.RECTANGLE_TYPE
                            && idRect) {
                        int[] elemInfo = elements[eleIdx].getElemInfo();
                        int dim = elements[eleIdx].getDimensions();
                        double[] ordinates = elements[eleIdx].getOrdinatesArray();
                        // Rectangle corners are read without any header offset. The two stored
                        // corners become locations 0 and 1.
                        int idx0 = elemInfo[3 * subEleIdx];
                        for (int n = 0; n < 2; n++) //check the two corner points of the rectangle
                        {
                            ordIndex = idx0 - 1 + n * dim;
                            p = new Point2D.Double(ordinates[ordIndex], ordinates[ordIndex + 1]);
                            x = p.getX() - point.getX();
                            y = p.getY() - point.getY();
                            double d1 = Math.sqrt(x * x + y * y);
                            if (d1 <= tolerance && d1 < minDistance) {
                                minDistance = d1;
                                result = p;
                                selectedSegment = sg;
                                if (n == 0)
                                    pointLoc = 0;
                                else if (n == 1)
                                    pointLoc = 1;
                            }
                        }
                    }
                }
            }
        } catch (Exception ee) {
            // Any exception while searching or reading ordinates is printed, and the call returns
            // null instead of throwing.
            System.out.println("Exception in getIntersectionPoint: " + ee.getMessage());
            result = null;
        }
        if (result == null)
            return null;
        // Carries the feature id together with the point, its segment and its location code.
        return new JGeometrySegmentPoint(result, selectedSegment, pointLoc, id);
    }

    /**
     * Removing the entry is enough, because getSegmentPoint rebuilds the tree on its next call for
     * this id. A null id is ignored, since Hashtable does not accept null keys.
     */
    public void clearSegmentTree(String id) {
        if (id == null) return;

        geomFeatureTree.remove(id);
    }

    /**
     * Builds a new R-tree over one feature's pieces. Each whole point, rectangle or circle element
     * becomes one entry. Polygon and line elements are cut per sub-element into straight segments,
     * three-point arcs, rectangles or circles. Each entry's box is its MBR, and its attribute is a
     * JGeometrySegment holding element, sub-element and segment indexes plus a type.
     */
    public AbstractSpatialIndex buildSegmentTree(String id) {
        // The inherited sptIndex decides the tree type and supplies its properties, so it must be
        // set before any segment lookup.
        if (id == null || dataSet == null || sptIndex == null) return null;

        // The old entry is removed first, so every early return below leaves no tree cached for
        // this id.
        geomFeatureTree.remove(id);

        // get feature 
        GeometryFeature feature = (GeometryFeature) dataSet.getFeature(id);
        if (feature == null) return null;
        JGeometry geom = feature.getGeometry();
        if (geom == null) return null;

        JGeometry[] elements = JGeometryUtil.getElements(geom);
        if (elements == null || elements.length == 0) {
            return null;
        }

        AbstractSpatialIndex tree = null;

        // build segment tree entry by entry. each entry is one segment of an element
        if (sptIndex instanceof RTreeIndex) {
            // The new tree copies the properties of the feature index.
            tree = new RTreeIndex();
            tree.create(sptIndex.getProperties());
        } else
            return null;  // we only support RTree index

        if (tree == null) {
            return null;
        }

        double[] mbr = null;
        // get the bounding rectangle of this element
        Vector rectList = new Vector();
        // rectList and segmentList grow in step: entry i of one belongs to entry i of the other.
        Vector segmentList = new Vector();

        for (int j = 0; j < elements.length; j++) {
            mbr = elements[j].getMBR();
            JGeometrySegment segment = null;
            // These shapes are indexed whole, using the element's own MBR with segment and
            // sub-element index 0.
            if (elements[j].isPoint() || elements[j].isRectangle() ||
                    elements[j].isCircle()) {
                segment = new JGeometrySegment();
                segment.setElementIndex(j);
                segment.setSegmentIndex(0);
                segment.setSubElementIndex(0);
                if (elements[j].isPoint())
                    segment.setSegmentType(JGeometrySegment.POINT_TYPE);
                else if (elements[j].isRectangle())
                    segment.setSegmentType(JGeometrySegment.RECTANGLE_TYPE);
                else if (elements[j].isCircle())
                    segment.setSegmentType(JGeometrySegment.CIRCLE_TYPE);
                rectList.add(mbr);
                segmentList.add(segment);
            } else if (elements[j].getType() == 3) //polygon
            {
                int[] elemInfo = elements[j].getElemInfo();
                // One triplet per sub-element. A compound polygon, etype 1005 or 2005, has a
                // header triplet that baseIdx skips and the count leaves out.
                int subEleNumber = elemInfo.length / 3;
                int dim = elements[j].getDimensions();
                double[] ordinates = elements[j].getOrdinatesArray();

                int baseIdx = 0;
                int etype = elemInfo[1];
                if (etype == 1005 || etype == 2005) {   // compound polygon
                    baseIdx = 3;
                    subEleNumber--;
                }

                int k;
                int idx1, idx0;
                for (k = 0; k < subEleNumber; k++) {

                    // Because idx0 is 1-based, n starts at idx0 - 1. idx1 is the next
                    // sub-element's 1-based offset, or the array length for the last sub-element.
                    idx0 = elemInfo[3 * k + baseIdx]; //ordinate index, begin of sub element
                    if (k < subEleNumber - 1)
                        idx1 = elemInfo[3 * (k + 1) + baseIdx]; //begin of next sub element
                    else
                        idx1 = ordinates.length;

                    // The interpretation in the third slot of the triplet decides how the
                    // ordinates are cut: 2 arcs, 3 rectangle, 4 circle, anything else straight
                    // lines.
                    if (elemInfo[3 * k + 2 + baseIdx] == 2) //arc. one connection only..
                    {
                        int segmentIdx = 0;
                        // Each arc takes three points and shares its end with the next arc's
                        // start, hence the 2 * dim step. Example: the last sub-element at offset 1
                        // with 10 ordinates and dim 2 gives n = 0 and 4, so arcs over points 0-1-2
                        // and 2-3-4.
                        for (int n = idx0 - 1; n < idx1 - dim; n = n + 2 * dim) {
                            //arc type.
                            segment = new JGeometrySegment();
                            segment.setElementIndex(j);
                            segment.setSegmentIndex(segmentIdx++);
                            segment.setSubElementIndex(k);
                            segment.setSegmentType(JGeometrySegment.ARC_TYPE);
                            mbr = GeometryUtil.getArcMBR(ordinates[n], ordinates[n + 1],
                                    ordinates[n + dim], ordinates[n + dim + 1],
                                    ordinates[n + 2 * dim], ordinates[n + 2 * dim + 1]);
                            // An arc whose MBR comes back null is left out of the tree and cannot
                            // be hit.
                            if (mbr != null) {
                                rectList.add(mbr);
                                segmentList.add(segment);
                            }
                        }

                    } else if (elemInfo[3 * k + 2 + baseIdx] == 3)  //rectangle
                    {
                        segment = new JGeometrySegment();
                        segment.setElementIndex(j);
                        segment.setSegmentIndex(0);
                        segment.setSubElementIndex(k);
                        segment.setSegmentType(JGeometrySegment.RECTANGLE_TYPE);
                        // Min and max make the box independent of which corner is stored first.
                        double xmin = Math.min(ordinates[idx0 - 1], ordinates[idx0 - 1 + dim]);
                        double xmax = Math.max(ordinates[idx0 - 1], ordinates[idx0 - 1 + dim]);
                        double ymin = Math.min(ordinates[idx0], ordinates[idx0 + dim]);
                        double ymax = Math.max(ordinates[idx0], ordinates[idx0 + dim]);
                        double[] mbr1 = {xmin, ymin, xmax, ymax};
                        rectList.add(mbr1);
                        segmentList.add(segment);
                    } else if (elemInfo[3 * k + 2 + baseIdx] == 4)    //circle
                    {
                        segment = new JGeometrySegment();
                        segment.setElementIndex(j);
                        segment.setSegmentIndex(0);
                        segment.setSubElementIndex(k);
                        segment.setSegmentType(JGeometrySegment.CIRCLE_TYPE);
                        // The circle's three defining points are handed to getArcMBR to get its
                        // box.
                        mbr = GeometryUtil.getArcMBR(ordinates[idx0 - 1],
                                ordinates[idx0],
                                ordinates[idx0 - 1 + dim],
                                ordinates[idx0 + dim],
                                ordinates[idx0 - 1 + 2 * dim],
                                ordinates[idx0 + 2 * dim]);
                        if (mbr != null) {
                            rectList.add(mbr);
                            segmentList.add(segment);
                        }

                    } else         //linear
                    {
                        int segmentIdx = 0;
                        // Consecutive points pair up with a step of dim. Example: offset 1, 8
                        // ordinates and dim 2 give n = 0, 2 and 4, three segments over four
                        // points.
                        for (int n = idx0 - 1; n < idx1 - dim; n = n + dim) {
                            mbr = new double[4];
                            segment = new JGeometrySegment();
                            segment.setElementIndex(j);
                            segment.setSegmentIndex(segmentIdx++);
                            segment.setSubElementIndex(k);
                            segment.setSegmentType(JGeometrySegment.LINE_TYPE);
                            // Boxes are kept as xmin, ymin, xmax, ymax, the same order as the
                            // element MBRs above.
                            mbr[0] = Math.min(ordinates[n], ordinates[n + dim]);
                            mbr[2] = Math.max(ordinates[n], ordinates[n + dim]);
                            mbr[1] = Math.min(ordinates[n + 1], ordinates[n + dim + 1]);
                            mbr[3] = Math.max(ordinates[n + 1], ordinates[n + dim + 1]);
                            rectList.add(mbr);
                            segmentList.add(segment);
                        }
                    }
                }
            } else if (elements[j].getType() == 2) //linestring
            {
                // Line strings are cut the same way as polygon rings, but the compound header is
                // etype 4 and only arc and straight interpretations are handled.
                int[] elemInfo = elements[j].getElemInfo();
                int subEleNumber = elemInfo.length / 3;
                int dim = elements[j].getDimensions();
                double[] ordinates = elements[j].getOrdinatesArray();

                int baseIdx = 0;
                if (elemInfo[1] == 4)  //compound line string
                {
                    baseIdx = 3;
                    subEleNumber--;
                }

                int k;
                int idx1, idx0;
                for (k = 0; k < subEleNumber; k++) {
                    idx0 = elemInfo[3 * k + baseIdx]; //ordinate index, begin of sub element
                    if (k < subEleNumber - 1)
                        idx1 = elemInfo[3 * (k + 1) + baseIdx]; //begin of next sub element
                    else
                        idx1 = ordinates.length;

                    if (elemInfo[3 * k + 2 + baseIdx] == 2) //arc. one connection only..
                    {
                        int segmentIdx = 0;
                        for (int n = idx0 - 1; n < idx1 - dim; n = n + 2 * dim) {
                            //arc type.
                            segment = new JGeometrySegment();
                            segment.setElementIndex(j);
                            segment.setSegmentIndex(segmentIdx++);
                            segment.setSubElementIndex(k);
                            segment.setSegmentType(JGeometrySegment.ARC_TYPE);
                            mbr = GeometryUtil.getArcMBR(ordinates[n], ordinates[n + 1],
                                    ordinates[n + dim], ordinates[n + dim + 1],
                                    ordinates[n + 2 * dim], ordinates[n + 2 * dim + 1]);
                            if (mbr != null) {
                                rectList.add(mbr);
                                segmentList.add(segment);
                            }
                        }

                    } else  // linear
                    {
                        int segmentIdx = 0;
                        for (int n = idx0 - 1; n < idx1 - dim; n = n + dim) {
                            mbr = new double[4];
                            mbr[0] = Math.min(ordinates[n], ordinates[n + dim]);
                            mbr[2] = Math.max(ordinates[n], ordinates[n + dim]);
                            mbr[1] = Math.min(ordinates[n + 1], ordinates[n + dim + 1]);
                            mbr[3] = Math.max(ordinates[n + 1], ordinates[n + dim + 1]);
                            segment = new JGeometrySegment();
                            segment.setElementIndex(j);
                            segment.setSegmentIndex(segmentIdx++);
                            segment.setSubElementIndex(k);
                            segment.setSegmentType(JGeometrySegment.LINE_TYPE);
                            rectList.add(mbr);
                            segmentList.add(segment);
                        }
                    }
                }
            }
        }

        // Converts each xmin, ymin, xmax, ymax box into the tree's per-axis min and max layout,
        // which matches the search window in getSegmentPoint.
        double[][][] mbrs = new double[rectList.size()][2][2];
        Object[] attributes = new Object[rectList.size()];
        double[] r;
        for (int i = 0; i < rectList.size(); i++) {
            r = (double[]) rectList.get(i);
            JGeometrySegment segment = (JGeometrySegment) segmentList.get(i);
            // Row 0 takes the x range from r[0] and r[2], and row 1 takes the y range from r[1]
            // and r[3].
            mbrs[i][0][0] = r[0];
            mbrs[i][0][1] = r[2];
            mbrs[i][1][0] = r[1];
            mbrs[i][1][1] = r[3];
            attributes[i] = segment;
        }

        try {
            ((RTreeIndex) tree).getTree().packTree(mbrs, attributes);
            // The tree is cached only after packTree returns without an exception.
            geomFeatureTree.put(id, tree);
        }
        catch (Exception e)
        {
            // On failure null is returned and nothing is cached, so the next lookup for this id
            // tries again.
            tree = null;
            System.out.println("Exception in buildSegmentTree: " + e.getMessage());
        }

        return tree;
    }


    public RubberPoint getRubberPoint(String id,
                                      Point2D point, double tolerance) {

        // Finds the vertex of feature id that a drag at point would move, plus the neighbouring
        // vertices that stay fixed, so the stretched edges can be drawn. Returns null when nothing
        // draggable is near.
        RubberPoint rubberPoint = null;
        //get feature be identified
        GeometryFeature feature = (GeometryFeature) dataSet.getFeature(id);
        if (feature == null) return null;

        // get original geometry
        JGeometry geom = feature.getGeometry();
        if (geom == null) return null;

        ArrayList fixedPoints = new ArrayList();

        // All identify flags are false, so only straight-segment hits come back. Point, arc,
        // circle and rectangle pieces never produce a rubber point.
        JGeometrySegmentPoint dragPoint =
                getSegmentPoint(id, point, tolerance, false, false, false, false);

        // a point on the segment (location 2) cannot be dragged
        if (dragPoint == null ||
                dragPoint.getPoint() == null ||
                dragPoint.getPointLocation() == 2) {
            return null;
        }

        JGeometrySegment segment = dragPoint.getSegment();
        if (segment == null) return null;

        // The segment's indexes refer to this split of the current geometry.
        JGeometry[] elements = JGeometryUtil.getElements(geom);

        int elementIdx = segment.getElementIndex();
        int segmentIdx = segment.getSegmentIndex();
        int subEleIdx = segment.getSubElementIndex();
        int pointLoc = dragPoint.getPointLocation();


        double[] ordinates = elements[elementIdx].getOrdinatesArray();
        int[] elemInfo = elements[elementIdx].getElemInfo();
        // Counts sub-elements. Compound etypes 4, 1005 and 2005 carry a header triplet, which is
        // dropped from the count and skipped through baseIdx.
        int elemNumber = (elemInfo.length) / 3;
        int dim = elements[elementIdx].getDimensions();
        // Starts as the element's whole point count and is narrowed to the sub-element below when
        // there are several.
        int ptNumber = ordinates.length / dim;
        int baseIdx = 0;
        if (elemInfo[1] == 4 || elemInfo[1] == 1005 || elemInfo[1] == 2005) {
            baseIdx = 3;
            elemNumber--;
        }
        int idx0 = elemInfo[3 * subEleIdx + baseIdx] - 1;
        // Example: elemInfo {1,1003,1, 11,2003,1}, dim 2 and 20 ordinates. Ring 0 has (11 - 0) / 2
        // = 5 points, the integer division absorbing the 1-based offset. Ring 1 has (20 - 10) / 2
        // = 5.
        if (elemNumber > 1) {
            if (subEleIdx == elemNumber - 1)
                ptNumber = (ordinates.length - idx0) / dim;
            else
                ptNumber = (elemInfo[3 * (subEleIdx + 1) + baseIdx] - idx0) / dim;
        }
        // Location 0 means the dragged vertex is point segmentIdx of the sub-element. Location 1
        // means it is point segmentIdx + 1.
        if (pointLoc == 0) {
            if (segmentIdx == 0)  //first fixed point has to be adjacent
            {
                //point in next segment
                fixedPoints.add(new Point2D.Double(ordinates[dim * (segmentIdx + 1) + idx0],
                        ordinates[dim * (segmentIdx + 1) + 1 + idx0]));
                //point before the closing point of the ring
                if (elements[elementIdx].getType() == 3) //polygon
                {
                    // A ring's last point repeats its first, so the neighbour before the first
                    // vertex is point ptNumber - 2.
                    fixedPoints.add(new Point2D.Double(ordinates[dim * (ptNumber - 2) + idx0],
                            ordinates[dim * (ptNumber - 2) + 1 + idx0]));
                }
            } else    //interior vertex
            {
                // An interior vertex at segmentIdx has neighbours segmentIdx + 1 and segmentIdx -
                // 1, and the next one is added first.
                fixedPoints.add(new Point2D.Double(ordinates[dim * (segmentIdx + 1) + idx0],
                        ordinates[dim * (segmentIdx + 1) + 1 + idx0]));
                fixedPoints.add(new Point2D.Double(ordinates[dim * (segmentIdx - 1) + idx0],
                        ordinates[dim * (segmentIdx - 1) + 1 + idx0]));
            }

        } else    //dragPoint==endpoint
        {
            // segmentIdx ptNumber - 2 is the last segment, so the dragged vertex is the
            // sub-element's last point.
            if (segmentIdx == ptNumber - 2) //first fixed point has to be adjacent
            {
                //begin point of this segment
                fixedPoints.add(new Point2D.Double(ordinates[dim * segmentIdx + idx0],
                        ordinates[dim * segmentIdx + 1 + idx0]));
                //second point of the ring
                if (elements[elementIdx].getType() == 3) //polygon
                {
                    // The last point of a ring equals the first, whose other neighbour is point 1.
                    fixedPoints.add(new Point2D.Double(ordinates[dim + idx0],
                            ordinates[dim + 1 + idx0]));
                }
            } else    //interior vertex
            {
                fixedPoints.add(new Point2D.Double(ordinates[dim * segmentIdx + idx0],
                        ordinates[dim * segmentIdx + 1 + idx0]));
                // The dragged vertex is point segmentIdx + 1, so its neighbours are points
                // segmentIdx and segmentIdx + 2.
                fixedPoints.add(new Point2D.Double(ordinates[dim * (segmentIdx + 2) + idx0],
                        ordinates[dim * (segmentIdx + 2) + 1 + idx0]));
            }
        }


        // dragPoint is not null after the early return above, so a rubber point is always created
        // here.
        if (dragPoint != null) {
            rubberPoint = new RubberPoint();
            rubberPoint.setDragPoint(dragPoint);
        }
        if (dragPoint != null && fixedPoints.size() > 0) {
            rubberPoint.setFixedPoints((Point2D[]) fixedPoints.toArray(new Point2D[fixedPoints.size()]));
        }
        // Stores the id so callers can tell which feature each rubber point belongs to.
        rubberPoint.setId(id);
        return rubberPoint;
    }

    /**
     * Collects a rubber point for each candidate feature near the click that has a draggable
     * vertex. Returns null when none has one.
     */
    public RubberPoint[] getRubberPoints(Point2D point, double tolerance) {
        if (point == null) return null;
        Vector features = getFeatures(point, tolerance);
        if (features == null || features.size() == 0) return null;

        Vector v = new Vector();
        for (int i = 0; i < features.size(); i++) {
            String keyColumn = getGeometrySet().getKeyColumn();


            // Reads the key attribute and its value without a null check, so every candidate needs
            // both.
            String id = ((AbstractFeature) features.get(i)).getAttribute(keyColumn).getValue().toString();

            RubberPoint rubberPoint = getRubberPoint(id, point, tolerance);
            if (rubberPoint != null)
                v.add(rubberPoint);
        }
        if (v.size() == 0) return null;

        return (RubberPoint[]) v.toArray(new RubberPoint[v.size()]);
    }
}

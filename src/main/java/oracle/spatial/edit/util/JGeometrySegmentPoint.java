package oracle.spatial.edit.util;

import java.awt.geom.Point2D;

/**
 * A point picked on a segment of a feature's geometry, and where on the segment it lies: 0 its
 * start, 1 its end, 2 inside it.
 */
public class JGeometrySegmentPoint {
    private Point2D point;
    private JGeometrySegment segment;
    private int pointLocation;
    // the id of the feature the point belongs to
    private String id;

    public JGeometrySegmentPoint(Point2D point, JGeometrySegment segment, int pointLocation,
                                 String id) {
        this.point = point;
        this.segment = segment;
        this.pointLocation = pointLocation;
        this.id = id;
    }

    public Point2D getPoint() {
        return point;
    }

    public JGeometrySegment getSegment() {
        return segment;
    }

    public int getPointLocation() {
        return pointLocation;
    }
}

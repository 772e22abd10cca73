package oracle.spatial.edit.util;

import java.awt.geom.Point2D;

/**
 * A vertex being dragged ("rubber band"): the vertex and the fixed neighbouring points it stays
 * joined to, for a feature.
 */
public class RubberPoint {
    private JGeometrySegmentPoint dragPoint = null;
    private Point2D[] fixedPoints = null;
    private String id = null;

    public RubberPoint() {
    }

    public JGeometrySegmentPoint getDragPoint() {
        return dragPoint;
    }

    public void setDragPoint(JGeometrySegmentPoint point) {
        dragPoint = point;
    }

    /**
     * The neighbouring points, or null when the vertex has none.
     */
    public Point2D[] getFixedPoints() {
        return fixedPoints;
    }

    public void setFixedPoints(Point2D[] points) {
        fixedPoints = points;
    }

    public void setId(String id) {
        this.id = id;
    }
}

package oracle.spatial.edit.util;

/**
 * Locates one segment of a geometry: the element, the sub-element (ring or part) within it, the
 * segment within that, and the kind of segment.
 */
public class JGeometrySegment {
    public static final int POINT_TYPE = 1;
    public static final int LINE_TYPE = 2;
    public static final int ARC_TYPE = 3;
    public static final int CIRCLE_TYPE = 4;
    public static final int RECTANGLE_TYPE = 5;

    private int segmentType = LINE_TYPE;
    private int elementIndex = 0;
    private int subElementIndex = 0;
    private int segmentIndex = 0;

    public JGeometrySegment() {
    }

    public int getSegmentType() {
        return segmentType;
    }

    public void setSegmentType(int type) {
        segmentType = type;
    }

    public int getElementIndex() {
        return elementIndex;
    }

    public void setElementIndex(int index) {
        elementIndex = index;
    }

    public int getSubElementIndex() {
        return subElementIndex;
    }

    public void setSubElementIndex(int index) {
        subElementIndex = index;
    }

    public int getSegmentIndex() {
        return segmentIndex;
    }

    public void setSegmentIndex(int index) {
        segmentIndex = index;
    }
}

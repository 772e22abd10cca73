package oracle.sdovis.svg;

import java.util.ArrayList;

/**
 * The longest straight piece of a line written to SVG, where a label can go:
 * its length, its points, and where it starts along the line as a
 * percentage of the line's length (the startOffset of an SVG textPath).
 */
public class MaxLineSegment {
  public double segmentLength;
  public ArrayList pointArray;
  public int labelOffset;

  /**
   * @param startAlongLine the distance along the line at which the piece starts.
   * @param segmentLength the length of the piece.
   * @param lineLength the length of the whole line.
   * @param points the points of the piece.
   */
  public MaxLineSegment(double startAlongLine, double segmentLength, double lineLength,
                        ArrayList points) {
    this.segmentLength = segmentLength;
    this.pointArray = points;
    this.labelOffset = lineLength > 0 ? (int) (100 * startAlongLine / lineLength) : 0;
  }
}

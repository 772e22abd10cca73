package oracle.sdovis.style;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import oracle.sdovis.VisContext;

/**
 * It is a class that wraps up multiple point-like styles to be used in line
 * drawing. They will be used as marks all along the line.
 * This class can place markers and draw them along the given shape
 */
public class MarkerStroke
{

	/**
	 * Kept as a private copy of the caller's array, so later changes to that array do not affect
	 * placement.
	 */
	private StyleMarker []markers; // markers
	private float internalGap; // this is controlled externally for now
	private float startingOffset; // offset of the first marker on each subpath
	/**
	 * The sum of every marker's width plus one internalGap per marker, with a width of zero or
	 * less counted as DEFAULT_WIDTH. For example, widths 4 and 0 with a gap of 2 give 4+2+9+2 =
	 * 17.
	 */
	private float offset; // the total distance between two instances of this

	private static float DEFAULT_WIDTH = 9;

	public MarkerStroke(StyleMarker marker) {
		this(new StyleMarker[] { marker }, 0, 0);
	}

	public MarkerStroke(StyleMarker[] styles, float internalGap,
			float startingOffset) {
		// A null entry inside the array is not checked here and fails at getDesiredWidth in the
		// loop below.
		if (styles == null) {
			throw new IllegalArgumentException("Marker styles cannot be null.");
		}

		this.internalGap = internalGap;
		this.startingOffset = startingOffset;
		this.markers = new StyleMarker[styles.length];
		this.offset = 0;
		for (int s = 0; s < styles.length; s++) {
			this.markers[s] = styles[s];
			float w = styles[s].getDesiredWidth();
			if (w <= 0) {
				w = DEFAULT_WIDTH;
			}
			this.offset += w;
			this.offset += internalGap;
		}
	}

	private static float markerWidth(StyleMarker marker) {
		float w = marker.getDesiredWidth();
		return w <= 0 ? DEFAULT_WIDTH : w;
	}

	public static class MarkerPosition
	{
		StyleMarker marker;
		float x;
		float y;
		float angle;

		float drawPercentage;
	}

	/**
	 * This function is very expensive. Note that for large number of markers
	 * that are so close to each other, it will place everything in array list
	 * and it will only spit it all out at the end.
	 *
	 * @param shape Shape to place the makers along it.
	 * @param ctx Visualization Context.
	 *
	 * @return An array containing the markers whose positions lie inside
	 *         the device window of the context, if there is one.
	 */
	public MarkerPosition[] placeMarkers(Shape shape, VisContext ctx) {
		List<MarkerPosition> result = new ArrayList<MarkerPosition>();

		float firstX = 0, firstY = 0;
		float prevX = 0, prevY = 0;
		float currX = 0, currY = 0;
		float coords[] = new float[6];
		int segmentType = 0;
		// The distance still to walk before the next marker center.
		float carryOver = 0; // This is the remainder from drawing the last mark.
		int currMarker = 0;
		int numMarkers = markers.length;
		float angleAdjustment = 0;

		//FlatteningPathIterator makes it easier to not care so much about
		// the weird shapes.
		FlatteningPathIterator pi = new FlatteningPathIterator
			(shape.getPathIterator(null), 1.0);

		// make sure the first marker is centered at the middle of the ellipse
		// also make sure it is angled away from center instead of toward it
		if (shape instanceof Ellipse2D || shape instanceof Rectangle2D)
			angleAdjustment = (float)Math.PI;

		Rectangle2D window = ctx == null ? null : ctx.getDeviceWindow();
		double minX = window == null ? Double.NEGATIVE_INFINITY : window.getMinX();
		double minY = window == null ? Double.NEGATIVE_INFINITY : window.getMinY();
		double maxX = window == null ? Double.POSITIVE_INFINITY : window.getMaxX();
		double maxY = window == null ? Double.POSITIVE_INFINITY : window.getMaxY();

		while (currMarker < numMarkers && !pi.isDone()) {
			// get next segment
			segmentType = pi.currentSegment(coords);

			// skip segments other than LINETO, MOVETO, or CLOSE
			switch (segmentType) {
			// Each subpath restarts its spacing at startingOffset, but the marker sequence
			// continues where the previous subpath stopped.
			case PathIterator.SEG_MOVETO:
				// remember this point (for when polygon is closed next time)
				firstX = prevX = coords[0];
				firstY = prevY = coords[1];
				carryOver = startingOffset;
				break;
			// A close becomes a line back to the subpath's first point, so the closing edge also
			// gets markers.
			case PathIterator.SEG_CLOSE:
				coords[0] = firstX;
				coords[1] = firstY;
				// fall through


				// draw a line from here to the beginning of the line segment
			case PathIterator.SEG_LINETO:
				currX = coords[0];
				currY = coords[1];

				float dx = currX - prevX;
				float dy = currY - prevY;
				// A zero-length segment gives li = Infinity. The loop below only enters it when
				// distFromPrev is 0, which yields a NaN position that fails the window test and is
				// not added.
				float segLength = (float)Math.sqrt(dx * dx + dy * dy);
				// don't bother with segments that are too short
				if (segLength >= carryOver) {
					// position of the start of the segment
					float x = prevX;
					float y = prevY;
					float distFromPrev = carryOver;
					// inverse of the segment length, used to normalize the delta vector
					float li = 1 / segLength;
					// The angle is taken once per segment, so every marker on a flattened piece
					// shares that piece's direction.
					float angle = (float)Math.atan2(dy, dx) + angleAdjustment;
					StyleMarker currStyle;

					// walk along the segment starting at prev vertex,
					// at increments determined by the marker distance
					while (currMarker < numMarkers &&
						   segLength >= distFromPrev) {
						// move on along the line
						x = prevX + distFromPrev * dx * li;
						y = prevY + distFromPrev * dy * li;

						currStyle = markers[currMarker];

						// Markers outside the device window are skipped but still consume spacing
						// and advance the sequence, so the pattern does not shift when clipped.
						boolean inWindow = x <= maxX && x >= minX &&
							y <= maxY && y >= minY;
						if (inWindow) {
							MarkerPosition pos = new MarkerPosition();
							pos.marker = currStyle;
							pos.x = x;
							pos.y = y;
							pos.angle = angle;
							pos.drawPercentage = 100.0f;
							result.add(pos);
						}

						// start from next marker
						distFromPrev = distFromPrev + markerWidth(currStyle) / 2 +
							internalGap;
						// go to the next marker
						currMarker++;
						// The loop bound currMarker < numMarkers never fails after this wrap, so
						// placement only stops when the path runs out.
						currMarker %= numMarkers;
						// add half the width of the next marker
						distFromPrev += markerWidth(markers[currMarker]) / 2;
					}
					carryOver = distFromPrev;
				}
				// put aside the part of segment that is left
				carryOver -= segLength;
				// update pointers
				prevX = currX;
				prevY = currY;
				break;
			}

			// move to the next segment
			pi.next();

		}
		return result.toArray(new MarkerPosition[result.size()]);
	}

	/**
	 * This mutates the shared StyleMarker objects' orientation for each position. The finally
	 * block resets every marker even if drawing stopped early.
	 */
	public void drawMarkers(Graphics2D gr, MarkerPosition[] positions) { 
		// An exception from one marker stops the whole pass silently, and no error reaches the
		// caller.
		try {
			for (int p = 0; p < positions.length; p++) {
				MarkerPosition position = positions[p];
				StyleMarker currStyle = position.marker;
				
				currStyle.setOrientation(position.angle);
				currStyle.apply(null, gr, position.x, position.y, null);
			}
		} catch (Exception e) {
			// One of the styles crashed; the remaining markers
			// are not drawn.
		} finally {			
			for (int m = 0; m < markers.length; m++) {
				markers[m].resetOrientation();
			}
		}
	}
}

package oracle.sdovis.svg;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.LabelingHints;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.LabelHelper;
import oracle.sdovis.SVGMap;
import oracle.sdovis.StyledFeature;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleMarker;
import oracle.sdovis.style.StyleText;
import oracle.sdovis.stylex.PieChartStyle;
import oracle.sdovis.stylex.VariableMarkerStyle;
import oracle.sdovis.util.RectArray;
import oracle.sdovis.util.ShapeUtil;

public class SVGLabelHelper {

	private static Logger log = LogFactory
			.getLogger(LogFactory.LoggerEnum.SDOVIS);

	public static void labelStyledFeature(SVGMap map, StyledFeature sf,
			Style style, float[] labelPoint, boolean fixedZoom,
			boolean parentFixed, Rectangle2D clipBox) {
		// A parent's fixed state carries down to this feature, so either one keeps the label at a
		// single size.
		boolean isFixed = parentFixed || sf.getFixedSVGLabel();
		String label = sf.getLabel();
		// Features with no label text produce no output for any style.
		if (label == null || label.length() == 0)
			return;
		StyleMarker sm = null;
		StyleText st = null;
		switch (style.getModel().getType()) {
		case 2: { // marker style
			sm = (StyleMarker) style;
			double markerWidth;
			double markerHeight;

			markerWidth = (double) sm.getDesiredWidth();
			markerHeight = (double) sm.getDesiredHeight();
			Shape shape = sf.getShape();
			// Fixed labels and tiny maps are placed once at native size against all cover lists;
			// otherwise they are placed per zoom level.
			if (isFixed || map.isTiny()) {
				if (findLabelPointOnLinearFeature(shape, labelPoint,
						markerWidth, markerHeight, fixedZoom || sf.getForceLabel(),
						clipBox, map.getCoverLists()) != null) {
					Rectangle2D.Float r = new Rectangle2D.Float(
							(float) (labelPoint[0] - markerWidth / 2),
							(float) (labelPoint[1] - markerHeight / 2),
							(float) markerWidth, (float) markerHeight);
					try {
						sm.applyToSVG(null, map, r, 3,
								null, null, label, null, sf.getInfoStr(), 0,
								false, null, null);
					} catch (Exception e) {
						log.log(Level.WARNING, e.getMessage(), e);
					}
				}
			} else {
				for (int i = 0; i < map.getZoomLevels(); i++) {
					markerWidth = sm.getDesiredWidth();
					markerHeight = sm.getDesiredHeight();
					double scale = map.getScale(i);
					// The marker keeps the same screen size at every zoom level, so its extent in
					// map units shrinks as scale grows.
					markerWidth /= scale;
					markerHeight /= scale;

					if (findLabelPointOnLinearFeature(shape, labelPoint,
							markerWidth, markerHeight, fixedZoom || sf.getForceLabel(),
							clipBox, map.getCoverList(i)) != null) {
						Rectangle2D.Float r = new Rectangle2D.Float(
								(float) (labelPoint[0] - markerWidth / 2),
								(float) (labelPoint[1] - markerHeight / 2),
								(float) markerWidth, (float) markerHeight);
						try {
							sm.applyToSVG(map, r, 3,
									null, null, label, null, sf.getInfoStr(),
									0, false, null, i, null);
							// Reserving the box in that level's cover list stops later labels at
							// the same zoom from overlapping this marker.
							map.getCoverList(i).insert(r);
						} catch (Exception e) {
							log.log(Level.WARNING, e.getMessage(), e);
						}
					}
				}

			}

			break;
		}
		case 5: // text style
			st = (StyleText) style;
			if (sf.getGeomType() == 2
					|| sf.getGeomType() == 6) {
				// On tiny maps the text point is computed here; otherwise the map draws the text
				// along the line itself.
				if (map.isTiny()) {
					if (findTextLabelPointOnLinearFeature(sf, labelPoint, st,
							label, fixedZoom || sf.getForceLabel(),
							map.getCoverLists(), 1, clipBox) != null) {
						// map.insertIntoCoverList(...) will be invoked in
						// map.drawMyLabelOnPoint(...)
						st.applyToSVG(map, labelPoint[0],
								labelPoint[1], labelPoint[2], label,
								-1, null);

					}
				} else {
					map.drawLabelOnLineString(st, sf.getSVGId(), label, fixedZoom || sf.getForceLabel(),
							isFixed);
				}
			} else if (sf.getGeomType() != 5) {
				// multipoint features get no text label here
				if (isFixed || map.isTiny()) {
					if (sf.getGeometry() != null && sf.getGeometry().isOrientedPoint())
						st
								.applyToSVG(map, (int) sf.getPoint().getX(), (int) sf.getPoint().getY(),
										sf.getMarkerStyleOrientation(), LabelingHints.VALUE_OPOINT_HALIGN_CENTER, 0,
										label, null);
					else if (findTextLabelPoint(sf, labelPoint, st, label,
							fixedZoom || sf.getForceLabel(), map.getCoverLists(), 1,
							clipBox) != null)
						st.applyToSVG(map, (int) labelPoint[0], (int) labelPoint[1],
								labelPoint[2], label, null);
				} else {
					for (int i = 0; i < map.getZoomLevels(); i++) {
						if (sf.getGeometry() != null && sf.getGeometry().isOrientedPoint())
							st
									.applyToSVG(map, (int) sf.getPoint().getX(), (int) sf.getPoint().getY(),
											sf.getMarkerStyleOrientation(), LabelingHints.VALUE_OPOINT_HALIGN_CENTER, 0,
											label, i, null);
						else if (findTextLabelPoint(sf, labelPoint, st, label,
								fixedZoom || sf.getForceLabel(), map.getCoverList(i),
								map.getScale(i), clipBox) != null)
							st.applyToSVG(map, (int) labelPoint[0],
									(int) labelPoint[1], labelPoint[2], label, i, null);
					}
				}
			}
			break;
		case 9: // advanced style
			if (style instanceof PieChartStyle) {
				PieChartStyle pcs = null;
				try {
					pcs = (PieChartStyle) style;
				} catch (ClassCastException cce) {
					log.severe("this is not a PieChartStyle.");
				}
				/*
				 * The area taken by the pie in the coverage list is 2.5 times
				 * its radius wide and high.
				 */
				int radius = pcs.getPieRadius();
				// The reserved area is 2.5 times the radius each way, slightly wider than the
				// pie's 2x diameter, for spacing.
				double width = (int) (radius * 2.5);
				double height = width;

				/* placed at which point of the geometry */
				Shape shape = sf.getShape();
				Point2D pt = sf.getPoint();
				// Only features without an explicit point get a computed one; polygons take a free
				// spot inside, lines a point along them, others their bounds center.
				if (pt == null && shape != null) {
					if (sf.getGeomType() == 3
							|| sf.getGeomType() == 7) {
						float[] loc = LabelHelper.findLoc4RectInPolygon(shape,
								5, 5, map.getCoverLists(), true, true);
						if (loc != null)
							pt = new Point2D.Double(loc[0], loc[1]);
					} else if (sf.getGeomType() == 2
							|| sf.getGeomType() == 6) {
						if (findLabelPointOnLinearFeature(shape, labelPoint, 5,
								5, fixedZoom || sf.getForceLabel(), clipBox, map.getCoverLists()) != null)
							pt = new Point2D.Double(labelPoint[0],
									labelPoint[1]);
					} else {
						Rectangle bounds = shape.getBounds();
						pt = new Point2D.Double(bounds.getCenterX(), bounds
								.getCenterY());
					}
				}
				if (pt != null) {
					try {
						pcs.apply(null, map, null, 0, label, pt, null, sf
								.getRenderableAttributes(), null);
					} catch (Exception ose) {
						log.log(Level.WARNING, ose.getMessage(), ose);
					}
					// Reserved even if drawing failed, so nothing else is placed over the spot.
					map.insertIntoCoverList((int) (((int) pt.getX()) - width / 2.0),
							(int) (((int) pt.getY()) - height / 2.0), width, height);
				} else {
					log
							.warning("cannot find a suitable place to draw pie-chart.");
				}
			} else if (style instanceof VariableMarkerStyle) {
				VariableMarkerStyle vms = null;
				try {
					vms = (VariableMarkerStyle) style;
				} catch (ClassCastException cce) {
					log.severe("this is not a VariableMarkerStyle.");
				}
				/* placed at which point of the geometry */
				Shape shape = sf.getShape();
				Point2D pt = sf.getPoint();
				if (pt == null && shape != null) {
					if (sf.getGeomType() == 3
							|| sf.getGeomType() == 7) {
						float[] loc = LabelHelper.findLoc4RectInPolygon(shape,
								5, 5, map.getCoverLists(), true, true);
						if (loc != null)
							pt = new Point2D.Double(loc[0], loc[1]);
					} else if (sf.getGeomType() == 2
							|| sf.getGeomType() == 6) {
						if (findLabelPointOnLinearFeature(shape, labelPoint, 5,
								5, fixedZoom || sf.getForceLabel(), clipBox, map.getCoverLists()) != null)
							pt = new Point2D.Double(labelPoint[0],
									labelPoint[1]);
					} else {
						Rectangle bounds = shape.getBounds();
						pt = new Point2D.Double(bounds.getCenterX(), bounds
								.getCenterY());
					}
				}
				if (pt != null) {
					// Only the first renderable attribute selects the marker; an empty array fails
					// here.
					Field[] values = sf.getRenderableAttributes();
					/**
					 * To find the styleMarker in vms based on the
					 * rendereableAttributes.
					 */
					StyleMarker marker = (StyleMarker) vms.chooseStyle(values[0]);

					if (marker == null) {
						log
								.warning("cannot find a suitable variable marker style based on your values ["
										+ values[0] + "].");
						return;
					}
					try {
						vms.apply(null, map, null, 0, label, pt, null, sf
								.getRenderableAttributes(), null);
						int w1 = marker.getDesiredWidth();
						int h1 = marker.getDesiredHeight();
						int x1 = (int) pt.getX();
						int y1 = (int) pt.getY();
						// The marker's native size is reserved centered on the point, with int
						// division rounding half-sizes down.
						map.insertIntoCoverList(x1 - w1 / 2, y1 - h1 / 2, w1, h1);
					} catch (Exception ose) {
						log.log(Level.WARNING, ose.getMessage(), ose);
					}
				} else {
					log.warning("cannot find a suitable place to draw variable marker.");
				}
			} else {
				log
						.severe("only PieChartStyle or VariableMarkerStyle can be a label style among ADVANCED styles.");
			}

			break;
		default:
			break;
		}

	}

	/**
	 * 
	 * @return <code>float[0], float[1], float theta</code> which represents the
	 *         coordinates of the label point and the associated theta.
	 */
	private static float[] findTextLabelPoint(StyledFeature sf,
			float[] labelPoint, StyleText st, String label, boolean force,
			RectArray[] coverLists, double scale, Rectangle2D clipBox) {
		switch (sf.getGeomType()) {
		case 1: // point
			return findTextLabelPointOnPointFeature(sf, labelPoint, st, label,
					force, coverLists, scale);
		case 2: // line string
		case 6: // multi line string
			return findTextLabelPointOnLinearFeature(sf, labelPoint, st, label,
					force, coverLists, scale, clipBox);
		case 3: // polygon
		case 7: // multi polygon
			return findTextLabelPointOnAreaFeature(sf, labelPoint, st, label,
					force, coverLists, scale);
		case 5: // multi point
			return findTextLabelPointsOnMultiPoint(sf, labelPoint, st, label,
					force, coverLists, scale);
		default:
			return findTextLabelPointOnAreaFeature(sf, labelPoint, st, label,
					force, coverLists, scale);
		}
	}

	private static float[] findTextLabelPoint(StyledFeature sf,
			float[] labelPoint, StyleText st, String label, boolean force,
			RectArray coverLists, double scale, Rectangle2D clipBox) {
		// Wraps a single cover list so the array-based search serves both the per-zoom-level and
		// the tiny-map cases.
		RectArray[] coverArrays = new RectArray[1];
		coverArrays[0] = coverLists;
		return findTextLabelPoint(sf, labelPoint, st, label, force,
				coverArrays, scale, clipBox);
	}

	/**
	 * 
	 * @return float[0], float[1], float theta for every point <br>
	 *         returned value represents the coordinates of labelPoint and the
	 *         theta it needed to be rotated.
	 */
	private static float[] findTextLabelPointsOnMultiPoint(StyledFeature sf,
			float[] labelPoint, StyleText st, String label, boolean force,
			RectArray[] coverLists, double scale) {
		Shape shape = sf.getShape();
		if (shape == null)
			return null;
		PathIterator pi = shape.getPathIterator(null);
		float[] oneSegment = new float[6];

		Vector tmp = new Vector();
		while (!pi.isDone()) {
			int type = pi.currentSegment(oneSegment);
			if (type == PathIterator.SEG_MOVETO
					|| type == PathIterator.SEG_LINETO) {
				StyledFeature sf2 = new StyledFeature();
				sf2.setGeomType(1);
				sf2.setPoint(new Point2D.Float(oneSegment[0], oneSegment[1]));

				/* get labeling point and associated theta */
				float[] ret = findTextLabelPointOnPointFeature(sf2, labelPoint,
						st, label, force, coverLists, scale);
				if (ret != null) {
					float[] f = new float[3];
					f[0] = ret[0];
					f[1] = ret[1];
					// Slot 3 of the returned array is copied as the angle; the point search fills
					// only slots 0 and 1, so this reads whatever the caller's labelPoint array
					// held there.
					f[2] = ret[3];
					tmp.add(f);
				}
			}

			pi.next();
		}

		// Flattens to x, y, angle triples, one per placed point; an empty array means no point
		// could be labeled.
		float[] ret = new float[tmp.size() * 3];
		for (int i = 0; i < tmp.size(); i++) {
			float[] f = (float []) tmp.get(i);
			ret[i * 3] = f[0];
			ret[i * 3 + 1] = f[1];
			ret[i * 3 + 2] = f[2];
		}

		/* label points are all found. */
		return ret;
	}

	/*
	 * @return float[0], float[1], float theta <br>
	 * returned value represents the coordinates of labelPoint and the theta it
	 * needed to be rotated.
	 */
	private static float[] findTextLabelPointOnPointFeature(StyledFeature sf,
			float[] labelPoint, StyleText st, String label, boolean force,
			RectArray[] coverLists, double scale) {
		float markerXOffset = 0;
		float markerYOffset = 0;
		Rectangle2D valueBounds = st.getVisualBounds(label, null);
		Rectangle2D markerBounds = sf.getMBR();
		// Visual text bounds are divided by scale to get the size at this zoom level; scale 1
		// means the size is used as it is.
		Rectangle2D labeledBounds = new Rectangle2D.Double(0, 0, valueBounds
				.getWidth()
				/ scale, valueBounds.getHeight() / scale);

		// A point with no MBR is treated as a 5 by 3 marker so the label still clears it.
		if (markerBounds == null)
			markerBounds = new Rectangle2D.Double(0, 0, 5, 3);
		markerBounds = new Rectangle2D.Double(markerBounds.getX(),
				markerBounds.getY(), markerBounds.getWidth() / scale,
				markerBounds.getHeight() / scale);

		/**
		 * Leave 3-pixel space between the label and the smallest displayable
		 * marker
		 */
		float labelWidth = (float) labeledBounds.getWidth() * EXPAND_RATIO;
		float labelHeight = (float) labeledBounds.getHeight();
		float xt = (float) sf.getPoint().getX();
		float yt = (float) sf.getPoint().getY();
		float xOffset = (float) (markerBounds.getWidth() / 2 + 3);
		float yOffset = (float) (markerBounds.getHeight() / 2 + 2);

		labeledBounds.setRect(xt + xOffset, yt - labelHeight / 2, labelWidth,
				labelHeight);
		if (!LabelHelper
				.rectConflictsWithRectArrays(coverLists, labeledBounds)) {
			/*
			 * found a suitable and free rectangle, so insert it into coverage
			 * arrays.
			 */
			labelPoint[0] = xt + xOffset;
			// The returned point is the text baseline, so y is the bottom of the box, not its
			// center.
			labelPoint[1] = yt + labelHeight / 2;
			LabelHelper.insertRectIntoRectArrays(coverLists, labeledBounds);
			return labelPoint;
		}

		labeledBounds.setRect(xt, yt - labelHeight / 2 + yOffset, labelWidth,
				labelHeight);
		if (!LabelHelper.rectConflictsWithRectArrays(coverLists, labeledBounds)) {
			/*
			 * found a suitable and free rectangle, so insert it into coverage
			 * arrays.
			 */
			labelPoint[0] = xt;
			labelPoint[1] = yt + labelHeight / 2 + yOffset;
			LabelHelper.insertRectIntoRectArrays(coverLists, labeledBounds);
			return labelPoint;
		}

		labeledBounds.setRect(xt, yt - labelHeight / 2 - yOffset, labelWidth,
				labelHeight);
		if (!LabelHelper.rectConflictsWithRectArrays(coverLists, labeledBounds)) {
			/*
			 * found a suitable and free rectangle, so insert it into coverage
			 * arrays.
			 */
			labelPoint[0] = xt;
			labelPoint[1] = yt + labelHeight / 2 - yOffset;
			LabelHelper.insertRectIntoRectArrays(coverLists, labeledBounds);
			return labelPoint;
		}

		labeledBounds.setRect(xt - xOffset - labelWidth, yt - labelHeight / 2,
				labelWidth, labelHeight);
		if (!LabelHelper.rectConflictsWithRectArrays(coverLists, labeledBounds)) {
			/*
			 * found a suitable and free rectangle, so insert it into coverage
			 * arrays.
			 */
			labelPoint[0] = xt - xOffset - labelWidth;
			labelPoint[1] = yt + labelHeight / 2;
			LabelHelper.insertRectIntoRectArrays(coverLists, labeledBounds);
			return labelPoint;
		}

		// With force set, the label goes to the right-hand place and is reserved even though it
		// overlaps.
		if (force) {
			labeledBounds.setRect(xt + xOffset, yt - labelHeight / 2,
					labelWidth, labelHeight);
			labelPoint[0] = xt + xOffset;
			labelPoint[1] = yt + labelHeight / 2;
			LabelHelper.insertRectIntoRectArrays(coverLists, labeledBounds);
			return labelPoint;
		} else {
			log.finer("could not find a suitable place for point labeling");
			return null;
		}
	}

	/**
	 * 
	 * @return float[0], float[1], float theta <br>
	 *         returned value represents the coordinates of labelPoint and the
	 *         theta it needed to be rotated.
	 */
	private static float[] findTextLabelPointOnAreaFeature(StyledFeature sf,
			float[] labelPoint, StyleText st, String label, boolean force,
			RectArray[] coverLists, double scale) {
		Shape shape = sf.getShape();
		if (shape == null)
			return null;

		float extraSpace = 5;

		Rectangle2D valueBounds = st.getVisualBounds(label, null);
		Rectangle2D polygonBounds = shape.getBounds();
		float xOffset = (float) (valueBounds.getMinX() / scale);
		float yOffset = (float) (valueBounds.getMinY() / scale);

		// Same 5 percent widening as point labels, applied after scaling to the zoom level.
		float labelWidth = (float) (valueBounds.getWidth() / scale)
				* EXPAND_RATIO;
		float labelHeight = (float) (valueBounds.getHeight() / scale);
		float[] point = LabelHelper.findLoc4RectInPolygon(shape, labelWidth,
				labelHeight, coverLists, force, true);
		if (point != null) {
			labelPoint[2] = point[2];
			labelPoint[0] = point[0];
			labelPoint[1] = point[1];
			return labelPoint;
		} else {
			return null;
		}
	}

	private static float[] findLabelPointOnLinearFeature(Shape shape,
			float[] labelPoint, double labelWidth, double labelHeight,
			boolean force, Rectangle2D clipBox, RectArray coverLists) {
		RectArray[] coverArrays = new RectArray[1];
		coverArrays[0] = coverLists;
		return findLabelPointOnLinearFeature(shape, labelPoint, labelWidth,
				labelHeight, force, clipBox, coverArrays);
	}

	private static float[] findLabelPointOnLinearFeature(Shape shape,
			float[] labelPoint, double labelWidth, double labelHeight,
			boolean force, Rectangle2D clipBox, RectArray[] coverArrays) {
		if (shape == null)
			return null;

		double strokeLen = ShapeUtil.lengthOf(shape);

		// A line shorter than the marker in either dimension cannot carry it, so the search gives
		// up before clipping.
		if (strokeLen < labelWidth || strokeLen < labelHeight)
			return null;

		Shape clippedShape = ShapeUtil.clipLineString(clipBox, shape);
		// A clipped result with zero width and zero height counts as not visible.
		if (clippedShape == null || (clippedShape.getBounds().getWidth() == 0
				&& clippedShape.getBounds().getHeight() == 0)) {
			return null;
		}

		// try positions alternately after and before 3/4 of the line
		double firstLocation = 0.75;
		double increment = 0.098;
		for (int i = 0; i <= 5; i++) {
			ShapeUtil.lrPoint(clippedShape, firstLocation + i * increment,
					labelPoint);
			Rectangle2D.Double r = new Rectangle2D.Double(labelPoint[0]
					- labelWidth / 2, labelPoint[1] - labelHeight / 2,
					labelWidth, labelHeight);
			// The point itself must lie in the clip box; force skips only the collision test, not
			// this check.
			if ((clipBox.contains(labelPoint[0], labelPoint[1]))
					&& (force || !LabelHelper.rectConflictsWithRectArrays(
							coverArrays, r))) {
				return labelPoint;
			}
			if (i != 0) {
				ShapeUtil.lrPoint(clippedShape, firstLocation - i * increment,
						labelPoint);
				r.setRect(labelPoint[0] - labelWidth / 2, labelPoint[1]
						- labelHeight / 2, labelWidth, labelHeight);
				if ((clipBox.contains(labelPoint[0], labelPoint[1]))
						&& (force || !LabelHelper.rectConflictsWithRectArrays(
								coverArrays, r))) {
					return labelPoint;
				}
			}
		}
		return null;
	}

	/**
	 * 
	 * @return float[0], float[1], float theta <br>
	 *         returned value represents the coordinates of labelPoint and the
	 *         theta it needed to be rotated.
	 */
	private static float[] findTextLabelPointOnLinearFeature(StyledFeature sf,
			float[] labelPoint, StyleText st, String label, boolean force,
			RectArray[] coverLists, double scale, Rectangle2D clipBox) {
		Shape shape = sf.getShape();
		return findTextLabelPointOnLinearFeature(shape, labelPoint, st, label,
				force, coverLists, scale, clipBox);
	}

	public static float[] findTextLabelPointOnLinearFeature(Shape shape,
			float[] labelPoint, StyleText st, String label, boolean force,
			RectArray[] coverLists, double scale, Rectangle2D clipBox) {
		if (shape == null)
			return null;
		Rectangle2D contentBounds = st.getVisualBounds(label, null);
		Rectangle2D polygonBounds = shape.getBounds();
		float xOffset = (float) (contentBounds.getMinX() / scale);
		float yOffset = (float) (contentBounds.getMinY() / scale);

		float labelWidth = (float) (contentBounds.getWidth() / scale) * EXPAND_RATIO;
		float labelHeight = (float) (contentBounds.getHeight() / scale);
		if ("COLISEUM AVE".equals(label)) {
			float debugOffset = xOffset;
		}
		float[] rectCoord = new float[4];
		// Counting consumes an iterator, so a second fresh iterator is taken for reading the
		// coordinates.
		int coordNum = getCoordinatesNumber(shape.getPathIterator(null));
		PathIterator pi = shape.getPathIterator(null);

		// double * 2 is for some new coordinates that will be inserted after
		// clipping
		int[] xa = new int[coordNum * 2];
		int[] ya = new int[coordNum * 2];

		// used to remember seg type, it's either MOVE_TO or LINE_TO.
		int[] segTypes = new int[coordNum * 2];

		// length of every segment, measured in pixels
		int[] distance = new int[coordNum * 2];
		int n = getCoordinates(pi, xa, ya, segTypes, distance, clipBox);
		// A base line needs at least two vertices left after clipping.
		if (n < 2)
			return null;

		int[] ar = new int[2];
		float labelOffset;
		float[] baseLine = new float[4];
		float len = 0;

		for (int i = 0; i < n;) {
			boolean foundBaseLinePoints = findBaseLinePoints(ar, labelWidth,
					xa, ya, n, segTypes, i);
			if (!foundBaseLinePoints) {
				break;
			}
			/*
			 * (ax, ay) (bx, by) bounding box
			 */
			float ax, ay, bx, by;
			// The base line is shifted by a third of the label height so the text sits beside the
			// line instead of across it.
			labelOffset = shiftBaseLine(ar[0], ar[1], xa, ya, (float) (labelHeight / 3.0),
					baseLine);
			/*
			 * longer than 2/3h ? -> find next 1/3L starting point. <br>
			 * (1/3) * width since we need some space left for next possible
			 * label.
			 */
			if ("COLISEUM AVE".equals(label)) {
				System.out.println("<path stroke=\"green\" fill=\"none\" d=\"M"
						+ baseLine[0] + "," + baseLine[1] + " L" + baseLine[2]
						+ "," + baseLine[3] + "\"/>\n");
			}
			// When the polyline bends away from its fitted base line by more than two thirds of
			// the label height, the text would not follow the line, so the search skips ahead.
			if (labelOffset > labelHeight * 2.0 / 3) {
				i = findNextStartPoint(i, (int) labelWidth, distance, n);
				continue;
			}
			/*
			 * i.e. a standard label rectangle
			 */
			float x0 = baseLine[0];
			float y0 = baseLine[1];
			float x1 = baseLine[2];
			float y1 = baseLine[3];

			float baseLineLen = (float) Math.sqrt((x0 - x1) * (x0 - x1) + (y0 - y1)
					* (y0 - y1));
			// Fraction to trim from each end to center the label; with a 100-pixel base line and a
			// 40-pixel label it is (100 - 40) / 200 = 0.3.
			float labelPos = ((baseLineLen - labelWidth) / (2 * baseLineLen));
			int candidateNum = 0;

			/*
			 * label centered on the base line
			 */
			ax = x0 + labelPos * (x1 - x0);
			ay = y0 + labelPos * (y1 - y0);
			bx = x1 - labelPos * (x1 - x0);
			by = y1 - labelPos * (y1 - y0);
			float k = (y1 - y0) / (x1 - x0);
			ArrayList rectArray = LabelHelper.getBoundingRectsWithoutConflicts(
					coverLists, ax, ay, bx, by, labelHeight);
			/*
			 * retry mid-point labeling ...
			 */
			if (rectArray == null && baseLineLen > 2 * labelWidth) {
				ax = x0 + (baseLineLen / 2 - labelWidth)
						/ (2 * baseLineLen) * (x1 - x0);
				ay = y0 + (baseLineLen / 2 - labelWidth)
						/ (2 * baseLineLen) * (y1 - y0);
				bx = (x0 + x1) / 2 - (baseLineLen / 2 - labelWidth)
						/ (2 * baseLineLen) * (x1 - x0);
				by = (y0 + y1) / 2 - (baseLineLen / 2 - labelWidth)
						/ (2 * baseLineLen) * (y1 - y0);
				rectArray = LabelHelper.getBoundingRectsWithoutConflicts(
						coverLists, ax, ay, bx, by, labelHeight);
				if (rectArray == null) {
					ax = (x0 + x1) / 2 + (baseLineLen / 2 - labelWidth)
							/ (2 * baseLineLen) * (x1 - x0);
					ay = (y0 + y1) / 2 + (baseLineLen / 2 - labelWidth)
							/ (2 * baseLineLen) * (y1 - y0);
					bx = x1 - (baseLineLen / 2 - labelWidth) / (2 * baseLineLen)
							* (x1 - x0);
					by = y1 - (baseLineLen / 2 - labelWidth) / (2 * baseLineLen)
							* (y1 - y0);
					rectArray = LabelHelper.getBoundingRectsWithoutConflicts(
							coverLists, ax, ay, bx, by, labelHeight);
				}
			}

			// Every rectangle covering the rotated label is inserted so later labels avoid the
			// whole run of text, not just its bounding box.
			if (rectArray != null) {
				for (int j = 0; j < rectArray.size(); j++) {
					LabelHelper.insertRectIntoRectArrays(coverLists,
							(Rectangle2D) rectArray.get(j));
				}
				labelPoint[0] = ax;
				labelPoint[1] = ay;
				// The angle comes from the base line slope, so the text is rotated along the run;
				// the result lies between -pi/2 and pi/2.
				labelPoint[2] = (float) Math.atan((y1 - y0) / (x1 - x0));
				return labelPoint;
			}
			// Advances at least a third of the label width along the path before the next try, or
			// returns n, which ends the loop.
			i = findNextStartPoint(i, (int) labelWidth, distance, n);
		}
		return null;
	}

	/**
	 * 
	 * @param start
	 *            index of labeling vertex. can't be the last point on the
	 *            linear feature.
	 * @param minLen
	 * @param distance
	 *            distance from the previous vertex for all points.
	 * @param n
	 *            number of points in this feature
	 * @return index j, distanceMeasure(minLen, j) >= 1/3L, or n if there is
	 *         none
	 */
	private static int findNextStartPoint(int start, int minLen,
			int[] distance, int n) {
		int i = 0;
		int j;
		for (j = start + 1; j < n; j++) {
			if (distance[j] == 0) {
				i = 0;
			} else {
				i += distance[j];
			}

			// Accumulated length resets at each MOVETO, so the step never crosses into another
			// part of the path.
			if (i > minLen / 3) {
				// the next starting point is j
				return j;
			}
		}
		return j;
	}

	/**
	 * call out number of points in this Shape.
	 * <code> PathIterator </code> will be used up.
	 * 
	 * @param pi
	 *            iterator of a Shape
	 * @return number of points inside this Shape
	 */

	private static int getCoordinatesNumber(PathIterator pi) {
		if (pi.isDone())
			return 0;
		int n = 0;
		while (!pi.isDone()) {
			pi.next();
			n++;
		}
		return n;
	}

	/**
	 * Since rectangle is consisted of rational point, its inner/outer/boundary
	 * is easy to judge.
	 * 
	 * @param x
	 *            minimum horizontal coordinate of rectangle
	 * @param y
	 *            minimum vertical coordinate of rectangle
	 * @param maxX
	 *            maximum horizontal coordinate of rectangle
	 * @param maxY
	 *            maximum vertical coordinate of rectangle
	 * @param xx
	 *            horizontal coordinate of one point
	 * @param yy
	 *            vertical coordinate of one point
	 * @return is (xx, yy) inside the rectangle Shape
	 */
	private static boolean pointInsideRectangle(float x, float y, float maxX,
			float maxY, float xx, float yy) {
		if (xx >= x && xx <= maxX && yy >= y && yy <= maxY) {
			return true;
		}
		return false;
	}

	/**
	 * <code> [xa, ya] </code> , <code> segTypes </code>, <code> distance
	 * </code>
	 * should be instinated before calling this method.
	 * 
	 * @param pi
	 *            PathIterator of a polygon-like feature
	 * @param xa
	 *            (output) x coordinates of the left endpoints of PathIterator,
	 *            measured in 1/FLOAT_FACTOR pixel.
	 * @param ya
	 *            (output) y coordinates, also in 1/FLOAT_FACTOR pixel.
	 * @param segTypes
	 *            (output) segment type of point i (i.e. <code> (xa[i],
	 *            ya[i]) </code>), can be <code> SEG_LINETO </code> or <code>
	 *            SEG_MOVETO </code>.
	 * @param distance
	 *            (output) distance from the previous vertex
	 * @param clipBox
	 *            clip area
	 * @return the number of points of this PathIterator. segTypes[0] will be
	 *         SEG_MOVETO.
	 */
	private static int getCoordinates(PathIterator pi, int[] xa, int[] ya,
			int[] segTypes, int[] distance, Rectangle2D clipBox) {
		float[] oneSegment = new float[6];
		int x1, y1, x2, y2;
		int type1, type2;
		int n = 0;
		// Clip bounds are scaled to the same fixed-point units as the vertices so both sides of
		// every containment test use one unit.
		int minX = (int) (clipBox.getMinX() * FLOAT_FACTOR);
		int maxX = (int) (clipBox.getMaxX() * FLOAT_FACTOR);
		int minY = (int) (clipBox.getMinY() * FLOAT_FACTOR);
		int maxY = (int) (clipBox.getMaxY() * FLOAT_FACTOR);

		if (pi.isDone())
			return 0;

		/* First Point is Always MoveTo */
		type1 = pi.currentSegment(oneSegment);
		// Vertices are stored as ints in tenths of a pixel, so (12.34, 5.6) becomes (123, 56);
		// anything finer than a tenth is truncated.
		x1 = (int) (oneSegment[0] * FLOAT_FACTOR);
		y1 = (int) (oneSegment[1] * FLOAT_FACTOR);
		pi.next();

		while (!pi.isDone()) {
			type2 = pi.currentSegment(oneSegment);
			x2 = (int) (oneSegment[0] * FLOAT_FACTOR);
			y2 = (int) (oneSegment[1] * FLOAT_FACTOR);
			// Only the segment from (x1, y1) to (x2, y2) is examined per step; the earlier
			// endpoint is already written when the previous segment kept it, so n advances only
			// for newly added points.
			if (pointInsideRectangle(minX, minY, maxX, maxY, x1, y1)) {
				/*
				 * if the first endpoint of this segment is inside the
				 * clipBox, add it and the inner part of the segment.
				 */
				xa[n] = x1;
				ya[n] = y1;
				segTypes[n] = type1;
				if (pointInsideRectangle(minX, minY, maxX, maxY, x2, y2)) {
					n++;
					xa[n] = x2;
					ya[n] = y2;
					segTypes[n] = type2;
				} else {
					if (type2 == PathIterator.SEG_LINETO) {
						/*
						 * (x1,y1) inner and segType2 is line then add which
						 * intesects rectangle nearest for (x1,y1).
						 */
						ArrayList<Point2D> points = SVGUtil
								.getIntersectionPoints(minX, minY, maxX, maxY,
										x1, y1, x2, y2);
						if (points.size() > 0) {
							// should be only one point.
							Point2D p = points.get(0);
							n++;
							xa[n] = (int) p.getX();
							ya[n] = (int) p.getY();
							segTypes[n] = PathIterator.SEG_LINETO;
						}
					}
				}
			} else {
				/*
				 * the first endpoint of this segment is outside of the
				 * clipBox. Now just add the edge intersection pair one by one.
				 */
				if (type2 == PathIterator.SEG_LINETO) {
					// With the start outside, the first intersection starts a new part as a
					// MOVETO; one intersection means the segment ends inside, two mean it only
					// crosses the box.
					ArrayList<Point2D> points = SVGUtil.getIntersectionPoints(
							minX, minY, maxX, maxY, x1, y1, x2, y2);
					// (x1, y1) outside of rectangle, so sort according to
					// (x1, y1)
					if (points != null && points.size() > 0) {
						Point2D p = points.get(0);
						if (n > 0)
							n++;
						xa[n] = (int) p.getX();
						ya[n] = (int) p.getY();
						segTypes[n] = PathIterator.SEG_MOVETO;
						n++;
						if (points.size() == 1) {
							// (x2, y2) is inside the clip area.
							xa[n] = x2;
							ya[n] = y2;
						} else {
							// (x2, y2) is outside of the clip area too.
							p = points.get(1);
							xa[n] = (int) p.getX();
							ya[n] = (int) p.getY();
						}
						segTypes[n] = PathIterator.SEG_LINETO;
					}
				}
			}
			type1 = type2;
			x1 = x2;
			y1 = y2;
			pi.next();
		}

		/*
		 * for segments with type SEG_MOVETO, the distance is defined as zero
		 * for simplify.
		 */
		distance[0] = 0;
		// Distances are converted back to whole pixels and truncated, so a 15-unit step counts as
		// 1 pixel; a MOVETO gets zero so a run never measures across a gap.
		for (int i = 1; i <= n; i++) {
			if (segTypes[i] == PathIterator.SEG_MOVETO) {
				distance[i] = 0;
			} else {
				distance[i] = (int) (Math.sqrt((xa[i] - xa[i - 1])
						* (xa[i] - xa[i - 1]) + (ya[i] - ya[i - 1])
						* (ya[i] - ya[i - 1])) / FLOAT_FACTOR);
			}
		}
		// n is the index of the last written vertex, so the count is n + 1; if no vertex fell
		// inside the clip box the result is still 1, which callers treat as too few points.
		return n + 1;
	}

	/**
	 * 
	 * @param ar
	 *            output stream, <br>
	 *            <code>ar[0]</code>, starting point index <br>
	 *            <code>ar[1]</code>, ending point index
	 * @param labelWidth
	 *            width of the label to be inserted
	 * @param xa
	 *            horizontal coordinates of vertices
	 * @param ya
	 *            vertical coordinates of vertices
	 * @param n
	 *            number of vertices
	 * @param segTypes
	 * @param start
	 *            where to start looking for baseline-points
	 * @return indicates whether the base line points are successfully found
	 */
	public static boolean findBaseLinePoints(int[] ar, float labelWidth,
			int[] xa, int[] ya, int n, int[] segTypes, int start) {
		// Compares squared lengths in fixed-point units, so a 20-pixel label needs a chord of at
		// least 200 units, i.e. a squared distance of 40000.
		float distance2 = labelWidth * labelWidth * FLOAT_FACTOR * FLOAT_FACTOR;
		int spointIndex = start, epointIndex, segTypeIndex;

		// A MOVETO restarts the run, so a chord never spans two separate parts of the path; the
		// first LINETO whose straight distance from the run start reaches the label width ends the
		// run.
		for (segTypeIndex = start; segTypeIndex < n; segTypeIndex++) {
			if (segTypes[segTypeIndex] == PathIterator.SEG_MOVETO) {
				spointIndex = segTypeIndex;
				continue;
			} else {
				epointIndex = segTypeIndex;
			}

			if (distance2 <= (xa[epointIndex] - xa[spointIndex])
					* (xa[epointIndex] - xa[spointIndex])
					+ (ya[epointIndex] - ya[spointIndex])
					* (ya[epointIndex] - ya[spointIndex])) {
				// return [spointIndex, epointIndex]
				ar[0] = spointIndex;
				ar[1] = epointIndex;
				return true;
			}
		}
		return false;
	}

	/**
	 * Fits a base line to the vertices from <code>begin</code> to
	 * <code>end</code> and shifts it by <code>dotOffset</code>.
	 * 
	 * @param begin
	 *            index of the first vertex
	 * @param end
	 *            index of the last vertex
	 * @param xArray
	 *            horizontal coordinates of vertices, in 1/FLOAT_FACTOR pixel
	 * @param yArray
	 *            vertical coordinates of vertices, in 1/FLOAT_FACTOR pixel
	 * @param dotOffset
	 *            distance the base line is shifted by
	 * @param baseLine
	 *            (output) end points of the shifted base line
	 * @return accumulated offset divided by the covered length
	 */
	public static float shiftBaseLine(int begin, int end, int[] xArray, int[] yArray,
			float dotOffset, float[] baseLine) {
		float totalOffset = 0;
		float offset = 0;
		int i = 0;
		
		float x0 = (float) (1.0 * xArray[begin] / FLOAT_FACTOR);
		float x1 = (float) (1.0 * xArray[end] / FLOAT_FACTOR);
		float y0 = (float) (1.0 * yArray[begin] / FLOAT_FACTOR);
		float y1 = (float) (1.0 * yArray[end] / FLOAT_FACTOR);
		// end points before the base line is moved
		float x0Orig = x0;
		float y0Orig = y0;
		float x1Orig = x1;
		float y1Orig = y1;

		float a, b = 0, xn, yn, xRemember, yRemember;
		xRemember = x0;
		yRemember = y0;
		xn = 0;
		yn = 0;

		// line equation y = kx + b
		float k;

		// For a vertical line the slope cannot be computed, so k holds the x position and the
		// vertical branches below use x directly.
		if (x0 == x1) {
			// vertical
			k = x1;
		} else {
			// general direction
			k = (y1 - y0) / (x1 - x0);
			b = (x1 * y0 - x0 * y1) / (x1 - x0);
		}

		float lengthRemember = 0;
		float length = 0;
		float baseLineLength = (x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1);
		for (int vertex = begin + 1; vertex <= end; vertex++) {
			float lineShift = 0;
			int xk = 0;
			int yk = 0;
			float newLength;
			xn = (float) (1.0 * xArray[vertex] / FLOAT_FACTOR);
			yn = (float) (1.0 * yArray[vertex] / FLOAT_FACTOR);

			if (x0 == x1) {
				// vertical
				if (xn < x0) {
					lineShift = Math.abs(x0 - xn);
					x0 = xn;
					x1 = xn;
				}
				yk = (int) Math.abs(x0 - xRemember);
				xk = (int) Math.abs(x0 - xn);
				newLength = Math.abs(y0 - yn);
				lengthRemember = Math.abs(yn - yRemember);
			} else if (y0 == y1) {
				// Horizontal
				if (yn < y0) {
					lineShift = Math.abs(y0 - yn);
					y0 = yn;
					y1 = yn;
				}
				xk = (int) Math.abs(y0 - yRemember);
				yk = (int) Math.abs(y0 - yn);
				newLength = Math.abs(x0 - xn);
				lengthRemember = Math.abs(xn - xRemember);

			} else {
				// general calculations.

				float a1 = k * xn + b;
				lengthRemember = (float) Math.sqrt((xn - xRemember)
						* (xn - xRemember) + (yn - yRemember)
						* (yn - yRemember));
				float sk = (float) Math.sqrt(k * k + 1);
				// A vertex above the current line pushes the line to pass through it, so the base
				// line ends up on one side of all vertices in the run.
				if (a1 > yn) {
					lineShift = Math.abs(k * xn - yn + b) / sk;
					b += yn - a1;
					float delta = (x1 - x0) * (y1 - y0) * (yn - a1)
							/ baseLineLength;
					float deltaY = yn - a1 - (y1 - y0) * (y1 - y0) * (yn - a1)
							/ baseLineLength;
					x0 -= delta;
					y0 += deltaY;
					x1 -= delta;
					y1 += deltaY;
					xk = (int) (Math.abs(k * xRemember - yRemember + b) / sk);
					yk = 0;
					// inner
				} else {
					xk = (int) (Math.abs(k * xRemember - yRemember + b) / sk);
					yk = (int) (Math.abs(k * xn - yn + b) / sk);
					// outer
				}
				newLength = length + lengthRemember;

			}

			totalOffset += (xk + yk) * lengthRemember / 2 + length * lineShift;
			length = newLength;
			xRemember = xn;
			yRemember = yn;
		}

		// End points are put in left-to-right order, bottom-to-top when vertical, so text drawn
		// from baseLine[0] toward baseLine[2] is never upside down.
		if (x0 < x1 || (x0 == x1 && y0 < y1)) {
			baseLine[0] = x0;
			baseLine[1] = y0;
			baseLine[2] = x1;
			baseLine[3] = y1;
		} else {
			baseLine[0] = x1;
			baseLine[1] = y1;
			baseLine[2] = x0;
			baseLine[3] = y0;
		}

		if (x0 == x1) {
			// vertical
			baseLine[0] += dotOffset;
			baseLine[2] = baseLine[0];
		} else if (y0 == y1) {
			// horizontal
			baseLine[1] -= dotOffset;
			baseLine[3] = baseLine[1];
		} else {
			// Shift components scale with the line direction, so the base line moves dotOffset
			// away perpendicular to itself.
			float baseLineLength2 = (float) Math.sqrt(baseLineLength);
			float dxd = dotOffset * Math.abs(y1Orig - y0Orig) / baseLineLength2;
			float dyd = dotOffset * Math.abs(x1Orig - x0Orig) / baseLineLength2;
			if (baseLine[3] > baseLine[1]) {
				// shift right anticlock wise
				baseLine[0] += dxd;
				baseLine[2] += dxd;
			} else {
				// shift left anticlock wise
				baseLine[0] -= dxd;
				baseLine[2] -= dxd;
			}

			baseLine[1] -= dyd;
			baseLine[3] -= dyd;
		}

		// Returns the area between the polyline and the base line per unit of covered length;
		// callers reject the run when this exceeds two thirds of the label height.
		return totalOffset / length;
	}

	// fixed-point factor for the integer vertex coordinates
	private final static int FLOAT_FACTOR = 10;

	// how long it expands when calc. the rectangle area for the labeling for
	// text.
	private final static float EXPAND_RATIO = (float) 1.05;
}

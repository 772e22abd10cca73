package oracle.sdovis;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.Bidi;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.mapviewer.share.LabelingHints;
import oracle.mapviewer.share.style.TextStyleModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.style.MarkerStyleModifiers;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleMarker;
import oracle.sdovis.style.StyleNotApplicableException;
import oracle.sdovis.style.StyleText;
import oracle.sdovis.style.TextPath;
import oracle.sdovis.style.TextStyleModifiers;
import oracle.sdovis.util.BestFitText;
import oracle.sdovis.util.ShapeUtil;
import oracle.spatial.geometry.JGeometry;

/**
 * The class contains static methods which are used to layout text labels.
 * The labelling process is accomplished by finding an appropriate text
 * location for the specified text. Once the location is found and returned,
 * API is provided to render the text on the specified location.
 */
public class TextLabeler
{
	private static final Logger log=LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

	/**
	 * This is the main entry point of the label process in this current implementation.
	 * It tries to derive the text placement information for the specified text style (StyleText)
	 * with respect to the specified StyledFeature. If text placement information is successfully
	 * found, the specified text is rendered on the specified graphics context with
	 * the specified rendering context.
	 *
	 * NOTE that this method will re-convert the text style modeler information (such as Font Size,
	 * Halo Width, etc) to a local text style structure each time this method is called.
	 * The text style will then be convert again to a local text shape structure
	 * within the processing of specific labeling modes.
	 *
	 * @param g the specified grpahics context.
	 * @param inFeature the feature with respect to which the specified text style models
	 *                how the text should be laid out.
	 * @param inLabelStyle the specified text style model.
	 * @param txt the text to be laid out.
	 * @param forceLabel true force to label the text. Otherwise, allow text to be un-labeled.
	 * @param inProcessCurved true, if texts on a line feature will be allowed to be curved.
	 *                        Not applicable for other types of features.
	 * @param inUseCharacterBased true if curved text is laid out character based.
	 *                            Otherwise, it is segment based.
	 * @param relativeTo the renderer context used by this invocation of the label process.
	 * @return true if text laid out successfully. Otherwise, false is returned.
	 * @throws StyleNotApplicableException
	 */
	public static boolean applyTextLabel(Graphics2D g, StyledFeature inFeature, StyleText inLabelStyle,
		String txt, boolean forceLabel, boolean inProcessCurved,
		boolean inUseCharacterBased, VisContext relativeTo)
		throws StyleNotApplicableException
	{
		if (inLabelStyle == null)
		{
			return false;
		}

		// A sticky style overrides the caller: its labels are always forced, whatever forceLabel
		// was passed in.
		if( ((TextStyleModel)inLabelStyle.getModel()).isSticky())
		{
			forceLabel = true;
		}

		// Only geometry types 1, 2, 3, 5, 6 and 7 are labeled; any other type reaches the final
		// return false without drawing.
		int type = inFeature.getGeomType();
		switch (type)
		{
			case 1:
				return labelPointFeature(g, inFeature, inLabelStyle, txt, forceLabel, relativeTo);
			case 2:
			case 6:
				return labelLineStringWithText(g, inLabelStyle,
					inFeature.getShape(), txt, (forceLabel || inFeature.getForceLabel()),
					inProcessCurved, inUseCharacterBased, relativeTo);
			case 3:
			case 7:
				return labelPolygonWithText(g, inLabelStyle, inFeature, txt,
					(forceLabel || inFeature.getForceLabel()), relativeTo);
			case 5:
				if(!inFeature.getGeometry().isOrientedMultiPoint())
				{
					TextPlacementInfo[] results = findTextLabelPointsOnMultiPoint(inFeature, inLabelStyle, txt, forceLabel, relativeTo);
					if (results != null)
					{
						TextStyleModifiers mdf = (TextStyleModifiers) inLabelStyle.convertToPixelSize(relativeTo);
						for (int k = 0; k < results.length; k++)
						{
							inLabelStyle.apply(g, results[k], relativeTo, mdf);
						}
					}
					// Returns true even when no point could be labeled, or when results is null.
					return true;
				}
				else
				{
					return labelOrientedMultiPoint(g, inFeature, inLabelStyle, txt, forceLabel, relativeTo);
				}
			default:
				;
		}

		return false;
	}

	/**
	 * This method tries to derive the text placement information, in other words, to
	 * derive the display shape of the specified text and specify a device coordinate
	 * at which the text shape will be labeled, for the specified StyleText with respect
	 * to the specified point StyledFeature.
	 *
	 * NOTE that since this method deals with a point object, the text label will typically
	 * be a center-oriented label and with its display shape rotation angle set to 0.
	 *
	 * @param inPointFeature the point feature to which the text is to be associated.
	 * @param inLabelStyle the text style which models the visual characteristic of the
	 *                    text to be laid out.
	 * @param txt the text to be laid out.
	 * @param forceLabel is set to true, forces to label the text at the smallest font size
	 *                   on the candidate location with the least conflict. Otherwise, allow
	 *                   the text not to be labeled.
	 * @param relativeTo the renderer context used in the invocation of this process.
	 * @return the TextPlacementInfo which records the text placement information if the text
	 *         can be laid out successfully. Otherwise, null.
	 */
	public static TextPlacementInfo findTextLabelPointOnPointFeature(StyledFeature inPointFeature,
		StyleText inLabelStyle, String txt, boolean forceLabel, VisContext relativeTo)
	{
		Rectangle2D mbr;
		float labelW, labelH, x, y, x0, y0;
		int size, minSize;
		Rectangle2D testingRect;
		TextPlacementInfo resultInfo = null;
		float buffer;
		TextStyleModifiers mdf;

		mdf = (TextStyleModifiers)inLabelStyle.convertToPixelSize(relativeTo);

		size = (int)( ((TextStyleModel)inLabelStyle.getModel()).getFontSizeValue() );
		minSize = (int)( ((TextStyleModel)inLabelStyle.getModel()).getMinFontSize());
		if(mdf!=null && mdf instanceof TextStyleModifiers)
		{
			size = mdf.getFontSize();
			minSize = mdf.getMinFontSize();
		}
		else
		{
			mdf = new TextStyleModifiers();
			mdf.setFontSize(size);
			mdf.setHaloWidth(((TextStyleModel)inLabelStyle.getModel()).getHaloWidth());
			mdf.setMinFontSize(minSize);
		}
		// A minimum of zero or less, or one above the start size, collapses the range to the
		// single start size, so the loop runs exactly once.
		if(minSize < 1 || minSize > size)
			minSize = size;


		// Tries from the largest font size down; the first size with a free candidate wins.
		// Forcing only takes effect in the last pass, where k equals minSize.
		for(int k = size; k >= minSize; k--)
		{
			mdf.setFontSize(k);
			Shape tmpShape = StyleText.getStringOutline(txt, (TextStyleModel)inLabelStyle.getModel(), mdf);

			if(tmpShape == null)
			{
				return null;
			}

			// Viewing the text as a rectangle, annotate the 8 points as
			// the denisty candidate location for placing the text
			//
			testingRect = tmpShape.getBounds2D();

			resultInfo = new TextPlacementInfo(txt);
			resultInfo.setTextShape(tmpShape);
			resultInfo.setTextShapeMBR((Rectangle2D)(testingRect.clone()));

			if(((TextStyleModel)inLabelStyle.getModel()).haloEnabled())
			{
				buffer = mdf.getHaloWidth();
				testingRect.setRect(testingRect.getX() - buffer,
					testingRect.getY() - buffer,
					testingRect.getWidth() + 2 * buffer,
					testingRect.getHeight() + 2 * buffer);
			}

			mbr = inPointFeature.getMBR();
			if(mbr == null)
			{
				// A point feature without an MBR is treated as a 5 by 3 pixel box around the
				// point, so the candidates still keep a small gap from it.
				mbr = new Rectangle2D.Float(0, 0, 5, 3);
			}

			labelW = (float) (testingRect.getWidth());
			labelH = (float) (testingRect.getHeight());
			x0 = (float) inPointFeature.getPoint().getX();
			y0 = (float) inPointFeature.getPoint().getY();
			// buffer between a point feature and the icon
			// buffer between the icon and the text object
			// buffer between text objects.
			buffer = 2.0f;

			// Order matters: right, left, above and below are tried before the four corners, and
			// the first location without conflict is used.
			float[][] candidateLocs = new float[][]{
				new float[]{x0 + (float)mbr.getWidth()/2 + buffer, y0 - labelH/2},
				new float[]{x0 - (float)mbr.getWidth()/2 - buffer - labelW, y0 - labelH/2},

				new float[]{x0 - labelW/2, y0  - (float)mbr.getHeight()/2 - buffer - labelH},
				new float[]{x0 - labelW/2, y0  + (float)mbr.getHeight()/2 + buffer},

				new float[]{x0 + (float)mbr.getWidth()/2 + buffer - buffer, y0  - (float)mbr.getHeight()/2 - buffer + buffer - labelH},
				new float[]{x0 + (float)mbr.getWidth()/2 + buffer - buffer, y0  + (float)mbr.getHeight()/2 + buffer - buffer},
				new float[]{x0 - (float)mbr.getWidth()/2 - buffer + buffer - labelW, y0  + (float)mbr.getHeight()/2 + buffer - buffer},
				new float[]{x0 - (float)mbr.getWidth()/2 - buffer + buffer - labelW, y0  - (float)mbr.getHeight()/2 - buffer + buffer - labelH}
			};

			// Holds the indices of candidates that lie inside the window but conflict. They are
			// gathered only in the minSize pass, and only when forcing.
			Vector idxPool=new Vector(8);
			// Check all candidates
			//
			for(int i = 0; i < candidateLocs.length; i ++)
			{
				x = candidateLocs[i][0];
				y = candidateLocs[i][1];

				testingRect.setRect(x, y, labelW, labelH);

				if(relativeTo.deviceWindow.contains(testingRect))
				{
					// This location is the acceptable one.
					//
					if(relativeTo.getCRArray().conflicts(testingRect) == false &&
						relativeTo.getRenderedMarkerCRArray().conflicts(testingRect) == false)
					{
						// resultInfo is already set.
						//
						resultInfo.setTextCenter((float)(testingRect.getCenterX()),
							(float)(testingRect.getCenterY()));
						return resultInfo;
					}
					else if(k == minSize && forceLabel && !idxPool.contains(i))
					{
						// Recording the indicies for later use
						idxPool.add(i);
					}
				}
			}

			// At this point, we already have all considerable candidates
			// Now, if all fail, pick the best one from existing label locations.
			//
			if(k == minSize && forceLabel && (idxPool.size() > 0 || !relativeTo.isTileRequest()))
			{
				int wanted = 0, minArea = Integer.MAX_VALUE, sz, idx;
				// Only execute this step for when the label can not be labeled.
				//
				if(idxPool.size() > 0)
				{
					sz = idxPool.size();
				}
				else
				{
					sz = candidateLocs.length;
				}

				for(int m = 0; m < sz; m ++)
				{
					// This means that at the end, no label location exists for this
					// feature. Thus, select the location which brings about the
					// least conflict.
					//
					if(sz < candidateLocs.length)
					{
						idx = ((Integer)idxPool.get(m)).intValue();
					}
					else
					{
						idx = m;
					}

					x = candidateLocs[idx][0];
					y = candidateLocs[idx][1];

					testingRect.setRect(x, y, labelW, labelH);

					// The score is the summed overlap with placed labels plus rendered markers. On
					// a tie the earlier candidate is kept.
					int tmpVal = relativeTo.getCRArray().agregateConflictArea(testingRect) +
						relativeTo.getRenderedMarkerCRArray().agregateConflictArea(testingRect);
					if(tmpVal < minArea)
					{
						minArea = tmpVal;
						wanted = idx;
					}
				}

				// Use the location with the least conflict.
				//
				x = candidateLocs[wanted][0];
				y = candidateLocs[wanted][1];

				testingRect.setRect(x, y, labelW, labelH);
				resultInfo.setTextCenter((float)(testingRect.getCenterX()),
					(float)(testingRect.getCenterY()));
				break;
			}

			// Clears the result so a size that did not fit is never returned once the loop runs
			// out.
			resultInfo = null;
		}

		return resultInfo;
	}

	/**
	 * This method tries to compute the text shape display information and the anchor
	 * point on the display surface for the specified Oriented Point Geometry.
	 *
	 * The text shape information includes the shape, shape MBR. And the anchor point
	 * on the display surface is the device coordinate pair specified by the SDO_POINT
	 * attribute in the Geometry object.
	 *
	 * Label location (the resulted TextPlacementInfo) is decided based on the following rules:
	 *
	 * 1. Horizontal Alignment:
	 *
	 *    If Alignment Hint is not specified, center alignment is assumed.
	 *    In that case, label location will be the specifed SDO_POINT.
	 *    Otherwise, the label center will be moved half label width
	 *    to the right/left of the SDO_POINT.
	 *
	 * 2. Vertical Alignment:
	 *
	 *    If alignment is set to Top Align, then the label center will be moved by half
	 *    of the labelHeight in positive y direction.
	 *    If alignment is set to Bottom Align, then the label center will be moved by half
	 *    of the labelHeight in negative y direction.
	 *
	 * 3. The text shape will be rotated by the orientation of the point.
	 *
	 * @param inPointFeature the feature to which the text label is attached.
	 * @param inLabelStyle the style which models how the text should be laid out
	 * @param txt the text to be laid out.
	 * @param forceLabel set to true, if the text must be displayed. Not meaningful in this
	 *                   implementation.
	 * @param relativeTo the rendering context with which this process is performed.
	 * @return the text placement information indicating how the text should be laid out.
	 */
	public static TextPlacementInfo findTextLabelPointOnOrientedPoint(StyledFeature inPointFeature,
		StyleText inLabelStyle, String txt, boolean forceLabel, VisContext relativeTo)
	{
		float x0 = 0.0f, y0 = 0.0f;
		double labelW, labelH;

		Shape tmpShape;
		Rectangle2D testingRect;
		TextPlacementInfo resultInfo = null;
		TextStyleModifiers mdf;

		mdf = (TextStyleModifiers)inLabelStyle.convertToPixelSize(relativeTo);

		tmpShape = StyleText.getStringOutline(txt, (TextStyleModel)inLabelStyle.getModel(), mdf);

		if(tmpShape == null)
		{
			return null;
		}

		resultInfo = new TextPlacementInfo(txt);
		resultInfo.setTextShape(tmpShape);

		testingRect = tmpShape.getBounds2D();

		resultInfo.setTextShapeMBR(testingRect);

		x0 = (float) inPointFeature.getPoint().getX();
		y0 = (float) inPointFeature.getPoint().getY();
		double rot = inPointFeature.getMarkerStyleOrientation();

		LabelingHints lh = ((TextStyleModel)inLabelStyle.getModel()).getLabelingHints();
		Object halign = lh.get(LabelingHints.KEY_OPOINT_HALIGN);
		Object valign = lh.get(LabelingHints.KEY_OPOINT_VALIGN);
		if(halign == null)
		{
			halign = LabelingHints.VALUE_OPOINT_HALIGN_CENTER;
		}
		if(valign == null)
		{
			valign = LabelingHints.VALUE_OPOINT_VALIGN_MIDDLE;
		}

		labelW = testingRect.getWidth();
		labelH = testingRect.getHeight();

		float tx, ty;

		// horizontal alignment.
		//
		if(LabelingHints.VALUE_OPOINT_HALIGN_CENTER == halign)
		{
			tx = x0;
		}
		else if(LabelingHints.VALUE_OPOINT_HALIGN_START == halign)
		{
			tx = (float)(x0 + labelW/2.0);
		}
		else
		{
			tx = (float)(x0 - labelW/2.0);
		}

		// vertical alignment.
		//
		if(LabelingHints.VALUE_OPOINT_VALIGN_MIDDLE == valign)
		{
			ty = y0;
		}
		else if(LabelingHints.VALUE_OPOINT_VALIGN_TOP == valign)
		{
			ty = (float)(y0 + labelH/2.0);
		}
		else
		{
			ty = (float)(y0 - labelH/2.0);
		}
		resultInfo.setTextCenter(tx, ty);
		// The rotation pivots on the anchor point, not on the label center, so an off-center
		// alignment swings the label around the point.
		resultInfo.setRotation(rot, x0, y0);

		Rectangle2D devRect = relativeTo.getDeviceWindow();

		// Interactive requests return the placement without any check against the window or
		// against conflicts.
		if(!relativeTo.isTileRequest())
		{
			// Interactive mode is assumed to be the current Graphics is created
			// with the Launcher supplied Graphics context.
			//
			return resultInfo;
		}

		// This is a tile request mode. Thus, label will be only labeled
		// within the device window.
		//
		Rectangle2D textMBR = getTextMBR(resultInfo);
		if(devRect.contains(textMBR))
		{
			return resultInfo;
		}

		// Drop the label if it crosses a border of the device window while
		// its anchor point lies farther than the theme window buffer from that border.
		//
		float buffer = relativeTo.getThemeWindowBuffer();
		// A label that crosses a border is kept only when its anchor lies within the buffer of
		// that border. Such a label is presumably also drawn by the neighbouring tile. For
		// example, with buffer = 20 and an anchor at x0 = 10, a label that runs past the left edge
		// is kept.
		if((textMBR.getMinX() < 0 && x0 > buffer || // left border
			textMBR.getMinY() < 0 && y0 > buffer || // top border
			textMBR.getMaxX() > devRect.getWidth() && x0 < devRect.getWidth() - buffer || // right border
			textMBR.getMaxY() > devRect.getHeight() && y0 < devRect.getHeight() - buffer ) // bottom border
		   )
		{
			return null;
		}

		return resultInfo;
	}

	/**
	 * This method decompose the specified multi-point features into a vector of point
	 * features called single-point features. Further, labels are found for those
	 * single-point features
	 *
	 * @param  inMultipointFeature     the multi-point feature to be decomposed
	 *                                 into single-point features.
	 * @param  inLabelStyle            the style which models how the texts attached
	 *                                 to the specified decomposed features should be
	 *                                 laid out.
	 * @param   txt                    the text to be laid out whose text shape
	 *                                 is identical for all decomposed single-point
	 *                                 features.
	 * @param  forceLabel              passed on to the labeling of each single-point feature.
	 * @param relativeTo the rendering context associated with this process.
	 * @return             an array of TextPlacementInfo which contains text positions
	 *                     for all decomposed single-point features.
	 */
	public static TextPlacementInfo[] findTextLabelPointsOnMultiPoint(StyledFeature inMultipointFeature,
		StyleText inLabelStyle, String txt, boolean forceLabel, VisContext relativeTo)
	{
		Shape tmpShape = inMultipointFeature.getShape();
		if(tmpShape == null)
		{
			return null;
		}

		PathIterator pathIt = tmpShape.getPathIterator(null);
		// Coordinates of the current segment
		float[] segCoords = new float[6];
		int segType;

		Vector resultInfo = new Vector();
		TextPlacementInfo rst;
		int index = 0;
		StyledFeature pointFeature;

		while (!pathIt.isDone())
		{
			segType = pathIt.currentSegment(segCoords);
			if (segType == PathIterator.SEG_MOVETO ||
				segType == PathIterator.SEG_LINETO)
			{
				pointFeature = new StyledFeature();
				pointFeature.setGeomType(1);
				pointFeature.setPoint(new Point2D.Float(segCoords[0], segCoords[1]));
				if(inMultipointFeature.getMultiPointShapeMBRs() != null)
				{
					// Assumes the MBR array has one entry per MOVETO or LINETO vertex, in path
					// order.
					pointFeature.setMBR(inMultipointFeature.getMultiPointShapeMBRs()[index]);
				}

				rst = findTextLabelPointOnPointFeature(pointFeature, inLabelStyle, txt, forceLabel, relativeTo);
				if (rst != null)
				{
					resultInfo.add(rst);
				}
				index ++;
			}
			pathIt.next();
		}

		// Gives an empty array, not null, when no vertex could be labeled.
		return (TextPlacementInfo[])resultInfo.toArray(new TextPlacementInfo[resultInfo.size()]);
	}

	/**
	 * This method is to find the proper text location which lies within the specified
	 * area, based on the specified text style model represented by the specified StyleText
	 * object.
	 *
	 * @param g the graphics context used in label process.
	 * @param inAreaGeo the specified polygon geometry object.
	 * @param inLabelStyle the specified text style model.
	 * @param txt the text to be labeled.
	 * @param forceLabel true to force the label.
	 * @param relativeTo the rendering context.
	 * @return the TextPlacementInfo which records the text placement information if
	 *         it is computed successfully. Otherwise, null.
	 */
	public static TextPlacementInfo findTextLabelPointOnAreaFeature(Graphics2D g,
		StyledFeature inAreaGeo, StyleText inLabelStyle, String txt, boolean forceLabel,
		VisContext relativeTo)
	{
		Rectangle2D testingRect;
		TextPlacementInfo resultInfo = null;
		// The following variables are used to indicate the location where the text
		// is laid out.
		//
		float [] finalLoc=null;

		Shape tmpShape = inAreaGeo.getShape();
		if(tmpShape == null)
		{
			return null;
		}

		TextStyleModifiers mdf = (TextStyleModifiers)inLabelStyle.convertToPixelSize(relativeTo);
		Shape txtShape = StyleText.getStringOutline(txt, (TextStyleModel)inLabelStyle.getModel(), mdf);
		if(txtShape == null)
		{
			return null;
		}

		resultInfo = new TextPlacementInfo(txt);
		resultInfo.setTextShape(txtShape);
		testingRect = txtShape.getBounds2D();
		resultInfo.setTextShapeMBR((Rectangle2D)(testingRect.clone()));
		float x = (float)testingRect.getMinX();
		float y = (float)testingRect.getMinY();
		float labelW = (float)testingRect.getWidth();
		float labelH = (float)testingRect.getHeight();

		if(!relativeTo.isTileRequest())
		{
			// Interactive mode is assumed to be the current Graphics is created
			// with the Launcher supplied Graphics context.
			//
			finalLoc = LabelHelper.findLoc4RectInPolygon(g, tmpShape, (int)labelW + 2, (int)labelH + 2,
				relativeTo.getCRArray(), forceLabel, true, null);
		}
		else
		{
			// This is a tile request mode. Thus, from a rendered image's point of view,
			// if a text location lies within the image, yet the MBR of the text is out of
			// the MBR of the image (cross it), then this text location will be dumped.
			//
			finalLoc = LabelHelper.findLoc4RectInPolygon(tmpShape, (int)labelW, (int)labelH,
				relativeTo.getCRArray(), forceLabel, false, null);

			if(finalLoc != null)
			{
				// x, y is the left upper corner.
				//
				x = finalLoc[0];
				// finalLoc[1] is the bottom of the label, so the top-left y is finalLoc[1] minus
				// labelH.
				y = finalLoc[1] - labelH;

				// If the label center falls outside the device window, the label is dropped.
				if(x + labelW/2 < relativeTo.deviceWindow.getMinX() ||
					x + labelW/2 >= relativeTo.deviceWindow.getMaxX() ||
					y + labelH/2 < relativeTo.deviceWindow.getMinY() ||
					y + labelH/2 >= relativeTo.deviceWindow.getMaxY())
				{
					finalLoc = null;
				}
				else
				{
					// If the center is inside the window but a corner lies outside, the search is
					// run again, limited to the device window.
					if(!relativeTo.deviceWindow.contains(x, y) || !relativeTo.deviceWindow.contains((x + labelW), (y + labelH)))
					{
						finalLoc = LabelHelper.findLoc4RectInPolygon(tmpShape, (int)labelW, (int)labelH,
							relativeTo.getCRArray(), forceLabel, false, relativeTo.deviceWindow);
					}
				}
			}
		}

		if(finalLoc != null)
		{
			// finalLoc gives the lower-left corner and the rotation angle in that order. The
			// center is found by moving half a label right and half a label up.
			resultInfo.setTextCenter(finalLoc[0] + labelW/2, finalLoc[1] - labelH/2);
			resultInfo.setRotation(finalLoc[2], finalLoc[0], finalLoc[1]);
			return resultInfo;
		}

		return null;
	}

	/**
	 * From time to time, it is necessary to label a point object using a text style
	 * object which is applied to a point feature. For such kind of cases, this
	 * method is typically invoked.
	 *
	 * The whole processing logic including text position finding and text rendering
	 * are invoked in this method.
	 *
	 * The general logic of the labeling process and the text placement
	 * inforamtion included in this TextPlacementInfo may be the same or different
	 * from those found in findTextLabelPointOnXXX() methods.
	 *
	 * Text placement information for oriented point feature geometry is found by
	 * invoked method "findTextLabelPointOnOrientedPoint()". And the text placement
	 * information for non-rotatable point features is computed by invoking method
	 * "findTextLabelPointOnPointFeature()".
	 *
	 * @param g the Graphics context used by the label process.
	 * @param inPointFeature the specified point feature into which the text
	 *                       label will be laid out.
	 * @param inLabelStyle the text style object used as the visual specifier
	 *                     while labeling the text
	 * @param txt the text to be laid out.
	 * @param forceLabel If set true, the labeling process can be forced.
	 * @param relativeTo the rendering context used in this process.
	 * @return true if the text has been labeled. Otherwise, false.
	 */
	private static boolean labelPointFeature(Graphics2D g, StyledFeature inPointFeature,
		StyleText inLabelStyle, String txt, boolean forceLabel, VisContext relativeTo)
		throws StyleNotApplicableException
	{
		TextPlacementInfo pi;
		Point2D hotSpot;

		// Need to remove all the following info of extracting device window dimension
		// into the context creator.
		//
		int w = (int)(relativeTo.getDeviceWindow().getWidth());
		int h = (int)(relativeTo.getDeviceWindow().getHeight());

		float x = (float) (inPointFeature.getPoint().getX());
		float y = (float) (inPointFeature.getPoint().getY());
		boolean applied = false;

		if(inPointFeature.getGeometry() != null &&
			(inPointFeature.getGeometry().isOrientedPoint() || inPointFeature.labelAsOrientedPoint()))
		{
			// In tile mode, oriented points outside the window are still tried, because the label
			// may reach into this tile. Plain points outside the window are always skipped.
			if(relativeTo.isTileRequest() || !(x < 0 || x >= w || y < 0 || y >= h))
			{
				pi = findTextLabelPointOnOrientedPoint(inPointFeature, inLabelStyle, txt,
					forceLabel || inPointFeature.getForceLabel(), relativeTo);
			}
			else
			{
				return false;
			}
		}
		else
		{
			// Attempt to ignore out of device window point.
			//
			if(x < 0 || x >= w || y < 0 || y >= h)
			{
				return false;
			}
			pi = findTextLabelPointOnPointFeature(inPointFeature, inLabelStyle, txt,
				forceLabel || inPointFeature.getForceLabel(), relativeTo);

		}
		if(pi != null)
		{
			if(!inPointFeature.allowNakedPoints)
			{
				// Setting this flag before drawing makes the marker draw at most once per feature,
				// even if the conflict check below then returns false.
				inPointFeature.allowNakedPoints = true;

				hotSpot = VectorRenderer.getPointOfPointFeature(inPointFeature, relativeTo);
				if(hotSpot != null)
				{
					Style featureStyle = inPointFeature.getFeatureStyle();
					if(featureStyle == null)
					{
						featureStyle = MapMaker.getStyleWithName(inPointFeature.getFeatureStyleName(),
							inPointFeature.getDataSource(), relativeTo);
					}

					if(featureStyle == null)
					{
						featureStyle = StyleFactory.getDefaultStyle(1);
					}

					if(featureStyle instanceof StyleMarker)
					{
						int mw, mh;
						// Uses 9 by 9 pixels when neither the feature nor the marker gives a
						// positive size. The marker itself is always drawn with 9 and 9.
						mw = mh = 9;

						// Try w/h or r
						//
						int desiredSize = inPointFeature.getMarkerStyleSize();
						Rectangle2D.Float markerRect;

						if(desiredSize > 0)
						{
							mw = mh = desiredSize;
						}
						else
						{
							MarkerStyleModifiers markerModifiers = (MarkerStyleModifiers)((StyleMarker) featureStyle).convertToPixelSize(relativeTo);

							if(markerModifiers != null)
							{
								if(markerModifiers.getWidth() > 0)
								{
									mw = markerModifiers.getWidth();
								}
								if(markerModifiers.getHeight() > 0)
								{
									mh = markerModifiers.getHeight();
								}
							}
							else
							{
								if(((StyleMarker)featureStyle).getDesiredWidth() > 0)
								{
									mw = ((StyleMarker)featureStyle).getDesiredWidth();
								}
								if(((StyleMarker)featureStyle).getDesiredHeight() > 0)
								{
									mh = ((StyleMarker)featureStyle).getDesiredHeight();
								}
							}
						}

						markerRect = new Rectangle2D.Float((float)(hotSpot.getX() - mw/2),
							(float)(hotSpot.getY() - mh/2), mw, mh);

						// The marker box is only tested against placed labels. The test is skipped
						// when forcing, and the label is dropped as well when the marker would
						// conflict.
						if(relativeTo.getCRArray().conflicts(markerRect) && !forceLabel)
						{
							return false;
						}
						VectorRenderer.drawMarkerOnPoint(g, (StyleMarker)featureStyle, inPointFeature, hotSpot,
							relativeTo, 9, 9);
					}
				}
			}


			// Label the point
			//
			inLabelStyle.apply(g, pi, relativeTo, (TextStyleModifiers)inLabelStyle.convertToPixelSize(relativeTo));
			applied = true;
		}

		return applied;
	}

	/**
	 * When a multi-point feature's geoetry object is marked as an oriented multi-point,
	 * the process flow lies at this method. This method decompose the specified multi-point
	 * feature into a set of single-point features, and attempt to label each of them using the
	 * "labelPointFeature" method.
	 *
	 * @param g the Graphics context used in the label process.
	 * @param inMultipointFeature the specified multi-point feature.
	 * @param inLabelStyle the text style to model how the text label should be laid out.
	 * @param txt the specified text to be laid out.
	 * @param forceLabel passed on to the labeling of each single-point feature.
	 * @param relativeTo the rendering context used in the label process.
	 * @return always true. Note that this doesn't mean the text with
	 *         at least one oriented point has been laid out. Thus it is not accurate.
	 */
	private static boolean labelOrientedMultiPoint(Graphics2D g, StyledFeature inMultipointFeature,
		StyleText inLabelStyle, String txt, boolean forceLabel, VisContext relativeTo)
	{
		// Multipoint+oriented
		// Make an element from the Multi-point geometry.
		//
		int elemTabs[] = inMultipointFeature.getGeometry().getElemInfo();
		double ords[] = inMultipointFeature.getGeometry().getOrdinatesArray();
		int dim = inMultipointFeature.getGeometry().getDimensions();

		// Occupied by multipoint members.
		//
		float segCoords[] = new float[6];
		int segType;
		PathIterator pathIt = inMultipointFeature.getShape().getPathIterator(null);
		int m = 0, s, v;

		while (!pathIt.isDone())
		{
			segType = pathIt.currentSegment(segCoords);
			if(segType == PathIterator.SEG_MOVETO || segType == PathIterator.SEG_LINETO)
			{
				StyledFeature tmpGeoFeature = new StyledFeature();
				tmpGeoFeature.setPoint(new Point2D.Double(segCoords[0], segCoords[1]));
				tmpGeoFeature.setGeomType(1);
				// Add these two things.
				//
				tmpGeoFeature.setFeatureStyle(inMultipointFeature.getFeatureStyle());
				tmpGeoFeature.setFeatureStyleName(inMultipointFeature.getFeatureStyleName());
				// Add rendering modifier from the parent geo.
				//
				tmpGeoFeature.setLabelStyle(inMultipointFeature.getLabelStyle());
				tmpGeoFeature.setLabelStyleName(inMultipointFeature.getLabelStyleName());

				// Composing a new geometry: a point element followed by its orientation vector
				//
				s = elemTabs[m*6] - 1;
				v = elemTabs[m*6+3] - 1 ;
				// Builds one oriented point: a point triplet and an orientation triplet over dim +
				// 2 ordinates, which holds for 2D. The gtype is dim*1000 + 1, so 2 dimensions give
				// 2001.
				int typeInfo[] = new int[]{1, 1, 1, 3, 1, 0};
				double tmpOrds[] = new double[dim + 2];
				for(int dd = 0; dd < dim + 2; dd ++)
				{
					tmpOrds[dd] = ords[s + dd];
				}

				tmpGeoFeature.setGeometry(JSDOGeometry.recast(new JGeometry(dim * 1000 + 1,
					inMultipointFeature.getGeometry().getSRID(), typeInfo, tmpOrds)));
				double orientation = ords[v];
				double angle;
				// The y part of the vector is negated because device y grows downward. For
				// example, the vector (0, 1) gives an angle of -pi/2.
				angle = Math.atan2(-ords[v+1], orientation);
				tmpGeoFeature.setMarkerStyleOrientation(angle);

				try
				{
					// A failure on one member is ignored so the remaining points are still
					// labeled.
					labelPointFeature(g, tmpGeoFeature, inLabelStyle, txt, forceLabel, relativeTo);
				}
				catch (StyleNotApplicableException sae)
				{}
			}
			pathIt.next();
			m ++;
		}

		return true;
	}

	/**
	 * This method labels the specified line string using the specified text style.
	 * The processing logic includes line clipping and text rendering.
	 *
	 * The specified line string will be clipped into the visible area.
	 * The text is then laid out along the clipped line string, either
	 * segment-based, character-based, or on a straight best fit line.
	 *
	 * @param g the Graphics context used in the label process.
	 * @param inLabelStyle the specified text style.
	 * @param inLineShape the shape of the line string.
	 * @param txt the text to be labeld.
	 * @param forceLabel true to force the label.
	 * @param inProcessCurved true if curved text shall be laid out.
	 * @param inUseCharacterBased true if text is character based.
	 * @param relativeTo the rendering context used in the label process.
	 * @return true if the text has been labeled. Otherwise, false.
	 */
	private static boolean labelLineStringWithText(Graphics2D g, StyleText inLabelStyle, Shape inLineShape,
		String txt, boolean forceLabel, boolean inProcessCurved, boolean inUseCharacterBased,
		VisContext relativeTo)
	{
		double geoLength, strLength;
		int size, minSize;
		int i;
		boolean forceLabelIt = forceLabel;
		Shape tmpShape = null;

		geoLength = ShapeUtil.lengthOf(inLineShape);

		try
		{
			tmpShape = ShapeUtil.clipLineString(relativeTo.getDeviceWindow(), inLineShape);
		}
		catch (Exception e)
		{
			log.log(Level.FINER, "exception while clipping a line string.", e);
			return false;
		}

		// Lines with zero length, and clipped lines with neither width nor height, are
		// never labeled.
		if(tmpShape == null ||	geoLength == 0 ||
			(tmpShape.getBounds2D().getWidth() == 0 && tmpShape.getBounds2D().getHeight() == 0))
		{
			return false;
		}

		TextStyleModifiers mdf = (TextStyleModifiers)inLabelStyle.convertToPixelSize(relativeTo);
		size = (int)( ((TextStyleModel)inLabelStyle.getModel()).getFontSizeValue() );
		minSize = (int)( ((TextStyleModel)inLabelStyle.getModel()).getMinFontSize());
		// Unlike the point path, the fallback modifiers get no font size here; mdf.setFontSize(i)
		// inside the loop sets it before each use.
		if(mdf!=null && mdf instanceof TextStyleModifiers)
		{
			size = mdf.getFontSize();
			minSize = mdf.getMinFontSize();
		}
		else
		{
			mdf = new TextStyleModifiers();
			mdf.setHaloWidth(((TextStyleModel)inLabelStyle.getModel()).getHaloWidth());
			mdf.setMinFontSize(minSize);
		}
		if(minSize < 1 || minSize > size)
			minSize = size;


		for(i = size; i >= minSize; i --)
		{
			// Works on a clone per size so that setting the font does not change the shared style.
			StyleText localStyle = (StyleText)inLabelStyle.clone();
			((TextStyleModel)localStyle.getModel()).setFont(((TextStyleModel)localStyle.getModel()).deriveFont(i));
			((TextStyleModel)localStyle.getModel()).setFontSizeValue(i);
			((TextStyleModel)localStyle.getModel()).setFontSizeUnit("px");
			mdf.setFontSize(i);
			localStyle.updateVisualWidthOfA(mdf);
			strLength = localStyle.getCoarseVisualLength(txt);
			if(strLength == 0)
			{
				// has not been approximated yet.
				strLength = localStyle.getVisualBounds(txt, mdf).getWidth();
			}

			// Text longer than the whole unclipped line is skipped unless forcing. When forcing,
			// every size is tried, starting from the largest.
			if(strLength > geoLength && !forceLabelIt)
			{
				continue;
			}

			try
			{
				Shape s = null;
				// Only handle on the basis of a line string.
				//
				// Check BIDI info in advance
				char[] chars = txt.toCharArray();
				// Text that needs bidirectional layout, and styles that ask for straight labels,
				// go to the straight best-fit path. Only plain left-to-right text follows the
				// line's curve.
				if(!((TextStyleModel)localStyle.getModel()).isStraightLineLabeling() &&
					!Bidi.requiresBidi(chars, 0, chars.length))
				{
					TextPath tp = new TextPath((TextStyleModel)localStyle.getModel(), mdf);
					// Forcing is passed to the path layout only in the minSize pass.
					s = tp.putTextOnPath(g, tmpShape, txt, strLength,
						relativeTo.getCRArray(), relativeTo.getDeviceWindow(), ((i == minSize) && forceLabelIt), inProcessCurved, inUseCharacterBased);
				}
				else
				{
					BestFitText bfw = new BestFitText();
					s = bfw.putTextOnBestFitLine(new TextPath((TextStyleModel)localStyle.getModel(), mdf), g, tmpShape, txt, strLength, relativeTo.getCRArray(), forceLabelIt, inProcessCurved, inUseCharacterBased);
				}

				if(s == null)
				{
					continue;
				}

				// The halo is drawn first so the filled glyphs sit on top of it.
				if(((TextStyleModel)localStyle.getModel()).haloEnabled())
				{
					localStyle.applyHalo(g, s, mdf);
				}
				g.setColor(((TextStyleModel)localStyle.getModel()).getColor());
				g.fill(s);
			}
			catch (Exception ig)
			{
				log.log(Level.FINER, "Exception while labeling text along path.", ig);
				continue;
			}

			return true;
		}

		return false;
	}

	/**
	 * This method labels the passed in polygon. It first tries to compute the
	 * text placement info. If the text placement info can be successfully computed,
	 * it then labels the specified text into the specified graphics context using the
	 * specified rendering context.
	 *
	 * @param g the graphics context.
	 * @param inLabelStyle the text style object correposnding to the text.
	 * @param inFeature the geometry object to which the text is attached.
	 * @param txt the text to be laid out.
	 * @param forceLabel if true, label must exists. Otherwise, label doen't need to be shown.
	 * @param relativeTo the rendering context.
	 * @return true if the text has been labeled. Otherwise, false.
	 */
	private static boolean labelPolygonWithText(Graphics2D g, StyleText inLabelStyle,
		StyledFeature inFeature, String txt, boolean forceLabel, VisContext relativeTo)
	{
		TextPlacementInfo pi = findTextLabelPointOnAreaFeature(g, inFeature, inLabelStyle,
			txt, forceLabel, relativeTo);

		if(pi != null)
		{
			inLabelStyle.apply(g, pi, relativeTo, (TextStyleModifiers)inLabelStyle.convertToPixelSize(relativeTo));
			return true;
		}

		return false;
	}

	/**
	 * This method builds the MBR of the specified text object using a group of transform
	 * with respect to the rotation and translation information speified in the text
	 * placement information.
	 *
	 * @param info the text placement information
	 * @return a Rectangle2D which specified the minimal bounding box of the text.
	 */
	private static Rectangle2D getTextMBR(TextPlacementInfo info)
	{
		Shape textShape = info.getTextShape();
		Rectangle2D mbr = info.getTextShapeMBR();

		AffineTransform at = new AffineTransform();

		double theta = info.getRotation();

		// Rotation is applied after the translation, since AffineTransform.translate concatenates:
		// the shape is moved to the text center, then rotated about the anchor.
		if(theta != 0)
		{
			at.setToRotation(theta, info.getRotationAnchorX(), info.getRotationAnchorY());
		}

		// mbr's location can not be ignored
		//
		float tx = (float)(info.getTextCenterX() - mbr.getCenterX());
		float ty = (float)(info.getTextCenterY() - mbr.getCenterY());

		if(tx != 0 || ty != 0)
		{
			at.translate(tx, ty);
		}

		textShape = at.createTransformedShape(textShape);
		return textShape.getBounds2D();
	}
}

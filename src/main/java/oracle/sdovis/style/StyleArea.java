package oracle.sdovis.style;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.Toolkit;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Hashtable;

import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.style.AreaStyleModel;
import oracle.mapviewer.share.style.StyleModel;
import oracle.sdovis.SVGMap;
import oracle.sdovis.StyleCache;
import oracle.sdovis.VisContext;
import oracle.sdovis.util.ConflictResolver;
import oracle.sdovis.util.ImageUtils;
import oracle.sdovis.util.Util;
import oracle.sdovis.util.XMLDOMParser;

/**
 * This is a concrete class for area styles.
 */
public class StyleArea implements Style {

	/**
	 * This value is fixed so that serialized styles stay compatible with this class.
	 */
	static final long serialVersionUID = 252711490847139593L;

	// All the information about this style is stored in the bean.
	AreaStyleModel bean = null;

	// Pre-computed stuff for rendering
	transient Rectangle2D.Double mbr = null;
	/**
	 * These are transient and rebuilt by createGraphicsObjects after deserialization and after
	 * every setModel call.
	 */
	transient BasicStroke stroke = null;
	transient TexturePaint tp = null;
	transient BufferedImage bufferedImage = null;

	/**
	 * This is not serialized. After deserialization it stays null until resolveStyles runs again.
	 */
	transient StyleLine borderLineStyle = null;

	/**
	 * Creates an area style with a default area style model.
	 */
	public StyleArea() {

		bean = new AreaStyleModel();
		createGraphicsObjects();

	}

	public StyleArea(StyleModel model) {
		setModel(model);
	}

	/**
	 * The pattern is set before parsing because parseAreaStyle never touches it, and
	 * createGraphicsObjects needs it to build the texture.
	 */
	public StyleArea(String styleString, byte[] pattern)
			throws StyleException {

		bean = new AreaStyleModel();
		bean.setFillPatternImage(pattern);
		parseAreaStyle(styleString);
		createGraphicsObjects();

	}

	public Object clone() {
		try {
			// The copy gets its own cloned model, and setModel rebuilds its graphics objects. The
			// border line style is still shared with the original.
			StyleArea obj = (StyleArea)super.clone();
			obj.setModel((StyleModel)bean.clone());
			return obj;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString()); // shouldn't happen
		}
	}

	/**
	 * Generates the XML definition of this style.
	 */
	public String getDefinition() {

		return bean.toXMLString();

	}

	private void parseAreaStyle(String defn) throws StyleException {

		XMLDOMParser parser = new XMLDOMParser();

		// An unparsable definition leaves the default model unchanged instead of throwing.
		if (!parser.parse(defn)) {
			return; // couldn't parse
		}
		String type = parser.getAttribute("g", "class");
		// Throws NullPointerException if the g element has no class attribute.
		if (!type.equalsIgnoreCase(bean.getTypeName())) {
			System.err.println("[StyleArea] svg error: wrong type of style (expecting AREA)");
			return;
		}

		// Line Style
		try {
			String styleStr = parser.getAttribute("g", "style");
			String lineStyleName = parseLineStyleName(styleStr);
			bean.setBorderStyleName(lineStyleName);
		} catch (Exception e) {
			bean.setBorderStyleName(null);
		}

		try {
			// Note: Must not overwrite the pattern, which is provided
			// as metadata in another part of the class definition!
			StyleColor col = new StyleColor(defn);
			bean.setBorderColor(col.getStrokeColor());
			bean.setFillColor(col.getFillColor());
			// Widths below 1 are ignored, so the model keeps its previous border width.
			if (col.getStrokeWidth() >= 1)
				bean.setBorderWidth(col.getStrokeWidth());
		} catch (Exception e) {
			// Ignore invalid color definitions.
		}
	}

	// Create useful java2D objects used in drawing this style.
	public void createGraphicsObjects() {
		// Decoding can block in waitForImage. The tracker entry and the image are released
		// afterwards, and only the ARGB copy is kept.
		if (bean.getFillPatternImage() != null) {
			Image patternImage = Toolkit.getDefaultToolkit().
					createImage(bean.getFillPatternImage());
			ImageUtils.waitForImage(patternImage);
			bufferedImage = ImageUtils.makeBufferedImage(patternImage,
					BufferedImage.TYPE_INT_ARGB);
			tp = new TexturePaint(bufferedImage,
					new Rectangle2D.Double(0, 0,
							bufferedImage.getWidth(),
							bufferedImage.getHeight()));
			mbr = new Rectangle2D.Double(0, 0,
					bufferedImage.getWidth(),
					bufferedImage.getHeight());
			ImageUtils.removeImageFromTracker(patternImage);
			patternImage.flush();
			patternImage = null;

		} // if

		// Determine the width of the border stroke.
		float lineW = bean.getBorderWidth();
		// A border thinner than one pixel is drawn at one pixel.
		if (lineW < 1)
			lineW = 1;
		stroke = new BasicStroke(lineW, BasicStroke.CAP_BUTT,
					   BasicStroke.JOIN_BEVEL);
	}

	private String parseLineStyleName(String value) {

		if (value == null || value.length() == 0)
								return null;
		String name = "line-style:";
		int startIndex = value.indexOf(name);
		if (startIndex < 0)
			return null;
		// The search starts at the prefix, so a semicolon earlier in the string is ignored.
		// Without a semicolon, the name runs to the end of the string.
		int endIndex = value.indexOf(";", startIndex);
		if (endIndex < 0)
			endIndex = value.length();
		// This can never be true, because endIndex is at least startIndex plus the prefix length.
		if (endIndex <= 0)
			return null;
		String lineStyle = value.substring(startIndex + name.length(), endIndex);
		return lineStyle;
	} // parseLineStyleName(...)

	// Recreate the transient objects while reading in the object.
	private void readObject(ObjectInputStream st) throws
			IOException, ClassNotFoundException {

		st.defaultReadObject();
		createGraphicsObjects();

	}

	/**
	 * Getter method for the AreaStyleModel
	 */
	public StyleModel getModel() {
		return bean;
	}

	/**
	 * Setter method for the AreaStyleModel
	 */
	public void setModel(StyleModel b) {
		// This also rejects null.
		if (!(b instanceof AreaStyleModel)) {
			throw new IllegalArgumentException
					("Not a valid Area style model");
		}

		this.bean = (AreaStyleModel)b;
		createGraphicsObjects();
	}

	/**
	 * Resolve named styles that must be deserialized from the resources
	 */
	public boolean resolveStyles(StyleCache cache, Hashtable scaleBarMap) {
		// The border style is looked up only once. A false result means the style is missing, or
		// that it, or a style it depends on, is still unresolved.
		if (borderLineStyle == null && bean.getBorderStyleName() != null) {
			borderLineStyle =
				(StyleLine)Util.getStyle(bean.getBorderStyleName(),
										 cache, scaleBarMap);
			if (borderLineStyle == null)
				return false;

			return borderLineStyle.resolveStyles(cache, scaleBarMap);
		}
		return true;
	}

	/**
	 * Area styles cannot be applied to a point; always throws.
	 */
	public void apply(VisContext ctx, Graphics2D gr, float x, float y,
					  StyleModifiers extraProps)
			throws StyleNotApplicableException {
		throw new StyleNotApplicableException
				("AREA style cannot be applied to a point.");
	}

	/**
	 * Renders the given area style in the rectangular area given.
	 */
	public void apply(VisContext ctx, Graphics2D gr,
					  java.awt.geom.Rectangle2D clipRect,
					  StyleModifiers extraProps)
			throws StyleNotApplicableException {

		// Mode 3 is passed for rectangle fills.
		apply(ctx, gr, clipRect, 3, null,
			  null, null, null, extraProps);
	}

	/**
	 * Renders the given area style in the shape area in the given mode
	 * (AREA, LINE or POINT) (see FeatureType class).
	 */
	public void apply(VisContext ctx, Graphics2D gr, Shape newShape,
					  int mode, StyleModifiers extraProps)
			throws StyleNotApplicableException {

		apply(ctx, gr, newShape, mode, null, null, null, null, extraProps);

	}

	/**
	 * Renders the given area style in the shape area in the given mode
	 * (AREA, LINE or POINT) (see FeatureType class).
	 */
	public void apply(VisContext ctx, Graphics2D gr, Shape newShape, int mode,
					  String labelValue, Point2D labelPoint,
					  ConflictResolver labelConflict, Field[] attribs,
					  StyleModifiers extraProps)
			throws StyleNotApplicableException {

		Color c1 = bean.getBorderColor();
		Color c2 = bean.getFillColor();

		// area style type 2 is a pattern fill, 1 a solid fill
		if (bean.getAreaStyleType() == 2 &&
				tp != null) {
			gr.setPaint(tp);
		} else if (bean.getAreaStyleType() == 1) {
			gr.setPaint(c2);
		}

		gr.fill(newShape);

		if (bean.getBorderStyleName() != null &&
				borderLineStyle == null) {
			System.err.println("Warning: border style not resolved.");
		}

		// A resolved border line style overrides the plain colour and stroke border.
		if (borderLineStyle != null) {
			// use known line style
			borderLineStyle.apply(ctx, gr, newShape, mode, labelValue,
								  labelPoint, labelConflict, attribs,
								  extraProps);
		} else if (c1 != null && stroke != null) {
			gr.setColor(c1);
			gr.setStroke(stroke);
			gr.draw(newShape);
		} // if
	}

	/**
	 * Renders the given area style in the shape area in the given mode
	 * (AREA, LINE or POINT) (see FeatureType class).
	 */
	public void apply(VisContext ctx, Graphics2D gr, Shape newShape,
					  int mode, String labelValue, Point2D labelPoint,
					  ConflictResolver labelConflict, Field[] attribs,
					  String[] labelNames, StyleModifiers extraProps)
			throws StyleNotApplicableException {
		apply(ctx, gr, newShape, mode, labelValue, labelPoint,
			  labelConflict, attribs, extraProps);
	}

	/**
	 * Renders the given area style in the shape area in the given mode
	 * (AREA, LINE or POINT) (see FeatureType class).
	 */
	public void apply(VisContext visContext, Graphics2D graphics,
					  Shape graphicsShape, int mode, String labelValue,
					  Point2D labelPoint, ConflictResolver labelConflict,
					  Field[] dataTuple, String[] columnNames,
					  Style labelStyle, String[] labels, String logicalOp,
					  StyleModifiers extraProps)
			throws StyleNotApplicableException {

		apply(visContext, graphics, graphicsShape, mode, labelValue,
			  labelPoint, labelConflict, dataTuple, extraProps);
	}

	/**
	 * Area styles cannot be applied to a point; always throws.
	 */
	public void apply(VisContext ctx, SVGMap doc, float x, float y,
					  StyleModifiers extraProps)
			throws StyleNotApplicableException {
		throw new StyleNotApplicableException
				("AREA style cannot be applied to a point.");
	}

	/**
	 * Renders the given area style in the given SVG doc in the given area.
	 */
	public void apply(VisContext ctx, SVGMap doc, Rectangle2D clipRect,
					  StyleModifiers extraProps)
			throws StyleNotApplicableException {

		Color c1 = bean.getBorderColor();
		Color c2 = bean.getFillColor();

		// With no border colour, nothing is emitted, even when a fill colour is set.
		if (c1 != null)
			doc.drawRectangle(clipRect.getMinX(), clipRect.getMinY(),
							  clipRect.getWidth(), clipRect.getHeight(),
							  c1, c2);

	}

	/**
	 * Renders this area style in the given SVG doc, in the given area.
	 */
	public void apply(VisContext ctx, SVGMap doc, Shape theShape, int featType,
					  String labelValue, Point2D labelPoint,
					  ConflictResolver labelConflict, Field[] atribs,
					  StyleModifiers extraProps)
			throws StyleNotApplicableException {

		applyToSVG(null, doc, theShape, featType, atribs, null,
				   labelValue, null, null, 0.0, false, null, extraProps);

	}

	/**
	 * Renders this area style in the given SVG doc, in the given area.
	 */
	public void apply(VisContext ctx, SVGMap doc, Shape theShape, int featType,
					  String labelValue, Point2D labelPoint,
					  ConflictResolver labelConflict, Field[] atribs,
					  String[] labelNames, StyleModifiers extraProps)
			throws StyleNotApplicableException {

		apply(ctx, doc, theShape, featType, labelValue, labelPoint,
			  labelConflict, atribs, extraProps);
	}

	/**
	 * Renders this area style in the given SVG doc, in the given area.
	 * It returns the XML SVG markup that represents this style.
	 */
	public String applyToSVG(VisContext ctx, SVGMap doc, Shape theShape,
							 int featType, Field[] attribs,
							 Rectangle2D gr2D, String labelValue,
							 Style labelStyle, String labelAtr,
							 double labelAngle, boolean optimize,
							 String elemId, StyleModifiers extraProps)
			throws StyleNotApplicableException {

		Color c1 = bean.getBorderColor();
		Color c2 = bean.getFillColor();

		// The SVG border width is always 1, regardless of the model's border width.
		return doc.drawShape(theShape, c1, 1, c2,
							 labelValue, labelAtr, gr2D, labelAngle,
							 optimize, elemId);
	}

	/**
	 * Renders this area style in the given SVG doc, in the given area.
	 * It returns the XML SVG markup that represents this style.
	 */
	public String applyToSVG(VisContext ctx, SVGMap doc, Shape theShape,
							 int featType, Field[] attribs,
							 Rectangle2D gr2D, String labelValue,
							 Style labelStyle, String labelAtr,
							 double labelAngle, boolean optimize,
							 String elemId, String[] labelNames,
							 StyleModifiers extraProps)
			throws StyleNotApplicableException {

		return applyToSVG(ctx, doc, theShape, featType, attribs, gr2D,
				  labelValue, labelStyle, labelAtr, labelAngle, optimize,
				  elemId, extraProps);
	}

	/**
	 * Renders this area style in the given SVG doc, in the given area.
	 * It returns the XML SVG markup that represents this style.
	 */
	public String applyToSVG(VisContext ctx, SVGMap doc, Shape theShape,
							 int featType, Field[] attribs, Rectangle2D gr2D,
							 String labelValue, Style labelStyle,
							 String labelAtr, double labelAngle,
							 boolean optimize, String elemId,
							 String[] styleNames, Style altLabelStyle,
							 String[] labelAtrs, String logicalOp,
							 StyleModifiers extraProps)
			throws StyleNotApplicableException {

		return applyToSVG(ctx, doc, theShape, featType, attribs, gr2D, labelValue,
						  labelStyle, labelAtr, labelAngle, optimize, elemId,
						  extraProps);
	}

	public void setBorderLineStyle(StyleLine borderLineStyle) {
		this.borderLineStyle = borderLineStyle;
	}

	/**
	 * This returns the style used for the border, which is only set by resolveStyles or
	 * setBorderLineStyle.
	 */
	public StyleLine getBroderLineStyle() {
		return borderLineStyle;
	}

	public Object getPropertyValue(String propName) {
		return null;
	}
		
	public StyleModifiers convertToPixelSize(VisContext ctx) {
		return null;
	}
}

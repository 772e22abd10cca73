/*
 * Wraps a ColorStyleModel holding a fill color, a stroke color and a stroke width, and uses it to
 * render points, rectangles and shapes either onto a Graphics2D or through SVGMap calls. A cached
 * BasicStroke with butt caps and bevel joins mirrors the model's width. This class rebuilds that
 * stroke only in setModel, setStrokeWidth, parseStyleColor and readObject, so a width changed
 * directly on the model returned by getModel is not copied into basicStroke here. Shape rendering
 * dispatches on the geometry type: some types are only outlined, type 4 is split into open and
 * closed sub-paths, and every other type is filled and then outlined.
 */
package oracle.sdovis.style;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Hashtable;

import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.style.ColorStyleModel;
import oracle.mapviewer.share.style.StyleModel;
import oracle.mapviewer.share.style.StyleUtils;
import oracle.sdovis.SVGMap;
import oracle.sdovis.StyleCache;
import oracle.sdovis.VisContext;
import oracle.sdovis.util.ConflictResolver;
import oracle.sdovis.util.ShapeUtil;
import oracle.sdovis.util.XMLDOMParser;

/**
 * Every rendering path reads the colors from bean at call time, so a color change on the model
 * shows up on the next apply without any other update.
 */
public class StyleColor implements Style {

	static final long serialVersionUID = -7634361956221034855L;

	// delegate
	ColorStyleModel bean;

	/**
	 * Transient because BasicStroke is not Serializable; readObject rebuilds it after
	 * deserialization. It starts at width 1, so a style built from colors alone still draws
	 * 1-pixel outlines.
	 */
	transient Stroke basicStroke = 
		new BasicStroke(1.0f,BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL);

	/**
	 * Constructor
	 */
	public StyleColor() {
		bean = new ColorStyleModel();
	}

	public StyleColor(StyleModel model) {
		// Going through setModel means a non-color model throws IllegalArgumentException and the
		// stroke is sized from the given model.
		setModel(model);
	}

	/**
	 * Constructor
	 *
	 * @param fill The fill color
	 *
	 */
	public StyleColor(Color fill) {
		bean = new ColorStyleModel();
		bean.setFillColor(fill);
	}
	
	/**
	 * Constructor
	 *
	 * @param fill   The fill color
	 * @param stroke The stroke color
	 *
	 */
	public StyleColor(Color fill, Color stroke) {
		bean = new ColorStyleModel();
		bean.setFillColor(fill);
		bean.setStrokeColor(stroke);
	}

   /**
    * Constructor
    *
    * @param definition The style color definition string.
    *
    */
	public StyleColor(String definition) throws StyleException {
		bean = new ColorStyleModel();
		// parseStyleColor fills this fresh bean, and a malformed definition propagates out of the
		// constructor as StyleException.
		parseStyleColor(definition);
	}

	public StyleModel getModel() {
		return bean;
	}

	public void setModel(StyleModel model) 
	{
		// Any other model type is rejected here, so bean is never a non-color model; the
		// basicStroke is rebuilt to match the new model's width.
		if (!(model instanceof ColorStyleModel))
			throw new IllegalArgumentException("Not a ColorStyleModel instance.");

		this.bean=(ColorStyleModel)model;
		// A negative width keeps the current basicStroke. Zero is accepted here and gives a
		// zero-width BasicStroke, whereas parseStyleColor needs a width above 0.
		if (bean.getStrokeWidth() >= 0)
			basicStroke = new BasicStroke(bean.getStrokeWidth(),BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL);
	}

	/**
	 * Gets the XML definition of this color style.
	 * <p>
	 * @return the XML style string
	 */
	public String getDefinition() {
		// The string is built from the model alone, so it reflects bean state rather than
		// basicStroke.
		return bean.toXMLString();
	}


	/**
	 * Parses style definition.
	 *
	 * @param definition the style string 
	 *
	 */
	private void parseStyleColor(String definition) throws StyleException {

		if (basicStroke == null) {
			basicStroke = new BasicStroke(1.0f,BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL);
		}
		
		XMLDOMParser parser = new XMLDOMParser();

		// parse reports bad input through its return value rather than by throwing, and that
		// result is turned into a StyleException.
		if (!parser.parse(definition)) {
			throw new StyleException("Invalid color style definition.");
		}

		// check class

		String classname = parser.getAttribute("g", "class");
		// Only the presence of a class attribute on the g element is required here.
		if (classname == null)
			throw new StyleException("Invalid color style definition (expecting COLOR).");

		// get properties

		String style = parser.getAttribute("g", "style");
		// The style attribute is the only source of the fill, stroke and stroke-width values read
		// below.
		if (style == null)
			throw new StyleException("Invalid color style definition (no color attribute).");

		// Fill and stroke are written to the bean unconditionally, replacing any earlier values
		// with whatever StyleUtils returns for this style string.
		Color fill = StyleUtils.getColor("fill", style);
		bean.setFillColor(fill);
		
		Color stroke = StyleUtils.getColor("stroke", style);
		bean.setStrokeColor(stroke);

		float width = StyleUtils.getStrokeWidth(style);

		// For example, a width of 2.5 produces a 2.5-pixel stroke and sets the bean width. A width
		// of 0 or less changes neither.
		if (width > 0.0f) {
			basicStroke = new BasicStroke(width,BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL);
			bean.setStrokeWidth(width);
		}
	}

	/**
	 * Returns the default color style.
	 *
	 */
	private static StyleColor getDefault () {
		// A null fill with a black stroke means shapes drawn with this style are outlined but not
		// filled.
		return new StyleColor(null, Color.black);
	}
	
	/**
	 * Set the linewidth for this StyleColor. The linewidth is used to 
	 * draw the outline of the features, if a stroke color has been specified.
	 * (see StyleColor(Color, Color)).
	 * 
	 * @param width the linewidth in pixels.
	 */
	public void setStrokeWidth(float width) {
		// Negative widths are ignored. Otherwise the bean width and basicStroke always change
		// together here.
		if (width < 0) {
			return;
		}
		bean.setStrokeWidth(width);
		basicStroke = new BasicStroke(width,BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL);
	}

	/**
	 * Get the linewidth for this StyleColor. The linewidth is used to 
	 * draw the outline of the features, if a stroke color has been specified.
	 * (see StyleColor(Color, Color)).
	 * 
	 * @return the linewidth in pixels.
	 */
	public float getStrokeWidth() {
		// Reads the model, which can differ from basicStroke's width if the bean was changed
		// directly.
		return bean.getStrokeWidth();
	}

	/**
	 * Clones a StyleColor.
	 *
	 */
	public Object clone() {
		try {
			// super.clone is shallow, so dup would share bean with this style. setModel gives it
			// its own bean clone and, for a width of 0 or more, a stroke built from that clone.
			StyleColor dup = (StyleColor)super.clone();

			dup.setModel((StyleModel)bean.clone());

			return dup;
		}
		catch (CloneNotSupportedException e) {
			// this should never happen
			throw new InternalError(e.toString());
		}
	}
	
	public Color getFillColor()
	{
		return bean.getFillColor();
	}
	
	public void setFillColor(Color value)
	{
		// The color setters touch only the model; no stroke rebuild is needed because colors are
		// read at draw time.
		bean.setFillColor(value);
	}
	
	public Color getStrokeColor()
	{
		return bean.getStrokeColor();
	}
	
	public void setStrokeColor(Color value)
	{
		bean.setStrokeColor(value);
	}

    /* ****** Style implementation ******/
    public boolean resolveStyles(StyleCache styleCache, Hashtable styleTable)
    {
        // nothing to do
        return true;
    }

	/**
	 * Renders the color style for the specified point location
	 * <p>
	 * The location is presented by x and y coordinates.
	 * <p>
	 * @param context The VisContext
	 * @param g The graphics context
	 * @param px The x-coordinate of the location
	 * @param py The y-coordinate of the location
	 * @param modifiers style modifiers
	 */
	public void apply(VisContext context,Graphics2D g, float px, float py, StyleModifiers modifiers) throws StyleNotApplicableException {
		// use X to draw

		Color fc = bean.getFillColor();
		Color sc = bean.getStrokeColor();

		// When both colors are set, the stroke color, set second, is the one used. With neither
		// set, g keeps its current color.
		if (fc != null)
			g.setColor(fc);
		
		if (sc != null)
			g.setColor(sc);

		// Two crossing diagonals form an X with a 3-pixel reach each way, using whatever Stroke g
		// already has rather than basicStroke. For example, px=10, py=20 draws (7,17)-(13,23) and
		// (7,23)-(13,17).
		g.drawLine((int)(px - 3), (int)(py - 3), (int)(px + 3), (int)(py + 3));
		g.drawLine((int)(px - 3), (int)(py + 3), (int)(px + 3), (int)(py - 3));
	} 

	public void apply(VisContext context, Graphics2D g, Rectangle2D rect, StyleModifiers modifiers) throws StyleNotApplicableException {

		Color fc = bean.getFillColor();
		Color sc = bean.getStrokeColor();

		// The fill is painted first so that the outline is drawn over its edges.
		if (fc != null) {
			g.setPaint(fc);
			g.fill(rect);
		}
		
		if (sc != null) {
			g.setStroke(basicStroke);
			g.setPaint(sc);
			g.draw(rect);			
		}

	} 

	public void apply(VisContext context, Graphics2D g, Shape shape, int geomType, 
		StyleModifiers modifiers) throws StyleNotApplicableException 
	{
		Color fc = bean.getFillColor();

		// Types 2 and 6 are outlined only, type 4 depends on whether the shape has closed
		// segments, and every other value is filled and outlined.
		switch(geomType) {
		// outline only
		case 2:
		case 6:
			Color sc = bean.getStrokeColor();

			// The fill color is only a fallback paint for the outline and is replaced by the
			// stroke color when one exists. With neither color set, g's current paint is used.
			if (fc != null) {
				g.setPaint(fc);
			}
			
			if (sc != null) {
				g.setPaint(sc);
			}
			g.setStroke(basicStroke);
			g.draw(shape);
			break;
		case 4:// outline if nothing is closed, otherwise split open and closed parts
			// With no closed segments the whole shape is outlined like types 2 and 6. Otherwise
			// its sub-paths are split and drawn separately.
			if (ShapeUtil.numCloseSegments(shape) == 0 ) {
				sc = bean.getStrokeColor();

				if (fc != null) {
					g.setPaint(fc);
				}
				
				if (sc != null) {
					g.setPaint(sc);
				}
				g.setStroke(basicStroke);
				g.draw(shape);
			}
			else {
				applyToCollectionWithRing(g, shape);
			}
			break;
		default: // polygon related shape
			// Every other geometry type goes to the protected two-argument apply, which fills and
			// then outlines.
			apply(g, shape);	
		}// End of swtich
	} 

	public void apply(VisContext context, Graphics2D g, Shape shape, 
		int geomType, String label, Point2D labelLoc, 
		ConflictResolver cr, Field[] attributes, StyleModifiers modifiers) 
		throws StyleNotApplicableException {
		// Label, label location, resolver and attributes are dropped and the context passed on is
		// null, so only the geometry is drawn.
		apply(null, g, shape, geomType, modifiers);
	}

	protected void apply(Graphics2D g, Shape shape) 
	{
			// With both colors null nothing is drawn. The fill always precedes the outline drawn
			// with basicStroke.
			Color fc = bean.getFillColor();
			Color sc = bean.getStrokeColor();

			if (fc != null) {
				g.setPaint(fc);
				g.fill(shape);
			}
	
			if (sc != null) {
				g.setStroke(basicStroke);
				g.setPaint(sc); 
				g.draw(shape);
			}
	}

	public void apply(VisContext context, Graphics2D g, Shape shape, int geomType, 
			String label, Point2D labelLoc, 
			ConflictResolver cr, Field[] attributes, 
			String[] attrtypes, StyleModifiers modifiers) 
			throws StyleNotApplicableException {
		// Drops the attribute type names and chains to the labelled form, which itself draws only
		// the geometry.
		apply(null, g, shape, geomType, label, labelLoc, cr, attributes, modifiers);
	}

	public void apply(VisContext context, Graphics2D g, Shape shape, int geomType, 
			String label, Point2D labelLoc, 
			ConflictResolver cr, Field[] attributes, 
			String[] attrtypes, 
			Style svd, String[] svdattributes, String keyAttribute, StyleModifiers modifiers) 
			throws StyleNotApplicableException {
		// Drops the extra style, its attribute names and the key attribute, then chains to the
		// same labelled form.
		apply(null, g, shape, geomType, label, labelLoc, cr, attributes, modifiers);
	}

	/**
	 * Rebuilds each sub-path, starting at a SEG_MOVETO, into its own GeneralPath and sorts it into
	 * genPath if it has no close segment, or into specialPath otherwise. For example, an open line
	 * followed by a closed ring gives genPath holding the line, which is outlined, and specialPath
	 * holding the ring, which is filled and outlined. Open parts are drawn before closed parts.
	 */
	protected void applyToCollectionWithRing(Graphics2D g, Shape shape) {
		
		GeneralPath gp = null, specialPath = null, genPath = null;
		// Six floats hold the largest segment, SEG_CUBICTO, with its three coordinate pairs.
		float[] coords = new float[6];
		int type;
		PathIterator it = shape.getPathIterator(null);
		while(!it.isDone()) {
			type = it.currentSegment(coords);
			switch (type) {
				case PathIterator.SEG_MOVETO:
					// A MOVETO ends the previous sub-path, so that sub-path is sorted before a new
					// one is started.
					if (gp != null) { // sort the finished sub path into open or closed paths
						if (ShapeUtil.numCloseSegments(gp) == 0) {
							if (genPath == null) {
								genPath = new GeneralPath();
							}
							// Appending with connect set to false keeps each sub-path separate
							// inside the combined path.
							genPath.append(gp, false );
						}
						else {
							if (specialPath == null) {
								specialPath = new GeneralPath();
							}
							specialPath.append(gp, false );
						}
					}
					gp = new GeneralPath();
					gp.moveTo(coords[0],coords[1]);
					break;
				case PathIterator.SEG_LINETO:
					gp.lineTo(coords[0],coords[1]);
					break;
				case PathIterator.SEG_CLOSE:
					gp.closePath();
					break;
				case PathIterator.SEG_CUBICTO:
					gp.curveTo(coords[0],coords[1],coords[2],coords[3],coords[4],coords[5]);
					break;
				case PathIterator.SEG_QUADTO:
					gp.quadTo(coords[0],coords[1],coords[2],coords[3]);
					break;
			}
			it.next();
		}
		// The last sub-path is not followed by a MOVETO, so it has to be sorted after the loop.
		if (gp != null) {
			if (ShapeUtil.numCloseSegments(gp) == 0 ) {
				if (genPath == null) {
					genPath = new GeneralPath();
				}
				genPath.append(gp, false );
			}
			else {
				if (specialPath == null) {
					specialPath = new GeneralPath();
				}
				specialPath.append(gp, false );
			}
		}
		// Either group may be absent, and only the groups that exist are drawn.
		if (genPath != null) {
			applyToCollectionElement(g, genPath, false);
		}
		if (specialPath != null) {
			applyToCollectionElement(g, specialPath, true);
		}
	}

	/**
	 * When dofill is true the path is filled and outlined. Otherwise it is only outlined, using
	 * the same stroke-over-fill color choice as the outline cases in apply.
	 */
	private void applyToCollectionElement(Graphics2D g, GeneralPath path, boolean dofill) {

		Color fc = bean.getFillColor();
		Color sc = bean.getStrokeColor();

		if (dofill) {
			apply(g, path);
		}
		else {
			if (fc != null) {
					g.setPaint(fc);
			}
			
			if (sc != null) {
				g.setPaint(sc); 
			}

			g.setStroke(basicStroke);
			g.draw(path);
		}
	}
	
	public void apply(VisContext context, SVGMap map, float px, float py, StyleModifiers modifiers)
			throws StyleNotApplicableException 
	{
		// Points have no SVG form in this style, so callers always get
		// StyleNotApplicableException.
		throw new StyleNotApplicableException("svg color point not supported.");
	}
	
	public void apply(VisContext context, SVGMap map, Rectangle2D rect, StyleModifiers modifiers) {

		// The rectangle's corner and size go to SVGMap, with the stroke color passed before the
		// fill color.
		map.drawRectangle(rect.getMinX(), rect.getMinY(), rect.getWidth(), rect.getHeight(), bean.getStrokeColor(), bean.getFillColor());
	}

	public void apply(VisContext context, SVGMap map, Shape shape, int geomType, String label,
			Point2D labelLoc, ConflictResolver cr, Field[] attributes, 
			StyleModifiers modifiers) throws StyleNotApplicableException 
	{
		// label goes into the argument slot that applyToSVG fills with id. The remaining slots get
		// null, 0 and false, and labelLoc, cr and attributes are not used.
		map.drawShape(shape, bean.getStrokeColor(), bean.getStrokeWidth(), bean.getFillColor(), label, null, null, 0, false, null);
	}
	
	public void apply(VisContext context, SVGMap map, Shape shape, int geomType, String label,
			Point2D labelLoc, ConflictResolver cr, Field[] attributes, 
			String[] attrtypes, StyleModifiers modifiers) 
			throws StyleNotApplicableException {
		// Drops attrtypes and reuses the form above with a null context.
		apply(null, map, shape, geomType, label, labelLoc, cr, attributes, modifiers);
	}

	public String applyToSVG(VisContext context, SVGMap svgmap, Shape shape, int geomType, Field[] attributes, 
			Rectangle2D shapeBounds, String id, Style svd, String ks, double minKeyValue, 
			boolean lastStyleInLayer, String attrURLName, StyleModifiers modifiers) throws StyleNotApplicableException 
	{
		// Returns whatever string drawShape gives back. geomType, attributes, svd and modifiers
		// are not used.
		String link = svgmap.drawShape(shape, bean.getStrokeColor(), bean.getStrokeWidth(), bean.getFillColor(), id, ks, shapeBounds, minKeyValue, lastStyleInLayer, attrURLName);
		return link;
	}
	
	public String applyToSVG(VisContext context, SVGMap map, 
			Shape shape, int geomType, Field[] attributes, 
			Rectangle2D shapeBounds, String label, Style svd, 
			String ks, double keyVal, boolean lastStyleInLayer, String linkUrl, 
			String[] attrtypes, StyleModifiers modifiers) throws StyleNotApplicableException {
		// The caller's label is passed on as the id argument of the shorter applyToSVG.
		return applyToSVG(null, map, shape, geomType, attributes, shapeBounds, label, svd, ks, keyVal, lastStyleInLayer, linkUrl, modifiers);
	}
	
	public String applyToSVG(VisContext context, SVGMap map, 
			Shape shape, int geomType, Field[] attributes, 
			Rectangle2D shapeBounds, String label, Style svd, 
			String ks, double keyVal, boolean lastStyleInLayer, String linkUrl, 
			String[] attrtypes, Style svd2, String[] attrtypes2, String linkUrl2, StyleModifiers modifiers) throws StyleNotApplicableException {
		// Also drops the second style, its attribute types and the second link before chaining.
		return applyToSVG(null, map, shape, geomType, attributes, shapeBounds, label, svd, ks, keyVal, lastStyleInLayer, linkUrl, modifiers);
	}
	

	private void readObject(ObjectInputStream in)
		 throws IOException, ClassNotFoundException 
	{
		 // defaultReadObject restores bean but leaves the transient basicStroke null, because
		 // field initializers do not run during deserialization. The stroke is then rebuilt from
		 // the restored width.
		 in.defaultReadObject();
		
		 // reset basicStroke
		 
		 if(basicStroke==null)
			 basicStroke = new BasicStroke(bean.getStrokeWidth(),BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL);
	}

	public Object getPropertyValue(String property) {
		// Only FILL_COLOR, in any letter case, is recognized. A null or any other property name
		// returns null.
		if(property==null)
			return null;
		
		if(property.equalsIgnoreCase("FILL_COLOR")) {
			return bean.getFillColor(); 
		}
		return null;
	}

	/**
	 * No pixel-size conversion applies to this style, so it returns null instead of modifiers.
	 */
	public StyleModifiers convertToPixelSize(VisContext context) {
		// do nothing
		return null;
	}
}

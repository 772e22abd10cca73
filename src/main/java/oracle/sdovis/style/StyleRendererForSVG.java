/*
 * SVG counterpart of StyleRenderer: instead of a Graphics2D, each method draws into an SVGMap,
 * covering a point, a rectangle, or a Shape with a geometry type, an optional label, a
 * ConflictResolver and attribute fields. Every method may throw StyleNotApplicableException. The
 * apply methods return nothing.
 */
package oracle.sdovis.style;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import oracle.mapviewer.share.Field;
import oracle.sdovis.SVGMap;
import oracle.sdovis.VisContext;
import oracle.sdovis.util.ConflictResolver;

public interface StyleRendererForSVG {

	/**
	 * Implementations that have no SVG point form can reject this call with
	 * StyleNotApplicableException.
	 */
	public void apply(VisContext context, SVGMap map, float px, float py, StyleModifiers modifiers)
		throws StyleNotApplicableException;

	public void apply(VisContext context, SVGMap map, Rectangle2D box, StyleModifiers modifiers) 
			throws StyleNotApplicableException;

	public void apply(VisContext context, SVGMap map, Shape shape, 
			int geomType, String label, Point2D labelLoc, 
			ConflictResolver cr, Field[] attributes, StyleModifiers modifiers) 
			throws StyleNotApplicableException;

	public void apply(VisContext context, SVGMap map, Shape shape, 
			int geomType, String label, Point2D labelLoc, 
			ConflictResolver cr, Field[] attributes, 
			String[] attrtypes, StyleModifiers modifiers) 
			throws StyleNotApplicableException;

	/**
	 * Unlike apply, applyToSVG returns a String. It also takes shape bounds, a key string with its
	 * numeric value, a flag for the last style in a layer, and a link URL.
	 */
	public String applyToSVG(VisContext context, SVGMap map, Shape shape, 
			int geomType, Field[] attributes, Rectangle2D shapeBounds, 
			String label, Style svd, String ks, double keyVal, boolean lastStyleInLayer, String linkUrl, StyleModifiers modifiers) 
			throws StyleNotApplicableException;

	public String applyToSVG(VisContext context, SVGMap map, 
			Shape shape, int geomType, Field[] attributes, 
			Rectangle2D shapeBounds, String label, 
			Style svd, String ks, double keyVal, boolean lastStyleInLayer, String linkUrl, 
			String[] attrtypes, StyleModifiers modifiers) 
			throws StyleNotApplicableException;

	/**
	 * The widest overload adds a second style, its attribute types and a second link URL on top of
	 * the attribute types.
	 */
	public String applyToSVG(VisContext context, SVGMap map, 
			Shape shape, int geomType, Field[] attributes, 
			Rectangle2D shapeBounds, String label, Style svd, 
			String ks, double keyVal, boolean lastStyleInLayer, String linkUrl, 
			String[] attrtypes, Style svd2, String[] attrtypes2, String linkUrl2, StyleModifiers modifiers) throws StyleNotApplicableException;

}

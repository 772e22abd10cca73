/*
 * Contract for drawing a style onto a Graphics2D. It covers a point, a rectangle, or a Shape with
 * an integer geometry type, optionally with a label, its location, a ConflictResolver and
 * attribute fields. Each longer overload adds arguments: first attribute type names, then a second
 * Style with its own attribute names and a key attribute. Any call may throw
 * StyleNotApplicableException when the style cannot draw that target.
 */
package oracle.sdovis.style;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import oracle.mapviewer.share.Field;
import oracle.sdovis.VisContext;
import oracle.sdovis.util.ConflictResolver;

public interface StyleRenderer {

	public void apply(VisContext context, Graphics2D g, float px, float py, StyleModifiers modifiers) 
			throws StyleNotApplicableException;

	public void apply(VisContext context, Graphics2D g, Rectangle2D box, StyleModifiers modifiers) 
			throws StyleNotApplicableException;

	/**
	 * geomType is an integer code that implementations use to choose how the shape is drawn.
	 */
	public void apply(VisContext context, Graphics2D g, Shape shape, 
			int geomType, StyleModifiers modifiers) 
			throws StyleNotApplicableException;

	public void apply(VisContext context, Graphics2D g, Shape shape, int geomType, String label, Point2D labelLoc, 
			ConflictResolver cr, Field[] attributes, StyleModifiers modifiers) 
			throws StyleNotApplicableException;

	public void apply(VisContext context, Graphics2D g, Shape shape, int geomType, String label, Point2D labelLoc, 
			ConflictResolver cr, Field[] attributes, 
			String[] attrtypes, StyleModifiers modifiers) 
			throws StyleNotApplicableException;

	/**
	 * Parameter names differ from the SVG interface, where the extra Style is named svd.
	 */
	public void apply(VisContext context, Graphics2D g, Shape shape, int geomType, String label, Point2D labelLoc, 
			ConflictResolver cr, Field[] attributes, 
			String[] attrtypes, 
			Style ks, String[] ksattributes, String keyAttribute, StyleModifiers modifiers) 
			throws StyleNotApplicableException;

}

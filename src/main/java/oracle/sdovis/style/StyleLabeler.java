/*
 * Interface for styles that draw text labels on a Graphics2D at a point, in a box, or at a point
 * with a width and alignment. Every method may throw StyleNotApplicableException when the style
 * cannot label in that way.
 */
package oracle.sdovis.style;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public interface StyleLabeler {

	public void drawString(Graphics2D g, float x, float y, double width, String label, StyleModifiers modifiers) throws StyleNotApplicableException;

	public void apply(Graphics2D g, float px, float py, String label, StyleModifiers modifiers) 
		throws StyleNotApplicableException;

	public void apply(Graphics2D g, Rectangle2D box, String label, StyleModifiers modifiers) 
		throws StyleNotApplicableException;

	public void apply(Graphics2D g, float px, float py, 
		Object label, double width, int align, String reserved, StyleModifiers modifiers) 
		throws StyleNotApplicableException;
}

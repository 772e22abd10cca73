/*
 * Treats an annotation text as a feature's spatial attribute and derives its bounds, dimension
 * count and corner points from the text's envelope geometry. Each of these returns null or -1 when
 * there is no text or no envelope.
 */
package oracle.spatial.edit.model.annotationtext;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import oracle.sdovis.text.AnnotationText;
import oracle.spatial.edit.model.AbstractFeature;
import oracle.spatial.geometry.JGeometry;

/**
 * An editable feature whose spatial attribute is an annotation text (placed text elements and
 * their envelope).
 */
public class AnnotationTextFeature extends AbstractFeature 
{
	protected AnnotationText annotationText = null;

	public AnnotationText getAnnotationText()
	{
		return annotationText;
	}

	public void setAnnotationText(AnnotationText text)
	{
		this.annotationText = text;
	}

	private JGeometry envelope()
	{
		return annotationText==null ? null : annotationText.getEnvelope();
	}

	public Rectangle2D getMBR()
	{
		JGeometry e = envelope();
		if (e==null || e.getMBR()==null)
			return null;
		double[] m = e.getMBR();
		// The MBR array holds all minimums followed by all maximums, so max X sits at index d. For
		// example, {0,0,10,5} gives d=2 and a 10 by 5 rectangle at (0,0).
		int d = m.length/2;
		return new Rectangle2D.Double(m[0], m[1], m[d]-m[0], m[d+1]-m[1]);
	}

	public int getSpatialDimension()
	{
		JGeometry e = envelope();
		return e==null ? -1 : e.getDimensions();
	}

	public Object getSpatialAttribute()
	{
		return annotationText;
	}

	public void setSpatialAttribute(Object text)
	{
		// The cast throws ClassCastException for any non-null object that is not an
		// AnnotationText.
		this.annotationText = (AnnotationText) text;
	}

	/** The corners of the envelope. */
	public Point2D[] getSpatialJavaPoints()
	{
		Rectangle2D r = getMBR();
		if (r==null)
			return null;
		return new Point2D[] {new Point2D.Double(r.getMinX(), r.getMinY()),
				new Point2D.Double(r.getMaxX(), r.getMaxY())};
	}
}

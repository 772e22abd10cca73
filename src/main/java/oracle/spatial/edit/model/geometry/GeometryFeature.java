/*
 * Treats a geometry as a feature's spatial attribute and derives its bounds, dimension count and
 * vertices from it. These return null or -1 when no geometry is set.
 */
package oracle.spatial.edit.model.geometry;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import oracle.spatial.edit.model.AbstractFeature;
import oracle.spatial.geometry.JGeometry;

/**
 * An editable feature whose spatial attribute is a geometry.
 */
public class GeometryFeature extends AbstractFeature 
{
	protected JGeometry geometry = null;

	public GeometryFeature()
	{
	}

	public JGeometry getGeometry()
	{
		return geometry;
	}

	public void setGeometry(JGeometry geometry)
	{
		this.geometry = geometry;
	}

	public Rectangle2D getMBR()
	{
		if (geometry==null || geometry.getMBR()==null)
			return null;
		double[] m = geometry.getMBR();
		// The minimums come first, then the maximums. A 3D {0,0,0,4,2,1} gives d=3, width 4 and
		// height 2.
		int d = m.length/2;
		return new Rectangle2D.Double(m[0], m[1], m[d]-m[0], m[d+1]-m[1]);
	}

	public int getSpatialDimension()
	{
		return geometry==null ? -1 : geometry.getDimensions();
	}

	public Object getSpatialAttribute()
	{
		return geometry;
	}

	public void setSpatialAttribute(Object geom)
	{
		this.geometry = (JGeometry) geom;
	}

	/** All vertices of the geometry (or its point). */
	public Point2D[] getSpatialJavaPoints()
	{
		if (geometry==null)
			return null;
		double[] o = geometry.getOrdinatesArray();
		if (o==null || o.length==0)
		{
			Point2D p = geometry.getJavaPoint();
			return p==null ? null : new Point2D[] {p};
		}
		int d = geometry.getDimensions();
		// Each vertex spans d ordinates and only the first two are kept. For example, 3D
		// {1,2,3,4,5,6} yields (1,2) and (4,5).
		Point2D[] pts = new Point2D[o.length/d];
		for (int i=0; i<pts.length; i++)
			pts[i] = new Point2D.Double(o[i*d], o[i*d+1]);
		return pts;
	}
}

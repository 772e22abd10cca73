package oracle.sdovis.style;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * The stroke of paths that text is laid along: the path is flattened and
 * outlined with a width following the font size, and only the part inside
 * the device view is kept.
 */
public class TextStroke implements Stroke {

	private Font font;
	private boolean stretchToFit;
	private float width;
	private double flatness;
	private Rectangle2D deviceView;

	/**
	 * @param font the font of the text.
	 * @param stretchToFit whether the text is stretched along the whole path.
	 * @param width the stroke width; negative for one twelfth of the font size.
	 * @param flatness the flatness with which curves are flattened.
	 */
	public TextStroke(Font font, boolean stretchToFit, float width, double flatness) {
		this.font = font;
		this.stretchToFit = stretchToFit;
		this.width = width < 0 ? font.getSize2D() / 12f : width;
		this.flatness = flatness;
	}

	/** Sets the device view outside which nothing is stroked. */
	public void setDeviceView(double x, double y, double w, double h) {
		deviceView = new Rectangle2D.Double(x, y, w, h);
	}

	public Shape createStrokedShape(Shape shape) {
		GeneralPath flat = new GeneralPath();
		flat.append(shape.getPathIterator(null, flatness), false);
		Shape s = new BasicStroke(width).createStrokedShape(flat);
		if (deviceView == null)
			return s;
		Area a = new Area(s);
		a.intersect(new Area(deviceView));
		return a;
	}
}

package oracle.sdovis;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * The transform from a data (ground) window to a device (pixel) window, with the device Y axis
 * pointing down. In strict mode the data window fills the device window exactly, each axis
 * scaled on its own; otherwise one scale serves both axes and the data window is centred.
 */
public class XFViewPort {
  private Rectangle2D dataView = new Rectangle2D.Double(0, 0, 1, 1);
  private Rectangle2D deviceView = new Rectangle2D.Double(0, 0, 1, 1);
  private boolean strict = false;
  private double dataScaleOnX = 1.0;

  public void setStrict(boolean strict) {
    this.strict = strict;
  }

  // A factor applied to the X scale, for data whose X units differ in size from its Y units.
  public void setDataScaleOnX(double f) {
    this.dataScaleOnX = f;
  }

  public void setDataView(Rectangle2D r) {
    dataView = new Rectangle2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight());
  }

  public void setDataView(double minX, double minY, double maxX, double maxY) {
    dataView = new Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY);
  }

  public void setDeviceView(Rectangle2D r) {
    deviceView = new Rectangle2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight());
  }

  public void setDeviceView(double x1, double y1, double x2, double y2) {
    deviceView = new Rectangle2D.Double(x1, y1, x2 - x1, y2 - y1);
  }

  public AffineTransform getAffineTransform() {
    double dw = dataView.getWidth() == 0 ? 1 : dataView.getWidth();
    double dh = dataView.getHeight() == 0 ? 1 : dataView.getHeight();
    double sx = deviceView.getWidth() / dw;
    double sy = deviceView.getHeight() / dh;
    double ox = 0, oy = 0;
    if (!strict) {
      double s = Math.min(deviceView.getWidth() / (dw * dataScaleOnX), sy);
      sx = s * dataScaleOnX;
      sy = s;
      ox = (deviceView.getWidth() - dw * sx) / 2;
      oy = (deviceView.getHeight() - dh * sy) / 2;
    }
    // x' = devX + ox + (x - minX) * sx ; y' = devY + oy + (maxY - y) * sy
    return new AffineTransform(sx, 0, 0, -sy,
                               deviceView.getX() + ox - dataView.getMinX() * sx,
                               deviceView.getY() + oy + dataView.getMaxY() * sy);
  }

  // Maps a device point back to data coordinates; false if the transform cannot be inverted.
  public boolean inverse(int[] deviceXY, double[] dataXY) {
    try {
      Point2D p = getAffineTransform().inverseTransform(
          new Point2D.Double(deviceXY[0], deviceXY[1]), null);
      dataXY[0] = p.getX();
      dataXY[1] = p.getY();
      return true;
    } catch (NoninvertibleTransformException e) {
      return false;
    }
  }
}

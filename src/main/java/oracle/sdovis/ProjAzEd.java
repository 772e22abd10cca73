package oracle.sdovis;

import java.awt.geom.Rectangle2D;

/**
 * The azimuthal equidistant projection on the sphere: distances and directions from the center
 * are true. Plane units are degrees of arc, so that near the center one unit is about one degree
 * of latitude.
 */
public class ProjAzEd extends Proj
{
  private static final double R = 180.0 / Math.PI;
  // Points this close (in radians of arc) to the opposite point are not projected.
  private static final double EPS = 1e-9;

  private final double lon0, lat0;
  private final double sinLat0, cosLat0;
  // The height (plane units) of the view the query window was made for.
  private double viewHeight = 180.0;

  public ProjAzEd(double lon0, double lat0)
  {
    this.lon0 = lon0;
    this.lat0 = lat0;
    this.sinLat0 = Math.sin(Math.toRadians(lat0));
    this.cosLat0 = Math.cos(Math.toRadians(lat0));
  }

  public boolean forward(double lon, double lat, P2 out)
  {
    double phi = Math.toRadians(lat);
    double dl = Math.toRadians(lon - lon0);
    double cosc = sinLat0 * Math.sin(phi) + cosLat0 * Math.cos(phi) * Math.cos(dl);
    double c = Math.acos(Math.max(-1.0, Math.min(1.0, cosc)));
    if (Math.PI - c < EPS)
      return false;
    double k = c < EPS ? 1.0 : c / Math.sin(c);
    out.x = R * k * Math.cos(phi) * Math.sin(dl);
    out.y = R * k * (cosLat0 * Math.sin(phi) - sinLat0 * Math.cos(phi) * Math.cos(dl));
    return true;
  }

  public boolean inverse(double x, double y, P2 out)
  {
    double rho = Math.sqrt(x * x + y * y);
    double c = rho / R;
    if (c > Math.PI)
      return false;
    if (rho < EPS)
    {
      out.x = lon0;
      out.y = lat0;
      return true;
    }
    double sinc = Math.sin(c), cosc = Math.cos(c);
    double phi = Math.asin(Math.max(-1.0, Math.min(1.0, cosc * sinLat0 + y * sinc * cosLat0 / rho)));
    double lam = Math.atan2(x * sinc, rho * cosLat0 * cosc - y * sinLat0 * sinc);
    double lon = lon0 + Math.toDegrees(lam);
    if (lon > 180)
      lon -= 360;
    else if (lon < -180)
      lon += 360;
    out.x = lon;
    out.y = Math.toDegrees(phi);
    return true;
  }

  public P2 getCenter()
  {
    return new P2(lon0, lat0);
  }

  public P2 getOpposite()
  {
    return new P2(lon0 > 0 ? lon0 - 180 : lon0 + 180, -lat0);
  }

  public Rectangle2D getBoundingBox(Rectangle2D queryWindow, Rectangle2D deviceView)
  {
    double h = viewHeight;
    double w = deviceView == null || deviceView.getHeight() == 0 ? h
      : h * deviceView.getWidth() / deviceView.getHeight();
    return new Rectangle2D.Double(-w / 2, -h / 2, w, h);
  }

  public double[] getBoundingGeom()
  {
    // The opposite point maps onto the circle of radius 180 degrees of arc.
    int n = 360;
    double[] ords = new double[2 * (n + 1)];
    for (int i = 0; i <= n; i++)
    {
      double a = 2 * Math.PI * i / n;
      ords[2 * i] = 180.0 * Math.cos(a);
      ords[2 * i + 1] = 180.0 * Math.sin(a);
    }
    return ords;
  }

  public double[] getParallel(double lat, double density)
  {
    if (lat >= 90.0 || lat <= -90.0 || density <= 0)
      return null;
    // The parallel is cut just short of the opposite meridian, where the projection tears.
    CoordArray arr = new CoordArray(2 * (int) (360 / density) + 4);
    double start = lon0 - 180 + 1e-6, end = lon0 + 180 - 1e-6;
    for (double lon = start; lon < end; lon += density)
      arr.add(lon, lat);
    arr.add(end, lat);
    return arr.getAll();
  }

  /**
   * Makes the projection centred on (cx, cy) for a view of the given height (plane units) and of
   * the shape of mbr, puts it in projs[0], and returns the longitude/latitude window that covers
   * the view.
   */
  public static Rectangle2D getQueryWindow(double cx, double cy, double height,
                                           Rectangle2D mbr, Proj[] projs)
  {
    ProjAzEd p = new ProjAzEd(cx, cy);
    p.viewHeight = height;
    projs[0] = p;
    Rectangle2D view = p.getBoundingBox(null, mbr);
    double hx = view.getWidth() / 2, hy = view.getHeight() / 2;
    if (Math.sqrt(hx * hx + hy * hy) >= 180.0)
      return new Rectangle2D.Double(-180, -90, 360, 180);

    // The window is the extent of the view's border taken back to longitude/latitude, with
    // longitudes kept within half a turn of the center.
    double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
    double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
    P2 q = new P2();
    int n = 32;
    for (int i = 0; i <= n; i++)
    {
      double t = -1.0 + 2.0 * i / n;
      double[][] border = {{t * hx, -hy}, {t * hx, hy}, {-hx, t * hy}, {hx, t * hy}};
      for (int j = 0; j < 4; j++)
      {
        if (!p.inverse(border[j][0], border[j][1], q))
          continue;
        double lon = q.x;
        while (lon < cx - 180) lon += 360;
        while (lon > cx + 180) lon -= 360;
        minX = Math.min(minX, lon);
        maxX = Math.max(maxX, lon);
        minY = Math.min(minY, q.y);
        maxY = Math.max(maxY, q.y);
      }
    }
    // A pole inside the view takes in every longitude.
    P2 pole = new P2();
    if (p.forward(0, 90, pole) && Math.abs(pole.x) <= hx && Math.abs(pole.y) <= hy)
    {
      maxY = 90;
      minX = cx - 180;
      maxX = cx + 180;
    }
    if (p.forward(0, -90, pole) && Math.abs(pole.x) <= hx && Math.abs(pole.y) <= hy)
    {
      minY = -90;
      minX = cx - 180;
      maxX = cx + 180;
    }
    return new Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY);
  }
}

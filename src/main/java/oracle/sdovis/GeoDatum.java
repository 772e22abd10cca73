package oracle.sdovis;

/******************************************************************************
 * <p>
 * NAME
 *   GeoDatum - Represents a geodetic datum.
 * <p>
 * DESCRIPTION
 *   This class stores the information about a geodetic datum.
 *   <blockquote>
 *     a geodetic reference system is a second-order surface definition
 *     together with an origin and an orientation relative to an established
 *     world co-ordinate system for global reference systems, and to an already
 *     established geodetic reference system for local reference systems;
 *
 *     a geodetic datum comprises a geodetic reference system and an associated
 *     realization.
 *   </blockquote>
 *=============================================================================
 */

public class GeoDatum
{
  /**
   * Package-visible fields; code in this package may set them directly, bypassing the
   * constructors.
   */
  String   name;
  Spheroid Spheroid;
  double   xShift, yShift, zShift;
  double   xRotation, yRotation, zRotation;
  double   scaleFactor;

  /**
   * Constructor creates a GeoDatum with the given name and spheroid, and with
   * the shifts and rotations initialized to 0.
   * @param name Datum name.
   * @param spheroid Ellipsoid used.
   */
  public GeoDatum(String name, Spheroid spheroid)
  {
    this.name     = name;
    this.Spheroid = spheroid;

    // The two-argument constructor leaves scaleFactor at its field default of 0, the same value
    // the three-shift constructor assigns explicitly.
    xShift        = yShift       = zShift        = 0;
    xRotation     = yRotation    = zRotation     = 0;
  }

  /**
   * Constructor creates a GeoDatum with the given name and spheroid, and with
   * an offset.
   * @param name Datum name.
   * @param spheroid Ellipsoid used.
   * @param xShift dx offset on X-axis.
   * @param yShift dy offset on Y-axis.
   * @param zShift dz offset on Z-axis.
   */
  public GeoDatum(String name, Spheroid spheroid, double xShift, double yShift, double zShift)
  {
    this.name     = name;
    this.Spheroid = spheroid;

    this.xShift   = xShift;
    this.yShift   = yShift;
    this.zShift   = zShift;

    xRotation     = yRotation = zRotation = 0;
    // A scale factor of 0 marks "no scale correction" here, so datums built with the shift-only
    // constructor compare equal in sameAs only to others with scaleFactor 0.
    scaleFactor  = 0;
  }

  /**
   * Constructor creates a GeoDatum with the given name and spheroid, and with
   * an offset and rotation.
   * @param name Datum name.
   * @param spheroid Ellipsoid used.
   * @param xShift dx offset on X-axis.
   * @param yShift dy offset on Y-axis.
   * @param zShift dz offset on Z-axis.
   * @param xRotation x axis rotation.
   * @param yRotation y axis rotation.
   * @param zRotation z axis rotation.
   * @param scaleFactor Scale correction.
   */
  public GeoDatum(String name, Spheroid spheroid,
                  double xShift, double yShift, double zShift,
                  double xRotation, double yRotation, double zRotation,
                  double scaleFactor)
  {
    this.name     = name;
    this.Spheroid = spheroid;

    this.xShift   = xShift;
    this.yShift   = yShift;
    this.zShift   = zShift;

    this.xRotation  = xRotation;
    this.yRotation  = yRotation;
    this.zRotation  = zRotation;
    this.scaleFactor = scaleFactor;
  }

  public String getName( ) {  return name; }

  public double getXShift( ) { return xShift; }
  public double getYShift( ) { return yShift; }
  public double getZShift( ) { return zShift; }

  public double getXRotation( ) { return xRotation; }
  public double getYRotation( ) { return yRotation; }
  public double getZRotation( ) { return zRotation; }

  public double getScaleFactor( ) { return scaleFactor; }

  public Spheroid getSpheroid( ) { return Spheroid; }

  /**
   * Compare two GeoDatum.
   * @param datum Datum to compare with.
   * @return true when this and datum are identical.
   */
  public boolean sameAs(GeoDatum datum)
  {
    // Compares the spheroid through its own sameAs and every shift, rotation and scale factor with
    // exact double equality, so values that differ only by rounding count as different. The name
    // is never compared, and a null datum or a datum with a null spheroid throws.
    return (datum.getSpheroid().sameAs(Spheroid) &&
            datum.getXShift( ) == xShift &&
            datum.getYShift( ) == yShift &&
            datum.getZShift( ) == zShift &&
            datum.getXRotation( ) == xRotation &&
            datum.getYRotation( ) == yRotation &&
            datum.getZRotation( ) == zRotation &&
            datum.getScaleFactor( ) == scaleFactor);
  }
}

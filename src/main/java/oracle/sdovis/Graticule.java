package oracle.sdovis;

import java.awt.Color;
import java.util.Vector;

import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleColor;

/******************************************************************************
 * <p>
 * NAME
 *   Graticule
 * <p>
 * DESCRIPTION
 *   Projected graticule.
 *=============================================================================
*/

public class Graticule
{
  double     clon, clat, spacing, density = 1.0;
  Proj       proj;
  JSDOGeometry      bg;
  JSDOGeometry[] res;
  int srid;
  private static StyleColor style = new StyleColor(null, new Color(85, 85, 204, 140));

  /**
   * Constructor creates the graticule.
   * @param clon Central longitude.
   * @param clat Central latitude.
   * @param spacing Spacing between graticule lines.
   * @param density Density passed to the projection when building parallels.
   */
  public Graticule(Proj proj, double clon, double clat, double spacing, double density, int srid)
  {
    this.proj    = proj;
    this.clon    = clon;
    this.clat    = clat;
    // Spacing and density are taken as absolute values so the loops in getGraticule always step
    // away from the centre; a spacing of 0 still makes those loops never end.
    this.spacing = Math.abs(spacing);
    this.density = Math.abs(density);
    this.srid = srid;
    // The graticule is built and projected eagerly, so get() is ready right after construction.
    getGraticule( );
  }

  /**
   * Get array of SDOGeometries that represent the graticule.
   * @return Array of SDOGeometries.
   */
  public JSDOGeometry[] get( ) { return res; }

  /**
   * Projects the graticule.
   */
  private void project(JSDOGeometry[] meridians, JSDOGeometry[] parallels)
  {
    JSDOGeometry[]   pmer  = new JSDOGeometry[meridians.length];
    JSDOGeometry[]   ppar  = new JSDOGeometry[parallels.length];

    for (int i = 0; i < pmer.length; i++)
      pmer[i]  = SRS.proj(meridians[i], proj, srid);

    for (int i = 0; i < ppar.length; i++)
      ppar[i]  = SRS.proj(parallels[i], proj, srid);

    // The optional bounding geometry takes the last slot, after all meridians and then all
    // parallels.
    int total = pmer.length + ppar.length;
    if(bg != null) 
      total = total + 1;

    res    = new JSDOGeometry[total];

    for (int i = 0; i < pmer.length; i++)
      res[i] = pmer[i];	    
    for (int i = 0; i < ppar.length; i++)
      res[i + pmer.length] = ppar[i];
    if( bg != null)
      res[total-1] = bg;
  }

 public static Style getStyle( )	{ return style; }

  /*
   *  Find meridians
   */
  private void getGraticule()
  {
    Vector vmer = new Vector(60);
    vmer.add(getMeridian(clon));				// center
    // Meridians are generated out to +/-180 degrees from the centre,
    // so every longitude in a full turn around clon is covered. Example: clon 0, spacing 30 gives
    // 30..180 on the right and -30..-180 on the left, plus the centre.
    for (double l = clon + spacing; l <= clon + 180; l += spacing)	// right
      vmer.add(getMeridian(l));
    for (double l = clon - spacing; l >= clon - 180; l -= spacing)	// left
      vmer.add(getMeridian(l));

    /*
     *  Find parallels
     */
    Vector vpar = new Vector(60);
    JSDOGeometry par = getParallel(clat);
    if (par != null) vpar.add(par);				// center

    // Strict < 90 stops before the pole; the pole parallel is then added once explicitly so it
    // appears even when spacing does not land on 90.
    for (double s = clat + spacing; s < 90; s += spacing)	// up
    {
      par  = getParallel(s);
      if (par != null) vpar.add(par);
    }
    par = getParallel(90.0);
    if (par != null) vpar.add(par);

    for (double s = clat - spacing; s > -90; s -= spacing)	// down
    {
      par  = getParallel(s);
      if (par != null) vpar.add(par);
    }
    par = getParallel(-90);
    if (par != null) vpar.add(par);

    // Finally, define the bounding geometry for this projection
    double[] bg = proj.getBoundingGeom( );
    // Projections without a bounding outline return null, and no extra geometry is appended.
    if (bg != null)
        this.bg = JSDOGeometry.recast( JSDOGeometry.createLinearLineString(bg, 2, 0));

    // Convert everything to arrays.
    JSDOGeometry meps[]  = (JSDOGeometry[])vmer.toArray(new JSDOGeometry[vmer.size()]);
    // Convert everything to arrays.
    JSDOGeometry para[]  = (JSDOGeometry[])vpar.toArray(new JSDOGeometry[vpar.size()]);

    project(meps, para);
  }

  /**
   * Returns the Geometry for a meridian.
   * @param lon Meridian longitude.
   * @return Geometry.
   */
  private JSDOGeometry getMeridian(double lon)
  {
    CoordArray arr = new CoordArray(400);

    // 181 points, one per whole degree from 90 down to -90; the capacity of 400 is assumed to
    // count ordinates, leaving room for 362.
    for (int i = 90; i >= -90; i--) arr.add(lon, i);
    return JSDOGeometry.recast( JSDOGeometry.createLinearLineString(arr.getAll( ), 2, 0));
  }

  /**
   * Returns the Geometry for a parallel.
   * @param lat Parallel latitude.
   * @return Geometry, or null if the projection yields no parallel.
   */
  private JSDOGeometry getParallel(double lat) {
    // The projection decides the sampling via density and may return null when the latitude cannot
    // be drawn; callers skip such parallels.
    double[] par = proj.getParallel(lat, density);

    if (par != null)
    {
      return JSDOGeometry.recast( JSDOGeometry.createLinearLineString(par, 2, 0));
    }
    return null;
  }
}

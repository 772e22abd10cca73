package oracle.sdovis;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.sql.Connection;
import java.text.NumberFormat;
import java.util.logging.Logger;

import oracle.mapviewer.share.LabelingHints;
import oracle.mapviewer.share.ScaleBar;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.DSUtil;
import oracle.sdovis.style.StyleNotApplicableException;
import oracle.sdovis.style.StyleText;
import oracle.sdovis.util.Util;

/**
 This is a helper class used by MapRenderer to render scale bars.  It's
 responsibility is to determine the map distance spanned by the scale
 bar and render the scale bar's graphics.

 Define a scale bar.  The bar's mode may be set to the users preferred unit (metric
 or US).  The default mode is to show both units.
 */
public class ScaleBarRenderer
{
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

  /**
   * A reference back to our definition.
   */
  private ScaleBar definition = null;

  // geodetic and unit fields from SRS
  boolean geodetic;
  String unit;

  /**
   The earth distance spanned by the scale bar, in meters.
   */
  double earthDistance = -1;

  /**
   The earth distance (meters) per pixel.
   */
  double edpp = 0;

  /**
   The spheroid used when measuring distances on geodetic coordinates.
   It may be null.
   */
  Spheroid spheroid = null;

  /**
   The unit to display.  ex: km, m, mi, ft, in.
   */
  private String unitNameI; // international system of units
  private String edDisplayI;
  private String edHalfDisplayI;

  private String unitNameU; // US system of units (mile, feet, ...)
  private String edDisplayU;
  private double usMarker1Dist;   // the first marker in the US mode

  /**
   * dataView and mDeviceView at the time when the ScaleBarRenderer is created.
   */
  private Rectangle2D mDeviceView;
  private Rectangle2D dataView;

  private int barHeight = 7;

  /**
   * private constructor to prevent default instantiation 
   */
  private ScaleBarRenderer() 
  {
  }

  private int srid = 0;
  private String dataSource = null;

  public ScaleBarRenderer(ScaleBar theDef, SRS srs, Rectangle2D dataView, 
			  Rectangle2D mDeviceView, String dataSource)
  {
    this.definition = theDef;
    this.earthDistance = 0;

    this.unit = srs.getUnit();
    this.geodetic = srs.isGeodetic();
    this.spheroid = srs.getSpheroid();

    this.srid = srs.getSRID();

    if(theDef.getLengthHint() == 0)
      theDef.setLengthHint((int)(mDeviceView.getWidth() * 0.175));

    this.mDeviceView = mDeviceView;
    this.dataView = dataView;
    this.dataSource = dataSource;

    determineEarthDistance(dataView, mDeviceView);
    setupDisplayInfo();
  }

  public ScaleBar getDefinition() 
  {
    return definition;
  }

  public void setEarthDistance(double theDist)
  {
    earthDistance = theDist;
  }

  public double getEarthDistance() 
  {
    return earthDistance;
  }

  public void setEDPP(double value)
  {
    edpp = value;
  }

  public double getEDPP()
  {
    return edpp;
  }


  private static class NiceRange
  {
    public double min;
    public double max;
    public double increment;

    public NiceRange(double min, double max, double increment)
    {
      this.min = min;
      this.max = max;
      this.increment = increment;
    }
  }


  private static NiceRange[] niceRanges =
  {                                                                    
    new NiceRange(0.0001, 0.001, 0.0001),
    new NiceRange(0.001,  0.01,  0.001),
    new NiceRange(0.01,   0.1,   0.01),
    new NiceRange(0.1,    1.0,   0.1),
    new NiceRange(1.0,    10.0,  1),          
    new NiceRange(10.0,   100.0, 10),
    new NiceRange(100.0,  1000.0,100),
    new NiceRange(1000.0, 5000.0,500),
    new NiceRange(5000.0, 100000.0,1000),
    new NiceRange(100000.0, 1000000.0,5000),
    new NiceRange(1000000.0, 10000000.0,50000),
    new NiceRange(10000000.0, 100000000.0,500000),
    new NiceRange(100000000.0, 1000000000.0,5000000),
    new NiceRange(1000000000.0, 10000000000.0,50000000)
  };


  private void determineEarthDistance(Rectangle2D dataRect,
                                      Rectangle2D deviceRect)
  {
    // if unit is undetermined and it is NOT geodetic coordinate system,
    // skip the scale bar.
    Double cFac = SRS.getDistanceConversionFactor(unit);
    if(cFac == null && !geodetic)
      return;

    // The distance spanned by the height of dataRect is determined as follows:
    // 1) if geodetic is true, measure it on the spheroid;
    // 2) if geodetic is false but transformToWGS84 is true, transform the
    //    MBR to WGS84 and measure it on the spheroid; if the transform
    //    fails, fall back to 3);
    // 3) otherwise scale the height by the unit's conversion factor.
    double dist = -1;
    // Only non-geodetic SRSs with transformToWGS84 take this path. If the transform fails, dist is
    // set from the unit factor. The dist < 0 test below then skips the spheroid measurement, so
    // the original projected rectangle is never measured as if it were in degrees.
    if(!this.geodetic && definition.getTransformToWGS84()) {
      try {
        dataRect = convertMBR(dataRect, srid, 8307, dataSource);
      }
      catch(Exception e) {
        // cFac is dereferenced here without a null check. Reaching this point with an undetermined
        // unit needs both a non-geodetic SRS and transformToWGS84, which the early return above
        // does not exclude.
        dist = cFac.doubleValue() * dataRect.getHeight();
      }
    }

    // This branch is reached when the SRS is geodetic or the transform succeeded. In both cases
    // dataRect now holds longitude/latitude in degrees.
    if (dist < 0 && (geodetic || definition.getTransformToWGS84()))
    {
      /*** (geodetic) current dataView is in longitude / latitude (approx)***/

      // if units is degree, spheroid must be specified
      if (geodetic && this.spheroid == null)
      {
        return;
      }

      double[] p1 = new double[2]; double [] p2 = new double[2];

      // The distance is measured along a meridian at the rectangle's centre longitude, from its
      // bottom latitude to its top. So it is the earth distance spanned by the view's height, not
      // its width.
      double avgX = (dataRect.getMinX() + dataRect.getMaxX()) * 0.5;
      // convert to radian first
      p1[0] = avgX * (Math.PI/180.0); p2[0] = p1[0];
      p1[1] = dataRect.getMinY() * (Math.PI/180.0);
      p2[1] = dataRect.getMaxY() * (Math.PI/180.0);

      // The second argument is the semi-minor to semi-major ratio, sqrt(1 - e^2).
      dist = Util.dist(p1, p2, spheroid.getSemiMajorAxis(),
      Math.sqrt(1-spheroid.getEccentricity2()), spheroid.getFlattening());
    }
    else
    {
      // This is the projected case. The height in SRS units is converted to meters by the unit's
      // factor.
      dist = cFac.doubleValue() * dataRect.getHeight();
    }

    // calculate earth distance per pixel
    this.edpp = dist/deviceRect.getHeight();

    // now, let's find a "nice" distance to fit the scale bar
    double lengthDist = (double)definition.getLengthHint() * this.edpp;

    // lengthDist is the earth distance covered by lengthHint pixels. For example, a hint of 140 px
    // at 12.5 m/px gives 1750 m, which falls in the range 1000..5000 with a step of 500.
    NiceRange nr = findRange(lengthDist);
    if (nr == null)
    {
      // A distance outside every nice range (below 0.0001 m or at least 1e10 m) disables the scale
      // bar. Both render methods bail out on a negative earthDistance.
      earthDistance = -1;
      return;
    }

    earthDistance = findEarthDist(nr, lengthDist);
  }

  /**
   * The ranges are half-open [min, max) and contiguous, so at most one matches. Callers must
   * handle null.
   */
  private NiceRange findRange(double dist)
  {
    NiceRange nr;
    for (int i=0; i<niceRanges.length; i++)
    {
      nr = niceRanges[i];
      if (dist >= nr.min && dist < nr.max)
      {
        return nr;
      }
    }

    log.warning("cannot find a suitable range for scalebar.");
    return null;
  }

  /**
   * This snaps dist to the nearest multiple of nr.increment. For ranges whose min is at least 10
   * the steps are counted from 0; below that they are counted from nr.min. For example, 1750 in
   * 1000..5000 step 500 lands on 1500 or 2000; the tie at 1750 gives 1500. A result of 0 is
   * replaced by nr.min so the bar never has zero length. The result stays -1 only if no step is
   * within one increment, which the range table rules out.
   */
  private double findEarthDist(NiceRange nr, double dist)
  {
    double left = nr.min;
    if (left >= 10)
    {
      left = 0;
    }

    double ed = -1;

    for (; left < nr.max; left += nr.increment)
    {
      double diff = dist - left;

      if (diff > nr.increment)
        continue;

      if (diff > (left + nr.increment) - dist)
      {
        ed = left + nr.increment;
        break;
      }
      else
      {
        ed = left;
        if (ed == 0)
        {
          ed = nr.min;
        }
        break;
      }
    }

    return ed;
  }

  /**
   * This strips trailing zeros only when the string contains a "." decimal separator, so "20"
   * stays "20" and "2.50" becomes "2.5". It depends on NumberFormat producing "." in the default
   * locale.
   */
  private String cleanup0s(String edd)
  {
    int i = edd.indexOf(".");
    while (edd.endsWith("0") && i>=0)
    {
      edd = edd.substring(0, edd.length() - 1);
      i = edd.indexOf(".");
    }

    // get rid of ending "."
    if (edd.endsWith(".")) edd = edd.substring(0, edd.length()-1);
    return edd;
  }

  /**
   * The branches are tried from largest to smallest, and each returns. The metric side shows km
   * above 10 km and meters otherwise. The US side chooses mi, ft or in and sets usMarker1Dist, the
   * US marker's distance in meters, which can differ from earthDistance.
   */
  private void setupDisplayInfo()
  {
    if(earthDistance < 0)
    {
      this.edDisplayI = "";
      this.edHalfDisplayI = "";
      this.unitNameI = "";

      return;
    }
    
    if(earthDistance > 100000)
    {
      // Integer km are used above 100 km. For example, 150000 m shows "150" km with a half of
      // "75". Integer division truncates an odd half, so 250 km shows "125".
      int kmd = (int)earthDistance/1000;

      edDisplayI = "" + kmd;
      edHalfDisplayI = "" + kmd/2;
      unitNameI = "km";

      // mile
      double mile = earthDistance/1609.344;
      kmd = (int)mile;
      // The US marker is rounded down, never up. It therefore ends at or before the metric end,
      // and the US bar never extends past the metric bar.
      kmd = findFloor4Miles(kmd);

      edDisplayU = "" + kmd;
      usMarker1Dist = (double)kmd * 1609.344;
      unitNameU = "mi";

      return;
    }
    
    
    if(earthDistance > 10000)
    {
      // Between 10 and 100 km, fractional km are kept, for example 12500 m shows "12.5" km.
      double dkmd = earthDistance/1000.0;

      edDisplayI = "" + dkmd;
      edDisplayI =  cleanup0s(edDisplayI);

      edHalfDisplayI = "" + dkmd/2.0;
      edHalfDisplayI = cleanup0s(edHalfDisplayI);

      unitNameI = "km";

      // mile
      double mile = earthDistance/1609.344;
      int kmd = (int)mile;
      kmd = findFloor4Miles(kmd);

      edDisplayU = "" + kmd;
      usMarker1Dist = (double)kmd * 1609.344;
      unitNameU = "mi";

      return;
    }
    
    if (earthDistance >= 1000)
    {
      this.edDisplayI = "" + new Integer((int)earthDistance);
      // The half value is truncated to whole meters, so 1500 m gives "750" and 2500 m gives
      // "1250".
      this.edHalfDisplayI = "" + new Integer((int)(earthDistance/2.0));
      
      this.unitNameI = "m";

      if (earthDistance >= 1609.344)
      {
        // mile
        int mile = (int)(earthDistance/1609.344);
        mile = findFloor4Miles(mile);

        edDisplayU = "" + mile;
        unitNameU = "mi";
        usMarker1Dist = (double)mile * 1609.344;
      }
      else
      {
        // mile as a decimal number
        double dmile = earthDistance/1609.344;

        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);

        this.edDisplayU = "" + nf.format(dmile);
        this.edDisplayU = cleanup0s(edDisplayU);
        
        try
        {
          // The formatted, rounded mile value is parsed back so the marker's length matches the
          // printed label, not the exact distance.
          Number number = nf.parse(edDisplayU);
          usMarker1Dist = number.doubleValue() * 1609.344;
        }
        catch (Exception ex)
        {
          log.warning("ScaleBar: invalid number format:" + edDisplayU + ".");
        }

        this.unitNameU = "mi";
      }

      return;
    }

    // round to 4 fraction digits
    double dist = earthDistance;
    // Below 1000 m, the value is rounded to four fraction digits for display.
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(4);

    edDisplayI = "" + nf.format(dist);
    edHalfDisplayI = "" + nf.format(dist/2.0);

    try
    {
      // earthDistance is overwritten with the rounded displayed value so the bar's pixel length
      // matches its label. Everything below uses this rounded value.
      Number number = nf.parse(edDisplayI);
      earthDistance = number.doubleValue();
    }
    catch (Exception ex)
    {
      log.warning("ScaleBar: invalid number format:" + edDisplayU + ".");
    }
    
    edDisplayI = cleanup0s(edDisplayI);
    edHalfDisplayI = cleanup0s(edHalfDisplayI);

    unitNameI = "m";

    // US unit
    if (earthDistance >= 152)
    {
      // miles
      double dmile = earthDistance/1609.344;

      nf.setMaximumFractionDigits(2);
      this.edDisplayU = "" + nf.format(dmile);
      this.edDisplayU = cleanup0s(edDisplayU);

      try
      {
        Number number = nf.parse(edDisplayU);
        usMarker1Dist = number.doubleValue() * 1609.344;
      }
      catch (Exception ex)
      {
        log.warning("ScaleBar: invalid number format:" + edDisplayU + ".");
      }

      this.unitNameU = "mi";
    }
    else if (earthDistance >= 0.3048)
    {
      // feet
      double feet = earthDistance/0.3048;
      int f = (int)feet;
      // The same round-down rule as for miles is applied to a foot count.
      f = findFloor4Miles(f);

      edDisplayU = "" + f;
      unitNameU = "ft";
      usMarker1Dist = (double)f * 0.3048;
    }
    else
    {
      // inches
      double inches = earthDistance/0.0254;

      nf.setMaximumFractionDigits(2);
      this.edDisplayU = "" + nf.format(inches);
      this.edDisplayU = cleanup0s(edDisplayU);

      try
      {
        Number number = nf.parse(edDisplayU);
        usMarker1Dist = number.doubleValue() * 0.0254;
      }
      catch (Exception ex)
      {
        log.warning("ScaleBar: invalid number format:" + edDisplayU + ".");
      }

      unitNameU = "in";
    }
  }

  /*
  * Utility used by setupDisplayInfo.
  */
  private int findFloor4Miles(int miles)
  {
    int imile;
    // round down to a nice US unit value
    if (miles <= 10)
    {
      imile = miles;
    }
    else if (miles > 10 && miles <= 100)
    {
      imile = miles - miles%10;
    }
    else if (miles > 100 && miles <= 1000)
    {
      int mod = miles%100;
      imile = miles - mod;
      if (mod > 50)
        imile = imile + 50;
    }
    else
    {
      int mod = miles%1000;
      imile = miles - mod;
      if (mod > 500)
        imile = imile + 500;
    }

    return imile;
  }

  /**
   Render the scale bar into the provided Graphics context.  Depending
   on the state of the scale bar's definition mode we may render
   metric and/or US.
  
   The edDisplay and unit values are as computed by the
   setupDisplayInfo() method.
   */
  public void renderScaleBar(Graphics2D graphics)
  {
    // edpp is 0 if determineEarthDistance returned early, and earthDistance is -1 when no nice
    // range fits. Either condition means the fields are unusable.
    if(earthDistance < 0 || edpp == 0)
    {
      log.warning("cannot render scale bar.");
      return;
    }

    // length of the bar for the current spatial extent
    int length = (int)(earthDistance / edpp);

    int x, y;
    int x1_quarter, x1_half;

    double [] loc = determineLocation(length);

    // The bar is drawn in a local frame at (0,0), translated to its screen position. The previous
    // transform is restored in finally.
    AffineTransform bak = graphics.getTransform();
    // This replaces the whole transform rather than concatenating it, so any scale or rotation
    // already on the graphics is ignored while the bar is drawn.
    graphics.setTransform(AffineTransform.getTranslateInstance(loc[0], loc[1]));

    // we do a "try" so that in case of an exception we have a
    // chance to restore graphics object

    try 
    {
      x = y = 0;

      x1_quarter = x + length/4;
      x1_half = x + length/2;
     
      StyleText text = new StyleText(definition.getLabelFont(), 
                                     definition.getLabelColor(), definition.getLabelHaloSize());

      if("METRIC_MODE".equals(definition.getMode()) ) 
      {
        // Render metric only...
        renderMetricBar(graphics, x, x1_quarter, x1_half, y, length, text);
      }
      else if ("US_MODE".equals(definition.getMode()))
      {
        // Render US only...
        renderUSBar(graphics, x, y, length, text);
      }
      else
      {
        // Render dual mode...
        renderUSBar(graphics, x, y, length, text);
        renderMetricBar(graphics, x, x1_quarter, x1_half, y, length, text);
      }
    }
    catch (Exception e) // gotta catch 'em all
    {
      e.printStackTrace(System.err);
    }
    finally
    {
      // restore graphics 
      graphics.setTransform(bak);
    }
  }

  private void renderMetricBar(Graphics2D graphics, int x, int x1_quarter, 
			       int x1_half, int y, int length, StyleText text)
    throws StyleNotApplicableException
  {
    int barHeight = this.barHeight;// default is 7
    int fontsize = definition.getLabelFont().getSize();
    float haloSize = definition.getLabelHaloSize();
        
    // render the metric information...
    if(definition.getMode().equals("DUAL_MODES"))
    {
      // Draw the metric unit name below the bar.
      text.apply(graphics, x, (y+barHeight*2)+ (fontsize+haloSize)/2.0f + 2, 
		 LabelingHints.VALUE_OPOINT_HALIGN_START, 0.0, 0, unitNameI, null);

      // KM
      // Draw the "end-marker" label, centered on the end of the
      // metric bar
      text.apply(graphics, x+length, (y+barHeight*2) + (fontsize+haloSize)/2.0f + 2, 
		 LabelingHints.VALUE_OPOINT_HALIGN_CENTER, 0.0, 0, 
		 edDisplayI, null);
      // This shifts the metric bar one bar height below the US bar drawn before it.
      y += barHeight;
    }
    else
    {
      // METRIC ONLY.
      // Draw the end-marker labels.
    
      if ("BOTTOM".equalsIgnoreCase(definition.getLabelPosition()))
      {
        text.apply(graphics, x, (int)(y+barHeight + (fontsize+haloSize)/2.0f + 2),
          LabelingHints.VALUE_OPOINT_HALIGN_CENTER, 0.0, 0, "0", null);
        text.apply(graphics, x+length-fontsize, (int)(y+barHeight + (fontsize+haloSize)/2.0f + 2),
           LabelingHints.VALUE_OPOINT_HALIGN_START, 0.0, 0, 
           edDisplayI+" "+unitNameI, null);  
      }
      else
      {
        // "0" -- centered on the origin
        text.apply(graphics, x, (int)(y-(fontsize+haloSize)/2.0f - 2),
        LabelingHints.VALUE_OPOINT_HALIGN_CENTER, 0.0, 0, "0", null);
        text.apply(graphics, x+length-fontsize, (int)(y-(fontsize+haloSize)/2.0f - 2), 
          LabelingHints.VALUE_OPOINT_HALIGN_START, 0.0, 0, 
          edDisplayI+" "+unitNameI, null);
      }
    }
    
    // at least 75 pixels are needed otherwise, don't draw it in two colors.
    if(length > 75)
    {
      graphics.setStroke(new BasicStroke(0.8f));
      graphics.setColor(definition.getColor1());
      // The +1 on each quarter width overlaps adjacent fills so no gap shows from the integer
      // division of length/4.
      graphics.fillRect(x, y, length/4 + 1, barHeight);

      graphics.setColor(definition.getColor2());
      graphics.fillRect(x1_quarter, y, length/4 + 1, barHeight);

      // the right half
      graphics.setColor(definition.getColor1());
      graphics.fillRect(x1_half, y, length/2, barHeight);

      graphics.setColor(Color.black);
      graphics.drawRect(x, y, length-1, barHeight);

      // add dark lines b/w units
      graphics.drawLine(x1_quarter, y, x1_quarter, y+barHeight);
      graphics.drawLine(x1_half, y, x1_half, y+barHeight);

      // Draw the half-marker labels.
      if(definition.getMode().equals("METRIC_MODE")) 
      {
        // In metric-only mode, we need to draw the "mid-point" marker label (ex: 100km)
        if ("BOTTOM".equalsIgnoreCase(definition.getLabelPosition()))
        {
          text.apply(graphics, (x + length/2), (int)(y + barHeight + (fontsize+haloSize)/2.0f + 2),
             LabelingHints.VALUE_OPOINT_HALIGN_CENTER, 0.0, 0, edHalfDisplayI, null);
        }
        else
        {
          text.apply(graphics, (x + length/2), (int)(y - (fontsize+haloSize)/2.0f - 2),
            LabelingHints.VALUE_OPOINT_HALIGN_CENTER, 0.0, 0, edHalfDisplayI, null);
        }
      }
      else // DUAL_MODE
      {
        // In dual-mode, the mid-point marker label goes below the bar
        text.apply(graphics, (x + length/2), (int)(y + barHeight + (fontsize+haloSize)/2.0f + 2),
           LabelingHints.VALUE_OPOINT_HALIGN_CENTER, 0.0, 0, 
           edHalfDisplayI, null);
      }
    }
    else // length <= 75 ie, only one color
    {
      graphics.setStroke(new BasicStroke(0.8f));
      graphics.setColor(definition.getColor2());

      graphics.fillRect(x, y, length, barHeight);

      graphics.setColor(Color.black);
      graphics.drawRect(x, y, length-1, barHeight);
    }
  }

  /*
   * Utility used by renderScaleBar. Render the US unit information;
   */
  private void renderUSBar(Graphics2D graphics, int x, int y, int length, StyleText text) 
    throws StyleNotApplicableException
  {
    int barHeight = this.barHeight;
    int fontsize = definition.getLabelFont().getSize();
    // This is the US marker's pixel length, which is at most the metric length apart from
    // rounding.
    int usLength = (int)(usMarker1Dist / edpp);
    float haloSize = definition.getLabelHaloSize();
    
    // Draw the "end-marker" and mile-unit-name labels...
    if (definition.getMode().equals("DUAL_MODES"))
    {
      // Draw the unit name above the start of the bar, so that it does not
      // overlap the metric end-marker.
      
      text.apply(graphics, x, (int)(y - (fontsize+haloSize)/2.0f),
			      LabelingHints.VALUE_OPOINT_HALIGN_START, 0.0, 0, 
			      unitNameU, null);
      // MILES
      // Draw the "mile-end-marker" label, centered on the marker...
      
      text.apply(graphics, x+usLength, (int)(y - (fontsize+haloSize)/2.0f),
      LabelingHints.VALUE_OPOINT_HALIGN_CENTER, 0.0, 0,
      edDisplayU, null);
    }
    else
    {
      // US ONLY mode...
      // Draw the "end-marker" labels.
    
      if ("BOTTOM".equalsIgnoreCase(definition.getLabelPosition()))
      {    
        // "0" -- centered on the origin
        text.apply(graphics, x, (int)(y + barHeight + (fontsize+haloSize)/2.0f + 2),
          LabelingHints.VALUE_OPOINT_HALIGN_CENTER, 0.0, 0, "0", null);
      
        text.apply(graphics, x+usLength-fontsize, (int)(y + barHeight + (fontsize+haloSize)/2.0f + 2),
           LabelingHints.VALUE_OPOINT_HALIGN_START, 0.0, 0, 
           edDisplayU+" "+unitNameU, null);
      }
      else
      {    // "0" -- centered on the origin
        text.apply(graphics, x, (int)(y - (fontsize+haloSize)/2.0f - 2),
        LabelingHints.VALUE_OPOINT_HALIGN_CENTER, 0.0, 0, "0", null);
        text.apply(graphics, x+usLength-fontsize, (int)(y - (fontsize+haloSize)/2.0f - 2),
           LabelingHints.VALUE_OPOINT_HALIGN_START, 0.0, 0, 
           edDisplayU+" "+unitNameU, null);    
      }
    }
  
    graphics.setStroke(new BasicStroke(0.8f));
    graphics.setColor(definition.getColor2());
    graphics.fillRect(x, y, usLength, barHeight);
    
    if (definition.getMode().equals("DUAL_MODES"))
    {
      graphics.setColor(definition.getColor1());
      // In dual mode the rest of the bar beyond the US marker is filled in the other colour, so
      // the stacked bars span the same width.
      graphics.fillRect(x+usLength, y, length-usLength, barHeight);
    }
  
    if(definition.getMode().equals("DUAL_MODES")) 
    {
      graphics.setColor(Color.black);
      graphics.drawRect(x, y, length-1, barHeight);    
      
      // draw a dark separation line
      if (x + usLength < x + length-1)
        graphics.drawLine(x+usLength, y, x+usLength, y+barHeight);  
    }
    else
    {
      graphics.setColor(Color.black);
      graphics.drawRect(x, y, usLength-1, barHeight);
    }
  }

  /*
   * Utility to determine where to position the scale bar, i.e. the origin
   * from which the bar and its labels are drawn.
   * If the definition gives offsets, use them; otherwise, use 10 as the default.
   */
  private double [] determineLocation(int length)
  {
    // This returns the top-left origin of the bar in device pixels. Offsets of 0 or less fall back
    // to 10 px. Without NORTH or SOUTH in the position, y stays 0; without EAST or WEST, the bar
    // is centred horizontally.
    double x = 0.0, y = 0.0;
    double barWidth = length;
    double barHeight = this.barHeight;
    int fontsize = definition.getLabelFont().getSize();
    double offsetX = 10;
    if(definition.getOffsetX() > 0)
      offsetX = definition.getOffsetX();
    double offsetY = 10;
    if(definition.getOffsetY() > 0)
      offsetY = definition.getOffsetY();
    
    String pos = definition.getPosition();
    float haloSize = definition.getLabelHaloSize();
    if (haloSize < 0) haloSize = 0.0f;
    
    // horizontally centered unless EAST or WEST is given
    x = mDeviceView.getWidth()/2.0 - barWidth/2.0 -fontsize*2;
    
    // y is the top of the bar; leave room for the labels.
    if(pos.indexOf("NORTH") >= 0)
    {
      // With labels above the bar, the room for one label line (font size + halo + 2) is added to
      // the top offset.
      y = Math.rint(definition.getLabelFont().getSize() + haloSize + 2 + (float)offsetY);
      
      if ("BOTTOM".equalsIgnoreCase(definition.getLabelPosition()) && 
         !definition.getMode().equalsIgnoreCase("DUAL_MODES"))
        y = offsetY;
    }
    else if(pos.indexOf("SOUTH") >= 0)
    {
      if(definition.getMode().equalsIgnoreCase("DUAL_MODES"))
      {
        y = Math.rint(mDeviceView.getHeight() - 2 * barHeight - 
               (fontsize + haloSize) - 2 - offsetY);
      }
      else
      {
        y = Math.rint(mDeviceView.getHeight() - barHeight - (fontsize + haloSize) - 2 - offsetY);
    
        if (!"BOTTOM".equalsIgnoreCase(definition.getLabelPosition()))
        {
          y = mDeviceView.getHeight() - barHeight-offsetY;
        }    
      }
    }
    
    // x is the left side of this scale bar
    if(pos.indexOf("EAST") >= 0)
    {
      // leave room for the end-marker label at the right of the bar.
      String showstr = "";
      if(definition.getMode().equals("DUAL_MODES")) 
      {
        showstr = (edDisplayI.length() > edDisplayU.length() ? edDisplayI : edDisplayU);
      }
      else if (definition.getMode().equals("METRIC_MODE"))
      {
        showstr = edDisplayI + " " + unitNameI;
      }
      else
      {
        showstr = edDisplayU + " " + unitNameU;
      }
      
      // This is a rough right margin for the end label, about one font size per character beyond
      // two. It uses whichever display string is longer.
      int size = showstr.length()<=2?1:showstr.length()-2;
      x = mDeviceView.getWidth() - barWidth - offsetX - fontsize*size;
    }
    else if(pos.indexOf("WEST") >= 0)
    {
      x = offsetX;
    }
    
    return new double[]{x, y};
  }

  public void renderScaleBar(SVGMap svgmap)
  {
    if(earthDistance < 0 || edpp == 0)
    {
      log.warning("cannot render scale bar.");
      return;
    }

    // length of the bar for the current zoom level
    int length = (int)(earthDistance / edpp);
    int usLength = (int)(usMarker1Dist/edpp); 

    // The SVG bar is sized to the longer of the metric and US lengths so both fit.
    int ll = length;
    if (ll < usLength) ll = usLength;

    double [] loc = determineLocation(ll);
    
    String pos = definition.getPosition();
    
    if ("SOUTH_EAST".equals(pos) ||
        "NORTH_EAST".equals(pos))
    {
      // shift the scalebar to the left hand side by a little bit
      // just to take care of SVG rendering biases.
      if (loc[0] - 50 > 20)
      {
        loc[0] -= 50;
      }
    }
    
    svgmap.createScaleBar(loc[0], loc[1], ll);
    
    // Each zoom level after the first shrinks dataView by the zoom factor and recomputes the
    // distances. dataView is mutated in place, so this instance's distance fields end up
    // reflecting the last zoom level.
    for (int z=0; z<svgmap.getZoomLevels(); z++)
    {
      svgmap.addScaleBarLevel(z);
      
      if (z > 0)
      {
        // scale the data view for this zoom level
        double h = dataView.getHeight()/svgmap.getZoomFactor();
        double w = dataView.getWidth()/svgmap.getZoomFactor();

        dataView.setRect(dataView.getX(), dataView.getY(), w, h);

        determineEarthDistance(dataView, mDeviceView);
        setupDisplayInfo();
      }

      // the length of the bar to draw in pixels
      int bardist = (int)(earthDistance / edpp);
      int usbardist = (int)(usMarker1Dist/edpp);

      int usemebar = bardist;
      if (usemebar < usbardist)
        usemebar = usbardist;

      int x, y;
      int x1_quarter, x1_half;

      try 
      {
        x = y = 0;

        x1_quarter = x + usemebar/4;
        x1_half = x + usemebar/2;

        
        StyleText text = new StyleText(definition.getLabelFont(), 
                definition.getLabelColor(), definition.getLabelHaloSize());

        // render utility, customized to SVGMap
        if("METRIC_MODE".equals(definition.getMode()) ) 
        {
          svgmap.renderMetricBar(this, x, x1_quarter, x1_half, y, usemebar, text);
        }
        else if ("US_MODE".equals(definition.getMode()))
        {
          svgmap.renderUSBar(this, x, y, usemebar, text);
        }
        else
        {
          svgmap.renderUSBar(this, x, y, usemebar, text);
          svgmap.renderMetricBar(this, x, x1_quarter, x1_half, y, usemebar, text);
        }
      }
      catch (Exception e) // gotta catch 'em all
      {
        e.printStackTrace(System.err);
      }
    } // end of for(z)
  }

  public double getEdpp()
  {
    return edpp;
  }

  public String getUnitNameI()
  {
    return unitNameI;
  }

  public String getEdDisplayI()
  {
    return edDisplayI;
  }

  public String getEdHalfDisplayI()
  {
    return edHalfDisplayI;
  }

  public String getUnitNameU()
  {
    return unitNameU;
  }

  public double getUsMarker1Dist()
  {
    return usMarker1Dist;
  }

  public String getEdDisplayU()
  {
    return edDisplayU;
  }

  public int getBarHeight()
  {
    return barHeight;
  }

  /**
   * Transforms an MBR from one SRID to another using a connection
   * of the given data source.
   * 
   * @param srcRect
   * @param srcSRID
   * @param destSRID
   * @param dataSource
   * @return the transformed MBR
   * @throws Exception
   */
  private Rectangle2D convertMBR(Rectangle2D srcRect, int srcSRID, 
      int destSRID, String dataSource) 
  throws Exception
  {
    Connection dbc = null;
    
    dbc = DSUtil.getDBConnection(dataSource, null);
    
    // A connection that is already closed is treated as fatal. The resulting exception sends the
    // caller to the unit-factor fallback.
    if(dbc.isClosed()) {
      log.severe("connection obtained is already closed!");
      throw new Exception("error obtaining connection!");
    } 
    
    double[] src = new double[4];
    src[0] = srcRect.getMinX();
    src[1] = srcRect.getMinY();
    src[2] = srcRect.getMaxX();
    src[3] = srcRect.getMaxY();
    
    // The MBR is packed as {minX, minY, maxX, maxY} and the result is read back in the same order.
    double[] converted = Util.convertMBR(src, srcSRID, destSRID, dbc);
    
    return new Rectangle2D.Double(converted[0], converted[1], 
        converted[2] - converted[0], converted[3] - converted[1]);
  }
}

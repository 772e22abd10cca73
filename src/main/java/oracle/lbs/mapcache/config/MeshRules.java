package oracle.lbs.mapcache.config;

import oracle.lbs.mapserver.core.MSBundle;
import oracle.mapviewer.share.OMSException;
import oracle.sdovis.SRS;
import oracle.sdovis.Spheroid;
import oracle.sdovis.util.Util;

/**
 * Class for mesh rules
 */
public class MeshRules
{
  // we ensure largest upper level does not exceed this size
  private static final int UPPER_LEVEL_TILE_SIZE           = 400; 
  private static final int MAX_DIVIDER = 10;

  private static final int DPI = 96;
  public  int[] xRule                              = null;
  public  int[] yRule                              = null;
  public double tileHeight                          = 0;
  public double tileWidth                           = 0;

  public int    tileImageHeight                        = 0;
  public int    tileImageWidth                         = 0;
  public CoordinateSystem coordinateSystem             = null;

  public double pixPerXUnit;

  public double pixPerYUnit;
  
  /**
   * constructor with mesh/mosaic config
   * @param cs coordinate system
   * @param xRule x rule
   * @param yRule y rule
   * @param scale scale
   * @param pixPerXUnit pixel per x unit
   * @param pixPerYUnit pixel per y unit
   * @param tileImageWidth tile image width
   * @param tileImageHeight tile image height
   * @throws OMSException if any error happens
   */
  public MeshRules(CoordinateSystem cs, int xRule[], int yRule[], double scale, double pixPerXUnit, double pixPerYUnit, int tileImageWidth, int tileImageHeight)
    throws OMSException
  {
    coordinateSystem = cs;

    setRules(xRule, yRule);
    setTileSize(cs); // set tile width / tile height. 

    // now calculate image width/height //
    if (pixPerXUnit > 0 && pixPerYUnit > 0)
    {
      // Ground units per tile times pixels per unit gives the image size in pixels.
      this.tileImageWidth = (int) Math.round(tileWidth * pixPerXUnit);
      this.tileImageHeight = (int) Math.round(tileHeight * pixPerYUnit);
    }
    else
    {
      //| Set the mosaic adjusted tile image width/height
      if (tileImageWidth > 0 && tileImageHeight > 0)
      {
        this.tileImageWidth = tileImageWidth;
        this.tileImageHeight = tileImageHeight;
      }
      else if (tileImageWidth > 0)
      {
        this.tileImageWidth = tileImageWidth;
        // Height keeps the tile's aspect ratio. For example, a 100x50-unit tile at width 256 px
        // gives 128 px.
        this.tileImageHeight = (int) Math.round(tileHeight * tileImageWidth / tileWidth);
      }
      else if (tileImageHeight > 0)
      {
        this.tileImageHeight = tileImageHeight;
        this.tileImageWidth = (int) Math.round(tileWidth * tileImageHeight / tileHeight);
      }
      else throw new OMSException(MSBundle.getMsg("MAPVIEWER-06038"));
      
      // Recomputed so pixels-per-unit match the image size actually chosen.
      pixPerXUnit = this.tileImageWidth / tileWidth;
      pixPerYUnit = this.tileImageHeight/ tileHeight;
    }
    this.pixPerXUnit = pixPerXUnit;
    this.pixPerYUnit = pixPerYUnit;

  }

  /**
   * constructor using pixPerXUnit, pixPerYUnit
   * @param cs coordinate system
   * @param pixPerXUnit pixel per x unit
   * @param pixPerYUnit pixel per y unit
   * @param minTileImageWidth minimum tile image width
   * @param minTileImageHeight minimum tile image height
   */
  public MeshRules(CoordinateSystem cs, 
                       double pixPerXUnit, double pixPerYUnit,
                       int         minTileImageWidth, 
                       int         minTileImageHeight)
  {
    // Image dimensions below 100 pixels are raised to 100.
    if (minTileImageWidth < 100)
      minTileImageWidth = 100;
    if (minTileImageHeight < 100)
      minTileImageHeight = 100;
    this.pixPerXUnit = pixPerXUnit;
    this.pixPerYUnit = pixPerYUnit;
    coordinateSystem = cs;
    
    // The 400 px upper limit and the minimum image sizes are turned into ground lengths via pixels
    // per unit before the rules are built.
    setRules(generateMeshRule(cs.width, 
                              UPPER_LEVEL_TILE_SIZE/pixPerXUnit, 
                              minTileImageWidth/pixPerXUnit),
             generateMeshRule(cs.height, 
                              UPPER_LEVEL_TILE_SIZE/pixPerYUnit,
                              minTileImageHeight/pixPerYUnit));
    
    setTileSize(cs); // set tile width / height 
    tileImageWidth = (int)Math.round(tileWidth*pixPerXUnit);
    tileImageHeight = (int)Math.round(tileHeight*pixPerYUnit);
  }

  /** 
   * constructor using scale
   * @param cs coordinate system
   * @param scale scale at which full data source extent be displayed at
   * @param minTileImageWidth minimum tile image width
   * @param minTileImageHeight minimum tile image height
   * @throws OMSException if any error happens
   */
  public MeshRules(CoordinateSystem cs, 
                       double scale,
                       int minTileImageWidth, 
                       int minTileImageHeight)
    throws OMSException
  {
    if (minTileImageWidth < 100)
      minTileImageWidth = 100;
    if (minTileImageHeight < 100)
      minTileImageHeight = 100;
    
    coordinateSystem = cs;

    double pageUnitsPerInch = getInchesPerUnit(cs.srs);
    // Pixels per ground unit equals 96 dpi divided by the scale, times inches per unit. For metres
    // (about 39.37 in) at scale 10000: 96/10000*39.37 ≈ 0.378 px per metre.
    pixPerXUnit = pixPerYUnit = (DPI/scale)*pageUnitsPerInch;
    // Zero means the unit could not be converted; the product above is then zero and is never
    // used.
    if (pageUnitsPerInch == 0)
       throw new OMSException( MSBundle.getMsg("MAPVIEWER-06039") + "(srid:" + cs.srid + ")");

    setRules(generateMeshRule(cs.width, 
                              UPPER_LEVEL_TILE_SIZE/pixPerXUnit, 
                              minTileImageWidth/pixPerXUnit),
             generateMeshRule(cs.height, 
                              UPPER_LEVEL_TILE_SIZE/pixPerYUnit,
                              minTileImageHeight/pixPerYUnit));
    setTileSize(cs); // set tile width / height 
    tileImageWidth = (int)Math.round(tileWidth*pixPerXUnit);
    tileImageHeight = (int)Math.round(tileHeight*pixPerYUnit);
  }

  /**
   * compare meshrules
   * @param mr mesh rules to compare
   * @return true if equal
   */
  public boolean equals(MeshRules mr)
  {
    // False whenever either side lacks a rule, even when both lack one.
    if (xRule != null && mr.xRule != null && yRule != null && mr.yRule != null) 
    {
      if (xRule.length != mr.xRule.length ||
          yRule.length != mr.yRule.length)
        return false;
      for(int i=0;i<xRule.length;i++)
        if (xRule[i] != mr.xRule[i])
          return false;
      for(int i=0;i<yRule.length;i++)
        if (yRule[i] != mr.yRule[i])
          return false;
      return true;
    }
    return false;
  }
  
  /**
   * get xrule in string
   * @return string like <code>5,2,5</code>
   */
  public String getXRuleString()
  {
    StringBuffer xRuleStr = new StringBuffer(20);
    for(int i = 0; i< xRule.length; i++)
      xRuleStr.append("," + xRule[i]);
    // substring(1) drops the leading comma added before the first value.
    return xRuleStr.substring(1);
  }
  
  /**
   * to xml
   * @return xml
   */
  public String toXMLString()
  {
    return "<mesh_rules x_rule=\"" + getXRuleString() + "\" y_rule=\"" +
                getYRuleString() + "\"/>";
  }
  
  /**
   * get y rule in string
   * @return string like <code>5,2,5</code>
   */
  public String getYRuleString()
  {
    StringBuffer yRuleStr = new StringBuffer(20);
    for(int i = 0; i< yRule.length; i++)
      yRuleStr.append("," + yRule[i]);
    return yRuleStr.substring(1);
  }
  
  /**
   * get inches per unit
   * @param srs src
   * @return inches per unit
   * @throws OMSException if any error happens
   */
  private double getInchesPerUnit(SRS srs)
    throws OMSException
  {
    if (srs == null)
      throw new OMSException(MSBundle.getMsg("MAPVIEWER-06019"));
    Double dblVal = SRS.getDistanceConversionFactor(srs.getUnit());
    // A non-geodetic SRS needs a known unit factor; a geodetic one measures distance on the
    // spheroid instead.
    if (dblVal == null && !srs.isGeodetic()) 
      return 0;
    double distToRight = -1;

    if (srs.isGeodetic())
    {
      Spheroid spheroid = srs.getSpheroid();

      if (spheroid == null)
        return 0;
      
      double[] pntCenter = new double[2];
      double[] pntRight = new double[2];

      // Degrees are converted to radians. Distance runs from the extent centre to the top edge at
      // the same longitude.
      pntCenter[0] = (coordinateSystem.minX + coordinateSystem.maxX)*0.5 * (Math.PI/180.0);
      pntRight[0] = pntCenter[0];
      pntCenter[1] = (coordinateSystem.minY + coordinateSystem.maxY)*0.5 * (Math.PI/180.0);
      pntRight[1] = coordinateSystem.maxY * (Math.PI/180.0);
      distToRight = Util.dist(pntCenter, pntRight,
                              spheroid.getSemiMajorAxis(),
                              Math.sqrt(1 - spheroid.getEccentricity2()),
                              spheroid.getFlattening());
    }
    else
    {
      double factor = dblVal.doubleValue();
      distToRight = coordinateSystem.height*factor;
    }
    // Ground distance per coordinate unit is divided by the inch factor to give inches per unit.
    return (distToRight / coordinateSystem.height) / SRS.getDistanceConversionFactor("inch");
  }


  /**
   * helper method for generating rule for the mesh
   *
   * @param totalLen
   * @param maxTileLen
   * @param mindTileLen
   * @return  an array contains the length rule
   */
 private int[] generateMeshRule(double totalLen, double maxTileLen,
                                double mindTileLen) 
 {
    // Fixed room for 100 levels. Each level divides the remaining length by at least 2, so real
    // rules stay far shorter.
    int[] lenArray = new int[100];
    int curLevel = 0;
    double curLen = totalLen;
    double multiFactor;

    // Top-down pass. Keep dividing the remaining length until one tile is no more than twice
    // maxTileLen. Each chosen divisor becomes one level of the rule, outermost first.
    while (curLen > 2*maxTileLen) 
    {
      int factor = 1;
      // A fractional length is scaled by a power of ten, and both tile limits with it, so the
      // exact-division test below works on whole numbers. The ratios between the three values stay
      // unchanged.
      if (curLen != (long)curLen)
      {
        multiFactor = getMultiFactor(curLen);
        curLen *= multiFactor;
        mindTileLen *= multiFactor;
        maxTileLen *= multiFactor;
      }

      // Take the largest divisor from 10 down to 2 that leaves no fraction. For example, 600 picks
      // 10, while 49 finds none, ends at 1 and is then forced to 10.
      for (factor = MAX_DIVIDER; factor > 1; --factor) 
      {
        long k = (long) (curLen/factor);
        if ((double)k == (curLen/factor))
          break;
      }
      if (factor == 1)
        factor = 10;
      // prefer to have no fraction after divide
      if (curLen/factor < maxTileLen)
      {
        // prefer to use 3 
        if ((factor == 6 || factor == 9) &&
            (curLen/3 < 2 * maxTileLen &&
              curLen/3 > maxTileLen))
          factor = 3;
        // prefer to use 2
        else if (curLen/2 < 2 * maxTileLen &&
            curLen/2 > maxTileLen)
          factor = 2;
        // prefer to use 4
        else if (curLen/4 < 2 * maxTileLen &&
                 curLen/4 > maxTileLen)
          factor = 4;
        else
          factor = 5; // in this case, there may be no way to avoid fraction
      }
      lenArray[curLevel] = factor;
      curLen = curLen/factor;
      curLevel ++;
    }
    // Second pass with the same selection, now bounded by the minimum tile length, so the finest
    // level is at most twice mindTileLen.
    while (curLen > 2*mindTileLen)
    {
      int factor = 1;
      if (curLen != (long)curLen)
      {
        multiFactor = getMultiFactor(curLen);
        curLen *= multiFactor;
        maxTileLen *= multiFactor;
        mindTileLen *= multiFactor;
      }
      for (factor = MAX_DIVIDER; factor > 1; --factor) 
      {
        long k = (long) (curLen/factor);
        if ((double)k == (curLen/factor))
          break;
      }
      if (factor == 1)
        factor = 10;
      // prefer to have no fraction after divide
      if (curLen/factor < mindTileLen)
      {
        // prefer to use 3 
        if ((factor == 6 || factor == 9) &&
            (curLen/3 < 2 * mindTileLen &&
              curLen/3 > mindTileLen))
          factor = 3;
        // prefer to use 2
        else
          if (curLen/2 < 2 * mindTileLen &&
              curLen/2 > mindTileLen)
            factor = 2;
        else
          if (curLen/4 < 2 * mindTileLen &&
              curLen/4 > mindTileLen)
            factor = 4;
        else
            factor = 5; // in this case, there may be no way to avoid fraction
      }

      lenArray[curLevel] = factor;
      curLen = curLen/factor;
      curLevel++;
    }

    // Merge trailing levels: while the next-coarser tile is still below maxTileLen, fold this
    // divisor into the previous one. For example, ...,2,5 with 5*curLen < maxTileLen becomes
    // ...,10. A single level of 1, one tile over the whole length, is returned when no division
    // was needed at all.
    if (curLevel > 0) 
    {
      curLevel--;
      while (curLevel > 0 && lenArray[curLevel]*curLen < maxTileLen) 
      {
        lenArray[curLevel -1] *= lenArray[curLevel];
        curLevel--;
      }
      curLevel++;
      int[] str = new int[curLevel];
      System.arraycopy(lenArray, 0, str, 0, curLevel);
      return str;
    }
    else 
      return new int[] {1};
 }

 /**
  * get multi factor
  * @param value value
  * @return multi factor
  */
  private double getMultiFactor(double value)
  {
    double factor = 1;
    // Grows the factor by tens until the value has no fraction. For example, 2.5 gives 10.
    while(value != (long)value)
    {
      factor *= 10;      
      value *= 10;
    }
    return factor;
  }

  /**
   * set up rules and complete it to the same length if needed 
   * 
   * @param tmpxRule
   * @param tmpyRule
   */
  private void setRules(int[] tmpxRule, int[] tmpyRule) 
  {
    // The shorter rule is left-padded with 1s so both axes have the same number of levels. For
    // example, x {2,5} with y {3,2,5} gives x {1,2,5}.
    if (tmpxRule.length < tmpyRule.length) 
    {
      xRule = new int[tmpyRule.length];
      System.arraycopy(tmpxRule, 0, xRule, tmpyRule.length 
                       - tmpxRule.length,
                       tmpxRule.length);
      
      for (int i=0; i < tmpyRule.length - tmpxRule.length; i++)
        xRule[i] = 1;
      yRule = tmpyRule;
    }
    else if (tmpyRule.length < tmpxRule.length)
    {
      yRule = new int[tmpxRule.length];
      System.arraycopy(tmpyRule, 0, yRule, tmpxRule.length 
                       - tmpyRule.length,
                       tmpyRule.length);
      
      for (int i=0; i < tmpxRule.length - tmpyRule.length; i++)
        yRule[i] = 1;
      xRule = tmpxRule;
    }
    else
    {
      xRule = tmpxRule;
      yRule = tmpyRule;
    }
  }    

  /**
   * set tile size (width/height)
   * @param cs coordinate system
   */
  private void   setTileSize(CoordinateSystem cs) 
  {
    // calculate tile width, tile height
    double tileWidth = cs.width;
    // Tile size is the extent divided by every level's divisor. For example, width 1000 with rule
    // {2,5} gives 100.
    for(int i=0; i< xRule.length; i++)
      tileWidth = tileWidth/xRule[i];
    this.tileWidth = tileWidth;
    double tileHeight = cs.height;
    for(int i=0; i<yRule.length; i++)
      tileHeight = tileHeight/yRule[i];
    this.tileHeight = tileHeight;
  }
}

package oracle.sdovis.theme;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.DataException;
import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.LocalTheme;
import oracle.sdovis.Proj;
import oracle.sdovis.RSBundle;
import oracle.sdovis.SRS;
import oracle.sdovis.StyledFeature;
import oracle.sdovis.Theme;
import oracle.sdovis.VisContext;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleText;
import oracle.sdovis.stylex.BucketStyle;
import oracle.sdovis.util.ShapeUtil;
import oracle.sdovis.util.Util;
import oracle.spatial.geometry.JGeometry;

/**
 * Holds in-memory StyledFeature objects and prepares them for rendering in the master SRS.
 */
public class LocalThemeDataProducer implements ThemeDataProducer
{

  private final static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);
  protected StyledFeature styledFeatures[] = null;
  protected double[] dataMBR = null;
  protected Theme theme = null;

  @SuppressWarnings("unused")
  private LocalThemeDataProducer() {}

  public LocalThemeDataProducer(Theme theme)
  {
    this.theme = theme;    
  }

  /**
   * Get the theme for which this instance is producing data.
   * @return the theme for which this instance is producing data
   */
  public Theme getTheme()
  {
    return theme;
  }

  /**
   * Get the number of StyledFeature instances held by this producer.
   *
   * @return number of StyledFeature instances, or 0 if there are none
   */
  public int size()
  {
    return (styledFeatures != null ? styledFeatures.length : 0);
  }

  /**
   * Get the StyledFeature instance at the position indicated by <code>index</code>.
   *
   * @see #getStyledFeatures()
   * @see #setStyledFeatures(StyledFeature[] features)
   *
   * @param index The position of the StyledFeature to get
   * @return The StyledFeature instance located at position <code>index</code>, or
   * <code>null</code> if there is no data or the index is out of range.
   */
  public StyledFeature getStyledFeature(int index)
  {
    if(styledFeatures == null) return null;

    try
    {
    return styledFeatures[index];
    }
    catch(IndexOutOfBoundsException e)
    {
      return null;
    }
  }

  /**
   * Get the MBR of all geometries held by this instance, in the order
   * min x, min y, max x, max y. The result is cached after the first call.
   *
   * @return The MBR of all geometries, or null if there are no features.
   */
  public double[] getDataMBR()
  {
    // Null or empty data gives null; the box is cached after the first call and is cleared
    // when the features are replaced.
    if(styledFeatures == null || styledFeatures.length == 0) return null;

    if(dataMBR != null) return dataMBR;

    
    Rectangle2D mbr = null;
    double      mbrDD[];

    for(int k = 0; k < styledFeatures.length; k++)
    {
      StyledFeature sf = getStyledFeature(k);
      // A feature's box is either 4 values (minX, minY, maxX, maxY) or longer, in which case the
      // maximum corner is read at indexes 3 and 4.
      mbrDD = sf.getGeomMBR();
      
      if (mbr == null)
        mbr =  new Rectangle2D.Double(mbrDD[0],mbrDD[1], 0.0D,0.0D);
      else
        mbr.add(mbrDD[0], mbrDD[1]);

      if (mbrDD.length == 4)
        mbr.add(mbrDD[2], mbrDD[3]);
      else
        mbr.add(mbrDD[3], mbrDD[4]);
    }
    dataMBR = new double[4];
    dataMBR[0] =  mbr.getMinX();
    dataMBR[1] =  mbr.getMinY();
    dataMBR[2] =  mbr.getMaxX();
    dataMBR[3] =  mbr.getMaxY();

    return dataMBR;
  }

  /**
   * Get all StyledFeature instances in an array.
   *
   * @return All StyledFeature instances in an array, or <code>null</code> if there is no data.
   *
   * @see #setStyledFeatures(StyledFeature[] features)
   * @see #getStyledFeature(int index)
   */
  public StyledFeature[] getStyledFeatures()
  {
    return styledFeatures;
  }

  /**
   * Replace the StyledFeature instances with the given array.
   *
   * @see #getStyledFeatures()
   * @see #getStyledFeature(int index)
   *
   * @param features Array of StyledFeature to replace existing data with.
   */
  public void setStyledFeatures(StyledFeature[] features)
  {
    styledFeatures = features;
    dataMBR = null;
  }

  /**
   * A null list gives an empty array, not null, so size() returns 0 and getStyledFeatures()
   * returns an empty array.
   */
  public void setStyledFeatures(Vector features)
  {
    dataMBR = null;
    if(features != null)
      styledFeatures = (StyledFeature[]) features.toArray( new StyledFeature[features.size()]);
    else styledFeatures = new StyledFeature[0];
  }
  
  public void setStyledFeatures(ArrayList features)
  {
    dataMBR = null;
    if(features != null)
      styledFeatures = (StyledFeature[]) features.toArray( new StyledFeature[features.size()]);
    else styledFeatures = new StyledFeature[0];    
  }
  /**
   * Prepare the in-memory StyledFeature instances for rendering: checks the
   * theme's scale limits, converts geometries to the master SRID, rotates,
   * shifts and projects them as required by the context.
   *
   * @param queryWin Query window, in the master SRS.
   * @param ctx Visualization context, where scaling and zooming are managed.
   *
   * @return The number of features, or 0 if there is no data or the current
   * scale is out of the theme's range.
   *
   * @throws DataException Thrown if there is any critical error preventing data being prepared.
   *
   * @see #size()
   */
  public int prepareData(Rectangle2D queryWin, VisContext ctx) throws DataException
  {
    if (styledFeatures == null)
    {
      return 0;
    }
    
    Proj       projector = ctx.getProjection();
    JSDOGeometry geom = null;
    double currentScale = ctx.getCurrentScale();
    getTheme().setShowLabels(true);
    if ("RATIO".equals(getTheme().getDecorator().getScaleType())) //comparing with ratio scale value if this is what has been defined by user
    {
      SRS srs = ctx.getSrs();
      if (srs ==null)
      {
        
        log.severe(RSBundle.getMsg("MAPVIEWER-01025"));
        return 0;
      }
      else 
      {
        if (queryWin == null)
        {
          // Without a query window the ratio scale is worked out with no reference point; with
          // one, the window centre is used.
          currentScale = srs.getRatioScale(currentScale, null);
        }
        else 
        {
        double lon = queryWin.getCenterX();
        double lat = queryWin.getCenterY();
        currentScale = srs.getRatioScale(currentScale, 
                                         new Point2D.Double(lon, lat));
        }
        
        log.finer("Ratio scale to compare: "+ currentScale);
      }
    }
    // Out of scale range: nothing is transformed and the method returns 0. In range but outside
    // the label range: features are prepared and labels are turned off.
    if (!getTheme().getDecorator().withinScaleLimits(currentScale)) //comparing with user defined scale limits
    {
      log.fine("Scale definition for theme "+ getTheme().getName() +" is out of range.");
      return 0;
    }
    else//goes inside in case currentscale is within range of scale but should shut labels
    {
      if (!getTheme().getDecorator().withinLabelScaleLimits(currentScale))
      {
        log.info("Label Scale definition for theme "+ getTheme().getName() +" is out of range. Labels will not be rendered.");
        getTheme().setShowLabels(false);
      }     
    }
    
    int i = 0;
    for(i = 0; i < styledFeatures.length; i++)
    {
      geom = styledFeatures[i].getGeometry();
      if(geom != null)
      {
        // Conversion happens only when both SRIDs are positive and differ. A feature with no data
        // source keeps its original SRID.
        if( geom.getSRID() > 0 && ctx.getMasterSRID() > 0
            && geom.getSRID() != ctx.getMasterSRID())
        {
          if (styledFeatures[i].getDataSource() != null)
          {
          JGeometry jGeom = null;
          try
          {
            jGeom = Util.processSRIDConversion(styledFeatures[i].getDataSource(), 
                                               geom,
                                               ctx.getMasterSRID());
          }
          catch (Exception e)
          {
            // A feature that fails conversion keeps its old geometry and also skips the rotation,
            // shift and projection below.
            log.log(Level.WARNING, "SRID conversion failed for a feature of theme " + getTheme().getName(), e);
            continue;
          }
          if (jGeom == null)
            continue;
          geom = JSDOGeometry.recast(jGeom);
          }
        }
          
        if(ctx.getRotation() != 0.0)
        {
          // Rotation turns around the centre of the query window, or of the context's query
          // window when none is given.
          Rectangle2D rotWin = queryWin != null ? queryWin : ctx.getQueryWindow();
          double lon = rotWin.getCenterX();
          double lat = rotWin.getCenterY();
          JGeometry tmpGeom = Util.rotateGeometry(geom, lon, lat, ctx.getRotation());
          if (tmpGeom == null)
            continue;
          geom = JSDOGeometry.recast(tmpGeom);
        }

        //shift the geometry relative to the query window
        geom = ctx.getSrs().shift(geom, ctx.getQueryWindow());
        if(geom == null)
        {
          continue;
        }

        if(projector != null)
        {
          geom = SRS.proj(geom, projector, 0);
          if(geom == null)
          {
            continue;
          }
        }
        styledFeatures[i].setGeometry(geom);
      }
    }

    // Every renderable shape is reset, including those of features skipped above, so shapes are
    // rebuilt from the current geometry.
    for(i = 0; i < styledFeatures.length; i++)
    {
      styledFeatures[i].resetRenderableShape();
    }

    return styledFeatures.length;
  }

  /**
   * Post processing after prepareData(); sorts the features by bucket
   * when the theme's decorator requires sorting.
   * @param ctx Current visualization context
   */
  public void postPreparation(VisContext ctx)
  {
    // Sorting needs at least one feature, because sortFeatures reads the first feature's style.
    if(theme.getDecorator().isSortingNeeded() && styledFeatures != null
       && styledFeatures.length > 0)
    {
      sortFeatures(ctx);
    }
  }
  
  public LocalTheme getSelectedFeaturesAsTheme(Rectangle2D selWin, String pThemeName)
  {
    StyledFeature selsf[] = getSelectedFeatures(selWin);
    
    if(selsf != null && selsf.length > 0)
    {
      StyledFeature features[] = new StyledFeature[selsf.length];
      System.arraycopy(selsf, 0, features, 0, selsf.length);
      return new LocalTheme(pThemeName, features);
    }
    
    return null;
  }
  /**
   * Select features in the selection window.
   *
   * @param selWin   -  Current selection window.
   * @return the features inside the selection window, or null if there are none.
   */
  public StyledFeature[] getSelectedFeatures(Rectangle2D selWin)
  {
    GeneralPath gp = null;
    ArrayList sf = new ArrayList();
    StyledFeature selsf[] = null;

    // Assumes the features are not null; a null array throws NullPointerException.
    for(int k = 0; k < styledFeatures.length; k++)
    {
      // we should not harm the renderable attributes of shape so we create a new shape object
      if(styledFeatures[k].getShape() != null)
      {
        gp = new GeneralPath(styledFeatures[k].getShape());

        // For geometry types 2 and 6, a zero-size box is matched by its centre point; otherwise it
        // matches when the window contains the box or overlaps the exact shape.
        if(styledFeatures[k].getGeomType() == 2 ||
           styledFeatures[k].getGeomType() == 6)
        {
          Rectangle2D mbr = gp.getBounds2D();
          double w = mbr.getWidth();
          double h = mbr.getHeight();
          
          boolean noAreaGeom = ((w == 0D && h == 0D) ? true : false);
          if(noAreaGeom && selWin.contains(mbr.getCenterX(),
                                           mbr.getCenterY()))
          {
            sf.add(styledFeatures[k]);
          }
          //if selWin does not fully contain mbr, need to do a more exact intersection check
          else if(selWin.contains(mbr) || ShapeUtil.intersects(gp, selWin))
          {
            sf.add(styledFeatures[k]);
          }
        }
        else if(gp.intersects(selWin))
        {
          sf.add(styledFeatures[k]);
        }
      }
      //otherwise fall back to the feature's point
      else
      {
        Point2D pt = styledFeatures[k].getPoint();
        if(pt != null && selWin.contains(pt)) sf.add(styledFeatures[k]);
      }
    }
    // Returns null, not an empty array, when nothing is selected.
    if(sf.size() > 0)
    {
      selsf  = new StyledFeature[sf.size()];
      
      for(int i = 0; i < sf.size(); i++)
      {
        selsf[i] = (StyledFeature) sf.get(i);
      }
    }

    return(selsf);
  }
  
  public void sortFeatures(VisContext ctx)
  {
    // The first feature's style, from the feature, the context's dynamic styles or the data
    // source's style cache, must be a BucketStyle and is used to bucket every feature.
    StyledFeature f0 = styledFeatures[0];
    StyledFeature f = null;
    BucketStyle bs = null;
    
    try
    {
      bs = (BucketStyle) f0.getFeatureStyle();
      if(bs == null)
      {
        bs = (BucketStyle) ctx.getDynamicStyle(f0.getFeatureStyleName());
        if(bs == null)
          bs = (BucketStyle)DSManager.get(theme.getDataSourceName()).getStyleCache().get(f0.getFeatureStyleName());
      }
  
      if(bs == null)
      {
        log.warning("cannot find style in sortFeatures()");
        return;
      }
    }
    catch(Exception e)
    {
      log.log(Level.WARNING, "Failure sorting features.", e);
      return;
    }
    
    
    Field attr;
    Style style;
    int fcount = styledFeatures.length;
    int bcount = bs.getNumBuckets();
    if(bcount <= 0)
    {
      return;
    }
    int rendbkt = -1;
    String styleName = null;
    String themeName = (theme!=null? theme.getName(): null);
    log.finest("Sorting features for theme "+themeName+" by order of buckets...");

    ArrayList cats[] = new ArrayList[bcount];
    // Each list starts with capacity fcount/bcount, e.g. 100 features in 4 buckets gives 25 each.
    for(int i = 0; i < bcount; i++)
      cats[i] = new ArrayList(fcount/bcount);

    for(int i = 0; i < fcount; i++)
    {
      f = styledFeatures[i];
      rendbkt = -1;
      try // see if f selects one of the buckets
      {
        attr  = f.getRenderableAttribute(0);
        rendbkt = bs.getBucketIndex(attr);

        style = bs.chooseStyle(attr);
        f.setFeatureStyle(style);
        
        styleName = f.getFeatureStyleName();
        // The style name is read before it is cleared, so the label check below can still compare
        // it.
        f.setFeatureStyleName(null); //set it to NULL as style is explicitly set above
        
        style = bs.chooseLabelStyle(attr);
        
        //style may be null
        if ( style != null )
        {
          f.setLabelStyle(style);
          f.setLabelStyleName(null); //set it to NULL as style is explicitly set above        
        }
        else
        if ( (styleName != null && styleName.equalsIgnoreCase(f.getLabelStyleName())) ||
              (f.getLabelStyle() == bs) )      
        {
          //do not show labels because same style is used for both label and feature style
          f.setLabel(null);
          f.setLabelStyle(null);
          f.setLabelStyleName(null);
          f.setForceLabel(false);
         }

        cats[rendbkt].add(f);
      }
      catch(Exception e)
      {
        // A feature whose attribute, bucket or style lookup throws, including a -1 bucket index,
        // goes into the last bucket.
        cats[bcount-1].add(f);
      }
    }
    // Features are rebuilt in bucket order, keeping their original order within each bucket; the
    // total stays fcount.
    styledFeatures = new StyledFeature[fcount];
    StyledFeature fbycat[];

    int termlen=0;
    int sfi = 0;
    for(int j = 0; j < bcount; j++)
    {
      termlen   = cats[j].size();
      fbycat = (StyledFeature[]) cats[j].toArray(new StyledFeature[termlen]);
      System.arraycopy(fbycat, 0, styledFeatures, sfi, termlen);
      sfi += termlen;
    }
  }
 
  /**
   * Check if there is any text label present.
   */
  public boolean isTextLabelPresent()
  {
    if (styledFeatures == null) return false;
    
    for(int k = 0; k < styledFeatures.length; k++)
    {
      StyledFeature sf   = styledFeatures[k];
      Style        lbls = sf.getLabelStyle();
      String       lbl  = sf.getLabelStyleName();
      
      if ((lbls != null) || (lbl != null))
      {
        // A label style name is enough; without a name, only a StyleText label style counts as a
        // text label.
        if ((lbl != null) || (lbls instanceof StyleText))
          return true;
      }
    }

    return false;
  }
  
  /**
   * Release resources held by this producer; nothing to do here.
   */
  public void destroy()
  {    
  }

  /**
   * Abort data preparation; nothing to do here.
   */
  public void abort()
  {
  }

  public StyledFeature getNewStyledFeatureInstance()
  {
    return new StyledFeature();
  }

}

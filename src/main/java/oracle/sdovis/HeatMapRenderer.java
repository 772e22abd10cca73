package oracle.sdovis;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.mapviewer.share.stylex.HeatMapStyleModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.DSUtil;
import oracle.sdovis.sam.HeatMapCore;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleColor;
import oracle.sdovis.stylex.HeatMapStyle;
import oracle.sdovis.stylex.HeatMapStyleModifiers;
import oracle.sdovis.theme.ThemeUtils;
import oracle.sdovis.util.Util;

public class HeatMapRenderer 
{
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);
  
  /*
     1. if heat map style is defined, then we will render into a offscreen image.
     2. if mask theme is defined, we will render that definition and limit the heat map
        image to that shape.
     
  */
  public static void renderHeatMap(Graphics2D g2, Theme t, VisContext ctx)
  {  
    log.finest("Heat map processing started for theme " + t.getName( ) + "...");
    long heatMapStartTime = System.currentTimeMillis();
    
    HeatMapStyle heatmapStyle = getStyle(t, ctx);
    if (heatmapStyle == null) {
      log.warning("Heat map style not found or null.");
      return;
    }
    HeatMapStyleModel heatmapStyleModel = (HeatMapStyleModel)heatmapStyle.getModel( );
    
    // Get device window
    Rectangle2D deviceWin = ctx.getDeviceWindow( );

    // Grid Width/Height = WndWidth/GridSampleFactor
    double sampleSizeInPixels = heatmapStyleModel.getGridSampleFactor();
    // Grid cells are integer-truncated. Example: a 1000x600 window with sample factor 4 gives a
    // 250x150 grid; a factor above the window size gives 0 and an empty grid.
    int gridWidth = (int) (deviceWin.getWidth( )/sampleSizeInPixels);
    int gridHeight = (int) (deviceWin.getHeight( )/sampleSizeInPixels);

    // Use spotlight radius defined in style model
    double spotLightRadius = heatmapStyleModel.getSpotLightRadius();
    // but override it with value in style modifier if present.
    HeatMapStyleModifiers heatmapStyleModifiers = 
      (HeatMapStyleModifiers)heatmapStyle.convertToPixelSize(ctx);
    // Modifiers are the style converted to pixel units for this context, so their radius replaces
    // the model value whenever present.
    if (heatmapStyleModifiers != null)
      spotLightRadius = heatmapStyleModifiers.getSpotLightRadius();

    log.finest("Heat map info: grid width=" + gridWidth + ",grid height=" + gridHeight+", spotlight radius=" + spotLightRadius);
    
    // Create a new HeatMapCore to perform actual computations and build the 
    // grid of values
    HeatMapCore heatMapComputation =
      new HeatMapCore(gridWidth, gridHeight);
    
    heatMapComputation.setSpotlightRadius(spotLightRadius);
    
    // Next step is to create data
    double[][] points = getEventPoints(t, ctx);
    // Points are in device coordinates, matching the coordinate bounds set next from the device
    // window.
    heatMapComputation.setData(points);

    // Setup the boundaries of the coordinate system
    heatMapComputation.setCoordBounds(deviceWin.getMinX(), deviceWin.getMaxX(),
                                      deviceWin.getMinY(), deviceWin.getMaxY());

    try 
    {
      // Compute the heat map values for the given set of event points with
      // the specified coordinate bounds and spotlight radius
      heatMapComputation.computeHeatMap();
    } 
    catch (Exception e) 
    {
      // A failed computation draws nothing for the theme rather than a partial image.
      log.log(Level.SEVERE, "Error while computing heat map for theme: " +
              t.getName( ) + ".", e);
      return;
    }

    // use the container theme of the style model (if defined) to mask the
    // computed image to its shape
    drawComputedHeatMap(g2, heatMapComputation, heatmapStyleModel, ctx);

    long heatMapEndTime = System.currentTimeMillis();
    log.finest("Total time spent computing and rendering heat map for theme "+
               t.getName()+ ": "+ (heatMapEndTime-heatMapStartTime) + "ms.");

    log.finest("Heat map processing completed for theme " + t.getName( ) + "...");
  }

  private static HeatMapStyle getStyle(Theme t, VisContext ctx)
  {
    StyledFeature sf = null;
    try {
       // The style is read from the first feature only; all features of the theme are assumed to
       // share it, and an empty theme has no style.
       sf = t.getStyledFeature(0);
       if(sf == null)
         return null;
    } catch(Exception ex) {
      log.warning("cannot get a styled feature from theme " + t.getName( ));
      return null;
    }
    
    Style style = sf.getFeatureStyle();
    if( style == null)
      style = MapMaker.getStyleWithName(sf.getFeatureStyleName( ), sf.getDataSource( ), ctx);
    if( style == null)
      return null;

    // Any non-heat-map style found here causes a ClassCastException to the caller.
    return  (HeatMapStyle)style;
  }
  
  private static double[][] getEventPoints(Theme t, VisContext ctx)
  {
    ArrayList<double[]> geomPoints = null;      
    geomPoints = new ArrayList<double[]>(t.size( ));
    StyledFeature styledFeature = null;
    Point2D pt2d = null;
    double mbr[] = null;
    for( int index = 0; index < t.size(); ++index )
    {
      styledFeature = t.getStyledFeature(index);
      /* Check only features that intersect the global (visual) window */
      if( styledFeature != null && VectorRenderer.visible(styledFeature, ctx.getQueryWindow( ))) 
      {    
        // Only handle point data
        pt2d = VectorRenderer.getPointOfPointFeature(styledFeature, ctx);
        if(pt2d != null)
        {
          mbr = new double[2];
          mbr[0] = pt2d.getX( );
          mbr[1] = pt2d.getY( );
          geomPoints.add(mbr);
          mbr = null;
        } 
        pt2d = null;
      }
      styledFeature = null;
    }
    double[][] points = new double[geomPoints.size( )][];
    for( int i = 0; i < geomPoints.size( ); i++ ) 
    {
      points[i] = geomPoints.get(i);
       mbr = null;
    } 
    
    log.finest("Heat map theme " + t.getName()+ " contains "+points.length + " points.");

    return points;
  }

  public static void drawComputedHeatMap(Graphics2D g2, HeatMapCore heatMapComputation,
                                     HeatMapStyleModel heatMapStyleModel, VisContext ctx)
  {
    BufferedImage computedHeatMap = null;
    BufferedImage containerTheme = null;
    BufferedImage maskedImage = null;
    
    // Generate colors dynamically based on style model
    Color[] gradientColors = heatMapStyleModel.createGradientColors();
    // The heat map image is grid-sized, one pixel per cell, and is scaled up to the window in
    // masking or stretched to the window when drawn if there is no mask.
    computedHeatMap = drawData(heatMapComputation, gradientColors);

    containerTheme = drawMaskTheme(heatMapStyleModel.getContainerThemeName(), ctx);
    // Without a container theme the unmasked grid image is drawn directly, stretched to the
    // window.
    if (containerTheme != null)
      maskedImage = masking(computedHeatMap, containerTheme);
    else
      maskedImage = computedHeatMap;

    // at this point we merge things together
    g2.drawImage(maskedImage, 0, 0, (int)ctx.getDeviceWindow().getWidth(),
                 (int)ctx.getDeviceWindow().getHeight(), null);
    
    // The flush calls release image resources promptly; maskedImage may be the same object as
    // computedHeatMap, so it can be flushed twice.
    if (computedHeatMap != null) {computedHeatMap.flush(); computedHeatMap=null;}
    if (containerTheme != null) {containerTheme.flush(); containerTheme=null;}      
    if (maskedImage != null) {maskedImage.flush(); maskedImage=null;}      
  }
 
  private static BufferedImage drawData(HeatMapCore heatMapComputation, Color[] gradientColors) 
  {
    BufferedImage heatMap = new BufferedImage(heatMapComputation.getGridWidth(), 
                                             heatMapComputation.getGridHeight(), 
                                             BufferedImage.TYPE_INT_ARGB);
    Graphics g = heatMap.createGraphics();
    for (int col = 0; col < heatMapComputation.getGridWidth(); col++) 
    {
      for (int row = 0; row < heatMapComputation.getGridHeight(); row++) 
      {
        g.setColor(heatMapComputation.getMatchingColor(col, row, gradientColors));
        // col and row are already integers, so ceil leaves them unchanged; each cell fills exactly
        // one pixel.
        g.fillRect((int)Math.ceil(col), (int)Math.ceil(row), 1, 1);
      }
    }
    g.dispose();
    return heatMap;
  }

/*****************************************************************************
 * Mask Theme specific methods
 ****************************************************************************/
 
 /**
  * Loads the container theme based on masterDataSource definition. If the srid value is 
  * different, then the query window will also be transformed.
  */
  private static BufferedImage drawMaskTheme(String theme_name, VisContext ctx)
  {
    
    String maskDS = ctx.getMasterDataSourceName();
    try
    {
      // Load predefined geom theme
      Theme containerTheme = ThemeUtils.loadPredefinedGeometryTheme(theme_name, 
                                                                    maskDS, ctx);
      if (containerTheme == null)
      {
        log.severe("Cannot load predefined geom theme " + theme_name +
                   " from data source " + maskDS + ".");
        return null;
      }
      
      // First check if the theme srid is different from the ctx (Query and Active Layer SRID).
      // If they are different, then the query window has to be transformed into
      // the theme's SRID.
      //
      Rectangle2D maskQWindow = validateQueryBox(ctx.getQueryWindow(), containerTheme, ctx, maskDS);
      // Run the data producer here explicitly instead of passing it on the
      // theme-prepareData method.
      Runnable t = new LoadThemeData2(containerTheme, maskQWindow, ctx);
      t.run();
      
      StyledFeature[] features = containerTheme.getStyledFeatures( );
      // Every mask feature is drawn opaque black so that any non-transparent pixel marks the
      // inside of the container shape.
      forceBlackStyle(features);
      return renderMaskThemeFeatures(features, ctx);
    }
    catch (Exception e) {
      log.log(Level.SEVERE, "Exception loading or rendering heat map container theme.", e);
      return null;
    }
  }

  /**
  * Returns a a tranformed Rectangle2D ROI whose srid matches the srid of the container theme.
  * If transformation fails, the given window is returned as is.  
  */
  static Rectangle2D validateQueryBox(Rectangle2D ox_windowCoord, 
                                     Theme theme, 
                                     VisContext  ctx,
                                     String theme_ds_name)
  {
    Rectangle2D retValue = ox_windowCoord;
    int tsrid = theme.getDefinition().getSrid();
    int set_srid = ctx.getMasterSRID();
    
    // Same SRID or no window needs no conversion and no connection.
    if( set_srid == tsrid || ox_windowCoord == null)
      return ox_windowCoord;
    else 
    {
      // Obtain connection instance and reference 
      // for the data source used to defined the Container Theme 
      Connection conn = null;
      try {
        conn = DSUtil.getDBConnection(theme_ds_name, ctx);
        if(conn==null) { 
          // No dbc exists for this data source.
          ctx.processDataError(null, log, "Cannot obtain connection for data source: " + theme_ds_name + ". Max connection limit reached?");          
          // Returning the untransformed window keeps rendering going, though the mask may then
          // cover the wrong area.
          return retValue;
        }
      } catch(Exception e){
          log.severe("Exception when obtaining connection for data source: " + theme_ds_name);
          return retValue;
      }

      // Transform ROI
      try {
        double[] roi = new double[4];
        roi[0] = ox_windowCoord.getMinX( );
        roi[1] = ox_windowCoord.getMinY( );
        roi[2] = ox_windowCoord.getMaxX( );
        roi[3] = ox_windowCoord.getMaxY( );
        log.log(Level.FINEST,"Query box to be transformed from "+
          set_srid+" to "+tsrid+" ("+ox_windowCoord.getMinX( ) + "," + ox_windowCoord.getMinY( ) + " " +
          ox_windowCoord.getMaxX( ) + "," + ox_windowCoord.getMaxY( )+")");
        // Converts a [minX, minY, maxX, maxY] box; the result is rebuilt as origin plus width and
        // height. Example: (10, 20, 30, 50) becomes x 10, y 20, width 20, height 30.
        double [] rect = Util.convertMBR(roi, set_srid, tsrid, conn); 
        if (rect != null)
          retValue = new Rectangle2D.Double( rect[0], rect[1],
                                             rect[2]-rect[0], rect[3]-rect[1] );
      }
      catch(Exception e) { 
        log.warning(e.getMessage());
      } 
      finally
      {
        // Release connection
        if (conn != null)
        {	
          // The connection is closed whether or not the transform succeeded.
          DSUtil.closeDBConnection(conn, theme_ds_name);	 
        }
      }
    }
    return retValue;    
  }
  
  private static void forceBlackStyle(StyledFeature[] features) 
  {
    if (features == null || features.length == 0)
       return ;

    StyleColor stylec = new StyleColor( Color.black, Color.black );
    for(int index = 0; index < features.length; index++)    
    {
      StyledFeature currentStyledFeature = features[index];
      if(currentStyledFeature != null) 
      {
        currentStyledFeature.setFeatureStyleName(null);
        currentStyledFeature.setFeatureStyle(stylec);       
      }
    }    
  }
  
  private static BufferedImage renderMaskThemeFeatures(StyledFeature[] features, VisContext ctx)
  {
    int w = (int)ctx.getDeviceWindow().getWidth();
    int h = (int)ctx.getDeviceWindow().getHeight();    
    
    BufferedImage result = new BufferedImage(w,h,  BufferedImage.TYPE_INT_ARGB);
      Graphics2D g2 = (Graphics2D) result.getGraphics();    
      // Clearing to fully transparent makes untouched pixels read as 0 in masking, which is how
      // outside pixels are recognised.
      g2.setBackground(new Color(0,0,0,0));
      g2.clearRect(0,0,w,h); 
    
    if (ctx.getAntialiasing()) 
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING , 
                          RenderingHints.VALUE_ANTIALIAS_ON);
    else
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING , 
                          RenderingHints.VALUE_ANTIALIAS_OFF);
    
    StyledFeature currentStyledFeature;
    for( int i = 0; i < features.length; ++i )    
    {
      currentStyledFeature = features[i];      
      if (currentStyledFeature == null)
        continue;
      
      try {        
        VectorRenderer.renderStyledFeature(g2, currentStyledFeature, ctx );          
      } catch (Exception e) {      
        log.warning("Exception rendering a feature. Msg: " +  e.getMessage()+ ".");
      } 
    }    
    g2.dispose();
    return result;
  }
  
  public static BufferedImage masking(BufferedImage computedHeatMap, 
                                      BufferedImage containerTheme)
  {
    int w = containerTheme.getWidth();
    int h = containerTheme.getHeight();    
    BufferedImage maskedImage = new BufferedImage(w,h,  BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2 = (Graphics2D) maskedImage.getGraphics();
  
    // Draw the image first
    g2.drawImage(computedHeatMap, 0, 0, w, h, 
                                  0, 0, computedHeatMap.getWidth(), computedHeatMap.getHeight(), null);        
    g2.dispose();
    
    // Masking
    int[] heatMapRGB = new int[w];
    int[] containerRGB = new int[w];
  
    for (int i=0; i<h; i++)
    {
      maskedImage.getRGB(0,i, w,1, heatMapRGB, 0, w);
      containerTheme.getRGB(0,i, w,1, containerRGB, 0, w);
               
      for (int j=0; j<w; j++) {
        // Only an exact 0 (fully transparent black) counts as outside; antialiased edges with
        // partial alpha keep their heat-map colour.
        if (containerRGB[j] == 0) // pixel outside the container shape
        {
          heatMapRGB[j] = 0;             
        }
      }
      
      maskedImage.setRGB(0,i,w,1,heatMapRGB,0, w);
    }
    return maskedImage;
  }
}

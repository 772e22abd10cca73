package oracle.sdovis;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.mapviewer.share.NorthArrow;
import oracle.mapviewer.share.ScaleBar;
import oracle.mapviewer.share.style.MarkerStyleModel;
import oracle.mapviewer.share.style.StyleUtils;
import oracle.mapviewer.share.style.TextStyleModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleColor;
import oracle.sdovis.style.StyleLine;
import oracle.sdovis.style.StyleMarker;
import oracle.sdovis.style.StyleText;
import oracle.sdovis.stylex.BucketStyle;
import oracle.sdovis.stylex.ColorSchemeStyle;
import oracle.sdovis.stylex.VariableMarkerStyle;
import oracle.sdovis.stylex.VariablePieChartStyle;
import oracle.sdovis.theme.MapCacheThemeProducer;
import oracle.sdovis.theme.PredGeomThemeProducer;
import oracle.sdovis.theme.ThemeDefinition;
import oracle.sdovis.theme.WMSMapThemeDefinition;
import oracle.sdovis.theme.WMSMapThemeProducer;
import oracle.sdovis.util.ImageUtils;

/**
 * Automated map region rendering and map element rendering engine.
 *
 */
class RenderingEngine
{
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

  VectorRenderer vecRenderer = null;
  ImageRenderer imgRenderer = null;
  MapMaker mapper = null;
  boolean localthemesInLegend = false;
  /** Default constructor */
  public RenderingEngine()
  {
    vecRenderer = new VectorRenderer();
    imgRenderer = new ImageRenderer();
  }

  /** set MapMaker instance*/
  public void setMapper(MapMaker mapper){
    this.mapper = mapper;
  }

  /**
   *  Renders the bounded map area into a graphics canvas.
   *
   * @param d the Graphics2D to render into
   */
  public void render(Graphics2D d, VisContext context)
  {
    prepareForRendering(context);
    Rectangle2D deviceWindow = context.getDeviceWindow();
    //draw the default background color if one was set
    Color bgColor = context.getBgColor();
    if (bgColor != null) {
      if (context.getDeviceType() == 3)
        //device type 3 always gets a white background
        d.setColor(Color.white);
      else
        d.setColor(bgColor);
      d.fillRect((int)deviceWindow.getMinX(), (int)deviceWindow.getMinY(),
         (int)(deviceWindow.getMaxX()-
               deviceWindow.getMinX()),
         (int)(deviceWindow.getMaxY()-deviceWindow.getMinY()));
    }
    else if (context.isTileRequest()) {       //transparent background for tiling
      // A fully transparent background lets map tiles be composited over other layers; clearRect
      // fills with the background colour, so its alpha of 0 is what leaves the area transparent.
      d.setBackground(new Color( 1, 1, 1, 0 ) ) ;
      d.clearRect( (int)deviceWindow.getMinX(), (int)deviceWindow.getMinY(),
         (int)(deviceWindow.getMaxX()- deviceWindow.getMinX()),
         (int)(deviceWindow.getMaxY()-deviceWindow.getMinY()));
    }

    //have a default background image
    Image bgImage = context.getBgImage();
    if (bgImage != null) {
      d.drawImage(bgImage, // The image to render in a graphics device.
                  0,
                  0,
                 (int)(deviceWindow.getMaxX() -
                       deviceWindow.getMinX()),
      (int)(deviceWindow.getMaxY() - deviceWindow.getMinY()),
                  null); // ImageObserver: not used for render.
    }

    vecRenderer.prepare(context);

    context.getCurrentScale();

    //render all the map features
    ThemeList tl = context.getThemeList();
    //get the last cased line index
    int cased_lindx = findLastCasedLineTheme(tl, context);
    String footnote = null;
    for (int i=0; i<tl.size(); i++) {
      Theme t = tl.getTheme(i);
      if (t != null) {
        if (t instanceof ImageTheme ||
            (t instanceof GeoRasterTheme) ||
            (t instanceof ShadedReliefTheme)) {
          // When theme order is not kept, raster themes are drawn here first, beneath every vector
          // theme; otherwise they are drawn in list order in the second pass.
          if (!context.getKeepThemesOrder())
            imgRenderer.render(d, t, context);
        }
        else if (t instanceof WMSMapTheme && !context.getKeepThemesOrder() &&
                 ((WMSMapTheme)t).getIsBackgroundImage())
        {
          Image img = ((WMSMapThemeProducer)t.getProducer()).getWMSMap();
          if (img != null)
            renderWMSImage(img, t, context, d);
        }
        else if (t instanceof MapCacheTheme && !context.getKeepThemesOrder()) {
          MapCacheThemeProducer mcProducer =
            (MapCacheThemeProducer)t.getProducer();
          Image image = mcProducer.getThemeImage();
          if (image != null) {
            // With no rotation the cached image already matches the device window and is stretched
            // over it; a rotated map needs the image placed by its data bounds.
            if (context.getRotation() == 0) {
              int width = (int)context.getDeviceWindow().getWidth();
              int height = (int)context.getDeviceWindow().getHeight();
              float opacity = t.getDecorator().getOpacity();
              // Only an opacity in [0, 1) needs a temporary composite; a value of 1, or any
              // negative or larger value, draws the image fully opaque.
              if (opacity >= 0 && opacity < 1) {
                Composite c = d.getComposite();
                d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
                d.drawImage(image, 0, 0, width, height, null);
                // The previous composite is restored so later themes are not blended with this
                // theme's opacity.
                d.setComposite(c);
              }
              else
                d.drawImage(image, 0, 0, width, height, null);
            }
            else
              ImageRenderer.renderImage(d, image,
                mcProducer.getDataMBR(),
                t.getDecorator().getOpacity(),
                context);
          }
          //collect the copyright into the footnote if no footnote was set
          if (context.getFootnote() == null &&
              ((MapCacheTheme)t).getCacheInstance() != null) {
            String copyright = ((MapCacheTheme)t).getCacheInstance().getConfig().getCopyright();
            if (copyright != null)  {
              if (footnote == null)
                footnote = copyright;
              else
                footnote += "; " + copyright;
            }
          }
        }
      }
    }

    if (footnote != null)
      context.setFootnote(footnote);

    //render only the image products from the spatial queries
    if (context.renderRasterOnly() == false ||
        context.renderRasterBaseMapInSVG()) {
      for (int i=0; i<tl.size(); i++) {
        Theme t = tl.getTheme(i);
        if (t != null) {
          if ((t instanceof ImageTheme ||
              (t instanceof GeoRasterTheme) ||
              (t instanceof ShadedReliefTheme)) &&
              context.getKeepThemesOrder() == true) {
            imgRenderer.render(d, t, context);
          }
          else if (t instanceof WMSMapTheme &&
                  (context.getKeepThemesOrder() || !((WMSMapTheme)t).getIsBackgroundImage()))
          {
            Image img = ((WMSMapThemeProducer)t.getProducer()).getWMSMap();
            if (img != null)
              renderWMSImage(img, t, context, d);
          }
          else if (t instanceof MapCacheTheme && context.getKeepThemesOrder()) {
            MapCacheThemeProducer mcProducer =
              (MapCacheThemeProducer)t.getProducer();
            Image image = mcProducer.getThemeImage();
            if (image != null ) {
              if (context.getRotation() == 0) {
                int width = (int)context.getDeviceWindow().getWidth();
                int height = (int)context.getDeviceWindow().getHeight();
                float opacity = t.getDecorator().getOpacity();
                if (opacity >= 0 && opacity < 1) {
                  Composite c = d.getComposite();
                  d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
                  d.drawImage(image, 0, 0, width, height, null);
                  d.setComposite(c);
                }
                else
                  d.drawImage(image, 0, 0, width, height, null);
              }
              else
                ImageRenderer.renderImage(d, image,
                  mcProducer.getDataMBR(),
                  t.getDecorator().getOpacity(),
                  context);
            }
          }
          else {
            // In raster-only mode a vector theme is drawn only when it belongs to the base map
            // that the SVG output uses as its raster background.
            if (context.renderRasterOnly() == false ||
                (context.renderRasterBaseMapInSVG() &&
                (t.getDecorator().isPartOfBaseMap())) ) {
              BufferedImage mapImg = context.getMapImage();
              float opacity = t.getDecorator().getOpacity();
              if (opacity >= 0 && opacity < 1) {
                // A translucent vector theme is drawn on its own transparent buffer the size of
                // the map image and blended in a single step, so overlapping features do not build
                // up extra opacity.
                BufferedImage tmpImg = new BufferedImage(mapImg.getWidth(), mapImg.getHeight(), BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = tmpImg.createGraphics();
                vecRenderer.render(g, t, context);
                g.dispose();

                Composite c = d.getComposite();
                d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
                d.drawImage(tmpImg, 0, 0, null);
                d.setComposite(c);
                tmpImg.flush();
                // The temporary buffer is flushed at once because one is allocated for every
                // translucent theme.
                tmpImg = null;
              }
              else {
                vecRenderer.render(d, t, context);
                //make sure cased line is rendered
                if (cased_lindx >= 0 && i >= cased_lindx) {
                  //render the cased line
                  try {
                    if (context.getCasedLines().size() > 0)
                      context.getCasedLines().renderCasedLines(d, context);
                  } catch (Exception ex) {
                    log.log(Level.WARNING, "exception while rendering cased lines.", ex);
                  } finally {
                    // Resetting the index in finally makes sure the cased lines are drawn at most
                    // once, even when rendering them throws.
                    cased_lindx = -1;
                  }
                }
              }
            }
          }
        }
        else
          log.fine("theme is null or out of scale range.");
      }

      //render the labels - only labels
      Vector v = new Vector(tl.size());
      for (int i=0; i<tl.size(); i++) {
        Theme t = tl.getTheme(i);
        if (!(t instanceof ImageTheme ||
              (t instanceof GeoRasterTheme) ||
              (t instanceof WMSMapTheme) ||
              (t instanceof ShadedReliefTheme))) {
          if (t.isTextLabelPresent())
            v.addElement(t);
          else
            v.insertElementAt(t,0);
        }
      }
      // Maps "datasource.name" to the first predefined theme in the ordered list that may label;
      // later themes with the same key are skipped, so one shared theme is labelled only once.
      Hashtable ht = new Hashtable();
      for (int i=0; i<v.size(); i++) {
        Theme t = (Theme)v.elementAt(i);
        if (t.getShowLabels() && t.getDecorator().withinScaleLimits(context.getCurrentScale()) &&
            (t instanceof PredefinedGeometryTheme))
        {
          PredefinedGeometryTheme lt = (PredefinedGeometryTheme)t;
          // Themes with binding parameters can return different features for the same name, so
          // they are never merged and always label.
          if (((PredGeomThemeProducer)t.getProducer()).getBindingParameters() != null)
            continue;
          String key = ((PredefinedGeometryTheme)t).getDataSourceName()+"."+((PredefinedGeometryTheme)t).getName();
          if (ht.get(key) == null)
            ht.put(key, t);
        }
      }

      // Labels are drawn from the end of the list backwards, so text labels go first and the
      // themes at the front of the list go last.
      for (int i=v.size()-1; i>=0; i--) {
        Theme t = (Theme)v.elementAt(i);
        if (t.getShowLabels()) {
          if (t instanceof PredefinedGeometryTheme) {
            if (((PredGeomThemeProducer)t.getProducer()).getBindingParameters() == null) {
              Theme t1 = (Theme)ht.get(((PredefinedGeometryTheme)t).getDataSourceName()+"."+((PredefinedGeometryTheme)t).getName());
              // A duplicate of a predefined theme is skipped so the same labels are not drawn
              // twice.
              if (t1 != null && t1 != t)
                continue;
            }
          }

          // This check comes after t has already been used above, so it never protects those
          // earlier calls.
          if (t != null) {
            if (context.renderRasterOnly() == false ||
                (context.renderRasterBaseMapInSVG() &&
                (t.getDecorator().isPartOfBaseMap())) ) {
              BufferedImage mapImg = context.getMapImage();
              float opacity = t.getDecorator().getOpacity();
              if (opacity >= 0 && opacity< 1) {
                BufferedImage tmpImg = new BufferedImage(mapImg.getWidth(), mapImg.getHeight(), BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = tmpImg.createGraphics();
                vecRenderer.label(g, t, context);
                g.dispose();

                Composite c = d.getComposite();
                d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
                d.drawImage(tmpImg, 0, 0, null);
                d.setComposite(c);
                tmpImg.flush();
                tmpImg = null;
              }
              else
                vecRenderer.label(d, t, context);
            }
          }
        }
      }

      // Title, footnote, logo and legend belong to the full map image and are left out when only
      // the SVG raster base map is drawn.
      if (!context.renderRasterBaseMapInSVG()) {
        //render the title
        renderMapTitle(d, context);
        //render the footnote
        renderMapFootNote(d, context);
        // A failing logo or legend is logged so the scale bar and north arrow are still drawn.
        try {
          //render the custom logo if available
          renderMapLogo(d, context);
          //render the legend
          renderMapLengend(d, context);
        } catch (Exception ex) {
          log.log(Level.SEVERE, "error rendering logo and/or legend.", ex);
        }
      }
    }
    // Scale bar and north arrow are drawn in every mode, including raster-only output.
    renderScaleBar(d, context);
    renderNorthArrow(d, context);
    // The scale is stored only after the map has been fully drawn.
    context.setLastMapScale(context.getCurrentScale());

    // Debug option that outlines the query window in green as a temporary local theme with
    // geometry type 2.
    if (GlobalVisContext.showQueryWindow) {
      ArrayList sfl = new ArrayList(1);
      StyledFeature sf = new StyledFeature();
      sf.setShape(context.getQueryWindow());
      sf.setGeomType(2);
      sf.setFeatureStyle(new StyleColor(null, Color.green));
      sfl.add(sf);
      // A time-based name keeps this temporary theme apart from the real themes.
      String id = "tmp_"+System.currentTimeMillis();
      LocalTheme lt = new LocalTheme(id, sfl);
      vecRenderer.render(d, lt, context);
    }
  }

  /**
   * Find the index of the last cased line theme
   *
   * @param tl list of themes
   * @param context
   *
   * @return the index of the last cased line theme; -1 if there is no cased line theme
   */
  private int findLastCasedLineTheme(ThemeList tl, VisContext context) {
    // Returns the highest index of a theme that has a cased line style, because the outer loop
    // keeps overwriting the result and only breaks out of the feature loop.
    int i,j;
    int lastCasedLineIndx = -1;

    for (i=0; i<tl.size(); i++) {
      Theme t = tl.getTheme(i);
      // Raster themes have no styled features, so they are skipped.
      if (t instanceof ImageTheme ||
          (t instanceof GeoRasterTheme) ||
          (t instanceof WMSMapTheme) ||
          (t instanceof MapCacheTheme))
        continue;
      StyledFeature sf_list[] = t.getProducer().getStyledFeatures();
      if (sf_list == null)
        continue;
      for (j=0; j<sf_list.length; j++) {
        StyledFeature sf = sf_list[j];
        if (sf == null)
          continue;
        Style fs = sf.getFeatureStyle();
        if (fs == null ||
            fs instanceof StyleLine || fs instanceof BucketStyle) {
          //resolve the style of the feature by its name
          if (fs == null) {
            // A feature that carries only a style name is resolved through the theme's data
            // source; referenced styles are then resolved too, and a failure there only logs a
            // warning.
            fs = context.resolveStyle(sf.getFeatureStyleName(), t.getDataSourceName());
            if (fs != null) {
              if (fs.resolveStyles(DSManager.getStyleCache(sf.getDataSource()), context.getDynamicStyles()) == false)
                log.warning("cannot resolve referenced styles for style "+fs.getModel().getName());
            }
          }
          if (fs != null) {
            //look for cased line
            if (fs instanceof StyleLine) {
              // Only line geometry types 2 and 6 can have cased lines.
              if (((sf.getGeomType() == 2) ||
                   (sf.getGeomType() == 6)) &&
                   ((StyleLine)fs).supportCasedLine()) {
                  lastCasedLineIndx = i;
                  break;
              }
            }
            else if (fs instanceof BucketStyle && !(fs instanceof ColorSchemeStyle) &&
                     !(fs instanceof VariableMarkerStyle) &&
                     !(fs instanceof VariablePieChartStyle)) {
              if (((sf.getGeomType() == 2) ||
                  (sf.getGeomType() == 6)) &&
                  ((BucketStyle)fs).hasCasedLineStyles()) {
                  lastCasedLineIndx = i;
                  break;
              }
            }
          }
        }
      }
    }

    return lastCasedLineIndx;
  }

  /**
   * Prepare context for rendering.
   * It initializes the AffineTransform for this rendering process.
   *
   * @param context query context
   */
  private void prepareForRendering(VisContext context) {
     //prepare the context for a new rendering operation. Reset certain states
    context.clearLiveFeatures();
    // Cased lines from the previous render are cleared so they are not drawn again.
    if (context.getCasedLines() != null)
      context.getCasedLines().clear();

    //get the current data box (the visible portion of the real world)
    if (context.getProjection() != null)
      context.setQueryWindow(applyProjection(
        context.getQueryWindow(), context.getDeviceWindow(), context.getProjection()));
    // The X data scale is reset to 1 before the views are set, so a factor from an earlier render
    // is not carried over.
    context.getViewportTransform().setDataScaleOnX(1);

    XFViewPort viewportTransform = context.getViewportTransform();
    //initialize data view
    viewportTransform.setStrict(context.getBBox());
    viewportTransform.setDataView(context.getQueryWindow());
    viewportTransform.setDeviceView(context.getDeviceWindow());
    //apply the change to the affine transform matrix
    AffineTransform m = viewportTransform.getAffineTransform();
    // Every later device transform reads this matrix from the context, so it must be set before
    // any theme is drawn.
    context.setAffineXF(m);

    double[] matr = new double[6];
    m.getMatrix(matr);
    log.finest("xfm: " + matr[0]+ " " + matr[1]+ " " + matr[2]+ " " +
         matr[3]+ " " + matr[4]+ " " + matr[5]);
  }

  /**
   * Render all the legend in a map view. This method should always be called
   * after <code>render(Graphics2D,VisContext)</code> method.
   *
   * @param d Graphics2D graphics context
   * @param context VisContext rendering context of the map view
   *
   * @see #render(Graphics2D,VisContext)
   */
  public void renderMapLengend(Graphics2D d, VisContext context)
  {
    //prepare the legend
    Legend l = prepareLegend(context);

    // Offsets push the legend inward from the chosen edge; centred axes ignore them. For example,
    // a 800x600 window and a 200x100 legend at SOUTH_EAST with offsets of 10 give x=590 and y=490.
    Rectangle2D deviceWindow = context.getDeviceWindow();

    if (l == null) //no legend to render
      return;

    Rectangle2D legendBounds = l.computeMBR();
    int x = -1, y = -1;
    int offX = l.getOffsetX();
    int offY = l.getOffsetY();
    // An explicit location replaces the position hint entirely.
    if (l.getLocation() == null) {
      String hint = l.getPositionHint();
      //put it in the south/west
      if ("SOUTH_WEST".equals(hint)) {
        x = offX ;
        y = (int)(deviceWindow.getHeight() -
                  legendBounds.getHeight()-offY);
      }
      //put it in the south/east
      else if ("SOUTH_EAST".equals(hint)) {
        x = (int)(deviceWindow.getWidth() -
                  legendBounds.getWidth()-offX);
        y = (int)(deviceWindow.getHeight() -
                  legendBounds.getHeight()-offY);
      }
      //put it in the south
      else if ("SOUTH".equals(hint)) {
        x = (int)((deviceWindow.getWidth() -
                   legendBounds.getWidth()) / 2.0);
        y = (int)(deviceWindow.getHeight() - legendBounds.getHeight()-offY);
      }
      //put it in the north
      else if ("NORTH".equals(hint)) {
        x = (int)((deviceWindow.getWidth() -
                   legendBounds.getWidth()) / 2.0);
        y = offY ;
      }
      //put it in the north/east
      else if ("NORTH_EAST".equals(hint)) {
        x = (int)(deviceWindow.getWidth() -
                  legendBounds.getWidth()-offX);
        y = offY ;
      }
      //put it in the north/west
      else if ("NORTH_WEST".equals(hint)) {
        x = offX;
        y = offY ;
      }
      // put it in the center
      else if ("CENTER".equals(hint)) {
        x = (int) ((deviceWindow.getWidth() - legendBounds.getWidth()) / 2.0);
        y = (int) ((deviceWindow.getHeight() - legendBounds.getHeight()) / 2.0);
      }
      //put it in the east
      else if ("EAST".equals(hint)) {
        x = (int) (deviceWindow.getWidth() - legendBounds.getWidth()-offX);
        y = (int)((deviceWindow.getHeight() -
                   legendBounds.getHeight()) / 2.0);
      }
      //put it in the west
      else if ("WEST".equals(hint)) {
        x = offX;
        y = (int) ((deviceWindow.getHeight() - legendBounds.getHeight()) / 2.0);
      }
      else {
        // An unknown hint skips the legend instead of guessing where to put it.
        log.severe("Invalid legend positioning hint!");
        return;
      }
    }
    else {
      x = (int)l.getLocation().getX();
      y = (int)l.getLocation().getY();
    }

     // The caller's antialiasing hint is saved and restored after the legend is painted, so the
     // legend setting does not carry over.
     Object old = d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
    if (context.getAntialiasing() == true)
      d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    else
      d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

    //draw the legend
    l.paint(d, x, y);
    d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, old);
  }

  /**
   * Render all the legend in a map view. This method should always be called
   * after <code>render(Graphics2D,VisContext)</code> method.
   *
   * @param map SVGMap the map to render into
   * @param context VisContext rendering context of the map view
   *
   * @see #render(Graphics2D,VisContext)
   */
  public void renderMapLengend(SVGMap map, VisContext context)
  {

    //prepare the legend
    Legend l = prepareLegend(context);

    // The SVG version uses the same placement rules as the Graphics2D version; changes must be
    // made in both.
    if (l == null) //no legend to render
      return;

    Rectangle2D deviceWindow = context.getDeviceWindow();

    Rectangle2D legendBounds = l.computeMBR();
    int x = -1, y = -1;
    int offX = l.getOffsetX();
    int offY = l.getOffsetY();
    if (l.getLocation() == null) {
      String hint = l.getPositionHint();
      //put it in the south/west
      if ("SOUTH_WEST".equals(hint)) {
        x = offX ;
        y = (int)(deviceWindow.getHeight() - legendBounds.getHeight()-offY);
      }
      //put it in the south/east
      else if ("SOUTH_EAST".equals(hint)) {
        x = (int) (deviceWindow.getWidth() - legendBounds.getWidth()-offX);
        y = (int)(deviceWindow.getHeight() - legendBounds.getHeight()-offY);
      }
      //put it in the south
      else if ("SOUTH".equals(hint)) {
        x = (int) ((deviceWindow.getWidth() - legendBounds.getWidth()) / 2.0);
        y = (int) (deviceWindow.getHeight() - legendBounds.getHeight()-offY);
      }
      //put it in the north
      else if ("NORTH".equals(hint)) {
        x = (int) ((deviceWindow.getWidth() - legendBounds.getWidth()) / 2.0);
        y = offY ;
      }
      //put it in the north/east
      else if ("NORTH_EAST".equals(hint)) {
        x = (int) (deviceWindow.getWidth() - legendBounds.getWidth()-offX);
        y = offY ;
      }
      //put it in the north/west
      else if ("NORTH_WEST".equals(hint)) {
        x = offX;
        y = offY ;
      }
      // put it in the center
      else if ("CENTER".equals(hint)) {
        x = (int) ((deviceWindow.getWidth() - legendBounds.getWidth()) / 2.0);
        y = (int) ((deviceWindow.getHeight() - legendBounds.getHeight()) / 2.0);
      }
      //put it in the east
      else if ("EAST".equals(hint)) {
        x = (int) (deviceWindow.getWidth() - legendBounds.getWidth()-offX);
        y = (int) ((deviceWindow.getHeight() - legendBounds.getHeight()) / 2.0);
      }
      //put it in the west
      else if ("WEST".equals(hint)) {
        x = offX;
        y = (int) ((deviceWindow.getHeight() - legendBounds.getHeight()) / 2.0);
      }
      else {
        log.severe("Invalid legend positioning hint!");
        return;
      }
    }
    else {
      x = (int)l.getLocation().getX();
      y = (int)l.getLocation().getY();
    }

    //draw the legend
    map.drawLegend(l, x, y);
  }

  /**
   * Render custom map logo if available. This method should always be called
   * after <code>render(Graphics2D,VisContext)</code> method.
   *
   * @param d Graphics2D graphics context
   * @param context VisContext rendering context of the map view
   *
   * @see #render(Graphics2D,VisContext)
   */
  public void renderMapLogo(Graphics2D d, VisContext context)
  {
    //check if rendering pieces of map is disabled
    if (context.isDisableMapPieces())
      return;
    if (context.renderSVGLayersOnly())
      return;

    CustomLogo logo = GlobalVisContext.getLogo();
    if (logo == null)
      return;
    Image logoImg = logo.getLogo();
    if (logoImg == null)
      return;
    Rectangle2D deviceWindow = context.getDeviceWindow();
    // The logo always sits 2 pixels from the edges it is anchored to.
    int offset = 2;
    Rectangle2D logoBounds =
      new Rectangle2D.Float(0, 0,
                            logoImg.getWidth(null), logoImg.getHeight(null));
    int x = -1, y = -1;
    String hint = logo.getPositionHint();
    //put it in the south/west
    if ("SOUTH_WEST".equals(hint)) {
      x = offset;
      y = (int) (deviceWindow.getHeight() - logoBounds.getHeight() - offset);
    }
    //put it in the south/east
    else if ("SOUTH_EAST".equals(hint)) {
      x = (int) (deviceWindow.getWidth() - logoBounds.getWidth() - offset);
      y = (int) (deviceWindow.getHeight() - logoBounds.getHeight() - offset);
    }
    //put it in the south
    else if ("SOUTH".equals(hint)) {
      x = (int) ((deviceWindow.getWidth() - logoBounds.getWidth()) / 2.0);
      y = (int) (deviceWindow.getHeight() - logoBounds.getHeight() - offset);
    }
    //put it in the north
    else if ("NORTH".equals(hint)) {
      x = (int) ((deviceWindow.getWidth() - logoBounds.getWidth()) / 2.0);
      y = offset;
    }
    //put it in the north/east
    else if ("NORTH_EAST".equals(hint)) {
      x = (int) (deviceWindow.getWidth() - logoBounds.getWidth() - offset);
      y = offset;
    }
    //put it in the north/west
    else if ("NORTH_WEST".equals(hint)) {
      x = offset;
      y = offset;
    }
    // put it in the center
    else if ("CENTER".equals(hint)) {
      x = (int) ((deviceWindow.getWidth() - logoBounds.getWidth()) / 2.0);
      y = (int) ((deviceWindow.getHeight() - logoBounds.getHeight()) / 2.0);
    }
    //put it in the east
    else if ("EAST".equals(hint)) {
      x = (int) (deviceWindow.getWidth() - logoBounds.getWidth() - offset);
      y = (int) ( (deviceWindow.getHeight() - logoBounds.getHeight()) / 2.0);
    }
    //put it in the west
    else if ("WEST".equals(hint)) {
      x = offset;
      y = (int) ( (deviceWindow.getHeight() - logoBounds.getHeight()) / 2.0);
    }
    else {
      log.severe("Invalid map logo positioning hint!");
      return;
    }

    //draw the logo
    d.drawImage(logoImg, x, y, null);
  }


  /**
   * Render the map title in a map view.
   *
   * @param d Graphics2D graphics context
   * @param context current rendering context
   */
  public void renderMapTitle(Graphics2D d, VisContext context)
  {
    //check if rendering pieces of map is disabled
    if (context.isDisableMapPieces())
      return;

    // A null result means there is no title, or it has no style, and nothing is drawn.
    double pt[] = prepareMapTitle(context);
    if (pt == null)
      return;

    //rendering the title
    String title = context.getTitle();
    if (title == null)
      title = GlobalVisContext.getGlobalMapTitle();

    // prepareMapTitle has already set the title style, so it is not null here.
    StyleText st = context.getTitleStyle();
    try {
      st.apply(d, (float)pt[0], (float)pt[1], title, null);
    } catch (Exception ex) {
      log.severe(ex.getMessage());
    }
  }

  /**
   * Render the map title in a map view in SVG format.
   *
   * @param map SVGMap the map to render into
   * @param context current rendering context
   */
  public void renderMapTitle(SVGMap map, VisContext context)
  {
    //check if rendering pieces of map is disabled
    if (context.isDisableMapPieces())
      return;
    if (context.renderSVGLayersOnly())
      return;

    double pt[] = prepareMapTitle(context);
    if (pt == null)
      return;

    //rendering the title
    String title = context.getTitle();
    if (title == null)
      title = GlobalVisContext.getGlobalMapTitle();
    context.getTitleStyle().applyToCenter(map, (int)pt[0], (int)pt[1], title, null);
  }

  /**
   * Calculate the map title's location
   *
   * @param context view context
   *
   * @return map title location
   */
  private double[] prepareMapTitle(VisContext context) {
    //rendering the title
    String title = context.getTitle();
    if (title == null)
      title = GlobalVisContext.getGlobalMapTitle();
    if (title == null || title.length() == 0)
      return null;

    // If no style is set, the named style is used; if that fails, or no name is given, the default
    // is bold 18 point blue text with a white halo of 3.2.
    if (context.getTitleStyle() == null) {
      if (context.getTitleStyleName() != null) {
        try {
          Style s = context.resolveStyle(context.getTitleStyleName());
          context.setTitleStyle((StyleText)s);
        } catch (Exception ex) {
          log.severe(ex.getMessage());
          StyleText st = new StyleText(new Font(
            GlobalVisContext.getGlobalMaptitleFont(),
            Font.BOLD, 18), Color.blue);
          ((TextStyleModel)st.getModel()).setHalo(3.2f, Color.white);
          context.setTitleStyle(st);
        }
      }
      else {
        StyleText st = new StyleText(new Font(
          GlobalVisContext.getGlobalMaptitleFont(),
          Font.BOLD, 18), Color.blue);
        ((TextStyleModel)st.getModel()).setHalo(3.2f, Color.white);
        context.setTitleStyle(st);
      }
    }
    StyleText st = context.getTitleStyle();
    Rectangle2D deviceWindow = context.getDeviceWindow();
    if (st == null)
      return null;

    Rectangle2D labelBBox = st.getVisualBounds(title, null);
    double minx = 0;
    double miny = 0;
    double lw = labelBBox.getWidth();
    double lh = labelBBox.getHeight();
    // The title is moved in by 4% of the window width and 3% of its height; for example, an
    // 800x600 window gives offsets of 32 and 18.
    double xoffset = deviceWindow.getWidth() * .04;
    double yoffset = deviceWindow.getHeight() * .03;
    double x = 0;
    double y = 0;
    String titlePos = context.getTitlePos();
    if (titlePos == null)
      titlePos = GlobalVisContext.getGlobalMapTitlePos();
    // The point returned is the centre of the label, so half of its width or height is added
    // before the offset.
    if ("NORTH".equals(titlePos)) {
      x = deviceWindow.getWidth()/2;
      y = lh/2+yoffset;
    }
    else if ("SOUTH".equals(titlePos)) {
      x = deviceWindow.getWidth()/2;
      y = deviceWindow.getHeight()-lh/2-yoffset;
    }
    else if ("WEST".equals(titlePos)) {
      x = lw/2+xoffset;
      y = lh/2+yoffset;
    }
    else if ("EAST".equals(titlePos)) {
      x = deviceWindow.getWidth()-lw/2-xoffset;
      y = lh/2+yoffset;
    }
    else {
      log.warning("invalid map title positioin; placing on NORTH");
      x = deviceWindow.getWidth()/2;
      y = lh/2+yoffset;
    }
    return new double[] {x, y};
  }


  /**
   * Render the map foot note in a map view.
   *
   * @param d Graphics2D graphics context
   * @param context current rendering context
   */
  public void renderMapFootNote(Graphics2D d, VisContext context)
  {
    //check if rendering pieces of map is disabled
    if (context.isDisableMapPieces())
      return;

    double pt[] = prepareMapFootNote(context);
    if (pt == null)
      return;

    //rendering the footnote
    String footnote = context.getFootnote();
    if (footnote == null)
      footnote = GlobalVisContext.getGlobalMapFootnote();

    StyleText st = context.getFootnoteStyle();
    try {
      st.apply(d, (float)pt[0], (float)pt[1], footnote, null);
    } catch (Exception ex) {
      log.severe(ex.getMessage());
    }
  }

  /**
   * Render the map foot note in a map view.
   *
   * @param map SVGMap the map to render into
   * @param context current rendering context
   */
  public void renderMapFootNote(SVGMap map, VisContext context)
  {
    //check if rendering pieces of map is disabled
    if (context.isDisableMapPieces())
      return;
    if (context.renderSVGLayersOnly())
      return;

    double pt[] = prepareMapFootNote(context);
    if (pt == null)
      return;

    //rendering the footnote
    String footnote = context.getFootnote();
    if (footnote == null)
      footnote = GlobalVisContext.getGlobalMapFootnote();
    context.getFootnoteStyle().applyToCenter(map, (int)pt[0], (int)pt[1], footnote, null);
  }

  /**
   * Calculate the map footnote's location
   *
   * @param context view context
   *
   * @return map footnote location
   */
  private double[] prepareMapFootNote(VisContext context) {
    String footnote = context.getFootnote();
    if (footnote == null)
      footnote = GlobalVisContext.getGlobalMapFootnote();
    if (footnote == null || footnote.length() == 0)
      return null;

    // The default footnote style is plain 12 point black text with a white halo of 2.5, used when
    // no name is given or the named style fails.
    if (context.getFootnoteStyle() == null) {
      if (context.getFootnoteStyleName() != null) {
        try {
          Style s = context.resolveStyle(context.getFootnoteStyleName());
          context.setFootnoteStyle((StyleText)s);
        } catch (Exception ex) {
          log.severe(ex.getMessage());
          StyleText st = new StyleText(new Font(
            GlobalVisContext.getGlobalMapFootnoteFont(),
            Font.PLAIN, 12), Color.black);
          ((TextStyleModel)st.getModel()).setHalo(2.5f, Color.white);
          context.setFootnoteStyle(st);
        }
      }
      else {
        StyleText st = new StyleText(new Font(
          GlobalVisContext.getGlobalMapFootnoteFont(),
          Font.PLAIN, 12), Color.black);
        ((TextStyleModel)st.getModel()).setHalo(2.5f, Color.white);
        context.setFootnoteStyle(st);
      }
    }

    StyleText st = context.getFootnoteStyle();
    if (st == null)
      return null;
    Rectangle2D deviceWindow = context.getDeviceWindow();
    Rectangle2D labelBBox = st.getVisualBounds(footnote, null);
    double minx = 0;
    double miny = 0;
    double lw = labelBBox.getWidth();
    double lh = labelBBox.getHeight();
    // Footnote offsets are 1% of the width and 0.75% of the height; for example, 800x600 gives 8
    // and 4.5.
    double xoffset = deviceWindow.getWidth() * .01;
    double yoffset = deviceWindow.getHeight() * .0075;
    double x = 0;
    double y = 0;
    String footnotePos = context.getFootnotePos();
    if (footnotePos == null)
      footnotePos = GlobalVisContext.getGlobalMapFootnotePos();
    if ("NORTH".equals(footnotePos)) {
      x = deviceWindow.getWidth()/2;
      y = lh/2+yoffset;
    }
    else if ("SOUTH".equals(footnotePos)) {
      x = deviceWindow.getWidth()/2;
      y = deviceWindow.getHeight()-lh/2-yoffset;
    }
    else if ("WEST".equals(footnotePos) ||
             "SOUTH_WEST".equals(footnotePos)) {
      x = lw/2+xoffset;
      y = deviceWindow.getHeight()-lh/2-yoffset;
    }
    else if ("EAST".equals(footnotePos) ||
             "SOUTH_EAST".equals(footnotePos)) {
      x = deviceWindow.getWidth()-lw/2-xoffset;
      y = deviceWindow.getHeight()-lh/2-yoffset;
    }
    else if ("NORTH_EAST".equals(footnotePos)) {
      x = deviceWindow.getWidth()-lw/2-xoffset;
      y = lh/2+yoffset;
    }
    else if ("NORTH_WEST".equals(footnotePos)) {
      x = lw/2+xoffset;
      y = lh/2+yoffset;
    }
    else {
      x = deviceWindow.getWidth()/2;
      y = deviceWindow.getHeight()/2;
    }
    return new double[] {x, y};
  }

  public void renderScaleBar(SVGMap map, VisContext context) {
    //check if rendering pieces of map is disabled
    if(context.isDisableMapPieces())
      return;

    // The scale bar needs an SRS to measure ground distances.
    if (context.getSrs() == null) {
      log.warning("SRS is null. Scale bar not rendered.");
      return;
    }

    //get the scale bar object first. If null, then stop rendering
    ScaleBar scale = context.getScaleBar();
    if (scale == null)
      return;

    ScaleBarRenderer renderer = new ScaleBarRenderer(scale, context.getSrs(), context.getQueryWindow(), context.getDeviceWindow(), context.getMasterDataSourceName());
    renderer.renderScaleBar(map);
  }

  public void renderScaleBar(Graphics2D d, VisContext context) {
    //check if rendering pieces of map is disabled
    if (context.isDisableMapPieces())
      return;

    if (context.getSrs() == null) {
      log.warning("SRS is null. Scale bar not rendered.");
      return;
    }

    //get the scale bar object first. If null, then stop rendering
    ScaleBar scale = context.getScaleBar();
    if (scale == null)
      return;

    ScaleBarRenderer renderer = new ScaleBarRenderer(scale, context.getSrs(),
        context.getQueryWindow(),
        context.getDeviceWindow(), context.getMasterDataSourceName());
    renderer.renderScaleBar(d);
  }

  /**
   * Render the north arrow
   * @param d Graphics2D graphics context
   * @param context current rendering context
   */
  public void renderNorthArrow(Graphics2D d, VisContext context) {
    //render arrow only if user specified it
    NorthArrow na = context.getNorthArrow();
    if (na == null)
      return;

    if (na.getStyle() == null) {
      log.warning("North arrow must have a style defined. Not rendered.");
      return; //can't render without a style :)
    }

    // The shared marker style model is changed for a moment and put back afterwards, so other
    // users of the style keep their size and rotation.
    StyleMarker s = (StyleMarker)context.resolveStyle(na.getStyle());
    if (s != null) {
      MarkerStyleModel msm = (MarkerStyleModel)s.getModel();
      //save original width and height
      int ow = msm.getForcedWidth();
      int oh = msm.getForcedHeight();
      //save rotation
      double rot = msm.getRotation();

      //change the width and height and rotation
      msm.setForcedWidth(na.getWidth());
      msm.setForcedHeight(na.getHeight());
      //negate the rotation: -1* rotation
      msm.setRotation(-1*context.getRotation()*Math.PI/180);

      //render north arrow
      try {
        s.apply(context, d, na.getLocationX(), na.getLocationY(),null);
      } catch (Exception ex) {
        log.severe(ex.getMessage());
      }
      //reset width, height, and rotation
      msm.setForcedWidth(ow);
      msm.setForcedHeight(oh);
      msm.setRotation(rot);
    }
    else
      log.warning("Unable to load north arrow style " + na.getStyle() +
                  ". Not rendered.");
  }

  /**
   * Render the north arrow
   * @param map SVGMap the map to render into
   * @param context current rendering context
   */
  public void renderNorthArrow(SVGMap map, VisContext context) {
    //render arrow only if user specified it
    NorthArrow na = context.getNorthArrow();
    if (na == null)
      return;

    if (na.getStyle()== null) {
      log.warning("North arrow must have a style defined. Not rendered.");
      return; //can't render without a style :)
    }

    // The SVG version changes and restores the shared style model the same way as the Graphics2D
    // version.
    StyleMarker s = (StyleMarker)context.resolveStyle(na.getStyle());
    if (s != null) {
      MarkerStyleModel msm = (MarkerStyleModel)s.getModel();
      //save original width and height
      int ow = msm.getForcedWidth();
      int oh = msm.getForcedHeight();
      //save rotation
      double rot = msm.getRotation();

      //change the width and height and rotation
      msm.setForcedWidth(na.getWidth());
      msm.setForcedHeight(na.getHeight());
      //negate the rotation: -1* rotation
      msm.setRotation(-1*context.getRotation()*Math.PI/180);

      //render north arrow
      try {
        s.apply(context, map, na.getLocationX(), na.getLocationY(), null);
      } catch (Exception ex) {
        log.severe(ex.getMessage());
      }
      //reset width, height, and rotation
      msm.setForcedWidth(ow);
      msm.setForcedHeight(oh);
      msm.setRotation(rot);
    }
    else
      log.warning("Unable to load north arrow style " + na.getStyle() +
                  ". Not rendered.");
  }

  /**
   * Generate SVG output and write it to the writer.
   * If the transparent background property is set to true or a background
   * image URL is given, the svg map is generated with no background color.
   * If the background image URL is not null, the background image is set to
   * this URL. Otherwise the map background color is used, if one is set.
   * @param writer where the SVG data will be written to
   * @param compact : compact SVG map instance
   * @throws IOException if any occurs during writing the SVG map data.
   */
  public void renderSVG(Writer writer, VisContext context, boolean compact) throws IOException {
    prepareForRendering(context);
    Rectangle2D deviceWindow = context.getDeviceWindow();

    vecRenderer.prepare(context);

    SVGMap mySVGMap = new SVGMap((int)deviceWindow.getWidth(),
                          (int)deviceWindow.getHeight(), context, compact);

    //draw the default background
    Color bgColor = context.getBgColor();
    if (bgColor != null) {
      Color tmpColor;

      if (context.getDeviceType() == 3)
        //device type 3 always gets a white background
        tmpColor = Color.white;
      else
        tmpColor = bgColor;
      mySVGMap.setBackGround(tmpColor);
    }

    // A transparent map or a background image URL overrides any background colour set above.
    if(context.getTransparent() || (context.getBgImageUrl() != null)) {
      mySVGMap.setBackGround(null);
    }
    // define the background image
    if(context.getBgImageUrl() != null)
      mySVGMap.setBgImageUrl(context.getBgImageUrl());


    //render all the map features
    ThemeList tl = context.getThemeList();
    boolean baseImageRendered = false;
    // rasterThemeNames and rasterImageNames are read in the order raster themes appear, so they
    // must have one entry for each raster theme and one more if a base map is drawn.
    int rimgIndx = 0;
    for (int i=0; i<tl.size(); i++) {
      Theme t = tl.getTheme(i);
      if (t != null) {
        if ((t instanceof ImageTheme ||
             (t instanceof GeoRasterTheme) ||
             (t instanceof WMSMapTheme)) ||
            (context.renderRasterBaseMapInSVG() && (t.getDecorator().isPartOfBaseMap()))) {
          // All base map themes share the one pre-rendered image at index 0, which is added only
          // once.
          if (context.renderRasterBaseMapInSVG() && (t.getDecorator().isPartOfBaseMap())) {
            if (baseImageRendered == false) {
              baseImageRendered = true;
              //generate a unique theme name out of the image name
              String themeName = context.rasterThemeNames[0];
              String imgName = context.rasterImageNames[0];
              mySVGMap.addTheme(themeName, imgName, true);
              rimgIndx++;
            }
          }
          else if ((t instanceof ImageTheme) ||
                   (t instanceof GeoRasterTheme) ||
                   (t instanceof WMSMapTheme)) {
            //generate a unique theme name out of the image name
            String themeName = context.rasterThemeNames[rimgIndx];
            String imgName = context.rasterImageNames[rimgIndx];
            mySVGMap.addTheme(themeName, imgName, t.getDecorator().isVisibleInSVG());
            rimgIndx++;
          }
        }
        else {
          vecRenderer.renderThemeIntoSVG(mySVGMap, t, context);
        }
      }
    }

    Vector v = new Vector(tl.size());
    for (int i=0; i<tl.size(); i++) {
      Theme t = tl.getTheme(i);
      if (!((t instanceof ImageTheme) ||
            (t instanceof GeoRasterTheme) ||
            (t instanceof WMSMapTheme))) {
        if (t.isTextLabelPresent())
          v.addElement(t);
        else
          v.insertElementAt(t,0);
      }
    }

    //render the labels - only labels
    for (int i=0; i<v.size(); i++) {
      Theme t = (Theme)v.elementAt(i);
      if (t.getShowLabels()) {
        // This check comes after t has already been used, so it never protects that call.
        if (t != null) {
          if (context.renderRasterBaseMapInSVG() == false || (t.getDecorator().isPartOfBaseMap()) == false ) {
            vecRenderer.label(mySVGMap, t, context);
          }
        }
      }
    }

    //render the title
    renderMapTitle(mySVGMap, context);
    //render the footnote
    renderMapFootNote(mySVGMap, context);
    //render the scale bar
    renderScaleBar(mySVGMap, context);
    try {
      //render the legend
      renderMapLengend(mySVGMap, context);
    } catch (Exception ex) {
      log.severe(ex.getMessage());
    }
    //render the north arrow
    renderNorthArrow(mySVGMap, context);
    mySVGMap.output(writer);
  }

  private Rectangle2D applyProjection(Rectangle2D qw, Rectangle2D rectView, Proj projection) {
    // Turns the query window into the projected bounding box that covers the device view.
    return projection.getBoundingBox(qw, rectView);
  }

  /**
   * Shows the query window (the geographical window) that was asked for for the
   * last rendering operation.
   * @param truth true if the query window is to be shown; false otherwise
   */
  public static void setShowQW(boolean truth){
    GlobalVisContext.showQueryWindow = truth;
  }

  /**
   * Render wms image
   */
  private void renderWMSImage(Image img, Theme t, VisContext context, Graphics2D d)
  {
    if (img == null || t == null)
      return;
    WMSMapThemeProducer mcProducer =
      (WMSMapThemeProducer)t.getProducer();
    WMSMapThemeDefinition wmsDef = (WMSMapThemeDefinition)t.getDefinition();
    Image filteredImg = null;
    //make the background color of transparent png images transparent
    if ((wmsDef.getFormat() == null || wmsDef.getFormat().equalsIgnoreCase("image/png")) &&
        wmsDef.isTransparent()) {
      Color bgCol = StyleUtils.getColor(wmsDef.getBgColor());
      if (bgCol == null)
        bgCol = new Color(255, 255, 255);
      ImageFilter filter = new ImageFilter();
      filter.setTransparentColor(bgCol.getRed(), bgCol.getGreen(), bgCol.getBlue());
      filteredImg = filter.getFilteredImage(img);
      // If waiting for the filtered image fails, the unfiltered image is drawn instead.
      if (filteredImg != null && ImageUtils.waitForImage(filteredImg) == false) {
        log.warning("Unable to get filtered image for WMS png format.");
        filteredImg.flush();
        filteredImg = null;
        filter = null;
      }
      else {
        log.info("Transparent pixels of WMS png image have been filtered.");
      }
    }

    if (context.getRotation() == 0) {
      int width = (int)context.getDeviceWindow().getWidth();
      int height = (int)context.getDeviceWindow().getHeight();
      float opacity = t.getDecorator().getOpacity();
      if (opacity >= 0 && opacity < 1) {
        Composite c = d.getComposite();
        d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
        if(filteredImg == null)
          d.drawImage(img, 0, 0, width, height, null);
        else
          d.drawImage(filteredImg, 0, 0, width, height, null);
        d.setComposite(c);
      }
      else {
        if(filteredImg == null)
          d.drawImage(img, 0, 0, width, height, null);
        else
          d.drawImage(filteredImg, 0, 0, width, height, null);
      }
    }
    else
      if (filteredImg == null)
        ImageRenderer.renderImage(d, img,
                                       mcProducer.getDataMBR(),
                                       t.getDecorator().getOpacity(),
                                       context);
      else
        ImageRenderer.renderImage(d, filteredImg,
                                       mcProducer.getDataMBR(),
                                       t.getDecorator().getOpacity(),
                                       context);
    if (filteredImg != null) {
      //remove the filtered image from the image tracker and release it
      ImageUtils.removeImageFromTracker(filteredImg);
      filteredImg.flush();
      filteredImg = null;
    }
  }

  //filter that makes the pixels of a given color on the WMS image transparent
  public class ImageFilter {
    private ResImageFilter m_imageFilter;
    public ImageFilter() {
      // Create an instance of my image filter
      m_imageFilter = new ResImageFilter();
    }

    /**
     * Sets the color that is made transparent by the filter
     */
    public void setTransparentColor(int red, int green, int blue) {
      m_imageFilter.setTransparentColor(red, green, blue);
    }

    /**
     * Gets the filtered Image
     */
    public Image getFilteredImage(Image sourceImage) {
      if (sourceImage == null)
        return null;
      Image filteredImg;
      // Create a filtered image object which produces filtered pixels for its image producer.
      FilteredImageSource prod = new FilteredImageSource(sourceImage.getSource(), m_imageFilter);
      // Use the produced object to create a new image.
      Toolkit tk = Toolkit.getDefaultToolkit();
      // The image produced here is loaded lazily, so callers must wait for it before drawing.
      filteredImg = tk.createImage(prod);
      return filteredImg;
    }

    public class ResImageFilter extends RGBImageFilter {
      private int m_rgbMaskColor = 0;
      public void setTransparentColor(int red, int green, int blue) {
        // getRGB includes an alpha of 255, so only fully opaque pixels of the colour match.
        m_rgbMaskColor = new Color(red, green, blue).getRGB();
      }

      /**
       * @see java.awt.image.RGBImageFilter#filterRGB(int, int, int)
       */
      @Override
      public int filterRGB(int x, int y, int rgb) {
        if (rgb == m_rgbMaskColor)
          //mask out the background so that other images can be seen:
          //clear the alpha of the mask color
          rgb = rgb & 0x00ffffff;
        return rgb ;
      }
    }
  }

  /**
   * Prepare the legend to be rendered.
   *
   * @param context View context
   */
  public Legend prepareLegend(VisContext context) {
    if (context == null)
      return null;

    //get the legend
    Legend l = context.getLegend();
    if (l == null)
      return null;

    //build the legend from the rendered themes
    if (mapper != null && l.getNumColumns()<=0) {
      //use all rendered themes
      String[] themeNames = mapper.getRenderedThemes(localthemesInLegend);
      if (themeNames == null || themeNames.length == 0) //nothing to render
        return null;

      ArrayList list = new ArrayList();
      for (int i = 0; i < themeNames.length; i++) {
        String rthName = null;
        ThemeDefinition theme = null;
        if (context.getThemeList() != null) {
          for (int j = 0; j < context.getThemeList().size(); j++) {
            Theme t = context.getThemeList().getTheme(j);
            // Names match without regard to case, and the first theme that matches wins.
            if (t.getName().equalsIgnoreCase(themeNames[i])) {
              theme = t.getDefinition();
              break;
            }
          }
        }
        if (theme == null)
          continue;
        list.add(theme);
      }
      // If no rendered theme matches, there is no legend at all rather than an empty one.
      if (list.size() > 0) {
        ThemeDefinition tdef[] = new ThemeDefinition[list.size()];
        for (int i = 0; i < list.size(); i++) {
          tdef[i] = (ThemeDefinition)list.get(i);
        }
        l.prepare(tdef, context);
      }
      else
        return null;
    }
    return l;
  }

  public void useLocalThemesInAutomaticLegend(boolean localTheme){
    this.localthemesInLegend = localTheme;
  }

  public boolean useLocalThemesInAutomaticLegend(){
    return this.localthemesInLegend;
  }

}

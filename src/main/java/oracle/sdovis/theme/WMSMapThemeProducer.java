/*
 * Fetches one map image from a remote WMS server for a theme and records the map window it covers.
 * prepareData takes the requested window and works out the theme's SRID, converting an EPSG code
 * if needed. It then moves the window into that SRID, checks the theme's scale limits and widens
 * the window for rotation. Next it builds the GetMap query with constructURL and loads the reply
 * into wmsMap. The window fields xl..yh are shared state: constructURL reads them for BBOX and
 * getDataMBR returns them, so prepareData must run first. A failed image load leaves an error
 * image drawn by initMapImage, and destroy releases whatever image is held.
 */
package oracle.sdovis.theme;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Connection;
import java.util.logging.Logger;

import oracle.lbs.webmapserver.EPSG2SDO;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.DataException;
import oracle.sdovis.LocalTheme;
import oracle.sdovis.MapMaker;
import oracle.sdovis.RSBundle;
import oracle.sdovis.SRS;
import oracle.sdovis.SRSCache;
import oracle.sdovis.StyledFeature;
import oracle.sdovis.Theme;
import oracle.sdovis.VisContext;
import oracle.sdovis.WMSMapTheme;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DSUtil;
import oracle.sdovis.util.ImageUtils;
import oracle.sdovis.util.TopThemeQueries;
import oracle.sdovis.util.Util;

/**
* The class WMSMapThemeProducer.java
* Getting the WMS data.
* In charge of property setup,
* build url and loading the remote map image.
*/
public class WMSMapThemeProducer implements ThemeDataProducer {
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

  /**
   * constructURL casts this theme to WMSMapTheme, so it must be one by the time a URL is built.
   */
  protected Theme owner;

  /**
   * Cast from the owner's definition in the constructor; a theme with any other definition type
   * fails there with ClassCastException.
   */
  private WMSMapThemeDefinition def;
  /**
   * Either the image loaded from the server or the error image from initMapImage; null before
   * loading, after an exception and after destroy.
   */
  private Image wmsMap;
  /**
   * Current window corners, rewritten step by step in prepareData: master coordinates, then theme
   * SRID, then widened for rotation, then converted back to the master SRID.
   */
  double xl,yl,xh,yh;
  boolean flag =false;

  public WMSMapThemeProducer(Theme t) {
    owner = t;
    // Throws ClassCastException when the theme's definition is not a WMSMapThemeDefinition.
    def = (WMSMapThemeDefinition) t.getDefinition();
  }

  public Theme getTheme() {
    return owner;
  }

  public int size() {
    // Counts an error image as well as a real one, since both leave wmsMap non-null.
    return (wmsMap == null) ? 0 : 1;
  }

  public void setStyledFeatures(StyledFeature[] features) {
  }


  /**
   * receive remote wms data
   * @param mbr the area where looking for remote image
   * @param ctx the context
   * @return 0 if the theme is skipped or the image could not be loaded, otherwise 1
   */
  public int prepareData(Rectangle2D mbr, VisContext ctx) throws DataException {
    flag = false;
    long start = System.currentTimeMillis();
    boolean adjusted = false;

    this.xl = mbr.getMinX();
    this.yl = mbr.getMinY();
    this.xh = mbr.getMaxX();
    this.yh = mbr.getMaxY();

    int dw = (int)ctx.getDeviceWindow().getWidth();
    int dh = (int)ctx.getDeviceWindow().getHeight();

    // The v* copies keep the untouched master window, used below as the scale denominator and as a
    // reference point.
    double vx1 = this.xl;
    double vx2 = this.xh;
    double vy1 = this.yl;
    double vy2 = this.yh;
    double mscale = ctx.getCurrentScale();



    // Check SRIDs
    String srs = def.getSrs();
    int srid = def.getSrid();
    // Only runs when the theme has no positive SRID, there is a master data source and an SRS
    // string; "EPSG:4326" gives srsCode "4326".
    if (srid <= 0 && ctx.getMasterDataSourceName() != null && srs != null) //Custom srs?
    {
      String srsCode = null;
      // With no colon, srsCode stays null, and Integer.parseInt(null) throws NumberFormatException, so
      // the catch below sets srid to 0.
      int pos = srs.indexOf(":");
      if (pos > -1) {
        srsCode = srs.substring(pos + 1, srs.length());
      }

      try {
        // check if srs is EPSG srs id
        int srsNumber = Integer.parseInt(srsCode);
        String upperSrs = srs.toUpperCase();
        if (upperSrs.indexOf("EPSG:") > -1) {
          // 1. check the epsg to sdo table (if exist)
          String sdoSrid = EPSG2SDO.EPSGtoSDO(srsCode);
          if (sdoSrid != null) {
            srid = Integer.parseInt(sdoSrid);
            log.info("EPSG:" + srsCode + " is mapped to SDO:" + srid);
          } else { // 2. convert epsg to oracle customized EPSG in the db
            srid = Util.EPSGsrid_To_Oraclesrid(ctx.getMasterDataSourceName(), srsNumber);
          }
        }
      } catch (Exception e) {
        srid = 0;
      }
    }


    // With no cache for the data source, curSRS stays null, which rules out a full extent and a
    // ratio scale below.
    SRSCache cache = DSManager.getSRSCache(ctx.getMasterDataSourceName());
    SRS curSRS = null;
    if (cache != null) {
      curSRS = cache.get(srid);
    }


    // A full extent has no bounds of its own (its maximum is NaN): the map server is asked for the
    // whole extent of a geodetic coordinate system, and for nothing in any other.
    if (MapMaker.isSpecial(this.xl, this.yl, this.xh, this.yh)) {
      if (curSRS == null || !curSRS.isGeodetic()) {
        log.warning("No full extent for WMS theme " + getTheme().getName() + " in SRS " + srs);
        return 0;
      }
      // Whole longitude and latitude range of a geodetic system.
      this.xl = -180;
      this.yl = -90;
      this.xh = 180;
      this.yh = 90;
    }

    // Converts only when both SRIDs are positive and differ; otherwise the window stays in master
    // coordinates.
    if (ctx.getMasterSRID() > 0 && srid > 0 && srid != ctx.getMasterSRID() && ctx.getMasterDataSourceName() != null) {
      Connection conn = null;
      try {
        conn = DSUtil.getDBConnection(ctx.getMasterDataSourceName(), ctx);
      } catch (Exception ex) {
        log.info("Unable to get datasource connection to convert SRID");
        return 0;
      }
      // With an infinite scale, conversion is skipped but adjusted is still set, so the later
      // conversion back still runs.
      if (mscale != java.lang.Double.POSITIVE_INFINITY && mscale != java.lang.Double.NEGATIVE_INFINITY) {
        double[] src = new double[4];
        src[0] = this.xl;
        src[1] = this.yl;
        src[2] = this.xh;
        src[3] = this.yh;

        // Master-to-theme conversion of the four corners, in minX, minY, maxX, maxY order.
        double[] dst = Util.convertMBR(src, ctx.getMasterSRID(), srid, conn);
        if (dst == null) {
          DSUtil.closeDBConnection(conn, ctx.getMasterDataSourceName());
          ctx.processDataError(null, log, RSBundle.getMsg("MAPVIEWER-01024"));
          return 0;
        } else {
          this.xl = dst[0];
          this.yl = dst[1];
          this.xh = dst[2];
          this.yh = dst[3];
        }

      }
      // Marks that the window must be converted back to the master SRID after the request.
      adjusted = true;
      DSUtil.closeDBConnection(conn, ctx.getMasterDataSourceName());
    }


    // test theme scale
    if (mscale != java.lang.Double.POSITIVE_INFINITY && mscale != java.lang.Double.NEGATIVE_INFINITY) {
      // Ratio of theme window height to master window height; a master height of 10 and a theme
      // height of 1,000,000 give 100,000, which scales mscale into theme units.
      double tdscale = java.lang.Math.abs(this.yh - this.yl) / java.lang.Math.abs(vy2 - vy1);
      log.finer("[Master scale] " + mscale + " [Theme scale factor] " + tdscale);
      double tscale = mscale * tdscale;

      if ("RATIO".equals(this.getTheme().getDecorator().getScaleType())) {
        // convert to ratio scale
        // If Data source srid is different from the  master srid for   get tiles request only
        if (ctx.getMasterSRID() > 0
                && def.getSrid() > 0
                && def.getSrid() != ctx.getMasterSRID()
                && ctx.isTileRequest()) {
          curSRS = (cache != null) ? cache.get(ctx.getMasterSRID()) : null;
          vx1 = (vx1 + vx2) / 2.0;
          vy1 = (vy1 + vy2) / 2.0;
          tdscale = 1;
        } else {
          // Otherwise the centre of the converted theme window is the reference point.
          vx1 = (this.xl + this.xh) / 2.0;
          vy1 = (this.yl + this.yh) / 2.0;
        }


        // Geodetic tile requests use the origin as reference point
        if (ctx.isTileRequest() && curSRS != null && curSRS.isGeodetic()) {
          vx1 = vy1 = 0;
        }
        // Check for no Srs found.
        if (curSRS == null) {
          ctx.processDataError(null, log,
                  RSBundle.getMsg("MAPVIEWER-01025"));
          return 0;
        }
        // getRatioScale turns the unit scale into a ratio at the chosen point; the unit scale it
        // uses takes the tile-request factor of 1 where that was set.
        tscale = curSRS.getRatioScale(mscale * tdscale, new Point2D.Double(vx1, vy1));

        log.finer("Ratio scale to compare: " + tscale);
      }

      // Outside the decorator's limits the theme is skipped and no image is fetched.
      if (!getTheme().getDecorator().withinScaleLimits(tscale)) {
        log.warning("Scale definition for theme " + getTheme().getName() + " is out of range.");
        return 0;
      }

    }

    if (MapMaker.isSpecial(this.xl, this.yl, this.xh, this.yh) && ctx.getRotation() != 0) {
      log.warning("Rotation is currently ignored for full extent.");

    } else if (ctx.getRotation() != 0 && !MapMaker.isSpecial(this.xl, this.yl, this.xh, this.yh)) {
      // Angles outside -360..360 are logged and the window is left unrotated.
      if (ctx.getRotation() < -360 || ctx.getRotation() > 360) {
        log.warning("Rotation value must be in between -360 to 360 degrees. Ignored");
      } else {
        double[] xyxy = null;
        xyxy = Util.rotateMBR(this.xl, this.yl, this.xh, this.yh, ctx.getRotation());
        if (xyxy != null) {
          // Union of the original and rotated windows, so the requested area covers the whole
          // rotated view.
          this.xl = Math.min(xyxy[0], this.xl);
          this.yl = Math.min(xyxy[1], this.yl);
          this.xh = Math.max(xyxy[2], this.xh);
          this.yh = Math.max(xyxy[3], this.yh);

          log.finest("Rotation angle: " + ctx.getRotation());
          log.finest("Search window for rotation: "
                  + this.xl + "," + this.yl + "," + this.xh + "," + this.yh);
        } else {
          log.info("Rotated MBR is null. Rotation ignored.");
        }
      }
    }


    // Built only after all window changes, so BBOX carries the converted and rotation-widened
    // window.
    String urlpath = constructURL(ctx);

    String prefix = def.getServerUrlPrefix();

    try {
      URL url = null;

      if (prefix == null) {
        ctx.processDataError(null, log,
                RSBundle.getMsg("MAPVIEWER-01047") + " [" + owner.getName() + "]");
        return 0;
      }
      // Joins prefix and query: a prefix containing '?' gets '&' unless it already ends with '&',
      // and a prefix without one gets '?'. A '?' at position 0 counts as no query.
      int sep = prefix.indexOf('?');
      if (sep > 0) {
        if (prefix.endsWith("&")) {
          url = new URL(prefix + urlpath);
          log.finest("WMS map url: " + prefix + urlpath);
        } else {
          url = new URL(prefix + "&" + urlpath);
          log.finest("WMS map url: " + prefix + "&" + urlpath);
        }
      } else {
        url = new URL(prefix + "?" + urlpath);
        log.finest("WMS map url: " + prefix + "?" + urlpath);
      }

      // blockingLoad returns null when the bytes are not a readable image, for example an error
      // document from the server.
      byte[] bits = Util.readBinaryFromURL(url);
      this.wmsMap = ImageUtils.blockingLoad(bits);
      if (this.wmsMap == null)   // some WMS return error, not exception, when Image loading failed (e.g., if requested layer is invalid).
      {
        // The reply is logged as text, and an error image of device size is drawn in place of the
        // map.
        log.severe("Failure accessing WMS theme image:\n" + new String(bits));
        ctx.processDataError(null, log, RSBundle.getMsg("MAPVIEWER-01048"));
        String msg = "Failure accessing WMS theme " + owner.getName();
        initMapImage(ctx, msg);
      } else {
        long dur = System.currentTimeMillis() - start;
        // Request time is recorded only when an image was loaded.
        TopThemeQueries.add(dur,
                this.getTheme().getName(),
                this.getTheme().getDataSourceName(),
                prefix, "WMS request.");
      }
    } catch (Exception e) {
      // Any exception during URL building or loading frees the image and skips the theme.
      destroyImage();
      ctx.processDataError(e, log, "Exception loading WMS map image");
      return 0;
    }

    // Converts the window back so getDataMBR reports master coordinates; if that fails, the
    // theme-SRID window is kept.
    if (adjusted) {
      Connection conn = null;
      try {
        conn = DSUtil.getDBConnection(ctx.getMasterDataSourceName(), ctx);
        double[] src = new double[4];
        src[0] = this.xl;
        src[1] = this.yl;
        src[2] = this.xh;
        src[3] = this.yh;

        double[] dst = Util.convertMBR(src, srid, ctx.getMasterSRID(), conn);
        if (dst != null) {
          this.xl = dst[0];
          this.yl = dst[1];
          this.xh = dst[2];
          this.yh = dst[3];
        }
      } catch (Exception ex) {
        // keep the theme-SRID MBR if the conversion back fails
      } finally {
        if (conn != null) {
          DSUtil.closeDBConnection(conn, ctx.getMasterDataSourceName());
        }
      }
    }
    // Also returned when only the error image was drawn.
    return 1;
  }

  public void postPreparation(VisContext ctx) {
  }

  public StyledFeature getStyledFeature(int i) {
    return null;
  }

  public double[] getDataMBR() {
    // A fresh array each call, in xl, yl, xh, yh order.
    double[] mbr = new double[4];
    mbr[0] = this.xl;
    mbr[1] = this.yl;
    mbr[2] = this.xh;
    mbr[3] = this.yh;
    return mbr;
  }

  public StyledFeature[] getStyledFeatures() {
    return null;
  }

  public LocalTheme getSelectedFeaturesAsTheme(java.awt.geom.Rectangle2D r, String projectionstr) {
    return null;
  }

  public StyledFeature[] getSelectedFeatures(java.awt.geom.Rectangle2D r) {
    return null;
  }


  public void destroy() {
    destroyImage();
  }

  public void abort() {
  }

  private void destroyImage() {
    // Does nothing when no image is held, so repeated calls leave the state unchanged.
    if (wmsMap != null) {
      ImageUtils.removeImageFromTracker(wmsMap);
      wmsMap.flush();
      wmsMap = null;
    }
  }


  public Image getWMSMap() {
    return wmsMap;
  }

  /**
   * display error message on the map when image is not loaded successfully.
   * @param ctx the context
   * @param msg message drawn onto the image
   */
  private void initMapImage(VisContext ctx, String msg) {
    int dw = (int) ctx.getDeviceWindow().getWidth();
    int dh = (int) ctx.getDeviceWindow().getHeight();

    try {
      // An existing image is reused only if it already matches the device size; otherwise it is
      // released and replaced.
      if (wmsMap == null
              || wmsMap.getWidth(null) != dw
              || wmsMap.getHeight(null) != dh) {
        destroyImage();
        // ARGB so that the cleared background can be fully transparent.
        wmsMap = new java.awt.image.BufferedImage(dw, dh, java.awt.image.BufferedImage.TYPE_INT_ARGB);
      }
    } catch (OutOfMemoryError e) {
      log.severe("Out of memory allocating buffer image for wms-map theme " + def.getName());
      return;
    }

    // Alpha 0, so filling with it clears the image to transparent.
    Color bg = new Color(255, 255, 255, 0);
    Graphics2D g2 = (Graphics2D) wmsMap.getGraphics();
    g2.setColor(bg);
    //Clear earlier content
    g2.fillRect(0, 0, wmsMap.getWidth(null), wmsMap.getHeight(null));
    g2.setFont(new Font("DialogInput", Font.BOLD, 18));
    g2.setColor(Color.RED);
    // Text starts at one tenth of each dimension, so an 800x600 image places it at (80, 60).
    g2.drawString(msg, (wmsMap.getWidth(null) / 10), (wmsMap.getHeight(null) / 10));
    g2.dispose();
  }

  /**
   * build wms protocol and format url based on the user inputs
   * @param ctx the context
   * @return wms specific url
   */
  private String constructURL(VisContext ctx) {
    StringBuffer rq = new StringBuffer(1024);
    String version = def.getWmtVersion();

    // Version 1.0.0 uses WMTVER with REQUEST=Map; every other version, null included, uses VERSION
    // with REQUEST=GetMap.
    if ("1.0.0".equalsIgnoreCase(version)) {
      rq.append("WMTVER=" + version);
      rq.append("&REQUEST=Map");
    } else {
      rq.append("VERSION=" + version);
      rq.append("&REQUEST=GetMap");
    }

    // Add SRS or CRS as needed
    String srsStr = "SRS";
    // Only version 1.3.0 names the projection parameter CRS.
    if (version != null && version.equalsIgnoreCase("1.3.0")) {
      srsStr = "CRS";
    }

    rq.append("&" + srsStr + "=" + def.getSrs());

    // Corners come from the current window fields, in minX, minY, maxX, maxY order.
    rq.append("&BBOX=" + this.xl + "," + this.yl + "," + this.xh + "," + this.yh);
    rq.append("&WIDTH=" + (int) ctx.getDeviceWindow().getWidth());
    rq.append("&HEIGHT=" + (int) ctx.getDeviceWindow().getHeight());

    String sbFormat = def.getFormat();
    // Spaces become '+' so the format can appear in the query.
    rq.append("&FORMAT=" + sbFormat.replace(' ', '+'));

    rq.append("&BGCOLOR=" + def.getBgColor());
    String temp = def.isTransparent() ? "TRUE" : "FALSE";
    rq.append("&TRANSPARENT=" + temp);
    log.finer("Added to URL. Version = " + version + " " + srsStr + " = " + def.getSrs() + " FORMAT = " + def.getFormat() + " BGCOLOR = " + def.getBgColor());
    // Layer names are joined with commas and spaces become '+': {"roads", "land use"} gives
    // LAYERS=roads,land+use. An empty array leaves LAYERS= with no value.
    if (def.getLayers() != null) {
      String sbLayers[] = def.getLayers();
      String sLayerName = null;
      rq.append("&LAYERS=");
      for (int i = 0; i < (sbLayers.length - 1); i++) {
        sLayerName = sbLayers[i].replace(' ', '+');
        rq.append(sLayerName + ",");
      }
      if (sbLayers.length > 0) {
        sLayerName = sbLayers[sbLayers.length - 1].replace(' ', '+');
        rq.append(sLayerName);
      }
    }

    String sbStyles[] = def.getStyles();
    String sStyleName = null;
    int i;
    // STYLES is added even with no styles, and then left empty.
    rq.append("&STYLES=");
    if (sbStyles != null && sbStyles.length > 0) {
      for (i = 0; i < (sbStyles.length - 1); i++) {
        sStyleName = sbStyles[i].replace(' ', '+');
        rq.append(sStyleName + ",");

      }
      sStyleName = sbStyles[sbStyles.length - 1].replace(' ', '+');
      rq.append(sStyleName);
    }

    // For 1.3.0 the definition's exception format is replaced by XML.
    if (version != null && version.equalsIgnoreCase("1.3.0")) {
      rq.append("&EXCEPTIONS=XML"); // force XML for version "1.3.0"
    } else {
      rq.append("&EXCEPTIONS=" + def.getExceptions());
    }

    // Vendor specific parametes
    if (def.getVsps() != null) {
      log.finer("Adding VSPs to URL");
      String[][] vsps = def.getVsps();
      String vspName, vspVal;
      // Row 0 holds names and row 1 the matching values; the count comes from the names row.
      for (int k = 0; k < vsps[0].length; k++) {
        vspName = vsps[0][k];
        vspVal = vsps[1][k];
        rq.append("&" + vspName + "=" + vspVal);
        log.finer("Appending &" + vspName + "=" + vspVal);
      }
    } else
      log.finer("No VendorSpecificParameters defined");


    String myUrl = rq.toString();
    // Encodes the whole query, '=' and '&' included, before it is added to the prefix; if encoding
    // throws, the unencoded string is used.
    if (((WMSMapTheme) this.owner).getUseURLEncoding()) {
      try {
        myUrl = java.net.URLEncoder.encode(myUrl, "UTF-8");
      } catch (Exception e) {
        log.severe(e.getMessage());
      }
    }

    return myUrl;
  }


  public StyledFeature getNewStyledFeatureInstance() {
    return null;
  }
}

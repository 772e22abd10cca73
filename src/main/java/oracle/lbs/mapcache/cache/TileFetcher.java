/*
 * Renders one tile, either on a pooled or standalone thread or by a direct call to fetchTile, and
 * coordinates concurrent requests for the same tile through a shared SynchronizedTileTable.
 * fetchTile registers the tile in that table; if another fetch already owns it, this call waits on
 * that tile and reuses its outcome. Otherwise it widens the tile window by the clipping buffer,
 * clamps it to the coordinate system and renders through the map server or an external adapter,
 * then crops the larger image back to the requested geometry before saving. run wraps fetchTile
 * and records any failure, and finish publishes the outcome to the tile, releases the fetcher to
 * its pool and wakes threads blocked in waitForTile.
 */
package oracle.lbs.mapcache.cache;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import oracle.lbs.mapcache.admin.TileAdminTask;
import oracle.lbs.mapcache.admin.TileAdminTaskManager;
import oracle.lbs.mapcache.config.CacheInstanceConfig;
import oracle.lbs.mapcache.util.Util;
import oracle.lbs.mapcommon.MapRequest;
import oracle.mapviewer.share.OMSException;
import oracle.lbs.mapserver.oms;
import oracle.mapviewer.share.LabelingHints;
import oracle.mapviewer.share.style.TextStyleModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.StyleFactory;
import oracle.sdovis.VisContext;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleText;

/**
 *
 * This is a thread that can fetch a tile in a separate thread.
 * It has an optional TileFetcherPool, which represents a thread pool.
 * The class could be used as a single thread without using the pool.
 *
 */
public class TileFetcher extends java.lang.Thread
{
    private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPCACHE_SERVER);

    /**
     * Set to null once its fetched state is published, in finish or at the end of a poolless
     * fetchTile.
     */
    private Tile tile = null;
    /**
     * Controls whether the rendered image stays on the tile after it has been saved; upper level
     * tiles keep it regardless, before breakTile runs on them.
     */
    private boolean fetchImage = false;
    private CacheInstanceConfig cacheConfig = null;
    private TileFetcherPool pool = null;
    /**
     * Table of tiles currently being rendered; with a pool it is the pool's global table, so
     * fetches on different fetchers see each other.
     */
    private SynchronizedTileTable tilesBeingFetched = null;

    /**
     * These public fields are read by other threads after finish; fetched is written and read
     * under this object's monitor.
     */
    public OMSException exception = null;
    public boolean fetched = false;
    public TileAdminTask task = null;

    /**
     * This creates a thread that can fetch a tile.
     * @param pool The pool this thread belongs to.
     * @param tile The Tile to be fetched by this thread.
     * @param cacheConfig The cache configuration for the tile.
     * @param fetchImage Indicates if the tile image should be kept.
     */
    public TileFetcher(TileFetcherPool pool, Tile tile,
                       CacheInstanceConfig cacheConfig, boolean fetchImage, TileAdminTask task)
    {
        this.tile = tile;
        this.fetchImage = fetchImage;
        this.cacheConfig = cacheConfig;
        this.pool = pool;
        // The tile table is taken from the pool here, so this form needs a non-null pool.
        this.tilesBeingFetched = this.pool.globalTilesBeingFetched;
        this.task = task;
    }

    public TileFetcher(SynchronizedTileTable tilesBeingFetched, Tile tile,
                       CacheInstanceConfig cacheConfig, boolean fetchImage, TileAdminTask task)
    {
        // Poolless form: finish skips the pool release, and fetchTile itself sets the tile's
        // fetched flag and drops the tile reference.
        this.tile = tile;
        this.fetchImage = fetchImage;
        this.tilesBeingFetched = tilesBeingFetched;
        this.cacheConfig = cacheConfig;
        this.task = task;
    }

    /**
     * Waits for the thread to finish
     */
    public synchronized void waitForTile()
    {
        // Loops until finish sets fetched; an interrupt is swallowed and the wait resumes.
        while (! fetched) {
            try {
                log.finer("Waiting for tile:" + tile.toString());
                this.wait();
                log.finer("Waiting ended.");
            } catch (Exception e) {
                // ignore;
            }
        }
    }

    public void run()
    {
        // A local copy keeps the tile for the error message, because a poolless fetchTile nulls
        // the tile field before it rethrows.
        Tile fetchedTile = tile;
        try {
            fetchTile();
        }
        catch (Exception e) {
            exception = new OMSException("Failed to fetch tile image."+
                "(" + cacheConfig.mapSourceName + "," + fetchedTile.getZoomLevel() +
                    "," + fetchedTile.getMeshCodeStr() + ")" , e);
        }
        // Called after success and after any Exception, so threads in waitForTile are woken either
        // way.
        finish();
    }

    /**
     * Fetches a single tile image. This is a method that waits until the tile
     *  is done. This can be used as a single thread (without using a thread pool).
     */
    public void fetchTile()
        throws Exception
    {
        // The failure is held here so the tile table and fetched flag are updated before it is
        // rethrown at the end.
        Exception e = null;
        Rectangle2D requestedTileBoundingBox = tile.getTileBoundingBox();
        int requestedTileImageWidth = tile.getTileImageWidth();
        int requestedTileImageHeight = tile.getTileImageHeight();
        try {
            // getAndAdd either returns an entry already being fetched for the same tile or
            // registers this one and returns null; a non-null result means this call only waits
            // and reuses that outcome.
            Tile tileToFetch = tilesBeingFetched.getAndAdd(tile);
            if (tileToFetch != null) {
                log.finer("Waiting for tile:" + tile.toString());
                tileToFetch.waitForTile();
                log.finer("Waiting finished for tile:" + tile.toString());
            }
            // Rendering happens only when this call registered the tile; if it waited on another
            // fetch that failed, it fails too.
            if (tileToFetch == null || ! tileToFetch.tileIsFetched()) {
                if (tileToFetch != null)
                    throw new OMSException("Failed to fetch tile image.");
                // Converts the buffer from pixels to ground units: buffer 10, box width 1000 and
                // image width 256 add 39.0625 units on each side.
                double dClippingBuffer = cacheConfig.clippingBuffer
                        * tile.getTileBoundingBox().getWidth()
                        / tile.getTileImageWidth();
                double dMinX = tile.getTileBoundingBox().getMinX() - dClippingBuffer;
                double dMinY = tile.getTileBoundingBox().getMinY() - dClippingBuffer;
                double dMaxX = tile.getTileBoundingBox().getMaxX() + dClippingBuffer;
                double dMaxY = tile.getTileBoundingBox().getMaxY() + dClippingBuffer;
                boolean onTileBoundary = false;
                // Each side that would cross the coordinate system extent is clamped and flags the
                // tile as on the boundary, which later marks it as a partial tile.
                if (dMinX < cacheConfig.coordinateSystem.minX) {
                    dMinX = cacheConfig.coordinateSystem.minX;
                    onTileBoundary = true;
                }
                if (dMinY < cacheConfig.coordinateSystem.minY) {
                    dMinY = cacheConfig.coordinateSystem.minY;
                    onTileBoundary = true;
                }
                if (dMaxX > cacheConfig.coordinateSystem.maxX) {
                    dMaxX = cacheConfig.coordinateSystem.maxX;
                    onTileBoundary = true;
                }
                if (dMaxY > cacheConfig.coordinateSystem.maxY) {
                    dMaxY = cacheConfig.coordinateSystem.maxY;
                    onTileBoundary = true;
                }
                // The widened window keeps the original scale: width 256, box 1000 and 39.0625
                // added on both sides give round(256 * 1078.125 / 1000) = 276 pixels.
                int tileImageWidth = (int)Math.round(((double)requestedTileImageWidth) * (dMaxX - dMinX)
                    / tile.getTileBoundingBox().getWidth());
                int tileImageHeight = (int)Math.round(((double)requestedTileImageHeight) * (dMaxY - dMinY)
                    / tile.getTileBoundingBox().getHeight());
                requestedTileBoundingBox = tile.getTileBoundingBox();
                // HACK: Generate tile image slightly bigger than needed.
                if (onTileBoundary || dClippingBuffer > 0) {
                    // Rendering uses the widened window and size; the requested geometry stays in
                    // locals so it can be restored.
                    tile.setTileBoundingBox(new Rectangle2D.Double(dMinX, dMinY, dMaxX-dMinX, dMaxY-dMinY));
                    tile.setTileImageSize(tileImageWidth, tileImageHeight);
                    if(onTileBoundary)
                        tile.setIsWholeTile(false);
                }

                // A window clamped to zero or negative size renders nothing and is skipped;
                // the finally block still restores the tile geometry.
                if (tileImageWidth > 0 && tileImageHeight > 0) {
                    log.finer("Fetch tile:(" + tileImageWidth + "," + tileImageHeight
                                  + "),(" + dMinX + "," + dMinY + ","
                                  + dMaxX + "," + dMaxY + ")");
                    long ts1 = System.currentTimeMillis();
                    // Internal tiles are rendered by the map server from the cache's map request;
                    // all others come from the configured external adapter.
                    if (tile.isInternalTile())
                        fetchInternalMap(fetchImage);
                    else
                        fetchExternalMap(fetchImage);
                    long ts2 = System.currentTimeMillis();
                    log.finer("time spent on fetching tile: "+(ts2-ts1)+"ms.");

                    // HACK: Undo "slightly bigger..."
                    if (onTileBoundary || dClippingBuffer > 0) {
                        // Geometry is restored before cropping, so the new image has the requested
                        // size and offsets are measured from the requested box.
                        tile.setTileBoundingBox(requestedTileBoundingBox);
                        tile.setTileImageSize(requestedTileImageWidth, requestedTileImageHeight);
                        BufferedImage bimg = null;
                        Color col = null;
                        // For an external image with an indexed palette that defines a transparent
                        // entry, the crop target reuses that palette and the transparent color is
                        // remembered for clearing.
                        if (! tile.isInternalTile() && tile.getTileImage() instanceof BufferedImage) {
                            BufferedImage ti = (BufferedImage)tile.getTileImage();
                            int nType = ti.getType();
                            if (ti.getColorModel() instanceof IndexColorModel) {
                                IndexColorModel cm = (IndexColorModel)ti.getColorModel();
                                if (cm.getTransparentPixel() >= 0) {
                                    bimg = new BufferedImage(requestedTileImageWidth, requestedTileImageHeight, ti.getType(), (IndexColorModel)ti.getColorModel());
                                    col = new Color(cm.getRGB(cm.getTransparentPixel()));
                                }
                            }
                        }
                        if (bimg == null)
                            bimg = new BufferedImage(requestedTileImageWidth, requestedTileImageHeight, Util.getJavaImageFormat(cacheConfig));
                        java.awt.Graphics2D graphics = bimg.createGraphics();
                        // Offsets place the widened image relative to the requested tile and are
                        // negative when the window grew outward: 39.0625 units at 256 pixels per
                        // 1000 units give offsetX = -10; Y is measured from the top edge because
                        // image rows grow downward.
                        int offsetX = (int) Math.round((dMinX-requestedTileBoundingBox.getMinX()) *
                            ((double)requestedTileImageWidth)/requestedTileBoundingBox.getWidth());
                        int offsetY = (int) Math.round((requestedTileBoundingBox.getMaxY()-dMaxY) *
                            ((double)requestedTileImageHeight)/requestedTileBoundingBox.getHeight());
                        // Opaque caches paint partial tiles over the blank tile first, so the part
                        // outside the clamped window shows the blank tile.
                        if (cacheConfig.isTransparent() == false && tile.isWholeTile() == false) {
                            drawBlankTileAsBackground(graphics, requestedTileImageWidth, requestedTileImageHeight);
                        }
                        // Palette images are copied pixel by pixel after clearing to the
                        // transparent color; the bx and by bounds keep only source pixels that
                        // land inside the target, so offsetX -10 starts at source column 10 and
                        // ends at column 265.
                        if (col != null) {
                            graphics.setBackground(col);
                            graphics.clearRect(0, 0, requestedTileImageWidth, requestedTileImageHeight);
                            BufferedImage ti = (BufferedImage)tile.getTileImage();
                            int bx0, bx1, by0, by1;
                            bx0 = offsetX >= 0 ? 0 : -offsetX;
                            bx1 = offsetX+ti.getWidth() >= requestedTileImageWidth ? requestedTileImageWidth-offsetX : ti.getWidth();
                            by0 = offsetY >= 0 ? 0 : -offsetY;
                            by1 = offsetY+ti.getHeight() >= requestedTileImageHeight ? requestedTileImageHeight-offsetY : ti.getHeight();
                            for (int ix=bx0; ix < bx1; ix++) {
                                for (int iy=by0; iy < by1; iy++) {
                                    bimg.setRGB(ix+offsetX, iy+offsetY, ti.getRGB(ix, iy));
                                }
                            }
                        } else
                            graphics.drawImage(tile.getTileImage(),
                                               offsetX, offsetY, null);
                        graphics.dispose();
                        // The oversized image is cleared from the tile before the cropped one is
                        // saved or kept.
                        tile.clearImage();
                        // write bigger image to cache
                        if (!tile.isUpperLevelTile())
                            tile.saveImage(bimg);
                        // Upper level tiles are never saved here; they keep the cropped image for
                        // breakTile below.
                        if (tile.isUpperLevelTile() || fetchImage)
                            tile.setTileImage(bimg);
                        bimg.flush();
                        // The crop yields a full tile image, so the tile is marked whole again.
                        tile.setIsWholeTile(true);
                    }
                    log.finer("Tile " + tile.toString() + " fetched.");
                    // Upper level tiles are split by breakTile instead of getting a modification
                    // time here.
                    if (tile.isUpperLevelTile()) {
                        long ts3 = System.currentTimeMillis();
                        tile.breakTile();
                        long ts4 = System.currentTimeMillis();
                        log.finer("time spent on saving tile images: " +
                            (ts4-ts3)+"ms.");
                    } else
                        tile.setLastModified(System.currentTimeMillis());
                    long ts5 = System.currentTimeMillis();
                    log.info("total time spent on creating tile "
                        + tile.toString() + ": " +(ts5-ts1)+"ms.");
                } else
                    log.finer("Empty tile window:" + tile.toString());
            }
        } catch (Exception ex) {
            log.warning("Failed to fetch tile image." +
                "(" + cacheConfig.mapSourceName + "," + tile.getZoomLevel()
                + "," + tile.getMeshCodeStr() + ")");
            log.log(Level.WARNING, ex.getMessage(), ex);
            // A linked admin task is set to status 3 and pushed to the task manager.
            if (task != null) {
              task.setStatus(3);
              TileAdminTaskManager.updateTask(task);
            }
            e = ex;
        } finally {
            // Restores the requested geometry on success, on failure and on the empty-window path
            // alike, undoing the widening done for rendering.
            tile.setTileBoundingBox(requestedTileBoundingBox);
            tile.setTileImageSize(requestedTileImageWidth, requestedTileImageHeight);
        }
        // The tile leaves the in-progress table only after its geometry is restored; without a
        // pool this method also publishes the fetched flag, which finish does for pooled fetchers.
        tilesBeingFetched.remove(tile);
        if ( this.pool == null)
        {
          if ( e == null)
          {
             tile.setFetched (true);
          }
          else
          {
             tile.setFetched (false);
          }
          this.tile = null;
        }

        if ( e != null)
          throw e;
    }

    /**
     * True if fetching the tile failed.
     */
    public boolean hasError()
    {
        return exception != null;
    }

    /**
     * Releases the fetcher to the pool before publishing, forwards any exception to the pool,
     * copies the outcome to the tile while the reference still exists, and wakes every thread in
     * waitForTile.
     */
    private synchronized void finish()
    {
        if (this.pool != null) {
            this.pool.releaseTileFetcher(this, this.tile);
        }
        if (this.exception != null) {
            if (this.pool != null) {
                this.pool.setException(this.exception);
            }
            this.fetched = false;
        } else {
            this.fetched = true;
        }
        if (this.tile != null) {
            this.tile.setFetched(fetched);
            this.tile = null;
        }
        notifyAll();
    }

    private void fetchInternalMap(boolean keepImage)
        throws OMSException
    {
        // The map request comes from the cache configuration and is sized and windowed to the
        // tile's current, possibly widened, geometry.
        MapRequest myRequest = cacheConfig.createMapRequest();
        myRequest.setDeviceSize(new Dimension(tile.getTileImageWidth(),
                                              tile.getTileImageHeight()));
        myRequest.setQueryWindow(tile.getTileBoundingBox().getMinX(),
                                 tile.getTileBoundingBox().getMinY(),
                                 tile.getTileBoundingBox().getMaxX(),
                                 tile.getTileBoundingBox().getMaxY());

        setQueryWindowConstraint(this.tile, myRequest);

        BufferedImage image = (BufferedImage) oms.server.renderMap(myRequest).getImage();
        if (image == null) {
            throw new OMSException("Null map image!");
        }

        // Whole tiles are saved directly; partial tiles are always kept on the tile for the crop
        // step in fetchTile.
        if (tile.isWholeTile())
        {
            if (!tile.isUpperLevelTile())
            {
                tile.saveImage(image);
                image.flush();
            }
            if (tile.isUpperLevelTile() || keepImage)
                tile.setTileImage(image);
        }
        else
            tile.setTileImage(image);
    }

    private void fetchExternalMap(boolean keepImage) throws Exception
    {
      // The adapter class is loaded on first use by this cache configuration.
      if ( cacheConfig.externalMapAdapter == null )
      {
        cacheConfig.loadAdapterClass();
      }

      byte[] bytes = null;
      Exception exp = null;

      try
      {
          bytes = cacheConfig.externalMapAdapter.getTileImageBytes(tile
                  .getTileDefinition());

          if (bytes != null && bytes.length > 0)
          {
              // A reply starting with the marker "?&?" is not image data but a text instruction,
              // drawn by drawCustomText onto an image backed by the blank tile.
              if(bytesStartsWithString(bytes, "?&?") )
              {
                  BufferedImage image = new BufferedImage(tile.getTileImageWidth(), tile.getTileImageHeight(),
                                                              Util.getJavaImageFormat(cacheConfig));
                  drawCustomText(image.createGraphics(), tile, bytes);

                  tile.setTileImage(image);
              }
              else
              {
                  // Whole, non-upper tiles are saved from the raw bytes without decoding;
                  // otherwise the bytes are decoded so fetchTile can crop the image or break it.
                  if (!tile.isUpperLevelTile() && tile.isWholeTile())
                  {
                      tile.setTileImageBytes(bytes);
                      tile.saveImage();
                  }
                  else
                  {
                      // convert to a GIF-encodable image unless it is a transparent PNG
                      BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
                      if (tile.getImageFormat() != 14
                            || !cacheConfig.transparent)
                        image = Util.getGIFEncodableImage(image, tile.getTileImageWidth(), tile.getTileImageHeight());

                      tile.setTileImage(image);
                  }
              }
          }
      }
      catch (Exception ex)
      {
          // A failure discards the bytes so the finally block reports it with the cause attached.
          bytes = null;
          exp = ex;
      }
      finally
      {
          //throw exception when fetching map image error.
          if (bytes == null || bytes.length == 0)
          {
              // Missing or empty bytes raise OMSException even when no underlying exception
              // occurred, and this replaces any other outcome of the method.
              String exceptionMsg = "Failed to fetch external map image. ("+
                  tile.getZoomLevel()+","+tile.getMeshCodeStr()+")";

              if(exp != null)
                  throw new OMSException(exceptionMsg, exp);
              else
                  throw new OMSException(exceptionMsg);
          }
      }
    }

    /**
     * The payload after the marker holds optional "$style:" and "$text:" sections in either order,
     * each running to the start of the other or to the end: "$style:S$text:Hi" gives style "S" and
     * text "Hi".
     */
    private void drawCustomText(Graphics2D g2, Tile tile, byte[] bytes)
                  throws Exception
    {
        drawBlankTileAsBackground(g2, tile.getTileImageWidth(), tile.getTileImageHeight() );

        int offset = "?&?".length();
        String content = new String(bytes, offset, bytes.length - offset );
        //string start position index
        int pos = -1;
        //string end position index
        int len = -1;

        String styleName = null;
        String textStr = null;

        //find style if exist
        pos = content.indexOf("$style:");

        if( pos >= 0)
        {
            pos += "$style:".length();

            len = (content.length() - pos);

            //find end position of style name
            int finishpos = content.indexOf("$text:");

            if(finishpos >= 0 && finishpos > pos )
            {
                len = (finishpos - pos);
            }

            styleName = content.substring(pos, pos + len);
        }

        //find text string
        pos = content.indexOf("$text:");

        if(pos >= 0)
        {
            pos += "$text:".length();

            int finishpos = content.length() - pos;

            //find end position of text string
            int temppos = content.indexOf("$style:");

            if(temppos >= 0 && temppos > pos )
            {
                finishpos = temppos - pos;
            }

            textStr = content.substring(pos, pos + finishpos);
        }

        if(textStr != null && textStr.length() > 0)
        {
            //to resolve style object
            VisContext vc = new VisContext();
            vc.setMasterDataSourceName(cacheConfig.dataSource);
            Style sty = vc.resolveStyle(styleName);

            // A missing style, or one whose model type is not 5, is replaced by the default text
            // style before the cast to StyleText.
            if(sty == null || sty.getModel().getType() != 5)
            {
                //Use default text style
                sty = StyleFactory.getDefaultTextStyle();
            }

            float startx = 0;
            float starty = 0;

            //draw it
            StyleText stext = (StyleText) sty;
            Shape shp = StyleText.getStringOutline(
                    textStr, (TextStyleModel)sty.getModel(),
                    sty.convertToPixelSize(null));

            if ( shp == null )
              return;

            Rectangle2D bounds = shp.getBounds2D();

            startx = (float)(-bounds.getMinX()) + 10;
            starty = (float)(-bounds.getMinY()) + 10;

            // Each text cell is 1.5 times the outline width, widened on upper level tiles to at
            // least the tile width divided by upperLevelXFactor: a 40 pixel outline on a 256 pixel
            // tile gives x = 60 and sx = 4, so 4 by 4 copies.
            int  x = (int)(shp.getBounds2D().getWidth()* 1.5);

            if(tile.isUpperLevelTile() && x < tile.getTileImageWidth()/tile.zoomLevelDef.upperLevelXFactor)
            {
                //at upper level
                x = tile.getTileImageWidth()/tile.zoomLevelDef.upperLevelXFactor;
            }

            // the text is repeated on a sx by sx grid
            int sx;
            sx = tile.getTileImageWidth()/x;

            for(int i = 0; i < sx; i ++)
            {
                for(int j = 0; j < sx; j ++)
                {
                    // Rows are spaced by the image height divided by sx, so the grid has equal
                    // counts, not equal pixel steps; every copy is shifted by clippingBuffer plus
                    // 10 pixels.
                    stext.apply(g2, cacheConfig.clippingBuffer + 10 + x*i,
                            cacheConfig.clippingBuffer + 10 + j*tile.getTileImageHeight()/sx,
                            LabelingHints.VALUE_OPOINT_HALIGN_START,
                            (double)(0),
                            0,
                            textStr,
                            sty.convertToPixelSize(null));
                }
            }
        }
    }

    /**
     * Tiles the cache's blank tile over the given area, rounding the counts up: a 276 by 276 area
     * with a 256 pixel blank tile draws 2 by 2 copies.
     */
    private void drawBlankTileAsBackground(Graphics2D g2, double tileImageWidth, double tileImageHeight)
                       throws OMSException
    {
        Tile blankTile = (Tile )tile.clone();

        if (blankTile == null)
            return;

        blankTile.fetchBlankTile(tilesBeingFetched);

        int sx, sy;
        sx = (int) Math.ceil(tileImageWidth/blankTile.getTileImageWidth());
        sy = (int) Math.ceil(tileImageHeight/blankTile.getTileImageHeight());
        int height = blankTile.getTileImageHeight();

        for (int i = 0; i < sx; i++) {
            for (int j = 0; j < sy; j++) {
                int x = i * blankTile.getTileImageWidth();
                int y = j * blankTile.getTileImageHeight();
                g2.drawImage(blankTile.getTileImage(), x, y, null);
            }
        }
        blankTile = null;
    }

    /**
     * Compares each of the first str.length() bytes with the char at the same index; an array
     * shorter than str never matches.
     */
    private boolean bytesStartsWithString(byte[] bytes, String str)
    {
        if(bytes.length < str.length())
           return false;

        for(int i = 0; i < str.length(); i ++)
        {
            if(bytes[i] != str.charAt(i))
               return false;
        }

        return true;
    }

    private void setQueryWindowConstraint(Tile tile, MapRequest myRequest)
    {
        // The constraint is the cache's full coordinate system extent, given as its origin plus
        // width and height.
        myRequest.setQueryWindowConstraint(new Rectangle2D.Double(cacheConfig.coordinateSystem.minX,
                                                  cacheConfig.coordinateSystem.minY,
                                                  cacheConfig.coordinateSystem.width,
                                                  cacheConfig.coordinateSystem.height ) );
    }
}

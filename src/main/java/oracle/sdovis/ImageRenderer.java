/*
 * Draws raster map layers onto a Graphics2D in device coordinates. There are three kinds: image
 * themes held as encoded bytes, and shaded relief and GeoRaster themes whose producers supply
 * rendered images. render dispatches by theme type. Each path maps a tile's ground MBR (minX,
 * minY, maxX, maxY) through the context's affine transform to a device rectangle, optionally sets
 * an alpha composite and a rotation about the query-window centre, draws, and then restores the
 * Graphics2D state. GeoRaster-style tiles are first flipped, rotated or sheared, clipped by
 * polygon masks and rescaled with JAI, and reprojected output can then be median-filtered over the
 * whole map image. The currentFormat field carries the image format from renderImageTheme into
 * renderImage, where it selects TIFF decoding; a static helper draws any java.awt.Image into an
 * MBR, and saveTGA writes a raster to an uncompressed TGA file.
 */
package oracle.sdovis;

import com.sun.media.jai.codec.ByteArraySeekableStream;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.media.jai.InterpolationNearest;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.operator.MedianFilterDescriptor;
import javax.media.jai.operator.ShearDescriptor;
import javax.media.jai.operator.TransposeDescriptor;
import javax.vecmath.Vector3d;

import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.raytracing.Render3DException;
import oracle.sdovis.theme.GeoRasterThemeDefinition;
import oracle.sdovis.theme.GeoRasterThemeProducer;
import oracle.sdovis.theme.ImageThemeDefinition;
import oracle.sdovis.theme.ShadedReliefThemeDefinition;
import oracle.sdovis.theme.ShadedReliefThemeProducer;
import oracle.sdovis.util.ImageUtils;

/**
 * Renderer for image, shaded relief and GeoRaster themes.
 * 
 * @see  ImageTheme
 */
public class ImageRenderer implements Renderer {

    /**
     * Shared logger, used by instances and by the static renderImage helper alike.
     */
    private static Logger  log           = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);
    /**
     * Format of the image theme being drawn. renderImageTheme sets it before each renderImage
     * call, and renderImage reads it to send TIFF data to renderTIFFImage. While it is null,
     * renderImage takes the Toolkit path.
     */
    private String         currentFormat = null;

    /**
     * Nothing has to be set up before render; all work happens per call.
     */
    public void prepare() {

    }

    /**
     * Render an image, shaded relief or GeoRaster theme. Image themes in a format other than
     * GIF, JPEG, PNG or TIFF are rendered by a registered custom image renderer.
     * 
     * @param g  the Graphics2D object with which to render the image
     * @param theme  the theme to render
     * @param ctx  a VisContext object which contains the information for the current view context,
     *             such as map scale, viewport, etc.
     * @see  ImageTheme
     */
    public void render(Graphics2D g, Theme theme, VisContext ctx) {
        // Image themes are split further by format and shaded relief themes get their own path.
        // Every other theme is treated as a GeoRaster theme.
        if (theme instanceof ImageTheme) {
            ImageTheme image = null;
            try {
                image = (ImageTheme)theme;
            } catch (Exception e) {
                log.severe(e.getMessage());
              
                return;
            }
            String format = ((ImageThemeDefinition)image.getDefinition()).getImageFormat().
                    toUpperCase();
            log.finer("format of image theme data: " + format);
            // The format was upper-cased above, so "jpg", "Jpeg" and "PNG" all take the built-in
            // path here. Any other format needs a CustomImageRenderer registered under the same
            // upper-case name.
            if ("GIF".equals(format) || "JPEG".equals(format) || "JPG".equals(format) ||
                    "PNG".equals(format) || "TIFF".equals(format)) { 
                renderImageTheme(g, image, ctx.getImageScaling(), ctx);
            } else {
                // A null result means no renderer is registered for this format; that is logged
                // and the theme is skipped.
                CustomImageRenderer cir = 
                    GlobalVisContext.findCustomImageRenderer(format);
                if (cir != null) {
                    renderImageThemeUsingCIR(g, image, cir, ctx.getImageScaling(), ctx);
                } else {
                    log.severe(RSBundle.getMsg("MAPVIEWER-01011") + format);               
                }
            }
        } else  if (theme instanceof ShadedReliefTheme) {
            ShadedReliefTheme sht = null;
            try {
                sht = (ShadedReliefTheme)theme;
            } catch (Exception e) {
                  log.log(Level.SEVERE, e.getMessage(),e);
                 
                return;
            }
            renderShadedReliefTheme(g, sht, ctx.getImageScaling(), ctx);
        } else {
            // A theme that is neither an image nor a shaded relief theme lands here. If it is not
            // a GeoRasterTheme either, the cast throws ClassCastException, which is logged and
            // ends rendering of this theme.
            GeoRasterTheme grt = null;
            try {
                grt = (GeoRasterTheme)theme;
            } catch (Exception e) {
                  log.log(Level.SEVERE, e.getMessage(),e);
                 
                return;
            }
            renderGeoRasterTheme(g, grt, ctx.getImageScaling(), ctx);
        }

    }


    /**
     * Raster themes carry no labels, so this does nothing.
     */
    public void label(Graphics2D g, Theme theme, VisContext ctx) {

    }
       
    /**
     * Draws each encoded image of an image theme into the device area of its MBR. images and mbrs
     * are parallel arrays, with images[i] placed by mbrs[i], so mbrs must have at least as many
     * entries as images. A null or empty image array draws nothing.
     */
    private void renderImageTheme(Graphics2D g, ImageTheme theme, boolean scaling, VisContext ctx) {
        byte[][] images = theme.getImages();
        double[][] mbrs = theme.getMBRs();
        if ((images == null) || (images.length == 0)) {
            return;
        }
        for (int i = 0; i < images.length; i++) {
            // currentFormat is refreshed here because renderImage reads it rather than taking the
            // format as a parameter.
            currentFormat = ((ImageThemeDefinition)theme.getDefinition()).getImageFormat();
            float alpha = ((ImageThemeDefinition)theme.getDefinition()).getAlpha();
            float opacity = theme.getDecorator().getOpacity();
            // Decorator opacity overrides the definition's alpha only when it lies in [0, 1); an
            // opacity of 1 or more, or a negative one, keeps the definition value. For example,
            // definition alpha 0.8 with opacity 0.5 draws at 0.5.
            if(opacity >= 0.0f && opacity < 1.0f)
                alpha = opacity;
            renderImage(g, images[i], mbrs[i], scaling, alpha, ctx);
        }
    }

    /**
     * Decodes one encoded image and draws it at its MBR. TIFF bytes go to JAI, and every other
     * format is decoded by the AWT Toolkit.
     */
    private void renderImage(Graphics2D g, byte[] image, double[] mbr, boolean scaling,
                             float alpha, VisContext ctx) {
        log.finest("image[].length=" + image.length);
        
        if (currentFormat != null && currentFormat.equalsIgnoreCase("TIFF")) {
            renderTIFFImage(g, image, mbr, scaling, alpha, ctx);
        } else {
            // Toolkit decoding runs asynchronously, so width and height are not reliable until
            // ImageUtils.waitForImage reports the image as loaded. On failure the tile is skipped
            // with a logged error.
            Image javaImage = Toolkit.getDefaultToolkit().createImage(image);
            if (!ImageUtils.waitForImage(javaImage)) {
                log.severe(RSBundle.getMsg("MAPVIEWER-01012"));
                return;
            }

            log.finest("image ground mbr=" + mbr[0] + "," + mbr[1] + " " + mbr[2] + "," + mbr[3]);
            Point2D pt1 = new Point2D.Double();
            Point2D pt2 = new Point2D.Double();

            // (minX, maxY) maps to the device upper-left corner pt1 and (maxX, minY) to the
            // lower-right corner pt2, because device y grows downward. If the context has no
            // transform, both points stay at the origin.
            AffineTransform oAftPane = ctx.getAffineXF();
            if (oAftPane != null) {
                oAftPane.transform(new Point2D.Double(mbr[0], mbr[3]), pt1);
                oAftPane.transform(new Point2D.Double(mbr[2], mbr[1]), pt2);
            }
            if (javaImage != null) {
                int x = (int)pt1.getX();
                int y = (int)pt1.getY();
                int w = javaImage.getWidth(null);
                int h = javaImage.getHeight(null);
                log.finest("image width: " + w + ", height:" + h);
                log.finest("rendering image at: " + x + ", " + y);
                // The composite is swapped, and later restored, only when alpha is strictly
                // between 0 and 1. Alpha 0 or 1 draws with the existing composite.
                Composite alphaComp = null;
               
                if ((alpha > 0.0f) && (alpha < 1.0f)) {
                    alphaComp = g.getComposite();
                    g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
                }
                AffineTransform oldAft = g.getTransform();
                
                // The interpolation hint may be unset, so nearest-neighbour is substituted; that
                // way a non-null value can always be restored after a rotated draw.
                Object oldHint = g.getRenderingHint(RenderingHints.KEY_INTERPOLATION);
                if (oldHint == null)
                    oldHint = RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;
                try {
                    // rotate around the center of the query window if the map is rotated
                    boolean isRotate = false;
                    // Rotation applies only when the map is rotated and MapMaker.isSpecial returns
                    // false for the query window. The angle in degrees is negated and converted to
                    // radians, so 90 becomes -PI/2. setTransform replaces the current transform
                    // rather than composing with it, so the old one must be put back afterwards.
                    // Bilinear interpolation is used while rotated.
                    if (ctx.getRotation() != 0.0 &&
                        !MapMaker.isSpecial(ctx.getQueryWindow())) {
                        double rotation = -1.0 * ctx.getRotation() * Math.PI / 180.0;
                        Point2D center = new Point2D.Double();
                        oAftPane.transform(new Point2D.Double(ctx.getQueryWindow().getCenterX(),
                                                              ctx.getQueryWindow().getCenterY()),
                                           center);
                        g.setTransform(AffineTransform.getRotateInstance(rotation, center.getX(),
                                                                    center.getY()));
                        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                                           RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                        isRotate = true;
                    }
                    // With scaling, the image is stretched to fill the device rectangle. pt1 (10,
                    // 20) and pt2 (109, 69) give a 100 x 50 draw at (10, 20).
                    if (scaling) {
                        // make (x1,y1) to (x2-1, y2-1) inclusive of all
                        // images to be rendered in the border of the query window.
                        g.drawImage(javaImage, x, y, (int)(pt2.getX() - pt1.getX() + 1),
                                    (int)(pt2.getY() - pt1.getY() + 1), null);

                    } else {
                        // Without scaling, the image keeps its own pixel size at the upper-left
                        // corner. When the device window contains the point (10, h - y) or (w - x,
                        // 10), the image is drawn one pixel larger each way, w + 1 by h + 1;
                        // otherwise it is drawn at natural size.
                        log.finest("Drawing image in original resolution.");
                        if (ctx.getDeviceWindow().contains(10, h - y) ||
                            ctx.getDeviceWindow().contains(w - x, 10)) {
                            g.drawImage(javaImage, x, y, w + 1, h + 1, null);
                        } else {
                            g.drawImage(javaImage, x, y, null);
                        }
                    }
                   
                    // get back rotation if exist
                    if (isRotate) {
                        // Only a rotated draw changed the transform and hint, so only then are
                        // they restored here.
                        g.setTransform(oldAft);
                        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, oldHint);
                    }
                } catch (Exception e) {
                    // On any drawing failure the transform and hint are restored unconditionally.
                    // This keeps a half-applied rotation out of later themes drawn with the same
                    // Graphics2D.
                    g.setTransform(oldAft);
                    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, oldHint);
                    log.severe(e.getMessage());
                } finally {
                    // Runs on success and failure alike, so the caller's composite is put back
                    // whenever it was replaced.
                    if ((alpha > 0.0f) && (alpha < 1.0f)) {
                        try {
                            g.setComposite(alphaComp);
                        } catch (Exception e) {
                        }
                    }
                    if (javaImage != null) {
                        // The decoded image is removed from the ImageUtils tracker and its pixel
                        // resources are released, since it is not used after this tile.
                        ImageUtils.removeImageFromTracker(javaImage);
                        javaImage.flush();
                        javaImage = null;
                    }
                }
            }
        }

    }
    
    /**
     * Hands every image and MBR of the theme to the custom renderer in one call, together with the
     * query window, device window and affine transform it needs to place them. No alpha or opacity
     * is passed, so any transparency is left to the custom renderer. Exceptions from it are logged
     * and end rendering of the theme.
     */
    private void renderImageThemeUsingCIR(Graphics2D g, ImageTheme theme, CustomImageRenderer cir, 
                                          boolean scaling, VisContext ctx) {
        byte[][] images = theme.getImages();
        double[][] mbrs = theme.getMBRs();
        if ((images == null) || (images.length == 0)) { 
            return;
        }
        try {      
            cir.renderImages(g, images, mbrs, ctx.getQueryWindow(), ctx.getDeviceWindow(), 
                    ctx.getAffineXF(), scaling);
        } catch (Exception e) {
            log.log(Level.SEVERE, e.getMessage(), e);           
        }
        images = null;
        mbrs = null;
    }


    /**
     * Draws each shaded relief layer produced for the theme. Layer i uses mbrs[i] and the
     * producer's per-layer image, flip, rotation and masks, and is passed to renderGeoRasterImage.
     * The theme is skipped with a warning when there are no MBRs or the producer has no rendered
     * images. A layer with a null MBR or a null image is skipped on its own.
     */
    private void renderShadedReliefTheme(Graphics2D g, ShadedReliefTheme theme, boolean scaling,
                                         VisContext ctx) {
        double[][] mbrs = theme.getMBRs();
        ShadedReliefThemeProducer prod = 
                    (ShadedReliefThemeProducer)theme.getProducer();
        ShadedReliefThemeDefinition def = (ShadedReliefThemeDefinition)theme.getDefinition();
        
        if ((mbrs == null) || (mbrs.length == 0) ||  prod.getRenderedImages().size() == 0) {
            log.warning("Shaded Relief theme " + theme.getName() + " has no rendered images.");
            return;
        }

        // Alpha for shaded relief comes from the GeoRaster definition nested in the shaded relief
        // definition, not from the shaded relief definition itself.
        GeoRasterThemeDefinition grDef = 
            (GeoRasterThemeDefinition)def.getGeorDef();
        for (int i = 0; i < mbrs.length; i++) {
            int layerIndex = i;
            RenderedImage ri = prod.getShadedReliefRenderedImage(layerIndex);

            if ((mbrs[i] == null) || ri == null) {
                continue;
            }
            
            double angle = 0.0;
            int trans = 0;
            Point2D refPoint = null;
            // The flip flag is per layer and is applied before any rotation.
            boolean flip = prod.isImageFlipped(layerIndex);

            JSDOGeometry rotMask = null; // for rotation mask

            // The reference point, rotation mask and transformation kind are read only for rotated
            // layers. At angle 0 they stay null and 0, so renderGeoRasterImage neither rotates the
            // image nor applies a rotation mask.
            double rotateVal = prod.getImageRotation(i);
            if (rotateVal != 0.0) {
                angle = rotateVal;
                refPoint = prod.getImageRotationRefPoint(i);
                rotMask = prod.getImageRotationMask(i);
                trans = prod.getImageTransformation(i);
            }

            float alpha = grDef.getAlpha();
            float opacity = theme.getDecorator().getOpacity();
            if (opacity >= 0.0f && opacity < 1.0f)
                alpha = opacity;

            Vector<JSDOGeometry> mask = null; // for other masks

            // A new mask list is built for each layer: first the producer's polygon mask, if any,
            // then the layer's reprojection boundary mask, if any. When both are absent the list
            // stays null and no masking is done.
            if (prod.getPolygonMask() != null) {
                mask = new Vector<JSDOGeometry>();
                mask.add(prod.getPolygonMask());
            }
            
            // for boundary masks
            JSDOGeometry regionMask = prod.getImageReprojectionMask(i); 
            if (regionMask != null) {
                if (mask == null)
                    mask = new Vector<JSDOGeometry>();
                mask.add(regionMask);
            }
            
            String modelLocation = prod.getImageModelLocation(i);
            
            renderGeoRasterImage(g, ri, mbrs[i], scaling, alpha, ctx, mask, angle, refPoint, 
                                 flip, rotMask, trans, modelLocation);
            mbrs[i] = null;
        }

        mbrs = null;
    }

    /**
     * Uses the same per-tile drawing as the shaded relief path, with the producer's rendered
     * images and the GeoRaster definition's alpha. Afterwards, when the producer prepared its
     * images with reprojection, a 3 x 3 median filter of the whole map image can be drawn over the
     * result.
     */
    private void renderGeoRasterTheme(Graphics2D g, GeoRasterTheme theme, boolean scaling,
                                      VisContext ctx) {
        double[][] mbrs = theme.getMBRs();
        GeoRasterThemeProducer prod = 
                    (GeoRasterThemeProducer)theme.getProducer();
        GeoRasterThemeDefinition def = (GeoRasterThemeDefinition)theme.getDefinition();
        
        if ((mbrs == null) || (mbrs.length == 0) ||  prod.getRenderedImages().size() == 0) {
            log.warning("GeoRaster theme " + theme.getName() + " has no rendered images.");
            return;
        }
        // Collects every tile's reprojection boundary mask, but not the polygon mask, for the
        // boundary filtering step after the loop.
        Vector<JSDOGeometry> allMasks = new Vector<JSDOGeometry>();
        for (int i = 0; i < mbrs.length; i++) {

            RenderedImage ri = prod.getRenderedImage(i);
            
            if ((mbrs[i] == null) || ri == null) {
                continue;
            }
            
            double angle = 0.0;
            int trans = 0;
            Point2D refPoint = null;            
            boolean flip = prod.isImageFlipped(i);
            JSDOGeometry rotMask = null;

            double rotateVal = prod.getImageRotation(i);
            if (rotateVal != 0.0) {
                angle = rotateVal;
                refPoint = prod.getImageRotationRefPoint(i);
                rotMask = prod.getImageRotationMask(i);
                trans = prod.getImageTransformation(i);
            }
          
            float alpha = def.getAlpha();
            float opacity = theme.getDecorator().getOpacity();
            if (opacity >= 0.0f && opacity < 1.0f)
                alpha = opacity;

            Vector<JSDOGeometry> mask = null;

            if (prod.getPolygonMask() != null) {
                mask = new Vector<JSDOGeometry>();
                mask.add(prod.getPolygonMask());
            }

            // for boundary masks
            JSDOGeometry regionMask = prod.getImageReprojectionMask(i); 
            if (regionMask != null) {
                if (mask == null)
                    mask = new Vector<JSDOGeometry>();
                mask.add(regionMask);
                allMasks.add(regionMask);               
            }
            
            String modelLocation = prod.getImageModelLocation(i);
            
            renderGeoRasterImage(g, ri, mbrs[i], scaling, alpha, ctx, mask, angle, refPoint,
                                 flip, rotMask, trans, modelLocation);
            mbrs[i] = null;
        }

        mbrs = null;
        if (prod.isPreparedWithReprojection() && 
            prod.getRenderedImages().size() > 0) {
            // The map image is read only after all tiles are drawn, so the filter sees this
            // theme's tiles together with anything drawn earlier. Without a map image in the
            // context, no filtering happens.
            BufferedImage wholeImg = ctx.getMapImage(); 
            if (wholeImg != null) {
                // When the definition asks for it, the whole median-filtered image is drawn over
                // the map at the origin, covering every pixel.
                if (((GeoRasterThemeDefinition)prod.getTheme().getDefinition()).
                            getFilterReprojectionResult()) {
                    // JAI MedianFilter takes the mask shape and its size, here a square 3 x 3
                    // neighbourhood.
                    ParameterBlock pb = new ParameterBlock();
                    pb.addSource(wholeImg);
                    pb.add(MedianFilterDescriptor.MEDIAN_MASK_SQUARE);
                    pb.add(3);
                    PlanarImage medianImage = JAI.create("MedianFilter", pb, null);
                      
                    BufferedImage middleImage = medianImage.getAsBufferedImage();

                    if (middleImage != null) {
                        g.drawImage(middleImage, 0, 0, null);
                        log.info("Median filter applied on reprojected result.");
                        middleImage.flush();
                        middleImage = null;
                    }
                } else {
                    // Otherwise filtering is limited to tile seams. It runs only when at least one
                    // boundary mask exists and there are two or more rendered images.
                    if (allMasks.size() > 0 && prod.getRenderedImages().size() > 1) {
                        ParameterBlock pb = new ParameterBlock();
                        pb.addSource(wholeImg);
                        pb.add(MedianFilterDescriptor.MEDIAN_MASK_SQUARE);
                        pb.add(3);
                        PlanarImage medianImage = JAI.create("MedianFilter", pb, null);
                      
                        BufferedImage middleImage = medianImage.getAsBufferedImage();
                        // filterReprojectionBoundaries keeps only the filtered pixels lying on the
                        // mask outlines. Drawing its result over the map therefore replaces pixels
                        // along tile boundaries and leaves the rest as drawn.
                        BufferedImage lastImg = 
                            filterReprojectionBoundaries(middleImage, allMasks, 
                                                         ctx.getQueryWindow());
                        if (lastImg != null) {
                            g.drawImage(lastImg, 0, 0, null);
                            log.info("Filter applied on adjacent boundaries of reprojected result.");
                            lastImg.flush();
                            lastImg = null;
                        }
                    
                    }
                }
            }
        }
    }

    // render a GeoRaster image with boundary masks
    private void renderGeoRasterImage(Graphics2D g, RenderedImage image, double[] mbr, 
                                      boolean scaling, float alpha, VisContext ctx, 
                                      Vector<JSDOGeometry> masks,
                                      double angle, Point2D refPoint, boolean flip,
                                      JSDOGeometry maskRotate, int transformation, 
                                      String modelLocation) {
        // Prepares one rendered tile and draws it scaled to its MBR's device rectangle. The steps
        // run in this order: vertical flip, rotation or shear, rotation mask, other masks, JAI
        // scale, then a draw at the upper-left corner under any map rotation. applyPolygonMask
        // maps the MBR onto the pixel grid of the image it receives, which here is the unscaled
        // one.
        log.finest("image ground mbr=" + mbr[0] + "," + mbr[1] + " " + mbr[2] + "," + mbr[3]);
        Point2D pt1 = new Point2D.Double();
        Point2D pt2 = new Point2D.Double();

        int originW = image.getWidth();
        int originH = image.getHeight();

        AffineTransform oAftPane = ctx.getAffineXF();
        if (oAftPane != null) {
            oAftPane.transform(new Point2D.Double(mbr[0], mbr[3]), pt1);
            oAftPane.transform(new Point2D.Double(mbr[2], mbr[1]), pt2);
        }
        if (image != null) {
            log.finest("Upper Left cell: " + pt1.getX() + ", " + pt1.getY() + "\nLower right cell " +
                       pt2.getX() + ", " + pt2.getY());

            // With fix at 0.0, the corners are just the device points truncated toward zero.
            double fix = 0.0;

            int x1 = (int)(pt1.getX() - fix);
            int y1 = (int)(pt1.getY() - fix);
            int x2 = (int)(pt2.getX() + fix);
            int y2 = (int)(pt2.getY() + fix);

            int w = originW;
            int h = originH;
            log.finest("image width: " + w + ", height:" + h);
            log.finest("rendering image at: " + x1 + ", " + y1 + ", " + x2 + ", " + y2);

            BufferedImage javaImage = null;
            // Only BufferedImage and PlanarImage sources can be drawn. A PlanarImage is copied
            // into a BufferedImage, and any other RenderedImage type is logged and skipped.
            if (image instanceof BufferedImage) {
                log.finer("Rendered Image is buffered image.");
                javaImage = (BufferedImage)image;
            } else {
                log.finer("Rendered Image is not buffered image.");
                if (image instanceof PlanarImage) {
                    javaImage = ((PlanarImage)image).getAsBufferedImage();
                    log.finer("Planar Image converted to BufferedImage.");
                } else {
                    log.info("Unable to render this type of Java Image.");
                    return;
                }
            }
            if (javaImage == null) {
                log.info("Unable to render null image.");
                return;
            }

            if (flip) {
                javaImage = flipImage(javaImage);
            }
            
            if (angle != 0.0) {
                javaImage = transformImage(javaImage, angle, refPoint, transformation);
            }
            
            // The rotation mask is applied on its own before the other masks. Each pass keeps only
            // pixels inside its polygon, so the tile ends up clipped to the intersection of all
            // masks.
            if (maskRotate != null) {
                Vector<JSDOGeometry> tmpMask = new Vector<JSDOGeometry>();
                tmpMask.add(maskRotate);
                javaImage = applyPolygonMask(javaImage, mbr, tmpMask, modelLocation);
            }
            
            if (masks != null) {
                javaImage = applyPolygonMask(javaImage, mbr, masks, modelLocation);
            }
            
            Composite alphaComp = null;

            if ((alpha > 0.0f) && (alpha < 1.0f)) {
                alphaComp = g.getComposite();
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
            }
            BufferedImage back = null;
            AffineTransform oldAft = g.getTransform();
            try {
                // A scaling value of false only logs a warning; the tile is still scaled to its
                // MBR.
                if (!scaling) {
                    log.warning("Image scaling set to false is ignored. GeoRaster image is always scaled");
                }
                // only scale image
                // make (x1,y1) to (x2-1,y2-1) inclusive of all
                // images to be rendered in the border of the query window.
                double xscale = (x2 - x1 + 1.0) / javaImage.getWidth();
                // The scale factors make the tile span x1..x2 and y1..y2 inclusive. For example, a
                // 200 x 100 tile with x1 = 0, x2 = 99, y1 = 0 and y2 = 49 gets 0.5 in both
                // directions. JAI scales with zero translation and nearest-neighbour sampling, so
                // no colours are blended.
                double yscale = (y2 - y1 + 1.0) / javaImage.getHeight();
                ParameterBlock pb = new ParameterBlock();
                pb.addSource(javaImage);
                pb.add((float)xscale);
                pb.add((float)yscale);
                pb.add(0.0f);
                pb.add(0.0f);
                pb.add(new InterpolationNearest());
                PlanarImage scaleImage = JAI.create("scale", pb, null);
              
                back = scaleImage.getAsBufferedImage();

                // rotate around the center of the query window if the map is rotated
                boolean isRotate = false;
                // The map rotation is set up as in renderImage, except that the interpolation hint
                // is not changed here.
                if (ctx.getRotation() != 0.0 &&
                    !MapMaker.isSpecial(ctx.getQueryWindow())) {
                    double rotation = -1.0 * (ctx.getRotation() * Math.PI / 180.0);
                    Point2D center = new Point2D.Double();
                    oAftPane.transform(new Point2D.Double(ctx.getQueryWindow().getCenterX(),
                                                          ctx.getQueryWindow().getCenterY()),
                                       center);
                    g.setTransform(AffineTransform.getRotateInstance(rotation, center.getX(),
                                                                center.getY()));
                    isRotate = true;
                }
                // back is drawn at its own size at (x1, y1), since JAI has already resized it.
                g.drawImage(back, x1, y1, null);

                //  get back rotation if exist
                if (isRotate) {
                    g.setTransform(oldAft);
                }

            } catch (Exception e) {
                // On failure only the transform is restored here; the composite is restored in
                // finally.
                g.setTransform(oldAft);
                log.severe(e.getMessage());
            } finally {
                if ((alpha > 0.0f) && (alpha < 1.0f)) {
                    try {
                        g.setComposite(alphaComp);
                    } catch (Exception e) {
                    }
                }
                // Only the scaled copy is flushed. Without flip, transform or masks, javaImage is
                // the very image the producer supplied.
                if (back != null) {
                    back.flush();
                    back = null;
                }

            }
        }

    }
    
    /**
     * Clips an image to polygons given in ground coordinates. An XFViewPort maps the MBR onto the
     * image's pixel grid. Each polygon is filled into its own ARGB layer, and that layer is
     * composited with DST_IN, which keeps result pixels only where the layer is opaque. With
     * several masks the result is their intersection. A null image comes back as is, as does any
     * image when the mask list is null or empty; otherwise a new ARGB image is returned.
     */
    private BufferedImage applyPolygonMask(BufferedImage image, double[] mbr, 
                                           Vector<JSDOGeometry> masks, 
                                           String modelLocation) {
        if (image == null)
            return image;
        if (masks == null || masks.size() == 0)
            return image;
        BufferedImage back = 
                new BufferedImage(image.getWidth(), image.getHeight(), 
                                  BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = back.createGraphics();

        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.drawImage(image, 0, 0, null);
        XFViewPort xform = new XFViewPort();
        xform.setStrict(true);
        xform.setDataView(mbr[0], mbr[1], mbr[2], mbr[3]);
        xform.setDeviceView(0, 0, image.getWidth(), image.getHeight());
        AffineTransform oAftPane = xform.getAffineTransform();         
        for (int i = 0; i < masks.size(); i++) {
            JSDOGeometry mask = masks.get(i);
            Shape ns = mask.createShape(oAftPane);
            BufferedImage polyMask = 
                new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);

            Graphics2D pg = polyMask.createGraphics();
            // Antialiasing the fill leaves partial alpha along polygon edges, so masked borders
            // fade over about a pixel instead of cutting hard.
            pg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            // The fill colour does not matter, because DST_IN uses only the layer's alpha.
            pg.setPaint(Color.blue);
            pg.fill(ns);
            pg.dispose();
            // DST_IN is set only after the source image has been copied in, so that copy was made
            // with the default SRC_OVER.
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.DST_IN, (float)1));
            
            g2d.drawImage(polyMask, 0, 0, null);
        }
        g2d.dispose();
        return back;
    }
    
    /**
     * Keeps only the pixels of image that lie under the mask outlines. The outlines are mapped
     * from the query window onto the image's pixel grid and stroked 4 pixels wide. All outlines go
     * into one layer, so the kept area is their union, unlike the intersection in
     * applyPolygonMask. A null image returns null, and a null or empty mask list also returns
     * null, which the caller treats as nothing to draw.
     */
    private BufferedImage filterReprojectionBoundaries(BufferedImage image, 
                                                       Vector<JSDOGeometry> masks,
                                                       Rectangle2D qwin) {
        if (image == null)
            return image;
        if (masks == null || masks.size() == 0)
            return null;
        BufferedImage back = 
                new BufferedImage(image.getWidth(), image.getHeight(), 
                                  BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = back.createGraphics();

        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.drawImage(image, 0, 0, null);
        XFViewPort xform = new XFViewPort();
        xform.setStrict(true);
        // The data view is the whole query window, because image covers the full map rather than a
        // single tile.
        xform.setDataView(qwin.getMinX(), qwin.getMinY(), qwin.getMaxX(), qwin.getMaxY());
        xform.setDeviceView(0, 0, image.getWidth(), image.getHeight());
        AffineTransform oAftPane = xform.getAffineTransform();      
        
        BufferedImage polyMask = 
            new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D pg = polyMask.createGraphics();
        pg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        for (int i = 0; i < masks.size(); i++) {
            JSDOGeometry mask = masks.get(i);
 
            Shape ns = mask.createShape(oAftPane);        
            pg.setColor(Color.red);
            pg.setStroke(new BasicStroke(4f));            
            pg.draw(ns);
        }
        pg.dispose();
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.DST_IN, (float)1));            
        g2d.drawImage(polyMask, 0, 0, null);
        g2d.dispose();
        return back;
        
    }
    
    /**
     * Mirrors the image top to bottom with JAI's transpose operation and returns a new
     * BufferedImage; a null input gives null.
     */
    private BufferedImage flipImage(BufferedImage image) {
        if (image == null)
            return null;
        PlanarImage flipImage = JAI.create("transpose", image, TransposeDescriptor.FLIP_VERTICAL);
        
        return flipImage.getAsBufferedImage();
    }
    
    /**
     * Rotates or shears the image through JAI by an angle given in degrees. The angle is negated
     * and converted to radians, so 30 becomes about -0.5236; a shear receives the same value as
     * its shear amount. Returns a new BufferedImage whose bounds come from JAI, or null for a null
     * image.
     */
    private BufferedImage transformImage(BufferedImage image,  double angle, Point2D point, 
                                         int trans) {
        if (image == null)
            return null;
        double radius = -1.0 * (angle * Math.PI / 180.0);
   
        ParameterBlock pb = null;
        PlanarImage tmpImage = null;
      
       
        pb = new ParameterBlock();
        pb.addSource(image);

        // transformation 2 is a horizontal shear, 3 a vertical shear, anything else a rotation
        if (trans == 2 || trans == 3) {
            pb.add((float)radius);
            if (trans == 2)
                pb.add(ShearDescriptor.SHEAR_HORIZONTAL);
            else
                pb.add(ShearDescriptor.SHEAR_VERTICAL);       
            pb.add(0.0f);
            pb.add(0.0f);
            pb.add(new InterpolationNearest());
            tmpImage = JAI.create("shear", pb, null);
        } else {
            // rotate around the reference point, or the image center if none is given
            if (point == null) {
                // Integer division happens before the float cast, so an odd width such as 101
                // gives a centre of 50, not 50.5.
                pb.add((float)(image.getWidth() / 2));
                pb.add((float)(image.getHeight() / 2));
            } else {
                pb.add((float)point.getX());
                pb.add((float)point.getY());
            }
            pb.add((float)radius);
            pb.add(new InterpolationNearest());
            tmpImage = JAI.create("rotate", pb, null);          
        } 
        return tmpImage.getAsBufferedImage();

    }


    /**
     * Writes raster pixels as an uncompressed 24-bit TGA file: an 18-byte header, then each row
     * from top to bottom with three bytes per pixel. The raster needs at least three bands holding
     * values scaled to 0..1, and width and height must fit in two bytes each. The stream is closed
     * even when writing fails.
     */
    public void saveTGA(String fileName, int width, int height, Raster raster)
                 throws FileNotFoundException, IOException, Render3DException {
       

        fileName = fileName.trim();
        String suffix = ".tga";
        if (!fileName.endsWith(suffix)) {
        }

        FileOutputStream dos = new FileOutputStream(fileName);
        try {
        // uncompressed true-color TGA header, 24 bits per pixel, top-left origin
        byte header[] = new byte[18];
        for (int i = 0; i < 18; i++) {
            if (i == 2) {
                header[i] = 2;
                continue;
            }
            if (i == 12) {
                // Dimensions are stored low byte first in two bytes each: a width of 640 becomes
                // 128 at byte 12 and 2 at byte 13.
                header[i] = (byte)(width % 256);
                continue;
            }
            if (i == 13) {
                header[i] = (byte)(width / 256);
                continue;
            }
            if (i == 14) {
                header[i] = (byte)(height % 256);
                continue;
            }
            if (i == 15) {
                header[i] = (byte)(height / 256);
                continue;
            }
            if (i == 16) {
                header[i] = 24;
                continue;
            }
            if (i == 17) {
                header[i] = 32;
            } else {
                header[i] = 0;
            }
        }

        dos.write(header);
        dos.flush();
        for (int row = 0; row < height; row++) {
            byte rgbBuffer[] = new byte[width * 3];
            int bufPos = 0;
            for (int col = 0; col < width; col++) {
                // A new sample array is filled for each pixel; Vector3d then takes its first three
                // entries as x, y and z.
                double[] sample = new double[raster.getNumBands()];
                sample = raster.getPixel(col, row, sample);
                Vector3d color = new Vector3d(sample);
                // Components are written in reverse band order, band 2 first, which matches the
                // blue, green, red byte order of TGA pixels.
                rgbBuffer[bufPos++] = clampColorComponent(color.z);
                rgbBuffer[bufPos++] = clampColorComponent(color.y);
                rgbBuffer[bufPos++] = clampColorComponent(color.x);
            }
            dos.write(rgbBuffer);
        }
        dos.flush();
        } finally {
            dos.close();
        }
    }
    /**
     * Maps a component in 0..1 to a byte by scaling by 255, truncating and clamping to 0..255. For
     * example, 0.5 gives 127, 1.2 gives 306 clamped to 255, and -0.1 gives 0. Values above 127
     * become negative Java bytes but are written as the same unsigned bit pattern.
     */
    private byte clampColorComponent(double component) {
        int scaled = (int)(component * 255D);
        if (scaled < 0)
            scaled = 0;
        if (scaled > 255)
            scaled = 255;
        return (byte)scaled;
    }
    
    /**
     * Decodes TIFF bytes with JAI's stream operator and draws the result. Corner mapping, alpha
     * handling, map rotation and the scaling rules are the same as for Toolkit images in
     * renderImage. A null byte array draws nothing.
     */
    private void renderTIFFImage(Graphics2D g, byte[] tiff, double[] mbr, boolean scaling,
                                 float alpha, VisContext ctx) {
        if (tiff == null )
        return;

        RenderedImage rImage = null; 

        ByteArraySeekableStream output  = null;
        
        try {
            // ByteArraySeekableStream lets JAI seek within the in-memory TIFF bytes; if it cannot
            // be created, the tile is skipped with a logged error.
            output = new ByteArraySeekableStream(tiff);
        } catch (Exception e) {
            log.severe("Unable to create TIFF image.");
            return;
        }
        rImage = JAI.create("stream", output);
        
        log.finest("image ground mbr=" + mbr[0] + "," + mbr[1] + " " + mbr[2] + "," + mbr[3]);
        Point2D pt1 = new Point2D.Double();
        Point2D pt2 = new Point2D.Double();

        AffineTransform oAftPane = ctx.getAffineXF();
        if (oAftPane != null) {
            oAftPane.transform(new Point2D.Double(mbr[0], mbr[3]), pt1);
            oAftPane.transform(new Point2D.Double(mbr[2], mbr[1]), pt2);
        }
        if (rImage != null) {
            int x = (int)pt1.getX();
            int y = (int)pt1.getY();
            int w = rImage.getWidth();
            int h = rImage.getHeight();
            log.finest("image width: " + w + ", height:" + h);
            log.finest("rendering image at: " + x + ", " + y);

            BufferedImage javaImage = null;
            if (rImage instanceof BufferedImage) {
                log.finer("Rendered Image is buffered image.");
                javaImage = (BufferedImage)rImage;
            } else {
                log.finer("Rendered Image is not buffered image.");
                if (rImage instanceof PlanarImage) {
                    // getAsBufferedImage makes JAI compute the whole decoded image at this point.
                    javaImage = ((PlanarImage)rImage).getAsBufferedImage();
                    log.finer("Planar Image converted to BufferedImage.");
                } else {
                    log.info("Unable to render this type of Java Image.");
                    return;
                }
            }
            if (javaImage == null) {
                log.info("Unable to render null image.");
                return;
            }

            Composite alphaComp = null;
            if ((alpha > 0.0f) && (alpha < 1.0f)) {
                alphaComp = g.getComposite();
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
            }

            AffineTransform oldAft = g.getTransform();
            Object oldHint = g.getRenderingHint(RenderingHints.KEY_INTERPOLATION);
            if (oldHint == null)
                oldHint = RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;
            try {
                // rotate around the center of the query window if the map is rotated
                boolean isRotate = false;
                if (ctx.getRotation() != 0.0 &&
                    !MapMaker.isSpecial(ctx.getQueryWindow())) {
                    double rotation = -1.0 * ctx.getRotation() * Math.PI / 180.0;
                    Point2D center = new Point2D.Double();
                    oAftPane.transform(new Point2D.Double(ctx.getQueryWindow().getCenterX(),
                                                          ctx.getQueryWindow().getCenterY()),
                                       center);
                    g.setTransform(AffineTransform.getRotateInstance(rotation, center.getX(),
                                                                center.getY()));
                    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                                       RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                    isRotate = true;
                }
                if (scaling) {
                    // make (x1,y1) to (x2-1,y2-1) inclusive of all
                    // images to be rendered in the border of the query window.
                    g.drawImage(javaImage, x, y, (int)(pt2.getX() - pt1.getX() + 1),
                                (int)(pt2.getY() - pt1.getY() + 1), null);

                } else {
                    log.finest("Drawing image in original resolution.");
                    if (ctx.getDeviceWindow().contains(10, h - y) ||
                        ctx.getDeviceWindow().contains(w - x, 10)) {
                        g.drawImage(javaImage, x, y, w + 1, h + 1, null);
                    } else {
                        g.drawImage(javaImage, x, y, null);
                    }
                }
                //  get back rotation if exist
                if (isRotate) {
                    g.setTransform(oldAft);
                    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, oldHint);
                }
          
            } catch (Exception e) {
                g.setTransform(oldAft);
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, oldHint);
                log.severe(e.getMessage());
            } finally {
                if ((alpha > 0.0f) && (alpha < 1.0f)) {
                    try {
                        g.setComposite(alphaComp);
                    } catch (Exception e) {
                    }
                }
                // Releases the decoded copy's resources, as it is not used after this tile.
                if (javaImage != null) {
                    javaImage.flush();
                    javaImage = null;
                }

            }
        }
    }
    
    /**
     * Renders a java Image within the boundary of mbr.
     * This can be used by other raster data rendering (such as DTED).
     * @param g graphics to draw on
     * @param javaImage  the java Image to render
     * @param mbr the bounding box of which the java Image will be rendered
     * @param alpha the alpha value for the image
     * @param ctx the current view context
     */
    public static void renderImage(Graphics2D g, Image javaImage, double[] mbr, 
                                   float alpha, VisContext ctx) { 
        // Unlike the instance renderImage, this helper always stretches the image to the MBR's
        // device rectangle and never flushes it, so the caller keeps the image. A null image or a
        // null MBR ends the call with a log message. Otherwise corner mapping, alpha, rotation and
        // state restoring follow the same rules as the other draws.
        if (javaImage == null) {
            log.finest("Image is null. Rendering aborted.");
            return;
        }
        
        if (mbr == null) {
            log.warning("Image MBR not defined. Rendering aborted.");
            return;
        }
        
        log.finest("Image ground mbr=" + mbr[0] + "," + mbr[1] + " " + mbr[2] + "," + mbr[3]);
        Point2D pt1 = new Point2D.Double();
        Point2D pt2 = new Point2D.Double();

        AffineTransform oAftPane = ctx.getAffineXF();
        if (oAftPane != null) {
            oAftPane.transform(new Point2D.Double(mbr[0], mbr[3]), pt1);
            oAftPane.transform(new Point2D.Double(mbr[2], mbr[1]), pt2);
        }
        if (javaImage != null) {
            int x = (int)pt1.getX();
            int y = (int)pt1.getY();
            int w = javaImage.getWidth(null);
            int h = javaImage.getHeight(null);
            log.finest("image width: " + w + ", height:" + h);
            log.finest("rendering image at: " + x + ", " + y);
            
            Composite alphaComp = null;
           
            if ((alpha > 0.0f) && (alpha < 1.0f)) {
                alphaComp = g.getComposite();
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
            }
            AffineTransform oldAft = g.getTransform();
            
            Object oldHint = g.getRenderingHint(RenderingHints.KEY_INTERPOLATION);
            if (oldHint == null)
                oldHint = RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;
            try {
                // rotate around the center of the query window if the map is rotated
                boolean isRotate = false;
                if (ctx.getRotation() != 0.0 &&
                    !MapMaker.isSpecial(ctx.getQueryWindow())) {
                    double rotation = -1.0 * ctx.getRotation() * Math.PI / 180.0;
                    Point2D center = new Point2D.Double();
                    oAftPane.transform(new Point2D.Double(ctx.getQueryWindow().getCenterX(),
                                                          ctx.getQueryWindow().getCenterY()),
                                       center);
                    g.setTransform(AffineTransform.getRotateInstance(rotation, center.getX(),
                                                                center.getY()));
                    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                                       RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                    isRotate = true;
                }
               
                // Width and height include both corner pixels, as in the scaled branch of the
                // instance renderImage.
                g.drawImage(javaImage, x, y, (int)(pt2.getX() - pt1.getX() + 1),
                            (int)(pt2.getY() - pt1.getY() + 1), null);
                // get back rotation if exist
                if (isRotate) {
                    g.setTransform(oldAft);
                    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, oldHint);
                }
            } catch (Exception e) {
                g.setTransform(oldAft);
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, oldHint);
                log.severe(e.getMessage());
            } finally {
                if ((alpha > 0.0f) && (alpha < 1.0f)) {
                    try {
                        g.setComposite(alphaComp);
                    } catch (Exception e) {
                    }
                }
            }
        }
       
     
    }
}

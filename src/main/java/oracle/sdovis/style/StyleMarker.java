/*
 * Renders a map marker style in one of three forms: a vector shape (polygon, polyline, ellipse,
 * rectangle), a raster image held as bytes or fetched from a URL, or a TrueType glyph. It draws
 * either onto a Graphics2D or as SVG through SVGMap. Persistent settings live in a
 * MarkerStyleModel; the transient fields (shape, images, bounding box, color) are derived from it
 * by refreshThis, which setModel, clone and deserialization call, and by parseMarker for SVG-like
 * definitions. The Graphics2D apply overloads lead to apply(..., Rectangle2D, ...), which scales
 * and rotates the unscaled mbr into the target box before drawMarker paints it. The SVG overloads
 * lead to drawMarker(SVGMap, ...) or the per-zoom-level applyToSVG, and convertToPixelSize
 * produces MarkerStyleModifiers whose sizes replace the model's sizes in the apply methods.
 */
package oracle.sdovis.style;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.lbs.mapcommon.SphereCG;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.SizeDefinition;
import oracle.mapviewer.share.SizeDefinition2D;
import oracle.mapviewer.share.style.MarkerStyleModel;
import oracle.mapviewer.share.style.StyleModel;
import oracle.mapviewer.share.style.StyleUtils;
import oracle.mapviewer.share.style.TruetypeFont;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.CacheMgr2;
import oracle.sdovis.LabelHelper;
import oracle.sdovis.SRS;
import oracle.sdovis.SVGMap;
import oracle.sdovis.StyleCache;
import oracle.sdovis.VisContext;
import oracle.sdovis.cache.CacheGroup;
import oracle.sdovis.svg.ShapeConverter;
import oracle.sdovis.util.Base64OutputStream;
import oracle.sdovis.util.ConflictResolver;
import oracle.sdovis.util.GIFMaker;
import oracle.sdovis.util.ImageUtils;
import oracle.sdovis.util.PNGMaker;
import oracle.sdovis.util.Util;
import oracle.sdovis.util.XMLDOMParser;

public class StyleMarker implements Style {
    private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS); 
    
    /**
     * Identity transform that the label-drawing apply sets on the Graphics2D, so label text is
     * placed in device pixels regardless of the marker's scale or rotation.
     */
    final static AffineTransform idTransform = new AffineTransform();

    /**
     * Shared render context with no transform, antialiasing on and fractional metrics off; glyph
     * outlines are built with it so their shape does not depend on the target Graphics2D.
     */
    final static FontRenderContext frc = new FontRenderContext(null, true, false);

    /**
     * Holds every persisted setting; the transient fields below are rebuilt from it and are not
     * serialized.
     */
    MarkerStyleModel bean = null;

    /**
     * Vector or glyph outline, translated so its bounds start at (0,0); it stays null for image
     * markers, and apply's ellipse branch may temporarily replace it.
     */
    transient Shape markerShp = null;

    /**
     * Image decoded from the model's stored binary, used for image markers that have no URL.
     */
    private transient Image image = null;

    /**
     * Fill and stroke for vector markers; when null, drawVectorMarker only outlines the shape and
     * drawMarker(SVGMap) emits nothing for vector types.
     */
    transient StyleColor styColor = null;

    /**
     * Unscaled bounds of the shape or image, normally anchored at (0,0); the apply methods divide
     * target sizes by its width and height to get scale factors, and it stays null until a shape
     * or image is built.
     */
    transient Rectangle2D mbr = null;

    /**
     * Image loaded from the model's URL, converted to an ARGB BufferedImage; toSVG casts it to
     * BufferedImage when encoding PNG.
     */
    private transient Image urlImage = null;

    /**
     * URL string that urlImage was last loaded from, compared in recreateImageMarker to decide
     * whether to reload.
     */
    private transient String currentUrl = null;

    /**
     * Returns a model underlying this bean
     * 
     */
    public StyleModel getModel() {
        return bean;
    }

    /**
     * Sets a model for this bean
     * 
     * @param _bean
     * @exception IllegalArgumentException
     */
    public void setModel(StyleModel _bean) {
        // The type check comes before the cast, so a wrong model type fails with a clear message;
        // refreshThis then rebuilds shape, image and color from the new model.
        if (!(_bean instanceof MarkerStyleModel))
            throw new IllegalArgumentException("Not a valid Marker style model");
        this.bean = (MarkerStyleModel) _bean;
        refreshThis();
    }

    /**
     * Creates an empty marker style
     */
    public StyleMarker() {
        // Only the model is created; markerShp and mbr remain null until a shape, image or glyph
        // is set up.
        this.bean = new MarkerStyleModel();
    }

    public StyleMarker(StyleModel _bean) {
        // Goes through setModel so the derived fields are rebuilt and the model type is checked.
        setModel(_bean);
    }

    /**
     * Creates a marker from the specified definition
     * 
     * @param definition
     *            a marker definition
     * @exception StyleException
     */
    public StyleMarker(String definition) throws StyleException {
        // parseMarker returns false when the text does not parse or its g element lacks class
        // MARKER, which surfaces here as a StyleException.
        this.bean = new MarkerStyleModel();
        if (!parseMarker(definition))
            throw new StyleException("Invalid marker style definition.");
    }

    /*
     * Creates an image marker from binary image data.
     */
    public StyleMarker(int markerImageType, byte[] markerImage, String definition) throws StyleException {
        // Marker type 5 is the image type; the binary and its format code are stored before
        // decoding so recreateImageMarker can read them.
        this.bean = new MarkerStyleModel();
        this.bean.setMarkerType(5); // image
        this.bean.setMarkerImageBinary(markerImage);
        this.bean.setMarkerImageType(markerImageType);
        // Decoding first sets image, mbr and the default forced size from the pixel size; a
        // definition then adds size, anchor, label and color settings, and changes the marker type
        // if it contains a shape element.
        recreateImageMarker();
        if (definition != null && !parseMarker(definition))
            throw new StyleException("Invalid marker style definition.");
    }

    /**
     * Creates an image marker
     * 
     * @param image
     * @param definition
     */
    public StyleMarker(Image image, String definition) {
        this.bean = new MarkerStyleModel();
        this.bean.setMarkerType(5); // image
        
        // Waiting for the image to load matters because getWidth(null) and getHeight(null) return
        // -1 while an AWT image is still loading.
        ImageUtils.waitForImage(image);
        this.image = image;
        this.mbr = new Rectangle2D.Double(0.0, 0.0, image.getWidth(null), image.getHeight(null));

        // The forced size starts as the pixel size, so the marker is drawn at its natural size
        // unless something overrides it.
        this.bean.setForcedWidth(image.getWidth(null));
        this.bean.setForcedHeight(image.getHeight(null));
        
        /*
         * Set the image binary.
         */
        BufferedImage bi = null;
        // A BufferedImage is used directly; any other Image type is copied into a BufferedImage so
        // the encoder can read its pixels.
        try {
            bi = (BufferedImage) image;
        } catch (ClassCastException cce) {
            bi = ImageUtils.makeBufferedImage(image);
        }
        try {
            // The image is re-encoded as GIF so the model carries a binary copy, which clone,
            // serialization and toSVG rely on; format code 0 is what getImageTypeString maps to
            // GIF.
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            BufferedOutputStream bufOutput = new BufferedOutputStream(output);
            GIFMaker gm = new GIFMaker(bufOutput);
            gm.encode(bi);
            this.bean.setMarkerImageBinary(output.toByteArray());
            this.bean.setMarkerImageType(0); // GIF
        } catch (Exception e) {
            // On an encoding failure the trace is printed and the model keeps no binary, but the
            // decoded image stays usable for Graphics2D drawing.
            e.printStackTrace(System.err);
        } finally {
            // Runs on success and failure alike, so the image never stays registered with the
            // tracker.
            ImageUtils.removeImageFromTracker(image); 
        }
        // The definition is optional here, and unlike the String constructor a failed parse is
        // ignored.
        if (definition != null && definition.length() > 0)
            parseMarker(definition);
    }

    /**
     * Creates a marker representing a character in truetype font
     * 
     * @param symbol
     * @param charCode
     */
    public StyleMarker(Font symbol, char charCode) {
        // Type 6 is the glyph type; markerShp is not built here but later by getGlyphShape,
        // reached through resolveStyles or refreshThis.
        this.bean = new MarkerStyleModel();
        this.bean.setMarkerType(6); // truetype glyph
        this.bean.setTruetypeFont(symbol);
        this.bean.setGlyphCharCode(charCode);
    }

    /**
     * Returns copy of this object (deep copy)
     */
    public Object clone() {
        try {
            // super.clone copies the transient fields by reference; setModel with a cloned model
            // then rebuilds them from the copy's own model.
            StyleMarker copy = (StyleMarker)super.clone();
            copy.setModel((StyleModel)this.bean.clone());
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    /**
     * Returns a marker's definition in svg syntax
     */
    public String getDefinition() {
        // Regenerated from the model, so it reflects later setter calls rather than the text
        // originally parsed.
        return bean.toXMLString();
    }

    private void recreateImageMarker() {
        // URL-based images are handled entirely in this branch and return; the code after it
        // decodes the model's stored binary instead.
        if(bean.getUrl() != null) {
            try {
                // A reload happens when no image is held or the model's URL is not the same String
                // object as the one last loaded; the comparison is by reference.
                if (urlImage == null
                        || bean.getUrl() != currentUrl) {
                    byte[] markerImageDef = null;
                    CacheGroup group = null; 
                    // When a URL column is set, the URL changes per feature, so images go through
                    // a cache group keyed by URL; on the first use the sub-region and group are
                    // created, and the image is then loaded below and put into the new group.
                    if(bean.getUrlColumn() != null) {
                        // The cache manager is initialized lazily on the first column-driven
                        // marker.
                        if(!CacheMgr2.isReady()) {
                            CacheMgr2.init();
                        }
                        group = CacheMgr2.getGroup("IMAGE_URL", "IMAGE_OBJECT");
                        if(group != null)
                            urlImage = (Image)group.get(bean.getUrl());
                        else {
                            CacheMgr2.createSubRegion("IMAGE_URL");
                            CacheMgr2.createImageURLGroup("IMAGE_URL", "IMAGE_OBJECT");
                            group = CacheMgr2.getGroup("IMAGE_URL", "IMAGE_OBJECT");
                                    
                        }
                    }

                    // Reached on a cache miss or when no column is set; the bytes are read from
                    // the URL itself.
                    if (urlImage == null) {
                        try {
                            markerImageDef = Util
                                    .readBinaryFromURL(bean.getUrl());
                        } catch (Exception e) {
                            markerImageDef = null;
                        }
                        // An unreadable URL logs a warning, clears urlImage and leaves mbr and
                        // currentUrl unchanged.
                        if (markerImageDef == null) {
                            log.warning("cannot load url-based marker: "
                                            + bean.getUrl());
                            urlImage = null;
                            return;
                        }
                        Image image = Toolkit.getDefaultToolkit().createImage(
                                markerImageDef);
                        ImageUtils.waitForImage(image);
                        // Converting to an ARGB BufferedImage keeps transparency and satisfies the
                        // BufferedImage cast in toSVG.
                        urlImage = ImageUtils.makeBufferedImage(image, BufferedImage.TYPE_INT_ARGB);
                        ImageUtils.removeImageFromTracker(image); 
                        if(bean.getUrlColumn() != null) {
                            // Only column-driven images are cached; a fixed URL keeps its image in
                            // urlImage alone.
                            group.put(bean.getUrl(), urlImage, 0L);
                        }
                    }
                    // Recorded only after a successful load, so a failed URL is retried on the
                    // next call.
                    currentUrl = bean.getUrl();

                }
                // mbr is refreshed from the image on every call, including when the held or cached
                // image is reused.
                this.mbr = new Rectangle2D.Double(0.0, 0.0, urlImage
                        .getWidth(null), urlImage.getHeight(null));

                /*
                 * Default the forced size to the image size.
                 */
                if (bean.getForcedWidth() == 0
                        || bean.getForcedHeight() == 0) {
                    bean.setForcedWidth(urlImage.getWidth(null));
                    bean.setForcedHeight(urlImage.getHeight(null));
                }
            } catch (Exception e) {
                log.log(Level.WARNING, "cannot load url-based marker: "
                        + bean.getUrl(), e);
                urlImage = null;
                return;
            }
            return;
        }
        /*
         * Non-URL based.
         */
        if(bean.getUrlColumn() != null)
            return;
        // The stored binary is decoded the same way as in the Image constructor, with the same
        // default-size rule afterward.
        Image image = Toolkit.getDefaultToolkit().createImage(bean.getMarkerImageBinary());
        ImageUtils.waitForImage(image);
        this.image = image;
        this.mbr = new Rectangle2D.Double(0.0, 0.0, image.getWidth(null), image.getHeight(null));

        /*
         * Default the forced size to the image size.
         */
        if (bean.getForcedWidth() == 0
                || bean.getForcedHeight() == 0) {
            bean.setForcedWidth(image.getWidth(null));
            bean.setForcedHeight(image.getHeight(null));
        }
        ImageUtils.removeImageFromTracker(image); 
    }
    
    private boolean parseMarker(String definition) {
        // Rotation is reset so that parsing a definition does not keep an orientation set earlier.
        bean.setRotation(0.0); //reset orientation
        XMLDOMParser parser = new XMLDOMParser();
        if (!parser.parse(definition))
            return false;
        // The g element must carry class MARKER (any case); a missing class fails silently, a
        // different class logs a warning.
        String styleClass = parser.getAttribute("g", "class");
        if (styleClass == null)
            return false;
        if (!styleClass.toUpperCase().equals("MARKER")) {
            log.warning("svg error: wrong type (expecting MARKER)");
            return false;
        }
        // marker attributes (optional): size, anchor position, label offset and font
        String gstyle = parser.getAttribute("g", "style");
        // Size, anchor, label offset and label font come from the g element's style before the
        // shape is examined.
        extractCommonAttributes(gstyle, parser);
        String styleString = null;
        // The first element found decides the type, checked in the order polygon, polyline,
        // circle, rect, image, ttfSymbol, and styleString holds its attribute; if none is present,
        // the type stays as it was.
        if ((styleString = parser.getAttribute("polygon", "points")) != null) {
            bean.setMarkerType(1); // polygon
        } else if ((styleString = parser.getAttribute("polyline", "points")) != null) {
            bean.setMarkerType(2); // polyline
        } else if ((styleString = parser.getAttribute("circle", "r")) != null
                || parser.getElementNode("circle") != null) {
            bean.setMarkerType(3); // ellipse
        } else if ((styleString = parser.getAttribute("rect", "points")) != null) {
            bean.setMarkerType(4); // rectangle
        } else if ((styleString = parser.getAttribute("image", "width")) != null) {
            bean.setMarkerType(5); // image
        } else if ((styleString = parser.getAttribute("ttfSymbol", "fontName")) != null) {
            bean.setMarkerType(6); // truetype glyph
        }
        // Glyph markers are skipped because their attribute is a font name, not numbers; for the
        // other types the attribute is converted to a double array, and an empty result fails the
        // parse.
        if (styleString != null && styleString.length() > 0 && bean.getMarkerType() != 6) {
            double[] vector = Util.convert(styleString);
            if (vector.length < 1)
                return false;
            bean.setVector(vector);
        }
        // create appropriate marker if possible
        recreateVectorMarker();
        try {
            // Colors are read from the whole definition; if neither fill nor stroke is found, or
            // parsing throws, styColor becomes null and the model's colors are left as they were.
            this.styColor = new StyleColor(definition);
            if (styColor.getFillColor() == null && styColor.getStrokeColor() == null)
                styColor = null;
            else {
                this.bean.setVectorFillColor(styColor.getFillColor());
                this.bean.setVectorStrokeColor(styColor.getStrokeColor());
                this.bean.setVectorStrokeWidth(styColor.getStrokeWidth());
            }
        } catch (Exception e) {
            styColor = null;
        }
        try {
            // For glyphs the font name and an integer character code are read; a missing or
            // non-numeric code prints a trace but the parse still succeeds.
            if (bean.getMarkerType() == 6) {
                bean.setTruetypeFontName(parser.getAttribute("ttfSymbol", "fontName"));
                bean.setGlyphCharCode(Integer.parseInt(parser.getAttribute("ttfSymbol", "charCode")));
            }
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
        // For images the optional format string is stored, then an href other than dummy.gif is
        // treated as a direct URL and loaded now; otherwise hrefColumn names the feature attribute
        // that supplies a URL for each feature.
        if (bean.getMarkerType() == 5) {
            //image URL marker type.
            String imageTypeString = parser.getAttribute("image", "markerType");
            if(imageTypeString != null && imageTypeString.trim().length() > 0)
                bean.setUrlMarkerImageFormat(imageTypeString.trim());
            String imageURLS = parser.getAttribute("image", "href");
            if (imageURLS != null && !imageURLS.equalsIgnoreCase("dummy.gif")) { //normal image, or URL-based image.
                bean.setUrl(imageURLS);
                recreateImageMarker();
            } else { //imageURLColumn based.
                String imageURLColumn = parser.getAttribute("image", "hrefColumn"); 
                if(imageURLColumn != null && imageURLColumn.trim().length() > 0) {
                    bean.setUrlColumn(imageURLColumn.trim());
                }
            }
        }
        // Once the class check passes, the result is true even if image loading or glyph setup
        // failed.
        return true;
    }

    /**
     * A StyleColor is always created here, even when both colors are null, unlike parseMarker and
     * setColorStyle, which set styColor to null in that case.
     */
    public void recreateColorStyle() {
        this.styColor = new StyleColor(bean.getVectorFillColor(), bean.getVectorStrokeColor());
        this.styColor.setStrokeWidth(bean.getVectorStrokeWidth());
    }

    public void recreateVectorMarker() {
        // Types 5 (image), 6 (glyph) and 0 (undefined) have no vector, so markerShp and mbr are
        // left unchanged.
        int type = bean.getMarkerType();
        // truetype glyph, image and undefined markers have no vector shape
        if (type == 6 || type == 5
                || type == 0)
            return;

        double[] vector = bean.getVector();
        // Without a vector the method only logs a warning, and any previous markerShp is kept.
        if (vector == null) {
          log.warning("Unable to create vector representation due to undefined vector value(s)");
          return;  
        }
        Shape shp = null;
        switch (type) {
        case 1: // polygon
        case 2: { // polyline
            // Polygons and polylines share one path built from x,y pairs with even-odd filling;
            // only the polygon is closed.
            GeneralPath gp = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
            // The loop visits vector.length/2 pairs, so an odd trailing value is ignored: six
            // values give three points.
            gp.moveTo((float) vector[0], (float) vector[1]);
            for (int i = 0; i < vector.length / 2; i++)
                gp.lineTo((float) vector[i * 2 + 0], (float) vector[i * 2 + 1]);
            if (type == 1)
                gp.closePath();
            shp = gp;
            // The shape is shifted so its bounds start at (0,0): points (10,20),(30,20),(20,40)
            // have bounds x 10..30, y 20..40 and are moved by (-10,-20), giving a 20x20 box at the
            // origin.
            mbr = Util.mbr(vector);
            if (mbr.getMinX() != 0.0 || mbr.getMinY() != 0.0) {
                double tx = -mbr.getMinX();
                double ty = -mbr.getMinY();
                AffineTransform tr = AffineTransform.getTranslateInstance(tx, ty);
                shp = tr.createTransformedShape(gp);
            }
            // mbr is taken from the shifted shape, so it matches markerShp exactly.
            mbr = shp.getBounds2D();
        }
            break;
        case 3: { // ellipse
            // The circle is always created as 16x16, whatever radius was given; the drawing
            // methods enlarge it when the target box is larger.
            float size = 16;
            shp = new Ellipse2D.Float(0, 0, size, size);
            mbr = new Rectangle2D.Double(0, 0, size, size);
        }
            break;
        case 4: { // rectangle
            // A rectangle vector is read as x, y, width, height, so at least four values are
            // needed; it is shifted to the origin like the polygon.
            float wd = (float) vector[2];
            float ht = (float) vector[3];
            shp = new Rectangle2D.Float((float) vector[0], (float) vector[1], wd, ht);
            mbr = shp.getBounds2D();
            if (mbr.getMinX() != 0.0 || mbr.getMinY() != 0.0) {
                double tx = -mbr.getMinX();
                double ty = -mbr.getMinY();
                AffineTransform tr = AffineTransform.getTranslateInstance(tx, ty);
                shp = tr.createTransformedShape(shp);
            }
            break;
        }
        // An unknown type code leaves markerShp as it was.
        default:
            return;
        }
        this.markerShp = shp;
    }

    /**
     * Returns a bounding rectangle of this marker when applied with no size
     * modifiers
     * 
     * @return
     */
    public Rectangle2D getMBR() {
        // May be null when no shape or image has been built yet.
        return mbr;
    }

    /**
     * Returns a desired marker's width in screen coordinate system
     * 
     * @return
     */
    public int getDesiredWidth() {
        // -1 signals that no forced pixel width is set, which covers both zero and negative stored
        // values.
        if (bean.getForcedWidth() > 0)
            return bean.getForcedWidth();
        return -1;
    }

    /**
     * Returns a desired marker's height in screen coordinate system
     * 
     * @return
     */
    public int getDesiredHeight() {
        if (bean.getForcedHeight() > 0)
            return bean.getForcedHeight();
        return -1;
    }

    // sets the desired width (in screen coordinates)
    public void setDesiredWidth(int desiredWidth) {
        // The int setters set the forced pixel size used directly by apply; the double setters set
        // the size in the marker unit that convertToPixelSize converts.
        bean.setForcedWidth(desiredWidth);
    }

    // sets the desired height (in screen coordinates)
    public void setDesiredHeight(int desiredHeight) {
        bean.setForcedHeight(desiredHeight);
    }

    // sets the desired width (in the specified unit)
    public void setDesiredWidth(double desiredWidth) {
        bean.setMarkerWidth(desiredWidth);
    }

    public double getDoubleDesiredWidth() {
        return bean.getMarkerWidth();
    }

    // sets the desired height (in the specified unit)
    public void setDesiredHeight(double desiredHeight) {
        bean.setMarkerHeight(desiredHeight);
    }

    public double getDoubleDesiredHeight() {
        return bean.getMarkerHeight();
    }

    // set the desired unit in pixel, meter, km, mile
    public void setDesiredUnit(String unit) {
        bean.setMarkerSizeUnit(unit);
    }

    public double setOrientation(double azimuth, double inclination, double roll) {
        // Delegates to the model and returns whatever rotation value it computes.
        return bean.setOrientation(azimuth, inclination, roll);
    }

    public double getOrientation() {
        return bean.getRotation();
    }

    public void setOrientation(double rotation) {
        bean.setRotation(rotation);
    }

    public void resetOrientation() {
        bean.resetOrientation();
    }

    private void extractCommonAttributes(String gstyle, XMLDOMParser parser) {
        // Without a style attribute none of the size, anchor, offset or font settings are touched.
        if (gstyle == null)
            return;
        String width = StyleUtils.getNamedString(gstyle, "width");
        String height = StyleUtils.getNamedString(gstyle, "height");
        // A size needs both width and height; otherwise it falls back to 16x16 with no unit.
        if (width != null && height != null)
            bean.setMarkerSize(SizeDefinition2D.parse(width, height));
        else
            bean.setMarkerSize(new SizeDefinition2D(16.0, 16.0, null));

        String strAnchorX = null, strAnchorY = null;
        strAnchorX = parser.getAttribute("anchor", "x");
        strAnchorY = parser.getAttribute("anchor", "y");
        // Anchor values are parsed as doubles and truncated, so "3.7" gives 3; negative anchors
        // are ignored and leave the model's value.
        if (strAnchorX != null || strAnchorY != null) {
            if (strAnchorX != null) {
                int anchorX = (int) Double.parseDouble(strAnchorX);
                if (anchorX >= 0)
                    bean.setAnchorX(anchorX);
            }
            if (strAnchorY != null) {
                int anchorY = (int) Double.parseDouble(strAnchorY);
                if (anchorY >= 0)
                    bean.setAnchorY(anchorY);
            }
        }
        /*
         * Label offset size.
         */
        SizeDefinition sizeOffsetX = null;
        SizeDefinition sizeOffsetY = null;
        String offsetX = StyleUtils.getNamedString(gstyle, "text-offset-x");
        if (offsetX != null && offsetX.length() > 0) {
            sizeOffsetX = SizeDefinition.parse(offsetX);
            if (sizeOffsetX != null) {
                // The X offset's unit becomes the shared label offset unit.
                bean.setLabelOffsetSizeX(sizeOffsetX.getValue());
                bean.setLabelOffsetUnit(sizeOffsetX.getUnit());
            }
        }
        /*
         * Keep consistent with sizeOffsetX
         */
        String offsetY = StyleUtils.getNamedString(gstyle, "text-offset-y");
        if (offsetY != null && offsetY.length() > 0) {
            sizeOffsetY = SizeDefinition.parse(offsetY);
            if (sizeOffsetY != null) {
                bean.setLabelOffsetSizeY(sizeOffsetY.getValue());
                // The Y offset's unit is used only when no X offset was parsed, so a single unit
                // covers both offsets.
                if(sizeOffsetX == null)
                    bean.setLabelOffsetUnit(sizeOffsetY.getUnit());
            }
        }

        String fontName = StyleUtils.getNamedString(gstyle, "font-family");
        String fontSize = StyleUtils.getNamedString(gstyle, "font-size");
        String fontWeight = StyleUtils.getNamedString(gstyle, "font-weight");
        String fontStyle = StyleUtils.getNamedString(gstyle, "font-style");
        String fontColor = StyleUtils.getNamedString(gstyle, "font-fill");
        // font-fill takes precedence; plain fill is the fallback for the label color, and the
        // color is set only when one of the two is present.
        if (fontColor == null || fontColor.length() == 0)
            fontColor = StyleUtils.getNamedString(gstyle, "fill");
        if (fontColor != null) {
            String tempFontFill = StyleUtils.getNamedString(gstyle, "font-fill");
            if (tempFontFill != null && tempFontFill.length() > 0) {
                bean.setLabelFontColor(StyleUtils.getColor("font-fill", gstyle));
            } else {
                bean.setLabelFontColor(StyleUtils.getColor("fill", gstyle));
            }
        }

        int iFontStyle = 0;
        if (fontStyle != null && fontStyle.toUpperCase().equals("ITALIC"))
            iFontStyle = Font.ITALIC;
        // Italic and bold combine into ITALIC|BOLD; bold alone gives BOLD, and neither gives
        // plain.
        if (fontWeight != null && fontWeight.toUpperCase().equals("BOLD")) {
            if (iFontStyle == Font.ITALIC)
                iFontStyle |= Font.BOLD;
            else
                iFontStyle = Font.BOLD;
        }
        int iFontSize = 12;
        // The font size defaults to 12; a parsed size is truncated for the Font (10.5 gives 10)
        // while the model keeps the exact value and unit.
        SizeDefinition fontSizeDef = SizeDefinition.parse(fontSize);
        if (fontSizeDef != null) {
            iFontSize = (int) fontSizeDef.getValue();
            bean.setLabelFontSizeValue((float) fontSizeDef.getValue());
            bean.setLabelFontSizeUnit(fontSizeDef.getUnit());
        }
        // A null font-family is passed through, and AWT falls back to its default font family.
        bean.setLabelFont(new Font(fontName, iFontStyle, iFontSize));
    }

    /**
     * Draws into the SVG map in map units, with optional title text; it returns null in every
     * case.
     */
    public String drawMarker(SVGMap map,
            double x, // center.x
            double y, // center.y
            double wd, // width
            double ht, // height
            String labelTitle, // label
            String labelText, // attribute label
            int level, // zoom level
            boolean labelVisible, String labelURL)
    {
        /*
         * Figure out the size.
         */
        int forcedW = bean.getForcedWidth();
        int forcedH = bean.getForcedHeight();
        // Forced sizes are in pixels and are turned into map units for the zoom level: forced
        // width 20 at scale 2 gives wd 10.
        if (forcedW > 0)
            wd = forcedW / map.getScale(level);
        if (forcedH > 0)
            ht = forcedH / map.getScale(level);

        // marker rotation param...
        double angle = bean.getRotation();
        if (angle == 0)
            angle = 0; // determines whether to do rotate

        double tempAngleGapx = 0;
        double tempAngleGapy = 0;

        // (tempMabx, tempMaby) is the half-diagonal rotated by angle; its difference from the
        // unrotated half-size is how far the box center moves under a rotation about the
        // upper-left corner, and left/top are shifted back by that gap. For wd = ht = 10 at 90
        // degrees the gaps are (-10, 0).
        if (angle != 0) {
            double cosangle = Math.cos(angle);
            double sinangle = Math.sin(angle);
            double tempMabx = wd * cosangle / 2 - ht * sinangle / 2;
            double tempMaby = wd * sinangle / 2 + ht * cosangle / 2;
            tempAngleGapx = tempMabx - (wd / 2);
            tempAngleGapy = tempMaby - (ht / 2);
        }

        double left;
        double top;
        // When only layers are rendered, x and y are used as the upper-left corner with no
        // centering or rotation correction.
        if (!map.renderLayersOnly()) {
            left = x - (wd / 2) - tempAngleGapx; // xmin
            top = y - (ht / 2) - tempAngleGapy; // ymin
        } else {
            left = x;
            top = y;
        }
        String id;

        // draw marker itself...
        if (bean.getMarkerType() == 5) {
            // image type.
            id = map.getPredefinedId(this);
            if (id == null)
                id = map.addPredefinedMarker(this);

            map.drawPredefinedShape(
                    id, // shape ID
                    left, top, // left, top
                    angle, // rotation in radian
                    (int) wd, // width in pixels
                    (int) ht, // height
                    wd * 1.0d / (double) getMarkerImage().getWidth(null), // scalex
                    ht * 1.0d / (double) getMarkerImage().getHeight(null), // scaley
                    labelTitle, labelText, level, labelVisible, labelURL);
        } else {
            // vector type.
            if (styColor != null) {
                id = map.getPredefinedId(this);
                if (id == null)
                    id = map.addPredefinedMarker(this);
                Shape shp = markerShp;
                // A circle smaller than the target box is replaced by a wd x ht ellipse, which
                // also changes markerShp and mbr for later calls; the scale factors below use shp,
                // the shape held before this replacement.
                if (bean.getMarkerType() == 3
                        && (wd > shp.getBounds2D().getWidth() || ht > shp.getBounds2D().getHeight())) {
                    markerShp = new Ellipse2D.Float(0, 0, (float) wd, (float) ht);
                    mbr = new Rectangle2D.Double(0, 0, wd, ht);
                }

                map.drawPredefinedShape(
                        id,
                        left,
                        top,
                        angle,
                        (int) wd,
                        (int) ht,
                        wd * 1.0 / shp.getBounds2D().getWidth(),
                        ht * 1.0 / shp.getBounds2D().getHeight(),
                        labelTitle,
                        labelText,
                        level,
                        labelVisible,
                        labelURL);
            }
        }

        // draw title(text)...
        if (labelTitle != null) {
            // 1. init label...
            StyleText styleText = null;

            if (bean.getLabelFont() != null) {
                styleText = new StyleText(bean.getLabelFont(), bean.getLabelFontColor());
            } else {
                styleText = new StyleText();
            }

            java.awt.geom.Rectangle2D txtbounds = styleText.getVisualBounds(labelTitle, null);

            // If the text cannot be measured, the method returns without drawing it.
            if (txtbounds == null) {
                return null;
            }
            double txtDeltaX = txtbounds.getMinX() / map.getScale(level);
            double txtDeltaY = txtbounds.getMinY() / map.getScale(level);

            map
                    .drawText(
                            labelTitle,
                            x - (txtbounds.getWidth() / (2 * map.getScale(level))) - txtDeltaX,
                            y + (txtbounds.getHeight() / (2 * map.getScale(level))), // snap
                                                                                     // below
                                                                                     // point
                            0.0,
                            styleText.getFont(),
                            styleText.getColor(),
                            level);
        }
        return null;
    }

    private String getImageTypeString() {
        // Format code 0 maps to GIF, 1 to JPEG, and any other code to PNG.
        if (bean.getMarkerImageType() == 0)
            return "GIF";
        if (bean.getMarkerImageType() == 1)
            return "JPEG";
        return "PNG";
    }

    private Image getMarkerImage() {
        // A URL marker always uses the image loaded from the URL, even when a stored binary also
        // exists.
        return (bean.getUrl() != null) ? urlImage : image;
    }

    /**
     * Converts a style to a svg snippet.
     * 
     * @param tag
     *            the id of the generated element.
     * @param selected
     *            a boolean indicating whether this marker is selected.
     * @return
     */
    public String toSVG(String tag, boolean selected) {
        // Image markers become an image element with a base64 data URI and the image's pixel size;
        // any exception yields null.
        if (bean.getMarkerType() == 5) //image type.
        {
            try {
                ByteArrayOutputStream bout = new ByteArrayOutputStream(1024);
                Base64OutputStream baos64 = new Base64OutputStream(bout);
                // a URL image has no stored binary: the image loaded from the URL is written as PNG
                if (bean.getUrl() != null)
                    new PNGMaker(baos64).encode((BufferedImage) urlImage);
                else
                    baos64.write(bean.getMarkerImageBinary());
                baos64.flush();
                return "<image id=" + "\"" + tag + "\" width=" + "\"" + getMarkerImage().getWidth(null) + "\""
                        + " height=" + "\"" + getMarkerImage().getHeight(null) + "\"" + " xlink:href=" + "\"" +
                        "data:image/" + (bean.getUrl() != null ? "PNG" : getImageTypeString()) + ";base64," + bout.toString() + "\" />";

            } catch (Exception e) {
                return null;
            }

        } //image type
        else {
            //vector type.
            Color strokeColor = Color.black;
            float lineWidth = 1;
            Color fillColor = null;

            if (styColor != null) {
                strokeColor = styColor.getStrokeColor();
                lineWidth = styColor.getStrokeWidth();
                fillColor = styColor.getFillColor();
            }

            StringBuffer buf = new StringBuffer(100);
            String spaces = "";
            String fillString = "";
            // Selected markers get the map's selection variant of the stroke and fill attributes.
            if (selected)
                fillString = SVGMap.getSelectedStrokeFillString(strokeColor, lineWidth, fillColor);
            else
                fillString = SVGMap.getStrokeFillString(strokeColor, lineWidth, fillColor);

            // A round ellipse becomes a circle with center and radius at half its width, so a
            // 16x16 circle gives cx = cy = r = 8; a non-round one becomes a circle of radius
            // width/2 inside a group scaled by height/width in y, so 20x10 uses scale(1,0.5).
            if (markerShp instanceof Ellipse2D) {
                Ellipse2D ellipse = (Ellipse2D) markerShp;
                if (ellipse.getWidth() == ellipse.getHeight()) {
                    // circle
                    buf.append("<circle id=\"" + tag + "\" " + "cx=\"" + (ellipse.getWidth() / 2.0)
                            + "\" " + "cy=\"" + (ellipse.getWidth() / 2.0) + "\" " + "r=\""
                            + (ellipse.getWidth() / 2.0) + "\" ");
                    buf.append(fillString);
                    buf.append("/>\n");
                } else {
                    // ellipse
                    buf.append("<g id=\"" + tag + "\" transform=\"scale(1,"
                            + ellipse.getHeight() / ellipse.getWidth() + ")\">");
                    buf.append("<circle cx=\"" + (ellipse.getWidth() / 2.0) + "\" " + "cy=\""
                            + (ellipse.getHeight() / 2.0) + "\" " + "r=\""
                            + (ellipse.getWidth() / 2.0) + "\" ");
                    buf.append(fillString);
                    buf.append("/>\n" + "</g>" + "\n");
                }
            } else {
                // any other shape as a path.
                buf.append("<path id=\"" + tag + "\" d=\"");
                ShapeConverter.appendShapeString(buf, markerShp, null, 1.0, 1.0, 0, 0, 1.0);
                buf.append("\" ");
                buf.append(fillString);
                buf.append("/>" + "\n");
            }
            return buf.toString();
        }
    }

    /**
     * Deserialization
     */
    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        // Only the model is serialized; refreshThis rebuilds the transient fields afterward.
        in.defaultReadObject(); //build it upon model.
        refreshThis();
    }

    /**
     * Image markers reload their image; other types rebuild the vector shape and color style, then
     * the glyph outline, which getGlyphShape creates only when markerShp is still null.
     */
    public void refreshThis() {
        if (bean.getMarkerType() == 5) {
            recreateImageMarker();
        } else {
            recreateVectorMarker();
            recreateColorStyle();
            getGlyphShape();
        }
    }

    /**
     * 
     * @param g
     * @param mbr
     * @param width
     * @param height
     * @param angle
     */
    private void drawTTFMarker(Graphics2D g, // graphic context
            Rectangle2D mbr, // reference point and resulting square
            int width,
            int height, // glyph font size
            double angle) // in radians
    {
        // Draws nothing unless this is a glyph marker and a target box is given.
        if (bean.getMarkerType() != 6 || mbr == null)
            return;

        int cx = (int) mbr.getCenterX();
        int cy = (int) mbr.getCenterY();
        int wd = (int) mbr.getWidth();
        int ht = (int) mbr.getHeight();
        // backup original transformation, color and font
        AffineTransform og = g.getTransform();
        Color ocolor = g.getColor();
        Font ofont = g.getFont();

        // A positive height becomes the font size in points; otherwise the glyph keeps the font's
        // own size.
        Font myFont = bean.getTruetypeFont().getFont();
        if (height > 0)
            myFont = myFont.deriveFont((float) height);
        char[] charArray = new char[1];
        charArray[0] = (char) bean.getGlyphCharCode();
        GlyphVector gv = myFont.createGlyphVector(frc, charArray);
        Rectangle2D gmbr = gv.getGlyphOutline(0).getBounds2D();

        // The glyph uses the fill color, then the stroke color, and blue when no color style
        // exists.
        Color color = Color.blue;
        if (styColor != null) {
            color = styColor.getFillColor();
            if (color == null)
                color = styColor.getStrokeColor();
        }
        g.setColor(color);
        g.setFont(myFont);

        // cbx centers the glyph horizontally: box width 20, glyph width 10, glyph minX 1 gives
        // (20-10)/2 - 1 + 0.5 = 4.5, truncated to 4.
        int cbx = (int) ((wd - gmbr.getWidth()) / 2.0 - gmbr.getMinX() + 0.5);
        int cby = 0;
        // For a glyph above the baseline (negative minY), cby is chosen so that ht - cby is a
        // baseline that centers it vertically: ht 20, glyph height 14, minY -14 gives cby 3, so
        // the baseline sits at 17 and the glyph spans 3..17 within the box.
        if (gmbr.getMinY() < 0.0) {
            cby = (int) (ht - Math.abs(gmbr.getMinY()) - ((ht - gmbr.getHeight()) / 2.0) + 0.5);
        } else {
            cby = (int) ((ht - gmbr.getHeight()) / 2.0 - gmbr.getMinY() + 0.5);
        }
        // The translation moves the baseline origin into the target box; rotation is then about
        // the box center, expressed relative to that origin.
        g.translate(cbx + (int) mbr.getMinX(), (ht - cby) + (int) mbr.getMinY());
        if (angle != 0.0) {
            g.rotate(angle, (wd / 2 - cbx), -(ht / 2) + cby);
        }
        g.drawString(Character.toString(charArray[0]), 0, 0);

        // restore graph context
        g.setTransform(og);
        g.setColor(ocolor);
        g.setFont(ofont);
    }

    private void drawMarker(Graphics2D g) {
        // URL images take priority over the marker type and are drawn at the origin of the current
        // transform, which apply has already scaled and positioned.
        if (bean.getUrl() != null) {
            if (this.urlImage == null) {
                log.warning("URL image is null. Check http address of image URL.");
                return;
            }
            // Bilinear interpolation smooths the scaled image; the previous hint is restored
            // afterward, and an unset hint is restored as nearest neighbor.
            Object objInterpolation = g.getRenderingHint(RenderingHints.KEY_INTERPOLATION);
            if (objInterpolation == null)
                objInterpolation = RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            if (this.urlImage != null)
                g.drawImage(this.urlImage, null, null);
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, objInterpolation); //restore
            return;
        }
        
        if (bean.getMarkerType() == 5) //image type.
        {
            Object objInterpolation = g.getRenderingHint(RenderingHints.KEY_INTERPOLATION);
            if (objInterpolation == null)
                objInterpolation = RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_BILINEAR);

            if (this.image != null)
                g.drawImage(this.image, null, null);
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, objInterpolation);
        } else {
            if (markerShp != null) {
                // Glyph outlines are filled with the fill color, then the stroke color, and blue
                // by default.
                if (bean.getMarkerType() == 6) { // truetype glyph
                    Color color = Color.blue;
                    if (styColor != null) {
                        color = styColor.getFillColor();
                        if (color == null)
                            color = styColor.getStrokeColor();
                    }
                    g.setColor(color);
                    g.fill(markerShp);
                } else {
                    drawVectorMarker(g);
                }
            }
        }
    }

    private void drawVectorMarker(Graphics2D g) {
        Shape shape = markerShp;
        // The shape is transformed into device coordinates and drawn under an identity transform,
        // so the marker's scale does not also scale the stroke width.
        AffineTransform ot = g.getTransform(); // gets the current transform
        if (ot != null && shape != null) {
            shape = ot.createTransformedShape(markerShp);
        }
        g.setTransform(VisContext.ID_TRANSFORM);
        try {
            if (this.styColor != null)
                this.styColor.apply(g, shape);
            else
                g.draw(shape);
        } catch (Exception e) {
            return;
        } finally {
            g.setTransform(ot);
        }
    }

    private void getGlyphShape() {
        // An existing shape is kept, so this only builds a glyph outline when nothing else set
        // markerShp.
        if (markerShp != null)
            return; //already exists.
        TruetypeFont symbol = bean.getTruetypeFont();
        // A glyph needs a font and a non-zero character code, and the font must load; otherwise
        // markerShp stays null.
        if (symbol == null || bean.getGlyphCharCode() == 0) //make sure that all fields are
                                                            // initialized
            return;
        Font font = symbol.getFont(); //get truetype
        if (font == null)
            return;
        char[] charArray = new char[1];
        charArray[0] = (char) bean.getGlyphCharCode();
        GlyphVector gv = font.createGlyphVector(frc, charArray);
        // The outline at the font's size is shifted so its bounds start at (0,0), matching the
        // convention of the vector shapes.
        markerShp = gv.getGlyphOutline(0); //glyph shape
        mbr = markerShp.getBounds2D();
        if (mbr.getMinX() != 0.0 || mbr.getMinY() != 0.0) {
            double tx = -mbr.getMinX();
            double ty = -mbr.getMinY();
            AffineTransform tr = AffineTransform.getTranslateInstance(tx, ty);
            markerShp = tr.createTransformedShape(markerShp);
        }
        mbr = markerShp.getBounds2D(); //new mbr
    }

    public boolean resolveStyles(StyleCache cache, Hashtable paints) {
        if (markerShp != null)
            return true; //already exists.
        // A glyph font known only by name is looked up in the style cache before the outline is
        // built.
        if (bean.getMarkerType() == 6 && bean.getTruetypeFont() != null
                && bean.getTruetypeFont().getFont() == null) {
            TruetypeFont symbol = cache.getFont(bean.getTruetypeFontName());
            if (symbol != null)
                bean.setTruetypeFont(symbol.getFont());
        }
        getGlyphShape();
        // Returns true in every case, including when no glyph outline could be built.
        return true;
    }

    /**
     * Applies a marker with the specified params
     * 
     * @param gi
     * @param g
     * @param x
     * @param y
     * @param styleMod
     * @exception StyleNotApplicableException
     */
    public void apply(VisContext gi, // drawing surface
            Graphics2D g, // drawing surface
            float x, // center.x
            float y, // center.y
            StyleModifiers styleMod) throws StyleNotApplicableException {
        // Builds a box of the unscaled marker size centered on the point: a 16x16 mbr at (100,50)
        // gives (92,42,16,16). mbr must already be set.
        Rectangle2D bmbr = new Rectangle2D.Float((float) (x - (mbr.getWidth() / 2.0)), (float) (y - (mbr
                .getHeight() / 2.0)), (float) mbr.getWidth(), (float) (mbr.getHeight()));
        apply(null, g, bmbr, styleMod);
    }

    public void apply(VisContext gi, // drawing surface
            Graphics2D g, // drawing surface
            Rectangle2D bmbr, // bounding rectangle
            StyleModifiers styleMod) throws StyleNotApplicableException {
        int forcedW = bean.getForcedWidth();
        int forcedH = bean.getForcedHeight();
        // get marker rotation
        double angle = bean.getRotation();
        //apply styleMod
        if(styleMod != null && styleMod instanceof MarkerStyleModifiers)
        {
            forcedW = ((MarkerStyleModifiers) styleMod).getWidth();
            forcedH = ((MarkerStyleModifiers) styleMod).getHeight();
            angle = ((MarkerStyleModifiers) styleMod).getOrientationAngle();
        }

        // Glyph markers are drawn directly into the box and skip the scaling below.
        if (bean.getMarkerType() == 6) { // truetype glyph
            drawTTFMarker(g, bmbr, forcedW, forcedH, angle);
            return;
        }
        int cx = (int) bmbr.getCenterX();
        int cy = (int) bmbr.getCenterY();
        int wd = (int) bmbr.getWidth();
        int ht = (int) bmbr.getHeight();
        if (forcedW > 0)
            wd = forcedW;
        if (forcedH > 0)
            ht = forcedH;

        // Scale factors fit the unscaled mbr to the target size: mbr 16x16 and target 32x24 give
        // 2.0 and 1.5; a zero mbr dimension uses 1.0 instead of dividing by zero.
        double xScale = wd / mbr.getWidth(); // x scale factor
        if (mbr.getWidth() == 0.0)
            xScale = 1.0;
        double yScale = ht / mbr.getHeight(); // y scale factor
        if (mbr.getHeight() == 0.0)
            yScale = 1.0;

        // The translation puts the scaled marker's center on the box center; wd/2 is integer
        // division, so cx 100 and wd 32 give tx 84.
        double tx = cx - (mbr.getMinX() + wd / 2);
        double ty = cy - (mbr.getMinY() + ht / 2);

        Rectangle2D obmbr = mbr;
        boolean saved = false;
        // an enlarged ellipse is redrawn at full size instead of being scaled
        if (bean.getMarkerType() == 3 && (xScale > 1.0 || yScale > 1.0)) {
            saved = true;
            markerShp = new Ellipse2D.Float(0, 0, wd, ht);
            mbr = new Rectangle2D.Double(0, 0, wd, ht);
            xScale = 1.0;
            yScale = 1.0;
        }

        AffineTransform og = g.getTransform(); // gets the current transform
        // Translate, then scale, then rotate about the mbr center, so the rotation happens in the
        // marker's own unscaled coordinates.
        g.transform(AffineTransform.getTranslateInstance(tx, ty));
        g.transform(AffineTransform.getScaleInstance(xScale, yScale));
        if (angle != 0)
            g.rotate(angle, mbr.getWidth() / 2.0, mbr.getHeight() / 2.0);
        drawMarker(g);
        // The caller's transform is restored before the ellipse state is put back.
        g.setTransform(og);
        // now restore old values...
        if (saved) {
            markerShp = new Ellipse2D.Float(0, 0, (float) obmbr.getWidth(), (float) obmbr
                    .getHeight());
            mbr = obmbr;
        }
    }

    public void apply(VisContext gi, // drawing surface
            Graphics2D g, // drawing surface
            Shape shape, // shape
            int geomType, // geometry type
            StyleModifiers styleMod) throws StyleNotApplicableException {
        // Rectangles are used directly as the target box.
        if (shape != null && shape instanceof Rectangle2D) {
            apply(null, g, (Rectangle2D) shape, styleMod);
            return;
        }
        // Point and multipoint shapes are drawn centered on their bounding-box center.
        if (shape != null
                && (geomType == 2 || geomType == 6)) // point or multipoint: convert
                                                     // to
                                                     // point
        {
            Rectangle2D bbox = shape.getBounds2D();
            apply(null, g, (float) bbox.getCenterX(), (float) bbox.getCenterY(), styleMod);
            return;
        }
        // Types other than the polygonal 3 and 7 are rejected with StyleNotApplicableException.
        if (geomType != 3 && geomType != 7) {
            throw new StyleNotApplicableException("cannot apply MARKER to gtype " + geomType);
        }
        // polygonal geometry type
        double w = getDesiredWidth();
        double h = getDesiredHeight();
        //apply styleMod
        if(styleMod != null && styleMod instanceof MarkerStyleModifiers)
        {
            w = ((MarkerStyleModifiers) styleMod).getWidth();
            h = ((MarkerStyleModifiers) styleMod).getHeight();
        }
        // The desired size, or the modifier size, is passed to the helper that finds a spot for a
        // rectangle inside the polygon; the returned y is used as the bottom edge, so the box top
        // is y - h. Failures while drawing are ignored.
        float[] labelPos = LabelHelper.findLoc4RectInPolygon(shape, w, h, null, true, true);
        try {
            apply(null, g, new Rectangle2D.Float(labelPos[0], (float) (labelPos[1] - h), (float) w,
                    (float) h), styleMod);
        } catch (Exception e) {
        }
    }

    public void apply(VisContext gi, // drawing surface
            Graphics2D g, // drawing surface
            Shape shape, // shape
            int geomType, // geometry type
            String label, // label
            Point2D ptLabel, // label location
            ConflictResolver labelDetector, // use for label detection
            Field[] attributes, StyleModifiers styleMod) throws StyleNotApplicableException {
        // Detect which image to use.
        if (bean.getMarkerType() == 5
                && bean.getUrlColumn() != null) {
            String imageURLColumn = bean.getUrlColumn();
            Field imageURLField = Util.getField(imageURLColumn, attributes);
            if (imageURLField == null)
                throw new StyleNotApplicableException("URL column [" + imageURLColumn
                        + "] is not part of feature attributes.");
            if (imageURLField.getValue() == null)
                return;
            if (bean.getUrl() == null
                    || !bean.getUrl().equalsIgnoreCase(imageURLField.getValue().toString())) {
                //image_url is changed.
                bean.setUrl(imageURLField.getValue().toString());
                refreshThis();
            }
        }

        AffineTransform prevTransform = g.getTransform();
        float[] point = null;
        // draw marker if point geometry type
        if (ptLabel != null) {
            // point geometry type
            apply(null, g, (float) ptLabel.getX(), (float) ptLabel.getY(), styleMod);
            return;
        } else if (shape != null && shape instanceof Rectangle2D) {
            // rectangular geometry type
            Rectangle2D bounds = ((Rectangle2D) shape);
            double w = bounds.getWidth();
            double h = bounds.getHeight();
            apply(null, g, bounds, styleMod);
            if (labelDetector != null)
                labelDetector.insert(bounds);
            point = new float[2];
            point[0] = (float) bounds.getCenterX();
            point[1] = (float) bounds.getCenterY();
        } else if (shape != null
                && (geomType == 2 || geomType == 6)) // point or multipoint: convert
                                                     // to
                                                     // point
        {
            Rectangle2D bbox = shape.getBounds2D();
            apply(null, g, (float) bbox.getCenterX(), (float) bbox.getCenterY(), styleMod);
            return;
        } else if (shape != null && geomType == 1) {
            // lineal geometry type, place at the bounding box center
            Rectangle2D bbox = shape.getBounds2D();
            apply(null, g, (float) bbox.getCenterX(), (float) bbox.getCenterY(), styleMod);
            point = new float[2];
            point[0] = (float) bbox.getCenterX();
            point[1] = (float) bbox.getCenterY();
        } else if (shape != null
                && (geomType == 7 || geomType == 3)) {
            // polygonal geometry type
            double w = getDesiredWidth();
            double h = getDesiredHeight();
            //apply styleMod
            if(styleMod != null && styleMod instanceof MarkerStyleModifiers)
            {
                w = ((MarkerStyleModifiers) styleMod).getWidth();
                h = ((MarkerStyleModifiers) styleMod).getHeight();
            }
            // The helper's y is the bottom of the placed box, so the anchor moves right by w/2 and
            // up by h/2 to the box center.
            point = LabelHelper.findLoc4RectInPolygon(shape, w, h, null, true, true);
            Rectangle2D.Float r = new Rectangle2D.Float(point[0], (float) (point[1] - h),
                (float) w, (float) h);
            apply(null, g, r, styleMod);
            if (labelDetector != null)
                labelDetector.insert(r);
            point[0] += w / 2.0;
            point[1] -= h / 2.0;
        }

        // draw label if needed.
        if (label != null && point != null) {
            // draw the specified label
            g.setTransform(idTransform);
            // draw in white (against map's doublebuffer)
            Object ao = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_OFF);
            StyleText st = null;
            if (bean.getLabelFont() != null) {
                // With modifiers, the label font keeps family and style but takes the converted
                // pixel size.
                if(styleMod != null && styleMod instanceof MarkerStyleModifiers)
                {
                    Font labelFont = bean.getLabelFont();
                    Font newLabelFont = new Font(labelFont.getFamily(), labelFont.getStyle(), 
                                ((MarkerStyleModifiers) styleMod).getFontSize());
                    st = new StyleText(newLabelFont, bean.getLabelFontColor());
                }
                else
                    st = new StyleText(bean.getLabelFont(), bean.getLabelFontColor());
            } else {
                st = new StyleText();
                // Without a label font, the default StyleText is used and the Graphics2D color is
                // set to white.
                g.setColor(Color.white);
            }
            int labelOffsetX = bean.getLabelOffsetX();
            int labelOffsetY = bean.getLabelOffsetY();
            //apply styleMod
            if(styleMod != null && styleMod instanceof MarkerStyleModifiers)
            {
                labelOffsetX = ((MarkerStyleModifiers) styleMod).getLabelOffsetX();
                labelOffsetY = ((MarkerStyleModifiers) styleMod).getLabelOffsetY();
            }

            // The X offset moves the label right and the Y offset moves it up, since it is
            // subtracted in screen coordinates.
            st.apply(g, point[0] + labelOffsetX, point[1] - labelOffsetY, label,
                styleMod);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, ao);
        }
        g.setTransform(prevTransform);
    }

    /**
     * Applies a marker of the specified attributes
     * 
     * @param gi
     * @param g
     * @param shape
     * @param geomType
     * @exception StyleNotApplicableException
     */
    public void apply(VisContext gi, // drawing surface
            Graphics2D g, // drawing surface
            Shape shape, // shape
            int geomType, // geometry type
            String label, // label
            Point2D ptLabel, // label location
            ConflictResolver labelDetector, // use for label detection
            Field[] attributes, String[] colNames, StyleModifiers styleMod)
            throws StyleNotApplicableException {
        // The column names are ignored; the feature is drawn by the nine-argument overload.
        apply(null, g, shape, geomType, label, ptLabel, labelDetector, attributes, styleMod);
    }

    /**
     * Applies a marker of the specified attributes
     * 
     * @param gi
     * @param g
     * @param shape
     * @param geomType
     * @exception StyleNotApplicableException
     */
    public void apply(VisContext gi, // drawing surface
            Graphics2D g, // drawing surface
            Shape shape, // shape
            int geomType, // geometry type
            String label, // label
            Point2D ptLabel, // label location
            ConflictResolver labelDetector, // use for label detection
            Field[] attributes, String[] colNames, Style lstyle, // label's
                                                                 // font,
                                                                 // color, etc.
            String[] attrLabNames, // for attrLabel
            String attrLabel, StyleModifiers styleMod) throws StyleNotApplicableException {
        // The label style, attribute label names and attribute label are ignored here.
        apply(null, g, shape, geomType, label, ptLabel, labelDetector, attributes, styleMod);
    }

    /**
     * Applies this style (SVG) centered at the specified reference point
     * 
     * @param gi
     * @param m
     * @param x
     * @param y
     * @param styleMod
     * @exception StyleNotApplicableException
     */
    public void apply(VisContext gi, // drawing surface
            SVGMap m, // drawing surface
            float x, // center.x
            float y, // center.y
            StyleModifiers styleMod) throws StyleNotApplicableException {
        // Centers the marker on the point using the desired pixel size at zoom level -1, with no
        // label.
        drawMarker(m, x, y, getDesiredWidth(), getDesiredHeight(), null, null, -1, false, null);
    }

    public void apply(VisContext gi, // drawing surface
            SVGMap m, // drawing surface
            Rectangle2D bmbr, // bounding rectangle
            StyleModifiers styleMod) throws StyleNotApplicableException {
        // The box center and size give the position and size in map units, at zoom level -1.
        drawMarker(m, bmbr.getCenterX(), bmbr.getCenterY(), bmbr.getWidth(), bmbr.getHeight(),
                null, null, -1, false, null);
    }

    public void apply(VisContext gi, // drawing surface
            SVGMap m, // drawing surface
            Shape shape, // shape
            int geomType, // geometry type
            String label, // label
            Point2D ptLabel, // label location
            ConflictResolver labelDetector, // use for label detection
            Field[] attributes, StyleModifiers styleMod) throws StyleNotApplicableException {
        Rectangle2D bounds = null;
        // Rectangles are used as they are; other shapes use their bounds, and the label is passed
        // as the title.
        if (shape instanceof Rectangle2D)
            bounds = (Rectangle2D) shape;
        else
            bounds = shape.getBounds2D();
        drawMarker(m, bounds.getCenterX(), bounds.getCenterY(), bounds.getWidth(), bounds
                .getHeight(), label, null, -1, false, null);
    }

    /**
     * Applies a marker in SVG of the specified attributes
     * 
     * @param gi
     * @param m
     * @param shape
     * @param geomType
     * @exception StyleNotApplicableException
     */
    public void apply(VisContext gi, // drawing surface
            SVGMap m, // drawing surface
            Shape shape, // shape
            int geomType, // geometry type
            String label, // label
            Point2D ptLabel, // label location
            ConflictResolver labelDetector, // use for label detection
            Field[] attributes, String[] colNames, StyleModifiers styleMod)
            throws StyleNotApplicableException {
        // The column names are ignored.
        apply(null, m, shape, geomType, label, ptLabel, labelDetector, attributes, styleMod);
    }

    public String applyToSVG(VisContext gi,
            SVGMap m, // drawing surface
            Shape shape, // shape
            int geomType, // geometry type
            Field[] attributes, Rectangle2D vieport, String label, Style lstyle, // label's font,
                                                                                 // color, etc.
            String attrLabel, double ratio, boolean selected, String tag, StyleModifiers styleMod)
            throws StyleNotApplicableException {
        Rectangle2D bounds = null;
        // Draws at the shape's bounds center with the label and attribute label; the result is
        // always null.
        bounds = shape.getBounds2D();
        drawMarker(m, bounds.getCenterX(), bounds.getCenterY(), bounds.getWidth(), bounds
                .getHeight(), label, attrLabel, -1, selected, tag);
        return null;
    }

    /**
     * Applies style in SVG of the specified attributes
     * 
     * @param gi
     * @param m
     * @param shape
     * @param geomType
     * @exception StyleNotApplicableException
     */
    public String applyToSVG(VisContext gi,
            SVGMap m, // drawing surface
            Shape shape, // shape
            int geomType, // geometry type
            Field[] attributes, Rectangle2D vieport, String label, Style lstyle, // label's font,
                                                                                 // color, etc.
            String attrLabel, double ratio, boolean selected, String tag,
            String[] attrLabNames, // for attrLabel
            StyleModifiers styleMod)
            throws StyleNotApplicableException {
        // The attribute label names are ignored.
        return applyToSVG(null, m, shape, geomType, attributes, vieport, label, lstyle, attrLabel,
                ratio, selected, tag, styleMod);
    }

    /**
     * Applies a marker in SVG of the specified attributes
     * 
     * @param gi
     * @param m
     * @param shape
     * @param geomType
     * @exception StyleNotApplicableException
     */
    public String applyToSVG(VisContext gi,
            SVGMap m, // drawing surface
            Shape shape, // shape
            int geomType, // geometry type
            Field[] attributes, Rectangle2D vieport, String label, Style lstyle, // label's font,
                                                                                 // color, etc.
            String attrLabel, double ratio, boolean selected, String tag, String[] colNames,
            Style markStyle, String[] attrLabNames, // for attrLabel
            String attrLabel1, StyleModifiers styleMod) throws StyleNotApplicableException {
        // The column names, marker style, label names and second attribute label are ignored.
        return applyToSVG(null, m, shape, geomType, attributes, vieport, label, lstyle, attrLabel,
                ratio, selected, tag, styleMod);
    }

    /**
     * Applies a marker in SVG of the specified attributes
     * 
     * @param m
     * @param shape
     * @param geomType
     * @param layerNo
     * @exception StyleNotApplicableException
     */
    public String applyToSVG(SVGMap m, // drawing surface
            Shape shape, // shape
            int geomType, // geometry type
            Field[] attributes, Rectangle2D vieport, String label, Style lstyle, // label's font,
                                                                                 // color, etc.
            String attrLabel, double ratio, boolean selected, String tag, int layerNo,
            StyleModifiers styleMod) throws StyleNotApplicableException {
        Rectangle2D bounds = null;
        bounds = shape.getBounds2D();
        // layerNo is passed in the zoom-level position of drawMarker.
        drawMarker(m, bounds.getCenterX(), bounds.getCenterY(), bounds.getWidth(), bounds
                .getHeight(), label, attrLabel, layerNo, selected, tag);
        return null;
    }

    // this method draws the marker for every zoom level of the map
    // and records its extent in the cover lists.
    public void applyToSVG(SVGMap m, Shape shape, String label, Rectangle2D vp2d, String attrLabel,
            double ratio, boolean selected, String tag, StyleModifiers styleMod) {

        // Draws the marker once per zoom level and records its extent in the map's cover lists for
        // overlap checks.
        Rectangle2D bounds = shape.getBounds2D();
        double cx = bounds.getCenterX();
        double cy = bounds.getCenterY();
        double width = bounds.getWidth();
        double height = bounds.getHeight();

        double dw = -1;
        double dh = -1;
        int forcedW = bean.getForcedWidth();
        int forcedH = bean.getForcedHeight();
        //apply styleMod
        if(styleMod != null && styleMod instanceof MarkerStyleModifiers)
        {
            forcedW = ((MarkerStyleModifiers) styleMod).getWidth();
            forcedH = ((MarkerStyleModifiers) styleMod).getHeight();
        }
        // Forced sizes come from the modifiers when present, otherwise from the model; a value of
        // 0 or less keeps the predefined shape's own size.
        if (forcedW > 0)
            dw = forcedW;
        if (forcedH > 0)
            dh = forcedH;

        if (label == null)
            label = "";
        if (attrLabel == null)
            attrLabel = "";
        String id = m.getPredefinedId(this);
        if (id == null)
            id = m.addPredefinedMarker(this);

        //find out the size of the predefined marker shape.
        double mw = 7;
        double mh = 7;
        if (bean.getMarkerType() == 5) //image
        {
            mw = getMarkerImage().getWidth(null);
            mh = getMarkerImage().getHeight(null);
        } else if (this.styColor != null) {
            mh = markerShp.getBounds2D().getHeight();
            mw = markerShp.getBounds2D().getWidth();
        }
        //find out angle
        double angle = bean.getRotation();
        //apply styleMod
        if(styleMod != null && styleMod instanceof MarkerStyleModifiers)
        {
            angle = ((MarkerStyleModifiers) styleMod).getOrientationAngle();
        }
        if (angle == 0)
            angle = 0; // determines whether to do rotate
        for (int k = 0; k < m.getZoomLevels(); k++) {
            // A tiny map uses k = -1 and a single pass, inserting into all cover lists and then
            // leaving the loop.
            if (m.isTiny()) {
                k = -1;
            }
            //marker size at current zoom level.
            double scale = m.getScale(k);
            // Pixel sizes are divided by each level's scale: a 16-pixel marker at scale 2 becomes
            // 8 map units wide, with a scale factor of 8/16 = 0.5 passed to the map.
            double markerWidth = mw / scale;
            double markerHeight = mh / scale;
            if (dw > 0)
                markerWidth = dw / scale;
            if (dh > 0)
                markerHeight = dh / scale;
            // at this point, scalex and scaley are factor to be applied to the markerShp shape
            double scalex = markerWidth / mbr.getWidth();
            double scaley = markerHeight / mbr.getHeight();
            // tx and ty give the upper-left of the extent recorded below, centered on (cx, cy) by
            // the same scale factors.
            double tx = cx - (mbr.getX() + scalex * mbr.getWidth() / 2.0);
            double ty = cy - (mbr.getY() + scaley * mbr.getHeight() / 2.0);

            // marker rotation param...
            double tempAngleGapx = 0;
            double tempAngleGapy = 0;

            // This is the same rotation-gap correction as drawMarker(SVGMap), applied to this
            // level's marker size.
            if (angle != 0) {
                double cosangle = Math.cos(angle);
                double sinangle = Math.sin(angle);
                double tempMabx = markerWidth * cosangle / 2 - markerHeight * sinangle / 2;
                double tempMaby = markerWidth * sinangle / 2 + markerHeight * cosangle / 2;
                tempAngleGapx = tempMabx - (markerWidth / 2);
                tempAngleGapy = tempMaby - (markerHeight / 2);

            }
            m.drawPredefinedShape(id, // marker id
                    cx - (markerWidth / 2) - tempAngleGapx, // ulx
                    cy - (markerHeight / 2) - tempAngleGapy, // uly, mbr is in the
                                                             // screen-system
                    angle, // rotate angle, 0:no rotate.
                    (int) markerWidth, // width of marker.
                    (int) markerHeight, // height of marker.
                    markerWidth * 1.0 / mw, // scale according to svg mbr
                    markerHeight * 1.0 / mh, // scale according to svg mbr
                    label, attrLabel, k, selected, tag);

            //record the marker's extent at this zoom level.
            Rectangle2D.Double mShp = new Rectangle2D.Double(tx,
                    ty, markerWidth, markerHeight);

            if (k == -1) { //tiny map: single pass
                LabelHelper.insertRectIntoRectArrays(m.getCoverLists(), mShp); //will check whether
                                                                               // a rect is
                                                                               // covered.
                break;
            }
            m.getCoverList(k).insert(mShp); //will check whether a rect is covered.
        }
    }

    public void setMarkerShp(Shape shape) {
        // Replaces the shape without updating mbr, so callers keep mbr consistent with the new
        // shape themselves.
        markerShp = shape;
    }

    public Shape getMarkerShp() {
        return markerShp;
    }

    public StyleColor getColorStyle() {
        return styColor;
    }

    public void setColorStyle(StyleColor sc) {
        // A style with neither color clears styColor and both model colors, leaving the stored
        // stroke width; otherwise the style and all three values are copied into the model.
        if (sc.getFillColor() == null && sc.getStrokeColor() == null) {
            styColor = null;
            this.bean.setVectorFillColor(null);
            this.bean.setVectorStrokeColor(null);
        } else {
            this.styColor = sc;
            this.bean.setVectorFillColor(styColor.getFillColor());
            this.bean.setVectorStrokeColor(styColor.getStrokeColor());
            this.bean.setVectorStrokeWidth(styColor.getStrokeWidth());
        }
    }


    public Object getPropertyValue(String name)
    {
        // Returns null for every property name.
        return null;
    }
    
    public StyleModifiers convertToPixelSize(VisContext gi)
    {
        // When marker size, label font size and label offset are all in pixel units (null, px or
        // pt), no conversion is needed and null is returned.
        if(bean.getMarkerSize().isPixelUnit() 
                && isPixelUnit(bean.getLabelFontSizeUnit()) 
                && bean.getLabelOffsetSize().isPixelUnit()) //all in pixel unit, no need to convert.
        {
            return null;
        }
        MarkerStyleModifiers sm = new MarkerStyleModifiers();
        // Conversion needs a query window that is not the full extent and has some non-zero size;
        // otherwise only pixel-unit values are copied.
        if(gi != null 
                && !Util.isFullExtent(gi.getQueryWindow().getMinX(), 
                    gi.getQueryWindow().getMinY(), gi.getQueryWindow().getMaxX(), gi.getQueryWindow().getMaxY())
                && (gi.getQueryWindow().getWidth() != 0 || gi.getQueryWindow().getHeight() != 0))
        {   
            double dWidthFactor = 1.0;
            double dHeightFactor = 1.0;
            Rectangle2D devWindow = gi.getDeviceWindow();
            Rectangle2D queryWindow = gi.getQueryWindow();
            // The query-to-device height ratio is map units per pixel and is used for both axes,
            // since the width ratio is overwritten: a 1000-unit-high query on 500 device pixels
            // gives 2.
            dWidthFactor = queryWindow.getWidth()/devWindow.getWidth();
            dHeightFactor = queryWindow.getHeight()/devWindow.getHeight();
            dWidthFactor = dHeightFactor;

            //First get distance conversion factor.
            Double markerSizeFactor = null;
            // The size unit is converted to a distance factor; with factor 1 and factor 2 per
            // pixel, a width of 20 gives (int)(20/2 + 0.5) = 10 pixels. An unknown unit falls back
            // to 8x8.
            SizeDefinition2D size2D = bean.getMarkerSize();
            if(size2D.getUnit() != null)
                markerSizeFactor = SRS.getDistanceConversionFactor(size2D.getUnit());
            if(size2D.isPixelUnit())
            {
                sm.setWidth((int) bean.getMarkerWidth());
                sm.setHeight((int) bean.getMarkerHeight());
            }
            else if(markerSizeFactor == null) //unknown unit, use default.
            {
                sm.setWidth(8);
                sm.setHeight(8);
            }
            else
            {
                double dMeterWidth = bean.getMarkerWidth() * markerSizeFactor;
                double dMeterHeight = bean.getMarkerHeight()* markerSizeFactor;
                // For geodetic systems the distance is passed through SphereCG.convertRadius at
                // (0,0) before dividing by the per-pixel factor.
                if(gi.getSrs() != null && gi.getSrs().isGeodetic())
                {
                    sm.setWidth((int)(SphereCG.convertRadius(0.0d, 0.0d, dMeterWidth)/dWidthFactor + 0.5d));
                    sm.setHeight((int)(SphereCG.convertRadius(0.0d, 0.0d, dMeterHeight)/dHeightFactor + 0.5d));
                }
                else
                {
                    sm.setWidth((int) (dMeterWidth/dWidthFactor + 0.5d));
                    sm.setHeight((int) (dMeterHeight/dHeightFactor + 0.5d));
                }
            }
            
            // A pixel font size keeps the label font's size, or 12 without a font; other units are
            // scaled like the marker size, and an unknown unit or missing font gives 12.
            if(isPixelUnit(bean.getLabelFontSizeUnit()))
            {
                if(bean.getLabelFont() != null)
                    sm.setFontSize(bean.getLabelFont().getSize());
                else
                    sm.setFontSize(12);
            }
            else //need to convert to pixel.
            {
                double labelFontFactor = 12.0;
                Double fontSizeFactor = null;
                if(bean.getLabelFontSizeUnit() != null)
                    fontSizeFactor = SRS.getDistanceConversionFactor(bean.getLabelFontSizeUnit());
                if(bean.getLabelFont() != null && fontSizeFactor != null)
                {
                    labelFontFactor = bean.getLabelFont().getSize() * fontSizeFactor;
                    if(gi.getSrs() != null && gi.getSrs().isGeodetic())
                        sm.setFontSize((int) (SphereCG.convertRadius(0.0d, 0.0d, labelFontFactor)/dHeightFactor + 0.5));
                    else
                        sm.setFontSize((int) (labelFontFactor/dHeightFactor + 0.5d));
                }
                else
                    sm.setFontSize(12);
            }

            //label offset size.
            SizeDefinition2D offsetSize2D = bean.getLabelOffsetSize();
            // Label offsets follow the same rules as the marker size, but an unknown unit gives
            // offsets of 0.
            Double offsetSizeFactor = null;
            if(offsetSize2D.getUnit() != null)
                offsetSizeFactor = SRS.getDistanceConversionFactor(offsetSize2D.getUnit());
            if(offsetSize2D.isPixelUnit())
            {
                sm.setLabelOffsetX((int) bean.getLabelOffsetSizeX());
                sm.setLabelOffsetY((int) bean.getLabelOffsetSizeY());
            }
            else if(offsetSizeFactor == null) //unknown unit, use default.
            {
                sm.setLabelOffsetX(0);
                sm.setLabelOffsetY(0);
            }
            else
            {
                double dMeterWidth = bean.getLabelOffsetSizeX() * offsetSizeFactor;
                double dMeterHeight = bean.getLabelOffsetSizeY()* offsetSizeFactor;
                if(gi.getSrs() != null && gi.getSrs().isGeodetic())
                {
                    sm.setLabelOffsetX((int)(SphereCG.convertRadius(0.0d, 0.0d, dMeterWidth)/dWidthFactor + 0.5d));
                    sm.setLabelOffsetY((int)(SphereCG.convertRadius(0.0d, 0.0d, dMeterHeight)/dHeightFactor + 0.5d));
                }
                else
                {
                    sm.setLabelOffsetX((int) (dMeterWidth/dWidthFactor + 0.5d));
                    sm.setLabelOffsetY((int) (dMeterHeight/dHeightFactor + 0.5d));
                }
            }
        }
        else //tiny - full extent: only pixel sizes are kept.
        {
            // At full extent or with an empty query window, values in non-pixel units are left
            // unset on the modifiers.
            if(bean.getMarkerSize().isPixelUnit())
            {
                sm.setWidth((int) bean.getMarkerWidth());
                sm.setHeight((int) bean.getMarkerHeight());
            }
            if(isPixelUnit(bean.getLabelFontSizeUnit()))
            {
                if(bean.getLabelFont() != null)
                    sm.setFontSize(bean.getLabelFont().getSize());
                else
                    sm.setFontSize(12);
            }
            if(bean.getLabelOffsetSize().isPixelUnit())
            {
                sm.setLabelOffsetX((int) bean.getLabelOffsetSizeX());
                sm.setLabelOffsetY((int) bean.getLabelOffsetSizeY());
            }
        }
        return sm;
    }
    
    private boolean isPixelUnit(String unit)
    {
        // A null unit, px and pt (in any case) all count as pixel units.
        if(unit == null || unit.equalsIgnoreCase("px") 
                        || unit.equalsIgnoreCase("pt")) 
            return true;
        return false;
    }
}

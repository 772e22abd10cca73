/*
 * Turns a JGeoRaster into Java2D and JAI images. It picks which stored bands show as red, green,
 * blue and alpha, fetches a cell subset through the raster object, and inflates DEFLATE or decodes
 * JPEG bytes when asked. It then converts the big-endian bytes into typed arrays while applying
 * the registered nodata mappings, and wraps them with a matching SampleModel and ColorModel in a
 * BufferedImage or TiledImage. Geometry overloads convert a geometry to cell coordinates and
 * delegate to the coordinate overloads; mask methods AND bitmap masks into a two-level gray image,
 * which the with-mask methods composite onto the raster image through JAI. Every image path builds
 * the data buffer before the color model, because converting 32- and 64-bit palette data records
 * m_min and m_max, which the color model then reads.
 */
package oracle.spatial.georaster.image;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferDouble;
import java.awt.image.DataBufferFloat;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.IndexColorModel;
import java.awt.image.MultiPixelPackedSampleModel;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.jpeg.JPEGHuffmanTable;
import javax.imageio.plugins.jpeg.JPEGImageReadParam;
import javax.imageio.plugins.jpeg.JPEGQTable;
import javax.imageio.stream.ImageInputStream;
import javax.media.jai.ComponentSampleModelJAI;
import javax.media.jai.JAI;
import javax.media.jai.TiledImage;
import javax.media.jai.operator.CompositeDescriptor;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.georaster.GeoRasterException;
import oracle.spatial.georaster.JGeoRaster;
import oracle.spatial.georaster.SubLayerInfo;

/**
 * The class represents the georaster images.
 * <br>
 * The synopsis of this class is:
 * <pre>
 * public class GeoRasterImage
 * -> public
 *    {
 *    getAlpha(),
 *    setAlpha(),
 *    getRed(),
 *    setRed(),
 *    getGreen(),
 *    setGreen(),
 *    getBlue(),
 *    setBlue(),
 *    hasColormap(),
 *    hasGrayscale(),
 *    getRasterImage(),
 *    getRasterImageWithMask(),
 *    addNodataMapping(),   
 *    removeNodataMapping()
 *    }
 * </pre>
 *
 * @see oracle.spatial.georaster.JGeoRaster
 */
public class GeoRasterImage
{
  /**
   * The wrapped raster supplies all metadata (cell depth, interleaving, dimension sizes, layers)
   * and the raster object that every fetch goes through; it is assigned only in the public
   * constructor.
   */
  private JGeoRaster m_georaster;
  /**
   * One-based band number shown as red; getBandsString subtracts one to build the zero-based fetch
   * list, and hasColormap, hasGrayscale and getColorModel use it to pick the sublayer at index
   * m_red-1.
   */
  private int m_red;
  /**
   * One-based band number shown as green; when it equals m_red and m_blue the image is treated as
   * a single band, which is the only case where a colormap or grayscale table is used.
   */
  private int m_green;
  /**
   * One-based band number shown as blue; it and m_green are compared with m_red to choose between
   * one-sample and three-sample pixels in getTotalBandNumber and getBandsString.
   */
  private int m_blue;
  /**
   * Alpha selection: 0 means no alpha band, and n means band n-1 is fetched as the last sample of
   * each pixel.
   */
  private int m_alpha=0;
  /**
   * Value range of the last 32- or 64-bit subset that was scaled to 16 bits for a colormap or
   * grayscale table; convertArrayType writes it and getColorModel reads it, and both stay 0.0
   * until such a conversion runs.
   */
  private double m_min, m_max;
  /**
   * Nodata mappings in insertion order; convertArrayType applies every matching entry in that
   * order, so when two entries match a sample the later replacement wins, and later entries test
   * the already replaced value.
   */
  private Vector m_nodataMapping=new Vector();
  /**
   * Output area reported by the raster object after the most recent reprojected fetch; null until
   * a reprojection method runs.
   */
  protected JGeometry m_outArea=null;
  /**
   * Shared JAI instance, used only for the composite operation in getRasterImageWithMask and set
   * once when the class loads.
   */
  private static JAI jai;

  static {
    // Looks up an optional class by name and calls its static no-argument method through
    // reflection; any failure, whether the class is absent, the method is missing or the call
    // throws, falls through to the catch.
    try {
      Class offline = Class.forName("oracle.ord.media.img.Operations");
      // use the JAI instance from Operations when available
      jai = (JAI)offline.getMethod("getDefaultJAIInstance",
                                   new Class[]{}).invoke(null,new Object[]{});
    }
    catch ( Exception exception ) {
      // Fallback used whenever the reflective lookup throws.
      jai = JAI.getDefaultInstance();
    }
  }

  // constructor
  private GeoRasterImage() {}

  /**
   * Constructor.
   * @param georaster a JGeoRaster object
   * @throws GeoRasterException if georaster is null
   * @see oracle.spatial.georaster.JGeoRaster
   */
  public GeoRasterImage(JGeoRaster georaster) throws GeoRasterException
  {
    // Rejects null up front because every later method dereferences m_georaster without checking
    // it.
    if (georaster == null)
      throw new GeoRasterException("Invalid georaster object.");
    this.m_georaster = georaster;

    // Default display bands from the object metadata; each may be null when the raster records
    // none.
    Long red=m_georaster.getMetadataObject().getObjectInfo().getDefaultRed();
    Long green=m_georaster.getMetadataObject().getObjectInfo().getDefaultGreen();
    Long blue=m_georaster.getMetadataObject().getObjectInfo().getDefaultBlue();

    // Dimension index 2 is the band dimension; its size may be null.
    Long totalBands=m_georaster.getMetadataObject().getRasterInfo().getDimensionSize(2);
 
    // With at least three bands and no default bands recorded, the first three bands become red,
    // green and blue; a 4-band raster with no defaults therefore shows bands 1, 2 and 3.
    if(totalBands != null && totalBands.intValue() >=3 && red==null && green== null && blue==null) {
      this.m_red = 1;
      this.m_green = 2;
      this.m_blue = 3;
    }else{ 
      // Otherwise each missing default becomes band 1, so a raster that records only red=3 ends up
      // with red 3, green 1, blue 1, and a single-band raster gets 1, 1, 1 and is displayed as one
      // band.
      this.m_red = red==null?1:red.intValue();
      this.m_green = green==null?1:green.intValue();
      this.m_blue = blue==null?1:blue.intValue();
    }
  }

  /**
   * Add nodata value range to a list of nodata ranges.
   * @param low the lowest value of the range
   * @param high the highest value of the range
   * @param newValue the new value for the range or null if newValue is not set
   * @param transparency a boolean value. If transparency = true, then the pixel value in range [low:high] is
   *                     transparent.
   */	
  public boolean addNodataMapping(double low, double high, Double newValue, boolean transparency)
  {
    // Rejects empty and inverted ranges; low equal to high is also refused, so a single value must
    // go through the three-argument overload.
    if(low >= high)
      return false;

    // A mapping that neither replaces the value nor makes it transparent would have no effect, so
    // it is refused with false.
    if(newValue==null && !transparency)    
      return false;

    // Range matching in convertArrayType is half-open, low <= value < high; low 0 and high 10
    // catch 9.5 but not 10.
    NodataMapping nodata=new NodataMapping(low, high, newValue, transparency);
    m_nodataMapping.add(nodata);
    return true;
  }

  /**
   * Add nodata value to a list of nodata ranges.
   * @param value the nodata value
   * @param newValue the new value for the range or null if newValue is not set
   * @param transparency a boolean value. If transparency = true, then the nodata pixel value is
   *                     transparent.
   */	
  public boolean addNodataMapping(double value, Double newValue, boolean transparency)
  {
    if(newValue==null && !transparency)    
      return false;

    // Single-value entries match by exact equality after widening to double, so a float cell
    // holding 0.1f does not match a value of 0.1.
    NodataMapping nodata=new NodataMapping(value, newValue, transparency);
    m_nodataMapping.add(nodata);
    return true;
  }
  
  /**
   * Remove a specific nodata mapping from the array of nodata ranges
   * @param low the lowest value of the range
   * @param high the highest value of the range
   */ 
  public boolean removeNodataMapping(double low, double high)
  {
    // Same validation as the adding overload, so an inverted pair returns false and leaves the
    // list unchanged.
    if(low >= high)
      return false;

    // Rebuilds the list, keeping every entry except range entries whose bounds equal low and high
    // exactly; all such duplicates go at once, and the method still returns true when nothing
    // matched.
    Vector nodataNew= new Vector();
    for(int i=0; i<m_nodataMapping.size(); i++) {
      NodataMapping min=(NodataMapping)m_nodataMapping.elementAt(i);
      if((min.m_isRange != true) || (min.m_nodata_start != low) || (min.m_nodata_end != high))          
        nodataNew.add(min);
    }
    // The field is replaced rather than edited in place, so a Vector obtained earlier from
    // getNodataMapping keeps its old contents.
    m_nodataMapping = nodataNew;

    return true;
  }

  /**
   * Remove a specific nodata mapping from the array of nodata ranges
   * @param value The nodata value
   */ 
  public void removeNodataMapping(double value)
  {
    // Keeps every range entry even when its start equals value; only single-value entries with
    // exactly that value are dropped, duplicates included.
    Vector nodataNew= new Vector();
    for(int i=0; i<m_nodataMapping.size(); i++) {
      NodataMapping min=(NodataMapping)m_nodataMapping.elementAt(i);
      if((min.m_isRange == true) || (min.m_nodata_start != value))          
        nodataNew.add(min);
    }
    m_nodataMapping = nodataNew;
  }

  /**
   *  Get the list of nodata ranges
   * @return a vector of all nodata ranges 
   */ 
  public Vector getNodataMapping()
  {
    // Returns the live Vector, so entries a caller adds to it take part in later conversions; a
    // removal replaces the field and detaches references handed out before it.
    return m_nodataMapping;
  }

  /**
   * Get alpha band.
   * @return Alpha band.
   */
  public int getAlpha()
  {
    return this.m_alpha;
  }
  
  /**
   * Set alpha band. The input value starts with 0.
   * alpha=0 means "no alpha band"
   * alpha=1 means "use band 0 as alpha band"
   * ...
   * alpha=n means "use band (n-1) as alpha band"
   * Negative values are treated as 0.
   * @param alpha Alpha band.
   */
  public void setAlpha(int alpha)
  {
    // Negative values clamp to 0, meaning no alpha; values above the band count are stored
    // unchecked and reach the fetch as band alpha-1.
    if(alpha<0){
      this.m_alpha=0;
    }else{
      this.m_alpha=alpha;
    }
   }

 /**
   * Get red band.
   * @return Red band.
   */
  public int getRed()
  {
    return this.m_red;
  }
  
  /**
   * Set red band. The input value starts from 1.
   * @param red Red band.
   */
  public void setRed(int red)
  {
    // Values below 1 are not rejected and reach getBandsString as negative band numbers.
    this.m_red = red;
  }
  
  /**
   * Get green band. The output value starts from 1.
   * @return Green band.
   */
  public int getGreen()
  {
    return this.m_green;
  }
  
  /**
   * Set green band. The input value starts from 1.
   * @param green Green band.
   */
  public void setGreen(int green)
  {
    // Stored unchecked; when it differs from red or blue the image leaves single-band mode, which
    // turns off colormap and grayscale display.
    this.m_green = green;
  }
  
  /**
   * Get blue band. The output value starts from 1.
   * @return Blue band.
   */
  public int getBlue()
  {
    return this.m_blue;
  }
  
  /**
   * Set blue band. The input value starts from 1.
   * @param blue Blue band.
   */
  public void setBlue(int blue)
  {
    // Stored unchecked, like setGreen; it takes part in the same single-band comparison.
    this.m_blue = blue;
  }
  
  /**
   * Checks for an associated colormap
   * @return boolean
   */
  public boolean hasColormap()
  {
    // 32BIT_REAL cells never use a colormap; this test runs first, so the sublayer lookup is
    // skipped for them.
    if(m_georaster.getMetadataObject().getRasterInfo().getCellDepth() != null && m_georaster.getMetadataObject()
       .getRasterInfo().getCellDepth().equals("32BIT_REAL"))
       return false;

    //only use colormap when displaying single band
    if(m_red != m_blue || m_red != m_green)
      return false;

    SubLayerInfo sublayer = null;
    // Sublayers are kept per band; the list may be null or shorter than the band number.
    Vector v=m_georaster.getMetadataObject().getLayerInfo().getSubLayers();

    //default colormap of the object layer
    SubLayerInfo colormapDefault = m_georaster.getMetadataObject().getLayerInfo().getObjectLayer();

    // m_red is one-based, so band 1 reads element 0; when the list has fewer than m_red entries
    // only the object-layer default is consulted.
    if(v != null && v.size() >= m_red)
      sublayer=(SubLayerInfo)v.elementAt(m_red - 1);

    // True when either the selected band's sublayer or the object layer has at least one colormap
    // entry; an empty colormap counts as none.
    if((sublayer != null && sublayer.getColormap() != null
        && sublayer.getColormap().getColormapEntries().length > 0)
       || (colormapDefault != null && colormapDefault.getColormap() != null
        && colormapDefault.getColormap().getColormapEntries().length > 0))
      return true;

    return false;
  }

  /**
   * Checks for an associated grayscale
   * @return boolean 
   */
  public boolean hasGrayscale()
  {
    // Same gating as hasColormap: 32BIT_REAL data and multi-band selections never use a grayscale
    // table.
    if(m_georaster.getMetadataObject().getRasterInfo().getCellDepth() != null && m_georaster.getMetadataObject()
       .getRasterInfo().getCellDepth().equals("32BIT_REAL"))
       return false;

    //only use grayscale when displaying single band
    if(m_red != m_blue || m_red != m_green)
      return false;

    SubLayerInfo sublayer = null;
    Vector v=m_georaster.getMetadataObject().getLayerInfo().getSubLayers();   

    //default grayscale of the object layer
    SubLayerInfo grayscaleDefault = m_georaster.getMetadataObject().getLayerInfo().getObjectLayer();  

    // Same one-based sublayer lookup as hasColormap.
    if(v != null && v.size() >= m_red)
      sublayer=(SubLayerInfo)v.elementAt(m_red - 1);

    // True when the band's sublayer or the object layer has a non-empty grayscale table; this is
    // checked apart from the colormap, so both may be true, and getColorModel then prefers the
    // colormap.
    if((sublayer != null && sublayer.getGrayscale() != null
        && sublayer.getGrayscale().getGrayscale().length > 0)
       || (grayscaleDefault != null && grayscaleDefault.getGrayscale() != null
        && grayscaleDefault.getGrayscale().getGrayscale().length > 0))
      return true;

    return false;
  }

   /**
   * Generate an entire raster image.
   * @param pyramidLevelNumber pyramid level for image
   * @return RenderedImage Object
   * @throws Throws exception from JGeoRaster
   */
  public RenderedImage getRasterImage(int pyramidLevelNumber) throws Exception
  {
    RenderedImage result = null;
    // Receives the bounds reported by the fetch; the array is local, so they are discarded.
    long[] bounds = new long[4];

    // Passes height before width because the coordinate overload uses its X parameters as rows;
    // end values past the level's size are clamped there, so 1000 rows at level 1 end at row 499.
    result = getRasterImage(pyramidLevelNumber, 0, 0, (int)getDimension().getHeight(),
        (int)getDimension().getWidth(), bounds);

    return result;
  }

  /**
   * Generate an entire raster image.
   * @param pyramidLevelNumber pyramid level for image
   * @param bounds double[4] bounds of image requested
   * @return RenderedImage Object
   * @throws Throws exception from JGeoRaster
   */
  public RenderedImage getRasterImage(int pyramidLevelNumber, double[] bounds) throws Exception
  {
    RenderedImage result = null;
    long[] b = new long[4];

    // Same full-extent request, forwarding the caller's requested bounds as the dim argument of
    // the fetch.
    result = getRasterImage(pyramidLevelNumber, 0, 0, (int)getDimension().getHeight(),
        (int)getDimension().getWidth(), b , bounds);

    return result;
  }


  /**
   * Generate an entire raster image.
   * @param pyramidLevelNumber pyramid level for image
   * @param compression compression mode
   * @param quality compression quality
   * @return RenderedImage Object
   * @throws Throws exception from JGeoRaster
   */
  public RenderedImage getRasterImage(int pyramidLevelNumber, String compression, 
                                      int quality) throws Exception
  {
    RenderedImage result = null;
    long[] bounds = new long[4];

    // Full extent with the caller's compression mode and quality; decoding happens inside the
    // delegated overload.
    result = getRasterImage(pyramidLevelNumber, 0, 0, (int)getDimension().getHeight(),
        (int)getDimension().getWidth(), compression, quality, bounds);

    return result;
  }

  /**
   * Generate an entire raster image.
   * @param pyramidLevelNumber pyramid level for image
   * @param compression compression mode
   * @param quality compression quality
   * @param bounds double[4] bounds of image requested
   * @return RenderedImage Object
   * @throws Throws exception from JGeoRaster
   */
  public RenderedImage getRasterImage(int pyramidLevelNumber, String compression, 
                                      int quality, double[] bounds) throws Exception
  {
    RenderedImage result = null;
    long[] b = new long[4];

    // Full extent with compression, forwarding the requested bounds as dim.
    result = getRasterImage(pyramidLevelNumber, 0, 0, (int)getDimension().getHeight(),
        (int)getDimension().getWidth(), compression, quality, b, bounds);

    return result;
  }

  /**
   * Generate raster image for the subpart defined by a spatial geometry.
   * @param geom spatial geometry for subpart region
   * @param pyramidLevelNumber pyramid level for image
   * @param bounds bounds of image actually returned
   * @return RenderedImage Object
   * @throws Throws exception from JGeoRaster
   */
  public RenderedImage getRasterImage(int pyramidLevelNumber, JGeometry geom, long[] bounds) throws GeoRasterException, IOException
  {
    RenderedImage result = null;
    long startY;
    long startX;
    long endY;
    long endX;

    // A null or non-two-dimensional geometry skips the fetch, and the method returns null.
    if(geom != null && geom.getDimensions() == 2) {
      // Converts the geometry to cell space at the given pyramid level and takes its bounding
      // rectangle as four numbers.
      double[] region = m_georaster.getMetadataObject().getSpatialReferenceInfo()
                        .getCellCoordinate(geom,pyramidLevelNumber).getMBR();

      // Casting to long truncates fractional cells, so 12.7 becomes 12. Element 0 is kept in the
      // local named startY but passed in the callee's startX slot, which that overload uses as the
      // row index; the other three follow the same crossing.
      startY = (long)region[0];
      startX = (long)region[1];
      endY = (long)region[2];
      endX = (long)region[3];

      // Subtracts the upper-left cell coordinate of dimension 0 so the range is relative to the
      // raster's own origin; an origin row of 100 turns cell row 150 into 50. A null coordinate
      // means no shift.
      if (m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(0) != null)
      {
        startY=startY-m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(0).longValue();
        endY=endY-m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(0).longValue();
      }

      // Same shift for dimension 1, the column axis.
      if (m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(1) != null)
      {
        startX=startX-m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(1).longValue();
        endX=endX-m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(1).longValue();
      }

      // The coordinate overload also clamps the range to the level and fills bounds.
      result = getRasterImage(pyramidLevelNumber, startY, startX, endY, endX, bounds);
    }

    return result;
  }

  /**
   * Generate raster image for the subpart defined by a spatial geometry.
   * @param geom spatial geometry for subpart region
   * @param pyramidLevelNumber pyramid level for image
   * @param bounds bounds of image actually returned
   * @param dim double[4]
   * @return RenderedImage Object
   * @throws Throws exception from JGeoRaster
   */
  public RenderedImage getRasterImage(int pyramidLevelNumber, JGeometry geom, long[] bounds, double[] dim) throws GeoRasterException, IOException
  {
    RenderedImage result = null;
    long startY;
    long startX;
    long endY;
    long endX;

    // Same geometry-to-cell conversion and origin shift as the overload without dim; only the
    // delegated call differs.
    if(geom != null && geom.getDimensions() == 2) {
      double[] region = m_georaster.getMetadataObject().getSpatialReferenceInfo()
                        .getCellCoordinate(geom,pyramidLevelNumber).getMBR();

      startY = (long)region[0];
      startX = (long)region[1];
      endY = (long)region[2];
      endX = (long)region[3];

      if (m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(0) != null)
      {
        startY=startY-m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(0).longValue();
        endY=endY-m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(0).longValue();
      }

      if (m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(1) != null)
      {
        startX=startX-m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(1).longValue();
        endX=endX-m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(1).longValue();
      }
      // Forwards dim so the fetch also receives the requested bounds.
      result = getRasterImage(pyramidLevelNumber, startY, startX, endY, endX, bounds, dim);
    }

    return result;
  }

  /**
   * Generate raster image for the subpart defined by a spatial geometry with compression
   * @param geom spatial geometry for subpart region
   * @param pyramidLevelNumber pyramid level for image
   * @param compression compression mode
   * @param quality compression quality
   * @param bounds bounds of image actually returned
   * @return RenderedImage Object
   * @throws Throws exception from JGeoRaster
   */
  public RenderedImage getRasterImage(int pyramidLevelNumber, JGeometry geom, String compression, 
                                      int quality, long[] bounds) throws GeoRasterException, IOException
  {
    RenderedImage result = null;
    long startY;
    long startX;
    long endY;
    long endX;

    // Same conversion and shift as the uncompressed geometry overload.
    if(geom != null && geom.getDimensions() == 2) {
      double[] region = m_georaster.getMetadataObject().getSpatialReferenceInfo()
                        .getCellCoordinate(geom,pyramidLevelNumber).getMBR();

      startY = (long)region[0];
      startX = (long)region[1];
      endY = (long)region[2];
      endX = (long)region[3];

      if (m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(0) != null)
      {
        startY=startY-m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(0).longValue();
        endY=endY-m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(0).longValue();
      }

      if (m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(1) != null)
      {
        startX=startX-m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(1).longValue();
        endX=endX-m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(1).longValue();
      }

      // Compression and quality are forwarded; decoding happens in the coordinate overload.
      result = getRasterImage(pyramidLevelNumber, startY, startX, endY, endX, compression,
          quality,bounds);
    }

    return result;
  }

  /**
   * Generate raster image for the subpart defined by a spatial geometry with compression
   * @param geom spatial geometry for subpart region
   * @param pyramidLevelNumber pyramid level for image
   * @param compression compression mode
   * @param quality compression quality
   * @param bounds bounds of image actually returned
   * @param dim double[4] bounds of image requested
   * @return RenderedImage Object
   * @throws Throws exception from JGeoRaster
   */
  public RenderedImage getRasterImage(int pyramidLevelNumber, JGeometry geom, String compression, 
                                      int quality, long[] bounds, double[] dim) throws GeoRasterException, IOException
  {
    RenderedImage result = null;
    long startY;
    long startX;
    long endY;
    long endX;

    // Same conversion and shift as the other geometry overloads.
    if(geom != null && geom.getDimensions() == 2) {
      double[] region = m_georaster.getMetadataObject().getSpatialReferenceInfo()
                        .getCellCoordinate(geom,pyramidLevelNumber).getMBR();

      startY = (long)region[0];
      startX = (long)region[1];
      endY = (long)region[2];
      endX = (long)region[3];

      if (m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(0) != null)
      {
        startY=startY-m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(0).longValue();
        endY=endY-m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(0).longValue();
      }

      if (m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(1) != null)
      {
        startX=startX-m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(1).longValue();
        endX=endX-m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(1).longValue();
      }

      // Forwards compression, quality and dim together.
      result = getRasterImage(pyramidLevelNumber, startY, startX, endY, endX, compression,
          quality,bounds, dim);
    }

    return result;
  }

  /**
   * Generate raster image for the specific subpart region
   * @param pyramidLevelNumber pyramid level for image
   * @param startX start pixel of x
   * @param startY start pixel of y
   * @param endX end pixel of x
   * @param endY end pixel of y
   * @param bounds actual image bounds returned
   * @return RenderedImage Object
   * @throws Throws exception from JGeoRaster
   */
  public RenderedImage getRasterImage(int pyramidLevelNumber, long startX, long startY,
                                      long endX, long endY, long[] bounds) throws GeoRasterException, IOException
  {
    // Clamps the row end to the last row of the level: rows divided by 2^level, truncated, minus
    // one; 1001 rows at level 2 give 250 - 1 = 249.
    if(endX>(int)(getDimension().getHeight()/(int)Math.pow(2, pyramidLevelNumber))-1)
      endX=(int)(getDimension().getHeight()/(int)Math.pow(2, pyramidLevelNumber))-1;
    // Clamps the column end the same way, using the level's column count.
    if(endY>(int)(getDimension().getWidth()/(int)Math.pow(2, pyramidLevelNumber))-1)
      endY=(int)(getDimension().getWidth()/(int)Math.pow(2, pyramidLevelNumber))-1;

    // Negative starts are raised to 0.
    if(startX<0) 
      startX=0;
    if(startY<0) 
      startY=0;

    // Cell depth and interleaving drive the fetch and every later conversion step.
    int cellDepthBits = m_georaster.getMetadataObject().getRasterInfo().getCellDepthBits();
    String cellDepth = m_georaster.getMetadataObject().getRasterInfo().getCellDepth();
    String interleaving = m_georaster.getMetadataObject().getRasterInfo().getInterleaving();
    // This overload always fetches with compression NONE, so no decoding step follows.
    String compression = "NONE";
    int quality = 75;
    byte[] subsetData = null;

    // Samples per pixel, including an alpha slot when an alpha band or a transparent nodata
    // mapping is set; it matches the length of the band string from getBandsString.
    int totalBand=getTotalBandNumber();

    boolean transparency=false;
    for(int i=0; i<m_nodataMapping.size() && !transparency; i++)
      transparency=((NodataMapping)m_nodataMapping.elementAt(i)).m_isTransparent;

    // Sub-byte data without a colormap or grayscale table are requested as 8BIT_U, one byte per
    // sample, so convertArrayType returns them untouched and getSampleModel builds a byte
    // component model; otherwise the native cell depth is requested.
    if(hasColormap() ==false && hasGrayscale() == false && cellDepthBits < 8)
      subsetData = m_georaster.getRasterObject().getRasterSubset(pyramidLevelNumber, startX, startY,
                                                                 endX, endY, getBandsString(), totalBand,
                                                                 "8BIT_U",
                                                                 compression, interleaving, quality, bounds, null);
    else
      subsetData = m_georaster.getRasterObject().getRasterSubset(pyramidLevelNumber, startX, startY,
                                                                 endX, endY, getBandsString(), totalBand,
                                                                 cellDepth,
                                                                 compression, interleaving, quality, bounds, null);

    // A null subset from the fetch yields a null image rather than an exception.
    if (subsetData == null) {
      return null;
    }

    long startPy=startY;
    long startPx=startX;
    long endPy=endY;
    long endPx=endX;

    // The Y span gives the image width and the X span its height: rows 10 to 19 and columns 0 to
    // 99 give an image 100 wide and 10 high.
    int width = (int)(endPy - startPy + 1);
    int height = (int)(endPx - startPx + 1);

    // build data buffer
    DataBuffer dataBuffer = buildDataBuffer(subsetData, width, height, false);
    if (dataBuffer == null) {
      // convert to array failed
      throw new GeoRasterException("-13463;error constructing data buffer");
    }

    // build sample model
    SampleModel sampleModel = getSampleModel(width, height);
    if (sampleModel == null) {
      throw new GeoRasterException("-13463;error reconstructing sample model");
    }

    // build color model
    ColorModel colorModel = getColorModel();

    // The raster origin is always 0,0; the requested start is not carried into image coordinates.
    WritableRaster writableRaster = Raster.createWritableRaster(sampleModel, dataBuffer, new Point(0, 0));

    // Samples are not premultiplied by alpha, so a zeroed alpha slot hides a pixel without
    // changing its stored color.
    return new BufferedImage(colorModel, writableRaster, false, null);
  }

  /**
   * Generate raster image for the specific subpart region
   * @param pyramidLevelNumber pyramid level for image
   * @param startX start pixel of x
   * @param startY start pixel of y
   * @param endX end pixel of x
   * @param endY end pixel of y
   * @param bounds actual image bounds returned
   * @param dim double[4] bounds of image requested
   * @return RenderedImage Object
   * @throws Throws exception from JGeoRaster
   */
  public RenderedImage getRasterImage(int pyramidLevelNumber, long startX, long startY,
                                      long endX, long endY, long[] bounds, double[] dim) throws GeoRasterException, IOException
  {
    // Same clamping as the overload without dim; this one differs only by forwarding dim to the
    // fetch.
    if(endX>(int)(getDimension().getHeight()/(int)Math.pow(2, pyramidLevelNumber))-1)
      endX=(int)(getDimension().getHeight()/(int)Math.pow(2, pyramidLevelNumber))-1;
    if(endY>(int)(getDimension().getWidth()/(int)Math.pow(2, pyramidLevelNumber))-1)
      endY=(int)(getDimension().getWidth()/(int)Math.pow(2, pyramidLevelNumber))-1;

    if(startX<0) 
      startX=0;
    if(startY<0) 
      startY=0;

    int cellDepthBits = m_georaster.getMetadataObject().getRasterInfo().getCellDepthBits();
    String cellDepth = m_georaster.getMetadataObject().getRasterInfo().getCellDepth();
    String interleaving = m_georaster.getMetadataObject().getRasterInfo().getInterleaving();
    String compression = "NONE";
    int quality = 75;
    byte[] subsetData = null;

    int totalBand=getTotalBandNumber();

    boolean transparency=false;
    for(int i=0; i<m_nodataMapping.size() && !transparency; i++)
      transparency=((NodataMapping)m_nodataMapping.elementAt(i)).m_isTransparent;

    // Same depth choice as the overload without dim: sub-byte data without a table are widened to
    // 8BIT_U.
    if(hasColormap() ==false && hasGrayscale() == false && cellDepthBits < 8)
      subsetData = m_georaster.getRasterObject().getRasterSubset(pyramidLevelNumber, startX, startY,
                                                                 endX, endY, getBandsString(), totalBand,
                                                                 "8BIT_U",
                                                                 compression, interleaving, quality, bounds, dim);
    else
      subsetData = m_georaster.getRasterObject().getRasterSubset(pyramidLevelNumber, startX, startY,
                                                                 endX, endY, getBandsString(), totalBand,
                                                                 cellDepth,
                                                                 compression, interleaving, quality, bounds, dim);

    if (subsetData == null) {
      return null;
    }

    long startPy=startY;
    long startPx=startX;
    long endPy=endY;
    long endPx=endX;

    // Width from the column span, height from the row span, as in the other coordinate overloads.
    int width = (int)(endPy - startPy + 1);
    int height = (int)(endPx - startPx + 1);

    // build data buffer
    DataBuffer dataBuffer = buildDataBuffer(subsetData, width, height, false);
    if (dataBuffer == null) {
      // convert to array failed
      throw new GeoRasterException("-13463;error constructing data buffer");
    }

    // build sample model
    SampleModel sampleModel = getSampleModel(width, height);
    if (sampleModel == null) {
      throw new GeoRasterException("-13463;error reconstructing sample model");
    }

    // build color model
    ColorModel colorModel = getColorModel();

    WritableRaster writableRaster = Raster.createWritableRaster(sampleModel, dataBuffer, new Point(0, 0));

    return new BufferedImage(colorModel, writableRaster, false, null);
  }

  /**
   * Generate raster image for the specific subpart region with specified compression
   * @param pyramidLevelNumber pyramid level for image
   * @param startX start pixel of x
   * @param startY start pixel of y
   * @param endX end pixel of x
   * @param endY end pixel of y
   * @param compression compression mode
   * @param quality compression quality
   * @param bounds actual image bounds returned
   * @return RenderedImage Object
   * @throws Throws exception from JGeoRaster
   */
  public RenderedImage getRasterImage(int pyramidLevelNumber, long startX, long startY,
                                      long endX, long endY, String compression, int quality,
                                      long[] bounds) throws GeoRasterException, IOException
  {
    // Same clamping as the uncompressed coordinate overload; compression and quality come from the
    // caller.
    if(endX>(int)(getDimension().getHeight()/(int)Math.pow(2, pyramidLevelNumber))-1)
      endX=(int)(getDimension().getHeight()/(int)Math.pow(2, pyramidLevelNumber))-1;
    if(endY>(int)(getDimension().getWidth()/(int)Math.pow(2, pyramidLevelNumber))-1)
      endY=(int)(getDimension().getWidth()/(int)Math.pow(2, pyramidLevelNumber))-1;

    if(startX<0) 
      startX=0;
    if(startY<0) 
      startY=0;

    int cellDepthBits = m_georaster.getMetadataObject().getRasterInfo().getCellDepthBits();
    String cellDepth = m_georaster.getMetadataObject().getRasterInfo().getCellDepth();
    String interleaving = m_georaster.getMetadataObject().getRasterInfo().getInterleaving();
    byte[] subsetData = null;

    int totalBand=getTotalBandNumber();

    boolean transparency=false;
    for(int i=0; i<m_nodataMapping.size() && !transparency; i++)
      transparency=((NodataMapping)m_nodataMapping.elementAt(i)).m_isTransparent;

    // Both branches fetch with the caller's compression and then decode; they differ only in the
    // cell depth requested.
    if(hasColormap() ==false && hasGrayscale() == false && cellDepthBits < 8) {

      subsetData = m_georaster.getRasterObject().getRasterSubset(pyramidLevelNumber, startX, startY,
                                                                 endX, endY, getBandsString(), totalBand,
                                                                 "8BIT_U",
                                                                 compression, interleaving, quality, bounds, null);

      // Only DEFLATE, JPEG-B and JPEG-F trigger decoding; any other string, NONE included, leaves
      // the bytes as fetched. The decoders return null on any failure, which makes this method
      // return null.
      if (compression.equals("DEFLATE"))
        subsetData = decompressDataDeflate(subsetData);
      else if (compression.equals("JPEG-B"))
        subsetData = decompressDataJPEG("JPEG-B", subsetData, getTotalBandNumber(), interleaving, quality);
      else if (compression.equals("JPEG-F"))
        subsetData = decompressDataJPEG("JPEG-F", subsetData, getTotalBandNumber(), interleaving, quality);
    }
    else {
      subsetData = m_georaster.getRasterObject().getRasterSubset(pyramidLevelNumber, startX, startY,
                                                                 endX, endY, getBandsString(), totalBand,
                                                                 cellDepth,
                                                                 compression, interleaving, quality, bounds, null);

      // Same decode dispatch for data fetched at the native cell depth.
      if (compression.equals("DEFLATE"))
        subsetData = decompressDataDeflate(subsetData);
      else if (compression.equals("JPEG-B"))
        subsetData = decompressDataJPEG("JPEG-B", subsetData, getTotalBandNumber(), interleaving, quality);
      else if (compression.equals("JPEG-F"))
        subsetData = decompressDataJPEG("JPEG-F", subsetData, getTotalBandNumber(), interleaving, quality);
    }

    // Null here comes either from the fetch or from a failed decode.
    if (subsetData == null) {
      return null;
    }

    long startPy=startY;
    long startPx=startX;
    long endPy=endY;
    long endPx=endX;

    int width = (int)(endPy - startPy + 1);
    int height = (int)(endPx - startPx + 1);

    // build data buffer
    DataBuffer dataBuffer = buildDataBuffer(subsetData, width, height, false);
    if (dataBuffer == null) {
      // convert to array failed
      throw new GeoRasterException("-13463;error constructing data buffer");
    }

    // build sample model
    SampleModel sampleModel = getSampleModel(width, height);
    if (sampleModel == null) {
      throw new GeoRasterException("-13463;error reconstructing sample model");
    }

    // build color model
    ColorModel colorModel = getColorModel();

    WritableRaster writableRaster = Raster.createWritableRaster(sampleModel, dataBuffer, new Point(0, 0));

    return new BufferedImage(colorModel, writableRaster, false, null);
  }

  /**
   * Generate raster image for the specific subpart region with specified compression
   * @param pyramidLevelNumber pyramid level for image
   * @param startX start pixel of x
   * @param startY start pixel of y
   * @param endX end pixel of x
   * @param endY end pixel of y
   * @param compression compression mode
   * @param quality compression quality
   * @param bounds actual image bounds returned
   * @param dim double[4] bounds of image requested
   * @return RenderedImage Object
   * @throws Throws exception from JGeoRaster
   */
  public RenderedImage getRasterImage(int pyramidLevelNumber, long startX, long startY,
                                      long endX, long endY, String compression, int quality,
                                      long[] bounds, double[] dim) throws GeoRasterException, IOException
  {
    // Same flow as the compressed overload without dim; dim is forwarded to the fetch.
    if(endX>(int)(getDimension().getHeight()/(int)Math.pow(2, pyramidLevelNumber))-1)
      endX=(int)(getDimension().getHeight()/(int)Math.pow(2, pyramidLevelNumber))-1;
    if(endY>(int)(getDimension().getWidth()/(int)Math.pow(2, pyramidLevelNumber))-1)
      endY=(int)(getDimension().getWidth()/(int)Math.pow(2, pyramidLevelNumber))-1;

    if(startX<0) 
      startX=0;
    if(startY<0) 
      startY=0;

    int cellDepthBits = m_georaster.getMetadataObject().getRasterInfo().getCellDepthBits();
    String cellDepth = m_georaster.getMetadataObject().getRasterInfo().getCellDepth();
    String interleaving = m_georaster.getMetadataObject().getRasterInfo().getInterleaving();
    byte[] subsetData = null;

    int totalBand=getTotalBandNumber();

    boolean transparency=false;
    for(int i=0; i<m_nodataMapping.size() && !transparency; i++)
      transparency=((NodataMapping)m_nodataMapping.elementAt(i)).m_isTransparent;

    if(hasColormap() ==false && hasGrayscale() == false && cellDepthBits < 8) {

      subsetData = m_georaster.getRasterObject().getRasterSubset(pyramidLevelNumber, startX, startY,
                                                                 endX, endY, getBandsString(), totalBand,
                                                                 "8BIT_U",
                                                                 compression, interleaving, quality, bounds, dim);

      // Same decode dispatch: DEFLATE inflates, the JPEG modes decode through ImageIO, anything
      // else passes through.
      if (compression.equals("DEFLATE"))
        subsetData = decompressDataDeflate(subsetData);
      else if (compression.equals("JPEG-B"))
        subsetData = decompressDataJPEG("JPEG-B", subsetData, getTotalBandNumber(), interleaving, quality);
      else if (compression.equals("JPEG-F"))
        subsetData = decompressDataJPEG("JPEG-F", subsetData, getTotalBandNumber(), interleaving, quality);
    }
    else {
      subsetData = m_georaster.getRasterObject().getRasterSubset(pyramidLevelNumber, startX, startY,
                                                                 endX, endY, getBandsString(), totalBand,
                                                                 cellDepth,
                                                                 compression, interleaving, quality, bounds, dim);

      if (compression.equals("DEFLATE"))
        subsetData = decompressDataDeflate(subsetData);
      else if (compression.equals("JPEG-B"))
        subsetData = decompressDataJPEG("JPEG-B", subsetData, getTotalBandNumber(), interleaving, quality);
      else if (compression.equals("JPEG-F"))
        subsetData = decompressDataJPEG("JPEG-F", subsetData, getTotalBandNumber(), interleaving, quality);
    }

    if (subsetData == null) {
      return null;
    }

    long startPy=startY;
    long startPx=startX;
    long endPy=endY;
    long endPx=endX;

    int width = (int)(endPy - startPy + 1);
    int height = (int)(endPx - startPx + 1);

    // build data buffer
    DataBuffer dataBuffer = buildDataBuffer(subsetData, width, height, false);
    if (dataBuffer == null) {
      // convert to array failed
      throw new GeoRasterException("-13463;error constructing data buffer");
    }

    // build sample model
    SampleModel sampleModel = getSampleModel(width, height);
    if (sampleModel == null) {
      throw new GeoRasterException("-13463;error reconstructing sample model");
    }

    // build color model
    ColorModel colorModel = getColorModel();

    WritableRaster writableRaster = Raster.createWritableRaster(sampleModel, dataBuffer, new Point(0, 0));

    return new BufferedImage(colorModel, writableRaster, false, null);
  }

  /**
   * Generate raster image for the specific subpart region with specified bands
   * @param pyramidLevelNumber pyramid level for image
   * @param startX start pixel of x
   * @param startY start pixel of y
   * @param endX end pixel of x
   * @param endY end pixel of y
   * @param bands band numbers
   * @param bounds actual image bounds returned
   * @return RenderedImage Object
   * @throws Throws exception from JGeoRaster
   */
  public RenderedImage getRasterImage(int pyramidLevelNumber, long startX, long startY,
                                      long endX, long endY, String bands, long[] bounds) throws GeoRasterException, IOException
  {
    // Same clamping; the band list comes from the caller instead of getBandsString, while
    // totalBand still reflects the display selection.
    if(endX>(int)(getDimension().getHeight()/(int)Math.pow(2, pyramidLevelNumber))-1)
      endX=(int)(getDimension().getHeight()/(int)Math.pow(2, pyramidLevelNumber))-1;
    if(endY>(int)(getDimension().getWidth()/(int)Math.pow(2, pyramidLevelNumber))-1)
      endY=(int)(getDimension().getWidth()/(int)Math.pow(2, pyramidLevelNumber))-1;

    if(startX<0) 
      startX=0;
    if(startY<0)
      startY=0;

    int cellDepthBits = m_georaster.getMetadataObject().getRasterInfo().getCellDepthBits();
    String cellDepth = m_georaster.getMetadataObject().getRasterInfo().getCellDepth();
    String interleaving = m_georaster.getMetadataObject().getRasterInfo().getInterleaving();
    String compression = "NONE";
    int quality = 75;
    byte[] subsetData = null;

    int totalBand=getTotalBandNumber();

    boolean transparency=false;
    for(int i=0; i<m_nodataMapping.size() && !transparency; i++)
      transparency=((NodataMapping)m_nodataMapping.elementAt(i)).m_isTransparent;

    // Only multi-band sub-byte requests are widened to 8BIT_U; a single sub-byte band stays packed
    // so convertArrayType and a packed sample model can handle it.
    if((getBandsNumber(bands) > 1 && cellDepthBits < 8))
      subsetData = m_georaster.getRasterObject().getRasterSubset(pyramidLevelNumber, startX, startY,
                                                                 endX, endY, bands, totalBand,
                                                                 "8BIT_U",
                                                                 compression, interleaving, quality, bounds, null);
    else
      subsetData = m_georaster.getRasterObject().getRasterSubset(pyramidLevelNumber, startX, startY,
                                                                 endX, endY, bands, totalBand,
                                                                 cellDepth,
                                                                 compression, interleaving, quality, bounds, null);

    if (subsetData == null) {
      return null;
    }

    long startPy=startY;
    long startPx=startX;
    long endPy=endY;
    long endPx=endX;

    // Width from the column span, height from the row span.
    int width = (int)(endPy - startPy + 1);
    int height = (int)(endPx - startPx + 1);

    // build data buffer
    DataBuffer dataBuffer = buildDataBuffer(subsetData, width, height, true);
    if (dataBuffer == null) {
      // convert to array failed
      throw new GeoRasterException("-13463;error constructing data buffer");
    }

    // build sample model
    SampleModel sampleModel = getSampleModel(width, height, getBandsNumber(bands), true);
    if (sampleModel == null) {
      throw new GeoRasterException("-13463;error reconstructing sample model");
    }

    WritableRaster writableRaster = Raster.createWritableRaster(sampleModel, dataBuffer, new Point(0, 0));

    BufferedImage image;
    // More than three bands, or widened sub-byte bands, are returned as a JAI TiledImage with no
    // color model; its single tile takes the sample model's size, and setData copies the raster
    // into it.
    if(getBandsNumber(bands) > 3 || (getBandsNumber(bands) > 1 && cellDepthBits < 8)) {
    TiledImage tiled = new TiledImage(0, 0, width, height, 0, 0, sampleModel, null);
    tiled.setData(writableRaster);
    return tiled;
    }
    else{
      // For one or two bands this is a palette or gray model; for three it is an sRGB component
      // model.
      ColorModel colorModel = getColorModel(getBandsNumber(bands));
      // Packed samples go into a TYPE_BYTE_BINARY image, which requires an IndexColorModel;
      // setData copies the raster's samples into the image's own raster.
      if(sampleModel instanceof MultiPixelPackedSampleModel){
        image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY,
        (IndexColorModel)colorModel);
        image.setData(writableRaster);
      }
      else{
        // Other layouts wrap the raster directly, sharing its buffer.
        image = new BufferedImage(colorModel, writableRaster, false, null);
      }
      return image;
    }
  }

  /**
   * Generate raster image for the specific subpart region with specified bands
   * @param pyramidLevelNumber pyramid level for image
   * @param startX start pixel of x
   * @param startY start pixel of y
   * @param endX end pixel of x
   * @param endY end pixel of y
   * @param bands band numbers
   * @param bounds actual image bounds returned
   * @param dim double[4] bounds of image requested
   * @return RenderedImage Object
   * @throws Throws exception from JGeoRaster
   */
  public RenderedImage getRasterImage(int pyramidLevelNumber, long startX, long startY,
                                      long endX, long endY, String bands, long[] bounds,double[] dim) throws GeoRasterException, IOException
  {
    // Same flow as the band-list overload without dim; dim is forwarded to the fetch.
    if(endX>(int)(getDimension().getHeight()/(int)Math.pow(2, pyramidLevelNumber))-1)
      endX=(int)(getDimension().getHeight()/(int)Math.pow(2, pyramidLevelNumber))-1;
    if(endY>(int)(getDimension().getWidth()/(int)Math.pow(2, pyramidLevelNumber))-1)
      endY=(int)(getDimension().getWidth()/(int)Math.pow(2, pyramidLevelNumber))-1;

    if(startX<0) 
      startX=0;
    if(startY<0) 
      startY=0;

    int cellDepthBits = m_georaster.getMetadataObject().getRasterInfo().getCellDepthBits();
    String cellDepth = m_georaster.getMetadataObject().getRasterInfo().getCellDepth();
    String interleaving = m_georaster.getMetadataObject().getRasterInfo().getInterleaving();
    String compression = "NONE";
    int quality = 75;
    byte[] subsetData = null;

    int totalBand=getTotalBandNumber();

    boolean transparency=false;
    for(int i=0; i<m_nodataMapping.size() && !transparency; i++)
      transparency=((NodataMapping)m_nodataMapping.elementAt(i)).m_isTransparent;

    // Only multi-band sub-byte requests are widened; single sub-byte bands stay packed.
    if((getBandsNumber(bands) > 1 && cellDepthBits < 8))
      subsetData = m_georaster.getRasterObject().getRasterSubset(pyramidLevelNumber, startX, startY,
                                                                 endX, endY, bands, totalBand,
                                                                 "8BIT_U",
                                                                 compression, interleaving, quality, bounds, dim);
    else
      subsetData = m_georaster.getRasterObject().getRasterSubset(pyramidLevelNumber, startX, startY,
                                                                 endX, endY, bands, totalBand,
                                                                 cellDepth,
                                                                 compression, interleaving, quality, bounds, dim);

    if (subsetData == null) {
      return null;
    }

    long startPy=startY;
    long startPx=startX;
    long endPy=endY;
    long endPx=endX;

    int width = (int)(endPy - startPy + 1);
    int height = (int)(endPx - startPx + 1);

    // build data buffer
    DataBuffer dataBuffer = buildDataBuffer(subsetData, width, height, true);
    if (dataBuffer == null) {
      // convert to array failed
      throw new GeoRasterException("-13463;error constructing data buffer");
    }

    // build sample model
    SampleModel sampleModel = getSampleModel(width, height, getBandsNumber(bands), true);
    if (sampleModel == null) {
      throw new GeoRasterException("-13463;error reconstructing sample model");
    }

    WritableRaster writableRaster = Raster.createWritableRaster(sampleModel, dataBuffer, new Point(0, 0));

    BufferedImage image;
    // Same split between a TiledImage for wide or widened data and a BufferedImage otherwise.
    if(getBandsNumber(bands) > 3 || (getBandsNumber(bands) > 1 && cellDepthBits < 8)) {
    TiledImage tiled = new TiledImage(0, 0, width, height, 0, 0, sampleModel, null);
    tiled.setData(writableRaster);
    return tiled;
    }
    else{
      ColorModel colorModel = getColorModel(getBandsNumber(bands));
      // Packed samples need TYPE_BYTE_BINARY with an IndexColorModel; setData copies the samples.
      if(sampleModel instanceof MultiPixelPackedSampleModel){
        image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY,
        (IndexColorModel)colorModel);
        image.setData(writableRaster);
      }
      else{
        image = new BufferedImage(colorModel, writableRaster, false, null);
      }
      return image;
    }
  }

  /**
   * Generate raster image for the specific subpart region with specified bands
   * with specified compression
   * @param pyramidLevelNumber pyramid level for image
   * @param startX start pixel of x
   * @param startY start pixel of y
   * @param endX end pixel of x
   * @param endY end pixel of y
   * @param bands band numbers
   * @param bounds actual image bounds returned
   * @param compression compresssion mode
   * @param quality compression quality, (0 to 100)
   * @return RenderedImage Object
   * @throws Throws exception from JGeoRaster
   */
  public RenderedImage getRasterImage(int pyramidLevelNumber, long startX, long startY,
                                      long endX, long endY, String bands, String compression, int quality,
                                      long[] bounds) throws GeoRasterException, IOException
  {
    // Same clamping; band list, compression and quality all come from the caller.
    if(endX>(int)(getDimension().getHeight()/(int)Math.pow(2, pyramidLevelNumber))-1)
      endX=(int)(getDimension().getHeight()/(int)Math.pow(2, pyramidLevelNumber))-1;
    if(endY>(int)(getDimension().getWidth()/(int)Math.pow(2, pyramidLevelNumber))-1)
      endY=(int)(getDimension().getWidth()/(int)Math.pow(2, pyramidLevelNumber))-1;

    if(startX<0) 
      startX=0;
    if(startY<0) 
      startY=0;

    int cellDepthBits = m_georaster.getMetadataObject().getRasterInfo().getCellDepthBits();
    String cellDepth = m_georaster.getMetadataObject().getRasterInfo().getCellDepth();
    String interleaving = m_georaster.getMetadataObject().getRasterInfo().getInterleaving();
    byte[] subsetData = null;

    int totalBand=getTotalBandNumber();

    boolean transparency=false;
    for(int i=0; i<m_nodataMapping.size() && !transparency; i++)
      transparency=((NodataMapping)m_nodataMapping.elementAt(i)).m_isTransparent;

    // Widened sub-byte data is always fetched uncompressed. Compression is set to NONE for that
    // path below, so no decompression step runs on it.
    if((getBandsNumber(bands) > 1 && cellDepthBits < 8))
      subsetData = m_georaster.getRasterObject().getRasterSubset(pyramidLevelNumber, startX, startY,
                                                                 endX, endY, bands, totalBand,
                                                                 "8BIT_U",
                                                                 "NONE", interleaving, quality, bounds, null);
    else
      subsetData = m_georaster.getRasterObject().getRasterSubset(pyramidLevelNumber, startX, startY,
                                                                 endX, endY, bands, totalBand,
                                                                 cellDepth,
                                                                 compression, interleaving, quality, bounds, null);

    if (getBandsNumber(bands) > 1 && cellDepthBits < 8)
      compression = "NONE";
    // Same decode dispatch as the other compressed overloads; the JPEG decoder is told
    // getTotalBandNumber bands, not the count parsed from bands.
    if (compression.equals("DEFLATE"))
      subsetData = decompressDataDeflate(subsetData);
    else if (compression.equals("JPEG-B"))
      subsetData = decompressDataJPEG("JPEG-B", subsetData, getTotalBandNumber(), interleaving, quality);
    else if (compression.equals("JPEG-F"))
      subsetData = decompressDataJPEG("JPEG-F", subsetData, getTotalBandNumber(), interleaving, quality);

    if (subsetData == null) {
      return null;
    }

    long startPy=startY;
    long startPx=startX;
    long endPy=endY;
    long endPx=endX;

    int width = (int)(endPy - startPy + 1);
    int height = (int)(endPx - startPx + 1);

    // build data buffer
    DataBuffer dataBuffer = buildDataBuffer(subsetData, width, height, true);
    if (dataBuffer == null) {
      // convert to array failed
      throw new GeoRasterException("-13463;error constructing data buffer");
    }

    // build sample model
    SampleModel sampleModel = getSampleModel(width, height, getBandsNumber(bands), true);
    if (sampleModel == null) {
      throw new GeoRasterException("-13463;error reconstructing sample model");
    }

    WritableRaster writableRaster = Raster.createWritableRaster(sampleModel, dataBuffer, new Point(0, 0));

    BufferedImage image;
    // Same TiledImage or BufferedImage choice as the uncompressed band-list overloads.
    if(getBandsNumber(bands) > 3 || (getBandsNumber(bands) > 1 && cellDepthBits < 8)) {
    TiledImage tiled = new TiledImage(0, 0, width, height, 0, 0, sampleModel, null);
    tiled.setData(writableRaster);
    return tiled;
    }
    else{
      ColorModel colorModel = getColorModel(getBandsNumber(bands));
      if(sampleModel instanceof MultiPixelPackedSampleModel){
        image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY,
        (IndexColorModel)colorModel);
        image.setData(writableRaster);
      }
      else{
        image = new BufferedImage(colorModel, writableRaster, false, null);
      }
      return image;
    }
  }

  /**
   * Generate raster image for the specific subpart region with specified bands
   * with specified compression
   * @param pyramidLevelNumber pyramid level for image
   * @param startX start pixel of x
   * @param startY start pixel of y
   * @param endX end pixel of x
   * @param endY end pixel of y
   * @param bands band numbers
   * @param bounds actual image bounds returned
   * @param compression compresssion mode
   * @param dim double[4] bounds of image requested
   * @param quality compression quality, (0 to 100)
   * @return RenderedImage Object
   * @throws Throws exception from JGeoRaster
   */
  public RenderedImage getRasterImage(int pyramidLevelNumber, long startX, long startY,
                                      long endX, long endY, String bands, String compression, int quality,
                                      long[] bounds, double[] dim) throws GeoRasterException, IOException
  {
    // Same flow as the compressed band-list overload without dim; dim is forwarded to the fetch.
    if(endX>(int)(getDimension().getHeight()/(int)Math.pow(2, pyramidLevelNumber))-1)
      endX=(int)(getDimension().getHeight()/(int)Math.pow(2, pyramidLevelNumber))-1;
    if(endY>(int)(getDimension().getWidth()/(int)Math.pow(2, pyramidLevelNumber))-1)
      endY=(int)(getDimension().getWidth()/(int)Math.pow(2, pyramidLevelNumber))-1;

    if(startX<0) 
      startX=0;
    if(startY<0) 
      startY=0;

    int cellDepthBits = m_georaster.getMetadataObject().getRasterInfo().getCellDepthBits();
    String cellDepth = m_georaster.getMetadataObject().getRasterInfo().getCellDepth();
    String interleaving = m_georaster.getMetadataObject().getRasterInfo().getInterleaving();
    byte[] subsetData = null;

    int totalBand=getTotalBandNumber();

    boolean transparency=false;
    for(int i=0; i<m_nodataMapping.size() && !transparency; i++)
      transparency=((NodataMapping)m_nodataMapping.elementAt(i)).m_isTransparent;

    if((getBandsNumber(bands) > 1 && cellDepthBits < 8))
      subsetData = m_georaster.getRasterObject().getRasterSubset(pyramidLevelNumber, startX, startY,
                                                                 endX, endY, bands, totalBand,
                                                                 "8BIT_U",
                                                                 "NONE", interleaving, quality, bounds, dim);
    else
      subsetData = m_georaster.getRasterObject().getRasterSubset(pyramidLevelNumber, startX, startY,
                                                                 endX, endY, bands, totalBand,
                                                                 cellDepth,
                                                                 compression, interleaving, quality, bounds, dim);

    // Matches the forced NONE in the widened fetch so no decoder runs on those bytes.
    if (getBandsNumber(bands) > 1 && cellDepthBits < 8)
      compression = "NONE";
    // The JPEG decoder is told getTotalBandNumber bands and the metadata interleaving.
    if (compression.equals("DEFLATE"))
      subsetData = decompressDataDeflate(subsetData);
    else if (compression.equals("JPEG-B"))
      subsetData = decompressDataJPEG("JPEG-B", subsetData, getTotalBandNumber(), interleaving, quality);
    else if (compression.equals("JPEG-F"))
      subsetData = decompressDataJPEG("JPEG-F", subsetData, getTotalBandNumber(), interleaving, quality);

    if (subsetData == null) {
      return null;
    }

    long startPy=startY;
    long startPx=startX;
    long endPy=endY;
    long endPx=endX;

    int width = (int)(endPy - startPy + 1);
    int height = (int)(endPx - startPx + 1);

    // build data buffer
    DataBuffer dataBuffer = buildDataBuffer(subsetData, width, height, true);
    if (dataBuffer == null) {
      // convert to array failed
      throw new GeoRasterException("-13463;error constructing data buffer");
    }

    // build sample model
    SampleModel sampleModel = getSampleModel(width, height, getBandsNumber(bands), true);
    if (sampleModel == null) {
      throw new GeoRasterException("-13463;error reconstructing sample model");
    }

    WritableRaster writableRaster = Raster.createWritableRaster(sampleModel, dataBuffer, new Point(0, 0));

    BufferedImage image;
    // Same TiledImage or BufferedImage choice as the other band-list overloads.
    if(getBandsNumber(bands) > 3 || (getBandsNumber(bands) > 1 && cellDepthBits < 8)) {
    TiledImage tiled = new TiledImage(0, 0, width, height, 0, 0, sampleModel, null);
    tiled.setData(writableRaster);
    return tiled;
    }
    else{
      ColorModel colorModel = getColorModel(getBandsNumber(bands));
      if(sampleModel instanceof MultiPixelPackedSampleModel){
        image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY,
        (IndexColorModel)colorModel);
        image.setData(writableRaster);
      }
      else{
        image = new BufferedImage(colorModel, writableRaster, false, null);
      }
      return image;
    }
  }

  /**
   * Return OutArea when reprojection is involved
   * @return JGeometry area
   */
  public JGeometry getOutArea()
  {
    // Reflects only the most recent reprojected fetch made through this instance.
    return m_outArea;
  }

  /**
   * Get Reprojected Raster Image. 
   * @param pyramidLevelNumber the resolution level of the image.
   * @param geom a JGeometry object that defines an MBR
   * @param srs the SRID of the projection system
   * @param compressionQuality the quality level of compression
   * @param bounds array[4] that specifies bounds returned 
   * @param resolution array[2] that specifies resolution of the returned image is created
   * @return reprojected image
   * @throws GeoRasterException, IOException
   */
  public RenderedImage getReprojectedRasterImage(int pyramidLevelNumber, JGeometry geom, 
                                                 String srs, int compressionQuality, long[] bounds,
                                                 double[] resolution) throws GeoRasterException, IOException
  {
    RenderedImage result = null;
    long startY;
    long startX;
    long endY;
    long endX;

    // Same geometry conversion, origin shift and crossed start and end slots as the getRasterImage
    // geometry overloads.
    if(geom != null && geom.getDimensions() == 2) {
      double[] region = m_georaster.getMetadataObject().getSpatialReferenceInfo()
                        .getCellCoordinate(geom,pyramidLevelNumber).getMBR();

      startY = (long)region[0];
      startX = (long)region[1];
      endY = (long)region[2];
      endX = (long)region[3];

      if (m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(0) != null)
      {
        startY=startY-m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(0).longValue();
        endY=endY-m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(0).longValue();
      }

      if (m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(1) != null)
      {
        startX=startX-m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(1).longValue();
        endX=endX-m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(1).longValue();
      }

      // Uses the display band selection; the callee fetches with compression NONE.
      result = getReprojectedRasterImage(pyramidLevelNumber, startY, startX, endY, endX,
                                         srs, compressionQuality, bounds, resolution);
    }

    return result;
  }

  /**
   * Get Reprojected Raster Image by specifying compression. 
   * @param pyramidLevelNumber the resolution level of the image.
   * @param geom a JGeometry object that defines an MBR
   * @param srs the SRID of the projection system
   * @param compressionMode compression mode
   * @param compressionQuality the quality level of compression
   * @param datacopy datacopy option for reprojection
   * @param bounds array[4] that specifies bounds returned 
   * @param resolution array[2] that specifies resolution of the returned image is created
   * @return reprojected image
   * @throws GeoRasterException, IOException
   */
  public RenderedImage getReprojectedRasterImage(int pyramidLevelNumber, JGeometry geom, 
                                                 String srs, String compressionMode, 
                                                 int compressionQuality, int datacopy, 
                                                 long[] bounds, double[] resolution) throws GeoRasterException, IOException
  {
    RenderedImage result = null;
    long startY;
    long startX;
    long endY;
    long endX;

    // Same conversion and shift as the other geometry overloads.
    if(geom != null && geom.getDimensions() == 2) {
      double[] region = m_georaster.getMetadataObject().getSpatialReferenceInfo()
                        .getCellCoordinate(geom,pyramidLevelNumber).getMBR();

      startY = (long)region[0];
      startX = (long)region[1];
      endY = (long)region[2];
      endX = (long)region[3];

      if (m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(0) != null)
      {
        startY=startY-m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(0).longValue();
        endY=endY-m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(0).longValue();
      }

      if (m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(1) != null)
      {
        startX=startX-m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(1).longValue();
        endX=endX-m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(1).longValue();
      }

      // Forwards getBandsString as the band expression, together with the caller's compression,
      // quality and datacopy.
      result = getReprojectedRasterImage(pyramidLevelNumber, startY, startX, endY, endX,
                                         srs, getBandsString(), compressionMode, compressionQuality, 
                                         datacopy, bounds, resolution);
    }

    return result;
  }

  /**
   * Get Reprojected Raster Image by specifying compression
   * @param pyramidLevelNumber the resolution level of the image.
   * @param startX start pixel of x
   * @param startY start pixel of y
   * @param endX end pixel of x
   * @param endY end pixel of y
   * @param compressionQuality the quality level of compression such as 0 to 100
   * @param srs spatial reference system for the reprojection
   * @param resolution array[2] that specifies resolution of the returned image is created
   * @return reprojected image
   * @throws GeoRasterException
   * @throws IOException
   */
  public RenderedImage getReprojectedRasterImage(int pyramidLevelNumber, long startX, long startY,
                                                 long endX, long endY, String srs, int compressionQuality, 
                                                 long[] bounds, double[] resolution) throws GeoRasterException, IOException
  {
    // Clamped against the source level's size; the output size is taken from bounds after the
    // fetch.
    if(endX>(int)(getDimension().getHeight()/(int)Math.pow(2, pyramidLevelNumber))-1)
      endX=(int)(getDimension().getHeight()/(int)Math.pow(2, pyramidLevelNumber))-1;
    if(endY>(int)(getDimension().getWidth()/(int)Math.pow(2, pyramidLevelNumber))-1)
      endY=(int)(getDimension().getWidth()/(int)Math.pow(2, pyramidLevelNumber))-1;

    if(startX<0) 
      startX=0;
    if(startY<0) 
      startY=0;

    int cellDepthBits = m_georaster.getMetadataObject().getRasterInfo().getCellDepthBits();
    String cellDepth = m_georaster.getMetadataObject().getRasterInfo().getCellDepth();
    String interleaving = m_georaster.getMetadataObject().getRasterInfo().getInterleaving();
    String compression = "NONE";
    int quality = 75;
    byte[] subsetData = null;

    int totalBand=getTotalBandNumber();

    boolean transparency=false;
    for(int i=0; i<m_nodataMapping.size() && !transparency; i++)
      transparency=((NodataMapping)m_nodataMapping.elementAt(i)).m_isTransparent;

    // Quality 75 and the caller's compressionQuality both go to the reprojected fetch; compression
    // stays NONE, so nothing is decoded here.
    if(hasColormap() ==false && hasGrayscale() == false && cellDepthBits < 8)
      subsetData = m_georaster.getRasterObject().getReprojectedRasterSubset(pyramidLevelNumber, startX, 
                                                                            startY, endX, endY,
                                                                            srs, getBandsString(), totalBand,
                                                                            "8BIT_U", compression, 
                                                                            interleaving, quality, compressionQuality, bounds, resolution);
    else
      subsetData = m_georaster.getRasterObject().getReprojectedRasterSubset(pyramidLevelNumber, startX,
                                                                            startY, endX, endY, srs, 
                                                                            getBandsString(), totalBand,
                                                                            cellDepth, compression, 
                                                                            interleaving, quality, compressionQuality, bounds, resolution);

    // Updated before the null check, so a fetch that returns no data still refreshes the output
    // area.
    m_outArea = m_georaster.getRasterObject().getOutArea();

    if (subsetData == null) {
      return null;
    }

    // The output size comes from bounds as filled by the fetch, not from the request, so the image
    // matches the reprojected data: bounds 0, 0, 99, 199 give width 200 and height 100.
    long ymin=bounds[1];
    long xmin=bounds[0];
    long ymax=bounds[3];
    long xmax=bounds[2];

    int width = (int)(ymax - ymin + 1);
    int height = (int)(xmax - xmin + 1);

    // build data buffer
    DataBuffer dataBuffer = buildDataBuffer(subsetData, width, height, false);
    if (dataBuffer == null) {
      // convert to array failed
      throw new GeoRasterException("-13463;error constructing data buffer");
    }

    // build sample model
    SampleModel sampleModel = getSampleModel(width, height);
    if (sampleModel == null) {
      throw new GeoRasterException("-13463;error reconstructing sample model");
    }

    // build color model
    ColorModel colorModel = getColorModel();

    WritableRaster writableRaster = Raster.createWritableRaster(sampleModel, dataBuffer, new Point(0, 0));

    return new BufferedImage(colorModel, writableRaster, false, null);
  }

  /**
   * Get Reprojected Raster Image
   * @param pyramidLevelNumber the resolution level of the image.
   * @param startX start pixel of x
   * @param startY start pixel of y
   * @param endX end pixel of x
   * @param endY end pixel of y
   * @param srs the SRID of the projection system
   * @param bandSubsetExpression bands to reproject
   * @param compressionMode compression mode
   * @param compressionQuality the quality level of compression such as 0 to 100
   * @param datacopy datacopy option for reprojection
   * @param resolution array[2] that specifies resolution of the returned image is created
   * @return reprojected image
   * @throws GeoRasterException
   * @throws IOException
   */  
  public RenderedImage getReprojectedRasterImage(int pyramidLevelNumber, long startX, long startY,
                                                 long endX, long endY, String srs, String bandSubsetExpression, 
                                                 String compressionMode, int compressionQuality, 
                                                 int datacopy, long[] bounds, double[] resolution) throws GeoRasterException, IOException
  {
    // Clamped against the source level's size; the output size comes from bounds after the fetch.
    if(endX>(int)(getDimension().getHeight()/(int)Math.pow(2, pyramidLevelNumber))-1)
      endX=(int)(getDimension().getHeight()/(int)Math.pow(2, pyramidLevelNumber))-1;
    if(endY>(int)(getDimension().getWidth()/(int)Math.pow(2, pyramidLevelNumber))-1)
      endY=(int)(getDimension().getWidth()/(int)Math.pow(2, pyramidLevelNumber))-1;

    if(startX<0) 
      startX=0;
    if(startY<0) 
      startY=0;

    int cellDepthBits = m_georaster.getMetadataObject().getRasterInfo().getCellDepthBits();
    String cellDepth = m_georaster.getMetadataObject().getRasterInfo().getCellDepth();
    String interleaving = m_georaster.getMetadataObject().getRasterInfo().getInterleaving();
    byte[] subsetData = null;

    int totalBand=getTotalBandNumber();

    boolean transparency=false;
    for(int i=0; i<m_nodataMapping.size() && !transparency; i++)
      transparency=((NodataMapping)m_nodataMapping.elementAt(i)).m_isTransparent;

    // Multi-band sub-byte data are fetched widened and uncompressed; everything else uses the
    // caller's compression mode.
    if((getBandsNumber(bandSubsetExpression) > 1 && cellDepthBits < 8))
      subsetData = m_georaster.getRasterObject().getReprojectedRasterSubset(pyramidLevelNumber, startX,
                                                                            startY, endX, endY, srs, bandSubsetExpression, totalBand,
                                                                            "8BIT_U", "NONE", 
                                                                            interleaving, compressionQuality, datacopy, bounds, resolution);
    else
      subsetData = m_georaster.getRasterObject().getReprojectedRasterSubset(pyramidLevelNumber, startX,
                                                                            startY, endX, endY, srs, bandSubsetExpression, totalBand,
                                                                            cellDepth, compressionMode, 
                                                                            interleaving, compressionQuality, datacopy, bounds, resolution);

    // Matches the forced NONE in the widened fetch so no decoder runs on those bytes.
    if (getBandsNumber(bandSubsetExpression) > 1 && cellDepthBits < 8)
      compressionMode = "NONE";
    // Decoding uses compressionQuality as the JPEG quality and getTotalBandNumber as the band
    // count.
    if (compressionMode.equals("DEFLATE"))
      subsetData = decompressDataDeflate(subsetData);
    else if (compressionMode.equals("JPEG-B"))
      subsetData = decompressDataJPEG("JPEG-B", subsetData, getTotalBandNumber(), interleaving, compressionQuality);
    else if (compressionMode.equals("JPEG-F"))
      subsetData = decompressDataJPEG("JPEG-F", subsetData, getTotalBandNumber(), interleaving, compressionQuality);

    // Read after decoding and before the null check, so a failed decode still refreshes the output
    // area.
    m_outArea = m_georaster.getRasterObject().getOutArea();
    if (subsetData == null) {
      return null;
    }

    // Output size from the bounds the reprojected fetch filled in.
    long ymin=bounds[1];
    long xmin=bounds[0];
    long ymax=bounds[3];
    long xmax=bounds[2];

    int width = (int)(ymax - ymin + 1);
    int height = (int)(xmax - xmin + 1);

    // build data buffer
    DataBuffer dataBuffer = buildDataBuffer(subsetData, width, height, true);
    if (dataBuffer == null) {
      // convert to array failed
      throw new GeoRasterException("-13463;error constructing data buffer");
    }

    // build sample model
    SampleModel sampleModel = getSampleModel(width, height, getBandsNumber(bandSubsetExpression), true);
    if (sampleModel == null) {
      throw new GeoRasterException("-13463;error reconstructing sample model");
    }

    WritableRaster writableRaster = Raster.createWritableRaster(sampleModel, dataBuffer, new Point(0, 0));
    BufferedImage image;
    // Wide or widened data become a TiledImage; one to three bands get a color model.
    if(getBandsNumber(bandSubsetExpression) > 3 || (getBandsNumber(bandSubsetExpression) > 1 && cellDepthBits < 8)) {
    TiledImage tiled = new TiledImage(0, 0, width, height, 0, 0, sampleModel, null);
    tiled.setData(writableRaster);
    return tiled;
    }
    else{
      ColorModel colorModel = getColorModel(getBandsNumber(bandSubsetExpression));
      if(sampleModel instanceof MultiPixelPackedSampleModel){
        image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY,
        (IndexColorModel)colorModel);
        image.setData(writableRaster);
      }
      else{
        image = new BufferedImage(colorModel, writableRaster, false, null);
      }
      return image;
    }
  }

   /**
   * Generate a mask image. 
   * @param pyramidLevelNumber the resolution level of the image.
   * @param geom a JGeometry object that defines an MBR
   * @param bandIndexes array of indexes of bitmap masks
   * @param zeroValue the color of zero value in the mask data
   * @param oneValue the color of non-zero value in the mask data
   * @return a mask image
   * @throws Exception 
   */
  public RenderedImage getMaskImage(int pyramidLevelNumber, JGeometry geom, Vector bandIndexes,
                                    int zeroValue, int oneValue, long[] bounds) throws Exception
  { 
    RenderedImage result = null;
    long startY;
    long startX;
    long endY;
    long endX;
  
    // Same geometry conversion, origin shift and crossed start and end slots as the getRasterImage
    // geometry overloads.
    if(geom != null && geom.getDimensions() == 2) {      
      double[] region = m_georaster.getMetadataObject().getSpatialReferenceInfo()
                        .getCellCoordinate(geom,pyramidLevelNumber).getMBR();

      startY = (long)region[0];
      startX = (long)region[1];
      endY = (long)region[2];
      endX = (long)region[3];

      if (m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(0) != null)
      {
        startY=startY-m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(0).longValue();
        endY=endY-m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(0).longValue();
      }

      if (m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(1) != null)
      {
        startX=startX-m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(1).longValue();
        endX=endX-m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(1).longValue();
      }
      // The coordinate overload clamps the range, picks the masks and builds the image.
      result = getMaskImage(pyramidLevelNumber, startY, startX, endY, endX, bandIndexes, zeroValue, oneValue, bounds);
    }
    return result;
  }

  /**
   * Generate a mask image. 
   * @param pyramidLevelNumber the resolution level of the image.
   * @param geom a JGeometry object that defines an MBR
   * @param bandIndexes array of indexes of bitmap masks
   * @param zeroValue the color of zero value in the mask data
   * @param oneValue the color of non-zero value in the mask data
   * @param compression compression of the returned mask
   * @return a mask image
   * @throws Exception 
   */
  public RenderedImage getMaskImage(int pyramidLevelNumber, JGeometry geom, Vector bandIndexes,
                                    int zeroValue, int oneValue, String compression, long[] bounds) throws Exception
  { 
    RenderedImage result = null;
    long startY;
    long startX;
    long endY;
    long endX;
  
    // Same conversion and shift as the other geometry overloads.
    if(geom != null && geom.getDimensions() == 2) {      
      double[] region = m_georaster.getMetadataObject().getSpatialReferenceInfo()
                        .getCellCoordinate(geom,pyramidLevelNumber).getMBR();

      startY = (long)region[0];
      startX = (long)region[1];
      endY = (long)region[2];
      endX = (long)region[3];

      if (m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(0) != null)
      {
        startY=startY-m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(0).longValue();
        endY=endY-m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(0).longValue();
      }

      if (m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(1) != null)
      {
        startX=startX-m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(1).longValue();
        endX=endX-m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(1).longValue();
      }
      // The compression mode is forwarded to the mask fetch.
      result = getMaskImage(pyramidLevelNumber, startY, startX, endY, endX, bandIndexes, zeroValue, oneValue, compression, bounds);
    }
    return result;
  }

  /**
   * get mask image
   * @param pyramidLevelNumber pyramid level
   * @param startX start pixel of x
   * @param startY start pixel of y
   * @param endX end pixel of x
   * @param endY end pixel of y
   * @param bandIndexes bitmask index (from zero)
   * @param zeroValue intensity for zero value
   * @param oneValue intensity for value other than zero
   * @param bounds actual image bounds returned
   * @return mask image
   */
  public RenderedImage getMaskImage(int pyramidLevelNumber, long startX,long startY, long
                                    endX, long endY, Vector bandIndexes, int zeroValue, 
                                    int oneValue, long[] bounds) throws Exception
  {
    // Same clamping as the image methods, so a mask lines up with the image fetched for the same
    // range.
    if(endX>(int)(getDimension().getHeight()/(int)Math.pow(2, pyramidLevelNumber))-1)
      endX=(int)(getDimension().getHeight()/(int)Math.pow(2, pyramidLevelNumber))-1;
    if(endY>(int)(getDimension().getWidth()/(int)Math.pow(2, pyramidLevelNumber))-1)
      endY=(int)(getDimension().getWidth()/(int)Math.pow(2, pyramidLevelNumber))-1;

    if(startX<0) 
      startX=0;
    if(startY<0) 
      startY=0;

    BufferedImage result = null;
    byte[] mask = null;

    // When no indexes are given, the list becomes 0 followed by the current red, green and blue
    // band numbers, used unchanged as bitmap indexes.
    if (bandIndexes == null) {
      bandIndexes = new Vector();
      bandIndexes.add(new Integer(0));
      bandIndexes.add(new Integer(getRed()));
      bandIndexes.add(new Integer(getGreen()));
      bandIndexes.add(new Integer(getBlue()));
    }
    // An empty list yields no mask.
    if (bandIndexes.size() == 0)
      return null;

    // The mask is read as one byte per pixel, w wide and h high, in row-major order.
    int w = (int)(endY-startY+1);
    int h = (int)(endX-startX+1);

    int bitmapIndex = -1;
    // Entries that are not Integer are skipped through the caught cast failure; indexes without a
    // bitmap mask are skipped as well.
    for(int i=0; i<bandIndexes.size(); i++) {
      try {
        bitmapIndex = (Integer)bandIndexes.elementAt(i);
      }
      catch (Exception e) {
        continue;
      }
      if (m_georaster.getMetadataObject().hasBitmapMask(bitmapIndex)) {
        byte[] temp = m_georaster.getRasterObject().getBitmapMaskSubset(pyramidLevelNumber,
          startX, startY, endX, endY, bitmapIndex, "8BIT_U", "NONE", bounds);
        if (temp != null) {
          // The first mask fetched becomes the result array itself; each later one clears the
          // pixels where it is 0, a per-pixel AND, so masks 1,1,0 and 1,0,1 combine to 1,0,0.
          if (mask != null) {            
            for(int ii=0; ii<h; ii++) {
              for (int jj=0; jj<w; jj++) {
                //if one bandindex's bitmask is not set to 1, then the return mask will have 0 value at such pixel
                if(temp[ii*w+jj] == (byte)0x00)
                  mask[ii*w+jj] = (byte)0x00;
              }
            }
          }
          else
            mask = temp;
        } 
      }     
    }

    // When no index had a mask the result is null, which the with-mask methods treat as no
    // masking.
    if (mask != null) {      
      // One band, one byte per pixel, scanline stride w.
      WritableRaster  writableRaster = Raster.createBandedRaster(DataBuffer.TYPE_BYTE,w, h,w, new int[]{0}, new int[]{0}, new Point(0, 0));
      writableRaster.setDataElements(0, 0, w, h, mask); 

      // Clamps both gray levels into 0..255 so the byte casts are exact: 300 becomes 255 and -5
      // becomes 0.
      if(zeroValue > 255)
        zeroValue = 255;
      if(oneValue > 255)
        oneValue = 255;
      if(zeroValue < 0)
        zeroValue = 0;
      if(oneValue < 0)
        oneValue = 0;
      // Two-entry gray palette: pixel 0 shows zeroValue and pixel 1 shows oneValue, on red, green
      // and blue alike.
      byte[] zeroOnes={(byte)(zeroValue), (byte)(oneValue)};
      int maxBitsPerSample=8;
      int numberOfColormapEntries=2;
      ColorModel colorModel = new IndexColorModel(
        maxBitsPerSample, numberOfColormapEntries, zeroOnes, zeroOnes, zeroOnes);
 
 
      result = new BufferedImage(colorModel, writableRaster, false, null); 
    }
 
    return result;
  }

  /**
   * get mask image
   * @param pyramidLevelNumber pyramid level
   * @param startX start pixel of x
   * @param startY start pixel of y
   * @param endX end pixel of x
   * @param endY end pixel of y
   * @param bandIndexes bitmask index (from zero)
   * @param zeroValue intensity for zero value
   * @param oneValue intensity for value other than zero
   * @param compressionMode compression mode
   * @param bounds actual image bounds returned
   * @return mask image
   */
  public RenderedImage getMaskImage(int pyramidLevelNumber, long startX,long startY, long
                                    endX, long endY, Vector bandIndexes, int zeroValue,
                                    int oneValue, String compressionMode, long[] bounds) throws Exception
  {
    // Same clamping as the image methods.
    if(endX>(int)(getDimension().getHeight()/(int)Math.pow(2, pyramidLevelNumber))-1)
      endX=(int)(getDimension().getHeight()/(int)Math.pow(2, pyramidLevelNumber))-1;
    if(endY>(int)(getDimension().getWidth()/(int)Math.pow(2, pyramidLevelNumber))-1)
      endY=(int)(getDimension().getWidth()/(int)Math.pow(2, pyramidLevelNumber))-1;

    if(startX<0) 
      startX=0;
    if(startY<0) 
      startY=0;

    BufferedImage result = null;
    byte[] mask = null;

    if (bandIndexes == null) {
      bandIndexes = new Vector();
      bandIndexes.add(new Integer(0));
      bandIndexes.add(new Integer(getRed()));
      bandIndexes.add(new Integer(getGreen()));
      bandIndexes.add(new Integer(getBlue()));
    }
    if (bandIndexes.size() == 0)
      return null;

    int w = (int)(endY-startY+1);
    int h = (int)(endX-startX+1);

    int bitmapIndex = -1;
    for(int i=0; i<bandIndexes.size(); i++) {
      try {
        bitmapIndex = (Integer)bandIndexes.elementAt(i);
      }
      catch (Exception e) {
        continue;
      }
      if (m_georaster.getMetadataObject().hasBitmapMask(bitmapIndex)) {
        // The compression mode is passed to the mask fetch; the returned bytes are then read as
        // one byte per pixel.
        byte[] temp = m_georaster.getRasterObject().getBitmapMaskSubset(pyramidLevelNumber,
          startX, startY, endX, endY, bitmapIndex, "8BIT_U", compressionMode, bounds);
        if (temp != null) {
          if (mask != null) {
            for(int ii=0; ii<h; ii++) {
              for (int jj=0; jj<w; jj++) {
                //if one bandindex's bitmask is not set to 1, then the return mask will have 0 value at such pixel
                if(temp[ii*w+jj] == (byte)0x00)
                  mask[ii*w+jj] = (byte)0x00;
              }
            }
          }
          else
            mask = temp;
        }
      }
    }

    if (mask != null) {
      WritableRaster  writableRaster = Raster.createBandedRaster(DataBuffer.TYPE_BYTE,w, h,w, new int[]{0}, new int[]{0}, new Point(0, 0));
      writableRaster.setDataElements(0, 0, w, h, mask); 

      // Clamps both gray levels into 0..255 before the byte casts.
      if(zeroValue > 255)
        zeroValue = 255;
      if(oneValue > 255)
        oneValue = 255;
      if(zeroValue < 0)
        zeroValue = 0;
      if(oneValue < 0)
        oneValue = 0;
      byte[] zeroOnes={(byte)(zeroValue), (byte)(oneValue)};
      int maxBitsPerSample=8;
      int numberOfColormapEntries=2;
      ColorModel colorModel = new IndexColorModel(
        maxBitsPerSample, numberOfColormapEntries, zeroOnes, zeroOnes, zeroOnes);
 
      result = new BufferedImage(colorModel, writableRaster, false, null);
    }

    return result;
  }

  /**
   * Generate a Image with Mask. 
   * @param pyramidLevelNumber the resolution level of the image.
   * @param geom a JGeometry object that defines an MBR
   * @param bandIndexes array of indexes of bitmap masks
   * @param zeroValue the color of zero value in the mask data
   * @param oneValue the color of non-zero value in the mask data
   * @param bounds actual image bounds returned
   * @return an image with mask
   */
  public RenderedImage getRasterImageWithMask(int pyramidLevelNumber, JGeometry geom, Vector bandIndexes,
                                    int zeroValue, int oneValue, long[] bounds)
  { 
    RenderedImage result = null;
    long startY;
    long startX;
    long endY;
    long endX;
  
    // Same geometry conversion, origin shift and crossed start and end slots as the other geometry
    // overloads.
    if(geom != null && geom.getDimensions() == 2) {      
      double[] region = m_georaster.getMetadataObject().getSpatialReferenceInfo()
                        .getCellCoordinate(geom,pyramidLevelNumber).getMBR();

      startY = (long)region[0];
      startX = (long)region[1];
      endY = (long)region[2];
      endX = (long)region[3]; 

      if (m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(0) != null)
      {
        startY=startY-m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(0).longValue();
        endY=endY-m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(0).longValue();
      }

      if (m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(1) != null)
      {
        startX=startX-m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(1).longValue();
        endX=endX-m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(1).longValue();
      }

      // The coordinate overload fetches the image and the mask for the same range.
      result = getRasterImageWithMask(pyramidLevelNumber, startY, startX, endY, endX, bandIndexes, zeroValue, oneValue, bounds);      
    }

    return result;
  }

  /**
   * Generate a Image with Mask. 
   * @param pyramidLevelNumber the resolution level of the image.
   * @param geom a JGeometry object that defines an MBR
   * @param bandIndexes array of indexes of bitmap masks
   * @param zeroValue the color of zero value in the mask data
   * @param oneValue the color of non-zero value in the mask data
   * @param compressionRaster compression mode for raster
   * @param compressionQuality compression quality level
   * @param bounds actual image bounds returned
   * @return an image with mask
   */
  public RenderedImage getRasterImageWithMask(int pyramidLevelNumber, JGeometry geom, Vector bandIndexes,
                                    int zeroValue, int oneValue, String compressionRaster,
                                    int compressionQuality, long[] bounds)
  { 
    RenderedImage result = null;
    long startY;
    long startX;
    long endY;
    long endX;
  
    // Same conversion and shift as the other geometry overloads.
    if(geom != null && geom.getDimensions() == 2) {      
      double[] region = m_georaster.getMetadataObject().getSpatialReferenceInfo()
                        .getCellCoordinate(geom,pyramidLevelNumber).getMBR();

      startY = (long)region[0];
      startX = (long)region[1];
      endY = (long)region[2];
      endX = (long)region[3]; 

      if (m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(0) != null)
      {
        startY=startY-m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(0).longValue();
        endY=endY-m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(0).longValue();
      }

      if (m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(1) != null)
      {
        startX=startX-m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(1).longValue();
        endX=endX-m_georaster.getMetadataObject().getRasterInfo().getULTCoordinate(1).longValue();
      }

      // Compression and quality are forwarded; the coordinate overload decides which compression
      // the mask fetch uses.
      result = getRasterImageWithMask(pyramidLevelNumber, startY, startX, endY, endX, bandIndexes, zeroValue, oneValue, compressionRaster, 
                                      compressionQuality, bounds);
    }

    return result;
  }

  /**
   * get ImageWithMask image
   * @param pyramidLevelNumber pyramid level
   * @param startX start pixel of x
   * @param startY start pixel of y
   * @param endX end pixel of x
   * @param endY end pixel of y
   * @param bandIndexes bitmask index (from zero)
   * @param zeroValue intensity for zero value
   * @param oneValue intensity for value other than zero
   * @param bounds actual image bounds returned
   * @return ImageWithMask image
   */
  public RenderedImage getRasterImageWithMask(int pyramidLevelNumber, long startX,long startY, long
                                    endX, long endY, Vector bandIndexes, int zeroValue, 
                                    int oneValue, long[] bounds) 
  {
    RenderedImage image=null; 
    RenderedImage mask=null;

    try {
      // The image and the mask are fetched for the same clamped range; both calls receive the same
      // bounds array, and the mask call runs second.
      image = getRasterImage(pyramidLevelNumber, startX, startY, endX, endY, bounds);
      mask = getMaskImage(pyramidLevelNumber, startX, startY, endX, endY, bandIndexes, zeroValue, oneValue, bounds); 
  
      // Without a mask the plain image is returned, which may itself be null.
      if (mask == null)
        return image;
      else {
        // JAI's composite takes two sources with an alpha image for each; here both sources are
        // the raster image and both alphas the mask, alpha is declared not premultiplied, and the
        // destination alpha is appended as the last band.
        ParameterBlock params = new ParameterBlock();
        params.addSource(image);
        params.addSource(image);
        params.add(mask); 
        params.add(mask); 
        params.add(new Boolean(false));
      params.add(CompositeDescriptor.DESTINATION_ALPHA_LAST);
        return jai.create("composite",params,null);
      }
    }
    catch (Exception e){
      // Any failure in fetching, decoding or compositing is reported only as a null result.
      return null;
    }    
  }

  /**
   * get ImageWithMask image
   * @param pyramidLevelNumber pyramid level
   * @param startX start pixel of x
   * @param startY start pixel of y
   * @param endX end pixel of x
   * @param endY end pixel of y
   * @param bandIndexes bitmask index (from zero)
   * @param zeroValue intensity for zero value
   * @param oneValue intensity for value other than zero
   * @param compression compression mode for raster
   * @param compressionQuality compression quality level
   * @param bounds actual image bounds returned
   * @return ImageWithMask image
   */
  public RenderedImage getRasterImageWithMask(int pyramidLevelNumber, long startX,long startY, long
                                    endX, long endY, Vector bandIndexes, int zeroValue, 
                                    int oneValue, String compression, int compressionQuality, long[] bounds) 
  {
    RenderedImage image=null; 
    RenderedImage mask=null;

    try {
      image = getRasterImage(pyramidLevelNumber, startX, startY, endX, endY, compression, compressionQuality, bounds);
      // Only DEFLATE is passed on to the mask fetch; JPEG modes fetch the mask uncompressed.
      String maskCompression = "NONE";
      if(compression.equals("DEFLATE"))
        maskCompression = "DEFLATE";
      mask = getMaskImage(pyramidLevelNumber, startX, startY, endX, endY, bandIndexes, zeroValue, oneValue, maskCompression, bounds); 
  
      if (mask == null)
        return image;
      else {
        ParameterBlock params = new ParameterBlock();
        params.addSource(image);
        params.addSource(image);
        params.add(mask); 
        params.add(mask); 
        params.add(new Boolean(false));
      params.add(CompositeDescriptor.DESTINATION_ALPHA_LAST);
        return jai.create("composite",params,null);
      }
    }
    catch (Exception e){
      // Failures surface only as null, as in the uncompressed variant.
      return null;
    }    
  }

  /**
   * Get the total number of bands to get. 
   * @return Total band number.
   */
  public int getTotalBandNumber()
  {
    // The scan stops at the first transparent mapping, since one is enough to reserve an alpha
    // slot.
    boolean transparent=false;
    for(int i=0; i<m_nodataMapping.size() && !transparent; i++)
      transparent=((NodataMapping)m_nodataMapping.elementAt(i)).m_isTransparent;

    // 32BIT_REAL always fetches three display bands, plus an alpha slot when alpha or transparency
    // is set; hasColormap and hasGrayscale are always false for this depth, so that slot is never
    // dropped.
    if(m_georaster.getMetadataObject().getRasterInfo().getCellDepth() != null && m_georaster.
       getMetadataObject().getRasterInfo().getCellDepth().equals("32BIT_REAL"))
      if(getAlpha() > 0 || transparent) {
        if(hasColormap() || hasGrayscale())
          return 3;
        else
          return 4;
      }
      else
        return 3;

    // A single display band gives 1 sample, or 2 when an alpha slot is needed and no palette is
    // used; red=green=blue=2 with a transparent mapping gives 2, matching the band string "1,0".
    if (m_red == m_green && m_red == m_blue) {
      if(getAlpha() > 0 || transparent) {
        if(hasColormap() || hasGrayscale())
          return 1;
        else
          return 2;
      }
      else
        return 1;
    }
    else {
        // Three display bands give 3 samples, or 4 with an alpha slot; hasColormap and
        // hasGrayscale are false whenever the bands differ, so here the slot is always kept.
        if(getAlpha() > 0 || transparent) {
          if(hasColormap() || hasGrayscale())
            return 3;
          else
            return 4;
        }
        else
          return 3;
    }
  }

  /**
   * Color model for the band count the default fetch uses.
   */
  private ColorModel getColorModel() throws GeoRasterException
  {
    return getColorModel(getTotalBandNumber());
  }
  
  /**
   * 1-bit palette with two gray levels: bit 0 shows zeroValue and bit 1 oneValue.
   */
  private ColorModel getMaskColorModel(byte zeroValue, byte oneValue) throws GeoRasterException
  {
    byte[] zeroOnes={zeroValue, oneValue};
    int maxBitsPerSample=1;
    int numberOfColormapEntries=2;
    return new IndexColorModel(
      maxBitsPerSample, numberOfColormapEntries, zeroOnes, zeroOnes, zeroOnes);
  }
  
  /**
   * Picks a transfer type from the cell depth, then builds an IndexColorModel from a colormap or
   * grayscale table for fewer than three bands, a gray ComponentColorModel when neither table
   * exists, or an sRGB ComponentColorModel for three or more bands.
   */
  private ColorModel getColorModel(int numBands) throws GeoRasterException
  {
    ColorModel colorModel = null;

    String interleaving = m_georaster.getMetadataObject().getRasterInfo().getInterleaving();
    int cellDepthBits = m_georaster.getMetadataObject().getRasterInfo().getCellDepthBits();
    String cellDepth = m_georaster.getMetadataObject().getRasterInfo().getCellDepth();
    int dataType = DataBuffer.TYPE_BYTE;

    // The transfer type mirrors what convertArrayType produces: sub-byte and 8-bit data are bytes,
    // 16-bit data are shorts, palette data at 32 or 64 bits are shorts scaled to 0..65535, and
    // other 32- and 64-bit data keep int, float or double.
    switch(cellDepthBits) {
      case 1:
      case 2:
      case 4: {
        dataType = DataBuffer.TYPE_BYTE;
        break;
      }
      case 8: {
        // With a table present the type is USHORT even for 8-bit cells; both branches without a
        // table give bytes.
        if(hasColormap() || hasGrayscale())
          dataType = DataBuffer.TYPE_USHORT;
        else {
          if (cellDepth.equals("8BIT_U"))
            dataType = DataBuffer.TYPE_BYTE;
          else
            dataType = DataBuffer.TYPE_BYTE;
        }
        break;
      }
      case 16: {
        if(hasColormap() || hasGrayscale())
          dataType = DataBuffer.TYPE_USHORT;
        else {
          if (cellDepth.equals("16BIT_U"))
            dataType = DataBuffer.TYPE_USHORT;
          else
            dataType = DataBuffer.TYPE_SHORT;
        }
        break;
      }
      case 32: {
        if(hasColormap() || hasGrayscale())
          dataType = DataBuffer.TYPE_USHORT;
        else {
          // Unsupported 32-bit depths raise an exception that names the depth.
          if (cellDepth.equals("32BIT_U"))
            dataType = DataBuffer.TYPE_INT;
          else if (cellDepth.equals("32BIT_S"))
            dataType = DataBuffer.TYPE_INT;
          else if (cellDepth.equals("32BIT_REAL"))
            dataType = DataBuffer.TYPE_FLOAT;
          else
            throw new GeoRasterException("-13467; "+
               "The celldepth \"" +cellDepth+ "\" is "+
               "not supported for this operation.");
        }
        break;
      }
      case 64: {
       if(hasColormap() || hasGrayscale())
          dataType = DataBuffer.TYPE_USHORT;
        else {
          if (cellDepth.equals("64BIT_REAL"))
            dataType = DataBuffer.TYPE_DOUBLE;
          else
            throw new GeoRasterException("-13467; "+
               "The celldepth \"" +cellDepth+ "\" is "+
               "not supported for this operation.");
        }
        break;
      }
      default: {
        throw new GeoRasterException("-13467; "+
           "The celldepth \"" +cellDepth+ "\" is "+
           "not supported for this operation.");
      }
    }
    // Fewer than three bands means single-band display, with or without an alpha slot, so palette
    // and gray models apply.
    if (numBands < 3) {
      SubLayerInfo sublayer = null;
      Vector v=m_georaster.getMetadataObject().getLayerInfo().getSubLayers();
      String cell = m_georaster.getMetadataObject().getRasterInfo().getCellDepth();

      //default colormap and grayscale of the object layer
      SubLayerInfo colormapDefault = m_georaster.getMetadataObject().getLayerInfo().getObjectLayer();

      // Same one-based sublayer lookup as hasColormap.
      if(v != null && v.size() >= m_red)
        sublayer=(SubLayerInfo)v.elementAt(m_red - 1);

      // A colormap takes precedence over a grayscale table when both exist.
      if(sublayer != null && sublayer.getColormap() != null && sublayer.getColormap().getColormapEntries().length > 0 || colormapDefault != null && colormapDefault.getColormap() != null && colormapDefault.getColormap().getColormapEntries().length > 0) {

        // Table length is 2 to the cell depth, capped at 65536; 32- and 64-bit values are scaled
        // into that 16-bit range before they index it.
        byte reds[] = null;
        byte greens[] = null;
        byte blues[] = null;
        byte alphas[] = null;

        // Falls back to the object layer's colormap when the band's own is missing or empty.
        if(sublayer == null || sublayer.getColormap() == null || sublayer.getColormap().getColormapEntries().length == 0) 
          sublayer = colormapDefault;

        // Initialize with default values
        switch(cellDepthBits) {
          case 1: {
            reds = new byte[2];
            greens = new byte[2];
            blues = new byte[2];
            alphas = new byte[2];
            break;
          }
          case 2: {
            reds = new byte[4];
            greens = new byte[4];
            blues = new byte[4];
            alphas = new byte[4];
            break;
          }
          case 4: {
            reds = new byte[16];
            greens = new byte[16];
            blues = new byte[16];
            alphas = new byte[16];
            break;
          }
          case 8: {
            reds = new byte[256];
            greens = new byte[256];
            blues = new byte[256];
            alphas = new byte[256];
            break;
          }
          case 16: {
            reds = new byte[65536];
            greens = new byte[65536];
            blues = new byte[65536];
            alphas = new byte[65536];
            break;
          }
          default: {
            reds = new byte[65536];
            greens = new byte[65536];
            blues = new byte[65536];
            alphas = new byte[65536];
            break;
          }

        }

        // preve holds the index of the previous entry and cur_value that of the current one.
        double cellValue;
        int preve=0, cur_value=0;

        // Fill color look up table
        for (int i = 0; i < sublayer.getColormap().getColormapEntries().length; i++) {
          // Get color table entry
          cellValue=sublayer.getColormap().getColormapEntry(i).getCellValue();
          int red = sublayer.getColormap().getColormapEntry(i).getRed();
          int green = sublayer.getColormap().getColormapEntry(i).getGreen();
          int blue = sublayer.getColormap().getColormapEntry(i).getBlue();

          // A missing alpha makes the entry opaque.
          double d_alpha=255;
          if(sublayer.getColormap().getColormapEntry(i).getAlpha() != null)
            d_alpha=sublayer.getColormap().getColormapEntry(i).getAlpha();

          // 32 and 64 bit values are scaled to the 16 bit range
          cur_value=(int)(cellValue);
          switch(cellDepthBits) {
            // With m_min 0 and m_max 1000, a cell value of 250 maps to index 0.25 * 65535,
            // truncated to 16383.
            case 32: {
              if(cell.equals("32BIT_S")) {
                int s_value=(short)(cellValue/256/256);
                cur_value=(int)((cellValue-m_min)/(m_max -m_min)*65535);
              }
              else if(cell.equals("32BIT_U")) {
                int u_value=(short)(cellValue/256/256);
                cur_value=(int)((cellValue-m_min)/(m_max -m_min)*65535);
              }
              else if(cell.equals("32BIT_REAL")) {
                int f_value=(short)(cellValue);
                cur_value=(int)((cellValue-m_min)/(m_max -m_min)*65535);
              }
              else
                cur_value=(int)((cellValue-m_min)/(m_max -m_min)*65535);
              break;
            }
            // 64-bit values use the same linear scaling.
            case 64: {
              cur_value=(int)((cellValue-m_min)/(m_max -m_min)*65535);
              break;
            }
            default: {break;}
          }

          // The first entry seeds preve, so the fill loop copies nothing before it; indexes below
          // the first entry stay zero with alpha 0.
          if(i==0) {
            preve=cur_value;
            reds[preve]=(byte)red;
            greens[preve]=(byte)green;
            blues[preve]=(byte)blue;
            alphas[preve]=(byte)d_alpha;
          }

          // Fill skipped values with previous
          for(int j=preve;j<cur_value;j++) {
            reds[j]=reds[preve];
            greens[j]=greens[preve];
            blues[j]=blues[preve];
            alphas[j]=alphas[preve];
          }

          // Entries must come in ascending cell order: entries at 10 (red) and 20 (blue) make
          // indexes 10 to 19 red and 20 blue, while indexes above the last entry stay zero.
          preve=cur_value;

          reds[cur_value] = (byte) red;
          greens[cur_value] = (byte) green;
          blues[cur_value] = (byte) blue;
          alphas[cur_value] = (byte)d_alpha;
        }

        // The palette's bit size is the cell depth capped at 16, and its length matches the table.
        colorModel = new IndexColorModel(Math.min(cellDepthBits, 16),reds.length, reds, greens, blues, alphas);
      }
      else if (sublayer != null && sublayer.getGrayscale() != null && sublayer.getGrayscale().getGrayscale().length > 0 || colormapDefault != null && colormapDefault.getGrayscale() != null && colormapDefault.getGrayscale().getGrayscale().length > 0) {

        // Same table sizes as the colormap branch.
        byte grayscale[] = null;

        // Falls back to the object layer's grayscale table when the band's own is missing or
        // empty.
        if(sublayer == null || sublayer.getGrayscale() == null || sublayer.getGrayscale().getGrayscale().length == 0)
          sublayer = colormapDefault;

        // Initialize with default values
        switch(cellDepthBits) {
          case 1: {
            grayscale = new byte[2];
            break;
          }
          case 2: {
            grayscale = new byte[4];
            break;
          }
          case 4: {
            grayscale = new byte[16];
            break;
          }
          case 8: {
            grayscale = new byte[256];
            break;
          }
          case 16: {
            grayscale = new byte[65536];
            break;
          }
          default: {
            grayscale = new byte[65536];
            break;
          }

        }

        double cellValue;
        int preve=0, cur_value=0;

        // Fill gray look up table
        for (int i = 0; i < sublayer.getGrayscale().getGrayscale().length; i++) {
          // Get gray table entry
          cellValue=sublayer.getGrayscale().getGrayscale()[i].getCellValue();
          int gray_value=sublayer.getGrayscale().getGrayscale()[i].getGray();

          // 32 and 64 bit values are scaled to the 16 bit range
          cur_value=(int)(cellValue);
          switch(cellDepthBits) {
            case 32: {
              if(cell.equals("32BIT_S")) {
                int s_value=(short)(cellValue/256/256);
                cur_value=(int)((cellValue-m_min)/(m_max -m_min)*65535);
              }
              else if(cell.equals("32BIT_U")) {
                int u_value=(short)(cellValue/256/256);
                cur_value=(int)((cellValue-m_min)/(m_max -m_min)*65535);
              }
              else if(cell.equals("32BIT_REAL")) {
                int f_value=(short)(cellValue);
                cur_value=(int)((cellValue-m_min)/(m_max -m_min)*65535);
              }
              else
                cur_value=(int)((cellValue-m_min)/(m_max -m_min)*65535);
              break;
            }
            case 64: {
              cur_value=(int)((cellValue-m_min)/(m_max -m_min)*65535);
              break;
            }
            default: {break;}
          }

          // The first entry seeds preve, so values below it stay 0.
          if(i==0) {
            preve=cur_value;
            grayscale[preve]=(byte)gray_value;
          }

          // Fill skipped values with previous
          for(int j=preve;j<cur_value;j++) {
            grayscale[j]=grayscale[preve];
          }

          // Gaps take the previous gray level: entries 0 to 0 and 255 to 255 with nothing between
          // give 0 for 0..254 and 255 at 255.
          preve=cur_value;
          grayscale[cur_value] = (byte) gray_value;
        }

        // The same gray level goes to red, green and blue; with no alpha array every entry is
        // opaque.
        colorModel = new IndexColorModel(Math.min(cellDepthBits, 16),grayscale.length, grayscale, grayscale, grayscale);
      }
      else {
        // With neither table, the gray model gets an alpha component whenever an alpha band or
        // transparent mapping was requested, matching the two-sample pixels getTotalBandNumber
        // asks for.
        boolean hasAlpha = false;

        boolean transparent=false;
        for(int i=0; i<m_nodataMapping.size() && !transparent; i++)
          transparent=((NodataMapping)m_nodataMapping.elementAt(i)).m_isTransparent;

        if (getAlpha() > 0 || transparent) {
          if(hasColormap() || hasGrayscale())
            hasAlpha = false;
          else
            hasAlpha = true;
        }
        // Null bit sizes let the model use the full size of the transfer type.
        colorModel = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY),
                                             null,
                                             hasAlpha,
                                             false,
                                             Transparency.TRANSLUCENT,
                                             dataType);
      }
    }
    else {
        // for raster data with multiple bands
        int[] bits=new int[]{ DataBuffer.getDataTypeSize(dataType),
                              DataBuffer.getDataTypeSize(dataType),
                              DataBuffer.getDataTypeSize(dataType)};
        // Three components of the transfer type's full size, widened to four when alpha is needed;
        // for byte data that is 8,8,8 or 8,8,8,8.
        boolean hasAlpha = false;
        boolean transparent=false;
        for(int i=0; i<m_nodataMapping.size() && !transparent; i++)
          transparent=((NodataMapping)m_nodataMapping.elementAt(i)).m_isTransparent;
        if (getAlpha() > 0 || transparent) {
          if(hasColormap() || hasGrayscale())
            hasAlpha = false;
          else{
            hasAlpha = true;
            bits= new int[]{ DataBuffer.getDataTypeSize(dataType),
                       DataBuffer.getDataTypeSize(dataType),
                       DataBuffer.getDataTypeSize(dataType),
                       DataBuffer.getDataTypeSize(dataType)}; }
        }

        // sRGB with non-premultiplied alpha, so alpha stays apart from the stored colors.
        colorModel = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB),
                                             bits,
                                             hasAlpha,
                                             false,
                                             Transparency.TRANSLUCENT,
                                             dataType);
    }

    return colorModel;
  }

  /**
   * The band count follows getTotalBandNumber, and sub-byte data are packed only when a colormap
   * or grayscale table is used.
   */
  private SampleModel getSampleModel(long width, long height) throws GeoRasterException
  {
    return getSampleModel(width, height, getTotalBandNumber(), false);
  }

  /**
   * 1-bit packed model, one sample per bit, each row padded to whole bytes: width 10 gives a
   * 2-byte stride.
   */
  private SampleModel getMaskSampleModel(long width, long height) throws GeoRasterException
  {
    return 
      new MultiPixelPackedSampleModel(
        DataBuffer.TYPE_BYTE, (int)width, (int)height, 1,  (int)(width+7L)/8, 0);
  }

  /**
   * Returns a packed model for eligible 1, 2 and 4-bit data, otherwise a component model whose
   * band layout follows the interleaving.
   */
  private SampleModel getSampleModel(long width, long height, int numBands, boolean checkColormapGrayscale) throws GeoRasterException
  {
    int dataType = DataBuffer.TYPE_BYTE;
    SampleModel sampleModel = null;
    int dimBands=1;

    String interleaving = m_georaster.getMetadataObject().getRasterInfo().getInterleaving();
    int cellDepthBits = m_georaster.getMetadataObject().getRasterInfo().getCellDepthBits();
    String cellDepth = m_georaster.getMetadataObject().getRasterInfo().getCellDepth();

    // Band count of the whole raster, used only to decide packing for single-band rasters.
    if (m_georaster.getMetadataObject().getRasterInfo().getDimensionSize(2) != null) {
      dimBands=m_georaster.getMetadataObject().getRasterInfo().getDimensionSize(2).intValue();
    }

    switch(cellDepthBits) {
      case 1:{ dataType = DataBuffer.TYPE_BYTE;
               // Packing applies with a colormap or grayscale table, or when the caller asks and
               // the raster has one band; the stride is the row's bit count rounded up to bytes,
               // so ten 2-bit samples use 3 bytes.
               if (hasColormap() || hasGrayscale() || (checkColormapGrayscale && dimBands==1)) {
                  sampleModel = new MultiPixelPackedSampleModel( dataType, (int)width, (int)height, cellDepthBits, (int)(width*cellDepthBits+7L)/8, 0);
               }
               break;
             }
      case 2:{ dataType = DataBuffer.TYPE_BYTE;
               if (hasColormap() || hasGrayscale() || (checkColormapGrayscale && dimBands==1)) {
                  sampleModel = new MultiPixelPackedSampleModel( dataType, (int)width, (int)height, cellDepthBits, (int)(width*cellDepthBits+7L)/8, 0);
               }
               break;
              }
      case 4:{ dataType = DataBuffer.TYPE_BYTE;
               if (hasColormap() || hasGrayscale() || (checkColormapGrayscale && dimBands==1)) {
                  sampleModel = new MultiPixelPackedSampleModel( dataType, (int)width, (int)height, cellDepthBits, (int)(width*cellDepthBits+7L)/8, 0);
               }
               break;
             }
      // 8-bit data always use bytes here, even with a table.
      case 8:{ dataType = DataBuffer.TYPE_BYTE;
               break;
             }
      // Any 16-bit depth other than 16BIT_U is treated as signed.
      case 16:{ if (cellDepth.equals("16BIT_U")) {
                  dataType=DataBuffer.TYPE_USHORT;
                } else{
                  dataType=DataBuffer.TYPE_SHORT;}
               break;
              }
      // 32-bit data with a table were scaled to shorts, so the model matches a USHORT buffer.
      case 32:{ if(hasColormap() || hasGrayscale()) {
                   dataType=DataBuffer.TYPE_USHORT;
                } else if(cellDepth.equals("32BIT_U")) {
                   dataType=DataBuffer.TYPE_INT;
                } else if(cellDepth.equals("32BIT_S")) {
                   dataType = DataBuffer.TYPE_INT;
                } else if(cellDepth.equals("32BIT_REAL")) {
                   dataType = DataBuffer.TYPE_FLOAT;
                } else {
                   throw new GeoRasterException("-13467; The celldepth \"" +cellDepth+ "\" is not supported for this operation.");
                }
              break;
             }
      case 64:{ if(hasColormap() || hasGrayscale()) {
                  dataType=DataBuffer.TYPE_USHORT;
                } else if(cellDepth.equals("64BIT_REAL")){
                  dataType = DataBuffer.TYPE_DOUBLE;
                } else{
                 throw new GeoRasterException("-13467; The celldepth \"" +cellDepth+ "\" is not supported for this operation.");
                }
              break;
             }
      default:{ throw new GeoRasterException("-13467; The celldepth \"" +cellDepth+ "\" is not supported for this operation.");
             }
    }

    // A packed model is complete, so the component layout below is skipped.
    if(sampleModel != null)
      return sampleModel;

    int bankIndices[] = new int[numBands];
    int bandOffsets[] = new int[numBands];

    //all bands use the same bank 0
    for(int i=0; i<bankIndices.length; i++)
      bankIndices[i]=0;

    if(cellDepthBits < 8) cellDepthBits = 8;

    if (!interleaving.equals("BSQ")) {
      // BIL: each row holds every band's full row in turn, so width 100 with 3 bands gives a
      // 300-element scanline and band offsets 0, 100 and 200.
      if (interleaving.equals("BIL")) {
        for (int i=0; i<bandOffsets.length; i++ ) {
          bandOffsets[i] = (int)(width*i);
        }
        sampleModel =
          new ComponentSampleModelJAI(dataType,
                                      (int)width,
                                      (int)height,
                                      1,
                                      (int)(width*numBands),
                                      bandOffsets);
      }
      else if (interleaving.equals("BIP")) {
        // BIP: the samples of one pixel are adjacent; pixel stride equals the band count and band
        // offsets run 0 to n-1.
        for(int i=0; i<bandOffsets.length; i++) {
          bandOffsets[i] = i;
        }

        sampleModel = new PixelInterleavedSampleModel(dataType,
                                                      (int)width,
                                                      (int)height,
                                                      numBands,
                                                      (int) (numBands * width),
                                                      bandOffsets);
      }
      else {
        // Any other interleaving raises an exception naming it.
        throw new GeoRasterException("-13467; The interleaving \"" +
                                      interleaving + "\" is not supported for this operation.");
      }

    }
    else {
      // BSQ: each band is a full plane, so a 100 by 50 image with 3 bands has offsets 0, 5000 and
      // 10000.
      int pixelStride = 1;
      int scanlineStride = (int)width;

      for(int i=0; i<bandOffsets.length; i++) {
        bandOffsets[i] = (int)(i * scanlineStride * height);
      }

      sampleModel =
        new ComponentSampleModelJAI(dataType,
                                    (int)width,
                                    (int)height,
                                    pixelStride,
                                    scanlineStride,
                                    bandOffsets);
    }

    return sampleModel;
  }

  /**
   * Wraps the array from convertArrayType in the DataBuffer subclass matching its element type;
   * the case is chosen by the metadata depth, and 32- or 64-bit data come back as short[] when
   * scaled for a palette.
   */
  private DataBuffer buildDataBuffer(byte[] subsetData, long width, long height, boolean checkColormapGrayscale) throws GeoRasterException, IOException
  {
    DataBuffer dataBuffer=null;
    int cellDepthBits = m_georaster.getMetadataObject().getRasterInfo().getCellDepthBits();
    String cellDepth = m_georaster.getMetadataObject().getRasterInfo().getCellDepth();

    Object dataArray = convertArrayType(subsetData, (int)width, (int)height, checkColormapGrayscale);

    switch (cellDepthBits) {
      case 1: {
        // 1-bit data stay bytes, whether packed or widened.
        dataBuffer = new DataBufferByte((byte[])dataArray,
                                         (((byte[])dataArray).length));
        break;

      }
      case 2:
      case 4:
      case 8:{
        // 8BIT_S and unsigned bytes get the same byte buffer.
        if(cellDepth.equals("8BIT_S")) {
          dataBuffer = new DataBufferByte((byte[])dataArray,
                                         (((byte[])dataArray).length));
        }
        else {
          dataBuffer = new DataBufferByte((byte[])dataArray,
                                         (((byte[])dataArray).length));
        }
        break;
      }
      case 16: {
        // A 16-bit depth named neither 16BIT_U nor 16BIT_S leaves the buffer null, which raises
        // the exception below.
        if (cellDepth.equals("16BIT_U")) {
          dataBuffer = new DataBufferUShort((short[])dataArray,
                                              (((short[])dataArray).length));
        }
        else if (cellDepth.equals("16BIT_S")) {
          dataBuffer = new DataBufferShort((short[])dataArray,
                                             (((short[])dataArray).length));
        }
        break;
      }
      case 32: {
        // A short[] result means the data were scaled for a palette or grayscale table.
        if(dataArray instanceof short[]) {
          dataBuffer = new DataBufferUShort((short[])dataArray,
                                              (((short[])dataArray).length));
        } else if(cellDepth.equals("32BIT_U")) {
          dataBuffer = new DataBufferInt((int[])dataArray,
                                         (((int[])dataArray).length));
        } else if(cellDepth.equals("32BIT_S")) {
          dataBuffer = new DataBufferInt((int[])dataArray,
                                         (((int[])dataArray).length));
        } else if(cellDepth.equals("32BIT_REAL")) {
          dataBuffer = new DataBufferFloat((float[])dataArray,
                                         (((float[])dataArray).length));
        }
        break;
      }
      case 64: {
        if(dataArray instanceof short[])
          dataBuffer = new DataBufferUShort((short[])dataArray,
                                              (((short[])dataArray).length));
        else
          dataBuffer = new DataBufferDouble((double[])dataArray,
                                         (((double[])dataArray).length));
        break;
      }
      default: {
        throw new GeoRasterException("-13467; The celldepth \"" +
                                     cellDepth + "\" is not supported for this operation.");
      }
    }

    // Any path that produced no buffer ends in the same unsupported-depth exception.
    if (dataBuffer == null)
      throw new GeoRasterException("-13467; The celldepth \"" +
                                   cellDepth + "\" is not supported for this operation.");

    return dataBuffer;
  }

  /**
   * Packs a continuous 1-bit stream into rows that each start on a byte: output byte i lies in row
   * (i*8)/(width+pad) and reads from stream bit row*width plus its offset in the row. For width 10
   * the pad is 6, and output byte 2 reads from stream bit 10, source byte 1 shifted left by 2.
   */
  private DataBuffer buildMaskDataBuffer(byte[] subsetData, int width, int height) throws GeoRasterException, IOException
  {
    DataBuffer dataBuffer=null;

    int outlen= (width+7)/8;
    int outpad=width%8;
    if(outpad != 0)
      outpad= 8-outpad;
    byte[] dataArray = new byte[outlen*height];
    //remove the padding at the end of each row
    for (int i=0; i < dataArray.length; i++){
      int row_out=(i*8)/(width+outpad);
      int row_out_lastbit=(i*8)%(width+outpad);
      int start=(row_out*(width)+row_out_lastbit)/8;
      int bitsLastByte=(row_out*(width)+row_out_lastbit)%8;
      // Combines the tail of one source byte with the head of the next; at a shift of 0 the second
      // part shifts out to nothing.
      dataArray[i] = (byte)(subsetData[start] << bitsLastByte);
      if(start+1 < subsetData.length)
        dataArray[i] |= (byte)((subsetData[start+1] & 0xFF) >>> (8-bitsLastByte));
    }

    dataBuffer = new DataBufferByte(dataArray, dataArray.length);

    return dataBuffer;
  }

  /**
   * Decodes the fetched big-endian bytes into the element type the buffer needs, repacks sub-byte
   * rows, scales 32- and 64-bit palette data to 16 bits, and applies nodata replacement and
   * transparency pixel by pixel.
   */
  private Object convertArrayType(byte[] subsetData, int width, int height, boolean checkColormapGrayscale) throws IOException, GeoRasterException
  {
    Object dataArray=null;
    int cellDepthBits = m_georaster.getMetadataObject().getRasterInfo().getCellDepthBits();
    String cellDepth = m_georaster.getMetadataObject().getRasterInfo().getCellDepth();
    // Band count of the whole raster, used only to decide whether sub-byte data are repacked.
    int totalBands=1;

    if (m_georaster.getMetadataObject().getRasterInfo().getDimensionSize(2) != null) {
      totalBands=m_georaster.getMetadataObject().getRasterInfo().getDimensionSize(2).intValue();
    }

    // DataInputStream reads big-endian, so the bytes 0x01 0x02 read as the short 258.
    ByteArrayInputStream baos = new ByteArrayInputStream(subsetData);
    DataInputStream dos = new DataInputStream(baos);

    boolean transparency=false;
    boolean newvalue=false;
    // The scan stops at the first transparent mapping, so newvalue reflects only mappings up to
    // and including that one.
    for(int i=0; i<m_nodataMapping.size() && !transparency; i++) {
      transparency=((NodataMapping)m_nodataMapping.elementAt(i)).m_isTransparent;
      if(((NodataMapping)m_nodataMapping.elementAt(i)).m_new_value != null)
        newvalue=true;
    }

    // Transparency applies only without a palette or grayscale table, matching the pixel layout
    // getTotalBandNumber chose.
    if(transparency == true && this.hasColormap() == false && this.hasGrayscale() == false)
      transparency=true;
    else
      transparency=false;

    // Samples per pixel; the array is read as consecutive groups of this many samples, one group
    // per pixel, with the alpha slot last.
    int defaultBands=getTotalBandNumber();

    switch(cellDepthBits) {
      //for 1, 2 and 4 bit data the padding at the end of each row is removed
      case 1:{
               // Widened data, or data without a table that are not a single-band request on a
               // one-band raster, pass through unchanged; the rest go on to repacking.
               if (hasColormap() == false && hasGrayscale() == false && (!checkColormapGrayscale || totalBands != 1))
                 {dos.close(); baos.close();return subsetData;}

                int outlen= (width+7)/8;
                int outpad=width%8;
                // When rows already end on a byte and no replacement applies, the bytes are
                // returned as fetched.
                if(outpad > 0 || newvalue) {
                  //let's remove the padding at the end of each row
                  outpad= (8-outpad)%8;
                  byte[] dataArrayTmp = new byte[outlen*height];
                  int zeros=0;
                  int ones=0;
                  // A 1-bit sample can only become 0 or 1, so the mappings reduce to two flags:
                  // zeros when value 1 is mapped to 0, ones when value 0 is mapped to 1; a range
                  // counts when it covers the value under the half-open rule.
                  for(int i=0; i<m_nodataMapping.size(); i++) {
                    NodataMapping no=(NodataMapping)m_nodataMapping.elementAt(i);
                    if(no.m_new_value == null)
                      continue;

                    if(no.m_new_value.doubleValue() ==  0.0) { 
                      if(no.m_isRange && no.m_nodata_start <= 1 && 1 < no.m_nodata_end)
                        zeros=1;
                      if(!no.m_isRange && 1 == no.m_nodata_start)
                        zeros=1;
                    }
                    if(no.m_new_value.doubleValue() ==  1.0) { 
                      if(no.m_isRange && no.m_nodata_start <= 0 && 0 < no.m_nodata_end)
                        ones=1;
                      if(!no.m_isRange && 0 == no.m_nodata_start)
                        ones=1;
                    }
                  }

                  // Same bit repacking as buildMaskDataBuffer: each output row starts on a byte.
                  for (int i=0; i < dataArrayTmp.length; i++){
                     int row_out=(i*8)/(width+outpad);
                     int row_out_lastbit=(i*8)%(width+outpad);
                     int start=(row_out*(width)+row_out_lastbit)/8;
                     int bitsLastByte=(row_out*(width)+row_out_lastbit)%8;

                     dataArrayTmp[i] = (byte)(subsetData[start] << bitsLastByte);
                     if(start+1 < subsetData.length)
                       dataArrayTmp[i] |= (byte)((subsetData[start+1] & 0xFF) >>> (8-bitsLastByte));

                     // Both flags swap every bit by inverting the byte, ones alone sets every bit,
                     // and zeros alone clears them; mapping 0 to 1 alone turns every byte into
                     // 0xFF.
                     if(newvalue && (ones == 1 || zeros == 1)) {
                       if(ones ==1 && zeros ==1)
                         dataArrayTmp[i] = (byte)~dataArrayTmp[i];
                       else if(ones ==1) 
                         dataArrayTmp[i] = (byte)(255);
                       else if(zeros ==1)
                         dataArrayTmp[i] = (byte)(0);
                     }
                  }

                  return (Object)dataArrayTmp;
                }
                return subsetData;
              }
      case 2: {
                if (hasColormap() == false && hasGrayscale() == false && (!checkColormapGrayscale || totalBands != 1))
                 {dos.close(); baos.close();return subsetData;}

                // Two bits per sample: a 10-sample row spans 20 bits, so each output row is 3
                // bytes with 4 pad bits.
                int outlen= (width*2+7)/8;
                int outpad=width*2%8;

                if(outpad > 0 || newvalue) {
                 //let's remove the padding at the end of each row
                 outpad= (8-outpad)%8;

                 byte[] dataArrayTmp = new byte[outlen*height];

                 for (int i=0; i < dataArrayTmp.length; i++){
                   // Positions are computed in samples, so a 2-bit sample is never split: the bit
                   // offset in the row is halved to a sample index and doubled back to a stream
                   // bit.
                   int row_out=(i*8)/(width*2+outpad);
                   int row_out_lastbit=(i*8)%(width*2+outpad);
                   row_out_lastbit=row_out_lastbit/2;
                   int start=(row_out*(width)+row_out_lastbit)*2/8;
                   int bitsLastByte=(row_out*(width)+row_out_lastbit)*2%8;

                   dataArrayTmp[i] = (byte)(subsetData[start] << bitsLastByte);
                   if(start+1 < subsetData.length)
                     dataArrayTmp[i] |= (byte)((subsetData[start+1] & 0xFF) >>> (8-bitsLastByte));

                   // Each byte holds four samples, most significant first; every mapping is tested
                   // against each sample, so with 3 mapped to 1 the byte 0xFF becomes 0x55. Range
                   // matches are half-open.
                   if(newvalue) { //split into 2 bit samples
                     byte s0=(byte)((dataArrayTmp[i] & 0xC0) >>> 6);
                     byte s1=(byte)((dataArrayTmp[i] & 0x30) >>> 4);
                     byte s2=(byte)((dataArrayTmp[i] & 0x0C) >>> 2);
                     byte s3=(byte)((dataArrayTmp[i] & 0x03));

                     for(int t=0; t<m_nodataMapping.size(); t++) {
                       NodataMapping no=(NodataMapping)m_nodataMapping.elementAt(t);
                       if(no.m_new_value == null) 
                         continue;
                       if(no.m_isRange && s0 >= no.m_nodata_start && s0 < no.m_nodata_end)
                         s0 = no.m_new_value.byteValue();
                       if(no.m_isRange && s1 >= no.m_nodata_start && s1 < no.m_nodata_end)
                         s1 = no.m_new_value.byteValue();
                       if(no.m_isRange && s2 >= no.m_nodata_start && s2 < no.m_nodata_end)
                         s2 = no.m_new_value.byteValue();
                       if(no.m_isRange && s3 >= no.m_nodata_start && s3 < no.m_nodata_end)
                         s3 = no.m_new_value.byteValue();

                       if(!no.m_isRange && s0 == no.m_nodata_start)
                         s0 = no.m_new_value.byteValue();
                       if(!no.m_isRange && s1 == no.m_nodata_start)
                         s1 = no.m_new_value.byteValue();
                       if(!no.m_isRange && s2 == no.m_nodata_start)
                         s2 = no.m_new_value.byteValue();
                       if(!no.m_isRange && s3 == no.m_nodata_start)
                         s3 = no.m_new_value.byteValue();
                     }

                     // Replacement values are masked to two bits, so a new value of 5 is stored as
                     // 1.
                     dataArrayTmp[i] = (byte)(((s0 & 0x03) << 6) | ((s1 & 0x03) << 4) |
                                              ((s2 & 0x03) << 2) | ((s3 & 0x03)));
                   }
                 }

                 return dataArrayTmp;
                }

                return subsetData; 
              }
      case 4: {
                if (hasColormap() == false && hasGrayscale() == false && (!checkColormapGrayscale || totalBands != 1))
                 {dos.close(); baos.close();return subsetData;}

                // Four bits per sample: 3 samples span 12 bits, padded to 2 bytes per row.
                int outlen= (width*4+7)/8;
                int outpad=width*4%8;
                if(outpad > 0 || newvalue) {
                  //let's remove the padding at the end of each row
                  outpad= (8-outpad)%8;

                  byte[] dataArrayTmp = new byte[outlen*height];

                  for (int i=0; i < dataArrayTmp.length; i++){
                    int row_out=(i*8)/(width*4+outpad);
                    int row_out_lastbit=(i*8)%(width*4+outpad);
                    row_out_lastbit=row_out_lastbit/4;
                    int start=(row_out*(width)+row_out_lastbit)*4/8;
                    int bitsLastByte=(row_out*(width)+row_out_lastbit)*4%8;

                    dataArrayTmp[i] = (byte)(subsetData[start] << bitsLastByte);
                    if(start+1 < subsetData.length)
                      dataArrayTmp[i] |= (byte)((subsetData[start+1] & 0xFF) >>> (8-bitsLastByte));

                    // Two samples per byte, high nibble first; with 15 mapped to 0 the byte 0xF0
                    // becomes 0x00.
                    if(newvalue) { //split into 4 bit samples
                      byte s0=(byte)((dataArrayTmp[i] & 0xF0) >>> 4);
                      byte s1=(byte)((dataArrayTmp[i] & 0x0F));

                      for(int t=0; t<m_nodataMapping.size(); t++) {
                        NodataMapping no=(NodataMapping)m_nodataMapping.elementAt(t);
                        if(no.m_new_value == null) 
                          continue;
                        if(no.m_isRange && s0 >= no.m_nodata_start && s0 < no.m_nodata_end)
                          s0 = no.m_new_value.byteValue();
                        if(no.m_isRange && s1 >= no.m_nodata_start && s1 < no.m_nodata_end)
                          s1 = no.m_new_value.byteValue();

                        if(!no.m_isRange && s0 == no.m_nodata_start)
                          s0 = no.m_new_value.byteValue();
                        if(!no.m_isRange && s1 == no.m_nodata_start)
                          s1 = no.m_new_value.byteValue();
                      }

                      // Replacement values are masked to four bits.
                      dataArrayTmp[i] = (byte)(((s0 & 0x0F) << 4) | (s1 & 0x0F));
                    }
                  }
            
                  return dataArrayTmp; 
                }

                return subsetData; 
              }
      case 8:  {
                // Without replacement or transparency the fetched bytes are returned as they are.
                if(transparency == false && newvalue == false)
                 {dos.close(); baos.close();return subsetData;}

                // Bytes are copied one at a time; when the last sample of a pixel arrives, that
                // whole pixel is processed.
                dataArray = new byte[subsetData.length];
                for (int i = 0; i< ((byte[])dataArray).length; i++) {
                  byte readByte=dos.readByte();
                  ((byte[])dataArray)[i] = readByte;
                  if((i+1) % defaultBands == 0) {
                    // The alpha slot starts opaque at 0xFF; only the samples before it are tested,
                    // and any transparent match clears it to 0.
                    if(transparency) {
                      ((byte[])dataArray)[i] = (byte)(0xFF);
                      for(int j=0; j<m_nodataMapping.size(); j++) {
                        NodataMapping min=(NodataMapping)m_nodataMapping.elementAt(j);
                        for(int f=defaultBands-1; f>0; f--) {
                          int bd = (int)((byte[])dataArray)[i-f];
                          //unsigned 8 bit data
                          if (cellDepth.equals("8BIT_U")) {
                            // For unsigned data, signed bytes are lifted into 0..255, so the
                            // stored byte -1 compares as 255.
                            bd = (bd + 256 ) % 256;
                          }
                          if(min.m_isRange && bd >= min.m_nodata_start && bd < min.m_nodata_end) {
                            if(min.m_isTransparent)
                              ((byte[])dataArray)[i] = (byte)(0x00);
                            if(min.m_new_value != null)
                              ((byte[])dataArray)[i-f] = min.m_new_value.byteValue();
                          }

                          if(!min.m_isRange && bd == min.m_nodata_start) {
                            if(min.m_isTransparent)
                              ((byte[])dataArray)[i] = (byte)(0x00);
                            if(min.m_new_value != null)
                              ((byte[])dataArray)[i-f] = min.m_new_value.byteValue(); 
                          }
                        }
                      }
                    }
                    else {
                        // Without transparency there is no alpha slot, so every sample of the
                        // pixel, the last included, is tested for replacement.
                        for(int j=0; j<m_nodataMapping.size(); j++) {
                          NodataMapping min=(NodataMapping)m_nodataMapping.elementAt(j);
                          for(int f=defaultBands-1; f>=0; f--) {
                            int bd = (int)((byte[])dataArray)[i-f];
                            //unsigned 8 bit data
                            if (cellDepth.equals("8BIT_U")) {
                              bd = (bd + 256 ) % 256;
                            }

                            if(min.m_isRange && bd >= min.m_nodata_start && bd < min.m_nodata_end) {
                              if(min.m_new_value != null)
                                ((byte[])dataArray)[i-f] = min.m_new_value.byteValue();
                            }

                            if(!min.m_isRange && bd == min.m_nodata_start) {
                              if(min.m_new_value != null)
                                ((byte[])dataArray)[i-f] = min.m_new_value.byteValue(); 
                            }
                          }
                        }

                    }
                  }
                } 

                dos.close(); baos.close(); 
                return dataArray;
              }
      case 16: {
                // Both 16-bit depths are held in shorts; only the read differs.
                if(cellDepth.equals("16BIT_S")) {
                  dataArray = new short[subsetData.length / 2];
                }
                else {
                  dataArray = new short[subsetData.length / 2];
                }

                for (int i = 0; i< ((short[])dataArray).length; i++) {
                  if(cellDepth.equals("16BIT_S")) {
                    // Signed samples are compared as read; the alpha slot 0xFFFF is stored as the
                    // short -1.
                    short readByte=dos.readShort();
                    ((short[])dataArray)[i] = readByte;
                    if(transparency || newvalue) {
                      if((i+1) % defaultBands == 0) {
                        if(transparency) {
                          ((short[])dataArray)[i] = (short)(0xFFFF);
                          for(int j=0; j<m_nodataMapping.size(); j++) {
                            NodataMapping min=(NodataMapping)m_nodataMapping.elementAt(j); 
                            for(int f=defaultBands-1; f>0; f--) {
                              short bd = ((short[])dataArray)[i-f];

                              if(min.m_isRange && bd >= min.m_nodata_start && bd < min.m_nodata_end) {
                                if(min.m_isTransparent)
                                  ((short[])dataArray)[i] = (short)(0x000);
                                if(min.m_new_value != null)
                                  ((short[])dataArray)[i-f] = min.m_new_value.shortValue();
                              }

                              if(!min.m_isRange && bd == min.m_nodata_start) {
                                if(min.m_isTransparent)
                                  ((short[])dataArray)[i] = (short)(0x000);
                                if(min.m_new_value != null)
                                  ((short[])dataArray)[i-f] = min.m_new_value.shortValue(); 
                              }
                            }
                          }
                        }
                        else { 
                          //only new value case, no transparency
                          for(int j=0; j<m_nodataMapping.size(); j++) {
                            NodataMapping min=(NodataMapping)m_nodataMapping.elementAt(j);
                            for(int f=defaultBands-1; f>=0; f--) {
                              short bd = ((short[])dataArray)[i-f];

                              if(min.m_isRange && bd >= min.m_nodata_start && bd < min.m_nodata_end) {
                                if(min.m_new_value != null)
                                  ((short[])dataArray)[i-f] = min.m_new_value.shortValue();
                              }
                              if(!min.m_isRange && bd == min.m_nodata_start) {
                                if(min.m_new_value != null)
                                  ((short[])dataArray)[i-f] = min.m_new_value.shortValue(); 
                              }
                            }
                          }
                        }
                      }
                    }
                  } 
                  else {
                    // Unsigned samples are held in shorts, so 65535 is stored as -1 and a USHORT
                    // buffer reads it back as 65535.
                    short readByte=(short)dos.readUnsignedShort();
                    ((short[])dataArray)[i] = readByte;
                    if(transparency || newvalue) {
                      if((i+1) % defaultBands == 0) {
                        if(transparency) {
                          ((short[])dataArray)[i] = (short)(0xFFFF);

                          for(int j=0; j<m_nodataMapping.size(); j++) {
                            NodataMapping min=(NodataMapping)m_nodataMapping.elementAt(j);
                            for(int f=defaultBands-1; f>0; f--) {
                              int bd = (int)((short[])dataArray)[i-f];
                              // Lifts the stored short back to its unsigned value before
                              // comparing: -1 becomes (-1 + 65536) % 65536 = 65535.
                              bd = (bd + 65536 ) % 65536;
                              if(min.m_isRange && bd >= min.m_nodata_start && bd < min.m_nodata_end) {
                                if(min.m_isTransparent)
                                  ((short[])dataArray)[i] = (short)(0x000);
                                if(min.m_new_value != null)
                                  ((short[])dataArray)[i-f] = min.m_new_value.shortValue();
                              }

                              if(!min.m_isRange && bd == min.m_nodata_start) {
                                if(min.m_isTransparent)
                                  ((short[])dataArray)[i] = (short)(0x000);
                                if(min.m_new_value != null)
                                  ((short[])dataArray)[i-f] = min.m_new_value.shortValue();
                              }
                            }
                          }
                        }
                        else {
                          for(int j=0; j<m_nodataMapping.size(); j++) {
                            NodataMapping min=(NodataMapping)m_nodataMapping.elementAt(j);
                            for(int f=defaultBands-1; f>=0; f--) {
                              int bd = (int)((short[])dataArray)[i-f];
                              bd = (bd + 65536 ) % 65536;
                              if(min.m_isRange && bd >= min.m_nodata_start && bd < min.m_nodata_end) {
                                if(min.m_new_value != null)
                                  ((short[])dataArray)[i-f] = min.m_new_value.shortValue();
                              }
                              if(!min.m_isRange && bd == min.m_nodata_start) {
                                if(min.m_new_value != null)
                                  ((short[])dataArray)[i-f] = min.m_new_value.shortValue(); 
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }

                dos.close(); baos.close(); 
                return dataArray;
              }
      case 32: {
                // Without a table, 32-bit integer data keep their values; the alpha slot holds 1
                // for opaque and 0 for transparent.
                if(hasColormap() == false && hasGrayscale() == false) {
                  if(cellDepth.equals("32BIT_S") || cellDepth.equals("32BIT_U")) {
                    dataArray = new int[subsetData.length / 4];
                    // 32BIT_U values are read with readInt, so values above 2147483647 come back
                    // negative and are compared that way.
                    for (int i = 0; i< ((int[])dataArray).length; i++) {
                      ((int[])dataArray)[i] = dos.readInt();
                      if(transparency || newvalue) {
                        if((i+1) % defaultBands == 0) {
                          if(transparency) {
                            ((int[])dataArray)[i] = 1;
                            for(int j=0; j<m_nodataMapping.size(); j++) {
                              NodataMapping min=(NodataMapping)m_nodataMapping.elementAt(j);
                              for(int f=defaultBands-1; f>0; f--) {
                                int bd = ((int[])dataArray)[i-f];
                                if(min.m_isRange && bd >= min.m_nodata_start && bd < min.m_nodata_end) {
                                  if(min.m_isTransparent)
                                    ((int[])dataArray)[i] = 0;
                                  if(min.m_new_value != null)
                                    ((int[])dataArray)[i-f] = min.m_new_value.intValue();
                                }
                                if(!min.m_isRange && bd == min.m_nodata_start) {
                                  if(min.m_isTransparent)
                                    ((int[])dataArray)[i] = 0;
                                  if(min.m_new_value != null)
                                    ((int[])dataArray)[i-f] = min.m_new_value.intValue();
                                }
                              }
                            }
                          }
                          else {
                            for(int j=0; j<m_nodataMapping.size(); j++) {
                              NodataMapping min=(NodataMapping)m_nodataMapping.elementAt(j);
                              for(int f=defaultBands-1; f>=0; f--) {
                                int bd = ((int[])dataArray)[i-f];
                                if(min.m_isRange && bd >= min.m_nodata_start && bd < min.m_nodata_end) {
                                  if(min.m_new_value != null)
                                    ((int[])dataArray)[i-f] = min.m_new_value.intValue();
                                }
                                if(!min.m_isRange && bd == min.m_nodata_start) {
                                  if(min.m_new_value != null)
                                    ((int[])dataArray)[i-f] = min.m_new_value.intValue();
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                    dos.close(); baos.close();
                    return dataArray;
                  }

                  // Float data keep their values; the alpha slot holds 1.0 for opaque and 0.0 for
                  // transparent.
                  if(cellDepth.equals("32BIT_REAL")) {
                    dataArray = new float[subsetData.length / 4];
                    for (int i = 0; i< ((float[])dataArray).length; i++) {
                      ((float[])dataArray)[i] = dos.readFloat();
                      if(transparency || newvalue) {
                        if((i+1) % defaultBands == 0) {
                          if(transparency) {
                            ((float[])dataArray)[i] = 1.0f;
                            for(int j=0; j<m_nodataMapping.size(); j++) {
                              NodataMapping min=(NodataMapping)m_nodataMapping.elementAt(j);
                              for(int f=defaultBands-1; f>0; f--) {
                                float bd = ((float[])dataArray)[i-f];
                                if(min.m_isRange && bd >= min.m_nodata_start && bd < min.m_nodata_end) {
                                  if(min.m_isTransparent)
                                    ((float[])dataArray)[i] = 0.0f;
                                  if(min.m_new_value != null)
                                    ((float[])dataArray)[i-f] = min.m_new_value.floatValue();
                                }
                                if(!min.m_isRange && bd == min.m_nodata_start) {
                                  if(min.m_isTransparent)
                                    ((float[])dataArray)[i] = 0.0f;
                                  if(min.m_new_value != null)
                                    ((float[])dataArray)[i-f] = min.m_new_value.floatValue();
                                }
                              }
                            }
                          }
                          else {
                            for(int j=0; j<m_nodataMapping.size(); j++) {
                              NodataMapping min=(NodataMapping)m_nodataMapping.elementAt(j);
                              for(int f=defaultBands-1; f>=0; f--) {
                                float bd = ((float[])dataArray)[i-f];
                                if(min.m_isRange && bd >= min.m_nodata_start && bd < min.m_nodata_end) {
                                  if(min.m_new_value != null)
                                    ((float[])dataArray)[i-f] = min.m_new_value.floatValue();
                                }
                                if(!min.m_isRange && bd == min.m_nodata_start) {
                                  if(min.m_new_value != null)
                                    ((float[])dataArray)[i-f] = min.m_new_value.floatValue();
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                    dos.close(); baos.close();
                    return dataArray;
                  }
                }
                else {
                  // With a table, values are scaled in two passes: the first finds the minimum and
                  // maximum, the second maps each value linearly onto 0..65535.
                  if(cellDepth.equals("32BIT_S")) {
                    //get minimum and maximum
                    dataArray = new short[subsetData.length / 4];
                    int minimum = dos.readInt();
                    int maximum = minimum;
                    for (int i = 1; i< ((short[])dataArray).length; i++) {
                      int readByte=dos.readInt();
                      if(readByte < minimum)
                        minimum = readByte;
                      if(readByte > maximum)
                        maximum = readByte;
                    }
                    dos.close();

                    // Stored for getColorModel so table entries are placed on the same scale.
                    m_min  = minimum;
                    m_max  = maximum;

                    //read the data again from the start
                    baos.reset();
                    // reset returns the byte stream to its start, since no mark was set, so the
                    // second pass rereads every value.
                    dos = new DataInputStream(baos);
                    // Minimum 0, maximum 1000 and value 1000 give 65535, cast to the short -1,
                    // which the USHORT buffer reads as 65535; if every value is equal, 0/0 gives
                    // NaN and every sample becomes 0.
                    for (int i = 0; i< ((short[])dataArray).length; i++) {
                      ((short[])dataArray)[i] = (short)((dos.readInt() - m_min) / (m_max - m_min) * 65535);

                      //replace nodata values with the new values
                      if(newvalue) {
                        if((i+1) % defaultBands == 0) {
                          for(int j=0; j<m_nodataMapping.size(); j++) {
                            NodataMapping min=(NodataMapping)m_nodataMapping.elementAt(j);
                            for(int f=defaultBands-1; f>=0; f--) {
                              // Each scaled sample is mapped back to an approximate original value
                              // before comparing, and a replacement is scaled with the same
                              // minimum and maximum.
                              int bd = (int)(((short[])dataArray)[i-f]*(m_max - m_min)/65535+m_min);
                              bd = (bd + 65536 ) % 65536;
                              if(min.m_isRange && bd >= min.m_nodata_start && bd < min.m_nodata_end) {
                                if(min.m_new_value != null)
                                  ((short[])dataArray)[i-f] = (short)((min.m_new_value.shortValue()-m_min) / (m_max - m_min) * 65535);
                              }
                              if(!min.m_isRange && bd == min.m_nodata_start) {
                                if(min.m_new_value != null)
                                  ((short[])dataArray)[i-f] = (short)((min.m_new_value.shortValue()-m_min) / (m_max - m_min) * 65535);
                              }
                            }
                          }
                        }
                      }
                    }
                    dos.close();  baos.close();
                    return dataArray;
                  }
                  // Same two-pass scaling as 32BIT_S.
                  if(cellDepth.equals("32BIT_U")) {
                    //get minimum and maximum
                    dataArray = new short[subsetData.length / 4];
                    int minimum = dos.readInt();
                    int maximum = minimum;
                    for (int i = 1; i< ((short[])dataArray).length; i++) {
                      int readByte=dos.readInt();
                      if(readByte < minimum)
                        minimum = readByte;
                      if(readByte > maximum)
                        maximum = readByte;
                      dos.close();
                    }
                    m_min  = minimum;
                    m_max  = maximum;
                    //read the data again from the start
                    baos.reset();
                    dos = new DataInputStream(baos);
                    for (int i = 0; i< ((short[])dataArray).length; i++) {
                      ((short[])dataArray)[i] = (short)((dos.readInt() - m_min) / (m_max - m_min) * 65535);
                      //replace nodata values with the new values
                      if(newvalue) {
                        if((i+1) % defaultBands == 0) {
                          for(int j=0; j<m_nodataMapping.size(); j++) {
                            NodataMapping min=(NodataMapping)m_nodataMapping.elementAt(j);
                            for(int f=defaultBands-1; f>=0; f--) {
                              int bd = (int)(((short[])dataArray)[i-f]*(m_max - m_min)/65535+m_min);
                              bd = (bd + 65536 ) % 65536;
                              if(min.m_isRange && bd >= min.m_nodata_start && bd < min.m_nodata_end) {
                                if(min.m_new_value != null)
                                  ((short[])dataArray)[i-f] = (short)((min.m_new_value.shortValue()-m_min) / (m_max - m_min) * 65535);
                              }
                              if(!min.m_isRange && bd == min.m_nodata_start) {
                                if(min.m_new_value != null)
                                  ((short[])dataArray)[i-f] = (short)((min.m_new_value.shortValue()-m_min) / (m_max - m_min) * 65535);
                              }
                            }
                          }
                        }
                      }
                    }
                    dos.close();  baos.close();
                    return dataArray;
                  }

                  // Same two-pass scaling, using float minimum and maximum.
                  if(cellDepth.equals("32BIT_REAL")) {
                    dataArray = new short[subsetData.length / 4];
                    float minimum = dos.readFloat();
                    float maximum = minimum;
                    //get mimimum and maximum
                    for (int i = 1; i< ((short[])dataArray).length; i++) {
                      float cur=dos.readFloat();
                      if(cur < minimum)
                        minimum = cur;
                      if(cur > maximum)
                        maximum = cur;
                      dos.close();
                    }
                    m_min = minimum;
                    m_max = maximum;

                    //read the data again from the start
                    baos.reset();
                    dos = new DataInputStream(baos);
                    for (int i = 0; i< ((short[])dataArray).length; i++) {
                      ((short[])dataArray)[i] = (short)((dos.readFloat() - minimum) / (maximum - minimum) * 65535.0f);
                      //replace nodata values with the new values
                      if(newvalue) {
                        if((i+1) % defaultBands == 0) {
                          for(int j=0; j<m_nodataMapping.size(); j++) {
                            NodataMapping min=(NodataMapping)m_nodataMapping.elementAt(j);
                            for(int f=defaultBands-1; f>=0; f--) {
                              double bd = ((short[])dataArray)[i-f]*(maximum - minimum)/65535.0f+minimum;
                              bd = (bd + 65536. ) % 65536.;
                              if(min.m_isRange && bd >= min.m_nodata_start && bd < min.m_nodata_end) {
                                if(min.m_new_value != null)
                                  ((short[])dataArray)[i-f] = (short)((min.m_new_value.shortValue()-minimum) / (maximum - minimum) * 65535.0f);
                              }
                              if(!min.m_isRange && bd == min.m_nodata_start) {
                                if(min.m_new_value != null)
                                  ((short[])dataArray)[i-f] = (short)((min.m_new_value.shortValue()-minimum) / (maximum - minimum) * 65535.0f);
                              }
                            }
                          }
                        }
                      }
                    }

                    dos.close();  baos.close();
                    return dataArray;
                  }
                }
                //other 32 bit data continues with the 64 bit handling
              }
      // Reached directly for 64-bit data and by fall-through for 32-bit depths not handled above.
      case 64: {
        // Palette data use the same two-pass scaling to shorts as the 32-bit case, computed in
        // doubles.
        if (hasColormap() ||  hasGrayscale()) {
          dataArray = new short[subsetData.length / 8];
          double minimum = dos.readDouble();
          double maximum = minimum;
          for (int i = 1; i< ((short[])dataArray).length; i++) {
            double readByte=dos.readDouble();
            if(readByte < minimum)
              minimum = readByte;
            if(readByte > maximum)
              maximum = readByte;
            dos.close();
          }

          //read the data again from the start
          baos.reset();
          dos = new DataInputStream(baos);
          m_min  = minimum;
          m_max  = maximum;
          for (int i = 0; i< ((short[])dataArray).length; i++) {
            ((short[])dataArray)[i] = (short)((dos.readDouble() - minimum) / (maximum - minimum) * 65535);
            //replace nodata values with the new values
            if(newvalue) {
              if((i+1) % defaultBands == 0) {
                for(int j=0; j<m_nodataMapping.size(); j++) {
                  NodataMapping min=(NodataMapping)m_nodataMapping.elementAt(j);
                  for(int f=defaultBands-1; f>=0; f--) {
                    double bd=((short[])dataArray)[i-f]*(maximum - minimum)/65535.0+minimum;
                    bd = (bd + 65536. ) % 65536.;
                    if(min.m_isRange && bd >= min.m_nodata_start && bd < min.m_nodata_end) {
                      if(min.m_new_value != null)
                        ((short[])dataArray)[i-f] = (short)((min.m_new_value.shortValue()-minimum) / (maximum - minimum) * 65535.0);
                    }
                    if(!min.m_isRange && bd == min.m_nodata_start) {
                      if(min.m_new_value != null)
                        ((short[])dataArray)[i-f] = (short)((min.m_new_value.shortValue()-minimum) / (maximum - minimum) * 65535.0);
                    }
                  }
                }
              }
            }
          }

          dos.close();  baos.close();
          return dataArray;
        }
        else {
          // Without a table, doubles keep their values; the alpha slot holds 1.0 or 0.0.
          dataArray = new double[subsetData.length / 8];
          for (int j = 0; j< ((double[])dataArray).length; j++) {
            ((double[])dataArray)[j] = dos.readDouble();
            if(transparency || newvalue) {
              if((j+1) % defaultBands == 0) {
                if(transparency) {
                  ((double[])dataArray)[j] = 1.0;
                  for(int m=0; m<m_nodataMapping.size(); m++) {
                    NodataMapping min=(NodataMapping)m_nodataMapping.elementAt(m);
                    for(int f=defaultBands-1; f>0; f--) {
                      double bd = ((double[])dataArray)[j-f];
                      if(min.m_isRange && bd >= min.m_nodata_start && bd < min.m_nodata_end) {
                        if(min.m_isTransparent)
                          ((double[])dataArray)[j] = 0.0;
                        // Replacements pass through floatValue, so a new value of 0.1 is stored as
                        // 0.10000000149011612.
                        if(min.m_new_value != null)
                          ((double[])dataArray)[j-f] = (double)(min.m_new_value.floatValue());
                      }

                      if(!min.m_isRange && bd == min.m_nodata_start) {
                        if(min.m_isTransparent)
                          ((double[])dataArray)[j] = 0.0;
                        if(min.m_new_value != null)
                          ((double[])dataArray)[j-f] = (double)(min.m_new_value.floatValue());
                      }
                    }
                  }
                }
                else {
                  for(int m=0; m<m_nodataMapping.size(); m++) {
                    NodataMapping min=(NodataMapping)m_nodataMapping.elementAt(m);
                    for(int f=defaultBands-1; f>=0; f--) {
                      double bd = ((double[])dataArray)[j-f];
                      if(min.m_isRange && bd >= min.m_nodata_start && bd < min.m_nodata_end) {
                        if(min.m_new_value != null)
                          ((double[])dataArray)[j-f] = (double)(min.m_new_value.floatValue());
                      }

                      if(!min.m_isRange && bd == min.m_nodata_start) {
                        if(min.m_new_value != null)
                          ((double[])dataArray)[j-f] = (double)(min.m_new_value.floatValue());
                      }
                    }
                  }
                }
              }
            }
          }

          dos.close(); baos.close();
          return dataArray;
        }
      }
      // Depths outside the handled cases raise an exception naming the depth.
      default: {
                dos.close();
                baos.close();
                throw new GeoRasterException("-13467; The celldepth \"" +cellDepth+ "\" is not supported for this operation.");
               }
    }
  }

  private Dimension getDimension()
  {
    Dimension dim=null;
    long w = m_georaster.getMetadataObject().getRasterInfo().getDimensionSize(1);
    long h = m_georaster.getMetadataObject().getRasterInfo().getDimensionSize(0);
    // Width comes from dimension 1 (columns) and height from dimension 0 (rows); a negative size
    // gives 0 by 0.
    if ( w < 0 || h < 0)
    {
      dim = new Dimension(0,0);
    }
    else
    {
      dim = new Dimension((int)w,(int)h);
    }
    return dim;
  }

  /**
   * Counts bands in a comma list of single numbers and inclusive ranges: "0-2,4" counts 3 + 1 = 4,
   * and "1,1" counts 2 because duplicates are not merged. Null, blank parts, negative numbers and
   * ranges whose end is below the start all raise the same exception.
   */
  private int getBandsNumber(String bands) throws GeoRasterException
  {
    int number=0;
    String first=null;
    String rest=null;
    try {
      if(bands.indexOf(",") >=0) {
        first=bands.substring(0, bands.indexOf(",")).trim();
        rest=bands.substring(bands.indexOf(",")+1).trim();
      }
      else 
        first=bands;

      if(first == null)
        throw new Exception();

      // A single number counts once.
      if(first.indexOf("-") == -1 && Integer.parseInt(first) >= 0)
        number++;  //only one band such as 2
      else if(first.indexOf("-") != -1) {
        String start=first.substring(0, first.indexOf("-")).trim();
        String end=first.substring(first.indexOf("-")+1).trim();
        int st=Integer.parseInt(start);
        int ed=Integer.parseInt(end);
        if(ed < st)
          throw new Exception();

        number +=(ed-st+1);
      }
    }catch(Exception e) {
      throw new GeoRasterException("Invalid bands specification.");
    }

    // The remainder after the first comma is counted recursively.
    if(rest == null)
      return number;
    else
      return number+getBandsNumber(rest);
  }

  /**
   * Builds the zero-based fetch list in the order red, green, blue, then alpha; red 3, green 2,
   * blue 1 with alpha 4 gives "2,1,0,3". In every branch its length equals getTotalBandNumber.
   */
  private String getBandsString()
  {
    boolean transparency=false;
    for(int i=0; i<m_nodataMapping.size() && !transparency; i++)
      transparency=((NodataMapping)m_nodataMapping.elementAt(i)).m_isTransparent;

    // 32BIT_REAL always lists three bands, even when all three are the same band, matching
    // getTotalBandNumber.
    if(m_georaster.getMetadataObject().getRasterInfo().getCellDepth() != null && m_georaster.getMetadataObject().getRasterInfo().getCellDepth().equals("32BIT_REAL"))
      if(getAlpha() >= 1 || transparency) {
        if(hasColormap() | hasGrayscale())
          return new Integer(m_red-1).toString() + ","+ new Integer(m_green-1).toString()+","+new Integer(m_blue-1).toString();
        else {
          // When transparency is set without an alpha band, band 0 fills the alpha slot;
          // convertArrayType overwrites that slot with opacity values.
          if(getAlpha() > 0) 
            return new Integer(m_red-1).toString() + ","+ new Integer(m_green-1).toString()+","+new Integer(m_blue-1).toString()+","+new Integer(getAlpha()-1).toString();
          else
            return new Integer(m_red-1).toString() + ","+ new Integer(m_green-1).toString()+","+new Integer(m_blue-1).toString()+",0";
        }
      }
      else
        return new Integer(m_red-1).toString() + ","+ new Integer(m_green-1).toString()+","+new Integer(m_blue-1).toString();

    if (m_red == m_green && m_red == m_blue) {
      if(getAlpha() >= 1 || transparency) {
        if(hasColormap() || hasGrayscale())
          return new Integer(m_red-1).toString();
        else {
          if(getAlpha() > 0) 
            return new Integer(m_red-1).toString()+","+new Integer(getAlpha()-1).toString();
          else
            return new Integer(m_red-1).toString()+","+new Integer(0).toString();
        }
      }
      else
        return new Integer(m_red-1).toString();
    }
    else {
      if(getAlpha() >= 1 || transparency) {
        if(hasColormap()  || hasGrayscale() )
          return new Integer(m_red-1).toString() + ","+ new Integer(m_green-1).toString()+","+new Integer(m_blue-1).toString();
        else{
          if(getAlpha() > 0)
            return new Integer(m_red-1).toString() + ","+ new Integer(m_green-1).toString()+","+new Integer(m_blue-1).toString()+","+new Integer(getAlpha()-1).toString();
          else
            return new Integer(m_red-1).toString() + ","+ new Integer(m_green-1).toString()+","+new Integer(m_blue-1).toString()+","+new Integer(0).toString();
        }
      }
      else
        return new Integer(m_red-1).toString() + ","+ new Integer(m_green-1).toString()+","+new Integer(m_blue-1).toString();
    }
  }

  /**
   * Decodes a JPEG subset with ImageIO and returns the samples as bytes in the raster's
   * interleaving; any failure returns null.
   */
  private byte[] decompressDataJPEG(String JPEG_MODE, byte[] subset, int bands, String interleaving, int quality) {

    int requiredLength = 512;
    ImageWriter writer = null;
    ImageReader reader = null;
    ByteArrayInputStream bais = null;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    ImageInputStream iis = null;
    JPEGImageReadParam readParam = null;
    byte[] return_value=null;
  
    try {
      //get JPEG writer
      Iterator iter = ImageIO.getImageWritersByFormatName("jpeg");
      // The loop leaves the last registered JPEG writer in writer, which is only disposed at the
      // end; the reader is the first registered one.
      while (iter.hasNext()) {
        writer = (ImageWriter)iter.next();
      }

      // Obtain a JPEG reader
      reader = ImageIO.getImageReadersByFormatName("jpeg").next(); 
      // Obtain the reading parameters
      readParam = (JPEGImageReadParam)reader.getDefaultReadParam(); 

      bais = new ByteArrayInputStream(subset);

      // Add Image Input Stream
      iis=ImageIO.createImageInputStream(bais);
      // seekForwardOnly is true, so the reader may discard data already passed; only image 0 is
      // read.
      reader.setInput(iis, true);    

      // Quantization and Huffman tables for JPEG-B
      JPEGQTable JPEGCharTable[] = new JPEGQTable[bands];
      JPEGHuffmanTable JPEGDCTable[] = new JPEGHuffmanTable[bands];
      JPEGHuffmanTable JPEGACTable[] = new JPEGHuffmanTable[bands];

      // Quality maps to a table scale: 75 gives 0.75.
      double scaleFactor = quality/100.0;
      // For JPEG-B each band gets the chrominance quantization table scaled by that factor and
      // forced to baseline values, plus the standard chrominance Huffman tables, supplied as
      // decode tables for streams that carry none.
      if(JPEG_MODE.equals("JPEG-B")) {
        for(int band=0; band < bands; band++){
          JPEGCharTable[band] = 
              JPEGQTable.K2Chrominance.getScaledInstance((float)scaleFactor,true);
              JPEGDCTable[band] = JPEGHuffmanTable.StdDCChrominance;
              JPEGACTable[band] = JPEGHuffmanTable.StdACChrominance;
        }
        readParam.setDecodeTables(JPEGCharTable, JPEGDCTable, JPEGACTable);
      }

      //reverse the band order for 3 band data
      int[] rmapping=null;

      // Three-band data are read with their bands reversed, 2, 1, 0; any other count keeps its
      // order.
      rmapping = new int[bands];

      int start=bands-1;
      for(int i=0; i<bands; i++) {
        if(bands==3) {
          rmapping[i] = start;
          start--;
        }else{
         rmapping[i] = i;
        }
      }

      readParam.setSourceBands(rmapping);
 
      // Reading the Image
      Raster raster1=(reader.read(0, readParam).getData());

      // getData returns a copy of the whole decoded image, so its buffer holds the full image.
      int w = raster1.getWidth();
      long width=w;
      int h = raster1.getHeight();
      long height=h;
      byte[] dd = null;
      DataBuffer dt=raster1.getDataBuffer();
      // Byte data are used directly and int data are split into four big-endian bytes each; any
      // other type leaves dd null, and the resulting failure makes the method return null.
      if(dt.getDataType()== DataBuffer.TYPE_BYTE) 
        dd = ((DataBufferByte)dt).getData();
      else if(dt.getDataType()== DataBuffer.TYPE_INT) {
        int[] data=((DataBufferInt)raster1.getDataBuffer()).getData();
        dd = convertIntToByteArray(data);
      } 

      // The decoded samples are pixel-interleaved; they are reordered to BIL or BSQ to match the
      // sample model built later, while BIP data stay as they are.
      if(interleaving.equals("BIL"))
        dd = cvtBIPtoBIL(dd, width, bands); //BIL
      else if(interleaving.equals("BSQ"))
        dd = cvtBIPtoBSQ(dd, width, height, bands); //BSQ

      // Copies dd to the output in 512-byte chunks and then the remainder, so the result holds the
      // same bytes as dd.
      byte[] buffer = new byte[requiredLength];
      int off = 0;
      
      while ( off <= dd.length-requiredLength ) {
        System.arraycopy(dd, off, buffer, 0, requiredLength);
        baos.write(buffer);
        off += requiredLength;
      }
  
      if (off < dd.length) {
        System.arraycopy(dd, off, buffer, 0, dd.length - off);
        baos.write(buffer, 0, dd.length - off);
      }

      return_value=baos.toByteArray();

      bais.close();
      baos.close();
      iis.close();
      writer.dispose();
      reader.dispose();
    } catch ( Exception exception ) {
        // Closes what was opened and falls through to return null; a stream that was never opened
        // raises an exception that the inner catch absorbs.
        try {
          bais.close();
          baos.close();
          iis.close();
        } catch ( Exception ee ) {
          }
      }

      return return_value;
    }

  /**
   * Inflates a zlib-wrapped stream (nowrap false) 512 bytes at a time until the end of the stream;
   * a corrupt stream returns null.
   */
  private byte[] decompressDataDeflate(byte[] temp) {

    int requiredLength = 512;
    byte[] inflate_buffer = new byte[requiredLength];
    Inflater decompresser = new Inflater( false);
    InputStream infStream=null;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    byte[] return_value=null;

    InflaterInputStream inf = null;
    try {
      infStream = new ByteArrayInputStream(temp);
      inf = new InflaterInputStream(infStream, decompresser);    

      int rbyte=requiredLength;

      int total=0;
      rbyte = inf.read(inflate_buffer, 0, requiredLength);
      // read returns -1 only at the end of the inflated data; shorter reads are written as they
      // come.
      while ( rbyte != -1) {
        baos.write( inflate_buffer, 0, rbyte);
        total +=rbyte;
        rbyte = inf.read(inflate_buffer, 0, requiredLength);
      }

      return_value=baos.toByteArray();

      inf.close();
      infStream.close();
      // end releases the inflater's native resources, which closing the stream does not do for a
      // caller-supplied Inflater.
      decompresser.end();
      baos.close();
    } 
    catch ( Exception exception ) {
      try {
        inf.close();
        infStream.close();
        decompresser.end();
        baos.close();
      } 
      catch ( Exception eee ) {}
    }
    return (return_value);
  }

  /**
   * Reorders pixel-interleaved bytes into band planes: q is the band, j the column and i the row,
   * and each byte goes to q*width*height + i*width + j. For a 2-pixel row with 3 bands, r0 g0 b0
   * r1 g1 b1 becomes r0 r1 g0 g1 b0 b1.
   */
  private byte[] cvtBIPtoBSQ(byte[] data, long width, long height, long bands) {
    byte[] ret=new byte[data.length];
    long q=0;
    for(int a=0, i=0, j=0, n=0; a<data.length; a++) {

      // After width*bands bytes a row is complete, so the row advances and the column restarts.
      if(n==width*bands)   {i++; j=0;n=0;  } //row
      ret[(int)(q*width*height+i*width+j)]=data[a]; //column
      q++;
      n++;
      if(q==bands) {q=0; j++;}  //band
    }
    return ret;
  }

  /**
   * Reorders pixel-interleaved bytes into band rows: y counts rows times bands, j is the band and
   * x the column, and each byte goes to (y+j)*width + x. With width 2 and 3 bands, the second
   * source row starts at output index 6.
   */
  private byte[] cvtBIPtoBIL(byte[] data, long width, long bands) {
    byte[] ret=new byte[data.length];
    int j=0;
    for(int a=0, y=0, x=0, n=0; a < data.length; a++) {
      // A full source row holds width*bands bytes; y then jumps by bands because each source row
      // becomes bands output rows.
      if(n==width*bands) {y+=bands; x=0;n=0;}
      ret[(int)((y+j)*width+x)]=data[a];

      j++;n++;
      if(j==bands) {j=0;x++;}
    }
    return ret;
  }

  /**
   * Writes each int as four big-endian bytes: 0x01020304 becomes 1, 2, 3, 4.
   */
  private byte[] convertIntToByteArray(int[] data) throws IOException {
      ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length*4);
      DataOutputStream dos = new DataOutputStream(baos);
      for(int i=0; i<data.length; i++) 
        dos.writeInt(data[i]);

      byte[] temp = baos.toByteArray();

      baos.close();
      dos.close();

      return (temp);
    }

  /**
   * One nodata rule; as an inner class each instance belongs to a GeoRasterImage, and the
   * conversion and removal code read its public fields directly.
   */
  public class NodataMapping {
    /**
     * Start of the range, or the single value itself.
     */
    public double m_nodata_start;
    /**
     * Exclusive end of the range; used only when m_isRange is true.
     */
    public double m_nodata_end;
    /**
     * Replacement value, or null when the rule only makes pixels transparent.
     */
    public Double m_new_value;
    /**
     * When true, a match clears the pixel's alpha slot in convertArrayType.
     */
    public boolean m_isTransparent;
    /**
     * Selects half-open range matching instead of exact equality.
     */
    public boolean m_isRange;

    /**
     * Range rule; the public add method refuses low >= high before building one.
     */
    public NodataMapping(double noStart, double noEnd, Double new_value, boolean isTransparent) {
      m_nodata_start=noStart;
      m_nodata_end=noEnd;
      m_new_value=new_value;
      m_isTransparent=isTransparent;
      m_isRange=true;
    }

    /**
     * Single-value rule; m_nodata_end stays 0.0 and is ignored because m_isRange is false.
     */
    public NodataMapping(double noStart, Double new_value, boolean isTransparent) {
      m_nodata_start=noStart;
      m_new_value=new_value;
      m_isTransparent=isTransparent;
      m_isRange=false;
    }
  }

}

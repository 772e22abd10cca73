package oracle.sdovis;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.logging.Logger;

import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.theme.GeoRasterThemeDefinition;
import oracle.sdovis.theme.GeoRasterThemeProducer;
import oracle.sdovis.util.Util;

/**
 * Theme defined to render SDORaster objects.
 */
 
public class GeoRasterTheme extends Theme 
{
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);
  
  /** Creates a new instance of GeoRasterTheme */
  public GeoRasterTheme(GeoRasterThemeDefinition definition) {
    setDefinition(definition);
    setProducer(new GeoRasterThemeProducer(this));
  }

  public GeoRasterTheme(GeoRasterThemeDefinition definition, Object[] boundingParameters)
  { 
    // Every binding parameter is checked before the definition or producer is set, so a rejected
    // value leaves the theme without a definition and producer. A null array skips the check and
    // is handed to the producer as is.
    if (boundingParameters != null) {
      for (int i=0; i<boundingParameters.length; i++)
        if (!Util.isBindingParameterAllowed(boundingParameters[i]))
          throw new IllegalArgumentException(boundingParameters[i] + ":Invalid binding variable!.");
    }
    setDefinition(definition);
    setProducer(new GeoRasterThemeProducer(this, boundingParameters));
  }
  
  /**
   * Drops the decorator and definition and releases the producer; the producer reference itself is
   * kept, so later calls reach a destroyed producer.
   */
  public void destroy( )
  {
    decorator = null;
    producer.destroy( );
    definition = null;
  }

  /**
   * Queries database and builds list of StyledFeatures. This method invokes 
   * theme data producer to do query and rendering.
   * @param window Query box in user coordinate space.
   * @param ctx Visualization context of the view in which the theme will be rendered.
   * @return Number of features.
   * @throws oracle.sdovis.DataException
   */
  public int prepareData(Rectangle2D window, VisContext ctx) 
    throws DataException 
  {
    return getProducer().prepareData(window, ctx);
  }

  /**
   * GeoRasterTheme is by definition not a label enabled theme.
   * @return always false 
  */
  public boolean isTextLabelPresent( )
  { return false; }

  /**
   * Return a list of images for this theme as a <code>HashMap</code>.
   * @return list of images as <code>HashMap</code>.
   * @see getMBRs
   */
  public HashMap getRenderedImages( )
  {    
    // Relies on the producer being a GeoRasterThemeProducer, as both constructors install; any
    // other producer set later makes this cast fail.
    return ((GeoRasterThemeProducer)producer).getRenderedImages( );   
  }
  
  /**
   * Return a two-dimentional double array corresponding to the MBR (Minimum Boundary 
   * Rectangle array) of the images returned by <code>getRenderedImages</code> method.
   * @return array of MBR arrays.
   * @see getRenderedImages
   */
  public double[][] getMBRs( ) 
  {
    // Rows line up with the entries of getRenderedImages, one MBR array per image.
    return ((GeoRasterThemeProducer)producer).getMBRs( );
  }
}

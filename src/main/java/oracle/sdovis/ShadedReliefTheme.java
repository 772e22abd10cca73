package oracle.sdovis;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.logging.Logger;

import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.theme.ShadedReliefThemeDefinition;
import oracle.sdovis.theme.ShadedReliefThemeProducer;
import oracle.sdovis.util.Util;

/**
  * This class represents a grid elevation shaded relief theme in Shared Java Data Model 
  */
public class ShadedReliefTheme extends Theme
{
private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);
  /**
  * Constructor to create a <code>ShadedReliefTheme</code> from a <code>ShadedReliefThemeDefinition</code> object
  * @param def the definition object for this theme
  * @see oracle.sdovis.theme.ShadedReliefThemeDefinition
  */
    public ShadedReliefTheme(ShadedReliefThemeDefinition def)
    {
        setDefinition(def);
        setProducer(new ShadedReliefThemeProducer(this));
    }

  /**
  * Constructor to create a <code>ShadedReliefTheme</code> from a <code>ShadedReliefThemeDefinition</code> object
  * which may contain binding variables in the JDBC theme definition object
  * @param def the definition object for this theme
  * @see oracle.sdovis.theme.ShadedReliefThemeDefinition
  * @param params array of bind variables for theme definition query
  */    
    public ShadedReliefTheme(ShadedReliefThemeDefinition def, Object[] params)
    {
      
      if (params != null)
        for (int i = 0; i < params.length; i++)
          if (!Util.isBindingParameterAllowed(params[i]))
            throw new IllegalArgumentException(params[i] + ":Invalid binding variable!.");

      setDefinition(def);
      setProducer(new ShadedReliefThemeProducer(this,params));
    }   
    
    /**
     * Frees resources such as data providers, data tails etc. associated with this theme
     */
    public void destroy()
    {
        decorator = null;
        producer.destroy();
        definition = null;
    }
    
    /**
     * Prefetch tile data of the given extent. Return total data size as the estimation of tile memory footprint.
     * @param extent The extent that tile data is requested.
     * @param context The VisContext
     * @return The total data size as the estimation of tile memory footprint in bytes..
     */
    public int prepareData(Rectangle2D extent, VisContext context) throws DataException
    {
      return getProducer().prepareData(extent, context);
    }
    
    public boolean isTextLabelPresent()
    {
        return false;
    }
    
    public HashMap getRenderedImages()
    {
      return ((ShadedReliefThemeProducer)producer).getRenderedImages();
    }
    
    public double[][] getMBRs()
    {
      return ((ShadedReliefThemeProducer)producer).getMBRs();
    }
}

/*
 * Implements ThemeDataProducer for a theme whose definition is a FileGeomThemeDefinition, keeping
 * the theme and that definition from the constructor. Every data method returns a fixed value:
 * size and prepareData give 0, single-object getters give null, and array getters give empty
 * arrays. The setters and lifecycle methods do nothing, and the features field is never assigned.
 */
package oracle.sdovis.theme;

import java.awt.geom.Rectangle2D;
import java.util.logging.Logger;

import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.DataException;
import oracle.sdovis.LocalTheme;
import oracle.sdovis.StyledFeature;
import oracle.sdovis.Theme;
import oracle.sdovis.VisContext;

public class FileGeomThemeProducer implements ThemeDataProducer
{
  private final static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);
  protected  Theme                owner               = null;
  private  FileGeomThemeDefinition def                 = null;
  private  LocalThemeDataProducer      features            = null;
  
  public FileGeomThemeProducer(Theme pTheme)
  {
    owner = pTheme;
    // The cast throws ClassCastException if the theme's definition is of another type.
    def   = (FileGeomThemeDefinition) pTheme.getDefinition();
  }

  @Override
  public Theme getTheme()
  {
    return null;
  }

  @Override
  public int size()
  {
    return 0;
  }

  @Override
  public int prepareData(Rectangle2D queryWin, VisContext ctx)
      throws DataException
  {
    return 0;
  }

  @Override
  public void postPreparation(VisContext ctx)
  {
    
  }

  @Override
  public StyledFeature getStyledFeature(int idx)
  {
    return null;
  }

  @Override
  public double[] getDataMBR()
  {
    // An empty array is returned here, where LocalThemeDataProducer returns null when it has no
    // features.
    return new double[0];
  }

  @Override
  public StyledFeature[] getStyledFeatures()
  {
    return new StyledFeature[0];
  }

  @Override
  public void setStyledFeatures(StyledFeature[] features)
  {
    
  }

  @Override
  public LocalTheme getSelectedFeaturesAsTheme(Rectangle2D selWin, String thmName)
  {
    return null;
  }

  @Override
  public StyledFeature[] getSelectedFeatures(Rectangle2D selWin)
  {
    
    return new StyledFeature[0];
  }

  @Override
  public void destroy()
  {
    
  }

  @Override
  public void abort()
  {
    
  }

  @Override
  public StyledFeature getNewStyledFeatureInstance()
  {
    return null;
  }
  
  
  
}

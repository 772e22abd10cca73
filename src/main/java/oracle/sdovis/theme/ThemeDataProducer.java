package oracle.sdovis.theme;

import java.awt.geom.Rectangle2D;

import oracle.sdovis.DataException;
import oracle.sdovis.LocalTheme;
import oracle.sdovis.StyledFeature;
import oracle.sdovis.Theme;
import oracle.sdovis.VisContext;

/**
 * ThemeDataProducer produces data for the theme. The producer is associated
 * with a theme and acts as a temporary cache for the theme data.
 */

public interface ThemeDataProducer
{
  /**
   * Returns the theme that owns this ThemeDataProducer.
   */

  public Theme getTheme();

  /**
   * Returns the number of objects in this producer.
   */

  public int size();

  /**
   * To prepare data for this theme.
   * @param window the data window.
   * @param ctx the visualization context.
   * @return the number of objects in the data window.
   */

  public int prepareData(Rectangle2D window, VisContext ctx)
    throws DataException;

  /**
   * Called immediately after StyledFeatures are prepared to adjust data
   * from the producer.
   * @param ctx the visualization context.
   */

  public void postPreparation(VisContext ctx);


  /**
   * Returns a styledfeature at a given position. 
   * @param idx the index of the feature.
   */
  public StyledFeature getStyledFeature(int idx);
  
  /**
   * Returns the MBR of all the data from this producer.
   */
  public double[] getDataMBR();

  /**
   * Returns all the styled features associated with this producer.
   * Remember: this may retrieve a lot of data!
   */
  public StyledFeature[] getStyledFeatures();

  /**
   * Sets the styled features associated with this producer.
   * @param sdfeatures the styled features to set.
   * This can be very resource intensive!
   */
  public void setStyledFeatures(StyledFeature[] sdfeatures);


  /**
   * Gets all the features that are selected as a local theme
   * @param window the data window
   * @param newThemeName the name of the new theme
   * @return selected features as a local theme
   */
  public LocalTheme getSelectedFeaturesAsTheme(Rectangle2D window,
                                               String newThemeName);

  /**
   * Gets all the features that are selected
   * @param window the data window
   * @return the array of selected features
   */
  public StyledFeature[] getSelectedFeatures(Rectangle2D window);

  /**
   * Ditches the data and other data volatile data structures.
   */
  public void destroy();

  /**
   * To stop preparing the data.
   */
   public void abort();


   /**
   * Get a new StyledFeature instance used for populating the sdFeatures.
   */
   public StyledFeature getNewStyledFeatureInstance();
}

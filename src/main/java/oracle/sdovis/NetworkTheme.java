package oracle.sdovis;

import java.awt.geom.Rectangle2D;
import java.util.logging.Logger;

import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.theme.NetworkThemeDefinition;
import oracle.sdovis.theme.NetworkThemeProducer;

/** The NetworkTheme class which extends Theme class for Network data. */
public class NetworkTheme extends Theme {
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

  /**
   * The constructor.
   *
   * @param def NetworkThemeDefinition object
   */
  public NetworkTheme(NetworkThemeDefinition def) {
    setDefinition(def);
    setProducer(new NetworkThemeProducer(this));
  }

  /** {@inheritDoc} */
  @Override
  public void destroy() {
    decorator = null;
    producer.destroy();
    definition = null;
  }

  /**
   * Call producer to prepare the data needed to draw a network theme.
   *
   * @param viewport the rectangle indicating the map view in the map coordinate.
   * @param context the canvas for drawing
   * @return the status code
   * @throws DataException if fails to get data
   */
  @Override
  public int prepareData(Rectangle2D viewport, VisContext context) throws DataException {
    return getProducer().prepareData(viewport, context);
  }

  /** {@inheritDoc} */
  @Override
  public boolean isTextLabelPresent() {
    return false;
  }
}

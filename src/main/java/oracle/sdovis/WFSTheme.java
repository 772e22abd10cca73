package oracle.sdovis;

import java.awt.geom.Rectangle2D;
import java.util.logging.Logger;

import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.theme.WFSThemeDefinition;

/**
 * Theme over the features of an OGC Web Feature Service. The engine has no
 * data producer for WFS features, so the theme loads none.
 */
public class WFSTheme extends Theme
{
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

  public WFSTheme(WFSThemeDefinition definition)
  {
    setDefinition(definition);
  }

  public int prepareData(Rectangle2D window, VisContext vc)
    throws DataException
  {
    log.warning("no data producer for WFS theme " + getName() + "; no features loaded.");
    return 0;
  }
}

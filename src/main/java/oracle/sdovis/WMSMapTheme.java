package oracle.sdovis;

import oracle.sdovis.theme.WMSMapThemeDefinition;
import oracle.sdovis.theme.WMSMapThemeProducer;

/**
 * Theme whose image is fetched from an OGC Web Map Service.
 */
public class WMSMapTheme extends Theme
{
  private boolean useURLEncoding = false;

  public WMSMapTheme(WMSMapThemeDefinition definition)
  {
    setDefinition(definition);
    setProducer(new WMSMapThemeProducer(this));
  }

  /**
   * An opaque WMS image is a background: when the theme order is not kept it is
   * drawn beneath the vector themes.
   */
  public boolean getIsBackgroundImage()
  {
    return !((WMSMapThemeDefinition)definition).isTransparent();
  }

  /**
   * Whether the query string of the request is URL-encoded as a whole.
   */
  public boolean getUseURLEncoding()
  { return useURLEncoding; }

  public boolean isTextLabelPresent()
  { return false; }
}

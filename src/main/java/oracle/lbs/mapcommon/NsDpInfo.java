package oracle.lbs.mapcommon;

import java.util.Hashtable;
import java.util.Properties;

/**
 * A non-spatial data provider named in a map request: which provider
 * serves the data, the theme it joins to and by which column, the
 * provider's parameters, and how the joined features are styled.
 */
public class NsDpInfo
{
  private String dpId;
  private String theme;
  private String joinColumnSpatial;
  private Properties dpParams;
  private Hashtable contextObjects;
  private String customRenderStyle;
  private boolean showUnmatched;
  private boolean processed = false;

  public NsDpInfo(String dpId, String theme, String joinColumnSpatial,
                  Properties dpParams, Hashtable contextObjects,
                  String customRenderStyle, boolean showUnmatched)
  {
    this.dpId = dpId;
    this.theme = theme;
    this.joinColumnSpatial = joinColumnSpatial;
    this.dpParams = dpParams == null ? new Properties() : dpParams;
    this.contextObjects = contextObjects;
    this.customRenderStyle = customRenderStyle;
    this.showUnmatched = showUnmatched;
  }

  /** the id the provider is registered under */
  public String getDpId()
  {
    return dpId;
  }

  /** the theme whose features the data joins */
  public String getTheme()
  {
    return theme;
  }

  /** the theme's column that holds the join key */
  public String getJoinColumnSpatial()
  {
    return joinColumnSpatial;
  }

  public Properties getDpParams()
  {
    return dpParams;
  }

  /** objects from the request context passed to the provider, or null */
  public Hashtable getContextObjects()
  {
    return contextObjects;
  }

  /** the style for the joined features, or null for the theme's own */
  public String getCustomRenderStyle()
  {
    return customRenderStyle;
  }

  /** true if features without a matching row are drawn too */
  public boolean isShowUnmatched()
  {
    return showUnmatched;
  }

  public boolean isProcessed()
  {
    return processed;
  }

  public void setProcessed(boolean processed)
  {
    this.processed = processed;
  }
}

package oracle.lbs.mapcommon;

import java.util.ArrayList;

import oracle.mapviewer.share.XMLUtil;

/**
 * What a map request draws: the data source, the base map and the themes
 * added on top of it, and the map title.
 */
public class MapDefinition
{
  private String mapDataSource;
  private String title;
  private String baseMap;
  private ArrayList themes = new ArrayList();

  public MapDefinition()
  {
  }

  public String getMapDataSource()
  {
    return mapDataSource;
  }

  public void setMapDataSource(String mapDataSource)
  {
    this.mapDataSource = mapDataSource;
  }

  public String getTitle()
  {
    return title;
  }

  public void setTitle(String title)
  {
    this.title = title;
  }

  public String getBaseMap()
  {
    return baseMap;
  }

  public void setBaseMap(String baseMap)
  {
    this.baseMap = baseMap;
  }

  public void addTheme(ThemeDescriptor theme)
  {
    themes.add(theme);
  }

  public ThemeDescriptor[] getThemes()
  {
    return (ThemeDescriptor[]) themes.toArray(new ThemeDescriptor[themes.size()]);
  }

  /** the base map and themes as elements of a map request */
  String toXMLString()
  {
    StringBuffer sb = new StringBuffer();
    if (baseMap != null)
      sb.append("  <basemap name=\"" + XMLUtil.replaceXMLEntities(baseMap) + "\"/>\n");
    sb.append("  <themes>\n");
    for (int i = 0; i < themes.size(); i++)
      sb.append("    " + ((ThemeDescriptor) themes.get(i)).toXMLString() + "\n");
    sb.append("  </themes>\n");
    return sb.toString();
  }
}

package oracle.lbs.mapcommon;

import oracle.mapviewer.share.XMLUtil;

/**
 * A theme named in a map request, with the scale range it shows in and the
 * values bound to its query.
 */
public class ThemeDescriptor
{
  public String name;
  /** the scale range; NaN for no limit */
  public double minScale = Double.NaN;
  public double maxScale = Double.NaN;
  /** how the scales are given, e.g. "RATIO" */
  public String scaleType;
  /** values bound to the theme's query parameters, in order */
  public Object[] bindingParameters;
  /**
   * for a theme the request defines by a query (a JDBC theme): the query, its geometry column,
   * the style its features are drawn in and its data source (null: the map's); null otherwise
   */
  public String query;
  public String spatialColumn;
  public String renderStyle;
  public String dataSource;

  public ThemeDescriptor(String name)
  {
    this.name = name;
  }

  /** the theme's XML form in a map request */
  public String toXMLString()
  {
    StringBuffer sb = new StringBuffer("<theme name=\"" + XMLUtil.replaceXMLEntities(name) + "\"");
    if (!Double.isNaN(minScale))
      sb.append(" min_scale=\"" + minScale + "\"");
    if (!Double.isNaN(maxScale))
      sb.append(" max_scale=\"" + maxScale + "\"");
    if (scaleType != null)
      sb.append(" scale_mode=\"" + XMLUtil.replaceXMLEntities(scaleType) + "\"");
    if (query == null && bindingParameters == null)
      return sb.append("/>").toString();
    sb.append(">");
    if (bindingParameters != null)
    {
      sb.append("<binding_parameters>");
      for (int i = 0; i < bindingParameters.length; i++)
        sb.append("<parameter value=\"" + XMLUtil.replaceXMLEntities(String.valueOf(bindingParameters[i])) + "\"/>");
      sb.append("</binding_parameters>");
    }
    if (query == null)
      return sb.append("</theme>").toString();
    sb.append("<jdbc_query");
    if (spatialColumn != null)
      sb.append(" spatial_column=\"" + XMLUtil.replaceXMLEntities(spatialColumn) + "\"");
    if (renderStyle != null)
      sb.append(" render_style=\"" + XMLUtil.replaceXMLEntities(renderStyle) + "\"");
    if (dataSource != null)
      sb.append(" datasource=\"" + XMLUtil.replaceXMLEntities(dataSource) + "\"");
    sb.append(">" + XMLUtil.replaceXMLEntities(query) + "</jdbc_query></theme>");
    return sb.toString();
  }
}

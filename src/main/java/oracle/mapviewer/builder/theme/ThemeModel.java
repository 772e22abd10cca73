package oracle.mapviewer.builder.theme;

/**
 * One row of the theme metadata: name, description, base table, geometry column and the
 * styling rules XML.
 */
public class ThemeModel
{
  public String name = null;
  public String description = null;
  public String baseTable = null;
  public String geometryColumn = null;
  public String stylingRules = null;
}

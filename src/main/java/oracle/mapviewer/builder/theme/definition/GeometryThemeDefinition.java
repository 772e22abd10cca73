package oracle.mapviewer.builder.theme.definition;

/**
 * This class represents the abstraction of a geometry theme: the common
 * styling_rules XML with feature, label and rendering parts for each rule.
 */
public class GeometryThemeDefinition extends RulesThemeDefinition
{
  public GeometryThemeDefinition()
  {
    super(GEOMETRY_TYPE, null);
  }

  public GeometryThemeDefinition(String tableName, String columnName)
  {
    super(tableName, columnName, GEOMETRY_TYPE, null);
  }
}

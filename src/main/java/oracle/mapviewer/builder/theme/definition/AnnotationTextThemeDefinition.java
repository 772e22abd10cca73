package oracle.mapviewer.builder.theme.definition;

/**
 * This class represents the abstraction of an annotation text theme: the
 * common styling_rules XML with theme type "annotation".
 */
public class AnnotationTextThemeDefinition extends RulesThemeDefinition
{
  public AnnotationTextThemeDefinition()
  {
    super(ANNOTATION_TYPE, "annotation");
  }

  public AnnotationTextThemeDefinition(String tableName, String columnName)
  {
    super(tableName, columnName, ANNOTATION_TYPE, "annotation");
  }
}

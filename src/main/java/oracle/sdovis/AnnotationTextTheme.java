package oracle.sdovis;

import oracle.sdovis.theme.AnnotationTextThemeDefinition;
import oracle.sdovis.theme.AnnotationTextThemeProducer;

/**
 * Theme that renders the features of a AnnotationTextThemeDefinition.
 */
public class AnnotationTextTheme extends Theme
{
  public AnnotationTextTheme(AnnotationTextThemeDefinition definition)
  {
    setDefinition(definition);
    setProducer(new AnnotationTextThemeProducer(this));
  }

  /**
   * True when the definition names a label column.
   */
  public boolean isTextLabelPresent()
  {
    String[] cols = definition == null ? null : definition.getLabelColumns();
    return cols != null && cols.length > 0;
  }

  public void destroy()
  {
    decorator = null;
    if (producer != null)
      producer.destroy();
    definition = null;
  }
}

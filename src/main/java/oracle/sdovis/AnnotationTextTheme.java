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
}

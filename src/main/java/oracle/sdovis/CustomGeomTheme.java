package oracle.sdovis;

import oracle.sdovis.theme.CustomGeomThemeDefinition;
import oracle.sdovis.theme.CustomGeomThemeProducer;

/**
 * Theme that renders the features of a CustomGeomThemeDefinition.
 */
public class CustomGeomTheme extends Theme
{
  public CustomGeomTheme(CustomGeomThemeDefinition definition)
  {
    setDefinition(definition);
    setProducer(new CustomGeomThemeProducer(this));
  }
}

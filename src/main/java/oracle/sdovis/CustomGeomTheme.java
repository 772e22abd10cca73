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

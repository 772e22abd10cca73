package oracle.sdovis;

import oracle.sdovis.theme.TopologyThemeDefinition;
import oracle.sdovis.theme.TopologyThemeProducer;

/**
 * Theme that renders the features of a TopologyThemeDefinition.
 */
public class TopologyTheme extends Theme
{
  public TopologyTheme(TopologyThemeDefinition definition)
  {
    setDefinition(definition);
    setProducer(new TopologyThemeProducer(this));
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

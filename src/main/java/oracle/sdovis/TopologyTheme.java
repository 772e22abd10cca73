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
}

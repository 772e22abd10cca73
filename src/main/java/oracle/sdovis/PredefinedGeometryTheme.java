package oracle.sdovis;

import oracle.sdovis.theme.PredGeomThemeDefinition;
import oracle.sdovis.theme.PredGeomThemeProducer;
import oracle.sdovis.util.Util;

/**
 * Theme over the features of a predefined geometry theme stored in the database.
 */
public class PredefinedGeometryTheme extends Theme
{
  /** The name the theme is added under; it differs from the definition's when a template is used. */
  private String name;

  public PredefinedGeometryTheme(PredGeomThemeDefinition definition)
  {
    this(null, definition, null);
  }

  public PredefinedGeometryTheme(String name, PredGeomThemeDefinition definition,
                                 Object[] bindingParameters)
  {
    if (bindingParameters != null) {
      for (int i = 0; i < bindingParameters.length; i++)
        if (!Util.isBindingParameterAllowed(bindingParameters[i]))
          throw new IllegalArgumentException(bindingParameters[i] + ":Invalid binding variable!.");
    }
    this.name = name;
    setDefinition(definition);
    setProducer(new PredGeomThemeProducer(this, bindingParameters));
  }

  public String getName()
  {
    return name != null ? name : super.getName();
  }
}

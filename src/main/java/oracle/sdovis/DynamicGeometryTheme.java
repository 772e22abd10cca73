/*
 * Makes a theme whose features come from a DynGeomThemeProducer built on the given dynamic
 * geometry definition, optionally with binding parameters.
 */
package oracle.sdovis;

import oracle.sdovis.theme.DynGeomThemeDefinition;
import oracle.sdovis.theme.DynGeomThemeProducer;
import oracle.sdovis.util.Util;

/**
 * Theme that renders the features of a DynGeomThemeDefinition.
 */
public class DynamicGeometryTheme extends Theme
{
  public DynamicGeometryTheme(DynGeomThemeDefinition definition)
  {
    setDefinition(definition);
    setProducer(new DynGeomThemeProducer(this));
  }

  public DynamicGeometryTheme(DynGeomThemeDefinition definition, Object[] bindingParameters)
  {
    // Every parameter is checked before the definition or producer is set, so a rejected value
    // throws IllegalArgumentException and leaves the theme without a producer; a null array skips
    // the check.
    if (bindingParameters != null) {
      for (int i = 0; i < bindingParameters.length; i++)
        if (!Util.isBindingParameterAllowed(bindingParameters[i]))
          throw new IllegalArgumentException(bindingParameters[i] + ":Invalid binding variable!.");
    }
    setDefinition(definition);
    setProducer(new DynGeomThemeProducer(this, bindingParameters));
  }
}

package oracle.sdovis.stylex;

import java.util.Hashtable;

import oracle.sdovis.style.StyleModifiers;

// The modifiers of the member styles of an advanced style, by upper-cased
// style name (or a key such as PIECHART_0), for Java2D map generation.

public class AdvancedStyleModifiers extends StyleModifiers
{
  private Hashtable modifiers = new Hashtable();

  public AdvancedStyleModifiers()
  {
    this.styleType = STYLE_ADVANCED;
  }

  public void addStyleModifiers(String key, StyleModifiers mods)
  {
    modifiers.put(key, mods);
  }

  public StyleModifiers getStyleModifiers(String key)
  {
    return key == null ? null : (StyleModifiers)modifiers.get(key);
  }

  public Hashtable getStyleModifiers()
  {
    return modifiers;
  }
}

package oracle.mapviewer.builder.basemap.definition;

import oracle.mapviewer.share.theme.ThemeDecorator;

/**
 * A single map theme that resides within a map definition
 */
public class MapThemeDefinition {
  /**
   * The decorator is created in the constructor, but setThemeDecorator can replace it with null.
   * The other classes call its getters without a null check.
   */
  private String name = null;
  private ThemeDecorator mods = null;

  /**
   * Creates an empty map theme definition. The theme decorator is
   * initialized.
   */
  public MapThemeDefinition() {
    mods = new ThemeDecorator();
  }

  /**
   * Associates the specified theme decorator with this map theme
   * definition.
   * 
   * @param mods The theme decorator to be associated with this map theme
   * definition
   * @see #getThemeDecorator
   */
  public void setThemeDecorator(ThemeDecorator mods){
    this.mods = mods;
  }

  /**
   * Returns the theme decorator associated with this map theme
   * definition.
   * 
   * @return The theme decorator of this map theme definition
   * @see #setThemeDecorator
   */
  public ThemeDecorator getThemeDecorator(){
    return mods;
  }

  /**
   * Sets the name of this map theme definition
   * 
   * @param name The name to be associated with this map theme definition
   * @see #getName
   */
  public void setName(String name){
    this.name = name;
  }

  /**
   * Returns the name of this map theme definition
   * 
   * @return name
   * @see #setName
   */
  public String getName(){
    return name;
  }
}

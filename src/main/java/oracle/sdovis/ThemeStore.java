package oracle.sdovis;

import java.util.List;

import oracle.sdovis.theme.ThemeDefinition;

/**
 * Where a theme cache loads theme definitions from: a theme table of the
 * database or a file data source.
 */
public interface ThemeStore
{
  /** The definition of the theme of the name, or null when there is none. */
  public ThemeDefinition getThemeDefinition(String themeName);

  /** The names of the stored themes. */
  public List getThemeNames();
}

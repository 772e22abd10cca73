package oracle.mapviewer.builder.theme;

import oracle.mapviewer.builder.theme.definition.ThemeDefinition;

/**
 * What the main window asks of every theme editor tab: its state, its definition and saving it.
 */
public interface ThemeEditor
{
  public boolean isModified();

  public boolean updateDB();

  public String getThemeName();

  public ThemeDefinition getCurrentThemeObject();
}

/*
 * Base panel holding shared state for spatial theme editors: the theme type from the constructor,
 * plus a data source, base table and sdovis Theme stored by plain setters. Subclasses read these
 * protected fields. themeDef stays null unless a subclass assigns it.
 */
package oracle.mapviewer.builder.control;

import javax.swing.JPanel;

import oracle.mapviewer.builder.theme.definition.ThemeDefinition;
import oracle.sdovis.Theme;

/**
 * Basic spatial theme panel
 */
public class SpatialPanel extends JPanel {
  protected String themeType = null;
  protected ThemeDefinition themeDef = null;
  protected Theme sdovisTheme = null;
  protected String dataSource = null;
  protected String baseTable = null;

  public SpatialPanel() {
  }

  public SpatialPanel(String type) {
    this.themeType = type;
  }

  public ThemeDefinition getThemeDefinition() {
    return this.themeDef;
  }

  public void setDataSource(String dsrc) {
    this.dataSource = dsrc;
  }

  public void setBaseTable(String table) {
    this.baseTable = table;
  }

  public void setSDOVISTheme(Theme theme) {
    this.sdovisTheme = theme;
  }
}

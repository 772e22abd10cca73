package oracle.sdovis;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Hashtable;

import oracle.mapviewer.share.theme.ThemeDecorator;

/**
 * A base map: a named list of predefined themes, each with the modifiers
 * (scale limits, label settings ...) the map definition gives it.
 */
public class BaseMap implements Serializable
{
  /** A theme of the base map and its modifiers. */
  public static class PredefinedThemeDesc implements Serializable
  {
    public String name;
    public ThemeDecorator mods;

    public String getName()
    { return name; }
  }

  protected String name;
  protected String description;
  protected double initX, initY;
  protected PredefinedThemeDesc[] themes;
  protected Hashtable customTags;

  public String getName()
  { return name; }

  public void setName(String name)
  { this.name = name; }

  public String getDescription()
  { return description; }

  public void setDescription(String description)
  { this.description = description; }

  public double getInitX()
  { return initX; }

  public void setInitX(double x)
  { this.initX = x; }

  public double getInitY()
  { return initY; }

  public void setInitY(double y)
  { this.initY = y; }

  public PredefinedThemeDesc[] getThemes()
  { return themes; }

  public void setThemes(PredefinedThemeDesc[] themes)
  { this.themes = themes; }

  public Hashtable getCustomTags()
  { return customTags; }

  public void setCustomTags(Hashtable tags)
  { this.customTags = tags; }

  /**
   * Appends the themes of this base map to the map maker, from the master data
   * source, each with a copy of its modifiers marked as part of the base map.
   */
  public void addMapToMapMaker(DBMapMaker mm) throws SQLException
  {
    if (themes == null)
      return;
    String ds = mm.getVisContext().getMasterDataSourceName();
    for (int i = 0; i < themes.length; i++) {
      ThemeDecorator td = themes[i].mods == null ? new ThemeDecorator() : themes[i].mods.clone();
      td.setPartOfBaseMap(true);
      mm.addPredefinedTheme(themes[i].name, ds, mm.getVisContext().getThemeList().size(),
                            td, null, null);
    }
  }
}

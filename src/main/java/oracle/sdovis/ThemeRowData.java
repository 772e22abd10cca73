package oracle.sdovis;

import java.io.Serializable;

/**
 * One row of a theme store: the columns of USER_SDO_THEMES.
 */
public class ThemeRowData implements Serializable
{
  public String name;
  public String description;
  public String base_table;
  public String geometry_column;
  /** The XML styling rules. */
  public String styling_rules;
}

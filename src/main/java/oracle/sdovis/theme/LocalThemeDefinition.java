package oracle.sdovis.theme;

/**
 * The definition of a local theme, whose features are given in memory rather
 * than queried: it has a name and no table, key column or styling XML.
 */
public class LocalThemeDefinition extends VectorThemeDefinition
{
  public String getXMLDefinition()
  {
    return "";
  }

  public BasicThemeInfo getBasicThemeInfo()
  {
    BasicThemeInfo ti = new BasicThemeInfo();
    ti.setName(getName());
    ti.setType(THEME_TYPE_LOCAL);
    ti.setSrid(getSrid());
    return ti;
  }

  public String getKeyColumn()
  {
    return null;
  }

  public String[] getLabelColumns()
  {
    return null;
  }
}

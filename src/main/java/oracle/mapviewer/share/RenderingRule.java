package oracle.mapviewer.share;

import java.io.Serializable;

/**
 * One rendering rule of a styling rule: the style to render features with,
 * the attribute columns that feed it, and an optional sub-style whose value
 * columns change one property of the rendered features.
 */
public class RenderingRule implements Serializable
{
  /** the sub-style changes the fill colour of the features */
  public static final String FILL_COLOR_CHANGE = "FILL_COLOR";
  /** the sub-style changes the size of the markers by a scale factor */
  public static final String MARKER_SIZE_SCALE_FACTOR_CHANGE = "MARKER_SIZE_SCALE_FACTOR";

  private String styleName;
  private String[] styleColumns;
  private String subStyleName;
  private String[] subStyleColumns;
  private String subStyleChangeProperty;

  public RenderingRule()
  {
  }

  /** the properties a sub-style can change */
  public static String[] getChangePropertyNames()
  {
    return new String[] { FILL_COLOR_CHANGE, MARKER_SIZE_SCALE_FACTOR_CHANGE };
  }

  public String getStyleName()
  {
    return styleName;
  }

  public void setStyleName(String styleName)
  {
    this.styleName = styleName;
  }

  public String[] getStyleColumns()
  {
    return styleColumns;
  }

  public void setStyleColumns(String[] styleColumns)
  {
    this.styleColumns = styleColumns;
  }

  public String getSubStyleName()
  {
    return subStyleName;
  }

  public void setSubStyleName(String subStyleName)
  {
    this.subStyleName = subStyleName;
  }

  public String[] getSubStyleColumns()
  {
    return subStyleColumns;
  }

  public void setSubStyleColumns(String[] subStyleColumns)
  {
    this.subStyleColumns = subStyleColumns;
  }

  public String getSubStyleChangeProperty()
  {
    return subStyleChangeProperty;
  }

  public void setSubStyleChangeProperty(String subStyleChangeProperty)
  {
    this.subStyleChangeProperty = subStyleChangeProperty;
  }
}

package oracle.mapviewer.share;

import java.io.Serializable;

/**
 * Describes one style a theme uses: its name, its type and description, and
 * whether the theme renders, labels or highlights with it.
 */
public class ThemeStyleInfo implements Serializable
{
  private String name;
  private String type;
  private String description;
  private boolean rendering;
  private boolean labeling;
  private boolean highlighting;

  public ThemeStyleInfo(String name)
  {
    this.name = name;
  }

  public void setType(String type)
  {
    this.type = type;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public void setRendering(boolean rendering)
  {
    this.rendering = rendering;
  }

  public void setLabeling(boolean labeling)
  {
    this.labeling = labeling;
  }

  public void setHighlighting(boolean highlighting)
  {
    this.highlighting = highlighting;
  }
}

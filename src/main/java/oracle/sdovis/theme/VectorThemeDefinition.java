package oracle.sdovis.theme;

import java.util.ArrayList;

import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.RenderingRule;

public abstract class VectorThemeDefinition extends ThemeDefinition
{

  // attributes that can be used for rendering purposes
  protected Field [] renderableColumns = null;

  // attirbutes that can be used for on-the-fly identification, labeling
  // decluttering, or advanced rendering purposes
  protected Field [] identifiableColumns = null;

  // theme's pre-defined highlight style name
  protected String   highlightStyleName = null;

  // theme's pre-defined rendering rules
  protected RenderingRule [] renderRules = null;


//======== column's attribute specific methods ========================================
  /**
   * Returns the list of indentifiable columns and types as defined in the theme.
   */
  public Field [] getIdentifiableColumns()
  {
    return identifiableColumns;
  }

  public void setIdentifiableColumns(Field [] idents)
  {
    identifiableColumns = idents;
  }

  /**
   * Returns the list of renderable columns and types as defined in the theme.
   */
  public Field [] getRenderableColumns()
  {
    return renderableColumns;
  }

  public void setRenderableColumns(Field [] rends)
  {
    renderableColumns = rends;
  }

  /**
   * Returns the name of distinct columns to be gathered for the attributes.
   */
  public Field [] getDistinctAttrColumns()
  {
    // Renderable columns come first and in order, then identifiable columns whose names are not
    // already present.
    int i = 0;

    // separting into renderable & identifiable columns
    int rnum = (renderableColumns == null) ? 0 : renderableColumns.length;
    int inum = (identifiableColumns == null) ? 0 : identifiableColumns.length;
    // Returns null, not an empty array, when neither list has entries.
    if (rnum == 0 && inum == 0)
      return null;

    ArrayList arl = new ArrayList(rnum + inum);
    if (rnum > 0)
    {
      for (i = 0; i < rnum; i++)
        arl.add(renderableColumns[i]);
    }
    if (inum > 0)
    {
      Field col;
      boolean found;
      for (i = 0; i < inum; i++)
      {
        col = identifiableColumns[i];
        found = false;
        // Matching is by exact, case-sensitive name; duplicates within the renderable list itself
        // are kept.
        for (int j = 0; j < arl.size(); j++)
        {
          Field rcol = (Field)arl.get(j);
          // A null column name throws NullPointerException here.
          if (rcol.getName().equals(col.getName()))
            found = true;
        }
        if (!found)
          arl.add(col);
      }
    }

    return (Field [])arl.toArray(new Field[arl.size()]);
  }

//======== highlight style  ========================================================
  

  /**
   * Sets the highlight style name
   */
  public void setHighlightStyleName(String name) { 
    highlightStyleName = name; 
  }
  

  /**
   * Gets the highlight style name
   */
  public String getHighlightStyleName() { return highlightStyleName; }

//======== rendering rules =========================================================
  /**
   * Gets Rendering rules for Vector theme for rule based rendering
   */
  public RenderingRule [] getRenderingRules() { return renderRules; }

  /**
   * Sets the rendering rules for rule based rendering
   */
  public void setRenderingRules(RenderingRule [] rules)
  {
    renderRules = rules;
  }

//========  style list
  public String [] getRenderingStyles() {return null;}

  // no labeling styles by default
  public String [] getLabelingStyles() {return null;}

  /**
   * Returns null when no highlight style is set; otherwise a one-element array with that name.
   */
  public String [] getHighlightStyles()
  { 
    String [] styles = null;
    if (highlightStyleName != null)
    {
      styles = new String [1];
      styles[0] = highlightStyleName;
    }
    return styles;
  }

  // returns the key column
  public abstract String getKeyColumn();
}

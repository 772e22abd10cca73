package oracle.mapviewer.builder.style;

import oracle.sdovis.style.Style;

/**
 * What the main window and the editor tabs need of every style editor: the style being edited,
 * its dirty state and saving it to the database.
 */
public interface StyleEditor
{
  /**
   * The style built from the editor's current values.
   */
  public Style getCurrentStyleObject();

  public boolean isModified();

  /**
   * True when the style already exists in the database (it is then updated, not inserted).
   */
  public boolean isDBstyle();

  /**
   * Writes the style to the database; returns the saved style, or null on failure.
   */
  public Style updateDB();

  public String getStyleName();

  public String getDataSource();
}

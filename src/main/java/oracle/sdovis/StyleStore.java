package oracle.sdovis;

import java.util.List;

import oracle.mapviewer.share.style.TruetypeFont;
import oracle.sdovis.style.Style;

/**
 * Where a style cache loads styles from: a style table of the database or a
 * file data source.
 */
public interface StyleStore
{
  /** The style of the name, built from its stored definition. */
  public Style getStyleObject(String styleName) throws DataException;

  /** The stored row of the style of the name. */
  public StyleRowData getStyleData(String styleName) throws DataException;

  /** The TrueType font stored under the name. */
  public TruetypeFont getTTFont(String fontName) throws DataException;

  /** The names of the stored styles of a type (all styles for null). */
  public List getStyleNames(String type);
}

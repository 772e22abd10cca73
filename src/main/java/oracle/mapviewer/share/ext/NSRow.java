package oracle.mapviewer.share.ext;

import oracle.mapviewer.share.Field;

/**
 * One row of non-spatial data: its fields, one of which is the key that
 * joins the row to a feature.
 */
public class NSRow
{
  private Field[] fields;

  public NSRow(Field[] fields)
  {
    this.fields = fields;
  }

  public int size()
  {
    return fields.length;
  }

  public Field get(int i)
  {
    return fields[i];
  }

  /** the key field: the one flagged as key, else the first */
  public Field getKeyAttribute()
  {
    for (int i = 0; i < fields.length; i++)
      if (fields[i].isKey())
        return fields[i];
    return fields.length > 0 ? fields[0] : null;
  }

  /** the field holding the label text, or null */
  public Field getLabelAttribute()
  {
    for (int i = 0; i < fields.length; i++)
      if (fields[i].isLabelText())
        return fields[i];
    return null;
  }
}

package oracle.mapviewer.share.ext;

import oracle.mapviewer.share.Field;

/**
 * One spatial object of an SDataSet: its geometry and its attribute fields.
 */
public class SObject
{
  private Object geometry;
  private Field[] attributes;

  public SObject(Object geometry, Field[] attributes)
  {
    this.geometry = geometry;
    this.attributes = attributes;
  }

  /** the geometry */
  public Object getObject()
  {
    return geometry;
  }

  public Field[] getAtttributes()
  {
    return attributes;
  }
}

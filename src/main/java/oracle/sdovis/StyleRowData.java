package oracle.sdovis;

import java.io.Serializable;

/**
 * One row of a style store: the columns of USER_SDO_STYLES.
 */
public class StyleRowData implements Serializable
{
  public String name;
  /** The type name, e.g. COLOR, MARKER, LINE. */
  public String type;
  public String description;
  /** The XML definition. */
  public String definition;
  public byte[] image;
  public JSDOGeometry geometry;
}

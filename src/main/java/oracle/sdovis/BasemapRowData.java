package oracle.sdovis;

import java.io.Serializable;

/**
 * One row of a base map store: the columns of USER_SDO_MAPS.
 */
public class BasemapRowData implements Serializable
{
  public String name;
  public String description;
  /** The XML map definition. */
  public String definition;
}

package oracle.sdovis;

import java.util.List;

/**
 * Where a base map cache loads base maps from: a map table of the database or
 * a file data source.
 */
public interface BasemapStore
{
  /** The base map of the name, or null when there is none. */
  public BaseMap loadBasemapDefinition(String name);

  /** The names of the stored base maps. */
  public List getBasemapNames();
}

package oracle.sdovis.ds;

import org.w3c.dom.Document;

/**
 * A data source whose map metadata comes from a catalog rather than from
 * the USER_SDO_* views: its tile layers are listed in a catalog document.
 */
public interface CatalogDataSource extends DataSourceI {

  /**
   * The tile layers of the catalog: tilelayer elements, each with a name,
   * description and definition; null when the catalog has none.
   */
  public Document getTileLayersDocument();
}

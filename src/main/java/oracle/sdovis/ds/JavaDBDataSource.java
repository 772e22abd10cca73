package oracle.sdovis.ds;

/**
 * A database data source on a Derby database, which holds the map cache
 * metadata in the same tables as the database.
 */
public interface JavaDBDataSource extends DBDataSource {
}

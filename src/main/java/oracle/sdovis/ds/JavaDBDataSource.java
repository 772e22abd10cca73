package oracle.sdovis.ds;

/**
 * A database data source on a Java DB (Derby) database, which holds the
 * map cache metadata in the same tables as an Oracle database.
 */
public interface JavaDBDataSource extends DBDataSource {
}

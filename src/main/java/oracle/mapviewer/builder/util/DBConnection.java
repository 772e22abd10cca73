/*
 * Holds three independent references (metadata, spatial tables and spatial models), each exposed
 * through a plain getter and setter pair, with no checks or links between them.
 */
package oracle.mapviewer.builder.util;

public class DBConnection
{
    /**
     * All three fields start null, so each getter returns null until its setter is called, and
     * every setter also accepts null.
     */
    private MapViewerMetadata mvMetadata = null;
    private DBSpatialTables dbTables = null;
    private DBSpatialModels dbModels = null;

    public DBConnection()
    {
    }

    public MapViewerMetadata getMapViewerMetadata()
    {
        return this.mvMetadata;
    }

    public void setMapViewerMetadata(MapViewerMetadata meta)
    {
        this.mvMetadata = meta;
    }


    public DBSpatialTables getDBSpatialTables()
    {
        return this.dbTables;
    }

    public void setDBSpatialTables(DBSpatialTables dbtables)
    {
        this.dbTables = dbtables;
    }


    public DBSpatialModels getDBSpatialModels()
    {
        return this.dbModels;
    }

    public void setDBSpatialModels(DBSpatialModels dbmodels)
    {
        this.dbModels = dbmodels;
    }


}

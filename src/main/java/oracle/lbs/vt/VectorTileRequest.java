package oracle.lbs.vt;

import org.locationtech.jts.geom.Envelope;

/**
 * A vector tile request: the data source and the theme whose features the tile holds, and the
 * tile's zoom level, column and row in the web mercator tile grid (EPSG:3857), counted from the
 * upper left corner of the world.
 */
public class VectorTileRequest
{
    /** the SRID of the tile grid */
    public static final int SRID = 3857;

    /** half the width of the world in web mercator metres */
    private static final double HALF_WORLD = 20037508.342789244;

    private String dataSource;
    private String themeName;
    private int tileZoom;
    private int tileX;
    private int tileY;
    private Envelope vectorTile;


    public void setDataSource(String dataSource)
    {
        this.dataSource = dataSource;
    }


    public void setThemeName(String themeName)
    {
        this.themeName = themeName;
    }


    /**
     * Reads the tile's zoom level, column and row from the last three parts of the path
     * (".../z/x/y") and works out the tile's extent.
     */
    public void setTileInfo(String pathInfo)
    {
        String [] parts = pathInfo.split("/");
        if (parts.length < 3)
            throw new IllegalArgumentException("The vector tile request path must end with zoom/x/y: " + pathInfo);
        tileZoom = Integer.parseInt(parts[parts.length - 3]);
        tileX = Integer.parseInt(parts[parts.length - 2]);
        tileY = Integer.parseInt(parts[parts.length - 1]);

        // each edge from its own index, so that neighbouring tiles share it
        double tiles = Math.pow(2, tileZoom);
        vectorTile = new Envelope((2 * tileX - tiles) * HALF_WORLD / tiles, (2 * tileX + 2 - tiles) * HALF_WORLD / tiles,
                                  (tiles - 2 * tileY - 2) * HALF_WORLD / tiles, (tiles - 2 * tileY) * HALF_WORLD / tiles);
    }


    public String getDataSource()
    {
        return dataSource;
    }


    public String getThemeName()
    {
        return themeName;
    }


    public int getTileZoom()
    {
        return tileZoom;
    }


    public int getTileX()
    {
        return tileX;
    }


    public int getTileY()
    {
        return tileY;
    }


    /**
     * The tile's extent in web mercator metres: the window its features are queried in and
     * scaled from.
     */
    public Envelope getVecorTile()
    {
        return vectorTile;
    }
}

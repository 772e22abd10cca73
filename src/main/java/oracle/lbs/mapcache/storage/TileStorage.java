package oracle.lbs.mapcache.storage;

import java.awt.geom.Rectangle2D;

import oracle.lbs.mapcache.admin.TileAdminTask;
import oracle.lbs.mapcache.cache.Tile;
import oracle.lbs.mapcache.config.CacheInstanceConfig;
import oracle.mapviewer.share.OMSException;

/**
 * Where a tile layer keeps its tile images, its blank tiles and the log of
 * its configuration.
 */
public interface TileStorage
{
  /** saves the layer's configuration as the config log */
  public void writeConfigLog();

  /** the saved config log, or null if there is none */
  public String getConfigLogString();

  /** saves a tile's image bytes */
  public long saveTile(Tile tile) throws OMSException;

  public void deleteTile(Tile tile);

  /** deletes the tiles of all zoom levels */
  public void deleteAllTiles();

  /**
   * deletes the tiles of a zoom level inside the bound (all of the level's
   * tiles for a null bound).
   */
  public void deleteTiles(CacheInstanceConfig config, int zoomLevel,
                          Rectangle2D bound, TileAdminTask task) throws OMSException;

  public boolean tileExists(Tile tile) throws OMSException;

  /** reads the tile's image bytes into it, if it has none yet */
  public void readTile(Tile tile) throws OMSException;

  /** the blank tile of a zoom level (level -1: the offline tile), or null */
  public byte[] readBlankTile(int zoomLevel) throws OMSException;

  public void saveBlankTile(int zoomLevel, byte[] tileData) throws OMSException;
}

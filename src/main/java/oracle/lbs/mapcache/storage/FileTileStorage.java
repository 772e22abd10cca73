/*
 * Implements TileStorage with plain files under config.cacheRoot. Each path is formed by appending
 * the zoom level number straight to cacheRoot, then a separator and the tile's mesh code, so a
 * tile's level and mesh indices fully decide its file. Writes create missing folders first. Reads
 * give back null for a missing or unreadable file, so callers cannot tell the two apart.
 */
package oracle.lbs.mapcache.storage;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.lbs.mapcache.admin.TileAdminTask;
import oracle.lbs.mapcache.cache.MeshCode;
import oracle.lbs.mapcache.cache.Tile;
import oracle.lbs.mapcache.config.CacheInstanceConfig;
import oracle.lbs.mapcache.config.ZoomLevelDefinition;
import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.util.LogFactory;

/**
 * Keeps a tile layer's tiles as files under its cache root: one folder per
 * zoom level, one file per tile named by its mesh code; blank tiles as
 * "blank" files (the offline tile in the root), and the config log as the
 * layer's config log file.
 */
public class FileTileStorage implements TileStorage
{
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPCACHE_SERVER);

  private CacheInstanceConfig config;

  public FileTileStorage(CacheInstanceConfig config)
  {
    this.config = config;
  }

  public void writeConfigLog()
  {
    try
    {
      // The configuration is stored as its toString text in UTF-8; a write failure is only logged
      // and never thrown.
      write(new File(config.getConfigLogFile()), config.toString().getBytes("UTF-8"));
    }
    catch (IOException e)
    {
      log.log(Level.WARNING, "Cannot write tile layer config log file.", e);
    }
  }

  public String getConfigLogString()
  {
    byte[] data = read(new File(config.getConfigLogFile()));
    try
    {
      // A missing file and an empty file both yield null.
      return (data == null || data.length == 0) ? null : new String(data, "UTF-8");
    }
    catch (IOException e)
    {
      return null;
    }
  }

  public long saveTile(Tile tile) throws OMSException
  {
    byte[] bytes = tile.getTileImageBytes();
    // A tile without image bytes writes nothing and reports 0 bytes saved.
    if (bytes == null)
      return 0;
    File f = new File(tile.getTileFilePath());
    try
    {
      write(f, bytes);
    }
    catch (IOException e)
    {
      throw new OMSException("Failed to save tile image file (" + f + ")", e);
    }
    // The tile's timestamp is taken from the written file, so it matches what is on disk.
    tile.setLastModified(f.lastModified());
    return bytes.length;
  }

  public void deleteTile(Tile tile)
  {
    // An ordinary tile loses its image and its UTF grid file.
    if (!tile.isUpperLevelTile())
    {
      new File(tile.getTileFilePath()).delete();
      new File(tile.getUTFGridFilePath()).delete();
      return;
    }
    ZoomLevelDefinition z = tile.zoomLevelDef;
    // An upper level tile stands for a block of upperLevelXFactor by upperLevelYFactor tiles
    // starting at its own indices; with both factors 2 at (4, 6), tiles x 4 to 5 and y 6 to 7 go.
    deleteRange(z, tile.getTileX(), tile.getTileY(),
                tile.getTileX() + z.upperLevelXFactor - 1,
                tile.getTileY() + z.upperLevelYFactor - 1);
  }

  public void deleteAllTiles()
  {
    // Only folders under the root are removed, so the offline blank tile and other files kept
    // directly in the root survive. listFiles gives null for a missing root.
    File[] levels = new File(config.cacheRoot).listFiles();
    if (levels == null)
      return;
    for (int i = 0; i < levels.length; i++)
      if (levels[i].isDirectory())
        deleteTree(levels[i]);
  }

  public void deleteTiles(CacheInstanceConfig config, int zoomLevel,
                          Rectangle2D bound, TileAdminTask task)
  {
    // A negative level means every level.
    if (zoomLevel < 0)
    {
      deleteAllTiles();
      return;
    }
    ZoomLevelDefinition z = config.getZoomLevels().getZoomLevel(zoomLevel);
    // Without a bound the level's whole folder goes, its blank tile included.
    if (bound == null)
    {
      deleteTree(new File(config.cacheRoot + zoomLevel));
      return;
    }
    double minX = z.coordinateSystem.minX;
    double minY = z.coordinateSystem.minY;
    // Mesh indices are clamped to 0 through the last index of the coordinate system. Example:
    // system minX 0, tile width 10, bound x from 25 to 47 gives x0 = floor(2.5) = 2 and x1 =
    // floor(4.7) = 4, so columns 2 to 4 are deleted.
    long maxMX = (long) Math.floor((z.coordinateSystem.maxX - minX) / z.getTileWidth());
    long maxMY = (long) Math.floor((z.coordinateSystem.maxY - minY) / z.getTileHeight());
    long x0 = Math.max(0, (long) Math.floor((bound.getMinX() - minX) / z.getTileWidth()));
    long y0 = Math.max(0, (long) Math.floor((bound.getMinY() - minY) / z.getTileHeight()));
    long x1 = Math.min(maxMX, (long) Math.floor((bound.getMaxX() - minX) / z.getTileWidth()));
    long y1 = Math.min(maxMY, (long) Math.floor((bound.getMaxY() - minY) / z.getTileHeight()));
    deleteRange(z, x0, y0, x1, y1);
  }

  private void deleteRange(ZoomLevelDefinition z, long x0, long y0, long x1, long y1)
  {
    // For each tile, the image file with the layer's format extension and the .json file beside it
    // are removed.
    String ext = "." + Tile.getFileExtension(config.imageFormat);
    for (long x = x0; x <= x1; x++)
      for (long y = y0; y <= y1; y++)
      {
        String code = new MeshCode(z, x, y).getMeshCodeString();
        String base = config.cacheRoot + z.level + File.separator + code;
        new File(base + ext).delete();
        new File(base + ".json").delete();
      }
  }

  public boolean tileExists(Tile tile) throws OMSException
  {
    return new File(tile.getTileFilePath()).isFile();
  }

  public void readTile(Tile tile) throws OMSException
  {
    // A tile that already holds bytes is left as it is, with no file read.
    if (tile.getTileImageBytes() != null)
      return;
    File f = new File(tile.getTileFilePath());
    byte[] data = read(f);
    // A missing, unreadable or empty file leaves the tile without bytes and its timestamp
    // untouched.
    if (data != null && data.length > 0)
    {
      tile.setTileImageBytes(data);
      tile.setLastModified(f.lastModified());
    }
  }

  public byte[] readBlankTile(int zoomLevel) throws OMSException
  {
    return read(blankFile(zoomLevel));
  }

  public void saveBlankTile(int zoomLevel, byte[] tileData) throws OMSException
  {
    File f = blankFile(zoomLevel);
    try
    {
      write(f, tileData);
    }
    catch (IOException e)
    {
      throw new OMSException("Failed to save tile image file (" + f + ")", e);
    }
  }

  private File blankFile(int zoomLevel)
  {
    String name = "blank." + Tile.getFileExtension(config.imageFormat);
    // Level 0 or higher puts the blank tile in that level's folder; a negative level puts it in
    // the root.
    return new File(config.cacheRoot + (zoomLevel >= 0 ? zoomLevel + File.separator : "") + name);
  }

  private static void write(File f, byte[] data) throws IOException
  {
    File dir = f.getParentFile();
    if (dir != null && !dir.isDirectory() && !dir.mkdirs())
      throw new IOException("Cannot create directory. (" + dir + ")");
    // Files.write creates the file or truncates an existing one before writing.
    Files.write(f.toPath(), data);
  }

  private static byte[] read(File f)
  {
    if (!f.isFile())
      return null;
    try
    {
      return Files.readAllBytes(f.toPath());
    }
    catch (IOException e)
    {
      // The error goes out only at FINEST level, and the caller sees the same null as for a
      // missing file.
      log.log(Level.FINEST, "cannot read " + f, e);
      return null;
    }
  }

  /**
   * Children are deleted depth first, so each folder is empty when its own delete runs; failed
   * deletes are ignored.
   */
  private static void deleteTree(File f)
  {
    File[] children = f.listFiles();
    if (children != null)
      for (int i = 0; i < children.length; i++)
        deleteTree(children[i]);
    f.delete();
  }
}

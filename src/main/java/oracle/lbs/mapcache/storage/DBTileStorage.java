/*
 * Stores and retrieves map-cache tiles as BLOB rows in a database table through JDBC, keyed by
 * tile layer, zoom level, x and y. The layer key is always the map source name upper-cased, and
 * the table and data source come from the shared config field on every call. Besides ordinary
 * tiles, the same table holds two kinds of reserved rows: a configuration log at level -1, x 0, y
 * 0, and blank tiles at x -1, y -1. Each operation opens its own connection, runs its statements
 * and closes everything in a finally block. Writes turn off auto-commit and commit only once every
 * step has succeeded.
 */
package oracle.lbs.mapcache.storage;

import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.jdbc.OracleResultSet;
import oracle.lbs.mapcache.admin.TileAdminTask;
import oracle.lbs.mapcache.cache.Tile;
import oracle.lbs.mapcache.config.CacheInstanceConfig;
import oracle.lbs.mapcache.config.ZoomLevelDefinition;
import oracle.lbs.mapserver.core.MSBundle;
import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.DSUtil;
import oracle.sql.BLOB;

/**
 * This class provides APIs to store tiles into the configured tiles table.
 * 
 */
public class DBTileStorage implements TileStorage
{
  /**
   * CONFIG_X, CONFIG_Y and CONFIG_LEVEL form the row key for the configuration log. Level -1 lies
   * outside the real zoom levels, so deletes that filter on zoom_level >= 0 or zoom_level > -1
   * never touch this row.
   */
  public final static int   CONFIG_X     = 0;
  public final static int   CONFIG_Y     = 0;
  public final static int   CONFIG_LEVEL = -1;
  private static Logger     log          =
                                             LogFactory
                                                 .getLogger(LogFactory.LoggerEnum.MAPCACHE_SERVER);
  /**
   * Shared by every method: it supplies the tiles table, the data source and the map source name,
   * which is upper-cased into the tile_layer column.
   */
  CacheInstanceConfig       config       = null;

  public DBTileStorage(CacheInstanceConfig _config)
  {
    config = _config;
  }

  /**
   * Stores the text form of the config as bytes in the platform default charset, which
   * getConfigLogString uses again to decode it. It tries an update first and inserts only when
   * updateTile returns false, which happens when no row exists or when any error occurs. A failed
   * insert is logged and swallowed, so callers never see an exception.
   */
  public void writeConfigLog()
  {
    byte[] configBytes = config.toString().getBytes();
    try
    {
      if (!updateTile(config.dataSource, config.getTilesTable(),
          config.getMapSourceName(), CONFIG_LEVEL, CONFIG_X, CONFIG_Y,
          configBytes))
        insertTile(config.dataSource, config.getTilesTable(),
            config.getMapSourceName(), CONFIG_LEVEL, CONFIG_X, CONFIG_Y,
            configBytes);
    } catch (Exception e)
    {
      log.warning("Cannot write tile layer config log to database.("
          + config.getDataSource() +"." + config.getMapSourceName());
      log.log(Level.FINEST, "Error", e);
    }
  }

  /**
   * Reads the configuration row through readTileData. It returns null if the row is missing, the
   * BLOB is empty or the read fails.
   */
  public String getConfigLogString()
  {
    byte[] data = readTileData(CONFIG_LEVEL, CONFIG_X, CONFIG_Y);
    if (data != null)
      return new String(data);
    return null;
  }

  /**
   * Returns 0 on every path. A tile with no image bytes is skipped, and so is one whose key
   * already has a row, so existing rows are never overwritten. On success the tile's last-modified
   * time is set to the JVM clock, which can differ slightly from the timestamp insertTile wrote to
   * the row.
   */
  public long saveTile(Tile tile) throws OMSException
  {
    if (tile.getTileImageBytes() == null || tileExistsInTable(tile))
      return 0;

    insertTile(config.getDataSource(), config.getTilesTable(),
        config.getMapSourceName(), tile.getZoomLevel(), tile.getTileX(),
        tile.getTileY(), tile.getTileImageBytes());
    tile.setLastModified(System.currentTimeMillis());
    return 0;
  }

  /**
   * A normal tile deletes exactly its own key. An upper-level tile deletes an inclusive block of
   * keys. For example, with tx=4, ty=6 and factors 2 and 2, it removes x 4..5 and y 6..7 on that
   * level.
   */
  public void deleteTile(Tile t)
  {
    long tx = t.getTileX();
    long ty = t.getTileY();
    if (!t.isUpperLevelTile())
    {
      deleteTiles(t.zoomLevelDef.level, tx, ty);
    } else
    {
      deleteTiles(t.zoomLevelDef.level, tx, ty, tx + t.zoomLevelDef.upperLevelXFactor - 1, ty + t.zoomLevelDef.upperLevelYFactor - 1, null);
    }
  }

  /**
   * Passes level -1, which the three-argument deleteTiles turns into zoom_level > -1. This removes
   * every row of the layer at level 0 or above but keeps the level -1 config log and the level -1
   * blank tile.
   */
  public void deleteAllTiles()
  {
    deleteTiles(-1, -1, -1);
  }

  /**
   * Converts a bounding box into an inclusive range of tile indices and deletes that range on one
   * level. The zoom definition is looked up in the config passed in, while the delete itself runs
   * against this instance's config field. If bound or zoomLevelDef is null, all four indices stay
   * -1, so the range filter is dropped and the whole level is deleted; a negative zoomLevel then
   * deletes every level.
   */
  public void deleteTiles(CacheInstanceConfig config, int zoomLevel,
      Rectangle2D bound, TileAdminTask task)
  {
    ZoomLevelDefinition zoomLevelDef =
                                       config.getZoomLevels().getZoomLevel(
                                           zoomLevel);
    long minMX = -1, maxMX = -1, minMY = -1, maxMY = -1;
    if (bound != null && zoomLevelDef != null)
    {
      // xBound and yBound are the largest tile index along each axis. For example, an extent of
      // 1000 divided by a tile width of 100 gives 10.
      long xBound =
          (long) Math
              .floor((zoomLevelDef.coordinateSystem.maxX - zoomLevelDef.coordinateSystem.minX)
                  / zoomLevelDef.getTileWidth());
      long yBound =
          (long) Math
              .floor((zoomLevelDef.coordinateSystem.maxY - zoomLevelDef.coordinateSystem.minY)
                  / zoomLevelDef.getTileHeight());
      // Each index is the floor of the offset from the grid origin divided by the tile size. For
      // example, with origin minX 0, width 100 and bound minX 250, the result is floor(2.5) = 2.
      minMX =
          (long) Math
              .floor((bound.getMinX() - zoomLevelDef.coordinateSystem.minX)
                  / zoomLevelDef.getTileWidth());
      maxMX =
          (long) Math
              .floor((bound.getMaxX() - zoomLevelDef.coordinateSystem.minX)
                  / zoomLevelDef.getTileWidth());
      minMY =
          (long) Math
              .floor((bound.getMinY() - zoomLevelDef.coordinateSystem.minY)
                  / zoomLevelDef.getTileHeight());
      maxMY =
          (long) Math
              .floor((bound.getMaxY() - zoomLevelDef.coordinateSystem.minY)
                  / zoomLevelDef.getTileHeight());
      // The range is clipped to the grid. A minimum below 0 becomes 0 and a maximum above the
      // bound becomes the bound. A box lying entirely outside the grid returns early and deletes
      // nothing; without this, the negative maxima would read as "no range" and wipe the whole
      // level.
      if (minMX < 0)
      {
        minMX = 0;
      } else if (minMX > xBound)
      {
        return;
      }
      if (minMY < 0)
      {
        minMY = 0;
      } else if (minMY > yBound)
      {
        return;
      }
      if (maxMX < 0)
      {
        return;
      } else if (maxMX > xBound)
      {
        maxMX = xBound;
      }
      if (maxMY < 0)
      {
        return;
      } else if (maxMY > yBound)
      {
        maxMY = yBound;
      }
    }
    deleteTiles(zoomLevel, minMX, minMY, maxMX, maxMY, task);
  }

  /**
   * Builds the WHERE clause from the arguments. zoomLevel >= 0 adds a level filter. Non-negative
   * maxMX and maxMY add an inclusive x/y range; a negative value in either disables the range
   * filter entirely.
   */
  private void deleteTiles(int zoomLevel, long minMX, long minMY, long maxMX,
      long maxMY, TileAdminTask task)
  {
    String sql =
                 "delete from " + config.getTilesTable()
                     + " where tile_layer=?";
    if (zoomLevel >= 0)
    {
      sql += " and zoom_level=?";
    }
    if (maxMX >= 0 && maxMY >= 0)
    {
      sql += " and x>=? and x<=? and y>=? and y<=?";
    }
    Connection conn = null;
    PreparedStatement stmt = null;
    try
    {
      conn = DSUtil.getDBConnection(config.getDataSource(), null);
      conn.setAutoCommit(false);
      if (conn.isClosed())
      {
        log.severe(MSBundle.getMsg("MAPVIEWER-00045"));
        throw new OMSException("error obtaining connection!");
      }
      stmt = conn.prepareStatement(sql);
      stmt.setString(1, config.getMapSourceName().toUpperCase());
      // Bind positions depend on which clauses were added. Without a level filter the x/y values
      // start at position 2. With one, for example zoomLevel 3, the level takes position 2 and the
      // four range values take positions 3 to 6.
      int xyStartIdx = 2;
      if (zoomLevel >= 0)
      {
        stmt.setInt(2, zoomLevel);
        xyStartIdx++;
      }
      if (maxMX >= 0 && maxMY >= 0)
      {
        // The values follow the SQL order x>=, x<=, y>=, y<=, so the order here is minMX, maxMX,
        // minMY, maxMY rather than mins first.
        stmt.setLong(xyStartIdx, minMX);
        stmt.setLong(xyStartIdx + 1, maxMX);
        stmt.setLong(xyStartIdx + 2, minMY);
        stmt.setLong(xyStartIdx + 3, maxMY);
      }
      stmt.execute();
      conn.commit();
    } catch (Exception e)
    {
      // Failures are only logged, at warning level with the stack trace at FINEST, so callers
      // cannot tell whether any rows were deleted.
      log.warning("Cannot delete tiles from database.("
          + config.getDataSource() +"." + config.getMapSourceName()
          + "," + zoomLevel + ")");
      log.log(Level.FINEST, "Error", e);
    } finally
    {
      if (stmt != null)
        try
        {
          stmt.close();
        } catch (Exception es)
        {
        }
      if (conn != null)
        try
        {
          conn.close();
        } catch (Exception es)
        {
        }
    }
  }

  /**
   * Loads the tile as a side effect and reports whether it ended up with image bytes. Because
   * readTile clears the bytes on any error, a database failure is reported as false.
   */
  public boolean tileExists(Tile tile) throws OMSException
  {
    readTile(tile);
    return (tile.getTileImageBytes() != null);
  }

  /**
   * Does nothing if the tile already has bytes, so a tile filled in memory never hits the
   * database. If no row matches, the bytes stay null.
   */
  public void readTile(Tile tile) throws OMSException
  {
    if (tile.getTileImageBytes() != null)
      return;
    // The :1 to :4 markers are bound by position below, so the binding order must match the clause
    // order: layer, x, y, level.
    String sql =
                 "select data, modified from " + config.getTilesTable()
                     + " where tile_layer=:1 and x=:2 and y=:3 and zoom_level=:4";
    Connection conn = null;
    PreparedStatement stmt = null;
    OracleResultSet rs = null;
    InputStream is = null;
    ByteArrayOutputStream bo = null;
    try
    {
      conn = DSUtil.getDBConnection(config.getDataSource(), null);
      if (conn.isClosed())
      {
        log.severe(MSBundle.getMsg("MAPVIEWER-00045"));
        throw new OMSException("error obtaining connection!");
      }
      stmt = conn.prepareStatement(sql);
      stmt.setString(1, config.getMapSourceName().toUpperCase());
      stmt.setLong(2, tile.getTileX());
      stmt.setLong(3, tile.getTileY());
      stmt.setInt(4, tile.getZoomLevel());
      rs = (OracleResultSet) stmt.executeQuery();
      if (rs.next())
      {
        // lastModified is set from the modified column before the BLOB is read, so it stays
        // updated even if the copy fails afterwards.
        Timestamp date = rs.getTimestamp(2);
        long d = date.getTime();
        tile.setLastModified(d);
        Blob data = rs.getBlob(1);
        is = data.getBinaryStream();
        bo = new ByteArrayOutputStream();
        byte buffer[] = new byte[1024];
        // Copies the BLOB in 1 KB chunks until read returns -1. A zero-length BLOB is stored on
        // the tile as null rather than as an empty array.
        for (int len = is.read(buffer); (len >= 0); len = is.read(buffer))
          bo.write(buffer, 0, len);
        bo.close();
        if (bo.size() > 0)
        {
          tile.setTileImageBytes(bo.toByteArray());
        } else
          tile.setTileImageBytes(null);
      }
    } catch (Exception e)
    {
      // Any failure, including a null modified column, leaves the tile with no bytes instead of
      // throwing, despite the declared OMSException.
      tile.setTileImageBytes(null);
    } finally
    {
      if (is != null)
        try
        {
          is.close();
        } catch (Exception es)
        {
        }
      if (stmt != null)
        try
        {
          stmt.close();
        } catch (Exception es)
        {
        }
      if (conn != null)
        try
        {
          conn.close();
        } catch (Exception es)
        {
        }
    }
  }

  /**
   * A non-negative level reads that level's blank tile. Any negative level maps to the shared
   * blank tile at level -1. Both use x and y of -1, which keeps them apart from the config row at
   * level -1, x 0, y 0.
   */
  public byte[] readBlankTile(int zoomLevel) throws OMSException
  {
    // blank tiles are stored at x=-1, y=-1
    if (zoomLevel >= 0)
      return readTileData(zoomLevel, -1, -1);
    return readTileData(-1, -1, -1);
  }

  /**
   * This always inserts and never updates, so saving a blank tile twice for the same level fails
   * in insertTile if a row with that key already exists.
   */
  public void saveBlankTile(int zoomLevel, byte[] tileData)
      throws OMSException
  {
    if (zoomLevel >= 0)
      insertTile(config.dataSource, config.getTilesTable(),
          config.mapSourceName, zoomLevel, -1, -1, tileData);
    else
      insertTile(config.dataSource, config.getTilesTable(),
          config.mapSourceName, -1, -1, -1, tileData);
  }

  /**
   * Writes in two steps inside one transaction. First it inserts the row with empty_blob() and the
   * current timestamp. Then it selects that same row FOR UPDATE to lock it and obtain a writable
   * BLOB locator, and streams the bytes into it. Any failure is wrapped in an OMSException that
   * names the data source, layer, level and coordinates.
   */
  private void insertTile(String dataSource, String tileTable,
      String tileLayer, int zoomLevel, long x, long y, byte[] tileData)
      throws OMSException
  {
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    ByteArrayInputStream is = null;
    OutputStream os = null;
    OracleResultSet rset = null;

    try
    {
      String sql =
                   new StringBuilder().append("insert into ")
                       .append(tileTable)
                       .append("(tile_layer, zoom_level, x, y, modified, data) ")
                       .append(
                           "values(?, ?, ?, ?, ?, empty_blob())").toString();
      conn = DSUtil.getDBConnection(dataSource, null);
      conn.setAutoCommit(false);
      if (conn.isClosed())
      {
        log.severe(MSBundle.getMsg("MAPVIEWER-00045"));
        throw new OMSException("error obtaining connection!");
      }
      stmt = conn.prepareStatement(sql);
      stmt.setString(1, tileLayer.toUpperCase());
      stmt.setInt(2, zoomLevel);
      stmt.setLong(3, x);
      stmt.setLong(4, y);
      stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
      stmt.execute();
      stmt.close();

      // The BLOB locator can only be written after the row exists, which is why the insert must
      // come first. If this select found no row, the commit would still keep the row with its
      // empty BLOB.
      sql =
            "select data from " + tileTable
                + " where tile_layer=? and zoom_level=? and x=? and y=? for update";
      stmt = conn.prepareStatement(sql);
      is = new ByteArrayInputStream(tileData);
      stmt.setString(1, tileLayer.toUpperCase());
      stmt.setInt(2, zoomLevel);
      stmt.setLong(3, x);
      stmt.setLong(4, y);
      rset = (OracleResultSet) stmt.executeQuery();
      if (rset.next())
      {
        BLOB data = rset.getBLOB(1);
        os = data.setBinaryStream(1L);
        // The copy buffer uses the BLOB's preferred buffer size instead of a fixed 1 KB.
        int size = data.getBufferSize();
        byte[] buffer = new byte[size];
        int length = -1;
        while ((length = is.read(buffer)) != -1)
        {
          os.write(buffer, 0, length);
        }
        os.close();
        os = null;
      }
      conn.commit();
    } catch (Exception e)
    {
      throw new OMSException("Cannot insert tile into database. ("
          + dataSource + "." + tileLayer + ":" + zoomLevel + "->" + x + "," + y
          + ")", e);
    } finally
    {
      if (is != null)
        try
        {
          is.close();
        } catch (Exception es)
        {
        }
      if (os != null)
        try
        {
          os.close();
        } catch (Exception es)
        {
        }
      if (rset != null)
        try
        {
          rset.close();
        } catch (Exception es)
        {
        }
      if (stmt != null)
        try
        {
          stmt.close();
        } catch (Exception es)
        {
        }
      if (conn != null)
        try
        {
          conn.close();
        } catch (Exception es)
        {
        }
    }
  }

  /**
   * Overwrites the BLOB of an existing row and refreshes its modified time. It returns true only
   * after the commit. It returns false when no row matches or when any exception occurs, and
   * writeConfigLog relies on that false to fall back to an insert.
   */
  private boolean updateTile(String dataSource, String tileTable,
      String tileLayer, int zoomLevel, long x, long y, byte[] tileData)
      throws OMSException
  {
    Connection conn = null;
    PreparedStatement stmt = null;
    OracleResultSet rset = null;
    InputStream is = null;
    OutputStream os = null;

    try
    {
      conn = DSUtil.getDBConnection(dataSource, null);
      conn.setAutoCommit(false);
      if (conn.isClosed())
      {
        log.severe(MSBundle.getMsg("MAPVIEWER-00045"));
        throw new OMSException("error obtaining connection!");
      }
      String sql = null;
      sql =
            "select data from " + tileTable
                + " where tile_layer=? and zoom_level=? and x=? and y=? for update";
      stmt = conn.prepareStatement(sql);
      stmt.setString(1, tileLayer.toUpperCase());
      stmt.setInt(2, zoomLevel);
      stmt.setLong(3, x);
      stmt.setLong(4, y);
      rset = (OracleResultSet) stmt.executeQuery();
      if (rset.next())
      {
        is = new ByteArrayInputStream(tileData);
        BLOB data = rset.getBLOB(1);
        // Truncating to zero before writing from offset 1 ensures that shorter new data leaves no
        // trailing bytes from the old content.
        data.truncate(0L);
        os = data.setBinaryStream(1L);
        int size = data.getBufferSize();
        byte[] buffer = new byte[size];
        int length = -1;
        while ((length = is.read(buffer)) != -1)
        {
          os.write(buffer, 0, length);
        }
        is.close();
        is = null;
        os.close();
        os = null;
        // The lock query's result set and statement are closed, and their variables cleared,
        // before the statement is reused. This prevents the finally block from closing them a
        // second time.
        rset.close();
        rset = null;
        stmt.close();
        sql =
              new StringBuilder().append("update ").append(tileTable)
                  .append(" set modified=? ")
                  .append(
                      " where tile_layer=? and zoom_level=? and x=? and y=?")
                  .toString();
        // The timestamp update runs on the same connection and transaction as the BLOB write, so
        // the content and the modified column are committed together.
        stmt = conn.prepareStatement(sql);
        stmt.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
        stmt.setString(2, tileLayer.toUpperCase());
        stmt.setInt(3, zoomLevel);
        stmt.setLong(4, x);
        stmt.setLong(5, y);
        stmt.execute();
        conn.commit();
        return true;
      } else
        return false;
    } catch (Exception e)
    {
      return false;
    } finally
    {
      if (is != null)
        try
        {
          is.close();
        } catch (Exception es)
        {
        }
      if (os != null)
        try
        {
          os.close();
        } catch (Exception es)
        {
        }
      if (rset != null)
        try
        {
          rset.close();
        } catch (Exception es)
        {
        }
      if (stmt != null)
        try
        {
          stmt.close();
        } catch (Exception es)
        {
        }
      if (conn != null)
        try
        {
          conn.close();
        } catch (Exception es)
        {
        }
    }
  }

  /**
   * Returns the BLOB bytes of one row of this layer, or null when the row is missing, its BLOB is
   * empty or an error occurs. Unlike readTile, it never touches the modified column.
   */
  private byte[] readTileData(int zoomLevel, long x, long y)
  {
    String sql =
                 "select data from " + config.getTilesTable()
                     + " where tile_layer=:1 and x=:2 and y=:3 and zoom_level=:4";
    Connection conn = null;
    PreparedStatement stmt = null;
    OracleResultSet rs = null;
    InputStream is = null;
    ByteArrayOutputStream bo = null;
    try
    {
      conn = DSUtil.getDBConnection(config.getDataSource(), null);
      if (conn.isClosed())
      {
        log.severe(MSBundle.getMsg("MAPVIEWER-00045"));
        throw new OMSException("error obtaining connection!");
      }
      stmt = conn.prepareStatement(sql);
      stmt.setString(1, config.getMapSourceName().toUpperCase());
      stmt.setLong(2, x);
      stmt.setLong(3, y);
      stmt.setInt(4, zoomLevel);
      rs = (OracleResultSet) stmt.executeQuery();
      if (rs.next())
      {
        Blob data = rs.getBlob(1);
        is = data.getBinaryStream();
        byte buffer[] = new byte[1024];
        // The loop stops on a read of 0 or -1. If the first read returns nothing, the method
        // returns null instead of an empty array.
        int len = is.read(buffer);
        if (len > 0)
        {
          bo = new ByteArrayOutputStream();
          while (len > 0)
          {
            bo.write(buffer, 0, len);
            len = is.read(buffer);
          }
          return bo.toByteArray();
        }
      }
      return null;
    } catch (Exception e)
    {
      log.warning("Cannot read tile layer config log from database.("
          + config.getDataSource() + "." + config.getMapSourceName());
      log.log(Level.FINEST, "Error", e);
      return null;
    } finally
    {
      if (is != null)
        try
        {
          is.close();
        } catch (Exception es)
        {
        }
      if (bo != null)
        try
        {
          bo.close();
        } catch (Exception es)
        {
        }
      if (stmt != null)
        try
        {
          stmt.close();
        } catch (Exception es)
        {
        }
      if (conn != null)
        try
        {
          conn.close();
        } catch (Exception es)
        {
        }
    }
  }

  /**
   * The SQL shape depends on the arguments. A level >= 0 filters that level and, when x >= 0, also
   * that exact x and y. A negative level produces zoom_level > :2 with -1 bound to it, which
   * matches every level from 0 upwards.
   */
  private void deleteTiles(int zoomLevel, long x, long y)
  {
    String sql =
                 "delete from " + config.getTilesTable()
                     + " where tile_layer=:1";
    if (zoomLevel >= 0)
    {
      sql += " and zoom_level=:2";
      if (x >= 0)
      {
        sql += " and x=:3 and y=:4";
      }
    } else
    {
      sql += " and zoom_level>:2";
    }
    Connection conn = null;
    PreparedStatement stmt = null;
    try
    {
      conn = DSUtil.getDBConnection(config.getDataSource(), null);
      conn.setAutoCommit(false);
      if (conn.isClosed())
      {
        log.severe(MSBundle.getMsg("MAPVIEWER-00045"));
        throw new OMSException("error obtaining connection!");
      }
      stmt = conn.prepareStatement(sql);
      stmt.setString(1, config.getMapSourceName().toUpperCase());
      // Position 2 is bound on every path, because each branch above puts a :2 marker into the
      // SQL.
      stmt.setInt(2, zoomLevel);
      if (x >= 0)
      {
        stmt.setLong(3, x);
        stmt.setLong(4, y);
      }
      stmt.execute();
      conn.commit();
    } catch (Exception e)
    {
      log.warning("Cannot delete tiles from database.("
          + config.getFullName() + "," + zoomLevel + ")");
      log.log(Level.FINEST, "Error", e);
    } finally
    {
      if (stmt != null)
        try
        {
          stmt.close();
        } catch (Exception es)
        {
        }
      if (conn != null)
        try
        {
          conn.close();
        } catch (Exception es)
        {
        }
    }
  }

  /**
   * This API determines if a tile already exists in the repository.
   */
  private boolean tileExistsInTable(Tile tile) throws OMSException
  {
    // count(1) always returns exactly one row, so the single next() call below is enough. Any
    // count above zero means the key is already taken.
    String sql =
                 "select count(1) from " + config.getTilesTable()
                     + " where tile_layer=:1 and x=:2 and y=:3 and zoom_level=:4";
    Connection conn = null;
    PreparedStatement stmt = null;
    OracleResultSet rs = null;
    try
    {
      conn = DSUtil.getDBConnection(config.getDataSource(), null);
      if (conn.isClosed())
      {
        log.severe(MSBundle.getMsg("MAPVIEWER-00045"));
        throw new OMSException("error obtaining connection!");
      }
      stmt = conn.prepareStatement(sql);
      stmt.setString(1, config.getMapSourceName().toUpperCase());
      stmt.setLong(2, tile.getTileX());
      stmt.setLong(3, tile.getTileY());
      stmt.setInt(4, tile.getZoomLevel());
      rs = (OracleResultSet) stmt.executeQuery();
      rs.next();
      int count = rs.getInt(1);
      if (count <= 0)
        return false;
      return true;
    } catch (Exception e)
    {
      // Unlike the read methods, an error here is rethrown as an OMSException, which stops
      // saveTile before it tries to insert.
      throw new OMSException("Cannot get tile count from database.("
          + config.getDataSource() + "." + config.getMapSourceName() + ":"
          + tile.getTileX() + "_" + tile.getTileY() + ","
          + tile.getZoomLevel(), e);
    } finally
    {
      if (stmt != null)
        try
        {
          stmt.close();
        } catch (Exception es)
        {
        }
      if (conn != null)
        try
        {
          conn.close();
        } catch (Exception es)
        {
        }
    }
  }

  /**
   * True if the data source has the tiles table.
   */
  public static boolean tilesTableExists(String dataSource, String table)
  {
    // The check is static and takes the data source and table name directly, so it can run before
    // any instance or config exists.
    return oracle.lbs.mapcache.util.Util.tableExists(dataSource, table);
  }
}

/*
 * Tracks tile generation for one zoom level: total, processed and failed tile counts, start and
 * stop times, and the last tile position. It reads this from a zoom_level XML element and writes
 * it back with the same attribute names. Its shared date format is also used by TaskSchedule.
 * Setters that change the counters are synchronized, while the getters read fields directly.
 */
package oracle.lbs.mapcache.admin;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Element;

public class TaskProgress
{
  int zoomLevel;
  long totalNumberOfTiles;
  private long processedNumberOfTiles;
  private long failedNumberOfTiles = 0L;

  private Date startTime = null;
  private Date finishTime = null;

  /**
   * -1 means no tile position has been recorded yet.
   */
  private long tileX = -1L;
  private long tileY = -1L;

  /**
   * Second-precision format used for every start_time and stop_time attribute in this package.
   */
  public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

  /**
   * Parses each attribute on its own; a missing or malformed value keeps the default. That gives 0
   * for level and counts, null for times, and -1 for tile_x and tile_y. A DOM getAttribute returns
   * an empty string for an absent attribute, so those cases end in the caught parse exception.
   */
  protected TaskProgress(Element elem)
  {
    String str = elem.getAttribute("level");
    try {
      this.zoomLevel = Integer.parseInt(str); } catch (Exception e) {
    }
    str = elem.getAttribute("total_tile_number");
    try {
      this.totalNumberOfTiles = Long.parseLong(str); } catch (Exception e) {
    }
    str = elem.getAttribute("processed_tile_number");
    try {
      this.processedNumberOfTiles = Long.parseLong(str); } catch (Exception e) {
    }
    str = elem.getAttribute("failed_tile_number");
    try {
      this.failedNumberOfTiles = Long.parseLong(str); } catch (Exception e) {
    }
    str = elem.getAttribute("start_time");
    if (str != null) {
      try {
        this.startTime = dateFormat.parse(str); } catch (Exception e) {
      }
    }
    str = elem.getAttribute("stop_time");
    if (str != null) {
      try {
        this.finishTime = dateFormat.parse(str); } catch (Exception e) {
      }
    }
    str = elem.getAttribute("tile_x");
    if (str != null) {
      try {
        this.tileX = Long.parseLong(str); } catch (Exception e) {
      }
    }
    str = elem.getAttribute("tile_y");
    if (str != null)
      try {
        this.tileY = Long.parseLong(str); } catch (Exception e) {
    }
  }

  protected TaskProgress(int zoomLevel, long totalTileNumber, long processedTileNumber, long failedTileNumber)
  {
    this.zoomLevel = zoomLevel;
    this.totalNumberOfTiles = totalTileNumber;
    this.processedNumberOfTiles = processedTileNumber;
    this.failedNumberOfTiles = failedTileNumber;
  }

  public Date getStartTime()
  {
    return this.startTime;
  }

  public void setStartTime(Date time)
  {
    this.startTime = time;
  }

  public Date getFinishTime()
  {
    return this.finishTime;
  }

  public void setFinishTime(Date time)
  {
    this.finishTime = time;
  }

  /**
   * Caps the processed count at the total: with total 100, a call with 120 stores 100. It also
   * records the tile coordinates in the same synchronized step.
   */
  public synchronized void setProcessInfo(long number, long tx, long ty)
  {
    if (number > this.totalNumberOfTiles)
      number = this.totalNumberOfTiles;
    this.processedNumberOfTiles = number;
    this.tileX = tx;
    this.tileY = ty;
  }

  /**
   * Unlike setProcessInfo, this sets the value without capping it at the total.
   */
  public synchronized void setProcessedTileNumber(long number) {
    this.processedNumberOfTiles = number;
  }

  public long getProcessedTileNumber() {
    return this.processedNumberOfTiles;
  }

  public synchronized void setFailedTileNumber(long number) {
    this.failedNumberOfTiles = number;
  }

  public long getFailedTileNumber() {
    return this.failedNumberOfTiles;
  }

  public long getTotalTileNumber() {
    return this.totalNumberOfTiles;
  }

  /**
   * Always writes tile_x and tile_y, as -1 when unset. start_time and stop_time are written only
   * when they are non-null.
   */
  public String toXMLString() {
    return "<zoom_level level=\"" + this.zoomLevel + "\" " + 
      "total_tile_number=\"" + this.totalNumberOfTiles + "\" " + 
      "processed_tile_number=\"" + this.processedNumberOfTiles + "\" " + 
      "failed_tile_number=\"" + this.failedNumberOfTiles + "\" " + 
      "tile_x=\"" + this.tileX + "\" " + 
      "tile_y=\"" + this.tileY + "\" " + 
      (this.startTime != null ? "start_time=\"" + 
      dateFormat.format(this.startTime) + "\" " : "") + 
      (this.finishTime != null ? "stop_time=\"" + 
      dateFormat.format(this.finishTime) + "\"" : "") + "/>";
  }

  public long getTileX()
  {
    return this.tileX;
  }

  public long getTileY()
  {
    return this.tileY;
  }
}

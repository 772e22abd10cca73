/*
 * Describes when a tile admin task runs, either as a start time with a repeat interval and
 * duration in minutes, or as a cron string. It can be read from and written back to a schedule XML
 * element. getStartTime turns the first form into the start of the current or next run window.
 */
package oracle.lbs.mapcache.admin;

import java.util.Date;

import org.w3c.dom.Element;

public class TaskSchedule
{
  private Date startTime;
  private String cronString;
  private long interval;
  private long duration;

  public TaskSchedule(Date startTime, long interval, long duration)
  {
    this.startTime = startTime;
    this.interval = interval;
    this.duration = duration;
  }

  public TaskSchedule(String cron) {
    this.cronString = cron;
  }

  /**
   * Missing or malformed numbers leave interval and duration at 0. cron_string is taken as
   * returned by getAttribute, which is an empty string when the attribute is absent.
   */
  public TaskSchedule(Element elem)
  {
    String str = elem.getAttribute("start_time");
    if (str != null) {
      try {
        this.startTime = TaskProgress.dateFormat.parse(str); } catch (Exception e) {
      }
    }
    str = elem.getAttribute("repeat_interval");
    try {
      this.interval = Long.parseLong(str); } catch (Exception e) {
    }
    str = elem.getAttribute("duration");
    try {
      this.duration = Long.parseLong(str); } catch (Exception e) {
    }
    this.cronString = elem.getAttribute("cron_string");
  }

  public String toXMLString() {
    return 
      "<schedule repeat_interval=\"" + this.interval + "\" " + 
      "duration=\"" + this.duration + "\" " + 
      (this.startTime != null ? "start_time=\"" + 
      TaskProgress.dateFormat.format(this.startTime) + "\" " : "") + 
      (this.cronString != null ? "cron_string=\"" + this.cronString + 
      "\"" : "") + 
      "/>";
  }

  /**
   * Interval and duration are stored in minutes, so 15 becomes 900000 ms.
   */
  public long getIntervalInMS()
  {
    return this.interval * 60L * 1000L;
  }
  public long getDurationInMS() {
    return this.duration * 60L * 1000L;
  }
  /**
   * For a past start with a nonzero interval, it moves forward by whole intervals. Example: start
   * 10:00, interval 60, duration 30, now 12:20 gives two intervals, so 12:00. Since 12:30 is after
   * 12:20, 12:00 is returned. At 12:40 the window has closed, so 13:00 is returned. A future
   * start, a null start or a zero interval returns startTime unchanged.
   */
  public Date getStartTime() {
    if ((this.startTime != null) && (this.interval != 0L)) {
      long st = this.startTime.getTime();
      long ct = System.currentTimeMillis();
      if (st >= ct)
        return this.startTime;
      st += getIntervalInMS() * ((ct - st) / getIntervalInMS());
      if ((st + getDurationInMS()) > ct)
        return new Date(st);
      return new Date(st + getIntervalInMS());
    }

    return this.startTime;
  }
}

package oracle.mapviewer.share.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * Hands out one java.util.logging logger per area of the suite.
 */
public class LogFactory
{
  public enum LoggerEnum
  {
    SDOVIS("oracle.sdovis"),
    SHARE("oracle.mapviewer.share"),
    MAPBUILDER("oracle.mapviewer.builder"),
    MAPCACHE_SERVER("oracle.lbs.mapcache"),
    MAPVIEWER("oracle.lbs.mapserver"),
    WMS("oracle.lbs.webmapserver"),
    WMTS("oracle.lbs.wmts"),
    ACCESS("oracle.lbs.access"),
    FOI_SERVER("oracle.lbs.foi"),
    WEBCONSOLE("oracle.lbs.rest");

    private final String loggerName;

    LoggerEnum(String loggerName)
    {
      this.loggerName = loggerName;
    }

    public String getLoggerName()
    {
      return loggerName;
    }
  }

  public static Logger getLogger(LoggerEnum area)
  {
    return Logger.getLogger(area.getLoggerName());
  }

  /**
   * Returns the files written by the file handlers configured for the
   * areas' loggers or the root logger (the handler's pattern from the
   * logging configuration, with %h, %t, %g and %u filled in).
   */
  public static String[] getLogFileLocations()
  {
    List<String> files = new ArrayList<String>();
    String pattern = LogManager.getLogManager().getProperty(
        FileHandler.class.getName() + ".pattern");
    if (pattern != null && hasFileHandler())
    {
      String p = pattern.replace("%h", System.getProperty("user.home"))
                        .replace("%t", System.getProperty("java.io.tmpdir"))
                        .replace("%g", "0").replace("%u", "0")
                        .replace("%%", "%")
                        .replace('/', File.separatorChar);
      files.add(p);
    }
    return files.toArray(new String[files.size()]);
  }

  private static boolean hasFileHandler()
  {
    List<Logger> loggers = new ArrayList<Logger>();
    loggers.add(Logger.getLogger(""));
    for (LoggerEnum area : LoggerEnum.values())
      loggers.add(getLogger(area));
    for (Logger l : loggers)
      for (Handler h : l.getHandlers())
        if (h instanceof FileHandler)
          return true;
    return false;
  }

  /**
   * Closes and detaches the handlers of the areas' loggers.
   */
  public static void destroy()
  {
    for (LoggerEnum area : LoggerEnum.values())
    {
      Logger l = getLogger(area);
      for (Handler h : l.getHandlers())
      {
        l.removeHandler(h);
        h.close();
      }
    }
  }
}

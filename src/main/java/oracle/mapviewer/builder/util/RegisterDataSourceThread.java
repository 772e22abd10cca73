/*
 * Registers an Oracle JDBC data source with DSManager on its own thread, so a slow connect can be
 * bounded by a timed wait. Each constructor stores one kind of connect information: host, port and
 * SID, a TNS name, or a custom connect string. The caller starts the thread, calls checkTimeout to
 * wait, and then reads isSuccess.
 */
package oracle.mapviewer.builder.util;

import java.util.logging.Logger;

import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;

public class RegisterDataSourceThread extends Thread {
  private final static Logger log =
    LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  private String Tdsrc = null;
  private String Thost = null;
  private String Tport = null;
  private String Tsid = null;
  private String Tuser = null;
  private String Tpasswd = null;
  private String TtnsName = null;
  private String TcustomString = null;
  private boolean success = false;

  public RegisterDataSourceThread(String dsrc, String host, String port,
                                  String sid, String user, String passwd) {
    Tdsrc = dsrc;
    Thost = host;
    Tport = port;
    Tsid = sid;
    Tuser = user;
    Tpasswd = passwd;

  }

  /**
   * The product argument (the database product name) is not stored.
   */
  public RegisterDataSourceThread(String dsrc, String host, String port,
                                  String sid, String user, String passwd, String product) {
    this(dsrc, host, port, sid, user, passwd);
  }

  /**
   * The product argument is not stored here either.
   */
  public RegisterDataSourceThread(String dsrc, String customstring,
                                  String user, String passwd, String product) {
    Tdsrc = dsrc;
    TcustomString = customstring;
    Tuser = user;
    Tpasswd = passwd;
  }

  public RegisterDataSourceThread(String dsrc, String tnsname, String user,
                                  String passwd) {
    Tdsrc = dsrc;
    TtnsName = tnsname;
    Tuser = user;
    Tpasswd = passwd;
  }

  @Override
  public void run() {
    if (Tdsrc == null) {
      return;
    }
    log.info("Thread for registering datasource " + Tdsrc + " has started");
    AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(Tdsrc);
    // A name that is already registered counts as success and is not registered again.
    if (adb == null) {
      try {
        // Picks the registration form by which field is set: the TNS name first, then the custom
        // string, else host, port and SID.
        if (TtnsName != null)
          DSManager.registerOracleJdbcDS(Tdsrc, TtnsName, Tuser, Tpasswd,
                                         "thin", 100);
        else if (TcustomString != null)
          DSManager.registerOracleJdbcDS(Tdsrc, TcustomString, Tuser, Tpasswd,
                                         100);

        else
          DSManager.registerOracleJdbcDS(Tdsrc, Thost, Tport, Tsid, Tuser,
                                         Tpasswd, "thin", 100);
      } catch (Exception e) {
        log.warning("Unable to register datasource: " + Tdsrc);
        // Drops any partial registration under this name so that a later attempt starts fresh.
        DSManager.remove(Tdsrc);
        success = false;
        return;

      }
    }
    success = true;
  }

  public boolean isSuccess() {
    return success;
  }

  public String getDataSource() {
    return Tdsrc;
  }

  /**
   * Waits up to timeout seconds for run to finish; for example, 30 gives join(30000), and 0 waits
   * with no limit. Once run has ended, join makes its success value visible to the caller. If the
   * wait ends first, isSuccess may still read false.
   */
  public void checkTimeout(int timeout) {
    log.info("Checking connection timeout for datasource: " + Tdsrc);
    log.info("Current timeout value: " + timeout + " seconds");
    try {
      this.join(timeout * 1000);
    } catch (InterruptedException ie) {
    }
  }
}

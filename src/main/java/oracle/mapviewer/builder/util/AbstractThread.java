/*
 * Base for background tasks run as threads: endRun sets a volatile flag that subclasses can poll
 * from another thread, isCompleted reads a flag subclasses set, and setTaskMessage forwards
 * non-null text to pgrdlg when present.
 */
package oracle.mapviewer.builder.util;

public abstract class AbstractThread extends Thread {
    protected String dataSource = null;
    protected ProgressDialog pgrdlg = null;
    protected volatile boolean endRun = false;
    protected boolean completed = false;

    public AbstractThread() {
    }

    public void endRun() {
        this.endRun = true;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setTaskMessage(String message) {
        if ( message!=null && pgrdlg!=null )
            pgrdlg.setTaskMessage(message);
    }
}

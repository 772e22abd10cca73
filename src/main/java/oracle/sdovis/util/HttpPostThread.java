package oracle.sdovis.util;

/**
 * Posts an XML request in a thread of its own, so that the caller can give up after a time
 * limit.
 */
public class HttpPostThread extends Thread {
  private final String url;
  private final String xml;
  private final String prefix;
  private volatile String response = null;
  private volatile boolean completed = false;

  // prefix: text sent before the XML document in the request body; may be null.
  public HttpPostThread(String url, String xml, String prefix) {
    this.url = url;
    this.xml = xml;
    this.prefix = prefix;
    setDaemon(true);
  }

  public void run() {
    try {
      HttpConnection con = new HttpConnection();
      con.connect(url);
      con.sendXMLRequest(prefix, xml);
      response = con.getXMLResponse();
    } catch (Exception e) {
      response = null;
    }
    completed = true;
  }

  // Waits for the request to finish, at most the given number of milliseconds.
  public void checkTimeout(long timeout) {
    try {
      join(timeout);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  public boolean isCompleted() {
    return completed;
  }

  public String getResponse() {
    return response;
  }
}

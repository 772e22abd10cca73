package oracle.sdovis.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Issues an HTTP GET request in a thread of its own, so that the caller can give up after a
 * time limit.
 */
public class HttpGetThread extends Thread {
  protected final String url;
  private volatile String response = null;
  private volatile boolean completed = false;

  public HttpGetThread(String url) {
    this.url = url;
    setDaemon(true);
  }

  public void run() {
    try {
      response = request();
    } catch (Exception e) {
      response = null;
    }
    completed = true;
  }

  // Sends the request and returns the response text.
  protected String request() throws Exception {
    InputStream in = new URL(url).openStream();
    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      int n;
      while ((n = in.read(buf)) > 0)
        bos.write(buf, 0, n);
      return bos.toString("UTF-8");
    } finally {
      in.close();
    }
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

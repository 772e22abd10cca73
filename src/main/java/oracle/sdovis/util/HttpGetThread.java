package oracle.sdovis.util;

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
    try (InputStream in = new URL(url).openStream()) {
      return new String(in.readAllBytes(), "UTF-8");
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

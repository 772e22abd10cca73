/*
 * Posts a UTF-8 XML request by HTTP and returns the reply as text. The calls must come in order:
 * connect sets up a POST with caching off, sendXMLRequest writes and closes the body, and
 * getXMLResponse reads the reply and disconnects. Because of that disconnect, one instance serves
 * one request.
 */
package oracle.sdovis.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends an XML document to a web service by HTTP POST and reads the XML answer.
 */
public class HttpConnection {
  private HttpURLConnection con = null;

  public void connect(String url) throws IOException {
    con = (HttpURLConnection) new URL(url).openConnection();
    con.setDoOutput(true);
    con.setDoInput(true);
    con.setUseCaches(false);
    con.setRequestMethod("POST");
    con.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
  }

  /**
   * Posts the request; the body is the prefix text followed by the XML document.
   */
  public void sendXMLRequest(String prefix, String xml) throws IOException {
    OutputStream out = con.getOutputStream();
    try {
      if (prefix != null)
        out.write(prefix.getBytes("UTF-8"));
      if (xml != null)
        out.write(xml.getBytes("UTF-8"));
      out.flush();
    } finally {
      out.close();
    }
  }

  public String getXMLResponse() throws IOException {
    InputStream in;
    try {
      in = con.getInputStream();
    } catch (IOException e) {
      // getInputStream throws on an error status; the error stream is closed and the connection
      // dropped before the same exception is rethrown.
      try {
        InputStream err = con.getErrorStream();
        if (err != null)
          err.close();
      } finally {
        con.disconnect();
      }
      throw e;
    }
    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      int n;
      while ((n = in.read(buf)) > 0)
        bos.write(buf, 0, n);
      // The bytes are gathered first and decoded once, so a multi-byte character split across two
      // reads still decodes whole.
      return bos.toString("UTF-8");
    } finally {
      in.close();
      con.disconnect();
    }
  }
}

/*
 * Holds in memory whatever the wrapped code writes, and keeps the content type and length it sets,
 * passing neither on to the real response. Stream bytes and writer text land in one buffer, and
 * the writer encodes with the charset found in the stored content type. Read getData once the
 * wrapped code is done.
 */
package oracle.lbs.webmapserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Captures what the map server writes for a WMS request, so that the filter
 * can pass it on or turn it into an OGC response.
 */
public class WMSServletResponseWrapper extends HttpServletResponseWrapper
{
  /**
   * Single sink of both the stream and the writer.
   */
  private ByteArrayOutputStream data = new ByteArrayOutputStream();
  private String contentType;
  private int contentLength = -1;
  private PrintWriter writer;
  private ServletOutputStream stream;

  public WMSServletResponseWrapper(HttpServletResponse response)
  {
    super(response);
  }

  /** the bytes written so far */
  public byte[] getData()
  {
    // Without this flush, text still buffered in the writer would be missing from the copy.
    if (writer != null)
      writer.flush();
    return data.toByteArray();
  }

  public String getContentType()
  {
    return contentType;
  }

  public void setContentType(String type)
  {
    this.contentType = type;
  }

  /** the charset named in the content type, else the response's */
  public String getCharacterEncoding()
  {
    if (contentType != null)
    {
      // Example: for "text/xml; charset=\"UTF-8\"" the match ignores case, the +8 skips the eight
      // characters of charset=, and the quotes are stripped, giving UTF-8.
      int i = contentType.toLowerCase().indexOf("charset=");
      if (i >= 0)
        return contentType.substring(i + 8).trim().replace("\"", "");
    }
    return super.getCharacterEncoding();
  }

  public int getContentLength()
  {
    return contentLength;
  }

  public void setContentLength(int len)
  {
    this.contentLength = len;
  }

  public ServletOutputStream getOutputStream()
  {
    if (stream == null)
      stream = new ServletOutputStream()
      {
        public void write(int b)
        {
          data.write(b);
        }

        public void write(byte[] b, int off, int len)
        {
          data.write(b, off, len);
        }

        public boolean isReady()
        {
          return true;
        }

        public void setWriteListener(WriteListener listener)
        {
        }
      };
    return stream;
  }

  public PrintWriter getWriter() throws UnsupportedEncodingException
  {
    // The charset is fixed when the writer is first made, so a content type set later does not
    // change it.
    if (writer == null)
      writer = new PrintWriter(new OutputStreamWriter(data, getCharacterEncoding()));
    return writer;
  }

  /**
   * Flushes only into the buffer; the wrapped response is not flushed.
   */
  public void flushBuffer() throws IOException
  {
    if (writer != null)
      writer.flush();
  }
}

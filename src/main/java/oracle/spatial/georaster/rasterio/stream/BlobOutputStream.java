/*
 * Holds everything written in a growing array, so ImageIO writers can seek back to patch or reread
 * bytes. Each flush, and the first close, copies the whole array into the BLOB. The stream
 * position indexes the array directly, and length marks the furthest byte written.
 */
package oracle.spatial.georaster.rasterio.stream;

import java.io.IOException;
import java.sql.SQLException;

import javax.imageio.stream.ImageOutputStreamImpl;

import oracle.sql.BLOB;

/**
 * An image output stream into a BLOB. The bytes are kept in memory, so that the writer can seek
 * back, and go to the BLOB from its start on flush and close.
 */
public class BlobOutputStream extends ImageOutputStreamImpl
{
  private BLOB blob;
  private byte[] buf = new byte[8192];
  private int length = 0;

  public BlobOutputStream(BLOB blob)
  {
    this.blob = blob;
  }

  public int read() throws IOException
  {
    checkClosed();
    bitOffset = 0;
    return streamPos < length ? buf[(int) streamPos++] & 0xff : -1;
  }

  public int read(byte[] b, int off, int len) throws IOException
  {
    checkClosed();
    bitOffset = 0;
    int n = (int) Math.min(len, length - streamPos);
    if (n <= 0)
      return -1;
    System.arraycopy(buf, (int) streamPos, b, off, n);
    streamPos += n;
    return n;
  }

  public void write(int b) throws IOException
  {
    write(new byte[] { (byte) b }, 0, 1);
  }

  public void write(byte[] b, int off, int len) throws IOException
  {
    checkClosed();
    // Any byte left half written by the bit methods is completed before whole bytes go in.
    flushBits();
    int end = (int) streamPos + len;
    if (end > buf.length)
    {
      // The array grows to the larger of the end and double its size: writing 500 bytes at 8000
      // into 8192 bytes gives 16384.
      byte[] n = new byte[Math.max(end, buf.length * 2)];
      System.arraycopy(buf, 0, n, 0, length);
      buf = n;
    }
    System.arraycopy(b, off, buf, (int) streamPos, len);
    streamPos = end;
    // Writing after a seek back overwrites without shortening, and a gap left by seeking past the
    // end stays zero.
    length = Math.max(length, end);
  }

  public long length()
  {
    return length;
  }

  public void flush() throws IOException
  {
    // The superclass flush marks all bytes before the current position as flushed, so the stream
    // refuses to seek back before it afterwards.
    super.flush();
    try
    {
      // The BLOB is emptied first so that no bytes of a longer earlier value remain past the new
      // end.
      blob.truncate(0);
      blob.setBytes(1, buf, 0, length);
    }
    catch (SQLException e)
    {
      throw new IOException(e);
    }
  }

  public void close() throws IOException
  {
    if (blob != null)
      flush();
    // Clearing the BLOB keeps a repeated close from writing it again.
    blob = null;
    super.close();
  }
}

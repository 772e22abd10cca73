/* Stand-in for the JDBC driver's oracle.sql.BLOB: a binary large object, over the database's java.sql.Blob. */
package oracle.sql;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;

import javax.sql.rowset.serial.SerialBlob;

public class BLOB extends Lob implements Blob
{
  private Blob blob;
  private final CLOB.Locator locator;

  public BLOB(Blob blob)
  {
    this(blob, null);
  }

  /** locator: takes the whole new value of a BLOB read from a row locked FOR UPDATE and writes it to that row. */
  public BLOB(Blob blob, CLOB.Locator locator)
  {
    this.blob = blob;
    this.locator = locator;
  }

  /** Writes b at pos (from 1); with cut, drops what follows. Through the locator when there is one. */
  private int store(long pos, byte[] b, boolean cut) throws SQLException
  {
    if (locator == null)
      return blob.setBytes(pos, b);
    byte[] old = blob.getBytes(1, (int) blob.length());
    int at = (int) pos - 1;
    byte[] v = Arrays.copyOf(old, cut ? at + b.length : Math.max(old.length, at + b.length));
    System.arraycopy(b, 0, v, at, b.length);
    locator.write(v);
    blob = new SerialBlob(v);
    return b.length;
  }

  public static BLOB createTemporary(Connection conn, boolean cache, int duration) throws SQLException
  {
    // cache and duration are ignored in this stub; the driver creates a temporary LOB with that
    // caching and lifetime.
    return new BLOB(conn.createBlob());
  }

  /** Size in bytes of the buffers the caller should use. */
  public int getBufferSize()
  {
    // A fixed size in this stub, where the driver derives it from the LOB's chunk size.
    return 32768;
  }

  public OutputStream getBinaryOutputStream() throws SQLException
  {
    return setBinaryStream(1);
  }

  public int putBytes(long pos, byte[] bytes) throws SQLException
  {
    return store(pos, bytes, false);
  }

  public void trim(long len) throws SQLException
  {
    truncate(len);
  }

  public Object toJdbc()
  {
    return blob;
  }

  public long length() throws SQLException
  {
    return blob.length();
  }

  public byte[] getBytes(long pos, int length) throws SQLException
  {
    return blob.getBytes(pos, length);
  }

  public InputStream getBinaryStream() throws SQLException
  {
    return blob.getBinaryStream();
  }

  public InputStream getBinaryStream(long pos, long length) throws SQLException
  {
    return blob.getBinaryStream(pos, length);
  }

  public long position(byte[] pattern, long start) throws SQLException
  {
    return blob.position(pattern, start);
  }

  public long position(Blob pattern, long start) throws SQLException
  {
    return blob.position(pattern, start);
  }

  public int setBytes(long pos, byte[] bytes) throws SQLException
  {
    return store(pos, bytes, false);
  }

  public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException
  {
    return store(pos, Arrays.copyOfRange(bytes, offset, offset + len), false);
  }

  public OutputStream setBinaryStream(final long pos) throws SQLException
  {
    if (locator == null)
      return blob.setBinaryStream(pos);
    return new ByteArrayOutputStream()
    {
      public void close() throws IOException
      {
        onClose(() -> store(pos, toByteArray(), false));
      }
    };
  }

  public void truncate(long len) throws SQLException
  {
    if (locator == null)
      blob.truncate(len);
    else
    {
      locator.write(blob.getBytes(1, (int) len));
      blob = new SerialBlob(blob.getBytes(1, (int) len));
    }
  }

  public void free() throws SQLException
  {
    blob.free();
  }
}

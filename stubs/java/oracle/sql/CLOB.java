/* Stand-in for the JDBC driver's oracle.sql.CLOB: a character large object, over the database's java.sql.Clob. */
package oracle.sql;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.rowset.serial.SerialClob;

public class CLOB extends Lob implements Clob
{
  /** Takes the whole new value of a LOB read from a row locked FOR UPDATE and writes it to that row. */
  public interface Locator
  {
    void write(Object value) throws SQLException;
  }

  private Clob clob;
  private final Locator locator;

  public CLOB(Clob clob)
  {
    this(clob, null);
  }

  public CLOB(Clob clob, Locator locator)
  {
    this.clob = clob;
    this.locator = locator;
  }

  /** Writes s at pos (from 1); with cut, drops what follows. Through the locator when there is one. */
  private int store(long pos, String s, boolean cut) throws SQLException
  {
    if (locator == null)
      return clob.setString(pos, s);
    String old = clob.getSubString(1, (int) clob.length());
    int at = (int) pos - 1;
    String v = old.substring(0, Math.min(at, old.length())) + " ".repeat(Math.max(0, at - old.length())) + s
      + (cut || at + s.length() >= old.length() ? "" : old.substring(at + s.length()));
    locator.write(v);
    clob = new SerialClob(v.toCharArray());
    return s.length();
  }

  public static CLOB createTemporary(Connection conn, boolean cache, int duration) throws SQLException
  {
    // The cache and duration arguments are ignored here, unlike the driver, which uses them for
    // the temporary LOB it creates.
    return new CLOB(conn.createClob());
  }

  /** Size in characters of the buffers the caller should use. */
  public int getChunkSize()
  {
    // This value is fixed here; the driver reports the chunk size of the LOB as stored in the
    // database.
    return 8192;
  }

  public int putString(long pos, String str) throws SQLException
  {
    return store(pos, str, false);
  }

  public OutputStream getAsciiOutputStream() throws SQLException
  {
    return setAsciiStream(1);
  }

  public Object toJdbc()
  {
    return clob;
  }

  public long length() throws SQLException
  {
    return clob.length();
  }

  public String getSubString(long pos, int length) throws SQLException
  {
    return clob.getSubString(pos, length);
  }

  public Reader getCharacterStream() throws SQLException
  {
    return clob.getCharacterStream();
  }

  public Reader getCharacterStream(long pos, long length) throws SQLException
  {
    return clob.getCharacterStream(pos, length);
  }

  public InputStream getAsciiStream() throws SQLException
  {
    return clob.getAsciiStream();
  }

  public long position(String searchstr, long start) throws SQLException
  {
    return clob.position(searchstr, start);
  }

  public long position(Clob searchstr, long start) throws SQLException
  {
    return clob.position(searchstr, start);
  }

  public int setString(long pos, String str) throws SQLException
  {
    return store(pos, str, false);
  }

  public int setString(long pos, String str, int offset, int len) throws SQLException
  {
    return store(pos, str.substring(offset, offset + len), false);
  }

  public OutputStream setAsciiStream(final long pos) throws SQLException
  {
    if (locator == null)
      return clob.setAsciiStream(pos);
    return new ByteArrayOutputStream()
    {
      public void close() throws IOException
      {
        onClose(() -> store(pos, new String(toByteArray(), StandardCharsets.ISO_8859_1), false));
      }
    };
  }

  public Writer setCharacterStream(final long pos) throws SQLException
  {
    if (locator == null)
      return clob.setCharacterStream(pos);
    return new StringWriter()
    {
      public void close() throws IOException
      {
        onClose(() -> store(pos, toString(), false));
      }
    };
  }

  public void truncate(long len) throws SQLException
  {
    if (locator == null)
      clob.truncate(len);
    else
      store(len + 1, "", true);
  }

  public void free() throws SQLException
  {
    clob.free();
  }

  /** Frees a temporary CLOB before the end of its duration. */
  public void freeTemporary() throws SQLException
  {
    free();
  }
}

/* Stand-in for the JDBC driver's oracle.sql.BFILE: a read-only binary file value; the database stand-in keeps its bytes as a BLOB. */
package oracle.sql;

import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;

public class BFILE extends Datum
{
  private final Blob blob;
  private boolean open;

  public BFILE(Blob blob)
  {
    this.blob = blob;
  }

  public void open()
  {
    open = true;
  }

  public boolean isFileOpen()
  {
    return open;
  }

  public void close()
  {
    open = false;
  }

  public long length() throws SQLException
  {
    return blob.length();
  }

  public InputStream getBinaryStream() throws SQLException
  {
    return blob.getBinaryStream();
  }

  public Object toJdbc()
  {
    return blob;
  }
}

/* Stand-in helper of the oracle.sql stand-in: what BLOB and CLOB share. */
package oracle.sql;

import java.io.IOException;
import java.sql.SQLException;

abstract class Lob extends Datum
{
  public static final int MODE_READONLY = 0;
  public static final int MODE_READWRITE = 1;
  public static final int DURATION_SESSION = 10;

  private boolean open;

  public void open(int mode)
  {
    open = true;
  }

  public boolean isOpen()
  {
    return open;
  }

  public void close()
  {
    open = false;
  }

  /** A write that a stream makes when it is closed. */
  interface Write
  {
    void run() throws SQLException;
  }

  /** Runs w for a stream's close; its failure becomes an IOException. */
  static void onClose(Write w) throws IOException
  {
    try
    {
      w.run();
    }
    catch (SQLException e)
    {
      throw new IOException(e);
    }
  }
}

package oracle.ord.im;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.sql.BLOB;

/**
 * Static helpers that copy media bytes between files, streams, byte arrays and BLOBs.
 */
public class OrdMediaUtil
{

  /**
   * Constants for managing large data.
   */
  private final static int READ_MAX_CHUNKSIZE = 32768;
  /**
   * Chunk ceiling for file loads; 1048576 bytes is 1 MB.
   */
  private final static int LOAD_MAX_CHUNKSIZE = 1048576;
  private final static int DEFAULT_LOAD_MAX_CHUNKSIZE = 32768;

  private OrdMediaUtil() {}

  /**
   * Sets the interMedia compatibility level of the current session
   * to version 10.1.0.
   *
   * @param	oracleConnection	OracleConnection used by the current session.
   */
  public static void imCompatibilityInit(OracleConnection oracleConnection)
    throws Exception
  {

    int	status	= -1;
    String errorText	= "";

    String sqlBlock =
      " DECLARE" +
      "  version VARCHAR2(40);" +
      "  begin" +
      "    version := '10.1.0' ;" +
      "    ? := ORDSYS.IM.compatibilityInit(version,?);" +
      "  end;";

    OracleCallableStatement st = null;

    try
    {
      st = (OracleCallableStatement) (oracleConnection).prepareCall(sqlBlock);

      st.registerOutParameter(1, java.sql.Types.NUMERIC);
      st.registerOutParameter(2, java.sql.Types.VARCHAR);
      st.execute();
      status = st.getInt(1);
      errorText = st.getString(2);
    }
    finally
    {
      // Closes the statement only if prepareCall succeeded.
      if (st != null)
        st.close();
    }

    // A nonzero status from compatibilityInit is turned into an Exception carrying the returned
    // text.
    if (status != 0)
    {
      throw new Exception(errorText);
    }
  }

  /**
   * Delegates to the oracle.jdbc.OracleConnection variant.
   */
  public static void imCompatibilityInit(oracle.jdbc.driver.OracleConnection oracleConnection)
    throws Exception
  {
    imCompatibilityInit((OracleConnection) oracleConnection);
  }

  /**
   * This method loads data from a local file into the specified BLOB.
   *
   * @param	localFileName	Name of the local file.
   * @param	dest		Destination binary large object.
   */
  public static boolean loadData(String localFileName, BLOB dest)
       throws SQLException, IOException
  {


    int loadMax			= 0;
    int fileSize		= 0;
    byte	buffer[]	= null;

    File		sourceFile	= null;

    try
    {
      sourceFile = new File(localFileName);

      if (!sourceFile.exists())
        throw new FileNotFoundException();

      // Files of 2 GB or more overflow this cast; an empty or overflowing size falls back to the 1
      // MB chunk.
      fileSize = (int) sourceFile.length();

      if (fileSize > 0 && fileSize < LOAD_MAX_CHUNKSIZE)
        loadMax = fileSize;
      else
        loadMax = LOAD_MAX_CHUNKSIZE;

      // Allocate the memory needed.
      buffer = new byte[loadMax];
    }
    catch (OutOfMemoryError e)
    {
      try
      {
        // Allocate default amount of memory.
        loadMax = DEFAULT_LOAD_MAX_CHUNKSIZE;
        buffer = new byte[loadMax];
      }
      catch (OutOfMemoryError err)
      {
        throw err;
      }
    }

    FileInputStream fin = null;
    try
    {
      fin = new FileInputStream(sourceFile);

      int	bytesRead	= 0;
      int	pos		= 1;

      // Truncates the BLOB first so that old bytes beyond the new length do not remain.
      dest.trim(0);

      while ( (bytesRead = fin.read(buffer)) != -1 )
      {
        // A short read is copied into an exact-size array because putBytes writes the whole array;
        // e.g. 1000 of 32768 bytes writes 1000.
        if (bytesRead < loadMax)
        {
          byte [] tmpbuf = new byte[bytesRead];
          for (int ind = 0; ind < bytesRead; ind++)
          {
            tmpbuf[ind] = buffer[ind];
          }
          // write the truncated portion to the blob...
          dest.putBytes(pos, tmpbuf);
        }
        else
        {
          dest.putBytes(pos, buffer);
        }
        // BLOB offsets are 1-based, so the next chunk starts right after the bytes written.
        pos = pos + bytesRead;
      }
    }
    finally
    {
      // If the file could not be opened, fin is null and there is nothing to close.
      if (fin != null)
        fin.close();
    }
    return true;
  }

  /**
   * This method loads data from an Input Stream into the BLOB specified by
   * the passed in destination.
   *
   * @param	is                 Input Stream.
   * @param	dest		Destination binary large object.
   */
  public static boolean loadDataFromInputStream(InputStream is, BLOB dest)
    throws SQLException, IOException, OutOfMemoryError
  {

    int loadMax			= 0;
    byte buffer[]	= null;

    try
    {
      // Allocate the amount of memory needed.
      loadMax = 256 * 1024;
      // 256 KB is tried first, with 32 KB as the fallback on OutOfMemoryError.
      buffer = new byte[loadMax];
    }
    catch (OutOfMemoryError e)
    {
      try
      {
        // Allocate default amount of memory.
        loadMax = DEFAULT_LOAD_MAX_CHUNKSIZE;
        buffer = new byte[loadMax];
      }
      catch (OutOfMemoryError err)
      {
        throw err;
      }
    }

    try
    {
      int bytesRead = 0;
      int pos = 1;

      dest.trim(0);

      while ((bytesRead = is.read(buffer)) != -1)
      {
        if (bytesRead < loadMax)
        {
          byte [] tmpbuf = new byte[bytesRead];
          for (int ind = 0; ind < bytesRead; ind++)
          {
            tmpbuf[ind] = buffer[ind];
          }
          // write the truncated portion to the blob...
          dest.putBytes(pos, tmpbuf);
        }
        else
        {
          dest.putBytes(pos, buffer);
        }
        pos = pos + bytesRead;
      }
    }
    finally
    {
      // Closes the caller's stream even on success.
      is.close();
    }
    return true;
  }

  /**
   * This method loads data from a byte array into the BLOB specified by
   * the passed in destination.
   *
   * @param	bytes	byte array.
   * @param	dest	Destination binary large object.
   */
  public static boolean loadDataFromByteArray(byte[] bytes, BLOB dest)
    throws SQLException, IOException
  {
    dest.trim(0);
    // Replaces the BLOB contents with the whole array, starting at offset 1.
    dest.putBytes(1, bytes);
    return true;
  }

  /**
   * This method exports the data in a BLOB into a local file specified
   * by the destination pathname.
   *
   * @param	localFileName	Local file destination.
   * @param	src		Source blob.
   */
  public static boolean getDataInFile(String localFileName, BLOB src)
       throws SQLException, IOException
  {

    int		bytesRead = 0;

    byte[]  buffer = new byte[READ_MAX_CHUNKSIZE];

    // Local file.
    File	localFile = new File(localFileName);

    // File Output Stream.
    FileOutputStream	fos = null;

    // Database input stream.
    InputStream		in = null;
    try
    {
      fos	= new FileOutputStream(localFile);
      in	= src.getBinaryStream();

      while ((bytesRead = in.read(buffer)) != -1)
      {
        fos.write(buffer, 0, bytesRead);
      }
    }
    finally
    {
      try
      {
        if (fos != null)
          fos.close();
      }
      finally
      {
        // Both streams are closed in finally; in is closed even if closing fos fails.
        if (in != null)
          in.close();
      }
    }
    return true;
  }

  /**
   * This method exports the data from an InputStream into an OutputStream
   * specified.
   *
   * @param	is		InputStream.
   * @param	os		OutputStream.
   */
  public static void write(InputStream is, OutputStream os) throws java.io.IOException {
  	int c = -1;
  	int bytesRead = 0;
  	byte[] tmpbuf = new byte[READ_MAX_CHUNKSIZE];
    try
    {
      while ((bytesRead = is.read(tmpbuf)) != -1)
      {
      	os.write(tmpbuf,0,bytesRead);
      }
    }
    finally
    {
    	// Closes both streams; the caller must not reuse them. is is closed even if closing os fails.
    	try
    	{
    	  os.close();
    	}
    	finally
    	{
    	  is.close();
    	}
    }

  }

  /**
   * This method exports the data in a BLOB into a byte array.
   *
   * @param	src		Source blob.
   */
  public static byte[] getDataInByteArray(BLOB src)
       throws SQLException, IOException, OutOfMemoryError
  {

    // Bytes read
    int		bytesRead = 0;

    // Byte array of actual size.
    byte[] destinationBuf = null;

    // Maximum read chunk size.
    int		bufChunkSize = READ_MAX_CHUNKSIZE;

    // Database input stream.
    InputStream		in = null;

    // Index into the source array.
    int srcBufIndex = 0;

    // Length of the data in the source blob.
    int length = (int) src.length();

    // An empty BLOB yields null, not an empty array.
    if (length == 0)
      return null;

    // Buffer holding the whole blob content.
    byte[]	srcBuffer	= null;

    try
    {
      // Allocate enough memory for the array of bytes of the exact size.
      srcBuffer = new byte[(int) src.length()];
    }
    catch (OutOfMemoryError e)
    {
      throw e;
    }

    try
    {
      in = src.getBinaryStream();
      // Reads until the buffer is full or the stream ends, since one read may return fewer bytes
      // than asked.
      while (srcBufIndex < srcBuffer.length
          && (bytesRead = in.read(srcBuffer, srcBufIndex,
              Math.min(bufChunkSize, srcBuffer.length - srcBufIndex))) != -1 )
      {
        srcBufIndex += bytesRead;
      }
      return srcBuffer;
    }
    finally
    {
      if (in != null)
        in.close();
    }
  }
}

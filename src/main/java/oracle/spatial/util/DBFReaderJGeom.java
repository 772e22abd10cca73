/*
 * Parses the dBASE header once in the constructor into per-field names, types, lengths, decimal
 * counts and byte offsets. It keeps the file open and reads any record by seeking straight to it,
 * so closeDBF must be called to release the file.
 */
package oracle.spatial.util;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Reads the attribute table (.dBASE file, .dbf) of a shapefile, given the path without the
 * suffix.
 */
public class DBFReaderJGeom
{
  private final RandomAccessFile dbf;
  private final int numRecords;
  private final int headerLength;
  private final int recordLength;
  private final String[] names;
  private final byte[] types;
  private final int[] offsets;
  private final int[] lengths;
  private final int[] decimals;
  private final Charset charset = StandardCharsets.ISO_8859_1;

  public DBFReaderJGeom(String basename) throws IOException
  {
    dbf = new RandomAccessFile(ShapefileReaderJGeom.file(basename, "dbf"), "r");
    int n;
    ByteBuffer f;
    try
    {
      ByteBuffer h = ShapefileReaderJGeom.read(dbf, 0, 32);
      // The header fields are little-endian, as read returns them; the two lengths are unsigned
      // 16-bit values, hence the masks.
      numRecords = h.getInt(4);
      headerLength = h.getShort(8) & 0xffff;
      recordLength = h.getShort(10) & 0xffff;
      // Each field descriptor takes 32 bytes after the 32-byte header, and one terminator byte
      // ends the list, so a header length of 97 gives (97 - 33) / 32 = 2 fields.
      n = (headerLength - 33) / 32;
      f = ShapefileReaderJGeom.read(dbf, 32, 32 * n);
    }
    catch (IOException | RuntimeException e)
    {
      // Closes the file before rethrowing, because no reader is returned that could close it
      // later.
      dbf.close();
      throw e;
    }
    names = new String[n];
    types = new byte[n];
    offsets = new int[n];
    lengths = new int[n];
    decimals = new int[n];
    int off = 1;  // after the deletion flag
    for (int i = 0; i < n; i++)
    {
      byte[] nb = new byte[11];
      f.position(32 * i);
      f.get(nb);
      int len = 0;
      // Names are padded with zero bytes to 11, so a name ends at its first zero byte.
      while (len < nb.length && nb[len] != 0)
        len++;
      names[i] = new String(nb, 0, len, charset).trim();
      types[i] = f.get(32 * i + 11);
      lengths[i] = f.get(32 * i + 16) & 0xff;
      decimals[i] = f.get(32 * i + 17) & 0xff;
      // Fields lie back to back in a record, so lengths 10 and 5 give offsets 1 and 11.
      offsets[i] = off;
      off += lengths[i];
    }
  }

  public int numFields()
  {
    return names.length;
  }

  public int numRecords()
  {
    return numRecords;
  }

  public byte getFieldType(int i)
  {
    return types[i];
  }

  public String getFieldName(int i)
  {
    return names[i];
  }

  int getFieldLength(int i)
  {
    return lengths[i];
  }

  int getFieldDecimals(int i)
  {
    return decimals[i];
  }

  /** The raw text of each field of record rec (0-based), trimmed. */
  String[] getRecord(int rec) throws IOException
  {
    // The long cast keeps rec * recordLength from overflowing int on large files.
    ByteBuffer r = ShapefileReaderJGeom.read(dbf, headerLength + (long) rec * recordLength,
                                             recordLength);
    String[] values = new String[names.length];
    byte[] all = r.array();
    for (int i = 0; i < names.length; i++)
      values[i] = new String(all, offsets[i], lengths[i], charset).trim();
    return values;
  }

  public void closeDBF() throws IOException
  {
    dbf.close();
  }
}

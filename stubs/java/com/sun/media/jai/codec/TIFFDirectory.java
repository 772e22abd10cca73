/* Stand-in for the imaging library's com.sun.media.jai.codec.TIFFDirectory: counts the image file
   directories (IFDs) of a TIFF stream by following the chain of directory offsets. */
package com.sun.media.jai.codec;

import java.io.EOFException;
import java.io.IOException;

public class TIFFDirectory
{
  public static int getNumDirectories(SeekableStream stream) throws IOException
  {
    // Starts at the current position and leaves the stream moved; the library's method reads from
    // byte 0, then restores the position.
    long start = stream.getFilePointer();
    int b0 = stream.read(), b1 = stream.read();
    boolean little;
    if (b0 == 'I' && b1 == 'I')
      little = true;
    else if (b0 == 'M' && b1 == 'M')
      little = false;
    else
      throw new IOException("Not a TIFF stream");
    if (read(stream, 2, little) != 42)
      throw new IOException("Not a TIFF stream");
    int count = 0;
    long offset = read(stream, 4, little);
    while (offset != 0) {
      stream.seek(start + offset);
      long entries = read(stream, 2, little);
      stream.seek(start + offset + 2 + 12 * entries);
      offset = read(stream, 4, little);
      count++;
    }
    return count;
  }

  private static long read(SeekableStream stream, int bytes, boolean little) throws IOException
  {
    long v = 0;
    for (int i = 0; i < bytes; i++) {
      int b = stream.read();
      if (b < 0)
        throw new EOFException();
      v = little ? v | ((long) b << (8 * i)) : (v << 8) | b;
    }
    return v;
  }
}

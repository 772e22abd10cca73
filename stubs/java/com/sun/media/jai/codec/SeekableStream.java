/* Stand-in for the imaging library's com.sun.media.jai.codec.SeekableStream: an input stream
   that can be repositioned. */
package com.sun.media.jai.codec;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public abstract class SeekableStream extends InputStream
{
  public abstract void seek(long pos) throws IOException;

  public abstract long getFilePointer() throws IOException;

  /** A seekable stream over the rest of the given stream, which is read into memory. */
  public static SeekableStream wrapInputStream(InputStream is, boolean canSeekBackwards) throws IOException
  {
    return new ByteArraySeekableStream(is.readAllBytes());
  }

  /** Reads a big-endian 32-bit integer. */
  public final int readInt() throws IOException
  {
    int v = 0;
    for (int i = 0; i < 4; i++) {
      int b = read();
      if (b < 0)
        throw new EOFException();
      v = (v << 8) | b;
    }
    return v;
  }
}

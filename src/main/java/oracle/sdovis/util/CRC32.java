/*
 * Computes a CRC from a 256-entry table built once when the class loads; updateCRC folds bytes
 * into a running value, so data can be fed in pieces.
 */
package oracle.sdovis.util;

class CRC32 {
  private static int[] crcTable = new int[256];

  /* Make the table for a fast CRC. */
  static {
    for (int n = 0; n < 256; n++) {
      int c = n;
      for (int k = 0; k < 8; k++) {
        if ((c & 1) == 0)
          c >>>= 1;
        else
          c = 0xEDB88320 ^ (c >>> 1);
      }
      crcTable[n] = c;
    }
  }

  public static int updateCRC(int crc, byte[] buf, int offset, int len) {

    for (int n = offset; n < offset + len; n++) {
      crc = crcTable[ (crc ^ buf[n]) & 0xFF] ^ (crc >>> 8);
    }
    return crc;
  }
}

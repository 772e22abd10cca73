/*
 * Decodes Base64 lazily as bytes are read: fill reads up to four alphabet characters, packs them
 * into 24 bits and splits them into up to three bytes in decoded, with available and next marking
 * what is left. A '=' or end of input ends the data for good.
 */
package oracle.sdovis.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads Base64 text from the underlying stream and returns the bytes it encodes. Characters
 * outside the Base64 alphabet (line breaks, blanks) are skipped.
 */
public class Base64InputStream extends FilterInputStream {
    private final int[] decoded = new int[3];
    private int available = 0;
    private int next = 0;
    private boolean eof = false;

    public Base64InputStream(InputStream in) {
        super(in);
    }

    private static int value(int c) {
        if (c >= 'A' && c <= 'Z') return c - 'A';
        if (c >= 'a' && c <= 'z') return c - 'a' + 26;
        if (c >= '0' && c <= '9') return c - '0' + 52;
        if (c == '+') return 62;
        if (c == '/') return 63;
        return -1;
    }

    // Decodes the next group of four characters; returns false at the end of the text.
    private boolean fill() throws IOException {
        int[] q = new int[4];
        int n = 0;
        while (n < 4 && !eof) {
            int c = in.read();
            // Once eof is set no further groups are read, even if text follows the '='.
            if (c < 0 || c == '=') {
                eof = true;
                break;
            }
            int v = value(c);
            if (v >= 0)
                q[n++] = v;
        }
        // One leftover character cannot make a byte, so fewer than two ends the data.
        if (n < 2)
            return false;
        // Missing characters of a short group stay 0 from the fresh array; three characters give
        // available = 2, two give 1.
        int bits = (q[0] << 18) | (q[1] << 12) | (q[2] << 6) | q[3];
        decoded[0] = (bits >> 16) & 0xff;
        decoded[1] = (bits >> 8) & 0xff;
        decoded[2] = bits & 0xff;
        available = n - 1;
        next = 0;
        return true;
    }

    public int read() throws IOException {
        if (next >= available && !fill())
            return -1;
        return decoded[next++];
    }

    public int read(byte[] b, int off, int len) throws IOException {
        int count = 0;
        while (count < len) {
            int c = read();
            if (c < 0)
                break;
            b[off + count++] = (byte)c;
        }
        // -1 only when nothing was read and bytes were asked for; len 0 returns 0.
        return (count == 0 && len > 0) ? -1 : count;
    }

    public long skip(long n) throws IOException {
        long k = 0;
        while (k < n && read() >= 0)
            k++;
        return k;
    }

    public int available() throws IOException {
        // Counts only buffered decoded bytes, not undecoded text still in the underlying stream.
        return available - next;
    }

    public boolean markSupported() {
        return false;
    }
}

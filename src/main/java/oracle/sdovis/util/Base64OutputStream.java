package oracle.sdovis.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the bytes given to it as Base64 text to the underlying stream. flush() writes out a
 * pending partial group with its padding, so the text is complete after a flush.
 */
public class Base64OutputStream extends FilterOutputStream {
    private static final char[] ALPHABET =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    private static final int LINE_LENGTH = 76;

    private final boolean lineBreaks;
    private final int[] group = new int[3];
    private int pending = 0;
    private int column = 0;

    public Base64OutputStream(OutputStream out) {
        this(out, false);
    }

    // lineBreaks: whether to break the text into lines of 76 characters.
    public Base64OutputStream(OutputStream out, boolean lineBreaks) {
        super(out);
        this.lineBreaks = lineBreaks;
    }

    public void write(int b) throws IOException {
        group[pending++] = b & 0xff;
        if (pending == 3)
            encodeGroup();
    }

    public void write(byte[] b, int off, int len) throws IOException {
        for (int i = off; i < off + len; i++)
            write(b[i]);
    }

    private void encodeGroup() throws IOException {
        int n = pending;
        int bits = (group[0] << 16) | ((n > 1 ? group[1] : 0) << 8) | (n > 2 ? group[2] : 0);
        if (lineBreaks && column >= LINE_LENGTH) {
            out.write('\n');
            column = 0;
        }
        out.write(ALPHABET[(bits >> 18) & 0x3f]);
        out.write(ALPHABET[(bits >> 12) & 0x3f]);
        out.write(n > 1 ? ALPHABET[(bits >> 6) & 0x3f] : '=');
        out.write(n > 2 ? ALPHABET[bits & 0x3f] : '=');
        column += 4;
        pending = 0;
    }

    public void flush() throws IOException {
        if (pending > 0)
            encodeGroup();
        out.flush();
    }
}

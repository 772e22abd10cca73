package oracle.sdovis.util;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * An output stream that collects what is written to it, to be read back as a string.
 */
public class StringOutputStream extends ByteArrayOutputStream {
    private final String encoding;

    // encoding: the character encoding of the bytes written; null means UTF-8.
    public StringOutputStream(String encoding) {
        this.encoding = encoding == null ? "UTF-8" : encoding;
    }

    public String getString() {
        try {
            return toString(encoding);
        } catch (UnsupportedEncodingException e) {
            return toString();
        }
    }
}

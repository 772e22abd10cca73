/*
 * Static helpers for serving and copying files. streamFile reads a whole file into memory, sets
 * caching and encoding headers, then writes the bytes to the servlet response, gzip-compressing
 * them on the way when asked. copyFolderTree and overwriteFolderTree both delegate to one
 * recursive copyTree; the two differ only in whether existing targets are replaced and whether a
 * file name is skipped. readTextFileContent reads a file into a string.
 */
package oracle.lbs.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;
import java.util.zip.GZIPOutputStream;

import javax.servlet.http.HttpServletResponse;

import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.util.Util;

public class FileIOUtil {

    private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPVIEWER);

    public FileIOUtil() {
    }


    public static void streamFile(HttpServletResponse response, String filePath, long expires, String contentType, boolean zip) {
        InputStream in = null;
        OutputStream os = null; 
        byte[] bArr = null;
        try {
            // The whole file is loaded before any header is set, so a read failure here reaches
            // the catch blocks before anything is written to the response.
            bArr = Util.readFile(filePath);
            if (zip) 
                response.setHeader("Content-Encoding", "gzip");
            if (contentType != null)
                response.setContentType(contentType);
            // expires counts hours. A positive value sets Expires that many hours ahead (2 gives
            // now plus 7,200,000 ms). Zero sends no-cache with an Expires date in the past. A
            // negative value sends no caching headers at all.
            if (expires > 0)
                response.setDateHeader("Expires", System.currentTimeMillis() + expires*3600*1000);
            else if(expires == 0) {
                response.addHeader("Cache-Control", "no-cache");
                response.addHeader("Expires", "Mon, 26 Jul 1997 05:00:00 GMT");
            }

            // Content-Length is set only for the uncompressed body, since the gzip output size is
            // not known before writing.
            if (!zip) 
                response.setContentLength(bArr.length);
            in = new ByteArrayInputStream(bArr);
            os = response.getOutputStream();
            // Once the servlet stream is wrapped, the close in finally goes through the gzip
            // stream, which also writes the gzip trailer the client needs to read the compressed
            // body.
            if (zip)
                os = new GZIPOutputStream(os);

            int len;
            byte[] buf = new byte[4096];
            len = in.read(buf);
            while (len > 0) {
                os.write(buf, 0, len);
                len = in.read(buf);
            }
        } catch (IndexOutOfBoundsException ie) {
        } catch (IOException e) {
            // Write failures are logged only at FINER; other exceptions are logged at SEVERE.
            log.finer(e.getMessage());
        } catch (Exception e) {
            log.severe(e.getMessage());
        } finally {
            try {
                in.close();} catch (Exception e) {}
            try {
                if (os != null)
                    os.flush();} catch (Exception e) {}
            try {
                if (os != null)
                    os.close();} catch (Exception e) {}
        }
    }

    /**
     * Copies a folder tree into another folder, leaving files already there
     * alone. Returns false if the source is no folder or a file cannot be copied.
     */
    public static boolean copyFolderTree(File src, File dst) {
        return copyTree(src, dst, null, false);
    }

    /**
     * Copies a folder tree into another folder, replacing files already there;
     * files named skipName (if not null) are left out.
     */
    public static void overwriteFolderTree(File src, File dst, String skipName) {
        copyTree(src, dst, skipName, true);
    }

    /**
     * Returns false when src cannot be listed (not a folder or unreadable) or dst cannot be
     * created. Otherwise it returns true only if every nested copy succeeded. A failed copy does
     * not stop the remaining files from being copied. skipName is checked at every level of the
     * tree, and a null skipName matches no file.
     */
    private static boolean copyTree(File src, File dst, String skipName, boolean overwrite) {
        File[] children = src.listFiles();
        if (children == null)
            return false;
        if (!dst.isDirectory() && !dst.mkdirs())
            return false;
        boolean ok = true;
        for (File f : children) {
            File target = new File(dst, f.getName());
            if (f.isDirectory()) {
                // The &= keeps an earlier failure: once ok is false, later successes cannot set it
                // back to true.
                ok &= copyTree(f, target, skipName, overwrite);
            } else if (!f.getName().equals(skipName) && (overwrite || !target.exists())) {
                try {
                    Files.copy(f.toPath(), target.toPath(),
                                             StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    log.warning("Cannot copy " + f + " to " + target + ": " + e.getMessage());
                    ok = false;
                }
            }
        }
        return ok;
    }

    /**
     * Returns the content of a text file as it is, or null if it cannot be read.
     */
    public static String readTextFileContent(String fileName) {
        try {
            // The bytes are decoded as UTF-8; any read failure, including a missing file, gives
            // null.
            return new String(Files.readAllBytes(new File(fileName).toPath()), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}

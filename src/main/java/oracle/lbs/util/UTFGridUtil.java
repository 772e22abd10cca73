/*
 * Copies UTFGrid data from an input stream into a servlet response, either gzip-compressed with a
 * Content-Encoding header or unchanged as JSON. Both methods copy in 2048-byte chunks and close
 * the input stream in their finally block.
 */
package oracle.lbs.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Logger;
import java.util.zip.GZIPOutputStream;

import javax.servlet.http.HttpServletResponse;

import oracle.mapviewer.share.util.LogFactory;

public class UTFGridUtil {
    public static final int UTFGRID_CONTENT_TYPE_JSON = 0;
    public static final int UTFGRID_CONTENT_TYPE_GZIP = 1;

    private static Logger  log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPVIEWER);

    public UTFGridUtil() {
    }

    public static void streamUTFGridDataInGZIP(HttpServletResponse hres, InputStream ins) {

        log.finest("Seinding utfgrid in gzip format.");

        // Headers and content type are set before the output stream is opened, because once the
        // response is committed they can no longer change.
        hres.setHeader("Content-Encoding", "gzip");
        hres.setContentType("text/plain; charset=UTF-8");

        GZIPOutputStream gout = null;

        try
        {
            gout = new GZIPOutputStream(hres.getOutputStream());

            String temp = null;
            byte[] buffer = new byte[2048];
            // The loop ends only when read returns -1. A read of 0 bytes writes nothing and the
            // loop goes on.
            for (int i = ins.read(buffer); i >= 0; i = ins.read(buffer)) {
                gout.write(buffer, 0, i);
            }

            // Closing the gzip stream writes its trailer. The flush and close repeated in finally
            // are wrapped in empty catches, so a second call does no harm.
            gout.close();

        }
        catch (Exception ex)
        {
            // something went wrong.
            ex.printStackTrace();
            log.severe("Cannot send GZIP encoded response.");
        }
        finally
        {
            try { ins.close(); } catch (Exception ex) { }
            try { if (gout != null) gout.flush(); } catch (Exception ex) { }
            try { if (gout != null) gout.close(); } catch (Exception ex) { }

        }
    }

    public static void streamUTFGridDataInJSON(HttpServletResponse hres, InputStream ins) {

        hres.setContentType("application/json");
        hres.setCharacterEncoding("UTF-8");

        OutputStream out = null;

        try
        {
            out = hres.getOutputStream();
            byte[] buffer = new byte[2048];
            // Unlike the gzip loop, this one also stops when a read returns 0, not only at end of
            // stream (-1).
            for (int i = ins.read(buffer); i > 0; i = ins.read(buffer)) {
                out.write(buffer, 0, i);
            }
        }
        catch (IndexOutOfBoundsException ie) { 
            // ignore
        }
        catch (IOException ie) { 
            // ignore; only logged at a fine level
            log.finer(ie.getMessage());
        }
        catch (Exception ex)
        {
            // something went wrong.
            log.severe(ex.getMessage());
            log.severe("Cannot send utfgrid in json.");
        }
        finally
        {
            // The input stream is closed before the output stream, and each close has its own
            // catch so one failure does not skip the others.
            try { ins.close(); } catch (Exception ex) { }
            try { if (out != null) out.flush(); } catch (Exception ex) { }
            try { if (out != null) out.close(); } catch (Exception ex) { }

        }
    }
}

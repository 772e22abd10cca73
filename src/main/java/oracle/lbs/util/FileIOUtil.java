package oracle.lbs.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
            bArr = Util.readFile(filePath);
            if (zip) 
                response.setHeader("Content-Encoding", "gzip");
            if (contentType != null)
                response.setContentType(contentType);
            if (expires > 0)
                response.setDateHeader("Expires", System.currentTimeMillis() + expires*3600*1000);
            else if(expires == 0) {
                response.addHeader("Cache-Control", "no-cache");
                response.addHeader("Expires", "Mon, 26 Jul 1997 05:00:00 GMT");
            }

            if (!zip) 
                response.setContentLength(bArr.length);
            in = new ByteArrayInputStream(bArr);
            os = response.getOutputStream();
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
}

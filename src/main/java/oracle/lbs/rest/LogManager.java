package oracle.lbs.rest;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import oracle.mapviewer.share.util.LogFactory;

/**
 * REST resource that reports where the server log is and returns the last lines of log content as
 * JSON.
 */
@Path("/v1/logs")
public class LogManager{

    @Path("/location")
    @GET
    @Produces(value= MediaType.APPLICATION_JSON)
    public String getLogsLocation(){
        // Only the first configured log file location is reported; with none configured the path
        // is built from an empty string.
        File logFile   = new File( getFileLocation() );
        if (logFile.getPath().length() == 0) {
            String response = oracle.lbs.rest.util.LocaleUtils.errorToJson("MAPVIEWER-09019");
            return response;
        }
        String response = oracle.lbs.rest.util.LocaleUtils.successToJson("MAPVIEWER-09000", logFile.getAbsolutePath());
        return response;
    }

    @Path("/content")
    @GET
    @Produces(value= MediaType.APPLICATION_JSON)
    public String getLogs(@QueryParam("lines") int lines) {
        // A missing "lines" parameter binds to 0 for an int, so absent, zero or negative counts,
        // and counts of 100000 or more, all fall back to 500 lines.
        if (lines < 1 || lines >= 100000) lines = 500;
        String text = null;
        File logFile = getMostRecentFile();
        if (logFile == null)
        {
            String response = oracle.lbs.rest.util.LocaleUtils.errorToJson("MAPVIEWER-09020");         
            return response;
        }

        text = tail(logFile, lines);
        // Lines still owed after the newest file. For example, 500 requested from a 320-line file
        // leaves 180 to take from the previous file.
        lines -= countLines(logFile);
        if (lines > 0)
        {
            logFile = getSecondMostRecentFile(logFile);
            if (logFile != null)
            {
                String olderText = tail(logFile, lines);
                if (olderText != null)
                {
                    // Older text goes first so the combined output stays in chronological order.
                    text = (text == null) ? olderText : olderText + text;
                }
            }
        }
        if (text == null || text.length() == 0) {           
            String response = oracle.lbs.rest.util.LocaleUtils.errorToJson("MAPVIEWER-09020");         
            return response;
        }
        String response = oracle.lbs.rest.util.LocaleUtils.successToJson("MAPVIEWER-09000", text);         
        return response;
    }

    /**
     * get second most recent log file
     * @param first most recent log file
     * @return -- file of second most recent log file
     *         --       null on error
     */
    private File getSecondMostRecentFile(File first)
    {
        // Picks the newest entry in the log folder other than the given file, matched by absolute
        // path. Any failure, such as an unreadable folder, yields null.
        try {
            String logDir = getLogsFolder();
            File dir      = new File(logDir);
            File[] files  = dir.listFiles();
            File file     = null;
            long mostRecent = Long.MIN_VALUE;
            for (int i = 0; i < files.length; ++i) {
                long lastMod = files[i].lastModified();
                if (lastMod > mostRecent && !first.getAbsolutePath().equals(files[i].getAbsolutePath())) {
                    mostRecent = lastMod;
                    file = files[i];
                }
            }
            return file;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * return last given number of lines
     * @param file -- file to read from
     * @param numberOfLines -- lines to fetch; if the file has fewer lines,
     *                         the whole file is returned
     * @return  -- string of content
     *          -- null on error
     */
    private String tail(File file, int numberOfLines)
    {
        // Counts of 100000 or more, or not positive, are replaced by 500.
        if (numberOfLines <= 0 || numberOfLines >= 100000) numberOfLines = 500;
        if (file == null) return null;
        String text      = null;
        boolean readAll = false;
        int totalLines   = countLines(file);
        // An empty or unreadable file gives null rather than an empty string.
        if (totalLines == 0) return null;

        // Index of the first line kept. For example, 1200 lines with 500 wanted starts at line
        // 700; asking for more lines than exist returns the whole file.
        int startLine    = (numberOfLines < totalLines)?totalLines-numberOfLines:0;

        InputStream   is  = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024*10);
        try {
            is = new BufferedInputStream(new FileInputStream( file ));
            byte[] c = new byte[1024];
            int count = 0;
            int readChars = 0;
            while ((readChars = is.read(c)) != -1)
            {
                for (int i = 0; i < readChars; ++i)
                {
                    byte b = c[i];
                    // The check runs before the '\n' increments count, so the newline ending the
                    // line before startLine is not copied.
                    if (count >= startLine)
                    {
                        baos.write(b);
                    }
                    if (b == '\n')
                    {
                        ++count;
                    }
                }
            }
            // Bytes are collected raw and decoded only once at the end, so multi-byte UTF-8
            // characters split across 1024-byte reads stay intact.
            text = baos.toString("UTF-8");

        } catch (Exception ex)
        {
            text = null;
        } finally {
            if (is != null)
            {
                try { is.close();} catch (Exception ex){}
            }
        }
        return text;
    }

    /**
     * count no of lines in a file
     * @param file -- file to count no of lines from
     * @return file count
     * @return 0 on error
     */
    private int countLines(File file)
    {
        InputStream   is  = null;
        // Stays true only when the first read hits end of file, so an empty file counts 0 lines
        // rather than 1.
        boolean allEmpty = true;
        try {
            is = new BufferedInputStream(new FileInputStream( file ));
            byte[] c = new byte[1024];
            int count = 0;
            int readChars = 0;
            while ((readChars = is.read(c)) != -1) {
                allEmpty = false;
                for (int i = 0; i < readChars; ++i) {
                    if (c[i] == '\n') {
                        ++count;
                    }
                }
            }
            // some log file may have only 1 line without '\n'
            return (count == 0 && !allEmpty)?1:count;
        } catch (Exception e)
        {
            // Read errors count as zero lines, which makes tail return null.
            return 0;
        } finally
        {
            try { is.close();} catch (Exception ex){}
        }
    }

    /**
     * get most recent log file by timestamp
     * @return file or null on error
     */
    private File getMostRecentFile()
    {
        try {
            String logDir = getLogsFolder();
            File   dir    = new   File(logDir);
            File[] files  = dir.listFiles();
            File   file   = null;
            // Newest entry by lastModified in the folder of the configured log file. The strict
            // comparison keeps the first-listed entry on a tie.
            long mostRecent = Long.MIN_VALUE;
            for (int i = 0; i < files.length; ++i) {
                long lastMod = files[i].lastModified();
                if (lastMod > mostRecent) {
                    mostRecent = lastMod;
                    file       = files[i];
                }
            }
            return file;
        } catch (Exception ex)
        {
            return null;
        }          
    }

    /**
     * return folder of log file, or empty string if no file set
     */
    private String getLogsFolder()
    {
        try {
            String file = getFileLocation();
            String sep  = System.getProperty("file.separator");
            // Cuts at the last platform separator, for example "/logs/a.log" gives "/logs". A path
            // without a separator makes substring throw, which returns "".
            int    pos  = file.lastIndexOf(sep);
            file        = file.substring(0,pos);
            return file;
        } catch (Exception ex)
        {
            return "";
        }
    }

    /**
     * return location of log file or empty string if file not set
     */
    private String getFileLocation()
    {
        String logFiles[] = LogFactory.getLogFileLocations();
        // Only the first location is used when several are configured.
        if (logFiles.length > 0) return logFiles[0];
        return "";
    }
}

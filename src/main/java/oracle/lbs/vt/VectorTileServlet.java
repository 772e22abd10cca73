/*
 * Serves Mapbox vector tiles over HTTP and keeps a disk cache of encoded tiles under the server's
 * private root folder. A request's path info and parameters fill a VectorTileRequest, which names
 * the cache file path. If that file can be read, its bytes are returned. Otherwise the theme's
 * features are fetched and encoded, the tile is written to the cache through a temporary file and
 * an atomic move, and the bytes are sent. Bad input answers 400 and other failures answer 500.
 */
package oracle.lbs.vt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.lbs.dataserver.MDSUtils;
import oracle.lbs.dataserver.MapDataServer;
import oracle.lbs.mapcache.util.Util;
import oracle.lbs.mapserver.oms;
import oracle.lbs.util.ServerInitListener;
import oracle.mapviewer.share.FeatureGroup;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.vt.VectorTileEncoder;

public class VectorTileServlet extends HttpServlet
{
    private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPVIEWER);

    public static String MIME_TYPE = "application/vnd.mapbox-vector-tile";


    @Override
    public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
    {
        // GET and POST are handled the same way, so tiles can be fetched by plain URL.
        doPost(req, res);
    }


    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
    {
        try
        {
            // This must run before getParameterMap, because the container decodes parameters only
            // once, on the first read.
            request.setCharacterEncoding("UTF-8");

            oms.getAuthenticatedUserIds(request, log);

            String pathInfo = request.getPathInfo();
            if (pathInfo == null)
                throw new IllegalArgumentException("Missing required domain path info in the vector tile request.");
            // Leading and trailing slashes are stripped, so "/a/b/3/4/5/" becomes "a/b/3/4/5"
            // before parsing.
            if (pathInfo.startsWith("/"))
                pathInfo = pathInfo.substring(1);
            if (pathInfo.endsWith("/"))
                pathInfo = pathInfo.substring(0, pathInfo.length() - 1);

            Map<String, String []> params = request.getParameterMap();
            VectorTileRequest vtRequest = new VectorTileRequest();
            MDSUtils.getRequest(params, pathInfo, vtRequest);
            vtRequest.setTileInfo(pathInfo);

            log.log(Level.FINE, "Received vector tile request: /{0}/{1}/{2}/{3}",  
                                new Object [] { vtRequest.getDataSource(), vtRequest.getTileZoom(), vtRequest.getTileX(), vtRequest.getTileY() });

            // The data source and theme are upper-cased, so names that differ only in case share
            // one cache entry. For example, data source "ds", theme "t", zoom 3, x 4, y 5 gives
            // tilecache/vector/DS.T/3/4_5 under the private root.
            String tileFolder = "tilecache" + File.separator + "vector" + File.separator + 
                                vtRequest.getDataSource().toUpperCase() + "." + vtRequest.getThemeName().toUpperCase() + File.separator + 
                                vtRequest.getTileZoom() + File.separator + vtRequest.getTileX() + "_" + vtRequest.getTileY();

            String mvtFile = ServerInitListener.getPrivateRootFolder() + tileFolder + ".mvt";
            log.log(Level.FINE, "Tile path: " + mvtFile);

            String cacheFolder = ServerInitListener.getPrivateRootFolder() + "tilecache" + File.separator + "vector";
            // Any path that resolves outside tilecache/vector, for example through ".." parts
            // taken from the request, is rejected as a 400 before any file is read or written.
            if (!isInsideFolder(mvtFile, cacheFolder))
                throw new IllegalArgumentException("Invalid vector tile request path.");

            // If we have a saved vector tile file, we return the file. 
            try
            {
                // Try loading saved file
                byte [] data = readFile(mvtFile);

                log.finest("Got vector tile from saved file");
                sendProtoBufferBytes(response, data);
            }
            // Otherwise, we create a vector tile
            catch (IOException iox)
            {
                // Any IOException from the read, including a missing file, leads here, and the
                // tile is rebuilt from the theme's features.
                FeatureGroup features = MapDataServer.getPredefinedThemeFeatures(vtRequest);
                // When no feature group comes back, the method returns without writing a body.
                if (features != null)
                {
                    log.finest("Number of features returned: " + features.size());

                    VectorTileEncoder vte = new VectorTileEncoder(vtRequest.getVecorTile());
                    vte.encodeLayer(features);
                    // finishEncoding must follow encodeLayer and come before getProtoBufferBytes.
                    vte.finishEncoding();
                    byte [] data = vte.getProtoBufferBytes();

                    try
                    {
                        // Save the encoded tile to disk for later requests.
                        writeFile(mvtFile, data);
                    }
                    catch (Exception ex)
                    {
                        // A failed cache write is only logged, and the encoded tile is still sent
                        // to the client.
                        log.severe("Unable to save vector tile: " + ex.getMessage());
                    }

                    sendProtoBufferBytes(response, data);
                }
            }
        }
        catch (Exception ex)
        {
            log.log(Level.WARNING, "Unable to process vector tile request" , ex);
            // sendError on a committed response would throw IllegalStateException, so the status
            // is only set while headers are unsent.
            if (!response.isCommitted())
                response.sendError(ex instanceof IllegalArgumentException ? HttpServletResponse.SC_BAD_REQUEST
                                                                          : HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
    }


    /**
     * Sets the exact byte count as the content length, then writes, flushes and closes the stream,
     * which commits the response.
     */
    private void sendProtoBufferBytes(HttpServletResponse response, byte [] data) throws IOException
    {
        response.setContentType(MIME_TYPE);
        response.setContentLength(data.length);

        OutputStream os = response.getOutputStream();
        os.write(data, 0, data.length);
        os.flush();
        os.close();
    }


    private void writeFile(String file, byte [] data) throws Exception
    {
        // Make sure we have the directories for this file.
        Util.checkDirectories(file);

        // The temporary file sits in the target's own folder, so the move stays on one file system
        // and ATOMIC_MOVE can apply; readers never see a half-written tile.
        File tmp = File.createTempFile("tile", ".tmp", new File(file).getParentFile());
        try
        {
            try (FileOutputStream fo = new FileOutputStream(tmp))
            {
                fo.write(data);
                fo.flush();
                fo.close();
            }
            Files.move(tmp.toPath(), new File(file).toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        }
        finally
        {
            // This removes the temporary file when the write or move failed; after a successful
            // move the path no longer exists and the delete has no effect.
            tmp.delete();
        }
    }


    private byte [] readFile(String file) throws IOException
    {
        return oracle.sdovis.util.Util.readFile(file);
    }


    /**
     * Canonical paths resolve "." and ".." parts before the prefix test.
     */
    private static boolean isInsideFolder(String file, String folder) throws IOException
    {
        String base = new File(folder).getCanonicalPath();
        String path = new File(file).getCanonicalPath();
        // Adding the separator keeps a sibling such as "vector2" from passing as inside "vector".
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }


}

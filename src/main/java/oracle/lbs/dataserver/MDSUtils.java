package oracle.lbs.dataserver;

import java.util.Map;

import oracle.lbs.vt.VectorTileRequest;

/**
 * Helpers of the map data server.
 */
public class MDSUtils
{
    /**
     * Reads what a data request names: the data source (the first part of the path) and the
     * theme (the parameter theme).
     */
    public static void getRequest(Map<String, String []> params, String pathInfo, VectorTileRequest req)
    {
        String [] theme = params.get("theme");
        if (theme == null || theme[0].trim().length() == 0)
            throw new IllegalArgumentException("The request names no theme.");
        req.setDataSource(pathInfo.split("/")[0]);
        req.setThemeName(theme[0].trim());
    }
}

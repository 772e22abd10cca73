package oracle.lbs.dataserver;

import java.awt.geom.Rectangle2D;

import oracle.lbs.mapserver.core.MSBundle;
import oracle.lbs.mapserver.oms;
import oracle.lbs.vt.VectorTileRequest;
import oracle.mapviewer.share.FeatureGroup;
import oracle.mapviewer.share.OMSException;
import oracle.sdovis.DBMapMaker;
import oracle.sdovis.Theme;
import oracle.sdovis.VisContext;

import org.locationtech.jts.geom.Envelope;

/**
 * The map data server: the features of predefined themes, queried through the engine, for
 * clients that draw them themselves.
 */
public class MapDataServer
{
    /**
     * The features of the request's theme in the vector tile, in web mercator coordinates.
     */
    public static FeatureGroup getPredefinedThemeFeatures(VectorTileRequest req) throws OMSException
    {
        Envelope tile = req.getVecorTile();
        return getPredefinedThemeFeatures(req.getDataSource(), req.getThemeName(), null,
                                          new Rectangle2D.Double(tile.getMinX(), tile.getMinY(), tile.getWidth(), tile.getHeight()),
                                          VectorTileRequest.SRID);
    }


    /**
     * The features of a predefined theme in a window (all of them without one), with the values
     * bound to the theme's query; in the SRID given, or in the theme's own for 0.
     */
    public static FeatureGroup getPredefinedThemeFeatures(String dataSource, String theme, Object [] params,
                                                          Rectangle2D window, int srid) throws OMSException
    {
        if (!oms.server.mapDataSourceExists(dataSource))
            throw new OMSException(MSBundle.getMsg("MAPVIEWER-06023") + " (" + dataSource + ")");
        DBMapMaker mm = null;
        try
        {
            mm = new DBMapMaker(dataSource);
            VisContext vc = mm.getVisContext();
            if (srid > 0)
                mm.setMasterSRID(srid);
            Theme t = mm.addPredefinedTheme(theme, dataSource, 0, Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY,
                                            false, -1, false, false, true, params);
            if (t == null)
                throw new OMSException(MSBundle.getMsg("MAPVIEWER-00003") + " (" + theme + ")");
            if (window == null)
                mm.setFullExtent();
            else
            {
                vc.setQueryWindow(window);
                // a finite scale: the window is then carried over to the theme's SRID
                vc.setScale(window, vc.getDeviceWindow());
            }
            mm.prepareThemes(vc);
            return new FeatureGroup(t.getName(), t.getStyledFeatures());
        }
        catch (OMSException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new OMSException(e.getMessage(), e);
        }
        finally
        {
            if (mm != null)
                mm.getVisContext().reset();
        }
    }
}

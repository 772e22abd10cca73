package oracle.mapviewer.share.ext;

import java.util.Hashtable;
import java.util.Properties;

/**
 * NSDataProvider defines the interface that needs to be implemented
 * by a custom normal spatial data provider.
 *
 */
public interface NSDataProvider
{
    /**
     * initializes the data provider. This initialization phase occurs only once, usually 
     * when the data provider component is loaded in memory.
     *
     * @param props the initialization parameters as specified in the mapViewerConfig.xml
     * for the data provider element
     * @return true if the provider has been successfully initialized; otherwise false
     */
    boolean init(Properties props);

    /**
     * returns the resulting data set for the specified query parameters.
     *
     * @param props the query parameteres, specified in the dataSources section of the
     * map request, for the data provider
     * @return An NSDataSet instance that contains the resulting data; otherwise null 
     * if there is no result
     */
    NSDataSet buildDataSet(Hashtable props);

    /**
     * called by the system when the custom data provider is being destroyed/unloaded. 
     * This cleanup phase occurs only once, usually when the system is shutdown.
     */
    void destroy();
}

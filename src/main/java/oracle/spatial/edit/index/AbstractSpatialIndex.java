package oracle.spatial.edit.index;

import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import oracle.spatial.edit.model.AbstractFeature;

/**
 * A spatial index over the features of a data set, keyed by feature key: finds the keys of the
 * features whose bounding rectangles meet an area.
 */
public abstract class AbstractSpatialIndex {
    protected Properties properties = null;

    /**
     * Sets up an empty index with the given settings (null for the defaults).
     */
    public abstract boolean create(Properties props);

    /**
     * Sets up the index with the given settings and fills it with the features (key to feature).
     */
    public boolean create(Properties props, Hashtable<String, AbstractFeature> features) {
        if (!create(props))
            return false;
        if (features == null)
            return true;
        for (String key : features.keySet()) {
            Rectangle2D mbr = features.get(key).getMBR();
            if (mbr != null)
                add(key, mbr);
        }
        return true;
    }

    public Properties getProperties() {
        return properties;
    }

    public abstract void add(String key, Rectangle2D mbr);

    public abstract boolean remove(String key, Rectangle2D mbr);

    /**
     * The keys of the features whose bounding rectangles meet the area.
     */
    public abstract Vector<String> getFeatures(Rectangle2D area);
}

/*
 * Keeps feature keys in a two-dimensional R-tree built by create, which must run before add,
 * remove or getFeatures because the tree is null until then; each rectangle enters and queries the
 * tree as per-axis min/max bounds from toMBH.
 */
package oracle.spatial.edit.index;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;

import oracle.spatial.util.RTree;

/**
 * A spatial index on an in-memory R-tree. The properties "fanout" and "min_fanout" set the node
 * sizes (default 32 and 12).
 */
public class RTreeIndex extends AbstractSpatialIndex {
    private RTree tree = null;

    public RTreeIndex() {
    }

    public boolean create(Properties props) {
        properties = props;
        int fanout = 32;
        int minFanout = 12;
        // A setting that is not an integer makes create return false with the earlier tree left in
        // place, though properties has already been replaced by then.
        try {
            if (props != null && props.getProperty("fanout") != null)
                fanout = Integer.parseInt(props.getProperty("fanout"));
            if (props != null && props.getProperty("min_fanout") != null)
                minFanout = Integer.parseInt(props.getProperty("min_fanout"));
        } catch (NumberFormatException e) {
            return false;
        }
        tree = new RTree(2, fanout, minFanout);
        return true;
    }

    public RTree getTree() {
        return tree;
    }

    public void add(String key, Rectangle2D mbr) {
        tree.addEntry(toMBH(mbr), key);
    }

    public boolean remove(String key, Rectangle2D mbr) {
        return tree.removeEntry(toMBH(mbr), key);
    }

    public Vector<String> getFeatures(Rectangle2D area) {
        // The search fills this list with the keys given to addEntry, so each one is cast back to
        // String.
        ArrayList found = new ArrayList();
        tree.search(toMBH(area), found);
        Vector<String> keys = new Vector<String>();
        for (int i = 0; i < found.size(); i++)
            keys.add((String) found.get(i));
        return keys;
    }

    /** The rectangle as R-tree bounds: {{minX, maxX}, {minY, maxY}}. */
    private static double[][] toMBH(Rectangle2D r) {
        return new double[][] { { r.getMinX(), r.getMaxX() }, { r.getMinY(), r.getMaxY() } };
    }
}

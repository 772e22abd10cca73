package oracle.spatial.edit.index;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import oracle.mapviewer.share.Field;
import oracle.spatial.edit.model.AbstractDataSet;
import oracle.spatial.edit.model.AbstractFeature;
import oracle.spatial.edit.model.EditChangeEvent;
import oracle.spatial.edit.model.geometry.GeometrySet;
import oracle.spatial.geometry.JGeometry;

/**
 * A data set being edited together with a spatial index of its features, so features can be
 * found by location. Changes made through this class keep the index up to date. Features are
 * keyed by the value of the data set's key column.
 */
public abstract class AbstractIndexedDataSet {
    protected AbstractDataSet dataSet = null;
    protected AbstractSpatialIndex sptIndex = null;

    public void setSpatialIndex(AbstractSpatialIndex index) {
        sptIndex = index;
    }

    public AbstractDataSet getDataSet() {
        return dataSet;
    }

    public AbstractFeature getAbstractFeature(String key) {
        return dataSet == null ? null : dataSet.getFeature(key);
    }

    /**
     * The features whose bounding rectangles meet the area.
     */
    public Vector<AbstractFeature> getFeatures(Rectangle2D area) {
        Vector<AbstractFeature> features = new Vector<AbstractFeature>();
        if (sptIndex == null || dataSet == null || area == null)
            return features;
        Vector<String> keys = sptIndex.getFeatures(area);
        for (int i = 0; i < keys.size(); i++) {
            AbstractFeature f = dataSet.getFeature(keys.get(i));
            if (f != null)
                features.add(f);
        }
        return features;
    }

    /**
     * The features whose bounding rectangles come within tolerance of the point.
     */
    public Vector<AbstractFeature> getFeatures(Point2D point, double tolerance) {
        return getFeatures(new Rectangle2D.Double(point.getX() - tolerance, point.getY() - tolerance,
                                                  2 * tolerance, 2 * tolerance));
    }

    public boolean addFeature(AbstractFeature feature) {
        String key = getKey(feature);
        if (key == null || !dataSet.addFeature(key, feature))
            return false;
        if (feature.getMBR() != null)
            sptIndex.add(key, feature.getMBR());
        return true;
    }

    public boolean removeFeature(AbstractFeature feature) {
        String key = getKey(feature);
        Rectangle2D mbr = feature.getMBR();
        if (key == null || !dataSet.removeFeature(key))
            return false;
        if (mbr != null)
            sptIndex.remove(key, mbr);
        return true;
    }

    /**
     * Gives a feature a new geometry (the data set must hold geometries) and re-indexes it.
     */
    public boolean updateFeature(AbstractFeature feature, Object spatialValue) {
        String key = getKey(feature);
        if (key == null || !(dataSet instanceof GeometrySet) || !(spatialValue instanceof JGeometry))
            return false;
        Rectangle2D oldMbr = feature.getMBR();
        if (!((GeometrySet) dataSet).updateFeatureGeometry(key, (JGeometry) spatialValue))
            return false;
        if (oldMbr != null)
            sptIndex.remove(key, oldMbr);
        AbstractFeature current = dataSet.getFeature(key);
        if (current != null && current.getMBR() != null)
            sptIndex.add(key, current.getMBR());
        return true;
    }

    /**
     * Takes back the last change of the data set and re-indexes its features; null when there was
     * no change.
     */
    public EditChangeEvent undo() {
        EditChangeEvent event = dataSet.undo();
        if (event != null)
            sptIndex.create(sptIndex.getProperties(), dataSet.getFeatures());
        return event;
    }

    /**
     * The value of the feature's key column as text, or null when it has none.
     */
    protected String getKey(AbstractFeature feature) {
        if (feature == null || dataSet == null)
            return null;
        Field field = feature.getAttribute(dataSet.getKeyColumn());
        if (field == null || field.getValue() == null)
            return null;
        return field.getValue().toString();
    }
}

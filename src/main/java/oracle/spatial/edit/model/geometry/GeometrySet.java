package oracle.spatial.edit.model.geometry;

import java.awt.geom.Rectangle2D;

import oracle.spatial.edit.model.AbstractDataSet;
import oracle.spatial.edit.model.AbstractDataSource;
import oracle.spatial.edit.model.AbstractFeature;
import oracle.spatial.edit.model.EditChangeEvent;
import oracle.spatial.edit.model.EditSession;
import oracle.spatial.edit.model.WorkSpace;
import oracle.spatial.geometry.JGeometry;

/**
 * A set of editable geometry features of one table (key column, geometry column).
 */
public class GeometrySet extends AbstractDataSet 
{
	public GeometrySet()
	{
		this.type = GEOMETRY_SET;
	}

	public boolean loadData(EditSession session, int mode) throws Exception
	{
		return loadFeatures(session.getDataSource(), session.getArea(), session.getVersion(), mode);
	}

	public boolean loadData(AbstractDataSource dataSource, Rectangle2D area, WorkSpace space,
			int mode) throws Exception
	{
		return loadFeatures(dataSource, area, space, mode);
	}

	public JGeometry getFeatureGeometry(String key)
	{
		AbstractFeature f = getFeature(key);
		return (f instanceof GeometryFeature) ? ((GeometryFeature) f).getGeometry() : null;
	}

	public boolean updateFeatureGeometry(String key, JGeometry geometry)
	{
		return changes.updateFeature(key, geometry, EditChangeEvent.SPATIAL_UPDATE);
	}

	/** The dimensions of the set's geometries (of the first one found), or 2 for an empty set. */
	public int getGeometryDimensions()
	{
		for (AbstractFeature f : features.values())
			if (f.getSpatialDimension() > 0)
				return f.getSpatialDimension();
		return 2;
	}
}

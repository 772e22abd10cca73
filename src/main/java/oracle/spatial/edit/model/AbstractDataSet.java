package oracle.spatial.edit.model;

import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.Vector;

import oracle.mapviewer.share.Field;

/**
 * A set of editable features of one base table, keyed by their key column values, loaded for a
 * working area. Changes (new, modified and removed features) are tracked until they are saved
 * or cleared.
 */
public abstract class AbstractDataSet 
{
	public static final int READ_ONLY_SET = 0;
	public static final int READ_WRITE_SET = 1;

	public static final String GEOMETRY_SET = "GEOMETRY";
	public static final String ANNOTATION_TEXT_SET = "ANNOTATION_TEXT";

	protected String baseTable = null;
	protected String keyColumn = null;
	protected String keyColumnJavaType = "java.lang.String";
	protected String geometryColumn = null;
	protected long geometrySrid = 0;
	protected String queryForLoading = null;
	protected String type = GEOMETRY_SET;
	protected int mode = READ_ONLY_SET;
	protected Rectangle2D workingArea = null;
	protected AbstractDataAccessObject dataAccess = null;
	protected Hashtable<String,String> attributeTypes = new Hashtable<String,String>();
	protected Vector<String> nonNullAttributes = new Vector<String>();
	protected Hashtable<String, AbstractFeature> features = new Hashtable<String, AbstractFeature>();
	protected EditChangeManager changes = new EditChangeManager(features);

	public abstract boolean loadData(EditSession session, int mode) throws Exception;

	public abstract boolean loadData(AbstractDataSource dataSource, Rectangle2D area, WorkSpace space,
			int mode) throws Exception;

	/** Loads the data through a new data access object of the data source. */
	protected boolean loadFeatures(AbstractDataSource dataSource, Rectangle2D area, WorkSpace space,
			int mode) throws Exception
	{
		if (dataSource==null)
			return false;
		return loadData(dataSource.getDataAccessObject(), area, space, mode);
	}

	/** Names the table, its key column and its geometry column; the set loads all of its rows. */
	public void init(String table, String keyColumn, String geometryColumn)
	{
		this.baseTable = table;
		this.keyColumn = keyColumn;
		this.geometryColumn = geometryColumn;
		this.queryForLoading = "select * from " + table;
	}

	/**
	 * Loads the features within the area through a data access object, locking them when the
	 * mode is read-write.
	 */
	public boolean loadData(AbstractDataAccessObject dao, Rectangle2D area, WorkSpace space,
			int mode) throws Exception
	{
		if (dao==null || baseTable==null)
			return false;
		closeDataAccessConnection();
		features.clear();
		changes.clearChanges();
		dataAccess = dao;
		dataAccess.openConnection();
		try
		{
		this.mode = mode;
		this.workingArea = area;
		this.geometrySrid = dataAccess.getSRID(baseTable, geometryColumn);
		Hashtable<String,String> types = dataAccess.getAttributesAndJavaTypes(baseTable, geometryColumn);
		attributeTypes = types==null ? new Hashtable<String,String>() : types;
		for (String name : attributeTypes.keySet())
			if (name.equalsIgnoreCase(keyColumn))
				keyColumnJavaType = attributeTypes.get(name);
		Vector<String> nonNull = dataAccess.getNonNullAttributes(baseTable);
		nonNullAttributes = nonNull==null ? new Vector<String>() : nonNull;
		Vector<AbstractFeature> v = dataAccess.loadData(area, space, type, queryForLoading,
				geometryColumn, geometrySrid, mode);
		if (v!=null)
			for (AbstractFeature f : v)
			{
				Field key = f.getAttribute(keyColumn);
				if (key!=null && key.getValue() instanceof Double)
				{
					// A NUMBER key comes from the driver as a decimal, which the data access object
					// keeps as a double; the key is that decimal again ("3", not "3.0").
					key = new Field(new BigDecimal(BigDecimal.valueOf((Double) key.getValue())
							.stripTrailingZeros().toPlainString()));
					key.setName(keyColumn);
					f.setAttribute(keyColumn, key);
				}
				if (key!=null && key.getValue()!=null)
					features.put(key.getValue().toString(), f);
			}
		}
		finally
		{
			if (mode==READ_ONLY_SET)
				closeDataAccessConnection();
		}
		return true;
	}

	public String getBaseTable() { return baseTable; }
	public String getKeyColumn() { return keyColumn; }
	public String getKeyColumnJavaType() { return keyColumnJavaType; }
	public String getGeometryColumn() { return geometryColumn; }
	public long getGeometrySrid() { return geometrySrid; }
	public String getQueryForLoading() { return queryForLoading; }
	public String getType() { return type; }
	public int getMode() { return mode; }
	public Rectangle2D getWorkingArea() { return workingArea; }

	/** The features of the set by key. */
	public Hashtable<String, AbstractFeature> getFeatures()
	{
		return features;
	}

	/** The attributes of the base table (but the spatial column). */
	public String[] getAttributeNames()
	{
		return attributeTypes.keySet().toArray(new String[attributeTypes.size()]);
	}

	/** The Java type name of an attribute (ignoring case), or null. */
	public String getAttributeJavaType(String name)
	{
		for (String n : attributeTypes.keySet())
			if (n.equalsIgnoreCase(name))
				return attributeTypes.get(n);
		return null;
	}

	/** The attributes that must have a value. */
	public Vector<String> getNonNullAttributes()
	{
		return nonNullAttributes;
	}

	public AbstractFeature getFeature(String key)
	{
		return changes.getFeature(key);
	}

	/** The keys of all features in the set. */
	public String[] getFeatureKeys()
	{
		return features.keySet().toArray(new String[features.size()]);
	}

	public boolean addFeature(String key, AbstractFeature feature)
	{
		if (features.containsKey(key))
			return false;
		return changes.addFeature(key, feature);
	}

	/** Adds a feature under the value of its key column. */
	public boolean addFeature(AbstractFeature feature)
	{
		Field key = feature.getAttribute(keyColumn);
		if (key == null || key.getValue() == null)
			return false;
		return addFeature(key.getValue().toString(), feature);
	}

	public boolean removeFeature(String key)
	{
		return changes.removeFeature(key);
	}

	public boolean updateFeatureAttribute(String key, Field value)
	{
		return changes.updateFeature(key, value, EditChangeEvent.ATTRIBUTE_UPDATE);
	}

	public boolean updateFeatureAttribute(String key, Field[] values)
	{
		return changes.updateFeature(key, values, EditChangeEvent.MULTI_ATTRIBUTE_UPDATE);
	}

	/** Takes back the last change; null if there was none. */
	public EditChangeEvent undo()
	{
		return changes.undo();
	}

	public String[] getNewFeatures() { return changes.getNewFeatures(); }
	public String[] getModifiedFeatures() { return changes.getModifiedFeatures(); }
	public String[] getRemovedFeatures() { return changes.getRemovedFeatures(); }
	public boolean isNewFeature(String key) { return changes.isNewFeature(key); }
	public boolean isRemovedFeature(String key) { return changes.isRemovedFeature(key); }
	public boolean isModifiedFeature(String key) { return changes.isModifiedFeature(key); }

	public String[] getChangedAttributesOfModifiedFeature(String key)
	{
		return changes.getChangedAttributesOfModifiedFeature(key);
	}

	public boolean hasSpatialAttributeChanged(String key)
	{
		return changes.hasSpatialAttributeChanged(key);
	}

	public void clearChanges()
	{
		changes.clearChanges();
	}

	public boolean isModified()
	{
		return changes.hasChanges();
	}

	/** Whether the set was loaded for editing and keeps its connection (and locks) open. */
	public boolean isInEditMode()
	{
		return mode == READ_WRITE_SET && dataAccess != null;
	}

	/** Writes the changes to the data source; false for a read-only set. */
	public boolean saveData() throws Exception
	{
		if (!isInEditMode())
			return false;
		return dataAccess.commitDataSet(this);
	}

	public void closeDataAccessConnection() throws Exception
	{
		if (dataAccess != null)
			dataAccess.closeConnection();
		dataAccess = null;
	}
}

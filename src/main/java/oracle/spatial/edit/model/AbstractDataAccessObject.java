package oracle.spatial.edit.model;

import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Vector;

import oracle.spatial.edit.model.network.NetworkMetadata;

/**
 * Loads editable features from a data source and writes the changes back.
 */
public abstract class AbstractDataAccessObject 
{
	protected AbstractDataSource dataSource = null;

	public AbstractDataAccessObject(AbstractDataSource dataSource)
	{
		this.dataSource = dataSource;
	}

	public abstract boolean openConnection() throws Exception;

	public abstract boolean closeConnection() throws Exception;

	/**
	 * Loads the features of a query (of the given set type) within an area, in a workspace, in
	 * read-only or read-write (locking) mode; null when there are none.
	 */
	public abstract Vector<AbstractFeature> loadData(Rectangle2D area, WorkSpace space, String type,
			String query, String geometryColumn, long srid, int mode) throws Exception;

	public abstract long getSRID(String table, String column) throws Exception;

	/** The attributes of a table (but the spatial column) and their Java type names. */
	public abstract Hashtable<String,String> getAttributesAndJavaTypes(String table, String column)
		throws Exception;

	/** The columns of a table that must have a value. */
	public abstract Vector<String> getNonNullAttributes(String table) throws Exception;

	public abstract boolean commitDataSet(AbstractDataSet set) throws Exception;

	public abstract boolean commitDataModel(AbstractDataModel model) throws Exception;

	public abstract NetworkMetadata loadNetworkMetadata(String networkName) throws Exception;
}

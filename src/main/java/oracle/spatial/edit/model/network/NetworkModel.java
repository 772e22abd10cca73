/*
 * Loads a network as two geometry sets, nodes and links, after fetching its metadata by name
 * through a data access object, and saves changes back through the same object. save depends on a
 * successful load, which stores the mode and the access object. It also needs a change in either
 * set.
 */
package oracle.spatial.edit.model.network;

import java.awt.geom.Rectangle2D;

import oracle.spatial.edit.model.AbstractDataAccessObject;
import oracle.spatial.edit.model.AbstractDataModel;
import oracle.spatial.edit.model.EditSession;
import oracle.spatial.edit.model.WorkSpace;
import oracle.spatial.edit.model.geometry.GeometrySet;

/**
 * An editable network: the geometry sets of its nodes and of its links, as named by its
 * metadata.
 */
public class NetworkModel extends AbstractDataModel 
{
	protected GeometrySet nodes = null;
	protected GeometrySet links = null;
	protected NetworkMetadata metadata = null;

	public NetworkModel(String networkName)
	{
		this.modelName = networkName;
		this.type = AbstractDataModel.NETWORK_MODEL;
	}

	public NetworkMetadata getMetadata()
	{
		return metadata;
	}

	/** Loads the network's nodes and links within the session's area. */
	public boolean load(EditSession session, int mode) throws Exception
	{
		AbstractDataAccessObject dao = session.getDataSource().getDataAccessObject();
		if (dao == null)
			return false;
		return load(dao, session.getArea(), session.getVersion(), mode);
	}

	public boolean load(AbstractDataAccessObject dataAccess, Rectangle2D bounds, WorkSpace workspace,
			int mode) throws Exception
	{
		// Clearing first means a reload that stops early leaves no stale node or link sets behind.
		clearModel();
		dataAccess.openConnection();
		metadata = dataAccess.loadNetworkMetadata(modelName);
		// When this returns false, mode and dataAccess still hold their values from any earlier
		// load.
		if (metadata == null)
			return false;
		nodes = new GeometrySet();
		// The key column names are fixed, while the table and geometry column come from the
		// metadata.
		nodes.init(metadata.getNodeTable(), "NODE_ID", metadata.getNodeGeometryColumn());
		links = new GeometrySet();
		links.init(metadata.getLinkTable(), "LINK_ID", metadata.getLinkGeometryColumn());
		// The results of both loads are ignored, so load returns true even if a set loaded
		// nothing.
		nodes.loadData(dataAccess, bounds, workspace, mode);
		links.loadData(dataAccess, bounds, workspace, mode);
		this.mode = mode;
		this.dataAccess = dataAccess;
		return true;
	}

	public boolean save() throws Exception
	{
		// Returns false without calling the database unless the model was loaded read-write and
		// has changes.
		if (mode != READ_WRITE_SET || dataAccess == null || !isModified())
			return false;
		return dataAccess.commitDataModel(this);
	}

	public void clearModel()
	{
		nodes = null;
		links = null;
	}

	public boolean isModified()
	{
		return (nodes != null && nodes.isModified()) || (links != null && links.isModified());
	}

	public GeometrySet getNodeSet()
	{
		return nodes;
	}

	public GeometrySet getLinkSet()
	{
		return links;
	}
}

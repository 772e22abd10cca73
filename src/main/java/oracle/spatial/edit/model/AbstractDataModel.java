/*
 * Holds the name, kind, mode and data access object of an editable model; a model counts as in
 * edit mode only while it is read-write and still holds its data access object, so closing the
 * connection also ends edit mode.
 */
package oracle.spatial.edit.model;

import java.awt.geom.Rectangle2D;

/**
 * An editable data model made of several data sets (such as the nodes and links of a network).
 */
public abstract class AbstractDataModel 
{
	public static final int TOPOLOGY_MODEL = 1;
	public static final int NETWORK_MODEL = 2;

	/**
	 * The modes reuse the data set's values, so a model's mode compares directly with the modes of
	 * its sets.
	 */
	public static final int READ_ONLY_SET = AbstractDataSet.READ_ONLY_SET;
	public static final int READ_WRITE_SET = AbstractDataSet.READ_WRITE_SET;

	protected String modelName = null;
	protected int type = 0;
	protected int mode = READ_ONLY_SET;
	protected AbstractDataAccessObject dataAccess = null;

	public String getModelName() { return modelName; }
	public int getType() { return type; }
	public int getMode() { return mode; }

	public abstract boolean load(AbstractDataAccessObject dataAccess, Rectangle2D bounds,
			WorkSpace workspace, int mode) throws Exception;

	public abstract boolean save() throws Exception;

	public abstract void clearModel();

	public abstract boolean isModified();

	public boolean isInEditMode()
	{
		return mode == READ_WRITE_SET && dataAccess != null;
	}

	public void closeDataAccessConnection() throws Exception
	{
		if (dataAccess != null)
			dataAccess.closeConnection();
		dataAccess = null;
	}
}

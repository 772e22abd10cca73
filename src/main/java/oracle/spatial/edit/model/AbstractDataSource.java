package oracle.spatial.edit.model;

import java.util.Properties;

/**
 * A named source of editable spatial data, set up from connection properties; it hands out the
 * data access objects that load and save the data.
 */
public abstract class AbstractDataSource 
{
	protected String name = null;
	protected Properties connProperties = null;

	public String getName()
	{
		return name;
	}

	public abstract boolean init(Properties connProperties);

	public abstract AbstractDataAccessObject getDataAccessObject();
}

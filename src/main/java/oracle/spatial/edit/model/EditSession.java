package oracle.spatial.edit.model;

import java.awt.geom.Rectangle2D;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * EditSession tracks the group of data models and data sets being edited at the same time.
 */
public class EditSession 
{
	// Data source of this EditSession
	private AbstractDataSource dataSource = null;
	
	// Maps data sets and data models to this session
	private Hashtable<String, AbstractDataSet> dataSets = new Hashtable<String, AbstractDataSet>();
	private Hashtable<String, AbstractDataModel> dataModels = new Hashtable<String, AbstractDataModel>();
	
	// The areaMBR of this EditSession
	private Rectangle2D areaMBR = null;
	
	// The workspace of this EditSession. Must be either a WorkSpace object, or null
	private WorkSpace version = null;
	
	// Session started with areaMBR defined
	private boolean started = false;
	
	public EditSession(AbstractDataSource dataSource)
	{
		this.dataSource = dataSource;
	}
	
	/**
	 * Gets the DataSource this session associates to.
	 */
	public AbstractDataSource getDataSource()
	{
		return dataSource;
	}
	
	/**
	 * Starts an EditSession with a defined area (areaMBR) and workspace (version). The area must not be null.
	 * The defined area is where the data in the EditSession is valid and can be edited. The workspace, if used to track versions and changes, is where the edit operation applies to.
	 */
	public boolean start(Rectangle2D areaMBR, WorkSpace version)
	{
		// A session that already holds data sets or models cannot be restarted with a new area; an
		// empty started session can.
		if (started && (dataSets.size()>0 || dataModels.size()>0))
			return false;
		
		// A null area leaves the session stopped even if it was started before.
		if (areaMBR==null)
		{
			started = false;
			return false;
		} 
		
		this.areaMBR = areaMBR;
		this.version = version;
		started = true;
		return true;
	}
	
	/**
	 * Ends an EditSession, closing the connections of the data models/sets in edit mode. Returns false if any of them is still modified.
	 */
	public boolean end()
	{
		if (!started)
			return true;
		
		// All sets and models are checked for unsaved changes before any connection is closed, so
		// a false return leaves every connection open.
		Enumeration<AbstractDataSet> em1 = dataSets.elements();
		while (em1.hasMoreElements())
		{
			if (em1.nextElement().isModified())
				return false;
		}

		Enumeration<AbstractDataModel> em2 = dataModels.elements();
		while (em2.hasMoreElements())
		{
			if (em2.nextElement().isModified())
				return false;
		}
		
		em1 = dataSets.elements();
		while (em1.hasMoreElements())
		{
			AbstractDataSet ads = em1.nextElement();
			if (ads.isInEditMode())
			{
				try
				{ 
					// Close failures are ignored so the remaining connections are still closed and
					// the session still ends.
					ads.closeDataAccessConnection();
				} catch (Exception e)
				{}
			}
		}
		
		em2 = dataModels.elements();
		while (em2.hasMoreElements())
		{
			AbstractDataModel adm = em2.nextElement();
			if (adm.isInEditMode())
			{
				try
				{ 
					adm.closeDataAccessConnection();
				} catch (Exception e)
				{}
			}
		}
		
		dataSets.clear();
		dataModels.clear();
		areaMBR = null;
		version = null;
		started = false;
		
		return true;
	}
	
	/** 
	 * Adds a data set to this EditSession. Return the previous data set associated to the name
	 */
	public AbstractDataSet addDataSet(String name, AbstractDataSet ds)
	{
		if (!started)
			return null;
		
		if (name==null || ds==null)
			return null;
		// Names are stored upper-cased, so lookups ignore case; an existing name is never
		// replaced, and as a result this returns null both on success and on refusal.
		if (dataSets.get(name.toUpperCase())!=null)
			return null;
		return dataSets.put(name.toUpperCase(), ds);
	}
	
	/**
	 * Removes the named data set from this EditSession, unless it is modified.
	 */
	public AbstractDataSet removeDataSet(String name)
	{
		if (!started)
			return null;
		
		if (name==null)
			return null;
		
		AbstractDataSet ds = dataSets.get(name.toUpperCase());
		if (ds==null)
			return null;
		
		// A modified data set stays in the session and its connection stays open; null is returned
		// just as for an unknown name.
		if (ds.isModified())
			return null;
		
		if (ds.isInEditMode())
		{
			try
			{ 
				ds.closeDataAccessConnection();
			} catch (Exception e)
			{}
		}
		return dataSets.remove(name.toUpperCase());
	}
	
	/**
	 * Gets the dataset associated with this edit session.
	 */
	public AbstractDataSet getDataSet(String name)
	{
		if (name==null)
			return null;
		
		return dataSets.get(name.toUpperCase());
	}
	
	/** 
	 * Adds a data model to this EditSession. Return the previous data model associated to the name
	 */
	public AbstractDataModel addDataModel(String name, AbstractDataModel ds)
	{
		if (!started)
			return null;
		
		if (name==null || ds==null)
			return null;
		if (dataModels.get(name.toUpperCase())!=null)
			return null;
		return dataModels.put(name.toUpperCase(), ds);
	}
	
	/**
	 * Removes the named data model from this EditSession, unless it is modified.
	 */
	public AbstractDataModel removeDataModel(String name)
	{
		if (!started)
			return null;
		
		if (name==null)
			return null;
		
		AbstractDataModel ds = dataModels.get(name.toUpperCase());
		if (ds==null)
			return null;
		
		if (ds.isModified())
			return null;
		
		if (ds.isInEditMode())
		{
			try
			{ 
				ds.closeDataAccessConnection();
			} catch (Exception e)
			{}
		}
		return dataModels.remove(name.toUpperCase());
	}
	
	/**
	 * Gets the DataModel associated with this edit session.
	 */
	public AbstractDataModel getDataModel(String name)
	{
		if (name==null)
			return null;
		
		return dataModels.get(name.toUpperCase());
	}
	
	/**
	 * Gets the area being edited.
	 */
	public Rectangle2D getArea()
	{
		return areaMBR;
	}
	
	/**
	 * Gets the version being edited.
	 */
	public WorkSpace getVersion()
	{
		return version;
	}
}

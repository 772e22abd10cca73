package oracle.spatial.edit.model;

import java.util.Properties;

import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;

/**
 * JDBCDataSource extends the abstract AbstractDataSource class to specify the necessary implementation of a JDBC datasource.
 */
public class JDBCDataSource extends AbstractDataSource 
{
	private AbstractDBDataSource db = null;
	
	public JDBCDataSource(String name)
	{
		this.name = name;
	}
	
	/** Initialize and get the parameters of this data source such as
	* jdbc connection profile info: username, password, host, port, sid
	*/
	@Override
	public boolean init(Properties connPro)
	{
		db = null;
		String name=null, pwd=null, host=null, sid=null, port=null;
	
		if (this.name==null)
		{
			System.out.println("Object name has not been defined.");
			return false;
		}
		
		if (connPro==null)
		{
			System.out.println("JDBC connection properties must be defined:\nusername, password, host, port, sid");
			return false;
		}
		
		// A data source already registered under this name is reused and the given properties are
		// not checked or stored.
		db = (AbstractDBDataSource)DSManager.get(this.name);
		if (db!=null)
		{
			System.out.println("Data source with name ["+this.name+"] already exists. Input properties are ignored.");
			return true;
		}
		
		// All five properties must be present; a missing one fails without a message and leaves db
		// null.
		name = connPro.getProperty("username");
		if(name==null)
			return false;
		
		pwd = connPro.getProperty("password");
		if(pwd==null)
			return false;
		
		host = connPro.getProperty("host");
		if(host==null)
			return false;
		
		port = connPro.getProperty("port");
		if(port==null)
			return false;
		
		sid = connPro.getProperty("sid");
		if(sid==null)
			return false;
		
		try
		{
			// Registers a thin JDBC source under this object's name, so later calls to init with
			// the same name find it above.
			DSManager.registerOracleJdbcDS(this.name, host, port, sid, name, pwd, "thin", 100);
			db = (AbstractDBDataSource)DSManager.get(this.name);
		} catch (Exception e)
		{
			System.out.println("Error: "+e.getMessage());
			db = null;
			return false;
		}
		
		this.connProperties = connPro;
		
		return true;
	}
	
	/** Gets the DAO object associating with this data source.
	*/
	@Override
	public AbstractDataAccessObject getDataAccessObject()
	{
		// A DAO is only handed out after a successful init; each call builds a new one.
		if (db==null)
			return null;
		return new JDBCDataAccessObject(this);	
	}
}

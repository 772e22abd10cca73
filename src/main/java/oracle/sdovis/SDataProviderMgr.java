package oracle.sdovis;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.logging.Logger;

import oracle.lbs.util.ClassPathUpdate;
import oracle.mapviewer.share.ext.SDataProvider;
import oracle.mapviewer.share.util.LogFactory;

/** This class is selfcontained data provider definition manager.
 */
public class SDataProviderMgr
{
	private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);
	// Inner class for SDataProvider definition
	private static class SDataProviderDescriptor
	{
		public SDataProvider sProvider = null;
		public Properties initProperties = null;
		public String className = null;
		public String jarFile = null;
		SDataProviderDescriptor( )
		{
		}
	}

	// Hash table for storing SDataProvider definitions
	// Key: Data provider identifier, value: SDataProviderDescriptor
	static Hashtable<String, SDataProviderDescriptor> providers = new Hashtable<String, SDataProviderDescriptor>( 7 );

	/**
	 * Returns true both for a fresh registration and when the id already exists; in the second
	 * case the stored class, jar and properties are left as they were, not replaced.
	 */
	public static boolean registerProvider( String providerID, String className, String jarFile, Properties iProp )
	{
		if( ( providerID == null ) || ( className == null ) )
			return false;

		SDataProvider sdp;
		SDataProviderDescriptor newOne;

		// First try to find, the same predef, if yes then do nothing
		if( providers.get( providerID ) != null )
		{
			log.warning("Spatial Provider " + providerID + " is already registered.");
			return true;
		}

		// If this provider is stored in jar file or zip file, try to load it into classpath
		if( jarFile != null )
		{
			try
			{
				// Add jar file to the classpath automatically
				ClassPathUpdate.addFile(jarFile);
			}
			catch (Exception e)
			{
				// A jar that cannot be added to the classpath aborts registration before anything
				// is stored.
				log.severe("Unable to register spatial provider " + providerID);
				return false;
			}
		}

		// Creating new Descriptor and point it to the provider class
		newOne = new SDataProviderDescriptor( );
		newOne.initProperties = iProp;
		newOne.className = className;
		newOne.jarFile = jarFile;
		// The descriptor has to be in the table before getProviderInstance runs, because that
		// method looks up the class name and init properties by id.
		providers.put( providerID, newOne );

		sdp = getProviderInstance( providerID );

		if( sdp == null )
		{
			log.severe("Unable to get an instance for spatial provider " + providerID);
			// If instantiation or init fails, the entry is taken out again, so a failed
			// registration leaves no trace in the table.
			providers.remove( providerID );
			log.warning("Spatial Provider " + providerID + " has not been registered.");
			return false;
		}
		else
		{
			newOne.sProvider = sdp;
		}
		
		log.info("Spatial Provider " + providerID + " has been registered.");
		return true;
	}

	public static void removeProvider( String providerID )
	{
		if( providerID == null )
			return;

		// If the provider is found in the hash table - remove it
		providers.remove( providerID );
	}

	public static void removeAll( )
	{
		// Remove all registered providers
		providers.clear( );
	}

	public static String getProviderClassName( String providerID )
	{
		SDataProviderDescriptor sdp;
		if( providerID == null )
			return null;

		sdp = providers.get( providerID );
		if( sdp == null )
			return null;
		return sdp.className;
	}

	public static String getProviderJarFile( String providerID )
	{
		SDataProviderDescriptor sdp;
		if( providerID == null )
			return null;

		sdp = providers.get( providerID );
		if( sdp == null )
			return null;
		return sdp.jarFile;
	}

	/**
	 * Null when the id is unknown or registration never completed, because sProvider is set only
	 * after a successful instance.
	 */
	public static String[] getProviderInitParameterNames( String providerID )
	{
		SDataProviderDescriptor sdp;

		if( providerID == null )
			return null;
		sdp = providers.get( providerID );
		if( ( sdp == null ) || (sdp.sProvider == null ) )
			return null;
		return sdp.sProvider.getInitParameterNames( );
	}

	public static String[] getProviderRuntimeParameterNames( String providerID )
	{
		SDataProviderDescriptor sdp;

		if( providerID == null )
			return null;
		sdp = providers.get( providerID );
		if( ( sdp == null ) || ( sdp.sProvider == null ) )
			return null;
		return sdp.sProvider.getRuntimeParameterNames( );
	}

	/**
	 * Returns null rather than an empty array when nothing is registered. Key order follows the
	 * Hashtable, not registration order.
	 */
	public static String[] getProvidersID( )
	{
		int i = 0;
		if( providers.size( ) == 0 )
			return null;
		String[] sList = new String[ providers.size( ) ];
		for( Enumeration<String> e = providers.keys( ); e.hasMoreElements( ); i++ )
		{
			sList[ i ] = e.nextElement( );
		}
		return sList;
	}

	// When getting provider instance, then also the init() should be called
	public static SDataProvider getProviderInstance( String providerID )
	{
		SDataProvider sdp;
		String pName;
		if( providerID == null )
			return null;

		pName = getProviderClassName( providerID );
		if( pName == null )
		{
			log.warning( "Unable to find data provider class for provider " + providerID );
			return null;
		}

		try
		{
			// Create new instance using class name
			sdp = (SDataProvider)Class.forName( pName, true, ClassPathUpdate.getClassLoader() ).newInstance( );

			// And call its initialization procedure
			SDataProviderDescriptor spd = providers.get( providerID );
			// Null only if the entry was removed between the class-name lookup and this line; init
			// then gets null properties.
			if( spd == null )
				sdp.init( null );
			else
				sdp.init( spd.initProperties );
		}
		catch ( Exception e )
		{
			log.warning( "Unable to get data provider instance for class " + pName );
			return null;
		}
		return sdp;
	}

	/**
	 * Takes effect only for instances created later by getProviderInstance; the already
	 * initialized sProvider keeps its old properties.
	 */
	public static boolean setProviderInitProperties( String providerID, Properties iProp )
	{
		if( providerID == null )
			return false;
		SDataProviderDescriptor sdp = providers.get( providerID );
		if( sdp == null )
			return false;
		sdp.initProperties = iProp;
		return true;
	}

	public static Properties getProviderInitProperties( String providerID )
	{
		if( providerID == null )
			return null;
		SDataProviderDescriptor sdp = providers.get( providerID );
		if( sdp == null )
			return null;
		return sdp.initProperties;
	}
}

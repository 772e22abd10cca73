/*
 * Reads basemap definitions from a named local Berkeley DB JE data source. The constructor
 * resolves the FileDataSource once. Each lookup then takes the basemap and class-catalog databases
 * from it, keys records by the upper-cased name encoded as UTF-8, and decodes values as
 * BasemapRowData through a serial binding. loadBasemapDefinition builds on getBasemapData, parsing
 * the stored XML definition into a BaseMap or BaseMap2, while getBasemapNames walks every key with
 * a cursor. Database failures are logged and returned as null rather than thrown.
 */
package oracle.sdovis;

import com.sleepycat.bind.EntryBinding;
import com.sleepycat.bind.serial.SerialBinding;
import com.sleepycat.bind.serial.StoredClassCatalog;
import com.sleepycat.je.Cursor;
import com.sleepycat.je.Database;
import com.sleepycat.je.DatabaseEntry;
import com.sleepycat.je.LockMode;
import com.sleepycat.je.OperationStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.FileDataSource;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The MapViewer local data storage implementation of BasemapStore.
 */
public class FileBasemapStore implements BasemapStore
{
	private static Logger log = LogFactory.getLogger( LogFactory.LoggerEnum.SDOVIS );
	private String dataSource = null;
	private FileDataSource fds = null;

	public FileBasemapStore(String dataSource)
	{
		this.dataSource = dataSource;
		// The environment is resolved by name at construction, so an unregistered name fails here
		// rather than on the first lookup.
		fds = FileDataSource.getDataSource( dataSource );
		if (fds == null)
			throw new IllegalArgumentException( "Local data source environment not initialized." );
	}

	public BasemapRowData getBasemapData( String basemapName )
	{
		Database basemapDb = fds.getBasemapDb();
		Database classDb = fds.getClassDb();

		try
		{
			// A StoredClassCatalog over the shared class database is built per call; the serial
			// binding needs it to map the class descriptions stored with each record back to
			// BasemapRowData.
			StoredClassCatalog classCatalog = new StoredClassCatalog( classDb );
			EntryBinding dataBinding = new SerialBinding( classCatalog, BasemapRowData.class );
			// Keys are stored upper-cased, so lookups ignore case: "World_Map" and "WORLD_MAP"
			// both read the key WORLD_MAP. A null name throws NullPointerException here, which the
			// catch below logs and turns into null.
			DatabaseEntry theKey = new DatabaseEntry( basemapName.toUpperCase().getBytes( "UTF-8" ) );
			DatabaseEntry theData = new DatabaseEntry();
			// Any status other than SUCCESS, such as NOTFOUND, means there is no record; that is
			// logged at fine level and returned as null rather than treated as an error.
			OperationStatus status = basemapDb.get( null, theKey, theData, LockMode.DEFAULT );
			if (status != OperationStatus.SUCCESS)
			{
				log.fine( "No style named " + basemapName + " found." );
				return null;
			}
			BasemapRowData bpd = (BasemapRowData) dataBinding.entryToObject( theData );
			return bpd;
		}
		catch (Exception dbe)
		{
			log.log( Level.SEVERE, "Exception getting basemap '" + basemapName + "'.", dbe );
		}
		return null;
	}

	public BaseMap loadBasemapDefinition( String name )
	{
		BasemapRowData bpd = null;

		// 1. get the small information associated with the basemap.
		try
		{
			// A missing row or a failed lookup ends the load with null before any XML is parsed.
			bpd = getBasemapData( name );
			if (bpd == null)
				return null;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return null;
		}

		// 2. extract the basemap information out of bpd's definition.
		BaseMap bm = null;
		Node mdNode = null;
		// The finally block below closes the parser on every path out of the following try,
		// including the early null returns.
		XMLDOMParser doc = new XMLDOMParser();
		try
		{
		if (!doc.parse( bpd.definition ))
		{
			log.severe( RSBundle.getMsg( "MAPVIEWER-01013" ) );
			return null;
		}
		if (doc.getDocument() == null)
		{
			return null;
		}

		mdNode = doc.getElementNode( "map_definition" );
		String typeStr = XMLDOMParser.getAttribute( mdNode, "type" );
		// Only a type attribute of exactly "2" selects the BaseMap2 form filled by
		// MapTable.parseType2. An absent type, or any other value such as "1", builds a plain
		// BaseMap from each theme element's name and modifiers.
		if (typeStr == null || !"2".equals( typeStr ))
		{
			bm = new BaseMap();
			NodeList themeList = doc.getElementNodes( "theme" );
			// The array is sized to the theme element count, so index i keeps document order.
			BaseMap.PredefinedThemeDesc[] ptype1Descs = new BaseMap.PredefinedThemeDesc[themeList.getLength()];

			for (int i = 0; i < themeList.getLength(); i++)
			{
				Node themeNode = themeList.item( i );
				BaseMap.PredefinedThemeDesc ptype1Desc = new BaseMap.PredefinedThemeDesc();
				ptype1Desc.name = XMLDOMParser.getAttribute( themeNode, "name" );
				ptype1Desc.mods = MapTable.extractThemeModifiers( doc, themeNode );
				ptype1Descs[i] = ptype1Desc;
			}

			bm.setThemes( ptype1Descs );
		}
		else
		{
			bm = new BaseMap2();
			MapTable.parseType2( doc, (BaseMap2) bm );
		}

		// Custom tags, name and description are applied to both forms. The name comes from the
		// stored row, not from the requested name.
		bm.setCustomTags( MapTable.parseCustomTags( doc ) );
		bm.setName( bpd.name );
		bm.setDescription( bpd.description );
		try
		{
			// A missing initx makes parseDouble throw NullPointerException, and a non-numeric one
			// throws NumberFormatException; either way the initial X falls back to 0. The inity
			// value is handled the same way, independently.
			String xStr = XMLDOMParser.getAttribute( mdNode, "initx" );
			bm.setInitX( Double.parseDouble( xStr ) );
		}
		catch (Exception e)
		{
			bm.setInitX( 0 );
		}
		try
		{
			String yStr = XMLDOMParser.getAttribute( mdNode, "inity" );
			bm.setInitY( Double.parseDouble( yStr ) );
		}
		catch (Exception e)
		{
			bm.setInitY( 0 );
		}
		return bm;
		}
		finally
		{
			doc.close();
		}
	}

	/**
	 * Only keys are read, decoded back from UTF-8, so names come out in their stored upper-case
	 * form and in the database's key order.
	 */
	public List getBasemapNames()
	{
		Cursor cursor = null;
		List basemapNames = new ArrayList( 250 );

		Database basemapDb = fds.getBasemapDb();
		Database classDb = fds.getClassDb();

		try
		{
			StoredClassCatalog classCatalog = new StoredClassCatalog( classDb );
			cursor = basemapDb.openCursor( null, null );
			DatabaseEntry theKey = new DatabaseEntry();
			DatabaseEntry theData = new DatabaseEntry();
			while (cursor.getNext( theKey, theData, LockMode.DEFAULT ) == OperationStatus.SUCCESS)
			{
				String bmName = new String( theKey.getData(), "UTF-8" );
				basemapNames.add( bmName );
			}
			return basemapNames;
		}
		catch (Exception dbe)
		{
			log.log( Level.SEVERE, "cannot list basemaps.", dbe );
			// A failure partway through the scan discards the partial list and returns null, so
			// callers must check for null as well as for an empty list.
			return null;
		}
		finally
		{
			// The cursor is closed on every exit. A failure while closing is only logged, so it
			// cannot replace the list or the null already being returned.
			try
			{
				if (cursor != null)
				{
					cursor.close();
				}
			}
			catch (Exception e)
			{
				log.warning( "error closing cursor." + e.getMessage() );
			}
		}
	}

	/**
	 * test
	 * 
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args)
	    throws Exception
	{
		// The data source is registered before the store is built, because the constructor rejects
		// names it cannot resolve. The fileds.root system property overrides the root directory.
		DSManager.registerFileDataSource( "mvdemo", System.getProperty( "fileds.root", "/tmp/mvdemo" ) );
		FileBasemapStore bms = new FileBasemapStore( "mvdemo" );

		List bmNames = bms.getBasemapNames();
		for (int i = 0; i < bmNames.size(); i++)
		{
			System.out.println( "basemap: " + bmNames.get( i ) );
		}
	}
}

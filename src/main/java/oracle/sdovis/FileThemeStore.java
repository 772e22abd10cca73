/*
 * Builds theme definitions from rows in a named local data source. getThemeData reads a serialized
 * ThemeRowData by its upper-cased UTF-8 name. getThemeDefinition copies the row into instance
 * fields, parses the styling_rules XML, fills the shared commonAttrs, and dispatches on
 * theme_type; only geometry and custom-geometry themes produce a definition. getGeometryTheme
 * reads those instance fields and commonAttrs, so it only works after getThemeDefinition has set
 * them for the same theme. getThemeNames lists the stored keys.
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

import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.FileDataSource;
import oracle.sdovis.theme.CommonThemeAttrs;
import oracle.sdovis.theme.PredGeomThemeDefinition;
import oracle.sdovis.theme.ThemeDefinition;
import oracle.sdovis.theme.VectorThemeDefinition;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Node;

/** 
 * The Local File storage implementation of ThemeStore.
 */
public class FileThemeStore implements ThemeStore
{
	private static Logger log = LogFactory.getLogger( LogFactory.LoggerEnum.SDOVIS );
	private String dataSource;
	private FileDataSource fds = null;

	/**
	 * These fields are per-call state: getThemeDefinition writes them and getGeometryTheme reads
	 * them. They hold the values of the most recent call on this instance.
	 */
	private String mName;
	private String mDescription;
	private String mBaseTable;
	private String mBaseTableOwner;
	private String mSpatialColumn;
	private StringBuffer mStylingRulesData;
	private int mSRID;
	/**
	 * A single CommonThemeAttrs is created per store and reused by every getThemeDefinition call.
	 */
	private CommonThemeAttrs commonAttrs = new CommonThemeAttrs();
	
	public FileThemeStore(String dataSource)
	{	
		this.dataSource = dataSource;
		fds = FileDataSource.getDataSource( dataSource );
		if (fds == null)
			throw new IllegalArgumentException( "Local data source environment not initialized." );
	}


	@Override
	public ThemeDefinition getThemeDefinition(String name)
	{
		// Theme definition Object ..
		ThemeDefinition theme = null;
		ThemeRowData mtd = null;
		try
		{
			// getThemeData logs its own database errors and returns null, so a missing theme and a
			// failed lookup both reach the null check below.
			mtd = getThemeData( name ); 
		}
		catch (Exception e)
		{
			log.log(Level.SEVERE, "Error fetching theme definition.", e);
			return null;
		}
		if (mtd == null)
			return null;

		// Row fields are copied into the instance fields before styling_rules is validated, so a
		// rejected theme still leaves them set.
		mName = name.toUpperCase();
		mDescription = mtd.description;
		mBaseTable = mtd.base_table;
		mBaseTableOwner = "";
		mSpatialColumn = mtd.geometry_column;
		// A null styling_rules value is logged and no theme is built.
		if (mtd.styling_rules == null)
		{
			log.severe(RSBundle.getMsg( "MAPVIEWER-01014")+" ["+name+"]" );
			return null;
		}
		mStylingRulesData = new StringBuffer(mtd.styling_rules);

		// now parse the styling rules document to construct a theme definition object.
		Node stylingRulesTag = null;

		try
		{
			XMLDOMParser stylingRulesDoc = new XMLDOMParser();
			// A parse failure and a missing styling_rules element are each logged with the theme
			// name and return null.
			if (!stylingRulesDoc.parse( mtd.styling_rules ))
			{
				log.severe(RSBundle.getMsg( "MAPVIEWER-01014")+" ["+name+"]" );
				return null;
			}

			stylingRulesTag = stylingRulesDoc.getElementNode( "styling_rules" );
			if (stylingRulesTag == null)
			{
				log.severe(RSBundle.getMsg( "MAPVIEWER-01016")+" ["+name+"]" );
				return null;
			}
		
			// extract the common attributes.
			commonAttrs.getAttributes(name, stylingRulesDoc, stylingRulesTag, mBaseTable, mSpatialColumn);
					
			// The caching mode is set to 3 after the common attributes are read, replacing any
			// value getAttributes left. getGeometryTheme passes it on to the definition.
			commonAttrs.cacheMode = 3;
			String thType = null;
			String themeType = XMLDOMParser.getAttribute(stylingRulesTag, "theme_type" );
			// A missing or empty theme_type defaults to GEOMETRY. Other values are upper-cased, so
			// "geometry" and "Geometry" take the same branch.
			if (themeType == null || themeType.length() == 0)
			{
				thType = "GEOMETRY";
			}
			else
			{
				thType = themeType.toUpperCase();
			}

			// GEOMETRY and GEOM_CUSTOM build definitions. The image, raster, network, relief,
			// topology, service and annotation types below are logged and rejected with null, and
			// an unrecognised type falls through to the geometry builder.
			if (thType.equals("GEOMETRY"))
			{
				theme = getGeometryTheme(name, stylingRulesDoc, stylingRulesTag);
				// set the default styling information on theme definition
				if (theme!=null && commonAttrs.highlightStyleName!=null)
					((VectorThemeDefinition)theme).setHighlightStyleName(commonAttrs.highlightStyleName);				
			}
			else if (thType.equals("IMAGE"))
			{
				log.warning("Local data source does not support themes of type: image");
				return null;
			}
			else if (thType.equals("GEORASTER"))
			{
				log.warning("Local data source does not support themes of type: georaster");
				return null;
			}
			else if (thType.equals("NETWORK"))
			{
				log.warning("Local data source does not support themes of type: network");
				return null;
			}
			else if (thType.equals("SHADED_RELIEF"))
			{
				log.warning("Local data source does not support themes of type: shaded-relief");
				return null;
			}
			else if (thType.equals("TOPOLOGY"))
			{
				log.warning("Local data source does not support themes of type: topology");
				return null;
			}
			else if (thType.equals("WFS"))
			{
				log.warning("Local data source does not support themes of type: wfs");
				return null;
			}
			else if (thType.equals("GEOM_CUSTOM"))
			{
				// Custom geometry themes get the data source name set here; geometry themes
				// receive it through the PredGeomThemeDefinition constructor.
				theme = ThemeTable.getCustomGeomTheme(name, stylingRulesDoc, 
							stylingRulesTag, commonAttrs);
				if (theme!=null)
					theme.setDataSourceName(dataSource);
				// set the default styling information on theme definition
				if (theme!=null && commonAttrs.highlightStyleName!=null)
					((VectorThemeDefinition)theme).setHighlightStyleName(commonAttrs.highlightStyleName);				
			}
			else if (thType.equals("ANNOTATION"))
			{ 
				log.warning("Local data source does not support themes of type: annotation");
				return null;
			}
			else if (thType.equals("WMS"))
			{
				log.warning("Local data source does not support themes of type: wms");
				return null;
			}
			else
			{
				// An unrecognised type such as "RASTER" is logged but still built as a geometry
				// theme rather than rejected.
				log.warning( "Invalid theme type specified: " + thType + ". Will treat as geometry theme." );
				theme = getGeometryTheme(name, stylingRulesDoc, stylingRulesTag);
				// set the default styling information on theme definition
				if (theme!=null && commonAttrs.highlightStyleName!=null)
					((VectorThemeDefinition)theme).setHighlightStyleName(commonAttrs.highlightStyleName);				
			}

			// Description and fetch size are applied last, and apply to both kinds of definition
			// that get built.
			if (theme != null)
			{
				theme.setDescription(mDescription);
				theme.setFetchSize(commonAttrs.fetchSize);
			}
		}
		catch (Exception e)
		{
			// Any exception raised while parsing or building is logged with its stack trace and
			// returns null.
			log.log(Level.SEVERE, e.getMessage(), e);
			return null;
		}
		return theme;
	}

	public ThemeRowData getThemeData( String themeName )
	{
		Database themeDb = fds.getThemeDb();
		Database classDb = fds.getClassDb();
		EntryBinding dataBinding = null;
		
		try
		{
			StoredClassCatalog classCatalog = new StoredClassCatalog(classDb);
			dataBinding = new SerialBinding(classCatalog, ThemeRowData.class);
			// Names are upper-cased to match the stored keys, so lookups ignore case; a null name
			// is caught below and yields null.
			DatabaseEntry theKey = new DatabaseEntry(themeName.toUpperCase().getBytes("UTF-8"));
			DatabaseEntry theData = new DatabaseEntry();
			OperationStatus status = themeDb.get(null, theKey, theData, LockMode.DEFAULT);
			if (status != OperationStatus.SUCCESS)
			{
				log.fine("No theme named "+themeName+" found.");
				return null;
			}
			ThemeRowData trd = (ThemeRowData)dataBinding.entryToObject(theData);
			return trd;
		}
		catch (Exception dbe)
		{
			log.log(Level.SEVERE, "Exception getting theme '"+themeName+"'.", dbe);
		}
		return null;
	}
	
	public List getThemeNames()
	{
		Cursor cursor = null;
		List themeNames = new ArrayList( 250 );
		
		Database themeDb = fds.getThemeDb();

		try
		{
			// Only keys are read, so no class catalog is opened, and the names come out in their
			// stored upper-case form.
			cursor = themeDb.openCursor( null, null );
			DatabaseEntry theKey = new DatabaseEntry();
			DatabaseEntry theData = new DatabaseEntry();
			while (cursor.getNext( theKey, theData, LockMode.DEFAULT ) == OperationStatus.SUCCESS)
			{
				String tName = new String( theKey.getData(), "UTF-8" );
				themeNames.add( tName );
			}
			return themeNames;
		}
		catch (Exception dbe)
		{
			log.log( Level.SEVERE, "cannot list themes.", dbe );
			// A failure partway through the scan returns null rather than a partial list.
			return null;
		}
		finally
		{
			// The cursor is closed on every exit, and a failure while closing is only logged.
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

	private ThemeDefinition getGeometryTheme(String themeName, XMLDOMParser stylingRulesDoc, Node stylingRulesTag)
	{
		// A single rule that is a complete SQL query rejects the whole theme with null before
		// anything is built.
		for( int i=0; i<commonAttrs.styleRules.length; i++ )
		{
			if ( commonAttrs.styleRules[i].isCompleteSQLQuery() )
			{
				log.severe( "Full-SQL JDBC theme not supproted on local data source." );
				return null;
			}
		}
		
		// Base table and spatial column come from the instance fields set by getThemeDefinition.
		// Key column, rules and caching mode come from commonAttrs.
		PredGeomThemeDefinition theme = new PredGeomThemeDefinition( themeName, dataSource, mBaseTable,
		                                                                  mSpatialColumn, commonAttrs.keyColumn,
		                                                                  commonAttrs.styleRules, mSRID );
		theme.setCachingMode(commonAttrs.cacheMode);
		theme.setTableAlias( commonAttrs.table_Alias );

		// check the identifiable columns
		if (commonAttrs.identifiableColumns != null)
		{
			// identifiableNames is read with the same index as identifiableColumns, so it must be
			// at least as long. The (String) cast on null selects the Field constructor overload
			// that takes a String.
			Field[ ] fields = new Field[commonAttrs.identifiableColumns.length];
			for (int i = 0; i < fields.length; i++)
			{
				Field fld = new Field( commonAttrs.identifiableColumns[i], (String) null );
				fld.setDisplayName( commonAttrs.identifiableNames[i] );
				fields[i] = fld;
			}
			theme.setIdentifiableColumns( fields );
		}
		// check all the custom tags.
		commonAttrs.updateThemeDefinitionCustomTags( theme );

		return theme;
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
		FileThemeStore ts = new FileThemeStore( "mvdemo" );

		List thNames = ts.getThemeNames();
		for (int i = 0; i < thNames.size(); i++)
		{
			System.out.println( "theme: " + thNames.get( i ) );
		}
	}
}

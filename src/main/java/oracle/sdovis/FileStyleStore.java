/*
 * Serves style definitions from a named local data source. getStyleData fetches the serialized
 * StyleRowData for an upper-cased UTF-8 key. getStyleObject turns that row into a Style through
 * StyleFactory. getStyleNames scans the style database, optionally filtering by type, and
 * removeAllStyles empties it through the data source. setDataSource changes only the name that
 * getDataSource returns; lookups keep using the environment resolved in the constructor.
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

import oracle.mapviewer.share.style.StyleUtils;
import oracle.mapviewer.share.style.TruetypeFont;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.FileDataSource;
import oracle.sdovis.style.Style;

/**
 * Style store for local file based data store.
 */
public class FileStyleStore implements StyleStore
{
	private static Logger log = LogFactory.getLogger( LogFactory.LoggerEnum.SDOVIS );

	private String dataSource = null;
	private FileDataSource fds = null;

	public FileStyleStore(String dataSource)
	{
		this.dataSource = dataSource;
		fds = FileDataSource.getDataSource( dataSource );
		if (fds == null)
			throw new IllegalArgumentException( "Local data source environment not initialized." );
	}

	public StyleRowData getStyleData(String styleName)
	{
		Database styleDb = fds.getStyleDb();
		Database classDb = fds.getClassDb();
		
		try
		{
			StoredClassCatalog classCatalog = new StoredClassCatalog( classDb );
			EntryBinding dataBinding = new SerialBinding( classCatalog, StyleRowData.class );
			// Upper-casing makes lookups ignore case, and it matches the upper-case keys that
			// getStyleNames returns.
			DatabaseEntry theKey = new DatabaseEntry( styleName.toUpperCase().getBytes("UTF-8") );
			DatabaseEntry theData = new DatabaseEntry();
			OperationStatus status = styleDb.get(null, theKey, theData, LockMode.DEFAULT); 
			// A status other than SUCCESS means there is no such style; it is logged at fine level
			// and returns null.
			if (status != OperationStatus.SUCCESS)
			{
				log.fine( "No style named "+styleName+" found." );
				return null;
			}
			StyleRowData srd = (StyleRowData)dataBinding.entryToObject( theData );
			return srd;
		}
		catch (Exception dbe)
		{
			log.log(Level.SEVERE, "Exception getting style '"+styleName+"'.", dbe);
		}
		return null;
	}

	/**
	 * Unlike getStyleData, a missing style is an error here. A null name throws
	 * IllegalArgumentException, and an absent row throws DataException. Failures while building
	 * the Style are only logged and return null.
	 */
	public Style getStyleObject( String styleName ) throws DataException 
	{
		if (styleName == null)
			throw new IllegalArgumentException( "style name cannot be null." );
		
		StyleRowData srd = getStyleData( styleName );

		if (srd == null)
		   throw new DataException("cannot get style definition for '"+styleName+"'.");

		try
		{
			// The stored type name is mapped to a numeric code because
			// StyleFactory.createStyleObject takes the code. The definition text and the row's
			// image field are passed along with it.
			int styleType = StyleUtils.getTypeCodeFromName(srd.type);
			Style style = StyleFactory.createStyleObject(styleType, srd.definition, srd.image);

			// set description
			if (style != null)
			{
				// The description is held on the row rather than in the definition, so it is
				// copied onto the model after construction.
				style.getModel().setDescription(srd.description);
			}

			return style;
		}
		catch (Exception ex)
		{
			log.warning(ex.getMessage());
			return null;
		}
	}

	public TruetypeFont getTTFont(String fontName) throws DataException 
	{
		return null;
	}

	public void open() throws Exception 
	{
		log.info("MapViewer file-based styles store opened with "+0+" style objects.");
	}

	public void setDataSource( String ds )
	{
		dataSource = ds;
	}

	public String getDataSource()
	{
		return dataSource;
	}
	
	/**
	 * Delete all styles in store.
	 * 
	 * @return count of styles deleted
	 */
	public long removeAllStyles()
	{
		// Returns the count that truncateDb reports for the style database.
		return fds.truncateDb( FileDataSource.STYLE_DB );
	}

	/**
	 * Get list of names of styles in store.
	 * 
	 * @param type if not <code>null</code>, get list of styles of this type only (compared ignoring case),
	 *          else get all styles regardless of type
	 */
	public List getStyleNames( String type )
	{
		Cursor cursor = null;
		List styleNames = new ArrayList( 250 );

		Database styleDb = fds.getStyleDb();
		Database classDb = fds.getClassDb();

		try
		{
			StoredClassCatalog classCatalog = new StoredClassCatalog( classDb );
			EntryBinding dataBinding = new SerialBinding( classCatalog, StyleRowData.class );
			cursor = styleDb.openCursor( null, null );
			DatabaseEntry theKey = new DatabaseEntry();
			DatabaseEntry theData = new DatabaseEntry();
			while (cursor.getNext( theKey, theData, LockMode.DEFAULT ) == OperationStatus.SUCCESS)
			{
				String styleName = new String(theKey.getData(),"UTF-8");
				// Rows are decoded only when filtering, so an unfiltered listing reads keys alone.
				// With a filter, "color" matches a stored type of "COLOR", and a row whose type is
				// null never matches.
				if (type != null)
				{
					StyleRowData srd = (StyleRowData)dataBinding.entryToObject( theData );
					if (type.equalsIgnoreCase( srd.type ))
					{
						styleNames.add( styleName );
					}
				}
				else
				{
					styleNames.add( styleName );
				}
			}
			return styleNames;
		}
		catch (Exception dbe)
		{
			log.log(Level.SEVERE, "cannot list styles.", dbe);
			// A failure during the scan returns null instead of the names gathered so far.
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
				log.warning("error closing cursor." + e.getMessage());
			}
		}
	}
	
	public static void main(String[] args) throws Exception
	{
		// The data source is opened directly and closed after COLOR styles are listed. The store
		// constructor still needs FileDataSource.getDataSource to resolve the same name.
		FileDataSource fds = new FileDataSource("mvdemo", System.getProperty("fileds.root", "/tmp/mvdemo"));

		new FileStyleStore( "mvdemo" ).getStyleNames( "COLOR" );
		
		fds.close();
	}
}

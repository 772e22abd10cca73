/*
 * Reads spatial reference system records from a named local data source. Each record is keyed by
 * the integer SRID converted to bytes with Util.int2bytes, and its value is decoded as SRSRowData
 * through a serial binding backed by the shared class database. getSRSRowData looks up one SRID.
 * loadGeodeticSrids scans every record and collects the SRIDs whose well-known text begins with
 * GEOGCS. Errors are logged and reported as null or 0.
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

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.FileDataSource;
import oracle.sdovis.util.IntHashtable;
import oracle.sdovis.util.Util;

/**
 * The mvdata implementation of the SRSStore interface.
 * 
 */
public class FileSRSStore implements SRSStore
{
	private static final Logger log = LogFactory.getLogger( LogFactory.LoggerEnum.SDOVIS );
	private String dataSource;
	private FileDataSource fds = null;

	public FileSRSStore(String dataSource)
	{
		this.dataSource = dataSource;
		fds = FileDataSource.getDataSource( dataSource );
		if (fds == null)
			throw new IllegalArgumentException( "Local data source environment not initialized." );
	}
	
	public SRSRowData getSRSRowData( int srid )
	{
		Database srsDb = fds.getSrsDb();
		Database classDb = fds.getClassDb();
		
		try
		{
			StoredClassCatalog classCatalog = new StoredClassCatalog(classDb);
			EntryBinding dataBinding = new SerialBinding(classCatalog, SRSRowData.class);
			// The key must use the same byte encoding as the stored records; Util.bytes2int in the
			// scan below reverses it.
			DatabaseEntry srsId = new DatabaseEntry(Util.int2bytes( srid ));
			DatabaseEntry srsDef = new DatabaseEntry();
			// A status other than SUCCESS means no record has this SRID; that case is logged at
			// fine level, not as an error.
			OperationStatus status = srsDb.get(null, srsId, srsDef, LockMode.DEFAULT);
			if (status != OperationStatus.SUCCESS)
			{
				log.fine("No SRS with srid "+srid+" found.");
				return null;
			}
			return (SRSRowData)dataBinding.entryToObject(srsDef);
		}
		catch (Exception dbe)
		{
			log.log(Level.SEVERE, "Exception getting SRS '"+srid+"'.", dbe);
		}
		return null;
	}

	/**
	 * fetch the coordinate systems with GEODETIC CS with SDO_SRID as the key and
	 * an empty string as the value.
	 * 
	 * @return the number of geodetic coordinate systems put into the map.
	 */
	public int loadGeodeticSrids( IntHashtable map )
	{
		// The table is cleared before the scan. If the scan then fails, 0 is returned while any
		// SRIDs added before the error remain in the table.
		map.clear();
		Cursor cursor = null;

		Database srsDb = fds.getSrsDb();
		Database classDb = fds.getClassDb();
		int counter = 0;

		try
		{
			cursor = srsDb.openCursor( null, null );
			StoredClassCatalog classCatalog = new StoredClassCatalog(classDb);
			EntryBinding dataBinding = new SerialBinding( classCatalog, SRSRowData.class );
			DatabaseEntry id = new DatabaseEntry();
			DatabaseEntry sdata = new DatabaseEntry();
			while (cursor.getNext( id, sdata, LockMode.DEFAULT ) == OperationStatus.SUCCESS)
			{
				int sid = Util.bytes2int( id.getData() );
				SRSRowData srd = (SRSRowData) dataBinding.entryToObject( sdata );
				String wkt = srd.wktext;
				// Only text that starts with GEOGCS counts. For example, a record beginning with
				// PROJCS is skipped even though it contains a GEOGCS clause. Each match stores an
				// empty string, so the table acts as a set of SRIDs, and the counter counts the
				// puts.
				if (wkt != null && wkt.startsWith( "GEOGCS" ))
				{
					map.put( sid, "" );
					counter++;
				}
			}
			return counter;
		}
		catch (Exception dbe)
		{
			log.log(Level.SEVERE, "cannot list SRIDs.", dbe);
			return 0;
		}
		finally
		{
			// The cursor is closed on every exit; a failure while closing is only logged, so the
			// count or 0 is still returned.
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
}

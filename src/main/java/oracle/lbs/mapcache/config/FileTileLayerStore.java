/*
 * Reads and writes tile layer records in a Berkeley DB JE database supplied by a file data source.
 * Each record is keyed by the upper-cased layer name encoded as UTF-8. Its value is serialized
 * through a class catalog held in a second database. Listing walks a cursor over every key, while
 * bulk retrieval and the text dump combine that listing with a lookup per name. Updates only
 * overwrite records that already exist.
 */
package oracle.lbs.mapcache.config;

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
import oracle.sdovis.ds.FileDataSource;

public class FileTileLayerStore
{
private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);
private String dataSource;
private FileDataSource fds = null;

public FileTileLayerStore(String dataSource)
{
	this.dataSource = dataSource;
	// Construction fails fast when no data source is found under the given name, so the other
	// methods use fds without checking it.
	fds = FileDataSource.getDataSource(dataSource);
	if ( fds == null)
		throw new IllegalArgumentException("Local data source environment not initialized.");
}

/**
 *
 * @param name
 * @return tile layer by name, null if not found.
 */
public TileLayerRowData getTileLayerRowData(String name)
{
	Database tileLayerDb = fds.getTileLayerDb();
	Database brandDb = fds.getClassDb();
	try
	{
		// A catalog is built over the class database on each call; the serial binding needs it to
		// turn stored bytes back into TileLayerRowData objects.
		StoredClassCatalog catalog = new StoredClassCatalog(brandDb);
		EntryBinding tileLayerBinding =new SerialBinding(catalog, TileLayerRowData.class);
		// The key is upper-cased before encoding, so "roads" and "ROADS" find the same record. A
		// null name throws inside the try, is logged as SEVERE, and yields null.
		DatabaseEntry tileLayerName = new DatabaseEntry(name.toUpperCase().getBytes("UTF-8"));
		DatabaseEntry recordData = new DatabaseEntry();
		if(  tileLayerDb.get(null, tileLayerName, recordData, LockMode.DEFAULT) != OperationStatus.SUCCESS)
		{
			log.fine("No tile layer named '" + name + "' found.");
			return null;
		}
		TileLayerRowData tileLayerRowData =(TileLayerRowData) tileLayerBinding.entryToObject(recordData);
		return tileLayerRowData;
	}catch ( Exception ex)
	{
		log.log(Level.SEVERE, "Exception getting tile layer '" + name + "'.", ex);
	}
	return null;
}

/**
 *
 * @return tile layer records.
 */
public TileLayerRowData[] getAllTileLayerRowData()
{
	// cheap way here by reusing other methods.
	List tileLayers = getTileLayerNames();
	// The names list is null only when listing failed; that case becomes an empty array rather
	// than null.
	if ( tileLayers == null)
	{
		return new TileLayerRowData[0];
	}
	List tileLayerRecs = new ArrayList(15);
	for ( int i = 0; i < tileLayers.size(); i++ )
	{
		// Each name is looked up again, and a failed lookup adds null, so the array can hold null
		// entries, which dumpAll skips.
		tileLayerRecs.add(getTileLayerRowData((String) tileLayers.get(i)));
	}
	TileLayerRowData[] tileLayerArray = (TileLayerRowData[]) tileLayerRecs.toArray(new TileLayerRowData[tileLayers.size()]); 
	return tileLayerArray;
}

public List getTileLayerNames()
{
	Cursor cursor = null;
	 List tileLayerNames = new ArrayList(250);
	Database tileLayerDb = fds.getTileLayerDb();
	try
	{
		cursor = tileLayerDb.openCursor(null, null);
	
		DatabaseEntry tileLayerName = new DatabaseEntry();
		DatabaseEntry recordValue = new DatabaseEntry();
		// Only the keys are used; each one is decoded from UTF-8 as stored, and the record values
		// read alongside are ignored.
		while (cursor.getNext(tileLayerName, recordValue,LockMode.DEFAULT) == OperationStatus.SUCCESS) 
		{
			tileLayerNames.add( new String(tileLayerName.getData(), "UTF-8"));
		}
		return tileLayerNames;
	} catch (Exception ex)
	{
		log.log(Level.SEVERE, "cannot list tile layers.", ex);
		// Returning null on failure lets callers tell an error apart from an empty store, which
		// yields an empty list.
		return null;
	}finally
	{
		// The cursor is closed even after an error, and a failing close is only logged, so the
		// result or null already chosen is still returned.
		try
		{
			if ( cursor != null)
				cursor.close();
		}
		catch ( Exception ex )
		{
			// cursor close failed
			log.warning("error closing cursor." + ex.getMessage());
		}
	}
}

public TileLayerRowData updateTileLayerRowData(TileLayerRowData tileLayer)
{
	// Only an existing record can be updated; on success the previous record is returned,
	// otherwise null.
	TileLayerRowData existingTileLayer = getTileLayerRowData(tileLayer.name);
	if ( existingTileLayer == null)
	{
		log.warning("Cannot update a tile layer that does not exist.");
		return null;
	}
	try
	{
		Database tileLayerDb = fds.getTileLayerDb();
		Database brandDb = fds.getClassDb();
		StoredClassCatalog catalog = new StoredClassCatalog(brandDb);
		EntryBinding tileLayerBinding =new SerialBinding(catalog, TileLayerRowData.class);
		DatabaseEntry tileLayerName = new DatabaseEntry(tileLayer.name.toUpperCase().getBytes("UTF-8"));
		DatabaseEntry recordValue = new DatabaseEntry();
		tileLayerBinding.objectToEntry(tileLayer, recordValue);
		// put overwrites the value under the same upper-cased key that the lookup above found.
		tileLayerDb.put(null, tileLayerName, recordValue);
		return existingTileLayer;
	}catch ( Exception ex)
	{
		log.log(Level.WARNING, "Exception while updating tile layer record for '" + tileLayer.name + "'", ex);
	}
	return null;
}


/**
 *
 * @return tile layers in the string form, or "No tile layer exists."
 */
public String dumpAll()
{
	TileLayerRowData[] tileLayers = getAllTileLayerRowData();
	if ( tileLayers == null)
		return "No tile layer exists.";
	StringBuffer sb = new StringBuffer(10240);
	for ( int i = 0; i < tileLayers.length; i++)
	{
		TileLayerRowData tlr = tileLayers[i];
		// These null entries come from names whose lookup failed during bulk retrieval.
		if ( tlr == null)
			continue;
		sb.append("-----------------\n");
		sb.append("name: " + tlr.name + "\n");
		sb.append("desc: " + tlr.description + "\n");
		sb.append("isInternal: " + tlr.isInternal + "\n");
		sb.append("isOnline: " + tlr.isOnline + "\n");
		sb.append("def: " + tlr.definition + "\n");
	}
	return sb.toString();
}



}

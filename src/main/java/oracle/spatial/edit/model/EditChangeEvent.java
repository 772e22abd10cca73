package oracle.spatial.edit.model;

import java.awt.geom.Rectangle2D;

import oracle.spatial.geometry.JGeometry;

/**
 * EditChangeEvent stores information of changes to a features or a workspace. These include old and current values of updates and track status of updates.
 * A sequence of these objects when added to a repository (with their associative features) may be used to undo changes.
 */

public class EditChangeEvent
{
	/**
	 * The event type constants.
	 */
	public static int NO_EVENT = 0;
	public static int NEW_EVENT = 1;
	public static int UPDATE_EVENT = 2;
	public static int REMOVE_EVENT = 3;
	
	/**
	 * The type of attribute that has been changed.
	 */
	public static int NO_UPDATE = 0;
	public static int SPATIAL_UPDATE = 1;
	public static int ATTRIBUTE_UPDATE = 2;
	public static int MULTI_ATTRIBUTE_UPDATE = 3;
	
	private int eventType = NO_EVENT;
	private int updateType = NO_UPDATE;
	private String key = null;
	private Object current = null;		// Attribute: Field, Spatial: JGeometry, MultiAttribute: Field[]
	private Object old = null;			// Attribute: Field, Spatial: JGeometry, MultiAttribute: Field[]
	
	private boolean isNewFeature = false;
	private boolean isModifiedFeature = false;
	
	/**
	 * isNewFeature and isModifiedFeature record the feature's state before this change, so undo
	 * can restore the tracking tables to it.
	 */
	public EditChangeEvent(int type, int updateType, String key, Object current, Object old, boolean isNewFeature, boolean isModifiedFeature)
	{
		this.eventType = type;
		this.updateType = updateType;
		this.key = key;
		this.current = current;
		this.old = old;
		this.isNewFeature = isNewFeature;
		this.isModifiedFeature = isModifiedFeature;
	}
	
	public int getEventType()
	{
		return eventType;
	}
	public int getUpdateType()
	{
		return updateType;
	}
	public String getKey()
	{
		return key;
	}
	public Object getCurrentObject()
	{
		return current;
	}
	public Object getOldObject()
	{
		return old;
	}
	public boolean isNewFeature()
	{
		return isNewFeature;
	}
	public boolean isModifiedFeature()
	{
		return isModifiedFeature;
	}
	
	/**
	 * Returns the affected area by this change event.
	 */
	public Rectangle2D getAffectedSpatialArea()
	{
		// Only new, removed and spatially updated events have an area; attribute-only updates
		// return null, as do casts that fail below.
		if (eventType==UPDATE_EVENT && updateType!=SPATIAL_UPDATE)
			return null;
		
		if (eventType==NEW_EVENT)
		{
			try
			{
				AbstractFeature f = (AbstractFeature)current;
				return f.getMBR();
			} catch (Exception e)
			{
				System.out.println("Expecting AbstractFeature object.\n"+e.getMessage());
			}
		} else if (eventType == REMOVE_EVENT)
		{
			try
			{
				AbstractFeature f = (AbstractFeature)old;
				return f.getMBR();
			} catch (Exception e)
			{
				System.out.println("Expecting AbstractFeature object.\n"+e.getMessage());
			}
		} else if (eventType == UPDATE_EVENT && updateType==SPATIAL_UPDATE)
		{
			// The area is the union of both bounds so a redraw covers where the geometry was and
			// where it is now. Example: old MBR {0,0,2,2} and new {1,1,4,3} give a rectangle at
			// (0,0), 4 wide and 3 high.
			JGeometry og=null, ng=null;
			Rectangle2D affArea = null;
			if (current == null || current instanceof JGeometry)
			{
				try
				{
					// Union of the old and the current geometry bounds
					og = (JGeometry)old;
					if (og!=null)
					{
						double[] mbr = og.getMBR();
						// JGeometry MBR arrays are read as {minX, minY, maxX, maxY}, turned into
						// x, y, width and height.
						affArea = new Rectangle2D.Double(mbr[0],mbr[1],mbr[2]-mbr[0],mbr[3]-mbr[1]);
					}
					ng = (JGeometry)current;
					if (ng!=null)
					{
						double[] mbr = ng.getMBR();
						Rectangle2D currentArea = new Rectangle2D.Double(mbr[0],mbr[1],mbr[2]-mbr[0],mbr[3]-mbr[1]);
						if (affArea==null)
							affArea = currentArea;
						else
							affArea.add(currentArea);
					}
					return affArea;
				} catch (Exception e)
				{
					System.out.println("Expecting JGeometry object.\n"+e.getMessage());
				}
			}
		}
		return null;
	}

}

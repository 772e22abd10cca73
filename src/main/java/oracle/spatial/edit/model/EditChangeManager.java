package oracle.spatial.edit.model;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.mapviewer.share.Field;
import oracle.spatial.edit.model.geometry.GeometryFeature;
import oracle.spatial.geometry.JGeometry;

/** The changes to the workspace are tracked via this EditChangeManager.
*/

public class EditChangeManager 
{
	private Hashtable<String, AbstractFeature> cachedFeatures = null;
	
	private Hashtable<String, String> newFeatures = new Hashtable<String, String>();
	private Hashtable<String, String> removedFeatures = new Hashtable<String, String>();
	private Hashtable<String, String> modifiedFeatures = new Hashtable<String, String>();
	
	private Vector<EditChangeEvent> editChanges = new Vector<EditChangeEvent>();
	private Hashtable<String, Vector<EditChangeEvent>> updateChanges = new Hashtable<String, Vector<EditChangeEvent>>();
	
	/**
	 * Initialize this change manager with a list of cached features.
	 */
	public EditChangeManager(Hashtable<String, AbstractFeature> cachedFeatures)
	{
		this.cachedFeatures = cachedFeatures;
	}
	
	/** Initialize and clear as necessary
	*/
	public void setFeatures(Hashtable<String, AbstractFeature> cachedFeatures)
	{
		// Changes are cleared first because recorded events refer to keys of the old feature
		// table.
		clearChanges();
		this.cachedFeatures = cachedFeatures;
	}
	
	/** Clears the stored changes.
	*/
	public void clearChanges()
	{
		newFeatures.clear();
		removedFeatures.clear();
		modifiedFeatures.clear();
		editChanges.clear();
		updateChanges.clear();
	}
	
	/**
	 * Returns the current feature associated with the specified feature key.
	 */
	public AbstractFeature getFeature(String key)
	{
		if (key==null || cachedFeatures==null)
			return null;
		return cachedFeatures.get(key);
	}
	
	/** Removes the feature associated with the key. Return true if successful
	*/
	public boolean removeFeature(String key)
	{
		if (key==null)
			return false;
		AbstractFeature f = cachedFeatures.remove(key);
		if (f==null)
			return false;
		
		boolean isNew = false, isModified = false;
		// A new feature that is removed simply stops being new and is never listed as removed;
		// only features that existed before go into removedFeatures.
		if (isNewFeature(key))
		{	
			isNew=true;
			newFeatures.remove(key);
		} else
		{
			removedFeatures.put(key,key);
			if (isModifiedFeature(key))
			{
				modifiedFeatures.remove(key);
				isModified = true;
			}
		}
				
		EditChangeEvent c = new EditChangeEvent(EditChangeEvent.REMOVE_EVENT,EditChangeEvent.NO_UPDATE, key, null, f, isNew, isModified);
		editChanges.add(c);
		return true;
	}
	
	/** Adds a new feature with the given key. Returns true if successful
	*/
	public boolean addFeature(String key, AbstractFeature f)
	{
		if (key==null || f==null)
			return false;
	
		// A key that already exists is overwritten in cachedFeatures and marked new; the feature it
		// replaced is kept in the event, which is flagged new only if that key was new already.
		boolean wasNew = isNewFeature(key);
		newFeatures.put(key, key);
		AbstractFeature old = cachedFeatures.put(key, f);
	
		EditChangeEvent c = new EditChangeEvent(EditChangeEvent.NEW_EVENT,EditChangeEvent.NO_UPDATE, key, f, old, old==null || wasNew, false);
		editChanges.add(c);

		return true;
	}
	
	/** Updates the key feature according to updateType. 
	 * The newValue is the update value, which type is defined by the updateType. If it is SPATIAL_UPDATE then newValue 
	 * is of JGeometry; if it is ATTRIBUTE_UPDATE or MULTI_ATTRIBUTE_UPDATE then newValue is of Field or Field[].
	 * Return true if successful.
	*/
	public boolean updateFeature(String key, Object newValue, int updateType)
	{
		// A null newValue is rejected, so a geometry or attribute can never be cleared through
		// this method.
		if ((key == null) || (newValue == null))
			return false;
		
		AbstractFeature f = cachedFeatures.get(key);
		if (f==null)
			return false;
		
		Object old = null;
		if (updateType==EditChangeEvent.SPATIAL_UPDATE)
		{
			if (!(f instanceof GeometryFeature))
				return false;
			
			JGeometry ng=null, og=null;
			
			try
			{
				ng = (JGeometry)newValue;
				og = ((GeometryFeature)f).getGeometry();
				((GeometryFeature)f).setGeometry(ng);
			} catch (Exception e)
			{
				System.out.println("Update of geometry attribute expects JGeometry object:\n"+e.getMessage());
				return false;
			}
			
			old = og;
		} else if (updateType==EditChangeEvent.ATTRIBUTE_UPDATE)
		{
			Field newFd;
			Object a;
			try
			{
				newFd = (Field)newValue;
				
				// The old value is read before the set so undo can write it back under the same
				// name.
				a = f.getAttribute(newFd.getName());

				f.setAttribute(newFd.getName(), newFd);
			} catch (Exception e)
			{
				System.out.println("Update of attribute expects Field object:\n"+e.getMessage());
				return false;
			}
			old = a;
		} else if (updateType==EditChangeEvent.MULTI_ATTRIBUTE_UPDATE)
		{
			Field[] newFd;
			Object a;
			try
			{
				newFd = (Field[])newValue;
				
				String[] anames = new String[newFd.length];
				for (int i=0; i<anames.length; i++)
					anames[i] = newFd[i].getName();
				
				// Old values are captured by the names of the incoming fields, so undo restores
				// exactly the attributes this call overwrote.
				a = f.getAttributes(anames);
				f.setAttributes(newFd);
				
			} catch (Exception e)
			{
				System.out.println("Update of multiple attributes expects Field[] object:\n"+e.getMessage());
				return false;
			}
			old = a;
		} else
			return false;
		
		boolean isModified = false, isNew = false;
		// Updates to a new feature leave it marked only as new; other features enter
		// modifiedFeatures, and isModified records whether they were already there.
		if (!isNewFeature(key))
		{	
			if (isModifiedFeature(key))
				isModified = true;
			modifiedFeatures.put(key, key);
		} else
		{
			isNew=true;
			newFeatures.put(key, key);
		}
	
		EditChangeEvent c = new EditChangeEvent(EditChangeEvent.UPDATE_EVENT,updateType, key, newValue, old, isNew, isModified);
		editChanges.add(c);

		// Only non-new features get a per-key update history, which hasSpatialAttributeChanged and
		// getChangedAttributesOfModifiedFeature read.
		if (!isNew)
		{
			Vector<EditChangeEvent> uvec = updateChanges.get(key);
			if (uvec==null)
			{
				uvec = new Vector<EditChangeEvent>();
				updateChanges.put(key, uvec);
			}
			uvec.add(c);
		}
		return true;
	}
	
	/** Returns true if the key feature is a new feature
	*/
	public boolean isNewFeature(String key)
	{
		if (key == null)
			return false;
			
		if (newFeatures.get(key)==null)
			return false;
		return true;
	}
	
	/** Returns the keys of all the new features
	*/
	public String[] getNewFeatures()
	{
		// Returns null rather than an empty array when there is nothing to report; the other
		// getters follow the same rule.
		if (newFeatures.size()==0)
			return null;
		
		ArrayList<String> al = new ArrayList<String>();
		Enumeration<String> em = newFeatures.keys();
		while (em.hasMoreElements())
			al.add(em.nextElement());
		
		if (al.size()==0)
			return null;
		return al.toArray(new String[al.size()]);
	}
	
	/** Returns true if the key feature is to be removed
	*/
	public boolean isRemovedFeature(String key)
	{
		if (key == null)
			return false;
			
		if (removedFeatures.get(key)==null)
			return false;
		return true;
	}
	
	/** Returns the keys of all the features to be removed.
	*/
	public String[] getRemovedFeatures()
	{
		if (removedFeatures.size()==0)
			return null;
		
		ArrayList<String> al = new ArrayList<String>();
		Enumeration<String> em = removedFeatures.keys();
		while (em.hasMoreElements())
			al.add(em.nextElement());
		return al.toArray(new String[al.size()]);
	}
	
	/** Returns the keys of all the modified features
	*/
	public String[] getModifiedFeatures()
	{
		if (modifiedFeatures.size()==0)
			return null;
		
		ArrayList<String> al = new ArrayList<String>();
		Enumeration<String> em = modifiedFeatures.keys();
		while (em.hasMoreElements())
			al.add(em.nextElement());
		return al.toArray(new String[al.size()]);
	}
	
	/** Returns true if the key feature has been modified
	*/
	public boolean isModifiedFeature(String key)
	{
		if (key == null)
			return false;
			
		if (modifiedFeatures.get(key)==null)
			return false;
		return true;
	}
	
	/** Returns true if any change has been recorded.
	*/
	public boolean hasChanges()
	{
		if (editChanges.size()>0)
			return true;
		return false;
	}
	
	/** Undoes the last change and returns its event, or null if nothing could be undone.
	*/
	public EditChangeEvent undo()
	{
		if (!hasChanges())
			return null;
		
		// Undo is last-in-first-out over editChanges; the event is taken off before it is
		// reverted, so a failed revert below still drops it.
		EditChangeEvent e = editChanges.remove(editChanges.size()-1);
		if (e == null)
			return null;
		
		if (e.getEventType()==EditChangeEvent.NEW_EVENT)
		{
			if (e.getOldObject()!=null)
				cachedFeatures.put(e.getKey(), (AbstractFeature)e.getOldObject());
			else
				cachedFeatures.remove(e.getKey());
			if (e.getOldObject()==null || !e.isNewFeature())
				newFeatures.remove(e.getKey());
		} else if (e.getEventType()==EditChangeEvent.UPDATE_EVENT)
		{
			AbstractFeature f = cachedFeatures.get(e.getKey());
			if (f==null)
				return null;

			int updateT = e.getUpdateType();
			if (updateT==EditChangeEvent.SPATIAL_UPDATE)
			{
				if (!(f instanceof GeometryFeature))
					return null;
				try
				{
					JGeometry og = (JGeometry)e.getOldObject();
					((GeometryFeature)f).setGeometry(og);
				} catch (Exception err)
				{
					System.out.println("Expecting JGeometry object to undo.\n"+err.getMessage());
					return null;
				}
			} else if (updateT==EditChangeEvent.ATTRIBUTE_UPDATE)
			{
				try
				{
					Field oldFd = (Field)e.getOldObject();
					
					Field fd = (Field)e.getCurrentObject();
					f.setAttribute(fd.getName(), oldFd);
				} catch (Exception err)
				{
					System.out.println("Expecting Field object to undo.\n"+err.getMessage());
					return null;
				}
			} else if (updateT==EditChangeEvent.MULTI_ATTRIBUTE_UPDATE)
			{
				try
				{
					Field[] fds = (Field[])e.getOldObject();
					f.setAttributes(fds);
				} catch (Exception err)
				{
					System.out.println("Expecting Field[] object to undo.\n"+err.getMessage());
					return null;
				}
			} else
				return null;
			
			// Remove from modified features hash table unless there still exist un-undone updates
			if (!e.isNewFeature() && !e.isModifiedFeature())
				modifiedFeatures.remove(e.getKey());

			// Remove from update changes
			if (!e.isNewFeature())
			{
				Vector<EditChangeEvent> uvec = updateChanges.get(e.getKey());
				if (uvec!=null)
				{
					if (uvec.size()>0)
					{
						// Events for a key are pushed in order, so the last entry in the per-key
						// vector is the event just undone.
						uvec.remove(uvec.size()-1);
						if (uvec.size()==0)
							updateChanges.remove(e.getKey());
					}
				}
			}
		} else if (e.getEventType()==EditChangeEvent.REMOVE_EVENT)
		{
			try
			{
				AbstractFeature f = (AbstractFeature)e.getOldObject();
				cachedFeatures.put(e.getKey(), f);
			} catch (Exception err)
			{
				System.out.println("Expecting AbstractFeature object to undo.\n"+err.getMessage());
				return null;
			}
			
			// Restore the key to the table it was in before removal: newFeatures for a new
			// feature, otherwise clear the removal and bring back the modified flag if it had one.
			if (!e.isNewFeature())
			{
				removedFeatures.remove(e.getKey());
				if (e.isModifiedFeature())
					modifiedFeatures.put(e.getKey(), e.getKey());
			} else
				newFeatures.put(e.getKey(), e.getKey());
		} else
			return null;
		
		return e;
	}
	
	/** Gets the affected area of the last change
	*/
	private Rectangle2D getAffectedAreaOfLastChange()
	{
		if (editChanges.size()==0)
			return null;
		
		EditChangeEvent c = editChanges.get(editChanges.size()-1);
		if (c == null)
			return null;
		
		AbstractFeature f = cachedFeatures.get(c.getKey());
		if (f==null)
			return null;

		// Only the last event is looked at, and the feature must still be cached, so a last event
		// that removed it yields null here.
		if (c.getEventType()==EditChangeEvent.NEW_EVENT || (c.getEventType()==EditChangeEvent.UPDATE_EVENT && c.getUpdateType()!=EditChangeEvent.SPATIAL_UPDATE))
		{
			try
			{
				f = (AbstractFeature)c.getCurrentObject();
				return f.getMBR();
			} catch (Exception e)
			{
				System.out.println("Expecting AbstractFeature object.\n"+e.getMessage());
			} 
		} else if (c.getEventType() == EditChangeEvent.REMOVE_EVENT)
		{
			try
			{
				f = (AbstractFeature)c.getOldObject();
				return f.getMBR();
			} catch (Exception err)
			{
				System.out.println("Expecting AbstractFeature object.\n"+err.getMessage());
			}
		} else if (c.getEventType() == EditChangeEvent.UPDATE_EVENT && c.getUpdateType()==EditChangeEvent.SPATIAL_UPDATE)
		{
			JGeometry og=null, ng=null;
			Rectangle2D affArea = null;
			if ((f instanceof GeometryFeature))
			{
				try
				{
					// Union of the old and the current geometry bounds
					og = (JGeometry)c.getOldObject();
					if (og!=null)
					{
						double[] mbr = og.getMBR();
						affArea = new Rectangle2D.Double(mbr[0],mbr[1],mbr[2]-mbr[0],mbr[3]-mbr[1]);
					}
					ng = (JGeometry)c.getCurrentObject();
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
				} catch (Exception err)
				{
					System.out.println("Expecting JGeometry object.\n"+err.getMessage());
				}
			}
		}
		
		return null;
	}
	
	/** Returns true if the key feature's spatial attribute has been modified in the context. Return false if the key feature can not be found or 
	* the input of parameter is null 
	*/
	public boolean hasSpatialAttributeChanged(String key)
	{
		if (key==null)
			return false;
		
		if (!isModifiedFeature(key))
			return false;
		
		
		// Scans every recorded update of the key; any one spatial update is enough to return true.
		Vector vec = (Vector)updateChanges.get(key);
		if (vec==null || vec.size() == 0)
			return false;
		
		for (int i=0; i<vec.size(); i++)
		{
			EditChangeEvent e = (EditChangeEvent)vec.get(i);
			int ut = e.getUpdateType();
			if (ut == EditChangeEvent.SPATIAL_UPDATE)
				return true;
		}
		return false;
	}
	
	/** Returns the names of the list of changed attributes of the key feature. Return null if the key feature can not be found, or 
	 * the input of parameter is null, or the feature has not been modified
	 */
	public String[] getChangedAttributesOfModifiedFeature(String key)
	{
		if (key==null)
			return null;
		
		if (!isModifiedFeature(key))
			return null;
		
		Vector vec = updateChanges.get(key);
		if (vec==null || vec.size() == 0)
			return null;
		
		// Names are kept once each, in the order they were first changed.
		ArrayList al = new ArrayList();
		for (int i=0; i<vec.size(); i++)
		{
			EditChangeEvent e = (EditChangeEvent)vec.get(i);
			int ut = e.getUpdateType();
			if (ut == EditChangeEvent.ATTRIBUTE_UPDATE)
			{
				Field fd = (Field)e.getCurrentObject();
				if (fd!=null)
					if (!al.contains(fd.getName()))
						al.add(fd.getName());
			} else if (ut == EditChangeEvent.MULTI_ATTRIBUTE_UPDATE)
			{
				Field[] fds = (Field[])e.getCurrentObject();
				if (fds!=null && fds.length>0)
				{
					Field fd;
					for (int j=0; j<fds.length; j++)
					{
						fd = fds[j];
						if (fd!=null)
							if (!al.contains(fd.getName()))
								al.add(fd.getName());
					}
				}
			}
		}
		if (al.size()==0)
			return null;
		return (String[])al.toArray(new String[al.size()]);
	}
}

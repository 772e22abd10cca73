package oracle.spatial.edit.model;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import oracle.mapviewer.share.Field;

/**
 * An editable feature: its attributes (named fields) and a spatial attribute given by the
 * subclass.
 */
public abstract class AbstractFeature 
{
	protected Field[] attributes = null;

	public Field[] getAttributes()
	{
		return attributes;
	}

	/** The attributes with the given names (null where there is no such attribute). */
	public Field[] getAttributes(String[] names)
	{
		Field[] r = new Field[names.length];
		for (int i=0; i<names.length; i++)
			r[i] = getAttribute(names[i]);
		return r;
	}

	/** Sets the given attributes: each replaces the attribute of its name, or is added. */
	public void setAttributes(Field[] fields)
	{
		if (fields==null)
			return;
		for (int i=0; i<fields.length; i++)
			setAttribute(fields[i].getName(), fields[i]);
	}

	/** The attribute of a name (ignoring case), or null. */
	public Field getAttribute(String name)
	{
		if (attributes==null || name==null)
			return null;
		for (int i=0; i<attributes.length; i++)
			if (name.equalsIgnoreCase(attributes[i].getName()))
				return attributes[i];
		return null;
	}

	public void setAttribute(String name, Field field)
	{
		ArrayList<Field> list = new ArrayList<Field>();
		boolean replaced = false;
		if (attributes!=null)
			for (int i=0; i<attributes.length; i++)
			{
				if (!replaced && name.equalsIgnoreCase(attributes[i].getName()))
				{
					list.add(field);
					replaced = true;
				} else
					list.add(attributes[i]);
			}
		if (!replaced)
			list.add(field);
		attributes = list.toArray(new Field[list.size()]);
	}

	public abstract Rectangle2D getMBR();

	public abstract int getSpatialDimension();

	public abstract Object getSpatialAttribute();

	public abstract void setSpatialAttribute(Object spatial);

	public abstract Point2D[] getSpatialJavaPoints();
}

/*
 * Lets script code read and write two string attributes of this element, cols and rows, by
 * property name. It extends DElement directly, and its getDynamicValue and setDynamicValue map a
 * name with toDynamicId to a private Field_ id. A matching id is routed to the typed accessor,
 * which reads or writes an inherited attribute slot. Any other name is passed to the superclass.
 */
package ice.dom.html;

import ice.pilots.html4.DDocument;
import ice.pilots.html4.DElement;
import ice.storm.DynEnv;

import org.w3c.dom.html.HTMLFrameSetElement;

public class FrameSetElement extends DElement implements HTMLFrameSetElement
{
	/**
	 * Ids start at 1 so that toDynamicId's 0 can mean a name this class does not own.
	 */
	private static final int Field_cols=1;
	private static final int Field_rows=2;

	public FrameSetElement(DDocument doc,int id)
	{
		super(doc,id);
	}

	public String getCols()
	{
		return getAttribute(28);
	}
	@Override
	public void setCols(String value)
	{
		setAttribute(28,value);
	}

	public String getRows()
	{
		return getAttribute(92);
	}
	@Override
	public void setRows(String value)
	{
		setAttribute(92,value);
	}

	@Override
	public Object getDynamicValue(String name,DynEnv env)
	{
		// Names other than "cols" and "rows" produce 0 and fall through to the superclass lookup
		// below.
		int id=toDynamicId(name);

		if(id<0)
		{
			return env.wrapMethod(this,name);
		}
		else if(id>0)
		{
			return getDynamicValue(id,env);
		}

		return super.getDynamicValue(name,env);
	}

	@Override
	public int setDynamicValue(String name,Object value,DynEnv env)
	{
		int id=toDynamicId(name);

		if(id<0)
		{
			return 2;
		}
		else if(id>0)
		{
			return setDynamicValue(id,value,env);
		}

		return super.setDynamicValue(name,value,env);
	}

	private Object getDynamicValue(int key_id,DynEnv env)
	{
		switch(key_id)
		{
			case Field_cols: return getCols();
			case Field_rows: return getRows();
		}

		return null;
	}

	/**
	 * Script values go through env.toStr before storing. Returns 1 after a store and 2 for an id
	 * with no case.
	 */
	private int setDynamicValue(int key_id,Object value,DynEnv env)
	{
		switch(key_id)
		{
			case Field_cols: setCols(env.toStr(value)); break;
			case Field_rows: setRows(env.toStr(value)); break;
			default: return 2;
		}

		return 1;
	}

	// Maps a script property name to its Field_ id, or 0 if it is not one of ours.
	private static int toDynamicId(String s)
	{
		// Both names have length 4, so the first character chooses between them: "cols" starts
		// with 'c', "rows" with 'r'. "colz" guesses "cols" but fails the final comparison and
		// yields 0.
		String guess=null;
		int id=0;

		switch(s.length())
		{
			case 4:
				switch(s.charAt(0))
				{
					case 'c' :
						guess="cols";
						id=Field_cols;
						break;
					case 'r' :
						guess="rows";
						id=Field_rows;
						break;
				}
				break;
		}

		return guess!=null&&(guess==s||guess.equals(s))?id:0;
	}	
}

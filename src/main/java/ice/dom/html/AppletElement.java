/*
 * Lets script code read and write eleven string attributes of this element by property name. Each
 * getter and setter pair reads or writes one inherited attribute slot through getAttribute(int)
 * and setAttribute(int,String). Script access enters through getDynamicValue and setDynamicValue,
 * which map the name with toDynamicId to a private Field_ id. A matching id is dispatched by the
 * private int-keyed overloads to the accessor for that attribute; any other name falls through to
 * the superclass unchanged.
 */
package ice.dom.html;

import ice.pilots.html4.DAppletElement;
import ice.pilots.html4.DDocument;
import ice.storm.DynEnv;

import org.w3c.dom.html.HTMLAppletElement;

public class AppletElement extends DAppletElement implements HTMLAppletElement
{
	/**
	 * These ids are local to this class and start at 1, because toDynamicId returns 0 for names it
	 * does not own and the public dispatchers only act on id>0.
	 */
	private static final int Field_align=1;
	private static final int Field_alt=2;
	private static final int Field_archive=3;
	private static final int Field_code=4;
	private static final int Field_codeBase=5;
	private static final int Field_height=6;
	private static final int Field_hspace=7;
	private static final int Field_name=8;
	private static final int Field_object=9;
	private static final int Field_vspace=10;
	private static final int Field_width=11;

	public AppletElement(DDocument doc,int id)
	{
		super(doc,id);
	}

	public String getAlign()
	{
		// Field ids and attribute slots are separate numberings: align is Field_align (1) here but
		// slot 6 in the inherited attribute store, so adding a property means choosing both.
		return getAttribute(6);
	}
	public void setAlign(String value)
	{
		setAttribute(6,value);
	}


	public String getAlt()
	{
		return getAttribute(8);
	}
	public void setAlt(String value)
	{
		setAttribute(8,value);
	}


	public String getArchive()
	{
		return getAttribute(9);
	}
	public void setArchive(String value)
	{
		setAttribute(9,value);
	}


	public String getCode()
	{
		return getAttribute(24);
	}
	public void setCode(String value)
	{
		setAttribute(24,value);
	}


	public String getCodeBase()
	{
		return getAttribute(25);
	}
	public void setCodeBase(String value)
	{
		setAttribute(25,value);
	}


	public String getHeight()
	{
		return getAttribute(45);
	}
	public void setHeight(String value)
	{
		setAttribute(45,value);
	}


	public String getHspace()
	{
		return getAttribute(48);
	}
	public void setHspace(String value)
	{
		setAttribute(48,value);
	}


	/**
	 * A superclass already declares getName, so this override makes both Java callers and the
	 * script property name read slot 63.
	 */
	@Override
	public String getName()
	{
		return getAttribute(63);
	}
	@Override
	public void setName(String value)
	{
		setAttribute(63,value);
	}


	public String getObject()
	{
		return getAttribute(68);
	}
	public void setObject(String value)
	{
		setAttribute(68,value);
	}


	public String getVspace()
	{
		return getAttribute(118);
	}
	public void setVspace(String value)
	{
		setAttribute(118,value);
	}


	public String getWidth()
	{
		return getAttribute(119);
	}
	public void setWidth(String value)
	{
		setAttribute(119,value);
	}


	@Override
	public Object getDynamicValue(String name,DynEnv env)
	{
		// A name this class does not own yields 0, skips both branches and reaches the superclass
		// lookup at the end, so inherited script properties keep working.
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

	/**
	 * Only positive ids from toDynamicId arrive here; an id with no case would return null.
	 */
	private Object getDynamicValue(int key_id,DynEnv env)
	{
		switch(key_id)
		{
			case Field_align: return getAlign();
			case Field_alt: return getAlt();
			case Field_archive: return getArchive();
			case Field_code: return getCode();
			case Field_codeBase: return getCodeBase();
			case Field_height: return getHeight();
			case Field_hspace: return getHspace();
			case Field_name: return getName();
			case Field_object: return getObject();
			case Field_vspace: return getVspace();
			case Field_width: return getWidth();
		}

		return null;
	}

	/**
	 * Each script value is converted with env.toStr before being stored. Returns 1 once a setter
	 * has run and 2 for an id with no case.
	 */
	private int setDynamicValue(int key_id,Object value,DynEnv env)
	{
		switch(key_id)
		{
			case Field_align: setAlign(env.toStr(value)); break;
			case Field_alt: setAlt(env.toStr(value)); break;
			case Field_archive: setArchive(env.toStr(value)); break;
			case Field_code: setCode(env.toStr(value)); break;
			case Field_codeBase: setCodeBase(env.toStr(value)); break;
			case Field_height: setHeight(env.toStr(value)); break;
			case Field_hspace: setHspace(env.toStr(value)); break;
			case Field_name: setName(env.toStr(value)); break;
			case Field_object: setObject(env.toStr(value)); break;
			case Field_vspace: setVspace(env.toStr(value)); break;
			case Field_width: setWidth(env.toStr(value)); break;
			default: return 2;
		}

		return 1;
	}

	// Maps a script property name to its Field_ id, or 0 if it is not one of ours.
	private static int toDynamicId(String s)
	{
		// Picks at most one candidate name from the length and, where needed, the first character,
		// then confirms it with a full comparison. Tracing "height": length 6, first char 'h',
		// char 5 is 't', so Field_height. "Height" starts with 'H', matches no case, leaves guess
		// null and yields 0.
		String guess=null;
		int id=0;

		switch(s.length())
		{
			case 3:
				guess="alt";
				id=Field_alt;
				break;
			case 4:
				switch(s.charAt(0))
				{
					case 'c' :
						guess="code";
						id=Field_code;
						break;
					case 'n' :
						guess="name";
						id=Field_name;
						break;
				}
				break;
			case 5:
				switch(s.charAt(0))
				{
					case 'a' :
						guess="align";
						id=Field_align;
						break;
					case 'w' :
						guess="width";
						id=Field_width;
						break;
				}
				break;
			case 6:
				switch(s.charAt(0))
				{
					case 'h' :
						// Both six-letter names starting with 'h' share that letter, so the last
						// character (index 5) separates "hspace" from "height".
						switch(s.charAt(5))
						{
							case 'e' :
								guess="hspace";
								id=Field_hspace;
								break;
							case 't' :
								guess="height";
								id=Field_height;
								break;
						}
						break;
					case 'o' :
						guess="object";
						id=Field_object;
						break;
					case 'v' :
						guess="vspace";
						id=Field_vspace;
						break;
				}
				break;
			case 7:
				guess="archive";
				id=Field_archive;
				break;
			case 8:
				guess="codeBase";
				id=Field_codeBase;
				break;
		}

		// The identity test is a shortcut for identical string instances, and equals still matches
		// equal strings built at run time. A length match alone is not enough: "alz" guesses
		// "alt", fails equals and returns 0.
		return guess!=null&&(guess==s||guess.equals(s))?id:0;
	}
}

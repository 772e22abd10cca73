/*
 * Exposes a string type attribute and an integer value attribute of this element to Java and to
 * script code. It extends DElement directly, and the name-based dispatchers map a property name
 * with toDynamicId before choosing an accessor. The value crosses the script boundary as an int:
 * reads are wrapped with env.wrapInt and writes converted with env.toInt.
 */
package ice.dom.html;

import ice.pilots.html4.DDocument;
import ice.pilots.html4.DElement;
import ice.storm.DynEnv;

import org.w3c.dom.html.HTMLLIElement;

public class LIElement extends DElement implements HTMLLIElement
{
	private static final int Field_type=1;
	private static final int Field_value=2;

	public LIElement(DDocument doc,int id)
	{
		super(doc,id);
	}

	public String getType()
	{
		return getAttribute(111);
	}

	public void setType(String value)
	{
		setAttribute(111,value);
	}

	public int getValue()
	{
		// Parsing of attribute 114 is left to the static DefaultHTMLElement.parseAttribute, called
		// with this element and the arguments 1, 1 and Integer.MAX_VALUE.
		return DefaultHTMLElement.parseAttribute(this,114,1,1,Integer.MAX_VALUE);
	}

	public void setValue(int value)
	{
		// The int is stored as its decimal text, so setValue(3) writes "3" and setValue(-2) writes
		// "-2".
		setAttribute(114,""+value);
	}

	@Override
	public Object getDynamicValue(String name,DynEnv env)
	{
		// Names other than "type" and "value" yield 0 and go to the superclass lookup below.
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
	 * Chained comparisons replace a switch here; an id that matches neither returns null.
	 */
	private Object getDynamicValue(int key_id,DynEnv env)
	{
		if(key_id==Field_type) return getType();
		if(key_id==Field_value) return env.wrapInt(getValue());
		return null;
	}

	/**
	 * Returns 1 after either setter runs and 2 for any other id.
	 */
	private int setDynamicValue(int key_id,Object value,DynEnv env)
	{
		if(key_id==Field_type) setType(env.toStr(value));
		else if(key_id==Field_value) setValue(env.toInt(value));
		else return 2;
		return 1;
	}

	// Maps a script property name to its Field_ id, or 0 if it is not one of ours.
	private static int toDynamicId(String s)
	{
		// Each accepted length has exactly one candidate, so the length alone selects it: 4 gives
		// "type" and 5 gives "value". "Type" has length 4 but fails the case-sensitive comparison,
		// so it yields 0.
		String guess=null;
		int id=0;
		
		switch(s.length())
		{
			case 4:
				guess="type";
				id=Field_type;
				break;
			case 5:
				guess="value";
				id=Field_value;
				break;
		}

		return guess!=null&&(guess==s||guess.equals(s))?id:0;
	}

}

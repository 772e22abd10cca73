package oracle.lbs.util;

/**
 * The <code>JSONString</code> interface allows a <code>toJSONString()</code>
 * method so that a class can provide its own serialization to JSON.
 */
public
interface JSONString
{
	public String toJSONString();
}

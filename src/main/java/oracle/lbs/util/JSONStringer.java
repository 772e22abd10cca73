package oracle.lbs.util;

import java.io.StringWriter;

/**
 * JSONStringer is a JSONWriter that writes its JSON text into a string,
 * which is returned by the <code>toString()</code> method.
 */
public
class JSONStringer extends JSONWriter
{
	/**
	 * Make a fresh JSONStringer. It can be used to build one JSON text.
	 */
	public JSONStringer()
	{
		super(new StringWriter());
	}

	/**
	 * Returns the JSON text, or null if the writer is not in mode 'd'.
	 * @return The JSON text, or null.
	 */
	@Override
	public String toString()
	{
		return this.mode == 'd'
			? this.writer.toString()
			: null;
	}
}

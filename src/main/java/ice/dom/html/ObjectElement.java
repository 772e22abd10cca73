/*
 * Adds content-document accessors to a DefaultHTMLElement and connects them to the package-private
 * script hooks. The getter returns null and the setter keeps nothing, so script reads always see
 * null.
 */
package ice.dom.html;

import ice.pilots.html4.DDocument;
import ice.storm.DynEnv;

import org.w3c.dom.Document;
import org.w3c.dom.html.HTMLObjectElement;

public class ObjectElement extends DefaultHTMLElement implements HTMLObjectElement
{
    public ObjectElement(DDocument doc,int id)
    {
        super(doc,id);
    }
	
    public Document getContentDocument() { return null; }
	public void setContentDocument(Document theDocument) {}

	/**
	 * Script reads go through the public getter, so script and Java callers get the same value.
	 */
	Object script_getContentDocument()
	{
		return getContentDocument();
	}

	@Override
	int script_setContentDocument(Object v,DynEnv env)
	{
		// env.toNative yields the Java object behind the script value; a non-Document object makes
		// the cast throw ClassCastException. Otherwise this returns 1.
		setContentDocument((Document)env.toNative(v));
		return 1;
	}	
}

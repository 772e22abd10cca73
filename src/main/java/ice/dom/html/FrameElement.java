/*
 * Adds content-document accessors to a DefaultHTMLElement and connects them to the package-private
 * script hooks. The getter returns null and the setter stores nothing, so script reads of the
 * content document see null.
 */
package ice.dom.html;

import ice.pilots.html4.DDocument;
import ice.storm.DynEnv;

import org.w3c.dom.Document;
import org.w3c.dom.html.HTMLFrameElement;

public class FrameElement extends DefaultHTMLElement implements HTMLFrameElement
{
    public FrameElement(DDocument doc,int id)
    {
        super(doc,id);
    }

    public Document getContentDocument()
    {
		return null;
    }
	public void setContentDocument(Document theDocument)
	{
	}

	/**
	 * Script reads of the content document are answered by the public getter, so both paths give
	 * the same result.
	 */
	Object script_getContentDocument()
	{
		return getContentDocument();
	}

	@Override
	int script_setContentDocument(Object v,DynEnv env)
	{
		// env.toNative yields the Java object behind the script value; the cast throws
		// ClassCastException when that object is not a Document. Returns 1 whenever the cast
		// succeeds.
		setContentDocument((Document)env.toNative(v));
		return 1;
	}	
}

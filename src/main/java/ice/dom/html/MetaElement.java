/*
 * Types DefaultHTMLElement as HTMLMetaElement; it declares only a constructor forwarding document
 * and id.
 */
package ice.dom.html;

import ice.pilots.html4.DDocument;

import org.w3c.dom.html.HTMLMetaElement;

public class MetaElement extends DefaultHTMLElement implements HTMLMetaElement
{
    public MetaElement(DDocument doc,int id)
    {
        super(doc,id);
    }
}

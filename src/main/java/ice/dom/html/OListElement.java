/*
 * Types DefaultHTMLElement as HTMLOListElement; it declares only a constructor forwarding document
 * and id.
 */
package ice.dom.html;

import ice.pilots.html4.DDocument;

import org.w3c.dom.html.HTMLOListElement;

public class OListElement extends DefaultHTMLElement implements HTMLOListElement
{
    public OListElement(DDocument doc,int id)
    {
        super(doc,id);
    }
}

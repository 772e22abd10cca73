/*
 * Types DefaultHTMLElement as HTMLDListElement; it declares only a constructor forwarding document
 * and id.
 */
package ice.dom.html;

import ice.pilots.html4.DDocument;

import org.w3c.dom.html.HTMLDListElement;

public class DListElement extends DefaultHTMLElement implements HTMLDListElement
{
    public DListElement(DDocument doc,int id)
    {
        super(doc,id);
    }
}

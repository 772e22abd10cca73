/*
 * Types DefaultHTMLElement as HTMLLinkElement; it declares only a constructor forwarding document
 * and id.
 */
package ice.dom.html;

import ice.pilots.html4.DDocument;

import org.w3c.dom.html.HTMLLinkElement;

public class LinkElement extends DefaultHTMLElement implements HTMLLinkElement
{
    public LinkElement(DDocument doc,int id)
    {
        super(doc,id);
    }
}

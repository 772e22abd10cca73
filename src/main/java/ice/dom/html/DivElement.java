/*
 * Types DefaultHTMLElement as HTMLDivElement; it declares only a constructor forwarding document
 * and id.
 */
package ice.dom.html;

import ice.pilots.html4.DDocument;

import org.w3c.dom.html.HTMLDivElement;

public class DivElement extends DefaultHTMLElement implements HTMLDivElement
{
    public DivElement(DDocument doc,int id)
    {
        super(doc,id);
    }
}

/*
 * Types DefaultHTMLElement as HTMLBodyElement; it declares only a constructor forwarding document
 * and id.
 */
package ice.dom.html;

import ice.pilots.html4.DDocument;

import org.w3c.dom.html.HTMLBodyElement;

public class BodyElement extends DefaultHTMLElement implements HTMLBodyElement
{
    public BodyElement(DDocument doc,int id)
    {
        super(doc,id);
    }
}

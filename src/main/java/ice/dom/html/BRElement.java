/*
 * Types DefaultHTMLElement as HTMLBRElement; it declares only a constructor forwarding document
 * and id.
 */
package ice.dom.html;

import ice.pilots.html4.DDocument;

import org.w3c.dom.html.HTMLBRElement;

public class BRElement extends DefaultHTMLElement implements HTMLBRElement
{
    public BRElement(DDocument doc,int id)
    {
        super(doc,id);
    }
}

/*
 * Types DefaultHTMLElement as HTMLBaseElement; it declares only a constructor forwarding document
 * and id.
 */
package ice.dom.html;

import ice.pilots.html4.DDocument;

import org.w3c.dom.html.HTMLBaseElement;

public class BaseElement extends DefaultHTMLElement implements HTMLBaseElement
{
    public BaseElement(DDocument doc,int id)
    {
        super(doc,id);
    }
}

/*
 * Types DefaultHTMLElement as HTMLHeadElement; it declares only a constructor forwarding document
 * and id.
 */
package ice.dom.html;

import ice.pilots.html4.DDocument;

import org.w3c.dom.html.HTMLHeadElement;

public class HeadElement extends DefaultHTMLElement implements HTMLHeadElement
{
    public HeadElement(DDocument doc,int id)
    {
        super(doc,id);
    }
}

/*
 * Types DefaultHTMLElement as HTMLHeadingElement; it declares only a constructor forwarding
 * document and id.
 */
package ice.dom.html;

import ice.pilots.html4.DDocument;

import org.w3c.dom.html.HTMLHeadingElement;

public class HeadingElement extends DefaultHTMLElement implements HTMLHeadingElement
{
    public HeadingElement(DDocument doc,int id)
    {
        super(doc,id);
    }
}

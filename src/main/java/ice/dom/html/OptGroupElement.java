/*
 * Types DefaultHTMLElement as HTMLOptGroupElement; it declares only a constructor forwarding
 * document and id.
 */
package ice.dom.html;

import ice.pilots.html4.DDocument;

import org.w3c.dom.html.HTMLOptGroupElement;

public class OptGroupElement extends DefaultHTMLElement implements HTMLOptGroupElement
{
    public OptGroupElement(DDocument doc,int id)
    {
        super(doc,id);
    }
}

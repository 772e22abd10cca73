/*
 * Types DefaultHTMLElement as HTMLParagraphElement; it declares only a constructor forwarding
 * document and id.
 */
package ice.dom.html;

import ice.pilots.html4.DDocument;

import org.w3c.dom.html.HTMLParagraphElement;

public class ParagraphElement extends DefaultHTMLElement implements HTMLParagraphElement
{
    public ParagraphElement(DDocument doc,int id)
    {
        super(doc,id);
    }
}

/*
 * Types DefaultHTMLElement as HTMLBaseFontElement; it declares only a constructor forwarding
 * document and id.
 */
package ice.dom.html;

import ice.pilots.html4.DDocument;

import org.w3c.dom.html.HTMLBaseFontElement;

public class BaseFontElement extends DefaultHTMLElement implements HTMLBaseFontElement
{
    public BaseFontElement(DDocument doc,int id)
    {
        super(doc,id);
    }
}

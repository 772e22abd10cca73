/*
 * Types DefaultHTMLElement as HTMLLegendElement; it declares only a constructor forwarding
 * document and id.
 */
package ice.dom.html;

import ice.pilots.html4.DDocument;

import org.w3c.dom.html.HTMLLegendElement;

public class LegendElement extends DefaultHTMLElement implements HTMLLegendElement
{
    public LegendElement(DDocument doc,int id)
    {
        super(doc,id);
    }
}

/*
 * Types DefaultHTMLElement as HTMLFieldSetElement; it declares only a constructor forwarding
 * document and id.
 */
package ice.dom.html;

import ice.pilots.html4.DDocument;

import org.w3c.dom.html.HTMLFieldSetElement;

public class FieldSetElement extends DefaultHTMLElement implements HTMLFieldSetElement
{
    public FieldSetElement(DDocument doc,int id)
    {
        super(doc,id);
    }
}

/*
 * Types DefaultHTMLElement as HTMLLabelElement; it declares only a constructor forwarding document
 * and id.
 */
package ice.dom.html;

import ice.pilots.html4.DDocument;

import org.w3c.dom.html.HTMLLabelElement;

public class LabelElement extends DefaultHTMLElement implements HTMLLabelElement
{
    public LabelElement(DDocument doc,int id)
    {
        super(doc,id);
    }
}

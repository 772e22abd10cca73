/*
 * Types DefaultHTMLElement as HTMLModElement; it declares only a constructor forwarding document
 * and id.
 */
package ice.dom.html;

import ice.pilots.html4.DDocument;

import org.w3c.dom.html.HTMLModElement;

public class ModElement extends DefaultHTMLElement implements HTMLModElement
{
    public ModElement(DDocument doc,int id)
    {
        super(doc,id);
    }
}

/*
 * Types DefaultHTMLElement as HTMLMenuElement; it declares only a constructor forwarding document
 * and id.
 */
package ice.dom.html;

import ice.pilots.html4.DDocument;

import org.w3c.dom.html.HTMLMenuElement;

public class MenuElement extends DefaultHTMLElement implements HTMLMenuElement
{
    public MenuElement(DDocument doc,int id)
    {
        super(doc,id);
    }
}

/*
 * Types DefaultHTMLElement as HTMLHRElement; it declares only a constructor forwarding document
 * and id.
 */
package ice.dom.html;

import ice.pilots.html4.DDocument;

import org.w3c.dom.html.HTMLHRElement;

public class HRElement extends DefaultHTMLElement implements HTMLHRElement
{
    public HRElement(DDocument doc,int id)
    {
        super(doc,id);
    }
}

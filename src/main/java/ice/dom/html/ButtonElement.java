/*
 * Reuses DInputElement behaviour under the HTMLButtonElement interface; it declares only a
 * constructor forwarding document and id.
 */
package ice.dom.html;

import ice.pilots.html4.DDocument;
import ice.pilots.html4.DInputElement;

import org.w3c.dom.html.HTMLButtonElement;

public class ButtonElement extends DInputElement implements HTMLButtonElement
{
    public ButtonElement(DDocument doc,int id)
    {
        super(doc,id);
    }
}

/*
 * A DInputElement subclass typed as HTMLInputElement; its constructor only forwards the DDocument
 * and id upward.
 */
package ice.dom.html;

import ice.pilots.html4.DDocument;
import ice.pilots.html4.DInputElement;

import org.w3c.dom.html.HTMLInputElement;

public class InputElement extends DInputElement implements HTMLInputElement
{
    public InputElement(DDocument doc,int id)
    {
        super(doc,id);
    }
}

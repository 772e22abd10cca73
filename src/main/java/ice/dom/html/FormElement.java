/*
 * A DFormElement subclass typed as HTMLFormElement; its constructor only forwards the DDocument
 * and id upward.
 */
package ice.dom.html;

import ice.pilots.html4.DDocument;
import ice.pilots.html4.DFormElement;

import org.w3c.dom.html.HTMLFormElement;

public class FormElement extends DFormElement implements HTMLFormElement
{
    public FormElement(DDocument doc,int id)
    {
        super(doc,id);
    }
}

/*
 * A DOptionElement subclass typed as HTMLOptionElement; its constructor only forwards the
 * DDocument and id upward.
 */
package ice.dom.html;

import ice.pilots.html4.DDocument;
import ice.pilots.html4.DOptionElement;

import org.w3c.dom.html.HTMLOptionElement;

public class OptionElement extends DOptionElement implements HTMLOptionElement
{
    public OptionElement(DDocument doc,int id)
    {
        super(doc,id);
    }
}

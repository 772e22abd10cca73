/*
 * A DAreaElement subclass typed as HTMLAreaElement; its constructor only forwards the DDocument
 * and id upward.
 */
package ice.dom.html;

import ice.pilots.html4.DAreaElement;
import ice.pilots.html4.DDocument;

import org.w3c.dom.html.HTMLAreaElement;

public class AreaElement extends DAreaElement implements HTMLAreaElement
{
    public AreaElement(DDocument doc,int id)
    {
        super(doc,id);
    }
}

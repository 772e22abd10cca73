/*
 * A DAnchorElement subclass whose only member forwards the owning DDocument and int id to the
 * superclass constructor.
 */
package ice.dom.html;

import ice.pilots.html4.DAnchorElement;
import ice.pilots.html4.DDocument;

public class AnchorElement extends DAnchorElement
{
    public AnchorElement(DDocument doc,int id)
    {
        super(doc,id);
    }
}

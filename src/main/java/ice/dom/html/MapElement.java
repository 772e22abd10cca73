/*
 * A DMapElement subclass typed as HTMLMapElement; its constructor only forwards the DDocument and
 * id upward.
 */
package ice.dom.html;

import ice.pilots.html4.DDocument;
import ice.pilots.html4.DMapElement;

import org.w3c.dom.html.HTMLMapElement;

public class MapElement extends DMapElement implements HTMLMapElement
{
    public MapElement(DDocument doc,int id)
    {
        super(doc,id);
    }
}

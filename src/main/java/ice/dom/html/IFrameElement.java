/*
 * A DIFrameElement subclass whose only member forwards the DDocument and int id to the superclass.
 */
package ice.dom.html;

import ice.pilots.html4.DDocument;
import ice.pilots.html4.DIFrameElement;

public class IFrameElement extends DIFrameElement
{
    public IFrameElement(DDocument doc,int id)
    {
        super(doc,id);
    }
}

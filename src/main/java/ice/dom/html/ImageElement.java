/*
 * A DImageElement subclass typed as HTMLImageElement; its constructor only forwards the DDocument
 * and id upward.
 */
package ice.dom.html;

import ice.pilots.html4.DDocument;
import ice.pilots.html4.DImageElement;

import org.w3c.dom.html.HTMLImageElement;

public class ImageElement extends DImageElement implements HTMLImageElement
{
    public ImageElement(DDocument doc,int id)
    {
        super(doc,id);
    }
}

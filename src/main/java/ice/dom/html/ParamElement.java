/*
 * Types DefaultHTMLElement as HTMLParamElement; it declares only a constructor forwarding document
 * and id.
 */
package ice.dom.html;

import ice.pilots.html4.DDocument;

import org.w3c.dom.html.HTMLParamElement;

public class ParamElement extends DefaultHTMLElement implements HTMLParamElement
{
    public ParamElement(DDocument doc,int id)
    {
        super(doc,id);
    }
}

/*
 * Types DefaultHTMLElement as HTMLHtmlElement; it declares only a constructor forwarding document
 * and id.
 */
package ice.dom.html;

import ice.pilots.html4.DDocument;

import org.w3c.dom.html.HTMLHtmlElement;

public class HtmlElement extends DefaultHTMLElement implements HTMLHtmlElement
{
    public HtmlElement(DDocument doc,int id)
    {
        super(doc,id);
    }
}

/*
 * Types DefaultHTMLElement as HTMLFontElement; it declares only a constructor forwarding document
 * and id.
 */
package ice.dom.html;

import ice.pilots.html4.DDocument;

import org.w3c.dom.html.HTMLFontElement;

public class FontElement extends DefaultHTMLElement implements HTMLFontElement
{
    public FontElement(DDocument doc,int id)
    {
        super(doc,id);
    }
}

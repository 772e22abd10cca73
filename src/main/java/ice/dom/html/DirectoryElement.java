/*
 * Types DefaultHTMLElement as HTMLDirectoryElement; it declares only a constructor forwarding
 * document and id.
 */
package ice.dom.html;

import ice.pilots.html4.DDocument;

import org.w3c.dom.html.HTMLDirectoryElement;

public class DirectoryElement extends DefaultHTMLElement implements HTMLDirectoryElement
{
    public DirectoryElement(DDocument doc,int id)
    {
        super(doc,id);
    }
}

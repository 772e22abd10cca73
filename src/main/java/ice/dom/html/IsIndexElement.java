/*
 * Adds to DIsIndexElement a getForm that returns the inherited form field typed as
 * HTMLFormElement, or null when that field holds anything else.
 */
package ice.dom.html;

import ice.pilots.html4.DDocument;
import ice.pilots.html4.DIsIndexElement;

import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLIsIndexElement;

public class IsIndexElement extends DIsIndexElement implements HTMLIsIndexElement
{
    public IsIndexElement(DDocument doc,int id)
    {
        super(doc,id);
    }

    public HTMLFormElement getForm()
    {
        // The instanceof test is false for null, so an element with no form returns null without a
        // cast.
        return form instanceof HTMLFormElement?(HTMLFormElement)form:null;
    }
}

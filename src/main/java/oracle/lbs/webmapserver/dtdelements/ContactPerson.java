/*
 * Builds the validating ContactPerson text element, the name child of ContactPersonPrimary, tied
 * to the capabilities DTD.
 */
package oracle.lbs.webmapserver.dtdelements;

import oracle.xml.classgen.CGNode;
import oracle.xml.classgen.InvalidContentException;
import oracle.xml.parser.v2.DTD;

/**
 * Element node holding the name of the contact person.
 */
public class ContactPerson extends CGNode
{
  public ContactPerson()
    {
      super("ContactPerson");
      this.isValidating = true;
    }

  public ContactPerson(String theData) throws InvalidContentException
    {
      // The text is added after this() sets up the node.
      this();
      super.addData(theData);
    }

  public DTD getDTDNode()
    {
      return WMT_MS_Capabilities.globalDTD;
    }
}

/*
 * Builds the validating ContactOrganization text element, which goes into ContactPersonPrimary
 * next to ContactPerson and uses the capabilities DTD.
 */
package oracle.lbs.webmapserver.dtdelements;

import oracle.xml.classgen.CGNode;
import oracle.xml.classgen.InvalidContentException;
import oracle.xml.parser.v2.DTD;

/**
 * Element node holding the organization of the contact person.
 */
public class ContactOrganization extends CGNode
{
  public ContactOrganization()
    {
      super("ContactOrganization");
      this.isValidating = true;
    }

  public ContactOrganization(String theData) throws InvalidContentException
    {
      // this() names the node and sets validating before addData adds the text.
      this();
      super.addData(theData);
    }

  public DTD getDTDNode()
    {
      return WMT_MS_Capabilities.globalDTD;
    }
}

/*
 * Builds the ContactPersonPrimary element that groups the contact person and organization nodes;
 * both setters hand their node to addNode rather than keeping a field, and pass on
 * InvalidContentException.
 */
package oracle.lbs.webmapserver.dtdelements;

import oracle.xml.classgen.CGNode;
import oracle.xml.classgen.InvalidContentException;
import oracle.xml.parser.v2.DTD;

/**
 * The primary contact person and organization.
 */
public class ContactPersonPrimary extends CGNode
{
  public ContactPersonPrimary()
    {
      super("ContactPersonPrimary");
      this.isValidating = true;
    }

  public void setContactPerson(ContactPerson nd) throws InvalidContentException
    {
      super.addNode(nd);
    }

  public void setContactOrganization(ContactOrganization nd) throws InvalidContentException
    {
      super.addNode(nd);
    }

  public DTD getDTDNode()
    {
      return WMT_MS_Capabilities.globalDTD;
    }
}

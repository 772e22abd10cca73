/*
 * Builds the ContactInformation element of the capabilities Service section. Despite their set
 * names, the setters store nothing themselves: each hands its child node to addNode and passes on
 * any InvalidContentException.
 */
package oracle.lbs.webmapserver.dtdelements;

import oracle.xml.classgen.CGNode;
import oracle.xml.classgen.InvalidContentException;
import oracle.xml.parser.v2.DTD;

/**
 * Contact details of the service provider.
 */
public class ContactInformation extends CGNode
{
  public ContactInformation()
    {
      super("ContactInformation");
      this.isValidating = true;
    }

  /**
   * ContactPersonPrimary groups the ContactPerson and ContactOrganization nodes.
   */
  public void setContactPersonPrimary(ContactPersonPrimary nd) throws InvalidContentException
    {
      super.addNode(nd);
    }

  public void setContactPosition(ContactPosition nd) throws InvalidContentException
    {
      super.addNode(nd);
    }

  public void setContactAddress(ContactAddress nd) throws InvalidContentException
    {
      super.addNode(nd);
    }

  /**
   * The telephone, fax and e-mail children are text elements built from a string by their
   * one-argument constructors.
   */
  public void setContactVoiceTelephone(ContactVoiceTelephone nd) throws InvalidContentException
    {
      super.addNode(nd);
    }

  public void setContactFacsimileTelephone(ContactFacsimileTelephone nd) throws InvalidContentException
    {
      super.addNode(nd);
    }

  public void setContactElectronicMailAddress(ContactElectronicMailAddress nd) throws InvalidContentException
    {
      super.addNode(nd);
    }

  public DTD getDTDNode()
    {
      return WMT_MS_Capabilities.globalDTD;
    }
}

/*
 * Builds the Service section of a capabilities document from child nodes. Every setter only hands
 * its node to addNode and passes on InvalidContentException; none of them stores a field.
 */
package oracle.lbs.webmapserver.dtdelements;

import oracle.xml.classgen.CGNode;
import oracle.xml.classgen.InvalidContentException;
import oracle.xml.parser.v2.DTD;

/**
 * General information about the service: name, title, abstract, keywords, address and contact details, fees and access constraints.
 */
public class Service extends CGNode
{
  public Service()
    {
      super("Service");
      this.isValidating = true;
    }

  public void setName(Name nd) throws InvalidContentException
    {
      super.addNode(nd);
    }

  public void setTitle(Title nd) throws InvalidContentException
    {
      super.addNode(nd);
    }

  public void setAbstract(Abstract nd) throws InvalidContentException
    {
      super.addNode(nd);
    }

  public void setKeywordList(KeywordList nd) throws InvalidContentException
    {
      super.addNode(nd);
    }

  public void setOnlineResource(OnlineResource nd) throws InvalidContentException
    {
      super.addNode(nd);
    }

  /**
   * Takes the ContactInformation node that gathers the contact person, position, address,
   * telephone, fax and e-mail children.
   */
  public void setContactInformation(ContactInformation nd) throws InvalidContentException
    {
      super.addNode(nd);
    }

  public void setFees(Fees nd) throws InvalidContentException
    {
      super.addNode(nd);
    }

  public void setAccessConstraints(AccessConstraints nd) throws InvalidContentException
    {
      super.addNode(nd);
    }

  /**
   * The shared DTD of WMT_MS_Capabilities, as with the contact elements.
   */
  public DTD getDTDNode()
    {
      return WMT_MS_Capabilities.globalDTD;
    }
}

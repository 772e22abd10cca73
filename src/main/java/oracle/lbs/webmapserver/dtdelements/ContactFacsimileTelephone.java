/*
 * Builds the validating ContactFacsimileTelephone text element of the capabilities contact
 * details, tied to the capabilities DTD.
 */
package oracle.lbs.webmapserver.dtdelements;

import oracle.xml.classgen.CGNode;
import oracle.xml.classgen.InvalidContentException;
import oracle.xml.parser.v2.DTD;

/**
 * Element node holding the contact fax number.
 */
public class ContactFacsimileTelephone extends CGNode
{
  public ContactFacsimileTelephone()
    {
      super("ContactFacsimileTelephone");
      this.isValidating = true;
    }

  public ContactFacsimileTelephone(String theData) throws InvalidContentException
    {
      this();
      // Any InvalidContentException from addData leaves this constructor, so no node is returned.
      super.addData(theData);
    }

  public DTD getDTDNode()
    {
      return WMT_MS_Capabilities.globalDTD;
    }
}

/*
 * Builds the validating ContactElectronicMailAddress text element of a WMS capabilities document,
 * tied to the capabilities DTD.
 */
package oracle.lbs.webmapserver.dtdelements;

import oracle.xml.classgen.CGNode;
import oracle.xml.classgen.InvalidContentException;
import oracle.xml.parser.v2.DTD;

/**
 * Element node holding the contact e-mail address.
 */
public class ContactElectronicMailAddress extends CGNode
{
  public ContactElectronicMailAddress()
    {
      super("ContactElectronicMailAddress");
      this.isValidating = true;
    }

  public ContactElectronicMailAddress(String theData) throws InvalidContentException
    {
      // this() runs first, so the name and validating flag are set before addData adds the text.
      this();
      super.addData(theData);
    }

  public DTD getDTDNode()
    {
      return WMT_MS_Capabilities.globalDTD;
    }
}

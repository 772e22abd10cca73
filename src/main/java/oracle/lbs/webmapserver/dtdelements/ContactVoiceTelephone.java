/*
 * Builds the validating ContactVoiceTelephone text element of ContactInformation, tied to the
 * capabilities DTD.
 */
package oracle.lbs.webmapserver.dtdelements;

import oracle.xml.classgen.CGNode;
import oracle.xml.classgen.InvalidContentException;
import oracle.xml.parser.v2.DTD;

/**
 * Element node holding the contact telephone number.
 */
public class ContactVoiceTelephone extends CGNode
{
  public ContactVoiceTelephone()
    {
      super("ContactVoiceTelephone");
      this.isValidating = true;
    }

  public ContactVoiceTelephone(String theData) throws InvalidContentException
    {
      // this() first names the node and sets validating; addData then adds the number and may
      // throw InvalidContentException.
      this();
      super.addData(theData);
    }

  public DTD getDTDNode()
    {
      return WMT_MS_Capabilities.globalDTD;
    }
}

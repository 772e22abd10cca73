/*
 * Builds the validating ContactPosition text element of ContactInformation; the string constructor
 * adds the text after this() has named the node.
 */
package oracle.lbs.webmapserver.dtdelements;

import oracle.xml.classgen.CGNode;
import oracle.xml.classgen.InvalidContentException;
import oracle.xml.parser.v2.DTD;

/**
 * Element node holding the position of the contact person.
 */
public class ContactPosition extends CGNode
{
  public ContactPosition()
    {
      super("ContactPosition");
      this.isValidating = true;
    }

  public ContactPosition(String theData) throws InvalidContentException
    {
      this();
      super.addData(theData);
    }

  /**
   * Uses the capabilities DTD, like the other contact elements.
   */
  public DTD getDTDNode()
    {
      return WMT_MS_Capabilities.globalDTD;
    }
}

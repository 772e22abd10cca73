/*
 * Builds the validating Country text element of the contact address, tied to the capabilities DTD
 * of WMT_MS_Capabilities.
 */
package oracle.lbs.webmapserver.dtdelements;

import oracle.xml.classgen.CGNode;
import oracle.xml.classgen.InvalidContentException;
import oracle.xml.parser.v2.DTD;

/**
 * Element node holding the country of the contact address.
 */
public class Country extends CGNode
{
  public Country()
    {
      super("Country");
      this.isValidating = true;
    }

  public Country(String theData) throws InvalidContentException
    {
      // Sets up the node before addData adds the text.
      this();
      super.addData(theData);
    }

  public DTD getDTDNode()
    {
      return WMT_MS_Capabilities.globalDTD;
    }
}

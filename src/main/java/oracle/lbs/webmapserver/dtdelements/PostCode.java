/*
 * Builds the validating PostCode text element of the contact address; the string constructor sets
 * up the node through this() before addData adds the code.
 */
package oracle.lbs.webmapserver.dtdelements;

import oracle.xml.classgen.CGNode;
import oracle.xml.classgen.InvalidContentException;
import oracle.xml.parser.v2.DTD;

/**
 * Element node holding the postal code of the contact address.
 */
public class PostCode extends CGNode
{
  public PostCode()
    {
      super("PostCode");
      this.isValidating = true;
    }

  public PostCode(String theData) throws InvalidContentException
    {
      this();
      super.addData(theData);
    }

  public DTD getDTDNode()
    {
      return WMT_MS_Capabilities.globalDTD;
    }
}

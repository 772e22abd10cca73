package oracle.lbs.webmapserver.dtdelements;

import oracle.xml.classgen.CGNode;
import oracle.xml.classgen.InvalidContentException;
import oracle.xml.parser.v2.DTD;

/**
 * Element node holding the state or province of the contact address.
 */
public class StateOrProvince extends CGNode
{
  public StateOrProvince()
    {
      super("StateOrProvince");
      this.isValidating = true;
    }

  public StateOrProvince(String theData) throws InvalidContentException
    {
      this();
      super.addData(theData);
    }

  public DTD getDTDNode()
    {
      return WMT_MS_Capabilities.globalDTD;
    }
}

package oracle.lbs.webmapserver.dtdelements;

import oracle.xml.classgen.CGNode;
import oracle.xml.classgen.InvalidContentException;
import oracle.xml.parser.v2.DTD;

/**
 * Element node holding the human-readable title of the service or a layer.
 */
public class Title extends CGNode
{
  public Title()
    {
      super("Title");
      this.isValidating = true;
    }

  public Title(String theData) throws InvalidContentException
    {
      this();
      super.addData(theData);
    }

  public DTD getDTDNode()
    {
      return WMT_MS_Capabilities.globalDTD;
    }
}

package oracle.lbs.webmapserver.dtdelements;

import oracle.xml.classgen.CGNode;
import oracle.xml.classgen.InvalidContentException;
import oracle.xml.parser.v2.DTD;

/**
 * Element node holding a spatial reference system identifier such as EPSG:4326.
 */
public class SRS extends CGNode
{
  public SRS()
    {
      super("SRS");
      this.isValidating = true;
    }

  public SRS(String theData) throws InvalidContentException
    {
      this();
      super.addData(theData);
    }

  public DTD getDTDNode()
    {
      return WMT_MS_Capabilities.globalDTD;
    }
}

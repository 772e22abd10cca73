package oracle.lbs.webmapserver.dtdelements;

import oracle.xml.classgen.CGDocument;
import oracle.xml.classgen.InvalidContentException;
import oracle.xml.parser.v2.DTD;

/**
 * Root of a WMS 1.1.1 capabilities document: the Service and the Capability sections.
 */
public class WMT_MS_Capabilities extends CGDocument
{
  /** The WMS 1.1.1 capabilities DTD that every element of the document is checked against. */
  public static final DTD globalDTD = new DTD(WMT_MS_Capabilities.class.getResource("WMS_MS_Capabilities.dtd"));

  public WMT_MS_Capabilities()
    {
      super("WMT_MS_Capabilities");
      this.isValidating = true;
    }

  public void setService(Service nd) throws InvalidContentException
    {
      super.addNode(nd);
    }

  public void setCapability(Capability nd) throws InvalidContentException
    {
      super.addNode(nd);
    }

  public void setVersion(String theData)
    {
      setAttribute("version", theData);
    }

  public DTD getDTDNode()
    {
      return globalDTD;
    }
}

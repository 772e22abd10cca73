/*
 * Builds the Request element that lists the service's operations: the setters hand the
 * GetCapabilities, GetMap and GetFeatureInfo nodes to addNode, keep no fields and pass on
 * InvalidContentException.
 */
package oracle.lbs.webmapserver.dtdelements;

import oracle.xml.classgen.CGNode;
import oracle.xml.classgen.InvalidContentException;
import oracle.xml.parser.v2.DTD;

/**
 * The operations the service offers.
 */
public class Request extends CGNode
{
  public Request()
    {
      super("Request");
      this.isValidating = true;
    }

  public void setGetCapabilities(GetCapabilities nd) throws InvalidContentException
    {
      super.addNode(nd);
    }

  public void setGetMap(GetMap nd) throws InvalidContentException
    {
      super.addNode(nd);
    }

  public void setGetFeatureInfo(GetFeatureInfo nd) throws InvalidContentException
    {
      super.addNode(nd);
    }

  public DTD getDTDNode()
    {
      return WMT_MS_Capabilities.globalDTD;
    }
}

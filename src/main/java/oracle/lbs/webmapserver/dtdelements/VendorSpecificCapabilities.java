/*
 * Builds the empty, validating VendorSpecificCapabilities element, with no setters of its own and
 * the capabilities DTD.
 */
package oracle.lbs.webmapserver.dtdelements;

import oracle.xml.classgen.CGNode;
import oracle.xml.parser.v2.DTD;

/**
 * Holder for capabilities outside the WMS specification.
 */
public class VendorSpecificCapabilities extends CGNode
{
  public VendorSpecificCapabilities()
    {
      super("VendorSpecificCapabilities");
      this.isValidating = true;
    }

  public DTD getDTDNode()
    {
      return WMT_MS_Capabilities.globalDTD;
    }
}

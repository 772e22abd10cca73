/*
 * Builds the DCPType element of an operation; its only setter hands an HTTP node to addNode and
 * passes on InvalidContentException, and the capabilities DTD applies.
 */
package oracle.lbs.webmapserver.dtdelements;

import oracle.xml.classgen.CGNode;
import oracle.xml.classgen.InvalidContentException;
import oracle.xml.parser.v2.DTD;

/**
 * Distributed computing platform of an operation; only HTTP is defined.
 */
public class DCPType extends CGNode
{
  public DCPType()
    {
      super("DCPType");
      this.isValidating = true;
    }

  public void setHTTP(HTTP nd) throws InvalidContentException
    {
      super.addNode(nd);
    }

  public DTD getDTDNode()
    {
      return WMT_MS_Capabilities.globalDTD;
    }
}

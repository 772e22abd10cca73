package oracle.lbs.webmapserver.dtdelements;

import oracle.xml.classgen.CGNode;
import oracle.xml.parser.v2.DTD;

/**
 * A style in which a layer can be drawn.
 */
public class Style extends CGNode
{
  public Style()
    {
      super("Style");
      this.isValidating = true;
    }

  public DTD getDTDNode()
    {
      return WMT_MS_Capabilities.globalDTD;
    }
}

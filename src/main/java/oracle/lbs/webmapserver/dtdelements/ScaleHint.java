package oracle.lbs.webmapserver.dtdelements;

import oracle.xml.classgen.CGNode;
import oracle.xml.parser.v2.DTD;

/**
 * The scale range in which a layer is meant to be shown, as min and max attributes.
 */
public class ScaleHint extends CGNode
{
  public ScaleHint()
    {
      super("ScaleHint");
      this.isValidating = true;
    }

  public ScaleHint(String max, String min)
    {
      this();
      setAttribute("min", min);
      setAttribute("max", max);
    }

  public DTD getDTDNode()
    {
      return WMT_MS_Capabilities.globalDTD;
    }
}

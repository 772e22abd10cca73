/*
 * Builds the empty, validating UserDefinedSymbolization element; this class offers no setters, and
 * it uses the capabilities DTD.
 */
package oracle.lbs.webmapserver.dtdelements;

import oracle.xml.classgen.CGNode;
import oracle.xml.parser.v2.DTD;

/**
 * Tells whether the service supports user-defined symbolization.
 */
public class UserDefinedSymbolization extends CGNode
{
  public UserDefinedSymbolization()
    {
      super("UserDefinedSymbolization");
      this.isValidating = true;
    }

  public DTD getDTDNode()
    {
      return WMT_MS_Capabilities.globalDTD;
    }
}

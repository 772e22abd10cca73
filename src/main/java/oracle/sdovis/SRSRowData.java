package oracle.sdovis;

import java.io.Serializable;

//------------------------------------------------------
/**This class defines structure of data read out from spatial reference systems data table
 *
 */
//------------------------------------------------------
public class SRSRowData implements Serializable
{
  /**
   * wktext is what SRSCache parses; the other fields are not read there.
   */
  public String csName;
  public int srid;
  public int authSrid;
  public String authName;
  public String wktext;
}// class SRSRowData

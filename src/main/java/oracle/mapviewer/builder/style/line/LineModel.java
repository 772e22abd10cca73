/*
 * Holds one line's settings (colour, width, dash pattern with their units, and a fence) as public
 * fields, plus helpers that turn a dash array into comma-separated text and back.
 */
package oracle.mapviewer.builder.style.line;

import java.awt.Color;
import java.util.ArrayList;

import oracle.sdovis.util.Util;

public class LineModel
{
  public Color color;
  public float width;
  public String widthUnit = null;
  public String dash;
  public String dashUnit = null;
  public FenceModel fence;
  
  /**
   * Returns an empty string for null or empty input; otherwise it joins the values with commas and
   * no trailing comma, so {4, 2} gives "4.0,2.0".
   */
  public static String dashToString (float [] dash)
  {
    String _dash = "";
    if(dash == null || dash.length == 0) return _dash;
    for(int i = 0; i < dash.length-1; i++)
      _dash += dash[i] + ",";
    _dash += dash[dash.length-1] + "";
    return _dash;
  }

  /**
   * Inverse of dashToString: entries are trimmed before parsing, and null is returned when the
   * split yields nothing.
   */
  public static float[] stringToDash(String d)
  {
    ArrayList al = Util.splitBy(d, ",");
    if(al == null || al.size() == 0) return null;
    float [] res = new float[al.size()];
    for(int i = 0; i < al.size(); i++)
    {
      String v = (String)al.get(i);
      if(v != null) v = v.trim();
      res[i] = Float.parseFloat(v);
    }
    return res;
  }

}

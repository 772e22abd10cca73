/*
 * Theme that replaces OracleTheme's fonts with a plain Dialog font one size larger.
 */
package oracle.bali.ewt.olaf2;

import com.jgoodies.looks.LookUtils;

import java.awt.Font;

public class OracleLargeFontTheme extends OracleTheme
{
  public OracleLargeFontTheme()
  {
  }

  public String getName()
  {
    return "OracleLargeFont";
  }


  @Override
  protected Font getFont0(int size)
  {
    // Ignores the requested size: 12 on low-resolution screens, 13 otherwise.
    size = LookUtils.IS_LOW_RESOLUTION ? 12:13;
    return new Font("Dialog",Font.PLAIN,size);
  } //end getFont0()

}

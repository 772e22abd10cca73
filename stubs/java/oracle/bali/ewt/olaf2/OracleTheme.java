/* Stand-in for the Swing toolkit's oracle.bali.ewt.olaf2.OracleTheme: the base of the toolkit look and feel's themes, a JGoodies Plastic theme whose fonts all come from getFont0. */
package oracle.bali.ewt.olaf2;

import java.awt.Font;

import javax.swing.plaf.FontUIResource;

import com.jgoodies.looks.plastic.PlasticTheme;

public abstract class OracleTheme extends PlasticTheme
{
  /**
   * Makes the theme's font for a size in points.
   */
  protected Font getFont0(int size)
  {
    return new Font("Dialog", Font.PLAIN, size);
  }

  public FontUIResource getControlTextFont()
  {
    return new FontUIResource(getFont0(12));
  }

  public FontUIResource getMenuTextFont()
  {
    return new FontUIResource(getFont0(12));
  }

  public FontUIResource getSystemTextFont()
  {
    return new FontUIResource(getFont0(12));
  }

  public FontUIResource getUserTextFont()
  {
    return new FontUIResource(getFont0(12));
  }

  public FontUIResource getWindowTitleFont()
  {
    return new FontUIResource(getFont0(12).deriveFont(Font.BOLD));
  }

  public FontUIResource getTitleTextFont()
  {
    return new FontUIResource(getFont0(12).deriveFont(Font.BOLD));
  }

  public FontUIResource getSubTextFont()
  {
    return new FontUIResource(getFont0(10));
  }
}

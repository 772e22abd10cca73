/*
 * Defines a blue variant of OracleTheme: a light blue secondary control colour and a darker blue
 * used both for toggle button check marks and titled border titles.
 */
package oracle.bali.ewt.olaf2;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;

public class OracleBlueTheme extends OracleTheme
{
  public OracleBlueTheme()
  {
  }

  public String getName()
  {
    return "OracleBlueTheme";
  }

  @Override
  protected ColorUIResource getSecondary3()
  {
    return _CONTROL_COLOR;
  }

  @Override
  public ColorUIResource getToggleButtonCheckColor()
  {
    return _CHECK_COLOR;
  }

  @Override
  public void addCustomEntriesToTable(UIDefaults table)
  {
    super.addCustomEntriesToTable(table);

    // Put after the superclass entries, so this value replaces any title colour the parent theme
    // set.
    Object v1 = _CHECK_COLOR;
    table.putDefaults(new Object[] {
                        "TitledBorder.titleColor", v1,
                      });
  }

  /**
   * RGB values for the control background and the check colour.
   */
  private static final ColorUIResource _CONTROL_COLOR = new ColorUIResource(230, 235, 245);
  private static final ColorUIResource _CHECK_COLOR = new ColorUIResource(50, 105, 195);
}
